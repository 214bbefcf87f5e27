/*
 * Runs the first step of password recovery: the user enters a phone number, drags a slider to its
 * end, requests an SMS code, then submits the number and code. checkPhoneNo guards both putCode
 * and next, and it also runs when the phone field loses focus. The isSeekBar flag links the slider
 * callbacks to putCode. Reaching the slider's maximum sets the flag, and a successful code request
 * clears it and disables the slider until setStartSeekBar re-enables it. A verified code opens
 * BackPwdTwo with the server's ticketId and globalId as intent extras.
 */
package com.easemob.alading.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.UserData;
import com.easemob.alading.interfacelist.SetSeekBarListent;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.MyCountTimer;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BackPwdOne extends BaseActivity implements SeekBar.OnSeekBarChangeListener, SetSeekBarListent {
    /**
     * Same object as this; it is kept so anonymous callbacks can pass the activity as a Context.
     */
    Context con;
    private SeekBar mSeekBar;
    /**
     * True once the slider has reached its maximum. putCode refuses to request a code while it is
     * false, and only putCode's success branch clears it again.
     */
    private boolean isSeekBar;
    private TextView mTvSeekBar;
    private AlertDialog dlg; // 通用型弹框
    boolean enabled = true;
    /**
     * Countdown on the send button. putCode creates a new one for each successful code request,
     * and onDestroy cancels it.
     */
    private MyCountTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_pwd_1);

        con = this;

        phone = (EditText) findViewById(R.id.phone);



        mSeekBar = (SeekBar) this.findViewById(R.id.sb_seekBar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mTvSeekBar = (TextView) this.findViewById(R.id.tv_seekBar);

        // flag is set when the field gains focus and consumed when it loses focus, so the number
        // is validated once for each loss of focus that follows a gain.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flag = true;

                } else {
                    if (flag) {
                        flag = false;
                        checkPhoneNo(phone.getText().toString());

                    }

                }
            }
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * Shared by both focus listeners; it is true while the phone field holds focus.
     */
    private boolean flag = false;

    private EditText phone;


    // 电话号码
    private boolean checkPhoneNo(String phoneNo) {
        // Requires 11 digits: a 1, then 3 to 9, then nine more digits. For example,
        // 13812345678 matches.
        String regExp = "^1(3|4|5|6|7|8|9)\\d{9}$";
        // The pattern is matched against the untrimmed text, while the empty and length checks
        // trim it. So " 13812345678" passes the length check (11 characters after trimming) but
        // fails the pattern and gets the format message.
        boolean b = Pattern.matches(regExp, phoneNo);
        if (phoneNo.trim().equals("")) {
            ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "请输入手机号码");
            return false;
        } else if (phoneNo.trim().length() != 11) {
            ToastCommom.createToastConfig().ToastShow(getApplicationContext(), "手机号码为11位");
            return false;
        } else if (!b) {
            ToastCommom.createToastConfig().ToastShow(this, "手机号格式错误");
            return false;
        } else {
            // A true result from findUserInfoByPhone rejects the number with the not-found
            // message; only a false result lets the number through.
            if (UserData.findUserInfoByPhone(con, phoneNo)) {
                ToastCommom.createToastConfig().ToastShow(this, "号码不存在");
                return false;
            } else {

                return true;
            }
        }


    }

    /**
     * Validates the number and the code, then asks the server to check them. The reply is parsed
     * as JSON text, and a code of 0 moves on to BackPwdTwo.
     */
    public void next(View view) {
        String phone = ((TextView) findViewById(R.id.phone)).getText().toString();
        String pwd = ((TextView) findViewById(R.id.code)).getText().toString();
        if (!checkPhoneNo(phone)) return;
        if (TextUtils.isEmpty(pwd)) {
            ToastCommom.createToastConfig().ToastShow(this, "请输入验证码");
            return;
        }
        UserData.checkCode(phone, pwd, new CallBack() {
            @Override
            public void onCallBack(Object data) {
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        if (json != null) {
                            // Success needs both ticketId and globalId. If either is missing,
                            // getString throws and the catch below shows its message instead of
                            // opening the next screen.
                            if (json.has("code") && json.getInt("code") == 0) {
                                Intent intent = new Intent();
                                intent.setClass(BackPwdOne.this, BackPwdTwo.class);
                                intent.putExtra("ticketId", json.getString("ticketId"));
                                intent.putExtra("globalId", json.getString("globalId"));
                                BackPwdOne.this.startActivity(intent);
                            } else if (json.has("msg")) {
                                ToastUtils.getToastUtils().showToast(BackPwdOne.this, json.getString("msg"));
                            } else {

                                ToastUtils.getToastUtils().showToast(BackPwdOne.this, "网络不给力，请重试");

                            }
                        }
                    } catch (JSONException e1) {
                        ToastUtils.getToastUtils().showToast(BackPwdOne.this, "手机号可能未被使用");
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Re-registers the same focus listener on the phone field, then validates the number. Only
     * when the slider was completed does it request an SMS code.
     */
    public void putCode(final View view) {
        phone = ((EditText) findViewById(R.id.phone));

        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flag = true;

                } else {
                    if (flag) {
                        flag = false;
                        checkPhoneNo(phone.getText().toString());

                    }

                }
            }
        });
        final String phoneNo = phone.getText().toString();
        if (!checkPhoneNo(phone.getText().toString())) return;

        if (!isSeekBar) {
            ToastUtils.getToastUtils().showToast(this, "请在滑动拖动条后在获取验证码");

        } else {

            UserData.putCode(phoneNo, new CallBack<JsonElement>() {
                @Override
                public void onCallBack(JsonElement jsonElement) {
                    if (jsonElement != null) {
                        try {
                            JSONObject json = new JSONObject(jsonElement.toString());
                            // A non-zero code shows the server's msg. A reply with no code matches
                            // neither branch and shows nothing.
                            if (!json.isNull("code") && json.getInt("code") != 0) {
                                ToastCommom.createToastConfig().ToastShowE(PublicApplication.getInstance(), json.getString("msg"));
                            } else if (json != null && !json.isNull("code") && json.getInt("code") == 0) {
                                ToastCommom.createToastConfig().ToastShow(con, "发送成功");
                                // The tapped view is cast to the Button that the countdown drives,
                                // and the timer is handed this activity as its SetSeekBarListent.
                                timer = new MyCountTimer((Button) view, -851960, -6908266);
                                timer.setSeekBar(BackPwdOne.this);
                                timer.start();

                                // Locking the slider and clearing isSeekBar mean that another
                                // request needs setStartSeekBar to re-enable the slider and a new
                                // drag to the end.
                                mSeekBar.setEnabled(false);
                                isSeekBar = false;

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * 屏幕销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any showing dialog and cancels the countdown, so neither outlives the activity.
        if (dlg != null && dlg.isShowing()) dlg.dismiss();
        if (timer != null) timer.cancel();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Compares the bar's own progress with its maximum. Reaching the end shows the done label
        // and unlocks putCode; any other position only hides the label.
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
        // If the thumb is released short of the end, it snaps back to 0. setProgress reports a
        // change that hides the label, so the hint is shown after that call.
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
            mTvSeekBar.setVisibility(View.VISIBLE);
            mTvSeekBar.setTextColor(Color.GRAY);
            mTvSeekBar.setText("请按住滑块，拖动到最右边");
        }
    }

    @Override
    public void setStartSeekBar(View widget) {
        // Returns the slider to its starting state: thumb at 0, grey hint, and enabled again after
        // putCode disabled it.
        mSeekBar.setProgress(0);
        mTvSeekBar.setVisibility(View.VISIBLE);
        mTvSeekBar.setTextColor(Color.GRAY);
        mTvSeekBar.setText("请按住滑块，拖动到最右边");
        mSeekBar.setEnabled(true);
    }

}
