/*
 * STAND-IN, not the real product: a plain stand-in for one signage player on the local network
 * (the players are devices this machine lacks). It binds a UDP socket on 127.0.0.1 and answers
 * every datagram with its ScanBean JSON, the reply that the app's "Add device" screen lists.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** One player: answers each datagram on 127.0.0.1:port() with its ScanBean, until stop(). */
public final class StubPlayer {

    private final DatagramSocket socket;
    private final byte[] reply;

    /** A player whose peerid and playercode are the given code; binds a free port at once. */
    public StubPlayer(String code) throws IOException {
        JsonObject bean = new JsonObject();
        bean.addProperty("app", "DoPlayer");
        bean.addProperty("peerid", code);
        bean.addProperty("playercode", code);
        bean.addProperty("build_dev", "Stand-in maker");
        bean.addProperty("version", "1.0.0");
        bean.addProperty("devicemode", "Stand-in player");
        bean.addProperty("encodedhost", Base64.getEncoder().encodeToString(
                "127.0.0.1".getBytes(StandardCharsets.UTF_8)));
        bean.addProperty("deviceType", 4);
        reply = bean.toString().getBytes(StandardCharsets.UTF_8);
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread t = new Thread(this::serve, "StubPlayer-" + code);
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket ask = new DatagramPacket(buf, buf.length);
                socket.receive(ask);
                socket.send(new DatagramPacket(reply, reply.length, ask.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or one reply lost: go on while open
            }
        }
    }
}
