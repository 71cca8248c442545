/*
 * Holds one audio file entry for the chat audio list. Path, display name and byte size are fixed
 * at construction. The selection flag can change: the adapter's checkbox writes it, and
 * cleanSelected reads it to pick paths for deletion.
 */
package com.belriro.speed.activity.wxclean.chataudio;

public class AudioFileBean{

    private String path;
    private boolean selectStatus;
    private String name;
    /**
     * Stored size used only for the size text; the adapter shows nothing when it is 0 or less.
     */
    private long size;

    public AudioFileBean(String path, boolean selectStatus, String name, long size) {
        this.path = path;
        this.selectStatus = selectStatus;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "ReceiveFileBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selectStatus +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }
}
