/*
 * Shows the feedback screen. The toolbar send icon passes the text from the input field to the
 * presenter, and a banner offers yes and close buttons whose answer the presenter stores. onCreate
 * creates the presenter, then binds the views, then asks the presenter to check the banner. That
 * order matters because hideTrickBanner uses trickLayout, which is only set in initViews.
 */
package com.belriro.speed.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;

public class FeedbackActivity extends BaseActivity
        implements FeedbackContract.FeedbackView {
    private FeedbackContract.FeedbackPresenter presenter;

    private TextView trickTipsText;
    private EditText feedbackInput;
    private RelativeLayout trickLayout;

    private Button closeButton;
    private Button yesButton;

    /**
     * Sends the raw input text, even when it is empty; the presenter checks for blank text.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String inputText = feedbackInput.getText().toString();
            presenter.submitFeedback(inputText);
        }
    };
    private View.OnClickListener yesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The banner stays visible with new text, but both buttons are hidden so the question
            // cannot be answered twice.
            trickTipsText.setText(R.string.feedback_trick_tips_yes);
            presenter.confirmTrick();
            hideTrickButtons();
        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Close hides the whole banner at once, unlike yes, which keeps the banner's text
            // showing.
            trickLayout.setVisibility(View.GONE);
            presenter.dismissTrick();
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // The presenter's constructor calls accept on this activity before any views are bound.
        presenter = new FeedbackPresenterImpl(FeedbackActivity.this);

        initViews();

        // Must come after initViews, since hideTrickBanner uses trickLayout.
        presenter.checkTrickBanner();
    }

    private void initViews() {
        initToolbar();

        trickTipsText = (TextView) findViewById(R.id.tv_trick_tips);
        trickLayout = (RelativeLayout) findViewById(R.id.rl_trick);
        yesButton = (Button) findViewById(R.id.btn_yes);
        closeButton = (Button) findViewById(R.id.btn_close);
        yesButton.setOnClickListener(yesClickListener);
        closeButton.setOnClickListener(closeClickListener);

        feedbackInput = (EditText) findViewById(R.id.et_content);
        feedbackInput.clearFocus();
    }

    private void initToolbar() {
        ImageView backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(backClickListener);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.feedback);

        ImageView moreImageView = (ImageView) findViewById(R.id.iv_more);
        moreImageView.setVisibility(View.VISIBLE);
        moreImageView.setImageResource(R.drawable.ic_send_feedback);
        // The toolbar icon is made visible and turned into the send button for this screen.
        moreImageView.setOnClickListener(moreClickListener);
    }

    @Override
    public void accept(Object message) {

    }

    private void hideTrickButtons() {
        closeButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
    }

    @Override
    public void hideTrickBanner() {
        trickLayout.setVisibility(View.GONE);
    }
}
