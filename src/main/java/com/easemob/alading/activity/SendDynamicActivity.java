/*
 * Collects a text post with up to nine pictures, from the camera or from the AlbumActivity2
 * picker, and shows each picture as a thumbnail in a grid. initView builds the grid with an add
 * tile and a bottom popup whose buttons start the camera or the picker. onActivityResult adds
 * thumbnails, keeping picker paths in tempSelectBitmap and camera shots as keys of the static
 * fileNames, with count kept in step. sendMsg uploads every picture on a background thread, builds
 * an HTML body, posts it through ForumData.addForum, and on success messages handler h, which sets
 * result 1 and finishes.
 */
package com.easemob.alading.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.easemob.alading.R;
import com.easemob.alading.data.ForumData;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.CheckJurisdictionUtil;
import com.easemob.alading.utils.IMEUtil;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.FixGridLayout;
import com.easemob.alading.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//发表动态，需要上传的可以是图片，也可以是文字，文本

	public class SendDynamicActivity extends BaseActivity implements OnClickListener {
		/**
		 * Request code for the camera; picker results are recognized by their result code instead.
		 */
		private static final int TAKE_PICTURE = 1;
		/**
		 * Set in onCreate and used to create thumbnail views and the loading dialog; onDestroy
		 * clears it only while it still points at the instance being destroyed.
		 */
		static Context context;
		static FixGridLayout fixGridLayout;
		/**
		 * Picker file paths in the order they were added; sendMsg uploads each one, and a long
		 * press removes it by value.
		 */
		public ArrayList<String> tempSelectBitmap;

		private SimpleAdapter adapter;
		private PopupWindow pop = null;
		private LinearLayout ll_popup;
		private View parentView;
		/**
		 * Number of picture thumbnails in the grid, not counting the add tile; it rises for each
		 * picker path or camera shot and falls on each long press, and it gates the add tile and
		 * the picker's remaining quota.
		 */
		static int count;
		private EditText bt;
		private EditText info;

		private LinearLayout dt;
		private ImageView dtImg;

		/**
		 * Filled in onCreate before initView reads widthPixels to size the grid cells.
		 */
		static DisplayMetrics dm;

		Dialog progDialog;
		/**
		 * Stays true until back is pressed or a successful post finishes; together with sending it
		 * makes sendMsg reject repeat taps.
		 */
		boolean sendFlag = true;
		boolean sending = false;
		/**
		 * Runs on the main thread; the send thread posts what = -1 after a successful post, and
		 * the sendFlag check lets setResult and finish run at most once.
		 */
		public Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					if (sendFlag) {
						sendFlag = false;
						SendDynamicActivity.this.setResult(1);
						SendDynamicActivity.this.finish();
					}
				}
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Kept in a field because the popup is shown anchored to this view.
			parentView = getLayoutInflater().inflate(R.layout.xxdd_fbdt_layout, null);
			setContentView(parentView);
			findViewById(R.id.fbdt_sendmsg).setOnClickListener(this);
			context=this;
			// fileNames is static and outlives an instance, so captures from an earlier screen are
			// dropped here.
			fileNames.clear();
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			tempSelectBitmap= new ArrayList<String>();
			initView();
		}

		private void initView() {
			bt = (EditText) findViewById(R.id.bt);
			info = (EditText) findViewById(R.id.info);

			dt = (LinearLayout) findViewById(R.id.dt);
			dtImg = (ImageView) findViewById(R.id.dtImg);
			dtImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dt.setVisibility(View.GONE);
					dtImg.setVisibility(View.GONE);
				}
			});
			fixGridLayout = (FixGridLayout) findViewById(R.id.ll);
			// The add tile is the grid's first child, so every thumbnail is appended after it.
			ImageView iv = new ImageView(this);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_pressed));
			count = 0;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the popup only while fewer than nine pictures are shown.
					if (count<9) {
						IMEUtil.hideIme(SendDynamicActivity.this);
						ll_popup.startAnimation(AnimationUtils.loadAnimation(SendDynamicActivity.this, R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}
				}
			});

			int w = dm.widthPixels;
			fixGridLayout.setmCellHeight(200);
			// Four cells per row minus spacing: on a 1080 px wide screen, 1080 / 4 - 20 gives 250
			// px wide cells, each 200 px high.
			fixGridLayout.setmCellWidth(w / 4 - 20 );
			fixGridLayout.addView(iv);

			pop = new PopupWindow(this);

			View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
			ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			pop.setWidth(LayoutParams.MATCH_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			// A non-null background together with outside touch lets a tap outside the popup
			// dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(view);

			// Tapping the popup's background area closes it like the cancel button does.
			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);//拍照
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);//本地图片
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);//取消
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photo();
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});

			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (count<=9) {
						Intent i = new Intent(SendDynamicActivity.this, AlbumActivity2.class);
						// The picker is told how many more it may return; with 3 pictures shown it
						// allows 6.
						i.putExtra(AlbumActivity2.ALBUMACTIVITY2_MALLOWCHOESNUM, 9-count);
						i.putExtra(AlbumActivity2.ALBUMACTIVITY2_VIEWTAG, "SendDynamicActivity");
						// Request code 0 is not checked later; the picker's reply is matched by
						// its result code in onActivityResult.
						startActivityForResult(i, 0);
						SendDynamicActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
						pop.dismiss();
						ll_popup.clearAnimation();
					}

				}
			});

			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
		}


		//--------------------界面初始化完毕-------------------//


		static Map<String, String> fileNames=new HashMap<String, String>();

		//加载相册返回的图片
		private void accpeChoessPic(Intent intent) {
			Bundle bundle = intent.getExtras();
			// Expects the picker to return its paths in the "imagepath" string list extra.
			ArrayList<String> imageListPath = bundle.getStringArrayList("imagepath");
			for (final String path : imageListPath) {
				count++;
				tempSelectBitmap.add(path);
				final ImageView img = new ImageView(context);
				GlideHelper.peekInstance().getFileBitmap(this, path, img, 0);
				img.setScaleType(ScaleType.FIT_CENTER);
				fixGridLayout.addView(img);

				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dt.setVisibility(View.VISIBLE);
						dtImg.setVisibility(View.VISIBLE);
						// The cast relies on Glide having filled this view; camera thumbnails hold
						// a plain BitmapDrawable instead.
						dtImg.setImageBitmap(((GlideBitmapDrawable) img.getDrawable()).getBitmap());
					}
				});

				img.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Removes the first equal path from the list, then the view, keeping count
						// equal to the shown thumbnails.
						tempSelectBitmap.remove(path);
						fixGridLayout.removeView(img);
						count--;
						return true;
					}
				});

			}
		}

		public void photo() {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without camera permission only a toast is shown and no capture starts.
			if (CheckJurisdictionUtil.checkJurisdictionCramer()) {
				if (count<=9) {
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			}else {
				ToastUtils.getToastUtils().showToast(this,"无相机权限，请在手机设置中赋予该权限");
			}

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
			if (requestCode == TAKE_PICTURE) {
				if (resultCode == RESULT_OK) {
					// The millisecond timestamp names the saved JPEG; sendMsg later rebuilds its
					// path as FileUtils.SDPATH + key + ".jpg".
					final String fileName = String.valueOf(System.currentTimeMillis());
					// ACTION_IMAGE_CAPTURE without an output file returns its picture as a Bitmap
					// in the "data" extra.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileUtils.saveBitmap(bitmap, fileName);
					count++;
					final ImageView img = new ImageView(context);
					img.setImageBitmap(bitmap);
					fixGridLayout.addView(img);

					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dt.setVisibility(View.VISIBLE);
							dtImg.setVisibility(View.VISIBLE);
							dtImg.setImageBitmap(((BitmapDrawable) img.getDrawable()).getBitmap());
						}
					});

					img.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							fixGridLayout.removeView(img);
							count--;
							// A camera shot is removed by its file name key, so it is not
							// uploaded.
							fileNames.remove(fileName);
							return true;
						}
					});
					// Only the key is used; the empty value carries nothing.
					fileNames.put(fileName, "");
				}
			}

			// Picker returns are detected by result code alone, whatever the request code was.
			if (resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE) {
				accpeChoessPic(data);
			}
		}

		public void back(View v) {
			// Clearing sendFlag makes a later success message skip finish and makes sendMsg refuse
			// to start.
			sendFlag = false;
			SendDynamicActivity.this.finish();

		}

		public void sendMsg(View v) {
			if (!sendFlag || sending) {
				ToastUtils.getToastUtils().showToast(this,"正在发送，请不要激动！！");
				return;
			}
			// An empty title or body stops the send before any upload.
			if (TextUtils.isEmpty(bt.getText()) || TextUtils.isEmpty(info.getText())) {
				ToastUtils.getToastUtils().showToast(this,"标题或者内容不能为空");
				return;
			} else {
				if (bt.getText().equals("")) {
					bt.setBackground(getResources().getDrawable(R.drawable.rounded_edittext10));
				} else {
					bt.setBackground(getResources().getDrawable(R.drawable.rounded_edittext9));
				}
				if (info.getText().equals("")) {
					info.setBackground(getResources().getDrawable(R.drawable.rounded_edittext10));
				} else {
					info.setBackground(getResources().getDrawable(R.drawable.rounded_edittext9));
				}
				// Set before the thread starts so a second tap during the upload is refused.
				sending = true;
				progDialog = CreateDialog.createLoadingDialog(context, "请稍等...");
				progDialog.show();
				new Thread() {
					@Override
					public void run() {
						super.run();
						StringBuffer sb = new StringBuffer();
						// The body text is HTML-encoded into the first paragraph; each uploaded
						// picture adds an img paragraph after it.
						sb.append("<p>" + TextUtils.htmlEncode(info.getText().toString()) + "</p>");
						Map<String,String> params = new HashMap<String,String>();
						params.put("strParamName","strParamValue") ;
						Map<String,File> files =new HashMap<String,File>();
						for (int i = 0; i < tempSelectBitmap.size(); i++) {
							String path = tempSelectBitmap.get(i);
							// Each picker picture is uploaded alone in a fresh map keyed by its
							// name after the last '/'; "/sdcard/DCIM/a.jpg" sends "a.jpg".
							files=new HashMap<String,File>();
							 files.put(path.substring(path.lastIndexOf("/")+1), new File(path));
							try {
								String result = HTTPUtil.upFile(params, files,SendDynamicActivity.this);
								JSONObject obj = new JSONObject(result);
								// The server's reply must carry a filename field; if the upload or
								// parsing throws, that picture gets no tag and the loop goes on.
								String fileName = TextUtils.htmlEncode(obj.getString("filename"));
								sb.append("<p><img src=\"../../uds/upload/" + fileName + "\" title=\"" + fileName + "\" alt=\"" + fileName + "\"/></p>");
							} catch (Exception e) { }
						}

						// Camera shots are uploaded after all picker pictures, each from the file
						// saved under its timestamp key.
						for (String key : fileNames.keySet()) {
							Map<String,File> files1 =new HashMap<String,File>();
							String path = FileUtils.SDPATH + key + ".jpg";
							Map<String,String> params1 = new HashMap<String,String>();
							params1.put("strParamName","strParamValue") ;
							files1.put(key+ ".jpg", new File(path));
							try {
								String result = HTTPUtil.upFile(params1, files1,SendDynamicActivity.this);
								JSONObject obj = new JSONObject(result);
								String fileName = TextUtils.htmlEncode(obj.getString("filename"));
								sb.append("<p><img src=\"../../uds/upload/" + fileName + "\" title=\"" + fileName + "\" alt=\"" + fileName + "\"/></p>");
							} catch (Exception e) { }
						}

						// roomId and globalId come from the starting intent's extras; a null
						// result marks the post as failed.
						JSONObject posted = ForumData.addForum(getIntent().getExtras().getString("roomId"),getIntent().getExtras().getString("globalId"),bt.getText().toString(),sb.toString(), null);
						if (progDialog != null && progDialog.isShowing()) {
							progDialog.dismiss();
						}
						if (posted == null) {
							// The page stays open with its text, so the user can send again.
							sending = false;
							ToastCommom.createToastConfig().ToastShow(SendDynamicActivity.this, "发送失败，请检查网络或退出后重进");
							return;
						}
						// Success is handed to the main thread, where h finishes the screen.
						h.sendEmptyMessage(-1);
					}
				}.start();
			}
		}


		@Override
		public void onClick(View v) {
			// Only the send button is registered with this listener, so every click here is a send
			// request.
			sendMsg(v);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// A newer instance may already have replaced the static fields, so they are cleared
			// only when they still belong to this one.
			if (context == this) {
				context = null;
				fixGridLayout = null;
			}
		}
	}
