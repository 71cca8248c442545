/*
 * Recognizes the Settings app-details screen and the force-stop windows from accessibility events,
 * and finds the force-stop and confirm buttons by their label texts. It takes those labels from
 * the com.android.settings package, using the name lists in ForceStopConstants. When no force-stop
 * label matches, it searches by the app-name keyword instead. It reports itself as available on
 * every device.
 */
package com.belriro.speed.engine.deepclean.forcestop;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.engine.deepclean.ForceStopConstants;
import com.belriro.speed.engine.deepclean.NodeInfoRecycler;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.LogUtil;

import java.util.List;

@TargetApi(14)
public class Api14ForceStopGun extends AbstractForceStopGun {

    public Api14ForceStopGun(Context context, NodeInfoRecycler provider) {
        super(context, provider);
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent accessibilityEvent) {
        // An exact class-name comparison, so a details screen whose event carries any other class
        // name is not recognized.
        return accessibilityEvent.getClassName().equals(
                "com.android.settings.applications.InstalledAppDetailsTop");
    }

    @Override
    public boolean isForceStopWindow(AccessibilityEvent accessibilityEvent) {
        return ForceStopConstants.FORCE_STOP_WINDOW_CLASSES.contains(accessibilityEvent.getClassName());
    }

    @Override
    public AccessibilityNodeInfo findForceStopNodeByText(AccessibilityNodeInfo root, String keyword) {
        LogUtil.d("sh", getClass().getName()+" : api14查找force stop按钮");

        AccessibilityNodeInfo nodeInfo;

        // The label texts come from the com.android.settings package, looked up by the names in
        // FORCE_STOP_TEXT_NAMES.
        List<String> texts = AccessibilityUtils.getStringsFromPackage(context, ForceStopConstants.FORCE_STOP_TEXT_NAMES, "com.android.settings");
        nodeInfo = AccessibilityUtils.findNodeByTexts(root, texts, provider);

        // 通过关键字匹配。
        if (nodeInfo == null) {
            nodeInfo = AccessibilityUtils.findNodeByAppName(root, keyword, provider);
        }

        return nodeInfo;
    }

    @Override
    public AccessibilityNodeInfo findConfirmNode(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo nodeInfo;

        // Unlike the force-stop search, this has no keyword fallback, so it returns null when none
        // of the confirm texts is found.
        List<String> confirmTexts = AccessibilityUtils.getStringsFromPackage(context, ForceStopConstants.CONFIRM_TEXT_NAMES, "com.android.settings");
        nodeInfo = AccessibilityUtils.findNodeByTexts(root, confirmTexts, provider);

        return nodeInfo;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
