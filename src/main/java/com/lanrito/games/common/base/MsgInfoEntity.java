package com.lanrito.games.common.base;

import com.lanrito.games.common.res.CommonConst;

import java.util.HashMap;

/**
 * One pushed message of the service list. mMsgInfo holds its title and text per language; the
 * service falls back to EN, so every message read by ServiceHandler has an EN entry.
 */
public class MsgInfoEntity
{
	public String mId = "";
	public String mChanelId = "";
	public String mGameKey = "";
	public String mVesionCode = "";
	public CommonConst.MSG_PUSH_TYPE mMsgType = null;
	public int mHour = 0;
	public int mMinutes = 0;
	/** true once the message was shown; a read message is not shown again */
	public boolean isReadMsg = false;
	public String mActionName = "";
	public String mAppstoreClassName = "";
	public HashMap<CommonConst.ENUM_LANGUAGE_TYPE, MsgInfoEntity.MsgInfo> mMsgInfo = new HashMap<CommonConst.ENUM_LANGUAGE_TYPE, MsgInfoEntity.MsgInfo>();
	private String mDataInfo = "";
	private String mExtraInfoKey = "";
	private String mExtraInfoValue = "";

	public static class MsgInfo
	{
		public String mMsgTitle = "";
		public String mMsgContext = "";

		public MsgInfo(String pMsgTitle, String pMsgContext)
		{
			mMsgTitle = pMsgTitle;
			mMsgContext = pMsgContext;
		}
	}

	public MsgInfoEntity(String pId, String pChanelId, String pGameKey, String pVesionCode,
			CommonConst.MSG_PUSH_TYPE pMsgType, int pHour, int pMinutes, String pActionName,
			String pAppstoreClassName, String pDataInfo, String pExtraInfoKey, String pExtraInfoValue)
	{
		mId = pId;
		mChanelId = pChanelId;
		mGameKey = pGameKey;
		mVesionCode = pVesionCode;
		mMsgType = pMsgType;
		mHour = pHour;
		mMinutes = pMinutes;
		mActionName = pActionName;
		mAppstoreClassName = pAppstoreClassName;
		mDataInfo = pDataInfo;
		mExtraInfoKey = pExtraInfoKey;
		mExtraInfoValue = pExtraInfoValue;
	}

	/**
	 * The message's data: for a promoted or updated game the link that opens its page.
	 */
	public String getDataInfo()
	{
		return mDataInfo;
	}

	/**
	 * When not empty, the extra value is opened instead of the data.
	 */
	public String getExtraInfoKey()
	{
		return mExtraInfoKey;
	}

	public String getExtraInfoValue()
	{
		return mExtraInfoValue;
	}
}
