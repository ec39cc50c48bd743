/*
 * Modal dialog for changing the IP address, subnet mask and default gateway of a list of products,
 * or switching them to DHCP, and for starting or stopping product identification. The constructor
 * builds a sortable table over the products, wires listeners (mostly from ListenerFactory) and
 * lays everything out with SpringLayout, then calls updateIG to fill the combo boxes and set which
 * controls are enabled for the current selection. updateIG reads and extends the shared
 * Main.gatewayList and the static autogwList. The static helpers calculNextIp, calculAutoGw and
 * checkCompatibility do the address arithmetic and validation. Closing is refused while a table
 * row's fourth column matches the identify text; once the window is closed, the model is
 * unregistered and the increment is saved to UserParameters.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.IdentifyThread;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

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
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Configure the Ip address of the selected products
 */
public class ConfigDialog2 extends JDialog
{

	private static final long serialVersionUID = -5937820141676939099L;

	/**
	 * Guard so the windowClosed cleanup (unregistering the model and saving the increment) runs at
	 * most once per dialog.
	 */
	private boolean isClosed = false;
	/**
	 * Cap on Main.gatewayList: updateIG trims the list to this many entries and proposes automatic
	 * gateways only while it holds max_gwcount entries or fewer.
	 */
	private int max_gwcount =5;
	private JCheckBox dhcpCheck = new JCheckBox(TranslateEnum.OBTAIN_AUTO_IP.get());
	/**
	 * First IP address to apply; with several products, each next one is derived from it with the
	 * increment.
	 */
	private JTextField ipAddress = new JTextField(10);
	private JTextField increment = new JTextField(10);
	/**
	 * Shows the calculNextIp result for the current address and increment.
	 */
	private JLabel nextIpLab = new JLabel();
	/**
	 * The three change boxes decide whether the IP, mask and gateway inputs are enabled when DHCP
	 * is off.
	 */
	private JCheckBox changeIp = new JCheckBox();
	private JCheckBox changeGateway = new JCheckBox();
	private JCheckBox changeSubnetMask = new JCheckBox();
	private JComboBox subnetMask = new JComboBox();
	private JComboBox gateway = new JComboBox();
	private JPasswordField passwordField = new JPasswordField(10);
	private JButton applyButton = new JButton(TranslateEnum.APPLY.get());
	private JButton closeButton = new JButton(TranslateEnum.CLOSE.get());
	/**
	 * Read-only log area handed to the apply listener together with the progress bar.
	 */
	private JTextArea logArea = new JTextArea();
	/**
	 * Table model over the products; each product registers it for refreshes, and it is
	 * unregistered through ProductManager when the window closes.
	 */
	private ParamTableModel paramModel;
	public JTable table;
	private JProgressBar progress = new JProgressBar();

	
	//*************Identify_Product***************
    SpinnerNumberModel model_Timeout=new SpinnerNumberModel(10,0,null,1); 
    public JSpinner TimeoutSpin =new JSpinner(model_Timeout);
    /**
     * Toggles between start and stop: its current text decides what a click does.
     */
    public JButton Apply_identify = new JButton(TranslateEnum.COMMENCE.get());
    /**
     * Loading icon shown while an identification is running.
     */
    public JLabel InfoLabel = new JLabel(ImageManager.LOAD.getImageIcon());
    
    /**
     * Holds the most recently started identify thread; the stop branch interrupts this reference.
     */
    IdentifyThread confThread;
    
    /**
     * Gateways proposed by updateIG from the lowest product IP; static, so it is shared by every
     * dialog and cleared at the start of each updateIG call.
     */
    public static List<String> autogwList= new ArrayList<String>();



	/**
	 * The table must exist before updateIG runs, because updateIG reads the table selection; all
	 * rows are selected first so the initial update sees the whole list.
	 */
	public ConfigDialog2(Frame owner, final List<Product> selectedList)
	{

		// The window is not disposed automatically, so that windowClosing can refuse to close
		// while an identification is shown in the table.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setModal(true);
		setTitle(TranslateEnum.CONFIGURE_BASIC.get());
		IgUtils.SetIconImage(this);
		paramModel = new ParamTableModel(selectedList);
		// Each product gets a reference to the model so it can trigger table refreshes.
		for (Product p : selectedList) {
			p.registerRefreshIg(paramModel);
		}
		addWindowListener(onClose());
		table = new JTable(paramModel);

		// Column 2 is sorted with IpComparator, the same comparator updateIG uses to order the
		// combo lists.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		sorter.setComparator(2, new IpComparator());
		table.setRowSorter(sorter);
		table.setDefaultRenderer(Object.class, new CenterRenderer());
		// All rows are selected before the selection listener is added, so this initial selection
		// does not fire it.
		table.addRowSelectionInterval(0, selectedList.size() - 1);
		table.getSelectionModel().addListSelectionListener(ListenerFactory.getConfigTableListener(selectedList, table, this));
		// ListenerFactory supplies the key listeners bound to the address, increment, next-IP
		// label and combo fields.
		ipAddress.addKeyListener(ListenerFactory.getConfigIPListener(ipAddress, increment, nextIpLab, subnetMask, gateway));
		increment.addKeyListener(ListenerFactory.getConfigIcrementListener(ipAddress, increment, nextIpLab));

		JScrollPane tableScrollPanel = new JScrollPane(table);
		Border borderTable = new BevelBorder(BevelBorder.LOWERED);
		tableScrollPanel.setBorder(borderTable);
		add(tableScrollPanel);

		final JLabel descr = new JLabel("<html>" + TranslateEnum.CONFIG_DESC1.get() + "<br><br>" + TranslateEnum.CONFIG_DESC2.get() + "</html>");
		add(descr);

		// Checking DHCP disables every static-address control; unchecking re-enables the three
		// change boxes, forces the IP box on, and enables each input according to its box.
		dhcpCheck.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{

				if (dhcpCheck.isSelected()) {
					changeIp.setEnabled(false);
					ipAddress.setEnabled(false);
					increment.setEnabled(false);
					nextIpLab.setEnabled(false);
					changeSubnetMask.setEnabled(false);
					subnetMask.setEnabled(false);
					changeGateway.setEnabled(false);
					gateway.setEnabled(false);
					
		

				} else {
					int[] selection = table.getSelectedRows();
					
					changeIp.setEnabled(true);
					changeSubnetMask.setEnabled(true);
					changeGateway.setEnabled(true);
					
					// changeIp is forced on, so the check just below always enables ipAddress.
					changeIp.setSelected(true);
					
					if (changeIp.isSelected()) {
						ipAddress.setEnabled(true);
					}else{
						ipAddress.setEnabled(false);
					}
					if (changeSubnetMask.isSelected()) {
						subnetMask.setEnabled(true);
					}else{
						subnetMask.setEnabled(false);
					}
					if (changeGateway.isSelected()) {
						gateway.setEnabled(true);
					}else{
						gateway.setEnabled(false);
					}
					// The increment and next IP matter only when several rows are selected, so
					// both stay disabled for zero or one row.
					switch (selection.length) {
					

						case 0:
							increment.setEnabled(false);
							nextIpLab.setEnabled(false);
							break;
							
							
						case 1:
							increment.setEnabled(false);
							nextIpLab.setEnabled(false);
		
							break;

						default:
							if (changeIp.isSelected()) {
							increment.setEnabled(true);
							nextIpLab.setEnabled(true);
							}
							break;
					}
				}
			}
		});

		//------------------Start and Stop Function---------------------------------
		Apply_identify.addActionListener(new ActionListener()
		{
			// Loops over the selected rows and either starts an IdentifyThread for each product or
			// stops identification, depending on the button's text.
			public void actionPerformed(ActionEvent e)
			{

				// The spinner model holds Integer values, so the cast unboxes the timeout.
				int my_intval = (int) TimeoutSpin.getValue();
				int[] selection = table.getSelectedRows();
				 
				for (int i = 0; i <selection.length; i++) {
				// The sorter may reorder rows, so view indexes are converted to model indexes
				// before indexing selectedList.
				Product product = selectedList.get(table.convertRowIndexToModel(selection[i])); 
				InfoLabel.setVisible(true);
					if(Apply_identify.getText()==TranslateEnum.COMMENCE.get())
					{  
						// The thread receives the button, spinner, label and table so it can
						// update them itself; the button is disabled until the thread changes it.
						confThread =new IdentifyThread(product,my_intval,Apply_identify,TimeoutSpin,InfoLabel,table);  
						TimeoutSpin.setEnabled(false);
						Apply_identify.setEnabled(false);
						confThread.start(); 
					}
					else
					{ 
						// Stopping marks the product with status 1 and the stopped flag,
						// interrupts the stored thread and calls identify_Product(0) before
						// restoring the start state of the controls.
						product.iden_status = 1;
						product.thread_isstoped =true;
						confThread.interrupt();
						product.identify_Product(0);
						TimeoutSpin.setEnabled(true);
						Apply_identify.setText(TranslateEnum.COMMENCE.get());
						InfoLabel.setVisible(false);
					}
				}
				 // Forces the table to repaint so the changed identify status shows.
				 table.updateUI();
			}			
		});

		
		SpringLayout cfgLayout = new SpringLayout();
		SpringLayout idenLayout = new SpringLayout();
		JPanel buttonPanel = new JPanel();
		JPanel configPanel = new JPanel(cfgLayout);
		JPanel idenPanel = new JPanel(idenLayout);
		Border idenBorder = new TitledBorder(TranslateEnum.IDENT_PRODUCT.get());
		idenPanel.setBorder(idenBorder);
		
		
		InfoLabel.setVisible(false);   
		// Restores the increment saved the last time a dialog was closed.
		increment.setText(UserParameters.getInstance().getParam("INCREMENT_VALUE"));

		// Runs before the panels are filled, but after the table, listeners and increment text are
		// in place, since it reads all three.
		updateIG(selectedList);
		
		JLabel TimeoutLabel = new JLabel("Time out (min)");
		idenPanel.add(TimeoutLabel);
		idenPanel.add(TimeoutSpin);
		idenPanel.add(Apply_identify);
		idenPanel.add(InfoLabel);
		
		// The start button is right-aligned with the spinner and sits just below it; the loading
		// icon is pinned near the bottom-left of the panel.
		idenLayout.putConstraint(SpringLayout.EAST, Apply_identify, 0, SpringLayout.EAST,TimeoutSpin);
		idenLayout.putConstraint(SpringLayout.EAST, TimeoutSpin, -10, SpringLayout.EAST, idenPanel);
		idenLayout.putConstraint(SpringLayout.WEST, TimeoutLabel, 10, SpringLayout.WEST, idenPanel);
		idenLayout.putConstraint(SpringLayout.WEST, InfoLabel, 8, SpringLayout.WEST, idenPanel);
		idenLayout.putConstraint(SpringLayout.NORTH, TimeoutLabel, 5, SpringLayout.NORTH, idenPanel);
		idenLayout.putConstraint(SpringLayout.NORTH, TimeoutSpin, 0, SpringLayout.NORTH, TimeoutLabel);
		idenLayout.putConstraint(SpringLayout.NORTH, Apply_identify, 5, SpringLayout.SOUTH, TimeoutSpin);
		idenLayout.putConstraint(SpringLayout.SOUTH, InfoLabel, -15, SpringLayout.SOUTH, idenPanel);
				
		Border border = new TitledBorder(TranslateEnum.CONFIGURE_IP.get());
		configPanel.setBorder(border);
		
		JLabel ipAddressLabel = new JLabel(TranslateEnum.COLUMN_IP_ADDRESS.get());
		JLabel incrementLabel = new JLabel("       " + TranslateEnum.INCREMENT.get());
		JLabel nextIpLabel = new JLabel("       " + TranslateEnum.NEXT_IP.get());
		JLabel subnetMaskLabel = new JLabel(TranslateEnum.SUBNET_MASK.get());
		JLabel gatewayLabel = new JLabel(TranslateEnum.DEFAULT_GATEWAY.get());
		final JLabel changeGatewayLabel = new JLabel(TranslateEnum.CHANGE_GATEWAY.get());
		JLabel passwordLabel = new JLabel(TranslateEnum.PASSWORD.get());
		final JLabel changeIpLabel = new JLabel(TranslateEnum.CHANGE_IP.get());
		final JLabel changeSubnetMaskLabel = new JLabel(TranslateEnum.CHANGE_SUBNETMASK.get());
		
		
		// Each change box gets a listener from ListenerFactory bound to the inputs it controls.
		changeIp.addActionListener(ListenerFactory.getConfigChangeIpListener(changeIp, ipAddress, increment, table, nextIpLab));
		changeSubnetMask.addActionListener(ListenerFactory.getConfigChangeSubnetMaskListener(changeSubnetMask, subnetMask));
		changeGateway.addActionListener(ListenerFactory.getConfigChangeGatewayListener(changeGateway, gateway));

		
		configPanel.add(dhcpCheck);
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
		configPanel.add(passwordLabel);
		configPanel.add(passwordField);
		configPanel.add(applyButton);
		
		// Inputs get a fixed 120 x 20 size so the column of fields lines up.
		ipAddress.setPreferredSize(new Dimension(120, 20));
		subnetMask.setPreferredSize(new Dimension(120, 20));
		gateway.setPreferredSize(new Dimension(120, 20));
		nextIpLab.setPreferredSize(new Dimension(120, 20));
		increment.setPreferredSize(new Dimension(120, 20));
		passwordField.setPreferredSize(new Dimension(120, 20));
		TimeoutSpin.setPreferredSize(new Dimension(100,20));

		// Each input's top edge matches its label's top edge, so only the labels need vertical
		// spacing.
		cfgLayout.putConstraint(SpringLayout.NORTH, changeIp, 0, SpringLayout.NORTH, changeIpLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, ipAddress, 0, SpringLayout.NORTH, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, increment, 0, SpringLayout.NORTH, incrementLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, nextIpLab, 0, SpringLayout.NORTH, nextIpLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, changeSubnetMask, 0, SpringLayout.NORTH, changeSubnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, subnetMask, 0, SpringLayout.NORTH, subnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, changeGateway, 0, SpringLayout.NORTH, changeGatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, gateway, 0, SpringLayout.NORTH, gatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, passwordField, 0, SpringLayout.NORTH, passwordLabel);
		

		
		// Labels are stacked under the DHCP box 10 px apart, with 15 px before the password row.
		cfgLayout.putConstraint(SpringLayout.NORTH, changeIpLabel, 10, SpringLayout.SOUTH, dhcpCheck);
		cfgLayout.putConstraint(SpringLayout.NORTH, ipAddressLabel, 10, SpringLayout.SOUTH, changeIpLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, incrementLabel, 10, SpringLayout.SOUTH, ipAddressLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, nextIpLabel, 10, SpringLayout.SOUTH, incrementLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, changeSubnetMaskLabel, 10, SpringLayout.SOUTH, nextIpLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, subnetMaskLabel, 10, SpringLayout.SOUTH, changeSubnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, changeGatewayLabel, 10, SpringLayout.SOUTH, subnetMaskLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, gatewayLabel, 10, SpringLayout.SOUTH, changeGatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, passwordLabel, 15, SpringLayout.SOUTH, gatewayLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, applyButton, 10, SpringLayout.SOUTH, passwordLabel);
		cfgLayout.putConstraint(SpringLayout.NORTH, getContentPane(), 10, SpringLayout.SOUTH, applyButton);
		
		cfgLayout.putConstraint(SpringLayout.WEST, dhcpCheck, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, changeIpLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, ipAddressLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, incrementLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, nextIpLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMaskLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, subnetMaskLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, changeGatewayLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, gatewayLabel, 10, SpringLayout.WEST, getContentPane());
		cfgLayout.putConstraint(SpringLayout.WEST, passwordLabel, 10, SpringLayout.WEST, getContentPane());
		// When Main.language is fr, the input column starts 160 px from the west edge, otherwise
		// 130 px.
		if (Main.language.equals("fr")) {
			cfgLayout.putConstraint(SpringLayout.WEST, changeIp, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, increment, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, nextIpLab, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMask, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeGateway, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, gateway, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 160, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, applyButton, 160, SpringLayout.WEST, getContentPane());
		} else {
			cfgLayout.putConstraint(SpringLayout.WEST, changeIp, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, increment, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, nextIpLab, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMask, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, changeGateway, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, gateway, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 130, SpringLayout.WEST, getContentPane());
			cfgLayout.putConstraint(SpringLayout.WEST, applyButton, 130, SpringLayout.WEST, getContentPane());
		}

		
		// The right-hand column holds the identify panel, the IP panel and the close button.
		buttonPanel.add(idenPanel);
		buttonPanel.add(configPanel);
		buttonPanel.add(closeButton);
		add(buttonPanel);
				
		// The apply listener from ListenerFactory receives every input, the log, the progress bar
		// and this dialog.
		applyButton.addActionListener(ListenerFactory.getConfigApplyAllListener(table, ipAddress, subnetMask, gateway, dhcpCheck, increment, closeButton, changeIp, changeSubnetMask, changeGateway,
				selectedList, logArea, progress, applyButton, passwordField, this));

		
	    // Same check as windowClosing: a warning is shown and the dialog stays open when a row's
	    // fourth column matches the identify text.
	    closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				for(int i=0; i<table.getRowCount();i++)
				{   
					if(table.getValueAt(i,3)==TranslateEnum.IDENTIFY.get())
					{   
						JOptionPane.showMessageDialog(null,TranslateEnum.SINGLE_IDENT.get(), TranslateEnum.WARNING.get(), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				dispose();
			}
	    });

		// log
		logArea.setEditable(false);
		JScrollPane scrollLog = new JScrollPane(logArea);
		add(scrollLog);
		add(progress);
		progress.setPreferredSize(new Dimension(405, 20));
		scrollLog.setPreferredSize(new Dimension(445, 100));
		descr.setPreferredSize(new Dimension(405, 120));

		// Panel widths follow the same language split as the input offset above.
		if (Main.language.equals("fr")) {
			buttonPanel.setPreferredSize(new Dimension(315, 475));
			configPanel.setPreferredSize(new Dimension(300, 325));
			idenPanel.setPreferredSize(new Dimension(300,90));
			
		} else {
			buttonPanel.setPreferredSize(new Dimension(285, 475));
			configPanel.setPreferredSize(new Dimension(265, 325));
			idenPanel.setPreferredSize(new Dimension(265, 90));
		}
		// Table at the top-left, right column vertically centred; the table, progress bar, log and
		// description are stacked down the left and end at the right column's west edge.
		SpringLayout layout = new SpringLayout();
		setLayout(layout);
		layout.putConstraint(SpringLayout.NORTH, tableScrollPanel, 5, SpringLayout.NORTH, getContentPane());
		layout.putConstraint(SpringLayout.WEST, tableScrollPanel, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.VERTICAL_CENTER, buttonPanel, 0, SpringLayout.VERTICAL_CENTER, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, descr, 5, SpringLayout.SOUTH, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, tableScrollPanel, -10, SpringLayout.NORTH, progress);
		layout.putConstraint(SpringLayout.SOUTH, progress, -10, SpringLayout.NORTH, scrollLog);
		layout.putConstraint(SpringLayout.WEST, scrollLog, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, progress, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, scrollLog, 0, SpringLayout.NORTH, descr);
		layout.putConstraint(SpringLayout.WEST, descr, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, buttonPanel, 5, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, tableScrollPanel, 0, SpringLayout.WEST, buttonPanel);
		layout.putConstraint(SpringLayout.EAST, progress, 0, SpringLayout.WEST, buttonPanel);
		layout.putConstraint(SpringLayout.EAST, scrollLog, 0, SpringLayout.WEST, buttonPanel);
		layout.putConstraint(SpringLayout.EAST, descr, 5, SpringLayout.WEST, buttonPanel);
	// Panels and check boxes are made non-opaque so the Company.BACK_COLOR background set below
	// shows through.
	idenPanel.setOpaque(false);
		dhcpCheck.setOpaque(false);
		changeIp.setOpaque(false);
		changeGateway.setOpaque(false);
		changeSubnetMask.setOpaque(false);
		configPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		getContentPane().setBackground(Company.BACK_COLOR);
		// pack computes preferred sizes, then setSize replaces the packed size with a fixed one
		// per language.
		pack();
		if (Main.language.equals("fr")) {
			setSize(775, 520); 
			setMinimumSize(new Dimension(775, 500));

		}else{
			setSize(745, 520); 
			setMinimumSize(new Dimension(740, 500));
		}
		// Centres the dialog using the screen size held by MainFrame.
		setLocation((MainFrame.screen.width - getWidth()) / 2, (MainFrame.screen.height - getHeight()) / 2);
	}

	/**
	 * on close action listener
	 */
	public WindowListener onClose()
	{

		// windowClosing repeats the close button's check before disposing; windowClosed performs
		// the one-time cleanup.
		WindowListener res = new WindowAdapter() {
			
			public void windowClosing(WindowEvent e) {
				for(int i=0; i<table.getRowCount();i++)
				{
					if(table.getValueAt(i,3)==TranslateEnum.IDENTIFY.get())
					{
						JOptionPane.showMessageDialog(null,TranslateEnum.SINGLE_IDENT.get(), TranslateEnum.WARNING.get(), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				dispose();	
			}

			@Override
			public void windowClosed(WindowEvent e)
			{

				if (!isClosed) {
					isClosed = true;
					// Registration was done per product in the constructor; removal goes through
					// ProductManager with the same model.
					ProductManager.getInstance().unRegisterRefreshIg(paramModel);
					UserParameters userParam = UserParameters.getInstance();
					// Saves the increment so the next dialog starts with it.
					userParam.setParam("INCREMENT_VALUE", increment.getText());
				}
			}
		};
		return res;
	}

	/**
	 * update IG after selection
	 */
	public void updateIG(List<Product> productList)
	{
		// Proposals are recomputed on every call, so stale ones never accumulate.
		autogwList.clear();
		List<String> subnetList = new ArrayList<String>();
		// dhcpState stays true until a product reports DHCP_STATE 1; with several rows selected it
		// decides whether the DHCP box starts checked.
		boolean dhcpState = true;
		boolean idenState = true;
		String IP;
		int[] selection = table.getSelectedRows();
		
		
		gateway.removeAllItems();
		subnetMask.removeAllItems();
		
		// With no products, the combos stay empty because they were cleared above, and apply is
		// disabled.
		if (productList.size() == 0) {
			ipAddress.setText("");
			nextIpLab.setText("");
			applyButton.setEnabled(false);
			return;
		}

		// Both combos are editable, so the user can type a value that is not in the list.
		gateway.setEditable(true);
		subnetMask.setEditable(true);
		subnetList.add("255.255.255.0");
		subnetList.add("255.255.0.0");
		subnetList.add("255.0.0.0");

		IpComparator ipCmp = new IpComparator();
		// Keeps the lowest IP by IpComparator, starting from the first product; the automatic
		// gateways are derived from it.
		String lowIp = (String) productList.get(0).getParam(Oid.IP_ADDRESS).getValue();
		for (int i = 0; i < productList.size(); i++) {
			String ip1=(String) productList.get(i).getParam(Oid.IP_ADDRESS).getValue();
			if (ipCmp.compare(ip1,lowIp)<0)
				lowIp=ip1;
			
			String gatewayStr = (String) productList.get(i).getParam(Oid.GATEWAY).getValue();
			// Valid product gateways are added to the shared Main.gatewayList without duplicates,
			// so the list carries over between calls and dialogs.
			if (IpComparator.isValidIp(gatewayStr) && !Main.gatewayList.contains(gatewayStr)) {
				Main.gatewayList.add(gatewayStr);
			}

			String subnetStr = (String) productList.get(i).getParam(Oid.SUBNET_MASK).getValue();
			if (IpComparator.isValidIp(subnetStr) && !subnetList.contains(subnetStr)) {
				subnetList.add(subnetStr);
			}

			if (dhcpState && productList.get(i).parameters.getPositiveValue(Oid.DHCP_STATE) == 1) {
				dhcpState = false;
			}

			if (idenState && !productList.get(i).iden_sign) {
				idenState = false;
			}
		}
		UserParameters userParam = UserParameters.getInstance();
		// The user's saved default gateway, when set, also joins the shared list.
		String gateway_default = userParam.getParam("GATEWAY_DEFAULT");
		if(gateway_default != null && !Main.gatewayList.contains(gateway_default))
			Main.gatewayList.add(gateway_default);
		int gw_size=Main.gatewayList.size();
		// propose gateways .1 and .254 of the lowest IP's network while the list has room
		if(gw_size<(max_gwcount+1))
		{
			if(subnetList.size()>0){
				String autoGw=calculAutoGw(lowIp,subnetList.get(0),"0.0.0.1");
				if(!Main.gatewayList.contains(autoGw)&&!autogwList.contains(autoGw))
					autogwList.add(autoGw);
				// With max_gwcount 5, a list of 5 gets only the .1 proposal and a list of 4 or
				// fewer gets both.
				if(gw_size<max_gwcount)
				{
					autoGw=calculAutoGw(lowIp,subnetList.get(0),"0.0.0.254");
					if(!Main.gatewayList.contains(autoGw)&&!autogwList.contains(autoGw))
						autogwList.add(autoGw);	
				}
			}
			
		}else{
			if( gw_size>max_gwcount){
				{
					// Trims from the end down to index max_gwcount; for example 7 entries lose
					// indexes 6 and 5, leaving 5.
					for (int j=gw_size-1; j>max_gwcount-1;j--)
					Main.gatewayList.remove(j);
				}
			}
		}	
		
		// Known gateways come first and proposals after, each group ordered by IpComparator.
		Collections.sort(Main.gatewayList, ipCmp);
		for (String gatewayItem : Main.gatewayList) {
			gateway.addItem(gatewayItem);
		}
		Collections.sort(autogwList, ipCmp);
		for (String autoGwItem : autogwList) {
			gateway.addItem(autoGwItem);
		}
		Collections.sort(subnetList, ipCmp);
		for (String subnetItem : subnetList) {
			subnetMask.addItem(subnetItem);
		}
		applyButton.setText(TranslateEnum.APPLY.get());
		InfoLabel.setVisible(false);
		// Control states depend on how many rows are selected: none, one, or several.
		switch (selection.length) {

			// Nothing is selected, so every input, the identify controls and apply are disabled.
			case 0:
				dhcpCheck.setSelected(false);

				changeIp.setEnabled(false);
				ipAddress.setEnabled(false);
				increment.setEnabled(false);
				nextIpLab.setEnabled(false);
				changeSubnetMask.setEnabled(false);
				subnetMask.setEnabled(false);
				changeGateway.setEnabled(false);
				gateway.setEnabled(false);
				
			
				Apply_identify.setEnabled(false);
				TimeoutSpin.setEnabled(false);
			    InfoLabel.setVisible(false);
			
				applyButton.setEnabled(false);
				
				break;

			case 1:
				IP = (String) productList.get(0).getParam(Oid.IP_ADDRESS).getValue();
				ipAddress.setText(IP);

				// The next IP is computed here too, although the increment controls are disabled
				// when one row is selected.
				nextIpLab.setText(calculNextIp(IP, increment.getText()));
				
				gateway.setSelectedItem((String) productList.get(0).getParam(Oid.GATEWAY).getValue());
				subnetMask.setSelectedItem((String) productList.get(0).getParam(Oid.SUBNET_MASK).getValue());
				
				
				// A DHCP_STATE of 2 checks the DHCP box and locks the static inputs; any other
				// value checks all three change boxes.
				if (productList.get(0).parameters.getPositiveValue(Oid.DHCP_STATE) == 2) {
					dhcpCheck.setSelected(true);

					changeIp.setEnabled(false);
					ipAddress.setEnabled(false);
					increment.setEnabled(false);
					nextIpLab.setEnabled(false);
					changeSubnetMask.setEnabled(false);
					subnetMask.setEnabled(false);
					changeGateway.setEnabled(false);
					gateway.setEnabled(false);
				} else {
					dhcpCheck.setSelected(false);
					changeIp.setEnabled(true);
					changeSubnetMask.setEnabled(true);
					changeGateway.setEnabled(true);
					
					changeIp.setSelected(true);
					changeGateway.setSelected(true);
					changeSubnetMask.setSelected(true);
				}
				
				// Status 0 disables identification, 1 allows starting, and 2 shows it as running
				// with the stop text and the loading icon; any other value leaves these controls
				// as they were.
				switch (productList.get(0).iden_status) {
				case 0:
					Apply_identify.setEnabled(false);
					TimeoutSpin.setEnabled(false);
					Apply_identify.setText(TranslateEnum.COMMENCE.get());
					break;
				case 1:
					Apply_identify.setEnabled(true);
					TimeoutSpin.setEnabled(true);			
					Apply_identify.setText(TranslateEnum.COMMENCE.get());
					break;
				case 2:
					Apply_identify.setEnabled(true);
					TimeoutSpin.setEnabled(false);
				    InfoLabel.setVisible(true);
					Apply_identify.setText(TranslateEnum.STOP_TRACE.get());
					break;
				}
				applyButton.setEnabled(true);
				
				
				break;

			default:
				IP = (String) productList.get(0).getParam(Oid.IP_ADDRESS).getValue();
				ipAddress.setText(IP);
				nextIpLab.setText(calculNextIp(IP, increment.getText()));

				
				// A combo is preselected only when it holds exactly one entry; otherwise index -1
				// leaves it blank, so no value is suggested for the whole group.
				if (gateway.getItemCount() == 1) {
					gateway.setSelectedIndex(0);
				} else {
					gateway.setSelectedIndex(-1);
				}
				if (subnetMask.getItemCount() == 1) {
					subnetMask.setSelectedIndex(0);
				} else {
					subnetMask.setSelectedIndex(-1);
				}

				if (dhcpState) {
					dhcpCheck.setSelected(true);
					changeIp.setEnabled(false);
					changeSubnetMask.setEnabled(false);
					changeGateway.setEnabled(false);
					
					ipAddress.setEnabled(false);
					increment.setEnabled(false);
					nextIpLab.setEnabled(false);
					gateway.setEnabled(false);
					subnetMask.setEnabled(false);
				} else {
					dhcpCheck.setSelected(false);

					changeIp.setEnabled(true);
					changeSubnetMask.setEnabled(true);
					changeGateway.setEnabled(true);

					changeIp.setSelected(true);
					changeGateway.setSelected(true);
					changeSubnetMask.setSelected(true);
					
				}

				applyButton.setEnabled(true);
				// Several products are configured together, so the button reads APPLY_ALL and
				// identification is disabled.
				applyButton.setText(TranslateEnum.APPLY_ALL.get());
				
				Apply_identify.setEnabled(false);
				TimeoutSpin.setEnabled(false);
				// Checks the first selection.length products in the list and shows the loading
				// icon if any of them has status 2.
				for (int n = 0; n < selection.length; n++) {
					if (productList.get(n).iden_status == 2) {
						InfoLabel.setVisible(true);
						break;
					} 
				}

				break;
		}

		// Runs after the switch, so whenever DHCP is off the inputs follow the change boxes,
		// overriding what the switch set.
		if (!dhcpCheck.isSelected()) {
			if (changeIp.isSelected()) {
				ipAddress.setEnabled(true);
				increment.setEnabled(true);
				nextIpLab.setEnabled(true);
			}else{
				ipAddress.setEnabled(false);
				increment.setEnabled(false);
				nextIpLab.setEnabled(false);
			}
			

			if (changeSubnetMask.isSelected()) {
				subnetMask.setEnabled(true);
			}else{
				subnetMask.setEnabled(false);
			}
			

			if (changeGateway.isSelected()) {
				gateway.setEnabled(true);
			}else{
				gateway.setEnabled(false);
			}
			

		}
	}

	/**
	 * Calcul next Ip, using the first one and the increment value
	 */
	static public String calculNextIp(String ip, String increment)
	{

		if (ip == null || increment == null) {
			return null;
		}
		try {
			String[] incr = increment.split("\\.");
			String[] currentIp = ip.split("\\.");
			if (incr.length == 4 && currentIp.length == 4) {
				int value[] = new int[4];
				for (int i = 0; i < 4; i++) {
					value[i] = Integer.parseInt(incr[i]) + Integer.parseInt(currentIp[i]);
					value[i] = value[i] % 256;
				}
				return value[0] + "." + value[1] + "." + value[2] + "." + value[3];
			} else {
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Calcul Gw Ip: network part of the ip combined with the host part of the increment value
	 */
	static public String calculAutoGw(String ip, String netmask,String increment)
	{

		if (ip == null || increment == null) {
			return null;
		}
		try {
			String[] incr = increment.split("\\.");
			String[] currentNm = netmask.split("\\.");
			String[] currentIp = ip.split("\\.");
			
			if (incr.length == 4 && currentIp.length == 4&&currentNm.length==4) {
				int value[] = new int[4];
				for (int i = 0; i < 4; i++) {
					value[i] = (Integer.parseInt(currentIp[i])&Integer.parseInt(currentNm[i])) + (Integer.parseInt(incr[i])&~Integer.parseInt(currentNm[i]));
					value[i] = value[i] % 256;
				}
				return value[0] + "." + value[1] + "." + value[2] + "." + value[3];
			} else {
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Test if configuration is possible
	 */
	static public boolean checkCompatibility(List<Product> productList, String ipAddress, String increment, String subnetMask, String gateway)
	{

		String currentIp = null;
		int sameNetwork = -1;
		boolean warning = false;
		for (int i = 0; i < productList.size(); i++) {

			// A null ipAddress keeps each product's own IP; otherwise the first product gets
			// ipAddress and each later one gets the previous IP plus the increment.
			if (ipAddress == null) {
				currentIp = (String) productList.get(i).getParam(Oid.IP_ADDRESS).getValue();
			} else {
				if (i == 0) {
					currentIp = ipAddress;
				} else {
					currentIp = calculNextIp(currentIp, increment);
				}
			}
			int ip = IpComparator.toInteger(currentIp);
			String currentGw;
			if (gateway == null) {
				Parameter param = productList.get(i).getParam(Oid.GATEWAY);
				currentGw = (param == null) ? null : (String) param.getValue();
				if (currentGw == null) {
					currentGw = "0.0.0.0";
				}
			} else {
				currentGw = gateway;
			}
			String currentNm;
			if (subnetMask == null) {
				Parameter param = productList.get(i).getParam(Oid.SUBNET_MASK);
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
			int gw = IpComparator.toInteger(currentGw);
			int nm = IpComparator.toInteger(currentNm);

			if ((ip | nm) == -1) {
				JOptionPane.showMessageDialog(null, TranslateEnum.BROADCAST_IP.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get()
						+ " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if ((ip & ~nm) == 0) {
				JOptionPane.showMessageDialog(null, TranslateEnum.NETWORK_IP.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get()
						+ " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (gw != 0) {
				if ((ip & nm) != (gw & nm)) {
					JOptionPane.showMessageDialog(
						null,
						TranslateEnum.IP_GW_DIFFERENT_NETWORK.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.DEFAULT_GATEWAY.get() + " : "
								+ currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				if ((gw & ~nm) == 0) {
					JOptionPane
							.showMessageDialog(null, TranslateEnum.NETWORK_GATEWAY.get() + "\r\n" + TranslateEnum.GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : "
									+ currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				if ((gw | nm) == -1) {
					JOptionPane.showMessageDialog(null, TranslateEnum.BROADCAST_GATEWAY.get() + "\r\n" + TranslateEnum.GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get()
							+ " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// -1 works as the "not yet set" marker because a network of -1 would make ip | nm ==
			// -1, which the broadcast check has already rejected.
			int isSameNetwork = ip & nm;
			if (sameNetwork == -1) {
				sameNetwork = isSameNetwork;
			} else if (sameNetwork != isSameNetwork) {
				warning = true;
			}

		}

		// Differing networks are only a warning: the user may still proceed with OK.
		if (warning) {
			int result = JOptionPane.showConfirmDialog(null, TranslateEnum.DIFFERENT_NETWORK.get(), TranslateEnum.WARNING.get(), JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	}
	
}
