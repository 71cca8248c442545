/*
 * Result screen container: after inflation it finds the completion icon and tip views, and
 * refresh() sets up a vertical RecyclerView of cards backed by BoostAdapter. While the list
 * scrolls, the listener fades and shrinks the card content block according to how far the first
 * card has scrolled off the top. Detaching from the window cancels any icon or tip animator that
 * has been set.
 */
package com.belriro.speed.widget.optimize;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriro.speed.activity.charging.card.ChargingTypedItem;
import com.belriro.speed.activity.main.boost.card.BoostAdapter;
import com.belriro.speed.adapter.IntHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class BoostResultView extends RelativeLayout {
    private ImageView completeIcon;
    private TextView completeTip;

    private ObjectAnimator iconAnimator;
    private ObjectAnimator tipAnimator;

    private RecyclerView cardList;
    private LinearLayout cardContent;

    private List<IntHolder> cards = new ArrayList<>();

    private BoostAdapter cardAdapter;

    private int clickType;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only the first attached child is checked, and only when its view tag is the Integer
            // 1.
            final View topView = recyclerView.getChildAt(0);
            if (topView != null
                    && (Integer) topView.getTag() == 1) {
                float ratio = 0f;
                // ratio is the fraction of the top view hidden above the list: with a height of
                // 200 and a top at -50 it is 0.25. While the view's top is below the list top,
                // ratio stays 0, and the content keeps full alpha and scale.
                if (topView.getBottom() >= 0 && topView.getTop() <= 0) {
                    ratio = -topView.getTop() / (float) topView.getHeight();
                }
                // Alpha falls 1.2 times as fast as ratio and scale 0.4 times as fast: ratio 0.25
                // gives alpha 0.7 and scale 0.9, and ratio 0.5 gives alpha 0.4 and scale 0.8.
                float alpha = 1 - ratio * 1.20f;
                float scale = 1 - 0.40f * ratio;

                // The content view is looked up on the first qualifying scroll and cached. If the
                // layout lacks it, the lookup repeats on each scroll and nothing is changed.
                if (cardContent == null) {
                    cardContent = (LinearLayout) findViewById(R.id.result_card_content);
                }

                if (cardContent != null) {
                    cardContent.setAlpha(alpha);
                    // With the pivot at the top edge and the screen's horizontal center, the block
                    // shrinks toward its top middle rather than toward its own center.
                    cardContent.setPivotY(0);
                    cardContent.setPivotX(DisplayUtil.screenWidth / 2);
                    cardContent.setScaleY(scale);
                    cardContent.setScaleX(scale);
                }
            }

            super.onScrolled(recyclerView, dx, dy);
        }

    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            reportClick(clickType);
        }
    };

    public BoostResultView(Context context) {
        super(context);
    }

    public BoostResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        completeIcon = findViewById(R.id.iv_boost_complete_icon);
        completeTip = findViewById(R.id.tv_boost_complete_tip);
    }

    public void refresh(boolean refreshAd) {
        setupCards();
    }

    private void setupCards() {
        // The list gets a LinearLayoutManager and a new BoostAdapter over the cards list, after
        // one ChargingTypedItem is appended to that list.
        cardList = (RecyclerView) findViewById(R.id.rv_result_card);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        cardList.setLayoutManager(layoutManager);

        cards.add(new ChargingTypedItem(1));
        cardAdapter = new BoostAdapter();
        cardAdapter.setItems(cards);

        cardList.setAdapter(cardAdapter);

        // Scroll listener
        cardList.addOnScrollListener(scrollListener);

    }

    /**
     * Maps position 1, 2 or 3 to its statistics event and uploads it through the StatisticsHelper
     * singleton; any other value sends nothing.
     */
    private void reportClick(final int adPos) {
        switch (adPos) {
            case 1:
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_wifi_topmaster"));
                break;
            case 2:
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_phone_topmaster"));
                break;
            case 3:
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_privacy_topmaster"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each animator is cancelled on detach so it stops updating a view that is no longer
        // shown; a null animator is skipped.
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }

        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
    }
}
