package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.content.Context;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.fragment.PictureSelectFragment;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.whitebo.DrawType;
import com.easemob.alading.whitebo.VMJDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.media.NativeBridge;
import standin.media.RoomClient;
import standin.server.StubServer;

/** Teaching tools in the live room: sharing, the board, applications, courseware playback and list. */
@RunWith(RobolectricTestRunner.class)
public class TeachingToolsTest {

    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    @Before
    public void fresh() {
        StubServer.start();
        StubServer.reset();
        // a spinner tells its listener of a new selection only, as Android's does; Robolectric otherwise calls it on
        // each setSelection, and the room's page list would send each page turn it is shown again, for ever
        System.setProperty(REAL_SPINNER, "true");
    }

    @After
    public void settle() {
        AppDriver.settle();
        System.clearProperty(REAL_SPINNER);
    }

    /** Logs in on Wi-Fi, enters the first class of the home screen and waits until the room is linked. */
    static RoomMainActivity enterRoom(String phone) {
        MainActivity2 home = AppDriver.login(phone, "123456");
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        AppDriver.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.myclass_lv);
            View own = home.findViewById(R.id.my_class_item);
            return own != null && own.isShown() || list != null && list.getChildCount() > 0;
        });
        ListView list = (ListView) home.findViewById(R.id.myclass_lv);
        View item = list.getChildCount() > 0 ? list.getChildAt(0) : home.findViewById(R.id.my_class_item);
        assertTrue(item.findViewById(R.id.my_class_goto_class).performClick());
        RoomMainActivity room = AppDriver.next();
        AppDriver.waitFor(() -> room.isOkMcu && room.isOkSS && room.chatRoom != null && NativeBridge.app != null);
        return room;
    }

    /** The teacher's room with class started by the teacher. */
    static RoomMainActivity teacherInClass() {
        RoomMainActivity room = enterRoom("13800000001");
        AppDriver.waitFor(() -> room.findViewById(R.id.startSk).isShown());
        AppDriver.tap(room, R.id.startSk);
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        return room;
    }

    static View dialogView(int id) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(id);
    }

    static void menu(RoomMainActivity room, int id) {
        AppDriver.tap(room, R.id.room_menu);
        assertTrue(room.pop.getContentView().findViewById(id).performClick());
    }

    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The last message to everyone that another member received with this typeId. */
    static String last(RoomClient c, String name, String typeId) {
        String found = null;
        for (String m : c.received(name)) {
            if (m.contains("\"typeId\":\"" + typeId + "\"") || m.contains("\"typeId\":" + typeId + ",")) found = m;
        }
        return found;
    }

    /** Picks a tool from the teaching-tool picker (the menu's 教学工具), a second after the last tap. */
    static void tool(RoomMainActivity room, int button) {
        pause(1100);
        menu(room, R.id.gxLayout);
        assertTrue(dialogView(button).performClick());
    }

    /** The teacher shares a template, a camera photo and an album picture, rotates, goes full screen,
     * resumes the picture, then the last plan and pages it, then stops; the student's link gets each step. */
    @Test
    public void teacherSharesAndControlsTheShare() throws Exception {
        RoomClient student = new RoomClient(1004, 2001, 3).join();
        RoomMainActivity room = teacherInClass();
        tool(room, R.id.btn1);
        pause(1100);
        assertTrue(dialogView(R.id.mb_hz).performClick());
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "72")).contains("\"fileName\":\"charactergrid\""));
        assertEquals("charactergrid", ReflectionHelpers.getField(room, "currFileName"));
        assertEquals(View.VISIBLE, room.mSubImageView.getVisibility());
        // a photo from the camera
        tool(room, R.id.btn3);
        Intent cam = shadowOf(room).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cam).setup().get();
        shadowOf(room).receiveResult(cam, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "72")).contains("\"fileType\":\"2\""));
        AppDriver.tap(room, R.id.sharing_clockwise);
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "73")).contains("\"curRotateAngle\":90"));
        AppDriver.tap(room, R.id.sharing_show_model);
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "76")).contains("\"picDispMode\":1"));
        // a picture from the album panel
        File photo = new File(AppDriver.app().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClassSpaceTest.Photos.PATHS.clear();
        ClassSpaceTest.Photos.PATHS.add(photo.getPath());
        Robolectric.setupContentProvider(ClassSpaceTest.Photos.class, MediaStore.AUTHORITY);
        tool(room, R.id.btn2);
        AppDriver.waitFor(() -> room.getFragmentManager().findFragmentById(R.id.image_select) != null);
        PictureSelectFragment picker = (PictureSelectFragment) room.getFragmentManager().findFragmentById(R.id.image_select);
        GridView grid = (GridView) ((ViewGroup) picker.getView()).getChildAt(1);
        grid.performItemClick(null, 0, 0);
        assertTrue(((ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0)).getChildAt(2).performClick());
        AppDriver.waitFor(() -> student.received("p2all_msg").stream().filter(m -> m.contains("\"fileType\":\"2\"")).count() == 2);
        // the room's servers keep what went through the status server as the last share: it is resumed
        String shared = last(student, "p2all_msg", "72");
        String picture = new JSONObject(shared.substring(shared.indexOf('{'), shared.lastIndexOf('}') + 1)).getString("fileName");
        tool(room, R.id.btn4);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title) != null
                && ((TextView) dialogView(R.id.title)).getText().toString().contains("《" + picture + "》"));
        assertTrue(dialogView(R.id.btn_ok).performClick());
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "72")).contains("\"fileType\":\"3\",\"fileName\":\"" + picture + "\""));
        // the plan shared last (from the teacher's PC) is resumed and paged
        ChatRoom.sendMsg("1001", "72", "3", "plan", "0", "3", "1", "2001", 7);
        tool(room, R.id.btn4);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title) != null
                && ((TextView) dialogView(R.id.title)).getText().toString().contains("《plan》"));
        assertTrue(dialogView(R.id.btn_ok).performClick());
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "72")).contains("\"totalPageCount\":3"));
        AppDriver.waitFor(() -> room.totalPageCount == 3 && room.findViewById(R.id.sharing_down).isShown());
        AppDriver.tap(room, R.id.sharing_down);
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "74")).contains("\"curPage\":2"));
        // stop sharing
        pause(1100);
        menu(room, R.id.tzgxLayout);
        AppDriver.waitFor(() -> student.received("ss_stop_share").contains("1001"));
    }

    /** A student sees the teacher's template; before class the tools are refused. */
    @Test
    public void studentSeesTheShare() {
        RoomMainActivity room = enterRoom("13800000004");
        menu(room, R.id.gxLayout);
        AppDriver.waitForToast("请在上课后再使用教具");
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        teacher.startClass();
        teacher.startShare();
        AppDriver.waitFor(() -> "1001".equals(RoomMainActivity.statusCallback.getCurrShareUserId()));
        teacher.sendP2all("{\"id\":1,\"fileType\":\"1\",\"fileName\":\"pinyin\",\"curRotateAngle\":0,\"totalPageCount\":0,"
                + "\"curPage\":0,\"typeId\":\"72\",\"sendUserId\":1001,\"fileUploaderUserId\":1001,\"picDispMode\":0}");
        AppDriver.waitFor(() -> "pinyin".equals(ReflectionHelpers.getField(room, "currFileName")));
        assertEquals(View.VISIBLE, room.mSubImageView.getVisibility());
        teacher.stopShare(1001);
        AppDriver.waitFor(() -> "-1".equals(RoomMainActivity.statusCallback.getCurrShareUserId()));
    }

    static void draw(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 50, 0));
    }

    /**
     * The teacher writes on the board, on a phone that writes decimals with a comma: each tool's pen and strokes
     * reach the student; ending it clears.
     */
    @Test
    @Config(qualifiers = "de")
    public void teacherWritesOnTheBoard() {
        RoomClient student = new RoomClient(1004, 2001, 3).join();
        RoomMainActivity room = teacherInClass();
        pause(1100);
        menu(room, R.id.bzLayout);
        AppDriver.waitFor(() -> student.received("ss_start_tag").contains("1001"));
        BlackboardWritingFragment board = room.getmBlackboardWritingFragment();
        AppDriver.waitFor(() -> board.isVisible() && board.getView().findViewById(R.id.toplinearlayout).isShown());
        VMJDrawView view = board.getmVmj();
        AppDriver.waitFor(() -> view.getWidth() > 0);
        int[] tools = {R.id.bw_pen, R.id.bw_line, R.id.bw_rect, R.id.bw_ellipse, R.id.bw_arrow, R.id.bw_eraser};
        DrawType[] types = {DrawType.Pen, DrawType.Line, DrawType.Rect, DrawType.Ellipse, DrawType.Arrow, DrawType.Eraser};
        for (int i = 0; i < tools.length; i++) {
            assertTrue(board.getView().findViewById(tools[i]).performClick());
            draw(view);
            String type = "\"sharptype\":" + DrawType.valueOf(types[i]);
            AppDriver.waitFor(() -> String.valueOf(last(student, "p2all_msg", "104")).contains(type));
            assertEquals(i + 1, view.shapeList.size());
        }
        assertEquals(3 * tools.length, student.received("p2all_msg").stream().filter(m -> m.contains("\"typeId\":100")).count());
        // a level line is kept, and its end reaches the student too
        assertTrue(board.getView().findViewById(R.id.bw_line).performClick());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 20, 0));
        AppDriver.waitFor(() -> student.received("p2all_msg").stream().filter(m -> m.contains("\"typeId\":100")).count() == 3 * tools.length + 3);
        assertEquals(tools.length + 1, view.shapeList.size());
        pause(1100);
        menu(room, R.id.tzbzLayput);
        // read at once: the board's content the room asked for 3 s after entering (108 to the class's teacher, here
        // itself) may still come back (109) and be drawn again
        assertEquals(0, view.shapeList.size());
        AppDriver.waitFor(() -> last(student, "p2all_msg", "102") != null && student.received("ss_stop_tag").contains("1001"));
    }

    /** The student's board shows what the teacher draws, in the teacher's tool, and is cleared with it. */
    @Test
    public void studentSeesTheBoard() {
        RoomMainActivity room = enterRoom("13800000004");
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        teacher.startClass();
        teacher.startTag();
        BlackboardWritingFragment board = room.getmBlackboardWritingFragment();
        AppDriver.waitFor(() -> board.isVisible() && board.getmVmj() != null && board.getmVmj().getWidth() > 0);
        assertTrue(board.getmVmj().mIsNetWork);
        teacher.sendP2all("{\"content\":{\"sharptype\":" + DrawType.valueOf(DrawType.Ellipse) + ",\"sharpcolor\":\"0,0,255,255\",\"sharpwidth\":3},\"typeId\":104,\"sendUserId\":1001}");
        for (int step = 1; step <= 3; step++) {
            teacher.sendP2all("{\"content\":" + step + ",\"typeId\":100,\"sendUserId\":1001,\"x\":0." + step + ",\"y\":0." + step + "}");
        }
        AppDriver.waitFor(() -> board.getmVmj().shapeList.size() == 1);
        assertEquals(DrawType.Ellipse, board.getmVmj().shapeList.get(0).mDrawType);
        // two strokes that arrive before the board has drawn them keep their own colours
        VMJDrawView view = board.getmVmj();
        for (String color : new String[] {"255,0,0,255", "0,0,255,255"}) {
            for (int step = 1; step <= 3; step++) {
                Map<String, String> event = new HashMap<>();
                event.put("content", "" + step);
                event.put("points", "0." + step + ",0." + step);
                event.put("sharptype", "" + DrawType.valueOf(DrawType.Line));
                event.put("sharpcolor", color);
                view.addShape(event);
            }
        }
        AppDriver.waitFor(() -> view.shapeList.size() == 3);
        assertEquals(Color.RED, view.shapeList.get(1).mProperty.getColor());
        assertEquals(Color.BLUE, view.shapeList.get(2).mProperty.getColor());
        // an upright stroke, ending at the x it started from, is kept too
        for (int step = 1; step <= 3; step++) {
            teacher.sendP2all("{\"content\":" + step + ",\"typeId\":100,\"sendUserId\":1001,\"x\":0.5,\"y\":0." + step + "}");
        }
        AppDriver.waitFor(() -> view.shapeList.size() == 4);
        teacher.sendP2all("{\"content\":0,\"typeId\":102,\"sendUserId\":1001}");
        AppDriver.waitFor(() -> board.getmVmj().shapeList.isEmpty());
    }

    /** A student applies for the tools (refused, then granted) and for the board (granted). */
    @Test
    public void studentAppliesForToolsAndBoard() {
        RoomMainActivity room = enterRoom("13800000004");
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        teacher.startClass();
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        TextView gxTxt = (TextView) room.gxLayout.findViewById(R.id.gxTxt);
        menu(room, R.id.gxLayout);
        AppDriver.waitFor(() -> teacher.received("ss_application_share").contains("1004") && "取消申请".equals(gxTxt.getText().toString()));
        teacher.replyShare(1004, 0);
        AppDriver.waitForToast("拒绝申请");
        assertEquals("申请教具", gxTxt.getText().toString());
        pause(1100);
        menu(room, R.id.gxLayout);
        AppDriver.waitFor(() -> teacher.received("ss_application_share").size() == 2);
        teacher.replyShare(1004, 1);
        AppDriver.waitFor(() -> "选择教具".equals(gxTxt.getText().toString()));
        assertEquals("1004", RoomMainActivity.statusCallback.getCurrShareUserId());
        // the board
        pause(1100);
        menu(room, R.id.bzLayout);
        AppDriver.waitFor(() -> String.valueOf(last(teacher, "p2p_msg", "106")).contains("\"content\":1"));
        AppDriver.waitFor(() -> "取消申请".equals(((TextView) room.bzLayout.findViewById(R.id.bzTxt)).getText().toString()));
        teacher.sendP2p(1004, "{\"content\":1,\"typeId\":107,\"sendUserId\":1001}");
        AppDriver.waitFor(() -> teacher.received("ss_start_tag").contains("1004"));
    }

    /** The teacher sees a student's applications and grants the tools and the board. */
    @Test
    public void teacherGrantsApplications() {
        RoomClient student = new RoomClient(1004, 2001, 3).join();
        RoomMainActivity room = teacherInClass();
        student.applicationShare();
        AppDriver.waitFor(() -> RoomMainActivity.mcu.sa.getCount() == 1);
        pause(1100);
        menu(room, R.id.gxsqLayout);
        ListView list = (ListView) dialogView(R.id.applyList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张小明", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        assertTrue(row.findViewById(R.id.row_btn).performClick());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        AppDriver.waitFor(() -> student.received("ss_reply_share").contains("1004 1"));
        assertEquals(0, RoomMainActivity.mcu.sa.getCount());
        // while the teacher writes on the board, the student asks to write too
        pause(1100);
        menu(room, R.id.bzLayout);
        AppDriver.waitFor(() -> room.getmBlackboardWritingFragment().isVisible());
        student.sendP2p(1001, "{\"content\":1,\"typeId\":106,\"sendUserId\":1004}");
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() != null
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("申请板书"));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        AppDriver.waitFor(() -> String.valueOf(last(student, "p2p_msg", "107")).contains("\"content\":1"));
    }

    /** The room's courseware: the owner deletes one by a long press; "课件" is refused in class and opens it after. */
    @Test
    public void coursewareFromTheRoom() throws Exception {
        RoomMainActivity room = enterRoom("13800000001");
        ChatRoom.sendMsg("1001", "65", "", "2001");
        AppDriver.waitFor(() -> room.kjList.size() == 1);
        ListView kjLv = ReflectionHelpers.getField(room, "kjLv");
        View item = kjLv.getAdapter().getView(0, null, kjLv);
        // the long press is consumed, so the tap that ends it does not also open (and close the room for) the item
        assertTrue(kjLv.getOnItemLongClickListener().onItemLongClick(kjLv, item, 0, 0));
        assertTrue(dialogView(R.id.btn_ok).performClick());
        AppDriver.waitFor(() -> room.kjList.isEmpty());
        assertTrue(RoomTest.api("/bss/service/courseware/findCoursewareByRoomId?roomId=2001").contains("\"rows\":[]"));
        AppDriver.tap(room, R.id.startSk);
        AppDriver.waitFor(() -> RoomMainActivity.statusCallback.isStartClass());
        menu(room, R.id.kjLayout);
        AppDriver.waitForToast("上课时不可以看课件，请在下课后观看学习");
        pause(1100);
        menu(room, R.id.room_main_stop_class);
        assertTrue(dialogView(R.id.btn_ok).performClick());
        AppDriver.waitFor(() -> !RoomMainActivity.statusCallback.isStartClass());
        menu(room, R.id.kjLayout);
        assertTrue(room.isFinishing());
        assertEquals(119, shadowOf(room).getResultCode());
        assertEquals("2001", shadowOf(room).getResultIntent().getStringExtra("roomId"));
    }

    /** The teacher's PC client plays a courseware for room 2001: the student's app gets its frames and
     * progress; the pause and seek that the student's bar sends act on the room's playback. The bar
     * itself shows only on the member whose app started the file (MediaControlUnit.stopOrStratFile). */
    @Test
    public void coursewarePlaybackActsForTheRoom() throws Exception {
        RoomClient teacher = new RoomClient(1001, 2001, 3).join();
        RoomMainActivity room = enterRoom("13800000004");
        File file = new File(AppDriver.app().getCacheDir(), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10 * NativeBridge.COURSEWARE_BYTES_PER_SECOND]);
        }
        long tick = NativeBridge.tickMillis;
        NativeBridge.tickMillis = 200;
        try {
            assertEquals(0, teacher.playFile(file.getPath()));
            AppDriver.waitFor(() -> NativeBridge.app.received("file_progress").contains("2 10"));
            assertTrue(NativeBridge.app.received("video_frame").get(0).startsWith("1001 " + MediaType.FILE_VIDEO + " "));
            room.sendStopOrStartMsg("1");
            pause(300);
            int paused = teacher.received("file_progress").size();
            pause(600);
            assertEquals(paused, teacher.received("file_progress").size());
            room.sendProgress("70");
            room.sendStopOrStartMsg("2");
            AppDriver.waitFor(() -> teacher.received("file_progress").contains("8 10"));
            assertEquals(paused, teacher.received("file_progress").indexOf("8 10"));
        } finally {
            teacher.stopFile();
            NativeBridge.tickMillis = tick;
        }
    }
}
