/*
 * Checks the about screen in order: the version label must read "V" followed by the package
 * manager's versionName, tapping the app name must start the update prompt, and confirming that
 * prompt must open the market details link for this package. Each screen is built from the intent
 * the one before it started, so the two activities are checked in the order a user meets them.
 */
package com.belriro.speed.activity.about;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belriro.speed.activity.prompt.PromptUpdateActivity;
import com.belriro.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheManifestVersionAndOffersTheStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("V" + versionName, ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());

        activity.findViewById(R.id.tv_app_name).performClick();
        // getNextStartedActivity takes the next intent off the shadow application's record, so
        // reading it right after the click ties that intent to that click.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PromptUpdateActivity.class.getName(), prompt.getComponent().getClassName());

        // The prompt is built from the captured intent, so whatever extras the about screen put on
        // it reach the prompt.
        PromptUpdateActivity promptActivity = Robolectric.buildActivity(PromptUpdateActivity.class, prompt).setup().get();
        promptActivity.findViewById(R.id.tv_book_dialog_ok).performClick();
        // A second read returns the intent started by the prompt's OK button, not the prompt
        // intent again, because the first read already took that one.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }
}
