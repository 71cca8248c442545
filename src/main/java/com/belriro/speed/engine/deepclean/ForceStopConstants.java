package com.belriro.speed.engine.deepclean;

import java.util.Arrays;
import java.util.List;

/**
 * What the force-stop guns look for in the system Settings app: names of its string resources
 * (read in the device language), view ids of its buttons and the class of its confirm dialog.
 */
public class ForceStopConstants {

    /** Settings strings of the "Force stop" button on the app details page. */
    public static final String[] FORCE_STOP_TEXT_NAMES = {"force_stop"};

    /** Settings strings of the confirm dialog's OK button. */
    public static final String[] CONFIRM_TEXT_NAMES = {"dlg_ok"};

    public static final String[] FORCE_STOP_BUTTON_IDS = {"com.android.settings:id/force_stop_button"};

    /** The positive button of a platform alert dialog. */
    public static final String[] CONFIRM_BUTTON_IDS = {"android:id/button1"};

    /** Window classes of the "Force stop?" confirm dialog. */
    public static final List<String> FORCE_STOP_WINDOW_CLASSES = Arrays.asList(
            "android.app.AlertDialog",
            "androidx.appcompat.app.AlertDialog");
}
