/*
 * A FrameLayout that, once inflated from XML, inflates its own child layout and builds an ab
 * player bound to a PlayerView and fed by VideoCacheDataSourceFactory; setVideoRes then plays a
 * raw resource. The size callback resets the layout height so the video fits the screen width, and
 * the state callback toggles a spinner, mask and controller while buffering. pausePlayback should
 * come before resumePlayback, which relies on the flag that pause records.
 */
package com.belriro.speed.engine.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.source.h;
import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.f;
import com.google.android.exoplayer2.upstream.g;
import com.google.android.exoplayer2.video.e;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;

/**
 * 基于ExoPlayer实现的即时视频播放器，加入了缓存支持
 */
public class SimpleExoVideoPlayer extends FrameLayout {

    private PlayerView playerView;
    //用于加载raw资源的数据工厂
    private f.a dataSourceFactory;
    private ab player;
    private ProgressBar progressBar;
    private boolean interceptStop;
    private View maskView;

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (interceptStop) {
                return;
            }
        }
    };
    /**
     * Holds the negation of player.e() as recorded by pausePlayback; while it is true,
     * resumePlayback does nothing. It starts false, so a resume with no pause before it sets true.
     */
    private boolean wasPaused;

    private e videoListener = new e() {
        @Override
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Scales the video height to the screen width: with a screen width of 1080 and a
            // 1920x1080 video, 1080f / 1920 * 1080 = 607.5, cast to 607. The 1f keeps the division
            // in floating point.
            int newheight = (int) (DisplayUtil.screenWidth*1f/width*height);
            //动态修改视频播出器的高度，根据获取到的视频宽高
            getLayoutParams().height = newheight;
            // Setting the height field does not relayout by itself, so requestLayout is needed;
            // this also needs layout params to exist, as they do once the view is inflated into a
            // parent.
            requestLayout();
        }

        @Override
        public void b() {

        }
    };
    private PlayerEventAdapter playerListener = new PlayerEventAdapter() {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // Only states 2 and 3 change the views; other values leave them as they were.
            switch (playbackState) {
                case 2: //缓冲中
                    progressBar.setVisibility(VISIBLE);
                    maskView.setVisibility(VISIBLE);
                    playerView.setUseController(false);
                    break;
                case 3: //可以播放
                    progressBar.setVisibility(INVISIBLE);
                    maskView.setVisibility(INVISIBLE);
                    playerView.setUseController(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void a(ExoPlaybackException error) {

        }
    };

    public SimpleExoVideoPlayer(Context context) {
        this(context, null);
    }

    public SimpleExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initPlayer runs only here, so an instance created in code instead of inflated from XML has
     * no player for its other methods.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPlayer();
    }

    /**
     * Inflating comes first so findViewById can reach the child views, and the player must exist
     * before it is set on the PlayerView and given both listeners.
     */
    private void initPlayer() {
        inflate(getContext(), R.layout.simple_video_layout, this);
        maskView = findViewById(R.id.v_mask);
        dataSourceFactory = new VideoCacheDataSourceFactory(getContext());
        com.google.android.exoplayer2.trackselection.a.a_2 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a.a_2(new com.google.android.exoplayer2.upstream.i());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        playerView = (PlayerView) findViewById(R.id.video_view);
        playerView.setControllerAutoShow(false);
        playerView.setShutterBackgroundColor(Color.WHITE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        player = com.google.android.exoplayer2.i.a(getContext(), trackSelector);
        playerView.setPlayer(player);
        player.a(playerListener);
        player.a(videoListener);
        //整个view拦截点击
        findViewById(R.id.click_mask).setOnClickListener(clickListener);
    }

    private k createMediaSource(Uri uri) {
        return new h.a(dataSourceFactory).a(uri);
    }

    /**
     * Builds a source from the raw uri, passes it to player.a, then calls player.a(true) and
     * player.a(2); an exception from the first two calls is printed and swallowed, yet player.a(2)
     * still runs.
     */
    public void setVideoRes(int rawResId) {
        k videoSource = createMediaSource(getRawUri(rawResId));
        try {
            player.a(videoSource);
            player.a(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.a(2);
    }

    /**
     * Opens the resource through a new RawResourceDataSource only to read back the uri its a()
     * reports; if opening throws, the exception is printed, and a() is still called and its result
     * returned.
     */
    public Uri getRawUri(int rawResId) {
        g dataSource = new g(
                RawResourceDataSource.a(rawResId));
        RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(BlueBatteryApplication.getAppContext());
        try {
            rawResourceDataSource.a(dataSource);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        Uri uri = rawResourceDataSource.a();
        return uri;
    }

    public void pausePlayback() {
        wasPaused = !player.e();
        setPlayerState(false);
    }

    public void resumePlayback() {
        if (!wasPaused){
            setPlayerState(true);
        }
    }

    private void setPlayerState(boolean playWhenReady) {
        try {
            player.a(playWhenReady);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //阻止播放器响应点击，隐藏播放/暂停按钮
    public void setInterceptStop(boolean interceptStop) {
        // The buttons are collapsed to zero height and restored with WRAP_CONTENT; exo_play and
        // exo_pause must both exist in the inflated layout, as their layout params are read
        // without a check.
        this.interceptStop = interceptStop;
        View playBt = findViewById(R.id.exo_play);
        View pauseBt = findViewById(R.id.exo_pause);
        if (interceptStop) {
            playBt.getLayoutParams().height = 0;
            pauseBt.getLayoutParams().height = 0;
        } else {
            playBt.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pauseBt.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        playBt.requestLayout();
    }
}
