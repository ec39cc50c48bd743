/*
 * Checks that the product list refresh thread and the association refresh thread wait about one
 * period before their first action after their delay is set to 0 and then back to its saved value.
 * The list test listens on UDP port 17784 for the next discover datagram. The association test
 * overrides the model's RSSI refresh to record when it is first called.
 */
package fr.melvonor.ndm;

import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.Test;

import fr.melvonor.ndm.ig.ConnectionPanel;
import fr.melvonor.ndm.ig.TableProductModel;

/** The list and association periods, kept through a trace's Suspend and close as TraceDialog does */
public class RefreshPeriodTest {
	private static final int PERIOD = 5500;

	private static void assertPeriod(long waited) {
		// Tolerates 300 ms early and 1500 ms late: with PERIOD 5500 the wait must lie between 5201
		// and 6999 ms.
		assertTrue("waited " + waited + " ms", waited > PERIOD - 300 && waited < PERIOD + 1500);
	}

	@Test
	public void listPollingWaitsItsPeriodAfterASuspendedTrace() throws Exception {
		StandInDevices.startProgram();
		StandInDevices.await(StandInDevices.WLG_AP);
		try (DatagramSocket udap = new DatagramSocket(null)) {
			// Address reuse must be set before binding, which is why the socket is created
			// unbound.
			udap.setReuseAddress(true);
			udap.bind(new InetSocketAddress(17784));
			udap.setSoTimeout(15000);
			RefreshProductThread thread = new RefreshProductThread(PERIOD);
			int saved = RefreshProductThread.getDelay();
			thread.setDelay(0);
			// Restoring the saved delay after 0 must still leave the thread waiting its full
			// period, which the assertion measures.
			thread.setDelay(saved);
			thread.setDaemon(true);
			long start = System.currentTimeMillis();
			thread.start();
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			do {
				udap.receive(packet);
			} while (packet.getLength() < 27 || packet.getData()[26] != 1);	// the next discover
			assertPeriod(System.currentTimeMillis() - start);
		}
	}

	@Test
	public void associationRefreshWaitsItsPeriodAfterASuspendedTrace() throws Exception {
		StandInDevices.startProgram();
		final long[] refreshed = new long[1];
		TableProductModel model = new TableProductModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void refreshRssiProductList() {
				synchronized (refreshed) {
					refreshed[0] = System.currentTimeMillis();
					refreshed.notify();
				}
			}
		};
		RefreshAssociationThread thread = new RefreshAssociationThread(PERIOD, model, new ConnectionPanel(model));
		int saved = RefreshAssociationThread.getDelay();
		thread.setDelay(0);
		thread.setDelay(saved);
		thread.setDaemon(true);
		long start = System.currentTimeMillis();
		// Holding the lock before start means the thread's notify cannot happen before wait
		// releases the lock.
		synchronized (refreshed) {
			thread.start();
			refreshed.wait(15000);
		}
		// If no refresh came within 15 s, refreshed[0] is still 0, the difference is negative and
		// the assertion fails.
		assertPeriod(refreshed[0] - start);
	}
}
