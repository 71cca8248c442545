/*
 * Keeps a two-level tree with one root entry and scan results attached under it, plus
 * visibleNodes, the flat row list handed to the view. loadJunkList or updateJunkList must run
 * first, since visibleNodes stays null until then. Expand and collapse edit visibleNodes in place
 * and then call the presenter's refresh. Selection uses three states: 0 none, 1 partial, 2 full.
 * Changes spread up to ancestors and down to descendants. playRemoveAnimation empties visibleNodes
 * one row per animation repeat, then calls the end listener.
 */
package com.belriro.speed.activity.optimize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.model.optimize.JunkListTreeNode;
import com.belriro.speed.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkTreeManager<T extends JunkListTreeNode> {

    private OptimizeContract.Presenter callback;
    /**
     * Null until loadJunkList runs. The same list object is returned to callers, so the in-place
     * edits below change the list they hold.
     */
    private List<JunkListTreeNode> visibleNodes;
    private List<JunkListTreeNode> rootNodes = new ArrayList<>();
    private JunkInfo rootInfo = new JunkInfo();
    private Context context = BlueBatteryApplication.getAppContext();
    private OnAnimationEndListener endListener;

    public JunkTreeManager(OptimizeContract.Presenter callback) {
        this.callback = callback;
    }

    public List<JunkListTreeNode> loadJunkList() {
        // Each call appends rootInfo to rootNodes, as an expandable depth-1 node that starts fully
        // selected and marked as scanning.
        addRootItem(rootInfo, R.string.consuming_power_apps, true);
        visibleNodes = flattenTree();
        return visibleNodes;
    }

    /**
     * 扫描结束之后更新结果
     */
    public List<JunkListTreeNode> updateJunkList(List<JunkInfo> junkInfoList) {
        LogUtil.log("Optimize", "generateJunkListToShow: " + junkInfoList.size());
        // Makes sure the root exists even if results arrive before any load.
        if(visibleNodes == null || visibleNodes.size() == 0) {
            loadJunkList();
        }
        for (JunkInfo item : junkInfoList) {
            // Only entries whose junk id is 3 are attached under rootInfo; all other entries are
            // skipped.
            switch (item.getJunkId()) {
                case 3:
                    addChildItem(item, rootInfo);
                    break;
            }
        }
        // Drops roots whose children list is null, then recomputes each remaining root's selection
        // state from its children.
        pruneEmptyNodes(rootNodes);
        // A new list is built from the tree, so earlier expand and collapse edits to visibleNodes
        // are lost.
        visibleNodes = flattenTree();
        return visibleNodes;
    }

    private void addRootItem(JunkInfo info, int nameRes, boolean canExpand) {
        rootNodes.add(info);
        info.setName(context.getString(nameRes));
        info.setDepth(1);
        info.setSelected(2);
        info.setScanning(true);
        info.setCanExpand(canExpand);
    }

    private void addChildItem(JunkInfo child, JunkInfo parent) {
        child.setDepth(2);
        child.setCanExpand(false);
        // The parent's size grows by each child's size; for example, a root at 0 with children of
        // 10 and 30 ends at 40.
        parent.setSize(parent.getSize() + child.getSize());
        parent.addChild(child);
    }

    private List<JunkListTreeNode> flattenTree() {
        List<JunkListTreeNode> items = new ArrayList<>();
        flattenInto(items, rootNodes, 1);
        return items;
    }

    private void flattenInto(List<JunkListTreeNode> list, List<JunkListTreeNode> nodes, int depth) {
        // Depth stops at 2, so only roots and their direct children are flattened.
        if (depth > 2) {
            return;
        }

        for (JunkListTreeNode item : nodes) {
            list.add(item);
            // Children of an expandable node are listed right after it, so roots start out
            // expanded.
            if (item.getChildren() != null && item.getDepth() > 0 && item.isCanExpand()) {
                flattenInto(list, item.getChildren(), depth + 1);
            }
        }
    }

    public void playRemoveAnimation() {
        // With a repeat count of n there are n+1 runs of 400 ms and n repeat callbacks. For 3 rows
        // that is 1600 ms, with one row removed from the top on each repeat.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Guards against the list emptying before the repeats finish.
                if(visibleNodes.size() > 0) {
                    visibleNodes.remove(0);
                    callback.removeItemAt(0);
                }
            }
        });
        animator.setRepeatCount(visibleNodes.size());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(endListener != null) endListener.onEnd();
            }
        });
        animator.start();
    }

    public void expandNode(JunkListTreeNode node) {
        // Points at the row after the node. A node not in the list gives indexOf -1, so the index
        // becomes 0.
        int index = visibleNodes.indexOf(node) + 1;
        int depth = node.getDepth();
        // A deeper row right after the node means it is expanded, so that run is collapsed;
        // otherwise its children are inserted.
        if (index < visibleNodes.size() && visibleNodes.get(index).getDepth() > depth) {
            collapseNode(visibleNodes.get(index), depth);
        } else {
            insertChildren(node);
        }
    }

    /**
     * Removes rows at the same index while each row's depth is at least the threshold, raising the
     * threshold to each removed row's depth. For [root1, a2, b2], collapsing from a with threshold
     * 1 removes a, then b (2 >= 2), and the list ends.
     */
    private void collapseNode(JunkListTreeNode node, int depth) {
        int index = visibleNodes.indexOf(node);
        int currentDepth = visibleNodes.get(index).getDepth();
        if (currentDepth >= depth) {
            visibleNodes.remove(index);
            if (index < visibleNodes.size()) {
                collapseNode(visibleNodes.get(index), currentDepth);
            } else {
                callback.refresh();
            }
        } else {
            callback.refresh();
        }
    }

    private void insertChildren(JunkListTreeNode node) {
        int index = visibleNodes.indexOf(node);
        if (node.getChildren() != null && node.isCanExpand()) {
            // Only direct children are inserted, right after the node, even if they have children
            // of their own.
            visibleNodes.addAll(index + 1, node.getChildren());
            callback.refresh();
        }
    }

    private void pruneEmptyNodes(List<JunkListTreeNode> nodes) {
        // Locks on the list object itself while removing through the iterator.
        synchronized (nodes) {
            Iterator<JunkListTreeNode> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getChildren() == null) {
                    iterator.remove();
                }
            }
        }
        refreshParentStates(nodes);
    }

    /**
     * Each root's state comes from the sum of its children's states. For children at 2, 1 and 0,
     * the sum is 3, which lies between 0 and 2×3=6, so the root becomes 1.
     */
    private void refreshParentStates(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            for (JunkListTreeNode node : nodes) {
                List<JunkListTreeNode> children = node.getChildren();
                if (children == null) continue;
                int count = 0;
                synchronized (children) {
                    for (JunkListTreeNode child : node.getChildren()) {
                        count += child.getSelected();
                    }
                }
                // 选中状态: 0 未选中, 1 部分选中, 2 全部选中
                if (count >= children.size() * 2) {
                    node.setSelected(2);
                } else if (count <= 0) {
                    node.setSelected(0);
                } else {
                    node.setSelected(1);
                }
            }
        }
    }

    /**
     * State 0 clears the scanning flag on every root, state 3 clears it only on rootInfo, and
     * other states change nothing.
     */
    public void onScanStatusChanged(int scanState) {
        switch (scanState) {
            case 0:
                for (JunkListTreeNode item : rootNodes) {
                    item.setScanning(false);
                }
                break;
            case 3:
                rootInfo.setScanning(false);
                break;
        }
    }

    public void toggleSelect(JunkListTreeNode info) {
        // A partial or full node becomes unselected, and an unselected node becomes fully
        // selected, so clicking a partial node clears it.
        if (info.getSelected() == 2
                || info.getSelected() == 1) {
            info.setSelected(0);
        } else {
            info.setSelected(2);
        }
        // Ancestors are recomputed first, from siblings that already include the new state; then
        // the node's 0 or 2 is copied down to all descendants.
        updateParentSelection(info);
        updateChildrenSelection(info);
        callback.refresh();
    }

    private void updateParentSelection(JunkListTreeNode parent) {
        // Walks up until getParent returns null, applying the same sum thresholds as
        // refreshParentStates at each level.
        parent = (JunkInfo) parent.getParent();
        if (parent != null) {
            List<JunkListTreeNode> children = parent.getChildren();
            if (children != null) {
                int count = 0;
                synchronized (children) {
                    for (JunkListTreeNode child : children) {
                        count += child.getSelected();
                    }
                }
                if (count >= children.size() * 2) {
                    parent.setSelected(2);
                } else if (count <= 0) {
                    parent.setSelected(0);
                } else {
                    parent.setSelected(1);
                }
            }
            updateParentSelection(parent);
        }
    }

    private void updateChildrenSelection(JunkListTreeNode parent) {
        List<JunkListTreeNode> children = parent.getChildren();
        if (children != null) {
            synchronized (children) {
                for (JunkListTreeNode child : children) {
                    // Every descendant gets the parent's state, which is 0 or 2 when called from
                    // toggleSelect.
                    child.setSelected(parent.getSelected());
                    updateChildrenSelection(child);
                }
            }
        }
    }

    public int getVisibleCount() {
        // Returns 0 before loadJunkList has built the list.
        return visibleNodes == null ? 0 : visibleNodes.size();
    }

    public void setEndListener(OnAnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public interface OnAnimationEndListener {
        void onEnd();
    }
}
