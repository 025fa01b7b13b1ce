/*
 * Decides whether to launch F2FGameService and does so on a worker thread. startService takes a
 * snapshot of running services on the calling thread; the worker then runs chkEnableStartService,
 * scans that snapshot for a matching service, and starts F2FGameService only if none matched. In
 * both cases, once the check passes it sets CommonConfig.isStartF2FService to true.
 */
package com.lanrito.games.common.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.lanrito.games.common.base.GameChanelInfo;
import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

import java.util.List;

public class F2FStartService {
	public void startService(final Context pContext, boolean pEnableStartService)
	{
		// Runs even when starting the service is disabled.
		Utils.setServersUrlPath();
		if(pEnableStartService)
		{
			ActivityManager mActivityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Captured before the thread starts, so the worker checks this possibly stale list,
			// limited to SERVICE_COUNT entries.
			final List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(CommonConfig.SERVICE_COUNT);
	    	Runnable r = new Runnable()
	    	{
	    		public void run()
	    		{
	    			boolean enableStartService = chkEnableStartService(pContext);
	    			if (enableStartService) {
	    				if(!F2FServiceIsStart(mServiceList, CommonConst.F2FServiceName))
	    				{
	    					Intent i = new Intent(pContext,F2FGameService.class);
	    					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					CommonConfig.isStartF2FService = true;
	    					pContext.startService(i);
	    				}else
	    				{
	    					CommonConfig.isStartF2FService = true;
	    				}
	    			}
	    		}
	    		
	    	};
	    	new Thread(r).start();
		}
	}
	
	/**
	 * Matches on an exact class name or on any GAME_CHECK_NAME fragment; an empty list returns
	 * false.
	 */
	private boolean F2FServiceIsStart(List<ActivityManager.RunningServiceInfo> pServiceList, String className)
	{
		boolean retValue = false;
		for(int i=0;i<pServiceList.size();i++)
		{
			if(className.equals(pServiceList.get(i).service.getClassName()) || isHaveF2FGame(pServiceList.get(i).service.getClassName()))
			{
				retValue = true;
				break;
			}
		}	
		return retValue;
	}
	
	private boolean isHaveF2FGame(String pSeriviceName)
	{
		boolean retValue = false;
		for(int i=0;i<CommonConst.GAME_CHECK_NAME.length;i++)
		{
			// Only the service name is lower-cased, so GAME_CHECK_NAME entries must themselves be
			// lower case to match.
			if(pSeriviceName.toLowerCase().contains(CommonConst.GAME_CHECK_NAME[i]))
			{
				retValue = true;
				break;
			}
		}
		return retValue;
	}
	
	/**
	 * For the two Samsung channels, returns true only if the SD card is usable and either the
	 * local service XML exists or the network is up and getMsgInfoUrl returns non-null; other
	 * channels always return true. Both branches also refresh CommonConst.enableSDCard, which the
	 * storage tables read.
	 */
	public boolean chkEnableStartService(Context pContext)
	{
		boolean retValue = true;
		if(CommonConst.F2F_CHANNEL_VERSION.equals(CommonConst.CHANNEL_VERSION_CLASS.SAMSUNG_FULL) || CommonConst.F2F_CHANNEL_VERSION.equals(CommonConst.CHANNEL_VERSION_CLASS.SAMSUNG_FREE))
		{
			CommonConst.enableSDCard = Utils.checkSDCardEnable();
			if(CommonConst.enableSDCard)
			{
				GameChanelInfo chaneInfo = new GameChanelInfo(CommonConst.F2F_GAME_NAME,CommonConst.F2F_CHANNEL_VERSION);
				String localXmlPath = TablePath.T_SERVICE_USE_PATH+chaneInfo.serviceXmlName;
				if(Utils.isFileExist(localXmlPath))
				{
					return retValue;
				}else
				{
					if(Utils.checkNetWork(pContext))
					{
						String servicePath = CommonConst.getMsgInfoUrl(pContext, chaneInfo.serviceXmlName, chaneInfo.mChanel);
						if(servicePath != null)
						{
							return retValue;
						}
					}
				}
			}	
		}else
		{
			CommonConst.enableSDCard = Utils.checkSDCardEnable();
			return retValue;
		}
		
		retValue = false;
		return retValue;
	}
}
