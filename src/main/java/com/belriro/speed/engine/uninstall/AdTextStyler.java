/*
 * Restyles an ad template's views when the template asks for a style. The title and description
 * take the opaque ARGB color 0xFF515770, the description is then dimmed, and the action button
 * gets white text on a drawable background.
 */
package com.belriro.speed.engine.uninstall;

import android.graphics.Color;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.newAd.template.AdStyleCallback;
import com.belriro.speed.widget.newAd.template.AdTemplate;

public class AdTextStyler implements AdStyleCallback {
    @Override
    public void applyStyle(AdTemplate template) {
        int baseColor = 0xFF515770;

        template.getHolder().title.setTextColor(baseColor);
        template.getHolder().description.setTextColor(baseColor);

        // The description takes the same color at alpha 0xCC, about 80% opacity.
        template.getHolder().description.setTextColor(0xCC515770);
        template.getHolder().action.setTextColor(Color.WHITE);
        template.getHolder().action
                .setBackgroundResource(R.drawable.bg_button_wallpaper_recommend);
    }
}
