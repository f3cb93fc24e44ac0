// Stand-in for Banner 1.4 (not served here): makes the image view of each Banner page and loads
// the page's item into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context, Object path) {
        return new ImageView(context);
    }
}
