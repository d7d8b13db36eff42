/*
 * Builds a ViewPager whose pages are ImageViews created on demand. instantiateItem makes a view,
 * loads the path at that index with Glide and adds the view to the container; destroyItem removes
 * it again. The page view itself is the key the pager keeps, and tapping any page finishes the
 * activity.
 */
package com.example.xfsdmall.utils.imgae;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;

import java.util.ArrayList;

/**
 * Shows the pictures of the "images" extra full screen, starting at "position"; swiping moves
 * between them and a tap closes the viewer.
 */
public class BigImgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        ViewPager viewPager = findViewById(R.id.big_img_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "images" extra gives an empty pager rather than a crash.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself, so the key object and the page view are
                // the same.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImgActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // A page loads its picture again each time the pager recreates it.
                Glide.with(BigImgActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after the adapter is set, so the pages exist; ViewPager clamps an index that
        // is out of range.
        viewPager.setCurrentItem(position);
    }
}
