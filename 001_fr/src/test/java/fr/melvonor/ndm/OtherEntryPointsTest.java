package fr.melvonor.ndm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.help.JHelp;

import org.junit.Test;

import fr.melvonor.ndm.ig.MainFrame;

public class OtherEntryPointsTest {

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
				if (frame.isShowing() && frame.getWidth() > 100) viewer = StandInDevices.find(frame, JHelp.class, null);
			}
		}
		assertNotNull(viewer);
		assertNotNull(viewer.getModel().getCurrentURL());
	}
}
