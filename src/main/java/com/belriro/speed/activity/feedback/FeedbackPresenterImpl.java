/*
 * Sends feedback text and records in the "sp_tool_user" preferences that the banner question was
 * answered, so checkTrickBanner hides the banner on later visits. confirmTrick and dismissTrick
 * both store true, so either answer hides the banner next time. Only confirmTrick also uploads
 * statistics. trickConfirmed lives only in memory and is not saved.
 */
package com.belriro.speed.activity.feedback;

import android.text.TextUtils;

import com.cs.bd.utils.ToastUtils;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.remote.AbTestManager;
import com.belriro.speed.engine.remote.AbTestObserver;
import com.belriro.speed.engine.statistics.StatisticsHelper;

public class FeedbackPresenterImpl implements FeedbackContract.FeedbackPresenter {

    private FeedbackContract.FeedbackView view;

    private boolean trickConfirmed = false;

    public FeedbackPresenterImpl(FeedbackContract.FeedbackView view) {
        this.view = view;

        // Passes this presenter to the view's accept callback.
        this.view.accept(this);
    }

    @Override
    public void checkTrickBanner() {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        // Defaults to false, so the banner shows until one of its buttons has been pressed once.
        boolean trickAnswered = prefs.getBoolean("key_is_show_trick_banner", false);

        if (trickAnswered) {
            view.hideTrickBanner();
        }
    }

    @Override
    public void submitFeedback(String content) {
        // TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only feedback is
        // still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.makeEventToast(BlueBatteryApplication.getAppContext(), "Email Can Not Be Blank", true);
            return;
        }
        // Sent with an observer that overrides nothing, so the result is not reported to the view.
        AbTestManager.getInstance().sendFeedback(content, new AbTestObserver() {
        });
    }

    @Override
    public void confirmTrick() {
        // Statistics are uploaded only for the yes answer.
        StatisticsHelper.uploadStaticInfo(BlueBatteryApplication.getAppContext());
        trickConfirmed = true;
        saveTrickState();
    }

    @Override
    public void dismissTrick() {
        trickConfirmed = false;
        saveTrickState();
    }

    private void saveTrickState() {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        // Stores true whatever trickConfirmed holds, since the key records that the question was
        // answered, not which answer was given.
        prefs.putBoolean("key_is_show_trick_banner", true);
        prefs.applyChanges();
    }
}
