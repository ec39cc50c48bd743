/*
 * Holds string constants used as parameter identifiers. Most are dotted SNMP OID strings, while
 * DEVICE_NAME and FIRMWARE_VERSION are plain keys. MibParser compares parameter ids against these
 * values to choose how a raw value is shown, and ProductManager uses IP_ADDRESS, MAC_ADDRESS and
 * SYSDESCR to look up product parameters.
 */
package fr.melvonor.ndm;

/**
 * This class contains all the parameter IDs (mostly OIDs) used by the different products.
 */
public class IdParam {
	
	//####################### Param SNMP ##################################//
	public static final String DEVICE_NAME = "DEVICE_NAME";
	public static final String DHCP_STATE = "1.3.6.1.4.1.28097.1.5.1.0";
	public static final String GATEWAY = "1.3.6.1.4.1.28097.1.5.4.0";
	/**
	 * The value stored under this key is split on "_" by MibParser, which displays the second
	 * segment as the version.
	 */
	public static final String FIRMWARE_VERSION = "firmware_version";
	public static final String IP_ADDRESS = "1.3.6.1.4.1.28097.1.5.2.0";
	/**
	 * ProductManager matches discovered products against this value, ignoring case, and resets
	 * their TTL when one matches.
	 */
	public static final String MAC_ADDRESS = "1.3.6.1.2.1.2.2.1.6.1";
	public static final String PRODUCT_CODE = "1.3.6.1.4.1.28097.3.0";
	public static final String SUBNET_MASK = "1.3.6.1.4.1.28097.1.5.3.0";
	public static final String SYSDESCR ="1.3.6.1.2.1.1.1.0";
	public static final String WIRELESS_802 = "1.3.6.1.4.1.28097.1.1.1.4.0";
	public static final String WIRELESS_AP_CLIENTS ="1.3.6.1.4.1.28097.1.1.3.3.0";
	public static final String WIRELESS_AP_MODE = "1.3.6.1.4.1.28097.1.1.3.4.0";
	public static final String WIRELESS_BRIDGE_MAC_AP = "1.3.6.1.4.1.28097.1.1.2.2.0";
	public static final String WIRELESS_BRIDGE_RSSI = "1.3.6.1.4.1.28097.1.1.2.5.0";
	public static final String WIRELESS_BRIDGE_STATUS = "1.3.6.1.4.1.28097.1.1.2.1.0";
	public static final String WIRELESS_BRIDGE_MODE ="1.3.6.1.4.1.28097.1.1.2.7.0";
	public static final String WIRELESS_CHANNEL = "1.3.6.1.4.1.28097.1.1.1.3.0";
	public static final String WIRELESS_MODE = "1.3.6.1.4.1.28097.1.1.1.2.0";
	public static final String WIRELESS_SECURITY = "1.3.6.1.4.1.28097.1.1.1.9.1.0";
	public static final String WIRELESS_SECURITY_WPA = "1.3.6.1.4.1.28097.1.1.1.9.3.4.0";
	public static final String WIRELESS_SSID = "1.3.6.1.4.1.28097.1.1.1.1.0";
	//######################################################################//
}
