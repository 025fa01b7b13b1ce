/*
 * Runs a background service that shows scheduled push messages as notifications and downloads
 * promoted game APKs, then prompts the user to install them. A Handler reruns one Runnable every
 * delayTime milliseconds. Each tick reloads the service list once a timed window has passed and
 * calls loopRun. loopRun throttles three jobs with flag-and-counter pairs: checking web info,
 * picking one due message from serviceHandler.pushMsgList, and advancing each download record
 * through string status codes. The download thread and the Handler share the download and log
 * tables, and every status change goes through updateDownLoadApkInfo, which persists both tables.
 */
package com.lanrito.games.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lanrito.games.common.activity.F2FMsgActivity;
import com.lanrito.games.common.base.MsgInfoEntity;
import com.lanrito.games.common.loginfo.LogInfo;
import com.lanrito.games.common.loginfo.LogInfoTable;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.res.F2FFile;
import com.lanrito.games.common.table.CustomerTable;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;
import com.dordetix.games.qball.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class F2FGameService extends Service 
{
    public NotificationManager mNM;
    /**
     * Runs on the thread that created the service, so mTasks and every loopRun step run there;
     * only downApkFile's download runs on a separate thread.
     */
    public Handler LoopRunHander = new Handler();
    /**
     * When a flag is true, loopRun skips that job until the paired counter below reaches 60 and
     * clears it.
     */
    public boolean enableDownloadLoop = false;
    public boolean enablePushMsgLoop = false;
    public boolean enableChkWebLoop = false;
    /**
     * time and time0 grow by 5 and time1 by 1 on each tick, so with the 6000 ms delay the message
     * and download checks rerun every 12 ticks (72 s) and the web check stays blocked for 60 ticks
     * (360 s).
     */
    public long time = 0;
    public long time0 = 0;  
    public long time1 = 0;
    /**
     * Milliseconds between ticks; iniService lowers it to 1000 in debug mode.
     */
    private int delayTime = 6*1000;
    public boolean isDownLoad = false;    
    public boolean isShow = false;
    public boolean isShowTwo = false;
    public boolean isFirstShow = true;
    public String mGameName = "";
    public String mDownloadUrl="";
    String verisionName ="";
	String pVersionID ="";
	String pChanelID = "";
    /**
     * Filled with gameKey, msgId and chanelId, so for example "ball", "12", "3" gives
     * "ball_12_3.apk"; downApkFile and chkDownLoadInfo must build the same name to find the file.
     */
    String gameFileFormat = "%s_%s_%s.apk";
    /**
     * Left null if iniService throws, and then mTasks, chkWebInfo and selectMsgFromPools all skip
     * their handler calls.
     */
    ServiceHandler serviceHandler = null;
    public ServiceMsgInfoTable mserviceMsgInfo = null;    
    private CustomerTable mCustomerTable = null;
    DownloadInfoTable downLoadInfo =null; 
    MsgDateRecordInfoTable dateRecordInfo = null;
    TipInstallRecordInfoTable installRecordInfo = null;
    TipDownloadInfoTable downLoadRecordInfo = null;
    LogInfoTable logInfo = null;
    /**
     * The loop body reschedules itself at the end of every run, even after an exception, so the
     * loop runs until onDestroy removes the callback.
     */
    private Runnable  mTasks   =   new Runnable()
    { 
	   public void run() 
       { 
           try
           {                           
               // The service list is reread only when savePushData finds its time window has
               // passed; an exception thrown by savePushData also skips loopRun for this tick.
               if (savePushData() && serviceHandler != null)
               {
            	   try
            	   {
            		   Calendar c = Calendar.getInstance();
                  	   // Marks the current hour as handled so loopRun's web check waits for a
                  	   // later hour after the list is reloaded.
                  	   lastHour = c.getTime().getHours();   	   
            		   serviceHandler.readServiceList(F2FGameService.this, CommonConst.F2F_CHANNEL_VERSION);
            	   }  
            	   catch(Exception ex)
            	   {
            		   Log.e("F2FGameService_readServiceList",ex.toString());
            		   ServiceAnalyticsUtils.setExceptionApkAnalytics(F2FGameService.this,ex.toString(),CommonConst.F2F_CHANNEL_VERSION);
            	   }  
               }
               loopRun();
           }  
           catch(Exception ex)
    	   {
    		   Log.e("F2FGameService_loopRun",ex.toString());
    		   ServiceAnalyticsUtils.setExceptionApkAnalytics(F2FGameService.this,ex.toString(),CommonConst.F2F_CHANNEL_VERSION);
    	   }
           // Posted outside both try blocks so a failing tick cannot stop the loop.
           LoopRunHander.postDelayed(mTasks, delayTime);   
       } 
    }; 
    /**
     * Hour of the last list read or web check; loopRun compares the current hour with it.
     */
    public int lastHour = 0;
    
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Returns no binder, so clients can only start the service, not bind to it.
		return null;
	}
	public boolean onUnbind(Intent i) 
	{
		return super.onUnbind(i);
	}
	public void onRebind(Intent i)
	{
		super.onRebind(i);
	}
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
	}
	public void onDestroy() 
	{
        super.onDestroy();
        // Stops the loop before notifications are cleared, so no tick can post a new one
        // afterwards.
        LoopRunHander.removeCallbacks(mTasks);
        // Cancels every id listed in MSG_NOTIFYID, which covers the ids that showNotification
        // picks per message type.
        for ( int i = 0; i < CommonConst.MSG_NOTIFYID.length; i++)
        {
            mNM.cancel(CommonConst.MSG_NOTIFYID[i]);
        }
	}
	public void onCreate() 
	{
        super.onCreate();
        // Must be set before the first tick, because showNotification and onDestroy both use mNM.
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        iniService();
        isFirstShow = true;  
        // The first tick runs one delay after creation, not at once.
        LoopRunHander.postDelayed(mTasks, delayTime);
        Log.v("F2FGameService", "onCreate");
	}
	/**
	 * Loads the tables, creates the handler and reads the service list once at start. Any
	 * exception is logged and reported, so the service still starts, possibly with null tables or
	 * a null handler.
	 */
	public void iniService()
	{
		try
		{
			initializeTable();
			if (CommonConst.DEBUG_MODE)
			{
				// Both the tick delay and the time windows below shrink in debug mode so the flows
				// can be tested quickly.
				delayTime = 1000;
			}
			serviceHandler = new ServiceHandler(this,CommonConst.F2F_CHANNEL_VERSION);
			serviceHandler.readServiceList(this,CommonConst.F2F_CHANNEL_VERSION);
			Calendar c = Calendar.getInstance();
  		    lastHour = c.getTime().getHours();
		}
		catch(Exception ex)
		{
			Log.e("F2FGameService_iniService",ex.toString());		
			ServiceAnalyticsUtils.setExceptionApkAnalytics(this,"F2FGameService_iniService_Exception:" + ex.toString(),CommonConst.F2F_CHANNEL_VERSION);
		}
	}
	/**
	 * Creates each table and loads it from storage. One try block covers all six tables, so a
	 * failure leaves that table and every later one null.
	 */
	public void initializeTable()
	{
		try
		{
			mserviceMsgInfo = new ServiceMsgInfoTable(this);  
			mserviceMsgInfo.load(this);  
			downLoadInfo = new DownloadInfoTable(this);   
			downLoadInfo.load(this);
			dateRecordInfo = new MsgDateRecordInfoTable(this);  
			dateRecordInfo.load(this);
			installRecordInfo = new TipInstallRecordInfoTable(this);
			installRecordInfo.load(this);
			downLoadRecordInfo = new TipDownloadInfoTable(this);  
			downLoadRecordInfo.load(this);
			logInfo = new LogInfoTable();
			logInfo.load(this);
		}
		catch(Exception ex)
		{
			Log.e("CustomerTable_initializeTable_Error",ex.toString());
    	    ServiceAnalyticsUtils.setExceptionApkAnalytics(this,"CustomerTable_initializeTable_Error:" + ex.toString(),CommonConst.F2F_CHANNEL_VERSION);
		}
	}
	/**
	 * Runs once per tick. It starts each job only when its flag is clear, then advances the
	 * counters that clear the flags again. Because a job sets its flag in the same call, it runs
	 * once and then waits its full count.
	 */
	public void loopRun() throws Exception
	{
		Calendar c = Calendar.getInstance();
		int hours = c.getTime().getHours();
		int minutes = c.getTime().getMinutes();
		// The web check needs a new hour, an hour divisible by serviceLoopCount and a minute
		// divisible by serviceMinute. It then blocks itself for 60 ticks, so it runs at most once
		// in that window.
		if (!enableChkWebLoop && lastHour != hours)
		{
			if (hours % CommonConst.serviceLoopCount == 0 && minutes % CommonConst.serviceMinute == 0)
			{
				enableChkWebLoop = true;
				lastHour = hours;
				chkWebInfo();
			}
		}
		if(!enablePushMsgLoop)
		{					
			selectMsgFromPools(hours,minutes);
			enablePushMsgLoop = true;
		}   
		if(!enableDownloadLoop)
		{					
			chkDownLoadInfo();
			chkUnloadGame();
			enableDownloadLoop = true;
		}   		
		// The counter starts in the same tick the job ran, so 12 increments of 5 pass before the
		// job is allowed again.
		if(enableDownloadLoop)
		{
			time0 += 5;
			if(time0 == 60)
			{
				time0 = 0;
				enableDownloadLoop = false;
			}
		}	
		if(enablePushMsgLoop)
		{
			time += 5;
			if(time == 60)
			{
				time = 0;
				enablePushMsgLoop = false;
			}
		}				
		if(enableChkWebLoop)
		{
			time1 += 1;
			if(time1 == 60)
			{
				time1 = 0;
				enableChkWebLoop = false;
			}
		}
	}	 
	/**
	 * Returns true and stamps record "1" with the current time when more than the
	 * TIPS_OFFSET_HOURS interval (1 in debug) has passed since its last stamp; otherwise returns
	 * false and leaves the record unchanged.
	 */
	private boolean savePushData() throws Exception
	{
		boolean retValue = true;
		dateRecordInfo.load(this); 
        // Expects the date record table to hold an entry keyed "1" with a numeric string; a parse
        // failure propagates to mTasks.
        long lastUpdateDate = Long.parseLong(dateRecordInfo.serviceInfo.get("1").lastUpdateDate);
        long nowDay = System.currentTimeMillis();
        int millisSencond = CommonConst.TIPS_OFFSET_HOURS;
        if (CommonConst.DEBUG_MODE)
        {
        	millisSencond = 1;
        }
	    // Utils.getMillisSencod turns the interval setting into milliseconds for comparison with
	    // the epoch difference.
	    if (nowDay - lastUpdateDate > Utils.getMillisSencod(millisSencond))
	    {
	    	dateRecordInfo.serviceInfo.get("1").lastUpdateDate = String.valueOf(nowDay);
	        dateRecordInfo.write(this);	        
	    }
	    else
		{
			retValue = false;
		}
		return retValue;
	}
    /**
     * Rate-limits message types handled by enableStartGame's else branch. It allows a message when
     * INTERVAL_VALUE (1 in debug) has passed since the last one, and stamps that time. Inside the
     * interval it allows exactly one extra message while isShowMsg is "0", flipping the flag to
     * "1".
     */
    private boolean enablePushMsg() throws Exception 
	{
		dateRecordInfo.load(this); 
        long lastShowMsgTime = Long.parseLong(dateRecordInfo.serviceInfo.get("1").lastShowMsgTime);
        String isFirstFlg = dateRecordInfo.serviceInfo.get("1").isShowMsg;
        long nowDay = System.currentTimeMillis();
        boolean retValue = true;
        int millisSencond = CommonConst.INTERVAL_VALUE;
        if (CommonConst.DEBUG_MODE)
        {
        	millisSencond = 1;
        }
        if (nowDay - lastShowMsgTime > Utils.getMillisSencod(millisSencond))
        {
        	dateRecordInfo.serviceInfo.get("1").lastShowMsgTime = String.valueOf(nowDay);
            dateRecordInfo.write(this); 
        }
        else
        {
        	// The "0" flag grants a single pass inside the interval; after it is written as "1",
        	// later calls in the interval return false.
        	if (isFirstFlg.equals("0"))
        	{
        		dateRecordInfo.serviceInfo.get("1").isShowMsg = "1";
        	    dateRecordInfo.write(this); 
        	}
        	else
        	{
        		retValue = false;
        	}
        }
		return retValue;
	}
	/**
	 * Passes the installed package list and SD card availability to the handler, which decides
	 * what to load from the web.
	 */
	public void chkWebInfo()
	{
		if (serviceHandler != null)
		{
			// The flag 0 requests plain package info with no extra details.
			List<PackageInfo> packsList = getPackageManager().getInstalledPackages(0);	
			boolean enableSDCard = Utils.checkSDCardEnable();
			serviceHandler.loadWebXmlList(this,packsList,enableSDCard);		
		}
	}
	/**
	 * Shows at most one notification per call: the first due, unread entry in pushMsgList that
	 * passes the install and rate checks. It returns true whenever the list was non-empty and no
	 * notification was in progress, even if no entry qualified.
	 */
	public boolean selectMsgFromPools(int pHour, int pMinutes) throws Exception
	{
		// The isShow guard keeps a second call from showing a notification while one is being
		// built.
		if (serviceHandler != null && !serviceHandler.pushMsgList.isEmpty() && !isShow)
		{
			downLoadInfo.load(this); 
			Iterator<Map.Entry<String, MsgInfoEntity>> iter = serviceHandler.pushMsgList.entrySet().iterator();
			Map.Entry<String, MsgInfoEntity> msgInfoEntity;
		    CommonConst.ENUM_LANGUAGE_TYPE languageType = CommonConst.getPhoneLangue(this);
            List<PackageInfo> packsList = this.getPackageManager().getInstalledPackages(0);      
            while(!serviceHandler.pushMsgList.isEmpty() && iter.hasNext())
            {
            	msgInfoEntity = iter.next();
            	// An entry is due when its scheduled time of day has passed. At 14:05 an entry set
            	// for 14:00 or 13:50 qualifies, but one set for 14:30 does not.
            	if ((pHour > msgInfoEntity.getValue().mHour) || (pHour == msgInfoEntity.getValue().mHour && pMinutes >= msgInfoEntity.getValue().mMinutes))
            	{
            		// Entries already shown or with no type are skipped, not removed.
            		if (msgInfoEntity.getValue().isReadMsg || msgInfoEntity.getValue().mMsgType == null)
            		{
            			continue;
            		}
            		if (!checkPushGameInstall(msgInfoEntity.getValue().mMsgType, msgInfoEntity.getValue().mGameKey, msgInfoEntity.getValue().mVesionCode,packsList, msgInfoEntity.getValue().mId,msgInfoEntity.getValue().mChanelId))
       			    {
                        continue;      		    	
       			    }
            		// enableStartGame can write the shared show timestamp, so it runs only after
            		// the cheaper install check has passed.
            		if (!enableStartGame(msgInfoEntity.getValue().mMsgType, msgInfoEntity.getValue().mGameKey, msgInfoEntity.getValue().mVesionCode))
       			    {
            			// A promotion or update that fails the start check is dropped from the
            			// pool with a false flag, while other types stay to be retried on a later
            			// tick.
            			if (msgInfoEntity.getValue().mMsgType == CommonConst.MSG_PUSH_TYPE.PROMOTION_GAME || msgInfoEntity.getValue().mMsgType == CommonConst.MSG_PUSH_TYPE.UPDATE_GAME)
            			{
            				serviceHandler.removeReadInfo(msgInfoEntity.getValue().mId, msgInfoEntity.getValue().mChanelId, msgInfoEntity.getValue().mGameKey,msgInfoEntity.getValue().mMsgType, false);	
            			}
       			    	continue;
       			    }
            		String title = "";
            		String msgContext = "";
            		// Cleared in the finally block, so a failure while showing cannot leave the
            		// guard set.
            		isShow = true;
            		try
            		{
            			// Uses the text for the phone's language and falls back to English; an
            			// entry with neither throws and ends this call.
            			if (msgInfoEntity.getValue().mMsgInfo.get(languageType) != null)
            			{
            				title = msgInfoEntity.getValue().mMsgInfo.get(languageType).mMsgTitle;
            				msgContext = msgInfoEntity.getValue().mMsgInfo.get(languageType).mMsgContext;
            			}
            			else
            			{
            				title = msgInfoEntity.getValue().mMsgInfo.get(CommonConst.ENUM_LANGUAGE_TYPE.EN).mMsgTitle;
            				msgContext = msgInfoEntity.getValue().mMsgInfo.get(CommonConst.ENUM_LANGUAGE_TYPE.EN).mMsgContext;
            			}        		       		
            			showNotification(title,msgContext, msgInfoEntity.getValue().mMsgType,msgInfoEntity.getValue().mId,msgInfoEntity.getValue().mChanelId,msgInfoEntity.getValue(),msgInfoEntity.getValue().mGameKey);   
            			// Marked read and removed with a true flag once shown, so the same message
            			// is not shown again.
            			msgInfoEntity.getValue().isReadMsg = true;
            			serviceHandler.removeReadInfo(msgInfoEntity.getValue().mId,msgInfoEntity.getValue().mChanelId, msgInfoEntity.getValue().mGameKey,msgInfoEntity.getValue().mMsgType,true);	
            		}
            		finally
            		{
            			isShow = false;
            		}
            		// Ends the loop after one notification, so each call shows at most one.
            		break;
            	}
            }
            return true;
		}
		return false; 
	}
	/**
	 * Returns true for immediate and absolute messages unless they name a game that is not
	 * installed. Every other type is limited by enablePushMsg's interval.
	 */
	public boolean enableStartGame(CommonConst.MSG_PUSH_TYPE pType, String pGameName, String pVersionID) throws Exception
	{
		boolean retValue = true;
		if (pType == CommonConst.MSG_PUSH_TYPE.IMMEDIATELY_MSG || pType == CommonConst.MSG_PUSH_TYPE.ABSOLUTE_MSG)
		{
			if (pGameName != null && !pGameName.equals(""))
			{
				if (!Utils.checkGameInstall(this, pGameName))
				{
					retValue = false;
				}
			}
		}
		else
		{
			retValue = enablePushMsg();
		}
		return retValue;
	}
	/**
	 * Decides by type whether the install state of the named game allows the message. A promotion
	 * needs the game to be absent and allowed by its log. An update needs the game installed but
	 * failing the version check against pVersionID. A relative message that names a game needs
	 * that game installed. Any other type passes.
	 */
	public boolean checkPushGameInstall(CommonConst.MSG_PUSH_TYPE pType, String pGameName, String pVersionID, List<PackageInfo> packsList, String pMsgId  , String pChaneId)
	{
		boolean retValue = true;
		boolean chkInstall = false;
		if (pGameName != null && !pGameName.equals(""))
		{
			chkInstall = Utils.checkGameInstall(this, pGameName);
		}
		// A promotion or update with no game name is always rejected.
		if (pType == CommonConst.MSG_PUSH_TYPE.PROMOTION_GAME || pType == CommonConst.MSG_PUSH_TYPE.UPDATE_GAME)
		{
			if (pGameName != null && !pGameName.equals(""))
			{
				if (pType == CommonConst.MSG_PUSH_TYPE.PROMOTION_GAME)
				{    				    				
					if (!chkInstall)
					{
						retValue = enablePromotionGame(pGameName,pChaneId,pMsgId);				
					}
					else
					{
						retValue = false;
					}
				}
				else
				{
					// Utils.checkGameInstall with a version returns false when the installed copy
					// does not match pVersionID, and only then is the update shown.
					if (chkInstall)
					{	
						if (!Utils.checkGameInstall(this, pGameName, packsList, pVersionID))
					    {
							retValue = true;
					    }
						else
						{
							retValue = false;
						}
					}
					else
					{
						retValue = false;
					}
				}
			}
			else
			{
				retValue = false;
			}
		}
		else if (pType == CommonConst.MSG_PUSH_TYPE.RELATIVE_MSG)
		{
			// A relative message with no game name is allowed.
			if (pGameName != null && !pGameName.equals(""))
   			{
				if (!chkInstall)
				{
					retValue = false;
				}
   			}
		}
		return retValue;		
	}
	/**
	 * Returns false only when the log entry for channel+game exists and its 7-character status has
	 * '1' at index 2. So a game with no log entry, or a malformed status, can be promoted.
	 */
	public boolean enablePromotionGame(String pGameName,String pChanelId,String pMsgId)
	{
		boolean retValue = false;
		LogInfo gameLogInfo = logInfo.LogInfoList.get(pChanelId + pGameName);
		if (gameLogInfo == null || 
		    gameLogInfo.status == null  || 
		    gameLogInfo.status.length() != 7 || 
		    gameLogInfo.status.charAt(2) != '1')
		{			
			retValue = true;	
		}
		return retValue;
	}
	/**
	 * Makes one pass over all download records and reacts to each status. If no record is in
	 * status "2" or "3", it starts a download for the first status-"0" record it met. This allows
	 * at most one download per pass. Synchronized with updateDownLoadApkInfo so status writes from
	 * the download thread and from this pass do not interleave.
	 */
	public synchronized void chkDownLoadInfo() throws Exception
	{
		// The tables are reloaded so this pass sees statuses written by the download thread since
		// the last tick.
		downLoadInfo.load(this); 
		installRecordInfo.load(this); 
		downLoadRecordInfo.load(this); 
		if (logInfo != null)
		{
			logInfo.load(this);
		}
		Iterator<Map.Entry<String, DownloadInfo>> iter = downLoadInfo.serviceInfo.entrySet().iterator();
		Map.Entry<String, DownloadInfo> gameChanelInfo;
		String filePath = "";
		ArrayList<DownloadInfo> downloadInfo = new ArrayList<DownloadInfo>();
		// Cleared by any record in status "2" or "3", so a new download waits while another is
		// running or waiting to be installed.
		boolean enableDown = true;
		while(iter.hasNext())
  		{
			String ptickerText = "";
			gameChanelInfo = iter.next();
			if (gameChanelInfo.getValue().status.equals("0"))
			{
				// Keeps only the first queued record in map iteration order; the rest wait for
				// later passes.
				if (downloadInfo.size() == 0)
				{
				    downloadInfo.add(gameChanelInfo.getValue());
				}
			}
			else if (gameChanelInfo.getValue().status.equals("2"))
			{				
				// A download in progress is moved to status "5" by updateDownLoading once it has
				// been running too long.
				enableDown = false;
				updateDownLoading(gameChanelInfo.getValue().msgId);								
			}
			else if (gameChanelInfo.getValue().status.equals("3"))
			{
				enableDown = false;
				// Looks for the finished APK under the same name format downApkFile wrote it with.
				filePath = TablePath.APK_DOWNLOAD_USE_PATH + String.format(gameFileFormat, gameChanelInfo.getValue().gameKey,gameChanelInfo.getValue().msgId,gameChanelInfo.getValue().chanelId);
				if (Utils.isFileExist(filePath))
				{
					// Status "4" is set before the notification so the next pass checks for the
					// install instead of notifying again.
					updateDownLoadApkInfo(gameChanelInfo.getValue().msgId,"4","1");
					ptickerText = getResources().getString(R.string.service_download_over);
			        showNotification(ptickerText,filePath, CommonConst.MSG_PUSH_TYPE.INSTALL_TYPE,gameChanelInfo.getValue().msgId,gameChanelInfo.getValue().chanelId,null,gameChanelInfo.getValue().gameKey);
				}
				else 
				{
					// A finished record whose file is gone becomes status "9" and is not handled
					// again here.
					updateDownLoadApkInfo(gameChanelInfo.getValue().msgId,"9","1");
				}
			}
			else if (gameChanelInfo.getValue().status.equals("4"))
			{
				// Once the package with the expected version appears, the install is reported and
				// the record moves to "6". Otherwise the install tip counter runs.
				List<PackageInfo> packsList = this.getPackageManager().getInstalledPackages(0);	
				if (Utils.checkGameInstall(this, gameChanelInfo.getValue().gameKey,packsList,gameChanelInfo.getValue().versionId))
				{					
					ServiceAnalyticsUtils.setOperateApkAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SERVICE_INSTALL,gameChanelInfo.getValue().msgId,gameChanelInfo.getValue().chanelId,gameChanelInfo.getValue().gameKey);				
				    updateDownLoadApkInfo(gameChanelInfo.getValue().msgId,"6","1");
				}
				else
				{
				    writeTipInstallMsgInfo(gameChanelInfo.getValue().msgId); 
				}				
			}			
			else if (gameChanelInfo.getValue().status.equals("-1"))
			{
				// Status "-1" records are reported once as a download and moved to "7".
				ServiceAnalyticsUtils.setOperateApkAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SERVICE_DOWNLOAD,gameChanelInfo.getValue().msgId,gameChanelInfo.getValue().chanelId,gameChanelInfo.getValue().gameKey);
				updateDownLoadApkInfo(gameChanelInfo.getValue().msgId,"7","1");
			}	
			else if (gameChanelInfo.getValue().status.equals("5"))
			{				
				// Failed downloads are retried through the download tip counter.
				writeTipDownLoadMsgInfo(gameChanelInfo.getValue().msgId); 
			}
			else if (gameChanelInfo.getValue().status.equals("7"))
			{
				// Status "7" records move to "6" once the game is installed; until then they stay
				// unchanged.
				List<PackageInfo> packsList = this.getPackageManager().getInstalledPackages(0);	
				if (Utils.checkGameInstall(this, gameChanelInfo.getValue().gameKey,packsList,gameChanelInfo.getValue().versionId))
				{
					ServiceAnalyticsUtils.setOperateApkAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SERVICE_INSTALL,gameChanelInfo.getValue().msgId,gameChanelInfo.getValue().chanelId,gameChanelInfo.getValue().gameKey);				
				    updateDownLoadApkInfo(gameChanelInfo.getValue().msgId,"6","1");
				}					
			}
   		}
	    // Without a network connection the queued record stays "0" and is tried again on a later
	    // pass.
	    if (enableDown && downloadInfo.size() > 0)
        {    	    	
		    if (Utils.checkNetWork(this))
            {
			    // Set to "2" before the thread starts so the next pass blocks other downloads and
			    // the timeout in updateDownLoading can apply.
			    updateDownLoadApkInfo(downloadInfo.get(0).msgId,"2","0");
                downApkFile(downloadInfo.get(0).downloadUrl,downloadInfo.get(0).msgId,downloadInfo.get(0).chanelId,downloadInfo.get(0).gameKey);
            }
        }
	}	
	/**
	 * Repeats the install notification for a record whose install has not happened. A first
	 * sighting starts a tip record with count 0. After each TIPS_OFFSET_HOURS interval the count
	 * rises and the status returns to "3", so the next pass shows the notification again. After
	 * three repeats the status becomes "10".
	 */
	public void writeTipInstallMsgInfo(String pMsgId) throws Exception
	{
		if (installRecordInfo != null)
		{
			if (installRecordInfo.recordInfo != null)
			{
				TipRecordInfo tmpInfo = installRecordInfo.recordInfo.get(pMsgId);
				if (tmpInfo == null)
				{
					installRecordInfo.recordInfo.put(pMsgId, new TipRecordInfo(pMsgId, String.valueOf(System.currentTimeMillis()),0));			
				}		
				else
				{
					// A count of 3 means the notification was repeated three times, so the record
					// is given up and reported as an invalid install.
					if(installRecordInfo.recordInfo.get(pMsgId).tipCount >= 3)
					{
						updateDownLoadApkInfo(pMsgId,"10","0");
						DownloadInfo tagetInfo = downLoadInfo.serviceInfo.get(pMsgId);
					    if (tagetInfo != null)
					    {
					    	ServiceAnalyticsUtils.setF2FErrorApkAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.INVLALID_INSTALL,tagetInfo.gameKey,tagetInfo.msgId,tagetInfo.chanelId,"");
					    }
					}
					else
					{
						long lastUpdateDate = Long.parseLong(installRecordInfo.recordInfo.get(pMsgId).lastUpdateDate);
				        long nowDay = System.currentTimeMillis();
				        int millisSencond = CommonConst.TIPS_OFFSET_HOURS;
				        if (CommonConst.DEBUG_MODE)
				        {
				        	millisSencond = 1;
				        }
					    if (nowDay - lastUpdateDate > Utils.getMillisSencod(millisSencond))
					    {
					    	installRecordInfo.recordInfo.get(pMsgId).lastUpdateDate = String.valueOf(nowDay);
					        installRecordInfo.recordInfo.get(pMsgId).tipCount++;
					        installRecordInfo.write(this); 
					        // Status "3" makes chkDownLoadInfo look for the file and post the
					        // install notification again.
					        updateDownLoadApkInfo(pMsgId,"3","0");
					    }
					}
				}			
			}
		}
	}	
	/**
	 * Retries a failed download in the same way as the install tips. Each TIPS_OFFSET_HOURS
	 * interval sets the status back to "0" so the download is queued again, and after three
	 * retries the status becomes "11".
	 */
	public void writeTipDownLoadMsgInfo(String pMsgId) throws Exception
	{
		if (downLoadRecordInfo != null)
		{
			if (downLoadRecordInfo.recordInfo != null)
			{
				TipRecordInfo tmpInfo = downLoadRecordInfo.recordInfo.get(pMsgId);
				if (tmpInfo == null)
				{
			        // Unlike the install tip, a new download record is written to storage at once.
			        downLoadRecordInfo.recordInfo.put(pMsgId, new TipRecordInfo(pMsgId, String.valueOf(System.currentTimeMillis()),0));			
				    downLoadRecordInfo.write(this); 
				    
				}		
				else
				{
					if(downLoadRecordInfo.recordInfo.get(pMsgId).tipCount >= 3)
					{
						updateDownLoadApkInfo(pMsgId,"11","0");
						DownloadInfo tagetInfo = downLoadInfo.serviceInfo.get(pMsgId);
					    if (tagetInfo != null)
					    {
					    	ServiceAnalyticsUtils.setF2FErrorApkAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.INVLALID_DOWNLOAD,tagetInfo.gameKey,tagetInfo.msgId,tagetInfo.chanelId,"");
					    }
					}
					else
					{
						long lastUpdateDate = Long.parseLong(downLoadRecordInfo.recordInfo.get(pMsgId).lastUpdateDate);
				        long nowDay = System.currentTimeMillis();
				        int millisSencond = CommonConst.TIPS_OFFSET_HOURS;
				        if (CommonConst.DEBUG_MODE)
				        {
				        	millisSencond = 1;
				        }
					    if (nowDay - lastUpdateDate > Utils.getMillisSencod(millisSencond))
					    {
					    	downLoadRecordInfo.recordInfo.get(pMsgId).lastUpdateDate = String.valueOf(nowDay);
					    	downLoadRecordInfo.recordInfo.get(pMsgId).tipCount++;
					        downLoadRecordInfo.write(this); 
					        // Status "0" puts the record back in chkDownLoadInfo's download queue.
					        updateDownLoadApkInfo(pMsgId,"0","0");
					    }
					}
				}	
			}
		}
	}
	/**
	 * Builds one notification. For INSTALL_TYPE, pContextText is the APK path and tapping opens
	 * the installer. For every other type the tap opens F2FMsgActivity, and pMsgInfoEntity must be
	 * non-null because its fields are read without a check.
	 */
	private void showNotification(String ptickerText,String pContextText, CommonConst.MSG_PUSH_TYPE pMsgType, String pMsgID, String pChanelId, MsgInfoEntity pMsgInfoEntity,String pGameKey) throws Exception
    {
        Notification notification = new Notification();
        notification.icon = CommonConst.getMsgIcon(pMsgType);
        notification.tickerText = ptickerText;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id depends only on the message type, so a new notification replaces the last one of
        // the same type.
        int notifyID = CommonConst.getnotifyID(pMsgType);
        Intent intent;
        PendingIntent contentIntent;
        if(pMsgType.equals(CommonConst.MSG_PUSH_TYPE.INSTALL_TYPE))
        {
        	ServiceAnalyticsUtils.setOperateMsgAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SHOWINSTALL,pMsgID,pChanelId,pGameKey);
            intent = new Intent(Intent.ACTION_VIEW);
            // The path is resolved against external storage, matching where downApkFile writes its
            // file.
            File file = new File(Environment.getExternalStorageDirectory(), pContextText);
            intent.setDataAndType(Uri.fromFile(file),    CommonConst.INSTALL_ATCHIVE);
            // Flags 0 with request code 0 reuse an existing matching PendingIntent unchanged.
            contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.setLatestEventInfo(this, ptickerText, "", contentIntent);
            mNM.notify(notifyID, notification);
            isDownLoad = false;
        }
        else
        {	        	
        	// Cancelled first so the replacement is posted fresh instead of updating the old one.
        	mNM.cancel(notifyID);
			String userId = Const.CUSTOMER_UUID;
			String gameKey = pMsgInfoEntity.mGameKey;
			String versionId = pMsgInfoEntity.mVesionCode;
			String msgType = CommonConst.getMsgTypeId(pMsgType);					
			String actionName = pMsgInfoEntity.mActionName;
			String appStoreClass = pMsgInfoEntity.mAppstoreClassName;
			String dataValue = pMsgInfoEntity.getDataInfo();
			String extraKey = pMsgInfoEntity.getExtraInfoKey();
			String extraValue = pMsgInfoEntity.getExtraInfoValue();	
			String msgId = pMsgInfoEntity.mId;
			String chanelId = pMsgInfoEntity.mChanelId;
	        if (pMsgType == CommonConst.MSG_PUSH_TYPE.UPDATE_GAME || pMsgType == CommonConst.MSG_PUSH_TYPE.PROMOTION_GAME)
	        {
	        	ServiceAnalyticsUtils.setOperateMsgAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SHOWGAME,pMsgID,pChanelId,gameKey);
	    	}
	        else
	        {
	        	ServiceAnalyticsUtils.setOperateMsgAnalytics(this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SHOW,pMsgID,pChanelId,"");
	        }			        	        
        	Utils.writePromtionLog(this, "showmsg",pMsgType + ";" + dataValue);			        	
        	// The full message is stored under its id before the notification is posted, because
        	// the intent carries only the id.
        	saveServiceMsgInfo(this, msgId, chanelId, gameKey, versionId, msgType, actionName, appStoreClass, dataValue, extraKey, extraValue, userId);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service, not
            // an activity.
            intent = new Intent(this,F2FMsgActivity.class);
	        Bundle bundle = new Bundle();
	        bundle.putString(CommonConst.PUSH_MSGID, msgId);
	        intent.putExtras(bundle);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // FLAG_UPDATE_CURRENT makes the pending intent carry the newest message id, since the
	        // request code is always 0.
	        contentIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
	    	notification.setLatestEventInfo(this, ptickerText,pContextText, contentIntent);
	    	mNM.notify(notifyID, notification);
        }        
    }
    /**
     * Downloads on a new thread and reports the result only through status changes. It sets "3" on
     * success, and "5" on a bad link, an empty or unknown-length body, a short read or any
     * exception. Status "5" is retried later by the download tip logic.
     */
    public void downApkFile(final String pDownloadUrl, final String pMsgId, final String pChanelId, final String pGameKey) throws Exception
    {
    	new Thread()
        {
            public void run()
            {
            	// Returns without a status change, so the record stays "2" until updateDownLoading
            	// times it out.
            	if (pDownloadUrl == null || pDownloadUrl.equals("") || pGameKey == null || pGameKey.equals(""))
            	{
            		return;
            	}
            	FileOutputStream fileOutputStream = null;
            	InputStream is = null;
            	String gameName = String.format(gameFileFormat, pGameKey,pMsgId,pChanelId);     		
            	try
    		    {
            		if (!Utils.isEffectivelink(pDownloadUrl))
            		{
            			updateDownLoadApkInfo(pMsgId,"5","1");
            			ServiceAnalyticsUtils.setExceptionApkAnalytics(F2FGameService.this,"The " + pDownloadUrl + " can not connect.",CommonConst.F2F_CHANNEL_VERSION);
            			return;
            		}
        		    // Relative path; the file itself is created under external storage below.
        		    String pApkName = TablePath.APK_DOWNLOAD_TEMP_PATH + gameName;
        		    HttpClient client = new DefaultHttpClient();
        			HttpGet get = new HttpGet(pDownloadUrl);
        			Utils.createDir(TablePath.APK_DOWNLOAD_TEMP_PATH);
        			// Called on the temp folder before writing, after the folder is created.
        			F2FFile.delelteFile(TablePath.APK_DOWNLOAD_TEMP_PATH);
        			Utils.createDir(TablePath.APK_DOWNLOAD_USE_PATH);			
        			HttpResponse response = client.execute(get);			
        			HttpEntity entity = response.getEntity();
        			long length = entity.getContentLength();
        			is = entity.getContent();			
        			// A response without a declared length reports -1 and is treated as a failure.
        			if (is != null && length > 0)
        			{				
        				File file = new File(Environment.getExternalStorageDirectory(), pApkName);
        				// Write the downloaded apk into the temp path, then move it to the use path
        				fileOutputStream = new FileOutputStream(file);
        				byte[] buffer = new byte[1024];
        				int readCount = -1;
        				int count = 0;
        				while ((readCount = is.read(buffer)) != -1)
        				{
        					fileOutputStream.write(buffer, 0, readCount);
        					count += readCount;
        				}
        				// Catches a cut-off stream. For example, 600000 of 800000 bytes throws,
        				// and the catch sets status "5".
        				if (count != length)
        				{
        					throw new IOException("The " + pDownloadUrl + " broke off after " + count + " of " + length + " bytes.");
        				}
        				// The file is moved to the folder chkDownLoadInfo checks only after the
        				// size matches, so a partial file is never found there.
        				F2FFile.cutFile(TablePath.APK_DOWNLOAD_TEMP_PATH + gameName,TablePath.APK_DOWNLOAD_USE_PATH + gameName);
        				//send the message after download successfully
        				ServiceAnalyticsUtils.setOperateApkAnalytics(F2FGameService.this,ServiceAnalyticsUtils.ANALYTICS_TYPE.SERVICE_DOWNLOAD,pMsgId,pChanelId,pGameKey);
        				updateDownLoadApkInfo(pMsgId,"3","0");
        			}
        			else
        			{
        				updateDownLoadApkInfo(pMsgId,"5","1");
        				ServiceAnalyticsUtils.setExceptionApkAnalytics(F2FGameService.this,"The " + pDownloadUrl + " can not connect.",CommonConst.F2F_CHANNEL_VERSION);
        			}
    		    } 
                catch (Exception e) 
                {
	    		    // Any failure, including an IOException from the size check, lands here and
	    		    // marks the record "5".
	    		    Log.e("downFile_Exception", e.toString());
	    		    ServiceAnalyticsUtils.setExceptionApkAnalytics(F2FGameService.this,"downApkFile_Exception:" + e.toString(),CommonConst.F2F_CHANNEL_VERSION);
	    		    try
		    		{
	        			// Wrapped separately so a failed status write is still reported and the
	        			// streams are still closed.
	        			updateDownLoadApkInfo(pMsgId,"5","1");
		    		}
	    		    catch(Exception err)
	    		    {
	    		    	ServiceAnalyticsUtils.setExceptionApkAnalytics(F2FGameService.this,"downApkFile_updateDownLoadApkInfo_Exception:" + err.toString(),CommonConst.F2F_CHANNEL_VERSION);
	    		    }	    		
                } 
                finally
                {
	    		    // Runs on every path, including the early returns inside the try block.
	    		    try 
	    		    {
	    			    if (fileOutputStream != null) 
    			        {
    			    	    fileOutputStream.flush();
    			    	    fileOutputStream.close();
    			        }
	    			    if (is != null)
	    				    is.close();
	    		    } 
	    		    catch (IOException e) 
	    		    {
	    			    Log.e("downFile_Exception", e.toString());
	    		    }
                }
            }
        }.start();
    }


    /**
     * Replaces any earlier entry with the same message id and writes the whole table, so the
     * stored record always matches the last notification shown for that id.
     */
    public void saveServiceMsgInfo(Context pContext,String pMsgId,String pChanelId,String pGameKey,String pVersionId,String pMsgType,String pActionName,String pStoreClass,String pDataValue,String pExtraKey,String pExtraValue,String pUserId) throws Exception
	{
		// Store the shown message info and write the table to file
		mserviceMsgInfo.serviceInfo.put(pMsgId, new ServiceInfo(pMsgId,pChanelId,pGameKey,pVersionId,pMsgType,pActionName,pStoreClass,pDataValue,pExtraKey,pExtraValue,pUserId,""));		
		mserviceMsgInfo.write(pContext);		
	}	
	/**
	 * The single path for download status changes. It sets the status and the show flag, writes
	 * the table and updates the game's log. An unknown id is ignored.
	 */
	public synchronized void updateDownLoadApkInfo(String pMsgId,String pStatus,String pIsShowMsg) throws Exception
	{
		DownloadInfo tagetInfo = downLoadInfo.serviceInfo.get(pMsgId);
		if (tagetInfo != null)
		{
			tagetInfo.status = pStatus;
			tagetInfo.isShowMsg = pIsShowMsg;
			downLoadInfo.write(this);
			writeLogMsg(pMsgId,tagetInfo.gameKey,tagetInfo.chanelId,pStatus);
		}		
	}
	/**
	 * Times out a download left in status "2": once more than the 5.0 interval has passed since
	 * inertTime, it marks the record "5" and restarts the timer. The record must exist, since a
	 * null record throws.
	 */
	public void updateDownLoading(String pMsgId) throws Exception
	{
		DownloadInfo tagetInfo = downLoadInfo.serviceInfo.get(pMsgId);
		long lastUpdateDate = Long.parseLong(tagetInfo.inertTime);
        long nowDay = System.currentTimeMillis();
		if (nowDay - lastUpdateDate > Utils.getMillisSencod(5.0F))
		{
			updateDownLoadApkInfo(pMsgId,"5","1");
			// Set after the write, so the new time is kept in memory until the next table write.
			downLoadInfo.serviceInfo.get(pMsgId).inertTime = String.valueOf(nowDay);
		}
	}
	/**
	 * Merges a status code into the game's log entry, keyed by channel id plus game name, through
	 * Utils.getLogStatus, and writes the log. A new entry starts from "1000000" with source
	 * "Service" before the merge.
	 */
	public void writeLogMsg(String pMsgId,String pGameName,String pChanelId,String pStatus) throws Exception
	{
		if (logInfo != null)
		{
			LogInfo gameLogInfo =  logInfo.LogInfoList.get(pChanelId + pGameName);
			if (gameLogInfo != null)
			{
				gameLogInfo.status = Utils.getLogStatus(pStatus, gameLogInfo.status);
                gameLogInfo.updateTime = String.valueOf(System.currentTimeMillis());	
			}
			else
			{
				logInfo.LogInfoList.put(pChanelId + pGameName, new LogInfo(pMsgId,pChanelId,pGameName,"Service","1000000","",""));
    			logInfo.LogInfoList.get(pChanelId + pGameName).status = Utils.getLogStatus(pStatus, logInfo.LogInfoList.get(pChanelId + pGameName).status);
    			logInfo.LogInfoList.get(pChanelId + pGameName).updateTime = String.valueOf(System.currentTimeMillis());
			}
			logInfo.write(this);
		}
	}
	/**
	 * Scans log entries with '1' at index 2 and '0' at index 4, and merges code "12" into any
	 * whose game is no longer installed for its channel. The log is written even if nothing
	 * changed.
	 */
	public synchronized void chkUnloadGame()  throws Exception
	{
		List<PackageInfo> packsList = this.getPackageManager().getInstalledPackages(0);	
		if (logInfo != null)
		{
			Iterator<Map.Entry<String, LogInfo>> iter = logInfo.LogInfoList.entrySet().iterator();
			Map.Entry<String, LogInfo> gameChanelInfo;
			while(iter.hasNext())
	  		{
				gameChanelInfo = iter.next();
				// Assumes status has at least 5 characters.
				if (gameChanelInfo.getValue().status.charAt(2) == '1' &&
					gameChanelInfo.getValue().status.charAt(4) == '0')
				{
					if (isUnLoadGame(packsList,gameChanelInfo.getValue().gameKey,gameChanelInfo.getValue().chanelId))
					{
						gameChanelInfo.getValue().status = Utils.getLogStatus("12", gameChanelInfo.getValue().status);
						gameChanelInfo.getValue().updateTime = String.valueOf(System.currentTimeMillis());
					}
				}
	  		} 
			logInfo.write(this);
		}	
	}
	/**
	 * True when Utils.chkChanelGameInstall finds no install of the game for that channel in the
	 * package list.
	 */
	public boolean isUnLoadGame(List<PackageInfo> pPacksList,String pGameName,String pChanelId)
	{
		boolean retValue = true;
		if (Utils.chkChanelGameInstall(this, pGameName, pPacksList, pChanelId))
		{
			retValue = false;
		}
		return retValue;
	}
}
