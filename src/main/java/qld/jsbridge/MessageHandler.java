package qld.jsbridge;

/**
 * Receives each message that the page sends to native code.
 */
public interface MessageHandler {

    void handle(Message message);
}
