/*
 * Static helpers that hand an image source (URL string, resource id or Bitmap) to Glide and bind
 * the result to an ImageView. Each helper uses its own mix of center crop, placeholder, error
 * image and caching. Helpers that check an Activity context return early when AppUtils reports it
 * destroyed, so no request starts for a finished screen. Every request is tied to the lifecycle of
 * the context passed to Glide.with.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageLoader  {


    public static void loadUrlInto(Context context, ImageView imageView, String url){
        // bitmapTransform sets a center crop as the only transformation, so the image fills the
        // view and any overflow is cut off evenly on both sides.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void loadResourceInto(Context context, ImageView imageView, int resource){
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        Glide.with(context).load(resource).apply(requestOptions).into(imageView);
    }

    public static void loadBitmapInto(Context context, ImageView imageView, Bitmap bitmap){
        // Wrapping the bitmap in a BitmapDrawable lets Glide treat it as a drawable model and run
        // it through the same center-crop pipeline as URL and resource loads.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        RequestOptions requestOptions = new RequestOptions().error(com.cy.browser.R.drawable.app_web_browser_sm);
        requestOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        Glide.with(context).load(bitmapDrawable).apply(requestOptions).into(imageView);
    }
    public static void loadResourceWithPlaceholder(Context context, int resource, ImageView imageView){
        // Only an Activity context is checked; an application or other context skips the check and
        // always loads. Glide rejects requests for a destroyed Activity, so returning here avoids
        // starting one.
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(AppUtils.isActivityDestroyed(activity)){
                return;
            }
        }
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(com.cy.browser.R.drawable.news_item_cache_back);
        Glide.with(context).load(resource).apply(requestOptions).into(imageView);
    }

    public static void loadUrlWithPlaceholder(Context context, String imageUrl, ImageView imageView) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(AppUtils.isActivityDestroyed(activity)){
                return;
            }
        }
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(com.cy.browser.R.drawable.news_item_cache_back);
        Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
    }

    public static void loadUrlWithSize(Context context, String imageUrl, ImageView imageView, int placeholder) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(AppUtils.isActivityDestroyed(activity)){
                return;
            }
        }
        // The same drawable is used both while loading and on failure.
        RequestOptions requestOptions = new RequestOptions().centerCrop().error(placeholder).placeholder(placeholder);
        // A SimpleTarget is used instead of the view itself, so the view changes only when
        // onResourceReady delivers a finished drawable, and Glide does not size this target from
        // the ImageView's dimensions.
        Glide.with(context).load(imageUrl).apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }

    public static void loadResourceWithSize(Context context, int resource, ImageView imageView, int placeholder) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(AppUtils.isActivityDestroyed(activity)){
                return;
            }
        }
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(placeholder);
        Glide.with(context).load(resource).apply(requestOptions).into(imageView);
    }

    public static void loadUrlCached(Context context, String imageUrl, ImageView imageView){
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(AppUtils.isActivityDestroyed(activity)){
                return;
            }
        }
        // DiskCacheStrategy.ALL keeps both the downloaded data and the cropped result on disk, so
        // reloading the same URL at the same size can skip the network. dontAnimate shows the
        // image without the default transition, and the same app icon stands in while loading and
        // after a failure.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                .placeholder(com.cy.browser.R.drawable.app_web_browser_sm)
                .error(com.cy.browser.R.drawable.app_web_browser_sm)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);


    }
}
