/*
 * Declares one callback that receives the View the implementer uses for its seek bar setup.
 */
package com.easemob.alading.interfacelist;

import android.view.View;

public interface SetSeekBarListent {
    public void setStartSeekBar(View view);//设置进度条
}
