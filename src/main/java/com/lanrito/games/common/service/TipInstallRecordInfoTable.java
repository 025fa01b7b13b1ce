/*
 * Tracks tip records for installs as TipRecordInfo entries keyed by message id and saves them to a
 * text file, or to a SharedPreferences string from OriginalDataProcess when
 * CommonConst.enableSDCard is false. The constructor seeds a newly created file. load keeps rows
 * whose second column is "0" or younger than Utils.getMillisSencod(120F*6F), adds them to
 * recordInfo and writes everything back. write emits one TipRecordInfo.toString line per entry.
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

public class TipInstallRecordInfoTable {
	
	public String RECORD_PATH = TablePath.T_LOG_PATH + "TipInstallRecord.txt";
	public String PROP_PERFERENCES = "TipInstallRecord";
	/**
	 * Not cleared by load, so entries set earlier remain, and a duplicate id takes the last row
	 * read.
	 */
	public HashMap<String, TipRecordInfo> recordInfo = new HashMap<String, TipRecordInfo>();
	
	public TipInstallRecordInfoTable(Context pContext){
		if(CommonConst.enableSDCard)
		{
			try {
				Utils.createDir(TablePath.T_LOG_PATH);
				// The seed row is written only when Utils.createFile returns true.
				if (Utils.createFile(RECORD_PATH)){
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
		// The date "0" is always kept by load, so this row never expires. A reload keys it by
		// "msgId".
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
				data = Utils.readFile(RECORD_PATH);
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
					// Same limit as Utils.getMillisSencod(720F), computed once before the loop.
					long offsetTime = Utils.getMillisSencod(120F*6F);
					for(int i = 0 ; i < data.length;i ++){
						// Trailing empty fields are dropped by split. A row short of three columns
						// throws either here at items[1] or later at data[2], which ends the loop
						// without the write-back.
						items = data[i].split(TablePath.SEPARATOR_ITEM);
						// keep entries marked "0" or not yet expired
						if(items[1] != null &&
								(items[1].equals("0") ||
								sysTime - Long.parseLong(items[1]) < offsetTime)){
							// Example: with a current time of 1,000,000, a row dated 400,000 is
							// 600,000 old and is kept only if that is under offsetTime. A future
							// date gives a negative age and is kept.
							recordInfo.put(items[0], new TipRecordInfo(items));
						}						
					}
					// Writing back at once removes expired rows from storage.
					write(pContext);
				}
				catch(Exception e){
					Log.e("write DownLoadInfo error!", e.toString());
				}
			}
		}
	}
	
	public void write(Context pContext) throws Exception{
		// Entries are written in HashMap order, one line each.
		String[] data = new String[recordInfo.size()];
		
		// write
		Iterator<Map.Entry<String, TipRecordInfo>> iter = recordInfo.entrySet().iterator();
		
		int count = 0;
		while(iter.hasNext()){
		    Map.Entry<String, TipRecordInfo> gameChanelInfo = iter.next();		    
		    TipRecordInfo userInfo = gameChanelInfo.getValue();
		    data[count++] = userInfo.toString();
		}
		
		// With an empty map the save is skipped, and the stored data is left as it was.
		if((data!=null)&&(data.length > 0)){
			if(CommonConst.enableSDCard)
			{
				Utils.writeFile(RECORD_PATH, data);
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
