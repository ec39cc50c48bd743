package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

//TOUS LES PRODUIT
class RefreshButtonListener implements ActionListener{
	private final JButton button;
	private final JLabel loadLabel;
	RefreshButtonListener(JButton refreshButton,JLabel loadLabel){
		this.button = refreshButton;
		this.loadLabel=loadLabel;
	}
	@Override
	public void actionPerformed(ActionEvent e){
		final UserParameters userParam=UserParameters.getInstance();
		final long timestemp_tmp=System.currentTimeMillis();
		// A value that is not a whole number throws NumberFormatException here, before anything
		// changes.
		final long snmptimeout = Integer.parseInt(userParam.getParam("SNMP_TIMEOUT_VALUE"));

		// The list is rediscovered with the tree root selected.
		MainFrame.connectPanel.tree.setSelectionPath(new TreePath(MainFrame.connectPanel.root));
		// A click within twice the SNMP timeout of the last refresh does nothing. For example,
		// with a 1500 ms timeout, clicks less than 3000 ms apart are ignored.
		if ( timestemp_tmp -MainFrame.timestemp > snmptimeout*2){//pour ne pas clicquer 2 fois
			ProductManager.getInstance().rediscoverProductListInGUIThread();//multithread en background
			button.setEnabled(false);//rend invisible le bouton refresh
			loadLabel.setVisible(true);//montre le symbole de chargement			
			MainFrame.timestemp=timestemp_tmp;
			// After the same twice-timeout wait, this re-enables the button and hides the loading
			// mark.
			new Thread() {
				@Override
				public void run() {
					try{
						MainFrame.timestemp=System.currentTimeMillis(); //TODO la variable timestemp peut changer pendant l'execution; ajouter un lock par ex

						sleep(snmptimeout * 2);

						button.setEnabled(true);//montre le bouton refresh
						loadLabel.setVisible(false);	//rend invisible le symbole de chargement		
					}catch (InterruptedException e){
						e.printStackTrace();
					}

				}
			}.start();

		}
	}
}
