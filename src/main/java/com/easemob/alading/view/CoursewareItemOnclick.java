/*
 * Handles taps, long presses and download results for rows of the courseware list inside
 * RoomMainActivity. A tap either shows a toast while class is in session or ends the activity with
 * a result. A long press asks for confirmation, deletes the courseware and tells the activity to
 * refresh. Download results arrive through handleMessage, which posts to the inner handler, where
 * the row's progress bar is hidden and the file is played or an error with a resend button is
 * shown.
 */
package com.easemob.alading.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.data.CoursewareData;
import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.imp.FileDownLoadUnit;
import com.easemob.alading.jni.model.PduType;

import java.util.HashMap;
import java.util.Map;

public class CoursewareItemOnclick implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, UploadCallBack {
    /**
     * Every click and handler path casts this to RoomMainActivity, so it must be one.
     */
    Context context;
    View view;

    /**
     * Set in handleMessage case 11 from the finished download and read by handler case 3 when the
     * play request is sent.
     */
    String fileName;

    Thread thread;


    public CoursewareItemOnclick(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final RoomMainActivity context = (RoomMainActivity) this.context;
        // While class is in session, opening courseware is blocked; otherwise the activity
        // finishes with result code 119 and the roomId in its extras.
        if (context.sk.isSk()) {
            ToastCommom.createToastConfig().ToastShow(context, "上课时不可以看课件，请在下课后观看学习");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("roomId", context.roomId);
            intent.putExtras(bundle);
            context.setResult(119, intent);
            context.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows that contain an R.id.kjId view can be deleted, and that view's text is the key
        // passed to deleteCourseware.
        View tv = view.findViewById(R.id.kjId);
        if (tv != null) {
            final View v = tv;
            final AlertDialog dlg = new AlertDialog.Builder(context).show();
            // Not cancelable, so only the OK or cancel button closes the dialog.
            dlg.setCancelable(false);
            Window window = dlg.getWindow();
            window.setContentView(R.layout.xxdd_shrew_dialog);
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText("确定删除此课件？");
            window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v1) {
                    CoursewareData.deleteCourseware(context, ((TextView) v).getText().toString());

                    //设置课件界面马上刷新
                    Message msg = new Message();
                    msg.arg1 = position;
                    msg.what = 6;

                    ((RoomMainActivity) context).h.sendMessage(msg);
                    dlg.dismiss();

                }
            });

            window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v1) {
                    dlg.dismiss();
                }
            });
        }
        // Returning true consumes the long press, so lifting the finger does not
        // trigger onItemClick.
        return true;
    }

    /**
     * Bound to the looper of the thread that builds this listener; handleMessage posts here. what
     * 1 means the file is missing, 2 a server error with resend, 3 play the downloaded file, 4
     * stop playback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RoomMainActivity context = (RoomMainActivity) CoursewareItemOnclick.this.context;

            switch (msg.what) {
                case 1:
                    View v = (View) msg.obj;
                    v.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
                    ToastCommom.createToastConfig().ToastShow(CoursewareItemOnclick.this.context, "文件不存在");
                    break;

                case 2:
                    View view = null;
                    view = (View) msg.obj;
                    view.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
                    ToastCommom.createToastConfig().ToastShow(CoursewareItemOnclick.this.context, "课件服务器异常，请联系管理员");
                    //显示失败时需要重新发送
                    view.findViewById(R.id.failResend).setVisibility(View.VISIBLE);
                    break;

                case 3:
                    // The play request goes out only when statusCallback exists and reports that
                    // no class has started; the courseware layout is closed in both branches.
                    if (null != RoomMainActivity.statusCallback && !RoomMainActivity.statusCallback.isStartClass()) {//需要判断老师是否已经下课
                        view = (View) msg.obj;
                        view.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
                        Log.e("", fileName);
                        RoomMainActivity.mcu.stopOrStratFile = true;
                        RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_PLAY_FILE, fileName);
                    } else {
                        ToastCommom.createToastConfig().ToastShow(CoursewareItemOnclick.this.context, "当前老师已经开始上课");
                    }
                    //播放视屏之后，需要把布局退出
                    context.closeKjLayout();
                    break;
                case 4:
                    ToastCommom.createToastConfig().ToastShow(CoursewareItemOnclick.this.context, "正在停止播放当前视频");
                    RoomMainActivity.mcu.clearFileOver();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Keyed by the last path segment of a file name; the entry is removed whether the download
     * succeeds or fails.
     */
    Map<String, String> map = new HashMap<String, String>();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 11:    //下载更新
                FileDownLoadUnit info = (FileDownLoadUnit) msg.obj;
                fileName = info.fileName;
                Message message = Message.obtain();
                message.obj = (View) info.v;
                RoomMainActivity context = (RoomMainActivity) this.context;
                    // playFlag is set before the play message is posted, so it is already true
                    // when handler case 3 sends the file.
                    RoomMainActivity.mcu.playFlag = true;
                    message.what = 3;
                    handler.sendMessage(message);

                // Example: "a/b/c.mp4" splits into ["a","b","c.mp4"], so the key "c.mp4" is
                // removed.
                String path[] = info.fileName.split("/");
                map.remove(path[path.length - 1]);
                break;
            case 12:
                FileDownLoadUnit unit = (FileDownLoadUnit) msg.obj;
                message = Message.obtain();
                message.obj = (View) unit.v;
                message.what = 2;
                handler.sendMessage(message);

                String paths[] = unit.fileName.split("/");
                map.remove(paths[paths.length - 1]);
                break;
            default:
                break;
        }
        return false;
    }
}
