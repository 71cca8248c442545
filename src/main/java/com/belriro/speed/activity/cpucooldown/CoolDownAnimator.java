/*
 * Drives the visuals of the cool-down phase on views looked up from the fragment's layout.
 * playGradient runs while scanning. playAnimation runs once cooling begins and chains a fade-in, a
 * Lottie animation, a background colour blend, a pulse of the result layout and a falling
 * temperature count, each timed by a fixed delay from its call. When the Lottie animation ends,
 * this class asks the fragment whether the banner has loaded and then calls the fragment's
 * showResult, so the fragment and this class call each other.
 */
package com.belriro.speed.activity.cpucooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.GradientBgRelativeLayout;

public class CoolDownAnimator {
    private GradientBgRelativeLayout gradientBg;
    private LottieAnimationView animView;
    private LottieAnimationView snowAnimView;
    private TextView tempText;
    private View animLayout;
    private View resultLayout;
    private CoolDownFragment fragment;

    /**
     * All views come from containerView, so it must be the fragment's root view holding these ids.
     */
    public CoolDownAnimator(View containerView, CoolDownFragment fragment) {
        this.fragment = fragment;
        snowAnimView = (LottieAnimationView) containerView.findViewById(R.id.view_snow_anim);
        animView = (LottieAnimationView) containerView.findViewById(R.id.view_anim);
        animLayout = containerView.findViewById(R.id.cl_anim_layout);
        tempText = (TextView) containerView.findViewById(R.id.tv_temp);
        resultLayout = containerView.findViewById(R.id.cl_result_layout);
        gradientBg = (GradientBgRelativeLayout) containerView.findViewById(R.id.rl_gradient);
    }

    /**
     * Timeline from the call: the layout fades in over 400 ms, the gradient blends from 400 to
     * 3200 ms, the result layout pulses at 3640 ms (340 ms up to 1.1, then 200 ms back), and the
     * temperature counts down from 4180 ms. The Lottie end, which triggers the result, is set by
     * the animation file and not by these delays.
     */
    public void playAnimation() {
        animLayout.setVisibility(View.VISIBLE);
        animLayout.animate().alpha(1).setDuration(400).start();
        animView.setImageAssetsFolder("cpu_images");
        animView.setAnimation("cooldown.json");
        animView.useHardwareAcceleration(true);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // With a banner loaded, the snow fades and the animation layout shrinks to 70% and
                // moves up 160 dp over 700 ms before the result shows. Without a banner, the
                // layout stays in place.
                final boolean bannerReady = fragment.isBannerReady();
                if(bannerReady) {
                    snowAnimView.animate().alpha(0).setDuration(100).start();
                    animLayout.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DisplayUtil.dpToPx(160.0f)).setDuration(700).start();
                }

                onCooldownFinished(bannerReady);
            }
        });


        // The fraction runs from 0 to 1 and ArgbEvaluator blends each colour channel. This blend
        // is the reverse of playGradient's, so the background returns to the colours playGradient
        // started from.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(2800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                int newColor1 = (int) argbEvaluator.evaluate(fraction, 0xFFFFCE30, 0xFF00D7FF);
                int newColor2 = (int) argbEvaluator.evaluate(fraction, 0xFFED6B33, 0xFF2A63EF);
                gradientBg.setGradientColors(newColor1, newColor2);
            }
        });
        valueAnimator.setStartDelay(400);
        valueAnimator.start();

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(340).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        resultLayout.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    }
                }).start();
            }
        }, 3640);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTemperature();
            }
        }, 4180);
    }

    private void onCooldownFinished(final boolean bannerReady) {
        // With the banner, the result waits 500 ms, so it appears while the 700 ms shrink is still
        // running. Without the banner, the result shows at once.
        if(bannerReady) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.showResult();
                }
            }, 500);

        }else{
            fragment.showResult();
        }
    }

    /**
     * Runs for 7800 ms, the length of the fragment's three scan passes of 2600 ms each, and blends
     * the gradient the opposite way to playAnimation.
     */
    public void playGradient() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(7800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                int newColor1 = (int) argbEvaluator.evaluate(fraction, 0xFF00D7FF, 0xFFFFCE30);
                int newColor2 = (int) argbEvaluator.evaluate(fraction, 0xFF2A63EF, 0xFFED6B33);
                gradientBg.setGradientColors(newColor1, newColor2);
            }
        });
        valueAnimator.start();
    }

    private void animateTemperature() {
        // Because Math.random() stays below 1, startTemp falls in 18..47 and endTemp in 1..4; for
        // example, 0.5 gives 33 and 3. These numbers are random and unrelated to the temperature
        // the presenter measured.
        int startTemp = (int) (18 + 30 * Math.random());
        int endTemp = (int) (1 + 4 * Math.random());
        ValueAnimator temperatureAnim = ValueAnimator.ofInt(startTemp, endTemp);
        temperatureAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temperature = (int) animation.getAnimatedValue();
                tempText.setText(String.valueOf(temperature));
            }
        });
        temperatureAnim.setDuration(520);
        temperatureAnim.setInterpolator(new DecelerateInterpolator());
        temperatureAnim.start();
    }
}
