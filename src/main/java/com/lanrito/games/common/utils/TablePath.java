/*
 * Builds, when the class loads, the storage paths and file-name patterns used by the table,
 * download, promotion and service code, all by plain string concatenation from a few separators
 * and a root folder under Android/data. Directory constants chain: PERSONAL_PATH, GAME_PATH and
 * SHARE_PATH derive from ROOT_PATH, and the table files derive from those. Because the fields are
 * computed once, reassigning a base field later leaves every derived field with its old value.
 * GAME_PATH and ADS_PATH embed the game name from CommonConst, read at that same moment, so both
 * hold the same folder.
 */
package com.lanrito.games.common.utils;

import android.app.Activity;

import com.lanrito.games.common.res.CommonConst;

/**
 * The fields are public, static and non-final, set top to bottom, so each may use only fields
 * declared above it. Constants ending in SEPARATOR_PATH, such as DOWNLOAD_PATH, PIC_PATH and the
 * promotion, CPA, more-game, service, download and log folders, expect a file name appended; the
 * others are complete file paths. For example, T_SERVICE_READ_PATH is T_SERVICE_USE_PATH plus
 * "ServiceInfo.txt", giving ROOT_PATH/service_use/ServiceInfo.txt. PIC_FILE, ADS_FILE_NAME and the
 * XML name patterns hold %d and %s placeholders in a fixed order. initialize has an empty body and
 * changes no path.
 */
public class TablePath
{
    /** 数据之间的分隔符 */
    public static String SEPARATOR_ITEM = ";";
    /** 数据域之间的分隔符 */
    public static String SEPARATOR_ITEM_0 = ",";
    /** 文件路径之间的分隔符 */
    public static String SEPARATOR_PATH = "/";

    /** 应用根目录 */
    public static String ROOT_PATH = SEPARATOR_PATH + "Android" + SEPARATOR_PATH + "data" + SEPARATOR_PATH + "finger2finger.com";
    /** 用户信息目录 */
    public static String PERSONAL_PATH = ROOT_PATH + SEPARATOR_PATH + "personal";
    /** 游戏信息目录 */
    public static String GAME_PATH = ROOT_PATH + SEPARATOR_PATH + CommonConst.F2F_GAME_NAME;
    /** 共享信息目录 */
    public static String SHARE_PATH = ROOT_PATH + SEPARATOR_PATH + "share";
    /** apk安装文件下载目录 */
    public static String DOWNLOAD_PATH = ROOT_PATH + SEPARATOR_PATH + "download" + SEPARATOR_PATH;

    /** 游戏配置表路径 */
    public static String T_GAME_PATH = GAME_PATH + SEPARATOR_PATH + "TGame.txt";
    /** 用户账号信息表路径 */
    public static String T_PER_ACC_PATH = PERSONAL_PATH + SEPARATOR_PATH + "TPersonalAccount.txt";
    /** 用户背包信息表路径 */
    public static String T_PER_PAN_PATH = PERSONAL_PATH + SEPARATOR_PATH + "TPersonalPannier.txt";
    /** 产品信息表路径 */
    public static String T_PRODUCT_PATH = GAME_PATH + SEPARATOR_PATH + "TProduct.txt";
    /** 促销信息表路径 */
    public static String T_SALEOFF_PATH = GAME_PATH + SEPARATOR_PATH + "TSaleOff.txt";
    /** 商铺信息表路径 */
    public static String T_STORE_PATH = GAME_PATH + SEPARATOR_PATH + "TStore.txt";

    /** 游戏信息配置表名称 */
    public static String INFO_GAME_NAME = "InfoGame.txt";
    /** 游戏信息配置表路径 */
    public static String INFO_GAME_PATH = GAME_PATH + SEPARATOR_PATH + INFO_GAME_NAME;

    /** 荣誉头衔表路径 */
    public static String HONOR_GAME_PATH = GAME_PATH + SEPARATOR_PATH + "Thonor.txt";
    /** 荣誉记录表路径 */
    public static String HONOR_RECORD_PATH = GAME_PATH + SEPARATOR_PATH + "ThonorRecord.txt";

    /** 截图存放文件夹路径 */
    public static String PIC_PATH = GAME_PATH + SEPARATOR_PATH + "image" + SEPARATOR_PATH;
    /** 截图文件名 */
    public static String PIC_FILE = "f2f_image_%d.png";

    /** 游戏安装信息表 */
    public static String T_GAME_GAME_INSTALL_PATH = PERSONAL_PATH + SEPARATOR_PATH + "TInstallInfo.txt";

    /** 促销信息xml文件存放文件夹路径 */
    public static String T_PROMOTION_USE_PATH = ROOT_PATH + SEPARATOR_PATH + "promotion_use" + SEPARATOR_PATH
        + "xml_new" + SEPARATOR_PATH;
    /** 促销信息配图存放文件夹路径 */
    public static String T_PROMOTION_ICON_PATH = ROOT_PATH + SEPARATOR_PATH + "promotion_use" + SEPARATOR_PATH
        + "icon_new" + SEPARATOR_PATH;
    /** 促销信息配图临时存放文件夹路径 */
    public static String T_PROMOTION_TEMP_PATH = ROOT_PATH + SEPARATOR_PATH + "promotion_tmp" + SEPARATOR_PATH;
    /** 促销信息配图文件名格式 */
    public static String T_ICON_NAME_FORMAT = "%s_icon.png";
    /** 促销信息xml文件名格式 */
    public static String T_PROMOTION_XML = "%s_%s_promotion.xml";

    /** 分享文件存放文件夹路径 */
    public static String T_SHARE_PATH = ROOT_PATH + SEPARATOR_PATH + "share_tmp" + SEPARATOR_PATH;

    /** CPA地址xml文件存放文件夹路径 */
    public static String T_CPA_PATH = ROOT_PATH + SEPARATOR_PATH + "cpa" + SEPARATOR_PATH;
    /** CPA地址xml临时文件存放文件夹路径 */
    public static String T_CPA_TEMP_PATH = ROOT_PATH + SEPARATOR_PATH + "cpa_tmp" + SEPARATOR_PATH;
    /** CPA地址xml文件名称格式 */
    public static String T_CPA_XML = "%s_%s_offerwall.xml";
    /** 分享图片名称 */
    public static String T_SHARE_FILE_NAME = "share.png";

    /** Apk安装列表 */
    public static String T_INSTALL_GAME_PATH = PERSONAL_PATH + SEPARATOR_PATH + "TInstallGames.txt";

    /** 更多游戏xml文件存放文件夹路径 */
    public static String T_MORE_GAME_USE_PATH = ROOT_PATH + SEPARATOR_PATH + "moregame_use" + SEPARATOR_PATH;
    /** 更多游戏xml临时文件存放文件夹路径 */
    public static String T_MORE_GAME_TEMP_PATH = ROOT_PATH + SEPARATOR_PATH + "moregame_temp" + SEPARATOR_PATH;
    /** 更多游戏APK地址xml临时文件存放文件夹路径 */
    public static String T_MORE_GAME_APK_TEMP_PATH = ROOT_PATH + SEPARATOR_PATH + "moregame_apk_temp"
        + SEPARATOR_PATH;
    /** 更多游戏APK地址xml文件存放文件夹路径 */
    public static String T_MORE_GAME_APK_USE_PATH = ROOT_PATH + SEPARATOR_PATH + "moregame_apk_use" + SEPARATOR_PATH;
    /** 安装游戏列表 文件路径 */
    public static String T_INSTALL_MORE_GAME_PATH = PERSONAL_PATH + SEPARATOR_PATH + "MoreGames.txt";

    /** 广告状态文件目录 */
    public static String ADS_PATH = ROOT_PATH + SEPARATOR_PATH + CommonConst.F2F_GAME_NAME;
    /** 广告状态文件名称 */
    public static String ADS_FILE_NAME = "%d_showads.txt";

    /** 服务器下发xml文件存放文件夹路径 */
    public static String T_SERVICE_TEMP_PATH = ROOT_PATH + SEPARATOR_PATH + "service_temp" + SEPARATOR_PATH;
    /** 服务器有效配置文件存放文件夹路径 */
    public static String T_SERVICE_USE_PATH = ROOT_PATH + SEPARATOR_PATH + "service_use" + SEPARATOR_PATH;
    /** 服务器配置xml文件名称格式 */
    public static String T_SERVICE_XML = "%d_%s_service.xml";
    /** 服务器有效配置阅读文件路径 */
    public static String T_SERVICE_READ_PATH = T_SERVICE_USE_PATH + "ServiceInfo.txt";

    /** apk下载xml文件存放文件夹路径 */
    public static String APK_DOWNLOAD_TEMP_PATH = ROOT_PATH + SEPARATOR_PATH + "download_temp" + SEPARATOR_PATH;
    /** apk地址xml文件存放文件夹路径 */
    public static String APK_DOWNLOAD_USE_PATH = ROOT_PATH + SEPARATOR_PATH + "download_use" + SEPARATOR_PATH;

    /** 日志文件目录 */
    public static String T_LOG_PATH = ROOT_PATH + SEPARATOR_PATH + "f2f_log" + SEPARATOR_PATH;
    /** 调试日志文件 */
    public static String T_DEUBG_FILE = ROOT_PATH + SEPARATOR_PATH + "debug.txt";

    /**
     * 路径初始化，默认不做任何处理
     *
     * @param pContext
     */
    public static void initialize(Activity pContext)
    {

    }

}
