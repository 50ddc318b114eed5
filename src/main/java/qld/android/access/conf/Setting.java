/*
 * Plugin whose handler only logs the method name of each message it receives. getInstance creates
 * one instance lazily under a class lock, and get returns that same object, so all callers share a
 * single Setting.
 */
package qld.android.access.conf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.android.access.IPluginBase;
import qld.jsbridge.BridgeWebView;

public class Setting implements IPluginBase {

    private static Setting setting;

    public static synchronized Setting getInstance() {
        if (Setting.setting == null) {
            Setting.setting = new Setting();
        }
        return Setting.setting;
    }

    @Override
    public IPluginBase get() {
        return getInstance();
    }

    @Override
    public void handleMessage(String methodName, JSONObject param, BridgeWebView webView, Activity activity) {
        LogUtils.d("Setting handleMessage:" + methodName);
    }
}
