/*
 * Shows a list of class rooms for the user's organisation and lets the user search it by name. On
 * create it requests the first page of all rooms, and each search sends a separate request. Both
 * requests go through Model.requestHttp as pooled Message objects, and the replies come back in
 * handleMessage, which swaps in the adapter's new list. Once any search reply has arrived, later
 * all-rooms replies are ignored so they cannot overwrite it. Tapping a row either warns, for
 * buyFlag "0", or opens the room through OpenRoomClickListener, for buyFlag "1".
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.alading.R;
import com.easemob.alading.adapter.LvAdapter;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.model.data.SearchData;
import com.easemob.alading.rx.ClassTypeRes;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    ListView resultList;
    ImageButton searchBtn;
    EditText searchTxt;
    /**
     * Set by the first search reply, whether success or error, and never cleared; from then on
     * all-rooms replies are dropped.
     */
    boolean alreadySearchFlag = false;
    boolean mSearchActivity = false;
    Context conext;
    Context context;
    LvAdapter.SearchAdapter searchAdapter;
    /**
     * Current result list, replaced on each successful reply. The click handler reads rows from it
     * by position, so it must stay the list the adapter shows.
     */
    List<SearchData> sslist;
    private SharedPreferences sharedPreferences;

    /**
     * The "globalId" from the "userinfo" preferences, or empty if none is stored; it is sent with
     * every request.
     */
    private String userGid;
    @Override
    public boolean handleMessage(Message msg) {
        // Only messages the base class did not handle are processed. msg.obj is cast to the
        // ParcelablePoolObject that carried the reply.
        if (!super.handleMessage(msg)) {
            ParcelablePoolObject ppo = (ParcelablePoolObject) msg.obj;
            Bundle b = ppo.getData();
            switch (msg.what) {
                case EventType.REQUEST_TYPE_FIND_ALLROOM:// 全部课堂
                    if (!alreadySearchFlag) {
                        if (msg.arg1 == 0) {
                            sslist = b
                                    .getParcelableArrayList("success_msg");
                            if (null != searchAdapter) {
                                searchAdapter.setDateList(sslist);
                                searchAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Any non-zero arg1 is treated as an error. Because of the "" prefix,
                            // a missing error_msg shows the text "null".
                            Toast.makeText(this,
                                    "" + b.getString("error_msg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case EventType.REQUEST_TYPE_SEARCH_ROOM:// 搜索结果
                    alreadySearchFlag = true;
                    if (msg.arg1 == 0) {
                        sslist = b
                                .getParcelableArrayList("success_msg");
                        if (null != searchAdapter) {
                            searchAdapter.setDateList(sslist);
                            searchAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(this, "" + b.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // The pool object is returned to the Model after each processed message, so the Bundle
            // b must not be kept past this call.
            Model.peekInstance().freePoolObject(ppo);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxdd_ss);
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userGid = sharedPreferences.getString("globalId", "");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        finish();
    }

    DrawerLayout drawerLayout;
    //右边菜单
    private LinearLayout  rightDrawerLayout;
    public void initView() {
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Locking the drawer closed stops it from being swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawerLayout = (LinearLayout) findViewById(R.id.right_drawer_layout);
        context = SearchActivity.this;
        searchBtn = (ImageButton) findViewById(R.id.searchBtn);
        searchTxt = (EditText) findViewById(R.id.searchTxt);





        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text is both checked and sent, so a query of only spaces is rejected
                // and surrounding spaces never reach the request.
                if (!TextUtils.isEmpty(searchTxt.getText().toString().trim())) {
                    requsetSearch(searchTxt.getText().toString().trim());
                } else {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        resultList = (ListView) findViewById(R.id.lv);

        sslist = new ArrayList<SearchData>();
        ImageView emptyIv = (ImageView) findViewById(R.id.image);


        // Requests page 1 with 20 rows; both values are passed as strings.
        requsetAllRoom("20","1");
        // The adapter starts on the same list object; later replies hand it each new list through
        // setDateList.
        searchAdapter = new LvAdapter.SearchAdapter(sslist, this);
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchData unit = sslist.get(position);

                if (null != unit) {
                    // Any buyFlag other than "0" or "1" makes the tap do nothing.
                    if("0".equals(unit.buyFlag)){
                        Toast.makeText(SearchActivity.this, "你进错教室了，去找自己的班级吧！！", Toast.LENGTH_SHORT).show();
                    }else if("1".equals(unit.buyFlag)){
                        new OpenRoomClickListener(context, sslist.get(position).id + "", sslist.get(position).openStyle, sslist.get(position).globalId + "").onClick(null);
                    }
                }
            }
        });
    }

    /**
     * 请求搜索
     *
     * @param searchKey
     */
    private void requsetSearch(String searchKey) {
        // Borrows a pool object from the Model and fills its Bundle with the search text, org id
        // and globalId. It then sends it as EventType.REQUEST_TYPE_SEARCH_ROOM with arg1 0 and
        // arg2 set to classType().
        ParcelablePoolObject ppo = Model.peekInstance().getPoolObject();
        Bundle b = ppo.getData();
        b.putString("searchName", searchKey);
        b.putString("orgId", Controller.peekInstance().getOrgDataId());
        b.putString("globalId", userGid);
        Message msg = Message.obtain(null, EventType.REQUEST_TYPE_SEARCH_ROOM, 0, classType(), ppo);
        Model.peekInstance().requestHttp(msg);
    }

    /*
    * 请求所有课堂
    * */
    private void requsetAllRoom(String rows,String page){
        // Same message layout as requsetSearch, but with paging fields "rows" and "page" instead
        // of a search name.
        ParcelablePoolObject ppo = Model.peekInstance().getPoolObject();
        Bundle b = ppo.getData();
        b.putString("rows",rows);
        b.putString("page", page);
        b.putString("orgId", Controller.peekInstance().getOrgDataId());
        b.putString("globalId", userGid);
        Message msg = Message.obtain(null, EventType.REQUEST_TYPE_FIND_ALLROOM, 0, classType(), ppo);
        Model.peekInstance().requestHttp(msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that returns result code 119 with a roomId has it passed up to this
        // screen's caller under the same code, and this screen closes; 119 without extras only
        // shows a toast.
        if (resultCode == 119) {
            Bundle b = data.getExtras();
            if (null != b) {
                String roomId = b.getString("roomId");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("roomId", roomId);
                intent.putExtras(bundle);
                setResult(119, intent);
                finish();
            } else {
                Toast.makeText(this, "课件信息有误", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public int classType() {
        // Sent as arg2 of every request this screen makes.
        return ClassTypeRes.SEARCH_ACTIVITY_TYPE;
    }

    public void showType(View v){

    }

    public void typesOnclick(View view){

    }
}
