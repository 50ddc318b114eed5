/*
 * WebViewClient for the game's bridge WebView that reports load timeouts, load failures and SSL
 * errors to XiYouGameData. onPageStarted posts a delayed timeout message keyed by the URL's
 * hashCode, and onPageFinished removes it. onPageFinished also writes the device id into page
 * storage, flushes queued startup messages and signals COMPLETE. URL interception routes pay and
 * app-jump URLs to a separate pay WebView and bridge-scheme URLs to the bridge. Subclasses can
 * hook in through the two protected onCustom methods.
 */
package qld.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.gamedata.XiYouGameData;
import com.xiyou.sdk.common.utils.DeviceUtils2;
import com.xiyou.sdk.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import qld.android.utils.UrlUtils;

public class BridgeWebViewClient extends WebViewClient {
    private BridgeWebView webView;
    private WebView payWebView;
    private Handler handler;
    /**
     * The constructor always replaces this default with the game URL, which is later sent as the
     * Referer for pay URLs.
     */
    private String requestReferer = "http://app.vendor.example";

    public BridgeWebViewClient(BridgeWebView webView, WebView payWebView, Button output, String gameUrl, final Activity activity) {
        this.webView = webView;
        this.payWebView = payWebView;
        this.requestReferer = gameUrl;
        // Timeout reports run on this dedicated background thread, so the delayed messages never
        // touch the UI thread.
        HandlerThread handlerThread = new HandlerThread("URL_TIME_OUT");
        handlerThread.start();
        // Receives the delayed timeout messages posted in onPageStarted
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(final android.os.Message msg) {
                XiYouGameData.getInstance().addError(msg.obj.toString());
                LogUtils.d("上报url请求超时Error：" + msg.obj.toString());
            }
        };

    }

    private void onReceivedError(int errorCode, String description, String failingUrl) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error_type", "URL_LOAD_FAIL");
        jsonObject.put("error_code", errorCode);
        jsonObject.put("description", description);
        jsonObject.put("fail_url", failingUrl);
        XiYouGameData.getInstance().addError(jsonObject.toJSONString());
        LogUtils.d("上报页面加载失败error：" + jsonObject.toJSONString());
    }

    /**
     * Stores the device id under the 'xiyou:uuid' key of the page's localStorage, using
     * evaluateJavascript on KitKat and later and a javascript: URL on older releases.
     */
    private void writeDeviceId(Context context) {
        String deviceId = DeviceUtils2.getUniqueId();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("window.localStorage.setItem('xiyou:uuid','" + deviceId + "');", null);
        } else {
            webView.loadUrl("javascript:localStorage.setItem('xiyou:uuid','" + deviceId + "');");
        }
    }

    /**
     * Default completion hook that notifies the bridge view with COMPLETE; subclasses may override
     * it.
     */
    protected void onCustomPageFinished(WebView view, String url) {
        webView.handlerCustomerResponse(ResponseActivity.Action.COMPLETE, url);
    }

    /**
     * Subclass hook for http(s) URLs: returning true consumes the URL, while the default false
     * lets the WebView load it.
     */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        // Cancels the timeout posted in onPageStarted. This only works if the finished URL has the
        // same hashCode; after a redirect to a different URL, the original timeout still fires
        // after 10 seconds.
        handler.removeMessages(url.hashCode());
        LogUtils.d("onPageFinished:" + url);
        writeDeviceId(webView.getContext());

        // Startup messages are dispatched once and then cleared, so later page loads don't replay
        // them.
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }

        onCustomPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);

        // Reported as a timeout unless onPageFinished removes it within 10 seconds
        android.os.Message msg = handler.obtainMessage(url.hashCode());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error_type", "URL_LOAD_TIMEOUT");
        jsonObject.put("fail_url", url);
        msg.obj = jsonObject.toJSONString();

        // For example, a page that starts loading at t=0 and has not finished by t=10000 ms is
        // reported as a URL_LOAD_TIMEOUT. URLs with equal hashCodes share one message key.
        handler.sendMessageDelayed(msg, 10 * 1000);

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        this.onReceivedError(error.getErrorCode(), error.getDescription()
                        .toString(), request.getUrl().toString());
        super.onReceivedError(view, request, error);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
        // Cancelling aborts the load on any certificate problem; the rest of the method only
        // reports the error.
        sslErrorHandler.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (error != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error_type", "URL_SSL_ERROR");
                jsonObject.put("fail_url", error.getUrl());
                jsonObject.put("error", error.toString());
                XiYouGameData.getInstance().addError(jsonObject.toJSONString());
                LogUtils.d("上报SSLError：" + jsonObject.toJSONString());
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Funnels the request-based overload into the string overload, so both go through the same
        // routing.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        LogUtils.d("game shouldOverrideUrlLoading url:" + url);

        // Pay URLs load in the separate pay WebView with the game URL as the Referer header, and
        // the game view doesn't navigate.
        if (UrlUtils.isPayUrl(url)) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", requestReferer);
            payWebView.loadUrl(url, extraHeaders);
            return true;
        }

        if (UrlUtils.isAppJumpUrl(url)) {
            payWebView.loadUrl(url);
            return true;
        }

        // Decoding happens only after the pay and app-jump checks, so those see the raw URL; if
        // decoding fails, the undecoded URL is kept.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (url.startsWith("quleduo://return/")) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith("quleduo://")) {
            webView.flushMessageQueue();
            return true;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            webView.handlerCustomerResponse(ResponseActivity.Action.SKIP, url);
            return true;
        } else {
            if (onCustomShouldOverrideUrlLoading(url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
