/*
 * Drives the connectivity path from start to finish. With msg_delay set to -1 and one message
 * promo configured, the test creates a Device and keeps the service intent it started. It then
 * marks every network disconnected, broadcasts CONNECTIVITY_ACTION, puts the networks back and
 * broadcasts again; only the connected broadcast starts the service. Last, it runs FunctionService
 * with the kept intent, waits for the queued message action, makes it due at once, and waits for
 * the notification and its analytics event from the worker thread.
 */
package com.games.caps.bedam.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.host.Device;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.PriorityQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A14: a connected network schedules the ready ad, which posts a message ad (A13). */
@RunWith(RobolectricTestRunner.class)
public class FunctionChangedTest {

    @Test
    public void connectedNetworkSchedulesTheReadyAdThatPostsAMessageAd() throws Exception {
        MobclickAgent.putConfigParam("ad_config", "{msg_delay=-1}");
        MobclickAgent.putConfigParam("ad_msg", "{count=1}{com.promo.one=Promo One}");
        Device device = new Device();
        ApplicationListener app = (ApplicationListener) device.activity.getApplication();
        // The intent from the Device start-up is kept for building the service later. Clearing
        // afterwards means any later getNextStartedService result can only come from the
        // broadcasts.
        Intent start = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();

        // no network connected: nothing is scheduled
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original NetworkInfo objects are kept so the connected state can be restored below.
        NetworkInfo[] all = cm.getAllNetworkInfo();
        for (NetworkInfo info : all)
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper, so it is idled before the test checks for a started
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        for (NetworkInfo info : all)
            shadowOf(cm).setNetworkInfo(info.getType(), info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedService());
        ServiceController<FunctionService> service = Robolectric.buildService(FunctionService.class, start)
                .create().startCommand(0, 1);

        // the ready ad (2-4 s) queues the message ad about 106 s ahead: let that time pass
        Field f = FunctionService.class.getDeclaredField("delayedActions");
        f.setAccessible(true);
        // The lambda below locks this queue while it peeks at the head and changes it.
        PriorityQueue delayed = (PriorityQueue) f.get(service.get());
        FunctionServiceTest.await(() -> {
            synchronized (delayed) {
                ImageRequest next = (ImageRequest) delayed.peek();
                if (next == null || next.actionType != ImageRequest.ACTION_START_MESSAGE)
                    return false;
                // A startTime of 1 makes the head due at once instead of about 106 s later.
                // Editing a field in place does not reorder a PriorityQueue, but the entry is
                // already the head.
                next.startTime = 1;
                return true;
            }
        }, 60000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the worker posts the notification and sends its event
        FunctionServiceTest.await(() -> shadowOf(nm).size() == 1 && MobclickAgent.events.contains("msg_event:msg"), 30000);
        // The notification id is the hash code of the promo's market URL, built from com.promo.one
        // in ad_msg.
        assertNotNull(shadowOf(nm).getNotification("market://details?id=com.promo.one".hashCode()));
    }
}
