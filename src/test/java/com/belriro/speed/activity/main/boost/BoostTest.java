/*
 * Robolectric tests of the boost page, the boost procedure and the plane view. BoostHost,
 * installed as a shadow, is given four running packages in setUp, and its killed list and
 * running() are read after settle advances the work. One package is whitelisted before BoostEngine
 * loads, and the dialer ".system" package is expected to stay running too. The plane test checks
 * that measuring honours the sprite size unless the spec caps it.
 */
package com.belriro.speed.activity.main.boost;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.boost.BoostHost;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.WhiteListApp;
import com.belriro.speed.widget.optimize.Plane;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostHost.class)
public class BoostTest {

    @Before
    public void setUp() {
        // Of these four, notes is whitelisted next and the dialer stays running, so two are
        // stoppable.
        BoostHost.run("com.example.mail", "com.example.game", "com.example.notes", "com.example.dialer.system");
        WhiteListRepository.getInstance().addWhiteListApp(new WhiteListApp(null, "com.example.notes"));
        BoostEngine.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void boostPageCountsTheRunningAppsThatABoostWouldStop() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BoostFragment fragment = BoostFragment.newInstance(0, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BoostHost.settle(2000);

        // Two stoppable apps: mail and game.
        assertEquals("2", ((TextView) fragment.getView().findViewById(R.id.tv_process)).getText().toString());
    }

    @Test
    public void boostStopsExactlyTheOtherAppsAndTheResultTellsWhatWasFreed() {
        BoostProcedureActivity activity = Robolectric.setupActivity(BoostProcedureActivity.class);
        BoostHost.settle(8000);

        // List equality is ordered, so the apps must be stopped in the order they were given.
        assertEquals(Arrays.asList("com.example.mail", "com.example.game"), BoostHost.killed);
        assertEquals(Arrays.asList("com.example.notes", "com.example.dialer.system"), BoostHost.running());
        assertEquals("200.0MB freed", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void thePlaneTakesItsOwnSizeUpToWhatItsPlaceAllows() {
        Plane plane = new Plane(RuntimeEnvironment.getApplication());
        // An UNSPECIFIED spec sets no limit, so the plane measures to its sprite's own size.
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        plane.measure(free, free);
        assertEquals(plane.getSpiritWidth(), plane.getMeasuredWidth());
        assertEquals(plane.getSpiritHeight(), plane.getMeasuredHeight());

        // An AT_MOST spec of 10 caps both sides at 10 pixels.
        int small = View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST);
        plane.measure(small, small);
        assertEquals(10, plane.getMeasuredWidth());
        assertEquals(10, plane.getMeasuredHeight());
    }
}
