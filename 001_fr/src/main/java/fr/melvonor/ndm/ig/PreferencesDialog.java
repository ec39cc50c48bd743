/*
 * Builds a modal two-tab preferences dialog that loads values from the UserParameters singleton
 * into spinners, text fields, check boxes, a language combo and a unit switch, and writes them
 * back when OK is pressed. The constructor builds the scan tab with makeScanDialog and the options
 * tab with makeMesgDialog. Each tab gets its own OK/Cancel pair from makeOkCancel, and both OK
 * buttons use the shared onOk listener. onOk refuses to save while a nonzero refresh period is
 * shorter than timeout × retries × 0.002 seconds, and raises that spinner instead. On success it
 * stores every setting, retunes the refresh threads' delays, triggers product rediscovery and
 * disposes the dialog.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.RefreshAssociationThread;
import fr.melvonor.ndm.RefreshProductThread;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.utils.JSwitchBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PreferencesDialog extends JDialog{

	private static final long serialVersionUID = 173427871876807812L;

	/**
	 * onOk writes these and they can be read statically elsewhere. Only maxTrace gets the
	 * initializer 5, so listValue and rssiValue stay null until OK has been pressed once.
	 */
	static public Integer listValue,rssiValue,maxTrace = 5;

	final JSpinner listSpin = new JSpinner(),
			rssiSpin = new JSpinner(), 
			snmpRetrySpin = new JSpinner(),
			snmpTimeoutSpin = new JSpinner();

	final JLabel warningLab = new JLabel("<html><i>"+ TranslateEnum.NOT_REFRESH.get() +"</i></html>");

	final JLabel warningLab2 = new JLabel("<html><i>"+ TranslateEnum.EXP_REFRESH.get() +"</i></html>");

	final JTextField snmpCommunityRead = new JTextField();
	final JTextField snmpCommunityWrite = new JTextField();

	final JCheckBox closeCb = new JCheckBox(TranslateEnum.PREF_ASK_ICONIFY.get());
	final JCheckBox iconifyCb = new JCheckBox(TranslateEnum.PREF_ICONIFY.get());
	final JCheckBox snmpEnableWarningCb = new JCheckBox(TranslateEnum.PREF_ASK_SNMPDISABLED.get());
	final JCheckBox databaseWriteCb = new JCheckBox(TranslateEnum.PREF_DBSAVE.get());

	/**
	 * Bounds the maximum trace count to 1..100. The initial 5 is replaced by the stored
	 * RSSI_MAX_NOM value in makeScanDialog.
	 */
	SpinnerNumberModel model = new SpinnerNumberModel(5, 1, 100, 1); //default,min,max,step
	final JSpinner maxTraceSpin = new JSpinner(model);
	JLabel NDM_lange = new JLabel(TranslateEnum.LANGUAGE.get());
	/**
	 * Index order matters: the constructor and onOk map index 0, 1 and 2 to the stored codes "00",
	 * "FR" and "EN".
	 */
	String langue[] = { TranslateEnum.LANGUAGE_AUTO.get(), TranslateEnum.FRENCH.get(), TranslateEnum.ENGLISH.get() };
	JComboBox choix_langue = new JComboBox(langue);

	/**
	 * The constructor selects this switch unless RSSI_UNITE is "1". onOk stores "0" when it is
	 * selected and "1" otherwise, so the encoding round-trips.
	 */
	JSwitchBox choix_unite = new JSwitchBox("%","dBm");


	public PreferencesDialog(Frame owner) {
		super(owner);
		
		UserParameters userParam = UserParameters.getInstance();

		// getParam must return a non-null string for these keys, or equals throws
		// NullPointerException.
		if(userParam.getParam("RSSI_UNITE").equals("1")) {
			choix_unite.setSelected(false);

		}else {
			choix_unite.setSelected(true);
		}
		// A stored code other than "00", "FR" or "EN" leaves the combo on its first item, which
		// JComboBox selects by default for a non-empty array.
		if(userParam.getParam("LANGUAGE_VALUE").equals("00")) {
			
			choix_langue.setSelectedIndex(0);
				
		}else if(userParam.getParam("LANGUAGE_VALUE").equals("FR")) {
			
			choix_langue.setSelectedIndex(1);
			
		}else if(userParam.getParam("LANGUAGE_VALUE").equals("EN")) {
			
			choix_langue.setSelectedIndex(2);
			
		}

		// This must run before the JTabbedPane is created, so that its UI picks up the content
		// color when it is installed.
		UIManager.put ("TabbedPane.contentAreaColor"   ,Company.BACK_COLOR);	

		// Create JTabbedPane
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(makeScanDialog(), TranslateEnum.PREF_TAB_PARAMS.get());
		tabs.add(makeMesgDialog(), TranslateEnum.PREF_TAB_OPTIONS.get());
		tabs.setBackground(Company.BACK_COLOR.darker());
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
		// closed.
		setModal(true);

		IgUtils.SetIconImage(this);
		setTitle(TranslateEnum.MENU_PREFERENCES.get());

		tabs.setOpaque(false);
		add(tabs);
		getContentPane().setBackground(Company.BACK_COLOR);
		// pack computes preferred sizes first. The fixed sizes below then override them, with
		// wider values on Linux and for French.
		pack();

		if (Main.os_name.equals("Linux")) {
			if (Main.language.equals("fr")) {
				setSize(500, 370);
				setMinimumSize(new Dimension(480, 330));
			} else {
				setSize(460, 370);
				setMinimumSize(new Dimension(450, 330));
			}

		}else{
			if (Main.language.equals("fr")) {
				setSize(400, 370);
				setMinimumSize(new Dimension(400, 320));
			} else {
				setSize(350, 370);
				setMinimumSize(new Dimension(340, 320));
			}
		}

		// Centers the dialog on MainFrame.screen using the final size, so this must come after
		// setSize.
		setLocation((MainFrame.screen.width - getWidth())/2 , (MainFrame.screen.height - getHeight()) /2);
		
	}

	/**
	 * Builds the scan/SNMP tab in four steps: add the components, load the stored values, clamp
	 * the refresh periods, and attach listeners. It then positions everything with SpringLayout
	 * constraints.
	 */
	private JPanel makeScanDialog() {
		
		JPanel pane = new JPanel();
		// Spinner widths depend on the OS. The width of maxTraceSpin depends on the language
		// instead.
		if (Main.os_name.equals("Linux")){
			listSpin.setPreferredSize(new Dimension(70, 20));
			rssiSpin.setPreferredSize(new Dimension(70, 20));
			snmpRetrySpin.setPreferredSize(new Dimension(70, 20));
			snmpTimeoutSpin.setPreferredSize(new Dimension(70, 20));
		}else{
			listSpin.setPreferredSize(new Dimension(50, 20));
			rssiSpin.setPreferredSize(new Dimension(50, 20));
			snmpRetrySpin.setPreferredSize(new Dimension(50, 20));
			snmpTimeoutSpin.setPreferredSize(new Dimension(50, 20));
		}

		if (Main.language.equals("fr")) {
			maxTraceSpin.setPreferredSize(new Dimension(50, 20));
		} else {
			maxTraceSpin.setPreferredSize(new Dimension(40, 20));
		}

		JLabel snmpRetryLabel = new JLabel(TranslateEnum.SNMP_RETRY.get());
		JLabel snmpTimeoutLabel = new JLabel(TranslateEnum.SNMP_TIMEOUT.get());
		JLabel snmpTimeoutUnit = new JLabel(TranslateEnum.TIME_UNIT_MS.get());
		JLabel snmpCommunityReadLabel = new JLabel(TranslateEnum.SNMP_COMMUNITY_READ.get());
		JLabel snmpCommunityWriteLabel = new JLabel(TranslateEnum.SNMP_COMMUNITY_WRITE.get());
		JLabel listScanLabel = new JLabel(TranslateEnum.LIST_SCAN.get());
		JLabel listScanUnit = new JLabel(TranslateEnum.TIME_UNIT_S.get());
		JLabel rssiRefreshLabel = new JLabel(TranslateEnum.RSSI_REFRESH.get());
		JLabel rssiRefreshUnit = new JLabel(TranslateEnum.TIME_UNIT_S.get());
		JLabel MaxTraceLabel = new JLabel(TranslateEnum.MAX_RSSI.get());
		JLabel RSSI_unite = new JLabel(TranslateEnum.UNITE_RSSI.get());
		
		// Add order does not decide position: the SpringLayout constraints below do. Each
		// component must be in the pane before a constraint refers to it.
		pane.add(warningLab);
		pane.add(warningLab2);
		pane.add(listScanLabel);
		pane.add(listSpin);
		pane.add(listScanUnit);
		pane.add(rssiRefreshLabel);
		pane.add(rssiSpin);
		pane.add(rssiRefreshUnit);
		pane.add(snmpRetryLabel);
		pane.add(snmpRetrySpin);
		pane.add(snmpTimeoutLabel);
		pane.add(snmpTimeoutSpin);
		pane.add(snmpTimeoutUnit);
		pane.add(snmpCommunityRead);
		pane.add(snmpCommunityReadLabel);
		pane.add(snmpCommunityWrite);
		pane.add(snmpCommunityWriteLabel);
		pane.add(MaxTraceLabel);
		pane.add(maxTraceSpin);				
		pane.add(RSSI_unite);								
		pane.add(choix_unite);
		
	
		UserParameters userParam = UserParameters.getInstance();
		// Integer.parseInt throws NumberFormatException unless each of these keys holds an integer
		// string.
		int val_snmptimeout = Integer.parseInt(userParam.getParam("SNMP_TIMEOUT_VALUE"));
		int val_snmpretry = Integer.parseInt(userParam.getParam("SNMP_RETRY_VALUE"));
		int val_refreshlist = Integer.parseInt(userParam.getParam("LIST_REFRESH_PERIOD"));
		int val_refreshrssi = Integer.parseInt(userParam.getParam("RSSI_REFRESH_PERIOD"));
		// This is the minimum refresh period in seconds: timeout (ms) × retries × 0.002, which is
		// twice the total SNMP wait. Example: 1000 ms × 3 retries gives 6.0 s.
		double val =  val_snmptimeout * val_snmpretry * 0.002;

		// The SNMP spinners keep JSpinner's default unbounded integer model, which is why onOk can
		// cast their values to Integer.
		snmpRetrySpin.setValue(val_snmpretry);
		snmpTimeoutSpin.setValue(val_snmptimeout);

		//Spinners period scan product and rssi
		SpinnerNumberModel numModel_scan = new SpinnerNumberModel(5, 0, 900, 1); //default,min,max,step
		// Both period models allow 0..900. They are installed before the setValue calls below,
		// because a value set on the old model would be lost when the model is replaced.
		SpinnerNumberModel numModel_scan2 = new SpinnerNumberModel(2, 0, 900, 1); //default,min,max,step
		listSpin.setModel(numModel_scan);
		rssiSpin.setModel(numModel_scan2);
		

		// A positive period below the minimum is raised to floor(val) and saved at once, even if
		// the dialog is later cancelled. Zero is left alone. Example: val 6.0 and stored 4 gives
		// 6. With val 2.5 and stored 2, floor gives 2, so the value is unchanged.
		if(val_refreshlist >0 && val_refreshlist < val) {
			val_refreshlist =  (int) Math.floor(val);
			userParam.setParam("LIST_REFRESH_PERIOD",Integer.valueOf(val_refreshlist).toString());
		}
		if(val_refreshrssi >0 && val_refreshrssi < val) {
			val_refreshrssi =  (int) Math.floor(val);
			userParam.setParam("RSSI_REFRESH_PERIOD",Integer.valueOf(val_refreshrssi).toString());
		}

		listSpin.setValue(val_refreshlist);
		rssiSpin.setValue(val_refreshrssi);

		// The label turns red when either period is zero and black otherwise. onOk repeats this
		// check with the spinner values.
		if (val_refreshlist != 0 && val_refreshrssi != 0) {
			warningLab.setForeground(Color.BLACK);
		} else {
			warningLab.setForeground(Color.RED);
		}

		warningLab2.setForeground(Color.RED);
		// warningLab2 stays hidden until onOk finds a positive period below the minimum.
		warningLab2.setVisible(false);
		snmpCommunityRead.setText(userParam.getParam("SNMP_COMMUNITY_READ"));
		snmpCommunityWrite.setText(userParam.getParam("SNMP_COMMUNITY_WRITE"));
		maxTraceSpin.setValue(Integer.parseInt(userParam.getParam("RSSI_MAX_NOM")));
		
		// Listeners are attached after the initial setValue calls, so loading the stored values
		// does not fire them. Each period listener receives its own spinner, the other period
		// spinner and the warning label.
		listSpin.addChangeListener(ListenerFactory.getPreferencesSpinnerPeriodListener(listSpin, rssiSpin, warningLab));
		rssiSpin.addChangeListener(ListenerFactory.getPreferencesSpinnerPeriodListener(rssiSpin, listSpin, warningLab));
		snmpRetrySpin.addChangeListener(ListenerFactory.getPreferencesSpinnerListener(snmpRetrySpin));
		snmpTimeoutSpin.addChangeListener(ListenerFactory.getPreferencesSpinnerListener(snmpTimeoutSpin));
		maxTraceSpin.addChangeListener(ListenerFactory.getMAXTraceListener(maxTraceSpin));

		// Each call creates a new OK/Cancel pair, and the options tab builds its own.
		JPanel buttonPanel = makeOkCancel();
		pane.add(buttonPanel);

		SpringLayout layout = new SpringLayout();
		pane.setLayout(layout);
		layout.putConstraint(SpringLayout.NORTH, warningLab, 5, SpringLayout.NORTH, pane);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, warningLab, 0, SpringLayout.HORIZONTAL_CENTER, pane);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, warningLab2, 0, SpringLayout.HORIZONTAL_CENTER, pane);
		// Rows chain downward: each spinner's top is 5 px below the one above, and each label
		// aligns its top with its field's top.
		layout.putConstraint(SpringLayout.NORTH, listSpin, 5, SpringLayout.SOUTH, warningLab);
		layout.putConstraint(SpringLayout.NORTH, listScanLabel, 0, SpringLayout.NORTH, listSpin);
		layout.putConstraint(SpringLayout.WEST, listScanLabel, 5, SpringLayout.WEST, pane);
		// Spinners and community fields end 30 px inside the pane's right edge. This leaves room
		// for the unit labels, which are placed 5 px to their right.
		layout.putConstraint(SpringLayout.EAST, listSpin, -30, SpringLayout.EAST, pane);
		layout.putConstraint(SpringLayout.WEST, listScanUnit, 5, SpringLayout.EAST, listSpin);
		layout.putConstraint(SpringLayout.NORTH, listScanUnit, 0, SpringLayout.NORTH, listSpin);
		layout.putConstraint(SpringLayout.NORTH, rssiRefreshLabel, 0, SpringLayout.NORTH, rssiSpin);
		layout.putConstraint(SpringLayout.WEST, rssiRefreshLabel, 5, SpringLayout.WEST, pane);
		layout.putConstraint(SpringLayout.NORTH, rssiSpin, 5, SpringLayout.SOUTH, listSpin);
		layout.putConstraint(SpringLayout.EAST, rssiSpin, -30, SpringLayout.EAST, pane);
		layout.putConstraint(SpringLayout.WEST, rssiRefreshUnit, 5, SpringLayout.EAST, rssiSpin);
		layout.putConstraint(SpringLayout.NORTH, rssiRefreshUnit, 0, SpringLayout.NORTH, rssiSpin);
		layout.putConstraint(SpringLayout.NORTH, snmpRetryLabel, 0, SpringLayout.NORTH, snmpRetrySpin);
		layout.putConstraint(SpringLayout.WEST, snmpRetryLabel, 5, SpringLayout.WEST, pane);
		layout.putConstraint(SpringLayout.NORTH, snmpRetrySpin, 5, SpringLayout.SOUTH, rssiSpin);
		layout.putConstraint(SpringLayout.EAST, snmpRetrySpin, -30, SpringLayout.EAST, pane);
		layout.putConstraint(SpringLayout.NORTH, snmpTimeoutLabel, 0, SpringLayout.NORTH, snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.WEST, snmpTimeoutLabel, 5, SpringLayout.WEST, pane);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityRead, 5, SpringLayout.SOUTH,snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityWrite, 5, SpringLayout.SOUTH, snmpCommunityRead);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityReadLabel, 0, SpringLayout.NORTH, snmpCommunityRead);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityWriteLabel, 0, SpringLayout.NORTH, snmpCommunityWrite);
		layout.putConstraint(SpringLayout.WEST, snmpCommunityReadLabel, 5, SpringLayout.WEST, pane);
		layout.putConstraint(SpringLayout.WEST, snmpCommunityWriteLabel, 5, SpringLayout.WEST, pane);
		layout.putConstraint(SpringLayout.WEST, MaxTraceLabel, 0, SpringLayout.WEST, snmpCommunityWriteLabel);
		layout.putConstraint(SpringLayout.WEST, RSSI_unite, 0, SpringLayout.WEST, MaxTraceLabel);
		layout.putConstraint(SpringLayout.EAST, snmpCommunityRead, -30, SpringLayout.EAST, pane);
		layout.putConstraint(SpringLayout.EAST, snmpCommunityWrite, -30, SpringLayout.EAST, pane);
		layout.putConstraint(SpringLayout.EAST, maxTraceSpin,0,SpringLayout.EAST,snmpCommunityWrite);						
		layout.putConstraint(SpringLayout.EAST, choix_unite,0,SpringLayout.EAST,maxTraceSpin);
		// warningLab2 sits 25 px below the top of the unit switch, in the space under the last
		// row.
		layout.putConstraint(SpringLayout.NORTH, warningLab2,25,SpringLayout.NORTH,choix_unite);						//a revoir

		//Alignements des champs sur le label le plus long
		FontMetrics fm = getFontMetrics(snmpCommunityReadLabel.getFont());
		// align is 20 plus the width of the wider community label. Both fields use it as their
		// offset from their own label's left edge, so they start at the same x. Example: label
		// widths of 120 and 135 px give align 155.
		int align=20;
		
		if(fm.stringWidth(snmpCommunityReadLabel.getText()) > fm.stringWidth(snmpCommunityWriteLabel.getText()))
			align += fm.stringWidth(snmpCommunityReadLabel.getText());
		else
			align += (fm.stringWidth(snmpCommunityWriteLabel.getText()));

		layout.putConstraint(SpringLayout.WEST, snmpCommunityRead, align, SpringLayout.WEST, snmpCommunityReadLabel);
		layout.putConstraint(SpringLayout.WEST, snmpCommunityWrite, align, SpringLayout.WEST, snmpCommunityWriteLabel);

		layout.putConstraint(SpringLayout.NORTH, snmpTimeoutSpin, 5, SpringLayout.SOUTH,snmpRetrySpin);
		layout.putConstraint(SpringLayout.EAST, snmpTimeoutSpin, -30, SpringLayout.EAST, pane);
		layout.putConstraint(SpringLayout.WEST, snmpTimeoutUnit, 5, SpringLayout.EAST, snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.NORTH, snmpTimeoutUnit, 0, SpringLayout.NORTH, snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.NORTH, maxTraceSpin, 5, SpringLayout.SOUTH,snmpCommunityWrite);
		layout.putConstraint(SpringLayout.NORTH, MaxTraceLabel, 0, SpringLayout.NORTH, maxTraceSpin);
		layout.putConstraint(SpringLayout.NORTH, choix_unite, 5, SpringLayout.SOUTH,maxTraceSpin);						//a revoir
		layout.putConstraint(SpringLayout.NORTH, RSSI_unite, 0, SpringLayout.NORTH,choix_unite);						//a revoir
		// Pins the button panel 5 px above the pane's bottom and centers it horizontally.
		layout.putConstraint(SpringLayout.SOUTH, buttonPanel, -5, SpringLayout.SOUTH, pane);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, buttonPanel, 0, SpringLayout.HORIZONTAL_CENTER, pane);
		pane.setOpaque(true);
		pane.setBackground(Company.BACK_COLOR);
		return pane;
	}

	/**
	 * Builds the options tab. It loads the four check boxes from stored flags and stacks the
	 * language row, the boxes and an OK/Cancel panel in one GridBag column.
	 */
	private JPanel makeMesgDialog() {
		JPanel pane = new JPanel(new GridBagLayout());
		closeCb.setOpaque( false );
		// Each box uses its own encoding. closeCb and snmpEnableWarningCb are selected on "0",
		// iconifyCb on anything but "0", and databaseWriteCb on "1". onOk writes back the matching
		// values.
		closeCb.setSelected(UserParameters.getInstance().getParam("TRAY_CHOICE").equals("0"));
		iconifyCb.setOpaque( false );
		iconifyCb.setSelected(!UserParameters.getInstance().getParam("TRAY_ICON_PROG").equals("0"));
		snmpEnableWarningCb.setOpaque( false );
		snmpEnableWarningCb.setSelected(UserParameters.getInstance().getParam("SNMP_DISABLED_WARNING").equals("0"));
		databaseWriteCb.setOpaque( false );
		databaseWriteCb.setSelected(UserParameters.getInstance().getParam("DB_SAVE_DETECTED").equals("1"));

		GridBagConstraints cLabels = new GridBagConstraints();
		GridBagConstraints Labels_choixlange = new GridBagConstraints();
		GridBagConstraints Label_lange = new GridBagConstraints();
		GridBagConstraints cButtons = new GridBagConstraints();
		GridBagConstraints panesb = new GridBagConstraints();
		GridBagConstraints panes = new GridBagConstraints();


		cLabels.gridx = 0;
		cLabels.gridy = GridBagConstraints.RELATIVE;
		cLabels.weightx = 0.5;
		cLabels.anchor = GridBagConstraints.LINE_START;
		cLabels.insets = new Insets(3,5,0,5);
		Labels_choixlange.gridx = 0;
		Labels_choixlange.gridy = 0;
		Labels_choixlange.weightx = 0.5;
		Labels_choixlange.anchor = GridBagConstraints.LINE_START;
		// The left inset of the language label depends on both the OS and the language.
		if (Main.os_name.equals("Linux"))
		{
			if (Main.language.equals("en")) {
				Labels_choixlange.insets = new Insets(0, 110, 0, 0);
			}
			else {
				Labels_choixlange.insets = new Insets(0, 130, 0, 0);
			}
		} else {
			if (Main.language.equals("en")) {
				Labels_choixlange.insets = new Insets(0, 100, 0, 0);
			}
			else {
				Labels_choixlange.insets = new Insets(0, 120, 0, 0);
			}
		}
		Label_lange.gridx = 0;
		Label_lange.gridy = GridBagConstraints.RELATIVE;
		Label_lange.weightx = 0.5;
		Label_lange.anchor = GridBagConstraints.LINE_START;
		Label_lange.insets = new Insets(0, 10, 0, 0);


		cButtons.gridx = 0;
		cButtons.gridwidth = GridBagConstraints.REMAINDER;
		cButtons.insets = new Insets(5,0,5,0);

		JPanel buttonPanel = makeOkCancel();
		// The combo and the label share cell (0,0). The combo is the first component in column 0,
		// so RELATIVE resolves to row 0. The label's large left inset then places it to the right
		// of the combo.
		pane.add(choix_langue,Label_lange);
		pane.add(NDM_lange,Labels_choixlange);
		// With gridy set to RELATIVE, each check box goes in the row below the previous component
		// in column 0.
		pane.add(closeCb, cLabels);
		pane.add(iconifyCb, cLabels);
		pane.add(snmpEnableWarningCb, cLabels);
		pane.add(databaseWriteCb, cLabels);
		// REMAINDER makes the button panel the last cell in its row.
		pane.add(buttonPanel, cButtons);
		pane.setOpaque(true);
		pane.setBackground(Company.BACK_COLOR);
		return pane;

	}

	/**
	 * Both tabs' OK buttons share this listener. As a field initializer it is set before the
	 * constructor body runs, so it is ready when makeOkCancel attaches it.
	 */
	private ActionListener onOk =
			new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			UserParameters userParam = UserParameters.getInstance();
			listValue = (Integer) listSpin.getValue();
			rssiValue = (Integer) rssiSpin.getValue();
			Integer retryValue = (Integer) snmpRetrySpin.getValue();
			Integer timeoutValue = (Integer) snmpTimeoutSpin.getValue();
			maxTrace = (Integer) maxTraceSpin.getValue();
			// The minimum period is floored to whole seconds. Example: 1500 ms × 2 retries gives
			// 6.
			int val = (int) Math.floor(timeoutValue * retryValue * 0.002);
			String lang = "00";
			if (listValue != 0 && rssiValue != 0) {
				warningLab.setForeground(Color.BLACK);
			} else {
				warningLab.setForeground(Color.RED);
			}

			// If any positive period is below the minimum, the offending spinners are raised to it
			// and warningLab2 is shown. Nothing is saved and the dialog stays open, so the user
			// must press OK again. Raising a spinner also fires its period listener. A zero period
			// always passes this check.
			if ((listValue > 0 && listValue < val) || (rssiValue > 0 && rssiValue < val)) {
				warningLab2.setVisible(true);
				if (listValue > 0 && listValue < val) {
					listSpin.setValue(val);
				}
				if (rssiValue > 0 && rssiValue < val) {
					rssiSpin.setValue(val);
				}
			} else {
				
				// Indexes 0..2 map to the stored codes. The default branch keeps the current code,
				// for example when getSelectedIndex returns -1.
				switch(choix_langue.getSelectedIndex()) {
						
					case 0 :
						lang = "00";
						break;
						
					case 1 : 
						lang="FR";
						break;
						
					case 2 :
						lang="EN";
						break;
						
					default :
						lang = userParam.getParam("LANGUAGE_VALUE");
						break;
					
					}
				
				// Values are stored as strings, in the same encodings the loaders above parse.
				userParam.setParam("LIST_REFRESH_PERIOD",listValue.toString());
				userParam.setParam("RSSI_REFRESH_PERIOD",rssiValue.toString());
				userParam.setParam("SNMP_RETRY_VALUE",retryValue.toString());
				userParam.setParam("SNMP_TIMEOUT_VALUE",timeoutValue.toString());
				userParam.setParam("SNMP_COMMUNITY_READ",snmpCommunityRead.getText());
				userParam.setParam("SNMP_COMMUNITY_WRITE",snmpCommunityWrite.getText());
				userParam.setParam("RSSI_MAX_NOM", maxTrace.toString());
				userParam.setParam("LANGUAGE_VALUE", lang);

				RefreshProductThread refreshProductThread = MainFrame.getRefreshProductThread();
				RefreshAssociationThread refreshRssiThread = MainFrame.getRefreshRssiThread();
				// The refresh threads may be null. Their delays convert seconds to milliseconds,
				// so 5 becomes 5000.
				if (refreshProductThread != null) {
					refreshProductThread.setDelay(1000 * listValue);
				}
				if (refreshRssiThread != null) {
					refreshRssiThread.setDelay(1000 * rssiValue);
				}

				userParam.setParam("TRAY_CHOICE", closeCb.isSelected() ? "0" : "1");
				userParam.setParam("TRAY_ICON_PROG", iconifyCb.isSelected() ? "1" : "0");
				userParam.setParam("SNMP_DISABLED_WARNING", snmpEnableWarningCb.isSelected() ? "0" : "1");
				userParam.setParam("DB_SAVE_DETECTED", databaseWriteCb.isSelected() ? "1" : "0");
				userParam.setParam("RSSI_UNITE", choix_unite.isSelected() ? "0" : "1");
				// Rediscovery is requested only after every parameter is stored. Disposing the
				// dialog comes last and releases a caller blocked by the modal dialog.
				ProductManager.getInstance().rediscoverProductListInGUIThread();
				PreferencesDialog.this.dispose();
			}
		}
	};

	/**
	 * Returns a transparent panel whose OK button uses onOk and whose Cancel button uses a
	 * listener from ListenerFactory for this dialog.
	 */
	private JPanel makeOkCancel() {
		JButton okButton = new JButton(TranslateEnum.OK.get());
		JButton cancelButton = new JButton(TranslateEnum.CANCEL.get());
		cancelButton.addActionListener(ListenerFactory.getCancelDialoglListener(this));
		okButton.addActionListener(onOk);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setOpaque( false );
		return buttonPanel;
	}

	/**
	 * Standalone launcher: it initializes ImageManager's images, then builds and shows the dialog
	 * with no owner on the event dispatch thread.
	 */
	public static void main(String[] args) {
		ImageManager.initMapImage();
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				JDialog j = new PreferencesDialog(null);
				j.setVisible(true);
			}});
	}
}
