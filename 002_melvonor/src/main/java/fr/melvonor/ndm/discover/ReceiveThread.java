package fr.melvonor.ndm.discover;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.udap.DiscoverResponse;
import fr.melvonor.udap.UdapManager;
import fr.melvonor.udap.UdapResponse;

/**
 * ReceiveThread checks the UDAP token for new received packets, and creates
 * products depending on the UDAP response
 * 
 * 
 */
public class ReceiveThread extends Thread {
	private UdapManager udap;
	private ProductManager productManager;
	private Object token;

	/**
	 * Initializes a new ReceiveThread object
	 * 
	 * @param manager
	 *            : a UdapManager object
	 */
	public ReceiveThread(UdapManager manager) {
		this.udap = manager;
		this.productManager = ProductManager.getInstance();
		this.token = manager.getToken();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		UdapResponse res;
		try {
			// The token lock is held for the whole loop. wait() releases it until UdapManager
			// notifies, and the lock is taken again before the queue is drained.
			synchronized (token) {
				while (true) {
					// The thread is now waiting for a notification on the
					// UDAP token
					token.wait();
					// The queue is drained completely after each wake-up, because one notification
					// can cover several received packets.
					while (!udap.IsEmpty()) {
						// Get the next received UdapResponse
						res = udap.getResponse();
						// Check the type of the UDAP response
						switch (res.getMethod()) {
						// If the response is from a discover
						case UdapManager.UCP_METHOD_DISCOVER:
							// Then get the corresponding response object
							DiscoverResponse discoverResponse = (DiscoverResponse) res;
							// And if we don't already have this product then
							// create it
							boolean exist = productManager
									.containsProductByMac(discoverResponse
											.getMacAddress());
							// The product is built on its own thread, so the receive loop is not
							// held up by product creation.
							if (!exist) {
								CreateProductThread productThread = new CreateProductThread(
										discoverResponse);
								productThread.start();
							}
							break;
						// Responses of any other method are read and discarded.
						default:
							break;
						}
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the loop and so ends this thread.
			e.printStackTrace();
		}
	}
}
