/*
 * Application object for the whole process. Two native libraries load when the class loads, and
 * share-platform keys are registered at construction. onCreate stores the static context and
 * instance, measures the screen, and starts crash reporting and two push services. It then
 * prepares the database, controller, directories and helpers. The handler performs a forced logout
 * that ends on LoginActivity in a fresh task. Lifecycle callbacks count started activities: when
 * the count falls to zero, a 60-second timer starts, and if it expires every RoomMainActivity in
 * activitys is finished.
 */
package com.easemob.alading;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.easemob.alading.activity.LoginActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.jni.imp.InitEnvironment;
import com.easemob.alading.pushservice.MyPushSdkService;
import com.easemob.alading.rx.BaseRxBus;
import com.easemob.alading.sql.CityDataHelper;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.ToastCommom;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public  class PublicApplication  extends Application implements Application.ActivityLifecycleCallbacks
{

    /**
     * Set in onCreate, so both static getters return null until the framework has created this
     * application.
     */
    private static PublicApplication INSTENS ;

    public static String XXDD_OWN_ACCOUNT = "xxdd_own_accunt";

    /**
     * Built in onCreate as the uds_ip string resource followed directly by "/upload/", so a
     * trailing slash in that resource would give a double slash.
     */
    public String downLoadHead;

    public int ScreenWidth;

    public int ScreenHeigh;

    public static Context context = null ;

    protected static final String      TAG                   = "PublicApplication";

    protected static Typeface defaultTypeface;

    /**
     * Activities finished by clearAllActivity and scanned by the background timer. Entries may be
     * null.
     */
    public List<Activity> activitys = new ArrayList<Activity>() ;

    /**
     * Number of activities started and not yet stopped. It reaches zero when the app has no
     * visible activity, and that drives the background timer.
     */
    public int count = 0 ;
    
    /**
     * Runs when the application object is constructed, before onCreate.
     */
    public PublicApplication()
    {
       /** UMeng社会化媒体注册*/
        // 2.添加微信平台
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // 3.添加新浪微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        // 4.添加QQ平台
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
    

    /**
     * 获取当前用户的globalId
     * 
     * @return
     */
    public String nowUserId()
    {
        // Reads the "userinfo" preferences that the logout handler clears, so after a forced
        // logout this returns an empty string.
        SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        String locate = sp.getString("globalId", "");
        return locate;
    }

    /**
     * 获取PublicApplication实例
     * 
     * @return
     */
    public static PublicApplication getApplicationInstens()
    {
        return INSTENS;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        context = getApplicationContext();

        // The static context and instance are assigned before the rest of the setup, so anything
        // later in onCreate that uses getInstance or context sees them.
        INSTENS = this;

        ScreenWidth = ScreenUtils.getScreenWidth(this);
        ScreenHeigh = ScreenUtils.getScreenHeight(this);

        //初始化bugly
        BuglyStrategy strategy = new BuglyStrategy();
        // The crash callback has to be on the strategy before the strategy is handed to Bugly.init
        // as its configuration.
        initBugly(strategy);
        Bugly.init(context, "YOUR_BUGLY_APP_ID", true, strategy);

        // Assigns pushService, which addAlias and removeAlias both dereference.
        initCloudChannel(this);
        initUmengPush(this);



        downLoadHead = getString(R.string.uds_ip) + "/upload/";
        DBHelper.getInstance(this);
        Controller.peekInstance();
        BaseRxBus.getInstance();
        if (!FileUtils.isFileExist(""))
        {
            try
            {
                // A failure to create the directory is only printed, and startup carries on.
                FileUtils.createSDDir("");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        FileUtils.creatFile("GlideCache");

        GlideHelper.peekInstance();
         
        // Copies the bundled city raw resource into CityDataHelper's database directory under its
        // database name.
        CityDataHelper.getInstance(this).copyFile(getResources().openRawResource(R.raw.city) , CityDataHelper.DATABASE_NAME,
                CityDataHelper.DATABASES_DIR);

        JoinPublicRoomChat.getJoinPublicRoomChat();

        registerActivityLifecycleCallbacks(this);

        InitEnvironment.initEnvironment() ;

        ToastUtils.getToastUtils();
    }


    public static PublicApplication getInstance()
    {
        return INSTENS;
    }
    
    /**
     * Created while the application is being constructed on the main thread, so handleMessage runs
     * there and can show a toast and start activities. Any message triggers a full logout; what ==
     * 1 also shows the signed-in-elsewhere toast.
     */
    public  Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // The static room objects are nulled after destroy, so a second message skips them
            // instead of destroying them again.
            JoinPublicRoomChat.getJoinPublicRoomChat().Destory();
            SharedPreferences sp = context.getSharedPreferences("userinfo", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.commit();
            if(RoomMainActivity.mcu!=null){
            	RoomMainActivity.mcu.destroy();
            	RoomMainActivity.mcu=null;
            }
            if(RoomMainActivity.statusCallback!=null){
            	RoomMainActivity.statusCallback.destroy1();
            	RoomMainActivity.statusCallback=null;
            }
            if (msg.what == 1)
            {
                ToastCommom.createToastConfig().ToastShowE(context, "您的账号已在其他设备上登录，如有异常，请及时修改密码");
            }
            // CLEAR_TASK together with NEW_TASK empties the task the login screen starts in, so
            // LoginActivity ends up alone.
            clearAllActivity() ;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    };

    /**
     * Runs once when the class loads, before the constructor and onCreate, so both libraries are
     * present before InitEnvironment.initEnvironment() runs.
     */
    static
    {
        System.loadLibrary("c++_shared") ;
        System.loadLibrary("mediaControl");
    }

    private CloudPushService pushService;

    private void initCloudChannel(Context applicationContext)
    {
        PushServiceFactory.init(applicationContext);
        pushService = PushServiceFactory.getCloudPushService();
        // The result arrives through the callback and is only logged; onCreate does not wait for
        // it.
        pushService.register(applicationContext, new CommonCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                Log.d(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage)
            {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void initUmengPush(Context applicationContext)
    {
        PushAgent pushAgent = PushAgent.getInstance(applicationContext);
        // Messages reach MyPushSdkService; the registration result is only logged.
        pushAgent.setPushIntentServiceClass(MyPushSdkService.class);
        pushAgent.register(new IUmengRegisterCallback()
        {
            @Override
            public void onSuccess(String deviceToken)
            {
                Log.d(TAG, "init umeng push success -- deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage)
            {
                Log.d(TAG, "init umeng push failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void clearAllActivity()
    {
        // Walks from the last entry to the first, so the most recently added activity is finished
        // first. The list itself is not cleared here.
        for (int i = activitys.size() - 1; i >= 0; i--)
        {
            if (activitys.get(i) != null)
            {
                activitys.get(i).finish();
            }
        }
    }

    private void initBugly(BuglyStrategy strategy){
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback()
        {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack)
            {
                // The LinkedHashMap keeps the three entries in insertion order for the report. All
                // tracked activities are finished before the map is returned.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("errorType", errorType);
                map.put("errorMessage", errorMessage);
                map.put("errorStack", errorStack);
                clearAllActivity();
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack)
            {
                try
                {
                    // Fixed extra payload. If the UTF-8 encoding throws, null is returned instead.
                    return "Extra data.".getBytes("UTF-8");
                }
                catch (Exception e)
                {
                    return null;
                }
            }
        });
    }

    /**
     * Unbinds the account from the cloud push service. The outcome of either callback is
     * discarded.
     */
    public void removeAlias(String alias){
        pushService.unbindAccount(new CommonCallback()  {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }
    
    /**
     * Binds alias as the push account for this device. Success and failure are logged with an
     * empty tag.
     */
    public void addAlias(String alias){
        pushService.bindAccount(alias, new CommonCallback()
        {
            @Override
            public void onSuccess(String s)
            {
                Log.e("",s) ;
            }

            @Override
            public void onFailed(String s, String s1)
            {
                Log.e("",s +s1) ;
            }
        });
    }



    /**
     * 60-second countdown whose 1-second ticks do nothing. Example: the last visible activity
     * stops, count goes from 1 to 0 and the timer starts. If an activity starts within 60 s,
     * onActivityStarted sees count 0 and cancels it; otherwise onFinish finishes every
     * RoomMainActivity in activitys.
     */
    private CountDownTimer timer  = new CountDownTimer(60000 , 1000)
    {
        @Override
        public void onTick(long l)
        {

        }

        @Override
        public void onFinish()
        {
            int size = activitys.size();
            for(int i=0 ; i<size ; i++){
                if(activitys.get(i) instanceof RoomMainActivity){
                    activitys.get(i).finish();
                }
            }
        }
    } ;
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if(count==0){
            timer.cancel();
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        count--;
        if(count==0){
            timer.start();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {



    }
}
