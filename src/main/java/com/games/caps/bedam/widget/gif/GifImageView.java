/*
 * Decodes the whole stream with BitmapFactory into one still bitmap; no frame timing or animation
 * is kept.
 */
package com.games.caps.bedam.widget.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.games.caps.bedam.util.IoUtils;

import java.io.InputStream;

/**
 * ImageView for GIF ads. It shows the first frame of the GIF.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Decodes the stream and closes it.
     */
    public void setGifImage(InputStream is) {
        try {
            // If decoding fails, BitmapFactory returns null and the view is cleared; the finally
            // block still closes the stream.
            setImageBitmap(BitmapFactory.decodeStream(is));
        } finally {
            IoUtils.closeQuietly(is);
        }
    }
}
