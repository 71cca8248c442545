/*
 * Shows the outcome of a low-power clean, either with an ad or with a plain panel, plus a line of
 * text built from killSize. Each time the view is attached it registers with EventBus and asks
 * AdManager whether a valid ad is cached for the fixed ad id. It then shows one of the two layouts
 * and uploads a statistic. setKillSize may be called before or after attach, because the text is
 * written into both layouts. Ad clicks arrive as AdClickEvent only while the view is attached, and
 * are passed on to the OnAdClickListener.
 */
package com.belriro.speed.activity.lowpowerclean;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.widget.ad.LowPowerResultAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LowPowerResultView extends LinearLayout {
	private RelativeLayout resultRootView;
	private LinearLayout noAdRoot;
	private LinearLayout adRoot;
	private LowPowerResultAdView adView;
	private TextView noAdText;
	private TextView adText;

	/**
	 * Fetched from the ad cache on every attach; while it is null, onAdClick ignores all clicks.
	 */
	private AdModuleInfoBean adInfo;

	//清理了多少进程
	private int killSize = 0;

	/**
	 * Set to true only on the ad path, and only when adView reports an ad type after refreshing;
	 * isAdShown reports it.
	 */
	private boolean adShown = false;

	private OnAdClickListener adClickListener;

	public interface OnAdClickListener {
		void onAdClicked();
	}

	public LowPowerResultView(Context context) {
		super(context);
		init();
	}

	private void init() {
		initViews();
		initListeners();
	}

	private void initViews() {
		removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflated without a parent and then added with lp; both layout roots and both texts are
		// looked up inside this one tree.
		resultRootView = (RelativeLayout) inflate(getContext(), R.layout.low_power_clean_result_view, null);
		noAdRoot = (LinearLayout) resultRootView.findViewById(R.id.Ll_none_ad_root);
		adRoot = (LinearLayout) resultRootView.findViewById(R.id.Ll_ad_root);
		adView = (LowPowerResultAdView) resultRootView.findViewById(R.id.low_power_ad_view);
		noAdText = (TextView) resultRootView.findViewById(R.id.tv_none_ad_clean_text);
		adText = (TextView) resultRootView.findViewById(R.id.tv_ad_clean_text);

		addView(resultRootView, lp);
	}

	private void initListeners() {
	}

	/**
	 * The same id must serve hasValidAd, getCachedAd and refreshAd, and must match click events,
	 * or clicks are dropped.
	 */
	private int getAdId() {
		return 4115;
	}

	/**
	 * The ad layout needs both the validity flag and a non-null cached ad; failing either one
	 * falls through to the no-ad layout.
	 */
	private void setRootViewBaseAd(Boolean hasValideAd) {
		adInfo = AdManager.getInstance().getCachedAd(getAdId());
		if (hasValideAd && adInfo != null) {
			noAdRoot.setVisibility(GONE);
			adRoot.setVisibility(VISIBLE);
			AdConfig.getInstance().enableAvoidSameTime();
			adView.refreshAd(adInfo, getAdId());
			// Statistic value 1 is uploaded only when an ad type is present; if the ad layout is
			// shown without one, no statistic is sent at all.
			if (adView.hasAdType()) {
				adShown = true;
				StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_ads", 1));
			} else {
				adShown = false;
			}

			// Called on the ad path whether or not an ad type was found.
			AdManager.getInstance().releaseResultAd();
		} else {
			adRoot.setVisibility(GONE);
			noAdRoot.setVisibility(VISIBLE);
			adShown = false;
			// Statistic value 2 marks the no-ad path.
			StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_ads", 2));
		}

		// Rewrites the text after the layouts are switched, so the visible root shows the current
		// killSize.
		updateCleanText();
	}

	private void updateCleanText() {
		CharSequence cleanText;
		// For example, killSize 3 is formatted into stop_certain_bg_apps and parsed as HTML; 0 or
		// a negative count shows has_reached_best_state instead.
		if (killSize > 0) {
			cleanText = Html.fromHtml(String.format(getResources().getString(R.string.stop_certain_bg_apps), killSize));
		} else {
			cleanText = getResources().getString(R.string.has_reached_best_state);
		}
		// Both texts get the same value, so whichever root is visible is correct.
		noAdText.setText(cleanText);
		adText.setText(cleanText);
	}

	public void setKillSize(int killSize) {
		this.killSize = killSize;
		updateCleanText();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering here and unregistering in onDetachedFromWindow limits click delivery to the
		// attached period; each re-attach also re-runs the ad choice.
		EventBus.getDefault().register(this);
		setRootViewBaseAd(AdManager.getInstance().hasValidAd(getAdId()));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onAdClick(AdClickEvent adClickEvent) {
		// A click is dropped when no ad was fetched, when it comes from another ad id, or when
		// nobody is listening.
		if (adInfo == null || adClickEvent.getAdId() != getAdId() || adClickListener == null) {
			return;
		}

		adClickListener.onAdClicked();
	}

	public boolean isAdShown() {
		return adShown;
	}

	public void setOnAdClickListener(OnAdClickListener l) {
		adClickListener = l;
	}
}
