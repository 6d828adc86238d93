/*
 * Keeps one socket connection per process for the logged-in user and posts every incoming text as
 * a WebSocketEvent on the event bus. initSocketClient builds the client and connects it on a
 * worker thread, while one heartbeat chain on the main-looper handler watches it: a null client is
 * rebuilt, a closed one is reconnected while retryNum is at most RETRY_NUM, and an open one is
 * probed with a text frame. retryNum is shared by the socket callbacks and the heartbeat; only
 * errors raise it, and an open or a message resets it. closeConnect stops the chain and drops the
 * client.
 */
package angel.hzy.app.websocket;

import android.os.Handler;
import android.os.Looper;

import hzy.app.networklibrary.base.HttpClient;
import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.ExecutorObj;
import hzy.app.networklibrary.util.LogUtil;
import hzy.app.networklibrary.util.StringUtil;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

/**
 * The private-letter socket of the logged-in user (HttpClient.getWebSocketUrl). Every message is posted as a
 * WebSocketEvent; a heartbeat on the main looper checks the connection every 5 s and reconnects.
 */
public class WebSocketUtil {

    private static final String TAG = "WebSocketUtil";
    private static final long HEART_BEAT_RATE = 5 * 1000;
    /**
     * Reconnects happen while retryNum is 0..100, so after the 101st counted error a closed client
     * stays closed even though heartbeats keep running.
     */
    private static final int RETRY_NUM = 100;//最大重连次数

    private JWebSocketClient client;
    private int lastUserId = 0;
    private int retryNum = 0;
    /**
     * Every heartbeat runs on the main thread; the socket callbacks only post to this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private WebSocketUtil() {
    }

    public static WebSocketUtil getInstance() {
        return WebSocketHolder.instance;
    }

    private static class WebSocketHolder {
        private static final WebSocketUtil instance = new WebSocketUtil();
    }

    public JWebSocketClient getClient() {
        return client;
    }

    public int getLastUserId() {
        return lastUserId;
    }

    public void startWebSocket() {
        initSocketClient();
    }

    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing every pending post before re-posting keeps exactly one heartbeat queued.
            mHandler.removeCallbacksAndMessages(null);
            if (client == null) {
                initSocketClient();
                return;
            }
            if (client.isClosed()) {
                if (retryNum <= RETRY_NUM) reconnectWs();
            } else if (client.isOpen()) {
                retryNum = 0;
                sendMsg("发送心跳包检测WebSocket连接状态");
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    private void initSocketClient() {
        if (StringUtil.INSTANCE.getCloseWebSocketFromMainAct()) return;
        // A live client is kept unless 100 or more errors have been counted; from then on a fresh
        // client replaces it.
        if (client != null && !client.isClosed() && retryNum < RETRY_NUM) return;
        if (!StringUtil.INSTANCE.getIsLoginOnly() || StringUtil.INSTANCE.getUserId() == 0) return;

        retryNum = 0;
        lastUserId = StringUtil.INSTANCE.getUserId();
        client = new JWebSocketClient(URI.create(HttpClient.INSTANCE.getWebSocketUrl())) {
            @Override
            public void onMessage(String message) {
                retryNum = 0;
                LogUtil.INSTANCE.show("WebSocketUtil收到的消息：" + message, TAG);
                EventBusUtil.INSTANCE.post(new WebSocketEvent(message));
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                LogUtil.INSTANCE.show("WebSocket 连接成功", TAG);
                retryNum = 0;
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogUtil.INSTANCE.show("onClose() 连接断开_reason：" + reason + "  code:" + code, TAG);
                scheduleHeartBeat();
            }

            @Override
            public void onError(Exception ex) {
                LogUtil.INSTANCE.show("onError() 连接出错：" + ex.getMessage(), TAG);
                retryNum++;
                scheduleHeartBeat();
            }
        };
        // Captured so the worker connects the client built here even if the field is replaced or
        // nulled before the task runs.
        final JWebSocketClient connecting = client;
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    connecting.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        scheduleHeartBeat();
    }

    /**
     * Cancelling first means an onError followed by onClose still yields a single check 5 s later.
     */
    private void scheduleHeartBeat() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    public void sendMsg(String msg) {
        if (client == null) return;
        try {
            client.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     */
    public void closeConnect() {
        // Removed first so no queued heartbeat rebuilds the client; the onClose that the close
        // later triggers schedules one again, and with client null it runs initSocketClient, which
        // reconnects unless its guards stop it.
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (client != null) client.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lastUserId = 0;
            client = null;
        }
    }

    /**
     * Reconnects the same client object rather than building a new one; it checks the main-screen
     * and login guards but not the retry limit, which the heartbeat checks before calling.
     */
    private void reconnectWs() {
        if (StringUtil.INSTANCE.getCloseWebSocketFromMainAct()) return;
        if (!StringUtil.INSTANCE.getIsLoginOnly() || StringUtil.INSTANCE.getUserId() == 0) return;
        final JWebSocketClient reconnecting = client;
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (reconnecting != null) reconnecting.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
