package com.belriro.speed.widget.animation;

import android.animation.TimeInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator whose row removals run with the given interpolator.
 */
public class InterpolatedItemAnimator extends DefaultItemAnimator {
    private TimeInterpolator interpolator;

    public InterpolatedItemAnimator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        boolean result = super.animateRemove(holder);
        // Set after super, which resets the row's interpolator to the default one.
        holder.itemView.animate().setInterpolator(interpolator);
        return result;
    }
}
