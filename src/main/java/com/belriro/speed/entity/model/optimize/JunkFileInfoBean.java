package com.belriro.speed.entity.model.optimize;

/**
 * A junk path entry read from JSON by Gson; filePath is relative to the storage root.
 */
public class JunkFileInfoBean {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
