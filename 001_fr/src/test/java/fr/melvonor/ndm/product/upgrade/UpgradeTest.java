/*
 * Starts the program once and writes a random firmware file shared by all tests. The first test
 * upgrades two products at once, each with its own progress bar and one shared log. The second
 * gives a wrong password and then a missing file to one product and checks the messages. The last
 * test runs UpgradeDialog's upgrade-all with one password that only the first product accepts, and
 * expects the failure message.
 */
package fr.melvonor.ndm.product.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.ig.UpgradeDialog;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

/** Upgrade through TftpUpgrade: HTTP tftp_enable.cgi then TFTP to the stand-in */
public class UpgradeTest {
	/**
	 * Temporary firmware file used by every test.
	 */
	private static File firmware;

	@BeforeClass
	public static void start() throws Exception {
		StandInDevices.startProgram();
		firmware = File.createTempFile("firmware", ".bin");
		// 512 × 40 + 123 = 20603 bytes: forty full 512-byte TFTP blocks and a short last block of
		// 123.
		byte[] bytes = new byte[512 * 40 + 123];
		// Seed 7 writes the same bytes on every run.
		new java.util.Random(7).nextBytes(bytes);
		Files.write(firmware.toPath(), bytes);
	}

	@Test
	public void twoProductsAreUpgradedWithTheirProgressBars() throws Exception {
		// Two threads, so both uploads overlap while writing to the same log.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		Product[] products = { StandInDevices.await(StandInDevices.WLG_STATION), StandInDevices.await(StandInDevices.CAT) };
		JProgressBar[] bars = { new JProgressBar(), new JProgressBar() };
		JTextArea log = new JTextArea();
		Future<?>[] done = new Future<?>[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			done[i] = pool.submit(() -> products[n].upgrade(firmware.getPath(), new char[0], bars[n], log));
		}
		for (int i = 0; i < 2; i++) {
			// get() rethrows any failure of upgrade before the bar and log are checked.
			done[i].get();
			assertEquals(TranslateEnum.TRANSFERT_OK.get(), bars[i].getString());
			// A finished transfer leaves the bar full and reading TRANSFERT_OK.
			assertEquals(bars[i].getMaximum(), bars[i].getValue());
			assertTrue(log.getText(), log.getText().contains(TranslateEnum.UPGRADE_OK.get() + " : " + products[i].getUniqueIdString()));
		}
	}

	@Test
	public void aWrongPasswordOrNoFileGivesTheErrorMessages() throws Exception {
		Product ap = StandInDevices.await(StandInDevices.WLG_AP);
		JProgressBar bar = new JProgressBar();
		JTextArea log = new JTextArea();
		// A wrong password brings an HTTP 403 into the log and TRANSFERT_ERROR onto the bar, with
		// no success line.
		ap.upgrade(firmware.getPath(), "wrong".toCharArray(), bar, log);
		assertEquals(TranslateEnum.TRANSFERT_ERROR.get(), bar.getString());
		assertTrue(log.getText(), log.getText().contains("403") && !log.getText().contains(TranslateEnum.UPGRADE_OK.get()));

		// The log is cleared, so only the missing-file message is checked next.
		log.setText("");
		ap.upgrade(new File(firmware.getParent(), "missing.bin").getPath(), "secret".toCharArray(), bar, log);
		assertTrue(log.getText(), log.getText().contains(TranslateEnum.UPGRADE_NO_FILE.get()));
	}

	@Test
	public void upgradeAllSaysSomeFailedWhenALaterProductRefusesThePassword() throws Exception {
		// The AP comes first and succeeds before the CAT refuses the password.
		List<Product> products = new ArrayList<Product>(List.of(StandInDevices.await(StandInDevices.WLG_AP), StandInDevices.await(StandInDevices.CAT)));
		UpgradeDialog[] dialog = new UpgradeDialog[1];
		StandInDevices.onSwing(() -> {
			dialog[0] = new UpgradeDialog(null, products);
			StandInDevices.find(dialog[0], JTextField.class, null).setText(firmware.getPath());
			StandInDevices.find(dialog[0], JPasswordField.class, null).setText("secret");	// the AP's, not the CAT's
			StandInDevices.find(dialog[0], JButton.class, TranslateEnum.UPGRADE_ALL.get()).doClick();
		});
		// Waits up to 30 s for UPGRADE_FAIL and closes that message.
		assertEquals(TranslateEnum.UPGRADE_FAIL.get(), StandInDevices.closeMessage(30000));
		String log = StandInDevices.find(dialog[0], JTextArea.class, null).getText();
		// The log must keep the AP's success line beside the CAT's 403.
		assertTrue(log, log.contains(TranslateEnum.UPGRADE_OK.get() + " : " + StandInDevices.WLG_AP) && log.contains("403"));
	}
}
