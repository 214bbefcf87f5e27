package com.easemob.alading.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.alading.R;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.chat.ImgMessage;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.data.AssociatedData;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.fragment.UserOprationFragment;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.UiVideoData;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.updownfile.ImageHelper;
import com.easemob.alading.updownfile.ImageHelperData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.BitmapUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.RecorderAdapter;
import com.easemob.alading.view.SubImageView;
import com.google.gson.JsonElement;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one room. The camera unit, media unit, status callback and preferences are static, so
 * every instance of this activity shares them. Callers below check mcu, shc and statusCallback for
 * null because they are assigned elsewhere.
 */
public class RoomMainActivity extends BaseActivity implements View.OnClickListener, CallbackBundle, IViewController {

    public LinearLayout ll_popup;

    public PopupWindow pop = null;

    public List<Map<String, String>> yhList = new ArrayList<Map<String, String>>();

    public Map<String, String> map = new HashMap<String, String>();

    public static StatusCallbackUnit statusCallback;

    public static MediaControlUnit mcu;

    public LinearLayout tzgxLayout,
            idDrawerRightYh;

    public RelativeLayout layoutRightTopOne;

    public ListView teacherListview;

    public String userId, roomId, globalId, roleId;

    public String fileName;

    public LinearLayout rightLayout, imgLayout;

    public ListView mlistview;

    public RecorderAdapter mAdapter;

    RoomMainPublicOnclick onclick;

    public SubImageView mSubImageView;
    public SurfaceView parentSurfaceView;

    private ImageView mRedCiecleYh, mRedCiecleDy;

    private boolean mDlIsOpen = false, mDlIsDrawering = false;

    public List<MessageBody> mDatas = new ArrayList<MessageBody>();

    public ArrayAdapter<MessageBody> teacherAdapter;

    public List<MessageBody> teacherDatas = new ArrayList<MessageBody>();

    Context activityInstance;

    String currFileType;

    public EditText filePath;

    public SurfaceHolderCallback shc;

    public SharedOnclick sk;

    Map<Integer, Integer> layoutUserId = new HashMap<Integer, Integer>();

    Map<Integer, UserOprationFragment> layoutFragmentId;

    public Map<SurfaceView, UserOprationFragment> surFraMap = new HashMap<SurfaceView, UserOprationFragment>();


    public ImageHelper imageHelper;


        /**
         * Wires the follow toggle in the popup menu. The follow state lives in the gzTxt tag: "1"
         * means followed and null means not followed. The initial state comes from the local
         * AssociatedData lookup.
         */
        public void initMenu(final View view) {
        try {
            if(AssociatedData.selectRoomAssociatedByIds(this, sharedPreferences.getString("globalId", "") , roomId)!=null){
                ((ImageView)view.findViewById(R.id.gz)).setImageResource(R.drawable.gz1);
                ((TextView)view.findViewById(R.id.gzTxt)).setText("已关注");
                ((TextView)view.findViewById(R.id.gzTxt)).setTag("1");
            }

            view.findViewById(R.id.gzRoom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null tag means not followed, so this click follows the room; otherwise it
                    // unfollows.
                    if (((TextView)view.findViewById(R.id.gzTxt)).getTag() == null) {
                        AssociatedData.addRoomAssociated(sharedPreferences.getString("globalId", "") ,roomId, new CallBack<JsonElement>() {
                            @Override
                            public void onCallBack(JsonElement jsonElement) {
                                // A null response is ignored, and the view keeps its current
                                // state.
                                if(jsonElement!=null){
                                    try {
                                        JSONObject jo = new JSONObject(jsonElement.toString());
                                        // A missing code or a code of 0 counts as success. Any
                                        // other code leaves the view unchanged and shows no toast.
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
                    // The popup closes as soon as the request is sent, without waiting for the
                    // server reply. pop and ll_popup must already be set.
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
        if (onclick != null) {
            onclick.onClick(v);
        } else {
            Toast.makeText(this, "界面正在初始化，请稍等！！！", 0).show();
        }
    }

    public void cz(View v) {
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

        // Results for these two request codes go only to UMShareAPI. None of the branches below
        // runs for them.
        if (requestCode == 10103 || requestCode == 10104) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, imagereturnIntent);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // When the result is RESULT_OK the intent must be non-null, and its data URI path is
            // used directly as a file path.
            Uri selectedImage = imagereturnIntent.getData();
            if (requestCode == 1 && mcu != null) {
                String str = String.valueOf(System.currentTimeMillis());
                // The copy is named after the current millis, so a value of 12345 becomes SDPATH +
                // mcu.userId + "/12345.jpg".
                FileUtils.copyFile(new File(selectedImage.getPath()), new File(FileUtils.SDPATH + mcu.userId + "/" + str + ".jpg"));
                sendImgMsg(str + ".jpg");
            } else if (sk != null) {
                sk.sendGXImg(selectedImage.getPath());
            }
        } else if (resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE) {
            accpetChoessPic(imagereturnIntent);
        } else if (shc != null) {
            shc.runFlag = true;
            shc.startcamera();
        }
    }

    /**
     * Copies each picked image into SDPATH/<globalId>/ and sends it as a chat image. The extras
     * must hold an "imagepath" list. A file with the same name already in that folder is not
     * copied again.
     */
    private void accpetChoessPic(Intent reintent) {
        List<String> imgArr = reintent.getExtras().getStringArrayList("imagepath");
        for (String uri : imgArr) {
            String fileName = uri.substring(uri.lastIndexOf("/") + 1);
            File fileSave = new File(FileUtils.SDPATH + sharedPreferences.getString("globalId", "") + "/" + fileName);
            File fromFile = new File(uri);
            if (!fileSave.exists()) {
                File fileDir = new File(FileUtils.SDPATH + sharedPreferences.getString("globalId", ""));
                if (!fileDir.exists()) {
                    // mkdir creates only the last folder level, so SDPATH itself must already
                    // exist.
                    fileDir.mkdir();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The copy gets a fresh name made of 14 timestamp digits, then "android", then the
                // original extension. For example, "IMG_1.png" becomes "<digits>android.png". A
                // name without a dot throws here, because substring receives -1.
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
            // Both newly copied files and already present files are sent. A copy the same size as
            // its source is sent under its current name.
            if (fileSave.exists()) {
                if (fileSave.length() != fromFile.length()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    fileName = fileSave.getName() + sdf.format(new Date()) + "android";
                    fileSave.renameTo(new File(fileName));
                }
                sendImgMsg(fileName);
            }
        }
    }

    /**
     * Switches the screen to sharing. Everyone gets the image view shown and the whiteboard
     * reformatted. Only a teacher also broadcasts message "64" and restarts their own preview.
     */
    public void sharedSwitch() {

        if (mSubImageView.getVisibility() == View.GONE) {
            mSubImageView.setVisibility(View.VISIBLE);
        }
        if (!getmBlackboardWritingFragment().isHidden()) {
            format103And102(103, 10);
        }
        if (!isTeacher()) {
            return;
        }

        tzgxLayout.setVisibility(View.GONE);
        ChatRoom.sendChatMsg(sharedPreferences, "64", "", roomId, null,
                null, null, null, roleId);
        SurfaceView parentSurfaceView = this.parentSurfaceView;
        // This return comes after the message has been sent, so peers are notified even when no
        // camera is open.
        if (!SurfaceHolderCallback.isOpenCamera) {
            return;
        }
        // Outside audio mode the surface is hidden and its backgrounds are cleared while the
        // camera restarts, then it is shown again below. In audio mode it only gets the c9
        // background and keeps its visibility.
        if (!mAudioModel) {
            parentSurfaceView.setVisibility(View.GONE);
            parentSurfaceView.setBackgroundResource(0);
            layoutRightTopOne.setBackgroundResource(0);
        } else {
            parentSurfaceView.setBackgroundResource(R.drawable.c9);
        }
        UiVideoData uiVideoData = new UiVideoData();
        uiVideoData._mediatype = MediaType.COMMON_VIDEO;
        // The stored globalId must be a decimal integer, or parseInt throws NumberFormatException.
        uiVideoData._userid = Integer.parseInt(sharedPreferences.getString("globalId", ""));
        parentSurfaceView.setTag("0");
        // A new callback is created only when there is none or its camera was released. Otherwise
        // the running preview is reused.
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
            // Places this surface above other non-overlay SurfaceViews in the window, so the
            // preview is not hidden behind the main video.
            parentSurfaceView.setZOrderMediaOverlay(true);
            parentSurfaceView.setVisibility(View.VISIBLE);
        }
        // Set last, once the preview is up. mcu is dereferenced here without a null check.
        mcu.sendFlag = true;
    }

    /**
     * Appends a local image message for a file under SDPATH/<globalId>/ and scrolls to it. It is
     * added to the teacher list only when the room's globalId is the logged-in user's.
     */
    public void sendImgMsg(String fileName) {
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
        if (globalId.equals(sharedPreferences.getString("globalId", ""))) {
            teacherDatas.add(mb);
            teacherAdapter.notifyDataSetChanged();
            teacherListview.setSelection(teacherDatas.size() - 1);
        }
    }

    /**
     * Shows the red dot for a panel when the drawer is closed and not moving, or when it is open
     * but showing another panel. This method never hides a dot.
     */
    public void setHint(int id) {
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

    /**
     * True only when a status callback exists and it reports this user as the sharer. userId must
     * be non-null.
     */
    private boolean meSharing() {
        return statusCallback != null
                && userId.equals(statusCallback.getCurrShareUserId());
    }

    public String getCurrFileType() {
        return currFileType;
    }

    protected void getImageShare(int width, ImageView iv, String url,
                                 String path, String path2, int currRotateAngle) {
        FileUtils.creatFile(path2);
        ImageHelperData imageHelperData = new ImageHelperData(width, iv.getId(), -1, -1,
                url, currRotateAngle);
        Bitmap bitmap = imageHelper.getBitmap(imageHelperData);
        // On a cache miss the bitmap is downloaded into iv asynchronously. On a hit it is shown at
        // once, and the sub image view also takes the path and angle.
        if (bitmap == null) {
            mSubImageView.setResetImage(false);
            imageHelper.downIamge(iv, imageHelperData);
        } else {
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

    /**
     * Accepts each built-in template name with or without ".png". Any other name only reveals the
     * view. The pseudo paths identify the template to SubImageView.
     */
    private void selectSharingModel(String filePath) {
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
        // Restarts the preview that onPause stopped. A teacher restarts only when the camera was
        // released. When both share flags are set, the teacher re-initialises the camera and
        // clears the flags once. A non-teacher always re-initialises.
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
        // Collapses the image type menu so it is closed when the screen returns.
        if (imgLayout != null && imgLayout.getVisibility() == View.VISIBLE) {
            imgLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.imgImageView)).setImageResource(R.drawable.type_select_btn_nor);
            imgLayout.setVisibility(View.GONE);
            findViewById(R.id.imgTextView).setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        // The preview is stopped before super.onPause, and the camera is released only if it is
        // held. onResume and onActivityResult depend on this state.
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

    /**
     * These are static, so they outlive a single instance. onResume consumes them only together.
     */
    private static boolean isShare, isShare2;

    int curRotateAngle;

    public static SharedPreferences sharedPreferences;

    private boolean mAudioModel;


    @Override
    public void callback(Bundle b) {
        try {
            // The field keeps the full path while the EditText shows only the name, so
            // "/a/b/c.pdf" shows "c.pdf". A path without "/" is shown whole, because lastIndexOf
            // returns -1 and -1 + 1 = 0. A missing "path" throws NullPointerException, which this
            // catch does not handle.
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
        // The first three cases leave the chosen page in MainActivity.curr_page and then close
        // this screen. The message case opens on top without closing it.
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
        // The mapping is recorded first for every layout. A null layout then throws when it is
        // unboxed for the comparison below.
        layoutUserId.put(layout, globalId);
        if (layout == 0) {
            // 查找该用户在列表中的记录，找到后不做其他处理
            for (Map<String, String> map : yhList) {
                if (("" + globalId).equals(map.get("globalId"))) {
                    return;
                }
            }
        } else {
            // The fragment shows all its controls only when its container view carries a tag.
            if (layoutFragmentId != null && layoutFragmentId.get(layout) != null) {
                UserOprationFragment uof = layoutFragmentId.get(layout);
                uof.queryUsername("" + globalId);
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

}
