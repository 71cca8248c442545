/*
 * Animates a scan of running apps, then hands control back through ScanListener. startScan cycles
 * dots on the scan text and reloads one hidden icon for each distinct running package. After the
 * first 2000 ms cycle the icons slide in from the right, staggered. When the last on-screen icon
 * lands, every icon is shown, the text switches, and 2000 ms later all icons slide out to the
 * left, with onScanStart and onScanEnd fired around the final slide. The animator field is shared
 * by all of these steps: startScan replaces it, detach cancels and nulls it, and slideOutIcons
 * stops when it is null. If no icons were loaded, the slide phases are skipped and onScanEnd is
 * reported at once.
 */
package com.belriro.speed.activity.lowpowerclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.util.BatteryUtil;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LowPowerScanView extends LinearLayout {
	private LinearLayout appContainer;
	private TextView scanText;
	private TextView titleText;
	/**
	 * Drives the dot cycle, and its presence also gates the delayed slide-out.
	 */
	private ValueAnimator animator;

	public interface ScanListener {
		void onScanStart();

		void onScanEnd();
	}

	private ScanListener scanListener;

	public LowPowerScanView(Context context) {
		super(context);
		init();
	}

	private void init() {
		initViews();
		// Icons are loaded once at construction and again each time the animation starts.
		refresh();
	}

	private void refresh() {
		updateTitle();
		loadAppIcons();
	}

	private void initViews() {
		removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout root = (LinearLayout) inflate(getContext(), R.layout.low_power_clean_scan_view, null);
		appContainer = (LinearLayout) root.findViewById(R.id.ll_low_power_scan_app_root);
		scanText = (TextView) root.findViewById(R.id.tv_low_power_scan);
		titleText = (TextView) root.findViewById(R.id.tv_low_power_scan_title);
		addView(root, lp);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateTitle();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		// Tells the icon steps still posted that the scan is gone.
		animator = null;
		super.onDetachedFromWindow();
	}

	private void updateTitle() {
		if (titleText != null) {
			// Picks the title from the battery level: for example, 41 gives draining_fast, while
			// 40 or lower gives power_less_than_40. It runs at construction and on each attach.
			if (BatteryUtil.getBatteryLevel(BlueBatteryApplication.getAppContext()) > 40) {
				titleText.setText(getContext().getString(R.string.draining_fast));
			} else {
				titleText.setText(getContext().getString(R.string.power_less_than_40));
			}
		}
	}

	public void startScan() {
		// Cycles the trailing dots of the scan text; icons slide in after the first repeat
		if (animator != null && animator.isRunning()) {
			// Ends any running cycle before the field is replaced, so the old animator stops
			// repeating and updating the text.
			animator.end();
		}
		// Counts 0 to 3 over each 2000 ms cycle; 0, 1 and 2 add one to three dots, and 3 appears
		// only at a cycle's end, where no dots are added.
		animator = ValueAnimator.ofInt(0, 3);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				String val = getContext().getString(R.string.find_bg_apps);
				String dot = "";
				if (value == 0) {
					dot = ".";
				} else if (value == 1) {
					dot = "..";
				} else if (value == 2) {
					dot = "...";
				}
				scanText.setText(val + dot);
			}
		});
		// Repeats until ended; the first repeat, about 2000 ms after start, triggers the icon
		// slide-in.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(2000);
		animator.addListener(new AnimatorListenerAdapter() {
			int repeatCount;

			@Override
			public void onAnimationStart(Animator animation) {
				// Rebuilds the icons and resets the counter, so each startScan gets exactly one
				// animateIconsIn.
				loadAppIcons();
				repeatCount = 0;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				repeatCount++;
				if (repeatCount == 1) {
					animateIconsIn();
				}
			}
		});
		if (animator.isRunning()) {
			animator.end();
		}
		animator.start();
	}

	private void loadAppIcons() {
		if (appContainer == null) {
			return;
		}
		// A null or empty process list leaves the container untouched, so any earlier icons stay.
		List<AndroidAppProcess> processList = AndroidProcesses.getRunningAppProcesses();
		Drawable defaultIcon = getContext().getPackageManager().getDefaultActivityIcon();
		PackageManager pm = BlueBatteryApplication.getAppContext().getPackageManager();

		if (processList != null && processList.size() > 0) {
			// Deduplicates by package name: several processes of one package give a single icon.
			List<String> existPkgs = new ArrayList<>(0);

			appContainer.removeAllViews();
			// One params object is shared by every icon: 30 dp square with a 24 dp left margin.
			// animateIconsIn reads the sizes from the first child.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(30), DisplayUtil.dpToPx(30));
			lp.setMargins(DisplayUtil.dpToPx(24), 0, 0, 0);
			for (int i = 0; i < processList.size(); i++) {
				AndroidAppProcess process = processList.get(i);
				String pkg = process.getPackageName();
				if (existPkgs != null && pkg != null && !existPkgs.contains(pkg)) {
					existPkgs.add(pkg);
					ImageView icon = new ImageView(getContext());
					Drawable iconDrawable = null;
					try {
						iconDrawable = pm.getApplicationIcon(pkg);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// A package that can't be resolved falls back to the default activity icon.
					if (iconDrawable == null) {
						iconDrawable = defaultIcon;
					}

					icon.setImageDrawable(iconDrawable);
					// Added hidden; slideInIcon or the final reveal makes each icon visible.
					icon.setVisibility(View.GONE);
					appContainer.addView(icon, lp);
				}
			}
			existPkgs.clear();
			processList.clear();
		}
	}

	private void animateIconsIn() {
		if (appContainer != null && appContainer.getChildCount() > 0) {
			appContainer.setVisibility(VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) appContainer.getChildAt(0).getLayoutParams();
			// Counts the icon slots across the screen, rounding up so that a partly visible icon
			// also counts. For example, a width of 1080 with a 162 px step gives 6, and the
			// remainder of 108 raises it to 7.
			int noneOverlapCount = DisplayUtil.screenWidth / (lp.width + lp.leftMargin);
			if (DisplayUtil.screenWidth % (lp.width + lp.leftMargin) != 0) {
				noneOverlapCount++;
			}

			// Only the icons that fit are animated; any beyond them stay hidden until the last
			// slide-in ends.
			int count = Math.min(appContainer.getChildCount(), noneOverlapCount);
			for (int i = 0; i < count; i++) {
				final View icon = appContainer.getChildAt(i);
				//如果是展示在屏幕中的最后一个icon，那么就动画需要结束的时候，展示所有的icon
				if (i == count - 1) {
					icon.setTag(true);
				} else {
					icon.setTag(false);
				}
				// Staggers the starts at 100 ms apart: icon 0 starts at once, and icon 6 after 600
				// ms.
				icon.postDelayed(new Runnable() {
					@Override
					public void run() {
						slideInIcon(icon);
					}
				}, i * 100);
			}
		} else {
			// With no icons, the dots stop and the scan ends immediately, without onScanStart ever
			// being called.
			if (animator != null && animator.isRunning()) {
				animator.end();
			}
			scanListener.onScanEnd();
		}
	}

	private void slideInIcon(final View icon) {
		icon.setVisibility(VISIBLE);
		ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(icon,
				PropertyValuesHolder.ofFloat("translationX", DisplayUtil.screenWidth + icon.getLayoutParams().width, 0f));
		in.setInterpolator(new DecelerateInterpolator());
		in.setDuration(1000);
		if (in.isRunning()) {
			in.end();
		}
		// The tag set in animateIconsIn marks the last on-screen icon; only that icon's animation
		// continues the sequence.
		if ((boolean) icon.getTag()) {
			in.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Reveals the icons past the screen edge, stops the dots, shows the stopping
					// text and schedules the slide-out 2000 ms later.
					for (int i = 0; i < appContainer.getChildCount(); i++) {
						appContainer.getChildAt(i).setVisibility(VISIBLE);
					}
					if (animator != null && animator.isRunning()) {
						animator.end();
					}
					scanText.setText(getContext().getString(R.string.stopping_bg_apps));
					appContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							slideOutIcons();
						}
					}, 2000);
				}
			});
		}
		in.start();
	}

	private void slideOutIcons() {
		// A detach during the 2000 ms wait skips the slide-out, and with it both listener
		// callbacks.
		if (animator == null) {
			return;
		}
		if (appContainer != null && appContainer.getChildCount() > 0) {
			for (int i = 0; i < appContainer.getChildCount(); i++) {
				View view = appContainer.getChildAt(i);
				ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(view,
						PropertyValuesHolder.ofFloat("translationX", 0, -(appContainer.getChildAt(appContainer.getChildCount() - 1).getLeft() + view.getLayoutParams().width)));
				out.setDuration(1000);
				out.setInterpolator(new AccelerateInterpolator());
				if (out.isRunning()) {
					out.end();
				}
				// All slide-outs start together and last 1000 ms, so the last icon's animator
				// brackets the whole phase for the two callbacks.
				if (i == appContainer.getChildCount() - 1) {
					out.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							if (scanListener != null) {
								scanListener.onScanStart();
							}
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							if (scanListener != null) {
								scanListener.onScanEnd();
							}
						}
					});
				}
				out.start();
			}
		}

	}

	public void setScanActionListener(ScanListener listener) {
		this.scanListener = listener;
	}
}
