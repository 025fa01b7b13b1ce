package com.lanrito.games.plug;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.util.SAXUtils;
import org.xml.sax.Attributes;

/**
 * Reads the full-screen promotion description from the promotion server and keeps what
 * FullPromtion shows. The description is
 * <Message><promotion showTimes= closePos= actionSize= packageName= updateTime= duration= bgPath=
 * actionPic= actionPos= action= marketUrl= webUrl= title= detail= appStoreName= pathType=/></Message>
 */
public class FullPromotionHandler
{
	public String pBgPath = "";
	public String pActionPath = "";
	/** market link of the promoted game */
	public String pURLString = "";
	/** web link of the promoted game, used when no market app is installed */
	public String pURLString2 = "";
	public String pTitle = "";
	public String pDetail = "";
	public String appStoreName = "";
	/** action picture position in percent of the free width and height */
	public float pActionPX = 0;
	public float pActionPY = 0;
	public float pActionWidth = 0;
	/** 2 puts the close button at the bottom */
	public int pClosePostionType = 1;
	/** 0: pictures are URLs, 1: pictures are asset paths */
	public int XML_PATH_TYPE = 0;
	public boolean isLoadResoure = false;
	public boolean enableFullPromotion = false;
	public BasePromationEntity promationEntity = null;

	/**
	 * Throws when the description cannot be fetched or parsed, or holds no complete promotion
	 * element; the fields then keep their defaults.
	 */
	public void showPromtion(Activity pActivity, String pUrlPath) throws Exception
	{
		InputStream instream = null;
		HttpURLConnection httpConnection = null;
		LevelLoader levelLoader = new LevelLoader();
		levelLoader.registerEntityLoader("Message", new LevelLoader.IEntityLoader()
		{
			@Override
			public void onLoadEntity(String pEntityName, Attributes pAttributes)
			{
			}
		});
		levelLoader.registerEntityLoader("promotion", new LevelLoader.IEntityLoader()
		{
			@Override
			public void onLoadEntity(String pEntityName, Attributes pAttributes)
			{
				// A missing attribute throws out of the parse, so showPromtion throws.
				// Sizes, portrait pictures, icon and group are not part of this description.
				BasePromationEntity entity = new BasePromationEntity(
						SAXUtils.getAttributeOrThrow(pAttributes, "showTimes"),
						SAXUtils.getAttributeOrThrow(pAttributes, "closePos"),
						SAXUtils.getAttributeOrThrow(pAttributes, "actionSize"),
						SAXUtils.getAttributeOrThrow(pAttributes, "packageName"),
						SAXUtils.getAttribute(pAttributes, "updateTime", ""),
						SAXUtils.getAttribute(pAttributes, "duration", ""),
						SAXUtils.getAttributeOrThrow(pAttributes, "bgPath"), "", "", "",
						SAXUtils.getAttributeOrThrow(pAttributes, "actionPic"), "",
						SAXUtils.getAttributeOrThrow(pAttributes, "actionPos"), "",
						SAXUtils.getAttribute(pAttributes, "action", ""),
						SAXUtils.getAttributeOrThrow(pAttributes, "marketUrl"),
						SAXUtils.getAttributeOrThrow(pAttributes, "webUrl"), "", "", "", "", "");
				entity.promotionTitle = SAXUtils.getAttributeOrThrow(pAttributes, "title");
				entity.promotionDetail = SAXUtils.getAttributeOrThrow(pAttributes, "detail");
				String storeName = SAXUtils.getAttributeOrThrow(pAttributes, "appStoreName");
				int pathType = Integer.parseInt(SAXUtils.getAttributeOrThrow(pAttributes, "pathType"));
				appStoreName = storeName;
				XML_PATH_TYPE = pathType;
				promationEntity = entity;
			}
		});
		try
		{
			httpConnection = (HttpURLConnection) new URL(pUrlPath).openConnection();
			instream = httpConnection.getInputStream();
			levelLoader.loadLevelFromStream(instream);
		}
		finally
		{
			if (instream != null)
			{
				try
				{
					instream.close();
				}
				catch (IOException e)
				{
					Log.e("FullPromotionHandler_showPromtion", e.toString());
				}
			}
			if (httpConnection != null)
			{
				httpConnection.disconnect();
			}
		}
		if (promationEntity == null)
		{
			throw new Exception("No promotion in " + pUrlPath);
		}
		pBgPath = promationEntity.promotionbgPath;
		pActionPath = promationEntity.promotionactionpic;
		pActionPX = promationEntity.promationActionPicPX;
		pActionPY = promationEntity.promationActionPicPY;
		pActionWidth = promationEntity.actionSzieWidth;
		pClosePostionType = promationEntity.closePosType;
		pURLString = promationEntity.apkUrlPath0;
		pURLString2 = promationEntity.apkUrlPath1;
		pTitle = promationEntity.promotionTitle;
		pDetail = promationEntity.promotionDetail;
		isLoadResoure = true;
		enableFullPromotion = promationEntity.enablePromotion();
	}
}
