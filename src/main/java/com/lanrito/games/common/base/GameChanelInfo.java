package com.lanrito.games.common.base;

import com.lanrito.games.common.utils.TablePath;

/**
 * A game's channel and the name of its cached service XML.
 */
public class GameChanelInfo {
	public String mChanel;
	public String serviceXmlName;

	public GameChanelInfo(String pGameName, String pChanel) {
		mChanel = pChanel;
		// T_SERVICE_XML takes the channel as a number: "02" and "qball" give "2_qball_service.xml"
		serviceXmlName = String.format(TablePath.T_SERVICE_XML, Integer.parseInt(pChanel), pGameName);
	}
}
