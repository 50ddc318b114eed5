/*
 * Hosts the game page in a BridgeWebView and sends each message the page posts to the plugin it
 * names. onCreate builds the bridge view and a second WebView for pay pages, then installs the
 * client and the message handler. Only after that does it load the game URL, so the first page
 * load already runs through the client. immediatelyHandle takes actions back from the bridge: SKIP
 * opens the URL with an ACTION_VIEW intent, and any other action is logged.
 */
package qld.android.access;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.xiyou.sdk.common.utils.LogUtils;

import qld.jsbridge.BridgeWebView;
import qld.jsbridge.BridgeWebViewClient;
import qld.jsbridge.Message;
import qld.jsbridge.MessageHandler;
import qld.jsbridge.ResponseActivity;

/**
 * Loads the H5 game page and hands each message from it to its plugin.
 */
public class MainActivity extends Activity implements ResponseActivity {

    BridgeWebView webView;
    WebView payWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameUrl = getString(R.string.game_url);
        webView = new BridgeWebView(this);
        payWebView = new WebView(this);
        webView.setWebViewClient(new BridgeWebViewClient(webView, payWebView, null, gameUrl, this));
        webView.setMessageHandler(new MessageHandler() {
            @Override
            public void handle(Message message) {
                IPluginBase plugin = PluginProducer.lookup(message.pluginName);
                // A message whose plugin name lookup does not resolve is dropped, with no reply to
                // the page.
                if (plugin != null) {
                    plugin.handleMessage(message.methodName, message.param, webView, MainActivity.this);
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(gameUrl);
    }

    @Override
    public void immediatelyHandle(Action action, String url) {
        if (action == Action.SKIP) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            LogUtils.d("immediatelyHandle " + action + ":" + url);
        }
    }
}
