package fr.melvonor.ndm;

import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;

import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.SnmpManager;

/**
 * Test helper: starts the program's core as Main and MainFrame do (throw-away user.home, database
 * schema, SNMP manager, discovery) against the device stand-in of stubs/ that the test command runs.
 */
public class StandInDevices {
	public static final String WRT_AP = "00:1A:2B:3C:4D:5E";
	public static final String WRT_STATION = "00:1A:2B:3C:4D:70";
	public static final String WLG_AP = "00:1A:2B:00:00:04";
	public static final String WLG_STATION = "00:1A:2B:00:00:05";
	public static final String CAT = "00:1A:2B:00:00:06";
	public static final String WRT_CAT = "00:1A:2B:3C:4D:80";
	public static final String[] ALL = { WRT_AP, WRT_STATION, WLG_AP, WLG_STATION, CAT, WRT_CAT };

	public static void startProgram() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("ndm").toString());
		ImageManager.initMapImage();
		NdmDb.getInstance().createSchema();
		Main.snmpmanager = new SnmpManager();
		ProductManager.getInstance();
	}

	/** Waits for the product of this MAC to be discovered and read over SNMP */
	public static Product await(String mac) throws InterruptedException {
		Product product = null;
		for (int i = 0; i < 150 && (product == null || product.getIpString().isEmpty() || product.getModel() == null); i++) {
			Thread.sleep(100);
			product = ProductManager.getInstance().getProductByMacInOtherThreads(mac);
		}
		assertNotNull("no product " + mac, product);
		return product;
	}
}
