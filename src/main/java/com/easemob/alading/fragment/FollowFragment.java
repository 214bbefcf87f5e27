/*
 * Shows a two-column grid of the user's followed rooms (tag 1) or booked courses (tag 2), loaded
 * eight at a time from RoomData and appended to one shared list that FollowAdapter displays.
 * onResume and a two-minute Handler loop call onRefresh, which clears the list, resets paging and
 * bumps requestSeq before fetching page one. Scrolling to the last cell fetches the next page,
 * guarded by the loading flag and the totalPage limit. The parent MyFollowFragment gets
 * swipe-to-refresh enabled only while the grid sits at its top, and is told to stop refreshing.
 * Tapping a cell opens the room; a cancel button unfollows or unbooks and then reloads.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.adapter.FollowAdapter;
import com.easemob.alading.data.AssociatedData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.interfacelist.ChildItemClick;
import com.easemob.alading.model.data.MyFollowRoomInfoData;
import com.easemob.alading.model.data.UserFootPrintData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FollowFragment extends BaseOprationFragmentV4 implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChildItemClick {
    private GridView mGv;
    private List<MyFollowRoomInfoData> list = new ArrayList();
    private FollowAdapter mAdapter;
    private MainActivity2 mActivity;
    private MyFollowFragment mTag;
    /**
     * 1 selects the followed-room request and 2 the appointment request; it is read both when the
     * adapter is built and on every fetch.
     */
    private int tag;
    private String globalId;
    private int scrollState;
    /**
     * Stays -1 until a response reports totalPages, so the first page is always requested.
     */
    private int totalPage = -1;
    /**
     * Next page to ask for, taken from the server's pageNo plus one rather than counted locally.
     */
    private int nowPage = 1;
    // Identifies the current refresh cycle; responses from an older cycle are ignored.
    private int requestSeq;
    // True while a page request is pending.
    private boolean loading;

    @Override
    protected FragmentManager getAvailFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity2 and the target fragment a MyFollowFragment, or these
        // casts throw.
        mActivity = (MainActivity2) activity;
        mTag = (MyFollowFragment) getTargetFragment();
        SharedPreferences myPreferences = mActivity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
        // An empty string is sent as the user id when no globalId is stored.
        globalId = myPreferences.getString("globalId", "");
    }

    /**
     * 已关注或者预约  用此处分辨
     * @param type  已关注 ==1  已预约==2
     */
    public void SetTag(int type){
        // Must be called before onCreateView, since the adapter is built from this value and later
        // changes do not reach it.
        tag=type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.my_follow_layout, null);
        mGv = (GridView) inflate.findViewById(R.id.my_follow_gv);
        mGv.setOnScrollListener(this);   //滑动监听
        mGv.setNumColumns(2);     //列数
        mGv.setOnItemClickListener(this);    //点击事件
        // The adapter gets the tag so it can render the list in the mode this fragment was set to.
        mAdapter = new FollowAdapter(tag);
        mAdapter.setChildListen(this);   //子项点击事件
        mGv.setAdapter(mAdapter);

        return inflate;
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 is the only one posted, by onRefresh, so the refresh reschedules itself
            // every 120 seconds until onPause clears the queue.
            if (msg.what == 3) {
                onRefresh();
            }
        }
    };

    /**
     * 刷新
     */
    public void onRefresh() {
        // Dropping the pending message first keeps a single timer chain alive even when onRefresh
        // is called from several places.
        refreshHandler.removeCallbacksAndMessages(null);
        list.clear();
        if (mAdapter != null)mAdapter.notifyDataSetChanged();
        nowPage = 1;
        totalPage=-1;
        // Bumping the sequence makes every in-flight callback from before this refresh drop its
        // result, so old pages are never appended to the cleared list.
        requestSeq++;
        // Cleared here because a stale request's callback will no longer reset it.
        loading = false;
        getRoomData();
        refreshHandler.sendEmptyMessageDelayed(3, 1000 * 120);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // check if the first item of the list is visible
        boolean firstItemVisible = (firstVisibleItem == 0);

        // check if the top of the first item is visible
        View firstChild = view.getChildAt(firstVisibleItem);
        // When the first position is visible it is also child 0, so this checks that no part of
        // that cell is scrolled off the top.
        boolean topOfFirstItemVisible = firstChild == null || (firstChild.getTop() == 0);
        boolean enable = topOfFirstItemVisible && firstItemVisible;
        if (enable) {
            // The parent's pull-to-refresh only works at the very top, so a pull further down
            // scrolls the grid instead.
            mTag.setSwipeEnabled(true);
        } else {
            mTag.setSwipeEnabled(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires on any scroll state change while the last cell is on screen; getRoomData's own
        // guards stop repeat or out-of-range requests.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            getRoomData();
        }
    }

    /**
     * 获取数据
     */
    private void getRoomData() {
        try {
            // Stops once the next page is past the last one: with totalPages 3, a response with
            // pageNo 3 sets nowPage to 4 and no further request is made.
            if (totalPage != -1 && totalPage < nowPage) {
                mTag.stopRefresh();
                return;
            }
            if (loading) return;
            loading = true;
            // Captures the refresh cycle this request belongs to, so its callbacks can tell
            // whether a refresh happened since.
            final int seq = requestSeq;
            if (tag == 1) {
                RoomData.getMyFolloWRoom("8", nowPage + "", globalId, new CallBack<JsonElement>() {
                    @Override
                    public void onCallBack(JsonElement element) {
                        // Results are ignored if the fragment has been detached or a newer refresh
                        // has started.
                        if(!isAdded() || seq != requestSeq)return;
                        loading = false;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(element.toString());
                            if (jsonObject == null) {
                                mTag.stopRefresh();
                                return;
                            }
                              // A present code other than "0" ends the load without touching the
                              // list; a missing or null code counts as success.
                              if(!jsonObject.isNull("code")&&!jsonObject.get("code").toString().equals("0")){
                                  mTag.stopRefresh();
                                  return;
                              }
                            if (jsonObject.has("totalPages")) {
                                totalPage = jsonObject.getInt("totalPages");
                            }
                            if (jsonObject.has("pageNo")) {
                                // The server's page number plus one becomes the next request, e.g.
                                // pageNo 2 leads to page 3 on the next scroll.
                                nowPage = jsonObject.getInt("pageNo") + 1;
                            }
                            if (jsonObject.has("rows")) {
                                List<MyFollowRoomInfoData> li = JSON.parseArray(jsonObject.getString("rows"), MyFollowRoomInfoData.class);
                                // Rows are appended, not replaced, so the grid grows page by page
                                // until onRefresh clears it.
                                list.addAll(li);
                                if (mAdapter != null) {
                                    mAdapter.setData(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String err) {
                        // An error from an older cycle leaves the flag alone, since onRefresh has
                        // already reset it for the current one.
                        if (seq == requestSeq) loading = false;
                    }
                });
            } else if (tag == 2) {
                // Same paging as the followed-room request, but page and size are passed as
                // numbers and the reply nests its fields under "body".
                RoomData.findAppointmentforInfo(globalId, nowPage, 8, new CallBack<JsonElement>() {
                    @Override
                    public void onCallBack(JsonElement element) {
                        if(!isAdded() || seq != requestSeq)return;
                        loading = false;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(element.toString());
                            if (jsonObject == null) {
                                mTag.stopRefresh();
                                return;
                            }
                            if(!jsonObject.isNull("code")&&!jsonObject.get("code").toString().equals("0")){
                                mTag.stopRefresh();
                                return;
                            }
                            if (jsonObject.has("body")) {
                                JSONObject body = jsonObject.getJSONObject("body");
                                if (body.has("totalPages")) {
                                    totalPage = body.getInt("totalPages");
                                }
                                if (body.has("pageNo")) {
                                    nowPage = body.getInt("pageNo") + 1;
                                }
                                if (body.has("rows")) {
                                    List<MyFollowRoomInfoData> li = JSON.parseArray(body.getString("rows"), MyFollowRoomInfoData.class);
                                    list.addAll(li);
                                    if (mAdapter != null) {
                                        mAdapter.setData(list);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String err) {
                        if (seq == requestSeq) loading = false;
                    }
                });
            }
            // The refresh indicator is stopped as soon as the request is issued, without waiting
            // for its response.
            mTag.stopRefresh();
        } catch (Exception e) {
            // Clearing the flag here lets a later scroll or refresh try again after a failure in
            // issuing the request.
            loading = false;
            mTag.stopRefresh();
            e.getMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from page one and restarts the two-minute refresh
        // timer.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh while the fragment is not visible.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch is reported as consumed.
        return true;
    }

    //gridview点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FollowAdapter adapter = (FollowAdapter) parent.getAdapter();
        // Cells with no data behind them open nothing.
        if (adapter.getItem(position) == null) return;
        enterRoom(adapter.getItem(position).id);  //进入房间
    }

    /**
     * 进入房间
     *
     * @param id
     */
    protected void enterRoom(String id) {
        //判断房间是否存在
        JSONObject ro = RoomData.findRoomByRoomId(id, PublicApplication.getApplicationInstens());
        // Nothing happens when the room is not found.
        if (ro != null) {
            try {
                // The room JSON is turned into the footprint object passed to the room screen; its
                // openStyle field is copied by hand into openstly.
                UserFootPrintData userFootPrintData = JSON.parseObject(ro + "", UserFootPrintData.class);
                userFootPrintData.openstly = ro.getString("openStyle");
                Intent activity = new Intent();
                activity.setClass(PublicApplication.getApplicationInstens(), RoomMainActivity.class);
                activity.putExtra("roomId", id);
                activity.putExtra("userId", PublicApplication.getApplicationInstens().getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("globalId", ""));
                activity.putExtra("openSource", "");
                activity.putExtra("UserFootPrintData", userFootPrintData);
                // Started through the activity with request code 117, so the result is delivered
                // to MainActivity2, not this fragment.
                mActivity.startActivityForResult(activity, 117);
            } catch (Exception e) {
                // Any failure here, for example a room JSON without openStyle, which makes
                // getString throw, shows a room-data error toast and does not open the room.
                ToastUtils.getToastUtils().showToast(mActivity, "房间数据异常");
            }

        }
    }

    /**
     * 取消关注（已关注）或取消约课（已预约），成功后重新加载列表
     * @param id 房间id
     */
    @Override
    public void cancleClick(String id) {
        // On success the list is reloaded from page one if the fragment is still attached;
        // failures are ignored and the list is left as it is.
        CallBack<JsonElement> reload = new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement element) {
                if (isAdded()) onRefresh();
            }

            @Override
            public void onError(String err) {

            }
        };
        // The tag picks the call: deleting the room association for followed rooms, or the course
        // appointment for booked ones.
        if (tag == 1) {
            AssociatedData.deleteRoomAssociated(globalId, id, reload);
        } else if (tag == 2) {
            RoomData.deleteAppointCourseInfo(globalId, id, reload);
        }
    }
}
