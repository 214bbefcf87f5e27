/*
 * Android screen for changing the account password and the bound phone number, with state kept in
 * the "userinfo" SharedPreferences (ticketId, globalId, password, phone, nickName). Each phone has
 * a slider that must be dragged to its maximum before its send-code button works. After a
 * successful send, a MyCountTimer runs on that button with this activity as its SetSeekBarListent,
 * and setStartSeekBar resets the slider. Changing the phone fires two independent async code
 * checks, one for the old phone and one for the new. Each check sets its own flag and calls
 * updataPhone, which sends the update only once the flags allow it.
 */
package com.easemob.alading.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.UserData;
import com.easemob.alading.interfacelist.SetSeekBarListent;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.CheckString;
import com.easemob.alading.utils.MyCountTimer;
import com.google.gson.JsonElement;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 安全中心
 * 
 */
public class AqzxActivity extends BaseActivity implements View.OnClickListener, SetSeekBarListent{
	public LinearLayout editPwdWindow;
	public EditText yPwd;
	public EditText newPwd;
	public EditText rePwd;
	public EditText oldPhone;
	public EditText newPhone;
	public TextView account;
	SharedPreferences sharedPreferences;
	Context con;

	/**
	 * Set true when the old-phone slider reaches its maximum; onClick needs it before sending the
	 * old-phone code, and a successful send clears it again.
	 */
	private boolean isSeekBar;
	/**
	 * Same gate as isSeekBar, for the new-phone slider and the new-phone send button.
	 */
	private boolean isSeekBar1;
	private RelativeLayout mSeekBarLr;
	private SeekBar mSeekBar;
	private TextView tvSeekBar;
	private RelativeLayout mSeekBarLr1;
	private SeekBar mSeekBar1;
	private TextView tvSeekBar1;
	private Button mOldPhoneBtn;
	private Button mNewPhoneBtn;
	private TextView mOldPhoneNo;
	/**
	 * oldCode and newCode record successful server checks of the two verification codes;
	 * updataPhone reads them and its callbacks reset both to false.
	 */
	private boolean oldCode = false;
	private boolean newCode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_aqzx_layout);
		editPwdWindow = (LinearLayout) findViewById(R.id.editWindow);
		yPwd = (EditText) findViewById(R.id.yPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		rePwd = (EditText) findViewById(R.id.rePwd);
		newPhone = (EditText) findViewById(R.id.newPhoneTxt);
		oldPhone = (EditText) findViewById(R.id.oldPhoneTxt);
		mOldPhoneBtn = (Button) findViewById(R.id.oldPhoneBtn);
		mNewPhoneBtn = (Button) findViewById(R.id.newPhoneBtn);
		mOldPhoneBtn.setOnClickListener(this);
		mNewPhoneBtn.setOnClickListener(this);
		
		mSeekBarLr = (RelativeLayout) findViewById(R.id.seekBar_rl);
		mSeekBarLr1 = (RelativeLayout) findViewById(R.id.seekBar_rl1);
		mSeekBar = (SeekBar) findViewById(R.id.sb_seekBar);
		tvSeekBar = (TextView) findViewById(R.id.tv_seekBar);
		tvSeekBar1 = (TextView) findViewById(R.id.tv_seekBar_1);
		mOldPhoneNo = (TextView) findViewById(R.id.old_phone_no);
		
		// Releasing the slider short of its maximum snaps it back to 0, so the user must drag it
		// all the way in one motion; reaching the maximum shows the done text and sets isSeekBar.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(seekBar.getProgress() != seekBar.getMax()){
					seekBar.setProgress(0);
					tvSeekBar.setVisibility(View.VISIBLE);
					tvSeekBar.setTextColor(Color.GRAY);
					tvSeekBar.setText("请按住滑块，拖动到最右边");
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(seekBar.getProgress() == seekBar.getMax()){
					tvSeekBar.setVisibility(View.VISIBLE);
					tvSeekBar.setTextColor(Color.WHITE);
					tvSeekBar.setText("完成验证");
					isSeekBar = true;
				}else{
					tvSeekBar.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Mirror of the first slider's listener, driving tvSeekBar1 and isSeekBar1 for the new
		// phone.
		mSeekBar1 = (SeekBar) findViewById(R.id.sb_seekBar_1);
		mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(seekBar.getProgress() != seekBar.getMax()){
					seekBar.setProgress(0);
					tvSeekBar1.setVisibility(View.VISIBLE);
					tvSeekBar1.setTextColor(Color.GRAY);
					tvSeekBar1.setText("请按住滑块，拖动到最右边");
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(seekBar.getProgress() == seekBar.getMax()){
					tvSeekBar1.setVisibility(View.VISIBLE);
					tvSeekBar1.setTextColor(Color.WHITE);
					tvSeekBar1.setText("完成验证");
					isSeekBar1 = true;
				}else{
					tvSeekBar1.setVisibility(View.INVISIBLE);
				}
			}
		});

		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		con = this;
		// Looks up the user record by the stored ticketId (empty string when none is stored); on
		// null it posts message 1 to the application handler and returns before any account or
		// phone fields are filled.
		JSONObject result = UserData.findUserByTid(sharedPreferences.getString("ticketId", ""), AqzxActivity.this);
		if (result == null) {
			PublicApplication.getApplicationInstens().handler.sendEmptyMessage(1);
			return;
		}
		//授权登陆不必进行修改密码验证
		try {
			// If "body" or "source" is missing, the exception is caught and the old-password field
			// is simply left empty.
			JSONObject body = result.getJSONObject("body");
			if(!body.isNull("source")){
				// Prefilling the stored password makes updateUser's comparison with the "password"
				// preference pass without user input.
				yPwd.setText(sharedPreferences.getString("password", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Shows the nickname when one is stored, otherwise falls back to the stored phone number.
		if (sharedPreferences.getString("nickName", "")!=null&&!sharedPreferences.getString("nickName", "").equals("")) {
			((TextView)findViewById(R.id.account)).setText(sharedPreferences.getString("nickName", ""));
		} else {
			((TextView)findViewById(R.id.account)).setText(sharedPreferences.getString("phone", ""));
		}
		// The old-phone rows and the first slider are shown only when a phone is stored; with no
		// stored phone, upPhone skips the old-code check and updataPhone needs only newCode.
		if(sharedPreferences.getString("phone", "")!=null&&!sharedPreferences.getString("phone", "").equals("")){
			oldPhone.setText(sharedPreferences.getString("phone", ""));
			findViewById(R.id.oldPhoneLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.oldCodeLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.seekBar_rl).setVisibility(View.VISIBLE);
		}
		mOldPhoneNo.setText(sharedPreferences.getString("phone", ""));
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Returns true only if the number passes four checks in order: not blank, exactly 11 trimmed
	 * characters, the mobile pattern, and a true result from UserData.findUserInfoByPhone, where
	 * false is reported as "number already exists". The pattern runs on the untrimmed text, so "
	 * 13812345678" passes the length check but fails the pattern; "12345678901" has 11 digits but
	 * fails on its second digit.
	 */
	private boolean checkPhoneNo(String no) {
		boolean flag = Pattern.matches("^1(3|4|5|6|7|8|9)\\d{9}$", no);
		if (no.trim().equals("")) {
			ToastUtils.getToastUtils().showToast(this, "请输入手机号码");
			return false;
		}
		if (no.trim().length() != 11) {
			ToastUtils.getToastUtils().showToast(this, "手机号码为11位");
			return false;
		}
		if (!flag) {
			ToastUtils.getToastUtils().showToast(this, "格式错误");
			return false;
		}
		
		boolean isPhone = UserData.findUserInfoByPhone(con,no);
		
		if(!isPhone){
			ToastUtils.getToastUtils().showToast(this, "号码已存在");
			return false;
		}
		
		return true;
	}
	
	/**
	 * The old-phone branch sends straight from the prefilled field without checkPhoneNo; the
	 * new-phone branch validates first. On a reply with code 0, the pressed button gets a
	 * countdown timer with two ARGB colours, and that slider is disabled with its flag cleared, so
	 * another send needs the slider again. Any other reply shows the server's "msg" or a generic
	 * network error; onError shows nothing.
	 */
	public void sendPhoneCode(boolean isNewPhone, final View view) {
		if(!isNewPhone){
			UserData.putCode(oldPhone.getText().toString(),isNewPhone,new CallBack(){

				@Override
				public void onCallBack(Object result) {
					try {
						if(result!=null){
		            		JSONObject data = new JSONObject(result.toString());
		        			if(data!=null&&!data.isNull("code")&&data.getInt("code")==0){
		        				ToastUtils.getToastUtils().showToast(AqzxActivity.this, "发送成功");
		        				MyCountTimer timeCount = new MyCountTimer((Button)view, 0xFFF30008, 0xff969696);//计时器  
		        				timeCount.setSeekBar(AqzxActivity.this);
		        				timeCount.start();
		        				mSeekBar.setEnabled(false);
		        				isSeekBar = false;
		        			}else{
		        				ToastUtils.getToastUtils().showToast(AqzxActivity.this,data.has("msg")?data.getString("msg"):"网络错误，发送失败");
		        			}
		            	}else{
		            		ToastUtils.getToastUtils().showToast(AqzxActivity.this,"网络错误，发送失败");
		            	}
		            } catch (JSONException e) {
		    			e.printStackTrace();
		    		}
					
				}

				@Override
				public void onError(String error) {
				}
				
			});
		} else {
			String phoneStr = newPhone.getText().toString();
			if ((checkPhoneNo(phoneStr))){
				UserData.putCode(phoneStr,isNewPhone,new CallBack<JsonElement>(){

					@Override
					public void onCallBack(JsonElement result) {
						try {
							if(result!=null){
			            		JSONObject data = new JSONObject(result.toString());
			        			if(data!=null&&!data.isNull("code")&&data.getInt("code")==0){
			        				ToastUtils.getToastUtils().showToast(AqzxActivity.this, "发送成功");
			        				MyCountTimer timeCount = new MyCountTimer((Button)view, 0xFFF30008, 0xff969696);//计时器  
			        				timeCount.setSeekBar(AqzxActivity.this);
			        				timeCount.start();
			        				mSeekBar1.setEnabled(false);
			        				isSeekBar1 = false;
			        			}else{
			        				ToastUtils.getToastUtils().showToast(AqzxActivity.this,data.has("msg")?data.getString("msg"):"网络错误，发送失败");
			        			}
			            	}else{
			            		ToastUtils.getToastUtils().showToast(AqzxActivity.this,"网络错误，发送失败");
			            	}
			            } catch (JSONException e) {
			    			e.printStackTrace();
			    		}
						
					}

					@Override
					public void onError(String error) {
					}
					
				});
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	private AlertDialog dlg;

	/**
	 * Validates the new number, then fires the old-code check (only when a phone is stored) and
	 * the new-code check without waiting between them. Either reply may arrive first; each one
	 * calls updataPhone.
	 */
	public void upPhone(View view) {
		if(!checkPhoneNo(newPhone.getText().toString())){
			return;
		}
		if(sharedPreferences.getString("phone", "")!=null&&!sharedPreferences.getString("phone", "").equals("")){
			EditText oldCodeText = (EditText) findViewById(R.id.oldCode);
			// The trimmed code must be exactly 4 characters; any other length returns here, so
			// neither code request is sent.
			if (oldCodeText.getText().toString().trim().length() != 4) {
				ToastUtils.getToastUtils().showToast(this, "旧手机验证码小于4位");
				return;
			}
			
			UserData.checkCode(oldPhone.getText().toString(),oldCodeText.getText().toString(),new CallBack(){

				@Override
				public void onCallBack(Object result) {
					if(result!=null){
						try {
							JSONObject json = new JSONObject(result.toString());
							if (json==null) {
								ToastUtils.getToastUtils().showToast(AqzxActivity.this,	"旧手机验证码不正确");
							} else if(!json.has("code")||json.getInt("code")!=0){
								ToastUtils.getToastUtils().showToast(AqzxActivity.this,	"旧手机验证码不正确");
							}else{
								SharedPreferences.Editor editor = sharedPreferences.edit();
								try {
									// The old-code reply may carry a new ticketId; if it is
									// absent, the exception is caught and the commit below writes
									// nothing new.
									String tengId = json.getString("ticketId");
									editor.putString("ticketId", tengId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								editor.commit();
								oldCode = true;
								updataPhone();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(String error) {
				}
				
			});
		}
		// Reached right after the old-code request is queued, not after its reply.
		EditText newCodeText = (EditText) findViewById(R.id.newCode);
		if (newCodeText.getText().toString().trim().length() != 4) {
			ToastUtils.getToastUtils().showToast(this, "新手机验证码小于4位");
			return;
		}
		UserData.checkCode(newPhone.getText().toString(),newCodeText.getText().toString(),new CallBack(){
            @Override
            public void onCallBack(Object result) {
                if(result!=null){
                	try {
						JSONObject json = new JSONObject(result.toString());
						if (json==null) {
							ToastUtils.getToastUtils().showToast(AqzxActivity.this,	"新手机验证码不正确");
						} else if(!json.has("code")||json.getInt("code")!=0){
							ToastUtils.getToastUtils().showToast(AqzxActivity.this,	"新手机验证码不正确");
						}else{
							newCode = true;
							updataPhone();
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
    			}
			}

			@Override
			public void onError(String error) {
			}
			
		});
	}
	/**
	 * Sends the phone update only when the new code is verified and the old code is verified or no
	 * phone is stored. Example: with a phone stored, if the new-code reply comes first, oldCode is
	 * false and nothing is sent; the later old-code reply sets oldCode and the update goes out.
	 */
	private void updataPhone(){
		if ((oldCode || TextUtils.isEmpty(sharedPreferences.getString("phone", "")))&&newCode) {
			UserData.update(sharedPreferences.getString("ticketId", ""),
					sharedPreferences.getString("globalId", ""),
	                null,
	                null,
	                newPhone.getText().toString(),
	                null,
	                null,
					new CallBack<JsonElement>() {

						@Override
						public void onCallBack(JsonElement result) {
							try {
								// Both flags are cleared before the reply is parsed, so a failed
								// or rejected update needs both codes verified again.
								oldCode = false;
								newCode = false;
								JSONObject data = new JSONObject(
										result.toString());
								if (data != null && !data.isNull("code") && data.getInt("code") == 0) {

									SharedPreferences.Editor editor = sharedPreferences
											.edit();
									// On success the new phone and the top-level "ticketId" of the
									// reply are saved before the screen closes; a missing ticketId
									// still saves the phone.
									editor.putString("phone", newPhone
											.getText().toString());
									try {
										String tengId = data.getString("ticketId");
										editor.putString("ticketId", tengId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									editor.commit();
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String error) {
							oldCode = false;
							newCode = false;
						}

					});
		}
	}
	
	/**
	 * 修改用户
	 * 
	 * @param view
	 */
	public void updateUser(View view) {

		// The old password must be non-empty and equal the stored "password" preference; it is
		// never sent to the server.
		String oldPassowrd = yPwd.getText().toString();

		if (!TextUtils.isEmpty(oldPassowrd)) {

			if (oldPassowrd.equals(sharedPreferences.getString("password", ""))){

				String newPassword = newPwd.getText().toString();
				// The same-as-old check runs before the empty check: old "abc123" with new
				// "abc123" is rejected here, while an empty new password falls through to "cannot
				// be empty".
				if((""+oldPassowrd).equals(newPassword)){
					ToastUtils.getToastUtils().showToast(this, "新旧密码一致，请调整");
					return;
				}
				if (TextUtils.isEmpty(newPassword)) {
					ToastUtils.getToastUtils().showToast(this, "密码不能为空");
					return;
				}
				// CheckString.checkPassword decides validity; the toast text gives its expected
				// format.
				if (!CheckString.checkPassword(newPassword)) {
					ToastUtils.getToastUtils().showToast(this,	"密码应是6-15位的中文或数字");
					return;
				}
				
				final String rePwdString = rePwd.getText().toString();
				if (!newPassword.equals(rePwdString)) {
					ToastUtils.getToastUtils().showToast(this,	"两次输入不一致，请验证");
					return;
				}
				// Only the password argument is filled; ticketId and globalId come from
				// preferences.
				UserData.update(sharedPreferences.getString("ticketId", ""),
						sharedPreferences.getString("globalId", ""),
		                null,
		                rePwdString,
		                null,null,null,
						new CallBack<JsonElement>() {

							@Override
							public void onCallBack(JsonElement result) {
								try {
									JSONObject data = new JSONObject(result.toString());
									// A non-zero code does nothing at all, so the user sees no
									// message.
									if (data != null && !data.isNull("code") && data.getInt("code") == 0) {

										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										editor.putString("password", rePwdString);
										try {
											// Here the new ticketId is read from "body", unlike
											// updataPhone, which reads it from the top level; if
											// it is missing, the new password is still saved and
											// the screen still closes.
											JSONObject body = data.getJSONObject("body"); 
												String tengId = body.getString("ticketId");
												editor.putString("ticketId", tengId);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										ToastUtils.getToastUtils().showToast(AqzxActivity.this,	"修改密码成功");
										editor.commit();
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onError(String error) {
							}
						});
				
			} else {
				ToastUtils.getToastUtils().showToast(this, "原密码输入错误");
			}

		} else {
			ToastUtils.getToastUtils().showToast(this, "原密码不能为空");
		}

	}

	/**
	 * Each send button works only after its own slider has been dragged to the end.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.oldPhoneBtn){
			if(isSeekBar){
				sendPhoneCode(false, v);
			}else{
				ToastUtils.getToastUtils().showToast(this, "请检查滑块是否移动至最右");
			}
			
		}else if(v.getId() == R.id.newPhoneBtn){
			if(isSeekBar1){
				sendPhoneCode(true, v);
			}else{
				ToastUtils.getToastUtils().showToast(this, "请检查滑块是否移动至最右");
			}
			
		}
		
	}

	/**
	 * Resets the slider that belongs to the given button back to 0 with the drag hint and enables
	 * it again; views with other ids are ignored.
	 */
	@Override
	public void setStartSeekBar(View view) {
		if(view.getId()==R.id.oldPhoneBtn){
			mSeekBar.setProgress(0);
			tvSeekBar.setVisibility(View.VISIBLE);
			tvSeekBar.setTextColor(Color.GRAY);
			tvSeekBar.setText("请按住滑块，拖动到最右边");
			mSeekBar.setEnabled(true);
		}else if(view.getId()==R.id.newPhoneBtn){
			mSeekBar1.setProgress(0);
			tvSeekBar1.setVisibility(View.VISIBLE);
			tvSeekBar1.setTextColor(Color.GRAY);
			tvSeekBar1.setText("请按住滑块，拖动到最右边");
			mSeekBar1.setEnabled(true);
		}
		
	}

}
