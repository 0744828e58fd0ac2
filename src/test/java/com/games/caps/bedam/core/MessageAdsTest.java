/*
 * Tests the notification side of MessageAds: message promos from ad_msg, market notifications for
 * apps in the list, and the launch notification. It covers the minimum interval between messages,
 * the daily count and the launch interval. Time is moved by rewriting the last message or launch
 * time in AppPreferences, not by changing the clock. Notifications are read from the shadow
 * NotificationManager by id: the hash code of the package name for the launch promo, and of the
 * market URL for message and market notifications.
 */
package com.games.caps.bedam.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdConfigParser;
import com.games.caps.host.Device;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** A13: promotion notifications, their interval and daily cap. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdsTest {
    ApplicationListener app;
    ShadowNotificationManager notes;

    @Before
    public void setUp() {
        // Only config params are cleared here; each test that needs ad_msg sets it itself.
        MobclickAgent.clearConfigParams();
        app = (ApplicationListener) RuntimeEnvironment.getApplication();
        notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * count is the daily cap and interval is 1 second, so moving the last message time back 2 s is
     * enough for the next message to pass.
     */
    static Map message(String pname, String count) {
        // the params scheduleMessageAd hands to the worker
        Map p = new HashMap();
        p.put("count", count);
        p.put("interval", "1");
        p.put("action", "market://details?id=" + pname);
        p.put("pname", pname);
        p.put("name", "Promo");
        return p;
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Moves the last message time ms into the past, so the interval and day checks see that much
     * time as passed; the launch time is left as it is.
     */
    static void timePasses(long ms) {
        AppPreferences.setLastMsgTime(System.currentTimeMillis() - ms);
    }

    @Test
    public void launchMessageAndMarketNotificationsArePosted() throws Exception {
        MobclickAgent.putConfigParam("ad_msg", "{count=2}{com.promo.one=Promo One}");
        new Device().finish(); // the player leaves; the launch ad follows its delay
        // 151 s of idle main-looper time runs the delayed launch ad, whose text begins with the
        // name from ad_msg.
        ShadowLooper.idleMainLooper(151, TimeUnit.SECONDS);
        assertTrue(text(notes.getNotification("com.promo.one".hashCode())).startsWith("Promo One "));
        assertTrue(MobclickAgent.events.contains("launch_event"));

        app.getMessageAds().showMessageNotification(false, message("com.promo.one", "2"));
        assertTrue(text(notes.getNotification("market://details?id=com.promo.one".hashCode()))
                .startsWith("Promo "));
        assertTrue(MobclickAgent.events.contains("msg_event:msg"));

        AdConfigParser list = new AdConfigParser(("{\"list\":[{\"name\":\"Alpha\",\"desc\":\"Fun\","
                + "\"url\":\"market://details?id=com.a\",\"icon\":\"a_ic.png\"}]}").getBytes());
        list.parse();
        app.setAppList(list.getListAds());
        // One full interval plus a second lets the market notification pass the interval check
        // after the message above.
        timePasses(AppConfig.msgIntervalSeconds * 1000L + 1000);
        app.getMessageAds().showMarketNotification(false, "com.a");
        Notification market = notes.getNotification("market://details?id=com.a".hashCode());
        // The market notification text is the entry's desc.
        assertEquals("Fun", text(market));
        assertTrue(MobclickAgent.events.contains("msg_event:item"));
        // Three notifications remain, launch, message and market, because each has its own id.
        assertEquals(3, notes.size());
    }

    @Test
    public void messagesKeepTheIntervalAndTheDailyCap() {
        MessageAds ads = app.getMessageAds();
        ads.showMessageNotification(false, message("com.p.a", "2"));
        ads.showMessageNotification(false, message("com.p.b", "2")); // within the interval
        // The first message posts and the second, sent within 1 s, is dropped.
        assertEquals(1, notes.size());
        timePasses(2000);
        ads.showMessageNotification(false, message("com.p.b", "2"));
        timePasses(2000);
        ads.showMessageNotification(false, message("com.p.c", "2")); // the day's two are used
        // The third call passed the interval and was the day's second; the fourth hit the cap of
        // 2, so only two are shown.
        assertEquals(2, notes.size());
        timePasses(24 * 3600 * 1000L); // a new day
        ads.showMessageNotification(false, message("com.p.c", "2"));
        assertEquals(3, notes.size());
        // The count starts over on the new day, so after one message it reads 1.
        assertEquals(1, AppPreferences.getMsgCount());
    }

    @Test
    public void marketNotificationsSkipInstalledAndUnknownAppsAndCapAtThree() {
        AdConfigParser list = new AdConfigParser(("{\"list\":[{\"name\":\"A\",\"pname\":\"com.a\",\"url\":"
                + "\"http://x/a\",\"icon\":\"a\"},{\"name\":\"P\",\"pname\":\"" + app.getPackageName()
                + "\",\"url\":\"http://x/p\",\"icon\":\"p\"}]}").getBytes());
        list.parse();
        app.setAppList(list.getListAds());
        AppConfig.msgIntervalSeconds = 1; // 86400 a day: capped to 3
        MessageAds ads = app.getMessageAds();
        ads.showMarketNotification(false, app.getPackageName()); // installed
        ads.showMarketNotification(false, "com.unknown");
        // Neither the app's own installed package nor a package missing from the list produces a
        // notification.
        assertEquals(0, notes.size());
        for (int i = 0; i < 4; i++) {
            timePasses(2000);
            ads.showMarketNotification(false, "com.a");
        }
        // All four tries pass the 1 s interval, being 2 s apart, but the daily count stops at
        // three.
        assertEquals(3, AppPreferences.getMsgCount());
    }

    @Test
    public void launchNotificationKeepsItsInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.startCount = 1;
        MobclickAgent.putConfigParam("ad_msg", "{com.promo.one=Promo One}");
        // A launch time of now means the launch interval has not passed, so the first schedule
        // posts nothing.
        AppPreferences.setLastLaunchTime(System.currentTimeMillis());
        app.getMessageAds().scheduleLaunchAd(activity);
        ShadowLooper.idleMainLooper(151, TimeUnit.SECONDS);
        assertEquals(0, notes.size());
        // Moving the launch time back a full launchIntervalSeconds is enough for the second
        // schedule to post.
        AppPreferences.setLastLaunchTime(System.currentTimeMillis() - AppConfig.launchIntervalSeconds * 1000L);
        app.getMessageAds().scheduleLaunchAd(activity);
        ShadowLooper.idleMainLooper(151, TimeUnit.SECONDS);
        assertEquals(1, notes.size());
    }
}
