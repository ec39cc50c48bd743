/*
 * Builds a modal dialog for upgrading the firmware of the selected products. It holds a sortable
 * table of those products, a firmware file field with a browse button, a password field, a
 * progress bar, a read-only log area and three buttons. The table model is registered with
 * ProductManager for refresh callbacks, and a window listener built from the same model is added
 * at once. Both upgrade buttons get listeners from getUpgradeApplyAllListener with the same table,
 * fields, progress bar, log and list; only the button passed in differs. The panels are chained
 * vertically between the top and bottom of the content pane, so the table absorbs any extra
 * height.
 */
package fr.melvonor.ndm.ig;

import static javax.swing.SpringLayout.EAST;
import static javax.swing.SpringLayout.NORTH;
import static javax.swing.SpringLayout.SOUTH;
import static javax.swing.SpringLayout.WEST;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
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

/**
 * Class which represent the dialog which allow to upgarde FW of product. Personalization of layout is don in the constructor.
 */
public class UpgradeDialog extends JDialog
{
    /**Serial UID for this class */
    private static final long serialVersionUID = -693003284232081048L;

    /**
     * The progress bar and log area are handed to the upgrade listeners, which are the only code
     * here that can update them.
     */
    private JProgressBar progress = new JProgressBar();
    private JButton closeButton = new JButton(TranslateEnum.CLOSE.get());
    private JButton upgradeButton = new JButton(TranslateEnum.UPGRADE.get());
    private JButton upgradeAllButton = new JButton(TranslateEnum.UPGRADE_ALL.get());
    private ParamTableModel paramModel;
    private JTable table;
    private JTextField fileName = new JTextField(20);
    private JPasswordField passwordField = new JPasswordField(10) ;
    /**
     * Firmware path read from the user parameters at construction; it pre-fills fileName and is
     * passed to the browse listener.
     */
    private String path ;

    private JTextArea logArea = new JTextArea();

    public UpgradeDialog(Frame owner, List<Product> selectedList)
    {
        this.setModal(true);
        this.setTitle(TranslateEnum.UPGRADE.get());
        this.setIconImage(((ImageIcon)ImageManager.getInstance().get("fr/melvonor/img/icon.png")).getImage() );

        paramModel = new ParamTableModel(selectedList);
        // The registration and the window listener on the next line use the same model object, so
        // both refer to one instance.
        ProductManager.getInstance().registerRefreshIg(paramModel);
        this.addWindowListener(ListenerFactory.getCloseDialogUnregisterListener(paramModel));

        table = new JTable(paramModel);
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
        // Column 2 is a model index, so the IP comparator must follow any change to
        // ParamTableModel's column order.
        sorter.setComparator(2, new IpComparator());
        table.setRowSorter(sorter);

        table.setDefaultRenderer(Object.class, new CenterRenderer());

        //pre selection
        table.selectAll();
        // Add listener to perform action on row selection change
        table.getSelectionModel().addListSelectionListener(ListenerFactory.getUpgradeTableListener(selectedList, table, upgradeButton, upgradeAllButton));

        // selectAll runs before the selection listener is added, so the pre-selection does not
        // fire it. Two or more rows disable the single upgrade button; one row or none disables
        // the upgrade-all button.
        if (table.getRowCount() > 1)
            upgradeButton.setEnabled(false);
        else
            upgradeAllButton.setEnabled(false);

        JScrollPane tableScrollPanel = new JScrollPane(table);
        Border tableBorder = new BevelBorder( BevelBorder.LOWERED );
        tableScrollPanel.setBorder( tableBorder );
        this.add(tableScrollPanel);

        // The null layout is replaced at once by a vertical BoxLayout, because BoxLayout needs the
        // panel it lays out.
        JPanel upgradePanel = new JPanel(null);
        upgradePanel.setLayout(new BoxLayout(upgradePanel,BoxLayout.Y_AXIS));

        Border upgradePanelBorder = new TitledBorder(TranslateEnum.UPGRADE_PARAMETERS.get());
        upgradePanel.setBorder(upgradePanelBorder);

        Box firmwareLine = new Box(BoxLayout.X_AXIS);
        JLabel firmwareLabel = new JLabel(TranslateEnum.UPGRADE_FILENAME.get()+ " ");
        firmwareLine.add(firmwareLabel);

        fileName.setPreferredSize(new Dimension(100, 20));
        UserParameters userParam = UserParameters.getInstance();
        path = userParam.getParam("FIRMWARE_PATH_VALUE");
        fileName.setText(path);


        firmwareLine.add(fileName);

        JButton browse = new JButton("...");
        // The browse listener receives the path as it was at construction, not any later text in
        // the field.
        browse.addActionListener(ListenerFactory.getUpgradeBrowseListener(fileName,this, path));

        firmwareLine.add(browse);

        Box passwordLine = new Box(BoxLayout.X_AXIS);
        JLabel passwordLabel = new JLabel(TranslateEnum.PASSWORD.get()+ " ");
        passwordLine.add(passwordLabel);
        passwordField.setPreferredSize(new Dimension(100, 20));
        // The password field starts empty each time a dialog is built.
        passwordField.setText("");

        passwordLine.add(passwordField);

        upgradePanel.add(firmwareLine);
        upgradePanel.add(passwordLine);

        upgradeButton.addActionListener(ListenerFactory.getUpgradeApplyAllListener(table, fileName,passwordField , progress, upgradeButton, logArea, selectedList));
        // This uses the same factory as the button above; only the button argument differs.
        upgradeAllButton.addActionListener(ListenerFactory.getUpgradeApplyAllListener(table, fileName,passwordField , progress, upgradeAllButton, logArea, selectedList));

        closeButton.addActionListener(ListenerFactory.getCancelDialoglListener(this));

        this.add(upgradePanel);

        Border progressBorder = new TitledBorder(TranslateEnum.UPGRADE_STATUS.get());
        JPanel progressPanel = new JPanel(new BorderLayout());
        progressPanel.setBorder(progressBorder);
        progressPanel.add(progress,BorderLayout.CENTER);
        progressPanel.setPreferredSize(new Dimension(300, 50));

        this.add(progressPanel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(upgradeButton);
        buttonPanel.add(upgradeAllButton);
        buttonPanel.add(closeButton);

        this.add(buttonPanel);
        logArea.setEditable(false);
        JScrollPane scrollLog = new JScrollPane(logArea);
        this.add(scrollLog);

        //layout
        tableScrollPanel.setPreferredSize(new Dimension(350,100));
        upgradePanel.setPreferredSize(new Dimension(300,80));
        buttonPanel.setPreferredSize(new Dimension(300,40));
        scrollLog.setPreferredSize(new Dimension(340,100));
        this.setMinimumSize(new Dimension(420, 370));
        SpringLayout layout = new SpringLayout();
        // JDialog.setLayout forwards to the content pane, which is why every constraint refers to
        // getContentPane().
        this.setLayout(layout);
        // The table's top and bottom are both pinned, so it stretches. The other panels keep their
        // preferred heights: 80 + 50 + 100 + 40 = 270 px, plus 30 px of gaps. A 400 px tall
        // content pane therefore leaves the table 100 px.
        layout.putConstraint(NORTH, tableScrollPanel, 5, NORTH, this.getContentPane());
        layout.putConstraint(SOUTH, tableScrollPanel, -5, NORTH, upgradePanel);
        layout.putConstraint(SOUTH, upgradePanel, -5, NORTH, progressPanel);
        layout.putConstraint(SOUTH, progressPanel, -5, NORTH, scrollLog);
        layout.putConstraint(SOUTH, scrollLog, -5, NORTH, buttonPanel);
        layout.putConstraint(SOUTH, buttonPanel, -5, SOUTH, this.getContentPane());
        //constraints in W E
        layout.putConstraint(WEST, tableScrollPanel, 5, WEST, this.getContentPane());
        layout.putConstraint(EAST, tableScrollPanel, -5, EAST, this.getContentPane());
        layout.putConstraint(WEST, progressPanel, 5, WEST, this.getContentPane());
        layout.putConstraint(EAST, progressPanel, -5, EAST, this.getContentPane());
        layout.putConstraint(WEST, upgradePanel, 5, WEST, this.getContentPane());
        layout.putConstraint(EAST, upgradePanel, -5, EAST, this.getContentPane());
        layout.putConstraint(WEST, buttonPanel, 5, WEST, this.getContentPane());
        layout.putConstraint(EAST, buttonPanel, -5, EAST, this.getContentPane());
        layout.putConstraint(WEST, scrollLog, 5, WEST, this.getContentPane());
        layout.putConstraint(EAST, scrollLog, -5, EAST, this.getContentPane());
        //transparent
        buttonPanel.setOpaque(false);
        upgradePanel.setOpaque(false);
        progressPanel.setOpaque(false);

        this.getContentPane().setBackground(Company.BACK_COLOR);

        this.pack();
        // setSize replaces the packed size. Because the minimum is 420x370, AWT enlarges the width
        // to 420, which gives a 420x400 dialog.
        this.setSize(350, 400);
        // Centring uses the size after that enlargement, for example (750, 340) on a 1920x1080
        // screen.
        this.setLocation((MainFrame.screen.width-this.getWidth())/2, (MainFrame.screen.height-this.getHeight())/2);
    }
}
