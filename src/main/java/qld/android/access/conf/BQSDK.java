/*
 * Plugin whose handler only logs the method name of each message it receives. One instance is
 * created lazily under a class lock, and get hands back that same instance, so every caller shares
 * it.
 */
package qld.android.access.conf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.android.access.IPluginBase;
import qld.jsbridge.BridgeWebView;

public class BQSDK implements IPluginBase {

    private static BQSDK bqsdk;

    public static synchronized BQSDK getInstance() {
        if (BQSDK.bqsdk == null) {
            BQSDK.bqsdk = new BQSDK();
        }
        return BQSDK.bqsdk;
    }

    @Override
    public IPluginBase get() {
        return getInstance();
    }

    @Override
    public void handleMessage(String methodName, JSONObject param, BridgeWebView webView, Activity activity) {
        LogUtils.d("BQSDK handleMessage:" + methodName);
    }
}
