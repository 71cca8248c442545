/*
 * Native ad template for the video layout. The inherited render() fills the shared text views, and
 * attachAdView() places the ad's own view inside the video container. Only the container is
 * reported as a click target.
 */
package com.belriro.speed.widget.newAd.template;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.belriro.speed.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplate extends AdTemplate {
    private FrameLayout videoContainer;

    public VideoTemplate(TTNativeAd nativeAd) {
        super(nativeAd);
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        videoContainer = view.findViewById(R.id.ad_video_container);
    }

    @Override
    public void attachAdView() {
        View adView = nativeAd.getAdView();
        // A view can have only one parent, and addView throws for a view that already has one, so
        // an ad view attached anywhere else is left where it is.
        if (adView == null || adView.getParent() != null) {
            return;
        }
        // The container is emptied first so a view from an earlier ad does not stay beside the new
        // one.
        videoContainer.removeAllViews();
        videoContainer.addView(adView);
    }

    @Override
    public List<View> getClickViews() {
        List<View> views = new ArrayList<>();
        views.add(videoContainer);
        return views;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_tt_native_video;
    }
}
