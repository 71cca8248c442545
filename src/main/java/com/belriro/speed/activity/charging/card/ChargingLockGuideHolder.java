/*
 * Holder for the lock-guide card. Taps on the whole card and on its rp_enable button both go to
 * one listener. That listener passes the card view, not the tapped view, to the adapter's
 * OnEnableClickListener, and does nothing while none is set.
 */
package com.belriro.speed.activity.charging.card;

import android.view.View;

import com.belriro.speed.adapter.ItemViewHolder;
import com.belriro.speed.cleaner.R;

public class ChargingLockGuideHolder extends ItemViewHolder {

    public ChargingLockGuideHolder(View itemView) {
        super(itemView);
        // Field initializers run before this constructor body, so clickListener is already
        // assigned when bindClicks attaches it.
        bindClicks(itemView);
    }

    private void bindClicks(View itemView) {
        View button = itemView.findViewById(R.id.rp_enable);

        itemView.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
    }

    private ChargingCardAdapter.OnEnableClickListener enableListener;

    public void setEnableListener(ChargingCardAdapter.OnEnableClickListener l) {
        enableListener = l;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != enableListener) {
                enableListener.onEnableClick(itemView);
            }
        }
    };
}
