/*
 * Shows the RAM, process and storage figures on the main boost page and opens the boost, network
 * boost and game boost screens. onCreateView binds the views, builds a BoostDataLoader with this
 * fragment as its view, and starts the first load. The loader then calls setRamUsage,
 * setRamLevelColors, setProcessCount and setStorageUsage on the main thread. Each figure counts up
 * from 0 through animateNumber, and the RAM figure also picks the colors that getLightColor and
 * getDarkColor return. Coming back from the boost screen with RESULT_OK, or a configuration
 * change, reloads all three figures.
 */
package com.belriro.speed.activity.main.boost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.boost.GameBoostActivity;
import com.belriro.speed.activity.boost.NetworkBoostActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.UserAdSettings;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.entity.msg.BatteryLevelEvent;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.ScannerDialIndicator;

public class BoostFragment extends BaseFragment
            implements BoostContract.BoostView {
    private ScannerDialIndicator dialIndicator;

    private TextView tvBoost, tvRamUsage, tvRamUsageUnit, tvRamUsageContent,
            tvProcess, tvProcessContent, tvStorageUsage, tvStorageUsageUnit,
            tvStorageUsageContent;

    private ImageView ivBoost;

    private View clNetworkBoost;
    private View clGameBoost;
    private View ivStatic;
    private View llInfo;

    private int lightColor;
    private int darkColor;
    /**
     * This index comes from newInstance and is sent with BatteryLevelEvent, so receivers can tell
     * which page changed colors.
     */
    private int fragmentIndex;

    /**
     * Holds the most recent number animator for each TextView, used by animateNumber.
     */
    private final Map<TextView, ValueAnimator> numberAnimators = new HashMap<>();

    /**
     * onCreate reads these arguments back and uses -1 for any key that is missing.
     */
    public static BoostFragment newInstance(int pageFrom, int index) {
        BoostFragment fragment = new BoostFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_page_from", pageFrom);
        args.putInt("fragment_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private int pageFrom;

    private BoostContract.BoostPresenter loader;

    /**
     * These fields stay null if loadAnimations fails, and onPageSelected then skips the text
     * animations.
     */
    private Animation quickLeftIn = null;
    private Animation quickRightIn = null;
    private Animation slowLeftIn = null;
    private Animation slowRightIn = null;
    private Animation topLeftIn = null;
    private Animation topRightIn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(null != args){
            pageFrom = args.getInt("fragment_page_from", -1);
            fragmentIndex = args.getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_boost, container, false);
        dialIndicator = rootView.findViewById(R.id.sdi_indicator);
        tvBoost = rootView.findViewById(R.id.tv_boost);
        ivBoost = rootView.findViewById(R.id.iv_boost);
        ivStatic = rootView.findViewById(R.id.iv_static);
        llInfo = rootView.findViewById(R.id.ll_info);
        rootView.findViewById(R.id.btn_boost).setOnClickListener(boostClickListener);

        tvRamUsage = rootView.findViewById(R.id.tv_ram_usage);
        tvRamUsageUnit = rootView.findViewById(R.id.tv_ram_usage_unit);
        tvRamUsageContent = rootView.findViewById(R.id.tv_ram_usage_content);

        tvProcess = rootView.findViewById(R.id.tv_process);
        tvProcessContent = rootView.findViewById(R.id.tv_process_content);

        tvStorageUsage = rootView.findViewById(R.id.tv_storage_usage);
        tvStorageUsageUnit = rootView.findViewById(R.id.tv_storage_usage_unit);
        tvStorageUsageContent = rootView.findViewById(R.id.tv_storage_usage_content);

        clNetworkBoost = rootView.findViewById(R.id.cl_network_boost);
        clGameBoost = rootView.findViewById(R.id.cl_game_boost);

        clNetworkBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkBoostActivity.start(getContext());

                CommonStatistics.logEvent("c000_boost_net");
            }
        });
        clGameBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameBoostActivity.start(getContext());

                CommonStatistics.logEvent("c000_boost_game");
            }
        });

        // The loader must exist before refreshData runs, because refreshData calls straight into
        // it.
        loader = new BoostDataLoader(this);
        refreshData(false);
        loadAnimations();
        updateMargins();

        //fetch top
        ivStatic.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so the position is recorded once per view creation,
                // on the first pre-draw after layout.
                ivStatic.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] xy = new int[2];
                ivStatic.getLocationOnScreen(xy);
                // This is the screen y in pixels of the top of ivStatic, shared with other screens
                // through BoostGlobals.
                BoostGlobals.boostTop = xy[1];
                return true;
            }
        });
        return rootView;
    }

    /**
     * Moves ivStatic and llInfo down by a margin that grows with the screen's height-to-width
     * ratio. It does nothing while DisplayUtil still reports a zero size. Examples: 1920x1080
     * gives 1.778*125 - 217.2225, about 5 dp, and 2340x1080 gives about 53.6 dp. Ratios below
     * about 1.738 give a negative margin.
     */
    private void updateMargins() {
        final int deviceWidth = DisplayUtil.deviceWidth;
        final int deviceHeight = DisplayUtil.deviceHeight;
        if (deviceHeight != 0 && deviceWidth != 0) {
            final float offsetDp = (float) deviceHeight / deviceWidth * 125 - 217.2225f;
            final int offset = DisplayUtil.dpToPx(offsetDp);

            ((ViewGroup.MarginLayoutParams) ivStatic.getLayoutParams()).topMargin = offset;
            ((ViewGroup.MarginLayoutParams) llInfo.getLayoutParams()).topMargin = offset;

            ivStatic.requestLayout();
            llInfo.requestLayout();
        }
    }

    /**
     * The fields are assigned in order, so any exception leaves this field and all later animation
     * fields null.
     */
    private void loadAnimations() {
        try {
            quickLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fragment_bottom_text_quick_left_in);
            quickRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fragment_bottom_text_quick_right_in);
            slowLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fragment_bottom_text_slow_left_in);
            slowRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fragment_bottom_text_slow_right_in);
            topLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fragment_top_text_left_in);
            topRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .fragment_top_text_right_in);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPageSelected(boolean movingLeft) {
        super.onPageSelected(movingLeft);

        // A leftward drag slides text in from the left, a rightward drag from the right.
        Animation currentTopIn = movingLeft ? topLeftIn : topRightIn;
        Animation currentQuickIn = movingLeft ? quickLeftIn : quickRightIn;
        Animation currentSlowIn = movingLeft ? slowLeftIn : slowRightIn;

        // All text animations are skipped when the quick animation for this direction was not
        // loaded.
        if (null != currentQuickIn) {
            tvRamUsage.startAnimation(currentQuickIn);
            tvRamUsageUnit.startAnimation(currentQuickIn);
            tvRamUsageContent.startAnimation(currentSlowIn);

            tvProcess.startAnimation(currentQuickIn);
            tvProcessContent.startAnimation(currentSlowIn);

            tvStorageUsage.startAnimation(currentQuickIn);
            tvStorageUsageUnit.startAnimation(currentQuickIn);
            tvStorageUsageContent.startAnimation(currentSlowIn);
        }
    }

    @Override
    public int getDarkColor() {
        return darkColor;
    }

    @Override
    public int getLightColor() {
        return lightColor;
    }

    @Override
    public void setRamUsage(int percentage) {
        animateNumber(tvRamUsage, 0, percentage);
    }

    /**
     * There are three bands: 0 to 50 is blue, 51 to 80 uses orange backgrounds with red text, and
     * above 80 is red. For example, 65 takes the warning branch. The colors are stored in fields
     * before the event is posted, so a receiver that calls getLightColor or getDarkColor sees the
     * new pair.
     */
    @Override
    public void setRamLevelColors(int percentage) {
        if (percentage <= 50) { // Normal
            lightColor = context.getResources().getColor(R.color.boostLightBlue);
            darkColor = context.getResources().getColor(R.color.boostDarkBlue);
            final int textColor = context.getResources().getColor(R.color.boostTextBlue);
            tvBoost.setTextColor(textColor);
            ivBoost.setColorFilter(textColor);
        } else if (percentage <= 80) { // Warning
            lightColor = context.getResources().getColor(R.color.boostLightOrange);
            darkColor = context.getResources().getColor(R.color.boostDarkOrange);
            final int textColor = context.getResources().getColor(R.color.boostTextRed);
            tvBoost.setTextColor(textColor);
            ivBoost.setColorFilter(textColor);
        } else { // Error
            lightColor = context.getResources().getColor(R.color.boostLightRed);
            darkColor = context.getResources().getColor(R.color.boostDarkRed);
            final int textColor = context.getResources().getColor(R.color.boostTextRed);
            tvBoost.setTextColor(textColor);
            ivBoost.setColorFilter(textColor);
        }
        // The event is posted on every RAM result, even when the color band has not changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new BatteryLevelEvent(fragmentIndex));
    }

    @Override
    public void setProcessCount(int count) {
        animateNumber(tvProcess, 0, count);
    }

    @Override
    public void setStorageUsage(int percentage) {
        animateNumber(tvStorageUsage, 0, percentage);
    }

    @Override
    public void setRamUsageWithAnim(int percentage, boolean animate) {
    }

    private View.OnClickListener boostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBoostProcedure();

            CommonStatistics.logEvent("c000_boost_button");
        }
    };

    /**
     * Returns true when more than the configured interval, given in minutes, has passed since the
     * stored last scan time. For example, an interval of 30 becomes 1,800,000 ms. A missing time
     * reads as 0, so the result is then true for any realistic interval.
     */
    private boolean shouldScan() {
        long lastScanTime = SharedPrefsHelper.getInstance()
                .openPrefs("sp_tool_user").getLong("com.belriro.speed.cleaner.EXTRA_LAST_SCAN_TIME", 0L);
        final long extraScannInterval
                = UserAdSettings.getInstance().getExtraScanInterval() * 60000L;
        LogUtil.log("sh_boost", "meetsToScann: " + UserAdSettings.getInstance().getExtraScanInterval());
        return System.currentTimeMillis() - lastScanTime > extraScannInterval;
    }

    /**
     * This is called with false on view creation and on configuration change, and with true after
     * a successful boost.
     */
    private void refreshData(boolean useAnimation) {
        if (shouldScan()) {
            loadStatistics(context, useAnimation);
        } else {
            loadStatistics(context ,useAnimation);
        }
    }

    /**
     * The three loads run independently, so their results may reach the setters in any order.
     */
    private void loadStatistics(Context context, boolean useAnimation) {
        loader.loadProcessCount(context);
        loader.loadRamUsage(context, useAnimation);
        loader.loadStorageUsage();
    }

    /**
     * Request code 272 is the value onActivityResult checks before refreshing after the boost.
     */
    private void openBoostProcedure() {
        startActivityForResult(new Intent(getContext(), BoostProcedureActivity.class), 272);

        // overridePendingTransition has to come after startActivityForResult, so that it replaces
        // the transition of the activity just started.
        if (null != context && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled results leave the displayed figures unchanged.
        if (requestCode == 272 && resultCode == Activity.RESULT_OK) {
            refreshData(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loader.finishBoost();
    }

    /**
     * The duration is 20 ms per unit of change: 0 to 73 runs 1460 ms, and an equal start and end
     * gives 0 ms. Each animation frame writes the current integer into textView.
     */
    private void animateNumber(final TextView textView, int start, int end) {
        final int time = 20 * Math.abs(start - end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (int) animation.getAnimatedValue();
                textView.setText(String.valueOf(val));
            }
        });
        // put returns the earlier animator for this TextView. Cancelling it stops two animators
        // from writing to the same view in turn.
        ValueAnimator previous = numberAnimators.put(textView, animator);
        if (previous != null && previous.isRunning()) {
            previous.cancel();
        }
        animator.start();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();

        CommonStatistics.logEvent("f000_boost");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refreshData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void accept(MarkerInterface markerInterface) {

    }
}
