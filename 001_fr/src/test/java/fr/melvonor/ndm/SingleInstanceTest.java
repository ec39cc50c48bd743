package fr.melvonor.ndm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import fr.melvonor.translation.TranslateEnum;

public class SingleInstanceTest {

	/** Run in a JVM of its own: a start of the program whose message is closed once it shows, and printed */
	public static void main(String[] args) throws Exception {
		// The watcher closes the message box within 10 s and prints its text, which the parent
		// compares.
		new Thread(() -> {
			try {
				System.out.println(StandInDevices.closeMessage(10000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		Main.main(args);
	}

	@Test
	public void aSecondStartShowsSingleInstanceAndLeavesTheLockOfTheRunningOne() throws Exception {
		File home = Files.createTempDirectory("ndm").toFile();
		File lock = new File(home, ".NorvexNDMLock");
		// another process holds the program's lock, as a running NDM does
		Process running = new ProcessBuilder("python3", "-c", "import fcntl,sys,time; f=open(sys.argv[1],'a'); fcntl.lockf(f, fcntl.LOCK_EX); print('locked', flush=True); time.sleep(60)",
				lock.getPath()).start();
		try {
			// Blocks until the holder prints, so the lock is held before the second start.
			running.getInputStream().read();
			Process second = new ProcessBuilder("java", "-Duser.home=" + home.getPath(), "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
					"-cp", System.getProperty("java.class.path"), SingleInstanceTest.class.getName()).start();
			// The second JVM must end by itself within 20 s.
			assertTrue(second.waitFor(20, TimeUnit.SECONDS));
			assertEquals(TranslateEnum.SINGLE_INSTANCE.get(), new String(second.getInputStream().readAllBytes()).trim());
			// The lock file of the running instance stays, and the second start creates no
			// database.
			assertTrue(lock.exists());
			assertFalse(new File(home, "ndm.sqlite").exists());
		} finally {
			running.destroy();
		}
	}
}
