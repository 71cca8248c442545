/*
 * Shows the inner newspaper screen: up to three non-system apps from the power rank list with
 * icons and names, plus an ad view. onCreate sets the layout, looks up the views, attaches an
 * InnerPresenter, loads apps and calls requestAd. A later AdLoadEvent with id 4112 makes the
 * presenter refresh the ad view. The avoid-same-time ad mode stays on from onCreate until
 * onDestroy, which also detaches the presenter so it leaves the EventBus.
 */
package com.belriro.speed.activity.newspaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.widget.ad.BaseAdView;
import com.belriro.speed.widget.ad.PowerNewsPaperAdView;

import java.util.List;

public class PowerNewsPaperInnerActivity extends BaseActivity implements NewsPaperContract.NewsPaperView {
    /**
     * Returned by getAdView. The presenter refreshes it when a matching ad arrives.
     */
    private PowerNewsPaperAdView adView;
    private FrameLayout layoutTop1;
    private ImageView iconTop1;
    private TextView nameTop1;
    private FrameLayout layoutTop2;
    private ImageView iconTop2;
    private TextView nameTop2;
    private FrameLayout layoutTop3;
    private ImageView iconTop3;
    private TextView nameTop3;
    private TextView loadingText;
    private NewsPaperContract.PresenterContract presenter;
    private Drawable defaultIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_news_paper_inner);
        initViews();
        // Views must be looked up first, because loadApps delivers the list to showApps
        // synchronously.
        initPresenter();
        //耗电能手
        AdConfig.getInstance().enableAvoidSameTime();
    }

    public void initViews() {
        layoutTop1 = (FrameLayout) findViewById(R.id.app_layout_top1);
        iconTop1 = (ImageView) findViewById(R.id.iv_app_icon_top1);
        nameTop1 = (TextView) findViewById(R.id.tv_app_name_top1);
        layoutTop2 = (FrameLayout) findViewById(R.id.app_layout_top2);
        iconTop2 = (ImageView) findViewById(R.id.iv_app_icon_top2);
        nameTop2 = (TextView) findViewById(R.id.tv_app_name_top2);
        layoutTop3 = (FrameLayout) findViewById(R.id.app_layout_top3);
        iconTop3 = (ImageView) findViewById(R.id.iv_app_icon_top3);
        nameTop3 = (TextView) findViewById(R.id.tv_app_name_top3);
        adView = (PowerNewsPaperAdView) findViewById(R.id.power_inner_ad);
        loadingText = (TextView) findViewById(R.id.tv_app_loading_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initPresenter() {
        accept(new InnerPresenter());
        presenter.loadApps();
        Log.w("BelriRo3", "initData: 请求广告");
        // InnerPresenter does not override requestAd, so this reaches the base version, which logs
        // request id 4112.
        presenter.requestAd();
    }

    @Override
    public void showApps(List<AppPowerItem> apps) {
        // A null or empty list returns early and leaves the loading text showing. The dialog, by
        // contrast, swaps in a none message.
        if (apps == null || apps.size() == 0) {
            return;
        }
        loadingText.setVisibility(View.GONE);
        // At most three rows are filled. For example, 2 items fill the first two rows and the
        // third stays as laid out.
        int size = apps.size() > 3 ? 3 : apps.size();
        for (int i = 0; i < size; i++) {
            AppPowerItem appPowerItem = apps.get(i);
            if (i == 0) {
                bindAppItem(appPowerItem, layoutTop1, iconTop1, nameTop1);
            } else if (i == 1) {
                bindAppItem(appPowerItem, layoutTop2, iconTop2, nameTop2);
            } else if (i == 2) {
                bindAppItem(appPowerItem, layoutTop3, iconTop3, nameTop3);
            }
        }
    }

    /**
     * Makes the row visible and loads the icon through AppIconLoader when the item has a custom
     * label, or uses the cached default icon otherwise. The name comes from the item's label for
     * this activity.
     */
    private void bindAppItem(AppPowerItem info, FrameLayout container, ImageView iconView, TextView nameTextView) {
        container.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info.getCustomLabel())) {
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), info.getCustomLabel(), iconView);
        } else {
            iconView.setImageDrawable(getDefaultIcon());
        }
        String name = info.getLabel(getContext());
        nameTextView.setText(name);
    }

    @Override
    public void startEntranceAnimation() {

    }

    /**
     * Fetched from PackageManager on first use and reused for later rows.
     */
    private Drawable getDefaultIcon() {
        if (defaultIcon == null) {
            PackageManager pm = getContext().getPackageManager();
            defaultIcon = pm.getDefaultActivityIcon();
        }
        return defaultIcon;
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    @Override
    public void accept(NewsPaperContract.PresenterContract presenter) {
        // A null argument falls back to a new InnerPresenter, so the request id is 4112 either
        // way.
        this.presenter = presenter == null ? new InnerPresenter() : presenter;
        this.presenter.attachView(this);
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detaching before super clears the presenter's view and unregisters it from the EventBus.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
        AdConfig.getInstance().disableAvoidSameTime();
    }
}
