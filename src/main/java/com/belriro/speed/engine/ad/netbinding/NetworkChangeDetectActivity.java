/*
 * Observes NetworkDetector's state and redraws on each change. A state of type 2 gets the Wi-Fi
 * card, first in its scanning look and three seconds later with its result. Any other type hides
 * the card and shows the mobile signal text.
 */
package com.belriro.speed.engine.ad.netbinding;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.netdetect.NetworkDetector;
import com.belriro.speed.engine.netdetect.NetworkState;

/**
 * 网络变化检测页: checks the Wi-Fi now in use (name, signal, security), or shows the mobile signal.
 */
public class NetworkChangeDetectActivity extends BaseActivity {
    private WifiDetectCard wifiCard;
    private TextView mobileText;

    /**
     * Opened by NetworkDetector, outside any activity, hence a new task.
     */
    public static void show() {
        Context context = BlueBatteryApplication.getAppContext();
        Intent intent = new Intent(context, NetworkChangeDetectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_change_detect);
        wifiCard = new WifiDetectCard(this);
        mobileText = (TextView) findViewById(R.id.tv_mobile_signal);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tied to this activity's lifecycle: updates arrive only while it is started, and the
        // observer is removed on destroy, so showState never runs on a destroyed screen.
        NetworkDetector.getInstance().getState().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState state) {
                showState(state);
            }
        });
    }

    private void showState(final NetworkState state) {
        // A null state leaves the views as they were.
        if (state == null) {
            return;
        }
        if (state.getType() == 2) {
            mobileText.setVisibility(View.GONE);
            wifiCard.setVisible(true);
            wifiCard.showScanning(state);
            // Uses BaseActivity.postDelayed, whose pending tasks onDestroy removes. Each state
            // change posts its own task, and an earlier task still runs.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The encryption is looked up again, as the scan results may have come in.
                    state.refresh();
                    wifiCard.showResult(state);
                }
            }, 3000L);
        } else {
            wifiCard.setVisible(false);
            mobileText.setVisibility(View.VISIBLE);
            // The text is rebuilt from the state's signal on every call, so a later mobile state
            // replaces it.
            mobileText.setText("移动网络信号强度: " + state.getSignal().describe());
        }
    }
}
