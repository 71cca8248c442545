/*
 * Collects AccessibilityNodeInfo objects obtained while one event is handled and recycles them
 * together at the end, so handlers can register nodes instead of releasing each one. Nodes stay
 * held until recycleAll, which recycles each of them and empties the map for the next event.
 */
package com.belriro.speed.engine.deepclean;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 收集处理无障碍事件时取得的 AccessibilityNodeInfo，并统一回收。
 *
 * <p><b>用法：</b>处理过程中通过 {@link #addNode} 登记节点，
 * 事件处理完成后调用 {@link #recycleAll()}。</p>
 */
public class NodeInfoRecycler {

    /**
     * Keyed by node identity, so the same node instance added twice is recycled once.
     */
    private final Map<AccessibilityNodeInfo, AccessibilityNodeInfo> nodeMap = new IdentityHashMap<>();

    public void addNode(AccessibilityNodeInfo node) {
        // Null is ignored, so callers can pass a search result without checking it first.
        if (node != null) {
            nodeMap.put(node, node);
        }
    }

    public void addNodes(List<AccessibilityNodeInfo> nodes) {
        if (nodes != null && !nodes.isEmpty()) {
            for (AccessibilityNodeInfo nodeInfo : nodes) {
                addNode(nodeInfo);
            }
        }
    }

    public void recycleAll() {
        recycleNodes(nodeMap);
        // Clearing after recycling keeps a node from being recycled again on the next call.
        nodeMap.clear();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void recycleNodes(Map<AccessibilityNodeInfo, AccessibilityNodeInfo> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        for (Map.Entry<AccessibilityNodeInfo, AccessibilityNodeInfo> entry : map.entrySet()) {
            entry.getValue().recycle();
        }
    }
}
