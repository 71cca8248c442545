/*
 * Drives a Wi-Fi check card in two phases: showScanning resets the texts, hides the signal and
 * security lines, plays a looping Lottie animation and starts a ticker that adds dots to the "检测中"
 * label, and showResult fills in signal and encryption, shrinks the animation away, scales the
 * finish icon in and stops the ticker. The Lottie assets are set up once, guarded by
 * animationStarted, and the ticker animator is built on the first scan and reused for later scans.
 * setVisible shows or hides the card layout and stops both animations when a visible card is
 * hidden.
 */
package com.belriro.speed.engine.ad.netbinding;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.netdetect.NetworkState;
import com.belriro.speed.engine.netdetect.WifiUtils.WifiConnection;
import com.belriro.speed.util.ViewUtil;

/**
 * wifi检测页
 */

@SuppressLint("SetTextI18n")
public class WifiDetectCard extends DetectViewHolder {

    private View wifiLayout;
    private TextView titleText;
    private TextView connectText;
    private TextView signalText;
    private TextView safeText;
    private TextView detectStateText;
    private ImageView detectFinishIcon;
    private LottieAnimationView wifiAnimation;
    /**
     * Null until the first showScanning builds it, which is why showResult and setVisible check
     * for null before using it.
     */
    private ValueAnimator scanAnimator;
    /**
     * Becomes true once the Lottie asset folder, file and repeat settings have been applied, so
     * later scans only restart playback.
     */
    private boolean animationStarted;

    public WifiDetectCard(FragmentActivity activity) {
        super(activity);
        wifiLayout = findView(R.id.cl_wifi);
        titleText = (TextView) findView(R.id.tv_wifi_title);
        connectText = (TextView) findView(R.id.tv_wifi_connect);
        signalText = (TextView) findView(R.id.tv_wifi_signal);
        safeText = (TextView) findView(R.id.tv_wifi_safe);
        detectStateText = (TextView) findView(R.id.tv_wifi_detect_state);
        detectFinishIcon = (ImageView) findView(R.id.iv_wifi_detect_finish);
        wifiAnimation = (LottieAnimationView) findView(R.id.wifi_view_animation);
    }

    public void showScanning(NetworkState networkState) {
        WifiConnection wifiConnection = networkState.getWifi();
        // A null connection shows the fixed placeholder name instead of failing on getDisplaySsid.
        String wifiName = (wifiConnection == null) ? "未知" : wifiConnection.getDisplaySsid();
        titleText.setText("Wifi链接: " + wifiName);
        detectStateText.setText("检测中");
        connectText.setText("连接状态: 已连接");
        signalText.setVisibility(View.GONE);
        safeText.setVisibility(View.GONE);
        // A repeated scan must undo the scaling that showResult animated: the finish icon goes
        // back to zero size and the animation back to full size.
        detectFinishIcon.setScaleX(0);
        detectFinishIcon.setScaleY(0);
        wifiAnimation.setScaleX(1);
        wifiAnimation.setScaleY(1);

        // Only the first call loads the assets and sets infinite restart repeats; later calls
        // cancel a running playback so that playAnimation starts it again from the beginning.
        if (!animationStarted) {
            animationStarted = true;
            wifiAnimation.setImageAssetsFolder("images_wifi_detect");
            wifiAnimation.setAnimation("wifi_detect.json");
            wifiAnimation.setRepeatMode(ValueAnimator.RESTART);
            wifiAnimation.setRepeatCount(ValueAnimator.INFINITE);
            wifiAnimation.useHardwareAcceleration();
        } else {
            if (wifiAnimation.isAnimating()) {
                wifiAnimation.cancelAnimation();
            }
        }
        wifiAnimation.playAnimation();


        // An existing ticker is ended first, so start runs it from the beginning of a fresh cycle
        // instead of resuming mid-cycle.
        if (scanAnimator != null) {
            scanAnimator.end();
        } else {
            createScanAnimator();
        }
        scanAnimator.start();
    }

    public void showResult(NetworkState networkState) {
        WifiConnection wifiConnection = networkState.getWifi();
        titleText.setText("Wifi链接: " + wifiConnection.getDisplaySsid());
        signalText.setText("网络强度: " + wifiConnection.getSignalText());
        safeText.setText("网络安全: " + wifiConnection.getEncryptionType());
        signalText.setVisibility(View.VISIBLE);
        safeText.setVisibility(View.VISIBLE);
        // The animation shrinks over 400 ms and the icon grows over 300 ms after a 400 ms delay,
        // so the icon appears only once the animation is gone, finishing at 700 ms.
        wifiAnimation.animate().scaleX(0).scaleY(0).setDuration(400).start();
        detectFinishIcon.animate().scaleX(1).scaleY(1).setDuration(300).setStartDelay(400).start();

        if (scanAnimator != null) {
            // The ticker is cancelled before the final label is set, so no later tick can
            // overwrite "检测完成" with a dotted scanning text.
            scanAnimator.cancel();
        }
        detectStateText.setText("检测完成");
    }

    public void setVisible(boolean visible) {
        // Animations are stopped only on a visible-to-hidden change; showing the card again does
        // not restart them, and a new showScanning call is needed for that.
        if (!visible && wifiLayout.getVisibility() == View.VISIBLE) {
            wifiAnimation.cancelAnimation();
            if (scanAnimator != null) {
                scanAnimator.end();
            }
        }
        ViewUtil.setVisibility(wifiLayout, (visible ? View.VISIBLE : View.GONE));
    }

    private void createScanAnimator() {
        // With a linear interpolator the integer value climbs to 5 over each 5000 ms cycle and
        // repeats forever; the listener turns values 1 to 4 into zero to three dots and leaves the
        // text unchanged for any other value.
        scanAnimator = ValueAnimator.ofInt(5);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setDuration(5000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dotCount = (int) animation.getAnimatedValue();
                if (dotCount == 1) {
                    detectStateText.setText("检测中");
                } else if (dotCount == 2) {
                    detectStateText.setText("检测中.");
                } else if (dotCount == 3) {
                    detectStateText.setText("检测中..");
                } else if (dotCount == 4) {
                    detectStateText.setText("检测中...");
                }
            }
        });
    }
}
