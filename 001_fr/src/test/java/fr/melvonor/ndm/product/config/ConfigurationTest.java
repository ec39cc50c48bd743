/*
 * Runs the configure paths against the devices StandInDevices serves; the program is started once
 * for all tests. configure() copies the parameters ConfigDialog2's Apply would set and runs
 * product.configure on a shared pool. Several configurations can then overlap and be awaited
 * through Futures. check() runs ConfigDialog2.checkCompatibility the same way and closes its
 * message. The tests move addresses and change settings on the devices, so every touched address
 * is factory-reset after the class.
 */
package fr.melvonor.ndm.product.config;

import static fr.melvonor.ndm.StandInDevices.closeMessage;
import static fr.melvonor.ndm.StandInDevices.find;
import static fr.melvonor.ndm.StandInDevices.findAll;
import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.discover.DatabaseDiscoverMethod;
import fr.melvonor.ndm.ig.ConfigBaseDialog;
import fr.melvonor.ndm.ig.ConfigBaseWaveOSDialog;
import fr.melvonor.ndm.ig.ConfigDialog2;
import fr.melvonor.ndm.product.CATWlgProduct;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

/** Essential Config. against the stand-in: UDAP set IP (password challenge), SNMP SET, identify, CAT base dialog */
public class ConfigurationTest {
	/**
	 * Cached pool shared by configure() and check(), so concurrent calls each get a thread.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	@BeforeClass
	public static void start() throws Exception {
		StandInDevices.startProgram();
		StandInDevices.awaitAll();
	}

	@AfterClass
	public static void restoreTheStandIn() throws Exception {
		// Resets the AP and CAT, the address the station was moved to and the one the remote was
		// moved to; the remote is reset with its write community.
		for (String ip : new String[] { "127.0.0.25", "127.0.0.4", "127.0.0.6" }) StandInDevices.factoryReset(ip, "public");
		StandInDevices.factoryReset("127.0.0.29", "netwrite");
	}

	/** Sets the parameters as ConfigDialog2's Apply does, then runs the product's configure path */
	private static Future<Integer> configure(Product product, String ip, int dhcp, String password) {
		if (ip != null) {
			product.updateParam(Oid.IP_ADDRESS, ip);
			product.updateParam(Oid.SUBNET_MASK, "255.0.0.0");
			product.updateParam(Oid.GATEWAY, "0.0.0.0");
		}
		product.updateParam(Oid.DHCP_STATE, dhcp);
		// The reset parameter is first put in at 0 and then updated to 1, so configure finds a
		// reset request of 1.
		product.setParam(new Parameter(Oid.RESET, 0));
		product.updateParam(Oid.RESET, 1);
		// A null password stays null, and "" becomes an empty array. The cast selects the Callable
		// overload, so the Future carries configure's result code.
		return pool.submit((Callable<Integer>) () -> product.configure(password == null ? null : password.toCharArray()));
	}

	@Test
	public void udapSetIpIsConfirmedFromTheNewAddressAndPasswordsAreChecked() throws Exception {
		Product station = StandInDevices.await(StandInDevices.WLG_STATION);
		Product protectedAp = StandInDevices.await(StandInDevices.WLG_AP);
		// The move and the wrong-password attempt run at the same time. The right password is sent
		// only after the refusal has come back.
		Future<Integer> moved = configure(station, "127.0.0.25", 1, "");
		Future<Integer> refused = configure(protectedAp, null, 2, "wrong");
		assertEquals(ConfigThread.INVALID_PWD, (int) refused.get());
		Future<Integer> accepted = configure(protectedAp, null, 2, "secret");
		assertEquals(ConfigThread.CONFIG_OK, (int) moved.get());
		assertEquals("127.0.0.25", station.getIpString());
		// The new address must reach both the product and its database row.
		assertEquals("127.0.0.25", NdmDb.getStringsList("select p_ip from products where p_mac='" + StandInDevices.WLG_STATION + "';").get(0));
		assertEquals(ConfigThread.CONFIG_OK, (int) accepted.get());
		// The AP's DHCP value of 2 is read back by SNMP.
		assertEquals("2", StandInDevices.snmpGet("127.0.0.4", "public", "1.3.6.1.4.1.28097.1.5.1.0"));
	}

	@Test
	public void withoutAPasswordTheSettingsGoBySnmpSetAndReset() throws Exception {
		// Adds the remote as if read from the database, with read community netread and write
		// community netwrite at 127.0.0.9.
		DatabaseDiscoverMethod.getInstance().createProduct(StandInDevices.REMOTE, 32, "WLG-LINK_E2080.AC.1_2.20_UT1L", "127.0.0.9", "netread", "netwrite", true);
		Product remote = StandInDevices.await(StandInDevices.REMOTE);
		// Without a password, configure must still report CONFIG_OK and move the product to .29.
		assertEquals(ConfigThread.CONFIG_OK, (int) configure(remote, "127.0.0.29", 1, null).get());
		assertEquals("127.0.0.29", remote.getIpString());
		// Waits half a second before querying the device at its new address.
		Thread.sleep(500);
		assertEquals("127.0.0.29", StandInDevices.snmpGet("127.0.0.29", "netread", "1.3.6.1.4.1.28097.1.5.2.0"));
	}

	@Test
	public void identifyStartsAndStopsAndAMuteProductIsReported() throws Exception {
		Product ap = StandInDevices.await(StandInDevices.WLG_AP);
		JButton button = new JButton(TranslateEnum.COMMENCE.get());
		IdentifyThread identify = new IdentifyThread(ap, 10, button, new JSpinner(), new JLabel(), null);
		identify.start();
		// Polls up to 5 s until the product reports identify status 2; the button then reads
		// STOP_TRACE.
		for (int i = 0; i < 50 && ap.iden_status != 2; i++) Thread.sleep(100);
		assertEquals(2, ap.iden_status);
		assertEquals(TranslateEnum.STOP_TRACE.get(), button.getText());
		// Interrupting alone is not relied on: identify_Product(0) is sent too before waiting 2 s.
		// The product must have answered and its thread must have stopped.
		identify.interrupt();
		ap.identify_Product(0);
		identify.join(2000);
		assertTrue(ap.is_respond && ap.thread_isstoped);

		DatabaseDiscoverMethod.getInstance().createProduct(StandInDevices.REMOTE, 32, "WLG-LINK_E2080.AC.1_2.20_UT1L", "127.0.0.9", "netread", "netwrite", true);
		Product mute = StandInDevices.await(StandInDevices.REMOTE);
		// For this product, TIMEOUT_IDENT must appear within 10 s and is_respond must stay false.
		new IdentifyThread(mute, 10, button, new JSpinner(), new JLabel(), null).start();
		assertEquals(TranslateEnum.TIMEOUT_IDENT.get(), closeMessage(10000));
		assertFalse(mute.is_respond);
	}

	@Test
	public void theIdentifyButtonOfTheBaseDialogsStopsTheRunningIdentification() throws Exception {
		CATWlgProduct cat = (CATWlgProduct) StandInDevices.await(StandInDevices.CAT);
		OpenWrtProduct wrtCat = (OpenWrtProduct) StandInDevices.await(StandInDevices.WRT_CAT);
		JButton[] buttons = new JButton[2];
		// Both dialogs are built on the Swing thread, and only their identify buttons are kept.
		onSwing(() -> {
			buttons[0] = new ConfigBaseDialog(null, cat).Apply_identify;
			buttons[1] = new ConfigBaseWaveOSDialog(null, wrtCat).Apply_identify;
		});
		for (JButton button : buttons) {
			onSwing(button::doClick);
			for (int i = 0; i < 50 && !TranslateEnum.STOP_TRACE.get().equals(button.getText()); i++) Thread.sleep(100);
			List<Thread> running = new ArrayList<Thread>();
			// Collects every live IdentifyThread in the JVM after the first click. The second
			// click must end each of them within 2 s.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof IdentifyThread && thread.isAlive()) running.add(thread);
			}
			assertFalse(running.isEmpty());
			onSwing(button::doClick);
			for (Thread thread : running) {
				thread.join(2000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void catBaseDialogSetsRoleAndLocation() throws Exception {
		CATWlgProduct cat = (CATWlgProduct) StandInDevices.await(StandInDevices.CAT);
		ConfigBaseDialog[] dialog = new ConfigBaseDialog[1];
		onSwing(() -> {
			dialog[0] = new ConfigBaseDialog(null, cat);
			// The third combo box is the role.
			findAll(dialog[0], JComboBox.class, null).get(2).setSelectedItem(TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH_CA.get());
			for (JTextField field : findAll(dialog[0], JTextField.class, null)) {
				if (field.getText().startsWith("OR-")) field.setText("Hall-B");	// the location proposed for the role
			}
			find(dialog[0], JButton.class, TranslateEnum.APPLY_CHANGE.get()).doClick();
		});
		JProgressBar progress = find(dialog[0], JProgressBar.class, null);
		// Waits up to 400 × 100 ms = 40 s for the progress bar to read CFG_CONFIG_OK.
		for (int i = 0; i < 400 && !TranslateEnum.CFG_CONFIG_OK.get().equals(progress.getString()); i++) Thread.sleep(100);
		assertEquals(TranslateEnum.CFG_CONFIG_OK.get(), progress.getString());
		// Role "1" and location "Hall-B" are read back from the CAT by SNMP.
		assertEquals("1", StandInDevices.snmpGet("127.0.0.6", "public", "1.3.6.1.4.1.28097.1.1.1.2.0"));
		assertEquals("Hall-B", StandInDevices.snmpGet("127.0.0.6", "public", "1.3.6.1.2.1.1.6.0"));
	}

	/** Runs ConfigDialog2.checkCompatibility, closing its message; returns the message, or null when accepted */
	private static Object check(List<Product> products, String ip, String increment, String mask, String gateway) throws Exception {
		Future<Boolean> accepted = pool.submit(() -> ConfigDialog2.checkCompatibility(products, ip, increment, mask, gateway));
		// If the check has already finished, no wait is spent on a message; otherwise the test
		// waits up to 3 s. A message must appear exactly when the addresses are refused.
		Object message = closeMessage(accepted.isDone() ? 0 : 3000);
		assertEquals(message == null, accepted.get());
		return message;
	}

	@Test
	public void addressChecksOfTheDialog() throws Exception {
		List<Product> two = List.of(StandInDevices.await(StandInDevices.WRT_AP), StandInDevices.await(StandInDevices.WRT_STATION));
		assertNull(check(two, "10.1.2.3", "0.0.0.1", "255.0.0.0", "10.0.0.1"));
		assertTrue(check(two, "10.255.255.254", "0.0.0.1", "255.0.0.0", null).toString().startsWith(TranslateEnum.BROADCAST_IP.get()));
		assertTrue(check(two, "10.0.0.0", "0.0.0.1", "255.0.0.0", null).toString().startsWith(TranslateEnum.NETWORK_IP.get()));
		assertTrue(check(two, "10.1.2.3", "0.0.0.1", "255.0.0.0", "11.0.0.1").toString().startsWith(TranslateEnum.IP_GW_DIFFERENT_NETWORK.get()));
	}
}
