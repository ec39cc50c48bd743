/*
 * A modal dialog for upgrading the firmware of a list of products. A ParamTableModel over the
 * products is shown in a sortable table, and each product registers that model for refresh calls.
 * A firmware file path, starting from the saved FIRMWARE_PATH_VALUE parameter, and a password are
 * entered below the table. The button actions, the browse action and the table selection listener
 * all come from ListenerFactory; each gets the widgets it drives, including the progress bar and
 * log area. Closing the window goes through onClose, which refuses while the close button is
 * disabled. SpringLayout stacks the table, parameters, status, log and buttons from top to bottom.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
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

public class UpgradeDialog extends JDialog {

	private static final long serialVersionUID = -693003284232081048L;
	private JProgressBar progress;
	private JButton closeButton;
	private JButton upgradeButton;
	private JButton upgradeAllButton;
	private JTable table;
	private JPasswordField passwordField;
	private JTextField fileName;
	private String path;
	private JTextArea logArea;

	private ParamTableModel paramModel;
	/**
	 * Turned true by windowClosed in the listener from onClose.
	 */
	private boolean isClosed = false;

	public UpgradeDialog(Frame owner, List<Product> selectedList)
	{
		progress = new JProgressBar();
		closeButton = new JButton(TranslateEnum.CLOSE.get());
		upgradeButton = new JButton(TranslateEnum.UPGRADE.get());
		upgradeAllButton = new JButton(TranslateEnum.UPGRADE_ALL.get());
		fileName = new JTextField(20);
		passwordField = new JPasswordField(10);
		logArea = new JTextArea();
		// Window closing is left to the onClose listener, which disposes the dialog only when the
		// close button is enabled.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setModal(true);
		setTitle(TranslateEnum.UPGRADE_TITRE.get());
		IgUtils.SetIconImage(this);
		paramModel = new ParamTableModel(selectedList);
		for(Product p : selectedList)
		{
			// Registering the model with each product lets product refresh calls reach this table.
			p.registerRefreshIg(paramModel);
		}
		this.addWindowListener(onClose());
		table = new JTable(paramModel);
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		// Model column 2 is sorted with IpComparator; other columns use the sorter's default
		// ordering.
		sorter.setComparator(2, new IpComparator());
		table.setRowSorter(sorter);
		table.setDefaultRenderer(Object.class, new CenterRenderer());
		// Every row starts selected; the selection listener is added after this, so this first
		// selection is not reported to it.
		table.selectAll();
		table.getSelectionModel().addListSelectionListener(ListenerFactory.getUpgradeTableListener(selectedList, table, upgradeButton, upgradeAllButton));
		// With more than one row only "upgrade all" starts enabled; with one row or none only the
		// single upgrade button does.
		if(table.getRowCount() > 1)
		{
			upgradeButton.setEnabled(false);
		} else {
			upgradeAllButton.setEnabled(false);
		}
		final JScrollPane tableScrollPanel = new JScrollPane(table);
		final Border tableScrollBorder = new BevelBorder(BevelBorder.LOWERED);
		tableScrollPanel.setBorder(tableScrollBorder);
		add(tableScrollPanel);

		// The null layout is replaced at once by a vertical BoxLayout, which needs the panel to
		// exist first.
		final JPanel upgradePanel = new JPanel(null);			// params
		upgradePanel.setLayout(new BoxLayout(upgradePanel,BoxLayout.Y_AXIS) );
		Border upgradePanelBorder = new TitledBorder(TranslateEnum.UPGRADE_PARAMETERS.get());
		upgradePanel.setBorder(upgradePanelBorder);

		final Box firmwareLine = new Box(BoxLayout.X_AXIS);
		firmwareLine.add(new JLabel(TranslateEnum.UPGRADE_FILENAME.get() + " "));
		fileName.setPreferredSize(new Dimension(100, 20));
		final UserParameters userParam = UserParameters.getInstance();
		// The saved path fills the file field and is also given to the browse action.
		path = userParam.getParam("FIRMWARE_PATH_VALUE");
		fileName.setText(path);
		firmwareLine.add(fileName);

		final JButton browse = new JButton("...");

		browse.addActionListener(ListenerFactory.getUpgradeBrowseListener(fileName, this, path ));
		firmwareLine.add(browse);

		final Box passwordLine = new Box(BoxLayout.X_AXIS);
		passwordLine.add(new JLabel(TranslateEnum.PASSWORD.get() + " "));
		passwordField.setPreferredSize(new Dimension(100, 20));
		passwordField.setText("");
		passwordLine.add(passwordField);
		upgradePanel.add(firmwareLine);
		upgradePanel.add(passwordLine);

		// Both upgrade buttons get their action from the same factory method; they differ only in
		// which button is passed in.
		upgradeButton.addActionListener(ListenerFactory.getUpgradeApplyAllListener(table, fileName, passwordField, progress, upgradeButton, closeButton, fileName, browse, logArea, selectedList));
		upgradeAllButton.addActionListener(ListenerFactory.getUpgradeApplyAllListener(table, fileName, passwordField, progress, upgradeAllButton, closeButton, fileName, browse, logArea, selectedList));
		closeButton.addActionListener(ListenerFactory.getCancelDialoglListener(this));
		add(upgradePanel);

		final Border progressBorder = new TitledBorder(TranslateEnum.UPGRADE_STATUS.get());
		final JPanel progressPanel = new JPanel(new BorderLayout());
		progressPanel.setBorder(progressBorder);
		progressPanel.add(progress, BorderLayout.CENTER);
		progressPanel.setPreferredSize(new Dimension(300, 50));
		add(progressPanel);

		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(upgradeButton);
		buttonPanel.add(upgradeAllButton);
		buttonPanel.add(closeButton);
		add(buttonPanel);

		logArea.setEditable(false);
		JScrollPane scrollLog = new JScrollPane(logArea);
		add(scrollLog);

		tableScrollPanel.setPreferredSize(new Dimension(350, 100));
		upgradePanel.setPreferredSize(new Dimension(300, 80));
		buttonPanel.setPreferredSize(new Dimension(300, 40));
		scrollLog.setPreferredSize(new Dimension(340, 100));
		setMinimumSize(new Dimension(420, 370));

		// Only the table is pinned at both top and bottom; the panels below are placed by their
		// bottom edges at preferred heights, so the table takes any extra height. Every panel is
		// stretched to 5 pixels from each side.
		SpringLayout layout = new SpringLayout();
		setLayout(layout);
		layout.putConstraint(SpringLayout.NORTH, tableScrollPanel, 5, SpringLayout.NORTH, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, tableScrollPanel, -5, SpringLayout.NORTH, upgradePanel);
		layout.putConstraint(SpringLayout.SOUTH, upgradePanel, -5, SpringLayout.NORTH, progressPanel);
		layout.putConstraint(SpringLayout.SOUTH, progressPanel, -5, SpringLayout.NORTH, scrollLog);
		layout.putConstraint(SpringLayout.SOUTH, scrollLog, -5, SpringLayout.NORTH, buttonPanel);
		layout.putConstraint(SpringLayout.SOUTH, buttonPanel, -5, SpringLayout.SOUTH, getContentPane());

		layout.putConstraint(SpringLayout.WEST, tableScrollPanel, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, tableScrollPanel, -5, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, progressPanel, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, progressPanel, -5, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, upgradePanel, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, upgradePanel, -5, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, buttonPanel, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, buttonPanel, -5, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.WEST, scrollLog, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, scrollLog, -5, SpringLayout.EAST, getContentPane());
		// Transparent panels let the content pane background colour show through.
		buttonPanel.setOpaque(false);
		upgradePanel.setOpaque(false);
		progressPanel.setOpaque(false);
		getContentPane().setBackground(Company.BACK_COLOR);
		// pack lays out the components, then setSize sets the window to 350 by 400.
		pack();
		setSize(350, 400);
		// Centres the dialog on the screen size held by MainFrame.
		setLocation((MainFrame.screen.width - getWidth()) / 2, (MainFrame.screen.height - getHeight()) / 2);
	}

	/**
	 * Permet de s'assurer de la fermeture de la fenetre
	 * @return le nouveau listener
	 */
	public WindowListener onClose()
	{
		WindowListener listener = new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				// A disabled close button means closing is refused: a warning is shown and the
				// dialog stays open.
				if(!closeButton.isEnabled())
				{
					JOptionPane.showMessageDialog(null, TranslateEnum.NO_CLOSE.get(), TranslateEnum.WARNING.get(), JOptionPane.WARNING_MESSAGE);
					return;
				}

				UpgradeDialog.this.dispose();
			}

			public void windowClosed(WindowEvent e){
				if (!isClosed)
				{
					isClosed = true;
				}						
			}};
			return listener;
	}

}
