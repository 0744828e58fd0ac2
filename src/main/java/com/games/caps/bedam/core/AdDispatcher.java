package com.games.caps.bedam.core;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds ImageRequest objects of several action types and routes them to a FunctionService. While
 * no service is attached, sendMessage buffers each request in a static list and asks the system to
 * start FunctionService, and attachService later drains that list into the service in the order
 * the requests were added. The service reference and the buffer are static, so every dispatcher
 * instance shares them. scheduleReadyAd builds a ready request that is due a few seconds from now
 * and sends it along the same path.
 */
public class AdDispatcher
{
	/**
	 * Requests waiting for a service. Code guards them by synchronizing on this list itself.
	 */
	private static List pendingMessages = new ArrayList();
	private static FunctionService functionService = null;
	private Context context;
	private AdDispatcher instance;

	public AdDispatcher(Context context)
	{
		this.context = context;
		instance = this;
	}
	
	
	public static ImageRequest createTask(String url)
	{
		return createMessage(url, null);
	}
	/**
	 * args holds the URL and then the optional Message, in that order; createTask passes null for
	 * the Message.
	 */
	public static ImageRequest createMessage(String url, Message message)
	{
		ImageRequest imageRequest = new ImageRequest();
		imageRequest.actionType = ImageRequest.ACTION_DOWNLOAD_IMAGE;
		imageRequest.args = new Object[]{url,message};

		return imageRequest;
	}
	


	/**
	 * args holds the URL and then the version string.
	 */
	public static ImageRequest createJsonDownload(String url,String version)
	{
		ImageRequest imageRequest = new ImageRequest();
		imageRequest.actionType = ImageRequest.ACTION_DOWNLOAD_JSON;
		imageRequest.args = new Object[]{url,version};

		return imageRequest;
	}

	/**
	 * Hands over the buffered requests in order and empties the buffer, then calls onReady, so
	 * the worker it starts finds them (a worker that starts idle stops at once).
	 * Passing null detaches the service, so later sends are buffered again.
	 */
	public void attachService(FunctionService downloader)
	{
		if(downloader!=null)
		{
			synchronized(pendingMessages)
			{
				for(Object k:pendingMessages)
				{
					ImageRequest r = (ImageRequest) k;
					downloader.addAction(r);
				}
				pendingMessages.clear();
				functionService = downloader;
			}
			downloader.onReady(instance);
		}
		else
		{
				functionService = null;
		}
		
	}


	public void sendMessage(ImageRequest r)
	{
		if(functionService!=null)
		{
			functionService.addAction(r);
		}
		else
		{
			synchronized(pendingMessages)
			{
				pendingMessages.add(r);
			
		  	    // The service is started each time a request is buffered, not only the first time.
		  	    Intent downloadService = new Intent(context, FunctionService.class);
			    context.startService(downloadService);
			}
		}	
	}
   private static Random random = new Random();
	public void scheduleReadyAd(boolean activeUser,boolean wifiConnect)
	{
		// Only a context that is an ApplicationListener qualifies; with any other context, or a
		// null one, nothing is scheduled.
		if(context==null||!(context instanceof ApplicationListener))
		{
			return ;
		}
		
			
	
		ImageRequest sreq = new ImageRequest();
		sreq.actionType = ImageRequest.ACTION_READY_MESSAGE ;
		sreq.args=new Object[]{activeUser};
		// nextInt(3) gives 0 to 2, so the gap is 2 to 4 seconds. For example, a draw of 1 gives 3
		// seconds, which is 3000 ms.
		int gapSeconds =2+random.nextInt(3);
		int delay = gapSeconds*1000;
		Logger.logDebug("ready message ad delay "+delay/1000+" seconds"+",wifiConnect:"+wifiConnect);
		sreq.startTime = System.currentTimeMillis()+delay;
		sendMessage(sreq);
	}
	

}
