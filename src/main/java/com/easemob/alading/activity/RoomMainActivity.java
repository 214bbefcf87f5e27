package com.easemob.alading.activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import android.widget.Toast;
import com.easemob.alading.BroadcastReceiver.HeadsetReceiver;
import com.easemob.alading.R;
import com.easemob.alading.adapter.JsLvAdapter;
import com.easemob.alading.adapter.KjLvAdapter;
import com.easemob.alading.adapter.PmLvAdapter;
import com.easemob.alading.adapter.YhLvAdapter;
import com.easemob.alading.chat.AnnotationRoom;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.controller.ScreenListenerController;
import com.easemob.alading.data.GetMedal;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.event.TeacherViewOnclick;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.fragment.PictureDialogFragment;
import com.easemob.alading.fragment.UserOprationFragment;
import com.easemob.alading.fragment.kjSlippageFragment;
import com.easemob.alading.glsurface.MyGLSurfaceView;
import com.easemob.alading.glsurface.SCGLSurfaceView;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.share.CustomShareListener;
import com.easemob.alading.updownfile.DownController;
import com.easemob.alading.updownfile.ImageHelper;
import com.easemob.alading.updownfile.UpLoadController;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.AudioRecordButton;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.CustomerSpinner;
import com.easemob.alading.view.DanmuLayout;
import com.easemob.alading.view.ListItem;
import com.easemob.alading.view.RecorderAdapter;
import com.easemob.alading.view.SubImageView;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;

/**
 * 课堂主界面
 */
public class RoomMainActivity extends BaseActivity implements
		View.OnClickListener,
		CallbackBundle,IViewController {

	public static final String mPageName = "RoomMainActivity";
	public static final String TAG = "RoomMainActivity";
	Context activityInstance;
	//主界面的两个类
	public ChatRoom chatRoom;
	public AnnotationRoom ar;
	/**
	 * Static, so it is shared across instances of this activity. Case 13 reads the current
	 * sharer's id from it.
	 */
	public static StatusCallbackUnit statusCallback;
	public static MediaControlUnit mcu;
	private String file_server;
	public String chat_server;
	public String chatFileServer;
	public String annotationPort;
	public String coursewareFileServer;
	public String sharing_server;
	public String globalId;
	public boolean isOkMcu;
	public boolean isOkSS;
	/**
	 * Static, so one instance is shared by every RoomMainActivity. imgHandler reads globalId from
	 * it.
	 */
	public static SharedPreferences sharedPreferences;
	private CompositeDisposable mComposite = new CompositeDisposable();
	public RecorderAdapter mAdapter;
	public DisplayMetrics mDisplayMetrics;
	public CustomShareListener mCustomShareListener;
	public ShareAction mShareAction;
	private String openStyle;
	public PopupWindow pop = null;
	public PopupWindow giftpop = null;
	public SCGLSurfaceView sView;
	public SubImageView mSubImageView;
	int curRotateAngle;
	private RoomMainPublicOnclick roomMainPublicOnclick;
	RoomMainPublicOnclick onclick;
	public ListView mlistview;
	public ListView teacherListview;
	public ArrayAdapter<MessageBody> teacherAdapter;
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
	public RelativeLayout roomLayout;
	RelativeLayout parent;
	RelativeLayout parent1;
	public View parentView;
	public ListItem.CItem mTeacherItem;
	public boolean ownerFlag = false;
	public boolean isAssistant = false;
	public LinearLayout fxlayout;
	public ViewGroup tacher_opration;
	private RelativeLayout drawerChild;
	public SurfaceView parentSurfaceView;
	private String teacherGlobalId;
	String teachingPlanId;
	String roomteacherName;//教室名称
	public ImageView mFullScreen;
	public FrameLayout surfaceview3_fl;
	public FrameLayout surfaceview7_fl;
	public RelativeLayout mainSurfaceviewLayout;
	public boolean isPreview = true;
	public List<MessageBody> mDatas = new ArrayList<>();
	public List<MessageBody> teacherDatas = new ArrayList<>();
    // 公告栏
	private TextView mClassAnnouncement;
	public ArrayList<ClassAnnouncementData> noticeList = new ArrayList<ClassAnnouncementData>();

	//用户属性的定义
	public String roleId;
	//用户ID
	public String userId;
	public int userIdForInt;
	public String roomId;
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
	public LinearLayout roomHand;
	Map<Integer, UserOprationFragment> layoutFragmentId;
	private BlackboardWritingFragment mBlackboardWritingFragment;
	LinearLayout roomJsLayout;
	LinearLayout roomMkfLayout;
	LinearLayout roomPmLayout;
	LinearLayout roomYhLayout;
	public TextView times;
	Button startSk;
	public DrawerLayout dl;
	public LinearLayout idDrawerRightFbkj;
	public LinearLayout idDrawerRightKj;
	public LinearLayout idDrawerRightYh;
	LinearLayout kjLayout;
	ListView kjLv;
	ListView mkfLv;
	ListView yhLv;
	ListView jsLv;
	ListView pmLv;
	public List<Map<String, String>> kjList;
	public List<Map<String, String>> jsList = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> mkfList;
	public List<Map<String, String>> yhList = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> yhList0 = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> yhList1 = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> yhList2 = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> yhList3 = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> yhList4 = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> pmList;
	public Map<String, String> map = new HashMap<String, String>();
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
	private String mAuthCode = "";
	public Tencent tencent;
	private SwipeRefreshLayout swipeRefreshLayout; //下拉刷新界面
	private SwipeRefreshLayout teacherSwipeRefreshLayout;
	ImageView tqp;
	private ImageView mRedCiecleDy;
    private ImageView mSqlbImage;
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
	public ImageHelper imageHelper;


	private boolean fastFlag = true;//设置标志位
	private boolean mDlIsOpen = false;
	private boolean mDlIsDrawering = false;
	String currFileType;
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

	String mcu_ip_address;
	String ss_ip_address;
	String port;
	String ss_port;
	static boolean sendDmFlag;
	private boolean danmuInfoFlag = true;
	private DanmuLayout mDanMu;
	String currFileName;

	private static boolean isShare2;
	private HeadsetReceiver mHeadsetReceiver;
	private Intent mIntent;
	private Vibrator mVibrator;
	public SurfaceHolderCallback shc;
	public StatusControlUnit statusControl;
	public static boolean dmFlag = true;
	private PictureDialogFragment pictureDialogFragment;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
    public boolean mcuIsLive = false;
	private static boolean isShare;
	ScreenListenerController slc;
	private AudioManager aud;

	private FragmentManager fragmentManager;

	//礼物设置
	static JSONArray giftJsonArray;
	public static String nowSelectGiftId;
	public static String nowSelectGiftName;
	public static String nowSelectGiftPic;
	public static boolean sendMsgFlag = true;

	public SharedOnclick sk;
	public TeacherViewOnclick tvo;
	public CustomerSpinner numSpinner;
	public ArrayAdapter<Integer> sharingAdapter;
	public List sharingSpinners;
	public String[] sharingList;
	public String mKinsfolkId;
	public CustomerSpinner userSpinner;

	//分享图片
	RelativeLayout sharingNameLayout;
	private ImageView sharingShowModel;
	private ImageView sharingAnticlockwise;
	private ImageView sharingClockwise;
	private ImageView mSharingDown;
	private ImageView mSharingUp;

	int i;
	int[] argb;
	byte[] yuv;

	/**
	 * Created without a looper argument, so it uses the looper of the thread that constructs the
	 * activity. Every case therefore runs on that thread and may touch views.
	 */
	public Handler UIHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 1: // 退出学习教室
					finish();
					break;
				case 2: // 提示信息
					ToastUtils.getToastUtils().showToast(
							RoomMainActivity.this.activityInstance, msg.obj + "");
					break;
				case 3: // 用于初始化相关的参数和控件
					// init runs before initEvent, so listeners are attached only after the
					// initialisation step has run.
					init();
					RoomMainActivity.this.initEvent();
					break;
				case 5: // 跳到充值界面
					final Intent intent = new Intent();
					intent.setClass(RoomMainActivity.this.activityInstance,
							RechargeActivity.class);
					startActivity(intent);
					// The room is closed after the recharge screen opens, so backing out of it
					// does not return here.
					finish();
					break;
				case 6: // 清空课件列表并重新绑定适配器
					try {
						// The list is cleared in place and a fresh adapter is bound. A failure
						// here, such as kjList or kjLv not being set yet, is logged and ignored.
						kjList.clear();
						kjAdapter = new KjLvAdapter(kjList, activityInstance);
						kjLv.setAdapter(kjAdapter);
					} catch (final Exception e) {
						Log.e("RoomMainActivity-234", e.getMessage());
						e.printStackTrace();
					}
					break;
				case 7: // 根据状态设置视频窗口背景
					// arg1 == 1 clears the background. Any other value puts the placeholder back,
					// except on a MyGLSurfaceView, which is left untouched. msg.obj must be a
					// SurfaceView or the cast throws.
					if (msg.arg1 == 1) {
						((SurfaceView) msg.obj).setBackgroundResource(0);
					} else if (msg.obj instanceof MyGLSurfaceView) {
						// return leaves handleMessage, which here has the same effect as break
						// because nothing follows the switch.
						return;
					} else {
						((SurfaceView) msg.obj).setBackgroundResource(R.drawable.c9);
					}
					break;
				case 8: // 切换共享状态
					sharedSwitch();
					break;
				case 9: // 刷新私聊列表
					if(pmLvAdapter != null){
						pmLvAdapter.notifyDataSetChanged();
					}
					break;
				case 10: // 心跳超时退出
					Toast.makeText(getApplicationContext(), "心跳超时已退出房间", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 12:
					createMCU();
					break;
				case 13:
					// 显示共享者发来的图片
					final String shareImgUrl = msg.obj.toString();
					// The shared image is looked up as SDPATH/<current share user id>/<name>. With
					// no statusCallback, the folder "-1" is checked.
					final File imgFile = new File(FileUtils.SDPATH + (statusCallback != null ?statusCallback.getCurrShareUserId():"-1")+"/" + shareImgUrl);
					if(imgFile.exists()){
						mSubImageView.setVisibility(View.VISIBLE);
						final String shareImgPath = FileUtils.SDPATH + statusCallback.getCurrShareUserId()+"/" + shareImgUrl;
						// The picture is drawn at curRotateAngle as it stands when the message
						// arrives.
						mSubImageView.setImageDisplay(shareImgPath, curRotateAngle);
					}else{
						ToastUtils.getToastUtils().showToast(RoomMainActivity.this.activityInstance, "共享图片未收到，请退出后再进");
					}
					break;
				case 15:
					// 显示指定路径的图片
					final String shareImg = msg.obj.toString();
					mSubImageView.setVisibility(View.VISIBLE);
					mSubImageView.setImageDisplay(shareImg, curRotateAngle);
					break;
				case 16:
					creatFileUpDown(file_server);
					break;
				case 17:
					Toast.makeText(RoomMainActivity.this, "请到PC端激活教室", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 18:
					ToastUtils.getToastUtils().showToast(
							RoomMainActivity.this.activityInstance,
							"教室处于激活状态中请等待");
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
	 * Handles only codes 5 and 6. Its code numbers are separate from UIHandler's, so code 6 here
	 * removes one courseware item while code 6 there clears the whole list.
	 */
	public Handler h = new Handler() {

		public void handleMessage(final Message msg) {

			// dmFlag is static and shared by every instance. While it is false, every message to
			// this handler is dropped, not queued.
			if (dmFlag) {
				switch (msg.what) {
					case 5: // 数据变化通知列表刷新
						// Each list is moved to its last row with the refresh so the newest
						// message is in view.
						mlistview.setSelection(mDatas.size() - 1);
						mAdapter.notifyDataSetChanged();
						teacherListview.setSelection(teacherDatas.size() - 1);
						teacherAdapter.notifyDataSetChanged();
						break;
					case 6: // 删除课件列表中的一项
						// arg1 is an int, so remove treats it as an index, not a value. It must be
						// within kjList's range or remove throws.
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

			// Acts only when exactly one picture is selected. With zero or several, nothing is
			// copied or sent, so the loop below runs at most once.
			if (Bimp.tempSelectBitmap.size() == 1) {
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					final String imagePath = Bimp.tempSelectBitmap.get(i).getImagePath();
					// This is the bare file name after the last slash. A path with no slash gives
					// the whole string, since lastIndexOf returns -1 and the start becomes 0.
					String tt = imagePath.substring(imagePath.lastIndexOf("/") + 1);
					File src = new File(FileUtils.SDPATH
							+ sharedPreferences.getString("globalId", "") + "/" + tt);
					File origin = new File(imagePath);
					final File fileTemp1 = new File(FileUtils.SDPATH
							+ sharedPreferences.getString("globalId", ""));
					// The copy step is skipped when a file of the same name is already in the
					// globalId folder, and that existing file is sent instead.
					if (!src.exists()) {
						if (!fileTemp1.exists()) {
							// mkdir creates only the last level, so FileUtils.SDPATH must already
							// exist.
							fileTemp1.mkdir();
						}
						// The copy gets a 14-digit local timestamp, then "android", then the
						// original extension, so "IMG_1.jpg" becomes
						// "<yyyyMMddHHmmss>android.jpg". Two pictures handled in the same second
						// get the same name.
						tt = new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date())
								+ "android"
								+ src.getName().substring(src.getName().lastIndexOf("."));
						src = new File(FileUtils.SDPATH
								+ sharedPreferences.getString("globalId", "") + "/"
								+ tt);
						// A failed create or copy is only logged. The exists check below then
						// decides whether anything is sent.
						try {
							src.createNewFile();
							FileUtils.copyFile(origin,src);
						} catch (final IOException e) {
							Log.e(RoomMainActivity.TAG + "-1954", e.getMessage());
							e.printStackTrace();
						}
					}
					if (src.exists()) {
						if (src.length() != origin.length()) {

							tt = src.getName()
									+ new SimpleDateFormat("yyyyMMddHHmmss")
									.format(new Date()) + "android";
							src.renameTo(new File(tt));
						}
						// Only the file name is passed on, not the path, so the file must stay
						// under SDPATH/globalId with this name.
						sendImgMsg(tt);
					}
				}

			}
			super.handleMessage(msg);

		};
	};
	int count75 = 0;

}
