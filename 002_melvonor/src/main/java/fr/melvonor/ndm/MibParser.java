/*
 * Turns raw parameter values into the text shown in the product table. getValue(Parameter) handles
 * the firmware-version key by extracting one segment. For any other id it parses the value as an
 * integer and passes it to getValue(String, int), which maps the codes of known wireless ids to
 * translated labels. Values that are not numeric are returned unchanged.
 */
package fr.melvonor.ndm;

import fr.melvonor.translation.TranslateEnum;

/**
 * Useful Class for update NDM table 
 */
public class MibParser {
	
	public static String getValue(Parameter param){
		if (param.getId() == IdParam.FIRMWARE_VERSION){
			String firmware = (String)param.getValue();
			if (firmware.equals(""))
				return "";	
			// For "E2080.AC.1_2.3_x" this returns "2.3". A value with no underscore gives the
			// UNAVAILABLE text, and an empty value gives an empty string.
			String[] tableVersion = firmware.split("_");
			if (tableVersion.length > 1)
				return tableVersion[1];
			return TranslateEnum.UNAVAILABLE.get();
		}
		else if (param.getId() == IdParam.WIRELESS_AP_MODE){
			try{
				return getValue(param.getId(),Integer.parseInt((String)param.getValue()));
			}catch(NumberFormatException e){
				// A non-numeric AP mode is treated as 0, which the default case shows as the AP
				// label.
				return getValue(param.getId(),0);
			}
		}		
		try{
			return getValue(param.getId(),Integer.parseInt((String)param.getValue()));
		}catch(NumberFormatException e){
			// Text values such as IP addresses fail the parse and are shown as they are.
			return (String)param.getValue();
		}
	}
	
	public static String getValue(String oid, int value){
		//******* MODE WIRELESS **********//
		if (oid.equals(IdParam.WIRELESS_MODE)){
			switch(value){
				case 1: return TranslateEnum.BRIDGE.get();
				case 2 : return TranslateEnum.AP.get();
				default :return TranslateEnum.UNAVAILABLE.get();
			}
		}
		//******* MODE WIRELESS BRIDGE **********//
		if (oid.equals(IdParam.WIRELESS_BRIDGE_MODE)){
			switch(value){
				case 1: return TranslateEnum.BRIDGE_WIFI_ETH.get();
				case 2: return TranslateEnum.BRIDGE_ADHOC.get();
				default : return TranslateEnum.BRIDGE.get();
			}
		}
		//******** MODE WIRELESS AP *************//
		if (oid.equals(IdParam.WIRELESS_AP_MODE)){
			switch(value){
				case 1 : return TranslateEnum.AP.get();
				case 2 : return TranslateEnum.WDS_REPEATER.get();
				default : return TranslateEnum.AP.get();
			}
		}
		//******* MODE SECURITE *********//
		if (oid.equals(IdParam.WIRELESS_SECURITY)){
			switch(value){
				case 1 : return TranslateEnum.NONE.get();
				case 2 : return TranslateEnum.WEP.get();
				case 3 : return TranslateEnum.WPAPSK.get();
				case 4 : return TranslateEnum.WPA.get();
				default : return TranslateEnum.UNAVAILABLE.get();
			}
		}		
		//******* MODE SECURITE WPA ENTERPRISE *********//
		if (oid.equals(IdParam.WIRELESS_SECURITY_WPA)){
			switch(value){
				case 1 : return TranslateEnum.WPA1.get();
				case 2 : return TranslateEnum.WPA2.get();
				default : return TranslateEnum.UNAVAILABLE.get();
				}
			}
		//******* MODE WIRELESS 802 *********//
		if (oid.equals(IdParam.WIRELESS_802)){
			switch(value){
				case 1 : return TranslateEnum.B_ONLY.get();
				case 2 : return TranslateEnum.G_ONLY.get();
				case 3 : return TranslateEnum.BG.get();
				case 4 : return TranslateEnum.A_ONLY.get();
				default : return TranslateEnum.UNAVAILABLE.get();
			}
		}
		// Ids not listed above show the number itself, so a WIRELESS_CHANNEL value of 6 is shown
		// as "6".
		return String.valueOf(value);
	 }	
}
