/*
 * Restyles an ad template that already has its views: it recolors the holder's title, description
 * and action views and gives the action a drawable background. For large-image and video templates
 * it also re-anchors the close view to the end edge of the banner or the video container.
 */
package com.belriro.speed.widget.newAd.style;

import android.support.constraint.ConstraintLayout;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.newAd.template.AdStyleCallback;
import com.belriro.speed.widget.newAd.template.AdTemplate;
import com.belriro.speed.widget.newAd.template.LargeImageTemplate;
import com.belriro.speed.widget.newAd.template.VideoTemplate;

public class AdStyler implements AdStyleCallback {
    @Override
    public void applyStyle(AdTemplate adTemplate) {
        // Colors are packed ARGB ints, so the leading byte of each literal is the alpha.
        adTemplate.getHolder().title.setTextColor(0xff515770);
        adTemplate.getHolder().description.setTextColor(0xff515770);
        adTemplate.getHolder().description.setTextColor(0xcc515770);

        // 行动按钮的颜色
        adTemplate.getHolder().action.setTextColor(0xffffffff);
        adTemplate.getHolder().action.setBackgroundResource(R.drawable.bg_button_wallpaper_recommend);

        // 关闭按钮：改为相对广告图片或视频容器约束，并把左边距移到右边
        if (adTemplate instanceof LargeImageTemplate) {
            // Needs bind() first, since getHolder() is null before it, and layout params of type
            // ConstraintLayout.LayoutParams, or the cast throws.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adTemplate.getHolder().close.getLayoutParams();
            // Clearing the start constraint before setting endToEnd lets the close view sit at the
            // media's end edge. The old left margin becomes the right margin, so its inset from
            // the edge stays the same.
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.endToEnd = R.id.ad_image_banner;
            lp.rightMargin = lp.leftMargin;
            lp.leftMargin = 0;
        } else if (adTemplate instanceof VideoTemplate) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adTemplate.getHolder().close.getLayoutParams();
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.endToEnd = R.id.ad_video_container;
            lp.rightMargin = lp.leftMargin;
            lp.leftMargin = 0;
        }
    }
}
