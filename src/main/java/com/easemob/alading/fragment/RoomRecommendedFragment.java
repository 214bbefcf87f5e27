/*
 * Shows up to five recommended rooms for the current user and room, and moves the user to one of
 * them after a confirmation dialog. onAttach fills parseArray from RoomData; if nothing comes
 * back, it asks the host activity to remove this fragment. onCreateView binds the list to five
 * fixed slots after dropping the room the user is already in. A click on a filled slot or on the
 * back image opens the dialog. Confirming posts the clicked view id to roomClickHandler, either at
 * once or five seconds later when count exceeds 5. The handler writes a footprint row for the
 * chosen room to the local database and passes an Intent to the host activity.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.RecommendUserData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.xxdd;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @classDescription:房间推荐
 */
public class RoomRecommendedFragment extends BaseOprationFragment implements View.OnClickListener {
    /**
     * Slot views are numbered 1 to 5 and match list positions 0 to 4 in parseArray.
     */
    private ImageView imageV1, imageV2, imageV3, imageV4, imageV5;
    private ImageView backImg;
    private TextView textV1, textV2, textV3, textV4, textV5;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5;
    /**
     * Requested image size in pixels, width first and then height, read from dimension resources
     * and passed to every image load.
     */
    private int[] whs;
    private String downLoadHead;
    /**
     * Read by initView, onClick and roomClickHandler. After initView has removed the current room,
     * position i always belongs to slot i+1, so all three must see the same list.
     */
    private List<RecommendUserData> parseArray;
    private String filePath = FileUtils.SDPATH + "files" + "/";
    /**
     * Set from outside through setCount. It decides whether entering another room is delayed, and
     * it travels with the Intent.
     */
    private int count = 0;

    @Override
    protected FragmentManager getAvailFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before any view exists. It only fills parseArray, which onCreateView reads later.
        requsetRecommend();
        downLoadHead = activity.getString(R.string.uds_ip) + "/upload";
        whs = new int[]{(int) activity.getResources().getDimension(R.dimen.room_reconment_width), (int) activity.getResources().getDimension(R.dimen.room_reconment_height)};
    }

    // 推荐接口
    private void requsetRecommend() {
        // The JSONArray is turned back into text by string concatenation and parsed by fastjson
        // into RecommendUserData objects. A null array and an empty parsed list both make the host
        // remove this fragment.
        JSONArray ids = RoomData.findRecommendRoom(mActivity.userId, mActivity.roomId, mActivity);
        if (ids != null) {
            parseArray = JSON.parseArray(ids + "", RecommendUserData.class);
            if ((parseArray == null) || (parseArray.size() == 0))
                mActivity.removeRecommedFragment();
        } else
            mActivity.removeRecommedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_recomend_fm, null);
        imageV1 = (ImageView) view.findViewById(R.id.room_recomend_im1);
        imageV2 = (ImageView) view.findViewById(R.id.room_recomend_im2);
        imageV3 = (ImageView) view.findViewById(R.id.room_recomend_im3);
        imageV4 = (ImageView) view.findViewById(R.id.room_recomend_im4);
        imageV5 = (ImageView) view.findViewById(R.id.room_recomend_im5);
        backImg = (ImageView) view.findViewById(R.id.room_recomend_backImg);

        textV1 = (TextView) view.findViewById(R.id.room_recomend_tv1);
        textV2 = (TextView) view.findViewById(R.id.room_recomend_tv2);
        textV3 = (TextView) view.findViewById(R.id.room_recomend_tv3);
        textV4 = (TextView) view.findViewById(R.id.room_recomend_tv4);
        textV5 = (TextView) view.findViewById(R.id.room_recomend_tv5);
        rl1 = (RelativeLayout) view.findViewById(R.id.room_recomend_rl1);
        rl2 = (RelativeLayout) view.findViewById(R.id.room_recomend_rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.room_recomend_rl3);
        rl4 = (RelativeLayout) view.findViewById(R.id.room_recomend_rl4);
        rl5 = (RelativeLayout) view.findViewById(R.id.room_recomend_rl5);

        backImg.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        initView();
        return view;
    }

    /**
     * Removes at most the first entry whose id equals the current roomId. The break ends the
     * for-each right after the removal, so the iterator never steps over a list that has just
     * changed.
     */
    private void initView() {
        if (parseArray != null) {
            for (RecommendUserData data : parseArray) {
                if (data.id.equals(mActivity.roomId)) {
                    parseArray.remove(data);
                    break;
                }
            }
            // Caps the number of filled slots at five. With 7 entries, slots 1 to 5 show entries 0
            // to 4 and the rest are ignored. With 3 entries, slots 4 and 5 keep whatever the
            // layout defines.
            int size = parseArray.size() > 5 ? 5 : parseArray.size();
            for (int i = 0; i < size; i++) {
                RecommendUserData chatUserBean = parseArray.get(i);
                setChildView(i, chatUserBean);
            }
        }
    }

    /**
     * The index picks the slot. The image URL is the application instance's downLoadHead followed
     * by the room's imagePath, and it is loaded at size whs with img_default as the placeholder.
     */
    private void setChildView(int i, RecommendUserData chatUserBean) {
        switch (i) {
            case 0: {
                textV1.setText(chatUserBean.roomName);
                GlideHelper.peekInstance().getUrlBitmap(this, PublicApplication.getApplicationInstens().downLoadHead + chatUserBean.imagePath, whs, imageV1, R.drawable.img_default, true);
            }
            break;
            case 1: {
                textV2.setText(chatUserBean.roomName);
                GlideHelper.peekInstance().getUrlBitmap(this, PublicApplication.getApplicationInstens().downLoadHead + chatUserBean.imagePath, whs, imageV2, R.drawable.img_default, true);
            }

            break;
            case 2: {
                textV3.setText(chatUserBean.roomName);
                GlideHelper.peekInstance().getUrlBitmap(this, PublicApplication.getApplicationInstens().downLoadHead + chatUserBean.imagePath, whs, imageV3, R.drawable.img_default, true);
            }

            break;
            case 3: {
                textV4.setText(chatUserBean.roomName);
                GlideHelper.peekInstance().getUrlBitmap(this, PublicApplication.getApplicationInstens().downLoadHead + chatUserBean.imagePath, whs, imageV4, R.drawable.img_default, true);
            }

            break;
            case 4: {
                textV5.setText(chatUserBean.roomName);
                GlideHelper.peekInstance().getUrlBitmap(this, PublicApplication.getApplicationInstens().downLoadHead + chatUserBean.imagePath, whs, imageV5, R.drawable.img_default, true);
            }

            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means this fragment handles no messages from its base class.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches this listener.
        return true;
    }

    /**
     * Slot n needs at least n entries, so with two recommendations a tap on slot 3 returns before
     * any dialog appears. The back image matches none of the checks and always reaches the dialog.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.room_recomend_rl1) {
            if (parseArray.size() < 1)
                return;
        } else if (v.getId() == R.id.room_recomend_rl2) {
            if (parseArray.size() < 2)
                return;
        } else if (v.getId() == R.id.room_recomend_rl3) {
            if (parseArray.size() < 3)
                return;
        } else if (v.getId() == R.id.room_recomend_rl4) {
            if (parseArray.size() < 4)
                return;
        } else if (v.getId() == R.id.room_recomend_rl5) {
            if (parseArray.size() < 5)
                return;
        }

        // The dialog is shown first and its window content is replaced afterwards. Because it
        // cannot be cancelled, only the two buttons close it.
        final AlertDialog dlg = new AlertDialog.Builder(mActivity).show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.xxdd_shrew_dialog);
        TextView tv = (TextView) window.findViewById(R.id.title);
        tv.setText("确定前往其他教室？");
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // The clicked view was captured as final, so its id still selects the target room
                // when the user confirms.
                enterOtherRoom(v);
            }
        });
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

    /**
     * The view id becomes the message's what value. When count is 6 or more, the message goes out
     * after 5000 ms; a count of 5 sends it at once.
     */
    private void enterOtherRoom(View v) {
        if (count > 5) {
            roomClickHandler.sendEmptyMessageDelayed(v.getId(), 5 * 1000);
        } else
            roomClickHandler.sendEmptyMessage(v.getId());
    }

    /**
     * A null or empty roomId returns null. Otherwise the room found by id is parsed into
     * UserFootPrintData, its "openStyle" value is copied into openstly, and the result is stored
     * through sqlFoot. If getString throws, the parsed object is still returned, but without
     * openstly and without being stored.
     */
    private UserFootPrintData checkOpenStyle(String openStyle, String roomId) {
        UserFootPrintData data = null;
        try {
            if ((roomId != null) && !roomId.equals("")) {
                JSONObject object = RoomData.findRoomByRoomId(roomId, mActivity);
                if (object != null) {
                    data = JSON.parseObject(object + "", UserFootPrintData.class);
                    data.openstly = object.getString("openStyle");
                    sqlFoot(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stamps the record with the current time in milliseconds and the current user. It then
     * queries this user's footprint rows for the room, newest records_day first. If a row exists,
     * the newest one is loaded, compared with the new record for the same day, and updated through
     * toSql. Otherwise the new record is inserted. The cursor is closed in finally, so it is
     * released even when reading or writing fails.
     */
    private void sqlFoot(UserFootPrintData impressionBean) {
        if (impressionBean != null) {
            impressionBean.time = System.currentTimeMillis() + "";
            impressionBean.userId = mActivity.userId;
            DBHelper dh = DBHelper.getInstance(mActivity);
            Cursor cursor = dh.query(DBHelper.USER_FOOT_TABLE
                    , xxdd.mFootTable, "(records_user_self_id=?) AND (records_room_id=?)"
                    , new String[]{impressionBean.userId, impressionBean.roomId}
                    , "records_day DESC");
            try {

                if (cursor != null && cursor.moveToFirst()) {
                    UserFootPrintData temp = new UserFootPrintData();
                    temp.fromCursor(cursor);
                    boolean isDay = temp.isSameDay(impressionBean);
                    temp.toSql(impressionBean, isDay, dh);
                } else {
                    impressionBean.toSql(dh);
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    /**
     * Changes the delay rule in enterOtherRoom and the count value sent to the next room.
     */
    public void setCount(int count) {
        this.count = count;
    }

    // 根据点击的控件 id 返回或进入对应的推荐房间
    Handler roomClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh Intent is built for each message. It always carries the current count, even
            // for the back action.
            Intent tIntent = new Intent();
            tIntent.putExtra("RoomRecommendedFragment_count", RoomRecommendedFragment.this.count);
            try {
                // msg.what holds the clicked view's id. The back image calls backUp, and each slot
                // reads its fixed list position. That read is safe only because onClick checked
                // the list size first.
                switch (msg.what) {
                    case R.id.room_recomend_backImg:
                        mActivity.backUp(backImg);
                        break;
                    case R.id.room_recomend_rl1: {
                        RecommendUserData beanData = parseArray.get(0);
                        tIntent.putExtra("roomId", beanData.id);
                        tIntent.putExtra("userId", mActivity.userId);
                        // Every slot sends the same extras: the target roomId, the current userId,
                        // an empty openSource and the footprint object, which may be null.
                        tIntent.putExtra("openSource", "");
                        UserFootPrintData impressionBean = checkOpenStyle(beanData.openStyle, beanData.id);
                        tIntent.putExtra("UserFootPrintData", impressionBean);
                        mActivity.startIntent(tIntent);
                    }
                    break;
                    case R.id.room_recomend_rl2: {
                        RecommendUserData beanData = parseArray.get(1);
                        tIntent.putExtra("roomId", beanData.id);
                        tIntent.putExtra("userId", mActivity.userId);
                        tIntent.putExtra("openSource", "");
                        UserFootPrintData impressionBean = checkOpenStyle(beanData.openStyle, beanData.id);
                        tIntent.putExtra("UserFootPrintData", impressionBean);
                        mActivity.startIntent(tIntent);
                    }
                    break;
                    case R.id.room_recomend_rl3: {
                        RecommendUserData beanData = parseArray.get(2);
                        tIntent.putExtra("roomId", beanData.id);
                        tIntent.putExtra("userId", mActivity.userId);
                        tIntent.putExtra("openSource", "");
                        UserFootPrintData impressionBean = checkOpenStyle(beanData.openStyle, beanData.id);
                        tIntent.putExtra("UserFootPrintData", impressionBean);
                        mActivity.startIntent(tIntent);
                    }
                    break;
                    case R.id.room_recomend_rl4: {
                        RecommendUserData beanData = parseArray.get(3);
                        tIntent.putExtra("roomId", beanData.id);
                        tIntent.putExtra("userId", mActivity.userId);
                        tIntent.putExtra("openSource", "");
                        UserFootPrintData impressionBean = checkOpenStyle(beanData.openStyle, beanData.id);
                        tIntent.putExtra("UserFootPrintData", impressionBean);
                        mActivity.startIntent(tIntent);
                    }
                    break;
                    case R.id.room_recomend_rl5: {
                        RecommendUserData beanData = parseArray.get(4);
                        tIntent.putExtra("roomId", beanData.id);
                        tIntent.putExtra("userId", mActivity.userId);
                        tIntent.putExtra("openSource", "");
                        UserFootPrintData impressionBean = checkOpenStyle(beanData.openStyle, beanData.id);
                        tIntent.putExtra("UserFootPrintData", impressionBean);
                        mActivity.startIntent(tIntent);
                    }
                    break;
                }
            } catch (Exception e) {
            }
        }
    };
}
