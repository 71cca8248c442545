/*
 * A Robolectric test of the exit ad. With module 8644 enabled, a back press in `MainActivity` is
 * consumed and starts `AdFullScreenNativeActivity`, which this test builds from the recorded
 * intent. The test registers itself on the default EventBus only around one tap on the ad title,
 * and the `onAdClick` subscriber records the id of each `AdClickEvent` in `clicks`. Tapping the
 * title leaves `MainActivity` running, while tapping close finishes both activities.
 */
package com.belriro.speed.widget.newAd;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManagerTest;
import com.belriro.speed.entity.msg.ad.AdClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdFullScreenNativeActivityTest {

    /**
     * Ids of click events seen while this test is registered on the bus.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        clicks.add(event.getAdId());
    }

    @Test
    public void theExitAdOpensOnBackInMainAndClosingItClosesTheApp() {
        shadowOf(Looper.getMainLooper()).idle();
        AdManagerTest.enableAds(8644);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the posted ad load finish before the back press, so an ad is ready to take it.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops intents started while `MainActivity` was being set up, so that the next one read
        // comes from the back press.
        shadowOf(main).clearNextStartedActivities();

        // the back press is taken by the ad
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AdFullScreenNativeActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is replayed by hand, because Robolectric does not launch started
        // activities itself.
        AdFullScreenNativeActivity adPage = Robolectric.buildActivity(AdFullScreenNativeActivity.class, started)
                .setup().get();
        TextView title = adPage.findViewById(R.id.ad_title);
        assertEquals("Ad 8644", title.getText().toString());

        // Registering only around the tap limits `clicks` to this one click, which is delivered
        // before `unregister`.
        EventBus.getDefault().register(this);
        title.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(8644, (int) clicks.get(0));
        assertFalse(main.isFinishing());

        // Closing the ad also finishes `MainActivity`, so the app exits.
        adPage.findViewById(R.id.ad_close).performClick();
        assertTrue(adPage.isFinishing());
        assertTrue(main.isFinishing());
    }
}
