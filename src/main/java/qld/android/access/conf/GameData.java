/*
 * Lazily created singleton plugin that answers bridge messages from the web page. Only the
 * "addTag" method name is acted on: its JSON parameters are unpacked and forwarded through
 * reflection to the XiYouGameData instance. Any other method name is ignored without logging.
 */
package qld.android.access.conf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.gamedata.XiYouGameData;
import com.xiyou.sdk.common.utils.LogUtils;
import com.xiyou.sdk.common.utils.ReflexUtils;

import qld.android.access.IPluginBase;
import qld.jsbridge.BridgeWebView;

public class GameData implements IPluginBase {
   
    private static GameData gameData;
    private static final String CMD_ADD_TAG = "addTag";

    public static synchronized GameData getInstance() {
        if (GameData.gameData == null) {
            GameData.gameData = new GameData();
        }
        return GameData.gameData;
    }
    
    /**
     * Calls addTag reflectively with the flag and description plus two fixed extra arguments, TRUE
     * and 1; any failure is logged and swallowed, so callers never see an exception.
     */
    public void addTag(int tagFlag, String description) {
        try {
			ReflexUtils.invokeMethod(XiYouGameData.getInstance(),
                    "addTag",new Object[]{tagFlag, description, Boolean.TRUE, 1});
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public IPluginBase get() {
        return getInstance();
    }

    @Override
    public void handleMessage(String methodName, JSONObject param, BridgeWebView webView, Activity activity) {
        if (CMD_ADD_TAG.equals(methodName)) {
            // fastjson's getIntValue gives 0 when "tagFlag" is absent, so a missing flag is sent
            // as tag 0.
            addTag(param.getIntValue("tagFlag"), param.getString("description"));
        }
    }
}
