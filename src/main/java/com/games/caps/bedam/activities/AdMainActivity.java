/*
 * Shows one full-screen ad for an app package, then closes it on a touch or the back key and
 * reports how it was closed. createIntent builds the launch intent only when the network is up and
 * the activation check passes. It packs the package, image, duration and screen mode as extras.
 * onCreate reads them back through readIntent, fixes the orientation, looks up the AdInfo for the
 * package and shows either a cached animated GIF or a static image. Touches are mapped onto a
 * 480x800 reference grid: a release inside the top close strip records "no", and a release
 * anywhere else records "yes" and opens the store. Both the back key and touches go through
 * closeAd.
 */
package com.games.caps.bedam.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.caps.bedam.AdManager;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.ActivationState;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.bedam.util.Logger;
import com.games.caps.bedam.widget.gif.GifImageView;
import com.games.caps.popmain.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;

public class AdMainActivity extends Activity {
    private View adView;
    private int duration;
    private String pname;
    String adPname;
    private String adImg;
    /**
     * Close hit box in the 480x800 reference grid used by onTouchEvent; Rect.contains excludes the
     * right and bottom edges, so it covers x 0 to 479 and y 0 to 149.
     */
    private Rect closeArea;
    private boolean isFull;
    private boolean isFill;
    private boolean isPort;
    /**
     * Screen pixels per reference unit, set in onCreate as screen width over 480 and screen height
     * over 800.
     */
    private float scaleX;
    private float scaleY;
    private AdInfo adInfo;

    public AdMainActivity() {
        closeArea = new Rect(0, 0, 480, 150);
        isFull = false;
        isFill = false;
        isPort = true;
        adInfo = null;
    }

    /**
     * Shorthand for the non-fill variant; it returns null under the same conditions.
     */
    public static Intent createIntent(Activity act, String pname, String img,
            int duration) {
        return createIntent(act, pname, img, duration, false);
    }

    public static Intent createIntent(Activity act, String pname, String img,
            int duration, boolean isFill) {
        Intent i = null;
        // The do/while(false) lets each failed check break out while i is still null, so callers
        // get a null Intent when offline or when the stored GP status is not active.
        do {
            if (!AppUtils.isNetworkConnected(act)) {
                break;
            }
            if (!ActivationState.isActive(AppPreferences
                    .getGpStatus())) {
                break;
            }

            i = new Intent();
            i.putExtra("pname", pname);
            i.putExtra("img", img);
            i.putExtra("duration", duration);
            // Screen mode is sampled from the launching activity, and readIntent reads these
            // extras back under the same keys.
            i.putExtra("full", AppUtils.isFullscreen(act));
            i.putExtra("fill", isFill);
            i.putExtra("port", AppUtils.isPortrait(act));
            i.setClass(act, AdMainActivity.class);
        } while (false);
        return i;
    }

    public void readIntent() {
        Intent i = getIntent();
        if (i != null) {
            pname = i.getStringExtra("pname");
            adImg = i.getStringExtra("img");
            // A missing duration defaults to 8000 ms; onCreate schedules the auto-close only when
            // the value is above zero.
            duration = i.getIntExtra("duration", 8000);
            isFull = getIntent().getBooleanExtra("full", false);
            isPort = getIntent().getBooleanExtra("port", true);
            isFill = getIntent().getBooleanExtra("fill", false);
        }
        String info = "{" + "pname=" + pname + "," + "adImg=" + adImg + ","
                + "duration=" + duration + "," + "isFull=" + isFull + ","
                + "isFill=" + isFill + "," + "isPort=" + isPort + "}";
        Logger.logDebugWithTag("Ads.FullScreen", info);
    }

    /**
     * With adInfo null nothing is logged and the activity is not finished. openStore true also
     * opens the store for adInfo.
     */
    public void closeAd(String reason, boolean openStore) {
        if (adInfo != null) {
            ApplicationListener listener = (ApplicationListener) getApplicationContext();
            // Fill and full ads report to separate analytics events, with the same parameters
            // built from reason and adInfo.
            if (isFill) {
                MobclickAgent.onEvent(this, "fill_event",
                        listener.buildStatParams(reason, adInfo));
            } else {
                MobclickAgent.onEvent(this, "full_event",
                        listener.buildStatParams(reason, adInfo));
            }
            // The choice is recorded against the ad's package before any store launch happens.
            AppUtils.recordChoice(listener, adInfo.pname, reason);
            if (openStore) {
                listener.openAppStore(this, adInfo);
            }
            finish();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The extras must be read before the orientation is chosen, because isPort comes from
        // them.
        readIntent();
        if (isPort) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // requestWindowFeature has to run before the setContentView call further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApplicationListener app = (ApplicationListener) getApplication();
        // The AdInfo is looked up by package name, and closeAd acts only while this value is
        // non-null.
        adInfo = app.getOrCreateApp(pname, true);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // The GIF path runs only when the image name ends in .gif (in any case) and the flash
        // feature is on; the file is read from the cache directory under the hashed name of adImg.
        if (adImg != null && adImg.toLowerCase().endsWith(".gif")
                && AppPreferences.isFlashFeature()) {
            String key = BitmapCache.hashFileName(adImg);
            GifImageView imageView = new GifImageView(this);
            String path = AppPreferences.cacheDir + File.separator + key;
            try {
                imageView.setGifImage(new FileInputStream(path));
                adView = imageView;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The GIF keeps its size and is centred.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout.addView(adView, params);

                // On screens wider than 480 px, a background image shows around the centred GIF.
                if (AppPreferences.screenWidth > 480) {
                    layout.setBackgroundResource(R.drawable.adcommon_more_listbg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure opening or decoding the file clears adView, so the static-image
                // branch below takes over.
                adView = null;
            }
        }
        // The static fallback is also used when the GIF path was skipped; the image view fills the
        // whole layout.
        if (adView == null) {
            adView = new ImageView(this);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layout.addView(adView, imageParams);
            // http URLs are drawn from BitmapCache under the same hashed key that the GIF path
            // uses.
            if (adImg != null && adImg.startsWith("http://")) {
                String key = BitmapCache.hashFileName(adImg);
                Bitmap bitmap = BitmapCache.getBitmap(key);
                adView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                // Any other value is tried as a drawable resource id; null or non-numeric text
                // fails the parse and keeps adcommon_full_b.
                int iAdImg = R.drawable.adcommon_full_b;
                try {
                    iAdImg = Integer.parseInt(adImg);
                } catch (Exception e) {
                }
                adView.setBackgroundResource(iAdImg);
            }
        }
        setContentView(layout);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 720x1280 screen gives scaleX 1.5 and scaleY 1.6.
        scaleX = metrics.widthPixels / 480.0f;
        scaleY = metrics.heightPixels / 800.0f;

        // A zero or negative duration means no auto-close task is scheduled.
        if (duration > 0) {
            new Handler().postDelayed(new AutoCloseTask(this), duration);
        }
        AdManager.initAds(this);
    }

    public void onDestroy() {
        adInfo = null;
        pname = null;
        adImg = null;
        isFull = false;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc = false;
        // Back is always consumed, so while adInfo is null the key leaves the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAd("back", false);
            rc = true;
        } else {
            rc = super.onKeyDown(keyCode, event);
        }
        return rc;
    }

    public void onPause() {
        AdManager.onPauseAds(this);
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        AdManager.onResumeAds(this);
        try {
            // The fullscreen flag is reapplied on every resume, and any failure here is ignored.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Maps the touch onto the reference grid. Example on 720x1280: a release at (600, 200)
        // gives (400, 125), which is inside closeArea, so the ad closes with "no". A release at
        // (600, 300) gives y 187, so it records "yes" and opens the store.
        int x = (int) (event.getX() / scaleX);
        int y = (int) (event.getY() / scaleY);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.logDebugWithTag("Ads.FullScreen", "x:" + x + ",y:" + y
                    + ",click close position " + closeArea.contains(x, y));
            if (closeArea.contains(x, y)) {
                closeAd("no", false);
            } else {
                closeAd("yes", true);
            }
        }
        // Every event is consumed, but only ACTION_UP acts.
        return true;
    }
}
