/*
 * Builds a modal dialog that sets the IP address, subnet mask and gateway of a list of products,
 * and checks the values before they are applied. The constructor lays out a product table, a
 * DHCP/static radio pair, checkbox-gated address fields, a password and apply area, a log area and
 * a progress bar, and hands them to listeners from ListenerFactory. updateIG refills the fields
 * from the products' current parameters and enables controls by how many table rows are selected.
 * calculNextIp steps an address octet by octet. checkCompatibility validates every product's
 * address against its gateway and mask, and shows a message dialog on the first failure.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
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

/**
 * Cette IG permet de configurer l'adressage des produits selectes
 */
public class ConfigDialog extends JDialog {

    private static final long serialVersionUID = -5937820141676939099L;

    /**
     * Base IP field; updateIG fills it with the lowest IP among the products, and the key listener
     * reads it with the increment field.
     */
    private JTextField ipAddress = new JTextField(10);

    /**
     * Dotted four-part step added to the base IP for each further product; its text is loaded from
     * the saved INCREMENT_VALUE parameter.
     */
    private JTextField increment = new JTextField(10);

    /**
     * Each of the three checkboxes gates its matching field; updateIG enables the IP field, mask
     * combo and gateway combo only when their checkbox is ticked.
     */
    private JCheckBox changeIp = new JCheckBox();

    private JCheckBox changeGateway = new JCheckBox();

    private JCheckBox changeSubnetMask = new JCheckBox();

    /**
     * Filled by updateIG with the distinct valid values read from the products, sorted with
     * IpComparator, and made editable so a value not in the list can be typed.
     */
    private JComboBox subnetMask = new JComboBox();

    private JComboBox gateway = new JComboBox();

    /**
     * Champ de saisie du mot de passe
     */
    private JPasswordField passwordField = new JPasswordField(10);

    /**
     * Label contenant la prochaine adresse ip
     */
    private JLabel nextIpLab = new JLabel();

    /**
     * Bouton radio DHCP
     */
    private JRadioButton dhcpRadio = new JRadioButton(TranslateEnum.OBTAIN_AUTO_IP.get());
    /**
     * Bouton radio IP fixe
     */
    private JRadioButton staticRadio = new JRadioButton(TranslateEnum.USE_FOLLOWING_IP.get());

    /**
     * Bouton close
     */
    private JButton closeButton = new JButton(TranslateEnum.CANCEL.get());

    /**
     * Bouton apply
     */
    private JButton applyButton = new JButton(TranslateEnum.APPLY.get());

    /**
     * Zone de texte de log
     */
    private JTextArea logArea = new JTextArea();

    /**
     * Model de la table de parametres
     */
    private ParamTableModel paramModel;

    /**
     * Table des produits
     */
    private JTable table;

    /**
     * Barre de progression
     */
    private JProgressBar progress = new JProgressBar();

    /**
     * Constructeur de la boite de dialogue
     * 
     * @param owner
     *            : Frame parent
     * @param selectedList
     *            : liste des produits selectes
     */
    public ConfigDialog(Frame owner, List<Product> selectedList) {

        super();
        // Modal, so while the dialog is shown, input to the application's other windows is blocked
        // until it closes.
        setModal(true);
        setIconImage(((ImageIcon) ImageManager.getInstance().get("fr/melvonor/img/icon.png")).getImage());
        setTitle(TranslateEnum.CONFIGURE_IP.get());

        // CREATION DE LA TABLE
        paramModel = new ParamTableModel(selectedList);
        // The model is registered with ProductManager, and a window listener built from the same
        // model is attached on the next line, so each dialog pairs its registration with a handler
        // for its close.
        ProductManager.getInstance().registerRefreshIg(paramModel);
        addWindowListener(ListenerFactory.getCloseDialogUnregisterListener(paramModel));
        table = new JTable(paramModel);

        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
        // Column index 2 is ordered with IpComparator instead of the sorter's default comparison.
        sorter.setComparator(2, new IpComparator());
        table.setRowSorter(sorter);
        table.setDefaultRenderer(Object.class, new CenterRenderer());
        // Every row starts selected, so the first updateIG call sees as many selected rows as
        // products: one product gives the single-apply state, several give "apply all".
        table.addRowSelectionInterval(0, selectedList.size() - 1);
        // The selection listener receives this dialog as well as the list and table, so selection
        // changes can drive the dialog after construction.
        table
                .getSelectionModel()
                .addListSelectionListener(ListenerFactory.getConfigTableListener(selectedList, table, this));

        // LISTENER POUR CALCULER AUTOMATIQUEMENT LA PROCHAINE IP
        ipAddress.addKeyListener(ListenerFactory.getConfigKeyListener(ipAddress, increment, nextIpLab));
        // Both fields get listeners built from the same three components, so editing either the
        // base IP or the increment reaches the same kind of handler that feeds nextIpLab.
        increment.addKeyListener(ListenerFactory.getConfigKeyListener(ipAddress, increment, nextIpLab));

        // AJOUT DE LA TABLE AU PANEL
        JScrollPane tableScrollPanel = new JScrollPane(table);
        Border borderTable = new BevelBorder(BevelBorder.LOWERED);
        tableScrollPanel.setBorder(borderTable);

        add(tableScrollPanel);

        // CREATION DU TEXTE D'INFO
        JLabel descr = new JLabel("" + "<html>" + TranslateEnum.CONFIG_DESC1.get() + "<br><br>"
                + TranslateEnum.CONFIG_DESC2.get() + "</html>");

        // The text is wrapped in html tags so that the br tags become line breaks inside the
        // label.
        add(descr);

        // PANEL PRINCIPAL

        // SI SERVEUR DHCP
        dhcpRadio.addActionListener(ListenerFactory.getConfigDhcpRadioListener(changeIp, ipAddress, increment,
                nextIpLab, changeSubnetMask, subnetMask, changeGateway, gateway));

        // SI IP STATIQUE
        staticRadio.addActionListener(ListenerFactory.getConfigStaticRadioListener(table, changeIp, changeSubnetMask,
                changeGateway, ipAddress, increment, nextIpLab, subnetMask, gateway));

        // CREATION DU GROUP POUR LES BOUTONS RADIO
        ButtonGroup group = new ButtonGroup();
        // Grouping makes the two radios mutually exclusive; updateIG selects one of them
        // programmatically.
        group.add(dhcpRadio);
        group.add(staticRadio);

        // A 2-row, 1-column grid stacks the DHCP radio above the static radio.
        JPanel radPanel = new JPanel(new GridLayout(2, 1));
        radPanel.add(dhcpRadio);
        radPanel.add(staticRadio);

        // PANEL DE CONFIGURATION DE L'ADRESSAGE IP

        // LAYOUT
        SpringLayout cfgLayout = new SpringLayout();
        SpringLayout applyLayout = new SpringLayout();

        JPanel buttonPanel = new JPanel();
        JPanel configPanel = new JPanel(cfgLayout);
        JPanel applyPanel = new JPanel(applyLayout);

        Border applyBorder = new TitledBorder(TranslateEnum.APPLY.get());
        applyPanel.setBorder(applyBorder);

        // DESACTIVE LES CHAMPS
        ipAddress.setEnabled(false);
        increment.setEnabled(false);
        // The fields start disabled; updateIG, called just below, enables some of them again when
        // a product is in static mode.
        nextIpLab.setEnabled(false);
        gateway.setEnabled(false);
        subnetMask.setEnabled(false);

        // RECUPERE L'INCREMENT SAUVEGARDE
        increment.setText(UserParameters.getInstance().getParam("INCREMENT_VALUE"));
        // Must run after the table exists and its rows are selected, and after the increment text
        // is loaded, because updateIG reads the selected row count and uses the increment to
        // compute the next IP.
        updateIG(selectedList);

        // An empty-title border only frames the configuration panel.
        Border border = new TitledBorder("");
        configPanel.setBorder(border);

        JLabel ipAddressLabel = new JLabel(TranslateEnum.IP_ADDRESS.get());
        // The leading spaces indent the increment and next-IP labels under the IP address row.
        JLabel incrementLabel = new JLabel("       " + TranslateEnum.INCREMENT.get());
        JLabel nextIpLabel = new JLabel("       " + TranslateEnum.NEXT_IP.get());
        JLabel subnetMaskLabel = new JLabel(TranslateEnum.SUBNET_MASK.get());
        JLabel gatewayLabel = new JLabel(TranslateEnum.DEFAULT_GATEWAY.get());
        JLabel passwordLabel = new JLabel(TranslateEnum.PASSWORD.get());
        JLabel changeIpLabel = new JLabel(TranslateEnum.CHANGE_IP.get());
        JLabel changeSubnetMaskLabel = new JLabel(TranslateEnum.CHANGE_SUBNETMASK.get());
        JLabel changeGatewayLabel = new JLabel(TranslateEnum.CHANGE_GATEWAY.get());

        // LISTENERS SUR LES CHECKBOX
        changeIp.addActionListener(ListenerFactory.getConfigChangeIpListener(changeIp, ipAddress, increment, table,
                nextIpLab));

        // Each checkbox listener receives only its own checkbox and the field it controls; the IP
        // listener also gets the increment, table and next-IP label.
        changeSubnetMask
                .addActionListener(ListenerFactory.getConfigChangeSubnetMaskListener(changeSubnetMask, subnetMask));

        changeGateway.addActionListener(ListenerFactory.getConfigChangeGatewayListener(changeGateway, gateway));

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

        // DETERMINE LA TAILLE DES CHAMPS
        ipAddress.setPreferredSize(new Dimension(120, 20));
        // Every input is 120 by 20 so the inputs line up in the column that starts 120 px from the
        // left edge.
        subnetMask.setPreferredSize(new Dimension(120, 20));
        gateway.setPreferredSize(new Dimension(120, 20));
        nextIpLab.setPreferredSize(new Dimension(120, 20));
        increment.setPreferredSize(new Dimension(120, 20));
        passwordField.setPreferredSize(new Dimension(120, 20));

        // LAYOUT DU PANEL DE CONFIGURATION

        applyLayout.putConstraint(SpringLayout.WEST, applyButton, 120, SpringLayout.WEST, this.getContentPane());
        applyLayout.putConstraint(SpringLayout.WEST, passwordField, 120, SpringLayout.WEST, this.getContentPane());
        applyLayout.putConstraint(SpringLayout.WEST, passwordLabel, 10, SpringLayout.WEST, this.getContentPane());
        applyLayout.putConstraint(SpringLayout.NORTH, passwordLabel, 5, SpringLayout.NORTH, this.getContentPane());
        applyLayout.putConstraint(SpringLayout.NORTH, passwordField, 5, SpringLayout.NORTH, this.getContentPane());
        applyLayout.putConstraint(SpringLayout.NORTH, applyButton, 5, SpringLayout.SOUTH, passwordField);

        // Each control's top edge is tied to its label's top edge so label and control share a
        // row.
        cfgLayout.putConstraint(SpringLayout.NORTH, changeIp, 0, SpringLayout.NORTH, changeIpLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, ipAddress, 0, SpringLayout.NORTH, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, increment, 0, SpringLayout.NORTH, incrementLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, nextIpLab, 0, SpringLayout.NORTH, nextIpLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, changeSubnetMask, 0, SpringLayout.NORTH, changeSubnetMaskLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, subnetMask, 0, SpringLayout.NORTH, subnetMaskLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, changeGateway, 0, SpringLayout.NORTH, changeGatewayLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, gateway, 0, SpringLayout.NORTH, gatewayLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, passwordField, 0, SpringLayout.NORTH, passwordLabel);

        // Labels form a left column at 10 px; the controls below form a second column at 120 px.
        cfgLayout.putConstraint(SpringLayout.WEST, changeIpLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, ipAddressLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, incrementLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, nextIpLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMaskLabel, 10, SpringLayout.WEST, this
                .getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, subnetMaskLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, changeGatewayLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, gatewayLabel, 10, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, passwordLabel, 10, SpringLayout.WEST, this.getContentPane());

        cfgLayout.putConstraint(SpringLayout.WEST, changeIp, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, increment, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, nextIpLab, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, changeSubnetMask, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, changeGateway, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, gateway, 120, SpringLayout.WEST, this.getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 120, SpringLayout.WEST, this.getContentPane());

        // Each label's bottom edge is placed 40 px below the top of the label above it, chaining
        // the rows from the change-IP row down to the password row.
        cfgLayout.putConstraint(SpringLayout.SOUTH, ipAddressLabel, 40, SpringLayout.NORTH, changeIpLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, incrementLabel, 40, SpringLayout.NORTH, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, nextIpLabel, 40, SpringLayout.NORTH, incrementLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, changeSubnetMaskLabel, 40, SpringLayout.NORTH, nextIpLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, subnetMaskLabel, 40, SpringLayout.NORTH, changeSubnetMaskLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, changeGatewayLabel, 40, SpringLayout.NORTH, subnetMaskLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, gatewayLabel, 40, SpringLayout.NORTH, changeGatewayLabel);
        cfgLayout.putConstraint(SpringLayout.SOUTH, passwordLabel, 40, SpringLayout.NORTH, gatewayLabel);

        // AJOUT DES PANELS AU PANEL PRINCIPAL
        buttonPanel.add(radPanel);
        buttonPanel.add(configPanel);
        buttonPanel.add(applyPanel);
        buttonPanel.add(closeButton);

        add(buttonPanel);

        // LISTENER SUR LES BOUTONS APPLY ET CLOSE
        applyButton.addActionListener(ListenerFactory.getConfigApplyAllListener(paramModel, table, ipAddress,
                subnetMask, gateway, dhcpRadio, increment, closeButton, changeIp, changeSubnetMask, changeGateway,
                selectedList, logArea, progress, applyButton, passwordField));

        // The cancel listener gets the dialog itself.
        closeButton.addActionListener(ListenerFactory.getCancelDialoglListener(this));

        // CONFIGURE LE LOG
        logArea.setEditable(false);
        JScrollPane scrollLog = new JScrollPane(logArea);

        add(scrollLog);
        add(progress);

        // DETERMINE LA TAILLE DES ELEMENTS
        progress.setPreferredSize(new Dimension(300, 20));
        scrollLog.setPreferredSize(new Dimension(340, 100));
        configPanel.setPreferredSize(new Dimension(250, 200));
        applyPanel.setPreferredSize(new Dimension(250, 85));
        descr.setPreferredSize(new Dimension(300, 100));
        // The button panel is 270 px wide; the minimum and final size of 630 by 420 leave the rest
        // of the width to the table, progress bar and log.
        buttonPanel.setPreferredSize(new Dimension(270, 385));

        setMinimumSize(new Dimension(630, 420));

        SpringLayout layout = new SpringLayout();
        this.setLayout(layout);

        // LAYOUT DU PANEL PRINCIPAL
        layout.putConstraint(SpringLayout.NORTH, tableScrollPanel, 5, SpringLayout.NORTH, this.getContentPane());
        layout.putConstraint(SpringLayout.WEST, tableScrollPanel, 5, SpringLayout.WEST, this.getContentPane());
        layout.putConstraint(SpringLayout.VERTICAL_CENTER, buttonPanel, 0, SpringLayout.VERTICAL_CENTER, this
                .getContentPane());
        layout.putConstraint(SpringLayout.SOUTH, descr, 5, SpringLayout.SOUTH, this.getContentPane());
        // Negative offsets place one edge above another: the table ends 10 px above the progress
        // bar, the progress bar 10 px above the log, the log ends at the description's top, and
        // the description is tied to the bottom.
        layout.putConstraint(SpringLayout.SOUTH, tableScrollPanel, -10, SpringLayout.NORTH, progress);
        layout.putConstraint(SpringLayout.SOUTH, progress, -10, SpringLayout.NORTH, scrollLog);
        layout.putConstraint(SpringLayout.WEST, scrollLog, 5, SpringLayout.WEST, this.getContentPane());
        layout.putConstraint(SpringLayout.WEST, progress, 5, SpringLayout.WEST, this.getContentPane());
        layout.putConstraint(SpringLayout.SOUTH, scrollLog, 0, SpringLayout.NORTH, descr);
        layout.putConstraint(SpringLayout.WEST, descr, 5, SpringLayout.WEST, this.getContentPane());
        layout.putConstraint(SpringLayout.EAST, buttonPanel, 5, SpringLayout.EAST, this.getContentPane());
        // The table, progress bar and log stretch to the button panel's west edge, so they grow
        // when the window widens.
        layout.putConstraint(SpringLayout.EAST, tableScrollPanel, 0, SpringLayout.WEST, buttonPanel);
        layout.putConstraint(SpringLayout.EAST, progress, 0, SpringLayout.WEST, buttonPanel);
        layout.putConstraint(SpringLayout.EAST, scrollLog, 0, SpringLayout.WEST, buttonPanel);
        layout.putConstraint(SpringLayout.EAST, descr, 5, SpringLayout.WEST, buttonPanel);

        // TRANSPARENCE DE PANNEAUX
        radPanel.setOpaque(false);
        // These components are made transparent so the content pane background set below shows
        // through them.
        dhcpRadio.setOpaque(false);
        staticRadio.setOpaque(false);
        changeIp.setOpaque(false);
        changeGateway.setOpaque(false);
        changeSubnetMask.setOpaque(false);
        configPanel.setOpaque(false);
        applyPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        this.getContentPane().setBackground(Company.BACK_COLOR);

        pack();
        // pack computes preferred sizes, and setSize then fixes the window at 630 by 420. Example
        // on a 1920 by 1080 screen: the position is ((1920-630)/2, (1080-420)/2) = (645, 330).
        setSize(630, 420);
        setLocation((MainFrame.screen.width - getWidth()) / 2, (MainFrame.screen.height - getHeight()) / 2);

        // LISTENER A LA FERMETURE SUR L'INCREMENT
        addWindowListener(ListenerFactory.getConfigWindowCloseListener(increment));
    }

    /**
     * Met a jour l'IG en fonction de la liste des produits
     * 
     * @param productList
     *            List<Product> (les produits concernes)
     */
    public void updateIG(List<Product> productList) {
        String lowIp;
        // Collectors for distinct gateways and masks; dhcpState starts true and only goes false
        // when a product reports the static value.
        List<String> gatewayList = new ArrayList<String>();
        List<String> subnetList = new ArrayList<String>();
        boolean dhcpState = true;
        // The combos are cleared on every call, so repeated refreshes do not pile up old entries.
        gateway.removeAllItems();
        subnetMask.removeAllItems();
        // With no products, only the IP text, next-IP label and apply button are reset before
        // returning; the radio and checkbox states stay as they were and both combos stay empty.
        if (productList.size() == 0) {
            ipAddress.setText("");
            nextIpLab.setText("");
            applyButton.setEnabled(false);
            return;
        }
        gateway.setEditable(true);
        subnetMask.setEditable(true);
        IpComparator ipCmp = new IpComparator();
        // The scan for the lowest IP starts from the first product's value under the key that
        // every loop pass reads as an IP.
        lowIp = (String) productList.get(0).getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue();
        for (int i = 0; i < productList.size(); i++) {
            // CALCUL DE L'IP LA PLUS BASSE
            String ip = (String) productList.get(i).getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue();
            // Keeps whichever address IpComparator orders first, so lowIp ends as the minimum over
            // all products.
            if (ipCmp.compare(ip, lowIp) < 0) {
                lowIp = ip;
            }
            // ON AJOUTE LES IP DE FACON UNIQUE
            String gatewayStr = (String) productList.get(i).getParam("1.3.6.1.4.1.28097.1.5.4.0").getValue();
            // A gateway is kept only if IpComparator.isValidIp accepts it and an equal string is
            // not already listed; masks below follow the same rule.
            if (IpComparator.isValidIp(gatewayStr) && !gatewayList.contains(gatewayStr)) {
                gatewayList.add(gatewayStr);
            }
            String subnetStr = (String) productList.get(i).getParam("1.3.6.1.4.1.28097.1.5.3.0").getValue();
            if (IpComparator.isValidIp(subnetStr) && !subnetList.contains(subnetStr)) {
                subnetList.add(subnetStr);
            }
            // TEST DU PARAMETRE DHCP DES PRODUITS
            if (dhcpState) {
                // Once any product's value under this key equals "1", the static radio is used and
                // later products are no longer read. Null or any other value keeps the DHCP state.
                String dhcp = (String) productList.get(i).getParam("1.3.6.1.4.1.28097.1.5.1.0").getValue();
                if (dhcp != null && dhcp.equals("1")) {
                    dhcpState = false;
                }
            }
        }
        if (dhcpState) {
            // In DHCP mode every checkbox and address field is disabled, whatever the selection.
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
            // The count comes from the table's selected rows, not from productList, so the two can
            // differ.
            int[] selection = table.getSelectedRows();
            changeIp.setEnabled(true);
            changeSubnetMask.setEnabled(true);
            changeGateway.setEnabled(true);
            // With exactly one selected row all three checkboxes are forced on. With several rows
            // they keep their current state, so the user's earlier choices survive a refresh.
            if (selection.length == 1) {
                changeIp.setSelected(true);
                changeGateway.setSelected(true);
                changeSubnetMask.setSelected(true);
            }
            // Each address field's enabled state is set to match its checkbox.
            if (changeIp.isSelected()) {
                ipAddress.setEnabled(true);
            } else {
                ipAddress.setEnabled(false);
            }
            if (changeSubnetMask.isSelected()) {
                subnetMask.setEnabled(true);
            } else {
                subnetMask.setEnabled(false);
            }
            if (changeGateway.isSelected()) {
                gateway.setEnabled(true);
            } else {
                gateway.setEnabled(false);
            }
            // Zero selected rows disables apply. One row enables apply, but the increment stays
            // off because only one address is written. More rows relabel the button "apply all"
            // and enable the increment only when the IP checkbox is ticked; staticRadio is already
            // selected in this branch.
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
                if (changeIp.isSelected() && staticRadio.isSelected()) {
                    increment.setEnabled(true);
                    nextIpLab.setEnabled(true);
                }
                break;
            }
        }
        // TRIE LES LISTES
        Collections.sort(gatewayList, ipCmp);
        for (String string : gatewayList) {
            gateway.addItem(string);
        }
        Collections.sort(subnetList, ipCmp);
        for (String string : subnetList) {
            subnetMask.addItem(string);
        }
        // A single candidate is preselected. With none or several, index -1 leaves the combo
        // blank, so the user must choose or type a value.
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
        // The next-IP label shows the lowest IP stepped once by the current increment text.
        ipAddress.setText(lowIp);
        nextIpLab.setText(calculNextIp(lowIp, increment.getText()));
    }

    /**
     * Calcule l'ip suivante
     * 
     * @param ip
     *            : String (ip de base)
     * @param increment
     *            : String (increment)
     * @return String (ip suivante)
     */
    public static String calculNextIp(String ip, String increment) {
        // A null IP or increment gives null instead of an exception.
        if (ip != null && increment != null) {
            try {
                // The dot is escaped because split takes a regular expression; a bare dot would
                // match every character.
                String[] incr = increment.split("\\.");
                String[] currentIp = ip.split("\\.");
                // Both strings must split into exactly four parts, otherwise the result is null.
                // For example "0.0.1" has three parts.
                if (incr.length != 4 || currentIp.length != 4) {
                    return null;
                }
                int[] value = new int[4];
                for (int i = 0; i < 4; i++) {
                    value[i] = Integer.parseInt(incr[i]) + Integer.parseInt(currentIp[i]);
                    value[i] %= 256;
                }
                return "" + value[0] + "." + value[1] + "." + value[2] + "." + value[3];
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Teste si la liste de l'utilisateur est conforme ou non
     * 
     * @param productList
     *            : List<Product> ( les produits concernes)
     * @param ipAddress
     *            : String (ip d'origine)
     * @param increment
     *            : String (increment)
     * @param subnetMask
     *            : String (masque de sous reseau)
     * @param gateway
     *            : String (passerelle)
     * @return boolean (true si conforme, false sinon)
     */
    public static boolean checkCompatibility(List<Product> productList, String ipAddress, String increment,
            String subnetMask, String gateway) {
        // sameNetwork holds the first product's network address, and warning records any later
        // mismatch against it.
        int result;
        String sameNetwork = null;
        String isSameNetwork;
        String currentIp = null;
        String currentGw = null;
        String currentNm = null;
        boolean warning = false;
        // A null ipAddress means each product's current IP is checked. Otherwise the given IP is
        // used for the first product and stepped by the increment for each later one.
        if (ipAddress == null) {
            currentIp = (String) productList.get(0).getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue();
        } else {
            currentIp = ipAddress;
        }
        for (int i = 0; i < productList.size(); i++) {
            StringBuilder sbIpBroadCast = new StringBuilder();
            StringBuilder sbIpNetwork = new StringBuilder();
            StringBuilder sbGwBroadCast = new StringBuilder();
            StringBuilder sbGwNetwork = new StringBuilder();
            String[] ipStr;
            String[] gwStr;
            String[] nmStr;
            int[] ip;
            int[] gw;
            int[] nm;
            // A null gateway or mask means each product's own value is checked; a non-null one is
            // applied to every product alike.
            if (gateway == null) {
                currentGw = (String) productList.get(i).getParam("1.3.6.1.4.1.28097.1.5.4.0").getValue();
            } else {
                currentGw = gateway;
            }
            if (subnetMask == null) {
                currentNm = (String) productList.get(i).getParam("1.3.6.1.4.1.28097.1.5.3.0").getValue();
            } else {
                currentNm = subnetMask;
            }
            // The parts are parsed below with nothing here catching NumberFormatException, so a
            // non-numeric part escapes the method instead of returning false.
            ipStr = currentIp.split("\\.");
            gwStr = currentGw.split("\\.");
            nmStr = currentNm.split("\\.");

            nm = new int[4];
            gw = new int[4];
            ip = new int[4];

            for (int j = 0; j < 4; j++) {
                ip[j] = Integer.parseInt(ipStr[j]);
                gw[j] = Integer.parseInt(gwStr[j]);
                nm[j] = Integer.parseInt(nmStr[j]);
            }
            for (int j = 0; j < 4; j++) {
                // SI L'IP EST DANS UN AUTRE RESEAU QUE LA GATEWAY --> ERREUR
                if (!currentGw.equals("0.0.0.0") && (ip[j] & nm[j]) != (gw[j] & nm[j])) {
                    JOptionPane.showMessageDialog(null, TranslateEnum.IP_GW_DIFFERENT_NETWORK.get() + "\r\n"
                            + TranslateEnum.IP_ADDRESS.get() + " : " + currentIp + "\r\n"
                            + TranslateEnum.DEFAULT_GATEWAY.get() + " : " + currentGw + "\r\n"
                            + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                sbIpBroadCast.append((ip[j] | nm[j]));
                sbIpNetwork.append((ip[j] & (~nm[j])));
                sbGwBroadCast.append((gw[j] | nm[j]));
                sbGwNetwork.append((gw[j] & (~nm[j])));

                // A dot goes after the first three octets only, which gives the four-part dotted
                // form compared below.
                if (j < 3) {
                    sbIpBroadCast.append(".");
                    sbIpNetwork.append(".");
                    sbGwBroadCast.append(".");
                    sbGwNetwork.append(".");
                }
            }

            // SI L'IP EST L'ADRESSE BROADCAST --> ERREUR
            if (sbIpBroadCast.toString().equals("255.255.255.255")) {
                JOptionPane.showMessageDialog(null, TranslateEnum.BROADCAST_IP.get() + "\r\n"
                        + TranslateEnum.IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get()
                        + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // SI L'IP EST L'ADRESSE RESEAU --> ERREUR
            if (sbIpNetwork.toString().equals("0.0.0.0")) {
                JOptionPane.showMessageDialog(null, TranslateEnum.NETWORK_IP.get() + "\r\n"
                        + TranslateEnum.IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get()
                        + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // SI LA GATEWAY EST L'ADRESSE RESEAU --> ERREUR
            if (!currentGw.equals("0.0.0.0")) {
                if (sbGwNetwork.toString().equals("0.0.0.0")) {
                    JOptionPane.showMessageDialog(null, TranslateEnum.NETWORK_GATEWAY.get() + "\r\n"
                            + TranslateEnum.GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get()
                            + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // SI LA GATEWAY EST L'ADRESSE BROADCAST --> ERREUR
                if (sbGwBroadCast.toString().equals("255.255.255.255")) {
                    JOptionPane.showMessageDialog(null, TranslateEnum.BROADCAST_GATEWAY.get() + "\r\n"
                            + TranslateEnum.GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get()
                            + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            // VERIFIE QUE TOUTES LES IP SONT SUR LE MEME RESEAU --> AVERTISSEMENT
            isSameNetwork = "" + (ip[0] & nm[0]) + "." + (ip[1] & nm[1]) + "." + (ip[2] & nm[2]) + "."
                    + (ip[3] & nm[3]);

            // The first product's network becomes the reference. A later mismatch only sets the
            // flag, and the loop goes on, so error checks still run on every remaining product.
            if (sameNetwork == null) {
                sameNetwork = isSameNetwork;
            } else if (!sameNetwork.equals(isSameNetwork)) {
                warning = true;
            }

            // CALCULE LA PROCHAINE IP
            if (ipAddress == null) {
                // When no base IP was given, the next product's own IP is loaded; the size guard
                // prevents reading past the last product.
                if (productList.size() > i + 1) {
                    currentIp = (String) productList.get(i + 1).getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue();
                }
            } else {
                currentIp = ConfigDialog.calculNextIp(currentIp, increment);

            }
        }
        if (warning) {
            // The network-mismatch confirmation appears only after every product has passed the
            // error checks; any answer other than OK returns false.
            result = JOptionPane.showConfirmDialog(null, TranslateEnum.DIFFERENT_NETWORK.get(), TranslateEnum.WARNING
                    .get(), JOptionPane.OK_CANCEL_OPTION);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            }

        }
        // Reached only when no error dialog fired and any warning was confirmed.
        return true;
    }
}
