/*
 * Holds one received file's path, display name and size in bytes, all fixed at construction. It
 * also holds a selection flag that the list's checkbox changes and that cleanSelected reads.
 */
package com.belriro.speed.activity.wxclean.receiveflie;

public class ReceiveFileBean {
    private String path;
    /**
     * The only field with a setter. updateView turns it into checkbox state 2 or 0.
     */
    private boolean selected;
    private String name;
    private long size;

    public ReceiveFileBean(String path, boolean selected, String name, long size) {
        this.path = path;
        this.selected = selected;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        // Prints the selected flag under the label selectStatus.
        return "ReceiveFileBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selected +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }
}
