/*
 * Runs a single worker thread that drains queued ImageRequest tasks: config JSON downloads, image
 * downloads, message notifications, location updates and cache-config loads. addAction drops
 * download tasks whose URL has failed before or is already queued, then sends tasks with a future
 * startTime to a time-ordered queue and all others to a FIFO list. onReady starts the worker,
 * which runs one task, sleeps one second, and stops the service once both queues have been empty
 * for ten seconds since the last task. The HTTP client is built in onCreate and shut down in
 * onDestroy.
 */
package com.games.caps.bedam.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.bedam.util.IoUtils;
import com.games.caps.bedam.util.Logger;
import com.games.caps.bedam.util.StreamUtils;
import com.games.caps.bedam.model.AdConfigParser;
import com.games.caps.bedam.model.AdImage;
import com.games.caps.bedam.model.AdInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class FunctionService extends Service implements Runnable {
	/**
	 * Maps a URL to the HTTP status of its failed download; static, so a failed URL stays blocked
	 * for later service instances in the same process, and nothing here removes entries.
	 */
	private static Map ignoredUrls = Collections.synchronizedMap(new HashMap());
	private ApplicationListener app;
	/**
	 * Holds tasks whose startTime is still in the future; it is null until onCreate runs.
	 */
	private PriorityQueue delayedActions;
	private LinkedList actionQueue = new LinkedList();
	/**
	 * Maps a download URL to its task while that task is queued or running; the download methods
	 * remove the entry when they finish.
	 */
	private Map pendingRequests = Collections.synchronizedMap(new HashMap());

	private Thread worker;
	/**
	 * Never reset in this class, so onReady starts a worker at most once per service instance.
	 */
	private boolean started = false;
	/**
	 * Time the last task finished; the idle check in run measures from it.
	 */
	private long lastActiveTime = 0;
	DefaultHttpClient httpClient;
	private String cacheDir;

	private final IBinder binder = new ServiceBinder(this);

	private void registerService(Intent intent) {
		app.getAdDispatcher().attachService(this);
	}

	/**
	 * A BitmapCache hit skips the network entirely; on a miss the body is fetched, written to
	 * cacheDir under the hashed key and decoded from the bytes in memory.
	 */
	private void downloadImage(String url, Message msg) {
		Bitmap bitmap = null;
		try {
			String cacheKey = BitmapCache.hashFileName(url);
			bitmap = BitmapCache.getBitmap(cacheKey);

			if (bitmap == null) {
				Logger.logDebugWithTag("Ads.HttpRequest", "download from http request[" + url + "]");
				HttpGet httpGet = new HttpGet(url);
				// Execute the get
				HttpResponse httpResponse = httpClient.execute(httpGet);
				StatusLine responseStatus = httpResponse.getStatusLine();

				if (responseStatus != null && responseStatus.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();

					InputStream instream = httpEntity.getContent();
					byte[] result = IoUtils.readBytes(instream);
					IoUtils.closeQuietly(instream);

					// The file name is the hashed key, while the AdImage sent back carries the raw
					// URL as its cacheKey.
					File cacheFile = new File(cacheDir + File.separator + cacheKey);
					if (cacheFile.exists()) {
						cacheFile.delete();
					}

					FileOutputStream fos = new FileOutputStream(cacheFile);

					InputStream is = new ByteArrayInputStream(result);
					try {
						StreamUtils.copyStream(is, fos);
					}
					finally {
						IoUtils.closeQuietly(fos);
					}

					if (url.indexOf("_banner") >= 0) {
						Logger.logDebugWithTag("Ads.HttpRequest", "download success http request banner png....");
					}
					// Decoding returns null if the bytes are not an image, and the reply then
					// carries a null bitmap.
					bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
				}
				else {
					// Consuming the entity returns the connection to the pool; the status is
					// recorded so addAction rejects this URL from now on.
					EntityUtils.consume(httpResponse.getEntity());
					ignoredUrls.put(url, responseStatus != null ? responseStatus.getStatusCode() : HttpStatus.SC_NOT_FOUND);
					Logger.logDebugWithTag("Ads.HttpRequest", "ignoreUrlMap:" + ignoredUrls);
				}
				if (msg != null) {
					// Set only after a network attempt; on a cache hit or an exception arg1 keeps
					// whatever the caller put there.
					msg.arg1 = responseStatus != null ? responseStatus.getStatusCode() : HttpStatus.SC_NOT_FOUND;
				}
			}
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The reply is sent on every path, including failures, so the handler must accept a
			// null bitmap.
			if (msg != null) {
				AdImage image = new AdImage();
				image.bitmap = bitmap;
				image.cacheKey = url;

				msg.obj = image;
				Handler h = msg.getTarget();
				h.sendMessage(msg);
			}

			// Clearing the pending entry lets a later request for the same URL be queued again.
			pendingRequests.remove(url);
		}
	}

	/**
	 * Fetches the ad config, parses it, replaces the stored data file, saves the version and ad
	 * lists, then queues an icon download for each ad.
	 */
	private void downloadJson(String url, String version) {
		HttpGet httpGet = new HttpGet(url);
		try {
			Logger.logDebugWithTag("Ads.HttpRequest", "download from http request[" + url + "]");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			StatusLine responseStatus = httpResponse.getStatusLine();

			if (responseStatus != null && responseStatus.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();

				InputStream instream = httpEntity.getContent();
				byte[] result = IoUtils.readBytes(instream);
				IoUtils.closeQuietly(instream);
				Logger.logDebugWithTag("Ads.HttpRequest", "json:" + new String(result));

				// Parsing runs before the old file is deleted, so if parse throws, the stored
				// file, version and lists stay as they were.
				AdConfigParser parser = new AdConfigParser(result);
				parser.parse();
				app.deleteFile(AppConfig.dataFileName);
				FileOutputStream fos = app.openFileOutput(AppConfig.dataFileName, Context.MODE_PRIVATE);

				InputStream is = new ByteArrayInputStream(result);
				try {
					StreamUtils.copyStream(is, fos);
				}
				finally {
					IoUtils.closeQuietly(fos);
				}

				List list = parser.getListAds();
				app.preferences.setDataVersion(version);
				app.setAppList(list);
				app.setPromoAppList(parser.getTpAds());

				if (list != null && list.size() > 0) {
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						AdInfo info = (AdInfo)iterator.next();
						// Each queued icon task goes through addAction, so icons that failed
						// before or are already pending are skipped.
						addAction(AdDispatcher.createTask(info.icon));
					}
				}
			}
			else {
				EntityUtils.consume(httpResponse.getEntity());
				ignoredUrls.put(url, responseStatus != null ? responseStatus.getStatusCode() : HttpStatus.SC_NOT_FOUND);
				Logger.logDebugWithTag("Ads.HttpRequest", "ignoreUrlMap:" + ignoredUrls);
			}
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			pendingRequests.remove(url);
		}

	}

	public static boolean isUrlAllowed(String url) {
		return ignoredUrls.get(url) == null;
	}

	/**
	 * Loads the cache properties file into app.cacheProperties; when the file is missing the
	 * previous value is left untouched.
	 */
	private void loadCacheConfig() {
		try {
			File filesDir = app.getFilesDir();
			File f = new File(filesDir, AppConfig.cacheFileName);
			if (f.exists()) {
				Logger.logDebug(AppConfig.cacheFileName + " file exists!");
				FileInputStream in = new FileInputStream(f);
				if (in != null) {
					Properties properties = new Properties();
					properties.load(in);
					IoUtils.closeQuietly(in);

					app.cacheProperties = properties;
					Logger.logDebug(AppConfig.cacheFileName + " values " + properties);
				}
			}
			else {
				Logger.logDebug(AppConfig.cacheFileName + " file not exists!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on actionType, and args follow a fixed layout per type: JSON [url, version],
	 * image [url, Message], ready message [Boolean], start message [Boolean, Map], data message
	 * [Boolean, package name].
	 */
	private void processAction(ImageRequest task) {
		Logger.logDebug("GameService processAction(" + task.actionType + ")");
		if (task.actionType == ImageRequest.ACTION_DOWNLOAD_JSON) {
			Logger.logDebug("download json config...");
			downloadJson((String)task.args[0], (String)task.args[1]);
		}
		else if (task.actionType == ImageRequest.ACTION_DOWNLOAD_IMAGE) {
			Logger.logDebug("download image..." + task.args[0]);
			downloadImage((String)task.args[0], (Message)task.args[1]);
		}
		else if (task.actionType == ImageRequest.ACTION_READY_MESSAGE) {
			Logger.logDebug("ready message ad...");
			// Unboxing throws if args[0] is null, and that exception escapes to the worker loop.
			boolean activeUser = (Boolean)task.args[0];
			app.getMessageAds().scheduleMessageAd(activeUser);
		}
		else if (task.actionType == ImageRequest.ACTION_START_MESSAGE) {
			Logger.logDebug("start message config...");
			boolean activeUser = (Boolean)task.args[0];
			Map params = (Map)task.args[1];
			app.getMessageAds().showMessageNotification(activeUser, params);
		}
		else if (task.actionType == ImageRequest.ACTION_START_DATA_MESSAGE) {
			boolean activeUser = (Boolean)task.args[0];
			String pname = (String)task.args[1];
			app.getMessageAds().showMarketNotification(activeUser, pname);
			Logger.logDebug("start data " + pname + " message...");
		}
		else if (task.actionType == ImageRequest.ACTION_LAUNCHER_MESSAGE) {
			Logger.logDebug("start launcher message...");
		}
		else if (task.actionType == ImageRequest.ACTION_AD_LOCATION) {
			Logger.logDebug("get ad location...");
			AppUtils.updateLocationAndCountry(getApplicationContext());
		}
		else if (task.actionType == ImageRequest.ACTION_AD_CACHE) {
			Logger.logDebug("get ad cache...");
			loadCacheConfig();
		}
		else if (task.actionType == ImageRequest.ACTION_UNKNOWN) {
		}
	}

	/**
	 * run sets worker back to null when it ends, so a later call can start a fresh thread.
	 */
	public void startWorker() {
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}

	public FunctionService() {
	}

	/**
	 * Only the two download types are deduplicated; a duplicate image request is dropped, so its
	 * Message never gets a reply. Example: two requests for the same URL in a row; the second
	 * returns at the pending check.
	 */
	public void addAction(ImageRequest task) {
		if (task.actionType == ImageRequest.ACTION_DOWNLOAD_JSON) {
			if (ignoredUrls.get(task.args[0]) != null) {
				Logger.logDebugWithTag("Ads.HttpRequest", "download json " + task.args[0] + " is a ignore url,so ignore this request....");
				Logger.logDebugWithTag("Ads.HttpRequest", "ignoreUrlMap:" + ignoredUrls);
				return;
			}
			else if (pendingRequests.get(task.args[0]) != null) {
				Logger.logDebugWithTag("Ads.HttpRequest", "download json " + task.args[0] + " is doing now,so wait....");
				return;
			}
			else
				pendingRequests.put(task.args[0], task);
		}
		else if (task.actionType == ImageRequest.ACTION_DOWNLOAD_IMAGE) {
			if (ignoredUrls.get(task.args[0]) != null) {
				Logger.logDebugWithTag("Ads.HttpRequest", "download image " + task.args[0] + " is a ignore url,so ignore this request....");
				Logger.logDebugWithTag("Ads.HttpRequest", "ignoreUrlMap:" + ignoredUrls);
				return;
			}
			else if (pendingRequests.get(task.args[0]) != null) {
				Logger.logDebugWithTag("Ads.HttpRequest", "download image " + task.args[0] + " is doing now,so wait....");
				return;
			}
			else
				pendingRequests.put(task.args[0], task);
		}

		Logger.logDebug(" addAction " + task.actionType + ",startTimestamp," + task.startTime);
		// A startTime of zero or in the past goes straight to the FIFO; startTime = now + 60000
		// goes to delayedActions.
		if (task.startTime > 0) {
			if (task.startTime > System.currentTimeMillis()) {
				synchronized (delayedActions) {
					delayedActions.add(task);
				}
			}
			else {
				synchronized (actionQueue) {
					actionQueue.addLast(task);
				}
			}
		}
		else {
			synchronized (actionQueue) {
				actionQueue.addLast(task);
			}
		}
	}

	public void onReady(AdDispatcher dispatcher) {
		if (!started) {
			started = true;
			startWorker();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.logDebug("service on create");
		super.onCreate();

		app = (ApplicationListener)getApplication();
		cacheDir = app.preferences.getCacheDir();

		// run only inspects the head, so it relies on TimeComparator putting the earliest-due task
		// first.
		delayedActions = new PriorityQueue(20, new TimeComparator(this));

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");

		// 20 max connections
		ConnManagerParams.setMaxTotalConnections(params, 20);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		connPerRoute.setDefaultMaxPerRoute(50);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		// Waits up to 20000 ms for a pooled connection; SO_TIMEOUT caps each socket read at 10000
		// ms.
		ConnManagerParams.setTimeout(params, 20000);
		params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		params.setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 2048);

		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(cm, params);
	}

	@Override
	public void onDestroy() {
		Logger.logDebug("on Destroy");
		super.onDestroy();

		// Clears the dispatcher's reference to this service.
		app.getAdDispatcher().attachService(null);
		// Connections close here, so downloads still running on the worker fail and their errors
		// are caught in the download methods.
		httpClient.getConnectionManager().shutdown();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start request attaches this service to the dispatcher again.
		registerService(intent);
	}

	@Override
	public void run() {
		// Prepares a Looper so code called from processAction can create Handlers on this thread;
		// the loop never calls Looper.loop.
		Looper.prepare();

		boolean stop = false;
		ImageRequest task = null;
		while (!stop) {
			// The cheap unsynchronized check is repeated inside the lock because another thread
			// may empty or fill the list in between.
			if (task == null && !actionQueue.isEmpty()) {
				synchronized (actionQueue) {
					if (!actionQueue.isEmpty()) {
						task = (ImageRequest)actionQueue.removeFirst();
					}
				}
			}

			// Only the head is examined; if it is not yet due, the worker falls through to the
			// five-second sleep.
			if (task == null && !delayedActions.isEmpty()) {
				synchronized (delayedActions) {
					task = (ImageRequest)delayedActions.remove();
					// not due yet: put it back
					if (task.startTime > System.currentTimeMillis()) {
						delayedActions.add(task);
						task = null;
					}
				}
			}

			if (task != null) {
				processAction(task);
				lastActiveTime = System.currentTimeMillis();

				task = null;
				try {
					// Tasks are spaced at least one second apart.
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}

			if (actionQueue.isEmpty() && delayedActions.isEmpty()) {
				// Idle time in whole seconds; example: last task at t, check at t + 10.5 s gives
				// 10 and stops the loop, while t + 9.9 s gives 9 and sleeps 1.5 s.
				long wait = System.currentTimeMillis() - lastActiveTime;
				wait = wait / 1000;
				Logger.logDebug("actionQueue:" + actionQueue.size() + ",actionQueueDelayed:" + delayedActions.size() + ",wait " + wait + " seconds!");
				if (wait >= 10) {
					stop = true;
				}
				else {
					try {
						Thread.sleep(1500);
						continue;
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				continue;
			}

			// Reached when only not-yet-due delayed tasks remain, so such a task can run up to
			// five seconds after its startTime.
			try {
				Thread.sleep(5000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Logger.logDebug("==============why stop===============");
		// Tasks added after this point stay queued until a worker is started again.
		stopSelf();
		worker = null;
	}

}
