/*
 * Guides the user to turn on the accessibility service. If it is off, a confirm dialog is shown,
 * and on confirm the service toggle settings are opened. A floating tip is added over Settings on
 * some devices or when that screen cannot be opened. If the service is already on,
 * AccessibilityBoostAidActivity starts with the running-app list. The caller's listener, kept in
 * callback, gets the dialog's clicks after the controller's own handling, and the tip is removed
 * on the first touch or a Back key.
 */
package com.belriro.speed.engine.deepclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.CleanDialog;

import java.util.ArrayList;

/**
 * 管理「无障碍服务未开启」提示弹窗及悬浮提示窗的创建、展示与关闭。
 */
public class AccessibilityTipController {

    /**
     * Set only once a dialog is actually shown and never reset, so isTipShown reports whether this
     * instance ever showed one.
     */
    private boolean dialogShown;

    private TipLayout tipView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private CleanDialog.ConfirmDialogListener callback;

    /**
     * 展示「开启无障碍服务」引导流程。
     *
     * <p>若无障碍服务尚未开启，弹出确认对话框；
     * 若已开启，直接启动 {@link AccessibilityBoostAidActivity}。
     * 后续回调通过 {@code listener} 转发给调用方。</p>
     *
     * @param activity      当前 Activity
     * @param appIdentifiers 正在运行的 App 列表
     * @param listener      用户交互回调（点击事件转发）
     */
    public void openAccessibilityGuide(Activity activity,
                                       ArrayList<String> appIdentifiers,
                                       CleanDialog.ConfirmDialogListener listener) {
        if (!AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
            showConfirmDialog(activity);
        } else {
            Intent intent = new Intent(activity, AccessibilityBoostAidActivity.class);
            intent.putStringArrayListExtra("com.belriro.speed.cleaner.EXTRA_RUNNING_APP_LIST", appIdentifiers);
            activity.startActivity(intent);
        }
        // Assigned after showConfirmDialog returns. The dialog's listener reads callback only at
        // click time, so it sees this value.
        this.callback = listener;
    }

    private void showConfirmDialog(final Activity activity) {
        CleanDialog confirmDialog = new CleanDialog(activity, R.style.accessiblity_confirm_dialog);
        confirmDialog.setConfirmDialogListener(new CleanDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(View view) {
                if (callback != null) {
                    callback.onCancel(view);
                }
            }

            @Override
            public void onConfirm(View view) {
                // Runs before the caller's onConfirm, so settings are already opening when the
                // caller is told.
                applyAccessibilityChoice(activity, true);
                if (callback != null) {
                    callback.onConfirm(view);
                }
            }
        });
        // No dialog is shown on a finishing activity, and dialogShown then stays false.
        if (!activity.isFinishing()) {
            confirmDialog.show();
            dialogShown = true;
        }
    }

    public boolean isTipShown() {
        return dialogShown;
    }

    private boolean isRestrictedModel() {
        return AdSwitchUtil.isSwitchOn() && "X1 7.0".equals(Build.MODEL);
    }

    private boolean isLenovoA850() {
        return "Lenovo A850".equals(Build.MODEL);
    }

    private void applyAccessibilityChoice(Activity activity, boolean enable) {
        BoostAccessibilityService.setCleanRequested(enable);
        // On that model the tip is always shown. Elsewhere isRestrictedModel is checked only after
        // openServiceToggleSettings returns true, so on the restricted model the toggle screen
        // still opens and the tip is laid over it.
        if (isLenovoA850()) {
            showFloatingTip(activity);
        } else if (!AccessibilityUtils.openServiceToggleSettings(activity) || isRestrictedModel()) {
            showFloatingTip(activity);
        }
    }

    private void showFloatingTip(Activity activity) {
        // Opens the general accessibility settings first, then adds the tip window above it.
        AccessibilityUtils.openAccessibilitySettings(activity);
        initWindowParams(activity);
        createTipView(activity);
        addTipView();
    }

    private void addTipView() {
        // Does nothing unless initWindowParams and createTipView have both run.
        if (windowManager == null || tipView == null) {
            return;
        }
        try {
            // A SecurityException from adding the overlay is caught, and the guide continues
            // without the tip.
            windowManager.addView(tipView, layoutParams);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void initWindowParams(Activity activity) {
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Uses TYPE_APPLICATION_OVERLAY on API 26 and up when the target SDK is above 22, and
        // TYPE_SYSTEM_ALERT otherwise.
        if (SdkUtil.getTargetSdkVersion() > 22 && Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    private void createTipView(Activity activity) {
        tipView = new TipLayout(activity);
        // Focusable in touch mode so the view can receive the Back key handled below.
        tipView.setFocusableInTouchMode(true);
        tipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch anywhere removes the tip, and every touch is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    removeTipView();
                }
                return true;
            }
        });
        tipView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeTipView();
                    return true;
                }
                return false;
            }
        });
    }

    private void removeTipView() {
        // getParent() is null when the view was never added or is already removed, so a second
        // touch or Back does not call removeView again.
        if (windowManager == null || tipView == null || tipView.getParent() == null) {
            return;
        }
        windowManager.removeView(tipView);
    }

    private static class TipLayout extends LinearLayout {
        public TipLayout(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            addView(LayoutInflater.from(context).inflate(R.layout.boost_accessibility_open_tips_float_window, this, false));
        }
    }
}
