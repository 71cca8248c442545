/*
 * Hook for restyling the views of a bound template, given the template itself.
 */
package com.belriro.speed.widget.newAd.template;

public interface AdStyleCallback {
    void applyStyle(AdTemplate tmpl);
}
