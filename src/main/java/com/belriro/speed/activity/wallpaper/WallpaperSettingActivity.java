/*
 * Guides the user to set the app's live wallpaper. A demo video plays while the activity is in the
 * foreground, and the "try now" button opens the system live-wallpaper picker. On every resume the
 * ViewModel checks whether the wallpaper service is now active. When it is, the LiveData fires and
 * this screen closes with a toast. Every statistics event carries "2" when the screen was opened
 * from settings and "1" otherwise.
 */
package com.belriro.speed.activity.wallpaper;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.video.SimpleExoVideoPlayer;

public class WallpaperSettingActivity extends AppCompatActivity {

  private WallpaperSettingViewModel viewModel;
  private SimpleExoVideoPlayer videoPlayer;
  private boolean enterFromSetting;

  /**
   * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
   * context, such as the application context. An Activity context can start it in its own task.
   */
  public static void start(Context context, boolean fromSetting) {
    Intent intent = new Intent(context, WallpaperSettingActivity.class);
    intent.putExtra("key_enter_from_setting", fromSetting);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clean_wallpaper_setting);

    // The flag defaults to false, so a launch without the extra is reported as "1".
    enterFromSetting = getIntent().getBooleanExtra("key_enter_from_setting", false);
    videoPlayer = (SimpleExoVideoPlayer) findViewById(R.id.video_player);
    findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WallpaperUtils.startWallpaperPicker(WallpaperSettingActivity.this);
        CommonStatistics.logEventWithExtra("c000_desktop_guide_try", enterFromSetting ? "2" : "1");
      }
    });
    viewModel = ViewModelProviders.of(this).get(WallpaperSettingViewModel.class);
    // This fires only when the ViewModel sets a value, which it does at most once. The activity
    // then finishes, shows the toast and logs success.
    viewModel.getWallpaperApplied().observe(this, new Observer<Integer>() {
      @Override
      public void onChanged(Integer integer) {
        finish();
        Toast.makeText(WallpaperSettingActivity.this, "已开启实时清理加速", Toast.LENGTH_SHORT).show();
        CommonStatistics.logEventWithExtra("a000_desktop_success", enterFromSetting ? "2" : "1");
      }
    });
    CommonStatistics.logEventWithExtra("f000_desktop_guide", enterFromSetting ? "2" : "1");
    loadVideo();
  }

  private void loadVideo() {
    videoPlayer.setVideoRes(R.raw.desktop_clean_guide);
  }

  @Override protected void onResume() {
    super.onResume();
    // Returning from the wallpaper picker resumes this activity, so checking here detects a
    // wallpaper that was just applied.
    viewModel.refreshWallpaperState();
    videoPlayer.resumePlayback();
  }

  @Override protected void onPause() {
    super.onPause();
    videoPlayer.pausePlayback();
  }
}
