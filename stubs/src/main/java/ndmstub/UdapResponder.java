/*
 * Device stand-in: the UDAP/UCP side of the simulated gateways (UDP 17784). Not a device.
 * Answers discover (1), get IP (2), set IP (3, password challenge), identify (10),
 * CAT set IP + role (11) and set location (12), by broadcast to 255.255.255.255:<request port>
 * from a socket bound to the device's own IP.
 */
package ndmstub;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;

public class UdapResponder implements Runnable {
	static final int PORT = 17784;
	private final List<Device> devices;
	private final DatagramSocket socket;
	private final SecureRandom random = new SecureRandom();

	UdapResponder(List<Device> devices) throws Exception {
		this.devices = devices;
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setBroadcast(true);
		socket.bind(new InetSocketAddress(PORT));
	}

	public void run() {
		byte[] buffer = new byte[2048];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				byte[] request = Arrays.copyOf(packet.getData(), packet.getLength());
				if (request.length < 27) continue;	// the program's firewall probe, or noise
				for (Device device : devices) {
					boolean broadcast = request[0] == 1;
					if (device.udap && (broadcast || Arrays.equals(Arrays.copyOfRange(request, 2, 8), device.mac))) {
						answer(device, request, packet.getPort(), broadcast);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void answer(Device device, byte[] request, int port, boolean broadcast) throws Exception {
		int method = ((request[25] & 0xff) << 8) | (request[26] & 0xff);
		ByteArrayOutputStream tlv = new ByteArrayOutputStream();
		Runnable afterReply = null;
		switch (method) {
		case 1:
			tlv(tlv, 1, device.mac);
			tlv(tlv, 2, device.text(Device.SYSLOCATION).getBytes(StandardCharsets.UTF_8));
			String descr = device.text(Device.SYSDESCR);
			tlv(tlv, 3, descr.getBytes(StandardCharsets.US_ASCII));
			tlv(tlv, 8, descr.substring(descr.indexOf('_') + 1).getBytes(StandardCharsets.US_ASCII));
			int code = device.integer(Device.PRODUCT_CODE);
			tlv(tlv, 9, code < 256 ? new byte[] { (byte) code } : new byte[] { (byte) (code >> 8), (byte) code });
			tlv(tlv, 10, new byte[] { (byte) (device.standard ? 1 : 0) });
			break;
		case 2:
			if (broadcast) return;
			tlv(tlv, 1, device.mac);
			tlv(tlv, 4, new byte[] { (byte) (device.integer(Device.DHCP_STATE) == 2 ? 1 : 0) });
			tlv(tlv, 5, device.address.getAddress());
			tlv(tlv, 6, device.ip(Device.SUBNET_MASK));
			tlv(tlv, 7, device.ip(Device.GATEWAY));
			break;
		case 3:
		case 11:
			if (broadcast) return;
			int tlvStart = method == 3 ? 40 : 41;
			int error = checkPassword(device, request, tlvStart);
			tlv(tlv, 11, new byte[] { (byte) error });
			if (error == 2) tlv(tlv, 12, device.salt);
			if (error == 0) afterReply = () -> setIp(device, request, method);
			break;
		case 10:
			if (broadcast) return;
			long minutes = ((request[29] & 0xffL) << 24) | ((request[30] & 0xff) << 16) | ((request[31] & 0xff) << 8) | (request[32] & 0xff);
			device.log(minutes == 0 ? "identify stopped" : "identifying for " + minutes + " min");
			tlv(tlv, 11, new byte[] { 0 });
			break;
		case 12:
			if (broadcast) return;
			int end = 27;
			while (end < Math.min(60, request.length) && request[end] != 0) end++;
			String location = new String(request, 27, end - 27, StandardCharsets.UTF_8);
			device.put(Device.SYSLOCATION, new OctetString(location));
			device.log("location set to " + location);
			tlv(tlv, 11, new byte[] { 0 });
			break;
		default:
			return;
		}
		byte[] reply = new byte[27];
		reply[1] = 2;
		System.arraycopy(request, 10, reply, 2, 6);
		reply[9] = 1;
		System.arraycopy(device.mac, 0, reply, 10, 6);
		reply[18] = (byte) 0xC0;
		reply[19] = 1;
		reply[22] = 1;
		reply[24] = 1;
		reply[25] = (byte) (method >> 8);
		reply[26] = (byte) method;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(reply);
		out.write(tlv.toByteArray());
		send(device, out.toByteArray(), port);
		if (afterReply != null) afterReply.run();
	}

	/** 0 accepted, 1 wrong password, 2 password required (a new salt is drawn) */
	private int checkPassword(Device device, byte[] request, int tlvStart) throws Exception {
		if (device.password.isEmpty()) return 0;
		for (int i = tlvStart; i + 1 < request.length; i += 2 + request[i + 1]) {
			if (request[i] == 14 && device.salt != null) {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(device.password.getBytes(StandardCharsets.ISO_8859_1));
				md5.update(device.salt);
				boolean good = Arrays.equals(md5.digest(), Arrays.copyOfRange(request, i + 2, i + 2 + request[i + 1]));
				device.log(good ? "password accepted" : "wrong password");
				return good ? 0 : 1;
			}
		}
		device.salt = new byte[8];
		random.nextBytes(device.salt);
		return 2;
	}

	private void setIp(Device device, byte[] request, int method) {
		try {
			boolean dhcp = request[39] != 0;
			device.put(Device.DHCP_STATE, new Integer32(dhcp ? 2 : 1));
			if (method == 11) {
				device.put(Device.WIFI_MODE, new Integer32(request[40] == 1 ? 2 : 1));
				device.log("role set to " + (request[40] == 1 ? "access point" : "station"));
			}
			if (dhcp) {
				device.log("DHCP client, keeps " + device.address.getHostAddress());
				return;
			}
			device.put(Device.SUBNET_MASK, new IpAddress(InetAddress.getByAddress(Arrays.copyOfRange(request, 31, 35))));
			device.put(Device.GATEWAY, new IpAddress(InetAddress.getByAddress(Arrays.copyOfRange(request, 35, 39))));
			StandIn.moveTo(device, InetAddress.getByAddress(Arrays.copyOfRange(request, 27, 31)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void tlv(ByteArrayOutputStream out, int type, byte[] value) {
		int length = Math.min(value.length, 127);
		out.write(type);
		out.write(length);
		out.write(value, 0, length);
	}

	private static void send(Device device, byte[] reply, int port) throws Exception {
		try (DatagramSocket out = new DatagramSocket(new InetSocketAddress(device.address, 0))) {
			out.setBroadcast(true);
			out.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("255.255.255.255"), port));
		}
	}
}
