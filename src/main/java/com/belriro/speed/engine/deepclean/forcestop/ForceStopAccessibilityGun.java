/*
 * Contract for each force-stop strategy: two checks that classify accessibility events, and two
 * lookups that return the force-stop or confirm button node, where the implementations shown
 * return null when nothing is found.
 */
package com.belriro.speed.engine.deepclean.forcestop;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public interface ForceStopAccessibilityGun {

    public boolean isAppDetailsEvent(AccessibilityEvent accessibilityEvent);

    public boolean isForceStopWindow(AccessibilityEvent accessibilityEvent);

    public AccessibilityNodeInfo findForceStopNodeByText(AccessibilityNodeInfo root, String keyword);

    public AccessibilityNodeInfo findConfirmNode(AccessibilityNodeInfo root);
}
