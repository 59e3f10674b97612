// Stand-in for the unpublished com.bnr.knowledge video utilities (DmVideoView): only the members this app calls.
package com.bnr.knowledge.utils.videoUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose height can be set from code (e.g. from the video's aspect ratio): after
 * {@link #setDmHeight(int)} it measures to that height, its width staying as VideoView measures it.
 */
public class DmVideoView extends VideoView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int dmHeight = -1;
    private boolean fillParent;

    public DmVideoView(Context context) {
        super(context);
    }

    public DmVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DmVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the height in pixels; may be called from any thread. */
    public void setDmHeight(final int height) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dmHeight = height;
                requestLayout();
            }
        });
    }

    /** While true (full screen), the set height is ignored and VideoView sizes itself. */
    void setFillParent(boolean fill) {
        if (fillParent != fill) {
            fillParent = fill;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dmHeight > 0 && !fillParent) {
            setMeasuredDimension(getMeasuredWidth(), dmHeight);
        }
    }
}
