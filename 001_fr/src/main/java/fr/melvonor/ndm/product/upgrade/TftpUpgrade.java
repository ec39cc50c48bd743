/*
 * Runs a firmware transfer for one product on a WlgUpgradeThread and blocks the caller until it
 * finishes, copying its sent-block count into the progress bar every 25 ms.
 */
package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.product.Product;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class TftpUpgrade implements UpgradeInterface {

	public void upgrade(String file, char pwd[], final Product product,
			final JProgressBar progress, final JTextArea logArea) {
		WlgUpgradeThread upgradeThread = new WlgUpgradeThread(file, pwd,
				product, progress, logArea);

		upgradeThread.setName("upgrade " + product.toString());
		upgradeThread.start();
		// An interrupt is only printed; polling goes on until the thread dies.
		while (upgradeThread.isAlive()) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			progress.setValue(upgradeThread.getCurrentPacket());
		}
		// Thread finished
	}
}
