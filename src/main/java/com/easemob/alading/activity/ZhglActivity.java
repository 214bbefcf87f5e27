/*
 * Shows the accounts saved in the local user table as a list, marks the one whose phone or
 * nickname matches the stored user name, and lets the user switch to another saved account by
 * tapping it or delete it by long-pressing it. A tap sends a password login request with the saved
 * credentials and the device location. On a success code, the response's chat server, organisation
 * data and user fields are stored, the public room is rejoined under the new id, and MainActivity2
 * starts in a cleared task. The userName field is shared by the adapter's check mark and both
 * click handlers, which refuse to act on the current account.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.JoinPublicRoomChat;
import com.easemob.alading.R;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.maplocationcacl.LocationTools;
import com.easemob.alading.model.data.OrganizationData;
import com.easemob.alading.model.data.UserInfoData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.xxdd;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZhglActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private Context context = this;
	public ListView lv;
	private MyzhglAdapter myzhglAdapter;
	/**
	 * Rows read from the user table in onCreate. This stays null when the table is empty or the
	 * read throws, and the adapter treats null as an empty list.
	 */
	private List<UserInfoData> mUserDatas;
	private DBHelper instance;
	private Cursor query;
	private SharedPreferences sharedPreferences;
	/**
	 * Name of the account currently logged in. It is compared against each row's phone and
	 * nickname to place the check mark and to block switching to or deleting that row.
	 */
	private String userName;
	private ViewGroup mAddUser;
	private ViewGroup loginOut;
	/**
	 * The file_server value from the last login response, held here so loginChat can write it into
	 * preferences.
	 */
	private String fileServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_zhgl_layout);
		lv = (ListView) findViewById(R.id.lv);
		instance = DBHelper.getInstance(this);
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		userName = sharedPreferences.getString("nickName", "");

		if (userName == null || userName.equals("")) {
			userName = sharedPreferences.getString("nickName", "");
		}
		// Falls back to the stored phone when no nickname is saved. An empty result means no row
		// gets the check mark and every row tap is ignored.
		if (userName == null || userName.equals("")) {
			userName = sharedPreferences.getString("phone", "");
		}
		try {
			query = instance.query(DBHelper.USER_NAME_TABLE,
					xxdd.mUserTable, null, null, null);
			// moveToFirst returns false on an empty result, so mUserDatas is only created when at
			// least one row exists.
			if (query != null && query.moveToFirst()) {
				mUserDatas = new ArrayList<UserInfoData>();
				do {
					UserInfoData u = new UserInfoData();
					u.fromCursor(query);
					mUserDatas.add(u);
				} while (query.moveToNext());
			}
		} catch (Exception e) {
			// a failed read leaves the account list empty
		} finally {
			// The cursor is closed whether or not reading failed, because every row has already
			// been copied into a UserInfoData object.
			if (query != null)
				query.close();
		}
		myzhglAdapter = new MyzhglAdapter(ZhglActivity.this, mUserDatas);
		lv.setAdapter(myzhglAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		loginOut = (ViewGroup) findViewById(R.id.aqzx);
		mAddUser = (ViewGroup) findViewById(R.id.set_add_user);
		loginOut.setOnClickListener(this);
		mAddUser.setOnClickListener(this);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Renders each saved account with a default image, its nickname (or its phone when the
	 * nickname is empty) and a check mark on the row matching userName. The list can be swapped
	 * with setList and then redrawn with notifyDataSetChanged.
	 */
	class MyzhglAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView userImage;
			TextView userName;
			ImageView select;
		}

		List<UserInfoData> list;

		public List<UserInfoData> getList() {
			return list;
		}

		public void setList(List<UserInfoData> list) {
			this.list = list;
		}

		private LayoutInflater inflater;

		public MyzhglAdapter(Activity context, List<UserInfoData> list) {
			this.list = list;
			inflater = context.getLayoutInflater();
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public UserInfoData getItem(int position) {
			return list == null ? null : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// Row views are inflated once and then recycled, and the ViewHolder kept in the tag
			// avoids repeated findViewById calls.
			if (view == null) {
				view = this.inflater.inflate(R.layout.xxdd_zh_list_item, null);
				ViewHolder h = new ViewHolder();
				h.userImage = (ImageView) view.findViewById(R.id.img);
				h.userName = (TextView) view.findViewById(R.id.name);
				h.select = (ImageView) view.findViewById(R.id.xz);
				view.setTag(h);
			}

			ViewHolder h = (ViewHolder) view.getTag();
			UserInfoData item = getItem(position);

			if (item != null) {
				h.userImage.setImageResource(R.drawable.default1);
				h.userName.setText(TextUtils.isEmpty(item.getNickName()) ? item
						.getPhone() : item.getNickName());
				Log.i("ZhglActivity", userName + "=adapter");
				if (!TextUtils.isEmpty(userName)
						&& (userName.equals(item.getPhone()) || userName
								.equals(item.getNickName()))) {
					h.select.setBackgroundResource(R.drawable.xz);
				} else {
					// Clearing the background is needed because a recycled row may still show the
					// mark from an earlier item.
					h.select.setBackgroundResource(0);
				}
			}
			return view;
		}
	}

	/**
	 * Receives results of the login request. A what of 1 means success, so userName is reloaded
	 * from the "username" preference written by loginChat and the list is redrawn to move the
	 * check mark. Any other message shows its obj text as a toast.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ToastCommom.createToastConfig().ToastShow(
						getApplicationContext(), "登陆成功");

				sharedPreferences = getSharedPreferences("userinfo",
						MODE_PRIVATE);
				userName = sharedPreferences.getString("username", "");
				try {
					myzhglAdapter.setList(mUserDatas);
					myzhglAdapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.getMessage();
				}
			} else {
				ToastCommom.createToastConfig().ToastShow(
						getApplicationContext(), msg.obj.toString());
			}
		};
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		MyzhglAdapter myAdapter = (MyzhglAdapter) parent.getAdapter();
		UserInfoData item = myAdapter.getItem(position);
		// Only a row that differs from the current account opens the delete confirmation. For the
		// current account, or when userName is empty, a toast is shown and false reports the long
		// press as unhandled.
		if (item != null && !TextUtils.isEmpty(userName)
				&& !userName.equals(item.getPhone())
				&& !userName.equals(item.getNickName())) {
			creatDialog(myAdapter, item);
		} else {

			Toast.makeText(context, "当前正在登陆的账号无法删除！！", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		return true;
	}

	private void creatDialog(final MyzhglAdapter adapter,
			final UserInfoData item) {
		// The dialog is shown before its window content is replaced with the custom layout, so the
		// title and both buttons are looked up on that window.
		final AlertDialog dlg = new android.app.AlertDialog.Builder(context)
				.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.xxdd_shrew_dialog);
		TextView dialog = (TextView) window.findViewById(R.id.title);
		dialog.setText("确认删除该账号？");
		window.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DeletItem(adapter, item);
						dlg.dismiss();
					}
				});
		window.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dlg.cancel();
					}
				});
	}

	/**
	 * Removes the row from the in-memory list and redraws, then deletes the matching table row by
	 * its global id. The table delete runs even when the item was not found in the list.
	 */
	private void DeletItem(MyzhglAdapter myAdapter, UserInfoData item) {
		if (mUserDatas.remove(item)) {
			myAdapter.setList(mUserDatas);
			myAdapter.notifyDataSetChanged();
		}
		instance.delete(DBHelper.USER_NAME_TABLE, "(records_user_globalid=?)",
				new String[] { item.getGlobalId() });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyzhglAdapter myAdapter = (MyzhglAdapter) parent.getAdapter();
		UserInfoData item = myAdapter.getItem(position);
		if (item != null && !TextUtils.isEmpty(userName)
				&& !userName.equals(item.getPhone())
				&& !userName.equals(item.getNickName())) {
			changLogin(item);
		}
	}

	/**
	 * Builds a password login request from a pooled parcelable object. It fills in the user name
	 * (nickname, else phone), the saved password, source "a", and the location as
	 * "longitude,latitude", or an empty string when there is no fix or the lookup throws.
	 */
	public void changLogin(UserInfoData item) {
		final ParcelablePoolObject parcelablePoolObject = Model
				.peekInstance().getPoolObject();
		Bundle data = parcelablePoolObject.getData();
		final Message msg = Message.obtain(null,
				EventType.REQUEST_TYPE_USER_LOGIN_FOR_PASS, parcelablePoolObject);
		data.putString("userName",
				!TextUtils.isEmpty(item.getNickName()) ? item.getNickName()
						: item.getPhone());
		data.putString("userPwd", item.getUserPwd());
		data.putString("source", "a");
		try {
			LocationTools instance = LocationTools.getLocationTools();
			Location l = instance.getLocation();
			if (l != null) {
				// For longitude 116.4 and latitude 39.9, the site value is "116.4,39.9".
				String site = l.getLongitude() + "," + l.getLatitude();
				data.putString("site", site);
			} else {
				data.putString("site", "");
			}
		} catch (Exception ex) {
			data.putString("site", "");
			ex.printStackTrace();
		}

		HttpUtil2.getInstance().httpRequest(msg,
				new CallBack<JsonElement>() {

					@Override
					public void onError(String ex) {
					}

					@Override
					public void onCallBack(JsonElement response) {
						String ser = response.toString();
						try {
							if (ser == null) {
								msg.obj = "登录异常，请稍候再试..";
								messageHandler.sendMessage(msg);
							} else {
								JSONObject jsonObject = new JSONObject(ser);
								if (jsonObject.has("file_server")) {
									fileServer = jsonObject
											.getString("file_server");
								}
								int code = Integer.parseInt(jsonObject.get(
										"code").toString());
								// A non-zero code sends the server's msg text to the handler,
								// which shows it as a toast.
								if (code != 0) {
									msg.obj = jsonObject.get(
											"msg")
											.toString();
									messageHandler.sendMessage(msg);
								} else {
									ChatRoom.SOCKET_IP = jsonObject
											.get("chat_server")
											.toString().split(":")[0];
									ChatRoom.SOCKET_PORT = Integer
											.parseInt(jsonObject
													.get("chat_server")
													.toString().split(":")[1]);
									if (jsonObject.has("orgInfo")) {
										setOrgInfo(jsonObject
												.getString("orgInfo"));
									}
									JSONObject body = new JSONObject(jsonObject
											.get("body")
											.toString());
									UserInfoData ui = JSON.parseObject(
											body.toString(),
											UserInfoData.class);
									// loginChat runs before the success message so the handler
									// finds the new username in preferences. The public room is
									// then rejoined with the new global id, and the main screen is
									// started in a fresh task with the name, password, ticket and
									// global id.
									if (ui != null) {
										loginChat(ui);
										changeJoinRoom(body.get("globalId")
												.toString());

										messageHandler.sendMessage(Message
												.obtain(null, 1));
										Intent intent = new Intent();
										intent.setClass(
												ZhglActivity.this.context,
												MainActivity2.class)
												.addFlags(
														Intent.FLAG_ACTIVITY_NEW_TASK
																| Intent.FLAG_ACTIVITY_CLEAR_TASK);

										intent.putExtra(
												"name",
												!TextUtils
														.isEmpty(ui.nickName) ? ui.nickName
														: ui.phone);
										intent.putExtra("password", ui.userPwd);
										intent.putExtra("ticketId", ui.ticketId);
										intent.putExtra("globalId", body.get(
												"globalId").toString());
										startActivity(intent);
									}
								}
							}
						} catch (Exception ex) {
							// Any parsing failure or missing key in the response reports a generic
							// system error toast.
							msg.obj = "系统异常Z";
							messageHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Parses the orgInfo JSON and stores the result on the shared Controller instance.
	 */
	private void setOrgInfo(String org) {
		OrganizationData orgData = JSON.parseObject(org,
				OrganizationData.class);
		Controller.peekInstance().setOrgData(orgData);
	}

	/**
	 * Leaves the current public chat room and joins it again under the newly logged-in global id.
	 */
	protected void changeJoinRoom(String globalid) {
		Log.e("JoinPublicRoomChat", "qiehuan");
		JoinPublicRoomChat.getJoinPublicRoomChat().Destory();
		JoinPublicRoomChat.getJoinPublicRoomChat().joinPublicRoom(globalid);
	}

	/**
	 * Writes the logged-in user's profile into the userinfo preferences. nickName is overwritten
	 * with the display name (nickname, else phone), while phone and agencyMoney are only written
	 * when non-empty, so earlier values survive.
	 */
	private void loginChat(UserInfoData ui) {
		String username = !TextUtils.isEmpty(ui.nickName) ? ui.nickName
				: ui.phone;
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("username", username);
			editor.putString("password", ui.userPwd);
			editor.putString("globalId", ui.globalId);
			// Any level other than 0 is stored as "1", so this preference only ever holds "0" or
			// "1".
			if (ui.level == 0) {
				editor.putString("level", ui.level + "");
			} else
				editor.putString("level", "1");
			if (!TextUtils.isEmpty(ui.phone)) {
				editor.putString("phone", ui.phone);
			}
			editor.putString("nickName", username);
			editor.putString("roleName", ui.roleName);
			editor.putString("roleId", ui.roleId);
			editor.putString("money", ui.money + "");
			editor.putString("file_server", fileServer);

			editor.putString("city", ui.city);
			editor.putString("className", ui.className);
			editor.putString("schoolName", ui.schoolName);
			editor.putString("grade", ui.grade);

			if (!TextUtils.isEmpty(ui.agencyMoney)) {
				editor.putString("agencyMoney", ui.agencyMoney);
			}
			editor.putString("ticketId", ui.ticketId);
			editor.putString("imagePath", ui.imagePath);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The add-account row and the log-out row both open the login screen in the same way.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.set_add_user) {
			startLoginActivity();
		} else if (view.getId() == R.id.aqzx) {
			startLoginActivity();
		}

	}

	/**
	 * Opens LoginActivity in a cleared task with IsAutoLogin set to 7, so this screen and the rest
	 * of the back stack are dropped.
	 */
	private void startLoginActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("IsAutoLogin", 7);

		intent.putExtras(bundle);
		intent.setClass(ZhglActivity.this.context, LoginActivity.class)
				.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
