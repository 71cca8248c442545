/*
 * Shows the charging screen: a water column whose height follows the battery level, bubbles, a
 * state indicator, remaining-time text and a horizontal card list. onCreate logs how the screen
 * was entered, builds the views, starts ChargingPresenter and loads the cards; the presenter then
 * reports back through the show methods. onResume resumes monitoring and starts the bubbles,
 * onPause stops the bubbles, and onDestroy stops monitoring. A battery-level update plays a
 * one-off enter animation only when more than two cards are listed, and resetAnim undoes it after
 * the guide card is removed. Pressing back opens MainActivity.
 */
package com.belriro.speed.activity.charging;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.adapter.IntHolder;
import com.belriro.speed.activity.charging.card.ChargingAdItem;
import com.belriro.speed.activity.charging.card.ChargingCardAdapter;
import com.belriro.speed.activity.charging.card.ChargingGuideItem;
import com.belriro.speed.activity.charging.card.ChargingTypedItem;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.widget.BubbleView;
import com.belriro.speed.widget.ChargeIndicatorView;
import com.belriro.speed.widget.animation.InterpolatedItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class ChargingActivity extends BaseActivity implements ChargingContract.ChargingView {
    private ChargingContract.ChargingPresenter presenter;
    private RelativeLayout batteryLevelArea;
    private TextView batteryLevelText;
    private TextView percentText;
    private View chargeWater;
    private BubbleView bubbleView;
    private ChargeIndicatorView chargeIndicator;
    private TextView chargeStatusTip;
    private TextView noChargeText;
    private RelativeLayout timeArea;
    private TextView hourText;
    private TextView minuteText;
    private RecyclerView chargeRecyclerView;
    private ChargingCardAdapter itemAdapter;
    /**
     * Keeps playEnterAnim to one run until resetAnim clears it.
     */
    private boolean animPlayed;
    /**
     * Read from the intent extra and used only to choose the entry statistic value: 2 after a
     * click, 1 otherwise.
     */
    private boolean enterFromClick;

    /**
     * Handed to the adapter in loadItems; the size of this list, not the adapter's, decides
     * whether playEnterAnim runs and whether resetAnim acts.
     */
    private List<IntHolder> items = new ArrayList<>();

    private ChargingCardAdapter.OnEnableClickListener itemClickListener = new ChargingCardAdapter.OnEnableClickListener() {
        @Override
        public void onEnableClick(View view) {
            // The clicked view's tag must hold an Integer card type for this cast to work.
            int type = (int) view.getTag();
            // A tag of 3 removes the ChargingGuideItem card, then tries to restore the pre-animation
            // layout.
            if (type == 3) {
                removeItem(ChargingGuideItem.class);
                //重置动画
                ChargingActivity.this.resetAnim();
            }
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChargingActivity.this.onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        enterFromClick = getIntent().getBooleanExtra("intent_key_enter_from_click", false);
        CommonStatistics.logEventWithExtra("f000_tool_charging", enterFromClick ? "2" : "1");
        initViews();

        presenter = new ChargingPresenter(this);
        // If the presenter reports a level during startMonitoring, items is still empty at that
        // point and playEnterAnim returns early.
        presenter.startMonitoring();

        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeMonitoring();
        bubbleView.startAnim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bubbleView.stopAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopMonitoring();
    }

    private void initViews() {
        initToolbar();

        batteryLevelArea = (RelativeLayout) findViewById(R.id.rl_battery_level_area);
        batteryLevelText = (TextView) findViewById(R.id.tv_battery_level);
        percentText = (TextView) findViewById(R.id.tv_percent);
        chargeIndicator = (ChargeIndicatorView) findViewById(R.id.cv_charge_indicator);
        chargeWater = findViewById(R.id.v_charge_water);
        bubbleView = (BubbleView) findViewById(R.id.cv_charge_bubble);
        chargeStatusTip = (TextView) findViewById(R.id.tv_charge_status_tip);
        noChargeText = (TextView) findViewById(R.id.tv_no_charge);
        timeArea = (RelativeLayout) findViewById(R.id.rl_time_area);
        hourText = (TextView) findViewById(R.id.tv_charge_hour);
        minuteText = (TextView) findViewById(R.id.tv_charge_minute);
        chargeRecyclerView = (RecyclerView) findViewById(R.id.rv_charge);
        // Card adds and removals animate linearly over 500ms.
        InterpolatedItemAnimator itemAnimator = new InterpolatedItemAnimator(new LinearInterpolator());
        itemAnimator.setRemoveDuration(500);//删除动画500毫秒
        itemAnimator.setAddDuration(500);
        chargeRecyclerView.setItemAnimator(itemAnimator);
        // Horizontal layout with reverseLayout true, so the adapter's first card is laid out at
        // the end edge of the row.
        chargeRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, true));
        itemAdapter = new ChargingCardAdapter();
        itemAdapter.setEnableListener(itemClickListener);
        chargeRecyclerView.setAdapter(itemAdapter);
    }

    private void loadItems() {
        // Adds two cards of type 1; with only these, items.size() is 2 and playEnterAnim returns
        // without animating.
        items.add(new ChargingTypedItem(1));
        items.add(new ChargingTypedItem(1));
        itemAdapter.setItems(items);
    }

    private void initToolbar() {
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.charge_status);
    }

    @Override
    public void showBatteryLevel(int level) {
        // Every level update redraws the water, and playEnterAnim is tried each time but plays at
        // most once until it is reset.
        batteryLevelText.setText(String.valueOf(level));
        updateWaterLevel(level);
        playEnterAnim();
    }

    /**
     * Splits the seconds into zero-padded hours and minutes and drops the leftover seconds, e.g.
     * 3725 gives 62 minutes, shown as hour 01 and minute 02. Zero or negative values leave the
     * previous text in place, and hours of 100 or more print every digit.
     */
    @Override
    public void showChargeTime(int remainingSeconds) {
        if (hourText == null || minuteText == null) {
            return;
        }
        if (remainingSeconds <= 0) {
            return;
        }
        int remainingMinute = remainingSeconds / 60;
        int remainingHour = remainingMinute / 60;
        remainingMinute = remainingMinute % 60;
        if (remainingHour < 10) {
            hourText.setText("0" + Integer.toString(remainingHour));
        } else {
            hourText.setText(Integer.toString(remainingHour));
        }
        if (remainingMinute < 10) {
            minuteText.setText("0" + Integer.toString(remainingMinute));
        } else {
            minuteText.setText(Integer.toString(remainingMinute));
        }
    }

    @Override
    public void showNormalCharging() {
        // State codes used by this screen are 0 none, 1 normal, 2 fast, 3 trickle and 4 complete,
        // each set by its matching show method.
        chargeIndicator.setState(1);
        updateStatusViews(false);
        chargeStatusTip.setText(R.string.charging_estimate_time);
    }

    @Override
    public void showFastCharging() {
        chargeIndicator.setState(2);
        updateStatusViews(false);
        chargeStatusTip.setText(R.string.charging_estimate_time);
    }

    @Override
    public void showTrickleCharging() {
        chargeIndicator.setState(3);
        updateStatusViews(false);
        // Trickle charging keeps the time area visible but uses its own tip string.
        chargeStatusTip.setText(R.string.trickle_charging_time);

    }

    @Override
    public void showNoCharge() {
        // No-charge and complete both hide the tip and the time area and show only noChargeText.
        chargeIndicator.setState(0);
        updateStatusViews(true);
        noChargeText.setText(R.string.no_charge);

    }

    @Override
    public void showChargeComplete() {
        chargeIndicator.setState(4);
        updateStatusViews(true);
        noChargeText.setText(R.string.charging_complete);
    }

    /**
     * @param hideChargeStatus 为true则显示”没充电“或”充满电“等状态文字,否则显示充电时间
     */
    private void updateStatusViews(boolean hideChargeStatus) {
        // INVISIBLE keeps each view's layout space, so switching states does not move neighbouring
        // views.
        if (hideChargeStatus) {
            chargeStatusTip.setVisibility(View.INVISIBLE);
            timeArea.setVisibility(View.INVISIBLE);
            noChargeText.setVisibility(View.VISIBLE);
        } else {
            chargeStatusTip.setVisibility(View.VISIBLE);
            timeArea.setVisibility(View.VISIBLE);
            noChargeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public and called on every level update. animPlayed and the item count make it return at
     * once after the first run or while two or fewer cards are listed. All eight animators start
     * together for 2000ms with the default interpolator, and the card list becomes visible at the
     * same moment.
     */
    public void playEnterAnim() {
        //卡片大于2项才会播放动画
        if (animPlayed || items.size() <= 2) {
            return;
        }
        animPlayed = true;

        // Screen heights of 800 or less lift the battery area 100dp instead of 60dp.
        int offset800 = DisplayUtil.screenHeight <= 800 ? -DisplayUtil.dpToPx(100.0F) : -DisplayUtil.dpToPx(60.0F);
        //电量区域整体上移
        ObjectAnimator areaY = ObjectAnimator.ofFloat(batteryLevelArea, "translationY", offset800);
        //电量分子单独缩放，移动
        int maxWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the text's natural size, so the pivot sits at its
        // bottom centre and the digits shrink to 77% toward their bottom edge.
        batteryLevelText.measure(maxWidth, maxHeight);
        int width = batteryLevelText.getMeasuredWidth();
        int height = batteryLevelText.getMeasuredHeight();
        batteryLevelText.setPivotX(width / 2);
        batteryLevelText.setPivotY(height);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.77f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.77f);
        ObjectAnimator textAnim = ObjectAnimator.ofPropertyValuesHolder(batteryLevelText, scaleX, scaleY);
        //百分比单位单独移动
        ObjectAnimator percentAnim = ObjectAnimator.ofFloat(percentText, "translationX", -DisplayUtil.dpToPx(10.0F));
        //充电状态提示文字
        PropertyValuesHolder textScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.875f);
        PropertyValuesHolder textScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.875f);
        PropertyValuesHolder textTranslateY = PropertyValuesHolder.ofFloat("translationY", -DisplayUtil.dpToPx(100.0F));
        ObjectAnimator statusTextAnim = ObjectAnimator.ofPropertyValuesHolder(chargeStatusTip,
                textScaleX, textScaleY, textTranslateY);
        //充电时间区域
        PropertyValuesHolder timeAreaScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f);
        PropertyValuesHolder timeAreaScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f);
        PropertyValuesHolder timeAreaTranslateY = PropertyValuesHolder.ofFloat("translationY", -DisplayUtil.dpToPx(130.0F));
        ObjectAnimator timeAreaAnim = ObjectAnimator.ofPropertyValuesHolder(timeArea,
                timeAreaScaleX, timeAreaScaleY, timeAreaTranslateY);
        //仅显示充电状态文字
        ObjectAnimator statusTextYAnim = ObjectAnimator.ofFloat(noChargeText, "translationY", -DisplayUtil.dpToPx(100.0F));
        //上移充电状态指示器
        ObjectAnimator indicatorYAnim = ObjectAnimator.ofFloat(chargeIndicator, "translationY", -DisplayUtil.dpToPx(170.0F));
        //出现卡片
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", DisplayUtil.dpToPx(160.0F), 0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // Cards rise 160dp into place while fading from 0 to full alpha.
        ObjectAnimator recyclerAnim = ObjectAnimator.ofPropertyValuesHolder(chargeRecyclerView, translateY, alpha);

        AnimatorSet animatorSet = new AnimatorSet();
        // Animators given a single value start from the view's current property, so after
        // resetAnim zeroes them, a replay moves each view by the same amount again.
        animatorSet.playTogether(areaY, textAnim, percentAnim, statusTextAnim, timeAreaAnim, statusTextYAnim,
                indicatorYAnim, recyclerAnim);
        animatorSet.setDuration(2000);
        animatorSet.start();

        // resetAnim hides the card list again and sets its alpha back to 0.
        chargeRecyclerView.setVisibility(View.VISIBLE);
        chargeIndicator.startAnim();
    }

    /**
     * Acts only after the enter animation has played and once items holds two or fewer entries. It
     * snaps every animated property back to its start value without animating, hides the cards,
     * stops the indicator animation and clears animPlayed, so a later level update can play the
     * enter animation again.
     */
    private void resetAnim() {
        if (!animPlayed || items.size() > 2) {
            return;
        }
        animPlayed = false;
        batteryLevelArea.setTranslationY(0.0f);
        batteryLevelText.setScaleX(1.0f);
        batteryLevelText.setScaleY(1.0f);
        percentText.setTranslationX(0.0f);
        chargeStatusTip.setScaleX(1.0f);
        chargeStatusTip.setScaleY(1.0f);
        chargeStatusTip.setTranslationY(0.0f);
        timeArea.setScaleX(1.0f);
        timeArea.setScaleY(1.0f);
        timeArea.setTranslationY(0.0f);
        noChargeText.setTranslationY(0.0f);
        chargeIndicator.setTranslationY(0.0f);
        chargeRecyclerView.setAlpha(0.0f);
        chargeRecyclerView.setVisibility(View.INVISIBLE);
        chargeIndicator.stopAnim();
    }

    /**
     * 更新水位
     */
    private void updateWaterLevel(int batteryLevel) {
        // Water height is the battery percentage of the screen height less 56dp, e.g. a height of
        // 1920 with 56dp equal to 168px leaves 1752, and 50% gives 876. The bubble area is 30dp
        // shorter than the water, so bubbles stay below the surface.
        int contentHeight = DisplayUtil.screenHeight - DisplayUtil.dpToPx(56.0F);
        int waterLevel = (int) (contentHeight / 100f * (float) batteryLevel);
        ViewGroup.LayoutParams layoutParams = chargeWater.getLayoutParams();
        layoutParams.height = waterLevel;
        chargeWater.requestLayout();
        //气泡高度总是低于水位线
        int bubbleLevel = waterLevel - DisplayUtil.dpToPx(30.0F);
        ViewGroup.LayoutParams bubbleLp = bubbleView.getLayoutParams();
        bubbleLp.height = bubbleLevel;
        bubbleView.requestLayout();
    }

    /**
     * Removes only the first card whose class matches exactly; if no such card exists or there is
     * no adapter, nothing happens.
     */
    private void removeItem(Class cls) {
        int index = indexOfItem(cls);
        if (index == -1 || itemAdapter == null) {
            return;
        }
        itemAdapter.removeItem(index);
    }

    /**
     * The ad card's close button (ChargingAdView): removes the ad card.
     */
    public void removeAdCard() {
        removeItem(ChargingAdItem.class);
    }

    /**
     * Compares exact runtime classes, so subclasses do not match. Null entries are skipped, and -1
     * means no match, no adapter or no item list.
     */
    private int indexOfItem(Class cls) {
        if (itemAdapter == null) {
            return -1;
        } else {
            List<IntHolder> holders = itemAdapter.getItems();
            if (holders == null) {
                return -1;
            }
            int size = holders.size();
            for (int i = 0; i < size; i++) {
                IntHolder intHolder = holders.get(i);
                if (intHolder == null) {
                    continue;
                }
                if (intHolder.getClass().equals(cls)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling it logs the back event and starts MainActivity, so back
        // leads to the main screen.
        super.onBackPressed();
        CommonStatistics.logEvent("c000_tool_charge_back");
        goToMain();
    }

    private void goToMain() {
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra("enter_activity_from_what", 2);
        startActivity(it);
    }

    /**
     * Left empty: this screen takes no action on ad, value or refresh callbacks from the
     * presenter.
     */
    @Override
    public void showAd(AdModuleInfoBean adBean) {

    }

    @Override
    public void accept(Object o) {

    }

    @Override
    public void refreshView() {

    }

    public void updateView() {

    }
}
