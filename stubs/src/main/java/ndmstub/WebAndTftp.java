/*
 * Device stand-in: the HTTP (TCP 80) and TFTP (UDP 69) servers of one simulated gateway. Not a device.
 * GET /tftp_enable.cgi?pwd=<upper-case hex MD5 of password + 'T'> opens TFTP (200) or refuses (403);
 * TFTP takes a write request in octet mode from a new port, acknowledges every block and keeps the
 * received size; it answers an error packet while tftp_enable.cgi has not opened it.
 */
package ndmstub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebAndTftp implements Runnable {
	private final Device device;
	private final HttpServer http;
	private final DatagramSocket tftp;
	private final Thread thread;

	WebAndTftp(Device device, InetAddress address) throws IOException {
		this.device = device;
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		http.createContext("/tftp_enable.cgi", this::tftpEnable);
		http.createContext("/", exchange -> reply(exchange, 200, "<html><body><h1>" + device.text(Device.SYSLOCATION)
				+ "</h1><p>" + device.text(Device.SYSDESCR) + "</p><p>" + device.macString + "</p></body></html>"));
		http.start();
		tftp = new DatagramSocket(new InetSocketAddress(address, 69));
		thread = new Thread(this, "tftp " + device.id);
		thread.setDaemon(true);
		thread.start();
	}

	void close() throws InterruptedException {
		http.stop(0);
		tftp.close();
		thread.join();	// the port is free only once the thread has left receive
	}

	private void tftpEnable(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String given = query != null && query.startsWith("pwd=") ? query.substring(4) : "";
		if (given.equals(md5Hex(device.password + "T"))) {
			device.tftpEnabled = true;
			device.log("tftp_enable.cgi: TFTP opened");
			reply(exchange, 200, "TFTP enabled");
		} else {
			device.log("tftp_enable.cgi: wrong password");
			reply(exchange, 403, "Forbidden");
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1))) hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void run() {
		byte[] buffer = new byte[600];
		while (!tftp.isClosed()) {
			DatagramPacket request = new DatagramPacket(buffer, buffer.length);
			try {
				tftp.receive(request);
				if (request.getLength() < 4 || buffer[1] != 2) continue;	// only write requests
				try (DatagramSocket transfer = new DatagramSocket(new InetSocketAddress(tftp.getLocalAddress(), 0))) {
					transfer.connect(request.getSocketAddress());
					if (!device.tftpEnabled) {
						byte[] error = "\0\5\0\2TFTP not enabled\0".getBytes(StandardCharsets.US_ASCII);
						transfer.send(new DatagramPacket(error, error.length));
						device.log("TFTP write refused: not enabled");
						continue;
					}
					receive(transfer);
				}
			} catch (IOException e) {	// one failed transfer does not stop the server; closing it does
				if (!tftp.isClosed()) device.log("TFTP: " + e);
			}
		}
	}

	private void receive(DatagramSocket transfer) throws IOException {
		transfer.setSoTimeout(5000);
		byte[] data = new byte[516];
		int expected = 1;
		long size = 0;
		ack(transfer, 0);
		while (true) {
			DatagramPacket packet = new DatagramPacket(data, data.length);
			try {
				transfer.receive(packet);
			} catch (SocketTimeoutException e) {
				device.log("TFTP transfer timed out after " + size + " bytes");
				return;
			}
			if (packet.getLength() < 4 || data[1] != 3) return;
			int block = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
			if (block == (expected & 0xffff)) {
				size += packet.getLength() - 4;
				expected++;
			}
			ack(transfer, block);
			if (packet.getLength() < 516 && block == ((expected - 1) & 0xffff)) break;
		}
		device.log("TFTP firmware received: " + size + " bytes");
		device.reboot();
	}

	private static void ack(DatagramSocket socket, int block) throws IOException {
		byte[] ack = { 0, 4, (byte) (block >> 8), (byte) block };
		socket.send(new DatagramPacket(ack, ack.length));
	}
}
