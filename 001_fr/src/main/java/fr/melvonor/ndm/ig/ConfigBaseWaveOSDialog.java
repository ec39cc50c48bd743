/*
 * A modal Swing dialog that edits one product's network settings (static address, mask and
 * gateway, or DHCP) and its location, and that runs a timed identify action on the product. The
 * constructor builds the widgets, wires the listeners and lays everything out with three
 * SpringLayouts, and updateIG fills the fields from the product's current parameters. On apply,
 * the form is validated through checkCompatibility, changed values are written into the product
 * with updateParam, and then a BaseConfigWaveOSThread and a ConfigProgressThread are started
 * together. The identify button switches between starting an IdentifyThread and interrupting it.
 * While identification runs, both the Close button and the window's close box refuse to dispose
 * the dialog.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.BaseConfigWaveOSThread;
import fr.melvonor.ndm.product.config.IdentifyThread;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConfigBaseWaveOSDialog extends JDialog{
	private static final long serialVersionUID = -5937820141676939099L;

	/**
	 * Set to true by windowClosed once the dialog has been disposed.
	 */
	private boolean isClosed = false;

	private JTextField ipAddress = new JTextField(10);
	private JComboBox<String> subnetMask = new JComboBox<String>();
	private JComboBox<String> gateway = new JComboBox<String>();
	private JPasswordField passwordField = new JPasswordField(10);
	private JCheckBox dhcpCheck = new JCheckBox(TranslateEnum.OBTAIN_AUTO_IP.get());
	private JButton closeButton = new JButton(TranslateEnum.CANCEL.get());
	private JButton applyButton = new JButton(TranslateEnum.APPLY_CHANGE.get());
	private JProgressBar progress = new JProgressBar();
	private JTextField txlocation = new JTextField(10);
	/**
	 * Timeout spinner model: starts at 10, minimum 0, no upper bound (null), step 1; its label
	 * gives the unit as minutes.
	 */
	SpinnerNumberModel model_Timeout = new SpinnerNumberModel(10, 0, null, 1);
	public JSpinner TimeoutSpin = new JSpinner(model_Timeout);
	/**
	 * The identify listener treats a button text equal to COMMENCE as idle, and any other text as
	 * an identify in progress that the next click should stop.
	 */
	public JButton Apply_identify = new JButton(TranslateEnum.COMMENCE.get());
	/**
	 * Shown while identification runs; windowClosing uses its visibility to decide whether the
	 * dialog may close.
	 */
	public JLabel InfoLabel = new JLabel(ImageManager.LOAD.getImageIcon());
	/**
	 * Holds the IdentifyThread started by the identify button so that a later click can interrupt
	 * it; the apply listener declares its own local confThread of another type, which hides this
	 * field there.
	 */
	IdentifyThread confThread;

	/**
	 * 1 for a static address, 2 for DHCP, set by the apply listener and then written as
	 * DHCP_STATE; being static, it is shared by every instance of this dialog.
	 */
	public static int dhcpValue;

	public ConfigBaseWaveOSDialog(Frame owner, final OpenWrtProduct selectedPro) { 
		// With DO_NOTHING_ON_CLOSE the window's close box only triggers windowClosing, which
		// decides whether to dispose.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); 
		setModal(true);
		setTitle(TranslateEnum.CONFIGURE_BASIC.get());

		IgUtils.SetIconImage(this);

		addWindowListener(onClose());

		JLabel descr = new JLabel("<html><center>" + TranslateEnum.CONFIG_DESC1.get() + "<br><br>" + TranslateEnum.CONFIG_DESC2.get() + "</center></html>");
		add(descr);

		updateIG(selectedPro);	

		dhcpCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only enables or disables the static fields; their contents are kept, but apply
				// ignores them while DHCP is selected.
				if (dhcpCheck.isSelected()){
					ipAddress.setEnabled(false);
					subnetMask.setEnabled(false);
					gateway.setEnabled(false);
				} else {
					ipAddress.setEnabled(true);
					subnetMask.setEnabled(true);
					gateway.setEnabled(true);			
				}
			}
		});

		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newIp = null;
				String newGw = null;
				String newMask = null;
				String newloc = txlocation.getText();
				// The old values are read before anything is updated, so the comparisons below are
				// against what the product currently holds; the casts assume each parameter exists
				// and holds a String.
				String oldloc = (String) selectedPro.getParam(Oid.SYSLOCATION).getValue();
				String oldIp = (String) selectedPro.getParam(Oid.IP_ADDRESS).getValue();
				String oldmask = (String) selectedPro.getParam(Oid.SUBNET_MASK).getValue();
				String oldgw = (String) selectedPro.getParam(Oid.GATEWAY).getValue();
				// Starts at 0 and is raised to the product's configuration time below, so a zero
				// or negative product time leaves the progress duration at 0.
				int maxConfigTime = 0;

				boolean dataOk = true;

				// With DHCP selected, only DHCP_STATE 2 and the location are applied; newIp, newGw
				// and newMask stay null and the address parameters are left untouched.
				if (dhcpCheck.isSelected()){
					dhcpValue = 2;
				} else {	
					dhcpValue = 1;
					newIp = ipAddress.getText();
					newGw = (String) gateway.getSelectedItem();
					newMask = (String) subnetMask.getSelectedItem();

					// dataOk is true only when all three calls return true; the non-short-circuit
					// & still runs every call after a false one, so each field is checked every
					// time.
					dataOk = ListenerFactory.isInvalidIp(ipAddress) & ListenerFactory.isInvalidComboIp(gateway) & ListenerFactory.isInvalidComboIp(subnetMask);
					if (!dataOk)
						return;

					// checkCompatibility shows its own error or confirmation dialog, so a false
					// result just ends the click here.
					if (!checkCompatibility(selectedPro, newIp, newMask, newGw)) 
						return;

					// Only values that differ from the product's current ones are passed to
					// updateParam.
					if (!oldIp.equals(newIp)){
						selectedPro.updateParam(Oid.IP_ADDRESS, newIp);
					}		

					if (!oldmask.equals(newMask)){
						selectedPro.updateParam(Oid.SUBNET_MASK, newMask);
					}			

					if (!oldgw.equals(newGw)){
						selectedPro.updateParam(Oid.GATEWAY, newGw);
					}
				}

				// DHCP_STATE is written on every apply, even when it is unchanged.
				selectedPro.updateParam(Oid.DHCP_STATE, dhcpValue);

				// The location is not stored as a parameter here; the product only gets a change
				// flag, and the new text goes to the configuration thread as newloc.
				if (!oldloc.equals(newloc)){
					selectedPro.locationchange = true;
				} else {
					selectedPro.locationchange = false;
				}

				// Resets the address field's colours, which the validators above may have changed.
				ipAddress.setBackground(Color.WHITE);
				ipAddress.setForeground(Color.BLACK);

				// The button is disabled before the threads start and is handed to
				// ConfigProgressThread along with the progress bar.
				applyButton.setEnabled(false);

				if ( maxConfigTime < selectedPro.getConfigurationTime()){
					maxConfigTime = selectedPro.getConfigurationTime();
				}

				ConfigProgressThread configProgress = new ConfigProgressThread(progress, maxConfigTime, applyButton, 1);
				// The configuration thread receives the product, the password field itself and the
				// progress thread; it is started before the progress thread.
				BaseConfigWaveOSThread confThread = new BaseConfigWaveOSThread(selectedPro, passwordField, configProgress, newloc);
				confThread.setName("ConfigThread");
				confThread.start();
				configProgress.setName("ConfigProgressThread");	
				configProgress.start();

				// Once the threads are running, the button no longer reads Cancel, since the
				// changes may already be in flight.
				closeButton.setText(TranslateEnum.CLOSE.get());
			}	
		});


		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing is refused while the product's thread_isstoped flag is false; the
				// identify listener sets it to true when it stops an identification.
				if(selectedPro.thread_isstoped == false){
					JOptionPane.showMessageDialog (null, TranslateEnum.SINGLE_IDENT.get(), TranslateEnum.WARNING.get(), JOptionPane.WARNING_MESSAGE);
				} else {					
					dispose();
				}
			}
		});

		Apply_identify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The model's integer start value and step make the spinner value an Integer, so
				// the cast holds.
				int my_intval = (Integer) TimeoutSpin.getValue();

				InfoLabel.setVisible(true);

				// A click starts identification while the button shows COMMENCE; otherwise one is
				// running and this click stops it.
				if (Apply_identify.getText() == TranslateEnum.COMMENCE.get()) 
				{
					// The thread gets the timeout, the button, the spinner and the info label,
					// with null as its last argument; the spinner and button are disabled before
					// it starts.
					confThread = new IdentifyThread(selectedPro, my_intval, Apply_identify, TimeoutSpin, InfoLabel,null);
					TimeoutSpin.setEnabled(false);
					Apply_identify.setEnabled(false);
					confThread.start();

				} else 
				{
					// The stop path interrupts the thread, calls identify_Product(0), restores the
					// controls and marks the thread stopped, so that Close is allowed again.
					confThread.interrupt();	
					selectedPro.identify_Product(0);
					TimeoutSpin.setEnabled(true);
					Apply_identify.setText(TranslateEnum.COMMENCE.get());
					InfoLabel.setVisible(false);
					selectedPro.thread_isstoped = true;
				}

				// Reloads every field from the product, which discards any unsaved edits in the
				// configuration panel, and disables the identify controls when iden_sign is false.
				updateIG(selectedPro);
			}
		});

		// One layout per titled panel; the content pane gets a third SpringLayout further down.
		SpringLayout cfgLayout = new SpringLayout();
		SpringLayout idenLayout = new SpringLayout();

		JPanel buttonPanel = new JPanel();
		JPanel configPanel = new JPanel(cfgLayout);
		Border configBorder = new TitledBorder("Configuration");
		configPanel.setBorder(configBorder);	

		JPanel idenPanel = new JPanel(idenLayout);
		Border idenBorder = new TitledBorder(TranslateEnum.IDENT_PRODUCT.get());
		idenPanel.setBorder(idenBorder);		

		JLabel ipAddressLabel = new JLabel(TranslateEnum.COLUMN_IP_ADDRESS.get());
		JLabel passwordLabel = new JLabel(TranslateEnum.PASSWORD.get());
		JLabel subnetMaskLabel = new JLabel(TranslateEnum.SUBNET_MASK.get());
		JLabel gatewayLabel = new JLabel(TranslateEnum.DEFAULT_GATEWAY.get());
		JLabel location = new JLabel(TranslateEnum.COLUMN_SYSLOCATION.get());
		JLabel status = new JLabel(TranslateEnum.STATUS.get());
		JLabel TimeoutLabel = new JLabel("Time out (min)");

		configPanel.add(dhcpCheck);
		configPanel.add(ipAddressLabel);
		configPanel.add(ipAddress);
		configPanel.add(subnetMaskLabel);
		configPanel.add(subnetMask);
		configPanel.add(gatewayLabel);
		configPanel.add(gateway);
		configPanel.add(location);
		configPanel.add(txlocation);
		configPanel.add(passwordLabel);
		configPanel.add(passwordField);
		configPanel.add(applyButton);
		configPanel.add(status);
		configPanel.add(progress);

		idenPanel.add(TimeoutLabel);
		idenPanel.add(TimeoutSpin);
		idenPanel.add(Apply_identify);
		idenPanel.add(InfoLabel);

		ipAddress.setPreferredSize(new Dimension(150, 20));
		subnetMask.setPreferredSize(new Dimension(125, 20));
		gateway.setPreferredSize(new Dimension(125, 20));
		txlocation.setPreferredSize(new Dimension(150, 20));
		passwordField.setPreferredSize(new Dimension(150, 20));
		progress.setPreferredSize(new Dimension(190, 20));

		TimeoutSpin.setPreferredSize(new Dimension(100, 20));
		InfoLabel.setVisible(false);


		idenLayout.putConstraint(SpringLayout.EAST,Apply_identify, 0, SpringLayout.EAST, TimeoutSpin);
		// French labels are longer, so the value column starts 160 px from the left edge instead
		// of 130.
		if ( Main.language.equals("fr")) {
			idenLayout.putConstraint(SpringLayout.WEST, TimeoutSpin, 160, SpringLayout.WEST, getContentPane());
		} else {
			idenLayout.putConstraint(SpringLayout.WEST, TimeoutSpin, 130, SpringLayout.WEST, getContentPane());
		}
		idenLayout.putConstraint(SpringLayout.WEST, TimeoutLabel, 10, SpringLayout.WEST, idenPanel);
		idenLayout.putConstraint(SpringLayout.WEST, InfoLabel, 8, SpringLayout.WEST, idenPanel);

		idenLayout.putConstraint(SpringLayout.NORTH, TimeoutLabel, 5, SpringLayout.NORTH, idenPanel);
		idenLayout.putConstraint(SpringLayout.NORTH, TimeoutSpin, 0, SpringLayout.NORTH, TimeoutLabel);	
		idenLayout.putConstraint(SpringLayout.NORTH, Apply_identify, 5, SpringLayout.SOUTH, TimeoutSpin);	
		idenLayout.putConstraint(SpringLayout.SOUTH, InfoLabel, -15, SpringLayout.SOUTH, idenPanel);	

		cfgLayout.putConstraint(SpringLayout.NORTH, ipAddress, 0, SpringLayout.NORTH, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, subnetMask, 0, SpringLayout.NORTH, subnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, gateway, 0, SpringLayout.NORTH, gatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, txlocation, 0, SpringLayout.NORTH, location);
		cfgLayout.putConstraint(SpringLayout.NORTH, passwordField, 0, SpringLayout.NORTH, passwordLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, progress, 0, SpringLayout.NORTH, status);

		// All labels share the left edge of ipAddressLabel, and the fields below share the left
		// edge of ipAddress, which forms two columns.
		cfgLayout.putConstraint(SpringLayout.WEST, ipAddressLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, subnetMaskLabel, 0, SpringLayout.WEST, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.WEST, gatewayLabel, 0, SpringLayout.WEST, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.WEST, location, 0, SpringLayout.WEST, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.WEST, passwordLabel, 0, SpringLayout.WEST, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.WEST, status, 0, SpringLayout.WEST, ipAddressLabel);

		if ( Main.language.equals("fr")) {
			cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 160, SpringLayout.WEST, getContentPane());
		} else {
			cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 130, SpringLayout.WEST, getContentPane());
		}
		cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 0, SpringLayout.WEST, ipAddress);
		cfgLayout.putConstraint(SpringLayout.WEST, gateway, 0, SpringLayout.WEST, ipAddress);
		cfgLayout.putConstraint(SpringLayout.WEST, txlocation, 0, SpringLayout.WEST, ipAddress);
		cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 0, SpringLayout.WEST, ipAddress);

		cfgLayout.putConstraint(SpringLayout.EAST, progress, 0, SpringLayout.EAST, passwordField);	
		cfgLayout.putConstraint(SpringLayout.EAST, applyButton, 0, SpringLayout.EAST, passwordField);

		// The vertical chain runs from the centred DHCP checkbox down through rows 10 px apart,
		// with larger gaps of 20 and 40 px before the location and password rows.
		cfgLayout.putConstraint(SpringLayout.HORIZONTAL_CENTER, dhcpCheck, 0, SpringLayout.HORIZONTAL_CENTER,configPanel);
		cfgLayout.putConstraint(SpringLayout.NORTH, ipAddressLabel, 10, SpringLayout.SOUTH, dhcpCheck);
		cfgLayout.putConstraint(SpringLayout.NORTH, subnetMaskLabel, 10, SpringLayout.SOUTH, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, gatewayLabel, 10, SpringLayout.SOUTH, subnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, location, 20, SpringLayout.SOUTH, gatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, passwordLabel, 40, SpringLayout.SOUTH, location);
		cfgLayout.putConstraint(SpringLayout.NORTH, applyButton, 10, SpringLayout.SOUTH, passwordLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, status, 10, SpringLayout.SOUTH, applyButton);

		buttonPanel.add(configPanel);
		buttonPanel.add(idenPanel);
		buttonPanel.add(closeButton);
		add(buttonPanel);


		// Panel widths follow the same language split as the column offset: 20 px wider in French.
		if ( Main.language.equals("fr")) {
			buttonPanel.setPreferredSize(new Dimension(310, 460));
			configPanel.setPreferredSize(new Dimension(300, 300));
			idenPanel.setPreferredSize(new Dimension(290, 90));
		} else {
			buttonPanel.setPreferredSize(new Dimension(290, 460));
			configPanel.setPreferredSize(new Dimension(280, 300));
			idenPanel.setPreferredSize(new Dimension(270, 90));
		}

		// The content pane puts buttonPanel at the top centre and stretches the description below
		// it, 5 px from each side and from the bottom.
		SpringLayout layout = new SpringLayout();
		this.setLayout(layout);


		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, buttonPanel, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());
		layout.putConstraint(SpringLayout.NORTH, buttonPanel, 0, SpringLayout.NORTH, getContentPane());

		layout.putConstraint(SpringLayout.SOUTH, descr, -5, SpringLayout.SOUTH, getContentPane());
		layout.putConstraint(SpringLayout.NORTH, descr, 5, SpringLayout.SOUTH, buttonPanel);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, descr, 0, SpringLayout.HORIZONTAL_CENTER, buttonPanel);
		layout.putConstraint(SpringLayout.EAST, descr, 5, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, descr, 5, SpringLayout.WEST, getContentPane());
		dhcpCheck.setOpaque(false);
		configPanel.setOpaque(false);
		idenPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		getContentPane().setBackground(Company.BACK_COLOR);


		// setSize overrides the packed size; in English the 290×610 minimum is larger than the
		// 280×550 set here.
		pack();
		if ( Main.language.equals("fr")) {	
			setSize(310, 620);
			setMinimumSize(new Dimension(320, 620));
		} else {
			setSize(280, 550);
			setMinimumSize(new Dimension(290, 610));
		}
		// Centres the dialog on the screen; for example, a 1920-pixel-wide screen and a
		// 310-pixel-wide dialog give x = (1920 - 310) / 2 = 805.
		setLocation((MainFrame.screen.width - getWidth()) / 2,(MainFrame.screen.height - getHeight()) / 2);
	} 


	/**
	 * windowClosing blocks closing while InfoLabel is visible, whereas the Close button checks the
	 * product's thread_isstoped flag instead.
	 */
	public WindowListener onClose() {
		return new WindowAdapter() {
			public void windowClosing(WindowEvent e) {

				if(InfoLabel.isVisible()){
					JOptionPane.showMessageDialog (null, TranslateEnum.SINGLE_IDENT.get(), TranslateEnum.WARNING.get(), JOptionPane.WARNING_MESSAGE);
				} else {
					dispose();
				}
			}

			public void windowClosed(WindowEvent e) {
				if (!isClosed)
					isClosed = true;
			}
		};
	}

	/**
	 * Clears both combos first; with a null product it only empties the address field and disables
	 * apply, leaving the other fields as they were. Otherwise each list gets at most one entry,
	 * and only when the stored value is a valid address, so the sorting has at most one element to
	 * order.
	 */
	public void updateIG(Product product){
		List<String> gatewayList = new  ArrayList<String>();
		List<String> subnetList = new  ArrayList<String>();

		gateway.removeAllItems();
		subnetMask.removeAllItems();

		if (product == null) {
			ipAddress.setText("");
			applyButton.setEnabled(false);
			return;
		}

		// The combos are made editable so that the user can type an address that is not in the
		// list.
		gateway.setEditable(true);
		subnetMask.setEditable(true);	

		String ip = (String) product.getParam(Oid.IP_ADDRESS).getValue();
		String gatewayStr = (String) product.getParam(Oid.GATEWAY).getValue();
		String subnetStr = (String) product.getParam(Oid.SUBNET_MASK).getValue();
		String location = (String) product.getParam(Oid.SYSLOCATION).getValue();

		// The lists were just created empty, so contains is always false here and only the
		// validity test decides.
		if (IpComparator.isValidIp(gatewayStr)&& !gatewayList.contains(gatewayStr)) {
			gatewayList.add(gatewayStr);
		}

		if (IpComparator.isValidIp(subnetStr) && !subnetList.contains(subnetStr)) {
			subnetList.add(subnetStr);
		}

		ipAddress.setText(ip);
		txlocation.setText(location);

		// A DHCP_STATE of 1 means static addressing; any other value from getPositiveValue selects
		// the DHCP checkbox and disables the address fields.
		if (product.parameters.getPositiveValue(Oid.DHCP_STATE) == 1){
			dhcpCheck.setSelected(false);
			ipAddress.setEnabled(true);
			subnetMask.setEnabled(true);
			gateway.setEnabled(true);
		} else {
			dhcpCheck.setSelected(true);
			ipAddress.setEnabled(false);
			subnetMask.setEnabled(false);
			gateway.setEnabled(false);
		}

		IpComparator ipCmp = new IpComparator();
		Collections.sort(gatewayList, ipCmp);

		for(String string : gatewayList) {
			gateway.addItem(string);
		}

		Collections.sort(subnetList, ipCmp);
		for(String string : subnetList) {
			subnetMask.addItem(string);
		}

		// With exactly one item, that item is selected. With none, setSelectedItem on an editable
		// combo still puts the product's raw stored value in the editor, even when that value
		// failed isValidIp.
		if (gateway.getItemCount() == 1){
			gateway.setSelectedIndex(0);
		} else {
			gateway.setSelectedIndex(-1);
		}

		if (gateway.getItemCount() == 1){
			gateway.setSelectedIndex(0);
		} else {
			gateway.setSelectedItem((String) product.getParam(Oid.GATEWAY).getValue());
		}

		if (subnetMask.getItemCount() == 1){
			subnetMask.setSelectedIndex(0);
		} else {
			subnetMask.setSelectedItem((String) product.getParam(Oid.SUBNET_MASK).getValue());
		}

		// The identify controls are only ever disabled here, never re-enabled, so they stay off
		// once a product without iden_sign has been shown.
		if (!product.iden_sign){
			Apply_identify.setEnabled(false);
			TimeoutSpin.setEnabled(false);
		}
	}

	/**
	 * Checks that the IP address, subnet mask and gateway form a consistent
	 * setting, showing an error dialog for the first problem found.
	 */
	public static boolean checkCompatibility(Product product, String ipAddress, String subnetMask, String gateway) {
		int ip;
		int gw,nm,isSameNetwork;
		String currentIp = null;
		String currentGw;
		String currentNm;
		int sameNetwork = -1;
		boolean warning = false;

		// A null argument falls back to the product's stored parameter; the address parameter is
		// assumed to exist, unlike the gateway and mask parameters, which are null-checked.
		if (ipAddress == null) {
			currentIp = (String) product.getParam(Oid.IP_ADDRESS).getValue();
		} else {
			currentIp = ipAddress;
		}

		ip = IpComparator.toInteger(currentIp);
		if (gateway == null) {
			Parameter param = product.getParam(Oid.GATEWAY);
			currentGw = (param == null) ? null : (String) param.getValue();

			if (currentGw == null) {
				currentGw = "0.0.0.0";
			}
		} else {
			currentGw = gateway;
		}

		if (subnetMask == null) {
			Parameter param = product.getParam(Oid.SUBNET_MASK);
			currentNm = (param == null) ? null : (String) param.getValue();
			if (currentNm == null) {
				if ((ip & 0x80000000) == 0) {
					currentNm = "255.0.0.0";
				} else if ((ip & 0x40000000) == 0) {
					currentNm = "255.255.0.0";
				} else {
					currentNm = "255.255.255.0";
				}
			}
		} else {
			currentNm = subnetMask;
		}


		gw = IpComparator.toInteger(currentGw);
		nm = IpComparator.toInteger(currentNm);


		if ((ip | nm) == -1) {
			JOptionPane.showMessageDialog (null, TranslateEnum.BROADCAST_IP.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" +
					TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
			return false;
		}else if ((ip & ~nm) == 0) {					 
			JOptionPane.showMessageDialog (null, TranslateEnum.NETWORK_IP.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : "
					+ currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
			return false;

		}	

		if (gw != 0) {
			if ((ip & nm) != (gw & nm)) {
				JOptionPane.showMessageDialog (null, TranslateEnum.IP_GW_DIFFERENT_NETWORK.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get()
						+ " : " + currentIp + "\r\n" + TranslateEnum.DEFAULT_GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : "
						+ currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				return false;
			} else if ((gw & ~nm) == 0) {							
				JOptionPane.showMessageDialog (null, TranslateEnum.NETWORK_GATEWAY.get() + "\r\n" + TranslateEnum.GATEWAY.get() + " : " + currentGw
						+ "\r\n" + TranslateEnum.SUBNET_MASK.get()+ " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				return false;
			} else if ((gw | nm) == -1) {						
				JOptionPane.showMessageDialog (null, TranslateEnum.BROADCAST_GATEWAY.get() + "\r\n" + TranslateEnum.GATEWAY.get() + " : "
						+ currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		isSameNetwork = ip & nm;
		if (sameNetwork == -1) {
			sameNetwork = isSameNetwork;
		} else {
			if (sameNetwork != isSameNetwork) {
				warning = true;
			}
		}

		if (warning) {
			int result = JOptionPane.showConfirmDialog(null,TranslateEnum.DIFFERENT_NETWORK.get(), TranslateEnum.WARNING.get(), JOptionPane.OK_CANCEL_OPTION);
			if(result != JOptionPane.OK_OPTION)
				return false;
		}
		return true;
	}
}
