/*
 * Checks that an OpenWrt station's HTML details show the channel taken from its association. It
 * also checks that a Parameter column counts a value set in its first empty row.
 */
package fr.melvonor.ndm.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.snmp.Oid;

public class OpenWrtStationDetailsTest {

	@Test
	public void stationDetailsShowTheChannelOfItsAssociation() throws Exception {
		StandInDevices.startProgram();
		final Product station = StandInDevices.await(StandInDevices.WRT_STATION);
		final String[] html = new String[1];
		// Polls up to 5 s until the details contain the SSID. getHtmlDetails runs on the Swing
		// thread, and the one-slot array carries its result out of the lambda.
		for (int i = 0; i < 50 && (html[0] == null || !html[0].contains("NDM-LAB")); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> html[0] = station.getHtmlDetails());
		}
		// The channel must appear as cell text, 6/bgn and not 9/bgn.
		assertTrue(html[0], html[0].contains(">6/bgn<"));
		assertFalse(html[0], html[0].contains(">9/bgn<"));
	}

	@Test
	public void aValueSetAtTheNextRowOfATableColumnCountsAsARow() {
		Parameter column = new Parameter(Oid.WLAN_TABLE_SSID);
		// A column of two null slots has no rows; setting slot 0 must make rowCount 1.
		column.setArrayValue(new Object[2]);
		column.testAndSetValue(0, "NDM-LAB");
		assertEquals(1, column.rowCount());
	}
}
