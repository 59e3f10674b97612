// Stand-in for ImageSelector 2.x (com.donkingliang.imageselector): only the members this app calls.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.io.File;

/**
 * Picks an image through the system picker or camera (see {@link ImageSelectorActivity}). The
 * result Intent carries the picked files' paths under {@link #SELECT_RESULT} and whether they came
 * from the camera under {@link #IS_CAMERA_IMAGE}.
 */
public final class ImageSelector {

    /** ArrayList&lt;String&gt; of the picked images' file paths. */
    public static final String SELECT_RESULT = "select_result";
    /** boolean: the image was just taken with the camera. */
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    private static final long STALE_MILLIS = 24L * 60 * 60 * 1000;

    private ImageSelector() {
    }

    /** Housekeeping before picking: removes copies left by earlier picks that are over a day old. */
    public static void preload(Context context) {
        final File[] dirs = ImageSelectorActivity.workDirs(context.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (File dir : dirs) {
                    File[] files = dir == null ? null : dir.listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File f : files) {
                        if (f.isFile() && now - f.lastModified() > STALE_MILLIS) {
                            f.delete();
                        }
                    }
                }
            }
        }, "ImageSelector-preload").start();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean useCamera = true;
        private boolean single = false;
        private boolean canPreview = true;
        private boolean onlyTakePhoto = false;

        Builder() {
        }

        /** Offer the camera next to the gallery apps. */
        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        /** Pick one image only (otherwise the picker allows several). */
        public Builder setSingle(boolean isSingle) {
            this.single = isSingle;
            return this;
        }

        /** The system picker brings its own preview; kept for the call shape. */
        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        /** Go straight to the camera. */
        public Builder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        /** Starts the selector; the result comes back to activity.onActivityResult(requestCode, ...). */
        public void start(Activity activity, int requestCode) {
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_USE_CAMERA, useCamera);
            intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, single);
            intent.putExtra(ImageSelectorActivity.EXTRA_CAN_PREVIEW, canPreview);
            intent.putExtra(ImageSelectorActivity.EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
