/*
 * Holds one chat picture entry: a file path, which the adapter allows to be null, and a selection
 * flag. The picture adapter's checkbox sets the flag, and cleanSelected reads it.
 */
package com.belriro.speed.activity.wxclean.chatpicture;

public class PictureFileBean{

    private String path;

    private boolean selectStatus;

    public String getPath() {
        return path;
    }

    public boolean getSelectStatus() {
        return selectStatus;
    }


    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }


    public PictureFileBean(String path, boolean selectStatus) {

        this.path = path;
        this.selectStatus = selectStatus;
    }


    @Override
    public String toString() {
        return "ChatPictureBean{" + "path='" + path + '\'' + ", selectStatus=" + selectStatus + '}';
    }
}
