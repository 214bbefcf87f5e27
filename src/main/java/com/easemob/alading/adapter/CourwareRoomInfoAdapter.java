/*
 * Binds courseware entries for a room's page to rows, choosing the tablet or phone layout and
 * caching views in a holder kept in the view tag. The purchase state comes from isPurchase, and
 * the purchase label is hidden whenever flag is true. flag can be given to the second constructor
 * or changed later through setFlag. The constructor's tag hides the purchase time for 1 or 3 and
 * the right-hand block for 2.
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
import com.easemob.alading.controller.Controller;
import com.easemob.alading.interfacelist.ChildItemClick;
import com.easemob.alading.model.data.CourwareForRoomInfoData;
import com.easemob.alading.util.GlideHelper;

import java.util.List;

/**
 * 功能：课件的adapter
 */
public class CourwareRoomInfoAdapter extends BaseAdapter {
    private List<CourwareForRoomInfoData> list;
    private ChildItemClick lc;
    private LayoutInflater lf;
    private Resources res;
    /**
     * When true, the purchase label is made INVISIBLE on every row; false unless set.
     */
    private boolean flag = false;
    private int[] whs;
    private int tag;

    /**
     * Both constructors fill the inflater, resources and image size the same way; this one leaves
     * flag false.
     */
    public CourwareRoomInfoAdapter(int tag) {
        this.tag = tag;
        lf = LayoutInflater.from(PublicApplication.getApplicationInstens());
        res = PublicApplication.getApplicationInstens().getResources();
        // Pixel size handed to the image loader for each cover.
        whs = new int[]{res.getDimensionPixelSize(R.dimen.room_item_width), res.getDimensionPixelSize(R.dimen.room_item_height)};
    }

    public CourwareRoomInfoAdapter(int tag, boolean flag) {
        this.flag = flag;
        this.tag = tag;
        lf = LayoutInflater.from(PublicApplication.getApplicationInstens());
        res = PublicApplication.getApplicationInstens().getResources();
        whs = new int[]{res.getDimensionPixelSize(R.dimen.room_item_width), res.getDimensionPixelSize(R.dimen.room_item_height)};
    }

    public void setData(List<CourwareForRoomInfoData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CourwareForRoomInfoData getItem(int position) {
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
            // Both layouts must hold every courware_* id looked up below.
            if (Controller.peekInstance().isHoneycombTablet(PublicApplication.getApplicationInstens())) {
                convertView = lf.inflate(R.layout.courware_item, null);
            } else {
                convertView = lf.inflate(R.layout.courware_item_phone, null);
            }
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
        final CourwareForRoomInfoData ed = getItem(position);
        if (ed != null) {
            GlideHelper.peekInstance().getUrlBitmap(PublicApplication.getApplicationInstens(),
                    PublicApplication.getApplicationInstens().downLoadHead + ed.roomImage,
                    whs, holder.img, R.drawable.jx_img, true);
            holder.title.setText(ed.coursewareName);
            holder.buyTime.setText("购买时间：" + ed.createTime);
            // Evaluated on each bind, so a change made through setFlag reaches only rows bound
            // afterwards; existing rows need a refresh.
            if (!flag) {
                holder.isBuy.setText(ed.isPurchase ? "已购买" : "未购买");
                holder.isBuy.setVisibility(View.VISIBLE);
            } else {
                holder.isBuy.setVisibility(View.INVISIBLE);
            }
            // Plain prefixed text: playCount 8 gives "点播8人", and price and uploader are
            // concatenated the same way.
            holder.playCount.setText("点播" + ed.playCount + "人");
            holder.price.setText("价格" + ed.price);
            holder.upUser.setText("上传者：" + ed.nickName);

            // tag is fixed at construction, so each instance hides the same parts on every row.
            if (tag == 1||tag==3){
                holder.buyTime.setVisibility(View.GONE);
            }else if(tag==2){
                holder.right.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Does not refresh; call notifyDataSetChanged after changing it.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
