/*
 * Runs one product configuration on its own thread and reports the outcome. The result code of
 * configure is mapped to a translated status. When a location change is pending, the new system
 * location is set and configure runs a second time, and that second result replaces the status.
 * The status then goes to the shared message field, the progress bar text and the progress
 * counter.
 */
package fr.melvonor.ndm.product.config;

import static fr.melvonor.translation.TranslateEnum.*;

import fr.melvonor.ndm.ig.ConfigProgressThread;
import fr.melvonor.ndm.product.CATWlgProduct;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import javax.swing.JPasswordField;

public class BaseConfigThread extends Thread {
	/**
	 * These are the result codes from configure; CONFIG_ERROR and any unknown code fall through to
	 * the default error message.
	 */
	public static final int TIMEOUT = -1;
	public static final int CONFIG_OK = 0;
	public static final int INVALID_PWD = 1;
	public static final int CONFIG_ERROR = 2;
	public static final int TIMEOUT_CHECK = 3;
	public static final int NO_CONFIG_HANDLER = 4;
	/**
	 * Static, so every instance overwrites it and it holds only the status of the most recent run.
	 */
	public static String messageString;
	private CATWlgProduct product;
	private char[] pass;
	private ConfigProgressThread configProgress;
	String locname;
	Object role;
	
	public BaseConfigThread(CATWlgProduct product, JPasswordField password, ConfigProgressThread configProgress, String locname, Object role) {
		this.product = product;
		// getPassword returns a copy taken now, so later edits to the password field do not change
		// what is sent.
		this.pass = password.getPassword();
		this.configProgress = configProgress;
		this.locname = locname;
		this.role = role;
	}

	@Override
	public void run() {
		TranslateEnum statusMessage;
		switch (product.configure(pass)) {
			case TIMEOUT:statusMessage = CFG_TIMEOUT_PRODUCT;break;
			case CONFIG_OK: statusMessage = CFG_CONFIG_OK;
			// The location pass runs only after the first pass succeeds; a failed first pass skips
			// it.
			if(product.locationchange) {
				product.updateParam(Oid.SYSLOCATION,locname);
				switch (product.configure(pass)) {
					case TIMEOUT:statusMessage = CFG_TIMEOUT_PRODUCT;break;
					case CONFIG_OK: statusMessage = CFG_CONFIG_OK;break;
					case INVALID_PWD: statusMessage = CFG_INVALID_PWD;break;
					case TIMEOUT_CHECK: statusMessage = CFG_TIMEOUT_CHECK;break;
					case NO_CONFIG_HANDLER: statusMessage = CFG_CANNOT_CONFIG;break;
					default : statusMessage = CFG_CONFIG_ERROR;
				}
			}	break;
			case INVALID_PWD: statusMessage = CFG_INVALID_PWD;break;
			case TIMEOUT_CHECK: statusMessage = CFG_TIMEOUT_CHECK;break;
			case NO_CONFIG_HANDLER: statusMessage = CFG_CANNOT_CONFIG;break;
			default : statusMessage = CFG_CONFIG_ERROR;
		}
				
		// Both flags are cleared whatever the outcome, so a failed change is not retried by the
		// next run.
		product.rolechange = false;
		product.locationchange = false; 
		messageString = statusMessage.get();
		configProgress.progress.setString(statusMessage.get());
		configProgress.decrementProduct();
	}
}
