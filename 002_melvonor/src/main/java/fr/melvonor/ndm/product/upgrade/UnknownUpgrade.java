package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * This class manage the inability to upgrade some products.
 * A message is display in the log window.
 * 
 */
public class UnknownUpgrade implements UpgradeInterface
{

	@Override
	/**
	 * Print a message in the log window to warn the user
	 * that a product cannot be upgraded.
	 */
	public void upgrade(String file, char[] pwd, Product p, JProgressBar bar, JTextArea log)
	{
		// The product is named in the log by the value of its 1.3.6.1.2.1.2.2.1.6.1 parameter;
		// nothing is sent to the device.
		log.append(TranslateEnum.CANNOT_UPGRADE.get() + p.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
	}
}
