/*
 * Configures one product on a worker thread and logs the translated outcome with the product's
 * unique id. It then decrements the shared progress counter. Last, it refreshes the configuration
 * dialog for the rows currently selected in its table.
 */
package fr.melvonor.ndm.product.config;

import static fr.melvonor.translation.TranslateEnum.*;

import fr.melvonor.ndm.ig.ConfigDialog2;
import fr.melvonor.ndm.ig.ConfigProgressThread;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.ParamTableModel;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextArea;

public class ConfigThread extends Thread {
	public static final int TIMEOUT = -1;
	public static final int CONFIG_OK = 0;
	public static final int INVALID_PWD = 1;
	public static final int CONFIG_ERROR = 2;
	public static final int TIMEOUT_CHECK = 3;
	public static final int NO_CONFIG_HANDLER = 4;
	
	private Product product;
	private JTextArea logArea;
	private char[] pass;
	private ConfigProgressThread configProgress;
	private ConfigDialog2 config;
	
	public ConfigThread(Product product, JTextArea logArea, JPasswordField password, ConfigProgressThread configProgress, ConfigDialog2 config) {
		this.product = product;
		this.logArea = logArea;
		this.pass = password.getPassword();
		this.configProgress = configProgress;
		this.config = config;
	}

	@Override
	public void run() {
		TranslateEnum statusMessage;
		switch (product.configure(pass)) {
			case TIMEOUT:statusMessage = CFG_TIMEOUT_PRODUCT;break;
			case CONFIG_OK: statusMessage = CFG_CONFIG_OK;break;
			case INVALID_PWD: statusMessage = CFG_INVALID_PWD;break;
			case TIMEOUT_CHECK: statusMessage = CFG_TIMEOUT_CHECK;break;
			case NO_CONFIG_HANDLER: statusMessage = CFG_CANNOT_CONFIG;break;
			default : statusMessage = CFG_CONFIG_ERROR;
		}
				
		// Held in a final local so the anonymous Runnable can capture it; the log append itself is
		// passed to IgUtils.ExecuteOnSwingThread.
		final String messageString = statusMessage.get() + " : " + product.getUniqueIdString() + "\r\n";
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() { logArea.append(messageString); } });
		configProgress.decrementProduct();
		List<Product> selectList = new ArrayList<Product>();
		List<Product> productList =	((ParamTableModel)config.table.getModel()).getListproduct();
		int[] selection = config.table.getSelectedRows();
		// Selected rows are view indexes, and convertRowIndexToModel maps them to model indexes so
		// sorting or filtering still picks the right product; after a sort, view row 0 may be
		// model row 3.
		for (int i = 0; i < selection.length; i++)  {
			selectList.add(productList.get(config.table.convertRowIndexToModel(selection[i])));
		}
		// Gets the products selected when this run ends, which need not include the product just
		// configured.
		config.updateIG(selectList);
	}
}
