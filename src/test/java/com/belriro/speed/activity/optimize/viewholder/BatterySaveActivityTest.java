/*
 * Checks that BatterySaveActivity's animation finishes with the result text fully shown.
 */
package com.belriro.speed.activity.optimize.viewholder;

import android.os.Looper;

import com.belriro.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaveActivityTest {

    @Test
    public void theSaveAnimationEndsInTheResult() {
        // the result text starts transparent (layout) and fades in when the animation ends
        BatterySaveActivity activity = Robolectric.setupActivity(BatterySaveActivity.class);
        // Advancing the main looper by 8 s of fake time runs the animation to its end without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // A delta of 0 demands an alpha of exactly 1.
        assertEquals(1f, activity.findViewById(R.id.tv_result).getAlpha(), 0f);
    }
}
