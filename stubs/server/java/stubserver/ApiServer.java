/*
 * Stands in for the app's HTTP API server (the one the Retrofit services in
 * com.client.xrxs.com.xrxsapp.api talk to), which can't be had: a small working replacement on
 * 127.0.0.1 that serves every endpoint those services name from the seed data in data.json, keeps
 * what requests change in memory, checks each request's sign as SignInterceptor computes it, and
 * also serves the web pages, images, uploads and attachments its data links to.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Start with {@code ApiServer.start(port)} (0 picks a free port), point the app at {@link #baseUrl()},
 * read SMS codes with {@link #lastCode(String)}, end with {@link #stop()}. Alone: {@code main(port)}.
 */
public class ApiServer {

    /** The app's key and secret, as SignInterceptor has them. */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_SECRET";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Path files;
    final Api api;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        files = Files.createTempDirectory("stubserver-files");
        files.toFile().deleteOnExit();
        String seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("stubserver/data.json is not on the class path");
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        api = new Api(seed.replace("{base}", base), base);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** Base URL with trailing slash, e.g. {@code http://127.0.0.1:8080/}. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile, or null. */
    public String lastCode(String mobile) {
        return api.lastCode(mobile);
    }

    /** The last clock-in recorded, e.g. {@code {"employeeId":"1","ts":…,"longitude":121.47,"latitude":31.23,"mac":""}}, or null. */
    public String lastClockIn() {
        Object c = api.lastClockIn();
        return c == null ? null : c.toString();
    }

    /** Changes the seed data from here on, e.g. {@code set("workbench", "askForLeaveUrl", null)} removes the leave link. */
    public void set(String section, String key, String value) {
        api.set(section, key, value);
    }

    /** The push registration id this employee's app uploaded last, or null. */
    public String deviceToken(String employeeId) {
        return api.deviceToken(employeeId);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server listening at " + server.baseUrl());
    }

    /**
     * The sign as SignInterceptor computes it: the URL path, then every query parameter but sign
     * (appKey, timestamp, nonce and token included), sorted by key, each as key followed by value,
     * then the secret; HMAC-SHA1 of that with the secret as key, Base64 (not URL-encoded here).
     */
    public static String sign(String path, Map<String, String> params) {
        StringBuilder content = new StringBuilder(path);
        new TreeMap<>(params).forEach((k, v) -> {
            if (!k.equals("sign")) content.append(k).append(v == null ? "" : v);
        });
        content.append(SECRET);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters, decoded; the first of repeated names wins. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getRawPath(), method = x.getRequestMethod();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.startsWith("/v1/") || path.startsWith("/upgrade/")) {
                String ctype = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
                JsonNode reply = api.call(method, path, q, ctype.startsWith("application/x-www-form-urlencoded")
                        ? query(new String(body, StandardCharsets.UTF_8)) : Map.of());
                if (reply == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, "application/json; charset=utf-8", api.bytes(reply));
            } else if (path.equals("/site/upload") && method.equals("POST")) {
                send(x, 200, "application/json; charset=utf-8", api.bytes(upload(x, q, body)));
            } else if (path.startsWith("/h5/")) {
                String page = api.page(path.substring(4), q);
                if (page == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(x, 200, "image/png", png(path));
            } else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && !path.contains("..")
                    && Files.isRegularFile(files.resolve(path.substring(7)))) {
                String name = path.substring(7);
                send(x, 200, type(name), Files.readAllBytes(files.resolve(name)));
            } else if (path.startsWith("/attachment/") && api.attachment(path.substring(12)) != null) {
                JsonNode a = api.attachment(path.substring(12));
                String name = a.path("name").asText();
                x.getResponseHeaders().add("Content-Disposition",
                        "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
                send(x, 200, type(name), a.path("content").asText().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download/" + api.apkName())) {
                // The download answers a short fixed text under the Android package content type,
                // not an installable package as a real app update would be, so an update the app
                // fetches from here cannot be installed.
                send(x, 200, "application/vnd.android.package-archive", "not a real package".getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    private static String type(String name) {
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /**
     * The multipart upload that getUploadUrl points at: it carries the user's token in its query,
     * stores the first file part and answers its URL.
     */
    private JsonNode upload(HttpExchange x, Map<String, String> q, byte[] body) throws IOException {
        String user = api.userOf(q.get("token"));
        if (user == null) return api.envelope(2006, "登录已失效，请重新登录", null);
        String ctype = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int b = ctype.indexOf("boundary=");
        if (b < 0) return api.envelope(1, "请选择要上传的文件", null);
        String boundary = "--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(boundary); i >= 0; ) {
            int head = s.indexOf("\r\n\r\n", i), end = head < 0 ? -1 : s.indexOf("\r\n" + boundary, head + 4);
            if (end < 0) break;
            String headers = new String(s.substring(i, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String original = headers.substring(f + 10, headers.indexOf('"', f + 10));
                String name = api.nextId() + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(files.resolve(name), Arrays.copyOfRange(body, head + 4, end));
                return api.envelope(0, "success", api.o("url", base + "files/" + name));
            }
            i = end + 2;
        }
        return api.envelope(1, "请选择要上传的文件", null);
    }

    /** A small one-colour PNG for any image path the data names (icons, thumbnails, avatars). */
    private static byte[] png(String path) throws IOException {
        int rgb = 0x26A69A ^ (path.hashCode() & 0x3F3F3F);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
