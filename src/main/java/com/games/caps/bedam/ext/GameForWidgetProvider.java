/*
 * Home-screen widget provider that, on each update, gives every widget a button that opens this
 * app's own launch activity.
 */
package com.games.caps.bedam.ext;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.games.caps.popmain.R;

public class GameForWidgetProvider extends AppWidgetProvider {
    
    @Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id gets its own RemoteViews. They all carry the same PendingIntent, because
		// request code 0 and an equal intent match, and FLAG_UPDATE_CURRENT refreshes its extras.
		for (int i = 0; i < appWidgetIds.length; i++) {
            String pkgname = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
            // SINGLE_TOP with CLEAR_TOP brings an already running launch activity to the front
            // instead of stacking a new copy.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.adcommon_widget);
			views.setOnClickPendingIntent(R.id.launcher_btn, pendingIntent);

			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}
    
}
