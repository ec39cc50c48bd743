/*
 * Builds and runs the application's main window: a sortable product table and a connection panel
 * in split panes, an HTML details pane under the table, a toolbar of action buttons, menus, a
 * status bar and, where supported, a system tray icon. The constructor wires each widget to
 * listeners from this class or ListenerFactory and registers the panel, tray menu, status bar,
 * table model and details pane with the ProductManager singleton. It restores size, position,
 * divider and column layout from UserParameters, and only then starts the two refresh threads.
 * Listeners map table view rows to model products through the row sorter before acting. On quit,
 * or on a close that does not go to the tray, closeMainWindow writes the layout back to
 * UserParameters before the process exits.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.RefreshAssociationThread;
import fr.melvonor.ndm.RefreshProductThread;
import fr.melvonor.ndm.SystrayMenu;
import fr.melvonor.ndm.TrayIconInfo;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.profiles.ProfileDialog;
import fr.melvonor.rssi.TraceDialog;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * connectPanel and both refresh threads are static, so each construction overwrites them; the
 * static getters and traceopend are reached without a frame reference.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = -7312491169391661152L;

	/**
	 * Screen size is read once, when the class loads, and does not follow later display changes.
	 */
	public final static Dimension screen = Toolkit.getDefaultToolkit()
			.getScreenSize();

	/**
	 * This one model instance is shared by the table, the ConnectionPanel, the association refresh
	 * thread and the hide-selection listener, and it is registered with ProductManager as the
	 * status target.
	 */
	private TableProductModel productModel = new TableProductModel();

	private JTable table;
	private JEditorPane productDetails;
	private JSplitPane splitRightSize;
	/**
	 * Stays null when the system tray is unsupported; both close paths touch it only inside a
	 * SystemTray.isSupported() check.
	 */
	private TrayIconInfo systrayTooltip;

	private static RefreshProductThread refreshProductThread;
	private static RefreshAssociationThread refreshRssiThread;
	/**
	 * Package-private so the onShowDeads listener can read and rewrite its label, and that label
	 * is what holds the show/hide state.
	 */
	JMenuItem showdeads;

	public static RefreshAssociationThread getRefreshRssiThread() {
		return refreshRssiThread;
	}

	public static RefreshProductThread getRefreshProductThread() {
		return refreshProductThread;
	}

	private String beta = "";

	/**
	 * Reassigned on every construction and also handed to the association refresh thread and the
	 * hide-box listener.
	 */
	public static ConnectionPanel connectPanel;
	/**
	 * While true, the trace button refuses to open another TraceDialog and shows the MULTI_RSSI
	 * error instead.
	 */
	public static boolean traceopend = false;
	static long timestemp = 0L;

	public MainFrame() {

		// Company.apropos picks the title variant here and, further down, decides whether the
		// About menu item is visible.
		if (!Company.apropos) {
			this.setTitle("Sample Networking Devices Manager V2.20.2" + beta);
		} else {
			this.setTitle("Sample Networking Devices Manager" + beta);
		}

		final JCheckBox hideSelectionBox = new JCheckBox(
				TranslateEnum.HIDE_SELECTION.get());

		connectPanel = new ConnectionPanel(productModel);

		setIconImage(ImageManager.ICON.getImage());

		table = new JTable(productModel);

		// Columns 5, 6 and 7 get custom comparators instead of string ordering; closeMainWindow
		// maps these indices to the IP address, association and firmware headers.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
				table.getModel());
		sorter.setComparator(5, new IpComparator());
		sorter.setComparator(7, new VersionComparator());
		sorter.setComparator(6, new AssocLabelComparator());
		table.setRowSorter(sorter);
		// Object cells are centred, JLabel-typed cells use LabelRenderer, and the row height is
		// the tallest image height reported by ImageManager.
		table.setDefaultRenderer(Object.class, new CenterRenderer());
		table.setRowHeight(ImageManager.getMaxHeight());
		table.setDefaultRenderer(JLabel.class, new LabelRenderer());
		table.getTableHeader().addMouseListener(
				ListenerFactory.getTableSortListener(table, productModel));
		table.getRowSorter().addRowSorterListener(
				ListenerFactory.getRowSorterListener());

		// The initial sort is column 4 ascending, the index closeMainWindow maps to the MAC
		// address header; setSortKeys applies it at once.
		RowSorter.SortKey[] sortIp = new RowSorter.SortKey[1];
		sortIp[0] = new RowSorter.SortKey(4, SortOrder.ASCENDING);
		sorter.setSortKeys(java.util.Arrays.asList(sortIp));

		// Runs after the sorter is installed because it removes and re-adds columns in the column
		// model; the header gets its 25-pixel height and renderer afterwards.
		initTableColumn(table.getColumnModel());

		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setPreferredSize(new Dimension(0, 25));
		tableHeader.setDefaultRenderer(new TableHeaderRenderer(table));

		JScrollPane scrollPane = new JScrollPane(table);
		Border borderTable = new BevelBorder(BevelBorder.LOWERED);
		scrollPane.setBorder(borderTable);

		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu(TranslateEnum.MENU_FILE.get());
		JMenu edit = new JMenu(TranslateEnum.MENU_EDIT.get());

		JMenu help = new JMenu(TranslateEnum.MENU_HELP.get());

		JMenuItem dbNewProduct = new JMenuItem(TranslateEnum.MENU_NEWPROD.get());
		JMenuItem dbUdapProduct = new JMenuItem(
				TranslateEnum.MENU_UDAPPROD.get());
		JMenuItem dbVacuum = new JMenuItem(TranslateEnum.NEWP_VACUUM.get());
		JMenuItem dbAffiche = new JMenuItem(TranslateEnum.NEWP_NETLIST.get());
		JMenuItem arpVacuum = new JMenuItem(TranslateEnum.MENU_ARPVACUUM.get());
		JMenuItem quit = new JMenuItem(TranslateEnum.MENU_QUIT.get());

		JMenuItem selectAll = new JMenuItem(TranslateEnum.MENU_SELECT_ALL.get());
		JMenuItem unselectAll = new JMenuItem(
				TranslateEnum.MENU_UNSELECT_ALL.get());
		JMenuItem reverseSelection = new JMenuItem(
				TranslateEnum.MENU_REVERSE_SELECTION.get());

		JMenuItem allAP = new JMenuItem(TranslateEnum.MENU_ALL_AP.get());
		JMenuItem allBridge = new JMenuItem(TranslateEnum.MENU_ALL_BRIDGE.get());
		JMenuItem multiedit = new JMenuItem(TranslateEnum.MENU_MULTIEDIT.get());
		showdeads = new JMenuItem(TranslateEnum.MENU_SHOWDEADS.get());
		JMenuItem preferences = new JMenuItem(
				TranslateEnum.MENU_PREFERENCES.get());
		JMenuItem about = new JMenuItem(TranslateEnum.MENU_ABOUT.get());

		JLabel logo = new JLabel(ImageManager.LOGO.getImageIcon());
		JButton config = new JButton(TranslateEnum.CONFIGURE_BASIC.get(),
				ImageManager.IPCONFIG.getImageIcon());
		JButton upgrade = new JButton(TranslateEnum.UPGRADE.get(),
				ImageManager.UPGRADE.getImageIcon());
		JButton web = new JButton(TranslateEnum.WEB.get(),
				ImageManager.WEB.getImageIcon());
		JButton refresh = new JButton(TranslateEnum.REFRESH.get(),
				ImageManager.REFRESH.getImageIcon());
		JButton trace = new JButton(TranslateEnum.RSSI_TRACE.get(),
				ImageManager.TRACE.getImageIcon());
		final JLabel LoadLabel = new JLabel(ImageManager.LOADREFRESH
				.getImageIcon());
		SystrayMenu systrayMenu = new SystrayMenu(this, table);

		// The tray image is loaded from the classpath and is used only when a system tray exists.
		URL trayUrl = ClassLoader
				.getSystemResource("fr/melvonor/img/tray.gif");
		Image img = Toolkit.getDefaultToolkit().getImage(trayUrl);

		file.add(dbNewProduct);
		file.add(dbUdapProduct);
		file.add(dbVacuum);
		file.add(dbAffiche);
		file.add(quit);

		edit.add(multiedit);
		edit.add(new JSeparator());
		edit.add(selectAll);
		edit.add(unselectAll);
		edit.add(reverseSelection);
		edit.add(allAP);
		edit.add(allBridge);
		edit.add(new JSeparator());
		edit.add(showdeads);
		edit.add(preferences);

		help.add(getJavaHelp());
		help.add(about);

		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(help);

		// About is always added to the Help menu but stays hidden unless Company.apropos is true.
		about.setVisible(Company.apropos);

		// Both new-product items open the same dialog and differ only in the mode flag, 1 or 2.
		dbNewProduct.addActionListener(onNewProduct(1));
		dbUdapProduct.addActionListener(onNewProduct(2));
		dbVacuum.addActionListener(onVacuum());
		dbAffiche.addActionListener(onAffiche(this));
		arpVacuum.addActionListener(onArpVacuum());
		quit.addActionListener(getQuitListener());

		selectAll.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_SELECT_ALL, this, table));
		unselectAll.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_UNSELECT_ALL, this, table));
		reverseSelection.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_REVERSE_SELECTION, this, table));
		allAP.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_ALL_AP, this, table));
		allBridge.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_ALL_BRIDGE, this, table));

		showdeads.addActionListener(onShowDeads());

		preferences.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_PREFERENCES, this, table));
		multiedit.addActionListener(onMultiEdit());

		about.addActionListener(ListenerFactory.getListener(
				TranslateEnum.MENU_ABOUT, this, table));
		trace.addActionListener(onTraceJButton(this, table));
		upgrade.addActionListener(onUpgradeButton(this, table));
		config.addActionListener(onConfigButton(this, table));
		web.addActionListener(onWebButton(this, table));
		// Mouse clicks and selection changes both call displayDetails, so a single click that
		// changes the selection refreshes the pane twice with the same product.
		table.addMouseListener(onClickButton(this, table));
		table.getSelectionModel().addListSelectionListener(
				onReselect(this, table));

		refresh.addActionListener(onRefreshButton(this, refresh, LoadLabel));
		hideSelectionBox.addActionListener(onHideBoxButton(this, table,
				hideSelectionBox, productModel, connectPanel));

		SpringLayout lay = new SpringLayout();
		SpringLayout logoLay = new SpringLayout();

		JPanel buttonPanel = new JPanel(lay);
		buttonPanel.add(LoadLabel);
		buttonPanel.add(refresh);
		buttonPanel.add(config);
		buttonPanel.add(upgrade);
		buttonPanel.add(web);
		buttonPanel.add(trace);
		buttonPanel.add(hideSelectionBox);
		// The button panel gets a fixed preferred size chosen by OS name and language: 825 on
		// Linux in French, 780 on Linux otherwise, 765 on other systems in French and 700 in all
		// other cases, always 79 pixels high.
		if (Main.os_name.equals("Linux")) {
			if (Main.language.equals("fr")) {
				buttonPanel.setPreferredSize(new Dimension(825, 79));
			} else {
				buttonPanel.setPreferredSize(new Dimension(780, 79));
			}
		} else {
			if (Main.language.equals("fr")) {
				buttonPanel.setPreferredSize(new Dimension(765, 79));
			} else {
				buttonPanel.setPreferredSize(new Dimension(700, 79));
			}
		}
		// The toolbar is chained left to right with 5-pixel gaps, in the order load icon, refresh,
		// config, upgrade, web, trace, hide box.
		lay.putConstraint(SpringLayout.WEST, hideSelectionBox, 5,
				SpringLayout.EAST, trace);
		lay.putConstraint(SpringLayout.WEST, trace, 5, SpringLayout.EAST, web);
		lay.putConstraint(SpringLayout.WEST, web, 5, SpringLayout.EAST, upgrade);
		lay.putConstraint(SpringLayout.WEST, upgrade, 5, SpringLayout.EAST,
				config);
		lay.putConstraint(SpringLayout.WEST, config, 5, SpringLayout.EAST,
				refresh);
		lay.putConstraint(SpringLayout.WEST, refresh, 5, SpringLayout.EAST,
				LoadLabel);
		// Each toolbar widget sits 30 pixels below the content pane top, except the load icon,
		// which sits at 33.
		lay.putConstraint(SpringLayout.NORTH, hideSelectionBox, 30,
				SpringLayout.NORTH, this.getContentPane());
		lay.putConstraint(SpringLayout.NORTH, trace, 30, SpringLayout.NORTH,
				this.getContentPane());
		lay.putConstraint(SpringLayout.NORTH, web, 30, SpringLayout.NORTH,
				this.getContentPane());
		lay.putConstraint(SpringLayout.NORTH, upgrade, 30, SpringLayout.NORTH,
				this.getContentPane());
		lay.putConstraint(SpringLayout.NORTH, config, 30, SpringLayout.NORTH,
				this.getContentPane());
		lay.putConstraint(SpringLayout.NORTH, refresh, 30, SpringLayout.NORTH,
				this.getContentPane());
		lay.putConstraint(SpringLayout.NORTH, LoadLabel, 33, SpringLayout.NORTH,
				this.getContentPane());

		JPanel buttonCenterPanel = new JPanel();
		buttonCenterPanel.add(buttonPanel);

		logo.setBackground(Company.BACK_COLOR);
		logo.setOpaque(true);

		JPanel logoPanel = new JPanel(logoLay);
		logoPanel.setOpaque(false);

		// logoPanel is decalage pixels wider than the logo so the 2-pixel left offset set below
		// fits; its minimum size stays the bare logo size.
		int decalage = 2;
		int logoWidth = ImageManager.LOGO.getImageIcon().getIconWidth();
		int logoHeight = ImageManager.LOGO.getImageIcon().getIconHeight();
		logoPanel.setPreferredSize(new Dimension(logoWidth + decalage,
				logoHeight));
		logoPanel.setMinimumSize(new Dimension(logoWidth, logoHeight));
		logoPanel.add(logo);
		logoLay.putConstraint(SpringLayout.WEST, logo, decalage,
				SpringLayout.WEST, this.getContentPane());
		// The logo's bottom edge is pinned 25 pixels above the bottom of the content pane.
		logoLay.putConstraint(SpringLayout.SOUTH, logo, -25,
				SpringLayout.SOUTH, this.getContentPane());

		hideSelectionBox.setOpaque(false);
		buttonPanel.setOpaque(false);

		buttonCenterPanel.setOpaque(false);
		buttonCenterPanel.setBackground(Company.BACK_COLOR);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(true);

		// Starts hidden; RefreshButtonListener receives this label together with the refresh
		// button.
		LoadLabel.setVisible(false);

		// Instantiate a JEditorPane.
		productDetails = new JEditorPane();
		// Makes the HTML pane use the component font set on the next line instead of the default
		// HTML font.
		productDetails.putClientProperty("JEditorPane.honorDisplayProperties",
				Boolean.TRUE);
		productDetails.setFont(new Font("normal", Font.PLAIN, 12));
		productDetails.setEditable(false);
		productDetails.setContentType("text/html");
		productDetails.setBackground(Color.WHITE);
		productDetails.setOpaque(true);
		productDetails.setText(TranslateEnum.DETAILS_NO_SELECTION.get());
		// Create a JScrollPane.
		JScrollPane productDetailsScroller = new JScrollPane(productDetails);
		// Table on top and details below; the divider position is restored later from
		// DETAILS_HEIGHT_VALUE, as saved by closeMainWindow.
		this.splitRightSize = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
				scrollPane, productDetailsScroller);
		splitRightSize.setOpaque(false);
		setDividerColor(splitRightSize, Company.BACK_COLOR);
		// set this instance in memory table for using it in refresh
		ProductManager pm = ProductManager.getInstance();
		pm.registerRefreshIg(connectPanel);
		pm.registerRefreshIg(systrayMenu);
		pm.registerStatusIg(productModel);
		pm.registerProductDetailsPane(productDetails);
		// Connection panel on the left, the table/details split on the right.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
				connectPanel, splitRightSize);
		splitPane.setOpaque(false);
		setDividerColor(splitPane, Company.BACK_COLOR);
		SpringLayout mainYayout = new SpringLayout();
		JPanel tablePanel = new JPanel(mainYayout);
		tablePanel.setOpaque(false);
		tablePanel.add(splitPane);
		// splitPane fills tablePanel with 10-pixel side margins, no top margin and 5 pixels at the
		// bottom.
		mainYayout.putConstraint(SpringLayout.WEST, splitPane, 10,
				SpringLayout.WEST, tablePanel);
		mainYayout.putConstraint(SpringLayout.EAST, splitPane, -10,
				SpringLayout.EAST, tablePanel);
		mainYayout.putConstraint(SpringLayout.NORTH, splitPane, 0,
				SpringLayout.NORTH, tablePanel);
		mainYayout.putConstraint(SpringLayout.SOUTH, splitPane, -5,
				SpringLayout.SOUTH, tablePanel);

		this.getContentPane().setBackground(Company.BACK_COLOR);
		this.setBackground(Company.BACK_COLOR);

		JPanel border = new JPanel();
		border.setOpaque(false);
		border.setLayout(new BorderLayout());
		border.add(logoPanel, BorderLayout.WEST);
		border.add(buttonCenterPanel, BorderLayout.CENTER);
		StatusBar statusBar = new StatusBar();
		statusBar.setLayout(new BorderLayout());
		statusBar.setPreferredSize(new Dimension(100, 20));
		statusBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
		pm.registerRefreshIg(statusBar);

		// An AWTException from add is ignored; the tooltip is then registered with ProductManager
		// but does not appear in the tray.
		if (SystemTray.isSupported()) {
			final SystemTray sys = SystemTray.getSystemTray();
			systrayTooltip = new TrayIconInfo(img, "NDM", systrayMenu);
			pm.registerRefreshIg(systrayTooltip);
			systrayTooltip.addMouseListener(ListenerFactory.getTrayListener(this));
			try {
				sys.add(systrayTooltip);
			} catch (AWTException awte) {
				// Nothing done
			}
		}
		addWindowListener(onMainWindow());
		// Closing is handled only by onMainWindow's windowClosing, which either exits the process
		// or hides the frame to the tray.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLayout(new BorderLayout());
		setJMenuBar(menuBar);
		add(tablePanel, BorderLayout.CENTER);
		add(border, BorderLayout.NORTH);
		add(statusBar, BorderLayout.SOUTH);

		// Integer.parseInt throws NumberFormatException on a missing or non-numeric value, which
		// aborts construction, so every layout and period key read here must hold an integer.
		UserParameters userParam = UserParameters.getInstance();

		int screenWidth = Integer.parseInt(userParam
				.getParam("FRAME_WIDTH_VALUE"));
		int screenHeight = Integer.parseInt(userParam
				.getParam("FRAME_HEIGHT_VALUE"));
		int xPosition = Integer.parseInt(userParam
				.getParam("FRAME_X_VALUE"));
		int yPosition = Integer.parseInt(userParam
				.getParam("FRAME_Y_VALUE"));

		setSize(screenWidth, screenHeight);
		// The minimum is set after the stored size, so a saved size below 700 by 500 is enlarged
		// to that minimum.
		setMinimumSize(new Dimension(700, 500));
		setLocation(xPosition, yPosition);

		int listPeriod;
		int rssiPeriod;
		listPeriod = Integer.parseInt(userParam
				.getParam("LIST_REFRESH_PERIOD"));

		rssiPeriod = Integer.parseInt(userParam
				.getParam("RSSI_REFRESH_PERIOD"));
		// split location
		splitRightSize.setDividerLocation(Integer.parseInt(userParam
				.getParam("DETAILS_HEIGHT_VALUE")));

		// The stored periods are multiplied by 1000 before being passed to the threads; for
		// example, LIST_REFRESH_PERIOD 30 becomes 30000.
		refreshProductThread = new RefreshProductThread(1000 * listPeriod);
		refreshRssiThread = new RefreshAssociationThread(1000 * rssiPeriod,
				productModel, connectPanel);

		refreshProductThread.setName("refreshProductThread");

		refreshRssiThread.setName("refreshRssiThread");

		// The threads start last, once every widget and registration exists.
		refreshProductThread.start();
		refreshRssiThread.start();
	}

	/**
	 * Installs the MAC and IP renderers on model columns 4 and 5, applies the stored widths, then
	 * reorders and hides columns from COLUMN_POSITION_i and COLUMN_VISIBLE_i. Positions of visible
	 * columns must be distinct and below the column count; a position out of range throws on the
	 * array store, and a duplicate overwrites one column, which then keeps its original place.
	 */
	private void initTableColumn(TableColumnModel model) {
		UserParameters user = UserParameters.getInstance();
		model.getColumn(5).setCellRenderer(
				new TableCellIpRenderer(productModel));
		model.getColumn(4).setCellRenderer(
				new TableCellMacRenderer(productModel));

		int display = 0;
		// width
		for (int i = 0; i < model.getColumnCount(); i++) {
			model.getColumn(i).setPreferredWidth(
					Integer.parseInt(user.getParam("COLUMN_WIDTH_" + i)));
		}
		// position and visibility
		TableColumn[] tabColumn = new TableColumn[model.getColumnCount()];
		List<TableColumn> hideTabColumn = new ArrayList<TableColumn>();
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (1 == Integer.parseInt(user
					.getParam("COLUMN_VISIBLE_" + i))) {
				tabColumn[Integer.parseInt(user
						.getParam("COLUMN_POSITION_" + i))] = model
						.getColumn(i);
				display++;
			} else {
				hideTabColumn.add(model.getColumn(i));
			}
		}

		// Removing and then re-adding a column appends it at the end, so walking the slots in
		// order rebuilds the view in position order. For example, with column 2 at position 0,
		// column 0 at position 1 and column 1 hidden, tabColumn is [c2, c0, null]: the order goes
		// from [c0, c1, c2] to [c0, c1, c2], then to [c1, c2, c0], and the loop below removes c1,
		// leaving [c2, c0].
		for (int i = 0; i < model.getColumnCount(); i++) {
			model.removeColumn(tabColumn[i]);
			// column can be null as Hide cause one column missing.
			if (tabColumn[i] != null) {
				model.addColumn(tabColumn[i]);
			}
		}

		// Hidden columns leave the column model entirely, so closeMainWindow later sees only the
		// visible ones.
		for (TableColumn tableColumn : hideTabColumn) {
			model.removeColumn(tableColumn);
		}
	}

	/**
	 * Tints a split pane divider by giving it a matte border in the requested colour; dividers
	 * whose UI is not a BasicSplitPaneUI are left unchanged.
	 */
	private static void setDividerColor(JSplitPane splitPane,
			Color newDividerColor) {
		SplitPaneUI splitUI = splitPane.getUI();
		if (splitUI instanceof BasicSplitPaneUI) {
			BasicSplitPaneUI basicUI = (BasicSplitPaneUI) splitUI;

			// Get the size of the standard divider.
			int divSize = splitPane.getDividerSize();

			// Get a reference to the current divider.
			BasicSplitPaneDivider div = basicUI.getDivider();
			assert (div != null);
			Border divBorder = div.getBorder();

			Border newBorder = null;

			// Create a 'matte' border of the required color and the divider
			// size to set
			// the divider to the required color.

			int insetsh = 0;
			int insetsv = 0;

			// Check the current border if it exists.
			if (divBorder != null) {
				Insets i = divBorder
				.getBorderInsets(div);
				insetsh = i.left + i.right;
				insetsv = i.top + i.bottom;

			}

			Border colorBorder = null;
			// The matte thickness on both the top and the left is the divider size minus the
			// existing border's insets, so the colour fills what remains of the bar whichever way
			// it runs; for example, a divider size of 8 with 1-pixel insets on every side gives 6
			// and 6.
			colorBorder = BorderFactory.createMatteBorder(divSize - insetsv,
					divSize - insetsh, 0, 0, newDividerColor);
			// An existing border is kept as the outer part of a compound border rather than
			// replaced.
			if (divBorder == null)
				newBorder = colorBorder;
			else
				newBorder = BorderFactory.createCompoundBorder(divBorder,
						colorBorder);

			div.setBorder(newBorder);
		}
	}

	private ActionListener onNewProduct(final int i) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new MenuNewProductDialog(i).setVisible(true);
			}

		};
	}

	private ActionListener onVacuum() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NdmDb.Vacuum();
			}
		};
	}

	private ActionListener onAffiche(JFrame frame) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NetList(null).setVisible(true);
			}
		};
	}

	/**
	 * On Windows a single arp -d is run; elsewhere a shell loop lists the table with arp -n, keeps
	 * the lines that begin with a digit, strips everything after the first space to leave the
	 * address, and deletes each entry.
	 */
	private ActionListener onArpVacuum() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Main.isWindows()) {
					Main.exec("arp -d", null);
				} else {
					Main
					.exec(
							"sh -c 'for i in `arp -n|sed -n \"/^[0-9]/s/ .*//p\"`; do arp -d $i; done'",
							null);
				}
			}
		};
	}

	private ActionListener onMultiEdit() {
		final MainFrame owner = this;
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Oid.getOidByOidString("");
				ProfileDialog j = new ProfileDialog(owner);
				j.setVisible(true);
			}
		};
	}

	/**
	 * The menu text doubles as state: if it reads the show label, dead products are switched on
	 * and the text flips to the hide label; any other text switches them off and restores the show
	 * label.
	 */
	private ActionListener onShowDeads() {
		final MainFrame owner = this;
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem mi = owner.showdeads;

				if (mi.getText().equals(TranslateEnum.MENU_SHOWDEADS.get())) {
					ProductManager.getInstance().setShowDeads(true);
					mi.setText(TranslateEnum.MENU_HIDEDEADS.get());
				} else {
					ProductManager.getInstance().setShowDeads(false);
					mi.setText(TranslateEnum.MENU_SHOWDEADS.get());
				}
			}
		};
	}

	/**
	 * Delegates to RefreshButtonListener with the refresh button and the loading label.
	 */
	private static ActionListener onRefreshButton(final JFrame frame,
			final JButton button, final JLabel LoadLabel) {
		return new RefreshButtonListener(button, LoadLabel);
	}

	/**
	 * Every selected product is checked for an IP conflict before the dialog opens; the first
	 * conflict shows an error naming that product's IP address and cancels the upgrade for the
	 * whole selection.
	 */
	private static ActionListener onUpgradeButton(final JFrame frame,
			final JTable table) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final List<Product> selectedList = getSelectedItem(frame, table);
				if (selectedList == null) {
					return;
				}
				ProductManager prodManager = ProductManager.getInstance();
				for (Product prod : selectedList) {
					if (prodManager.hasConflictingIp(prod)) {
						MessageFormat form = new MessageFormat(
								TranslateEnum.IP_CONFLICT.get());
						// The IP address parameter value is cast to String to fill argument 0 of
						// the translated message.
						Object[] args = { (String) prod
								.getParam(Oid.IP_ADDRESS).getValue() };
						JOptionPane.showMessageDialog(null, form.format(args),
								TranslateEnum.ERROR.get(),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				final UpgradeDialog upgradeFrame = new UpgradeDialog(frame,
						selectedList);
				upgradeFrame.setVisible(true);
			}
		};
	}

	private static ActionListener onConfigButton(final JFrame frame,
			final JTable table) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final List<Product> selectedList = getSelectedItem(frame, table);
				if (selectedList == null) {
					return;
				}
				// Only the first selected product's getbaseconfig runs, but it receives the full
				// selection, so a multiple selection is configured through that one call.
				Product prod = selectedList.get(0);
				prod.getbaseconfig(frame, selectedList);
			}
		};
	}

	/**
	 * Builds the selection itself rather than through getSelectedItem so it can reject it early:
	 * the first selected product whose getCurrentWirelessRole() is not 2 shows SELECT_CLIENT and
	 * stops. An empty selection shows SELECT_0_CLIENT, and while traceopend is true a second
	 * TraceDialog is refused.
	 */
	private static ActionListener onTraceJButton(final JFrame frame,
			final JTable table) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Product Spro;
				List<Product> selectedList = new ArrayList<Product>();
				final ArrayList<Product> modelProductList = ((TableProductModel) table
						.getModel()).getProductList();
				// convertRowIndexToModel is needed because the sorter makes view rows differ from
				// model rows.
				for (int viewRow : table.getSelectedRows()) {
					Spro = modelProductList.get(table
							.convertRowIndexToModel(viewRow));
					selectedList.add(Spro);
					if (Spro.getCurrentWirelessRole() != 2) {
						JOptionPane.showMessageDialog(frame,
								TranslateEnum.SELECT_CLIENT.get(),
								TranslateEnum.INFORMATION.get(),
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
				if (selectedList.size() == 0) {
					JOptionPane.showMessageDialog(frame,
							TranslateEnum.SELECT_0_CLIENT.get(),
							TranslateEnum.INFORMATION.get(),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				} else if (traceopend == true) {
					JOptionPane.showMessageDialog(frame,
							TranslateEnum.MULTI_RSSI.get(),
							TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				} else {
					TraceDialog traceJ = new TraceDialog(frame, selectedList);
					traceJ.setVisible(true);
				}
			}
		};
	}

	private static void runBrowser(final JFrame frame, final JTable table) {
		final List<Product> selectedList = getSelectedItem(frame, table);

		if (selectedList == null) {
			return;
		}

		// Without Desktop support nothing is opened and a single error dialog is shown.
		if (!Desktop.isDesktopSupported()) {
			JOptionPane.showMessageDialog(frame,
					TranslateEnum.MAINFRAME_NO_BROWSER.get(),
					TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		Desktop desktop = Desktop.getDesktop();
		try {
			for (Product prod : selectedList) {
				if (prod.canWebInterface) {
					desktop.browse(new URI("http://" + prod.getIpString()));
				} else {
					JOptionPane.showMessageDialog(frame,
							TranslateEnum.MAINFRAME_NO_HTTP.get(),
							TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Display the details of selected product.
	 */
	private void displayDetails() {
		final ArrayList<Product> modelProductList = ((TableProductModel) table
				.getModel()).getProductList();
		// getSelectedRow gives the first selected view row, or -1 when there is none; with a
		// multiple selection only that row's product is shown, and with none the pane is reset.
		int viewRow = table.getSelectedRow();
		if (viewRow >= 0) {
			ProductManager.setProductInDetailsPane(modelProductList.get(table
					.convertRowIndexToModel(viewRow)));
		} else {
			ProductManager.resetProductInDetailsPane(null);
		}
	}

	private static ActionListener onWebButton(final JFrame frame,
			final JTable table) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runBrowser(frame, table);
			}
		};
	}

	/**
	 * The click count picks the action: 1 shows details, 2 opens the web interface as the Web
	 * button does, and 3 dumps each selected product, or the whole ProductManager when nothing is
	 * selected (after getSelectedItem's message). Case 3 falls through to default, which only
	 * breaks.
	 */
	private MouseListener onClickButton(final JFrame frame, final JTable table) {
		return new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				switch (e.getClickCount()) {
				case 1:
					((MainFrame) frame).displayDetails();
					break;
				case 2:
					runBrowser(frame, table);
					break;
				case 3:
					List<Product> selectedList = getSelectedItem(frame, table);
					if (selectedList == null) {
						ProductManager.getInstance().dump();
						break;
					}
					for (Product prod : selectedList) {
						prod.dump();
					}
				default:
					break;
				}
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}

			public void mousePressed(MouseEvent arg0) {
			}

			public void mouseReleased(MouseEvent arg0) {
			}

		};
	}

	/**
	 * Keeps the details pane in step with selection changes from any source, not just mouse
	 * clicks; getValueIsAdjusting is not checked, so a drag selection redraws the pane at each
	 * step.
	 */
	private ListSelectionListener onReselect(final JFrame frame,
			final JTable table) {
		return new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent arg0) {
				((MainFrame) frame).displayDetails();
			}

		};
	}

	/**
	 * Checking the box hides the selected products: each is flagged hidden and removed from the
	 * table model, and the label becomes HIDDEN_ITEMS. With nothing selected, the box is unchecked
	 * again and nothing is hidden. Unchecking clears the hidden flag of all products through
	 * ProductManager and rebuilds the connection panel tree.
	 */
	private static ActionListener onHideBoxButton(final JFrame frame,
			final JTable table, final JCheckBox hideSelectionBox,
			final TableProductModel productModel,
			final ConnectionPanel connectPanel) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (hideSelectionBox.isSelected()) {
					final java.util.List<Product> prodList = getSelectedItem(
							frame, table);
					if (prodList == null) {
						hideSelectionBox.setSelected(false);
						hideSelectionBox.setText(TranslateEnum.HIDE_SELECTION
								.get());
						return;
					}
					for (Product prod : prodList) {
						prod.setUserHideState(true);
						productModel.refreshRemove(prod);
					}
					hideSelectionBox.setText(TranslateEnum.HIDDEN_ITEMS.get());
				} else {
					ProductManager.getInstance().unsetUserHidden();
					connectPanel.updateTreeView();
					hideSelectionBox.setText(TranslateEnum.HIDE_SELECTION
							.get());
				}
			}
		};
	}

	/**
	 * Maps every selected view row to its model product. It never returns an empty list: with no
	 * selection it shows SELECT_ITEM and returns null, so each caller tests for null.
	 */
	private static List<Product> getSelectedItem(JFrame frame, JTable table) {
		List<Product> selectedList = new ArrayList<Product>();
		final ArrayList<Product> modelProductList = ((TableProductModel) table
				.getModel()).getProductList();
		for (int viewRow : table.getSelectedRows()) {
			selectedList.add(modelProductList.get(table
					.convertRowIndexToModel(viewRow)));
		}
		if (selectedList.size() == 0) {
			JOptionPane.showMessageDialog(frame,
					TranslateEnum.SELECT_ITEM.get(),
					TranslateEnum.INFORMATION.get(),
					JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		return selectedList;
	}

	/**
	 * Saves the window bounds, the details divider location and the column layout to
	 * UserParameters, then calls Main.unlock.
	 */
	private void closeMainWindow() {
		List<String[]> paramList = new ArrayList<String[]>();
		String[] param;
		TableColumn column;
		TableColumnModel model = table.getColumnModel();
		int index;
		UserParameters userParam = UserParameters.getInstance();
		userParam.setParam("FRAME_X_VALUE", new Integer(
				this.getX()).toString());
		userParam.setParam("FRAME_Y_VALUE", new Integer(
				this.getY()).toString());
		userParam.setParam("FRAME_WIDTH_VALUE", new Integer(
				this.getWidth()).toString());
		userParam.setParam("FRAME_HEIGHT_VALUE", new Integer(
				this.getHeight()).toString());
		userParam.setParam("DETAILS_HEIGHT_VALUE", new Integer(
				splitRightSize.getDividerLocation()).toString());

		// All eleven visibility flags are reset to 0 and saved in a separate batch first, so a
		// column missing from the view stays hidden on the next start while its stored width and
		// position keep their previous values.
		for (int i = 0; i < 11; i++) {
			param = new String[2];
			param[0] = "COLUMN_VISIBLE_" + i;
			param[1] = "0";
			paramList.add(param);
		}
		userParam.setListParam(paramList);
		paramList.clear();
		// Each shown column is identified by comparing its header text with the current
		// translations, which gives the model index 0 to 10 used to save its position, width and
		// visibility 1. The view index i becomes the position; for example, if the IP column is
		// shown third, COLUMN_POSITION_5 is saved as 2.
		for (int i = 0; i < model.getColumnCount(); i++) {
			index = -1;
			column = model.getColumn(i);

			if (column.getHeaderValue().equals(TranslateEnum.PRODUCT.get())) {
				index = 0;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_MODEL.get())) {
				index = 1;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_FUNCTION.get())) {
				index = 2;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_SYSLOCATION.get())) {
				index = 3;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_MAC_ADDRESS.get())) {
				index = 4;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_IP_ADDRESS.get())) {
				index = 5;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_ASSOCIATE.get())) {
				index = 6;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_FIRMWARE.get())) {
				index = 7;
			}
			if (column.getHeaderValue()
					.equals(TranslateEnum.COLUMN_SECURITY.get())) {
				index = 8;
			}
			if (column.getHeaderValue().equals(TranslateEnum.COLUMN_SSID.get())) {
				index = 9;
			}
			if (column.getHeaderValue().equals(
					TranslateEnum.COLUMN_CHANNEL.get())) {
				index = 10;
			}

			param = new String[2];
			param[0] = "COLUMN_POSITION_" + index;
			param[1] = new Integer(i).toString();
			paramList.add(param);
			param = new String[2];
			param[0] = "COLUMN_WIDTH_" + index;
			param[1] = new Integer(column.getWidth()).toString();
			paramList.add(param);
			param = new String[2];
			param[0] = "COLUMN_VISIBLE_" + index;
			param[1] = new Integer(1).toString();
			paramList.add(param);
		}
		userParam.setListParam(paramList);
		Main.unlock();
	}

	private WindowListener onMainWindow() {
		final MainFrame frame = this;
		return new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			// When TRAY_CHOICE is false, RememberExitDialog is shown first, and TRAY_ICON_PROG is
			// read only after that. When TRAY_ICON_PROG is false, the SNMP manager is closed, the
			// frame disposed, the layout saved, the tray icon removed and the JVM exits; otherwise
			// the frame is iconified and hidden while the process keeps running.
			public void windowClosing(WindowEvent e) {
				if (!UserParameters.getBooleanUserParam("TRAY_CHOICE")) {
					RememberExitDialog remember = new RememberExitDialog();
					remember.setVisible(true);
				}
				if (!UserParameters.getBooleanUserParam("TRAY_ICON_PROG")) {
					Main.snmpmanager.closesnmp();
					// closeMainWindow runs after dispose; the frame still reports its last bounds,
					// and those are the values saved.
					frame.dispose();
					frame.closeMainWindow();
					if (SystemTray.isSupported()) {
						SystemTray sys = SystemTray.getSystemTray();
						sys.remove(systrayTooltip);
					}
					System.exit(0);
				} else {
					frame.setExtendedState(JFrame.ICONIFIED);
					frame.setVisible(false);
				}
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
			}

		};
	}

	/**
	 * Follows the same shutdown order as a close without the tray, but skips the tray-choice
	 * dialog; X and Y are written here and written again inside closeMainWindow.
	 */
	public ActionListener getQuitListener() {
		final MainFrame frame = this;
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserParameters userParam = UserParameters.getInstance();
				userParam.setParam("FRAME_X_VALUE", new Integer(
						frame.getX()).toString());
				userParam.setParam("FRAME_Y_VALUE", new Integer(
						frame.getY()).toString());
				Main.snmpmanager.closesnmp();
				frame.dispose();
				frame.closeMainWindow();
				if (SystemTray.isSupported()) {
					SystemTray sys = SystemTray.getSystemTray();
					sys.remove(systrayTooltip);
				}
				System.exit(0);
			}
		};
	}

	/**
	 * Builds the Help menu item from the help set on the classpath, and CSH.DisplayHelpFromSource
	 * opens the broker's viewer when it is clicked. Any exception is printed and null is returned.
	 */
	private static JMenuItem getJavaHelp() {
		JMenuItem mi = null;
		try {
			URL url = ClassLoader.getSystemResource("fr/melvonor/help/help.hs");
			HelpSet hs;
			hs = new HelpSet(null, url);
			HelpBroker hb = hs.createHelpBroker();
			mi = new JMenuItem(TranslateEnum.MENU_HELP.get());
			mi.addActionListener(new CSH.DisplayHelpFromSource(hb));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mi;
	}

	/**
	 * Stand-alone entry point that shows only the JavaHelp viewer in its own frame: ImageManager
	 * is initialised first and the frame is built on the event thread, and a help set that fails
	 * to load is reported on standard error.
	 */
	public static void main(String[] args) {
		ImageManager.initMapImage();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JHelp helpViewer = null;
				try {
					URL url = ClassLoader
					.getSystemResource("fr/melvonor/help/help.hs");
					HelpSet hs;
					hs = new HelpSet(null, url);
					helpViewer = new JHelp(hs);
				} catch (Exception e) {
					System.err.println("API Help Set not found"
							+ e.getMessage());
				}

				JFrame frame = new JFrame();
				frame.getContentPane().add(helpViewer);
				frame.pack();
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
			}
		});
	}
}
