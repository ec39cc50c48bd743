/*
 * Sets up a product using WlgConfig for settings, WlgUpgrade for upgrades, and the HYPERLAN icon
 * key.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.ndm.product.upgrade.WlgUpgrade;

public class HyperLan extends Product {

	public HyperLan() {
		super();
		config = new WlgConfig();
		upgrade = new WlgUpgrade();
		iconModel = Product.HYPERLAN;
	}
}
