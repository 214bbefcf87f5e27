/*
 * Binds a list of featured classroom entries to list rows. setData stores the list, and getCount
 * and getItem read it. getView inflates a tablet or phone row once, caches its child views in a
 * ViewHolder kept as the view's tag, then fills every field from the entry at that position. Each
 * row shows a remotely loaded cover image, the room name, a two-colour participant count, start
 * time, level, tag, a free-class badge and a status label. The list is only read, so callers swap
 * it through setData and must trigger the redraw themselves.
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
import com.easemob.alading.model.data.ChiosenessRoomInfoData;
import com.easemob.alading.util.GlideHelper;

import java.util.List;

/**
 * 功能：课堂的精选界面的adapter
 */
public class ChoisenessAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; null is allowed and reads as an empty list.
     */
    private List<ChiosenessRoomInfoData> list;
    private LayoutInflater lf = LayoutInflater.from(PublicApplication.getApplicationInstens());
    private Resources res = PublicApplication.getApplicationInstens().getResources();
    /**
     * Pixel width and height handed to the image loader for every cover; this initializer depends
     * on res being assigned on the line above, since field initializers run in textual order.
     */
    private int[] whs = {res.getDimensionPixelSize(R.dimen.room_item_width), res.getDimensionPixelSize(R.dimen.room_item_height)};

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the view after swapping data.
     */
    public void setData(List<ChiosenessRoomInfoData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ChiosenessRoomInfoData getItem(int position) {
        // An out-of-range position on a non-null list throws IndexOutOfBoundsException from
        // List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only for a fresh row; recycled rows reuse the holder
        // stored in the tag below.
        if (convertView == null) {
            // Picks one of two layouts; both must contain every id looked up below, or
            // findViewById returns null and the later setText calls fail.
            if (Controller.peekInstance().isHoneycombTablet(PublicApplication.getApplicationInstens())) {
                convertView = lf.inflate(R.layout.choiseness_adapter_item, null);
            } else {
                convertView = lf.inflate(R.layout.choiseness_adapter_item_phone, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.text_rl = (RelativeLayout) convertView.findViewById(R.id.text_rl);
            holder.image_rl = (RelativeLayout) convertView.findViewById(R.id.image_rl);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.jx_start_time = (TextView) convertView.findViewById(R.id.jx_start_time);
            holder.classIsFree=(TextView) convertView.findViewById(R.id.jx_class_is_free);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A null entry leaves a recycled row showing whatever it was last bound to.
        final ChiosenessRoomInfoData item = getItem(position);
        if (item != null) {
            // 图片的显示宽高
            GlideHelper.peekInstance().getUrlBitmap(PublicApplication.getApplicationInstens(),
                    PublicApplication.getApplicationInstens().downLoadHead + item.imagePath, whs,
                    holder.image, R.drawable.jx_img, true);
            holder.title.setText(item.roomName);
            String count = item.count + "";
            // The label "参加人数:" is five characters, so index 5 is where the number starts; for
            // count 12 the text is "参加人数:12", black over 0–5 and orange over 5–7.
            final SpannableString spanStr = new SpannableString("参加人数:" + count);
            spanStr.setSpan(new ForegroundColorSpan(res.getColor(R.color.black)),
                    0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange)),
                    5, count.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.count.setText(spanStr);

            holder.jx_start_time.setText(TextUtils.isEmpty(item.startTime) ? "开课时间待定" : item.startTime);
            holder.level.setText(item.level + "级");
            holder.tag.setText(item.tag);
            // The free badge is hidden when the flag is null, empty or "0" and shown for any other
            // value; both branches set visibility so recycled rows are reset.
            if("0".equals(item.gratiFlag) || TextUtils.isEmpty(item.gratiFlag)){
                holder.classIsFree.setVisibility(View.GONE);
            }else{
                holder.classIsFree.setVisibility(View.VISIBLE);
            }
            // 复用的条目可能已被隐藏
            holder.status.setVisibility(View.VISIBLE);
            // Status 0 and 1 share grey text on shape17 with different labels, 2 gets white text
            // on shape16, and any other value hides the label.
            if (item.status == 0) {
                holder.status.setTextColor(res.getColor(R.color.b4b4b4));
                holder.status.setText("未开课");
                holder.status.setBackground(res.getDrawable(R.drawable.shape17));
            } else if (item.status == 1) {
                holder.status.setTextColor(res.getColor(R.color.b4b4b4));
                holder.status.setText("冻结");
                holder.status.setBackground(res.getDrawable(R.drawable.shape17));
            } else if (item.status == 2) {
                holder.status.setTextColor(res.getColor(R.color.white));
                holder.status.setText("正在开课");
                holder.status.setBackground(res.getDrawable(R.drawable.shape16));
            } else {
                holder.status.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView status;
        public RelativeLayout image_rl;
        public RelativeLayout text_rl;
        public TextView count;
        public TextView level;
        public TextView tag;
        public TextView jx_start_time;
        public TextView classIsFree;
    }

}
