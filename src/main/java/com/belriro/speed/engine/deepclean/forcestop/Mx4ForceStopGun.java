/*
 * Device-specific strategy that is available only when Build.MODEL is exactly "MX4". It looks for
 * the Settings right_button by view id and falls back to the app-name keyword. Its event checks
 * always return false and it never finds a confirm node, so all it adds is a force-stop button
 * finder, which is how Api18ForceStopGun uses it.
 */
package com.belriro.speed.engine.deepclean.forcestop;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.engine.deepclean.NodeInfoRecycler;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.LogUtil;

public class Mx4ForceStopGun extends AbstractForceStopGun {

    public Mx4ForceStopGun(Context context, NodeInfoRecycler provider) {
        super(context, provider);
    }

    @Override
    public AccessibilityNodeInfo findForceStopNodeByText(AccessibilityNodeInfo root, String keyword) {
        LogUtil.d("sh", "mx4 findFroceStopButton");
        AccessibilityNodeInfo rightButton = AccessibilityUtils.findNodeByViewId(root, "com.android.settings:id/right_button", provider);

        if (rightButton == null) {
            rightButton = AccessibilityUtils.findNodeByAppName(root, keyword, provider);
        }
        return rightButton;
    }

    @Override
    public boolean isAvailable() {
        return isMx4Device();
    }

    private boolean isMx4Device() {
        // A case-sensitive exact match; calling equals on the literal gives false, not an
        // exception, when MODEL is null.
        return "MX4".equals(android.os.Build.MODEL);
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent accessibilityEvent) {
        return false;
    }

    @Override
    public boolean isForceStopWindow(AccessibilityEvent accessibilityEvent) {
        return false;
    }

    @Override
    public AccessibilityNodeInfo findConfirmNode(AccessibilityNodeInfo root) {
        return null;
    }
}
