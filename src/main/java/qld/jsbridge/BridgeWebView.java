/*
 * WebView with JavaScript and DOM storage on, carrying a message bridge to the page. Native code
 * sends a Message by loading a javascript: URL that passes its escaped JSON to
 * WebViewJavascriptBridge._handleMessageFromNative. To receive, it asks the page for its queue,
 * and the answer URL is parsed into Messages for the set MessageHandler.
 */
package qld.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.xiyou.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BridgeWebView extends WebView {

    // Native messages waiting for the first page to finish
    private List<Message> startupMessage = new ArrayList<Message>();
    private MessageHandler messageHandler;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again: the value it's "x" \ arrives inside the JSON as it\'s \\\"x\\\" \\\\.
     */
    public void dispatchMessage(Message m) {
        // Escaped so that the JSON survives the JS string
        String json = JSON.toJSONString(m).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
    }

    public void flushMessageQueue() {
        loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
    }

    /**
     * Reads the page's answer, quleduo://return/_fetchQueue/[messages], and hands each message to
     * the message handler.
     */
    public void handlerReturnData(String url) {
        String[] functionAndData = url.substring("quleduo://return/".length()).split("/", 2);
        LogUtils.d("handlerReturnData:" + functionAndData[0]);
        List<Message> messages = JSON.parseArray(functionAndData.length > 1 ? functionAndData[1] : null, Message.class);
        // Messages are dropped when no list comes back or no handler has been set yet.
        if (messages == null || messageHandler == null) {
            return;
        }
        for (Message m : messages) {
            messageHandler.handle(m);
        }
    }

    /**
     * The view's context must implement ResponseActivity, or this cast throws.
     */
    public void handlerCustomerResponse(ResponseActivity.Action action, String url) {
        ((ResponseActivity) getContext()).immediatelyHandle(action, url);
    }
}
