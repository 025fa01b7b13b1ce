/*
 * Holds one service message record as twelve string fields and turns it into, or back from, one
 * line whose fields are joined by TablePath.SEPARATOR_ITEM. ServiceMsgInfoTable splits stored
 * lines and passes the pieces to the array constructor, then saves records again through toString.
 * The order of fields in toString must therefore match array indexes 0 to 11 in the array
 * constructor, or reloaded records would have their fields shifted.
 */
package com.lanrito.games.common.service;

import com.lanrito.games.common.utils.TablePath;

import java.io.Serializable;

public class ServiceInfo implements Serializable {
	
	/**
	 * Matches the twelve fields that toString writes and the array constructor reads.
	 */
	public static final int LIST_ITEM_COUNT = 12;
	private static final long serialVersionUID = 1L;
	
	public String msgId = "";
	public String chanelId = "";
	public String gameKey = "";
	public String versionId = "";
	public String msgType = ""; 
	public String actionName = "";
	public String storeClass = "";
	public String dataValue = "";
	public String extraKey = "";
	public String extraValue = "";
	public String userId = "";
	public String insertTime = "";
	
	public ServiceInfo(){	}

	public ServiceInfo(String msgId, String chanelId, String gameKey,
			String versionId, String msgType, String actionName, String storeClass,
			String dataValue, String extraKey, String extraValue, String userId, String pinsertTime){
		this.msgId = msgId;
		this.chanelId = chanelId;
		this.gameKey = gameKey;
		this.versionId = versionId;
		this.msgType = msgType;
		this.actionName = actionName;
		this.storeClass = storeClass;
		this.dataValue = dataValue;
		this.extraKey = extraKey;
		this.extraValue = extraValue;
		this.userId = userId;
		// the given insert time is ignored; the current time is stored instead
		this.insertTime =  String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * Needs at least twelve elements in toString order. A null or empty array gives
	 * IllegalArgumentException, while a shorter non-empty array fails at the first missing index;
	 * for example, eleven elements fail at data[11].
	 */
	public ServiceInfo(String[] data) throws Exception{
		if (data == null || data.length == 0){
			throw new IllegalArgumentException();
		}
		this.msgId = data[0];
		this.chanelId = data[1];
		this.gameKey = data[2];
		this.versionId = data[3];
		this.msgType = data[4];
		this.actionName = data[5];
		this.storeClass = data[6];
		this.dataValue = data[7];
		this.extraKey = data[8];
		this.extraValue = data[9];
		this.userId = data[10];
		this.insertTime = data[11];
	}

	/**
	 * Values are appended as they are, so a value that contains the separator adds columns when
	 * the line is split again and moves every later field. A null field is written as the text
	 * "null".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(msgId)
		  .append(TablePath.SEPARATOR_ITEM).append(chanelId)
		  .append(TablePath.SEPARATOR_ITEM).append(gameKey)
		  .append(TablePath.SEPARATOR_ITEM).append(versionId)
		  .append(TablePath.SEPARATOR_ITEM).append(msgType)
		  .append(TablePath.SEPARATOR_ITEM).append(actionName)
		  .append(TablePath.SEPARATOR_ITEM).append(storeClass)
		  .append(TablePath.SEPARATOR_ITEM).append(dataValue)
		  .append(TablePath.SEPARATOR_ITEM).append(extraKey)
		  .append(TablePath.SEPARATOR_ITEM).append(extraValue)
		  .append(TablePath.SEPARATOR_ITEM).append(userId)
		  .append(TablePath.SEPARATOR_ITEM).append(insertTime);
		return sb.toString();
	}
}
