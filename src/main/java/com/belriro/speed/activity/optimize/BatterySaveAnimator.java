/*
 * Plays the battery-saving intro on BatterySaveActivity and then hands over to its result screen.
 * start fades in the static icon and the gradient background, slides the icon up from below the
 * screen and fades it out again, and shifts the gradient colours. After 750 ms it starts the
 * Lottie charge animation. activity.showResult follows 5500 ms after that, about 6.25 s after
 * start.
 */
package com.belriro.speed.activity.optimize;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.activity.main.boost.BoostGlobals;
import com.belriro.speed.activity.optimize.viewholder.BatterySaveActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.GradientBgRelativeLayout;

public class BatterySaveAnimator {
    private GradientBgRelativeLayout bgLayout;
    private LottieAnimationView chargeAnim;
    private View staticIcon;
    private BatterySaveActivity activity;

    public BatterySaveAnimator(BatterySaveActivity activity) {
        this.activity = activity;
        this.bgLayout = (GradientBgRelativeLayout) activity.findViewById(R.id.boost_parent);
        this.chargeAnim = (LottieAnimationView) activity.findViewById(R.id.view_anim);
        this.staticIcon = activity.findViewById(R.id.iv_static);

        // Both views start fully transparent; the alpha animations in start and animateBackground
        // fade them in from here.
        bgLayout.setAlpha(0f);
        staticIcon.setAlpha(0f);
    }

    public void start() {
        staticIcon.animate().alpha(1f).setDuration(100).start();
        animateBackground();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                playChargeAnimation();
            }
        }, 750);
        animateStaticIcon();
    }

    private void playChargeAnimation() {
        chargeAnim.setImageAssetsFolder("charge_images");
        chargeAnim.setAnimation("charge_center.json");
        chargeAnim.useHardwareAcceleration(true);
        Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                activity.showResult();
            }
        };
        // The result appears on a fixed 5500 ms timer posted before playback, not when the Lottie
        // animation ends.
        ThreadUtils.postDelayed(finishTask, 5500);
        chargeAnim.playAnimation();
    }

    private void animateStaticIcon() {
        int[] pos = new int[2];
        staticIcon.getLocationOnScreen(pos);
        // Offsets the icon by the distance from its on-screen top to the screen height, placing it
        // just below the bottom edge. For example, a 1920 px screen with the icon top at 800 px
        // gives 1120 px.
        staticIcon.setTranslationY(DisplayUtil.screenHeight - pos[1]);
        staticIcon.animate().translationY(0).setStartDelay(250).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        // With a single target value, alpha animates from its current value when this starts at
        // 810 ms (1 after the 100 ms fade-in) down to 0, ending at 1210 ms. The slide-in has
        // already ended at 750 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(staticIcon, "alpha", new float[] {0});
        alphaAnimator.setDuration(400);
        alphaAnimator.setStartDelay(810);
        alphaAnimator.start();
    }

    private void animateBackground() {
        final int startColor = BoostGlobals.boostStartColor;
        final int endColor = BoostGlobals.boostEndColor;
        bgLayout.setGradientColors(startColor, endColor);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bgLayout, "alpha", new float[] {1});
        alphaAnimator.setDuration(250);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.start();
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
        colorAnimation.setDuration(2800);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = ((Float) animator.getAnimatedValue()).floatValue();
                // Both gradient stops move from the BoostGlobals colours to fixed end colours,
                // interpolated per ARGB channel; at fraction 0.5 each channel sits halfway.
                int curGColor = (int) evaluator.evaluate(fraction, startColor, 0xFF00D7FF);
                int curGColor2 = (int) evaluator.evaluate(fraction, endColor, 0xFF2A63EF);
                bgLayout.setGradientColors(curGColor, curGColor2);
            }
        });
        // Waits for the 250 ms fade-in above, so the colour shift starts on a fully visible
        // background.
        colorAnimation.setStartDelay(250);
        colorAnimation.start();
    }
}
