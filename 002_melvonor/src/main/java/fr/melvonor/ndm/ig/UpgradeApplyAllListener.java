/*
 * Handles the apply-to-all upgrade button. Each click starts a background thread that upgrades
 * every product selected in the table, one after another, using the file name and password typed
 * in the dialog fields. The button is disabled for the run and enabled again afterwards. A
 * rebooting notice is shown when the shared log area contains the upgrade success text.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class UpgradeApplyAllListener implements ActionListener {

    private final JButton upgradeButton;
    private final JTable table;
    /**
     * Indexed by table model row, so position i must hold the product shown in model row i.
     */
    private final List<Product> selectedList;
    private final JTextField fileName;
    private final JPasswordField passwordField;
    private final JProgressBar progress;
    private final JTextArea logArea;
    
    UpgradeApplyAllListener(JButton upgradeButton, 
                    JTable table, 
                    List<Product> selectedList, 
                    JTextField fileName, 
                    JPasswordField passwordField,
                    JProgressBar progress,
                    JTextArea logArea) {
        this.upgradeButton = upgradeButton;
        this.table = table;
        this.selectedList = selectedList;
        this.fileName = fileName;
        this.passwordField = passwordField;
        this.progress = progress;
        this.logArea = logArea;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Upgrade the selected products in a separate thread
        Thread upgradeAll = new Thread() {
            public void run() {
                // Disabling first keeps a second click from starting another run while this one is
                // going.
                upgradeButton.setEnabled(false);

                // The selection is read once here, so changes made during the run don't alter
                // which products are upgraded.
                int[] selectedIndex = table.getSelectedRows();
                List<Product> prodList = new ArrayList<Product>();
                for(int i = 0; i < selectedIndex.length; i++) {
                    // Selected indexes are view rows. The conversion maps them back to model rows
                    // so a sorted or filtered table still picks the right product, e.g. view row 0
                    // may be model row 3.
                    prodList.add(selectedList.get(table.convertRowIndexToModel(selectedIndex[i])));
                }
                
                for (Product product : prodList) {
                    // The fields are read again for each product, so each upgrade gets the values
                    // present at that moment.
                    product.upgrade(fileName.getText(), passwordField.getPassword(), progress, logArea);
                }
                // Searches the whole log text, so one success line anywhere in it is enough to
                // show the notice.
                if (logArea.getText().indexOf(TranslateEnum.UPGRADE_OK.get()) != -1) {
                	JOptionPane.showMessageDialog(null, TranslateEnum.PRODUCT_REBOOTING.get(), TranslateEnum.INFORMATION.get(), JOptionPane.INFORMATION_MESSAGE);
                }
                upgradeButton.setEnabled(true);
            }
        };
        upgradeAll.start();
    }
}
