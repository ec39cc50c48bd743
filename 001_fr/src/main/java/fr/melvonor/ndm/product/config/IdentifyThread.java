/*
 * Runs a timed identification of one product and drives the dialog controls around it. If the
 * product responds, the button becomes a stop control for the chosen number of minutes, and the
 * controls are restored afterwards. If it does not respond, the controls are restored at once and
 * a warning dialog appears. The product's thread_isstoped and iden_status fields track the
 * progress.
 */
package fr.melvonor.ndm.product.config;

import static fr.melvonor.translation.TranslateEnum.*;

import fr.melvonor.ndm.product.Product;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;

public class IdentifyThread extends Thread {
	private Product product;
	private int delay ;
	private JButton applyButton;
	JSpinner TimeoutSpin;
	JLabel Label;
	JTable table;
	
    public IdentifyThread(Product product, int val_timeout,JButton Botton_identify,JSpinner TimeoutSpin, JLabel Label, JTable table) {
		this.product = product;
		this.delay = val_timeout;
		this.applyButton = Botton_identify;
		this.TimeoutSpin = TimeoutSpin;
		this.Label=Label;
		this.table = table;
	}

	@Override
	public void run() {
				
				try {
					product.thread_isstoped=false;
					product.identify_Product(delay);
					if(product.is_respond) {
						product.iden_status=2;
						applyButton.setEnabled(true);
						applyButton.setText(STOP_TRACE.get());
						if(table != null) table.updateUI();
				
					// delay is expressed in minutes
					Thread.sleep(delay*60000);
					// After the wait the status goes from 2 to 1 and the button returns to its
					// start label; a delay of 2 keeps the trace on for 120000 ms.
					product.iden_status=1;					
					product.thread_isstoped=true;
					Label.setVisible(false);
					TimeoutSpin.setEnabled(true);
					applyButton.setText(COMMENCE.get());
					}
					else {	Label.setVisible(false);
							TimeoutSpin.setEnabled(true);
							applyButton.setEnabled(true);
							applyButton.setText(COMMENCE.get());
							product.thread_isstoped=true;
						JOptionPane.showMessageDialog(null,TIMEOUT_IDENT.get(),WARNING.get(),JOptionPane.WARNING_MESSAGE);
					}
					if(table != null) table.updateUI();
					
				} catch (InterruptedException e) {
					// An interrupt only marks the thread stopped; the label, spinner and button
					// keep whatever state they had.
					product.thread_isstoped=true;
					e.printStackTrace();
				}
			}
}
