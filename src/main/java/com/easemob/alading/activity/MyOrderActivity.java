/*
 * Shows the signed-in user's orders in two paged lists, one loaded with order status "0" and one
 * with status "1", switched by a segment control. The user's globalId is read from the "userinfo"
 * preferences. Each list is fetched through OrderData.findOrderByStatus, turned into row maps and
 * bound to an adapter. A scroll listener fetches the next page when the user stops at the bottom.
 * The status "1" list also supports deleting one row or all rows by long press. Static fields and
 * the static handlers let other components refresh the lists after a payment, which relies on the
 * static context pointing at the live activity.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.LvAdapter;
import com.easemob.alading.alipay.PayResult;
import com.easemob.alading.data.OrderData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.view.SegmentControlView;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives segment clicks through onSegmentControlViewClick, which switches between the wc and wwc
 * panels.
 */
public class MyOrderActivity extends BaseActivity implements SegmentControlView.onSegmentControlViewClickListener {

    /**
     * Row maps for the status "1" list, replaced on each first-page load, appended to on later
     * pages, and shared by reference with the SimpleAdapter sa.
     */
    public List<Map<String, Object>> wwcList;//存放数据的List
    public ListView wwcLv;//未完成订单的listview
    public ListView wcLv;

    public LinearLayout wwc;//未完成订单的布局
    public static LinearLayout wc;

    /**
     * Static so the static handler at the end of the class can show it when the wc list turns out
     * empty.
     */
    static ImageView wcnodata;//为空时的显示
    ImageView wwcnodata;
    SharedPreferences sharedPreferences;

    /**
     * SimpleAdapter over wwcList, created only after a first page with at least one row arrives,
     * so it stays null until then.
     */
    BaseAdapter sa;

    protected SegmentControlView segmentControlView_Order;//分栏控件
    /**
     * Index of the last visible row, recomputed on every onScroll and compared with the adapter's
     * last index to detect that the list end is on screen.
     */
    int wclastItem;//完成最后的item
    int wwclastItem;// 未完成最后的

    /**
     * 1-based page numbers sent to the server. They are incremented before a next-page request and
     * decremented again if that request errors, so a failed page is asked for again on the next
     * idle scroll.
     */
    int wcnum = 1;//完成的页数位1
    int wwcnum = 1;//未完成的也为1

    /**
     * Static handle to the running activity, used by the static handlers and for toasts; set in
     * onCreate and cleared in onDestroy.
     */
    static Context context;
    /**
     * Static row list for the status "0" list, so the static handlers can clear it and test it for
     * emptiness; it is backed by the same maps that orderAdapter shows.
     */
    public static List wcList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xxdd_my_order_layout);
        // Must be set before init and before any request callback, because callbacks use context
        // for toasts and the handlers cast it back to MyOrderActivity.
        context = this;

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wcnum=1;
        wwcnum=1;
        // Clearing empties the lists the current adapters still hold; initListView then builds
        // fresh lists when its responses arrive.
        if (wwcList != null)
            wwcList.clear();
        if (wcList != null)
            wcList.clear();
        initListView();
    }

    /**
     * Looks up all views and wires the segment control; it must run after setContentView, or
     * findViewById returns null.
     */
    private void init() {

        wcLv = (ListView) findViewById(R.id.wcLv);
        wwcLv = (ListView) findViewById(R.id.wwcLv);

        wc = (LinearLayout) findViewById(R.id.wc);
        wwc = (LinearLayout) findViewById(R.id.wwc);

        wcnodata = (ImageView) findViewById(R.id.wcnodata);
        wwcnodata = (ImageView) findViewById(R.id.wwcnodata);
        segmentControlView_Order = (SegmentControlView) this.findViewById(R.id.segmentControlView_Order);
        segmentControlView_Order.setOnSegmentControlViewClickListener(this);
        ViewGroup.LayoutParams params = segmentControlView_Order.getLayoutParams();
        // The segment control takes three fifths of the screen width, using integer division; for
        // example, a ScreenWidth of 1080 gives 3*1080/5 = 648 pixels.
        params.width = 3 * PublicApplication.getInstance().ScreenWidth / 5;
        segmentControlView_Order.setLayoutParams(params);


    }

    /**
     * Starts two independent asynchronous requests, one for page wcnum of status "0" with 5 rows
     * per page, and one for page wwcnum of status "1" with 6 rows per page. Each callback rebuilds
     * its list and adapter. It installs a load-more scroll listener only when the response's
     * pageNo differs from totalPages. Callers reset wcnum and wwcnum to 1 first, so both requests
     * fetch the first page.
     */
    public void initListView() {
        // A missing globalId is sent as an empty string.
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);

        OrderData.findOrderByStatus(sharedPreferences.getString("globalId", ""), "0", wcnum + "", "5", new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement result) {
                if (result != null) {
                    try {
                        JSONObject rjs = new JSONObject(result.toString());
                        // A response with no "code" field counts as success, the same as code 0;
                        // any other code shows the server's "msg" as a toast.
                        if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                            // The list is created before the rows check, so an empty "rows" array
                            // leaves wcList empty and the block after the loop shows the no-data
                            // image.
                            wcList = new ArrayList<Map<String, Object>>();
                            if (rjs != null && rjs.getJSONArray("rows").length() != 0) {
                                JSONArray rj = rjs.getJSONArray("rows");
                                for (int i = 0; i < rj.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("orderId", rj.getJSONObject(i).getString("id"));
                                    if (!rj.getJSONObject(i).isNull("roomId"))
                                        map.put("roomId", rj.getJSONObject(i).getString("roomId"));
                                    if (!rj.getJSONObject(i).isNull("roomName"))
                                        map.put("roomName", rj.getJSONObject(i).getString("roomName"));
                                    // The display name falls back to the phone number when
                                    // nickName is null; both values are stored under the key
                                    // "nikeName".
                                    if (rj.getJSONObject(i).isNull("nickName"))
                                        map.put("nikeName", rj.getJSONObject(i).getString("phone"));
                                    else
                                        map.put("nikeName", rj.getJSONObject(i).getString("nickName"));
                                    // "num" holds the price with the 星豆 suffix for display, for
                                    // example price "30" gives "30星豆". "price" keeps the raw
                                    // string, so a row with a null price has neither key.
                                    if (!rj.getJSONObject(i).isNull("price")) {
                                        map.put("num", rj.getJSONObject(i).getString("price") + "星豆");
                                        map.put("price", rj.getJSONObject(i).getString("price"));
                                    }
                                    // getString throws JSONException when payWay is absent. That
                                    // aborts the whole page in the catch below, so no adapter is
                                    // set.
                                    map.put("payWay", rj.getJSONObject(i).getString("payWay"));
                                    if (!rj.getJSONObject(i).isNull("createTime"))
                                        map.put("time", rj.getJSONObject(i).getString("createTime"));
                                    wcList.add(map);
                                }
                                // se zhi gun dong jian ting
                                if (rjs.getInt("pageNo") != rjs.getInt("totalPages")) {
                                    MyOrderActivity.this.wcLv.setOnScrollListener(new AbsListView.OnScrollListener() {

                                        @Override
                                        public void onScroll(
                                                AbsListView view,//当前组
                                                int firstVisibleItem, int visibleItemCount,
                                                int totalItemCount) {
                                            // Example: firstVisibleItem 0 with 5 visible rows
                                            // gives wclastItem 4.
                                            MyOrderActivity.this.wclastItem = firstVisibleItem + visibleItemCount - 1;
                                        }

                                        @Override
                                        public void onScrollStateChanged(
                                                AbsListView view,//当前组
                                                int scrollState) {
                                            try {
                                                // With 5 rows loaded, itemsLastIndex is 4. Together
                                                // with wclastItem 4 and an idle scroll state, this
                                                // triggers a request for page 2. The try catches a
                                                // null orderAdapter.
                                                int itemsLastIndex = orderAdapter.getCount() - 1;
                                                if (MyOrderActivity.this.wclastItem == itemsLastIndex
                                                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                                    // The page number moves ahead before the request, so
                                                    // the callback and any retry see the new page.
                                                    wcnum++;
                                                    OrderData.findOrderByStatus(sharedPreferences.getString("globalId", ""), "0", wcnum + "", "5", new CallBack<JsonElement>() {
                                                        @Override
                                                        public void onCallBack(JsonElement result) {
                                                            if (result != null) {
                                                                try {
                                                                    JSONObject rjs = new JSONObject(result.toString());
                                                                    if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                                                                        // An empty next page means the end was reached, so
                                                                        // the listener is removed and no further pages are
                                                                        // requested.
                                                                        if (rjs == null || rjs.getJSONArray("rows").length() == 0) {
                                                                            MyOrderActivity.this.wcLv.setOnScrollListener(null);
                                                                        } else {
                                                                            // New rows arrived, so the no-data image is hidden;
                                                                            // the wc panel's visibility is not changed here.
                                                                            wcnodata.setVisibility(View.GONE);
                                                                            JSONArray rj = rjs.getJSONArray("rows");
                                                                            for (int i = 0; i < rj.length(); i++) {
                                                                                Map<String, Object> map = new HashMap<String, Object>();
                                                                                map.put("orderId", rj.getJSONObject(i).getString("id"));
                                                                                if (!rj.getJSONObject(i).isNull("roomName"))
                                                                                    map.put("roomName", rj.getJSONObject(i).getString("roomName"));
                                                                                if (rj.getJSONObject(i).isNull("nickName"))
                                                                                    map.put("nikeName", rj.getJSONObject(i).getString("phone"));
                                                                                else
                                                                                    map.put("nikeName", rj.getJSONObject(i).getString("nickName"));
                                                                                if (!rj.getJSONObject(i).isNull("price")) {
                                                                                    map.put("num", rj.getJSONObject(i).getString("price") + "星豆");
                                                                                    map.put("price", rj.getJSONObject(i).getString("price"));
                                                                                }
                                                                                map.put("payWay", rj.getJSONObject(i).getString("payWay"));
                                                                                if (!rj.getJSONObject(i).isNull("createTime"))
                                                                                    map.put("time", rj.getJSONObject(i).getString("createTime"));
                                                                                wcList.add(map);
                                                                            }
                                                                            // The adapter wraps wcList itself, so appending to
                                                                            // the list and notifying is enough to show the new
                                                                            // rows.
                                                                            orderAdapter.notifyDataSetChanged();
                                                                        }
                                                                    } else {
                                                                        ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        // Rolling the page number back means the same page
                                                        // is requested on the next idle scroll at the
                                                        // bottom.
                                                        @Override
                                                        public void onError(String msg) {
                                                            wcnum--;
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // The adapter is rebuilt on each first-page load with the fresh
                                // wcList and the user's globalId. It is stored in the static
                                // orderAdapter, which the scroll listener and the static handler
                                // use.
                                orderAdapter = new LvAdapter.UnOrderAdapter(wcList, MyOrderActivity.this, sharedPreferences.getString("globalId", ""));
                                MyOrderActivity.this.wcLv.setAdapter(orderAdapter);

                            }
                            // This branch is reached with an empty list when the server returned
                            // no rows. It hides the wc panel and shows the no-data image.
                            if (wcList == null || wcList.size() == 0) {
                                wc.setVisibility(View.GONE);
                                wcnodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        // Same flow as the status "0" request but with 6 rows per page, a SimpleAdapter, a payment
        // label column and a long-press menu. Here an empty first page sets no adapter, so sa
        // keeps its earlier value.
        OrderData.findOrderByStatus(sharedPreferences.getString("globalId", ""), "1", wwcnum + "", "6", new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement result) {
                if (result != null) {
                    try {
                        JSONObject rjs = new JSONObject(result.toString());
                        if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                            // Unlike getwwcList, this always starts a new list, so old rows are
                            // dropped.
                            wwcList = new ArrayList<Map<String, Object>>();
                            if (rjs != null && rjs.getJSONArray("rows").length() != 0) {
                                JSONArray rj = rjs.getJSONArray("rows");
                                for (int i = 0; i < rj.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("orderId", rj.getJSONObject(i).getString("id"));
                                    if (!rj.getJSONObject(i).isNull("roomName"))
                                        map.put("roomName", rj.getJSONObject(i).getString("roomName"));
                                    if (rj.getJSONObject(i).isNull("nickName"))
                                        map.put("nikeName", rj.getJSONObject(i).getString("phone"));
                                    else
                                        map.put("nikeName", rj.getJSONObject(i).getString("nickName"));
                                    // This list stores the formatted price under "money", the key
                                    // the SimpleAdapter binds to R.id.money, rather than
                                    // "num"/"price".
                                    if (!rj.getJSONObject(i).isNull("price"))
                                        map.put("money", rj.getJSONObject(i).getString("price") + "星豆");
                                    if (!rj.getJSONObject(i).isNull("createTime"))
                                        map.put("time", rj.getJSONObject(i).getString("createTime"));
                                    // Maps the raw payWay to a Chinese label for the "type"
                                    // column. "wechat" and "wechatApp" share one label, and any
                                    // value not listed falls to 其他. Example: "union" becomes 银联.
                                    String payway = rj.getJSONObject(i).getString("payWay");
                                    if (payway.equals("alipay"))
                                        payway = "支付宝";
                                    else if (payway.equals("wechat") || payway.equals("wechatApp"))
                                        payway = "微信";
                                    else if (payway.equals("union"))
                                        payway = "银联";
                                    else if (payway.equals("1"))
                                        payway = "余额";
                                    else if (payway.equals("2"))
                                        payway = "代理余额";
                                    else
                                        payway = "其他";
                                    map.put("type", payway);
                                    wwcList.add(map);
                                }
                                // se zhi gun dong jian ting
                                if (rjs.getInt("pageNo") != rjs.getInt("totalPages")) {
                                    wwcLv.setOnScrollListener(new AbsListView.OnScrollListener() {

                                        @Override
                                        public void onScroll(
                                                AbsListView view,//当前组
                                                int firstVisibleItem, int visibleItemCount,
                                                int totalItemCount) {
                                            wwclastItem = firstVisibleItem + visibleItemCount - 1;
                                        }

                                        @Override
                                        public void onScrollStateChanged(
                                                AbsListView view,//当前组
                                                int scrollState) {
                                            // Unlike the wc listener, this block has no try, so an
                                            // exception from sa propagates out of the scroll
                                            // callback.
                                            int itemsLastIndex = sa.getCount() - 1;
                                            if (wwclastItem == itemsLastIndex
                                                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                                wwcnum++;
                                                OrderData.findOrderByStatus(sharedPreferences.getString("globalId", ""), "1", wwcnum + "", "6", new CallBack<JsonElement>() {
                                                    @Override
                                                    public void onCallBack(JsonElement result) {
                                                        if (result != null) {
                                                            try {
                                                                JSONObject rjs = new JSONObject(result.toString());
                                                                if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                                                                    // An empty page ends paging by removing this
                                                                    // listener.
                                                                    if (rjs == null || rjs.getJSONArray("rows").length() == 0) {
                                                                        wwcLv.setOnScrollListener(null);
                                                                    } else {
                                                                        wwcnodata.setVisibility(View.GONE);
                                                                        JSONArray rj = rjs.getJSONArray("rows");

                                                                        for (int i = 0; i < rj.length(); i++) {
                                                                            Map<String, Object> map = new HashMap<String, Object>();
                                                                            map.put("orderId", rj.getJSONObject(i).getString("id"));
                                                                            if (!rj.getJSONObject(i).isNull("roomName"))
                                                                                map.put("roomName", rj.getJSONObject(i).getString("roomName"));
                                                                            if (rj.getJSONObject(i).isNull("nickName"))
                                                                                map.put("nikeName", rj.getJSONObject(i).getString("phone"));
                                                                            else
                                                                                map.put("nikeName", rj.getJSONObject(i).getString("nickName"));
                                                                            if (!rj.getJSONObject(i).isNull("price"))
                                                                                map.put("money", rj.getJSONObject(i).getString("price") + "星豆");
                                                                            if (!rj.getJSONObject(i).isNull("createTime"))
                                                                                map.put("time", rj.getJSONObject(i).getString("createTime"));
                                                                            String payway = rj.getJSONObject(i).getString("payWay");
                                                                            if (payway.equals("alipay"))
                                                                                payway = "支付宝";
                                                                            else if (payway.equals("wechat") || payway.equals("wechatApp"))
                                                                                payway = "微信";
                                                                            else if (payway.equals("union"))
                                                                                payway = "银联";
                                                                            else if (payway.equals("1"))
                                                                                payway = "余额";
                                                                            else if (payway.equals("2"))
                                                                                payway = "代理余额";
                                                                            else
                                                                                payway = "其他";
                                                                            map.put("type", payway);
                                                                            wwcList.add(map);
                                                                        }
                                                                        sa.notifyDataSetChanged();
                                                                    }
                                                                } else {
                                                                    ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String msg) {
                                                        wwcnum--;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                                // Binds the map keys to the row views in order, so each name in
                                // the key array pairs with the view id at the same index. Adding a
                                // column means extending both arrays together.
                                sa = new SimpleAdapter(MyOrderActivity.this,
                                        wwcList, R.layout.xxdd_order_list, new String[]{
                                        "orderId", "roomName",
                                        "nikeName", "money", "time", "type"},
                                        new int[]{R.id.orderId,
                                                R.id.roomName, R.id.nikeName,
                                                R.id.money, R.id.time, R.id.type});
                                wwcLv.setAdapter(sa);
                                // Long press opens the clear/delete menu for the pressed row.
                                // Returning true consumes the event, so no normal click follows.
                                wwcLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                                   int position, long arg3) {
                                        creatDialog(position);
                                        return true;
                                    }
                                });
                            }
                        } else {
                            ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    //　长点击dialog
    private void creatDialog(final int i) {
        // The index of each choice is what onClick receives as which: 0 clears all rows, 1 deletes
        // the pressed row.
        String choice[] = new String[]{"清空当前记录", "删除该记录"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(choice, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The captured position i selects the row; it is read again when clearThis builds
                // its request.
                if (which == 1) {
                    clearThis(i);
                } else if (which == 0) {
                    clearAll();
                }
            }
        });
        // show() builds and displays the dialog itself, so the dialog from create() is not the one
        // shown.
        builder.create();
        builder.show();
    }

    //　删除此条记录
    private void clearThis(final int i) {

        // Asks the server to delete the order whose orderId sits at row i of wwcList; the row is
        // only removed locally after a successful response.
        OrderData.delOrderInfo(wwcList.get(i).get("orderId").toString(), new CallBack<JsonElement>() {
            @Override
            public void onCallBack(JsonElement result) {
                if (result != null) {
                    try {
                        JSONObject rjs = new JSONObject(result.toString());
                        // As elsewhere, a missing code or code 0 means success.
                        if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                            if (rjs != null) {
                                // Removing by index shifts later rows up by one, so positions
                                // captured earlier for later rows no longer match the same orders.
                                wwcList.remove(i);
                                sa.notifyDataSetChanged();
                                // After deleting the last row, the panel is hidden and the no-data
                                // image is shown.
                                if (wwcList == null || wwcList.size() == 0) {
                                    wwc.setVisibility(View.GONE);
                                    wwcnodata.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    //  删除该类数据
    protected void clearAll() {
        // An empty list falls back to clearThis(0), whose wwcList.get(0) throws
        // IndexOutOfBoundsException on an empty list.
        if (wwcList.size() < 1) {
            clearThis(0);
            return;
        } else {
            // Builds a comma-separated id list in row order; for example, ids "a", "b", "c" give
            // "a,b,c".
            String orderIds = null;
            for (Map<String, Object> map : wwcList) {
                if (orderIds == null) {
                    orderIds = map.get("orderId").toString();
                } else {
                    orderIds = orderIds + "," + map.get("orderId").toString();
                }
            }
            // This delete call takes the context and returns its result directly. A null result
            // stops here, leaving the list and page unchanged.
            if (OrderData.delOrderInfos(orderIds, context) == null) {
                return;
            }
        }
        // Local rows are dropped before the reload, so getwwcList appends to an empty list.
        wwcList.clear();
        sa.notifyDataSetChanged();
        // Restarts paging so the reload fetches the first page of what remains on the server.
        wwcnum = 1;
        // getwwcList is asynchronous, so the notify and the size check below run before its
        // response arrives; at that point they see the still-empty list.
        getwwcList(new JSONObject());
        sa.notifyDataSetChanged();
        // Right after the clear, this shows the no-data image; getwwcList reverses that if its
        // response has rows.
        if (wwcList.size() == 0) {
            wwc.setVisibility(View.GONE);
            wwcnodata.setVisibility(View.VISIBLE);
        }
    }

    // 返回
    public void back(View v) {
        finish();
    }

    // 隐藏所有的列表布局
    public void resetLinearLayout() {
        wc.setVisibility(View.GONE);
        wwc.setVisibility(View.GONE);
    }

    // 获取 未完成的订单
    public void getwwcList(JSONObject jn) {
        try {
            OrderData.findOrderByStatus(sharedPreferences.getString("globalId", ""), "1", wwcnum + "", "6", new CallBack<JsonElement>() {
                @Override
                public void onCallBack(JsonElement result) {
                    if (result != null) {
                        try {
                            JSONObject rjs = new JSONObject(result.toString());
                            if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                                // A null list is only possible if no earlier load succeeded;
                                // otherwise the existing list, and the adapter bound to it, is
                                // kept until sa is replaced below.
                                if (wwcList == null) {
                                    wwcList = new ArrayList<Map<String, Object>>();
                                }
                                // On an empty first page nothing is bound, and the panel state set
                                // by the caller stays as it was.
                                if (rjs != null && rjs.getJSONArray("rows").length() != 0) {
                                    JSONArray rj = rjs.getJSONArray("rows");

                                    for (int i = 0; i < rj.length(); i++) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("orderId", rj.getJSONObject(i).getString("id"));
                                        if (!rj.getJSONObject(i).isNull("roomName"))
                                            map.put("roomName", rj.getJSONObject(i).getString("roomName"));
                                        if (rj.getJSONObject(i).isNull("nickName"))
                                            map.put("nikeName", rj.getJSONObject(i).getString("phone"));
                                        else
                                            map.put("nikeName", rj.getJSONObject(i).getString("nickName"));
                                        if (!rj.getJSONObject(i).isNull("price"))
                                            map.put("money", rj.getJSONObject(i).getString("price") + "星豆");
                                        if (!rj.getJSONObject(i).isNull("createTime"))
                                            map.put("time", rj.getJSONObject(i).getString("createTime"));
                                        String payway = rj.getJSONObject(i).getString("payWay");
                                        if (payway.equals("alipay"))
                                            payway = "支付宝";
                                        else if (payway.equals("wechat") || payway.equals("wechatApp"))
                                            payway = "微信";
                                        else if (payway.equals("union"))
                                            payway = "银联";
                                        else if (payway.equals("1"))
                                            payway = "余额";
                                        else if (payway.equals("2"))
                                            payway = "代理余额";
                                        else
                                            payway = "其他";
                                        map.put("type", payway);
                                        wwcList.add(map);
                                    }
                                    // se zhi gun dong jian ting
                                    if (rjs.getInt("pageNo") != rjs.getInt("totalPages")) {
                                        wwcLv.setOnScrollListener(new AbsListView.OnScrollListener() {

                                            @Override
                                            public void onScroll(
                                                    AbsListView view,
                                                    int firstVisibleItem, int visibleItemCount,
                                                    int totalItemCount) {
                                                wwclastItem = firstVisibleItem + visibleItemCount - 1;
                                            }

                                            @Override
                                            public void onScrollStateChanged(
                                                    AbsListView view,//当前组
                                                    int scrollState) {
                                                try {
                                                    int itemsLastIndex = sa.getCount() - 1;
                                                    if (wwclastItem == itemsLastIndex
                                                            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                                        wwcnum++;
                                                        OrderData.findOrderByStatus(sharedPreferences.getString("globalId", ""), "1", wwcnum + "", "6", new CallBack<JsonElement>() {
                                                            @Override
                                                            public void onCallBack(JsonElement result) {
                                                                if (result != null) {
                                                                    try {
                                                                        JSONObject rjs = new JSONObject(result.toString());
                                                                        if (rjs.isNull("code") || rjs.getInt("code") == 0) {
                                                                            if (rjs == null || rjs.getJSONArray("rows").length() == 0) {
                                                                                wwcLv.setOnScrollListener(null);
                                                                            } else {
                                                                                wwcnodata.setVisibility(View.GONE);
                                                                                JSONArray rj = rjs.getJSONArray("rows");

                                                                                for (int i = 0; i < rj.length(); i++) {
                                                                                    Map<String, Object> map = new HashMap<String, Object>();
                                                                                    map.put("orderId", rj.getJSONObject(i).getString("id"));
                                                                                    if (!rj.getJSONObject(i).isNull("roomName"))
                                                                                        map.put("roomName", rj.getJSONObject(i).getString("roomName"));
                                                                                    if (rj.getJSONObject(i).isNull("nickName"))
                                                                                        map.put("nikeName", rj.getJSONObject(i).getString("phone"));
                                                                                    else
                                                                                        map.put("nikeName", rj.getJSONObject(i).getString("nickName"));
                                                                                    if (!rj.getJSONObject(i).isNull("price"))
                                                                                        map.put("money", rj.getJSONObject(i).getString("price") + "星豆");
                                                                                    if (!rj.getJSONObject(i).isNull("createTime"))
                                                                                        map.put("time", rj.getJSONObject(i).getString("createTime"));
                                                                                    String payway = rj.getJSONObject(i).getString("payWay");
                                                                                    if (payway.equals("alipay"))
                                                                                        payway = "支付宝";
                                                                                    else if (payway.equals("wechat") || payway.equals("wechatApp"))
                                                                                        payway = "微信";
                                                                                    else if (payway.equals("union"))
                                                                                        payway = "银联";
                                                                                    else if (payway.equals("1"))
                                                                                        payway = "余额";
                                                                                    else if (payway.equals("2"))
                                                                                        payway = "代理余额";
                                                                                    else
                                                                                        payway = "其他";
                                                                                    map.put("type", payway);
                                                                                    wwcList.add(map);
                                                                                }
                                                                                sa.notifyDataSetChanged();
                                                                            }
                                                                        } else {
                                                                            ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(String msg) {
                                                                wwcnum--;
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                    sa = new SimpleAdapter(MyOrderActivity.this,
                                            wwcList, R.layout.xxdd_order_list, new String[]{
                                            "orderId", "roomName",
                                            "nikeName", "money", "time", "type"},
                                            new int[]{R.id.orderId,
                                                    R.id.roomName, R.id.nikeName,
                                                    R.id.money, R.id.time, R.id.type});
                                    wwcLv.setAdapter(sa);
                                    // Reverses the no-data state that clearAll set before this
                                    // response arrived.
                                    wwcnodata.setVisibility(View.GONE);
                                    wwc.setVisibility(View.VISIBLE);
                                    wwcLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                        @Override
                                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                                       int position, long arg3) {
                                            creatDialog(position);
                                            return true;
                                        }
                                    });
                                }
                            } else {
                                ToastCommom.createToastConfig().ToastShow(context, rjs.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void onSegmentControlViewClick(View v, int index) {
        switch (index) {
            case 0:
                resetLinearLayout();
                wc.setVisibility(View.VISIBLE);
                // With no wc rows, both panels are hidden and only the wc no-data image shows; the
                // wwc no-data image is also hidden so that one placeholder appears at a time.
                if (wcList == null || wcList.size() == 0) {
                    wcnodata.setVisibility(View.VISIBLE);
                    wc.setVisibility(View.GONE);
                    wwcnodata.setVisibility(View.GONE);
                    wwc.setVisibility(View.GONE);
                }
                break;
            case 2:
                resetLinearLayout();
                wwc.setVisibility(View.VISIBLE);
                // Mirror of the index 0 case for the wwc list.
                if (wwcList == null || wwcList.size() == 0) {
                    wwcnodata.setVisibility(View.VISIBLE);
                    wwc.setVisibility(View.GONE);
                    wcnodata.setVisibility(View.GONE);
                    wc.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created in the status "0" callback of initListView and shared by the scroll listener and the
     * static handler, so it stays null until the first non-empty wc page arrives.
     */
    static LvAdapter.UnOrderAdapter orderAdapter;

    // 支付结果处理：成功后刷新订单列表
    @SuppressLint("HandlerLeak")
    public static Handler mHandler = new Handler() {
        // Handles payment results posted as messages. what 1 carries a result map, which PayResult
        // wraps. what 2 refreshes without inspecting any result. Both refreshes reach the activity
        // through the static context, so they depend on an instance being between onCreate and
        // onDestroy.
        @Override
        public void handleMessage(Message msg) {
            // Both refresh branches reset the page numbers and clear both lists before
            // initListView, the same steps onResume performs.
            switch (msg.what) {
                case 1: {
                    // msg.obj must be a Map, or the cast throws before the try below is reached.
                    PayResult payResult = new PayResult((Map) msg.obj);
                    String resultInfo = payResult.getResult();
                    // Only a result status equal to "9000" takes the refresh path; any other
                    // status shows the failure toast and leaves the lists as they are.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        // The out_trade_no lookup result is discarded. If resultInfo is not JSON
                        // or lacks those fields, the exception skips the refresh and the success
                        // toast, and only a stack trace is printed.
                        try {
                            ((JSONObject) new JSONObject(resultInfo).get("alipay_trade_app_pay_response"))
                                    .getString("out_trade_no");
                            ((MyOrderActivity) context).wcnum = 1;
                            ((MyOrderActivity) context).wwcnum = 1;
                            ((MyOrderActivity) context).wwcList.clear();
                            // wcList is static, so it is cleared directly rather than through the
                            // activity cast.
                            wcList.clear();
                            ((MyOrderActivity) context).initListView();
                            ToastCommom.createToastConfig().ToastShow(context,
                                    "订单完成，请到已完成订单中查看,若有疑议，请联系客服人员", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastCommom.createToastConfig().ToastShow(context,
                                "支付失败,若有疑议，请联系客服人员", 1);
                    }
                    break;
                }
                // Unconditional refresh path that shows the same completion toast as a successful
                // what 1 result.
                case 2: {
                    ((MyOrderActivity) context).wcnum = 1;
                    ((MyOrderActivity) context).wwcnum = 1;
                    ((MyOrderActivity) context).wwcList.clear();
                    wcList.clear();
                    ((MyOrderActivity) context).initListView();
                    ToastCommom.createToastConfig().ToastShow(context,
                            "订单完成，请到已完成订单中查看,若有疑议，请联系客服人员", 1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Refreshes the wc list view when a message with what 1 arrives, and switches to the no-data
     * image if wcList has become empty. Any other what value only reaches the default handling.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // orderAdapter must already exist, meaning a non-empty wc page has loaded; otherwise
            // notifyDataSetChanged throws a NullPointerException.
            if (msg.what == 1) {
                orderAdapter.notifyDataSetChanged();
                if (wcList == null || wcList.size() == 0) {
                    wc.setVisibility(View.GONE);
                    wcnodata.setVisibility(View.VISIBLE);
                }
            }
            // Passes the message on to the default Handler behaviour after the refresh.
            super.handleMessage(msg);
        }
    };

}
