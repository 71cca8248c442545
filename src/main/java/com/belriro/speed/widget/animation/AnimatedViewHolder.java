/*
 * A base RecyclerView holder whose subclasses run their own appear and disappear animations and
 * report progress through the listener they are given. Both end hooks do nothing unless a subclass
 * overrides them.
 */
package com.belriro.speed.widget.animation;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimatedViewHolder extends RecyclerView.ViewHolder {

    protected AnimatedViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void animateAppear(ViewPropertyAnimatorListener animatorLister);

    public abstract void animateDisappear(ViewPropertyAnimatorListener animatorListener);

    public void onAppearEnd() {

    }

    public void onDisappearEnd() {

    }
}
