/*
 * Keeps one chat-room WebSocket connection per process and keeps it alive with a heartbeat on a
 * main-thread Handler. startWebSocket stores the room id, then initSocketClient builds a client
 * whose URL comes from that id, connects it on a worker thread and schedules the heartbeat every 5
 * s. Each heartbeat either reconnects a closed client while within the retry limit or sends a text
 * message over an open one. The client callbacks reset or raise retryNum and reschedule the
 * heartbeat, and closeConnect stops the heartbeat and drops the client.
 */
package angel.hzy.app.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hzy.app.networklibrary.base.HttpClient;
import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.ExecutorObj;
import hzy.app.networklibrary.util.LogUtil;
import hzy.app.networklibrary.util.StringUtil;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

public class WebSocketChatRoomUtil {

    private static final String TAG = WebSocketChatRoomUtil.class.getSimpleName();

    /**
     * Replaced each time initSocketClient creates one; set to null only by closeConnect.
     */
    private JWebSocketClient client;
    private String lastZhiboId = "";
    /**
     * User id captured when the current client was created; 0 after closeConnect.
     */
    private int lastUserId = 0;
    private static final long HEART_BEAT_RATE = 5 * 1000;
    private static final long CLOSE_RECON_TIME = 5 * 1000;
    private static final int RETRY_NUM = 100;//最大重连次数
    /**
     * Only onError raises this; once it passes RETRY_NUM the heartbeat stops reconnecting, and
     * once it reaches RETRY_NUM initSocketClient builds a fresh client.
     */
    private int retryNum = 0;

    public JWebSocketClient getClient() {
        return client;
    }

    private WebSocketChatRoomUtil() {
    }

    public static WebSocketChatRoomUtil getInstance() {
        return WebSocketHolder.instance;
    }

    /**
     * The JVM loads this holder on the first getInstance call, so the single instance is created
     * lazily and exactly once.
     */
    private static class WebSocketHolder {
        private static WebSocketChatRoomUtil instance = new WebSocketChatRoomUtil();
    }

    /**
     * If a client is still open and under the retry limit, initSocketClient does nothing, so a new
     * room id only takes effect on the next client it creates.
     */
    public void startWebSocket(String zhiboId) {
        setLastZhiboId(zhiboId);//赋值，之后才连接
        initSocketClient();//连接
    }

    public int getLastUserId() {
        return lastUserId;
    }

    public String getLastZhiboId() {
        return lastZhiboId;
    }

    public void setLastZhiboId(String lastZhiboId) {
        this.lastZhiboId = lastZhiboId;
    }

    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper; a closed client is reconnected, an open one is probed by
            // sending text, and one in between (connecting or closing) is only logged.
            if (client != null) {
                if (client.isClosed()) {
                    // Example: after 100 onError calls retryNum is 100 and one more reconnect is
                    // tried; at 101 the heartbeat only logs until a new client is built.
                    if (retryNum <= RETRY_NUM) {//最大重连次数内重连
                        reconnectWs();
                    }
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已关闭  " + HttpClient.INSTANCE.getWebSocketChatRoomUrl(lastZhiboId), TAG);
                } else if (client.isOpen()) {
                    retryNum = 0;
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已连接  " + HttpClient.INSTANCE.getWebSocketChatRoomUrl(lastZhiboId), TAG);
                    sendMsg("发送心跳包检测WebSocket连接状态");
                } else {
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已断开  " + HttpClient.INSTANCE.getWebSocketChatRoomUrl(lastZhiboId), TAG);
                }
                // Clearing everything first leaves exactly one pending heartbeat, even if
                // reconnectWs or a callback already posted or removed one.
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            } else {
                // This branch doesn't repost; the heartbeat continues only if initSocketClient
                // passes its checks and schedules it.
                initSocketClient();
                LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：client已为空，重新初始化连接", TAG);
            }
        }
    };
    /**
     * Used only for the heartbeat, so clearing all its messages affects nothing else in this
     * class.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 创建websocket
     */
    private void initSocketClient() {
        // When this flag is set, no client is created and no heartbeat is scheduled.
        if (StringUtil.INSTANCE.getCloseWebSocketChatRoomFromMainAct()) return;
        // A live client under the retry limit is kept; a null or closed one, or one that reached
        // RETRY_NUM errors, is replaced.
        if (client == null || client.isClosed() || retryNum >= RETRY_NUM) {
            if (!StringUtil.INSTANCE.getIsLoginOnly()) return;
            if (StringUtil.INSTANCE.getUserId() == 0) return;

            retryNum = 0;
            lastUserId = StringUtil.INSTANCE.getUserId();
            URI uri = URI.create(HttpClient.INSTANCE.getWebSocketChatRoomUrl(lastZhiboId));
            // These callbacks run on the library's connection thread, not the main thread; they
            // reach the main looper only through Handler posts, which any thread may make.
            client = new JWebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    retryNum = 0;
                    LogUtil.INSTANCE.show("WebSocketUtil收到的消息：" + message, TAG);
                    // Each text frame is posted raw as a WebSocketChatRoomEvent; parsing is left
                    // to subscribers.
                    EventBusUtil.INSTANCE.post(new WebSocketChatRoomEvent(message));
                }

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    LogUtil.INSTANCE.show("WebSocket 连接成功", TAG);
                    retryNum = 0;
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUtil.INSTANCE.show("onClose() 连接断开_reason：" + reason + "  code:" + code, TAG);
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.removeCallbacksAndMessages(null);
                    // Both branches schedule the same heartbeat 5 s later, so any close, whatever
                    // its reason, leads to a check that reconnects while retryNum is within the
                    // limit.
                    if (!TextUtils.isEmpty(reason) && reason.contains("404")) {//服务器不存在等情况
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    } else {
                        //断开重连
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    LogUtil.INSTANCE.show("onError() 连接出错：" + ex.getMessage(), TAG);
                    // Only errors count toward RETRY_NUM; an open, a message or an open heartbeat
                    // check resets the count.
                    retryNum++;
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }
            };

            // The heartbeat is scheduled whether or not the connect succeeds, so a failed first
            // connect is retried by it.
            connect();

            //启动心跳
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
    }

    private void connect() {
        // connectBlocking waits until the handshake finishes or fails, so it runs on a worker
        // thread rather than the main looper.
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // client is read when the task runs, so whichever client is current then gets
                    // connected.
                    if (client != null) {
                        client.connectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMsg(String msg) {
        if (null != client) {
            LogUtil.INSTANCE.show("发送的消息：" + msg, TAG);
            try {
                // The library throws if the socket isn't open; the catch turns a send on a
                // connecting or closing client into a printed stack trace and a dropped message.
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 断开连接
     */
    public void closeConnect() {
        // The heartbeat is cancelled first so it can't reconnect the client being closed.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if close throws. The old client's onClose may still post a heartbeat; with
            // client null that heartbeat calls initSocketClient, which connects again only if its
            // checks pass.
            lastUserId = 0;
            client = null;
        }
    }


    /**
     * 开启重连
     */
    private void reconnectWs() {
        // Pending heartbeats are cleared here, but the heartbeat that calls this reposts itself
        // right after, so the checks continue.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.removeCallbacksAndMessages(null);
        if (StringUtil.INSTANCE.getCloseWebSocketChatRoomFromMainAct()) return;
        if (!StringUtil.INSTANCE.getIsLoginOnly()) return;
        if (StringUtil.INSTANCE.getUserId() == 0) return;

        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.INSTANCE.show("开启重连", TAG);
                    if (client != null) {
                        // Reconnecting reuses the same client and its URI, so a room id set after
                        // the client was built isn't applied; only a new client from
                        // initSocketClient picks it up.
                        client.reconnectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
