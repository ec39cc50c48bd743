/*
 * A background thread that repeatedly waits for the configured period and then posts a refresh of
 * the RSSI product list and node locations to the Swing thread. setDelay splits the period into
 * sleep chunks; run reads those chunks on every cycle, so a new delay takes effect from the next
 * cycle.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.ig.ConnectionPanel;
import fr.melvonor.ndm.ig.TableProductModel;

import javax.swing.SwingUtilities;

public class RefreshAssociationThread extends  Thread{
	private final int MAXWAIT= 5000;
	private boolean continu;
	private static int delay;
	private static int period;
	private TableProductModel  model;
	private ConnectionPanel connectPanel;
	private int  maxWait;
	private int  compt;
	
	
	
	
	public RefreshAssociationThread(int delay,TableProductModel model,ConnectionPanel connectPanel) {
		super();
		this.model=model;
		this.connectPanel=connectPanel;
		setDelay(delay);
	}

	@Override
	public void run(){
		// Never ends; an interrupt is printed and the loop goes on.
		while(true){
			try {
				for (int i = 0; i <=compt; i++) { 
					Thread.sleep(maxWait);
				}
				Thread.sleep(delay);
				if (continu){
					
					Runnable refreshRssiRunable= new Runnable() {
						public void run() {
							model.refreshRssiProductList();
							connectPanel.updateNodeLocation();
						}
					};
					
					SwingUtilities.invokeLater(refreshRssiRunable);					
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	

	// Splits the delay into chunks of at most MAXWAIT ms plus a remainder
	public void setDelay(int delay) {
		// period keeps the full value for getDelay, while the static delay holds only the
		// remainder.
		RefreshAssociationThread.period = delay;
		if (delay == 0){
			this.continu = false;
			maxWait=MAXWAIT;
			compt=0;
			RefreshAssociationThread.delay=0;
		}else{
			this.continu = true;
			// E.g. 12000 ms gives two 5000 ms chunks plus 2000; 3000 ms gives a 0 ms chunk plus
			// 3000; 0 sleeps 5000 with no refresh.
			if(delay>MAXWAIT){
				maxWait=MAXWAIT;
				compt=delay/MAXWAIT-1;
				RefreshAssociationThread.delay=delay%MAXWAIT;
			}else {
				maxWait=0;
				compt=0;
				RefreshAssociationThread.delay=delay;
			}
		}
	}


	public static int getDelay() {
		return period;
	}

	
}
