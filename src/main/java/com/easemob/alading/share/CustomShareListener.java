/*
 * Umeng share callback bound to a RoomMainActivity. Each event shows a toast and tells the
 * activity whether sharing has started or the share UI should close. The activity is held weakly,
 * and every callback checks it before use, so after it is collected the events just do nothing.
 * One shared instance lives in the static field from the first peekInstance until onDestroy clears
 * it. Success and error feedback are skipped for a fixed list of platforms, such as MORE, SMS,
 * EMAIL and INSTAGRAM.
 */
package com.easemob.alading.share;

import android.app.Activity;
import android.widget.Toast;

import com.easemob.alading.activity.RoomMainActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;

public class CustomShareListener implements UMShareListener {

    /**
     * Weak, so the listener does not keep the activity alive; get() returns null once the activity
     * is collected or onDestroy clears it.
     */
    private WeakReference<Activity> mActivity;

    public static CustomShareListener custom;

    public CustomShareListener(Activity activity) {
        mActivity = new WeakReference(activity);
    }
    
    /**
     * Lazily creates the shared listener. Later calls ignore their activity argument and return
     * the first instance until onDestroy resets it.
     */
    public static CustomShareListener peekInstance(Activity activity){
        if(custom == null)
            custom = new CustomShareListener(activity);
        return custom;
    }

    /**
     * Clears both the reference and the static instance, so the next peekInstance binds whichever
     * activity it is given.
     */
    public void onDestroy(){
        mActivity.clear();
        custom = null;
    }
    
    @Override
    public void onStart(SHARE_MEDIA platform) {


        if(mActivity.get() != null) {
            Toast.makeText(mActivity.get(), platform + " 开始分享", Toast.LENGTH_SHORT).show();
            // The bound activity must be a RoomMainActivity; this cast, like those in the other
            // callbacks, requires it.
            RoomMainActivity rma = (RoomMainActivity) mActivity.get();
            rma.setStratShare(true);
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Favorites are matched by enum name. They get their own toast and leave the activity's
        // share state untouched.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            if(mActivity.get() != null)
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
        } else {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                if(mActivity.get() != null) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

                    RoomMainActivity rma = (RoomMainActivity) mActivity.get();
                    // WeChat only resets the started flag; every other listed platform closes the
                    // share UI.
                    if(platform != SHARE_MEDIA.WEIXIN)
                        rma.setCloseShare();
                    else
                        rma.setStratShare(false);
                }
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                && platform != SHARE_MEDIA.EMAIL
                && platform != SHARE_MEDIA.FLICKR
                && platform != SHARE_MEDIA.FOURSQUARE
                && platform != SHARE_MEDIA.TUMBLR
                && platform != SHARE_MEDIA.POCKET
                && platform != SHARE_MEDIA.PINTEREST

                && platform != SHARE_MEDIA.INSTAGRAM
                && platform != SHARE_MEDIA.GOOGLEPLUS
                && platform != SHARE_MEDIA.YNOTE
                && platform != SHARE_MEDIA.EVERNOTE) {
            // Takes characters 4 to 7 of the throwable's message. For a message such as "abcd2008
            // x", that gives "2008", which selects the first toast below instead of the generic
            // failure toast.
            String msg = getErrorMsg(t != null ? t.getMessage() : null);
            if(mActivity.get() != null) {
                if ("2008".equals(msg))
                    Toast.makeText(mActivity.get(), "未检测到手机中有相应的分享应用，请登录后在分享", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }

                RoomMainActivity rma = (RoomMainActivity) mActivity.get();
                rma.setCloseShare();
            }
        }
    }

    private String getErrorMsg(String msg){
        String s = "";
        try{
            // A null message, or one shorter than 8 characters, throws here and falls through to
            // the empty string.
            s = msg.substring(4,8);
        }catch (Exception e){

        }
        return s;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // Cancellation applies no platform filtering: when the activity is present, it always
        // toasts and closes the share UI.
        if(mActivity.get() != null) {
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();

            RoomMainActivity rma = (RoomMainActivity) mActivity.get();
            rma.setCloseShare();
        }
    }
}
