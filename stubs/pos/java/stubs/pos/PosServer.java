package stubs.pos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the restaurant's POS server, the other end of the app's FbsmartClient and
 * ServerClient: the fbsmart XML protocol over TCP on 127.0.0.1, one request per connection. It
 * reads a request up to </fbsmart>, lets the Restaurant do the command, writes one reply (a
 * <fbsmart><data>…</data></fbsmart> document, a <describe> notice, or a file's bytes for getfile)
 * and closes the connection.
 */
public class PosServer {

    private final Restaurant restaurant;
    private ServerSocket serverSocket;

    public PosServer(File dataDir) throws Exception {
        restaurant = new Restaurant(dataDir);
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    /**
     * Listens on 127.0.0.1 at the port (0 = any free port) and serves each connection on its own
     * thread; returns the bound port.
     */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "pos-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return getPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try {
            String request = readRequest(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            out.write(answer(request));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            text.write(buffer, 0, n);
            if (text.toString("UTF-8").contains("</fbsmart>"))
                break;
        }
        return text.toString("UTF-8");
    }

    /** The reply to one request, as the bytes to write. */
    private byte[] answer(String request) throws IOException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request.getBytes("UTF-8"))).getDocumentElement();
        } catch (Exception e) {
            return Restaurant.describe("", "", "请求格式错误").getBytes("UTF-8");
        }
        String cmd = root.getAttribute("cmd");
        String seq = root.getAttribute("seq");
        if (cmd.equals("getfile")) {
            byte[] file = restaurant.file(Restaurant.text(root, "param1"));
            if (file == null)
                return Restaurant.describe(cmd, seq, "文件不存在:" + Restaurant.text(root, "param1")).getBytes("UTF-8");
            return file;
        }
        return restaurant.execute(cmd, seq, root).getBytes("UTF-8");
    }

    /** java stubs.pos.PosServer [port [data dir]]: serves until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7990;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/pos/data");
        PosServer server = new PosServer(dataDir);
        System.out.println("POS stand-in on 127.0.0.1:" + server.start(port));
        Thread.currentThread().join();
    }
}
