/*
 * Configures WLG products over UDAP and reads their other settings over SNMP. setConfig sends the
 * merged pending and stored network values and handles the product's reply, including a resend
 * with the password when the product asks for one. It then waits out a reboot and polls the
 * settings until they match or the retries run out. init reads the current network settings by
 * UDAP with retries, then fetches a fixed list of ids through SnmpManager. getConfig runs its SNMP
 * fetch on a GetConfigThread, so it returns before that fetch completes.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.ParamType;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.SnmpManager;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.SetResponse;
import fr.melvonor.udap.UdapManager;
import fr.melvonor.udap.UdapResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Config class for WLG products
 *
 */
public class WlgConfig implements ConfigInterface {
	
	/**WLG config reboot time, in milliseconds*/
	private static final int WLG_CONFIG_REBOOT_TIME = 10000;

	/**WLG reassociation timeout in ms*/
	private static final int WLG_CONFIG_ASSOC_TIMEOUT = 2000;
	
	/**WLG number of retries to check configuration*/
	private static final int WLG_CONFIG_ASSOC_RETRY = 10;
	

	public WlgConfig() {
		super();
	}

	public void getConfig(String id, Product product) {
		List<String> idList = new ArrayList<String>();
		idList.add(id);
		
		getConfig(idList, product);
	}
	
	/**
	 * Starts the thread and returns at once; the product and ids are handed to
	 * SnmpManager.getSnmpString on that thread.
	 */
	public void getConfig(List<String> idList, Product product) {
		GetConfigThread getConfig = new GetConfigThread(idList, product);
		getConfig.start();
	}
	
	/**
	 * Configure WLG
	 */
	public int setConfig(List<Parameter> paramList, Product product, char [] password) {
		boolean setConfigOk = false;
		int configOk = 2;
		int timeoutRetry = WLG_CONFIG_ASSOC_RETRY;
		// Pending values override stored ones field by field, as in SondeConfig; a dhcpState of
		// "2" turns dhcpRadio on.
		String macAddress = (String) product.getParam("1.3.6.1.2.1.2.2.1.6.1").getNewValue();
		String ipAddress = (String) product.getParam("1.3.6.1.4.1.28097.1.5.2.0").getNewValue();
		String subnetMask = (String) product.getParam("1.3.6.1.4.1.28097.1.5.3.0").getNewValue();
		String gateway = (String) product.getParam("1.3.6.1.4.1.28097.1.5.4.0").getNewValue();
		String dhcpState = (String) product.getParam("1.3.6.1.4.1.28097.1.5.1.0").getNewValue();
		if (macAddress == null) {
			macAddress = (String) product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue();
		}
		
		if (ipAddress == null) {
			ipAddress = (String) product.getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue();
		}
		
		if (subnetMask == null) {
			subnetMask = (String) product.getParam("1.3.6.1.4.1.28097.1.5.3.0").getValue();
		}
		
		if (gateway == null) {
			gateway = (String) product.getParam("1.3.6.1.4.1.28097.1.5.4.0").getValue();
		}
		
		if (dhcpState == null) {
			dhcpState = (String) product.getParam("1.3.6.1.4.1.28097.1.5.1.0").getValue();
		}
		
		boolean dhcpRadio = false;
		
		if (dhcpState.equals("2")) {
			dhcpRadio = true;
		}
		
		UdapManager udap = new UdapManager();
		final Object token = udap.getToken();
		udap.setConfig(macAddress, ipAddress, subnetMask, gateway, dhcpRadio);

		// TimeoutThread is given the same token and a 3000 ms delay, pairing it with the wait
		// below; stopTimeout is called once the wait returns.
		final TimeoutThread timeOut = new TimeoutThread(token, 3000);
		timeOut.start();

		synchronized(token) {
			try {
				while (true) {
					token.wait();
					timeOut.stopTimeout();
					while (true) {
						UdapResponse response = udap.getResponse();
						// Waking up with an empty queue sets setConfigOk, so a silent product is
						// handled like an accepted set and moves on to the reboot wait.
						if (response == null) {
							setConfigOk = true;
							break;
						}
						// Set response
						else if (UdapManager.UCP_METHOD_SET_IP == response.getMethod()) {
							SetResponse setResp = (SetResponse) response;
							// -1 or 0 accepts the set. 1 closes reception and returns INVALID_PWD
							// at once. 2 resends with the product's hash code and the password,
							// and the outer loop waits again. Other codes are ignored.
							switch (setResp.getErrorCode()) {
							case -1:
							case 0:
								setConfigOk = true;
								break;
							case 1:
								udap.terminateReceiption();
								return ConfigThread.INVALID_PWD;
							case 2:
								// Password required: send again with the password
								udap.setConfig(macAddress, ipAddress, subnetMask, gateway, dhcpRadio, setResp.getHashCode(), password);
								break;
							default:
								break;
							}
						}
						
						// If there is nomore message to read break
						if (udap.IsEmpty()) {
							break;
						}
					}
					
					// Once the set is accepted, the method sleeps 10000 ms before the read-back;
					// until then the outer loop keeps waiting for more replies.
					if (setConfigOk) {
						// Wait for the product to reboot before checking the configuration
						Thread.sleep(WLG_CONFIG_REBOOT_TIME);
						break;
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		udap.getConfig(macAddress);
		// From here the result defaults to TIMEOUT_CHECK, and only a matching GET reply changes
		// it.
		configOk = ConfigThread.TIMEOUT_CHECK;
		
		try {
			// Makes up to 10 passes. Each pass is bounded by a 2000 ms TimeoutThread and followed
			// by a fresh read-back request. For example, a product that answers correctly on the
			// third pass returns CONFIG_OK after the 10 s sleep plus three waits.
			do {
				TimeoutThread timeOut2 = new TimeoutThread(token, WLG_CONFIG_ASSOC_TIMEOUT);
				timeOut2.start();

				synchronized(token) {
					token.wait();
					timeOut2.stopTimeout();
					while (!udap.IsEmpty()) {
						UdapResponse response = udap.getResponse();
						if (response == null && timeoutRetry == 0) {
							udap.terminateReceiption();
							return ConfigThread.TIMEOUT;
						}
						switch (response.getMethod()) {
							// Get response
							case UdapManager.UCP_METHOD_GET_IP:
								GetResponse getResponse = (GetResponse) response;
								// When DHCP was requested, a reply reporting DHCP on is enough and
								// its addresses are not compared. Otherwise IP, mask and gateway
								// must all match.
								if (getResponse.isDhcpEnabled() == dhcpRadio && dhcpRadio) {
									configOk = ConfigThread.CONFIG_OK;
								}
								else if (getResponse.getIpAddress().equals(ipAddress) &&
										getResponse.getSubnetMask().equals(subnetMask) &&
										getResponse.getGateway().equals(gateway)) {
									configOk = ConfigThread.CONFIG_OK;
								}
								break;
							default:
								break;
						}
					}
				}
				
				// Decrement the timeout retry for the configuration checking
				timeoutRetry--;
				
				udap.getConfig(macAddress);
			} while (configOk != ConfigThread.CONFIG_OK && timeoutRetry > 0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		udap.terminateReceiption();
		return configOk;
	}
	

	public int setConfig(Parameter param, Product product, char [] password) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(param);
		return setConfig(paramList, product, password);
	}
	
	public void init(Product product) {
		String productMac = (String) product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue();
		boolean getNotOK = true;
		// Allows ten passes of up to 2000 ms each, so about 20 s at most. A reply from another MAC
		// does not end the loop.
		int timeoutRetry = WLG_CONFIG_ASSOC_RETRY;
		
		UdapManager udap = new UdapManager();
		Object token = udap.getToken();
		// Initialiser les attributs
		udap.getConfig((String) product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue());
		
		do {
			synchronized(token) {
				try {
					token.wait(WLG_CONFIG_ASSOC_TIMEOUT);
					while (!udap.IsEmpty()) {
						UdapResponse response = udap.getResponse();
						switch (response.getMethod()) {
							// Get response
							case UdapManager.UCP_METHOD_GET_IP:
								GetResponse getResponse = (GetResponse) response;
								if (productMac.equalsIgnoreCase(getResponse.getSourceAddress())) {
									product.setParam(new Parameter("1.3.6.1.4.1.28097.1.5.2.0", ParamType.STRING, getResponse.getIpAddress()));
									product.setParam(new Parameter("1.3.6.1.4.1.28097.1.5.3.0", ParamType.STRING, getResponse.getSubnetMask()));
									product.setParam(new Parameter("1.3.6.1.4.1.28097.1.5.4.0", ParamType.STRING, getResponse.getGateway()));
									
									// Positionner la valeur du DHCP
									String dhcpState;
									if (getResponse.isDhcpEnabled()) {
										dhcpState = "2";
									}
									else {
										dhcpState = "1";
									}
									product.setParam(new Parameter("1.3.6.1.4.1.28097.1.5.1.0", ParamType.STRING, dhcpState));
									
									getNotOK = false;
								}
								break;
						}

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// No answer in time: ask again
			if (getNotOK) udap.getConfig(productMac);
		} while (getNotOK && --timeoutRetry > 0);
		
		udap.terminateReceiption();
		
		// Initialiser le reste
		List<String> oidList = new ArrayList<String>();
		// After the UDAP read, these ids are fetched over SNMP on the calling thread, unlike
		// getConfig, which starts its own thread.
		oidList.add("1.3.6.1.2.1.1.1.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.1.2.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.2.5.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.1.1.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.1.9.1.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.1.9.3.4.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.1.3.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.3.3.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.1.4.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.2.2.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.2.1.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.2.7.0");
		oidList.add("1.3.6.1.4.1.28097.1.1.3.4.0");
		
		SnmpManager.getSnmpString(product, oidList);
	}

	public int getConfigurationTime() {
		// Three reboot periods: 3 × 10000 = 30000 ms.
		return WLG_CONFIG_REBOOT_TIME * 3;
	}
}
