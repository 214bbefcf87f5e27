/*
 * Drives sign-in by three routes: account and password sent through HttpUtil2, a silent re-login
 * from a ticketId saved in the "userinfo" preferences, and WeChat or QQ authorization that ends in
 * UserData.otherLogin. Each route reads a server JSON reply whose top level carries chat_server
 * and may carry file_server and orgInfo, and whose body object carries the user fields. The chat
 * host and port go to ChatRoom, the body goes to SharedPreferences and the local user table, and
 * MainActivity2 is started. Results come back through three Handlers: loginResultHandler for
 * failures, mainHandler for password and auto-login success, and otherLogin to begin a third-party
 * login. The static loginResponse and nickName are shared between these steps, and each parse step
 * swaps loginResponse for its body object before loginChat and checkIsInseter read it.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.JoinPublicRoomChat;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.controller.HeartbeatController;
import com.easemob.alading.data.UserData;
import com.easemob.alading.maplocationcacl.LocationTools;
import com.easemob.alading.model.data.LoginData;
import com.easemob.alading.model.data.OrganizationData;
import com.easemob.alading.model.data.UserInfoData;
import com.easemob.alading.rx.CommunicationObserver;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.share.CustomShareListener;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.DeletableEditText;
import com.easemob.alading.view.TmSwitchButton;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.xxdd;
import com.google.gson.JsonElement;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.CompositeDisposable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TmSwitchButton.OnChangedListener, View.OnClickListener {
    public static String TAG = "MainActivity";
    public static String mAppid;

    Context context;

    DeletableEditText et_Username, et_password;

    SharedPreferences sharedPreferences;
    Dialog progDialog1;
    String userName, password, username, userPwd;
    /**
     * Holds the whole server reply first and is then replaced by its body object; loginChat and
     * the third-party thread read fields such as globalId and ticketId from it, so they must run
     * only after that swap.
     */
    static JSONObject loginResponse;
    /**
     * Display name picked from the body: nickName when present and non-empty, otherwise phone,
     * otherwise the previous value is kept.
     */
    static String nickName;
    public static String openidString;
    public static String nicknameString;
    private static Tencent mTencent;
    public static QQAuth mQQAuth;

    private TextView mLoginDefeat;
    /**
     * Read from the "IsAutoLogin" intent extra; Bundle.getInt gives 0 when the key is absent, and
     * only the value 7 stops onCreate from starting tryAutoLogin.
     */
    private int isAutoLogin = 0;

    private ShareAction mShareAction;
    private CustomShareListener mCustomShareListener;

    private String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI WXapi;
    private Bundle bundle;
    /**
     * Template whose ACCESS_TOKEN and OPENID markers are replaced with URL-encoded values by
     * getUserInfo.
     */
    private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * Shared by both QQ callbacks: the outer one puts otherId and source, the inner one adds
     * nickname and then posts this same map to otherLogin, so each new attempt overwrites the keys
     * left by the last one.
     */
    Map<String, String> map = new HashMap<String, String>();
    private CompositeDisposable mComDis = new CompositeDisposable();
    /**
     * Taken from the top level of the reply before it is swapped for its body, because loginChat
     * can no longer see file_server after the swap.
     */
    private String fileServer;
    private CommunicationObserver mCommunicationObserver;
    private Thread thread01;
    private Thread thread02;

    /**
     * 微信授权
     */
    public void WXLogin(View view) {
        // Runs the WeChat OAuth flow through UMShareAPI; only onComplete with both access_token
        // and openid non-empty goes on to fetch the profile, and every other outcome just shows a
        // toast.
        UMShareAPI.get(PublicApplication.context).
                doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        if (map != null) {
                            String access_token = map.get("access_token");
                            String openid = map.get("openid");
                            // Both values are needed to fill the profile URL; if either is missing
                            // or empty the login stops here with "授权失败".
                            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
                                String url = getUserInfo(access_token, openid);
                                WXGetUserInfo(url);
                            } else {
                                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * 微信请求Url
     *
     * @param Url
     */
    private void WXGetUserInfo(String Url) {
        // A fresh client per call, shut down in finally, so connections are released whether
        // parsing succeeds or throws.
        HttpClient mHttpClient = new DefaultHttpClient();
        try {
            HttpGet mGet = new HttpGet(Url);
            //去访问刚刚的地址
            HttpResponse mHttpResponse = mHttpClient.execute(mGet);
            //取数据，返回码
            if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = mHttpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer buffer = new StringBuffer();
                // Lines are joined without their line breaks, which leaves a JSON reply unchanged
                // for parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                is.close();
                String info = buffer.toString();
                JSONObject mJsonObject = new JSONObject(info);
                // JSONObject.get throws when a key is absent and the String cast throws when the
                // value is another type; either goes to the catch below and the login stops
                // without feedback.
                String openid = (String) mJsonObject.get("openid");
                String name = (String) mJsonObject.get("nickname");
                String imgUrl = (String) mJsonObject.get("headimgurl");
                Map<String, String> vehicleMap = new HashMap<>();
                // Builds the same three keys that otherLogin reads; the server identifier sent for
                // WeChat is unionid, not openid.
                vehicleMap.put("source", "wechat");
                vehicleMap.put("nickname", name);
                vehicleMap.put("otherId", (String) mJsonObject.get("unionid"));
                Message mMessage = Message.obtain();
                mMessage.obj = vehicleMap;
                // Hands off to the otherLogin Handler, which shows the loading dialog and runs
                // UserData.otherLogin on a new thread.
                otherLogin.sendMessage(mMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * @return 微信的获取地址
     */
    private String getUserInfo(String access_token, String openid) {
        // Each marker is replaced by an encoded value, so a token "a b" becomes "a+b" in the URL
        // and reserved characters cannot break the query string.
        String url = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        url = url.replace("OPENID", urlEnodeUTF8(openid));
        return url;
    }

    private String urlEnodeUTF8(String str) {
        // Starts from the raw string so that, if encoding throws, the unencoded value is returned
        // instead of null.
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * QQ登录
     *
     * @param view
     */

    public void QQLogin(View view) {
        // Rebuilds the static Tencent instance on each press; initOpenidAndToken and the
        // BaseUiListener callbacks rely on this instance being set before they run.
        mAppid = "YOUR_QQ_APP_ID";
        mTencent = Tencent.createInstance(mAppid, this);
        // 请求全部权限进行QQ登录，结果交给BaseUiListener处理
        mTencent.login(this, "all", new BaseUiListener());

    }

    /**
     * Receives the QQ login result, stores the token and openid, then asks for the profile so the
     * nickname can be added before otherLogin is called.
     */
    private class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
            try {
                // Also kept in the static openidString; a JSONException here is only printed and
                // the flow carries on.
                openidString = ((JSONObject) response).getString("openid");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Taken before initOpenidAndToken runs and passed on to UserInfo below.
            QQToken qqToken = mTencent.getQQToken();
            initOpenidAndToken((JSONObject) response);

            try {
                map.put("otherId", ((JSONObject) response).getString("openid"));
                // Marks this login as QQ for the server; the profile call below supplies the third
                // key, nickname.
                map.put("source", "QQ_android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            // The map is posted to otherLogin only from this success path; a missing nickname
            // throws JSONException and nothing is sent.
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        map.put("nickname", ((JSONObject) response).getString("nickname"));
                        Message msg = Message.obtain();
                        msg.obj = map;
                        otherLogin.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "获取失败");
                }

                @Override
                public void onError(UiError e) {
                    ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "获取失败");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "登录失败");
        }

        @Override
        public void onCancel() {
            ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "登录失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将QQ登录的返回结果交给Tencent SDK处理
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
    }

    //这一步对拿到的JSON文件进行解析，拿到相应的Token和openid
    public static void initOpenidAndToken(JSONObject jsonObject) {

        // Needs the static mTencent set by QQLogin; all three of token, expires_in and openid must
        // be non-empty, and any exception, a missing key included, is ignored so the session is
        // simply left unchanged.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the forgot-password view is routed here; the login button has its own listener, and
        // the other buttons use the view methods below.
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                backPwd(v);
                break;
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tablet layout and the phone layout must both define the view ids looked up below,
        // because findViewById results are cast without null checks.
        if (Controller.peekInstance().isHoneycombTablet(this)) {
            setContentView(R.layout.xxdd_login_layout_tablet);
        } else {
            setContentView(R.layout.xxdd_login_layout);
        }

        HeartbeatController.getInstence().onDestroy();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isAutoLogin = b.getInt("IsAutoLogin");
        }

        et_Username = (DeletableEditText) this.findViewById(R.id.username);
        et_password = (DeletableEditText) this.findViewById(R.id.password);
        mLoginDefeat = (TextView) findViewById(R.id.login_defeat);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        final Button login = (Button) this.findViewById(R.id.button1);
        // Network and disk access on this thread are only logged, while leaked SQLite objects end
        // the process through penaltyDeath, which is why every cursor opened here is closed in a
        // finally block.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
                .penaltyDeath().build());

        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        context = this;
        // Runs once per creation, before any login, to trim old entries from the records table.
        initQueryRecordMessage();

        et_Username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the username also clears the password, so a stale password is never
                // left next to an empty name.
                if (et_Username.getText().toString().equals("")) {
                    et_password.setText("");
                }

            }
        });
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    userName = et_Username.getText().toString();
                    // The blank check uses trim, but the untrimmed text is what loginRequest
                    // sends.
                    if (userName.trim().equals("")) {
                        ToastUtils.getToastUtils().showToast(LoginActivity.this, "请输入用户名");
                        return;
                    }
                    userPwd = et_password.getText().toString();
                    if (userPwd.trim().equals("")) {
                        ToastUtils.getToastUtils().showToast(LoginActivity.this, "请输入密码");
                        return;
                    }

                    // The status text is only changed here; loginResultHandler later replaces it
                    // with the error or hides it on success.
                    if (mLoginDefeat != null) {
                        mLoginDefeat.setText("登录中...");
                    }
                    loginRequest();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // 自动登录开关
        TmSwitchButton sb = (TmSwitchButton) findViewById(R.id.passwd_remeber);
        sb.setOnChangedListener(this);
        // self_login defaults to true, so a first start with no saved preference turns the switch
        // on and goes into tryAutoLogin.
        if (sharedPreferences.getString("nickName", "") == null
                || sharedPreferences.getBoolean("self_login", true) == false) {
            sb.setChecked(false);
            selfLoginEnabled = false;
        } else {
            sb.setChecked(true);
            selfLoginEnabled = true;
            // isAutoLogin 7 keeps the switch on but skips the automatic attempt for this start.
            if (selfLoginEnabled && this.isAutoLogin != 7) {
                tryAutoLogin();
            }
        }
    }

    private void initQueryRecordMessage() {
        // 删除15天前的记录
        try {
            // Fifteen days in milliseconds, computed in int arithmetic: 15*60*60*1000*24 =
            // 1,296,000,000, which stays below Integer.MAX_VALUE of 2,147,483,647, so no overflow
            // happens at this day count.
            long yesterday = System.currentTimeMillis() - (15 * 60 * 60 * 1000 * 24);
            DBHelper mDBHelper = DBHelper.getInstance(this);
            // Removes rows with records_recorder_time at or before that cutoff; any failure is
            // ignored so the login screen still opens.
            mDBHelper.delete(DBHelper.USER_RECORDS, "(records_recorder_time<=? )", new String[]{yesterday + ""});
        } catch (Exception e) {
        }
    }

    /**
     * Inserts or updates the local user row keyed by globalId; fields are copied only when data is
     * not null.
     */
    public void checkIsInseter(UserInfoData data) {
        if (data != null) {

            Cursor cursor = null;
            UserInfoData userData = null;
            try {
                cursor = DBHelper.getInstance(LoginActivity.this).query(DBHelper.USER_NAME_TABLE, xxdd.mUserTable,
                        "(records_user_globalid=?)", new String[]{data.getGlobalId()}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // With several matches the loop keeps only the last row in userData.
                    do {
                        userData = new UserInfoData();
                        userData.fromCursor(new Cursor[]{cursor});
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // Closing here is needed under the StrictMode VM policy set in onCreate, which
                // ends the process when a SQLite object leaks.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // A row counts as existing only if it has a phone or a nickname; a matching row with
            // both empty leads to the insert branch, giving a second row with the same globalId.
            if (userData != null
                    && (!TextUtils.isEmpty(userData.getPhone()) || !TextUtils.isEmpty(userData.nickName))) {
                // 更新
                ContentValues values = new ContentValues();
                values.put("records_user_password", data.getUserPwd());
                values.put("records_user_nickname", data.getNickName());
                values.put("records_user_image_url", data.getImagePath());
                DBHelper.getInstance(this).update(DBHelper.USER_NAME_TABLE, values, "(records_user_globalid=?)", new String[]{data.getGlobalId()});
            } else {
                // 插入
                ContentValues values = new ContentValues();
                values.put("records_user_password", data.getUserPwd());
                values.put("records_user_nickname", data.getNickName());
                values.put("records_user_image_url", data.getImagePath());
                values.put("records_user_globalid", data.getGlobalId());
                DBHelper.getInstance(this).insert(DBHelper.USER_NAME_TABLE, values);

            }
        }
    }

    /**
     * Mirrors the switch state; OnChanged keeps it in line with the self_login preference.
     */
    boolean selfLoginEnabled = false;


    Handler loginResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 counts as success; the failure messages in this file are sent with
            // what 0 or -1, so they all show the text in obj, or a generic failure text when obj
            // is null.
            if (msg.what == 1) {
                ToastUtils.getToastUtils().showToast(LoginActivity.this, "登录成功");
                mLoginDefeat.setVisibility(View.GONE);
                finish();
            } else {
                mLoginDefeat.setVisibility(View.VISIBLE);
                mLoginDefeat.setText(msg.obj == null ? "登录失败，请重试" : msg.obj.toString());
            }
        }
    };

    public Handler otherLogin = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The map must carry source, otherId and nickname, as built by WXGetUserInfo or the QQ
            // listener.
            final Map<String, String> otherLoginMap = (Map<String, String>) msg.obj;
            progDialog1 = CreateDialog.createLoadingDialog(context, "登录中...");
            progDialog1.show();
            // The server call runs on a new thread; this Handler only shows the loading dialog.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        loginResponse = UserData.otherLogin(context,
                                otherLoginMap.get("source"),
                                otherLoginMap.get("otherId"),
                                otherLoginMap.get("nickname"));

                        // A null reply dismisses the dialog and sends -1, which loginResultHandler
                        // shows as the generic failure text.
                        if (loginResponse == null) {
                            progDialog1.dismiss();
                            if (loginResultHandler != null) {
                                loginResultHandler.sendEmptyMessage(-1);
                            }
                            return;
                        }

                        // 聊天服务器地址
                        ChatRoom.SOCKET_IP = loginResponse.get("chat_server").toString().split(":")[0];
                        ChatRoom.SOCKET_PORT = Integer.parseInt(loginResponse.get("chat_server").toString().split(":")[1]);

                        if (loginResponse.has("orgInfo")) {
                            setOrgInfo(loginResponse.getString("orgInfo"));
                        }

                        // From here on loginResponse is the body object, which the reads below
                        // expect.
                        loginResponse = new JSONObject(loginResponse.get("body").toString());
                        if (!loginResponse.isNull("nickName")
                                && !loginResponse.get("nickName").toString().equals("")) {
                            nickName = loginResponse.get("nickName").toString();
                        } else if (!loginResponse.isNull("phone")) {
                            nickName = loginResponse.get("phone").toString();
                        }

                        // Unlike the other routes, the password and username stored here come from
                        // the server reply: userName is set to the display name.
                        userPwd = loginResponse.get("userPwd").toString();
                        userName = nickName;

                        // save user info
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("username", userName);
                        editor.putString("password", userPwd);
                        editor.putString("globalId", loginResponse.get("globalId").toString());
                        if (!loginResponse.isNull("level")) {
                            editor.putString("level", loginResponse.get("level").toString());
                        } else {
                            editor.putString("level", "1");
                        }
                        if (!loginResponse.isNull("phone")) {
                            editor.putString("phone", loginResponse.get("phone").toString());
                        }
                        if (!loginResponse.isNull("pid")) {
                            editor.putString("pid", loginResponse.get("pid").toString());
                        }
                        editor.putString("nickName", nickName);
                        // roleName, roleId, money, imagePath and ticketId are read with get, which
                        // throws when a key is absent; the catch then only prints, so the dialog
                        // stays open and no screen is started.
                        editor.putString("roleName", loginResponse.get("roleName").toString());
                        editor.putString("roleId", loginResponse.get("roleId").toString());
                        editor.putString("money", loginResponse.get("money").toString());
                        if (!loginResponse.isNull("agencyMoney")) {
                            editor.putString("agencyMoney", loginResponse.get("agencyMoney").toString());
                        }
                        editor.putString("imagePath", loginResponse.get("imagePath").toString());
                        editor.putString("ticketId", loginResponse.get("ticketId").toString());
                        // commit writes synchronously on this worker thread, so the values are on
                        // disk before MainActivity2 starts.
                        editor.commit();

                        if (progDialog1 != null && progDialog1.isShowing()) {
                            progDialog1.dismiss();
                        }

                        // 加入公共聊天室
                        JoinPublicRoomChat.getJoinPublicRoomChat().joinPublicRoom((loginResponse.get("globalId") + ""));

                        Intent intent = new Intent();
                        intent.setClass(context,
                                MainActivity2.class);
                        intent.putExtra("name", nickName);
                        intent.putExtra("password", userPwd);
                        intent.putExtra("ticketId", loginResponse.get("ticketId").toString());
                        intent.putExtra("globalId", loginResponse.get("globalId").toString());
                        // Started from the stored context without finish, unlike mainHandler, so
                        // this screen stays in the back stack.
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
            t.start();
        }
    };

    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; it is sent by formatLoginInfo and tryAutoLogin once the user
            // data has been saved.
            switch (msg.what) {
                case 1://登录成功
                    LoginData data = (LoginData) msg.obj;//登录的账号信息
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, MainActivity2.class);
                    // NEW_TASK with CLEAR_TASK removes every earlier activity in the task, so Back
                    // from MainActivity2 cannot return to this screen.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.putExtra("name", data.nickName);
                    mIntent.putExtra("password", data.password);
                    mIntent.putExtra("ticketId", data.ticketId);
                    mIntent.putExtra("globalId", data.globalId);
                    startActivity(mIntent);
                    finish();
                    break;
            }

        }
    };

    @SuppressLint("NewApi")
    private void tryAutoLogin() {
        try {
            // Without a saved ticketId the method does nothing: no thread starts and the status
            // text stays unchanged.
            final String ticketId = sharedPreferences.getString("ticketId", ""); // 登录需要的ticketId
            final String nickName = sharedPreferences.getString("nickName", "");
            final String password = sharedPreferences.getString("password", "");

            if (!TextUtils.isEmpty(ticketId)) {
                if (mLoginDefeat != null) {
                    mLoginDefeat.setText("自动登录中..");
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        try {
                            // A null reply ends the thread with no message, so the user is left on
                            // this screen with "自动登录中..".
                            loginResponse = UserData.findUserByTid(ticketId, context);

                            if (loginResponse != null) {
                                // file_server must be read before loginResponse is swapped for its
                                // body two steps below.
                                if (loginResponse.has("file_server")) {
                                    fileServer = loginResponse.getString("file_server");
                                }
                                // 聊天服务器地址
                                ChatRoom.SOCKET_IP = loginResponse.get("chat_server").toString().split(":")[0];
                                ChatRoom.SOCKET_PORT = Integer.parseInt(loginResponse.get("chat_server").toString().split(":")[1]);
                                if (loginResponse.has("orgInfo")) {
                                    //机构信息
                                    setOrgInfo(loginResponse.getString("orgInfo"));
                                }
                                loginResponse = loginResponse.getJSONObject("body");

                                if (!loginResponse.isNull("nickName") && !loginResponse.get("nickName").toString().equals("")) {
                                    LoginActivity.nickName = loginResponse.get("nickName").toString();
                                } else if (!loginResponse.isNull("phone")) {
                                    LoginActivity.nickName = loginResponse.get("phone").toString();
                                }
                                // userPwd is replaced only when the body carries it; otherwise the
                                // value held by this instance is kept, which is null on a fresh
                                // start.
                                if (loginResponse.has("userPwd")) {
                                    userPwd = loginResponse.get("userPwd").toString();
                                }
                                // loginChat saves the body to preferences first; checkIsInseter
                                // then maps the same body through fastjson into UserInfoData.
                                loginChat();

                                // 检查本地是否存在
                                UserInfoData userInfoData = JSON.parseObject(loginResponse.toString(), UserInfoData.class);
                                checkIsInseter(userInfoData);

                                LoginData loginData = new LoginData();
                                // These come from the preferences read before the thread started,
                                // so the nickname and password passed on are the saved ones, not
                                // the ones just parsed.
                                loginData.nickName = nickName;
                                loginData.password = password;
                                loginData.ticketId = ticketId;
                                loginData.globalId = loginResponse.get("globalId").toString();
                                mainHandler.sendMessage(Message.obtain(null, 1, loginData));

                            }
                        } catch (Exception e) {
                            // Any exception in this thread, such as a missing chat_server or
                            // globalId, is reported as a parse error through loginResultHandler.
                            message.obj = "解析异常";
                            loginResultHandler.sendMessage(message);
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the user fields from loginResponse and joins the public chat room; loginResponse must
     * already be the body object, and it is called by formatLoginInfo and tryAutoLogin.
     */
    private void loginChat() {
        try {
            // save user info
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // userName is null on an auto-login that did not go through the form, so the username
            // already saved is kept.
            editor.putString("username", userName != null ? userName : sharedPreferences.getString("username", ""));
            editor.putString("password", userPwd);
            editor.putString("globalId", loginResponse.get("globalId").toString());
            if (!loginResponse.isNull("level")) {
                editor.putString("level", loginResponse.get("level").toString());
            } else {
                // Missing or null level is stored as "1".
                editor.putString("level", "1");
            }
            if (!loginResponse.isNull("phone")) {
                editor.putString("phone", loginResponse.get("phone").toString());
            }
            if (!loginResponse.isNull("pid")) {
                editor.putString("pid", loginResponse.get("pid").toString());
            }
            editor.putString("nickName", nickName);

            // Optional keys fall back to an empty string through has checks; ticketId, imagePath
            // and globalId use get and throw when absent.
            editor.putString("roleName", loginResponse.has("roleName") ? loginResponse.get("roleName").toString() : "");
            editor.putString("roleId", loginResponse.has("roleId") ? loginResponse.get("roleId").toString() : "");
            editor.putString("money", loginResponse.has("money") ? loginResponse.get("money").toString() : "");
            editor.putString("file_server", fileServer);
            editor.putString("city", loginResponse.has("city") ? loginResponse.getString("city") : "");
            editor.putString("className", loginResponse.has("className") ? loginResponse.getString("className") : "");
            editor.putString("schoolName", loginResponse.has("schoolName") ? loginResponse.getString("schoolName") : "");
            editor.putString("grade", loginResponse.has("grade") ? loginResponse.getString("grade") : "");
            if (!loginResponse.isNull("agencyMoney")) {
                editor.putString("agencyMoney", loginResponse.get("agencyMoney").toString());
            }
            editor.putString("ticketId", loginResponse.get("ticketId").toString());
            editor.putString("imagePath", loginResponse.get("imagePath").toString());
            // commit is synchronous, so the values are saved before the chat room join and before
            // the caller posts to mainHandler.
            editor.commit();

            // 加入公共聊天室
            JoinPublicRoomChat.getJoinPublicRoomChat().joinPublicRoom((loginResponse.get("globalId") + ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回键直接关闭页面
     */
    @Override
    public void onBackPressed() {
        // Calls finish without going through super.
        finish();
    }

    /**
     * 找回密码
     *
     * @param view
     */
    public void backPwd(View view) {
        Intent intent = new Intent();
        // Uses the context field set in onCreate, so this only works after onCreate has run.
        intent.setClass(context, BackPwdOne.class);
        startActivity(intent);
    }

    /**
     * 注册
     *
     * @param view
     */
    public void registered(View view) {
        Intent intent = new Intent();
        intent.setClass(context, RegisteredActivity.class);
        startActivity(intent);
    }

    @Override
    public void OnChanged(TmSwitchButton sBtn, boolean checkState) {
        // Saved with commit at once, so the choice holds on the next start even if the process is
        // killed.
        selfLoginEnabled = checkState;
        sharedPreferences.edit().putBoolean("self_login", selfLoginEnabled).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever subscriptions mComDis holds when the screen is destroyed.
        mComDis.clear();
    }

    public void loadAgreement(View view) {
        Intent intent = new Intent();
        intent.setClass(context, AgreementActivity.class);
        startActivity(intent);
    }


    /**
     * Sends the password login through HttpUtil2 with a pooled parcel whose Bundle carries
     * userName, userPwd, source "a" and the location in site.
     */
    public void loginRequest() {

        ParcelablePoolObject object = Model.peekInstance().getPoolObject();
        Bundle mBundle = object.getData();
        // The Message keeps a reference to the same pooled object, so Bundle values added after
        // this line still reach the request.
        Message mMessage = Message.obtain(null, EventType.REQUEST_TYPE_USER_LOGIN_FOR_PASS, object);
        mBundle.putString("userName", userName);
        mBundle.putString("userPwd", userPwd);
        mBundle.putString("source", "a");
        try {
            Location location = LocationTools.getLocationTools().getLocation();
            if (location != null) {
                // Sent as "longitude,latitude", so a fix at 116.4 east and 39.9 north gives
                // "116.4,39.9"; with no fix or an exception, site is an empty string.
                mBundle.putString("site", location.getLongitude() + "," + location.getLatitude());
            } else {
                mBundle.putString("site", "");
            }
        } catch (Exception e) {
            mBundle.putString("site", "");
            e.printStackTrace();
        }

        HttpUtil2.getInstance().httpRequest(mMessage, new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement jsonObject) {
                String result = jsonObject.toString();
                formatLoginInfo(result);
            }

            @Override
            public void onError(String result) {
                // The error text becomes obj with what 0, so loginResultHandler shows it as the
                // failure reason.
                loginResultHandler.sendMessage(Message.obtain(null, 0, result));
            }
        });

    }

    /**
     * Parses a password login reply; every failure, a thrown exception included, ends in
     * loginResultHandler, and success ends in mainHandler with what 1.
     */
    private void formatLoginInfo(String result) {
        Message msg = Message.obtain();
        try {
            if (result == null) {
                msg.obj = "登录异常，请稍候再试..";
                loginResultHandler.sendMessage(msg);
                return;
            }
            loginResponse = new JSONObject(result);
            if (loginResponse.has("file_server")) {
                fileServer = loginResponse.getString("file_server");
            }
            // code is parsed from its text, so "0" means success and any other number shows the
            // server's msg; a code that is not a number goes to the catch as a parse error.
            if (Integer.parseInt(loginResponse.get("code").toString()) != 0) {
                msg.obj = loginResponse.get("msg").toString();
                loginResultHandler.sendMessage(msg);
                return;
            }

            // 聊天服务器地址
            ChatRoom.SOCKET_IP = loginResponse.get("chat_server").toString().split(":")[0];
            ChatRoom.SOCKET_PORT = Integer.parseInt(loginResponse.get("chat_server").toString().split(":")[1]);
            if (loginResponse.has("orgInfo")) {
                //机构信息
                setOrgInfo(loginResponse.getString("orgInfo"));
            }
            loginResponse = new JSONObject(loginResponse.get("body").toString());
            if (!loginResponse.isNull("nickName")
                    && !loginResponse.get("nickName").toString().equals("")) {
                nickName = loginResponse.get("nickName").toString();
            } else if (!loginResponse.isNull("phone")) {
                nickName = loginResponse.get("phone").toString();
            }

            // The local table is updated before loginChat, and both read the body object set just
            // above.
            UserInfoData userInfoData = JSON.parseObject(loginResponse.toString(), UserInfoData.class);
            checkIsInseter(userInfoData);
            loginChat();

            LoginData loginData = new LoginData();
            loginData.nickName = nickName;
            // userPwd here is the password typed into the form, not a value from the reply.
            loginData.password = userPwd;
            loginData.ticketId = loginResponse.get("ticketId").toString();
            loginData.globalId = loginResponse.get("globalId").toString();
            mainHandler.sendMessage(Message.obtain(null, 1, loginData));

        } catch (Exception e) {
            msg.obj = "解析异常";
            loginResultHandler.sendMessage(msg);
        }
    }

    /**
     * 机构信息
     */
    private void setOrgInfo(String orgInfo) {
        // fastjson maps the orgInfo string onto OrganizationData, and the result is kept in the
        // Controller singleton.
        OrganizationData organizationData = JSON.parseObject(orgInfo, OrganizationData.class);
        Controller.peekInstance().setOrgData(organizationData);

    }
}
