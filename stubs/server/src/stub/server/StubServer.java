/*
 * Stand-in for the app's backend, which can't be had: a small working server with its state in
 * memory, on the JDK's own HTTP and HTTPS server. HTTPS on 127.0.0.1:443 answers the app's JSON
 * requests; plain HTTP on 127.0.0.1:80 serves the images. Requests are routed on the path alone,
 * so every placeholder host of the app (mapped to 127.0.0.1 by stubs/server/hosts) reaches it.
 * The SMS gateway can't be had either: each SMS is written to System.out and the last one per
 * mobile number is kept for the tests.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** Images the code names by a fixed URL: the profile placeholder and HomeFragment's two. */
    private static final Map<String, byte[]> ASSETS = new HashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static boolean started;
    /** While set, every request fails with HTTP 503, as a backend that is down would. */
    private static volatile boolean down;
    private static State state;

    private StubServer() {
    }

    /** Starts the server once per JVM, with the state loaded from the seed. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        if (state == null) {
            reset();
        }
        ASSETS.put("/assets/images/profile/default.png", image("png", 0xB0BEC5));
        ASSETS.put("/images/preloader.gif", image("gif", 0x90A4AE));
        ASSETS.put("/img/nodata.png", image("png", 0xECEFF1));
        try {
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore", "target/stub-keystore.p12")))) {
                keys.load(in, password);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            // The first TLS provider: under Robolectric that is Conscrypt, which the JDK's own TLS
            // can't run beside (it takes Conscrypt's EC parameters, which lack some curves).
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StubServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // The servers' dispatcher threads take the daemon state of the thread starting them,
            // so they never keep the JVM alive.
            Thread starter = new Thread(() -> {
                https.start();
                http.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        started = true;
    }

    /** Reloads the whole state from the seed file and forgets the SMS sent so far. */
    public static synchronized void reset() {
        try {
            Path seed = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
            state = new State(Files.readString(seed));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub seed not readable", e);
        }
        SMS.clear();
        down = false;
    }

    /** Takes the backend down (every request then fails with HTTP 503) or brings it back up. */
    public static void down(boolean value) {
        down = value;
    }

    /** The last SMS text "sent" to this mobile number, or null. */
    public static String lastSms(String mobile) {
        return SMS.get(mobile);
    }

    /** The bill the app posted on closing the booking's duty, or null. */
    public static synchronized JSONObject bill(String pnr) {
        try {
            JSONObject booking = state.find("bookings", "pnrnumber", pnr);
            return booking == null ? null : booking.optJSONObject("closing");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sms(String mobile, String text) {
        System.out.println("[stub sms] to " + mobile + ": " + text);
        SMS.put(mobile, text);
    }

    /** A small solid square in the given format ("png" or "gif"), made once per colour. */
    static byte[] image(String format, int rgb) {
        return IMAGES.computeIfAbsent(format + rgb, key -> draw(format, rgb));
    }

    private static byte[] draw(String format, int rgb) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void serve(HttpExchange ex) throws IOException {
        String json = "application/json; charset=utf-8";
        try {
            if (down) {
                send(ex, 503, json, "{\"status\":false,\"message\":\"Service unavailable\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // One URL of the code ends in spaces; the path alone decides, host and spaces aside.
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] file = file(path);
            if (file != null) {
                send(ex, 200, type(file), file);
                return;
            }
            JSONObject answer = answer(path, ex.getRequestURI().getRawQuery(), body);
            send(ex, answer != null ? 200 : 404, json, (answer != null ? answer.toString()
                    : "{\"status\":false,\"message\":\"Not found\"}").getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 200, json, "{\"status\":false,\"message\":\"Invalid request\"}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, json, "{\"status\":false,\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static synchronized byte[] file(String path) {
        byte[] asset = ASSETS.get(path);
        return asset != null ? asset : state.files.get(path);
    }

    /** Answers one JSON request: the body's single wrapper object, plus any query parameters. */
    private static synchronized JSONObject answer(String path, String query, String body) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith("/Vendorcity/index")) {
            name = "Vendorcity";
        }
        JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        if (request.length() == 1) {
            Object inner = request.opt(request.keys().next());
            if (inner instanceof JSONObject) {
                request = (JSONObject) inner;
            }
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return path.contains("/corpopanel/") ? CorporateApi.answer(state, name, request)
                : VendorApi.answer(state, name, request);
    }

    private static String type(byte[] data) {
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        if (data.length > 3 && (data[0] & 0xFF) == 0x89 && data[1] == 'P') {
            return "image/png";
        }
        return (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) ? "image/jpeg"
                : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
