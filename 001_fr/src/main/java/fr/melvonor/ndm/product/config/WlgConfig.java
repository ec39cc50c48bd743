/*
 * Reads and writes the settings of a WLg product over UDAP or SNMP. setConfig sends the change
 * over UDAP when every parameter is an IP setting, a password is given and the product can use
 * UDAP; otherwise it sends an SNMP set. The UDAP path sends the configuration and answers a hash
 * challenge if the product asks for one. It then waits for the product to apply the change and
 * polls it until the new settings are reported. updateConfig runs at most one background refresh
 * at a time, guarded by updateConfigThreadToken.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.SetResponse;
import fr.melvonor.udap.Udap;
import fr.melvonor.udap.UdapResponse;
import fr.melvonor.udap.UdapSocket;

import java.util.ArrayList;
import java.util.List;

public class WlgConfig implements ConfigInterface {
	private static final int WLG_CONFIG_REBOOT_TIME = 15000; // Wait after a UDAP set before reading the config back
	private static final int WLG_CONFIG_ASSOC_TIMEOUT = 2000; // Timeout of each config read
	private static final int WLG_CONFIG_ASSOC_RETRY = 10; // Max tries for an association
	private static final int WLG_IDEN_RETRY = 3; // Max tries for an identification
	
	private Product targetProduct;
	/**
	 * Non-null only while a refresh runs; it is set in updateConfig and cleared by
	 * updateConfigCode, both under updateConfigThreadToken.
	 */
	private Thread updateConfigThread = null;
	private Object updateConfigThreadToken = new Object();
	
	public WlgConfig(Product target) {
		targetProduct = target;
	}
	
	public void getConfig(final List<Oid> idList) {
		// A snmpVersion of 0 means nothing is queried; the query runs on its own thread so the
		// caller is not blocked.
		if(targetProduct.snmpVersion != 0) {
			new Thread() {
				public void run() {
					setName("getConfig " + targetProduct.toString());
					Main.snmpmanager.getSnmpString(targetProduct, idList);
				}
			}.start();
		}
	}
	
	public int setConfig(List<Parameter> paramList, char[] password) {
		// Validate parameters
		if(password != null && targetProduct.canUdap()) {
			// Stays true only if every parameter is RESET, DHCP_STATE or an address setting; an
			// empty list also leaves it true and takes the UDAP path.
			boolean isConfigIp = true;
			for(Parameter p : paramList) {
				switch(p.getId()) {
					case RESET: case DHCP_STATE: case IP_ADDRESS: case SUBNET_MASK: case GATEWAY:
						break;
					default:
						isConfigIp = false;
				}
			}
			// Only IP settings: send them over UDAP
			if(isConfigIp) {
				return setUdapConfig(password);
			}
		}
		
		if(targetProduct.snmpVersion != 0) {
			List<Oid> oidList = new ArrayList<Oid>();
			// Send SNMP set
			boolean mustReset = false;
			for(Parameter p : paramList) {
				Oid oid = p.getId();
				if(oid == Oid.RESET) {
					mustReset = true;
				} else {
					oidList.add(oid);
				}
			}
			if(mustReset) {
				oidList.add(Oid.RESET);
			}

			return Main.snmpmanager.setSnmpString(targetProduct, oidList);
		}
		// 4 is returned when neither UDAP nor SNMP applies.
		return 4;
	}
	
	@Override
	public void idenUdapProduct(int timeout) {
		boolean setConfigOk = false;
		int compt_timeout = 0;;
		String macAddress = targetProduct.getUniqueIdString();
		UdapSocket udap = new UdapSocket(macAddress);
		Object token = udap.getToken();
		// Reset before probing; set true only when an identification reply arrives.
		targetProduct.is_respond = false;
		
		TimeoutThread timeOut1 = new TimeoutThread(token, 1000);
		timeOut1.setName("WLg-setConfig-tmo1 " + targetProduct.toString());
		timeOut1.start();
		UdapResponse response;
		synchronized (token) {
			udap.startReception(10);
			udap.setIdent_udap(macAddress, timeout); //This is just a test to see if WLg product respond to an identified UDAP

			try {
				// Blocks until the token is notified; timeOut1 shares this token with a 1000 ms
				// delay.
				token.wait();
				do{
					while (! udap.IsEmpty() ) {
						response = udap.getResponse();
						if(response != null ) {
							if( UdapSocket.UCP_METHOD_IDEN_PRODUCT == response.getMethod()) {
								setConfigOk = true;
								targetProduct.is_respond = true;
							}
						}else{
							setConfigOk = false;
							break;
						}
					}
					// Up to WLG_IDEN_RETRY extra probes are sent 1000 ms apart. When compt_timeout
					// reaches 3, setConfigOk is forced true only to leave the loop, and is_respond
					// stays false.
					if(compt_timeout < WLG_IDEN_RETRY){
						compt_timeout++;
						if (!setConfigOk) {
							udap.setIdent_udap(macAddress, timeout);
							token.wait(1000);
						}
					} else{
						setConfigOk = true;
						targetProduct.is_respond = false;

					}
				}while(! setConfigOk);

				timeOut1.stopTimeout();
			} catch (InterruptedException e1) {
				System.out.println("catch");
			}
		}
		udap.terminateReception(10);
	}
	
	/**
	 * @param password
	 * @return 1 = UDAP error, 2 = missing IP infos, 3 = new config not confirmed by the product, 0 = Ok
	 */
	private int setUdapConfig(char[] password) {
		boolean setConfigOk = false;
		int configOk = 2;
		UdapResponse response = null;
		String macAddress = targetProduct.getUniqueIdString();
		String ipAddress = (String) targetProduct.getParam(Oid.IP_ADDRESS).getNewValue();
		String subnetMask = (String) targetProduct.getParam(Oid.SUBNET_MASK).getNewValue();
		String gateway = (String) targetProduct.getParam(Oid.GATEWAY).getNewValue();
		int dhcpState;
		try{
			// A missing or non-Integer new value fails the unboxing or cast here, and -1 marks the
			// DHCP state as unknown.
			dhcpState= (Integer) targetProduct.getParam(Oid.DHCP_STATE).getNewValue();
		} catch (Exception e) {
			dhcpState= -1;
		}
			
		// Values with no pending change fall back to the product's current values.
		if(ipAddress == null) {ipAddress = (String) targetProduct.getParam(Oid.IP_ADDRESS).getValue();}
		if(subnetMask == null) {subnetMask = (String) targetProduct.getParam(Oid.SUBNET_MASK).getValue();}
		if(gateway == null) {gateway = (String) targetProduct.getParam(Oid.GATEWAY).getValue();}
		if(dhcpState < 0 && targetProduct.getParam(Oid.DHCP_STATE).getValue() != null) {dhcpState = (Integer) targetProduct.getParam(Oid.DHCP_STATE).getValue();}
		
		
		// All four values are needed to build the UDAP set request.
		if(ipAddress == null || subnetMask == null || gateway == null || dhcpState < 0)
			return 2; //missing config parameters

		UdapSocket udap = new UdapSocket(macAddress);
		Object token = udap.getToken();
		
		TimeoutThread timeOut1 = new TimeoutThread(token, 3000);
		timeOut1.setName("WLg-setConfig-tmo1 " + targetProduct.toString());
		timeOut1.start();
		
		synchronized (token) {
			udap.startReception(3);
			// The first request carries no hash and no password; a reply with code 2 triggers a
			// resend with the product's hash and the password.
			udap.setConfig(macAddress, ipAddress, subnetMask, gateway, dhcpState, null, null);
			try {
				boolean loop;
				do {
					loop = true;
					token.wait();
					while(true) {
						if ((response = udap.getResponse()) == null) {
							// If there is no response then we are sleeping for config to take effect
							setConfigOk = true;
							break;
						}
						if(UdapSocket.UCP_METHOD_SET_IP == response.getMethod()) {
							int rc = ((SetResponse) response).getErrorCode();
							// Codes -1 and 0 count as accepted. Code 1 stops the timeout and
							// reception and returns 1 at once. Code 2 resends the request, and the
							// loop waits again.
							switch(rc) {
								case -1:
								case 0:
									setConfigOk = true;
									break;
								case 1:
									timeOut1.stopTimeout();
									udap.terminateReception(3);
									return 1;
								case 2:
									SetResponse setResp = (SetResponse) response;
									udap.setConfig(macAddress, ipAddress, subnetMask, gateway, dhcpState, setResp.getHashCode(), password);
							}
						}
						if (udap.IsEmpty())
							break;
					}
					if(setConfigOk) {
						timeOut1.stopTimeout();
						// Waits 15 s for the product to apply the change, still holding the
						// token's lock.
						Thread.sleep(WLG_CONFIG_REBOOT_TIME);
						loop = false;
						
					}	
				} while(loop);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		udap.terminateReception(3);
		
		// Poll the product until it reports the new configuration
		udap.startReception(2);
		// Stays 3 unless a poll confirms the new settings.
		configOk = 3;
		// Each of the 10 tries arms a fresh 2000 ms timeout; an empty queue or a null response
		// moves on to the next try.
		for(int nbtry = WLG_CONFIG_ASSOC_RETRY; nbtry > 0; nbtry--) {
			TimeoutThread timeOut2 = new TimeoutThread(token, WLG_CONFIG_ASSOC_TIMEOUT);
			timeOut2.setName("tmo2 " + targetProduct.toString());
			timeOut2.start();
			synchronized (token) {
				udap.getConfig(macAddress);
				try {
					token.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (udap.IsEmpty())
					continue;
				if ((response = udap.getResponse()) == null)
					continue;
				GetResponse getResponse = (GetResponse) response;
				// When both the requested and reported DHCP state are 2, the reported IP is
				// accepted as it is and stored if it differs from the one requested.
				if( getResponse.getDhcpEnabled()==dhcpState && dhcpState==2 ){
					String new_ipAddress = getResponse.getIpAddress();
					if(! new_ipAddress.equals(ipAddress)) {
						targetProduct.setParam(new Parameter(Oid.IP_ADDRESS, new_ipAddress));
					}
					configOk = 0;
					timeOut2.stopTimeout();
					break;
				}else if ( getResponse.getIpAddress().equals(ipAddress) && ( getResponse.getSubnetMask().equals(subnetMask)) && getResponse.getGateway().equals(gateway)){
					configOk = 0;
					timeOut2.stopTimeout();
					break;
				}
			}
		}
		udap.terminateReception(2);
		return configOk;
	}

	@Override
	public void updateConfig() {
		// The check and start are done under the lock so concurrent calls start at most one
		// thread.
		synchronized (updateConfigThreadToken) {
			if(updateConfigThread == null) {
				updateConfigThread = new Thread(updateConfigCode);
				updateConfigThread.setName("WLgConfigUpdate " + targetProduct);
				updateConfigThread.start();
			}
		}
	}
	private Runnable updateConfigCode = new Runnable() {
		public void run() {
			if(targetProduct.canUdap()) {
				Udap.updateConfig(targetProduct, false);
			}
			if(targetProduct.snmpVersion != 0) {
				// Query important infos
				List<Oid> oidList = new ArrayList<Oid>();
				oidList.add(Oid.SYSDESCR);
				oidList.add(Oid.SYSLOCATION);
				oidList.add(Oid.PRODUCT_CODE);
				oidList.add(Oid.WIFI_BRIDGE_RSSI_dBm);
				oidList.add(Oid.WIFI_BRIDGE_RSSI);
				oidList.add(Oid.WIFI_SSID);
				oidList.add(Oid.WPA_VERSION);
				oidList.add(Oid.WIFI_SECURITY);
				oidList.add(Oid.WIFI_AP_CHANNEL);
				oidList.add(Oid.WIFI_AP_CLIENTS);
				oidList.add(Oid.WIFI_802);
				oidList.add(Oid.WIFI_BRIDGE_MAC_AP);
				oidList.add(Oid.WIFI_BRIDGE_STATUS);
				oidList.add(Oid.WIFI_BRIDGE_MODE);
				oidList.add(Oid.WIFI_AP_WDS_MODE);
				oidList.add(Oid.WIFI_MODE);

				// The IP settings are only asked for over SNMP when UDAP could not supply them.
				if(! targetProduct.canUdap()) {
					oidList.add(Oid.IP_ADDRESS);
					oidList.add(Oid.SUBNET_MASK);
					oidList.add(Oid.GATEWAY);
					oidList.add(Oid.DHCP_STATE);
				} //UDAP configuration reply gave IP already
				
				Main.snmpmanager.getSnmpString(targetProduct, oidList);
			}

			// Cleared before checkForDisplayChanges so a later updateConfig can start a new
			// refresh.
			synchronized (updateConfigThreadToken) {
				updateConfigThread = null;
			}
			
			targetProduct.checkForDisplayChanges();
		}
	};

	public int getConfigurationTime() {
		// Worst-case wait after a UDAP set: 15000 + 10 × 2000 = 35000 ms, not counting the set
		// exchange itself.
		return WLG_CONFIG_REBOOT_TIME + WLG_CONFIG_ASSOC_RETRY * WLG_CONFIG_ASSOC_TIMEOUT;
	}
}
