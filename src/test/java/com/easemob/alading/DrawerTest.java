/*
 * Exercises the home screen's side drawer and the account screens its menu opens under
 * Robolectric, against a stub server that is started and reset before every test. home logs in,
 * opens the drawer and waits for its menu adapter to fill; screen then clicks a menu entry found
 * by its label and returns the next started activity. Tests check the screens, the userinfo shared
 * preferences and, through post, what the server stored after the app's requests. Helpers fake the
 * gestures the tests need: dragging a seek bar to its end, raw touch events on toggles, and
 * setting the month dialog's number pickers.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.model.data.MainChildItemData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StubServer;

/** The side drawer and the account screens it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Reset follows start so changes from an earlier test are discarded.
     */
    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        // Runs after every test, including a failed one.
        AppDriver.settle();
    }

    /**
     * The student's drawer shows the profile and a five-entry menu whose first item is the
     * balance, and it has no orders entry.
     */
    @Test
    public void drawerShowsTheUsersProfileAndTheChildMenu() {
        MainActivity2 home = home("13800000004");
        assertEquals("张小明", text(home, R.id.drawer_child_userName));
        assertEquals("1级", text(home, R.id.drawer_child_level));
        assertEquals("星光学校", text(home, R.id.drawer_child_role));
        ListView menu = (ListView) home.findViewById(R.id.drawer_child_lv);
        MainChildItemData balance = (MainChildItemData) menu.getAdapter().getItem(0);
        assertEquals("余额 50.0", balance.itemName + " " + balance.itemMoney);
        assertEquals(5, menu.getAdapter().getCount());
        // position returns -1 when no menu item has that label.
        assertEquals(-1, position(home, "我的订单"));
    }

    /**
     * A saved nickname is shown, stored in preferences and accepted by the server as a login name.
     */
    @Test
    public void nicknameIsChangedOnTheServerAndShown() throws Exception {
        MainActivity2 home = home("13800000004");
        AppDriver.tap(home, R.id.drawer_child_edit);
        AppDriver.type(home, R.id.drawer_child_userNameEdit, "小明2");
        AppDriver.tap(home, R.id.drawer_child_savauserNameBtn);
        waitText(home, R.id.drawer_child_userName, "小明2");
        assertEquals("小明2", home.getSharedPreferences("userinfo", 0).getString("nickName", ""));
        // Logging in with the new nickname returns code 0, which shows the server stored it.
        assertTrue(post("/aas/service/user/login", "userName=小明2&userPwd=123456").contains("\"code\":0"));
    }

    /**
     * Each case types into the same field and must produce its own toast in order; after every
     * refusal the shown name is still the original one.
     */
    @Test
    public void nicknameRulesAreCheckedBeforeAndByTheServer() {
        MainActivity2 home = home("13800000004");
        AppDriver.tap(home, R.id.drawer_child_edit);
        String[][] cases = {{" ", "请输入昵称，不得有空格"}, {"一二三四五六七八九十1", "昵称最长10个字符"},
                {"ab_c", "用户名称只能包含中英文和数字"}, {"张小明", "新昵称与原昵称相同"}, {"王老师", "该昵称已被使用"}};
        for (String[] c : cases) {
            AppDriver.type(home, R.id.drawer_child_userNameEdit, c[0]);
            AppDriver.tap(home, R.id.drawer_child_savauserNameBtn);
            AppDriver.waitForToast(c[1]);
        }
        assertEquals("张小明", text(home, R.id.drawer_child_userName));
    }

    /**
     * The camera thumbnail is uploaded, its file name is stored in preferences and on the server,
     * and the avatar URL answers 200.
     */
    @Test
    public void avatarFromTheCameraIsUploadedAndSavedOnTheUser() throws Exception {
        MainActivity2 home = home("13800000004");
        openItem(home, "修改头像");
        // Choosing the avatar entry opens a popup whose camera button starts the capture request.
        View camera = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera);
        assertTrue(camera.performClick());
        ShadowActivity.IntentForResult cam = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(cam.intent, Activity.RESULT_OK, photo);
        // The preference is written only once the upload finishes, so its being non-empty marks
        // the end of the round trip.
        AppDriver.waitFor(() -> !home.getSharedPreferences("userinfo", 0).getString("imagePath", "").isEmpty());
        String file = home.getSharedPreferences("userinfo", 0).getString("imagePath", "");
        assertTrue(home.imagepath.endsWith("/upload/" + file));
        assertTrue(post("/aas/service/user/login", "userName=13800000004&userPwd=123456").contains("\"imagePath\":\"" + file + "\""));
        assertEquals(200, ((HttpURLConnection) new URL(home.imagepath).openConnection()).getResponseCode());
    }

    /**
     * Each case fills the three password fields and saves; the last case succeeds, so the screen
     * finishes and the new password works.
     */
    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() {
        Activity aqzx = screen("13800000004", "安全中心");
        String[][] cases = {{"", "x", "x", "原密码不能为空"}, {"654321", "abc1234", "abc1234", "原密码输入错误"},
                {"123456", "123456", "123456", "新旧密码一致，请调整"}, {"123456", "12345", "12345", "密码应是6-15位的中文或数字"},
                {"123456", "abc1234", "abc12345", "两次输入不一致，请验证"}, {"123456", "abc1234", "abc1234", "修改密码成功"}};
        for (String[] c : cases) {
            AppDriver.type(aqzx, R.id.yPwd, c[0]);
            AppDriver.type(aqzx, R.id.newPwd, c[1]);
            AppDriver.type(aqzx, R.id.rePwd, c[2]);
            // The save button is found by its exact label, because it has no id used here.
            assertTrue(byText(aqzx.getWindow().getDecorView(), "保存").performClick());
            AppDriver.waitForToast(c[3]);
        }
        AppDriver.waitFor(aqzx::isFinishing);
        // Only the last, successful case reaches preferences.
        assertEquals("abc1234", aqzx.getSharedPreferences("userinfo", 0).getString("password", ""));
        assertTrue(post("/aas/service/user/login", "userName=13800000004&userPwd=abc1234").contains("\"code\":0"));
    }

    /**
     * Changing the bound phone needs the slider moved to its end and a code for each number; a
     * number already in use is refused before any code is sent.
     */
    @Test
    public void boundPhoneIsChangedWithCodesForBothNumbers() {
        Activity aqzx = screen("13800000004", "安全中心");
        AppDriver.tap(aqzx, R.id.oldPhoneBtn);
        // Without the slider at its end the code request is refused.
        assertEquals("请检查滑块是否移动至最右", AppDriver.latestToast());
        slide(aqzx, R.id.sb_seekBar);
        AppDriver.tap(aqzx, R.id.oldPhoneBtn);
        AppDriver.waitForToast("发送成功");
        AppDriver.type(aqzx, R.id.newPhoneTxt, "13800000001");
        slide(aqzx, R.id.sb_seekBar_1);
        AppDriver.tap(aqzx, R.id.newPhoneBtn);
        // The new number belongs to another seeded account, so it is refused.
        assertEquals("号码已存在", AppDriver.latestToast());
        AppDriver.type(aqzx, R.id.newPhoneTxt, "13900000011");
        AppDriver.tap(aqzx, R.id.newPhoneBtn);
        // The stub server records each code it sends, so the test reads both codes back from it
        // instead of from a message.
        AppDriver.waitFor(() -> StubServer.smsCode("13900000011") != null);
        AppDriver.type(aqzx, R.id.oldCode, StubServer.smsCode("13800000004"));
        AppDriver.type(aqzx, R.id.newCode, StubServer.smsCode("13900000011"));
        assertTrue(byText(aqzx.getWindow().getDecorView(), "修改手机").performClick());
        AppDriver.waitFor(aqzx::isFinishing);
        assertEquals("13900000011", aqzx.getSharedPreferences("userinfo", 0).getString("phone", ""));
        assertTrue(post("/aas/service/user/login", "userName=13900000011&userPwd=123456").contains("\"code\":0"));
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneStartingWith19() {
        // Sets a nickname and password on the account through the server so it can log in by
        // nickname; this account has no phone, so only the new-number steps are needed.
        post("/aas/service/user/editMyBoby", "pId=1003&nickName=小红&pwd=123456");
        Activity aqzx = screen("小红", "安全中心");
        AppDriver.type(aqzx, R.id.newPhoneTxt, "19900000012");
        slide(aqzx, R.id.sb_seekBar_1);
        AppDriver.tap(aqzx, R.id.newPhoneBtn);
        AppDriver.waitFor(() -> StubServer.smsCode("19900000012") != null);
        AppDriver.type(aqzx, R.id.newCode, StubServer.smsCode("19900000012"));
        assertTrue(byText(aqzx.getWindow().getDecorView(), "修改手机").performClick());
        AppDriver.waitFor(aqzx::isFinishing);
        assertEquals("19900000012", aqzx.getSharedPreferences("userinfo", 0).getString("phone", ""));
    }

    /**
     * For a student the class spinner is preselected with the student's class.
     */
    @Test
    public void studyReportShowsTheChildsClassReport() {
        Activity report = screen("13800000004", "学情报告");
        waitRows(report, R.id.xqbg_lv, 1);
        assertEquals("三年级数学", ((Spinner) report.findViewById(R.id.xqbg_type_class)).getSelectedItem());
    }

    /**
     * For a teacher the user spinner lists the room's students, and the first is selected.
     */
    @Test
    public void studyReportOfATeacherListsTheRoomsStudents() {
        Activity teacher = screen("13800000001", "学情报告");
        waitRows(teacher, R.id.xqbg_lv, 1);
        assertEquals("张小明", ((Spinner) teacher.findViewById(R.id.xqbg_type_user)).getSelectedItem());
    }

    /**
     * For a parent the class spinner shows the child's class.
     */
    @Test
    public void studyReportOfAParentShowsTheChildsClasses() {
        Activity parent = screen("13800000003", "学情报告");
        waitRows(parent, R.id.xqbg_lv, 1);
        assertEquals("三年级数学", ((Spinner) parent.findViewById(R.id.xqbg_type_class)).getSelectedItem());
    }

    /**
     * Payment fails and the order stays unpaid; on the third tab, a long press offers a menu whose
     * item 1 deletes one order and item 0 clears the rest.
     */
    @Test
    public void ordersArePaidDeletedAndCleared() throws Exception {
        Activity orders = screen("13800000003", "我的订单");
        waitRows(orders, R.id.wcLv, 1);
        ListView unpaid = (ListView) orders.findViewById(R.id.wcLv);
        View row = unpaid.getAdapter().getView(0, null, unpaid);
        assertTrue(byText(row, "付款").performClick());
        AppDriver.waitForToast("支付失败,若有疑议，请联系客服人员");
        // Status 0 on the server shows the failed payment left the order unpaid.
        assertTrue(post("/mbs/service/order/findById", "id=5001").contains("\"status\":0"));
        ViewGroup tabs = (ViewGroup) orders.findViewById(R.id.segmentControlView_Order);
        assertTrue(tabs.getChildAt(2).performClick());
        ListView done = (ListView) orders.findViewById(R.id.wwcLv);
        waitRows(orders, R.id.wwcLv, 2);
        // The long-click listener is called directly with position 0, which opens the item dialog.
        assertTrue(done.getOnItemLongClickListener().onItemLongClick(done, null, 0, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitRows(orders, R.id.wwcLv, 1);
        assertTrue(done.getOnItemLongClickListener().onItemLongClick(done, null, 0, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.waitFor(() -> orders.findViewById(R.id.wwcnodata).getVisibility() == View.VISIBLE);
        // The server must have no orders of status 1 for this account.
        assertTrue(post("/mbs/service/order/findOrderByStatus", "globalId=1003&status=1").contains("\"rows\":[]"));
    }

    /**
     * Income, spending and top-up tabs each show their seeded bill; choosing last month shows a
     * no-data toast, a zero total and an empty list.
     */
    @Test
    public void billsOfTheChosenMonth() {
        Activity bills = screen("13800000001", "我的账单");
        waitRows(bills, R.id.srLv, 1);
        assertEquals("购买课堂：三年级数学 30.0", row(bills, R.id.srLv));
        waitText(bills, R.id.sr_tv, "当月总收入：30.0");
        ViewGroup tabs = (ViewGroup) bills.findViewById(R.id.segmentControlView);
        assertTrue(tabs.getChildAt(1).performClick());
        assertEquals("赠送奖杯x1 10.0", row(bills, R.id.xfLv));
        assertTrue(tabs.getChildAt(2).performClick());
        waitRows(bills, R.id.czLv, 1);
        assertEquals("【支付宝】，充值100.0元 100.0", row(bills, R.id.czLv));
        assertTrue(tabs.getChildAt(0).performClick());
        // One month back from today, so no seeded bill falls in it.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        pickMonth(bills, R.id.sr_ed, last);
        AppDriver.waitForToast("暂无数据");
        waitText(bills, R.id.sr_tv, "当月总收入：0.0");
        assertEquals(0, ((ListView) bills.findViewById(R.id.srLv)).getAdapter().getCount());
    }

    /**
     * An empty school is refused; then name, school, grade and city are changed and the server
     * must hold all four.
     */
    @Test
    public void childProfileIsEditedAndSaved() {
        Activity child = screen("13800000003", "我的孩子");
        assertEquals("张小明", text(child, R.id.nickName));
        assertEquals("实验小学", text(child, R.id.register_school));
        AppDriver.type(child, R.id.register_school, "");
        assertTrue(byText(child.getWindow().getDecorView(), "保存").performClick());
        assertEquals("请输入学校！", AppDriver.latestToast());
        AppDriver.type(child, R.id.nickName, "张小华");
        AppDriver.type(child, R.id.register_school, "第二小学");
        ((Spinner) child.findViewById(R.id.gradeSpinner)).setSelection(3);
        String grade = ((Spinner) child.findViewById(R.id.gradeSpinner)).getSelectedItem().toString();
        AppDriver.tap(child, R.id.register_city);
        // The city picker opens a dialog per level, up to three; the latest dialog is saved and
        // reset before its first item is clicked, so a further dialog, if one opens, becomes the
        // latest and the loop ends when none does.
        for (int level = 0; level < 3 && ShadowAlertDialog.getLatestAlertDialog() != null; level++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog.reset();
            shadowOf(dialog).clickOnItem(0);
        }
        String city = text(child, R.id.register_city);
        // The city must differ from the seeded value once the first items are picked.
        assertFalse(city.equals("上海"));
        assertTrue(byText(child.getWindow().getDecorView(), "保存").performClick());
        AppDriver.waitForToast("保存成功");
        String body = post("/aas/service/user/findUserInfoByPid", "pid=1003");
        assertTrue(body, body.contains("\"nickName\":\"张小华\"") && body.contains("\"schoolName\":\"第二小学\"")
                && body.contains("\"grade\":\"" + grade + "\"") && body.contains("\"city\":\"" + city + "\""));
    }

    /**
     * Messages load eight per page with a load-more footer after them; a second load finds nothing
     * more, and deleting one selected message leaves eight here and on the server.
     */
    @Test
    public void messagesLoadEightAPageAndAreDeleted() {
        Activity messages = screen("13800000005", "消息中心");
        ListView list = (ListView) messages.findViewById(R.id.message_lv);
        waitRows(messages, R.id.message_lv, 8);
        // Position 8 is the footer, after the eight message rows.
        View more = list.getAdapter().getView(8, null, list);
        assertEquals("点击加载更多...", ((TextView) more).getText().toString());
        assertTrue(more.performClick());
        waitRows(messages, R.id.message_lv, 9);
        assertTrue(more.performClick());
        AppDriver.waitForToast("没有更多数据了");
        AppDriver.tap(messages, R.id.message_delet);
        // Deleting with nothing checked only shows a toast.
        assertEquals("请选择消息！", AppDriver.latestToast());
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.row_check).performClick();
        AppDriver.tap(messages, R.id.message_delet);
        waitRows(messages, R.id.message_lv, 8);
        // The server is asked for up to 20 rows, so the total reflects all remaining messages.
        AppDriver.waitFor(() -> post("/cds/service/notificationInfo/findNotificationInfo", "globalId=1005&rows=20").contains("\"total\":8"));
    }

    /**
     * Swiping each settings toggle stores it in preferences; the about screen's site link starts a
     * view intent for the vendor's site.
     */
    @Test
    public void settingsPersistAndAboutOpensTheSite() {
        MainActivity2 home = home("13800000004");
        AppDriver.tap(home, R.id.drawer_child_system);
        Activity system = AppDriver.next();
        View audio = system.findViewById(R.id.set_auido_model);
        // A down near the left edge and an up near the right edge act as a swipe across the
        // toggle.
        touch(audio, MotionEvent.ACTION_DOWN, 1);
        touch(audio, MotionEvent.ACTION_UP, audio.getWidth() - 1);
        assertTrue(system.getSharedPreferences("getAudioModel", 0).getBoolean("button_stuats", false));
        View remember = system.findViewById(R.id.passwd_remeber);
        touch(remember, MotionEvent.ACTION_DOWN, 1);
        touch(remember, MotionEvent.ACTION_UP, remember.getWidth() - 1);
        assertTrue(system.getSharedPreferences("getAudioModel", 0).getBoolean("button_stuats_passwd_remeber", false));
        AppDriver.tap(system, R.id.set_updata);
        AppDriver.tap(system, R.id.gy);
        Activity about = AppDriver.next();
        AppDriver.tap(about, R.id.xxdd_gw);
        Intent site = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.vendor.example", site.getDataString());
    }

    // ---- helpers ----

    private static MainActivity2 home(String phone) {
        // Clicks the title avatar to open the drawer, then waits until the menu adapter has rows,
        // which shows the user data has loaded.
        MainActivity2 home = AppDriver.login(phone, "123456");
        AppDriver.tap(home, R.id.main_title_user_image);
        AppDriver.waitFor(() -> ((ListView) home.findViewById(R.id.drawer_child_lv)).getAdapter().getCount() > 0);
        return home;
    }

    /** Logs in, opens the drawer and taps a menu item; returns the screen it opens. */
    private static Activity screen(String phone, String item) {
        openItem(home(phone), item);
        return AppDriver.next();
    }

    private static void openItem(MainActivity2 home, String item) {
        ListView menu = (ListView) home.findViewById(R.id.drawer_child_lv);
        // The entry is found by label, because the menu's entries differ between roles.
        int pos = position(home, item);
        assertTrue(item, pos >= 0);
        // The position also stands in for the row id.
        assertTrue(menu.performItemClick(null, pos, pos));
    }

    private static int position(MainActivity2 home, String item) {
        ListView menu = (ListView) home.findViewById(R.id.drawer_child_lv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(((MainChildItemData) menu.getAdapter().getItem(i)).itemName)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the field's text equals the expected text exactly.
     */
    private static void waitText(Activity a, int id, String expected) {
        AppDriver.waitFor(() -> expected.equals(text(a, id)));
    }

    private static void waitRows(Activity a, int id, int rows) {
        ListView list = (ListView) a.findViewById(id);
        // Footer views are subtracted, so rows counts only data rows; the messages list with 8
        // messages and a footer passes with 8.
        AppDriver.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
    }

    /** The description and amount of a bill row. */
    private static String row(Activity a, int id) {
        // Only the first row is read, built fresh from the adapter.
        ListView list = (ListView) a.findViewById(id);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.srGc)).getText() + " " + ((TextView) row.findViewById(R.id.srXd)).getText();
    }

    /**
     * Depth-first search in child order for a text view whose whole text equals the text; returns
     * null when none does.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user drags the slider to its right end. */
    private static void slide(Activity a, int id) {
        SeekBar bar = (SeekBar) a.findViewById(id);
        // setProgress to the maximum places the slider at its right end.
        bar.setProgress(bar.getMax());
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Builds the event with its down and event time both now, at y 1 and with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
    }

    /** Opens the month picker from a month field and confirms the given month. */
    private static void pickMonth(Activity a, int field, Calendar month) {
        AppDriver.tap(a, field);
        // The dialog fragment is added asynchronously, so the test waits for its tag before
        // reading its view.
        AppDriver.waitFor(() -> a.getFragmentManager().findFragmentByTag("dialogFragment") != null);
        Fragment dialog = a.getFragmentManager().findFragmentByTag("dialogFragment");
        // Child 1 of the dialog view holds the pickers, year first and month second.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(1);
        NumberPicker year = (NumberPicker) pickers.getChildAt(0);
        int old = year.getValue();
        year.setValue(month.get(Calendar.YEAR));
        ((NumberPicker.OnValueChangeListener) dialog).onValueChange(year, old, year.getValue());
        ((NumberPicker) pickers.getChildAt(1)).setValue(month.get(Calendar.MONTH) + 1);
        assertTrue(byText(dialog.getView(), "确定").performClick());
    }

    /** A form POST straight to the stub server, to read what the app left there. */
    private static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.httpPort() + path).openConnection();
            // Output enabled makes the connection send a POST with the form as its body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // I/O errors become test failures, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
