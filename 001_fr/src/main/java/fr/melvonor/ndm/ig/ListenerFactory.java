/*
 * Builds the Swing event listeners for the device-management windows: table selection shortcuts,
 * the configuration and firmware-upgrade dialogs, preference spinners, the column menu and the
 * tray icon. Each static method returns a new anonymous listener that closes over the components
 * passed in, so the listeners hold no state of their own. Shared state lives outside them, in
 * ConfigDialog2.autogwList, Main.gatewayList, TableHeaderRenderer and the UserParameters
 * singleton. In the configuration dialog, key listeners keep the next-IP label, subnet mask and
 * gateway choices in step while the user types. The apply-all listener then validates the input,
 * writes parameters to each selected Product, starts one ConfigThread per product and, last, one
 * ConfigProgressThread.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.AboutDialog;
import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.ConfigThread;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.udap.UdapSocket;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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

public class ListenerFactory {

	static int compt_error;

	/**
	 * Maps a menu code to its listener; any code not listed, not only the preferences entry, gets
	 * the preferences listener. The frame is used only by the about and preferences listeners, and
	 * the table only by the selection ones.
	 */
	public static ActionListener getListener(TranslateEnum btnCode, JFrame frame, final JTable table) {
		switch (btnCode) {
			case MENU_ALL_AP:
				return getSelectAllApListener(table);
			case MENU_ABOUT:
				return getAboutListener(frame);
			case MENU_ALL_BRIDGE:
				return getSelectAllBridgeListener(table);
			case MENU_REVERSE_SELECTION:
				return getReverseSelectionListener(table);
			case MENU_SELECT_ALL:
				return getSelectAllListener(table);
			case MENU_UNSELECT_ALL:
				return getUnselectAllListener(table);
			default:
				return getPreferencesListener(frame);
		}
	}

	private static ActionListener getSelectAllListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				table.selectAll();
			}
		};
	}

	private static ActionListener getUnselectAllListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				table.clearSelection();
			}
		};
	}

	/**
	 * Inverts the selection by remembering the selected view rows, selecting everything and then
	 * removing each remembered row. With rows 0–4 and rows 1 and 3 selected, the result is rows 0,
	 * 2 and 4. With nothing selected, every row ends up selected.
	 */
	private static ActionListener getReverseSelectionListener(final JTable table) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selectedlines = table.getSelectedRows();
				table.selectAll();
				for (int line : selectedlines) {
					table.removeRowSelectionInterval(line, line);
				}

			}
		};
	}

	/**
	 * Selects the rows whose function cell equals one of three translated role strings: access
	 * point, WDS repeater or AP_CA. The function column is found by its translated header name,
	 * and index 2 is kept if no header matches. Both the column and the row indices are view
	 * indices, so hidden or sorted columns are handled as they appear on screen.
	 */
	private static ActionListener getSelectAllApListener(final JTable table) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears the selection first, so rows picked before are dropped rather than added
				// to.
				table.clearSelection();
				int fonctionIndex = 2;
				for(int i = 0; i < table.getColumnCount(); i++) {
					if(TranslateEnum.COLUMN_FUNCTION.get().equals(table.getColumnName(i))) {
						fonctionIndex = i;
						break;
					}
				}
				for(int i = 0; i < table.getRowCount(); i++) {
					if(table.getValueAt(i, fonctionIndex).equals(TranslateEnum.COLVAL_ROLE_AP.get()) ||
							table.getValueAt(i, fonctionIndex).equals(TranslateEnum.COLVAL_ROLE_WDS_REPEATER.get()) ||
							table.getValueAt(i, fonctionIndex).equals(TranslateEnum.COLVAL_ROLE_AP_CA.get())) {
						table.addRowSelectionInterval(i, i);
					}
				}
			}
		};
	}

	/**
	 * Works the same way as the access-point selector, but matches the three bridge role strings
	 * instead.
	 */
	private static ActionListener getSelectAllBridgeListener(final JTable table) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table.clearSelection();
				int fonctionIndex = 2;
				for(int i = 0; i < table.getColumnCount(); i++) {
					if(TranslateEnum.COLUMN_FUNCTION.get().equals(table.getColumnName(i))) {
						fonctionIndex = i;
						break;
					}
				}
				for(int i = 0; i < table.getRowCount(); i++) {
					if(table.getValueAt(i, fonctionIndex).equals(TranslateEnum.COLVAL_ROLE_BRIDGE_ADHOC.get()) ||
							table.getValueAt(i, fonctionIndex).equals(TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH.get()) ||
							table.getValueAt(i, fonctionIndex).equals(TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH_CA.get())) {
						table.addRowSelectionInterval(i, i);
					}
				}
			}
		};
	}

	private static ActionListener getPreferencesListener(final JFrame frame) {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				PreferencesDialog preferencesDialog = new PreferencesDialog(frame);
				preferencesDialog.setVisible(true);
			}
		};
	}

	private static ActionListener getAboutListener(final JFrame frame) {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				AboutDialog aboutFrame = new AboutDialog(frame);
				aboutFrame.setVisible(true);
			}
		};
	}

	/**
	 * Closes the given dialog without saving anything.
	 */
	public static ActionListener getCancelDialoglListener(final JDialog dialog) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};

	}

	/**
	 * Apply-all handler of the configuration dialog; it configures every selected table row in one
	 * pass. In static mode (DHCP box unchecked) it validates only the fields whose change box is
	 * ticked and runs ConfigDialog2.checkCompatibility. In DHCP mode it skips validation and sends
	 * only the DHCP state and the reset.
	 */
	public static ActionListener getConfigApplyAllListener(final JTable table, final JTextField ipAddress,
			final JComboBox subnetMask, final JComboBox gateway, final JCheckBox dhcpRadio, final JTextField increment,
			final JButton closeButton, final JCheckBox changeIp, final JCheckBox changeSubnetMask, final JCheckBox changeGateway,
			final List<Product> selectedProduct, final JTextArea logArea, final JProgressBar progress, final JButton applyButton, final JPasswordField password, final ConfigDialog2 config) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ArrayList<Product> prodList = new ArrayList<Product>();				
				String checkIp = null;
				String checkIncrement = null;
				String checkGw = null;
				String checkMask = null;
				int maxConfigTime = 0;
				int[] selectedIndex = table.getSelectedRows();
				boolean dataOk = true;
				// Each validation call is placed before "&& dataOk" so that every field is checked
				// and coloured red if bad, even after an earlier one failed.
				if(!dhcpRadio.isSelected()) {
					if(changeIp.isSelected()) {
						dataOk = isInvalidIp(ipAddress) && dataOk;
						checkIp = ipAddress.getText();
						// The increment only matters when several products will get consecutive
						// addresses, so it is checked only with more than one row selected.
						if(selectedIndex.length > 1) {
							dataOk = isInvalidIp(increment) && dataOk;
							checkIncrement = increment.getText();
						}
					}

					if(changeGateway.isSelected()) {
						dataOk = isInvalidComboIp(gateway) && dataOk;
						checkGw = (String)gateway.getSelectedItem();
					}

					if(changeSubnetMask.isSelected()) {
						dataOk = isInvalidComboIp(subnetMask) && dataOk;
						checkMask = (String)subnetMask.getSelectedItem();
					}
					if(!dataOk) {
						return;
					}
					// View rows are converted to model indices because selectedProduct is indexed
					// in model order, which differs from the view once the table is sorted.
					for(int i=0; i<selectedIndex.length; i++) {
						prodList.add(selectedProduct.get(table.convertRowIndexToModel(selectedIndex[i])));
					}
					if(!ConfigDialog2.checkCompatibility(prodList, checkIp, checkIncrement, checkMask, checkGw)) {
						return;
					}
				}
				// Clears the log and any red error colouring, then disables Apply so it cannot be
				// run again while the threads started below are running.
				logArea.setText("");
				ipAddress.setBackground(Color.WHITE);
				ipAddress.setForeground(Color.BLACK);
				increment.setBackground(Color.WHITE);
				increment.setForeground(Color.BLACK);
				applyButton.setEnabled(false);
				String nextIp = ipAddress.getText();
				// The progress thread is sized on the longest configuration time among the
				// selected products, so it is computed before that thread is created.
				for(int i=0; i<selectedIndex.length; i++) {
					Product product = selectedProduct.get(table.convertRowIndexToModel(selectedIndex[i]));

					if(maxConfigTime < product.getConfigurationTime()) {
						maxConfigTime = product.getConfigurationTime();
					}

				}
				ConfigProgressThread configProgress = new ConfigProgressThread(progress, maxConfigTime, applyButton, selectedIndex.length);

				for(int i=0; i<selectedIndex.length; i++) {
					Product product = selectedProduct.get(table.convertRowIndexToModel(selectedIndex[i]));


					// 2 = DHCP, 1 = static addressing
					int dhcpValue;						
					if(dhcpRadio.isSelected()){
						dhcpValue = 2;
					}
					else {
						dhcpValue = 1;
						if(changeIp.isSelected()) {
							// nextIp starts at the typed address and moves forward after each
							// product. The first product gets the typed IP, the second gets
							// calculNextIp of that IP and the increment, and so on, in the order
							// of the selected rows.
							product.updateParam(Oid.IP_ADDRESS, nextIp);
						}

						if(changeSubnetMask.isSelected()) {
							product.updateParam(Oid.SUBNET_MASK, subnetMask.getSelectedItem());
						}

						if(changeGateway.isSelected()) {
							// checkGw was read from the combo during validation. A gateway not
							// already in Main.gatewayList is stored as the user's default gateway.
							product.updateParam(Oid.GATEWAY, checkGw);
							UserParameters userParam = UserParameters.getInstance();
							if(!Main.gatewayList.contains(checkGw)) {
								userParam.setParam("GATEWAY_DEFAULT", checkGw);
							}
						}
					}
					product.updateParam(Oid.DHCP_STATE, dhcpValue);
					// The reset parameter is first stored with value 0 and then updated to 1, so
					// that the product records it as a change to send.
					product.setParam(new Parameter(Oid.RESET, 0));
					product.updateParam(Oid.RESET, 1);
					if(maxConfigTime < product.getConfigurationTime()) {
						maxConfigTime = product.getConfigurationTime();
					}

					// One thread per product runs the configuration with the dialog's password.
					// Each thread shares the single configProgress instance, which was told the
					// number of products.
					ConfigThread confThread = new ConfigThread(product, logArea, password, configProgress, config);		
					confThread.setName("ConfigThread");			
					confThread.start();
					// With a single product there is no following address, so the increment is not
					// applied.
					if(selectedIndex.length!=1) {

						nextIp = ConfigDialog2.calculNextIp(nextIp, increment.getText());
					}					

				}
				// The progress thread is started only after every ConfigThread has been launched.
				configProgress.setName("ConfigProgressThread");
				configProgress.start();
			}			
		};
	}

	/**
	 * Returns true when the field's text passes IpComparator.isValidIp, or when the field is null,
	 * and false otherwise. As a side effect it paints the field black on white when valid and
	 * white on red when not.
	 */
	protected static boolean isInvalidIp(final JTextField ipAddress) {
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

	/**
	 * Same check and colouring as isInvalidIp, applied to the combo's selected item, which must be
	 * a String.
	 */
	protected static boolean isInvalidComboIp(final JComboBox ipAddress) {
		if(ipAddress == null)
			return true;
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

	/**
	 * After each key release in the IP field, it refreshes the next-address label, then, if the
	 * text is a dotted quad, picks a default mask and rebuilds the automatic gateway entries. It
	 * returns early, leaving mask and gateways untouched, when the text does not have four parts
	 * or a part is not 1 to 3 digits.
	 */
	public static KeyListener getConfigIPListener(final JTextField ipAddress, final JTextField increment, final JLabel incrementLab, final JComboBox subnet, final JComboBox gateway) {
		return new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
				String ip = ipAddress.getText();
				String subnetMask = (String)subnet.getSelectedItem();
				String [] currentIp = ip.split("\\.");
				// The label is updated before the format check, so it changes even while the
				// address is still being typed.
				incrementLab.setText(ConfigDialog2.calculNextIp(ip, increment.getText()));
				if(currentIp.length != 4)
					return;
				for (int i=0, j=0; j<4; i++,j++) {
					if (!currentIp[i].matches("\\d{1,3}")) {
						return;
					}
				}
				// Pick the classful default mask from the first octet
				int val_currentIp = Integer.parseInt(currentIp[0]);
				if (val_currentIp < 128) {
					subnet.setSelectedItem("255.0.0.0");
				}else if (val_currentIp < 192) {
					subnet.setSelectedItem("255.255.0.0");
				}else if (val_currentIp < 224) {
					subnet.setSelectedItem("255.255.255.0");
				}

				// The mask is read again because the step above may have changed the selection.
				subnetMask = (String)subnet.getSelectedItem();
				List<String> gw_buf = new ArrayList<String>();
				// Each automatic gateway that UdapSocket.isValideIp rejects for the new address
				// and mask is removed from the combo. A replacement from calculAutoGw is added
				// only when it is non-null and not already a known or automatic gateway. Gateways
				// that are still valid are kept.
				for (String gw: ConfigDialog2.autogwList) {
					if (!UdapSocket.isValideIp(ip, gw, subnetMask)) {
						gateway.removeItem(gw);
						String autoGw = ConfigDialog2.calculAutoGw(ip, subnetMask, gw);
						if(autoGw != null)
							if (!Main.gatewayList.contains(autoGw) && !ConfigDialog2.autogwList.contains(autoGw)) {
								gw_buf.add(autoGw);
								gateway.addItem(autoGw);
							}
					}else {
						gw_buf.add(gw);
					}
				}
				// The automatic list is replaced only after the loop, so the loop never changes
				// the list it is iterating over.
				ConfigDialog2.autogwList.clear();
				for(String gw_b: gw_buf) {
					ConfigDialog2.autogwList.add(gw_b);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		};
	}

	/**
	 * Recomputes the next-address preview from the current IP and increment on every key release
	 * in the increment field.
	 */
	public static KeyListener getConfigIcrementListener(final JTextField ipAddress, final JTextField increment, final JLabel incrementLab) {
		return new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
				incrementLab.setText(ConfigDialog2.calculNextIp(ipAddress.getText(), increment.getText()));
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		};
	}

	/**
	 * Opens a single-file chooser in the given directory, filtered to .bin files. On approval it
	 * puts the full path into the field and saves it as FIRMWARE_PATH_VALUE, so the choice
	 * persists in user parameters.
	 */
	public static ActionListener getUpgradeBrowseListener(final JTextField fileName, final JDialog parent, final String path) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {


				JFileChooser firmwareChooser = new JFileChooser(path);
				firmwareChooser.setMultiSelectionEnabled(false);

				FileNameExtensionFilter filter = new FileNameExtensionFilter("Firmware BIN", "bin");
				firmwareChooser.setFileFilter(filter);

				int returnVal = firmwareChooser.showOpenDialog(parent);

				if(returnVal == JFileChooser.APPROVE_OPTION) {
					// The path is rebuilt from the chooser's current directory, the platform file
					// separator and the selected file's name.
					String fullPath = firmwareChooser.getCurrentDirectory() + 
							System.getProperty("file.separator") + 
							firmwareChooser.getSelectedFile().getName();
					fileName.setText(fullPath);
					UserParameters.getInstance().setParam("FIRMWARE_PATH_VALUE", fullPath);
				}

			}
		};
	}

	/**
	 * The upgrade logic lives in UpgradeApplyAllListener; this method only passes the components
	 * through, reordering the arguments to match its constructor.
	 */
	public static ActionListener getUpgradeApplyAllListener(JTable table,
			JTextField fileName, JPasswordField passwordField, JProgressBar progress,
			JButton upgradeButton, JButton closeButton, JTextField fileArea,
			JButton browse, JTextArea logArea, List<Product> selectedList) {
		return new UpgradeApplyAllListener(upgradeButton, closeButton, browse, fileArea, table, selectedList, fileName,
				passwordField, progress, logArea);
	}

	/**
	 * Keeps the spinner non-negative by resetting any negative value to 0.
	 */
	public static ChangeListener getPreferencesSpinnerListener(final JSpinner spinner) {
		return new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if((Integer)spinner.getValue() < 0) {
					spinner.setValue(0);
				}
			}
		};
	}

	/**
	 * A negative value is replaced by 1, not 0, so zero itself is still accepted.
	 */
	public static ChangeListener getMAXTraceListener(final JSpinner spinner) {
		return new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if((Integer)spinner.getValue() < 0) {
					spinner.setValue(1);
				}
			}
		};
	}

	/**
	 * Clamps negative values to 0. The warning label turns red at exactly 0 and otherwise takes
	 * Company.BACK_COLOR, which shows as hidden only if that colour matches the background.
	 */
	public static ChangeListener getIntervalleSpinnerPeriodListener(final JSpinner spinner, final JLabel warningLab) {	
		return new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				if((Integer)spinner.getValue() < 0) {
					spinner.setValue(0);
				}
				if((Integer)spinner.getValue() == 0) {
					warningLab.setForeground(Color.RED);
				} else {
					warningLab.setForeground(Company.BACK_COLOR);
				}
			}
		};
	}

	/**
	 * The warning turns red when either spinner's value, as read at the start of the event, is 0,
	 * and black otherwise. Only the first spinner is clamped to non-negative.
	 */
	public static ChangeListener getPreferencesSpinnerPeriodListener(final JSpinner spinner, final JSpinner spinner2, final JLabel warningLab) {	
		return new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				int val_spinner = (Integer)spinner.getValue();
				int val_spinner2 = (Integer)spinner2.getValue();
				if(val_spinner < 0) {
					spinner.setValue(0);
				}
				if(val_spinner == 0 || val_spinner2 == 0) {
					warningLab.setForeground(Color.RED);
				} else {
					warningLab.setForeground(Color.BLACK);
				}
			}
		};
	}

	/**
	 * The IP field follows the change-IP box. The increment field and next-IP label are enabled
	 * only when the box is ticked and more than one row is selected, because a single product
	 * needs no increment.
	 */
	public static ActionListener getConfigChangeIpListener(final JCheckBox changeIp, final JTextField ipAddress, 
			final JTextField increment, final JTable table, final JLabel nextIp) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(changeIp.isSelected()) {
					ipAddress.setEnabled(true);
					if(table.getSelectedRows().length > 1) {
						increment.setEnabled(true);
						nextIp.setEnabled(true);
					} else {
						increment.setEnabled(false);
						nextIp.setEnabled(false);
					}
				} else {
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
				if(changeSubnetMask.isSelected()) {
					subnetMask.setEnabled(true);
				} else {
					subnetMask.setEnabled(false);
				}
			}
		};

	}

	public static ActionListener getConfigChangeGatewayListener(final JCheckBox changeGateway, final JComboBox gateway) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(changeGateway.isSelected()) {
					gateway.setEnabled(true);
				} else {
					gateway.setEnabled(false);
				}
			}
		};
	}

	/**
	 * Rebuilds the list of selected products in model order on every selection event and passes it
	 * to ConfigDialog2.updateIG. An empty selection gives an empty list.
	 */
	public static ListSelectionListener getConfigTableListener(final List<Product> productList, final JTable table, final ConfigDialog2 config) {
		return new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int[] selection = table.getSelectedRows();
				List<Product> selectList = new ArrayList<Product>();
				for(int i=0; i<selection.length; i++) {
					selectList.add(productList.get(table.convertRowIndexToModel(selection[i])));
				}
				config.updateIG(selectList);
			}
		};
	}

	/**
	 * No rows selected disables both buttons, one row enables only single apply, and two or more
	 * enable only apply-all.
	 */
	public static ListSelectionListener getUpgradeTableListener(final List<Product> selectedProduct, final JTable table, final JButton applyButton, final JButton applyAllButton) {
		return new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int[] selection = table.getSelectedRows();
				switch(selection.length) {
				case 0:
					applyButton.setEnabled(false);
					applyAllButton.setEnabled(false);
					break;
				case 1:
					applyButton.setEnabled(true);
					applyAllButton.setEnabled(false);
					break;
				default:
					applyButton.setEnabled(false);
					applyAllButton.setEnabled(true);
				}
			}
		};
	}

	/**
	 * Switching to DHCP disables every static-address checkbox and field. The tick states of the
	 * checkboxes are left unchanged, so they return when static mode is chosen again.
	 */
	public static ActionListener getConfigDhcpRadioListener(final JCheckBox changeIp, final JTextField ipAddress, 
			final JTextField increment, final JLabel nextIpLab, final JCheckBox changeSubnetMask, 
			final JComboBox subnetMask, final JCheckBox changeGateway, final JComboBox gateway) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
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

	/**
	 * Re-enables the three change boxes and enables each field according to whether its box is
	 * ticked. The increment and next-IP label are disabled for zero or one selected row. With two
	 * or more rows they are enabled only when change-IP is ticked; otherwise they are left as they
	 * were.
	 */
	public static ActionListener getConfigStaticRadioListener(final JTable table, final JCheckBox changeIp, 
			final JCheckBox changeSubnetMask, final JCheckBox changeGateway, final JTextField ipAddress,
			final JTextField increment, final JLabel nextIpLab, final JComboBox subnetMask, final JComboBox gateway) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selection = table.getSelectedRows();
				changeIp.setEnabled(true);
				changeSubnetMask.setEnabled(true);
				changeGateway.setEnabled(true);
				if(changeIp.isSelected()) {
					ipAddress.setEnabled(true);
				} else {
					ipAddress.setEnabled(false);
				}
				if(changeSubnetMask.isSelected()) {
					subnetMask.setEnabled(true);
				} else {
					subnetMask.setEnabled(false);
				}
				if(changeGateway.isSelected()) {
					gateway.setEnabled(true);
				} else {
					gateway.setEnabled(false);
				}
				switch(selection.length) {
				case 0:
					increment.setEnabled(false);
					nextIpLab.setEnabled(false);
					break;
				case 1:
					increment.setEnabled(false);
					nextIpLab.setEnabled(false);
					break;
				default:
					if(changeIp.isSelected()) {
						increment.setEnabled(true);
						nextIpLab.setEnabled(true);
					}
				}				
			}		
		};
	}

	/**
	 * A left click records, in TableHeaderRenderer, the column under the pointer as the sort
	 * column. A right press opens the ColumnMenu popup at the pointer. The other mouse events are
	 * ignored.
	 */
	public static MouseListener getTableSortListener(final JTable table, final TableProductModel productModel) {
		return new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getButton()==MouseEvent.BUTTON1) {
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
				if(e.getButton() == MouseEvent.BUTTON3) {
					ColumnMenu popMenu = new ColumnMenu(productModel, table);
					popMenu.getMenu().show(table, e.getX(), e.getY());
				}

			}

			@Override
			public void mouseReleased(MouseEvent e) {

			}			
		};
	}

	/**
	 * Toggles the header renderer's sort direction on each sort-order change. Other sorter events,
	 * such as the re-sort that follows, are ignored, so each change toggles it only once.
	 */
	public static RowSorterListener getRowSorterListener() {
		return new RowSorterListener() {

			@Override
			public void sorterChanged(RowSorterEvent e) {
				if(e.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED)) {
					TableHeaderRenderer.switchSortOrder();
				}
			}
		};
	}

	/**
	 * i is a model column index. Ticking the item appends a new view column bound to that model
	 * index at the right end. Unticking converts the index to its view position and removes that
	 * column.
	 */
	public static ActionListener getColumnMenuListener(final JCheckBoxMenuItem menu, final int i, final JTable table, final TableProductModel productModel) {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(menu.isSelected()) {
					TableColumn col = new TableColumn();
					col.setModelIndex(i);
					table.addColumn(col);
				} else {
					table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(i)));
				}
			}
		};
	}

	/**
	 * Stores "1" under the given parameter key only when the remember box is ticked. The dialog is
	 * disposed either way.
	 */
	public static ActionListener getRememberOkListener(final JDialog rememberDialog, final JCheckBox rememberBox, final String parameter) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(rememberBox.isSelected()) {
					UserParameters.getInstance().setParam(parameter, "1");
				}
				rememberDialog.dispose();
			}
		};
	}	

	/**
	 * Only a left double-click reacts: it shows the frame and puts it back in the normal state,
	 * restoring it if it was minimised.
	 */
	public static MouseListener getTrayListener(final JFrame frame) {
		return new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount()==2 && e.getButton() == MouseEvent.BUTTON1) {
					frame.setVisible(true);
					frame.setExtendedState(Frame.NORMAL);
				}
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}		
		};
	}

	public static ActionListener getTrayItemListener(final Product product) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if(!Desktop.isDesktopSupported())
				{
					JOptionPane.showMessageDialog(null, TranslateEnum.MAINFRAME_NO_BROWSER.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					Desktop desktop = Desktop.getDesktop();
					desktop.browse(new URI("http://"+(String)product.getParam(Oid.IP_ADDRESS).getValue()));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}

			}
		};
	}

	/**
	 * Always records TRAY_ICON_PROG as "1". TRAY_CHOICE is saved only when the remember box is
	 * ticked, and the dialog is disposed in both cases.
	 */
	public static ActionListener getRememberIconListener(final RememberExitDialog rememberExitDialog, final JCheckBox rememberBox) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {	
				UserParameters.getInstance().setParam("TRAY_ICON_PROG", "1");

				if(rememberBox.isSelected()) {
					UserParameters.getInstance().setParam("TRAY_CHOICE", "1");
				}
				rememberExitDialog.dispose();
			}
		};
	}

	/**
	 * Same as the tray-icon choice, but TRAY_ICON_PROG is always set to "0".
	 */
	public static ActionListener getRememberQuitListener(final RememberExitDialog rememberExitDialog, final JCheckBox rememberBox) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				UserParameters.getInstance().setParam("TRAY_ICON_PROG", "0");
				if(rememberBox.isSelected()) {
					UserParameters.getInstance().setParam("TRAY_CHOICE", "1");
				}
				rememberExitDialog.dispose();
			}
		};		
	}

}
