// Stand-in for the PhotoView library (com.itheima.library, bm-x PhotoView API): only the members this app calls.
package com.itheima.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that, after {@link #enable()}, lets the user pinch to zoom its image (1x to 4x). */
public class PhotoView extends AppCompatImageView {

    private ScaleGestureDetector zoom;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns pinch zoom on. */
    public void enable() {
        zoom = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return zoom != null ? zoom.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
