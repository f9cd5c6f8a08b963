/*
 * Previews the wallpaper saved for the daytime or night theme and shows which of two option
 * layouts applies to it. refreshPreview reads the saved value for the given mode, loads the image
 * into the rounded preview, and sets the option layouts and their indicator icons. onViewCreated
 * binds the views and calls it once for the current theme. refreshPreview and setCustomEnabled are
 * public, so the displayed mode or option can be changed after the view exists.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.GlideImageLoader;
import com.cy.browser.view.RoundImageView;

import java.io.File;

/**
 * 描述：壁纸样式预览页面
 */
public class StyledisplayFragment extends Fragment {
    /**
     * Target of every preview image load in refreshPreview.
     */
    RoundImageView previewImage;
    RelativeLayout wallpaperLayout,customLayout,defaultLayout;
    private ImageView customImage,defaultImage;
    private TextView titleText,subtitleText;
    /**
     * Replaced with the hosting activity in onCreateView, before refreshPreview can use it.
     */
    private Context  context;
    public StyledisplayFragment(){
    }
    public StyledisplayFragment(Context context){
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page the system re-creates comes through the no-argument constructor, without a context.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_style_display,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wallpaperLayout = view.findViewById(R.id.wallpager_layout);
        previewImage = view.findViewById(R.id.previewImage);
        customLayout = view.findViewById(R.id.wallpaperLayout);
        defaultLayout = view.findViewById(R.id.defaultLayout);
        defaultImage = view.findViewById(R.id.defaultImage);
        customImage = view.findViewById(R.id.customImage);
        titleText = view.findViewById(R.id.titleText);
        subtitleText = view.findViewById(R.id.subtitleText);
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        // Mode 1 (night) when BrowserApplication.nightMode is set, otherwise mode 0 (daytime).
        refreshPreview(BrowserApplication.nightMode?1:0);
    }
    /**
     * Mode 0 reads the daytime setting and any other value reads the night setting. A stored value
     * splits into a flag and an image location; for example "true,viax/files/wallpager/a.jpg"
     * gives "true" and "/files/wallpager/a.jpg". With no stored value a built-in image is shown
     * and both indicators are off.
     */
    public void refreshPreview(int mode){
        String urlTmp = mode==0?ConfigPrefs.getDaytimeWallpaperUrl(context):ConfigPrefs.getNightWallpaperUrl(context);
        if (!urlTmp.equals("")){
            // split takes a regular expression, so the leading "." matches any single character
            // before "viax".
            String [] tempUrl = urlTmp.split(".viax");
            // Locations containing "/wallpager/" are checked on disk. If the file is gone, the
            // setting is cleared and the method calls itself, re-reading the cleared setting and
            // falling through to the built-in image.
            if (urlTmp.contains("/wallpager/")){
                File file = new File(tempUrl[1]);
                if (!file.exists()){
                    if (mode==0){
                        ConfigPrefs.setDaytimeWallpaperUrl(context,"");
                    }else {
                        ConfigPrefs.setNightWallpaperUrl(context,"");
                    }
                    refreshPreview(mode);
                    return;
                }
            }
            GlideImageLoader.loadUrlWithPlaceholder(context,tempUrl[1],previewImage);
            // The flag "true" selects the custom layout; any other flag shows the default layout.
            if (tempUrl[0].equals("true")){
                customLayout.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.GONE);
            }else {
                customLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
            }
            customImage.setImageResource(R.mipmap.chose_color_on);
            defaultImage.setImageResource(R.mipmap.chose_color_tr);
        }else {
            // The built-in daytime image shows the default layout, while the built-in night image
            // shows the custom layout.
            if (mode==0){
                GlideImageLoader.loadResourceWithPlaceholder(context,R.mipmap.wall_one,previewImage);
                customImage.setImageResource(R.mipmap.chose_color_off);
                defaultImage.setImageResource(R.mipmap.chose_color_off);
                defaultLayout.setVisibility(View.VISIBLE);
                customLayout.setVisibility(View.GONE);
            }else {
                GlideImageLoader.loadResourceWithPlaceholder(context,R.mipmap.wall_one_night,previewImage);
                defaultImage.setImageResource(R.mipmap.chose_color_off);
                customImage.setImageResource(R.mipmap.chose_color_off);
                defaultLayout.setVisibility(View.GONE);
                customLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows exactly one of the two option layouts, the custom one when enabled is true.
     */
    public void setCustomEnabled(boolean enabled){
        if (!enabled){
            customLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        }else {
            customLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
        }
    }
}
