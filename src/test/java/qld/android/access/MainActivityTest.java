/*
 * Robolectric tests that drive MainActivity's WebViewClient by hand and check the results through
 * shadows and the log. setUp builds a resumed activity and takes the client it installed. log and
 * onlyError read what plugins and the error reporter wrote under a tag. The tests cover the
 * page-to-plugin message path, load timeouts, load and SSL errors, what happens when the first
 * page finishes, and how URLs are split between the game view, the pay view and other apps.
 */
package qld.android.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import qld.jsbridge.Message;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Has to equal the game_url string resource, which startLoadsGameUrl checks.
     */
    private static final String GAME_URL = "http://app.vendor.example";

    private MainActivity activity;
    private WebViewClient client;

    @Before
    public void setUp() {
        // setup() runs through onCreate and resume, so the game URL is already loaded and the
        // client installed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = shadowOf(activity.webView).getWebViewClient();
    }

    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        // Each message gets a trailing newline, so assertions compare the whole log, last newline
        // included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static JSONObject onlyError() {
        String[] reports = log("XiYouGameData").split("\n");
        // With no report at all, split still returns one empty string and the substring below
        // throws, so the test fails either way.
        assertEquals(1, reports.length);
        return JSON.parseObject(reports[0].substring("addError:".length()));
    }

    @Test
    public void startLoadsGameUrl() {
        assertEquals(GAME_URL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void pageMessagesReachPlugins() throws Exception {
        // A queue notice is consumed and answered by asking the page for its queue.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "quleduo://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(activity.webView).getLastLoadedUrl());

        String queue = "[{\"pluginName\":\"GameData\",\"methodName\":\"addTag\","
                + "\"param\":{\"tagFlag\":3,\"description\":\"level 2/3 done\"}}]";
        // The list is URL-encoded, yet the slash in "level 2/3 done" must reach the plugin intact.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                "quleduo://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        // The trailing true and 1 are not in the message, so the plugin supplies them.
        assertEquals("addTag:3,level 2/3 done,true,1\n", log("XiYouGameData"));

        client.shouldOverrideUrlLoading(activity.webView, "quleduo://return/_fetchQueue/"
                + URLEncoder.encode("[{\"pluginName\":\"Ads\",\"methodName\":\"show\"}]", "UTF-8"));
        // An unknown plugin is only logged, and nothing new reaches the game data log.
        assertTrue(log("XiYouSDK").contains("Unknown plugin:Ads\n"));
        assertEquals("addTag:3,level 2/3 done,true,1\n", log("XiYouGameData"));
    }

    @Test
    public void loadProblemsAreReported() {
        client.onPageStarted(activity.webView, "http://slow.example/", null);
        client.onPageStarted(activity.webView, "http://fast.example/", null);
        // Only the fast page finishes, so exactly one timeout is expected after ten seconds, for
        // the slow URL.
        client.onPageFinished(activity.webView, "http://fast.example/");
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Timeout checks run on the looper of the thread named URL_TIME_OUT, and idling it
            // fires them.
            if (looper.getThread().getName().equals("URL_TIME_OUT")) {
                shadowOf(looper).idleFor(Duration.ofSeconds(10));
            }
        }
        assertEquals(JSON.parseObject("{\"error_type\":\"URL_LOAD_TIMEOUT\",\"fail_url\":\"http://slow.example/\"}"), onlyError());

        ShadowLog.clear();
        client.onReceivedError(activity.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://down.example/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // error_code -2 is the value of ERROR_HOST_LOOKUP.
        assertEquals(JSON.parseObject("{\"error_type\":\"URL_LOAD_FAIL\",\"error_code\":-2,"
                + "\"description\":\"net::ERR_NAME_NOT_RESOLVED\",\"fail_url\":\"http://down.example/\"}"), onlyError());

        ShadowLog.clear();
        SslErrorHandler sslErrorHandler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(activity.webView, sslErrorHandler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://bad.example/"));
        // The SSL failure is cancelled rather than proceeded, and reported once.
        assertTrue(shadowOf(sslErrorHandler).wasCancelCalled());
        assertEquals("URL_SSL_ERROR", onlyError().getString("error_type"));
    }

    @Test
    public void pageFinishedWritesIdAndSendsStartupMessages() {
        Message message = new Message();
        message.pluginName = "Setting";
        // The value it's "x" \ holds a single quote, double quotes and a backslash, all of which
        // dispatchMessage must escape.
        message.param = JSON.parseObject("{\"name\":\"it's \\\"x\\\" \\\\\"}");
        activity.webView.getStartupMessage().add(message);

        client.onPageFinished(activity.webView, GAME_URL);

        // Only the start of the script is checked; the id written under xiyou:uuid is not.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().startsWith("window.localStorage.setItem('xiyou:uuid','"));
        assertEquals("javascript:WebViewJavascriptBridge._handleMessageFromNative('{\\\"param\\\":{\\\"name\\\":"
                        + "\\\"it\\'s \\\\\\\"x\\\\\\\" \\\\\\\\\\\"},\\\"pluginName\\\":\\\"Setting\\\"}');",
                shadowOf(activity.webView).getLastLoadedUrl());
        // After the flush the startup list is set to null, not emptied.
        assertNull(activity.webView.getStartupMessage());
        // Page finish reports COMPLETE, which MainActivity only logs.
        assertTrue(log("XiYouSDK").contains("immediatelyHandle COMPLETE:" + GAME_URL + "\n"));
    }

    @Test
    public void urlsAreRouted() {
        String payUrl = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1%3D";
        // A pay URL is loaded in the separate pay view, with the game URL as Referer.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, payUrl));
        assertEquals(payUrl, shadowOf(activity.payWebView).getLastLoadedUrl());
        assertEquals(GAME_URL, shadowOf(activity.payWebView).getLastAdditionalHttpHeaders().get("Referer"));

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "alipays://platformapi/startApp"));
        // An app-jump link also goes to the pay view instead of an intent.
        assertEquals("alipays://platformapi/startApp", shadowOf(activity.payWebView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:10086"));
        // Any other scheme opens through an ACTION_VIEW intent started by the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());

        // An ordinary https URL, even one ending in a bare percent sign, is left to the game view
        // and starts no activity.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://game.example/next?p=100%"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
