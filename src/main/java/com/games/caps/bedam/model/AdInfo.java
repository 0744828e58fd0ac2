/*
 * Plain record of one promoted app, filled field by field by AdConfigParser. Its two checks decide
 * whether the parser keeps an entry as a list app or as a banner.
 */
package com.games.caps.bedam.model;

import android.text.TextUtils;

public class AdInfo {
    public String icon;
    public String desc;
    public String name;
    public String pname;
    public String url;
    public int version;
    public String adImage;
    public String category;
    public boolean download;
    public String downloadLink;
    public int weight;

    /**
     * A list entry needs url, name, pname and icon; TextUtils.isEmpty treats null and the empty
     * string alike.
     */
    public boolean isComplete() {
        boolean rc = false;
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            if (TextUtils.isEmpty(name)) {
                break;
            }
            if (TextUtils.isEmpty(pname)) {
                break;
            }
            if (TextUtils.isEmpty(icon)) {
                break;
            }
            rc = true;
        } while (false);
        return rc;
    }
    
    /**
     * A banner entry needs url, adImage and pname, while name and icon may be empty.
     */
    public boolean hasBanner() {
        boolean rc = false;
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            if (TextUtils.isEmpty(adImage)) {
                break;
            }
            if (TextUtils.isEmpty(pname)) {
                break;
            }
            
            rc = true;
        } while (false);
        return rc;
    }

    @Override
    public String toString() {
        // The labels adimg and dlink follow the JSON keys that the parser reads.
        return "{" + "icon=" + icon + "," + "desc=" + desc + "," + "name=" + name + "," +  "pname=" + pname + ","
            + "url=" + url + "," + "version=" + version  + "," + "adimg=" + adImage  + ","
            + "dlink=" + downloadLink + "," + "weight=" + weight
            + "}";
    }
}
