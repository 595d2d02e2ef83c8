/*
 * Builds its own ViewPager in code as the whole content. initViews gives it an adapter that
 * creates one ImageView per URL, loads it with Glide, and removes it when the pager discards the
 * page. Each picture gets a ClickListener, whose tap reaches onDelayClick and closes the screen.
 */
package com.zentafen.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pictures from the network: the URLs of extra "resourceUris", starting at "position"
 * (0 when absent); swipe between them, tap to close.
 */
public class NetWorkResourceCheckActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        viewPager = new ViewPager(this);
        // The pager only saves and restores its state when it has an id.
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(0xFF000000);
        setContentView(viewPager);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        // A missing extra gives null, which the adapter turns into an empty pager.
        final ArrayList<String> uris = (ArrayList<String>) getIntent().getSerializableExtra("resourceUris");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uris == null ? 0 : uris.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(NetWorkResourceCheckActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new ClickListener());
                // Pages are created on demand, so only the current page and the pages the pager
                // keeps beside it get loaded.
                Glide.with(NetWorkResourceCheckActivity.this).load(uris.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the start position to the last page: position 7 with 3 URLs shows the
        // third one.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
        finish();
    }
}
