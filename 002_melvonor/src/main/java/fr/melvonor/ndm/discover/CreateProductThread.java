package fr.melvonor.ndm.discover;

import fr.melvonor.custom.ProductFactory;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.udap.DiscoverResponse;

/**
 * CreateProductThread inherites from Thread, its purpose is to create a new
 * product from a DiscoverResponse object
 * 
 * 
 */
public class CreateProductThread extends Thread {

	private DiscoverResponse discoverResponse;

	/**
	 * Initializes a new CreateProductThread object
	 * 
	 * @param discoverResponse
	 *            : a DiscoverResponse object
	 */
	public CreateProductThread(DiscoverResponse discoverResponse) {
		this.discoverResponse = discoverResponse;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		// A null result from the factory is dropped, so only products that were actually built
		// reach the ProductManager.
		Product prod = ProductFactory.createProduct(discoverResponse);
		if (prod != null) {
			ProductManager.getInstance().addProduct(prod);
		}
	}

}
