/*
 * Binds a list of WhiteListAdapterBean objects to item_white_list rows through
 * WhiteListItemHolder. Each row's delete icon reports its bean to a single shared DeleteListener.
 * The list is held by reference, so its owner must call a notify method after changing it.
 */
package com.belriro.speed.activity.whitelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Null until setItems is called. getItemCount would throw if the RecyclerView asked for a
     * count before then.
     */
    List<WhiteListAdapterBean> items;
    private DeleteListener deleteListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_white_list, parent, false);
        return new WhiteListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListItemHolder itemHolder = (WhiteListItemHolder) holder;
        itemHolder.bind(items.get(position));
        // The listener is set again on every bind, so a recycled holder always carries the current
        // listener.
        itemHolder.setDeleteListener(deleteListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<WhiteListAdapterBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void onDelete(WhiteListAdapterBean item);
    }
}
