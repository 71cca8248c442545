/*
 * Native ad template for the large-image layout. After the shared holder views are filled, the
 * ad's first image, if present and valid, is loaded into the banner view, and the banner joins the
 * holder's views as a click target. AdStyler also checks for this type to re-anchor the close view
 * to the banner.
 */
package com.belriro.speed.widget.newAd.template;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.belriro.speed.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class LargeImageTemplate extends AdTemplate {

    private ImageView bannerImage;

    public LargeImageTemplate(TTNativeAd nativeAd) {
        super(nativeAd);
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        bannerImage = view.findViewById(R.id.ad_image_banner);
    }

    @Override
    public void render() {
        super.render();
        List<TTImage> imageList = nativeAd.getImageList();
        // Only the first image is used; a null or empty list leaves the banner as the layout drew
        // it.
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        TTImage image = imageList.get(0);
        if (image != null && image.isValid()) {
            loadImage(bannerImage, image.getImageUrl());
        }
    }

    @Override
    public List<View> getClickViews() {
        List<View> views = new ArrayList<>();
        getHolder().collectClickViews(views);
        views.add(bannerImage);
        return views;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_tt_native_large_image;
    }
}
