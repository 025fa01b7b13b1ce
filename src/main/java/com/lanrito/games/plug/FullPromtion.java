/*
 * Builds and shows a full-screen game promotion for the host activity. newInstance reads server
 * and orientation settings, builds two request URLs and starts a worker thread. That thread asks
 * the server whether to show the promotion; if so, loadFullAdview fetches the promotion
 * description and background image, then posts message 4. promtionHandler then inflates the view
 * in loadNewAdview. Clicks and calls through invokeHashMapToJava become message codes on
 * promtionHandler, which shows, hides or opens the promotion.
 */
package com.lanrito.games.plug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.res.NinePatchTool;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;
import com.dordetix.games.qball.lite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FullPromtion extends PlugObject
{

	/**
	 * Base server address. newInstance may replace it with PROMOTION_SERVER_PATH and then appends
	 * the checkMoreGame servlet query.
	 */
	private String CHECK_MODEGAME_URL = "http://203.0.113.10:8080/promtionservice/";
	/**
	 * URL of the promotion description given to FullPromotionHandler.showPromtion; newInstance
	 * builds it from PROMTION_XML or the server base.
	 */
	private String PROMTION_XML = "";
	public TempView layout = null;
	public ImageView myImage, imageBtn, downloadBtn;
	public String filePath = "CommonResource/promotiongame/meinv.png";
	public String skipfilePath = "promotion/skip.png";

	public FullPromotionHandler mPromotionHandler = null;
	/**
	 * Kept as the text "true"/"false" because getIsLoadFullPromotion returns it unchanged in a
	 * string map.
	 */
	public String isLoadOK = "false";
	ViewGroup viewGroup = null;
	/**
	 * Set on the worker thread in loadFullAdview before message 4 is posted, so loadNewAdview sees
	 * it when XML_PATH_TYPE is 0.
	 */
	Bitmap bgBitmap = null;

	@Override
	public boolean newInstance(Activity pActivity, Properties pHaspMap)
	{
		// Runs before the properties are read because the base call must set mActivity, which is
		// used below for the package name.
		boolean retValue = super.newInstance(pActivity, pHaspMap);
		if (pHaspMap.getProperty("PROMOTION_SERVER_PATH") != null
				&& !pHaspMap.getProperty("PROMOTION_SERVER_PATH").equals(""))
			CHECK_MODEGAME_URL = pHaspMap.getProperty("PROMOTION_SERVER_PATH");
		if (pHaspMap.getProperty("PROMTION_XML") != null && !pHaspMap.getProperty("PROMTION_XML").equals(""))
			PROMTION_XML = pHaspMap.getProperty("PROMTION_XML");
		// Runs before the checkMoreGame suffix is appended at the next step, so the description
		// URL falls back to the bare server base. For example, base "S/" gives
		// "S/PromtionOptServlet?type=showFullPromotion&packageName=..." rather than a URL with two
		// servlet queries.
		if (PROMTION_XML == null || PROMTION_XML.equals(""))
			PROMTION_XML = CHECK_MODEGAME_URL;
		String launchMode = "";
		String setScreenOrientation = "portrait";
		if (pHaspMap.getProperty("setScreenOrientation") != null
				&& !pHaspMap.getProperty("setScreenOrientation").equals(""))
			setScreenOrientation = pHaspMap.getProperty("setScreenOrientation");
		CHECK_MODEGAME_URL = CHECK_MODEGAME_URL + "PromtionOptServlet?type=checkMoreGame";
		// Any value other than "portrait" selects landscape. The choice sets the shared
		// Const.SCREEN_LANDSCAPE flag and the one-letter launchMode sent to the server.
		if (setScreenOrientation.equals("portrait"))
		{
			Const.SCREEN_LANDSCAPE = false;
			launchMode = "p";
		}
		else
		{
			Const.SCREEN_LANDSCAPE = true;
			launchMode = "l";
		}
		String packagename = mActivity.getPackageName();
		PROMTION_XML = PROMTION_XML + "PromtionOptServlet?type=showFullPromotion&packageName=" + packagename;
		PROMTION_XML = PROMTION_XML + "&chanelId=" + CommonConst.F2F_CHANNEL_VERSION;
		PROMTION_XML = PROMTION_XML + "&launchMode=" + launchMode;

		// Const.PROMOTION_XML_NAME is used as a format pattern and filled with the package name
		// and channel.
		Const.PROMOTION_XML_NAME = String.format(Const.PROMOTION_XML_NAME, packagename, CommonConst.F2F_CHANNEL_VERSION);
		// Network work runs on a separate thread, so newInstance returns without waiting for the
		// server.
		this.isLoadPromtionByThread(packagename, CommonConst.F2F_CHANNEL_VERSION);
		return retValue;
	}

	public void loadView()
	{
		// Guards against building the view twice, which would also apply the percent scaling of
		// pActionPX/pActionPY below a second time.
		if (layout != null) return;
		layout = new TempView(mActivity);
		layout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mActivity.addContentView(layout, layoutParams);
		myImage = new ImageView(mActivity);
		myImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (myImage.getVisibility() == View.VISIBLE)
				{
					promtionHandler.sendEmptyMessage(2);
				}
			}
		});
		LinearLayout.LayoutParams lpmyImage = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		Log.e("loadFullAdview_myImage", "START");
		// Downloads the background image; the title and body bitmaps below are drawn from fixed
		// text.
		Bitmap picBitmap = Utils.getImageFromUrl(this.mPromotionHandler.pBgPath);
		Bitmap titleBitmap = Utils.getNewBitMap("Atorts ", 200, 100, 35, Color.WHITE, true);
		Bitmap textBitmap = Utils.getNewBitMap("This is Good Game,Do you Konw,haha haha haha ", 200, 300, 25,
				Color.WHITE, false);
		// If composing the bitmaps fails, the exception is swallowed and the image view stays
		// empty.
		try
		{
			Bitmap tempBitMap = Utils.getFullwBitMap(picBitmap, titleBitmap, textBitmap, Const.SCREEN_LANDSCAPE);
			myImage.setImageBitmap(tempBitMap);
		}
		catch (Exception e2)
		{
		}
		Log.e("loadFullAdview_myImage", "END");
		myImage.setScaleType(ScaleType.FIT_XY);
		layout.addView(myImage, lpmyImage);

		// Skip button
		imageBtn = new ImageView(mActivity);
		imageBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (layout.getVisibility() == View.VISIBLE)
				{
					promtionHandler.sendEmptyMessage(1);
				}
			}
		});
		RelativeLayout.LayoutParams lpSkipImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Close position type 2 pins the skip button to the bottom. Otherwise no rule is added and
		// it sits at the layout's top-left.
		if (mPromotionHandler.pClosePostionType == 2)
		{
			lpSkipImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		imageBtn.setImageBitmap(getImageFromAssetsFile(skipfilePath));
		layout.addView(imageBtn, lpSkipImage);
		imageBtn.setScaleType(ScaleType.FIT_XY);

		// Download button
		downloadBtn = new ImageView(mActivity);
		RelativeLayout.LayoutParams lpDownloadImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		downloadBtn.setScaleType(ScaleType.FIT_XY);
		downloadBtn.setImageBitmap(Utils.getImageFromUrl(this.mPromotionHandler.pActionPath));
		layout.addView(downloadBtn, lpDownloadImage);

		Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width is the long screen side in landscape and the short side in portrait; height is the
		// other side.
		float dip_width = Math.max(display.getWidth(), display.getHeight());
		if (!Const.SCREEN_LANDSCAPE) dip_width = Math.min(display.getWidth(), display.getHeight());
		float dip_height = Math.min(display.getWidth(), display.getHeight());
		if (!Const.SCREEN_LANDSCAPE) dip_height = Math.max(display.getWidth(), display.getHeight());
		// Action position is given in percent; place the button by padding from the top-left corner
		mPromotionHandler.pActionPX = 0.01f * mPromotionHandler.pActionPX;
		mPromotionHandler.pActionPY = 0.01f * mPromotionHandler.pActionPY;
		// Left padding is that fraction of the free width. For example, pActionPX 25 becomes 0.25;
		// with width 480 and pActionWidth 80 the padding is 0.25 × 400 = 100.
		float pPercentPX = mPromotionHandler.pActionPX * (dip_width - mPromotionHandler.pActionWidth);
		// Y is measured from the bottom, so 1 − fraction is used, and the button height is taken
		// as pActionWidth. For example, 0.25 with height 800 and width 80 gives 0.75 × 720 = 540.
		float pPercentPY = (1 - mPromotionHandler.pActionPY) * (dip_height - mPromotionHandler.pActionWidth);
		downloadBtn.setPadding((int) (pPercentPX), (int) (pPercentPY), 0, 0);
		layout.invalidate();
		isLoadOK = "true";
		Utils.writePromtionLog(this.mActivity, "showfullPromotion", this.mPromotionHandler.pURLString);
	}

	public void loadNewAdview()
	{
		// Default text sizes are for landscape. Portrait uses 460×80 for the title and 460×200 for
		// the detail.
		int showTitleW = 327;
		int showTitleH = 100;
		int showDetailW = showTitleW + 60;
		int showDetailH = 300;
		if (Const.SCREEN_LANDSCAPE)
		{
			viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(
					R.layout.fullpromotion_l, null);
		}
		else
		{
			showTitleW = 460;
			showTitleH = 80;
			showDetailW = 460;
			showDetailH = 200;
			viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(
					R.layout.fullpromotion_p, null);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewGroup.setBackgroundColor(Color.BLACK);
		viewGroup.invalidate();
		// The view is added to the activity's content first, so the findViewById calls on the
		// activity below can find its children.
		mActivity.addContentView(viewGroup, lp);
		ImageView pictureView = (ImageView) mActivity.findViewById(R.id.imageView1);
		pictureView.setScaleType(ScaleType.FIT_XY);
		Bitmap picBitmap = null;
		// 0: background image from a URL (fetched by loadFullAdview, off the main thread), 1: from the assets folder
		if (mPromotionHandler.XML_PATH_TYPE == 0)
		{
			picBitmap = bgBitmap;
		}
		else if (mPromotionHandler.XML_PATH_TYPE == 1)
			picBitmap = getImageFromAssetsFile(mPromotionHandler.pBgPath);
		try
		{
			Bitmap titleBitmap = Utils.getNewBitMap(mPromotionHandler.pTitle, showTitleW, showTitleH, 30, Color.WHITE,
					true);
			Bitmap textBitmap = Utils.getNewBitMap(mPromotionHandler.pDetail, showDetailW, showDetailH, 25, Color.WHITE,
					false);
			Bitmap tempBitMap = Utils.getFullwBitMap(picBitmap, titleBitmap, textBitmap, Const.SCREEN_LANDSCAPE);
			pictureView.setImageBitmap(tempBitMap);
		}
		catch (Exception e1)
		{
		}
		// The empty listener still makes the picture clickable, so taps on it are consumed there.
		pictureView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		ImageView closeView = (ImageView) mActivity.findViewById(R.id.imageView2);
		closeView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				promtionHandler.sendEmptyMessage(8);
			}
		});
		ImageView openView = (ImageView) mActivity.findViewById(R.id.imageView3);
		openView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				promtionHandler.sendEmptyMessage(7);
			}
		});
		Utils.writePromtionLog(this.mActivity, "showfullPromotion", this.mPromotionHandler.pURLString);

	}

	/**
	 * Loads the promotion description once and shows the promotion view if it is enabled.
	 */
	public void loadFullAdview()
	{
		if (this.mPromotionHandler == null)
		{
			try
			{
				Log.e("loadFullAdview_XML", "START");
				mPromotionHandler = new FullPromotionHandler();
				mPromotionHandler.showPromtion(mActivity, PROMTION_XML);
				Log.e("loadFullAdview_XML", "END");
				if (mPromotionHandler.isLoadResoure && mPromotionHandler.enableFullPromotion)
				{
					if (mPromotionHandler.XML_PATH_TYPE == 0)
					{
						// The remote background is downloaded here, off the handler's thread, and
						// cached in bgBitmap for loadNewAdview.
						bgBitmap = Utils.getImageFromUrl(mPromotionHandler.pBgPath);
					}
					promtionHandler.sendEmptyMessage(4);
				}
			}
			catch (Exception e)
			{
				// On failure the view is hidden and isLoadOK becomes "true", so
				// getIsLoadFullPromotion reports loading as finished.
				promtionHandler.sendEmptyMessage(3);
				isLoadOK = "true";
			}
		}
	}

	/**
	 * Message codes: 0 shows layout; 1 animates the skip button and hides layout; 2 hides layout
	 * and opens the game details; 3 hides layout; 4 builds the inflated view; 5 shows a dialog; 6
	 * loads the promotion; 7 opens the store or link; 8 closes the inflated view. Codes 0–3 act on
	 * the view from loadView, and 7–8 act on the one from loadNewAdview.
	 */
	public Handler promtionHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 0)
			{
				if (layout != null)
				{
					layout.setVisibility(View.VISIBLE);
					Utils.writePromtionLog(mActivity, "showfullPromotion", mPromotionHandler.pURLString);
				}
			}
			else if (msg.what == 1)
			{
				ScaleAnimation myAnimation_Scale = new ScaleAnimation(0.8f, 1.8f, 0.8f, 1.8f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(myAnimation_Scale);
				animationSet.setDuration(600);
				if (imageBtn != null)
				{
					imageBtn.startAnimation(animationSet);
				}
				if (layout != null)
				{
					layout.setVisibility(View.GONE);
					Utils.writePromtionLog(mActivity, "closefullPromotion", mPromotionHandler.pURLString);
				}
			}
			else if (msg.what == 2)
			{
				if (layout != null)
				{
					layout.setVisibility(View.GONE);
					Utils.openGameDetailInfo(mActivity, "fullpromtion", mPromotionHandler.pURLString);
				}
			}
			else if (msg.what == 3)
			{
				if (layout != null)
				{
					layout.setVisibility(View.GONE);
				}
			}
			else if (msg.what == 4)
			{
				loadNewAdview();
			}
			else if (msg.what == 5)
			{
				Dialog dialog = new MyDialog(mActivity);
				dialog.show();
			}
			else if (msg.what == 6)
			{
				loadFullAdview();
			}
			else if (msg.what == 7)
			{
				if (viewGroup != null)
				{
					viewGroup.setVisibility(View.GONE);
					// If the store app named by the description is installed, the promotion opens
					// there. Otherwise the second URL opens through Utils.link and a log entry is
					// written.
					if (Utils.isHaveMarket(mActivity, mPromotionHandler.appStoreName))
					{
						Utils.openNewGameDetailInfo(mActivity, "fullpromtion", mPromotionHandler.pURLString,
								mPromotionHandler.appStoreName);
					}
					else
					{
						Utils.link(mActivity, mPromotionHandler.pURLString2);
						Utils.writePromtionLog(mActivity, "fullpromtion", mPromotionHandler.pURLString);
					}
				}
			}
			else if (msg.what == 8)
			{
				if (viewGroup != null)
				{
					viewGroup.setVisibility(View.GONE);
					Utils.writePromtionLog(mActivity, "closefullPromotion", mPromotionHandler.pURLString);
				}
			}
		};
	};

	@Override
	public HashMap<String, String> invokeHashMap(String pMethod, HashMap<String, String> pParameterMap)
	{
		return invokeHashMapToJava(pMethod, pParameterMap);
	}

	@Override
	public HashMap<String, String> invokeHashMapToJava(String pMethod, HashMap<String, String> pParameterMap)
	{
		if (pMethod.equals("showPromotion"))
		{
			promtionHandler.sendEmptyMessage(0);
		}
		else if (pMethod.equals("disShowPromotion"))
		{
			promtionHandler.sendEmptyMessage(1);
		}
		else if (pMethod.equals("getAppUrl"))
		{
			HashMap<String, String> retMap = new HashMap<String, String>();
			String urlStr = "";
			// Returns an empty APP_URL while no promotion description has been loaded.
			if (mPromotionHandler != null && mPromotionHandler.pURLString != "")
			{
				urlStr = mPromotionHandler.pURLString;
			}
			retMap.put("APP_URL", urlStr);
			return retMap;
		}
		else if (pMethod.equals("getIsLoadFullPromotion"))
		{
			HashMap<String, String> retMap = new HashMap<String, String>();
			retMap.put("FULL_KEY", isLoadOK);
			return retMap;
		}
		else if (pMethod.equals("showGameOverDialog"))
		{
			promtionHandler.sendEmptyMessage(5);
		}
		return null;
	}

	/**
	 * @param fileName path inside the assets folder
	 * @return the decoded image, or null if it could not be read
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
		Bitmap image = null;
		AssetManager am = mActivity.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = NinePatchTool.decodeFromStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Posts the package name and channel as a UTF-8 form to the checkMoreGame URL on a new thread,
	 * after a network check.
	 */
	private void isLoadPromtionByThread(final String pPackageName, final String pChanelId)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean isOK = Utils.checkNetWork(mActivity);
				if (isOK)
				{
					HttpClient httclient = new DefaultHttpClient();
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("adviewPageName", pPackageName));
					list.add(new BasicNameValuePair("chaneId", pChanelId));
					UrlEncodedFormEntity urlEncodedFormEntity;
					try
					{
						urlEncodedFormEntity = new UrlEncodedFormEntity(list, "UTF-8");
						HttpPost post = new HttpPost(CHECK_MODEGAME_URL);
						post.setEntity(urlEncodedFormEntity);
						HttpResponse response = httclient.execute(post);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
						{
							StringBuilder builder = new StringBuilder();
							BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response
									.getEntity().getContent()));
							// Lines are joined without separators; JSON parsing does not depend on
							// line breaks.
							for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine())
							{
								builder.append(s);
							}
							JSONObject jsonObject = new JSONObject(builder.toString());
							// errorcode and isShowMoreGame arrive as strings and are parsed as
							// ints. A non-numeric value throws, and the catch below prints it.
							int errorCode = Integer.parseInt(jsonObject.getString("errorcode"));
							if (errorCode == 0)
							{
								int isShowMoreGame = Integer.parseInt(jsonObject.getString("isShowMoreGame"));
								if (isShowMoreGame == 1)
								{
									// Loads the description on this same worker thread only when
									// the server sets isShowMoreGame to 1. A non-200 response or
									// any other value leaves the promotion unloaded.
									loadFullAdview();
								}
							}
							else
							{
								Log.e("isCloseMoreGameByWeb_errorMsg", "get json error");
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Returns the display's scale factor from screen pixels to density-independent pixels.
	 */
	public float getDisplayDensity(Activity pContext)
	{
		return pContext.getResources().getDisplayMetrics().density;
	}

}
