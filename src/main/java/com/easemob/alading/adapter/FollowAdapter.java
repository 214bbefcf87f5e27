/*
 * Binds followed entries to rows for two screens chosen by the constructor tag: 1 lists followed
 * teachers, anything else lists booked rooms. getView inflates a tablet or phone layout once per
 * row and caches its views in a ViewHolder. It then fills the image, name, coloured participant
 * count, start time, free badge, tag and level. Finally it wires the cancel button to the
 * ChildItemClick listener given through setChildListen. setData stores the list by reference
 * without refreshing.
 */
package com.easemob.alading.adapter;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.interfacelist.ChildItemClick;
import com.easemob.alading.model.data.MyFollowRoomInfoData;
import com.easemob.alading.util.GlideHelper;

import java.util.List;

/**
 * 功能：我的课室和我的老师
 */
public class FollowAdapter extends BaseAdapter {
    private List<MyFollowRoomInfoData> list;
    private LayoutInflater lf;
    private ChildItemClick lc;
    private Resources res;
    private int tag;// 1为老师，其他为课室
    /**
     * Pixel width and height passed to the image loader for each cover.
     */
    private int[] whs;

    public FollowAdapter(int tag) {
        this.tag = tag;
        lf = LayoutInflater.from(PublicApplication.getApplicationInstens());
        res = PublicApplication.getApplicationInstens().getResources();
        whs = new int[]{res.getDimensionPixelSize(R.dimen.room_item_width), res.getDimensionPixelSize(R.dimen.room_item_height)};
    }

    public void setData(List<MyFollowRoomInfoData> list) {
        // Does not call notifyDataSetChanged; the caller must refresh after swapping the list.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyFollowRoomInfoData getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView cancle;
        public RelativeLayout image_rl;
        public RelativeLayout text_rl;
        public TextView count;
        public TextView level;
        public TextView tag;
        public TextView jx_start_time;
        public TextView classIsFree;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both layouts must contain every id looked up below, including cancle_button and
            // my_class_is_free.
            if (Controller.peekInstance().isHoneycombTablet(PublicApplication.getApplicationInstens())) {
                convertView = lf.inflate(R.layout.follow_adapter_item, null);
            } else {
                convertView = lf.inflate(R.layout.follow_adapter_item_phone, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cancle = (TextView) convertView.findViewById(R.id.cancle_button);
            holder.text_rl = (RelativeLayout) convertView.findViewById(R.id.text_rl);
            holder.image_rl = (RelativeLayout) convertView.findViewById(R.id.image_rl);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.jx_start_time = (TextView) convertView.findViewById(R.id.jx_start_time);
            holder.classIsFree=(TextView) convertView.findViewById(R.id.my_class_is_free);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final MyFollowRoomInfoData item = getItem(position);
        if (item != null) {
            GlideHelper.peekInstance().getUrlBitmap(PublicApplication.getApplicationInstens(),
                    PublicApplication.getApplicationInstens().downLoadHead + item.imagePath, whs,
                    holder.image, R.drawable.jx_img, true);
            holder.title.setText(item.roomName);

            String count = item.count + "";
            // Same five-character label split as elsewhere: count 3 gives "参加人数:3", black over 0–5
            // and orange over 5–6.
            final SpannableString spanStr = new SpannableString("参加人数:" + count);
            spanStr.setSpan(new ForegroundColorSpan(res.getColor(R.color.black)),
                    0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange)),
                    5, count.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.count.setText(spanStr);

            holder.jx_start_time.setText(TextUtils.isEmpty(item.startTime) ? "开课时间待定" : item.startTime);

            // Hidden for null, empty or "0" and shown otherwise; both branches set visibility so
            // recycled rows are reset.
            if("0".equals(item.gratiFlag) || TextUtils.isEmpty(item.gratiFlag)){
                holder.classIsFree.setVisibility(View.GONE);
            }else{
                holder.classIsFree.setVisibility(View.VISIBLE);
            }
            holder.tag.setText(item.tag);

            // The teacher screen shows teacherLevel with "取消关注", and the room screen shows level
            // with "取消约课"; text colour and background are the same in both.
            if (tag == 1) {
                holder.level.setText(item.teacherLevel + "级");
                holder.cancle.setText("取消关注");
                holder.cancle.setTextColor(res.getColor(R.color.orange));
                holder.cancle.setBackground(res.getDrawable(R.drawable.shape34));
            } else {
                holder.level.setText(item.level + "级");
                holder.cancle.setText("取消约课");
                holder.cancle.setTextColor(res.getColor(R.color.orange));
                holder.cancle.setBackground(res.getDrawable(R.drawable.shape34));
            }
            // Captures this row's item so a recycled button reports the current id; with no
            // listener set, taps do nothing.
            holder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lc != null) {
                        lc.cancleClick(item.id);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Can be set before or after rows bind, since the click handler reads lc only when tapped.
     */
    public void setChildListen(ChildItemClick lc) {
        this.lc = lc;
    }

}
