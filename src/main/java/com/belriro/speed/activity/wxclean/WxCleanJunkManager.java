/*
 * Holds shared state for a chat-app cleaning screen in one lazily created instance. Construction
 * builds two fixed lists of junk-location records, twenty-one cache records and nine log records,
 * by parsing embedded JSON with Gson. It then replaces every record's filePath with the result of
 * DecryptUtil.decryptWithDefaultKey, so getCacheJunkList and getLogJunkList only hand out
 * converted paths. Alongside these it keeps four item lists and four size totals that other code
 * fills through the getters and setters. Getters return the live lists, so a change made by one
 * caller is seen by every later caller.
 */
package com.belriro.speed.activity.wxclean;

import com.google.gson.Gson;
import com.belriro.speed.activity.wxclean.chataudio.AudioFileBean;
import com.belriro.speed.activity.wxclean.chatpicture.PictureFileBean;
import com.belriro.speed.activity.wxclean.receiveflie.ReceiveFileBean;
import com.belriro.speed.entity.model.optimize.JunkFileInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so getInstance is the only way to obtain an object.
 */
public class WxCleanJunkManager {

    /**
     * Set on the first getInstance call and never cleared, so the parsed lists and totals last as
     * long as the class stays loaded.
     */
    private static WxCleanJunkManager instance;

    /**
     * Because the method is synchronized, two threads making the first call at once still build
     * only one instance, and the parsing in the constructor runs once.
     */
    public static synchronized WxCleanJunkManager getInstance() {
        if (instance == null) {
            instance = new WxCleanJunkManager();
        }

        return instance;
    }

    /**
     * Returns the list itself rather than a copy, so adding to or clearing it changes what every
     * caller sees.
     */
    public List<JunkFileInfoBean> getCacheJunkList() {
        return cacheJunkList;
    }

    public List<JunkFileInfoBean> getLogJunkList() {
        return logJunkList;
    }

    /**
     * Created first in initialize, because both load methods parse through it.
     */
    private Gson gson;

    /**
     * Each total stays at zero or above, since every setter clamps and the constructor and
     * resetSizes write 0.
     */
    private long audioSize;

    private long pictureSize;

    private long receiveFileSize;

    private long savedPictureSize;

    /**
     * Each item list starts empty and is only handed out by a getter; nothing in this class adds
     * to it, so filling it is up to callers.
     */
    private List<AudioFileBean> chatAudioItems;

    private List<PictureFileBean> chatPictureItems;

    private List<ReceiveFileBean> receiveFileItems;

    private List<PictureFileBean> savedPictureItems;

    /**
     * Null until initialize runs, and holds nine records afterwards.
     */
    private List<JunkFileInfoBean> logJunkList;

    private List<JunkFileInfoBean> cacheJunkList;

    /**
     * The item lists and totals are set before initialize, which fills only the two junk lists.
     * getInstance publishes the object only after all of this returns.
     */
    private WxCleanJunkManager() {
        this.chatAudioItems = new ArrayList();
        this.chatPictureItems = new ArrayList();
        this.receiveFileItems = new ArrayList();
        this.savedPictureItems = new ArrayList();
        this.audioSize = 0L;
        this.pictureSize = 0L;
        this.receiveFileSize = 0L;
        this.savedPictureSize = 0L;

        initialize();
    }

    /**
     * Writes 0 straight to the fields; no clamp is needed for zero. The item lists keep their
     * entries, so a caller that wants a fresh count must clear them separately.
     */
    public void resetSizes() {
        this.audioSize = 0L;
        this.pictureSize = 0L;
        this.receiveFileSize = 0L;
        this.savedPictureSize = 0L;
    }

    public long getAudioSize() {
        return this.audioSize;
    }

    public void setAudioSize(long size) {
        // Any input at or below 0 is stored as 0. For example, setAudioSize(200 - 350) stores 0
        // rather than -150.
        this.audioSize = (size <= 0L) ? 0L : size;
    }

    public long getPictureSize() {
        return this.pictureSize;
    }

    public void setPictureSize(long size) {
        // Uses the same clamp as setAudioSize: 0 and negatives become 0, and any positive value is
        // kept unchanged.
        this.pictureSize = (size <= 0L) ? 0L : size;
    }

    public long getReceiveFileSize() {
        return this.receiveFileSize;
    }

    public void setReceiveFileSize(long size) {
        // With the clamp, an input of 1 stays 1, while -1 becomes 0.
        this.receiveFileSize = (size <= 0L) ? 0L : size;
    }

    public long getSavedPictureSize() {
        return this.savedPictureSize;
    }

    public void setSavedPictureSize(long size) {
        // Clamped like the other three setters, so getSavedPictureSize never returns a negative
        // value.
        this.savedPictureSize = (size <= 0L) ? 0L : size;
    }

    /**
     * The method name differs from the field it returns, chatAudioItems, but it returns that same
     * live list.
     */
    public List<AudioFileBean> getAudioItems() {
        return this.chatAudioItems;
    }

    public List<PictureFileBean> getChatPictureItems() {
        return this.chatPictureItems;
    }

    public List<ReceiveFileBean> getReceiveFileItems() {
        return this.receiveFileItems;
    }

    public List<PictureFileBean> getSavedPictureItems() {
        return this.savedPictureItems;
    }

    /**
     * The order matters. gson must exist before either load method parses, and both lists must be
     * filled before decodeFilePaths iterates them; otherwise it would hit a null list.
     */
    private void initialize() {
        this.gson = new Gson();
        loadCacheJunk();
        loadLogJunk();

        decodeFilePaths();
    }

    /**
     * Replaces logJunkList with a new list and appends nine records, each parsed from a JSON
     * literal into a JunkFileInfoBean. Each record has an empty rootPath, and its filePath stays
     * in stored form until decodeFilePaths runs.
     */
    private void loadLogJunk() {
        this.logJunkList = new ArrayList<>();
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2V12PysHJvoOfDrJzUxcMb4\\u003d\",\"garbageName\":\"崩溃日志\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbkC1B2bVMq/H5niYuaRauMPYAUyo2C7Q4/vcdOfgDm6z\",\"garbageName\":\"错误日志\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2Q33hnGMg7lZMOvXmyXO0xc\\u003d\",\"garbageName\":\"跟踪文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"XQxs6pCXamsVpwN11qx8Pwscmlo6pxtnmWQUQ2mIfPnYgPCIK4NC7WtAQotD9Vrb\",\"garbageName\":\"广告图片\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        // Unlike the other log records, this one carries garbagetype TYPE_AD instead of
        // TYPE_CACHE.
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XblnB3WP/PBGS49C8rOKTjGWijiVCDPRXuMihixIl6hii8rKUQ5eRIhxCKOFYMmIOvAw23OQ8uPZqTC/QBHyh9EA\\u003d\",\"garbageName\":\"下载表情时的临时文件\",\"garbagetype\":\"TYPE_AD\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2WuCkRykCj1Qg2b8mswxqwo\\u003d\",\"garbageName\":\"版本信息\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZjGNVmyATO79hMH6nqjcy1eg7V3WtlHuQUHB9yIThMkt16+M1T4gyl9EpLNOhTzj\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbrK+DJ1wsQKNZtScKqzl/Bg\\u003d\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2UJlb6i/yx9eK2Kw8/1RvKo\\u003d\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
    }

    /**
     * Builds twenty-one cache records in the same way as loadLogJunk. Several share a garbageName:
     * five are named 缓存 and three 临时缓存, each with its own path. A caller that groups by name must
     * therefore merge entries.
     */
    private void loadCacheJunk() {
        this.cacheJunkList = new ArrayList<>();
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZjGNVmyATO79hMH6nqjcy1eg7V3WtlHuQUHB9yIThMkkCAHNOO9egb3nG77k7mlG\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2WzPdlaHItwCLikA0E3Ost0\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2dXB4adM1VsJlrjfiZlm3Os\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"nEddRDu70rwvLXytAMR1PSQzPBwoZZ8JIKJdHVx1K5kO78BU3/HmendKkVf8/uf3DSFZe7cEQiHMQJ4b7Fg/CA\\u003d\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"OSLd+uu/6ZkI8beSjFprDX0uzpi/yXsO+3wVDWefD9o\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2cDcPYIiLhbciuDdX3maPtc\\u003d\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"Lz/Bj2CFd1ZL/whx10G2Bw\\u003d\\u003d\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"bGLje/foAyvFbFvW0YmSjpIUM/zuqMZOgf8r/VPYx7mWkiZ9IBTG7dyrZGy3Gd91\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbsGsfYhA/uI2O38vPu5zNWs\\u003d\",\"garbageName\":\"公众号图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2XLozy10DtiDRzR/GxdjE7w=\",\"garbageName\":\"游戏下载缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZWfaoSSrnZZ3i1rWMKU67sTqax7meKvWQY5cTiHoK/M\\u003d\",\"garbageName\":\"插件缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbrOepab7pIKR9I2NvfytKEA\\u003d\",\"garbageName\":\"音乐缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4Xbh3iubOK2RtY7DHKzTfsztsNIVl7twRCIcxAnhvsWD8I\",\"garbageName\":\"检查更新缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XblRcZZLCWhTsi/BrfbrIu4E\\u003d\",\"garbageName\":\"游戏中心图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"FW1fNKTPNIe39fDB1FIVJ7mI3JK+ppu89Yi3WPjXnNE\\u003d\",\"garbageName\":\"小程序定位缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"FW1fNKTPNIe39fDB1FIVJ7d8u8/rUf1RiBqo3dCN2Jw\\u003d\",\"garbageName\":\"小程序定位缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"t3PtDF5jT1B5C/hVvNvzwQ\\u003d\\u003d\",\"garbageName\":\"图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"o0HZs1j8hiuS1hDogDNbyQ\\u003d\\u003d\",\"garbageName\":\"网页缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2bdhdtvgX7R16yP6XZgksbc\\u003d\",\"garbageName\":\"小程序图标缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2QGzDe6A6f7SQeHXhM9upikPRDvvibc1fPs7RBOX+GXz\",\"garbageName\":\"小程序图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2arzbAIB2po9buz31D6NADoPRDvvibc1fPs7RBOX+GXz\",\"garbageName\":\"小程序图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}", JunkFileInfoBean.class));
    }

    /**
     * Overwrites each bean's filePath in place with DecryptUtil.decryptWithDefaultKey applied to
     * its stored value. It runs only once, from initialize. A second pass would feed the already
     * converted paths back in. The log list is processed before the cache list, but neither pass
     * depends on the other.
     */
    private void decodeFilePaths() {
        for (JunkFileInfoBean junk : logJunkList) {
            junk.setFilePath(DecryptUtil.decryptWithDefaultKey(junk.getFilePath()));
        }

        for (JunkFileInfoBean junk : cacheJunkList) {
            junk.setFilePath(DecryptUtil.decryptWithDefaultKey(junk.getFilePath()));
        }
    }
}
