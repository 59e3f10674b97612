// Stand-in for ImageSelector 2.x (com.donkingliang.imageselector): the screen behind ImageSelector.builder().start().
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Invisible screen that hands on to the system: the camera alone, or the image picker with the
 * camera offered beside it. The photo is written to (or the picked image copied into) a file in the
 * app's external cache, shared with the camera through the app's FileProvider
 * (&lt;package&gt;.fileprovider). It finishes with that file's path under ImageSelector.SELECT_RESULT,
 * or with RESULT_CANCELED.
 */
public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_USE_CAMERA = "image_selector.use_camera";
    public static final String EXTRA_ONLY_TAKE_PHOTO = "image_selector.only_take_photo";

    private File image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent pick = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        if (getIntent().getBooleanExtra(EXTRA_USE_CAMERA, true)) {
            pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(getIntent().getBooleanExtra(EXTRA_ONLY_TAKE_PHOTO, false) ? camera : pick, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && picked != null) {
            try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(image)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                image.delete();
            }
        }
        if (resultCode == RESULT_OK && image.length() > 0) {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(ImageSelector.SELECT_RESULT, new ArrayList<>(Collections.singletonList(image.getAbsolutePath())))
                    .putExtra(ImageSelector.IS_CAMERA_IMAGE, picked == null));
        }
        finish();
    }
}
