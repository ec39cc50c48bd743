/*
 * Device stand-in for NDM: plays the wireless gateways described in a device file (UDAP, SNMP v1,
 * HTTP and TFTP, per the program's protocol). It is not a device and not its firmware.
 *   java -jar ndm-device-stub.jar <device file> [device id ...]
 * With no ids it plays every device of the file; with ids, only those (one process per device lets
 * one of them be stopped).
 */
package ndmstub;

import java.io.FileReader;
import java.io.Reader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandIn {
	private static final Map<Device, SnmpAgent> agents = new HashMap<Device, SnmpAgent>();
	private static final Map<Device, WebAndTftp> servers = new HashMap<Device, WebAndTftp>();

	public static void main(String[] args) throws Exception {
		Properties file = new Properties();
		try (Reader reader = new FileReader(args[0])) {
			file.load(reader);
		}
		List<String> ids = args.length > 1 ? Arrays.asList(args).subList(1, args.length)
				: Arrays.asList(file.getProperty("devices").trim().split("\\s*,\\s*"));
		List<Device> devices = new ArrayList<Device>();
		for (String id : ids) {
			Device device = new Device(id, file);
			devices.add(device);
			moveTo(device, device.address);
		}
		new Thread(new UdapResponder(devices), "udap").start();
		System.out.println("stand-in ready: " + ids);
	}

	/** (Re)starts the device's SNMP, HTTP and TFTP services on the given address */
	static synchronized void moveTo(Device device, InetAddress address) throws Exception {
		SnmpAgent agent = agents.remove(device);
		if (agent != null) agent.close();
		WebAndTftp server = servers.remove(device);
		if (server != null) server.close();
		device.address = address;
		device.put(Device.IP_ADDRESS, new org.snmp4j.smi.IpAddress(address));
		agents.put(device, new SnmpAgent(device, address));
		servers.put(device, new WebAndTftp(device, address));
		device.log("listening");
	}
}
