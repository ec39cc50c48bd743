package fr.melvonor.ndm.discover;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.product.CATWlgProduct;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.WlgProduct;

public class UdapDiscoveryTest {

	@Test
	public void findsEveryStandInDeviceWithItsIpAndModel() throws Exception {
		StandInDevices.startProgram();
		String[] ips = { "127.0.0.2", "127.0.0.3", "127.0.0.4", "127.0.0.5", "127.0.0.6", "127.0.0.7" };
		Class<?>[] kinds = { OpenWrtProduct.class, OpenWrtProduct.class, WlgProduct.class, WlgProduct.class, CATWlgProduct.class, OpenWrtProduct.class };
		String[] models = { "WLN-ABOARD", "WLN-ABOARD", "WLG-LINK", "WLG-LINK", "WLG-ABOARD-N", "490-8925" };
		for (int i = 0; i < ips.length; i++) {
			Product product = StandInDevices.await(StandInDevices.ALL[i]);
			assertEquals(StandInDevices.ALL[i], product.getUniqueIdString());
			assertEquals(ips[i], product.getIpString());
			assertEquals(kinds[i], product.getClass());
			assertEquals(models[i], product.getModel());
		}
	}
}
