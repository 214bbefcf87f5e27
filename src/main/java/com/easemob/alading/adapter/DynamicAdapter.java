/*
 * Shows replies to a post inside DynamicInfoActivity2, calling the activity back for deletions and
 * reply taps and using its imgGetter to render inline images in the HTML body. This adapter owns
 * its list: setData appends, clearData empties, and deletData removes one entry and refreshes.
 * setIsdelet supplies the permission value and the current user's id that decide, per row, whether
 * the delete button appears.
 */
package com.easemob.alading.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.DynamicInfoActivity2;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.model.data.ReplyResultMessageData;
import com.easemob.alading.util.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    /**
     * Starts empty and is never reassigned, so appended replies accumulate until clearData.
     */
    private List<ReplyResultMessageData> list  = new ArrayList<ReplyResultMessageData>();
    private DynamicInfoActivity2 con;
    private LayoutInflater lf;
    /**
     * Square avatar size, since both entries read the same dimension.
     */
    private int[] wh;
    private String right;
    private String globalId;

    public DynamicAdapter(DynamicInfoActivity2 con) {
        this.lf = LayoutInflater.from(con);
        this.con = con;
        wh = new int[]{
                con.getResources().getDimensionPixelSize(R.dimen.title_user_image_wh),
                con.getResources().getDimensionPixelSize(R.dimen.title_user_image_wh)
        };
    }

    public void setData(List<ReplyResultMessageData> list) {
        // Appends rather than replaces and does not refresh; a null argument throws from addAll.
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ReplyResultMessageData getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private ImageView dyImage;
        private TextView nickName;
        private TextView dyTitle;
        private TextView dyTime;
        private TextView dyReply;
        private TextView dyDelet;
        private TextView dyContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            // The tablet check takes the activity as its context.
            if (Controller.peekInstance().isHoneycombTablet(con)) {
                convertView = lf.inflate(R.layout.dynamicinfo_item, null);
            } else {
                convertView = lf.inflate(R.layout.dynamicinfo_item_phone, null);
            }
            holder.dyImage = (ImageView) convertView.findViewById(R.id.dy_image_user);
            holder.nickName = (TextView) convertView.findViewById(R.id.dy_user_nick_name);
            holder.dyTitle = (TextView) convertView.findViewById(R.id.dy_title);
            holder.dyTime = (TextView) convertView.findViewById(R.id.dy_time);
            holder.dyReply = (TextView) convertView.findViewById(R.id.dy_reply);
            holder.dyDelet = (TextView) convertView.findViewById(R.id.dy_delet);
            holder.dyContext = (TextView) convertView.findViewById(R.id.dy_context);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ReplyResultMessageData item = getItem(position);
        if (item != null) {
            GlideHelper.peekInstance().getUrlBitmap2(con,
                    PublicApplication.getApplicationInstens().downLoadHead + item.userImg, wh,
                    holder.dyImage, R.drawable.default1, true);
            holder.nickName.setText(item.nickName);

            holder.dyTime.setText("发布时间：" + item.createTime);
            // The reply body is parsed as HTML, and image tags are resolved through the activity's
            // imgGetter.
            holder.dyContext.setText(Html.fromHtml(item.replyMessage, con.imgGetter, null));
            holder.dyTitle.setVisibility(View.GONE);
            // right 为 "0" 或者是本人发布的内容时显示删除
            if ("0".equals(right) || globalId.equals(item.globalId)) {
                holder.dyDelet.setVisibility(View.VISIBLE);
            } else {
                holder.dyDelet.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind, so a recycled row acts on its current item and
            // not the one it showed before.
            holder.dyDelet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    con.deleteThis(item);
                }
            });
            holder.dyReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the reply view itself, so the activity receives the view, not the
                    // item.
                    con.onClick(v);
                }
            });
        }
        return convertView;
    }

    /**
     * 功能：设置删除显示
     */
    public void setIsdelet(String right, String globalId) {
        this.right = right;
        this.globalId = globalId;
    }

    /**
     * Does not refresh; the caller must notify the view after clearing.
     */
    public void clearData() {
        list.clear();
    }

    /**
     * Removes only the first entry whose id matches and then stops. Breaking right after remove
     * also avoids the ConcurrentModificationException that continuing the for-each would raise. It
     * notifies even when nothing matched.
     */
    public void deletData(ReplyResultMessageData data) {
        for (ReplyResultMessageData rrmd : list) {
            if (rrmd.id == data.id) {
                list.remove(rrmd);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
