/*
 * Drives the app's live-room chat under Robolectric against a stub server, with ChatPeer standing
 * in for a second room member on the raw chat socket. A test may subscribe a peer first so it
 * misses nothing the app publishes, then logs in and enters a room through enter, opens the chat
 * drawer and acts through views. It then waits on the activity's lists (mDatas, teacherDatas,
 * jsList, yhList) and on what the peer received. Files for voice and image messages go up through
 * FileUploadUnit as the peer's user before the peer announces them. closePeer closes the peer's
 * socket after every test, which ends its reader thread.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.ImgMessage;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.jni.imp.FileUploadUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.media.NativeBridge;
import standin.media.RoomClient;
import standin.server.StubServer;

/** The live room's chat: text, voice, images and raised hands, with a second user on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    /** Another member of the room on the stub server's chat socket (subscribex / publishx). */
    static final class ChatPeer {
        /**
         * globalId is both the subscriber name and the sender id of every publish; it must parse
         * as an int because say sends sendUserId as a number.
         */
        final String globalId;
        final String roomId;
        /**
         * The reader thread adds to this list while got scans it on the test thread, so a
         * copy-on-write list is used: iteration sees a snapshot and never throws
         * ConcurrentModificationException.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        final Socket socket;

        ChatPeer(String globalId, String roomId) throws Exception {
            this.globalId = globalId;
            this.roomId = roomId;
            // This socket is kept for the subscription only; publish opens a separate connection
            // for each message.
            socket = new Socket(StubServer.HOST, StubServer.chatPort());
            write(socket, "subscribex", globalId, roomId);
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        // Only lines that start with "{" are kept as JSON messages; the protocol's
                        // own reply lines (array headers, lengths, status) are skipped.
                        if (line.startsWith("{")) {
                            received.add(new JSONObject(line));
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            // As a daemon the reader cannot keep the JVM alive; its loop ends when readLine
            // returns null or throws after closePeer closes the socket.
            reader.setDaemon(true);
            reader.start();
            Thread.sleep(300); // the server takes the subscription on its own thread
        }

        static void write(Socket s, String... parts) throws Exception {
            // Frames the command as a RESP-style array: a "*count" header, then each part as
            // "$length" and the text, every line ending in CRLF. For ("subscribex", "1001",
            // "2001") the header is "*3".
            StringBuilder sb = new StringBuilder("*" + parts.length + "\r\n");
            for (String p : parts) {
                // The length is the UTF-8 byte count, not the char count: "老师好" is 3 chars but
                // "$9", so a char count would misframe any Chinese message.
                sb.append('$').append(p.getBytes(StandardCharsets.UTF_8).length).append("\r\n").append(p).append("\r\n");
            }
            OutputStream out = s.getOutputStream();
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Publishes a message to the whole room, as the app's ChatRoom does. */
        void publish(JSONObject json) throws Exception {
            // try-with-resources closes the publishing connection right after the write; the tests
            // then wait for the peer's own subscription to receive the message as proof that it
            // went through.
            try (Socket s = new Socket(StubServer.HOST, StubServer.chatPort())) {
                // The parts are the command, the room, a literal "*", the sender's id and the JSON
                // body.
                write(s, "publishx", roomId, "*", globalId, json.toString());
            }
        }

        void say(String typeId, String content, String role) throws Exception {
            // Carries the fields the app reads from a chat line; sendUserId is numeric through
            // Integer.parseInt, the username is "u" plus the id, e.g. "u1001", and the send time
            // is a fixed string.
            publish(new JSONObject().put("typeId", typeId).put("content", content).put("sendUserId", Integer.parseInt(globalId))
                    .put("sendUsername", "u" + globalId).put("sendUserImg", "").put("sendUserRole", role).put("roomId", roomId)
                    .put("msgSendTime", "2024-05-06 10:11:12"));
        }

        /** Whether a message of this type came whose content is (or, with "*x", ends with x) the given one. */
        boolean got(String typeId, String content) {
            // Scans every message received so far; typeId must match exactly. With content "*.sc",
            // a message whose content is "teacher.sc" matches because it ends with ".sc"; without
            // the star, "老师好" matches only content equal to it. A missing content reads as ""
            // through optString.
            for (JSONObject o : received) {
                String c = o.optString("content");
                if (typeId.equals(o.optString("typeId")) && (content.startsWith("*") ? c.endsWith(content.substring(1)) : content.equals(c))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Set only by tests that need a second chat user; otherwise null, which closePeer checks.
     */
    ChatPeer peer;

    @Before
    public void freshServer() {
        // Runs before each test; a test that needs a peer creates it afterwards, so its
        // subscription lands on the reset server.
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void closePeer() throws Exception {
        if (peer != null) {
            // Closing the socket makes the peer's reader thread leave its loop.
            peer.socket.close();
        }
        AppDriver.settle();
    }

    /** Logs in, enters the first class of "my classes" on Wi-Fi, and waits until the room's chat is connected. */
    static RoomMainActivity enter(String phone) {
        // Builds a connected Wi-Fi NetworkInfo and installs it as the active network before login,
        // so the room sees Wi-Fi from the start.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The private mTypeName field is set by reflection so getTypeName returns "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        final MainActivity2 home = AppDriver.login(phone, "123456");
        final ListView classes = (ListView) home.findViewById(R.id.myclass_lv);
        final View created = home.findViewById(R.id.my_class_goto_class);
        // The home screen counts as ready once either the teacher's own class button is shown or
        // the joined-classes list has at least one row; the same test picks the branch below.
        AppDriver.waitFor(() -> created.isShown() || classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        // a teacher enters the room he created, a student the first class he joined
        (created.isShown() ? created : classes.getAdapter().getView(0, null, classes).findViewById(R.id.my_class_goto_class)).performClick();
        final RoomMainActivity room = AppDriver.next();
        // The private connecting field of chatRoom is read by reflection; the room is treated as
        // ready for chat only once chatRoom is set and connecting is false, followed by a 300 ms
        // pause.
        AppDriver.waitFor(() -> room.chatRoom != null && !(Boolean) ReflectionHelpers.getField(room.chatRoom, "connecting"));
        pause(300);
        return room;
    }

    /** Opens the chat drawer from the room's menu. */
    static void openChat(RoomMainActivity room) {
        // The menu is a popup whose content view holds the entries; performClick returns true only
        // if the entry has a click listener, so the assert also checks the chat entry is wired.
        assertTrue(room.pop.getContentView().findViewById(R.id.dyLayout).performClick());
        pause(500);
    }

    static void pause(long millis) {
        // Waits on the wall clock through AppDriver.waitFor until the end time has passed.
        final long end = System.currentTimeMillis() + millis;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    static int count(List<MessageBody> list, String text) {
        int n = 0;
        for (MessageBody m : list) {
            // Only plain text messages with exactly this text count; image, voice and other bodies
            // are skipped, so 0 means no such text line, not an empty list.
            if (m instanceof MessageBody.TxtMessage && text.equals(((MessageBody.TxtMessage) m).msg)) {
                n++;
            }
        }
        return n;
    }

    static void send(RoomMainActivity room, String text) {
        // Types into msgTxt and taps sendMsg, the same path a user takes, so the app's own checks
        // on mute, length and empty input apply.
        AppDriver.type(room, R.id.msgTxt, text);
        AppDriver.tap(room, R.id.sendMsg);
    }

    @Test
    public void textLineReachesTheOtherUserAndShowsOnceForTheSender() throws Exception {
        // The peer subscribes before the app enters so it cannot miss the first line.
        peer = new ChatPeer("1001", "2001");
        final RoomMainActivity room = enter("13800000004");
        openChat(room);
        send(room, "老师好");
        // Waits until the peer got the line and the sender's list shows it once; the later 500 ms
        // pause lets any echo of the sender's own line arrive, and the count must still be 1
        // afterwards.
        AppDriver.waitFor(() -> peer.got("0", "老师好") && count(room.mDatas, "老师好") == 1);
        peer.say("0", "请看黑板", "1");
        AppDriver.waitFor(() -> count(room.mDatas, "请看黑板") == 1);
        pause(500);
        assertEquals(1, count(room.mDatas, "老师好"));
        // the teacher-only view holds the teacher's line only
        assertEquals(1, count(room.teacherDatas, "请看黑板"));
        assertEquals(0, count(room.teacherDatas, "老师好"));
        // select switches the chat from the all-messages list to the teacher-only list; afterwards
        // only the teacher swipe layout is visible.
        room.findViewById(R.id.select).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.teacher_chat_swipe_layout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.all_chat_swipe_layout).getVisibility());
    }

    /** Scrolls a chat list to its top and pulls it down. */
    static void pullDown(RoomMainActivity room, int list, int swipe) {
        ((ListView) room.findViewById(list)).setSelection(0);
        // Selecting row 0 and pausing puts the list at its top; onRefresh is then called directly
        // on the SwipeRefreshLayout's private mListener, as a pull-down gesture would.
        pause(300);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(room.findViewById(swipe), "mListener")).onRefresh();
    }

    @Test
    public void textRulesAndOlderLines() throws Exception {
        peer = new ChatPeer("1001", "2001");
        // Twelve lines go out before the student enters, each waited for on the peer's own
        // subscription so they reach the server in order, 第1句 through 第12句.
        for (int i = 1; i <= 12; i++) {
            final String line = "第" + i + "句";
            peer.say("0", line, "1");
            AppDriver.waitFor(() -> peer.got("0", line));
        }
        // Registers user 1004 against room 2001 through RoomData.addRoomBlack before entry; the
        // later send shows its effect as the mute toast.
        assertTrue(RoomData.addRoomBlack("1004", "2001", "1", "1001", AppDriver.app()) != null);
        final RoomMainActivity room = enter("13800000004");
        openChat(room);
        // the newest ten lines load with the chat, pulling down loads the two older ones
        AppDriver.waitFor(() -> room.mDatas.size() == 10 && room.teacherDatas.size() == 10);
        assertEquals(1, count(room.mDatas.subList(0, 1), "第3句"));
        pullDown(room, R.id.allDataListView, R.id.chat_swipe_layout);
        // The pull-down adds the remaining two at the top, so the first entry becomes 第1句 and a
        // further page finds nothing, giving the no-more-messages toast.
        AppDriver.waitFor(() -> room.mDatas.size() == 12);
        assertEquals(1, count(room.mDatas.subList(0, 1), "第1句"));
        AppDriver.waitForToast(room.getString(R.string.no_more_messages));
        // the teacher-only view pages on its own
        room.findViewById(R.id.select).performClick();
        pause(300);
        // The teacher-only list has its own list and refresh layout ids and pages separately,
        // growing from ten to twelve.
        pullDown(room, R.id.teacherDataListView, R.id.teacher_chat_swipeRefres_layout);
        AppDriver.waitFor(() -> room.teacherDatas.size() == 12);
        // muted by the server: nothing goes out
        send(room, "我被禁言了吗");
        // The blocked line must never reach the peer, which the check at the end confirms.
        AppDriver.waitForToast("您已被禁止发言");
        // the teacher lifts the mute in the room
        peer.publish(new JSONObject().put("typeId", "61").put("content", "N").put("acceptUserId", "1004").put("sendUserId", 1001));
        // The typeId 61 message with content "N" and acceptUserId 1004 sets the static
        // RoomMainActivity.sendMsgFlag to true; the test waits on that flag before sending again.
        AppDriver.waitFor(() -> RoomMainActivity.sendMsgFlag);
        // 41 characters, one over the 40-character limit named in the toast; dropping the first
        // char below gives exactly 40, which is accepted.
        String tooLong = "12345678901234567890123456789012345678901";
        send(room, tooLong);
        AppDriver.waitForToast("文字消息，最多只能输入40字");
        // A rejected line stays in the input box.
        assertEquals(tooLong, ((TextView) room.findViewById(R.id.msgTxt)).getText().toString());
        // Sending empty text must produce no message; the final check confirms the peer never got
        // an empty content.
        send(room, "");
        send(room, tooLong.substring(1));
        AppDriver.waitFor(() -> peer.got("0", tooLong.substring(1)));
        pause(300);
        assertFalse(peer.got("0", "我被禁言了吗") || peer.got("0", tooLong) || peer.got("0", ""));
        // 13 = the 12 older lines plus the one 40-character line; the muted, too-long and empty
        // sends added nothing.
        assertEquals(13, room.mDatas.size());
    }

    /** Uploads a file as another user through the native file server, as that user's app does. */
    static void uploadAs(int userId, File file) {
        // Arguments are the uploader's id, room 2001, the file path twice, then empty and zero
        // values; the 500 ms pause gives the upload time to land before the peer announces the
        // file.
        new FileUploadUnit().create(userId, 2001, file.getPath(), file.getPath(), "", 0, "");
        pause(500);
    }

    /** The list row that shows this message. */
    static View row(RoomMainActivity room, MessageBody message) {
        // Only rows currently laid out are searched: child i shows adapter item firstVisible + i,
        // and items are compared by identity, so null means the message is not on screen.
        ListView list = (ListView) room.findViewById(R.id.allDataListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == message) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void voiceMessageGoesUpAndAReceivedOnePlaysAndIsMarkedRead() throws Exception {
        peer = new ChatPeer("1001", "2001");
        final RoomMainActivity room = enter("13800000004");
        openChat(room);
        // txtImg switches the input to the hold-to-talk button; holding it down for 1.3 s and
        // releasing records and sends a voice message.
        AppDriver.tap(room, R.id.txtImg);
        room.button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pause(1300);
        room.button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // A sent voice message arrives with typeId 20 and content ending in ".sc".
        AppDriver.waitFor(() -> peer.got("20", "*.sc"));
        assertEquals(1, room.mDatas.size());
        // the teacher's voice message: fetched when played, progress shown, then marked read
        File voice = new File(AppDriver.app().getCacheDir(), "teacher.sc");
        // The file holds zero bytes for two seconds of audio at
        // NativeBridge.VOICE_BYTES_PER_SECOND, so playback lasts long enough for the seek bar to
        // move.
        Files.write(voice.toPath(), new byte[NativeBridge.VOICE_BYTES_PER_SECOND * 2]);
        uploadAs(1001, voice);
        peer.say("20", "teacher.sc", "1");
        // The second entry must also be laid out as a row, since its views are read below.
        AppDriver.waitFor(() -> room.mDatas.size() == 2 && row(room, room.mDatas.get(1)) != null);
        pause(300);
        final View row = row(room, room.mDatas.get(1));
        // Before playing, the row's dian view is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.dian).getVisibility());
        assertTrue(row.findViewById(R.id.Play).performClick());
        final SeekBar bar = (SeekBar) row.findViewById(R.id.SoundSeekBar);
        AppDriver.waitFor(() -> bar.getProgress() > 0);
        // Playing downloads the file into the sender's folder under FileUtils.SDPATH, here
        // 1001/teacher.sc.
        assertTrue(new File(FileUtils.SDPATH + "1001/teacher.sc").isFile());
        // Playing also stores a USER_RECORDS row for listener 1004 and recorder id teacher.sc;
        // exactly one must match those two values.
        Cursor read = DBHelper.getInstance(room).query(DBHelper.USER_RECORDS, xxdd.mRecorderTable,
                "(records_user_name_id =?) AND (records_recorder_id=?)", new String[]{"1004", "teacher.sc"}, null);
        assertEquals(1, read.getCount());
        read.close();
        // playing to the end puts the play button back
        AppDriver.waitFor(() -> row.findViewById(R.id.Play).getVisibility() == View.VISIBLE && bar.getProgress() == 0);
    }

    @Test
    public void imageFromTheCameraGoesUpAndAReceivedOneOpensFullSize() throws Exception {
        peer = new ChatPeer("1001", "2001");
        final RoomMainActivity room = enter("13800000004");
        openChat(room);
        AppDriver.tap(room, R.id.photo);
        // Tapping photo starts CameraActivity for a result; the shadow records the intent instead
        // of launching it.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(room).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        // The camera is built from that intent and run through setup, and its result code and
        // intent are handed back to the room as if it had finished.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        Shadows.shadowOf(room).receiveResult(started.intent, Shadows.shadowOf(camera).getResultCode(), Shadows.shadowOf(camera).getResultIntent());
        // A sent image arrives with typeId 10 and content ending in ".jpg".
        AppDriver.waitFor(() -> peer.got("10", "*.jpg"));
        assertEquals(1, room.mDatas.size());
        // the teacher's image: its thumbnail shows, a tap opens the full picture
        File dir = new File(AppDriver.app().getCacheDir(), "peer");
        dir.mkdirs();
        File full = new File(dir, "board.jpg");
        File thumb = new File(dir, "board_lite.jpg");
        // Two JPEGs go up as user 1001: the full picture at 200x40 and the thumbnail
        // board_lite.jpg at 40x40; the announced content names only board.jpg.
        for (File f : new File[]{full, thumb}) {
            Bitmap b = Bitmap.createBitmap(f == full ? 200 : 40, 40, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            uploadAs(1001, f);
        }
        peer.say("10", "board.jpg", "1");
        // Arrival is waited on through the thumbnail, named by adding _lite to board.jpg; the full
        // file is awaited only after tapping the image.
        AppDriver.waitFor(() -> room.mDatas.size() == 2 && new File(FileUtils.SDPATH + "1001/board_lite.jpg").isFile());
        assertTrue(room.mDatas.get(1) instanceof ImgMessage);
        pause(300);
        assertTrue(row(room, room.mDatas.get(1)).findViewById(R.id.img).performClick());
        AppDriver.waitFor(() -> new File(FileUtils.SDPATH + "1001/board.jpg").isFile());
    }

    @Test
    public void studentRaisesAndLowersTheHandAndTheTeacherCallsOnIt() throws Exception {
        // The teacher joins the media room and starts the class before the student enters; the
        // student's hand entry is then waited on until visible.
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        teacher.startClass();
        peer = new ChatPeer("1001", "2001");
        final RoomMainActivity room = enter("13800000004");
        final View hand = room.pop.getContentView().findViewById(R.id.roomHand);
        AppDriver.waitFor(() -> hand.getVisibility() == View.VISIBLE);
        assertTrue(hand.performClick());
        // Raising sends typeId 30 with content "1" and adds the student to jsList; the second tap
        // sends "0" and empties it.
        AppDriver.waitFor(() -> peer.got("30", "1"));
        assertEquals(1, room.jsList.size());
        // Each tap comes 1.1 s after the one before.
        pause(1100);
        assertTrue(hand.performClick());
        AppDriver.waitFor(() -> peer.got("30", "0"));
        assertEquals(0, room.jsList.size());
        pause(1100);
        assertTrue(hand.performClick());
        // After the third tap the hand's tag reads ""; the teacher's call below sets it to null.
        assertEquals("", hand.getTag());
        // the teacher calls on the student: the hand goes down
        teacher.sendP2all(new JSONObject().put("handDownUserId", 1004).put("content", "0").put("typeId", "30").toString());
        // The teacher's handDownUserId message lowers the hand: the tag becomes null and jsList
        // empties.
        AppDriver.waitFor(() -> hand.getTag() == null && room.jsList.isEmpty());
    }

    @Test
    public void teacherSeesRaisedHandsAndCallingOnOneOpensItsVideoAndAudio() throws Exception {
        // The student is in the media room and on the chat socket as 1004, so the teacher sees it
        // in yhList and receives its raised hand.
        RoomClient student = new RoomClient(1004, 2001, 3).join();
        peer = new ChatPeer("1004", "2001");
        final RoomMainActivity room = enter("13800000001");
        assertEquals("2001", room.roomId);
        AppDriver.waitFor(() -> room.yhList.toString().contains("globalId=1004"));
        peer.say("30", "1", "2");
        final TextView raised = (TextView) room.findViewById(R.id.roomJsTxt);
        // roomJsTxt counts raised hands: 1 after the student's typeId 30 message with content "1".
        AppDriver.waitFor(() -> "1".equals(raised.getText().toString()));
        ListView hands = (ListView) room.findViewById(R.id.jsLv);
        // Clicking the first row of jsLv calls on that student: its media client receives "2 1004"
        // callbacks for both common video and common audio, and a p2all message whose
        // handDownUserId is the string "1004".
        assertTrue(hands.performItemClick(hands.getAdapter().getView(0, null, hands), 0, 0));
        AppDriver.waitFor(() -> student.received("callback").contains("2 1004 " + MediaType.COMMON_VIDEO)
                && student.received("callback").contains("2 1004 " + MediaType.COMMON_AUDIO));
        AppDriver.waitFor(() -> student.received("p2all_msg").toString().contains("\"handDownUserId\":\"1004\""));
        // Calling on the student lowers the hand, so the count returns to 0.
        assertEquals("0", raised.getText().toString());
    }
}
