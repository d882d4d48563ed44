/*
 * Stand-in for Banner's com.youth.banner.loader.ImageLoader (the served io.github.youth5201314
 * banner 2.x has no such class). A slide loader: makes the slide's ImageView and fills it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image at path in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one slide is shown in; a plain ImageView unless a loader needs its own kind. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
