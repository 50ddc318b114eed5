/*
 * Maps a plugin name to that plugin's singleton: "Setting", "GameData" and "TrackingIO" each
 * resolve to their conf instance, while any other name is logged as unknown and yields null.
 */
package qld.android.access;

import com.xiyou.sdk.common.utils.LogUtils;

import qld.android.access.conf.BQSDK;
import qld.android.access.conf.GameData;
import qld.android.access.conf.Setting;

class PluginProducer {

    private static final String __PLUGIN_SETTING__   = "Setting";
    private static final String __PLUGIN_ADS__       = "Ads";
    private static final String __PLUGIN_GAME_DATA__ = "GameData";
    private static final String __PLUGIN_BQS__       = "TrackingIO";

    /**
     * Holds the result of the most recent lookup and is overwritten on every call, including with
     * null for an unknown name.
     */
    private static IPluginBase pluginBase;

    static IPluginBase lookup(String pluginName) {
        switch (pluginName) {
            case __PLUGIN_SETTING__:
                pluginBase = Setting.getInstance();
                break;
            case __PLUGIN_GAME_DATA__:
                pluginBase = GameData.getInstance();
                break;
            case __PLUGIN_BQS__:
                pluginBase = BQSDK.getInstance();
                break;
            // Callers must handle a null return for any name without a case here.
            default:
                pluginBase = null;
                LogUtils.e("Unknown plugin:" + pluginName);
                break;
        }
        return pluginBase;
    }
}
