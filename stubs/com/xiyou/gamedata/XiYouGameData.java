// Stand-in for the vendor's SDK, which no registry serves: only the members this project calls.
// The vendor's SDK sends these reports to its server; this one writes them to android.util.Log.
package com.xiyou.gamedata;

import android.util.Log;

public class XiYouGameData {

    public static final String TAG = "XiYouGameData";

    private static XiYouGameData instance;

    public static synchronized XiYouGameData getInstance() {
        if (instance == null) {
            instance = new XiYouGameData();
        }
        return instance;
    }

    public void addError(String error) {
        Log.i(TAG, "addError:" + error);
    }

    public void addTag(int tagFlag, String description, boolean flag, int count) {
        Log.i(TAG, "addTag:" + tagFlag + "," + description + "," + flag + "," + count);
    }
}
