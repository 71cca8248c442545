/*
 * Finds the force-stop button on newer systems by trying several strategies in turn and stopping
 * at the first non-null node. The order is the device-specific guns, the known view ids, the API
 * 14 text search, the app-name keyword, and then the left button inside the Settings control
 * buttons panel. Event checks go to an internal Api14ForceStopGun, so windows are recognized the
 * same way as on older systems. The confirm button is looked up by view id first and by API 14
 * text after that.
 */
package com.belriro.speed.engine.deepclean.forcestop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.engine.deepclean.ForceStopConstants;
import com.belriro.speed.engine.deepclean.NodeInfoRecycler;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class Api18ForceStopGun extends AbstractForceStopGun {

    /**
     * Device-specific guns tried before any generic lookup, each one only when its isAvailable
     * returns true; the constructor adds one Mx4ForceStopGun.
     */
    private List<AbstractForceStopGun> guns = new ArrayList<>();

    private final Api14ForceStopGun api14Gun;

    public Api18ForceStopGun(Context context, NodeInfoRecycler provider) {
        super(context, provider);
        api14Gun = new Api14ForceStopGun(context, provider);

        guns.add(new Mx4ForceStopGun(context, provider));
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent accessibilityEvent) {
        return api14Gun.isAppDetailsEvent(accessibilityEvent);
    }

    @Override
    public boolean isForceStopWindow(AccessibilityEvent accessibilityEvent) {
        return api14Gun.isForceStopWindow(accessibilityEvent);
    }

    @Override
    public AccessibilityNodeInfo findForceStopNodeByText(AccessibilityNodeInfo root, String keyword) {
        LogUtil.d("sh", getClass().getName()+" : 1.适配特殊机型");

        AccessibilityNodeInfo nodeInfo = null;

        // 特殊机型适配，让有针对性的机型在Gun里进行适配。
        for (AbstractForceStopGun gun : guns) {
            // A gun that is not available leaves nodeInfo null, so the loop goes on to the next
            // one; the first non-null result ends the loop.
            if (gun.isAvailable()) {
                nodeInfo = gun.findForceStopNodeByText(root, keyword);
            }

            if (nodeInfo != null) {
                break;
            }
        }

        LogUtil.d("sh", getClass().getName()+" : 2.按照指定的viewid查找");

        if (nodeInfo == null) {
            nodeInfo = AccessibilityUtils.findNodeByViewIds(root, ForceStopConstants.FORCE_STOP_BUTTON_IDS, provider);
        }

        LogUtil.d("sh", getClass().getName()+" : 3.按照API14的方式查找");

        if (nodeInfo == null) {
            nodeInfo = api14Gun.findForceStopNodeByText(root, keyword);
        }

        // 通过关键字匹配。
        if (nodeInfo == null) {
            nodeInfo = AccessibilityUtils.findNodeByAppName(root, keyword, provider);
        }

        if (nodeInfo == null) {
            // The left_button is searched only inside control_buttons_panel, so a left_button
            // elsewhere on the screen is not picked.
            AccessibilityNodeInfo controlButtonsPanelNode = AccessibilityUtils.findNodeByViewId(root, "com.android.settings:id/control_buttons_panel", provider);
            if (controlButtonsPanelNode != null) {
                nodeInfo = AccessibilityUtils.findNodeByViewId(controlButtonsPanelNode, "com.android.settings:id/left_button", provider);
            }
        }

        return nodeInfo;
    }

    @SuppressLint("NewApi")
    @Override
    public AccessibilityNodeInfo findConfirmNode(AccessibilityNodeInfo root) {
        // The confirm view ids are tried before the API 14 confirm texts.
        AccessibilityNodeInfo nodeInfo = AccessibilityUtils.findNodeByViewIds(root, ForceStopConstants.CONFIRM_BUTTON_IDS, provider);

        if (nodeInfo == null) {
            nodeInfo = api14Gun.findConfirmNode(root);
        }
        return nodeInfo;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
