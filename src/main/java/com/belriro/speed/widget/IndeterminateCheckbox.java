/*
 * An ImageView that shows one of three drawables chosen by an int state. A tap moves the state
 * between unchecked and checked. updateImage maps the state to a drawable after every change to
 * the state or the drawable ids. The constructor registers the view as its own click listener, so
 * a click listener set from outside replaces the toggle.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belriro.speed.cleaner.R;

/**
 * Check box with three states: 0 unchecked, 1 partly checked, 2 checked. A tap turns a checked or
 * partly checked box off and an unchecked one on, then tells the listener; setState does not.
 */
public class IndeterminateCheckbox extends ImageView implements View.OnClickListener {

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    /**
     * Values other than 0, 1 and 2 display as unchecked, and a tap on such a value sets 0. For
     * example, 5 becomes 0.
     */
    private int state;
    /**
     * These defaults can be replaced through setStateDrawables. The partly-checked drawable is
     * fixed.
     */
    private int checkedRes = R.drawable.ic_check_state_checked;
    private int uncheckedRes = R.drawable.ic_check_state_unchecked;
    private OnStateChangeListener listener;

    public IndeterminateCheckbox(Context context) {
        this(context, null);
    }

    public IndeterminateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // The image is set at construction, so the unchecked drawable shows before any setState
        // call.
        updateImage();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateImage();
    }

    public void setStateDrawables(int checkedRes, int uncheckedRes) {
        this.checkedRes = checkedRes;
        this.uncheckedRes = uncheckedRes;
        updateImage();
    }

    public void setOnCheckedChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap turns 0 into 2, and 1 or 2 into 0. The listener receives the new state after the
        // image has been updated.
        setState(state == 0 ? 2 : 0);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void updateImage() {
        if (state == 2) {
            setImageResource(checkedRes);
        } else if (state == 1) {
            setImageResource(R.drawable.ic_check_state_partly);
        } else {
            setImageResource(uncheckedRes);
        }
    }
}
