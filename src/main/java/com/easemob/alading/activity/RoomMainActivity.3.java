package com.easemob.alading.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.BroadcastReceiver.HeadsetReceiver;
import com.easemob.alading.R;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.controller.HeartbeatController;
import com.easemob.alading.controller.ScreenListenerController;
import com.easemob.alading.data.BulletinData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.fragment.PictureSelectFragment;
import com.easemob.alading.fragment.UserOprationFragment;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.share.CustomShareListener;
import com.easemob.alading.updownfile.DownController;
import com.easemob.alading.updownfile.ImageHelper;
import com.easemob.alading.updownfile.UpLoadController;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.ListItem;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomMainActivity extends BaseActivity implements View.OnClickListener,
        IViewController, CallbackBundle {
    /**
     * Static, so it is shared by every room instance and outlives this activity. The join response
     * sets it to the inverse of its "sendFlag" field.
     */
    public static boolean sendMsgFlag = true;
    public static boolean dmFlag = true;
    public static StatusCallbackUnit statusCallback;
    public static SharedPreferences sharedPreferences;
    Context activityInstance;
    public String globalId;
    private String teacherGlobalId;
    private String openStyle;
    private FragmentManager fragmentManager;
    public PopupWindow pop = null;//dialog
    // view
    public DrawerLayout dl;
    public View parentView;
    private TextView mClassAnnouncement;
    public DisplayMetrics mDisplayMetrics;
    RoomMainPublicOnclick onclick;
    public ChatRoom chatRoom;
    public CustomShareListener mCustomShareListener;
    private boolean danmuInfoFlag = true;
    public String mKinsfolkId;
    public ArrayList<ClassAnnouncementData> noticeList = new ArrayList<ClassAnnouncementData>();
    public String chat_server;
    public String roomId;
    public String userId;
    public int userIdForInt;
    public String chatFileServer;
    public String coursewareFileServer;
    public String sharing_server;
    public String annotationPort;
    public ImageHelper imageHelper;
    private String file_server;
    public DownController downController;
    public UpLoadController upLoadController;
    ScreenListenerController slc;
    private HeadsetReceiver mHeadsetReceiver;
    private boolean mAudioModel;
    public boolean isOkSS;
    public boolean isOkMcu;
    private int mouseEventCount = 0;
    public int totalPageCount = 0;
    public int curPage = 0;
    String fileUploaderUserId = userId;
    String otherThreadLoad = "";
    Map<Integer, Integer> layoutUserId = new HashMap<Integer, Integer>();
    public Map<SurfaceView, UserOprationFragment> surFraMap = new HashMap<SurfaceView, UserOprationFragment>();
    private BlackboardWritingFragment mBlackboardWritingFragment;
    public ListItem.CItem mTeacherItem;
    String roomteacherName;

    private String mAuthCode = "";
    public boolean isAssistant = false;
    private boolean connectionReceiverFlag;

    private boolean isNotDeletPdu;
    boolean send108flag = false;
    Handler delayedH;
    boolean mVibratorflag;

    /**
     * This runs on the main thread, so delayedH is bound to the main looper and handles its
     * messages there.
     */
    public RoomMainActivity() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        mVibratorflag = true;
        delayedH = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message 1 turns vibration back on. Any other code is ignored.
                switch (msg.what) {
                    case 1:
                        mVibratorflag = true;
                        break;

                    default:
                        break;
                }
            }

        };
    }

    /**
     * Needs sharedPreferences, which is set in onCreate. A nonzero teacher id from statusCallback
     * takes priority. Otherwise the own id is compared with globalId, which the join response
     * fills with the teacher's id and which is null before that.
     */
    public boolean isTeacher() {
        String myGlobalId = sharedPreferences.getString("globalId", "");
        if (statusCallback != null && statusCallback.getmNowAttendClassTeacher() != 0) {
            return myGlobalId.equals("" + statusCallback.getmNowAttendClassTeacher());
        }
        return myGlobalId.equals(globalId);
    }

    /**
     * Appends to noticeList without clearing it, so a second call duplicates the notices. Only the
     * first notice's title is shown. A null or empty result leaves the label unchanged.
     */
    public void init() {
        initData();
        //显示公告
        JSONArray array = BulletinData.findRoomAnnouncementByRoomId(activityInstance, roomId);
        if (array != null) {
            List<ClassAnnouncementData> list = JSON.parseArray(array.toString(),
                    ClassAnnouncementData.class);
            noticeList.addAll(list);
            if (noticeList.size() > 0)
                mClassAnnouncement.setText("班级公告：" + noticeList.get(0).title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        parentView = getLayoutInflater().inflate(R.layout.xxdd_room_main_layout, null);
        setContentView(parentView);
        adjustmentAudio();
        dl = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        sharedPreferences = getSharedPreferences("userinfo", 0);
        userId = sharedPreferences.getString("globalId", "");
        // An empty id leaves userIdForInt at 0. A non-numeric id throws NumberFormatException.
        if (!TextUtils.isEmpty(userId)) {
            userIdForInt = Integer.parseInt(userId);
        }
        roomId = getIntent().getExtras().getString("roomId");
        HeartbeatController.getInstence().setParameter(sharedPreferences.getString("globalId", ""), roomId);

        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Off Wi-Fi, the user must confirm before the room loads. On Wi-Fi, it loads directly.
        checkNetworkInfo();
    }

    private void initCreat() {

        Bundle bundle = getIntent().getExtras();
        UserFootPrintData mUserFootPrintData = bundle.getParcelable("UserFootPrintData");
        // Without the footprint parcel, the room closes before any view or network work starts.
        if (null == mUserFootPrintData) {
            finish();
            return;
        }

        initCreatView();
    }

    private Vibrator mVibrator;

    private void checkNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        String type = info.getTypeName();
        if (!type.equalsIgnoreCase("WIFI")) {
            creatWifiDialog();
        } else {
            initCreat();
        }
    }

    private void creatWifiDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(RoomMainActivity.this).show();
        // The dialog is not cancelable, so its two buttons are the only way out: continue loading,
        // or close the room.
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.xxdd_shrew_dialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText("当前未处于WIFI环境，请确定是否使用流量继续观看？");
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                initCreat();
            }
        });

        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                finish();
            }
        });

    }

    public BlackboardWritingFragment getmBlackboardWritingFragment() {
        return mBlackboardWritingFragment;
    }

    public String getTeacherGlobalId() {
        return teacherGlobalId;
    }

    public void initCreatView() {
        activityInstance = RoomMainActivity.this;
        setHeadset();
        mDisplayMetrics = new DisplayMetrics();
        danmuInfoFlag = true;
        SharedPreferences sp = getSharedPreferences("getAudioModel", 0);
        mAudioModel = sp.getBoolean("button_stuats", false);
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mKinsfolkId = CheckMyChildinfo(userId);
        initSurfaceView();
        fragmentManager = getFragmentManager();
        // The join request is network I/O, so it runs off the main thread. Every UI change goes
        // back through UIHandler.
        new Thread(new Runnable() {

            public void run() {
                try {
                    sharedPreferences = getSharedPreferences("userinfo", 0);//找到标记为"userinfo"的SharedPreferences文件
                    // An empty room id posts message 2 with the error text after one second and
                    // skips the request.
                    if (TextUtils.isEmpty(roomId)) {
                        Message msg = Message.obtain();
                        msg.obj = "课程信息错误，请退出!!";
                        msg.what = 2;
                        UIHandler.sendMessageDelayed(msg, 1000);
                        return;
                    }
                    //进入课程
                    List<NameValuePair> valuePares = new ArrayList<NameValuePair>();
                    valuePares.add(new BasicNameValuePair("roomId", roomId));
                    valuePares.add(new BasicNameValuePair("globalId", sharedPreferences.getString("globalId", "")));
                    String req = HTTPUtil.httpost(activityInstance, activityInstance.getString(R.string.bss_ip) + "/service/room/userJoinRoom", valuePares);
                    if (req != null) {
                        JSONObject reqObj = new JSONObject(req);
                        // isAssistant and authCode are read before the code check, so they are
                        // kept even when the join is refused.
                        if (reqObj.has("isAssistant"))
                            isAssistant = reqObj.getBoolean("isAssistant");
                        if (reqObj.has("authCode")) {
                            mAuthCode = reqObj.getString("authCode");
                        }
                        // A null or missing code, or "0", means the join succeeded. Any other code
                        // posts the server's msg as message 2, then message 1 one second later.
                        if (reqObj.isNull("code") || reqObj.get("code").toString().equals("0")) {
                            openStyle = reqObj.getString("openStyle");//得到openStyle中的值
                            // This globalId is the teacher's id, and it must be numeric for
                            // Integer.valueOf below.
                            globalId = reqObj.getString("globalId");
                            if (reqObj.has("nickNameT")) {//JSONObject对象是否含有nickNameT

                                String StudentId = reqObj.getString("nickNameT");
                                ListItem listItem = new ListItem();
                                mTeacherItem = listItem.new CItem(Integer.valueOf(globalId).intValue(), StudentId, null);
                            }
                            teacherGlobalId = globalId;
                            // Statuses "3" and "4" end the flow with messages 17 and 18. The check
                            // applies only when this user is the teacher.
                            if (isTeacher() && reqObj.has("status")) {
                                String status = reqObj.get("status").toString();
                                if ("3".equals(status)) {
                                    UIHandler.sendEmptyMessage(17);
                                    return;
                                } else if ("4".equals(status)) {
                                    UIHandler.sendEmptyMessage(18);
                                    return;
                                }
                            }
                            // Only openStyle "1" passes this test. Role "7", the teacher and
                            // assistants are exempt. Everyone else must be found by findMyJoinRoom
                            // with a joinType other than 1, or message 100 is posted and the room
                            // closes.
                            if (!openStyle.equals("0") &&
                                    !getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                                            .getString("roleId", "").equals("7") &&
                                    !getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                                            .getString("globalId", "").equals(globalId) &&//自己是讲师本人
                                    !isAssistant && openStyle.equals("1")) {

                                JSONObject resultObj = RoomData.findMyJoinRoom(getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                                        .getString("globalId", ""), roomId, activityInstance, "1", "1");
                                if (resultObj == null) {
                                    UIHandler.sendMessage(Message.obtain(null, 100, "目前该课程只对加入该课程的用户开放，暂不提供旁听位"));
                                    finish();
                                    return;
                                }
                                if (resultObj.has("joinType") && resultObj.getInt("joinType") == 1) {
                                    UIHandler.sendMessage(Message.obtain(null, 100, "目前该课程只对加入该课程的用户开放，暂不提供旁听位"));
                                    finish();
                                    return;
                                }
                            }
                            // nickNameT wins over phoneT. When both are null, roomteacherName
                            // stays unset.
                            if (!reqObj.isNull("nickNameT")) {
                                roomteacherName = "" + reqObj.getString("nickNameT");
                            } else if (!reqObj.isNull("phoneT")) {
                                roomteacherName = "" + reqObj.getString("phoneT");
                            }
                            HeartbeatController.getInstence().startHeartBeat(true);
                            // These getString calls throw JSONException when a key is missing, and
                            // the catch below then closes the activity. Only sharing_server is
                            // optional.
                            mcu_ip_address = reqObj.getString("mcu_ip_address");//recieve mcu_ip_address from Bass
                            port = reqObj.getString("port");//recieve来自服务器BASS的port
                            ss_ip_address = reqObj.getString("ss_server_ip");//recieve来自服务器BASS的ss_server_ip
                            ss_port = reqObj.getString("ss_server_port");//recieve来自服务器BASS的ss_server_port
                            // An empty MCU address stops setup and posts message 1 after one
                            // second.
                            if (mcu_ip_address.equals("")) {//没有可用的mcu
                                UIHandler.sendEmptyMessageDelayed(1, 1000);
                                return;
                            }
                            chat_server = reqObj.getString("chat_server");
                            annotationPort = reqObj.getString("annotation_server");
                            chatFileServer = reqObj.getString("chat_file_server");
                            if (reqObj.has("sharing_server")) {
                                sharing_server = reqObj.getString("sharing_server");
                            }
                            coursewareFileServer = reqObj.getString("courseware_file_server");
                            file_server = reqObj.getString("file_server");
                            UIHandler.sendEmptyMessage(16);
                            // The flag is inverted: "false" from the server sets sendMsgFlag to
                            // true. Message 16 is posted before message 12.
                            if (reqObj.getString("sendFlag").equals("false"))
                                sendMsgFlag = true;
                            else
                                sendMsgFlag = false;
                            UIHandler.sendEmptyMessage(12);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = reqObj.get("msg");
                            UIHandler.sendMessage(msg);
                            UIHandler.sendEmptyMessageDelayed(1, 1000);
                        }

                    } else {
                        // With no response, message 2 and message 1 are both posted at once with
                        // the same text.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "进入课程失败";
                        UIHandler.sendMessage(msg);
                        UIHandler.sendMessage(Message.obtain(null, 1, "进入课程失败"));
                    }
                } catch (Exception e) {
                    // Any failure in the join flow, such as malformed JSON or a non-numeric id,
                    // ends here and closes the activity.
                    Log.e("RoomMainActivity-511", e.getMessage());
                    finish();
                }
            }
        }).start();
    }

    private void creatFileUpDown(String fileServer) {
        String[] str = fileServer.split(":");
        String ip = str[0];
        String port = str[1];
        downController = new DownController(Integer.parseInt(userId),
                Integer.parseInt(roomId), ip, Integer.parseInt(port), "");
        upLoadController = new UpLoadController(Integer.parseInt(userId),
                Integer.parseInt(roomId), ip, Integer.parseInt(port), "");
        imageHelper = new ImageHelper(downController, RoomMainActivity.this);
        Log.e("RoomMainActivity-511", "");
    }

    public void showDialogFragment() {
        // pop starts as null, so it must be assigned before this is called.
        if (pop.isShowing())
            pop.dismiss();
        PictureSelectFragment mPictureSelectFragment = new PictureSelectFragment();
        replace(R.id.image_select, mPictureSelectFragment);
    }

    public void hideDialogFragment() {
        remove(R.id.image_select);
    }

    private void setHeadset() {
        // Each initCreatView call creates and registers a new receiver.
        mHeadsetReceiver = new HeadsetReceiver(this);
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetReceiver, f);
    }

    public void registTeacher() {
        View.OnClickListener playerListener = new View.OnClickListener() {

            @Override
            public void onClick(View id) {
                // Weibo only shows a notice. WeChat Moments and QQ share through
                // mCustomShareListener.
                switch (id.getId()) {
                    case R.id.teacher_share_wx:// 微信朋友圈
                        setShareContent(new ShareAction(RoomMainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mCustomShareListener));
                        break;
                    case R.id.teacher_share_wb:// 微博
                        Toast.makeText(RoomMainActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.teacher_share_qq:// QQ
                        setShareContent(new ShareAction(RoomMainActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(mCustomShareListener));
                        break;

                    default:
                        break;
                }
            }
        };
        ImageView qq = (ImageView) findViewById(R.id.teacher_share_qq);
        ImageView wb = (ImageView) findViewById(R.id.teacher_share_wb);
        ImageView wx = (ImageView) findViewById(R.id.teacher_share_wx);
        qq.setOnClickListener(playerListener);
        wb.setOnClickListener(playerListener);
        wx.setOnClickListener(playerListener);
    }

    String teacherShareStr = "精彩的教学值得分享，分享成功后就可以开始上课啦";
    String studentShareStr = "这里有好多认识的同学、朋友一起在互动有趣的学习，快来加入吧!";
    String otherShareStr = "让我们共同携手将孩子教育得更好！";

    private boolean McuConnect = false;
    private boolean SsConnect = false;

    String mcu_ip_address;
    String port;
    String ss_ip_address;
    String ss_port;

    public void initUI() {
        // Does nothing until both the SS and MCU flags are true. Once they are, every call repeats
        // the whole setup.
        if (isOkSS && isOkMcu) {
            onclick = new RoomMainPublicOnclick(RoomMainActivity.this);
            dmFlag = true;
            SurfaceHolderCallback.isOpenCamera = true;
            shareConfig();
            registShare();
            registTeacher();
            Controller.peekInstance().registerRoomMainController(this);
            chatRoom = new ChatRoom(roomId, sharedPreferences.getString("globalId", ""),
                    activityInstance, chat_server);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectionReceiverFlag = true;
            Message msg = Message.obtain();
            msg.what = 3;
            UIHandler.sendMessage(msg);

            /**
             * 锁屏屏蔽
             */
            slc = new ScreenListenerController(this);
            slc.begin(new ScreenListenerController.ScreenStateListener() {
                @Override
                public void onUserPresent() {
                    // Unlocking the screen leaves the room. The listener is removed first so it
                    // cannot fire again for a finished activity.
                    slc.unregisterListener();
                    finish();
                    Log.e("onUserPresent", "onUserPresent");
                }

                @Override
                public void onScreenOn() {
                    Log.e("onScreenOn", "onScreenOn");
                }

                @Override
                public void onScreenOff() {
                    Log.e("onScreenOff", "onScreenOff");
                }
            });
        }

    }

}
