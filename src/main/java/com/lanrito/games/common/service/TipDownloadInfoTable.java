/*
 * Tracks tip records for downloads as TipRecordInfo entries keyed by message id and saves them to
 * a text file, or to a SharedPreferences string made by OriginalDataProcess when
 * CommonConst.enableSDCard is false. A newly created file gets one seed row. load keeps stored
 * rows whose second column is "0" or younger than Utils.getMillisSencod(120F*6F), merges them into
 * recordInfo and writes the map back. write saves one TipRecordInfo.toString line per entry.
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

public class TipDownloadInfoTable {
	
	public String TIP_PATH = TablePath.T_LOG_PATH + "TipDownloadInfo.txt";
	public String PROP_PERFERENCES = "TipDownloadInfo";
	/**
	 * load adds to this map without clearing it, and a repeated message id keeps the last row
	 * read.
	 */
	public HashMap<String, TipRecordInfo> recordInfo = new HashMap<String, TipRecordInfo>();
	
	public TipDownloadInfoTable(Context pContext){
		if(CommonConst.enableSDCard)
		{
			try {
				Utils.createDir(TablePath.T_LOG_PATH);
				// Seeding happens only when Utils.createFile returns true.
				if (Utils.createFile(TIP_PATH)){
					initialize();
					write(pContext);
				}
			} catch (Exception e) {
				Log.e("create DownLoadInfo folder error!", e.toString());
			}
		}
	}
	
	public void initialize(){		
		recordInfo.clear();
		// The date "0" is kept by every load, so this row never expires. After a reload it is
		// keyed "msgId".
		recordInfo.put("-1", new TipRecordInfo("msgId", "0", 0));
	}
	

	public String checkPreferences(Context pContext) { 
		String stream = "";
		SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
		stream = gamePreferences.getString(PROP_PERFERENCES, "");		
		return stream;
	}
	
	public void load(Context pContext){
		String[] data = null; 
		if(CommonConst.enableSDCard)
		{
			try {
				data = Utils.readFile(TIP_PATH);
			} catch (Exception e) {
				Log.e("load DownLoadInfo from file error!", e.toString());
			}			
		}
		else
		{
			String stream = checkPreferences(pContext);
			if ((stream != null) && (!stream.equals(""))){				
				try{					
					data = OriginalDataProcess.AES1282Strings(stream);
				}
				catch(Exception e){
					Log.e("load high score global from preferences error!", e.toString());
				}
			}
		}
		
		if ((data != null) && (data.length > 0)){
			{
				String[] items;
				try{
					long sysTime  = System.currentTimeMillis();
					// Evaluated as Utils.getMillisSencod(720F), once for the whole loop.
					long offsetTime = Utils.getMillisSencod(120F*6F);
					for(int i = 0 ; i < data.length;i ++){
						// split drops trailing empty fields. A two-column row passes the date
						// check but then fails in TipRecordInfo at data[2], which ends the loop
						// and skips the write-back.
						items = data[i].split(TablePath.SEPARATOR_ITEM);
						// keep entries marked "0" or not yet expired
						if(items[1] != null &&
								(items[1].equals("0") ||
								sysTime - Long.parseLong(items[1]) < offsetTime)){
							// Example: a row stamped 400,000, read when the current time is
							// 1,000,000, has an age of 600,000 and is kept only if that is below
							// offsetTime. A non-numeric date throws NumberFormatException.
							recordInfo.put(items[0], new TipRecordInfo(items));
						}						
					}
					// Saving right after the filter drops expired rows from storage.
					write(pContext);
				}
				catch(Exception e){
					Log.e("write DownLoadInfo error!", e.toString());
				}
			}
		}
	}
	
	public void write(Context pContext) throws Exception{
		// One line per entry, in HashMap order, which can change between saves.
		String[] data = new String[recordInfo.size()];
		
		// write
		Iterator<Map.Entry<String, TipRecordInfo>> iter = recordInfo.entrySet().iterator();
		
		int count = 0;
		while(iter.hasNext()){
		    Map.Entry<String, TipRecordInfo> gameChanelInfo = iter.next();		    
		    TipRecordInfo userInfo = gameChanelInfo.getValue();
		    data[count++] = userInfo.toString();
		}
		
		// An empty map writes nothing, so earlier stored data survives.
		if((data != null) && (data.length > 0)){
			if(CommonConst.enableSDCard)
			{
				Utils.writeFile(TIP_PATH, data);
			}
			else
			{
				SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = gamePreferences.edit();
			    editor.putString(PROP_PERFERENCES, OriginalDataProcess.Strings2AES128(data));
			    editor.commit();
			}
		}
	}
}
