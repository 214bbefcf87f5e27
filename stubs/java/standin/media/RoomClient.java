// Part of the stand-in for the closed native media library (see NativeBridge): one user's link to
// the class's media server (MCU) and status server (SS), played by RoomHub in this process.
// A test makes "the other user" with `new RoomClient(uid, roomId, 3).join()`, sends as that user
// with the request methods, and reads what the servers sent it from `received`.
package standin.media;

import com.easemob.alading.jni.model.PduType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoomClient {
    public final int userId;
    public final int roomId;
    /** Device code the MCU reports for this user: 3 all media, 2 audio only, 1 video only. */
    public final int deviceCode;
    /** Every message the servers sent this client, as "name arg arg ...", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    RoomHub.Room room;

    public RoomClient(int userId, int roomId, int deviceCode) {
        this.userId = userId;
        this.roomId = roomId;
        this.deviceCode = deviceCode;
    }

    /** Hands one server message to this client; called under the hub's lock. */
    protected void deliver(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg instanceof int[] ? "int[" + ((int[]) arg).length + "]"
                    : arg instanceof byte[] ? "byte[" + ((byte[]) arg).length + "]" : String.valueOf(arg));
        }
        received.add(line.toString());
    }

    /** The arguments of each received message with this name, e.g. received("p2all_msg"). */
    public List<String> received(String name) {
        List<String> found = new ArrayList<String>();
        synchronized (received) {
            for (String line : received) {
                if (line.equals(name)) found.add("");
                else if (line.startsWith(name + " ")) found.add(line.substring(name.length() + 1));
            }
        }
        return found;
    }

    public RoomClient join() {
        RoomHub.join(this);
        return this;
    }

    public void leave() {
        RoomHub.leave(this);
    }

    /** The link drops: this client is told (MCU disconnect) and the others see it leave. */
    public void dropConnection() {
        synchronized (RoomHub.class) {
            deliver("callback", 7, 0);
            RoomHub.leave(this);
        }
    }

    public int openMedia(int uid, int type) {
        return RoomHub.openMedia(this, uid, type, true);
    }

    public int closeMedia(int uid, int type) {
        return RoomHub.openMedia(this, uid, type, false);
    }

    /** Sends one camera frame (ARGB pixels) of this user; -1 while its video is closed. */
    public int sendVideo(int width, int height, int[] argb) {
        return RoomHub.video(this, width, height, argb);
    }

    public int openedAudioCount() {
        return RoomHub.openedAudioCount(this);
    }

    public int getVideo(int uid) {
        return RoomHub.getVideo(this, uid);
    }

    /** Has the MCU play a courseware file for the whole room. */
    public int playFile(String path) {
        return RoomHub.playFile(this, path);
    }

    /** "1" pauses the room's courseware, anything else resumes it. */
    public int pauseFile(String how) {
        return RoomHub.controlFile(this, PduType.LIBPDU_PAUSE_FILE, how);
    }

    public int seekFile(String percent) {
        return RoomHub.controlFile(this, PduType.LIBPDU_SEEK_FILE, percent);
    }

    public int stopFile() {
        return RoomHub.controlFile(this, PduType.LIBPDU_STOP_FILE, null);
    }

    public int startClass() {
        return RoomHub.startClass(this);
    }

    public int stopClass(long classId) {
        return RoomHub.stopClass(this, (int) classId);
    }

    public int getClassState() {
        return RoomHub.getClassState(this);
    }

    public int startTag() {
        return RoomHub.startHolder(this, RoomHub.TAG);
    }

    public int stopTag(long userId) {
        return RoomHub.stopHolder(this, RoomHub.TAG, (int) userId);
    }

    public int getTagUsers() {
        return RoomHub.getHolder(this, RoomHub.TAG);
    }

    public int startShare() {
        return RoomHub.startHolder(this, RoomHub.SHARE);
    }

    public int stopShare(long userId) {
        return RoomHub.stopHolder(this, RoomHub.SHARE, (int) userId);
    }

    public int getShareUsers() {
        return RoomHub.getHolder(this, RoomHub.SHARE);
    }

    public int applicationShare() {
        return RoomHub.application(this, true);
    }

    public int cancelApplication() {
        return RoomHub.application(this, false);
    }

    public int replyShare(long userId, int flag) {
        return RoomHub.replyShare(this, (int) userId, flag);
    }

    public int cancelShare(long userId) {
        return RoomHub.cancelShare(this, (int) userId);
    }

    public int sendP2p(int to, String json) {
        return RoomHub.p2p(this, to, json);
    }

    public int sendP2all(String json) {
        return RoomHub.p2all(this, json);
    }

    @Override
    public String toString() {
        return "RoomClient" + Arrays.asList(userId, roomId, deviceCode);
    }
}
