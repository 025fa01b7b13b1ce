/*
 * Shows an exit-confirmation dialog with two promotional slots. OK dismisses and ends the process,
 * and cancel only dismisses. onCreate reads mPromtionList from the hosting F2FGameActivity, which
 * Promtion fills from a background thread. When the list holds exactly two entries, each slot
 * shows that promotion's detail text and downloaded icon and opens its download URL on tap.
 * Otherwise the slots show localized social-network texts and icons chosen by SIM country, and
 * taps go to touchSns. onCreate also sets isCN, which touchSns reads, so touchSns gives the right
 * mapping only after onCreate has run.
 */
package com.lanrito.games.plug;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrito.games.common.activity.F2FGameActivity;
import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.res.NinePatchTool;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;
import com.dordetix.games.qball.lite.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyDialog extends Dialog {

	/**
	 * Kept both to load resources and to be cast to F2FGameActivity, so the dialog must be built
	 * with that activity as its context.
	 */
	Context context;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyDialog(Context context) {
		// Without an explicit theme the dialog uses R.style.MyDialog.
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

		Button sureBtn = (Button) findViewById(R.id.dialog_button_ok);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// System.exit(0) ends the whole process rather than just finishing the activity,
				// so nothing after this runs.
				System.exit(0);
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.dialog_button_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		F2FGameActivity gameActivity = (F2FGameActivity) this.context;
		// Any size other than exactly two falls back to the social-network slots, because the
		// promotion branch reads indices 0 and 1. This includes a null list before the background
		// fetch has published one.
		if (gameActivity.mPromtionList == null
				|| gameActivity.mPromtionList.size() != 2) {
			TextView textView1 = (TextView) this
					.findViewById(R.id.text_value1);
			TextView textView2 = (TextView) this
					.findViewById(R.id.text_value2);
			// The language comes from the SIM country, not the device locale.
			CommonConst.ENUM_LANGUAGE_TYPE languageType = Const.getLanguageType(Utils
					.getSimCountry(context));
			String facebookid;
			String twitterid;
			if (languageType == CommonConst.ENUM_LANGUAGE_TYPE.CN) {
				facebookid = com.lanrito.games.common.res.R.getString(
						this.context, "str_sina_content");
				twitterid = com.lanrito.games.common.res.R.getString(
						this.context, "str_renren_content");
				// Recorded so that the icon choice below and the tap mapping in touchSns use the
				// same regional set.
				isCN = true;
			} else {
				facebookid = com.lanrito.games.common.res.R.getString(
						this.context, "str_facebook_content");
				twitterid = com.lanrito.games.common.res.R.getString(
						this.context, "str_tweer_content");
				isCN = false;
			}
			textView1.setText(facebookid);
			textView2.setText(twitterid);
			
			ImageView icon1 = (ImageView) findViewById(R.id.dialog_title_image);
			
			ImageView backImgae1 = (ImageView) this
					.findViewById(R.id.dialog_back_image);
			backImgae1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					touchSns(1);
				}
			});
			
			
			ImageView icon2 = (ImageView) findViewById(R.id.dialog_title_image2);
			
			ImageView backImgae2 = (ImageView) this
					.findViewById(R.id.dialog_back_image2);
			backImgae2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					touchSns(2);
				}
			});
			
			if(!isCN)
			{
				icon1.setBackgroundResource(R.drawable.facebook);
				icon2.setBackgroundResource(R.drawable.twitter);
			}
			else
			{
				icon1.setBackgroundResource(R.drawable.sina);
				icon2.setBackgroundResource(R.drawable.renren);
			}
		} else {
			TextView textView1 = (TextView) this
					.findViewById(R.id.text_value1);
			TextView textView2 = (TextView) this
					.findViewById(R.id.text_value2);
			// Const.gameOverIcon0 and gameOverIcon1 are list indices, which Promtion resets to 0
			// and 1. getGameTitle returns {title, detail}, and only the detail at index 1 is
			// shown.
			String[] iconTitle = getGameTitle(Const.gameOverIcon0);
			String[] iconTitle2 = getGameTitle(Const.gameOverIcon1);
			textView1.setText(iconTitle[1]);
			textView2.setText(iconTitle2[1]);

			ImageView icon1 = (ImageView) findViewById(R.id.dialog_title_image);
			// The icon is replaced only when its download succeeded and decoding gave a drawable.
			// In every other case the layout's own background stays.
			if (gameActivity.mPromtionList.get(0).isDownloadIcon) {
				Drawable iconDraw = decodeDrawableSDCardFile(context,gameActivity.mPromtionList.get(0).iconName);
				if (iconDraw != null) {
					icon1.setBackgroundDrawable(iconDraw);
				}
				
			}
			ImageView backImgae1 = (ImageView) this
					.findViewById(R.id.dialog_back_image);
			backImgae1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setDownLoadInfo(Const.gameOverIcon0);
				}
			});
			
			ImageView icon2 = (ImageView) findViewById(R.id.dialog_title_image2);
			if (gameActivity.mPromtionList.get(1).isDownloadIcon) {
				Drawable iconDraw = decodeDrawableSDCardFile(context,gameActivity.mPromtionList.get(1).iconName);
				if (iconDraw != null) {
					icon2.setBackgroundDrawable(iconDraw);
				}
				
			}
			ImageView backImgae2 = (ImageView) this
					.findViewById(R.id.dialog_back_image2);
			backImgae2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setDownLoadInfo(Const.gameOverIcon1);
				}
			});


		}
	}


	               
    /**
     * Written in onCreate and read by touchSns.
     */
    boolean isCN = false;

	/**
	 * Opens the named asset, decodes it through NinePatchTool and closes the stream. Any exception
	 * is printed and gives a null result.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = this.context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = NinePatchTool.decodeFromStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return image;

	}
	
	/**
	 * Resolves fileName against the external storage root. It returns null when the file does not
	 * exist or cannot be decoded.
	 */
	private Bitmap getImageFromSDCardFile(String fileName) {
		Bitmap image = null;
		File file = new File(Environment.getExternalStorageDirectory(),
				 fileName);
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		if (file.exists()) {
			// ARGB_8888 keeps full colour and the alpha channel of downloaded icons.
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			image = BitmapFactory.decodeFile(file.getPath(),
					decodeOptions);
		}
		return image;

	}
	
	/**
	 * Returns a BitmapDrawable only for a plain bitmap. The result is null when the file is absent
	 * or undecodable, because any exception is swallowed, and also when the bitmap carries a
	 * nine-patch chunk.
	 */
	public Drawable decodeDrawableSDCardFile(Context context,
			String fileName) {
		Drawable drawable = null;
		try {
			Bitmap bm = getImageFromSDCardFile(fileName);
				if (bm.getNinePatchChunk() == null) {
					drawable = new BitmapDrawable(bm);
				}

		} catch (Exception e) {

		}

		return drawable;
	}
	
    /**
     * Maps a slot to a gotoSns index by region: slot 1 gives 2 in CN and 0 elsewhere, and slot 2
     * gives 3 in CN and 1 elsewhere. Any other value does nothing.
     */
    public void touchSns(int pSnsIndexValue) {
    	switch (pSnsIndexValue) {
        case 1:
        	if(isCN)
        	{
           	  Utils.gotoSns(context,2);
        	}
        	else
        	{
           	  Utils.gotoSns(context,0);
        	}
            break;
        case 2:
        	if(isCN)
        	{
           	  Utils.gotoSns(context,3);
        	}
        	else
        	{
           	  Utils.gotoSns(context,1);
        	}
        break;
        default:
            break;
    }
    }
    /**
     * Reads the entry at pIndexValue from the activity's list and returns {title, detail}.
     */
    public String[] getGameTitle(int pIndexValue)
    {
    	F2FGameActivity gameActivity = (F2FGameActivity) this.context;
    	 String[] gameTilteStr = new String[2];
    	 PromotionInfo tmpEntiy = gameActivity.mPromtionList.get(pIndexValue);
    	 gameTilteStr[0] = tmpEntiy.title;
    	 gameTilteStr[1] = tmpEntiy.detail;
    	 return gameTilteStr;
    }
    
    /**
     * Opens the entry's downloadUrl tagged "exitGamepromtion". A null entry is skipped.
     */
    public void setDownLoadInfo(int pIndexValue)
    {
    	F2FGameActivity gameActivity = (F2FGameActivity) this.context;
    	PromotionInfo promotionInfo = gameActivity.mPromtionList.get(pIndexValue);
    	if(promotionInfo != null)
    	{
    		 Utils.openGameDetailInfo(this.context,"exitGamepromtion",promotionInfo.downloadUrl);
    	}
   }

}
