/*
 * Runs forever, calling ProductManager's refreshProductList once per period given to setDelay;
 * waits are split into sleeps of at most five seconds, and an interrupt only prints its trace
 * before looping again.
 */
package fr.melvonor.ndm;

public class RefreshProductThread extends Thread
{
	private final int MAXWAIT = 5000;
	
	private boolean continu;
	private int delay, maxWait, compt;
	
	public RefreshProductThread(int delay) {
		setDelay(delay);
	}
	
	@Override
	public void run()
	{
		while (true) {
			try {
				for (int i = 0; i <= compt; i++) {
					Thread.sleep(maxWait);
					if (i == compt) {
						Thread.sleep(delay);
						if (continu) {
							ProductManager.getInstance().refreshProductList();
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setDelay(int delay) {
		// Zero turns refreshing off; the loop then just sleeps five seconds per pass.
		if (delay == 0) {
			continu=false;
			maxWait=MAXWAIT;
			compt=0;
			this.delay=0;
		} else {
			continu=true;
			if (delay>MAXWAIT) {
				// run() sleeps maxWait (compt + 1) times, then the remainder
				maxWait=MAXWAIT;
				compt=delay/MAXWAIT - 1;
				this.delay=delay%MAXWAIT;
			} else {
				maxWait=0;
				compt=0;
				this.delay=delay;
			}
		}
	}
}
