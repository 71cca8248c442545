/*
 * Checks IntLiveData's if-empty setters. Once a value is held, later direct or posted values are
 * dropped, and an empty instance takes a posted value after the main looper runs.
 */
package com.belriro.speed.arch;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.belriro.speed.lifecycle.LifecycleOwnerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntLiveDataTest {

    @Test
    public void observerSeesOnlyTheFirstValue() {
        LifecycleOwnerImpl owner = new LifecycleOwnerImpl();
        // A started owner makes the observer active, so an accepted value is delivered to it.
        owner.start();
        final List<Integer> seen = new ArrayList<>();
        IntLiveData data = new IntLiveData();
        data.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                seen.add(value);
            }
        });

        data.setValueIfEmpty(1);
        // Both calls come after 1 is set, so neither should reach the observer; idling the looper
        // shows the post was dropped, not only delayed.
        data.setValueIfEmpty(2);
        data.postValueIfEmpty(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), seen);

        // An empty one takes a posted value once the main looper runs.
        IntLiveData posted = new IntLiveData();
        posted.postValueIfEmpty(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(4), posted.getValue());
    }
}
