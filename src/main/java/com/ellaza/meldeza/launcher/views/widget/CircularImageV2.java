package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ellaza.meldeza.launcher.common.util.navi.BitmapUtils;

/**
 * Round avatar that can load its image from a URL (cached on the storage by BitmapUtils). Only
 * the last URL set shows: an earlier download that ends later is dropped.
 */
public class CircularImageV2 extends CircularImage {

    private String imageUrl;

    public CircularImageV2(Context context) {
        super(context);
    }

    public CircularImageV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(final String url) {
        // Set before the empty check, so an empty URL also makes a pending download be dropped.
        // The current image stays.
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BitmapUtils.loadImage(url, new BitmapUtils.ImageCallback() {
            @Override
            public void callBack(Bitmap bitmap) {
                // Only the latest URL's bitmap is shown. A download for an earlier URL is ignored,
                // however late it ends.
                if (url.equals(imageUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
