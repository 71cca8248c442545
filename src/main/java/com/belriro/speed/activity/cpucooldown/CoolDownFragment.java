/*
 * Runs the cool-down screen through three phases: scanning, cooling and result. Binding the views
 * sets up two ad requests and starts a three-pass scan animation together with the background
 * gradient, while presenter.start() reports the temperature and, later, the running apps. When the
 * scan ends and the temperature is not normal, cooling starts on its own; otherwise it waits for
 * the clean button. Cooling asks the presenter to stop apps, fades the clean layout and hands over
 * to CoolDownAnimator, which calls showResult when its animation ends.
 */
package com.belriro.speed.activity.cpucooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.boost.AppListProvider;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.RunningAppInfo;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.TemperatureUtils;
import com.belriro.speed.widget.CpuCoolDownResultView;

import java.util.List;

public class CoolDownFragment extends BaseFragment implements CoolDownContract.CoolDownView {
    private View mainContainer;
    private LinearLayout scanLayout;
    private LinearLayout cleanLayout;
    private TextView tempSymbol;
    private TextView scanTempText;
    private CpuCoolDownResultView resultView;
    private RecyclerView appList;
    private AppListAdapter appAdapter;
    private CoolDownContract.Presenter presenter;
    private ImageView markIcon;
    /**
     * Counts completed scan passes, compared against the times given to playScanAnimation.
     */
    private int animCount;
    private AnimatorSet markAnimatorSet;
    private LinearLayout generalCleanLayout;
    private TextView generalCleanText;
    private boolean fromNotify;
    private ViewGroup coolDownContainer;
    private ViewGroup airFanContainer;
    private CoolDownAnimator animator;
    private AdRequestContract resultAd;
    private AdRequestContract bannerAd;
    private boolean resultShown;
    private View appsTitle;
    /**
     * Set by showTemperature; when true, the end of the scan does not start cooling.
     */
    private boolean tempNormal;


    public static CoolDownFragment newInstance(boolean enterFromNotify) {
        CoolDownFragment fragment = new CoolDownFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_enter_from_notify", enterFromNotify);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fromNotify stays false.
        if (getArguments() != null) {
            fromNotify = getArguments().getBoolean("key_enter_from_notify");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool_down, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must already have arrived through accept. start shows the temperature at
        // once and loads the running apps on a background thread.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from EventBus, so app lists that arrive after destruction are
        // not delivered here.
        presenter.stop();
    }

    private void bindViews(View view) {
        mainContainer = view.findViewById(R.id.ll_cpu_cooler_main_container);
        scanLayout = (LinearLayout) view.findViewById(R.id.ll_cpu_cooler_scan);
        tempSymbol = (TextView) view.findViewById(R.id.tv_temp_sym);
        resultView = (CpuCoolDownResultView) view.findViewById(R.id.cool_down_result_view);
        cleanLayout = (LinearLayout) view.findViewById(R.id.ll_clean_layout);
        scanTempText = (TextView) view.findViewById(R.id.tv_scan_cpu_temp);
        appList = (RecyclerView) view.findViewById(R.id.rv_running_app_container);
        appsTitle = view.findViewById(R.id.tv_cpu_apps_title);
        appList.setLayoutManager(new LinearLayoutManager(context));
        markIcon = (ImageView) view.findViewById(R.id.iv_mark);
        generalCleanLayout = (LinearLayout) view.findViewById(R.id.ll_general_clean_layout);
        generalCleanText = (TextView) view.findViewById(R.id.tv_general_clean);
        coolDownContainer = (ViewGroup) view.findViewById(R.id.rl_cpu_cool_down);
        airFanContainer = (ViewGroup) view.findViewById(R.id.fl_air_fan);

        generalCleanText.setOnClickListener(cleanClickListener);

        //result and banner ads.
        resultAd = AdRequestContract.create(this, 8658);
        // resultAd goes to the result view when the result shows. bannerAd is given to the result
        // view now, so the view can show the banner later.
        bannerAd = AdRequestContract.create(this, 8646);
        resultAd.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClosed() {
                // When the result ad closes, the banner is tried; it shows only if it has loaded.
                showResultAd();
            }

            @Override
            public void onAdClicked() {

            }
        });

        resultView.setBannerContract(bannerAd);

        bannerAd.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                // A banner that loads before the result is visible is not shown here. Checking
                // isBannerShown keeps the banner from being shown twice.
                if(resultView.isResultVisible()) {
                    if(!resultView.isBannerShown()){
                        showResultAd();
                    }
                }
            }

            @Override
            public void onAdClosed() {
                bannerAd.unloadAd();
            }

            @Override
            public void onAdClicked() {

            }
        });

        // Both requests start while the views bind, so they load during the scan and cooling
        // animations.
        resultAd.requestAd();
        bannerAd.requestAd();

        animator = new CoolDownAnimator(view, this);

        // This runs inside onCreateView, before presenter.start() reports the temperature. The
        // first scan pass alone takes 2600 ms, so tempNormal is normally set before the scan ends.
        startCoolDown();
    }

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button does the same as the scan's automatic end: it hides the scan and starts
            // cooling.
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean(
                    "c000_cpu_cooldown"));
            scanLayout.setVisibility(View.GONE);
            hideCleanLayout();
        }
    };

    @Override
    public void accept(CoolDownContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showTemperature(int celsius, boolean isFahrenheit) {
        // Only the display is converted; the 46-degree test below always uses Celsius. For
        // example, 50 °C shows as 122 °F and is not normal.
        scanTempText.setText(String.valueOf(isFahrenheit
                ? (int) TemperatureUtils.celsiusToFahrenheit(celsius) : celsius));
        tempSymbol.setText(isFahrenheit ? "\u00B0F" : "\u00B0C");
        // Below 46 degrees C nothing needs cooling: the normal state shows instead of the app list,
        // and cooling waits for its button.
        tempNormal = celsius < 46;
        if (tempNormal) {
            appsTitle.setVisibility(View.GONE);
            appList.setVisibility(View.GONE);
            generalCleanLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRunningApps(List<RunningAppInfo> list) {
        // Only this app was found running: show installed apps instead
        String blueBatteryPkg = getContext().getPackageName();
        if (list != null && list.size() == 1 && list.get(0).getPkgName().equals(blueBatteryPkg)) {
            // The list received from the presenter is cleared and refilled in place, so the
            // message's own list object changes too.
            list.clear();
            List<ApplicationInfo> applicationInfos = AppListProvider.getInstalledApps();
            for (ApplicationInfo applicationInfo : applicationInfos) {
                RunningAppInfo runningAppInfo = new RunningAppInfo();
                runningAppInfo.setPkgName(applicationInfo.packageName);
                runningAppInfo.setName(applicationInfo.loadLabel(getContext().getPackageManager()).toString());
                list.add(runningAppInfo);
            }
        }
        // A new adapter is set on each call rather than updating the existing one.
        appAdapter = new AppListAdapter();
        appAdapter.setItems(list);
        appList.setAdapter(appAdapter);
    }

    public void playScanAnimation(final int times) {
        // The pivot sits at the top edge, so the scaleY flips squash the mark toward its top.
        markIcon.setPivotY(0.0f);
        // One pass rises 142 dp in 1000 ms, flips (150 + 150 ms), falls back in 1000 ms and flips
        // back (150 + 150 ms), 2600 ms in all.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(markIcon, "translationY", 0.0f,
                -DisplayUtil.dpToPx(142.0f));
        objectAnimator1.setInterpolator(new DecelerateInterpolator());
        objectAnimator1.setDuration(1000);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(markIcon, "translationY",
                -DisplayUtil.dpToPx(142.0f), 0.0f);
        objectAnimator2.setInterpolator(new DecelerateInterpolator());
        objectAnimator2.setDuration(1000);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(markIcon, "scaleY", 1.0f, 0.0f);
        objectAnimator3.setDuration(150);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(markIcon, "scaleY", 0.0f, 1.0f);
        objectAnimator4.setDuration(150);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(markIcon, "scaleY", 1.0f, 0.0f);
        objectAnimator5.setDuration(150);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(markIcon, "scaleY", 0.0f, 1.0f);
        objectAnimator6.setDuration(150);
        // Each rotation is swapped at the midpoint of its flip, when scaleY is 0. This way the
        // mark turns upside down at the top and upright again at the bottom with no visible jump.
        objectAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationRepeat(animation);
                markIcon.setRotationX(180);
            }
        });
        objectAnimator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                markIcon.setRotationX(0);
            }
        });
        markAnimatorSet = new AnimatorSet();
        markAnimatorSet.playSequentially(objectAnimator1,
                objectAnimator3,
                objectAnimator4,
                objectAnimator2,
                objectAnimator5,
                objectAnimator6
        );
        markAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animCount++;
                // With times set to 3, the first and second ends restart the set and the third end
                // stops it. Cooling then starts only if the temperature was not normal; otherwise
                // the clean button is left to start it.
                if (animCount < times) {
                    markAnimatorSet.start();
                } else if (!tempNormal) {
                    scanLayout.setVisibility(View.GONE);
                    hideCleanLayout();
                }
            }
        });
        markAnimatorSet.start();
    }

    public void startCoolDown() {
        // Three passes take 7800 ms, the same as playGradient's duration.
        playScanAnimation(3);
        animator.playGradient();
    }

    public void showResult() {
        // This can be reached from a 500 ms delayed post, so it is skipped once the fragment is
        // detached or the activity is destroyed.
        if(getActivity() == null || getActivity().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The activity's back handling reads this flag to log the result-page back event.
        resultShown = true;
        LogUtil.debug("sh_cpu", "showResultView");

        scanLayout.setVisibility(View.GONE);
        resultView.showResult(resultAd);
        CommonStatistics.logEventWithExtra("f000_tool_cpu_result", fromNotify ? "2" : "1");
    }

    public void hideCleanLayout() {
        // Cooling is requested before the fade, so the boost runs on its background thread during
        // the 300 ms fade and the following animation.
        presenter.coolDown();
        cleanLayout.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The cool-down animation starts only after the clean layout has faded out.
                animator.playAnimation();
            }
        }).start();
    }

    public void showResultAd() {
        // This does nothing until the banner has loaded; the banner's onAdReady calls it again.
        if(bannerAd.isAdLoaded()) {
            resultView.showBanner();
        }
    }

    /**
     * CoolDownAnimator reads this at the end of its Lottie animation to choose the banner layout
     * and the 500 ms result delay.
     */
    public boolean isBannerReady() {
        return bannerAd.isAdLoaded();
    }

    public boolean isResultShown() {
        return resultShown;
    }
}
