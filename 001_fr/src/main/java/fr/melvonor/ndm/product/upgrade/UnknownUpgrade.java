/*
 * Fallback upgrade that transfers nothing: it only appends the translated cannot-upgrade message
 * and the product's unique id to the log area.
 */
package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class UnknownUpgrade implements UpgradeInterface {

	public void upgrade(String file, char pwd[], Product product, JProgressBar progress, JTextArea logArea) {
		logArea.append(TranslateEnum.CANNOT_UPGRADE.get()
				+ product.getUniqueIdString() + "\r\n");

	}

}
