/*
 * Upgrades every product selected in the table, one after another on a background thread, using
 * the same file name and password, and then reports one overall outcome in a dialog. Each
 * product's result is judged by whether its upgrade wrote the success message into the shared log
 * area, and failures are tallied in ListenerFactory's static counter. The upgrade button is
 * disabled for the whole run.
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

//TOUS LES PRODUIT
class UpgradeApplyAllListener implements ActionListener{
	private final JButton upgradeButton;
	private final JButton closeButton;
	private final JButton browse;
	private final JTextField fileArea;
	private final JTable table;
	/**
	 * Indexed by table model row, not by view row.
	 */
	private final List<Product> selectedList;
	private final JTextField fileName;
	private final JPasswordField passwordField;
	private final JProgressBar progress;
	private final JTextArea logArea;
	UpgradeApplyAllListener(JButton upgradeButton, JButton closeButton, JButton browse, JTextField fileArea, JTable table, List<Product> selectedList, JTextField fileName, JPasswordField passwordField, JProgressBar progress, JTextArea logArea) {
		this.upgradeButton = upgradeButton;
		this.closeButton = closeButton;
		this.browse = browse;
		this.fileArea = fileArea;
		this.table = table;		
		this.selectedList = selectedList;		
		this.fileName =  fileName;
		this.passwordField =  passwordField;
		this. progress =   progress;
		this.logArea =  logArea;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		// The work runs on a new thread named upgradeAll, so actionPerformed returns at once while
		// products are upgraded in sequence.
		Thread upgradeAll = new Thread() {
			@Override
			public void run() {
				upgradeButton.setEnabled(false);
				int[] selectedIndex = table.getSelectedRows();
				List<Product>prodList = new ArrayList<Product>();
				// The shared counter is reset at the start of each run so that earlier runs do not
				// add to this tally.
				ListenerFactory.compt_error = 0;

				for(int i = 0; i < selectedIndex.length; i++) {
					// View rows are converted to model rows, so a sorted or filtered table still
					// picks the matching product.
					prodList.add(selectedList.get(table.convertRowIndexToModel(selectedIndex[i])));							
				}
				for(final Product product : prodList) {
					// Only log text added after this offset is searched, so a success message from
					// an earlier product cannot count for this one.
					int logStart = logArea.getText().length();
					product.upgrade(fileName.getText(), passwordField.getPassword(), progress, logArea);										
					if (logArea.getText().indexOf(TranslateEnum.UPGRADE_OK.get(), logStart)==-1) ListenerFactory.compt_error++;
				}				
				// With no failures, including an empty selection, the all-OK dialog is shown; if
				// every product failed, the all-fail error appears, and otherwise the partial one,
				// so three products with one failure show UPGRADE_FAIL.
				if(ListenerFactory.compt_error==0) {								
					JOptionPane.showMessageDialog(null, TranslateEnum.UPGRADE_ALLOK.get(), TranslateEnum.INFORMATION.get(), JOptionPane.INFORMATION_MESSAGE);								
				} else {
					if(ListenerFactory.compt_error==prodList.size()) JOptionPane.showMessageDialog(null, TranslateEnum.UPGRADE_ALLFAIL.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
					else {										
						JOptionPane.showMessageDialog(null,TranslateEnum.UPGRADE_FAIL.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);										
					}
				}
				upgradeButton.setEnabled(true);
			}
		};
		upgradeAll.setName("upgradeAll");
		upgradeAll.start();
	}
}
