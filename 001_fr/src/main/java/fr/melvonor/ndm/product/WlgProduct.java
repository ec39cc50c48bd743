/*
 * Describes one wireless product model for display and configuration. The constructor attaches a
 * WlgConfig handler and picks which MAC-address OID identifies the unit. The description methods
 * turn polled SNMP parameters into label text or HTML. Each of them first calls
 * getCurrentWirelessRole, which derives a role code from the Wi-Fi mode and bridge mode values,
 * and then chooses which parameters to show. getHtmlDetails reuses getSecurityDescription and
 * repeats the association logic of getAssocDescription inside a formatted details page.
 */
package fr.melvonor.ndm.product;

import static fr.melvonor.translation.TranslateEnum.*;

import fr.melvonor.ndm.MibParser;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.product.config.ConfigInterface;
import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.snmp.Oid;

import java.text.MessageFormat;

import javax.swing.JLabel;

public class WlgProduct extends Product {
	
	private final ConfigInterface myConfigInterface;
	private Oid validMacOid = null;
	
	public WlgProduct(final String flag, final ProductModel brand) {
		super();
		myConfigInterface = new WlgConfig(this);
		initFlags(flag, brand.id);
		// Model ids starting with E2124 report their MAC under MAC_ADDRESS_S and every other model
		// uses MAC_ADDRESS; getUniqueIdOid returns whichever was chosen here.
		if (brand.id.startsWith("E2124")) validMacOid = Oid.MAC_ADDRESS_S;
		else validMacOid = Oid.MAC_ADDRESS;
		canWebInterface = brand.canWebInterface;
	}
	
	
	public ConfigInterface getConfigMethod() {
		return myConfigInterface;
	}
	
	
	public int getTftpStyle() {
		return 1;
	}
	
	public Oid getUniqueIdOid() {
		return validMacOid;
	}

	public void getAssocDescription(JLabel assocLab) {
		switch(getCurrentWirelessRole()) {
			case 1:
				// In the access-point role the client count is followed by the translated clients
				// word, so "3" becomes "3 " plus that word; a null or unavailable value shows only
				// the unavailable text.
				String clients = parameters.getStringValue(Oid.WIFI_AP_CLIENTS);
				if (clients != null && !clients.equals(UNAVAILABLE.get())) {
					assocLab.setText(clients + " " + CLIENTS.get());
				}
				else assocLab.setText(UNAVAILABLE.get()); 
				break;
				
			case 2:
			case 7:
				// The icon follows the percentage reading, while the text shows either dBm or
				// percent depending on the RSSI_UNITE user setting.
				int rssiValue = parameters.getPositiveValue(Oid.WIFI_BRIDGE_RSSI);
				int rssidB = parameters.getIntegerValue(Oid.WIFI_BRIDGE_RSSI_dBm);
				assocLab.setIcon(ImageManager.getRssiImageIcon(rssiValue));
				if(UserParameters.getBooleanUserParam("RSSI_UNITE")) {
					assocLab.setText(RSSI.get() + " " + rssidB  + " dBm");
				} else {
					assocLab.setText(RSSI.get() + " " + rssiValue + "%");
				}
				break;
			
			case 3:
				// The SSID is wrapped in HTML so the label breaks it onto a second, centered line.
				assocLab.setText("<html><center>(I)BSSID:<br>" + parameters.getStringValue(Oid.WIFI_SSID) + "</center></html>");
				break;
				
			default:
				assocLab.setText(UNAVAILABLE.get());
		}
	}

	public String getChannelDescription() {
		String channel, wifi;
		switch(getCurrentWirelessRole()) {
			case 0 :
				// An unknown role, including one from an unparseable mode value, shows
				// not-applicable instead of channel data.
				return COLVAL_NA.get();
			default :
				channel = parameters.getStringValue(Oid.WIFI_AP_CHANNEL);
				wifi = MibParser.getValue(getParam(Oid.WIFI_802), -1);
				StringBuilder sb = new StringBuilder();
				// Null parts are skipped, so a missing channel leaves only the standard text, and
				// a missing standard leaves a trailing space, as in "6 ".
				if (channel != null) sb.append(channel + " ");
				if (wifi != null) sb.append(wifi);
				// When both parts read unavailable, the pair collapses to a single unavailable
				// word instead of repeating it.
				if (sb.toString().equals(UNAVAILABLE.get() + " " + UNAVAILABLE.get())) 
					return UNAVAILABLE.get();
				return sb.toString();
		}
	}
	
	public String getSecurityDescription() {
		String mode;
		Parameter securityParam = getParam(Oid.WIFI_SECURITY);
		// With no security parameter the description is empty, not the unavailable text.
		if (securityParam == null) return "";
		
		mode = MibParser.getValue(securityParam, -1);
		// WPA modes are shown by their WPA version instead of the mode name, and the PSK variant
		// adds the translated PSK suffix after the version.
		if (mode.equals(WPA.get()))
			return MibParser.getValue(getParam(Oid.WPA_VERSION), -1);
		if (mode.equals(WPAPSK.get()))
			return (MibParser.getValue(getParam(Oid.WPA_VERSION), -1) + " " + PSK.get());
		return mode;
	}

	// Role codes: 1 = access point, 2 = station, 3 = WDS, 0 = unknown
	public int getCurrentWirelessRole() {
		try {
			// Mode 1 is resolved through the bridge mode: bridge 1 gives 2, bridge 2 gives 3, and
			// anything else gives 0. Mode 2 gives 1, and any other mode gives 0.
			switch(parameters.getPositiveValue(Oid.WIFI_MODE)) {
				case 1:
					switch(parameters.getPositiveValue(Oid.WIFI_BRIDGE_MODE)) {
						case 1:
							return 2;
						case 2:
							return 3;
						default:
							return 0;
					}
	
				case 2:
					return 1;
				default:
					return 0;
			}
		}
		catch (NumberFormatException ex) {
			// A mode value that cannot be parsed as a number is treated as an unknown role.
			return 0;
		}
	}

	public String getHtmlDetails() {
		String ssidValue;
		int rssiValue;
		int rssidB;
		// Stays empty for roles other than 1, 2, 3 and 7, which leaves the association cell blank.
		String assoc = "";
		switch(getCurrentWirelessRole()) {
			case 1:
				String clients = parameters.getStringValue(Oid.WIFI_AP_CLIENTS);
				if (clients != null && !clients.equals(UNAVAILABLE.get())) {
					assoc = clients + " " + CLIENTS.get();
				}
				else assoc = UNAVAILABLE.get(); 
				break;
			case 2:
			case 7:
				rssiValue = parameters.getPositiveValue(Oid.WIFI_BRIDGE_RSSI);
				rssidB = parameters.getIntegerValue(Oid.WIFI_BRIDGE_RSSI_dBm);
				assoc = "<img src=\"" + ImageManager.getRssiUrlString(rssiValue) + "\" >" + "<br>" + RSSI.get() + " ";
				if(UserParameters.getBooleanUserParam("RSSI_UNITE")) {
					assoc += rssidB + " dBm";
				} else {
					assoc += rssiValue + "%";
				}
				break;
			case 3 :
				ssidValue = parameters.getStringValue(Oid.WIFI_SSID);
				assoc = "(I)BSSID:<br>" + ssidValue;
				break;
			default :
				break;
			}
		
		// The translated template gets location, model, unique id, firmware version and firmware
		// id as arguments {0} to {4}; MessageFormat treats single quotes in the template as
		// escapes.
		MessageFormat form = new MessageFormat(DETAILS_GENERAL1.get());
		Object[] args = { parameters.getStringValue(Oid.SYSLOCATION),
		             	  getModel(),
		             	  getUniqueIdString(),
		             	  getFirmwareVersionString(),
		             	  parameters.getStringValue(Oid.FIRMWARE_ID)
		             	};
		
		String s = form.format(args);
		s += "<br><br>";
		s += "<u>" + COLUMN_IP_ADDRESS.get() + "</u>: " + getIpString();
		s += "<br><br>";
		// Builds a one-row table for radio #0; here channel and standard are joined with a slash,
		// and a null value prints as "null".
		s += "<center><table border=1>" + 
		     "<tr bgcolor=#a0d2ff>" +
		     	"<th>Radio" + 
		     	"<th>" + COLUMN_CHANNEL.get() + 
		     	"<th>" + COLUMN_SSID.get() + 
		     	"<th>" + COLUMN_FUNCTION.get() + 
		     	"<th>" + COLUMN_SECURITY.get() + 
		     	"<th>" + COLUMN_ASSOCIATE.get() + 
		     "</tr>" +
		     "<tr>" +
		     	"<td align=center>#0" + 
		     	"<td align=center>" + parameters.getStringValue(Oid.WIFI_AP_CHANNEL) + "/" + MibParser.getValue(getParam(Oid.WIFI_802), -1) +
		     	"<td align=center>" + parameters.getStringValue(Oid.WIFI_SSID) + 
		     	"<td align=center>" + getFirmwareFunctionString() +
		     	"<td align=center>" + getSecurityDescription() + 
		     	"<td align=center>" + assoc +
		     "</tr>" +
		     "</table></center>" ;
		return s;
	}
}
