package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.product.Product;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * This interface must be implemented if
 * you want to upgrade one or more product
 * 
 */
public interface UpgradeInterface {

	/**
	 * Upgrade a product
	 * 
	 * @param file -
	 *            the file you want to upgrade
	 * @param pwd -
	 *            the password of the product
	 * @param product -
	 *            the product you want to upgrade
	 * @param progress -
	 *            a JProgressBar you can update during upgrade
	 * @param logArea -
	 *            errors during upgrade will be appended on this JTextArea
	 */
	public void upgrade(String file, char pwd[], Product product, JProgressBar progress, JTextArea logArea);
}
