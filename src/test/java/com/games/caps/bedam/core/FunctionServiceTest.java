/*
 * Runs FunctionService against an HttpServer on a free loopback port. The server answers .json
 * paths with JSON, paths ending in _ic.png with a 4x4 PNG and anything else with 404, and counts
 * every path in hits. The test points ds at that server, lets the service fetch the ad list and
 * its icon, then checks the stored data file, version, parsed list and cached bitmap. It also
 * checks that a failed URL is not asked for again, that connections return to the pool, and that
 * an idle service stops itself and a new request starts it again. await polls a condition every 50
 * ms until a deadline.
 */
package com.games.caps.bedam.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.host.Device;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** A11: background downloads from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FunctionServiceTest {
    static final String JSON = "{\"list\":[{\"name\":\"A\",\"pname\":\"com.a\","
            + "\"url\":\"market://details?id=com.a\",\"icon\":\"a_ic.png\"}]}";
    /**
     * A concurrent map because the server handles requests on its own threads while the test
     * thread reads the counts.
     */
    final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // merge adds 1 per request for the path, so a path asked for twice reads 2.
            hits.merge(path, 1, Integer::sum);
            byte[] body = path.endsWith(".json") ? JSON.getBytes("UTF-8")
                    : path.endsWith("_ic.png") ? png.toByteArray() : null;
            // A length of -1 tells HttpServer there is no response body, which fits the 404 case
            // where body is null.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Every request path starts with /d, so the keys in hits carry that prefix.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/d";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsStoresSkipsFailedUrlsAndStopsWhenIdle() throws Exception {
        MobclickAgent.putConfigParam("ds", base + "/data/ads.json");
        // dv is the data version that getDataVersion must report after the download.
        MobclickAgent.putConfigParam("dv", "2");
        // The interstitial names an image the server answers with 404, so the service's fetch of
        // it fails.
        MobclickAgent.putConfigParam("ad_interstitial", "{img=gone.png}");
        Device device = new Device();
        ApplicationListener app = (ApplicationListener) device.activity.getApplication();
        ServiceController<FunctionService> service = Robolectric.buildService(FunctionService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // the ad list, then its icon
        String icon = base + "/images/a_ic.png";
        // The cache file name comes from BitmapCache.hashFileName over the full URL, so the test
        // can wait for that exact file.
        File cached = new File(AppPreferences.cacheDir, BitmapCache.hashFileName(icon));
        await(() -> cached.exists(), 45000);
        assertTrue(new File(app.getFilesDir(), AppConfig.dataFileName).exists());
        assertEquals("2", app.preferences.getDataVersion());
        assertEquals("com.a", ((AdInfo) app.getAppList().get(0)).pname);
        assertNotNull(BitmapCache.getBitmap(BitmapCache.hashFileName(icon)));

        // the interstitial image that failed is not asked for again
        String gone = base + "/images/gone.png";
        // The 404 for gone.png happened during start-up, so the URL is already refused.
        assertFalse(FunctionService.isUrlAllowed(gone));
        app.getAdDispatcher().sendMessage(AdDispatcher.createTask(gone));
        // Once b_ic.png has been requested, gone.png's count is checked; it stays at the single
        // start-up request.
        app.getAdDispatcher().sendMessage(AdDispatcher.createTask(base + "/images/b_ic.png"));
        await(() -> hits.containsKey("/d/images/b_ic.png"), 20000);
        assertEquals(1, (int) hits.get("/d/images/gone.png"));
        // every connection went back to the pool, the refused one's too
        ThreadSafeClientConnManager pool = (ThreadSafeClientConnManager) service.get().httpClient.getConnectionManager();
        await(() -> {
            // closeIdleConnections(0) closes every idle pooled connection, so the pool reaches 0
            // only when none is still leased; a connection never released makes await time out.
            pool.closeIdleConnections(0, TimeUnit.MILLISECONDS);
            return pool.getConnectionsInPool() == 0;
        }, 5000);

        // idle: the worker stops the service; once Android destroyed it, a request starts it again
        await(() -> shadowOf(service.get()).isStoppedBySelf(), 45000);
        // Destroying the service that stopped itself lets the request below go through
        // startService again.
        service.destroy();
        shadowOf(app).clearStartedServices();
        app.getAdDispatcher().sendMessage(AdDispatcher.createTask(icon));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    static void await(Callable<Boolean> condition, long ms) throws Exception {
        // The condition is checked first, then the deadline, then the thread sleeps 50 ms; a
        // condition still false after ms milliseconds fails the test.
        for (long end = System.currentTimeMillis() + ms; !condition.call(); Thread.sleep(50))
            if (System.currentTimeMillis() > end)
                fail("timed out");
    }
}
