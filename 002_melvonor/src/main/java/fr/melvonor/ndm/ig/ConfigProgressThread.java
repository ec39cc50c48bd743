package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import javax.swing.JButton;
import javax.swing.JProgressBar;

/**
 * ConfigProgressThread is a thread used to animate the progress bar during the
 * progress of multiple configuration, it decrements its products number as well
 * This is used for the progress bar and the apply button that have to await
 * the end of all the configurations
 * 
 * 
 */
public class ConfigProgressThread extends Thread {

	private JProgressBar progress;
	private JButton applyButton;
	private int configTime, productCount;

	/**
	 * Initializes a new ConfigProgressThread object
	 * 
	 * @param progress
	 *            : the progress bar
	 * @param configTime
	 *            : the time the progression will take
	 * @param applyButton
	 *            : the apply button that needs to be activated after this
	 *            configuration session
	 * @param productCount
	 *            : the number of products that have to be configured
	 */
	public ConfigProgressThread(JProgressBar progress, int configTime,
			JButton applyButton, int productCount) {
		this.progress = progress;
		this.applyButton = applyButton;
		this.configTime = configTime;
		this.productCount = productCount;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// There is one step per 100 ms sleep, so configTime 5000 gives a maximum of 50 steps,
		// about five seconds. A configTime below 100 gives a maximum of 0, and the loop never
		// runs.
		progress.setMaximum(configTime / 100);
		progress.setStringPainted(true);
		progress.setValue(0);
		progress.setString(TranslateEnum.CONFIGURING.get());
		// The loop ends when the time is used up or when decrementProduct has brought the count to
		// exactly zero, whichever comes first.
		while (progress.getValue() != progress.getMaximum()
				&& productCount != 0) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			progress.setValue(progress.getValue() + 1);
		}
		// The bar always ends full and the apply button is re-enabled, even when all products
		// finished early.
		progress.setValue(progress.getMaximum());
		progress.setString(TranslateEnum.CONFIG_COMPLETE.get());
		applyButton.setEnabled(true);
	}

	/**
	 * Decrements the number of products currently being configured
	 */
	public void decrementProduct() {
		productCount--;
	}

}
