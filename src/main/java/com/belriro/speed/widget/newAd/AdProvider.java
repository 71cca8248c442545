/*
 * Abstract base for objects that render an ad object into a container view owned by an activity.
 * Subclasses implement show and destroy, and can call clearContainer to empty and hide the
 * container. createStyler picks a styling callback based on the request code.
 */
package com.belriro.speed.widget.newAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.engine.uninstall.AdTextStyler;
import com.belriro.speed.widget.newAd.style.AdStyler;
import com.belriro.speed.widget.newAd.template.AdStyleCallback;

public abstract class AdProvider {
    String tag = "PowerAdView";
    private Activity activity;
    private ViewGroup container;

    public AdProvider(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * 展示广告
     */
    public abstract void show(AdModuleInfoBean info, Object adObject, int requestCode);

    public abstract void destroy();

    public ViewGroup getContainer() {
        return container;
    }

    public Activity getActivity() {
        return activity;
    }

    protected void clearContainer() {
        getContainer().removeAllViews();
        // The container is hidden as well as emptied, so a slot with nothing shown takes no layout
        // space.
        getContainer().setVisibility(View.GONE);
    }

    public AdStyleCallback createStyler(int requestCode) {
        // The three text-style codes are checked before the full-screen test; any other code gets
        // null.
        if (requestCode == AdRequestCode.WECHAT_CLEAN
                || requestCode == AdRequestCode.APP_UNINSTALL
                || requestCode == AdRequestCode.NETWORK_DETECT) {
            return new AdTextStyler();
        }
        if (InnerAdHelper.isFullScreenId(requestCode)) {
            return new AdStyler();
        }
        return null;
    }
}
