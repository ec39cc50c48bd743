/*
 * Builds the Swing listeners for the main product window and its config, upgrade and preferences
 * dialogs, and returns each one from a static factory method that captures the components it acts
 * on. Most product actions go through getSelectedItem, which turns the selected view rows into
 * Product objects by reading the MAC column and looking each value up in the table's
 * ProductTableModel. Listeners share state through the UserParameters and ProductManager
 * singletons and through static sort state in TableHeaderRenderer. Closing the main window always
 * passes through closeMainWindow, which saves the frame geometry and column layout before calling
 * Main.unlock.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.AboutDialog;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.RefreshAssociationThread;
import fr.melvonor.ndm.RefreshProductThread;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.ConfigThread;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Holds only static methods; each anonymous listener keeps references to the final arguments it
 * was built with and reads their state only when its event fires.
 */
public class ListenerFactory {
	public static ActionListener getUpgradeListener(final JFrame frame, final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result means no row was selected and getSelectedItem has already shown
				// the information message, so returning is enough here.
				List<Product> selectedList = ListenerFactory.getSelectedItem(frame, table);
				if(selectedList == null)
					return;
				
				// A non-null but empty list (selected rows whose MAC matched no product) passes
				// the check loop below and still opens the dialog.
				ProductManager prodManager = ProductManager.getInstance();
				/* The dialog opens only if every selected product passes isSignleIp */
				for(Product prod: selectedList) {
					if(!prodManager.isSignleIp(prod))
						return;
				}
				
				UpgradeDialog upgradeFrame = new UpgradeDialog(frame, selectedList);
				upgradeFrame.setVisible(true);
			}
		};
	}
	
	public static ActionListener getConfigListener(final JFrame frame, final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				List<Product> selectedList = ListenerFactory.getSelectedItem(frame, table);
				if(selectedList == null)
					return;
				
				// Same null handling as the upgrade listener; the dialog receives the products in
				// selection order.
				ConfigDialog conf = new ConfigDialog(frame, selectedList);
				conf.setVisible(true);
			}
		};
	}
	
	public static ActionListener getWebListener(final JFrame frame, final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Without java.awt.Desktop support, browse cannot be called, so the user gets an
				// error dialog instead.
				if (!Desktop.isDesktopSupported()) { 
					JOptionPane.showMessageDialog(frame, TranslateEnum.NO_BROWSER.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE); 
					return;
				}

				try {
					// getSelectedRow gives the lowest selected view row, or -1 when nothing is
					// selected, in which case nothing happens.
					if(table.getSelectedRow()!=-1) {
						int firstRow = table.getSelectedRow();
						// Collapses a multi-row selection to that first row, so the row that is
						// opened in the browser is the only one left selected.
						table.setRowSelectionInterval(firstRow, firstRow);

						Desktop desktop = java.awt.Desktop.getDesktop();
						/* Find the IP column by its header */
						int ipIndex = 5;
						// The fallback 5 is the same slot closeMainWindow assigns to the
						// IP_ADDRESS header; it is used only when no header matches the current
						// translation.
						for(int i=0;i<table.getColumnCount();i++) {
							if(TranslateEnum.IP_ADDRESS.get().equals(table.getColumnName(i))) {
								ipIndex = i;
								break;
							}
						}
						desktop.browse(new URI("http://"+table.getValueAt(table.getSelectedRow(), ipIndex)));
					}
				} catch (IOException e1) {
					// Failures from browse or from a cell that does not form a valid URI are only
					// printed to the console, and the user sees no message.
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		};
	}
	
	public static ActionListener getRefreshListener(final JFrame frame) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// updateProductList reporting false is treated as a network failure and shown as
				// an error dialog.
				if(!ProductManager.getInstance().updateProductList())
					JOptionPane.showMessageDialog(frame, TranslateEnum.NO_NETWORK.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE); 
			}
		};
	}
	
	public static ActionListener getQuitListener(final JFrame frame, final TableColumnModel model) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				UserParameters userParam = UserParameters.getInstance();
				// These X and Y values are written again by closeMainWindow, which also stores the
				// size and column layout.
				userParam.setParam("FRAME_X_VALUE", new Integer(frame.getX()).toString());
				userParam.setParam("FRAME_Y_VALUE", new Integer(frame.getY()).toString());
				frame.dispose();
				// Runs after dispose, so the geometry and columns are read from the disposed frame
				// and the model passed in, then Main.unlock is called.
				ListenerFactory.closeMainWindow(frame, model);
			}
		};
	}
	
	public static ActionListener getSelectAllListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				table.selectAll();
			}
		};
	}
	
	public static ActionListener getUnselectAllListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				table.clearSelection();
			}
		};
	}
	
	public static ActionListener getReverseSelectionListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected view rows are captured before selectAll, because selectAll replaces
				// the selection that must be inverted.
				int[] selectedlines = table.getSelectedRows();
				table.selectAll();
				// Example: four rows with {1,3} selected become {0,1,2,3}, and removing 1 and 3
				// leaves {0,2}.
				for(int line: selectedlines)
					table.removeRowSelectionInterval(line, line);
			}
		};
	}
	
	public static ActionListener getSelectAllApListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing first makes the final selection exactly the matching rows rather than
				// adding to what the user had chosen.
				table.clearSelection();
				/* Find the function column by its header */
				int fonctionIndex = 2;
				// The fallback 2 is the slot closeMainWindow assigns to the FUNCTION header, used
				// when no header matches the current translation.
				for(int i=0;i<table.getColumnCount();i++) {
					if(TranslateEnum.FUNCTION.get().equals(table.getColumnName(i))) {
						fonctionIndex = i;
						break;
					}
				}
				for(int i=0;i<table.getRowCount();i++) {
					// Compares each view row's function cell with the translated AP and WDS
					// repeater texts; a null cell would throw NullPointerException from equals.
					if(table.getValueAt(i,fonctionIndex).equals(TranslateEnum.AP.get()) ||
							table.getValueAt(i,fonctionIndex).equals(TranslateEnum.WDS_REPEATER.get()) ) 
						table.addRowSelectionInterval(i, i);
				}
			}
		};
	}
	
	public static ActionListener getSelectAllBridgeListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same pattern as the AP selector, but the matching texts are the two bridge
				// function names.
				table.clearSelection();
				/* Find the function column by its header */
				int fonctionIndex = 2;
				for(int i=0;i<table.getColumnCount();i++) {
					if(TranslateEnum.FUNCTION.get().equals(table.getColumnName(i))) {
						fonctionIndex = i;
						break;
					}
				}
				for(int i=0;i<table.getRowCount();i++) {
					if(table.getValueAt(i,fonctionIndex).equals(TranslateEnum.BRIDGE_ADHOC.get()) ||
							table.getValueAt(i,fonctionIndex).equals(TranslateEnum.BRIDGE_WIFI_ETH.get()) ) 
						table.addRowSelectionInterval(i, i);
				}
			}
		};
	}
	
	public static ActionListener getPreferencesListener(final JFrame frame) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				PreferencesDialog preferencesDialog = new PreferencesDialog(frame);
				preferencesDialog.setVisible(true);
			}
		};
	}
	
	public static ActionListener getAboutListener(final JFrame frame) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AboutDialog aboutFrame = new AboutDialog(frame);
				aboutFrame.setVisible(true);
			}
		};
	}
	
	public static ActionListener getCancelDialoglListener(final JDialog dialog) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes the dialog without saving anything.
				dialog.dispose();
			}
		};
	}
	
	/**
	 * Returns the Product for each selected view row, or null after showing an information message
	 * when no row is selected; rows whose MAC has no product in the model are skipped.
	 */
	private static List<Product> getSelectedItem(JFrame frame, JTable table) {
		int[] index = table.getSelectedRows();
		if(index.length == 0) {
			JOptionPane.showMessageDialog(frame, TranslateEnum.SELECT_ITEM.get(), TranslateEnum.INFORMATION.get(), JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		
		List<Product> selectedList = new ArrayList<Product>();
		/* Find the MAC column by its header */
		int macIndex = 4;
		for(int i=0;i<table.getColumnCount();i++) {
			if(TranslateEnum.MAC_ADDRESS.get().equals(table.getColumnName(i))) {
				macIndex = i;
				break;
			}
		}
		for(int i=0;i<index.length;i++) {
			// The cast requires the MAC cell to hold a String, and the cast below requires the
			// table model to be a ProductTableModel, otherwise a ClassCastException is thrown.
			String mac = (String)table.getValueAt(index[i], macIndex);
			Product prod = ((ProductTableModel)table.getModel()).getProductByMac(mac);
			if(prod != null) {
				selectedList.add(prod);
			}
		}
		
		return selectedList;
	}
	
	/**
	 * Saves the window geometry, then saves the column layout in two setListParam batches, and
	 * finally calls Main.unlock.
	 */
	private static void closeMainWindow(JFrame frame, TableColumnModel model) {
		List<String[]> paramList = new ArrayList<String[]>();
		UserParameters userParam = UserParameters.getInstance();
		userParam.setParam("FRAME_X_VALUE", new Integer(frame.getX()).toString());
		userParam.setParam("FRAME_Y_VALUE", new Integer(frame.getY()).toString());
		userParam.setParam("FRAME_WIDTH_VALUE", new Integer(frame.getWidth()).toString());
		userParam.setParam("FRAME_HEIGHT_VALUE", new Integer(frame.getHeight()).toString());
		/* Initialisation à non visible de toutes les colonnes */
		for(int i=0;i<11;i++) {
			String[] param = new String[2];
			param[0] = "COLUMN_VISIBLE_"+i;
			param[1] = "0";	
			paramList.add(param);
		}
		userParam.setListParam(paramList);
		// The same list is emptied and reused for the second batch.
		paramList.clear();
		/* Enregistrement des colonnes caches ou deplaces */ 
		for(int i=0;i<model.getColumnCount();i++) {
			// A header that matches none of the eleven translated names keeps index -1, which
			// produces keys such as "COLUMN_POSITION_-1".
			int index = -1; 
			TableColumn column = model.getColumn(i);
			if(column.getHeaderValue().equals(TranslateEnum.PRODUCT.get())) index=0;
			if(column.getHeaderValue().equals(TranslateEnum.MODEL.get())) index=1;
			if(column.getHeaderValue().equals(TranslateEnum.FUNCTION.get())) index = 2;
			if(column.getHeaderValue().equals(TranslateEnum.NAME.get())) index = 3;
			if(column.getHeaderValue().equals(TranslateEnum.MAC_ADDRESS.get())) index = 4;
			if(column.getHeaderValue().equals(TranslateEnum.IP_ADDRESS.get())) index = 5;
			if(column.getHeaderValue().equals(TranslateEnum.ASSOCIATE.get())) index = 6;
			if(column.getHeaderValue().equals(TranslateEnum.FIRMWARE.get())) index = 7;
			if(column.getHeaderValue().equals(TranslateEnum.SECURITY.get())) index = 8;
			if(column.getHeaderValue().equals(TranslateEnum.SSID.get())) index = 9;
			if(column.getHeaderValue().equals(TranslateEnum.CHANNEL.get())) index = 10;
			String[] param = new String[2];
			// Example: a FIRMWARE column dragged to view position 2 with width 80 yields
			// COLUMN_POSITION_7=2, COLUMN_WIDTH_7=80 and COLUMN_VISIBLE_7=1.
			param[0] = "COLUMN_POSITION_"+index;
			param[1] = new Integer(i).toString();
			paramList.add(param);
			
			param = new String[2];
			param[0] = "COLUMN_WIDTH_"+index;
			param[1] = new Integer(column.getWidth()).toString();
			paramList.add(param);
			
			param = new String[2];
			param[0] = "COLUMN_VISIBLE_"+index;
			param[1] = new Integer(1).toString();
			paramList.add(param);			
		}
		
		userParam.setListParam(paramList);

		// Called only after both parameter batches have been handed to UserParameters.
		Main.unlock();
	}
	
	public static WindowListener getMainWindowCloseListener(final JFrame frame, final TableColumnModel model) {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The window-close path saves the same layout as the quit menu but does not
				// dispose the frame itself.
				ListenerFactory.closeMainWindow(frame, model);
            }
		};
	}
	
	public static WindowListener getConfigWindowCloseListener(final JTextField increment) {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				UserParameters userParam = UserParameters.getInstance();
				// Saves the increment field text as typed, without validation, whenever the config
				// window is closing.
				userParam.setParam("INCREMENT_VALUE", increment.getText());
            }
		};
	}
	
	/**
	 * Validates the static IP fields, then writes the network parameters to each selected product
	 * and starts one ConfigThread per product that reports to a shared ConfigProgressThread.
	 */
	public static ActionListener getConfigApplyAllListener(final ParamTableModel model, 
			final JTable table,
			final JTextField ipAddress,
			final JComboBox subnetMask,
			final JComboBox gateway,
			final JRadioButton dhcpRadio,
			final JTextField increment,
			final JButton closeButton,
			final JCheckBox changeIp,
			final JCheckBox changeSubnetMask,
			final JCheckBox changeGateway,
			final List<Product> selectedProduct,
			final JTextArea logArea,
			final JProgressBar progress,
			final JButton applyButton,
			final JPasswordField password) {
		
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				List<Product> prodList = new ArrayList<Product>();
				String checkIp = null, checkIncrement = null, checkGw = null, checkMask = null;
				int maxConfigTime = 0;
				
				/* Vérification des valeurs saisies */
				int[] selectedIndex = table.getSelectedRows();
				boolean dataOk = true;
				// Validation and the compatibility check run only in static mode; when the DHCP
				// radio is selected, the handler goes directly to applying.
				if(!dhcpRadio.isSelected()) {
					if(changeIp.isSelected()) {
						// The check is evaluated before dataOk, so every invalid field is painted
						// red even after an earlier field has failed; isInvalidIp returns true for
						// a valid address.
						dataOk = ListenerFactory.isInvalidIp(ipAddress) && dataOk;
						checkIp = ipAddress.getText();
						// The increment is validated only when several rows are selected, because
						// only then is it used to step the IP.
						if(selectedIndex.length > 1) {
							dataOk = ListenerFactory.isInvalidIp(increment) && dataOk;
							checkIncrement = increment.getText();
						}
					}
					
					if(changeGateway.isSelected()) {
						dataOk = ListenerFactory.isInvalidComboIp(gateway) && dataOk;
						checkGw = (String)gateway.getSelectedItem();
					}
					
					if(changeSubnetMask.isSelected()) {
						dataOk = ListenerFactory.isInvalidComboIp(subnetMask) && dataOk;
						checkMask = (String)subnetMask.getSelectedItem();
					}
					
					if(!dataOk)
						return;
					
					for(int i=0;i<selectedIndex.length;i++) {
						// selectedProduct is indexed by model row, so view rows are converted to
						// stay correct after the table is sorted.
						int row = table.convertRowIndexToModel(selectedIndex[i]);
						prodList.add(selectedProduct.get(row));
					}
					
					// Passes null for each value whose checkbox is off; a false result aborts
					// without changing anything.
					if(!ConfigDialog.checkCompatibility(prodList, checkIp, checkIncrement, checkMask, checkGw))
						return;
				}
				
				
				logArea.setText(""); //clear the log
				// Clears any red highlighting left by an earlier failed validation.
				ipAddress.setBackground(Color.WHITE);
				ipAddress.setForeground(Color.BLACK);
				increment.setBackground(Color.WHITE);
				increment.setForeground(Color.BLACK);
				// The apply button is disabled before the threads start; it is handed to
				// ConfigProgressThread below.
				applyButton.setEnabled(false);
				String nextIp = ipAddress.getText();
				// The largest configuration time among the selected products is computed before
				// any thread starts, so it can be passed to the progress thread.
				for(int i=0;i<selectedIndex.length;i++) {
					int row = table.convertRowIndexToModel(selectedIndex[i]);
					Product product = selectedProduct.get(row);
					if(maxConfigTime < product.getConfigurationTime())
						maxConfigTime = product.getConfigurationTime();
				}
				
				ConfigProgressThread configProgress = new ConfigProgressThread(progress, maxConfigTime, applyButton, selectedIndex.length);
				for(int i=0;i<selectedIndex.length;i++) {
					int row = table.convertRowIndexToModel(selectedIndex[i]);
					Product product = selectedProduct.get(row);

					String dhcpValue;
					// The value "2" is sent when the DHCP radio is selected and "1" otherwise; in
					// static mode only the parameters whose checkbox is ticked are queued.
					if(dhcpRadio.isSelected()) {
						dhcpValue = "2";
					}
					else {
						dhcpValue = "1";
						if(changeIp.isSelected())
							product.updateParam("1.3.6.1.4.1.28097.1.5.2.0", nextIp);
						if(changeSubnetMask.isSelected())
							product.updateParam("1.3.6.1.4.1.28097.1.5.3.0", subnetMask.getSelectedItem());
						if(changeGateway.isSelected())
							product.updateParam("1.3.6.1.4.1.28097.1.5.4.0", gateway.getSelectedItem());
					}
					// The mode parameter is queued for every product, whichever branch ran above.
					product.updateParam("1.3.6.1.4.1.28097.1.5.1.0", dhcpValue);
					if(maxConfigTime < product.getConfigurationTime())
						maxConfigTime = product.getConfigurationTime();
					
					// Each product gets its own thread; all of them share the log area, password
					// field and progress thread.
					ConfigThread confThread = new ConfigThread(product, logArea, password, configProgress);
					confThread.start();
					
					/* Si la liste contient des NDM qui doivent changer d'IP address, incrémentation de l'adresse IP */
					if(selectedIndex.length != 1) {
						// The first product receives the typed IP, and each later one receives
						// calculNextIp applied to the previous value with the increment text; with
						// one row the typed IP is used unchanged.
						nextIp = ConfigDialog.calculNextIp(nextIp, increment.getText());
					}
				}
				
				// The progress thread is started only after all config threads have been launched.
				configProgress.start();
				closeButton.setText(TranslateEnum.CLOSE.get());
			}
		};
	}
	
	/**
	 * Returns true when the field is null or its text passes IpComparator.isValidIp, and false
	 * otherwise; it also recolours the field as white on black when valid and white on red when
	 * invalid.
	 */
	protected static boolean isInvalidIp(JTextField ipAddress) {
		if(ipAddress == null)
			return true;
		
		if(IpComparator.isValidIp(ipAddress.getText())) {
			ipAddress.setBackground(Color.WHITE);
			ipAddress.setForeground(Color.BLACK);
			return true;
		}
		else {
			ipAddress.setBackground(Color.RED);
			ipAddress.setForeground(Color.WHITE);
			return false;
		}
	}
	
	protected static boolean isInvalidComboIp(JComboBox ipAddress) {
		if(ipAddress == null)
			return true;
		
		// Same rule as isInvalidIp, applied to the combo's selected item, which must be a String
		// or the cast fails.
		if(IpComparator.isValidIp((String)ipAddress.getSelectedItem())) {
			ipAddress.setBackground(Color.WHITE);
			ipAddress.setForeground(Color.BLACK);
			return true;
		}
		else {
			ipAddress.setBackground(Color.RED);
			ipAddress.setForeground(Color.WHITE);
			return false;
		}
	}

	public static KeyListener getConfigKeyListener(final JTextField ipAddress, final JTextField increment, final JLabel incrementLab) {
		return new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// keyReleased is used because by then the field already holds the typed character,
				// so the preview label shows the next IP for the current input.
				incrementLab.setText(ConfigDialog.calculNextIp(ipAddress.getText(), increment.getText()));
			}

			@Override
			public void keyTyped(KeyEvent e) {
				
			}
		};
	}
	
	public static ActionListener getUpgradeBrowseListener(final JTextField fileName, final JDialog parent, final String path) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens in the given path, allows a single file and filters on the
				// .bin extension.
				JFileChooser firmwareChooser = new JFileChooser(path);
				firmwareChooser.setMultiSelectionEnabled(false);
				FileNameExtensionFilter filter = new FileNameExtensionFilter("Firmware BIN", "bin");
				firmwareChooser.setFileFilter(filter);
				int returnVal = firmwareChooser.showOpenDialog(parent);

				if(returnVal == JFileChooser.APPROVE_OPTION) {
					// The full path is built from the chooser's current directory, the platform
					// separator and the file name, then shown in the field and stored under
					// FIRMWARE_PATH_VALUE.
					String fullPath = firmwareChooser.getCurrentDirectory()+System.getProperty("file.separator")+firmwareChooser.getSelectedFile().getName();
					fileName.setText(fullPath);
					UserParameters.getInstance().setParam("FIRMWARE_PATH_VALUE", fullPath);
				}
			}
		};
	}
	
	public static ActionListener getUpgradeApplyAllListener(final JTable table, final JTextField fileName, final JPasswordField passwordField, 
			final JProgressBar progress, final JButton upgradeButton, final JTextArea logArea, final List<Product> selectedList) {
		
		// The arguments are passed to the constructor in a different order from this method's own
		// parameters.
		return new UpgradeApplyAllListener(upgradeButton, table, selectedList, fileName, passwordField, progress, logArea);
	}
	
	public static ActionListener getPreferencesOkListener(final JDialog dialog, final JSpinner listSpin, final JSpinner rssiSpin, final JSpinner snmpRetrySpin, final JSpinner snmpTimeoutSpin,
			final JTextField snmpCommunityRead, final JTextField snmpCommunityWrite) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The casts require the spinners to hold Integer values.
				Integer listValue = (Integer)listSpin.getValue();
				Integer rssiValue = (Integer)rssiSpin.getValue();
				Integer retryValue = (Integer)snmpRetrySpin.getValue();
				Integer timeoutValue = (Integer)snmpTimeoutSpin.getValue();
				
				UserParameters userParam = UserParameters.getInstance();
				userParam.setParam("LIST_REFRESH_PERIOD", listValue.toString());
				userParam.setParam("RSSI_REFRESH_PERIOD", rssiValue.toString());
				userParam.setParam("SNMP_RETRY_VALUE", retryValue.toString());
				userParam.setParam("SNMP_TIMEOUT_VALUE", timeoutValue.toString());
				userParam.setParam("SNMP_COMMUNITY_READ", snmpCommunityRead.getText());
				userParam.setParam("SNMP_COMMUNITY_WRITE", snmpCommunityWrite.getText());
				
				RefreshProductThread refreshProductThread = MainFrame.getRefreshProductThread();
				RefreshAssociationThread refreshRssiThread = MainFrame.getRefreshRssiThread();

				// The spinners are in seconds and the delays in milliseconds, so a list period of
				// 30 becomes 30000; both refresh threads must already exist in MainFrame.
				refreshProductThread.setDelay(1000 * listValue);
				refreshRssiThread.setDelay(1000 * rssiValue);
				dialog.dispose();
			}
		};
	}
	
	public static ChangeListener getPreferencesSpinnerListener(final JSpinner spinner) {
		return new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Negative values are reset to 0; setValue fires this listener again, and the
				// second run finds 0 and changes nothing.
				if(((Integer)spinner.getValue()).intValue() < 0)
					spinner.setValue(0);
			}
		};
	}
	
	public static ChangeListener getPreferencesSpinnerPeriodListener(final JSpinner spinner,final JLabel warningLab) {
		return new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Clamps to the range 0 to 900, for example 950 becomes 900 and -5 becomes 0, then
				// colours the warning label red only when the result is 0.
				if(((Integer)spinner.getValue()).intValue() < 0)
					spinner.setValue(0);
				if(((Integer)spinner.getValue()).intValue() > 900)
					spinner.setValue(900);
				if(((Integer)spinner.getValue()).intValue() == 0) 
					warningLab.setForeground(Color.RED);
				else
					warningLab.setForeground(Color.BLACK);
			}
		};
	}

	public static ActionListener getHideBoxListener(final JFrame frame, final JTable table, final JCheckBox hideSelectionBox, 
			final ProductTableModel productModel, final ConnectionPanel connectPanel) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking the box hides the selected products from the model; with no selection
				// the box is unchecked again so its state matches the table.
				if(hideSelectionBox.isSelected()) {
					List<Product> prodList = ListenerFactory.getSelectedItem(frame, table);
					if(prodList==null) {
						hideSelectionBox.setSelected(false);
						hideSelectionBox.setText(TranslateEnum.HIDE_SELECTION.get());
						return;
					}
					for(Product prod: prodList) {
						productModel.refreshRemove(prod);
					}
					hideSelectionBox.setText(TranslateEnum.HIDDEN_ITEMS.get());
				}
				else {
					// Unchecking calls updateTreeView and restores the label text.
					connectPanel.updateTreeView();
					hideSelectionBox.setText(TranslateEnum.HIDE_SELECTION.get());
				}
			}

		};
	}
	
	public static ActionListener getConfigChangeIpListener(final JCheckBox changeIp, final JTextField ipAddress, final JTextField increment, final JTable table, final JLabel nextIp) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(changeIp.isSelected()) {
					ipAddress.setEnabled(true);
					// The increment field and next-IP preview are enabled only with more than one
					// selected row, since apply-all steps the IP only in that case.
					if(table.getSelectedRows().length > 1) {
						increment.setEnabled(true);
						nextIp.setEnabled(true);
					}
					else {
						increment.setEnabled(false);
						nextIp.setEnabled(false);
					}
				}
				else {
					ipAddress.setEnabled(false);
					increment.setEnabled(false);
					nextIp.setEnabled(false);
				}
			}

		};
	}
	
	public static ActionListener getConfigChangeSubnetMaskListener(final JCheckBox changeSubnetMask, final JComboBox subnetMask) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Ties the subnet mask combo's enabled state to its checkbox.
				if(changeSubnetMask.isSelected())
					subnetMask.setEnabled(true);
				else
					subnetMask.setEnabled(false);
			}

		};
	}
	
	public static ActionListener getConfigChangeGatewayListener(final JCheckBox changeGateway, final JComboBox gateway) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Ties the gateway combo's enabled state to its checkbox.
				if(changeGateway.isSelected())
					gateway.setEnabled(true);
				else
					gateway.setEnabled(false);
			}

		};
	}

	public static ListSelectionListener getConfigTableListener( final List<Product> productList, final JTable table, final ConfigDialog config) {
		return new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Rebuilds the product list from model rows on every selection event, including
				// intermediate ones while a drag is still in progress, and passes it to updateIG.
				int[] selection = table.getSelectedRows();
				List<Product> selectList = new ArrayList<Product>();
				for(int i=0;i<selection.length;i++) {
					int row = table.convertRowIndexToModel(selection[i]);
					selectList.add(productList.get(row));
				}
				config.updateIG(selectList);
			}
		};
	}
	
	public static ListSelectionListener getUpgradeTableListener( final List<Product> selectedList, final JTable table, final JButton upgradeButton, final JButton upgradeAllButton) {
		return new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int[] selection = table.getSelectedRows();

				// With no selection neither button works, one row enables the single upgrade, and
				// two or more rows enable only upgrade-all.
				switch(selection.length) {
					case 0 :
						upgradeButton.setEnabled(false);
						upgradeAllButton.setEnabled(false);
						break;
					case 1 : 
						upgradeButton.setEnabled(true);
						upgradeAllButton.setEnabled(false);
						break;
					default :
						upgradeButton.setEnabled(false);
						upgradeAllButton.setEnabled(true);
						break;
				}
			}
		};
	}
	
	public static WindowListener getCloseDialogUnregisterListener(final ParamTableModel paramModel) {
		return new WindowAdapter() {
			@Override 
			public void windowClosed(WindowEvent e) {
				// Unregisters the model on both closing and closed, so whichever way the dialog is
				// closed, it is removed from ProductManager's refresh list.
				ProductManager.getInstance().unRegisterRefreshIg(paramModel);
			}
			@Override 
			public void windowClosing(WindowEvent e) {
				ProductManager.getInstance().unRegisterRefreshIg(paramModel);
			}
		};
	}
	
	public static ActionListener getConfigDhcpRadioListener(final JCheckBox changeIp, final JTextField ipAddress, final JTextField increment, final JLabel nextIpLab,
			final JCheckBox changeSubnetMask, final JComboBox subnetMask, final JCheckBox changeGateway, final JComboBox gateway) {
		
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Disables every static-address control but leaves the checkbox selections as they
				// are, so the static radio listener can restore them.
				changeIp.setEnabled(false);
				ipAddress.setEnabled(false);
				increment.setEnabled(false);
				nextIpLab.setEnabled(false);
				changeSubnetMask.setEnabled(false);
				subnetMask.setEnabled(false);
				changeGateway.setEnabled(false);
				gateway.setEnabled(false);
			}
			
		};
	}
	
	public static ActionListener getConfigStaticRadioListener(final JTable table, final JCheckBox changeIp, final JCheckBox changeSubnetMask, final JCheckBox changeGateway,
			final JTextField ipAddress, final JTextField increment, final JLabel nextIpLab, final JComboBox subnetMask, final JComboBox gateway) {
		
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selection = table.getSelectedRows();
				// Re-enables the three checkboxes, then enables each field only if its checkbox is
				// ticked.
				changeIp.setEnabled(true);
				changeSubnetMask.setEnabled(true);
				changeGateway.setEnabled(true);
				
				if(changeIp.isSelected())
					ipAddress.setEnabled(true);
				else
					ipAddress.setEnabled(false);
				if(changeSubnetMask.isSelected())
					subnetMask.setEnabled(true);
				else
					subnetMask.setEnabled(false);
				if(changeGateway.isSelected())
					gateway.setEnabled(true);
				else
					gateway.setEnabled(false);
				
				switch(selection.length) {
					case 0 :
						increment.setEnabled(false);
						nextIpLab.setEnabled(false);
						break;
					case 1 : 
						increment.setEnabled(false);
						nextIpLab.setEnabled(false);
						break;
					default :
						// Increment and preview are enabled only with two or more rows and IP
						// change ticked; otherwise in this case they keep their current state.
						if(changeIp.isSelected()) {
							increment.setEnabled(true);
							nextIpLab.setEnabled(true);
						}
						break;
				}
			}
			
		};
	}
	
	public static MouseListener getTableSortListener(final JTable table, final ProductTableModel productModel) {
		return new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON1){
					// A left click stores the view column index under the cursor as the header's
					// sort index; getColumnIndexAtX gives -1 when the click falls outside every
					// column.
					TableHeaderRenderer.setSortIndex(table.getColumnModel().getColumnIndexAtX(e.getX()));
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// A right-button press opens the column visibility menu at the click point within
				// the table.
				if(e.getButton() == MouseEvent.BUTTON3){
					ColumnMenu popMenu = new ColumnMenu(productModel, table);
					popMenu.getMenu().show(table, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
		};
	}
	
	public static RowSorterListener getRowSorterListener() {
		return new RowSorterListener() {

			@Override
			public void sorterChanged(RowSorterEvent e) {
				// Only SORT_ORDER_CHANGED flips the header renderer's order; SORTED events are
				// ignored, so each sort-key change produces one flip.
				if(e.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED)){
					TableHeaderRenderer.switchSortOrder();
				}
			}
		};
	}
	
	public static ActionListener getColumnMenuListener(final JCheckBoxMenuItem menu, final int i, final JTable table, final ProductTableModel productModel) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Here i is a model column index; a ticked item appends a new view column bound to
				// it, and JTable.addColumn fills in its header from the model since none is set.
				if(menu.isSelected()) {
					TableColumn col = new TableColumn();
					col.setModelIndex(i);
					table.addColumn(col);
				}
				else
					table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(i)));
			}
			
		};
	}
	
	public static ActionListener getRememberOkListener(final JDialog rememberDialog, final JCheckBox rememberBox, final String parameter) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The parameter is stored as "1" only when the box is ticked; the dialog is
				// disposed in either case.
				if(rememberBox.isSelected())
					UserParameters.getInstance().setParam(parameter, "1");
				rememberDialog.dispose();
			}
		};
	}
}
