// Stand-in for the unpublished com.bnr.knowledge video utilities (MmediaController): only the members this app calls.
package com.bnr.knowledge.utils.videoUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback controls for a {@link DmVideoView}: {@link #build()} adds a bar with a play/pause
 * button, a seek bar that follows the playing position and a time label to the player's parent.
 * A tap on the video shows or hides the bar. The bar's full-screen button asks the activity for
 * landscape (or back to portrait); once the screen has turned, the activity calls
 * {@link #switchOrientation(boolean)}, which lets the parent wrap the video (portrait) or fill the screen.
 */
public class MmediaController {

    private static final int UPDATE_MILLIS = 500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup playerParent;
    private DmVideoView player;
    private LinearLayout bar;
    private TextView playPause;
    private SeekBar seekBar;
    private TextView timeLabel;
    private boolean seeking;
    private boolean barAttached;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateBar();
            if (barAttached) {
                handler.postDelayed(this, UPDATE_MILLIS);
            }
        }
    };

    public MmediaController(Activity activity) {
        this.activity = activity;
    }

    /** The ViewGroup the control bar is added to (normally the player's parent). */
    public MmediaController setPlayerParent(View parent) {
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalArgumentException("The player parent must be a ViewGroup");
        }
        this.playerParent = (ViewGroup) parent;
        return this;
    }

    public MmediaController setPlayer(DmVideoView player) {
        this.player = player;
        return this;
    }

    /** Creates the control bar and adds it to the player parent. */
    public MmediaController build() {
        if (bar != null || playerParent == null || player == null) {
            return this;
        }
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        int pad = dp(8);
        bar.setPadding(pad, pad / 2, pad, pad / 2);

        playPause = new TextView(activity);
        playPause.setTextColor(Color.WHITE);
        playPause.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        playPause.setGravity(Gravity.CENTER);
        playPause.setMinWidth(dp(40));
        playPause.setPadding(pad, pad, pad, pad);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updateBar();
            }
        });
        bar.addView(playPause, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(activity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser) {
                    showTime(progress, s.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                seeking = false;
                player.seekTo(s.getProgress());
                updateBar();
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView fullScreen = new TextView(activity);
        fullScreen.setText("全屏");
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(pad, pad, pad, pad);
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setRequestedOrientation(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        timeLabel = new TextView(activity);
        timeLabel.setTextColor(Color.WHITE);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bar.addView(timeLabel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(fullScreen, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                barAttached = true;
                handler.removeCallbacks(updater);
                handler.post(updater);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                barAttached = false;
                handler.removeCallbacks(updater);
            }
        });

        playerParent.addView(bar, bottomParams());
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        updateBar();
        return this;
    }

    /**
     * Called after the screen turned: true while the activity is not asking for landscape (the
     * parent wraps the video), false in landscape (the parent and the video fill the screen).
     */
    public void switchOrientation(boolean portrait) {
        boolean landscape = !portrait;
        if (playerParent != null) {
            ViewGroup.LayoutParams lp = playerParent.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                playerParent.setLayoutParams(lp);
            }
        }
        if (player != null) {
            player.setFillParent(landscape);
        }
    }

    private ViewGroup.LayoutParams bottomParams() {
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (playerParent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(w, h, Gravity.BOTTOM);
        }
        if (playerParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return lp;
        }
        if (playerParent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(w, h);
        }
        return new ViewGroup.LayoutParams(w, h);
    }

    private void updateBar() {
        if (bar == null) {
            return;
        }
        playPause.setText(player.isPlaying() ? "\u275A\u275A" : "\u25B6");
        int duration = player.getDuration();
        if (duration > 0) {
            seekBar.setMax(duration);
            seekBar.setSecondaryProgress(duration / 100 * player.getBufferPercentage());
            if (!seeking) {
                int position = player.getCurrentPosition();
                seekBar.setProgress(position);
                showTime(position, duration);
            }
        } else {
            showTime(0, 0);
        }
    }

    private void showTime(int position, int duration) {
        timeLabel.setText(format(position) + "/" + format(duration));
    }

    private static String format(int millis) {
        int total = Math.max(0, millis) / 1000;
        int h = total / 3600;
        int m = total / 60 % 60;
        int s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
