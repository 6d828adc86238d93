/*
 * Stand-in backend server: the two WebSockets, privateLetterWebSocket/{userId} and
 * chatRoomWebSocket/{roomId}/{userId}. Pushes go out as {"status":200,"msg":"","data":JPushBean}.
 */
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class Sockets extends WebSocketServer {
    private final Api api;
    private final CountDownLatch started = new CountDownLatch(1);

    Sockets(Api api) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.api = api;
        api.sockets = this;
        setReuseAddr(true);
    }

    int startAndWait() {
        start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getPort();
    }

    /** [roomId, userId]; roomId 0 for a private-letter socket. */
    private static int[] key(WebSocket c) {
        String[] p = c.getResourceDescriptor().split("\\?")[0].split("/");
        try {
            return p[1].equals("chatRoomWebSocket") ? new int[]{Integer.parseInt(p[2]), Integer.parseInt(p[3])}
                    : new int[]{0, Integer.parseInt(p[2])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onOpen(WebSocket c, ClientHandshake h) {
        int[] k = key(c);
        if (k == null) {
            c.close(1008, "404");
            return;
        }
        c.setAttachment(k);
        if (k[0] != 0 && count(k[0], k[1]) == 1) api.roomSocket(k[0], k[1], true);
    }

    @Override
    public void onClose(WebSocket c, int code, String reason, boolean remote) {
        int[] k = c.getAttachment();
        if (k != null && k[0] != 0 && count(k[0], k[1]) == 0) api.roomSocket(k[0], k[1], false);
    }

    @Override
    public void onMessage(WebSocket c, String message) {
        // The app sends only heartbeats; nothing to answer.
    }

    @Override
    public void onError(WebSocket c, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    private List<WebSocket> of(int roomId, int userId) {
        List<WebSocket> out = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            int[] k = c.getAttachment();
            if (k != null && k[0] == roomId && (userId == 0 || k[1] == userId) && c.isOpen()) out.add(c);
        }
        return out;
    }

    int count(int roomId, int userId) {
        return of(roomId, userId).size();
    }

    /** Users with an open socket in the room, in no set order. */
    List<Integer> roomUsers(int roomId) {
        List<Integer> out = new ArrayList<>();
        for (WebSocket c : of(roomId, 0)) {
            int u = ((int[]) c.getAttachment())[1];
            if (!out.contains(u)) out.add(u);
        }
        return out;
    }

    /** Sends to the user's private-letter sockets, or to every socket of a room when roomId != 0. */
    void send(int roomId, int userId, String json) {
        for (WebSocket c : of(roomId, userId)) {
            try {
                c.send(json);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
