/*
 * Robolectric tests of the two debug screens. The first checks that `DebugToolActivity` ends its
 * target-SDK and channel labels with the values `SdkUtil` and `ChannelUtil` report, and that its
 * open-ad button starts `AdTestActivity`. The second enables module 8648, builds `AdTestActivity`
 * and finds that module's row among the listed request codes. It then checks the row's probability
 * and module-id texts, and presses request. The main looper is idled around each step, so that
 * work the screens post is run before the views are read.
 */
package com.belriro.speed.util.debug;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManagerTest;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.newAd.AdRequestCodeRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @Test
    public void theDebugScreenShowsTargetSdkAndChannelAndOpensTheAdTest() {
        // `setup` takes the activity through create, start and resume, so its views are filled
        // before they are read.
        DebugToolActivity activity = Robolectric.buildActivity(DebugToolActivity.class).setup().get();
        String targetSdk = ((TextView) activity.findViewById(R.id.targetSdk)).getText().toString();
        // The value follows a newline, so the label sits on the line above it. The full text is
        // passed as the failure message.
        assertTrue(targetSdk, targetSdk.endsWith("\n" + SdkUtil.getTargetSdkVersion()));
        String channel = ((TextView) activity.findViewById(R.id.apk_channel)).getText().toString();
        assertTrue(channel, channel.endsWith(ChannelUtil.getChannel(activity)));

        activity.findViewById(R.id.openAd).performClick();
        // Robolectric records the started intent instead of launching the activity, so only its
        // target class can be checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdTestActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theAdTestScreenListsTheModulesAndARequestShowsTheAd() {
        // Runs anything already posted to the main looper before ads are enabled.
        shadowOf(Looper.getMainLooper()).idle();
        AdManagerTest.enableAds(8648);
        AdTestActivity activity = Robolectric.buildActivity(AdTestActivity.class).setup().get();
        // Runs what the screen posted while being set up, so that its rows exist before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = activity.findViewById(R.id.ll_content);
        // four slots have no row
        assertEquals(AdRequestCodeRegistry.getInstance().getAllRequestCodes().size() - 4, rows.getChildCount());
        View row = null;
        // Keeps the last row whose title ends in "(8648)". The module id appears in that form in
        // the title.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title.getText().toString().endsWith("(8648)")) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        // The row shows a probability of 100 for this module.
        assertEquals("概率:100", ((TextView) row.findViewById(R.id.tv_prob)).getText().toString());
        row.findViewById(R.id.tv_module).performClick();
        TextView moduleId = row.findViewById(R.id.tv_module_id);
        assertEquals("Module: 8648", moduleId.getText().toString());

        row.findViewById(R.id.tv_request).performClick();
        // Advances the looper's clock by three seconds, which lets delayed posts run as well. The
        // stub loader answers with a post and names its ad "Ad " plus the slot's code id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AdRequestDialog");
        TextView adTitle = dialog.getView().findViewById(R.id.ad_title);
        assertEquals("Ad 8648", adTitle.getText().toString());
    }
}
