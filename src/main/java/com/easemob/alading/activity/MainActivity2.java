/*
 * Hosts the main fragment as the home screen and manages the title-bar avatar, the two-press exit
 * and logout. A new avatar comes in two ways. One is handler message 1, sent when exactly one
 * picture is in Bimp.tempSelectBitmap. The other is a camera result with request code 1. Both
 * upload the file on a worker thread through HTTPUtil.upFile and send the returned filename to
 * UserData.update. When that reply's code is absent or 0, they store the filename under imagePath
 * in the userinfo preferences and redraw the avatar through updataImage. The overridden finish and
 * handler message -1 together make the user press back twice to leave.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.JoinPublicRoomChat;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.UserData;
import com.easemob.alading.fragment.MainFragment;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.Res;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity2 extends BaseActivity {

    private static final String TAG = "MainActivity2";
    
    /**
     * Assigned only by setTitleInit and drawn into by updataImage, so it stays null until
     * setTitleInit has run.
     */
    public ImageView mTitleUserUserImage; // 用户头像
    public ImageView mTitleSearchImage; // 搜索按钮
    
    public RelativeLayout mTitleRlAll; // 用户信息框layout
    public RelativeLayout mTitleRl; // 标题layout

    /**
     * Set by the first finish call and by the logout button. Handler message -1 clears it two
     * seconds after that first call.
     */
    private boolean isExit; // 退出程序标志
    
    /**
     * Read in onCreate from the globalId key rather than a name key, and used as the push alias in
     * checkisOnec.
     */
    private String userName; // 用户名
    private String userPwd; // 用户密码
    
    /**
     * Opened on the userinfo file in onCreate. The upload callbacks read ticketId and globalId
     * from it and write imagePath back, and logout clears it entirely.
     */
    private SharedPreferences sharedPreferences;  // 用户信息
    
    private MainFragment mainFragment; // 主页面Fragment
    
    /**
     * Width and height in pixels for the avatar, both taken from the same dimension resource. It
     * is evaluated while the activity object is being built, so it reads through the application
     * instance rather than this activity's resources.
     */
    public int[] title_image = {PublicApplication.getApplicationInstens().getResources().getDimensionPixelSize(R.dimen.title_user_image_wh), PublicApplication.getApplicationInstens().getResources().getDimensionPixelSize(R.dimen.title_user_image_wh)};
    
    public Resources res;

    /**
     *  接收UI事件
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent 2000 ms after the first exit attempt, so a back press after that window
                // prompts again instead of leaving.
                case -1:
                    isExit = false;
                    break;
                case 1:
                    // Uploads only when exactly one picture is selected, so the loop body runs
                    // once with i = 0.
                    if (Bimp.tempSelectBitmap.size() == 1) {
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            Map<String, String> textParams = new HashMap<String, String>();
                            textParams.put("strParamName", "strParamValue");

                            Map<String, File> fileparams = new HashMap<String, File>();
                            // The part name is the text after the last slash: /a/b/c.jpg gives
                            // c.jpg. A path with no slash gives the whole path, because
                            // lastIndexOf returns -1 and adding 1 gives 0.
                            String filename = Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("/") + 1);
                            File file = new File(Bimp.tempSelectBitmap.get(i).getImagePath());
                            fileparams.put(filename, file);

                            // The network call runs off the handler's thread. An exception from
                            // the upload, the JSON parse or the update call ends the thread
                            // without touching preferences or the avatar.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        String mData = HTTPUtil.upFile(textParams, fileparams, MainActivity2.this);
                                        final JSONObject json = new JSONObject(mData);
                                        // Only the uploaded filename is passed as a profile field.
                                        // ticketId and globalId fall back to empty strings when
                                        // they are not stored.
                                        UserData.update(sharedPreferences.getString("ticketId", ""), sharedPreferences.getString("globalId", ""), null, null, null, json.getString("filename"), null,
                                        		new CallBack<JsonElement>(){

                        					@Override
                        					public void onCallBack(JsonElement data) {
                        						try {
                        							String jsonData = data.toString();
                        				    		JSONObject j = new JSONObject(jsonData);
                        							// A missing code counts as success, the same as code
                        							// 0. Any other code leaves the stored path and the
                        							// avatar unchanged.
                        							if(j.isNull("code") || j.getInt("code") == 0)
                        				            {
                        								SharedPreferences.Editor mEditor = sharedPreferences.edit();  //sharepreferences 保存用户数据
                        							    mEditor.putString("imagePath",json.getString("filename").toString());  
                        							    mEditor.commit();
                        				            	updataImage(json.getString("filename").toString());
                        				            }
                        						}catch(Exception e){
                        							e.printStackTrace();
                        						}
                        					}

                        					@Override
                        					public void onError(String msg) {
                        					}
                					
                        				});


                                    } catch (Exception e) {
                                    }
                                }
                            }.start();
                        }
                    }
                    break;
                // Posted by the logout button just before the activity finishes, so the public
                // room chat is torn down from the handler.
                case 2:
                    try {
                        JoinPublicRoomChat.getJoinPublicRoomChat().Destory();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Full avatar URL, empty until updataImage or setImagePath assigns it.
     */
    public String imagepath = "";

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 1 with RESULT_OK carries a Bitmap in the data extra. It is saved under the
    	// current time in milliseconds, and s rebuilds the path from FileUtils.SDPATH, that name
    	// and .jpg. The upload and update that follow match handler case 1.
    	if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String fileName = String.valueOf(System.currentTimeMillis()); //System.currentTimeMillis()精确到毫秒作为文件名
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            FileUtils.saveBitmap(bm, fileName);
            String s = FileUtils.SDPATH + fileName + ".jpg";
            Map<String, String> textParams = new HashMap<String, String>();
            textParams.put("strParamName", "strParamValue");

            Map<String, File> fileparams = new HashMap<String, File>();
            File file = new File(s);
            fileparams.put(fileName + ".jpg", file);

            new Thread() {
                @Override
                public void run() {
                    try {
                        String mData = HTTPUtil.upFile(textParams, fileparams, MainActivity2.this);
                        final JSONObject json = new JSONObject(mData);
                        UserData.update(sharedPreferences.getString("ticketId", ""), sharedPreferences.getString("globalId", ""), null, null, null, json.getString("filename"), null,
                        		new CallBack<JsonElement>(){

                					@Override
                					public void onCallBack(JsonElement data) {
                						try {
                							String jsonData = data.toString();
                				    		JSONObject j = new JSONObject(jsonData);
                							if(j.isNull("code") || j.getInt("code") == 0)
                				            {
                								SharedPreferences.Editor mEditor = sharedPreferences.edit();  //sharepreferences 保存用户数据
                							    mEditor.putString("imagePath",json.getString("filename").toString());  
                							    mEditor.commit();
                				            	updataImage(json.getString("filename").toString());
                				            }
                						}catch(Exception e){
                							e.printStackTrace();
                						}
                					}

                					@Override
                					public void onError(String msg) {
                					}
        					
                				});
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    	
    	// Checked separately from the camera branch above. Result code 119 passes roomId and
    	// isTeacher from the extras to the main fragment, and a missing bundle shows a toast
    	// instead.
    	if(resultCode == 119){
    		//创建我的课程定位到我的课程
    		if (mainFragment != null){
    			Bundle b = data.getExtras();  //data为B中回传的Intent
    			if(b != null){
    				String roomId = b.getString("roomId");
    				boolean isTeacher = b.getBoolean("isTeacher");
    				mainFragment.setCourwareAllFragment(roomId,isTeacher);
    			}else{
    				ToastUtils.getToastUtils().showToast(this, "课件信息有误");
    			}
    		}
    	}else if(resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE){//相册换背景和头像处理
    		Bundle bundle = data.getExtras();
    		if(null != bundle){
    			String albumViewTag = bundle.getString(AlbumActivity2.ALBUMACTIVITY2_VIEWTAG);
    			if("mainFragment".equals(albumViewTag) && mainFragment.isAdded()){
    				mainFragment.onActivityResult(requestCode, resultCode, data);
    			}
    		}
    	}
    	
    }

    /**
     * Builds the URL as the uds_ip string plus /upload/ plus the filename, so a.jpg becomes
     * uds_ip/upload/a.jpg. It stores that in imagepath and loads it at title_image size into the
     * title avatar, with index_logo as the drawable argument.
     */
    public void updataImage(String filename) {
    	imagepath = getString(R.string.uds_ip) + "/upload/" + filename;
    	setImagePath(imagepath);
        GlideHelper.peekInstance().getUrlBitmap2(this, imagepath, title_image, mTitleUserUserImage, R.drawable.index_logo, true);

    }
    
    /**
     * 设置该房间是否是用户创建
     * @param createFlag
     */
    public void setUserImFlag(boolean createFlag){
    	// Delegates directly to mainFragment, which only exists after onCreate.
    	mainFragment.setUserImFlag(createFlag);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxdd_main_activity2_layout);

        // commitAllowingStateLoss does not throw if the state was already saved, and the add is
        // skipped entirely once the activity is destroyed.
        mainFragment = new MainFragment();
        if(!isDestroyed()){
        	getSupportFragmentManager().beginTransaction().add(R.id.main2_activity, mainFragment).commitAllowingStateLoss();
        }

        // 获取用户信息
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userName = sharedPreferences.getString("globalId", "");
        userPwd = sharedPreferences.getString("password", "");

        Res.init(this);
        res = this.getResources();
        // Registers the stored globalId as the push alias. An empty id is ignored inside
        // checkisOnec.
        checkisOnec(userName);
    }
    
    /**
     * 检测是否是第一次登陆
     * @param alias
     */
    public void checkisOnec(String alias) {
        // Keeps the last alias under Alias in the AliasInfo preferences. If a different non-empty
        // alias was stored, it is removed before the new one is added. If none was stored, or the
        // same one was, the alias is saved and added again.
        if (!TextUtils.isEmpty(alias)) {
            SharedPreferences sp = getSharedPreferences("AliasInfo", Context.MODE_PRIVATE);
            String aliasInfo = sp.getString("Alias", "");
            if (!TextUtils.isEmpty(aliasInfo) && !alias.equals(aliasInfo)) {
                sp.edit().putString("Alias", alias).commit();//保存新的别名给别名标识
                PublicApplication.getApplicationInstens().removeAlias(aliasInfo);//删除旧的别名
                PublicApplication.getApplicationInstens().addAlias(alias); //添加新的别名

            } else {//第一次登录
                sp.edit().putString("Alias", alias).commit();//保存新的别名
                PublicApplication.getApplicationInstens().addAlias(alias);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops a pending -1 reset and any queued message 2, so neither runs after destruction.
    	handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back press first. If it returns true the press is consumed here,
        // otherwise the default back handling runs.
        if (mainFragment.onBackPressed()) {

        } else {
            super.onBackPressed();
        }

    }
    
    /**
     * Goes through the overridden finish, so the first call only shows the confirmation toast.
     */
    public void exit() {
        finish();
    }

    @Override
    public void finish() {

        // The first call arms isExit, shows a toast and schedules the reset. A second call within
        // 2000 ms, or any call after logout set isExit, really finishes.
        if (!isExit) {
            isExit = true;

            Toast.makeText(this, "再按一次确认退出！！", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(-1, 2000);
        } else {
            super.finish();
        }
    }

    /**
     * Shows a custom yes/no dialog. Confirming clears all userinfo preferences and starts
     * LoginActivity with IsAutoLogin set to 7. It then posts message 2 and finishes at once.
     */
    public void UserExit() {


        final AlertDialog dlg = new AlertDialog.Builder(this).show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.xxdd_shrew_dialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText("是否退出？");
        View btn_ok = window.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SharedPreferences.Editor mEditor = sharedPreferences.edit();
                mEditor.clear();
                mEditor.commit();
                dlg.cancel();
                Intent mIntent = new Intent();
                mIntent.putExtra("IsAutoLogin", 7);
                // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task and
                // removes the activities already in it.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.setClass(PublicApplication.getApplicationInstens(), LoginActivity.class);
                startActivity(mIntent);
                Message m = Message.obtain();
                m.what = 2;
                handler.sendMessage(m);
                // Setting isExit first makes the finish below close immediately instead of showing
                // the second-press prompt.
                isExit = true;
                finish();
            }

        });
        View btn_cancel = window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });
    }

    /**
     * Note the argument order: rl becomes mTitleRl and rl2 becomes mTitleRlAll.
     */
    public void setTitleInit(ImageView image, ImageView image2, RelativeLayout rl, RelativeLayout rl2) {
        mTitleUserUserImage = image;
        mTitleSearchImage = image2;
        mTitleRlAll = rl2;
        mTitleRl = rl;

    }

    public void setImagePath(String string) {
        imagepath = string;

    }

}
