/*
 * Keeps LogInfo records in a map and stores them either as a text file under TablePath.T_LOG_PATH,
 * when CommonConst.enableSDCard is set, or as one string in the game's private SharedPreferences,
 * encoded by OriginalDataProcess. write turns each record into one line with toString, and load
 * splits those lines back into records. The storage choice is read on each call, so the flag must
 * have the same value at write and load time for the data to be found.
 */
package com.lanrito.games.common.loginfo;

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

public class LogInfoTable {
	public String LogMSGINFO_PATH = TablePath.T_LOG_PATH+"LogMsgInfo.txt";
	public String PROP_PERFERENCES = "LogMsgInfo";
	/**
	 * Keys are chanelId plus gameKey after load, but "-1" for the placeholder row that initialize
	 * adds.
	 */
	public HashMap<String, LogInfo> LogInfoList = new HashMap<String, LogInfo>();
	/**
	 * Acts only when the SD card is enabled, and seeds the placeholder only when Utils.createFile
	 * returns true; nothing is written here.
	 */
	public LogInfoTable()
	{
		if (CommonConst.enableSDCard) {
			try{
				Utils.createDir(TablePath.T_LOG_PATH);
				if (Utils.createFile(LogMSGINFO_PATH)) {
					initialize();
				}
			}catch (Exception e) {
				Log.e("create LogMsgInfo folder error!", e.toString());
			}			
		}
	}
	
	public void initialize()
	{
		LogInfoList.clear();
		LogInfoList.put("-1",new LogInfo("-1", "chanelId", "gameKey", "fromChanelName","0000000","createTime","updateTime"));
	}
	
	/**
	 * Returns "" when nothing has been stored yet.
	 */
	public String checkPreferences(Context pContext) {
		SharedPreferences gamePreferences = pContext
				.getSharedPreferences(CommonConst.F2F_GAME_NAME,
						Context.MODE_PRIVATE);
		String stream = gamePreferences.getString(PROP_PERFERENCES, "");
		return stream;
	}
	
	public void load(Context mContext) {
		String[] data = null;
		if (CommonConst.enableSDCard) {
			try {
				data = Utils.readFile(LogMSGINFO_PATH);
			} catch (Exception e) {
				Log.e("load LogMsgInfo from file error!", e.toString());
			}			
		} else {
			String stream = checkPreferences(mContext);
			if (stream != null && !stream.equals("")) {
				try {
					data = OriginalDataProcess.AES1282Strings(stream);
				} catch (Exception e) {
					Log.e("load LogMsgInfo from preferences error!", e.toString());
				}
			}
		}
		// The map is cleared only when data was read, so a failed or empty read leaves the current
		// entries in place.
		if (data != null && data.length > 0) {
			try {
				LogInfoList.clear();
				String[] item = null;
				// A row with fewer than seven fields throws and stops the loop; rows before it
				// stay loaded. Keys concatenate fields, e.g. chanelId "c1" with gameKey "g1" gives
				// "c1g1", and a reloaded placeholder is keyed "chanelIdgameKey".
				for (int i = 0; i < data.length; i++) {
					item = data[i].split(TablePath.SEPARATOR_ITEM);
					LogInfoList.put(item[1] + item[2], new LogInfo(item));
				}
			} catch (Exception e) {
				Log.e("load LogMsgInfo error!", e.toString());
			}
		}
	}
	
	/**
	 * With an empty map nothing is written, so earlier stored data stays; line order follows
	 * HashMap iteration, which is unspecified.
	 */
	public void write(Context mContext) throws Exception{
		String[] data = new String[LogInfoList.size()];
		Iterator<Map.Entry<String, LogInfo>> iter = LogInfoList.entrySet()
				.iterator();
		int count = 0;
		while (iter.hasNext()) {
			Map.Entry<String, LogInfo> gameChanelInfo = iter.next();
			data[count] = gameChanelInfo.getValue().toString();
			count++;
		}
		if (data != null && data.length > 0) {
			if (CommonConst.enableSDCard) {
				Utils.writeFile(LogMSGINFO_PATH, data);
			} else {
				SharedPreferences gamePreferences = mContext.getSharedPreferences(
						CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = gamePreferences.edit();
				editor.putString(PROP_PERFERENCES,
						OriginalDataProcess.Strings2AES128(data));
				editor.commit();
			}
		}
	}
}
