/*
 * Fixed identifiers for the Flurry, AdView and Tapjoy SDKs plus an ad position code, held as
 * compile-time constants next to what CommonConfig supplies.
 */
package com.lanrito.games.config;

import com.lanrito.games.common.config.CommonConfig;

public class Config extends CommonConfig
{
  /** FLURRY ID */
  public final static String FLURRY_ID = "00000000000000000000";

  /** AdView 广告ID */
  public final static String ADVIEW_ID = "SDK00000000000000000000000000000";

  /** Tapjoy APPID */
  public final static String TAPJOY_APP_ID = "00000000-0000-0000-0000-000000000000";

  /** Tapjoy 密钥 */
  public final static String TAPJOY_SECRET_KEY = "00000000000000000000";

  /** 广告位置 */
  public final static int ADS_POSITION_STATUS = 1;
}
