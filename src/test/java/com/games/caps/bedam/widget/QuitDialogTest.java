/*
 * Drives the quit dialog through Device: it is opened by a tap at stage point 240,240 or by Back,
 * then its private views are clicked by reflection. Each test checks which Intent AdsKit.next
 * reports and which events MobclickAgent recorded. Lists or config params must be set before the
 * dialog opens, since each test asserts on what the dialog shows right after opening.
 */
package com.games.caps.bedam.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.activities.AdsKit;
import com.games.caps.host.Device;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The quit dialog from the main menu (A8, G11). */
@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {
    Device device;
    QuitDialog dialog;

    @Before
    public void setUp() throws Exception {
        // Config params are cleared before the Device is built, so the app starts without params
        // left by an earlier test.
        MobclickAgent.clearConfigParams();
        device = new Device();
        AdsKit.playStore(device.activity.getApplication());
        device.frames(1f); // the Quit button slides in
        // Events are cleared after startup and the slide-in frames, so each expected event list
        // holds only the dialog's own taps.
        MobclickAgent.clearEvents();
    }

    @After
    public void tearDown() throws Exception {
        device.finish();
    }

    /**
     * Reads a private QuitDialog field by name; UrlImageViewTest uses it too, and the cast fails
     * if the field is not a View.
     */
    static View v(QuitDialog d, String field) throws Exception {
        java.lang.reflect.Field f = QuitDialog.class.getDeclaredField(field);
        f.setAccessible(true);
        return (View) f.get(d);
    }

    /** Opens the dialog with the Quit button, or with Back, and taps one of its views. */
    void open(boolean button, String field) throws Exception {
        if (button)
            device.tap(AdsKit.menuStage(device), 240, 240);
        else
            device.key(KeyEvent.KEYCODE_BACK);
        // The cast fails unless the latest dialog shown is a QuitDialog.
        dialog = (QuitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A null field leaves the dialog open for further reads. Clicking any named view must
        // dismiss it.
        if (field != null) {
            v(dialog, field).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Gives the data URI of the next started Intent when it has one, or else its component's short
     * class name, or null when nothing was started.
     */
    String opened() {
        Intent i = AdsKit.next(device.activity);
        return i == null ? null : i.getDataString() != null ? i.getDataString() : i.getComponent().getShortClassName();
    }

    @Test
    public void quitDialogPromotesTheListsAndEachButtonActs() throws Exception {
        // One "list" entry and one "tp" entry: the list entry feeds the title and the item row,
        // and the tp url is what the gallery image opens.
        AdsKit.lists(device.activity, "{\"list\":[{\"name\":\"Game A\",\"pname\":\"com.a\",\"icon\":\"http://127.0.0.1/a_ic.png\",\"url\":\"market://details?id=com.a\"}],"
                + "\"tp\":[{\"url\":\"market://details?id=com.b\",\"adimg\":\"http://127.0.0.1/b_tp.png\"}]}");
        open(true, null);
        assertEquals("Game A", ((TextView) v(dialog, "titleText")).getText().toString());
        v(dialog, "itemLayout").performClick();
        assertEquals("market://details?id=com.a", opened());
        open(false, "galleryImage");
        assertEquals("market://details?id=com.b", opened());
        open(true, "moreImage");
        assertEquals("com.games.caps.bedam.activities.MoreAppsListActivity", opened());
        open(false, "noButton");
        // The no button starts nothing and leaves the activity running.
        assertNull(opened());
        assertFalse(device.activity.isFinishing());
        open(true, "yesButton");
        // Finishing is checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(device.activity.isFinishing());
        // Each click gives one event, in order: itemLayout gives icon, galleryImage img, moreImage
        // more, then no and yes.
        assertEquals("[quit_event:icon, quit_event:img, quit_event:more, quit_event:no, quit_event:yes]", MobclickAgent.events.toString());
    }

    @Test
    public void withoutListsTheConfigIsPromotedElseTheDeveloperPage() throws Exception {
        // The ad_msg block {com.msg.x=Msg X} supplies the title when no lists were loaded.
        MobclickAgent.putConfigParam("ad_msg", "{com.msg.x=Msg X}{count=2}");
        // The gallery image opens the market page for this pname.
        MobclickAgent.putConfigParam("ad_interstitial", "{pname=com.promo.two}");
        open(true, null);
        assertEquals("Msg X", ((TextView) v(dialog, "titleText")).getText().toString());
        v(dialog, "galleryImage").performClick();
        assertEquals("market://details?id=com.promo.two", opened());
        // With no config left either, the item row opens the developer page and logs ic_no instead
        // of icon.
        MobclickAgent.clearConfigParams();
        open(true, "itemLayout");
        assertEquals("https://play.google.com/store/apps/developer?id=hotfreegame", opened());
        assertEquals("[quit_event:img, quit_event:ic_no]", MobclickAgent.events.toString());
    }

    @Test
    public void tenBackgroundTapsToggleDebugModeAndBackIsCounted() throws Exception {
        // With debug=1 in sdk_config, nine taps on the background keep the dialog open and the
        // tenth closes it and turns on debug mode.
        MobclickAgent.putConfigParam("sdk_config", "{debug=1}");
        open(true, null);
        for (int i = 0; i < 9; i++)
            v(dialog, "contentLayout").performClick();
        assertTrue(dialog.isShowing());
        v(dialog, "contentLayout").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppPreferences.isDebugMode());
        open(false, null);
        // Back on the open dialog logs "back", and the ten background taps logged a single "bg".
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss listener
        assertFalse(dialog.isShowing());
        assertEquals("[quit_event:bg, quit_event:back]", MobclickAgent.events.toString());
    }
}
