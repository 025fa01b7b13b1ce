/*
 * Shows a full-screen promotion page in a WebView and sends tapped links either back into the page
 * or out to other apps. onCreate reads a server base path from an asset properties file and
 * gathers the package name, channel id, version name and a country-based language code. It then
 * posts message 2 to promtionHandler, which builds the WebView on first use and loads the
 * formatted promotion URL. Links carrying downloadkey go to startIntent, which opens them through
 * ACTION_VIEW; other links reload in the same WebView.
 */
package com.lanrito.games.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class PromtionUrlActivity extends Activity{

	/**
	 * Set in onCreate; the WebChromeClient uses it to report page progress on the window.
	 */
	public static PromtionUrlActivity signActivity;// 静态的activity引用

	private WebView browser = null;
	private LinearLayout mLayout = null;
	/**
	 * Second URL, loaded after the first page finishes but only when it is non-empty.
	 */
	private String mFilePath = "";
	/**
	 * Guards that second load so it happens once per showWebView call, which resets it to true.
	 */
	private boolean mIsFirstJs = true;
	/**
	 * Country-based code chosen by getLanguage and sent as the defautsLang query value.
	 */
	private String language = "en";
	/**
	 * Base server path; loadPlugs may replace it and then appends the servlet query template.
	 */
	private String PROMTION_URL = "http://203.0.113.10:8080/promtionservice/";
	/**
	 * True while network images are blocked during the first page load; cleared at 100% progress.
	 */
	private boolean blockLoadingNetworkImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is added, otherwise Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		super.onCreate(savedInstanceState);

		signActivity = this;
		// If this package's info can't be read, onCreate returns here and no promotion page is
		// requested.
		try {
			loadPlugs();
			packagename = getPackageName();
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(packagename, PackageManager.GET_CONFIGURATIONS);
			chanelId = Utils.getChanelId(this);
			// The version name, not the numeric code, is what gets sent as versioncode.
			versionCode = pinfo.versionName;
			this.getLanguage();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Posting through the handler makes showWebView run on a later pass of the main looper,
		// after onCreate returns.
		promtionHandler.sendEmptyMessage(2);
	}

	/**
	 * Must run before showWebView formats the URL, since it supplies the six %s placeholders that
	 * the format call fills.
	 */
	public void loadPlugs() {
		Properties pro = new Properties();
		try {
			InputStream is = getAssets().open("config/f2fpropers.properties");
			pro.load(is);
			is.close();
			// A missing key or an unreadable file leaves the built-in base path in place.
			if (pro.getProperty("PROMOTION_SERVER_PATH") != null) {
				PROMTION_URL = pro.getProperty("PROMOTION_SERVER_PATH");
			}
		} catch (IOException e) {
			Log.v("adsid.properties load failed!", e.toString());
		}
		// Appended even when loading failed, so PROMTION_URL always ends with the query template
		// after this call.
		PROMTION_URL = PROMTION_URL + "PromtionOptServlet?type=showhtml&packageName=%s&chanelId=%s&defautsLang=%s&versioncode=%s&entertype=%s&userId=%s";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back closes the activity on key release and consumes the event; other keys get default
	 * handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isKeyReturn = true;
		} else {
			isKeyReturn = super.onKeyUp(keyCode, event);
		}
		return isKeyReturn;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the layout and WebView once; showWebView calls it only while mLayout is null.
	 */
	public void loadWebView() {

		mLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		this.addContentView(mLayout, layoutParams);

		browser = new WebView(this);
		// 进度显示
		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0-100, and multiplying by 100 fits the window range 0-10000, so
				// 45 becomes 4500.
				signActivity.setProgress(newProgress * 100);// 0-10000(0%-100%)
				if (newProgress == 100) {
					promtionHandler.sendEmptyMessage(4);
					// Images blocked at setup are unblocked once the first page reaches 100%, so
					// text shows before pictures load.
					if (blockLoadingNetworkImage) {
						browser.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		browser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// tel: links are dropped, and returning true below keeps the WebView from handling
				// any URL by itself.
				if (url.indexOf("tel:") < 0) {
					String subUrl = "downloadkey=";
					int checkName = url.indexOf(subUrl);
					if (checkName > 0) {
						// Everything after the key is kept, so the value may be a full URL with
						// its own query; replace removes every copy of the key text.
						String downloadkey = url.substring(checkName).replace(subUrl, "");
						startIntent(view.getContext(), "", "", "", downloadkey);
					} else {
						loadurl(browser, url);
					}
				}
				return true;
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				if (mLayout != null)
					mLayout.requestFocus();

				if (mIsFirstJs) {
					mIsFirstJs = false;
					if (!mFilePath.equals("")) {
						browser.loadUrl(mFilePath);
					}
				}
			}
		});

		LinearLayout.LayoutParams adViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		mLayout.addView(browser, adViewLayoutParams);
		mLayout.invalidate();
		JsObj jo = new JsObj(this);
		// Registered under the name roid for the page's scripts; the object only carries the
		// Context.
		browser.addJavascriptInterface(jo, "roid");
		browser.getSettings().setDomStorageEnabled(true);
		WebSettings settings = browser.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT); // （默认使用缓存）
		settings.setDefaultTextEncodingName("utf-8");
		browser.getSettings().setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setAppCacheEnabled(true);// 启用 Application Caches 缓存
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setPluginState(WebSettings.PluginState.ON);

		// Paired with blockLoadingNetworkImage so the chrome client knows to lift the block.
		browser.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
	}

	/**
	 * Every navigation goes through here so the handler gets message 3 first; that case takes no
	 * action.
	 */
	public void loadurl(WebView view, String url) {
		promtionHandler.sendEmptyMessage(3);
		view.loadUrl(url);
	}

	/**
	 * Hiding also loads an empty URL and drops focus; message 6 triggers this path.
	 */
	public void setWebShow(boolean pIsShow) {
		if (pIsShow) {
			mLayout.setVisibility(View.VISIBLE);
			mLayout.bringToFront();
			mLayout.requestFocus();
		} else {
			browser.loadUrl("");
			mLayout.clearFocus();
			mLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * mIsFirstJs is reset after the view is shown, so each call allows one follow-up load of
	 * mFilePath.
	 */
	public void showWebView() {
		if (mLayout == null)
			loadWebView();
		setWebShow(true);
		mIsFirstJs = true;

		// Argument order must match the template: packageName, chanelId, defautsLang, versioncode,
		// entertype (fixed "01"), userId.
		String pUrl = String.format(PROMTION_URL, packagename, chanelId, language, versionCode, "01", CommonConst.CUSTOMER_UUID);
		loadurl(browser, pUrl);
		mLayout.requestFocus();
	}

	/**
	 * The country decides the code, and the language only matters for China: zh_CN gives cn, en_CN
	 * gives tw, en_US gives us.
	 */
	public String getLanguage() {
		String defaultLanguage = Locale.getDefault().getLanguage().toLowerCase();
		language = Locale.getDefault().getCountry().toLowerCase();
		if (language.equals("cn")) {// 如果是大陆
			if (defaultLanguage.equals("zh"))
				language = "cn";// 简体
			else
				language = "tw";// 繁体
		}
		return language;
	}

	/**
	 * True when the store package has a launcher activity, found with the same lookup as
	 * getStartActivity.
	 */
	public static boolean checkGooglePlayInstall(Context mContext) {
		String startActivityName = "";
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(CommonConst.GOOGLE_PLAY_PACKAGE);

		List<ResolveInfo> resolveInfo = mContext.getPackageManager().queryIntentActivities(resolveIntent, PackageManager.GET_ACTIVITIES);

		if (resolveInfo != null && resolveInfo.size() > 0)
			startActivityName = resolveInfo.get(0).activityInfo.name;
		if (startActivityName.equals("")) {
			if (CommonConst.DEBUG_MODE)
				Log.i("GooglePlay Install", "No");
			return false;
		} else {
			if (CommonConst.DEBUG_MODE)
				Log.i("GooglePlay Install", "Yes");
			return true;
		}
	}

	/**
	 * With no extra key the value becomes the intent's data URI; with a key it is added as an
	 * extra. A null or empty value starts nothing.
	 */
	public static void startIntent(Context mContext, String pMarketPackage, String pActionName, String pExtraKey, String pExtraValue) {
		if (CommonConst.DEBUG_MODE) {
			Log.e("pMarketPackage", pMarketPackage);
			Log.e("pActionName", pActionName);
			Log.e("pExtraKey", pExtraKey);
			Log.e("pExtraValue", pExtraValue);
		}

		// An empty action falls back to ACTION_VIEW, which is what WebView download links pass.
		if (pActionName == null || pActionName.equals(""))
			pActionName = Intent.ACTION_VIEW;

		Intent intent = new Intent(pActionName);

		boolean isStartIntent = false;
		if (pExtraKey == null || pExtraKey.equals("")) {
			if (pExtraValue != null && !pExtraValue.equals("")) {
				Uri uri = Uri.parse(pExtraValue);
				intent.setData(uri);
				if (CommonConst.DEBUG_MODE)
					Log.i("download url", pExtraValue);
				// Store detail links are pinned to the store's launcher activity when one is
				// found; otherwise any matching handler may take them.
				if (pExtraValue.startsWith("market://details?")) {
					String startActivityName = getStartActivity(mContext, CommonConst.GOOGLE_PLAY_PACKAGE);
					if (startActivityName.equals("") == false)
						intent.setClassName(CommonConst.GOOGLE_PLAY_PACKAGE, startActivityName);
				}
				isStartIntent = true;
			}
		} else {
			if (pExtraValue != null && !pExtraValue.equals("")) {
				intent.putExtra(pExtraKey, pExtraValue);
				isStartIntent = true;
			}
		}
		if (isStartIntent) {
			// NEW_TASK lets a context that is not an activity start the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Returns the first launcher activity class of the package, or an empty string when none
	 * resolves.
	 */
	public static String getStartActivity(Context mContext, String pPackageName) {
		String startActivityName = "";
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pPackageName);

		List<ResolveInfo> resolveInfo = mContext.getPackageManager().queryIntentActivities(resolveIntent, PackageManager.GET_ACTIVITIES);

		if (resolveInfo != null && resolveInfo.size() > 0)
			startActivityName = resolveInfo.get(0).activityInfo.name;
		return startActivityName;
	}

	/**
	 * Holds only the Context passed in and defines no methods of its own.
	 */
	class JsObj {
		public Context con = null;

		public JsObj(Context con) {
			this.con = con;
		}
	}

	private String chanelId;
	private String packagename;
	private String versionCode;
	/**
	 * Message codes: 2 shows and loads the page, 5 stops loading and 6 hides the view; 3 and 4,
	 * sent on each load and at full progress, take no action.
	 */
	public Handler promtionHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				showWebView();
			} else if (msg.what == 3) {
			} else if (msg.what == 4) {
			} else if (msg.what == 5) {
				if (browser != null) {
					browser.stopLoading();
				}
			} else if (msg.what == 6) {
				setWebShow(false);
			}
		};
	};

}
