// Stand-in for ImageSelector 2.x (com.donkingliang.imageselector): only the members this app calls.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Picks an image through the system picker or camera (see {@link ImageSelectorActivity}). The
 * result Intent carries the image's file path under {@link #SELECT_RESULT} and whether it came
 * from the camera under {@link #IS_CAMERA_IMAGE}.
 */
public final class ImageSelector {

    /** ArrayList&lt;String&gt; of the picked images' file paths. */
    public static final String SELECT_RESULT = "select_result";
    /** boolean: the image was just taken with the camera. */
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    private ImageSelector() {
    }

    /** The system picker needs nothing loaded beforehand. */
    public static void preload(Context context) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent extras = new Intent();

        /** Offer the camera next to the gallery apps. */
        public Builder useCamera(boolean useCamera) {
            extras.putExtra(ImageSelectorActivity.EXTRA_USE_CAMERA, useCamera);
            return this;
        }

        /** The system picker hands back one image. */
        public Builder setSingle(boolean isSingle) {
            return this;
        }

        /** The system picker brings its own preview. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        /** Go straight to the camera. */
        public Builder onlyTakePhoto(boolean onlyTakePhoto) {
            extras.putExtra(ImageSelectorActivity.EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto);
            return this;
        }

        /** Starts the selector; the result comes back to activity.onActivityResult(requestCode, ...). */
        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class).putExtras(extras), requestCode);
        }
    }
}
