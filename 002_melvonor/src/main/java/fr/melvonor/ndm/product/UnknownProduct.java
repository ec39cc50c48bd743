/*
 * Sets up a product with UnknownConfig, UnknownUpgrade and the UNKNOWN icon key, which is also
 * getImageProduct's fallback.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.UnknownConfig;
import fr.melvonor.ndm.product.upgrade.UnknownUpgrade;

public class UnknownProduct extends Product {

	public UnknownProduct() {
		super();
		config = new UnknownConfig();
		upgrade = new UnknownUpgrade();
		iconModel = Product.UNKNOWN;
	}

}
