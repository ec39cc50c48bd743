/*
 * Sets up a product using WlgConfig for settings but UnknownUpgrade for upgrades, with the WLB
 * icon key.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.ndm.product.upgrade.UnknownUpgrade;

public class WlB extends Product {

	public WlB() {
		super();
		config = new WlgConfig();
		upgrade = new UnknownUpgrade();
		iconModel = Product.WLB;
	}

}
