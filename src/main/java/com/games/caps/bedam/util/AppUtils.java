/*
 * Static helpers shared by the rest of the program. They cover lenient parsing of numbers,
 * booleans, delimited lists and "{key=value}" blocks, plus per-package choice counters kept in a
 * properties file in the app's files dir. There are also day-change checks, network, screen and
 * root checks, a dp-to-pixel conversion and location lookups. recordChoice relies on splitTrimmed,
 * parseIntOr and loadStateProperties to read and rewrite the counters. updateLocationAndCountry
 * and getLastLocation share the static lastLocation cache.
 */
package com.games.caps.bedam.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.ApplicationListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * AppUtils.
 */
public abstract class AppUtils {

    /**
     * Formats at day resolution in the default time zone. Formatting a time and parsing it back
     * truncates it to local midnight, and isNewDay relies on that.
     */
    private static DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Trims before parsing. " 2.5 " gives 2.5f, while null, blank or unparsable text such as "abc"
     * gives defValue.
     */
    public static float parseFloatOr(String input, float defValue) {
        if (null != input && input.trim().length() > 0) {
            try {
                defValue = Float.parseFloat(input.trim());
            } catch (Exception e) {

            }
        }
        return defValue;
    }

    /**
     * "12" gives 12. "1.5" and values beyond the int range give defValue, because parseInt rejects
     * them and the exception is swallowed.
     */
    public static int parseIntOr(String input, int defValue) {
        if (null != input && input.trim().length() > 0) {
            try {
                defValue = Integer.parseInt(input.trim());
            } catch (Exception e) {

            }
        }
        return defValue;
    }

    public static String trimOrDefault(String input, String defValue) {
        // Null or whitespace-only input gives defValue; anything else is returned trimmed.
        return null != input && input.trim().length() > 0 ? input.trim() : defValue;
    }

    /**
     * Turns text such as "{a=1}{ b = x=y }" into an insertion-ordered map a→"1", b→"x=y". Each
     * block splits at its first '=', and text outside braces is ignored. Blocks without '=', or
     * with '=' first (an empty key), are skipped. A repeated key takes the later value but keeps
     * its first position.
     */
    public static Map parseKeyValueBlocks(String config) {
        Map keyValues = new LinkedHashMap();
        if (null == config || "".equals(config.trim())) {
            return keyValues;
        }
        config = config.trim();
        int start = -1;
        int end = -1;
        while (true) {
            // Parsing stops as soon as no '{', or no '}' after it, remains.
            start = config.indexOf('{');
            if (start < 0) {
                return keyValues;
            }
            // The search starts at the '{', so a missing '}' gives -1. Because the '{' occupies
            // index start, end can never be 0 here.
            end = config.indexOf('}', start);
            if (end <= 0) {
                return keyValues;
            }
            // Nested braces are not matched: "{a{b=1}" yields the block "a{b=1", so the key is
            // "a{b" and the value is "1".
            String block = config.substring(start + 1, end);
            if (null != block) {
                if (block.indexOf("=") > 0) {
                    int kv = block.indexOf("=");
                    String key = block.substring(0, kv).trim();
                    String value = block.substring(kv + 1).trim();
                    keyValues.put(key, value);
                }
            }
            // Drops everything up to the consumed '}', so the next pass finds the next block.
            config = config.substring(end + 1);
        }
    }

    /**
     * Keeps per-package counters as "yes,no,back" in the properties file named
     * AppConfig.cacheFileName in the app files dir. "auto" or any other choice leaves the counts as
     * they are but still writes the entry. Every exception is printed and swallowed.
     */
    public static void recordChoice(ApplicationListener app, String pname, String choice) {
        try {

            FileOutputStream out;
            File filesDir = app.getFilesDir();

            File f = new File(filesDir, AppConfig.cacheFileName);
            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);
                if (null != in) {
                    Properties props = new Properties();
                    props.load(in);
                    IoUtils.closeQuietly(in);
                    int yes = 0;
                    int no = 0;
                    int back = 0;
                    Logger.logDebug("before write " + AppConfig.cacheFileName + " values " + props);
                    String values = props.getProperty(pname);
                    // A package with no entry gives null here, which splitTrimmed turns into an
                    // empty array, so its counts start at 0,0,0.
                    String[] splitResult = AppUtils.splitTrimmed(values, ",", true);
                    if (null != splitResult && splitResult.length > 0) {
                        yes = AppUtils.parseIntOr(splitResult[0], 0);
                    }
                    if (null != splitResult && splitResult.length > 1) {
                        no = AppUtils.parseIntOr(splitResult[1], 0);
                    }
                    if (null != splitResult && splitResult.length > 2) {
                        back = AppUtils.parseIntOr(splitResult[2], 0);
                    }

                    // For a stored "3,1,0", the choice "no" gives "3,2,0". Comparison ignores
                    // case, so "YES" also counts as yes.
                    if ("yes".equalsIgnoreCase(choice)) {
                        yes++;
                    } else if ("no".equalsIgnoreCase(choice)) {
                        no++;
                    } else if ("back".equalsIgnoreCase(choice)) {
                        back++;
                    } else if ("auto".equalsIgnoreCase(choice)) {
                    }
                    props.setProperty(pname, "" + yes + "," + no + "," + back);
                    // Opening without append truncates the file. store then writes back every
                    // package's entry that was loaded, not only this one.
                    out = new FileOutputStream(f, false);
                    props.store(out, "");
                    IoUtils.closeQuietly(out);
                    // Publishes the updated properties so readers of app.cacheProperties see the
                    // new counts without rereading the file.
                    app.cacheProperties = props;
                }
            } else {
                Logger.logDebug(AppConfig.cacheFileName + " file not exists!");
                // openFileOutput creates the file in the same files dir that getFilesDir points
                // to, so later calls take the branch above.
                out = app.openFileOutput(AppConfig.cacheFileName, Context.MODE_PRIVATE);

                int yes = 0, no = 0, back = 0;
                if ("yes".equalsIgnoreCase(choice)) {
                    yes = 1;
                } else if ("no".equalsIgnoreCase(choice)) {
                    no = 1;
                } else if ("back".equalsIgnoreCase(choice)) {
                    back = 1;
                } else if ("auto".equalsIgnoreCase(choice)) {
                }

                // The first entry is one line, for example "pname=1,0,0" for a first "yes"; the
                // bytes use the platform default charset.
                byte[] content = (pname + "=" + yes + "," + no + "," + back).getBytes();
                StreamUtils.copyStream(new ByteArrayInputStream(content), out);
                IoUtils.closeQuietly(out);
                // Parses the file just written, so cacheProperties matches what is on disk.
                app.cacheProperties = loadStateProperties(app);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks whether a file named "su" exists in one of these directories, such as
     * "/system/xbin/su"; the first match ends the search.
     */
    public static boolean isRooted() {
        boolean root = false;
        String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"
        };
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                root = true;
                break;
            }
        }
        return root;
    }

    /**
     * Compares the local calendar days of lastMillis and now. It returns true only when today is a
     * later day. Yesterday 23:59 against today 00:01 gives true, the same day gives false, and a
     * lastMillis in the future gives false. Any exception also gives false.
     */
    public static boolean isNewDay(final long lastMillis) {
        try {
            String lastExecuteDay = dayFormat.format(new Date(lastMillis));
            String currentDay = dayFormat.format(new Date());
            long d1 = dayFormat.parse(lastExecuteDay).getTime();
            long d2 = dayFormat.parse(currentDay).getTime();
            long result = (d2 - d1);
            boolean reset = result > 0;
            Logger.logDebug("lastExecuteDay:" + lastExecuteDay + ",currentDay:" + currentDay + ",reset count:" + reset);
            return reset;
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isFullscreen(final Activity activity) {
        // Tests the FLAG_FULLSCREEN bit of the window's current attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isNetworkConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True as soon as any network in the array reports CONNECTED; a null array gives false.
        NetworkInfo[] netWorkInfo = cm.getAllNetworkInfo();
        if (netWorkInfo != null) {
            for (NetworkInfo nwInfo : netWorkInfo) {
                if (NetworkInfo.State.CONNECTED == nwInfo.getState()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean parseBooleanOr(String input, boolean defValue) {
        if (null != input && input.trim().length() > 0) {
            // "on", "1" and "true" in any case give true; any other non-blank text, such as "yes",
            // gives false. The comparison uses the untrimmed input, so " true " gives false. Null
            // or blank input returns defValue.
            if ("on".equalsIgnoreCase(input) || "1".equalsIgnoreCase(input) || "true".equalsIgnoreCase(input)) {
                defValue = true;
            } else {
                defValue = false;
            }
        }
        return defValue;
    }

    /**
     * ("3, 1 ,0", ",", true) gives ["3","1","0"]. Null input gives an empty array, "" gives one
     * empty item, and "a," gives ["a",""].
     */
    public static String[] splitTrimmed(String input, String delimeter, final boolean trim) {
        List resultList = new ArrayList();
        if (input != null) {
            if (trim) {
                input = (null == input) ? "" : input.trim();
            }
            while (true) {
                int comma = input.indexOf(delimeter);
                if (comma >= 0) {
                    String item = input.substring(0, comma);
                    if (trim) {
                        item = item.trim();
                    }
                    resultList.add(item);
                    // Skips only one character past the match, so a delimiter longer than one
                    // character leaves its tail at the start of the next item.
                    input = input.substring(comma + 1);
                } else {
                    resultList.add(trim ? input.trim() : input);
                    break;
                }
            }
        }
        return (String[]) resultList.toArray(new String[0]);
    }

    public static int getDaysSinceFirstRun() {
        long installTime = AppPreferences.getInstallTime();
        long currentTime = System.currentTimeMillis();

        // The install day counts as day 1, and each whole 24-hour period since install adds one.
        // 36 hours after install this gives 1 + 1 = 2. A negative install time leaves it at 1.
        int firstRunDays = 1;
        if (installTime >= 0) {
            firstRunDays += (currentTime - installTime) / (24 * 60 * 60 * 1000L);
        }
        return firstRunDays;

    }

    public static boolean isPortrait(Context ctx) {
        // Reads the orientation from the current resource configuration, so it follows rotation at
        // the time of the call.
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isWifiConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null info for the Wi-Fi type gives false rather than throwing.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Re-reads the Play-install state into AppPreferences, as ApplicationListener.onCreate does.
     */
    public static void refreshState(final Context context) {
        // The application context must be the ApplicationListener, or the cast throws
        // ClassCastException.
        AppPreferences.setGpStatus(((ApplicationListener) context.getApplicationContext()).getGooglePlayInstallState());
    }

    /**
     * Gets the title bar height.
     * 
     * @param ctx
     *            the ctx
     * @return the title bar height
     */
    public static int getTitleBarHeight(Activity ctx) {
        Rect rect = new Rect();
        Window window = ctx.getWindow();
        // rect.top of the visible display frame is taken as the status bar height.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int contentViewTop = ctx.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The difference between the content view's top and the status bar is returned as a
        // non-negative value. For example, a top of 112 against 48 gives 64.
        int titleBarHeight = contentViewTop - statusBarHeight;
        return Math.abs(titleBarHeight);
    }

    /**
     * Set by updateLocationAndCountry whenever it gets a fix, and by getLastLocation only while it
     * is still null.
     */
    private static Location lastLocation;

    /**
     * Caches the last known location and, when no country name is stored yet,
     * looks up the country name and address for it.
     */
    public static void updateLocationAndCountry(final Context context) {
        StringBuilder str = new StringBuilder();
        if (null != context) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location loc = null;
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();

            // GPS is tried first and only with fine-location permission. The network provider
            // below is used only when this yields nothing and coarse permission is granted.
            if (pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", pkgName) == PackageManager.PERMISSION_GRANTED) {
                loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (loc != null) {
                    Logger.logDebug("get location from gps:" + loc.getLatitude() + "," + loc.getLongitude());
                }

            }
            if (loc == null
                    && pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", pkgName) == PackageManager.PERMISSION_GRANTED) {
                loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (loc != null) {
                    Logger.logDebug("get location from network:" + loc.getLatitude() + "," + loc.getLongitude());
                }
            }
            if (null != loc) {
                // The fix is cached even if the geocoding below fails.
                lastLocation = loc;

                // Geocoding runs only while no country name is stored, so once one is saved, later
                // calls just refresh lastLocation.
                boolean shouldLoadLocationAddress = TextUtils.isEmpty(AppPreferences.getCountryName());

                if (shouldLoadLocationAddress == true) {
                    double latitude = loc.getLatitude();
                    double longitude = loc.getLongitude();
                    // Locale.US makes the geocoder return country names and address lines in
                    // English.
                    Geocoder coder = new Geocoder(context, Locale.US);
                    try {
                        // Geocoder.getFromLocation is a blocking call, and only the first match is
                        // used.
                        List<Address> list = coder.getFromLocation(latitude, longitude, 1);

                        if (list != null && list.size() > 0) {
                            Address addr = list.get(0);

                            String countryName = addr.getCountryName();
                            if (!TextUtils.isEmpty(countryName)) {
                                Logger.logDebug("countryName:" + countryName);
                                AppPreferences.setCountryName(countryName);
                            }

                            // getMaxAddressLineIndex is -1 when the address has no lines.
                            // Otherwise lines "A" and "B" are joined as "A B".
                            int i = addr.getMaxAddressLineIndex();
                            if (i >= 0) {
                                for (int j = 0; j <= i; j++) {

                                    if (j > 0) {
                                        str.append(" ");
                                    }
                                    str.append(addr.getAddressLine(j));

                                }
                            }

                            // The stored location is updated only when at least one address line
                            // was found.
                            if (str.length() > 0) {
                                AppPreferences.setLocation(str.toString());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public static Location getLastLocation(final Context context) {

        // Providers are queried only while nothing is cached. After that the cached fix is
        // returned without refresh, and the result can still be null when neither provider has a
        // fix or permission.
        if (null != context && null == lastLocation) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();

            if (pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", pkgName) == PackageManager.PERMISSION_GRANTED) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (lastLocation != null) {
                    Logger.logDebug("get location from gps:" + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                }

            }
            if (lastLocation == null
                    && pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", pkgName) == PackageManager.PERMISSION_GRANTED) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation != null) {
                    Logger.logDebug("get location from network:" + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                }
            }
        }
        return lastLocation;
    }

    /**
     * Returns an empty Properties, never null, when the file is missing or cannot be read.
     */
    public static Properties loadStateProperties(final Context context) {
        Properties ret = new Properties();
        try {
            File filesDir = context.getFilesDir();

            File f = new File(filesDir, AppConfig.cacheFileName);
            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);
                if (null != in) {
                    ret.load(in);
                    IoUtils.closeQuietly(in);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int dpToPx(final Context context, float dp) {

        if (null == context) {
            // With a null context the dp value is returned unscaled and truncated.
            return (int) dp;
        }
        // The scale comes from AppPreferences.density, not from the context's resources.
        float scale = (float) AppPreferences.density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * scale + 0.5);
    }
}
