/*
 * Drives MenuNewProductDialog and checks the products table behind it. List type 1 works on
 * remotely polled products, stored with type S, and list type 2 on discovered products, stored
 * with type U. The tests click find, save, delete and clear all, then verify the rows and the
 * products held by ProductManager. The last test vacuums the database and checks that free pages
 * go while rows stay, then reads the net list's HTML. The program and its discovered devices are
 * started once and shared by every test, so a test that deletes discovered rows has them stored
 * again by polling.
 */
package fr.melvonor.ndm.ig;

import static fr.melvonor.ndm.StandInDevices.closeMessage;
import static fr.melvonor.ndm.StandInDevices.find;
import static fr.melvonor.ndm.StandInDevices.findAll;
import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

/** File menu: remote and detected products databases, pack, net list */
public class FileMenuTest {
	private static final String REMOTE = StandInDevices.REMOTE;

	@BeforeClass
	public static void start() throws Exception {
		// Waiting here for every device means each test starts with all discovered rows stored.
		StandInDevices.startProgram();
		StandInDevices.awaitAll();
	}

	private static MenuNewProductDialog dialog(int listType) throws Exception {
		final MenuNewProductDialog[] dialog = new MenuNewProductDialog[1];
		// The dialog is built on the event thread; a one-element array carries it out of the
		// lambda, which can capture only effectively final locals.
		onSwing(() -> dialog[0] = new MenuNewProductDialog(listType));
		return dialog[0];
	}

	/** Fills IP, read and write communities (null: leave as is) */
	private static void fill(MenuNewProductDialog dialog, String ip, String read, String write) throws Exception {
		onSwing(() -> {
			List<JTextField> fields = findAll(dialog, JTextField.class, null);
			// Field order is IP, read community, write community; only the IP is skipped when
			// null, and the two communities are always set.
			if (ip != null) fields.get(0).setText(ip);
			fields.get(1).setText(read);
			fields.get(2).setText(write);
		});
	}

	/** Clicks a button of the dialog without waiting, as a message box may block it */
	private static void click(MenuNewProductDialog dialog, TranslateEnum button) throws Exception {
		final JButton target = find(dialog, JButton.class, button.get());
		SwingUtilities.invokeLater(() -> target.doClick());
	}

	private static int rows(String type) {
		return NdmDb.getProductsMacList(type).size();
	}

	private static String row(String column, String mac) throws Exception {
		// The MAC is written into the SQL text, and get(0) throws when no row matches.
		return NdmDb.getStringsList("select " + column + " from products where p_mac='" + mac + "';").get(0);
	}

	@Test
	public void findStoresARemoteProductPolledBySnmpThenUpdateAndDeleteIt() throws Exception {
		MenuNewProductDialog dialog = dialog(1);
		fill(dialog, "127.0.0.9", "netread", "netwrite");
		click(dialog, TranslateEnum.NEWP_BTNFIND);
		// No message box within 3 s is the success case of a find.
		assertNull(closeMessage(3000));
		assertEquals(List.of(REMOTE), NdmDb.getProductsMacList("S"));
		assertEquals("netread", row("p_snmp_r", REMOTE));
		// The combo item's text starts with the MAC, so the found product is the one selected.
		assertTrue(find(dialog, JComboBox.class, null).getSelectedItem().toString().startsWith(REMOTE));
		Product remote = ProductManager.getInstance().getProductByMacInOtherThreads(REMOTE);
		assertEquals("127.0.0.9", remote.getIpString());
		for (int poll = 0; poll < 6; poll++) {	// past its TTL: only its SNMP answers keep it
			ProductManager.getInstance().pollAndDiscoverProducts();
			Thread.sleep(300);
		}
		assertTrue(remote.getTTL() > 0);

		fill(dialog, null, "netread", "other");
		click(dialog, TranslateEnum.NEWP_BTNSAVE);
		Thread.sleep(500);
		// Save must change the stored row and the in-memory product alike.
		assertEquals("other", row("p_snmp_w", REMOTE));
		assertEquals("other", remote.getCommunityWrite());

		click(dialog, TranslateEnum.NEWP_BTNDELETE);
		Thread.sleep(500);
		assertEquals(0, rows("S"));
		// Delete removes both the row and the product known to ProductManager.
		assertNull(ProductManager.getInstance().getProductByMacInOtherThreads(REMOTE));
	}

	@Test
	public void findWithAWrongCommunityOrWhereNothingAnswersStoresNothing() throws Exception {
		MenuNewProductDialog dialog = dialog(1);
		// Two failures in turn: a device that answers but gets the wrong community, and an address
		// where nothing answers; each must raise two messages.
		for (String[] attempt : new String[][] { { "127.0.0.9", "wrong" }, { "127.0.0.99", "public" } }) {
			fill(dialog, attempt[0], attempt[1], attempt[1]);
			click(dialog, TranslateEnum.NEWP_BTNFIND);
			assertTrue(closeMessage(15000).toString().contains(attempt[0]));	// not SNMP manageable
			// The second message is the not-found notice; closeMessage returns the message object,
			// compared here with the translated text.
			assertEquals(TranslateEnum.NEWP_NOTFOUND.get(), closeMessage(5000));
		}
		assertEquals(0, rows("S"));
	}

	@Test
	public void detectedProductsAreListedUpdatedAndDeleted() throws Exception {
		// Discovery stored one U row per device before the tests ran.
		assertEquals(StandInDevices.ALL.length, rows("U"));
		MenuNewProductDialog dialog = dialog(2);
		JComboBox<?> macs = find(dialog, JComboBox.class, null);
		// The combo holds one item more than there are products; index 1 is selected, and its text
		// starts with a 17-character MAC such as 00:1A:2B:00:00:04.
		assertEquals(StandInDevices.ALL.length + 1, macs.getItemCount());
		onSwing(() -> macs.setSelectedIndex(1));
		String mac = macs.getSelectedItem().toString().substring(0, 17);
		fill(dialog, null, "r2", "w2");
		click(dialog, TranslateEnum.NEWP_BTNSAVE);
		Thread.sleep(500);
		assertEquals("r2", row("p_snmp_r", mac));
		click(dialog, TranslateEnum.NEWP_BTNDELETE);
		Thread.sleep(500);
		assertEquals(StandInDevices.ALL.length - 1, rows("U"));
		// Clear all must remove every U row; the 1 s sleep leaves the queued click time to finish.
		click(dialog, TranslateEnum.NEWP_CLEARALL);
		Thread.sleep(1000);
		assertEquals(0, rows("U"));
	}

	/** Polls as the refresh thread does, till discovery has stored every device again */
	private static void rediscover() throws Exception {
		// Up to ten polls half a second apart, stopping early once every device has its row again.
		for (int i = 0; i < 10 && rows("U") < StandInDevices.ALL.length; i++) {
			ProductManager.getInstance().pollAndDiscoverProducts();
			Thread.sleep(500);
		}
		assertEquals(StandInDevices.ALL.length, rows("U"));
	}

	private static int pragma(String name) {
		return Integer.parseInt(NdmDb.getStringsList("pragma " + name + ";").get(0));
	}

	@Test
	public void packDatabaseAndNetList() throws Exception {
		rediscover();	// products stored by discovery
		NdmDb db = NdmDb.getInstance();	// free pages: products of earlier runs, since deleted
		for (int i = 0; i < 40; i++) {
			// Forty rows of 2000-character descriptions, about 80 000 bytes, take many pages, and
			// the delete below turns them into free pages.
			db.executeSynchronizedSqlChange("insert into products (p_mac,p_sysdescr,p_type) values ('old" + i + "','" + "x".repeat(2000) + "','U');");
		}
		db.executeSynchronizedSqlChange("delete from products where p_mac like 'old%';");
		MenuNewProductDialog dialog = dialog(2);	// a deleted product that discovery finds and stores again
		JComboBox<?> macs = find(dialog, JComboBox.class, null);
		onSwing(() -> macs.setSelectedIndex(1));
		// Clicked through invokeAndWait, so the deletion has finished before rediscovery starts.
		onSwing(() -> find(dialog, JButton.class, TranslateEnum.NEWP_BTNDELETE.get()).doClick());
		rediscover();
		// quote() writes each value with its SQL type, so a NULL and a text value still differ
		// when rows are compared after the vacuum.
		String select = "select quote(p_mac)||quote(p_sysdescr)||quote(p_ip)||quote(p_snmp_r) from products;";
		List<String> products = NdmDb.getStringsList(select);
		int pages = pragma("page_count");
		// Free pages must exist first, otherwise the checks after Vacuum would prove nothing.
		assertTrue(pragma("freelist_count") > 0);
		NdmDb.Vacuum();
		assertEquals(0, pragma("freelist_count"));
		assertTrue(pragma("page_count") < pages);
		// Packing must keep every row exactly, in the same order as read before.
		assertEquals(products, NdmDb.getStringsList(select));
		final String[] html = new String[1];
		// Runs of whitespace collapse to single spaces so that the searches below find text that
		// spans line breaks.
		onSwing(() -> html[0] = find(new NetList(null), JEditorPane.class, null).getText().replaceAll("\\s+", " "));
		assertTrue(html[0], html[0].contains("198.51.100.1") && html[0].contains("198.51.100.255") && html[0].contains("NetworkPrefixLength = 24"));
	}
}
