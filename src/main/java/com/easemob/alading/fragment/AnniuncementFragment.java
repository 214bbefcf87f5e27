/*
 * Shows the site-wide bulletin list for an AnnouncementActivity host and opens a bulletin's
 * details when its row is tapped. onAttach casts the host and sets its title. onCreateView
 * requests the bulletins through BulletinData, checks the response's code field, and parses its
 * body array with fastjson into AnnouncementData items for an AnnouncementAdappter. A tapped row's
 * item goes to the host's startInfo.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.adapter.AnnouncementAdappter;
import com.easemob.alading.data.BulletinData;
import com.easemob.alading.model.data.AnnouncementData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.util.List;

import org.json.JSONObject;

public class AnniuncementFragment extends BaseOprationFragmentV4 implements AdapterView.OnItemClickListener {
	private AnnouncementActivity mActivity;
	private List<AnnouncementData> list;
	private ListView annLv;
	private AnnouncementAdappter adappter;
	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException for any other host activity.
		mActivity = (AnnouncementActivity) activity;
		mActivity.setTitle("全站公告");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.anniuncement_fragment_layout, null);
		annLv = (ListView) mainView.findViewById(R.id.ann_lv);
		annLv.setOnItemClickListener(this);
		BulletinData.getBulletinInfoPage(new CallBack<JsonElement>() {
			@Override
			public void onError(String error) {
			}
			@Override
			public void onCallBack(JsonElement result) {
				if (!isAdded()) {
					return ;
				}
				if (result != null) {
          JSONObject object = null;
					try {
						object = new JSONObject(result.toString());
            // A missing code counts as success; any nonzero code shows the server's msg as a toast
            // and stops. For example {"code":0,"body":"[...]"} goes on to parsing, while
            // {"code":3,"msg":"..."} only shows the toast.
            if(!object.isNull("code") && object.getInt("code") !=0){
              ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), object.getString("msg"));
              return ;

            }
          } catch (Exception e1) {
						// A response that is not a JSON object is only logged, and the list stays
						// empty.
						e1.printStackTrace();
            return;
					}
					try {
						if(object != null && object.has("body")){
							// A new adapter is built for each response; without a body nothing is
							// set, and a parse error is swallowed, leaving the list empty.
							list = JSON.parseArray(object.getString("body"), AnnouncementData.class);
							adappter = new AnnouncementAdappter(mActivity, list);
							annLv.setAdapter(adappter);
						}
					} catch (Exception e) {
              			
					}
				}
			}
		});
		return mainView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returning true consumes every touch handed to this listener.
		return true;
	}
	@Override
	public boolean onBackPressed() 
	{
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the list's current adapter, which exists only after a successful
		// load.
		AnnouncementData item = ((AnnouncementAdappter)parent.getAdapter()).getItem(position);
		mActivity.startInfo(item);
		
	}
}
