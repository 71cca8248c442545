/*
 * Shows the post-uninstall clean dialog for the package named in the launch intent and hosts its
 * three panels. The entry, animation and result panels share one AppUninstallCleanViewModel. The
 * entry panel starts cleaning, the animation panel plays while files are deleted, and the result
 * panel shows the freed size. The activity itself only requests an ad once the clean state turns
 * to cleaning, and it hands the ad to the result panel through isAdReady and showAd.
 */
package com.belriro.speed.engine.uninstall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.widget.newAd.NewAdBaseView;

/**
 * <br>Description: 卸载清理页面
 *
 * 1. 提示卸载后残留的垃圾文件；
 * 2. 执行清理流程，同时请求广告；
 * 3. 清理完成后展示清理结果和广告；
 */
public class AppUninstallCleanActivity extends FragmentActivity {
    private AppUninstallCleanViewModel viewModel;

    private CleanEntryPanel entryPanel;
    private CleanAnimationPanel animationPanel;
    private CleanResultPanel resultPanel;

    private AdRequestContract adRequest;

    /**
     * Launches from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK
     * is required. The package name travels under the same extra key that onCreate and
     * CleanEntryPanel read.
     */
    public static void start(String packageName) {
        Context context = BlueBatteryApplication.getAppContext();
        Intent intent = new Intent(context, AppUninstallCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_uninstall_app_package", packageName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_uninstall_clean_dialog);

        String packageName = getIntent().getStringExtra("key_uninstall_app_package");
        // With no package name nothing is built and the activity closes at once, so the panels
        // never see an empty package.
        if (!TextUtils.isEmpty(packageName)) {
            initPanels();
            observeCleanState();
        } else {
            finish();
        }
    }

    private void initPanels() {
        // ViewModelProviders scopes the view model to this activity, so every panel built below
        // gets the same instance and observes the same LiveData.
        viewModel = ViewModelProviders.of(this).get(AppUninstallCleanViewModel.class);
        entryPanel = new CleanEntryPanel(this, viewModel);
        animationPanel = new CleanAnimationPanel(this, viewModel);
        resultPanel = new CleanResultPanel(this, viewModel);

        adRequest = AdRequestContract.create(this, 8669);
        adRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });

        CommonStatistics.logEvent("f000_uninstall_guide");
    }

    /**
     * 观察清理状态的变化
     */
    private void observeCleanState() {
        // Registered after the panels, this observer asks for an ad each time a cleaning state
        // arrives, so the ad loads while the animation plays.
        viewModel.getCleanState().observe(this, new Observer<CleanState>() {
            @Override
            public void onChanged(CleanState cleanState) {
                assert cleanState != null;
                if (cleanState.getType() == CleanState.TYPE_CLEANING) {
                    // 清理过程中，请求广告
                    adRequest.requestAd();
                }
            }
        });
    }

    public boolean isAdReady() {
        return adRequest.isAdLoaded();
    }

    public void showAd(NewAdBaseView adBanner) {
        adRequest.showAd(adBanner);
    }
}
