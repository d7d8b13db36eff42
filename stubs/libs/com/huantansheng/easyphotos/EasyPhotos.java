// Stand-in for EasyPhotos (not served by any registry): the album and camera builders start the stand-in
// picker (ui.EasyPhotosActivity), which lists the image files found on the device and hands the picked
// ones back under RESULT_PHOTOS. There is no camera here: camera mode picks one found image.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";
    /** The engine of the album last started; the picker shows its thumbnails with it. */
    public static ImageEngine imageEngine;

    private final Activity activity;
    private final boolean camera;
    private int count = 1;
    private String fileProviderAuthority;

    private EasyPhotos(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public static EasyPhotos createAlbum(Activity activity, boolean showCamera, ImageEngine engine) {
        imageEngine = engine;
        return new EasyPhotos(activity, false);
    }

    public static EasyPhotos createCamera(Activity activity) {
        return new EasyPhotos(activity, true);
    }

    public EasyPhotos setCount(int count) {
        this.count = count;
        return this;
    }

    public EasyPhotos setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, camera ? 1 : Math.max(1, count))
                .putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera);
        activity.startActivityForResult(intent, requestCode);
    }
}
