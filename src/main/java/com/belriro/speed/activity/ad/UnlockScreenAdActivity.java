package com.belriro.speed.activity.ad;

import android.app.Activity;
import android.os.Bundle;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.msg.event.AdClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Only inflates the unlock screen ad layout. The AdClickEvent subscriber does nothing with the
 * event.
 */
public class UnlockScreenAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_screen_ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
    }
}
