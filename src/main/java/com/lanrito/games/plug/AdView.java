/*
 * Manages a banner overlay for an activity. newInstance reads settings from the Properties map and
 * starts a background POST that decides whether ads are closed; a positive answer, or the manifest
 * default, posts message 6 so loadAdsView builds the overlay on adsHandler's thread. The overlay
 * holds the AdViewLayout banner and a close icon that opens a pay dialog when the pay plugin
 * reports support. Requests arriving through invokeHashMap and the pay callback are routed through
 * adsHandler. Display is gated by two flags: the isCloseAds field set from the server or manifest,
 * and a SharedPreferences flag that a pay callback with errorcode "0" sets to "0" so ads stay off
 * across launches.
 */
package com.lanrito.games.plug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.jni.AnalyticXBridge;
import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;
import com.dordetix.games.qball.lite.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implementing AdViewInterface lets the banner deliver onClickAd and onDisplayAd here once
 * loadAdsView registers this object with setAdViewInterface.
 */
public class AdView extends PlugObject implements AdViewInterface {

	/**
	 * Full-screen overlay holding the banner and the close icon; it stays null until loadAdsView
	 * runs, so showAds and hideAds do nothing before then.
	 */
	public TempView layout = null;
	public ImageView myImage;
	/**
	 * Preference file and key for the persistent ad flag; the value "0" keeps ads hidden, and any
	 * other or missing value allows them.
	 */
	private static final String SP = "ADVIEW_SP";
	private static final String STRING_SHOWAD_FLG = "STRING_SHOWAD_FLG";
	/**
	 * Defaults that newInstance replaces with the AdViewVAlUE, AdViewPAY_TYPE and AdViewPAY_METHOD
	 * properties when present; payType names the plugin that every invokeJavaMethod call in this
	 * class targets.
	 */
	private String adVAlUE = "AdView.VAlUE";
	private String payType = "AdView.PAY_TYPE";
	private String payMethod = "AdView.PAY_METHOD";
	private String payGetMoneyMethod = "getPayMoney";
	/**
	 * Static, so a CHECK_ADVIEW_URL property read in newInstance changes the URL for every
	 * instance.
	 */
	private static String CHECK_ADVIEW_URL = "http://203.0.113.10:8080/f2fpromtionservice/PromtionOptServlet?type=showAdview";
	/**
	 * "0" anchors the banner to the bottom of the overlay; any other value keeps it at the top.
	 */
	private String AD_IS_TOP = "1";
	/**
	 * Starts true so ads stay hidden until the server answer or the manifest default clears it;
	 * the network thread writes it and the UI code reads it.
	 */
	private boolean isCloseAds = true;
	boolean pIsHavePay = false;
	private Resources res;
	AdViewLayout adViewLayout;
	
	/**
	 * Message codes: 0 hides, 1 shows, 2 repositions from an "x,y" string, 3 toasts a string, 4
	 * persists the off flag, and 6 builds the overlay.
	 */
	@SuppressLint("HandlerLeak")
	public Handler adsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				AdView.this.hideAds();
			} else if (msg.what == 1) {
				AdView.this.showAds();
				AdView.this.showCloseIcon();
			} else if (msg.what == 2) {
				// The string comes from invokeHashMap; if a parameter was missing, that part reads
				// "null" and parseFloat throws.
				String[] posInfo = ((String) msg.obj).split(",");
				AdView.this.setAdViewPos(Float.parseFloat(posInfo[0]),Float.parseFloat(posInfo[1]));
				AdView.this.showCloseIcon();
			}else if (msg.what == 3) {
				Toast.makeText(mActivity,(String)msg.obj, Toast.LENGTH_LONG).show();
			}else if (msg.what == 4) {
				setAdViewShow(false);
			}else if (msg.what == 5) {
			}else if (msg.what == 6) {
				// Message 6 is sent from the network thread, so building views here keeps that
				// work on the handler's thread; the persistent flag is checked again because a
				// payment may have cleared it.
				if(isShowAdView()){
					
					loadAdsView();
					
				}
			}

		}
	};

	/**
	 * Reports whether the server or manifest allows ads ("1") or not ("0"), not whether the
	 * overlay is currently visible.
	 */
	public String getIsShowAds() {
		return (isCloseAds) == false ? "1" : "0";
	}

	@Override
	public boolean newInstance(Activity pActivity,
			Properties pHaspMap) {

		boolean retValue = super.newInstance(pActivity, pHaspMap);
		// Resets the shared shown flag, because no overlay exists yet for this instance.
		CommonConst.isAdsShown = false;
		CommonConfig.ADVIEW_ID = pHaspMap.getProperty("adsid");
		if (Const.DEBUG_MODE) {
			Log.e("ADVIEW_ID", CommonConfig.ADVIEW_ID);
		}
		// Optional properties replace the defaults only when present; CHECK_ADVIEW_URL and
		// AD_IS_TOP also ignore empty values.
		if (pHaspMap.getProperty("AdViewVAlUE") != null) {
			adVAlUE = pHaspMap.getProperty("AdViewVAlUE");
		}
		if (pHaspMap.getProperty("AdViewPAY_TYPE") != null) {
			payType = pHaspMap.getProperty("AdViewPAY_TYPE");
		}
		if (pHaspMap.getProperty("AdViewPAY_METHOD") != null) {
			payMethod = pHaspMap.getProperty("AdViewPAY_METHOD");
		}
		if (pHaspMap.getProperty("CHECK_ADVIEW_URL") != null&&!pHaspMap.getProperty("CHECK_ADVIEW_URL").equals("")) {
			CHECK_ADVIEW_URL = pHaspMap.getProperty("CHECK_ADVIEW_URL");
		}
		if (pHaspMap.getProperty("AD_IS_TOP") != null&&!pHaspMap.getProperty("AD_IS_TOP").equals("")) {
			AD_IS_TOP = pHaspMap.getProperty("AD_IS_TOP");
		}
		String packagename = mActivity.getPackageName();
		
		// Returns before the server answers; the overlay is built later through message 6. Without
		// a network connection no request is made and isCloseAds stays true.
		isCloseAdByWeb(packagename,CommonConst.F2F_CHANNEL_VERSION);

		return retValue;
	};

	public void loadAdsView() {
		// Nothing is built unless ads are globally enabled and the persistent flag is not "0".
		if (CommonConfig.enableAds && isShowAdView()) {
			String pAdsID = CommonConfig.ADVIEW_ID;

			layout = new TempView(mActivity);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_TOP);

			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// addContentView stacks the overlay above the activity's existing content instead of
			// replacing it.
			mActivity.addContentView(layout, layoutParams);

			try {

				adViewLayout = new AdViewLayout(mActivity, pAdsID);
				adViewLayout.setAdViewInterface(AdView.this);
				
				// The global showAds setting gives the first visibility; the isCloseAds check
				// further down can still hide the overlay.
				if (CommonConfig.showAds) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}

				RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (AD_IS_TOP.equals("0")) {
					adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				// 添加到layout
				layout.addView(adViewLayout, adViewLayoutParams);

				myImage = new ImageView(mActivity);
				myImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (myImage.getVisibility() == View.VISIBLE) {
							showMoneyDialog();
						}

					}
				});
				LinearLayout.LayoutParams lpmyImage = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lpmyImage.weight = 1;
				myImage.setImageResource(R.drawable.smallclose);
				layout.addView(myImage, lpmyImage);
				pIsHavePay = false;
				// Synchronous answer from the pay plugin; a later callback with functionName
				// "isSupportPay" can still change the icon.
				pIsHavePay = isSupportPay();
				if (pIsHavePay == false) {
					myImage.setVisibility(View.GONE);
				}
				layout.invalidate();
				if (isCloseAds) {
					layout.setVisibility(View.GONE);
				}
				// Before the first layout pass the banner's height is 0, so this call hides the
				// icon; onDisplayAd calls it again once an ad arrives.
				showCloseIcon();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers "AdView"/"callback" so the plugin can answer later through invokeHashMap. A
	 * KEY_SUPPORT of "0" means supported; a null map, a missing key or any other value gives
	 * false.
	 */
	public boolean isSupportPay() {
		boolean retValue = false;
		HashMap<String, String> hashInfo = new HashMap<String, String>();
		hashInfo.put("CALLBACK_CLA_KEY", "AdView");
		hashInfo.put("CALLBACK_FUN_KEY", "callback");
		HashMap<String, String> hashPay = F2FJNIInterface.invokeJavaMethod(
				payType, "IsHavePay", hashInfo);
		if (hashPay != null) {
			String isSupport = hashPay.get("KEY_SUPPORT");
			if (isSupport != null) {
				if (isSupport.equals("0")) {
					retValue = true;
				} else {
					retValue = false;
				}
			}
		} else {
			retValue = false;
		}
		return retValue;
	}

	/* (non-Javadoc)
	 * @see com.lanrito.games.plug.PlugObject#invokeHashMap(java.lang.String, java.util.HashMap)
	 */
	@Override
	public HashMap<String, String> invokeHashMap(String pMethod,HashMap<String, String> pParameterMap) {
		// UI requests are posted to adsHandler rather than applied directly, so they run on the
		// handler's thread whichever thread calls this. Only getIsShowAds returns a map; every
		// other method returns null.
		if (pMethod.equals("showAds")) {
			adsHandler.sendEmptyMessage(1);
		} else if (pMethod.equals("hideAds")) {
			adsHandler.sendEmptyMessage(0);
		} else if (pMethod.equals("setAdViewPos")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = pParameterMap.get("PERCENTPX")+","+pParameterMap.get("PERCENTPY");
			adsHandler.sendMessage(msg);
		} else if (pMethod.equals("callback")) {
			callback(pParameterMap);
		}else if (pMethod.equals("getIsShowAds")) {
			String retValue = getIsShowAds();
			HashMap<String, String> rethashMapValue = new HashMap<String, String>();
			rethashMapValue.put("IS_SHOWADS", retValue);
			return rethashMapValue;
		}
		return null;
	}
	
	public void showAds() {
		// Shows the overlay only once it exists, the persistent flag allows ads and the server has
		// not closed them.
		if ((layout != null) && isShowAdView() && (!isCloseAds)) {
			CommonConst.isAdsShown = true;
			layout.setVisibility(View.VISIBLE);
		}
	}
	public void showCloseIcon() {
		// The icon is updated only while the overlay is visible. It is shown when the banner has
		// at least one child and a measured height, and hidden otherwise.
		if (adViewLayout != null && layout != null && myImage != null&&pIsHavePay&&(layout.getVisibility() == View.VISIBLE)) {
			int adviewValue = adViewLayout.getChildCount();
			int height = adViewLayout.getHeight();
			if (adviewValue>0&&height>0) {
				myImage.setVisibility(View.VISIBLE);
				if (AD_IS_TOP.equals("0")) {
					// PY 0 gives the largest vertical offset, which puts the banner at the bottom
					// of the overlay, horizontally centred.
					setAdViewPos(0.5f, 0.0f);
				}
			}else {
				myImage.setVisibility(View.GONE);
			
			}
			
		}
		
	}

	public void hideAds() {
		// Acting only on a visible overlay keeps isAdsShown in step with what is actually on
		// screen.
		if ((layout != null) && (layout.getVisibility() == View.VISIBLE)) { 
			layout.setVisibility(View.GONE);
			CommonConst.isAdsShown = false;
		}
	}

	public void setAdViewPos(float pPercentPX, float pPercentPY) {
		// Does nothing before loadAdsView has created the banner. Sizes come from the native side
		// in dp and are scaled by the display density into pixels.
		if (adViewLayout != null) {
			float adWidth = F2FJNIInterface.getAdsWidthDp() * F2FJNIInterface.getDisplayDensity();
			float adHeight = F2FJNIInterface.getAdsHeightDp() * F2FJNIInterface.getDisplayDensity();
			// Example: overlay 720x1280 and ad 320x50 dp at density 2 give an ad of 640x100. With
			// (0.5, 0), offsetX = 0 and offsetY = 1*(1280-100) = 1180. PX 1 gives offsetX = 80, and
			// PX 0 gives offsetX = -80.
			float offsetX = (2.0f*pPercentPX-1.0f)*(layout.widthValue-adWidth);
			float offsetY =(1.0f-pPercentPY)*(layout.heightValue-adHeight);
			adViewLayout.setPadding((int)offsetX, (int)offsetY, 0, 0);
			// The icon is positioned only once the overlay has a nonzero width.
			if (layout.widthValue!=0) {
				// Continuing the example, (720-640)*0.5 + offsetX*0.5 gives 40 when centred, 80 for
				// PX 1 and 0 for PX 0. Negative results clamp to 0. The icon sits 22 dp below the
				// banner's top offset, here 44 + 1180 = 1224 px.
				int pX = (int)((layout.widthValue-adWidth)*0.5f+offsetX*0.5f);
				if (pX<0) {
					pX = 0;
				}
				myImage.setPadding(pX, (int)(22.0f* F2FJNIInterface.getDisplayDensity()+offsetY), 0, 0);
			}
		}
	}

	@Override
	public void onClickAd() {
		// Analytics are recorded only when a screen name has been set.
		if(!CommonConst.CURRENT_SCRREN_NAME.equals("")){
				AnalyticXBridge.setTracker(mActivity, "AdClick", CommonConst.CURRENT_SCRREN_NAME, CommonConfig.FLURRY_ID);
		}


		
	}

	@Override
	public void onDisplayAd() {
		// The static counter counts displays across the process, so in bottom mode the overlay is
		// forced visible on the first display only.
		CommonConst.ADS_UPDATE_COUNT++;
		if(!isCloseAds&&isShowAdView()&&layout.getVisibility() == View.VISIBLE){
			CommonConst.isAdsShown = true;
		}
		if (AD_IS_TOP.equals("0")&&CommonConst.ADS_UPDATE_COUNT == 1) {
			if(isShowAdView()&&!isCloseAds){
				CommonConst.isAdsShown = true;	
				layout.setVisibility(View.VISIBLE);
			}
		}
		showCloseIcon();
	}
	/**
	 * Pay results arrive without a functionName. Errorcode "0" hides the ads and persists the off
	 * flag, and "1" toasts errormsg. A functionName of "isSupportPay" carries a late answer about
	 * pay support.
	 */
	public void callback(HashMap<String, String> pParameterMap) {
		String functionName = pParameterMap.get("functionName");
		if (functionName == null||functionName.equals("")) {
			String errorcode = pParameterMap.get("errorcode");
			String errormsg =  pParameterMap.get("errormsg");
			if (errorcode != null) {
				if (errorcode.equals("0")) {
					adsHandler.sendEmptyMessage(0);
					// The hide goes through the handler, but the preference is written at once on
					// the calling thread.
					setAdViewShow(false);
				
				} else if (errorcode.equals("1")) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = errormsg;
					adsHandler.sendMessage(msg);
				}
			}
		}else{
			if (functionName.equals("isSupportPay")&&pParameterMap != null) {
				String isSupport = pParameterMap.get("KEY_SUPPORT");
				if (isSupport != null) {
					if(myImage != null)
					{
						if (isSupport.equals("0")) {
							myImage.setVisibility(View.VISIBLE);
							pIsHavePay = true;
							showCloseIcon();
						} else {
							myImage.setVisibility(View.GONE);
							pIsHavePay = false;
							showCloseIcon();
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Asks the pay plugin how to display the price. A null answer toasts "Pay Error."; otherwise
	 * the amount and an optional KEY_MONEY_TYPE suffix, e.g. "2" and " coins" giving "2 coins",
	 * fill the dialog text.
	 */
	private void showMoneyDialog() {
		HashMap<String, String> moneyInfo = new HashMap<String, String>();
		moneyInfo.put("KEY_MONEY", adVAlUE);
		HashMap<String, String> retValue = F2FJNIInterface.invokeJavaMethod(
				payType, payGetMoneyMethod, moneyInfo);
		String moneyValue = null;
		if (retValue != null) {
			moneyValue = retValue.get("KEY_MONEY");
		}
		final String moneyFinal = moneyValue;
		if (moneyValue == null) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "Pay Error.";
			adsHandler.sendMessage(msg);
		} else {
			res = mActivity.getResources();
			
			String title = res.getString(R.string.app_name);
			String content = res.getString(R.string.adview_context);
			if (retValue.get("KEY_MONEY_TYPE") != null) {
				moneyValue = moneyValue + retValue.get("KEY_MONEY_TYPE");
			}
			// The literal "%d" in the resource string is replaced directly; String.format is not
			// used.
			content = content.replace("%d", moneyValue);
			final String finalMoney = moneyValue;
			String sureBtn = res.getString(R.string.adview_yes);
			String cancelBtn = res.getString(R.string.adview_no);
			
			
			AlertDialog dlg = new AlertDialog.Builder(mActivity)
					.setTitle(title)
					.setMessage(content)
					.setPositiveButton(sureBtn,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HashMap<String, String> pOrderInfo = new HashMap<String, String>();
									// The "PayVip" plugin is sent the configured money key, while
									// other plugins get back the amount they reported; both pass
									// callback keys so the result comes back to callback().
									if (payType.equals("PayVip")) {
										pOrderInfo.put("KEY_MONEY", adVAlUE);
									} else {
										pOrderInfo.put("KEY_MONEY",
												moneyFinal);
									}
									pOrderInfo.put("CALLBACK_CLA_KEY",
											"AdView");
									pOrderInfo.put("CALLBACK_FUN_KEY",
											"callback");
									AnalyticXBridge.setTracker(mActivity, "CLOSE AD","PAY Money:" + finalMoney, CommonConfig.FLURRY_ID);
									F2FJNIInterface.invokeJavaMethod(payType,
											payMethod, pOrderInfo);
								}
							})
					.setNegativeButton(cancelBtn,
							new DialogInterface.OnClickListener() {
								// Cancel does nothing beyond the dialog's own dismissal.
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dlg.show();
		}
	}
	
	private boolean isShowAdView(){
		SharedPreferences lSharedPreferences = mActivity.getSharedPreferences(SP, 0);
		// A missing key reads as "", which allows ads; only "0" blocks them.
		String retValue = lSharedPreferences.getString(STRING_SHOWAD_FLG, "");
		if (retValue.equals("0")) {
			return false;
		}else{
			return true;
		}
	}
	private void setAdViewShow(boolean pIsShow){
		SharedPreferences lSharedPreferences = mActivity.getSharedPreferences(SP, 0);
		String str = "1";
		if (!pIsShow) {
			str = "0";
		}
		SharedPreferences.Editor editor = lSharedPreferences.edit();
		editor.putString(STRING_SHOWAD_FLG, str);
		// commit writes synchronously, so the logged read-back already sees the new value.
		editor.commit();
		String retValue = lSharedPreferences.getString(STRING_SHOWAD_FLG, "");
		Log.e("retValue", String.valueOf(retValue));
	}
	/**
	 * Expects JSON with "errorcode" and "isShowAd". Errorcode 0 with isShowAd 0 closes the ads,
	 * and 1 opens them and posts message 6. Any other value, a non-OK status, an error code or any
	 * exception falls back to defaultsAdView.
	 */
	private void isCloseAdByWeb(final String pPackageName,final String pChanelId){
		
		if(Utils.checkNetWork(mActivity)){
			
			new Thread(new Runnable() {
				public void run() {
					DefaultHttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("adviewPageName", pPackageName));
					list.add(new BasicNameValuePair("chaneId",pChanelId));
					UrlEncodedFormEntity entity;
					try {
						entity = new UrlEncodedFormEntity(list, "UTF-8");
						HttpPost post = new HttpPost(CHECK_ADVIEW_URL);
						post.setEntity(entity);
						HttpResponse response = client.execute(post);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							StringBuilder builder = new StringBuilder();
							BufferedReader bufferedReader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent()));
							for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
									.readLine()) {
								builder.append(s);
							}
							JSONObject jsonObject = new JSONObject(builder.toString());
							int errorCode = Integer.parseInt(jsonObject.getString("errorcode"));
							if (errorCode==0) {
								int isShowAd = Integer.parseInt(jsonObject.getString("isShowAd"));
								if (isShowAd==0) {
									isCloseAds = true;
								}else if (isShowAd==1) {
									isCloseAds = false;
									adsHandler.sendEmptyMessage(6);
								}else {
									defaultsAdView();
								}
							}else {
								Log.e("isCloseAdByWeb_errorMsg", "get json error");
								defaultsAdView();
							}
						}else {
							defaultsAdView();
						}
					} catch (Exception e) {
						e.printStackTrace();
						defaultsAdView();
					}
				}
			}).start();
		}
		
	}
	/**
	 * Reads the ADVIEW_FLG_DEFAULTS manifest entry: "1" opens ads and posts message 6, any other
	 * value closes them, and a missing entry leaves isCloseAds unchanged.
	 */
	private void defaultsAdView(){
		String defaultsValue = getMetaData(mActivity, "ADVIEW_FLG_DEFAULTS");
		if (defaultsValue != null) {
			if (defaultsValue.equals("1")) {
				isCloseAds = false;
				adsHandler.sendEmptyMessage(6);
			}else {
				isCloseAds = true;
			}
		}
	}
	/**
	 * Returns null when the key is missing or the lookup throws, e.g. when the application has no
	 * meta-data bundle.
	 */
	private String getMetaData(Context context, String key){
		try {  
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
	        Object value = ai.metaData.get(key);  
	        if(value==null)  
	            return null;  
	        String retValue = value.toString();
	        try {
	        	// Normalise numeric values; non-numeric ones are returned as they are
	        	int integerValue = Integer.parseInt(retValue);
	        	retValue = "" + integerValue;
			} catch (Exception e) {
			}
	        
	        return retValue;  
	    } catch (Exception e) {  
	         
	    }  
		return null;
	}
}
