/*
 * Sets up a product using WlgConfig for settings, WlgUpgrade for upgrades, and the WLG_OLD icon
 * key.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.ndm.product.upgrade.WlgUpgrade;

public class WlgOld extends Product {


	public WlgOld() {
		super();
		config = new WlgConfig();
		upgrade = new WlgUpgrade();
		iconModel = Product.WLG_OLD;
	}

}
