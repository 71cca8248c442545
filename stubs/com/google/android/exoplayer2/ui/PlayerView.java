// Stand-in for ExoPlayer 2.9's PlayerView: a plain FrameLayout (the video itself is not drawn)
// holding the exo_play/exo_pause controls of layout exo_player_control_view, which start and
// pause its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belriro.speed.cleaner.R;
import com.google.android.exoplayer2.ab;

public class PlayerView extends FrameLayout {
    private final View controller;
    private ab player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.exo_player_control_view, this);
        controller = getChildAt(0);
        findViewById(R.id.exo_play).setOnClickListener(v -> {
            if (player != null) {
                player.a(true);
            }
        });
        findViewById(R.id.exo_pause).setOnClickListener(v -> {
            if (player != null) {
                player.a(false);
            }
        });
    }

    public void setPlayer(ab player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        controller.setVisibility(useController ? VISIBLE : GONE);
    }

    public void setControllerAutoShow(boolean autoShow) {
    }

    /** The shutter covers the video until it shows; here it is the view's background. */
    public void setShutterBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
