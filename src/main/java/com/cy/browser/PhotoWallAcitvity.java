/*
 * Pages through the album pictures at full size with a ViewPager. onCreate queries
 * ImageFileManager again, so "index" counts into this fresh list and must match the grid's order
 * at the time of the tap. The inner adapter builds one ImageView per page, loads the picture's
 * path with Glide, and removes the view when the pager discards the page. The title shows the
 * position as "n/total" and is updated on every page change.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.browser.utils.ImageFileManager;
import com.bumptech.glide.Glide;
import com.tormetra.publiccode.bean.ImageSys;

import java.util.List;

import com.cy.browser.R;

/**
 * The album's pictures one at a time, full size, swiping between them. Opened from the album grid
 * (PhotoAdapter, request 5) at the picture given by the extra "index".
 */
public class PhotoWallAcitvity extends RootActivity implements View.OnClickListener {

    private List<ImageSys> images;
    private TextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_wall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.photo_wall_back).setOnClickListener(this);
        titleText = findViewById(R.id.photo_wall_title);
        images = ImageFileManager.queryImages(this);
        int index = getIntent().getIntExtra("index", 0);

        ViewPager pager = findViewById(R.id.photo_wall_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // Page 0 is already the pager's current page, so selecting it fires no page change; that
        // is why the title is also set directly on the next line. An index past the end is clamped
        // by ViewPager to the last page.
        pager.setCurrentItem(index, false);
        showTitle(pager.getCurrentItem());
    }

    private void showTitle(int position) {
        // For example, the third of 12 pictures is position 2 and shows 3/12; an empty album shows
        // no title.
        titleText.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_wall_back) {
            finish();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView itself, since instantiateItem returns the
            // view it adds.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoWallAcitvity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoWallAcitvity.this).load(images.get(position).path).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
