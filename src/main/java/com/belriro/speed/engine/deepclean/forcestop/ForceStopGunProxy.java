/*
 * Picks one strategy in the constructor from the running SDK level and forwards each call to it
 * unchanged. Callers therefore get a single object on any platform version. The choice never
 * changes for the life of the proxy, because the gun field is final.
 */
package com.belriro.speed.engine.deepclean.forcestop;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.engine.deepclean.NodeInfoRecycler;
import com.belriro.speed.util.LogUtil;

public class ForceStopGunProxy implements ForceStopAccessibilityGun {

    private final ForceStopAccessibilityGun gun;

    private final NodeInfoRecycler provider;

    public ForceStopGunProxy(Context context, NodeInfoRecycler provider) {
        this.provider = provider;

        // JELLY_BEAN_MR2 is API 18; devices at that level or above get Api18ForceStopGun, which
        // still falls back to the API 14 text search, and older devices use only the text-based
        // gun.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.d("sh", "proxy is instanceof ForceStopAccessibilityGunAPI18");
            gun = new Api18ForceStopGun(context, provider);
        } else  {
            LogUtil.d("sh", "proxy is instanceof ForceStopAccessibilityGunAPI14");
            gun = new Api14ForceStopGun(context, provider);
        }
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent accessibilityEvent) {
        return gun.isAppDetailsEvent(accessibilityEvent);
    }

    @Override
    public boolean isForceStopWindow(AccessibilityEvent accessibilityEvent) {
        return gun.isForceStopWindow(accessibilityEvent);
    }

    @Override
    public AccessibilityNodeInfo findForceStopNodeByText(AccessibilityNodeInfo root, String keyword) {
        return gun.findForceStopNodeByText(root, keyword);
    }

    @Override
    public AccessibilityNodeInfo findConfirmNode(AccessibilityNodeInfo root) {
        return gun.findConfirmNode(root);
    }
}
