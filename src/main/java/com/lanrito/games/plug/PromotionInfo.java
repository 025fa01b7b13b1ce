package com.lanrito.games.plug;

/**
 * One promoted game of the promotion list. iconName and isDownloadIcon are set once its icon was
 * downloaded to the SD card.
 */
public class PromotionInfo
{
	public String packageName = "";
	public String downloadUrl = "";
	public String title = "";
	public String detail = "";
	public String iconPath = "";
	public String iconName = "";
	public boolean isDownloadIcon = false;

	public PromotionInfo(String pPackageName, String pDownloadUrl, String pTitle, String pDetail, String pIconPath)
	{
		packageName = pPackageName;
		downloadUrl = pDownloadUrl;
		title = pTitle;
		detail = pDetail;
		iconPath = pIconPath;
	}
}
