/*
 * Replies are filtered by URL, so a late download for a URL the view no longer holds is dropped
 * rather than shown.
 */
package com.games.caps.bedam.widget;

import android.os.Handler;
import android.os.Message;

import com.games.caps.bedam.model.AdImage;

/**
 * Takes FunctionService's reply to a UrlImageView download: msg.obj is an AdImage whose cacheKey
 * is the URL and whose bitmap is null on failure. It is shown only while the view still wants
 * that URL.
 */
public class ImageLoadHandler extends Handler {

    final UrlImageView view;

    public ImageLoadHandler(UrlImageView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        AdImage image = (AdImage) msg.obj;
        // A null message object, a null key or a key for an older URL is ignored silently.
        if (image != null && image.cacheKey != null && image.cacheKey.equals(view.imageUrl)) {
            view.showBitmap(image.bitmap, image.cacheKey);
        }
    }
}
