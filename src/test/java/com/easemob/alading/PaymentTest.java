/*
 * Drives the app's payment and courseware screens under Robolectric against a stub server that is
 * started and reset before each test, so every test begins from the same seeded users, balances
 * and rooms. Each test logs in through AppDriver and taps or types into the real activities. It
 * then checks three things: the toast, the balance the server reports, and the balance cached in
 * the "userinfo" preferences. WeChat payments are simulated in two steps. First the SDK callback
 * is replayed into WXPayEntryActivity. Then the server row is marked paid, because the app only
 * credits a payment after the server shows it paid.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.MyRoomActivity;
import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RechargeActivity;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.data.UserData;
import com.easemob.alading.fragment.CourwarePayFragment;
import com.easemob.alading.glsurface.GPUrgbRenderer;
import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.imp.MediaPlayUnit;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.updownfile.UpLoadController;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.FormatTime;
import com.easemob.alading.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.media.NativeBridge;
import standin.server.StubServer;

/** Top-ups, paying for classes and courseware, and playing courseware, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Start comes before reset so reset acts on a running server; the reset is what lets tests
     * rely on fixed starting balances such as 50 and 500.
     */
    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        // Runs after every test, including failed ones, so that no pending work carries into the
        // next test.
        AppDriver.settle();
    }

    /** The balance the server holds for the logged-in user, asked the way the app asks it. */
    private static double serverMoney(Activity activity, String field) throws Exception {
        // The ticket id saved at login is read back with an empty default, then passed to the same
        // user lookup the app uses.
        String ticket = activity.getSharedPreferences("userinfo", 0).getString("ticketId", "");
        // The lookup's "body" entry holds a JSON string, so it is parsed a second time before the
        // numeric field is read.
        return new JSONObject(UserData.findUserByTid(ticket, activity).getString("body")).getDouble(field);
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls, String roomId, int experience) {
        // The experience extra selects the trial purchase: with 1 the amount is fixed at one unit
        // and the agency balance button is hidden.
        Intent intent = new Intent(from, cls).putExtra("roomId", roomId).putExtra("experience", experience);
        return AppDriver.start(intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity activity, final int id) {
        // Polls until the view shows any text, which is the sign that the activity's data has
        // arrived from the server.
        AppDriver.waitFor(() -> text(activity, id).length() > 0);
    }

    /** The joined rooms MyRoomActivity lists. */
    private static String myRooms(Activity from) {
        final MyRoomActivity rooms = AppDriver.start(new Intent(from, MyRoomActivity.class));
        // Each row in jrList has a roomName view, and its text is appended followed by ';'. One
        // joined room gives "三年级数学;" and no rooms gives "".
        final LinearLayout list = (LinearLayout) rooms.findViewById(R.id.jrList);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.roomName)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void topUpByWechatOrAlipayPaysNothingAndTheBalanceStays() throws Exception {
        // This user starts with a balance of 50, as the final assertions check.
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        RechargeActivity recharge = AppDriver.start(new Intent(home, RechargeActivity.class));
        assertEquals("13800000004", text(recharge, R.id.account));
        AppDriver.tap(recharge, R.id.je50);
        assertEquals("50", text(recharge, R.id.xdNum));
        // No WeChat package is registered at this point, so proceeding with the default method is
        // expected to show the download prompt and start no payment.
        recharge.next(null);
        assertEquals("请下载微信应用", AppDriver.latestToast());

        AppDriver.tap(recharge, R.id.zfbBtn);
        recharge.next(null);
        AppDriver.waitForToast("支付失败,若有疑议，请联系客服人员");
        // A failed payment must leave the screen open and change the balance neither locally nor
        // on the server.
        assertFalse(recharge.isFinishing());
        assertEquals(50.0, Double.parseDouble(recharge.getSharedPreferences("userinfo", 0).getString("money", "")), 0);
        assertEquals(50.0, serverMoney(recharge, "money"), 0);
    }

    /** WeChat installed on the phone, as the package manager sees it. */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // Registers the package with the shadow package manager so that the app's installed check
        // passes. Without this, payment stops at the download toast seen in the first test.
        shadowOf(AppDriver.app().getPackageManager()).installPackage(wechat);
    }

    /** Marks an order or recharge of the stub server paid, as the payment's confirmation would. */
    private static void serverConfirmsPayment(String table, String id) {
        // Sets status 1 on the stub server's row in place, standing in for the external
        // confirmation the app polls for.
        AppDriver.serverRow(table, id).addProperty("status", 1);
    }

    /** WeChat hands back a payment's result with the tag the app gave it: it starts the app's WXPayEntryActivity. */
    private static void wechatReturnsPayment(String tag) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extData = tag;
        // The response is serialized into extras the same way the SDK does, and the token entry is
        // added alongside it before the message is sent to the app's own entry activity.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppDriver.app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "pay";
        args.bundle = extras;
        assertTrue(MMessageActV2.send(AppDriver.app(), args));
        // WXPayEntryActivity is expected to handle the result and finish immediately, returning
        // control to the paying screen.
        assertTrue(AppDriver.next().isFinishing());
    }

    @Test
    public void wechatTopUpCreditsTheBalanceOnlyOnceTheServerHasItPaid() throws Exception {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        installWechat();
        RechargeActivity recharge = AppDriver.start(new Intent(home, RechargeActivity.class));
        AppDriver.tap(recharge, R.id.je10);
        // The order id is a static field, so it would still hold a value from an earlier test.
        // Clearing it first means the wait below only passes once this top-up has created a new
        // order.
        ReflectionHelpers.setStaticField(RechargeActivity.class, "mNowOrderId", "");
        recharge.next(null);
        AppDriver.waitFor(() -> !ReflectionHelpers.<String>getStaticField(RechargeActivity.class, "mNowOrderId").isEmpty());

        wechatReturnsPayment("");
        // The callback by itself must not credit anything: the screen stays open and the cached
        // balance is still 50.
        assertFalse(recharge.isFinishing());
        assertEquals("50", recharge.getSharedPreferences("userinfo", 0).getString("money", ""));

        // the server records the payment a moment after WeChat's callback; the app's queries go on until then
        serverConfirmsPayment("recharges", ReflectionHelpers.getStaticField(RechargeActivity.class, "mNowOrderId"));
        AppDriver.waitForToast("支付成功");
        AppDriver.waitFor(recharge::isFinishing);
        // Worked example: 50 plus the 10 chosen with je10 gives 60. The value is stored as the
        // server's double text "60.0", not the entered "50".
        assertEquals("60.0", recharge.getSharedPreferences("userinfo", 0).getString("money", ""));
    }

    @Test
    public void renewAClassWithTheBalance() throws Exception {
        final MainActivity2 home = AppDriver.login("13800000004", "123456");
        AppDriver.waitFor(() -> {
            ListView classes = (ListView) home.findViewById(R.id.myclass_lv);
            return classes != null && classes.getAdapter() != null && classes.getAdapter().getCount() > 0;
        });
        ListView classes = (ListView) home.findViewById(R.id.myclass_lv);
        // Builds the first row straight from the adapter, since a ListView under Robolectric may
        // not have laid out its child views.
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("续费", ((TextView) row.findViewById(R.id.myclass_renew)).getText().toString());
        assertTrue(row.findViewById(R.id.myclass_renew).performClick());
        PayActivity pay = AppDriver.next();
        waitForText(pay, R.id.roomName);
        assertEquals("三年级数学", text(pay, R.id.roomName));
        // This text is the unit price. Further down, the payable amount is shown as price times
        // the number of units.
        assertEquals("30.0", text(pay, R.id.money));

        AppDriver.type(pay, R.id.number, "");
        AppDriver.tap(pay, R.id.yeBtn);
        // An empty count is rejected before any balance check is made.
        assertEquals("输入数据有误，请重新输入", AppDriver.latestToast());
        AppDriver.type(pay, R.id.number, "2");
        // Worked example: 2 units × 30.0 = 60, which exceeds the balance of 50, so the next tap is
        // refused.
        assertEquals("60", text(pay, R.id.payMoney));
        AppDriver.tap(pay, R.id.yeBtn);
        assertEquals("余额不足", AppDriver.latestToast());

        AppDriver.type(pay, R.id.number, "1");
        AppDriver.tap(pay, R.id.yeBtn);
        pay.next(null);
        assertEquals("购买完成", AppDriver.latestToast());
        assertTrue(pay.isFinishing());
        // With 1 unit, 50 − 30 = 20. The server and the cached preferences must agree on this
        // value.
        assertEquals(20.0, serverMoney(pay, "money"), 0);
        assertEquals("20.0", pay.getSharedPreferences("userinfo", 0).getString("money", ""));
        assertEquals("三年级数学;", myRooms(home));
    }

    @Test
    public void payForAClassByWechatOrAlipayLeavesItUnpaid() throws Exception {
        MainActivity2 home = AppDriver.login("13800000003", "123456");
        PayActivity pay = open(home, PayActivity.class, "2003", 0);
        waitForText(pay, R.id.money);
        pay.next(null);
        // As with the top-up, no WeChat package is registered, so only the download toast appears.
        assertEquals("请下载微信应用", AppDriver.latestToast());
        AppDriver.tap(pay, R.id.zfbBtn);
        pay.next(null);
        AppDriver.waitForToast("支付失败,若有疑议，请联系客服人员");
        // No activity may be started: the room screen opens only after a confirmed payment.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(500.0, serverMoney(pay, "money"), 0);
        // The user joined no room, so the joined list is empty.
        assertEquals("", myRooms(home));
    }

    @Test
    public void wechatPaymentForAClassOpensTheRoomOnceTheServerHasItPaid() throws Exception {
        MainActivity2 home = AppDriver.login("13800000003", "123456");
        installWechat();
        PayActivity pay = open(home, PayActivity.class, "2003", 0);
        waitForText(pay, R.id.money);
        pay.next(null);
        wechatReturnsPayment("pay");
        // The paying screen waits after the callback, just as the top-up does, until the server
        // reports the order as paid.
        assertFalse(pay.isFinishing());
        // recorded by the server after the callback, as in the top-up
        serverConfirmsPayment("orders", ReflectionHelpers.getStaticField(PayActivity.class, "mNowOrderId"));
        AppDriver.waitForToast("支付成功");
        AppDriver.waitFor(pay::isFinishing);
        // On success, the room's info screen is opened for the same roomId that was paid for.
        Intent room = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2003", room.getStringExtra("roomId"));
    }

    @Test
    public void agentPaysWithTheAgencyBalanceAndJoins() throws Exception {
        MainActivity2 home = AppDriver.login("13800000007", "123456");
        PayActivity pay = open(home, PayActivity.class, "2001", 0);
        waitForText(pay, R.id.money);
        // Agents see their agency balance of 100 on dlyeBtn, and the purchase is taken from that
        // balance instead of the ordinary one.
        assertEquals("代理余额\n100", text(pay, R.id.dlyeBtn));
        AppDriver.tap(pay, R.id.dlyeBtn);
        AppDriver.type(pay, R.id.number, "2");
        pay.next(null);
        assertEquals("购买完成", AppDriver.latestToast());
        // Two units cost 60 here: 100 − 60 = 40. Only the agency field is checked against this.
        assertEquals(40.0, serverMoney(pay, "agencyMoney"), 0);
        assertEquals(40.0, Double.parseDouble(pay.getSharedPreferences("userinfo", 0).getString("agencyMoney", "")), 0);
        assertEquals("三年级数学;", myRooms(home));
    }

    @Test
    public void twoMonthsFromTheBalanceAreTakenOnceFromTheStoredBalance() throws Exception {
        MainActivity2 home = AppDriver.login("13800000003", "123456");
        PayActivity pay = open(home, PayActivity.class, "2003", 0);
        waitForText(pay, R.id.money);
        AppDriver.type(pay, R.id.number, "2");
        // Room 2003 costs 50 per unit, so 2 units show 100.
        assertEquals("100", text(pay, R.id.payMoney));
        AppDriver.tap(pay, R.id.yeBtn);
        pay.next(null);
        assertEquals("购买完成", AppDriver.latestToast());
        // Worked example: 500 − 100 = 400. The amount is deducted once in total, not once per
        // unit.
        assertEquals(400.0, serverMoney(pay, "money"), 0);
        assertEquals(400.0, Double.parseDouble(pay.getSharedPreferences("userinfo", 0).getString("money", "")), 0);
    }

    @Test
    public void theTrialBuysOneUnitAndOthersGetNoAgencyBalance() throws Exception {
        MainActivity2 home = AppDriver.login("13800000003", "123456");
        PayActivity pay = open(home, PayActivity.class, "2003", 1);
        waitForText(pay, R.id.money);
        // With experience 1, the agency option is hidden and the count is locked.
        assertEquals(View.GONE, pay.findViewById(R.id.dlyeBtn).getVisibility());
        assertEquals("1", text(pay, R.id.payMoney));
        assertFalse(pay.findViewById(R.id.number).isEnabled());
        AppDriver.tap(pay, R.id.yeBtn);
        pay.next(null);
        assertEquals("购买完成", AppDriver.latestToast());
        // The trial is charged its fixed amount of 1: 500 − 1 = 499. The room appears under the
        // name the trial belongs to.
        assertEquals(499.0, serverMoney(pay, "money"), 0);
        assertEquals("作文私教课;", myRooms(home));
    }

    /** Opens the courseware of that name from the home screen's courseware tab. */
    private static CoursewarePlayActivity openCourseware(final MainActivity2 home, String name) {
        AppDriver.tap(home, R.id.main_viewpage_tab2);
        // The courseware tab loads its list asynchronously, so the test waits for a populated
        // adapter before searching it.
        AppDriver.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.courware_child_lv);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = (ListView) home.findViewById(R.id.courware_child_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CourwareData) list.getAdapter().getItem(i)).coursewareName)) {
                // The click passes position and id as the same index, and the activity it starts
                // is returned.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return AppDriver.next();
            }
        }
        // The name was not found among the listed courseware.
        throw new AssertionError(name + " not listed");
    }

    private static Object shownFragment(FragmentActivity activity) {
        // Idling the main looper first commits any pending fragment transaction. Without it the
        // lookup could return a stale fragment or null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.courseware_play_fl);
    }

    @Test
    public void buyPaidCoursewareWithTheBalanceThenItPlays() throws Exception {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        // The uploaded file is what the player fetches once the courseware has been bought.
        teacherUploads("abc.mp4", 3);
        CoursewarePlayActivity play = openCourseware(home, "英语字母歌");
        assertTrue(shownFragment(play) instanceof CourwarePayFragment);
        // The pay fragment shows this user's starting balance of 50.
        assertEquals("余额：50", text(play, R.id.courware_pay_yeBtn));
        AppDriver.tap(play, R.id.courware_pay_next);
        assertEquals("购买完成", AppDriver.latestToast());
        final SeekBar seek = play.seekBar;
        AppDriver.waitFor(() -> seek.getProgress() > 0);
        // Buying this courseware deducts 5: 50 − 5 = 45.
        assertEquals(45.0, serverMoney(play, "money"), 0);
        // Playback data is cleared before finish so that the second opening starts from a fresh
        // player.
        play.clearDataForDestroy();
        play.finish();

        MainActivity2 fresh = AppDriver.start(new Intent(AppDriver.app(), MainActivity2.class));
        final CoursewarePlayActivity again = openCourseware(fresh, "英语字母歌");
        // On reopening from a new home screen there is no pay fragment and playback starts at
        // once, so the purchase is remembered across screens.
        assertFalse(shownFragment(again) instanceof CourwarePayFragment);
        AppDriver.waitFor(() -> again.seekBar.getProgress() > 0);
    }

    @Test
    public void tooLittleBalanceKeepsPaidCoursewareLocked() throws Exception {
        // This user's balance is 0, as the server check below confirms, so the purchase is refused
        // and the pay fragment remains.
        MainActivity2 home = AppDriver.login("13800000002", "123456");
        CoursewarePlayActivity play = openCourseware(home, "英语字母歌");
        AppDriver.tap(play, R.id.courware_pay_next);
        assertEquals("余额不足", AppDriver.latestToast());
        assertTrue(shownFragment(play) instanceof CourwarePayFragment);
        assertEquals(0.0, serverMoney(play, "money"), 0);
    }

    /** The teacher puts a courseware file of some seconds on the file server, as the room's upload does. */
    private static void teacherUploads(String name, int seconds) throws Exception {
        File file = new File(AppDriver.app().getCacheDir(), name);
        // The file size scales with the requested number of seconds, using the per-second byte
        // count defined by the native bridge. Its contents are a repeating byte pattern.
        byte[] bytes = new byte[seconds * NativeBridge.COURSEWARE_BYTES_PER_SECOND];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // then reads.
        final boolean[] done = new boolean[1];
        new UpLoadController(1001, 2001, StubServer.HOST, StubServer.httpPort(), "").creatFileUploadUnit(file.getPath(),
                new UploadCallBack() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The flag is set only on message code 1, and the same value is returned
                        // as the handler's result.
                        return done[0] = msg.what == 1;
                    }
                }, Message.obtain());
        AppDriver.waitFor(() -> done[0]);
    }

    @Test
    public void playCoursewareFetchedFromTheFileServer() throws Exception {
        MainActivity2 first = AppDriver.login("13800000004", "123456");
        teacherUploads("fraction.pdf", 10);
        long tick = NativeBridge.tickMillis;
        // The previous value is saved here and restored in the finally block, so later tests get
        // the original tick even if an assertion fails.
        NativeBridge.tickMillis = 200;
        try {
            final CoursewarePlayActivity play = openCourseware(first, "分数的认识");
            final SeekBar seek = play.seekBar;
            AppDriver.waitFor(() -> seek.getProgress() >= 20);
            assertTrue(new File(play.fileName).isFile());
            // The test expects the fetched copy to be stored under a folder named 1001, the same
            // number passed to the upload.
            assertTrue(play.fileName.startsWith(FileUtils.SDPATH + "1001/"));
            assertNull(shownFragment(play));
            // The renderer is a private field, so reflection is used to confirm that at least one
            // frame was drawn.
            Field field = MediaPlayUnit.class.getDeclaredField("renderer");
            field.setAccessible(true);
            assertNotNull(((GPUrgbRenderer) field.get(CoursewarePlayActivity.mediaPlayUnit)).getFrame());
            // The total time shown must be the 10 seconds that were uploaded.
            assertTrue(text(play, R.id.progressTxt).endsWith("/" + FormatTime.secToTime(10)));

            AppDriver.tap(play, R.id.play_btn);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int paused = seek.getProgress();
            // A real sleep gives background playback time to run. Idling the main looper
            // afterwards delivers any queued progress updates, so an unchanged value shows the
            // pause held.
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(paused, seek.getProgress());
            AppDriver.tap(play, R.id.play_btn);
            AppDriver.waitFor(() -> seek.getProgress() > paused);

            // Dragging is simulated through the bar's own listener: start tracking, set 80, stop
            // tracking. This follows the path a user's seek would take.
            SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(seek);
            seek.setProgress(80);
            drag.onStopTrackingTouch(seek);
            AppDriver.waitFor(() -> seek.getProgress() == 100);
            // After reaching the end, the play button is tagged "reload".
            assertEquals("reload", play.playBtn.getTag());
            play.clearDataForDestroy();
            play.finish();
        } finally {
            NativeBridge.tickMillis = tick;
        }
        MainActivity2 home = AppDriver.start(new Intent(AppDriver.app(), MainActivity2.class));
        AppDriver.tap(home, R.id.main_viewpage_tab2);
        AppDriver.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.courware_child_lv);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = (ListView) home.findViewById(R.id.courware_child_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CourwareData data = (CourwareData) list.getAdapter().getItem(i);
            // Only the courseware that was played may have a play count of 1, and every other item
            // must have 0. The name is used as the failure message so a failure shows which item
            // was wrong.
            assertEquals(data.coursewareName, "分数的认识".equals(data.coursewareName) ? 1 : 0, data.playCount);
        }
    }
}
