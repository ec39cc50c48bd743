/*
 * Refreshes a product's IP address, subnet mask, gateway and DHCP state from the device over UDAP,
 * sending by known IP with getConfig_unicast or by MAC with getConfig. Up to three attempts each
 * start a TimeoutThread on the socket's token object and wait on it, then drain queued responses.
 * Reception is started before the loop and terminated after it with the same argument.
 */
package fr.melvonor.udap;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.TimeoutThread;
import fr.melvonor.snmp.Oid;

public class Udap
{
	/**
	 * Update the Product configuration The IP address, Gateway, SubnetMask or DhcpState can change if
	 * the user change them when he starts the interface.
	 *
	 * @param targetProduct
	 * @param isuni
	 */
	public static void updateConfig(Product targetProduct, boolean isuni)
	{
		String productMac = targetProduct.getUniqueIdString();
		String ipAddress = (String) targetProduct.getParam(Oid.IP_ADDRESS).getValue();
		boolean udapSuccess = false;

		// Without a MAC nothing is sent and no socket is created.
		if (productMac == null)
			return;

		UdapSocket udap = new UdapSocket(productMac);
		Object token = udap.getToken();
		udap.startReception(2);

		int i = 0;
		while (!udapSuccess && i < 3)
		{
			TimeoutThread timeOut = new TimeoutThread(token, 80);
			timeOut.setName("Udap - updateConfig-tmo " + targetProduct.toString());
			timeOut.start();

			// Sending while holding the token's lock means a notify on it cannot run until wait
			// releases the lock, so the signal is not lost.
			synchronized (token)
			{
				if (isuni)
					udap.getConfig_unicast(productMac, ipAddress);
				else
					udap.getConfig(productMac);

				try
				{
					token.wait();

					// Every queued response is consumed; only GET_IP replies whose source matches
					// the MAC, ignoring case, update the product, and the rest are dropped.
					while (!udap.IsEmpty())
					{
						UdapResponse response = udap.getResponse();

						switch (response.getMethod())
						{
						case UdapSocket.UCP_METHOD_GET_IP: // get response
							GetResponse getResponse = (GetResponse)response;

							if (productMac.equalsIgnoreCase(getResponse.getSourceAddress()))
							{
								targetProduct.setParam(new Parameter(Oid.IP_ADDRESS, getResponse.getIpAddress()));
								targetProduct.setParam(new Parameter(Oid.SUBNET_MASK, getResponse.getSubnetMask()));
								targetProduct.setParam(new Parameter(Oid.GATEWAY, getResponse.getGateway()));
								targetProduct.setParam(new Parameter(Oid.DHCP_STATE, getResponse.getDhcpEnabled()));

								targetProduct.resetTTL();
								timeOut.stopTimeout();
								// Success ends the retries; otherwise the loop stops after the
								// third attempt.
								udapSuccess = true;
							}
							break;
						}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			i++;
		}

		udap.terminateReception(2);
	}
}
