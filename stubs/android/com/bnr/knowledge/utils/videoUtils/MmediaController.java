// Stand-in for the unpublished com.bnr.knowledge video utilities (MmediaController): only the members this app calls.
package com.bnr.knowledge.utils.videoUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * Playback controls for a {@link DmVideoView}: the system's MediaController (play/pause, seek bar,
 * time; a tap on the video shows it) and a 全屏 button on the player's parent that asks the activity
 * for landscape, or back to portrait. Once the screen has turned, the activity calls
 * {@link #switchOrientation(boolean)}, which lets the parent wrap the video (portrait) or fill the screen.
 */
public class MmediaController {

    private final Activity activity;
    private ViewGroup playerParent;
    private DmVideoView player;

    public MmediaController(Activity activity) {
        this.activity = activity;
    }

    public MmediaController setPlayerParent(View parent) {
        this.playerParent = (ViewGroup) parent;
        return this;
    }

    public MmediaController setPlayer(DmVideoView player) {
        this.player = player;
        return this;
    }

    /** Attaches the system controls to the player and adds the full-screen button to its parent. */
    public MmediaController build() {
        player.setMediaController(new MediaController(activity));
        TextView fullScreen = new TextView(activity);
        fullScreen.setText("全屏");
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(32, 32, 32, 32);
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setRequestedOrientation(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        playerParent.addView(fullScreen, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return this;
    }

    /** True in portrait (the parent wraps the video), false in landscape (parent and video fill the screen). */
    public void switchOrientation(boolean portrait) {
        ViewGroup.LayoutParams lp = playerParent.getLayoutParams();
        lp.height = portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        playerParent.setLayoutParams(lp);
        player.setFillParent(!portrait);
    }
}
