/*
 * Each test starts from a reset stub server, drives real activities through AppDriver by typing,
 * tapping and waiting for toasts or the next started activity, and checks the userinfo
 * preferences, the saved-accounts table and which screen opens. Helpers find views by their
 * visible text, fetch SMS codes from the server, and stand in for a second device by posting a
 * login over HTTP. After each test AppDriver.settle ends what the test left running.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.alading.activity.AgreementActivity;
import com.easemob.alading.activity.BackPwdOne;
import com.easemob.alading.activity.BackPwdTwo;
import com.easemob.alading.activity.LoginActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RegisteredActivity;
import com.easemob.alading.activity.SystemActivity;
import com.easemob.alading.activity.ZhglActivity;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.model.data.UserInfoData;
import com.easemob.alading.sql.DBHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StubServer;

/** The account and the session: auto-login, registration, password recovery, forced logout, saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void freshServer() {
        StubServer.start();
        // start also runs in AppDriver.launch; reset puts the server back to its first users, so
        // the password changed in aRecoveredPasswordReplacesTheOldOne does not reach later tests
        // that log in with 123456.
        StubServer.reset();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * The app's session preferences; the tests read globalId, ticketId, phone and nickName from
     * them.
     */
    private static SharedPreferences user() {
        return AppDriver.app().getSharedPreferences("userinfo", 0);
    }

    /**
     * Depth-first search over the view tree for a TextView, buttons included, whose whole text
     * equals text; returns the first match in child order, or null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapText(Activity activity, String text) {
        // performClick is true only when a click listener ran, so a label with nothing behind it
        // fails the test.
        assertTrue(withText(activity.getWindow().getDecorView(), text).performClick());
    }

    private static void settle(long millis) {
        // Waits a fixed real time while the main looper runs, giving the app room to act before a
        // test asserts it started nothing; distinct from the @After settle() by its parameter.
        long end = System.currentTimeMillis() + millis;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void toastShows(String text) {
        AppDriver.waitForToast(text);
        // Clearing the shadow's toasts keeps a later waitForToast or latestToast from matching
        // this one.
        ShadowToast.reset();
    }

    /** Slides to the end, asks for a code and returns the one the server sent. */
    private static String askCode(Activity activity, String phone) {
        AppDriver.type(activity, R.id.phone, phone);
        SeekBar slider = (SeekBar) activity.findViewById(R.id.sb_seekBar);
        slider.setProgress(slider.getMax());
        tapText(activity, "获取验证码");
        toastShows("发送成功");
        // The server keeps the code it sent; no SMS is read.
        return StubServer.smsCode(phone);
    }

    @Test
    public void autoLoginWithTheStoredTicketOpensHome() {
        AppDriver.login("13800000004", "123456");
        // AppDriver.login left a ticket in userinfo, so launching again reaches MainActivity2
        // without the form; phone 13800000004 is user 1004.
        AppDriver.launch();
        MainActivity2 home = AppDriver.next();
        assertEquals("1004", home.getSharedPreferences("userinfo", 0).getString("globalId", ""));
    }

    @Test
    public void withTheSwitchOffTheAppStaysOnTheLoginScreen() {
        LoginActivity login = AppDriver.launch();
        View button = login.findViewById(R.id.passwd_remeber);
        // The remember switch is turned off with a touch down and up at one point, as a finger
        // would, rather than performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        logIn(login, "13800000004");
        login = AppDriver.launch();
        // After the second launch nothing may start within a second and the status line stays
        // empty: the app waits on the login form.
        settle(1000);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals("", ((TextView) login.findViewById(R.id.login_defeat)).getText().toString());
    }

    /** The rest of the form: code, nickname, password twice, a city from the picker, school, class, agreement. */
    private static void fillInAndSubmit(RegisteredActivity register, String code) {
        AppDriver.type(register, R.id.phoneCode, code);
        AppDriver.type(register, R.id.nickname, "新同学");
        AppDriver.type(register, R.id.pwd, "abc123");
        AppDriver.type(register, R.id.repwd, "abc123");
        AppDriver.tap(register, R.id.register_city);
        // The city picker opens one dialog per level; choosing the first item three times fills
        // the field.
        for (int level = 0; level < 3; level++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        assertFalse(((TextView) register.findViewById(R.id.register_city)).getText().toString().isEmpty());
        AppDriver.type(register, R.id.register_school, "实验小学");
        AppDriver.type(register, R.id.register_class, "二班");
        AppDriver.tap(register, R.id.cb1_textView);
        tapText(register, "下一步");
    }

    @Test
    public void registeringLogsTheNewUserIn() {
        LoginActivity login = AppDriver.launch();
        tapText(login, "注册");
        RegisteredActivity register = AppDriver.next();
        String code = askCode(register, "13900000009");
        fillInAndSubmit(register, code);
        toastShows("注册成功");
        MainActivity2 home = AppDriver.next();
        assertEquals("新同学", home.getSharedPreferences("userinfo", 0).getString("nickName", ""));
        assertEquals("13900000009", user().getString("phone", ""));
        // saved under its globalId, so a later login updates the same saved account
        Cursor saved = DBHelper.getInstance(home).query(DBHelper.USER_NAME_TABLE, xxdd.mUserTable,
                "records_user_globalid=?", new String[]{user().getString("globalId", "")}, null);
        assertEquals(1, saved.getCount());
        saved.close();
    }

    @Test
    public void registrationRefusesAUsedPhoneAndAWrongCode() {
        LoginActivity login = AppDriver.launch();
        tapText(login, "注册");
        RegisteredActivity register = AppDriver.next();
        AppDriver.type(register, R.id.phone, "13800000004");
        SeekBar slider = (SeekBar) register.findViewById(R.id.sb_seekBar);
        slider.setProgress(slider.getMax());
        tapText(register, "获取验证码");
        assertEquals("号码已存在", AppDriver.latestToast());
        String code = askCode(register, "13900000009");
        // A code sure to differ from the real one: 2222 when the server sent 1111, otherwise 1111.
        fillInAndSubmit(register, code.equals("1111") ? "2222" : "1111");
        toastShows("验证码不正确");
        settle(1000);
        // The wrong code keeps the registration form open: no activity starts.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void aRecoveredPasswordReplacesTheOldOne() {
        LoginActivity login = AppDriver.launch();
        AppDriver.tap(login, R.id.tv_forget_pwd);
        BackPwdOne one = AppDriver.next();
        String code = askCode(one, "13800000004");
        AppDriver.type(one, R.id.code, code);
        tapText(one, "下一步");
        BackPwdTwo two = AppDriver.next();
        AppDriver.type(two, R.id.pwd, "654321");
        AppDriver.type(two, R.id.repwd, "654321");
        tapText(two, "确定");
        toastShows("修改成功");
        login = AppDriver.next();
        AppDriver.type(login, R.id.username, "13800000004");
        AppDriver.type(login, R.id.password, "123456");
        AppDriver.tap(login, R.id.button1);
        TextView status = (TextView) login.findViewById(R.id.login_defeat);
        // The old password 123456 is refused with the error on the status line before the new one
        // is tried.
        AppDriver.waitFor(() -> status.getText().toString().equals("用户名或密码错误"));
        AppDriver.type(login, R.id.password, "654321");
        AppDriver.tap(login, R.id.button1);
        MainActivity2 home = AppDriver.next();
        assertEquals("1004", home.getSharedPreferences("userinfo", 0).getString("globalId", ""));
    }

    @Test
    public void recoveryRefusesAnUnknownPhoneAndAWrongCode() {
        LoginActivity login = AppDriver.launch();
        AppDriver.tap(login, R.id.tv_forget_pwd);
        BackPwdOne one = AppDriver.next();
        AppDriver.type(one, R.id.phone, "13900000009");
        tapText(one, "获取验证码");
        assertEquals("号码不存在", AppDriver.latestToast());
        String code = askCode(one, "13800000004");
        AppDriver.type(one, R.id.code, code.equals("1111") ? "2222" : "1111");
        tapText(one, "下一步");
        toastShows("验证码错误");
        // The wrong code keeps the user on the first recovery step.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    /** Another device logs in as 1004 at the server: the user gets a new ticket. */
    private static void otherDeviceLogsIn() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.httpPort()
                    + "/aas/service/user/login").openConnection();
            c.setDoOutput(true);
            // Posts user 1004's phone and password as a form; opening the input stream waits for
            // the reply, so the server has handled the login when this returns, and any IO failure
            // fails the test.
            c.getOutputStream().write("userName=13800000004&userPwd=123456".getBytes("UTF-8"));
            c.getInputStream().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loginOnAnotherDeviceSendsTheUserBackToLogin() {
        AppDriver.login("13800000004", "123456");
        settle(500);
        // the other device: a login at the server, then its announcement on the public chat
        otherDeviceLogsIn();
        ChatRoom.sendMsg("another device", "100000", "1004");
        assertNotNull(AppDriver.<LoginActivity>next());
        AppDriver.waitForToast("您的账号已在其他设备上登录，如有异常，请及时修改密码");
        assertEquals("", user().getString("globalId", ""));
    }

    @Test
    public void anInvalidTicketSendsTheUserBackToLogin() {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        // a login elsewhere gives the user a new ticket; the app finds out when it opens the drawer
        otherDeviceLogsIn();
        AppDriver.tap(home, R.id.main_title_user_image);
        // the drawer slides open as frames are drawn
        View root = home.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Each poll draws the window, which moves the drawer on; the loop ends once the app,
        // finding its old ticket refused, has cleared ticketId.
        AppDriver.waitFor(() -> {
            root.draw(new Canvas(frame));
            return user().getString("ticketId", "").isEmpty();
        });
        AppDriver.next();
        AppDriver.waitForToast("您的账号已在其他设备上登录，如有异常，请及时修改密码");
        assertEquals("", user().getString("ticketId", ""));
    }

    private static LoginActivity logOut(MainActivity2 home) {
        AppDriver.tap(home, R.id.drawer_child_exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The logout confirmation: its OK button must have a listener.
        assertTrue(dialog.getWindow().findViewById(R.id.btn_ok).performClick());
        return AppDriver.next();
    }

    private static MainActivity2 logIn(LoginActivity login, String phone) {
        AppDriver.type(login, R.id.username, phone);
        AppDriver.type(login, R.id.password, "123456");
        AppDriver.tap(login, R.id.button1);
        return AppDriver.next();
    }

    /**
     * Adapter position of the first saved account whose nickname matches, or -1 when none does;
     * items are UserInfoData.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((UserInfoData) list.getAdapter().getItem(i)).getNickName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void logOutThenSwitchRemoveAndAddSavedAccounts() {
        // Logging out clears globalId; logging in as three users in turn leaves each in the saved
        // list, with 13800000004 current.
        LoginActivity login = logOut(AppDriver.login("13800000005", "123456"));
        assertEquals("", user().getString("globalId", ""));
        login = logOut(logIn(login, "13800000003"));
        MainActivity2 home = logIn(login, "13800000004");
        AppDriver.tap(home, R.id.drawer_child_system);
        SystemActivity system = AppDriver.next();
        AppDriver.tap(system, R.id.zhgl);
        ZhglActivity accounts = AppDriver.next();
        ListView list = accounts.lv;
        int saved = list.getAdapter().getCount();
        int current = row(list, "张小明");
        // Long-pressing the current account is refused: the listener returns false and shows a
        // toast.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, current, current));
        assertEquals("当前正在登陆的账号无法删除！！", AppDriver.latestToast());
        int other = row(list, "刘同学");
        // Another account's long press is consumed and asks for confirmation; after OK its row is
        // gone and the count drops by one.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, other, other));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getWindow().findViewById(R.id.btn_ok).performClick());
        assertEquals(-1, row(list, "刘同学"));
        assertEquals(saved - 1, list.getAdapter().getCount());
        int parent = row(list, "张家长");
        // Tapping a saved account switches to it without the login form; the new home carries
        // globalId 1003.
        list.performItemClick(null, parent, parent);
        home = AppDriver.next();
        assertEquals("1003", home.getSharedPreferences("userinfo", 0).getString("globalId", ""));
        // Adding an account opens the login form, and no further activity starts within half a
        // second.
        AppDriver.tap(accounts, R.id.set_add_user);
        login = AppDriver.next();
        settle(500);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void weChatAndQqLoginShowTheFailureWithoutTheApps() {
        LoginActivity login = AppDriver.launch();
        // Robolectric's device has neither WeChat nor QQ installed, so each button ends in its
        // failure toast and no activity starts.
        tapText(login, "微信登录");
        toastShows("授权失败");
        tapText(login, "QQ登录");
        toastShows("登录失败");
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void agreementOpensFromLoginAndRegistration() {
        LoginActivity login = AppDriver.launch();
        tapText(login, "用户协议");
        AgreementActivity agreement = AppDriver.next();
        assertTrue(((TextView) agreement.findViewById(R.id.txt)).getText().toString().contains("账号"));
        tapText(login, "注册");
        RegisteredActivity register = AppDriver.next();
        tapText(register, "协议");
        assertNotNull(AppDriver.<AgreementActivity>next());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesHome() {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        // Back on a device ends in the activity's finish(); Robolectric's Back would skip it
        home.finish();
        // The first call only warns and leaves the activity running.
        assertEquals("再按一次确认退出！！", AppDriver.latestToast());
        // 2.1 s on the looper clock is past the two-second window, so the next call counts as a
        // first press again and only warns; the third, right after, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.finish();
        assertFalse(home.isFinishing());
        home.finish();
        assertTrue(home.isFinishing());
    }
}
