/*
 * Builds the charging screen's card list, where each item's int value is its view type: 1 for a
 * header or footer, 2 for an ad card and 3 for the lock-guide card. createItemViewHolder inflates
 * the matching layout. bindItemViewHolder then fills ad cards from their item and hands lock-guide
 * cards the listener stored by setEnableListener.
 */
package com.belriro.speed.activity.charging.card;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.adapter.BaseRecyclerAdapter;
import com.belriro.speed.adapter.IntHolder;
import com.belriro.speed.adapter.ItemViewHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;

public class ChargingCardAdapter extends BaseRecyclerAdapter<IntHolder> {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ItemViewHolder holder = null;

        View itemView;

        // Any other view type leaves holder null, and bindItemViewHolder returns early for null.
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.card_header_or_footer, parent, false);
                // The tag records the view type on the card view itself.
                itemView.setTag(1);
                holder = new ChargingHeaderHolder(itemView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.card_charge_ad, parent, false);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Ad and guide cards take the screen width less 54dp instead of the width given in
                // their layout.
                params.width = DisplayUtil.screenWidth - DisplayUtil.dpToPx(54f);
                itemView.setLayoutParams(params);
                itemView.requestLayout();
                itemView.setTag(2);
                holder = new ChargingAdHolder(itemView);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.card_charge_lock_guide, parent, false);
                ViewGroup.LayoutParams params1 = itemView.getLayoutParams();
                params1.width = DisplayUtil.screenWidth - DisplayUtil.dpToPx(54f);
                itemView.setLayoutParams(params1);
                itemView.requestLayout();
                itemView.setTag(3);
                holder = new ChargingLockGuideHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        if (null == holder) { return; }

        int type = getItemViewType(position);
        switch (type) {
            case 2:
                ChargingAdHolder adHolder = (ChargingAdHolder) holder;
                adHolder.bind(items.get(position));
                break;
            case 3:
                ChargingLockGuideHolder lgHolder = (ChargingLockGuideHolder) holder;
                // The listener is copied at bind time, so a later setEnableListener call reaches
                // only guide cards bound after it.
                lgHolder.setEnableListener(enableListener);
                break;
            // Header and footer cards need no binding.
            default:
                break;

        }
    }

    @Override
    protected int resolveViewType(int position) {
        // An item's value is used directly as its view type.
        return items.get(position).getValue();
    }

    @Override
    public long resolveItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    public interface OnEnableClickListener {
        void onEnableClick(View view);
    }

    private OnEnableClickListener enableListener;

    public void setEnableListener(OnEnableClickListener l) {
        enableListener = l;
    }
}
