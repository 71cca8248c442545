/*
 * Robolectric tests of the feedback screen that type text into its content field, click its send
 * icon, and inspect the Volley queue shared through VolleyQueueInitializer. The queue is stopped
 * before each screen opens, so the requests it adds stay pending where the test can read them.
 * send() compares the pending requests before and after the click and cancels the new ones. The
 * after hook restarts the queue so later tests find it running.
 */
package com.belriro.speed.activity.feedback;

import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.remote.VolleyQueueInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The queue is shared by every test; the requests sent here are cancelled, so none leaves. */
    @After
    public void restartQueue() {
        VolleyQueueInitializer.getRequestQueue().start();
    }

    /**
     * Lists the pending requests without removing any: cancelAll hands each request to the filter,
     * which records it and answers false, so nothing is cancelled.
     */
    private static List<Request<?>> queued(RequestQueue queue) {
        final List<Request<?>> queued = new ArrayList<>();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                queued.add(request);
                return false;
            }
        });
        return queued;
    }

    /** Sends the typed text; returns the requests it added to the queue, stopped so none leaves. */
    private static List<Request<?>> send(String text) {
        RequestQueue queue = VolleyQueueInitializer.getRequestQueue();
        queue.stop();
        List<Request<?>> before = queued(queue);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.iv_more).performClick();
        List<Request<?>> added = queued(queue);
        // Requests left in the queue by earlier work are dropped from the list, so only those
        // added by this click remain.
        added.removeAll(before);
        for (Request<?> request : added) {
            // Cancelled so they are not sent once the after hook restarts the queue.
            request.cancel();
        }
        return added;
    }

    @Test
    public void typedFeedbackIsSent() throws Exception {
        List<Request<?>> queued = send("the boost page is slow");
        assertEquals(1, queued.size());
        String body = new String(queued.get(0).getBody(), StandardCharsets.UTF_8);
        // The body is form-encoded, so the spaces of the typed text arrive as '+' in the detail
        // field.
        assertTrue(body, body.contains("detail=the+boost+page+is+slow"));
    }

    /**
     * An empty field adds no request and shows a toast instead.
     */
    @Test
    public void emptyFeedbackIsRefused() {
        assertTrue(send("").isEmpty());
        assertEquals("Email Can Not Be Blank", ShadowToast.getTextOfLatestToast());
    }
}
