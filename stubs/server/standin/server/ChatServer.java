/*
 * Stand-in chat socket for the app (chat.ChatRoom, JoinPublicRoomChat). It speaks the two commands
 * the app writes, as RESP arrays:
 *   *3 subscribex <globalId> <roomId>                   keeps the connection as a subscriber
 *   *5 publishx <roomId> <target|*> <sender> <json>     delivers json to the room's subscribers
 * Each delivery is written as a *5 array whose json payload is the tenth line after the "*5"
 * header, which is where the app's readers take it from. Room 100000 is the public room that
 * announces a login to the user's other devices.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatServer {

    public static final String PUBLIC_ROOM = "100000";

    private final ServerSocket server;
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, JsonObject> shares = new HashMap<>();
    private int nextMessageId = 1;

    private static final class Subscriber {
        final Socket socket;
        final String globalId;
        final String roomId;

        Subscriber(Socket socket, String globalId, String roomId) {
            this.socket = socket;
            this.globalId = globalId;
            this.roomId = roomId;
        }
    }

    ChatServer(String host, int port) throws IOException {
        server = new ServerSocket(port, 64, InetAddress.getByName(host));
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "stub-chat");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    StubServer.LOG.warning("chat accept failed: " + e);
                }
            }
        }, "stub-chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            List<String> command;
            while ((command = readCommand(in)) != null) {
                if (command.isEmpty()) {
                    continue;
                }
                String name = command.get(0).toLowerCase();
                if (name.equals("subscribex") && command.size() >= 3) {
                    subscribers.add(new Subscriber(socket, command.get(1), command.get(2)));
                } else if (name.equals("publishx") && command.size() >= 5) {
                    publish(command.get(1), command.get(2), command.get(3), command.get(4));
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            subscribers.removeIf(sub -> sub.socket == s);
        }
    }

    /** Reads one RESP array of bulk strings; null at the end of the stream. */
    private static List<String> readCommand(InputStream in) throws IOException {
        String head = readLine(in);
        while (head != null && !head.startsWith("*")) {
            head = readLine(in);
        }
        if (head == null) {
            return null;
        }
        int n = Integer.parseInt(head.substring(1).trim());
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String len = readLine(in);
            if (len == null) {
                return null;
            }
            if (!len.startsWith("$")) {
                parts.add(len);
                continue;
            }
            String value = readLine(in);
            if (value == null) {
                return null;
            }
            parts.add(value);
        }
        return parts;
    }

    /** A line up to CRLF (or LF); the payloads are single-line JSON, so lines are read whole. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] b = buf.toByteArray();
                int len = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                return new String(b, 0, len, StandardCharsets.UTF_8);
            }
            buf.write(c);
        }
        return buf.size() > 0 ? buf.toString(StandardCharsets.UTF_8) : null;
    }

    /** Delivers a message to the subscribers of a room (all of them, or the one target user). */
    public void publish(String roomId, String target, String sender, String json) {
        record(roomId, target, json);
        byte[] frame = frame(roomId, target, sender, json);
        for (Subscriber sub : subscribers) {
            if (!sub.roomId.equals(roomId) || !("*".equals(target) || target.equals(sub.globalId))) {
                continue;
            }
            try {
                synchronized (sub.socket) {
                    OutputStream out = sub.socket.getOutputStream();
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                subscribers.remove(sub);
            }
        }
    }

    private static byte[] frame(String... parts) {
        StringBuilder sb = new StringBuilder("*5\r\n");
        bulk(sb, "messagex");
        for (String p : parts) {
            bulk(sb, p);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void bulk(StringBuilder sb, String s) {
        sb.append('$').append(s.getBytes(StandardCharsets.UTF_8).length).append("\r\n").append(s).append("\r\n");
    }

    /**
     * Keeps the chat lines of a room (messages to everyone that carry a sender and a time) and the
     * last document shared in it (messages that name a fileName).
     */
    synchronized void record(String roomId, String target, String json) {
        if (PUBLIC_ROOM.equals(roomId) || !"*".equals(target)) {
            return;
        }
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (o.has("fileName") && o.has("fileUploaderUserId")) {
                JsonObject share = new JsonObject();
                share.addProperty("id", o.has("id") && o.get("id").getAsString().matches("\\d+") ? o.get("id").getAsInt() : nextMessageId++);
                share.addProperty("sharingName", o.get("fileName").getAsString());
                share.addProperty("fileName", o.get("fileName").getAsString());
                share.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                share.addProperty("roomId", roomId);
                share.addProperty("page", o.has("totalPageCount") && o.get("totalPageCount").getAsString().matches("\\d+") ? o.get("totalPageCount").getAsInt() : 1);
                shares.put(roomId, share);
                return;
            }
            if (!o.has("sendUserId") || !o.has("msgSendTime")) {
                return;
            }
            o.addProperty("id", nextMessageId++);
            history.computeIfAbsent(roomId, k -> new ArrayList<>()).add(o);
        } catch (RuntimeException e) {
            // not a chat line
        }
    }

    /** The room's chat lines, oldest first. */
    synchronized List<JsonObject> history(String roomId) {
        return new ArrayList<>(history.getOrDefault(roomId, new ArrayList<>()));
    }

    /** The document shared last in a room, or null. */
    synchronized JsonObject lastShare(String roomId) {
        JsonObject share = shares.get(roomId);
        return share == null ? null : share.deepCopy();
    }

    synchronized void clearHistory() {
        history.clear();
        shares.clear();
    }

    /** Whether a user is subscribed to a room now (used for the online list). */
    boolean isSubscribed(String globalId, String roomId) {
        for (Subscriber sub : subscribers) {
            if (sub.globalId.equals(globalId) && sub.roomId.equals(roomId)) {
                return true;
            }
        }
        return false;
    }
}
