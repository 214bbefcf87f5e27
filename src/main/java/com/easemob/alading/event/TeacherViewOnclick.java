/*
 * Handles taps on the classroom's video and blackboard controls. It switches the main video area
 * between full screen and two-thirds size, toggles the control bar, and toggles the local
 * microphone. fullOrExit resizes the surface view, the sub image view and the main layout from the
 * current display metrics, and when the activity reports a teacher role it broadcasts the new
 * rectangle to the room as JSON. zoom, reached through bzQp, wraps fullOrExit for the two
 * blackboard full-screen buttons and keeps their tags in step. State is shared through view tags
 * and fields of RoomMainActivity and its static mcu, so fullOrExit and the surfaceview1 click need
 * the four-argument constructor.
 */
package com.easemob.alading.event;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.utils.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherViewOnclick implements View.OnClickListener, View.OnTouchListener
{
    private static final String TAG = "TeacherViewOnclick";

    SurfaceView surfaceView;

    View view;

    RoomMainActivity context;

    RelativeLayout mainSurfaceviewLayout;

    RelativeLayout controlBarLayout;

    private long firstClick;

    private long lastClick;

    private int count;

    /**
     * Set to true by fullOrExit(1) and to false by any other type, before any resizing happens.
     */
    public boolean isFullScreen = false;

    // 是否为全屏，1全屏，2退出全屏
    public void fullOrExit(int type)
    {
        // Metrics are read on every call, so the sizes follow the display as it is at the time of
        // the tap.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only 1 enters full screen; 2 and any other value take the restore branch.
        if (type == 1)
        {
            isFullScreen = true;
            mainSurfaceviewLayout.setTag("1");
            // 全屏
            context.findViewById(R.id.tqp).setVisibility(View.VISIBLE);

            // surfaceView is null when the short constructor was used, but the sub image view and
            // main layout below are resized either way.
            if (surfaceView != null)
            {
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;
                surfaceView.setLayoutParams(layoutParams);
            }
            ViewGroup.LayoutParams layoutParams = context.mSubImageView.getLayoutParams();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            context.mSubImageView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = mainSurfaceviewLayout.getLayoutParams();
            layoutParams2.width = dm.widthPixels;
            layoutParams2.height = dm.heightPixels;
            mainSurfaceviewLayout.setLayoutParams(layoutParams2);
            // layoutLeftTop receives the same LayoutParams object as the main layout, so both
            // views share one instance and a later edit to either affects both.
            context.layoutLeftTop.setLayoutParams(layoutParams2);

            RoomMainActivity.mcu.isFullScreen();
            context.hideLayout(); // 隐藏多余控件布局
            if (context.isTeacher())
            {
                JSONObject json = new JSONObject();
                try
                {
                    json.put("typeId", "77");
                    // Scaling is applied before rectL, rectT, viewWidth and viewHeight are read,
                    // so the broadcast rectangle matches the new full-screen size.
                    context.mSubImageView.SetScaling(dm.widthPixels, dm.heightPixels);
                    json.put(
                            "rect",
                            context.setRect(context.mSubImageView.rectL(), context.mSubImageView.rectT(),
                                    context.mSubImageView.viewWidth(), context.mSubImageView.viewHeight()));
                    json.put("isFullScreen", true); // 是否为全屏
                    json.put("isFilled", true);// 是否拉伸
                    // The payload is sent together with its own string length.
                    context.sendAllMsg(json.toString(), json.toString().length());

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        }
        else
        {
            isFullScreen = false;
            mainSurfaceviewLayout.setTag("0");
            // 退出全屏
            context.findViewById(R.id.tqp).setVisibility(View.GONE);

            if (surfaceView != null)
            {
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                // Restored size is two thirds of each dimension, divided first: a width of 1920
                // gives 1920/3*2 = 1280, and a width of 1000 gives 333*2 = 666.
                layoutParams.width = dm.widthPixels / 3 * 2;
                layoutParams.height = dm.heightPixels / 3 * 2;
                surfaceView.setLayoutParams(layoutParams);
            }

            ViewGroup.LayoutParams layoutParams2 = mainSurfaceviewLayout.getLayoutParams();
            layoutParams2.width = dm.widthPixels / 3 * 2;
            layoutParams2.height = dm.heightPixels / 3 * 2;
            mainSurfaceviewLayout.setLayoutParams(layoutParams2);
            // As in the full-screen branch, layoutLeftTop shares this params object with the main
            // layout.
            context.layoutLeftTop.setLayoutParams(layoutParams2);

            ViewGroup.LayoutParams layoutParams = context.mSubImageView.getLayoutParams();
            layoutParams.width = dm.widthPixels / 3 * 2;
            layoutParams.height = dm.heightPixels / 3 * 2;
            context.mSubImageView.setLayoutParams(layoutParams);

            RoomMainActivity.mcu.isFullScreen();

            if (context.isTeacher())
            {
                JSONObject json = new JSONObject();
                try
                {
                    json.put("typeId", "77");
                    // Same order as above: rescale first, then read the rectangle; this message
                    // omits the isFilled key that the full-screen message carries.
                    context.mSubImageView.SetScaling(dm.widthPixels / 3 * 2, dm.heightPixels / 3 * 2);
                    json.put(
                            "rect",
                            context.setRect(context.mSubImageView.rectL(), context.mSubImageView.rectT(),
                                    context.mSubImageView.viewWidth(), context.mSubImageView.viewHeight()));
                    json.put("isFullScreen", false); // 是否为全屏
                    context.sendAllMsg(json.toString(), json.toString().length());

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Camera restore depends on mcu reporting the teacher role. context.isTeacher above
            // only governs the broadcast.
            if (RoomMainActivity.mcu.isTeacher())
            {

                // The camera view is handed back only when a camera object exists and teacherFlag
                // is false; the target surface is chosen by roleId, "2" giving the students'
                // surface and anything else the parent surface, and is posted to UIHandler with
                // what 7 and arg1 1.
                if (context.shc != null && context.shc.getCamera() != null
                        && !context.shc.teacherFlag)
                {
                    SurfaceView sur = null;
                    if (context.roleId.equals("2"))
                    {
                        sur = context.studentsSurfaceView;
                    }
                    else
                    {
                        sur = context.parentSurfaceView;
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.what = 7;
                    msg.obj = sur;
                    context.UIHandler.sendMessage(msg);
                }

                // 当是老师时，并且是上课状态
                if (RoomMainActivity.mcu.isTeacher() && RoomMainActivity.statusCallback != null
                        && RoomMainActivity.statusCallback.isStartClass())
                {
                    if (context.shc != null)
                    {
                        // runFlag is set before startcamera so the camera starts with the run flag
                        // already on.
                        context.shc.runFlag = true;
                        context.shc.startcamera();
                    }
                }
            }
            // Mirrors the hideLayout call made on entering full screen.
            context.showLayout(); // 显示多余控件布局
        }

    }

    /**
     * Full constructor; the layout argument becomes the control bar whose width and visibility the
     * surfaceview1 click manages.
     */
    public TeacherViewOnclick(SurfaceView surfaceView, RelativeLayout layout, RoomMainActivity context,
            RelativeLayout mainSurfaceviewLayout)
    {
        this.surfaceView = surfaceView;
        this.controlBarLayout = layout;
        this.context = context;
        this.mainSurfaceviewLayout = mainSurfaceviewLayout;
    }

    /**
     * Leaves surfaceView, controlBarLayout and mainSurfaceviewLayout null, so only clicks that
     * don't touch them are usable with this instance.
     */
    public TeacherViewOnclick(RoomMainActivity context)
    {
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.qp: // 放大到全屏
            fullOrExit(1);
            break;
        case R.id.tqp:// 退出屏幕
            fullOrExit(2);
            break;
        case R.id.bz_qp: // 黑板铺屏
        case R.id.iv_isfullscreen:
            bzQp(v);
            break;
        case R.id.surfaceview1:
            SurfaceView sur = (SurfaceView) v;

            // The control bar is always resized to the tapped surface's width, but its visibility
            // is toggled only when the surface tag is "0"; a null or other tag leaves it as it is.
            ViewGroup.LayoutParams layoutParams = controlBarLayout.getLayoutParams();
            layoutParams.width = sur.getLayoutParams().width;
            controlBarLayout.setLayoutParams(layoutParams);
            if (sur.getTag() != null)
            {
                if (sur.getTag().toString().equals("0"))
                {
                    if (controlBarLayout.getVisibility() == View.GONE)
                    {
                        controlBarLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        controlBarLayout.setVisibility(View.GONE);
                    }

                }
            }
            break;
        case R.id.mkf: // 学生开麦、闭麦
            // A null, empty or "0" tag sends a close-audio request for the own user and sets the
            // tag to "1"; any other tag sends an open request and resets it to "0".
            if (v.getTag() == null || v.getTag().toString().equals("") || v.getTag().toString().equals("0"))
            {
                ((ImageView) v).setImageResource(R.drawable.mkf);
                v.setTag("1");
                UserMedia userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_AUDIO;
                // parseInt throws NumberFormatException if mcu.userId is not numeric.
                userMedia._userid = Integer.parseInt(RoomMainActivity.mcu.userId);
                RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, userMedia);

            }
            else
            {
                v.setTag("0");
                ((ImageView) v).setImageResource(R.drawable.mkf1);
                UserMedia userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_AUDIO;
                userMedia._userid = Integer.parseInt(RoomMainActivity.mcu.userId);
                RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);

            }
            break;
        }

    }

    /**
     * Zooms first, then remembers the tapped view in the view field.
     */
    public void bzQp(View v)
    {
        zoom(v);
        view = v;
    }

    public void zoom(View v)
    {

        // A null tag means the blackboard is not enlarged yet; the exit button that fullOrExit(1)
        // shows is hidden again right after, so only the blackboard buttons leave this mode.
        if (v.getTag() == null)
        {// 放大黑板

            fullOrExit(1);
            context.getmBlackboardWritingFragment().resetView(true);

            v.setTag("1");
            context.findViewById(R.id.tqp).setVisibility(View.GONE);

            if (v.getId() == R.id.bz_qp)
            {
                ((ImageView) v).setBackground(context.getResources().getDrawable(R.drawable.p_not_full_screen));
                // Marks the fragment's own full-screen button too, so a later tap on either button
                // takes the restore path.
                if (context.getmBlackboardWritingFragment().getIvIsfullscreen() != null)
                    context.getmBlackboardWritingFragment().getIvIsfullscreen().setTag("1");

            }
            else if (v.getId() == R.id.iv_isfullscreen)
            {
                ((ImageView) v).setBackground(context.getResources().getDrawable(R.drawable.not_full_screen_toolbar));
                // The toolbar button likewise marks the bz_qp button held by the activity.
                context.mFullScreen.setTag("1");
            }
        }
        else
        {// 恢复黑板
            // Restoring clears the tag on both buttons, returning them to the null state checked
            // above.
            fullOrExit(2);
            context.getmBlackboardWritingFragment().resetView(false);
            v.setTag(null);

            if (v.getId() == R.id.bz_qp)
            {
                ((ImageView) v).setBackground(context.getResources().getDrawable(R.drawable.p_full_screen));

                if (context.getmBlackboardWritingFragment().getIvIsfullscreen() != null)
                    context.getmBlackboardWritingFragment().getIvIsfullscreen().setTag(null);

            }
            else if (v.getId() == R.id.iv_isfullscreen)
            {
                ((ImageView) v).setBackground(context.getResources().getDrawable(R.drawable.full_screen_toolbar));
                context.mFullScreen.setTag(null);
            }
        }
    }

    List list;

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that builds this object. Each message clears the canvas and redraws the
     * shapes parsed from list; an empty list instead posts message 1 to sk.updateUI.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            if (context.getmBlackboardWritingFragment() != null)
            {
                context.getmBlackboardWritingFragment().clearCanvas();
                // list must be assigned before a message arrives here.
                if (list.size() != 0)
                {
                    context.getmBlackboardWritingFragment().setStopFlag(false);
                    context.getmBlackboardWritingFragment().putShapeList(StringUtil.parseJson(list));

                }
                else
                {
                    context.sk.updateUI.sendEmptyMessage(1);
                }
            }

        }
    };

    /**
     * Returns true for every action, so the touch is consumed and the view's own touch handling,
     * click dispatch included, does not run for it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            break;
        default:
            break;
        }
        return true;
    }
}
