package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.JsLvAdapter;
import com.easemob.alading.adapter.KjLvAdapter;
import com.easemob.alading.adapter.PmLvAdapter;
import com.easemob.alading.adapter.YhLvAdapter;
import com.easemob.alading.data.GetMedal;
import com.easemob.alading.data.GiftData;
import com.easemob.alading.data.MedalData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.RoomMainPublicOnclick;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.event.TeacherViewOnclick;
import com.easemob.alading.fragment.BlackboardWritingFragment;
import com.easemob.alading.glsurface.SCGLSurfaceView;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.imp.StatusControlUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.CallbackBundle;
import com.easemob.alading.view.CoursewareItemOnclick;
import com.easemob.alading.view.GiftViewOnclick;
import com.easemob.alading.view.ListItem;
import com.easemob.alading.view.UserListOptionClick;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMainActivity extends BaseActivity implements View.OnClickListener, CallbackBundle, IViewController{
    public TeacherViewOnclick tvo;

    public TextView roomYhTxt;
    public TextView roomJsTxt;
    ListView yhLv;   //用户列表
    public YhLvAdapter yhLvAdapter;
    ListView mkfLv;
    public YhLvAdapter mkfLvAdapter;
    ListView jsLv;//举手列表
    public JsLvAdapter jsLvAdapter;
    ListView pmLv;   //排名列表
    public PmLvAdapter pmLvAdapter;
    ListView kjLv;   //课件列表
    public KjLvAdapter kjAdapter;

    public List<Map<String, String>> yhList = new ArrayList<>();//用户列表
    public List<Map<String, String>> yhList0 = new ArrayList<>();
    public List<Map<String, String>> yhList1 = new ArrayList<>();
    public List<Map<String, String>> yhList2 = new ArrayList<>();
    public List<Map<String, String>> yhList3 = new ArrayList<>();
    public List<Map<String, String>> yhList4 = new ArrayList<>();
    public List<Map<String, String>> mkfList;
    public List<Map<String, String>> jsList = new ArrayList<>();//举手列表
    public List<Map<String, String>> pmList;//排名列表
    public List<Map<String, String>> kjList;//课件列表

    public Map<String, String> map = new HashMap<>();//用户globalId对应角色名
    View view1;

    public boolean ownerFlag = false;
    public String roleId;//角色id
    public SharedOnclick sk;//分享构件
    private RoomMainPublicOnclick roomMainPublicOnclick;//送礼物构件

    public boolean mcuIsLive = false;

    Context activityInstance;
    public String userId;//用户id
    public String roomId;//房间id
    String port;
    String mcu_ip_address;
    String ss_ip_address;

    private GetMedal getMedal;
    public ListItem.CItem mTeacherItem;
    public ArrayList<ListItem.CItem> lst;

    //礼物
    static JSONArray giftJsonArray;
    public static String nowSelectGiftId;
    public static String nowSelectGiftPic;
    public static String nowSelectGiftName;
    public TextView giftName;
    LinearLayout giftLayout;

    int i;

    public boolean isAssistant = false;
    public String globalId;
    String ss_port;
    public ImageView mFullScreen;

    public SCGLSurfaceView sView;//视频视图
    public static SharedPreferences sharedPreferences;
    public static MediaControlUnit mcu;
    public static StatusCallbackUnit statusCallback;
    public StatusControlUnit statusControl;


    public RelativeLayout mainSurfaceviewLayout;
    private BlackboardWritingFragment mBlackboardWritingFragment;//白板


    public void initData() {
        try {
            roomYhTxt.setText(yhList.size() + "");
            yhLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Ignores the click when the clicked row's role reads 巡管, or when the local
                    // user's roleId is "5"; roleId is assigned in createMCU from the local user's
                    // own entry.
                    if (((TextView) view.findViewById(R.id.roleName)).getText().equals("巡管") || roleId.equals("5")) {
                        return;
                    }
                    if (view.findViewById(R.id.options).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.options).setVisibility(View.GONE);
                    } else {
                        if (isTeacher()) {
                            if (((TextView) view.findViewById(R.id.userId)).getText().toString().equals(sharedPreferences.getString("globalId", "")) ||
                                    ((TextView) view.findViewById(R.id.userId)).getText().toString().equals(globalId)) {
                                if (!roleId.equals("5"))
                                    return;
                            }
                            view.findViewById(R.id.options).setVisibility(View.VISIBLE);
                            // ListView reuses row views, so a button hidden for an earlier row is
                            // shown again here before the checks below hide it for this user.
                            if (view.findViewById(R.id.addMedal).getVisibility() == View.GONE) {
                                view.findViewById(R.id.addMedal).setVisibility(View.VISIBLE);
                            }
                            if (view.findViewById(R.id.addProhibition).getVisibility() == View.GONE) {
                                view.findViewById(R.id.addProhibition).setVisibility(View.VISIBLE);
                            }
                            if (view.findViewById(R.id.addBlacklist).getVisibility() == View.GONE) {
                                view.findViewById(R.id.addBlacklist).setVisibility(View.VISIBLE);
                            }
                            if(!ownerFlag){
                                view.findViewById(R.id.addMedal).setVisibility(View.GONE);
                            }
                            // The gift handler is rebuilt on each click, so it always targets the
                            // user in the clicked row.
                            roomMainPublicOnclick = new RoomMainPublicOnclick(RoomMainActivity.this, yhList.get(position).get("globalId").toString(), yhList.get(position).get("userName").toString());
                            view.findViewById(R.id.addGift).setOnClickListener(roomMainPublicOnclick);
                            if (((TextView) view.findViewById(R.id.roleName)).getText().equals("学生")) {
                                view.findViewById(R.id.addMedal).setOnClickListener(new UserListOptionClick(yhList.get(position).get("globalId"), yhList.get(position).get("userName"), roomId, sharedPreferences.getString("globalId", ""), activityInstance));
                            } else {
                                view.findViewById(R.id.addMedal).setVisibility(View.GONE);
                            }
                            view.findViewById(R.id.addProhibition).setOnClickListener(new UserListOptionClick(yhList.get(position).get("globalId"), yhList.get(position).get("userName"), roomId, sharedPreferences.getString("globalId", ""), activityInstance));

                            // Assistants and teachers cannot be blacklisted; the check reads
                            // roleName from the list entry, not from the row text.
                            if("助教".equals(yhList.get(position).get("roleName")) || "老师".equals(yhList.get(position).get("roleName"))){
                                view.findViewById(R.id.addBlacklist).setVisibility(View.GONE);
                            }else{
                                view.findViewById(R.id.addBlacklist).setOnClickListener(new UserListOptionClick(yhList.get(position).get("globalId"), yhList.get(position).get("userName"), roomId, sharedPreferences.getString("globalId", ""), activityInstance));
                            }
                        } else {
                            view.findViewById(R.id.options).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.addMedal).setVisibility(View.GONE);
                            roomMainPublicOnclick = new RoomMainPublicOnclick(RoomMainActivity.this, yhList.get(position).get("globalId").toString(), yhList.get(position).get("userName").toString());
                            view.findViewById(R.id.addGift).setOnClickListener(roomMainPublicOnclick);
                            view.findViewById(R.id.addProhibition).setVisibility(View.GONE);
                            view.findViewById(R.id.addBlacklist).setVisibility(View.GONE);
                        }
                        // For the last row, wait 500 ms and then scroll 200 px so the options
                        // under it come into view; scrollListBy needs API 19.
                        if (yhLv.getAdapter().getCount() - 1 == position) {
                            yhLv.postDelayed(new Runnable() {
                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    yhLv.scrollListBy(200);
                                }
                            }, 500);
                        }
                    }
                }
            });
            pmList = new ArrayList<Map<String, String>>();
            JSONObject counter = MedalData.findCounterByRoomId(RoomMainActivity.this, roomId);
            if (counter != null) {
                JSONArray countern = counter.getJSONArray("body");
                JSONObject jsonObjectCounter = null;
                // For each element, the value under its last key is used. An element with no keys
                // reuses the previous element's value, and on the first element it throws; the
                // catch below then skips the rest of initData.
                for (int t = 0; t < countern.length(); t++) {
                    JSONObject object = (JSONObject) countern.get(t);
                    Iterator<?> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        jsonObjectCounter = object.getJSONObject(key);

                    }
                    Map<String, String> temp = new HashMap<String, String>();
                    temp.put("number", jsonObjectCounter.getString("count"));
                    // Falls back to phone when nickName is JSON null.
                    if (jsonObjectCounter.isNull("nickName")) {
                        temp.put("userName", jsonObjectCounter.getString("phone"));
                    } else {
                        temp.put("userName", jsonObjectCounter.getString("nickName"));
                    }
                    pmList.add(temp);
                }
            }
            pmLvAdapter = new PmLvAdapter(pmList, RoomMainActivity.this);
            pmLv.setAdapter(pmLvAdapter);
            getMedal = new GetMedal(activityInstance, roomId);//获取勋章
            kjList = new ArrayList<Map<String, String>>();
            kjAdapter = new KjLvAdapter(kjList, RoomMainActivity.this);
            kjLv.setAdapter(kjAdapter);
            kjLv.setFooterDividersEnabled(false);
            kjLv.setOnItemClickListener(new CoursewareItemOnclick(activityInstance));
            kjLv.setOnItemLongClickListener(new CoursewareItemOnclick(activityInstance));
            giftJsonArray = GiftData.findAll(activityInstance);
            // A null gift list only posts message 1 to UIHandler; no gift views are built.
            if (giftJsonArray == null) {
                Message message = Message.obtain();
                message.what = 1;
                UIHandler.sendMessage(message);
            }
            if (giftJsonArray != null) {
                for (int i = 0; i < giftJsonArray.length(); i++) {
                    View giftView = LayoutInflater.from(activityInstance).inflate(R.layout.xxdd_gift_view, null);
                    JSONObject gifJsonObject = giftJsonArray.getJSONObject(i);
                    // Image URL is the uds_ip string, then "/upload", then the gift's imgPath.
                    GlideHelper.peekInstance().getFileBitmap(this,activityInstance.getString(R.string.uds_ip) + "/upload" + gifJsonObject.get("imgPath").toString(), (ImageView) giftView.findViewById(R.id.giftImg), 0);
                    LinearLayout temp = (LinearLayout) giftView.findViewById(R.id.giftLayout);
                    // The first gift starts out selected: it is highlighted and its id, money and
                    // name go into the static selection fields.
                    if (i == 0) {
                        temp.setBackgroundResource(R.drawable.rounded_edittext5);
                        giftName.setText(gifJsonObject.get("name").toString());
                        nowSelectGiftId = gifJsonObject.get("id").toString();
                        // nowSelectGiftPic holds the gift's money value.
                        nowSelectGiftPic = gifJsonObject.get("money").toString();
                        nowSelectGiftName = gifJsonObject.get("name").toString();
                    }
                    ((TextView) giftView.findViewById(R.id.giftPic)).setText(gifJsonObject.get("money").toString());
                    ((TextView) giftView.findViewById(R.id.giftName)).setText(gifJsonObject.get("name").toString());
                    ((TextView) giftView.findViewById(R.id.giftId)).setText(gifJsonObject.get("id").toString());
                    // The cast needs activityInstance to be this RoomMainActivity.
                    temp.setOnClickListener(new GiftViewOnclick(temp, (RoomMainActivity) activityInstance));
                    giftLayout.addView(giftView);
                }
            }

        } catch (Exception e) {
            Log.e("RoomMainActivity-747", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes the highlight from every gift item; resource 0 clears the background.
     */
    public void resetGiftBc() {
        if (giftLayout != null) {
            int chids = giftLayout.getChildCount();
            for (int i = 0; i < chids; i++) {
                View temp = giftLayout.getChildAt(i).findViewById(R.id.giftLayout);
                temp.setBackgroundResource(0);
            }
        }
    }

    /**
     * 打开用户的视频和/或音频
     */
    public void Js(boolean isVMJ, boolean isVH, Map<String, String> user) {
        try {
            if (isVMJ) {
                UserMedia userMedia;
                userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_VIDEO;
                // globalId must be a decimal integer string; a parse failure is caught below and
                // ignored, so nothing is opened.
                userMedia._userid = Integer.parseInt(user.get("globalId"));
                mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);
            }
            if (isVH) {
                UserMedia userMedia;
                userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_AUDIO;
                userMedia._userid = Integer.parseInt(user.get("globalId"));
                mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);
                // cc is the opened-audio count returned by the unit; at 4 or more the user is told
                // only four people can speak at once.
                int cc = mcu.sendMsg(PduType.LIBPDU_OPENED_AUDIO_CNT, userMedia);
                if (cc >= 4) {
                    ToastUtils.getToastUtils().showToast(activityInstance, "最高可支持四位用户同时语音");
                } else {
                    mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, userMedia);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * 创建会议
     */
    public void createMCU() {
        // initView and initFrameLayout run first; tvo keeps the mainSurfaceviewLayout reference it
        // is given at construction, and mFullScreen needs the content view to be set.
        initView();
        initFrameLayout();
        tvo = new TeacherViewOnclick(null, null, this, mainSurfaceviewLayout);
        sk = new SharedOnclick(this);//分享对象
        mFullScreen = (ImageView) findViewById(R.id.bz_qp);
        mFullScreen.setOnClickListener(tvo);//全屏
        initVMJDraw();
        yhLvAdapter = new YhLvAdapter(yhList, this);
        yhLv.setAdapter(yhLvAdapter);
        mkfList = new ArrayList<Map<String, String>>();
        mkfLvAdapter = new YhLvAdapter(mkfList, this);
        mkfLv.setAdapter(mkfLvAdapter);
        // jsList is replaced by a new empty list, so any earlier raise-hand entries are dropped
        // and the adapter is bound to the new list.
        jsList = new ArrayList<Map<String, String>>();
        jsLvAdapter = new JsLvAdapter(jsList, this);
        jsLv.setAdapter(jsLvAdapter);
        jsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTeacher()) {
                    Map<String, String> user = ((JsLvAdapter) parent.getAdapter()).getItem(position);
                    String hj = user.get("sxtF");
                    String hy = user.get("mkfF");
                    // A flag counts as set when it is non-null and not "0". Only sxtF set opens
                    // audio only, only mkfF set opens video only, neither set opens both, and both
                    // set opens nothing.
                    if (!"0".equals(hj) && hj != null || !"0".equals(hy) && hy != null) {
                        if (!"0".equals(hj) && hj != null && ("0".equals(hy) || hy == null)) {
                            Js(false, true, user);
                        } else if (("0".equals(hj) || hj == null) && !"0".equals(hy) && hy != null) {
                            Js(true, false, user);
                        }
                    } else {
                        Js(true, true, user);
                    }
                    JSONObject jo1 = new JSONObject();
                    try {
                        jo1.put("handDownUserId", user.get("globalId"));
                        jo1.put("content", "0");
                        jo1.put("typeId", "30");
                        // typeId "30" with content "0" sends the hand-down message for this user
                        // to everyone.
                        sendAllMsg(jo1.toString(), jo1.toString().length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Removes only the first entry with a matching globalId.
                    for (int i = 0; i < jsList.size(); i++) {
                        if (jsList.get(i).get("globalId").equals(user.get("globalId"))) {
                            jsList.remove(i);
                            break;
                        }
                    }
                    jsLvAdapter.notifyDataSetChanged();
                    roomJsTxt.setText(jsList.size() + "");
                }
            }
        });
        //用户名单分类
        yhList.clear();
        // Lists and the role map are cleared first so that running createMCU again does not
        // duplicate users.
        yhList0.clear();
        yhList1.clear();
        yhList2.clear();
        yhList3.clear();
        yhList4.clear();
        map.clear();
        lst = new ArrayList<ListItem.CItem>();
        // The teacher item, when present, is always the first entry of lst.
        if (mTeacherItem != null) {
            lst.add(mTeacherItem);
        }
        try {
            JSONArray userSelf = RoomData.findRoomOnlineUser(getIntent().getStringExtra("roomId"), activityInstance);
            if (userSelf != null && userSelf.length() != 0) {
                for (int i = 0; i < userSelf.length(); i++) {
                    Map<String, String> temp = new HashMap<String, String>();
                    JSONObject u = new JSONObject(userSelf.get(i).toString());
                    if (u.has("globalId") && !TextUtils.isEmpty(u.getString("globalId"))) {
                        temp.put("globalId", u.getString("globalId"));
                    }
                    if (u.has("level")) {
                        // level is stored with the 级 suffix already attached.
                        temp.put("level", u.getString("level") + "级");
                    }
                    if (u.has("nickName")) {
                        temp.put("userName", u.getString("nickName"));
                    }
                    if (u.has("isAssistant")) {
                        // An assistant entry must also carry "role", or getString throws and ends
                        // the loop the same way.
                        if (u.getBoolean("isAssistant")) {
                            temp.put("roleName", "助教");
                            temp.put("role", u.getString("role"));
                        } else if (u.has("role")) {
                            temp.put("roleName", u.getString("role"));
                            temp.put("role", u.getString("role"));
                        }
                    }
                    // Every user must have a roleName by now, and only entries with an isAssistant
                    // key get one. A missing roleName throws here and ends the loop. yhList is
                    // only filled after the loop, so it then stays empty.
                    map.put(temp.get("globalId"), (temp.get("roleName")).toString());
                    if (u.has("medals")) {
                        String medals = u.getString("medals");
                        if (!TextUtils.isEmpty(medals)) {
                            // "12-7" gives xz1 "12" and xz2 "7"; a single value "12" sets only
                            // xz1, and parts after the second are dropped.
                            String[] medal = medals.split("-");
                            temp.put("xz1", medal[0]);
                            if (medal.length != 1) {
                                temp.put("xz2", medal[1]);
                            }
                        }
                    }
                    if (u.has("sendFlag")) {
                        temp.put("sendFlag", u.getBoolean("sendFlag") + "");
                    }
                    // Matches the local user by the globalId stored in preferences; only that
                    // entry sets the header text, roleId and ownerFlag.
                    if (!TextUtils.isEmpty(temp.get("globalId")) && temp.get("globalId").equals(sharedPreferences.getString("globalId", ""))) {
                        ((TextView) findViewById(R.id.curr_dj)).setText(temp.get("level") + "级");
                        ((TextView) findViewById(R.id.curr_name)).setText(temp.get("userName"));
                        if ("老师".equals(u.get("role"))) {
                            ownerFlag = true;
                            roleId = "1";
                        } else if ("巡管".equals(u.get("role"))) {
                            ownerFlag = true;
                            roleId = "5";
                        } else if ("学生".equals(u.get("role"))) {
                            roleId = "2";
                        } else if ("管理员".equals(u.get("role"))) {
                            roleId = "3";
                        } else if ("旁听".equals(u.get("role"))) {
                            roleId = "4";
                        }
                        // Checks run in this order and the last match wins: the role name, then
                        // roomRoleId 3 (sets "3"), then assistant (sets "0" with ownerFlag). An
                        // assistant whose roomRoleId is 3 ends up with roleId "0".
                        if (u.has("roomRoleId") && u.getInt("roomRoleId") == 3) {
                            roleId = "3";
                            temp.put("roleName", "管理员");
                        }
                        if ("助教".equals(temp.get("roleName"))) {
                            isAssistant = true;
                            ownerFlag = true;
                            roleId = "0";
                        }
                    }
                    // roomRoleId 3 relabels any user as 管理员, including assistants, so they are
                    // sorted into yhList2.
                    if (u.has("roomRoleId") && u.getInt("roomRoleId") == 3) {
                        temp.put("roleName", "管理员");
                    }
                    if (u.has("alias")) {
                        temp.put("alias", u.getString("alias"));
                    }
                    if ("助教".equals(temp.get("roleName"))) {
                        yhList4.add(temp);
                    } else if ("老师".equals(temp.get("roleName"))) {
                        yhList0.add(temp);
                    } else if ("学生".equals(temp.get("roleName"))) {
                        yhList1.add(temp);
                    } else if ("管理员".equals(temp.get("roleName"))) {
                        yhList2.add(temp);
                    } else if ("旁听".equals(temp.get("roleName"))) {
                        yhList3.add(temp);
                    } else if ("巡管".equals(temp.get("roleName"))) {

                    }
                }
                // Display order is teacher, assistant, student, administrator, auditor; the order
                // within each role follows the server array.
                yhList.addAll(yhList0);
                yhList.addAll(yhList4);
                yhList.addAll(yhList1);
                yhList.addAll(yhList2);
                yhList.addAll(yhList3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is set before mcu is built, so it is already true if any constructor below
        // throws.
        mcuIsLive = true;
        mcu = new MediaControlUnit(this, sharedPreferences.getString("globalId", ""), sView);
        statusCallback = new StatusCallbackUnit(this, isTeacher(), globalId, Integer.parseInt(sharedPreferences.getString("globalId", "")));
        statusControl = new StatusControlUnit(ss_ip_address, Integer.parseInt(ss_port), Integer.parseInt(sharedPreferences.getString("globalId", "")), Integer.parseInt(roomId));

        Log.e("roomId", roomId);
        // The stored globalId, roomId and ss_port must be decimal integers, and port must fit a
        // Java short (-32768 to 32767). For example, "8000" works while "40000" throws
        // NumberFormatException.
        mcu.create(Integer.parseInt(sharedPreferences.getString("globalId", "")), Integer.parseInt(roomId), 0, mcu_ip_address, Short.valueOf(port), PublicApplication.context);
        // The connect request goes to the unit set up by create on the line above, so create has
        // to run first.
        mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CONNECT_MCU, null);
        mcu.CheckKinsfolk();
        mBlackboardWritingFragment = new BlackboardWritingFragment();
    }

}
