/*
 * Holds one promotion's display settings built from string fields. Numeric strings are parsed
 * behind Utils.isNumeric checks so bad values keep the defaults, comma-separated pairs fill
 * position and size, and enablePromotion decides whether the entry can be shown.
 */
package com.lanrito.games.plug;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.Utils;
import com.lanrito.games.res.Const;

public class BasePromationEntity {
	public String packageName = "";
	public String promotionbgPath = "promotion_bg.png";
	public String promotionactionpic = "promotion_action.png";
	public float promationActionPicPX = 0;
	public float promationActionPicPY = 0;
	public int actionSzieWidth = 0;
	public int actionSzieHeight = 0;
	public CommonConst.PROMATION_TYPE promationType = CommonConst.PROMATION_TYPE.SHOW;
	public String promationaction;
	public String promationActionInfo;
	
	public String apkUrlPath0 = "";
	public String apkUrlPath1 = "";
	
	public int showTimes = 2;
	public int closePosType = 1;
	public long updatetime;
	public int duration;
	
	public String promotionTitle = "";
	public String promotionDetail ="";
	

	
	
	/**
	 * Short form for a text promotion: sets the title, detail, background and download paths;
	 * showTimes stays 2 unless the string is numeric.
	 */
	public BasePromationEntity(String pShowTimes,String pPackageName,String pPromotionbg,String pApkUrlPath0,String pApkUrlPath1,String pPromotionTitle,String pPromotionDetail) {
		
		if (Utils.isNumeric(pShowTimes)) {
			showTimes = Integer.parseInt(pShowTimes);
		}
		
		promotionbgPath = pPromotionbg;
		apkUrlPath0 = pApkUrlPath0;
		apkUrlPath1 = pApkUrlPath1;
		
		promotionTitle = pPromotionTitle;
		promotionDetail = pPromotionDetail;
		packageName = pPackageName;
	}
	
	
	public BasePromationEntity(String pShowTimes,String pcloseBtnPos,String pActionSize,String pPackageName,String pUpdatetime,String pDuration,
			String pPromotionbg,String pPromotionPortBg,String pPromotionbgsize,
			String pPromotionPortBgsize,String pPromotionactionpic,String pPromotionactionpicsize,String pPromtionactionpicposion,
			String pActionPortPostion,String pPromationaction,String pApkUrlPath0,String pApkUrlPath1,String pApkUrlPath2,String pIconName,
			String pIconSize,String pGroupName,String pLenovoAppId){
		
		packageName = pPackageName;
		// A non-numeric update time becomes 0, and a non-numeric duration leaves duration at 0.
		if (Utils.isNumeric(pUpdatetime)) {
			updatetime = Long.parseLong(pUpdatetime);
		}else {
			updatetime = 0;
		}
		if (Utils.isNumeric(pDuration)) {
			duration = Integer.parseInt(pDuration);
		}
		
		if (Utils.isNumeric(pShowTimes)) {
			showTimes = Integer.parseInt(pShowTimes);
		}
		
		promotionbgPath = pPromotionbg;
		promotionactionpic = pPromotionactionpic;
		
		if (pPromtionactionpicposion != null&&!pPromtionactionpicposion.equals("")) {
			// Pairs need exactly two parts, otherwise the 0 defaults stay; non-numeric parts make
			// parseFloat or parseInt throw out of the constructor.
			String[] posion = pPromtionactionpicposion.split(Const.SEPARATOR_ITEM_COMMA);
			if (posion!= null&&posion.length == 2) {
				promationActionPicPX = Float.parseFloat(posion[0]);
				promationActionPicPY = Float.parseFloat(posion[1]);
			}
			}
		
		// Parsed without a numeric check, so a null or non-numeric close position throws
		// NumberFormatException.
		closePosType = Integer.parseInt(pcloseBtnPos);
		
		if (pActionSize!= null&&!pActionSize.equals("")) {
			String[] posion = pActionSize.split(Const.SEPARATOR_ITEM_COMMA);
			if (posion!= null&&posion.length == 2) {
				actionSzieWidth = Integer.parseInt(posion[0]);
				actionSzieHeight =  Integer.parseInt(posion[1]);
			}
			}
		if (pPromationaction!= null&&!pPromationaction.equals("")) {
			// The action splits into a type and its detail; the detail is kept only for the ZOOM
			// type, and any other split leaves the SHOW default.
			String[] actionInfo = pPromationaction.split(Const.SEPARATOR_ITEM_BRANCH);
			if (actionInfo!=null&&actionInfo.length == 2) {
				promationType = Const.getPromationType(actionInfo[0]);
				if (promationType == CommonConst.PROMATION_TYPE.ZOOM) {
					promationActionInfo = actionInfo[1];
				}
				
			}
		}
		apkUrlPath0 = pApkUrlPath0;
		apkUrlPath1 = pApkUrlPath1;
		
	}
	
	/**
	 * Fails when Utils.isNull flags the title or the detail, or when Utils.isEffectivelink rejects
	 * the background path.
	 */
	public boolean enablePromotion(){
		boolean retValue = true;
		if (Utils.isNull(promotionTitle)) {
			retValue = false;
		}else if(Utils.isNull(promotionDetail)){
			retValue = false;
		}else if(!Utils.isEffectivelink(promotionbgPath)){
			retValue = false;
		}
		return retValue;
	}
	
}
