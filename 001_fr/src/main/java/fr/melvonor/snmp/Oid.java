/*
 * Catalogs the SNMP objects the tool knows about, pairing each constant with a value type, a
 * dotted OID (or a plain key for non-SNMP entries and table headers) and descriptions. Lookups go
 * through a static map keyed by that string, which the first call to getOidByOidString or
 * getOidByRawOid builds under the class lock; that same build calls initEnums on every constant,
 * so the integer label tables exist only after one lookup has run. Raw agent values are turned
 * into display text by convertValueFromInternalToDisplay, and user input goes back through
 * convertValueFromInputToInternal, which returns null to reject it. Table headers of type SEQUENCE
 * name their columns through getSequence, and getColumnIndex gives a column's position in that
 * list.
 */
package fr.melvonor.snmp;

import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.translation.TranslateEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public enum Oid {
	/**
	 * The second argument doubles as the map key, so entries whose key is not a dotted OID are
	 * still found by exact lookup: getOidByOidString("tooltip") returns TRAY_PANEL.
	 */
	CON_PANEL(Type.NOT_SNMP, "subtree", "subtree", ""),

	TRAY_PANEL(Type.INTEGER, "tooltip", "tooltip", ""),
	FIRMWARE_DESCRIPTION(Type.NOT_SNMP, "firmdesc", "Firmware description", ""),
	FIRMWARE_ID(Type.NOT_SNMP, "firmId", "Firmware id code", ""),
	FIRMWARE_VERSION(Type.NOT_SNMP, "firmvers", "Firmware version", ""),
	GENERIC_PRODUCT_ID(Type.NOT_SNMP, "pid", "Unique product identifier", ""),

	// ////////////////////////////////////////////////////////
	// Common MIB-II subset for device identification and network configuration
	// mib-2/system/sysDescr
	SYSDESCR(Type.DISPLAY_STRING, "1.3.6.1.2.1.1.1.0", "SNMP sysDescr", ""),
	// mib-2/system/sysUpTime
	SYSUPTIME(Type.TIMETICKS, "1.3.6.1.2.1.1.3.0", "SNMP sysUptime", ""),
	// mib-2/system/sysLocation
	SYSLOCATION(Type.DISPLAY_STRING, "1.3.6.1.2.1.1.6.0", "Name/sysLocation", ""),
	// mib-2/interface/ there are several OIDs, one per interface
	// we only use the first two
	MAC_ADDRESS(Type.PHYS_ADDRESS, "1.3.6.1.2.1.2.2.1.6.2", "MAC address", ""),
	/**
	 * MAC_ADDRESS reads interface index 2 and this one index 1; both share the short description,
	 * so both print as "MAC address" through toString.
	 */
	MAC_ADDRESS_S(Type.PHYS_ADDRESS, "1.3.6.1.2.1.2.2.1.6.1", "MAC address", ""),
	MAC_TYPE(Type.INTEGER, "1.3.6.1.2.1.2.2.1.3.1", "RADIO/ETHERNET", ""),
	// Private MIB-II, NDM specific, for device identification
	UNIQUE_ID(Type.PHYS_ADDRESS, "1.3.6.1.4.1.28097.2.1.0", "Product ID", "Unique product ID for NDM"),

	STATUS_CHANGES(Type.INTEGER, "1.3.6.1.4.1.28097.2.3.0", "Status changes bitmask", ""),

	// Wi-Fi setup
	WIFI_SSID(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.1.1.1.1.0", "Wi-Fi SSID", ""),
	WIFI_MODE(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.2.0", "Wi-Fi role", ""),
	WIFI_AP_CHANNEL(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.3.0", "Wi-Fi AP channel", ""),
	WIFI_802(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.4.0", "Wi-Fi subprotocol", ""),
	WIFI_TXPOWER(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.7.0", "Wi-Fi transmit power", ""),
	// identifier is an integer representing the regulatory region
	WIFI_REGION(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.8.0", "Wi-Fi region", ""),
	WIFI_ANTENNA(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.10.0", "Wi-Fi antenna", ""),
	WIFI_TXRATE(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.11.0", "Wi-Fi speed", ""),
	WIFI_SECURITY(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.1.0", "Wi-Fi Security scheme", ""),
	// - 28097.1.1.1.9.2 WEP Encryption
	WEP_KEYLEN(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.2.1.0", "WEP key length", ""),
	WEP_KEY1(Type.OCTET_STRING, "1.3.6.1.4.1.28097.1.1.1.9.2.2.0", "WEP key 1", ""),
	WEP_KEY2(Type.OCTET_STRING, "1.3.6.1.4.1.28097.1.1.1.9.2.3.0", "WEP key 2", ""),
	WEP_KEY3(Type.OCTET_STRING, "1.3.6.1.4.1.28097.1.1.1.9.2.4.0", "WEP key 3", ""),
	WEP_KEY4(Type.OCTET_STRING, "1.3.6.1.4.1.28097.1.1.1.9.2.5.0", "WEP key 4", ""),
	WEP_KEY_TO_USE(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.2.6.0", "WEP key number", ""),
	WEP_KEY_SHARED(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.2.7.0", "AP open WEP key", ""),
	WPA_PSK(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.1.1.1.9.3.1.1.0", "WPA-PSK key", ""),
	// - 28097.1.1.1.9.3.2 Enterprise security (RADIUS)
	WPA_RADIUS_TIMEOUT(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.3.2.1.0", "RADIUS timeout", ""),
	WPA_RADIUS_IP(Type.IP_ADDRESS, "1.3.6.1.4.1.28097.1.1.1.9.3.2.2.0", "RADIUS IP address", ""),
	WPA_RADIUS_PORT(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.3.2.3.0", "RADIUS port", ""),
	WPA_RADIUS_SECRET(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.1.1.1.9.3.2.4.0", "RADIUS secret key", ""),
	WPA_RADIUS_MAC(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.3.2.5.0", "RADIUS MAC authentication", ""),
	WPA_VERSION(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.3.4.0", "WPA version", ""),
	WPA_CIPHER(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.3.5.0", "WPA cipher", ""),
	WPA_UPDATE_INTERVAL(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.1.9.3.6.0", "Key update interval (s)", ""),

	// - 28097.1.1.2 MIB for Wireless Bridge
	WIFI_BRIDGE_MAC_AP(Type.PHYS_ADDRESS, "1.3.6.1.4.1.28097.1.1.2.2.0", "Associated access point", ""),
	WIFI_BRIDGE_STATUS(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.2.1.0", "Wi-Fi Connection status", ""),
	// % values
	WIFI_BRIDGE_RSSI(Type.GAUGE32, "1.3.6.1.4.1.28097.1.1.2.5.0", "Wi-Fi Signal Level (%)", ""),
	// negative dBm values
	WIFI_BRIDGE_RSSI_dBm(Type.GAUGE32, "1.3.6.1.4.1.28097.1.1.2.4.0", "Wi-Fi Signal Level (dBm)", ""),
	WIFI_BRIDGE_MODE(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.2.7.0", "Wi-Fi mode Infra/adhoc", ""),
	// comma separated channel list
	WIFI_BRIDGE_CHANLIST(Type.OCTET_STRING, "1.3.6.1.4.1.28097.1.1.2.10.0", "Wi-Fi scan channels list", ""),

	// - 28097.1.1.3 MIB for Wireless Access Point
	WIFI_AP_AUTO_CHANNEL(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.3.2.0", "Wi-Fi AP auto channel", ""),
	// Number of associated STA
	WIFI_AP_CLIENTS(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.3.3.0", "AP clients count", ""),
	// WDS (Repeater) mode.
	WIFI_AP_WDS_MODE(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.3.5.1.0", "WDS (repeater) mode", ""),
	WIFI_AP_VISIBLE(Type.INTEGER, "1.3.6.1.4.1.28097.1.1.3.6.0", "SSID visibility", ""),

	// - 28097.1.2.1 ResetCmd
	RESET(Type.INTEGER, "1.3.6.1.4.1.28097.1.2.1.0", "Reset", ""),
	RESET_FACTORY(Type.INTEGER, "1.3.6.1.4.1.28097.1.2.2.0", "Reset factory settings", ""),

	// - 28097.1.5 Product access configuration (Bridge)
	DHCP_STATE(Type.INTEGER, "1.3.6.1.4.1.28097.1.5.1.0", "DHCP client", ""),
	IP_ADDRESS(Type.IP_ADDRESS, "1.3.6.1.4.1.28097.1.5.2.0", "IP address", ""),
	SUBNET_MASK(Type.IP_ADDRESS, "1.3.6.1.4.1.28097.1.5.3.0", "Subnet mask", ""),
	GATEWAY(Type.IP_ADDRESS, "1.3.6.1.4.1.28097.1.5.4.0", "Gateway", ""),

	// - 28097.3 product code
	PRODUCT_CODE(Type.INTEGER, "1.3.6.1.4.1.28097.3.0", "Product code", ""),

	// Wi-Fi table (sequence)
	WLAN_TABLE(Type.SEQUENCE, "Radio interfaces", "Radio interfaces", ""),
	// access using WlanEntryIndex
	WLAN_TABLE_INDEX(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.1", "Wlan index", ""),
	WLAN_TABLE_SSID(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.7.2.1.2", "SSID", ""),
	WLAN_TABLE_ROLE(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.3", "STA role", ""),
	WLAN_TABLE_BAND(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.4", "Radio band", ""),
	WLAN_TABLE_CHANNEL(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.5", "Radio channel", ""),
	WLAN_TABLE_FREQ(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.6", "Radio frequence", ""),
	WLAN_TABLE_ENABLE(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.7", "Wlan in use", ""),
	// Related radio device entry index
	WLAN_TABLE_PHYINDEX(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.8", "Radio card", ""),
	WLAN_TABLE_SECURITY(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.9", "Security policy", ""),
	WLAN_TABLE_WPA(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.10", "WPA version", ""),
	// MBSS peers or clients association number
	WLAN_TABLE_NPEERS(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.11", "Clients count", ""),
	// STAQuality in %
	WLAN_TABLE_QUALITY(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.12", "Radio link quality indicator (%)", ""),
	WLAN_TABLE_BSSID(Type.PHYS_ADDRESS, "1.3.6.1.4.1.28097.7.2.1.13", "BSSID", ""),
	WLAN_TABLE_STATE(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.14", "Connection state", ""),
	WLAN_TABLE_BEACON_SIGNAL(Type.INTEGER, "1.3.6.1.4.1.28097.7.2.1.16", " Signal level of the last beacon received (dBm)", ""),

	// Association Table
	ASSOC_TABLE(Type.SEQUENCE, "Association info", "Association info", ""),

	// Radio table (sequence)
	RADIO_TABLE(Type.SEQUENCE, "Radio devices", "Radio devices", ""),
	// access using RadioEntryIndex
	RADIO_TABLE_INDEX(Type.INTEGER, "1.3.6.1.4.1.28097.7.3.1.1", "Radio index", ""),
	RADIO_TABLE_NAME(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.7.3.1.2", "Friendly name", ""),
	RADIO_TABLE_ENABLE(Type.INTEGER, "1.3.6.1.4.1.28097.7.3.1.3", "Radio in use", ""),

	// Association table
	ASS_STA_TABLE(Type.SEQUENCE, "Association list", "Association list", ""),
	// access association using its index
	ASS_STA_TABLE_INDEX(Type.INTEGER, "1.3.6.1.4.1.28097.7.9.1.1", "Association index", ""),
	ASS_STA_TABLE_MAC(Type.PHYS_ADDRESS, "1.3.6.1.4.1.28097.7.9.1.2", "Association MAC", ""),
	ASS_STA_TABLE_SSID(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.7.9.1.3", "Association SSID", ""),
	ASS_STA_TABLE_BSSID(Type.PHYS_ADDRESS, "1.3.6.1.4.1.28097.7.9.1.4", "Association BSSID", ""),
	ASS_STA_TABLE_PHY(Type.DISPLAY_STRING, "1.3.6.1.4.1.28097.7.9.1.5", "Association Phy name", ""),
	ASS_STA_TABLE_RSSI(Type.INTEGER, "1.3.6.1.4.1.28097.7.9.1.6", "Association RSSI", ""),
	ASS_STA_TABLE_NOISE(Type.INTEGER, "1.3.6.1.4.1.28097.7.9.1.7", "Association noise", ""),
	ASS_STA_TABLE_SNR(Type.INTEGER, "1.3.6.1.4.1.28097.7.9.1.8", "Association SNR", ""),

	RADIO_PHY_TABLE_MAC(Type.PHYS_ADDRESS, "1.3.6.1.4.1.28097.8.2.1.1.4", "Radio phy mac", "");

	/**
	 * NOT_SNMP marks locally held entries, and SEQUENCE marks table headers whose columns come
	 * from getSequence rather than from a single OID.
	 */
	public static enum Type {
		INTEGER, DISPLAY_STRING, OCTET_STRING, IP_ADDRESS, PHYS_ADDRESS, GAUGE32, TIMETICKS, NOT_SNMP, SEQUENCE
	}

	String oid;
	String shortDescription;
	String longDescription;
	Type type;

	/**
	 * Position in enumLabels is the raw integer value, with null gaps for values that have no
	 * label, unless enumValues is set; then the two arrays are parallel and enumValues holds the
	 * raw value of each label.
	 */
	String[] enumLabels = null;
	String[] enumValues = null;

	Oid(Type argType, String argOid, String argShortDesc, String argLongDesc) {
		oid = argOid;
		shortDescription = argShortDesc;
		longDescription = argLongDesc;
		type = argType;
	}

	/**
	 * Only INTEGER constants get labels, and this is called once per constant while the lookup map
	 * is built. Most cases fill a sparse array where the index is the raw value, so WIFI_MODE
	 * leaves slot 0 empty and maps 1 to "Station"; the cases that also set enumValues use dense
	 * arrays whose positions are not raw values.
	 */
	public void initEnums() {
		if (type != Type.INTEGER) {
			return;
		}
		switch (this) {
		case WIFI_MODE:
			enumLabels = new String[3];
			enumLabels[1] = "Station";
			enumLabels[2] = "Access point";
			break;
		case WIFI_802:
			enumLabels = new String[8];
			enumLabels[1] = "802.11B only";
			enumLabels[2] = "802.11G only";
			enumLabels[3] = "Mixed 802.11B/G";
			enumLabels[4] = "802.11A/H (5 GHz)";
			enumLabels[5] = "900 MHz DSS";
			enumLabels[6] = "900 MHz OFDM";
			enumLabels[7] = "900 MHz mixed DSS/OFDM";
			break;
		case WIFI_TXPOWER:
			enumLabels = new String[4];
			enumLabels[1] = "High";
			enumLabels[2] = "Medium";
			enumLabels[3] = "Low";
			break;
		case WIFI_REGION:
			enumLabels = new String[21];
			enumLabels[2] = "israel";
			enumLabels[4] = "usa";
			enumLabels[5] = "hong-kong";
			enumLabels[6] = "canada";
			enumLabels[7] = "australia";
			enumLabels[10] = "france outdoor";
			enumLabels[14] = "europe";
			enumLabels[17] = "japan";
			enumLabels[18] = "singapore";
			enumLabels[20] = "korea";
			break;
		case WIFI_ANTENNA:
			enumLabels = new String[4];
			enumLabels[1] = "Diversity";
			enumLabels[2] = "Main";
			enumLabels[3] = "Aux";
			break;
		case WIFI_TXRATE:
			// Labels and values are parallel here: "5.5 [802.11b]" stores "5", and "48" appears
			// twice, so displaying raw "48" finds the first match, "48 [802.11a&g]".
			enumLabels = new String[] { "Automatic", "54 [802.11a&g]", "48 [802.11a&g]", "36 [802.11a&g]", "24 [802.11a&g]", "18 [802.11a&g]",
					"12 [802.11a&g]", "9 [802.11a&g]", "6 [802.11a&g]", "108 [SuperAG]", "96 [SuperAG]", "72 [SuperAG]", "48 [SuperAG]",
					"36 [SuperAG]", "24 [SuperAG]", "18 [SuperAG]", "12 [SuperAG]", "11 [802.11b]", "5.5 [802.11b]", "2 [802.11b]", "1 [802.11b]" };
			enumValues = new String[] { "0", "54", "48", "36", "24", "18", "12", "9", "6", "108", "96", "72", "48", "36", "24", "18", "12", "11", "5",
					"2", "1" };
			break;
		case WIFI_SECURITY:
			enumLabels = new String[5];
			enumLabels[1] = "None";
			enumLabels[2] = "WEP";
			enumLabels[3] = "WPA/WPA2-PSK";
			enumLabels[4] = "WPA/WPA2/RADIUS";
			break;
		case WEP_KEYLEN:
			enumLabels = new String[] { "64", "128" };
			enumValues = new String[] { "64", "128" };
			break;
		case WEP_KEY_TO_USE:
			enumLabels = new String[] { "1", "2", "3", "4" };
			enumValues = new String[] { "1", "2", "3", "4" };
			break;
		case WEP_KEY_SHARED:
			enumLabels = new String[3];
			enumLabels[1] = "open";
			enumLabels[2] = "shared";
			break;
		case WPA_RADIUS_MAC:
			enumLabels = new String[3];
			enumLabels[1] = "Disabled";
			enumLabels[2] = "Enabled";
			break;
		case WPA_VERSION:
			enumLabels = new String[3];
			enumLabels[1] = "WPA";
			enumLabels[2] = "WPA2";
			break;
		case WPA_CIPHER:
			enumLabels = new String[3];
			enumLabels[1] = "TKIP";
			enumLabels[2] = "AES";
			break;
		case WIFI_BRIDGE_STATUS:
			enumLabels = new String[3];
			enumLabels[1] = "Up";
			enumLabels[2] = "Down";
			break;
		case WIFI_BRIDGE_MODE:
			enumLabels = new String[3];
			enumLabels[1] = "Infrastructure";
			enumLabels[2] = "Ad-hoc";
			break;
		case WIFI_AP_AUTO_CHANNEL:
			enumLabels = new String[3];
			enumLabels[1] = "User defined";
			enumLabels[2] = "Automatic";
			break;
		case WIFI_AP_WDS_MODE:
			enumLabels = new String[3];
			enumLabels[1] = "Disabled";
			enumLabels[2] = "Enabled";
			break;
		case WIFI_AP_VISIBLE:
			enumLabels = new String[3];
			enumLabels[1] = "Visible";
			enumLabels[2] = "Invisible";
			break;
		case RESET:
			// Dense without enumValues, so index 0 is the raw value 0 shown as "No operation".
			enumLabels = new String[] { "No operation", "Reset" };
			break;
		case RESET_FACTORY:
			enumLabels = new String[] { "No operation", "Factory settings" };
			break;
		case DHCP_STATE:
			enumLabels = new String[3];
			enumLabels[1] = "Disabled/static IP";
			enumLabels[2] = "Enabled/dynamic IP";
			break;
		default:
			break;
		}
	}

	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public String toString() {
		return shortDescription;
	}

	public String getOid() {
		return oid;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Null slots are dropped, so a list position is the rank among defined labels rather than the
	 * raw value: for WIFI_REGION position 0 is "israel" (raw 2). This rank is what
	 * convertValueFromInputToInternal expects as externalIndex. Without labels the method returns
	 * null, not an empty list.
	 */
	public LinkedList<String> getEnumLabels() {
		LinkedList<String> displayList = new LinkedList<String>();

		if (enumLabels == null) {
			return null;
		}
		for (String s : enumLabels) {
			if (s != null) {
				displayList.add(s);
			}
		}
		return displayList;
	}

	/**
	 * With enumValues the raw string is matched by linear search, so "128" for WEP_KEYLEN gives
	 * "128" and an unknown value gives the bad-value text; without any labels the raw value passes
	 * through unchanged.
	 */
	public String convertValueFromInternalToDisplay(String argValue) {
		if (enumValues != null) {
			for (int i = 0; i < enumValues.length; i++) {
				if (enumValues[i].equals(argValue)) {
					return enumLabels[i];
				}
			}
			return TranslateEnum.PF_BAD_VALUE.get();
		}
		if (enumLabels == null) {
			return argValue;
		}
		// Otherwise the raw value is used as the array index: "14" for WIFI_REGION gives "europe",
		// while "3" hits an empty slot and "abc", "25" or "-1" raise an exception; all three fall
		// through to the bad-value text.
		try {
			String label = enumLabels[Integer.parseInt(argValue)];
			if (label != null) return label;
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
		}
		return TranslateEnum.PF_BAD_VALUE.get();
	}

	/**
	 * Returns the string to send to the agent, or null when the input is rejected.
	 */
	public String convertValueFromInputToInternal(int externalIndex, Object externalItem, boolean isSelector) {
		if (this == WIFI_BRIDGE_CHANLIST) {
			// The appended space flushes the last digit run. Any non-digit separates numbers, and
			// a run longer than three digits or above 175 rejects the whole input: "1, 6 ;11"
			// gives "1,6,11", "1 200" gives null, and input without digits gives "".
			String inputString = externalItem.toString() + " ";
			String output = "";
			String number = "";

			for (Character c : inputString.toCharArray()) {
				if (Character.isDigit(c)) {
					number += c.toString();
				}
				else {
					if (!number.equals("")) {
						if (number.length() > 3 || Integer.parseInt(number) > 175) {
							return null;
						}

						if (output.length() > 0) {
							output += ",";
						}
						output += number;
						number = "";
					}

				}
			}
			return output;
		}
		else {
			if (enumValues != null) {
				// With enumValues the index addresses the value array directly, so WIFI_TXRATE
				// position 17 sends "11".
				return enumValues[externalIndex];
			}

			if (enumLabels == null) {
				// Free-form values: a null item becomes "", which then fails the integer check for
				// INTEGER and GAUGE32; types not listed in the switch pass through unchanged.
				String output = (externalItem == null) ? "" : externalItem.toString();

				switch (type) {
				case INTEGER:
				case GAUGE32:

					try {
						Integer.parseInt(output);
					}
					catch (NumberFormatException ex) {
						return null;
					}
					break;

				case IP_ADDRESS:

					// Selector input may be a partial address with up to three dotted groups and a
					// last group of zero to three digits, such as "192.168."; otherwise exactly
					// four groups are required.
					if (isSelector) {
						if (output.length() == 0) {
							return null;
						}
						if (!output.matches("^(?:\\d{1,3}\\.){0,3}\\d{0,3}$")) {
							return null;
						}
					}
					else {
						if (!output.matches("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$")) {
							return null;
						}
					}
					for (String b : output.split("\\.")) {
						if (Integer.parseInt(b) > 255) {
							return null;
						}
					}
					break;

				default:
					break;
				}
				return output;
			}

			else {
				// Turns a label rank back into a raw index by raising externalIndex for each empty
				// slot passed. WIFI_REGION rank 1: slots 0 and 1 are empty (target 3), slot 2
				// "israel" does not match, slot 3 is empty (target 4), and slot 4 "usa" matches,
				// giving "4". A rank past the last label gives null.
				int i = 0;

				for (String s : enumLabels) {
					if (s != null) {
						if (i == externalIndex) {
							return Integer.toString(i);
						}
					}
					else {
						externalIndex++;
					}
					i++;
				}
				return null;
			}
		}
	}

	/**
	 * Stays null until the first lookup, and afterwards is only read; no method removes entries.
	 */
	static private Map<String, Oid> oidsMap = null;

	/**
	 * Synchronized and lazy build of the quick access map of known Oids
	 */
	static public Oid getOidByOidString(String oidString) {
		// Both lookup methods carry the same build block, so whichever runs first fills the map
		// and initializes every constant's labels.
		synchronized (Oid.class) {
			if (oidsMap == null) {
				oidsMap = new HashMap<String, Oid>();
				iterateKnownOids(new NdmCallback() {
					@Override
					public void callback(Object ob) {
						Oid oid = (Oid) ob;
						oidsMap.put(oid.oid, oid);
						oid.initEnums();
					}
				});
			}
		}
		// Exact match only, so a row OID with an appended index is not found here and yields null.
		Oid oid = oidsMap.get(oidString);
		return oid;
	}

	/**
	 * Finds the constant whose key followed by a dot prefixes the raw OID, so
	 * "1.3.6.1.4.1.28097.7.2.1.2.3" resolves to WLAN_TABLE_SSID, while the added dot keeps key
	 * "….7.2.1.1" from matching "….7.2.1.10.3". A raw OID equal to a key does not match. If
	 * several keys matched, the first in the map's unspecified iteration order would be returned.
	 */
	static public Oid getOidByRawOid(String rawoid) {
		synchronized (Oid.class) {
			if (oidsMap == null) {
				oidsMap = new HashMap<String, Oid>();
				iterateKnownOids(new NdmCallback() {
					@Override
					public void callback(Object ob) {
						Oid oid = (Oid) ob;
						oidsMap.put(oid.oid, oid);
						oid.initEnums();
					}
				});
			}
		}
		Iterator<Map.Entry<String, Oid>> ite = oidsMap.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, Oid> entry = ite.next();
			if (rawoid.startsWith(entry.getKey() + ".")) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Hands every constant to the callback, in declaration order.
	 */
	static public void iterateKnownOids(NdmCallback code) {
		for (Oid item : Oid.values()) {
			code.callback(item);
		}
	}

	// return sequence OID
	public List<Oid> getSequence() {
		// ASSOC_TABLE draws its columns from the WLAN table, adding WLAN_TABLE_QUALITY,
		// WLAN_TABLE_NPEERS and WLAN_TABLE_BEACON_SIGNAL, which WLAN_TABLE's own list leaves out.
		// The lists come from Arrays.asList and are fixed-size.
		switch (this) {
		case WLAN_TABLE:
			return Arrays.asList(WLAN_TABLE_INDEX, WLAN_TABLE_SSID, WLAN_TABLE_ROLE, WLAN_TABLE_BAND, WLAN_TABLE_CHANNEL, WLAN_TABLE_FREQ, WLAN_TABLE_ENABLE, WLAN_TABLE_PHYINDEX, WLAN_TABLE_SECURITY, WLAN_TABLE_WPA, WLAN_TABLE_STATE, WLAN_TABLE_BSSID);
		case ASSOC_TABLE:
			return Arrays.asList(WLAN_TABLE_ROLE, WLAN_TABLE_BSSID, WLAN_TABLE_CHANNEL, WLAN_TABLE_QUALITY, WLAN_TABLE_STATE, WLAN_TABLE_NPEERS, WLAN_TABLE_BEACON_SIGNAL);
		case RADIO_TABLE:
			return Arrays.asList(RADIO_TABLE_INDEX, RADIO_TABLE_NAME, RADIO_TABLE_ENABLE, RADIO_PHY_TABLE_MAC);
		case ASS_STA_TABLE:
			return Arrays.asList(ASS_STA_TABLE_MAC, ASS_STA_TABLE_BSSID, ASS_STA_TABLE_RSSI);
		default:
			return null;
		}
	}

	// if argument is not in the sequence, will return -1 which is not the column index of the first
	// row.
	public int getColumnIndex(Oid oid) {
		// Must be called on one of the four table constants, since every other one returns no
		// sequence; WLAN_TABLE.getColumnIndex(WLAN_TABLE_SSID) is 1.
		return getSequence().indexOf(oid);
	}

}
