/*
 * Builds a product whose handlers depend on a flag string, while its icon key is always WLG_NEW.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.UnknownConfig;
import fr.melvonor.ndm.product.config.WlgConfig;
import fr.melvonor.ndm.product.upgrade.UnknownUpgrade;
import fr.melvonor.ndm.product.upgrade.WlgUpgrade;

public class NewProduct extends Product {

	public NewProduct(String flag) {
		super();
		// capability letters in the flag select the config and upgrade handlers
		if (flag.indexOf("U") != -1)
			config = new WlgConfig();
		else
			config = new UnknownConfig();
		// For example, flag "UT" gives both Wlg handlers, while "T" alone gives UnknownConfig with
		// WlgUpgrade; a null flag throws at the first indexOf.
		if (flag.indexOf("T") != -1)
			upgrade = new WlgUpgrade();
		else
			upgrade = new UnknownUpgrade();
		iconModel = Product.WLG_NEW;
	}

}
