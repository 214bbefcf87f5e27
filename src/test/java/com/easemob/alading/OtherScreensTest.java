/*
 * Covers the screens outside the home flow. Each test logs in a seeded user, then opens a screen
 * directly by intent or reaches it by a tap followed by AppDriver.next. It checks lists, loaded
 * web URLs, JavaScript bridge values, toasts, started intents and finishing. Push handling is
 * followed from MyPushSdkService to the notification posted by MyNotificationService, and the
 * Controller's update download through DownloadManager to the installer intent. Local helpers wait
 * for filled ListViews, click rows after populating them, hand camera photos back as activity
 * results, and post raw form bodies to StubServer.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.activity.AppiontmentActivity;
import com.easemob.alading.activity.DlsqActivity;
import com.easemob.alading.activity.DlzlActivity;
import com.easemob.alading.activity.FootPrintsActivity2;
import com.easemob.alading.activity.JssqActivity;
import com.easemob.alading.activity.MainActivity;
import com.easemob.alading.activity.MyJjrActivity;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.activity.SearchActivity;
import com.easemob.alading.activity.TopicActivity;
import com.easemob.alading.activity.TxActivity;
import com.easemob.alading.activity.WsdlActivity;
import com.easemob.alading.activity.testActivity;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.fragment.ExperienceFragment;
import com.easemob.alading.model.data.UpdataData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.pushservice.MyNotificationService;
import com.easemob.alading.pushservice.MyPushSdkService;
import com.umeng.message.PushAgent;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StubServer;

/** The screens outside the main flow, push notifications and the update download. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(AppDriver.app(), screen);
        // Extras alternate key and value, and each value goes in as a String extra.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppDriver.start(intent);
    }

    private static ListView filledList(final Activity activity, final int id) {
        AppDriver.waitFor(() -> {
            ListView list = (ListView) activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // After the wait, the list is looked up again and returned.
        return (ListView) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // populateItems lays out the rows, so getChildAt finds the row for a position that is on
        // screen.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Two ID photos from the camera, as Android hands them back to the screen's popup. */
    private static void takeIdPhotos(Activity screen) {
        // Two rounds, one for each side of the ID card.
        for (int i = 0; i < 2; i++) {
            AppDriver.tap(screen, R.id.sreahPhoto);
            PopupWindow pop = shadowOf(AppDriver.app()).getLatestPopupWindow();
            assertTrue(pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick());
            Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
            // The popup's camera item must start a capture intent for a result.
            assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
            // The photo comes back as a small bitmap under the "data" extra of the result.
            Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo);
        }
    }

    private static WebView web(Activity screen, int id) {
        return (WebView) screen.findViewById(id);
    }

    private static Object bridge(Activity screen, String method) throws Exception {
        // The object the WebView registered under the name "android".
        Object js = shadowOf(web(screen, R.id.webView)).getJavascriptInterface("android");
        // Only public methods without arguments can be called this way.
        Method m = js.getClass().getMethod(method);
        return m.invoke(js);
    }

    @Test
    public void announcementsListAndHtmlDetail() throws Exception {
        AppDriver.login("13800000004", "123456");
        AnnouncementActivity screen = open(AnnouncementActivity.class);
        assertEquals("全站公告", text(screen, R.id.announcement_title_tv));
        // Clicking the first announcement swaps in the detail view within the same activity, so
        // the test waits for its title view to exist.
        click(filledList(screen, R.id.ann_lv), 0);
        AppDriver.waitFor(() -> screen.findViewById(R.id.anninfo_title) != null);
        assertEquals("公告详情", text(screen, R.id.announcement_title_tv));
        assertEquals("平台上线公告", text(screen, R.id.anninfo_title));
        // The detail body is loaded as HTML data with a base URL, not from a URL, and the test
        // checks that data.
        assertTrue(shadowOf(web(screen, R.id.anninfo_context)).getLastLoadDataWithBaseURL().data.contains("欢迎使用在线课堂"));
        AppDriver.screenshot(screen, "announcement");
        // back returns from the detail view to the list, restoring the list title.
        screen.back();
        AppDriver.waitFor(() -> "全站公告".equals(text(screen, R.id.announcement_title_tv)));
    }

    @Test
    public void parentAppliesAsAgentWithIdPhotos() throws Exception {
        AppDriver.login("13800000003", "123456");
        DlzlActivity info = open(DlzlActivity.class);
        AppDriver.tap(info, R.id.button1);
        // The agent info screen's button leads to the form, which shows the parent's nickname.
        DlsqActivity form = AppDriver.next();
        assertEquals("张家长", text(form, R.id.nickName));
        // The form checks the ID photos first, then the agreement checkbox, and only then posts.
        // Each missing step produces its own toast.
        form.submit(null);
        assertEquals("请上传身份证正反照片", AppDriver.latestToast());
        takeIdPhotos(form);
        AppDriver.type(form, R.id.real_name, "张三");
        AppDriver.type(form, R.id.card, "110101198001010011");
        form.submit(null);
        assertEquals("请勾选同意申请协议", AppDriver.latestToast());
        ((CheckBox) form.findViewById(R.id.cb1)).setChecked(true);
        form.submit(null);
        AppDriver.waitForToast("申请提交成功，请等待审核！");
        assertTrue(form.isFinishing());
    }

    @Test
    public void onlyParentsMayApplyAsAgent() {
        AppDriver.login("13800000004", "123456");
        DlzlActivity info = open(DlzlActivity.class);
        AppDriver.tap(info, R.id.button1);
        // The same button refuses a student with a toast, and nothing is started.
        assertEquals("只有家长才能申请成为代理！", AppDriver.latestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void studentAppliesAsTeacher() {
        AppDriver.login("13800000005", "123456");
        JssqActivity form = open(JssqActivity.class);
        // The phone field is prefilled with the login name.
        assertEquals("13800000005", text(form, R.id.phone));
        fillTeacherForm(form);
        // A seven-digit number is rejected for not having 11 digits before anything is sent.
        AppDriver.type(form, R.id.phone, "1380000");
        form.submit(null);
        assertEquals("手机号码为11位", AppDriver.latestToast());
        AppDriver.type(form, R.id.phone, "13800000005");
        takeIdPhotos(form);
        ((CheckBox) form.findViewById(R.id.cb1_read)).setChecked(true);
        form.submit(null);
        AppDriver.waitFor(form::isFinishing);
        // a second visit starts without the first one's photos
        JssqActivity again = open(JssqActivity.class);
        fillTeacherForm(again);
        again.submit(null);
        // The second visit asks for photos again, so photos from the first visit are not carried
        // over.
        assertEquals("请上传身份证正反照片", AppDriver.latestToast());
    }

    private static void fillTeacherForm(JssqActivity form) {
        AppDriver.type(form, R.id.teacher_name, "刘老师");
        AppDriver.type(form, R.id.teacher_passwprd, "654321");
        AppDriver.type(form, R.id.class_name, "刘老师的英语课");
        AppDriver.type(form, R.id.real_name, "刘一");
        AppDriver.type(form, R.id.card, "110101199001010022");
    }

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheApp() throws Exception {
        AppDriver.launch();
        // Drains the activities started by the launch, so the later null check sees only what the
        // notification starts.
        while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
            continue;
        }
        // The push agent must name MyPushSdkService as its intent service.
        assertEquals(MyPushSdkService.class.getName(), PushAgent.getInstance(AppDriver.app()).getPushIntentServiceClass());
        MyPushSdkService push = Robolectric.buildService(MyPushSdkService.class).create().get();
        // The "body" extra holds JSON whose nested body object carries the notification's title
        // and text.
        push.onMessage(push, new Intent().putExtra("body", "{\"body\":{\"title\":\"上课提醒\",\"text\":\"数学课七点开始\"}}"));
        // onMessage hands the message on by starting MyNotificationService, which is then created
        // and run here by hand.
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        Service shower = Robolectric.buildService(MyNotificationService.class, started).create().get();
        shower.onStartCommand(started, 0, 1);
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification was posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("上课提醒", shadowOf(note).getContentTitle().toString());
        assertEquals("数学课七点开始", shadowOf(note).getContentText().toString());
        // Dismissing the notification starts no activity.
        note.deleteIntent.send();
        AppDriver.waitFor(() -> true);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        note.contentIntent.send();
        AppDriver.waitFor(() -> true);
        Intent login = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull(login);
        // Tapping it starts the package's launcher component.
        assertEquals(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()).getComponent(),
                login.getComponent());
    }

    @Test
    public void finishedUpdateDownloadStartsTheInstaller() {
        Controller.mController = null; // a fresh process: the application creates its controller
        AppDriver.launch();
        UpdataData update = new UpdataData();
        update.versionPath = "http://127.0.0.1:18080/app/update.apk";
        // The second call comes while the first download is still queued, and the request count of
        // 1 shows it adds nothing.
        Controller.peekInstance().startDownload(update);
        Controller.peekInstance().startDownload(update); // still downloading: no second request
        DownloadManager dm = (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The download id is taken from the first row of the query, which is then used to reach
        // the shadow request.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        // the update's own package is fetched
        assertEquals(update.versionPath, ((org.robolectric.shadows.ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(dm).getRequest(id))).getUri().toString());
        // The completion broadcast carries the id. The request's status is not yet successful, so
        // no installer may start.
        AppDriver.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppDriver.waitFor(() -> true);
        assertNull("not yet successful", shadowOf(AppDriver.app()).getNextStartedActivity());
        ((org.robolectric.shadows.ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(dm).getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // After the status is set to successful, the same broadcast starts an ACTION_VIEW with the
        // APK mime type, whose file path must end in xx.apk.
        AppDriver.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppDriver.waitFor(() -> true);
        Intent install = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("xx.apk"));
    }

    @Test
    public void oldHomeTabsSearchFootprintsAndBookings() throws Exception {
        AppDriver.login("13800000004", "123456");
        MainActivity home = open(MainActivity.class);
        ListView featured = filledList(home, R.id.lv);
        AppDriver.screenshot(home, "old-home");
        assertTrue(featured.getAdapter().getCount() > 0);
        AppDriver.tap(home, R.id.id_tab_fj);
        // The nearby tab loads a fixed page into the WebView, and the test checks the URL it last
        // loaded.
        assertEquals("http://127.0.0.1:18080/K12Phone/nearby.html", shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());

        assertTrue(home.findViewById(R.id.search).performClick());
        SearchActivity search = AppDriver.next();
        AppDriver.type(search, R.id.searchTxt, "数学");
        AppDriver.tap(search, R.id.searchBtn);
        // The search result list is filled by a server reply; the query matches one room.
        AppDriver.waitFor(() -> {
            ListView l = (ListView) search.findViewById(R.id.lv);
            return l.getAdapter().getCount() == 1;
        });
        click((ListView) search.findViewById(R.id.lv), 0);
        // Rows in the search, footprint and booking lists all start RoomMainActivity, and each
        // carries the roomId of its row.
        Intent room = waitStarted();
        assertEquals("2001", room.getStringExtra("roomId"));

        assertTrue(home.findViewById(R.id.wdzj).performClick());
        FootPrintsActivity2 footprints = AppDriver.next();
        click(filledList(footprints, R.id.foot_print_lv), 0);
        assertEquals("2001", waitStarted().getStringExtra("roomId"));

        // The booking is posted for user 1004 and room 2003 before the bookings screen opens, so
        // its list includes that room.
        post("/bss/service/appoint/addAppointCourseInfo", "globalId=1004&roomId=2003");
        assertTrue(home.findViewById(R.id.wdyk).performClick());
        AppiontmentActivity booked = AppDriver.next();
        ListView courses = filledList(booked, R.id.appiontment_lv);
        shadowOf(courses).populateItems();
        assertEquals("作文私教课", ((TextView) courses.getChildAt(0).findViewById(R.id.class_title)).getText().toString());
        click(courses, 0);
        assertEquals("2003", waitStarted().getStringExtra("roomId"));
    }

    @Test
    public void oldHomeShowsAClassJoinedWhileAway() throws Exception {
        AppDriver.login("13800000003", "123456");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppDriver.app(), MainActivity.class)).setup();
        MainActivity home = screen.get();
        // The parent starts with this view hidden.
        AppDriver.waitFor(() -> home.jrswip.getVisibility() == View.GONE);
        // An order placed elsewhere while the screen is open. The pause and resume below are
        // enough to show the view, with no new activity.
        post("/mbs/service/order/addOrderInfo", "globalId=1003&roomId=2003&payWay=1");
        screen.pause().resume();
        assertEquals(View.VISIBLE, home.jrswip.getVisibility());
    }

    private static Intent waitStarted() {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the started intent, and the wait ends on the
        // first one found.
        AppDriver.waitFor(() -> (started[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
        assertEquals(RoomMainActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void post(String path, String form) throws Exception {
        // Goes straight to StubServer over HttpURLConnection, bypassing the app's HTTP helper.
        // setDoOutput makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.httpPort() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Only the status code is checked; the response body is not read.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void webScreensLoadTheirPagesAndAnswerWithTheStoredUser() throws Exception {
        AppDriver.login("13800000003", "123456");
        String web = "http://127.0.0.1:18080/K12Phone/";
        String[][] pages = {
            {"FootprintsActivity", web + "footprints.html"},
            {"ManageActivity", web + "manage.html"},
            {"MyFollowRoomActivity", web + "follow.html"},
            {"RecommendedActivity", web + "rank.html"},
        };
        for (String[] page : pages) {
            // All four screens get the same url extra. Each expected URL shows which page that
            // screen actually loads.
            Activity screen = open(Class.forName("com.easemob.alading.activity." + page[0]).asSubclass(Activity.class),
                    "url", "rank.html");
            // The screen's name is passed as the message, so a failure names it.
            assertEquals(page[0], page[1], shadowOf(web(screen, R.id.webView)).getLastLoadedUrl());
            // The bridge answers with the logged-in parent's globalId.
            assertEquals(page[0], "1003", bridge(screen, "getGlobalId"));
        }
        WsdlActivity agent = open(WsdlActivity.class);
        assertEquals(web + "agent.html", shadowOf(web(agent, R.id.webView)).getLastLoadedUrl());
        assertEquals("张家长", bridge(agent, "getNickName"));
        assertEquals("500", bridge(agent, "getUserMoney"));
        agent.openCash();
        TxActivity cash = AppDriver.next();
        // The cash screen's URL adds the agency money, as the bridge reports it, after a question
        // mark.
        assertEquals(web + "cash.html?" + bridge(agent, "getAgencyMoney"), shadowOf(web(cash, R.id.webView)).getLastLoadedUrl());
        // The extra already starts with the path, and the loaded URL must not repeat it.
        MyJjrActivity jjr = open(MyJjrActivity.class, "url", "/K12Phone/broker.html");
        assertEquals(web + "broker.html", shadowOf(web(jjr, R.id.webView)).getLastLoadedUrl());
        // The id extra is appended after the question mark of the detail page.
        TopicActivity topic = open(TopicActivity.class, "id", "id=7");
        assertEquals(web + "dynDetail.html?id=7", shadowOf(web(topic, R.id.topic_wb)).getLastLoadedUrl());
    }

    @Test
    public void testScreenFinishesOnTapAndStartsItselfAgain() {
        AppDriver.login("13800000004", "123456");
        org.robolectric.android.controller.ActivityController<testActivity> c =
                Robolectric.buildActivity(testActivity.class).setup();
        AppDriver.tap(c.get(), R.id.test_bt);
        assertTrue(c.get().isFinishing());
        // The screen is torn down, then the next started activity must be testActivity itself.
        c.pause().stop().destroy();
        assertEquals(testActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void experienceGateOffersAPublicRoomToAStudentWhoHasNotJoined() {
        AppDriver.login("13800000004", "123456");
        // Wi-Fi is reported as the active network before the room screen starts.
        RoomTest.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        UserFootPrintData data = new UserFootPrintData();
        data.roomId = "2002";
        data.roomName = "趣味英语公开课";
        data.teacherName = "王老师";
        data.globalId = "1001";
        // openstly "0" is the value the recommended-room test also expects for room 2002.
        data.openstly = "0";
        RoomMainActivity room = AppDriver.start(new Intent(AppDriver.app(), RoomMainActivity.class)
                .putExtra("roomId", "2002").putExtra("userId", "1004").putExtra("openSource", "").putExtra("UserFootPrintData", data));
        ExperienceFragment gate = new ExperienceFragment();
        // The fragment reads the same extras the room screen was started with.
        gate.setArguments(room.getIntent().getExtras());
        // Replacing the content of all_fl puts the gate in front; its texts appear once its data
        // has loaded, hence the wait.
        room.getFragmentManager().beginTransaction().replace(R.id.all_fl, gate).commit();
        AppDriver.waitFor(() -> room.findViewById(R.id.experience_layout_title) != null
                && "1豆畅学".equals(text(room, R.id.experience_layout_title)));
        assertEquals("趣味英语公开课", text(room, R.id.experience_layout_class_title));
        assertEquals("立即体验", text(room, R.id.experience_layout_goto_class));
        // The try-now button opens the room's info screen for 2002 and finishes the room screen.
        AppDriver.tap(room, R.id.experience_layout_goto_class);
        Intent info = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("2002", info.getStringExtra("roomId"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomOutOfClassRecommendsOtherRoomsAndOpensOne() {
        // RoomTest.enterRoom puts the student in a room outside class time, where the screen lists
        // two recommended rooms.
        RoomMainActivity room = RoomTest.enterRoom("13800000004");
        AppDriver.waitFor(() -> room.findViewById(R.id.room_recomend_tv1) != null
                && "趣味英语公开课".equals(text(room, R.id.room_recomend_tv1)));
        assertEquals("作文私教课", text(room, R.id.room_recomend_tv2));
        AppDriver.tap(room, R.id.room_recomend_rl1);
        // Entering a recommended room asks for confirmation first. After that the current room
        // finishes, and the new one starts with openstly "0".
        RoomTest.confirm();
        Intent other = waitStarted();
        assertTrue(room.isFinishing());
        assertEquals("2002", other.getStringExtra("roomId"));
        assertEquals("0", ((UserFootPrintData) other.getParcelableExtra("UserFootPrintData")).openstly);
    }
}
