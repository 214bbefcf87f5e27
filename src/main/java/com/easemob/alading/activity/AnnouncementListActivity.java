/*
 * Runs the announcement screen for one room. onCreate reads roomId, teacherId and the "right" flag
 * from the launching intent, shows an AnnListFragment in the ann_fl container, and exposes the ids
 * through public getters. showAnnInfo adds an AnnInfoFragment over the list, and ExitView removes
 * that detail before it ever finishes the activity. The delete and send bar appears only in list
 * mode and only when "right" was true. A send that returns result code 101 refreshes the list.
 */
package com.easemob.alading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.fragment.AnnInfoFragment;
import com.easemob.alading.fragment.AnnListFragment;
import com.easemob.alading.model.data.ClassAnnouncementData;

public class AnnouncementListActivity extends BaseActivity implements View.OnClickListener{

    public final static String mAnnouncementList = "公告列表";
    public final static String mAnnouncementInfo = "公告详情";
    private AnnListFragment annListFragment;
    private RelativeLayout mAnnOperation;
    private TextView mAnnTitle;
    private int mRoomid;
    private String mTeacherId;
    private boolean isOperation;

    public int getmRoomid() {
        return mRoomid;
    }

    public String getmTeacherId() {
        return mTeacherId;
    }


    /**
     * Opens the compose screen for this room. Only the result code is checked in onActivityResult,
     * so the request code 2247 is never read back.
     */
    public void sendAnnouce(){
        Intent intent = new Intent();
        intent.putExtra("roomId", mRoomid);
        intent.setClass(this, SendAnnouncementActivity.class);
        startActivityForResult(intent, 2247);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_list_layout);
        findViewById(R.id.ann_delet).setOnClickListener(this);
        findViewById(R.id.ann_send).setOnClickListener(this);
         mAnnTitle = (TextView)findViewById(R.id.ann_title);
         mAnnOperation = (RelativeLayout)findViewById(R.id.ann_operation);
        // The launching intent must carry extras. A missing roomId reads as 0, a missing teacherId
        // as null, and a missing right flag as false, which hides the operation bar.
        mRoomid = getIntent().getExtras().getInt("roomId");
        mTeacherId = getIntent().getExtras().getString("teacherId");
        isOperation = getIntent().getExtras().getBoolean("right");
        annListFragment = new AnnListFragment();
        // Replace clears anything already in the container, so the list always starts as the only
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.ann_fl,annListFragment).commitAllowingStateLoss();
        titleChange(false);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: an announcement was sent
        if(resultCode == 101&&annListFragment!=null){
            annListFragment.refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ann_delet){
            //删除公告
            deletAnnouce();
        }else if(v.getId()==R.id.ann_send){
            //发布公告
            sendAnnouce();
        }
    }

    public void back(View view) {
        ExitView();
    }


    /**
     * Because the detail is added on top of the list rather than replacing it, findFragmentById
     * returns the detail while it is shown. Removing the detail uncovers the list. Otherwise the
     * activity closes.
     */
    public void ExitView(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ann_fl);
        if(fragment instanceof AnnInfoFragment){
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        ExitView();
    }

    /**
     * Delete is forwarded only while the list is the top fragment. While a detail is shown, the
     * tap does nothing.
     */
    private void deletAnnouce(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ann_fl);
        if(fragment instanceof AnnListFragment){
            AnnListFragment ann = (AnnListFragment)fragment;
            ann.delet();
        }
    }

    //显示详情
    public void showAnnInfo(ClassAnnouncementData data){
        AnnInfoFragment fragment = new AnnInfoFragment();
        fragment.setInfoData(data);
        // Add rather than replace keeps the list fragment and its data alive underneath, so
        // ExitView can return to it without reloading.
        getSupportFragmentManager().beginTransaction().add(R.id.ann_fl,fragment).commitAllowingStateLoss();
        titleChange(true);
    }

    /**
     * Detail mode always hides the operation bar. List mode shows it only when isOperation is
     * true. For example, with right=false the bar is set to GONE even if something had made it
     * visible.
     */
    public void titleChange(boolean isInfo){
        if(isInfo){
            mAnnTitle.setText(mAnnouncementInfo);
            if(mAnnOperation.getVisibility() == View.VISIBLE){
                mAnnOperation.setVisibility(View.GONE);
            }
        }else {
            mAnnTitle.setText(mAnnouncementList);
            if(mAnnOperation.getVisibility() == View.GONE&&isOperation){
                mAnnOperation.setVisibility(View.VISIBLE);
            }else if(!isOperation){
                mAnnOperation.setVisibility(View.GONE);
            }
        }
    }
}
