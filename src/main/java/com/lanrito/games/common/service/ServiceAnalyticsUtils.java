/*
 * Builds analytics events for message, XML, APK download/install and error activity. Each public
 * method picks a format string for its ANALYTICS_TYPE, fills it with the customer UUID,
 * CommonConst.F2F_GAME_NAME and the caller's ids, and hands it with the name from getEventName to
 * setSericeTricker. setSericeTricker only writes the pair to the error log when
 * CommonConst.DEBUG_MODE is on and otherwise does nothing. A type that a method's switch does not
 * handle still reaches setSericeTricker, with an empty detail string.
 */
package com.lanrito.games.common.service;

import android.content.Context;
import android.util.Log;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.res.Const;

public class ServiceAnalyticsUtils {
	
	/**
	 * Each value has an event name in getEventName; the promotion variants can also be chosen by
	 * setOperateApkAnalytics from the message id.
	 */
	public enum ANALYTICS_TYPE{
		SHOW,
		SHOWGAME,
		SHOWINSTALL,
		READ,
		SERVICE_INSTALL,
		PROMOTION_INSTALL,
		ERROR,
		PROMOTION_ERROR,
		EXCEPTION,
		PROMOTION_EXCEPTION,
		PLAY,
		SERVICE_DOWNLOAD,
		PROMOTION_DOWNLOAD,
		DOWNLOAD_XML,
		UPDATE_XML,
		INVLALID_DOWNLOAD,
		INVLALID_INSTALL,
		EXITGAME_DOWNLOAD,
		MAINMENU_DOWNLOAD
	}
	
	/**
	 * Placeholders are filled positionally by String.format, so argument order in each call must
	 * match; e.g. SHOW with id "12" and channel "3" yields
	 * "/User=<uuid>/FromGame=<game>/MsgId=12/ChanelId=3".
	 */
	public static String SHOW_MSG_FORMAT = "/User=%s/FromGame=%s/MsgId=%s/ChanelId=%s";
	public static String READ_MSG_FORMAT = "/User=%s/FromGame=%s/MsgId=%s/ChanelId=%s";
	public static String SHOWINSTALL_FORMAT = "/User=%s/FromGame=%s/PushGame=%s/MsgId=%s/ChanelId=%s";
	public static String DOWNLOAD_XML_FORMAT = "/User=%s/FromGame=%s/XMLPath=%s";
	public static String UPDATE_XML_FORMAT = "/User=%s/FromGame=%s/XMLPath=%s";
	public static String PUSH_APK_FORMAT = "/User=%s/FromGame=%s/PushGame=%s/MsgId=%s/ChanelId=%s";
	public static String DOWNLOAD_APK_FORMAT = "/User=%s/FromGame=%s/PushGame=%s/MsgId=%s/ChanelId=%s";
	public static String INSTALL_APK_FORMAT = "/User=%s/FromGame=%s/PushGame=%s/MsgId=%s/ChanelId=%s";
	public static String PLAY_APK_FORMAT = "/User=%s/GameName=%s/ChanelId=%s";
	public static String EXCEPTION_FORMAT = "/User=%s/FromGame=%s/ChanelId=%s/Detail:%s";
	public static String ERROR_FORMAT = "/User=%s/FromGame=%s/MsgId=%s/chaneId=%s/Detail=%s";
	
	public static void setOperateMsgAnalytics(final Context pContext,final ANALYTICS_TYPE pType,final String pMsgId,final String pChanelId,String pPushGame){
    	String msgDetail = "";
    	switch(pType){
    	case SHOW :
    		msgDetail = String.format(SHOW_MSG_FORMAT, Const.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pMsgId,pChanelId);
    		break;
    	case READ :
    		msgDetail = String.format(READ_MSG_FORMAT, Const.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pMsgId,pChanelId);
    		break;
    	case SHOWINSTALL :
    		msgDetail = String.format(SHOWINSTALL_FORMAT,CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pPushGame,pMsgId,pChanelId);
    		break;
    	case SHOWGAME:
    		msgDetail = String.format(PUSH_APK_FORMAT,CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pPushGame,pMsgId,pChanelId);
    		break;
		// Any other type, such as PLAY, is sent under its own event name with an empty detail.
		default:
			break;
    	}
    	
        setSericeTricker(pContext,getEventName(pType),msgDetail);
	}
	
	public static void setOperateXmlAnalytics(final Context pContext,final ANALYTICS_TYPE pType,final String pXmlPath){
		String msgDetail = "";
		switch(pType){
		case DOWNLOAD_XML:
			msgDetail = String.format(DOWNLOAD_XML_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pXmlPath);
			break;
		case UPDATE_XML:
			msgDetail = String.format(UPDATE_XML_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pXmlPath);
			break;
		// Types other than the two XML ones are sent with an empty detail.
		default:
			break;
			
		}
		setSericeTricker(pContext,getEventName(pType),msgDetail);
	}
		
    public static void setOperateApkAnalytics(final Context pContext,ANALYTICS_TYPE pType,String pMsgId,String pChanelId,String pPushGame){
    	// message ids starting with 'P' or 'p' belong to promotions
    	if(pMsgId!=null&&pMsgId.length()>1&&(pMsgId.charAt(0)=='P'||pMsgId.charAt(0)=='p')){
    		if(pType==ANALYTICS_TYPE.SERVICE_DOWNLOAD){
    			// promotion downloads are not tracked here
    			return;
    		}else if(pType==ANALYTICS_TYPE.SERVICE_INSTALL){
    			// Example: id "P7" with SERVICE_INSTALL is reported as "Promotion_Install" using
    			// INSTALL_APK_FORMAT, while id "7" stays "Service_Install".
    			pType = ANALYTICS_TYPE.PROMOTION_INSTALL;
    		}
    	}
    	String msgDetail = "";
	   	switch(pType){
	   	// All four download types share one format and differ only in the event name.
	   	case MAINMENU_DOWNLOAD:
	   	case PROMOTION_DOWNLOAD :
	   	case SERVICE_DOWNLOAD :
    	case EXITGAME_DOWNLOAD:
    		msgDetail = String.format(DOWNLOAD_APK_FORMAT,CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pPushGame,pMsgId,pChanelId);
    		break;
    	case PROMOTION_INSTALL :
    	case SERVICE_INSTALL :
    		msgDetail = String.format(INSTALL_APK_FORMAT,CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pPushGame,pMsgId,pChanelId);
    		break;
    	case PLAY :
    		// PLAY reports F2F_GAME_NAME as GameName and drops pPushGame and pMsgId.
    		msgDetail = String.format(PLAY_APK_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pChanelId);
    		break;
		default:
			break;
    	}
    	setSericeTricker(pContext,getEventName(pType),msgDetail);
    }
    
    public static void setExceptionApkAnalytics(final Context pContext,String pErrDetail,final String pChanelId){
    	// pErrDetail goes last, after the channel, to fill the Detail field of EXCEPTION_FORMAT.
    	String MsgDetail = String.format(EXCEPTION_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pChanelId,pErrDetail);
    	setSericeTricker(pContext,getEventName(ANALYTICS_TYPE.EXCEPTION),MsgDetail);
    }
    
    public static void setPromotionExceptionApkAnalytics(final Context pContext,String pErrDetail,final String pChanelId){
    	String MsgDetail = String.format(EXCEPTION_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pChanelId,pErrDetail);
    	// Same detail as setExceptionApkAnalytics; only the event name differs.
    	setSericeTricker(pContext,getEventName(ANALYTICS_TYPE.PROMOTION_EXCEPTION),MsgDetail);
    }     
    
    public static void setF2FErrorApkAnalytics(final Context pContext,ANALYTICS_TYPE pType,final String pPushGame,final String pMsgId,String pChanelId,final String pErrDetail){
    	String msgDetail = "";
	   	// pErrDetail is used only for ERROR; the invalid download and install cases leave it out.
	   	switch(pType){
		   case INVLALID_DOWNLOAD :
	    		msgDetail = String.format(DOWNLOAD_APK_FORMAT,CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pPushGame,pMsgId,pChanelId);
	    		break;
		   case INVLALID_INSTALL :
	    		msgDetail = String.format(INSTALL_APK_FORMAT,CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pPushGame,pMsgId,pChanelId);
	    		break;
		   case ERROR :
		    	msgDetail = String.format(ERROR_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pMsgId,pChanelId,pErrDetail);
	    		break;
		   default:
			   break;
    	}
    	setSericeTricker(pContext,getEventName(pType),msgDetail);
    }
    
    public static void setSericeTricker(final Context pContext,String pEventName,String pDetail){
    	// pContext is unused; with DEBUG_MODE off the call has no effect.
    	if(CommonConst.DEBUG_MODE){
    		Log.e("pEventName", pEventName);
    		Log.e("pDetail", pDetail);
    	}
    }
    
    public static String getEventName(ANALYTICS_TYPE pType){
    	String retValue = "";
    	// Every enum value has a case here, so the default branch is not reached; a null pType
    	// throws NullPointerException at the switch, as it does in the other methods' switches.
    	switch(pType){
	    	case SHOW :
	    		retValue = "Show_msg";
	    		break;
	    	case READ :
	    		retValue = "Read_msg";
	    		break;
	    	case SHOWINSTALL :
	    		retValue = "Show_Install_msg";
	    		break;
	    	case SHOWGAME :
	    		retValue = "Push_Game";
	    		break;
	    	case DOWNLOAD_XML :
	    		retValue = "DownloadXml";
	    		break;
	    	case UPDATE_XML :
	    		retValue = "UpdateXml";
	    		break;
	    	case PROMOTION_DOWNLOAD :
	    		retValue = "Promotion_Download";
	    		break;
    		case SERVICE_DOWNLOAD :
	    		retValue = "Service_Download";
	    		break;
    		case EXITGAME_DOWNLOAD :
	    		retValue = "ExitGame_Donload";
	    		break;
    		case MAINMENU_DOWNLOAD :
    			retValue = "MainMenu_Donload";
    			break;
	    	case PROMOTION_INSTALL :
	    		retValue = "Promotion_Install";
	    		break;
    		case SERVICE_INSTALL :
	    		retValue = "Service_Install";
	    		break;
	    	case PLAY :
	    		retValue = "Play";
	    		break;
	    	case INVLALID_DOWNLOAD :
	    		retValue = "Service_Invalid_Donload";
	    		break;
	    	case INVLALID_INSTALL :
	    		retValue = "Service_Invalid_Install";
	    		break;
	    	case ERROR :
	    		retValue = "Service_Error";
	    		break;
	    	case PROMOTION_ERROR :
	    		retValue = "Promotion_Error";
	    		break;
	    	case EXCEPTION :
	    		retValue = "Service_Exception";
	    		break;	       
	    	case PROMOTION_EXCEPTION :
	    		retValue = "Promotion_Exception";
	    		break;	     
		   default:
			   break;
    	}
    	return retValue;
    }
    
    public static void setF2FPromotionErrorAnalytics(final Context pContext,final String pPushGame,final String pMsgId,String pChanelId,final String pErrDetail){
    	// Uses ERROR_FORMAT like ERROR but under "Promotion_Error"; pPushGame is not part of the
    	// detail.
    	String msgDetail = String.format(ERROR_FORMAT, CommonConst.CUSTOMER_UUID,CommonConst.F2F_GAME_NAME,pMsgId,pChanelId,pErrDetail);
    	setSericeTricker(pContext,getEventName(ANALYTICS_TYPE.PROMOTION_ERROR),msgDetail);
    }
}
