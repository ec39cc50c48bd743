/*
 * Holds one traced client's reading: signal value, SSID, BSSID, the product's own identifier and a
 * location label.
 */
package fr.melvonor.rssi;

class Data {
 int val_RSSI;
 String val_SSID; 
 String val_BSSID;
 String Adress_MAC;
 String location;	
 
	Data(int val_RSSI, String val_SSID, String val_BSSID,String Adress_MAC,String location){
		this.val_RSSI = val_RSSI;
		this.val_SSID = val_SSID; 
		this.val_BSSID = val_BSSID; 
		this.Adress_MAC = Adress_MAC;
		this.location = location; 
		
	}
}
