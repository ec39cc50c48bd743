package fr.melvonor.ndm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import fr.melvonor.translation.TranslateEnum;

public class SingleInstanceTest {

	@Test
	public void aSecondStartShowsSingleInstanceAndLeaves() throws Exception {
		File home = Files.createTempDirectory("ndm").toFile();
		// another process holds the program's lock, as a running NDM does
		Process running = new ProcessBuilder("python3", "-c", "import fcntl,sys,time; f=open(sys.argv[1],'a'); fcntl.lockf(f, fcntl.LOCK_EX); print('locked', flush=True); time.sleep(60)",
				new File(home, ".NorvexNDMLock").getPath()).start();
		try {
			running.getInputStream().read();
			Thread second = new Thread(() -> Main.main(new String[0]));
			System.setProperty("user.home", home.getPath());
			second.start();
			assertEquals(TranslateEnum.SINGLE_INSTANCE.get(), StandInDevices.closeMessage(10000));
			second.join(5000);
			assertFalse(second.isAlive());
			assertFalse(new File(home, "ndm.sqlite").exists());
		} finally {
			running.destroy();
		}
	}
}
