/*
 * Receives the online configuration callback and hands the JSON to
 * ApplicationListener.applyOnlineConfig, even when that JSON is null.
 */
package com.games.caps.bedam;

import com.games.caps.bedam.util.Logger;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {
    
	final ApplicationListener listener;

    OnlineConfigListener(ApplicationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceived(JSONObject data) {
        Logger
                .logDebug("ApplicationListener onCreate,updateOnlineConfig call..");
        listener.applyOnlineConfig(data);
        // The override runs only for non-null data, and always after applyOnlineConfig has
        // consumed it.
        if(data != null)
        	listener.overrideConfigParams();
    }
}
