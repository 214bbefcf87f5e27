package com.easemob.alading.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.easemob.alading.R;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.fragment.ClassAnnouncementDialogFragment;
import com.easemob.alading.fragment.ClassStatusDialogFragment;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ImageLoader;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.AudioRecordButton;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.CustomerSpinner;
import com.easemob.alading.view.DanmuLayout;
import com.easemob.alading.view.RecorderAdapter;
import com.easemob.alading.view.SubImageView;
import java.util.ArrayList;
import java.util.List;

/**
 * Classroom screen. initView binds the room layout, two popup menus, the chat lists and the
 * network receiver; later code uses the public fields it fills.
 */
public class RoomMainActivity extends BaseActivity implements View.OnClickListener, CallbackBundle, IViewController
{

    /**
     * Static and read by initView for "money", "imagePath" and "globalId"; it must be assigned
     * before initView runs or those reads throw.
     */
    public static SharedPreferences sharedPreferences;

    Context activityInstance;

    /**
     * Starts empty; it only reaches the status dialog when openStyle is "2".
     */
    private String mAuthCode = "";

    private String openStyle;

    private TextView mClassAnnouncement;

    /**
     * The announcement menu entry does nothing while this list is empty.
     */
    public ArrayList<ClassAnnouncementData> noticeList = new ArrayList<>();

    public RecorderAdapter mAdapter;

    public List<MessageBody> mDatas = new ArrayList<>();

    public List<MessageBody> teacherDatas = new ArrayList<>();

    public LinearLayout ll_popup;
    public PopupWindow pop = null;

    public LinearLayout gxsqLayout;

    public LinearLayout gxLayout;

    public LinearLayout fxlayout;

    LinearLayout dyLayout;

    private ImageView mRedCiecleDy;

    private ImageView mRedCiecleYh;

    LinearLayout kjLayout;

    public LinearLayout tzgxLayout;

    public LinearLayout tzmybzLayout;

    public LinearLayout tzbzLayout;

    public LinearLayout bzLayout;

    LinearLayout yhLayout;

    private ImageView mSqlbImage;

    private TextView mRoomMainExit;

    private LinearLayout mRoomMainStopClass;

    public LinearLayout studentsMainLayout;

    public LinearLayout teacherMainLayout;

    public SubImageView mSubImageView;

    public RelativeLayout mainSurfaceviewLayout;

    public TextView roomJsTxt, roomMkfTxt, roomYhTxt;

    public TextView times;

    ImageView tqp;

    public DrawerLayout dl;

    public LinearLayout layoutLeftTop, idDrawerRightYh;

    public RelativeLayout layoutLeftBtm;

    public LinearLayout layoutCenterBtm, layoutRightBtm, layoutBtm, layoutRightTopTwe;

    public RelativeLayout layoutRightTopOne;

    private RelativeLayout drawerChild;

    public LinearLayout leftLayout, rightLayout, idDrawerRightKj, idDrawerRightFbkj;

    public LinearLayout yh_all_LinearLayout;

    public CheckBox mYhAllSelect;

    public ImageView mYhSxt, mYhSxtG, mYhMkf, mYhMkfG;

    private ImageView mSharingUp, mSharingDown;

    public TextView mYhjy, mYhhffy;

    View view1;

    public PopupWindow giftpop = null;

    public LinearLayout giftll_popup, txtLayout, imgLayout;

    public FrameLayout audioLayout;

    public Spinner sharingSpinner;

    public CustomerSpinner userSpinner, numSpinner;

    LinearLayout giftLayout;

    public TextView giftName, totalMoney, haveMoney;

    public EditText msgTxt;

    public ImageView lw;

    public ViewGroup tacher_opration;

    // 举手
    public LinearLayout roomHand;

    public RadioButton cwType1, cwType2;

    public EditText coursewareName;

    public EditText filePath;

    RelativeLayout sharingNameLayout;

    RelativeLayout parent, parent1;

    CheckBox checkBox;

    public AudioRecordButton button;

    private DanmuLayout mDanMu;

    /**
     * 视频
     */
    public SurfaceView parentSurfaceView;

    public SurfaceView studentsSurfaceView;

    private ImageView sharingAnticlockwise, sharingClockwise, sharingShowModel;

    public ArrayAdapter<MessageBody> teacherAdapter;

    public ListView teacherListview;

    /**
     * 聊天
     */
    public ListView mlistview;

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    private SwipeRefreshLayout teacherSwipeRefreshLayout;

    public FrameLayout surfaceview7_fl, surfaceview3_fl;

    ListView kjLv;

    ListView jsLv;

    ListView yhLv;

    ListView mkfLv;

    ListView pmLv;

    LinearLayout roomPmLayout, roomJsLayout, roomMkfLayout, roomYhLayout;

    public RelativeLayout roomLayout;

    public BroadcastReceiver connectionReceiver;

    /**
     * Order matters: dl is not assigned in this method but is used at the drawer calls below, and
     * isTeacher() must already answer correctly when the menu is built.
     */
    public void initView()
    {
        yh_all_LinearLayout = (LinearLayout)findViewById(R.id.yh_all);
        surfaceview7_fl = (FrameLayout)findViewById(R.id.surfaceview7_fl);
        surfaceview3_fl = (FrameLayout)findViewById(R.id.surfaceview3_fl);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.chat_swipe_layout);
        teacherSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.teacher_chat_swipeRefres_layout);
        mSubImageView = (SubImageView)findViewById(R.id.sub_imageview);
        filePath = (EditText)findViewById(R.id.filePath);
        cwType1 = (RadioButton)findViewById(R.id.cwType1);
        cwType2 = (RadioButton)findViewById(R.id.cwType2);
        coursewareName = (EditText)findViewById(R.id.coursewareName);
        yhLv = (ListView)findViewById(R.id.yhLv);
        jsLv = (ListView)findViewById(R.id.jsLv);
        mkfLv = (ListView)findViewById(R.id.mkfLv);
        // 拦截触摸事件，防止穿透到下层
        findViewById(R.id.bar_bottom).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        audioLayout = (FrameLayout)findViewById(R.id.audioLayout);
        txtLayout = (LinearLayout)findViewById(R.id.txtLayout);
        imgLayout = (LinearLayout)findViewById(R.id.imgLayout);
        msgTxt = (EditText)findViewById(R.id.msgTxt);
        msgTxt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Only warns; the text is not cut. afterTextChanged runs on every edit, so each
                // change past 40 characters shows the toast again.
                if (editable.length() > 40)
                {
                    ToastUtils.getToastUtils().showToast(RoomMainActivity.this,
                            "\u6587\u5b57\u6d88\u606f\uff0c\u6700\u591a\u53ea\u80fd\u8f93\u516540\u5b57");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count)
            {
            }
        });
        mDanMu = (DanmuLayout)findViewById(R.id.danmu);
        ListenerDl();
        leftLayout = (LinearLayout)findViewById(R.id.id_drawer);
        rightLayout = (LinearLayout)findViewById(R.id.id_drawer_right);
        idDrawerRightKj = (LinearLayout)findViewById(R.id.id_drawer_right_kj);
        findViewById(R.id.top_bar_kj).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        idDrawerRightFbkj = (LinearLayout)findViewById(R.id.id_drawer_right_fb_kj);
        idDrawerRightYh = (LinearLayout)findViewById(R.id.id_drawer_right_yh);
        layoutLeftTop = (LinearLayout)findViewById(R.id.layoutLeftTop);
        layoutLeftBtm = (RelativeLayout)findViewById(R.id.layoutLeftBtm);
        layoutCenterBtm = (LinearLayout)findViewById(R.id.layoutCenterBtm);
        layoutRightBtm = (LinearLayout)findViewById(R.id.layoutRightBtm);
        layoutRightTopOne = (RelativeLayout)findViewById(R.id.layoutRightTopOne);
        layoutRightTopTwe = (LinearLayout)findViewById(R.id.layoutRightTopTwe);
        layoutBtm = (LinearLayout)findViewById(R.id.layoutBtm);
        drawerChild = (RelativeLayout)findViewById(R.id.drawer_child);
        // Opening then closing leaves every drawer closed; dl must be non-null here.
        dl.openDrawer(drawerChild);
        dl.closeDrawers();
        sharingAnticlockwise = (ImageView)findViewById(R.id.sharing_anticlockwise);
        sharingShowModel = (ImageView)findViewById(R.id.sharing_show_model);
        sharingClockwise = (ImageView)findViewById(R.id.sharing_clockwise);
        tacher_opration = (ViewGroup)findViewById(R.id.tacher_opration);
        mSharingUp = (ImageView)findViewById(R.id.sharing_up);
        mSharingDown = (ImageView)findViewById(R.id.sharing_down);
        sharingNameLayout = (RelativeLayout)findViewById(R.id.sharingNameLayout1);
        mainSurfaceviewLayout = (RelativeLayout)findViewById(R.id.mainSurfaceviewLayout);
        teacherMainLayout = (LinearLayout)findViewById(R.id.teacherMainLayout);
        studentsMainLayout = (LinearLayout)findViewById(R.id.studentsMainLayout);
        parentSurfaceView = (SurfaceView)findViewById(R.id.parentSurfaceView);
        findViewById(R.id.top_bar).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        studentsSurfaceView = (SurfaceView)findViewById(R.id.studentsSurfaceView);
        checkBox = (CheckBox)findViewById(R.id.select);
        mYhAllSelect = (CheckBox)findViewById(R.id.yh_all_select);
        mYhSxt = (ImageView)findViewById(R.id.sxt_all);
        mYhSxtG = (ImageView)findViewById(R.id.sxt_g_all);
        mYhMkf = (ImageView)findViewById(R.id.mkf_all);
        mYhMkfG = (ImageView)findViewById(R.id.mkf_g_all);
        mYhjy = (TextView)findViewById(R.id.jy_all);
        mYhhffy = (TextView)findViewById(R.id.hffy_all);
        roomYhTxt = (TextView)findViewById(R.id.roomYhTxt);
        roomMkfTxt = (TextView)findViewById(R.id.roomMkfTxt);
        roomJsTxt = (TextView)findViewById(R.id.roomJsTxt);
        times = (TextView)findViewById(R.id.times);
        tqp = (ImageView)findViewById(R.id.tqp);
        // Looked up inside idDrawerRightKj, so the id resolves within that drawer and not at the
        // first match in the activity.
        kjLv = (ListView)idDrawerRightKj.findViewById(R.id.kjLv);
        roomPmLayout = (LinearLayout)findViewById(R.id.roomPmLayout);
        roomJsLayout = (LinearLayout)findViewById(R.id.roomJsLayout);
        roomMkfLayout = (LinearLayout)findViewById(R.id.roomMkfLayout);
        roomYhLayout = (LinearLayout)findViewById(R.id.roomYhLayout);
        pmLv = (ListView)findViewById(R.id.pmLv);
        roomLayout = (RelativeLayout)findViewById(R.id.roomLayout);
        // Inflated with no parent. Its children are found through view, not through findViewById
        // on the activity.
        View view = getLayoutInflater().inflate(R.layout.xxdd_room_item_popupwindows, null);
        ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
        pop = new PopupWindow(this);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent, non-null background lets older PopupWindow versions close on an outside
        // touch or the back key.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        gxLayout = (LinearLayout)view.findViewById(R.id.gxLayout);
        fxlayout = (LinearLayout)view.findViewById(R.id.fx_layout);
        yhLayout = (LinearLayout)view.findViewById(R.id.yhLayout);
        dyLayout = (LinearLayout)view.findViewById(R.id.dyLayout);
        mRedCiecleDy = (ImageView)view.findViewById(R.id.red_ciecle_dy);
        mRedCiecleYh = (ImageView)view.findViewById(R.id.red_ciecle_yh);
        kjLayout = (LinearLayout)view.findViewById(R.id.kjLayout);
        tzgxLayout = (LinearLayout)view.findViewById(R.id.tzgxLayout);
        bzLayout = (LinearLayout)view.findViewById(R.id.bzLayout);
        tzbzLayout = (LinearLayout)view.findViewById(R.id.tzbzLayput);
        tzmybzLayout = (LinearLayout)view.findViewById(R.id.tzmybzLayput);
        mSqlbImage = (ImageView)view.findViewById(R.id.sqlb_image);
        mRoomMainExit = (TextView)view.findViewById(R.id.room_main_exit);
        mRoomMainStopClass = (LinearLayout)view.findViewById(R.id.room_main_stop_class);
        mClassAnnouncement = (TextView)view.findViewById(R.id.class_announcement_text);
        mClassAnnouncement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no notices, the popup stays open and nothing happens.
                if (RoomMainActivity.this.noticeList.size() > 0)
                {
                    new ClassAnnouncementDialogFragment().show(RoomMainActivity.this.getFragmentManager(), "classAnnouncement");
                    RoomMainActivity.this.pop.dismiss();
                    RoomMainActivity.this.ll_popup.clearAnimation();
                }
            }
        });
        mRoomMainExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is shown first and its content replaced afterwards. Because it is not
                // cancelable, only the two buttons close it.
                final AlertDialog dlg = new AlertDialog.Builder(RoomMainActivity.this).show();
                dlg.setCancelable(false);
                Window window = dlg.getWindow();
                window.setContentView(R.layout.xxdd_shrew_dialog);
                ((TextView)window.findViewById(R.id.title)).setText("\u786e\u5b9a\u8981\u9000\u51fa\u623f\u95f4\uff1f");
                window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View okView)
                    {
                        // Dismissed before finish() so the dialog window does not outlive the
                        // activity.
                        dlg.dismiss();
                        RoomMainActivity.this.finish();
                    }
                });
                window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View cancelView)
                    {
                        dlg.dismiss();
                    }
                });
            }
        });
        mRoomMainStopClass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AlertDialog dlg = new AlertDialog.Builder(RoomMainActivity.this).show();
                dlg.setCancelable(false);
                Window window = dlg.getWindow();
                window.setContentView(R.layout.xxdd_shrew_dialog);
                ((TextView)window.findViewById(R.id.title)).setText("\u786e\u5b9a\u8981\u505c\u6b62\u4e0a\u8bfe\uff1f");
                window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View okView)
                    {
                        // Dismissed first, then stopClass() runs from the confirm button only.
                        dlg.dismiss();
                        RoomMainActivity.this.stopClass();
                    }
                });
                window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View cancelView)
                    {
                        dlg.dismiss();
                    }
                });
            }
        });
        gxsqLayout = (LinearLayout)view.findViewById(R.id.gxsqLayout);
        // Students never see this entry; it is hidden once here and never shown again in this
        // method.
        if (!isTeacher())
        {
            gxsqLayout.setVisibility(View.GONE);
        }
        roomHand = (LinearLayout)view.findViewById(R.id.roomHand);
        initMenu(view);
        view1 = getLayoutInflater().inflate(R.layout.xxdd_room_gift_item_popupwindows, null);
        giftLayout = (LinearLayout)view1.findViewById(R.id.giftLayout);
        giftName = (TextView)view1.findViewById(R.id.giftName);
        totalMoney = (TextView)view1.findViewById(R.id.totalMoney);
        view1.findViewById(R.id.zsBtn).setOnClickListener(this);
        view1.findViewById(R.id.czBtn).setOnClickListener(this);
        userSpinner = (CustomerSpinner)view1.findViewById(R.id.userSpinner);
        numSpinner = (CustomerSpinner)view1.findViewById(R.id.numSpinner);
        sharingSpinner = (Spinner)findViewById(R.id.sharingSpinner);
        haveMoney = (TextView)view1.findViewById(R.id.haveMoney);
        // Shows an empty balance when "money" was never stored.
        haveMoney.setText("\u4f59\u989d\uff1a" + sharedPreferences.getString("money", ""));
        ((TextView)findViewById(R.id.curr_ye)).setText(sharedPreferences.getString("money", ""));
        if (activityInstance != null)
        {
            ImageLoader.getBitmap(activityInstance.getString(R.string.uds_ip) + "/upload/" + sharedPreferences.getString("imagePath", ""),
                    (ImageView)findViewById(R.id.curr_tx), FileUtils.SDPATH + "files/" + sharedPreferences.getString("imagePath", ""));
        }
        giftll_popup = (LinearLayout)view1.findViewById(R.id.ll_popup);
        giftpop = new PopupWindow(this);
        giftpop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        giftpop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable has the same role as the transparent background on pop: outside
        // touches close the gift popup.
        giftpop.setBackgroundDrawable(new BitmapDrawable());
        giftpop.setFocusable(true);
        giftpop.setOutsideTouchable(true);
        giftpop.setContentView(view1);
        // Both popups contain R.id.parent. Each lookup is scoped to its own root, so parent and
        // parent1 are different views.
        parent = (RelativeLayout)view.findViewById(R.id.parent);
        parent1 = (RelativeLayout)view1.findViewById(R.id.parent);
        lw = (ImageView)view.findViewById(R.id.lw);
        mRoomStatusSet = (ImageView)view.findViewById(R.id.room_status_set);
        // Hidden at start, so the listener below fires only after other code makes it visible.
        mRoomStatusSet.setVisibility(View.GONE);
        mRoomStatusSet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any existing "dialogFragment" is removed in the same transaction that shows the
                // new one, so only one status dialog with that tag exists. show(transaction, tag)
                // commits it.
                FragmentTransaction transaction = RoomMainActivity.this.getFragmentManager().beginTransaction();
                Fragment fragment = RoomMainActivity.this.getFragmentManager().findFragmentByTag("dialogFragment");
                if (fragment != null)
                {
                    transaction.remove(fragment);
                }
                ClassStatusDialogFragment statusFragment = new ClassStatusDialogFragment();
                // 开放方式为 "2" 时才带上授权码
                statusFragment.setmAuthCodeOpenStely("2".equals(RoomMainActivity.this.openStyle)
                        ? RoomMainActivity.this.mAuthCode : "", RoomMainActivity.this.openStyle);
                statusFragment.show(transaction, "dialogFragment");
            }
        });
        // 移动网络和 Wifi 均断开时提示
        connectionReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                ConnectivityManager connectivityManager = (ConnectivityManager)RoomMainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Warns only when both network types are reported and neither is connected. If
                // either NetworkInfo is null, for example on a device without mobile data, no
                // toast is shown.
                if (mobileInfo != null && wifiInfo != null && !mobileInfo.isConnected() && !wifiInfo.isConnected())
                {
                    ToastUtils.getToastUtils().showToast(RoomMainActivity.this.activityInstance,
                            "\u60a8\u5df2\u65ad\u5f00Wifi\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5Wifi\u7f51\u7edc\u540e\u91cd\u65b0\u8fdb\u5165\u8bfe\u5802");
                }
            }
        };
        // The refresh spinner cycles through these four colors in order; the teacher list uses the
        // same set.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        teacherSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mlistview = (ListView)findViewById(R.id.allDataListView);
        teacherListview = (ListView)findViewById(R.id.teacherDataListView);
        button = (AudioRecordButton)findViewById(R.id.recordButton);
        // An empty "globalId" is passed when none is stored.
        mAdapter = new RecorderAdapter(this, mDatas, sharedPreferences.getString("globalId", ""));
        mlistview.setAdapter(mAdapter);
        // Assigning a RecorderAdapter to this ArrayAdapter<MessageBody> field requires
        // RecorderAdapter to stay an ArrayAdapter subtype.
        teacherAdapter = new RecorderAdapter(this, teacherDatas, sharedPreferences.getString("globalId", ""));
        teacherListview.setAdapter(teacherAdapter);
    }

    /**
     * Declared here but assigned in initView; it stays null until then.
     */
    private ImageView mRoomStatusSet;
}
