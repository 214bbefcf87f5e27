/*
 * Announcement screen that stacks fragments in one container. The list fragment is added on
 * create, and startInfo adds a detail fragment over it. Back removes the top fragment, or finishes
 * the activity when the list is on top.
 */
package com.easemob.alading.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.fragment.AnniuncementFragment;
import com.easemob.alading.fragment.AnnouncementInfoFragment;
import com.easemob.alading.model.data.AnnouncementData;

public class AnnouncementActivity extends BaseActivity
{

    private TextView titleTv;

    private FragmentManager fragmentManager;

    private AnniuncementFragment anniuncementFragment;





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxdd_announcement_layout);
        titleTv = (TextView)findViewById(R.id.announcement_title_tv);

        fragmentManager = getSupportFragmentManager();
        anniuncementFragment = new AnniuncementFragment();

        fragmentManager.beginTransaction().add(R.id.announcement_fl, anniuncementFragment).commitAllowingStateLoss();

    }

    public void back(View v){
        // findFragmentById returns the most recently added fragment in the container, so this
        // checks which one is on top.
        Fragment fragment = fragmentManager.findFragmentById(R.id.announcement_fl);
        if(fragment instanceof AnniuncementFragment){
            finish();
        }else{
            // commitAllowingStateLoss avoids an exception if the state was already saved, at the
            // cost of losing the change on restore.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Same logic as back(View), for the key handler, which has no view to pass.
     */
    public void back(){
        Fragment fragment = fragmentManager.findFragmentById(R.id.announcement_fl);
        if(fragment instanceof AnniuncementFragment){
            finish();
        }else{
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void setTitle(String title){
        titleTv.setText(title) ;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true for every key, so no key reaches default handling. Back acts only on the
        // first press, not on auto-repeat.
        if(keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount()==0){
            back() ;
        }
        return true ;
    }

    public void startInfo(AnnouncementData item)
    {
        AnnouncementInfoFragment announcementContentFragment = new AnnouncementInfoFragment();
        announcementContentFragment.setItem(item);
        fragmentManager.beginTransaction().add(R.id.announcement_fl, announcementContentFragment).commitAllowingStateLoss();
    }
}
