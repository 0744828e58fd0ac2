/*
 * Checks that UrlImageView shows a BitmapCache hit at once and an HTTP image only after
 * FunctionService has run, and that AdMainActivity shows a cached GIF in a GifImageView. The
 * images are blank ones built with ImageIO, so their widths (3, 5, 6, 7) tell which source is
 * shown. A local HttpServer on a free port answers every path with the same PNG.
 */
package com.games.caps.bedam.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.activities.AdMainActivity;
import com.games.caps.bedam.activities.AdsKit;
import com.games.caps.bedam.core.FunctionService;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.bedam.widget.gif.GifImageView;
import com.games.caps.host.Device;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Remote images in views and GIF ads (A12). */
@RunWith(RobolectricTestRunner.class)
public class UrlImageViewTest {
    Device device;
    /**
     * Set only by the first test; tearDown stops it at once when it is set.
     */
    HttpServer server;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        device.finish();
        if (server != null)
            server.stop(0);
    }

    /**
     * Encodes a blank w-by-h RGB image in the given ImageIO format; only its size matters.
     */
    static byte[] image(int w, int h, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /**
     * Returns -1 when no bitmap is shown, so -1 means the view is empty.
     */
    static int shownWidth(Object view) {
        Object d = ((UrlImageView) view).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void aCachedImageShowsAtOnceADownloadedOneWhenItArrives() throws Exception {
        byte[] png = image(7, 5, "png");
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with the 7x5 PNG, so the icon URL downloads to width 7.
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The banner is cached as a 3x3 bitmap under its hashed name, so width 3 proves the cache
        // served it.
        BitmapCache.putBitmap(BitmapCache.hashFileName(base + "b_tp.png"), Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        AdsKit.lists(device.activity, "{\"list\":[{\"name\":\"A\",\"pname\":\"com.a\",\"icon\":\"" + base + "a_ic.png\",\"url\":\"market://details?id=com.a\"}],"
                + "\"tp\":[{\"url\":\"market://details?id=com.b\",\"adimg\":\"" + base + "b_tp.png\"}]}");
        device.frames(1f);
        device.tap(AdsKit.menuStage(device), 240, 240); // the quit dialog: icon and banner
        QuitDialog d = (QuitDialog) ShadowDialog.getLatestDialog();
        UrlImageView gallery = (UrlImageView) QuitDialogTest.v(d, "galleryImage");
        // The banner shows at once on opening, without any download.
        assertEquals(3, shownWidth(gallery));
        // A null URL clears the view.
        gallery.loadUrl(device.activity, null);
        assertEquals(-1, shownWidth(gallery));
        gallery.loadUrl(device.activity, base + "b_tp.png");
        assertEquals("the same image again after none", 3, shownWidth(gallery));
        Object icon = QuitDialogTest.v(d, "iconImage");
        // No download has run yet, so the icon cannot show the 7-pixel image.
        assertNotEquals(7, shownWidth(icon));
        // Android starts the download service the app asked for.
        Robolectric.buildService(FunctionService.class, shadowOf(device.activity.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Polls for up to 30 seconds of wall time, idling the main looper every 20 ms so work
        // queued there by the download can reach the icon. A timeout leaves the assertion below to
        // fail instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (shownWidth(icon) != 7 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, shownWidth(icon));
    }

    @Test
    public void aGifAdShowsInAGifView() throws Exception {
        // The GIF is written under its hashed name in AppPreferences.cacheDir before the activity
        // starts, so nothing is fetched and no server listens at this URL.
        AdsKit.playStore(device.activity.getApplication());
        String url = "http://127.0.0.1/ad.gif";
        FileOutputStream out = new FileOutputStream(new File(AppPreferences.cacheDir, BitmapCache.hashFileName(url)));
        out.write(image(6, 4, "gif"));
        out.close();
        AdMainActivity a = Robolectric.buildActivity(AdMainActivity.class,
                AdMainActivity.createIntent(device.activity, "com.promo.one", url, 0)).setup().get();
        // The content view's first child is the activity's layout; the cast below fails unless
        // that layout's first child is a GifImageView.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        GifImageView gif = (GifImageView) root.getChildAt(0);
        // Width 6 shows the GIF was decoded from the cached file.
        assertEquals(6, ((BitmapDrawable) gif.getDrawable()).getBitmap().getWidth());
    }
}
