/*
 * Binds WhiteListAdapterBean objects to item_white_list_add rows through WhiteListAddItemHolder. A
 * checkbox change on any row reports the bean and its new state to one shared SelectListener. The
 * list is held by reference, so changes made to it elsewhere show only after a notify call.
 */
package com.belriro.speed.activity.whitelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

import java.util.List;

public class WhiteListAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Null until setItems runs, and getItemCount would throw before then.
     */
    List<WhiteListAdapterBean> items;
    private SelectListener selectListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_white_list_add, parent, false);
        return new WhiteListAddItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListAddItemHolder itemHolder = (WhiteListAddItemHolder) holder;
        itemHolder.bind(items.get(position));
        // Set again on each bind, so recycled holders always report to the current listener.
        itemHolder.setSelectListener(selectListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<WhiteListAdapterBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelectChanged(WhiteListAdapterBean item, boolean checked);
    }
}
