/*
 * Starts the whole program through Main.main in a temporary home whose settings file sets
 * LIST_REFRESH_PERIOD to 1. It then works the main window: rows and details, the tree filter, the
 * column menu, the Edit menu selections, hiding selected rows, refresh, the triple-click dump,
 * refused actions with their messages, devices that stop answering, and the About dialog. All
 * tests share the frame and its product table. They touch Swing state only on the event thread,
 * through swing and onSwing, and awaitRows polls until the table has the expected row count. Tests
 * that filter, hide or select leave the table with all rows again for the next test.
 */
package fr.melvonor.ndm.ig;

import static fr.melvonor.ndm.StandInDevices.find;
import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.custom.AboutDialog;
import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

/** The jobs of the main window, on the program started by Main.main against the stand-in */
public class MainWindowTest {
	private static MainFrame frame;
	private static JTable table;

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("ndm").toFile();
		// The settings file is written before the start so that the program reads it while
		// starting.
		Files.write(new File(home, ".MelvonorNDM").toPath(), "LIST_REFRESH_PERIOD=1\n".getBytes());
		frame = StandInDevices.startMain(home.getPath());
		table = find(frame, JTable.class, null);
		awaitRows(StandInDevices.ALL.length);
	}

	private static <T> T swing(final Callable<T> code) throws Exception {
		// A list carries the result out of the lambda; invokeAndWait has returned before get(0)
		// runs.
		final List<T> result = new ArrayList<T>();
		onSwing(() -> {
			try {
				result.add(code.call());
			} catch (Exception e) {
				// Runnable.run cannot throw checked exceptions, so they are wrapped, and
				// invokeAndWait reports them as an InvocationTargetException.
				throw new IllegalStateException(e);
			}
		});
		return result.get(0);
	}

	private static void awaitRows(int rows) throws Exception {
		// Up to 200 tries 100 ms apart, about 20 s; the assert after the loop reports the actual
		// count when it fails.
		for (int i = 0; i < 200 && swing(() -> table.getRowCount()) != rows; i++) Thread.sleep(100);
		assertEquals(rows, (int) swing(() -> table.getRowCount()));
	}

	private static Product product(int viewRow) {
		// View rows differ from model rows once the table is sorted or filtered, so the view index
		// is converted before the product list is read.
		return ((TableProductModel) table.getModel()).getProductList().get(table.convertRowIndexToModel(viewRow));
	}

	/** The MACs of the selected rows */
	private static Set<String> selected() throws Exception {
		return swing(() -> {
			Set<String> macs = new TreeSet<String>();
			for (int row : table.getSelectedRows()) macs.add(product(row).getUniqueIdString());
			return macs;
		});
	}

	private static void click(String menuItem) throws Exception {
		onSwing(() -> find(frame, JMenuItem.class, menuItem).doClick());
	}

	@Test
	public void everyDeviceHasItsRowAndAClickShowsItsDetails() throws Exception {
		String html = swing(() -> {
			int row = -1;
			// Rows are searched by MAC because their order in the view is not fixed.
			for (int i = 0; i < table.getRowCount(); i++) {
				if (product(i).getUniqueIdString().equals(StandInDevices.WLG_STATION)) row = i;
			}
			assertEquals("127.0.0.5", table.getModel().getValueAt(table.convertRowIndexToModel(row), TableProductModel.IP_ADDRESS));
			assertTrue(table.getModel().getValueAt(table.convertRowIndexToModel(row), TableProductModel.BINDINGS) instanceof JLabel);
			table.setRowSelectionInterval(row, row);
			// Selecting the row fills the details pane, which is read back in the same
			// event-thread task.
			return find(frame, JEditorPane.class, null).getText();
		});
		assertTrue(html, html.contains("Lab-WLG-Client") && html.contains(StandInDevices.WLG_STATION));
	}

	@Test
	public void aTreeNodeFiltersTheTable() throws Exception {
		JTree tree = find(frame, JTree.class, null);
		onSwing(() -> tree.setSelectionRow(2));	// infrastructure clients
		assertEquals(Set.of(StandInDevices.WLG_STATION, StandInDevices.WRT_STATION), swing(() -> {
			Set<String> macs = new TreeSet<String>();
			for (int i = 0; i < table.getRowCount(); i++) macs.add(product(i).getUniqueIdString());
			return macs;
		}));
		// Row 0 brings back the unfiltered list that the other tests expect.
		onSwing(() -> tree.setSelectionRow(0));
		awaitRows(StandInDevices.ALL.length);
	}

	@Test
	public void theColumnMenuHidesAndShowsAColumn() throws Exception {
		int columns = swing(() -> table.getColumnCount());
		// The SSID item is clicked once to hide the column, then again from a newly built menu to
		// show it.
		JMenuItem ssid = swing(() -> find(new ColumnMenu((TableProductModel) table.getModel(), table).getMenu(), JMenuItem.class, TranslateEnum.COLUMN_SSID.get()));
		onSwing(() -> ssid.doClick());
		assertEquals(columns - 1, (int) swing(() -> table.getColumnCount()));
		JMenuItem again = swing(() -> find(new ColumnMenu((TableProductModel) table.getModel(), table).getMenu(), JMenuItem.class, TranslateEnum.COLUMN_SSID.get()));
		onSwing(() -> again.doClick());
		assertEquals(columns, (int) swing(() -> table.getColumnCount()));
	}

	@Test
	public void editMenuSelections() throws Exception {
		click(TranslateEnum.MENU_SELECT_ALL.get());
		assertEquals(StandInDevices.ALL.length, selected().size());
		click(TranslateEnum.MENU_UNSELECT_ALL.get());
		assertEquals(0, selected().size());
		// With only the first row selected, reversing must select every other row and leave that
		// one out.
		onSwing(() -> table.setRowSelectionInterval(0, 0));
		String first = swing(() -> product(0).getUniqueIdString());
		click(TranslateEnum.MENU_REVERSE_SELECTION.get());
		Set<String> reversed = selected();
		assertEquals(StandInDevices.ALL.length - 1, reversed.size());
		assertTrue(!reversed.contains(first));
		// All AP must select exactly the four devices listed and drop the previous selection; All
		// Bridge then selects only the two stations.
		click(TranslateEnum.MENU_ALL_AP.get());
		assertEquals(Set.of(StandInDevices.WRT_AP, StandInDevices.WLG_AP, StandInDevices.CAT, StandInDevices.WRT_CAT), selected());
		click(TranslateEnum.MENU_ALL_BRIDGE.get());
		assertEquals(Set.of(StandInDevices.WLG_STATION, StandInDevices.WRT_STATION), selected());
	}

	@Test
	public void hideSelectionHidesTheSelectedRowsUntilUnticked() throws Exception {
		JCheckBox hide = find(frame, JCheckBox.class, TranslateEnum.HIDE_SELECTION.get());
		// Two rows are selected, so ticking must hide two and unticking must show them again.
		onSwing(() -> table.setRowSelectionInterval(0, 1));
		onSwing(() -> hide.doClick());
		awaitRows(StandInDevices.ALL.length - 2);
		onSwing(() -> hide.doClick());
		awaitRows(StandInDevices.ALL.length);
	}

	@Test
	public void refreshClearsTheListAndFindsTheDevicesAgain() throws Exception {
		onSwing(() -> find(frame, JButton.class, TranslateEnum.REFRESH.get()).doClick());
		// Right after the click the table must have lost rows; discovery then brings back every
		// device.
		assertTrue(swing(() -> table.getRowCount()) < StandInDevices.ALL.length);
		awaitRows(StandInDevices.ALL.length);
	}

	@Test
	public void aTripleClickDumpsTheProduct() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// An autoflushing stream captures the dump, and System.out is restored in finally even
		// when the click fails.
		System.setOut(new PrintStream(dump, true));
		try {
			onSwing(() -> {
				table.setRowSelectionInterval(0, 0);
				for (java.awt.event.MouseListener listener : table.getMouseListeners()) {
					// A MOUSE_CLICKED event with a click count of 3 goes straight to each listener
					// rather than through the event queue.
					listener.mouseClicked(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 3, false, java.awt.event.MouseEvent.BUTTON1));
				}
			});
		} finally {
			System.setOut(out);
		}
		String mac = swing(() -> product(0).getUniqueIdString());
		assertTrue(dump.toString(), dump.toString().contains("udap=true") && dump.toString().contains(mac));
	}

	@Test
	public void signalTraceOnAnAccessPointIsRefused() throws Exception {
		onSwing(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (product(i).getUniqueIdString().equals(StandInDevices.WLG_AP)) table.setRowSelectionInterval(i, i);
			}
		});
		JButton trace = find(frame, JButton.class, TranslateEnum.RSSI_TRACE.get());
		// invokeLater is used because the message box is modal and would block invokeAndWait;
		// closeMessage then dismisses it and returns its text.
		SwingUtilities.invokeLater(() -> trace.doClick());
		assertEquals(TranslateEnum.SELECT_CLIENT.get(), StandInDevices.closeMessage(3000));
	}

	@Test
	public void webOnAProductWithoutAWebInterfaceSaysSo() throws Exception {
		Product ap = swing(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (product(i).getUniqueIdString().equals(StandInDevices.WLG_AP)) table.setRowSelectionInterval(i, i);
			}
			return product(table.getSelectedRow());
		});
		ap.canWebInterface = false;	// as the models without a web interface (WLN emergency)
		try {
			JButton web = find(frame, JButton.class, TranslateEnum.WEB.get());
			SwingUtilities.invokeLater(() -> web.doClick());
			assertEquals(TranslateEnum.MAINFRAME_NO_HTTP.get(), StandInDevices.closeMessage(3000));
		} finally {
			// Restored in finally because the same product object stays in the table for later
			// tests.
			ap.canWebInterface = true;
		}
	}

	@Test
	public void aDeviceThatStopsAnsweringIsDroppedOrShownAsTheMenuSays() throws Exception {
		// Starts one more device process from the device file; the relative paths resolve against
		// the working directory of the test run.
		Process spare = new ProcessBuilder("java", "-jar", "../stubs/target/ndm-device-stub.jar", "../stubs/devices.properties", "spare").inheritIO().start();
		try {
			awaitRows(StandInDevices.ALL.length + 1);
			spare.destroy();
			spare.waitFor();
			// Once its process stops, the device's row must go while dead devices are hidden.
			awaitRows(StandInDevices.ALL.length);
			// Showing dead devices brings the row back, and hiding them removes it again.
			click(TranslateEnum.MENU_SHOWDEADS.get());
			awaitRows(StandInDevices.ALL.length + 1);
			click(TranslateEnum.MENU_HIDEDEADS.get());
			awaitRows(StandInDevices.ALL.length);
			// A restarted device must be found again as a live row.
			spare = new ProcessBuilder("java", "-jar", "../stubs/target/ndm-device-stub.jar", "../stubs/devices.properties", "spare").inheritIO().start();
			awaitRows(StandInDevices.ALL.length + 1);
		} finally {
			// Stops whichever device process is running, so the last wait sees only the usual
			// devices.
			spare.destroy();
			spare.waitFor();
		}
		awaitRows(StandInDevices.ALL.length);
	}

	@Test
	public void helpAboutShowsEachOfItsPanelsInside() throws Exception {
		JMenuItem about = find(frame, JMenuItem.class, TranslateEnum.MENU_ABOUT.get());
		SwingUtilities.invokeLater(() -> about.doClick());
		AboutDialog dialog = StandInDevices.awaitWindow(AboutDialog.class);
		Rectangle[] content = new Rectangle[1];
		List<Rectangle> panels = swing(() -> {
			content[0] = new Rectangle(dialog.getContentPane().getSize());
			List<Rectangle> bounds = new ArrayList<Rectangle>();
			for (java.awt.Component panel : dialog.getContentPane().getComponents()) {
				if (panel instanceof JPanel) bounds.add(panel.getBounds());
			}
			// The dialog is disposed in the same event-thread task once its bounds have been read.
			dialog.dispose();
			return bounds;
		});
		// The content pane must hold four panels, each lying wholly inside the content area.
		assertEquals(4, panels.size());
		for (Rectangle panel : panels) assertTrue(panel + " outside " + content[0], content[0].contains(panel));
	}
}
