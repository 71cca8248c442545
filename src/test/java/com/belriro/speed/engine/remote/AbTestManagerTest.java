/*
 * Tests AbTestManager against configs read from a file named by the abtest.configs property, and
 * against feedback posted to a local HttpServer named by feedback.url. The JSON maps experiment
 * keys to answers: the 854 switch drives AppUninstallManager's clean popup and the 855 switch
 * drives PowerNotificationManager's resident notification. setUp turns both settings off and moves
 * the enter count past the first entry. tearDown clears both properties so later tests do not see
 * them.
 */
package com.belriro.speed.engine.remote;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;

import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.engine.notification.engine.PowerNotificationManager;
import com.belriro.speed.engine.uninstall.AppUninstallManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServerControlPrefs prefs = ServerControlPrefs.getInstance();

    @Before
    public void setUp() {
        prefs.setPopupWindowEnabled(false);
        prefs.setAbConfigSwitch(false);
        prefs.setUserConfigState(0);
        // past the first entry, which always shows the resident notification
        prefs.putInt("key_enter_count", 2);
    }

    @After
    public void tearDown() {
        System.clearProperty("abtest.configs");
        System.clearProperty("feedback.url");
    }

    /**
     * Writes the JSON to a new temporary file, points abtest.configs at it and makes the request;
     * idling the main looper lets posted results apply before the test asserts.
     */
    private void request(String configs) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), configs.getBytes(StandardCharsets.UTF_8));
        System.setProperty("abtest.configs", file.getPath());
        AbTestManager.getInstance().requestAbTest(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRequestAppliesTheUninstallPopupAndTheResidentNotificationConfigs() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        PowerNotificationManager.getInstance().refreshNotification();
        // With the switch off, refreshNotification posts no notification 1001.
        assertNull(shadowOf(notifications).getNotification(1001));

        request("{\"854\": {\"abtest_id\": 1, \"filter_id\": 2, \"cfgs\": [{\"switch\": \"1\"}]},"
                + " \"855\": {\"abtest_id\": 3, \"filter_id\": 4, \"cfgs\": [{\"switch\": \"1\"}]}}");

        assertTrue(AppUninstallManager.shouldPopupCleanWindow());
        assertTrue(PowerNotificationManager.getInstance().isAbSwitchOn());
        PowerNotificationManager.getInstance().refreshNotification();
        assertNotNull(shadowOf(notifications).getNotification(1001));
    }

    @Test
    public void aBrokenAnswerFor855LeavesThe854SettingApplied() throws Exception {
        // A null entry in 855's cfgs spoils only that answer: the 854 popup switch still applies
        // and the 855 switch stays off.
        request("{\"854\": {\"cfgs\": [{\"switch\": \"1\"}]}, \"855\": {\"cfgs\": [null]}}");

        assertTrue(AppUninstallManager.shouldPopupCleanWindow());
        assertFalse(PowerNotificationManager.getInstance().isAbSwitchOn());
    }

    @Test
    public void experimentsAnsweredWithoutConfigsLeaveThe854SettingApplied() throws Exception {
        request("{\"854\": {\"cfgs\": [{\"switch\": \"0\"}]}}");
        // The second answer turns 854 from "0" to "1", and experiments 853 and 76, which have no
        // cfgs, must not stop that.
        request("{\"853\": {\"abtest_id\": 1}, \"76\": {\"abtest_id\": 2}, \"854\": {\"cfgs\": [{\"switch\": \"1\"}]}}");

        assertTrue(AppUninstallManager.shouldPopupCleanWindow());
    }

    @Test
    public void feedbackPostsItsFieldsToTheServerTheSettingNames() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free loopback port, which getAddress reports for the
        // feedback URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole body until read returns no more bytes, then records the method and
            // the URL-decoded body in the one-slot queue.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            received.add(exchange.getRequestMethod() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // A length of -1 means no response body, and closing the exchange ends the response.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("feedback.url", "http://localhost:" + server.getAddress().getPort() + "/feedback");
            AbTestManager.getInstance().sendFeedback("the app is slow", new AbTestObserver() {
            });
            // Waits up to 20 s for the handler to record the request; on timeout poll gives null
            // and the next assertion fails.
            String request = received.poll(20, TimeUnit.SECONDS);
            assertNotNull(request);
            assertTrue(request.startsWith("POST "));
            // versioncode, versionname and devinfo are checked by name only, since their values
            // depend on the build and the device.
            for (String field : new String[]{"pid=137", "type=4", "detail=the app is slow",
                    "contact=feedback@mail.example", "versioncode=", "versionname=", "devinfo="}) {
                assertTrue(request + " lacks " + field, request.contains(field));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
