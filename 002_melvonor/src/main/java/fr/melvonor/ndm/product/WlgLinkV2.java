/*
 * Sets up a product using WlgConfig for settings, WlgUpgrade for upgrades, and the WLGLINKV2 icon
 * key.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.ndm.product.upgrade.WlgUpgrade;

public class WlgLinkV2 extends Product {

	public WlgLinkV2() {
		super();
		config = new WlgConfig();
		upgrade = new WlgUpgrade();
		iconModel = Product.WLGLINKV2;
	}
	
}
