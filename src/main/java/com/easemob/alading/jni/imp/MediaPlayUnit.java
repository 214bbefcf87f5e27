/*
 * Plays a video through native code and draws the decoded frames on a GLSurfaceView. Native code
 * calls the static video_data with RGB int frames and calls play_progress with position and total.
 * Both hooks reach the live player through CoursewarePlayActivity.mediaPlayUnit, while the UI is
 * updated through the static activity field. onDestroy clears activity and re-arms the first-frame
 * flag, so the next playback removes the loading view again.
 */
package com.easemob.alading.jni.imp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.easemob.alading.R;
import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.glsurface.GPUrgbRenderer;
import com.easemob.alading.util.FormatTime;

/**
 * 视频播放
 */
public class MediaPlayUnit {
    static {
        // c++_shared is loaded first so that it is already present when mediaControl loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("mediaControl");
    }

    /**
     * play_progress forwards updates only while this flag is true.
     */
    public boolean stopFlag = false;
    static String TAG = "MediaPlayUnit";
    GPUrgbRenderer renderer;
    GLSurfaceView surface;
    public int totalTime;
    /**
     * Static, so it is shared by every instance; set by the constructor and nulled in onDestroy.
     */
    static CoursewarePlayActivity activity;
    /**
     * Static first-frame marker: true until video_data receives its first frame after construction
     * or after onDestroy.
     */
    private static boolean isFrist = true;

    public MediaPlayUnit() {

    }

    public MediaPlayUnit(CoursewarePlayActivity activity_a, GPUrgbRenderer playRenderer, GLSurfaceView playSurface) {
        this.renderer = playRenderer;
        this.surface = playSurface;
        // setRenderer must come before setRenderMode on a GLSurfaceView; with WHEN_DIRTY, frames
        // are drawn only when video_data calls requestRender.
        this.surface.setRenderer(renderer);
        this.surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        activity = activity_a;
    }

    public native void create(String movie_name, Context context);

    public native void pause(boolean pause);

    public native void seek(int value);

    public native void stop();

    public native void play();

    public native void deleteVideoData(int[] data);

    public void onDestroy() {
        isFrist = true;
        activity = null;
    }

    /**
     * Created with the no-arg constructor, so it runs on the looper of the thread that builds this
     * object and moves progress updates from native callbacks onto that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: arg1 30 and arg2 120 give 25.0, so the seek bar shows 25 and the text shows
            // both values formatted by FormatTime.secToTime.
            if (activity != null) {
                // 计算百分比
                double percen = ((double) msg.arg1 / (double) msg.arg2) * 100;
                SeekBar seekBar = activity.seekBar;
                seekBar.setProgress((int) percen);
                activity.progressTxt.setText(FormatTime.secToTime(msg.arg1) + "/"
                        + FormatTime.secToTime(msg.arg2));
                // The cast truncates, so 119 of 120 gives 99 and does not match; the play button
                // resets only when the ratio truncates to exactly 100.
                if ((int) percen == 100) {
                    // 刷新 播放按钮
                    updatePlayBtn();
                }
            }
        }
    };

    /**
     * 刷新 播放按钮
     */
    public void updatePlayBtn() {
        if (activity != null) {
            // Shows the start_play image and sets the tag "reload" on the activity's playBtn;
            // nothing happens once activity has been cleared.
            activity.playBtn.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.start_play));
            activity.playBtn.setTag("reload");
        }
    }

    public static void play_progress(int arg1, int arg2) {
        if (CoursewarePlayActivity.mediaPlayUnit != null && CoursewarePlayActivity.mediaPlayUnit.stopFlag) {
            // A zero position is skipped, so no 0% update is ever posted.
            if (arg1 == 0) {
                return;
            }
            Message msg = new Message();
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            // totalTime is recorded here, on the calling thread, before the message is handled.
            CoursewarePlayActivity.mediaPlayUnit.totalTime = arg2;
            CoursewarePlayActivity.mediaPlayUnit.handler.sendMessage(msg);
        }
    }

    /**
     * Called with one frame of int pixel data and its size; the first frame after a reset also
     * removes the activity's loading view.
     */
    public static void video_data(int[] data, int width, int height) {
        if (isFrist) {
            isFrist = false;
            if (activity != null) {
                activity.removeLoad();
            }
        }
        // The renderer receives the frame, and requestRender schedules a draw because the surface
        // is in WHEN_DIRTY mode.
        CoursewarePlayActivity.mediaPlayUnit.renderer.setFrame(data, width, height);
        CoursewarePlayActivity.mediaPlayUnit.surface.requestRender();
    }

}
