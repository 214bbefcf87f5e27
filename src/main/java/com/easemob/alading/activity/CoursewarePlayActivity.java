/*
 * Plays a courseware file full screen in landscape through a MediaPlayUnit that draws into a
 * GLSurfaceView, after checking the file server setting and the courseware passed in the intent.
 * Viewers who may not watch yet get a pay fragment first, and payOver continues into initFile once
 * payment is done. initFile plays a cached local file at once, or starts a DownController download
 * whose outcome comes back through handleMessage as UploadCallBack codes. The final download state
 * is reported to the server, retrying every five seconds through messageHandler while it exists.
 * The player sits in a static field shared across instances, so playUnit records which player this
 * screen created and onDestroy only tears down its own.
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.fragment.CourwarePayFragment;
import com.easemob.alading.fragment.LoadingFragment;
import com.easemob.alading.glsurface.GPUrgbRenderer;
import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.imp.FileDownLoadUnit;
import com.easemob.alading.jni.imp.MediaPlayUnit;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.updownfile.DownController;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.FormatTime;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.SizeBToGB;

import java.io.File;

/**
 * 课件播放页
 */

public class CoursewarePlayActivity extends BaseActivity implements View.OnClickListener, UploadCallBack {
    private static final String TAG = "CoursewarePlayActivity";
    public TextView progressTxt;
    public ImageView playBtn;
    public ImageView callBack;
    public TextView coursewareName;
    public SeekBar seekBar;
    private CourwareData data;
    private CourwarePayFragment coursewarePayFragment;
    GLSurfaceView surface;
    public static  MediaPlayUnit mediaPlayUnit;
    private  boolean  mExitFlag = false;
    public String fileName;
    TranslateAnimation mShowAnim;
    TranslateAnimation HiddenAmin;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    private SharedPreferences sharedPreferences;
    private String file_server;
    private String userId;
    private DownController downController;  //下载课件实例化对象
    private MediaPlayUnit playUnit; // this screen's player; the static one may already be a newer screen's
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only tear down the shared player if it is still the one this screen created; if a newer
        // screen has replaced it, only this screen's downloader is released. After the back arrow
        // or Back key has already cleared everything, the static is null and downController is
        // null, so neither branch does work.
        if (mediaPlayUnit == playUnit) {
            clearDataForDestroy();
        } else if (downController != null) {
            downController.onDestroy();
        }
        // Dropping pending retries and nulling the handler stops late onError callbacks in
        // sendCourewareSize from posting to a finished screen.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    /**
     * Handles only the size-report retries queued by sendCourewareSize: obj carries the file path
     * and arg2 carries the state (1 downloaded, 2 failed).
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sendCourewareSize(msg.obj.toString(), msg.arg2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置成横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.xxdd_courseware_play_main);
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("globalId", "");
        file_server = sharedPreferences.getString("file_server", "");
        // file_server must be exactly "host:port", for example "host:8080" splits into two parts;
        // an empty value or one with no colon or extra colons ends the screen before any view is
        // set up.
        if (TextUtils.isEmpty(file_server) || file_server.split(":").length != 2){
            ToastUtils.getToastUtils().showToast(this, "课件信息异常，请重试");
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = bundle.getParcelable("CoursewareInfo");
            // A null CourwareData only shows a toast; the screen is not finished and no views are
            // initialized.
            if (data != null) {
                if (TextUtils.isEmpty(data.filePath)){
                    ToastUtils.getToastUtils().showToast(this,"课件已被删除");
                    finish();
                    return;
                }
                initView();
                setCoursewareName(data.coursewareName);
                // Playback is allowed straight away when the courseware is purchased, owned by the
                // logged-in user (globalId compared as text with the stored "globalId"), free
                // (price 0), or the stored roleName is "巡管"; every other case shows the pay
                // fragment with the controls hidden.
                if (data.purchase || userId.equals(data.globalId + "") || data.price == 0 || sharedPreferences.getString("roleName","").equals("巡管")) {
                    initFile(data);
                } else {

                    coursewarePayFragment = new CourwarePayFragment();
                    coursewarePayFragment.setData(data);
                    topLayout.startAnimation(HiddenAmin);
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    replace(R.id.courseware_play_fl, coursewarePayFragment);
                }

            } else {
                ToastUtils.getToastUtils().showToast(this, "加载课件信息失败");
            }
        } else {
            ToastUtils.getToastUtils().showToast(this, "课件信息异常，请重试");
            finish();
            return;
        }

    }
    private void replace(int id, Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // at the cost of the change possibly not surviving a restore.
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
    }
    private void remove( int id,CourwarePayFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
    /**
     * 初始化加载课件，本地不存在时先下载
     */
    public void initFile(CourwareData data) {
        Log.e(TAG,"initFile");
        // Nothing is loaded when globalId is 0. The local userId here is the courseware owner's id
        // and shadows the logged-in user's field, so files are cached per owner: globalId 42 and
        // filePath "a.mp4" give SDPATH + "42/a.mp4".
        if (data.globalId != 0) {
            String userId = data.globalId + "";
            String filePath = data.filePath;
            FileUtils.creatFile(userId);
            fileName = FileUtils.SDPATH + userId + "/" + filePath;
            // The loading fragment covers the player until either StartPaly runs for a cached file
            // or handleMessage receives code 11 or 12.
            LoadingFragment loadingFragment = new LoadingFragment();
            topLayout.startAnimation(HiddenAmin);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            replace(R.id.courseware_play_fl, loadingFragment);
            File tempFile = new File(fileName);
            if (tempFile.exists()) {
                StartPaly();
            } else {
                creatFileUpDown(data.roomId);
                if (downController != null) {
                    // The download reports back to this activity as UploadCallBack, so completion
                    // arrives in handleMessage rather than here.
                    downController.CreatFileDownLoadUnit(Integer.parseInt(userId), fileName, DownController.FILE_TYPE_OTHER, this, surface);
                }
            }
        }
    }
    /**
     * 创建下载课件对象
     */
    private void creatFileUpDown(int roomId) {

        // The format was checked in onCreate, but the port part must also be numeric or
        // Integer.parseInt throws NumberFormatException. The downloader is created with the
        // logged-in user's id, not the courseware owner's.
        String[] f_serverInfo = file_server.split(":");
        String server = f_serverInfo[0];
        String port = f_serverInfo[1];

        downController = new DownController(Integer.parseInt(userId),roomId,server,Integer.parseInt(port),"");
    }
    private void initView() {
        surface = (GLSurfaceView) findViewById(R.id.surface);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        playBtn = (ImageView)findViewById(R.id.play_btn);
        bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
        topLayout = (LinearLayout)findViewById(R.id.topLayout);
        callBack = (ImageView)findViewById(R.id.callBack);
        progressTxt = (TextView)findViewById(R.id.progressTxt);
        coursewareName = (TextView)findViewById(R.id.coursewareName);
        callBack.setClickable(true);
        callBack.setOnClickListener(this);
        playBtn.setClickable(true);
        playBtn.setOnClickListener(this);
        surface.setOnClickListener(this);
        surface.setEGLContextClientVersion(2);
        GPUrgbRenderer render = new GPUrgbRenderer();

        // Each new screen replaces the static player; playUnit keeps this screen's own reference
        // so onDestroy can tell whether it still owns it.
        mediaPlayUnit = new MediaPlayUnit(this,render, surface);
        playUnit = mediaPlayUnit;

        // mShowAnim slides the top bar down from one full height above into place, and HiddenAmin
        // slides it back up, each over 500 ms.
        mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnim.setDuration(500);
        HiddenAmin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        HiddenAmin.setDuration(500);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if(mediaPlayUnit != null){
                    // The seek bar runs 0 to 100 as a percentage of totalTime; progress 50 with
                    // totalTime 300 gives 150, and integer division truncates any fraction.
                    int rr= progress * mediaPlayUnit.totalTime / 100;
                    progressTxt.setText( FormatTime.secToTime( rr ) + "/" + FormatTime.secToTime( mediaPlayUnit.totalTime) );
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(mediaPlayUnit != null){
                    // Playback is paused while the thumb is dragged, so only the final position is
                    // applied in onStopTrackingTouch.
                    mediaPlayUnit.pause( true );
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mediaPlayUnit != null){

                    // seek receives the 0–100 percentage directly, not a time in seconds.
                    mediaPlayUnit.seek( seekBar.getProgress() );

                    mediaPlayUnit.pause( false );

                }
            }
        });
    }

    public void setCoursewareName(String name) {
        coursewareName.setText("正在播放："+name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Once the player has been cleared, every click is ignored, including the back arrow and
        // the surface tap that toggles the controls.
        if(mediaPlayUnit == null){
            return;
        }

        switch(v.getId()){
            case R.id.play_btn:
                // The tag records the current state: null or "play" means playing, so this click
                // pauses and shows the start icon. "reload" rebuilds the player from fileName and
                // restarts at 0. Any other tag resumes, unless the bar is at 100, in which case it
                // only moves the bar back to 0.
                if(playBtn.getTag() == null || playBtn.getTag().toString().equals("play")){
                    playBtn.setImageDrawable(getResources().getDrawable(R.drawable.start_play));
                    playBtn.setTag("stop");
                    mediaPlayUnit.pause( true );
                }else{
                    if(playBtn.getTag().toString().equals("reload")) {
                        mediaPlayUnit.create(fileName, getApplicationContext());
                        seekBar.setProgress(0);
                        mediaPlayUnit.play();
                    }else{
                        if(seekBar.getProgress()!=100){
                            mediaPlayUnit.pause( false );

                        }else{
                            seekBar.setProgress(0);
                        }

                    }
                    playBtn.setImageDrawable(getResources().getDrawable(R.drawable.stop_play));
                    playBtn.setTag("play");

                }
                break;
            case R.id.callBack:
                clearDataForDestroy();
                finish();
                break;
            case R.id.surface:
                // Tapping the video toggles both control bars together, and only the top bar is
                // animated.
                if(bottomLayout.getVisibility() == View.GONE){
                    topLayout.startAnimation(mShowAnim);
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }else{
                    topLayout.startAnimation(HiddenAmin);
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ){
        // The cleanup runs only on the first Back event, not on auto-repeats; super.onKeyDown then
        // performs the normal Back handling, and result code 5 is what the caller receives.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
            clearDataForDestroy();
            setResult(5);
        }
        return super.onKeyDown( keyCode, event );
    }
    public void clearDataForDestroy() {
        if (mediaPlayUnit != null) {
            // stopFlag is set false before stop here, and StartPaly sets it true before create.
            mediaPlayUnit.stopFlag = false;
            mediaPlayUnit.stop();
            mediaPlayUnit.onDestroy();
            // Nulling the static makes the seek listener, onClick and onDestroy see that no player
            // remains.
            mediaPlayUnit = null;
        }

        if (downController != null) {
            downController.onDestroy();
            downController = null;
        }
    }

    public void StartPaly() {
        // The play count is sent before the player check, so it is recorded even when no player
        // exists.
        addPlayCount();
        Log.e(TAG,"StartPaly");
        if (mediaPlayUnit != null) {
            Log.e(TAG,"StartPaly11");
            mediaPlayUnit.stopFlag = true;
            mediaPlayUnit.create(fileName,getApplicationContext());
            // While playing, the button shows the stop_play image and carries the "play" tag,
            // matching the state check in onClick.
            playBtn.setImageDrawable(getResources().getDrawable(R.drawable.stop_play));
            playBtn.setTag("play");
            mediaPlayUnit.play();
        }
    }

    private void addPlayCount(){
        if(data != null){
            // The count is keyed on coursewareId when it is nonzero, otherwise on the record's id.
            if(data.coursewareId != 0){
                RoomData.addPlayCount(this,data.coursewareId+"");
            }else{
                RoomData.addPlayCount(this, data.id);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            //初始化完成
            case 11:
                removeLoadingFragment();
                FileDownLoadUnit fd = (FileDownLoadUnit) message.obj;
                Message message1 = Message.obtain();
                message1.obj = (View) fd.v;
                message1.what = 3;
                StartPaly();
                sendCourewareSize(fd.fileName, 1);
                break;
            case 13:
                // Code 13 shows the two argument values as "arg1/arg2" in a toast.
                ToastUtils.getToastUtils().showToast(this, message.arg1 + "/" + message.arg2);
                break;
            //当有文件下载失败
            case 12:
                removeLoadingFragment();
                FileDownLoadUnit fd1 = (FileDownLoadUnit) message.obj;
                Message message2 = Message.obtain();
                message2.obj = (View) fd1.v;
                message2.what = 2;
                ToastUtils.getToastUtils().showToast(this, "网络不给力，下载失败，请检查网络");
                // After a failed download the controls are shown, so the back arrow is reachable
                // without tapping the surface; state 2 is then reported.
                if(bottomLayout.getVisibility() == View.GONE){
                    topLayout.startAnimation(mShowAnim);
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                sendCourewareSize(fd1.fileName, 2);
                break;
        }
        // Returns false for every code, including ones not handled above.
        return false;
    }

    private void sendCourewareSize(final String path, final int state) {
        File file = new File(path);
        // Nothing is reported if the file does not exist, for example after a download that wrote
        // nothing. The size is formatted by SizeBToGB with argument 3.
        if (file.exists()) {
            String size = SizeBToGB.formetFileSize(file.length(), 3);
            RoomData.setDownFeilLenth(userId, data.id + "", size, state + "", "" + Controller.peekInstance().getOrgDataId(), new CallBack() {
                @Override
                public void onCallBack(Object o) {
                    Log.e("","");
                }

                @Override
                public void onError(String s) {
                    if (messageHandler != null){
                        // On failure the same report is queued again after 5000 ms through
                        // messageHandler, which calls back into this method, so it repeats until
                        // it succeeds or onDestroy nulls the handler.
                        messageHandler.sendMessageDelayed(Message.obtain(null, 1, 0, state, path), 5000);
                    }
                }
            });
        }
    }

    private void removeLoadingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.courseware_play_fl);
        if (fragment != null){
            // Only a LoadingFragment is removed, so the pay fragment in the same container is left
            // in place.
            if (fragment instanceof LoadingFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    public void payOver() {
        Log.e(TAG,"payOver");
        // The pay fragment is removed before initFile puts the loading fragment into the same
        // container.
        remove(R.id.courseware_play_fl,coursewarePayFragment);
        initFile(data);
    }
    /**
     * Set only when onPause paused a player that was playing, so onResume resumes playback the
     * user had running and leaves a user-paused player paused.
     */
    boolean playLockScreenFlag = false;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
        if(playLockScreenFlag){
            playBtn.setImageDrawable(getResources().getDrawable(R.drawable.stop_play));
            playBtn.setTag("play");
            mediaPlayUnit.pause( false );
            playLockScreenFlag = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG,"onPause");
        // A null tag counts as playing, the same as in onClick.
        if(playBtn.getTag() == null || playBtn.getTag().toString().equals("play")) {
            if (mediaPlayUnit != null) {
                playBtn.setImageDrawable(getResources().getDrawable(R.drawable.start_play));
                playBtn.setTag("stop");
                mediaPlayUnit.pause(true);
                playLockScreenFlag = true;
            }
        }

    }
    public void removeLoad(){
        removeLoadingFragment();
    }
}
