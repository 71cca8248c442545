package com.belriro.speed.util;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

    /** Sets the visibility only when it changes; a null view is skipped. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
