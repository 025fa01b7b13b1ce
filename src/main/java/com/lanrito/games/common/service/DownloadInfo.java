/*
 * A pending-download record of nine string fields that serializes to one separator-joined line in
 * toString and parses back from the same positions in the String[] constructor; DownloadInfoTable
 * stores these records and expires them by inertTime.
 */
package com.lanrito.games.common.service;

import com.lanrito.games.common.utils.TablePath;

import java.io.Serializable;

public class DownloadInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String msgId = "";
	public String chanelId = "";	
	public String gameKey = "";
	public String fromApk = "";
	public String status = "";
	/**
	 * Default flag value when the no-argument constructor is used.
	 */
	public String isShowMsg = "0";
	public String versionId = "";
	public String downloadUrl = "";
	public String inertTime = "";
	/**
	 * Set by neither constructor and left out of toString, so it does not survive a save and
	 * reload.
	 */
	public String pushFormService = "";
	
	/**
	 * Matches the nine fields written by toString and read by the array constructor.
	 */
	public static final int LIST_ITEM_COUNT = 9;
	
	public DownloadInfo()
	{
	}

	/**
	 * The pInertTime argument is not stored; inertTime is always the current time in milliseconds.
	 */
	public DownloadInfo(String msgId, String chanelId, String gameKey, String fromApk,
			String status, String isShowMsg, String pVersionId, String pDownloadUrl,String pInertTime
				) {
		this.msgId = msgId;
		this.chanelId = chanelId;
		this.gameKey = gameKey;
		this.fromApk = fromApk;
		this.status = status;
		this.isShowMsg = isShowMsg;
		this.versionId = pVersionId;
		this.downloadUrl = pDownloadUrl;
		this.inertTime =  String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Needs at least nine elements, since data[8] is read; shorter non-empty arrays throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public DownloadInfo(String[] data) throws Exception {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException();
		}
		msgId = data[0];
		chanelId = data[1];
		gameKey = data[2];
		fromApk = data[3];
		status = data[4];
		isShowMsg = data[5];
		versionId = data[6];
		downloadUrl = data[7];
		inertTime = data[8];
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(msgId).append(TablePath.SEPARATOR_ITEM).append(chanelId)
				.append(TablePath.SEPARATOR_ITEM).append(gameKey)
				.append(TablePath.SEPARATOR_ITEM).append(fromApk)
				.append(TablePath.SEPARATOR_ITEM).append(status)
				.append(TablePath.SEPARATOR_ITEM).append(isShowMsg)
				.append(TablePath.SEPARATOR_ITEM).append(versionId)
				.append(TablePath.SEPARATOR_ITEM).append(downloadUrl)
				.append(TablePath.SEPARATOR_ITEM).append(inertTime);
		return sb.toString();
	}
}
