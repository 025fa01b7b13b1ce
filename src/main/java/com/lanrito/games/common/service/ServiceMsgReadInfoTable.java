/*
 * Keeps ServiceMsgReadInfo records keyed by message id and saves them to a text file, or to a
 * SharedPreferences string made by OriginalDataProcess when CommonConst.enableSDCard is false. The
 * constructor seeds a newly created file with a column-name row. load merges stored rows whose
 * sixth column is "0" or younger than Utils.getMillisSencod(240F), then writes the whole map back.
 * Unlike the other tables, a failed file read resets the map to the seed row.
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

public class ServiceMsgReadInfoTable {
	
	public String SERVICEMSG_READ_PATH = TablePath.T_LOG_PATH + "MsgReadInfo.txt";
	public String PROP_PERFERENCES = "MsgReadInfo";
	/**
	 * load merges into this map without clearing it, and a repeated key keeps the last row read.
	 */
	public HashMap<String, ServiceMsgReadInfo> serviceInfo = new HashMap<String, ServiceMsgReadInfo>();
	
	public ServiceMsgReadInfoTable(Context pContext){
		if(CommonConst.enableSDCard)
		{
			try {
				Utils.createDir(TablePath.T_LOG_PATH);
				// The seed row is written only when Utils.createFile returns true.
				if (Utils.createFile(SERVICEMSG_READ_PATH)){
					initialize();
					write(pContext);
				}
			} catch (Exception e) {
				Log.e("create MsgReadInfo folder error!", e.toString());
			}
		}
	}
	
	public void initialize(){		
		serviceInfo.clear();
		// The constructor replaces the "0" with the current time, so this row expires like the
		// others. After a reload it is keyed "msgId", not "-1".
		serviceInfo.put("-1", new ServiceMsgReadInfo("msgId", "chanelId", "gameKey",
				"status", "msgType", "0"));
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
				data = Utils.readFile(SERVICEMSG_READ_PATH);
			} catch (Exception e) {
				Log.e("load MsgReadInfo from file error!", e.toString());
				// After the reset, data stays null, so the loop and the write-back are skipped and
				// the file is left unchanged.
				initialize();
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
					Log.e("load MsgReadInfo from preferences error!", e.toString());
				}
			}
		}
		
		long sysTime  = System.currentTimeMillis();
		// Computed once, so every row is measured against the same current time and limit.
		long offsetTime = Utils.getMillisSencod(240F);
		if ((data != null) && (data.length > 0)){			
			{				
				try{
					for(int i = 0 ; i < data.length;i ++){
						// split treats the separator as a regular expression and drops trailing
						// empty fields. A row with fewer than six columns throws at items[5],
						// which stops the loop and skips the write-back. Rows parsed before that
						// stay in the map.
						String[] items = data[i].split(TablePath.SEPARATOR_ITEM);
						// keep entries marked "0" or not yet expired
						if(items[5] != null && 
								(items[5].equals("0") || sysTime - Long.parseLong(items[5]) < offsetTime))
							serviceInfo.put(items[0], new ServiceMsgReadInfo(items));						
					}
					// Writing right after filtering removes expired rows from storage.
					write(pContext);
				}
				catch(Exception e){
					Log.e("write MsgReadInfo error!", e.toString());
				}
			}
		}
	}
	
	public void write(Context pContext) throws Exception{
		// One line per entry, in HashMap order.
		String[] data = new String[serviceInfo.size()];
		
		// write
		int count = 0;
		Iterator<Map.Entry<String, ServiceMsgReadInfo>> iter = serviceInfo.entrySet().iterator();
		
		while(iter.hasNext()){
		    Map.Entry<String, ServiceMsgReadInfo> gameChanelInfo = iter.next();		    
		    ServiceMsgReadInfo userInfo = gameChanelInfo.getValue(); 		    
		    data[count++] = userInfo.toString();
		}
		
		// With an empty map nothing is written, so the stored data stays as it was.
		if ((data != null) && (data.length > 0)){
			if(CommonConst.enableSDCard)
			{
				Utils.writeFile(SERVICEMSG_READ_PATH, data);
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
