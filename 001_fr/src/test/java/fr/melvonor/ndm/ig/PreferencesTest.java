/*
 * Checks that the preferences dialog stores what the user enters and refuses a list period shorter
 * than the SNMP tries. The program is started once, and the tests share the WLG station product.
 * In the first test, every field of the dialog is set on the Swing thread and OK is pressed. Each
 * key is then compared both in the settings file under the home directory and in UserParameters.
 * The test also checks that the association label switches from percent to dBm. In the second
 * test, a short list period with long SNMP timeouts leaves the dialog open with a warning.
 */
package fr.melvonor.ndm.ig;

import static fr.melvonor.ndm.StandInDevices.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

public class PreferencesTest {
	/**
	 * Product whose association label shows which RSSI unit is in force; set once in start().
	 */
	private static Product station;

	@BeforeClass
	public static void start() throws Exception {
		// The program has to be running before await can return any product.
		StandInDevices.startProgram();
		station = StandInDevices.await(StandInDevices.WLG_STATION);
	}

	/**
	 * Reads the settings file as the dialog wrote it to disk, so the check does not rest on
	 * UserParameters alone.
	 */
	private static Properties saved() throws Exception {
		Properties saved = new Properties();
		try (FileReader reader = new FileReader(new File(System.getProperty("user.home"), ".MelvonorNDM"))) {
			saved.load(reader);
		}
		return saved;
	}

	/**
	 * Renders the station's association into a fresh label on the Swing thread and returns its
	 * text; the ending of that text tells which RSSI unit is in effect.
	 */
	private static String association() throws Exception {
		JLabel label = new JLabel();
		onSwing(() -> station.getAssocDescription(label));
		return label.getText();
	}

	@Test
	public void okSavesEveryFieldAndTheRssiUnitTakesEffect() throws Exception {
		// The unit starts as percent; the text itself is the failure message.
		assertTrue(association(), association().endsWith("%"));
		onSwing(() -> {
			PreferencesDialog dialog = new PreferencesDialog(null);
			dialog.listSpin.setValue(7);
			dialog.rssiSpin.setValue(3);
			dialog.snmpRetrySpin.setValue(2);
			dialog.snmpTimeoutSpin.setValue(800);
			dialog.maxTraceSpin.setValue(4);
			dialog.snmpCommunityRead.setText("lab-r");
			dialog.snmpCommunityWrite.setText("lab-w");
			dialog.closeCb.setSelected(false);
			dialog.iconifyCb.setSelected(true);
			dialog.snmpEnableWarningCb.setSelected(false);
			dialog.databaseWriteCb.setSelected(false);
			// Unticking this box is what later makes the label end in dBm.
			dialog.choix_unite.setSelected(false);
			dialog.choix_langue.setSelectedIndex(1);
			StandInDevices.find(dialog, JButton.class, TranslateEnum.OK.get()).doClick();
		});
		Properties saved = saved();
		// Some boxes are stored inverted: closeCb off gives TRAY_CHOICE "1", snmpEnableWarningCb
		// off gives SNMP_DISABLED_WARNING "1" and choix_unite off gives RSSI_UNITE "1". Language
		// index 1 is stored as "FR".
		String[][] expected = { { "LIST_REFRESH_PERIOD", "7" }, { "RSSI_REFRESH_PERIOD", "3" }, { "SNMP_RETRY_VALUE", "2" },
				{ "SNMP_TIMEOUT_VALUE", "800" }, { "RSSI_MAX_NOM", "4" }, { "SNMP_COMMUNITY_READ", "lab-r" }, { "SNMP_COMMUNITY_WRITE", "lab-w" },
				{ "TRAY_CHOICE", "1" }, { "TRAY_ICON_PROG", "1" }, { "SNMP_DISABLED_WARNING", "1" }, { "DB_SAVE_DETECTED", "0" },
				{ "RSSI_UNITE", "1" }, { "LANGUAGE_VALUE", "FR" } };
		for (String[] pair : expected) {
			// The key is the message, so a failure names the setting that was not written.
			assertEquals(pair[0], pair[1], saved.getProperty(pair[0]));
			assertEquals(pair[0], pair[1], UserParameters.getInstance().getParam(pair[0]));
		}
		// The new unit applies at once: the same label is read again without a restart.
		assertTrue(association(), association().endsWith(" dBm"));
	}

	@Test
	public void tooShortAPeriodForTheSnmpTimeoutsIsRefused() throws Exception {
		onSwing(() -> {
			PreferencesDialog dialog = new PreferencesDialog(null);
			dialog.snmpRetrySpin.setValue(3);
			// 10 s of list period is too short for these tries, so the dialog raises the period
			// instead of saving it.
			dialog.snmpTimeoutSpin.setValue(5000);	// 30 s of SNMP tries
			dialog.listSpin.setValue(10);
			StandInDevices.find(dialog, JButton.class, TranslateEnum.OK.get()).doClick();
			assertTrue(dialog.warningLab2.isVisible());
			// The spinner is pushed up to 30, the time the existing comment gives for the SNMP
			// tries.
			assertEquals(30, dialog.listSpin.getValue());
			assertTrue(dialog.isDisplayable());
		});
		// Only checks that 10 was not stored, because the other test may have left 7 in place.
		assertFalse("10".equals(UserParameters.getInstance().getParam("LIST_REFRESH_PERIOD")));
	}
}
