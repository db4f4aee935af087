package com.jaltavio.emenulib.main;

/**
 * An error of a request to the POS server: the text the server sent, or a local reason
 * such as the trial limit.
 */
public class ServerMsgException extends Exception {

    public ServerMsgException() {
        super();
    }

    public ServerMsgException(String message) {
        super(message);
    }
}
