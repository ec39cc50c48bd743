/*
 * Builds the main window: a sortable product table beside a connection panel in a split pane, a
 * top strip with the logo and action buttons, a menu bar and a status bar. The constructor
 * connects every menu item, button and the hide-selection box to listeners from ListenerFactory.
 * It registers the connection panel and status bar with the ProductManager singleton and restores
 * frame geometry and column layout from UserParameters. It then starts the two refresh threads,
 * which are kept in static fields, so other code reaches them through the static getters once a
 * frame has been constructed.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.JavaHelp;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.RefreshAssociationThread;
import fr.melvonor.ndm.RefreshProductThread;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.translation.TranslateEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * This frames display the product table and the menu bar
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = -7312491169391661152L;

    /**
     * Read once from the default toolkit when the class loads, and shared through the class
     * without needing a frame instance.
     */
    public static final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * One model shared by the table, its row sorter, the connection panel, the hide-selection
     * listener and the association refresh thread.
     */
    private ProductTableModel productModel = new ProductTableModel();

    private JTable table;

    /**
     * Static so the getters below work without a frame reference; each constructed frame replaces
     * both threads with new ones.
     */
    private static RefreshProductThread refreshProductThread;

    private static RefreshAssociationThread refreshRssiThread;

    public static RefreshAssociationThread getRefreshRssiThread() {
		return refreshRssiThread;
	}

	public static RefreshProductThread getRefreshProductThread() {
		return refreshProductThread;
	}

    public MainFrame() {

        /* Frame Title */
        this.setTitle("MTL-CSL Networking Devices Manager");

        // Created before the connection panel because ConnectionPanel's constructor takes it; it
        // is later placed in the button strip and given the hide listener.
        JCheckBox hideSelectionBox = new JCheckBox(TranslateEnum.HIDE_SELECTION.get());

        /* We create the left panel whith IG for RSSI chart */
        final ConnectionPanel connectPanel = new ConnectionPanel(productModel, hideSelectionBox);

        /* We change icon */
        this.setIconImage(((ImageIcon) ImageManager.getInstance().get("fr/melvonor/img/icon.png")).getImage());

        /* We create the table and columns */
        table = new JTable(productModel);
        // Sorter comparators and sort keys use model column indexes, so they keep applying to
        // model columns 5, 6 and 7 after initTableColumn reorders or hides view columns.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
        sorter.setComparator(5, new IpComparator());
        sorter.setComparator(7, new VersionComparator());
        sorter.setComparator(6, new AssocLabelComparator());
        table.setRowSorter(sorter);

        // JTable picks a renderer by the model's column class, so JLabel columns get LabelRenderer
        // and columns with no more specific renderer fall back to CenterRenderer registered for
        // Object.
        table.setDefaultRenderer(Object.class, new CenterRenderer());
        table.setRowHeight(ImageManager.getMaxHeight());
        table.setDefaultRenderer(JLabel.class, new LabelRenderer());

        table.getTableHeader().addMouseListener(ListenerFactory.getTableSortListener(table, productModel));
        table.getRowSorter().addRowSorterListener(ListenerFactory.getRowSorterListener());

        /* We put a default ascending sort on column 4 */
        RowSorter.SortKey[] sortIp = { new RowSorter.SortKey(4, SortOrder.ASCENDING) };
        // Because sort keys use model indexes, this default still targets model column 4 even when
        // the saved layout moves or hides that column.
        sorter.setSortKeys(Arrays.asList(sortIp));
        /* Initialise columns, some may be hide */

        initTableColumn(table.getColumnModel());

        /* Header table stylisation */
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setPreferredSize(new Dimension(0, 25));
        tableHeader.setDefaultRenderer(new TableHeaderRenderer(table));

        /* We put scrollable in table */
        JScrollPane scrollPane = new JScrollPane(table);
        Border borderTable = new BevelBorder(BevelBorder.LOWERED);
        scrollPane.setBorder(borderTable);

        /* We create the menu */
        JMenuBar menuBar = new JMenuBar();
        /* Menu file */
        JMenu file = new JMenu(TranslateEnum.FILE.get());
        /* Menu edit */
        JMenu edit = new JMenu(TranslateEnum.EDIT.get());
        /* Menu help */
        JMenu help = new JMenu(TranslateEnum.HELP.get());
        /* Suvcommand quit */
        JMenuItem quit = new JMenuItem(TranslateEnum.QUIT.get());
        /* Menu item edit */
        JMenuItem selectAll = new JMenuItem(TranslateEnum.SELECT_ALL.get());
        JMenuItem unselectAll = new JMenuItem(TranslateEnum.UNSELECT_ALL.get());
        JMenuItem reverseSelection = new JMenuItem(TranslateEnum.REVERSE_SELECTION.get());
        JMenuItem allAP = new JMenuItem(TranslateEnum.ALL_AP.get());
        JMenuItem allBridge = new JMenuItem(TranslateEnum.ALL_BRIDGE.get());
        JMenuItem preferences = new JMenuItem(TranslateEnum.PREFERENCES.get());
        /* Menu item help */
        JMenuItem about = new JMenuItem(TranslateEnum.ABOUT.get());

        /* Company logo */
        JLabel logo = new JLabel((Icon) ImageManager.getInstance().get("fr/melvonor/custom/logo.png"));

        /* Main GUI Button */
        JButton config = new JButton(TranslateEnum.CONFIGURE_IP.get(), (Icon) ImageManager.getInstance().get(
                "fr/melvonor/img/ipconfig.png"));
        JButton upgrade = new JButton(TranslateEnum.UPGRADE.get(),
                (Icon) ImageManager.getInstance().get("fr/melvonor/img/upgrade.png"));
        JButton web = new JButton(TranslateEnum.WEB.get(), (Icon) ImageManager.getInstance().get(
                "fr/melvonor/img/explorer.png"));
        JButton refresh = new JButton(TranslateEnum.REFRESH.get(), (Icon) ImageManager.getInstance().get(
                "fr/melvonor/img/refresh.png"));

        /* Menu */
        file.add(quit);
        edit.add(preferences);
        edit.add(new JSeparator());
        edit.add(selectAll);
        edit.add(unselectAll);
        edit.add(reverseSelection);
        edit.add(allAP);
        edit.add(allBridge);
        help.add(JavaHelp.getJavaHelp());
        help.add(about);

        menuBar.add(file);
        menuBar.add(edit);
        menuBar.add(help);

        /* Add listener on button in GUI */
        quit.addActionListener(ListenerFactory.getQuitListener(this, table.getColumnModel()));
        selectAll.addActionListener(ListenerFactory.getSelectAllListener(table));
        unselectAll.addActionListener(ListenerFactory.getUnselectAllListener(table));
        reverseSelection.addActionListener(ListenerFactory.getReverseSelectionListener(table));
        allAP.addActionListener(ListenerFactory.getSelectAllApListener(table));
        allBridge.addActionListener(ListenerFactory.getSelectAllBridgeListener(table));

        preferences.addActionListener(ListenerFactory.getPreferencesListener(this));
        about.addActionListener(ListenerFactory.getAboutListener(this));
        upgrade.addActionListener(ListenerFactory.getUpgradeListener(this, table));
        config.addActionListener(ListenerFactory.getConfigListener(this, table));
        web.addActionListener(ListenerFactory.getWebListener(this, table));
        refresh.addActionListener(ListenerFactory.getRefreshListener(this));
        // Gets the table, the box, the shared model and the connection panel, the same panel the
        // association thread is given.
        hideSelectionBox.addActionListener(ListenerFactory.getHideBoxListener(this, table, hideSelectionBox,
                productModel, connectPanel));

        /* We create button panel */
        SpringLayout buttonLayout = new SpringLayout();
        SpringLayout logoLayout = new SpringLayout();

        final JPanel buttonPanel = new JPanel(buttonLayout);
        buttonPanel.add(refresh);
        buttonPanel.add(config);
        buttonPanel.add(upgrade);
        buttonPanel.add(web);
        buttonPanel.add(hideSelectionBox);
        buttonPanel.setPreferredSize(new Dimension(550, 38));

        // Chains the controls left to right, each 5 px after the previous: refresh, config,
        // upgrade, web, then the hide box. Refresh has no WEST constraint, so it stays at the
        // panel's left edge, and all five sit 12 px below the content pane's top.
        buttonLayout.putConstraint(SpringLayout.WEST, hideSelectionBox, 5, SpringLayout.EAST, web);
        buttonLayout.putConstraint(SpringLayout.WEST, web, 5, SpringLayout.EAST, upgrade);
        buttonLayout.putConstraint(SpringLayout.WEST, upgrade, 5, SpringLayout.EAST, config);
        buttonLayout.putConstraint(SpringLayout.WEST, config, 5, SpringLayout.EAST, refresh);
        buttonLayout.putConstraint(SpringLayout.NORTH, hideSelectionBox, 12, SpringLayout.NORTH, this.getContentPane());
        buttonLayout.putConstraint(SpringLayout.NORTH, web, 12, SpringLayout.NORTH, this.getContentPane());
        buttonLayout.putConstraint(SpringLayout.NORTH, upgrade, 12, SpringLayout.NORTH, this.getContentPane());
        buttonLayout.putConstraint(SpringLayout.NORTH, config, 12, SpringLayout.NORTH, this.getContentPane());
        buttonLayout.putConstraint(SpringLayout.NORTH, refresh, 12, SpringLayout.NORTH, this.getContentPane());

        // The fixed 550x38 button panel goes inside this panel, whose default FlowLayout centres
        // it horizontally in the top strip.
        JPanel buttonCenterPanel = new JPanel();
        buttonCenterPanel.add(buttonPanel);

        /* We put logo and button in a panel */
        logo.setBackground(Company.BACK_COLOR);
        // A JLabel paints its background colour only when opaque, which labels are not by default.
        logo.setOpaque(true);

        /* Panel holding the logo */
        JPanel logoPanel = new JPanel(logoLayout);
        logoPanel.setOpaque(false);

        // Pixel offset of the logo from the logo panel's left edge; the panel's preferred width
        // adds it to the logo width, e.g. a 200x60 logo gives a 210x60 panel.
        int decalage = 10;
        int logoWidth = ((ImageIcon) ImageManager.getInstance().get("fr/melvonor/custom/logo.png")).getIconWidth();
        int logoHeight = ((ImageIcon) ImageManager.getInstance().get("fr/melvonor/custom/logo.png")).getIconHeight();
        logoPanel.setPreferredSize(new Dimension(logoWidth + decalage, logoHeight));

        logoPanel.add(logo);

        logoLayout.putConstraint(SpringLayout.WEST, logo, decalage, SpringLayout.WEST, this.getContentPane());

        // Child panels stay non-opaque so the background colour set on buttonCenterPanel and the
        // content pane shows through.
        hideSelectionBox.setOpaque(false);

        /* We transparent button panel */
        buttonPanel.setOpaque(false);

        buttonCenterPanel.setOpaque(true);
        buttonCenterPanel.setBackground(Company.BACK_COLOR);

        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(true);

        ProductManager.getInstance().registerRefreshIg(connectPanel);
        // The true argument turns on continuous layout, so both sides are laid out again while the
        // divider is dragged; the connection panel is the left side, the table the right.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, connectPanel, scrollPane);
        splitPane.setOpaque(false);

        ChangeDividerColor.setDividerColor(splitPane, Company.BACK_COLOR);

        SpringLayout tableLayout = new SpringLayout();
        JPanel tablePanel = new JPanel(tableLayout);
        tablePanel.setOpaque(false);
        tablePanel.add(splitPane);

        // Insets the split pane 10 px from tablePanel's left and right, flush with its top and 5
        // px above its bottom; the negative EAST and SOUTH offsets pull those edges inward.
        tableLayout.putConstraint(SpringLayout.WEST, splitPane, 10, SpringLayout.WEST, tablePanel);
        tableLayout.putConstraint(SpringLayout.EAST, splitPane, -10, SpringLayout.EAST, tablePanel);
        tableLayout.putConstraint(SpringLayout.NORTH, splitPane, 0, SpringLayout.NORTH, tablePanel);
        tableLayout.putConstraint(SpringLayout.SOUTH, splitPane, -5, SpringLayout.SOUTH, tablePanel);

        this.getContentPane().setBackground(Company.BACK_COLOR);
        this.setBackground(Company.BACK_COLOR);

        JPanel border = new JPanel();
        border.setOpaque(false);
        border.setLayout(new FlowLayout());
        border.setLayout(new BorderLayout());
        border.add(logoPanel, BorderLayout.WEST);
        border.add(buttonCenterPanel, BorderLayout.CENTER);

        /* We create the status bar */
        final StatusBar statusBar = new StatusBar();
        statusBar.setLayout(new BorderLayout());
        statusBar.setPreferredSize(new Dimension(100, 20));
        statusBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
        ProductManager.getInstance().registerRefreshIg(statusBar);

        /* Closing the frame exits the application */
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // North holds the logo and button strip, south the status bar; BorderLayout gives the
        // centre, the split pane, all remaining space on resize.
        this.setLayout(new BorderLayout());
        this.setJMenuBar(menuBar);
        this.add(tablePanel, BorderLayout.CENTER);
        this.add(border, BorderLayout.NORTH);
        this.add(statusBar, BorderLayout.SOUTH);

        /* We set a minimum size */
        this.setMinimumSize(new Dimension(700, 206));

        /* We put position and size frame */
        UserParameters userParam = UserParameters.getInstance();
        // Geometry values go through Integer.parseInt, so a non-numeric saved value throws
        // NumberFormatException and the constructor stops before the threads start. Since the
        // minimum size is already set, Window.setSize enlarges a saved size below 700x206.
        int screenWidth = Integer.parseInt(userParam.getParam("FRAME_WIDTH_VALUE"));
        int screenHeight = Integer.parseInt(userParam.getParam("FRAME_HEIGHT_VALUE"));
        int xPosition = Integer.parseInt(userParam.getParam("FRAME_X_VALUE"));
        int yPosition = Integer.parseInt(userParam.getParam("FRAME_Y_VALUE"));

        this.setSize(screenWidth, screenHeight);
        this.setLocation(xPosition, yPosition);

        /* We add an adequate window listener */
        addWindowListener(ListenerFactory.getMainWindowCloseListener(this, table.getColumnModel()));

        /* We create the refresh product thread */
        int listPeriod = Integer.parseInt(userParam.getParam("LIST_REFRESH_PERIOD")); // Period in seconds
        int rssiPeriod = Integer.parseInt(userParam.getParam("RSSI_REFRESH_PERIOD")); // Period in seconds

        // Periods are stored in seconds and multiplied by 1000 before reaching the threads, e.g. a
        // saved 10 becomes 10000.
        refreshProductThread = new RefreshProductThread(listPeriod * 1000);
        refreshRssiThread = new RefreshAssociationThread(rssiPeriod * 1000, productModel, connectPanel);
        // Started last, after everything they were handed is built and registered; the frame is
        // not made visible here.
        refreshProductThread.start();
        refreshRssiThread.start();

    }

    /**
     * Init table column visibility
     * 
     * @param model
     *            TableColumnModel
     */
    private void initTableColumn(TableColumnModel model) {

        /* Get user param */
        UserParameters user = UserParameters.getInstance();

        /* Change format for column 5 */
        TableColumn col = model.getColumn(5);
        // Runs while the column model is still in model order, so index 5 is model column 5,
        // matching the sorter's comparator; likewise the width loop applies COLUMN_WIDTH_i to
        // model column i.
        col.setCellRenderer(new IpTableCellRenderer());

        int display = 0;
        /* Change the width of each column */
        for (int i = 0; i < model.getColumnCount(); i++) {
            model.getColumn(i).setPreferredWidth(Integer.parseInt(user.getParam("COLUMN_WIDTH_" + i)));
        }

        /* Get all visible column */
        TableColumn[] tabColumn = new TableColumn[model.getColumnCount()];
        List<TableColumn> hideTabColumn = new ArrayList<TableColumn>();
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Visible columns go into tabColumn at their saved COLUMN_POSITION, which must lie in
            // 0..columnCount-1; hidden ones are collected for removal afterwards.
            if (1 == Integer.parseInt(user.getParam("COLUMN_VISIBLE_" + i))) {
                tabColumn[Integer.parseInt(user.getParam("COLUMN_POSITION_" + i))] = model.getColumn(i);
                display++;
            }
            else
                hideTabColumn.add(model.getColumn(i));
        }

        /* Sort columns */
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Removing then re-adding a visible column moves it to the end, so visible columns end
            // up after hidden ones in saved order. Example with four columns where 0 and 2 are
            // visible at positions 1 and 0: tabColumn is [col2, col0], the model becomes col1,
            // col3, col2, col0, and removing the hidden ones leaves col2, col0.
            model.removeColumn(tabColumn[i]);
            if (tabColumn[i] != null)
                model.addColumn(tabColumn[i]);
        }

        /* Remove unvisible columns */
        for (TableColumn tableColumn : hideTabColumn) {
            // Hidden columns leave only the column model; the table model still holds their data,
            // so model-index comparators and sort keys stay valid.
            model.removeColumn(tableColumn);
        }
    }
}
