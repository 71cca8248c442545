package com.belriro.speed.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: delayed tasks that are dropped when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waitingForResume = new ArrayList<>();
    private boolean resumed;

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Runs the task after the delay, or, when the screen is not in front then, once it resumes. */
    public void runWhenResumed(final Runnable task, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    task.run();
                } else {
                    waitingForResume.add(task);
                }
            }
        }, delayMillis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        List<Runnable> tasks = new ArrayList<>(waitingForResume);
        waitingForResume.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        waitingForResume.clear();
    }
}
