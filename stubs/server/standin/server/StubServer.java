/*
 * Stand-in for the app's server, which cannot be had here. It serves, on loopback only, the HTTP
 * API (aas, bss, mbs, cds, rms, report), the uds file server and the chat socket that the app
 * reaches through its address settings. State starts from data.json beside this class and lives
 * in memory; reset() reloads it.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public final class StubServer {

    static final Logger LOG = Logger.getLogger("standin.server");
    public static final String HOST = "127.0.0.1";

    private static HttpServer http;
    private static ChatServer chat;
    private static Api api;
    private static Path uploadDir;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        LOG.info("stub server on http://" + HOST + ":" + httpPort() + ", chat on " + HOST + ":" + chatPort());
        Thread.currentThread().join();
    }

    public static int httpPort() {
        return Integer.getInteger("stub.port", 18080);
    }

    public static int chatPort() {
        return Integer.getInteger("stub.chatPort", 18081);
    }

    /** Starts the HTTP and chat servers once per JVM; returns as soon as both listen. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            uploadDir = Files.createTempDirectory("stub-uds");
            chat = new ChatServer(HOST, chatPort());
            api = new Api(chat);
            api.load();
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, httpPort()), 64);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            chat.start();
            http = server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** Reloads the starting state from data.json and drops the chat subscribers' history. */
    public static synchronized void reset() {
        start();
        api.load();
        chat.clearHistory();
    }

    /** The last SMS code generated for a phone (no SMS leaves; the log shows it too). */
    public static String smsCode(String phone) {
        start();
        return api.smsCode(phone);
    }

    /**
     * A message the room's status server (the media stand-in, in this JVM) broadcast: a share in it
     * becomes the room's last share, as one through the chat socket does.
     */
    public static void statusBroadcast(int roomId, String json) {
        start();
        chat.record(String.valueOf(roomId), "*", json);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // without dot segments, as Android's HTTP client sends the path: "/../../uds/upload/a" is "/uds/upload/a"
            String path = URI.create(ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/")).normalize()
                    .getRawPath().replaceFirst("^(/\\.\\.)+(/|$)", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/uds/upload")) {
                uds(ex, path, body);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart mp = Multipart.parse(body, type);
                params.putAll(mp.fields);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            JsonElement reply = api.call(path, params);
            if (reply == null) {
                send(ex, 404, "text/plain;charset=UTF-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = reply.isJsonPrimitive() ? reply.getAsString() : reply.toString();
            send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            LOG.warning("stub server failed on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** uds: multipart upload of part "file" answering {filename}, and GET of a stored file. */
    private static void uds(HttpExchange ex, String path, byte[] body) throws IOException {
        String rest = path.substring("/uds/upload".length());
        if (rest.isEmpty() || rest.equals("/")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart/form-data")) {
                send(ex, 400, "text/plain", "multipart expected".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Multipart mp = Multipart.parse(body, type);
            if (mp.fileData == null) {
                send(ex, 400, "text/plain", "part file missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = storedName(mp.fileName);
            Files.write(uploadDir.resolve(name), mp.fileData);
            JsonObject o = new JsonObject();
            o.addProperty("filename", name);
            send(ex, 200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.US_ASCII));
            return;
        }
        String name = URLDecoder.decode(rest.substring(rest.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        Path file = uploadDir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), Files.readAllBytes(file));
    }

    private static String storedName(String original) {
        String ext = "";
        if (original != null) {
            int dot = original.lastIndexOf('.');
            if (dot >= 0 && original.substring(dot).matches("\\.[A-Za-z0-9]{1,8}")) {
                ext = original.substring(dot);
            }
        }
        return System.currentTimeMillis() + "_" + api.nextId() + ext;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /** The parts of a multipart/form-data body: text fields and the one part named "file". */
    static final class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        String fileName;
        byte[] fileData;

        static Multipart parse(byte[] body, String contentType) {
            Multipart mp = new Multipart();
            String boundary = null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return mp;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the boundary
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = attr(headers, "name");
                String file = attr(headers, "filename");
                if (file != null || "file".equals(name)) {
                    if (mp.fileData == null) {
                        mp.fileName = file;
                        mp.fileData = data;
                    }
                } else if (name != null) {
                    mp.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
            return mp;
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
