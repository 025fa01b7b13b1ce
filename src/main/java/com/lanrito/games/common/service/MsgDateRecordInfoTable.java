/*
 * Keeps MsgDateRecordInfo rows keyed by their first field and persists them to a file under
 * TablePath.T_LOG_PATH or, when CommonConst.enableSDCard is false, to one SharedPreferences
 * string. load fills serviceInfo from whichever store is active, write serializes every row back,
 * and initialize swaps in two default rows, which the constructor and load write out to seed a new
 * or empty store.
 */
package com.lanrito.games.common.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.OriginalDataProcess;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MsgDateRecordInfoTable {
	public String SERVICEMSG_PATH =TablePath.T_LOG_PATH+ "MsgDateInfo.txt";
	public String PROP_PERFERENCES ="MsgDateInfo";
	
	public HashMap<String,MsgDateRecordInfo> serviceInfo = new HashMap<String,MsgDateRecordInfo>();
	
	/**
	 * Seeding runs only when Utils.createFile reports true; otherwise serviceInfo stays empty
	 * until load is called, and errors are logged rather than thrown.
	 */
	public MsgDateRecordInfoTable(Context pContext){
		if (CommonConst.enableSDCard) {
			try {
				Utils.createDir(TablePath.T_LOG_PATH);
				if(Utils.createFile(SERVICEMSG_PATH)){
					initialize();
					write(pContext);
				}
			} catch (Exception e) {
				Log.e("create MsgDateInfo folder error!", e.toString());
			}
		}
	}
	
	public void initialize(){
		serviceInfo.clear();
		// Row "-1" holds the column labels rather than values, so it is stored alongside the data
		// row.
		serviceInfo.put("-1", new MsgDateRecordInfo("-1","lastUpdateDate","lastShowMsgTime", "isShowMsg"));
		serviceInfo.put("1", new MsgDateRecordInfo("1",String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()), "0"));
	}
	
	public String checkPreferences(Context pContext){
    	SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved, which load treats as a store that needs seeding.
		String stream = gamePreferences.getString(PROP_PERFERENCES, "");
		return stream;
    }
	
	public void load(Context pContext) {
		String[] data = null;
		if (CommonConst.enableSDCard) {
			try {
				data = Utils.readFile(SERVICEMSG_PATH);
			} catch (Exception e) {
				Log.e("load MsgDateInfo from file error!", e.toString());
			}
		}else{
			String stream = checkPreferences(pContext);
			if (stream != null && !stream.equals("")) {
				try {
					data = OriginalDataProcess.AES1282Strings(stream);
				} catch (Exception e) {
					Log.e("load MsgDateInfo from preferences error!", e.toString());
				}
			} else {
				// Nothing saved yet: the defaults are written first and then read back, so data
				// has the same stored form as a normal load.
				try {
					initialize();
					write(pContext);
					data = OriginalDataProcess.AES1282Strings(checkPreferences(pContext));
				} catch (Exception e) {
					Log.e("load MsgDateInfo from preferences error!", e.toString());
				}
			}
		}
		if (data != null && data.length > 0) {
			try {
				for (int i = 0; i < data.length; i++) {
					// item[0] is the key, so a later line with the same key replaces an earlier
					// one; an exception stops the loop but keeps rows already added.
					String[] item = data[i].split(TablePath.SEPARATOR_ITEM);
					serviceInfo.put(item[0], new MsgDateRecordInfo(
							item));
				}
			} catch (Exception e) {
				Log.e("load MsgDateInfo error!", e.toString());
			}
		}
	}
	
	public void write(Context pContext) throws Exception{
	    	// Rows follow HashMap iteration order, so their order in the store is not fixed.
	    	String[] data = new String[serviceInfo.size()];
			Iterator<Map.Entry<String, MsgDateRecordInfo>> iter = serviceInfo.entrySet().iterator();
			int count = 0;
			while (iter.hasNext()) {
				Map.Entry<String,MsgDateRecordInfo> gameChanelInfo = iter.next();
				data[count] = gameChanelInfo.getValue().toString();
				count++;
				}
			// An empty map gives a zero-length array, so nothing is written and the previous store
			// is kept.
			if (data != null && data.length > 0) {
				if (CommonConst.enableSDCard) {
					Utils.writeFile(SERVICEMSG_PATH, data);
				} else {
					SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = gamePreferences.edit();
					editor.putString(PROP_PERFERENCES, OriginalDataProcess.Strings2AES128(data));
					editor.commit();
				}
			}
	    }
}
