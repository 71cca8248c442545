/*
 * Runs a storage-cleaning screen that scans junk, cache, video, picture, received-file and audio
 * data through a presenter, shows the sizes it finds, and deletes the selected junk and cache. The
 * presenter reports progress back through the CleanView callbacks. Those callbacks set flags that
 * a chain of Lottie animations checks each time an animation ends, which decides when the result
 * view and the clean-complete state appear. Row sizes mix the presenter's figures with the
 * WxCleanJunkManager singleton, which detail screens seem to fill with sizes the user picked. Two
 * ad requests are loaded up front and shown only once the cache scan reports in.
 */
package com.belriro.speed.activity.wxclean;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.cs.bd.utils.ToastUtils;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.wxclean.chataudio.ChatAudioActivity;
import com.belriro.speed.activity.wxclean.chatpicture.ChatPictureActivity;
import com.belriro.speed.activity.wxclean.chatvideo.ChatVideoActivity;
import com.belriro.speed.activity.wxclean.receiveflie.ReceiveFileActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.permissions.AfterPermissionGranted;
import com.belriro.speed.permissions.PermissionHelper;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.IndeterminateCheckbox;
import com.belriro.speed.widget.MaterialCircleProgressBar;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import java.util.List;

/**
 * Acts as the presenter's view, the click handler for every row and button, and the receiver of
 * PermissionHelper's grant and deny callbacks, so nearly all screen state lives in the fields
 * below.
 */
public class WXCleanActivity extends BaseActivity implements View.OnClickListener, CleanScanContract.CleanView,
        PermissionHelper.PermissionGrantCallback, PermissionHelper.PermissionDeniedListener {

    /**
     * Set only by onCacheSizeUpdated when it shows the banner; the banner's onAdReady checks it
     * but does not set it.
     */
    private boolean bannerAdShown;
    /**
     * Stops the full-screen ad from showing twice; it is set before the delayed show is posted, so
     * a later onAdReady cannot show it again.
     */
    private boolean fullAdShown;
    private ImageView audioNextIcon;
    private CleanScanContract.CleanPresenter presenter;
    /**
     * Taken when the presenter is created and used to delay the full-screen ad until a second
     * after that time.
     */
    private long startTime;
    /**
     * True from a clean click until the clean animation ends; while it is set, further clean
     * clicks do nothing.
     */
    private boolean cleaning;
    /**
     * Gates both ads' onAdReady callbacks: false from onScanStarted, true once the cache size
     * arrives, so ads never pop up mid-scan.
     */
    private boolean scanReady;
    private TextView titleText;
    private LinearLayout videoJunkLayout;
    private LinearLayout chatPicJunkLayout;
    private LinearLayout receiveFileJunkLayout;
    private LinearLayout audioJunkLayout;
    private TextView wxJunkSizeText;
    private TextView cacheSizeText;
    private TextView videoSizeText;
    private TextView chatPicSizeText;
    private TextView receiveFileSizeText;
    private TextView audioSizeText;
    private IndeterminateCheckbox junkSelectBox;
    private IndeterminateCheckbox cacheSelectBox;
    private View junkSizeArea;
    private Button cleanButton;
    private Button stopButton;
    private TextView junkSizeText;
    private TextView junkSizeUnitText;
    private TextView currentFilesText;
    private ImageView videoNextIcon;
    private ImageView picNextIcon;
    private ImageView fileNextIcon;
    private MaterialCircleProgressBar junkScanProgress;
    private MaterialCircleProgressBar cacheScanProgress;
    private MaterialCircleProgressBar videoScanProgress;
    private MaterialCircleProgressBar chatPicScanProgress;
    private MaterialCircleProgressBar receiveFileScanProgress;
    private MaterialCircleProgressBar audioScanProgress;
    private FrameLayout bannerAdContainer;
    private FrameLayout fullAdContainer;
    private NewAdBaseView bannerAdView;
    private NewAdBaseView fullAdView;
    private AdRequestContract bannerAdRequest;
    private AdRequestContract fullAdRequest;
    private LottieAnimationView animView;
    /**
     * Guards the start of the intro animation and scan, which can be reached from onCreate,
     * startCleanFlow and onPermissionGranted; whichever runs first clears it, so the scan starts
     * at most once per activity instance.
     */
    private boolean firstRun = true;

    /**
     * Read by the looping scan animation; until it turns true that animation replays rather than
     * showing results.
     */
    private boolean junkScanFinished = false;
    /**
     * Same role for the clean sequence; a clean click resets it to false, and onCacheScanDone sets
     * it again.
     */
    private boolean cacheScanFinished = false;

    /**
     * State 2 counts as selected and 0 as cleared for analytics; any other state logs nothing but
     * still recomputes the headline size.
     */
    private IndeterminateCheckbox.OnStateChangeListener junkCheckListener = new IndeterminateCheckbox.OnStateChangeListener() {
        @Override
        public void onStateChanged(int newState) {
            if (newState == 2) {
                CommonStatistics.logEventWithExtra("c000_tool_wechat_rub", "1");
            } else if (newState == 0) {
                CommonStatistics.logEventWithExtra("c000_tool_wechat_rub", "2");
            }

            updateSelectedSize();
        }
    };
    /**
     * Mirrors the junk listener for the cache checkbox, with its own event name.
     */
    private IndeterminateCheckbox.OnStateChangeListener cacheCheckListener = new IndeterminateCheckbox.OnStateChangeListener() {
        @Override
        public void onStateChanged(int newState) {
            if (newState == 2) {
                CommonStatistics.logEventWithExtra("c000_tool_wechat_cache", "1");
            } else if (newState == 0) {
                CommonStatistics.logEventWithExtra("c000_tool_wechat_cache", "2");
            }

            updateSelectedSize();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_clean);
        initPresenter();
        initAds();
        // Only target SDK 22 or 26 starts anything here: 22 plays the intro and scans at once, and
        // 26 first walks through the read- and then write-storage permission requests.
        if (SdkUtil.getTargetSdkVersion() == 22) {
            if (firstRun) {
                firstRun = false;
                playIntroAnimation();
                presenter.startScan();
            }
        } else if (SdkUtil.getTargetSdkVersion() == 26) {
            checkStoragePermission();
        }
    }

    /**
     * Views must be bound before the presenter exists, because presenter callbacks write straight
     * into them.
     */
    private void initPresenter() {
        bindViews();
        startTime = System.currentTimeMillis();
        presenter = new WxCleanPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's scan work once the screen is gone, so callbacks do not keep
        // arriving for a destroyed activity.
        presenter.stop();
    }

    /**
     * Moves the animation view up 200 px and scales it to 1.1 instantly (zero duration), then
     * plays the first clip; its end hands over to the looping scan clip.
     */
    private void playIntroAnimation() {
        float transY = animView.getY();

        ObjectAnimator liftAnim = ObjectAnimator.ofFloat(animView, View.TRANSLATION_Y, transY, transY - 200);
        liftAnim.setDuration(0);
        liftAnim.start();
        animView.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(0)
                .start();
        animView.setImageAssetsFolder("wx_images");
        animView.setAnimation("wechat1.json");
        animView.useHardwareAcceleration(true);
        // Listeners stay on the view across clips, so each step clears them first; without that,
        // an older end handler would also fire and branch the chain.
        animView.removeAllAnimatorListeners();

        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playScanAnimation();
            }
        });
        animView.playAnimation();
    }

    /**
     * Replays the same clip each time it ends until junkScanFinished is true, so the loop length
     * follows the scan rather than the clip.
     */
    private void playScanAnimation() {
        animView.setAnimation("wechat2.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the junk scan is done, the result rows and buttons are switched over and
                // the result clip plays.
                if (junkScanFinished) {
                    junkSizeText.setVisibility(View.INVISIBLE);
                    junkSizeUnitText.setVisibility(View.INVISIBLE);
                    currentFilesText.setVisibility(View.INVISIBLE);
                    junkSizeText.setVisibility(View.VISIBLE);
                    junkSizeUnitText.setVisibility(View.VISIBLE);
                    showScanResultView();
                    playResultAnimation();
                } else {
                    animView.playAnimation();
                }
            }
        });
        animView.playAnimation();
    }

    /**
     * Shrinks the size headline to zero over 400 ms while the result clip plays, then grows it
     * back over 200 ms when the clip ends.
     */
    private void playResultAnimation() {
        junkSizeArea.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(400)
                .start();
        animView.setImageAssetsFolder("wx_images1");
        animView.setAnimation("wechat3.json");
        animView.removeAllAnimatorListeners();

        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                junkSizeArea.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start();
            }
        });
        animView.playAnimation();
    }


    /**
     * Starts the clean sequence: intro clip, then a scan clip that loops until cacheScanFinished,
     * then the clean clip.
     */
    private void playCacheIntroAnimation() {

        animView.setImageAssetsFolder("wx_images");
        animView.setAnimation("wechat1.json");
        animView.useHardwareAcceleration(true);
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playCacheScanAnimation();
            }
        });
        animView.playAnimation();
    }

    private void playCacheScanAnimation() {
        animView.setImageAssetsFolder("wx_images");
        animView.setAnimation("wechat2.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is reset by the clean click, so this loop waits for the deletion's
                // onCacheScanDone rather than the earlier scan's.
                if (cacheScanFinished) {
                    junkSizeText.setVisibility(View.VISIBLE);
                    junkSizeUnitText.setVisibility(View.VISIBLE);
                    updateTextInfo();
                    playCleanAnimation();
                } else {
                    animView.playAnimation();
                }
            }
        });
        animView.playAnimation();
    }

    /**
     * Final clip of the clean sequence; its end handler refreshes the sizes, clears cleaning so
     * the button works again, and shows a completion toast.
     */
    private void playCleanAnimation() {
        junkSizeArea.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(400)
                .start();
        animView.setImageAssetsFolder("wx_images_clean");
        animView.setAnimation("wechat_clean.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                junkSizeText.setVisibility(View.VISIBLE);
                junkSizeUnitText.setVisibility(View.VISIBLE);
                junkSizeArea.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start();

                updateTextInfo();
                cleaning = false;
                Toast.makeText(WXCleanActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
            }
        });
        animView.playAnimation();
    }


    /**
     * Creates the banner and full-screen requests with their ids and starts loading both right
     * away; whichever loads first still waits for scanReady, or for onCacheSizeUpdated, before it
     * appears.
     */
    private void initAds() {
        bannerAdRequest = AdRequestContract.create(this, 8649);
        fullAdRequest = AdRequestContract.create(this, 8666);

        bannerAdRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                // A load that finishes before the cache scan reports is not shown here;
                // onCacheSizeUpdated picks it up through isAdLoaded.
                if (scanReady && !bannerAdShown) {
                    bannerAdContainer.setVisibility(View.VISIBLE);
                    bannerAdRequest.showAd(bannerAdView);
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                // Hides the container and unloads the ad once it is closed, so the empty frame
                // does not keep its space.
                bannerAdContainer.setVisibility(View.GONE);
                bannerAdRequest.unloadAd();
            }
        });
        fullAdRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                if (scanReady && !fullAdShown) {
                    fullAdContainer.setVisibility(View.VISIBLE);
                    fullAdRequest.showAd(fullAdView);
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                fullAdContainer.setVisibility(View.GONE);
                fullAdRequest.unloadAd();
            }
        });
        bannerAdRequest.tryRequestAd();
        fullAdRequest.tryRequestAd();
    }

    /**
     * Looks up every view, wires this activity as their click listener, and makes the four detail
     * rows unclickable until a scan reports a non-zero size for them.
     */
    private void bindViews() {
        bindTitleBar();
        videoJunkLayout = (LinearLayout) findViewById(R.id.wx_video_junk);
        chatPicJunkLayout = (LinearLayout) findViewById(R.id.chat_picture_junk);
        receiveFileJunkLayout = (LinearLayout) findViewById(R.id.receive_file_junk);
        audioJunkLayout = (LinearLayout) findViewById(R.id.audio_junk);

        junkSizeArea = findViewById(R.id.ll_junk_size_area);

        videoNextIcon = (ImageView) findViewById(R.id.video_next);
        picNextIcon = (ImageView) findViewById(R.id.pic_next);
        fileNextIcon = (ImageView) findViewById(R.id.file_next);
        audioNextIcon = (ImageView) findViewById(R.id.audio_next);

        junkSizeText = (TextView) findViewById(R.id.tv_junk_size);
        junkSizeUnitText = (TextView) findViewById(R.id.tv_junk_size_unit);
        currentFilesText = (TextView) findViewById(R.id.tv_current_files);
        wxJunkSizeText = (TextView) findViewById(R.id.wx_junk_size);
        cacheSizeText = (TextView) findViewById(R.id.cache_file_size);
        videoSizeText = (TextView) findViewById(R.id.wx_video_size);
        chatPicSizeText = (TextView) findViewById(R.id.wx_chat_pic_size);
        receiveFileSizeText = (TextView) findViewById(R.id.receive_file_size);
        audioSizeText = (TextView) findViewById(R.id.wx_audio_size);
        junkSelectBox = (IndeterminateCheckbox) findViewById(R.id.wx_junk_select_status);
        cacheSelectBox = (IndeterminateCheckbox) findViewById(R.id.wx_cache_select_status);
        junkSelectBox.setOnCheckedChangeListener(junkCheckListener);
        cacheSelectBox.setOnCheckedChangeListener(cacheCheckListener);

        junkScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_junk_scan_task);
        cacheScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_cache_scan_task);
        videoScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_video_scan_task);
        chatPicScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_chat_pic_scan_task);
        receiveFileScanProgress = (MaterialCircleProgressBar) findViewById(R.id.receive_file_scan_task);
        audioScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_audio_scan_task);

        cleanButton = (Button) findViewById(R.id.btn_clean);
        stopButton = (Button) findViewById(R.id.btn_stop);
        bannerAdContainer = (FrameLayout) findViewById(R.id.fl_ad_area);
        fullAdContainer = (FrameLayout) findViewById(R.id.full_ad_area);

        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        fullAdView = (NewAdBaseView) findViewById(R.id.ad_view);

        animView = (LottieAnimationView) findViewById(R.id.anim_view);


        videoJunkLayout.setOnClickListener(this);
        chatPicJunkLayout.setOnClickListener(this);
        receiveFileJunkLayout.setOnClickListener(this);
        audioJunkLayout.setOnClickListener(this);

        cleanButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        // Rows start disabled; showScanResultView and updateTextInfo enable each one only when its
        // size is above zero.
        videoJunkLayout.setClickable(false);
        chatPicJunkLayout.setClickable(false);
        receiveFileJunkLayout.setClickable(false);
        audioJunkLayout.setClickable(false);

        CommonStatistics.logEvent("f000_tool_wechat_show");
    }


    private void bindTitleBar() {
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbarLayout.setBackgroundColor(Color.TRANSPARENT);

        findViewById(R.id.iv_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.wx_clean);
    }


    /**
     * Back, four detail rows that each open their own screen and log an event, the clean button,
     * and the stop button that cancels the scan.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.wx_video_junk) {
            startActivity(new Intent(this, ChatVideoActivity.class));
            CommonStatistics.logEvent("c000_tool_wechat_video");
        } else if (v.getId() == R.id.chat_picture_junk) {
            startActivity(new Intent(this, ChatPictureActivity.class));
            CommonStatistics.logEvent("c000_tool_wechat_picture");
        } else if (v.getId() == R.id.receive_file_junk) {
            startActivity(new Intent(this, ReceiveFileActivity.class));
            CommonStatistics.logEvent("c000_tool_wechat_file");
        } else if (v.getId() == R.id.audio_junk) {
            startActivity(new Intent(this, ChatAudioActivity.class));
            CommonStatistics.logEvent("c000_tool_wechat_audio");
        } else if (v.getId() == R.id.btn_clean) {
            // A clean click while cleaning is already true is ignored, so only one deletion and
            // animation run at a time.
            if (!cleaning) {
                // Builds a space-separated list of the selected categories for analytics: 1 junk,
                // 2 cache, 3 to 6 the manager's saved, picture, received-file and audio sizes. For
                // example, junk checked and a non-zero audio size give "1 6 ".
                StringBuilder builder = new StringBuilder();
                builder.append("");
                boolean needAnimation = false;
                if (junkSelectBox.getState() == 2) {
                    needAnimation = true;
                    builder.append("1 ");
                }
                if (cacheSelectBox.getState() == 2) {
                    needAnimation = true;
                    builder.append("2 ");
                }
                if (WxCleanJunkManager.getInstance().getSavedPictureSize() > 0) {
                    needAnimation = true;
                    builder.append("3 ");
                }
                if (WxCleanJunkManager.getInstance().getPictureSize() > 0) {
                    needAnimation = true;
                    builder.append("4 ");
                }
                if (WxCleanJunkManager.getInstance().getReceiveFileSize() > 0) {
                    needAnimation = true;
                    builder.append("5 ");
                }
                if (WxCleanJunkManager.getInstance().getAudioSize() > 0) {
                    needAnimation = true;
                    builder.append("6 ");
                }
                Log.d("WXCleanActivity", "onClick: " + builder.toString());
                CommonStatistics.logEventWithExtras("c000_tool_wechat_click", "2", builder.toString());

                // With nothing selected, the click is only logged. Otherwise the clean animation
                // and the presenter deletion start together, but only the two checkbox choices
                // reach deleteSelected.
                if (needAnimation) {
                    cleaning = true;
                    // Cleared so the looping clean animation waits for a fresh onCacheScanDone
                    // before it moves to the final clip.
                    cacheScanFinished = false;
                    playCacheIntroAnimation();
                    presenter.deleteSelected(junkSelectBox.getState() == 2, cacheSelectBox.getState() == 2);
                }
            }
        } else if (v.getId() == R.id.btn_stop) {
            presenter.cancelScan();
            CommonStatistics.logEventWithExtra("c000_tool_wechat_click", "1");
        }
    }

    /**
     * After normal back handling, zeroes the manager's stored sizes so a later visit does not show
     * this visit's selections.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        WxCleanJunkManager.getInstance().resetSizes();
        CommonStatistics.logEvent("c000_tool_wechat_back");
    }

    /**
     * Runs on first show and each time another screen returns here, so sizes changed in a detail
     * screen show up at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSizeTexts();
    }

    @Override
    public void onScanStarted() {
        scanReady = false;
    }

    @Override
    public void onJunkScanDone() {
        junkScanFinished = true;
    }

    /**
     * Swaps the scanning layout for the result layout: stop button and spinners hidden, clean
     * button shown, rows with data enabled, both checkboxes selected, then a full text refresh.
     */
    private void showScanResultView() {
        currentFilesText.setVisibility(View.INVISIBLE);

        cleanButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);

        junkScanProgress.setVisibility(View.GONE);
        cacheScanProgress.setVisibility(View.GONE);
        videoScanProgress.setVisibility(View.GONE);
        chatPicScanProgress.setVisibility(View.GONE);
        receiveFileScanProgress.setVisibility(View.GONE);
        audioScanProgress.setVisibility(View.GONE);


        if (presenter.getVideoSize() > 0) {
            videoNextIcon.setVisibility(View.VISIBLE);
            videoJunkLayout.setClickable(true);
        }
        if (presenter.getPicSize() > 0) {
            picNextIcon.setVisibility(View.VISIBLE);
            chatPicJunkLayout.setClickable(true);
        }
        if (presenter.getFileSize() > 0) {
            fileNextIcon.setVisibility(View.VISIBLE);
            receiveFileJunkLayout.setClickable(true);
        }
        if (presenter.getAudioSize() > 0) {
            audioNextIcon.setVisibility(View.VISIBLE);
            audioJunkLayout.setClickable(true);
        }

        // Selecting both boxes fires their listeners, which recompute the headline from
        // OptimizeManager; updateTextInfo then rewrites it from the presenter.
        junkSelectBox.setState(2);
        cacheSelectBox.setState(2);
        updateTextInfo();
    }

    @Override
    public void onScanFileChanged(String path, long size) {
        currentFilesText.setText(path);
    }

    /**
     * Only records completion; the size itself arrives through onCacheSizeUpdated.
     */
    @Override
    public void onCacheScanDone(long totalSize) {
        cacheScanFinished = true;
    }


    @Override
    public void refreshJunkInfo() {
        updateTextInfo();
    }

    /**
     * For each of the four rows, a non-zero size in WxCleanJunkManager wins and is drawn in red;
     * otherwise the presenter's scanned size is shown in the default colour. For example, a
     * manager picture size of 0 shows the presenter's picture size in the default colour.
     */
    private void refreshSizeTexts() {
        if (WxCleanJunkManager.getInstance().getSavedPictureSize() > 0) {
            videoSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            videoSizeText.setText(Formatter.formatFileSize(this, WxCleanJunkManager.getInstance().getSavedPictureSize()));
        } else {
            videoSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            videoSizeText.setText(Formatter.formatFileSize(this, presenter.getVideoSize()));
        }

        if (WxCleanJunkManager.getInstance().getPictureSize() > 0) {
            chatPicSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            chatPicSizeText.setText(Formatter.formatFileSize(this, WxCleanJunkManager.getInstance().getPictureSize()));
        } else {
            chatPicSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            chatPicSizeText.setText(Formatter.formatFileSize(this, presenter.getPicSize()));
        }

        if (WxCleanJunkManager.getInstance().getReceiveFileSize() > 0) {
            receiveFileSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            receiveFileSizeText.setText(Formatter.formatFileSize(this, WxCleanJunkManager.getInstance().getReceiveFileSize()));
        } else {
            receiveFileSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            receiveFileSizeText.setText(Formatter.formatFileSize(this, presenter.getFileSize()));
        }

        if (WxCleanJunkManager.getInstance().getAudioSize() > 0) {
            audioSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            audioSizeText.setText(Formatter.formatFileSize(this, WxCleanJunkManager.getInstance().getAudioSize()));
        } else {
            audioSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            audioSizeText.setText(Formatter.formatFileSize(this, presenter.getAudioSize()));
        }
    }

    /**
     * Headline is the sum of the checked categories only. For example, 3 MB junk checked and 2 MB
     * cache unchecked show 3 MB. The row texts, the next icons and row clickability are then set
     * from the presenter's sizes.
     */
    private void updateTextInfo() {
        long selectedSize = 0;

        if (junkSelectBox.getState() == 2) {
            selectedSize += presenter.getJunkSize();
        }
        if (cacheSelectBox.getState() == 2) {
            selectedSize += presenter.getCacheSize();
        }

        showJunkSize(selectedSize);

        wxJunkSizeText.setText(Formatter.formatFileSize(this, presenter.getJunkSize()));
        cacheSizeText.setText(Formatter.formatFileSize(this, presenter.getCacheSize()));
        refreshSizeTexts();
        // Unlike showScanResultView, this also hides icons and disables rows whose size has fallen
        // to zero, as after a clean.
        if (presenter.getVideoSize() > 0) {
            videoNextIcon.setVisibility(View.VISIBLE);
            videoJunkLayout.setClickable(true);
        } else {
            videoNextIcon.setVisibility(View.GONE);
            videoJunkLayout.setClickable(false);
        }
        if (presenter.getPicSize() > 0) {
            picNextIcon.setVisibility(View.VISIBLE);
            chatPicJunkLayout.setClickable(true);
        } else {
            picNextIcon.setVisibility(View.GONE);
            chatPicJunkLayout.setClickable(false);
        }
        if (presenter.getFileSize() > 0) {
            fileNextIcon.setVisibility(View.VISIBLE);
            receiveFileJunkLayout.setClickable(true);
        } else {
            fileNextIcon.setVisibility(View.GONE);
            receiveFileJunkLayout.setClickable(false);
        }
        if (presenter.getAudioSize() > 0) {
            audioNextIcon.setVisibility(View.VISIBLE);
            audioJunkLayout.setClickable(true);
        } else {
            audioNextIcon.setVisibility(View.GONE);
            audioJunkLayout.setClickable(false);
        }
        Log.d("updateTextInfo", "updateTextInfo: " + Formatter.formatFileSize(this, presenter.getAudioSize()));
    }

    /**
     * Ends the junk spinner and shows the junk size alone as the headline until the cache size
     * arrives.
     */
    @Override
    public void onJunkSizeUpdated() {
        junkScanProgress.setVisibility(View.GONE);
        junkSelectBox.setState(2);
        wxJunkSizeText.setText(Formatter.formatFileSize(this, presenter.getJunkSize()));
        showJunkSize(presenter.getJunkSize());
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * Called once the cache size is known: shows the combined total, marks the scan ready for ads,
     * and shows whichever ads have already loaded.
     */
    @Override
    public void onCacheSizeUpdated() {
        cacheScanProgress.setVisibility(View.GONE);
        cacheSelectBox.setState(2);
        cacheSizeText.setText(Formatter.formatFileSize(this, presenter.getCacheSize()));
        showJunkSize(presenter.getTotalSize());

        scanReady = true;
        // Milliseconds since the presenter was created, used to hold back the full-screen ad.
        final long now = System.currentTimeMillis() - startTime;

        if (bannerAdRequest.isAdLoaded()) {
            bannerAdShown = true;
            bannerAdContainer.setVisibility(View.VISIBLE);
            bannerAdRequest.showAd(bannerAdView);
        }

        if (fullAdRequest.isAdLoaded() && !fullAdShown) {
            fullAdShown = true;
            // Show the full ad no sooner than one second after the screen opened
            if (now > 1000) {
                fullAdRequest.showAd(fullAdView);
            } else {
                // Holds the show for the rest of the second. For example, 300 ms elapsed posts it
                // 700 ms later.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fullAdRequest.showAd(fullAdView);
                    }
                }, 1000 - now);
            }
        }

    }

    /**
     * One callback covers both the video and chat-picture rows, ending both spinners and showing
     * their next icons when non-zero.
     */
    @Override
    public void onVideoSizeUpdated() {
        videoScanProgress.setVisibility(View.GONE);
        if (presenter.getVideoSize() > 0) {
            videoNextIcon.setVisibility(View.VISIBLE);
        }
        chatPicScanProgress.setVisibility(View.GONE);
        if (presenter.getPicSize() > 0) {
            picNextIcon.setVisibility(View.VISIBLE);
        }

        videoSizeText.setText(Formatter.formatFileSize(this, presenter.getVideoSize()));
        chatPicSizeText.setText(Formatter.formatFileSize(this, presenter.getPicSize()));
    }

    @Override
    public void onReceiveFileSizeUpdated() {
        // Only shows the icon here; the row becomes clickable later, in showScanResultView or
        // updateTextInfo.
        receiveFileScanProgress.setVisibility(View.GONE);
        if (presenter.getFileSize() > 0) {
            fileNextIcon.setVisibility(View.VISIBLE);
        }
        receiveFileSizeText.setText(Formatter.formatFileSize(this, presenter.getFileSize()));
    }

    @Override
    public void onAudioSizeUpdated() {
        audioScanProgress.setVisibility(View.GONE);
        if (presenter.getAudioSize() > 0) {
            audioNextIcon.setVisibility(View.VISIBLE);
        }
        audioSizeText.setText(Formatter.formatFileSize(this, presenter.getAudioSize()));
    }


    @Override
    public void onTotalSizeUpdated(long junkSize, long cacheSize) {
        wxJunkSizeText.setText(Formatter.formatFileSize(this, junkSize));
        cacheSizeText.setText(Formatter.formatFileSize(this, cacheSize));

        // The headline here is junkSize plus cacheSize regardless of the checkboxes. Example: 3
        // MB and 2 MB show 5 MB.
        FileUtils2.setSizeText(junkSize + cacheSize, junkSizeText, junkSizeUnitText);
        refreshSizeTexts();
    }

    @Override
    public void onProgressUpdate(int progress) {

    }

    /**
     * Ignores its argument; the presenter is created in initPresenter and kept in the field.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    /**
     * Writes the headline size and unit, then refreshes the four row texts as well.
     */
    private void showJunkSize(long recommendJunkSize) {
        FileUtils2.setSizeText(recommendJunkSize, junkSizeText, junkSizeUnitText);
        refreshSizeTexts();
    }

    /**
     * Checkbox changes take their sizes from OptimizeManager's junk and cache sizes.
     */
    private void updateSelectedSize() {
        long selectedSize = 0;

        if (junkSelectBox.getState() == 2) {
            selectedSize += OptimizeManager.getInstance().getJunkSize();
        }
        if (cacheSelectBox.getState() == 2) {
            selectedSize += OptimizeManager.getInstance().getCacheSize();
        }

        FileUtils2.setSizeText(selectedSize, junkSizeText, junkSizeUnitText);
    }

    /**
     * Hands the system result to PermissionHelper with this activity as the receiver of its grant
     * and deny callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // A read grant (17) moves on to the write check; a write grant (18) starts the intro and
        // scan unless firstRun is already cleared.
        if (requestCode == 17) {
            startCleanFlow();
        }
        if (requestCode == 18) {
            if (firstRun) {
                firstRun = false;
                playIntroAnimation();
                presenter.startScan();
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A denial of either request shows a toast and closes the screen, since scanning needs
        // storage access.
        if (requestCode == 17) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
        if (requestCode == 18) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * First step of the permission chain: with read access already granted it goes straight to the
     * write check, otherwise it requests read under code 17.
     */
    @AfterPermissionGranted(17)
    public void checkStoragePermission() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startCleanFlow();
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.request_storage_permission), 17,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

        }
    }

    /**
     * Second step: with write access it starts the intro and scan once, otherwise it requests
     * write under code 18, whose grant comes back through onPermissionGranted.
     */
    @AfterPermissionGranted(18)
    public void startCleanFlow() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (firstRun) {
                firstRun = false;
                playIntroAnimation();
                presenter.startScan();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.request_write_storage_permission), 18,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
