/*
 * Shows a daily power consumption report: the top consuming apps as a horizontal row, a "more"
 * entry, the current power value, a refresh time and an ad view. initData creates a
 * NewsPaperPresenter, links it to this activity through accept and asks it to load apps. The
 * presenter can then call the ClockView callbacks showApps, showTime and getAdView. Dismissing an
 * app's detail dialog or opening the full rank list sets needRefresh, so the next onResume reloads
 * the apps once. Leaving goes through handleBack, which may show a one-time reminder dialog or
 * open MainActivity first.
 */
package com.belriro.speed.activity.newspaper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.consumption.AppDetailDialog;
import com.belriro.speed.activity.consumption.ConsumptionRankListActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.newspaper.dialog.DailyReminderDialog;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.UserAdSettings;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.engine.setting.UserSettings;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.ad.BaseAdView;
import com.belriro.speed.widget.ad.PowerNewsPaperAdView;

import java.util.List;

/**
 * 系统应用耗电排行(每日超负荷)
 */
public class PowerNewsPaperActivity extends BaseActivity implements NewsPaperContract.ClockView {
    private LinearLayout adGroupLayout;
    private LinearLayout rankContainer;
    private LinearLayout backLayout;
    private TextView powerValueView;
    private TextView refreshTimeText;
    private HorizontalScrollView rankScroll;
    private LinearLayout noRankLayout;
    /**
     * Set only through accept during initData; onResume and onDestroy rely on it being non-null
     * after onCreate.
     */
    NewsPaperContract.PresenterContract presenter;
    private PowerNewsPaperAdView adView;
    private ImageView moreIcon;
    /**
     * Never null after onCreate: a missing intent extra becomes "", so the equals check in
     * handleBack is always safe.
     */
    private String enterFrom = "";
    /**
     * Set when the user may have changed app state elsewhere (detail dialog dismissed, rank list
     * opened); onResume consumes it once.
     */
    private boolean needRefresh = false;

    /**
     * Routes the on-screen back button through the same handleBack path as the hardware back key.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handleBack();
        }
    }

    /**
     * Attached only when the consumption reminder setting is on; see initViews.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(PowerNewsPaperActivity.this,
                    PowerNewsPaperInnerActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_news_paper);
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_tool_dailyconsump"));
        // The extra tells whether the screen was opened from outside the app; the value
        // "enter_from_outside" makes handleBack launch MainActivity.
        enterFrom = getIntent().getStringExtra("enter_system_cpu_cool_down_activity_from_what");
        if (enterFrom == null) {
            enterFrom = "";
        }
        // Views must be looked up first, because initData writes powerValueView and starts the
        // presenter loading apps into rankContainer.
        initViews();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and super.onKeyDown is skipped, so handleBack replaces the
        // default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On the first exit ever, if the daily reminder setting is off, shows the reminder dialog and
     * finishes only when it is dismissed. Every other exit finishes at once, after opening
     * MainActivity when the screen was entered from outside.
     */
    public void handleBack() {
        SharedPrefsHelper appProxy = SharedPrefsHelper.getInstance().openPrefsMode("power_news_paper_conf", android.content.Context.MODE_PRIVATE);
        boolean firstto = appProxy.getBoolean("key_first_to_power_news_paper", true);
        if (firstto) {
            // The flag is cleared before the dialog shows, so the dialog appears at most once even
            // if the reminder stays off.
            appProxy.putBoolean("key_first_to_power_news_paper", false);
            appProxy.applyChanges();
            boolean reminderOn = UserSettings.isShowPowerNewsPaper();
            if (!reminderOn) {
                DailyReminderDialog dialog = new DailyReminderDialog(getActivityContext(), R.style.dialog4);
                // Finishing is deferred to dismissal so the dialog stays over this activity
                // instead of closing with it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PowerNewsPaperActivity.this.finish();
                    }
                });
                dialog.show();
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_daily_guide"));
                // This early return also skips the MainActivity launch, so an outside entry that
                // shows the dialog does not open the main screen.
                return;
            }
        }
        if (enterFrom != null && enterFrom.equals("enter_from_outside")) {
            // 从外部进入时打开主界面
            startActivity(new Intent(getActivityContext(), MainActivity.class));
        }
        finish();
    }

    /**
     * A null argument falls back to a new NewsPaperPresenter; attachView then gives the presenter
     * this activity as its view.
     */
    @Override
    public void accept(NewsPaperContract.PresenterContract presenter) {
        if (presenter == null) {
            this.presenter = new NewsPaperPresenter();
        } else {
            this.presenter = presenter;
        }
        this.presenter.attachView(this);
    }

    public void initViews() {
        adGroupLayout = (LinearLayout) findViewById(R.id.pcnp_ad_group_ll);
        adView = (PowerNewsPaperAdView) findViewById(R.id.power_news_ad);
        rankContainer = (LinearLayout) findViewById(R.id.pcnp_power_rank_ll);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        powerValueView = (TextView) findViewById(R.id.pcnp_power_setup_tv);
        refreshTimeText = (TextView) findViewById(R.id.pcnp_power_refersh_time);
        rankScroll = (HorizontalScrollView) findViewById(R.id.pcnp_power_have_rank);
        noRankLayout = (LinearLayout) findViewById(R.id.pcnp_power_none_rank);
        backLayout.setOnClickListener(new BackClickListener());
        // moreIcon stays null when the setting is off, so any later use of it must check for null.
        if (UserAdSettings.getInstance().shouldShowConsumptionReminder()) {
            moreIcon = (ImageView) findViewById(R.id.iv_more);
            moreIcon.setOnClickListener(moreClickListener);
            moreIcon.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        // The presenter must be attached before loadApps, which may call back into showApps and
        // showTime.
        accept(new NewsPaperPresenter());
        presenter.loadApps();
        // The power value is read synchronously with the application context and shown as a plain
        // number.
        powerValueView.setText(String.valueOf(SdkUtil.getPowerValue(BlueBatteryApplication.getAppContext())));
    }

    @Override
    public void startEntranceAnimation() {

    }

    @Override
    public void showApps(List<AppPowerItem> datas) {
        // showApps runs again on every refresh, so old rows are cleared before rebuilding to avoid
        // duplicates.
        rankContainer.removeAllViews();
        if (datas != null && datas.size() > 0) {

            // These params are shared by all app rows and give only a 12dp left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtil.dpToPx(12.0F);
            // Caps the row at five apps: for example, 8 apps give 5 rows plus "more" (6 children),
            // and 3 apps give 3 plus "more".
            int size = datas.size() > 5 ? 5 : datas.size();
            for (int i = 0; i < size; i++) {
                AppPowerItem item = datas.get(i);
                View rankView = createRankItem(item, i);
                rankContainer.addView(rankView, params);
            }
        }
        // The "more" entry is appended even for a null or empty list. Its params add a 12dp right
        // margin as well, so the last item does not sit against the scroll edge.
        LinearLayout.LayoutParams params = createItemParams();
        View rankView = createMoreItem();
        rankContainer.addView(rankView, params);
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    private LinearLayout.LayoutParams createItemParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(12.0F);
        params.rightMargin = DisplayUtil.dpToPx(12.0F);
        return params;
    }

    @Override
    public void showTime(String time) {
        // Null or empty time shows the "--:--" placeholder.
        if (!TextUtils.isEmpty(time)) {
            refreshTimeText.setText(time);
        } else {
            refreshTimeText.setText("--:--");
        }
    }

    public View createRankItem(AppPowerItem item, int position) {

        View rankView = LinearLayout.inflate(getActivityContext(),
                R.layout.activity_power_consumption_news_paper_item, null);
        ImageView rankNumIcon = (ImageView) rankView.findViewById(R.id.item_news_paper_rank_num_icon);
        ImageView rankIcon = (ImageView) rankView.findViewById(R.id.item_news_paper_rank_icon);
        TextView rankName = (TextView) rankView.findViewById(R.id.item_news_paper_rank_name);
        TextView rankDetail = (TextView) rankView.findViewById(R.id.item_news_paper_rank_detail);
        // Positions 0 to 2 get the first, second and third rank images; positions 3 and 4 hide the
        // rank number icon.
        if (position == 0) {
            rankNumIcon.setImageResource(R.drawable.news_paper_rank_1);
        } else if (position == 1) {
            rankNumIcon.setImageResource(R.drawable.news_paper_rank_2);
        } else if (position == 2) {
            rankNumIcon.setImageResource(R.drawable.news_paper_rank_3);
        } else {
            rankNumIcon.setVisibility(View.GONE);
        }
        // A non-empty custom label is handed to AppIconLoader to fill the icon; otherwise the
        // launcher mipmap is shown.
        if (!TextUtils.isEmpty(item.getCustomLabel())) {
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), item.getCustomLabel(), rankIcon);
        } else {
            rankIcon.setImageResource(R.mipmap.ic_launcher);
        }
        rankName.setText(item.getLabel(getActivityContext()));
        // The item is stored as the view's tag, and the click listener reads it back from the
        // clicked view.
        rankView.setTag(item);
        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPowerItem item = (AppPowerItem) v.getTag();
                if (item != null) {
                    AppDetailDialog appDetailDialog = new AppDetailDialog(PowerNewsPaperActivity.this,
                            R.style.dialog3, item);
                    appDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // Closing the detail dialog flags a reload of the rank list on the
                            // next onResume.
                            PowerNewsPaperActivity.this.needRefresh = true;
                        }
                    });
                    appDetailDialog.show();
                }
            }
        });
        return rankView;
    }

    /**
     * Builds the trailing "more" entry from the same item layout as the app rows, with no rank
     * icon. It opens ConsumptionRankListActivity and flags a reload for when the user returns.
     */
    public View createMoreItem() {
        View rankView = LinearLayout.inflate(getActivityContext(),
                R.layout.activity_power_consumption_news_paper_item, null);
        ImageView rankNumIcon = (ImageView) rankView.findViewById(R.id.item_news_paper_rank_num_icon);
        ImageView rankIcon = (ImageView) rankView.findViewById(R.id.item_news_paper_rank_icon);
        TextView rankName = (TextView) rankView.findViewById(R.id.item_news_paper_rank_name);
        TextView rankDetail = (TextView) rankView.findViewById(R.id.item_news_paper_rank_detail);
        rankNumIcon.setVisibility(View.GONE);

        rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.power_news_more));
        rankName.setText(getResources().getString(R.string.more));

        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ConsumptionRankListActivity.class);
                startActivity(intent);
                // Flagged so that returning from the full rank list reloads the top apps.
                PowerNewsPaperActivity.this.needRefresh = true;
            }
        });
        return rankView;
    }

    @Override
    protected void onResume() {
        // Reloads at most once per trigger, because the flag is cleared right after the reload is
        // requested.
        if (needRefresh) {
            presenter.loadApps();
            needRefresh = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null checks keep teardown from failing if onCreate did not finish setting up.
        if (rankContainer != null) {
            rankContainer.removeAllViews();
        }
        if (presenter != null) {
            // Pairs with attachView in accept, ending the presenter's link to this activity.
            presenter.detach();
        }
        super.onDestroy();
    }

    /**
     * Returns the activity itself for inflating items and showing dialogs, which need an activity
     * context; icon loading and the power value use the application context instead.
     */
    public Context getActivityContext() {
        return this;
    }

}
