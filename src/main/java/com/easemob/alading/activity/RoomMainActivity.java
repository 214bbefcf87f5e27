/*
 * Runs one live classroom screen. onCreate checks the network, then initCreatView posts a join
 * request on a background thread; the reply fills the server addresses and posts UIHandler
 * messages 16 (file transfer) and 12 (createMCU), and initUI later posts 3 (init and initEvent),
 * so views, media units and listeners come up in that order on the main thread. Incoming chat and
 * control traffic reaches ChatHandler as JSON, and its typeId picks a branch that updates the chat
 * lists, the hand-raise and user lists, roles, or the shared image in mSubImageView. Outgoing
 * control messages are built by the format and send methods and leave through statusControl;
 * broadcasts are echoed back into ChatHandler. Camera ownership lives in shc and moves between
 * startOrStopCamera, sharedSwitch and the lifecycle callbacks, and finish() runs onfinish first to
 * release sockets, receivers and the media unit.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.easemob.alading.BroadcastReceiver.HeadsetReceiver;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.JsLvAdapter;
import com.easemob.alading.adapter.KjLvAdapter;
import com.easemob.alading.adapter.PmLvAdapter;
import com.easemob.alading.adapter.YhLvAdapter;
import com.easemob.alading.chat.AnnotationRoom;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.chat.ImgMessage;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.chat.RecorderMessage;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.controller.HeartbeatController;
import com.easemob.alading.controller.ScreenListenerController;
import com.easemob.alading.data.AssociatedData;
import com.easemob.alading.data.BulletinData;
import com.easemob.alading.data.CoursewareData;
import com.easemob.alading.data.GetMedal;
import com.easemob.alading.data.GiftData;
import com.easemob.alading.data.MedalData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.BottomLayoutOnTouch;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.event.PayBtnOnclick;
import com.easemob.alading.event.RefreshListener;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.event.TeacherViewOnclick;
import com.easemob.alading.event.UserListBatchOnclick;
import com.easemob.alading.fragment.BaseFragment;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.fragment.ClassAnnouncementDialogFragment;
import com.easemob.alading.fragment.ClassStatusDialogFragment;
import com.easemob.alading.fragment.PictureDialogFragment;
import com.easemob.alading.fragment.PictureSelectFragment;
import com.easemob.alading.fragment.RoomRecommendedFragment;
import com.easemob.alading.fragment.UserOprationFragment;
import com.easemob.alading.fragment.kjSlippageFragment;
import com.easemob.alading.glsurface.MyGLSurfaceView;
import com.easemob.alading.glsurface.SCGLSurfaceView;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UiVideoData;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.share.CustomShareListener;
import com.easemob.alading.updownfile.DownController;
import com.easemob.alading.updownfile.ImageHelper;
import com.easemob.alading.updownfile.ImageHelperData;
import com.easemob.alading.updownfile.UpLoadController;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ImageLoader;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.BitmapUtils;
import com.easemob.alading.view.AudioRecordButton;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.CoursewareItemOnclick;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.CustomerSpinner;
import com.easemob.alading.view.DanmuLayout;
import com.easemob.alading.view.GiftViewOnclick;
import com.easemob.alading.ListItem.CItem;
import com.easemob.alading.ListItem;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.RecorderAdapter;
import com.easemob.alading.view.SubImageView;
import com.easemob.alading.view.UserListOptionClick;
import com.google.gson.JsonElement;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂主界面
 *
 * Classroom screen. initView binds the room layout, two popup menus, the chat lists and the
 * network receiver; later code uses the public fields it fills.
 *
 * Screen for one room. The camera unit, media unit, status callback and preferences are static, so
 * every instance of this activity shares them. Callers below check mcu, shc and statusCallback for
 * null because they are assigned elsewhere.
 */
public class RoomMainActivity extends BaseActivity implements
		View.OnClickListener,
		CallbackBundle,IViewController {

	/**
	 * Page name kept apart from TAG; both carry the same text but are separate constants, so
	 * changing one does not change the other.
	 */
	public static final String mPageName = "RoomMainActivity";
	public static final String TAG = "RoomMainActivity";
	/**
	 * Set in initCreatView and set to null in onfinish; toasts, data lookups and list adapters use
	 * it as their Context, so any of them that runs after onfinish receives null.
	 */
	Context activityInstance;
	//主界面的两个类
	public ChatRoom chatRoom;
	public AnnotationRoom ar;
	/**
	 * Assigned in createMCU and destroyed, but not nulled, in onfinish; because it is static, a
	 * second instance of this screen replaces the first one's unit.
	 */
	public static StatusCallbackUnit statusCallback;
	/**
	 * Created in createMCU and set to null in onfinish after it is destroyed, so callers that can
	 * run after exit check it for null first.
	 */
	public static MediaControlUnit mcu;
	/**
	 * Server address in "host:port" form from the join reply; message 16 passes it to
	 * creatFileUpDown, which splits it at the colon.
	 */
	private String file_server;
	/**
	 * Chat server address from the join reply; initUI hands it to the ChatRoom it creates.
	 */
	public String chat_server;
	public String chatFileServer;
	/**
	 * Read from the "annotation_server" field of the join reply and passed to
	 * AnnotationRoom.getAnnotationRoom in initVMJDraw.
	 */
	public String annotationPort;
	/**
	 * Read from the join reply; nothing in this class reads it afterwards.
	 */
	public String coursewareFileServer;
	/**
	 * Only filled when the join reply contains "sharing_server", so it can stay null.
	 */
	public String sharing_server;
	/**
	 * Id of the room's teacher taken from the join reply, not this user's own id (that is userId).
	 * Most teacher checks, the teacher-only chat mirror and the P2P target of sendChat71 compare
	 * against or send to this value.
	 */
	public String globalId;
	/**
	 * initUI proceeds only when this flag and isOkSS are both true.
	 */
	public boolean isOkMcu;
	public boolean isOkSS;
	/**
	 * Static, so one instance is shared by every RoomMainActivity. imgHandler reads globalId from
	 * it.
	 *
	 * Static and read by initView for "money", "imagePath" and "globalId"; it must be assigned
	 * before initView runs or those reads throw.
	 */
	public static SharedPreferences sharedPreferences;
	/**
	 * Holds the two chat-history subscriptions made in getChatDate; exit clears it so a late
	 * history result no longer touches views that are being torn down.
	 */
	private CompositeDisposable mComposite = new CompositeDisposable();
	/**
	 * Adapter over mDatas, built in initView; exit calls its clearCache before the lists are
	 * emptied.
	 */
	public RecorderAdapter mAdapter;
	public DisplayMetrics mDisplayMetrics;
	public CustomShareListener mCustomShareListener;
	public ShareAction mShareAction;
	/**
	 * Room open mode from the join reply. "1" limits entry to users who joined the course, "2"
	 * makes the status dialog receive mAuthCode, and the value is also appended to every share
	 * link.
	 */
	private String openStyle;
	/**
	 * Full-screen menu popup built in initView; many menu actions dismiss it and clear ll_popup's
	 * animation before doing their work.
	 */
	public PopupWindow pop = null;//dialog
	/**
	 * Gift popup built in initView from view1 with wrap-content height; openGiftWindow shows it at
	 * the bottom of parentView.
	 */
	public PopupWindow giftpop = null;
	/**
	 * Found and sized to the full display in initSurfaceView, before createMCU passes it to the
	 * MediaControlUnit constructor.
	 */
	public SCGLSurfaceView sView;//视频视图
	// 标注层容器
	public SubImageView mSubImageView;
	/**
	 * Rotation in degrees applied to the shared image. Set by typeId 72 and 73, forced to 0 by a
	 * page turn (74), a missing field in 72, or clearSomeShareInfo.
	 */
	int curRotateAngle;
	/**
	 * Rebuilt each time a user row's options are opened in the user list, so it always targets the
	 * last row tapped; onfinish calls its onDestroy.
	 */
	private RoomMainPublicOnclick roomMainPublicOnclick;//送礼物构件
	/**
	 * Created in initUI; onClick forwards clicks to it and shows a wait toast while it is still
	 * null.
	 */
	RoomMainPublicOnclick onclick;
	/**
	 * 聊天
	 */
	// 听课半屏的listView
	public ListView mlistview;
	/**
	 * Teacher-only chat list bound to teacherDatas in initView; every insert into teacherDatas is
	 * followed by a scroll to its last row.
	 */
	public ListView teacherListview;
	public ArrayAdapter<MessageBody> teacherAdapter;
	/**
	 * Created only by addKjFragment; setProgressKjFragment does nothing while it is null.
	 */
	private kjSlippageFragment kjSlippageFragment;
	//布局
	public LinearLayout leftLayout;
    public LinearLayout rightLayout;
	public RelativeLayout layoutLeftBtm;
	public LinearLayout layoutLeftTop;
	public LinearLayout layoutBtm;
	public LinearLayout layoutCenterBtm;
	public LinearLayout layoutRightBtm;
	public RelativeLayout layoutRightTopOne;
	public LinearLayout layoutRightTopTwe;
	/**
	 * Not read in this class after its declaration, although initView binds it.
	 */
	public RelativeLayout roomLayout;
	RelativeLayout parent;
	RelativeLayout parent1;
	public View parentView;
	/**
	 * Built from the join reply's "nickNameT" with the teacher id; createMCU seeds lst with it so
	 * the gift recipient spinner starts with the teacher.
	 */
	public ListItem.CItem mTeacherItem;
	/**
	 * True for the teacher, the patrol role and assistants; in the user list the medal button is
	 * hidden while it is false.
	 */
	public boolean ownerFlag = false;// 是否时创建房间老师
	/**
	 * 是否为助教
	 */
	public boolean isAssistant = false;// 是否时实习老师
	/**
	 * Share entry in the menu popup; initEvent routes its clicks to sk.
	 */
	public LinearLayout fxlayout;
	public ViewGroup tacher_opration;
	private RelativeLayout drawerChild;
	/**
	 * 视频
	 */
	// 主屏幕视频框
	public SurfaceView parentSurfaceView;
	/**
	 * Copy of globalId taken right after the join reply. stopClass and the assistant-revoke branch
	 * hand it back to statusCallback as the attending teacher, and typeId 72 uses it as the
	 * uploader of courseware pages.
	 */
	private String teacherGlobalId;
	/**
	 * Id of the courseware being shared. The typeId 71 reply parses it as an int and uses "1" when
	 * it is null; clearSomeShareInfo nulls it.
	 */
	String teachingPlanId;
	/**
	 * Taken from "nickNameT", or from "phoneT" when the nickname is null, in the join reply.
	 */
	String roomteacherName;//教室名称
	public ImageView mFullScreen;
	public FrameLayout surfaceview3_fl;
	public FrameLayout surfaceview7_fl;
	public RelativeLayout mainSurfaceviewLayout;
	// 是否处于预览状态, false 表示开课状态
	public boolean isPreview = true;// 是否时预览模式
	/**
	 * All chat rows in display order; live messages are appended and history rows are inserted at
	 * index 0.
	 */
	public List<MessageBody> mDatas = new ArrayList<>();
	/**
	 * Chat rows whose sender equals globalId (the room teacher), mirrored from the same messages
	 * that enter mDatas.
	 */
	public List<MessageBody> teacherDatas = new ArrayList<>();
    // 公告栏
	private TextView mClassAnnouncement;
	/**
	 * Newest announcement first: typeId 62 inserts at index 0 and the menu label shows element 0's
	 * title.
	 */
	public ArrayList<ClassAnnouncementData> noticeList = new ArrayList<ClassAnnouncementData>();

	//用户属性的定义
	// 当前身份
	public String roleId;//角色id
	//用户ID
	public String userId;//用户id
	/**
	 * Parsed from userId in onCreate only when userId is not empty; otherwise it stays 0.
	 */
	public int userIdForInt;
	/**
	 * Required extra of the starting intent; onCreate reads it and most requests and local paths
	 * are keyed by it.
	 */
	public String roomId;//房间id
	/**
	 * Gift recipients shown by userSpinner. createMCU rebuilds it with the teacher item,
	 * openGiftWindow(Map) appends other users, and exit clears it.
	 */
	public ArrayList<ListItem.CItem> lst;
	ArrayList<ListItem.CItem> lst1;
	public Spinner sharingSpinner;
	//音频录制
	public FrameLayout audioLayout;
	public AudioRecordButton button;
	//图片分享布局
	public LinearLayout imgLayout;
	public LinearLayout studentsMainLayout;
	public LinearLayout teacherMainLayout;
	// 副屏幕
	public SurfaceView studentsSurfaceView;
	public TextView giftName;
	LinearLayout giftLayout;
	public LinearLayout txtLayout;
	//文件上传下载功能
	public DownController downController;
	public UpLoadController upLoadController;
	public LinearLayout giftll_popup;
	public LinearLayout ll_popup;
	public TextView totalMoney;
	public TextView haveMoney;
	public LinearLayout gxsqLayout;
	public LinearLayout gxLayout;
    private GetMedal getMedal;
	public TextView roomJsTxt;
	public TextView roomYhTxt;
	public TextView roomMkfTxt;
	// 举手
	public LinearLayout roomHand;
	// 布局编号与用户操作界面的对应
	Map<Integer, UserOprationFragment> layoutFragmentId;
	/**
	 * Created in createMCU; showHideFragment places it in the board container, and format108 and
	 * sharedSwitch read its state.
	 */
	private BlackboardWritingFragment mBlackboardWritingFragment;//白板
	LinearLayout roomJsLayout;
	LinearLayout roomMkfLayout;
	LinearLayout roomPmLayout;
	LinearLayout roomYhLayout;
	/**
	 * Bound in initView; nothing in this class writes to it afterwards.
	 */
	public TextView times;
	Button startSk;
	// view
	public DrawerLayout dl;
	public LinearLayout idDrawerRightFbkj;
	public LinearLayout idDrawerRightKj;
	public LinearLayout idDrawerRightYh;
	LinearLayout kjLayout;
	ListView kjLv;//课件列表
	ListView mkfLv;
	ListView yhLv;//用户列表
	ListView jsLv;//举手列表
	ListView pmLv;//排名列表
	/**
	 * Courseware rows keyed "kjName", "kjzt", "filePath", "kjUser", "kjId" and "kjPurchase";
	 * created in initData and refilled by typeId 65.
	 */
	public List<Map<String, String>> kjList;//课件列表
	/**
	 * Users with a raised hand. Each user's map appears at most once because ChatHandler checks
	 * globalId before adding; it is replaced by a new list in createMCU.
	 */
	public List<Map<String, String>> jsList = new ArrayList<Map<String, String>>();//举手列表
	public List<Map<String, String>> mkfList;
	/**
	 * Displayed user list, always rebuilt from the role lists in the order yhList0, yhList4,
	 * yhList1, yhList2, yhList3.
	 */
	public List<Map<String, String>> yhList = new ArrayList<Map<String, String>>();//用户列表
	/**
	 * Users whose roleName is the teacher role.
	 */
	public List<Map<String, String>> yhList0 = new ArrayList<Map<String, String>>();
	/**
	 * Users with the student role name; these map objects are the same objects held by yhList, so
	 * edits through either list show in both.
	 */
	public List<Map<String, String>> yhList1 = new ArrayList<Map<String, String>>();
	/**
	 * Users with the admin role name, including anyone whose roomRoleId is 3.
	 */
	public List<Map<String, String>> yhList2 = new ArrayList<Map<String, String>>();
	/**
	 * Users with the auditor role name; typeId 80 with roomType 1 sends this user out of the room
	 * when their id is in this list.
	 */
	public List<Map<String, String>> yhList3 = new ArrayList<Map<String, String>>();
	/**
	 * Users marked as assistants; typeId 53 moves user maps into and out of this list.
	 */
	public List<Map<String, String>> yhList4 = new ArrayList<Map<String, String>>();
	/**
	 * Ranking rows with "number" and "userName", filled once in initData from the medal counter.
	 */
	public List<Map<String, String>> pmList;//排名列表
	/**
	 * User id to role name, rebuilt in createMCU and updated by typeId 53.
	 */
	public Map<String, String> map = new HashMap<String, String>();//用户globalId对应角色名
	public KjLvAdapter kjAdapter;
	public PmLvAdapter pmLvAdapter;
	public JsLvAdapter jsLvAdapter;
	public YhLvAdapter yhLvAdapter;
	public YhLvAdapter mkfLvAdapter;
	public ImageView mYhSxt;
	public ImageView mYhSxtG;
    public ImageView mYhMkf;
	public ImageView mYhMkfG;
	public TextView mYhhffy;
	public TextView mYhjy;
	public CheckBox mYhAllSelect;
	CheckBox checkBox;
	public LinearLayout yh_all_LinearLayout;
	/**
	 * Starts empty; it only reaches the status dialog when openStyle is "2".
	 */
	// 用于保存传递过来的鉴权码
	private String mAuthCode = "";
	/**
	 * Not assigned or read in this class.
	 */
	public Tencent tencent;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout swipeRefreshLayout; //下拉刷新界面
	/**
	 * Pull-to-refresh for the teacher-only list; its refresh listener is installed only after the
	 * teacher history request returns.
	 */
	private SwipeRefreshLayout teacherSwipeRefreshLayout;
	ImageView tqp;
	private ImageView mRedCiecleDy;
	private ImageView mSqlbImage;//申请共享板书图片
	private ImageView mRedCiecleYh;
	private TextView mRoomMainExit;
	private LinearLayout mRoomMainStopClass;
	private ImageView mRoomStatusSet;
	LinearLayout yhLayout;
    public LinearLayout bzLayout;
    public LinearLayout tzmybzLayout;
    public LinearLayout tzgxLayout;
	public LinearLayout tzbzLayout;
	LinearLayout dyLayout;
	public EditText msgTxt;
	/**
	 * Created by creatFileUpDown on message 16; getImageShare reads from it, so shared images can
	 * only be shown after that message has run.
	 */
	public ImageHelper imageHelper;


	/**
	 * 首次打开答疑区时才加载聊天数据
	 */
	private boolean fastFlag = true;//设置标志位
	/**
	 * True while the side drawer is fully open; ListenerDl keeps it current and setHint reads it
	 * to decide on red dots.
	 */
	private boolean mDlIsOpen = false;
	/**
	 * True from the first slide callback until the drawer settles open or closed; setHint adds no
	 * dot while a slide is under way.
	 */
	private boolean mDlIsDrawering = false;
	/**
	 * Type of the current share: "1" a built-in tool image, "2" an uploaded image, "3" courseware
	 * pages. It is null when nothing has been recorded.
	 */
	String currFileType;
	// 用于接收网络状态的广播
	public BroadcastReceiver connectionReceiver;

	//课件分享处理
	View view1;
	public RadioButton cwType1;
	public RadioButton cwType2;
	public EditText filePath;
	public EditText coursewareName;
	public String fileName;
	String filename;
	String filepath;

	public ImageView lw;

	/**
	 * Media server address from the join reply; an empty value makes the join thread close the
	 * screen one second later.
	 */
	String mcu_ip_address;
	String ss_ip_address;
	/**
	 * Media server port, parsed with Short.valueOf in createMCU, so it must fit a signed 16-bit
	 * value.
	 */
	String port;
	/**
	 * Status server port, parsed with Integer.parseInt when statusControl is built.
	 */
	String ss_port;
	static boolean sendDmFlag;
	private boolean danmuInfoFlag = true;
	/**
	 * Bound in initView; nothing else in this class uses it.
	 */
	private DanmuLayout mDanMu;
	/**
	 * Name of the shared file as received in typeId 72; page paths are built as
	 * roomId/name/name_page.png from it.
	 */
	String currFileName;

	/**
	 * Static flag set only by setCloseShare; onResume consumes it together with isShare.
	 */
	private static boolean isShare2;
	private HeadsetReceiver mHeadsetReceiver;
	private Intent mIntent;
	private Vibrator mVibrator;
	/**
	 * Current camera callback; at most one exists, and each camera switch stops or hides the
	 * previous one before replacing this field.
	 */
	public SurfaceHolderCallback shc;
	/**
	 * Built in createMCU from the status server address; every outgoing P2P and broadcast message
	 * goes through it.
	 */
	public StatusControlUnit statusControl;
	/**
	 * Static; the h handler ignores every message while it is false.
	 */
	public static boolean dmFlag = true;
	private PictureDialogFragment pictureDialogFragment;
	/**
	 * Not read in this class.
	 */
	public static final int REQUEST_CODE_SELECT_FILE = 24;
    /**
     * Set true in createMCU just before the media unit is built and false in onfinish once it is
     * destroyed.
     */
    public boolean mcuIsLive = false;
	/**
	 * These are static, so they outlive a single instance. onResume consumes them only together.
	 *
	 * These flags are static, so every instance of this activity sees the same values.
	 */
	private static boolean isShare;
	/**
	 * Screen listener created in initUI; onfinish unregisters it inside a try block.
	 */
	ScreenListenerController slc;
	/**
	 * Used by changVolume; it is not assigned in this class.
	 */
	private AudioManager aud;

	private FragmentManager fragmentManager;

	//礼物设置
	//礼物
	static JSONArray giftJsonArray;
	/**
	 * Gift currently picked in the gift popup; initData preselects the first gift from
	 * giftJsonArray.
	 */
	public static String nowSelectGiftId;
	public static String nowSelectGiftName;
	public static String nowSelectGiftPic;
	/**
	 * Static send permission for this user. The join reply's "sendFlag" of "false" makes it true
	 * and any other value false; typeId 61 changes it only when the mute targets this user, and
	 * onFinished refuses to add voice messages while it is false.
	 */
	public static boolean sendMsgFlag = true;

	/**
	 * Created in createMCU; many menu rows send their clicks to it.
	 */
	public SharedOnclick sk;//分享构件
	public TeacherViewOnclick tvo;
	public CustomerSpinner numSpinner;
	public ArrayAdapter<Integer> sharingAdapter;
	/**
	 * Raw list behind sharingAdapter; page turns and typeId 72 fill it with 1..totalPageCount, so
	 * index i holds page i + 1.
	 */
	public List sharingSpinners;
	public String[] sharingList;
	public String mKinsfolkId;
	public CustomerSpinner userSpinner;

	//分享图片
	RelativeLayout sharingNameLayout;
	private ImageView sharingShowModel;// 自适应并钉住/画面拉伸变形适应
	private ImageView sharingAnticlockwise;// 逆时针
	private ImageView sharingClockwise;// 顺时针
	private ImageView mSharingDown;// 下
	private ImageView mSharingUp;// 上

	int i;
	int[] argb;
	byte[] yuv;

	/**
	 * Counts cursor-move messages (typeId 75) so that only one in ten causes a redraw.
	 */
	private int mouseEventCount = 0;
	/**
	 * Page count of the shared courseware; 0 means no page list, and typeId 72 only rebuilds the
	 * page spinner when it is not 0.
	 */
	public int totalPageCount = 0;// 总共页数
	/**
	 * Page shown from the shared courseware, numbered from 1; clearSomeShareInfo sets it to 1.
	 */
	public int curPage = 0;// 当前页数
	/**
	 * Id of the user whose upload is shown. typeId 72 sets it from the sharer, and the typeId 71
	 * reply sends "0" when it is empty.
	 */
	String fileUploaderUserId = userId;// 当前文件的上传者
	/**
	 * Read from the "getAudioModel" preferences in initCreatView; while true, camera changes leave
	 * the video views hidden and draw the c9 placeholder.
	 */
	private boolean mAudioModel;
	/**
	 * Not read in this class.
	 */
	String otherThreadLoad = "";
	/**
	 * Layout number to user id, written by setLayoutUserId.
	 */
	Map<Integer, Integer> layoutUserId = new HashMap<Integer, Integer>();
	// SurfaceView 与其用户操作界面的对应
	public Map<SurfaceView, UserOprationFragment> surFraMap = new HashMap<SurfaceView, UserOprationFragment>();
	/**
	 * True only while connectionReceiver is registered; onDestroy and onfinish check and clear it
	 * so the receiver is unregistered once.
	 */
	private boolean connectionReceiverFlag;
	/**
	 * Chosen by isNotDeletPdu(); onfinish calls mcu.destroy2() when it is true and mcu.destroy()
	 * otherwise.
	 */
	private boolean isNotDeletPdu;
	/**
	 * Once format108 has sent its message this turns true, and every later format108 call returns
	 * at once.
	 */
	boolean send108flag = false;
	/**
	 * Built in the constructor; message 1 re-enables vibration, which startSqgxVibrator schedules
	 * fifteen seconds after each buzz.
	 */
	Handler delayedH;
	/**
	 * Allows one vibration per fifteen-second window; startSqgxVibrator clears it and delayedH
	 * sets it again.
	 */
	boolean mVibratorflag;
	/**
	 * Share-link description used when roleId is "1"; studentShareStr serves "2" and otherShareStr
	 * every other role.
	 */
	String teacherShareStr = "精彩的教学值得分享，分享成功后就可以开始上课啦";
	String studentShareStr = "这里有好多认识的同学、朋友一起在互动有趣的学习，快来加入吧!";
	String otherShareStr = "让我们共同携手将孩子教育得更好！";
	/**
	 * Not read in this class.
	 */
	private boolean McuConnect = false;
	private boolean SsConnect = false;

	/**
	 * Main-thread dispatcher for work posted by the join thread, dialogs and heartbeat loss; each
	 * what code is one action. The join thread posts 16 before 12, so the file controllers and
	 * imageHelper exist before createMCU wires the views that use them.
	 */
	public Handler UIHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 1: // 退出学习教室
					// Closes the screen; because finish() is overridden, this also runs onfinish.
					finish();
					break;
				case 2: // 提示信息
					ToastUtils.getToastUtils().showToast(
							RoomMainActivity.this.activityInstance, msg.obj + "");
					break;
				case 3: // 用于初始化相关的参数和控件
					// init fills views that createMCU bound, so message 3 must be handled after
					// message 12; initEvent then installs the click handlers.
					init();
					RoomMainActivity.this.initEvent();
					break;
				case 5: // 跳到充值界面
					// Recharge: opens the recharge screen and then closes this one, which also
					// tears down the room through onfinish.
					final Intent intent = new Intent();
					intent.setClass(RoomMainActivity.this.activityInstance,
							RechargeActivity.class);
					startActivity(intent);
					finish();
					break;
				case 6: // 清空课件列表并重新绑定适配器
					// Empties the courseware list and binds a new adapter; a failure such as kjLv
					// still being null is only logged.
					try {
						kjList.clear();
						kjAdapter = new KjLvAdapter(kjList, activityInstance);
						kjLv.setAdapter(kjAdapter);
					} catch (final Exception e) {
						Log.e("RoomMainActivity-234", e.getMessage());
						e.printStackTrace();
					}
					break;
				case 7: // 根据状态设置视频窗口背景
					// arg1 of 1 clears the background of the SurfaceView in obj; otherwise the c9
					// placeholder is drawn, except on a MyGLSurfaceView, which is left unchanged.
					if (msg.arg1 == 1) {
						((SurfaceView) msg.obj).setBackgroundResource(0);
					} else if (msg.obj instanceof MyGLSurfaceView) {
						// Leaving handleMessage here has the same effect as break, because nothing
						// follows the switch.
						return;
					} else {
						((SurfaceView) msg.obj).setBackgroundResource(R.drawable.c9);
					}
					break;
				case 8: // 切换共享状态
					// Switches sharing over to this user; see sharedSwitch.
					sharedSwitch();
					break;
				case 9: // 刷新私聊列表
					if(pmLvAdapter != null){
						pmLvAdapter.notifyDataSetChanged();
					}
					break;
				case 10: // 心跳超时退出
					// Heartbeat loss: cancleHeartBeat posts this code, so the toast and finish
					// always run on the main thread.
					Toast.makeText(getApplicationContext(), "心跳超时已退出房间", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 12:
					createMCU();
					break;
				case 13:
					// 显示共享者发来的图片
					final String shareImgUrl = msg.obj.toString();
					// The folder is SDPATH plus the current sharer id, or "-1" when no status unit
					// exists yet. For sharer 42 and name "a.png" the file is SDPATH + "42/a.png".
					final File imgFile = new File(FileUtils.SDPATH + (statusCallback != null ?statusCallback.getCurrShareUserId():"-1")+"/" + shareImgUrl);
					if(imgFile.exists()){
						mSubImageView.setVisibility(View.VISIBLE);
						final String shareImgPath = FileUtils.SDPATH + statusCallback.getCurrShareUserId()+"/" + shareImgUrl;
						mSubImageView.setImageDisplay(shareImgPath, curRotateAngle);
					}else{
						ToastUtils.getToastUtils().showToast(RoomMainActivity.this.activityInstance, "共享图片未收到，请退出后再进");
					}
					break;
				case 15:
					// 显示指定路径的图片
					final String shareImg = msg.obj.toString();
					// Unlike code 13, no file check is made; obj is used directly as the image
					// path.
					mSubImageView.setVisibility(View.VISIBLE);
					mSubImageView.setImageDisplay(shareImg, curRotateAngle);
					break;
				case 16:
					// file_server must already be set by the join thread, which assigns it just
					// before posting this code.
					creatFileUpDown(file_server);
					break;
				case 17:
					// Join status "3" for a teacher: the room is not active, so the screen closes
					// after the toast.
					Toast.makeText(RoomMainActivity.this, "请到PC端激活教室", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 18:
					ToastUtils.getToastUtils().showToast(
							RoomMainActivity.this.activityInstance,
							"教室处于激活状态中请等待");
					// Join status "4" for a teacher: activation is in progress, so the screen
					// closes after the toast.
					finish();
					break;
				case 100:
					ToastUtils.getToastUtils().showToast(
							RoomMainActivity.this.activityInstance, msg.obj.toString());
					break;

				default:
					break;
			}
		};
	};
	/**
	 * Secondary handler that does nothing while the static dmFlag is false.
	 */
	public Handler h = new Handler() {

		public void handleMessage(final Message msg) {

			if (dmFlag) {
				switch (msg.what) {
					case 5: // 数据变化通知列表刷新
						// Scrolls both chat lists to their last row before notifying; with an
						// empty list the selection index is -1.
						mlistview.setSelection(mDatas.size() - 1);
						mAdapter.notifyDataSetChanged();
						teacherListview.setSelection(teacherDatas.size() - 1);
						teacherAdapter.notifyDataSetChanged();
						break;
					case 6: // 删除课件列表中的一项
						// Removes the courseware row at index msg.arg1; an index outside the list
						// throws IndexOutOfBoundsException.
						kjList.remove(msg.arg1);
						kjAdapter.notifyDataSetChanged();
						break;

					default:
						break;
				}
			}
		}
	};

	public boolean sendGiftFlag = true;

	public String path = "";

//	加相册时 刷新图片
	public Handler imgHandler = new Handler() {
		public void handleMessage(final Message msg) {

			// Runs only when exactly one bitmap is selected, so with zero or several nothing is
			// sent and the loop body runs for index 0 alone.
			if (Bimp.tempSelectBitmap.size() == 1) {
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					final String imagePath = Bimp.tempSelectBitmap.get(i).getImagePath();
					// tt starts as the picked file's bare name, e.g. "/a/b/pic.jpg" gives
					// "pic.jpg", and ends as the name that is sent.
					String tt = imagePath.substring(imagePath.lastIndexOf("/") + 1);
					File src = new File(FileUtils.SDPATH
							+ sharedPreferences.getString("globalId", "") + "/" + tt);
					File origin = new File(imagePath);
					final File fileTemp1 = new File(FileUtils.SDPATH
							+ sharedPreferences.getString("globalId", ""));
					// When no file of that name exists yet, the photo is copied under a new name:
					// a 14-digit yyyyMMddHHmmss stamp, then "android", then the original
					// extension, as in <stamp>android.jpg.
					if (!src.exists()) {
						if (!fileTemp1.exists()) {
							fileTemp1.mkdir();
						}
						tt = new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date())
								+ "android"
								+ src.getName().substring(src.getName().lastIndexOf("."));
						src = new File(FileUtils.SDPATH
								+ sharedPreferences.getString("globalId", "") + "/"
								+ tt);
						try {
							src.createNewFile();
							FileUtils.copyFile(origin,src);
						} catch (final IOException e) {
							Log.e(RoomMainActivity.TAG + "-1954", e.getMessage());
							e.printStackTrace();
						}
					}
					// When a same-named file exists but its size differs from the source, that
					// existing file is renamed with stampedName and the new name is sent; if the
					// rename fails, the old name is sent.
					if (src.exists()) {
						if (src.length() != origin.length()) {

							final File renamed = new File(src.getParentFile(), stampedName(src.getName()));
							if (src.renameTo(renamed)) {
								tt = renamed.getName();
							}
						}
						// sendImgMsg adds the local chat row only; it does not upload the file.
						sendImgMsg(tt);
					}
				}

			}
			super.handleMessage(msg);

		};
	};
	/**
	 * Not read in this class.
	 */
	int count75 = 0;

	/**
	 * Main-thread entry for chat and control messages. what -1 carries a bulletin as a JSONObject;
	 * any other what carries JSON text whose typeId picks the branch. sendAllMsg posts its own
	 * outgoing broadcasts here with what -2, which leaves arg2 at 0, so they are treated as live
	 * messages.
	 */
	public Handler ChatHandler = new Handler() {
		// Sharer id from the last typeId 72 that carried "fileUploaderUserId"; it is handed to
		// getImageShare when an image share is shown.
		private int upLoadUser;

		@Override
		public void handleMessage(Message message) {
			try {

				if (message.what == -1) {
					// Bulletin: "bulletinTitle" wins over "title", and a bulletin with an empty
					// text adds no row.
					MessageBody.TxtMessage message_ = new MessageBody().new TxtMessage();
					message_.SystemMessage = true;
					JSONObject jsonObject = (JSONObject) message.obj;
					if (jsonObject.has("bulletinTitle")) {
						String msg = jsonObject.getString("bulletinTitle");
						if (!TextUtils.isEmpty(msg)) {
							message_.msg = msg;
						}
					} else if (jsonObject.has("title")) {
						String msg = jsonObject.getString("title");
						if (!TextUtils.isEmpty(msg)) {
							message_.msg = msg;
						}
					}
					if (!TextUtils.isEmpty(message_.msg)) {
						mDatas.add(message_);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// Every non-bulletin message must be JSON text with a "typeId"; a parse error
					// or a missing field ends up in the catch at the end and is only logged.
					JSONObject cgDataJsonObject = new JSONObject(message.obj.toString());
					String typeId = cgDataJsonObject.getString("typeId");
					if (typeId.equals("0")) {// 文本消息
						MessageBody.TxtMessage message_ = new MessageBody().new TxtMessage();
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.msg = cgDataJsonObject.getString("content");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						// arg2 -1 marks a row of the all-chat history and -2 a row of the teacher
						// history; each is inserted at index 0 above the rows already shown. Live
						// rows are appended and also mirrored into teacherDatas when the sender is
						// the room teacher.
						if (message.arg2 == -1) {
							mDatas.add(0, message_);
						} else if (message.arg2 == -2) {
							teacherDatas.add(0, message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}else {
							mDatas.add(message_);
							if (globalId.equals(message_.userId)) {
								teacherDatas.add(message_);
								teacherAdapter.notifyDataSetChanged();
								teacherListview.setSelection(teacherDatas.size() - 1);
							}
						}
						// Shows the red dot on the Q&A menu entry when the drawer state allows it;
						// see setHint.
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("10")) {// 图片消息
						// This user's own live image message is skipped because sendImgMsg already
						// added it locally; own rows from history (arg2 -1 or -2) still pass.
						if(cgDataJsonObject.getString("sendUserId").equals(sharedPreferences.getString("globalId", ""))
								&&message.arg2!=-1&&message.arg2!=-2){
							return;
						}
						ImgMessage message_ = new ImgMessage();
						message_.path = cgDataJsonObject.getString("content");
						// The thumbnail path inserts "_lite" before the extension, e.g. "p/a.jpg"
						// becomes "p/a_lite.jpg".
						message_.Thumbnail_path = creatNewPath(message_.path);// 根据压缩得到的路径
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						message_.roomId = roomId;
						if (message.arg2 == -1) {
							mDatas.add(0, message_);
						} else if (message.arg2 == -2) {
							teacherDatas.add(0, message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}else {
							mDatas.add(message_);
							if (globalId.equals(message_.userId)) {
								teacherDatas.add(message_);
								teacherAdapter.notifyDataSetChanged();
								teacherListview.setSelection(teacherDatas.size() - 1);
							}
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("20")) {// 语音消息
						// As with images, this user's own live voice messages are skipped because
						// onFinished already added them.
						if(cgDataJsonObject.getString("sendUserId").equals(sharedPreferences.getString("globalId", ""))
								&&message.arg2!=-1&&message.arg2!=-2){
							return;
						}
						RecorderMessage message_ = new RecorderMessage();
						// The voice file is expected at SDPATH + sender id + "/" + content. The
						// message is dropped when that path resolves outside SDPATH, e.g. a
						// content of "../../a.sc".
						message_.path = FileUtils.SDPATH + cgDataJsonObject.getString("sendUserId") + "/" + cgDataJsonObject.getString("content");
						if (!isUnderSdPath(message_.path)) {
							return;
						}
						message_.roomId = cgDataJsonObject.getString("roomId");
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						// A null "voiceSeconds" means 5 seconds. Otherwise it is read as an int
						// and then as text; if both reads fail, sendTime keeps whatever value the
						// new message object started with.
						if (cgDataJsonObject.isNull("voiceSeconds")) {
							message_.sendTime = 5;
						} else {
							try {
								message_.sendTime = cgDataJsonObject.getInt("voiceSeconds");
							} catch (Exception e) {
								try {
									message_.sendTime = Integer.parseInt(cgDataJsonObject.getString("voiceSeconds"));
								} catch (Exception e2) {

								}
							}
						}
						// Rows received from others are marked read with "1".
						message_.readFlag = "1";
						if (message.arg2 == -1) {
							mDatas.add(0, message_);
						} else if (message.arg2 == -2) {
							teacherDatas.add(0, message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}else {
							mDatas.add(message_);
							if (globalId.equals(message_.userId)) {
								teacherDatas.add(message_);
								teacherAdapter.notifyDataSetChanged();
								teacherListview.setSelection(teacherDatas.size() - 1);
							}
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("30")) {// 举手
						// Hand raising. A content of "1" is a raise and "0" a lowering; a raise
						// also lights the red dot on the user menu entry, even if this user sent
						// it.
						Map<String, String> sendUser = null;
						if (cgDataJsonObject.has("content") && cgDataJsonObject.getString("content").equals("1")) {
							setHint(R.id.yhLayout);
						}
						// The teacher lowered this user's hand: downRoomHand resets the button and
						// tells everyone. This check runs before the sender checks, so it wins
						// over them.
						if (cgDataJsonObject.has("handDownUserId") &&userId.equals(cgDataJsonObject.getString("handDownUserId"))) {
							downRoomHand();
						} else if (!cgDataJsonObject.getString("sendUserId").equals(userId)) {// 不是自己发的
							if (cgDataJsonObject.getString("content").equals("1")) {// 举手
								// Raises by the teacher are ignored, and the sender must already
								// be in yhList; a sender already in jsList is not added twice, so
								// the count shown stays one per user.
								if (!cgDataJsonObject.getString("sendUserId").equals(globalId)) {// 不是老师发的
									for (int i = 0; i < yhList.size(); i++) {
										if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("sendUserId"))) {
											sendUser = yhList.get(i);
											break;
										}
									}
									if (sendUser != null) {
										boolean contains = false;
										for (int i = 0; i < jsList.size(); i++) {
											if (jsList.get(i).get("globalId").equals(cgDataJsonObject.getString("sendUserId"))) {
												contains = true;
												break;
											}
										}
										if (!contains) {
											jsList.add(sendUser);
											jsLvAdapter.notifyDataSetChanged();
											roomJsTxt.setText(jsList.size() + "");
										}
									}
								}
							} else {
								// Lowering by anyone other than the teacher removes the first
								// matching row from jsList and refreshes the count.
								if (!cgDataJsonObject.getString("sendUserId").equals(globalId)) { // 不接收自己的
									Log.e("MediaControlUnit", "K12MCU2UI_HAND_DOWN");
									for (int i = 0; i < jsList.size(); i++) {
										if (jsList.get(i).get("globalId").equals(cgDataJsonObject.getString("sendUserId"))) {
											jsList.remove(i);
											break;
										}
									}
									jsLvAdapter.notifyDataSetChanged();
									roomJsTxt.setText(jsList.size() + "");
								}
							}
						}
					} else if (typeId.equals("50")) {// 礼物
						MessageBody.GiftMessage message_ = new MessageBody().new GiftMessage();
						message_.img = cgDataJsonObject.getString("sendUserImg");
						message_.giftId = cgDataJsonObject.getString("content");
						message_.giftCount = cgDataJsonObject.getString("giftCount");
						message_.nick = cgDataJsonObject.getString("sendUsername");
						message_.roleId = cgDataJsonObject.getString("sendUserRole");
						message_.time = cgDataJsonObject.getString("msgSendTime");
						message_.userId = cgDataJsonObject.getString("sendUserId");
						message_.acceptUsername = cgDataJsonObject.getString("acceptUsername");
						message_.giftName = cgDataJsonObject.getString("giftName");
						// Finds the gift by id in giftJsonArray and takes its image from external
						// storage "/files" + imgPath, along with its id and name. When no id
						// matches, the fields sent in the message are kept.
						for (int i = 0; i < giftJsonArray.length(); i++) {
							JSONObject jsonObject = giftJsonArray.getJSONObject(i);
							if (jsonObject.get("id").toString().equals(message_.giftId)) {
								message_.giftImg = Environment.getExternalStorageDirectory() + "/files" + jsonObject.get("imgPath").toString();
								message_.giftId = jsonObject.get("id").toString();
								message_.giftName = jsonObject.get("name").toString();
								break;
							}
						}
						mDatas.add(message_);
						if (globalId.equals(message_.userId)) {
							teacherDatas.add(message_);
							teacherAdapter.notifyDataSetChanged();
							teacherListview.setSelection(teacherDatas.size() - 1);
						}
						setHint(R.id.dyLayout);
						mAdapter.notifyDataSetChanged();
						mlistview.setSelection(mDatas.size() - 1);
					} else if (typeId.equals("51")) {
						// Medals: the first one received for a user goes into "xz1" and later ones
						// into "xz2", so a third medal overwrites the second.
						for(int i=0;i<yhList.size();i++){
							if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("acceptUserId"))) {
								if (yhList.get(i).get("xz1") == null) {
									yhList.get(i).put("xz1", cgDataJsonObject.getString("content"));
								} else {
									yhList.get(i).put("xz2", cgDataJsonObject.getString("content"));
								}
								break;
							}
						}
						yhLvAdapter.notifyDataSetChanged();
					} else if (typeId.equals("52")) {
						// ignored
					} else if(typeId.equals("62")){//班级公告
						// Announcement: the new entry goes to the front of noticeList and the menu
						// label is updated; a null result from the parser is ignored.
						ClassAnnouncementData data = ClassAnnouncementData.creatClassAnnouncementData(cgDataJsonObject);
						if(data!=null){
							noticeList.add(0,data);
							mClassAnnouncement.setText("班级公告："+noticeList.get(0).title);
						}
					}else if (typeId.equals("53")) {// 撤销/设置助教
						String accUid = cgDataJsonObject.getString("acceptUserId");
						boolean isOnself = cgDataJsonObject.getString("acceptUserId").equals(sharedPreferences.getString("globalId", ""));

						Map<String, String> selectYhmap = null;
						for(int i=0;i<yhList.size();i++){
							if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("acceptUserId"))) {
								selectYhmap=yhList.get(i);
								break;
							}
						}
						if (cgDataJsonObject.getString("content").equals("Y")) {// 设置助教

							// During class, the affected user's video seat is reset first: the
							// local camera path when the user is this user, the remote video path
							// otherwise.
							if (statusCallback.isStartClass()) {
								if (userId.equals(accUid)) {
									if (mcu != null) {
										mcu.resetCameraPlaceForUserUpOrDownManage(accUid, true, "", isOnself);
									}
								} else {
									if (mcu != null) {
										mcu.resetVideoPlaceForUserUpOrDownManage(accUid, true, "");
									}
								}
							}
							int xuSheng = yhList0.size();
							int kjtea = yhList4.size();
							if(selectYhmap!=null){
								// Moves the user's map out of its role list into yhList4;
								// remove-then-add keeps a single copy even if the user was already
								// an assistant. yhList is then rebuilt in display order: teachers,
								// assistants, students, admins, auditors.
								if (selectYhmap.get("roleName").equals("学生")) {
									yhList1.remove(selectYhmap);
								} else if (selectYhmap.get("roleName").equals("管理员")) {
									yhList2.remove(selectYhmap);
								} else if (selectYhmap.get("roleName").equals("旁听")) {
									yhList3.remove(selectYhmap);
								}
								map.remove(selectYhmap.get("globalId"));
								selectYhmap.put("roleName", "助教");
								map.put(selectYhmap.get("globalId").toString(), "助教");
								yhList4.remove(selectYhmap);
								yhList4.add(selectYhmap);
								
								yhList.clear();
								yhList.addAll(yhList0);
								yhList.addAll(yhList4);
								yhList.addAll(yhList1);
								yhList.addAll(yhList2);
								yhList.addAll(yhList3);
							}
							// This user becomes an assistant with roleId "0" and owner rights, and
							// is back in preview mode.
							if (isOnself) {
								roleId = "0";
								isPreview = true;
								isAssistant = true;
								ownerFlag = true;
							}
							// Before class, a newly appointed assistant moves from the student
							// layout to the teacher layout.
							if (userId.equals(accUid)) {
								if(!statusCallback.isStartClass()){
									if(studentsMainLayout.getVisibility()==View.VISIBLE){
										// 隐藏UI
										studentsMainLayout.setVisibility(View.GONE);
									}
									if(teacherMainLayout.getVisibility()==View.GONE){
										// 显示UI
										teacherMainLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						} else { // 撤销助教
							// Revoking this user. When class is running and this user's id also
							// equals the room teacher id, the class is stopped in the same order
							// as stopClass; before class, the student layout comes back.
							if (userId.equals(accUid)) {
								mRoomStatusSet.setVisibility(View.GONE);
								if (statusCallback.isStartClass()) {
									if (globalId.equals(userId)) {
										isAssistant = false;
										statusCallback.setmNowAttendClassTeacher(teacherGlobalId);
										startOrStopCamera(1, false);
										showOrHideLayout(0, true);
										statusControl.stopClass(Long.valueOf(userId));
										statusCallback.setStartClass(false);
										mcu.CloseAllMedia();
										addRecommedFragment();
										sk.setStartShare(true);
									}
								} else {
									// 显示UI
									studentsMainLayout.setVisibility(View.VISIBLE);
									// 隐藏UI
									teacherMainLayout.setVisibility(View.GONE);
								}
								ownerFlag = false;
							}
							// The restored role is fetched from the server; without a result (or
							// when the user is not in yhList), the list is not changed.
							String userTypeJson = RoomData.findRoomUserTypeById(cgDataJsonObject.getString("acceptUserId"), roomId,activityInstance);

							JSONObject jsonObject = null;
							if (selectYhmap != null && userTypeJson != null) {
								jsonObject = new JSONObject(userTypeJson);
								String role = "";
								if (jsonObject.has("role")) {
									role += jsonObject.getString("role");
								}
								// roomRoleId 3 overrides the role string with the admin role name.
								if (jsonObject.has("roomRoleId") && jsonObject.getInt("roomRoleId") == 3) {// 为管理员
									role = "管理员";
								}
								if (statusCallback.isStartClass()) {
									if (userId.equals(accUid)) {
										if (mcu != null) {
											mcu.resetCameraPlaceForUserUpOrDownManage(accUid, false, role, isOnself);
										}
									} else {
										if (mcu != null) {
											mcu.resetVideoPlaceForUserUpOrDownManage(accUid, false, role);
										}
									}
								}
								map.remove(selectYhmap.get("globalId"));
								yhList.remove(selectYhmap);
								yhList4.remove(selectYhmap);
								
								selectYhmap.put("roleName", role);
								map.put(selectYhmap.get("globalId").toString(), role);
								// listIndex places the user at the end of the new role's group.
								// yhList4 has already lost the user, so with 1 teacher, 1
								// assistant and 3 students a student goes to index 5, right after
								// the third student. An unknown role keeps index 0.
								int listIndex = 0;
								if (role.equals("学生")) {
									listIndex = yhList0.size()+yhList4.size() + yhList1.size();
									yhList1.add(selectYhmap);
								} else if (role.equals("管理员")) {
									listIndex = yhList0.size()+yhList4.size() +yhList1.size() + yhList2.size();
									yhList2.add(selectYhmap);
								} else if (role.equals("旁听")) {
									listIndex = yhList0.size()+yhList4.size() +yhList1.size() + yhList2.size()+ yhList3.size();
									yhList3.add(selectYhmap);
								}
								yhList.add(listIndex, selectYhmap);
							}
							// roleId is restored from the same server data: student "2", admin "3"
							// (also when roomRoleId is 3), auditor "4"; any other role leaves
							// roleId unchanged.
							if (isOnself) {
								isAssistant = false;
								if (jsonObject != null && jsonObject.has("role")) {
									if (jsonObject.getString("role").equals("学生")) {
										roleId = "2";
									} else if (jsonObject.getString("role").equals("管理员") || jsonObject.has("roomRoleId") && jsonObject.getInt("roomRoleId") == 3) {
										roleId = "3";
									} else if (jsonObject.getString("role").equals("旁听")) {
										roleId = "4";
									}
								}
							}
						}
						yhLvAdapter.notifyDataSetChanged();
					} else if (typeId.equals("60")) {// 请出课堂
						// Removal from class: only the named user sees the toast and closes
						// through UIHandler code 1.
						String accUid = cgDataJsonObject.getString("acceptUserId");
						if (sharedPreferences.getString("globalId", "").equals(accUid)) {
							ToastUtils.getToastUtils().showToast(activityInstance, "您已被请出该课堂");
							UIHandler.sendEmptyMessage(1);
						}
					} else if (typeId.equals("61")) {// 禁言
						// Mute toggle. content "N" lifts the mute; the user map's "sendFlag" is
						// "true" while muted and "false" otherwise, and sendMsgFlag changes only
						// when the target is this user.
						Map<String, String> selectYhmap = null;
						for (int i = 0; i < yhList.size(); i++) {
							if (yhList.get(i).get("globalId").equals(cgDataJsonObject.getString("acceptUserId"))) {
								selectYhmap = yhList.get(i);
								break;
							}
						}
						if (selectYhmap != null) {
							if (cgDataJsonObject.getString("content").equals("N")) {// 可以发消息
								if (sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("acceptUserId"))) {
									sendMsgFlag = true;
								}
								selectYhmap.put("sendFlag", "false");
							} else {// 禁言
								selectYhmap.put("sendFlag", "true");
								if (sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("acceptUserId"))) {
									sendMsgFlag = false;
								}
							}
							yhLvAdapter.notifyDataSetChanged();
						}
					} else if (typeId.equals("63")) {
						// Another user asked for the white paper; only the current teacher answers
						// by sharing the white paper image again.
						if (!sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("sendUserId")) && isTeacher()) {// 不是自己发出的，且当前用户是老师
							sk.sendGXMode(BitmapUtils.creatBitMapForRes(getResources(), R.drawable.whitepaper), "whitepaper");
						}
					} else if (typeId.equals("64")) {// 申请共享
						// Someone else requested sharing; when the media unit and status unit
						// exist, the requester is recorded as the current sharer and the button
						// text changes.
						if (!sharedPreferences.getString("globalId", "").equals(cgDataJsonObject.getString("sendUserId"))) {
							if (mcu != null) {
								TextView gxTxt = (TextView) gxLayout.findViewById(R.id.gxTxt);
								gxTxt.setText("申请教具");
								if(statusCallback!=null){
									statusCallback
									.setCurrShareUserId(cgDataJsonObject
											.getString("sendUserId"));
								}
							}
						}
					} else if (typeId.equals("65")) {// 课件
						// Courseware list changed: the list is cleared and refilled with the first
						// page of 10 rows from the server, so with a null result it stays empty.
						kjList.clear();
						JSONObject result = CoursewareData.findCoursewareByRoomId(activityInstance,"10", "1", roomId, userId);
						if (result != null) {
							JSONArray jsonArray = result.getJSONArray("rows");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray.get(i);
								Map<String, String> map1 = new HashMap<String, String>();
								// Each name is prefixed with its row index and two spaces, e.g. "0
								// Lesson"; "kjPurchase" falls back to "true" when the server omits
								// "isPurchase".
								map1.put("kjName", i + "  " + object.getString("coursewareName"));
								map1.put("kjzt", "");
								map1.put("filePath", object.getString("filePath"));
								map1.put("kjUser", globalId);
								map1.put("kjId", object.getString("id"));
								map1.put("kjPurchase", object.has("isPurchase") ? object.getString("isPurchase") : "true");// 默认都是已购买
								kjList.add(map1);
							}
							if (kjAdapter != null) {
								kjAdapter.setListData(kjList);
								kjAdapter.notifyDataSetChanged();
							}
						}
					} else if (typeId.equals("70")) {
						// ignored
					} else if (typeId.equals("71")) {
						// A request (typeId 71) for the current share state. Missing state falls
						// back to the white paper (type "1"), plan id "1" and uploader "0".
						if (currFileType == null && currFileName == null) {
							currFileType = "1";
							currFileName = "whitepaper";
						}
						if (teachingPlanId == null) {
							teachingPlanId = "1";
						}
						if (TextUtils.isEmpty(fileUploaderUserId)) {
							fileUploaderUserId = "0";
						}
						if (currFileType == null || currFileName == null) {
							return;
						}
						// The reply is a typeId 72 message with the page, rotation, display rect
						// and display mode, sent by P2P only to the user who asked.
						JSONObject mJsonObject = new JSONObject();
						mJsonObject.put("id", Integer.parseInt(teachingPlanId));
						mJsonObject.put("fileType", currFileType);
						mJsonObject.put("fileName", currFileName);
						mJsonObject.put("curRotateAngle", curRotateAngle);
						mJsonObject.put("totalPageCount", totalPageCount);
						mJsonObject.put("curPage", curPage);
						mJsonObject.put("typeId", "72");
						mJsonObject.put("sendUserId",Integer.parseInt(userId));
						mJsonObject.put("fileUploaderUserId",Integer.parseInt(fileUploaderUserId));
						JSONObject mSetRect = setRect(mSubImageView.rectL(),mSubImageView.rectT(),mSubImageView.getmShareUserViewWidth(),mSubImageView.getmShareUserViewHeight());
						if (mSetRect != null) {
							mJsonObject.putOpt("rect", mSetRect);
						}
						mJsonObject.put("picDispMode",mSubImageView.getmDisplayModel());
						sendP2pMsg(Integer.parseInt(cgDataJsonObject.getString("sendUserId")),mJsonObject.toString(), mJsonObject.toString().length());
					} else if (typeId.equals("72")) {// 新进入房间的用户接收当前共享
						// Current-share state from the sharer or teacher; it is only applied while
						// a class is running.
						if(statusCallback!=null){
							// Dropped when it comes from someone other than the current sharer,
							// unless nobody is sharing ("-1") or the sender is the room teacher.
							if(cgDataJsonObject.has("sendUserId")&&!cgDataJsonObject.getString("sendUserId").equals(statusCallback.getCurrShareUserId())
									&&!"-1".equals(statusCallback.getCurrShareUserId())&&!cgDataJsonObject.getString("sendUserId").equals(globalId)){
								return;// 不是当前共享接收，丢弃消息
							}
							if (statusCallback.isStartClass()) {
								if(onclick!=null){
									onclick.setInitRotation();
								}
								if(cgDataJsonObject.has("fileType")){
									// Clears the previous image before the new file type's
									// controls are set up.
									mSubImageView.onDestory(false);
									// fileType 1 (tool image) shows no rotation or page controls;
									// 2 (image) adds rotation; 3 (courseware) adds rotation and
									// the page spinner. For 2 and 3, the sharer's own screen gets
									// scroll permission and the sharing controls, while everyone
									// else sees the sharer's name bar.
									switch (cgDataJsonObject.getInt("fileType")) {
									case 1:
										showsharingSpinner(false);
										showrotation(false);
										findViewById(R.id.sharingName).setVisibility(View.GONE);
										showOrHidesharingNameLayout(View.VISIBLE);
										setShowSharingFor();
										break;
									case 2:
										showsharingSpinner(false);
										showrotation(true);
										findViewById(R.id.sharingName).setVisibility(View.GONE);
										if(meSharing()){
											mSubImageView.setScrollPermission(true);
											if(showOrHidesharingNameLayout()){
												showOrHidesharingNameLayout(View.GONE);
											}
											setShowSharingFor2();
										}else{
											showOrHidesharingNameLayout(View.VISIBLE);
										}
										break;
									case 3:
										showsharingSpinner(true);
										showrotation(true);
										findViewById(R.id.sharingName).setVisibility(View.VISIBLE);
										if(meSharing()){
											mSubImageView.setScrollPermission(true);
											if(showOrHidesharingNameLayout()){
												showOrHidesharingNameLayout(View.GONE);
											}
											setShowSharingFor3();
										}else{
											showOrHidesharingNameLayout(View.VISIBLE);
										}
										break;
									}
								}
								// The rect sets zoom from width and height and the visible
								// position from x and y; each pair is applied only when both keys
								// are present.
								if(cgDataJsonObject.has("rect")){
									JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
									if(rectObject.has("width")&&rectObject.has("height")){
										mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
									}
									if(rectObject.has("x")&&rectObject.has("y")){
										mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
									}
								}
								if (cgDataJsonObject.has("picDispMode")&&mSubImageView.getmDisplayModel()!=cgDataJsonObject.getInt("picDispMode")) {
									mSubImageView.bitmapModelChang(cgDataJsonObject.getInt("picDispMode"), false);
								}
								if (!cgDataJsonObject.isNull("fileType")&& !cgDataJsonObject.getString("fileType").equals("")) {
									currFileType = cgDataJsonObject.getString("fileType");
								}
								if (!cgDataJsonObject.isNull("fileName")&& !cgDataJsonObject.getString("fileName").equals("")) {
									currFileName = cgDataJsonObject.getString("fileName");
								}
								if (cgDataJsonObject.has("id")&& !cgDataJsonObject.getString("id").equals("")) {
									teachingPlanId = cgDataJsonObject.getString("id");
								}
								if (!cgDataJsonObject.isNull("curPage")&& !cgDataJsonObject.getString("curPage").equals("")) {
									curPage = Integer.parseInt(cgDataJsonObject.getString("curPage"));
								}
								if (!cgDataJsonObject.isNull("totalPageCount")&& !cgDataJsonObject.getString("totalPageCount").equals("")) {
									totalPageCount = Integer.parseInt(cgDataJsonObject.getString("totalPageCount"));
									// Rebuilds the page spinner as 1..totalPageCount, e.g. 3 pages
									// give [1, 2, 3]; a count of 0 keeps the old entries.
									if (totalPageCount != 0) {// 动态设置Spinner数据
										sharingSpinners.clear();
										for (int i = 0; i < totalPageCount; i++) {
											sharingSpinners.add(i + 1);
										}
										sharingAdapter.notifyDataSetChanged();
									}
								}
								// A null or empty angle resets rotation to 0 so a previous
								// rotation is not carried over.
								if (!cgDataJsonObject.isNull("curRotateAngle")&& !cgDataJsonObject.getString("curRotateAngle").equals("")) {
									curRotateAngle = Integer.parseInt(cgDataJsonObject.getString("curRotateAngle"));
								} else {
									curRotateAngle = 0;
								}
								if (cgDataJsonObject.has("fileUploaderUserId")) {
									upLoadUser = cgDataJsonObject.getInt("fileUploaderUserId");
									fileUploaderUserId = cgDataJsonObject.getString("fileUploaderUserId");
								}
								// View.VISIBLE is 0, so this selects action 0 with flag false,
								// which hides both main layouts and shows mainSurfaceviewLayout.
								showOrHideLayout(View.VISIBLE, false);
								if (cgDataJsonObject.getString("fileType").equals("1")) {
									Log.e("statrClass", "**72****" + cgDataJsonObject.getString("fileName"));
									selectSharingModel(cgDataJsonObject.getString("fileName"));
								} else if (cgDataJsonObject.getString("fileType").equals("2")) {
									// Image share: the file is expected at SDPATH + uploader id +
									// "/" + fileName and is dropped when that path resolves
									// outside SDPATH.
									ToastUtils.getToastUtils().showToast(activityInstance, "正在获取共享图片，请稍等！");
									fileUploaderUserId = cgDataJsonObject.getString("fileUploaderUserId");
									String sdcardPath2 = FileUtils.SDPATH + fileUploaderUserId + "/" + cgDataJsonObject.getString("fileName");
									if (!isUnderSdPath(sdcardPath2)) {
										return;
									}
									getImageShare(upLoadUser, mSubImageView,sdcardPath2, fileUploaderUserId, fileUploaderUserId, curRotateAngle);
								} else if (cgDataJsonObject.getString("fileType").equals("3")) {
									// Courseware page share: the page image is
									// roomId/name/name_page.png under SDPATH, e.g. room 12, name
									// "plan", page 2 gives SDPATH + "12/plan/plan_2.png". Both
									// folders are created before the image is fetched.
									if (mSubImageView.getVisibility() == View.GONE) {
										mSubImageView.setVisibility(View.VISIBLE);
									}
									String sdcardPath1 = roomId + "/" + currFileName;
									String sdcardPath2 = FileUtils.SDPATH + sdcardPath1 + "/" + currFileName + "_" + curPage + ".png";
									if (!isUnderSdPath(FileUtils.SDPATH + sdcardPath1) || !isUnderSdPath(sdcardPath2)) {
										return;
									}
									FileUtils.creatFile(roomId);
									FileUtils.creatFile(sdcardPath1);
									// Courseware pages are always fetched as the teacher's
									// uploads, whatever uploader the message named.
									fileUploaderUserId = teacherGlobalId;
									getImageShare(Integer.parseInt(fileUploaderUserId), mSubImageView, sdcardPath2, fileUploaderUserId, sdcardPath1, curRotateAngle);
								}
								// Syncs the display-mode button icon with the mode now in use.
								checkModle(mSubImageView.getmDisplayModel());
							}
						}
					} else if (typeId.equals("73")) {// 当前用户接收主席旋转
						// Rotation from the sharer; the display mode is then reset to mode 0
						// without notifying anyone.
						String mCurRotateAngle = cgDataJsonObject.getString("curRotateAngle");
						curRotateAngle = Integer.parseInt(mCurRotateAngle);
						mSubImageView.setImageRotate(curRotateAngle);
						mSubImageView.bitmapModelChang(0, false);
					} else if (typeId.equals("74")) {// 当前用户接收主席翻页
						// Page turn from the sharer: the old image is released, rotation goes back
						// to 0 and the page image path is rebuilt as in typeId 72.
						mSubImageView.onDestory(false,false);
						curRotateAngle = 0;
						curPage = Integer.parseInt(cgDataJsonObject.getString("curPage"));
						String sdcardPath1 = roomId + "/" + currFileName;
						String sdcardPath2 = FileUtils.SDPATH + sdcardPath1 + "/" + currFileName + "_" + curPage + ".png";
						if (!isUnderSdPath(FileUtils.SDPATH + sdcardPath1) || !isUnderSdPath(sdcardPath2)) {
							return;
						}
						FileUtils.creatFile(roomId);
						FileUtils.creatFile(sdcardPath1);
						if(cgDataJsonObject.has("rect")){
							JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
							if(rectObject.has("width")&&rectObject.has("height")){
								mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
							}
							if(rectObject.has("x")&&rectObject.has("y")){
								mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
							}
						}
						getImageShare(Integer.parseInt(fileUploaderUserId),mSubImageView, sdcardPath2,fileUploaderUserId, sdcardPath1, 0);
						// The spinner is 0-based and pages are 1-based, so page 3 selects index 2;
						// page 0 also selects index 0.
						if(curPage==0){
							sharingSpinner.setSelection(0);
						}else{
							sharingSpinner.setSelection(curPage-1);
						}
					} else if (typeId.equals("75")) {// 当前用户接收主席拖动十字光标
						// Cursor moves are throttled: the view is redrawn on every tenth event, or
						// at once when mouseEvent is 2, and the counter resets after each redraw.
						// Nine drags do nothing, the tenth redraws.
						if (mSubImageView != null&&cgDataJsonObject.has("rect")) {
							JSONObject jsonObject = cgDataJsonObject.getJSONObject("rect");
							if(jsonObject.has("x")&&jsonObject.has("y")){
								mouseEventCount++;
								if(mouseEventCount>=10||cgDataJsonObject.has("mouseEvent")&&cgDataJsonObject.getInt("mouseEvent")==2){
									mouseEventCount = 0;
									Log.e("75", "渲染" );
									mSubImageView.setDisplayRect(jsonObject.getInt("x"), jsonObject.getInt("y"));
									mSubImageView.resetShowImage();
								}
							}
						}
					} else if(typeId.equals("76")){
						// Zoom and position update, plus a display-mode change when picDispMode
						// differs from the current mode.
						if(cgDataJsonObject.has("rect")){
							JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
							if(rectObject.has("width")&&rectObject.has("height")){
								mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
							}
							if(rectObject.has("x")&&rectObject.has("y")){
								mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
							}
						}
						if (cgDataJsonObject.has("picDispMode")&&mSubImageView.getmDisplayModel()!=cgDataJsonObject.getInt("picDispMode")) {
							mSubImageView.bitmapModelChang(cgDataJsonObject.getInt("picDispMode"));
						}
					} else if(typeId.equals("77")){// 当前用户接收主席放大功能
						// Magnify: rect as above, then the image is redrawn when a rect was sent.
						if(cgDataJsonObject.has("rect")){
							JSONObject rectObject = cgDataJsonObject.getJSONObject("rect");
							if(rectObject.has("width")&&rectObject.has("height")){
								mSubImageView.SetScaling(rectObject.getInt("width"), rectObject.getInt("height"));
							}
							if(rectObject.has("x")&&rectObject.has("y")){
								mSubImageView.setDisplayRect(rectObject.getInt("x"), rectObject.getInt("y"));
							}
							mSubImageView.resetShowImage();
						}
					} else if (typeId.equals("80")) {
						// Room access changed. roomType 1 closes the screen for users listed as
						// auditors; roomType 2 closes it for everyone except the room teacher and
						// assistants.
						if(cgDataJsonObject.has("roomType")){
							int roomType = cgDataJsonObject.getInt("roomType");
							if (roomType == 1) {
								for (Map<String, String> map : yhList3) {
									if (map.get("globalId").equals(userId)) {
										ToastUtils.getToastUtils().showToast(activityInstance,"老师修改了教室权限！");
										finish();
									}
								}
							} else if (roomType == 2) {
								ToastUtils.getToastUtils().showToast(activityInstance,"老师修改了教室权限！");
								if (teacherGlobalId.equals(userId) || isAssistant) {
									
								}else{
									finish();
								}
							}
						}
					}
				
				}
				
				
			} catch (Exception e) {
				// Any failure in one message, such as a missing JSON key or an unparsable number,
				// is logged and the rest of that message is skipped.
				Log.e("RoomMainActivity-2315", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
		};
	};

	/**
	 * Puts a 14-digit yyyyMMddHHmmss stamp plus "android" before the last dot, e.g. "a.jpg"
	 * becomes "a<stamp>android.jpg"; a name without a dot gets the stamp appended at the end.
	 */
	private static String stampedName(String name) {
		int dot = name.lastIndexOf(".");
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "android";
		return dot < 0 ? name + stamp : name.substring(0, dot) + stamp + name.substring(dot);
	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes "." and ".." parts and follows
	 * links, then accepts the target only if it equals SDPATH or starts with SDPATH plus a
	 * separator. For SDPATH "/s", "/s/a" passes while "/s2/a" and "/s/../t" fail; an IOException
	 * also returns false.
	 */
	private static boolean isUnderSdPath(String path) {
		try {
			String base = new File(String.valueOf(FileUtils.SDPATH)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Runs before onCreate: registers the share platform keys with the share library and builds
     * delayedH.
     */
    public RoomMainActivity() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        mVibratorflag = true;
        delayedH = new Handler() {

            @Override
            public void handleMessage(Message msg) {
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
     * During class, statusCallback's attending teacher id (when not 0) decides; otherwise this
     * user is the teacher only when their id equals globalId from the join reply. Before the join
     * reply arrives, globalId is null and the fallback returns false.
     */
    public boolean isTeacher() {
        String myGlobalId = sharedPreferences.getString("globalId", "");
        if (statusCallback != null && statusCallback.getmNowAttendClassTeacher() != 0) {
            return myGlobalId.equals("" + statusCallback.getmNowAttendClassTeacher());
        }
        return myGlobalId.equals(globalId);
    }

    public void init() {
        // initData must run first because it binds the ranking, courseware and gift lists that the
        // rest of the screen reads.
        initData();
        //显示公告
        JSONArray array = BulletinData.findRoomAnnouncementByRoomId(activityInstance, roomId);
        // Announcements come back as a JSONArray and are parsed with fastjson into
        // ClassAnnouncementData; the label shows the first title.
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
        // requestWindowFeature must come before setContentView, which the lines below respect.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        parentView = getLayoutInflater().inflate(R.layout.xxdd_room_main_layout, null);
        setContentView(parentView);
        adjustmentAudio();
        dl = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        // Locked closed so the drawer only opens through openDrawer calls from the menu.
        dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The static preferences are assigned here, before any code that reads "globalId" or
        // "money".
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("globalId", "");
        if (!TextUtils.isEmpty(userId)) {
            // A non-numeric id here throws NumberFormatException out of onCreate.
            userIdForInt = Integer.parseInt(userId);
        }
        // roomId must be in the intent extras; getExtras() returning null makes this line throw.
        roomId = getIntent().getExtras().getString("roomId");
        // The heartbeat knows the user and room before it is started by the join thread.
        HeartbeatController.getInstence().setParameter(sharedPreferences.getString("globalId", ""), roomId);
        HeartbeatController.getInstence().addNotifyTarget(this);

        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Continues with initCreat directly on Wi-Fi, or after the user accepts the mobile-data
        // dialog.
        checkNetworkInfo();
    }

    private void initCreat() {

        // The starting intent must carry a UserFootPrintData parcelable; without it the screen
        // closes before anything is built.
        Bundle bundle = getIntent().getExtras();
        UserFootPrintData mUserFootPrintData = bundle.getParcelable("UserFootPrintData");
        if (null == mUserFootPrintData) {
            finish();
            return;
        }

        initCreatView();
    }

    private void checkNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the type is empty, so the mobile-data dialog is shown too.
        String type = info != null ? info.getTypeName() : "";
        if (!type.equalsIgnoreCase("WIFI")) {
            creatWifiDialog();
        } else {
            initCreat();
        }
    }

    private void creatWifiDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(RoomMainActivity.this).show();
        // Not cancelable, so the user must pick OK (continue on mobile data) or cancel (close the
        // screen).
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
        // activityInstance is set here, before the background thread starts, because the thread
        // uses it as its Context.
        activityInstance = RoomMainActivity.this;
        setHeadset();
        mDisplayMetrics = new DisplayMetrics();
        danmuInfoFlag = true;
        SharedPreferences sp = getSharedPreferences("getAudioModel", 0);
        mAudioModel = sp.getBoolean("button_stuats", false);
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // CheckMyChildinfo returns null, so mKinsfolkId is always null here.
        mKinsfolkId = CheckMyChildinfo(userId);
        // The GL view is sized before the media unit is built on it in createMCU.
        initSurfaceView();
        fragmentManager = getFragmentManager();
        // Network work runs off the main thread; every UI step after it is posted to UIHandler.
        new Thread(new Runnable() {

            public void run() {
                try {
                    sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);//找到标记为"userinfo"的SharedPreferences文件
                    // Without a room id, the error toast is posted one second later and nothing
                    // else happens; the screen stays open.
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
                    // Joins the room on the server; a null reply posts "join failed" and closes
                    // the screen.
                    String req = HTTPUtil.httpost(activityInstance, activityInstance.getString(R.string.bss_ip) + "/service/room/userJoinRoom", valuePares);
                    if (req != null) {
                        JSONObject reqObj = new JSONObject(req);
                        // The server decides assistant status; it is later overridden by the
                        // online user list in createMCU.
                        if (reqObj.has("isAssistant"))
                            isAssistant = reqObj.getBoolean("isAssistant");
                        if (reqObj.has("authCode")) {
                            mAuthCode = reqObj.getString("authCode");
                        }
                        // A null or "0" code is success; any other code shows the server's "msg"
                        // and closes one second later.
                        if (reqObj.isNull("code") || reqObj.get("code").toString().equals("0")) {
                            openStyle = reqObj.getString("openStyle");//得到openStyle中的值
                            globalId = reqObj.getString("globalId");
                            if (reqObj.has("nickNameT")) {//JSONObject对象是否含有nickNameT

                                String StudentId = reqObj.getString("nickNameT");
                                ListItem listItem = new ListItem();
                                // globalId must be numeric here; Integer.valueOf throws otherwise
                                // and the catch below closes the screen.
                                mTeacherItem = listItem.new CItem(Integer.valueOf(globalId).intValue(), StudentId, null);
                            }
                            teacherGlobalId = globalId;
                            // Status "3" and "4" only apply to the teacher; they post codes 17 and
                            // 18, which close the screen with their own messages.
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
                            // For openStyle "1", a user who is not roleId "7", not the teacher and
                            // not an assistant must have joined the course; no join record, or
                            // joinType 1, closes the screen with a message.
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
                                    UIHandler.sendEmptyMessage(1);
                                    return;
                                }
                                if (resultObj.has("joinType") && resultObj.getInt("joinType") == 1) {
                                    UIHandler.sendMessage(Message.obtain(null, 100, "目前该课程只对加入该课程的用户开放，暂不提供旁听位"));
                                    UIHandler.sendEmptyMessage(1);
                                    return;
                                }
                            }
                            if (!reqObj.isNull("nickNameT")) {
                                roomteacherName = "" + reqObj.getString("nickNameT");
                            } else if (!reqObj.isNull("phoneT")) {
                                roomteacherName = "" + reqObj.getString("phoneT");
                            }
                            // Starts the heartbeat once the room is confirmed; startClassroom
                            // starts it again with false.
                            HeartbeatController.getInstence().startHeartBeat(true);
                            mcu_ip_address = reqObj.getString("mcu_ip_address");//recieve mcu_ip_address from Bass
                            port = reqObj.getString("port");//recieve来自服务器BASS的port
                            ss_ip_address = reqObj.getString("ss_server_ip");//recieve来自服务器BASS的ss_server_ip
                            ss_port = reqObj.getString("ss_server_port");//recieve来自服务器BASS的ss_server_port
                            // An empty media address means no media server is available, so the
                            // screen closes after one second.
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
                            // Code 16 is posted before code 12, so the file controllers exist
                            // before createMCU builds the views that use them.
                            UIHandler.sendEmptyMessage(16);
                            // The server's "sendFlag" of "false" means this user may send; any
                            // other value mutes them.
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
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "进入课程失败";
                        UIHandler.sendMessage(msg);
                        UIHandler.sendMessage(Message.obtain(null, 1, "进入课程失败"));
                    }
                } catch (Exception e) {
                    Log.e("RoomMainActivity-511", e.getMessage());
                    finish();
                }
            }
        }).start();
    }

    private void creatFileUpDown(String fileServer) {
        // Expects "host:port"; the text after the first colon is the port, and a value without a
        // colon throws ArrayIndexOutOfBoundsException.
        String[] str = fileServer.split(":");
        String ip = str[0];
        String port = str[1];
        downController = new DownController(Integer.parseInt(userId),
                Integer.parseInt(roomId), ip, Integer.parseInt(port), "");
        upLoadController = new UpLoadController(Integer.parseInt(userId),
                Integer.parseInt(roomId), ip, Integer.parseInt(port), "");
        // imageHelper downloads through downController, so both are replaced together.
        imageHelper = new ImageHelper(downController, RoomMainActivity.this);
        Log.e("RoomMainActivity-511", "");
    }

    public void showDialogFragment() {
        // Closes the menu popup before the picture picker fragment takes the image_select
        // container.
        if (pop.isShowing())
            pop.dismiss();
        PictureSelectFragment mPictureSelectFragment = new PictureSelectFragment();
        replace(R.id.image_select, mPictureSelectFragment);
    }

    public void hideDialogFragment() {
        remove(R.id.image_select);
    }

    /**
     * Headset plug broadcasts go to HeadsetReceiver; onfinish unregisters it.
     */
    private void setHeadset() {
        mHeadsetReceiver = new HeadsetReceiver(this);
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetReceiver, f);
    }

    /**
     * Wires the teacher's three share icons. The first and third build a ShareAction for one
     * platform and pass it to setShareContent, while the second only shows a toast.
     */
    public void registTeacher() {
        View.OnClickListener playerListener = new View.OnClickListener() {

            @Override
            public void onClick(View id) {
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

    public void initUI() {
        // Nothing is set up until both connection flags are true.
        if (isOkSS && isOkMcu) {
            onclick = new RoomMainPublicOnclick(RoomMainActivity.this);
            dmFlag = true;
            // The static camera flag is turned on here; sharedSwitch stops early while it is
            // false.
            SurfaceHolderCallback.isOpenCamera = true;
            shareConfig();
            registShare();
            registTeacher();
            // Registering with Controller is undone in exit by unregisterRoomMainController.
            Controller.peekInstance().registerRoomMainController(this);
            // Chat needs chat_server from the join reply, so initUI must not run before the join
            // thread has finished.
            chatRoom = new ChatRoom(roomId, sharedPreferences.getString("globalId", ""),
                    activityInstance, chat_server);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // connectionReceiver is built in initView, so createMCU must have run before this
            // registration; the flag records it for the later unregister.
            registerReceiver(connectionReceiver, filter);
            connectionReceiverFlag = true;
            Message msg = Message.obtain();
            msg.what = 3;
            UIHandler.sendMessage(msg);

            /**
             * 锁屏屏蔽
             */
            slc = new ScreenListenerController(this);
            // Unlocking the screen (onUserPresent) closes the room; screen on and off are only
            // logged.
            slc.begin(new ScreenListenerController.ScreenStateListener() {
                @Override
                public void onUserPresent() {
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

    public void initData() {
        try {
            // Sets the user count label; createMCU has already filled yhList.
            roomYhTxt.setText(yhList.size() + "");
            yhLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Rows whose role text is the patrol role, and every tap while this user has
                    // roleId "5", do nothing.
                    if (((TextView) view.findViewById(R.id.roleName)).getText().equals("巡管") || roleId.equals("5")) {
                        return;
                    }
                    // A second tap on a row hides its option bar again.
                    if (view.findViewById(R.id.options).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.options).setVisibility(View.GONE);
                    } else {
                        // The teacher (by isTeacher) gets medal, mute and blacklist actions; their
                        // own row, or the row of globalId, opens nothing unless roleId is "5",
                        // which the first check has already excluded.
                        if (isTeacher()) {
                            if (((TextView) view.findViewById(R.id.userId)).getText().toString().equals(sharedPreferences.getString("globalId", "")) ||
                                    ((TextView) view.findViewById(R.id.userId)).getText().toString().equals(globalId)) {
                                if (!roleId.equals("5"))
                                    return;
                            }
                            view.findViewById(R.id.options).setVisibility(View.VISIBLE);
                            if (view.findViewById(R.id.addMedal).getVisibility() == View.GONE) {
                                view.findViewById(R.id.addMedal).setVisibility(View.VISIBLE);
                            }
                            if (view.findViewById(R.id.addProhibition).getVisibility() == View.GONE) {
                                view.findViewById(R.id.addProhibition).setVisibility(View.VISIBLE);
                            }
                            if (view.findViewById(R.id.addBlacklist).getVisibility() == View.GONE) {
                                view.findViewById(R.id.addBlacklist).setVisibility(View.VISIBLE);
                            }
                            // Medals are hidden unless ownerFlag is set, and also hidden for rows
                            // whose role is not student.
                            if(!ownerFlag){
                                view.findViewById(R.id.addMedal).setVisibility(View.GONE);
                            }
                            roomMainPublicOnclick = new RoomMainPublicOnclick(RoomMainActivity.this, yhList.get(position).get("globalId").toString(), yhList.get(position).get("userName").toString());
                            view.findViewById(R.id.addGift).setOnClickListener(roomMainPublicOnclick);
                            if (((TextView) view.findViewById(R.id.roleName)).getText().equals("学生")) {
                                view.findViewById(R.id.addMedal).setOnClickListener(new UserListOptionClick(yhList.get(position).get("globalId"), yhList.get(position).get("userName"), roomId, sharedPreferences.getString("globalId", ""), activityInstance));
                            } else {
                                view.findViewById(R.id.addMedal).setVisibility(View.GONE);
                            }
                            view.findViewById(R.id.addProhibition).setOnClickListener(new UserListOptionClick(yhList.get(position).get("globalId"), yhList.get(position).get("userName"), roomId, sharedPreferences.getString("globalId", ""), activityInstance));

                            // Assistant and teacher rows cannot be blacklisted.
                            if("助教".equals(yhList.get(position).get("roleName")) || "老师".equals(yhList.get(position).get("roleName"))){
                                view.findViewById(R.id.addBlacklist).setVisibility(View.GONE);
                            }else{
                                view.findViewById(R.id.addBlacklist).setOnClickListener(new UserListOptionClick(yhList.get(position).get("globalId"), yhList.get(position).get("userName"), roomId, sharedPreferences.getString("globalId", ""), activityInstance));
                            }
                        } else {
                            // Other users only get the gift action.
                            view.findViewById(R.id.options).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.addMedal).setVisibility(View.GONE);
                            roomMainPublicOnclick = new RoomMainPublicOnclick(RoomMainActivity.this, yhList.get(position).get("globalId").toString(), yhList.get(position).get("userName").toString());
                            view.findViewById(R.id.addGift).setOnClickListener(roomMainPublicOnclick);
                            view.findViewById(R.id.addProhibition).setVisibility(View.GONE);
                            view.findViewById(R.id.addBlacklist).setVisibility(View.GONE);
                        }
                        // When the tapped row is the last one, the list scrolls by 200 pixels
                        // after 500 ms so the newly shown options are visible.
                        if (yhLv.getAdapter().getCount() - 1 == position) {
                            yhLv.postDelayed(new Runnable() {
                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    yhLv.scrollListBy(200);
                                }
                            }, 500);
                        }
                    }
                }
            });
            pmList = new ArrayList<Map<String, String>>();
            JSONObject counter = MedalData.findCounterByRoomId(RoomMainActivity.this, roomId);
            if (counter != null) {
                JSONArray countern = counter.getJSONArray("body");
                JSONObject jsonObjectCounter = null;
                // Each counter entry is an object with one or more keys; the value of the last key
                // visited is used, and the same object stays in use when an entry has no keys.
                for (int t = 0; t < countern.length(); t++) {
                    JSONObject object = (JSONObject) countern.get(t);
                    Iterator<?> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        jsonObjectCounter = object.getJSONObject(key);

                    }
                    Map<String, String> temp = new HashMap<String, String>();
                    temp.put("number", jsonObjectCounter.getString("count"));
                    // Falls back to the phone number when the nickname is null.
                    if (jsonObjectCounter.isNull("nickName")) {
                        temp.put("userName", jsonObjectCounter.getString("phone"));
                    } else {
                        temp.put("userName", jsonObjectCounter.getString("nickName"));
                    }
                    pmList.add(temp);
                }
            }
            pmLvAdapter = new PmLvAdapter(pmList, RoomMainActivity.this);
            pmLv.setAdapter(pmLvAdapter);
            // GetMedal is released in onfinish.
            getMedal = new GetMedal(activityInstance, roomId);//获取勋章
            kjList = new ArrayList<Map<String, String>>();
            kjAdapter = new KjLvAdapter(kjList, RoomMainActivity.this);
            kjLv.setAdapter(kjAdapter);
            kjLv.setFooterDividersEnabled(false);
            // One listener class handles both taps and long presses on a courseware row.
            kjLv.setOnItemClickListener(new CoursewareItemOnclick(activityInstance));
            kjLv.setOnItemLongClickListener(new CoursewareItemOnclick(activityInstance));
            // Without gift data, message 1 is posted, which closes the screen.
            giftJsonArray = GiftData.findAll(activityInstance);
            if (giftJsonArray == null) {
                Message message = Message.obtain();
                message.what = 1;
                UIHandler.sendMessage(message);
            }
            if (giftJsonArray != null) {
                for (int i = 0; i < giftJsonArray.length(); i++) {
                    View giftView = LayoutInflater.from(activityInstance).inflate(R.layout.xxdd_gift_view, null);
                    JSONObject gifJsonObject = giftJsonArray.getJSONObject(i);
                    GlideHelper.peekInstance().getFileBitmap(this,activityInstance.getString(R.string.uds_ip) + "/upload" + gifJsonObject.get("imgPath").toString(), (ImageView) giftView.findViewById(R.id.giftImg), 0);
                    LinearLayout temp = (LinearLayout) giftView.findViewById(R.id.giftLayout);
                    // The first gift is highlighted and becomes the preselected gift, price and
                    // name.
                    if (i == 0) {
                        temp.setBackgroundResource(R.drawable.rounded_edittext5);
                        giftName.setText(gifJsonObject.get("name").toString());
                        nowSelectGiftId = gifJsonObject.get("id").toString();
                        nowSelectGiftPic = gifJsonObject.get("money").toString();
                        nowSelectGiftName = gifJsonObject.get("name").toString();
                    }
                    ((TextView) giftView.findViewById(R.id.giftPic)).setText(gifJsonObject.get("money").toString());
                    ((TextView) giftView.findViewById(R.id.giftName)).setText(gifJsonObject.get("name").toString());
                    ((TextView) giftView.findViewById(R.id.giftId)).setText(gifJsonObject.get("id").toString());
                    // Each gift row gets a click listener on its highlight layout; resetGiftBc
                    // clears every highlight.
                    temp.setOnClickListener(new GiftViewOnclick(temp, (RoomMainActivity) activityInstance));
                    giftLayout.addView(giftView);
                }
            }

        } catch (Exception e) {
            Log.e("RoomMainActivity-747", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears the highlight background of each gift row.
     */
    public void resetGiftBc() {
        if (giftLayout != null) {
            int chids = giftLayout.getChildCount();
            for (int i = 0; i < chids; i++) {
                View temp = giftLayout.getChildAt(i).findViewById(R.id.giftLayout);
                temp.setBackgroundResource(0);
            }
        }
    }

    /**
     * 打开用户的视频和/或音频
     */
    public void Js(boolean isVMJ, boolean isVH, Map<String, String> user) {
        try {
            // Opens the user's video through the media unit when isVMJ is true.
            if (isVMJ) {
                UserMedia userMedia;
                userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_VIDEO;
                userMedia._userid = Integer.parseInt(user.get("globalId"));
                mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);
            }
            if (isVH) {
                UserMedia userMedia;
                userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_AUDIO;
                userMedia._userid = Integer.parseInt(user.get("globalId"));
                // Audio is first counted; with 4 or more open audio streams the request is refused
                // with a toast, so at most four users talk at once.
                int cc = mcu.sendMsg(PduType.LIBPDU_OPENED_AUDIO_CNT, userMedia);
                if (cc >= 4) {
                    ToastUtils.getToastUtils().showToast(activityInstance, "最高可支持四位用户同时语音");
                } else {
                    mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric id or a null media unit, is swallowed.
            e.getMessage();
        }
    }

    /**
     * 创建会议
     */
    public void createMCU() {
        // Views are bound before anything else because the list adapters, listeners and media unit
        // below use them.
        initView();
        initFrameLayout();
        // One TeacherViewOnclick instance serves the full-screen controls; initEvent gives
        // layoutLeftTop a separate one.
        tvo = new TeacherViewOnclick(null, null, this, mainSurfaceviewLayout);
        sk = new SharedOnclick(this);//分享对象
        mFullScreen = (ImageView) findViewById(R.id.bz_qp);
        mFullScreen.setOnClickListener(tvo);//全屏
        findViewById(R.id.qp).setOnClickListener(tvo);
        tqp.setOnClickListener(tvo);
        // Called after sk exists, because it passes sk into the annotation room.
        initVMJDraw();
        yhLvAdapter = new YhLvAdapter(yhList, this);
        yhLv.setAdapter(yhLvAdapter);
        mkfList = new ArrayList<Map<String, String>>();
        mkfLvAdapter = new YhLvAdapter(mkfList, this);
        mkfLv.setAdapter(mkfLvAdapter);
        // jsList is replaced by a new list, so an adapter built on the old list would no longer
        // see changes.
        jsList = new ArrayList<Map<String, String>>();
        jsLvAdapter = new JsLvAdapter(jsList, this);
        jsLv.setAdapter(jsLvAdapter);
        jsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the teacher acts on a hand-raise tap.
                if (isTeacher()) {
                    Map<String, String> user = ((JsLvAdapter) parent.getAdapter()).getItem(position);
                    String hj = user.get("sxtF");
                    String hy = user.get("mkfF");
                    // "sxtF" and "mkfF" flags with a value other than "0" (and not null) mean that
                    // medium is already open. Only camera open: audio is opened; only mic open:
                    // video is opened; neither: both are opened; both open: nothing is opened.
                    if (!"0".equals(hj) && hj != null || !"0".equals(hy) && hy != null) {
                        if (!"0".equals(hj) && hj != null && ("0".equals(hy) || hy == null)) {
                            Js(false, true, user);
                        } else if (("0".equals(hj) || hj == null) && !"0".equals(hy) && hy != null) {
                            Js(true, false, user);
                        }
                    } else {
                        Js(true, true, user);
                    }
                    // After opening media, a hand-down message for that user is broadcast and the
                    // user is removed from jsList.
                    JSONObject jo1 = new JSONObject();
                    try {
                        jo1.put("handDownUserId", user.get("globalId"));
                        jo1.put("content", "0");
                        jo1.put("typeId", "30");
                        sendAllMsg(jo1.toString(), jo1.toString().length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < jsList.size(); i++) {
                        if (jsList.get(i).get("globalId").equals(user.get("globalId"))) {
                            jsList.remove(i);
                            break;
                        }
                    }
                    jsLvAdapter.notifyDataSetChanged();
                    roomJsTxt.setText(jsList.size() + "");
                }
            }
        });
        //用户名单分类
        yhList.clear();
        // Role lists and the id map are rebuilt from scratch; lst starts again with only the
        // teacher item.
        yhList0.clear();
        yhList1.clear();
        yhList2.clear();
        yhList3.clear();
        yhList4.clear();
        map.clear();
        lst = new ArrayList<ListItem.CItem>();
        if (mTeacherItem != null) {
            lst.add(mTeacherItem);
        }
        try {
            // The online list is requested with the room id from the intent; any failure leaves
            // the user lists empty.
            JSONArray userSelf = RoomData.findRoomOnlineUser(getIntent().getStringExtra("roomId"), activityInstance);
            if (userSelf != null && userSelf.length() != 0) {
                for (int i = 0; i < userSelf.length(); i++) {
                    Map<String, String> temp = new HashMap<String, String>();
                    JSONObject u = new JSONObject(userSelf.get(i).toString());
                    if (u.has("globalId") && !TextUtils.isEmpty(u.getString("globalId"))) {
                        temp.put("globalId", u.getString("globalId"));
                    }
                    if (u.has("level")) {
                        temp.put("level", u.getString("level") + "级");
                    }
                    if (u.has("nickName")) {
                        temp.put("userName", u.getString("nickName"));
                    }
                    // An assistant keeps their real role in "role" while "roleName" shows the
                    // assistant role; without "isAssistant" neither key is set.
                    if (u.has("isAssistant")) {
                        if (u.getBoolean("isAssistant")) {
                            temp.put("roleName", "助教");
                            temp.put("role", u.getString("role"));
                        } else if (u.has("role")) {
                            temp.put("roleName", u.getString("role"));
                            temp.put("role", u.getString("role"));
                        }
                    }
                    // A user without a roleName makes toString throw, and the catch below stops
                    // the whole classification.
                    map.put(temp.get("globalId"), (temp.get("roleName")).toString());
                    if (u.has("medals")) {
                        String medals = u.getString("medals");
                        if (!TextUtils.isEmpty(medals)) {
                            // Medals arrive as "a-b"; "a" goes to "xz1" and "b", when present, to
                            // "xz2".
                            String[] medal = medals.split("-");
                            temp.put("xz1", medal[0]);
                            if (medal.length != 1) {
                                temp.put("xz2", medal[1]);
                            }
                        }
                    }
                    if (u.has("sendFlag")) {
                        temp.put("sendFlag", u.getBoolean("sendFlag") + "");
                    }
                    // This user's own row sets the level and name labels and decides roleId,
                    // ownerFlag and isAssistant.
                    if (!TextUtils.isEmpty(temp.get("globalId")) && temp.get("globalId").equals(sharedPreferences.getString("globalId", ""))) {
                        ((TextView) findViewById(R.id.curr_dj)).setText(temp.get("level"));
                        ((TextView) findViewById(R.id.curr_name)).setText(temp.get("userName"));
                        if ("老师".equals(u.get("role"))) {
                            ownerFlag = true;
                            roleId = "1";
                        } else if ("巡管".equals(u.get("role"))) {
                            ownerFlag = true;
                            roleId = "5";
                        } else if ("学生".equals(u.get("role"))) {
                            roleId = "2";
                        } else if ("管理员".equals(u.get("role"))) {
                            roleId = "3";
                        } else if ("旁听".equals(u.get("role"))) {
                            roleId = "4";
                        }
                        // roomRoleId 3 makes any user an admin in the list; for this user it also
                        // sets roleId "3".
                        if (u.has("roomRoleId") && u.getInt("roomRoleId") == 3) {
                            roleId = "3";
                            temp.put("roleName", "管理员");
                        }
                        if ("助教".equals(temp.get("roleName"))) {
                            isAssistant = true;
                            ownerFlag = true;
                            roleId = "0";
                        }
                    }
                    if (u.has("roomRoleId") && u.getInt("roomRoleId") == 3) {
                        temp.put("roleName", "管理员");
                    }
                    if (u.has("alias")) {
                        temp.put("alias", u.getString("alias"));
                    }
                    // The patrol role is not added to any list and so never shows in yhList.
                    if ("助教".equals(temp.get("roleName"))) {
                        yhList4.add(temp);
                    } else if ("老师".equals(temp.get("roleName"))) {
                        yhList0.add(temp);
                    } else if ("学生".equals(temp.get("roleName"))) {
                        yhList1.add(temp);
                    } else if ("管理员".equals(temp.get("roleName"))) {
                        yhList2.add(temp);
                    } else if ("旁听".equals(temp.get("roleName"))) {
                        yhList3.add(temp);
                    } else if ("巡管".equals(temp.get("roleName"))) {

                    }
                }
                // Display order is teachers, assistants, students, admins, auditors; typeId 53
                // relies on this order when it computes insert positions.
                yhList.addAll(yhList0);
                yhList.addAll(yhList4);
                yhList.addAll(yhList1);
                yhList.addAll(yhList2);
                yhList.addAll(yhList3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marked live before construction; onfinish sets it false after destroying the unit.
        mcuIsLive = true;
        mcu = new MediaControlUnit(this, sharedPreferences.getString("globalId", ""), sView);
        // isTeacher runs here before statusCallback is replaced, so it uses the old unit or the
        // globalId fallback.
        statusCallback = new StatusCallbackUnit(this, isTeacher(), globalId, Integer.parseInt(sharedPreferences.getString("globalId", "")));
        statusControl = new StatusControlUnit(ss_ip_address, Integer.parseInt(ss_port), Integer.parseInt(sharedPreferences.getString("globalId", "")), Integer.parseInt(roomId));

        Log.e("roomId", roomId);
        // The user id, room id and media port must be numeric; the port must also fit a short.
        mcu.create(Integer.parseInt(sharedPreferences.getString("globalId", "")), Integer.parseInt(roomId), 0, mcu_ip_address, Short.valueOf(port), PublicApplication.context);
        // Sends LIBPDU_CONNECT_MCU right after create.
        mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CONNECT_MCU, null);
        mcu.CheckKinsfolk();
        // The board fragment is created but only added by showHideFragment.
        mBlackboardWritingFragment = new BlackboardWritingFragment();
    }
	
	/**
	 * Stretches the GL view to the full display size measured in initCreatView.
	 */
	public void initSurfaceView(){
		sView = (SCGLSurfaceView)findViewById(R.id.surfaceview);
		sView.invalidate();
		sView.refreshDrawableState();
		ViewGroup.LayoutParams lp = sView.getLayoutParams();
		lp.width = mDisplayMetrics.widthPixels;
		lp.height = mDisplayMetrics.heightPixels;
		sView.setLayoutParams(lp);
	}
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Logs whether any view consumed the touch and returns that result unchanged.
    	boolean isSperch = super.dispatchTouchEvent(ev);
    	Log.e("RoomMainActivity","dispatchTouchEvent="+isSperch);
    	return isSperch;
    }

	/**
    *  功能： 监听抽屉的状态  
     */
    public void ListenerDl(){
        // Keeps the drawer open and slide flags current for setHint and locks the drawer against
        // dragging.
        if( dl != null) {
            //锁住抽屉，使不可响应拖拽动作
            dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            dl.setDrawerListener(new DrawerLayout.DrawerListener() {
                /**
                 * onDrawerSlide, 表示抽屉当前位置与状态发生变化。
                 * 参数 1 为当前抽屉View;0 - 1表示抽屉关闭到完全打开状态
                 */
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    Log.i("Dldrawer", ""+slideOffset );
                    // Any slide marks the drawer as moving until it settles open or closed.
                    mDlIsDrawering = true;
                }
                /**
                 * onDrawerOpened, 表示抽屉状态为完全打开状态。
                 * 参数 1 为当前抽屉View
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    Log.i("Dldrawer", "抽屉被完全打开了！");
                    drawerView.setClickable(true);
                    // drawerView.setClickable(true) keeps taps on the open drawer from reaching
                    // the views behind it.
                    mDlIsOpen = true;
                    mDlIsDrawering = false;
                }
                /**
                 * onDrawerClosed, 表示抽屉状态为关闭状态。
                 * 参数 1 为当前抽屉View
                 */
                @Override
                public void onDrawerClosed(View drawerView) {
                    Log.i("Dldrawer", "抽屉被完全关闭了！");
                    mDlIsOpen = false;
                    mDlIsDrawering = false;
                }

                /**
                 * onDrawerStateChanged, 表示抽屉的移动状态发生变化
                 * state取值：	STATE_IDLE		抽屉处于闲置状态（静止状态，关闭或打开）
                 * 				STATE_DRAGGING	抽屉处于被拖拽的状态
                 * 				STATE_SETTLING	抽屉处于被收起的状态
                 */
                @Override
                public void onDrawerStateChanged(int state) {
                    Log.i("Dldrawer", "drawer的状态：" + state);
                }
            });
        };
    }
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Logs and returns the default result.
    	boolean isSperch = super.onTouchEvent(event);
    	Log.e("RoomMainActivity","onTouchEvent="+isSperch);
    	return isSperch;
    }
	@Override
	public Dialog onCreateDialog(int id) {
		// Every dialog id opens the file picker rooted at SDPATH + "scFile"; callback receives the
		// chosen path.
		return CreateDialog.createFileDialog(this,this,FileUtils.SDPATH +"scFile");
	}
	
	public void initEvent(){
		try{
			// The room teacher, an assistant and the teacher id all get the teacher layout.
			if(sharedPreferences.getString("globalId", "").equals(globalId) || isAssistant || sharedPreferences.getString("globalId", "").equals(teacherGlobalId)){
				studentsMainLayout.setVisibility(View.GONE);
				teacherMainLayout.setVisibility(View.VISIBLE);
			}
			
			startSk=(Button)findViewById(R.id.startSk);
			startSk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts class only while in preview; startClassroom clears isPreview, so
					// later taps do nothing.
					if (isPreview){
						startClassroom(true);
						openRoom();
					}
				}
			});


			layoutLeftTop.setOnTouchListener(new TeacherViewOnclick(null, null, this, mainSurfaceviewLayout));
			// Tapping outside the menu closes it and any open drawer.
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
					pop.dismiss();
					ll_popup.clearAnimation();
					dl.closeDrawers();
				}
			});
			
			parent1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
					giftpop.dismiss();
					giftll_popup.clearAnimation();
				}
			});
			
			lw.setOnClickListener(this);
			// Both the adapter and the spinner's own list hold lst, so openGiftWindow(Map) can add
			// recipients to it.
			ArrayAdapter adapter = new ArrayAdapter<CItem>(this,R.layout.xxdd_simple_spinner_item,lst);
			userSpinner.setAdapter(adapter);
			userSpinner.setList(lst);
			
			// Gift amount choices; the second field of each item is the amount, e.g. "10", and the
			// last two items share ID 4.
			lst1 = new ArrayList<CItem>();
			ListItem li = new ListItem();
			CItem cItem1 = li.new CItem(1,"1","(一点心意)");
			lst1.add(cItem1);
			CItem cItem2 = li.new CItem(2,"10","完美学");
			lst1.add(cItem2);
			CItem cItem3 = li.new CItem(3,"17","一起学");
			lst1.add(cItem3);
			CItem cItem4 = li.new CItem(4,"66","轻松学");
			lst1.add(cItem4);
			CItem cItem5 = li.new CItem(4,"178","一起吧");
			lst1.add(cItem5);

			ArrayAdapter adapter1 = new ArrayAdapter<CItem>(this,R.layout.xxdd_simple_spinner_item,lst1);
			numSpinner.setAdapter(adapter1);
			numSpinner.setList(lst1);
			numSpinner.setOnItemSelectedListener(new GiftViewOnclick(null,(RoomMainActivity)activityInstance));
			
			// The page spinner starts with the single page 1 until typeId 72 supplies a page
			// count.
			sharingSpinners = new ArrayList<Integer>();
			sharingSpinners.add(1);
			sharingAdapter = new ArrayAdapter<Integer>(this,R.layout.xxdd_simple_spinner_item,sharingSpinners);
			sharingSpinner.setAdapter(sharingAdapter);
			sharingSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					try{
						JSONObject object = new JSONObject();
						// Picking a spinner entry broadcasts a page turn (typeId 74): index 0
						// sends page 1, with a rect covering the whole view.
						object.put("curPage", Integer.valueOf(position + 1));
						object.put("typeId","74");
						object.put("sendUserId",Integer.parseInt(userId));
						object.put("rect", setRect(0,0,mSubImageView.viewWidth(),mSubImageView.viewHeight()));
						sendAllMsg(object.toString(), object.toString().length());
					}catch(Exception e){
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			sharingAnticlockwise.setOnClickListener(this);
			sharingClockwise.setOnClickListener(this);
			sharingShowModel.setOnClickListener(this);
			
			getResources().getDisplayMetrics();
			// Non-teachers see the request label and, during class, the hand-raise button.
			if(!isTeacher()){
				TextView gxText = (TextView)gxLayout.findViewById(R.id.gxTxt);
				gxText.setText("申请教具");
				if (statusCallback!= null && statusCallback.isStartClass()){
					roomHand.setVisibility(View.VISIBLE);
				}
			}
			gxLayout.setOnClickListener(sk);
			fxlayout.setOnClickListener(sk);
			tzgxLayout.setOnClickListener(sk);
			bzLayout.setOnClickListener(sk);
			roomHand.setOnClickListener(sk);
			gxsqLayout.setOnClickListener(sk);
			
			initVMJDraw();
			// mcu.userId holds this user's id, so only the room teacher keeps the plain board
			// label.
			if(!mcu.userId.equals(globalId)){
				TextView bzText = (TextView)bzLayout.findViewById(R.id.bzTxt);
				bzText.setText("申请板书");
			}
			tzbzLayout.setOnClickListener(sk);
			tzmybzLayout.setOnClickListener(sk);
			
			// Opens the drawer on the user list and clears its red dot.
			yhLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                	if(dl!=null){
                		if(mRedCiecleYh.getVisibility() == View.VISIBLE){
                			mRedCiecleYh.setVisibility(View.GONE);
                		}
                		pop.dismiss();
						ll_popup.clearAnimation();
						idDrawerRightYh.setVisibility(View.VISIBLE);
						idDrawerRightFbkj.setVisibility(View.GONE);
						idDrawerRightKj.setVisibility(View.GONE);
						rightLayout.setVisibility(View.GONE);
						dl.closeDrawers();
						dl.openDrawer(drawerChild);// 打开或关闭右侧菜单
					}
                }
            });
            
			//答疑通道
			final PayBtnOnclick pb = new PayBtnOnclick(this);
			dyLayout.setOnClickListener(new OnClickListener() {
		            
		        @Override
		        public void onClick(View arg0) {
					// A roleId outside "0" to "3" (or null) opens payment instead of Q&A, unless
					// the stored roleName is the patrol role.
					if( ((roleId == null) ||
							( !roleId.equals("1") && !roleId.equals("2") && !roleId.equals("3") && !roleId.equals("0") ))
							&&  !(sharedPreferences.getString("roleName", "").equals("巡管"))){
						ToastUtils.getToastUtils().showToast(activityInstance, "答疑区功能需要购买后才能解锁");
						pb.pay();
					}else{
						if(dl!=null){ 
							if(mRedCiecleDy.getVisibility() == View.VISIBLE){
								mRedCiecleDy.setVisibility(View.GONE);
							}
							 	pop.dismiss();
							 	ll_popup.clearAnimation();
							 	rightLayout.setVisibility(View.VISIBLE);
							 	idDrawerRightKj.setVisibility(View.GONE);
	                			idDrawerRightFbkj.setVisibility(View.GONE);
	                			idDrawerRightYh.setVisibility(View.GONE);
								dl.closeDrawers();
								dl.openDrawer(drawerChild);// 打开或关闭右侧菜单
								// Decoding is paused while the chat drawer is open; back() turns
								// it on again.
								MediaControlUnit.isDecoder = false;
								// History is loaded only on the first opening of Q&A.
								if(fastFlag){
									fastFlag = false;
									getChatDate();
								}
							}
						}
					}
				});

			// When opened from the courseware screen ("openSource" of "kj"), the courseware drawer
			// opens immediately.
			Bundle bundle1=getIntent().getExtras();
			String kj=bundle1.getString("openSource");
			if ("kj".equals(kj) && dl!=null) {
				pop.dismiss();
				ll_popup.clearAnimation();
				idDrawerRightKj.setVisibility(View.VISIBLE);
				idDrawerRightFbkj.setVisibility(View.GONE);
				idDrawerRightYh.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				dl.closeDrawers();
				dl.openDrawer(drawerChild);// 打开或关闭右侧菜单
			}
			kjLayout.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
						pop.dismiss();
						ll_popup.clearAnimation();
						// During class the courseware list is refused; otherwise the screen closes
						// with result code 119, the room id and a teacher flag so the caller can
						// show courseware.
						if (sk != null && sk.isSk()){
							ToastUtils.getToastUtils().showToast(activityInstance, "上课时不可以看课件，请在下课后观看学习");
						}else{
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("roomId", roomId);
							try {
								boolean isTeacher = userId.equals(globalId);
								bundle.putBoolean("isTeacher",isTeacher);
							}catch (Exception e){

							}
							intent.putExtras(bundle);
							RoomMainActivity.this.setResult(119,intent);
							RoomMainActivity.this.finish();
						}
		            }
		        });
			
			findViewById(R.id.selectFile).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showDialog(0);
				}
			});
			
	        // The check box switches between the teacher-only chat and the full chat.
	        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            if (isChecked) {
	              RoomMainActivity.this.findViewById(R.id.teacher_chat_swipe_layout).setVisibility(View.VISIBLE);
	              RoomMainActivity.this.findViewById(R.id.all_chat_swipe_layout).setVisibility(View.GONE);
	            } else {
	              RoomMainActivity.this.findViewById(R.id.teacher_chat_swipe_layout).setVisibility(View.GONE);
	              RoomMainActivity.this.findViewById(R.id.all_chat_swipe_layout).setVisibility(View.VISIBLE);
	            }
	          }
	        });
			//用户列表批量操作功能
			final UserListBatchOnclick ulb = new UserListBatchOnclick(this);
			// One UserListBatchOnclick handles the select-all box and every batch button.
			mYhAllSelect.setOnCheckedChangeListener(ulb);
			mYhSxt.setOnClickListener(ulb);
			mYhSxtG.setOnClickListener(ulb);
			mYhMkf.setOnClickListener(ulb);
			mYhMkfG.setOnClickListener(ulb);
			mYhjy.setOnClickListener(ulb);
			mYhhffy.setOnClickListener(ulb);
		}catch (Exception e){
			// Any failure while wiring, e.g. an unbound view, stops the remaining wiring and is
			// only logged.
			Log.e("RoomMain-initEvent", ""+e.getMessage());
		}
	}

	/**
	 * Opens the room on the server from a background thread; the result is not checked here.
	 */
	protected void openRoom() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RoomData.openRoom(roomId,sharedPreferences.getString("globalId", ""),RoomMainActivity.this);
			}

		}).start();
	}

	public void initVMJDraw(){
		ar = AnnotationRoom.getAnnotationRoom(roomId, sharedPreferences.getString("globalId", ""),sk,annotationPort,globalId);
	}
	
	/**
	 * Looks the fragment up by container id. When none is there yet, showing adds
	 * mBlackboardWritingFragment to the board container; hiding a missing fragment does nothing.
	 */
	public void showHideFragment(int fragmentId,boolean isShow){
		Log.e("RoomMainActivity", "showHideFragment="+isShow);
		Fragment fragment = fragmentManager.findFragmentById(fragmentId);
		// Show and hide only commit when the state actually changes, and each change also updates
		// the sharer name bar.
		if ( fragment == null) {
			if(isShow == true){
				replace(R.id.black_board_writing, mBlackboardWritingFragment);
				showOrHidesharingNameLayout(View.VISIBLE);
			}
		} else {
			if(isShow == true){
				if(fragment.isHidden())
				{
					fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
					showOrHidesharingNameLayout(View.VISIBLE);
				}
			}else{
				if(!fragment.isHidden())
				{
					fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
					showOrHidesharingNameLayout(View.GONE);
				}
			}
			
		}
	}

	/**
	 * Preselects the teacher as recipient; with several teacher rows the last one wins, and with
	 * none an empty name is passed.
	 */
	public void openGiftWindow(){
		pop.dismiss();
		ll_popup.clearAnimation();
		String id = "";
		for(Map<String, String> m:yhList){
			if("老师".equals(m.get("roleName"))){
				id = m.get("userName");
			}
		}
		userSpinner.setListViewselection(id);
    	giftll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
    	giftpop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Adds the chosen user to the recipient list unless they are already there by id or they are
	 * this user, then selects them by name.
	 */
	public void openGiftWindow(Map<String,String> m) {
		try{
			String id = m.get("globalId");
			String name = m.get("userName");
			boolean flag = true;
			for(CItem mi:lst ){
				if(mi.getID() == Integer.parseInt(id)){
					flag = false;
					break;
				}
			}
			
			if(flag){
				ListItem li = new ListItem();
				CItem c = li.new CItem(Integer.parseInt(id), name, null);
				if(!(m.get("globalId").equals(sharedPreferences.getString("globalId", "")))){
					lst.add(c);
				}
			}
			userSpinner.setListViewselection(m.get("userName"));
		}catch(Exception e){
			e.getMessage();
		}
		// The popups open even if building the recipient failed, because the catch above only
		// swallows the error.
		pop.dismiss();
		ll_popup.clearAnimation();
    	giftll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
    	giftpop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

    public void initView()
    {
        // Binds every view and builds both popups and the chat adapters; nearly all other methods
        // assume it has run.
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
                // The bottom bar consumes every touch so it does not reach the video views below
                // it.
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
                // Beyond 40 characters a warning toast is shown; the text itself is not cut.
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
        // The drawer listener is installed before the drawer is opened and closed below.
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
        // Opening and then immediately closing the drawer leaves it closed.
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
        kjLv = (ListView)idDrawerRightKj.findViewById(R.id.kjLv);
        roomPmLayout = (LinearLayout)findViewById(R.id.roomPmLayout);
        roomJsLayout = (LinearLayout)findViewById(R.id.roomJsLayout);
        roomMkfLayout = (LinearLayout)findViewById(R.id.roomMkfLayout);
        roomYhLayout = (LinearLayout)findViewById(R.id.roomYhLayout);
        pmLv = (ListView)findViewById(R.id.pmLv);
        roomLayout = (RelativeLayout)findViewById(R.id.roomLayout);
        View view = getLayoutInflater().inflate(R.layout.xxdd_room_item_popupwindows, null);
        ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
        pop = new PopupWindow(this);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background lets the outside-touch setting below dismiss the popup.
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
        // Tapping the announcement opens the list dialog only when at least one announcement
        // exists.
        mClassAnnouncement = (TextView)view.findViewById(R.id.class_announcement_text);
        mClassAnnouncement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (RoomMainActivity.this.noticeList.size() > 0)
                {
                    new ClassAnnouncementDialogFragment().show(RoomMainActivity.this.getFragmentManager(), "classAnnouncement");
                    RoomMainActivity.this.pop.dismiss();
                    RoomMainActivity.this.ll_popup.clearAnimation();
                }
            }
        });
        // Leaving asks for confirmation first; OK calls finish, which runs onfinish.
        mRoomMainExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        // Stopping class also asks first; OK calls stopClass, which only acts for the room teacher
        // during class.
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
        // Only the teacher sees the share-request entry; resetGxsqLayout updates it later.
        if (!isTeacher())
        {
            gxsqLayout.setVisibility(View.GONE);
        }
        roomHand = (LinearLayout)view.findViewById(R.id.roomHand);
        // initMenu needs sharedPreferences and roomId, both set by now.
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
        // Shows the balance from preferences; an empty string when it was never stored.
        haveMoney.setText("\u4f59\u989d\uff1a" + sharedPreferences.getString("money", ""));
        ((TextView)findViewById(R.id.curr_ye)).setText(sharedPreferences.getString("money", ""));
        // The avatar loads from the upload server with a cache file under SDPATH + "files/".
        if (activityInstance != null)
        {
            ImageLoader.getBitmap(activityInstance.getString(R.string.uds_ip) + "/upload/" + sharedPreferences.getString("imagePath", ""),
                    (ImageView)findViewById(R.id.curr_tx), FileUtils.SDPATH + "files/" + sharedPreferences.getString("imagePath", ""));
        }
        giftll_popup = (LinearLayout)view1.findViewById(R.id.ll_popup);
        giftpop = new PopupWindow(this);
        giftpop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        giftpop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        giftpop.setBackgroundDrawable(new BitmapDrawable());
        giftpop.setFocusable(true);
        giftpop.setOutsideTouchable(true);
        giftpop.setContentView(view1);
        parent = (RelativeLayout)view.findViewById(R.id.parent);
        parent1 = (RelativeLayout)view1.findViewById(R.id.parent);
        lw = (ImageView)view.findViewById(R.id.lw);
        mRoomStatusSet = (ImageView)view.findViewById(R.id.room_status_set);
        // Hidden by default; typeId 53 keeps it hidden when this user loses assistant rights.
        mRoomStatusSet.setVisibility(View.GONE);
        mRoomStatusSet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentTransaction transaction = RoomMainActivity.this.getFragmentManager().beginTransaction();
                // Removes an earlier status dialog tagged "dialogFragment" in the same transaction
                // that shows the new one, so only one is open.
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
                // The toast appears only when both mobile and Wi-Fi info exist and neither is
                // connected; a device without mobile info gets no toast.
                if (mobileInfo != null && wifiInfo != null && !mobileInfo.isConnected() && !wifiInfo.isConnected())
                {
                    ToastUtils.getToastUtils().showToast(RoomMainActivity.this.activityInstance,
                            "\u60a8\u5df2\u65ad\u5f00Wifi\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5Wifi\u7f51\u7edc\u540e\u91cd\u65b0\u8fdb\u5165\u8bfe\u5802");
                }
            }
        };
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        teacherSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mlistview = (ListView)findViewById(R.id.allDataListView);
        teacherListview = (ListView)findViewById(R.id.teacherDataListView);
        button = (AudioRecordButton)findViewById(R.id.recordButton);
        // Each chat adapter gets this user's id from preferences.
        mAdapter = new RecorderAdapter(this, mDatas, sharedPreferences.getString("globalId", ""));
        mlistview.setAdapter(mAdapter);
        teacherAdapter = new RecorderAdapter(this, teacherDatas, sharedPreferences.getString("globalId", ""));
        teacherListview.setAdapter(teacherAdapter);
    }

	public void resetGxsqLayout(){
		// Outside class, the stop-share and stop-board rows are hidden and the tags on both labels
		// are cleared.
		if(!statusCallback.isStartClass()){
			if(tzgxLayout.getVisibility()==View.VISIBLE){
				tzgxLayout.setVisibility(View.GONE);
			}
			if(tzbzLayout.getVisibility()==View.VISIBLE){
				tzbzLayout.setVisibility(View.GONE);
			}
			if(tzmybzLayout.getVisibility()==View.VISIBLE){
				tzmybzLayout.setVisibility(View.GONE);
			}
			((TextView)bzLayout.findViewById(R.id.bzTxt)).setTag(null);
			((TextView)gxLayout.findViewById(R.id.gxTxt)).setTag(null);
		}
		// Non-teachers see request labels and no request entry; the teacher sees the tool and
		// board labels and the entry.
		if(!isTeacher()){//非主讲
			if(gxsqLayout.getVisibility()==View.VISIBLE){
				gxsqLayout.setVisibility(View.GONE);
			}
			((TextView)bzLayout.findViewById(R.id.bzTxt)).setText("申请板书");
			((TextView)gxLayout.findViewById(R.id.gxTxt)).setText("申请教具");
		}else {//主讲
				if(gxsqLayout.getVisibility()==View.GONE){
					gxsqLayout.setVisibility(View.VISIBLE);
				}
				((TextView)bzLayout.findViewById(R.id.bzTxt)).setText("板书");
				((TextView)gxLayout.findViewById(R.id.gxTxt)).setText("教学工具");
		}
	}

	private void stopClass() {
		// Does nothing unless class is running and this user is the room teacher.
		if(statusCallback.isStartClass()){
			if(globalId.equals(userId)){//主讲
				yh_all_LinearLayout.setVisibility(View.GONE);
				// The attending teacher goes back to the room teacher before the camera is closed,
				// so isTeacher answers for the room teacher during the rest of the teardown.
				statusCallback.setmNowAttendClassTeacher(teacherGlobalId);
				startOrStopCamera(1, false);
				showOrHideLayout(0, true);
				// The server is told before local state changes; the heartbeat messages for the
				// room are removed right after.
				statusControl.stopClass(Long.valueOf(userId));
				HeartbeatController.getInstence().removeMsgForRoom();
				statusCallback.setStartClass(false);
				mcu.CloseAllMedia();
				mcu.clearApplist();
				if(shc!=null){
					shc.stopClass();
				}
				// The shared camera callback is reset and shc dropped, so the next start builds a
				// fresh one.
				SurfaceHolderCallback.resetShc();
				shc=null;
				// Back to preview, which lets the start button work again.
				isPreview=true;
				sk.setStartShare(true);
			}
		}
	}

	/**
	 * 初始化聊天历史记录---主讲
	 * 初始化聊天历史----听课
	 */
	private void getChatDate() {
		try {
			// The visible chat is cleared before history arrives.
			mDatas.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Two requests run on the io scheduler and finish on the main thread: all chat (null
			// user) and teacher chat (globalId), each page 0 of 10 rows.
			Disposable disposable = Flowable.create(new FlowableOnSubscribe<String>() {

						@Override
						public void subscribe(FlowableEmitter<String> emitter) throws Exception {
							emitter.onNext(chatRoom.getChatRoomHistory(null, roomId, 0,10,activityInstance));
							emitter.onComplete();
						}
					}, BackpressureStrategy.BUFFER)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
						public void accept(String str) throws Exception {
							JSONObject json=null;
							// The result only arms pull-to-refresh with the first page; rows are
							// not added here. A null result leaves the full-chat refresh listener
							// unset.
							if (str != null) {
								json = new JSONObject(str);
								swipeRefreshLayout.setOnRefreshListener(new RefreshListener(activityInstance, mlistview, json, roomId, swipeRefreshLayout,null));

							}
						}
					});
			mComposite.add(disposable);

			disposable = Flowable.create(new FlowableOnSubscribe<String>() {

				@Override
				public void subscribe(FlowableEmitter<String> emitter) throws Exception {
					emitter.onNext(chatRoom.getChatRoomHistory(
							Integer.valueOf(globalId), roomId, 0,10,activityInstance));
					emitter.onComplete();
				}
			}, BackpressureStrategy.BUFFER)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {

						public void accept(String str) throws Exception {
							// The teacher refresh listener is installed even for a null result,
							// with json null.
							JSONObject json=null;
							if (str!=null) {
								json = new JSONObject(str);
							}
							// 听课登录时初始化数据，获得群聊的聊天记录
							teacherSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(activityInstance, teacherListview, json, roomId, teacherSwipeRefreshLayout,Integer.valueOf(globalId)));

						}
					});
			mComposite.add(disposable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 录音完成后生成语音消息并加入聊天列表
	 */
	public void onFinished(float seconds, String filePath) {
		// Muted users get a toast and no message.
		if (sendMsgFlag) {
			RecorderMessage message = new RecorderMessage();
			message.img = sharedPreferences.getString("imagePath", "");
			message.nick = sharedPreferences.getString("nickName", "");
			message.roleId = roleId;
			message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			message.userId = sharedPreferences.getString("globalId", "");
			// The local voice row uses the recording's base name with ".sc", e.g. "/x/rec1.amr"
			// becomes "rec1.sc"; the file itself is not renamed here.
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			message.path = fileName.substring(0, fileName.lastIndexOf(".")) + ".sc";
			message.roomId = roomId;
			message.flag = "1";
			message.sendTime = (int) seconds;
			mDatas.add(message);
			mAdapter.notifyDataSetChanged();
			mlistview.setSelection(mDatas.size() - 1);
			// Mirrored into the teacher list only when this user is the room teacher.
			if (globalId.equals(sharedPreferences.getString("globalId", ""))) {
				teacherDatas.add(message);
				teacherAdapter.notifyDataSetChanged();
				teacherListview.setSelection(teacherDatas.size() - 1);
			}
		} else {
			ToastUtils.getToastUtils().showToast(activityInstance, "您已被禁止发言");
		}
	}

	@Override
	public void onDestroy() {
		// Activity teardown; most cleanup runs in onfinish through finish().
		super.onDestroy();
		HeartbeatController.getInstence().onDestroy();
		// Unregisters only if still registered, because onfinish may have done it already.
		if (connectionReceiver != null && connectionReceiverFlag) {
			unregisterReceiver(connectionReceiver);
			connectionReceiverFlag = false;
		}
		if (pop != null) {
			if(pop.isShowing()){
				pop.dismiss();
			}
		}
		if(giftpop!=null){
			if(giftpop.isShowing()){
				giftpop.dismiss();
			}
		}
	}

	/**
	 * Runs from finish() before super.finish(); exit and exitRoom come first so sockets close and
	 * the server hears of the exit before the media unit is destroyed.
	 */
	public void onfinish() {
		danmuInfoFlag = false;
		// Clears the vibration timer so nothing fires after the screen closes.
		delayedH.removeCallbacksAndMessages(null);
		exit();
		exitRoom();
		HeartbeatController.getInstence().onDestroy();
		if(mSubImageView!=null){
			mSubImageView.onDestory(true);
		}
		if (getMedal != null)
			getMedal.onDestory();
		if (mCustomShareListener != null)
			mCustomShareListener.onDestroy();
		// 注销屏幕
		try {
			if (slc != null) {
				slc.unregisterListener();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (connectionReceiver != null && connectionReceiverFlag) {
				unregisterReceiver(connectionReceiver);
				connectionReceiverFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 注销耳机广播
			if (mHeadsetReceiver != null) {
				unregisterReceiver(mHeadsetReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears RoomData's static send flag.
		RoomData.sendFlag = false;
		if (pop != null) {
			pop.dismiss();
		}
		if(giftpop!=null){
			giftpop.dismiss();
		}
		if (statusCallback != null)
			statusCallback.destroy();
			if (roomMainPublicOnclick != null) {
				roomMainPublicOnclick.onDestroy();
			}
			if(onclick!=null){
				onclick.onDestroy();
			}
		// From here on activityInstance is null, so later toasts in this screen get a null
		// Context.
		activityInstance = null;
		if (mcu != null) {
			mcu.colseRenderer();
			// isNotDeletPdu picks destroy2 instead of destroy; both are followed by onDestroy.
			if(!isNotDeletPdu){
				mcu.destroy();
			}else{
				mcu.destroy2();
			}
			mcu.onDestroy();


			mcuIsLive = false;
			// Static, so another instance's unit is dropped as well.
			mcu=null;
		}
		if(sk!=null)
		sk.onDestory();
		// A stored intent from startIntent reopens the room by starting this activity again.
		if (mIntent != null) {
			mIntent.setClass(PublicApplication.getApplicationInstens(), RoomMainActivity.class);
			startActivity(mIntent);
		}

		if(downController!=null)
			downController.onDestroy();
		if (imageHelper != null) {
			imageHelper.onDestroy();
		}
		// Clears PublicWay.cls only if it still points to an instance of this screen.
		if (PublicWay.cls instanceof RoomMainActivity) {
			PublicWay.cls = null;
		}
	}

	/**
	 * 板书层可见且为主讲时发送102消息
	 */
	public void checkIsCloseMark() {
		// Sends "close board" (typeId 102, content 0) when the stop-board row is visible and this
		// user is the teacher.
		if (tzbzLayout != null && mcu != null) {
			if(tzbzLayout.getVisibility()==View.VISIBLE){
				if(isTeacher()){
					format103And102(102, 0);
				}
			}
		}
	}

	/**
	 * 公共退出时的方法
	 */
	public void exit() {
		// Unregisters from both controllers and resets the shared camera callback before tearing
		// down chat.
		Controller.peekInstance().unregisterRoomMainController(this);
		HeartbeatController.getInstence().removeNotifyTarget(this);
		SurfaceHolderCallback.resetShc();
		// Cancels pending chat-history requests.
		mComposite.clear();

		// Caches and lists are only cleared when the media unit still exists, so a second exit
		// after onfinish does nothing here.
		if(mcu!=null){
			// 清除缓存
			if(mAdapter!=null){
				mAdapter.clearCache();
			}
			if(teacherAdapter!=null){
				((RecorderAdapter)teacherAdapter).clearCache();
			}

			if (lst1 != null) {
				lst1.clear();
			}
			if(lst!=null){
				lst.clear();
			}
			if (yhList != null) {
				yhList.clear();
			}
			if (mDatas != null) {
				mDatas.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			if (teacherDatas != null) {
				teacherDatas.clear();
				if(teacherAdapter!=null)
				teacherAdapter.notifyDataSetChanged();
			}

			// Must run before the annotation and chat teardown below, because it still sends a
			// message.
			checkIsCloseMark();

			// 停止白板层
			if(ar!=null){
				ar.destory();
			}

			// 停止聊天室
			if(chatRoom!=null){
				chatRoom.closeSocket();

			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press asks for confirmation; OK posts code 1, which finishes the screen,
		// and repeats of a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 自定义dialog
			final AlertDialog dlg = new AlertDialog.Builder(this).show();
			dlg.setCancelable(false);
			final Window window = dlg.getWindow();
			window.setContentView(R.layout.xxdd_shrew_dialog);
			((TextView) window.findViewById(R.id.title)).setText("确定不看了？");
			window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
					Message message =Message.obtain();
					message.what=1;
					UIHandler.sendMessage(message);
				}
			});
			window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss(); // 当点击了“取消按钮”时执行 dismiss（）函数，将该对话框关闭
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 调整音量
	 * 
	 * @param flag true为增大，false为减小
	 */
	private void changVolume(boolean flag) {
		// Moves the music stream one step and keeps it within 0..max, e.g. max 15 and current 15
		// stays at 15 when raising.
		int cur = aud.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = aud.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (flag) {

			if (max > cur) {
				cur = cur + 1;
			}
		} else {
			if (cur > 0) {
				cur = cur - 1;
			}
		}
		aud.setStreamVolume(AudioManager.STREAM_MUSIC, cur, 0);
	}

	@Override
	public void finish() {

		// onfinish must run before super.finish(); every finish call on this screen tears the room
		// down first.
		onfinish();
		super.finish();
	}

	public void back(View v) {
			// Closes the drawer and turns decoding back on, which opening Q&A turned off.
			dl.closeDrawers();
			MediaControlUnit.isDecoder = true;
	}
	public void backKj(View v){
			closeKjLayout();
	}

	public void closeKjLayout(){
		dl.closeDrawers();
	}
	public void backfbKj(View v){
		dl.closeDrawers();
	}

	/**
	 * 更改打开的窗口
	 * 
	 * @param v
	 */
	public void userOptionChange(View v) {
		// Switches the user-panel tab: resetView greys every tab, then the tapped tab is
		// highlighted and its list shown. The batch bar shows only to the teacher on the user tab.
		switch (v.getId()) {
			case  R.id.roomYhLayout:
				resetView();

				roomYhLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomYhLayout.findViewById(R.id.roomYhImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_yh1));
				roomYhTxt.setTextColor(getResources().getColor(R.color.btn2));
				yhLv.setVisibility(View.VISIBLE);
				if(isTeacher()){
					findViewById(R.id.yh_all).setVisibility(View.VISIBLE);
				}
				break;
			case  R.id.roomPmLayout:
				resetView();
				roomPmLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomPmLayout.findViewById(R.id.roomPmImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_pm1));
				((TextView)roomPmLayout.findViewById(R.id.roomPmTxt)).setTextColor(getResources().getColor(R.color.btn2));
				pmLv.setVisibility(View.VISIBLE);
				break;
			case  R.id.roomJsLayout:
				resetView();
				roomJsLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomJsLayout.findViewById(R.id.roomJsImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_js1));
				roomJsTxt.setTextColor(getResources().getColor(R.color.btn2));
				jsLv.setVisibility(View.VISIBLE);
				break;
			case  R.id.roomMkfLayout:
				resetView();
				roomMkfLayout.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)roomMkfLayout.findViewById(R.id.roomMkfImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_mkf1));
				roomMkfTxt.setTextColor(getResources().getColor(R.color.btn2));
				mkfLv.setVisibility(View.VISIBLE);
				break;
			case  R.id.addGift:
				openGiftWindow();
				break;
		}
	}
	@SuppressLint("NewApi")
	public void resetView(){
		// Resets all four tabs to the unselected look and hides every list and the batch bar.
		roomYhLayout.setBackground(getResources().getDrawable(R.drawable.boder16));
		roomPmLayout.setBackground(getResources().getDrawable(R.drawable.boder17));
		roomJsLayout.setBackground(getResources().getDrawable(R.drawable.boder17));
		roomMkfLayout.setBackground(getResources().getDrawable(R.drawable.boder17));
		((ImageView)roomYhLayout.findViewById(R.id.roomYhImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_yh));
		((ImageView)roomPmLayout.findViewById(R.id.roomPmImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_pm));
		((ImageView)roomJsLayout.findViewById(R.id.roomJsImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_js));
		((ImageView)roomMkfLayout.findViewById(R.id.roomMkfImg)).setImageDrawable(getResources().getDrawable(R.drawable.room_mkf));
		roomYhTxt.setTextColor(getResources().getColor(R.color.white));
		((TextView)roomPmLayout.findViewById(R.id.roomPmTxt)).setTextColor(getResources().getColor(R.color.white));
		roomJsTxt.setTextColor(getResources().getColor(R.color.white));
		roomMkfTxt.setTextColor(getResources().getColor(R.color.white));

		yhLv.setVisibility(View.GONE);
		mkfLv.setVisibility(View.GONE);
		jsLv.setVisibility(View.GONE);
		pmLv.setVisibility(View.GONE);
		findViewById(R.id.yh_all).setVisibility(View.GONE);
	}

        public void initMenu(final View view) {
        try {
            // Marks the room as followed when a follow record exists; the label's tag "1" is the
            // followed state used by the click handler.
            if(AssociatedData.selectRoomAssociatedByIds(this, sharedPreferences.getString("globalId", "") , roomId)!=null){
                ((ImageView)view.findViewById(R.id.gz)).setImageResource(R.drawable.gz1);
                ((TextView)view.findViewById(R.id.gzTxt)).setText("已关注");
                ((TextView)view.findViewById(R.id.gzTxt)).setTag("1");
            }

            view.findViewById(R.id.gzRoom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null tag follows the room, a "1" tag unfollows; the icon, label and tag
                    // change only when the server returns a null or 0 code.
                    if (((TextView)view.findViewById(R.id.gzTxt)).getTag() == null) {
                        AssociatedData.addRoomAssociated(sharedPreferences.getString("globalId", "") ,roomId, new CallBack<JsonElement>() {
                            @Override
                            public void onCallBack(JsonElement jsonElement) {
                                if(jsonElement!=null){
                                    try {
                                        JSONObject jo = new JSONObject(jsonElement.toString());
                                        if(jo.isNull("code") ||  jo.getInt("code") == 0 ){
                                            if(jo!=null){
                                                ((ImageView)view.findViewById(R.id.gz)).setImageResource(R.drawable.gz1);
                                                ((TextView)view.findViewById(R.id.gzTxt)).setText("已关注");
                                                ((TextView)view.findViewById(R.id.gzTxt)).setTag("1");
                                                ToastUtils.getToastUtils().showToast(activityInstance, "关注成功");
                                            }else{
                                                ToastUtils.getToastUtils().showToast(activityInstance, "关注失败");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }else{
                        AssociatedData.deleteRoomAssociated(sharedPreferences.getString("globalId", ""), roomId, new CallBack<JsonElement>() {
                            @Override
                            public void onCallBack(JsonElement jsonElement) {
                                if(jsonElement!=null){
                                    try {
                                        JSONObject jo = new JSONObject(jsonElement.toString());
                                        if(jo.isNull("code") ||  jo.getInt("code") == 0 ){
                                            if(jo!=null){
                                                ((ImageView)view.findViewById(R.id.gz)).setImageResource(R.drawable.gz);
                                                ((TextView)view.findViewById(R.id.gzTxt)).setText("关注");
                                                ((TextView)view.findViewById(R.id.gzTxt)).setTag(null);
                                                ToastUtils.getToastUtils().showToast(activityInstance, "已取消关注");
                                            }else{
                                                ToastUtils.getToastUtils().showToast(activityInstance, "取消关注失败");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }
                    // The menu closes right away, before the server answers.
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
        } catch (Exception e) {
            Log.e("eee",e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks arrive before initUI has created onclick, so they show a wait toast instead.
        if (onclick != null) {
            onclick.onClick(v);
        } else {
            Toast.makeText(this, "界面正在初始化，请稍等！！！", Toast.LENGTH_SHORT).show();
        }
    }

    public void cz(View v) {
        // Asks before leaving for recharge; OK posts code 5.
        final AlertDialog dlg = new AlertDialog.Builder(activityInstance)
                .show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,xxdd_shrew_dialog.xml文件中定义view内容
        window.setContentView(R.layout.xxdd_shrew_dialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText("确定离开本页，前往充值？");
        // 为确认按钮添加事件,交给UIHandler处理
        window.findViewById(R.id.btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        UIHandler.sendMessage(msg);
                    }
                });
        // 关闭alert对话框
        window.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imagereturnIntent) {

        // Request codes 10103 and 10104 belong to the share library and are passed on to it.
        if (requestCode == 10103 || requestCode == 10104) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, imagereturnIntent);
            return;
        }

        // imagereturnIntent must not be null when the result is OK.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = imagereturnIntent.getData();
            // Request 1 copies the picked image into this user's folder as <milliseconds>.jpg and
            // sends it as a chat image.
            if (requestCode == 1 && mcu != null) {
                String str = String.valueOf(System.currentTimeMillis());
                FileUtils.copyFile(new File(selectedImage.getPath()), new File(FileUtils.SDPATH + mcu.userId + "/" + str + ".jpg"));
                sendImgMsg(str + ".jpg");
            } else if (sk != null) {
                sk.sendGXImg(selectedImage.getPath());
            }
        } else if (resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE) {
            // Album results carry several paths; see accpetChoessPic.
            accpetChoessPic(imagereturnIntent);
        } else if (shc != null) {
            // Any other result restarts the camera.
            shc.runFlag = true;
            shc.startcamera();
        }
    }

    private void accpetChoessPic(Intent reintent) {
        // Each picked path is copied into this user's folder, named as in imgHandler, then sent as
        // a chat image.
        List<String> imgArr = reintent.getExtras().getStringArrayList("imagepath");
        for (String uri : imgArr) {
            String fileName = uri.substring(uri.lastIndexOf("/") + 1);
            File fileSave = new File(FileUtils.SDPATH + sharedPreferences.getString("globalId", "") + "/" + fileName);
            File fromFile = new File(uri);
            // A new copy gets a 14-digit stamp plus "android" and the original extension.
            if (!fileSave.exists()) {
                File fileDir = new File(FileUtils.SDPATH + sharedPreferences.getString("globalId", ""));
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                fileName = sdf.format(new Date()) + "android" + fileSave.getName().substring(fileSave.getName().lastIndexOf("."));
                fileSave = new File(FileUtils.SDPATH + sharedPreferences.getString("globalId", "") + "/" + fileName);
                try {
                    fileSave.createNewFile();
                    FileUtils.copyFile(fromFile, fileSave);
                } catch (IOException e) {
                    Log.e("RoomMainActivity-1954", e.getMessage());
                    e.printStackTrace();
                }
            }
            // When a file of the same name exists with a different size, that file is renamed with
            // stampedName and the new name is sent.
            if (fileSave.exists()) {
                if (fileSave.length() != fromFile.length()) {
                    File renamed = new File(fileSave.getParentFile(), stampedName(fileSave.getName()));
                    if (fileSave.renameTo(renamed)) {
                        fileName = renamed.getName();
                    }
                }
                sendImgMsg(fileName);
            }
        }
    }

    public void sharedSwitch() {

        // Shows the share view and closes an open board (typeId 103, content 10) before anything
        // else.
        if (mSubImageView.getVisibility() == View.GONE) {
            mSubImageView.setVisibility(View.VISIBLE);
        }
        if (!getmBlackboardWritingFragment().isHidden()) {
            format103And102(103, 10);
        }
        // Non-teachers stop here; the rest switches the teacher's camera into the sharing layout.
        if (!isTeacher()) {
            return;
        }

        tzgxLayout.setVisibility(View.GONE);
        // Announces the share with a typeId 64 chat message.
        ChatRoom.sendChatMsg(sharedPreferences, "64", "", roomId, null,
                null, null, null, roleId);
        SurfaceView parentSurfaceView = this.parentSurfaceView;
        // Nothing more happens while the static camera flag is off.
        if (!SurfaceHolderCallback.isOpenCamera) {
            return;
        }
        // Outside audio mode the main view is hidden while the camera is set up, then shown again
        // below.
        if (!mAudioModel) {
            parentSurfaceView.setVisibility(View.GONE);
            parentSurfaceView.setBackgroundResource(0);
            layoutRightTopOne.setBackgroundResource(0);
        } else {
            parentSurfaceView.setBackgroundResource(R.drawable.c9);
        }
        UiVideoData uiVideoData = new UiVideoData();
        uiVideoData._mediatype = MediaType.COMMON_VIDEO;
        uiVideoData._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));
        parentSurfaceView.setTag("0");
        // A new camera callback is only built when none exists or it has no camera.
        if (shc == null || shc.getCamera() == null) {

            shc = SurfaceHolderCallback.getSurfaceHolderCallback(parentSurfaceView, false, uiVideoData, mcu);
            shc.startcamera();
        }
        if (!mAudioModel) {
            if (surFraMap != null) {
                UserOprationFragment uof = surFraMap.get(parentSurfaceView);
                if (uof != null) {
                    uof.queryUsername(userId, true);
                    uof.showAll();
                }
            }
            parentSurfaceView.setZOrderMediaOverlay(true);
            parentSurfaceView.setVisibility(View.VISIBLE);
        }
        // Lets the media unit send from now on.
        mcu.sendFlag = true;
    }

    public void sendImgMsg(String fileName) {
        // Adds this user's image row locally with the file path SDPATH + own id + "/" + name; it
        // does not upload or broadcast the file.
        ImgMessage mb = new ImgMessage();
        mb.img = sharedPreferences.getString("imagePath", "");
        mb.nick = sharedPreferences.getString("nickName", "");
        mb.roleId = this.roleId;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mb.time = formatter.format(new Date());
        mb.userId = sharedPreferences.getString("globalId", "");
        mb.url = FileUtils.SDPATH + sharedPreferences.getString("globalId", "") + "/" + fileName;
        mb.roomId = this.roomId;
        mb.flag = "1";
        mDatas.add(mb);
        mAdapter.notifyDataSetChanged();
        mlistview.setSelection(mDatas.size() - 1);
        // Mirrored into the teacher list only when this user is the room teacher.
        if (globalId.equals(sharedPreferences.getString("globalId", ""))) {
            teacherDatas.add(mb);
            teacherAdapter.notifyDataSetChanged();
            teacherListview.setSelection(teacherDatas.size() - 1);
        }
    }

    public void setHint(int id) {
        // The Q&A dot is shown when the drawer is closed and not sliding, or open on another
        // panel; the user-list dot uses the same rule with the user panel.
        if (id == R.id.dyLayout) {
            if ((!mDlIsOpen && mRedCiecleDy.getVisibility() == View.GONE && !mDlIsDrawering)
                    || (mDlIsOpen
                    && rightLayout.getVisibility() == View.GONE && mRedCiecleDy.getVisibility() == View.GONE)
                    ) {
                mRedCiecleDy.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.yhLayout) {
            if ((!mDlIsOpen && mRedCiecleYh.getVisibility() == View.GONE && !mDlIsDrawering)
                    || (mDlIsOpen && idDrawerRightYh.getVisibility() == View.GONE && mRedCiecleYh.getVisibility() == View.GONE)) {
                mRedCiecleYh.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean meSharing() {
        // False when there is no status unit yet.
        return statusCallback != null
                && userId.equals(statusCallback.getCurrShareUserId());
    }

    public String getCurrFileType() {
        return currFileType;
    }

    protected void getImageShare(int width, ImageView iv, String url,
                                 String path, String path2, int currRotateAngle) {
        // The first argument goes into ImageHelperData as given, and callers pass a user id there.
        // A cached bitmap is shown at once; otherwise the download starts and the view is marked
        // not to reset.
        FileUtils.creatFile(path2);
        ImageHelperData imageHelperData = new ImageHelperData(width, iv.getId(), -1, -1,
                url, currRotateAngle);
        Bitmap bitmap = imageHelper.getBitmap(imageHelperData);
        if (bitmap == null) {
            mSubImageView.setResetImage(false);
            imageHelper.downIamge(iv, imageHelperData);
        } else {
            // The shared view gets the bitmap with path2 and rotation; any other ImageView just
            // gets the bitmap.
            if (iv.getId() == R.id.sub_imageview) {
                mSubImageView.setImageDisplay(bitmap, path2, currRotateAngle);
            } else {
                iv.setImageBitmap(bitmap);
            }
        }
        if (mSubImageView.getVisibility() == View.GONE) {
            mSubImageView.setVisibility(View.VISIBLE);
        }

    }

    private void selectSharingModel(String filePath) {
        // Matches the six built-in tool names, with or without ".png"; any other name leaves the
        // view unchanged. Only the white paper uses creatBitMapForResNot.
        if (mSubImageView.getVisibility() == View.GONE) {
            mSubImageView.setVisibility(View.VISIBLE);
        }
        if (filePath.equals("whitepaper") || filePath.equals("whitepaper.png")) {
            Bitmap bit = BitmapUtils.creatBitMapForResNot(getResources(), R.drawable.whitepaper);
            mSubImageView.setImageDisplay(bit, "r_drawable_local_whitepaper_path", curRotateAngle);
        } else if (filePath.equals("charactergrid") || filePath.equals("charactergrid.png")) {
            Bitmap bit = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.charactergrid);
            mSubImageView.setImageDisplay(bit, "r_drawable_local_charactergrid_path", curRotateAngle);
        } else if (filePath.equals("pinyin") || filePath.equals("pinyin.png")) {
            Bitmap bit = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.pinyin);
            mSubImageView.setImageDisplay(bit, "r_drawable_local_pinyin_path", curRotateAngle);
        } else if (filePath.equals("english") || filePath.equals("english.png")) {
            Bitmap bit = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.english);
            mSubImageView.setImageDisplay(bit, "r_drawable_local_english_path", curRotateAngle);
        } else if (filePath.equals("footsteps") || filePath.equals("footsteps.png")) {
            Bitmap bit = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.footsteps);
            mSubImageView.setImageDisplay(bit, "r_drawable_local_footsteps_path", curRotateAngle);
        } else if (filePath.equals("stationery") || filePath.equals("stationery.png")) {
            Bitmap bit = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.stationery);
            mSubImageView.setImageDisplay(bit, "r_drawable_local_stationery_path", curRotateAngle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the teacher without a camera, both static share flags set means a camera re-init and
        // both flags are cleared; otherwise the camera starts. Other users always re-init.
        if (shc != null) {
            shc.runFlag = true;
            if (isTeacher()) {
                if (shc.getCamera() == null) {
                    if (isShare && isShare2) {
                        shc.initCamera();
                        isShare = false;
                        isShare2 = false;
                    } else {
                        shc.startcamera();
                    }
                }
            } else {
                shc.initCamera();
            }
        }
        // Closes the image picker bar on return.
        if (imgLayout != null && imgLayout.getVisibility() == View.VISIBLE) {
            imgLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.imgImageView)).setImageResource(R.drawable.type_select_btn_nor);
            imgLayout.setVisibility(View.GONE);
            findViewById(R.id.imgTextView).setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        // Stops the camera callback first and then the camera, before super.onPause().
        if (shc != null) {
            shc.stop();
            if (shc.getCamera() != null) {
                shc.stopCamera();
            }
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void callback(Bundle b) {
        try {
            // Puts the chosen file's bare name into filePath; only NumberFormatException is
            // caught, so a null path throws.
            fileName = b.getString("path");
            filePath.setText(fileName.substring(fileName
                    .lastIndexOf("/") + 1));

        } catch (NumberFormatException e) {
            Log.e("RoomMainActivity-2329", e.getMessage());
            e.printStackTrace();
        }
    }

    public void backUp(View v) {
        finish();
    }

    public void currLayout(View v) {
        // Sets the main page to show and closes the room; the message entry opens messages and
        // keeps the room open.
        switch (v.getId()) {
            case R.id.curr_my_join://我链接的班间
                MainActivity.curr_page = "2";
                finish();
                break;
            case R.id.curr_my_create://我的班间
                MainActivity.curr_page = "3";
                finish();
                break;
            case R.id.curr_my_all://全部班间
                MainActivity.curr_page = "1";
                finish();
                break;
            case R.id.curr_my_msg: {
                Intent intent = new Intent();
                intent.setClass(activityInstance, MessageActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    //布局的唯一标识
    public void setLayoutUserId(Integer layout, Integer globalId) {
        // Records the user for the layout. Layout 0 has no further effect; layouts 1–5 show the
        // user's name and show the controls only when the owning view's tag is not null (the tag
        // is null while that slot is hidden).
        layoutUserId.put(layout, globalId);
        if (layout == 0) {
            // 查找该用户在列表中的记录，找到后不做其他处理
            for (Map<String, String> map : yhList) {
                if (("" + globalId).equals(map.get("globalId"))) {
                    return;
                }
            }
        } else {
            if (layoutFragmentId != null && layoutFragmentId.get(layout) != null) {
                UserOprationFragment uof = layoutFragmentId.get(layout);
                uof.queryUsername("" + globalId);
                // uof is already used on the line above, so this null check never changes the
                // outcome.
                if (uof != null) {
                    if (uof.getBelongstoView() instanceof LinearLayout) {
                        if (((LinearLayout) uof.getBelongstoView()).getTag() != null) {
                            uof.showAll();
                        }
                    }
                    if (uof.getBelongstoView() instanceof RelativeLayout) {
                        if (((RelativeLayout) uof.getBelongstoView()).getTag() != null) {
                            uof.showAll();
                        }
                    }
                }
            }
        }
    }

	/**
	 * 为各个布局创建用户操作界面并建立对应关系
	 */
	public void initFrameLayout() {
		// Keys 1–5 map the right-top, right-top-two, left-bottom, center-bottom and right-bottom
		// slots to their fragments; the student and main camera views are keyed by view in
		// surFraMap instead.
		layoutFragmentId = new HashMap<Integer, UserOprationFragment>();

		UserOprationFragment rightTopOneFragment = new UserOprationFragment();
		rightTopOneFragment.setBelongstoView(layoutRightTopOne);
		replace(R.id.surfaceview1_fl, rightTopOneFragment);
		layoutFragmentId.put(1, rightTopOneFragment);

		UserOprationFragment rightTopTweFragment = new UserOprationFragment();
		rightTopTweFragment.setBelongstoView(layoutRightTopTwe);
		replace(R.id.surfaceview2_fl, rightTopTweFragment);
		layoutFragmentId.put(2, rightTopTweFragment);

		UserOprationFragment studentsFragment = new UserOprationFragment();
		studentsFragment.setBelongstoView(studentsSurfaceView);
		replace(R.id.surfaceview3_fl, studentsFragment);
		surFraMap.put(studentsSurfaceView, studentsFragment);

		UserOprationFragment leftBtmFragment = new UserOprationFragment();
		leftBtmFragment.setBelongstoView(layoutLeftBtm);
		replace(R.id.surfaceview4_fl, leftBtmFragment);
		// Bottom slots also get touch handlers tied to their fragment.
		layoutLeftBtm.setOnTouchListener(new BottomLayoutOnTouch(this, leftBtmFragment));
		layoutFragmentId.put(3, leftBtmFragment);

		UserOprationFragment centerBtmFragment = new UserOprationFragment();
		centerBtmFragment.setBelongstoView(layoutCenterBtm);
		replace(R.id.surfaceview5_fl, centerBtmFragment);
		layoutCenterBtm.setOnTouchListener(new BottomLayoutOnTouch(this, centerBtmFragment));
		layoutFragmentId.put(4, centerBtmFragment);

		UserOprationFragment rightBtmFragment = new UserOprationFragment();
		rightBtmFragment.setBelongstoView(layoutRightBtm);
		replace(R.id.surfaceview6_fl, rightBtmFragment);
		layoutRightBtm.setOnTouchListener(new BottomLayoutOnTouch(this, rightBtmFragment));
		layoutFragmentId.put(5, rightBtmFragment);

		UserOprationFragment parentFragment = new UserOprationFragment();
		parentFragment.setBelongstoView(parentSurfaceView);
		replace(R.id.surfaceview7_fl, parentFragment);
		surFraMap.put(parentSurfaceView, parentFragment);
	}

	private void add(Fragment fragment, int containerId) {
		// Despite the name this replaces whatever is in the container; the lookup result is not
		// used.
		FragmentManager fm = getFragmentManager();
		fm.findFragmentById(containerId);
		fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	private void remove(int containerId) {
		FragmentManager fm = getFragmentManager();
		Fragment targetFragment = fm.findFragmentById(containerId);
		// Only fragments of type BaseFragment are removed.
		if (targetFragment != null && targetFragment instanceof BaseFragment) {
			fm.beginTransaction().remove(targetFragment).commitAllowingStateLoss();
		}
	}

	public void replace(int id, BaseFragment fragment) {
		// State loss is allowed so the commit also works after onSaveInstanceState; any failure is
		// swallowed.
		try {
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(id, fragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Heartbeat loss (what 10) goes to UIHandler through cancleHeartBeat; every other message
		// is only logged and reported as unhandled.
		if (msg.what == 10) { // 心跳丢失
			cancleHeartBeat();
			return true;
		}
		Log.e("RoomMainActivity", "收到共享刷新消息");
		return false;
	}

	/**
	 * Hides every small video slot and the bottom bar; showLayout shows them again.
	 */
	public void hideLayout() {
		layoutRightTopTwe.setVisibility(View.GONE);
		layoutLeftBtm.setVisibility(View.GONE);
		layoutCenterBtm.setVisibility(View.GONE);
		layoutRightBtm.setVisibility(View.GONE);
		layoutRightTopOne.setVisibility(View.GONE);
		layoutBtm.setVisibility(View.GONE);
	}

	public void showLayout() {
		layoutRightTopTwe.setVisibility(View.VISIBLE);
		layoutLeftBtm.setVisibility(View.VISIBLE);
		layoutCenterBtm.setVisibility(View.VISIBLE);
		layoutRightBtm.setVisibility(View.VISIBLE);
		layoutRightTopOne.setVisibility(View.VISIBLE);
		layoutBtm.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据不同的编号切换对应布局的显示状态
	 * 
	 * @param action
	 *            0 为主显示区域, 1~5 为各个小布局
	 */
	@SuppressLint("ResourceAsColor")
	public void showOrHideLayout(int action, boolean flag) {

		// Action 0 with flag true shows the teacher or student main layout at two thirds of the
		// screen in each direction; flag false hides both and shows mainSurfaceviewLayout. Actions
		// 1–5 hide (true) or show (false) a small slot.
		Log.e("showOrHideLayout", action + "**" + flag);
		switch (action) {
		case 0:
			if (flag) {
				// 当展示大白纸时,需要更改teacherMainLayout对应的宽高
				ViewGroup.LayoutParams layoutParams = mainSurfaceviewLayout.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// Integer division runs before the multiply, e.g. a 1920x1080 screen gives
				// 1280x720, while 1000 gives 666.
				layoutParams.width = screenWidth / 3 * 2;
				layoutParams.height = screenHeight / 3 * 2;

				layoutLeftTop.setBackgroundColor(getResources().getColor(R.color.azure));
				mainSurfaceviewLayout.setLayoutParams(layoutParams);
				mainSurfaceviewLayout.setVisibility(View.VISIBLE);
				mSubImageView.setVisibility(View.GONE);
				// Teachers and assistants get the teacher layout at that size; others get the
				// student layout.
				if (isTeacher() || isAssistant) {
					teacherMainLayout.setVisibility(View.VISIBLE);
					mainSurfaceviewLayout.setVisibility(View.GONE);
					teacherMainLayout.setLayoutParams(layoutParams);
				} else {
					studentsMainLayout.setVisibility(View.VISIBLE);
					mainSurfaceviewLayout.setVisibility(View.GONE);

				}
			} else {
				teacherMainLayout.setVisibility(View.GONE);
				studentsMainLayout.setVisibility(View.GONE);
				mainSurfaceviewLayout.setVisibility(View.VISIBLE);
				layoutLeftTop.setBackgroundResource(0);
			}
			break;
		case 1:
			if (flag) {
				// Hiding a slot clears its tag and draws the placeholder; showing it sets tag 0
				// and clears the background. setLayoutUserId reads this tag.
				showOrHideFragment(1, false);
				layoutRightTopOne.setTag(null);
				layoutRightTopOne.setBackgroundResource(R.drawable.c9);

			} else {

				showOrHideFragment(1, true);
				layoutRightTopOne.setTag(0);
				layoutRightTopOne.setBackgroundResource(0);
			}

			break;
		case 2:

			if (flag) {
				showOrHideFragment(2, false);
				layoutRightTopTwe.setTag(null);
				layoutRightTopTwe.setBackgroundResource(R.drawable.c9);
			} else {
				showOrHideFragment(2, true);
				layoutRightTopTwe.setTag(0);
				layoutRightTopTwe.setBackgroundResource(0);
			}

			break;
		case 3:

			if (flag) {
				showOrHideFragment(3, false);
				layoutLeftBtm.setTag(null);
				layoutLeftBtm.setBackgroundResource(R.drawable.c9);
			} else {
				showOrHideFragment(3, true);
				layoutLeftBtm.setTag(0);
				layoutLeftBtm.setBackgroundResource(0);
			}

			break;
		case 4:
			if (flag) {
				showOrHideFragment(4, false);
				layoutCenterBtm.setTag(null);
				layoutCenterBtm.setBackgroundResource(R.drawable.c9);

			} else {
				showOrHideFragment(4, true);
				layoutCenterBtm.setTag(0);
				layoutCenterBtm.setBackgroundResource(0);
			}

			break;
		case 5:
			if (flag) {
				showOrHideFragment(5, false);
				layoutRightBtm.setTag(null);
				layoutRightBtm.setBackgroundResource(R.drawable.c9);
			} else {
				showOrHideFragment(5, true);
				layoutRightBtm.setTag(0);
				layoutRightBtm.setBackgroundResource(0);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * true 代表隐藏
	 * 
	 * @param isHide
	 */
	public void hideTeacherFragment(int flag, boolean isHide) {
		// Only flag 1 is handled: it hides or shows the main camera's controls and resets its
		// icons when shown.
		if (flag == 1) {
			Fragment fragment = surFraMap.get(parentSurfaceView);
			if (fragment != null) {
				if (isHide) {
					UserOprationFragment uoFragment = (UserOprationFragment) fragment;
					uoFragment.hideAll();
				} else {
					UserOprationFragment uoFragment = (UserOprationFragment) fragment;
					uoFragment.showAll();
					uoFragment.resetIcon();
				}
			}
		}
	}

	/**
	 * 操作 UserOprationFragment 布局内摄像头的显示和隐藏
	 * 
	 * @param index
	 *            布局编号 1~5
	 * @param isShow
	 *            true 代表显示
	 */
	private void showOrHideFragment(int index, boolean isShow) {
		// Only layouts with a fragment act; hiding layout 1 for a teacher media unit also closes
		// that video.
		Fragment fragment = layoutFragmentId.get(index);
		if (fragment != null) {
			if (isShow) {
				UserOprationFragment uoFragment = (UserOprationFragment) fragment;
				uoFragment.showAll();
			} else {
				UserOprationFragment uoFragment = (UserOprationFragment) fragment;
				uoFragment.hideAll();
				if (mcu != null && mcu.isTeacher() && index == 1) {
					uoFragment.closeVideo();
				}
			}
		}
	}

	/**
	 * 启动关闭和启动摄像头
	 * 
	 * @param index
	 * @param flag
	 *            true 开启 ， false 关闭
	 */
	public void startOrStopCamera(int index, boolean flag) {

		// Switches this user's camera between slots. Each branch replaces or stops shc so only one
		// callback owns the camera.
		switch (index) {
		// Case 0 opens the teacher camera in the main view at two thirds of the screen and leaves
		// preview.
		case 0:
			if (flag) {
				ViewGroup.LayoutParams layoutParams = mainSurfaceviewLayout.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				layoutParams.width = screenWidth / 3 * 2;
				layoutParams.height = screenHeight / 3 * 2;
				mainSurfaceviewLayout.setLayoutParams(layoutParams);

				mainSurfaceviewLayout.setVisibility(View.VISIBLE);

				isPreview = false;
				// 老师正常打开 视屏
				UiVideoData uivideo = new UiVideoData();
				uivideo._mediatype = MediaType.COMMON_VIDEO;
				uivideo._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));
				shc = SurfaceHolderCallback.getSurfaceHolderCallback(parentSurfaceView, true, uivideo, mcu);
				shc.startcamera();
			}
			break;
		// 主屏幕摄像头
		case 1:
			if (flag) {

				// The teacher always gets a new callback on the main view; otherwise an existing
				// callback is moved onto it.
				if (isTeacher() || shc == null) {
					UiVideoData uivideo = new UiVideoData();
					uivideo._mediatype = MediaType.COMMON_VIDEO;
					uivideo._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));

					if (shc != null) {
						shc.hideSurfaceView();
					}
					shc = SurfaceHolderCallback.getSurfaceHolderCallback(parentSurfaceView, false, uivideo, mcu);

					shc.startcamera();
				} else {
					shc.setSurfaceView(parentSurfaceView);
					if (parentSurfaceView.getVisibility() == View.GONE) {
						parentSurfaceView.setVisibility(View.VISIBLE);
					}
					shc.startcamera();
				}

				if (!mAudioModel) {
					parentSurfaceView.setZOrderMediaOverlay(true);
					parentSurfaceView.setVisibility(View.VISIBLE);
					layoutRightTopOne.setBackgroundResource(0);
					parentSurfaceView.setBackgroundResource(0);

					// The main view's controls show the room teacher's name for the teacher and
					// this user's own name otherwise; slot 1's controls are hidden so they do not
					// appear twice.
					Fragment teaCameraFragment = surFraMap.get(parentSurfaceView);
					if (teaCameraFragment != null && teaCameraFragment instanceof UserOprationFragment) {
						// 查询用户
						if (isTeacher()) {
							UserOprationFragment uoFragment = (UserOprationFragment) teaCameraFragment;
							uoFragment.queryUsername(globalId);
						} else {
							UserOprationFragment uoFragment = (UserOprationFragment) teaCameraFragment;
							uoFragment.queryUsername(sharedPreferences.getString("globalId", ""));
						}
						if (surfaceview7_fl.getVisibility() == View.GONE) {
							surfaceview7_fl.setVisibility(View.VISIBLE);
						}
						UserOprationFragment uoFragment = (UserOprationFragment) teaCameraFragment;
						uoFragment.showAll();
						uoFragment.setSXTbg();
						Fragment layoutCameraFragment = layoutFragmentId.get(1);
						if (layoutCameraFragment != null) {
							((UserOprationFragment) layoutCameraFragment).hideAll();
						}
					}
				} else {
					// Audio mode keeps the placeholder instead of video.
					parentSurfaceView.setBackgroundResource(R.drawable.c9);
				}

			}// 关闭主屏幕摄像头
			else {

				// Closing in audio mode changes nothing, including shc.
				if (!mAudioModel) {
					Fragment fragment = surFraMap.get(parentSurfaceView);
					if (fragment != null && fragment instanceof UserOprationFragment) {
						UserOprationFragment uoFragment = (UserOprationFragment) fragment;
						uoFragment.hideAll();
					}

					Fragment layoutCameraFragment = layoutFragmentId.get(1);
					if (layoutCameraFragment != null) {
						((UserOprationFragment) layoutCameraFragment).hideAll();
					}
					parentSurfaceView.setVisibility(View.GONE);
					layoutRightTopOne.setBackgroundResource(R.drawable.c9);
					if (shc != null) {
						shc.stopClass();
					}
					// The shared callback is reset and shc dropped so the next open builds a new
					// one.
					SurfaceHolderCallback.resetShc();
					shc = null;
				}

			}
			break;
		// 副屏幕(学生)摄像头
		case 2:
			// Case 2 uses the student view and hides slot 3's controls in the same way.
			if (flag) {
				if (shc == null) {
					UiVideoData uivideo = new UiVideoData();
					uivideo._mediatype = MediaType.COMMON_VIDEO;
					uivideo._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));
					shc = SurfaceHolderCallback.getSurfaceHolderCallback(studentsSurfaceView, false, uivideo, mcu);

					shc.startcamera();
				} else {
					shc.setSurfaceView(studentsSurfaceView);
					if (studentsSurfaceView.getVisibility() == View.GONE) {
						studentsSurfaceView.setVisibility(View.VISIBLE);
					}
					shc.startcamera();
				}

				if (!mAudioModel) {
					Fragment experienceFragment = surFraMap.get(studentsSurfaceView);
					if (experienceFragment != null && experienceFragment instanceof UserOprationFragment) {
						UserOprationFragment uoFragment = (UserOprationFragment) experienceFragment;
						// 查询用户
						uoFragment.queryUsername(sharedPreferences.getString("globalId", ""));
						uoFragment.showAll();
					}

					Fragment switchUsers = layoutFragmentId.get(3);
					if (switchUsers != null) {
						((UserOprationFragment) switchUsers).hideAll();
					}

					studentsSurfaceView.setZOrderMediaOverlay(true);
					studentsSurfaceView.setVisibility(View.VISIBLE);
					studentsSurfaceView.setBackgroundResource(0);
					layoutLeftBtm.setBackgroundResource(0);
				} else {
					studentsSurfaceView.setBackgroundResource(R.drawable.c9);
				}

			} else {
				// mAudioModel 为 true 时不改动界面的显示
				if (!mAudioModel) {
					Fragment rencentFragment = surFraMap.get(studentsSurfaceView);
					if (rencentFragment != null && rencentFragment instanceof UserOprationFragment) {
						((UserOprationFragment) rencentFragment).hideAll();
					}

					Fragment experienceFragment = layoutFragmentId.get(3);
					if (experienceFragment != null) {
						((UserOprationFragment) experienceFragment).hideAll();
					}
					studentsSurfaceView.setVisibility(View.GONE);
					layoutLeftBtm.setBackgroundResource(R.drawable.c9);
					if (shc != null) {
						shc.stopClass();
					}
					SurfaceHolderCallback.resetShc();
					shc = null;
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取当前摄像头状态，具体返回见下。
	 * 
	 * @return
	 */
	public int getCurrCameraPosition() {
		// 0 表示老师摄像头
		// 1 表示助教或其他身份
		// 2 表示学生身份(roleId 为 "2")
		if (shc == null || shc.getCamera() == null) {
			// -1 means no camera is open.
			return -1;// 当前没有摄像头
		}
		// 0 for a teacher camera callback; otherwise 1 for assistants and for any role other than
		// student, and 2 for roleId "2".
		if (shc.teacherFlag) {
			return 0;
		} else {

			if (isAssistant) {
				return 1;
			} else {
				if ("2".equals(roleId)) {
					return 2;
				} else {
					return 1;
				}
			}
		}
	}

	/**
	 * 关闭当前页面并重新打开房间
	 */
	public void reloadActivity() {
		// Closes this screen, then reopens the same room through OpenRoomClickListener with "0"
		// and the room teacher id.
		finish();

		new OpenRoomClickListener(RoomMainActivity.this, roomId, "0", globalId).onClick(null);
	}

	/**
	 * 开始上课
	 * */
	public void startClassroom(boolean isClosePath) {

		// 首先改变有效显示区域中的相关显示
		ViewGroup.LayoutParams layoutParams = mainSurfaceviewLayout.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Same two-thirds sizing as showOrHideLayout action 0.
		layoutParams.width = screenWidth / 3 * 2;
		layoutParams.height = screenHeight / 3 * 2;

		mainSurfaceviewLayout.setLayoutParams(layoutParams);

		mainSurfaceviewLayout.setVisibility(View.VISIBLE);

		isPreview = false;

		// Restarts the heartbeat with false for class mode, then tells the status server that
		// class starts.
		HeartbeatController.getInstence().startHeartBeat(false);

		// 设置课程开始
		statusControl.startClass();

	}

	/**
	 * 打开自己的音视频，并设置默认的共享白纸
	 */
	public void startClassForACK() {

		UserMedia userMedia = new UserMedia();
		// One UserMedia object is sent twice, video first and then audio, changing only its media
		// type in between.
		userMedia._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));

		// 先打开视屏
		userMedia._mediaType = MediaType.COMMON_VIDEO;
		mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);

		// 再打开音频
		userMedia._mediaType = MediaType.COMMON_AUDIO;
		mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);

		// 设置默认的共享白纸张
		sk.sendGXMode(BitmapUtils.creatBitMapForRes(getResources(), R.drawable.whitepaper), "whitepaper");

		// The tag "1" on the name bar is set after the share starts.
		sharingNameLayout.setTag("1");

	}

	/**
	 * 配置分享
	 */
	public void shareConfig() {
		// Turns on the share library's debug mode.
		Config.DEBUG = true;
		UMShareAPI.get(this);
	}

	/**
	 * 设置分享内容
	 */
	public void setShareContent() {

		// Links to the room page with roomId and openStyle, and opens the share panel built in
		// registShare; the description depends on roleId.
		String url = getResources().getString(R.string.share_url) + "/PcWeb/classRoom.html?roomId=" + roomId + "&openStyle=" + openStyle;
		UMWeb web = new UMWeb(url);
		web.setTitle("星光课堂");
		UMImage image = new UMImage(this, R.drawable.xxdd_logo);
		web.setThumb(image);
		if (roleId.equals("1")) {
			web.setDescription(teacherShareStr);
		} else if (roleId.equals("2")) {
			web.setDescription(studentShareStr);
		} else {
			web.setDescription(otherShareStr);
		}
		mShareAction.withMedia(web);
		mShareAction.open();
	}

	public void setShareContent(ShareAction shareAction) {
		// Shares directly through the given action instead of opening the panel; null shows an
		// error toast.
		if (shareAction == null) {
			Toast.makeText(this, "未知错误，无法分享", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = getResources().getString(R.string.share_url) + "/PcWeb/classRoom.html?roomId=" + roomId + "&openStyle=" + openStyle;
		UMWeb web = new UMWeb(url);
		web.setTitle("星光课堂");
		UMImage image = new UMImage(this, R.drawable.xxdd_logo);
		web.setThumb(image);
		if (roleId.equals("1")) {
			web.setDescription(teacherShareStr);
		} else if (roleId.equals("2")) {
			web.setDescription(studentShareStr);
		} else {
			web.setDescription(otherShareStr);
		}

		shareAction.withMedia(web);
		shareAction.share();
	}

	/**
	 * 初始化分享面板
	 */
	public void registShare() {
		// 设置 分享界面

		mCustomShareListener = CustomShareListener.peekInstance(this);

		mShareAction = new ShareAction(this);
		// The panel offers five targets and reports to the shared listener.
		mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mShareAction.setCallback(mCustomShareListener);
	}

	public void setStratShare(boolean flag) {
		// The two static flags are only consumed together in onResume.
		isShare = flag;
	}

	public void setCloseShare() {
		// Only ever set to true here; onResume clears it.
		isShare2 = true;
	}

	public void removeExperienceFragment() {
		remove(R.id.all_fl);
	}

	public void removeKjFragment() {
		remove(R.id.slippage_fl);
	}

	public void CheckRemoveRecomment() {
		remove(R.id.recommend_region);
	}

	/**
	 * 添加 kjSlippageFragment
	 */
	public void addKjFragment() {
		// Each call creates a new fragment that replaces the one in the slippage container.
		kjSlippageFragment = new kjSlippageFragment();
		add(kjSlippageFragment, R.id.slippage_fl);
	}

	public void startIntent(Intent intent) {
		// The intent is stored before finishing, so onfinish() reopens the room with it.
		mIntent = intent;
		finish();
	}

	public void removeRecommedFragment() {
		remove(R.id.recommend_region);
	}

	/**
	 * 展示白纸
	 */
	public void showSurfaceIm() {
		// Shows the white paper, clears the share state (currFileType and currFileName here, the
		// rest in clearSomeShareInfo), hides the share controls and returns to the main view.
		Bitmap bitmap = BitmapUtils.creatBitMapForRes(getResources(), R.drawable.whitepaper);
		if (bitmap != null) {

			currFileType = null;
			currFileName = null;

			mSubImageView.setVisibility(View.VISIBLE);
			mSubImageView.setImageDisplay(bitmap, "r_drawable_local_whitepaper_path", 0);
			setShowSharingFor();
			showOrHideLayout(0, false);
			clearSomeShareInfo();
		}

	}

	// 通过 UIHandler 取消心跳
	public void cancleHeartBeat() {
		// Posted so the toast and finish run on the main thread.
		UIHandler.sendEmptyMessage(10);
	}

	// 共享图片
	private void changeSharingImage(String currFileType) {
	}

	/**
	 * Hides the operation bar, rotation, mode, page buttons and spinner, leaving the name bar
	 * unchanged.
	 */
	private void setShowSharingFor4() {
		if (tacher_opration.getVisibility() == View.VISIBLE) {
			tacher_opration.setVisibility(View.GONE);
		}
		if (sharingAnticlockwise.getVisibility() == View.VISIBLE) {
			sharingAnticlockwise.setVisibility(View.GONE);
		}
		if (sharingShowModel.getVisibility() == View.VISIBLE) {
			sharingShowModel.setVisibility(View.GONE);
		}
		if (sharingClockwise.getVisibility() == View.VISIBLE) {
			sharingClockwise.setVisibility(View.GONE);
		}
		if (mSharingUp.getVisibility() == View.VISIBLE) {
			mSharingUp.setVisibility(View.GONE);
		}
		if (mSharingDown.getVisibility() == View.VISIBLE) {
			mSharingDown.setVisibility(View.GONE);
		}
		if (sharingSpinner.getVisibility() == View.VISIBLE) {
			sharingSpinner.setVisibility(View.GONE);
		}
	}

	public void initGL() {
		if (sView != null) {
			sView.invalidate();

			sView.refreshDrawableState();
		}
	}

	/**
	 * Courseware layout: every share control visible, including page buttons and spinner.
	 */
	private void setShowSharingFor3() {
		if (tacher_opration.getVisibility() == View.GONE) {
			tacher_opration.setVisibility(View.VISIBLE);
		}
		if (sharingAnticlockwise.getVisibility() == View.GONE) {
			sharingAnticlockwise.setVisibility(View.VISIBLE);
		}
		if (sharingShowModel.getVisibility() == View.GONE) {
			sharingShowModel.setVisibility(View.VISIBLE);
		}
		if (sharingClockwise.getVisibility() == View.GONE) {
			sharingClockwise.setVisibility(View.VISIBLE);
		}
		if (mSharingUp.getVisibility() == View.GONE) {
			mSharingUp.setVisibility(View.VISIBLE);
		}
		if (mSharingDown.getVisibility() == View.GONE) {
			mSharingDown.setVisibility(View.VISIBLE);
		}
		if (sharingSpinner.getVisibility() == View.GONE) {
			sharingSpinner.setVisibility(View.VISIBLE);
		}
	}

	public void hideSCG() {
		if (sView != null) {
			sView.setVisibility(View.GONE);
		}
	}

	public void showSCG() {
		if (sView != null) {
			sView.setVisibility(View.VISIBLE);
		}
	}

	public void showOrHideSG() {

		if (sView != null && sView.getVisibility() == View.GONE) {
			sView.setVisibility(View.VISIBLE);

		}
	}

	public void showsharingSpinner(boolean isShowOrHide) {
		if (isShowOrHide == false) {
			sharingSpinner.setVisibility(View.GONE);
			return;
		}
		sharingSpinner.setVisibility(View.VISIBLE);

	}

	public void showrotation(boolean ishow) {
		if (ishow) {
			sharingAnticlockwise.setVisibility(View.VISIBLE);
			sharingClockwise.setVisibility(View.VISIBLE);
		} else {
			sharingAnticlockwise.setVisibility(View.GONE);
			sharingClockwise.setVisibility(View.GONE);
		}

	}

	/**
	 * Drops bitmaps that no longer match the share: nobody sharing ("-1"), or a file that is
	 * neither the current name nor its current page image.
	 */
	public void setScollViewBitmap(Bitmap bitmap, int rotateAngle, String file) {
		String array[] = file.split("/");

		if (statusCallback != null && "-1".equals(statusCallback.getCurrShareUserId())) {
			return;
		}

		// With currFileName "plan" and page 2, only "plan" or "plan_2.png" pass; when currFileName
		// is empty every file passes.
		if (!TextUtils.isEmpty(currFileName)) {
			if (!currFileName.equals(array[array.length - 1])) {
				if (!array[array.length - 1].equals(currFileName + "_" + curPage + ".png")) {
					return;
				}
			}
		}

		// A matching file takes the current rotation instead of the one passed in.
		if (!TextUtils.isEmpty(currFileName)) {
			if (currFileName.equals(array[array.length - 1])) {
				rotateAngle = curRotateAngle;
			} else {
				if (array[array.length - 1].equals(currFileName + "_" + curPage + ".png")) {
					rotateAngle = curRotateAngle;
				}
			}
		}

		mSubImageView.setResetImage(true);
		mSubImageView.setImageDisplay(bitmap, file, rotateAngle);
	}

	public void isNotDeletPdu(boolean delet) {
		this.isNotDeletPdu = delet;
	}

	/**
	 * Image layout: bar, rotation and mode visible; page buttons and spinner hidden.
	 */
	private void setShowSharingFor2() {
		if (tacher_opration.getVisibility() == View.GONE) {
			tacher_opration.setVisibility(View.VISIBLE);
		}
		if (sharingAnticlockwise.getVisibility() == View.GONE) {
			sharingAnticlockwise.setVisibility(View.VISIBLE);
		}
		if (sharingShowModel.getVisibility() == View.GONE) {
			sharingShowModel.setVisibility(View.VISIBLE);
		}
		if (sharingClockwise.getVisibility() == View.GONE) {
			sharingClockwise.setVisibility(View.VISIBLE);
		}
		if (mSharingUp.getVisibility() == View.VISIBLE) {
			mSharingUp.setVisibility(View.GONE);
		}
		if (mSharingDown.getVisibility() == View.VISIBLE) {
			mSharingDown.setVisibility(View.GONE);
		}
		if (sharingSpinner.getVisibility() == View.VISIBLE) {
			sharingSpinner.setVisibility(View.GONE);
		}
	}

	// 只要有一个共享操作控件未隐藏就返回true
	private boolean ShowSharingForFlag() {

		// True if any share control is visible or invisible, i.e. not GONE.
		if (tacher_opration.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingAnticlockwise.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingShowModel.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingClockwise.getVisibility() != View.GONE) {
			return true;
		}
		if (mSharingUp.getVisibility() != View.GONE) {
			return true;
		}
		if (mSharingDown.getVisibility() != View.GONE) {
			return true;
		}
		if (sharingSpinner.getVisibility() != View.GONE) {
			return true;
		}
		return false;
	}

	/**
	 * Hides the name bar and every share control.
	 */
	private void setShowSharingFor() {
		if (sharingNameLayout.getVisibility() == View.VISIBLE) {
			sharingNameLayout.setVisibility(View.GONE);
		}
		if (tacher_opration.getVisibility() == View.VISIBLE) {
			tacher_opration.setVisibility(View.GONE);
		}
		if (sharingAnticlockwise.getVisibility() == View.VISIBLE) {
			sharingAnticlockwise.setVisibility(View.GONE);
		}
		if (sharingShowModel.getVisibility() == View.VISIBLE) {
			sharingShowModel.setVisibility(View.GONE);
		}
		if (sharingClockwise.getVisibility() == View.VISIBLE) {
			sharingClockwise.setVisibility(View.GONE);
		}
		if (mSharingUp.getVisibility() == View.VISIBLE) {
			mSharingUp.setVisibility(View.GONE);
		}
		if (mSharingDown.getVisibility() == View.VISIBLE) {
			mSharingDown.setVisibility(View.GONE);
		}
		if (sharingSpinner.getVisibility() == View.VISIBLE) {
			sharingSpinner.setVisibility(View.GONE);
		}

	}

	/**
	 * Only roleId changes; isAssistant stays as it is.
	 */
	public void setRoleForUpManage() {
		roleId = "0";
	}

	public void setRoleForDownManage() {
		roleId = "2";
		isAssistant = false;


	}

	/**
	 * Always returns null.
	 */
	private String CheckMyChildinfo(String myGoalId) {
		return null;
	}

	private void adjustmentAudio() {

	}

	public int sendP2pMsg(int otherGlobalId, String msg, int recvUserId) {
		// The recvUserId argument is ignored; the length is recomputed in bytes with the platform
		// default charset (UTF-8 on Android), so a Chinese character counts 3 where
		// String.length() counts 1.
		int ret = statusControl.sendP2pMsg(otherGlobalId, msg , msg.getBytes().length );
		return ret;

	}

	public int sendAllMsg(String msg, int recvUserId) {
		// A -1 result shows a lost-message toast; any other result echoes the message into
		// ChatHandler so the sender sees their own action, except cursor moves (typeId 75).
		int ret = statusControl.sendP2allMsg(msg , msg.getBytes().length);
		if (ret == -1){
			Toast.makeText(this, "网络君吃掉了你的消息", Toast.LENGTH_SHORT).show();

		}else{
			if (!msg.contains("\"typeId\":\"75\"")){
				ChatHandler.sendMessage(Message.obtain(null, -2, msg));
			}
		}

		return ret;
	}

	/**
	 * The int typeId is stored as a JSON number and sent by P2P to one user; a JSONException is
	 * dropped silently.
	 */
	public void format109(int typeId, int globalId, Object object) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", object);
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));
			this.sendP2pMsg(globalId, jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	/**
	 * Same as the short format109 with pen shape, color, width and eraser width added.
	 */
	public void format109(int typeId, int globalId, Object object, int penShapeType, JSONObject penColor, int penWidth, int eraserWidth) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));
			jsonObj.put("content", object);
			jsonObj.put("penShapeType", penShapeType);
			jsonObj.put("penColor", penColor);
			jsonObj.put("penWidth", penWidth);
			jsonObj.put("eraserWidth", eraserWidth);
			this.sendP2pMsg(globalId, jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	/**
	 * Same fields as the long format109; only the typeId passed in differs.
	 */
	public void format111(int typeId, int globalId, Object object, int penShapeType, JSONObject penColor, int penWidth, int eraserWidth) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));
			jsonObj.put("content", object);
			jsonObj.put("penShapeType", penShapeType);
			jsonObj.put("penColor", penColor);
			jsonObj.put("penWidth", penWidth);
			jsonObj.put("eraserWidth", eraserWidth);
			this.sendP2pMsg(globalId, jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	/**
	 * Asks the room teacher by P2P (typeId 71) for the current share; the reply arrives as typeId
	 * 72.
	 */
	public void sendChat71() {
		// 创建JsonObject对象
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("typeId", "71");

			// 放入发送者的id
			jsonObject.put("sendUserId", Integer.parseInt(userId));

			// 放入发送的消息
			jsonObject.put("content", "");

			sendP2pMsg(Integer.parseInt(globalId), jsonObject.toString(), jsonObject.toString().length());
		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(PublicApplication.getApplicationInstens(), "获取老师共享信息异常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Broadcasts map as the content under the given typeId.
	 */
	public void format104(int iTag, JSONObject map) {

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", map);
			jsonObj.put("typeId", iTag);
			jsonObj.put("sendUserId", Integer.parseInt(userId));

			this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format100(int typeId ,int value, double x, double y) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", value);
			jsonObj.put("typeId", typeId);
			jsonObj.put("sendUserId", Integer.parseInt(userId));
			// x and y are added only when neither equals -1, which callers use to omit a point.
			if (x != -1 && y != -1) {
				jsonObj.put("x", x);
				jsonObj.put("y", y);

			}

			this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	/**
	 * Broadcasts a single number, e.g. typeId 102 with 0 to close the board.
	 */
	public void format103And102(int typeId, int value_102_100) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", value_102_100);
			jsonObj.put("typeId", typeId);

			jsonObj.put("sendUserId", Integer.parseInt(userId));

			this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());

		} catch (JSONException e) {
		}
	}

	public void format108(int typeId, String buddhist, Object dataObject) {
		// One-shot: only the first call sends, and nothing here clears send108flag again.
		if (send108flag) {
			return;
		}
		try {
			// The board stops accepting input before the P2P message goes to the user id in the
			// second argument.
			getmBlackboardWritingFragment().setAccpetFlag(false);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", dataObject);
			jsonObj.put("typeId", typeId);
			jsonObj.put("sendUserId", Integer.parseInt(userId));
			this.sendP2pMsg(Integer.parseInt(buddhist), jsonObj.toString(), jsonObj.toString().length());
			send108flag = true;

		} catch (JSONException e) {
		}

	}

	/**
	 * 放下举手，并从举手列表中移除自己
	 */
	public void downRoomHand() {
		((ImageView) roomHand.findViewById(R.id.hand)).setImageResource(R.drawable.jsup);
		((ImageView) roomHand.findViewById(R.id.hand)).setTag(null);
		// ret is -1 when building or sending the message fails.
		int ret;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("content", "0");
			jsonObj.put("typeId", "30");
			jsonObj.put("sendUserRole", roleId);
			ret = this.sendAllMsg(jsonObj.toString(), jsonObj.toString().length());
		} catch (Exception e) {
			e.getMessage();
			ret = -1;
		}
		// Only a successful send clears the button tag and removes this user from jsList;
		// otherwise a failure toast is shown and the list is left as it was.
		if (ret != -1) {
			roomHand.setTag(null);
			for (int i = 0; i < jsList.size(); i++) {
				if (jsList.get(i).get("globalId").equals("" + sharedPreferences.getString("globalId", ""))) {
					jsList.remove(i);
					break;
				}
			}
			jsLvAdapter.notifyDataSetChanged();
			roomJsTxt.setText("" + jsList.size());
			return;
		}
		ToastUtils.getToastUtils().showToast(activityInstance, "放手失败");
	}
	/**
	 * 更新课件刷新进度
	 *
	 */
	public void setProgressKjFragment(int progress, int secondProgress) {
		// Does nothing until addKjFragment has created the fragment.
		if (kjSlippageFragment != null)
			kjSlippageFragment.setProgress(progress, secondProgress);
	}
	/**
	 * 发送续播暂停消息
	 *
	 */
	public void sendStopOrStartMsg(String IsOrNot) {
		if (mcu != null) {
			Log.e("RoomMainActivity", "PduType.LIBPDU_PAUSE_FILE=" + IsOrNot);

			// Sends LIBPDU_PAUSE_FILE with the text passed in; nothing happens without a media
			// unit.
			mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_PAUSE_FILE, IsOrNot);
		}

	}
	/**
	 * 发送进度条消息
	 *
	 */
	public void sendProgress(String percent) {
		if (mcu != null) {
			Log.e("RoomMainActivity", "PduType.LIBPDU_PAUSE_FILE=" + percent);

			// Sends LIBPDU_SEEK_FILE with the percentage text; the log line reuses the pause
			// label.
			mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_SEEK_FILE, percent);
		}

	}

	/**
	 * Resets the share state; the page goes back to 1, not 0.
	 */
	public void clearSomeShareInfo() {

		teachingPlanId = null;
		currFileType = null;
		currFileName = null;
		curRotateAngle = 0;
		totalPageCount = 0;
		curPage = 1;
		fileUploaderUserId = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding items, so the options menu stays empty.
		return true;

	}

	private void creatDialogFragment() {

	}
	/***
	 *
	 * 清楚之前的标注信息
	 */
	public void clearBiaozhuInfo() {
		if (sk != null) {
			sk.clearGX();
		}

	}

	public void share(View v) {
		setShareContent();
	}

	private String creatNewPath(String path) {

		// Inserts "_lite" before the last dot, e.g. "a/b.jpg" gives "a/b_lite.jpg".
		int last = path.lastIndexOf(".");
		String first = path.substring(0, last);
		String second = path.substring(last, path.length());
		return first + "_lite" + second;

	}
	/**
	 * 发送上课的消息
	 */
	public void sendClassStatusMessage(int stuute) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("typeId", "80");
			jsonobj.put("roomType", stuute);
			// Sends a typeId 80 room-type change through ChatRoom; other users handle it in
			// ChatHandler.
			ChatRoom.sendMsg(globalId, jsonobj, roomId);
		} catch (Exception e) {

		}

	}

	public void changeSqlbImage(boolean show){
		if(show){


			// On a request, the icon changes and the phone buzzes only while sk reports no pending
			// request; hiding resets the icon.
			if (!sk.getSqgxFlag()){
				GlideHelper.peekInstance().getBitmap(this, R.drawable.gx_qq1, mSqlbImage,R.drawable.gx_qq);
				startSqgxVibrator();
			}

		}else{
			GlideHelper.peekInstance().getBitmap(this, R.drawable.gx_qq, mSqlbImage,R.drawable.gx_qq);

		}

	}

	private void startSqgxVibrator() {
		// One buzz of 1000 ms, then no more until delayedH restores the flag 15 seconds later.
		if (mVibratorflag) {
			mVibrator.vibrate(1000);
			mVibratorflag = false;
			delayedH.sendEmptyMessageDelayed(1, 1000 * 15);

		}

	}
	/**
	 * Shows or hides the stop-class row; nothing changes when it is already in that state.
	 */
	public void showStopBt(boolean isShow){
		if(isShow){
			if (mRoomMainStopClass.getVisibility()==View.GONE){
				mRoomMainStopClass.setVisibility(View.VISIBLE);
			}

		}else {
			if (mRoomMainStopClass.getVisibility()==View.VISIBLE){
				mRoomMainStopClass.setVisibility(View.GONE);
			}

		}

	}
	/**
	 * Overwrites the auth code and open mode, which the status dialog and share links read.
	 */
	public void mAuthCodeOpenStely(String mAuthCode,String mOpenStyle) {
		this.mAuthCode=mAuthCode;
		this.openStyle=mOpenStyle;
	}
	//如果与正在共享的人是一个人就隐藏"正在共享名称"
	public void showOrHidesharingNameLayout(int mSharingNameLayout){

		// Calls the two-argument form with showFlag false, so an open board always hides the name
		// bar.
		showOrHidesharingNameLayout(mSharingNameLayout,false);


	}
	public void showOrHidesharingNameLayout(int mSharingNameLayout,boolean showFlag){
		// For the sharer, VISIBLE hides the bar and GONE shows it when any share control is
		// visible. For the teacher with nobody sharing, GONE shows it under the same condition;
		// all other cases hide it.
		if (statusCallback.getCurrShareUserId().equals(userId)){

			if (mSharingNameLayout==View.VISIBLE){
				sharingNameLayout.setVisibility(View.GONE);
			}else if (mSharingNameLayout==View.GONE){
				if(ShowSharingForFlag()){
					sharingNameLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if ("-1".equals(statusCallback.getCurrShareUserId())&&isTeacher()&&mSharingNameLayout==View.GONE&&ShowSharingForFlag()){
			sharingNameLayout.setVisibility(View.VISIBLE);
		}else{
			sharingNameLayout.setVisibility(View.GONE);	
		}

		// An added and visible board hides the bar unless showFlag is set, and with no share
		// control visible it is always hidden.
		if ((getmBlackboardWritingFragment().isAdded()&&!getmBlackboardWritingFragment().isHidden()&&!showFlag)||!ShowSharingForFlag()){
			sharingNameLayout.setVisibility(View.GONE);
		}
	}

	public boolean showOrHidesharingNameLayout(){
		// True when no board fragment is in its container or the board is hidden.
		return fragmentManager.findFragmentById(R.id.black_board_writing)==null||getmBlackboardWritingFragment().isHidden();
	}

	/**
	 * Builds {"x","y","width","height"}; null only if a put throws.
	 */
	public JSONObject setRect(int x, int y, int w, int h) {
		JSONObject rightObj = new JSONObject();
		try {
			rightObj.put("x", x);
			rightObj.put("y", y);
			rightObj.put("width", w);
			rightObj.put("height", h);
			return rightObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public void setShareModel(boolean fullScreenSize) {
		if (sharingShowModel!=null){
			if (fullScreenSize){
				sharingShowModel.setImageResource(R.drawable.share_model1);
			}else{
				sharingShowModel.setImageResource(R.drawable.share_model0);
			}
		}
	}

	public void checkModle(int viewScaleMode) {
		if (sharingShowModel!=null){
			// Mode 1 shows the full-screen icon; any other mode shows the fit icon.
			if (viewScaleMode==1){
				sharingShowModel.setImageResource(R.drawable.share_model1);
			}else{
				sharingShowModel.setImageResource(R.drawable.share_model0);
			}
		}

	}

	private void exitRoom() {
		Bundle mBundle =null;
		Message msg = null;
		// Pooled request carrying this user's and room's ids, sent as a user-exit event with no
		// callback.
		ParcelablePoolObject data = Model.peekInstance().getPoolObject();
		mBundle = data.getData();
		mBundle.putString("globalId", userId);
		mBundle.putString("roomId", roomId);
		msg = Message.obtain(null, EventType.REQUEST_TYPE_USER_EXIT_ROOM, data);

		HttpUtil2.getInstance().httpRequest(msg, null);
	}

	public void disposeOpenCameraFail() {
		// Patrol users (roleId "5") get no action; every other role closes its video and sees a
		// toast. A non-numeric roleId throws.
		if (Integer.parseInt(roleId) == 2) {
			closeVideo();
			Toast.makeText(this, "相机开启失败，请检查相机是否被占用或相机权限是否被开启", Toast.LENGTH_SHORT).show();
		} else if (Integer.parseInt(roleId) == 5) {
		} else {
			closeVideo();
			Toast.makeText(this, "相机开启失败，请检查相机是否被占用或相机权限是否被开启", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeVideo() {
		UserMedia mUserMedia = new UserMedia();
		mUserMedia._mediaType = MediaType.COMMON_VIDEO;
		// Closes this user's video through the media unit; an empty userId sends nothing.
		if (!TextUtils.isEmpty(userId)) {
			mUserMedia._userid = Integer.parseInt(userId);
			mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, mUserMedia);
		}

	}

	public void hideSurfaceIm() {
	}

	public void initSurfaceViewHorizontal() {
	}

	public void setSSCreat(boolean sSCreat) {
	}

	public void setMCUCreat(boolean sSCreat) {
	}
	public void addRecommedFragment(){
		// Each call adds a new recommendation fragment, replacing the previous one in that
		// container.
		add(new RoomRecommendedFragment(), R.id.recommend_region);
	}
}
