/*
 * Drives the app's ad manager on a simulated device and checks which banner view gets attached and
 * which screen or store page gets started. Each test puts its remote config params into
 * MobclickAgent before launch(), because the application is created lazily when the Device starts
 * and reads them then. setUp resets the shared static state (config params, recorded events, Play
 * services availability, the admob flag and the cached id) so one test's settings never reach the
 * next. tap() and the AdManager calls start screens, and started() advances the main looper and
 * returns the next intent that was started.
 */
package com.games.caps.bedam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.games.caps.bedam.activities.AdsKit;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.host.Device;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.inmobi.monetization.IMBanner;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** AdManager's jobs from the app's start: banner (A3), start ad (A4), counted ads (A5), Rate (G12), More (G13). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application starts with the device, after the test's settings
public class AdManagerTest {
    /**
     * Image URL that the start-ad config points at; the tests store a small bitmap in BitmapCache
     * under its hashed name.
     */
    static final String IMG = "http://127.0.0.1/one.png";
    /**
     * The current simulated device; launch() replaces it and tearDown finishes it.
     */
    Device device;

    @Before
    public void setUp() {
        MobclickAgent.clearConfigParams();
        MobclickAgent.clearEvents();
        // Play services default to missing, so a banner test gets the non-AdMob banner unless it
        // sets SUCCESS, as admobBannerWhenPlayServicesArePresent does.
        GooglePlayServicesUtil.availability = GooglePlayServicesUtil.SERVICE_MISSING;
        AppConfig.admobEnabled = false;
        AppPreferences.cachedUdid = null; // a fresh install: the first start records its time
    }

    @After
    public void tearDown() throws Exception {
        // Every test in this class calls launch(), so device is set by the time this runs.
        device.finish();
    }

    /**
     * Finishes any earlier device first, so repeated calls in one test model successive starts of
     * the app; then marks the Play Store as present through AdsKit.playStore.
     */
    void launch() throws Exception {
        if (device != null)
            device.finish();
        device = new Device();
        AdsKit.playStore(device.activity.getApplication());
    }

    /** What the app started within a second (the start ad waits 500 ms). */
    Intent started() {
        // Moving the clock one second forward runs the delayed work posted so far before the next
        // started intent is read; the result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AdsKit.next(device.activity);
    }

    static String screen(Intent i) {
        // The greedy pattern removes everything up to the last dot, so a name ending in
        // .AdMainActivity becomes AdMainActivity.
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    View banner() throws Exception {
        // The activity's bannerLayout is private, so it is read by reflection. Its first child is
        // the attached banner, and getChildAt gives null while none is attached, which the first
        // assertion in the banner test relies on.
        java.lang.reflect.Field f = device.activity.getClass().getDeclaredField("bannerLayout");
        f.setAccessible(true);
        return ((LinearLayout) f.get(device.activity)).getChildAt(0);
    }

    void tap(float x, float y) throws Exception {
        // The coordinates go to the menu stage that AdsKit.menuStage finds on the device.
        device.tap(AdsKit.menuStage(device), x, y);
    }

    @Test
    public void bannerShowsOnceTheDelaySinceInstallHasPassed() throws Exception {
        // With adb_delay 3600 the banner is absent right after install; backdating installTime by
        // 3601000 ms puts it one second past the delay.
        MobclickAgent.putConfigParam("ad_config", "{adb_delay=3600}");
        MobclickAgent.putConfigParam("ad_pubids", "{imid=im1}");
        launch();
        assertNull(banner());
        PreferenceManager.getDefaultSharedPreferences(device.activity).edit()
                .putLong("installTime", System.currentTimeMillis() - 3601000).commit();
        // Pause and resume make the activity check the delay again against the backdated install
        // time.
        device.controller.pause().resume();
        assertTrue(banner() instanceof IMBanner);
    }

    @Test
    public void admobBannerWhenPlayServicesArePresent() throws Exception {
        GooglePlayServicesUtil.availability = GooglePlayServicesUtil.SUCCESS;
        // An adb_delay of -1 lets the banner show on this first launch.
        MobclickAgent.putConfigParam("ad_config", "{adb_delay=-1}");
        MobclickAgent.putConfigParam("ad_pubids", "{gadb=unitB}");
        launch();
        assertEquals("unitB", ((AdView) banner()).getAdUnitId());
    }

    @Test
    public void startAdOnLaterLaunchesAlternatesFullScreenAndPortrait() throws Exception {
        // With execount -1 the promoted package is not dropped by its choice counts, as
        // AppRulesTest shows.
        MobclickAgent.putConfigParam("ad_interstitial", "{pname=com.promo.one}{img=" + IMG + "}{execount=-1}");
        MobclickAgent.putConfigParam("sdk_config", "{iad_style=2}");
        launch();
        BitmapCache.putBitmap(BitmapCache.hashFileName(IMG), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The first launch opens no start ad. Under iad_style 2 the second launch opens the
        // full-screen AdMainActivity with pname and img extras, and the third opens the portrait
        // screen.
        assertNull(started());
        launch();
        Intent ad = started();
        assertEquals("AdMainActivity", screen(ad));
        assertEquals("com.promo.one", ad.getStringExtra("pname"));
        assertEquals(IMG, ad.getStringExtra("img"));
        launch();
        assertEquals("PortInterstitialActivity", screen(started()));
    }

    @Test
    public void startAdInLandscapeOpensTheLandscapeAd() throws Exception {
        MobclickAgent.putConfigParam("ad_interstitial", "{pname=com.promo.one}{img=" + IMG + "}{execount=-1}");
        MobclickAgent.putConfigParam("sdk_config", "{iad_style=1}");
        launch();
        BitmapCache.putBitmap(BitmapCache.hashFileName(IMG), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The qualifiers switch to landscape before the second launch, so under iad_style 1 the
        // start ad opens LandInterstitialActivity.
        RuntimeEnvironment.setQualifiers("+land");
        launch();
        assertEquals("LandInterstitialActivity", screen(started()));
    }

    @Test
    public void countedAdsShowEveryNthCallAndFillEveryOtherTime() throws Exception {
        // The counts are 2 for success calls, 3 for pause calls and 2 for fail calls; an ad
        // appears only on the call that reaches the count.
        MobclickAgent.putConfigParam("ad_config", "{success_count=2}{pause_count=3}{fail_count=2}");
        MobclickAgent.putConfigParam("ad_fill", "{pname=com.fill.app}{img=f.png}");
        launch();
        AdManager.showSuccessAdAsync(device.activity);
        assertNull(started());
        // The second success call reaches its count; the ad shown comes from ad_fill and carries
        // the fill extra.
        AdManager.showSuccessAdAsync(device.activity);
        Intent ad = started();
        assertEquals("com.fill.app", ad.getStringExtra("pname"));
        assertTrue(ad.getBooleanExtra("fill", false));
        for (int i = 0; i < 3; i++)
            AdManager.showPauseAdAsync(device.activity);
        assertNull(started()); // the turn after a fill ad goes to the network
        AdManager.showFailAdAsync(device.activity);
        assertNull(started());
        AdManager.showFailAdAsync(device.activity);
        // The second fail call reaches its count and opens the full-screen AdMainActivity.
        assertEquals("AdMainActivity", screen(started()));
    }

    @Test
    public void rateIconOpensTheOwnStorePage() throws Exception {
        MobclickAgent.putConfigParam("ad_opt", "{rate=1}");
        launch();
        // With rate=1, a tap at the point the test treats as the Rate icon opens this app's own
        // details page in the store package AdsKit.STORE.
        tap(173, 130);
        Intent i = started();
        assertEquals("https://play.google.com/store/apps/details?id=com.games.caps.popmain", i.getDataString());
        assertEquals(AdsKit.STORE, i.getComponent().getPackageName());
    }

    @Test
    public void rateIconWithoutRateOptionShowsAFillAdElseMoreApps() throws Exception {
        MobclickAgent.putConfigParam("ad_opt", "{rate=0}");
        MobclickAgent.putConfigParam("ad_fill", "{pname=com.fill.app}{img=f.png}");
        launch();
        tap(173, 130);
        assertEquals("com.fill.app", started().getStringExtra("pname"));
        // Once ad_fill is removed, the same tap falls back to the developer's page.
        MobclickAgent.putConfigParam("ad_fill", null);
        tap(173, 130);
        assertEquals("https://play.google.com/store/apps/developer?id=hotfreegame", started().getDataString());
    }

    @Test
    public void moreIconOpensTheMoreAppsList() throws Exception {
        launch();
        // AdsKit.lists loads a one-entry app list given as JSON, so the More icon has a list to
        // open.
        AdsKit.lists(device.activity, "{\"list\":[{\"name\":\"A\",\"pname\":\"com.a\",\"icon\":\"a_ic.png\",\"url\":\"market://details?id=com.a\"}]}");
        tap(298, 130);
        assertEquals("MoreAppsListActivity", screen(started()));
    }

    @Test
    public void moreIconWithoutListPromotesAnUninstalledPackage() throws Exception {
        MobclickAgent.putConfigParam("ad_interstitial", "{pname=com.promo.one}");
        launch();
        tap(298, 130);
        assertEquals("https://play.google.com/store/apps/details?id=com.promo.one", started().getDataString());
        // The tap also records exactly one more_event analytics event.
        assertEquals("[more_event:list[-1]]", MobclickAgent.events.toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.promo.one";
        // Once com.promo.one is installed it is no longer promoted, and the tap falls back to the
        // developer page.
        shadowOf(device.activity.getPackageManager()).installPackage(installed);
        tap(298, 130);
        assertEquals("https://play.google.com/store/apps/developer?id=hotfreegame", started().getDataString());
    }
}
