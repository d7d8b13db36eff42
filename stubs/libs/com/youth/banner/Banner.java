// Stand-in for Banner (com.youth, not served by any registry): shows the given images one at a
// time through the caller's ImageLoader, moves to the next one every delay, and reports a tap
// with the position of the image shown.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Banner, which pages its images in a pager the user can swipe, this stub
 * stacks one ImageView per image and shows only one of them by visibility, so the image changes
 * only on the timer.
 */
public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener bannerListener;
    private int delayTime = 2000;
    private int current;
    private boolean started;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % getChildCount());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public Banner start() {
        removeCallbacks(next);
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        started = true;
        autoPlay();
        return this;
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    private void autoPlay() {
        removeCallbacks(next);
        if (started && getChildCount() > 1 && isAttachedToWindow()) {
            postDelayed(next, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
