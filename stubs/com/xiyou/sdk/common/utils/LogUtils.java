// Stand-in for the vendor's SDK, which no registry serves: only the members this project calls.
package com.xiyou.sdk.common.utils;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "XiYouSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
