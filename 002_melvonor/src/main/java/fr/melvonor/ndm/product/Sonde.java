/*
 * Sets up a product using SondeConfig for settings, UnknownUpgrade for upgrades, and the SONDE
 * icon key.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.SondeConfig;
import fr.melvonor.ndm.product.upgrade.UnknownUpgrade;

public class Sonde extends Product {

	public Sonde() {
		super();
		config = new SondeConfig();
		upgrade = new UnknownUpgrade();
		iconModel = Product.SONDE;
	}

}
