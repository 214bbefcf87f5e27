/*
 * Runs the courseware search screen inside MainActivity2. It replaces the host title bar with a
 * search field, first lists recommended courseware and then replaces the list with keyword
 * results. onAttach must run before onCreateView, because it sets mActivity, globalId and mTag,
 * which the title setup and both loaders use. Both loaders parse a "rows" array into CourwareData
 * and push it into the single CourwareAdapter. Tapping an item opens CoursewarePlayActivity. When
 * the view is destroyed, the title image tag is cleared, and if the target fragment is a
 * MainFragment it is asked to rebuild its view pager.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.alading.R;
import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.adapter.CourwareAdapter;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.interfacelist.InitTitle;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.SeacherEditText;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCoursewareFragment extends BaseOprationFragmentV4 implements
        InitTitle, AdapterView.OnItemClickListener {
    /**
     * Holds the rows currently shown. Each loader replaces it with a new list before handing it to
     * the adapter.
     */
    private List<CourwareData> list;
    private CourwareAdapter mAdapter;
    private ListView mLv;
    private MainActivity2 mActivity;
    /**
     * Read from the "userinfo" preferences and defaults to "" when absent. Both requests send it.
     */
    private String globalId;
    private Fragment mTag;

    @Override
    protected FragmentManager getAvailFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void initLeft() {
        // Loads the back drawable into the host's title image, with index_logo as the placeholder,
        // and sets the host's user-image flag.
        GlideHelper.peekInstance().getIdBitmap(mActivity, R.drawable.mm_title_back, mActivity.mTitleUserUserImage, R.drawable.index_logo);
        mActivity.setUserImFlag(true);

    }

    @Override
    public void initCenter() {
        // Clears everything in the host's title area, then adds a search field that fills the
        // width and is centred. Each search event from the field calls getSeacherResult with the
        // entered text.
        mActivity.mTitleRl.removeAllViews();
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        SeacherEditText seacherView = new SeacherEditText(mActivity);
        seacherView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rounded_edittext4));
        seacherView.setLayoutParams(params);
        seacherView.setHint("请输入课件名");
        seacherView.setTextSize(12);
        seacherView.setSeacherLis(new SeacherEdit() {
            @Override
            public void seacherLister(String string) {
                getSeacherResult(string);
            }
        });
        mActivity.mTitleRl.addView(seacherView);

    }

    // 根据关键字查询
    protected void getSeacherResult(final String string) {
        // The current list is emptied before the asynchronous request, so the old rows are gone
        // even if the request fails or returns no "rows".
        try {
            if (list != null)
                list.clear();
            RoomData.findCourwareByRoom("8", "1", string, "",
                    globalId, new CallBack<JsonElement>() {
                        @Override
                        public void onCallBack(JsonElement json) {
                            // The callback can arrive after this fragment has been detached. In
                            // that case it returns before touching the adapter or showing a toast.
                            if (!SearchCoursewareFragment.this.isAdded()) {
                                return;
                            }
                            if (json != null) {
                                try {
                                    JSONObject jsonObj = new JSONObject(json.toString());
                                    // A missing "code" or a code of "0" counts as success. Any
                                    // other code shows the server's "msg" text as a toast.
                                    if (jsonObj.isNull("code") ||  jsonObj.get("code").toString().equals("0")) {
                                        // 得到数据
                                        if (jsonObj == null)
                                            return;
                                        if (!jsonObj.isNull("code")
                                                && !jsonObj.get("code").toString()
                                                .equals("0")) {
                                            ToastUtils.getToastUtils().showToast(
                                                    mToastContext, "没有数据啦!");
                                            return;
                                        }
                                        // When "rows" is absent, neither the list nor the adapter
                                        // changes.
                                        if (jsonObj.has("rows")) {
                                            list = new ArrayList<CourwareData>();
                                            JSONArray rows = jsonObj
                                                    .getJSONArray("rows");
                                            if (rows != null) {
                                                for (int count = 0; count < rows.length(); count++) {
                                                    JSONObject roomObj = (JSONObject) rows
                                                            .get(count);
                                                    CourwareData cbData = new CourwareData();
                                                    cbData.format(roomObj);
                                                    list.add(cbData);
                                                }

                                            }
                                            if (mAdapter != null) {
                                                mAdapter.setData(list);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    } else {
                                        ToastUtils.getToastUtils().showToast(
                                                mToastContext, jsonObj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Errors are ignored, so a failed search just leaves the cleared list.
                        @Override
                        public void onError(String info) {
                        }
                    });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void initRight() {
        //隐藏右边搜索按钮
        mActivity.mTitleSearchImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.mTitleUserUserImage.setTag(null);
        if(mTag instanceof MainFragment){
            ((MainFragment)mTag).initViewPage();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mIndexView = inflater.inflate(R.layout.search_courseware_layout,
                null);
        // The title bar is rebuilt each time the view is created, before the list and its data
        // exist.
        initLeft();
        initRight();
        initCenter();
        mLv = (ListView) mIndexView.findViewById(R.id.search_course);
        mAdapter = new CourwareAdapter(1);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);
        initData();
        return mIndexView;
    }

    // 初始化数据
    private void initData() {
        try {
            // Loaded synchronously as the view is created. A null result leaves the list empty,
            // and a non-zero "code" shows a "no data" toast.
            JSONObject jsonObj = RoomData.findCourwareRecommend(
                    mActivity, "8", "1", globalId);
            if (jsonObj == null)
                return;
            if (!jsonObj.isNull("code") && !jsonObj.get("code").toString().equals("0")) {
                ToastUtils.getToastUtils().showToast(mToastContext, "没有数据啦!");
                return;
            }
            if (jsonObj.has("rows")) {
                list = new ArrayList<CourwareData>();
                JSONArray rows = jsonObj.getJSONArray("rows");
                if (rows != null) {
                    for (int count = 0; count < rows.length(); count++) {
                        JSONObject roomObj = (JSONObject) rows.get(count);
                        CourwareData cbData = new CourwareData();
                        cbData.format(roomObj);
                        list.add(cbData);
                    }

                }
                if (mAdapter != null) {
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches this listener.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity2; any other activity makes this cast throw.
        mActivity = (MainActivity2) activity;
        SharedPreferences preferences = mActivity.getSharedPreferences(
                "userinfo", 0);
        globalId = preferences.getString("globalId", "");
        // The fragment saved here is the one whose view pager is rebuilt in onDestroyView.
        mTag = getTargetFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter is read back from the parent view. The chosen item is sent as a Parcelable
        // under "CoursewareInfo".
        CourwareAdapter adapter = (CourwareAdapter) parent.getAdapter();
        CourwareData data = adapter.getItem(position);
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putParcelable("CoursewareInfo", data);
        intent.putExtras(bd);
        intent.setClass(mActivity, CoursewarePlayActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press.
        return true;
    }

    /**
     * Callback used by the search field to deliver the text to search for.
     */
    public interface SeacherEdit {
        public void seacherLister(String string);
    }
}
