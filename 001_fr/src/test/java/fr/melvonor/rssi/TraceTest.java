/*
 * Checks the signal trace on the station that StandInDevices provides: the chart points and log
 * file lines a running trace produces, that closing the window ends logging, that a failed refresh
 * does not hold up the next one, and that the first point waits for the chosen interval. Setup
 * starts the program once and keeps the station product for every test. Dialogs are built and
 * clicked on the Swing thread through onSwing, with buttons found by their translated labels. The
 * tests read and set TraceDialog's static fields (out, pastext, timeserie, total_client), so these
 * values carry over from one test to the next.
 */
package fr.melvonor.rssi;

import static fr.melvonor.ndm.StandInDevices.find;
import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

/** Signal Trace on the moving station of the stand-in: chart points and log file lines */
public class TraceTest {
	private static Product station;

	@BeforeClass
	public static void start() throws Exception {
		StandInDevices.startProgram();
		station = StandInDevices.await(StandInDevices.WLG_STATION);
		// The AP is awaited as well, because the log lines checked below name it next to the
		// station.
		StandInDevices.await(StandInDevices.WLG_AP);
	}

	/** Opens a trace dialog on the station and starts it, logging to this file */
	private static TraceDialog startLogging(File logFile) throws Exception {
		// A one-element array lets the lambda passed to onSwing hand the dialog back, since a
		// lambda can only capture effectively final locals.
		TraceDialog[] dialog = new TraceDialog[1];
		onSwing(() -> {
			dialog[0] = new TraceDialog(null, List.of(station));
			TraceDialog.pastext = false;	// as when a log file was chosen
			try {
				// TraceDialog reads this static writer, so it must be set before COMMENCE is
				// clicked for the new trace to write into this file.
				TraceDialog.out = new BufferedWriter(new FileWriter(logFile));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			find(dialog[0], JButton.class, TranslateEnum.COMMENCE.get()).doClick();
		});
		return dialog[0];
	}

	@Test
	public void theChartFollowsTheStationAndTheLogFileGetsItsLines() throws Exception {
		File logFile = File.createTempFile("trace", ".txt");
		TraceDialog[] dialog = { startLogging(logFile) };
		// Polls every 100 ms, for at most 10 s in all, until the first series holds three points.
		for (int i = 0; i < 100 && TraceDialog.timeserie[0].getItemCount() < 3; i++) Thread.sleep(100);
		onSwing(() -> find(dialog[0], JButton.class, TranslateEnum.STOP_TRACE.get()).doClick());
		assertTrue(TraceDialog.timeserie[0].getItemCount() >= 3);
		int rssi = TraceDialog.timeserie[0].getValue(0).intValue();
		assertTrue("rssi " + rssi, rssi > 40 && rssi < 100);

		List<String> lines = Files.readAllLines(logFile.toPath());
		assertTrue(lines.toString(), lines.size() >= 3);
		// The last log line must have five tab-separated fields: 1 is the station, 2 an integer, 3
		// the AP and 4 the literal "WLG-LAB"; field 0 is not checked.
		String[] fields = lines.get(lines.size() - 1).split("\t");
		assertEquals(5, fields.length);
		assertEquals(List.of(StandInDevices.WLG_STATION, StandInDevices.WLG_AP, "WLG-LAB"), List.of(fields[1], fields[3], fields[4]));
		// A non-integer field 2 throws NumberFormatException and so fails the test.
		Integer.parseInt(fields[2]);
	}

	@Test
	public void closingTheWindowWhileLoggingEndsTheLog() throws Exception {
		TraceDialog[] dialog = { startLogging(File.createTempFile("trace", ".txt")) };
		// WINDOW_CLOSING is dispatched directly, so the dialog's window listener runs as if the
		// user had closed it.
		onSwing(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));
		onSwing(() -> {	// a new trace without a log
			dialog[0] = new TraceDialog(null, List.of(station));
			find(dialog[0], JButton.class, TranslateEnum.COMMENCE.get()).doClick();
			find(dialog[0], JButton.class, TranslateEnum.STOP_TRACE.get()).doClick();
		});
		// startLogging set pastext to false and nothing here sets it, so true shows that the close
		// or the new dialog set it back.
		assertTrue(TraceDialog.pastext);
	}

	@Test
	public void aFailedRefreshDoesNotBlockTheNextOne() throws Exception {
		// The field is static, so this zero remains for any later test in the same run.
		TraceDialog.total_client = 0;	// no room for the station's point
		for (int i = 0; i < 2; i++) {
			// Each refresh runs on its own thread with a 10 s join, so a refresh that hangs fails
			// the assertion instead of blocking the test; the second round shows that the failed
			// first refresh did not stall the next one.
			Thread refresh = new Thread(() -> RSSIProductData.refreshRssiProductList(List.of(station)));
			refresh.start();
			refresh.join(10000);
			assertFalse("refresh " + i + " still waits", refresh.isAlive());
		}
	}

	/** An empty selection that notes when the trace reads it: at each poll, then at each chart point */
	private static List<Product> selection(List<Long> reads) {
		// size() records a timestamp and reports 0, so the trace sees no products while each of
		// its reads is logged.
		return new ArrayList<Product>() {
			private static final long serialVersionUID = 1L;

			@Override
			public int size() {
				reads.add(System.currentTimeMillis());
				return 0;
			}
		};
	}

	@Test
	public void theFirstPointComesAfterTheChosenInterval() throws Exception {
		List<Long> five = new CopyOnWriteArrayList<Long>(), ten = new CopyOnWriteArrayList<Long>();
		long start = System.currentTimeMillis();
		// Daemon threads, so traces that keep running do not stop the JVM from exiting.
		for (TraceThread thread : new TraceThread[] { new TraceThread(5000, selection(five)), new TraceThread(10000, selection(ten)) }) {
			thread.setDaemon(true);
			thread.start();
		}
		// Waits at most 200 × 100 ms = 20 s, until the 10000 ms trace has read its list twice.
		for (int i = 0; i < 200 && ten.size() < 2; i++) Thread.sleep(100);
		// The second read marks the first point, so its delays should be near 10000 and 5000 ms,
		// giving a ratio of 2.0 within 0.15.
		assertEquals(2.0, (double) (ten.get(1) - start) / (five.get(1) - start), 0.15);
	}
}
