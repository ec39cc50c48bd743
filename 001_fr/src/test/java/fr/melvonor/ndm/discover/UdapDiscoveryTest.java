/*
 * Tests UDAP discovery against the devices that StandInDevices awaits. It checks four things: each
 * device is found with the expected IP, product class and model; a datagram too short for a header
 * does not stop later answers; a product's MAC stays unchanged while another thread sets its
 * parameters; and a three-byte product code is read big-endian.
 */
package fr.melvonor.ndm.discover;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.StandInDevices;
import fr.melvonor.ndm.product.CATWlgProduct;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.ProductModel;
import fr.melvonor.ndm.product.WlgProduct;
import fr.melvonor.snmp.Oid;
import fr.melvonor.udap.SocketedNetworkInterface;
import fr.melvonor.udap.UcpDatagram;

public class UdapDiscoveryTest {

	@Test
	public void findsEveryStandInDeviceWithItsIpAndModel() throws Exception {
		StandInDevices.startProgram();
		String[] ips = { "127.0.0.2", "127.0.0.3", "127.0.0.4", "127.0.0.5", "127.0.0.6", "127.0.0.7" };
		Class<?>[] kinds = { OpenWrtProduct.class, OpenWrtProduct.class, WlgProduct.class, WlgProduct.class, CATWlgProduct.class, OpenWrtProduct.class };
		String[] models = { "WLN-ABOARD", "WLN-ABOARD", "WLG-LINK", "WLG-LINK", "WLG-ABOARD-N", "490-8925" };
		// The three arrays run parallel to StandInDevices.ALL, index by index.
		for (int i = 0; i < ips.length; i++) {
			Product product = StandInDevices.await(StandInDevices.ALL[i]);
			assertEquals(StandInDevices.ALL[i], product.getUniqueIdString());
			assertEquals(ips[i], product.getIpString());
			assertEquals(kinds[i], product.getClass());
			assertEquals(models[i], product.getModel());
		}
	}

	@Test
	public void aDatagramShorterThanAHeaderLeavesTheAnswersComing() throws Exception {
		StandInDevices.startProgram();
		StandInDevices.await(StandInDevices.WLG_AP);
		List<Integer> ports = new ArrayList<Integer>();
		// Collects the local port of each known interface's receive socket, so the short datagram
		// reaches every receiver.
		SocketedNetworkInterface.iterateKnownInterfaces(item -> ports.add(((SocketedNetworkInterface) item).getRxSocket().getLocalPort()));
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
			socket.setBroadcast(true);
			// Five zero bytes, fewer than a header, broadcast to each port.
			for (int port : ports) socket.send(new DatagramPacket(new byte[5], 5, InetAddress.getByName("255.255.255.255"), port));
		}
		Thread.sleep(500);
		// Rediscovery is requested on the event thread, and the WLG_AP product must then be found
		// and read again.
		StandInDevices.onSwing(() -> ProductManager.getInstance().rediscoverProductListInGUIThread());
		StandInDevices.await(StandInDevices.WLG_AP);
	}

	@Test
	public void aProductKeepsItsMacForDiscoveryWhileSnmpFillsItsParameters() {
		// A hundred rounds raise the chance of catching a race between the two threads.
		for (int i = 0; i < 100; i++) {
			final Product product = new WlgProduct("", ProductModel.UNKNOWN);
			product.setUniqueIdString(StandInDevices.WLG_AP);
			Thread snmp = new Thread(() -> {
				// Every OID except GENERIC_PRODUCT_ID is set, while the loop below keeps checking
				// that the id read back never changes.
				for (Oid oid : Oid.values()) if (oid != Oid.GENERIC_PRODUCT_ID) product.setParam(new Parameter(oid));
			});
			snmp.start();
			while (snmp.isAlive()) assertEquals(StandInDevices.WLG_AP, product.getUniqueIdString());
		}
	}

	@Test
	public void aProductCodeOfThreeBytesIsReadBigEndian() {
		UcpDatagram ucp = new UcpDatagram();
		// The last three bytes 1, 2, 3 combine, most significant first, into 0x010203, which is
		// 66051.
		ucp.setBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0, 9, 3, 1, 2, 3 });
		assertEquals(0x010203, ucp.getProductCode());
	}
}
