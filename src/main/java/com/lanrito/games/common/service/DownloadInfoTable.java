/*
 * Keeps DownloadInfo records keyed by msgId and stores them in DownLoadInfo.txt when enableSDCard
 * is set, or in the game's SharedPreferences otherwise. load keeps rows stamped "0" or younger
 * than Utils.getMillisSencod(360.0f), then rewrites the store so expired rows are dropped there as
 * well. Unlike LogInfoTable, the constructor writes the placeholder as soon as it creates the
 * file.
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

public class DownloadInfoTable {
	public String DOWNLOAD_PATH = TablePath.T_LOG_PATH+"DownLoadInfo.txt";
	public String PROP_PERFERENCES = "DownLoadInfo";
	/**
	 * Keyed by msgId (field 0) on load; initialize uses "-1".
	 */
	public HashMap<String,DownloadInfo> serviceInfo = new HashMap<String,DownloadInfo>();
	
	public DownloadInfoTable(Context pContext)
	{
		if (CommonConst.enableSDCard) {
			try{
				Utils.createDir(TablePath.T_LOG_PATH);
				if (Utils.createFile(DOWNLOAD_PATH)) {
					initialize();
					write(pContext);
				}
			}catch (Exception e) {
				Log.e("create DownLoadInfo folder error!", e.toString());
			}			
		}
	}
	
	public void initialize()
	{
		serviceInfo.clear();
		// The "0" time argument is ignored by the constructor, so the placeholder gets the current
		// time and can expire like any other row; once reloaded, it is keyed "msgId".
		serviceInfo.put("-1",new DownloadInfo("msgId", "chanelId", "gameKey", "fromApk",
				"status", "isShowMsg", "versionId", "downloadurl","0"));
	}
	
	public String checkPreferences(Context pContext)
	{
		SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
		String stream = gamePreferences.getString(PROP_PERFERENCES, "");
		return stream;
	}
	
	/**
	 * Does not clear the map first: loaded rows are added to current entries, and a repeated msgId
	 * replaces the earlier entry.
	 */
	public void load(Context pContext) {
		String[] data = null;
		if (CommonConst.enableSDCard) {
			try{
				data = Utils.readFile(DOWNLOAD_PATH);
			}catch (Exception e) {
				Log.e("load DownLoadInfo from file error!", e.toString());

			}			
		} else {
			String stream = checkPreferences(pContext);
			if (stream != null && !stream.equals("")) {
				try{
					data = OriginalDataProcess.AES1282Strings(stream);
				}catch (Exception e) {
					Log.e("load high score global from preferences error!", e.toString());
				}
				
			}
		}
		// A row is kept when now minus its stored milliseconds is below offsetTime; e.g. a row
		// stamped 1000 read at 5000 is 4000 ms old.
		long sysTime = System.currentTimeMillis();
		long offsetTime = Utils.getMillisSencod(360.0f);
		if (data != null && data.length > 0) {	
			String[] item = null;
			try{
				for (int i = 0; i < data.length; i++) {
					item = data[i].split(TablePath.SEPARATOR_ITEM);
					// Rows with fewer than nine fields are skipped without error; a non-numeric
					// time throws NumberFormatException, which stops the loop and skips the
					// rewrite.
					if (item != null && item.length > 8 && item[8] != null 
							&& (item[8].equals("0") || sysTime - Long.parseLong(item[8]) < offsetTime)) {
						serviceInfo.put(item[0], new DownloadInfo(item));
					}
				}
				// Rewrites only when data was read, so the store is pruned to the entries now in
				// the map.
				write(pContext);
			}catch (Exception e) {
				Log.e("write DownLoadInfo error!", e.toString());
			}
			
		}
	}
	
	/**
	 * An empty map writes nothing, so the previous stored content remains.
	 */
	public void write(Context pContext) throws Exception{
		String[] data = new String[serviceInfo.size()];
        Iterator<Map.Entry<String, DownloadInfo>> iter = serviceInfo.entrySet().iterator();
        int count = 0;
        while (iter.hasNext()) {
        	Map.Entry<String, DownloadInfo> gameChanelInfo = iter.next();
        	data[count] = gameChanelInfo.getValue().toString();
        	count++;
        }
        if (data != null && data.length > 0) {
        	if (CommonConst.enableSDCard) {
        		Utils.writeFile(DOWNLOAD_PATH, data);
			} else {
				SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = gamePreferences.edit();
				editor.putString(PROP_PERFERENCES, OriginalDataProcess.Strings2AES128(data));
				editor.commit();			
			}
		}
	}
}
