/*
 * Checks that quitting saves the window layout and that the next start reads it back. A child JVM
 * runs QuitDriver on a fresh temporary home: it resizes the frame, moves a column and quits
 * through the menu. The saved width is checked in the settings file. A MainFrame is then started
 * in this JVM on the same home, and its bounds and column order must match. The window is then
 * closed, "remember" is ticked and Iconify is chosen. The frame must be hidden, and both tray keys
 * must be stored as "1".
 */
package fr.melvonor.ndm.ig;

import static fr.melvonor.ndm.StandInDevices.find;
import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.translation.TranslateEnum;

public class QuitAndRestartTest {

	/**
	 * Reads the settings file from the given directory rather than from user.home, so the two runs
	 * share only the temporary home.
	 */
	private static Properties settings(File home) throws Exception {
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(new File(home, ".MelvonorNDM"))) {
			settings.load(reader);
		}
		return settings;
	}

	@Test
	public void quitSavesTheLayoutThatTheNextStartReadsAndCloseRemembersIconify() throws Exception {
		File home = Files.createTempDirectory("ndm").toFile();
		// The child uses this JVM's classpath and gets the temporary home as its only argument.
		// inheritIO sends its output to the test console.
		Process first = new ProcessBuilder("java", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				QuitDriver.class.getName(), home.getPath()).inheritIO().start();
		// Exit code 0 means QuitDriver finished normally after File > Quit.
		assertEquals(0, first.waitFor());
		assertEquals("900", settings(home).getProperty("FRAME_WIDTH_VALUE"));

		final MainFrame frame = StandInDevices.startMain(home.getPath());
		final JTable table = find(frame, JTable.class, null);
		onSwing(() -> {
			// These bounds are the ones QuitDriver set. View column 3 must hold TYPE, the column
			// moved there from position 0.
			assertEquals(new Rectangle(40, 30, 900, 650), frame.getBounds());
			assertEquals(TableProductModel.TYPE, table.getColumnModel().getColumn(3).getModelIndex());
		});

		// dispatchEvent runs the closing handler on the calling thread, which waits on
		// RememberExitDialog. A separate thread keeps the test free to find and click that dialog.
		Thread closing = new Thread(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		closing.start();
		RememberExitDialog dialog = StandInDevices.awaitWindow(RememberExitDialog.class);
		onSwing(() -> find(dialog, JCheckBox.class, TranslateEnum.REMEMBERCHOICE.get()).doClick());
		onSwing(() -> find(dialog, JButton.class, TranslateEnum.ICONIFY.get()).doClick());
		// Waits at most 5 s for the closing thread, without checking that it ended.
		closing.join(5000);
		onSwing(() -> assertFalse(frame.isVisible()));
		// Ticking "remember" before Iconify is what stores the choice as TRAY_CHOICE and
		// TRAY_ICON_PROG.
		assertEquals("1", settings(home).getProperty("TRAY_CHOICE"));
		assertEquals("1", settings(home).getProperty("TRAY_ICON_PROG"));
	}
}
