/*
 * Stand-in for the app's backend server (the real one is not to be had here). It answers the
 * paths of hzy.app.networklibrary.base.API and the two WebSockets from in-memory state.
 * HTTP and the WebSockets share one port: a small front socket hands each connection to the
 * inner HttpServer or to the inner WebSocketServer by its request line.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;

public final class StubServer {

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and answers its base URL. */
    public static String start(int port) throws IOException {
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        String base = "http://127.0.0.1:" + front.getLocalPort() + "/";
        Api api = new Api(base);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", api::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        Sockets ws = new Sockets(api);
        int httpPort = http.getAddress().getPort();
        int wsPort = ws.startAndWait();
        daemon(() -> {
            while (true) {
                try {
                    Socket c = front.accept();
                    daemon(() -> relay(c, httpPort, wsPort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return base;
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 2000);
        System.out.println("stand-in server at " + base + " (run the app with -Dangel.server=" + base + ")");
        Thread.currentThread().join();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Reads the request line, then joins the client to the inner server that serves it. */
    private static void relay(Socket c, int httpPort, int wsPort) {
        try (Socket client = c) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                if (b == '\n') break;
            }
            String line = head.toString("ISO-8859-1");
            boolean ws = line.contains(" /privateLetterWebSocket/") || line.contains(" /chatRoomWebSocket/");
            try (Socket inner = new Socket("127.0.0.1", ws ? wsPort : httpPort)) {
                inner.setTcpNoDelay(true);
                client.setTcpNoDelay(true);
                inner.getOutputStream().write(head.toByteArray());
                daemon(() -> pipe(in, inner));
                pipe(inner.getInputStream(), client);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, Socket to) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
