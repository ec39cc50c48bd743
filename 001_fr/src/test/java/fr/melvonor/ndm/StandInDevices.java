package fr.melvonor.ndm;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.ndm.ig.RememberableDialog;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.SnmpManager;

/**
 * Test helper: starts the program's core as Main and MainFrame do (throw-away user.home, database
 * schema, SNMP manager, discovery) against the device stand-in of stubs/ that the test command runs.
 */
public class StandInDevices {
	public static final String WRT_AP = "00:1A:2B:3C:4D:5E";
	public static final String WRT_STATION = "00:1A:2B:3C:4D:70";
	public static final String WLG_AP = "00:1A:2B:00:00:04";
	public static final String WLG_STATION = "00:1A:2B:00:00:05";
	public static final String CAT = "00:1A:2B:00:00:06";
	public static final String WRT_CAT = "00:1A:2B:3C:4D:80";
	public static final String REMOTE = "00:1A:2B:00:00:09";
	public static final String[] ALL = { WRT_AP, WRT_STATION, WLG_AP, WLG_STATION, CAT, WRT_CAT };

	/**
	 * Each call takes a new temporary user.home before the schema is made.
	 */
	public static void startProgram() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("ndm").toString());
		ImageManager.initMapImage();
		NdmDb.getInstance().createSchema();
		Main.snmpmanager = new SnmpManager();
		ProductManager.getInstance();
	}

	/** Starts the program as its users do (Main.main) in this user.home and returns its main window */
	public static MainFrame startMain(String home) throws Exception {
		System.setProperty("user.home", home);
		Main.main(new String[0]);
		// Up to 100 tries 100 ms apart, about 10 s, before failing.
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof MainFrame && frame.isShowing()) return (MainFrame) frame;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no main window");
	}

	/** The first component of this type under root (menus included) whose text, if given, is this one */
	public static <T extends Component> T find(Component root, Class<T> type, String text) {
		// The search is depth-first with the root first, so the first match is the outermost one,
		// earliest in child order.
		List<T> found = findAll(root, type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T extends Component> List<T> findAll(Component root, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		// With a text given, only AbstractButton instances can match; other types never match a
		// text.
		if (type.isInstance(root) && (text == null || (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())))) {
			found.add(type.cast(root));
		}
		// A JMenu keeps its items in its popup, not among its own components, so they are listed
		// through getMenuComponents.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			found.addAll(findAll(child, type, text));
		}
		return found;
	}

	/** Waits for a message box (JOptionPane or RememberableDialog) to show, closes it and returns its message, or null */
	public static Object closeMessage(long millis) throws Exception {
		// Checks every 100 ms until the time is up, then returns null if no message showed.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				final javax.swing.JOptionPane pane = window.isShowing() ? find(window, javax.swing.JOptionPane.class, null) : null;
				if (pane != null) {
					// Setting the value closes the pane's dialog; this runs on the event thread
					// and is waited for.
					onSwing(() -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
					return pane.getMessage();
				}
				if (window instanceof RememberableDialog && window.isShowing()) {
					// The dialog's first button is clicked and its first label is read as the
					// message.
					onSwing(() -> find(window, javax.swing.JButton.class, null).doClick());
					return find(window, javax.swing.JLabel.class, null).getText();
				}
			}
		}
		return null;
	}

	/** Reads an object of a stand-in device over SNMP (a check beside the program), or null */
	public static String snmpGet(String ip, String community, String oid) throws Exception {
		return snmp(ip, community, PDU.GET, new VariableBinding(new OID(oid)));
	}

	/** Puts a stand-in device back to the values of its file (and its IP) */
	public static void factoryReset(String ip, String community) throws Exception {
		snmp(ip, community, PDU.SET, new VariableBinding(new OID("1.3.6.1.4.1.28097.1.2.2.0"), new Integer32(1)));
	}

	private static String snmp(String ip, String community, int type, VariableBinding vb) throws Exception {
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			snmp.listen();
			CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:" + ip + "/161"), new OctetString(community));
			// One second timeout for the request.
			target.setTimeout(1000);
			PDU pdu = new PDU();
			pdu.setType(type);
			pdu.add(vb);
			PDU response = snmp.send(pdu, target).getResponse();
			// null on a timeout or on any SNMP error status.
			return response == null || response.getErrorStatus() != 0 ? null : response.get(0).getVariable().toString();
		} finally {
			snmp.close();
		}
	}

	public static void onSwing(Runnable code) throws Exception {
		// Waits for the code to finish on the event thread; it must not be called from that
		// thread.
		SwingUtilities.invokeAndWait(code);
	}

	/** Waits for every device that the stand-in discovers */
	public static void awaitAll() throws InterruptedException {
		for (String mac : ALL) await(mac);
	}

	/** Waits for a window of this type to show */
	public static <T extends java.awt.Window> T awaitWindow(Class<T> type) throws InterruptedException {
		// About 10 s before failing.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) return type.cast(window);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Waits for the product of this MAC to be discovered and read over SNMP */
	public static Product await(String mac) throws InterruptedException {
		Product product = null;
		// Waits until the product also has an IP and a model: up to 150 tries of 100 ms, about 15
		// s.
		for (int i = 0; i < 150 && (product == null || product.getIpString().isEmpty() || product.getModel() == null); i++) {
			Thread.sleep(100);
			product = ProductManager.getInstance().getProductByMacInOtherThreads(mac);
		}
		assertNotNull("no product " + mac, product);
		return product;
	}
}
