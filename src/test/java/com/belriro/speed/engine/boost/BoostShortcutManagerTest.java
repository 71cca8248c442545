/*
 * Checks that asking the shortcut manager singleton for a boost shortcut leaves exactly one pinned
 * shortcut in the ShortcutManager, and that the shortcut's intent targets BoostShortcutActivity.
 */
package com.belriro.speed.engine.boost;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.belriro.speed.activity.boostshortcut.BoostShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostShortcutManagerTest {

    @Test
    public void addBoostShortcutPinsAShortcutThatOpensTheOneTapBoost() {
        BoostShortcutManager.INSTANCE.addBoostShortcut();

        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // Only the target's class name is compared, so extras or flags on the shortcut intent do
        // not affect the outcome.
        assertEquals(BoostShortcutActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }
}
