/*
 * Drives the home screen, MainActivity2, under Robolectric against StubServer. Each test logs in
 * one of the seeded users, moves to a page or title tab, and waits until a list holds an expected
 * row count. It then clicks rows or buttons and checks the started intent, a toast, a dialog, or
 * the server state read back through post. Data that another client would create, such as orders,
 * follows and bookings, is posted to the server before or during the test. The list helpers pick
 * out the on-screen copy of a list from the pager's neighbouring pages by drawing frames and
 * checking positions.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.activity.DlsqActivity;
import com.easemob.alading.activity.JssqActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.fragment.MyClassFragment;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.model.data.RoomInfoData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.view.TitleLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StubServer;

/** The home screen's lists: my classes, all rooms, follows and bookings, courseware, the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Login names. The shown assertions tie TEACHER to user id 1001, STUDENT to globalId 1004 and
     * OTHER_STUDENT to user id 1005, and the posts below use these ids.
     */
    private static final String TEACHER = "13800000001";
    private static final String STUDENT = "13800000004";
    private static final String OTHER_STUDENT = "13800000005";

    @Before
    public void freshServer() {
        // The row counts asserted below, such as the student's single class, assume the state the
        // server has right after reset rather than anything an earlier test posted.
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void myClassesListJoinedRoomsAndRefreshOnPull() throws Exception {
        MainActivity2 home = AppDriver.login(STUDENT, "123456");
        // Exactly one row is expected here: the class the student already belongs to.
        AbsListView classes = list(home, R.id.myclass_lv, 1);
        assertEquals("三年级数学", text(row(classes, 0), R.id.myclass_title));
        assertEquals("我的班级", ((TextView) home.mTitleRl.getChildAt(0)).getText().toString());
        // A positive width shows that the title has been laid out, not just created.
        assertTrue(home.mTitleRl.getChildAt(0).getWidth() > 0);
        // The class card container stays hidden for a student, while the teacher test finds it
        // filled.
        assertEquals(View.GONE, home.findViewById(R.id.my_class_class_ll).getVisibility());
        // the student joins the free English class elsewhere; pulling the list down (twice at once) shows it once
        post("/mbs/service/order/addOrderInfo", "globalId", "1004", "roomId", "2002", "payWay", "1", "count", "1");
        // Two refreshes are fired back to back, before either response is handled. The later count
        // of 2 rather than 3 requires the newly joined room to be added only once.
        pullToRefresh(home, MyClassFragment.class);
        pullToRefresh(home, MyClassFragment.class);
        classes = list(home, R.id.myclass_lv, 2);
        // The pause gives a late second response time to land, so a duplicate row would turn the
        // count into 3.
        RoomTest.pause(500);
        assertEquals(2, classes.getAdapter().getCount());
        AppDriver.screenshot(home, "home-my-classes");
    }

    @Test
    public void allRoomsEnterOnlyThoseTheUserMayEnter() {
        MainActivity2 home = AppDriver.login(OTHER_STUDENT, "123456");
        // This tab holds the list of all rooms, which has three entries for this user.
        AppDriver.tap(home, R.id.main_viewpage_tab1);
        AbsListView rooms = list(home, R.id.choiseness_gv, 3);
        // The math class is neither joined by this user nor used as the public room below, so the
        // screen answers with a toast instead of entering.
        click(rooms, room(rooms, "三年级数学"));
        assertEquals("你进错教室了，去找自己的班级吧！！", AppDriver.latestToast());
        ShadowActivity.IntentForResult latest = shadowOf(home).getNextStartedActivityForResult();
        // Either nothing was started, or what was started is not the room screen.
        assertTrue(latest == null || !latest.intent.getComponent().getClassName().endsWith("RoomMainActivity"));
        click(rooms, room(rooms, "趣味英语公开课"));
        // The public room opens only after a server round trip, so the test peeks until a request
        // appears and then takes it.
        AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult room = shadowOf(home).getNextStartedActivityForResult();
        // This is the request code the home screen uses when it starts a room.
        assertEquals(117, room.requestCode);
        assertRoomIntent(room.intent, "2002", "1005");
    }

    @Test
    public void followedAndBookedRoomsOpenTheirRoom() throws Exception {
        MainActivity2 home = followingRoom2003AndBookedIn2002();
        // The follow tab's first title tab shows followed rooms: exactly the one posted for 2003.
        AbsListView followed = list(home, R.id.my_follow_gv, 1);
        click(followed, 0);
        assertRoomIntent(shadowOf(home).getNextStartedActivityForResult().intent, "2003", "1005");
        // The second title tab refills the same list id with bookings, so the list is looked up
        // again.
        titleTab(home, 1).performClick();
        AbsListView booked = list(home, R.id.my_follow_gv, 1);
        click(booked, 0);
        assertRoomIntent(shadowOf(home).getNextStartedActivityForResult().intent, "2002", "1005");
    }

    @Test
    public void cancellingAFollowOrABookingTakesItOffTheServerAndTheList() throws Exception {
        MainActivity2 home = followingRoom2003AndBookedIn2002();
        AbsListView followed = list(home, R.id.my_follow_gv, 1);
        // Each row carries its own cancel button, whose text depends on which tab is showing.
        assertEquals("取消关注", text(followed.getChildAt(0), R.id.cancle_button));
        assertTrue(followed.getChildAt(0).findViewById(R.id.cancle_button).performClick());
        // The row is removed asynchronously, so the test waits instead of checking at once.
        AppDriver.waitFor(() -> followed.getAdapter().getCount() == 0);
        // The follow is read back from the server for this user and room, and the reply must no
        // longer mention the room.
        assertFalse(post("/bss/service/roomAssociated/selectRoomAssociatedByIds", "globalId", "1005", "roomId", "2003").contains("2003"));
        titleTab(home, 1).performClick();
        AbsListView booked = list(home, R.id.my_follow_gv, 1);
        assertEquals("取消约课", text(booked.getChildAt(0), R.id.cancle_button));
        assertTrue(booked.getChildAt(0).findViewById(R.id.cancle_button).performClick());
        AppDriver.waitFor(() -> booked.getAdapter().getCount() == 0);
        // After the booking is cancelled, the server's lookup answers with its "not booked"
        // message.
        assertTrue(post("/bss/service/appoint/selectOneAppointCourseInfoById", "globalId", "1005", "roomId", "2002").contains("还没有预约该课程"));
    }

    @Test
    public void recommendedAndBoughtCoursewareOpenThePlayer() throws Exception {
        // The purchase is posted before login, so the bought tab already includes it when the home
        // screen first loads.
        post("/mbs/service/coursewareOrder/addOrderInfo", "globalId", "1004", "coursewareId", "3002", "payWay", "1");
        MainActivity2 home = AppDriver.login(STUDENT, "123456");
        AppDriver.tap(home, R.id.main_viewpage_tab2);
        // The recommended tab lists two courseware items. The first is checked through the
        // adapter's data object, not through its row view.
        AbsListView recommended = list(home, R.id.courware_child_lv, 2);
        assertEquals("英语字母歌", ((CourwareData) recommended.getAdapter().getItem(0)).coursewareName);
        titleTab(home, 1).performClick();
        AbsListView bought = list(home, R.id.courware_child_lv, 1);
        assertEquals("英语字母歌", text(row(bought, 0), R.id.courware_title));
        click(bought, 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(CoursewarePlayActivity.class.getName(), play.getComponent().getClassName());
        CourwareData courseware = play.getParcelableExtra("CoursewareInfo");
        assertEquals("英语字母歌", courseware.coursewareName);
        // The player receives the item with its purchase flag set, taken from the bought list.
        assertTrue(courseware.purchase);
    }

    @Test
    public void teachersCardEntersHisRoomWhoseCoursewareHeDeletesAfterLeavingThroughCourseware() throws Exception {
        MainActivity2 home = AppDriver.login(TEACHER, "123456");
        // a teacher's classes begin with the card of the room he created
        AppDriver.waitFor(() -> "我创建的房间".equals(text(home.getWindow().getDecorView(), R.id.my_class_class_txt)));
        assertEquals("三年级数学", text(home.findViewById(R.id.my_class_item), R.id.myclass_title));
        // The card's enter button starts the room screen for the teacher's own room.
        AppDriver.tap(home, R.id.my_class_goto_class);
        ShadowActivity.IntentForResult room = shadowOf(home).getNextStartedActivityForResult();
        assertRoomIntent(room.intent, "2001", "1001");
        // the room's "课件" button closes it with result 119, the room and whether the user teaches it
        Intent result = new Intent().putExtra("roomId", "2001").putExtra("isTeacher", true);
        // Delivering the result to the home screen's onActivityResult switches it to that room's
        // courseware, which the next line waits for.
        shadowOf(home).receiveResult(room.intent, 119, result);
        AppDriver.waitFor(() -> "本班课件".equals(titleTab(home, 0).getText().toString()));
        AbsListView mine = list(home, R.id.courware_child_lv, 1);
        assertEquals("分数的认识", text(row(mine, 0), R.id.courware_title));
        AppDriver.screenshot(home, "home-class-courseware");
        // The listener is taken from the list and called directly, with a freshly built row as the
        // view.
        AdapterView.OnItemLongClickListener longClick = mine.getOnItemLongClickListener();
        // The long click is repeated on each poll until some alert dialog exists.
        AppDriver.waitFor(() -> {
            longClick.onItemLongClick(mine, row(mine, 0), 0, 0);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除此课件？", text(confirm.getWindow().getDecorView(), R.id.title));
        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        // No wait is needed: by the time the OK click returns, the row is already gone from the
        // adapter.
        assertEquals(0, mine.getAdapter().getCount());
        // The server's courseware list for room 2001 no longer contains the deleted item.
        assertTrue(!post("/bss/service/courseware/findCoursewareByRoomId", "roomId", "2001").contains("分数的认识"));
        // back returns to the home pages
        home.onBackPressed();
        // Going back restores the first home title.
        AppDriver.waitFor(() -> "我的班级".equals(((TextView) home.mTitleRl.getChildAt(0)).getText().toString()));
    }

    @Test
    public void aStudentCannotDeleteHisClassesCourseware() {
        MainActivity2 home = AppDriver.login(STUDENT, "123456");
        AbsListView classes = list(home, R.id.myclass_lv, 1);
        row(classes, 0).findViewById(R.id.my_class_goto_class).performClick();
        AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // Same result as in the teacher test, but isTeacher is false.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 119,
                new Intent().putExtra("roomId", "2001").putExtra("isTeacher", false));
        AbsListView mine = list(home, R.id.courware_child_lv, 1);
        // The shadow's record of the latest dialog is cleared, so a dialog from an earlier step
        // cannot stand in for one shown now.
        ShadowAlertDialog.reset();
        mine.getOnItemLongClickListener().onItemLongClick(mine, row(mine, 0), 0, 0);
        // No dialog appears and the row stays, so a long click does nothing for a non-teacher.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, mine.getAdapter().getCount());
    }

    @Test
    public void searchCoursewareByName() {
        MainActivity2 home = AppDriver.login(STUDENT, "123456");
        AppDriver.tap(home, R.id.main_title_search);
        // Search mode first shows two courseware entries before any query.
        AbsListView found = list(home, R.id.search_course, 2);
        // In search mode, the title bar's first child is the query field.
        EditText field = (EditText) home.mTitleRl.getChildAt(0);
        field.setText("字母");
        // The IME search action is what sends the query; the result list shrinks to the one
        // matching item.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("英语字母歌", ((CourwareData) found.getAdapter().getItem(0)).coursewareName);
        click(found, 0);
        assertEquals(CoursewarePlayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The search icon stays hidden while search mode is active, and going back shows it again.
        assertEquals(View.GONE, home.mTitleSearchImage.getVisibility());
        home.onBackPressed();
        AppDriver.waitFor(() -> home.mTitleSearchImage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void renewAndClassSpaceOfAJoinedClass() {
        MainActivity2 home = AppDriver.login(STUDENT, "123456");
        AbsListView classes = list(home, R.id.myclass_lv, 1);
        // The renew button starts PayActivity for room 2001. The test only requires that some
        // orderId extra is present.
        row(classes, 0).findViewById(R.id.myclass_renew).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2001", pay.getStringExtra("roomId"));
        assertTrue(pay.hasExtra("orderId"));
        row(classes, 0).findViewById(R.id.my_class_goto_space).performClick();
        Intent space = shadowOf(home).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("2001", space.getStringExtra("roomId"));
    }

    @Test
    public void bannerOpensAnnouncementsAndApplications() {
        MainActivity2 home = AppDriver.login(STUDENT, "123456");
        // Waiting for the class list makes sure the home page, and its banner, are loaded before
        // tapping.
        list(home, R.id.myclass_lv, 1);
        ViewPager banner = home.findViewById(R.id.main_viewpage_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Banner pages 0, 1 and 2 open the announcement, teacher application and agent application
        // screens in that order.
        bannerTap(home, banner, 0, AnnouncementActivity.class);
        bannerTap(home, banner, 1, JssqActivity.class);
        bannerTap(home, banner, 2, DlsqActivity.class);
        AppDriver.tap(home, R.id.main_viewpage_tab2);
        // The banner is hidden on the courseware tab.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void teacherIsNotOfferedTheTeacherApplication() {
        MainActivity2 home = AppDriver.login(TEACHER, "123456");
        // The teacher's class card appearing shows that this user's data has loaded before the
        // banner is tapped.
        AppDriver.waitFor(() -> home.findViewById(R.id.my_class_item).getVisibility() == View.VISIBLE);
        AppDriver.tap(home, R.id.main_viewpage_tab1);
        tapBanner((ViewPager) home.findViewById(R.id.main_viewpage_banner), 1);
        // For a teacher, the teacher-application page answers with a toast and starts nothing.
        assertEquals("请确认您是否已经是老师了", AppDriver.latestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers ----

    private static void bannerTap(MainActivity2 home, ViewPager banner, int page, Class<?> screen) {
        // Shows and taps the page, then requires that the next started activity is the given
        // screen.
        tapBanner(banner, page);
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shows the banner's page and taps it. */
    private static void tapBanner(ViewPager banner, int page) {
        // Passing false jumps straight to the page. The scroll still only catches up as frames are
        // drawn, which is why the code below waits.
        banner.setCurrentItem(page, false);
        // This one-slot array carries the found child out of the lambda.
        View[] shown = new View[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < banner.getChildCount(); i++) {
                // A child counts as shown when its left edge equals the scroll offset and that
                // offset has reached page times width. For example, with a width of 480 and page
                // 2, scrollX must be 960 and the child's left edge 960.
                if (banner.getChildAt(i).getLeft() == banner.getScrollX() && banner.getScrollX() == page * banner.getWidth()) {
                    shown[0] = banner.getChildAt(i);
                }
            }
            return shown[0] != null;
        });
        // performClick returns true only when a click listener is set, so this also checks that
        // the page reacts.
        assertTrue(shown[0].performClick());
    }

    /** What the page's SwipeRefreshLayout calls when the user pulls the list down. */
    private static void pullToRefresh(MainActivity2 home, Class<?> page) {
        // Only the first fragment of the given class gets the call, and the fragment must
        // implement OnRefreshListener or the cast fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                return;
            }
        }
        // Reached when no fragment of that class is attached.
        throw new AssertionError(page + " not shown");
    }

    /** The tab at index in the title bar's segment control. */
    private static TextView titleTab(MainActivity2 home, int index) {
        TitleLayout title = (TitleLayout) home.mTitleRl.getChildAt(0);
        // Index 0 maps to textView and 1 to textView2. Any other index falls through to textView3.
        return index == 0 ? title.textView : index == 1 ? title.textView2 : title.textView3;
    }

    /** Waits until the list with this id on the shown page holds count rows. */
    private static AbsListView list(MainActivity2 home, int id, int count) {
        final AbsListView[] found = new AbsListView[1];
        AppDriver.waitFor(() -> {
            // a drawn frame moves the pager's scroll on, as the screen's frames do
            View window = home.getWindow().getDecorView();
            // The frame is drawn into a throwaway bitmap the size of the window.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            found[0] = shown(window, id);
            // The count must match exactly and at least one child must be laid out, so rows can be
            // read and clicked afterwards.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() == count
                    && found[0].getChildCount() > 0;
        });
        return found[0];
    }

    /** The view with this id that lies on screen (the pages beside the shown one hold the same layouts). */
    private static AbsListView shown(View root, int id) {
        // Depth-first search from root that prunes hidden subtrees and any view whose left edge
        // lies outside the root view's width. For example, with a width of 480, a neighbouring
        // page at x = 480 or x = -480 is skipped. The first match wins, and it is cast to
        // AbsListView, so the id must belong to a list.
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        if (!root.isShown() || at[0] < 0 || at[0] >= root.getRootView().getWidth()) {
            return null;
        }
        if (root.getId() == id) {
            return (AbsListView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView v = shown(group.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The row as the list's adapter draws it. */
    private static View row(AbsListView list, int position) {
        // Passing null as the convertView builds a new row from the adapter, separate from the
        // list's on-screen children. It serves both for reading texts and as the view handed to
        // item clicks.
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the room with this name in a list of rooms. */
    private static int room(AbsListView rooms, String name) {
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            if (name.equals(((RoomInfoData) rooms.getAdapter().getItem(i)).roomName)) {
                return i;
            }
        }
        // A missing name gives -1, which click rejects.
        return -1;
    }

    private static void click(AbsListView list, int position) {
        // This guard makes a room that room could not find fail here, instead of producing a click
        // at -1.
        assertTrue(position >= 0);
        // The list's item-click listener gets a fresh row, the position and the adapter's id for
        // it.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        // Returns null when the id is absent; any other view must be a TextView.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static void assertRoomIntent(Intent intent, String roomId, String userId) {
        assertEquals(RoomMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(roomId, intent.getStringExtra("roomId"));
        assertEquals(userId, intent.getStringExtra("userId"));
        // The Parcelable extra must describe the same room as the roomId extra.
        UserFootPrintData room = intent.getParcelableExtra("UserFootPrintData");
        assertEquals(roomId, room.roomId);
    }

    /** A request to the stub server, as another client of it would send (the state a job starts from). */
    /** Logs in the other student, who follows room 2003 and has booked 2002, and opens the follow tab. */
    private static MainActivity2 followingRoom2003AndBookedIn2002() throws Exception {
        // Follow and booking are both posted for user 1005 before login, so they are already
        // present when the follow tab first loads.
        post("/bss/service/roomAssociated/addRoomAssociated", "globalId", "1005", "roomId", "2003");
        post("/bss/service/appoint/addAppointCourseInfo", "globalId", "1005", "roomId", "2002");
        MainActivity2 home = AppDriver.login(OTHER_STUDENT, "123456");
        // The third tab is the follow and booking page that the callers' lists use.
        AppDriver.tap(home, R.id.main_viewpage_tab3);
        return home;
    }

    private static String post(String path, String... keyValues) throws IOException {
        // Arguments alternate key and value. An odd count throws at keyValues[i + 1].
        List<NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        // Sent through the app's own HTTPUtil to StubServer's host and port. The returned string
        // is what the tests search for room ids or messages.
        return HTTPUtil.httpost(AppDriver.app(), "http://" + StubServer.HOST + ":" + StubServer.httpPort() + path, form);
    }
}
