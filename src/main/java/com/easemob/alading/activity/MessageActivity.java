/*
 * Lists the user's messages eight per page, with a footer the user taps to request the next page,
 * and deletes checked messages. getMessageList fetches the current page through
 * RoomData.findMessageInfo. It records totalPages, advances page to pageNo + 1 and passes the
 * parsed rows to the adapter. onClick walks the adapter's list, sends a server delete for each
 * checked message and removes it locally.
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.MessageAdapter;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.model.data.MessageInfoData;
import com.easemob.alading.view.ToastCommom;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private TextView mMessageDelet;
	private ListView mMessageLv;
	private MessageAdapter adapter;

	/**
	 * Next page to request. It starts at 1 and becomes pageNo + 1 after each response that reports
	 * pageNo.
	 */
	private int page = 1;
	/**
	 * -1 means no response has reported totalPages yet, so the first request is never blocked.
	 */
	private int totalPage = -1;
	private String globalId;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_centre);
        findViewById(R.id.leftLayout).setOnClickListener(this);
        mMessageDelet = (TextView) findViewById(R.id.message_delet);
        mMessageDelet.setOnClickListener(this);
        mMessageLv = (ListView) findViewById(R.id.message_lv);
    	initFooter();
        adapter = new MessageAdapter(this);
        mMessageLv.setAdapter(adapter);
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		globalId = preferences.getString("globalId", "");
        getMessageList();
    }

	private void getMessageList(){
		try{

			// Example: with totalPages 3, page reaches 4 after the third load, so the next tap
			// stops here with a toast and sends no request.
			if(page > totalPage && totalPage != -1){
				ToastCommom.createToastConfig().ToastShow(this, "没有更多数据了");

				return;
			}
    		String pagesize = "8";
            JSONObject jsonObj = RoomData.findMessageInfo(this, pagesize, ""+page,globalId);
			if (jsonObj.has("totalPages")) {
	    		totalPage = jsonObj.getInt("totalPages");
			}
			if (jsonObj.has("pageNo")) {
				page = jsonObj.getInt("pageNo") + 1;
			}
			if (jsonObj.has("rows")){
	    		List<MessageInfoData> list = JSON.parseArray(jsonObj.getString("rows"), MessageInfoData.class);
	    		if(adapter != null){
		    		adapter.setData(list);
			    	adapter.notifyDataSetChanged();
	    		}
			}
			// A non-zero code shows the same no-more-data toast, even if rows were also present
			// and shown.
			if (jsonObj.has("code")) {
				if(jsonObj.getInt("code") != 0){
					ToastCommom.createToastConfig().ToastShow(this, "没有更多数据了");
				}
			}
		}catch(Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Called in onCreate before setAdapter, which is the order older Android versions require for
	 * addFooterView.
	 */
	public void initFooter(){
		TextView loadmore = new TextView(this);
		// 10 dp converted to pixels and used for all four paddings.
		int padding = ScreenUtils.dip2px(PublicApplication.getInstance(),10);
		loadmore.setPadding(padding, padding, padding, padding);
		loadmore.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		loadmore.setGravity(Gravity.CENTER_HORIZONTAL);
		loadmore.setBackground(getResources().getDrawable(R.drawable.selector_white_gray_bg));
		loadmore.setText("点击加载更多...");
		loadmore.setTextColor(getResources().getColor(R.color.black));
		//加载更多
		loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMessageList();
			}
		});
		mMessageLv.addFooterView(loadmore);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftLayout){
			finish();
		}else if(v.getId() == R.id.message_delet){
			if(adapter != null){
				List<MessageInfoData> list = adapter.getData();
				boolean isSelect = false;
				if(list != null){
					// Using the Iterator lets remove drop checked items during the walk without a
					// ConcurrentModificationException.
					Iterator<MessageInfoData> iterator = list.iterator();
					while(iterator.hasNext()){
					    MessageInfoData data = iterator.next();
					    if(data.isCheck){
					    	isSelect = true;
					    	// One server delete per checked message by id, with null as the second
					    	// argument. The item is removed from the list right after, regardless
					    	// of the result.
					    	RoomData.deletMessageInfo(""+data.id, null);
                            iterator.remove();
					    }
					}
					// The list is refreshed only if something was removed. If nothing was checked,
					// a toast asks the user to select messages.
					if(isSelect){
						adapter.notifyDataSetChanged();
					}else{
						ToastCommom.createToastConfig().ToastShow(this, "请选择消息！");
					}
				}
			}
		}
	}
}
