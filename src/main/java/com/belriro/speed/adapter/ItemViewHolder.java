/*
 * Abstract ViewHolder base that only passes the item view to `RecyclerView.ViewHolder`.
 */
package com.belriro.speed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p>自定义ViewHolder</p>
 */

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
