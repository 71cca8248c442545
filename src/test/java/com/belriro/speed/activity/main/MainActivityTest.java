/*
 * Robolectric test of the main screen. On a first entry it opens the junk clean screen by itself,
 * and each entry view opens its own screen. A second launch opens nothing by itself, and with ads
 * enabled, back shows a full-screen exit ad whose closing finishes the main screen. The before
 * hook clears the "key_has_junk_clean" preferences so each test starts from a first entry.
 */
package com.belriro.speed.activity.main;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.view.KeyEvent;

import com.belriro.speed.activity.about.AboutUsActivity;
import com.belriro.speed.activity.charging.ChargingActivity;
import com.belriro.speed.activity.cpucooldown.CPUCoolDownActivity;
import com.belriro.speed.activity.deepclean.DeepCleanActivity;
import com.belriro.speed.activity.feedback.FeedbackActivity;
import com.belriro.speed.activity.junkclean.JunkCleanActivity;
import com.belriro.speed.activity.license.LicenseAgreementActivity;
import com.belriro.speed.activity.setting.SettingDisplayActivity;
import com.belriro.speed.activity.whitelist.WhiteListActivity;
import com.belriro.speed.activity.wxclean.WXCleanActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManagerTest;
import com.belriro.speed.widget.newAd.AdFullScreenNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The view-model factory keeps the first test's application, so its store outlives a test. */
    @Before
    public void forgetJunkClean() {
        // Committed synchronously, so the cleared flag is on disk before the activity reads it.
        ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(MainViewModel.class).getApplication()
                .getSharedPreferences("key_has_junk_clean", 0).edit().clear().commit();
    }

    /**
     * Pops the next activity start recorded by the shadow; if none is left, getNextStartedActivity
     * returns null and this throws a NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pagesOpenTheirScreensAndJunkCleanOpensOnFirstEntryOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first entry opens junk clean before any click.
        assertEquals(JunkCleanActivity.class.getName(), next(main));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i], and
        // both the service and privacy links open the license screen.
        int[] entries = {R.id.rl_junk_clean_area, R.id.rl_deep_clean_area, R.id.wx_clean_area,
                R.id.ll_charging_status_entrance, R.id.ll_cpu_cool_down, R.id.ll_setting_entrance,
                R.id.ll_white_list_entrance, R.id.ll_feed_back_entrance, R.id.ll_about_us_entrance,
                R.id.tv_service, R.id.tv_privacy};
        Class<?>[] screens = {JunkCleanActivity.class, DeepCleanActivity.class, WXCleanActivity.class,
                ChargingActivity.class, CPUCoolDownActivity.class, SettingDisplayActivity.class,
                WhiteListActivity.class, FeedbackActivity.class, AboutUsActivity.class,
                LicenseAgreementActivity.class, LicenseAgreementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }

        // Ads are switched on before the second launch so its exit ad can load.
        AdManagerTest.enableAds(8644);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted main-looper work, including any ad loading the launch scheduled.
        ShadowLooper.idleMainLooper();
        // The first entry is now recorded, so the second launch starts nothing by itself.
        assertNull(shadowOf(again).getNextStartedActivity());
        // Back shows the loaded exit ad first; closing the ad closes the screen.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back alone does not finish the screen while the exit ad is pending.
        assertFalse(again.isFinishing());
        // Builds the ad screen from the intent main just started and closes it.
        Robolectric.buildActivity(AdFullScreenNativeActivity.class, shadowOf(again).getNextStartedActivity())
                .setup().get().onBackPressed();
        assertTrue(again.isFinishing());
    }
}
