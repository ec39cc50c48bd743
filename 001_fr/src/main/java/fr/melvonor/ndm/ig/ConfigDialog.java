/*
 * Builds a modal dialog that lists the chosen products in a sortable table. It lets the user set
 * them to DHCP or to a static address, with an optional new IP, increment, subnet mask and
 * gateway, plus a password field and an apply button. The constructor lays out the widgets, wires
 * listeners from ListenerFactory and then calls updateIG, which reads each product's IP, mask,
 * gateway and DHCP state to fill the combo boxes, pick a radio button and enable fields. Gateways
 * are collected in the shared static Main.gatewayList, which updateIG caps in size. The static
 * helpers compute addresses octet by octet, and checkCompatibility tests a planned IP, mask and
 * gateway for each product and reports any problem in a message box.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ConfigDialog extends JDialog {

	private static final long serialVersionUID = -5937820141676939099L;

	/**
	 * Set on the first windowClosed event so the unregistering and saving in onClose run only
	 * once.
	 */
	private boolean isClosed = false;

	/**
	 * Cap on the size of the shared Main.gatewayList that updateIG enforces; it also decides how
	 * many auto-proposed gateways (.1 and .254) may be added.
	 */
	private int max_gwcount = 5;
	
	private JTextField ipAddress = new JTextField(10);

	private JTextField increment = new JTextField(10);

	private JCheckBox changeIp = new JCheckBox();

	private JCheckBox changeGateway = new JCheckBox();

	private JCheckBox changeSubnetMask = new JCheckBox();

	private JComboBox subnetMask = new JComboBox();

	private JComboBox gateway = new JComboBox();

	private JPasswordField passwordField = new JPasswordField(10);

	private JLabel nextIpLab = new JLabel();

	private JRadioButton dhcpRadio = new JRadioButton(
			TranslateEnum.OBTAIN_AUTO_IP.get());

	private JRadioButton staticRadio = new JRadioButton(
			TranslateEnum.USE_FOLLOWING_IP.get());

	private JButton closeButton = new JButton(TranslateEnum.CLOSE.get());

	private JButton applyButton = new JButton(TranslateEnum.APPLY.get());

	private JTextArea logArea = new JTextArea();
	
	/**
	 * Table model registered with every selected product for refreshes; onClose unregisters it
	 * through ProductManager.
	 */
	private ParamTableModel paramModel ;
	
	private JTable table;
	
	private JProgressBar progress = new JProgressBar();

	public ConfigDialog(Frame owner, List<Product> selectedList) {
		super();

		setModal(true);

		setTitle(TranslateEnum.CONFIGURE_BASIC.get());
		IgUtils.SetIconImage(this);

		// The model is registered on each product so product refreshes reach the table while the
		// dialog is open.
		paramModel = new ParamTableModel(selectedList);
		for (Product p : selectedList) {
			p.registerRefreshIg(paramModel);
		}

		addWindowListener(onClose());

		table = new JTable(paramModel);

		// IP column is sorted numerically
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
				table.getModel());
		sorter.setComparator(2, new IpComparator());

		table.setRowSorter(sorter);

		table.setDefaultRenderer(Object.class, new CenterRenderer());

		// All rows start selected, so updateIG sees the whole selection when it chooses between
		// the single-product and multi-product settings.
		table.addRowSelectionInterval(0, selectedList.size() - 1);

		// Both the IP field and the increment field share one listener, so editing either one
		// updates the next-IP label.
		ipAddress.addKeyListener(ListenerFactory.getConfigIcrementListener(
				ipAddress, increment, nextIpLab));
		increment.addKeyListener(ListenerFactory.getConfigIcrementListener(
				ipAddress, increment, nextIpLab));

		JScrollPane tableScrollPanel = new JScrollPane(table);

		Border borderTable = new BevelBorder(BevelBorder.LOWERED);
		tableScrollPanel.setBorder(borderTable);

		add(tableScrollPanel);

		JLabel descr = new JLabel("<html>" + TranslateEnum.CONFIG_DESC1.get()
				+ "<br><br>" + TranslateEnum.CONFIG_DESC2.get() + "</html>");
		add(descr);

		dhcpRadio.addActionListener(ListenerFactory.getConfigDhcpRadioListener(
				changeIp, ipAddress, increment, nextIpLab, changeSubnetMask,
				subnetMask, changeGateway, gateway));

		staticRadio.addActionListener(ListenerFactory
				.getConfigStaticRadioListener(table, changeIp,
						changeSubnetMask, changeGateway, ipAddress, increment,
						nextIpLab, subnetMask, gateway));

		ButtonGroup group = new ButtonGroup();
		group.add(dhcpRadio);
		group.add(staticRadio);

		JPanel radPanel = new JPanel(new GridLayout(2, 1));
		radPanel.add(dhcpRadio);
		radPanel.add(staticRadio);

		SpringLayout cfgLayout = new SpringLayout();
		SpringLayout applyLayout = new SpringLayout();

		JPanel buttonPanel = new JPanel();
		JPanel configPanel = new JPanel(cfgLayout);
		JPanel applyPanel = new JPanel(applyLayout);



		Border applyBorder = new TitledBorder(TranslateEnum.APPLY.get());
		applyPanel.setBorder(applyBorder);

		// These fields start disabled; updateIG, called below, enables them when a product uses a
		// static setting and the matching change box is ticked.
		ipAddress.setEnabled(false);
		increment.setEnabled(false);
		nextIpLab.setEnabled(false);
		gateway.setEnabled(false);
		subnetMask.setEnabled(false);
		// The increment must be loaded before updateIG runs, because updateIG computes the next-IP
		// label from increment.getText(); onClose writes this same key back.
		increment
				.setText(UserParameters.getInstance().getParam(
						"INCREMENT_VALUE"));
		
		updateIG(selectedList);

		Border border = new TitledBorder("");
		configPanel.setBorder(border);

		JLabel ipAddressLabel = new JLabel(TranslateEnum.COLUMN_IP_ADDRESS
				.get());
		JLabel incrementLabel = new JLabel("       "
				+ TranslateEnum.INCREMENT.get());
		JLabel nextIpLabel = new JLabel("       " + TranslateEnum.NEXT_IP.get());

		JLabel passwordLabel = new JLabel(TranslateEnum.PASSWORD.get());

		JLabel changeIpLabel = new JLabel(TranslateEnum.CHANGE_IP.get());

		JLabel changeSubnetMaskLabel = new JLabel(
				TranslateEnum.CHANGE_SUBNETMASK.get());
		JLabel subnetMaskLabel = new JLabel(TranslateEnum.SUBNET_MASK.get());

		JLabel gatewayLabel = new JLabel(TranslateEnum.DEFAULT_GATEWAY.get());
		JLabel changeGatewayLabel = new JLabel(
				TranslateEnum.CHANGE_GATEWAY.get());

		changeIp.addActionListener(ListenerFactory.getConfigChangeIpListener(
				changeIp, ipAddress, increment, table, nextIpLab));

		changeSubnetMask
				.addActionListener(ListenerFactory
						.getConfigChangeSubnetMaskListener(changeSubnetMask,
								subnetMask));

		changeGateway.addActionListener(ListenerFactory
				.getConfigChangeGatewayListener(changeGateway, gateway));

		configPanel.add(changeIpLabel);
		configPanel.add(changeIp);
		configPanel.add(ipAddressLabel);
		configPanel.add(ipAddress);
		configPanel.add(incrementLabel);
		configPanel.add(increment);
		configPanel.add(nextIpLabel);
		configPanel.add(nextIpLab);
		configPanel.add(changeSubnetMaskLabel);
		configPanel.add(changeSubnetMask);
		configPanel.add(subnetMaskLabel);
		configPanel.add(subnetMask);
		configPanel.add(changeGatewayLabel);
		configPanel.add(changeGateway);
		configPanel.add(gatewayLabel);
		configPanel.add(gateway);

		
		applyPanel.add(passwordLabel);
		applyPanel.add(passwordField);
		applyPanel.add(applyButton);

		ipAddress.setPreferredSize(new Dimension(120, 20));
		subnetMask.setPreferredSize(new Dimension(120, 20));
		gateway.setPreferredSize(new Dimension(120, 20));
		nextIpLab.setPreferredSize(new Dimension(120, 20));
		increment.setPreferredSize(new Dimension(120, 20));
		passwordField.setPreferredSize(new Dimension(120, 20));

		// The French branch uses larger offsets (160 px instead of 120) for the password field and
		// apply button, matching the wider panels set further down.
		if (Main.language.equals("fr")) {
			applyLayout.putConstraint(SpringLayout.EAST, applyButton, 0,
					SpringLayout.EAST, passwordField);
			applyLayout.putConstraint(SpringLayout.WEST, passwordField, 160,
					SpringLayout.WEST, getContentPane());
		} else {
			applyLayout.putConstraint(SpringLayout.WEST, applyButton, 120,
					SpringLayout.WEST, getContentPane());
			applyLayout.putConstraint(SpringLayout.WEST, passwordField, 120,
					SpringLayout.WEST, getContentPane());
		}

		applyLayout.putConstraint(SpringLayout.WEST, passwordLabel, 10,
				SpringLayout.WEST, getContentPane());
		applyLayout.putConstraint(SpringLayout.NORTH, passwordLabel, 5,
				SpringLayout.NORTH, getContentPane());
		applyLayout.putConstraint(SpringLayout.NORTH, passwordField, 5,
				SpringLayout.NORTH, getContentPane());

		applyLayout.putConstraint(SpringLayout.NORTH, applyButton, 5,
				SpringLayout.SOUTH, passwordField);

		// Each control's top edge is aligned with its label, so every label and its control share
		// one row.
		cfgLayout.putConstraint(SpringLayout.NORTH, changeIp, 0,
				SpringLayout.NORTH, changeIpLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, ipAddress, 0,
						SpringLayout.NORTH, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, increment, 0,
						SpringLayout.NORTH, incrementLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, nextIpLab, 0,
						SpringLayout.NORTH, nextIpLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, changeSubnetMask, 0,
						SpringLayout.NORTH, changeSubnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, subnetMask, 0,
						SpringLayout.NORTH, subnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, changeGateway, 0,
						SpringLayout.NORTH, changeGatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, gateway, 0,
						SpringLayout.NORTH, gatewayLabel);


		cfgLayout.putConstraint(SpringLayout.NORTH, passwordField, 0,
		SpringLayout.NORTH, passwordLabel);

		// All labels start 10 px from the left; their controls start at a fixed column chosen by
		// language below.
		cfgLayout.putConstraint(SpringLayout.WEST, changeIpLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, ipAddressLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, incrementLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, nextIpLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMaskLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, subnetMaskLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, changeGatewayLabel, 10,
						SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, gatewayLabel, 10,
						SpringLayout.WEST, getContentPane());

		cfgLayout.putConstraint(SpringLayout.WEST, passwordLabel, 10,
				SpringLayout.WEST, getContentPane());

		if (Main.language.equals("fr")) {
			cfgLayout.putConstraint(SpringLayout.WEST, changeIp, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, increment, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, nextIpLab, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMask, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeGateway, 160,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, gateway, 160,
							SpringLayout.WEST, getContentPane());

			cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 160,
					SpringLayout.WEST, getContentPane());

		} else {
			cfgLayout.putConstraint(SpringLayout.WEST, changeIp, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, increment, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, nextIpLab, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMask, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeGateway, 120,
							SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, gateway, 120,
							SpringLayout.WEST, getContentPane());

			cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 120,
					SpringLayout.WEST, getContentPane());
		}

		// Each label's bottom is 40 px below the top of the label above it, which stacks the eight
		// rows at a fixed pitch.
		cfgLayout.putConstraint(SpringLayout.SOUTH, ipAddressLabel, 40,
						SpringLayout.NORTH, changeIpLabel);
		cfgLayout.putConstraint(SpringLayout.SOUTH, incrementLabel, 40,
						SpringLayout.NORTH, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.SOUTH, nextIpLabel, 40,
						SpringLayout.NORTH, incrementLabel);
		cfgLayout.putConstraint(SpringLayout.SOUTH, changeSubnetMaskLabel, 40,
						SpringLayout.NORTH, nextIpLabel);
		cfgLayout.putConstraint(SpringLayout.SOUTH, subnetMaskLabel, 40,
						SpringLayout.NORTH, changeSubnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.SOUTH, changeGatewayLabel, 40,
						SpringLayout.NORTH, subnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.SOUTH, gatewayLabel, 40,
						SpringLayout.NORTH, changeGatewayLabel);

		cfgLayout.putConstraint(SpringLayout.SOUTH, passwordLabel, 40,
				SpringLayout.NORTH, gatewayLabel);

		buttonPanel.add(radPanel);
		buttonPanel.add(configPanel);
		buttonPanel.add(applyPanel);
		buttonPanel.add(closeButton);

		add(buttonPanel);
		
		// The close button and the window's close box both end in dispose, which triggers the
		// windowClosed cleanup in onClose.
		closeButton.addActionListener(ListenerFactory.getCancelDialoglListener(this));
		
		logArea.setEditable(false);
		JScrollPane scrollLog = new JScrollPane(logArea);
		add(scrollLog);
		
		add(progress);
		progress.setPreferredSize(new Dimension(300, 20));
		
		
		
		scrollLog.setPreferredSize(new Dimension(340, 100));
		
		descr.setPreferredSize(new Dimension(300, 120));

		// The French branch gets wider panels here, and a wider dialog after pack, to go with its
		// larger column offsets.
		if (Main.language.equals("fr")) {
			buttonPanel.setPreferredSize(new Dimension(310, 385));
			configPanel.setPreferredSize(new Dimension(295, 200));
			applyPanel.setPreferredSize(new Dimension(295, 85));
		} else {
			buttonPanel.setPreferredSize(new Dimension(270, 385));
			configPanel.setPreferredSize(new Dimension(250, 200));
			applyPanel.setPreferredSize(new Dimension(250, 85));
		}

		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		// Main layout: the table sits top-left and the button panel is vertically centred at the
		// right edge. Progress bar, log and description are stacked above the bottom edge, and
		// every left-column item ends at the button panel's west edge.
		layout.putConstraint(SpringLayout.NORTH, tableScrollPanel, 5,
				SpringLayout.NORTH, getContentPane());
		layout.putConstraint(SpringLayout.WEST, tableScrollPanel, 5,
				SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.VERTICAL_CENTER, buttonPanel, 0,
				SpringLayout.VERTICAL_CENTER, getContentPane());

		layout.putConstraint(SpringLayout.SOUTH, descr, 5,
				SpringLayout.SOUTH, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, tableScrollPanel, -10,
				SpringLayout.NORTH, progress);
		layout.putConstraint(SpringLayout.SOUTH, progress, -10,
				SpringLayout.NORTH, scrollLog);

		
		layout.putConstraint(SpringLayout.WEST, scrollLog, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, progress, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, scrollLog, 0, SpringLayout.NORTH, descr);

		layout.putConstraint(SpringLayout.WEST, descr, 5, SpringLayout.WEST, getContentPane());

		layout.putConstraint(SpringLayout.EAST, buttonPanel, 5,
				SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, tableScrollPanel, 0,
				SpringLayout.WEST, buttonPanel);
		layout.putConstraint(SpringLayout.EAST, progress, 0,
				SpringLayout.WEST, buttonPanel);
		layout.putConstraint(SpringLayout.EAST, scrollLog, 0,
				SpringLayout.WEST, buttonPanel);
		

		layout.putConstraint(SpringLayout.EAST, descr, 5,
				SpringLayout.WEST, buttonPanel);

		
		radPanel.setOpaque(false);
		dhcpRadio.setOpaque(false);
		staticRadio.setOpaque(false);
		changeIp.setOpaque(false);
		changeGateway.setOpaque(false);
		changeSubnetMask.setOpaque(false);
		configPanel.setOpaque(false);
		applyPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		getContentPane().setBackground(Company.BACK_COLOR);
		
		// pack runs first so all components are realised; setSize then replaces the packed size
		// with a fixed size for each language.
		pack();


		if(Main.language.equals("fr")){
			setSize(670, 440);
			setMinimumSize(new Dimension(670,440));
		}else{
			setSize(630,440);
			setMinimumSize(new Dimension(630,440));
		}

		// Centres the dialog on the screen size kept by MainFrame, using the final size set just
		// above.
		setLocation(
				(MainFrame.screen.width - getWidth()) / 2,
				(MainFrame.screen.height - getHeight()) / 2);
	}

	
	/**
	 * windowClosing only disposes; the cleanup lives in windowClosed, so it also runs when the
	 * dialog is disposed by the close button. It unregisters the table model and stores the
	 * current increment text under INCREMENT_VALUE, which the constructor reads back the next time
	 * a dialog opens.
	 */
	public WindowListener onClose() {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				if (!isClosed) {
					isClosed = true;
					ProductManager.getInstance().unRegisterRefreshIg(
							paramModel);
					UserParameters userParam = UserParameters.getInstance();
					userParam.setParam("INCREMENT_VALUE",
							increment.getText());

				}
			}
		};
	}
	
	/**
	 * Rebuilds the address widgets from the given products. It finds the lowest IP, collects
	 * distinct valid masks, merges valid gateways into Main.gatewayList, chooses DHCP or static
	 * mode, enables fields, fills and preselects the combo boxes, and shows the lowest IP and the
	 * next IP.
	 */
	public void updateIG(List<Product> productList) {
		List<String> subnetList = new ArrayList<String>();
		
		boolean dhcpState = true;
		
		
		// The combo boxes are emptied first so repeated calls do not pile up old entries.
		gateway.removeAllItems();
		subnetMask.removeAllItems();
		
		// With no products, only the IP text, next-IP text and apply button are reset; the combo
		// boxes stay empty and the method returns before any product is read.
		if (productList.size() == 0) {
			ipAddress.setText("");
			nextIpLab.setText("");
			applyButton.setEnabled(false);
			return;
		}

		// Editable combo boxes let the user type a mask or gateway that is not in the list.
		gateway.setEditable(true);
		subnetMask.setEditable(true);
		
		IpComparator ipCmp = new IpComparator();
		
		

		// Starts from the first product and keeps the lowest address by IpComparator; the lowest
		// one becomes the suggested starting IP.
		String lowIp = (String) productList.get(0).getParam(Oid.IP_ADDRESS)
				.getValue();
		
		for (int i = 0; i < productList.size(); i++) {
			String ip1 = (String) productList.get(i).getParam(Oid.IP_ADDRESS)
					.getValue();

			if (ipCmp.compare(ip1, lowIp) < 0)
				lowIp = ip1;

			String subnetStr = (String) productList.get(i).getParam(
					Oid.SUBNET_MASK).getValue();
			if (IpComparator.isValidIp(subnetStr) && !subnetList.contains(subnetStr))
				subnetList.add(subnetStr);

			String gatewayStr = (String) productList.get(i).getParam(Oid.GATEWAY)
					.getValue();
			// Gateways go to the front of the shared list, so after a few calls the entries at the
			// end are the older ones and the auto-proposed ones appended below.
			if (IpComparator.isValidIp(gatewayStr) && !Main.gatewayList.contains(gatewayStr))
				Main.gatewayList.add(0,gatewayStr);
			
			// dhcpState stays true only if no product reports a DHCP_STATE value of 1; one such
			// product is enough to show the static settings.
			if(dhcpState && (productList.get(i).parameters.getPositiveValue(Oid.DHCP_STATE) == 1)){
				dhcpState = false;
			}
		}
		
		// Propose .1 and .254 of the lowest IP's network as gateways while the list has room
		int gw_size = Main.gatewayList.size();
		if (gw_size < max_gwcount && !subnetList.isEmpty()) {
			String autoGw = calculAutoGw(lowIp,subnetList.get(0),"0.0.0.1");
			if(!Main.gatewayList.contains(autoGw))
				Main.gatewayList.add(autoGw);
			if(gw_size < max_gwcount-1){
				autoGw = calculAutoGw(lowIp,subnetList.get(0),"0.0.0.254");
				if(!Main.gatewayList.contains(autoGw))
					Main.gatewayList.add(autoGw);
			}
		} else if (gw_size > max_gwcount) {
			for (int j = gw_size - 1; j > max_gwcount-1; j--) {
				Main.gatewayList.remove(j);
			}
		}
		
		
		// DHCP mode disables every address control; the user must pick the static radio button to
		// edit them.
		if (dhcpState) {
			dhcpRadio.setSelected(true);
			changeIp.setEnabled(false);
			ipAddress.setEnabled(false);
			increment.setEnabled(false);
			nextIpLab.setEnabled(false);
			changeSubnetMask.setEnabled(false);
			subnetMask.setEnabled(false);
			changeGateway.setEnabled(false);
			gateway.setEnabled(false);
		} else {
			staticRadio.setSelected(true);
			int[] selection = table.getSelectedRows();
			
			changeIp.setEnabled(true);
			changeSubnetMask.setEnabled(true);
			changeGateway.setEnabled(true);

			// With exactly one row selected, all three change boxes are ticked, so IP, mask and
			// gateway are editable at once.
			if(selection.length == 1){
				changeIp.setSelected(true);
				changeGateway.setSelected(true);
				changeSubnetMask.setSelected(true);
			}
			
			if(changeIp.isSelected()){
				ipAddress.setEnabled(true);
			}else{
				ipAddress.setEnabled(false);
			}

			
			if(changeSubnetMask.isSelected()){
				subnetMask.setEnabled(true);
			}else{
				subnetMask.setEnabled(false);
			}
			

			
			if(changeGateway.isSelected()){
				gateway.setEnabled(true);
			}else{
				gateway.setEnabled(false);
			}

			
			// The number of selected rows sets the apply button. With 0 rows it is disabled. With
			// 1 row it reads Apply and the increment is off. With several rows it reads Apply all,
			// and the increment and next IP turn on only when the IP is being changed.
			switch (selection.length) {
			case 0:
				applyButton.setEnabled(false);
				applyButton.setText(TranslateEnum.APPLY.get());
				increment.setEnabled(false);
				nextIpLab.setEnabled(false);
				break;
			case 1:
				applyButton.setEnabled(true);
				applyButton.setText(TranslateEnum.APPLY.get());
				increment.setEnabled(false);
				nextIpLab.setEnabled(false);
				break;
			default:
				applyButton.setEnabled(true);
				applyButton.setText(TranslateEnum.APPLY_ALL.get());
				if(changeIp.isSelected() && staticRadio.isSelected()){
					increment.setEnabled(true);
					nextIpLab.setEnabled(true);
				}
				break;
			}
		}

		// Both lists are sorted numerically by IpComparator before filling the combo boxes, so
		// addresses appear in address order.
		Collections.sort(Main.gatewayList, ipCmp);
		
		for (String string : Main.gatewayList) {
			gateway.addItem(string);
		}

		Collections.sort(subnetList, ipCmp);
		
		for (String string : subnetList) {
			subnetMask.addItem(string);
		}
		
		// A single gateway is preselected. Otherwise, with one product, that product's own gateway
		// is selected. Otherwise nothing is selected, so no single value is imposed on several
		// products.
		if (gateway.getItemCount() == 1) {
			gateway.setSelectedIndex(0);
		} else if (productList.size() == 1) {
			gateway.setSelectedItem((String) productList.get(0).getParam(
					Oid.GATEWAY).getValue());
		} else
			gateway.setSelectedIndex(-1);

		// One product gives at most one distinct valid mask, so with one product its mask, if
		// valid, is always preselected.
		if (subnetMask.getItemCount() == 1) {
			subnetMask.setSelectedIndex(0);
		} else
			subnetMask.setSelectedIndex(-1);
		

		// The next-IP label is the lowest IP plus the current increment text; if the increment is
		// not a four-part number, calculNextIp returns null.
		ipAddress.setText(lowIp);
		nextIpLab.setText(calculNextIp(lowIp,
				increment.getText()));
		
	}

	public static String calculNextIp(String ip, String increment) {
		int[] value;

		if (ip == null || increment == null)
			return null;
		try {
			String[] incr = increment.split("\\.");
			String[] currentIp = ip.split("\\.");
			if (incr.length != 4 || currentIp.length != 4)
				return null;
			value = new int[4];
			for (int i = 0; i < 4; i++) {
				value[i] = Integer.parseInt(incr[i])
						+ Integer.parseInt(currentIp[i]);
				value[i] %= 256;
			}
			return value[0] + "." + value[1] + "." + value[2] + "." + value[3];
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String calculAutoGw(String ip, String netmask, String increment) {
		int[] value;

		if (ip == null || increment == null)
			return null;
		try {
			String[] incr = increment.split("\\.");
			String[] currentNm = netmask.split("\\.");
			String[] currentIp = ip.split("\\.");
			if (incr.length != 4 || currentIp.length != 4
					|| currentNm.length != 4)
				return null;
			value = new int[4];
			for (int i = 0; i < 4; i++) {
				value[i] = (Integer.parseInt(currentIp[i]) & Integer
						.parseInt(currentNm[i])) + Integer.parseInt(incr[i]);
				value[i] %= 256;
			}
			return value[0] + "." + value[1] + "." + value[2] + "." + value[3];
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Checks each product's planned settings in list order. A null ipAddress, subnetMask or
	 * gateway means the product keeps its current value. Otherwise the first product gets
	 * ipAddress and each later one gets the previous address plus the increment. On the first
	 * error it shows a message box and returns false. It returns true only if every product passes
	 * and the user accepts any mixed-network warning. An empty list returns true with no dialogs.
	 */
	public static boolean checkCompatibility(List<Product> productList, String ipAddress,
			String increment, String subnetMask, String gateway) {
		
		String currentIp = null;
		int sameNetwork = -1;
		boolean warning = false;

		for (int j = 0; j < productList.size(); j++) {
			if (ipAddress == null) {
				currentIp = (String) productList.get(j)
						.getParam(Oid.IP_ADDRESS).getValue();
			} else {
				currentIp = (j == 0) ? ipAddress : ConfigDialog
						.calculNextIp(currentIp, increment);
			}
			int ip = IpComparator.toInteger(currentIp);

			String currentGw;
			if (gateway == null) {
				Parameter param = productList.get(j).getParam(Oid.GATEWAY);
				currentGw = ((param == null) ? null : (String) param.getValue());
				if (currentGw == null)
					currentGw = "0.0.0.0";
			} else {
				currentGw = gateway;
			}

			String currentNm;
			if (subnetMask == null) {
				Parameter param = productList.get(j).getParam(Oid.SUBNET_MASK);
				currentNm = ((param == null) ? null : (String) param.getValue());
				if (currentNm == null) {
					// Fall back to the classful mask (A, B or C)
					if ((ip & 0x80000000) == 0)
						currentNm = "255.0.0.0";
					else if ((ip & 0x40000000) == 0)
						currentNm = "255.255.0.0";
					else
						currentNm = "255.255.255.0";
				}
			} else {
				currentNm = subnetMask;
			}

			int gw = IpComparator.toInteger(currentGw);
			int nm = IpComparator.toInteger(currentNm);
			if ((ip | nm) == 0xFFFFFFFF) {
				JOptionPane
						.showMessageDialog(
								null,
								TranslateEnum.BROADCAST_IP.get() + "\r\n"
										+ TranslateEnum.COLUMN_IP_ADDRESS.get()
										+ " : " + currentIp + "\r\n"
										+ TranslateEnum.SUBNET_MASK.get()
										+ " : " + currentNm,
								TranslateEnum.ERROR.get(),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if ((ip & ~nm) == 0) {
				JOptionPane
						.showMessageDialog(
								null,
								TranslateEnum.NETWORK_IP.get() + "\r\n"
										+ TranslateEnum.COLUMN_IP_ADDRESS.get()
										+ " : " + currentIp + "\r\n"
										+ TranslateEnum.SUBNET_MASK.get()
										+ " : " + currentNm,
								TranslateEnum.ERROR.get(),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (gw != 0) {
				// The gateway must share the IP's network part; then, like the IP, it must be
				// neither the network address nor the broadcast address of that network.
				if ((ip & nm) != (gw & nm)) {
					JOptionPane.showMessageDialog(
							null,
							TranslateEnum.IP_GW_DIFFERENT_NETWORK.get() + "\r\n"
									+ TranslateEnum.COLUMN_IP_ADDRESS.get()
									+ " : " + currentIp + "\r\n"
									+ TranslateEnum.DEFAULT_GATEWAY.get()
									+ " : " + currentGw + "\r\n"
									+ TranslateEnum.SUBNET_MASK.get() + " : "
									+ currentNm, TranslateEnum.ERROR.get(),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else if ((gw & ~nm) == 0) {
					JOptionPane.showMessageDialog(
							null,
							TranslateEnum.NETWORK_GATEWAY.get() + "\r\n"
									+ TranslateEnum.GATEWAY.get() + " : "
									+ currentGw + "\r\n"
									+ TranslateEnum.SUBNET_MASK.get() + " : "
									+ currentNm, TranslateEnum.ERROR.get(),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else if ((gw | nm) == 0xFFFFFFFF) {
					JOptionPane
							.showMessageDialog(
									null,
									TranslateEnum.BROADCAST_GATEWAY.get()
											+ "\r\n"
											+ TranslateEnum.GATEWAY.get()
											+ " : " + currentGw + "\r\n"
											+ TranslateEnum.SUBNET_MASK.get()
											+ " : " + currentNm,
									TranslateEnum.ERROR.get(),
									JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// The first product's network part is kept as the reference; any later product on
			// another network only raises a warning, not an error.
			int isSameNetwork = ip & nm;
			if (sameNetwork == -1)
				sameNetwork = isSameNetwork;
			else if (sameNetwork != isSameNetwork)
				warning = true;
		}

		if (warning) {
			int result = JOptionPane.showConfirmDialog(
					null,
					TranslateEnum.DIFFERENT_NETWORK.get(),
					TranslateEnum.WARNING.get(),
					JOptionPane.OK_CANCEL_OPTION);

			// Cancel, or closing the confirmation box, counts as a refusal and returns false.
			if (result != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	}

}
