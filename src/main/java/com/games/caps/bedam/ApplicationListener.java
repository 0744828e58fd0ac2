/*
 * Application subclass that runs an ad and cross-promotion layer for the app. On start it records
 * Play Store install state and Play services availability, pulls grouped parameters from the Umeng
 * online-config service into static AppConfig fields, restores an ad list from a local data file,
 * and queues location and cache requests on the AdDispatcher. applyOnlineConfig re-reads those
 * parameters, may queue a data download, and forwards the config JSON to each registered activity
 * that implements JsonCallback. The choose* methods pick a full-screen ad from a config map,
 * filtering out installed apps and over-shown packages, and fall back to rotating through appList.
 * openAppStore and openDeveloperPage then turn a choice into a view intent.
 */
package com.games.caps.bedam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.caps.bedam.core.AdDispatcher;
import com.games.caps.bedam.core.FunctionService;
import com.games.caps.bedam.core.ImageRequest;
import com.games.caps.bedam.core.MessageAds;
import com.games.caps.bedam.model.AdConfigParser;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.ActivationState;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.bedam.util.IoUtils;
import com.games.caps.bedam.util.JsonCallback;
import com.games.caps.bedam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public class ApplicationListener extends Application {
	/**
	 * Package of the Play Store app, used both to fetch its launch intent and to compare against
	 * each package's installer name in getGooglePlayInstallState.
	 */
	public static String PLAY_STORE_PACKAGE = "com.android.vending";
	/**
	 * Created in onCreate, so it is null until then; applyOnlineConfig reads the stored data
	 * version from it.
	 */
	public AppPreferences preferences;
	/**
	 * Created lazily by getAdDispatcher; code here goes through that getter rather than this
	 * field.
	 */
	private AdDispatcher adDispatcher;
	private MessageAds messageAds;

	/**
	 * Copied from AppConfig.admobEnabled in onCreate before overrideConfigParams can clear that
	 * flag, then reported as the "gps" stat.
	 */
	private boolean gpsAvailable = false;

	/**
	 * Ads parsed from the data file, minus this app's own package. setAppList clears and refills
	 * this same object rather than replacing it, so it stays usable as the lock that also guards
	 * appsByPackage.
	 */
	private List appList = new ArrayList();
	private List promoAppList = new ArrayList();
	/**
	 * Package-name index over appList, filled by setAppList and lazily by getOrCreateApp, which
	 * can also add placeholder entries that appList never holds.
	 */
	private Map appsByPackage = new HashMap();

	public Properties cacheProperties = new Properties();

	/**
	 * Registered activities keyed by their simple class name, so at most one instance per activity
	 * class is held.
	 */
	private Map activeActivities = new Hashtable();

	/**
	 * Handles a changed online config. It re-applies every grouped param first, then reads the
	 * data-source URL "ds" and its version "dv", and finally notifies the registered activities.
	 */
	void applyOnlineConfig(JSONObject jsonObject) {
		overrideConfigParams();

		String dsUrl = MobclickAgent.getConfigParams(this, "ds");
		String dsVersion = MobclickAgent.getConfigParams(this, "dv");
		if (dsUrl != null && dsUrl.startsWith("http://")) {
			AppConfig.dataSourceUrl = dsUrl;
			if (dsVersion != null && dsVersion.trim().length() > 0) {
				// A blank "dv" or "0" means no data fetch. A fetch is queued only when dv differs
				// from the stored data version, the URL ends in json or zip (all lower or all
				// upper case), and adDownloadsEnabled is set.
				if (!dsVersion.trim().equals("0")) {
					// The versions are compared as plain strings, so "1.0" and "1" count as
					// different and would trigger a fetch.
					String oldVersion = preferences.getDataVersion();
					Logger.logDebug("cur:" + dsVersion + ",local:" + oldVersion);
					if (!oldVersion.equals(dsVersion)) {
						if (dsUrl.endsWith("json") || dsUrl.endsWith("zip") || dsUrl.endsWith("JSON") || dsUrl.endsWith("ZIP")) {
							if (AppConfig.adDownloadsEnabled) {
								ImageRequest imageRequest = AdDispatcher.createJsonDownload(dsUrl, dsVersion);
								getAdDispatcher().sendMessage(imageRequest);
							}
						}
					}
				}
			}
			int index = dsUrl.lastIndexOf('/');
			if (index > 0) {
				dsUrl = dsUrl.substring(0, index);
			}
			index = dsUrl.lastIndexOf('/');
			if (index > 0) {
				dsUrl = dsUrl.substring(0, index);
			}
			AppConfig.adImagesDir = dsUrl + "/images";
			AppConfig.adAppsDir = dsUrl + "/apps";
		}

		// Callbacks run while the map's lock is held. A callback that registers or unregisters an
		// activity would change the Hashtable during this iteration, and its iterator rejects that
		// with ConcurrentModificationException.
		synchronized (activeActivities) {
			Iterator it = activeActivities.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Activity activity = (Activity) entry.getValue();
				Logger.logDebug(activity + " onlineConfigureChanged method call");
				if (activity instanceof JsonCallback) {
					JsonCallback listener = (JsonCallback) activity;
					listener.onResult(jsonObject);
				}
			}
		}
	}

	/**
	 * Restores state from the last cached "ds" param and the data file named AppConfig.dataFileName
	 * under getFilesDir(). Any exception is printed and swallowed, leaving earlier state in place.
	 */
	private void loadCachedConfig() {
		try {
			// This applies the same two-segment trimming as applyOnlineConfig, but it does no
			// version check and queues no download.
			String dsUrl = MobclickAgent.getConfigParams(this, "ds");
			if (dsUrl != null && dsUrl.startsWith("http://")) {
				AppConfig.dataSourceUrl = dsUrl;
				int index = dsUrl.lastIndexOf('/');
				if (index > 0) {
					dsUrl = dsUrl.substring(0, index);
				}
				index = dsUrl.lastIndexOf('/');
				if (index > 0) {
					dsUrl = dsUrl.substring(0, index);
				}
				AppConfig.adImagesDir = dsUrl + "/images";
				AppConfig.adAppsDir = dsUrl + "/apps";
			}
			File f = getFilesDir();
			File afile = new File(f, AppConfig.dataFileName);
			if (afile.exists()) {
				Logger.logDebug(AppConfig.dataFileName + " file exists!");
				// The whole file is read into memory and the stream is closed before parsing
				// starts. Both lists are then replaced through the setters, which drop this app's
				// own package.
				FileInputStream fileInputStream = new FileInputStream(afile);
				if (fileInputStream != null) {
					AdConfigParser configParser = new AdConfigParser(
							IoUtils.readBytes(fileInputStream));
					IoUtils.closeQuietly(fileInputStream);
					configParser.parse();
					setAppList(configParser.getListAds());
					setPromoAppList(configParser.getTpAds());
				}
			} else {
				Logger.logDebug(AppConfig.dataFileName + " file not exists!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the grouped params ad_config, ad_pubids, ad_opt and sdk_config, each parsed into a
	 * key/value map. Every field passes its current value as the fallback. The remote key names,
	 * not the field names, must match the server (for example "success_count" feeds successAdInterval).
	 */
	final void overrideConfigParams() {
		// ad_config
		Logger.logDebugWithTag("Ads.Config", "******************overrideConfigParams******************");

		// Each group arrives as a single string and is split into a key/value map. A key that is
		// absent or does not parse keeps the field's earlier value, so repeated calls keep the
		// last good setting.
		String adContent = MobclickAgent.getConfigParams(this, "ad_config");
		Map adMap = AppUtils.parseKeyValueBlocks(adContent);
		AppConfig.successAdInterval = AppUtils.parseIntOr((String) adMap.get("success_count"),
				AppConfig.successAdInterval);
		AppConfig.pauseAdInterval = AppUtils.parseIntOr((String) adMap.get("pause_count"),
				AppConfig.pauseAdInterval);
		AppConfig.failAdInterval = AppUtils.parseIntOr((String) adMap.get("fail_count"),
				AppConfig.failAdInterval);
		AppConfig.quitEnabled = AppUtils.parseBooleanOr((String) adMap.get("quit"), AppConfig.quitEnabled);
		AppConfig.msgIntervalSeconds = AppUtils.parseIntOr((String) adMap.get("msg_interval"),
				AppConfig.msgIntervalSeconds);
		AppConfig.msgDelaySeconds = AppUtils
				.parseIntOr((String) adMap.get("msg_delay"), AppConfig.msgDelaySeconds);
		AppConfig.bannerDelaySeconds = AppUtils.parseIntOr((String) adMap.get("adb_delay"),
				AppConfig.bannerDelaySeconds);
		AppConfig.launchIntervalSeconds = AppUtils.parseIntOr((String) adMap.get("launch_interval"),
				AppConfig.launchIntervalSeconds);

		Logger.logDebugWithTag("Ads.Config", "Constants.AD_SUCCESS_COUNT_CONFIG:" + AppConfig.successAdInterval);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_PAUSE_COUNT_CONFIG:" + AppConfig.pauseAdInterval);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_FAIL_COUNT_CONFIG:" + AppConfig.failAdInterval);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_QUIT_CONFIG:" + AppConfig.quitEnabled);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_MSG_INTERVAL_CONFIG:" + AppConfig.msgIntervalSeconds);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_MSG_DELAY_CONFIG:" + AppConfig.msgDelaySeconds);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_ADB_DELAY_CONFIG:" + AppConfig.bannerDelaySeconds);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_LAUNCH_INTERVAL_CONFIG:" + AppConfig.launchIntervalSeconds);

		// ad_pubids
		String adPubIds = MobclickAgent.getConfigParams(this, "ad_pubids");
		Map pubidsMap = AppUtils.parseKeyValueBlocks(adPubIds);
		// Publisher ids are trimmed. Per trimOrDefault, the field keeps its current id when
		// nothing usable comes back.
		AppConfig.admobBannerId = AppUtils.trimOrDefault(
				(String) pubidsMap.get("gadb"), AppConfig.admobBannerId);
		AppConfig.admobInterstitialId = AppUtils.trimOrDefault(
				(String) pubidsMap.get("gadi"), AppConfig.admobInterstitialId);
		AppConfig.inmobiAppId = AppUtils.trimOrDefault(
				(String) pubidsMap.get("imid"), AppConfig.inmobiAppId);

		Logger.logDebugWithTag("Ads.Config", "Constants.PUB_ADMOB_BANNER_ID:" + AppConfig.admobBannerId);
		Logger.logDebugWithTag("Ads.Config", "Constants.PUB_ADMOB_INERSTITIAL_ID:" + AppConfig.admobInterstitialId);
		Logger.logDebugWithTag("Ads.Config", "Constants.PUB_INMOBI_APP_ID:" + AppConfig.inmobiAppId);

		// ad_opt
		String adOpt = MobclickAgent.getConfigParams(this, "ad_opt");
		Map adOptMap = AppUtils.parseKeyValueBlocks(adOpt);

		String keywords = (String) adOptMap.get("ad_keys");
		// Unlike the other fields, adKeywords is replaced outright with no fallback to its
		// previous value.
		AppConfig.adKeywords = AppUtils.splitTrimmed(keywords, ",",
				true);
		AppConfig.adLocationEnabled = AppUtils.parseBooleanOr(
				(String) adOptMap.get("location"), AppConfig.adLocationEnabled);

		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_KEYWORDS_CONFIG:" + Arrays.toString(AppConfig.adKeywords));
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_LOCATION_CONFIG:" + AppConfig.adLocationEnabled);
		// admobOption and inmobiOption are only read here as ints; the check below gives
		// admobOption's sign its effect.
		AppConfig.admobOption = AppUtils.parseIntOr((String) adOptMap.get("admob"),
				AppConfig.admobOption);
		AppConfig.inmobiOption = AppUtils.parseIntOr((String) adOptMap.get("inmobi"),
				AppConfig.inmobiOption);
		// An admobOption (remote "admob") of zero or below clears admobEnabled. onCreate copies
		// admobEnabled into gpsAvailable before this runs, so the "gps" stat keeps the device
		// result.
		if (AppConfig.admobOption <= 0) {
			AppConfig.admobEnabled = false;
			Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_ADMOB_CONFIG value is "
					+ AppConfig.admobOption + ",use inmobi ad platform");
		}
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_ADMOB_CONFIG:" + AppConfig.admobOption);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_INMOBI_CONFIG:" + AppConfig.inmobiOption);
		AppConfig.rateEnabled = AppUtils.parseBooleanOr((String) adOptMap.get("rate"),
				AppConfig.rateEnabled);
		AppConfig.adDownloadsEnabled = AppUtils.parseBooleanOr((String) adOptMap.get("ads"),
				AppConfig.adDownloadsEnabled);

		// The alpha is stored as an absolute value. For example, "-0.5" ends up as 0.5.
		AppConfig.adAlpha = AppUtils.parseFloatOr((String) adOptMap.get("ad_alpha"),
				AppConfig.adAlpha);
		AppConfig.adAlpha = Math.abs(AppConfig.adAlpha);

		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_RATE_CONFIG:" + AppConfig.rateEnabled);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_ADS_CONFIG:" + AppConfig.adDownloadsEnabled);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_OPT_ADS_ALPHA:" + AppConfig.adAlpha);

		// sdk_config
		String sdkConfig = MobclickAgent.getConfigParams(this, "sdk_config");
		Map sdkConfigMap = AppUtils.parseKeyValueBlocks(sdkConfig);

		// The feature switches are integers taken as they arrive, with no range check at this
		// point.
		AppConfig.featureDebug = AppUtils.parseIntOr((String) sdkConfigMap.get("debug"),
				AppConfig.featureDebug);
		AppConfig.featureTpEnable = AppUtils.parseIntOr((String) sdkConfigMap.get("tp_enable"),
				AppConfig.featureTpEnable);
		AppConfig.featurePushEnable = AppUtils.parseIntOr((String) sdkConfigMap.get("adp_enable"),
				AppConfig.featurePushEnable);
		AppConfig.featureBannerEnable = AppUtils.parseIntOr((String) sdkConfigMap.get("adb_enable"),
				AppConfig.featureBannerEnable);
		AppConfig.featureAdOpt = AppUtils.parseIntOr((String) sdkConfigMap.get("ad_opt"),
				AppConfig.featureAdOpt);
		AppConfig.iadStyle = AppUtils.parseIntOr((String) sdkConfigMap.get("iad_style"),
				AppConfig.iadStyle);
		// This keeps iadStyle in 0..2. For example, 5 becomes 2, and -4 becomes -4 % 3 = -1 and
		// then 1.
		AppConfig.iadStyle = Math.abs(AppConfig.iadStyle % 3);
		AppConfig.qadStyle = AppUtils.parseIntOr((String) sdkConfigMap.get("qad_style"),
				AppConfig.qadStyle);
		// qadStyle and fadStyle are not normalized. loadFillImages only tests fadStyle % 2 against
		// 0.
		AppConfig.fadStyle = AppUtils.parseIntOr((String) sdkConfigMap.get("fad_style"),
				AppConfig.fadStyle);

		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_DEBUG_CONFIG:" + AppConfig.featureDebug);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_TP_ENABLE_CONFIG:" + AppConfig.featureTpEnable);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_PUSH_ENABLE_CONFIG:" + AppConfig.featurePushEnable);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_BANNER_ENABLE_CONFIG:" + AppConfig.featureBannerEnable);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_AD_OPT_CONFIG:" + AppConfig.featureAdOpt);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_IAD_STYLE_CONFIG:" + AppConfig.iadStyle);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_QAD_STYLE_CONFIG:" + AppConfig.qadStyle);
		Logger.logDebugWithTag("Ads.Config", "Constants.FEATURE_FAD_STYLE_CONFIG:" + AppConfig.fadStyle);
		Logger.logDebugWithTag("Ads.Config", "Constants.SYSTEM_GOOGLE_PLAY_SERVICE_SUCCESS:" + AppConfig.admobEnabled);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_DS:" + AppConfig.dataSourceUrl);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_IMAGES_DIR:" + AppConfig.adImagesDir);
		Logger.logDebugWithTag("Ads.Config", "Constants.AD_APPS_DIR:" + AppConfig.adAppsDir);
		// The preloads read adImagesDir as it stands. applyOnlineConfig and loadCachedConfig set it
		// only after this call returns.
		loadInterstitialImages();
		loadFillImages();
	}

	/**
	 * Preloads the "img" list of ad_interstitial. Relative names resolve against adImagesDir,
	 * "_ic.png" names become an orientation-specific variant, and empty entries or "lcl.png" are
	 * skipped. A download is queued only for an uncached http URL, in portrait, with adDownloadsEnabled
	 * set and the URL allowed by FunctionService.
	 */
	private void loadInterstitialImages() {
		// The flag is read once, so a change made while the loop runs does not apply to this pass.
		boolean downloadsEnabled = AppConfig.adDownloadsEnabled;
		String interstitialConfig = MobclickAgent.getConfigParams(this, "ad_interstitial");
		Map imagesMap = AppUtils.parseKeyValueBlocks(interstitialConfig);
		String imagesKey = "img";
		String tmpImages = (String) imagesMap.get(imagesKey);

		// Style 2 alternates by startCount parity. 0 selects the "_fs" variant and 1 the plain
		// one.
		int orientation = 0;
		if (AppConfig.iadStyle == 2) {
			orientation = AppConfig.startCount % 2;
		} else {
			// Outside style 2, orientation equals iadStyle, which is 0 or 1 here. Only 0 picks a
			// full-screen "_fs" variant.
			orientation = AppConfig.iadStyle;
		}

		String[] images = AppUtils.splitTrimmed(tmpImages, ",",
				true);

		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length; i++) {
				String url = images[i];
				if (!TextUtils.isEmpty(url)) {
					if (!url.startsWith("http://")) {
						if (url.indexOf("_ic.png") >= 0) {
							// Example: "x_ic.png" with preloadPortrait set and orientation 0 becomes
							// adImagesDir + "/x_fsport.png".
							if (AppConfig.preloadPortrait) {
								if (orientation == 0) {
									url = url.replace("_ic.png",
											"_fsport.png");
								} else {
									url = url.replace("_ic.png",
											"_port.png");
								}
							} else {
								if (orientation == 0) {
									url = url.replace("_ic.png",
											"_fsland.png");
								} else {
									url = url.replace("_ic.png",
											"_land.png");
								}
							}
							url = AppConfig.adImagesDir + "/" + url;
						}else if(url.equalsIgnoreCase("lcl.png")){
							url = null;
						} else {
							url = AppConfig.adImagesDir + "/" + url;
						}
					}
				} else {
					url = null;
				}

				if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
					// The cache is keyed by a file name hashed from the full URL. A null bitmap
					// means the image is not cached yet.
					String cacheFilename = BitmapCache.hashFileName(url);
					Bitmap bitmap = BitmapCache.getBitmap(cacheFilename);
					if (bitmap == null) {
						// Downloads are queued only while the app context reports portrait, so a
						// landscape start queues no preloads.
						if (AppUtils.isPortrait(this) && downloadsEnabled
								&& FunctionService.isUrlAllowed(url)) {
							ImageRequest imageRequest = AdDispatcher
									.createTask(url);
							getAdDispatcher().sendMessage(imageRequest);
						}
					}
				}
			}
		}
	}

	/**
	 * Preloads the "img" list of ad_fill under the same resolution, skip and download rules as
	 * loadInterstitialImages. The difference is that the variant depends on fadStyle rather than
	 * iadStyle.
	 */
	private void loadFillImages() {
		boolean downloadsEnabled = AppConfig.adDownloadsEnabled;
		String fillConfig = MobclickAgent.getConfigParams(this, "ad_fill");
		Map imagesMap = AppUtils.parseKeyValueBlocks(fillConfig);
		String imagesKey = "img";
		String tmpImages = (String) imagesMap.get(imagesKey);

		// Only 0 picks the "_fs" variant. For example, fadStyle 3 gives 1 and fadStyle -1 gives
		// -1, so both use the plain "_port"/"_land" name.
		int orientation = AppConfig.fadStyle % 2;

		String[] images = AppUtils.splitTrimmed(tmpImages, ",",
				true);

		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length; i++) {
				String url = images[i];
				if (!TextUtils.isEmpty(url)) {
					if (!url.startsWith("http://")) {
						if (url.indexOf("_ic.png") >= 0) {
							if (AppConfig.preloadPortrait) {
								if (orientation == 0) {
									url = url.replace("_ic.png",
											"_fsport.png");
								} else {
									url = url.replace("_ic.png",
											"_port.png");
								}
							} else {
								if (orientation == 0) {
									url = url.replace("_ic.png",
											"_fsland.png");
								} else {
									url = url.replace("_ic.png",
											"_land.png");
								}
							}
							url = AppConfig.adImagesDir + "/" + url;
						}else if(url.equalsIgnoreCase("lcl.png")){
							url = null;
						} else {
							url = AppConfig.adImagesDir + "/" + url;
						}
					}
				} else {
					url = null;
				}

				if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
					String cacheFilename = BitmapCache.hashFileName(url);
					Bitmap bitmap = BitmapCache.getBitmap(cacheFilename);
					if (bitmap == null) {
						if (AppUtils.isPortrait(this) && downloadsEnabled
								&& FunctionService.isUrlAllowed(url)) {
							ImageRequest imageRequest = AdDispatcher
									.createTask(url);
							getAdDispatcher().sendMessage(imageRequest);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a modal, non-cancelable prompt. The positive button carries the "No,thanks!" label
	 * with NoOpDialogListener, and the negative button carries "Yes,sure!" with
	 * OpenUrlDialogListener for the URL and activity. The method returns null if any step throws.
	 */
	protected AlertDialog showDownloadDialog(Activity activity, String url) {
		AlertDialog dialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Want to download a FREE app?");
			builder.setPositiveButton("No,thanks!", new NoOpDialogListener(this));
			builder.setNegativeButton("Yes,sure!",
					new OpenUrlDialogListener(this, url, activity));
			builder.setCancelable(false);
			builder.create();
			dialog = builder.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * Get or create an app entry for the specified application package.
	 */
	public AdInfo getOrCreateApp(String pkgName, boolean create) {
		// The map is checked first. On a miss, appList is scanned linearly for a matching pname,
		// and a hit is cached in appsByPackage for later lookups.
		AdInfo ad = null;
		synchronized (appList) {
			ad = (AdInfo) appsByPackage.get(pkgName);
			if (ad == null && appList != null && appList.size() > 0) {
				for (Iterator iterator = appList.iterator(); iterator.hasNext();) {
					AdInfo adInfo = (AdInfo) iterator.next();
					if (adInfo.pname.equals(pkgName)) {
						appsByPackage.put(pkgName, adInfo);
						ad = adInfo;
						break;
					}
				}
			}
		}

		// The placeholder points at a market details URL for the package. It goes into
		// appsByPackage but not appList, so rotation and weighted picking never choose it, while
		// later lookups return this same object.
		if (ad == null && create) {
			ad = new AdInfo();
			ad.pname = pkgName;
			ad.icon = null;
			ad.adImage = null;
			ad.desc = "Classic free game,play it now!";
			ad.name = pkgName;
			ad.downloadLink = null;
			ad.version = 100;
			ad.url = "market://details?id=" + pkgName;
			ad.category = "Casual";
			appsByPackage.put(pkgName, ad);
		}
		return ad;
	}

	/**
	 * Builds the parameter map sent with a stat event: app version, sdk version, the gps and Play
	 * status flags, local weekday and hour, and, when given, the package and action name.
	 */
	public HashMap buildStatParams(String eventName, AdInfo ad) {
		HashMap fParams = new HashMap();

		// add version
		PackageInfo pinfo = this.getPackageInfo(this.getPackageName());
		String versionName = (pinfo == null) ? "unknown" : pinfo.versionName;
		fParams.put("version", versionName);

		fParams.put("sdk",AppConfig.sdkVersion);
		// add GPS
		fParams.put("gps", "" + gpsAvailable);
		// add GooglePlay Service
		fParams.put("google", AppPreferences.getGpStatus());

		// add date
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index 0..6. For
		// example, Monday (2) reads weekdayNames[1], so that array needs at least seven entries.
		int dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
		fParams.put("day", AppConfig.weekdayNames[dayOfWeek]);

		// The hour is 0..23 in the device's default time zone.
		int hour = cal.get(java.util.Calendar.HOUR_OF_DAY);
		fParams.put("hour", String.valueOf(hour));

		// add pname if ad is not null
		if (ad != null) {
			fParams.put("pname", (ad.pname == null) ? "unknown" : ad.pname);
		}

		if (!TextUtils.isEmpty(eventName)) {
			fParams.put("action", eventName);
		}
		return fParams;
	}

	/**
	 * This returns the live list, not a copy. A caller that iterates it while setAppList may run
	 * should hold the same lock.
	 */
	public List getAppList() {
		synchronized (appList) {
			return appList;
		}
	}

	/**
	 * Static rotation position shared by all three choose* methods. It moves forward each time a
	 * preload fallback takes an entry from appList.
	 */
	private static int adRotationIndex = 0;

	/**
	 * Picks a full-screen ad for the activity's current orientation. It returns a map with "pname"
	 * and "img", or an empty map when nothing is ready. The config entry is tried first, and
	 * preLoad lets the appList rotation act as a fallback.
	 */
	public Map chooseFullScreenAdAuto(Activity activity, Map data,
			int index, boolean preLoad) {
		Map appLogos = new HashMap();
		boolean downloadsEnabled = AppConfig.adDownloadsEnabled;
		Map packageMap = filterPackageNames(data);
		if (packageMap != null && packageMap.size() > 0) {

			// Eligible packages are chosen round-robin by index. For example, with 3 eligible
			// packages and index 7, the second one (7 % 3 = 1) is picked. Its position in the
			// "pname" list is then used to index the "img" list.
			int which = index % packageMap.size();
			int i = 0;
			int imageIndex = 0;
			String pname = null;
			for (Iterator iterator = packageMap.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (i == which) {
					pname = (String) entry.getKey();
					imageIndex = ((Integer) entry.getValue()).intValue();
					Logger.logDebugWithTag("Ads.FullScreen", "which index is " + which+ ",pname is " + pname + ",img is " + imageIndex);
					break;
				}
				i++;
			}

			String tmpimages = (String) data.get("img");
			String[] images = AppUtils.splitTrimmed(tmpimages, ",",
					true);
			String url = null;
			if (images != null && images.length > imageIndex) {
				url = images[imageIndex];
			}

			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://")) {
					// Unlike the fixed-orientation variants, this one checks the activity's live
					// orientation and always picks the "_fs" full-screen image.
					if (url.indexOf("_ic.png") >= 0) {
						if (AppUtils.isPortrait(activity)) {
							url = url.replace("_ic.png", "_fsport.png");
						} else {
							url = url.replace("_ic.png", "_fsland.png");
						}
						url = AppConfig.adImagesDir + "/" + url;
					} else if (url.equalsIgnoreCase("lcl.png")) {
						downloadsEnabled = false;
					} else {
						url = AppConfig.adImagesDir + "/" + url;
					}

				}
			} else {
				url = null;
			}

			boolean imageReady = false;
			// a remote image is usable once cached, otherwise queue its download
			if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
				String cacheFilename = BitmapCache.hashFileName(url);
				Bitmap bitmap = BitmapCache.getBitmap(cacheFilename);
				if (bitmap == null) {
					if (downloadsEnabled && FunctionService.isUrlAllowed(url)) {
						ImageRequest imageRequest = AdDispatcher
								.createTask(url);
						getAdDispatcher().sendMessage(imageRequest);
					}
				} else {
					imageReady = true;
				}
			}

			// With no cached remote image, portrait falls back to the AdConfig.adIconIds entry at
			// index modulo that array's length, as a string. Landscape gets nothing from this
			// branch.
			if (!imageReady) {
				if (AppUtils.isPortrait(activity)) {
					imageReady = true;
					url = "" + AppConfig.adIconIds
							[index % AppConfig.adIconIds.length];
				}
			}

			// A successful pick clears preLoad, so the appList fallback only runs when the config
			// entry produced nothing.
			if (imageReady && pname != null && url != null) {
				appLogos.put("pname", pname);
				appLogos.put("img", url);
				preLoad = false;
			}
		}

		if (preLoad) {
			AdInfo adInfo = null;
			if (appList != null && appList.size() > 0) {
				if (adRotationIndex < appList.size()) {
					adInfo = (AdInfo) appList.get(adRotationIndex
							% appList.size());
					adRotationIndex++;
				}
			}

			if (adInfo != null) {
				// Installed apps are skipped, but the rotation position has already moved past
				// them, so this call returns empty for that slot.
				if (!isAppInstalled(adInfo.pname)) {
					boolean imageReady = false;
					String logo = adInfo.icon;
					String pname = adInfo.pname;
					String url = null;
					// An icon without "_ic.png" is used unchanged. A null icon becomes "lcl.png",
					// which only the portrait icon fallback below can turn into a result.
					if (AppUtils.isPortrait(activity)) {
						if (logo != null) {
							url = logo.replace("_ic.png", "_fsport.png");
						} else {
							url ="lcl.png";
						}
					} else {
						if (logo != null) {
							url = logo.replace("_ic.png", "_fsland.png");
						} else {
							url ="lcl.png";
						}
					}

					if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
						String cacheFilename = BitmapCache
								.hashFileName(url);
						Bitmap bitmap = BitmapCache.getBitmap(cacheFilename);
						if (bitmap == null) {
							if (downloadsEnabled && FunctionService.isUrlAllowed(url)) {
								ImageRequest imageRequest = AdDispatcher
										.createTask(url);
								getAdDispatcher().sendMessage(imageRequest);
							}
						} else {
							imageReady = true;
						}
					}

					if (!imageReady) {
						if (AppUtils.isPortrait(activity)) {
							imageReady = true;
							url = "" + AppConfig.adIconIds
									[index % AppConfig.adIconIds.length];
						}
					}

					if (imageReady && pname != null && url != null) {
						appLogos.put("pname", pname);
						appLogos.put("img", url);
					}
				}
			}

		}
		return appLogos;
	}

	/**
	 * Returns the eligible packages in list order, each mapped to its position in the
	 * comma-separated "pname" list. A package is dropped if it is installed, if any package in its
	 * "filterN" list is installed (N is its position plus one), or if its stored counters exceed
	 * the thresholds.
	 */
	public Map filterPackageNames(Map data) {
		Properties p = AppUtils.loadStateProperties(this);
		String tmppnames = (String) data.get("pname");
		String[] pnames = AppUtils.splitTrimmed(tmppnames, ",",
				true);
		Logger.logDebugWithTag("Ads.FullScreen", "current app cache values:" + p);
		Map res = new LinkedHashMap();

		if (pnames != null && pnames.length > 0) {
			for (int i = 0; i < pnames.length; i++) {
				String pname = pnames[i];
				// Empty entries are skipped but still use up a position i, which keeps later
				// packages aligned with their entries in "img" and "filterN".
				if (!TextUtils.isEmpty(pname)) {
					if (isAppInstalled(pname)) {
						continue;
					}
					boolean keep = true;
					String tmpFilter = (String) data.get("filter" + (i + 1));
					if (!TextUtils.isEmpty(tmpFilter)) {
						String[] pfilters = AppUtils.splitTrimmed(tmpFilter,
								",", true);
						for (int fi = 0; fi < pfilters.length; fi++) {
							String pfilter = pfilters[fi];
							if (!TextUtils.isEmpty(pfilter)
									&& isAppInstalled(pfilter)) {
								keep = false;
								break;
							}
						}
					}

					if (keep) {
						// An absent "execount" defaults to 0, and the execount >= 0 branch below
						// then drops every package. A negative value keeps packages without
						// checking counters.
						int execount = AppUtils.parseIntOr((String) data.get("execount"),
								0);
						int nocount = AppUtils.parseIntOr((String) data.get("nocount"),
								5);
						int sumcount = AppUtils.parseIntOr((String) data.get("sumcount"),
								12);

						if (execount > 0) {
							// Stored counters take the form "yes,no,back", and missing parts count
							// as 0. For example, with execount 3 and the defaults nocount 5 and
							// sumcount 12, "1,4,2" is kept (total 7), while "1,5,0" is dropped
							// because no reaches 5.
							String countStr = p.getProperty(pname);
							String[] countsData = AppUtils.splitTrimmed(countStr,
									",", true);
							int yes = 0;
							int no = 0;
							int back = 0;
							if (countsData != null && countsData.length > 0) {
								yes = AppUtils.parseIntOr(countsData[0], 0);
							}
							if (countsData != null && countsData.length > 1) {
								no = AppUtils.parseIntOr(countsData[1], 0);
							}
							if (countsData != null && countsData.length > 2) {
								back = AppUtils.parseIntOr(countsData[2], 0);
							}
							int total = yes + no + back;
							if (yes >= execount) {
								keep = false;
								Logger.logDebugWithTag("Ads.FullScreen", "yesCount:" + yes + ">="
										+ execount);
							} else if (no >= nocount) {
								keep = false;
								Logger.logDebugWithTag("Ads.FullScreen", "noCount:" + no + ">="
										+ nocount);
							} else if (total >= sumcount) {
								keep = false;
								Logger.logDebugWithTag("Ads.FullScreen", "total:" + total + ">="
										+ sumcount);
							}
						} else if (execount >= 0) {
							keep = false;
						}
					}

					if (!keep) {
						continue;
					}
					res.put(pname, i);
				}
			}
		}

		Logger.logDebugWithTag("Ads.FullScreen", "filterPackageNames execute return value " + res);
		return res;
	}

	/**
	 * Once a class name is registered, later instances of the same class are ignored until
	 * unregisterActivity removes the entry.
	 */
	public void registerActivity(Activity activity) {
		synchronized (activeActivities) {
			String key = activity.getClass().getSimpleName();
			if (!activeActivities.containsKey(key)) {
				activeActivities.put(key, activity);
			}
		}
	}

	/**
	 * Download ads open an http downloadLink directly in a Chinese locale and through the confirm
	 * dialog otherwise. Other ads open market: URLs in the Play Store app when gp status is
	 * active and the store has a launch intent, and otherwise the Play web page built from pname.
	 * An exception anywhere in the try skips the web fallback and opens nothing.
	 */
	public void openAppStore(Activity activity, AdInfo ad) {
		try {
			// A null ad or a null url does nothing. Download ads also need a non-null url, even
			// though only downloadLink is used for them.
			if (ad != null && ad.url != null) {
				if (ad.download) {
					if (!TextUtils.isEmpty(ad.downloadLink)
							&& ad.downloadLink.startsWith("http://")) {
						if (AppPreferences.isChineseLocale()) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(ad.downloadLink));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} else {
							showDownloadDialog(activity, ad.downloadLink);
						}
					}
				} else {
					boolean playStoreOpened = false;
					Intent store = getPackageManager().getLaunchIntentForPackage(PLAY_STORE_PACKAGE);
					if (ActivationState.isActive(AppPreferences.getGpStatus())
							&& store != null
							&& (ad.url.startsWith("market://details?id=") || ad.url
									.startsWith("market://search?q="))) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(ad.url));
						// Setting the store's component makes the market URL open in the Play
						// Store app and not in some other handler of market: links.
						intent.setComponent(store.getComponent());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						playStoreOpened = true;
					}
					// The web fallback is built from pname, not from ad.url. A market search URL
					// therefore falls back to the details page of the ad's own package.
					if (!playStoreOpened) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri
										.parse("https://play.google.com/store/apps/details?id="
												+ ad.pname));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both the list and its index are rebuilt under the appList lock, and this app's own package
	 * is left out. The argument must not be this.appList itself, because clearing first would
	 * empty it before the copy. With duplicate package names, both entries stay in the list and
	 * the map keeps the later one.
	 */
	public void setAppList(List appList) {
		String pkgName = getPackageName();
		synchronized (this.appList) {
			this.appList.clear();
			this.appsByPackage.clear();
			for (Iterator iterator = appList.iterator(); iterator.hasNext();) {
				AdInfo app = (AdInfo) iterator.next();
				if (!pkgName.equals(app.pname)) {
					this.appList.add(app);
					appsByPackage.put(app.pname, app);
				}
			}
		}
	}

	/**
	 * A package counts as installed when PackageManager returns info for it. getPackageInfo turns
	 * an unknown name into null.
	 */
	public boolean isAppInstalled(String packageName) {
		PackageInfo packageInfo = getPackageInfo(packageName);
		return packageInfo != null;
	}

	public PackageInfo getPackageInfo(String name) {
		PackageInfo packageInfo = null;
		try {
			// Only NameNotFoundException is caught and turned into null. Any other exception
			// propagates to the caller.
			packageInfo = getPackageManager().getPackageInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}

	/**
	 * This returns the live list; setPromoAppList clears and refills the same object.
	 */
	public List getPromoAppList() {
		synchronized (this.promoAppList) {
			return this.promoAppList;
		}
	}

	/**
	 * This is the fixed-portrait variant of chooseFullScreenAdAuto. It always maps "_ic.png" to
	 * "_port.png", treats "lcl.png" like any other name, and has no icon fallback, so only a
	 * cached remote image produces a result.
	 */
	public Map chooseFullScreenAdPortrait(Activity activity, Map data,
			int index, boolean preLoad) {
		Map appLogos = new HashMap();
		boolean downloadsEnabled = AppConfig.adDownloadsEnabled;

		Map packageMap = filterPackageNames(data);
		if (packageMap != null && packageMap.size() > 0) {

			int which = index % packageMap.size();
			int i = 0;
			int imageIndex = 0;
			String pname = null;
			for (Iterator iterator = packageMap.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (i == which) {
					pname = (String) entry.getKey();
					imageIndex = ((Integer) entry.getValue()).intValue();
					Logger.logDebugWithTag("Ads.FullScreen", "which index is " + which+ ",pname is " + pname + ",img is " + imageIndex);
					break;
				}
				i++;
			}

			String tmpimages = (String) data.get("img");
			String[] images = AppUtils.splitTrimmed(tmpimages, ",",
					true);
			String url = null;
			if (images != null && images.length > imageIndex) {
				url = images[imageIndex];
			}

			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://")) {
					if (url.indexOf("_ic.png") >= 0) {
						url = url.replace("_ic.png", "_port.png");
						url = AppConfig.adImagesDir + "/" + url;
					} else {
						url = AppConfig.adImagesDir + "/" + url;
					}
				}
			} else {
				url = null;
			}

			boolean imageReady = false;
			// a remote image is usable once cached, otherwise queue its download
			if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
				String cacheFilename = BitmapCache.hashFileName(url);
				Bitmap bitmap = BitmapCache.getBitmap(cacheFilename);
				if (bitmap == null) {
					if (downloadsEnabled && FunctionService.isUrlAllowed(url)) {
						ImageRequest imageRequest = AdDispatcher
								.createTask(url);
						getAdDispatcher().sendMessage(imageRequest);
					}
				} else {
					imageReady = true;
				}
			}

			if (imageReady && pname != null && url != null) {
				appLogos.put("pname", pname);
				appLogos.put("img", url);
				preLoad = false;
			}
		}

		if (preLoad) {
			AdInfo adInfo = null;
			if (appList != null && appList.size() > 0) {
				if (adRotationIndex < appList.size()) {
					adInfo = (AdInfo) appList.get(adRotationIndex
							% appList.size());
					adRotationIndex++;
				}
			}

			if (adInfo != null) {
				if (!isAppInstalled(adInfo.pname)) {
					boolean imageReady = false;
					String logo = adInfo.icon;
					String pname = adInfo.pname;
					String url = null;
					// p > 0 requires "_ic.png" to appear after the start of the icon. An icon
					// without it is used unchanged, and a null icon leaves url null, so the branch
					// yields nothing.
					int p = 0;
					if (logo != null) {
						p = logo.lastIndexOf("_ic.png");
					}
					if (p > 0) {
						logo = logo.replace("_ic.png", "_port.png");
					}
					url = logo;
					if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
						String cacheFilename = BitmapCache
								.hashFileName(url);
						Bitmap bitmap = BitmapCache
								.getBitmap(cacheFilename);
						if (bitmap == null) {
							if (downloadsEnabled && FunctionService.isUrlAllowed(url)) {
								ImageRequest imageRequest = AdDispatcher
										.createTask(url);
								getAdDispatcher().sendMessage(imageRequest);
							}
						} else {
							imageReady = true;
						}
					}

					if (imageReady && pname != null && url != null) {
						appLogos.put("pname", pname);
						appLogos.put("img", url);
					}
				}
			}

		}
		return appLogos;
	}

	/**
	 * Removal is by simple class name, so unregistering any instance removes whichever instance of
	 * that class is stored.
	 */
	public void unregisterActivity(Activity activity) {
		synchronized (activeActivities) {
			String key = activity.getClass().getSimpleName();
			activeActivities.remove(key);
		}
	}

	/**
	 * This filters this app's own package like setAppList, but keeps no package index for
	 * promotions.
	 */
	public void setPromoAppList(List promoAppList) {
		String pkgName = getPackageName();
		synchronized (this.promoAppList) {
			this.promoAppList.clear();
			for (Iterator iterator = promoAppList.iterator(); iterator
					.hasNext();) {
				AdInfo app = (AdInfo) iterator.next();
				if (!pkgName.equals(app.pname)) {
					this.promoAppList.add(app);
				}
			}
		}
	}

	/**
	 * Returns NONE when the Play Store is not installed, ACTIVE when any installed package lists
	 * it as its installer, and UNUSED when it is installed but installed nothing. The check scans
	 * every installed package, so its cost grows with the device's app count.
	 */
	public String getGooglePlayInstallState() {
		String retValue = ActivationState.NONE
				.toString();
		if (isAppInstalled(PLAY_STORE_PACKAGE)) {
			List pinfos = getPackageManager().getInstalledPackages(0);
			String packageName = null;
			String installerPackageName = null;
			for (int i = 0; i < pinfos.size(); i++) {
				PackageInfo info = (PackageInfo) pinfos.get(i);
				packageName = info.packageName;
				// An exception for one package is ignored and the scan moves on to the next one.
				try {
					installerPackageName = getPackageManager()
							.getInstallerPackageName(packageName);
					if (PLAY_STORE_PACKAGE.equals(installerPackageName)) {
						retValue = ActivationState.ACTIVE
								.toString();
						break;
					}
				} catch (Exception e) {
				}
			}

			if (ActivationState.NONE.toString().equals(
					retValue)) {
				retValue = ActivationState.UNUSED
						.toString();
			}

		}
		return retValue;
	}

	/**
	 * This is the fixed-landscape mirror of chooseFullScreenAdPortrait, using "_land.png" with the
	 * same rules: no "lcl.png" case and no icon fallback.
	 */
	public Map chooseFullScreenAdLandscape(Activity activity, Map data,
			int index, boolean preLoad) {
		Map appLogos = new HashMap();
		boolean downloadsEnabled = AppConfig.adDownloadsEnabled;

		Map packageMap = filterPackageNames(data);
		if (packageMap != null && packageMap.size() > 0) {

			int which = index % packageMap.size();
			int i = 0;
			int imageIndex = 0;
			String pname = null;
			for (Iterator iterator = packageMap.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (i == which) {
					pname = (String) entry.getKey();
					imageIndex = ((Integer) entry.getValue()).intValue();
					Logger.logDebugWithTag("Ads.FullScreen", "which index is " + which+ ",pname is " + pname + ",img is " + imageIndex);
					break;
				}
				i++;
			}

			String tmpimages = (String) data.get("img");
			String[] images = AppUtils.splitTrimmed(tmpimages, ",",
					true);
			String url = null;
			if (images != null && images.length > imageIndex) {
				url = images[imageIndex];
			}

			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://")) {
					if (url.indexOf("_ic.png") >= 0) {
						url = url.replace("_ic.png", "_land.png");
						url = AppConfig.adImagesDir + "/" + url;
					} else {
						url = AppConfig.adImagesDir + "/" + url;
					}
				}
			} else {
				url = null;
			}

			boolean imageReady = false;
			// a remote image is usable once cached, otherwise queue its download
			if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
				String cacheFilename = BitmapCache.hashFileName(url);
				Bitmap bitmap = BitmapCache.getBitmap(cacheFilename);
				if (bitmap == null) {
					if (downloadsEnabled && FunctionService.isUrlAllowed(url)) {
						ImageRequest imageRequest = AdDispatcher
								.createTask(url);
						getAdDispatcher().sendMessage(imageRequest);
					}
				} else {
					imageReady = true;
				}
			}

			if (imageReady && pname != null && url != null) {
				appLogos.put("pname", pname);
				appLogos.put("img", url);
				preLoad = false;
			}
		}

		if (preLoad) {
			AdInfo adInfo = null;
			if (appList != null && appList.size() > 0) {
				if (adRotationIndex < appList.size()) {
					adInfo = (AdInfo) appList.get(adRotationIndex
							% appList.size());
					adRotationIndex++;
				}
			}

			if (adInfo != null) {
				if (!isAppInstalled(adInfo.pname)) {
					boolean imageReady = false;
					String logo = adInfo.icon;
					String pname = adInfo.pname;
					String url = null;
					int p = 0;
					if (logo != null) {
						p = logo.lastIndexOf("_ic.png");
					}
					if (p > 0) {
						logo = logo.replace("_ic.png", "_land.png");
					}
					url = logo;
					if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
						String cacheFilename = BitmapCache
								.hashFileName(url);
						Bitmap bitmap = BitmapCache
								.getBitmap(cacheFilename);
						if (bitmap == null) {
							if (downloadsEnabled && FunctionService.isUrlAllowed(url)) {
								ImageRequest imageRequest = AdDispatcher
										.createTask(url);
								getAdDispatcher().sendMessage(imageRequest);
							}
						} else {
							imageReady = true;
						}
					}

					if (imageReady && pname != null && url != null) {
						appLogos.put("pname", pname);
						appLogos.put("img", url);
					}
				}
			}

		}
		return appLogos;
	}

	/**
	 * AppConfig.developerId is used as the developer id in the Play URL.
	 */
	public void openDeveloperPage(Activity activity) {
		// The developer page URL is always built. It is pinned to the Play Store component only
		// when gp status is active and the store has a launch intent; otherwise the system picks a
		// handler. Any exception, such as ActivityNotFoundException from startActivity, is
		// swallowed.
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("https://play.google.com/store/apps/developer?id=");
			builder.append(AppConfig.developerId);
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(builder.toString()));
			Intent store = getPackageManager().getLaunchIntentForPackage(PLAY_STORE_PACKAGE);
			if (ActivationState.isActive(AppPreferences.getGpStatus()) && store != null) {
				intent.setComponent(store.getComponent());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Created on first use. Every request queued in this class goes through this one instance.
	 */
	public AdDispatcher getAdDispatcher() {
		if (adDispatcher == null) {
			adDispatcher = new AdDispatcher(this);
		}
		return adDispatcher;
	}

	/**
	 * Created on first use with this Application as its context.
	 */
	public MessageAds getMessageAds() {
		if (messageAds == null) {
			messageAds = new MessageAds(this);
		}
		return messageAds;
	}

	/**
	 * Roulette-wheel pick among uninstalled apps, weighted by AdInfo.weight, with candidates taken
	 * in reverse list order. For example, with weights 2, 3 and 5 the total is 10. A draw of r =
	 * 6.4 passes the running sums 2 and 5 and stops at 10, which gives index 2. A zero total draws
	 * r = 0 and returns the first candidate, and no candidates returns null.
	 */
	public AdInfo pickWeightedApp() {
		AdInfo app = null;
		ArrayList ttlAds = new ArrayList();
		for (int i = appList.size() - 1; i >= 0; i--) {
			AdInfo ad = (AdInfo) appList.get(i);
			if (!isAppInstalled(ad.pname)) {
				ttlAds.add(ad);
			}
		}
		int weight;
		double sumWeight = 0;
		for (int i = 0; i < ttlAds.size(); i++) {
			AdInfo c = (AdInfo) ttlAds.get(i);
			weight = c.weight;
			sumWeight += weight;
		}
		Logger.logDebug("sum weight===" + sumWeight);
		double r = sumWeight * new Random().nextDouble();
		int index = -1;
		sumWeight = 0.0;
		for (Iterator it = ttlAds.iterator(); it.hasNext();) {
			index++;
			AdInfo c = (AdInfo) it.next();
			weight = c.weight;
			sumWeight += weight;
			if (sumWeight >= r) {
				break;
			}
		}
		Logger.logDebug("r:" + r + ",index:" + index);
		if (index >= 0 && index < ttlAds.size()) {
			app = (AdInfo) ttlAds.get(index);
		}
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Preferences must exist before anything below reads them, including applyOnlineConfig if
		// the listener fires early.
		preferences = new AppPreferences(getApplicationContext());
		AppPreferences.setGpStatus(getGooglePlayInstallState());

		// 0 is ConnectionResult.SUCCESS. It sets admobEnabled, which is copied into gpsAvailable
		// before overrideConfigParams can turn it off.
		if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
			AppConfig.admobEnabled = true;
		}

		gpsAvailable = (AppConfig.admobEnabled);
		PackageInfo pinfo = this.getPackageInfo(this.getPackageName());
		AppConfig.appVersionName = (pinfo == null) ? "unkonwn"
				: pinfo.versionName;

		// The listener is registered before updateOnlineConfig so that the result of this update
		// reaches it.
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
		Logger.logDebug("gp_status:" + AppPreferences.getGpStatus());
		MobclickAgent.updateOnlineConfig(this);
		// Last known params are applied right away. Because this runs before loadCachedConfig, the
		// preloads here see the ad directories as they stood before the cached "ds" is applied.
		overrideConfigParams();
		loadCachedConfig();

		// A location request is queued only while no country name is stored.
		if (TextUtils.isEmpty(AppPreferences.getCountryName())) {
			ImageRequest request = new ImageRequest();
			request.actionType = ImageRequest.ACTION_AD_LOCATION;
			getAdDispatcher().sendMessage(request);
		}

		// A cache request is queued on every start.
		ImageRequest request = new ImageRequest();
		request.actionType = ImageRequest.ACTION_AD_CACHE;
		getAdDispatcher().sendMessage(request);
	}
}
