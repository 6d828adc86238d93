/*
 * Java-WebSocket client bound to the RFC 6455 protocol, with empty callbacks so that callers
 * subclass it and override only the events they need.
 */
package angel.hzy.app.websocket;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        // Draft_6455 fixes the handshake and framing rules this client uses; no extra headers or
        // connect timeout are passed.
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    protected void onSetSSLParameters(SSLParameters p) {
        super.onSetSSLParameters(p);
    }
}
