/*
 * Overlay that plays an animated loading image and swallows all touches, so the screen beneath it
 * cannot be used while it is shown.
 */
package com.easemob.alading.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.alading.R;
import com.easemob.alading.util.GlideHelper;

/**
 * Describe: 正在加载的提示框
 */
public class LoadingFragment extends BaseOprationFragmentV4 {
   private  ImageView loadingIm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View inflate = inflater.inflate(R.layout.loading_layout, null);
        // onTouch always returns true, so touches on the overlay never reach views behind it.
        inflate.setOnTouchListener(this);
        loadingIm = (ImageView) inflate.findViewById(R.id.loading_anime);
        //加载gif图
        GlideHelper.peekInstance().getGifBitmap(this, R.drawable.loading_gif, loadingIm,R.drawable.loading_gif);
        return inflate;
    }

    /**
     * Reports every message as not handled.
     */
    public boolean handleMessage(Message msg){
        return false;
    }

    @Override
    protected FragmentManager getAvailFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
