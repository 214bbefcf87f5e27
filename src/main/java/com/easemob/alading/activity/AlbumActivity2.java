/*
 * Image picker screen with a four-column photo grid and a drop-down list of albums. Two loaders
 * fill them through the ImageDataList callbacks: setImageData for photos and setImageFilesData for
 * albums. Either callback may prepend an all-photos entry when the other's data is already
 * present. Taps toggle photos in a path-keyed map, capped by the count passed in the intent.
 * Confirming checks that every selected file still exists, then returns the paths with
 * ALBUMACTIVITY2_CODE as the result code. Picking an album reloads the grid for that folder.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.R;
import com.easemob.alading.adapter.AlbumsAdapter;
import com.easemob.alading.image.select.GetAllFilesForImage;
import com.easemob.alading.image.select.GetAllImage;
import com.easemob.alading.image.select.GlideImageLoader;
import com.easemob.alading.image.select.PhotoInfo;
import com.easemob.alading.image.select.PhotoInfoAdapter;
import com.easemob.alading.interfacelist.ImageDataList;
import com.easemob.alading.model.data.AlbumFileData;
import com.easemob.alading.view.AlbumsSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumActivity2 extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener, ImageDataList, AdapterView.OnItemSelectedListener
{

    /**
     * Passed to setResult as the result code, not a request code, so the caller matches it against
     * resultCode.
     */
    public static int ALBUMACTIVITY2_CODE = 0x80001 ;

    /**
     * Intent extra keys: the maximum number of photos (1 when absent) and a tag echoed back
     * unchanged in the result bundle.
     */
    public static String ALBUMACTIVITY2_MALLOWCHOESNUM= "mallowchoesnum" ;

    public static String ALBUMACTIVITY2_VIEWTAG  = "View_tag";

    //列数
    private int num = 4;

    private GridView gv;

    private int oldItem = -1;

    /**
     * Selected photos keyed by file path, so one file can't be selected twice. Being a HashMap,
     * the returned paths come back in hash order, not tap order.
     */
    private Map<String , PhotoInfo> map = new HashMap<String , PhotoInfo>() ;

    private PhotoInfoAdapter photoInfoAdapter;

    private PhotoInfo item;

    private TextView               mSelectTv;

    private AlbumsSpinner          mAlbumsSpinner;

    private TextView             mSelectNumSure ;

    private int mAllowChoesNum = 1 ;

    private String       viewTag = "";

    //照片的各个相册
    private AlbumsAdapter          albumsAdapter;

    //获取照片
    private GetAllImage              getAllImage ;

    //获取照片文件
    private GetAllFilesForImage filesForImage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xxdd_album_layout);
        findViewById(R.id.picture_dialog_back).setOnClickListener(this);

        mAllowChoesNum = getIntent().getIntExtra(ALBUMACTIVITY2_MALLOWCHOESNUM, 1);
        viewTag = getIntent().getStringExtra(ALBUMACTIVITY2_VIEWTAG);

        gv = (GridView) findViewById(R.id.picture_dialog_gv);
        
        mSelectNumSure = (TextView) findViewById(R.id.select_num_sure) ;
        mSelectNumSure.setOnClickListener(this); 

        mSelectTv = (TextView) findViewById(R.id.select_tv);
        mSelectTv.setOnClickListener(this);
        mAlbumsSpinner = new AlbumsSpinner(this);
        mAlbumsSpinner.setOnItemSelectedListener(this);
        gv.setNumColumns(num);
        photoInfoAdapter = new PhotoInfoAdapter(LayoutInflater.from(this) , this);

        photoInfoAdapter.setNum(num);
        albumsAdapter = new AlbumsAdapter();
        mAlbumsSpinner.setAdapter(albumsAdapter);
        mAlbumsSpinner.setAnchorView(findViewById(R.id.title));
        gv.setAdapter(photoInfoAdapter);
        gv.setOnItemClickListener(this);

        // Adapters are created and attached above, before the loaders start, so the data callbacks
        // find them.
        getAllImage = new GetAllImage(this, this);//加载全部照片
        getAllImage.initPhoto();
        getAllImage.startPhoto();

        filesForImage = new GetAllFilesForImage(this , this) ; //照片的各个相册

        filesForImage.initPhoto();

        filesForImage.startPhoto();


    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The loaders are released before the image memory cache is cleared and a garbage
        // collection is requested.
        getAllImage.onDestroy();
        filesForImage.onDestroy();
        GlideImageLoader.getGlideImage().clearMemoryCache(this);
        System.gc();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.picture_dialog_back:
                finish();
                break;
            case R.id.select_tv:
                mAlbumsSpinner.ShowListPop();
                break;
            // Both confirm ids share this path. If any selected file is missing, no result is set
            // and the activity stays open.
            case R.id.picture_dialog_ok:
            case R.id.select_num_sure:
                Intent intent = new Intent();
                if(setBackParameters(intent)){
                    setResult(ALBUMACTIVITY2_CODE , intent);
                    finish();
                }
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        Adapter adapter = parent.getAdapter();
        if (adapter instanceof PhotoInfoAdapter)
        {
            PhotoInfoAdapter adapter1 = (PhotoInfoAdapter) adapter;
            PhotoInfo item = adapter1.getItem(position);

            // The lookup by path decides the toggle. Example with a limit of 3: a third new pick
            // sets the button to 确认（3）, a fourth only shows the limit toast, and deselecting down
            // to zero restores the plain 确认 label.
            PhotoInfo photoInfo = map.get(item.path);

            if(photoInfo == null){
                if(map.size()<mAllowChoesNum){
                    item.isSelect = true ;
                    map.put(item.path,item) ;
                    adapter1.notifyDataSetChanged();
                    mSelectNumSure.setText("确认（" + map.size() + "）");
                }
                else{
                    Toast.makeText(this, "最多只能选择"+mAllowChoesNum+"张图片", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // The flag is cleared on the stored instance, the one that was marked when it was
                // selected.
                photoInfo.isSelect = false ;
                map.remove(item.path);
                adapter1.notifyDataSetChanged();
                mSelectNumSure.setText(map.size()==0 ? "确认" : "确认（" + map.size() + "）");
            }
        }
    }

    @Override
    public void setImageData(final List<PhotoInfo> list)
    {
        if (photoInfoAdapter != null) //设置适配器
        {
            photoInfoAdapter.setDataList(list);

        }
        // An album entry whose id is the empty string stands for all photos. If the album list is
        // loaded without one, it is inserted using the first photo as cover and the photo count as
        // size.
        if (albumsAdapter != null && albumsAdapter.getList() != null)
        {
            if (!("").equals(albumsAdapter.getList().get(0).getmId()))  //判断全部图片有没有载入进来
            {
                PhotoInfo info = photoInfoAdapter.getItem(0);
                List<AlbumFileData> list1 = albumsAdapter.getList();
                if (info != null)
                {
                    list1.add(0, new AlbumFileData("", info.path, "全部", photoInfoAdapter.getCount()));
                    albumsAdapter.notifyDataSetChanged();
                }
            }
        }
        PhotoInfoAdapter adapter = (PhotoInfoAdapter) gv.getAdapter();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void setImageFilesData(List<AlbumFileData> list)
    {

        // When photos are already loaded, an all-photos entry with the first photo as cover goes
        // ahead of the albums. The id check in setImageData then stops later photo reloads from
        // adding a second entry.
        if (albumsAdapter != null)
        {
            if (photoInfoAdapter != null)
            {

                PhotoInfo item = photoInfoAdapter.getItem(0);
                if (item != null)
                    list.add(0, new AlbumFileData("", item.path, "全部图片", photoInfoAdapter.getCount()));
            }

            albumsAdapter.setData(list);
        }

        AlbumsAdapter adapter1 = albumsAdapter ;
        adapter1.notifyDataSetChanged();
    }


    /**
     * Builds the result bundle with the view tag and an "imagepath" list. Example: if the second
     * path iterated no longer exists, the toast names picture 2 (list.size()+1) and false is
     * returned.
     */
    public boolean setBackParameters(Intent intent){

        Bundle bundle = new Bundle() ;
        bundle.putString(ALBUMACTIVITY2_VIEWTAG, viewTag);
        ArrayList<String> list = new ArrayList<String>();

        for(String key  :map.keySet()){
            File file = new File(key);
            if(!file.exists()){
                Toast.makeText(this, "请确认第"+(list.size()+1)+"张图是否已损坏", Toast.LENGTH_SHORT).show();
                return false;
            }
            list.add(key);
        }

        bundle.putStringArrayList("imagepath", list);
        intent.putExtras(bundle);
        return true ;
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) //下拉列表的点击事件
    {
        try
        {
            Adapter adapter = parent.getAdapter();
            AlbumsAdapter albumAdapter = (AlbumsAdapter) adapter;
            String path = null;
            Bundle bundle = new Bundle();
            // An entry with an empty-string id reloads all photos. Any other entry reloads only
            // its folder, taken from the cover path up to the last slash:
            // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
            AlbumFileData item = albumAdapter.getItem(position);
            if (item != null && ("").equals(item.getmId()))
            {
                getAllImage.startPhoto();
            }
            else
            {
                String coverPath = item.getmCoverPath();
                path = coverPath.substring(0, coverPath.lastIndexOf("/"));
                bundle.putString("path", path);
                getAllImage.startPhoto(bundle);
            }
            mSelectTv.setText(item.getmDisplayName());
            mAlbumsSpinner.hideListPop();
        }
        catch (NullPointerException e)
        {
            Log.e("", "");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}
