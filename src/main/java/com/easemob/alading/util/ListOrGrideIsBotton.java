/*
 * Decides whether a GridView or ListView has reached its end, with one overload per view type
 * running the same checks. Each returns true when every adapter item is already a child view, or
 * when the last item is visible and its bottom edge plus the list's bottom padding exactly equals
 * the view height.
 */
package com.easemob.alading.util;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

public class ListOrGrideIsBotton {
    //根据最后一个itemView和gridView的listPaddingBottom的坐标判断
    //listView的getChildCount方法，需要在绘制完成后调用才能获取到正确的值，要不然获取到的值都是0,所以滑倒底部，刚开始加载数据时会出现一次两次的无效执行方法
    public static boolean isBottom(GridView gridView) {

        //获取最后一个可见的itemView的位置
        int lastVisiblePosition = gridView.getLastVisiblePosition();
        //总数量
        int itemCount = gridView.getCount();


        //当前显示的itemView数量
        int childCount = gridView.getChildCount();
        // Before layout childCount is 0, so this asks for index -1 and gets null, which the null
        // check below relies on.
        View lastChildView = gridView.getChildAt(childCount - 1);

        //全部数据都已显示
        if (childCount == itemCount) {
            return true;
        }

        if (lastChildView != null && lastVisiblePosition == (itemCount - 1)) {
            // Example: 20 items, last visible position 19, last child bottom 980, padding 20,
            // height 1000 gives true; a bottom of 975 means part of the row is still hidden, so
            // false.
            if (lastChildView.getBottom() + gridView.getListPaddingBottom() == gridView.getHeight()) {
                //滑动到底，不能再滑动
                return true;
            }
        }
        return false;
    }

    //根据最后一个itemView和listView的listPaddingBottom的坐标判断
    //listView的getChildCount方法，需要在绘制完成后调用才能获取到正确的值，要不然获取到的值都是0,所以滑倒底部，刚开始加载数据时会出现一次两次的无效执行方法
    public static boolean isBottom(ListView listView) {

        //获取最后一个可见的itemView的位置
        int lastVisiblePosition = listView.getLastVisiblePosition();
        //总数量
        int itemCount = listView.getCount();


        //当前显示的itemView数量
        int childCount = listView.getChildCount();
        // Same as the grid case: with no children yet this yields null.
        View lastChildView = listView.getChildAt(childCount - 1);

        //全部数据都已显示
        if (childCount == itemCount) {
            return true;
        }

        if (lastChildView != null && lastVisiblePosition == (itemCount - 1)) {
            // Exact equality is required, so a last row that overshoots or falls short of the
            // padded bottom does not count.
            if (lastChildView.getBottom() + listView.getListPaddingBottom() == listView.getHeight()) {
                //滑动到底，不能再滑动
                return true;
            }
        }
        return false;
    }
}
