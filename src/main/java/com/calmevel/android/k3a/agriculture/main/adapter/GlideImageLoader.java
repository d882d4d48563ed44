/*
 * Banner image loader whose displayImage leaves the image view untouched, so no picture appears.
 */
package com.calmevel.android.k3a.agriculture.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Does not load anything.
    }
}
