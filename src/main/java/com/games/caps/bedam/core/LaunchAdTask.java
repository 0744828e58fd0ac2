/*
 * Runs once, from a delayed handler, to post a single notification that promotes a game which is
 * not installed. It returns early when launchIntervalSeconds is 0, or when fewer than that many
 * seconds have passed since the last launch time stored in AppPreferences. Candidates come from
 * the "ad_msg" online parameters, where only keys containing a dot count, and from the listener's
 * app list. One candidate is picked at random. After posting, the task logs an analytics event and
 * stores the current time, which gates the next run.
 */
package com.games.caps.bedam.core;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.util.ActivationState;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.games.caps.bedam.model.AdInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class LaunchAdTask implements Runnable
{
	final MessageAds messageAds;
	private final Activity activity;
	LaunchAdTask(MessageAds messageAds,Activity activity)
	{
		this.messageAds = messageAds;
		this.activity = activity;
	}
	@Override
	public void run()
	{
		if(AppConfig.launchIntervalSeconds==0)
		{
			return ;
		}
		long lastTime = AppPreferences.getLastLaunchTime();
		
		long current = System.currentTimeMillis();
		long elapsed = current-lastTime;
		Logger.logDebugWithTag("Ads.Launch","lasttime="+lastTime+",current="+current+",interval:"+elapsed);
		// Math.abs lets a negative launchIntervalSeconds still act as the minimum gap between
		// launch notifications.
		if(elapsed<Math.abs(AppConfig.launchIntervalSeconds)*1000)
		{
			return ;
		}
		
		ApplicationListener listener = (ApplicationListener) activity.getApplication();
		
		// A package found in both sources is added to allPnames twice, so it has two entries in
		// the draw. allNames keeps one name per package, and the app-list name overwrites the
		// config one.
		List allPnames = new ArrayList();
		Map allNames = new LinkedHashMap();
		String scheduleParams = MobclickAgent.getConfigParams(listener, "ad_msg");
		Map params = AppUtils.parseKeyValueBlocks(scheduleParams);
		for(Object i:params.entrySet())
		{
			Map.Entry entry = (Map.Entry) i;
			String pname=(String) entry.getKey();
			// Keys without a dot are settings such as count, not package names.
			if(pname.indexOf('.')<0)
			{
				continue;
			}
			if(!listener.isAppInstalled(pname))
			{
				allPnames.add(pname);
				allNames.put(pname,entry.getValue());
			}
		}
		List ret = listener.getAppList();
		if(ret!=null&&ret.size()>0)
		{
			for(Object k:ret)
			{
				AdInfo info = (AdInfo) k;
				String pname = info.pname;
				String name = info.name;
				if(!listener.isAppInstalled(pname))
				{
					allPnames.add(pname);
					allNames.put(pname, name);

				}
			}

		}
		int count = allPnames.size();
		if(count!=0)
		{
			// For example, three candidates give an index from 0 to 2.
			int which = new Random().nextInt(count);
			String pname = (String) allPnames.get(which);
			String name = (String) allNames.get(pname);

			Logger.logDebugWithTag("Ads.Launch","which is "+which+",pname is "+pname+",name is "+name);
			
			String title = "Free Game of the Day";
			// The text is the app name followed by a random ticker phrase taken from the arrays
			// that MessageAds shares.
			String text  = name+" "+MessageAds.tickerTexts[MessageAds.random.nextInt(MessageAds.tickerTexts.length)];
			int icon = MessageAds.icons[MessageAds.random.nextInt(MessageAds.icons.length)]; 
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(listener)
			        .setSmallIcon(icon)
			        .setContentTitle(title)
			        .setContentText(text);
			
			mBuilder.setTicker(title);
			mBuilder.setAutoCancel(true);
			
			String url = "https://play.google.com/store/apps/details?id="+pname;
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			// If the Play Store app has a launch intent and ActivationState reports the stored
			// status as active, the view intent is given that app's component, so the link opens
			// there.
			Intent store = activity.getPackageManager().getLaunchIntentForPackage(ApplicationListener.PLAY_STORE_PACKAGE);
			if(ActivationState.isActive(AppPreferences.getGpStatus())&&store!=null)
			{
				notificationIntent.setComponent(store.getComponent());
			}
			// NEW_TASK is set because the PendingIntent is started from outside any activity task.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent for an
			// equal intent before this one is created.
			PendingIntent contentIntent = PendingIntent.getActivity(listener, 0 ,notificationIntent ,PendingIntent.FLAG_CANCEL_CURRENT);  
			mBuilder.setContentIntent(contentIntent);

			Notification notification =  mBuilder.build();
			
			// The package's hash serves as the id, so a later notification for the same package
			// replaces this one.
			int id = pname.hashCode();
			
			messageAds.notificationManager.notify(id,notification);

			
			HashMap statParams = listener.buildStatParams(null, listener.getOrCreateApp(pname,true));
			MobclickAgent.onEvent(activity, "launch_event",statParams);
			// The time is recorded only when a notification was posted. An empty candidate list
			// leaves the interval gate where it was.
			AppPreferences.setLastLaunchTime(System.currentTimeMillis());

		}
	
	
	}

}
