/*
 * Polls each selected product and builds one Data entry per traced client in the shared data_1s
 * array. When tracing to text is on, it also writes a tab-separated line for each client whose
 * product responded. Multifunction products give one entry per WLAN flagged as client, and other
 * products give one entry each. The loop and the anonymous callbacks pass values through static
 * fields, so the mutex keeps two refreshes from running at once. Entries are placed by a running
 * counter into an array sized from TraceDialog.total_client, and TraceThread reads them back by
 * the same running index.
 */
package fr.melvonor.rssi;

import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sun.awt.Mutex;

public class RSSIProductData {
	

	/**
	 * Held for the whole body of refreshRssiProductList, released in its finally block.
	 */
	private static final Mutex refreshLock = new Mutex();
	/**
	 * Holds either the dBm signal or the quality value, chosen by TraceDialog.isRSSI_dBm.
	 */
	static int  val_RSSI;	
	static int  val_RSSI_db;	
	static String  val_SSID;
	static String  val_BSSID;
	static String  Adress_MAC; 
	/**
	 * Static so the anonymous NdmCallback can assign it; reset to "" before each lookup.
	 */
	static String val_location = "";
	public static Data [] data_1s;
	/**
	 * Column positions are resolved once, when the class loads, and reused for every product.
	 */
	private final static int wlanSsidIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_SSID);
	private final static int assocQualityIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_QUALITY);
	private final static int assocBssidIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BSSID);
	private final static int assocBeaconSigIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BEACON_SIGNAL);
	private static ProductManager pm = ProductManager.getInstance();
	
	public static void refreshRssiProductList(List<Product> SelectedproductList){
	// A new array is made on every call, so a slot that no client fills this round stays null.
	data_1s = new Data[TraceDialog.total_client];
	refreshLock.lock();
	try {
	int cnt_client = 0;
	for (int cnt_pro=0; cnt_pro<SelectedproductList.size() ; cnt_pro++){			
			Product Spr = SelectedproductList.get(cnt_pro);
			List<Oid> paramsList = new ArrayList<Oid>();
			paramsList = Arrays.asList(Oid.WIFI_BRIDGE_RSSI,Oid.WIFI_BRIDGE_RSSI_dBm,Oid.WIFI_SSID,Oid.WIFI_BRIDGE_MAC_AP);		
			// Refreshes the product's state for the four OIDs listed above before any value is
			// read.
			Spr.refreshState(paramsList);			
			Date date = new Date ();
			// One timestamp per product, shared by all of that product's client lines in the
			// trace.
			SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String time = df.format(date);									
			  if(Spr.canMultifunction)
				{      
					for (int cnt_role_1wln = 0; cnt_role_1wln < Spr.getmaxWlans(); cnt_role_1wln++){
							// Only WLANs flagged as client produce an entry; other WLANs leave
							// cnt_client unchanged.
							if(Spr.getClientFlag()[cnt_role_1wln]) {		
								val_BSSID =  (String) Spr.parameters.get(Oid.ASSOC_TABLE).
										getParameterValue(assocBssidIndex).getValue(cnt_role_1wln);			
								if(TraceDialog.isRSSI_dBm) {
									// An all-zero BSSID is treated as not associated and recorded
									// as -100 instead of a beacon signal.
									if(val_BSSID.equals("00:00:00:00:00:00")){									
										val_RSSI = -100;
									} else {
										val_RSSI = (int) Spr.parameters.get(Oid.ASSOC_TABLE).
													getParameterValue(assocBeaconSigIndex).getValue(cnt_role_1wln);
									}
								} else {
									val_RSSI = (int) Spr.parameters.get(Oid.ASSOC_TABLE).
										getParameterValue(assocQualityIndex).getValue(cnt_role_1wln);
								}									
	
								val_SSID =  (String) Spr.parameters.get(Oid.WLAN_TABLE).
										getParameterValue(wlanSsidIndex).getValue(cnt_role_1wln);				
									
								val_location = ""; 
								// Looks through the managed products for one whose unique id
								// equals the BSSID, ignoring case, and takes its display MAC as
								// the location; if none matches, the location stays empty.
								pm.iterateManagedProductsInGUIThread(new NdmCallback() {
									public void callback(Object ob) {
										Product product = (Product) ob;													
										String macAddress = product.getUniqueIdString();											
										if (macAddress.equalsIgnoreCase(val_BSSID))
												val_location =  product.toDisplayMac();
										} 											
									});	
							Adress_MAC = Spr.getUniqueIdString();
					
							data_1s[cnt_client] = new Data(val_RSSI,val_SSID,val_BSSID,Adress_MAC,val_location);						
	//Write TRACE FILE				
							if (TraceDialog.pastext == false) {
								if(Spr.is_snmprespond) {
									try {
											// Line layout is time, product id, RSSI, BSSID and
											// SSID, separated by tabs.
											TraceDialog.out.write((time)+"\t"+Adress_MAC+"\t"+val_RSSI+"\t"+val_BSSID+"\t"+val_SSID);
											TraceDialog.out.newLine();
										} catch (IOException e) {
											e.printStackTrace();
										}	
								}							
								}
							cnt_client++;
						} 
				}				
				}
			  else 
			    {	
				// A non-multifunction product supplies its values as single scalar parameters
				// rather than table columns.
				if(TraceDialog.isRSSI_dBm) {
					val_RSSI = Spr.parameters.getIntegerValue(Oid.WIFI_BRIDGE_RSSI_dBm);
				}else {
					val_RSSI = Spr.parameters.getIntegerValue(Oid.WIFI_BRIDGE_RSSI);						
					}
				val_SSID = Spr.parameters.getStringValue(Oid.WIFI_SSID);
				val_BSSID = Spr.parameters.getStringValue(Oid.WIFI_BRIDGE_MAC_AP); 
				Adress_MAC = Spr.parameters.getStringValue(Oid.GENERIC_PRODUCT_ID);
				val_location = ""; 
				
				pm.iterateManagedProductsInGUIThread(new NdmCallback() {
					public void callback(Object ob) {
						Product product = (Product) ob;													
						String macAddress = product.getUniqueIdString();											
						if (macAddress.equalsIgnoreCase(val_BSSID))
								val_location =  product.toDisplayMac();
						} 						
					});
		
				data_1s[cnt_client] = new Data(val_RSSI,val_SSID,val_BSSID,Adress_MAC,val_location);					
	//Write TRACE FILE
				if (TraceDialog.pastext == false) {
					if(Spr.is_snmprespond) {
						try {
								TraceDialog.out.write((time)+"\t"+Adress_MAC+"\t"+val_RSSI+"\t"+val_BSSID+"\t"+val_SSID);
								TraceDialog.out.newLine();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}				
					} 
				// Each non-multifunction product advances the counter by exactly one.
				cnt_client++;
				} 
			}
	} finally {
	// Unlocking in finally keeps an exception in one product from leaving later refreshes blocked.
	refreshLock.unlock();
	}
	}
	
}
