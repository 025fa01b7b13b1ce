/*
 * A four-field record (key, last update date, last message-show time, show flag) that serializes
 * to one separator-joined line and parses back from the same positions, with keyValue first.
 */
package com.lanrito.games.common.service;

import com.lanrito.games.common.utils.TablePath;

import java.io.Serializable;

public class MsgDateRecordInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String lastUpdateDate = "";
	public String lastShowMsgTime = "";
	public String keyValue = "";
	/**
	 * Default show flag for the no-argument constructor.
	 */
	public String isShowMsg = "0";
	
	/**
	 * Matches the four fields written by toString and read by the array constructor.
	 */
	public static final int LIST_ITEM_COUNT = 4;
	public MsgDateRecordInfo()
	{
		
	}
	
	public MsgDateRecordInfo(String keyValue,String lastUpdateDate, String lastShowMsgTime,
			String pIsShowMsg)
	{
		this.keyValue = keyValue;
		this.lastUpdateDate = lastUpdateDate;
		this.lastShowMsgTime = lastShowMsgTime;
		this.isShowMsg = pIsShowMsg;
	}
	
	/**
	 * Needs at least four elements; a non-empty array with fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MsgDateRecordInfo(String[] data) throws Exception{
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException();
		}
		keyValue = data[0];
		lastUpdateDate = data[1];
		lastShowMsgTime = data[2];
		isShowMsg = data[3];
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(keyValue).append(TablePath.SEPARATOR_ITEM).append(lastUpdateDate)
				.append(TablePath.SEPARATOR_ITEM).append(lastShowMsgTime)
				.append(TablePath.SEPARATOR_ITEM).append(isShowMsg);
		return sb.toString();
	}
}
