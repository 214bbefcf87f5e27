/*
 * Feeds a grid with one square cell per PhotoInfo. The cell, an image with a check label in its
 * top-right corner, is built in code and reused through a ViewHolder tag. Each bind loads the file
 * through Glide and sets the dimming and the check label from isSelect, so a selection change
 * shows only after notifyDataSetChanged. Call setNum before cells are built, because a cell's size
 * is fixed when it is created.
 */
package com.easemob.alading.image.select;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格：正方形缩略图，已选的照片变暗并在右上角打勾
 */
public class PhotoInfoAdapter extends BaseAdapter {
    /**
     * Colour passed to setColorFilter; its 0x80 alpha lets about half of the image show.
     */
    private static final int SELECT_MASK = 0x80000000;
    private static final int CHECK_COLOR = 0xFF2E9E44;

    private LayoutInflater inflater;
    private Activity activity;
    private List<PhotoInfo> list = new ArrayList<PhotoInfo>();
    /** Columns of the grid; each cell is a square of screen width / num. */
    private int num = 1;

    public PhotoInfoAdapter(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    public void setDataList(List<PhotoInfo> list) {
        // The caller's list is used as is, not copied; null becomes an empty list, so getCount
        // never fails.
        this.list = list == null ? new ArrayList<PhotoInfo>() : list;
        notifyDataSetChanged();
    }

    public void setNum(int num) {
        // A non-positive count falls back to one column, so the division in getView never divides
        // by zero.
        this.num = num > 0 ? num : 1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Null when the position is outside the list, so callers can ask for item 0 of an empty
     * album.
     */
    @Override
    public PhotoInfo getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Example: screen width 1080 and num 4 give 270 px cells. A reused cell keeps its size
            // even if num changes later.
            int size = ScreenUtils.getScreenWidth(activity) / num;
            FrameLayout cell = new FrameLayout(inflater.getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            holder = new ViewHolder();
            holder.image = new ImageView(inflater.getContext());
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setBackgroundColor(Color.LTGRAY);
            cell.addView(holder.image, new FrameLayout.LayoutParams(size, size));
            holder.check = new TextView(inflater.getContext());
            holder.check.setText("✓");
            holder.check.setTextColor(Color.WHITE);
            holder.check.setGravity(Gravity.CENTER);
            holder.check.setBackgroundColor(CHECK_COLOR);
            int checkSize = ScreenUtils.dip2px(activity, 22);
            cell.addView(holder.check, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.RIGHT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this expects a position inside the list.
        PhotoInfo info = list.get(position);
        // Glide replaces the earlier request on the same ImageView, so a reused cell doesn't show
        // the previous photo's image.
        Glide.with(activity).load(new File(info.path)).centerCrop().into(holder.image);
        // Both branches set the filter and the label, because a reused cell still carries the
        // previous photo's state.
        if (info.isSelect) {
            holder.image.setColorFilter(SELECT_MASK);
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.image.clearColorFilter();
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView check;
    }
}
