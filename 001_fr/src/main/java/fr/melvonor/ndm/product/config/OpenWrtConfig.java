/*
 * Configuration backend for an OpenWrt product: it reads state over SNMP and writes settings over
 * SNMP or over UDAP sockets. updateConfig keeps at most one refresh thread tracked at a time and
 * folds extra requests into a rerun flag, guarded by updateConfigThreadToken. That thread queries
 * scalar OIDs and four tables, then applies the tables to the product while holding the product's
 * lock. setConfig sends IP-only changes, or a location change, over UDAP when a password is given,
 * and sends everything else over SNMP. Each UDAP exchange waits on its socket's token, with a
 * TimeoutThread built on that same token.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.snmp.SnmpReturnedTable;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.SetResponse;
import fr.melvonor.udap.Udap;
import fr.melvonor.udap.UdapResponse;
import fr.melvonor.udap.UdapSocket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenWrtConfig implements ConfigInterface {
	/**
	 * Pause in milliseconds after a UDAP IP change before reading the settings back; adding 20000
	 * gives 60000 ms in getConfigurationTime.
	 */
	private static final int WLG_CONFIG_REBOOT_TIME = 40000;
	/**
	 * Timeout in milliseconds for each wait on a UDAP token, and also the shorter post-change
	 * pause used for "CA" firmware.
	 */
	private static final int WLG_CONFIG_ASSOC_TIMEOUT = 2000;
	/**
	 * Number of UDAP getConfig attempts made to read back the settings after an IP change.
	 */
	private static final int WLG_CONFIG_ASSOC_RETRY = 10;
	/**
	 * Number of identification resends made before the product is marked as not responding.
	 */
	private static final int WLG_IDEN_RETRY = 3;
	private OpenWrtProduct targetProduct;

	/**
	 * Non-null while a refresh thread is tracked; updateConfig and the runnable read and write it
	 * only under updateConfigThreadToken.
	 */
	private Thread updateConfigThread = null;
	/**
	 * Set when updateConfig is called during a refresh, so the running thread makes one more pass
	 * instead of starting a second thread.
	 */
	private boolean rerunThread = false;
	private Object updateConfigThreadToken = new Object();

	private Runnable updateConfigCode = new Runnable() {
		@Override
		public void run() {
			boolean rerun = false;
			SnmpReturnedTable table1 = null;
			SnmpReturnedTable table2 = null;
			SnmpReturnedTable table3 = null;
			SnmpReturnedTable table4 = null;
			// Cleared at start so any earlier request is covered by this first pass.
			rerunThread = false;
			do {
				if (targetProduct.canUdap()) {
					Udap.updateConfig(targetProduct, false);
				}
				if (targetProduct.snmpVersion != 0) {
					List<Oid> oidList = new ArrayList<Oid>();
					oidList.add(Oid.SYSDESCR);
					oidList.add(Oid.SYSLOCATION);
					oidList.add(Oid.PRODUCT_CODE);
					oidList.add(Oid.WIFI_AP_CLIENTS);
					// When UDAP is usable, Udap.updateConfig has already fetched the network
					// settings, so SNMP asks for them only when UDAP is not usable.
					if (!targetProduct.canUdap()) {
						oidList.add(Oid.IP_ADDRESS);
						oidList.add(Oid.SUBNET_MASK);
						oidList.add(Oid.GATEWAY);
						oidList.add(Oid.DHCP_STATE);
					}
					oidList.add(Oid.STATUS_CHANGES);
					Main.snmpmanager.getSnmpString(targetProduct, oidList);
					table1 = Main.snmpmanager.getSnmpTable(targetProduct,
							Oid.RADIO_TABLE);
					table2 = Main.snmpmanager.getSnmpTable(targetProduct,
							Oid.WLAN_TABLE);
					table3 = Main.snmpmanager.getSnmpTable(targetProduct,
							Oid.ASSOC_TABLE);
					table4 = Main.snmpmanager.getSnmpTable(targetProduct,
							Oid.ASS_STA_TABLE);
				}
				// Reads and clears the rerun flag in the same locked block that drops the thread
				// handle, so a request made before this point causes another pass.
				synchronized (updateConfigThreadToken) {
					updateConfigThread = null;
					rerun = rerunThread;
					rerunThread = false;
				}
			} while (rerun);
			// The tables are applied once, after the last pass; each pass overwrites them, so only
			// the latest results reach the product.
			synchronized (targetProduct) {
				if (table1 != null)
					targetProduct.changeStatusParamArray(table1.table, table1.columns,
							table1.nbLignesReponse);
				if (table2 != null)
					targetProduct.changeStatusParamArray(table2.table, table2.columns,
							table2.nbLignesReponse);
				if (table3 != null)
					targetProduct.changeStatusParamArray(table3.table, table3.columns,
							table3.nbLignesReponse);
				if (table4 != null)
					targetProduct.changeStatusParamArray(table4.table, table4.columns,
							table4.nbLignesReponse);
				// In wireless role 2, bridge status is reset to its defaults after the association
				// table is applied.
				if (targetProduct.getCurrentWirelessRole() == 2) {
					targetProduct.setDefaultBridgeStatus();
				}
			}
			targetProduct.checkForDisplayChanges();
		}
	};

	public OpenWrtConfig(Product target) {
		targetProduct = (OpenWrtProduct) target;
	}

	@Override
	public void getConfig(final List<Oid> idList) {
		// Does nothing without SNMP; otherwise works on a new thread, so the caller is not blocked
		// and gets no result.
		if (targetProduct.snmpVersion != 0) {
			new Thread() {
				public void run() {
					setName("getConfig " + targetProduct.toString());
					// Only the first OID selects the action: two special IDs trigger a table
					// fetch, and any other first entry fetches the whole list as scalars. An empty
					// list makes get(0) throw inside the thread.
					if (idList.get(0) == Oid.WIFI_BRIDGE_RSSI) {
						SnmpReturnedTable table = Main.snmpmanager
								.getSnmpTable(targetProduct, Oid.ASSOC_TABLE);
						if (table != null) {
							synchronized (targetProduct) {
								targetProduct.changeStatusParamArray(table.table,
										table.columns, table.nbLignesReponse);
								if (targetProduct.getCurrentWirelessRole() == 2) {
									targetProduct.setDefaultBridgeStatus();
								}
							}
						}
					} else if (idList.get(0) == Oid.ASS_STA_TABLE_MAC) {
						SnmpReturnedTable table = Main.snmpmanager.getSnmpTable(
								targetProduct, Oid.ASS_STA_TABLE);
						if (table != null) {
							synchronized (targetProduct) {
								targetProduct.changeStatusParamArray(table.table,
										table.columns, table.nbLignesReponse);
							}
						}
					} else {
						Main.snmpmanager.getSnmpString(targetProduct, idList);
					}
				}
			}.start();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public int setConfig(List<Parameter> paramList, char[] password) {
		if (password != null && targetProduct.canUdap()) {
			// Stays true only if every parameter is IP, DHCP, mask, gateway or RESET. For example,
			// [IP_ADDRESS, RESET] goes to UDAP, while [IP_ADDRESS, SYSLOCATION] without a pending
			// location change goes to SNMP. An empty list also stays true.
			boolean isConfigIp = true;
			for (@SuppressWarnings("rawtypes")
			Iterator i = paramList.iterator(); i.hasNext();) {
				Parameter param = (Parameter) i.next();
				Oid oid = param.getId();
				switch (oid) {
				case IP_ADDRESS:
				case DHCP_STATE:
				case SUBNET_MASK:
				case GATEWAY:
					break;
				case SYSLOCATION:
					// With a pending location change on "CA" firmware, the first SYSLOCATION
					// parameter returns immediately and the other parameters are not sent. On an
					// encoding exception the break leaves isConfigIp unchanged.
					if (targetProduct.locationchange == true && targetProduct.firmspec=="CA") {
						try {
							return setLocConfig();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
					isConfigIp = false;
					break;
				case RESET:
					break;
				default:
					isConfigIp = false;
				}
			}
			if (isConfigIp) {
				return setUdapConfig(password);
			}
		}
		if (targetProduct.snmpVersion == 0) {
			return 4;
		} else {
			List<Oid> oidList = new ArrayList<Oid>();
			boolean mustReset = false;
			for (@SuppressWarnings("rawtypes")
			Iterator i = paramList.iterator(); i.hasNext();) {
				Parameter param = (Parameter) i.next();
				Oid oid = param.getId();
				// RESET is taken out of the list and added back last, so the device gets every
				// other value before the reset.
				if (oid == Oid.RESET) {
					mustReset = true;
				} else {
					oidList.add(oid);
				}
			}
			if (mustReset)
				oidList.add(Oid.RESET);
			return Main.snmpmanager.setSnmpString(targetProduct, oidList);
		}
	}

	@SuppressWarnings("resource")	
	private int setLocConfig() throws UnsupportedEncodingException {
		// Result stays 2 unless a SET_CAT_LOC reply arrives, which turns it into 0.
		int configOk = 2;
		boolean setConfigOk = false;
		UdapResponse response = null;
		String macAddress = targetProduct.getUniqueIdString();
		// A pending new location wins; otherwise the current value is sent again.
		String location = (String) targetProduct
				.getParam(Oid.SYSLOCATION).getNewValue();
		if (location == null){
		location = (String) targetProduct
				.getParam(Oid.SYSLOCATION).getValue();
		}
		UdapSocket udap = new UdapSocket(macAddress);
		Object token = udap.getToken();
		TimeoutThread timeOut1 = new TimeoutThread(token,
				WLG_CONFIG_ASSOC_TIMEOUT);
		timeOut1.start();
		if (targetProduct.locationchange == true){
			synchronized (token) {
				udap.startReception(12);
				udap.UDAPLocConfig_CAT(macAddress, location);
				try {
					while (true) {
						token.wait();
						do {
							response = udap.getResponse();
							// A null response ends the wait without success, so the method returns
							// 2.
							if (response == null) {
								setConfigOk = true;
								break;
							} else {
								if (UdapSocket.UCP_METHOD_SET_CAT_LOC == response
										.getMethod()) {
									configOk = 0;
									setConfigOk = true;
									break;
								}
							}
						} while (!udap.IsEmpty());
						if (setConfigOk) {
							timeOut1.stopTimeout();
							break;
						}
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			udap.terminateReception(12);
		}
		return configOk;
	}
	
	@SuppressWarnings("resource")	
	private int setUdapConfig(char[] password) {
		TimeoutThread timeOut1;
		boolean setConfigOk = false;
		int timeoutRetry;
		int configOk = 2;
		String macAddress = targetProduct.getUniqueIdString();
		// Each setting takes its pending new value and falls back to the current value; if any is
		// still missing, the method returns 2 without contacting the device.
		String ipAddress = (String) targetProduct.getParam(Oid.IP_ADDRESS)
				.getNewValue();
		String subnetMask = (String) targetProduct.getParam(Oid.SUBNET_MASK)
				.getNewValue();
		String gateway = (String) targetProduct.getParam(Oid.GATEWAY).getNewValue();
		int dhcpState;
		try {
			dhcpState = (Integer) targetProduct.getParam(Oid.DHCP_STATE)
					.getNewValue();
		} catch (Exception e) {
			dhcpState = -1;
		}
		if (ipAddress == null) ipAddress = (String) targetProduct
				.getParam(Oid.IP_ADDRESS).getValue();
		if (subnetMask == null) subnetMask = (String) targetProduct
				.getParam(Oid.SUBNET_MASK).getValue();
		if (gateway == null) gateway = (String) targetProduct
				.getParam(Oid.GATEWAY).getValue();
		if (dhcpState < 0) dhcpState = (Integer) targetProduct
				.getParam(Oid.DHCP_STATE).getValue();
		if (ipAddress == null || subnetMask == null || gateway == null
				|| dhcpState < 0) {
			return 2;
		}
		UdapSocket udap = new UdapSocket(macAddress);
		Object token = udap.getToken();
		timeOut1 = new TimeoutThread(token,
				WLG_CONFIG_ASSOC_TIMEOUT);
		timeOut1.setName("WLg-setConfig-tmo1 " + targetProduct.toString());
		timeOut1.start();
		synchronized (token) {
			udap.startReception(3);
			udap.setConfig(macAddress, ipAddress, subnetMask, gateway,
					dhcpState, null, null);
			try {
				while (true) {
					token.wait();
					do {
						UdapResponse response = udap.getResponse();
						if (response == null) {
							setConfigOk = true;
							break;
						} else {
							if (UdapSocket.UCP_METHOD_SET_IP == response
									.getMethod()) {
								SetResponse setResp = (SetResponse) response;
								// Error codes -1 and 0 mean success, and 1 aborts with result 1.
								// Code 2 asks for authentication, so the request is sent again
								// with the returned hash and the password, and waiting continues.
								switch (setResp.getErrorCode()) {
								case -1:
								case 0:
									setConfigOk = true;
									break;
								case 1:
									timeOut1.stopTimeout();
									udap.terminateReception(3);
									return 1;
								case 2:
									// Product asks for authentication: resend with hash and password
									udap.setConfig(macAddress, ipAddress, subnetMask,
											gateway, dhcpState,
											setResp.getHashCode(), password);
									break;
								default:
									break;
								}
							}
						}
					} while (!udap.IsEmpty());
					if (setConfigOk) {
						timeOut1.stopTimeout();
						// On success the thread sleeps while still holding the token: 40000 ms
						// normally, or 2000 ms for "CA" firmware.
						int pause_time = WLG_CONFIG_REBOOT_TIME;
						if(targetProduct.firmspec=="CA"){
							pause_time = WLG_CONFIG_ASSOC_TIMEOUT;
						}
						Thread.sleep(pause_time);
						break;
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		udap.terminateReception(3);
		udap.startReception(2);
		
		timeoutRetry = WLG_CONFIG_ASSOC_RETRY;
		// Up to 10 getConfig attempts; each one arms a new 2000 ms timer, and an empty queue after
		// the wait uses up one attempt. The continue jumps to the while test, not out of the
		// synchronized block.
		while (timeoutRetry > 0){
			TimeoutThread timeOut2 = new TimeoutThread(token,WLG_CONFIG_ASSOC_TIMEOUT);
			timeOut2.setName("tmo2 " + targetProduct.toString());
			timeOut2.start();
			synchronized (token) {
				udap.getConfig(macAddress);
				try {
					token.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(udap.IsEmpty()){
					timeoutRetry = timeoutRetry-1;
					continue;	
				}
				timeOut2.stopTimeout();
				break;
			}
		}
		// Result is 3 (settings not confirmed) unless a reply drained below matches what was sent.
		configOk = 3;
		while (!udap.IsEmpty()) {
			UdapResponse response = udap.getResponse();
			if (response == null) {
				break;
			}
			GetResponse getResponse = (GetResponse) response;

			if (getResponse.getDhcpEnabled() == dhcpState && dhcpState == 2) {
				configOk = 0;
				continue;
			}
			if (getResponse.getIpAddress().equals(ipAddress)
					&& getResponse.getSubnetMask().equals(subnetMask)
					&& getResponse.getGateway().equals(gateway)) {
				configOk = 0;
			}
		}
		udap.terminateReception(2);
		return configOk;
	}

	@Override
	public void updateConfig() {
		// Starts a refresh thread if none is tracked; otherwise it only asks the tracked one for
		// another pass.
		synchronized (updateConfigThreadToken) {
			if (updateConfigThread == null) {
				updateConfigThread = new Thread(updateConfigCode);
				updateConfigThread.setName("OpenWrtConfigUpdate " + targetProduct);
				updateConfigThread.start();
			} else {
				rerunThread = true;
			}
		}
	}

	@Override
	public int getConfigurationTime() {
		// Gives callers the time to allow for a configuration: 2000 + 20000 = 22000 ms for "CA"
		// firmware, and 40000 + 20000 = 60000 ms otherwise.
		if(targetProduct.firmspec=="CA"){
			return WLG_CONFIG_ASSOC_TIMEOUT+20000;
		}
		return WLG_CONFIG_REBOOT_TIME+20000;
	}

	@SuppressWarnings("resource")	
	@Override
	public void idenUdapProduct(int timeout) {
		TimeoutThread timeOut1;
		boolean setConfigOk = false;
		int compt_timeout =0;
		String macAddress = targetProduct.getUniqueIdString();
		UdapSocket udap = new UdapSocket(macAddress);
		Object token = udap.getToken();
		// A single 1000 ms timer covers the first wait; the resends below use timed waits of their
		// own.
		timeOut1 = new TimeoutThread(token,
				1000);
		timeOut1.setName("WLg-setConfig-tmo1 " + targetProduct.toString());
		timeOut1.start();
		synchronized (token) {
			udap.startReception(10);
			udap.setIdent_udap(macAddress, timeout);
			try {
				token.wait();
				while (true) {
					// Drains queued replies: an IDEN_PRODUCT reply marks the product as
					// responding, and a null entry marks it as not responding.
					if (!udap.IsEmpty()) {
						UdapResponse response = udap.getResponse();
						if (response != null) {
							if (UdapSocket.UCP_METHOD_IDEN_PRODUCT == response
									.getMethod()) {
								setConfigOk = true;
								targetProduct.is_respond = true;
							}
							continue;
						}
						setConfigOk = false;
						targetProduct.is_respond = false;
					}
					// Resends identification up to three times, with a 1000 ms wait each time,
					// while no reply has matched. After that it sets setConfigOk, marks the
					// product as not responding and leaves the loop.
					if(compt_timeout<WLG_IDEN_RETRY){
						compt_timeout = compt_timeout+1;	
						if (!setConfigOk) {
							udap.setIdent_udap(macAddress, timeout);
							token.wait(1000);
						}
					}else{
						setConfigOk = true;
						targetProduct.is_respond = false;
					}
					if (setConfigOk) {
						timeOut1.stopTimeout();
						break;
					}
				}

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		udap.terminateReception(10);
	}

}
