/*
 * Declares an item click callback that passes only the clicked position index.
 */
package com.easemob.alading.interfacelist;

/**
 * recylceView暴露接口
 */

public interface MyItemClickListener {
    public void onItemClick(int position);
}
