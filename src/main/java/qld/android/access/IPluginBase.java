package qld.android.access;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import qld.jsbridge.BridgeWebView;

/**
 * A native plugin that the page reaches by name through PluginProducer.
 */
public interface IPluginBase {

    IPluginBase get();

    void handleMessage(String methodName, JSONObject param, BridgeWebView webView, Activity activity);
}
