// Stand-in for the Umeng analytics SDK UmengOnlineConfigureListener: not the real SDK; lets the app's code run.
// The callback the app's OnlineConfigListener implements; MobclickAgent.updateOnlineConfig calls it.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}
