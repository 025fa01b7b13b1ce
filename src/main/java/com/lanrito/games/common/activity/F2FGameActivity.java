/*
 * Hosts the Cocos2d-x game and prepares shared settings and plugins when it is created. onCreate
 * makes the window fullscreen and resets static values in CommonConst and CommonConfig. It then
 * reads the analytics key from the bundled properties asset, registers this instance with the JNI
 * bridges and works out the landscape camera size. Last, it builds the plugins named in the same
 * asset. Loaded plugins sit in plugMap under their short names: pause, resume, destroy and
 * configuration changes are passed to each of them, and doPlug and doJavaPlug route calls to one
 * of them by name.
 */
package com.lanrito.games.common.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.adview.AdViewLayout;
import com.lanrito.games.common.config.CommonConfig;
import com.lanrito.games.common.jni.AnalyticXBridge;
import com.lanrito.games.common.jni.F2FJNIInterface;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.plug.PlugFactory;
import com.lanrito.games.plug.PlugObject;
import com.lanrito.games.plug.PromotionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class F2FGameActivity extends Cocos2dxActivity {
	/**
	 * Set to the newest instance in onCreate, before the loaders run.
	 */
	public static F2FGameActivity signActivity;

	//////////////////// Plug
	// //////////////////
	public HashMap<String, PlugObject> plugMap = new HashMap<String, PlugObject>();
	// /////广告AdView配置
	AdViewLayout adViewLayout;

	/**
	 * Prefix joined to each short plugin name to form the class name given to PlugFactory, e.g.
	 * "AdView" becomes "com.lanrito.games.plug.AdView".
	 */
	final String plug_packageName = "com.lanrito.games.plug.";

	// 导入广告属性文件指定类
	Class<?> adsOwnerClass;
    //////////////////////// 推广应用列表信息///////////////////////////
	public ArrayList<PromotionInfo> mPromtionList = new ArrayList<PromotionInfo>();

	static {
		// Runs once when the class is initialised, so the native library is present before any
		// onCreate or JNI call.
		System.loadLibrary("testcpp");
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept ahead of super.onCreate, since a window feature has to be requested before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// Static values are reset on every creation so state left by an earlier instance does not
		// carry over.
		CommonConst.ADS_UPDATE_COUNT = 0;
		CommonConst.DEBUG_MODE = false;
		CommonConfig.enableFlurry = true;
		//game & 客户相关信息获取
		CommonConst.CUSTOMER_UUID = Utils.getCustomerUUId(F2FGameActivity.this);

		F2FGameActivity.signActivity = this;
		// Has to run before the log line below, which prints the key this method sets.
		loadAdsProperties();
		Log.e("F2FGameActivity", "onCreate");

		Log.e("f2f", "FLURRY API KEY" + CommonConfig.FLURRY_ID);

		F2FJNIInterface.setInstance(this);
		AnalyticXBridge.setInstance(this);
		loadCommonSettings();
		loadDisplay();
		
		loadPlugs();
		loadService();

	}

	private void loadService() {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Only a non-empty "flurryid" changes anything: it sets FLURRY_ID and ends the loop, while the
	 * other keys just move to the next key. If the asset can't be read, the failure is logged and
	 * FLURRY_ID keeps its earlier value.
	 */
	private void loadAdsProperties() {
		// 导入广告属性文件
		Properties pro = new Properties();
		try {
			InputStream is = getAssets().open("config/f2fpropers.properties");
			pro.load(is);
			is.close(); // 关掉流
			Set<?> s = pro.keySet(); // 获得key
			Iterator<?> it = s.iterator(); // 挨个遍历key并赋给另一个变量
			while (it.hasNext()) {
				String id = (String) it.next();
				String value = pro.getProperty(id); // 根据key来获得value
				if (id.equals("adsid") && value != null && !value.equals("")) {
					continue;
				} else if (id.equals("flurryid") && value != null
						&& !value.equals("")) {
					CommonConfig.FLURRY_ID = value;
					break;

				} else if (id.equals("appid") && value != null
						&& !value.equals("")) {
					continue;
				} else if (id.equals("secretkey") && value != null
						&& !value.equals("")) {
					continue;
				}

			}

		} catch (IOException e) {
			Log.v("adsid.properties load failed!", e.toString());
		}
		Log.v("ads id", CommonConfig.ADVIEW_ID);
	}

	public void loadDisplay() {
		Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		// The longer side becomes the width whatever the current orientation, so a 480x800
		// portrait display gives 800x480.
		CommonConst.CAMERA_WIDTH = Math.max(display.getWidth(),
				display.getHeight());
		CommonConst.CAMERA_HEIGHT = Math.min(display.getWidth(),
				display.getHeight());
	}

	/**
	 * Game name comes from the package name, and version and channel come from the package info.
	 * If the package lookup fails, neither is set, but setCommonSettings still runs.
	 */
	public void loadCommonSettings() {
		String packagename = this.getPackageName();
		CommonConst.F2F_GAME_NAME = Utils.getGameName(packagename);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = packageManager.getPackageInfo(packagename,
					PackageManager.GET_CONFIGURATIONS);
			CommonConst.F2F_VERSION = pinfo.versionName;
			CommonConst.F2F_CHANNEL_VERSION = Utils
					.getChanelId(F2FGameActivity.this);
			Log.i("f2f", "channel:" + CommonConst.F2F_CHANNEL_VERSION);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Get Package Name Error!", e.toString());
		}
		CommonConst.setCommonSettings();
		Log.i("f2f", String.valueOf(CommonConfig.enableFlurry));
	}

	// //////////////////////////////////////////// Manage Plugs
	// ////////////////////////////////////////////////////////////////
	@Override
	protected void onPause() {
		super.onPause();
		// Each plugin is told after the activity itself, in HashMap order, so no plugin may rely
		// on another being called first.
		Iterator<Map.Entry<String, PlugObject>> iter = plugMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PlugObject> entry = iter.next();
			PlugObject val = entry.getValue();
			val.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Iterator<Map.Entry<String, PlugObject>> iter = plugMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PlugObject> entry = iter.next();
			PlugObject val = entry.getValue();
			val.onResume();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Iterator<Map.Entry<String, PlugObject>> iter = plugMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PlugObject> entry = iter.next();
			PlugObject val = entry.getValue();
			val.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Iterator<Map.Entry<String, PlugObject>> iter = plugMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PlugObject> entry = iter.next();
			PlugObject val = entry.getValue();
			val.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Reads the same asset again and passes the whole Properties to each plugin. With no
	 * "plugname", the default list holds two plugins. PROMOTION_SERVER_PATH is checked after
	 * F2F_PUSH_URL, so when both are set the push URL ends up equal to the server path.
	 */
	public void loadPlugs() {
		// 导入插件文件
		Properties pro = new Properties();
		try {
			InputStream is = getAssets().open("config/f2fpropers.properties");
			pro.load(is);
			is.close(); // 关掉流

			String plugsName = pro.getProperty("plugname");
			if (plugsName == null || plugsName.equals("")) {
				plugsName = "Promtion,AdView";
			}
			if (pro.getProperty("F2F_PUSH_URL") != null
					&& !pro.getProperty("F2F_PUSH_URL").equals("")) {
				CommonConst.F2F_PUSH_URL = pro.getProperty("F2F_PUSH_URL");
			}
			if (pro.getProperty("PROMOTION_SERVER_PATH") != null
					&& !pro.getProperty("PROMOTION_SERVER_PATH").equals("")) {
				CommonConst.PROMOTION_SERVER_PATH = pro
						.getProperty("PROMOTION_SERVER_PATH");
				CommonConst.F2F_PUSH_URL = CommonConst.PROMOTION_SERVER_PATH;// 新框架地址
			}

			// Names are split on commas without trimming, so "Promtion, AdView" asks for a class "
			// AdView".
			String plugsList[] = plugsName.split(",");
			int plugLength = plugsList.length;
			for (int i = 0; i < plugLength; i++) {
				PlugObject plug = PlugFactory.getInstance(plug_packageName
						+ plugsList[i]);
				// A plugin is kept only when the factory returns one and its newInstance reports
				// true. A repeated name replaces the earlier entry under the same key.
				if (plug != null && plug.newInstance(F2FGameActivity.this, pro) == true) {
					plugMap.put(plugsList[i], plug);
				}
			}
			// Reached only if the asset loaded, after all plugins are built.
			Utils.updateServerPromotionInfo(F2FGameActivity.this);
		} catch (IOException e) {
			Log.v("adsid.properties load failed!", e.toString());
		}
	}

	/**
	 * Returns null when no plugin was loaded under that short name, otherwise whatever the plugin
	 * returns for the method.
	 */
	public HashMap<String, String> doPlug(String pClassName, String pMethod,
			HashMap<String, String> pParameterMap) {
		PlugObject plug = plugMap.get(pClassName);
		if (plug != null) {
			return plug.invokeHashMap(pMethod, pParameterMap);
		} else {
			return null;
		}
	}

	public HashMap<String, String> doJavaPlug(String pClassName,
			String pMethod, HashMap<String, String> pParameterMap) {
		PlugObject plug = plugMap.get(pClassName);
		if (plug != null) {
			return plug.invokeHashMapToJava(pMethod, pParameterMap);
		} else {
			return null;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean rev = false;
		// Back is consumed here and shows the game-over dialog rather than closing the activity.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gameFinish();
			rev = true;
		} else {
			rev = super.onKeyUp(keyCode, event);
		}
		return rev;
	}

	/**
	 * Shows the game-over dialog.
	 */
	public void gameFinish() {
		Utils.showGameOverDialog(F2FGameActivity.this);
	}

}
