/*
 * Posts promotional notifications for apps that are not installed, and limits how many appear per
 * day with a count and a last-sent time stored in AppPreferences. scheduleMessageAd reads the
 * "ad_msg" online parameters, filters their package keys with filterPackageNames, picks one at
 * random and queues a delayed request through the listener's AdDispatcher. If that queues nothing,
 * it queues a request for a weighted pick from the listener's app list instead.
 * showMessageNotification and showMarketNotification each call checkDailyPeriod first. They post
 * only when the interval has passed and the day's count is under its cap, and then they store the
 * time and the new count. scheduleLaunchAd separately posts a LaunchAdTask on a Handler.
 */
package com.games.caps.bedam.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.util.ActivationState;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.games.caps.bedam.model.AdInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MessageAds
{


	private ApplicationListener listener;
	/**
	 * Package-visible so that LaunchAdTask posts through the same manager.
	 */
	NotificationManager notificationManager;
	
	public MessageAds(ApplicationListener listener)
	{
		this.listener = listener;
		notificationManager = (NotificationManager) listener.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	/**
	 * Shared with LaunchAdTask. One entry is picked at random for each notification.
	 */
	public static final int[] icons = new int[]{
			
		    android.R.drawable.star_on,
		    android.R.drawable.ic_input_add,
		    android.R.drawable.btn_star_big_on,
		    android.R.drawable.btn_star,
		    android.R.drawable.star_big_on
		    };
	public static final String[] tickerTexts = new String[]{
			"Classic Free! -Tap to View",
			"Hot Free! -Tap to Play",
			"Top Free! -Play it Now",
			"Free Game! -Try it Now"
		    };
	public static final String[] contentTitles= new String[]{
		    "Classic Free!",
			"Hot Free!",
			"Top Free!",
			"Free Game!"	
		    };
	
	/**
	 * Shared by this class and LaunchAdTask for every random pick.
	 */
	static Random random = new Random();

	private static int secondsPerDay = 24*60*60;
	/**
	 * 86,400 * 1000 = 86,400,000, which fits in an int before it is widened to long.
	 */
	private static long dayIntervalMillis = secondsPerDay*1000;
	
	/**
	 * Opens a new daily period. If lastTime falls on an earlier day, per AppUtils.isNewDay, the
	 * sent count goes back to 0. With no configured interval and 3 messages a day, the logged interval
	 * is 86,400,000/3 = 28,800,000 ms, which is 8 hours.
	 */
	private void checkDailyPeriod(int configCount , long configuredMillis)
	{
		long lastTime = AppPreferences.getLastMsgTime();
		int count = AppPreferences.getMsgCount();
		long currentTime = System.currentTimeMillis();
		long intervalMillis = configuredMillis;
		// This branch runs only when configuredMillis is 0 or less, and then configCount must be
		// nonzero, because integer division by zero throws. intervalMillis is used only by the log
		// line below.
		if(intervalMillis<=0)
		{
			intervalMillis = dayIntervalMillis/configCount;
		}
		Logger.logDebugWithTag("Ads.Message",(currentTime-lastTime)/1000+",config count:"+configCount+",already extcount:"+count+",interval seconds:"+intervalMillis/1000);
		
		if(AppUtils.isNewDay(lastTime))
		{
			AppPreferences.setMsgCount(0);
			Logger.logDebug("in next period day,so reset message count value 0");
		}
		else if(currentTime<lastTime)
		{
			AppPreferences.setLastMsgTime(-1L);
			Logger.logDebug("why date has wrong?,so reset message count value 0");
		}
	}
	
	/**
	 * Keeps each non-empty package that is not installed, unless the comma-separated list under
	 * key "filter"+(i+1) names a package that is installed. The keys are 1-based, so pnames[0] is
	 * checked against "filter1". The result keeps input order and maps each kept package to its
	 * value in params, or to null when params has none.
	 */
	public Map filterPackageNames(
			 String[] pnames
			,Map params
			)
	{
		Map newPnames=new LinkedHashMap();
		if(pnames!=null&&pnames.length>0)
		{
			for(int i=0;i<pnames.length;i++)
			{
				String pname=pnames[i];
				if(TextUtils.isEmpty(pname))
				{
					continue;
				}
				boolean isVisible=false;
					if(!listener.isAppInstalled(pname))
					{
						isVisible=true;
						String fstr = (String)params.get("filter"+(i+1));
						if(!TextUtils.isEmpty(fstr))
						{
							// One installed package in the list is enough to hide the candidate,
							// so the loop stops at the first match.
							String[] farr = AppUtils.splitTrimmed(fstr, ",", true);
							for(int j=0;j<farr.length;j++)
							{
								String pname2=farr[j];
								if(TextUtils.isEmpty(pname2))
								{
									continue;
								}
								if(listener.isAppInstalled(pname2))
								{
									isVisible=false;
									break;
								}
							}
						}
					}
				if(isVisible)
				{
					String alias = (String)params.get(pname);
					newPnames.put(pname,alias);
				}
			}
		}
		Logger.logDebugWithTag("Ads.Message","filterPackageNames execute return value "+newPnames);
		return newPnames;
	}
	

	/**
	 * Does nothing when offline or when launchIntervalSeconds is 0. startCount must be positive,
	 * because nextInt rejects a bound of 0 or less.
	 */
	public void scheduleLaunchAd(Activity activity)
	{
		if(!AppUtils.isNetworkConnected(activity))
		{
			return ;
		}
		Logger.logDebugWithTag("Ads.Launch", "AD_LAUNCH_INTERVAL_CONFIG:"+AppConfig.launchIntervalSeconds);
		if(AppConfig.launchIntervalSeconds==0)
		{
			return ;
		}
		int startCount = AppConfig.startCount;
		// nextInt(startCount) gives 0 to startCount-1, so rand runs from 3 to startCount+2.
		int rand=3+random.nextInt(startCount);
		int interval=rand*8;
		
		Logger.logDebugWithTag("Ads.Launch", "start app count:"+startCount+",unit:"+interval + ",delay:"+150);
		// Example: startCount 5 and a draw of 4 give rand 7, so 56 is taken off and the delay
		// is 94 s. A result under 60 s becomes 45 to 59 s.
		int delay = 150-interval;
		if(delay<3*20)
		{
			delay = 45+random.nextInt(15);
			Logger.logDebugWithTag("Ads.Launch", "reset delay times:"+delay);
		}
		delay= delay*1000;
		// new Handler() binds to the calling thread's looper, so the caller must run on a looper
		// thread, such as the main thread. The task then runs on that thread.
		new Handler().postDelayed(new LaunchAdTask(this,activity),delay);
			
	
	}
	/**
	 * Queues at most one delayed notification request, and only when the install-age rule allows
	 * it. It prefers a package from the ad_msg config and falls back to a weighted pick from the
	 * app list.
	 */
	public void scheduleMessageAd(boolean activeUser)
	{
		long installTime = AppPreferences.getInstallTime();
		boolean canShowAdMsg = false;
		// msgDelaySeconds > 0 allows ads only after that many seconds since install, 0 never allows
		// them, and a negative value always does.
		if(AppConfig.msgDelaySeconds>0)// >0: 距安装超过msgDelaySeconds秒
		{
			long nowMillis = System.currentTimeMillis();
			if((nowMillis-installTime)>AppConfig.msgDelaySeconds*1000)
			{
				canShowAdMsg = true;
			}
		}
		else if(AppConfig.msgDelaySeconds==0)
		{
			canShowAdMsg = false;
		}
		else
		{
			canShowAdMsg = true;
		}
		if(!canShowAdMsg){
			return;
		}
		
		
		// Keys that contain a dot are package names mapped to display names. All other keys, such
		// as count or the filterN lists, go into posParams, the settings map sent with the
		// request.
		String scheduleParams = MobclickAgent.getConfigParams(listener, "ad_msg");
		Map params=null;

		boolean success=false;
		params = AppUtils.parseKeyValueBlocks(scheduleParams);
		if(params!=null&&params.size()>0)
		{
			// A count above 0 enables config ads. A count of exactly 0 counts as handled and
			// queues nothing. A negative count, like an empty map, falls through to the app-list
			// path.
			int count = AppUtils.parseIntOr((String)params.get("count"),0);
			if(count>0)
			{
				Map posParams = new HashMap();
				Map pnames = new LinkedHashMap();
				List pnameKeys = new ArrayList();
				for(Object k: params.entrySet())
				{
					
					Map.Entry entry = (Map.Entry) k;
					String key=(String) entry.getKey();
					String value=(String) entry.getValue();
					if(key.indexOf('.')>=0)//packageName parsed
					{
						pnames.put(key,value);
						pnameKeys.add(key);
					}
					else //map key
					{
						posParams.put(key,value);
					}
				}
				Logger.logDebug("parser pnames from ad_msg config "+pnames);
				Map newPnames=filterPackageNames((String[]) pnameKeys.toArray(new String[0]),params);

				if(newPnames!=null&&newPnames.size()>0)
				{
					
					
					String[] keys = (String[]) newPnames.keySet().toArray(new String[0]);
					int i =  random.nextInt(keys.length); //产生随机的广告链接
					String pname = keys[i];
					String alias = (String) newPnames.get(pname);
					Logger.logDebugWithTag("Ads.Message","random pname is "+pname+",name "+alias+",which "+i+"");
					posParams.put("action", "market://details?id="+pname);
					posParams.put("pname", pname);
					posParams.put("name", alias);
					
					ImageRequest messageRequest = new ImageRequest();
					messageRequest.actionType = ImageRequest.ACTION_START_MESSAGE;
					messageRequest.args = new Object[]{activeUser,posParams};
					// For example, a count of 3 and a draw of 1 give 96+2*10 = 116 seconds. The
					// range runs from 106 to 96+10*count.
					int gapSeconds = 96+(random.nextInt(count)+1)*10;
					int delay = gapSeconds*1000;
					Logger.logDebugWithTag("Ads.Message","start message ad delay "+delay/1000+" seconds,params:"+posParams);
					messageRequest.startTime = System.currentTimeMillis()+delay;
					listener.getAdDispatcher().sendMessage(messageRequest);
					success = true;
				}
			}
			else if(count==0)
			{
				success = true;
			}

		}
		// Reached when nothing was queued from the config and count was not 0.
		if(!success)
		{
			List ret = listener.getAppList();
			if(ret!=null&&ret.size()>0)
			{
				AdInfo info = listener.pickWeightedApp();
				if(info!=null)
				{
					int size = ret.size();
					ImageRequest dataRequest = new ImageRequest();
					dataRequest.actionType = ImageRequest.ACTION_START_DATA_MESSAGE;
					dataRequest.args = new Object[]{activeUser,info.pname};
					// For example, 4 apps and a draw of 3 give 80+4*12 = 128 seconds. The range
					// runs from 92 to 80+12*size.
					int gapSeconds = 80+(random.nextInt(size)+1)*12;
					int delay = gapSeconds*1000;
					Logger.logDebugWithTag("Ads.Message","data message ad delay "+delay/1000+" seconds");
					dataRequest.startTime = System.currentTimeMillis()+delay;
					listener.getAdDispatcher().sendMessage(dataRequest);
					success = true;	
				}

			}
					
		}
		
	}
	/**
	 * 显示广告推广应用
	 * @param pname
	 */
	public void showMarketNotification(boolean activeUser,String pname)
	{
		if(!AppUtils.isNetworkConnected(listener))
		{
			return ;
		}
		if(listener.isAppInstalled(pname))
		{
			Logger.logDebugWithTag("Ads.Message","package name:"+pname+",has install...");
			return ;
		}
		AdInfo info = listener.getOrCreateApp(pname,false);
		if(info==null)
		{
			return ;
		}
		String url = info.url;
		int maxCount=3;
		if(info.url!=null&&info.url.startsWith("market://"))
		{
			ActivationState.isActive(AppPreferences.getGpStatus());
		}
		// The daily cap comes from the interval, so msgIntervalSeconds must be nonzero. For
		// example, 28,800 s gives 86,400/28,800 = 3. Results of 0 or less, or above 5, become 3.
		int count = secondsPerDay/AppConfig.msgIntervalSeconds;
		if(count<=0)
		{
			Logger.logDebugWithTag("Ads.Message", "config interval is error,count is "+count+",so reset count is "+maxCount);
			count = 3;;
		}
		else if(count>5)
		{
			Logger.logDebugWithTag("Ads.Message","config interval is too mini,count is "+count+",so reset count is "+maxCount);
			count = 3;

		}
		// This must run before the count is read below, so the reset for a new day is seen.
		checkDailyPeriod(count, AppConfig.msgIntervalSeconds*1000);
		
		
		long lastTime = AppPreferences.getLastMsgTime();
		long currentTime = System.currentTimeMillis();

		int msgCount = AppPreferences.getMsgCount();
		// Posts only when more than msgIntervalSeconds have passed since the last message and
		// today's cap is not yet reached.
		if(currentTime-lastTime>AppConfig.msgIntervalSeconds*1000)
		{
		if(msgCount<count)
		{
			
			int icon = icons[random.nextInt(icons.length)]; 

			String contentTitle=contentTitles[random.nextInt(contentTitles.length)];
			
			
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(listener)
			        .setSmallIcon(icon)
			        .setContentTitle(info.name+" "+contentTitle)
			        .setContentText(info.desc);
			mBuilder.setTicker("Free Game of the Day");
			mBuilder.setAutoCancel(true);
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			Intent store = listener.getPackageManager().getLaunchIntentForPackage(ApplicationListener.PLAY_STORE_PACKAGE);
			// The store component is set only for market details or market search links.
			if(ActivationState.isActive(AppPreferences.getGpStatus())&&store!=null&&(url.startsWith("market://details?id=")||url.startsWith("market://search?q=")))
			{
				notificationIntent.setComponent(store.getComponent());
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(listener, 0 ,notificationIntent ,PendingIntent.FLAG_CANCEL_CURRENT);  
			mBuilder.setContentIntent(contentIntent);

			Notification notification =  mBuilder.build();


			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);  
			
			// Active users get sound, vibration and lights at any hour. Other users get sound
			// only, and only from 9:00 through 21:59.
			if(activeUser)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.flags |=Notification.FLAG_SHOW_LIGHTS;
			}
			else if(hour>=9&&hour<=21)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			
			// The link's hash serves as the id, so a repeat for the same link replaces the earlier
			// notification.
			int id = url.hashCode();
			notificationManager.notify(id,notification);

			// currentTime was read before the build, and it becomes the base for the next interval
			// check.
			AppPreferences.setLastMsgTime(currentTime);
			AppPreferences.setMsgCount(msgCount+1);
			
			HashMap statParams = listener.buildStatParams("item", info);
			MobclickAgent.onEvent(listener, "msg_event", statParams);
		}
		else
		{
			Logger.logDebug("this current period[day] is finished...");
		}
		}
	}
	/**
	 * 显示ad_msg参数配置的推广应用
	 */
	public void showMessageNotification(boolean activeUser,Map params)
	{
		if(!AppUtils.isNetworkConnected(listener))
		{
			return ;
		}
		String url = (String)params.get("action");
		if(url!=null&&url.startsWith("market://"))
		{
			ActivationState.isActive(AppPreferences.getGpStatus());
		}
		Logger.logDebugWithTag("Ads.Message","message execute with params "+params);
		// maxCount is the day's cap from params. With no interval, the gap is one day divided by
		// the cap: a count of 4 gives 21,600,000 ms, which is 6 hours. That division needs a
		// nonzero count.
		int maxCount = AppUtils.parseIntOr((String)params.get("count"), 0);
		long interval = AppUtils.parseIntOr((String)params.get("interval"), 0)*1000;
		if(interval<=0)
		{
			interval = dayIntervalMillis/maxCount;
		}
		
		checkDailyPeriod(maxCount, interval);
		long lastTime = AppPreferences.getLastMsgTime();
		long currentTime = System.currentTimeMillis();

		int msgCount = AppPreferences.getMsgCount();
		if(currentTime-lastTime>interval)
		{
		if(msgCount<maxCount)
		{
			url = (String)params.get("action");
			String title = (String)params.get("title");
			String name = (String)params.get("name");

			String text=name+" "+tickerTexts[random.nextInt(tickerTexts.length)];

			int icon = icons[random.nextInt(icons.length)]; 
			
			if(TextUtils.isEmpty(title))
			{
				title="Free Game of the Day";
			}
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(listener)
			        .setSmallIcon(icon)
			        .setContentTitle(title)
			        .setContentText(text);
			
			mBuilder.setTicker(title);
			mBuilder.setAutoCancel(true);
			
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			Intent store = listener.getPackageManager().getLaunchIntentForPackage(ApplicationListener.PLAY_STORE_PACKAGE);
			if(ActivationState.isActive(AppPreferences.getGpStatus())&&store!=null&&(url.startsWith("market://details?id=")||url.startsWith("market://search?q=")))
			{
				notificationIntent.setComponent(store.getComponent());
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(listener, 0 ,notificationIntent ,PendingIntent.FLAG_CANCEL_CURRENT);  
			mBuilder.setContentIntent(contentIntent);

			Notification notification =  mBuilder.build();


			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);  
			// Sound is added in daytime before the user check, so any daytime notification plays
			// sound whatever the sound parameter says.
			boolean daytime = hour>=9&&hour<=21;
			if(daytime)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if(activeUser)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.flags |=Notification.FLAG_SHOW_LIGHTS;
			}
			else if(daytime)
			{
				// For inactive users, the sound, vibrate and light parameters add effects only in
				// daytime. At night they add nothing.
				if(AppUtils.parseBooleanOr((String)params.get("sound"), false))
				{
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if(AppUtils.parseBooleanOr((String)params.get("vibrate"), false))
				{
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				if(AppUtils.parseBooleanOr((String)params.get("light"), false)||activeUser)
				{
					notification.flags |=Notification.FLAG_SHOW_LIGHTS;
				}
			}
			
			int id = url.hashCode();
			notificationManager.notify(id,notification);
			
			AppPreferences.setLastMsgTime(currentTime);
			AppPreferences.setMsgCount(msgCount+1);
			String pname = (String)params.get("pname");
			// Analytics receives a new AdInfo that carries only the package name.
			AdInfo info = new AdInfo();
			info.pname = pname;
			HashMap statParams = listener.buildStatParams("msg", info);
			MobclickAgent.onEvent(listener, "msg_event",statParams);
		}
		else
		{
			Logger.logDebugWithTag("Ads.Message","this current period[day] is finished...");
		}
		}
	}


}
