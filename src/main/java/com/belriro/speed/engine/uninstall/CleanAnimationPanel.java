/*
 * Plays the Lottie cleaning animation while the clean runs and signals the result panel once both
 * the animation and the clean are over. The two events can come in either order: the clean
 * reaching the done state and the animation ending. Whichever comes second calls finishAnimation,
 * which hides the animation and sets finishEvent.
 */
package com.belriro.speed.engine.uninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Observer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;

public class CleanAnimationPanel extends CleanPanel {
    private ViewStub animStub;
    private View rootView;

    private LottieAnimationView animView;
    /**
     * Set true once the animation ends, so a done state arriving later finishes at once in the
     * observer.
     */
    private boolean animationEnded;

    CleanAnimationPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);
        bindViews();
        observeState();
    }

    private void bindViews() {
        animStub = findView(R.id.vs_clean_anim);
    }

    /**
     * 观察清理的状态变化
     */
    private void observeState() {
        getViewModel().getCleanState().observe(activity, new Observer<CleanState>() {
            @Override
            public void onChanged(CleanState cleanState) {
                assert cleanState != null;
                if (cleanState.getType() == CleanState.TYPE_CLEANING) {
                    // 开始清理时，play动画
                    playAnimation();
                } else if (animationEnded) {
                    finishAnimation();
                }
            }
        });
    }

    private void playAnimation() {
        // The stub is inflated only on the first cleaning state, since a ViewStub can be inflated
        // just once; later calls reuse rootView.
        if (rootView == null) {
            rootView = animStub.inflate();
        }

        animView = rootView.findViewById(R.id.anim_view);
        animView.setImageAssetsFolder("onekey_cleanning_images");
        animView.setAnimation("onekey_cleanning.json");
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束时如果清理已完成，直接结束动画展示结果
                CleanState cleanState = getViewModel().getCleanState().getValue();
                // The done check runs before animationEnded is set, so a done state already
                // present finishes here and one arriving later is handled by the observer.
                if (cleanState != null && cleanState.getType() == CleanState.TYPE_DONE) {
                    finishAnimation();
                }
                animationEnded = true;
            }
        });

        animView.playAnimation();
        CommonStatistics.logEvent("f000_uninstall_clean_process");
    }

    private void finishAnimation() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // The value only serves as a signal; the result panel ignores it.
        getViewModel().getFinishEvent().setValue(1);
    }
}
