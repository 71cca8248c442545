/*
 * Turns item-view clicks from `BaseRecyclerAdapter` into callbacks carrying the RecyclerView, the
 * view, its layout position and the adapter's item id. Nothing fires unless the RecyclerView, the
 * adapter and the matching callback are all set.
 */
package com.belriro.speed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p>实现回调的管理和分发</p>
 */

public class ClickDispatcher {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * RecyclerView条目点了事件回调
     */
    private OnItemClickCallback itemClickCallback;
    /**
     * RecyclerView条目长按事件回调
     */
    private OnItemLongClickCallback itemLongClickCallback;


    /**
     * 点击事件
     */
    public interface OnItemClickCallback {
        /**
         * 点击事件
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position, long id);
    }

    /**
     * 长按事件
     */
    public interface OnItemLongClickCallback {
        /**
         * 长按事件
         *
         * @return true 吃掉此次事件 false 继续传递事件
         */
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id);
    }


    public void onItemClick(View view) {
        if (recyclerView != null
                && adapter != null
                && itemClickCallback != null) {
            // `getChildLayoutPosition` returns `RecyclerView.NO_POSITION` (-1) for a view that is
            // no longer laid out, and that -1 goes unchanged into `getItemId` and the callback.
            int position = recyclerView.getChildLayoutPosition(view);
            long id = adapter.getItemId(position);
            itemClickCallback.onItemClick(recyclerView, view, position, id);
        }
    }

    public boolean onItemLongClick(View view) {
        if (recyclerView != null
                && adapter != null
                && itemLongClickCallback != null) {
            int position = recyclerView.getChildLayoutPosition(view);
            long id = adapter.getItemId(position);
            return itemLongClickCallback.onItemLongClick(recyclerView, view, position, id);
        }
        // Returns false when not fully wired, so the long press is left unconsumed.
        return false;
    }

}
