package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.product.Product;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Cette classe est chargee de gerer les progammations specifiques aux produits de type passerelles
 * industrielles WLG.
 * 
 */
public class WlgUpgrade implements UpgradeInterface
{

	@Override
	public void upgrade(String file, char[] pwd, Product p, JProgressBar bar, JTextArea log)
	{
		// Thread pour la mise a jour, afin de pouvoir mettre a jour la progress bar en consequent.
		WlgUpgradeThread wlg = new WlgUpgradeThread(file, pwd, p, bar, log);
		// The transfer runs on its own thread so this method can read the packet counter while the
		// transfer runs.
		wlg.start();
		
		// Progression de la mise a jour.
		while (wlg.isAlive())
		{
			try
			{
				// Polls every 25 ms. This call blocks its caller until the transfer thread ends;
				// an interrupt is only printed and the loop goes on.
				Thread.sleep(25);
			} 
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			
			// Still runs once after the thread has ended, so the bar ends on the last packet
			// count.
			bar.setValue(wlg.getCurrentPacket());
		}
	}
}
