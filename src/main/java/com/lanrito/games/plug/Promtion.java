/*
 * Plugin that fetches promotion data from a server and answers the game through invokeHashMap.
 * newInstance builds two servlet URLs and starts two independent worker threads. The first posts
 * package and channel to learn whether "more games" is enabled; it sets isCloseMoreGame and may
 * ask the handler to start F2FStartService. The second downloads an XML list into mPromtionList,
 * fetches the first two icons to local files, and hands the list to the F2FGameActivity.
 * promtionHandler does the UI-side work, and isStart keeps showWebView requests from queuing a
 * second launch before the first is handled.
 */
package com.lanrito.games.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.base.DownLoadFile;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.service.F2FStartService;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.util.SAXUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class Promtion extends PlugObject {

    /**
     * Default base for the check servlet. newInstance replaces it when PROMOTION_SERVER_PATH is
     * set, and then appends the servlet query.
     */
    private String CHECK_MODEGAME_URL = "http://203.0.113.10:8080/promotionservice/";
    public boolean isStart = false;
	/**
	 * Default base for the list servlet. It becomes a format string with three %s placeholders in
	 * newInstance.
	 */
	private String MOREGAME_URL = "http://203.0.113.20:8080/promotionservice_test/";


	/**
	 * Starts true, so iShowMoreGame reports "0" until the server answers with isShowMoreGame 1.
	 */
	boolean isCloseMoreGame = true;
	/**
	 * Filled on a worker thread by the XML loader, then shared with the activity by reference.
	 */
	public ArrayList<PromotionInfo> mPromtionList = new ArrayList<PromotionInfo>();
	
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs this object.
     */
    public  Handler promtionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                // Message 1 opens PromtionUrlActivity when the promoted package is unset, empty or
                // already installed. Otherwise it prefers the market app and falls back to a
                // browser link, writing the log only when the link opens.
                if(msg.what == 1){
        		    if(Const.PROMOTION_ONE_PACKANME == null || Const.PROMOTION_ONE_PACKANME.equals("") || Utils.checkGameInstall(mActivity,Const.PROMOTION_ONE_PACKANME)){
                       Intent intent = new Intent(mActivity,PromtionUrlActivity.class); 
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   	                   mActivity.startActivity(intent); 
   	                   // Clearing isStart lets the next showWebView request through.
   	                   isStart = false; 
        		    }else{
        		    	if(Utils.isHaveMarket(mActivity,Const.MARKET_PACKAGE)){
        		    	  Utils.openNewGameDetailInfo(mActivity, "iconpromotion", Const.loadLinkUrl,Const.MARKET_PACKAGE);	
        		    	}else{
        		    		if(Utils.link(mActivity, Const.loadLinkUrl2)){
        		    		   Utils.writePromtionLog(mActivity,  "iconpromotion",Const.loadLinkUrl);
        		    		}
        		    	}
        		    	isStart = false;
        		    }
               }else if(msg.what == 2){
            	   // Message 2 is sent only when the server enables more games.
            	   loadPromtionInfo();
               }
        }
    };
    
    
   public String iShowMoreGame()
   {
	   String tmpValue;
		if (!isCloseMoreGame) {
			tmpValue = "1";
		} else {
			tmpValue = "0";
		}
    	return tmpValue;
   }
   
	@Override
	public  boolean newInstance(Activity pActivity, Properties pHaspMap) {
        // mActivity is read after the superclass call returns.
        boolean retValue = super.newInstance(pActivity,pHaspMap);
        String packagename = mActivity.getPackageName();
        // A missing or empty property keeps both defaults. A given one becomes the shared base of
        // both URLs.
        if (pHaspMap.getProperty("PROMOTION_SERVER_PATH") != null && !pHaspMap.getProperty("PROMOTION_SERVER_PATH").equals("")) {
        	CHECK_MODEGAME_URL = pHaspMap.getProperty("PROMOTION_SERVER_PATH");
        	MOREGAME_URL = pHaspMap.getProperty("PROMOTION_SERVER_PATH");
        }

        // The servlet paths are appended unconditionally, so newInstance must run once per object;
        // a second call would append them again.
        CHECK_MODEGAME_URL = CHECK_MODEGAME_URL+"PromtionOptServlet?type=checkMoreGame";
    	MOREGAME_URL = MOREGAME_URL+"PromtionOptServlet?type=getPromtionList&packageName=%s&chanelId=%s&currentLang=%s";
        
        isCloseMoreGameByWeb(packagename,
                CommonConst.F2F_CHANNEL_VERSION);
        // The country and language are lower-cased, for example "cn" and "zh", to match the check
        // in setMoreGameInfoByWeb.
        setMoreGameInfoByWeb(packagename,CommonConst.F2F_CHANNEL_VERSION,Locale.getDefault().getCountry().toLowerCase(),Locale.getDefault().getLanguage().toLowerCase());
		return retValue;
	}
	
	private  void loadPromtionInfo()
	{
		F2FStartService startService = new F2FStartService();
		startService.startService(mActivity,true);
	}
	
    private void isCloseMoreGameByWeb(final String pPackageName,
        	final String pChanelId) {
        	new Thread(new Runnable() {
        		public void run() {
        			if (Utils.checkNetWork(mActivity)) {
        			    DefaultHttpClient client = new DefaultHttpClient();
        			    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        			    list.add(new BasicNameValuePair("adviewPageName", pPackageName));
        			    list.add(new BasicNameValuePair("chaneId", pChanelId));
        			    try {
        			        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
        			                "UTF-8");
        			        HttpPost post = new HttpPost(
        			        		CHECK_MODEGAME_URL);
        			        post.setEntity(entity);
        			        HttpResponse response = client.execute(post);
        			        // Non-200 replies are ignored, which leaves isCloseMoreGame unchanged.
        			        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        			            StringBuilder builder = new StringBuilder();
        			            BufferedReader reader = new BufferedReader(
        			                    new InputStreamReader(response.getEntity()
        			                            .getContent()));
        			            for (String s = reader.readLine(); s != null; s = reader
        			                .readLine()) {
        			                builder.append(s);
        			            }
        			            JSONObject jsonObject = new JSONObject(builder.toString());
        			            // Both fields arrive as strings. Non-numeric text throws, and the
        			            // catch below only prints it.
        			            int errorCode = Integer.parseInt(jsonObject.getString("errorcode"));
            					if(errorCode==0){
            					    int isShowMoreGame = Integer.parseInt(jsonObject.getString("isShowMoreGame"));
            					    // 0 closes and 1 opens and schedules the service start. Any
            					    // other value leaves the flag as it was.
            					    if(isShowMoreGame==0){
            					    	isCloseMoreGame = true;
            					    }else if(isShowMoreGame==1){
            					    	isCloseMoreGame = false;
            					    	promtionHandler.sendEmptyMessage(2);
            					    }
            					}else{
                                     Log.e("isCloseMoreGameByWeb_errorMsg",
                                    		 "get json error");
                                }
        			           
        			        }
        			    } catch (Exception e) {
        			        e.printStackTrace();
        			    }
        			}

        		}
        	}).start();
    }
    
	private void setMoreGameInfoByWeb(final String pPackageName, final String pChanelId, final String pAreaCode,final String pLang) 
	{
			  new Thread(new Runnable() {
			 		public void run() {	
						if(Utils.checkNetWork(mActivity)){
							try {
								// Failure to create the icon directory is ignored, and the
								// downloads below are still attempted.
								Utils.createDir(Const.T_PROMOTION_USE_PATH);
							} catch (Exception e) {
							}

							String language = pLang;
							// Only the pair "cn" and "zh" becomes "cn". For example, "tw" with
							// "zh" stays "zh".
							if (pAreaCode.equals("cn") && pLang.equals("zh")) {
								language = "cn";
							}
							
	                        // Fills packageName, chanelId and currentLang in that order, then
	                        // appends installedGame with the game's short name.
	                        String moreGameUrl = String.format(MOREGAME_URL, pPackageName,pChanelId,language);
	                        moreGameUrl = moreGameUrl + "&installedGame="+Utils.getF2FShortName(mActivity);
							
							// Runs synchronously on this worker thread and adds parsed entries to
							// mPromtionList before the size check.
							checkXmlUpdate(moreGameUrl);
							// Resets the slot indices that MyDialog passes to getGameTitle and
							// setDownLoadInfo.
							Const.gameOverIcon0 = 0;
						    Const.gameOverIcon1 = 1;
						    // Icons are fetched only for exactly two entries. Each is saved under
						    // a fixed per-slot name, c1 or c2, and isDownloadIcon records whether
						    // its download succeeded, which MyDialog checks.
						    if(mPromtionList.size() ==2){
	                                try {
	                             	String saveName = Const.T_PROMOTION_USE_PATH + Const.F2F_GAME_NAME + "c1" + ".png";
	                             	Utils.deleteFile(saveName);
									boolean downLoadFlg = DownLoadFile.downLoadFile(
											mPromtionList.get(0).iconPath, saveName);
									mPromtionList.get(0).isDownloadIcon =  downLoadFlg;
									mPromtionList.get(0).iconName =  saveName;
									saveName = Const.T_PROMOTION_USE_PATH + Const.F2F_GAME_NAME + "c2" + ".png";
									Utils.deleteFile(saveName);
									downLoadFlg = DownLoadFile.downLoadFile(
											mPromtionList.get(1).iconPath,saveName);
									mPromtionList.get(1).isDownloadIcon =  downLoadFlg;
									mPromtionList.get(1).iconName = saveName;
	                             }catch(Exception e){
	                            	 e.printStackTrace(); 
	                            	 
	                             }
						    }
						    ((F2FGameActivity) mActivity).mPromtionList = mPromtionList;
						}

			 		 }
			 	 }).start();
	}
	
	@Override
	public  HashMap<String, String> invokeHashMap(String pMethod, java.util.HashMap<String, String> pParameterMap)
	{
	   // Only the first showWebView before the handler resets isStart posts message 1. The method
	   // still returns null for it.
	   if(!isStart&&pMethod.equals("showWebView")){
 		  isStart = true;
 		  promtionHandler.sendEmptyMessage(1);
 	   }
	   HashMap<String, String> tmpHashMap = null;
	   // Only iShowMoreGame returns a map, holding IS_SHOWMOREGAME as "1" or "0". Every other
	   // method name gets null.
	   if(pMethod.equals("iShowMoreGame"))
	   {
		   String retValue = iShowMoreGame();
		   tmpHashMap = new HashMap<String, String>();
		   tmpHashMap.put("IS_SHOWMOREGAME", retValue);
	   }
	   return tmpHashMap;
	}
	
    /**
     * Opens pUrlPath with HttpURLConnection and parses the reply with the LevelLoader SAX loader.
     * Any failure is logged, and the stream and connection are released in finally.
     */
    public void checkXmlUpdate(String pUrlPath) {

        InputStream instream = null;
        HttpURLConnection httpConnection = null;

        LevelLoader levelLoader = new LevelLoader();

        try {
            // "Message" elements get an empty loader, so they add nothing.
            levelLoader.registerEntityLoader("Message", new LevelLoader.IEntityLoader() {
                @Override
                public void onLoadEntity(String pEntityName,
                        Attributes pAttributes) {

                }

            });
            levelLoader.registerEntityLoader("messageInfo", new LevelLoader.IEntityLoader() {

            @Override
            public void onLoadEntity(String pEntityName,
                        Attributes pAttributes) {
            	 try {
                     String packageName = SAXUtils.getAttributeOrThrow(pAttributes,
                             "packageName");
                     String downloadUrl = SAXUtils.getAttributeOrThrow(pAttributes,
                             "downloadUrl");
                     String title = SAXUtils.getAttributeOrThrow(pAttributes,
                             "title");
                     String detail = SAXUtils.getAttributeOrThrow(pAttributes,
                             "detail");
                     String iconUrl = SAXUtils.getAttributeOrThrow(pAttributes,
                             "iconUrl");
                     // Adds without clearing, so entries from repeated calls accumulate. An
                     // element missing any of the five attributes throws inside the try and is
                     // skipped silently.
                     mPromtionList.add(new PromotionInfo(packageName,downloadUrl,title,detail,iconUrl));
               }catch(Exception e)
                {
                	
                }
                }
            });
            URL url = new URL(pUrlPath);
          
            httpConnection = (HttpURLConnection) url.openConnection();
            instream = httpConnection.getInputStream();
            levelLoader.loadLevelFromStream(instream);

        } catch (Exception e) {
        	Log.e("Promtion_checkXmlUpdate_error", e.toString());
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                	Log.e("Promtion_checkXmlUpdate_error", e.toString());
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

}
