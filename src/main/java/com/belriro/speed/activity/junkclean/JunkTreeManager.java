/*
 * Holds junk results as a two-level tree of four fixed groups, plus a flat list of the rows
 * currently shown, and edits both as the user expands, collapses and selects and as cleaning
 * animates rows away. buildInitialList creates the groups. buildListToShow files scan results
 * under them by junk id, drops groups without children and derives each group's selection from its
 * children. Row changes go back through the presenter's removeItemAt and refresh, and the end of
 * the removal animation through AnimationEndListener.
 */
package com.belriro.speed.activity.junkclean;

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

public class JunkTreeManager<T extends JunkListTreeNode>{

    public interface AnimationEndListener{
        void onAnimationEnd();
    }

    private JunkCleanContract.JunkCleanPresenter presenter;
    private Context context;

    /**
     * Top-level groups in display order. addTopLevelGroup appends to this list, and pruneLeafNodes
     * removes from it.
     */
    private List<JunkListTreeNode> rootNodes = new ArrayList<>();
    /**
     * Null until buildInitialList runs. Expanding inserts children after their group, and the
     * clean animation removes rows from the front.
     */
    private List<JunkListTreeNode> shownNodes;

    private JunkInfo systemCacheInfo = new JunkInfo();
    private JunkInfo appCacheInfo = new JunkInfo();
    private JunkInfo obsoleteApkInfo = new JunkInfo();
    private JunkInfo otherJunkInfo = new JunkInfo();

    private AnimationEndListener listener;

    public JunkTreeManager(JunkCleanContract.JunkCleanPresenter presenter){
        this.presenter = presenter;
        context = BlueBatteryApplication.getAppContext();
    }

    public List<JunkListTreeNode> buildInitialList() {
        addTopLevelGroup(systemCacheInfo, R.string.trash_clean_system_cache, true);
        addTopLevelGroup(appCacheInfo, R.string.trash_clean_app_junk, true);
        addTopLevelGroup(obsoleteApkInfo, R.string.obsolete_apk, true);
        addTopLevelGroup(otherJunkInfo, R.string.trash_clean_other_junk, false);

        shownNodes = flattenRoots();
        return shownNodes;
    }

    /**
     * Each result becomes a depth-2 child of the group chosen by its junk id, and its size is
     * added to that group; unknown ids are dropped. Groups whose children list is null are then
     * removed, and the rows are flattened again.
     */
    public List<JunkListTreeNode> buildListToShow(List<JunkInfo> list){
        LogUtil.d("Optimize", "generateJunkListToShow: " + list.size());
        if (shownNodes == null || shownNodes.size() == 0) {
            buildInitialList();
        }

        // Junk ids: 1 system cache, 2 app junk, 8 obsolete apk, 4 other junk
        for (JunkInfo i : list) {
            switch (i.getJunkId()) {
                case 1:
                    mergeIntoParent(i, systemCacheInfo);
                    break;
                case 2:
                    mergeIntoParent(i, appCacheInfo);
                    break;
                case 8:
                    mergeIntoParent(i, obsoleteApkInfo);
                    break;
                case 4:
                    mergeIntoParent(i, otherJunkInfo);
                    break;
                default:
                    break;
            }
        }

        pruneLeafNodes(rootNodes);
        shownNodes = flattenRoots();
        return shownNodes;
    }

    // Selection state: 0 none, 1 partly, 2 all selected
    private void addTopLevelGroup(JunkInfo junkInfo, int titleResId, boolean expandable){
        rootNodes.add(junkInfo);
        junkInfo.setName(context.getString(titleResId));
        junkInfo.setDepth(1);
        junkInfo.setSelected(2);
        junkInfo.setScanning(true);
        // Only the other-junk group is created non-expandable, so flattenRecursive and expand
        // never show its children.
        junkInfo.setCanExpand(expandable);
    }

    /**
     * Sizes add up: a group at 0 that receives children of 300 and 200 ends at 500.
     */
    private void mergeIntoParent(JunkInfo info, JunkInfo group){
        info.setDepth(2);
        info.setCanExpand(false);
        group.setSize(group.getSize() + info.getSize());
        group.addChild(info);
    }

    private List<JunkListTreeNode> flattenRoots() {
        ArrayList<JunkListTreeNode> flat = new ArrayList<>();
        flattenRecursive(flat, rootNodes, 1);
        return flat;
    }

    /**
     * maxDepth is the level being added, starting at 1, so recursion stops past level 2 and only
     * groups and their direct children are flattened. Children are added only under expandable
     * nodes with positive depth.
     */
    private void flattenRecursive(List<JunkListTreeNode> collector, List<JunkListTreeNode> nodes, int maxDepth) {
        if (maxDepth > 2) {
            return;
        }
        for (JunkListTreeNode n : nodes) {
            collector.add(n);
            if (n.getChildren() != null && n.getDepth() > 0 && n.isCanExpand()) {
                flattenRecursive(collector, n.getChildren(), maxDepth + 1);
            }
        }
    }

    // Removes one shown row on every animation repeat
    public void startAnimation(){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,1);
        valueAnimator.setDuration(400);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if(shownNodes.size() > 0) {
                    shownNodes.remove(0);
                    presenter.removeItemAt(0);
                }
            }
        });
        // With N shown rows the animator runs N + 1 cycles of 400 ms. Each repeat drops the top
        // row, so 3 rows are removed at 400, 800 and 1200 ms, and the end listener fires at 1600
        // ms.
        valueAnimator.setRepeatCount(shownNodes.size());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null)
                    listener.onAnimationEnd();
            }
        });
        valueAnimator.start();
    }

    /**
     * If the row after the selected one is deeper, the selected row is open and gets collapsed.
     * Otherwise its children are inserted.
     */
    public void toggleExpand(JunkListTreeNode selected) {
        int selectedIdx = shownNodes.indexOf(selected) + 1;
        int expandedDepth = selected.getDepth();
        if (selectedIdx < shownNodes.size() && shownNodes.get(selectedIdx).getDepth() > expandedDepth) {
            collapseTo(shownNodes.get(selectedIdx), expandedDepth);
        } else {
            expand(selected);
        }
    }

    /**
     * Removes rows while each is at least as deep as the one removed before it. For example, in
     * [G1, a, b, G2], toggling G1 removes a and b and stops at G2, which has depth 1 and is
     * shallower than 2.
     */
    private void collapseTo(JunkListTreeNode collapsingNode, int parentDepth) {
        int idx = shownNodes.indexOf(collapsingNode);
        int collapsingDepth = shownNodes.get(idx).getDepth();
        if (collapsingDepth >= parentDepth) {
            shownNodes.remove(idx);
            if (idx < shownNodes.size()) {
                collapseTo(shownNodes.get(idx), collapsingDepth);
            } else {
                presenter.refresh();
            }
        } else {
            presenter.refresh();
        }
    }

    /**
     * Inserts only the direct children, right after the row. For a node that is childless or not
     * expandable nothing changes, and no refresh is sent.
     */
    private void expand(JunkListTreeNode selected) {
        int idx = shownNodes.indexOf(selected);
        if (selected.getChildren() != null && selected.isCanExpand()) {
            shownNodes.addAll(idx + 1, selected.getChildren());
            presenter.refresh();
        }
    }

    /**
     * Removes nodes whose children list is null, then recomputes the selection state of the nodes
     * that remain.
     */
    private void pruneLeafNodes(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            Iterator<JunkListTreeNode> itr = nodes.iterator();
            while (itr.hasNext()) {
                JunkListTreeNode node = itr.next();
                if (node.getChildren() == null) {
                    itr.remove();
                }
            }
        }
        updateSelectionStates(nodes);
    }

    private void updateSelectionStates(List<JunkListTreeNode> nodes){
        synchronized (nodes) {
            for (JunkListTreeNode i : nodes) {
                List<JunkListTreeNode> children = i.getChildren();
                if (children == null) {
                    continue;
                }
                synchronized (children) {
                    int selectedNum = 0;
                    for (JunkListTreeNode o : i.getChildren()) {
                        selectedNum += o.getSelected();
                    }
                    // For example, three children in states 2, 2 and 0 sum to 4. That is below 6
                    // and above 0, so the group becomes 1.
                    if (selectedNum >= children.size() * 2) {
                        i.setSelected(2);
                    } else if (selectedNum <= 0) {
                        i.setSelected(0);
                    } else {
                        i.setSelected(1);
                    }
                }
            }
        }
    }

    /**
     * Receives the scan status. 0 clears the scanning flag on every group, 1 and 2 each clear one
     * group, and 4 clears both the obsolete-APK and other-junk groups; other values change
     * nothing.
     */
    public void finishScanning(int junkId){
        switch (junkId){
            case 0:
                for(JunkListTreeNode i: rootNodes){
                    i.setScanning(false);
                }
                break;
            case 1:
                systemCacheInfo.setScanning(false);
                break;
            case 2:
                appCacheInfo.setScanning(false);
                break;
            case 4:
                obsoleteApkInfo.setScanning(false);
                otherJunkInfo.setScanning(false);
                break;
            default:
                break;
        }
    }

    public void toggleSelection(JunkListTreeNode info){
        // A partial or full selection becomes none, and none becomes full. Ancestors are then
        // recomputed up to the root, and the new value is copied down to every descendant.
        if(info.getSelected() == 2 || info.getSelected() == 1 ){
            info.setSelected(0);
        } else{
            info.setSelected(2);
        }
        updateParentSelection(info);
        propagateSelection(info);
        presenter.refresh();
    }

    private void updateParentSelection(JunkListTreeNode child){
        // Recurses up the parent links and stops at a node with no parent.
        JunkInfo parent = (JunkInfo) child.getParent();
        if(parent == null){
            return ;
        }
        List<JunkListTreeNode> children = parent.getChildren();
        if(children != null) {
            synchronized (children) {
                int selectedNum = 0;
                for (JunkListTreeNode i : children) {
                    selectedNum += i.getSelected();
                }
                if (selectedNum >= children.size() * 2) {
                    parent.setSelected(2);
                } else if (selectedNum <= 0) {
                    parent.setSelected(0);
                } else {
                    parent.setSelected(1);
                }
            }
        }
        updateParentSelection(parent);
    }

    private void propagateSelection(JunkListTreeNode parent){
        List<JunkListTreeNode> children = parent.getChildren();
        if(children != null){
            synchronized (children) {
                for (JunkListTreeNode i : children) {
                    i.setSelected(parent.getSelected());
                    propagateSelection(i);
                }
            }
        }
    }

    /**
     * Returns zero before any list is built. The presenter uses this count to size the finish
     * delay.
     */
    public int getVisibleCount(){
       if(shownNodes == null){
           return 0;
       }else {
           return shownNodes.size();
       }
    }

    public void setAnimationEndListener(AnimationEndListener listener){
        this.listener = listener;
    }
}
