/*
 * Owns the full-screen overlay shown during a deep clean. It builds the window parameters once,
 * adds the inflated BoostingFloatWindow on show, and forwards progress, current and next package
 * names and draw state to it. hide removes it. The attached flag records whether addView
 * succeeded, so hide only removes a window that was really added. The update methods require show
 * to have run first, because floatWindow is created there.
 */
package com.belriro.speed.engine.deepclean;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.BoostingFloatWindow;

import java.util.List;

public class BoostFloatWindowController {
    private Context context;
    private BoostingFloatWindow floatWindow;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean attached;

    public BoostFloatWindowController(Context context) {
        this.context = context;
        initLayoutParams();
    }

    private void initLayoutParams() {
        // Uses the application context's WindowManager, so the overlay is not tied to the
        // activity's window.
        windowManager = (WindowManager)
                context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // TYPE_APPLICATION_OVERLAY is used only when the target SDK is above 22 and the device is
        // API 26 or newer, where that type exists; otherwise the window uses TYPE_TOAST.
        if (SdkUtil.getTargetSdkVersion() > 22 && Build.VERSION.SDK_INT > 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // The overlay never takes key focus, so key events still reach the windows beneath it;
        // layout-in-screen and fullscreen let it cover the status bar area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.alpha = 1f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Enter and exit animations come from this style when the view is added and removed.
        layoutParams.windowAnimations = R.style.deep_clean_float_window_style;
    }

    public void show(List<String> appList) {
        // Inflated only on the first show and reused on later calls.
        if (floatWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            floatWindow = (BoostingFloatWindow) inflater.inflate(R.layout.boosting_animate_layout, null, false);
            floatWindow.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        try {
            windowManager.addView(floatWindow, layoutParams);
            floatWindow.setCleanTotalCount(appList.size());
            attached = true;
        } catch (SecurityException e) {
            attached = false;
        }
    }

    public void hide() {
        // The getParent check also skips a view that is no longer in any window.
        if (attached && floatWindow != null && floatWindow.getParent() != null) {
            windowManager.removeView(floatWindow);
            attached = false;
            LogUtil.info("DeepClean", "悬浮窗被关闭");
        }
    }

    /**
     * The activity passes a count that starts at 1, so the first package shows progress 1.
     */
    public void updateProgress(int progress) {
        floatWindow.setCleanProgress(progress);
    }

    public void updateCurrentApp(String currentApp, String nextApp) {
        floatWindow.setCleaningApps(currentApp, nextApp);
    }

    public void updateDrawState(boolean drawState) {
        floatWindow.setDrawState(drawState);
    }
}
