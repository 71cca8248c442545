/*
 * Shows one already-loaded ad in a host activity and its container, choosing how to render it from
 * the runtime type of the ad object: an express interstitial, a full-screen video, a splash view,
 * or a native ad bound into a layout template. A native ad whose request id is a full-screen id is
 * instead handed to AdFullScreenNativeActivity by request id. Each path installs SDK listeners
 * that feed onAdShown, notifyAdClicked and onAdClosed, which post EventBus events, write debug
 * logs and report statistics. show stores the ad, module info and request id in fields that these
 * callbacks and destroy read later, so show must run first.
 */
package com.belriro.speed.widget.newAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdCloseEvent;
import com.belriro.speed.entity.msg.ad.AdShowEvent;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.newAd.template.AdStyleCallback;
import com.belriro.speed.widget.newAd.template.AdTemplate;
import com.belriro.speed.widget.newAd.template.ImageGroupTemplate;
import com.belriro.speed.widget.newAd.template.LargeImageTemplate;
import com.belriro.speed.widget.newAd.template.SmallImageTemplate;
import com.belriro.speed.widget.newAd.template.VideoTemplate;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AdPresenter extends AdProvider {

    /**
     * Ad instance from the SDK; its runtime type selects the rendering path in show, and destroy
     * clears it.
     */
    private Object adObject;
    private AdModuleInfoBean moduleInfo;
    /**
     * Request code used for full-screen checks, config lookup, logging and the posted click and
     * close events.
     */
    private int requestId;

    AdPresenter(Activity activity, ViewGroup adContainer) {
        super(activity, adContainer);
    }

    @Override
    public void show(AdModuleInfoBean moduleInfo, Object adObject, int requestId) {
        this.adObject = adObject;
        this.requestId = requestId;
        this.moduleInfo = moduleInfo;
        // When the native ad goes full screen, the early return skips discardAd, so the ad is not
        // discarded here for this request id.
        if (isFullScreenNative()) {
            AdFullScreenNativeActivity.start(getActivity(), this.requestId);
            return;
        } else {
            // An object of none of these four types renders nothing but still reaches discardAd
            // below.
            if (adObject instanceof TTNativeExpressAd) {
                renderExpressAd(((TTNativeExpressAd) adObject));
            } else if (adObject instanceof TTFullScreenVideoAd) {
                showFullScreenVideo(((TTFullScreenVideoAd) adObject));
            } else if (adObject instanceof TTSplashAd) {
                showSplashAd(((TTSplashAd) adObject));
            } else if (adObject instanceof TTNativeAd) {
                bindNativeAd(((TTNativeAd) adObject));
            }
        }
        // Reached after every in-place path has started showing or binding the ad.
        AdManager.getInstance().discardAd(this.requestId);
    }

    private boolean isFullScreenNative() {
        Activity activity = getActivity();
        // Comparing class names means a presenter hosted by AdFullScreenNativeActivity renders in
        // place instead of starting that activity again.
        if (AdFullScreenNativeActivity.class.getName().equals(activity.getClass().getName())) {
            return false;
        }
        // Only native ads qualify, so express, video and splash ads with a full-screen id still
        // take their own paths.
        return adObject instanceof TTNativeAd && InnerAdHelper.isFullScreenId(requestId);
    }

    @Override
    public void destroy() {
        // Makes repeated destroy calls harmless once the reference has been cleared.
        if (adObject == null) {
            return;
        }
        // Only express ads get an SDK destroy call; other types just drop the reference.
        if (adObject instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adObject).destroy();
        }
        adObject = null;
    }

    @SuppressWarnings("Convert2Lambda")
    private void renderExpressAd(final TTNativeExpressAd ad) {
        // The listener is set before render() so the asynchronous render result has a receiver,
        // and the ad is displayed only on render success.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                clearContainer();
                onAdClosed();
            }

            @Override
            public void onAdClicked(View view, int i) {
                clearContainer();
                notifyAdClicked();
            }

            @Override
            public void onAdShow(View view, int i) {
                onAdShown();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // A failed render is only logged; no show or close event is posted.
                LogUtil.d(tag, "render fail:" + i);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // Shows the rendered express ad as an interaction ad over the host activity.
                ad.showInteractionExpressAd(getActivity());
            }
        });
        ad.render();
    }

    @SuppressWarnings("Convert2Lambda")
    private void showFullScreenVideo(TTFullScreenVideoAd ad) {
        // Video bar clicks count as clicks and closing posts the close event, while completion and
        // skipping are only logged.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                onAdShown();
            }

            @Override
            public void onAdVideoBarClick() {
                notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                onAdClosed();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.d(tag, "FullVideoAd onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                LogUtil.d(tag, "FullVideoAd onSkippedVideo");
            }
        });
        ad.showFullScreenVideoAd(getActivity());
    }

    /**
     * 绑定原生广告
     */
    private void bindNativeAd(TTNativeAd ad) {
        AdTemplate adTemplate = null;
        // Image modes 2 to 5 map to templates as the comments name them; any other mode leaves the
        // template null.
        switch (ad.getImageMode()) {
            case 2:
                // 小图
                adTemplate = new SmallImageTemplate(ad);
                break;
            case 3:
                // 大图
                adTemplate = new LargeImageTemplate(ad);
                break;
            case 4:
                // 组图
                adTemplate = new ImageGroupTemplate(ad);
                break;
            case 5:
                // 视频
                adTemplate = new VideoTemplate(ad);
                break;
            default:
                break;
        }
        // Unsupported modes are logged and the method returns before anything is inflated or
        // registered.
        if (adTemplate == null) {
            InnerAdHelper.logAd(requestId, "遇到不支持的广告类型");
            return;
        }

        int layoutId = adTemplate.getLayoutId();
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container itself, so rootView is the container and the new layout is its child.
        View rootView = LayoutInflater.from(getActivity()).inflate(layoutId, getContainer());
        adTemplate.bind(rootView);
        if (InnerAdHelper.isFullScreenId(requestId)) {
            // Takes the container's first child, which is the inflated layout when the container
            // was empty, and needs FrameLayout params for this cast; full-screen ads are centred.
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) getContainer().getChildAt(0).getLayoutParams());
            params.gravity = Gravity.CENTER;
        }

        // Style overrides depend on the request id; with no styler the template keeps its own
        // look.
        AdStyleCallback callback = createStyler(requestId);
        if (callback != null) {
            callback.applyStyle(adTemplate);
        }

        // 设置可以对视图进行点击交互的view集合并自动注册点击事件
        int clickArea = 2;//点击区域方案
        // The config is found by the virtual id that the registry maps this request id to, or by
        // its default.
        ABTestResponse.Datas.Infos853.Cfgs cfgs = AdConfigManager.findCfg(AdRequestCodeRegistry.getInstance().getVirtualIdOrDefault(requestId));
        if (cfgs != null) {
            clickArea = cfgs.parseClickArea();
        }
        List<View> receivers = new ArrayList<>();
        if (clickArea == 1) {//点击区域方案1：全部点击
            receivers.add(rootView);
        } else if (clickArea == 3) {//点击区域方案3：由holder提供点击区域
            adTemplate.getHolder().collectClickViews(receivers);
        } else {//默认方案：模板提供的点击视图
            receivers.addAll(adTemplate.getClickViews());
        }
        InnerAdHelper.logAd(requestId, "点击区域方案:" + clickArea);

        // 下载按钮作为创意点击区域
        List<View> downloadViews = new ArrayList<>();
        // The holder's action view is both the creative click area here and the text view that
        // shows download progress below.
        downloadViews.add(adTemplate.getHolder().action);

        // Ordinary and creative clicks report the same click, and the show callback reports the
        // impression.
        ad.registerViewForInteraction((ViewGroup) rootView, receivers, downloadViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                notifyAdClicked();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                notifyAdClicked();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                onAdShown();
            }
        });
        // Rendering follows interaction registration, and then the close view gets its listener.
        adTemplate.render();
        adTemplate.getHolder().close.setOnClickListener(createClickListener());

        // 注册下载监听器并绑定进度
        if (ad.getInteractionType() == 4) {
            ad.setActivityForDownloadApp(getActivity());
            bindDownloadProgress(adTemplate.getHolder().action, ad);
        }
        // Attaching the ad view is the last step, after rendering, listeners and download binding.
        adTemplate.attachAdView();
        logNativeAdInfo(ad);
    }

    private View.OnClickListener createClickListener() {
        // Full-screen ads only post the close event and leave the views in place; others first
        // empty and hide the container.
        if (InnerAdHelper.isFullScreenId(requestId)) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClosed();
                }
            };
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContainer().removeAllViews();
                getContainer().setVisibility(View.GONE);
                onAdClosed();
            }
        };
    }

    private void bindDownloadProgress(final TextView textView, TTNativeAd ad) {
        // The listener rewrites the action view's text for each download state: progress states
        // show a percentage, and the others show a fixed prompt.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                textView.setText("开始下载");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A non-positive total would divide by zero, so 0% is shown instead.
                if (totalBytes <= 0) {
                    textView.setText("0%");
                } else {
                    // Integer percent by long division: 512 of 2048 bytes gives 51200 / 2048 =
                    // 25%.
                    textView.setText(currBytes * 100 / totalBytes + "%");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (totalBytes <= 0) {
                    textView.setText("0%");
                } else {
                    // Uses the same percentage as the active state, so a pause keeps the last
                    // progress visible.
                    textView.setText(currBytes * 100 / totalBytes + "%");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                textView.setText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                textView.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                textView.setText("点击安装");
            }
        });
    }

    /**
     * 显示开屏广告
     */
    @SuppressWarnings("Convert2Lambda")
    private void showSplashAd(TTSplashAd ad) {
        View splashView = ad.getSplashView();
        // Removing old children first leaves the splash view as the container's only child.
        getContainer().removeAllViews();
        getContainer().addView(splashView);
        // Skipping and timing out both end the splash and post the close event.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                notifyAdClicked();
            }

            @Override
            public void onAdShow(View view, int i) {
                onAdShown();
            }

            @Override
            public void onAdSkip() {
                onAdClosed();
            }

            @Override
            public void onAdTimeOver() {
                onAdClosed();
            }
        });
    }

    /**
     * 当广告显示时调用
     */
    private void onAdShown() {
        // Records the show time for this request id in AdConfigManager before posting; unlike
        // click and close, the show event carries no request id.
        AdConfigManager.recordShowTime(requestId);
        AdShowEvent event = new AdShowEvent();
        EventBus.getDefault().post(event);
        InnerAdHelper.logAd(requestId, "广告展示中...");
        StatisticsHelper.reportAdShow(moduleInfo);
    }

    /**
     * 当广告被点击时调用
     */
    private void notifyAdClicked() {
        AdClickEvent event = new AdClickEvent();
        event.setRequestId(requestId);
        EventBus.getDefault().post(event);
        InnerAdHelper.logAd(requestId, "广告被点击");
        // Click statistics are reported with the module info stored by show.
        StatisticsHelper.reportAdClick(moduleInfo);
    }

    /**
     * 当广告被关闭时调用
     */
    private void onAdClosed() {
        // Closing posts an event and logs it but reports no statistics, unlike show and click.
        AdCloseEvent event = new AdCloseEvent();
        event.setRequestId(requestId);
        EventBus.getDefault().post(event);
        InnerAdHelper.logAd(requestId,"广告被关闭");
    }

    /**
     * 打印广告信息
     */
    private void logNativeAdInfo(TTNativeAd ad) {
        // Runs only in debug builds, so the message is not built otherwise.
        if (!LogUtil.isDebug()) {
            return;
        }
        String msg = "标题:" + ad.getTitle()
                + "\n描述:" + ad.getDescription()
                + "\n按钮:" + ad.getButtonText()
                + "\n来源:" + ad.getSource();
        LogUtil.d("NativeAd", msg);
    }



}
