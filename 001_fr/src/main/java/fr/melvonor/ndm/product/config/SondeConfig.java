/*
 * Configures a device over UDAP: it sends the IP settings, waits for the device to reboot, then
 * reads the settings back and compares them. setConfig returns 0 only when a read-back response
 * matches all four values, and 2 otherwise. updateConfig runs a background refresh through
 * Udap.updateConfig, with at most one refresh thread alive per instance.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.Udap;
import fr.melvonor.udap.UdapResponse;
import fr.melvonor.udap.UdapSocket;

import java.util.List;

public class SondeConfig implements ConfigInterface {
	private Product targetProduct;
	private Thread updateConfigThread = null;
	private Object updateConfigThreadToken = new Object();
	private static final int SONDE_CONFIG_REBOOT_TIME = 6000;

	public SondeConfig(Product target) {
		targetProduct = target;
	}
	
	@Override
	public int getConfigurationTime() {
		return SONDE_CONFIG_REBOOT_TIME;
	}

	@Override
	public void idenUdapProduct(int timeout) {
	}

	@Override
	public void getConfig(List<Oid> oids) {
	}

	@Override
	public int setConfig(List<Parameter> params, char[] oldPw) {
		// Starts as failure (2) and becomes 0 only on a matching read-back.
		int configOk = 2;
		String macAddress = targetProduct.getUniqueIdString();
		String ipAddress = (String) targetProduct.getParam(Oid.IP_ADDRESS).getNewValue();
		String subnetMask = (String) targetProduct.getParam(Oid.SUBNET_MASK).getNewValue();
		String gateway = (String) targetProduct.getParam(Oid.GATEWAY).getNewValue();
		int dhcpState;
		try {
			// A missing or non-Integer new value makes the cast or unboxing throw, which leaves -1
			// so the current value is used below.
			dhcpState = (Integer)targetProduct.getParam(Oid.DHCP_STATE).getNewValue();
		}
		catch(Exception e) {
			dhcpState = -1;
		}
		
		// Settings with no pending new value fall back to the current value, so unchanged fields
		// are sent again as they are.
		if (ipAddress == null) ipAddress = (String) targetProduct.getParam(Oid.IP_ADDRESS).getValue();
		if (subnetMask == null) subnetMask = (String) targetProduct.getParam(Oid.SUBNET_MASK).getValue();
		if (gateway == null) gateway = (String) targetProduct.getParam(Oid.GATEWAY).getValue();
		if (dhcpState < 0 && targetProduct.getParam(Oid.DHCP_STATE).getValue() != null) dhcpState = (Integer)targetProduct.getParam(Oid.DHCP_STATE).getValue(); 
		
		// Reception 3 covers the set request and the reboot wait; it is then closed and reception
		// 2 is opened for the read-back.
		UdapSocket udap = new UdapSocket(macAddress);
		udap.startReception(3);
		udap.setConfig(macAddress,ipAddress,subnetMask,gateway,dhcpState,null,null);
		
		// Wait 6 seconds for reboot
		try {
			Thread.sleep(SONDE_CONFIG_REBOOT_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Now check if configs were applied
		udap.terminateReception(3);
		udap.startReception(2);
		udap.getConfig(macAddress);
		
		Object token = udap.getToken();
		try {
			// The read response must occur in less than 3 seconds if not error
			Thread timeOut = new Thread() {
				@Override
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
			timeOut.setName("timeoutSonde");
			timeOut.start();
			
			synchronized (token) {
				token.wait();
				// Every queued response is drained, but only a GET_IP reply whose IP, mask,
				// gateway and DHCP state all equal the values sent marks success.
				while(!udap.IsEmpty()) {
					UdapResponse response = udap.getResponse();
					switch(response.getMethod()) {
						case UdapSocket.UCP_METHOD_GET_IP:
							GetResponse getResponse = (GetResponse)response;
							if (
									getResponse.getIpAddress().equals(ipAddress) && 
									getResponse.getSubnetMask().equals(subnetMask) && 
									getResponse.getGateway().equals(gateway) &&
									getResponse.getDhcpEnabled() == dhcpState)
							{
								configOk = 0;
							}
							break;
						default:
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		udap.terminateReception(2);
		return configOk;
	}

	public void updateConfig() {
		synchronized (updateConfigThreadToken) {
			// A call made while a refresh is running is dropped, not queued.
			if (updateConfigThread == null) {
				updateConfigThread = new Thread(updateConfigCode);
				updateConfigThread.start();
			}
		}
	}
	
	private Runnable updateConfigCode = new Runnable() {
		public void	run() {
			Udap.updateConfig(targetProduct,false);
			synchronized(updateConfigThreadToken) {
				// The field is cleared before checkForDisplayChanges, so a new refresh may start
				// while display changes are still being checked.
				updateConfigThread = null;
			}
			targetProduct.checkForDisplayChanges();
		}
	};
}
