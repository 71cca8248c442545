/*
 * Tests NetworkDetector, which watches ConnectivityManager network callbacks, reads the Wi-Fi or
 * mobile details on each change, and opens NetworkChangeDetectActivity when a change follows its
 * first state. setUp swaps the singleton for a fresh instance started on this test's connectivity
 * manager. connectWifi and switchToMobile set the shadow Wi-Fi, scan and cell data. Each then
 * calls every registered callback's onAvailable and idles the main looper, so the detector's
 * results are in place before anything is asserted.
 */
package com.belriro.speed.engine.netdetect;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.netbinding.NetworkChangeDetectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

    @Before
    public void setUp() throws Exception {
        // the detector starts once per process: a fresh one watches this test's connectivity
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            // The callbacks are iterated from a copy so the list is not changed while being
            // walked; without this a detector from an earlier test would also react to this test's
            // changes.
            connectivity.unregisterNetworkCallback(callback);
        }
        // The singleton field is replaced by reflection, since getInstance would otherwise hand
        // back the instance already started.
        Field instance = NetworkDetector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new NetworkDetector());
        NetworkDetector.getInstance().start(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void connectWifi() {
        // Connected Wi-Fi at RSSI -55 on 2437 MHz; the scan result for the same SSID carries a
        // WPA2 capability string, which the screen later shows as its security label.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -55, 2437)));
        // The scan-results broadcast announces the new scan list before networkChanged fires the
        // callbacks.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        networkChanged();
    }

    private void switchToMobile() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Link speed and frequency -1 replace the Wi-Fi details, and a registered LTE cell at RSRP
        // -95 gives the mobile signal that the screen later shows as -95dbm.
        shadowOf(info).setLinkSpeed(-1);
        shadowOf(info).setFrequency(-1);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build()).build();
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Collections.singletonList(cell));
        networkChanged();
    }

    private void networkChanged() {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Each callback gets onAvailable with the same network id 1, and idling the main
            // looper then runs whatever the detector posted.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text only while the view is VISIBLE and null otherwise, so hidden rows assert as
     * null; the view must be a TextView.
     */
    private String text(NetworkChangeDetectActivity activity, int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void aNetworkChangeAfterTheFirstStateOpensTheDetectionScreen() {
        connectWifi();
        // connectWifi yields type 2 and switchToMobile yields type 1; the first state alone starts
        // no activity.
        assertEquals(2, NetworkDetector.getInstance().getState().getValue().getType());
        assertNull(shadowOf(app).getNextStartedActivity());

        switchToMobile();
        assertEquals(1, NetworkDetector.getInstance().getState().getValue().getType());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkChangeDetectActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theDetectionScreenShowsTheWifiWithItsSignalThenTheMobileSignalWhenSwitched() {
        connectWifi();
        // Wi-Fi is connected before the screen is created, so its title already names HomeNet.
        NetworkChangeDetectActivity activity = Robolectric.setupActivity(NetworkChangeDetectActivity.class);
        assertEquals("Wifi链接: HomeNet", text(activity, R.id.tv_wifi_title));
        // the check ends after its 3 s scan (the screen's animations have run the clock past it)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("网络强度: -55dbm", text(activity, R.id.tv_wifi_signal));
        assertEquals("网络安全: WPA/WPA2", text(activity, R.id.tv_wifi_safe));
        assertEquals("检测完成", text(activity, R.id.tv_wifi_detect_state));
        // The mobile row stays hidden while Wi-Fi is in use.
        assertNull(text(activity, R.id.tv_mobile_signal));

        switchToMobile();
        // After the switch, the Wi-Fi block is GONE and the mobile row shows the cell's RSRP.
        assertEquals(View.GONE, activity.findViewById(R.id.cl_wifi).getVisibility());
        assertEquals("移动网络信号强度: -95dbm", text(activity, R.id.tv_mobile_signal));
    }
}
