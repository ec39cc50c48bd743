package fr.melvonor.ndm.product.config;

/**
 * Notifies the token after duration ms, unless stopTimeout was called first.
 */
public class TimeoutThread extends Thread {
	private final Object token;
	private boolean expire = true;
	private int duration;
	
	public TimeoutThread(Object token, int duration) {
		this.token = token;
		this.duration = duration;
	}
	
	public void stopTimeout() {
		// This only suppresses the notify; the thread still sleeps for the full duration.
		expire = false;
	}

	public void run() {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized(token) {
			// Only notify if the timeout was not cancelled:
			// the timeout thread may still be running if the receiver
			// got its reply quickly
			if (expire) token.notify();
		}
	}

	
}
