/*
 * Exercises the class space screen and the screens it opens under Robolectric, against a stub HTTP
 * server that is started and reset before every test so each one sees the same seeded data. Each
 * test logs in, opens a room from the home screen, walks its tabs, announcements, topics, albums
 * or edit form, and checks both the screens and, through direct POSTs, what the server kept. A
 * child screen started for a result finishes itself, and returnTo passes its result code and
 * intent back to the parent through the shadow. Pictures come from the in-test Photos provider or
 * from a faked camera result.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.alading.activity.AlbumActivity2;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomInfoActivity;
import com.easemob.alading.view.FixGridLayout;
import com.easemob.alading.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StubServer;

/** The class space (RoomInfoActivity) and the screens it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ClassSpaceTest {

    /**
     * Login phone of the teacher account; openSpace compares against it to choose between the
     * teacher's own room card and a student's class list.
     */
    private static final String TEACHER = "13800000001";
    /**
     * Login phone of a student account used by the read-only and reply tests.
     */
    private static final String STUDENT = "13800000004";

    /**
     * Reset runs after start, so whatever an earlier test changed on the server is discarded
     * before this one logs in.
     */
    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        // JUnit runs this after every test, including a failed one.
        AppDriver.settle();
    }

    /** The device's photo store (played here), holding the photos the test puts on the card. */
    public static class Photos extends ContentProvider {
        /**
         * Static and shared by every instance, so a test must clear it before filling it; query
         * lists the paths in insertion order.
         */
        static final ArrayList<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the image data column, whatever projection, selection or order
            // the caller asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider only answers queries: no type, no inserts, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Logs in, waits for a room entry, clicks its go-to-space button and returns the room screen
     * once its name field is filled, which shows the room request has answered.
     */
    private static RoomInfoActivity openSpace(String phone) {
        final MainActivity2 home = AppDriver.login(phone, "123456");
        final ListView classes = list(home, R.id.myclass_lv);
        final View card = home.findViewById(R.id.my_class_item);
        // the teacher's own room card, or a student's first class
        AppDriver.waitFor(() -> phone.equals(TEACHER) ? card.isShown() : classes.getAdapter().getCount() > 0);
        // The student's row is built fresh from the adapter, so clicking its button reaches the
        // listener the adapter set, even though the row isn't attached to the window.
        View row = phone.equals(TEACHER) ? card : classes.getAdapter().getView(0, null, classes);
        assertTrue(row.findViewById(R.id.my_class_goto_space).performClick());
        final RoomInfoActivity info = AppDriver.next();
        // Without this wait, callers could read the room fields before the server reply fills
        // them.
        AppDriver.waitFor(() -> text(info, R.id.room_info_name).length() > 0);
        return info;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Counts every adapter row, including header and footer views, so n must include them; the
     * topic test waits for 3 with one reply, because the topic header and the load-more footer are
     * counted too.
     */
    private static void waitForRows(final ListView lv, final int n) {
        AppDriver.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
    }

    private static View row(AdapterView<?> lv, int position) {
        // A null convert view makes the adapter inflate a new row each call, so the returned view
        // is never the one shown on screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String rowText(AdapterView<?> lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    /** Posts to the stub server's API, as the app does, and answers the reply's text. */
    private static String api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.httpPort() + path).openConnection();
        c.setRequestMethod("POST");
        try {
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } finally {
            // Disconnects in finally so the connection is released even when reading fails.
            c.disconnect();
        }
    }

    private static void tapText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by a case-insensitive substring, so the first match is
        // clicked; the assertion message is the text that was sought.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty() && found.get(0).performClick());
    }

    /** The child finishes; Android hands its result to the parent that started it. */
    private static void returnTo(Activity parent, Activity child) {
        AppDriver.waitFor(child::isFinishing);
        Intent started;
        do {
            started = shadowOf(parent).getNextStartedActivityForResult().intent;
        } while (!child.getClass().getName().equals(started.getComponent().getClassName()));
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Clicking the anchor opens a popup window; the button is looked up in the application's most
     * recent popup.
     */
    private static View popupButton(View anchor, int id) {
        assertTrue(anchor.performClick());
        PopupWindow pop = shadowOf(AppDriver.app()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    /** The user takes a photo; the camera app (played here) returns it. */
    private static void takePhoto(Activity screen, View anchor) {
        // Opens the picture popup and chooses the camera; the screen must then have asked for
        // ACTION_IMAGE_CAPTURE.
        assertTrue(popupButton(anchor, R.id.item_popupwindows_camera).performClick());
        ShadowActivity.IntentForResult cam = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The camera's answer is a 40 by 30 bitmap under the data extra, where the screen expects
        // the captured thumbnail.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Also takes the camera intent off the application's started-activity queue, so a later
        // read of that queue does not return it.
        shadowOf(AppDriver.app()).getNextStartedActivity();
        shadowOf(screen).receiveResult(cam.intent, Activity.RESULT_OK, data);
        // the app names a photo by the millisecond it arrives; a person takes the next one later
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes a test failure instead of being ignored.
            throw new AssertionError(e);
        }
    }

    /**
     * Child 0 of the picture grid is the add tile; after two pictures the grid has 3 children with
     * the add tile still first.
     */
    private static View addTile(Activity screen) {
        return ((FixGridLayout) screen.findViewById(R.id.ll)).getChildAt(0);
    }

    /**
     * A student sees the room but gets no edit or add buttons; each tab reloads the same list view
     * with its own rows.
     */
    @Test
    public void classSpaceShowsRoomCoursewareAlbumAndForum() throws Exception {
        RoomInfoActivity space = openSpace(STUDENT);
        assertEquals("三年级数学", text(space, R.id.room_info_name));
        assertEquals("老师：王老师", text(space, R.id.room_info_teacher));
        assertEquals(View.GONE, space.findViewById(R.id.room_info_edit).getVisibility());
        ListView lv = list(space, R.id.room_info_lv);
        waitForRows(lv, 1);
        assertEquals("分数的认识", rowText(lv, 0, R.id.courware_title));
        AppDriver.tap(space, R.id.room_info_tab_xc);
        waitForRows(lv, 1);
        assertEquals("开学典礼", rowText(lv, 0, R.id.photo_album_title));
        assertEquals(View.GONE, space.findViewById(R.id.room_info_add).getVisibility());
        AppDriver.tap(space, R.id.room_info_tab_lt);
        waitForRows(lv, 1);
        assertEquals("第五题怎么做", rowText(lv, 0, R.id.topic_title));
        assertEquals("1条评论", rowText(lv, 0, R.id.topic_comment));
        // The month label comes from the seeded topic's date, shown as a two-digit month.
        assertEquals("03月", rowText(lv, 0, R.id.topic_motch));
    }

    /**
     * The teacher opens an announcement twice, since the reader list only shows the teacher after
     * the first opening, then saves a new one and deletes the older one.
     */
    @Test
    public void teacherReadsPostsAndDeletesAnnouncements() throws Exception {
        RoomInfoActivity space = openSpace(TEACHER);
        AppDriver.tap(space, R.id.room_info_ann);
        Activity anns = AppDriver.next();
        ListView lv = list(anns, R.id.ann_list_fragment);
        waitForRows(lv, 1);
        assertEquals("标题：本周作业", rowText(lv, 0, R.id.ann_list_item_text));
        for (int open = 0; open < 2; open++) {
            lv.performItemClick(null, 0, 0);
            // The detail opens inside the same activity, so the test waits for its content view to
            // appear instead of a new screen.
            AppDriver.waitFor(() -> anns.findViewById(R.id.ann_info_content) != null);
            assertEquals("完成练习册第三页", text(anns, R.id.ann_info_content));
            assertEquals(View.GONE, anns.findViewById(R.id.ann_operation).getVisibility());
            final HorizontalListView readers = (HorizontalListView) anns.findViewById(R.id.ann_info_watch_user);
            if (open == 1) {
                // the first opening marked it read
                AppDriver.waitFor(() -> readers.getAdapter().getCount() == 1);
                View reader = readers.getAdapter().getView(0, null, readers);
                assertEquals("王老师", ((TextView) reader.findViewById(R.id.horizontal_tv)).getText().toString());
            }
            // Back closes the detail, and the wait until its content view is gone keeps the second
            // click from landing on the detail.
            anns.onBackPressed();
            AppDriver.waitFor(() -> anns.findViewById(R.id.ann_info_content) == null);
        }
        AppDriver.tap(anns, R.id.ann_send);
        Activity send = AppDriver.next();
        tapText(send, "保存");
        // Saving with empty title and content is refused with a toast and no request.
        assertEquals("请输入标题及内容", AppDriver.latestToast());
        AppDriver.type(send, R.id.title, "家长会");
        AppDriver.type(send, R.id.announcement, "周六下午两点");
        tapText(send, "保存");
        returnTo(anns, send);
        waitForRows(lv, 2);
        // The new announcement is listed first, so after checking row 1, the older one, and
        // deleting, only the new one is left.
        assertEquals("标题：家长会", rowText(lv, 0, R.id.ann_list_item_text));
        assertTrue(row(lv, 1).findViewById(R.id.ann_list_item_cb).performClick());
        AppDriver.tap(anns, R.id.ann_delet);
        waitForRows(lv, 1);
        assertEquals("标题：家长会", rowText(lv, 0, R.id.ann_list_item_text));
    }

    /**
     * The student replies to a topic posted by someone else; the delete button shows only on the
     * student's own reply.
     */
    @Test
    public void authorRepliesToATopicAndDeletesOnlyOwnReply() throws Exception {
        final RoomInfoActivity space = openSpace(STUDENT);
        AppDriver.tap(space, R.id.room_info_tab_lt);
        ListView topics = list(space, R.id.room_info_lv);
        waitForRows(topics, 1);
        topics.performItemClick(null, 0, 0);
        final Activity topic = AppDriver.next();
        AppDriver.waitFor(() -> text(topic, R.id.dy_title).length() > 0);
        assertEquals("第五题怎么做", text(topic, R.id.dy_title));
        assertEquals("分数比较大小不会", text(topic, R.id.dy_context).trim());
        // The topic isn't the student's, so its delete button is hidden.
        assertEquals(View.GONE, topic.findViewById(R.id.dy_delet).getVisibility());
        final ListView replies = list(topic, R.id.dy_lv);
        // the list holds the topic as its header and the "load more" footer beside the replies
        waitForRows(replies, 3);
        View teachers = row(replies, 1);
        assertEquals("先通分再比较", ((TextView) teachers.findViewById(R.id.dy_context)).getText().toString().trim());
        assertEquals(View.GONE, teachers.findViewById(R.id.dy_delet).getVisibility());
        AppDriver.tap(topic, R.id.dy_reply);
        AppDriver.type(topic, R.id.message, "谢谢老师");
        tapText(topic, "发送");
        // The new reply comes after the teacher's, at index 2 between the header and the footer,
        // making 4 rows.
        waitForRows(replies, 4);
        View mine = row(replies, 2);
        assertEquals("谢谢老师", ((TextView) mine.findViewById(R.id.dy_context)).getText().toString().trim());
        assertTrue(mine.findViewById(R.id.dy_delet).performClick());
        waitForRows(replies, 3);
        tapText(topic, "返回");
        returnTo(space, topic);
        // Back on the forum tab, the comment count must be back to one once the reply is deleted.
        AppDriver.waitFor(() -> "1条评论".equals(rowText(topics, 0, R.id.topic_comment)));
    }

    @Test
    public void teacherPostsATopicWithImagesAndDeletesIt() throws Exception {
        // Writes a 20 by 20 PNG to the app cache and lists its path in Photos, registered under
        // the MediaStore authority, so the album picker's image query returns that one file.
        File photo = new File(AppDriver.app().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photos.PATHS.clear();
        Photos.PATHS.add(photo.getPath());
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        final RoomInfoActivity space = openSpace(TEACHER);
        AppDriver.tap(space, R.id.room_info_tab_lt);
        final ListView topics = list(space, R.id.room_info_lv);
        waitForRows(topics, 1);
        AppDriver.tap(space, R.id.room_info_add);
        Activity send = AppDriver.next();
        AppDriver.tap(send, R.id.fbdt_sendmsg);
        // Sending with empty title and content is refused before any upload.
        assertEquals("标题或者内容不能为空", AppDriver.latestToast());
        AppDriver.type(send, R.id.bt, "春游通知");
        AppDriver.type(send, R.id.info, "周五去公园");
        // one picture from the album picker, one from the camera
        assertTrue(popupButton(addTile(send), R.id.item_popupwindows_Photo).performClick());
        final AlbumActivity2 picker = AppDriver.next();
        final AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.picture_dialog_gv);
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        AppDriver.tap(picker, R.id.select_num_sure);
        returnTo(send, picker);
        takePhoto(send, addTile(send));
        // 3 children: the add tile plus the picked photo and the camera photo.
        assertEquals(3, ((FixGridLayout) send.findViewById(R.id.ll)).getChildCount());
        AppDriver.tap(send, R.id.fbdt_sendmsg);
        returnTo(space, send);
        waitForRows(topics, 2);
        assertEquals("春游通知", rowText(topics, 0, R.id.topic_title));
        topics.performItemClick(null, 0, 0);
        final Activity topic = AppDriver.next();
        AppDriver.waitFor(() -> text(topic, R.id.dy_title).length() > 0);
        Spanned body = (Spanned) ((TextView) topic.findViewById(R.id.dy_context)).getText();
        ImageSpan[] images = body.getSpans(0, body.length(), ImageSpan.class);
        // The topic body is shown as spanned text with one image span per uploaded picture, two
        // here.
        assertEquals(2, images.length);
        // each picture (src "../../uds/upload/<name>", relative to share_url) arrives as the drawable's level 1
        for (ImageSpan image : images) {
            assertTrue(image.getSource().startsWith("../../uds/upload/"));
            AppDriver.waitFor(() -> image.getDrawable().getLevel() == 1);
        }
        // The teacher wrote this topic, so the delete button is shown and deleting returns to the
        // room with only the seeded topic.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.dy_delet).getVisibility());
        AppDriver.tap(topic, R.id.dy_delet);
        returnTo(space, topic);
        waitForRows(topics, 1);
        assertEquals("第五题怎么做", rowText(topics, 0, R.id.topic_title));
    }

    /**
     * The teacher creates an album from two camera photos, previews it, deletes both photos, which
     * also removes the album, then sends another album after the room is gone on the server.
     */
    @Test
    public void teacherMakesAnAlbumPreviewsAndDeletesPhotosThenTheAlbum() throws Exception {
        final RoomInfoActivity space = openSpace(TEACHER);
        AppDriver.tap(space, R.id.room_info_tab_xc);
        final ListView albums = list(space, R.id.room_info_lv);
        waitForRows(albums, 1);
        // On the album tab the add button reads as an upload-photos label.
        assertEquals("上传相片", text(space, R.id.room_info_add));
        AppDriver.tap(space, R.id.room_info_add);
        Activity send = AppDriver.next();
        AppDriver.tap(send, R.id.sendAlbum);
        // Sending with no picture is refused with a toast.
        assertEquals("您还没发表图片内容", AppDriver.latestToast());
        AppDriver.type(send, R.id.info, "运动会");
        takePhoto(send, addTile(send));
        takePhoto(send, addTile(send));
        AppDriver.tap(send, R.id.sendAlbum);
        returnTo(space, send);
        waitForRows(albums, 2);
        assertEquals("运动会", rowText(albums, 0, R.id.photo_album_title));
        // The total shows 2 for the two uploaded photos.
        assertEquals("共2页", rowText(albums, 0, R.id.photo_album_total_count));
        // The preview opens from the room's photo map, so the test waits until both photos of the
        // new album are loaded into it.
        AppDriver.waitFor(() -> space.picInfoMap.size() == 2);
        albums.performItemClick(null, 0, 0);
        final Activity preview = AppDriver.next();
        // The page counter is the 1-based index, two spaces, a slash and the total.
        assertEquals("1  /2", text(preview, R.id.pageNum));
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) preview.findViewById(R.id.gallery01);
        AppDriver.tap(preview, R.id.gallery_delet);
        // One delete leaves the pager with one page; the preview stays open.
        AppDriver.waitFor(() -> pager.getAdapter().getCount() == 1);
        // the last photo goes with its album
        AppDriver.tap(preview, R.id.gallery_delet);
        returnTo(space, preview);
        waitForRows(albums, 1);
        assertEquals("开学典礼", rowText(albums, 0, R.id.photo_album_title));

        // the class is gone from the server when the next album goes out: the wait ends and the form stays
        AppDriver.tap(space, R.id.room_info_add);
        Activity again = AppDriver.next();
        AppDriver.type(again, R.id.info, "毕业照");
        takePhoto(again, addTile(again));
        // Changing the room row's id on the server makes the room id the form sends unknown.
        AppDriver.serverRow("rooms", again.getIntent().getStringExtra("roomId")).addProperty("id", "gone");
        AppDriver.tap(again, R.id.sendAlbum);
        AppDriver.waitForToast("课堂不存在");
        // After the failure toast the progress dialog is closed and the form stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    /**
     * A student put on the room's blacklist through the server API gets a send failure, and the
     * form keeps what was typed.
     */
    @Test
    public void mutedStudentKeepsTheTopicTheServerRefuses() throws Exception {
        final RoomInfoActivity space = openSpace(STUDENT);
        // The room id is taken from the intent that opened the space, so the blacklist entry
        // targets the same room.
        api("/bss/service/room/addRoomBlack?type=1&globalId=1004&roomId=" + space.getIntent().getStringExtra("roomId"));
        AppDriver.tap(space, R.id.room_info_tab_lt);
        waitForRows(list(space, R.id.room_info_lv), 1);
        AppDriver.tap(space, R.id.room_info_add);
        Activity send = AppDriver.next();
        AppDriver.type(send, R.id.bt, "请假");
        AppDriver.type(send, R.id.info, "明天请假");
        AppDriver.tap(send, R.id.fbdt_sendmsg);
        AppDriver.waitForToast("发送失败，请检查网络或退出后重进");
        assertFalse(send.isFinishing());
        // The content field still holds the typed text, so the user can retry.
        assertEquals("明天请假", text(send, R.id.info));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The teacher's edit form checks the name locally, then saves the name, price, open style and
     * a new cover, and a second opening shows the saved values.
     */
    @Test
    public void teacherEditsNamePriceOpenStyleAndCover() throws Exception {
        RoomInfoActivity space = openSpace(TEACHER);
        AppDriver.tap(space, R.id.room_info_edit);
        Activity edit = AppDriver.next();
        // The price is shown as a double, so the seeded 30 reads as 30.0.
        assertEquals("30.0", text(edit, R.id.jg));
        Spinner style = (Spinner) edit.findViewById(R.id.open_style);
        assertEquals(1, style.getSelectedItemPosition());
        // The name is 21 characters, one over the 20-character limit, so saving is refused.
        AppDriver.type(edit, R.id.mc, "三年级数学提高班三年级数学提高班三年级数学");
        AppDriver.tap(edit, R.id.save);
        assertEquals("班级名称最多20字", AppDriver.latestToast());
        // Symbols in the name are refused; only Chinese, English letters and digits pass.
        AppDriver.type(edit, R.id.mc, "数学@提高班!!");
        AppDriver.tap(edit, R.id.save);
        assertEquals("班级名称只能包含中英文和数字", AppDriver.latestToast());
        // Waits half a second of wall time so that a late finish after a refused save would still
        // be caught by the next assertion.
        long refused = System.currentTimeMillis();
        AppDriver.waitFor(() -> System.currentTimeMillis() - refused > 500);
        assertFalse(edit.isFinishing());
        AppDriver.type(edit, R.id.mc, "三年级数学提高班");
        AppDriver.type(edit, R.id.jg, "45");
        style.setSelection(2);
        takePhoto(edit, edit.findViewById(R.id.sreahPhoto));
        AppDriver.tap(edit, R.id.save);
        // Saving opens a new room screen rather than returning to the old one, so the test waits
        // on that one for the new name.
        final RoomInfoActivity changed = AppDriver.next();
        AppDriver.waitFor(() -> "三年级数学提高班".equals(text(changed, R.id.room_info_name)));
        AppDriver.tap(changed, R.id.room_info_edit);
        Activity again = AppDriver.next();
        assertEquals("45.0", text(again, R.id.jg));
        assertEquals(2, ((Spinner) again.findViewById(R.id.open_style)).getSelectedItemPosition());
        // The edit screen's intent carries the cover file name; fetching it from the server's
        // upload path must return a non-empty body.
        String imagePath = again.getIntent().getStringExtra("imagePath");
        assertFalse(imagePath.isEmpty());
        assertFalse(api("/uds/upload/" + imagePath).isEmpty());
    }
}
