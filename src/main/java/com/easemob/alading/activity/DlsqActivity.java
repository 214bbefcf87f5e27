/*
 * Collects an agent application: the user adds two identity photos by camera or from the album
 * screen, enters real name and card number, ticks the agreement box, and submits. Images fill the
 * sfz1 and sfz2 slots in turn. onActivityResult and the static handler share static views, paths
 * and sfzFlag, and sfzFlag picks the slot for the next image. submit checks the form, then on a
 * worker thread uploads each photo with HTTPUtil.upFile. It reads back each server filename and
 * passes both, with the form and stored user info, to JobData.addJobRequest.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.easemob.alading.R;
import com.easemob.alading.data.JobData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.ImageItem;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.Res;
import com.easemob.alading.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DlsqActivity extends BaseActivity {
	private Button sreahPhoto;
	/**
	 * Request code used to recognise the camera result in onActivityResult; other request codes
	 * are ignored there.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	private CheckBox mCb1;
	EditText phone;
	EditText card;
	EditText realName;
	private ImageView mcamera;
	/**
	 * Static so the static handler can set previews and paths without an activity reference; each
	 * Init rebinds the views to the newest instance.
	 */
	private static ImageView sfz1;
	private static ImageView sfz2;
	/**
	 * Holds either a bare timestamp name saved by the camera branch or an absolute album path
	 * starting with '/'; submit needs both paths non-empty.
	 */
	private static String sfz1Path;
	private static String sfz2Path;
	/**
	 * false means the next image goes to the first slot; each image flips it, so a third image
	 * replaces the first. Being static, it keeps its value when the screen is reopened.
	 */
	private static boolean sfzFlag=false;
	SharedPreferences sharedPreferences;
	private LinearLayout ll_popup;
	private View parentView;
	private PopupWindow pop = null;
    public static ArrayList<ImageItem> tempSelectBitmap; // 选择的图片的临时列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		// Listed in PublicWay.activityList so the back-key handler below can finish it along with
		// the other listed activities.
		PublicWay.activityList.add(this);
	    parentView = getLayoutInflater().inflate(R.layout.xxdd_cwdl, null);
	    setContentView(parentView);
	    // The same "userinfo" preferences supply nickName and phone for the form and nickName,
	    // globalId and phone again at submit time.
	    sharedPreferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	    tempSelectBitmap=new ArrayList<ImageItem>();
	    // Kept for the upload thread and the request callback, which show the dialog and toasts
	    // through it.
	    context=this;
        Init();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void Init() {
		((TextView) this.findViewById(R.id.nickName)).setText(sharedPreferences.getString("nickName", ""));
		mCb1 = (CheckBox) findViewById(R.id.cb1);
		// Tapping the label next to the box toggles the box as if it had been tapped itself.
		findViewById(R.id.cb1_textzfc).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCb1.performClick();
			}
		});
		//设置--我已经阅读并同意
		findViewById(R.id.tv_become_agence).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAgreement(v);
			}
		});
		phone = (EditText) this.findViewById(R.id.phone);
		phone.setText(sharedPreferences.getString("phone", ""));
		card = (EditText) this.findViewById(R.id.card);
		realName = (EditText) this.findViewById(R.id.real_name);
		// One popup holds the camera, album and cancel buttons. Each button, and a tap on the
		// popup's background, dismisses it and clears the slide animation started when it opened.
		pop = new PopupWindow(this);
	    sfz1=(ImageView)findViewById(R.id.sfz1);
	    sfz2=(ImageView)findViewById(R.id.sfz2);
		mCb1.setClickable(true);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
	    pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches, enabled just below, can dismiss
		// the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true); 
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Before the album opens, PublicWay.num and PublicWay.cls are set and the shared
				// selection list is emptied, so only images picked on this visit reach the handler
				// below.
				PublicWay.num=2;
				PublicWay.cls=DlsqActivity.this;
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(DlsqActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
        sreahPhoto=(Button)parentView.findViewById(R.id.sreahPhoto);
        // Shows the photo popup anchored to the bottom of the screen, sliding its content in.
        sreahPhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						DlsqActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
	}
	
	public String getString(String str){
		if(str==null) return "";
		for(int x=str.length()-1;x>0;x++){
			str.charAt(x);
		}
		return null;
	}

	// 照相获取图片
	public void photo() {
		// No output file is passed to the capture intent, so the result comes back as a bitmap in
		// the "data" extra.
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(i, TAKE_PICTURE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// The current time in milliseconds becomes the saved file's name, for example
				// "12345"; submit later appends ".jpg" and prefixes FileUtils.SDPATH to find the
				// file.
				String path=String.valueOf(System.currentTimeMillis());
				Bitmap b=(Bitmap) intent.getExtras().get("data"); 
				FileUtils.saveBitmap(b, path);
				if(!sfzFlag){
					sfz1.setImageBitmap(b);
					sfz1.setVisibility(View.VISIBLE);
					sfzFlag=true;
					sfz1Path=path;
				}else{
					sfzFlag=false;
					sfz2.setImageBitmap(b);
					sfz2.setVisibility(View.VISIBLE);
					sfz2Path=path;
				}
			}
			break;
		}
	}

	/**
	 * Static handler that fills the slots from Bimp.tempSelectBitmap on message 1; it writes the
	 * static views, so it updates whichever instance last ran Init.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A selection of more than two images is ignored entirely. With sfzFlag false and
				// two picks, the first goes to sfz1 and the second to sfz2, leaving sfzFlag false
				// again.
				if(Bimp.tempSelectBitmap.size()<=2){
					for(int x=0;x<Bimp.tempSelectBitmap.size();x++){
						if(!sfzFlag){
							sfz1.setImageBitmap(Bimp.tempSelectBitmap.get(x).getBitmap());
							sfz1.setVisibility(View.VISIBLE);
							sfz1Path=Bimp.tempSelectBitmap.get(x).getImagePath();
							sfzFlag=true;
						}else{
							sfzFlag=false;
							sfz2.setImageBitmap(Bimp.tempSelectBitmap.get(x).getBitmap());
							sfz2.setVisibility(View.VISIBLE);
							sfz2Path=Bimp.tempSelectBitmap.get(x).getImagePath();
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/* 拦截 back 事件，直接返回桌面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes every non-null activity in PublicWay.activityList, this one included.
			// Returning true marks every key, not just back, as handled.
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			break;
		}
		return true;
	}	
	public void openAgreement(View view){
	Intent intent=new Intent();
	intent.setClass(this, DaiLiAgreementActivity.class);
	startActivity(intent);
	}
	Context context;
    Dialog progDialog;
    
    /* 提交代理申请 */
    public void submit(View view){
    	// Checks run in order and stop at the first failure with a toast: both photos, real name,
    	// card number, then the agreement box. Only an empty string fails; whitespace passes.
    	if(sfz1Path==null||sfz1Path.equals("")||sfz2Path==null||sfz2Path.equals("")){
    		ToastCommom.createToastConfig().ToastShow(this,"请上传身份证正反照片");
    		return;
    	}
    	if(realName.getText().toString().equals("")){
    		ToastCommom.createToastConfig().ToastShow(this,"请输入真实名称");
    		return;
    	}
    	if(card.getText().toString().equals("")){
    		ToastCommom.createToastConfig().ToastShow(this, "请输入身份证号");
    		return;
    	}
    	if(!mCb1.isChecked()){
    		ToastCommom.createToastConfig().ToastShow(this, "请勾选同意申请协议");
    		return;
    	}
    	// The loading dialog stays up until the upload thread cancels it.
    	progDialog=CreateDialog.createLoadingDialog(context, "请稍等...");
    	progDialog.show();
    	
    	// Network work runs off the main thread; the front photo is uploaded first, then the back.
    	new Thread(){
    		@Override
    		public void run() {
    			String filePathFront="";//正面-1
    			String filePathBack="";  //反面-2
    			String result="";
    			Map<String, String> textMap = new HashMap<String, String>();
    			 textMap.put("strParamName", "strParamValue");
    		     Map<String, File> fileMap = new HashMap<String, File>();
    		     // 拍照得到的是 SDPATH 下的文件名，相册选择得到的是完整路径
    		     if(sfz1Path.indexOf("/")!=0){
			        	   // A name not starting with '/' came from the camera branch, so the file
			        	   // is SDPATH + name + ".jpg", keyed by name + ".jpg".
			        	   fileMap.put(sfz1Path+".jpg", new File(FileUtils.SDPATH+sfz1Path+".jpg")); 
    		     }else{
			        	   // An absolute album path is keyed by its last segment, for example
			        	   // "/a/b/c.png" gives "c.png".
			        	   fileMap.put(sfz1Path.substring(sfz1Path.lastIndexOf("/")+1), new File(sfz1Path));
    		     }
    		 	// Any upload or parse failure is swallowed and leaves filePathFront empty, which
    		 	// the check below reports as a failed upload.
    		 	try{
    				result=HTTPUtil.upFile(textMap, fileMap, context);
    				JSONObject jsonObject=new JSONObject(result);
    				filePathFront= jsonObject.getString("filename");
    			}catch(Exception e){
    			}
    			// Cleared so the second upload carries only the back photo, with the same text
    			// map.
    			fileMap.clear();
    			if(sfz2Path.indexOf("/")!=0){
			        	   fileMap.put(sfz2Path+".jpg", new File(FileUtils.SDPATH+sfz2Path+".jpg")); 
    		    }else{
			        	   fileMap.put(sfz2Path.substring(sfz2Path.lastIndexOf("/")+1), new File(sfz2Path));
    		    }
    		 	try{
    				result=HTTPUtil.upFile(textMap, fileMap, context);
    				JSONObject jsonObject=new JSONObject(result);
    				filePathBack= jsonObject.getString("filename");
    			}catch(Exception e){
    		
    			}
    			// Both server filenames must be present before the application request is sent.
    			if(filePathBack==null||filePathBack.equals("")||filePathFront==null||filePathFront.equals("")){
    				ToastCommom.createToastConfig().ToastShow(context, "身份证上传失败，请联系代理客服");
    				progDialog.cancel();
    				return;
    			}
    			// Sends nickName, globalId and phone from preferences with the two form fields and
    			// both server filenames; the nulls and "2" are passed exactly as shown.
    			JobData.addJobRequest(sharedPreferences.getString("nickName", ""), sharedPreferences.getString("globalId", "")
    					, realName.getText().toString(), card.getText().toString(), filePathFront, filePathBack, null, "2",
    		            null, null, null, null, sharedPreferences.getString("phone", ""), new CallBack() {
							@Override
							public void onError(String errorInfo) {
							}
							@Override
							public void onCallBack(Object object) {
								// A response whose "code" exists and is non-zero shows the
								// server's "msg" and keeps the screen open. A missing code, or
								// code 0, counts as success: it shows the success toast and closes
								// the screen. Parse errors are only printed.
								if(object!=null){
									try {
										JSONObject jsonObject=new JSONObject(object.toString());
										Boolean isNull=jsonObject.isNull("code");
										if(!isNull){
											int code=jsonObject.getInt("code");
											if(code!=0){
												ToastCommom.createToastConfig().ToastShow(context, jsonObject.getString("msg"));
												return;
											}
										}
										if(jsonObject!=null){
											ToastCommom.createToastConfig().ToastShow(context, "申请提交成功，请等待审核！");
											finish();
										}
								
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
					    });
    			// Runs as soon as addJobRequest returns, not from inside the callback.
    			progDialog.cancel();
    		}
    	}.start();
    }
}
