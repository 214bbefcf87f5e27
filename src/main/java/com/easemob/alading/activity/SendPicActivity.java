/*
 * Lets the user write a text and attach up to nine pictures from the camera or an album screen to
 * a room, shows them as tiles in a grid, then publishes them. The add tile opens a popup: camera
 * shots are saved to disk and keyed by a timestamp in the static fileNames map, album picks are
 * kept as paths in tempSelectBitmap, and the static count tracks the picture tiles for both. On
 * send, RoomData.addPictures first creates the post record. Then a worker thread uploads each file
 * with HTTPUtil.upFile and registers every returned file name against the post id. At the end it
 * sets result 2 and finishes.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.easemob.alading.R;
import com.easemob.alading.bean.RoomPictures;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.utils.CheckJurisdictionUtil;
import com.easemob.alading.utils.IMEUtil;
import com.easemob.alading.utils.StringUtil;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.FixGridLayout;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPicActivity extends BaseActivity{
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Static fields filled in onCreate and initView; the tile listeners and the upload thread read
	 * them instead of going through the activity instance.
	 */
	static Context context;
	private static final int TAKE_PICTURE = 1;
	static DisplayMetrics dm;
	static FixGridLayout fixGridLayout;
	private static LinearLayout previewLayout;
	private static ImageView previewImage;
	private EditText info;
	/**
	 * Full paths returned by the album screen, in the order received; a long press on a tile
	 * removes its path again.
	 */
	public ArrayList<String> tempSelectBitmap;
	private SimpleAdapter adapter;
	/**
	 * Keys are camera file names (current millis) and values are always empty; being static,
	 * entries outlive an activity instance until onDestroy clears them.
	 */
	static Map<String,String> fileNames = new HashMap<String, String>();
	/**
	 * Incremented on the upload thread for each picture whose server file name was registered.
	 */
	int num;
	Dialog progDialog;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in parentView because the popup is shown at the bottom of this root view.
		parentView = getLayoutInflater().inflate(R.layout.xxdd_fbxc_layout, null);
		setContentView(parentView);
		context = this;
		dm = new DisplayMetrics();
		// Screen metrics are needed before initView, which sizes grid cells from the width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tempSelectBitmap = new ArrayList<>();
		initView();
	}
	
	private void initView(){
		info = (EditText)findViewById(R.id.info);
		previewLayout = (LinearLayout)findViewById(R.id.dt);
		previewImage = (ImageView)findViewById(R.id.dtImg);
		previewImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previewLayout.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
			}
		});
		fixGridLayout = (FixGridLayout)findViewById(R.id.ll);
		ImageView addImage = new ImageView(this);
		addImage.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_pressed));
		// Picture tiles are counted from zero on every screen, although the counter is static.
		count=0;
		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup opens only while fewer than nine pictures are in the grid; the add
				// tile itself is not counted.
				if(count<9){
					IMEUtil.hideIme(SendPicActivity.this);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(SendPicActivity.this,R.anim.activity_translate_in));  
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		// A cell is a quarter of the screen width minus 20 px, with a fixed height of 200; for
		// example, 1080 px gives 270 and a cell width of 250.
		int wImage = dm.widthPixels/4;
		fixGridLayout.setmCellHeight(200);
		fixGridLayout.setmCellWidth(wImage-20);
		// The add tile is the first child, so every picture tile added later appears after it.
		fixGridLayout.addView(addImage);
		//照相 相册选择
		pop = new PopupWindow(this);  
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);  
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  
        // With a background drawable and outside touch enabled, a touch outside the popup
        // dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());  
        pop.setFocusable(true);  
        pop.setOutsideTouchable(true);  
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button button1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button button2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button button3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // A tap on the area around the buttons closes the popup, just like the cancel button.
        parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
        button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
        button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count<=9) {
					// The album may return only the remaining slots; with three tiles already
					// shown, 9 - 3 = 6 are allowed. The limit goes both into PublicWay and into
					// the intent.
					PublicWay.num = 9 - count ;
					PublicWay.cls = SendPicActivity.this ;
					// Clears the shared album selection so an earlier pick is not offered again.
					Bimp.tempSelectBitmap.clear();
					Intent intent = new Intent(SendPicActivity.this,AlbumActivity2.class);
					intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_MALLOWCHOESNUM, 9-count);
					intent.putExtra(AlbumActivity2.ALBUMACTIVITY2_VIEWTAG, "SendPicActivity");
					// Request code 0 is not checked later; onActivityResult recognises the album
					// reply by its result code.
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			}
		});
        button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		findViewById(R.id.sendAlbum).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg(v);
			}
		});
	}
	
	/**
	 * Number of picture tiles currently in the grid, from both the camera and the album.
	 */
	private static int count;
	
	/**
	 * Reads the "imagepath" list from the album result and adds one tile per path. A tap on a tile
	 * opens the large preview, and a long press removes both the tile and the path.
	 */
	private void accpeChoessPic(Intent intent){
		Bundle bundle = intent.getExtras();
		ArrayList<String>  imagepath = bundle.getStringArrayList("imagepath");
		for(final String path : imagepath){
			count++;
			tempSelectBitmap.add(path);
			final ImageView img = new ImageView(context);
			// Glide loads the file into the tile asynchronously, so the tile may be empty for a
			// moment.
			GlideHelper.peekInstance().getFileBitmap(this, path, img, 0);
			img.setScaleType(ScaleType.FIT_CENTER);
			fixGridLayout.addView(img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					previewLayout.setVisibility(View.VISIBLE);
					previewImage.setVisibility(View.VISIBLE);
					// The preview takes the tile's current drawable and assumes it is a
					// BitmapDrawable.
					previewImage.setImageBitmap(((BitmapDrawable)img.getDrawable()).getBitmap());
				}
			});
			img.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Removes the first equal path, so a duplicate pick keeps its other entry.
					tempSelectBitmap.remove(path);
					fixGridLayout.removeView(img);
					count--;
					return true;
				}
			});
		}
	}
	
	//拍照
	public void photo(){
		// Checks the camera permission first; without it only a toast is shown.
		if(CheckJurisdictionUtil.checkJurisdictionCramer()){
			if (count<=9) {
				// No output URI is given, so the camera returns only a small bitmap in the "data"
				// extra.
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		}else{
			ToastUtils.getToastUtils().showToast(SendPicActivity.this, "无相机权限，请在手机设置中赋予该权限");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// The millisecond timestamp becomes both the file name on disk and the key in
			// fileNames.
			final String fileName = String.valueOf(System.currentTimeMillis());
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			// The shot is written to disk now because the upload later reads it from
			// FileUtils.SDPATH.
			FileUtils.saveBitmap(bm, fileName);
			count++;
			final ImageView img = new ImageView(context);
			img.setImageBitmap(bm);
			fixGridLayout.addView(img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					previewLayout.setVisibility(View.VISIBLE);
					previewImage.setVisibility(View.VISIBLE);
					previewImage.setImageBitmap(((BitmapDrawable)img.getDrawable()).getBitmap());
				}
			});
			img.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					fixGridLayout.removeView(img);
					count--;
					fileNames.remove(fileName);
					return true;
				}
			});
			fileNames.put(fileName, "");
		}
		// Album replies are identified by this result code alone, whatever the request code was.
		if(resultCode == AlbumActivity2.ALBUMACTIVITY2_CODE){
			accpeChoessPic(data);
		}
	}
	
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static map so shots from this screen are not sent by a later instance.
		fileNames.clear();
	}
	
	public void sendMsg(View v){
		// The background of the text field marks whether any text was entered; sending continues
		// either way.
		if(info.getText().toString().equals("")){
			info.setBackground(getResources().getDrawable(R.drawable.rounded_edittext10));
		}else{
			info.setBackground(getResources().getDrawable(R.drawable.rounded_edittext9));
		}
		// At least one picture, from the camera or the album, is required.
		if(fileNames.size()==0 && tempSelectBitmap.size()==0){
			ToastUtils.getToastUtils().showToast(SendPicActivity.this, "您还没发表图片内容");
			return;
		}
		// Counts camera and album pictures together; for example, 4 + 6 = 10 is rejected.
		if(fileNames.size()+tempSelectBitmap.size()>9){
			ToastUtils.getToastUtils().showToast(SendPicActivity.this, "最多只能发9张图片");
			return;
		}
		progDialog = CreateDialog.createLoadingDialog(context, "请稍等...");
		progDialog.show();
		// The room and user ids come from the launching intent's extras.
		String roomId = getIntent().getExtras().getString("roomId");
		String globalId = getIntent().getExtras().getString("globalId");
		final Map<String, String> params = new HashMap<String, String>();
		params.put("strParamName", "strParamValue");
		final Map<String, File> files = new HashMap<String, File>();
		// Creates the post first; the uploads below attach their files to the id it returns.
		RoomData.addPictures(globalId, roomId, info.getText().toString(), new CallBack(){
			@Override
			public void onCallBack(Object obj) {
				if(null != obj){
		    		JSONObject json;
					try {
						json = new JSONObject(obj.toString());
						// A reply counts as success when "code" is missing or equals "0".
						if(json.isNull("code") || json.get("code").toString().equals("0") ){
							RoomPictures rp = null;
							if(null != json){
								try {
									// Parses the "body" field into RoomPictures; if parsing fails
									// rp stays null and no upload is done.
									rp = (RoomPictures) StringUtil.jsonToObj(json.getString("body").toString(), RoomPictures.class);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							final RoomPictures finalRoomPictures = rp;
							// HTTPUtil.upFile returns the server reply directly, so the uploads
							// run one after another on this thread.
							new Thread(new Runnable() {
								@Override
								public void run() {// 用于将图片上传到服务器
									if(null != finalRoomPictures){
										for (int i = 0; i < tempSelectBitmap.size(); i++) {
											// The shared files map is cleared, so each request
											// carries exactly one picture.
											files.clear();
											// Uses the part after the last slash as the upload
											// name; "/sdcard/DCIM/a.jpg" becomes "a.jpg".
											String fileName = tempSelectBitmap.get(i).substring(tempSelectBitmap.get(i).lastIndexOf("/") + 1);
										    files.put(fileName, new File(tempSelectBitmap.get(i)));
								            try {
								            	String result = HTTPUtil.upFile(params, files, context);
								            	JSONObject js = new JSONObject(result);
												if(null==json){
													return ;
												}
												// Registers the file name returned by the server
												// under the post id; no callback is passed.
												RoomData.addPicturesInfo(finalRoomPictures.getId()+"", js.getString("filename"), null);
												if(null!=json){
												   num++;
												}
											} catch (Exception e) {
												e.getMessage();
												ToastCommom.createToastConfig().ToastShow(context, "图片上传失败");
											}
			                            }
										for (String fileName : fileNames.keySet()) {
											files.clear();
											// Camera shots are looked up as SDPATH plus key plus
											// ".jpg"; key "12345" becomes "12345.jpg".
											fileName = fileName + ".jpg";
											String url = FileUtils.SDPATH + fileName;
										    files.put(fileName, new File(url));
								            try {
								            	String result = HTTPUtil.upFile(params, files, context);
								            	JSONObject js = new JSONObject(result);
												if(null==json){
													return ;
												}
												RoomData.addPicturesInfo(finalRoomPictures.getId()+"", js.getString("filename"), null);
												if(null!=json){
												   num++;
												}
											} catch (Exception e) {
												ToastCommom.createToastConfig().ToastShow(context, "图片上传失败");
			                            }
			                            }
									}
									// Runs after both loops, and also when the post body could not
									// be parsed.
									if (null != progDialog && progDialog.isShowing()) {
										progDialog.dismiss();
				                    }
									// Result code 2 tells the calling screen that a post was made;
									// the screen then closes.
									setResult(2);
									finish();
			                   }
							}).start();
						}else{
							// The server refused the post, so its "msg" text is shown.
							progDialog.dismiss();
							ToastCommom.createToastConfig().ToastShow(context, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						progDialog.dismiss();
						ToastCommom.createToastConfig().ToastShow(context, "图片上传失败");
					}
				}
			}
			@Override
			public void onError(String error){
				// the request's own toast has told the user why
				progDialog.dismiss();
			}
		});
	}
}
