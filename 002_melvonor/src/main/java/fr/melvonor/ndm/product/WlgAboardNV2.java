/*
 * Sets up a product using WlgConfig for settings, WlgUpgrade for upgrades, and the WLGABOARDNV2
 * icon key.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.ndm.product.upgrade.WlgUpgrade;

public class WlgAboardNV2 extends Product {

	public WlgAboardNV2() {
		super();
		config = new WlgConfig();
		upgrade = new WlgUpgrade();
		iconModel = Product.WLGABOARDNV2;
	}

}
