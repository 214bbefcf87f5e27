/*
 * Handles the clicks and touches of a classroom room screen and drives screen sharing of template
 * pictures, photos and teaching plans to the other participants. A share begins in shareSend,
 * which checks who owns the share and, while isStartShare is set, asks the status controller to
 * start sharing. While that request is outstanding the chosen content is parked in
 * mRecordShareInfo and replayed by startShareAck; otherwise it is broadcast at once as a JSON
 * message with typeId "72". Pictures are first copied and uploaded, and the upload result comes
 * back through handleMessage, which broadcasts the file name. Several Handlers carry work onto
 * their thread: one clears the blackboard, one ends the one-second click lock, one receives picked
 * or taken images, and one updates the UI after uploads and after the teaching-plan lookup.
 */
package com.easemob.alading.event;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;
import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.bean.RoomSharingInfo;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.data.AnalysisStudentsHTTP;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.model.data.RecordShareInfo;
import com.easemob.alading.model.data.UploadData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.utils.BitmapUtils;
import com.easemob.alading.utils.StringUtil;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.annotations.Expose;

import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类为处理教师端课堂room主页面的各种事件
 */
public class SharedOnclick implements View.OnClickListener, View.OnTouchListener,
        UploadCallBack {
    /**
     * The room activity whose views, ids, handlers and controllers nearly every method here reads
     * and changes.
     */
    RoomMainActivity rm;
    // 声明点击事件
    TeacherViewOnclick tvo;
    /**
     * Request code passed to startActivityForResult for the camera, and also the message code that
     * imgHandler treats as a finished photo whose path is in msg.obj.
     */
    private static final int TAKE_PICTURE = 2;// 发送图片
    /**
     * Holds a share that was chosen while a start-share request was still pending: ShareType 1 is
     * a template with ModelName, 2 is a picture with path, 3 is the teaching plan; startShareAck
     * replays it and then clears it.
     */
    private RecordShareInfo mRecordShareInfo;
    /**
     * Set to true when shareSend or the teaching-plan confirm calls startShare, and set back to
     * false by startShareAck; while it is true, sendGXMode, sendGXImg and the plan confirm only
     * record what to send instead of sending it.
     */
    private boolean startShareResult = false;
    /**
     * Message 1 clears the blackboard fragment's canvas and sends format103And102(103, 10), but
     * only when that fragment exists and is not hidden; the template and picture send paths post
     * it before showing new content.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (rm.getmBlackboardWritingFragment() != null && !rm.getmBlackboardWritingFragment().isHidden()) {
                        rm.getmBlackboardWritingFragment().clearCanvas();
                        rm.format103And102(103, 10);
                    }
                    break;
            }

        }

    };
    // 防止连续点击
    boolean onClickFlag = true;
    /**
     * Ends the click lock: onClick sets onClickFlag to false and posts a message here 1000 ms
     * later, and handling it drops any other queued messages and reopens clicks. Example: clicks
     * at 0 ms and 400 ms, and the second only shows the toast; a click at 1100 ms is handled.
     */
    public Handler hand = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hand.removeCallbacksAndMessages(null);
            onClickFlag = true;
        }
    };

    /**
     * firstClick holds the time of the first tap in the current double-tap window (0 before any
     * tap), and count holds how many taps fell into that window.
     */
    private long firstClick;
    private long lastClick;
    /**
     * Position of the latest ACTION_DOWN, compared with the ACTION_UP position in onTouch.
     */
    private float x;
    private float y;
    private int count;
    public static boolean mPostilflag = false;// 批注flag
    private BufferedOutputStream outputStream;
    int h;
    int w;
    int drawType = 1;
    int pix = 5;
    int color = -65536;
    int pickcolor = -65536;
    /**
     * Gate for shareSend: it starts true, and shareSend sets it false the first time it requests a
     * share, so later calls skip startShare until setStartShare(true) is called.
     */
    private boolean isStartShare = true;
    public ArrayBlockingQueue<String> tagQueue = new ArrayBlockingQueue<>(100);

    /**
     * Copies rm.tvo at this moment, so a later change to rm.tvo is not seen here; a new empty
     * RecordShareInfo is ready for a pending share.
     */
    public SharedOnclick(RoomMainActivity rm) {
        this.rm = rm;
        this.tvo = rm.tvo;
        mRecordShareInfo = new RecordShareInfo();
    }

    /**
     * 判断是不是上课状态
     */
    public boolean isSk() {
        // Reports false when no status callback has been registered yet, so callers treat that
        // case as not in class.
        if (RoomMainActivity.statusCallback != null) {
            return RoomMainActivity.statusCallback.isStartClass();
        } else {
            return false;
        }

    }

    /**
     * 老师端显示投影板书
     */
    public void teacherShowTzbz(boolean b) {
        // Only the teacher's stop-projection button is toggled; for any other role the call does
        // nothing.
        if (rm.isTeacher()) {
            if (b) {
                rm.tzmybzLayout.setVisibility(View.VISIBLE);
            } else {
                rm.tzmybzLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 结束工具的管理
     */
    public void stopGXManage(int currTag, boolean b, boolean skzt) {
        // The user id is a String, so currTag is turned into text before comparing; the label goes
        // back to the apply text only for the local user and only when b is false.
        if (RoomMainActivity.mcu != null && RoomMainActivity.mcu.userId.equals(currTag + "")) {
            if (!b) {
                ((TextView) rm.gxLayout.findViewById(R.id.gxTxt)).setText("申请教具");
            }
        }
    }

    /**
     * 开始share后点击工具显示
     */
    public void startGXManage() {
        // Teachers start with the blank white template through sendGXMode; RoomMainActivity.mcu
        // must be non-null here.
        if (RoomMainActivity.mcu.isTeacher()) {
            sendGXMode(
                    BitmapUtils.creatBitMapForRes(rm.getResources(),
                            R.drawable.whitepaper), "whitepaper");
        }
    }

    /**
     * 显示收起工具
     */
    public void showHideGXManage(int currTag, boolean b) {
        if (RoomMainActivity.mcu.userId.equals(currTag)) {
            if (!b) {
                rm.tzgxLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 是否是学生的申请共享窗口
    private boolean sqgxflag = false;


    /**
     * Each click first builds a screen-media UserMedia from mcu.userId, so a null mcu or a
     * non-numeric user id throws before the switch; any exception from a branch is caught and
     * logged. The one-second lock only starts after the chosen branch finishes without throwing.
     */
    public void onClick(View v) {

        // Clicks during the lock show a toast and are dropped, whichever view was clicked.
        if (!onClickFlag) {
            Toast.makeText(rm, "慢一点，别激动", Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            final UserMedia um = new UserMedia();
            um._userid = Integer.valueOf(RoomMainActivity.mcu.userId);
            um._mediaType = MediaType.SCREEN_DATA;

            switch (v.getId()) {
                case R.id.tzmybzLayput:// 结束我的投影板书
                    // Stops the local user's blackboard tag, then restores the buttons: the board
                    // button reappears and both stop-projection buttons are hidden.
                    rm.statusControl.stopTag(Long.valueOf(rm.userId));
                    printEmptyLine();
                    rm.bzLayout.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                    rm.tzbzLayout.setVisibility(View.GONE);
                    if (RoomMainActivity.mcu.isTeacher()) {
                        rm.mFullScreen.setVisibility(View.VISIBLE);
                        rm.getmBlackboardWritingFragment().showHideView(R.id.toplinearlayout, View.GONE);
                        rm.getmBlackboardWritingFragment().showHideView(R.id.iv_isfullscreen, View.GONE);
                        ((TextView) rm.bzLayout.findViewById(R.id.bzTxt))
                                .setText("板书");
                    }
                    rm.getmBlackboardWritingFragment().getmVmj()
                            .mIsNetWork = true;
                    // Clearing the bzTxt tag makes the next bzLayout click take its start branch
                    // rather than its cancel branch.
                    rm.bzLayout.findViewById(R.id.bzTxt).setTag(null);
                    break;
                case R.id.fx_layout:
                    rm.setShareContent();
                    break;
                case R.id.roomHand:
                    // A null tag means the hand is down; the tag becomes "" only after the chat
                    // message of type "30" with value "1" is sent, and a failed send keeps the tag
                    // null and shows a toast.
                    if (v.getTag() == null) {// 举手状态
                        ((ImageView) v.findViewById(R.id.hand)).setImageResource(R.drawable.jsdown);
                        if (ChatRoom.sendChatMsg(RoomMainActivity.sharedPreferences,
                                "30", "1", rm.roomId, null, null, null, null,rm.roleId)) {
                            new AnalysisStudentsHTTP().sendAnalysisInfo("hands",
                                    rm.roomId, rm.userId, 0);
                            // 举手成功!
                            v.setTag("");
                            Map<String, String> hashMap = null;
                            // Finds the local user in the user list by the globalId stored in
                            // shared preferences; if nobody matches, the raised-hand list and its
                            // count are left unchanged.
                            for (int i = 0; i < rm.yhList.size(); i++) {
                                if (rm.yhList.get(i).get("globalId")
                                        .equals(""
                                                + RoomMainActivity.sharedPreferences
                                                .getString("globalId", ""))) {
                                    hashMap = rm.yhList.get(i);
                                    break;
                                }
                            }
                            if (hashMap != null) {
                                rm.jsList.add(hashMap);
                                rm.jsLvAdapter.notifyDataSetChanged();
                                rm.roomJsTxt.setText("" + rm.jsList.size());
                            }
                        } else {
                            ToastCommom.createToastConfig().ToastShowE(rm,
                                    "举手失败");
                        }
                    } else {// 放手
                        ((ImageView) v.findViewById(R.id.hand)).setImageResource(R.drawable.jsup);
                        if (ChatRoom.sendChatMsg(RoomMainActivity.sharedPreferences,
                                "30", "0", rm.roomId, null, null, null, null,rm.roleId)) {
                            v.setTag(null);
                            // Lowering removes only the first entry with the local globalId, then
                            // refreshes the list and the count label.
                            for (int i = 0; i < rm.jsList.size(); i++) {
                                if (rm.jsList
                                        .get(i)
                                        .get("globalId")
                                        .equals(""
                                                + RoomMainActivity.sharedPreferences
                                                .getString("globalId", ""))) {
                                    rm.jsList.remove(i);
                                    break;
                                }
                            }

                            rm.jsLvAdapter.notifyDataSetChanged();
                            rm.roomJsTxt.setText("" + rm.jsList.size());
                        } else {
                            ToastCommom.createToastConfig().ToastShowE(rm,
                                    "放手失败");
                        }
                    }
                    break;
                case R.id.gxsqLayout:
                    // Shows the pending share applications in a non-cancelable dialog, using the
                    // adapter held by mcu; sqgxflag stays true until its cancel button is pressed,
                    // and getSqgxFlag reports it.
                    AlertDialog dlg2 = new AlertDialog.Builder(rm).show();
                    dlg2.setCancelable(false);
                    Window window2 = dlg2.getWindow();
                    window2.setContentView(R.layout.xxdd_shared_list_dialog);
                    ListView lv = (ListView) window2
                            .findViewById(R.id.applyList);
                    lv.setAdapter(RoomMainActivity.mcu.sa);
                    RoomMainActivity.mcu.sa
                            .notifyDataSetChanged();

                    sqgxflag = true;
                    rm.changeSqlbImage(false);
                    window2.findViewById(R.id.btn_cancel).setOnClickListener(
                            new View.OnClickListener() {

                                public void onClick(View v) {
                                    dlg2.dismiss();
                                    sqgxflag = false;
                                }
                            });
                    break;
                case R.id.tzbzLayput:// 结束投影板书
                    // Teachers send format103And102(102, 0) first; then the teacher stops whoever
                    // holds the tag, provided an id is set and showShowingShare is true, while any
                    // other role stops its own tag.
                    if (RoomMainActivity.mcu.isTeacher()) {
                        rm.format103And102(102, 0);
                    }

                    if (RoomMainActivity.mcu.isTeacher()) {
                        if (!"".equals(RoomMainActivity.statusCallback.getCurrTagUserId()) && RoomMainActivity.statusCallback.showShowingShare) {
                            rm.statusControl.stopTag(Long.valueOf(RoomMainActivity.statusCallback.getCurrTagUserId()));
                        }
                    } else {
                        rm.statusControl.stopTag(Long.valueOf(rm.userId));
                    }
                    // If the local user also owns the share, message 34 with arg1 2 goes to the
                    // status callback's handler.
                    if (RoomMainActivity.statusCallback.getCurrShareUserId().equals(rm.userId)) {
                        RoomMainActivity.statusCallback.h.sendMessage(Message.obtain(null, 34, 2, 0));
                    }

                    printEmptyLine();
                    rm.bzLayout.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);

                    // Teachers clear and hide the board fragment; other roles get the full-screen
                    // button back, the fragment's top bar and full-screen icon hidden, and the
                    // apply label.
                    if (RoomMainActivity.mcu.isTeacher()) {
                        rm.getmBlackboardWritingFragment().clearCanvas();//清除画布上的所有东西
                        rm.showHideFragment(R.id.black_board_writing, false);
                        ((TextView) rm.bzLayout
                                .findViewById(R.id.bzTxt)).setText("板书");

                    } else {
                        rm.mFullScreen.setVisibility(View.VISIBLE);
                        rm.getmBlackboardWritingFragment().showHideView(R.id.toplinearlayout, View.GONE);
                        rm.getmBlackboardWritingFragment().showHideView(R.id.iv_isfullscreen, View.GONE);
                        ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setText("申请板书");

                    }

                    ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setTag(null);
                    break;
                case R.id.tzgxLayout:// 停止投影工具
                    rm.statusControl.stopShare(Long.valueOf(rm.userId));
                    break;
                case R.id.gxLayout:
                    // Outside class time only a toast is shown. A student who does not own the
                    // share toggles a share application; teachers and the current owner get the
                    // tool dialog.
                    if (rm.statusCallback.isStartClass()) {
                        if (!rm.statusCallback.getCurrShareUserId().equals(
                                rm.userId)
                                && !rm.isTeacher()) {
                            if (rm.statusCallback.getisApplicationShare()) {
                                rm.statusControl.cancelApplication();
                            } else {
                                rm.statusControl.applicationShare();
                            }
                        } else {

                            // dlg1 is kept in a field because the button listeners and updateUI
                            // message 4 dismiss it later. initPop recreates imgHandler each time
                            // this dialog opens, and the teaching-plan button is hidden for
                            // non-teachers.
                            dlg1 = new AlertDialog.Builder(rm).show();
                            dlg1.setCancelable(true);
                            final Window window = dlg1.getWindow();
                            window.setContentView(R.layout.xxdd_shared_dialog);
                            initPop();
                            if (!rm.isTeacher()) {
                                window.findViewById(R.id.btn4)
                                        .setVisibility(View.GONE);
                            }
                            ((LinearLayout) window.findViewById(R.id.btn1))
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            dlg1.dismiss();
                                            // The template dialog sends each of its six buttons to
                                            // rm.sk; the same ids are handled by the mb_ cases
                                            // below, which dismiss mb_dlg.
                                            mb_dlg = new AlertDialog.Builder(rm)
                                                    .show();
                                            mb_dlg.setCancelable(false);
                                            Window window2 = mb_dlg.getWindow();
                                            window2.setContentView(R.layout.xxdd_shared_bb_dialog);
                                            window2.findViewById(R.id.btn_cancel).setOnClickListener(
                                                    new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            mb_dlg.dismiss();
                                                        }
                                                    });
                                            View mb_bb = window2
                                                    .findViewById(R.id.mb_bb);
                                            mb_bb.setOnClickListener(rm.sk);
                                            View mb_hz = window2
                                                    .findViewById(R.id.mb_hz);
                                            mb_hz.setOnClickListener(rm.sk);
                                            View mb_pyhz = window2
                                                    .findViewById(R.id.mb_pyhz);
                                            mb_pyhz.setOnClickListener(rm.sk);
                                            View mb_pyyy = window2
                                                    .findViewById(R.id.mb_pyyw);
                                            mb_pyyy.setOnClickListener(rm.sk);
                                            View mb_wxp = window2
                                                    .findViewById(R.id.mb_wxp);
                                            mb_wxp.setOnClickListener(rm.sk);
                                            View mb_zwg = window2
                                                    .findViewById(R.id.mb_zwg);
                                            mb_zwg.setOnClickListener(rm.sk);
                                        }
                                    });

                            ((LinearLayout) window.findViewById(R.id.btn3))
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            // Starts the camera; imgHandler accepts a TAKE_PICTURE
                                            // message whose obj is the photo path.
                                            photo();
                                            dlg1.dismiss();
                                        }
                                    });

                            ((LinearLayout) window.findViewById(R.id.btn2))
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            // Registers this object in PublicWay with num set to 1
                                            // before opening the picker fragment; onDestory
                                            // removes the registration. imgHandler message 1
                                            // shares only when exactly one picture is selected.
                                            PublicWay.num = 1;
                                            PublicWay.cls = SharedOnclick.this;
                                            rm.showDialogFragment();
                                            dlg1.dismiss();
                                        }
                                    });

                            ((LinearLayout) window.findViewById(R.id.btn4))
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            // The teaching-plan lookup runs off the main thread;
                                            // its result goes into roomSharingInfo, which updateUI
                                            // reads after message 4 arrives. A null response or a
                                            // parse error leaves any earlier roomSharingInfo in
                                            // place, and message 4 is sent either way.
                                            new Thread() {
                                                public void run() {
                                                    JSONObject jsonObject = RoomData.GetSharingInfoTop(rm.roomId, rm);
                                                    if (jsonObject != null) {
                                                        try {
                                                            roomSharingInfo = (RoomSharingInfo) StringUtil.jsonToObj(jsonObject.getString("body"), RoomSharingInfo.class);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    updateUI.sendEmptyMessage(4);
                                                }
                                            }.start();

                                        }
                                    });
                        }
                    } else {
                        ToastCommom.createToastConfig().ToastShow(rm, "请在上课后再使用教具");
                    }
                    break;

                case R.id.bzLayout:// 板书
                    // Only in class. A null bzTxt tag means no request is open: the teacher takes
                    // the board at once, while a student sends a typeId 106 peer message with
                    // content 1 to rm.globalId; a set tag (see changeSqpzToCancle) sends content 2
                    // instead.
                    if (RoomMainActivity.statusCallback.isStartClass()) {
                        TextView bzText = (TextView) rm.bzLayout
                                .findViewById(R.id.bzTxt);
                        // 开始板书
                        if (bzText.getTag() == null) {
                            if (RoomMainActivity.mcu.isTeacher()) {
                                // 板书功能
                                rm.statusControl.stopTag(Long.valueOf(RoomMainActivity.statusCallback
                                        .getCurrTagUserId()));
                                RoomMainActivity.statusCallback
                                        .setCurrTagUserId(rm.globalId);
                                rm.statusControl.startTag();
                                new AnalysisStudentsHTTP().sendAnalysisInfo("tag", rm.roomId, rm.userId, 0);
                                showAnnotationlayout();
                                initVMJDrawView();
                                v.setVisibility(View.GONE);
                                rm.tzbzLayout.setVisibility(View.VISIBLE);
                                teacherShowTzbz(true);
                            } else {
                                if (bzText.getTag() == null && rm.statusControl != null) {
                                    // The peer message carries sendUserId and content, and its
                                    // length argument is the character length of the JSON string.
                                    JSONObject jo = new JSONObject();
                                    jo.put("typeId", 106);
                                    jo.put("sendUserId", Integer.parseInt(rm.userId));
                                    jo.put("content", 1);
                                    rm.sendP2pMsg(Integer.parseInt(rm.globalId), jo.toString(), jo.toString().length());
                                }
                            }

                        } else {
                            //取消申请
                            if (rm.statusControl != null) {
                                JSONObject jo = new JSONObject();
                                jo.put("typeId", 106);
                                jo.put("sendUserId", Integer.parseInt(rm.userId));
                                jo.put("content", 2);
                                rm.sendP2pMsg(Integer.parseInt(rm.globalId), jo.toString(), jo.toString().length());
                            }
                        }
                    } else {
                        ToastCommom.createToastConfig().ToastShow(rm, "请在上课后再使用板书");
                    }
                    break;
                case R.id.mb_bb:// 模板白板
                    // Each template case sends a bitmap decoded from its drawable under a fixed
                    // name; Choose maps the same names back to drawables when a share is replayed,
                    // so the two lists must stay in step. mb_dlg must already exist from opening
                    // the template dialog.
                    sendGXMode(
                            BitmapUtils.creatBitMapForRes(rm.getResources(),
                                    R.drawable.whitepaper), "whitepaper");
                    mb_dlg.dismiss();
                    break;
                case R.id.mb_hz:// 模板汉字
                    sendGXMode(
                            BitmapUtils.creatBitMapForRes(rm.getResources(),
                                    R.drawable.charactergrid), "charactergrid");
                    mb_dlg.dismiss();
                    break;
                case R.id.mb_pyhz:// 模板拼音汉字
                    sendGXMode(
                            BitmapUtils.creatBitMapForRes(rm.getResources(),
                                    R.drawable.pinyin), "pinyin");
                    mb_dlg.dismiss();
                    break;
                case R.id.mb_pyyw:// 模板拼音英文
                    sendGXMode(
                            BitmapUtils.creatBitMapForRes(rm.getResources(),
                                    R.drawable.english), "english");
                    mb_dlg.dismiss();
                    break;
                case R.id.mb_wxp:// 模板五线谱
                    sendGXMode(
                            BitmapUtils.creatBitMapForRes(rm.getResources(),
                                    R.drawable.footsteps), "footsteps");
                    mb_dlg.dismiss();
                    break;
                case R.id.mb_zwg:// 模板注音格
                    sendGXMode(
                            BitmapUtils.creatBitMapForRes(rm.getResources(),
                                    R.drawable.stationery), "stationery");
                    mb_dlg.dismiss();
                    break;
            }
            onClickFlag = false;
            hand.sendEmptyMessageDelayed(1, 1000);
        } catch (Exception e) {
            Log.e("SharedOnclick-404", e.getMessage() + "");
        }

    }


    /**
     * 合成图
     */
    public static Bitmap mergeBitmap(Bitmap bitmap, Bitmap bt2) {
        // The result is half the base's width and height; the base is drawn unscaled, so only its
        // top-left quarter fits, and bt2 goes at (w/4 - w2/4, h/4 - h2/4). Example: a base of
        // 800x600 with bt2 of 200x100 gives a 400x300 bitmap with bt2 at (150, 125).
        Bitmap temp1 = Bitmap.createBitmap(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getConfig());
        Canvas canvas1 = new Canvas(temp1);
        canvas1.drawBitmap(bitmap, new Matrix(), null);
        canvas1.drawBitmap(bt2, bitmap.getWidth() / 4 - bt2.getWidth() / 4, bitmap.getHeight() / 4 - bt2.getHeight() / 4, null);
        return temp1;
    }


    /**
     * dlg1 is the tool dialog and mb_dlg the template dialog; both stay null until their dialogs
     * first open, and the later dismiss calls depend on that.
     */
    AlertDialog dlg1;
    AlertDialog mb_dlg;

    public void initPop() {
        // Message 1 is a picker result; TAKE_PICTURE is a camera result, shared only when the
        // local user owns the share, the owner id is "-1", or the user is a teacher, with a toast
        // otherwise.
        imgHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        if (Bimp.tempSelectBitmap.size() == 1) {
                            sendGXImg(Bimp.tempSelectBitmap.get(0)
                                    .getImagePath());
                        }
                        break;
                    case TAKE_PICTURE:// 获取到拍的相片结果
                        if (rm.statusCallback
                                .getCurrShareUserId().equals(
                                        RoomMainActivity.mcu.userId)
                                || "-1".equals(rm.statusCallback
                                .getCurrShareUserId())
                                || rm.isTeacher()) {
                            sendGXImg(msg.obj.toString());
                        }else{
                            ToastCommom.createToastConfig().ToastShowE(rm, "您已失去共享权限");
                        }
                        break;
                }

            }
        };
    }

    /**
     * Null until initPop runs, that is, until the tool dialog has been opened once.
     */
    public Handler imgHandler;


    /**
     * @param bitmap 模板图片
     * @param name   模板名称
     */
    public void sendGXMode(final Bitmap bitmap, final String name) {
        // shareSend refuses when another user owns the share and the local user is not a teacher.
        // When it has just issued startShare, startShareResult is true and the template is only
        // recorded as ShareType 1; startShareAck later shows it and sends it.
        if(!shareSend(bitmap)){
            return;
        }
        if (startShareResult) {
            mRecordShareInfo.ShareType = 1;
            mRecordShareInfo.ModelName = name;
        } else {
            try {
                // Immediate path: clear the board, show the bitmap through UIHandler message 8,
                // then broadcast. The JSON marks a template with id 1 and fileType "1" and no
                // pages, plus a rect when setRect returns one. Any exception, such as a
                // non-numeric userId, drops the message silently.
                handler.sendMessage(Message.obtain(null, 1));
                // 以bitmap的格式显示在本地
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = bitmap;
                rm.UIHandler.sendMessage(msg);

                JSONObject o1 = new JSONObject();
                o1.put("id", 1);
                o1.put("fileType", "1");
                o1.put("fileName", name);
                o1.put("curRotateAngle", 0);
                o1.put("totalPageCount", 0);
                o1.put("curPage", 0);
                o1.put("typeId", "72");
                o1.put("sendUserId", Integer.parseInt(rm.userId));
                o1.put("fileUploaderUserId", Integer.parseInt(rm.userId));
                JSONObject obj = rm.setRect(
                        rm.mSubImageView.rectL(), rm.mSubImageView.rectT(),
                        rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight());
                if (obj != null) {
                    o1.putOpt("rect", obj);
                }
                o1.put("picDispMode", 0);
                rm.sendAllMsg(o1.toString(), o1.toString().length());
            } catch (Exception e) {
            }
        }

    }

    public void sendGXImg(String path) {
        // While a start-share request is pending, only the path is recorded as ShareType 2.
        if(!shareSend(BitmapUtils.creatBitMapForPath(path))){
            return;
        }
        if (startShareResult) {
            mRecordShareInfo.ShareType = 2;
            mRecordShareInfo.path = path;
        } else {
            handler.sendMessage(Message.obtain(null, 1));

            // The copy gets a fresh name under FileUtils.SDPATH plus the user id and keeps the
            // extension: userId "42" and a path ending "img.png" give SDPATH + "42/" + millis +
            // ".png". The path must contain a dot, or substring(-1) throws.
            String timestamp = String.valueOf(System.currentTimeMillis());

            String dir = FileUtils.SDPATH + rm.userId;
            File file2 = new File(dir);
            // Creates the per-user directory when no directory of that name exists.
            if (!file2.exists() || !file2.isDirectory()) {
                file2.mkdirs();
            }
            String s = dir + "/" + timestamp + path.substring(path.lastIndexOf("."));
            FileUtils.copyFile(new File(path), new File(s));
            ToastCommom.createToastConfig().ToastShow(rm,
                    "图片共享中，请稍候！");
            UploadData uploadData = new UploadData();
            uploadData.fileName = s;
            // The upload reports back to handleMessage with this UploadData, which names the copy
            // rather than the original.
            rm.upLoadController.creatFileUploadUnit(s,
                    this, Message.obtain(null, 0, uploadData));


        }

    }


    public boolean getIsStartShare() {
        return isStartShare;
    }

    /**
     * Setting this back to true is what lets shareSend issue startShare again.
     */
    public void setStartShare(boolean isStartShare) {
        this.isStartShare = isStartShare;
    }

    public boolean shareSend(Bitmap bitmap) {
        // Hides the sharing_up and sharing_down views that the teaching-plan confirm shows; this
        // happens before any check, so even a refused share hides them.
        rm.findViewById(R.id.sharing_up).setVisibility(View.GONE);
        rm.findViewById(R.id.sharing_down).setVisibility(View.GONE);
        String currShareUserId = RoomMainActivity.statusCallback.getCurrShareUserId();
        if (RoomMainActivity.mcu != null && currShareUserId != null) {

            // Owner is the local user or "-1": no check. Owner is another user and the local user
            // is a teacher: stop that share and record the local user as owner. Owner is another
            // user and the local user is not a teacher: toast and return false. A null mcu or a
            // null owner skips all checks.
            if (!currShareUserId.equals(RoomMainActivity.mcu.userId) && !currShareUserId.equals("-1")) {
                if (RoomMainActivity.mcu.isTeacher()) {
                    rm.statusControl.stopShare(Long.valueOf(currShareUserId));
                    RoomMainActivity.statusCallback.setCurrShareUserId(RoomMainActivity.mcu.userId);
                } else if (!RoomMainActivity.statusCallback.getCurrShareUserId().equals(RoomMainActivity.mcu.userId)) {
                    ToastCommom.createToastConfig().ToastShowE(rm, "您已失去共享权限");
                    return false;
                }
            }
        }

        // Only a call made while isStartShare is true asks statusControl to start sharing; it sets
        // startShareResult so that callers park their content until startShareAck.
        if (RoomMainActivity.statusCallback != null && getIsStartShare()) {
            setStartShare(false);
            startShareResult = true;
            rm.statusControl.startShare();

        }
        return true;
    }

    Thread waitTagThread;

    /**
     * 启动相机拍照
     */
    public void photo() {
        // A failure to start the camera activity shows a toast instead of propagating.
        try {
            Intent intent = new Intent(rm, CameraActivity.class);
            rm.startActivityForResult(intent, TAKE_PICTURE);
        } catch (Exception e) {
            ToastCommom.createToastConfig().ToastShowE(rm, "启动相机失败");
        }

    }

    /**
     * Scales each axis on its own, so the aspect ratio can change; createBitmap applies the matrix
     * with filtering. Example: a 200x100 src with target 100x100 gives scales 0.5 and 1.0 and an
     * output of about 100x100.
     */
    public static Bitmap zoomImage(Bitmap src, double newWidth, double newHeight) {
        // 记录src的宽高
        float width = src.getWidth();
        float height = src.getHeight();
        // 创建一个matrix容器
        Matrix matrix = new Matrix();
        // 定义缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, (int) width,
                (int) height, matrix, true);
        // 返回处理过的图片对象
        return bitmap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A DOWN more than 300 ms after firstClick starts a new window; a second DOWN within 300
        // ms toggles full screen. Taps at 0 and 250 ms toggle; taps at 0 and 350 ms make 350 a new
        // first tap. count is not reset after a toggle, so a third quick tap does nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                this.x = event.getX();
                this.y = event.getY();
                if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
                    count = 0;
                }
                count++;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    lastClick = System.currentTimeMillis();
                    if (lastClick - firstClick < 300) {
                        // A tag on mSubImageView other than null or "0" means full screen, so the
                        // view shrinks to two thirds of the display with integer division:
                        // 1920x1080 gives 1280x720. params and params1 are the same LayoutParams
                        // object, which is also given to layoutLeftTop.
                        if (rm.mSubImageView.getTag() != null && !rm.mSubImageView.getTag().toString().equals("0")) {
                            rm.mSubImageView.setTag(null);
                            rm.mainSurfaceviewLayout.setTag("0");
                            rm.findViewById(R.id.tqp).setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = rm.mainSurfaceviewLayout.getLayoutParams();
                            DisplayMetrics dm = new DisplayMetrics();
                            rm.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            params.width = dm.widthPixels / 3 * 2;
                            params.height = dm.heightPixels / 3 * 2;
                            ViewGroup.LayoutParams params1 = rm.mainSurfaceviewLayout.getLayoutParams();
                            params1.width = dm.widthPixels / 3 * 2;
                            params1.height = dm.heightPixels / 3 * 2;
                            rm.mainSurfaceviewLayout.setLayoutParams(params1);
                            rm.layoutLeftTop.setLayoutParams(params1);

                            // For a non-teacher whose camera is open, UIHandler message 7 with
                            // arg1 1 carries the students' surface when roleId is "2" and the
                            // parent's otherwise. Teachers restart the camera through shc, which
                            // must be non-null here.
                            if (rm.shc != null && rm.shc.getCamera() != null && !rm.shc.teacherFlag) {
                                SurfaceView surfaceView = rm.roleId.equals("2") ? rm.studentsSurfaceView : rm.parentSurfaceView;
                                Message msg = Message.obtain();
                                msg.arg1 = 1;
                                msg.what = 7;
                                msg.obj = surfaceView;
                                rm.UIHandler.sendMessage(msg);
                            }
                            if (RoomMainActivity.mcu.isTeacher()) {
                                rm.shc.runFlag = true;
                                rm.shc.startcamera();
                            }

                            rm.showLayout();


                        } else {

                            // Otherwise both views are tagged "1", enlarged to the full display
                            // size, and the other layout is hidden.
                            rm.mSubImageView.setTag("1");
                            rm.mainSurfaceviewLayout.setTag("1");
                            ViewGroup.LayoutParams params = rm.mainSurfaceviewLayout.getLayoutParams();
                            DisplayMetrics dm = new DisplayMetrics();
                            rm.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            params.width = dm.widthPixels;
                            params.height = dm.heightPixels;
                            ViewGroup.LayoutParams params1 = rm.mainSurfaceviewLayout.getLayoutParams();
                            params1.width = dm.widthPixels;
                            params1.height = dm.heightPixels;
                            rm.mainSurfaceviewLayout.setLayoutParams(params1);
                            rm.layoutLeftTop.setLayoutParams(params1);


                            rm.hideLayout();

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起
                if (RoomMainActivity.statusCallback != null && RoomMainActivity.statusCallback.isStartClass() && RoomMainActivity.statusCallback.getCurrShareUserId().equals(rm.userId)
                        && (this.x - event.getX() > -20 && this.x - event.getX() < 20 && this.y - event.getY() > -20
                        && this.y - event.getY() < 20)) {

                }
                break;
        }
        // Returning true for every event keeps the rest of each gesture coming to this listener.
        return true;
    }


    @SuppressWarnings("unused")
    private class clearallButtonListenner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(0);
            }
            return true;
        }

    }

    private class colorButtonListenner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }

    }

    private class undoButtonListenner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 按下
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            }
            return true;
        }

    }

    /**
     * @类说明 各种笔刷选择
     */
    @SuppressWarnings("unused")
    private class PenButtonListenner implements View.OnTouchListener {

        LinearLayout layout;

        public PenButtonListenner(LinearLayout layout) {
            super();
            this.layout = layout;
        }

        public PenButtonListenner() {
            super();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // 按下
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            }
            return true;
        }

    }

    public void initVMJDrawView() {

    }

    public void initVM() {

    }

    /**
     * 消除画布上所有的东西
     */
    public void clearGX() {
        // Resets the screen after a share ends: clears and hides the board, sends
        // format103And102(102, 0), resets the tool and board labels by role, shows the board
        // button and hides both stop buttons.
        rm.getmBlackboardWritingFragment().clearCanvas();//清除画布上的所有东西
        rm.showHideFragment(R.id.black_board_writing, false);
        rm.format103And102(102, 0);
        if (RoomMainActivity.mcu.isTeacher()) {
            ((TextView) rm.gxLayout.findViewById(R.id.gxTxt)).setText("教学工具");
        } else {
            ((TextView) rm.gxLayout.findViewById(R.id.gxTxt)).setText("申请教具");
        }
        rm.tzgxLayout.setVisibility(View.GONE);

        if (rm.bzLayout.getVisibility() == View.GONE) {
            rm.bzLayout.setVisibility(View.VISIBLE);
        }
        if (RoomMainActivity.mcu.isTeacher()) {
            ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setText("板书");
        } else {
            ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setText("申请板书");
        }
        rm.tzbzLayout.setVisibility(View.GONE);
        teacherShowTzbz(false);
        um = null;
    }

    /**
     * 结束共享后的消除画布
     */
    private void clearGXofShareAfter() {
        // Clears the board only when the status callback reports that the user scrawled.
        if (RoomMainActivity.statusCallback != null &&
                RoomMainActivity.statusCallback.getIsUserScrawl()) {
            rm.getmBlackboardWritingFragment().clearCanvas();//清除画布上的所有东西
            rm.showHideFragment(R.id.black_board_writing, false);
            rm.format103And102(102, 0);
        }

    }

    UserMedia um = null;

    /**
     * Shows the board button and hides both stop buttons; only non-teachers get the apply label.
     */
    public void showBzApply() {
        rm.bzLayout.setVisibility(View.VISIBLE);
        rm.tzbzLayout.setVisibility(View.GONE);
        teacherShowTzbz(false);
        if (!RoomMainActivity.mcu.isTeacher()) {
            ((TextView) rm.bzLayout.findViewById(R.id.bzTxt))
                    .setText("申请板书");
        }

    }

    public void showsurfaceP() {
        rm.showSurfaceIm();
    }

    public void hidesurfaceP() {
        rm.hideSurfaceIm();
    }

    /**
     * 开始共参改变图标显示
     */
    public void changeSqgxToCancle() {
        ((TextView) rm.gxLayout.findViewById(R.id.gxTxt)).setText("取消申请");
    }

    /**
     * 结束共享共参改变图标显示
     */
    public void changeCancleToSqgx() {
        ((TextView) rm.gxLayout.findViewById(R.id.gxTxt)).setText("申请教具");
    }

    /**
     * 开始共享批注改变图标显示
     */
    public void changeSqpzToCancle() {
        ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setText("取消申请");
        ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setTag(0);
    }

    /**
     * 结束共享批注改变图标显示
     */
    public void changeCancleToSqpz() {
        ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setText("申请板书");
        ((TextView) rm.bzLayout.findViewById(R.id.bzTxt)).setTag(null);
    }


    /**
     * 老师·家长·学生获取共享被动关闭
     */
    public void closeOtherShare(final int usrId) {
        // Sends a close-media request for the given user's screen data through mcu, whichever user
        // that is.
        UserMedia um = new UserMedia();
        um._userid = usrId;
        um._mediaType = MediaType.SCREEN_DATA;
        RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, um);
    }

    public void printEmptyLine() {

    }

    class Shape {
        @Expose
        List<Map> points = new ArrayList<Map>();
        @Expose
        Map shapeColor;
        @Expose
        int lineWidth;
        @Expose
        int shapeType;
    }

    public void showAnnotationlayout() {

    }

    public void stopGXTheard() {

    }

    public boolean getSqgxFlag() {
        return sqgxflag;
    }

    private static String TAG = "SharedOnclick";
    RoomSharingInfo roomSharingInfo;
    /**
     * Created without a Looper, so it runs on the thread that built this object. Message 1 shows
     * tvo.view, 2 shows bz_qp, 3 reports a failed upload, and 4 handles the teaching-plan lookup.
     */
    Handler updateUI = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                rm.findViewById(R.id.bz_qp).setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                tvo.view.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                ToastCommom.createToastConfig().ToastShowE(rm, "共享失败,图片上传出错，请联系管理员");
            } else if (msg.what == 4) {
                // Message 4 first dismisses the tool dialog, then asks for confirmation only for a
                // plan with a non-zero id; otherwise it tells the user to upload one from the PC
                // client.
                dlg1.dismiss();
                if (roomSharingInfo != null && roomSharingInfo.id != 0) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(rm).show();
                    alertDialog.setCancelable(false);
                    Window window = alertDialog.getWindow();
                    window.setContentView(R.layout.xxdd_shrew_dialog);
                    TextView title = (TextView) window.findViewById(R.id.title);
                    title.setText("确定开始共享教案《" + roomSharingInfo.sharingName + "》？");

                    window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rm.findViewById(R.id.sharing_up).setVisibility(View.VISIBLE);
                            rm.findViewById(R.id.sharing_down).setVisibility(View.VISIBLE);
                            ((TextView) rm.findViewById(R.id.sharingName)).setText("教案：" + roomSharingInfo.sharingName);
                            // On confirm, a teacher who does not own the share stops the current
                            // owner (unless it is "-1") and requests a new share directly, without
                            // shareSend or isStartShare. roomSharingInfo is read again when the
                            // plan is finally sent, so a later lookup changes what goes out.
                            if (RoomMainActivity.statusCallback != null) {
                                if (!RoomMainActivity.statusCallback.getCurrShareUserId().equals(rm.userId) && rm.isTeacher()) {
                                    if (!RoomMainActivity.statusCallback.getCurrShareUserId().equals("-1")) {
                                        rm.statusControl.stopShare(Long.parseLong(RoomMainActivity.statusCallback.getCurrShareUserId()));
                                    }
                                    startShareResult = true;
                                    rm.statusControl.startShare();
                                }
                            }
                            if (startShareResult){//如果用户正在共享
                                mRecordShareInfo.ShareType = 3;
                            }else {
                                sendGXTeachingPlan();
                            }
                            alertDialog.dismiss();
                        }
                    });

                    window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    ToastCommom.createToastConfig().ToastShowE(rm, "请确认是否已通过PC客户端上传教案");
                }
            }
        }

    };

    boolean stopFlag = false;
    Thread tempThread;
    long timeMillis;
    Thread fullThread;

    @Override
    public boolean handleMessage(Message msg) {
        // Upload callback for creatFileUploadUnit: -1 is a failure with its code in arg1, and 1 is
        // a success with UploadData in obj; other codes are ignored, and false is returned in
        // every case.
        switch (msg.what) {
            case -1:// 上传失败
                updateUI.sendEmptyMessage(3);
                Log.e(TAG, "UP_LOAD_FILE_FAILED=" + msg.arg1);
                break;
            case 1:// 上传成功
                UploadData uploadData = (UploadData) msg.obj;
                // Only the name after the last '/' is broadcast, so SDPATH + "42/" + millis +
                // ".png" becomes millis + ".png"; picture shares use id 2 and fileType "2".
                String fileName = uploadData.fileName.substring(
                        uploadData.fileName.lastIndexOf("/") + 1);
                //把图片路径(文件名)填到这里
                try {
                    JSONObject j2 = new JSONObject();
                    j2.put("id", 2);
                    j2.put("fileType", "2");
                    j2.put("fileName", fileName);
                    j2.put("curRotateAngle", 0);
                    j2.put("totalPageCount", 0);
                    j2.put("curPage", 0);
                    j2.put("typeId", "72");
                    j2.put("sendUserId", Integer.parseInt(rm.userId));
                    j2.put("fileUploaderUserId", Integer.parseInt(rm.userId));
                    JSONObject obj = rm.setRect(
                            rm.mSubImageView.rectL(), rm.mSubImageView.rectT(),
                            rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight());
                    if (obj != null) {
                        j2.putOpt("rect", obj);
                    }
                    j2.put("picDispMode", 0);
                    // Sent only if the local user still owns the share when the upload finishes; a
                    // share lost during the upload sends nothing.
                    if (rm != null && rm.statusCallback.getCurrShareUserId().equals(rm.userId)) {
                        rm.sendAllMsg(j2.toString(), j2.toString().length());
                    }
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }

    /**
     * Clears the global picker target if it is any SharedOnclick, not only this one.
     */
    public void onDestory() {
        if (PublicWay.cls instanceof SharedOnclick)
            PublicWay.cls = null;
    }


    /**
     * Result of a start-share request. On success with a pending request, sends one "tool"
     * analysis event, replays the record by ShareType and clears it; on failure, drops the record.
     * A success while startShareResult is false does nothing.
     */
    public void startShareAck(Boolean result) {
        if (result) {
            if (startShareResult) {
                startShareResult = false;
                new AnalysisStudentsHTTP().sendAnalysisInfo("tool",
                        rm.roomId, rm.userId, 0);
                if (mRecordShareInfo.ShareType == 1) {
                    String name = mRecordShareInfo.ModelName;
                    // Only the template name was recorded, so the bitmap is decoded again from it.
                    Bitmap bitmap = Choose(name);
                    try {
                        handler.sendMessage(Message.obtain(null, 1));
                        // 以bitmap的格式显示在本地
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = bitmap;
                        rm.UIHandler.sendMessage(msg);

                        JSONObject o1 = new JSONObject();
                        o1.put("id", 1);
                        o1.put("fileType", "1");
                        o1.put("fileName", name);
                        o1.put("curRotateAngle", 0);
                        o1.put("totalPageCount", 0);
                        o1.put("curPage", 0);
                        o1.put("typeId", "72");
                        o1.put("sendUserId", Integer.parseInt(rm.userId));
                        o1.put("fileUploaderUserId", Integer.parseInt(rm.userId));
                        JSONObject obj = rm.setRect(rm.mSubImageView.rectL(), rm.mSubImageView.rectT(), rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight());
                        if (obj != null) {
                            o1.putOpt("rect", obj);
                        }
                        o1.put("picDispMode", 0);
                        rm.sendAllMsg(o1.toString(), o1.toString().length());
                    } catch (Exception e) {
                    }

                } else if (mRecordShareInfo.ShareType == 2) {

                    handler.sendMessage(Message.obtain(null, 1));
                    String path = mRecordShareInfo.path;
                    String timestamp = String.valueOf(System.currentTimeMillis());

                    // Unlike sendGXImg, the copy is made beside the original: "/a/b/img.jpg"
                    // becomes "/a/b/" + millis + ".jpg". The path needs both a '/' and a '.'.
                    String s = path.substring(0, path.lastIndexOf("/"))+ "/" + timestamp + path.substring(path.lastIndexOf("."));
                    FileUtils.copyFile(new File(path), new File(s));
                    ToastCommom.createToastConfig().ToastShow(rm,
                            "图片共享中，请稍候！");
                    UploadData uploadData = new UploadData();
                    uploadData.fileName = s;
                    rm.upLoadController.creatFileUploadUnit(s,
                            this, Message.obtain(null, 0, uploadData));


                } else if (mRecordShareInfo.ShareType == 3) {
                   sendGXTeachingPlan();
                }

                // Clearing after the replay keeps a later acknowledgement from sending the same
                // content again.
                mRecordShareInfo.clear();

            }
        } else {
            startShareResult = false;
            mRecordShareInfo.clear();
        }


    }

    /**
     * Maps the names used by the template cases back to drawables; an unknown name falls back to
     * the white template.
     */
    private Bitmap Choose(String name) {
        if ("whitepaper".equals(name)) {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.whitepaper);
        } else if ("charactergrid".equals(name)) {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.charactergrid);
        } else if ("pinyin".equals(name)) {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.pinyin);
        } else if ("english".equals(name)) {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.english);
        } else if ("footsteps".equals(name)) {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.footsteps);
        }else if ("stationery".equals(name)) {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.stationery);
        }else {
            return BitmapUtils.creatBitMapForRes(rm.getResources(),
                    R.drawable.whitepaper);
        }
    }


    public void resetShareView() {
        rm.statusCallback.h.sendEmptyMessage(7);
    }
    /**
     * 发送教案
     */
    private void sendGXTeachingPlan(){
        // 清除画布上的内容
        rm.format103And102(103, 10);
        try {
            // Teaching plan: id 3, fileType "3", total pages from the plan, starting at page 1,
            // with the teacher's global id as uploader rather than the sender. A null
            // roomSharingInfo or a non-numeric id throws, and the message is skipped silently.
            JSONObject o1 = new JSONObject();
            o1.put("id", 3);
            o1.put("fileType", "3");
            o1.put("fileName", roomSharingInfo.fileName);
            o1.put("curRotateAngle", 0);
            o1.put("totalPageCount", roomSharingInfo.page);
            o1.put("curPage", 1);
            o1.put("typeId", "72");
            o1.put("sendUserId", Integer.parseInt(rm.userId));
            o1.put("fileUploaderUserId", Integer.parseInt(rm.getTeacherGlobalId()));
            JSONObject obj=rm.setRect(rm.mSubImageView.rectL(), rm.mSubImageView.rectT(), rm.mSubImageView.viewWidth(), rm.mSubImageView.viewHeight());
            if(obj!=null){
                o1.putOpt("rect", obj);
            }
            o1.put("picDispMode", 0);
            rm.sendAllMsg(o1.toString(), o1.toString().length());
        } catch (Exception e) {
        }
    }
}
