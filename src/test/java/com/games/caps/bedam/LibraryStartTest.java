/*
 * Replays a process start on top of the state an earlier session left behind. It checks what
 * ApplicationListener.onCreate and the first Device restore: the Play state, the start counters,
 * the featured title, the ads directory derived from "ds", and the cached ad list with its icon
 * rewritten against that directory. The image requests are checked while still queued. The test
 * then starts FunctionService from the intent the app sent and polls until background loading
 * fills cacheProperties from the cached choice counts file.
 */
package com.games.caps.bedam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.caps.bedam.core.FunctionService;
import com.games.caps.bedam.core.ImageRequest;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.host.Device;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the library's start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartTest {

    @Test
    public void startStoresStateRestoresCacheAndQueuesRequests() throws Exception {
        ApplicationListener app = (ApplicationListener) RuntimeEnvironment.getApplication();
        // What an earlier session left: the Play Store with an app it installed, the cached
        // remote "ds", the cached ad list and the choice counts.
        PackageManager pm = app.getPackageManager();
        for (String p : new String[] {ApplicationListener.PLAY_STORE_PACKAGE, "com.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(pm).installPackage(info);
        }
        // com.other names the store as its installer, which makes the restored state ACTIVE, as in
        // AppRulesTest.
        pm.setInstallerPackageName("com.other", ApplicationListener.PLAY_STORE_PACKAGE);
        MobclickAgent.putConfigParam("ds", "http://127.0.0.1:9/d/data/ads.json");
        write(app, AppConfig.dataFileName, "{\"title\":\"Top\",\"list\":[{\"name\":\"A\",\"pname\":\"com.a\","
                + "\"url\":\"market://details?id=com.a\",\"icon\":\"a_ic.png\"}]}");
        // The choice counts are stored as package=comma-separated counts, and the same "1,0,0"
        // must come back through cacheProperties.
        write(app, AppConfig.cacheFileName, "com.a=1,0,0");

        app.onCreate(); // the process starts again, as Android starts it
        new Device();

        assertEquals("ACTIVE", AppPreferences.getGpStatus());
        assertEquals(1, app.preferences.getAppStarts());
        assertEquals(1, AppConfig.startCount);
        assertEquals("Top", AppConfig.featuredTitle);
        // Both paths come from ds by replacing its last two segments: a ds ending in
        // /d/data/ads.json gives the /d/apps directory and the icon /d/images/a_ic.png.
        assertEquals("http://127.0.0.1:9/d/apps", AppConfig.adAppsDir);
        assertEquals(1, app.getAppList().size());
        assertEquals("http://127.0.0.1:9/d/images/a_ic.png", ((AdInfo) app.getAppList().get(0)).icon);

        List<Integer> types = new ArrayList<Integer>();
        // The requests are still held in AdDispatcher's pending list, because FunctionService has
        // not attached yet.
        for (Object request : RemoteConfigTest.queued())
            types.add(((ImageRequest) request).actionType);
        assertTrue(types.containsAll(Arrays.asList(ImageRequest.ACTION_AD_LOCATION, ImageRequest.ACTION_AD_CACHE)));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FunctionService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test creates it and
        // delivers the start command itself.
        Robolectric.buildService(FunctionService.class, start).create().startCommand(0, 1);
        // The properties are filled off the test thread, so the test polls every 50 ms for up to
        // 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; app.cacheProperties.isEmpty()
                && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        assertEquals("1,0,0", app.cacheProperties.getProperty("com.a"));
    }

    static void write(Context context, String name, String text) throws Exception {
        // MODE_PRIVATE writes into the app's own files storage, the same place openFileInput reads
        // from.
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
