/*
 * Robolectric tests of the more-apps list screen. Each test sets analytics config params, fills
 * the application's ad lists through AdsKit.lists and builds MoreAppsListActivity fully. It then
 * checks the rows, the promo gallery with its dot indicator, the taps that start market intents
 * and log events, and the ten-tap debug toggle on the title. setUp clears config params before it
 * creates the Device and clears events after, so events logged while the device starts are not
 * counted. tearDown destroys the list unless the test already did, then finishes the device.
 */
package com.games.caps.bedam.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.games.caps.bedam.AppPreferences;
import com.games.caps.host.Device;
import com.games.caps.popmain.R;
import com.inmobi.monetization.IMBanner;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The more-apps list (A9). */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsListActivityTest {
    /**
     * %s and every %1$s take the same argument, so String.format(APP, "c") gives an entry named
     * Game c with package com.c and a market URL for com.c.
     */
    static final String APP = "{\"name\":\"Game %s\",\"desc\":\"about %1$s\",\"pname\":\"com.%1$s\",\"icon\":\"%1$s_ic.png\",\"url\":\"market://details?id=com.%1$s\"}";
    /**
     * The one argument names both the market package and the banner image, which is served from
     * the loopback address.
     */
    static final String PROMO = "{\"url\":\"market://details?id=com.%s\",\"adimg\":\"http://127.0.0.1/%1$s_tp.png\"}";
    Device device;
    ActivityController<MoreAppsListActivity> list;

    @Before
    public void setUp() {
        MobclickAgent.clearConfigParams();
        device = new Device();
        AdsKit.playStore(device.activity.getApplication());
        MobclickAgent.clearEvents();
    }

    @After
    public void tearDown() throws Exception {
        if (!list.get().isDestroyed())
            list.destroy(); // stops the gallery timer
        device.finish();
    }

    MoreAppsListActivity open(String json) {
        AdsKit.lists(device.activity, json);
        list = Robolectric.buildActivity(MoreAppsListActivity.class).setup();
        return list.get();
    }

    /**
     * Returns the index of the first dot whose drawable was created from adcommon_dot_selected, or
     * -1 if none is. Every child is cast to ImageView, so any other view type in the navigation
     * group throws ClassCastException.
     */
    static int selectedDot(MoreAppsListActivity a) {
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.navigation);
        for (int i = 0; i < dots.getChildCount(); i++)
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.adcommon_dot_selected)
                return i;
        return -1;
    }

    @Test
    public void listRowsRotatingGalleryTapsAndDebugToggle() throws Exception {
        // sdk_config holds several {key=value} pairs; debug=1 is what lets the ten title taps at
        // the end turn debug mode on.
        MobclickAgent.putConfigParam("sdk_config", "{debug=1}{tp_enable=1}");
        MoreAppsListActivity a = open("{\"title\":\"Top Games\",\"list\":[" + String.format(APP, "a") + "," + String.format(APP, "c")
                + "],\"tp\":[" + String.format(PROMO, "b") + "," + String.format(PROMO, "d") + "]}");
        // The gallery turns every 6 s of real time; below the test plays the timer's part.
        java.lang.reflect.Field timer = MoreAppsListActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(a)).cancel();
        ListView rows = a.getListView();
        // Position 1 is the second entry, built from argument c; rows are numbered from 1, hence
        // "2. Game c".
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("2. Game c", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("about c", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals("Top Games", ((TextView) a.findViewById(R.id.feature_games)).getText().toString());
        assertTrue(((ViewGroup) a.findViewById(R.id.ad_area)).getChildAt(0) instanceof IMBanner);

        assertEquals(View.VISIBLE, a.gallery.getVisibility());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.navigation)).getChildCount());
        assertEquals(0, selectedDot(a));
        a.handler.sendEmptyMessage(1); // the timer's turn
        // Each step advances the clock 20 ms and runs one main-looper task until galleryIndex has
        // left 0 and the looper is idle. The cap of 100 steps (2 s of clock time) makes a gallery
        // that never turns fail the dot assertion instead of hanging.
        for (int i = 0; i < 100 && (a.galleryIndex == 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, selectedDot(a));

        // Position 1 is the Game c row, so the started intent carries com.c's market URL.
        rows.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.c", AdsKit.next(a).getDataString());
        // The gallery now shows index 1, the d promo, so tapping its selected view opens com.d.
        a.gallery.performItemClick(a.gallery.getSelectedView(), a.gallery.getSelectedItemPosition(), 0);
        assertEquals("market://details?id=com.d", AdsKit.next(a).getDataString());
        // Events are recorded in order as name:label, the label naming the source (list or img)
        // and the tapped index, 1 in both cases.
        assertEquals("[more_event:list[1], more_event:img[1]]", MobclickAgent.events.toString());

        View title = a.findViewById(R.id.feature_games);
        // With debug=1 in sdk_config, ten taps on the title switch debug mode on; the second test
        // shows the same taps do nothing with debug=0.
        for (int i = 0; i < 10; i++)
            title.performClick();
        assertTrue(AppPreferences.isDebugMode());
    }

    @Test
    public void withoutPromoAppsNoGalleryAndWithoutDebugFeatureNoToggle() throws Exception {
        MobclickAgent.putConfigParam("sdk_config", "{debug=0}");
        // The JSON has no tp array, so the promo list is empty and the gallery and its dots are
        // hidden.
        MoreAppsListActivity a = open("{\"list\":[" + String.format(APP, "a") + "]}");
        assertEquals(View.GONE, a.gallery.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.navigation).getVisibility());
        for (int i = 0; i < 10; i++)
            a.findViewById(R.id.feature_games).performClick();
        assertFalse(AppPreferences.isDebugMode());

        // an app whose launcher is hidden has no launch intent: the list still closes
        a.getPackageManager().setComponentEnabledSetting(device.activity.getComponentName(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // The whole teardown runs here, so tearDown sees isDestroyed and skips its own destroy.
        list.pause().stop().destroy();
        assertTrue(a.isDestroyed());
    }
}
