/*
 * Builds a launcher shortcut that opens BoostShortcutActivity and asks the home screen to pin it.
 * All calls go through the single enum constant, using the application context.
 */
package com.belriro.speed.engine.boost;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.boostshortcut.BoostShortcutActivity;
import com.belriro.speed.cleaner.R;

/**
 * Pins the one-tap boost shortcut to the home screen.
 */
public enum BoostShortcutManager {
    INSTANCE;

    public void addBoostShortcut() {
        Context context = BlueBatteryApplication.getAppContext();
        // ShortcutInfoCompat refuses an intent without an action, so ACTION_MAIN is set even
        // though the target activity is named explicitly.
        Intent intent = new Intent(context, BoostShortcutActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "boost_shortcut")
                .setShortLabel(context.getString(R.string.boost))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // The null callback means nothing is notified once the user confirms the pin.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
