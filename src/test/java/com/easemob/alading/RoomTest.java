/*
 * Drives the live-room screen end to end under Robolectric. Each test logs in through AppDriver,
 * sets the active network, and opens RoomMainActivity either from the home list or with a
 * hand-built intent. waitJoined holds most checks until the media and status links, the chat room
 * and NativeBridge.app are all set. RoomClient objects join room 2001 as other members, so a test
 * can send class, media and control events and read what the app sends out. Assertions read the
 * activity's public fields, private fields through reflection, the latest dialog or toast, and the
 * server's online-user API.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.BroadcastReceiver.HeadsetReceiver;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.adapter.YhLvAdapter;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.controller.HeartbeatController;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.glsurface.GLLocationType;
import com.easemob.alading.jni.model.MediaType;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.media.NativeBridge;
import standin.media.RoomClient;
import standin.server.StubServer;

/** The live room: entering, its access rules, the class, and leaving (stub server + native stand-in). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * Runs before every test, so each test starts from the server's reset data rather than from
     * what an earlier test left, such as the room status that entryRules changes.
     */
    @Before
    public void fresh() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    /** The device's network as Android reports it (Robolectric's own has no type name). */
    static void network(int type, String name) {
        // Builds a connected, available NetworkInfo of the given type with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName() reads this field. Callers pass "WIFI" or "MOBILE", and entryRules shows
        // that the room prompts before joining on the latter.
        ReflectionHelpers.setField(info, "mTypeName", name);
        ConnectivityManager manager = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This replaces the active network for the whole app, so it has to be set before the room
        // opens. enterRoom and openRoom both call it after login and before the room is started.
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Logs in on Wi-Fi and enters the first class of the home screen (a teacher's own room). */
    static RoomMainActivity enterRoom(String phone) {
        // Every account these tests use has the password "123456".
        MainActivity2 home = AppDriver.login(phone, "123456");
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        return enterFrom(home);
    }

    /** Taps "enter" on the first class of the home screen (the teacher's own room for a teacher). */
    static RoomMainActivity enterFrom(final MainActivity2 home) {
        // Either a shown my_class_item view or a class list with at least one row counts as ready,
        // because the home screen may show its classes in either form.
        AppDriver.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.myclass_lv);
            View own = home.findViewById(R.id.my_class_item);
            return own != null && own.isShown() || list != null && list.getChildCount() > 0;
        });
        ListView list = (ListView) home.findViewById(R.id.myclass_lv);
        // The list's first row is preferred, and the single item is used only when the list has no
        // children.
        View item = list.getChildCount() > 0 ? list.getChildAt(0) : home.findViewById(R.id.my_class_item);
        // performClick returns true only when a click listener ran, so this fails if the enter
        // button has no handler.
        assertTrue(item.findViewById(R.id.my_class_goto_class).performClick());
        // AppDriver.next supplies the activity the tap started, and its generic return lets it be
        // taken as RoomMainActivity.
        return AppDriver.next();
    }

    /** Logs in and opens a room as the class lists open it (same intent), on the given network. */
    static RoomMainActivity openRoom(String phone, String roomId, int type, String name) {
        AppDriver.login(phone, "123456");
        network(type, name);
        // Only roomId is filled in; the room gets it both directly as an extra and inside this
        // footprint object.
        UserFootPrintData data = new UserFootPrintData();
        data.roomId = roomId;
        Intent intent = new Intent(AppDriver.app(), RoomMainActivity.class);
        intent.putExtra("roomId", roomId);
        // The user id comes from the "userinfo" preferences and is an empty string when no
        // globalId is stored there.
        intent.putExtra("userId", AppDriver.app().getSharedPreferences("userinfo", 0).getString("globalId", ""));
        intent.putExtra("openSource", "");
        intent.putExtra("UserFootPrintData", data);
        return AppDriver.start(intent);
    }

    /** Waits until the media and status servers are linked and the room's views are set up. */
    static void waitJoined(final RoomMainActivity room) {
        // All four conditions must hold together. NativeBridge.app is static and is null again
        // after the room leaves, which other tests assert.
        AppDriver.waitFor(() -> room.isOkMcu && room.isOkSS && room.chatRoom != null && NativeBridge.app != null);
    }

    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The room's confirmation dialogs carry their own btn_ok view in their window, so it is found
     * by id rather than through AlertDialog.getButton.
     */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getWindow().findViewById(R.id.btn_ok).performClick());
    }

    /**
     * Sends a plain GET to the local server's HTTP port and returns the body as UTF-8. The stream
     * is closed by try-with-resources, and errors propagate to the caller; TeachingToolsTest calls
     * this too.
     */
    static String api(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.httpPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void studentEntersFromTheHomeList() throws Exception {
        final RoomMainActivity room = enterRoom("13800000004");
        waitJoined(room);
        AppDriver.waitFor(() -> !room.yhList.isEmpty());
        // The student, global id 1004, is the only member, so it is the first entry in the user
        // list.
        assertEquals("1004", room.yhList.get(0).get("globalId"));
        // The user count label shows 1 because only this student is in the room.
        assertEquals("1", ((TextView) room.findViewById(R.id.roomYhTxt)).getText().toString());
        assertEquals("1级", ((TextView) room.findViewById(R.id.curr_dj)).getText().toString());
        assertTrue(NativeBridge.app.received.contains("callback 11 1"));
        // The native layer receives the room id as the number 2001, not the string used in the
        // intent.
        assertEquals(2001, NativeBridge.app.roomId);
        // giftLayout is private, so it is read through reflection; three children are expected.
        assertEquals(3, ((LinearLayout) ReflectionHelpers.getField(room, "giftLayout")).getChildCount());
        // The heartbeat singleton's private handler is checked for a pending message with what ==
        // 1, which shows the heartbeat has been scheduled.
        Handler heartbeat = ReflectionHelpers.getField(HeartbeatController.getInstence(), "handler");
        AppDriver.waitFor(() -> heartbeat.hasMessages(1));
        // The chat room's private socket being non-null shows the chat connection was opened, not
        // just the ChatRoom object created.
        AppDriver.waitFor(() -> ReflectionHelpers.getField(room.chatRoom, "socket") != null);
        // The server must list 1004 among room 2001's online users once the student has entered.
        assertTrue(api("/bss/service/room/findRoomOnlineUser?roomId=2001").contains("\"globalId\":1004"));
        AppDriver.screenshot(room, "room");
    }

    @Test
    public void entryRules() {
        // a members-only room: a student of another class is refused
        RoomMainActivity refused = openRoom("13800000005", "2001", ConnectivityManager.TYPE_WIFI, "WIFI");
        AppDriver.waitForToast("目前该课程只对加入该课程的用户开放，暂不提供旁听位");
        AppDriver.waitFor(refused::isFinishing);
        // the inspector (role 7) is let in
        RoomMainActivity inspector = openRoom("13800000006", "2001", ConnectivityManager.TYPE_WIFI, "WIFI");
        waitJoined(inspector);
        assertFalse(inspector.isFinishing());
        inspector.finish();
        // on mobile data the room asks first; declining closes it before it joins
        RoomMainActivity mobile = openRoom("13800000004", "2001", ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // The prompt's title text mentions WIFI.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title)).getText().toString().contains("WIFI"));
        assertTrue(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_cancel).performClick());
        assertTrue(mobile.isFinishing());
        // A null NativeBridge.app after declining shows the room finished before it ever joined
        // the native layer.
        assertNull(NativeBridge.app);
        // the teacher's own room still awaiting activation on the PC
        Object api = ReflectionHelpers.getStaticField(StubServer.class, "api");
        JsonObject room = ReflectionHelpers.callInstanceMethod(api, "room", ClassParameter.from(String.class, "2001"));
        room.addProperty("status", 3);
        RoomMainActivity teacher = enterRoom("13800000001");
        AppDriver.waitForToast("请到PC端激活教室");
        AppDriver.waitFor(teacher::isFinishing);
    }

    @Test
    public void teacherStartsAndStopsTheClass() {
        // The student joins before the teacher so that it is already present to receive the
        // start-class event.
        RoomClient student = new RoomClient(1004, 2001, 3).join();
        final RoomMainActivity room = enterRoom("13800000001");
        waitJoined(room);
        // The start button appears only after the room has finished joining, so the tap waits for
        // it to be shown.
        AppDriver.waitFor(() -> room.findViewById(R.id.startSk).isShown());
        AppDriver.tap(room, R.id.startSk);
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        // Exactly one ss_start_class must reach the student, so a repeated send would fail here.
        assertEquals(1, student.received("ss_start_class").size());
        AppDriver.tap(room, R.id.room_menu);
        assertTrue(room.pop.isShowing());
        assertTrue(room.pop.getContentView().findViewById(R.id.room_main_stop_class).performClick());
        confirm();
        AppDriver.waitFor(() -> student.received("ss_stop_class").size() == 1);
        // statusCallback is static, so it reflects the class state across the room instance.
        assertFalse(RoomMainActivity.statusCallback.isStartClass());
    }

    @Test
    public void studentSeesTheClassStartAndStop() {
        final RoomMainActivity room = enterRoom("13800000004");
        waitJoined(room);
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        // The teacher joins after the student is already in, so the app learns of the class start
        // only through the status server.
        teacher.startClass();
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        teacher.stopClass(1001);
        AppDriver.waitFor(() -> !RoomMainActivity.statusCallback.isStartClass());
    }

    @Test
    public void leavingFromTheMenu() throws Exception {
        final RoomMainActivity room = enterRoom("13800000004");
        waitJoined(room);
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        AppDriver.tap(room, R.id.room_menu);
        assertTrue(room.pop.getContentView().findViewById(R.id.room_main_exit).performClick());
        confirm();
        // Finishing happens at once on confirm, before any server round trip.
        assertTrue(room.isFinishing());
        assertNull(NativeBridge.app);
        // Leaving must clear both static native handles: the bridge and the media control unit.
        assertNull(RoomMainActivity.mcu);
        // Other members must get the leave callback for user 1004 with the value 0.
        assertTrue(teacher.received("callback").contains("5 1004 0"));
        // The server drops the user asynchronously, so its list is polled. api throws checked
        // exceptions, which the lambda wraps in AssertionError.
        AppDriver.waitFor(() -> {
            try {
                return !api("/bss/service/room/findRoomOnlineUser?roomId=2001").contains("1004");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Leaving must also unregister the headset receiver; none may remain among the app's
        // registered receivers.
        for (ShadowApplication.Wrapper wrapper : shadowOf(AppDriver.app()).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof HeadsetReceiver);
        }
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        RoomMainActivity room = enterRoom("13800000004");
        waitJoined(room);
        // A full back press is a down event followed by an up event. The room only asks for
        // confirmation, so it must not finish until confirm() runs.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(room.isFinishing());
        confirm();
        AppDriver.waitFor(room::isFinishing);
    }

    @Test
    public void roomClosesOnUnlockAndWhenTheHeartbeatIsLost() throws Exception {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        RoomMainActivity room = enterFrom(home);
        waitJoined(room);
        // An unlock broadcast (ACTION_USER_PRESENT) alone is expected to close an open room and
        // release the native layer.
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.waitFor(room::isFinishing);
        assertNull(NativeBridge.app);

        // The same home activity is reused for a second entry, so leaving must have left it able
        // to open the room again.
        room = enterFrom(home);
        waitJoined(room);
        // Blacklisting 1004 in room 2001 with type 2 is what makes the following heartbeats fail.
        api("/bss/service/room/addRoomBlack?roomId=2001&globalId=1004&type=2");
        // Each round moves the main looper on by 12 s of virtual time, then sleeps 200 ms of real
        // time so background threads can answer. This gives at most 40 rounds, about 480 s virtual
        // and 8 s real, before the final check.
        for (int i = 0; i < 40 && !room.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            Thread.sleep(200);
        }
        assertTrue(room.isFinishing());
        assertTrue(ShadowToast.showedToast("心跳超时已退出房间"));
    }

    @Test
    public void roomClosesAMinuteAfterTheAppGoesToTheBackground() {
        RoomMainActivity room = enterRoom("13800000004");
        waitJoined(room);
        PublicApplication app = (PublicApplication) AppDriver.app();
        // The list is copied because stopping an activity may change app.activitys during the
        // loop. Stopping only while count > 0 keeps the counter from going below zero.
        for (Activity activity : new ArrayList<>(app.activitys)) {
            if (app.count > 0) {
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
            }
        }
        // A count of 0 is what marks the app as being in the background.
        assertEquals(0, app.count);
        // At 59 s the room must still be open; 2 more seconds take it to 61 s, past the one-minute
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(room.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(room.isFinishing());
    }

    @Test
    public void studentWatchesTheTeachersCamera() {
        final RoomMainActivity room = enterRoom("13800000004");
        waitJoined(room);
        final RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        teacher.startClass();
        assertEquals(0, teacher.openMedia(1001, MediaType.COMMON_VIDEO));
        // The frame is 64×48 pixels, 3072 ints, all set to one ARGB colour, so the received frame
        // can be compared array to array.
        final int[] frame = new int[64 * 48];
        Arrays.fill(frame, 0xff3366cc);
        // The frame is sent again on each poll until an identical one is the last frame rendered
        // for user 1001, because early frames may arrive before the app renders them.
        AppDriver.waitFor(() -> teacher.sendVideo(64, 48, frame) == 0
                && Arrays.equals(frame, RoomMainActivity.mcu.rendererController.getLastFrame("1001")));
        assertEquals(GLLocationType.Main, RoomMainActivity.mcu.rendererController.getPlace("1001"));
        // The full-screen button hides the bottom bar and shows the exit button; tapping that
        // button restores both.
        AppDriver.tap(room, R.id.qp);
        assertTrue(room.tvo.isFullScreen);
        assertEquals(View.VISIBLE, room.findViewById(R.id.tqp).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.layoutBtm).getVisibility());
        AppDriver.tap(room, R.id.tqp);
        assertFalse(room.tvo.isFullScreen);
        assertEquals(View.GONE, room.findViewById(R.id.tqp).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.layoutBtm).getVisibility());
        teacher.closeMedia(1001, MediaType.COMMON_VIDEO);
        // After the teacher closes the camera, user 1001 must have no place in the renderer.
        AppDriver.waitFor(() -> RoomMainActivity.mcu.rendererController.getPlace("1001") == null);
    }

    @Test
    public void teacherTogglesMicrophonesFromTheUserListUpToFour() {
        RoomClient[] students = new RoomClient[5];
        for (int i = 0; i < 5; i++) {
            // Five students, global ids 1002 to 1006, join before the teacher.
            students[i] = new RoomClient(1002 + i, 2001, 3).join();
        }
        final RoomMainActivity room = enterRoom("13800000001");
        waitJoined(room);
        AppDriver.waitFor(() -> room.findViewById(R.id.startSk).isShown());
        AppDriver.tap(room, R.id.startSk);
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        // Six users are listed: the teacher plus five students, with the first entry's mkfF
        // already "1".
        AppDriver.waitFor(() -> room.yhList.size() == 6 && "1".equals(room.yhList.get(0).get("mkfF")));
        YhLvAdapter users = (YhLvAdapter) ((ListView) room.findViewById(R.id.yhLv)).getAdapter();
        // Rows 1 to 5 each get a microphone tap; the fifth goes over the limit, which brings up
        // the toast.
        for (int i = 1; i < 6; i++) {
            assertTrue(users.getView(i, null, null).findViewById(R.id.mkf).performClick());
        }
        AppDriver.waitForToast("最高可支持四位用户同时语音");
        // Only four audio opens reach the first student, so the refused fifth one sent nothing.
        assertEquals(4, students[0].openedAudioCount());
        String uid = room.yhList.get(1).get("globalId");
        assertTrue(users.getView(1, null, null).findViewById(R.id.sxt).performClick());
        // Tapping the camera button for row 1 must send the callback "2 <uid> 1" to other members.
        AppDriver.waitFor(() -> students[0].received("callback").contains("2 " + uid + " 1"));
    }
}
