/*
 * Builds a modal dialog that edits the basic network settings of one CATWlgProduct (DHCP or static
 * IP, mask and gateway, role, location and password) and runs a product identification. updateIG
 * copies the product's current parameters into the widgets. The Apply handler validates the input
 * and checks it with checkCompatibility, writes the changed values back into the product, then
 * starts a BaseConfigThread together with a ConfigProgressThread that drives the progress bar. The
 * identify panel starts or interrupts an IdentifyThread, and both the Close button and the
 * window's close box refuse to dismiss the dialog while an identification is under way.
 * checkCompatibility is static, shows its own error dialogs and returns false when it rejects the
 * address plan.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.CATWlgProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.BaseConfigThread;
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

/**
 * Ouvre la fenêtre de configurationde base des produits
 * 
 */
public class ConfigBaseDialog extends JDialog {

    private static final long serialVersionUID = -5937820141676939099L;

    //Variables
    private boolean isClosed = false;
    /**
     * Last DHCP state written by the Apply handler: 2 when the DHCP box is ticked, 1 otherwise.
     * Being static, it is shared by every instance of the dialog.
     */
    public static int dhcpValue;
    
//Créations des composants de l'interface graphique
    private JTextField ipAddress = new JTextField(10);
    /**
     * Made editable in updateIG so the user can type a mask or gateway, although the list offers
     * at most the product's current value.
     */
    private JComboBox subnetMask = new JComboBox();
    private JComboBox gateway = new JComboBox();
    private JPasswordField passwordField = new JPasswordField(10);
    private JCheckBox dhcpCheck = new JCheckBox(TranslateEnum.OBTAIN_AUTO_IP.get());
    private JButton closeButton = new JButton(TranslateEnum.CANCEL.get());
    private JButton applyButton = new JButton(TranslateEnum.APPLY_CHANGE.get());
    private JProgressBar progress = new JProgressBar();
    private JTextField txlocation = new JTextField(10);
    private JComboBox txrole = new JComboBox();
    /**
     * Identification timeout in minutes: default 10, lower bound 0, no upper bound, step 1.
     */
    SpinnerNumberModel model_Timeout = new SpinnerNumberModel(10, 0, null, 1);
    public JSpinner TimeoutSpin = new JSpinner(model_Timeout);
    public JButton Apply_identify = new JButton(TranslateEnum.COMMENCE.get());
    /**
     * Loading icon shown while an identification runs; onClose tests its visibility to decide
     * whether the window may close.
     */
    public JLabel InfoLabel = new JLabel(ImageManager.LOAD.getImageIcon());

    /**
     * Identification thread created by the identify button and kept here so that a second press
     * can interrupt it.
     */
    IdentifyThread confThread;
    /**
     * Builds the widgets from selectedPro, wires the listeners and lays out the dialog; showing it
     * is left to the caller. selectedPro must not be null, since its role and parameters are read
     * directly here and in every listener.
     */
    public ConfigBaseDialog(Frame owner, final CATWlgProduct selectedPro) {

        // Closing is left to the WindowListener from onClose, which decides whether dispose is
        // allowed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setModal(true);
        setTitle(TranslateEnum.CONFIGURE_BASIC.get());
        IgUtils.SetIconImage(this);
        addWindowListener(onClose());
        // Role at opening time. The role listener and the Apply handler compare the selected role
        // with this fixed value, not with any role chosen later.
        final String oldrole = selectedPro.getFirmwareFunctionString();

        //JLabel de description de la fenetre
        JLabel descr = new JLabel("<html><center>" + TranslateEnum.CONFIG_DESC1.get() + "<br><br>" + TranslateEnum.CONFIG_DESC2.get()+"</center></html>");
        add(descr);

        //Ajout des roles dans la comboBox
        txrole.addItem(TranslateEnum.COLVAL_ROLE_AP_CA.get());
        txrole.addItem(TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH_CA.get());

        // Runs before any listener is added, so this first role selection does not trigger the
        // location proposal below.
        updateIG(selectedPro);
        
        
     // change information when dhcp checkbox is clicked
        dhcpCheck.addActionListener(new ActionListener() {
            // Enables the static address fields only while DHCP is unticked; updateIG applies the
            // same rule from the product's DHCP_STATE.
            public void actionPerformed(ActionEvent e) {
                // if dhcp is checked, dynamics ip address is selected
                if (dhcpCheck.isSelected()) {
                    ipAddress.setEnabled(false);
                    subnetMask.setEnabled(false);
                    gateway.setEnabled(false);
                } // if dhcp is not checked, static ip address needed
                else {
                    ipAddress.setEnabled(true);
                    subnetMask.setEnabled(true);
                    gateway.setEnabled(true);
                }
            }
        });
        
        // update the location proposal when the role is changed
        txrole.addActionListener(new ActionListener() {
            // Proposes a location built from the product's unique id when the selected role
            // differs from the opening role. The id is split on colons, and each part is parsed as
            // hex and printed back with Integer.toHexString, which lowercases it and drops leading
            // zeros: parts 00, 1A and 0B become 0, 1a and b, so txloc is 01ab. This listener also
            // fires when updateIG selects a role programmatically.
            public void actionPerformed(ActionEvent e) {
                
                String newrole = (String)txrole.getSelectedItem();
                String oldloc = (String) selectedPro.getParam(Oid.SYSLOCATION).getValue();
                String txloc ="";
                String mac = selectedPro.getUniqueIdString();
                String[] currentmac = mac.split("\\:");

                // For a different role the stored location is shown first and then replaced by a
                // prefix plus txloc for either known role; selecting the opening role again
                // restores the stored location.
                if (oldrole!=newrole){
                    txlocation.setText(oldloc);
                    
                    if (newrole == TranslateEnum.COLVAL_ROLE_AP_CA.get()) {
                        for (int i=0; i< currentmac.length ;i++){
                            // Integer.parseInt throws NumberFormatException for a part that is not
                            // hex, such as an empty part produced by two colons in a row.
                            int ch = Integer.parseInt(currentmac[i],16);
                            txloc+= Integer.toHexString(ch) ; 
                        }
                        txlocation.setText("LARN-"+txloc);
                    } else if (newrole == TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH_CA.get()) {
                        for (int i=0; i< currentmac.length ;i++){
                            int ch = Integer.parseInt(currentmac[i],16);
                            txloc+= Integer.toHexString(ch) ; 
                        }
                        txlocation.setText("OR-"+txloc);
                    }
                }
                else txlocation.setText(oldloc);

            }
        });

        applyButton.addActionListener(new ActionListener() {
            // Writes the dialog state into selectedPro and starts the configuration. Validation
            // and checkCompatibility run only in static mode; with DHCP ticked, the IP, mask and
            // gateway fields are neither read nor written, and only DHCP_STATE changes among the
            // address parameters.
            public void actionPerformed(ActionEvent e) {

                String newIp = null;
                String newGw = null;
                String newMask = null;
                
                String newrole = (String) txrole.getSelectedItem();
                String newloc = txlocation.getText();
                String oldloc = (String) selectedPro.getParam(Oid.SYSLOCATION).getValue();

                //recuperation des informations courantes
                String oldIp = (String) selectedPro.getParam(Oid.IP_ADDRESS).getValue();
                String oldmask = (String) selectedPro.getParam(Oid.SUBNET_MASK).getValue();
                String oldgw = (String) selectedPro.getParam(Oid.GATEWAY).getValue();
                // Starts at 0 and is raised below to the product's configuration time; a
                // configuration time that is not positive leaves it at 0.
                int maxConfigTime = 0;
                boolean dataOk = true;

                // si l'option dhcp n'est pas coch, vriable ip prend la valeur static
                if (dhcpCheck.isSelected()) {
                    dhcpValue = 2;
                } else {
                    dhcpValue = 1;

                    newIp = ipAddress.getText();
                    newGw = (String) gateway.getSelectedItem();
                    newMask = (String) subnetMask.getSelectedItem();
                    
                    // The single & evaluates all three ListenerFactory checks even after one
                    // returns false, so every field gets checked. The handler stops without
                    // touching the product when the combined result is false.
                    dataOk = (boolean) ListenerFactory.isInvalidIp(ipAddress) & ListenerFactory.isInvalidComboIp(gateway) & ListenerFactory.isInvalidComboIp(subnetMask);
                    if (!dataOk) return;
                    
                    // checkCompatibility shows its own error or confirmation dialog, so a refusal
                    // here just stops the handler with the product unchanged.
                    if (!checkCompatibility(selectedPro, newIp, newMask, newGw)) return;
                    
                    // mise a jour des parametres modifies
                    if (!oldIp.equals(newIp)) selectedPro.updateParam(Oid.IP_ADDRESS, newIp);
                    // As with the IP line above, a value is passed to updateParam only when it
                    // differs from the product's current one.
                    if (!oldmask.equals(newMask)) selectedPro.updateParam(Oid.SUBNET_MASK, newMask);
                    if (!oldgw.equals(newGw)) selectedPro.updateParam(Oid.GATEWAY, newGw);

                    
                }
                
                // Written in both modes, after any address updates.
                selectedPro.updateParam(Oid.DHCP_STATE, dhcpValue);
                
                /* detection d'un changement de role */
                if (!oldrole.equals(newrole)) {
                    
                    // A role change always counts as a location change as well. The new role also
                    // sets WIFI_MODE and WIFI_BRIDGE_MODE: the bridge role writes 1 and 1, the
                    // access point role writes 2 and 0.
                    selectedPro.rolechange = true;
                    selectedPro.locationchange = true;
                    if(newrole == TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH_CA.get()) {
                            selectedPro.updateParam(Oid.WIFI_MODE, 1);
                            selectedPro.updateParam(Oid.WIFI_BRIDGE_MODE, 1);
                    } else if (newrole == TranslateEnum.COLVAL_ROLE_AP_CA.get()) {
                        selectedPro.updateParam(Oid.WIFI_MODE, 2);
                        selectedPro.updateParam(Oid.WIFI_BRIDGE_MODE, 0);
                    }
                    
                } else {

                    // Same role: locationchange is set only when the location text differs from
                    // the stored one.
                    selectedPro.rolechange = false;
                    if (!oldloc.equals(newloc)) selectedPro.locationchange = true;
                    else selectedPro.locationchange = false;
                }
                
                
                // RESET is replaced by a fresh Parameter holding 0 before updateParam sets it to
                // 1, so the update always starts from 0 whatever value the product held before.
                selectedPro.setParam(new Parameter(Oid.RESET, 0));
                selectedPro.updateParam(Oid.RESET, 1);


                // reinitialise l'affichage
                ipAddress.setBackground(Color.WHITE);
                ipAddress.setForeground(Color.BLACK);

                // Disabled here and handed to ConfigProgressThread together with the progress bar
                // and maxConfigTime.
                applyButton.setEnabled(false);
                if (maxConfigTime < selectedPro.getConfigurationTime()) {
                    maxConfigTime = selectedPro.getConfigurationTime();
                }

                ConfigProgressThread configProgress = new ConfigProgressThread(progress, maxConfigTime, applyButton, 1);

                // The configuration thread receives the password field itself rather than its
                // text, plus the progress thread, the new location and the new role. It is started
                // before the progress thread.
                BaseConfigThread confThread = new BaseConfigThread(selectedPro, passwordField, configProgress, newloc,newrole);
                confThread.setName("ConfigThread");
                //lancement du thread de configuration.
                confThread.start();
                configProgress.setName("ConfigProgressThread");
                configProgress.start();
                // Once a configuration has started, the cancel button is relabelled Close; its
                // handler stays the same.
                closeButton.setText(TranslateEnum.CLOSE.get());
            }
        });
        //Si bouton annuler est pressé, la fenêtre est fermée.
        closeButton.addActionListener(new ActionListener() {
            // Refuses to dispose while the product's thread_isstoped is false and shows the same
            // single-identification warning as onClose. The identify handler's stop branch sets
            // that flag back to true.
            public void actionPerformed(ActionEvent e) {
                
                if(!selectedPro.thread_isstoped){
                           JOptionPane.showMessageDialog(null, TranslateEnum.SINGLE_IDENT.get(), 
                                TranslateEnum.WARNING.get(),
                                JOptionPane.WARNING_MESSAGE);
                }
                else 
                    dispose();
            }
        });

        Apply_identify.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The cast relies on the spinner model returning an Integer, which holds for this
                // SpinnerNumberModel built from int values.
                int my_intval = (Integer)TimeoutSpin.getValue();
                
                InfoLabel.setVisible(true);
                
                // The button text serves as the state. While it reads the COMMENCE label, a new
                // IdentifyThread is created with the chosen timeout and the widgets it updates,
                // and the button and spinner are disabled. Any other text means an identification
                // is running: the thread is interrupted, identify_Product(0) is sent, the controls
                // are restored and thread_isstoped becomes true.
                if (Apply_identify.getText()==TranslateEnum.COMMENCE.get()) {
                    confThread = new IdentifyThread(selectedPro, my_intval, Apply_identify, TimeoutSpin, InfoLabel, null);
                    Apply_identify.setEnabled(false);
                    TimeoutSpin.setEnabled(false);

                    confThread.start();                  
                } else {
                    confThread.interrupt();
                    selectedPro.identify_Product(0);
                    TimeoutSpin.setEnabled(true);
                    Apply_identify.setText(TranslateEnum.COMMENCE.get());
                    InfoLabel.setVisible(false);
                    selectedPro.thread_isstoped = true;
                }
                
                // Reloads every field from the product after either branch. This replaces any
                // unsaved edits in the configuration panel and fires the role listener.
                updateIG(selectedPro);
            }
        });
        
        

//positionnement des différents composants
        SpringLayout cfgLayout = new SpringLayout();
        // cfgLayout places the configuration panel and idenLayout the identification panel; a
        // third SpringLayout arranges the content pane further down.
        SpringLayout idenLayout = new SpringLayout();
        JPanel buttonPanel = new JPanel();
        JPanel configPanel = new JPanel(cfgLayout);
        Border configBorder = new TitledBorder(("Configuration"));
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
        JLabel role = new JLabel(TranslateEnum.COLUMN_FUNCTION.get());
        JLabel timeoutLabel = new JLabel("Time out (min)");

        configPanel.add(dhcpCheck);
        configPanel.add(ipAddressLabel);
        configPanel.add(ipAddress);
        configPanel.add(subnetMaskLabel);
        configPanel.add(subnetMask);
        configPanel.add(gatewayLabel);
        configPanel.add(gateway);
        configPanel.add(role);
        configPanel.add(txrole);
        configPanel.add(location);
        configPanel.add(txlocation);
        configPanel.add(passwordLabel);
        configPanel.add(passwordField);
        configPanel.add(applyButton);
        configPanel.add(status);
        configPanel.add(progress);
        idenPanel.add(timeoutLabel);
        idenPanel.add(TimeoutSpin);
        idenPanel.add(Apply_identify);
        idenPanel.add(InfoLabel);

        ipAddress.setPreferredSize(new Dimension(150, 20));
        subnetMask.setPreferredSize(new Dimension(125, 20));
        gateway.setPreferredSize(new Dimension(125, 20));
        txlocation.setPreferredSize(new Dimension(150, 20));
        txrole.setPreferredSize(new Dimension(125, 20));
        passwordField.setPreferredSize(new Dimension(150, 20));
        progress.setPreferredSize(new Dimension(190, 20));
        TimeoutSpin.setPreferredSize(new Dimension(100, 20));
        InfoLabel.setVisible(false);


        idenLayout.putConstraint(SpringLayout.EAST, Apply_identify, 0, SpringLayout.EAST, TimeoutSpin);

        // French labels are wider, so the input column starts 160 pixels from the left instead of
        // 130. The configuration column below uses the same offsets so both panels line up.
        if (Main.language.equals("fr")) idenLayout.putConstraint(SpringLayout.WEST, TimeoutSpin, 160, SpringLayout.WEST, getContentPane());
        else idenLayout.putConstraint(SpringLayout.WEST, TimeoutSpin, 130, SpringLayout.WEST, getContentPane());

        idenLayout.putConstraint(SpringLayout.WEST, timeoutLabel, 10, SpringLayout.WEST, idenPanel);
        idenLayout.putConstraint(SpringLayout.WEST, InfoLabel, 8, SpringLayout.WEST, idenPanel);
        idenLayout.putConstraint(SpringLayout.NORTH, timeoutLabel, 5, SpringLayout.NORTH, idenPanel);
        idenLayout.putConstraint(SpringLayout.NORTH, TimeoutSpin, 0, SpringLayout.NORTH, timeoutLabel);
        idenLayout.putConstraint(SpringLayout.NORTH, Apply_identify, 5, SpringLayout.SOUTH, TimeoutSpin);
        // The negative offset puts the loading icon 15 pixels above the bottom edge of the panel.
        idenLayout.putConstraint(SpringLayout.SOUTH, InfoLabel, -15, SpringLayout.SOUTH, idenPanel);




        // positionnement des composants
        cfgLayout.putConstraint(SpringLayout.NORTH, ipAddress, 0, SpringLayout.NORTH, ipAddressLabel);
        // Each input is top-aligned with its label. Labels share the left edge of the IP label and
        // inputs share the left edge of the IP field, which gives two columns.
        cfgLayout.putConstraint(SpringLayout.NORTH, subnetMask, 0, SpringLayout.NORTH, subnetMaskLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, gateway, 0, SpringLayout.NORTH, gatewayLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, txrole, 0, SpringLayout.NORTH, role);
        cfgLayout.putConstraint(SpringLayout.NORTH, txlocation, 0, SpringLayout.NORTH, location);
        cfgLayout.putConstraint(SpringLayout.NORTH, passwordField, 0, SpringLayout.NORTH, passwordLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, progress, 0, SpringLayout.NORTH, status);

        cfgLayout.putConstraint(SpringLayout.WEST, ipAddressLabel, 10, SpringLayout.WEST, getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, subnetMaskLabel, 0, SpringLayout.WEST, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.WEST, gatewayLabel, 0, SpringLayout.WEST, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.WEST, location, 0, SpringLayout.WEST, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.WEST, role, 0, SpringLayout.WEST, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.WEST, passwordLabel, 0, SpringLayout.WEST, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.WEST, status, 0, SpringLayout.WEST, ipAddressLabel);
        if (Main.language.equals("fr")) cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 160, SpringLayout.WEST, getContentPane());
        else cfgLayout.putConstraint(SpringLayout.WEST, ipAddress, 130, SpringLayout.WEST, getContentPane());
        cfgLayout.putConstraint(SpringLayout.WEST, subnetMask, 0, SpringLayout.WEST, ipAddress);
        cfgLayout.putConstraint(SpringLayout.WEST, gateway, 0, SpringLayout.WEST, ipAddress);
        cfgLayout.putConstraint(SpringLayout.WEST, txlocation, 0, SpringLayout.WEST, ipAddress);
        cfgLayout.putConstraint(SpringLayout.WEST, txrole, 0, SpringLayout.WEST, ipAddress);
        cfgLayout.putConstraint(SpringLayout.WEST, passwordField, 0, SpringLayout.WEST, ipAddress);
        cfgLayout.putConstraint(SpringLayout.EAST, progress, 0, SpringLayout.EAST, passwordField);
        cfgLayout.putConstraint(SpringLayout.EAST, applyButton, 0, SpringLayout.EAST, passwordField);

        // The DHCP box is centred, and the label rows stack under it 10 pixels apart, with wider
        // gaps before the role row and the password row.
        cfgLayout.putConstraint(SpringLayout.HORIZONTAL_CENTER, dhcpCheck, 0, SpringLayout.HORIZONTAL_CENTER, configPanel);

        cfgLayout.putConstraint(SpringLayout.NORTH, ipAddressLabel, 10, SpringLayout.SOUTH, dhcpCheck);
        cfgLayout.putConstraint(SpringLayout.NORTH, subnetMaskLabel, 10, SpringLayout.SOUTH, ipAddressLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, gatewayLabel, 10, SpringLayout.SOUTH, subnetMaskLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, role, 20, SpringLayout.SOUTH, gatewayLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, location, 10, SpringLayout.SOUTH, role);
        cfgLayout.putConstraint(SpringLayout.NORTH, passwordLabel, 40, SpringLayout.SOUTH, location);
        cfgLayout.putConstraint(SpringLayout.NORTH, applyButton, 10, SpringLayout.SOUTH, passwordLabel);
        cfgLayout.putConstraint(SpringLayout.NORTH, status, 10, SpringLayout.SOUTH, applyButton);

        // Ajout des composants à la fenêtre
        buttonPanel.add(configPanel);
        buttonPanel.add(idenPanel);
        buttonPanel.add(closeButton);
        this.add(buttonPanel);

        // Taille de la fenêtre
        if (Main.language.equals("fr")) {
            // Panel sizes differ by language to match the column offsets chosen above.
            buttonPanel.setPreferredSize(new Dimension(310, 460));
            configPanel.setPreferredSize(new Dimension(300, 320));
            idenPanel.setPreferredSize(new Dimension(290, 90));
        } else {
            buttonPanel.setPreferredSize(new Dimension(290, 460));
            configPanel.setPreferredSize(new Dimension(280, 320));
            idenPanel.setPreferredSize(new Dimension(270, 90));
        }


        SpringLayout layout = new SpringLayout();
        // Replaces the dialog's layout after the components were added. descr sits below
        // buttonPanel and is stretched between the content pane edges with a 5 pixel margin.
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

        // pack computes a size from the preferred sizes, then setSize overrides it with fixed
        // dimensions for each language; after that the dialog is centred on MainFrame.screen.
        pack();

        if (Main.language.equals("fr")) {
            this.setSize(310, 620);
            this.setMinimumSize(new Dimension(320, 620));
        } else {
            this.setSize(280, 550);
            this.setMinimumSize(new Dimension(290, 610));
        }

        // Voir résolution affichage
        this.setLocation((MainFrame.screen.width - this.getWidth()) / 2, (MainFrame.screen.height - this.getHeight()) / 2);

    }

    // fermeture de fenêtre refusée tant qu'une identification est en cours
    public WindowListener onClose() {
        // windowClosing disposes the dialog unless the loading icon is visible, meaning an
        // identification is running, in which case it only warns. windowClosed records the closure
        // in isClosed.
        return new WindowAdapter() {
            public void windowClosing(WindowEvent e) {

                if (InfoLabel.isVisible()) {

                    JOptionPane.showMessageDialog(null, TranslateEnum.SINGLE_IDENT.get(), 
                            TranslateEnum.WARNING.get(),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                dispose();
            }

            public void windowClosed(WindowEvent e) {
                if (!isClosed) {
                    isClosed = true;
                }
            }
        };
    }

    /**
     * Refreshes every widget from product. A null product clears the IP text, disables Apply and
     * returns. The gateway and mask lists each hold at most the product's own value, and only when
     * IpComparator accepts it as an IP.
     */
    public void updateIG(Product product) {
        List<String> gatewayList = new ArrayList<String>();
        List<String> subnetList = new ArrayList<String>();
        // update gateway list and subnet mask list
        
        gateway.removeAllItems();
        // Emptied before the null check, so a null product leaves both combos with no items.
        subnetMask.removeAllItems();
        
        if (product == null) {
            ipAddress.setText("");
            applyButton.setEnabled(false);
            return;
        }
        
        // Editable, so addresses can be typed even though the lists offer only the stored value.
        gateway.setEditable(true);
        subnetMask.setEditable(true);
    
        String ip = (String) product.getParam(Oid.IP_ADDRESS).getValue(); // String Ip-adresse
        String gatewayStr = (String) product.getParam(Oid.GATEWAY).getValue();
        String subnetStr = (String) product.getParam(Oid.SUBNET_MASK).getValue();
        String role = product.getFirmwareFunctionString(); //role string
        String location = (String) product.getParam(Oid.SYSLOCATION).getValue(); //location string
        
        if (IpComparator.isValidIp(gatewayStr)) {
            if (!gatewayList.contains(gatewayStr)) {
                gatewayList.add(gatewayStr);
            }
        }

        if (IpComparator.isValidIp(subnetStr)) {
            if (!subnetList.contains(subnetStr)) {
                subnetList.add(subnetStr);
            }
        }

        ipAddress.setText(ip);
        // Selecting the role fires the role listener, which may overwrite the location. txlocation
        // is set right after, so the stored location wins.
        txrole.setSelectedItem(role);
        txlocation.setText(location);

        // 1 = static address
        if (product.parameters.getPositiveValue(Oid.DHCP_STATE)==1) {
            // enable ip address, subnet mask and gateway
            dhcpCheck.setSelected(false);
            ipAddress.setEnabled(true);
            subnetMask.setEnabled(true);
            gateway.setEnabled(true);
        } // else disable
        else {
            // Any DHCP_STATE other than 1 is shown as DHCP; for that case the Apply handler writes
            // 2.
            dhcpCheck.setSelected(true);
            ipAddress.setEnabled(false);
            subnetMask.setEnabled(false);
            gateway.setEnabled(false);
        }

        IpComparator ipCmp = new IpComparator();
        Collections.sort(gatewayList, ipCmp);
        for (String string : gatewayList) {
            gateway.addItem(string);
        }
        
        Collections.sort(subnetList, ipCmp);
        for (String string : subnetList) {
            subnetMask.addItem(string);
        }
    
        // With exactly one item, that item is selected. With none, because isValidIp rejected the
        // stored value, setSelectedItem still puts the raw stored text in the editor, since an
        // editable JComboBox accepts an item that is not in its list. The subnet mask combo
        // follows the same rule.
        if (gateway.getItemCount() == 1) {
            gateway.setSelectedIndex(0);
        } else {
            gateway.setSelectedIndex(-1);
        }
        
        if (gateway.getItemCount() == 1) {
            gateway.setSelectedIndex(0);
        } else {
            gateway.setSelectedItem((String) product.getParam(Oid.GATEWAY).getValue());
        }
        if (subnetMask.getItemCount() == 1) {
            subnetMask.setSelectedIndex(0);
        } else {
            subnetMask.setSelectedItem((String) product.getParam(Oid.SUBNET_MASK).getValue());
        }
        
        // This method only disables the identify controls; nothing here re-enables them when
        // iden_sign is true.
        if (!product.iden_sign){
            Apply_identify.setEnabled(false);
            TimeoutSpin.setEnabled(false);
        }
    }
    
    
    
    /*
     * Check if the compatibility ip/subnet/gateway of products are respected
	 * If all was right then returns true
	 * Otherwise shows a dialog to warn the user that there are problems of compatibility
     */
    
    public static boolean checkCompatibility(Product product, String ipAddress, String subnetMask, String gateway) {
    	
        String currentIp = null;
        int sameNetwork = -1;
        boolean warning = false;

        // use the product values when the given parameters are null
        if (ipAddress == null) {
            currentIp = (String) product.getParam(Oid.IP_ADDRESS).getValue();
        } else {
            currentIp = ipAddress;
        }
        int ip = IpComparator.toInteger(currentIp);

        String currentGw;
        if (gateway == null) {
            Parameter param = product.getParam(Oid.GATEWAY);
            currentGw = (param == null) ? null : (String) param.getValue();

            if (currentGw == null) {
                currentGw = "0.0.0.0";
            }

        } else {
            currentGw = gateway;
        }

        String currentNm;
        if (subnetMask == null) {
            Parameter param = product.getParam(Oid.SUBNET_MASK);
            currentNm = (param == null) ? null : (String) param.getValue();
            if (currentNm == null) {
                if ((ip & 0x80000000) == 0) {
                    currentNm = "255.0.0.0";
                } // class A
                else if ((ip & 0x40000000) == 0) {
                    currentNm = "255.255.0.0";
                } // class B
                else {
                    currentNm = "255.255.255.0";
                } // class C
            }
        } else {
            currentNm = subnetMask;
        }

        int gw = IpComparator.toInteger(currentGw);
        int nm = IpComparator.toInteger(currentNm);

        // check all configuration issues and return false if anyone of those
        // doesn't match
        if ((ip | nm) == 0xFFFFFFFF) {
        // general case all bit to 1 -> Broadcast Ip
        JOptionPane.showMessageDialog(null,
                        TranslateEnum.BROADCAST_IP.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
            return false;
        // if rest is null then is network adress
        } else if ((ip & ~nm) == 0) {
        // general case all rest to 0 -> network ip
        JOptionPane.showMessageDialog(null,
                        TranslateEnum.NETWORK_IP.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (gw == 0) {
        } else if ((ip & nm) != (gw & nm)) {
        // ip and gateway in different networks
        JOptionPane.showMessageDialog(null,
                        TranslateEnum.IP_GW_DIFFERENT_NETWORK.get() + "\r\n" + TranslateEnum.COLUMN_IP_ADDRESS.get() + " : " + currentIp + "\r\n" + TranslateEnum.DEFAULT_GATEWAY.get() + " : " + currentGw+ "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if ((gw & ~nm) == 0) {
        JOptionPane.showMessageDialog(null,
                        TranslateEnum.NETWORK_GATEWAY.get() + "\r\n"+TranslateEnum.GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
        return false;
        // general case all bit to 1 -> Broadcast gw
        } else if ((gw | nm) == 0xFFFFFFFF) {
        JOptionPane.showMessageDialog(null,
                        TranslateEnum.BROADCAST_GATEWAY.get()+ "\r\n"+TranslateEnum.GATEWAY.get() + " : " + currentGw + "\r\n" + TranslateEnum.SUBNET_MASK.get() + " : " + currentNm, TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
        return false;
        }

        // all the tests above passed, compare the network of the product
        int isSameNetwork = ip & nm;
        if (sameNetwork == -1) {
            sameNetwork = isSameNetwork;
        } else if (sameNetwork != isSameNetwork) {
            warning = true;
        }

        // When warning is set, the user must confirm; any answer other than OK, including closing
        // the dialog, returns false.
        if (warning) {
            int result = JOptionPane.showConfirmDialog(null,
                    TranslateEnum.DIFFERENT_NETWORK.get(), TranslateEnum.WARNING.get(), JOptionPane.OK_CANCEL_OPTION);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            }
        }
    	
        // True means the address plan passed every check above.
        return true;
    }
}
