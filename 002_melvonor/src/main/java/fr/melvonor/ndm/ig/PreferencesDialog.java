/*
 * Builds a modal preferences dialog whose controls edit the list scan period, the RSSI refresh
 * period, the SNMP retry count and timeout, and the SNMP read and write community strings. The
 * constructor fills every control from the UserParameters singleton. It hands the controls to
 * ListenerFactory listeners: the OK listener receives the dialog plus all six editors, and the
 * cancel listener receives only the dialog. The SpringLayout stacks one row per setting under a
 * centred warning label and pins the buttons to the bottom edge. The dialog ends up at a fixed
 * size, centred on MainFrame.screen.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class PreferencesDialog extends JDialog {

	private static final long serialVersionUID = 173427871876807812L;

	public PreferencesDialog(Frame owner) {
		super();
		// Because the dialog is modal, a later setVisible(true) blocks the caller until the dialog
		// is hidden or disposed.
		setModal(true);
		// The cast requires ImageManager to return an ImageIcon for this path; any other Icon type
		// throws ClassCastException here.
		setIconImage(((ImageIcon) ImageManager.getInstance()
				.get("fr/melvonor/img/icon.png")).getImage());
		this.setTitle(TranslateEnum.PREFERENCES.get());

		JSpinner listSpin = new JSpinner();
		JSpinner rssiSpin = new JSpinner();
		JSpinner snmpRetrySpin = new JSpinner();
		JSpinner snmpTimeoutSpin = new JSpinner();
		JTextField snmpCommunityRead = new JTextField();
		JTextField snmpCommunityWrite = new JTextField();

		// The html wrapper renders the translated text in italics. The same label instance is
		// passed to both period-spinner listeners.
		JLabel warningLab = new JLabel("<html><i>"
				+ TranslateEnum.NOT_REFRESH.get() + "</i></html>");
		// The fixed 50x20 preferred size gives all four spinners the same width, so their
		// right-aligned edges form one column.
		listSpin.setPreferredSize(new Dimension(50, 20));
		rssiSpin.setPreferredSize(new Dimension(50, 20));
		snmpRetrySpin.setPreferredSize(new Dimension(50, 20));
		snmpTimeoutSpin.setPreferredSize(new Dimension(50, 20));
		// Only the list and RSSI period spinners get the listener variant that also receives
		// warningLab; the two SNMP spinners get the plain variant.
		listSpin.addChangeListener(ListenerFactory
				.getPreferencesSpinnerPeriodListener(listSpin, warningLab));
		rssiSpin.addChangeListener(ListenerFactory
				.getPreferencesSpinnerPeriodListener(rssiSpin, warningLab));
		snmpRetrySpin.addChangeListener(ListenerFactory
				.getPreferencesSpinnerListener(snmpRetrySpin));
		snmpTimeoutSpin.addChangeListener(ListenerFactory
				.getPreferencesSpinnerListener(snmpTimeoutSpin));

		JLabel snmpRetryLabel = new JLabel(TranslateEnum.SNMP_RETRY.get());
		JLabel snmpTimeoutLabel = new JLabel(TranslateEnum.SNMP_TIMEOUT.get());
		JLabel snmpTimeoutUnit = new JLabel(TranslateEnum.TIME_UNIT_MS.get());
		JLabel snmpCommunityReadLabel = new JLabel(
				TranslateEnum.SNMP_COMMUNITY_READ.get());
		JLabel snmpCommunityWriteLabel = new JLabel(
				TranslateEnum.SNMP_COMMUNITY_WRITE.get());

		JLabel listScanLabel = new JLabel(TranslateEnum.LIST_SCAN.get());
		JLabel listScanUnit = new JLabel(TranslateEnum.TIME_UNIT_S.get());

		JLabel rssiRefreshLabel = new JLabel(TranslateEnum.RSSI_REFRESH.get());
		JLabel rssiRefreshUnit = new JLabel(TranslateEnum.TIME_UNIT_S.get());

		// Components go into the content pane before the SpringLayout exists. The constraints
		// below refer to these same instances, so every constrained component must be added here.
		add(warningLab);
		add(listScanLabel);
		add(listSpin);
		add(listScanUnit);

		add(rssiRefreshLabel);
		add(rssiSpin);
		add(rssiRefreshUnit);

		add(snmpRetryLabel);
		add(snmpRetrySpin);

		add(snmpTimeoutLabel);
		add(snmpTimeoutSpin);
		add(snmpTimeoutUnit);

		add(snmpCommunityRead);
		add(snmpCommunityReadLabel);

		add(snmpCommunityWrite);
		add(snmpCommunityWriteLabel);

		// Each of the four numeric keys must hold an integer string; otherwise Integer.parseInt
		// throws NumberFormatException and the constructor fails before any button is created.
		UserParameters userParam = UserParameters.getInstance();
		listSpin.setValue(Integer.parseInt(userParam
				.getParam("LIST_REFRESH_PERIOD")));
		rssiSpin.setValue(Integer.parseInt(userParam
				.getParam("RSSI_REFRESH_PERIOD")));
		snmpRetrySpin.setValue(Integer.parseInt(userParam
				.getParam("SNMP_RETRY_VALUE")));
		snmpTimeoutSpin.setValue(Integer.parseInt(userParam
				.getParam("SNMP_TIMEOUT_VALUE")));
		snmpCommunityRead.setText(userParam.getParam("SNMP_COMMUNITY_READ"));
		snmpCommunityWrite.setText(userParam.getParam("SNMP_COMMUNITY_WRITE"));
		JButton okButton = new JButton(TranslateEnum.OK.get());
		JButton cancelButton = new JButton(TranslateEnum.CANCEL.get());
		cancelButton
				.addActionListener(ListenerFactory.getCancelDialoglListener(this));
		// The OK listener gets the live editor instances, so whatever it reads reflects the user's
		// edits at click time rather than the values loaded above.
		okButton.addActionListener(ListenerFactory.getPreferencesOkListener(
				this, listSpin, rssiSpin, snmpRetrySpin, snmpTimeoutSpin,
				snmpCommunityRead, snmpCommunityWrite));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// A non-opaque panel lets the content pane's Company.BACK_COLOR show through behind the
		// buttons.
		buttonPanel.setOpaque(false);
		add(buttonPanel);

		// layout
		SpringLayout layout = new SpringLayout();
		// On a JDialog, setLayout and add both go to the content pane, which is why every
		// constraint anchors to getContentPane().
		this.setLayout(layout);

		layout.putConstraint(SpringLayout.NORTH, warningLab, 5,
				SpringLayout.NORTH, this.getContentPane());
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, warningLab, 0,
				SpringLayout.HORIZONTAL_CENTER, this.getContentPane());

		// Each row follows one pattern: the spinner's top edge sits 5 px below the previous row's
		// spinner, and its label shares that top edge while staying 5 px from the left. The
		// spinner's right edge sits 30 px inside the pane so its unit label fits to its right.
		layout.putConstraint(SpringLayout.NORTH, listSpin, 5,
				SpringLayout.SOUTH, warningLab);
		layout.putConstraint(SpringLayout.NORTH, listScanLabel, 0,
				SpringLayout.NORTH, listSpin);
		layout.putConstraint(SpringLayout.WEST, listScanLabel, 5,
				SpringLayout.WEST, this.getContentPane());
		// The negative offset puts the spinner's east edge 30 px left of the content pane's east
		// edge; the unit label then starts 5 px after it.
		layout.putConstraint(SpringLayout.EAST, listSpin, -30,
				SpringLayout.EAST, this.getContentPane());
		layout.putConstraint(SpringLayout.WEST, listScanUnit, 5,
				SpringLayout.EAST, listSpin);
		layout.putConstraint(SpringLayout.NORTH, listScanUnit, 0,
				SpringLayout.NORTH, listSpin);

		layout.putConstraint(SpringLayout.NORTH, rssiRefreshLabel, 0,
				SpringLayout.NORTH, rssiSpin);
		layout.putConstraint(SpringLayout.WEST, rssiRefreshLabel, 5,
				SpringLayout.WEST, this.getContentPane());
		layout.putConstraint(SpringLayout.NORTH, rssiSpin, 5,
				SpringLayout.SOUTH, listSpin);
		layout.putConstraint(SpringLayout.EAST, rssiSpin, -30,
				SpringLayout.EAST, this.getContentPane());
		layout.putConstraint(SpringLayout.WEST, rssiRefreshUnit, 5,
				SpringLayout.EAST, rssiSpin);
		layout.putConstraint(SpringLayout.NORTH, rssiRefreshUnit, 0,
				SpringLayout.NORTH, rssiSpin);

		layout.putConstraint(SpringLayout.NORTH, snmpRetryLabel, 0,
				SpringLayout.NORTH, snmpRetrySpin);
		layout.putConstraint(SpringLayout.WEST, snmpRetryLabel, 5,
				SpringLayout.WEST, this.getContentPane());
		layout.putConstraint(SpringLayout.NORTH, snmpRetrySpin, 5,
				SpringLayout.SOUTH, rssiSpin);
		layout.putConstraint(SpringLayout.EAST, snmpRetrySpin, -30,
				SpringLayout.EAST, this.getContentPane());

		layout.putConstraint(SpringLayout.NORTH, snmpTimeoutLabel, 0,
				SpringLayout.NORTH, snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.WEST, snmpTimeoutLabel, 5,
				SpringLayout.WEST, this.getContentPane());

		// The two community text fields chain under the timeout spinner the same way as the
		// spinner rows, and they keep the same 30 px right margin.
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityRead, 5,
				SpringLayout.SOUTH, snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityWrite, 5,
				SpringLayout.SOUTH, snmpCommunityRead);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityReadLabel, 0,
				SpringLayout.NORTH, snmpCommunityRead);
		layout.putConstraint(SpringLayout.NORTH, snmpCommunityWriteLabel, 0,
				SpringLayout.NORTH, snmpCommunityWrite);
		layout.putConstraint(SpringLayout.WEST, snmpCommunityReadLabel, 5,
				SpringLayout.WEST, this.getContentPane());
		layout.putConstraint(SpringLayout.WEST, snmpCommunityWriteLabel, 5,
				SpringLayout.WEST, this.getContentPane());
		layout.putConstraint(SpringLayout.EAST, snmpCommunityRead, -30,
				SpringLayout.EAST, this.getContentPane());
		layout.putConstraint(SpringLayout.EAST, snmpCommunityWrite, -30,
				SpringLayout.EAST, this.getContentPane());

		// The text fields start 20 px past the wider of the two community labels, so both fields
		// line up. For example, label widths of 110 and 95 give 20 + 110 = 130 px from each
		// label's west edge.
		FontMetrics fm = this.getFontMetrics(snmpCommunityReadLabel.getFont());
		int myintsize = 20;
		if (fm.stringWidth(snmpCommunityReadLabel.getText()) > fm
				.stringWidth(snmpCommunityWriteLabel.getText())) {
			myintsize += fm.stringWidth(snmpCommunityReadLabel.getText());
		} else {
			myintsize += fm.stringWidth(snmpCommunityWriteLabel.getText());
		}
		layout.putConstraint(SpringLayout.WEST, snmpCommunityRead, myintsize,
				SpringLayout.WEST, snmpCommunityReadLabel);
		layout.putConstraint(SpringLayout.WEST, snmpCommunityWrite, myintsize,
				SpringLayout.WEST, snmpCommunityWriteLabel);

		// The timeout row's constraints are registered after the community rows, but SpringLayout
		// resolves all constraints when laying out, so registration order does not change
		// placement.
		layout.putConstraint(SpringLayout.NORTH, snmpTimeoutSpin, 5,
				SpringLayout.SOUTH, snmpRetrySpin);
		layout.putConstraint(SpringLayout.EAST, snmpTimeoutSpin, -30,
				SpringLayout.EAST, this.getContentPane());

		layout.putConstraint(SpringLayout.WEST, snmpTimeoutUnit, 5,
				SpringLayout.EAST, snmpTimeoutSpin);
		layout.putConstraint(SpringLayout.NORTH, snmpTimeoutUnit, 0,
				SpringLayout.NORTH, snmpTimeoutSpin);

		// The button panel's bottom edge sits 5 px above the pane's bottom edge, independent of
		// the stacked rows above it.
		layout.putConstraint(SpringLayout.SOUTH, buttonPanel, -5,
				SpringLayout.SOUTH, this.getContentPane());
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, buttonPanel, 0,
				SpringLayout.HORIZONTAL_CENTER, this.getContentPane());

		this.getContentPane().setBackground(Company.BACK_COLOR);

		// pack() realises the components, then setSize replaces the packed size with a fixed
		// 300x250, and the minimum size stops the user shrinking below it.
		pack();
		setSize(300, 250);
		setMinimumSize(new Dimension(300, 250));
		// For example, a 1920x1080 screen gives ((1920 - 300) / 2, (1080 - 250) / 2) = (810, 415).
		this.setLocation((MainFrame.screen.width - getWidth()) / 2,
				(MainFrame.screen.height - getHeight()) / 2);

	}
}
