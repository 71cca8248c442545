/*
 * Declares the feedback screen's two sides: a view that can hide the banner and a presenter for
 * submitting feedback and answering the banner question.
 */
package com.belriro.speed.activity.feedback;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

public class FeedbackContract {
    public interface FeedbackView extends ValueCallback {
        void hideTrickBanner();
    }

    public interface FeedbackPresenter extends MarkerInterface {
        void checkTrickBanner();

        void submitFeedback(String content);

        void confirmTrick();

        void dismissTrick();
    }
}
