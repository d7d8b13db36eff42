// Stand-in for Umeng Share (a sign-in and share service that cannot be had here): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Bitmap bitmap;
    public final int resId;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.bitmap = null;
        this.resId = resId;
    }
}
