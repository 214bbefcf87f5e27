/*
 * Edits the signed-in user's profile: nickname, password, city, school, class and grade. init
 * fills the fields from the "userinfo" preferences and then overwrites them with the record that
 * UserData.findUserInfoByPid returns for the stored globalId. It also records the grade's index in
 * the grade array as count. Picking a grade updates count, and selectLevel turns count into the
 * level spinner position, so the level spinner follows the grade spinner. The city text is set by
 * AddressSelectDialog through the AddressInterface callback. save checks the fields, blocks repeat
 * taps with the submitting flag, and sends everything through UserData.editMyBoby.
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.MyArrayAdapter;
import com.easemob.alading.data.UserData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.utils.IMEUtil;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.widget.AddressSelectDialog;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

public class WdhzActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    public EditText nickName;
    public EditText pwd;
    private TextView city;
    /**
     * Built in onCreate around addressInterface and shown from onClick when the city field is
     * tapped.
     */
    private AddressSelectDialog AddressSelectDialog;
    private EditText mClass;
    private EditText mSchool;
    public String className;
    public String schoolName;
    public String city2;
    public String grade;
    private String[] stringArrays;
    private Spinner levelSpinner;
    private Spinner gradeSpinner;
    private String[] gradeTypes;
    /**
     * Set from the loaded record's globalId in init and passed as the first argument of
     * editMyBoby. It stays null when no record is found.
     */
    String id;

    /**
     * Writes the address chosen in the dialog into the city field, which save later checks and
     * sends.
     */
    private AddressInterface addressInterface = new AddressInterface() {
        @Override
        public void setAddressContent(String address) {
            city.setText(address);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; Android throws if it is
        // requested after content has been added.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.xxdd_my_wdhz_layout);
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        AddressSelectDialog = new AddressSelectDialog(this, this.addressInterface);
        init();
    }

    public void init() {
        try {
            stringArrays = getResources().getStringArray(R.array.grade);
            city2 = sharedPreferences.getString("city", "");
            className = sharedPreferences.getString("className", "");
            schoolName = sharedPreferences.getString("schoolName", "");
            grade = sharedPreferences.getString("grade", "");
            nickName = (EditText) findViewById(R.id.nickName);
            pwd = (EditText) findViewById(R.id.pwd);
            mSchool = (EditText) findViewById(R.id.register_school);
            mClass = (EditText) findViewById(R.id.register_class);
            city = (TextView) findViewById(R.id.register_city);
            mSchool.setText(schoolName);
            mClass.setText(className);
            city.setText(city2);

            // Looks up the stored grade's index. If no entry matches, count keeps its previous
            // value, which starts at 0. Example: a grade equal to the eighth entry gives count 7,
            // so selectLevel returns 1.
            for (int i = 0; i < stringArrays.length; i++) {
                if (stringArrays[i].equals(grade)) {
                    count = i;
                    break;
                }
            }
            // Shows the password characters as typed instead of masking them.
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            //信息回填
            SharedPreferences sharedpreferences = this.getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE);
            // The record is keyed by the globalId stored in preferences, which is an empty string
            // when none is stored.
            JSONObject jsonObject = UserData.findUserInfoByPid(sharedpreferences.
                    getString("globalId", ""), this);
            city.setOnClickListener(this);
            // A grade in the record replaces the grade read from preferences, and count is
            // searched again.
            if (jsonObject != null) {
                if (jsonObject.has("grade")) {

                    grade = jsonObject.getString("grade");
                    for (int i = 0; i < stringArrays.length; i++) {
                        if (stringArrays[i].equals(grade)) {
                            count = i;
                            break;
                        }
                    }
                }
            }
            // When a record exists, each field takes the record's value, or is emptied if the key
            // is missing. The preference values set above only stay when there is no record. If
            // the record lacks "globalId", getString throws, and the catch below skips the rest of
            // init, so the spinners get no adapters.
            if (jsonObject != null) {
                nickName.setText((jsonObject.has("nickName")) ? jsonObject.getString("nickName") : "");
                pwd.setText((jsonObject.has("userPwd")) ? jsonObject.getString("userPwd") : "");
                id = jsonObject.getString("globalId");
                mSchool.setText((jsonObject.has("schoolName"))
                        ? jsonObject.getString("schoolName") : "");
                mClass.setText((jsonObject.has("className"))
                        ? jsonObject.getString("className") : "");
                city.setText((jsonObject.has("city"))
                        ? jsonObject.getString("city") : "");
            }

            levelSpinner = (Spinner) findViewById(R.id.levelSpinner);
            gradeSpinner = (Spinner) findViewById(R.id.gradeSpinner);

            ArrayAdapter<CharSequence> my_treeselect_adapter = ArrayAdapter.createFromResource(this,
                    R.array.level_key, R.layout.xxdd_simple_spinner_item);

            levelSpinner.setAdapter(my_treeselect_adapter);
            // Read from the same resource as stringArrays, so count, an index into that array, is
            // used directly as the spinner position below.
            gradeTypes = getResources().getStringArray(R.array.grade);
            MyArrayAdapter my_treeselect_adapter2 = new MyArrayAdapter(this,
                    R.layout.xxdd_simple_spinner_item, 0, gradeTypes);
            gradeSpinner.setAdapter(my_treeselect_adapter2);
            levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The level is set from count before the grade spinner's own selection is applied.
            levelSpinner.setSelection(selectLevel());
            gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Matches the selected grade text back to its index, then moves the level
                    // spinner to match. The level spinner's listener does nothing, so choosing a
                    // level never changes the grade.
                    String vName = parent.getItemAtPosition(position).toString();
                    for (int i = 0; i < stringArrays.length; i++) {
                        if (stringArrays[i].equals(vName)) {
                            count = i;
                            break;
                        }
                    }
                    levelSpinner.setSelection(selectLevel());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Applies the grade index found from preferences or the record. The grade listener
            // then recomputes count and the level from the displayed item.
            gradeSpinner.setSelection(count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the grade index to a level position. count 0–5 gives 0, 6–8 gives 1, 9–11 gives 2, and
     * 12 or more falls back to 0. Example: count 10 returns 2.
     */
    public int selectLevel() {
        if (count < 6) {
            return 0;
        } else if (count < 9) {
            return 1;
        } else if (count < 12) {
            return 2;
        }
        return 0;
    }

    /**
     * 返回
     */
    public void back(View V) {
        finish();
    }

    /**
     * Index into the grade array, shared by init, the grade listener and selectLevel.
     */
    int count = 0;
    /**
     * True while no save request is in flight. It is cleared on entry to save and restored on
     * every return path and in both callbacks.
     */
    boolean submitting = true;

    /**
     * 修改完毕
     */
    public void save(View V) {
        // The flag is cleared before validation, so every failed check below must set it back
        // before returning.
        if (submitting) {
            submitting = false;
            if (TextUtils.isEmpty(nickName.getText().toString())) {
                ToastCommom.createToastConfig().ToastShow(this, "请输入昵称！");
                submitting = true;
                return;
            }
            if (TextUtils.isEmpty(pwd.getText().toString())) {
                ToastCommom.createToastConfig().ToastShow(this, "请输入密码！");
                submitting = true;
                return;
            }
            if (TextUtils.isEmpty(city.getText().toString())) {
                ToastCommom.createToastConfig().ToastShow(this, "请选择城市！");
                submitting = true;
                return;
            }
            if (TextUtils.isEmpty(mSchool.getText().toString())) {
                ToastCommom.createToastConfig().ToastShow(this, "请输入学校！");
                submitting = true;
                return;
            }
            if (TextUtils.isEmpty(mClass.getText().toString())) {
                ToastCommom.createToastConfig().ToastShow(this, "请输入班级！");
                submitting = true;
                return;
            }

            SharedPreferences sharedpreferences = this.getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE);
            // The record id and the preference globalId are passed separately. The grade sent is
            // the spinner's selected text, not count.
            UserData.editMyBoby(id, sharedpreferences.
                            getString("globalId", ""),
                    nickName.getText().toString(), pwd.getText().toString(),
                    gradeSpinner.getSelectedItem().toString(), city.getText().toString(),
                    mSchool.getText().toString(), mClass.getText().toString(), new CallBack<JsonElement>() {
                        @Override
                        public void onCallBack(JsonElement returnData) {
                            // Reset on any response so the user can save again, even when the body
                            // fails to parse below.
                            submitting = true;
                            if (returnData != null) {
                                try {
                                    JSONObject json = new JSONObject(returnData.toString());
                                    // A missing, null or zero code counts as success and closes
                                    // the screen. Any other code shows the server's msg text.
                                    if (json.isNull("code") || json.getInt("code") == 0) {
                                        if (json != null) {
                                            // The application context is used for the toast
                                            // because this activity finishes right after.
                                            ToastCommom.createToastConfig().
                                                    ToastShow(PublicApplication.getInstance(), "保存成功");
                                            finish();
                                        }
                                        submitting = true;
                                    } else {
                                        ToastCommom.createToastConfig().
                                                ToastShow(PublicApplication.getInstance(),
                                                        json.getString("msg"));
                                        submitting = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            submitting = true;
                        }
                    });
        } else {
            // Shown when save is tapped while an earlier request has not yet answered.
            ToastCommom.createToastConfig().ToastShow(this, "你点的太快了！");
        }
    }

    /**
     * 选择城市
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_city:
                // Hides the keyboard before showing the address dialog so it does not cover the
                // dialog.
                IMEUtil.hideIme(this);
                AddressSelectDialog.show();
                break;
        }
    }

    /**
     * 选择城市接口
     */
    public interface AddressInterface {
        public void setAddressContent(String address);
    }

}
