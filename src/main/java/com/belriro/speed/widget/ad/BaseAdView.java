/*
 * Base for the screen-specific native ad views. Subclasses supply a layout id per ad source and a
 * close-button hook, while refreshAd feeds an ad bean through the inherited bindData and showAd
 * calls. Only when isLoaded then reports true is the bean's data source kept as the ad type, and
 * setupCloseButton runs only once a type is set. Each constructor calls initView right after the
 * superclass constructor, so an override of initView runs before the subclass's own field
 * initializers.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.newAd.NewAdBaseView;

/**
 * 广告的View定义。
 *
 */

public abstract class BaseAdView extends NewAdBaseView {
    /**
     * 中型矩形广告的面积。
     */
    public static final int AD_SIZE_MEDIUM_RECTANGLE = DisplayUtil.dpToPx(300.0f) * DisplayUtil.dpToPx(250.0f);
    /**
     * Banner广告的面积。
     */
    public static final int AD_SIZE_BANNER = DisplayUtil.dpToPx(320.0f) * DisplayUtil.dpToPx(50.0f);

    /** 广告平台 */
    private int adType = -1;
    /** 广告尺寸 */
    private int adSize = -1;
    /** Facebook原生广告的点击区域配置。 */
    private int facebookClickArea = 1;
    /** 雅虎原生广告的点击区域配置。 */
    private int yahooClickArea = 2;

    public BaseAdView(Context context) {
        super(context);
        initView();
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void release() {
    }

    /**
     * Starts at 1. DailyRecommandAdView wires its close button for a type-1 ad only when this
     * returns 0.
     */
    protected int getFacebookClickArea() {
        return facebookClickArea;
    }

    private void setFacebookClickArea(int area) {
        facebookClickArea = area;
    }

    private void setYahooClickArea(int area) {
        yahooClickArea = area;
    }

    /**
     * A null bean skips binding, but a type kept from an earlier call still triggers
     * setupCloseButton, so the close handling is set up again.
     */
    public void refreshAd(AdModuleInfoBean adBean, int requestCode) {
        // Rendered by NewAdBaseView; the platform is the data
        // source of the ad once it has shown.
        if (adBean != null) {
            bindData(adBean, requestCode);
            showAd();
            if (isLoaded()) {
                // Recorded only when isLoaded is true after showAd. Otherwise the previous value
                // stays (-1 on a fresh view), and the close button is not set up.
                adType = adBean.getModuleDataItemBean().getAdvDataSource();
            }
        }
        if (hasAdType()) {
            setupCloseButton();
        }
    }

    protected void setupCloseButton() {
        // 由每个子类去实现每个页面的关闭点击事件。
    }

    /**
     * Returns 0 with the server-set percentage as its chance, else 1. Math.random()*100 truncates
     * to 0..99, so a rate of 30 returns 0 for random values 0..29, about 30% of calls. The default
     * rate of 0 always returns 1, and a rate of 100 always returns 0.
     */
    private int getDailyRecommandAdFbNativeClickArea() {
        // 每日推荐FB原生广告的点击区域，按服务端配置的概率随机决定。
        int random = (int) (Math.random() * 100);
        int allowClickCloseBtnRate = (int) ServerControlPrefs.getInstance().getLongPreference(
                "key_daily_recommand_ad_allow_close_chance_1", 0L);
        LogUtil.debug("devuser", "getDailyRecommandAdFbNativeClickArea random = " + random + " allowClickCloseBtnRate = " + allowClickCloseBtnRate);
        if (random < allowClickCloseBtnRate) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getAdSize() {
        return adSize;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * -1 marks both a fresh view and one whose ad never reported loaded.
     */
    public boolean hasAdType() {
        return adType != -1;
    }

    /**
     * Types 5, 6 and 9 count as special. Any other value, including the unset -1, does not.
     */
    public boolean isSpecialType() {
        return adType == 6 ||  adType == 5 || adType == 9;
    }

    protected void initView() {
    }

    /**
     * Each layout getter returns -1 unless a subclass overrides it. Only the Yahoo native getter
     * has a real default layout in this class.
     */
    protected int getAdmobContentLayoutId() {
        return -1;
    }

    protected int getAdmobInstallLayoutId() {
        return -1;
    }

    protected int getBannerLayoutId() {
        return -1;
    }

    protected int getFbLayoutId() {
        return -1;
    }

    protected int getOffineLayoutId() {
        return -1;
    }

    protected int getYahooNativeLayoutId() {
        return R.layout.yahoo_native_ad_layout;
    }

}
