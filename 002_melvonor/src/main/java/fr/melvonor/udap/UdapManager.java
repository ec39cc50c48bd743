package fr.melvonor.udap;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class UdapManager {

	/**
	 * Written into UCP header bytes 1-4 as 00 01 00 01.
	 */
	public static final int UAP_CLASS = 0x010001;

	public static final int UCP_METHOD_DISCOVER = 1;
	public static final int UCP_METHOD_GET_IP = 2;
	public static final int UCP_METHOD_SET_IP = 3;

	public static final int UDAP_TYPE_UCP = 0xC001;
	public static final int UDAP_TYPE_HOMEPLUG = 0x887b;
	public static final int UDAP_DEFAULT_PORT = 17784;

	/**
	 * Used both for sending and by the receive thread, so replies arrive on its local port, which
	 * each request advertises in its source address.
	 */
	private DatagramSocket socket;

	private ArrayList<UdapResponse> responseList = new ArrayList<UdapResponse>();

	/**
	 * Monitor the receive thread holds while adding a response and then notifies.
	 */
	private Object token = new Object();

	private UdapReceiveThread receive;

	public void terminateReceiption() {
		// Takes effect within about a second, when the thread's receive timeout expires; the
		// thread then closes the socket.
		receive.stopReceiveThread();
	}
	
	public UdapManager()
	{
		try { 
			// If the socket cannot be opened, the exception is printed and both socket and receive
			// stay null.
			socket = new DatagramSocket();
			receive = new UdapReceiveThread(socket, responseList, token);
			receive.start();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void getConfig(String macAddress) {
		try {
			// Frame 
			FrameBuilder trame = new FrameBuilder();

			// UCP
			UcpDatagram ucp = new UcpDatagram();
			ucp.setFlag(true);
			ucp.setInterfaceClass(UAP_CLASS);
			// GET_IP leaves the argument area empty, so the UCP part is only the 7-byte header.
			ucp.setMethod(UCP_METHOD_GET_IP, null);
			trame.setUcpDatagram(ucp);

			// UDAP
			UdapDatagram udap = new UdapDatagram();
			// The target device is chosen by its MAC address in the UDAP destination field, even
			// though the packet itself is broadcast.
			udap.setDestinationAddress(createEthernetAddr(false, macAddress));
			// Advertises this host's address and the socket's port, which is where the receive
			// thread listens.
			udap.setSourceAddress(createUDPAddr(false, InetAddress.getLocalHost().getHostAddress(), socket.getLocalPort()));
			udap.setType(UDAP_TYPE_UCP);
			trame.setUdapDatagram(udap);

			InetAddress broadcast = InetAddress.getByName("255.255.255.255");
			
			DatagramPacket dataSent = new DatagramPacket(
					trame.getBytes(),
					trame.getBytes().length,
					broadcast,
					UDAP_DEFAULT_PORT);

			socket.send(dataSent);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setConfig(String macAddress, String ipAddress, String subnetMask, String gateway, boolean dhcpRadio) {

		setConfig(macAddress, ipAddress, subnetMask, gateway, dhcpRadio, null, null);

	}

	public boolean discover() {

		try {
			// Frame 
			FrameBuilder trame = new FrameBuilder();

			// UCP
			UcpDatagram ucp = new UcpDatagram();
			ucp.setFlag(true);
			ucp.setInterfaceClass(UAP_CLASS);
			ucp.setMethod(UCP_METHOD_DISCOVER, null);
			trame.setUcpDatagram(ucp);

			// UDAP
			UdapDatagram udap = new UdapDatagram();
			// A broadcast raw address made of six character bytes addresses every device.
			udap.setDestinationAddress(createRAWAddr(true, "000000"));
			udap.setSourceAddress(createUDPAddr(false, InetAddress.getLocalHost().getHostAddress(), socket.getLocalPort()));
			udap.setType(UDAP_TYPE_UCP);
			trame.setUdapDatagram(udap);

			InetAddress broadcast = InetAddress.getByName("255.255.255.255");

			DatagramPacket dataSent = new DatagramPacket(
					trame.getBytes(),
					trame.getBytes().length,
					broadcast,
					UDAP_DEFAULT_PORT);

			socket.send(dataSent);

		} catch (NoRouteToHostException e1) {
			// A missing route is reported only as false, without printing a stack trace.
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean IsEmpty()
	{
		if (responseList.size() == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Removes and returns the oldest queued reply, or returns null when none is queued.
	 */
	public UdapResponse getResponse() { 
		UdapResponse response = null;
		if(responseList.size() > 0) {
			response = responseList.remove(0);
		}

		return response;
	}

	public Object getToken() {
		return token;
	}

	/**
	 * Builds an 8-byte address: a flag byte (1 for broadcast, else 0), a type byte (0 raw, 1
	 * Ethernet, 2 UDP), then six address bytes. The input array must hold at least six bytes.
	 */
	private static byte[] createAddr(boolean broadcast,	int type, byte[] address) {
		byte[] fullAddress = new byte[8];
		if(broadcast)
			fullAddress[0] = (byte) 0x01;
		else
			fullAddress[0] = (byte) 0x00;

		fullAddress[1] = (byte)type;

		for(int i=0; i<6; i++)
			fullAddress[2 + i] = address[0 + i]; 

		return fullAddress;
	}

	public static byte[] createUDPAddr(boolean broadcast, String IPAddress, int port) {
		byte[] address = new byte[6];
		StringTokenizer parse = new StringTokenizer(IPAddress, ".");

		address[0] = (byte) Integer.parseInt(parse.nextToken()); 
		address[1] = (byte) Integer.parseInt(parse.nextToken());
		address[2] = (byte) Integer.parseInt(parse.nextToken());
		address[3] = (byte) Integer.parseInt(parse.nextToken());

		address[4] = (byte)((port & 0xFF00) >> 8 );
		address[5] = (byte)(port & 0xFF);

		return createAddr(broadcast, 0x02, address);
	}

	public static byte[] createEthernetAddr(boolean broadcast, String macAddress) {
		byte[] macByte = new byte[6];
		String[] strList = macAddress.split(":");

		for(int i=0; i < 6; i++) {
			// Each of the six colon-separated parts is parsed as hex, as in 0A:1B:2C:3D:4E:5F.
			macByte[i]  = (byte)Integer.parseInt(strList[i], 16);
		}
		return createAddr(broadcast, 0x01, macByte);
	}

	public static byte[] createRAWAddr(boolean broadcast, String RawId) {
		return createAddr(broadcast, 0x00, RawId.getBytes());

	}

	public void setConfig(String macAddress, String ipAddress, String subnetMask, String gateway,
			boolean dhcpRadio, byte[] hashCode, char[] password) {
		try {
			// Frame 
			FrameBuilder frame = new FrameBuilder();

			// UCP
			UcpDatagram ucp = new UcpDatagram();
			ucp.setFlag(true);
			ucp.setInterfaceClass(UAP_CLASS);
			// Authentication switches to the 33-byte argument layout with an empty user name,
			// leaving room for the password entry.
			if(hashCode != null && password != null) {
				ucp.setMethod(UCP_METHOD_SET_IP, "");
			}
			else {
				ucp.setMethod(UCP_METHOD_SET_IP, null);
			}
			// These writes need the argument area that setMethod has just allocated.
			ucp.setIpAddress(ipAddress);
			ucp.setSubnetMask(subnetMask);
			ucp.setGateway(gateway);
			ucp.setDhcpEnable(dhcpRadio);

			if(hashCode != null && password != null) {
				// password + hash code
				byte[] tab = new byte[password.length + hashCode.length];
				int index = 0;
				for(int i=0; i<password.length; i++)
				{
					// Each char is truncated to its low byte before hashing.
					tab[index] = (byte)password[i];
					index++;
				}
				for(int i=0; i<hashCode.length; i++)
				{
					tab[index] = hashCode[i];
					index++;
				}

				MessageDigest m;
				try {
					m = MessageDigest.getInstance("MD5");
					// The MD5 digest of the password bytes followed by the hash is 16 bytes,
					// matching the password entry length.
					ucp.setPassword(m.digest(tab));
				} catch (NoSuchAlgorithmException e) {
					throw new Error("no MD5 support in this VM");
				}
			}

			frame.setUcpDatagram(ucp);

			// UDAP
			UdapDatagram udap = new UdapDatagram();
			udap.setDestinationAddress(createEthernetAddr(false, macAddress));
			udap.setSourceAddress(createUDPAddr(false, InetAddress.getLocalHost().getHostAddress(), socket.getLocalPort()));
			udap.setType(UDAP_TYPE_UCP);
			frame.setUdapDatagram(udap);

			InetAddress broadcast = InetAddress.getByName("255.255.255.255");

			DatagramPacket dataSent = new DatagramPacket(
					frame.getBytes(),
					frame.getBytes().length,
					broadcast,
					UDAP_DEFAULT_PORT);

			socket.send(dataSent);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
