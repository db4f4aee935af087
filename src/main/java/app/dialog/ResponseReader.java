package app.dialog;

/**
 * Runs one SocketSession to one of the client's hosts. The session is put into its slot of the
 * sessions array when the reader is made, so FbsmartClient.sendAndWait sees it (running) at once.
 */
public final class ResponseReader implements Runnable {

    public final SocketSession session;

    public final String request;

    /** kind: 0, a plain request (the only kind the client uses). */
    public ResponseReader(FbsmartClient client, SocketSession[] sessions, int index, String request, int kind) {
        this.request = request;
        session = new SocketSession((String) client.hosts.get(index), ((Integer) client.ports.get(index)).intValue(),
                SocketSession.instance.timeout);
        sessions[index] = session;
    }

    @Override
    public void run() {
        session.exchange(request);
    }
}
