/*
 * Dialog that requests one ad for a given request code and shows it, printing the debug log as it
 * grows. show passes the code through the fragment arguments and onCreate reads it back.
 * onCreateView then wires the log observer and the AdRequestContract before starting the request.
 * When the contract reports the ad ready, a toast appears and the ad is shown in the dialog's ad
 * view two seconds later.
 */
package com.belriro.speed.util.debug;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import java.util.List;

/**
 * 请求后台广告
 */
public class AdRequestDialog extends DialogFragment {

    private int requestCode;
    private AdRequestContract adRequestContract;
    private View rootView;
    private TextView logView;
    private NewAdBaseView adView;

    public static void show(AppCompatActivity activity, int requestCode) {
        AdRequestDialog dialog = new AdRequestDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_ad_request_code", requestCode);
        dialog.setArguments(bundle);
        // commitAllowingStateLoss lets the dialog be added even if the activity has already saved
        // its state.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "AdRequestDialog").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        // Bundle.getInt returns 0 when the key is absent, so a dialog not created through show
        // would use request code 0.
        requestCode = getArguments().getInt("bundle_key_ad_request_code");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ad_test_request, container, false);
        logView = rootView.findViewById(R.id.tv_log);
        adView = rootView.findViewById(R.id.ad_test);
        // Observed with this fragment as the lifecycle owner, so updates stop when it is
        // destroyed. Each change rebuilds the whole text from the list, one message per line.
        DebugLogStore.getLogLiveData().observe(this, new Observer<List<LogEntry>>() {
            @Override
            public void onChanged(@Nullable List<LogEntry> logEntries) {
                if (logEntries == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (LogEntry entry : logEntries) {
                    sb.append(entry.getMessage()).append("\n");
                }
                logView.setText(sb);
            }
        });
        adRequestContract = AdRequestContract.create(this, requestCode);
        // Only onAdReady acts; the close and click callbacks are left empty.
        adRequestContract.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                showAdAfterDelay();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {

            }
        });
        adRequestContract.requestAd();

        return rootView;
    }

    private void showAdAfterDelay() {
        // Posting to the main thread runs the toast and the delayed show there, whichever thread
        // delivered onAdReady.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "请求广告成功, 2s后展示", Toast.LENGTH_SHORT).show();
                ThreadUtils.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may be dismissed during the 2000 ms wait, so showing is
                        // skipped when it is detached or has no activity.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }
                        adRequestContract.showAd(adView);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Fixes the window at 320 x 400 dp. Any exception, such as a null dialog or window, is
            // swallowed and the default size is kept.
            getDialog().getWindow().setLayout(DisplayUtil.dpToPx(320), DisplayUtil.dpToPx(400));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ThreadUtils.cancelAll();
    }
}
