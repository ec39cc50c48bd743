/*
 * Starts the main window on a fresh temporary home and waits for every device. The test then reads
 * the first tray icon. It polls the tooltip until it shows role counts, then checks the popup
 * menu's items. Last, it hides the frame and replays a double click to all tray mouse listeners,
 * which must show the window again.
 */
package fr.melvonor.ndm.ig;

import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;

import org.junit.Test;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.translation.TranslateEnum;

/** The system tray icon of the main window (a tray host runs beside the tests' display) */
public class TrayTest {

	@Test
	public void theTrayCountsTheRolesListsTheProductsAndRestoresTheWindow() throws Exception {
		MainFrame frame = StandInDevices.startMain(Files.createTempDirectory("ndm").toString());
		StandInDevices.awaitAll();
		// Index 0 is taken to be the program's own icon.
		TrayIcon tray = SystemTray.getSystemTray().getTrayIcons()[0];
		// One line per role, a count followed by the translated role name, separated by CRLF.
		String expected = "4 " + TranslateEnum.COLVAL_ROLE_AP.get() + "\r\n2 " + TranslateEnum.BRIDGE.get();
		// Polls up to 50 × 100 ms = 5 s, since the tooltip changes after the devices are counted.
		for (int i = 0; i < 50 && !expected.equals(tray.getToolTip()); i++) Thread.sleep(100);
		assertEquals(expected, tray.getToolTip());

		PopupMenu popup = tray.getPopupMenu();
		assertEquals(StandInDevices.ALL.length + 2, popup.getItemCount());	// products, separator, Quit
		// The first item reads as a name followed by an address of the form 127.0.0.n with one
		// digit.
		assertTrue(popup.getItem(0).getLabel().matches(".* \\(127\\.0\\.0\\.\\d\\)"));
		assertEquals(TranslateEnum.MENU_QUIT.get(), popup.getItem(popup.getItemCount() - 1).getLabel());

		onSwing(() -> frame.setVisible(false));
		onSwing(() -> {
			for (MouseListener listener : tray.getMouseListeners()) {
				// The event has clickCount 2 and BUTTON1 at (1, 1). The listeners are called
				// directly.
				listener.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
			}
		});
		onSwing(() -> assertTrue(frame.isVisible()));
	}
}
