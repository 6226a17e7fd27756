/*
 * Shows a default drawable at once and then swaps in the bitmap decoded from bytes that
 * ImageFetcher fetches for a URL. setImageUrl stores the URL in the url field, puts up the default
 * when one is set, and starts the fetch. The callback decodes the bytes and applies the bitmap
 * only while url still equals the URL that fetch was started for, so a late answer for an earlier
 * URL is dropped. A failed fetch or bytes that do not decode leave the default showing.
 */
package com.meldeza.android.welink.wechat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meldeza.android.welink.wechat.http.ImageFetcher;
import com.meldeza.android.welink.wechat.http.WechatCallback;

/**
 * An ImageView showing the image at a URL: the default image until the download arrives (and
 * when it fails). Only the last URL set is shown.
 */
public class MyNetworkImageView extends ImageView {

    private int defaultImageResId;
    private String url;

    public MyNetworkImageView(Context context) {
        super(context);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        // Only while url is null, so a default set later does not cover a downloaded image; 0
        // means no default.
        if (url == null && defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
    }

    public void setImageUrl(final String url) {
        this.url = url;
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageFetcher.getInstance(getContext()).fetchImage(url, new WechatCallback() {
            @Override
            public void onSuccess(Object data) {
                byte[] image = (byte[]) data;
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                if (bitmap != null && url.equals(MyNetworkImageView.this.url)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
}
