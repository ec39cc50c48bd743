package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.SnmpManager;

import java.util.List;

/**
 * Thread used for getting configuration from the product.
 *
 */
public class GetConfigThread extends Thread {
	private List<String> idList;
	private Product product;
	
	/**
	 * Constructor
	 * @param idList list of parameter ids
	 * @param product Destination product
	 */
	public GetConfigThread(List<String> idList, Product product) {
		this.idList = idList;
		this.product = product;
	}

	public void run() {
		// The SNMP read runs here, so the caller of start() returns before the values reach the
		// product.
		SnmpManager.getSnmpString(this.product, this.idList);

	}

}
