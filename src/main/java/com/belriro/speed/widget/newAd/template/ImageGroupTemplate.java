/*
 * Native ad template that shows up to three of the ad's images in the image-group layout's three
 * image views, on top of the shared holder views.
 */
package com.belriro.speed.widget.newAd.template;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.belriro.speed.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupTemplate extends AdTemplate {
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;

    public ImageGroupTemplate(TTNativeAd nativeAd) {
        super(nativeAd);
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        imageOne = view.findViewById(R.id.ad_image_1);
        imageTwo = view.findViewById(R.id.ad_image_2);
        imageThree = view.findViewById(R.id.ad_image_3);
    }

    @Override
    public void render() {
        super.render();
        List<TTImage> images = nativeAd.getImageList();
        if (images != null && !images.isEmpty()) {
            ImageView[] imageViews = new ImageView[]{imageOne, imageTwo, imageThree};
            // Images fill views by index and stop at the shorter of the two lists. With five
            // images where the second is invalid, views one and three are loaded, view two keeps
            // what it showed, and images four and five are never read.
            for (int i = 0; i < images.size() && i < imageViews.length; i++) {
                TTImage image = images.get(i);
                if (image == null || !image.isValid()) {
                    continue;
                }
                loadImage(imageViews[i], image.getImageUrl());
            }
        }
    }

    @Override
    public List<View> getClickViews() {
        List<View> views = new ArrayList<>();
        getHolder().collectClickViews(views);
        // All three image views are click targets, whether or not an image was loaded into them.
        views.add(imageOne);
        views.add(imageTwo);
        views.add(imageThree);
        return views;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_tt_native_image_group;
    }
}
