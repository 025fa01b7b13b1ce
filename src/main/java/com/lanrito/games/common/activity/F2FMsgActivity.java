/*
 * Handles a tapped push message by its id and then closes at once, without showing any screen. It
 * loads the stored message table and finds the entry. It records a read event, then either writes
 * a download record and opens the game detail page, or starts the activity the message names. It
 * then removes the entry from the table and saves it. Any exception is logged and reported to
 * analytics, and the activity finishes anyway.
 */
package com.lanrito.games.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.DownloadInfo;
import com.lanrito.games.common.service.DownloadInfoTable;
import com.lanrito.games.common.service.ServiceAnalyticsUtils;
import com.lanrito.games.common.service.ServiceInfo;
import com.lanrito.games.common.service.ServiceMsgInfoTable;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;

public class F2FMsgActivity extends Activity {

	// 信息表
	public ServiceMsgInfoTable mserviceMsgInfo = null;
	public String msgId = "";
	public String chanelId = "";
	public String gameKey = "";
	public String fromApk = "";
	public String status = "";
	public String isShowMsg = "0";
	public String versionId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String msgId = getIntent().getExtras().getString(CommonConst.PUSH_MSGID);
		try {
			loadMsgInfo(msgId);
		} catch (Exception e) {
			Log.e("F2FMsgActivity_loadMsgInfo_error", e.toString());
			ServiceAnalyticsUtils.setExceptionApkAnalytics(this,
					"F2FMsgActivity_loadMsgInfo_error:" + e.toString(),
					CommonConst.F2F_CHANNEL_VERSION);
		}
		// Runs whether loading succeeded or threw.
		finish();
	}

	public void loadMsgInfo(String pMsgId) throws Exception {
		mserviceMsgInfo = new ServiceMsgInfoTable(this);
		mserviceMsgInfo.load(this);
		// An unknown id leaves the table untouched and nothing happens.
		ServiceInfo serviceInfo = mserviceMsgInfo.serviceInfo.get(pMsgId);
		if (serviceInfo != null) {
			CommonConst.MSG_PUSH_TYPE msgType = CommonConst
					.getPushTypeByID(serviceInfo.msgType);
			// An unknown type skips analytics and any action, but the entry is still removed
			// below.
			if (msgType != null) {
				// 读取推送消息，统计
				ServiceAnalyticsUtils.setOperateMsgAnalytics(this,
						ServiceAnalyticsUtils.ANALYTICS_TYPE.READ,
						serviceInfo.msgId, serviceInfo.chanelId, "");
				if (msgType == CommonConst.MSG_PUSH_TYPE.PROMOTION_GAME
						|| msgType == CommonConst.MSG_PUSH_TYPE.UPDATE_GAME) {
					// Uses dataValue unless a non-empty extraKey is set, in which case extraValue
					// is passed to the detail page.
					String extraValue = serviceInfo.dataValue;
					if (serviceInfo.extraKey != null
							&& !serviceInfo.extraKey.equals("")) {
						extraValue = serviceInfo.extraValue;
					}
					boolean enableSDCard = Utils.checkSDCardEnable();
					if (serviceInfo.chanelId.equals(CommonConst.CHANNEL_VERSION_CLASS.F2F_LITE) && enableSDCard) {
						// Status "-1" and show flag "0" are fixed. The download URL stored is
						// dataValue, even when extraValue is sent to the detail page.
						writeDownLoadApkInfo(serviceInfo.msgId,
								serviceInfo.chanelId, serviceInfo.gameKey,
								Const.F2F_GAME_NAME, "-1", "0",
								serviceInfo.versionId, serviceInfo.dataValue);
						Utils.openGameDetailInfo(F2FMsgActivity.this,
								"pushgame", extraValue);

					} else {
						writeDownLoadApkInfo(serviceInfo.msgId,
								serviceInfo.chanelId, serviceInfo.gameKey,
								Const.F2F_GAME_NAME, "-1", "0",
								serviceInfo.versionId, serviceInfo.dataValue);
						Utils.openGameDetailInfo(F2FMsgActivity.this,
								"pushgame", extraValue);
					}
				} else {
					// Messages other than promotion or update launch a target built from gameKey
					// and storeClass.
					Utils.startNewActivity(F2FMsgActivity.this,
							serviceInfo.gameKey, serviceInfo.storeClass);
				}
			}
			// 更新消息表
			changeServiceInfo(pMsgId);
		}
	}

	/**
	 * Deletes the entry and rewrites the whole table. If the table was never loaded, nothing is
	 * done.
	 */
	public void changeServiceInfo(String pMsgId) throws Exception {
		if (mserviceMsgInfo != null && mserviceMsgInfo.serviceInfo != null) {
			mserviceMsgInfo.serviceInfo.remove(pMsgId);
			mserviceMsgInfo.write(F2FMsgActivity.this);
		}
	}

	/**
	 * 更新下载消息,只记录一次
	 * 
	 * @param pMsgId
	 */
	public void writeDownLoadApkInfo(String pMsgId, String pChanelId,
			String pGameKey, String fromApk, String pStatus,
			String pIsShowMsg, String pVersionId, String pDownloadUrl)
			throws Exception {
		// Loads the stored download table fresh on each call.
		DownloadInfoTable downLoadInfo = new DownloadInfoTable(
				F2FMsgActivity.this);
		downLoadInfo.load(F2FMsgActivity.this);
		DownloadInfo tagetInfo = downLoadInfo.serviceInfo.get(pMsgId);
		// Only the first record for a message id is kept and saved; later calls with the same id
		// write nothing.
		if (tagetInfo == null) {
			downLoadInfo.serviceInfo.put(pMsgId, new DownloadInfo(pMsgId,
					pChanelId, pGameKey, fromApk, pStatus, pIsShowMsg,
					pVersionId, pDownloadUrl, ""));
			downLoadInfo.write(F2FMsgActivity.this);
		}

	}

}
