/*
 * Runs forever in the background, calling the table model's RSSI refresh and the connection
 * panel's node-location update once per configured period. setDelay splits the period into whole
 * 5-second sleeps plus a remainder, and run sleeps through these pieces in order. A delay of 0
 * turns the refresh off, but the loop keeps waking every 5 seconds.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.ig.ConnectionPanel;
import fr.melvonor.ndm.ig.ProductTableModel;

/**
 * Classe servant à rafraichir les associations
 *
 */
public class RefreshAssociationThread extends Thread {
	private final int MAXWAIT = 5000;
	private boolean continu;
	private int delay;
	private ProductTableModel model;
	private ConnectionPanel connectPanel;
	private int maxWait;
	private int compt;
	
	public RefreshAssociationThread(int delay,ProductTableModel model, ConnectionPanel connectPanel){
		this.model=model;
		this.connectPanel=connectPanel;
		setDelay(delay);
	}
	
	@Override
	public void run(){
		while(true){
			try{
				for(int i=0;i<=compt;i++){
					Thread.sleep(maxWait);
					if(i==compt){
						Thread.sleep(delay);
						if(continu){
							model.refreshRssiProductList();
							connectPanel.updateNodeLocation();
						}
					}
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	public void setDelay(int delay){
		if(delay==0){
			continu=false;
			maxWait=MAXWAIT;
			compt=0;
			this.delay=0;
		}else{
			continu=true;
			if(delay>MAXWAIT){
				maxWait=MAXWAIT;
				// For a delay of 12000, compt=1 and the remainder is 2000, so run sleeps 5000,
				// then 5000, then 2000, for 12000 in total.
				compt=(int)delay/MAXWAIT - 1;
				this.delay=delay%MAXWAIT;
			}else{
				maxWait=0;
				compt=0;
				this.delay=delay;
			}
		}
	}

}
