/*
 * Opens the house ad screens directly through their createIntent helpers and drives them with
 * taps, back keys and looper time. Each path checks three things: whether the screen finishes,
 * which store link AdsKit.next reports, and which analytics events and per-package counts were
 * recorded. setUp starts a device with the Play Store marked present and caches a bitmap for IMG.
 * Events are cleared after the device starts, so only the test's own events are compared. counts()
 * reads the stored state properties for PKG, where each screen records the user's choices.
 */
package com.games.caps.bedam.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.games.caps.bedam.AdManager;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.host.Device;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The house ad screens (A6, A7) and the store opening they lead to (A10). */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    static final String IMG = "http://127.0.0.1/one.png";
    static final String PKG = "com.promo.one";
    Device device;

    @Before
    public void setUp() {
        MobclickAgent.clearConfigParams();
        device = new Device();
        AdsKit.playStore(device.activity.getApplication());
        BitmapCache.putBitmap(BitmapCache.hashFileName(IMG), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        MobclickAgent.clearEvents();
    }

    @After
    public void tearDown() throws Exception {
        device.finish();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and posted
        // timers exist.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tap(Activity a, float x, float y) {
        // A down and an up event at the same time and point make one tap; sending them through
        // dispatchTouchEvent runs the activity's own touch handling.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void back(Activity a) {
        // Only the down event is sent, and the screens here react to it alone, as the recorded
        // back events show.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The store page the app opened, or null. */
    String store() {
        Intent i = AdsKit.next(device.activity);
        return i == null ? null : i.getDataString();
    }

    String counts() {
        return AppUtils.loadStateProperties(device.activity).getProperty(PKG);
    }

    @Test
    public void fullScreenAdClosesOnTopTapBackOrTimeAndOpensTheStoreElsewhere() throws Exception {
        Intent intent = AdMainActivity.createIntent(device.activity, PKG, IMG, 5000);
        AdMainActivity a = open(AdMainActivity.class, intent);
        // The 5000 ms display time passes, so the screen closes itself and records an auto event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.isFinishing());
        a = open(AdMainActivity.class, intent);
        // A tap near the top closes the screen without opening the store, while a tap lower down
        // at y 500 opens the store.
        tap(a, 240, 100);
        assertTrue(a.isFinishing());
        assertNull(store());
        a = open(AdMainActivity.class, intent);
        tap(a, 240, 500);
        assertTrue(a.isFinishing());
        assertEquals("market://details?id=" + PKG, store());
        back(open(AdMainActivity.class, intent));
        assertEquals("[full_event:auto, full_event:no, full_event:yes, full_event:back]", MobclickAgent.events.toString());
        // The fields are the yes, no and back counts; the automatic close adds nothing to them.
        assertEquals("1,1,1", counts());
    }

    @Test
    public void portraitAdButtonsCountAndOpenTheStore() throws Exception {
        Intent intent = PortInterstitialActivity.createIntent(device.activity, PKG, IMG, 3000);
        PortInterstitialActivity a = open(PortInterstitialActivity.class, intent);
        // The close image stays hidden until the 3000 ms delay has passed.
        assertEquals(View.GONE, a.closeImage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, a.closeImage.getVisibility());
        a.closeImage.performClick();
        assertTrue(a.isFinishing());
        assertNull(store());
        open(PortInterstitialActivity.class, intent).findViewById(102).performClick(); // download
        assertEquals("market://details?id=" + PKG, store());
        open(PortInterstitialActivity.class, intent).findViewById(101).performClick(); // the ad
        assertEquals("market://details?id=" + PKG, store());
        back(open(PortInterstitialActivity.class, intent));
        assertEquals("[iad_event:no, iad_event:yes, iad_event:adview, iad_event:back]", MobclickAgent.events.toString());
        // The tap on the ad view counts as a second yes, giving 2,1,1.
        assertEquals("2,1,1", counts());
    }

    @Test
    public void landscapeAdCloseIconAdAndBack() throws Exception {
        Intent intent = LandInterstitialActivity.createIntent(device.activity, PKG, IMG, 0, true);
        LandInterstitialActivity a = open(LandInterstitialActivity.class, intent);
        ((android.view.ViewGroup) a.findViewById(122).getParent()).getChildAt(1).performClick(); // close icon
        assertTrue(a.isFinishing());
        assertNull(store());
        // Clicking the ad view (id 122) opens the store page, and the events are tagged
        // fill_event.
        open(LandInterstitialActivity.class, intent).findViewById(122).performClick();
        assertEquals("market://details?id=" + PKG, store());
        back(open(LandInterstitialActivity.class, intent));
        assertEquals("[fill_event:no, fill_event:yes, fill_event:back]", MobclickAgent.events.toString());
        assertEquals("1,1,1", counts());
    }

    @Test
    public void aFillAdIsNotOfferedAgainOnceItsYesCountIsReached() throws Exception {
        // With execount 1, a single yes tap reaches the limit, so showFallbackAd returns false
        // afterward.
        MobclickAgent.putConfigParam("ad_fill", "{pname=" + PKG + "}{img=" + IMG + "}{execount=1}");
        assertTrue(AdManager.showFallbackAd(device.activity));
        // showFallbackAd started AdMainActivity; the test opens that intent and taps the lower
        // area to record a yes.
        tap(open(AdMainActivity.class, AdsKit.next(device.activity)), 240, 500);
        assertEquals("market://details?id=" + PKG, store());
        assertFalse(AdManager.showFallbackAd(device.activity));
    }

    @Test
    public void withoutThePlayStoreAppTheStorePageOpensOnTheWeb() throws Exception {
        AdMainActivity a = open(AdMainActivity.class, AdMainActivity.createIntent(device.activity, PKG, IMG, 0));
        // Clearing the app's own installer removes the ACTIVE state, and refreshState recomputes
        // it. The tap then opens a web details page with no component set, which is why
        // getComponent is null.
        device.activity.getPackageManager().setInstallerPackageName(device.activity.getPackageName(), null);
        AppUtils.refreshState(device.activity);
        tap(a, 240, 500);
        Intent i = AdsKit.next(device.activity);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, i.getDataString());
        assertNull(i.getComponent());
    }

    @Test
    public void aDownloadAdAsksFirstOutsideChinaAndOpensAtOnceInChina() throws Exception {
        // ds and dv set the ads base, and the download link is derived from it under its apps
        // directory.
        MobclickAgent.putConfigParam("ds", "http://127.0.0.1/ads/v1/ads.json");
        MobclickAgent.putConfigParam("dv", "0");
        MobclickAgent.updateOnlineConfig(device.activity);
        AdsKit.lists(device.activity, "{\"list\":[{\"name\":\"D\",\"pname\":\"" + PKG + "\",\"icon\":\"dl_ic.png\",\"url\":\"market://details?id=" + PKG + "\",\"download\":\"1\"}]}");
        Intent intent = AdMainActivity.createIntent(device.activity, PKG, IMG, 0);
        tap(open(AdMainActivity.class, intent), 240, 500);
        // With download set to 1 and no Chinese language stored, the tap shows a dialog instead of
        // opening anything.
        assertNull(store());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes,sure!"
        // Idling runs the start that the dialog's button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/ads/apps/dl.apk", store());
        // With device_language set to zh_CN, the tap opens the download at once; assertSame shows
        // that no new dialog was created.
        PreferenceManager.getDefaultSharedPreferences(device.activity).edit().putString("device_language", "zh_CN").commit();
        tap(open(AdMainActivity.class, intent), 240, 500);
        assertEquals("http://127.0.0.1/ads/apps/dl.apk", store());
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }
}
