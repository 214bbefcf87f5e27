/*
 * Shows the pictures named in the launching intent as a swipeable full-screen gallery and lets a
 * teacher delete the current one. onCreate builds one PhotoView per file name into listViews and
 * loads each bitmap through GlideHelper from the server address plus "/upload" plus the name. It
 * then hands that same list to the inner MyPageAdapter. The page listener and the delete handler
 * both write the "n / total" label, so total has to follow listViews.size(). A delete asks the
 * server through RoomData and removes the view only on success; when a single picture is left, it
 * instead returns result 133 with the album id and finishes.
 */
package com.easemob.alading.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.ImageInfoData;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.PublicWay;
import com.easemob.alading.view.Res;
import com.easemob.alading.zoom.PhotoView;
import com.easemob.alading.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册展示View
 */
public class PicturesPreviewActivity extends BaseActivity implements View.OnClickListener {
    private ViewPagerFixed pager;
    private MyPageAdapter adapter;
    /**
     * Pages in display order, created lazily by initListViews; the adapter holds this same list
     * object, not a copy of its contents.
     */
    private ArrayList<View> listViews = null;
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    /**
     * Index of the last selected page, written by the page listener.
     */
    private int location = 0;
    TextView pageNum;
    RelativeLayout photo_relativeLayout;
    private Button mDelet;
    private Context mContext;
    private int total = 0;
    /**
     * Read from the "isteacher" extra; when false the delete button is hidden.
     */
    private boolean isTeacher = false;
    /**
     * Album id from the "picId" extra, sent back as "pid" when the last remaining picture is
     * deleted.
     */
    String picId;
    /**
     * Delete matches the current page to an entry here by comparing the page path with imagePath,
     * to find the server id to remove.
     */
    private ArrayList<ImageInfoData> imageInfoDataList;
    /**
     * Becomes true only when the server replies with code "0"; reset before each delete attempt.
     */
    private boolean removeFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("pictures_preview_layout"));
        // onDestroy takes back out only index 0 of this shared list, and only when that entry is a
        // PicturesPreviewActivity.
        PublicWay.activityList.add(this);
        mContext = PicturesPreviewActivity.this;
        pager = (ViewPagerFixed) findViewById(Res.getWidgetID("gallery01"));
        pager.setOnPageChangeListener(pageChangeListener);
        pageNum = (TextView) findViewById(R.id.pageNum);
        mDelet = (Button) findViewById(R.id.gallery_delet);
        mDelet.setOnClickListener(this);

        // Extras are read without a null check, so the intent must carry them, and fileNames must
        // be non-null because its length sets total.
        Bundle b = getIntent().getExtras();
        picId = b.getString("picId");
        String[] fileNames = b.getStringArray("fileNames");
        isTeacher = b.getBoolean("isteacher");
        if (!isTeacher) {
            mDelet.setVisibility(View.GONE);
        }
        imageInfoDataList = b.getParcelableArrayList("mImageInfoDataList");
        // total is set when the screen opens and after each delete; it is used only for the page label.
        total = fileNames.length;
        // The label starts at page 1 to match setCurrentItem(0) below; with three files it reads
        // "1  /3".
        pageNum.setText("1  /" + total + "");
        for (String temp : fileNames) {
            initListViews(temp);
        }

        // With an empty fileNames array initListViews never runs, listViews stays null and the
        // adapter reports zero pages.
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setPageMargin(this.getResources()
                .getDimensionPixelOffset(Res.getDimenID("ui_10_dip")));
        int id = 0;
        pager.setCurrentItem(id);

    }

    /**
     * Builds one page: a PhotoView sized to the screen width and the screen height minus 200
     * pixels, tagged with its file name through setpath so delete can match it later.
     */
    private void initListViews(String fileName) {

        if (listViews == null)
            listViews = new ArrayList<View>();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        PhotoView img = new PhotoView(this);
        img.setpath(fileName);
        img.setBackgroundColor(0xff000000);
        img.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels - 200));
        img.setScaleType(ImageView.ScaleType.CENTER);

        // The file name is appended as is after "/upload", with no separator added.
        GlideHelper.peekInstance().getFileBitmap(this, getResources().getString(R.string.uds_ip) + "/upload" + fileName, img, 0);

        listViews.add(img);

    }

    /**
     * Result code 4 differs from the 133 set when the last picture is deleted, so the caller can
     * tell the two exits apart.
     */
    public void back(View v) {
        setResult(4);
        finish();

    }

    /**
     * Only the delete button is given this listener, so each click is a delete request for the
     * current page.
     */
    @Override
    public void onClick(View v) {
        if (null != listViews) {
            if (listViews.size() == 1) { // 只有一张图片的情况 还没有做删除判断
                ToastUtils.getToastUtils().showToast(this, "\u6b63\u5728\u5220\u9664\u8be5\u76f8\u518c");
                Intent intent = new Intent();
                intent.putExtra("pid", picId);
                setResult(133, intent);
                finish();
            } else if (listViews.size() > 1) { // 有一张以上图片
                int i = pager.getCurrentItem();

                PhotoView pImg = (PhotoView) listViews.get(i);

                // Reset on each attempt so an earlier success cannot carry over into this one.
                removeFlag = false;

                try {
                    // Stops at the first entry whose imagePath equals the page path; if none
                    // matches, removeFlag stays false and the error toast shows.
                    for (ImageInfoData imageInfo : imageInfoDataList) {
                        if (pImg.getpath().equals(imageInfo.imagePath)) {
                            JSONObject json = RoomData.removePicturesInfo(imageInfo.id, this);
                            // Only a "code" field equal to the string "0" counts as success; any
                            // other reply leaves the page in place.
                            if (json.has("code") && json.getString("code").equals("0")) {
                                removeFlag = true;
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (removeFlag) {
                    // The page is taken out of the pager only after the server confirms the delete.
                    adapter.destroyItem2(pager, i, null);
                    // destroyItem2 detaches the view by its exact index before the list entry
                    // goes, because after the removal that index would point to a different page.
                    listViews.remove(i);
                    // Re-reads the size cached in the adapter; without it getCount would still
                    // return the old count.
                    adapter.setListViews(listViews);
                    adapter.notifyDataSetChanged();
                    total = listViews.size();
                    // The pager returns to the first page, so deleting page 3 of 5 shows "1 / 4".
                    pageNum.setText("1 / " + total);
                    pager.setCurrentItem(0);
                } else {
                    ToastUtils.getToastUtils().showToast(this, "\u5220\u9664\u56fe\u7247\u5f02\u5e38");
                }
            }
        }

    }

    /**
     * 显示删除图片时的滚动响应
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageScrollStateChanged(int state) {
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageSelected(int position) {
            location = position;
            // total tracks listViews.size(), so position 0 of four pages shows "1 / 4".
            pageNum.setText((position + 1) + " / " + total);

        }

    };

    /**
     * 添加要显示的view加入viewpager中
     */
    class MyPageAdapter extends PagerAdapter {

        // 数据
        private ArrayList<View> listViews;

        // 图片总数
        private int size;

        // listViews数据源
        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            // A null list gives zero pages.
            size = listViews == null ? 0 : listViews.size();
        }

        /**
         * The delete path passes in the same list it just changed, so this mainly refreshes size.
         */
        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        // 返回数量
        @Override
        public int getCount() {
            // Returns the cached size, not the live list size.
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity check is enough.
            return view == object;
        }

        // 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。
        // 这是为了确保在finishUpdate(android.view.ViewGroup)返回时视图能够被移除
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(listViews.get(position % size));
        }

        /**
         * Unlike destroyItem it uses the raw position, since delete removes exactly the view at
         * that index.
         */
        public void destroyItem2(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(listViews.get(position));
        }

        // 当前的page都描画完毕,显示内容
        // 这一个方法能够用来最终确定页面序列的显示内容
        @Override
        public void finishUpdate(View container) {

        }

        // 当给定的位置要被显示的时候,创建对应的页面
        // 这个方法会从容器中返回最终的页面对象,第一个参数即为容器,第二个参数即为页面显示的位置(序列号).
        @Override
        public Object instantiateItem(View container, int position) {
            // position % size maps the position into the list; with 3 views, position 4 gives
            // index 1. Any exception from addView is swallowed, and the view is still returned.
            try {
                // 对ViewPager页号求模取出View列表中要显示的项
                ((ViewPagerFixed) container).addView(listViews.get(position % size), 0);

            } catch (Exception e) {
            }

            // 返回一个与特定页面相对应的对象
            return listViews.get(position % size);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which the
            // delete path relies on after removing a view.
            return POSITION_NONE;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first entry is checked; this instance is not searched for anywhere else in the
        // list.
        if (PublicWay.activityList.size() > 0
                && PublicWay.activityList.get(0) instanceof PicturesPreviewActivity) {
            PublicWay.activityList.remove(0);
        }
    }

}
