/*
 * Generic RecyclerView adapter that keeps items in a list and leaves ids, view types, holder
 * creation and binding to subclasses. Click and long-click listeners on each item view forward to
 * a `ClickDispatcher`, which resolves the position and id. `removeItem` edits the list in place,
 * calls `onItemsUpdated`, then notifies the removal.
 */
package com.belriro.speed.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * <p>通用的RecyclerView.Adapter</p>
 *
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 列表值
     */
    protected List<T> items;
    /**
     * 事件分发工具
     */
    private ClickDispatcher dispatcher;

    /**
     * One listener instance is shared by every item view; the dispatcher works out which row was
     * tapped from the view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dispatcher != null) {
                dispatcher.onItemClick(v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false when no dispatcher is set, so the long press is not consumed.
            if (dispatcher != null) {
                return dispatcher.onItemLongClick(v);
            }
            return false;
        }
    };

    public int getCount() {
        // A null list counts as empty, so `getItemCount` is 0 before `setItems`.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return resolveItemId(position);
    }

    /**
     * 根据调用者的需求，实现一个ID策略，返回position对应的item id
     *
     * @param position 位置
     * @return 返回调用者指定的item id
     */
    public abstract long resolveItemId(int position);

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);
        // Listeners are attached only if a dispatcher exists when the holder is created; holders
        // built earlier never receive them.
        if (dispatcher != null) {
            viewHolder.itemView.setOnClickListener(clickListener);
            viewHolder.itemView.setOnLongClickListener(longClickListener);
        }
        return viewHolder;
    }

    /**
     * 根据调用者创建自定义的ViewHolder对象
     *
     * @param parent   ViewGroup
     * @param viewType 单元格样式
     * @return ViewHolder
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A `NameNotFoundException` from binding is printed and swallowed, leaving that row only
        // partly bound.
        try {
            bindItemViewHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据源绑定到ViewHolder上面
     *
     * @param holder   自定义ViewHolder
     * @param position 位置
     */
    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException;

    /**
     * 设置单元格样式
     *
     * @param position 位置
     * @return Single cell style
     */
    protected int resolveViewType(int position) {
        return 0;
    }


    /**
     * 设置数据源
     *
     * @param items 数据源
     */
    public void setItems(List<T> items) {
        // The list is stored by reference, so `removeItem` also changes the caller's list.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 通过removeItem()移除条目后就会回调此方法
     *
     * @param items 列表值
     */
    public void onItemsUpdated(List<T> items) {
    }

    /**
     * 获取数据源
     *
     * @return 列表
     */
    public List<T> getItems() {
        if (items == null) {
            // Returns an immutable empty list when nothing has been set.
            return Collections.emptyList();
        }
        return items;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. With 3 items, `removeItem(3)` and `removeItem(-1)`
        // do nothing, while `removeItem(1)` drops the middle item.
        if (items != null
                && position >= 0
                && getCount() > position) {
            items.remove(position);
            onItemsUpdated(items);
            // The notification comes after the list change, so RecyclerView sees the new size when
            // it queries the adapter.
            notifyItemRemoved(position);
        }
    }

}
