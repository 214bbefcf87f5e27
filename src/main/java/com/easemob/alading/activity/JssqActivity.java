/*
 * Collects a classroom application: text fields, a phone number, front and back identity-card
 * photos and agreement consent. Photos come from the camera through onActivityResult, or through
 * message 1 on the static handler, and both paths fill the two image slots alternately via the
 * static sfzFlag and sfz1Path/sfz2Path. Because that state is static and outlives an instance,
 * onCreate clears it first. submit validates the form, then a worker thread uploads each image for
 * a server file name and calls JobData.addJobRequest2 only when both names come back.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.JobData;
import com.easemob.alading.data.UserData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.IMEUtil;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.Res;
import com.easemob.alading.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教室申请类
 */

public class JssqActivity extends Activity implements CallbackBundle {
	
	/**
	 * Request code for the camera intent; onActivityResult handles only this code.
	 */
	private static final int TAKE_PICTURE = 1;
	
	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	private View parentView;

	
	private CheckBox mReadCb1; // 同意协议
	private Button sreahPhoto;

	EditText phone;
    private EditText className; // 班级名称
	private EditText teacherName; // 老师昵称
	EditText card; // 老师身份证号
	EditText realName; // 老师真实姓名
	private EditText teacherPass;
	 
	private String phoneCode;	
	private static ImageView sfz1; // 身份证正面
	private static ImageView sfz2; // 身份证反面
 
	private Resources res;

	// 图片选择用
	public  static Bitmap bimap ;

	SharedPreferences sharedPreferences;

	/** 记录身份证是否已添加， 用于区分正反面，分别显示到正反面。 */
	private static boolean sfzFlag = false;
	/**
	 * Holds either a bare file name from the camera, saved under FileUtils.SDPATH, or an absolute
	 * path from an album selection; submit tells them apart by whether the value starts with a
	 * slash.
	 */
	private static String sfz1Path;
	private static String sfz2Path;
 
	Context context;

	Dialog progDialog;

	String dlName;
	public TextView fileName;
	String filepath;
	int ids;
	String roomName;
	
	/**
	 * Static, so it can reach the static image views without an activity reference. Message 1
	 * places selected album bitmaps into the slots, and messages 6 and 7 show the submit result.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				 
				// At most two selections are placed, and each one toggles sfzFlag. With an empty
				// form, two images go to sfz1 then sfz2 and leave the flag false, while a single
				// image goes to whichever slot the flag points at. The loop walks the whole
				// selection list each time the message arrives.
				if(Bimp.tempSelectBitmap.size()<=2){
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						if(!sfzFlag){
							sfz1.setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());  
							sfz1.setVisibility(View.VISIBLE); 
							sfzFlag = true;
							sfz1Path = Bimp.tempSelectBitmap.get(i).getImagePath();
						}else{
							sfzFlag = false;
							sfz2.setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());  
							sfz2.setVisibility(View.VISIBLE); 
							sfz2Path = Bimp.tempSelectBitmap.get(i).getImagePath();
							
						}				
					}				
				}
				
				break;
			case 6:
				ToastUtils.getToastUtils().showToast( 
						PublicApplication.getApplicationInstens(),
						"申请提交成功，请等待审核！");
				break;

			case 7:
				ToastUtils.getToastUtils().showToast( 
						PublicApplication.getApplicationInstens(),
						"申请失败");
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		// The static selection state survives from any earlier instance, so it is reset here;
		// otherwise an old path could satisfy the photo check in submit.
		Bimp.tempSelectBitmap.clear();
		sfzFlag = false;
		sfz1Path = null;
		sfz2Path = null;
		bimap=BitmapFactory.decodeResource( 
				getResources(),R.drawable.icon_addpic_unfocused); 
		// Registered so that the back key in onKeyDown can finish it along with the other listed
		// activities.
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.xxdd_jssq, null);
		setContentView(parentView);
 
		context = JssqActivity.this;
		res = this.getResources();
		sharedPreferences = this.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		Init(); 
	}
	
 

	public void back(View v) {
		finish();
	}

	/**
	 * Binds the form fields, pre-fills phone and nickname from the "userinfo" preferences, builds
	 * the photo-source popup and wires sreahPhoto to show it at the bottom of the screen.
	 */
	public void Init() {

		phone = (EditText) findViewById(R.id.phone);
		phone.setText(sharedPreferences.getString("phone",""));
		
		TextView tv1 = (TextView) findViewById(R.id.nickName);
		tv1.setText(sharedPreferences.getString("nickName",""));
		
		card = (EditText) findViewById(R.id.card);
		realName = (EditText) findViewById(R.id.real_name);
		teacherName = (EditText) findViewById(R.id.teacher_name);
		teacherPass = (EditText) findViewById(R.id.teacher_passwprd);
		className = (EditText) findViewById(R.id.class_name);
 
		pop = new PopupWindow(JssqActivity.this);
		sfz1 = (ImageView) findViewById(R.id.sfz1);
		sfz2 = (ImageView) findViewById(R.id.sfz2);
		mReadCb1 = (CheckBox) findViewById(R.id.cb1_read);
		JSONObject json = UserData.getAgencyUser(context);
		
		// Turns the agency user list into CItem entries keyed by globalId and labelled by
		// nickName, or by phone when nickName is null or empty. An entry is added only when its
		// label is non-empty, and a JSON error ends the loop with the entries gathered so far.
		List<CItem> Nages = new ArrayList<CItem>();
		if(json != null){
			JSONArray list;
			try { 
				list = (JSONArray) json.get("list");
				String value = "";
				for (int i=0;i<list.length();i++) {					 
					JSONObject object = (JSONObject) list.get(i);

					if( object.isNull("nickName") ||  
							object.getString("nickName").equals("")){
						if(!object.isNull("phone") && !object.getString("phone").equals("")){
							value = object.getString("phone");
						}
					}else{
						value = object.getString("nickName");
					}
					
					if(value!=null && !value.equals("")){
						Nages.add(new CItem(object.getInt("globalId"), value));
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		View avatarView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) avatarView.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with outside-touchable, a tap outside the
		// popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(avatarView);

		RelativeLayout parent = (RelativeLayout) avatarView
				.findViewById(R.id.parent);

		Button bt1 = (Button) avatarView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) avatarView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) avatarView.findViewById(R.id.item_popupwindows_cancel);
		// The popup's full-size parent layout closes it when tapped outside the buttons.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				 PublicWay.num = 2;
				 PublicWay.cls = JssqActivity.this ;
				 Intent intent = new Intent(JssqActivity.this, AlbumActivity.class);
				 startActivity(intent); 
				 overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				 pop.dismiss();
					ll_popup.clearAnimation();
				 
			}
		});
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		 
		sreahPhoto = (Button) parentView.findViewById(R.id.sreahPhoto);
		sreahPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not cover the popup shown at the bottom.
				IMEUtil.hideIme(JssqActivity.this);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(JssqActivity.this,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
 
			}
		});
	}

	/**
	 * Every dialog id yields the file dialog, with this activity as its CallbackBundle.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = CreateDialog.createFileDialog(this, JssqActivity.this,
				null);
		return dialog;
	}

	public String getString(String str) {
		if (str == null) {
			return "";
		} else {
			for (int i = str.length() - 1; i > 0; i++) {
				str.charAt(i);
			}
			return null;
		}
	}

	/**
	 * 拍照 添加图片。
	 */
	public void photo() { 
		// No output URI is given, so the camera returns only a small thumbnail bitmap in the
		// "data" extra, which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// The current time in milliseconds becomes the file name, and the slot stores only
				// that name. For example, 12345 is later mapped by submit to FileUtils.SDPATH plus
				// "12345.jpg".
				long picname = System.currentTimeMillis(); 
				Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(cameraBitmap, picname+"");
				 
				// Same alternation as handler message 1: a photo into the front slot sets the
				// flag, and the next fills the back slot and clears it, so a third photo replaces
				// the front.
				if(!sfzFlag){
					sfz1.setImageBitmap(cameraBitmap);
					sfz1.setVisibility(View.VISIBLE); 
					sfzFlag = true;
					sfz1Path = picname+"";
				}else{
					sfzFlag = false;
					sfz2.setImageBitmap(cameraBitmap);
					sfz2.setVisibility(View.VISIBLE); 
					sfz2Path = picname+"";
					
				} 
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes every non-null activity in PublicWay.activityList, this one included.
		// Returning true for every key keeps all keys, back or other, from the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish(); 
				}
			}
		}
		return true;
	}
	
	/**
	 * Pairs a globalId with a display label; toString returns the label, so list widgets that
	 * render items by toString show the name.
	 */
	public class CItem {
		private int ID;
		private String Value = "";

		public CItem() {
			ID = 0;
			Value = "";
		}

		public CItem(int id, String value) {
			ID = id;
			Value = value;
		}

		public String toString() {
			return Value;
		}

		public int getID() {
			return ID;
		}

		public String getValue() {
			return Value;
		}
	}
 
	public void openAgreement(View v) { 
		Intent intent = new Intent();
		intent.setClass(JssqActivity.this, LaoShiAgreementActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns: teacher
	 * nickname, password, classroom name, real name, ID number, phone, both photo paths, then the
	 * agreement checkbox. Only after all pass is the loading dialog shown and the worker thread
	 * started.
	 */
	public void submit(View v) { 
		if (teacherName.getText().toString().equals("")) {
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请输入老师昵称"); 
			return;
		}
		if (teacherPass.getText().toString().equals("")) {
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请输入老师密码");
			return;
		}
		if (className.getText().toString().equals("")) {
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请输入教室名称");
			return;
		}
		if (realName.getText().toString().equals("")) {
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请输入真实名称");
			return;
		}
		if (card.getText().toString().equals("")) {
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请输入身份证号");
			return;
		}
		phoneCode = phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneCode)) {
			if (!checkPhoneNo(phoneCode)) {
				return;
			}
		}else{
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请输入手机号");
			return;
		}
		 
		if(sfz1Path==null || sfz1Path.equals("") || sfz2Path==null  || sfz2Path.equals("")){
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"请上传身份证正反照片");
			return;
		}
		
		if(!mReadCb1.isChecked()){
			ToastCommom.createToastConfig().ToastShow(JssqActivity.this,"您是否已经同意申请协议？？");
			return;
		}
		progDialog = CreateDialog.createLoadingDialog(context, "请稍等...");
		progDialog.show();
		
		new Thread(){
			@Override
			public void run() {
				
				String return_msg = "";
 
				Map<String, String> params = new HashMap<String, String>();
				params.put("strParamName", "strParamValue");

				Map<String, String> texts = new HashMap<String, String>();
				Map<String, File> files = new HashMap<String, File>();
				
				// A camera name has no leading slash, so the file is rebuilt under
				// FileUtils.SDPATH with ".jpg" added and that name becomes the upload key. An
				// album path such as /x/y/b.png uploads the file itself under the key "b.png".
				if(sfz1Path.indexOf("/")!=0){
					files.put(sfz1Path+".jpg", new File(FileUtils.SDPATH+sfz1Path+".jpg"));
				}else{
					files.put(sfz1Path.substring(sfz1Path.lastIndexOf("/") + 1), new File(sfz1Path));
				} 
				String sfz1name = "";
				try {
					// The reply is parsed as JSON and its "filename" kept; any exception from
					// upload or parsing leaves the name empty, which later blocks the request.
					String strResult = HTTPUtil.upFile(params, files, context);
					JSONObject jo = new JSONObject(strResult);
					sfz1name = jo.getString("filename");
				}catch(Exception e){ 
					// upload failed; the name stays empty
				}
				// Cleared so the second upload sends only the back image.
				files.clear();
				
				if(sfz2Path.indexOf("/")!=0){
					files.put(sfz2Path+".jpg", new File(FileUtils.SDPATH+sfz2Path+".jpg"));
				}else{
					files.put(sfz2Path.substring(sfz2Path.lastIndexOf("/") + 1), new File(sfz2Path));
				}
				String sfz2name = "";
				
				try {
					String strResult = HTTPUtil.upFile(params, files, context);
					JSONObject jo = new JSONObject(strResult);
					sfz2name = jo.getString("filename");
				}catch(Exception e){
					// upload failed; the name stays empty
				}
				 
				files.clear();
				  
				// Both server names are required before the request is sent, and the literal "3"
				// is passed through as given. A non-null reply counts as success, posts message 6
				// and closes the screen; null posts message 7.
				if(sfz2name!=null && !sfz2name.equals("") && sfz1name!=null && !sfz1name.equals("")){
					
					return_msg = JobData.addJobRequest2(sharedPreferences.getString("globalId", ""), 
							realName.getText().toString(), card.getText().toString(), sfz1name, sfz2name, 
							"3", className.getText().toString(), teacherPass.getText().toString(),
							teacherName.getText().toString(), phoneCode, context);
					
					if(return_msg != null){
						handler.sendEmptyMessage(6); 
						finish();
					}else{
						handler.sendEmptyMessage(7);
					}
				}else{
					ToastCommom.createToastConfig().ToastShow(context,"身份证上传失败，请联系代理客服");
				}
				
				// Reached on both branches, so the loading dialog closes whether or not the
				// request was sent.
				progDialog.cancel();
			}
		}.start();
		
	}
	

	/**
	 * Checks for empty input, then length, then pattern, toasting a specific message for the first
	 * failure. The pattern needs a 1, then a digit from 3 to 9, then nine more digits: 13800000000
	 * passes, while 12800000000 has 11 digits but fails the pattern.
	 */
	private boolean checkPhoneNo(String check) {
		String regular = "^1(3|4|5|6|7|8|9)\\d{9}$";

		boolean result = Pattern.matches(regular, check);
		if (check.trim().equals("")) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(),"请输入手机号码");
 
			return false;
		} else if (check.trim().length() != 11) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(),"手机号码为11位");
 
			return false;
		} else if (result == false) {
			ToastCommom.createToastConfig().ToastShow(this,"手机格式错误");
 
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unused")
	private void addHasBankCard(String account, String areaCode,	  
		String code, String name, String phone,
			String contactPerson, String contactPhone, Context context) {
		JobData.addBankInfo(account, areaCode, code, name,
				phone, contactPerson, contactPhone, null);
	}

	
	@Override
	public void callback(Bundle b) { 
		
	}
	 
}
