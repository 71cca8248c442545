package com.belriro.speed.entity.model.optimize;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the junk tree: its depth, whether it can expand, whether it is still scanning, its
 * selection (0 none, 1 partly, 2 all) and its children, each pointing back at it as parent.
 */
public abstract class JunkListTreeNode {
    private int depth;
    private boolean canExpand;
    private boolean scanning;
    private int selected;
    private JunkListTreeNode parent;
    private List<JunkListTreeNode> children;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public JunkListTreeNode getParent() {
        return parent;
    }

    /**
     * Null until the first child is added.
     */
    public List<JunkListTreeNode> getChildren() {
        return children;
    }

    public void addChild(JunkListTreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        child.parent = this;
        children.add(child);
    }
}
