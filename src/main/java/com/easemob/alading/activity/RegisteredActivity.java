/*
 * Runs a sign-up screen that collects a phone number, nickname, password, city, school, class and
 * a grade picked through two linked spinners, and will not request a verification code until a
 * slider has been dragged fully right. The flow runs sendPhoneCode, then next (checks the code
 * remotely), then register (posts the form on a worker thread), then handler, then registerLogin,
 * which logs in with the same phone and password. A successful login feeds checkIsInseter (local
 * database row), then loginChat (the "userinfo" preferences and a public room join), then opens
 * MainActivity2. Worker threads report failures to handler as a string in Message.obj, and report
 * registration success as what == 1. The fields phoneCodeSubmit, userPwdSubmit and json are
 * written by one step and read by the next, so the steps must run in this order.
 */
package com.easemob.alading.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.JoinPublicRoomChat;
import com.easemob.alading.R;
import com.easemob.alading.adapter.MyArrayAdapter;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.data.UserData;
import com.easemob.alading.interfacelist.SetSeekBarListent;
import com.easemob.alading.maplocationcacl.LocationTools;
import com.easemob.alading.model.data.UserInfoData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.MyCountTimer;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.widget.AddressSelectDialog;
import com.easemob.alading.xxdd;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SetSeekBarListent {
	/**
	 * Holds the login response's top-level object first, then its "body" object; loginChat and the
	 * intent extras read globalId, ticketId and similar keys from the body version.
	 */
	JSONObject json;
	String nickName;
	String userPwd;
	/**
	 * Spinner shown while registering; loginChat also dismisses it if it is still showing.
	 */
	ProgressDialog progDialog;//弹出框
	Dialog progDialog1;//弹出框
	public EditText phone;//电话
	Context con;
	private SharedPreferences sharedPreferences;
	private Resources res;
	private String[] gradeTypes;
	private String fileServer;
	private EditText nicknameEdit;
	public EditText repwd;
	public EditText pwd;
	private Spinner levelSpinner, gradeSpinner;
	private View parentView;
	/**
	 * Trimmed phone captured in register's worker thread, then reused as the login userName and
	 * stored as "username".
	 */
	private String phoneCodeSubmit;
	/**
	 * Taken from the repeat field, which register has already checked equals pwd.
	 */
	private String userPwdSubmit;
	private String nicknameTrim;
	/**
	 * Set when the phone field gains focus, so losing focus runs validation only after the user
	 * has actually been in the field.
	 */
	private boolean falg = false;
	private SeekBar mSeekBar;
	private TextView mTvSeekBar;
	private TextView mCity; //选择城市
	/**
	 * Cleared again once a code has been sent, so each new code request needs a fresh slide.
	 */
	private boolean isSeekBar = false; //判断首次滑动条是否首次完成滑动验证
	private EditText mSchool;
	private EditText mClass;
	private CheckBox cbox;
	AddressSelectDialog addressSelectDialog; //城市选择框View

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.xxdd_registered, null);
		setContentView(parentView);
		res = getResources();

		//1电话
		phone = (EditText) findViewById(R.id.phone);
		//8用户协议
		cbox = (CheckBox) findViewById(R.id.cb1);
		// Tapping the label text toggles the agreement checkbox through performClick, so the box's
		// own click handling also runs.
		findViewById(R.id.cb1_textView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbox.performClick();
			}
		});
		//2昵称
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		//3滑块
        mSeekBar = (SeekBar) findViewById(R.id.sb_seekBar);
        // This activity is the listener; onStopTrackingTouch snaps the thumb back to zero unless
        // it was released at the maximum.
        mSeekBar.setOnSeekBarChangeListener(this);
        mTvSeekBar = (TextView) findViewById(R.id.tv_seekBar);

		//选择城市
		mCity = (TextView) findViewById(R.id.register_city);
		mCity.setOnClickListener(this);

		// 选择器 级别
		levelSpinner = (Spinner) findViewById(R.id.levelSpinner);
		gradeSpinner = (Spinner) findViewById(R.id.gradeSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.level_key,
				R.layout.xxdd_simple_spinner_item);
		levelSpinner.setAdapter(adapter);
			
		//学部
		// .1.判断是在那个学段
		// .2.产生一个对应年级的字符串数组（如：小学一至六年级）
		// .3.给Spinner添加键值显示数据
		gradeTypes = res.getStringArray(R.array.LevelDetailed_key2);
		// Starts with the same grade array that level 1 ("小学") selects, so the grade list is
		// filled before any level event arrives.
		final MyArrayAdapter adapter2 = new MyArrayAdapter(this, R.layout.xxdd_simple_spinner_item, 0, gradeTypes);
		gradeSpinner.setAdapter(adapter2);
		levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String trim = "";
				// When no item view is supplied, falls back to "小学", which Beurteilten2 maps to
				// level 1.
				if (view == null) {
					trim = "小学";
				} else {
					trim = ((TextView) view).getText().toString();

				}
				// Beurteilten2 only returns 1 to 3, so exactly one branch below runs; for example,
				// "初中" gives 2 and loads LevelDetailed_key3.
				int level = Beurteilten2(trim);

				if (level == 1) {
					gradeTypes = res.getStringArray(R.array.LevelDetailed_key2);

				} else if (level == 2) {
					gradeTypes = res.getStringArray(R.array.LevelDetailed_key3);
				} else if (level == 3) {
					gradeTypes = res.getStringArray(R.array.LevelDetailed_key4);

				} 
				adapter2.setList(gradeTypes);
				adapter2.notifyDataSetChanged();
				// Resetting to the first entry keeps the selected grade within the newly loaded
				// level's list.
				gradeSpinner.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		levelSpinner.setSelection(0);
		// Grade changes need no handling here; register reads the current value through
		// getSelectedItem when it submits.
		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		gradeSpinner.setSelection(0);
		//4学校
		mSchool = (EditText) findViewById(R.id.register_school);
		//5班级
		mClass = (EditText) findViewById(R.id.register_class);
		
		// 电话
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					falg = true;
				} else if (falg) {
					falg = false;
					// The result is ignored; on failure only the toast raised inside checkPhoneNo
					// is shown.
					checkPhoneNo(phone.getText().toString());
				}
			}
		});
		
		//6密码
		pwd = (EditText) findViewById(R.id.pwd);
		//7密码重复
		repwd = (EditText) findViewById(R.id.repwd);


		//微信，微博，qq登陆暂时不做
		findViewById(R.id.register_wxlogin).setOnClickListener(this);
		findViewById(R.id.register_wblogin).setOnClickListener(this);
		findViewById(R.id.register_qqlogin).setOnClickListener(this);
		// Same preference file that loginChat writes the logged-in user's details into.
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		con = this;
		//城市选择初始化
		addressSelectDialog=new AddressSelectDialog(this, new WdhzActivity.AddressInterface() {
			@Override
			public void setAddressContent(String addressContent) {
				mCity.setText(addressContent);
			}
		});
	}

	// 返回
	public void back(View v){
		finish();
	}
	
	/**
	 * Logs in right after registration by posting userName, userPwd and source "a", plus "site" as
	 * "longitude,latitude" when a location is known.
	 */
	private void registerLogin() {
		progDialog1 = CreateDialog.createLoadingDialog(con, "登录中...");
		progDialog1.show();
		new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				try {
					List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();

					basicNameValuePairs.add(new BasicNameValuePair("userName", phoneCodeSubmit));
					basicNameValuePairs.add(new BasicNameValuePair("userPwd", userPwdSubmit));
					basicNameValuePairs.add(new BasicNameValuePair("source", "a"));
					// The location lookup has its own try block, so a failure there only drops the
					// site parameter and the login still goes ahead.
					try {
						// 用户当前地理位置
						Location location = LocationTools.getLocationTools().getLocation();
						if (location != null) {
							basicNameValuePairs.add(new BasicNameValuePair("site",
									location.getLongitude() + "," + location.getLatitude()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					String string = HTTPUtil.httpost(con, con.getString(R.string.aas_ip) + "/service/user/login",
							basicNameValuePairs);
					if (string == null) {
						progDialog1.dismiss();
						msg.obj = "登录异常，请稍候再试..";
						handler.sendMessage(msg);
					} else {
						json = new JSONObject(string);
						if (json.has("file_server")) {
							fileServer = json.getString("file_server");
						}
						// A non-zero "code" shows the server's "msg" text and stops before any
						// state is stored.
						if (Integer.parseInt(json.get("code").toString()) != 0) {
							progDialog1.dismiss();
							msg.obj = json.get("msg").toString();
							handler.sendMessage(msg);
							return;
						}
						// chat_server is expected as host:port; a value like host:9000 gives IP
						// "host" and port 9000, and a value with no colon throws at index 1, which
						// the outer catch reports as "系统异常L".
						ChatRoom.SOCKET_IP = json.get("chat_server").toString().split(":")[0];
						ChatRoom.SOCKET_PORT = Integer.parseInt(json.get("chat_server").toString().split(":")[1]);

						// From here json is the body object, which loginChat depends on.
						json = new JSONObject(json.get("body").toString());
						// Falls back to the phone number when nickName is null or empty.
						if (!json.isNull("nickName") && !json.get("nickName").toString().equals("")) {
							nickName = json.get("nickName").toString();
						} else if (!json.isNull("phone")) {
							nickName = json.get("phone").toString();
						}
						UserInfoData parseObject = JSON.parseObject(json.toString(), UserInfoData.class);
						checkIsInseter(parseObject);
						loginChat();
						Intent intent = new Intent();
						// NEW_TASK together with CLEAR_TASK empties the task, so pressing back
						// from the main screen cannot return to this form.
						intent.setClass(con, MainActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("name", nickName);
						intent.putExtra("password", userPwd);
						intent.putExtra("ticketId", json.get("ticketId").toString());
						intent.putExtra("globalId", json.get("globalId").toString());
						startActivity(intent);
						finish();
					}
                } catch (Exception e) {
                    progDialog1.dismiss();
					msg.obj = "系统异常L";
					handler.sendMessage(msg);
				}
			}
		}).start();
	}


	// 按globalId查找本地用户记录，存在则更新，否则插入
	public void checkIsInseter(UserInfoData parser){
		if (parser != null) {
			Cursor cursor = null;
			UserInfoData userInfoData2 = null;

			try {
				cursor = DBHelper.getInstance(this).query(DBHelper.USER_NAME_TABLE, 
						xxdd.mUserTable,
						"(records_user_globalid=?)", 
						new String[]{parser.getGlobalId()},
						null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						UserInfoData userInfoData = new UserInfoData();
						userInfoData2 = userInfoData;
						userInfoData.fromCursor(cursor);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.getMessage();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// A matching row whose phone and nickname are both empty counts as absent, so a second
			// row with the same globalId is inserted.
			if (userInfoData2 != null 
					&& (
							(!TextUtils.isEmpty(userInfoData2.getPhone()))
							|| (!TextUtils.isEmpty(userInfoData2.getNickName()))
							)) {
				ContentValues values = new ContentValues();
				values.put("records_user_password", parser.getUserPwd());
				values.put("records_user_nickname", parser.getNickName());
				values.put("records_user_image_url", parser.getImagePath());
				DBHelper.getInstance(this).update(DBHelper.USER_NAME_TABLE, 
						values, 
						"(records_user_globalid=?)",
						new String[]{parser.getGlobalId()});
			} else {
				ContentValues values = new ContentValues();
				values.put("records_user_password", parser.getUserPwd());
				values.put("records_user_nickname", parser.getNickName());
				values.put("records_user_image_url", parser.getImagePath());
				values.put("records_user_globalid", parser.getGlobalId());
				DBHelper.getInstance(this).insert(DBHelper.USER_NAME_TABLE, values);
			}
		}



	}

	/**
	 * Copies the login body into the "userinfo" preferences and joins the public room. globalId,
	 * roleName, roleId, money, ticketId and imagePath are read with get, which throws
	 * JSONException when a key is absent; the catch then skips both commit and the room join.
	 * level defaults to "1", and city, className, schoolName and grade default to "".
	 */
	private void loginChat() {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		try {
			edit.putString("username", phoneCodeSubmit);
			edit.putString("password", userPwdSubmit);
			edit.putString("globalId", json.get("globalId").toString());
			
			if (!json.isNull("level")) {
				edit.putString("level", json.get("level").toString());
			} else {
				edit.putString("level", "1");
			}
			if (!json.isNull("phone")) {
				edit.putString("phone", json.get("phone").toString());
			}
			if (!json.isNull("pid")) {
				edit.putString("pid", json.get("pid").toString());
			}
			edit.putString("nickName", nickName);
			edit.putString("roleName", json.get("roleName").toString());
			edit.putString("roleId", json.get("roleId").toString());
			edit.putString("money", json.get("money").toString());
			edit.putString("file_server", fileServer);
			edit.putString("city", json.has("city") ? json.getString("city") : "");
			edit.putString("className", json.has("className") ? json.getString("className") : "");
			edit.putString("schoolName", json.has("schoolName") ? json.getString("schoolName") : "");
			edit.putString("grade", json.has("grade") ? json.getString("grade") : "");
			if (!json.isNull("agencyMoney")) {
				edit.putString("agencyMoney", json.get("agencyMoney").toString());
			}
			edit.putString("ticketId", json.get("ticketId").toString());
			edit.putString("imagePath", json.get("imagePath").toString());
			// commit writes synchronously, so the preferences are stored before the room join
			// starts.
			edit.commit();
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			JoinPublicRoomChat.getJoinPublicRoomChat().joinPublicRoom(json.get("globalId") + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 获取验证码
    public void sendPhoneCode(final android.view.View view) {
		String phoneStr = phone.getText().toString();
		if(!checkPhoneNo(phone.getText().toString())){
			return;
		}else{
			if (!isSeekBar) {
				ToastUtils.getToastUtils().showToast(this, "请在滑动拖动条后在获取验证码");
				return;
			}
			UserData.putCode(phoneStr, new CallBack<JsonElement>() {
				@Override
				public void onCallBack(JsonElement obj) {
					// A null response, a missing code or a non-zero code gives no feedback to the
					// user.
					if (obj != null) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							if (jsonObject != null && !jsonObject.isNull("code")) {
								int code_code = jsonObject.getInt("code");
								if (code_code == 0) {
									ToastCommom.createToastConfig().ToastShow(con, "发送成功");
									//倒计时
									MyCountTimer timecount = new MyCountTimer((Button)view, 0xfff30008, 0xff969696);
									timecount.setSeekBar(RegisteredActivity.this);
									timecount.start();
									//禁止滑动
									mSeekBar.setEnabled(false);
									isSeekBar = false;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}

				@Override
				public void onError(String message) {
					
				}
			});
		}

	}

	/**
	 * Checks run in this order: empty, length of 11 after trimming, pattern (1, then 3 to 9, then
	 * nine digits), then UserData.findUserInfoByPhone. The pattern is tested on the untrimmed
	 * text, so "13812345678" passes while the same digits with a trailing space pass the length
	 * check but fail the pattern. A false result from the lookup shows "号码已存在".
	 */
	private boolean checkPhoneNo(String phStr) {
		String rx = "^1(3|4|5|6|7|8|9)\\d{9}$";
		boolean doMatch = Pattern.matches(rx , phStr);
		if (phStr.trim().equals("")) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "请输入手机号码");
			return false;
		} else if (phStr.trim().length() != 11) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "手机号码为11位");
			return false;
		} else if (!doMatch) {
			ToastCommom.createToastConfig().ToastShow(this, "格式错误");
			return false;
		} else if (!UserData.findUserInfoByPhone(con, phStr)) {
			ToastCommom.createToastConfig().ToastShow(this, "号码已存在");
			return false;
		}
		return true;
	}

	// 下一步提交用户信息
	public void next(View view) {
		//是否同意用户协议
		if (!cbox.isChecked()) {
			ToastCommom.createToastConfig().ToastShowE(con, "确认是否已经同意用户协议");
			return;
		}
		//昵称不能为空
		nicknameTrim = nicknameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nicknameTrim)) {
			ToastCommom.createToastConfig().ToastShowE(con, "昵称不能为空");
			return;
		}
		//第二步
		if (!checkPhoneNo(phone.getText().toString())) {
			return;
		}
		EditText phoneCode = (EditText) findViewById(R.id.phoneCode);
		// The code must be exactly 4 characters after trimming before the server is asked.
		if (phoneCode.getText().toString().trim().length() != 4) {
			ToastCommom.createToastConfig().ToastShowE(con, "验证码不正确");
			return;
		}
		UserData.checkCode(phone.getText().toString(), phoneCode.getText().toString(), new CallBack() {
			@Override
			public void onCallBack(Object obj) {
				try {
					if (obj != null) {
						JSONObject jsonObject = new JSONObject(obj.toString());
						// optInt returns 0 when "code" is absent, so a response without that key
						// proceeds to register.
						if (jsonObject.optInt("code") != 0) {
							ToastCommom.createToastConfig().ToastShowE(con, "验证码不正确");
							return;
						}
						register();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String message) {

			}
		});
	}

	// 验证码通过后检验其余各项并提交注册
	private void register() {
		if (TextUtils.isEmpty(pwd.getText().toString().trim())) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "密码输入不能为空");
			return;
		}else if (!pwd.getText().toString().equals(repwd.getText().toString())) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "2次密码不一致");
			return;
		}else if (pwd.getText().toString().length() < 6 || pwd.getText().toString().length() > 20) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "密码长度应为6-20个字符");
			return;
		}

		//第三步检验
		if (TextUtils.isEmpty(mCity.getText().toString().trim())) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "请选择城市");
			return;
		}
		if (TextUtils.isEmpty(mSchool.getText().toString().trim())) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "请填写学校");
			return;
		}
		if (TextUtils.isEmpty(mClass.getText().toString().trim())) {
			ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "请填写年级");
			return;
		}
		
		progDialog = new ProgressDialog(this); // 进度框
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在努力加载中...\n");
		progDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				try {
					List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
					// Captured here for registerLogin, which sends the same phone and password to
					// the login endpoint.
					phoneCodeSubmit = phone.getText().toString().trim();
					userPwdSubmit = repwd.getText().toString();
					basicNameValuePairs.add(new BasicNameValuePair("phone", phoneCodeSubmit));
					basicNameValuePairs.add(new BasicNameValuePair("userPwd", userPwdSubmit));
					basicNameValuePairs.add(new BasicNameValuePair("nickName", nicknameTrim));
					basicNameValuePairs.add(new BasicNameValuePair("city", mCity.getText().toString()));
					basicNameValuePairs.add(new BasicNameValuePair("schoolName", mSchool.getText().toString()));
					basicNameValuePairs.add(new BasicNameValuePair("className", mClass.getText().toString()));
					basicNameValuePairs.add(new BasicNameValuePair("grade", gradeSpinner.getSelectedItem().toString()));
					String string = HTTPUtil.httpost(con, con.getString(R.string.aas_ip) + "/service/user/registered", basicNameValuePairs);
					progDialog.dismiss();
					if (string != null) {
						JSONObject jobj = new JSONObject(string);
						// The code is compared as text, so only "0" counts as success.
						if (!jobj.get("code").toString().equals("0")) {
							msg.obj = jobj.get("msg").toString();
							handler.sendMessage(msg);
							return;
						}
						// what == 1 tells handler that registration succeeded, and handler then
						// starts the login.
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.obj = "注册异常，请稍候再试..";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
                    progDialog.dismiss();
					msg.obj = "系统异常R";
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Any message other than what == 1 must carry a string in obj, which is shown as a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "注册成功");
				registerLogin();
			} else {
				ToastCommom.createToastConfig().ToastShow(getApplicationContext(), msg.obj.toString());
			}
		}
	};

	public void openAgreement(View v) {
		Intent intent = new Intent();
		intent.setClass(RegisteredActivity.this, AgreementActivity.class);
		startActivity(intent);
	}
	Map<String, String> map = new HashMap<String, String>();


	@Override
	public void onClick(View view) {
		// Only the city view is handled; the three social-login views fall through to default and
		// do nothing.
		switch (view.getId()) {
			case R.id.register_city:
				addressSelectDialog.show();
				break;

			default:
				break;

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Reaching the maximum shows white "完成验证" text and sets isSeekBar, which unlocks
		// sendPhoneCode.
		if (seekBar.getProgress() == seekBar.getMax()) {
			mTvSeekBar.setVisibility(View.VISIBLE);
			mTvSeekBar.setTextColor(Color.WHITE);
			mTvSeekBar.setText("完成验证");
			isSeekBar = true;
		} else {
			mTvSeekBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing short of the maximum resets the thumb to 0 and shows the grey hint; isSeekBar
		// is not cleared here.
		if (seekBar.getProgress() != seekBar.getMax()) {
			seekBar.setProgress(0);
			mTvSeekBar.setVisibility(View.VISIBLE);
			mTvSeekBar.setTextColor(Color.GRAY);
			mTvSeekBar.setText("请按住滑块，拖动到最右边");

		}
	}

	@Override
	public void setStartSeekBar(View view) {
		// Makes the slider usable again; isSeekBar is still false from sendPhoneCode, so another
		// code request needs a fresh slide.
		mSeekBar.setProgress(0);
		mTvSeekBar.setVisibility(View.VISIBLE);
		mTvSeekBar.setTextColor(Color.GRAY);
		mTvSeekBar.setText("请按住滑块，拖动到最右边");
		mSeekBar.setEnabled(true);
	}

	/**
	 * Maps "小学" to 1, "初中" to 2 and "高中" to 3; any other text also gives 1.
	 */
	private int Beurteilten2(String Typ) {
		if (Typ.equals("小学")) {
			return 1;
		}
		else if (Typ.equals("初中")) {
			return 2;
		}
		else if (Typ.equals("高中")) {
			return 3;
		}
		return 1;
	}
	
}
