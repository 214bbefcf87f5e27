/*
 * Lets the user edit an existing class room's name, price text, open style and cover picture,
 * starting from values passed in the launching Intent's extras. onCreate inflates the layout, Init
 * sizes the cover image and wires the camera/album popup, and initData then fills the form and
 * installs the save handler. A new cover comes back through onActivityResult, either as a camera
 * thumbnail saved under a timestamp name (fileName1) or as an album path (mChoessPicPath). On save
 * the picture is uploaded first and the name is validated. Unchanged input just closes the screen;
 * otherwise RoomData.updateRoom is called, and success reopens RoomInfoActivity.
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.CheckString;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.Res;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomEditActivity extends BaseActivity {
    private EditText roomNameEdit;
    private TextView moneyText;
    private Button sreahPhoto;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private View parentView;
    public Context context;
    private String zhengze = "[0-9]+";
    /**
     * Request code for the camera intent; onActivityResult matches it to tell a camera result
     * apart from the album request, which uses code 0.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Belongs to this instance of the screen; Init assigns it on each onCreate.
     */
    private ImageView roomImage;
    private TextView save;
    /**
     * Selected open-style index. It starts from the "openStyle" extra, follows the spinner, and is
     * sent to updateRoom as a string.
     */
    int currPosition;
    /**
     * Path of the picture picked in the album. Empty means none was picked, and a camera shot
     * resets it to empty.
     */
    private String mChoessPicPath = "";
    /**
     * Timestamp base name of the last camera shot passed to FileUtils.saveBitmap, without the
     * ".jpg" suffix; null until a shot is taken.
     */
    String fileName1 = null;
    private String announcement = "";
    /**
     * Remaining-characters counter, shown only while the name field has focus.
     */
    private TextView surplus_text_nick;
    private static final String TAG = RoomEditActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        // Registering here is what lets onKeyDown later finish this screen together with the other
        // screens in PublicWay.activityList.
        PublicWay.activityList.add(this);
        context = this;
        parentView = getLayoutInflater().inflate(
                R.layout.xxdd_edit_room, null);
        setContentView(parentView);
        // Init must run before initData, because initData makes roomImage visible and loads into
        // it, and roomImage is only looked up in Init.
        Init();
        initData();
    }

    /**
     * Every getIntent().getExtras() call here assumes the extras bundle exists, and "openStyle"
     * must hold an integer string or Integer.valueOf throws.
     */
    private void initData() {
        roomNameEdit = (EditText) findViewById(R.id.mc);
        moneyText = (TextView) findViewById(R.id.jg);
        surplus_text_nick = (TextView) findViewById(R.id.surplus_text_nick);
        roomNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    surplus_text_nick.setVisibility(View.VISIBLE);
                } else {
                    surplus_text_nick.setVisibility(View.GONE);
                }
            }
        });
        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 20 minus the current length, so 7 characters gives "剩余13字"; past 20
                // characters the number would go negative.
                surplus_text_nick.setText("剩余" + (20 - s.length()) + "字");
                // The toast fires on every change once the length reaches 20, so it also shows at
                // exactly 20, a length that save still accepts.
                if (s.length() >= 20) {
                    ToastUtils.getToastUtils().showToast(RoomEditActivity.this, "班级名称最多20字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Spinner openStyle = (Spinner) findViewById(R.id.open_style);
        openStyle.setAdapter(ArrayAdapter.createFromResource(this, R.array.open_style, R.layout.xxdd_simple_spinner_item));
        currPosition = Integer.valueOf(getIntent().getExtras().getString("openStyle"));
        // Preselects the passed index; the no-change check in save compares currPosition against
        // this same extra.
        openStyle.setSelection(currPosition);
        openStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        announcement = getIntent().getExtras().getString("announcement");
        roomNameEdit.setText(getIntent().getExtras().getString("roomName"));
        moneyText.setText(getIntent().getExtras().getString("money"));
        roomImage.setVisibility(View.VISIBLE);
        // The "imagePath" extra is appended to the external storage root plus "/files", so an
        // extra of "/img/a.jpg" loads <root>/files/img/a.jpg.
        GlideHelper.peekInstance().getFileBitmap(this,
                Environment.getExternalStorageDirectory() + "/files" + getIntent().getExtras().getString("imagePath")
                , roomImage, 0);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // json stays null unless an upload succeeds. A null value means the cover is
                // unchanged, both in the no-change check and in the updateRoom call.
                String json = null;
                // An album pick takes priority over a camera shot when both are set, because the
                // album handler does not clear fileName1.
                if (!TextUtils.isEmpty(mChoessPicPath)) {
                    // 准备文本参数
                    Map<String, String> infos = new HashMap<String, String>();
                    infos.put("strParamName", "strParamValue");
                    // 准备文件参数
                    Map<String, File> files = new HashMap<String, File>();
                    // The map key is the file name after the last slash, so "/sdcard/DCIM/a.jpg"
                    // gives "a.jpg".
                    files.put(mChoessPicPath.substring(mChoessPicPath.lastIndexOf("/") + 1),
                            new File(mChoessPicPath));
                    try {
                        // upFile is called directly from the click handler, and its response must
                        // be JSON with a "filename" field. Any failure, including a parse error,
                        // only shows a toast and leaves json null, so saving goes on without the
                        // new picture.
                        String response = HTTPUtil.upFile(infos, files, context);
                        JSONObject obj = new JSONObject(response);
                        json = obj.getString("filename");
                    } catch (Exception e) {
                        // 上传失败时不更新图片
                        ToastUtils.getToastUtils().showToast(RoomEditActivity.this, "图片上传失败");
                    }
                } else if (fileName1 != null) {
                    // The path is built from FileUtils.SDPATH, the timestamp name and ".jpg". It
                    // must match where the saveBitmap call in onActivityResult stored the shot.
                    String fileName = FileUtils.SDPATH + fileName1 + ".jpg";
                    // 准备文本参数
                    Map<String, String> infos = new HashMap<String, String>();
                    infos.put("strParamName", "strParamValue");
                    // 准备文件参数
                    Map<String, File> files = new HashMap<String, File>();
                    files.put(fileName1 + ".jpg", new File(fileName));
                    try {
                        String response = HTTPUtil.upFile(infos, files, context);
                        JSONObject obj = new JSONObject(response);
                        json = obj.getString("filename");
                    } catch (Exception e) {
                        // 上传失败时不更新图片
                        ToastUtils.getToastUtils().showToast(RoomEditActivity.this, "图片上传失败");
                    }
                }
                // Validation runs after the upload, so a rejected name returns only after the
                // picture has already been sent.
                if (roomNameEdit.getText().toString().length() > 20) {
                    ToastUtils.getToastUtils().showToast(RoomEditActivity.this, "班级名称最多20字");
                    return;
                }
                if (!CheckString.checkName(roomNameEdit.getText().toString())) {
                    ToastUtils.getToastUtils().showToast(RoomEditActivity.this, "班级名称只能包含中英文和数字");
                    return;
                }
                // When the name, price text and open style all equal the launch extras and no
                // picture was uploaded, the screen closes without a server call. Open style is
                // compared as an int, so extra "1" matches spinner index 1.
                if (roomNameEdit.getText().toString().equals(getIntent().getExtras().getString("roomName")) &&
                        moneyText.getText().toString().equals(getIntent().getExtras().getString("money"))
                                && json == null && currPosition == Integer.valueOf(getIntent().getExtras().getString("openStyle"))) {
                    finish();
                    return;
                }
                // Arguments in order are room id, new name, two empty strings, price text,
                // uploaded file name or null, open style as a string, then two more empty strings;
                // what the empty slots mean is defined by RoomData.updateRoom.
                RoomData.updateRoom(getIntent().getExtras().getString("id"), roomNameEdit.getText().toString(),
                        "", "", moneyText.getText().toString(), json,
                        "" + currPosition, "", "", new CallBack<JsonElement>() {

                            @Override
                            public void onCallBack(JsonElement jsonElement) {
                                if (null != jsonElement) {
                                    try {
                                        JSONObject obj = new JSONObject(jsonElement.toString());
                                        // A missing "code" or a code of "0" counts as success; any
                                        // other code shows the server's "msg" and keeps the screen
                                        // open.
                                        if (!obj.isNull("code") && !obj.get("code").toString().equals("0")) {
                                            ToastCommom.createToastConfig().ToastShow(context, obj.getString("msg"));
                                        } else {
                                            if (null != obj) {
                                                // On success this is the same hand-off back()
                                                // performs: start RoomInfoActivity with the room id
                                                // and globalId, then finish.
                                                Intent intent = new Intent();
                                                intent.putExtra("roomId", getIntent().getExtras().getString("id"));
                                                intent.putExtra("globalId", getIntent().getExtras().getString("globalId"));
                                                intent.setClass(context, RoomInfoActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A malformed reply is only logged, and the screen stays
                                        // open.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
            }
        });

    }

    /**
     * Invoked by the layout's back control. It starts a new RoomInfoActivity for the same room id
     * and globalId instead of only finishing.
     */
    public void back(View v) {
        Intent intent = new Intent();
        intent.putExtra("roomId", getIntent().getExtras().getString("id"));
        intent.putExtra("globalId", getIntent().getExtras().getString("globalId"));
        intent.setClass(context, RoomInfoActivity.class);
        startActivity(intent);
        finish();
    }

    public void Init() {

        // Must run after setContentView, since roomImage and the sreahPhoto button are looked up
        // in the inflated layout.
        pop = new PopupWindow(this);

        roomImage = (ImageView) findViewById(R.id.sfz1);
        ViewGroup.LayoutParams params = roomImage.getLayoutParams();
        // Height is screen width minus 20 dp, so a 1080 px screen where 20 dp is 60 px gives 1020
        // px.
        params.height = PublicApplication.getInstance().ScreenWidth - ScreenUtils.dip2px(this, 20);
        roomImage.setLayoutParams(params);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable, outside-touchable popup close when touched
        // outside its content.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);


        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // The parent area and all three buttons each dismiss the popup and clear the slide-in
        // animation on its panel.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks the album for at most one picture. Its result is recognised in
                // onActivityResult by ALBUMACTIVITY2_CODE as the result code, not by this request
                // code 0.
                Intent intent = new Intent(RoomEditActivity.this,AlbumActivity2.class);
                intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_MALLOWCHOESNUM, 1);
                intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_VIEWTAG, "RoommainEditActivity");
                startActivityForResult(intent, 0);
                // 设置切换效果
                overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        sreahPhoto = (Button) parentView
                .findViewById(R.id.sreahPhoto);
        sreahPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plays the slide-in on the panel and shows the popup anchored to the bottom of
                // the whole screen.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(
                        RoomEditActivity.this, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

            }
        });
    }

    public String getString(String szSrc) {
        if (null == szSrc) return "";
        char chr;
        int i = szSrc.length() - 1;
        while (i > 0) {
            chr = szSrc.charAt(i);
            i--;
        }
        return null;
    }

    public void photo() {
        // Without an output URI the camera returns only a thumbnail Bitmap in the "data" extra,
        // which onActivityResult reads.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need both RESULT_OK and TAKE_PICTURE. Album results, by contrast, are
        // matched by result code alone, whatever the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                // A millisecond timestamp gives each shot its own file name.
                String fileName = String.valueOf(System.currentTimeMillis());
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // 将图片保存到SD卡中
                FileUtils.saveBitmap(bitmap, fileName);
                roomImage.setImageBitmap(bitmap);
                roomImage.setVisibility(View.VISIBLE);
                fileName1 = fileName;
                // Clearing the album path makes save upload this camera shot instead of an earlier
                // album pick.
                mChoessPicPath = "";
            }

        }
        if(resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE){
            accpeChoessPic(data);
        }
    }

    /**
     * 接收 选择了图片后返回的 图片地址
     *
     * @param data
     */
    private void accpeChoessPic(Intent data) {
        // Each returned path is loaded into the cover view in turn. If several come back, the last
        // one wins both the display and mChoessPicPath.
        ArrayList<String> imagesPath = data.getExtras().getStringArrayList("imagepath");
        for(String path :  imagesPath){
            GlideHelper.peekInstance().getFileBitmap(PublicApplication.getApplicationInstens(),path,
                    roomImage, 0,false);
            roomImage.setVisibility(View.VISIBLE);
            mChoessPicPath = path;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Back key. It finishes every non-null activity in
        // PublicWay.activityList, this one included, and consumes the event so the default
        // handling does not run.
        if (keyCode == 4) {
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
