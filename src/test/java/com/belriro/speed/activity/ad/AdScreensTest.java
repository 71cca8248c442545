/*
 * Exercises the unlock-screen ad and the daily recommend ad page with ads switched on through
 * AdManagerTest.enableAds(8657). The test instance is registered on the default EventBus, so the
 * ad id of every AdClickEvent posted during a test lands in clicks. The unlock test starts its
 * activity twice before one opens. The daily test loads slot 4120 into AdManager and drains the
 * looper before each page is built, then checks the ad title, the close button and a click.
 */
package com.belriro.speed.activity.ad;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.ad.AdManagerTest;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.widget.ad.DailyRecommandAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * Filled only by onAdClick; JUnit makes a new instance for each test, so the list starts empty
     * and index 0 is the first click of that test.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With EventBus's default posting-thread delivery, the id is recorded before performClick
     * returns, so the assertions right after a click can read it.
     */
    @Subscribe
    public void onAdClick(AdClickEvent event) {
        clicks.add(event.getAdId());
    }

    @Before
    public void setUp() {
        // Drains the main looper first, so main-thread work queued when the application started
        // has run before ads are enabled.
        shadowOf(Looper.getMainLooper()).idle();
        // 4112 and 4120 are not in AdRequestCode: their config is the default slot's
        AdManagerTest.enableAds(8657);
        // Registration must come before any click, or no event reaches clicks; tearDown
        // unregisters because the default bus outlives this test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theUnlockAdOpensWhenTheUserUnlocksAndItsCloseClosesIt() {
        // what DataService does on ACTION_USER_PRESENT: the first unlock loads the ad, the next
        // one shows it
        UnlockScreenAdActivity.start(app);
        // Idling lets the load started by the first call finish; the null check proves that call
        // opened no activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        UnlockScreenAdActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockScreenAdActivity.class.getName(), started.getComponent().getClassName());

        UnlockScreenAdActivity activity = Robolectric.buildActivity(UnlockScreenAdActivity.class, started)
                .setup().get();
        TextView title = activity.findViewById(R.id.ad_title);
        assertEquals("Ad 8657", title.getText().toString());
        title.performClick();
        // The title shows the ad enabled as 8657, while the click event carries 4112, the slot the
        // unlock screen asked for, so clicks record the requesting slot rather than the ad.
        assertEquals(4112, (int) clicks.get(0));
        activity.findViewById(R.id.ad_close).performClick();
        // The close button finishes the activity rather than only hiding the ad.
        assertTrue(activity.isFinishing());
    }

    /**
     * Loads slot 4120 and drains the looper so the ad is ready before the page is built; each call
     * returns a new activity.
     */
    private DailyRecommendAdActivity openDailyRecommend() {
        AdManager.getInstance().loadAd(app, 4120);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DailyRecommendAdActivity.class).setup().get();
    }

    @Test
    public void theDailyRecommendAdShowsTheCachedAdItsCloseDropsTheCardAndAClickClosesThePage() {
        DailyRecommendAdActivity activity = openDailyRecommend();
        ViewGroup cards = activity.findViewById(R.id.ll_horizontal_scroll_view_container);
        // Two cards: the ad card at index 0 and the report card after it.
        assertEquals(2, cards.getChildCount());
        DailyRecommandAdView adView = (DailyRecommandAdView) cards.getChildAt(0);
        assertEquals("Ad 8657", ((TextView) adView.findViewById(R.id.ad_title)).getText().toString());
        // closing the ad card leaves the report card alone
        adView.findViewById(R.id.ad_close).performClick();
        assertEquals(1, cards.getChildCount());
        assertFalse(cards.getChildAt(0) instanceof DailyRecommandAdView);
        assertFalse(activity.isFinishing());

        // The second page gets its own load; clicking its ad title posts slot 4120 and, unlike the
        // close button, finishes the page.
        DailyRecommendAdActivity second = openDailyRecommend();
        ViewGroup secondCards = second.findViewById(R.id.ll_horizontal_scroll_view_container);
        secondCards.getChildAt(0).findViewById(R.id.ad_title).performClick();
        assertEquals(4120, (int) clicks.get(0));
        assertTrue(second.isFinishing());
    }
}
