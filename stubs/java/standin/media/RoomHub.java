// Part of the stand-in for the closed native media library (see NativeBridge): the class's media
// server (MCU) and status server (SS) for every room, kept in this process. It holds who is online,
// which media are open, the class state and who shares or writes on the board, and routes each
// request's answers: an ack to the sender and a notice to the others, as the app's callbacks expect.
// It invents no user, room or class content; everything comes from the clients' requests.
package standin.media;

import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class RoomHub {
    static final int SHARE = 0;
    static final int TAG = 1;

    static class Room {
        final List<RoomClient> clients = new ArrayList<RoomClient>();
        /** Open media, "uid:type" -> {uid, type}, in the order they opened. */
        final Map<String, int[]> media = new LinkedHashMap<String, int[]>();
        boolean inClass;
        int teacher;
        long classStart;
        /** The user sharing (SHARE) and the user writing on the board (TAG); 0 = nobody. */
        final int[] holder = new int[2];
        /** The courseware the MCU plays for the whole room; null = none. */
        Playback file;
    }

    private static final Map<Integer, Room> rooms = new HashMap<Integer, Room>();

    /**
     * The room's other servers, which hear each broadcast (room id, message) as one service: the
     * stub server keeps a share from it as the room's last share. Null = none in this process.
     */
    public static BiConsumer<Integer, String> broadcastListener;

    /** Forgets every room (a test's fresh start). */
    public static synchronized void reset() {
        for (Room room : rooms.values()) if (room.file != null) room.file.stop();
        rooms.clear();
    }

    public static synchronized Room room(int roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            rooms.put(roomId, room);
        }
        return room;
    }

    private static void others(RoomClient self, String name, Object... args) {
        for (RoomClient c : new ArrayList<RoomClient>(self.room.clients)) {
            if (c != self) c.deliver(name, args);
        }
    }

    private static void all(Room room, String name, Object... args) {
        for (RoomClient c : new ArrayList<RoomClient>(room.clients)) c.deliver(name, args);
    }

    private static RoomClient find(Room room, int uid) {
        for (RoomClient c : room.clients) if (c.userId == uid) return c;
        return null;
    }

    static synchronized void join(RoomClient self) {
        if (self.room != null) return;
        Room room = room(self.roomId);
        self.room = room;
        room.clients.add(self);
        self.deliver("callback", 11, 1);
        self.deliver("connect2ss_success");
        self.deliver("get_class_state_ack", room.inClass ? 1 : 0);
        if (room.inClass) self.deliver("get_classing_user_ack", 0, room.teacher);
        holderAck(self, SHARE);
        holderAck(self, TAG);
        int[] users = new int[room.clients.size()];
        int[] types = new int[users.length];
        for (int i = 0; i < users.length; i++) {
            users[i] = room.clients.get(i).userId;
            types[i] = room.clients.get(i).deviceCode;
        }
        self.deliver("user_list", users, types);
        for (RoomClient c : room.clients) {
            if (c != self) self.deliver("callback", 4, c.userId, c.deviceCode);
        }
        for (int[] m : room.media.values()) self.deliver("callback", 12, m[0], m[1]);
        others(self, "callback", 4, self.userId, self.deviceCode);
    }

    /** The user leaves: the others see its board, share, class and media end, then the user go. */
    static synchronized void leave(RoomClient self) {
        Room room = self.room;
        if (room == null) return;
        room.clients.remove(self);
        self.room = null;
        int uid = self.userId;
        if (room.holder[TAG] == uid) {
            room.holder[TAG] = 0;
            all(room, "ss_stop_tag", uid);
        }
        if (room.holder[SHARE] == uid) {
            room.holder[SHARE] = 0;
            all(room, "ss_stop_share", uid);
        }
        if (room.inClass && room.teacher == uid) {
            room.inClass = false;
            room.teacher = 0;
            all(room, "ss_stop_class", uid);
        }
        for (int[] m : new ArrayList<int[]>(room.media.values())) {
            if (m[0] == uid) {
                room.media.remove(m[0] + ":" + m[1]);
                all(room, "callback", 3, m[0], m[1]);
            }
        }
        all(room, "callback", 5, uid, 0);
        if (room.clients.isEmpty() && room.file != null) room.file.stop();
    }

    /** The MCU plays a member's courseware file for the room: everyone gets its frames and progress. */
    static synchronized int playFile(final RoomClient self, String path) {
        final Room room = self.room;
        File file = path == null ? null : new File(path);
        if (room == null || file == null || !file.isFile()) return -1;
        if (room.file != null) room.file.stop();
        room.file = new Playback(file, NativeBridge.COURSEWARE_BYTES_PER_SECOND, new Playback.Listener() {
            @Override
            public void tick(Playback playback, int pos, int len) {
                int[] frame = playback.frame(pos, len, NativeBridge.FRAME_WIDTH, NativeBridge.FRAME_HEIGHT);
                synchronized (RoomHub.class) {
                    if (playback.stopped()) return;
                    all(room, "video_frame", self.userId, MediaType.FILE_VIDEO, NativeBridge.FRAME_WIDTH, NativeBridge.FRAME_HEIGHT, frame);
                    all(room, "file_progress", pos, len);
                }
            }
        });
        room.file.start();
        return 0;
    }

    /** Pause (true) or resume, seek (percent) or stop the room's courseware, for everyone. */
    static synchronized int controlFile(RoomClient self, int type, String arg) {
        Playback file = self.room == null ? null : self.room.file;
        if (file == null) return -1;
        if (type == PduType.LIBPDU_PAUSE_FILE) file.pause("1".equals(arg));
        else if (type == PduType.LIBPDU_SEEK_FILE) file.seek(Integer.parseInt(arg.trim()));
        else {
            file.stop();
            self.room.file = null;
        }
        return 0;
    }

    /** Opens (or closes) a user's medium; every client of the room hears of it. */
    static synchronized int openMedia(RoomClient self, int uid, int type, boolean open) {
        Room room = self.room;
        if (room == null || find(room, uid) == null) return -1;
        String key = uid + ":" + type;
        if (open == room.media.containsKey(key)) return 0;
        if (open && type == MediaType.COMMON_AUDIO && openedAudioCount(self) >= MAX_AUDIO) return -1;
        if (open) room.media.put(key, new int[]{uid, type});
        else room.media.remove(key);
        all(room, "callback", open ? 2 : 3, uid, type);
        return 0;
    }

    /** The MCU carries at most four microphones at once. */
    static final int MAX_AUDIO = 4;

    /** A camera frame of self (ARGB pixels) goes to the others while its video is open. */
    static synchronized int video(RoomClient self, int width, int height, int[] argb) {
        Room room = self.room;
        if (room == null || !room.media.containsKey(self.userId + ":" + MediaType.COMMON_VIDEO)) return -1;
        others(self, "video_frame", self.userId, MediaType.COMMON_VIDEO, width, height, argb);
        return 0;
    }

    static synchronized int openedAudioCount(RoomClient self) {
        int count = 0;
        if (self.room != null) {
            for (int[] m : self.room.media.values()) if (m[1] == MediaType.COMMON_AUDIO) count++;
        }
        return count;
    }

    static synchronized int getVideo(RoomClient self, int uid) {
        if (self.room == null || !self.room.media.containsKey(uid + ":" + MediaType.COMMON_VIDEO)) return -1;
        self.deliver("callback", 2, uid, MediaType.COMMON_VIDEO);
        return 0;
    }

    static synchronized int startClass(RoomClient self) {
        Room room = self.room;
        if (room == null) return -1;
        if (room.inClass && room.teacher != self.userId) {
            self.deliver("start_class_ack", -1);
            return 0;
        }
        room.inClass = true;
        room.teacher = self.userId;
        room.classStart = System.currentTimeMillis();
        self.deliver("start_class_ack", 0);
        others(self, "ss_start_class", self.userId);
        return 0;
    }

    /** Ends the class: everyone's media close, and nobody shares or writes on the board. */
    static synchronized int stopClass(RoomClient self, int classId) {
        Room room = self.room;
        if (room == null) return -1;
        if (!room.inClass) {
            self.deliver("stop_class_ack", -1);
            return 0;
        }
        room.inClass = false;
        room.teacher = 0;
        room.holder[SHARE] = 0;
        room.holder[TAG] = 0;
        self.deliver("stop_class_ack", 0);
        others(self, "ss_stop_class", classId);
        for (int[] m : new ArrayList<int[]>(room.media.values())) {
            room.media.remove(m[0] + ":" + m[1]);
            all(room, "callback", 3, m[0], m[1]);
        }
        return 0;
    }

    static synchronized int getClassState(RoomClient self) {
        if (self.room == null) return -1;
        self.deliver("get_class_state_ack", self.room.inClass ? 1 : 0);
        return 0;
    }

    private static final String[][] HOLDER = {
            {"start_share_ack", "ss_start_share", "stop_share_ack", "ss_stop_share", "get_share_users_ack"},
            {"start_tag_ack", "ss_start_tag", "stop_tag_ack", "ss_stop_tag", "get_tag_users_ack"}};

    /** Starts sharing (SHARE) or board writing (TAG); one user at a time holds each. */
    static synchronized int startHolder(RoomClient self, int kind) {
        Room room = self.room;
        if (room == null) return -1;
        if (room.holder[kind] != 0 && room.holder[kind] != self.userId) {
            self.deliver(HOLDER[kind][0], -1);
            return 0;
        }
        room.holder[kind] = self.userId;
        self.deliver(HOLDER[kind][0], 0);
        others(self, HOLDER[kind][1], self.userId);
        return 0;
    }

    static synchronized int stopHolder(RoomClient self, int kind, int userId) {
        Room room = self.room;
        if (room == null) return -1;
        if (room.holder[kind] == 0 || room.holder[kind] != userId) {
            self.deliver(HOLDER[kind][2], -1);
            return 0;
        }
        room.holder[kind] = 0;
        self.deliver(HOLDER[kind][2], 0);
        others(self, HOLDER[kind][3], userId);
        if (kind == SHARE) {
            String screen = userId + ":" + MediaType.SCREEN_DATA;
            if (room.media.remove(screen) != null) all(room, "callback", 3, userId, MediaType.SCREEN_DATA);
        }
        return 0;
    }

    static synchronized int getHolder(RoomClient self, int kind) {
        if (self.room == null) return -1;
        holderAck(self, kind);
        return 0;
    }

    private static void holderAck(RoomClient self, int kind) {
        int holder = self.room.holder[kind];
        self.deliver(HOLDER[kind][4], holder != 0 ? 1 : -1, holder != 0 ? 1 : 0, holder);
    }

    /** A student applies for (or withdraws from) the teaching tools; the teacher hears of it. */
    static synchronized int application(RoomClient self, boolean apply) {
        Room room = self.room;
        if (room == null) return -1;
        self.deliver(apply ? "application_share_ack" : "cancel_application_ack", 0);
        RoomClient teacher = room.inClass ? find(room, room.teacher) : null;
        if (teacher != null && teacher != self) {
            teacher.deliver(apply ? "ss_application_share" : "ss_cancel_application", self.userId);
        }
        return 0;
    }

    static synchronized int replyShare(RoomClient self, int userId, int flag) {
        if (self.room == null) return -1;
        self.deliver("reply_share_ack", userId, flag);
        all(self.room, "ss_reply_share", userId, flag);
        return 0;
    }

    static synchronized int cancelShare(RoomClient self, int userId) {
        if (self.room == null) return -1;
        self.deliver("cancel_share_ack", 0);
        others(self, "ss_cancel_share", userId);
        return 0;
    }

    static synchronized int p2p(RoomClient self, int to, String json) {
        if (self.room == null) return -1;
        self.deliver("p2p_msg_ack", to, json, 0);
        RoomClient target = find(self.room, to);
        if (target != null) target.deliver("p2p_msg", self.userId, json, 0);
        return 0;
    }

    /** A broadcast: the sender gets the ack, the others the message (never the sender). */
    static synchronized int p2all(RoomClient self, String json) {
        if (self.room == null) return -1;
        self.deliver("p2all_msg_ack", self.userId, json, 0);
        others(self, "p2all_msg", self.userId, json, 0);
        if (broadcastListener != null) broadcastListener.accept(self.roomId, json);
        return 0;
    }

    /** Whole minutes since the room's class started; 0 out of class. */
    static synchronized int classMinutes(RoomClient self) {
        Room room = self.room;
        if (room == null || !room.inClass) return 0;
        return (int) ((System.currentTimeMillis() - room.classStart) / 60000L);
    }
}
