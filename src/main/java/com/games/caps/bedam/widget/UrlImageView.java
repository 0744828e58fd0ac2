/*
 * ImageView that shows the bitmap for a URL, taken from BitmapCache when present. Otherwise it
 * sends an ImageRequest to the application's AdDispatcher, carrying a message from an
 * ImageLoadHandler built on this view. imageUrl remembers the URL last shown or requested, so a
 * repeat call does nothing. A bitmap that arrives after the first draw can fade in over 300 ms
 * when fadeInEnabled is set.
 */
package com.games.caps.bedam.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.core.AdDispatcher;
import com.games.caps.bedam.core.ImageRequest;
import com.games.caps.bedam.util.BitmapCache;

public class UrlImageView extends ImageView {
    
    boolean fadeInEnabled = false;
    
    String imageUrl = null;
    /**
     * Becomes true with the first non-null bitmap; no fade starts after that.
     */
    boolean loaded = false;
    
    /**
     * Time of the first onDraw in ms; it stays 0 until the view has drawn.
     */
    long firstDrawTime = 0;
    
    public UrlImageView(Context context) {
        super(context);
    }
    
    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void startFadeIn() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        startAnimation(anim);
    }
    
    /**
     * 加载图片
     */
    public void loadUrl(Activity activity, String url) {
        // 已经加载过
        if (imageUrl != null && imageUrl.equals(url))
            return;

        // no url
        if (url == null) {
            this.imageUrl = null;
            super.setImageBitmap(null);
            return;
        }

        // cache first
        String fileName = BitmapCache.hashFileName(url);
        // A cache hit is shown at once and sends no request.
        Bitmap bitmap = BitmapCache.getBitmap(fileName);
        if (bitmap != null) {
            showBitmap(bitmap, url);
            return;
        }

        // not in cache, fetch
        this.imageUrl = url;
        ImageRequest message = AdDispatcher.createMessage(url, new ImageLoadHandler(this).obtainMessage());
        ((ApplicationListener) activity.getApplication()).getAdDispatcher().sendMessage(message);
    }
    
    public void showBitmap(Bitmap bitmap, String url) {
        this.imageUrl = url;
        super.setImageBitmap(bitmap);

        // A fade starts only if the view was first drawn more than 100 ms ago: drawn at t=0 and
        // loaded at t=250, the image fades in; an image that is ready at once appears without a
        // fade.
        if (fadeInEnabled && !loaded && firstDrawTime > 0
                && firstDrawTime < (System.currentTimeMillis() - 100)) {
            startFadeIn();
        }
        
        if (bitmap != null) {
            loaded = true;
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if (firstDrawTime == 0) {
            firstDrawTime = System.currentTimeMillis();
        }
        super.onDraw(canvas);
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Setting a bitmap directly drops the remembered URL, so a later loadUrl of that URL goes
        // through the cache and fetch path again.
        this.imageUrl = null;
        super.setImageBitmap(bitmap);

        // Here any first draw earlier than now qualifies, with no 100 ms margin.
        if (fadeInEnabled && !loaded && firstDrawTime > 0
                && firstDrawTime < System.currentTimeMillis()) {
            startFadeIn();
        }
        
        if (bitmap != null) {
            loaded = true;
        }
    }
    
}
