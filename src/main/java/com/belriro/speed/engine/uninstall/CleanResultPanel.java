/*
 * Shows the final screen when the animation panel signals finishEvent, choosing a layout with or
 * without an ad. It keeps the freed byte count from the latest done clean state and prints it in
 * whole megabytes. The ad layout is used only if the activity reports an ad ready at the first
 * showing; the ad then goes into the layout's banner view.
 */
package com.belriro.speed.engine.uninstall;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.widget.newAd.NewAdBaseView;

public class CleanResultPanel extends CleanPanel {
    // 广告态
    private ViewStub adResultStub;
    // 无广告态
    private ViewStub resultStub;

    private View resultView;
    private NewAdBaseView adBanner;

    private TextView sizeText;
    private ImageView closeButton;

    /**
     * Zero until a done state arrives; showResult uses whatever value it holds when called.
     */
    private long cleanedBytes;

    CleanResultPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);
        bindViews();
        observeState();
    }

    private void bindViews() {
        resultStub = findView(R.id.vs_clean_finish);
        adResultStub = findView(R.id.vs_clean_finish_with_ad);
    }

    private void observeState() {
        getViewModel().getFinishEvent().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer event) {
                showResult();
            }
        });
        getViewModel().getCleanState().observe(activity, new Observer<CleanState>() {
            @Override
            public void onChanged(CleanState cleanState) {
                assert cleanState != null;
                if (cleanState.getType() == CleanState.TYPE_DONE) {
                    cleanedBytes = cleanState.getCleanedSize();
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showResult() {
        final AppUninstallCleanActivity clActivity = (AppUninstallCleanActivity) activity;
        // Inflated only once, because each ViewStub can be inflated a single time; hasAd is fixed
        // then and reused by the close log.
        if (resultView == null) {
            final boolean hasAd = clActivity.isAdReady();
            if (hasAd) {
                resultView = adResultStub.inflate();
            } else {
                resultView = resultStub.inflate();
            }
            sizeText = resultView.findViewById(R.id.tv_clean);
            closeButton = resultView.findViewById(R.id.iv_close_final);
            // adBanner is null when the inflated layout has no ad_banner view, which the check
            // below handles.
            adBanner = resultView.findViewById(R.id.ad_banner);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                    CommonStatistics.logEventWithExtra("f000_uninstall_clean_result_close", hasAd ? "1" : "2");
                }
            });
        }

        // Integer division drops the fraction: 7,864,320 bytes is 7.5 MiB and shows as 7.
        int mSize = (int) (cleanedBytes / 1024 / 1024);
        String cleaned = String.format("残留的%1dm垃圾已清理", mSize);
        sizeText.setText(cleaned);

        if (adBanner != null) {
            clActivity.showAd(adBanner);
        }

        // Unlike the close log, this asks isAdReady again on each call.
        CommonStatistics.logEventWithExtra("f000_uninstall_clean_result", clActivity.isAdReady()? "1" : "2");
    }
}
