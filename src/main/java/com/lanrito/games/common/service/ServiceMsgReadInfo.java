/*
 * Holds the read status of one message as six string fields and turns it into, or back from, one
 * line joined by TablePath.SEPARATOR_ITEM. The array constructor reads indexes 0 to 5 in the same
 * order that toString writes them.
 */
package com.lanrito.games.common.service;

import com.lanrito.games.common.utils.TablePath;

import java.io.Serializable;

public class ServiceMsgReadInfo implements Serializable {
	
	public static final int LIST_ITEM_COUNT = 6;
	private static final long serialVersionUID = 1L;
	
	public String msgId = "";
	public String chanelId = "";
	public String gameKey = "";
	/**
	 * With these defaults, a record built by the no-argument constructor has insertTime "0", which
	 * ServiceMsgReadInfoTable.load always keeps.
	 */
	public String status = "0";
	public String msgType = "0";
	public String insertTime = "0";
	
	public ServiceMsgReadInfo(){	}

	public ServiceMsgReadInfo(String msgId, String chanelId, String gameKey, 
			String status, String msgType, String pInsertTime){
		this.msgId = msgId;
		this.chanelId = chanelId;
		this.gameKey = gameKey;
		this.status = status;
		this.msgType = msgType;
		// the given insert time is ignored; the current time is stored instead
		this.insertTime =  String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * Needs at least six elements. Null or empty gives IllegalArgumentException, and a shorter
	 * array fails at its first missing index.
	 */
	public ServiceMsgReadInfo(String[] data) throws Exception{
		if (data == null || data.length == 0){
			throw new IllegalArgumentException();
		}
		this.msgId = data[0];
		this.chanelId = data[1];
		this.gameKey = data[2];
		this.status = data[3];
		this.msgType = data[4];
		this.insertTime = data[5];
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(msgId)
		  .append(TablePath.SEPARATOR_ITEM).append(chanelId)
		  .append(TablePath.SEPARATOR_ITEM).append(gameKey)
		  .append(TablePath.SEPARATOR_ITEM).append(status)
		  .append(TablePath.SEPARATOR_ITEM).append(msgType)
		  .append(TablePath.SEPARATOR_ITEM).append(insertTime);
		return sb.toString();
	}
}
