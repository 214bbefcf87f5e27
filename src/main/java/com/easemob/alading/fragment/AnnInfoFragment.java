/*
 * Shows one class announcement's title and text, plus a horizontal strip of the users who have
 * read it. On attach it reads the user's global id from the "userinfo" preferences and sends a
 * request marking that user as a reader. When its view is built it fills the text fields and asks
 * for the reader list, which the inner adapter shows as avatar and nickname cells. setInfoData
 * must be called before attachment, because both requests and onCreateView read mInfoData; leaving
 * the view tells an AnnouncementListActivity host to restore its title.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.AnnouncementListActivity;
import com.easemob.alading.model.data.AnnoucenentUserData;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.view.HorizontalListView;
import com.google.gson.JsonElement;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class AnnInfoFragment extends BaseOprationFragmentV4{
	private Activity mActivity;
	private CompositeDisposable mCompositeDisposable;
	private TextView mTitle,mContent;
	/**
	 * Announcement being shown; set through setInfoData before attachment and read in onAttach,
	 * onCreateView and both requests.
	 */
	private ClassAnnouncementData mInfoData;
	private HorizontalListView mHListView;
	private HorizontalListViewAdapter mHorAdapter;
	/**
	 * Current user's global id from the "userinfo" preferences, or the empty string when none is
	 * stored.
	 */
	private String mGlobalId;
	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mActivity = activity;
		mCompositeDisposable = new CompositeDisposable();
		SharedPreferences sp = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String user = sp.getString("globalId", "");
		mGlobalId = user;
		// Runs on every attach, so a fragment that is attached again reports the read again.
		requestAddReadUser();
	}
	// Reports that the current user has read this announcement
	private void requestAddReadUser()
	{
		// Request parameters travel in the pool object's Bundle; the numeric id is turned into a
		// string by concatenation.
		ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
		Bundle data = parCelShe.getData();
		data.putString("id", "" + mInfoData.id);
		data.putString("globalId", mGlobalId);
		Message createMessage = Message.obtain(null, EventType.REQUEST_TYPE_ROOM_ANN_ADD_READ_USER, parCelShe);
		// Both callbacks are empty: the response is not inspected and a failure goes unnoticed.
		HttpUtil2.getInstance().httpRequest(createMessage, new CallBack<JsonElement>() {
			
			@Override
			public void onError(String errorInfo) {
				
			}
			
			@Override
			public void onCallBack(JsonElement result) {
				
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.ann_list_info_layout, null);
		mTitle = (TextView) mainView.findViewById(R.id.ann_info_title);
		mContent = (TextView) mainView.findViewById(R.id.ann_info_content);
		mTitle.setText(mInfoData.title);
		mContent.setText(mInfoData.announcementInfo);
		mHListView = (HorizontalListView)mainView.findViewById(R.id.ann_info_watch_user);
		// The adapter starts empty, so getCount is 0 until requestReadUser answers.
		mHorAdapter = new HorizontalListViewAdapter(mActivity);
		mHListView.setAdapter(mHorAdapter);
		// Sent after the adapter is attached so the callback has a strip to fill.
		requestReadUser();
		return mainView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCompositeDisposable.clear();
		// Only an AnnouncementListActivity host is told to switch its title back with
		// titleChange(false); other hosts are left alone.
		if (mActivity instanceof AnnouncementListActivity) {
			((AnnouncementListActivity) mActivity).titleChange(false);
		}
	}
	public void setInfoData(ClassAnnouncementData data)
	{
		mInfoData = data;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return false;
	}
	@Override
	public boolean onBackPressed() 
	{
		return false;
	}
	// Loads the users who have read this announcement
	private void requestReadUser()
	{
		ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
		Bundle data = parCelShe.getData();
		data.putString("id", "" + mInfoData.id);
		Message createMessage = Message.obtain(null, EventType.REQUEST_TYPE_ROOM_ANN_READ_USER, parCelShe);
		HttpUtil2.getInstance().httpRequest(createMessage, new CallBack<ArrayList<AnnoucenentUserData>>() {

			@Override
			public void onCallBack(ArrayList<AnnoucenentUserData> result) 
			{
				// A null result keeps whatever the strip already shows.
				if (result != null && mHorAdapter != null) {
					mHorAdapter.setDataList(result);
					mHorAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(String errorInfo) 
			{
				
			}
		});
	}
	public class HorizontalListViewAdapter extends BaseAdapter{
		private List<AnnoucenentUserData> dataList;
		private LayoutInflater mInflater;
		private Context mContext;
		
		public HorizontalListViewAdapter(Context context){
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Keeps the caller's list reference rather than a copy; the strip shows it after
		 * notifyDataSetChanged.
		 */
		public void setDataList(List<AnnoucenentUserData> data) {
			dataList = data;
		}
		@Override
		public int getCount()
		{
			return (dataList == null ? 0 : dataList.size());
		}
		
		@Override
		public AnnoucenentUserData getItem(int position)
		{
			return (dataList != null) ? dataList.get(position) : null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder;
			// New cells store a ViewHolder in their tag, so findViewById runs only when a cell is
			// first inflated and recycled cells reuse the holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.horizontal_listview_item, null);
				holder.mImage = (ImageView)convertView.findViewById(R.id.horizontal_im);
				holder.mTitle = (TextView)convertView.findViewById(R.id.horizontal_tv);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			AnnoucenentUserData data = getItem(position);
			if (data != null) 
			{
				holder.mTitle.setText(data.nickName);
				// The avatar URL is the uds_ip string resource, then "/upload/", then the stored
				// image path; for example imagePath "a/b.png" gives "<uds_ip>/upload/a/b.png".
				// R.drawable.default1 is passed as the fallback image.
				String path = mContext.getString(R.string.uds_ip) + "/upload/" + data.imagePath;
	            GlideHelper.peekInstance().getFileBitmap(mContext, path, holder.mImage, R.drawable.default1, false);
			}
			return convertView;
		}
		private class ViewHolder{
			private ImageView mImage;
			private TextView mTitle;
		}
	}
}
