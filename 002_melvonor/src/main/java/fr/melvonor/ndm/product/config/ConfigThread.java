package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.ig.ConfigProgressThread;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import javax.swing.JPasswordField;
import javax.swing.JTextArea;

/**
 * Thread for configuring a product. As it can be rather long, it has to
 * be executed in a thread.
 *
 */
public class ConfigThread extends Thread {
	/** Constant timeout*/
	public static final int TIMEOUT = -1;
	
	/** Constant to specify a successful configuration*/
	public static final int CONFIG_OK = 0;
	
	/** Constant to specify that the password is invalid*/
	public static final int INVALID_PWD = 1;
	
	/** Constant to specify a configuration error*/
	public static final int CONFIG_ERROR = 2;
	
	/** Constant to specify a timeout during the check of configuration*/
	public static final int TIMEOUT_CHECK = 3;
	
	/**
	 * Configures one product on its own thread and writes the outcome to the log area. Each run
	 * ends by lowering the progress counter once.
	 */
	private Product product;
	
	private JTextArea logArea;
	
	private char[] pass;
	
	private ConfigProgressThread configProgress;
	
	/**
	 * Constructor
	 * @param product The product to configure
	 * @param logArea Area for logging
	 * @param password Password to configure the product
	 * @param configProgress Progress bar of configuration
	 */
	public ConfigThread(Product product, JTextArea logArea, JPasswordField password, ConfigProgressThread configProgress) {
		this.product = product;
		this.logArea = logArea;
		// getPassword returns a copy, so later edits in the field do not change the password this
		// run sends.
		this.pass = password.getPassword();
		this.configProgress = configProgress;
	}

	public void run() {
		// The result codes are those of the config classes: 0, 1 and 2, plus TIMEOUT_CHECK (3) and
		// TIMEOUT (-1). Any other value writes no log line.
		int configOk = product.configure(pass);

		switch(configOk) {
			case CONFIG_OK:
				// Each log line names the product by the parameter that the config classes read as
				// its MAC address.
				logArea.append(TranslateEnum.CONFIG_OK.get() + " : " + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
				// Only a successful run marks the new values as applied.
				product.configApplied();
				break;
			case INVALID_PWD:
				logArea.append(TranslateEnum.INVALID_PWD.get() + " : " + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
				break;
			case CONFIG_ERROR:
				logArea.append(TranslateEnum.CONFIG_ERROR.get() + " : " + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
				break;
			case TIMEOUT_CHECK:
				logArea.append(TranslateEnum.TIMEOUT_CHECK.get() + " : " + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
				break;
			case TIMEOUT:
				logArea.append(TranslateEnum.TIMEOUT_PRODUCT.get() + " : " + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
				break;
		}
		
		// Reached for every result code, so the counter drops once per product.
		configProgress.decrementProduct();
	}

}
