/*
 * Drives the live room's people features under Robolectric against StubServer: gifts and top-up,
 * following, sharing, announcements, the teacher's user management and the question drawer. Each
 * test resets the server, logs in through AppDriver, enters a room with enter or joined, then taps
 * menu entries and dialogs. It checks toasts and view texts, and also the server's own records
 * read back through api. Other room members are simulated with RoomClient on the media side and
 * publish on the chat socket. Several steps are checked both in the UI and on the server, so a
 * change that updates only one side fails.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RechargeActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.view.CustomerSpinner;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.media.NativeBridge;
import standin.media.RoomClient;
import standin.server.StubServer;

/** The live room's people: gifts, following, sharing, announcements, managing users, the Q&A drawer. */
@RunWith(RobolectricTestRunner.class)
public class RoomPeopleTest {

    /**
     * Runs before each test; any users a test needs in the room are added afterwards through api
     * and RoomClient.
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

    static void wifi() {
        // Installs a connected Wi-Fi network as the active one; mTypeName is written by reflection
        // so the info reports "WIFI".
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Enters the first class of the home screen on Wi-Fi and waits until the room is joined. */
    static RoomMainActivity enter(MainActivity2 home) {
        wifi();
        // Ready when either the own-class item is shown or the joined list has a child; the views
        // are looked up inside the lambda on each check, since they may not exist yet.
        AppDriver.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.myclass_lv);
            View own = home.findViewById(R.id.my_class_item);
            return own != null && own.isShown() || list != null && list.getChildCount() > 0;
        });
        ListView list = (ListView) home.findViewById(R.id.myclass_lv);
        // A listed class wins over the own-class item; either way the click goes to its
        // my_class_goto_class button.
        View item = list.getChildCount() > 0 ? list.getChildAt(0) : home.findViewById(R.id.my_class_item);
        assertTrue(item.findViewById(R.id.my_class_goto_class).performClick());
        return joined(AppDriver.next());
    }

    static RoomMainActivity joined(RoomMainActivity room) {
        // A room counts as joined only when isOkMcu and isOkSS are both true, the chat room exists
        // and NativeBridge.app is set.
        AppDriver.waitFor(() -> room.isOkMcu && room.isOkSS && room.chatRoom != null && NativeBridge.app != null);
        return room;
    }

    /** Opens the room's menu and taps one of its entries; returns the menu. */
    static View menu(RoomMainActivity room, int id) {
        // room_menu opens the popup; performClick returns true only when the entry has a listener.
        // The menu view is returned so callers can read labels the tap changes.
        AppDriver.tap(room, R.id.room_menu);
        View menu = room.pop.getContentView();
        assertTrue(menu.findViewById(id).performClick());
        return menu;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void choose(CustomerSpinner spinner, String value) {
        assertTrue(spinner.performClick());
        // Finds the index by value and calls onItemClick directly with null parent and view,
        // position i and id i; a missing value fails with the full list in the message.
        for (int i = 0; i < spinner.getList().size(); i++) {
            if (spinner.getList().get(i).getValue().equals(value)) {
                spinner.onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError(value + " not in " + spinner.getList());
    }

    static String api(String path) throws Exception {
        // GETs a path from the stub server's HTTP port and returns the body as UTF-8 text.
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.httpPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another member publishes a message to the room on the chat socket. */
    static void publish(String roomId, String sender, JSONObject json) throws Exception {
        try (Socket s = new Socket(StubServer.HOST, StubServer.chatPort())) {
            // Same framing as a RESP array: "*5" for the five parts publishx, room, "*", sender
            // and JSON, each as "$" length and text; the length counts UTF-8 bytes, which matters
            // for Chinese content.
            StringBuilder sb = new StringBuilder("*5\r\n");
            for (String part : new String[] {"publishx", roomId, "*", sender, json.toString()}) {
                sb.append('$').append(part.getBytes(StandardCharsets.UTF_8).length).append("\r\n").append(part).append("\r\n");
            }
            // The socket closes at the end of the try block, right after the write.
            s.getOutputStream().write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void studentSendsAGiftToTheTeacherAndGoesToTopUp() throws Exception {
        // The teacher, 1001, joins the room on the server and in media, so the student's room list
        // reaches the two people that lst.size() == 2 waits for.
        api("/bss/service/room/userJoinRoom?roomId=2001&globalId=1001");
        new RoomClient(1001, 2001, 3).join();
        RoomMainActivity room = enter(AppDriver.login("13800000004", "123456"));
        AppDriver.waitFor(() -> room.lst.size() == 2);
        menu(room, R.id.lw);
        assertTrue(room.giftpop.isShowing());
        View window = room.giftpop.getContentView();
        LinearLayout gifts = window.findViewById(R.id.giftLayout);
        // Picks the third gift; ten of them cost 100, so one costs 10, and ten exceed the balance.
        assertTrue(gifts.getChildAt(2).findViewById(R.id.giftLayout).performClick());
        choose(room.numSpinner, "10");
        assertEquals("花费：100", room.totalMoney.getText().toString());
        assertTrue(window.findViewById(R.id.zsBtn).performClick());
        assertEquals("余额不足，请先充值", AppDriver.latestToast());
        choose(room.numSpinner, "1");
        // Sending to oneself is refused.
        choose(room.userSpinner, "张小明");
        assertTrue(window.findViewById(R.id.zsBtn).performClick());
        assertEquals("不可以送礼物给自己", AppDriver.latestToast());
        // One gift to the teacher succeeds and the balance drops to 40.0, shown in the window and
        // stored as "money" in the shared preferences.
        choose(room.userSpinner, "王老师");
        assertTrue(window.findViewById(R.id.zsBtn).performClick());
        assertEquals("赠送礼物成功", AppDriver.latestToast());
        assertEquals("余额：40.0", room.haveMoney.getText().toString());
        assertEquals("40.0", RoomMainActivity.sharedPreferences.getString("money", ""));
        // The server's consume records for 1004 list the gift by name with its count.
        assertTrue(api("/mbs/service/consume/findConsumeByGlobalId?globalId=1004&page=1&rows=10").contains("赠送奖杯x1"));
        // The gift also appears in the chat list as a GiftMessage naming the gift and the
        // receiver.
        AppDriver.waitFor(() -> room.mDatas.stream().anyMatch(m -> m instanceof MessageBody.GiftMessage
                && "奖杯".equals(((MessageBody.GiftMessage) m).giftName) && "王老师".equals(((MessageBody.GiftMessage) m).acceptUsername)));
        AppDriver.screenshot(room, "room-gift");

        // The top-up button asks for confirmation in an AlertDialog whose OK button leads to
        // RechargeActivity.
        assertTrue(window.findViewById(R.id.czBtn).performClick());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.btn_ok).performClick());
        assertTrue(AppDriver.next() instanceof RechargeActivity);
    }

    @Test
    public void followAndUnfollowTheRoomShowOnReEntry() throws Exception {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        RoomMainActivity room = enter(home);
        // The follow toggle shows its state in gzTxt; the server's association lookup returns a
        // body only while the follow exists.
        View menu = menu(room, R.id.gzRoom);
        AppDriver.waitForToast("关注成功");
        assertEquals("已关注", text(menu, R.id.gzTxt));
        assertTrue(api("/bss/service/roomAssociated/selectRoomAssociatedByIds?globalId=1004&roomId=2001").contains("body"));
        // Re-entering from the same home screen checks that the followed state carries over to a
        // new room activity.
        room.finish();

        RoomMainActivity again = enter(home);
        assertEquals("已关注", text(again.pop.getContentView(), R.id.gzTxt));
        menu = menu(again, R.id.gzRoom);
        AppDriver.waitForToast("已取消关注");
        assertEquals("关注", text(menu, R.id.gzTxt));
        assertFalse(api("/bss/service/roomAssociated/selectRoomAssociatedByIds?globalId=1004&roomId=2001").contains("body"));
    }

    @Test
    public void sharingBuildsTheRoomLinkAndReportsTheMissingApp() {
        RoomMainActivity room = enter(AppDriver.login("13800000004", "123456"));
        // No sharing app is installed on the test device, so the toast appears; the link is still
        // built and is read from the share action's private web field.
        menu(room, R.id.fx_layout);
        AppDriver.waitForToast("未检测到手机中有相应的分享应用，请登录后在分享");
        UMWeb web = ReflectionHelpers.getField(room.mShareAction, "web");
        // The link is the share_url resource followed by the class room page with roomId=2001 and
        // openStyle=1.
        assertEquals(room.getString(R.string.share_url) + "/PcWeb/classRoom.html?roomId=2001&openStyle=1", web.url);
        assertEquals("这里有好多认识的同学、朋友一起在互动有趣的学习，快来加入吧!", web.description);
        // the top bar's 分享 takes the same way
        ShadowToast.reset();
        // The top bar's share entry is the second child of room_menu's parent; the toast shadow
        // was reset just before so the wait below needs a new toast, not the earlier one.
        assertTrue(((ViewGroup) room.findViewById(R.id.room_menu).getParent()).getChildAt(1).performClick());
        AppDriver.waitForToast("未检测到手机中有相应的分享应用，请登录后在分享");
    }

    @Test
    public void announcementsShowAndANewOneArrivesLive() throws Exception {
        RoomMainActivity room = enter(AppDriver.login("13800000004", "123456"));
        View menu = room.pop.getContentView();
        // The menu shows the latest announcement's title after a fixed prefix.
        assertEquals("班级公告：本周作业", text(menu, R.id.class_announcement_text));
        // A typeId 62 message carries the new announcement's title and content; the menu label
        // switches to the new title while in the room.
        publish("2001", "1001", new JSONObject().put("typeId", "62").put("title", "明天停课").put("content", "老师出差")
                .put("roomId", "2001").put("sendUserId", 1001).put("msgSendTime", "2024-05-06 10:11:12"));
        AppDriver.waitFor(() -> text(menu, R.id.class_announcement_text).equals("班级公告：明天停课"));
        menu(room, R.id.class_announcement_text);
        pause(200);
        // The dialog is found by the fragment tag classAnnouncement; its texts are flattened so
        // the new title must come before the old one and the old one's content must still show.
        DialogFragment dialog = (DialogFragment) room.getFragmentManager().findFragmentByTag("classAnnouncement");
        String shown = allText(dialog.getView());
        assertTrue(shown, shown.indexOf("明天停课") >= 0 && shown.indexOf("明天停课") < shown.indexOf("本周作业"));
        assertTrue(shown.contains("完成练习册第三页"));
    }

    static String allText(View view) {
        // Depth-first: each TextView, subclasses such as Button included, is a leaf giving its
        // text and a newline; groups join their children in order; any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Taps a row of the user list; returns the row with its options. */
    static View row(RoomMainActivity room, String globalId) {
        ListView list = room.findViewById(R.id.yhLv);
        for (int i = 0; i < room.yhList.size(); i++) {
            if (globalId.equals(room.yhList.get(i).get("globalId"))) {
                // Builds a fresh row through the adapter with no convertView instead of reading
                // the on-screen child, then clicks it as item i; the options panel must show on
                // the returned row.
                View row = list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, i);
                assertEquals(View.VISIBLE, row.findViewById(R.id.options).getVisibility());
                return row;
            }
        }
        throw new AssertionError(globalId);
    }

    /** Whether the server keeps this user of room 2001 muted. */
    static boolean muted(String globalId) throws Exception {
        // Reads the room's online users and returns the user's sendFlag, true while the server
        // keeps the user muted; a user not online fails the test.
        org.json.JSONArray users = new org.json.JSONArray(api("/bss/service/room/findRoomOnlineUser?roomId=2001"));
        for (int i = 0; i < users.length(); i++) {
            if (globalId.equals(users.getJSONObject(i).getString("globalId"))) {
                return users.getJSONObject(i).getBoolean("sendFlag");
            }
        }
        throw new AssertionError(globalId + " not online");
    }

    @Test
    public void teacherManagesThePeopleInTheRoom() throws Exception {
        // Student 1004 and assistant 1002 join both on the server and in media, so with the
        // teacher the list holds three users.
        api("/bss/service/room/userJoinRoom?roomId=2001&globalId=1004");
        api("/bss/service/room/userJoinRoom?roomId=2001&globalId=1002");
        RoomClient student = new RoomClient(1004, 2001, 3).join();
        new RoomClient(1002, 2001, 3).join();
        RoomMainActivity room = enter(AppDriver.login("13800000001", "123456"));
        AppDriver.waitFor(() -> room.yhList.size() == 3);
        // mute and unmute a student
        View row = row(room, "1004");
        assertEquals("禁止发言", text(row, R.id.addProhibition));
        assertTrue(row.findViewById(R.id.addProhibition).performClick());
        // The toast ends with Y when muting and N when unmuting; muted reads the server each time
        // to confirm.
        assertEquals("操作成功Y", AppDriver.latestToast());
        assertTrue(muted("1004"));
        // Index 2 of yhList is the student here; its entry picks up sendFlag "true".
        AppDriver.waitFor(() -> "true".equals(room.yhList.get(2).get("sendFlag")));
        row = row(room, "1004");
        assertEquals("解除禁言", text(row, R.id.addProhibition));
        assertTrue(row.findViewById(R.id.addProhibition).performClick());
        assertEquals("操作成功N", AppDriver.latestToast());
        assertFalse(muted("1004"));
        // a medal for the student
        assertTrue(row.findViewById(R.id.addMedal).performClick());
        LinearLayout medals = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.medal_list);
        // The medal dialog offers three medals; the first one shows up as the student's xz1.
        assertEquals(3, medals.getChildCount());
        assertTrue(medals.getChildAt(0).performClick());
        assertEquals("奖励成功", AppDriver.latestToast());
        AppDriver.waitFor(() -> "积极发言".equals(room.yhList.get(2).get("xz1")));
        // the assistant can be neither muted nor blacklisted, and gets no medal
        row = row(room, "1002");
        // For the assistant, blacklist and medal are hidden, muting is refused with a toast, and
        // the server keeps the assistant unmuted.
        assertEquals(View.GONE, row.findViewById(R.id.addBlacklist).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.addMedal).getVisibility());
        assertTrue(row.findViewById(R.id.addProhibition).performClick());
        assertEquals("被操作用户为老师或助教，无法继续操作", AppDriver.latestToast());
        assertFalse(muted("1002"));
        // batch: mute all mutes the student only; unmute all; a second tap within two seconds waits
        room.mYhAllSelect.setChecked(true);
        // With all selected, mute all changes only the student; teacher 1001 and assistant 1002
        // stay unmuted.
        assertTrue(room.mYhjy.performClick());
        assertTrue(muted("1004"));
        assertFalse(muted("1002") || muted("1001"));
        assertTrue(room.mYhhffy.performClick());
        // Unmute all right after the batch mute is refused as too frequent; the main looper is
        // then idled 2.1 s, past the two-second window, before the tap is repeated.
        assertEquals("请不要频繁操作", AppDriver.latestToast());
        AppDriver.waitFor(() -> "true".equals(room.yhList.get(2).get("sendFlag")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(room.mYhhffy.performClick());
        assertFalse(muted("1004"));
        // all cameras need the class; then on and off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(room.mYhSxtG.performClick());
        // Batch camera control is refused until the class starts, which the wait on
        // statusCallback.isStartClass confirms after tapping startSk.
        assertEquals("请先点击开始上课", AppDriver.latestToast());
        AppDriver.tap(room, R.id.startSk);
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(room.mYhSxtG.performClick());
        // Camera on sends the student a "2 1004" video callback and sets sxtF to "1"; camera off
        // sends "3 1004" video; microphone on sends "2 1004" audio. Each batch tap comes 2.1 s
        // after the last.
        AppDriver.waitFor(() -> student.received("callback").contains("2 1004 " + MediaType.COMMON_VIDEO)
                && "1".equals(room.yhList.get(2).get("sxtF")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(room.mYhSxt.performClick());
        AppDriver.waitFor(() -> student.received("callback").contains("3 1004 " + MediaType.COMMON_VIDEO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(room.mYhMkfG.performClick());
        AppDriver.waitFor(() -> student.received("callback").contains("2 1004 " + MediaType.COMMON_AUDIO));
        // the blacklist puts the student out of the room
        row = row(room, "1004");
        // Blacklisting the student makes the server answer a later join with the removal message.
        assertTrue(row.findViewById(R.id.addBlacklist).performClick());
        assertEquals("操作成功", AppDriver.latestToast());
        assertTrue(api("/bss/service/room/userJoinRoom?roomId=2001&globalId=1004").contains("您已被移出该课堂"));
    }

    @Test
    public void theQuestionDrawerOpensForAStudentAndAsksAnAuditorToBuy() {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        RoomMainActivity room = enter(home);
        menu(room, R.id.dyLayout);
        // For a student of the room the Q&A entry opens the right drawer.
        assertEquals(View.VISIBLE, room.findViewById(R.id.id_drawer_right).getVisibility());
        room.finish();
        // in a public room the student of another class only listens in
        UserFootPrintData data = new UserFootPrintData();
        data.roomId = "2002";
        Intent intent = new Intent(AppDriver.app(), RoomMainActivity.class).putExtra("roomId", "2002")
                .putExtra("userId", "1004").putExtra("openSource", "").putExtra("UserFootPrintData", data);
        RoomMainActivity auditor = joined(AppDriver.start(intent));
        AppDriver.waitFor(() -> "4".equals(auditor.roleId));
        // Clearing earlier started activities makes the next one read the one the tap starts.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        menu(auditor, R.id.dyLayout);
        // For that role the drawer is not opened; a toast shows and PayActivity starts for room
        // 2002.
        assertEquals("答疑区功能需要购买后才能解锁", AppDriver.latestToast());
        Intent pay = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2002", pay.getStringExtra("roomId"));
    }
}
