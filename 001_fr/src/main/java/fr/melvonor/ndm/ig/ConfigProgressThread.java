/*
 * Advances a progress bar by one step every 100 ms while a configuration is applied, then shows it
 * complete and re-enables the apply button. Another caller reports each configured product through
 * decrementProduct. When that count reaches zero, the loop ends early and the bar jumps to its
 * maximum.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import javax.swing.JButton;
import javax.swing.JProgressBar;

public class ConfigProgressThread extends Thread {

	public JProgressBar progress;
	private JButton applyButton;
	private int configTime;
	private int productCount;

	
	public ConfigProgressThread(JProgressBar progress, int configTime,
			JButton applyButton, int productCount) {
		this.progress = progress;
		this.applyButton = applyButton;
		this.configTime = configTime;
		this.productCount = productCount;
	}
	
	public void run() {
		// There is one step per 100 ms sleep, so configTime works in milliseconds: 5000 gives 50
		// steps, about five seconds.
		progress.setMaximum(configTime / 100);
	    progress.setStringPainted(true);
	    progress.setValue(0);
		
		progress.setString(TranslateEnum.CONFIGURING.get());

		
		while(progress.getValue() != progress.getMaximum()) {
			if (productCount == 0) {
				break;
			}
			else {
	            try {
	               Thread.sleep(100);
	            } 
	            catch(InterruptedException ie) {
	               ie.printStackTrace();
	            }
				progress.setValue(progress.getValue()+1);
			}
		}
		
		progress.setValue(progress.getMaximum());
		if (progress.getString() == TranslateEnum.CONFIGURING.get()) {
			progress.setString(TranslateEnum.CONFIG_COMPLETE.get());
		}
		    
		applyButton.setEnabled(true);
		
	}

	public void decrementProduct() {
		productCount--;
	}

}
