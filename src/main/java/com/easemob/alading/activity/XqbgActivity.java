/*
 * Shows a list of XqItemInfoData rows from RoomData.findXQInfo for a person chosen according to
 * the role in the MyInfoData passed as an intent extra. roleId 5 loads the user's own classes.
 * roleId 4 finds the user's room, then that room's users. Any other role looks up a child's
 * globalId and loads that child's classes. Each load fills the shared name-to-id map and then
 * calls showClasses or showUsers, whose spinner selection calls updataData to refill the list.
 * After the teacher list, a myType spinner lets the user switch between the teacher and other
 * paths.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.R;
import com.easemob.alading.adapter.MyArrayAdapter;
import com.easemob.alading.adapter.XqbgAdapter;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.data.UserData;
import com.easemob.alading.model.data.MyInfoData;
import com.easemob.alading.model.data.XqItemInfoData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XqbgActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xqbg_layout);
        findViewById(R.id.leftLayout).setOnClickListener(this);
        typeClass = (Spinner) findViewById(R.id.xqbg_type_class);
        typeUser = (Spinner) findViewById(R.id.xqbg_type_user);
        mTypeNone = (TextView) findViewById(R.id.xqbg_type_none);
        myType = (Spinner) findViewById(R.id.xqbg_type_mytype);
        mLv = (ListView) findViewById(R.id.xqbg_lv);
        adapter = new XqbgAdapter();
        mLv.setAdapter(adapter);
        // Callers must put a "myInfoData" parcelable in the extras; getExtras returns null when
        // the intent carries none.
        infoData = getIntent().getExtras().getParcelable("myInfoData");
        // 列表异步返回，下拉框在回调里的 showClasses / showUsers 中设置
        if (infoData.roleId == 5) {
            isTecher = false;
            mMySonGid = infoData.globalId + "";
            getClassForXq();
        } else if (infoData.roleId == 4) {
            initTeacher();
        } else {
            initOther();
        }
    }

    /**
     * map holds room name to room id here. An empty map only reveals the "none" text and leaves
     * both spinners as they are.
     */
    private void showClasses() {
        if (map.size() == 0) {
            mTypeNone.setVisibility(View.VISIBLE);
        } else {
            typeClass.setVisibility(View.VISIBLE);
            typeUser.setVisibility(View.GONE);
            MyArrayAdapter treeType = new MyArrayAdapter(this, R.layout.xxdd_simple_spinner_item, 0,
                    map);
            typeClass.setAdapter(treeType);
            typeClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    String value = arg0.getItemAtPosition(arg2).toString();
                    updataData(map.get(value), mMySonGid);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Position 0 is selected so the first class's rows load without a tap, via the
            // listener above.
            typeClass.setSelection(0);
        }
    }

    //看其父亲如果选了其他，判断他是否有孩子，孩子的GlobalId
    private void initOther() {
        // Uses the child's globalId both to load the classes and, through showClasses, as the
        // globalId for findXQInfo.
        mMySonGid = CheckMyChildinfo(infoData.globalId + "");
        if (TextUtils.isEmpty(mMySonGid)) {
            ToastUtils.getToastUtils().showToast(XqbgActivity.this, "请确认您是否有孩子");
        } else {
            isTecher = false;
            getClassForXq(Integer.parseInt(mMySonGid));
        }
    }

    private String mMySonGid;

    /**
     * Returns the globalId of the record that findUserByPid finds for Pid. Returns null when Pid
     * is empty, no record or key is found, or reading the key fails.
     */
    private String CheckMyChildinfo(String Pid) {
        if (TextUtils.isEmpty(Pid)) {
            return null;
        }
        JSONObject jsonObject = UserData.findUserByPid(Pid, this);
        if (jsonObject != null && jsonObject.has("globalId")) {
            try {
                return jsonObject.getString("globalId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Replaces the list and the adapter's data only when the response has "rows". A null response,
     * a missing key or a parse error leaves the shown list unchanged.
     */
    protected void updataData(String id, String globalId) {
        RoomData.findXQInfo(id, globalId, new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement returnData) {
                if (returnData != null) {
                    try {
                        JSONObject json = new JSONObject(returnData.toString());
                        if (json.has("rows")) {
                            list = JSON.parseArray(json.getString("rows"), XqItemInfoData.class);
                            if (adapter != null) {
                                adapter.setDataList(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void initTeacher() {
        isTecher = true;
        getUserForXq();
    }

    /**
     * map holds nickname to globalId here. Selecting a user calls updataData with the roomId saved
     * in getUserForXq.
     */
    private void showUsers() {
        if (map.size() == 0) {
            mTypeNone.setVisibility(View.VISIBLE);
        } else {
            // 设置默认第一个选中
            MyArrayAdapter treeType = new MyArrayAdapter(this,
                    R.layout.xxdd_simple_spinner_item, 0, map);
            typeUser.setAdapter(treeType);
            typeUser.setSelection(0);
            typeUser.setVisibility(View.VISIBLE);
            typeClass.setVisibility(View.GONE);
            typeUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                    String value = arg0.getItemAtPosition(arg2).toString();
                    updataData(roomId, map.get(value));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // The mode spinner is bound once; later calls find its adapter set and skip this
            // block.
            if (myType.getAdapter() == null) {
                myType.setVisibility(View.VISIBLE);
                myType.setAdapter(new MyArrayAdapter(this,
                        R.layout.xxdd_simple_spinner_item, 0, typeString));
                myType.setSelection(0);
                myType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Position 0 is the first entry of typeString and reloads the teacher
                        // path; any other position takes the initOther path. map is cleared first
                        // so names from the previous mode are not mixed in.
                        if (arg2 == 0) {
                            map.clear();
                            initTeacher();
                        } else {
                            map.clear();
                            initOther();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.leftLayout:
                finish();
                break;

            default:
                break;
        }
    }

    private XqbgAdapter adapter;
    private List<XqItemInfoData> list;
    private ListView mLv;
    private Spinner typeClass;
    private MyInfoData infoData;
    private boolean isTecher = false;
    private String[] typeString = {"我是老师", "我是家长"};
    private Spinner typeUser;
    private TextView mTypeNone;
    private Spinner myType;
    private String roomId;
    /**
     * Filled by every loader and read by the spinner listeners. Keys are display names, so a
     * repeated name keeps only the last id put.
     */
    public Map<String, String> map = new HashMap<String, String>();

    private void getUserForXq() {
        RoomData.findRoomByGlobalId(infoData.globalId + "", new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement returnData) {
                try {
                    // A null returnData throws here and is caught by the outer catch, so nothing
                    // is shown.
                    JSONObject json = new JSONObject(returnData.toString());
                    if (json == null) {
                        return;
                    }
                    if (!(json.has("id") && json.has("id"))) {
                        return;
                    }
                    // Stored for the user spinner's listener, which sends it with the selected
                    // user's globalId.
                    roomId = json.getString("id");
                    RoomData.findUserXQ(roomId, new CallBack<JsonElement>() {
                        @Override
                        public void onCallBack(JsonElement returnData) {
                            if (returnData != null) {
                                try {
                                    JSONObject json = new JSONObject(returnData.toString());
                                    // A missing, null or "0" code counts as success; any other
                                    // code shows the server's msg.
                                    if (json.isNull("code") || json.get("code").toString().equals("0")) {
                                        if (json.has("body")) {
                                            JSONArray jsonbody = json.getJSONArray("body");
                                            for (int i = 0; i < jsonbody.length(); i++) {
                                                JSONObject jsonroom = (JSONObject) jsonbody.get(i);
                                                map.put(
                                                        jsonroom.getString("nickName"),
                                                        jsonroom.getString("globalId"));
                                            }

                                        }
                                        // Called even when "body" is missing, so an empty map
                                        // shows the "none" text.
                                        showUsers();
                                    } else {
                                        ToastUtils.getToastUtils().showToast(XqbgActivity.this, json.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onError(String error) {

                        }
                    }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }

        });
    }

    /**
     * Loads classes for the current user's globalId and fills map with room name to room id, then
     * calls showClasses.
     */
    private void getClassForXq() {
        RoomData.findClassXQ(infoData.globalId + "", new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement returnData) {
                if (returnData != null) {
                    try {
                        JSONObject json = new JSONObject(returnData.toString());
                        if (json.isNull("code") || json.get("code").toString().equals("0")) {
                            if (json.has("body")) {
                                JSONArray jsonbody = json.getJSONArray("body");
                                for (int i = 0; i < jsonbody.length(); i++) {
                                    JSONObject jsonroom = (JSONObject) jsonbody.get(i);
                                    map.put(
                                            jsonroom.getString("roomName"),
                                            jsonroom.getString("id"));
                                }

                            }
                            showClasses();
                        } else {
                            ToastUtils.getToastUtils().showToast(XqbgActivity.this, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Same as the method above, but for the given id, which initOther supplies from the child
     * lookup.
     */
    private void getClassForXq(int Id) {
        RoomData.findClassXQ(Id + "", new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement returnData) {
                if (returnData != null) {
                    try {
                        JSONObject json = new JSONObject(returnData.toString());
                        if (json.isNull("code") || json.get("code").toString().equals("0")) {
                            if (json.has("body")) {
                                JSONArray jsonbody = json.getJSONArray("body");
                                for (int i = 0; i < jsonbody.length(); i++) {
                                    JSONObject jsonroom = (JSONObject) jsonbody.get(i);
                                    map.put(
                                            jsonroom.getString("roomName"),
                                            jsonroom.getString("id"));
                                }

                            }
                            showClasses();
                        } else {
                            ToastUtils.getToastUtils().showToast(XqbgActivity.this, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

}
