/*
 * Tests AdManager's per-slot caching. Ad configs are injected through AdConfigManager, and load
 * results arrive as AdLoadEvents on the default EventBus; the subscriber here keeps only those for
 * slot 8648. The saved time under the slot's key in the sp_tool_ad preferences decides whether a
 * cached ad is reused or a new one loaded. enableAds and titleOf are public static so other tests
 * can reuse them.
 */
package com.belriro.speed.engine.ad;

import android.content.Context;
import android.os.Looper;

import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.widget.newAd.AdConfigManager;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final List<AdLoadEvent> events = new ArrayList<>();

    /** Switches the given ad slots on (all day, probability 100, no interval). */
    public static void enableAds(int... virtualIds) {
        // Joins one config object per id with commas; ids 1 and 2 give a cfgs array of two
        // objects, and no ids leave it empty.
        StringBuilder cfgs = new StringBuilder();
        for (int id : virtualIds) {
            cfgs.append(cfgs.length() == 0 ? "" : ",").append("{\"ad_location_id\":\"").append(id)
                    .append("\",\"ad_switch\":\"1\",\"ad_time_end1\":23,\"ad_probability\":100}");
        }
        // Wraps the configs as datas.infos_853.cfgs and parses them as an ABTestResponse before
        // handing them to the config manager.
        AdConfigManager.refresh(new Gson().fromJson("{\"datas\":{\"infos_853\":{\"cfgs\":[" + cfgs + "]}}}",
                ABTestResponse.class));
    }

    public static String titleOf(AdModuleInfoBean bean) {
        // Takes the first ad view's object as a TTNativeAd; any other object type throws
        // ClassCastException.
        return ((TTNativeAd) bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0).getAdObject()).getTitle();
    }

    @Subscribe
    public void onAdLoad(AdLoadEvent event) {
        if (event.getAdId() == 8648) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        shadowOf(Looper.getMainLooper()).idle();
        // Registered for each test and unregistered in tearDown, so events only collect during the
        // current test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aSecondRequestWithinTheHourIsServedFromTheCacheAndOneAfterItReloads() {
        Context context = RuntimeEnvironment.getApplication();
        // a slot without config is not requested
        enableAds(8649);
        AdManager.getInstance().loadAd(context, 8648);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        enableAds(8648);
        AdManager.getInstance().loadAd(context, 8648);
        shadowOf(Looper.getMainLooper()).idle();
        AdModuleInfoBean first = events.get(0).getAdBean();
        assertEquals("Ad 8648", titleOf(first));
        assertTrue(AdManager.getInstance().hasValidAd(8648));

        AdManager.getInstance().loadAd(context, 8648);
        // No looper idle here: the cached ad is expected to be delivered during the call itself,
        // as the same bean.
        assertSame(first, events.get(1).getAdBean());

        // saved more than an hour ago
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
        // 3600001 ms is one hour and one millisecond, just past the cache window.
        prefs.putLong("8648", System.currentTimeMillis() - 3600001L);
        prefs.commit2();
        AdManager.getInstance().loadAd(context, 8648);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertNotSame(first, events.get(2).getAdBean());
    }
}
