/*
 * Pairs one BSSID with a color; get_color returns that color only on an exact BSSID match, else
 * null.
 */
package fr.melvonor.rssi;

import java.awt.Color;

class Bssid_colr {
	String BSSID;
	Color color;
	Bssid_colr(String new_string,Color new_color) {
	 BSSID = new_string;
	 color = new_color;		
	}	
	Color get_color(String new_bssid) {
		if(BSSID.equals(new_bssid)) {
			return color;
		}	else {
	 		return null;
		}		
	}
}
