// Stand-in for ImageSelector 2.x (com.donkingliang.imageselector): the screen behind ImageSelector.builder().start().
package com.donkingliang.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Invisible screen that asks the system for an image: the document/gallery picker (optionally with
 * the camera offered beside it) or the camera alone. Picked images are copied into the app's cache,
 * and the screen finishes with RESULT_OK and the file paths under ImageSelector.SELECT_RESULT, or
 * with RESULT_CANCELED and no data.
 *
 * The camera writes straight into a cache file when the app declares a FileProvider that covers
 * the external or internal cache dir; otherwise the camera's small preview bitmap is saved instead.
 */
public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_USE_CAMERA = "image_selector.use_camera";
    public static final String EXTRA_SINGLE = "image_selector.single";
    public static final String EXTRA_CAN_PREVIEW = "image_selector.can_preview";
    public static final String EXTRA_ONLY_TAKE_PHOTO = "image_selector.only_take_photo";

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final String STATE_LAUNCHED = "launched";
    private static final String STATE_CAMERA_FILE = "camera_file";
    private static final String STATE_CAMERA_URI = "camera_uri";

    private boolean useCamera;
    private boolean single;
    private boolean onlyTakePhoto;
    private boolean launched;
    private File cameraFile;
    private Uri cameraUri;

    /** Where picked and taken images are kept (external cache first, then internal cache). */
    public static File[] workDirs(Context context) {
        File external = context.getExternalCacheDir();
        return new File[]{
                external == null ? null : new File(external, "image_selector"),
                new File(context.getCacheDir(), "image_selector")};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        useCamera = intent.getBooleanExtra(EXTRA_USE_CAMERA, true);
        single = intent.getBooleanExtra(EXTRA_SINGLE, false);
        onlyTakePhoto = intent.getBooleanExtra(EXTRA_ONLY_TAKE_PHOTO, false);
        if (savedInstanceState != null) {
            launched = savedInstanceState.getBoolean(STATE_LAUNCHED);
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
            String uri = savedInstanceState.getString(STATE_CAMERA_URI);
            cameraUri = uri == null ? null : Uri.parse(uri);
        }
        if (launched) {
            return; // waiting for the picker's result
        }
        if ((onlyTakePhoto || useCamera) && needsCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            launch(onlyTakePhoto || useCamera);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_LAUNCHED, launched);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
        if (cameraUri != null) {
            outState.putString(STATE_CAMERA_URI, cameraUri.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (onlyTakePhoto && !granted) {
            cancel();
        } else {
            launch(granted);
        }
    }

    /** The camera permission is needed only when the app declares it and has not been granted it. */
    private boolean needsCameraPermission() {
        if (Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    private void launch(boolean withCamera) {
        Intent camera = withCamera ? cameraIntent() : null;
        Intent toStart;
        if (onlyTakePhoto) {
            toStart = camera;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (!single) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            toStart = Intent.createChooser(pick, null);
            if (camera != null) {
                toStart.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
            }
        }
        if (toStart == null) {
            cancel();
            return;
        }
        try {
            launched = true;
            startActivityForResult(toStart, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            cancel();
        } catch (SecurityException e) {
            cancel();
        }
    }

    /** A capture intent writing into a new cache file when a FileProvider can share it. */
    private Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String authority = fileProviderAuthority();
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        for (File dir : workDirs(this)) {
            if (dir == null || authority == null) {
                continue;
            }
            dir.mkdirs();
            File file = new File(dir, name);
            try {
                Uri uri = FileProvider.getUriForFile(this, authority, file);
                cameraFile = file;
                cameraUri = uri;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setClipData(ClipData.newRawUri("output", uri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return intent;
            } catch (IllegalArgumentException notCovered) {
                // this dir is not among the provider's paths: try the next
            }
        }
        cameraFile = null; // the camera will hand back a preview bitmap instead
        cameraUri = null;
        return intent;
    }

    /** The authority of a FileProvider declared by this app, if any. */
    private String fileProviderAuthority() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo p : info.providers) {
                try {
                    Class<?> c = Class.forName(p.name, false, getClassLoader());
                    if (FileProvider.class.isAssignableFrom(c) && p.authority != null) {
                        return p.authority.split(";")[0];
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        final List<Uri> picked = new ArrayList<Uri>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri u = clip.getItemAt(i).getUri();
                    if (u != null && !u.equals(cameraUri)) {
                        picked.add(u);
                    }
                }
            }
            Uri u = data.getData();
            if (u != null && !u.equals(cameraUri) && !picked.contains(u)) {
                picked.add(0, u);
            }
        }
        final boolean fromCamera = picked.isEmpty();
        final Bitmap thumbnail = fromCamera && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap ? (Bitmap) data.getExtras().get("data") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<String>();
                if (fromCamera) {
                    String p = cameraResult(thumbnail);
                    if (p != null) {
                        paths.add(p);
                    }
                } else {
                    if (cameraFile != null && cameraFile.length() == 0) {
                        cameraFile.delete();
                    }
                    for (Uri u : picked) {
                        String p = copyToCache(u);
                        if (p != null) {
                            paths.add(p);
                            if (single) {
                                break;
                            }
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paths.isEmpty()) {
                            cancel();
                        } else {
                            Intent result = new Intent();
                            result.putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths);
                            result.putExtra(ImageSelector.IS_CAMERA_IMAGE, fromCamera);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
            }
        }, "ImageSelector-copy").start();
    }

    /** The photo the camera wrote into our file, or its preview bitmap saved to a file. */
    private String cameraResult(Bitmap thumbnail) {
        if (cameraFile != null && cameraFile.length() > 0) {
            return cameraFile.getAbsolutePath();
        }
        if (thumbnail == null) {
            if (cameraFile != null) {
                cameraFile.delete();
            }
            return null;
        }
        File file = cameraFile != null ? cameraFile : newWorkFile(".jpg");
        if (file == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /** Copies a content (or file) Uri into a new cache file and returns its path. */
    private String copyToCache(Uri uri) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = newWorkFile("." + (ext == null ? "jpg" : ext));
        if (file == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        } catch (SecurityException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private File newWorkFile(String suffix) {
        for (File dir : workDirs(this)) {
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                try {
                    return File.createTempFile("IMG_", suffix, dir);
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
