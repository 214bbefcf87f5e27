/*
 * Full-screen preview that pages through a list of image paths one at a time, loading each through
 * GlideHelper into a single ImageView. selectCount tracks the shown index, and the left and right
 * arrows are hidden at the first and last image. The close button asks the host to remove the
 * fragment only when the host is a DynamicInfoActivity2.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.alading.R;
import com.easemob.alading.activity.DynamicInfoActivity2;
import com.easemob.alading.util.GlideHelper;

import java.util.List;

/**
 * Describe:  图片预览
 */
public class ImageShowDialogFragment extends BaseFragmentV4 implements View.OnClickListener, View.OnTouchListener {
    Activity activity;
    private ImageView mImageShowImage;  //预览图片
    private View mImageShowLeft;
    private View mImageShowright;
    /**
     * Index into list of the image on screen; reset to 0 each time the view is created.
     */
    int selectCount =0;
    private List<String> list; //路径

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    //设置传递值（图片的url集合）
    public void setImageData(List<String> mpath){
        // Must be set before the view is created, as only onCreateView shows the first image and
        // sets the arrows.
        list=mpath;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_show_dialog_layout, null);
        mImageShowImage = (ImageView)view.findViewById(R.id.image_show_image);
        mImageShowLeft = view.findViewById(R.id.image_show_left);
        mImageShowright = view.findViewById(R.id.image_show_right);
        view.findViewById(R.id.image_show_delet).setOnClickListener(this);
        mImageShowLeft.setOnClickListener(this);
        mImageShowright.setOnClickListener(this);
        // With a null or empty list no image is loaded and both arrows stay as the layout defines
        // them.
        if(list!=null&&list.size()>0){
             selectCount =0;
             GlideHelper.peekInstance().getFileBitmap(activity,list.get(selectCount),mImageShowImage,0);
            mImageShowLeft.setVisibility(View.INVISIBLE);
            // With one image both arrows are hidden, so neither button can be used.
            if(list.size()==1){ //如果只有一张图片
                mImageShowright.setVisibility(View.INVISIBLE);
            }
        }
        // Clicks on the root reach onClick but match no case, so they are absorbed rather than
        // passing to views below.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected FragmentManager getAvailFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onClick(View view) {
        if(!isAdded())return;
        switch (view.getId()){
            case R.id.image_show_delet:   //关闭
                // Other hosts get no close action from this button.
                if(activity!=null&&activity instanceof DynamicInfoActivity2){
                    ((DynamicInfoActivity2)activity).removeFragment();
                }
                break;
            case R.id.image_show_left: //上一张
                if(selectCount>0) {
                    selectCount--;
                    GlideHelper.peekInstance().getFileBitmap(activity, list.get(selectCount), mImageShowImage, 0);
                    if(selectCount== 0){
                        mImageShowLeft.setVisibility(View.INVISIBLE);
                    }
                }else{
                    mImageShowLeft.setVisibility(View.INVISIBLE);
                }
                // Going back always leaves a next image, so a hidden right arrow is shown again:
                // with three images at index 2, pressing left moves to 1 and reveals right.
                if(list.size()>1&&selectCount<list.size()&&mImageShowright.getVisibility()==View.INVISIBLE){
                    mImageShowright.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.image_show_right: //下一张
                if(selectCount<list.size()-1) {
                    selectCount++;
                    GlideHelper.peekInstance().getFileBitmap(activity, list.get(selectCount), mImageShowImage, 0);
                    if(selectCount== list.size()-1){
                        mImageShowright.setVisibility(View.INVISIBLE);
                    }

                }else{
                    mImageShowright.setVisibility(View.INVISIBLE);
                }
                // Mirrors the left case: after moving forward from index 0 there is a previous
                // image, so the left arrow reappears.
                if(list.size()>1&&selectCount>0&&mImageShowLeft.getVisibility()==View.INVISIBLE){
                    mImageShowLeft.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
