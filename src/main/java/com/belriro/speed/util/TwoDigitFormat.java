package com.belriro.speed.util;

import java.util.Locale;

/**
 * Two-digit time fields.
 */
public class TwoDigitFormat {

    /** Pads to at least two digits: 5 gives "05", 12 gives "12". */
    public static String padTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
