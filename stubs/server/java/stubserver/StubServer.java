/*
 * STAND-IN, not the real product: a plain in-memory stand-in for the signage backend server that
 * the app's DAOs talk to (the real server can't be had). It binds 127.0.0.1 on a free port; the app
 * reaches it through its custom-server setting. See Backend for the calls it answers.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/** HTTP side of the stand-in: routes "/<call>" to Backend and serves placeholder PNGs under /img/. */
public final class StubServer {

    private static final Map<String, Integer> COLOURS = new HashMap<>();
    private static final Map<String, byte[]> PNGS = new HashMap<>();

    static {
        COLOURS.put("dev", 0x1E88E5);
        COLOURS.put("play", 0xFB8C00);
        COLOURS.put("media", 0x43A047);
        COLOURS.put("frame", 0x8E24AA);
        COLOURS.put("area", 0x00897B);
        COLOURS.put("cap", 0xE53935);
        COLOURS.put("avatar", 0x757575);
        COLOURS.put("app", 0x3949AB);
        COLOURS.put("thumb", 0xFDD835);
        COLOURS.put("tpl", 0x6D4C41);
        COLOURS.put("ad", 0xD81B60);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final String base;

    private StubServer(File seed) throws IOException {
        JsonObject seedJson;
        try (Reader in = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            seedJson = new JsonParser().parse(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        backend = new Backend(base, seedJson);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    /** Starts with stubs/server/seed.json (relative to the working directory) on a free port. */
    public static StubServer start() throws IOException {
        return start(new File("stubs/server/seed.json"));
    }

    public static StubServer start(File seed) throws IOException {
        return new StubServer(seed);
    }

    /** For example http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Publishes a new release of the app, which the update check then finds. */
    public void release(int versionCode, String versionName, String changeLog) {
        backend.release(versionCode, versionName, changeLog);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestURI().getRawQuery(), body);
            String call = path.substring(path.lastIndexOf('/') + 1);
            String json;
            synchronized (backend) {
                // the reply holds live state objects, so it is written out under the same lock
                JsonObject out = backend.call(call, req);
                json = out == null ? null : out.toString();
            }
            int code = 200;
            if (json == null) {
                code = 404;
                json = Backend.ack(-1, "unknown call: " + call).toString();
            }
            send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x64 solid PNG; the colour tells the kind, which is the file name up to '-' or '.'. */
    static synchronized byte[] png(String file) throws IOException {
        String kind = file.split("[-.]", 2)[0];
        byte[] bytes = PNGS.get(kind);
        if (bytes == null) {
            Integer rgb = COLOURS.get(kind);
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb != null ? rgb : 0x9E9E9E);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
            PNGS.put(kind, bytes);
        }
        return bytes;
    }
}
