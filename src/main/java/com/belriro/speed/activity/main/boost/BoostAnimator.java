/*
 * Plays the boost screen's opening sequence for BoostProcedureActivity and tells the activity when
 * it ends. The constructor hides the gradient background and the static icon. start then fades the
 * icon in, fades the background in and shifts its gradient over 2.8 s, and slides the icon from
 * BoostGlobals.boostTop to its place before fading it out. At 750 ms it loads and plays the Lottie
 * animation. playLottie schedules onBoostAnimationEnd 5500 ms later, about 6.25 s after start. The
 * activity calls scaleLottieDown when it shows its result.
 */
package com.belriro.speed.activity.main.boost;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.GradientBgRelativeLayout;

public class BoostAnimator {
    private BoostProcedureActivity activity;

    private GradientBgRelativeLayout gradientLayout;
    private LottieAnimationView lottieView;
    private View staticIcon;

    public BoostAnimator(BoostProcedureActivity activity) {
        this.activity = activity;
        this.gradientLayout = (GradientBgRelativeLayout) activity.findViewById(R.id.boost_parent);
        this.lottieView = (LottieAnimationView) activity.findViewById(R.id.view_anim);
        this.staticIcon = activity.findViewById(R.id.iv_static);
        // Both views start transparent, so neither shows before start fades them in.
        this.gradientLayout.setAlpha(0);
        this.staticIcon.setAlpha(0);
    }

    public void start() {
        // The icon fades in over 100 ms while moveStaticIcon slides it.
        this.staticIcon.animate().alpha(1).setDuration(100).start();

        this.animateBackground();
        // The Lottie waits 750 ms, which is when the icon's slide ends (a 250 ms delay plus 500
        // ms).
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                playLottie();
            }
        },750);

        this.moveStaticIcon();
    }

    private void playLottie() {
        this.lottieView.setImageAssetsFolder("speed_up_images");
        this.lottieView.setAnimation("speed_up_center.json");
        this.lottieView.useHardwareAcceleration(true);

        // The end call uses a fixed 5500 ms delay rather than the Lottie's own end, so a longer or
        // shorter animation file does not move it.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.onBoostAnimationEnd();
            }
        },5500);

        this.lottieView.playAnimation();
    }

    /**
     * 缩小并上移Lottie动画，由外部调用
     */
    public void scaleLottieDown() {
        // translationYBy moves the view relative to its current offset, so each call lifts it
        // another 190 dp.
        this.lottieView.animate().scaleX(0.7f).scaleY(0.7f)
                .translationYBy(-DisplayUtil.dpToPx(190)).setDuration(700).start();
    }

    private void moveStaticIcon() {
        int[] location = new int[2];
        this.staticIcon.getLocationOnScreen(location);
        // Places the icon at BoostGlobals.boostTop, then slides it to its layout spot. Example:
        // boostTop 800 and screen Y 400 start it 400 px lower. The view must already be laid
        // out.
        this.staticIcon.setTranslationY(BoostGlobals.boostTop - location[1]);

        this.staticIcon.animate().translationY(0)
                .setStartDelay(250)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Fades the icon out over 400 ms starting at 810 ms, just after the Lottie has begun at
        // 750 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(staticIcon, "alpha", 0);
        alpha.setDuration(400);
        alpha.setStartDelay(810);
        alpha.start();
    }

    private void animateBackground() {
        final int startColor = BoostGlobals.boostStartColor;
        final int endColor = BoostGlobals.boostEndColor;

        this.gradientLayout.setGradientColors(startColor, endColor);

        // The background fades in over the first 250 ms, and the colour shift starts as that fade
        // ends.
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(
                this.gradientLayout, "alpha", 1);
        alphaIn.setDuration(250);
        alphaIn.setInterpolator(new AccelerateInterpolator());
        alphaIn.start();

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator colorAnim = ValueAnimator.ofFloat(0, 1);
        colorAnim.setDuration(2800);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = (float) animator.getAnimatedValue();
                // Blends both gradient ends from the BoostGlobals colours toward two fixed ARGB
                // colours; at fraction 0.5 each end sits halfway between its pair.
                int colorStart = (int) evaluator.evaluate(fraction, startColor, -16721921);
                int colorEnd = (int) evaluator.evaluate(fraction, endColor, -13999121);
                gradientLayout.setGradientColors(colorStart, colorEnd);
            }
        });
        colorAnim.setStartDelay(250);
        colorAnim.start();
    }
}
