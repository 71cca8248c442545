/*
 * Shows a dialog that recommends the live-wallpaper screen. It offers a "try now" action that
 * opens WallpaperSettingActivity and a close button. Building the view records the dialog as shown
 * through WallpaperUtils, which stops shouldShowRecommend from returning true again.
 */
package com.belriro.speed.activity.wallpaper;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.util.DisplayUtil;

public class RecommendDialogFragment extends DialogFragment {

  private View dialogView;

  /**
   * The "Wallpaper" tag prevents duplicates: if a fragment with that tag is already added, nothing
   * happens. Committing with state loss allowed means this call does not throw when made after the
   * activity has saved its state.
   */
  public static void show(FragmentManager fragmentManager) {
    final String tag = "Wallpaper";
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment != null) {
      return;
    }
    fragment = new RecommendDialogFragment();
    fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogView = inflater.inflate(R.layout.fragment_wallpaper_recommend_dialog, container, false);
    dialogView.findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CommonStatistics.logEvent("c000_hp_desktop_guide_try");
        WallpaperSettingActivity.start(getContext(), false);
        dismissAllowingStateLoss();
      }
    });

    dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismissAllowingStateLoss();
      }
    });
    // This runs each time the view is created, not only when a button is tapped, so simply
    // displaying the dialog counts as shown.
    WallpaperUtils.markRecommendShown();
    CommonStatistics.logEvent("f000_hp_desktop_guide");
    return dialogView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // There is no window to size when the fragment has no dialog, so setup stops here.
    if (getDialog() == null || getDialog().getWindow() == null) {
      return;
    }

    Window window = getDialog().getWindow();
    // A null background removes the default dialog frame, so only the inflated layout is drawn.
    window.setBackgroundDrawable(null);
    WindowManager.LayoutParams windowParams = window.getAttributes();
    windowParams.gravity = Gravity.CENTER;
    // The dialog gets a fixed 312 by 320 dp size, converted to pixels, and is centred.
    window.setLayout(DisplayUtil.dpToPx(312.0F), DisplayUtil.dpToPx(320.0F));
  }

}
