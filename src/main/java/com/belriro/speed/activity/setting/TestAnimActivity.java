/*
 * Plays a three-step Lottie cleaning animation with a spinning scan image. The first step's start
 * spins the scan image and its end starts the second step. The second step replays until
 * animationFinished is set by a delayed task scheduled in onCreate. The third step then hides the
 * second view and shrinks the scan image, stopping its rotation. All three views load images from
 * the deep_clean_images asset folder.
 */
package com.belriro.speed.activity.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.ThreadUtils;

public class TestAnimActivity extends AppCompatActivity {

    private LottieAnimationView firstStepView;
    private LottieAnimationView secondStepView;
    private LottieAnimationView thirdStepView;
    private ObjectAnimator scanRotator;
    private ImageView scanImage;
    /**
     * Set only by the delayed task and read each time a play of the second step ends.
     */
    private boolean animationFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_test);
        firstStepView = findViewById(R.id.first_step);

        secondStepView = findViewById(R.id.second_step);

        thirdStepView = findViewById(R.id.third_step);
        scanImage = findViewById(R.id.iv_scan);

        firstStepView.setImageAssetsFolder("deep_clean_images");
        secondStepView.setImageAssetsFolder("deep_clean_images");
        thirdStepView.setImageAssetsFolder("deep_clean_images");


        firstStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startScanAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playSecondStep();
            }
        });
        firstStepView.setAnimation("cleaning1.json");
        firstStepView.playAnimation();

        // The delay passed to ThreadUtils.runDelayed is 100 * 100 = 10000. The flag is checked
        // only when a second step play ends, so the third step starts after the play that is
        // running when the flag flips.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                animationFinished = true;
            }
        }, 100 * 100);
    }

    /**
     * Fades the image in over 400 ms and spins it one full turn per 1000 ms forever. The linear
     * interpolator keeps the speed even across each repeat.
     */
    private void startScanAnimation(){
        scanImage.animate().alpha(1f).setDuration(400).start();
        scanRotator = ObjectAnimator.ofFloat(scanImage, View.ROTATION, 0f, 360f);
        scanRotator.setInterpolator(new LinearInterpolator());
        scanRotator.setDuration(1000);
        scanRotator.setRepeatCount(ObjectAnimator.INFINITE);
        scanRotator.start();
    }

    /**
     * Hides the first view before starting the second, so only one step is visible.
     */
    private void playSecondStep(){
        firstStepView.setVisibility(View.INVISIBLE);
        secondStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(!animationFinished) {
                    secondStepView.playAnimation();
                } else {
                    playThirdStep();
                }
            }
        });
        secondStepView.setAnimation("cleaning2.json");
        secondStepView.playAnimation();
    }
    private void playThirdStep(){
        thirdStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                secondStepView.setVisibility(View.INVISIBLE);
                // The scan image shrinks to 0 over 200 ms, and its endless rotation is cancelled
                // only once the shrink ends.
                scanImage.animate().scaleX(0).scaleY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(scanRotator != null){
                            scanRotator.cancel();
                        }
                    }
                }).start();

            }
        });
        thirdStepView.setAnimation("cleaning3.json");
        thirdStepView.playAnimation();
    }

    @Override
    protected void onDestroy() {
        // The rotator repeats forever, so it is cancelled here. It is null if the first step never
        // started.
        if(scanRotator != null){
            scanRotator.cancel();
        }
        super.onDestroy();
    }
}
