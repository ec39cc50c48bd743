/*
 * Runs the preview main methods of three windows and the main methods of Sgbd and MainFrame, then
 * checks what each shows or creates. Each preview runs in a JVM of its own, started on this
 * class's main: that main launches the named class on a separate thread and prints the class of
 * the first showing window. This way a modal dialog cannot block the test, and exiting the JVM
 * closes its windows. Sgbd and MainFrame run inside the test JVM, which is then checked for the
 * database file and for the help viewer.
 */
package fr.melvonor.ndm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.help.JHelp;

import org.junit.Test;

import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.ndm.ig.PreferencesDialog;
import fr.melvonor.ndm.ig.RememberableDialog;
import fr.melvonor.utils.CountDownWindown;

public class OtherEntryPointsTest {

	/** Run in a JVM of its own: the main of the class given, then the class of the first window that shows */
	public static void main(String[] args) throws Exception {
		final java.lang.reflect.Method main = Class.forName(args[0]).getMethod("main", String[].class);
		new Thread(() -> {	// a modal window blocks its main
			try {
				main.invoke(null, (Object) new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		// Polls every 100 ms for 50 rounds, about five seconds; exit status 1 means no window
		// showed in that time.
		for (int i = 0; i < 50; i++, Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					System.out.println(window.getClass().getName());
					System.exit(0);
				}
			}
		}
		System.exit(1);
	}

	@Test
	public void dialogPreviewMainsShowTheirWindowAlone() throws Exception {
		File home = Files.createTempDirectory("ndm").toFile();
		for (Class<?> preview : new Class<?>[] { PreferencesDialog.class, RememberableDialog.class, CountDownWindown.class }) {
			// stderr is inherited so the child's errors reach the test output, while stdout
			// carries only the printed class name that is compared below.
			Process alone = new ProcessBuilder("java", "-Duser.home=" + home.getPath(), "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
					"-cp", System.getProperty("java.class.path"), getClass().getName(), preview.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			assertTrue(alone.waitFor(30, TimeUnit.SECONDS));
			assertEquals(preview.getName(), new String(alone.getInputStream().readAllBytes()).trim());
		}
	}

	@Test
	public void sgbdMainConnectsItsTestDatabase() throws Exception {
		File home = Files.createTempDirectory("ndm").toFile();
		System.setProperty("user.home", home.getPath());
		Sgbd.main(new String[0]);
		assertTrue(new File(home, "test.sqlite").exists());
	}

	@Test
	public void mainFrameMainShowsTheHelpViewerAlone() throws Exception {
		MainFrame.main(new String[0]);
		JHelp viewer = null;
		for (int i = 0; i < 50 && viewer == null; i++) {
			Thread.sleep(100);
			for (Frame frame : Frame.getFrames()) {
				// Only showing frames wider than 100 pixels are searched for a JHelp component.
				if (frame.isShowing() && frame.getWidth() > 100) viewer = StandInDevices.find(frame, JHelp.class, null);
			}
		}
		assertNotNull(viewer);
		// A current URL shows the viewer opened a help page rather than an empty one.
		assertNotNull(viewer.getModel().getCurrentURL());
	}
}
