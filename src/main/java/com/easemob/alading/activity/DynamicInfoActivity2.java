/*
 * Shows one classroom forum topic with its replies, loaded a page at a time. onCreate reads the
 * intent extras, adds a header view for the topic and a "load more" footer to the list, and then
 * initData requests the page held in pages. In each response, roomForum fills the header through
 * initTitle, and roomReplys gives totalPages and the rows for the adapter. The footer asks for the
 * next page, and a successful reply starts again from page 1. imgGetter gathers the body's image
 * URLs into mImageList, and tapping the body shows them in an image fragment that the back key
 * closes first.
 */
package com.easemob.alading.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.adapter.DynamicAdapter;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.data.ForumData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.fragment.ImageShowDialogFragment;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.model.data.ReplyMessageData;
import com.easemob.alading.model.data.ReplyResultMessageData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.utils.IMEUtil;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教室主题帖详情
 */
public class DynamicInfoActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Next page to request: starts at 1, goes up by one after each response that parses, and is
	 * set back to 1 after a successful reply.
	 */
	private int pages = 1;
	/**
	 * Stays 0 until a response supplies totalPages, and while it is 0 initData always sends a
	 * request.
	 */
	private int totalPages = 0;
	private TextView dyDelet;
	private TextView dyReply;
	private TextView nickName;
	private TextView dyTitle;
	private TextView dyTime;
	private TextView dyContext;
	private LinearLayout mFooterParent;
	private ImageView dyImage;
	private String topicId;
	private String globalId;
	private String roomId;
	/**
	 * Permission code from the intent: "0" shows the delete button, and "0" or "2" may delete the
	 * topic.
	 */
	private String right;
	private DynamicAdapter adapter;
	private ReplyMessageData replyMessageData;
	private List<ReplyResultMessageData> parseArray;
	private LinearLayout layout;
	private ListView dy_lv;
	private int[] imageSize;
	ImageShowDialogFragment mImageShowDialogFragment;
	/**
	 * Image URLs found while the body HTML is rendered; initTitle clears it before each render so
	 * a header that is drawn again does not repeat entries.
	 */
	private List<String> mImageList = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(Controller.peekInstance().isHoneycombTablet(this)){
			setContentView(R.layout.xxdd_room_forum_layout1);
		}else{
			setContentView(R.layout.xxdd_room_forum_layout1_phone);
		}

		// getExtras() returns null when the intent has no extras, so launching without them fails
		// here.
		right = getIntent().getExtras().getString("right");
		topicId = getIntent().getExtras().getString("id");
		roomId = getIntent().getExtras().getString("roomId");
		globalId = getIntent().getExtras().getString("globalId");
		dy_lv = (ListView) findViewById(R.id.dy_lv);
		adapter = new DynamicAdapter(this);
		adapter.setIsdelet(right, globalId);
		// Header and footer are added before setAdapter, and initHeard must also run before the
		// dyDelet and dyReply calls below, which would otherwise hit null fields.
		initFooter();
		initHeard();
		dy_lv.setAdapter(adapter);

		// Only right "0" shows the button, although the click handler also accepts "2".
		if("0".equals(right)){
			dyDelet.setVisibility(View.VISIBLE);
		}else{
			dyDelet.setVisibility(View.GONE);
		}
		dyDelet.setOnClickListener(this);
		dyReply.setOnClickListener(this);
		dyReply.setVisibility(View.VISIBLE);

		layout = (LinearLayout) findViewById(R.id.sendLayot);
		imageSize = new int[] { getResources().getDimensionPixelSize(R.dimen.title_user_image_wh), getResources().getDimensionPixelSize(R.dimen.title_user_image_wh)};
		mImageShowDialogFragment = new ImageShowDialogFragment();
		initData();
		// On first creation initData has only queued a request, so replyMessageData is still null
		// and this call does nothing; the header is filled later from the callback.
		initTitle();
	}

	private void initHeard() {
		View heard = LayoutInflater.from(this).inflate(R.layout.dynamicinfo_heard_layout, null);
		dyImage = (ImageView) heard.findViewById(R.id.dy_image_user);
		nickName = (TextView) heard.findViewById(R.id.dy_user_nick_name);
		dyTitle = (TextView) heard.findViewById(R.id.dy_title);
		dyTime = (TextView) heard.findViewById(R.id.dy_time);
		dyReply = (TextView) heard.findViewById(R.id.dy_reply);
		dyDelet = (TextView) heard.findViewById(R.id.dy_delet);
		dyContext = (TextView) heard.findViewById(R.id.dy_context);
		dyContext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer opens only when the rendered body held at least one image.
				if (mImageShowDialogFragment != null && mImageList.size() > 0){
					mImageShowDialogFragment.setImageData(mImageList);
					replace(mImageShowDialogFragment, R.id.dynamic_fl);
				}

			}
		});
		dy_lv.addHeaderView(heard);
	}

	private void replace(ImageShowDialogFragment fg, int reId) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// commitAllowingStateLoss lets the swap run even after the activity state has been saved,
		// at the cost of losing it if the activity is restored.
		transaction.replace(reId, fg).commitAllowingStateLoss();
	}

	/**
	 * Does nothing while replyMessageData is null. The avatar URL is the application's
	 * downLoadHead prefix followed by userImg.
	 */
	private void initTitle() {
		if (replyMessageData != null) {
			GlideHelper.peekInstance().getUrlBitmap2(this, PublicApplication
					.getApplicationInstens().downLoadHead
					+ replyMessageData.userImg, imageSize,
			                                         dyImage, R.drawable.default1, true);

			nickName.setText(replyMessageData.nickName);
			dyTime.setText("发布时间：" + replyMessageData.validTime());


			// Must come before Html.fromHtml, because imgGetter appends one URL for each <img>
			// while the HTML is parsed.
			mImageList.clear();
			dyContext.setText(Html.fromHtml(replyMessageData.replyMessage, imgGetter, null));
			dyContext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			dyContext.setLineSpacing(0, 1.0f);
			dyTitle.setText(replyMessageData.title);
		}
	}

	// 创建底部加载更多View
	@SuppressWarnings("deprecation")
	public void initFooter() {
		mFooterParent = new LinearLayout(this);
		TextView footer = new TextView(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		footer.setLayoutParams(layoutParams);
		footer.setGravity(Gravity.CENTER_HORIZONTAL);
		footer.setBackground(getResources().getDrawable(R.drawable.selector_white_gray_bg));
		footer.setPadding(ScreenUtils.dip2px(this,10), ScreenUtils.dip2px(this,10), ScreenUtils.dip2px(this,10), ScreenUtils.dip2px(this,10));
		footer.setText("点击加载更多...");
		footer.setTextColor(getResources().getColor(R.color.black));
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		mFooterParent.addView(footer);
		dy_lv.addFooterView(mFooterParent);
	}

	private void initData(){
		// Sends a request while the page is within the known total, or while no total is known
		// yet. Example: with totalPages 3, once pages 1 to 3 have loaded pages is 4, so the next
		// tap only shows the toast.
		if (pages <= totalPages || totalPages == 0) {
			RoomData.getDynamicInfo(globalId, roomId, topicId, "8", "" + pages, new CallBack<JsonElement>() {
				@Override
				public void onCallBack(JsonElement jsonElement) {
					if(jsonElement != null){
						try {
							//有数据
							JSONObject jsonObject = new JSONObject(jsonElement.toString());
							if(jsonObject != null){
								// Goes up for any parsable response, even one without rows, so a
								// page that loads but is empty still moves the counter on.
								pages++;
								if(jsonObject.has("roomForum")){
									// The topic comes back with every page, so the header is
									// parsed and rendered again each time.
									replyMessageData = JSON.parseObject(jsonObject.getString("roomForum"), ReplyMessageData.class);
									initTitle();
								}
								if(jsonObject.has("roomReplys")){
									String rows = jsonObject.getString("roomReplys");
									JSONObject object = new JSONObject(rows);
									if(object.has("totalPages")){
										totalPages = object.getInt("totalPages");
									}
									if(object.has("rows")){
										parseArray = JSON.parseArray(object.getString("rows"), ReplyResultMessageData.class);
										// An empty rows array leaves the adapter untouched and
										// shows a toast.
										if(parseArray.size() > 0){
											if(adapter != null){
												adapter.setData(parseArray);
												adapter.notifyDataSetChanged();
											}
										}else{
											ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), "暂无更多数据！！！");
										}
									}else{
										ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), "无更多数据！！！");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(String message) {
				}
			});
		}else{
			ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), "无更多数据！！！");
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Result code 3 goes back to the calling activity, both here and after the topic is
		// deleted.
		setResult(3);
		finish();
	}

	@Override
	public void onBackPressed() {
		// While the image fragment is attached, the back key only removes it.
		if (mImageShowDialogFragment.isAdded()) {
			removeFragment();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		try {
			// The reply button only reveals the input layout; send performs the request.
			if (v.getId() == R.id.dy_reply) {
				layout.setVisibility(View.VISIBLE);
			}else if (v.getId() == R.id.dy_delet) {
				//删除主题
				if ("0".equals(right) || "2".equals(right)) {
					ForumData.DeletTitleDynamicInfo(topicId, new CallBack<JsonElement>() {
						@Override
						public void onCallBack(JsonElement jsonElement) {
							if (jsonElement != null){
								try {
									JSONObject jsonObject = new JSONObject(jsonElement.toString());
									// Deletion counts as successful only when the response carries
									// code "0". The activity then closes through back.
									if(jsonObject != null && jsonObject.has("code") && "0".equals(jsonObject.getString("code"))){
										back(v);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(String message) {

						}
					});

				}else{
					ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), "您暂无权限如此操作");
				}
			}
		} catch (Exception e) {
			// Any exception in the handler is swallowed with no feedback.
			e.getMessage();
		}

	}
	/**
	 * 对图文信息中的图片进行加载 并显示
	 */

	public Html.ImageGetter imgGetter = new Html.ImageGetter() {
		// Returns an empty LevelListDrawable at once, and Glide fills it later. The URL is the
		// share_url string, a slash and the img source.
		public Drawable getDrawable(String source) {
			final LevelListDrawable d = new LevelListDrawable();
			String imageUrl = getResources().getString(R.string.share_url) + "/" + source;
			mImageList.add(imageUrl);
			Glide.with(DynamicInfoActivity2.this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if (resource != null) {
						Drawable drawable = new BitmapDrawable(resource);
						d.addLevel(1, 1, drawable);
						// Setting the bounds and level and then setting the same text again makes
						// the TextView lay out the span again at the loaded bitmap's size.
						d.setBounds(0, 0, resource.getWidth(), resource.getHeight());
						d.setLevel(1);
						CharSequence t = dyContext.getText();
						dyContext.setText(t);
						dyContext.refreshDrawableState();
					}

				}
			});
			return d;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageList.clear();
	}

	/**
	 * 回复
	 * @param v
	 */
	public void send(View v) {
		String message = ((TextView) findViewById(R.id.message)).getText().toString();
		if(message == null || message.equals("")){
			ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), "请输入内容。");
			return;
		}
		if(message == null || message.equals("")){
			return;
		}
		ForumData.addReply(globalId, topicId, message, new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement jsonElement) {
				if (jsonElement != null){
					try {
						JSONObject jsonObject = new JSONObject(jsonElement.toString());
						// A non-zero code shows the server's msg. A missing or zero code counts as
						// success.
						if(!jsonObject.isNull("code") && jsonObject.getInt("code") != 0){
							ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), jsonObject.getString("msg"));
						}else {
							((TextView) findViewById(R.id.message)).setText("");
							layout.setVisibility(View.GONE);
							if(jsonObject != null){
								// The adapter is cleared and the list reloads from page 1 so that
								// it starts over with the new reply included; because pages is 1
								// the guard in initData passes.
								pages = 1;
								if(adapter != null){
									adapter.clearData();
									adapter.notifyDataSetChanged();
								}
								initData();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onError(String message) {

			}
		});
		// The keyboard is hidden straight away, before the reply's response arrives.
		IMEUtil.hideIme(this);
	}

	/**
	 * Allowed for right "0" or when the reply's globalId matches the current user. The delete call
	 * returns its JSON directly, and the row is removed from the adapter only on code "0".
	 */
	public void deleteThis(final ReplyResultMessageData currentData){
		try {
		if("0".equals(right) || globalId.equals(currentData.globalId)){
			//删除回复
			JSONObject dynamicObject = ForumData.DeletDynamicInfo(this, "" + currentData.id);
			if(dynamicObject != null && dynamicObject.has("code") && "0".equals(dynamicObject.getString("code"))){
				adapter.deletData(currentData);
			}
		}else{
		ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), "您暂无权限如此操作");
		}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void removeFragment() {
		// Removes whatever fragment currently sits in the dynamic_fl container, if any.
		Fragment childFragment = getSupportFragmentManager().findFragmentById(R.id.dynamic_fl);
		if (childFragment != null){
			getSupportFragmentManager()
					.beginTransaction()
					.remove(childFragment)
					.commitAllowingStateLoss();
		}
	}
}
