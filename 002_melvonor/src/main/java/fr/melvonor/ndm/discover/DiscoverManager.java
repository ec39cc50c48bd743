package fr.melvonor.ndm.discover;

import fr.melvonor.udap.UdapManager;

/**
 * DiscoverManager handles products by sending UDAP packets, and listening
 * responses from the network
 * 
 * 
 */
public class DiscoverManager {

	private UdapManager udap;
	private ReceiveThread receiveThread;

	/**
	 * Initializes a new DiscoverManager object and starts the receiving thread
	 */
	public DiscoverManager() {
		udap = new UdapManager();
		receiveThread = new ReceiveThread(udap);
		// The receive thread is started here, before any refresh call, so it is already waiting on
		// the UDAP token when the first discovery answers arrive.
		receiveThread.start();
	}

	/**
	 * The refresh method sends a new UDAP discovery on the network
	 * 
	 * @return the result of the UDAP discovery
	 */
	public boolean refresh() {
		return udap.discover();
	}

}
