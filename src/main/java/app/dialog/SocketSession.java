package app.dialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One request to the POS server over TCP: connects to host:port, writes the request (UTF-8) and
 * reads the reply until it holds "</fbsmart>" or the server closes. The whole reply is put into
 * response at once; a failure leaves "err:" and the reason there. running stays true until the
 * exchange is over; setting stopped ends the reading early. The static instance keeps the address
 * and timeout FbsmartClient read from the settings.
 */
public final class SocketSession {

    private static final byte[] END_TAG = {'<', '/', 'f', 'b', 's', 'm', 'a', 'r', 't', '>'};

    public static SocketSession instance;

    public String host;

    public int port;

    /** Connect and read timeout in milliseconds. */
    public int timeout;

    public final StringBuffer response = new StringBuffer();

    public volatile boolean running = true;

    public volatile boolean stopped;

    public SocketSession() {
    }

    public SocketSession(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /** Sends the request and collects the reply; runs on the caller's thread. */
    public void exchange(String request) {
        Socket socket = new Socket();
        try {
            try {
                socket.connect(new InetSocketAddress(host, port), timeout);
            } catch (IOException e) {
                response.append("err:connect failed");
                return;
            }
            if (!socket.isConnected()) {
                response.append("err:isConnected failed");
                return;
            }
            socket.setSoTimeout(timeout);
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes("UTF-8"));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while (!stopped && (count = in.read(buffer)) > 0) {
                reply.write(buffer, 0, count);
                if (endsReply(reply.toByteArray(), count))
                    break;
            }
            if (!stopped)
                response.append(reply.toString("UTF-8"));
        } catch (IOException e) {
            response.append("err:" + e.getMessage());
        } finally {
            running = false;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** True when "</fbsmart>" lies in the last count bytes read (or spans into them). */
    private static boolean endsReply(byte[] bytes, int count) {
        int from = Math.max(0, bytes.length - count - END_TAG.length);
        for (int i = from; i <= bytes.length - END_TAG.length; i++) {
            int k = 0;
            while (k < END_TAG.length && bytes[i + k] == END_TAG[k])
                k++;
            if (k == END_TAG.length)
                return true;
        }
        return false;
    }
}
