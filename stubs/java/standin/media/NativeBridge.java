// Stand-in for the closed native media library libmediaControl.so (camera and microphone, the
// class's media and status servers, the file server, the voice and courseware players): the Java
// part that stubs/native/mediaControl.c forwards every non-conversion native of jni/imp to, as
// <Class>_<method>(Object self, the native's arguments). It is a device and server stand-in:
// RoomHub plays the servers, Playback the players, FileServer the file transfers; answers are
// computed from what the app hands in and reach the app's callbacks on the main thread.
// A test plays another user with RoomClient (see there) and may shorten tickMillis.
package standin.media;

import android.content.Context;

import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.jni.imp.MediaPlayUnit;
import com.easemob.alading.jni.imp.VoiceControlUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

public class NativeBridge {
    /** Real time of one second of played media (tests may shorten it). */
    public static volatile long tickMillis = 1000;
    /** The recorder's format, 16-bit 8 kHz mono PCM; also the voice player's rate. */
    public static final int VOICE_BYTES_PER_SECOND = 16000;
    public static final int COURSEWARE_BYTES_PER_SECOND = 128 * 1024;
    public static final int FRAME_WIDTH = 64;
    public static final int FRAME_HEIGHT = 48;
    /** Device code of this machine: camera and microphone (3). */
    public static final int DEVICE_CODE = 3;

    static Context context;
    /** The app's link to the servers, made by MediaControlUnit.create. */
    public static AppClient app;
    private static final Map<Object, Playback> players = new IdentityHashMap<Object, Playback>();
    private static Playback voice;
    private static String recordPath;
    private static long recordStart;
    private static int recordedSeconds;

    /** A test's fresh start: players stop, the app's link and every room are forgotten. */
    public static synchronized void reset() {
        MediaControlUnit_destroy(null);
        for (Playback playback : players.values()) playback.stop();
        players.clear();
        if (voice != null) voice.stop();
        voice = null;
        RoomHub.reset();
    }

    public static void InitEnvironment_initJniEnvironment(Object self, Object application) {
        context = (Context) application;
    }

    // ---- MediaControlUnit: media server link ----

    public static void MediaControlUnit_initObj(Object self) {
    }

    /** Arguments as RoomMainActivity.createMCU gives them: user id, room id, 0, MCU host and port, context. */
    public static synchronized void MediaControlUnit_create(Object self, int userId, int roomId, int vtype, String host, short port, Object ctx) {
        if (app != null) app.leave();
        app = new AppClient(userId, roomId, DEVICE_CODE);
    }

    public static synchronized int MediaControlUnit_sendMsg(Object self, int type, Object obj) {
        if (app == null) return -1;
        switch (type) {
            case PduType.LIBPDU_CONNECT_MCU:
                app.join();
                return 0;
            case PduType.LIBPDU_OPEN_USER_MEDIA:
                return app.openMedia(((UserMedia) obj)._userid, ((UserMedia) obj)._mediaType);
            case PduType.LIBPDU_CLOSE_USER_MEDIA:
                return app.closeMedia(((UserMedia) obj)._userid, ((UserMedia) obj)._mediaType);
            case PduType.LIBPDU_OPENED_AUDIO_CNT:
                return app.openedAudioCount();
            case PduType.LIBPDU_GET_VIDEO:
                return app.getVideo(((UserMedia) obj)._userid);
            case PduType.LIBPDU_PLAY_FILE:
                return app.playFile((String) obj);
            case PduType.LIBPDU_PAUSE_FILE:
            case PduType.LIBPDU_SEEK_FILE:
            case PduType.LIBPDU_STOP_FILE:
                return RoomHub.controlFile(app, type, (String) obj);
            default:
                return -1;
        }
    }

    public static synchronized void MediaControlUnit_destroy(Object self) {
        if (app != null) app.leave();
        app = null;
    }

    /** After a disconnect: the same as leaving, as the servers see the link gone. */
    public static void MediaControlUnit_destroy2(Object self) {
        MediaControlUnit_destroy(self);
    }

    public static synchronized int MediaControlUnit_getTime(Object self, Object minute) {
        return app == null ? 0 : RoomHub.classMinutes(app);
    }

    // ---- StatusControlUnit: status server, for the app's user ----

    public static synchronized int StatusControlUnit_sendP2pMsg(Object self, int to, String json, int length) {
        return app == null ? -1 : app.sendP2p(to, json);
    }

    public static synchronized int StatusControlUnit_sendP2allMsg(Object self, String json, int length) {
        return app == null ? -1 : app.sendP2all(json);
    }

    public static synchronized int StatusControlUnit_startClass(Object self) {
        return app == null ? -1 : app.startClass();
    }

    public static synchronized int StatusControlUnit_stopClass(Object self, long classId) {
        return app == null ? -1 : app.stopClass(classId);
    }

    public static synchronized int StatusControlUnit_getClassState(Object self) {
        return app == null ? -1 : app.getClassState();
    }

    public static synchronized int StatusControlUnit_startTag(Object self) {
        return app == null ? -1 : app.startTag();
    }

    public static synchronized int StatusControlUnit_stopTag(Object self, long userId) {
        return app == null ? -1 : app.stopTag(userId);
    }

    public static synchronized int StatusControlUnit_getTagUsers(Object self) {
        return app == null ? -1 : app.getTagUsers();
    }

    public static synchronized int StatusControlUnit_startShare(Object self) {
        return app == null ? -1 : app.startShare();
    }

    public static synchronized int StatusControlUnit_stopShare(Object self, long userId) {
        return app == null ? -1 : app.stopShare(userId);
    }

    public static synchronized int StatusControlUnit_getShareUsers(Object self) {
        return app == null ? -1 : app.getShareUsers();
    }

    public static synchronized int StatusControlUnit_replyShare(Object self, long userId, int flag) {
        return app == null ? -1 : app.replyShare(userId, flag);
    }

    public static synchronized int StatusControlUnit_cancelShare(Object self, long userId) {
        return app == null ? -1 : app.cancelShare(userId);
    }

    public static synchronized int StatusControlUnit_applicationShare(Object self) {
        return app == null ? -1 : app.applicationShare();
    }

    public static synchronized int StatusControlUnit_cancelApplication(Object self) {
        return app == null ? -1 : app.cancelApplication();
    }

    // ---- MediaPlayUnit: the courseware player ----

    public static synchronized void MediaPlayUnit_create(final Object self, String movie, Object ctx) {
        Playback old = players.remove(self);
        if (old != null) old.stop();
        File file = movie == null ? null : new File(movie);
        if (file == null || !file.isFile()) return;
        players.put(self, new Playback(file, COURSEWARE_BYTES_PER_SECOND, new Playback.Listener() {
            @Override
            public void tick(final Playback playback, final int pos, final int len) {
                final int[] frame = playback.frame(pos, len, FRAME_WIDTH, FRAME_HEIGHT);
                AppClient.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playback.stopped() || CoursewarePlayActivity.mediaPlayUnit != self) return;
                        MediaPlayUnit.video_data(frame, FRAME_WIDTH, FRAME_HEIGHT);
                        MediaPlayUnit.play_progress(pos, len);
                    }
                });
            }
        }));
    }

    public static synchronized void MediaPlayUnit_play(Object self) {
        Playback playback = players.get(self);
        if (playback != null) playback.start();
    }

    public static synchronized void MediaPlayUnit_pause(Object self, boolean pause) {
        Playback playback = players.get(self);
        if (playback != null) playback.pause(pause);
    }

    public static synchronized void MediaPlayUnit_seek(Object self, int percent) {
        Playback playback = players.get(self);
        if (playback != null) playback.seek(percent);
    }

    public static synchronized void MediaPlayUnit_stop(Object self) {
        Playback playback = players.remove(self);
        if (playback != null) playback.stop();
    }

    /** Frames are plain Java arrays here; nothing to free. */
    public static void MediaPlayUnit_deleteVideoData(Object self, int[] data) {
    }

    // ---- VoiceControlUnit: voice messages ----

    /** 1 pauses, 2 resumes. */
    public static synchronized int VoiceControlUnit_pause(Object self, int how) {
        if (voice == null) return -1;
        voice.pause(how == 1);
        return 0;
    }

    public static synchronized int VoiceControlUnit_seek(Object self, int percent) {
        if (voice == null) return -1;
        voice.seek(percent);
        return 0;
    }

    public static synchronized int VoiceControlUnit_stop(Object self) {
        if (voice == null) return -1;
        voice.stop();
        voice = null;
        return 0;
    }

    public static synchronized void VoiceControlUnit_sms_voice_play(Object self, String name) {
        if (voice != null) voice.stop();
        voice = null;
        File file = name == null ? null : new File(name);
        if (file == null || !file.isFile()) return;
        voice = new Playback(file, VOICE_BYTES_PER_SECOND, new Playback.Listener() {
            @Override
            public void tick(Playback playback, final int pos, final int len) {
                AppClient.post(new Runnable() {
                    @Override
                    public void run() {
                        VoiceControlUnit.play_progress(pos, len);
                    }
                });
            }
        });
        voice.start();
    }

    /** Records into name with the extension ".sc"; no microphone here, so the sound is silence. */
    public static synchronized void VoiceControlUnit_sms_voice_record(Object self, String name) {
        int dot = name.lastIndexOf('.');
        recordPath = (dot > name.lastIndexOf('/') ? name.substring(0, dot) : name) + ".sc";
        recordStart = System.currentTimeMillis();
        recordedSeconds = 0;
    }

    /** Ends the recording, writes its file and gives its length in whole seconds. */
    public static synchronized int VoiceControlUnit_get_time_length(Object self) {
        if (recordStart == 0) return recordedSeconds;
        long millis = System.currentTimeMillis() - recordStart;
        recordStart = 0;
        File file = new File(recordPath);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] silence = new byte[VOICE_BYTES_PER_SECOND / 10];
                for (long written = 0; written < millis * VOICE_BYTES_PER_SECOND / 1000; written += silence.length) {
                    out.write(silence);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return recordedSeconds = 0;
        }
        return recordedSeconds = (int) (millis / 1000);
    }

    public static synchronized void VoiceControlUnit_sms_voice_record_delete(Object self) {
        recordStart = 0;
        recordedSeconds = 0;
        if (recordPath != null) new File(recordPath).delete();
    }

    // ---- file server ----

    /** (owner id, room id, local file, tag, dir, type, md5). */
    public static void FileUploadUnit_create(Object self, int userId, int roomId, String path, String tag, String dir, int type, String md5) {
        FileServer.upload(userId, path, tag);
    }

    /** (owner id, room id, file type, local destination, tag, dir, type, md5). */
    public static void FileDownLoadUnit_create(Object self, int owner, int roomId, int fileType, String path, String tag, String dir, int type, String md5) {
        FileServer.download(owner, path, tag);
    }
}
