package com.lanrito.games.common.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.lanrito.games.common.base.DownLoadFile;
import com.lanrito.games.common.base.GameChanelInfo;
import com.lanrito.games.common.base.MsgInfoEntity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.res.F2FFile;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.util.SAXUtils;
import org.xml.sax.Attributes;

/**
 * Keeps the push message list of one channel. The list comes from the service XML, cached on the
 * SD card or, without one, read straight from the push server:
 * <Message errorde='0'><messageInfo id= msgType= pushMode= hour= minutes= gameKey= versionCode=
 * actionName= appstoreClassName= data= extraKey= extraValue= titleEN= contextEN= titleCN= .../></Message>
 * Shown messages are recorded in ServiceMsgReadInfoTable so a once-mode message is not shown again.
 */
public class ServiceHandler
{
	public HashMap<String, MsgInfoEntity> pushMsgList = new HashMap<String, MsgInfoEntity>();
	private Context mContext;
	private String mChanel;
	private ServiceMsgReadInfoTable mReadInfoTable;

	public ServiceHandler(Context pContext, String pChanel)
	{
		mContext = pContext;
		mChanel = pChanel;
		mReadInfoTable = new ServiceMsgReadInfoTable(pContext);
	}

	/**
	 * Reads the cached service XML of the channel into pushMsgList. Without a cached file the list
	 * stays as it is.
	 */
	public void readServiceList(Context pContext, String pChanel) throws Exception
	{
		GameChanelInfo chanelInfo = new GameChanelInfo(CommonConst.F2F_GAME_NAME, pChanel);
		String xmlPath = TablePath.T_SERVICE_USE_PATH + chanelInfo.serviceXmlName;
		if (!Utils.isFileExist(xmlPath))
		{
			return;
		}
		InputStream instream = new FileInputStream(new File(Environment.getExternalStorageDirectory(), xmlPath));
		try
		{
			loadMsgList(pContext, instream, pChanel);
		}
		finally
		{
			instream.close();
		}
	}

	/**
	 * Fetches the service XML when the push server offers it. With an SD card it is downloaded to
	 * the temp folder, moved to the use folder and read from there; without one it is read
	 * straight from the server.
	 */
	public void loadWebXmlList(Context pContext, List<PackageInfo> pPacksList, boolean pEnableSDCard)
	{
		try
		{
			GameChanelInfo chanelInfo = new GameChanelInfo(CommonConst.F2F_GAME_NAME, mChanel);
			String urlPath = CommonConst.getMsgInfoUrl(pContext, chanelInfo.serviceXmlName, chanelInfo.mChanel);
			if (urlPath == null)
			{
				ServiceAnalyticsUtils.setF2FErrorApkAnalytics(pContext, ServiceAnalyticsUtils.ANALYTICS_TYPE.ERROR, "", "", mChanel, CommonConst.ERROR_TYPE.SEVICE_MSG_URL_DISABLE.mValue);
				return;
			}
			if (pEnableSDCard)
			{
				String tempPath = TablePath.T_SERVICE_TEMP_PATH + chanelInfo.serviceXmlName;
				String usePath = TablePath.T_SERVICE_USE_PATH + chanelInfo.serviceXmlName;
				Utils.createDir(TablePath.T_SERVICE_TEMP_PATH);
				Utils.createDir(TablePath.T_SERVICE_USE_PATH);
				if (DownLoadFile.downLoadFile(urlPath, tempPath))
				{
					ServiceAnalyticsUtils.setOperateXmlAnalytics(pContext, ServiceAnalyticsUtils.ANALYTICS_TYPE.DOWNLOAD_XML, urlPath);
					F2FFile.cutFile(tempPath, usePath);
					ServiceAnalyticsUtils.setOperateXmlAnalytics(pContext, ServiceAnalyticsUtils.ANALYTICS_TYPE.UPDATE_XML, usePath);
					readServiceList(pContext, mChanel);
				}
			}
			else
			{
				InputStream instream = null;
				HttpURLConnection httpConnection = null;
				try
				{
					httpConnection = (HttpURLConnection) new URL(urlPath).openConnection();
					instream = httpConnection.getInputStream();
					loadMsgList(pContext, instream, mChanel);
				}
				finally
				{
					if (instream != null)
					{
						instream.close();
					}
					if (httpConnection != null)
					{
						httpConnection.disconnect();
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("ServiceHandler_loadWebXmlList", ex.toString());
			ServiceAnalyticsUtils.setExceptionApkAnalytics(pContext, "ServiceHandler_loadWebXmlList_Exception:" + ex.toString(), mChanel);
		}
	}

	/**
	 * Records the message in ServiceMsgReadInfoTable with status "1" (shown) or "0" (held back)
	 * and writes the table. A shown message is marked read in pushMsgList; the list itself is not
	 * changed, so callers may iterate it meanwhile.
	 */
	public void removeReadInfo(String pMsgId, String pChanelId, String pGameKey, CommonConst.MSG_PUSH_TYPE pMsgType, boolean pIsRead) throws Exception
	{
		String status = pIsRead ? "1" : "0";
		mReadInfoTable.serviceInfo.put(pMsgId, new ServiceMsgReadInfo(pMsgId, pChanelId, pGameKey, status, CommonConst.getMsgTypeId(pMsgType), ""));
		mReadInfoTable.write(mContext);
		MsgInfoEntity entity = pushMsgList.get(pMsgId);
		if (entity != null && pIsRead)
		{
			entity.isReadMsg = true;
		}
	}

	/**
	 * Replaces pushMsgList with the messages of the stream. A malformed entry is reported and
	 * skipped; a stream that breaks off keeps the entries read before.
	 */
	private void loadMsgList(final Context pContext, InputStream pStream, final String pChanel) throws IOException
	{
		mReadInfoTable.load(pContext);
		pushMsgList.clear();
		LevelLoader levelLoader = new LevelLoader();
		levelLoader.registerEntityLoader("Message", new LevelLoader.IEntityLoader()
		{
			@Override
			public void onLoadEntity(String pEntityName, Attributes pAttributes)
			{
			}
		});
		levelLoader.registerEntityLoader("messageInfo", new LevelLoader.IEntityLoader()
		{
			@Override
			public void onLoadEntity(String pEntityName, Attributes pAttributes)
			{
				MsgInfoEntity entity = readMsgInfo(pContext, pAttributes, pChanel);
				if (entity != null)
				{
					pushMsgList.put(entity.mId, entity);
				}
			}
		});
		levelLoader.loadLevelFromStream(pStream);
	}

	/**
	 * One messageInfo element as an entity, or null (reported) when its id, type, push mode, time
	 * or EN text is missing or wrong.
	 */
	private MsgInfoEntity readMsgInfo(Context pContext, Attributes pAttributes, String pChanel)
	{
		String msgId = SAXUtils.getAttribute(pAttributes, "id", "");
		String gameKey = SAXUtils.getAttribute(pAttributes, "gameKey", "");
		if (Utils.isNull(msgId))
		{
			return skipMsgInfo(pContext, msgId, gameKey, pChanel, "The message id is missing.");
		}
		CommonConst.MSG_PUSH_TYPE msgType = CommonConst.getPushTypeByID(SAXUtils.getAttribute(pAttributes, "msgType", ""));
		if (msgType == null)
		{
			return skipMsgInfo(pContext, msgId, gameKey, pChanel, CommonConst.ERROR_TYPE.SEVICE_MSGTYPE_ERROR.mValue);
		}
		CommonConst.PUSH_MSG_TYPE pushMode = CommonConst.getPushMode(SAXUtils.getAttribute(pAttributes, "pushMode", ""));
		if (pushMode == null)
		{
			return skipMsgInfo(pContext, msgId, gameKey, pChanel, CommonConst.ERROR_TYPE.SEVICE_PUSHTYPE_ERROR.mValue);
		}
		String hour = SAXUtils.getAttribute(pAttributes, "hour", "");
		String minutes = SAXUtils.getAttribute(pAttributes, "minutes", "");
		if (!Utils.isNumeric(hour) || !Utils.isNumeric(minutes))
		{
			return skipMsgInfo(pContext, msgId, gameKey, pChanel, CommonConst.ERROR_TYPE.SEVICE_PUSH_ERROR.mValue);
		}
		MsgInfoEntity entity = new MsgInfoEntity(msgId, pChanel, gameKey,
				SAXUtils.getAttribute(pAttributes, "versionCode", ""), msgType,
				Integer.parseInt(hour), Integer.parseInt(minutes),
				SAXUtils.getAttribute(pAttributes, "actionName", ""),
				SAXUtils.getAttribute(pAttributes, "appstoreClassName", ""),
				SAXUtils.getAttribute(pAttributes, "data", ""),
				SAXUtils.getAttribute(pAttributes, "extraKey", ""),
				SAXUtils.getAttribute(pAttributes, "extraValue", ""));
		// titleXX with contextXX; getLanguageType maps the suffix (an unknown one counts as EN)
		for (int i = 0; i < pAttributes.getLength(); i++)
		{
			String name = pAttributes.getQName(i);
			if (name.startsWith("title"))
			{
				String language = name.substring("title".length());
				entity.mMsgInfo.put(CommonConst.getLanguageType(language), new MsgInfoEntity.MsgInfo(pAttributes.getValue(i), SAXUtils.getAttribute(pAttributes, "context" + language, "")));
			}
		}
		if (entity.mMsgInfo.get(CommonConst.ENUM_LANGUAGE_TYPE.EN) == null)
		{
			return skipMsgInfo(pContext, msgId, gameKey, pChanel, "The EN text is missing.");
		}
		// A once-mode message already shown stays read; an every-mode message is shown again
		// after each new read of the list.
		ServiceMsgReadInfo readInfo = mReadInfoTable.serviceInfo.get(msgId);
		if (pushMode == CommonConst.PUSH_MSG_TYPE.ONCE_MODEL && readInfo != null && readInfo.status.equals("1"))
		{
			entity.isReadMsg = true;
		}
		return entity;
	}

	private MsgInfoEntity skipMsgInfo(Context pContext, String pMsgId, String pGameKey, String pChanel, String pDetail)
	{
		Log.e("ServiceHandler_readMsgInfo", pMsgId + ": " + pDetail);
		ServiceAnalyticsUtils.setF2FErrorApkAnalytics(pContext, ServiceAnalyticsUtils.ANALYTICS_TYPE.ERROR, pGameKey, pMsgId, pChanel, pDetail);
		return null;
	}
}
