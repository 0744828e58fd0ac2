/*
 * Static helpers that put the emulated device into the state the ad tests need. playStore
 * registers a launchable store activity, marks it as this app's installer and then refreshes
 * AppUtils state. lists parses ad-list JSON into the application's app and promo lists. menuStage
 * takes the scene2d Stage out of the current game screen by reflection, and next takes the next
 * started activity intent. The tests call playStore and lists before they build the activity under
 * test.
 */
package com.games.caps.bedam.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdConfigParser;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.host.Device;
import com.games.caps.popmain.MainGame;

import org.robolectric.shadows.ShadowPackageManager;

/** Test setup shared by the ad tests: the device's Play Store, the ad lists, the menu stage. */
public final class AdsKit {
    public static final String STORE = "com.android.vending";

    /** The Play Store app is present and installed this app; the receiver's refresh reads it. */
    public static void playStore(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName(STORE, STORE + ".Main");
        // addActivityIfNotPresent leaves an already registered store activity alone, so calling
        // playStore a second time does not fail.
        pm.addActivityIfNotPresent(store);
        // A MAIN/LAUNCHER filter makes the store resolve as a launchable app, not just a
        // registered component.
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(store, f);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), STORE);
        // Runs last so the refresh sees both the store activity and the installer name set above.
        AppUtils.refreshState(app);
    }

    /** The app and promo lists as the ad-list JSON gives them. */
    public static void lists(Activity activity, String json) {
        AdConfigParser p = new AdConfigParser(json.getBytes());
        p.parse();
        ApplicationListener app = (ApplicationListener) activity.getApplication();
        app.setAppList(p.getListAds());
        app.setPromoAppList(p.getTpAds());
    }

    public static Stage menuStage(Device device) throws Exception {
        Object screen = ((MainGame) device.activity.getApplicationListener()).getScreen();
        // getDeclaredField looks only at the screen's own class, so a stage field inherited from a
        // superclass would throw NoSuchFieldException.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("stage");
        f.setAccessible(true);
        return (Stage) f.get(screen);
    }

    /** The next activity the app started, or null. */
    public static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // starts in order.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
