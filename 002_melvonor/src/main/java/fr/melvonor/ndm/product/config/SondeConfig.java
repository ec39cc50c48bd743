/*
 * Configures a probe over UDAP. setConfig merges pending and stored network values from the
 * product, sends them, waits a fixed reboot delay, then reads the settings back and reports
 * CONFIG_OK only if they match. init asks the product, identified by the value of its macAddress
 * parameter, for its current network settings and stores them as parameters, trying at most three
 * times. Both methods wait on the UdapManager's token, drain its response queue after each
 * wake-up, and end by calling terminateReceiption. The getConfig methods do nothing.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.ParamType;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.UdapManager;
import fr.melvonor.udap.UdapResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration class for probe products
 *
 */
public class SondeConfig implements ConfigInterface {
	
	/**SONDE config reboot time, in milliseconds*/
	private static final int SONDE_CONFIG_REBOOT_TIME = 6000;

	public SondeConfig() {
		super();
	}

	public void getConfig(String id, Product product) {

	}
	
	public void getConfig(List<String> id, Product product) {
		
	}
	
	public int setConfig(List<Parameter> paramList, Product product, char [] password) {
		int configOk = 2;
		// Each value is the pending new value if one was set, otherwise the stored value. For
		// example, with only the IP edited, the new IP is sent along with the stored mask and
		// gateway. The values come from the product's parameters, not from paramList.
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
		
		// "2" means DHCP on, which matches how init writes this parameter from isDhcpEnabled.
		if (dhcpState.equals("2")) {
			dhcpRadio = true;
		}
		
		UdapManager udap = new UdapManager();
		udap.setConfig(macAddress, ipAddress, subnetMask, gateway, dhcpRadio);
		
		// Wait for the product to reboot
		try {
			// The read-back request is sent only after this 6000 ms delay, the same figure that
			// getConfigurationTime reports.
			Thread.sleep(SONDE_CONFIG_REBOOT_TIME);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		udap.getConfig(macAddress);
		final Object token = udap.getToken();
		
		try {
			// Notifies the token after 3000 ms, so the wait below ends even if no reply notifies
			// it first.
			Thread timeOut = new Thread() {
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					synchronized(token) {
						token.notify();
					}
				}
			};
			
			timeOut.start();

			
			synchronized(token) {
				token.wait();
				// Every queued reply is drained. A single GET reply that matches on IP, mask,
				// gateway and DHCP flag is enough for CONFIG_OK; otherwise the initial 2
				// (CONFIG_ERROR) is returned.
				while (!udap.IsEmpty()) {
					UdapResponse response = udap.getResponse();
					switch (response.getMethod()) {
						// Get response
						case UdapManager.UCP_METHOD_GET_IP:
							GetResponse getResponse = (GetResponse) response;
							if (getResponse.getIpAddress().equals(ipAddress) &&
									getResponse.getSubnetMask().equals(subnetMask) &&
									getResponse.getGateway().equals(gateway) &&
									getResponse.isDhcpEnabled() == dhcpRadio) {
								configOk = ConfigThread.CONFIG_OK;
							}
							break;
					}
				}
			}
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
		// The pre-decrement in the loop condition stops after the third pass (3→2, 2→1, 1→0), so
		// with no answer init gives up after about 9 s of waiting.
		int timeoutRetry = 3;
		
		UdapManager udap = new UdapManager();
		Object token = udap.getToken();
		// Initialiser les attributs
		udap.getConfig((String) product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue());
		
		do {
			synchronized(token) {
				try {
					// Returns after 3000 ms or earlier on a notify. Replies whose source address
					// does not equal productMac (compared ignoring case) leave getNotOK set.
					token.wait(3000);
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
	}

	public int getConfigurationTime() {
		return SONDE_CONFIG_REBOOT_TIME;
	}
}
