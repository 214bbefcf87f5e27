/*
 * Binds courseware entries to phone-layout rows with the same holder-recycling pattern as the
 * other list adapters here. The constructor's tag and the teacher switch decide which parts of
 * each row are shown. Teachers see no purchase label, tags 1 and 3 drop the purchase time, and tag
 * 2 drops the right-hand block. setData replaces the list by reference without refreshing, so
 * callers must notify the view.
 */
package com.easemob.alading.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.interfacelist.ChildItemClick;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.util.GlideHelper;

import java.util.List;

/**
 * 功能：课件的adapter
 */
public class CourwareAdapter extends BaseAdapter {
    private List<CourwareData> list;
    private ChildItemClick lc;
    private LayoutInflater lf;
    private Resources res;
    private int[] whs;
    /**
     * Selects row visibility in getView: 1 or 3 hides the purchase time, 2 hides the right block,
     * any other value hides neither.
     */
    private int tag;
    private boolean isTeacher = false;//老师界面默认的是没有购买状态的

    /**
     * 课件的适配器
     */
    public CourwareAdapter(int tag) {
        this.tag = tag;
        lf = LayoutInflater.from(PublicApplication.getApplicationInstens());
        res = PublicApplication.getApplicationInstens().getResources();
        // Pixel size passed to the image loader for each cover image.
        whs = new int[]{res.getDimensionPixelSize(R.dimen.room_item_width), res.getDimensionPixelSize(R.dimen.room_item_height)};
    }

    /**
     * Does not refresh; rows already on screen keep their label state until rebound.
     */
    public void setIsTeacher(boolean isTeacher){
        this.isTeacher = isTeacher;
    }

    public void setData(List<CourwareData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CourwareData getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
        TextView upUser;
        TextView buyTime;
        TextView price;
        TextView isBuy;
        LinearLayout right;
        TextView playCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            // Always inflates the phone layout, with no tablet check.
            convertView = lf.inflate(R.layout.courware_item_phone, null);
            holder.img = (ImageView) convertView.findViewById(R.id.courware_img);
            holder.title = (TextView) convertView.findViewById(R.id.courware_title);
            holder.upUser = (TextView) convertView.findViewById(R.id.courware_up_user);
            holder.buyTime = (TextView) convertView.findViewById(R.id.courware_buy_time);
            holder.price = (TextView) convertView.findViewById(R.id.courware_price);
            holder.isBuy = (TextView) convertView.findViewById(R.id.courware_isbuy);
            holder.playCount = (TextView) convertView.findViewById(R.id.courware_play_count);
            holder.right = (LinearLayout) convertView.findViewById(R.id.courware_right);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final CourwareData ed = getItem(position);
        if (ed != null) {
            GlideHelper.peekInstance().getUrlBitmap(PublicApplication.getApplicationInstens(),
                    PublicApplication.getApplicationInstens().downLoadHead + ed.roomImage,
                    whs, holder.img, R.drawable.jx_img, true);
            holder.title.setText(ed.coursewareName);
            holder.buyTime.setText("购买时间：" + ed.createTime);
            // INVISIBLE rather than GONE keeps the label's space in the row.
            if(isTeacher){
                holder.isBuy.setVisibility(View.INVISIBLE);
            }else{
                holder.isBuy.setText(ed.purchase ? "已购买" : "未购买");
                // Set back to VISIBLE because a recycled row may still carry INVISIBLE from a bind
                // made while isTeacher was true.
                holder.isBuy.setVisibility(View.VISIBLE);
            }
            holder.playCount.setText("点播" + ed.playCount + "人");
            holder.price.setText("价格" + ed.price);
            holder.upUser.setText("上传者：" + ed.nickName);

            // These calls only hide. Since tag is set once in the constructor, every row of one
            // instance hides the same parts, and the layout's default visibility covers the rest.
            if (tag == 1||tag==3) {
                holder.buyTime.setVisibility(View.GONE);
            } else if (tag == 2) {
                holder.right.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
