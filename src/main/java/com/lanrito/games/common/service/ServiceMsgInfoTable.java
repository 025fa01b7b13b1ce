/*
 * Keeps ServiceInfo records in a map keyed by message id and saves the map to a text file, or to a
 * SharedPreferences string made by OriginalDataProcess when CommonConst.enableSDCard is false. The
 * constructor seeds a newly created file with one column-name row. load merges stored rows that
 * are still young enough into the map and writes the map straight back, which removes expired rows
 * from storage. write turns every record into one line through ServiceInfo.toString.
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

public class ServiceMsgInfoTable {
	
	public String SERVICEMSG_PATH = TablePath.T_LOG_PATH + "ServiceMsgInfo.txt";
	public String PROP_PERFERENCES = "ServiceMsgInfo";
	/**
	 * Keyed by each record's first column. load adds to this map without clearing it, so entries
	 * already present stay, and when a key repeats the last row read replaces the earlier one.
	 */
	public HashMap<String, ServiceInfo> serviceInfo = new HashMap<String, ServiceInfo>();
	
	public ServiceMsgInfoTable(Context pContext){
		if(CommonConst.enableSDCard)
		{
			try {
				Utils.createDir(TablePath.T_LOG_PATH);
				// Seeding runs only when Utils.createFile returns true; otherwise the file is left
				// as it is for load.
				if (Utils.createFile(SERVICEMSG_PATH))
				{
					initialize();
					write(pContext);
				}
			} catch (Exception e) {
				Log.e("create ServiceMsgInfo folder error!", e.toString());
			}
		}
	}
	
	
	public void initialize(){		
		serviceInfo.clear();
		// The twelve-argument constructor swaps the last argument for the current time, so this
		// column-name row gets a real timestamp and expires like any other row. After a reload it
		// is keyed by its first column, "msgId", not "-1".
		serviceInfo.put("-1", new ServiceInfo("msgId","chanelId","gameKey","versionId","msgType","actionName","storeClass","dataValue","extraKey","extraValue", "userId", "0"));
	}
	

	public String checkPreferences(Context pContext) { 
		String stream = "";
		// An absent key yields the empty string, which load treats as no stored data.
		SharedPreferences gamePreferences = pContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, Context.MODE_PRIVATE);
		stream = gamePreferences.getString(PROP_PERFERENCES, "");		
		return stream;
	}
	
	public void load(Context pContext){
		String[] data = null; 
		if(CommonConst.enableSDCard)
		{
			try {
				data = Utils.readFile(SERVICEMSG_PATH);
			} catch (Exception e) {
				Log.e("load ServiceMsgInfo from file error!", e.toString());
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
					Log.e("load ServiceMsgInfo from preferences error!", e.toString());
				}
			}
		}
		
		long sysTime  = System.currentTimeMillis();		
		if ((data != null) && (data.length > 0)){			
			{				
				try{
					// Example: with a current time of 1,000,000 and a stored time of 400,000, the
					// age is 600,000, and the row is kept only if that is below
					// Utils.getMillisSencod(72F). A time in the future gives a negative age and is
					// kept, and a non-numeric time throws NumberFormatException.
					for(int i = 0 ; i < data.length;i ++){
						// String.split reads the separator as a regular expression and drops
						// trailing empty fields. A row that ends up with fewer than twelve columns
						// throws at items[11], which ends the loop, keeps the rows already added
						// and skips the write below.
						String[] items = data[i].split(TablePath.SEPARATOR_ITEM);
						// keep entries marked "0" or not yet expired
						if(items[11] != null &&
								(items[11].equals("0") ||
								sysTime - Long.parseLong(items[11]) < Utils.getMillisSencod(72F))){
							serviceInfo.put(items[0], new ServiceInfo(items));
						}						
					}
					// Writing right after filtering drops expired rows from storage as well as
					// from memory.
					write(pContext);
				}
				catch(Exception e){
					Log.e("write ServiceMsgInfo error!", e.toString());
				}
			}
		}
	}
	
	public void write(Context pContext) throws Exception{
				
		// One line per map entry, in HashMap iteration order, so the line order can change between
		// saves.
		String[] data = new String[serviceInfo.size()];
		
		// write
		Iterator<Map.Entry<String, ServiceInfo>> iter = serviceInfo.entrySet().iterator();
		
		int count = 0;
		while(iter.hasNext()){
		    Map.Entry<String, ServiceInfo> gameChanelInfo = iter.next();		    
		    ServiceInfo userInfo = gameChanelInfo.getValue();
		    data[count++] = userInfo.toString();
		}
		
		// An empty map writes nothing, so storage keeps its earlier content instead of being
		// emptied.
		if ((data != null) && (data.length > 0)){
			if(CommonConst.enableSDCard)
			{
				Utils.writeFile(SERVICEMSG_PATH, data);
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
