/*
 * Banner image loader that draws each banner image with Glide at a fixed size. The banner calls
 * displayImage with the path of each page. The type given at construction chooses a rounded load,
 * a square-cornered load, or no load.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class XKImageLoader extends ImageLoader {

    /**
     * 1 loads with 30 pixel rounded corners; 2 loads without rounding; any other value leaves the
     * ImageView untouched.
     */
    private int type;
    public int height;
    public int width;

    /**
     * 设中的图片加载你可以通过你喜欢的图片加载工具去加载，以下以glide为例
     */
    public XKImageLoader(int width, int height, int type){
        this.height = height;
        this.width = width;
        this.type = type;
    }
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide加载图片简单用法
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(type ==1){
            // String.valueOf turns whatever object the banner passes into a URL string.
            // override(width, height) makes Glide decode at exactly that pixel size, and HIGH
            // priority puts the request ahead of normal-priority loads.
            Glide.with(context).asDrawable().load(String.valueOf(path)).priority(Priority.HIGH).dontAnimate().override(width, height).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(imageView);
        }else if(type==2){
            Glide.with(context).asDrawable().load(String.valueOf(path)).priority(Priority.HIGH).dontAnimate().override(width, height).into(imageView);
        }
    }
}
