/*
 * Checks that DebugSwitchManager writes a debug_info_ properties file with abtest_switch off on
 * first construction. Setting that key to true in the file must turn on
 * DebugSwitchList.sABTest_swicth and make ABTest report a test user the next time the manager is
 * constructed.
 */
package com.belriro.speed.engine.abtest;

import com.belriro.speed.entity.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugSwitchManagerTest {

    @Test
    public void aSwitchFlippedInItsFileIsKeptAndReadBack() throws Exception {
        new File(AppPaths.APP_DIR).mkdirs();
        // the first run writes the defaults
        new DebugSwitchManager();
        File[] files = new File(AppPaths.APP_DIR).listFiles((dir, name) -> name.startsWith("debug_info_"));
        // Exactly one matching file is expected, so files[0] is the one the manager wrote.
        assertEquals(1, files.length);
        Properties prop = new Properties();
        prop.load(new FileInputStream(files[0]));
        assertEquals("false", prop.getProperty("abtest_switch"));
        assertFalse(ABTest.getInstance().isTestUser("debug-only"));

        prop.setProperty("abtest_switch", "true");
        prop.store(new FileOutputStream(files[0]), null);
        try {
            new DebugSwitchManager();
            assertTrue(DebugSwitchList.sABTest_swicth);
            assertTrue(ABTest.getInstance().isTestUser("debug-only"));
        } finally {
            // The switch is static, so it is reset to false even when an assertion fails, leaving
            // later tests on the default.
            DebugSwitchList.sABTest_swicth = false;
        }
    }
}
