package com.easemob.alading.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.easemob.alading.R;
import com.easemob.alading.chat.AnnotationRoom;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.PayBtnOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.event.TeacherViewOnclick;
import com.easemob.alading.event.UserListBatchOnclick;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.glsurface.SCGLSurfaceView;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.CustomerSpinner;
import com.easemob.alading.view.GiftViewOnclick;
import com.easemob.alading.view.ListItem;
import com.easemob.alading.view.ListItem.CItem;
import com.easemob.alading.view.SubImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class RoomMainActivity extends BaseActivity implements OnClickListener,CallbackBundle,IViewController  {
    public DrawerLayout dl;
    public LinearLayout layoutLeftTop;
    public RelativeLayout mainSurfaceviewLayout;
    private RelativeLayout drawerChild;
    private FragmentManager fragmentManager;
	private BlackboardWritingFragment mBlackboardWritingFragment;
    public LinearLayout rightLayout;
    public LinearLayout idDrawerRightFbkj;
    public LinearLayout idDrawerRightKj;
    public LinearLayout idDrawerRightYh;
    public LinearLayout gxsqLayout;
    public LinearLayout gxLayout;
    public LinearLayout bzLayout;
    public LinearLayout tzgxLayout;
    public LinearLayout tzmybzLayout;
    public LinearLayout tzbzLayout;
    public LinearLayout fxlayout;
    public LinearLayout roomHand;
    public ImageView lw;
    public String roomId;
    Context activityInstance;
    LinearLayout kjLayout;
    LinearLayout dyLayout;
    LinearLayout yhLayout;
    int i;
    public static SharedPreferences sharedPreferences;
	public PopupWindow pop = null;
	public PopupWindow giftpop = null;
	public SCGLSurfaceView sView;
	private ImageView mRedCiecleYh,mRedCiecleDy;
	public LinearLayout studentsMainLayout;
	public LinearLayout teacherMainLayout;
	public CustomerSpinner userSpinner;
	public CustomerSpinner numSpinner;
	public ArrayList<CItem> lst;
	ArrayList<CItem> lst1;
	public Spinner sharingSpinner;
	public List sharingSpinners;
	public ArrayAdapter<Integer> sharingAdapter;
	public String globalId;
	public String roleId;
	public String userId;
	public SubImageView mSubImageView;
	public LinearLayout ll_popup;
	public LinearLayout giftll_popup;
	
	/** 是否为助教*/
	public boolean isAssistant = false;
	public String annotationPort;
	public DisplayMetrics mDisplayMetrics ;
    public List<Map<String, String>> yhList = new ArrayList<Map<String, String>>();
    public Map<String, String> map = new HashMap<String, String>();
    public AnnotationRoom ar;
    public View parentView;
    public boolean isPreview = true;
    Button startSk;
    public CheckBox mYhAllSelect;
    public ImageView mYhSxt;
    public ImageView mYhSxtG;
    public ImageView mYhMkf;
    public ImageView mYhMkfG;
    public TextView mYhjy;
    public TextView mYhhffy;
    
    RelativeLayout parent;
    RelativeLayout parent1;
    public static MediaControlUnit mcu;
    public static StatusCallbackUnit statusCallback;
    private boolean mDlIsOpen = false;
    private boolean mDlIsDrawering = false;
    public SharedOnclick sk;
    private ImageView sharingClockwise;
    private ImageView sharingAnticlockwise;
	private ImageView sharingShowModel;
	CheckBox checkBox;
	private String teacherGlobalId ;
	
	/**
	 * Sizes the GL surface to the full display in pixels, so mDisplayMetrics must be filled before
	 * this runs.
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

	/** 首次打开答疑区时才加载聊天数据*/
	private boolean fastFlag = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Only logs the dispatch result; the value from super is returned unchanged, so touch
    	// routing is not altered.
    	boolean isSperch = super.dispatchTouchEvent(ev);
    	Log.e("RoomMainActivity","dispatchTouchEvent="+isSperch);
    	return isSperch;
    }

    
	/**
    *  功能： 监听抽屉的状态  
     */
    public void ListenerDl(){
        // The drawer is locked closed, so it never opens by dragging, only through openDrawer
        // calls. The listener keeps mDlIsOpen and mDlIsDrawering in step with it.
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
                    // Set while sliding and cleared again only by the opened or closed callbacks.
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
    	boolean isSperch = super.onTouchEvent(event);
    	Log.e("RoomMainActivity","onTouchEvent="+isSperch);
    	return isSperch;
    }
	@Override
	public Dialog onCreateDialog(int id) {
		// The dialog id is ignored: every showDialog call gets the same file dialog rooted at
		// FileUtils.SDPATH + "scFile".
		return CreateDialog.createFileDialog(this,this,FileUtils.SDPATH +"scFile");
	}
	
	public void initEvent(){
		// All bindings share one try block, so an exception at any step skips every listener bound
		// after it; the error is only logged.
		try{
			// The stored user id is compared with both globalId and teacherGlobalId. Any match, or
			// isAssistant, switches to the teacher layout; otherwise the layouts keep their XML
			// visibility.
			if(sharedPreferences.getString("globalId", "").equals(globalId) || isAssistant || sharedPreferences.getString("globalId", "").equals(teacherGlobalId)){
				studentsMainLayout.setVisibility(View.GONE);
				teacherMainLayout.setVisibility(View.VISIBLE);
			}
			
			startSk=(Button)findViewById(R.id.startSk);
			startSk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works only while previewing. startClassroom runs on the UI thread first,
					// then openRoom posts the server call to a background thread.
					if (isPreview){
						startClassroom(true);
						openRoom();
					}
				}
			});


			layoutLeftTop.setOnTouchListener(new TeacherViewOnclick(null, null, this, mainSurfaceviewLayout));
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
			ArrayAdapter adapter = new ArrayAdapter<CItem>(this,R.layout.xxdd_simple_spinner_item,lst);
			userSpinner.setAdapter(adapter);
			userSpinner.setList(lst);
			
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
			// The cast requires activityInstance to be this activity.
			numSpinner.setOnItemSelectedListener(new GiftViewOnclick(null,(RoomMainActivity)activityInstance));
			
			// The page list starts with a single entry, page 1.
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
						// Spinner positions are zero-based and pages one-based: position 0 sends
						// curPage 1.
						object.put("curPage", Integer.valueOf(position + 1));
						object.put("typeId","74");
						object.put("sendUserId",Integer.parseInt(userId));
						// The rect always covers the whole sub image view from its origin.
						object.put("rect", setRect(0,0,mSubImageView.viewWidth(),mSubImageView.viewHeight()));
						// The length passed is the string's char count, not its encoded byte
						// count. Any exception here is swallowed and no message is sent.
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
			if(!isTeacher()){
				TextView gxText = (TextView)gxLayout.findViewById(R.id.gxTxt);
				gxText.setText("申请教具");
				// A non-teacher sees the hand-raise button only if class has already started when
				// this runs.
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
			
			// Needs roomId, sk, annotationPort and globalId set beforehand; they are passed
			// straight into the annotation room.
			initVMJDraw();
			// If the media unit's user differs from globalId, the board button is relabelled as a
			// request.
			if(!mcu.userId.equals(globalId)){
				TextView bzText = (TextView)bzLayout.findViewById(R.id.bzTxt);
				bzText.setText("申请板书");
			}
			tzbzLayout.setOnClickListener(sk);
			tzmybzLayout.setOnClickListener(sk);
			
			yhLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                	if(dl!=null){
                		// Opening the user list clears its unread dot and shows only the user
                		// panel. closeDrawers runs before openDrawer so the right drawer reopens
                		// with the new panel.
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
					// The Q&A area is open to roleId "0" to "3", or to roleName "巡管". A null or
					// other roleId shows the purchase toast and starts payment.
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
								// This is a static flag, so it changes for every user of
								// MediaControlUnit, not just this screen.
								MediaControlUnit.isDecoder = false;
								// Chat history is fetched only on the first open in this activity
								// instance; later opens reuse what is already loaded.
								if(fastFlag){
									fastFlag = false;
									getChatDate();
								}
							}
						}
					}
				});

			Bundle bundle1=getIntent().getExtras();
			// The launching intent must carry extras. When openSource is "kj", the courseware
			// panel opens immediately.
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
						// Courseware is blocked during class. Otherwise the activity finishes with
						// result 119, carrying roomId and, when userId is set, isTeacher.
						if (sk != null && sk.isSk()){
							ToastUtils.getToastUtils().showToast(activityInstance, "上课时不可以看课件，请在下课后观看学习");
						}else{
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("roomId", roomId);
							try {
								// If userId is null this throws, and isTeacher is left out of the
								// bundle.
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
			
	        // Exactly one chat list is visible: teacher-only when checked, all messages when not.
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
			mYhAllSelect.setOnCheckedChangeListener(ulb);
			mYhSxt.setOnClickListener(ulb);
			mYhSxtG.setOnClickListener(ulb);
			mYhMkf.setOnClickListener(ulb);
			mYhMkfG.setOnClickListener(ulb);
			mYhjy.setOnClickListener(ulb);
			mYhhffy.setOnClickListener(ulb);
		}catch (Exception e){
			Log.e("RoomMain-initEvent", ""+e.getMessage());
		}
	}


	protected void openRoom() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread, using the stored user id, not globalId.
				RoomData.openRoom(roomId,sharedPreferences.getString("globalId", ""),RoomMainActivity.this);
			}

		}).start();
	}

	public void initVMJDraw(){
		ar = AnnotationRoom.getAnnotationRoom(roomId, sharedPreferences.getString("globalId", ""),sk,annotationPort,globalId);
	}
	
	/**
	 * If the container is empty, only a show request acts: it adds mBlackboardWritingFragment. A
	 * hide on an empty container does nothing. The name bar changes only when the fragment's
	 * visibility really changes.
	 */
	public void showHideFragment(int fragmentId,boolean isShow){
		Log.e("RoomMainActivity", "showHideFragment="+isShow);
		Fragment fragment = fragmentManager.findFragmentById(fragmentId);
		if ( fragment == null) {
			if(isShow == true){
				replace(R.id.black_board_writing, mBlackboardWritingFragment);
				showOrHidesharingNameLayout(View.VISIBLE);
			}
		} else {
			if(isShow == true){
				if(fragment.isHidden())
				{
					// commitAllowingStateLoss lets this run after onSaveInstanceState, at the cost
					// of the change possibly not being restored.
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

	public void openGiftWindow(){
		pop.dismiss();
		ll_popup.clearAnimation();
		String id = "";
		// Every entry is checked, so if several have roleName "老师", the last one's userName is
		// selected.
		for(Map<String, String> m:yhList){
			if("老师".equals(m.get("roleName"))){
				id = m.get("userName");
			}
		}
		userSpinner.setListViewselection(id);
    	giftll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
    	giftpop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
	public void openGiftWindow(Map<String,String> m) {
		try{
			String id = m.get("globalId");
			String name = m.get("userName");
			boolean flag = true;
			// Item IDs are compared as numbers, so globalId must parse as an int. A parse failure
			// skips the add and the selection, but the popup still opens below.
			for(CItem mi:lst ){
				if(mi.getID() == Integer.parseInt(id)){
					flag = false;
					break;
				}
			}
			
			if(flag){
				ListItem li = new ListItem();
				CItem c = li.new CItem(Integer.parseInt(id), name, null);
				// The current user is never added as a gift recipient.
				if(!(m.get("globalId").equals(sharedPreferences.getString("globalId", "")))){
					lst.add(c);
				}
			}
			userSpinner.setListViewselection(m.get("userName"));
		}catch(Exception e){
			e.getMessage();
		}
		pop.dismiss();
		ll_popup.clearAnimation();
    	giftll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
    	giftpop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
}
