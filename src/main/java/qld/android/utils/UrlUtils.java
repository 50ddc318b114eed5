package qld.android.utils;

public class UrlUtils {

    /**
     * H5 pay pages of WeChat and Alipay, which want the game's Referer.
     */
    public static boolean isPayUrl(String url) {
        return url.startsWith("https://wx.tenpay.com/") || url.startsWith("https://mclient.alipay.com/");
    }

    /**
     * Links that open a pay app.
     */
    public static boolean isAppJumpUrl(String url) {
        return url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://");
    }
}
