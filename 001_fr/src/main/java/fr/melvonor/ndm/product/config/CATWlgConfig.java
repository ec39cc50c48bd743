/*
 * Configures one wireless product over two channels. UDAP carries IP settings, Wi-Fi role and
 * location when the product allows it and a password is given; SNMP carries everything else.
 * setConfig routes each request to setUdapConfig, setLocConfig_CAT or the SNMP manager, while
 * getConfig and updateConfig read values back on background threads. Each UDAP exchange opens a
 * UdapSocket, starts reception on a numbered channel and sends a request while holding the
 * socket's token. It then waits on that token, which is also given to a TimeoutThread, and finally
 * terminates the same channel.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.CATWlgProduct;
import fr.melvonor.snmp.Oid;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.SetResponse;
import fr.melvonor.udap.Udap;
import fr.melvonor.udap.UdapResponse;
import fr.melvonor.udap.UdapSocket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CATWlgConfig implements ConfigInterface{
	
	/**
	 * Pause after an accepted UDAP set, before the read-back checks begin.
	 */
	private final static int WLG_CONFIG_REBOOT_TIME  = 15000; // 15s
	private final static int WLG_CONFIG_ASSOC_TIMEOUT   = 2000;  // 2s
	/**
	 * Number of read-back attempts in setUdapConfig, each bounded by WLG_CONFIG_ASSOC_TIMEOUT, so
	 * at most 10 * 2000 = 20000 ms of checking.
	 */
	private final static int WLG_CONFIG_ASSOC_RETRY      = 10;    // 10 * 2s => 20s
	/**
	 * Resends of the identification request in idenUdapProduct before it gives up.
	 */
	private final static int WLG_IDEN_RETRY		         = 3;
	private CATWlgProduct targetProduct;

	/**
	 * Constructor
	 * @param target
	 */
	public CATWlgConfig(CATWlgProduct target) {
		this.targetProduct = target;
	}
	


	@Override
	public void getConfig(final List<Oid> idList) {
		// With snmpVersion 0 the request is dropped without notice; otherwise the call returns at
		// once and the values are fetched by the SNMP manager on the new thread.
		if (targetProduct.snmpVersion != 0){
			new Thread() {
				public void run() {
					setName("getConfig " + targetProduct.toString());
					Main.snmpmanager.getSnmpString(targetProduct, idList);
				}
			}.	start();
		}
	}
	
	@Override
	public int setConfig(final List<Parameter> paramList, char[] password) {
		// UDAP is used only when every parameter is one it can carry; a single other parameter
		// sends the whole list through SNMP instead.
		if (password != null && targetProduct.canUdap()) {
			boolean isConfigIp = true;
			for (Parameter param : paramList) {
				Oid oid = param.getId();
				switch (oid) {
				case SYSLOCATION:
					// The location is sent on its own and its result returned at once, so later
					// parameters in the list are not applied in this call, unless the encoding
					// fails and the loop carries on.
					if (targetProduct.locationchange == true) {
						try {
							return setLocConfig_CAT();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else
						isConfigIp = false;
					break;
				case WIFI_MODE:
				case WIFI_BRIDGE_MODE:
					if(targetProduct.rolechange == false)
						isConfigIp = false;
					break;
				case DHCP_STATE:
				case IP_ADDRESS:
				case SUBNET_MASK:
				case GATEWAY:
				// These are the values setUdapConfig sends; RESET is accepted here but that path
				// does not read it.
				case RESET:
					break;
				default:
					isConfigIp = false;
					break;
				}
			}
			if (isConfigIp == true)
				return setUdapConfig(password);
		}
		// Example: [RESET, WIFI_SSID] becomes [WIFI_SSID, RESET], so the reset is written after
		// the other values; several RESET entries collapse into one.
		if (targetProduct.snmpVersion != 0){
			List<Oid> oidList = new ArrayList<Oid>();
			boolean mustReset = false;
			for (Parameter param:paramList) {
				Oid oid = param.getId();
				if(oid==Oid.RESET) {
					mustReset =true;
				}else{
					oidList.add(oid);
				}
			}
			if(mustReset==true) {
				oidList.add(Oid.RESET);
			}
			return Main.snmpmanager.setSnmpString(targetProduct,oidList);
		}
		// 4 is returned when neither UDAP nor SNMP could carry the request.
		return 4;
	}
	
	/**
	 * Non-null while a refresh thread runs; read and written only under updateConfigThreadToken.
	 */
	private Thread updateConfigThread = null;
	private Object updateConfigThreadToken = new Object();

	private Runnable updateConfigCode = new Runnable() {
		public void run() {
			// UDAP
			if (targetProduct.canUdap()) {
				Udap.updateConfig(targetProduct, false);
			}
			
			// SNMP
			if (targetProduct.snmpVersion != 0){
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
				// When UDAP is available the IP fields come from Udap.updateConfig, so SNMP reads
				// them only for products without UDAP.
				if (!targetProduct.canUdap()){
					oidList.add(Oid.IP_ADDRESS);
					oidList.add(Oid.SUBNET_MASK);
					oidList.add(Oid.GATEWAY);
					oidList.add(Oid.DHCP_STATE);
				}
				Main.snmpmanager.getSnmpString(targetProduct, oidList);
			}
			// The field is cleared before checkForDisplayChanges, so an updateConfig call made
			// during that step already starts a new refresh.
			synchronized (updateConfigThreadToken) {
				updateConfigThread = null;
			}
			targetProduct.checkForDisplayChanges();
		}
	};
	
	
	public void updateConfig() {
		synchronized (updateConfigThreadToken) {
			// A call while a refresh is running is ignored rather than queued.
			if (updateConfigThread == null) {
				updateConfigThread = new Thread(updateConfigCode);
				updateConfigThread.setName("WLgConfigUpdate " + targetProduct);
				updateConfigThread.start();
			}
		}
	}
	

	/**
	 * set the IP and gateway and check that we get the config we've set 
	 *
	 * @return the error code, or 0 on success
	 */	
	private int setUdapConfig(char[] password) {
		// Results: 2 when an address value is missing, 1 when the product answers with error code
		// 1, 3 when the read-back never matches, 0 on success.
		boolean setConfigOk = false;
		int configOk = 2;
		int timeoutRetry;
		UdapResponse uresponse = null;

		String mac = targetProduct.getUniqueIdString();
		String ip = (String) targetProduct.getParam(Oid.IP_ADDRESS).getNewValue();
		String mask = (String) targetProduct.getParam(Oid.SUBNET_MASK).getNewValue();
		String gw = (String) targetProduct.getParam(Oid.GATEWAY).getNewValue();
		int dhcp;

		/* convert new parameters */
		try {
			// The cast throws when the new value is unset or not an Integer; -1 then marks the
			// DHCP state as still to be taken from the current value.
			dhcp = (int) targetProduct.getParam(Oid.DHCP_STATE).getNewValue();
		} catch (Exception e) {
			dhcp = -1;
		}
		
		// Each field without a new value falls back to the current one, so a request changing only
		// the gateway still resends the present IP and mask.
		if(ip == null)
			ip = (String) targetProduct.getParam(Oid.IP_ADDRESS).getValue();
		if(mask == null)
			mask = (String) targetProduct.getParam(Oid.SUBNET_MASK).getValue();
		if(gw == null)
			gw = (String) targetProduct.getParam(Oid.GATEWAY).getValue();
		if(dhcp < 0)
			dhcp = (int) targetProduct.getParam(Oid.DHCP_STATE).getValue();

		if (ip == null || mask == null || gw == null || dhcp < 0){
			return 2;
		}
		
		UdapSocket udap = new UdapSocket(mac);
		Object token = udap.getToken();
		TimeoutThread timeOut1 = new TimeoutThread(token,3000);
		timeOut1.setName("WLg-setConfig-tmo1 " + targetProduct.toString());
		timeOut1.start();
		int role;
		// With rolechange the CAT set on channel 11 also carries the role, taken as the new
		// WIFI_MODE value minus 1 (mode 2 is sent as role 1); otherwise the plain IP set runs on
		// channel 3.
		if(targetProduct.rolechange) {
			role = (int) targetProduct.getParam(Oid.WIFI_MODE).getNewValue() -1;
			synchronized (token) {
				udap.startReception(11);
				udap.setConfig_CAT(mac, ip, mask, gw, dhcp, role, null,null);
				try {
					while(true) {
						// Each wake-up drains all queued responses; error codes -1 and 0, or a
						// null response, count as success and end the outer loop.
						token.wait();
						do {
							uresponse = udap.getResponse();	
							if (uresponse == null) {
								setConfigOk = true;
								break;
							}
							if(UdapSocket.UCP_METHOD_SET_CAT == uresponse.getMethod()) {
								SetResponse cresponse = (SetResponse) uresponse;
								switch (cresponse.getErrorCode()) {
								case -1:
								case 0:
									setConfigOk = true;
									break;
								case 1:
									timeOut1.stopTimeout();
									udap.terminateReception(11);
									return 1;
								// Error code 2 resends the set with the hash code from the reply
								// and the password, then waits for the next answer.
								case 2:
									udap.setConfig_CAT(mac, ip, mask, gw, dhcp, role, cresponse.getHashCode(), password);
									break;
								default:
									break;
								}
							}
							if (udap.IsEmpty())
								break;
						}while(true);
						if(setConfigOk) {
							timeOut1.stopTimeout();
							// The sleep runs while the token lock is still held, giving the
							// product time to restart before it is queried.
							Thread.sleep(WLG_CONFIG_REBOOT_TIME);
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			udap.terminateReception(11);
		}else {
			synchronized (token) {
				udap.startReception(3);
				udap.setConfig(mac, ip, mask, gw, dhcp, null,null);
				try {
					while(true) {
						token.wait();
						do {
							uresponse = udap.getResponse();	
							if (uresponse == null) {
								setConfigOk = true;
								break;
							}
							if(UdapSocket.UCP_METHOD_SET_IP == uresponse.getMethod()) {
								SetResponse cresponse = (SetResponse) uresponse;						
								switch (cresponse.getErrorCode()) {
								case -1:
								case 0:
									setConfigOk = true;
									break;
								case 1:
									timeOut1.stopTimeout();
									udap.terminateReception(3);
									return 1;
								case 2:
									udap.setConfig(mac, ip, mask, gw, dhcp, cresponse.getHashCode(), password);
									break;
								default:
									break;
								}
							}
							if (udap.IsEmpty())
								break;
						}while(true);							
						if(setConfigOk) {
							timeOut1.stopTimeout();
							Thread.sleep(WLG_CONFIG_REBOOT_TIME);
							break;
						}	
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			udap.terminateReception(3);
		}

		// A new TimeoutThread is made for each read-back attempt, since each one is stopped once a
		// reply arrives.
		udap.startReception(2);

		configOk = 3;

		/* check that it has been correctly configured (retry a few times in case the device not ready yet) */
		for (timeoutRetry = WLG_CONFIG_ASSOC_RETRY ; timeoutRetry > 0 ; timeoutRetry--) {
			TimeoutThread timeOut2 = new TimeoutThread(token,WLG_CONFIG_ASSOC_TIMEOUT);
			timeOut2.setName("tmo2 " + targetProduct.toString());
			timeOut2.start();
			synchronized (token) {
				udap.getConfig(mac);

				// Attendre que le timeout se produise ou qu'une réponse soit donnée
				try {
					token.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!udap.IsEmpty()) { //タイムアウトが発生していない場合
					timeOut2.stopTimeout();
					uresponse = udap.getResponse();
					if (uresponse != null) {
						GetResponse gresponse = (GetResponse) uresponse;
						if ((gresponse.getDhcpEnabled() == dhcp)
								&& dhcp==2){
							String new_ip = gresponse.getIpAddress();
							if (!new_ip.equals(ip)){
								targetProduct.setParam(new Parameter(Oid.IP_ADDRESS,new_ip));
							}
							configOk = 0;
							timeOut2.stopTimeout();
							break;
						} else if (gresponse.getIpAddress().equals(ip) &&
								gresponse.getSubnetMask().equals(mask) &&
								gresponse.getGateway().equals(gw)) {
							configOk = 0;
							timeOut2.stopTimeout();
							break;
						}
					}
				}
			}
		}
		udap.terminateReception(2);
		return configOk;
	}
	
	/**
	 * Sends the location on channel 12 and returns 0 once a SET_CAT_LOC reply arrives; a null
	 * response ends the wait with 2 still set. Unlike setUdapConfig it sends no password and reads
	 * nothing back.
	 */
	private int setLocConfig_CAT() throws UnsupportedEncodingException {
		int configOk = 2;
		boolean setConfigOk = false;
		UdapResponse uresponse = null;
		
		String mac = targetProduct.getUniqueIdString();
		String location = (String) targetProduct.getParam(Oid.SYSLOCATION).getNewValue();
		if (location == null){
			location = (String) targetProduct.getParam(Oid.SYSLOCATION).getValue();
		}

		UdapSocket udap = new UdapSocket(mac);
		Object token = udap.getToken();
		TimeoutThread timeOut1 = new TimeoutThread(token,3000);
		timeOut1.start();
		
		if (targetProduct.locationchange == true) {
			synchronized (token) {
				udap.startReception(12);
				udap.UDAPLocConfig_CAT(mac, location);
				try {
					while(true) { 
						token.wait();
						do {
							uresponse = udap.getResponse();
							if (uresponse == null) {
								setConfigOk = true;
								break;
							}
							if(UdapSocket.UCP_METHOD_SET_CAT_LOC == uresponse.getMethod()) {
								configOk = 0;
								setConfigOk = true;
								break;
							}
							if(udap.IsEmpty() == true) {
								break;
							}
						}while(true);
						if(setConfigOk == true) {
							timeOut1.stopTimeout();
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			udap.terminateReception(12);
		}
		return configOk;
	}
	
	@Override
	public int getConfigurationTime(){
		// A fixed value for every product; it exceeds the 15000 reboot pause plus the 20000
		// read-back budget of setUdapConfig.
		return 50000;
	}

	@Override
	public void idenUdapProduct(int baseTimeoutUdap) {
		// Sends an identification request on channel 10 and sets is_respond true when an
		// IDEN_PRODUCT reply arrives. Queued replies are drained first through continue. While
		// none has confirmed, the request is resent and the wait repeats for up to 1000 ms, at
		// most WLG_IDEN_RETRY times. Once that count is reached the loop ends with is_respond
		// cleared.
		boolean setConfigOk = false;
		int compt_timeout = 0;
		String mac = targetProduct.getUniqueIdString();
		
		UdapSocket udap = new UdapSocket(mac);
		Object token = udap.getToken();
		targetProduct.is_respond = false;
		// This timeout bounds only the first wait; later waits pass their own 1000 ms limit to
		// wait.
		TimeoutThread timeOut1 = new TimeoutThread(token,1*1000);
		timeOut1.setName("WLg-setConfig-tmo1 " + targetProduct.toString());
		timeOut1.start();
		synchronized (token) {
			udap.startReception(10);
			udap.setIdent_udap(mac,baseTimeoutUdap);
			try {
				// wait, then drain the received responses; resend and wait again while none came
				token.wait();
				while(true) { 
					if(!udap.IsEmpty()) {
						UdapResponse uresponse = udap.getResponse();
						if(uresponse != null) {
							if(UdapSocket.UCP_METHOD_IDEN_PRODUCT == uresponse.getMethod()) {
								setConfigOk = true;
								targetProduct.is_respond = true;
							}
							continue;
						}
						setConfigOk = false;
					}
					if(compt_timeout < WLG_IDEN_RETRY) {
						compt_timeout++;
						if (!setConfigOk) {
							udap.setIdent_udap(mac,baseTimeoutUdap);
							token.wait(1000);
						}
					} else {
						setConfigOk = true;
						targetProduct.is_respond = false;
					}
					if(setConfigOk == true) {
						timeOut1.stopTimeout();
						break;
					}
				}
			} catch (InterruptedException e) {
				// An interrupt prints a message and leaves is_respond at whatever value it had
				// reached.
				System.out.println("catch");
			}	
		}
		// Reception ends after the lock is released, on both the normal and the interrupted path.
		udap.terminateReception(10);
	}

}
