/*
 * Checks whether any network reports CONNECTED on each broadcast and, if so and the application is
 * an ApplicationListener, refreshes app state and asks the ad dispatcher to schedule a ready ad.
 * It passes along whether the broadcast was a package-added action and whether Wi-Fi is up.
 */
package com.games.caps.bedam.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;

/**
 * Receiver that, once any network reports CONNECTED, refreshes app state and asks the dispatcher
 * to schedule a ready ad.
 */
public class FunctionChanged extends BroadcastReceiver {

	public FunctionChanged() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug("action:" + intent.getAction());
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is scanned, not just the active one, so a connected mobile network counts
		// as much as Wi-Fi.
		NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

		boolean hasInternet = false;
		// A null array is treated as no connectivity, and the receiver then does nothing.
		if (networkInfo != null) {
			for (NetworkInfo info : networkInfo) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					hasInternet = true;
					break;
				}
			}
		}

		if (hasInternet) {
			// Any other application class is skipped silently, since the dispatcher is only
			// reachable through ApplicationListener.
			if (context.getApplicationContext() instanceof ApplicationListener) {
				ApplicationListener app = (ApplicationListener) context.getApplicationContext();
				// The same receiver handles package-added broadcasts, and the dispatcher is told
				// which case fired.
				final boolean isPackageAdd = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
				final boolean wifiConnected = AppUtils.isWifiConnected(app);
				// State is refreshed before scheduling, so the dispatcher sees current values.
				AppUtils.refreshState(context);

				app.getAdDispatcher().scheduleReadyAd(isPackageAdd, wifiConnected);
			}
		}

	}

}
