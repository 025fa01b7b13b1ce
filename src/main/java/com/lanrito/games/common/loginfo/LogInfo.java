/*
 * A log record of seven string fields that round-trips through one separator-joined line: toString
 * writes the fields in a fixed order, and the String[] constructor reads them back from the same
 * positions, which is how LogInfoTable stores them.
 */
package com.lanrito.games.common.loginfo;

import com.lanrito.games.common.utils.TablePath;

import java.io.Serializable;

public class LogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String chanelId = "";	
	public String gameKey = "";
	public String fromChanelName = "";
	public String createTime = "";
	public String updateTime = "";
	/**
	 * Default status string used when the no-argument constructor is called.
	 */
	public String status = "0000000";
	
	/**
	 * Matches the seven fields written by toString and read by the array constructor.
	 */
	public static final int LIST_ITEM_COUNT = 7;
	
	public LogInfo()
	{
	}
	
	/**
	 * The createTime and updateTime arguments are not stored; both fields get the current time in
	 * milliseconds.
	 */
	public LogInfo(String id, String chanelId, String gameKey, String fromChanelName, 
			String status, String createTime, String updateTime) {
		
		this.id = id;
		this.chanelId = chanelId;
		this.gameKey = gameKey;
		this.status = status;
		this.fromChanelName = fromChanelName;
		this.createTime = String.valueOf(System.currentTimeMillis());
		this.updateTime = String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Needs at least seven elements; a non-empty array with fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public LogInfo(String[] data) throws Exception {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException();
		}
		id = data[0];
		chanelId = data[1];
		gameKey = data[2];
		fromChanelName = data[3];
		status = data[4];
		createTime = data[5];
		updateTime = data[6];
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(id).append(TablePath.SEPARATOR_ITEM).append(chanelId)
				.append(TablePath.SEPARATOR_ITEM).append(gameKey)
				.append(TablePath.SEPARATOR_ITEM).append(fromChanelName)
				.append(TablePath.SEPARATOR_ITEM).append(status)
				.append(TablePath.SEPARATOR_ITEM).append(createTime)
				.append(TablePath.SEPARATOR_ITEM).append(updateTime);
		return sb.toString();
	}
}
