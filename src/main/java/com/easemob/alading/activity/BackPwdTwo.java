/*
 * Runs the second step of password recovery: the user types a new password twice, and update sends
 * it to the server with the ticketId and globalId extras that BackPwdOne put in the launching
 * intent. Input is checked in this order: both fields non-empty, the password passes
 * CheckString.checkPassword, then both fields are equal. Each failure shows a toast and sends
 * nothing. On success the task is cleared and LoginActivity starts.
 */
package com.easemob.alading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.easemob.alading.R;
import com.easemob.alading.data.UserData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.CheckString;
import com.google.gson.JsonElement;

import org.json.JSONObject;

public class BackPwdTwo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_pwd_2);
    }

    public void back(View view) {
        finish();
    }

    public void update(View view) {
        EditText pwd = ((EditText) findViewById(R.id.pwd));
        EditText repwd = ((EditText) findViewById(R.id.repwd));
        if (!repwd.getText().toString().equals("") && !pwd.getText().toString().equals("")) {
            if (!CheckString.checkPassword(pwd.getText().toString())) {
                ToastUtils.getToastUtils().showToast(this, "密码应是6-15位的中文或数字");
                return;
            }
            if (!repwd.getText().toString().equals(pwd.getText().toString())) {
                ToastUtils.getToastUtils().showToast(this, "密码不一致");
                return;
            }
            // getExtras() must carry both extras set by BackPwdOne; the other update arguments are
            // passed as null.
            UserData.update(getIntent().getExtras().getString("ticketId"), getIntent().getExtras().getString("globalId"), null, pwd.getText().toString(), null, null, null, new CallBack<JsonElement>() {
                @Override
                public void onCallBack(JsonElement data) {
                    JSONObject json;
                    try {
                        json = new JSONObject(data.toString());
                        // Only a present, non-zero code counts as failure; a reply without a code
                        // is treated as success.
                        if (!json.isNull("code") && json.getInt("code") != 0) {
                            ToastUtils.getToastUtils().showToast(BackPwdTwo.this, json.getString("msg"));
                            return;
                        }
                        ToastUtils.getToastUtils().showToast(BackPwdTwo.this, "修改成功");
                        Intent intent = new Intent();

                        // NEW_TASK together with CLEAR_TASK removes both recovery screens and any
                        // earlier ones, leaving only the login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(BackPwdTwo.this, LoginActivity.class);

                        BackPwdTwo.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        } else {
            ToastUtils.getToastUtils().showToast(this, "密码不能为空");
        }
    }
}
