/*
 * Holds a message id, a date string and a tip count, and turns them into, or back from, a
 * three-column line joined by TablePath.SEPARATOR_ITEM. Both tip tables store these records, and
 * their load keeps a row when the second column is "0" or recent enough.
 */
package com.lanrito.games.common.service;

import com.lanrito.games.common.utils.TablePath;

import java.io.Serializable;

public class TipRecordInfo implements Serializable {
	public static final int LIST_ITEM_COUNT = 3;
	private static final long serialVersionUID = 1L;
	
	public String msgId = "";
	public String lastUpdateDate = "";
	public int tipCount = 0;	
		
	public TipRecordInfo(){	}

	public TipRecordInfo(String msgId, String lastUpdateDate, int tipCount){
		this.msgId = msgId;
		this.lastUpdateDate = lastUpdateDate;
		this.tipCount = tipCount;
	}
	
	public TipRecordInfo(String[] data) throws Exception{
		// Needs at least three elements. Null or empty gives IllegalArgumentException, and a
		// shorter array fails at its first missing index.
		if (data == null || data.length == 0){
			throw new IllegalArgumentException();
		}
		this.msgId = data[0];
		this.lastUpdateDate = data[1];
		// tipCount is the only numeric field, so a non-integer third column throws
		// NumberFormatException. toString writes the count back as decimal digits.
		this.tipCount = Integer.parseInt(data[2]);
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(msgId)
		  .append(TablePath.SEPARATOR_ITEM).append(lastUpdateDate)
		  .append(TablePath.SEPARATOR_ITEM).append(tipCount);
		return sb.toString();
	}
}
