/*
 * Checks what happens when remote config arrives. Params present at start are copied into
 * AppConfig fields. A later updateOnlineConfig carrying "ds" and "dv" adds the banner back, starts
 * a service and queues a JSON download request that holds both values, while a second update after
 * that data version is stored starts no service. queued() exposes AdDispatcher's private static
 * pending list for this test and for LibraryStartTest.
 */
package com.games.caps.bedam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.games.caps.bedam.core.AdDispatcher;
import com.games.caps.bedam.core.ImageRequest;
import com.games.caps.host.Device;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: remote config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void servedParamsOverrideConfigQueueTheAdListAndRefreshTheBanner() throws Exception {
        MobclickAgent.putConfigParam("ad_config", "{success_count=3}");
        MobclickAgent.putConfigParam("ad_pubids", "{gadi=ca-app-pub-1/2}");
        MobclickAgent.putConfigParam("sdk_config", "{qad_style=2}");
        Device device = new Device();
        ApplicationListener app = (ApplicationListener) device.activity.getApplication();
        assertEquals(3, AppConfig.successAdInterval);
        assertEquals("ca-app-pub-1/2", AppConfig.admobInterstitialId);
        assertEquals(2, AppConfig.qadStyle);

        Field f = device.activity.getClass().getDeclaredField("bannerLayout");
        f.setAccessible(true);
        ViewGroup banner = (ViewGroup) f.get(device.activity);
        // Emptying the banner layout and clearing started services makes the checks after the
        // update see only what the update did.
        banner.removeAllViews();
        shadowOf(app).clearStartedServices();
        String ds = "http://127.0.0.1:9/d/data/ads.json";
        MobclickAgent.putConfigParam("ds", ds);
        MobclickAgent.putConfigParam("dv", "2");
        MobclickAgent.updateOnlineConfig(app); // the server's answer
        assertEquals(1, banner.getChildCount());
        assertNotNull(shadowOf(app).getNextStartedService());
        List queue = queued();
        ImageRequest last = (ImageRequest) queue.get(queue.size() - 1);
        assertEquals(ImageRequest.ACTION_DOWNLOAD_JSON, last.actionType);
        // args[0] carries the ds URL and args[1] the dv version string.
        assertEquals(ds, last.args[0]);
        assertEquals("2", last.args[1]);

        app.preferences.setDataVersion("2"); // that version is already stored
        MobclickAgent.updateOnlineConfig(app);
        // With the stored version equal to dv "2", the update skips the download, so no service is
        // started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The requests AdDispatcher holds until FunctionService attaches. */
    static List queued() throws Exception {
        Field f = AdDispatcher.class.getDeclaredField("pendingMessages");
        f.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return (List) f.get(null);
    }
}
