/*
 * Holds process-wide settings as public static fields: ad ids and intervals, feature flags,
 * message and launch timing, screen-corner gravity values, ad resource ids, and runtime state
 * flags and counters. No method wraps them, so any class can read or overwrite a value directly.
 * Every change is seen by all readers in the process, and each field is back at its initial value
 * when the process starts again.
 */
package com.games.caps.bedam;

import com.games.caps.popmain.R;

public class AppConfig {


    public static String inmobiAppId = "YOUR_UMENG_APP_KEY";
    public static String developerId = "hotfreegame";

    public static int admobOption = 1;
    public static int successAdInterval = 2;
    public static int pauseAdInterval = 3;

    public static String dataFileName = "data";
    public static String cacheFileName = "cache";
    public static String featuredTitle = "Featured Games";

    public static String sdkVersion = "1.2.0";

    public static String appVersionName = "1.0.0";


    public static int inmobiOption = 0;

    public static String admobBannerId = "YOUR_AD_UNIT_ID";
    public static String admobInterstitialId = "YOUR_AD_UNIT_ID";


    public static String[] adKeywords;
    // android.view.Gravity combinations
    public static int gravityBottomLeft = 83;
    /**
     * Each value ORs one vertical and one horizontal Gravity constant: 83 above is BOTTOM 80 |
     * LEFT 3, 51 is TOP 48 | LEFT 3, 85 is BOTTOM 80 | RIGHT 5, and 49 is TOP 48 |
     * CENTER_HORIZONTAL 1.
     */
    public static int gravityTopLeft = 51;
    public static int gravityBottomRight = 85;
    public static int gravityTopRight = 53;
    public static int gravityTopCenter = 49;
    public static int gravityBottomCenter = 81;
    /**
     * Resource ids from the generated R class; the array reference is final, but its elements can
     * still be reassigned.
     */
    public static final int[] adIconIds = {R.drawable.adcommon_full_a, R.drawable.adcommon_full_b, R.drawable.adcommon_full_c, R.drawable.adcommon_full_d};
    public static boolean admobEnabled = false;
    public static boolean rateEnabled = true;
    public static boolean adDownloadsEnabled = true;

    public static boolean adLocationEnabled = false;


    public static int failAdInterval = 2;
    public static boolean quitEnabled = false;
    /**
     * 86400 seconds is one day, so this is a third of a day: 28800 seconds.
     */
    public static int msgIntervalSeconds = 86400 / 3;
    public static int msgDelaySeconds = 0;
    public static int bannerDelaySeconds = -1;
    /**
     * 28800 seconds, which is eight hours, the same as msgIntervalSeconds.
     */
    public static int launchIntervalSeconds = 86400 / 3;
    public static String dataSourceUrl = "";
    public static String promoUrl = "";

    public static float adAlpha = 2.0f;
    /**
     * The runtime state flags and counters start false or zero, with active as the only flag that
     * starts true.
     */
    public static boolean initialized = false;
    public static boolean paused = false;
    public static boolean ready = false;
    public static boolean finished = false;
    public static boolean active = true;
    public static int showCount = 0;
    public static int clickCount = 0;
    public static int skipCount = 0;
    public static int failCount = 0;
    /**
     * The launch count, copied from AppPreferences.getAppStarts() when the launcher activity
     * starts.
     */
    public static int startCount = 0;

    // sdk_config: the feature ints are flags, on when > 0.
    public static int featureDebug = 1;
    public static int featureTpEnable = 1;
    public static int featurePushEnable = 1;
    public static int featureBannerEnable = 1;
    public static int featureAdOpt = 1;
    /**
     * Interstitial style, folded into 0..2: 0 full-screen, 1 portrait or landscape, 2 alternates
     * by startCount.
     */
    public static int iadStyle = 2;
    public static int qadStyle = 0;
    public static int fadStyle = 0;

    public static String adImagesDir = "";
    public static String adAppsDir = "";
    public static boolean preloadPortrait = true;
    /**
     * Ordered from Sunday, so index 0 is Sunday and index 6 is Saturday, and Calendar.DAY_OF_WEEK
     * minus 1 maps onto it.
     */
    public static String[] weekdayNames = {"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
}
