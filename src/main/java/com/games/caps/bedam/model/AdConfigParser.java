/*
 * Turns a byte array of ad configuration JSON into two lists of AdInfo entries, and updates shared
 * AppConfig values along the way. parse() must run before getTpAds or getListAds return anything.
 * It derives base app and image URLs from AppConfig.dataSourceUrl, then fills the banner list and
 * after that the app list. Each entry is read with the lenient getString, getInt and getBoolean
 * helpers, gets missing file names derived from other fields, and is kept only if AdInfo's check
 * accepts it. JSON errors are printed and swallowed, so a bad document leaves the lists empty or
 * partly filled.
 */
package com.games.caps.bedam.model;

import android.text.TextUtils;

import com.games.caps.bedam.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses the ad config JSON: a "title", banner entries under "tp" and app entries under "list".
public class AdConfigParser {
    private byte[] data;
    private List tpAds;
    private List listAds;
    /**
     * Base URLs set in parse() from AppConfig.dataSourceUrl. They stay null when dataSourceUrl is empty,
     * and then no file name is prefixed.
     */
    private String appsDir;
    private String imagesDir;

    public AdConfigParser(byte[] data) {
        this.data = data;
        this.tpAds = new ArrayList();
        this.listAds = new ArrayList();
    }
    
    /**
     * For banners only url, adimg and dlink are read; icon is never read here, so when base URLs
     * are set it is always built from the banner image name.
     */
    private void parseTpAds(JSONArray arr) {
        if (arr == null || arr.length() <= 0) {
            return;
        }
        
        for (int i = 0; i < arr.length(); ++i) {
            try {
                // An element that is not an object throws ClassCastException, which the
                // JSONException catch below does not take, so it ends parse() for the rest of the
                // document.
                JSONObject jo = (JSONObject) arr.get(i);
                AdInfo adInfo = new AdInfo();
                adInfo.url = getString(jo, "url", "");
                adInfo.adImage = getString(jo, "adimg", "");
                adInfo.downloadLink = getString(jo, "dlink", "");
                
                // pname starts null on a fresh AdInfo, so it comes from a store URL; for example
                // id=com.example.game after the prefix gives com.example.game.
                if (TextUtils.isEmpty(adInfo.pname)
                    && adInfo.url != null && adInfo.url.startsWith("market://details?id=")) {
                    adInfo.pname = adInfo.url.substring("market://details?id=".length());
                }
                
                // Names are derived from the bare image file name before that name is prefixed
                // further down, which is why the adImage rewrite comes last. Example: adimg
                // foo_tp.png gives the download link appsDir + /foo.apk and the icon imagesDir +
                // /foo_ic.png.
                if (!TextUtils.isEmpty(appsDir) && appsDir.startsWith("http://")) {
                    if (!TextUtils.isEmpty(adInfo.downloadLink)) {
                        adInfo.downloadLink = appsDir + "/" + adInfo.downloadLink;
                    } else {
                        String apk_name = adInfo.adImage.replace("_tp.png", ".apk");
                        adInfo.downloadLink = appsDir + "/" + apk_name;
                    }
                }
                // This checks appsDir but writes imagesDir; parse() sets the two together, so they
                // are either both null or both set.
                if (!TextUtils.isEmpty(appsDir) && appsDir.startsWith("http://")) {
                    if (!TextUtils.isEmpty(adInfo.icon)) {
                        adInfo.icon = imagesDir + "/" + adInfo.icon;
                    } else {
                        String ic_name = adInfo.adImage.replace("_tp.png", "_ic.png");
                        adInfo.icon = imagesDir + "/" + ic_name;
                    }
                }
                if (!TextUtils.isEmpty(imagesDir) && imagesDir.startsWith("http://")) {
                    if (!TextUtils.isEmpty(adInfo.adImage)) {
                        adInfo.adImage = imagesDir + "/" + adInfo.adImage;
                    }
                }

                // An entry is kept only when its url, image and pname are all non-empty.
                if (adInfo.hasBanner()) {
                    tpAds.add(adInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * downloadLink is never read from the list JSON, so with base URLs set it is always derived
     * from the icon name; for example foo_ic.png gives appsDir + /foo.apk.
     */
    private void parseListAds(JSONArray arr) {
        if (arr == null || arr.length() <= 0) {
            return;
        }
        
        for (int i = 0; i < arr.length(); ++i) {
            try {
                JSONObject jo = (JSONObject) arr.get(i);
                AdInfo adInfo = new AdInfo();
                adInfo.icon = getString(jo, "icon", "");
                adInfo.name = getString(jo, "name", "");
                adInfo.desc = getString(jo, "desc", "");
                adInfo.pname = getString(jo, "pname", "");
                adInfo.url = getString(jo, "url", "");
                // A missing or non-positive version falls back to 100, and weight falls back to 10
                // in the same way.
                adInfo.version = getInt(jo, "version", 100);
                adInfo.category = getString(jo, "category", "Casual");
                adInfo.download = getBoolean(jo, "download", false);
                adInfo.weight = getInt(jo, "weight", 10);
                
                if (TextUtils.isEmpty(adInfo.pname)
                    && adInfo.url != null && adInfo.url.startsWith("market://details?id=")) {
                    adInfo.pname = adInfo.url.substring("market://details?id=".length());
                }
                if (!TextUtils.isEmpty(appsDir) && appsDir.startsWith("http://")) {
                    if (!TextUtils.isEmpty(adInfo.downloadLink)) {
                        adInfo.downloadLink = appsDir + "/" + adInfo.downloadLink;
                    } else {
                        String apk_name = adInfo.icon.replace("_ic.png", ".apk");
                        adInfo.downloadLink = appsDir + "/" + apk_name;
                    }
                }
                
                if (!TextUtils.isEmpty(imagesDir) && imagesDir.startsWith("http://")) {
                    if (!TextUtils.isEmpty(adInfo.icon)) {
                        adInfo.icon = imagesDir + "/" + adInfo.icon;
                    } else {
                        // With no icon, the name is built from pname, so once imagesDir is set
                        // isComplete no longer depends on the icon.
                        adInfo.icon = imagesDir + "/" + adInfo.pname + "_ic.png";
                    }
                }
                
                if (adInfo.isComplete()) {
                    listAds.add(adInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns defValue when jo is null, the key is absent, the value is empty, or the value is not
     * a String (for example a number or JSON null, whose failed cast is caught).
     */
    public String getString(JSONObject jo, String key, String defValue) {
        String s;
        String rc = defValue;
        do {
            if (jo == null || !jo.has(key)) {
                break;
            }
            try {
                s = (String) jo.get(key);
                if (TextUtils.isEmpty(s)) {
                    break;
                }
                rc = s;
            } catch (JSONException e) {
                break;
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return rc;
    }
    
    /**
     * Accepts numbers or numeric strings after trimming, so " 12 " gives 12. Zero, negatives,
     * decimals such as 12.5 and non-numeric text all give defValue.
     */
    public int getInt(JSONObject jo, String key, int defValue) {
        String s;
        int rc = defValue;
        do {
            if (jo == null || !jo.has(key)) {
                break;
            }
            try {
                s = jo.get(key).toString().trim();
                int v = Integer.parseInt(s);
                if (v > 0) {
                    rc = v;
                }
            } catch (JSONException e) {
                break;
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return rc;
    }
    
    /**
     * Only the exact, case-sensitive texts 1, on and true give true. Any other present value, such
     * as TRUE or yes, gives false even when defValue is true; defValue applies only to a null
     * object or a missing key.
     */
    public boolean getBoolean(JSONObject jo, String key, boolean defValue) {
        String s;
        boolean rc = defValue;
        do {
            if (jo == null || !jo.has(key)) {
                break;
            }
            try {
                s = jo.get(key).toString().trim();
                if ("1".equals(s) || "on".equals(s) || "true".equals(s)) {
                    rc = true;
                } else {
                    rc = false;
                }
            } catch (JSONException e) {
                break;
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return rc;
    }
    
    /**
     * Both getters return the parser's own list fields, which stay empty until parse() runs.
     */
    public List getTpAds() {
        return tpAds;
    }

    public List getListAds() {
        return listAds;
    }

    public void parse() {
        JSONObject jObj;
        try {
            // new String(byte[]) decodes with the platform default charset.
            jObj = new JSONObject(new String(data));
            // The title replaces featuredTitle only when it is present and non-empty.
            AppConfig.featuredTitle = getString(jObj, "title", AppConfig.featuredTitle);
            if (!TextUtils.isEmpty(AppConfig.dataSourceUrl)) {
                // strip the last two path segments to get the base URL
                String tmp = AppConfig.dataSourceUrl;
                // Example: a source path ending in ads/v1/list.json loses list.json and then v1,
                // giving a base ending in ads. A missing slash, or one at index 0, leaves the text
                // unchanged.
                int index = tmp.lastIndexOf('/');
                if (index > 0) {
                    tmp = tmp.substring(0, index);
                }
                index = tmp.lastIndexOf('/');
                if (index > 0) {
                    tmp = tmp.substring(0, index);
                }
                // The derived directories go into AppConfig as well as into this parser's own
                // fields.
                AppConfig.adAppsDir = tmp + "/apps";
                appsDir = AppConfig.adAppsDir;
                AppConfig.adImagesDir = tmp + "/images";
                imagesDir = AppConfig.adImagesDir;
            }
            // Banners are parsed before the list, and a missing key simply skips that list.
            if (jObj.has("tp")) {
                parseTpAds(jObj.getJSONArray("tp"));
            }
            if (jObj.has("list")) {
                parseListAds(jObj.getJSONArray("list"));
            }
        } catch (JSONException e) {
            // Errors are only printed, so entries added before the failure stay in the lists.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
