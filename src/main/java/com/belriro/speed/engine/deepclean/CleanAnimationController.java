/*
 * Plays a cleaning animation in three parts on Lottie views found under one root view, with a scan
 * icon that rotates on top. start plays part 1, and the end of part 1 starts part 2. Part 2
 * replays on each end until stop pauses and fades it and starts part 3. The end of part 3 runs
 * finishCallback if one is set. The icon starts rotating when part 1 begins, and its rotation is
 * cancelled only after part 3 shrinks it to nothing.
 */
package com.belriro.speed.engine.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.cleaner.R;

/**
 * 管理深度清理 UI 的三阶段 LottieAnimationView 生命周期。
 *
 * <p>接收根 View，从其中查找三个 {@link LottieAnimationView} 和扫描图标。
 * 阶段 2 循环播放，直到调用方调用 {@link #stop()}。</p>
 *
 * <p><b>阶段流转：</b><br>
 * 阶段 1 → 阶段 2：阶段 1 的 AnimatorListenerAdapter.onAnimationEnd() 触发。<br>
 * 阶段 2 → 阶段 3：阶段 2 结束时若 {@link #finishing} 为 true 则启动阶段 3，否则重新播放阶段 2。<br>
 * 阶段 3 → 完成：阶段 3 的 Listener.onAnimationEnd() 触发回调。</p>
 *
 * <p><b>停止方式：</b>{@link #stop()} 停止阶段 2 并直接启动阶段 3。</p>
 */
public class CleanAnimationController {

    private LottieAnimationView step1View;
    private LottieAnimationView step2View;
    private LottieAnimationView step3View;
    private ImageView scanIcon;
    private ObjectAnimator rotateAnimator;

    private Runnable finishCallback;
    private boolean finishing;

    public CleanAnimationController(View root) {
        step1View = (LottieAnimationView) root.findViewById(R.id.first_step);
        step2View = (LottieAnimationView) root.findViewById(R.id.second_step);
        step3View = (LottieAnimationView) root.findViewById(R.id.third_step);
        scanIcon = (ImageView) root.findViewById(R.id.iv_scan);

        // All three views read images from one assets folder; each JSON file is set later in
        // start, startStep2 and startStep3.
        step1View.setImageAssetsFolder("deep_clean_images");
        step2View.setImageAssetsFolder("deep_clean_images");
        step3View.setImageAssetsFolder("deep_clean_images");

        // 阶段 1：开始扫描
        step1View.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startScanRotation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 阶段 1（扫描）完成 → 开始阶段 2（清理）
                startStep2();
            }
        });
    }

    // ---- 公开 API ----

    /**
     * 启动扫描动画（阶段 1），开始时扫描图标随之旋转。
     */
    public void start() {
        // Resetting the scale undoes the shrink to 0 left by part 3 of a previous run.
        finishing = false;
        step1View.setVisibility(View.VISIBLE);
        scanIcon.setScaleX(1.0f);
        scanIcon.setScaleY(1.0f);
        // The same 1.3 speed is used for all three parts.
        step1View.setSpeed(1.3f);
        step1View.setAnimation("cleaning1.json");
        step1View.playAnimation();
    }

    /**
     * 淡入扫描图标并开始无限旋转动画。
     */
    private void startScanRotation() {
        // One turn per 1000 ms. The rotation is cancelled only after step 3 shrinks the icon.
        scanIcon.animate().setListener(null).alpha(1.0f).setDuration(400).start();
        rotateAnimator = ObjectAnimator.ofFloat(scanIcon, View.ROTATION, new float[]{0.0f, 360.0f});
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000L);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * 执行阶段 2（清理动画）。
     * 它会循环播放，直到 {@link #finishing} 为 true，然后进入阶段 3。
     */
    private void startStep2() {
        step1View.setVisibility(View.INVISIBLE);
        step2View.setAlpha(1.0f);
        step2View.setVisibility(View.VISIBLE);

        // Clearing listeners first keeps a single looping listener when part 2 starts again on a
        // later run.
        step2View.removeAllAnimatorListeners();
        step2View.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!finishing) {
                    // 未结束 — 继续阶段 2 循环播放
                    step2View.playAnimation();
                } else {
                    // 已结束 — 启动阶段 3（完成动画）
                    startStep3();
                }
            }
        });
        step2View.setSpeed(1.3f);
        step2View.setAnimation("cleaning2.json");
        step2View.playAnimation();
    }

    /**
     * 执行阶段 3（完成动画），并隐藏阶段 2 和扫描图标。
     */
    private void startStep3() {
        // Clearing listeners first keeps repeated stop calls from stacking finish callbacks.
        step3View.removeAllAnimatorListeners();
        step3View.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                step2View.setVisibility(View.INVISIBLE);
                // The icon's ViewPropertyAnimator keeps its listener between animations.
                // startScanRotation passes null, so this cancel hook does not also fire after a
                // later fade-in.
                scanIcon.animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (rotateAnimator != null) {
                            rotateAnimator.cancel();
                        }
                    }
                }).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishCallback != null) {
                    finishCallback.run();
                }
            }
        });
        step3View.setSpeed(1.3f);
        step3View.setAnimation("cleaning3.json");
        step3View.playAnimation();
    }

    // ---- 完成 ----

    /**
     * 停止阶段 2 的动画并淡出，然后启动阶段 3。
     */
    public void stop() {
        // Pausing rather than ending part 2 keeps its end listener from replaying it or starting
        // part 3 a second time.
        step2View.pauseAnimation();
        step2View.animate().alpha(0.0f).setDuration(500).start();
        startStep3();
    }

}
