/*
 * Declares the actions a bridge response can carry, each paired with an event string, and the
 * callback that receives an action together with its URL.
 */
package qld.jsbridge;

public interface ResponseActivity {

    public enum Action {
        ERROR("ERROR"), SKIP("SKIP"), SYNC("SYNC"), SETTING("SETTING"), GAME_DATA("GAME_DATA"), COMPLETE("COMPLETE");

        private String event;

        Action(String event) {
            this.event = event;
        }
    }

    void immediatelyHandle(Action action, String url);
}
