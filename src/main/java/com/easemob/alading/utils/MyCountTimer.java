/*
 * Countdown timer that drives a TextView: disabled with the remaining whole seconds while running,
 * then re-enabled with a final string resource. A SetSeekBarListent may be told when the count
 * ends.
 */
package com.easemob.alading.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.interfacelist.SetSeekBarListent;

public class MyCountTimer extends CountDownTimer {
    /**
     * 总时长
     */
    public static final int TIME_COUNT = 60000;
    private TextView btn;
    private int endStrRid;
    private SetSeekBarListent lis;
    private int normalColor;
    private int timingColor;

    public MyCountTimer(long millisInFuture,
                        long countDownInterval,
                        TextView btn, int endStrRid) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.btn = btn;
        this.endStrRid = endStrRid;
    }

    public MyCountTimer(TextView btn, int endStrRid) {
        super(MyCountTimer.TIME_COUNT, 1000);//参数依次为总时长,和计时的时间间隔
        this.btn = btn;
        this.endStrRid = endStrRid;
    }

    public MyCountTimer(TextView btn) {
        super(MyCountTimer.TIME_COUNT, 1000);//参数依次为总时长,和计时的时间间隔
        this.btn = btn;
        // Falls back to the verification-code prompt string when no end text is given.
        endStrRid = R.string.txt_getMsgCode_validate;
    }

    /**
     * Colours left at 0 are not applied, so the view keeps its current text colour.
     */
    public MyCountTimer(TextView btn, int normalC, int timingC) {
        this(btn);
        this.normalColor = normalC;
        this.timingColor = timingC;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        // Colors are applied only when set (non-zero). Opaque ARGB values such as 0xFF000000 are
        // negative ints and are applied as well.
        if (normalColor != 0) {
            btn.setTextColor(normalColor);
        }
        btn.setText(endStrRid);
        btn.setEnabled(true);
        if (lis != null) {
            // The listener is optional and is only called after the view is re-enabled.
            lis.setStartSeekBar(btn);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        if (timingColor != 0) {
            btn.setTextColor(timingColor);
        }
        btn.setEnabled(false);
        // Whole seconds, rounded down: 59999 ms shows "59s".
        btn.setText(millisUntilFinished / 1000 + "s");
    }

    public void setSeekBar(SetSeekBarListent lis) {
        this.lis = lis;
    }
}
