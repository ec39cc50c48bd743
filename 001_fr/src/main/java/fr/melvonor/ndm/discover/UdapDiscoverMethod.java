/*
 * Finds products over UDAP: discover and poll reset the distance counter and send a discovery
 * request, while a thread started by init waits on the socket token, drains queued responses and
 * passes each discovery reply to DiscoverManager.
 */
package fr.melvonor.ndm.discover;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.discover.DiscoverManager.QuerySystem;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.udap.DiscoverResponse;
import fr.melvonor.udap.UdapResponse;
import fr.melvonor.udap.UdapSocket;

import java.util.LinkedList;

public class UdapDiscoverMethod extends DiscoverMethod {
	private UdapSocket udapSocket = new UdapSocket(null) ;
	private int distance = 0 ;

	public void init() 
	{
		udapSocket.startReception(1);
		receiveThread.start();
	}

	public String discover() 
	{
		// Restarting at zero gives the first reply of this round distance 0, the next 1, and so
		// on.
		distance =0;
		return udapSocket.discover();
	}

	public String poll() 
	{
		distance =0;
		return udapSocket.discover();
	}
	
	private Thread receiveThread = new Thread() {

		private Object token;
		{ // initializers
			token = udapSocket.getToken();
		}


		public void run() {
			setName("UdapDiscoverRx");
			UdapResponse response;
			LinkedList<UdapResponse> list = new LinkedList<UdapResponse>();

			try {
				while (true) {
					synchronized (token) {
						while (udapSocket.IsEmpty()) {
							token.wait();
						}
						// Replies are moved to a local list under the token so they are processed
						// after releasing it.
						while (!udapSocket.IsEmpty()) {
							response = udapSocket.getResponse();
							list.add(response);
						}
					}
					while (!list.isEmpty()) {
						response= list.remove();
						switch (response.getMethod()) {
						case UdapSocket.UCP_METHOD_DISCOVER: // réponse discover
							DiscoverResponse discoverResponse = (DiscoverResponse)response;
							discoverResponse.setDistance(distance++);
							Product prod = DiscoverManager.getInstance().processDiscoveredProduct(discoverResponse, QuerySystem.UDAP, true);
							// Null means the MAC was already known; that product was refreshed
							// rather than added.
							if(prod != null){
								prod.updateConfig();
							}else{
								ProductManager.getInstance().containsProduct(prod);
							}
							break;
						default: 
						}
					}
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}};
}
