/*
 * Serves the cards of the boost result list, using each IntHolder item's integer value directly as
 * its view type. Value 1 inflates the header card with a ChargingHeaderHolder, and value 2
 * inflates the result ad card with a BoostResultAdHolder. The base adapter drives resolveViewType,
 * createItemViewHolder and bindItemViewHolder. Only ad cards are bound to their item, because the
 * header card takes no data.
 */
package com.belriro.speed.activity.main.boost.card;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.activity.charging.card.ChargingHeaderHolder;
import com.belriro.speed.adapter.BaseRecyclerAdapter;
import com.belriro.speed.adapter.IntHolder;
import com.belriro.speed.adapter.ItemViewHolder;
import com.belriro.speed.cleaner.R;

public class BoostAdapter extends BaseRecyclerAdapter<IntHolder> {

    @Override
    public long resolveItemId(int position) {
        // Item ids are simply positions, so an id keeps following its item only while items are
        // not inserted, removed or moved.
        return position;
    }

    @Override
    protected int resolveViewType(int position) {
        // The stored integer is the view type, so an item must hold 1 or 2 to match a case in
        // createItemViewHolder.
        return items.get(position).getValue();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder finalHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                View v = inflater.inflate(R.layout.card_boost_header, parent, false);
                v.setTag(1);
                ChargingHeaderHolder h = new ChargingHeaderHolder(v);
                finalHolder = h;
                break;
            }
            case 2: {
                View v = inflater.inflate(R.layout.card_boost_result_ad, parent, false);
                v.setTag(2);
                BoostResultAdHolder h = new BoostResultAdHolder(v);
                finalHolder = h;
                break;
            }
        }
        return finalHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        if (holder == null) {
            return;
        }
        // The cast below relies on type 2 holders always being created as BoostResultAdHolder in
        // createItemViewHolder.
        switch (getItemViewType(position)) {
            case 2: {
                BoostResultAdHolder vh = (BoostResultAdHolder) holder;
                vh.bind(items.get(position));
                break;
            }
            case 1: {
                // The header card has no per-item data to bind.
                break;
            }
        }
    }
}
