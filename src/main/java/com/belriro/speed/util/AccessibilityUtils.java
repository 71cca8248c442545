/*
 * Checks whether this app's accessibility service is enabled, opens system settings screens for it
 * or for a package, and finds nodes in a window's node tree. getStringsFromPackage reads another
 * package's string resources, giving the kind of text list that findNodeByTexts searches for. The
 * view-id lookups try each id in turn and stop at the first hit. The settings openers add
 * FLAG_ACTIVITY_NEW_TASK so that a context that is not an activity can start them.
 */
package com.belriro.speed.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.engine.deepclean.NodeInfoRecycler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's accessibility service (is it on, open its settings) and node lookups in other apps'
 * windows. Every node a lookup gets is handed to the NodeInfoRecycler, which recycles it later.
 */
public class AccessibilityUtils {
    /**
     * Class name of the service; with this app's package it forms the ComponentName used by both
     * the enabled check and the toggle page.
     */
    private static final String SERVICE = "com.belriro.speed.engine.deepclean.BoostAccessibilityService";

    public static boolean isAccessibilityServiceEnabled(Context context) {
        ComponentName service = new ComponentName(context.getPackageName(), SERVICE);
        // The secure setting lists enabled services as flattened component names joined by colons;
        // it is null when none is set, and the method then returns false.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != null) {
            for (String name : enabled.split(":")) {
                // Comparing parsed ComponentNames rather than strings matches both the full
                // "pkg/pkg.Class" and the short "pkg/.Class" forms; an entry that fails to parse
                // gives null, which never equals the service.
                if (service.equals(ComponentName.unflattenFromString(name))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the switch page of the app's service (API 30 and up); false when it cannot. */
    public static boolean openServiceToggleSettings(Context context) {
        // Below API 30 the details intent is not tried at all.
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        Intent intent = new Intent("android.settings.ACCESSIBILITY_DETAILS_SETTINGS");
        intent.putExtra(Intent.EXTRA_COMPONENT_NAME,
                new ComponentName(context.getPackageName(), SERVICE).flattenToString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A device with no screen for this action throws ActivityNotFoundException, which becomes
        // false.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the system details page of the package (where its Force stop button is). */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The texts of the named string resources of another package, in the device language. */
    public static List<String> getStringsFromPackage(Context context, String[] names, String packageName) {
        List<String> texts = new ArrayList<>();
        try {
            // The other package's own Resources resolve its names and pick texts for the current
            // configuration's language.
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            for (String name : names) {
                int id = res.getIdentifier(name, "string", packageName);
                // getIdentifier gives 0 for a name the package lacks; such names are skipped, so
                // the list can be shorter than names, or empty when the package is missing.
                if (id != 0) {
                    texts.add(res.getString(id));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("AccessibilityUtils", packageName + " is not installed");
        }
        return texts;
    }

    /** The first node showing one of the texts, exact matches before partial ones; null if none. */
    public static AccessibilityNodeInfo findNodeByTexts(AccessibilityNodeInfo root, List<String> texts,
                                                        NodeInfoRecycler provider) {
        // Holds the first node found for any text; it is returned only when no text gives an exact
        // match.
        AccessibilityNodeInfo partial = null;
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            // Every hit is registered, including nodes that are not returned.
            provider.addNodes(nodes);
            for (AccessibilityNodeInfo node : nodes) {
                // The text search matches parts of texts ignoring case, so searching "Stop" finds
                // "Force stop" (partial) and "STOP" (exact). A node whose text is null can only be
                // the partial result.
                if (node.getText() != null && text.equalsIgnoreCase(node.getText().toString())) {
                    return node;
                }
                if (partial == null) {
                    partial = node;
                }
            }
        }
        return partial;
    }

    public static AccessibilityNodeInfo findNodeByAppName(AccessibilityNodeInfo root, String keyword,
                                                          NodeInfoRecycler provider) {
        return findNodeByTexts(root, Collections.singletonList(keyword), provider);
    }

    /** The first node with the view id (e.g. "com.android.settings:id/right_button"); null if none. */
    public static AccessibilityNodeInfo findNodeByViewId(AccessibilityNodeInfo root, String viewId,
                                                         NodeInfoRecycler provider) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(viewId);
        provider.addNodes(nodes);
        // Only the first node is returned, but all of them were registered above.
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public static AccessibilityNodeInfo findNodeByViewIds(AccessibilityNodeInfo root, String[] viewIds,
                                                          NodeInfoRecycler provider) {
        // The first id in array order that has a match wins.
        for (String viewId : viewIds) {
            AccessibilityNodeInfo node = findNodeByViewId(root, viewId, provider);
            if (node != null) {
                return node;
            }
        }
        return null;
    }
}
