// Stand-in for the AB test SDK's string codec. The code it decodes is hidden on purpose, so this
// stand-in decodes nothing: it hands the text back as it is.
package com.cpcphone.abtestcenter.util;

public class CodeUtils {
    public static String decode(String text) {
        return text;
    }
}
