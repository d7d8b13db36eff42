/*
 * Adapts the photo picker's ImageEngine interface to Glide, with one shared instance. Each load
 * method starts an asynchronous Glide request tied to the given context. getCacheBitmap instead
 * waits for the decoded bitmap.
 */
package com.example.xfsdmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image loader handed to the photo picker: loads pictures and GIFs with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The lock is taken only while no instance has been made yet, so later calls skip it.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String gifPath, ImageView imageView) {
        // asBitmap decodes just the first frame of the GIF, so it shows still.
        Glide.with(context).asBitmap().load(gifPath).into(imageView);
    }

    @Override
    public void loadGif(Context context, String gifPath, ImageView imageView) {
        Glide.with(context).asGif().load(gifPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception {
        // submit(...).get() blocks until Glide has decoded the picture at the given size, so this
        // cannot run on the main thread; a failed load comes out as the thrown exception.
        return Glide.with(context).asBitmap().load(path).submit(width, height).get();
    }
}
