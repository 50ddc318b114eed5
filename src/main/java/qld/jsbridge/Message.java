package qld.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * One message between the page and native code, read and written by fastjson.
 */
public class Message {
    public String pluginName;
    public String methodName;
    public JSONObject param;
}
