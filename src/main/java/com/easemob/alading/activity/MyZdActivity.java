/*
 * Shows a user's monthly account statement in three tabs (income, consumption and recharge), each
 * a paged list filled from ConsumeData queries for one chosen month. onCreate binds the views,
 * then initListView loads the current month into all three lists and loads the income total. The
 * segment control sets the shared tag field, which picks the visible panel, decides which tab's
 * toasts appear and which list a month pick reloads. Each list keeps its own page counter,
 * last-visible-row index and adapter; a scroll listener, installed only when the first page
 * reports more pages, fetches the next 20 rows and appends them. Income and consumption use
 * blocking calls that return JSON, while recharge and the total arrive through callbacks.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.data.ConsumeData;
import com.easemob.alading.fragment.TimeSelectDialogFragment;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.view.SegmentControlView;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the segment click listener so that onSegmentControlViewClick switches tabs; init
 * registers this activity as that listener.
 */
public class MyZdActivity extends BaseActivity implements SegmentControlView.onSegmentControlViewClickListener {
    public ListView srLv, xfLv, czLv;
    public List srList, xfList, czList;
    public LinearLayout sr, xf, cz;
    /**
     * Active tab: 1 is income, 2 is consumption, 3 is recharge, set from the segment index plus
     * one. Toasts are gated on it so a background list does not report errors for a hidden tab.
     */
    public int tag = 1;
    private TextView srTotalConsumer;
    SharedPreferences sharedPreferences;
    Context context;
    private EditText mSred, mXfed, mCzed;
    protected SegmentControlView segmentControlView;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxdd_my_zd_layout);
        // Kept for toasts and ConsumeData calls made from inside anonymous callbacks and scroll
        // listeners.
        context = this;
        // init must run first, because initListView writes into the EditTexts and list views that
        // init looks up.
        init();
        initListView();
    }

    /**
     * One-based page counters for income, consumption and recharge, sent as the page number
     * string; only a month picked in the dialog resets them to 1.
     */
    int num = 1;
    int xfnum = 1;
    int cznum = 1;

    private void init() {
        srLv = (ListView) findViewById(R.id.srLv);
        xfLv = (ListView) findViewById(R.id.xfLv);
        czLv = (ListView) findViewById(R.id.czLv);
        sr = (LinearLayout) findViewById(R.id.sr);
        xf = (LinearLayout) findViewById(R.id.xf);
        cz = (LinearLayout) findViewById(R.id.cz);
        mSred = (EditText) findViewById(R.id.sr_ed);
        // Not focusable, so a tap does not open the keyboard; the click listener opens the month
        // picker instead.
        mSred.setFocusable(false);
        srTotalConsumer = (TextView) findViewById(R.id.sr_tv);
        mSred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three date fields open the same dialog; its result is routed by tag, which
                // matches the visible panel.
                creatSetTimeDialog();
            }
        });
        mXfed = (EditText) findViewById(R.id.xf_ed);
        mXfed.setFocusable(false);
        mXfed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatSetTimeDialog();
            }
        });
        mCzed = (EditText) findViewById(R.id.cz_ed);
        mCzed.setFocusable(false);
        mCzed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatSetTimeDialog();
            }
        });

        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);
        ViewGroup.LayoutParams layoutParams = segmentControlView.getLayoutParams();
        // Sizes the segment control to three fifths of the screen width, e.g. 1080 px wide gives
        // 1080 * 3 / 5 = 648 px.
        layoutParams.width = PublicApplication.getInstance().ScreenWidth * 3 / 5;
        segmentControlView.setLayoutParams(layoutParams);
        segmentControlView.setOnSegmentControlViewClickListener(this);
    }

    public void initListView() {
        // globalId from these preferences identifies the user in every query; an absent value is
        // sent as an empty string.
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Date date = new Date();
        // Current month in "yyyy-MM" form in the default locale; formatMonth turns a month part
        // such as "07" into "7" for the queries, while the fields show the two-part text from
        // formatMonth2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String d = sdf.format(date);
        String formatMonth = formatMonth(d);
        mSred.setText(formatMonth2(d));
        mXfed.setText(formatMonth2(d));
        mCzed.setText(formatMonth2(d));

        // getIncome and getConsumer block until their data returns; getRecharge and getTotalIncome
        // return at once and fill their views when the callbacks fire.
        getIncome(formatMonth);
        getTotalIncome(formatMonth);
        getConsumer(formatMonth);
        getRecharge(formatMonth);
    }

    // Returns "year-month" with the leading zero of the month removed
    private String formatMonth(String d) {
        // Only input with at least one dash is rebuilt, from its first two parts, so anything
        // after the month is dropped. Month parts starting with "0" are "01" to "09", each holding
        // a single zero, so the replace removes just that zero ("03" becomes "3"), while "10" to
        // "12" take the else branch unchanged. Input without a dash is returned as is.
        String s[] = d.split("-");
        if (s.length >= 2) {
            if (s[1].substring(0, 1).equals("0")) {
                d = s[0] + "-" + s[1].replace("0", "");
            } else {
                d = s[0] + "-" + s[1];
            }
        }
        return d;
    }

    // Returns "year-month" as shown in the date fields
    private String formatMonth2(String d) {
        // Rejoins only the first two dash-separated parts, so a value carrying a day or time after
        // the month is cut to year and month; input without a dash is returned unchanged.
        String s[] = d.split("-");
        if (s.length >= 2) {
            if (s[1].substring(0, 1).equals("0")) {
                s[1].replace("0", "");
            }
            d = s[0] + "-" + s[1];
        }
        return d;
    }

    /**
     * Index of the last visible row for each list, written by onScroll and compared with the
     * adapter's last index to detect that the user stopped at the bottom.
     */
    int lastItem;
    int xflastItem;
    int czlastItem;
    /**
     * Adapters live in fields so the scroll listeners can read their counts and notify them after
     * appending rows.
     */
    private SimpleAdapter czsa;
    SimpleAdapter xfsa, sa;

    /**
     * Loads recharge records for one month through an asynchronous callback. It replaces the list
     * on a first page and attaches a paging scroll listener when more pages exist.
     */
    private void getRecharge(final String formatMonth) {
        //充值明细查询
        final ListView nPullListView = czLv;
        // Removes any earlier listener first, so a list being reloaded for a new month cannot page
        // with the old month before this response arrives.
        nPullListView.setOnScrollListener(null);
        // Arguments are globalId, "1", the current recharge page, a page size of 20 and the query
        // month; the captured formatMonth keeps later pages on the same month.
        ConsumeData.findRechargeByUserId(sharedPreferences.getString("globalId", ""), "1", cznum + "", "20", formatMonth, new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement taskListBean) {
                if (taskListBean != null) {
                    try {
                        JSONObject json2 = new JSONObject(taskListBean.toString());
                        // A present, non-zero code means the server refused; its msg is shown and
                        // the current rows are left in place. A missing code counts as success.
                        if (!json2.isNull("code") && json2.getInt("code") != 0) {
                            ToastCommom.createToastConfig().ToastShow(context, json2.getString("msg"));
                            return;
                        }
                        // An empty page clears the old rows and refreshes the adapter so the
                        // previous month's records disappear; the no-data toast appears only on
                        // the recharge tab.
                        if ((json2 != null && json2.getJSONArray("rows").length() == 0)) {
                            if (tag == 3)
                                Toast.makeText(MyZdActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            if (czList != null) {
                                czList.clear();
                            }
                            if (nPullListView != null && nPullListView.getAdapter() != null) {
                                ((BaseAdapter) nPullListView.getAdapter()).notifyDataSetChanged();
                            }
                            return;
                        }
                        if (json2 != null && json2.getJSONArray("rows").length() != 0) {

                            JSONArray datas = json2.getJSONArray("rows");

                            // A first page builds a new list and a new adapter, replacing the
                            // previous ones.
                            czList = new ArrayList();
                            for (int i = 0; i < datas.length(); i++) {
                                Map map = new HashMap();
                                // createTime is split on a space into a date part (srSJ) and a
                                // time part (srSJm). A value without a space makes str2[1] throw,
                                // which the outer catch turns into the network toast on tab 3.
                                String[] str2 = datas.getJSONObject(i).getString("createTime").split(" ");

                                map.put("srSJ", str2[0]);
                                map.put("srSJm", str2[1]);
                                String str = datas.getJSONObject(i).getString("payWay");

                                // Maps the payWay code to a display label; "wechat" and
                                // "wechatApp" share one label, "1" and "2" get balance labels, and
                                // any unknown code falls to a catch-all label.
                                str = str.equals("alipay") ? "【支付宝】" :
                                        (str.equals("wechat") || str.equals("wechatApp")) ? "【微信】" :
                                                str.equals("union") ? "【银联】" :
                                                        str.equals("1") ? "余额" : (str.equals("2") ? "代理余额" : "其他");
                                // srGc joins the label with the amount text; srXd keeps the raw
                                // money string for its own column.
                                map.put("srGc", str + "，充值" + datas.getJSONObject(i).getString("money") + "元");
                                map.put("srXd", datas.getJSONObject(i).getString("money"));
                                czList.add(map);
                            }
                            // The four keys map in order onto the row views of the shared row
                            // layout, also used by the income and consumption lists.
                            czsa = new SimpleAdapter(MyZdActivity.this, czList, R.layout.xxdd_sr_list,
                                    new String[]{"srSJ", "srSJm", "srGc", "srXd"},
                                    new int[]{R.id.srSJ, R.id.srSJm, R.id.srGc, R.id.srXd});
                            czLv.setAdapter(czsa);

                            // Paging is wired only when more pages exist, e.g. pageNo 1 with
                            // totalPages 3 installs the listener, while 1 of 1 does not.
                            if (json2.getInt("pageNo") != json2.getInt("totalPages")) {
                                czLv.setOnScrollListener(new AbsListView.OnScrollListener() {

                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                                        try {
                                            // With 20 rows itemLastIndex is 19; when lastItem is
                                            // also 19 and scrolling has stopped, the next page is
                                            // requested.
                                            int itemLastIndex = czsa.getCount() - 1;
                                            if (czlastItem == itemLastIndex && scrollState == SCROLL_STATE_IDLE) {
                                                // The counter advances before the request, so the
                                                // failure paths below step it back.
                                                cznum++;
                                                //充值明细查询
                                                ConsumeData.findRechargeByUserId(sharedPreferences.getString("globalId", ""), "1", cznum + "", "20", formatMonth, new CallBack<JsonElement>() {
                                                    @Override
                                                    public void onCallBack(JsonElement taskListBean) {
                                                        if (taskListBean != null) {
                                                            try {
                                                                JSONObject json = new JSONObject(taskListBean.toString());
                                                                if (!json.isNull("code") && json.getInt("code") != 0) {
                                                                    // Stepping the page back on a refused request means
                                                                    // the next stop at the bottom asks for the same page
                                                                    // again; the JSON error and onError paths do the
                                                                    // same.
                                                                    cznum--;
                                                                    ToastCommom.createToastConfig().ToastShow(context, json.getString("msg"));
                                                                } else {
                                                                    if (json != null && json.getJSONArray("rows").length() != 0) {
                                                                        JSONArray datas2 = json.getJSONArray("rows");

                                                                        for (int i = 0; i < datas2.length(); i++) {
                                                                            Map map = new HashMap();
                                                                            String[] str2 = datas2.getJSONObject(i).getString("createTime").split(" ");
                                                                            map.put("srSJ", str2[0]);
                                                                            map.put("srSJm", str2[1]);


                                                                            String str = datas2.getJSONObject(i).getString("payWay");
                                                                            str = str.equals("alipay") ? "【支付宝】" :
                                                                                    (str.equals("wechat") || str.equals("wechatApp")) ? "【微信】" :
                                                                                            str.equals("union") ? "【银联】" :
                                                                                                    str.equals("1") ? "余额" : (str.equals("2") ? "代理余额" : "其他");
                                                                            map.put("srGc", str + "，充值" + datas2.getJSONObject(i).getString("money") + "元");
                                                                            map.put("srXd", datas2.getJSONObject(i).getString("money"));
                                                                            // Rows are appended to the list the adapter already
                                                                            // holds, so notifyDataSetChanged is enough to show
                                                                            // them.
                                                                            czList.add(map);
                                                                        }
                                                                        czsa.notifyDataSetChanged();
                                                                    } else {
                                                                        // An empty next page ends paging by removing the
                                                                        // listener.
                                                                        czLv.setOnScrollListener(null);
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                cznum--;
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String strError) {
                                                        cznum--;
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (tag == 3)
                                                Toast.makeText(MyZdActivity.this, "网络不给力，数据异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // E.g. 12 rows visible from index 10 give lastItem = 10 +
                                        // 12 - 1 = 21.
                                        czlastItem = firstVisibleItem + visibleItemCount - 1;
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        if (tag == 3)
                            Toast.makeText(MyZdActivity.this, "网络不给力，数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String strError) {
            }
        });
    }

    /**
     * Loads consumption records through a blocking call that returns the JSON page directly, with
     * the same replace-then-page flow as getRecharge.
     */
    private void getConsumer(final String formatMonth) {
        try {
            final ListView nPullListView = xfLv;
            nPullListView.setOnScrollListener(null);
            //消费明细查询
            final JSONObject json1 = ConsumeData.findConsumeByGlobalId(sharedPreferences.getString("globalId", ""), null, xfnum + "", "20", formatMonth, this);
            if ((json1 != null && json1.getJSONArray("rows").length() == 0)) {
                if (tag == 2)
                    Toast.makeText(MyZdActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                if (xfList != null) {
                    xfList.clear();
                }
                // Refreshes through whatever adapter the list currently has, so an empty month
                // clears rows shown from an earlier query.
                if (nPullListView != null && nPullListView.getAdapter() != null) {
                    ((BaseAdapter) nPullListView.getAdapter()).notifyDataSetChanged();
                }
                return;
            }
            if (json1 != null && json1.getJSONArray("rows").length() != 0) {


                JSONArray datas = json1.getJSONArray("rows");

                xfList = new ArrayList();
                for (int i = 0; i < datas.length(); i++) {
                    Map map = new HashMap();
                    String[] str2 = datas.getJSONObject(i).getString("createTime").split(" ");
                    map.put("srSJ", str2[0]);
                    map.put("srSJm", str2[1]);
                    map.put("srGc", datas.getJSONObject(i).getString("description"));
                    map.put("srXd", datas.getJSONObject(i).getString("money"));
                    xfList.add(map);
                }
                xfsa = new SimpleAdapter(this, xfList, R.layout.xxdd_sr_list,
                        new String[]{"srSJ", "srSJm", "srGc", "srXd"},
                        new int[]{R.id.srSJ, R.id.srSJm, R.id.srGc, R.id.srXd});
                xfLv.setAdapter(xfsa);

                // The listener is attached only when the first page is not the last one.
                if (json1.getInt("pageNo") != json1.getInt("totalPages")) {
                    xfLv.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            try {
                                int itemLastIndex = xfsa.getCount() - 1;
                                // Same bottom test as the recharge list: the last visible index
                                // equals the adapter's last index and the list is idle.
                                if (xflastItem == itemLastIndex && scrollState == SCROLL_STATE_IDLE) {
                                    xfnum++;
                                    //消费明细查询
                                    JSONObject json1 = ConsumeData.findConsumeByGlobalId(
                                            sharedPreferences.getString("globalId", ""), null,
                                            xfnum + "", "20", formatMonth, context);
                                    // A null or empty page removes the listener; unlike recharge,
                                    // the page counter is not stepped back.
                                    if (json1 != null && json1.getJSONArray("rows").length() != 0) {
                                        JSONArray datas = json1.getJSONArray("rows");


                                        for (int i = 0; i < datas.length(); i++) {
                                            Map map = new HashMap();
                                            String[] str2 = datas.getJSONObject(i).getString("createTime").split(" ");
                                            map.put("srSJ", str2[0]);
                                            map.put("srSJm", str2[1]);
                                            map.put("srGc", datas.getJSONObject(i).getString("description"));
                                            map.put("srXd", datas.getJSONObject(i).getString("money"));
                                            xfList.add(map);
                                        }
                                        xfsa.notifyDataSetChanged();
                                    } else {
                                        xfLv.setOnScrollListener(null);
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSON error while paging shows the network toast only when the
                                // consumption tab is active.
                                if (tag == 2)
                                    Toast.makeText(MyZdActivity.this, "网络不给力，数据异常", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            xflastItem = firstVisibleItem + visibleItemCount - 1;
                        }
                    });
                }
            } else {
                if (tag == 2)
                    Toast.makeText(MyZdActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                if (xfList != null) {
                    xfList.clear();
                }
                if (xfLv != null && xfLv.getAdapter() != null) {
                    ((BaseAdapter) xfLv.getAdapter()).notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any other failure during the first load, such as a createTime without a space, ends
            // here with the network toast on tab 2.
            if (tag == 2)
                Toast.makeText(MyZdActivity.this, "网络不给力，数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads income records with the blocking call, using globalId in the second user slot.
     * Otherwise it follows the same replace-then-page flow as getConsumer.
     */
    private void getIncome(String formatMonth) {
        try {
            final ListView nPullListView = srLv;
            nPullListView.setOnScrollListener(null);
            //收入明细查询
            final JSONObject json = ConsumeData.findConsumeByGlobalId(null, sharedPreferences.getString("globalId", ""), num + "", "20", formatMonth, this);
            if ((json != null && json.getJSONArray("rows").length() == 0)) {
                if (tag == 1)
                    Toast.makeText(MyZdActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                if (srList != null) {
                    srList.clear();
                }
                // The income list refreshes through the sa field rather than reading the adapter
                // back from the ListView.
                if (sa != null) {
                    sa.notifyDataSetChanged();
                }
                return;
            }

            if (json != null && json.getJSONArray("rows").length() != 0) {


                JSONArray datas = json.getJSONArray("rows");

                srList = new ArrayList();
                for (int i = 0; i < datas.length(); i++) {
                    Map map = new HashMap();
                    String[] str2 = datas.getJSONObject(i).getString("createTime").split(" ");

                    map.put("srSJ", str2[0]);
                    map.put("srSJm", str2[1]);
                    map.put("srGc", datas.getJSONObject(i).getString("description"));
                    map.put("srXd", datas.getJSONObject(i).getString("money"));
                    srList.add(map);
                }
                sa = new SimpleAdapter(this, srList, R.layout.xxdd_sr_list, new String[]{"srSJ", "srSJm", "srGc", "srXd"}, new int[]{R.id.srSJ, R.id.srSJm, R.id.srGc, R.id.srXd});
                nPullListView.setAdapter(sa);

                // More pages exist only when pageNo differs from totalPages; otherwise the list
                // stays without a scroll listener.
                if (json.getInt("pageNo") != json.getInt("totalPages")) {
                    nPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            try {
                                int itemLastIndex = sa.getCount() - 1;
                                if (lastItem == itemLastIndex && scrollState == SCROLL_STATE_IDLE) {
                                    // Each stop at the bottom advances num; JSON errors are only
                                    // printed here, with no toast.
                                    num++;
                                    //收入明细查询
                                    JSONObject json2 = ConsumeData.findConsumeByGlobalId(null, sharedPreferences.getString("globalId", ""), num + "", "20", formatMonth, context);

                                    if (json2 != null && json2.getJSONArray("rows").length() != 0) {
                                        JSONArray datas = json2.getJSONArray("rows");


                                        for (int i = 0; i < datas.length(); i++) {
                                            Map map = new HashMap();
                                            String[] str2 = datas.getJSONObject(i).getString("createTime").split(" ");

                                            map.put("srSJ", str2[0]);
                                            map.put("srSJm", str2[1]);
                                            map.put("srGc", datas.getJSONObject(i).getString("description"));
                                            map.put("srXd", datas.getJSONObject(i).getString("money"));
                                            srList.add(map);
                                        }
                                        sa.notifyDataSetChanged();
                                    } else {
                                        // An empty next page stops further paging for this month.
                                        nPullListView.setOnScrollListener(null);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            lastItem = firstVisibleItem + visibleItemCount - 1;
                        }
                    });
                }
            } else {
                if (tag == 1)
                    Toast.makeText(MyZdActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                if (srList != null) {
                    srList.clear();
                }
                if (sa != null) {
                    sa.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            if (tag == 1)
                Toast.makeText(MyZdActivity.this, "网络不给力，数据异常", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Closes the screen.
     */
    public void back(View v) {
        finish();
    }

    private void creatSetTimeDialog() {
        // Full date and time with the China locale, used only to format the picker's initial
        // range.
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // The picker range runs from two months before now to now.
        calendar.add(Calendar.MONTH, -2);
        String initStart = sdf.format(calendar.getTime());

        String initEnd = sdf.format(date);
        // 通过自定义控件显示日历
        TimeSelectDialogFragment timeSelectDialogFragment = new TimeSelectDialogFragment();
        timeSelectDialogFragment.setInitInfo(
                new TimeSelectDialogFragment.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // "cancel" signals a dismissed dialog, so nothing is reloaded.
                        if (!"cancel".equals(time)) {

                            if (tag == 1) {
                                mSred.setText(formatMonth2(time));
                                // The income page counter resets before reloading so the new month
                                // starts from page 1; the other tabs reset theirs the same way.
                                num = 1;
                                getIncome(formatMonth(time));
                                // Only the income tab shows a monthly total, so it is refreshed
                                // together with the income list.
                                getTotalIncome(formatMonth(time));
                            } else if (tag == 2) {
                                mXfed.setText(formatMonth2(time));
                                xfnum = 1;
                                getConsumer(formatMonth(time));
                            } else if (tag == 3) {
                                mCzed.setText(formatMonth2(time));
                                cznum = 1;
                                getRecharge(formatMonth(time));
                            }
                        }
                    }
                }, initStart, initEnd);

        // Hides the day and time wheels so only year and month are picked, and turns off
        // wrap-around scrolling.
        timeSelectDialogFragment.setShowSpecificTime(false);
        timeSelectDialogFragment.setShowDay(false);
        timeSelectDialogFragment.setSetIsLoop(false);
        timeSelectDialogFragment.show(getFragmentManager(), "dialogFragment");
    }

    /**
     * Fetches the user's income total for one month asynchronously and writes it into the label
     * above the income list.
     */
    protected void getTotalIncome(String formatMonth) {
        ConsumeData.findConsumeTotalByGlobalId(sharedPreferences.getString("globalId", ""), formatMonth, new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement taskListBean) {
                if (taskListBean != null) {
                    try {
                        JSONObject json2 = new JSONObject(taskListBean.toString());
                        // A non-zero code shows the server msg; on success the label shows the
                        // text before the body value, and a missing body leaves the label
                        // unchanged.
                        if (!json2.isNull("code") && json2.getInt("code") != 0) {
                            ToastCommom.createToastConfig().ToastShow(context, json2.getString("msg"));
                        } else {
                            if (json2 != null) {
                                if (json2.has("body"))
                                    try {
                                        srTotalConsumer.setText("当月总收入：" + json2.getString("body"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String strError) {
            }
        });
    }

    /**
     * Hides all three panels so the caller can show exactly one.
     */
    public void resetLinearLayout() {
        sr.setVisibility(View.GONE);
        xf.setVisibility(View.GONE);
        cz.setVisibility(View.GONE);
    }

    @Override
    public void onSegmentControlViewClick(View v, int index) {
        switch (index) {
            case 0:
                tag = 1;
                resetLinearLayout();
                sr.setVisibility(View.VISIBLE);
                break;
            case 1:
                tag = 2;
                resetLinearLayout();
                xf.setVisibility(View.VISIBLE);
                break;
            case 2:
                tag = 3;
                resetLinearLayout();
                cz.setVisibility(View.VISIBLE);
                break;
        }
    }

}
