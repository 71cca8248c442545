/*
 * Robolectric tests of the license screen: opened with a URL under "intent_key_url", it loads that
 * URL in its web view when a network is active. When there is no network, it hides the web view
 * and shows its no-network view instead.
 */
package com.belriro.speed.activity.license;

import android.content.Intent;
import android.view.View;

import com.belriro.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseAgreementActivityTest {

    private LicenseAgreementActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicenseAgreementActivity.class)
                .putExtra("intent_key_url", "http://localhost/agreement.html");
        return Robolectric.buildActivity(LicenseAgreementActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheGivenUrlWhenOnline() {
        LicenseAgreementActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_network).getVisibility());
        // The URL passed in the intent is the one handed to the web view.
        assertEquals("http://localhost/agreement.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void showsTheNoNetworkViewWhenOffline() {
        // Clearing the active network on the shadow connectivity manager before the screen opens
        // makes it start offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        LicenseAgreementActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_network).getVisibility());
    }
}
