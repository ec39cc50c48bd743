/*
 * Sends UCP requests wrapped in UDAP frames over UDP from each known network interface, and routes
 * the replies back to the UdapSocket instances waiting for them. A caller registers an instance
 * for a method with startReception and sends a request with discover, getConfig, setConfig or the
 * CAT methods. It then reads replies with getResponse, waiting on the token object, and calls
 * terminateReception to unregister. Static per-method lists are the state shared between callers
 * and the receive threads built by getReceiveThread. Those threads parse each datagram with
 * scanParseProduct and append the reply to every registered instance whose requested MAC matches.
 */
package fr.melvonor.udap;

import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.discover.DatabaseDiscoverMethod;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.RememberableDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.PortUnreachableException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Each instance holds its own reply queue and target MAC. The socket setup and the reply
 * registries are static and shared by all instances.
 */
public class UdapSocket {

	// Si le PC est multi-carte (plusieurs cartes ethernet) ou plusieurs adresse IP
	// envoie les demande sur chaque carte (IP)

	public static final int UDAP_DEFAULT_PORT = 17784;
	/**
	 * Written into the UDAP header type field of every request built here through setType.
	 */
	public static final int UDAP_TYPE_UCP = 0xC001;
	public static final int UDAP_TYPE_HOMEPLUG = 0x887B;

	/**
	 * Interface class set on every UCP request this class builds.
	 */
	public static final int UAP_CLASS = 0x00010001;

	/**
	 * The receive thread switches on these same codes to pick the reply registry and response
	 * type, and startReception and terminateReception use them to pick a list.
	 */
	public static final int UCP_METHOD_DISCOVER = 1;
	public static final int UCP_METHOD_GET_IP = 2;
	public static final int UCP_METHOD_SET_IP = 3;
	
	/* sujet de l'ajout CAT*/
	public static final int UCP_METHOD_IDEN_PRODUCT = 10;
	public static final int UCP_METHOD_SET_CAT = 11;
	public static final int UCP_METHOD_SET_CAT_LOC = 12;
	
	/**
	 * Registries of instances waiting for replies to each method. Each list is locked while it is
	 * changed or scanned, so receive threads and callers do not interleave on it.
	 */
	private static final LinkedList<UdapSocket> discoverList = new LinkedList<UdapSocket>();
	private static final LinkedList<UdapSocket> getIpList = new LinkedList<UdapSocket>();
	private static final LinkedList<UdapSocket> setIpList = new LinkedList<UdapSocket>();
	
	/* sujet de l'ajout CAT*/
	private static final LinkedList<UdapSocket> emptyList = new LinkedList<UdapSocket>();
	private static final LinkedList<UdapSocket> idenList = new LinkedList<UdapSocket>();
	private static final LinkedList<UdapSocket> catList = new LinkedList<UdapSocket>();
	private static final LinkedList<UdapSocket> locList = new LinkedList<UdapSocket>();
	/**
	 * Guards the shared interface setup in the constructor. The first instance sets it to false,
	 * and later instances skip the setup.
	 */
	private static Boolean firstInit = new Boolean(true);

	/**
	 * Replies delivered by the receive thread. They are appended under the token's monitor and
	 * taken from the front by getResponse.
	 */
	private ArrayList<UdapResponse> responseList = new ArrayList<UdapResponse>();
	/**
	 * Per-instance monitor. The receive thread calls notify on it after each append to
	 * responseList.
	 */
	private Object token;

	/**
	 * Reply filter. A null value accepts replies from any source MAC; otherwise a reply must have
	 * a source MAC string equal to this one under String.equals, so case and separators must match
	 * exactly.
	 */
	private String requesterMac;

	/**
	 * Constructor
	 * 
	 * @param mac
	 *            Mac address to query, null if broadcast
	 */
	public UdapSocket(String mac) {
		requesterMac = mac;
		token = new Object();

		// The first instance sets the default broadcast port and a 1000 ms socket timeout before
		// the socket list is initialised and built.
		synchronized (firstInit) {
			if (firstInit.booleanValue()) {
				firstInit = false;
				SocketedNetworkInterface.setDefaultBroadcastPort(UDAP_DEFAULT_PORT);
				SocketedNetworkInterface.setDefaultSocketTimeout(1000);
				SocketedNetworkInterface.initSocketsList();
				SocketedNetworkInterface.buildSocketsList();
			}
		}
	}

	/**
	 * Sends the frame once per known interface. Before each send it rewrites the shared UDAP
	 * source address with that interface's IP and transmit-socket port. Returns null if at least
	 * one send succeeded; otherwise it returns the collected error messages, each followed by " -
	 * ". With no known interfaces nothing is sent and the non-null result counts as a failure.
	 */
	private String udapSendBroadcast(final FrameBuilder trame, String destMac) {

		// A local holder is used because the anonymous callback can only change outer state
		// through a final reference.
		class SuccessCounter {
			private int count = 0;
			private String errMessages = "";

			public SuccessCounter(int i) {
				count = i;
			}

			public void increment() {
				count++;
			}
			
			public void addErrorString(String s) {
				errMessages = errMessages + s + " - ";
			}
			
			public int getCount() {
				return count;
			}
			
			public String getErrorString() {
				return errMessages;
			}
		}

		final SuccessCounter successCount = new SuccessCounter(0);
		final UdapDatagram udap = new UdapDatagram();
		udap.setType(UDAP_TYPE_UCP);
		// Without a target MAC the destination is a broadcast RAW address. With a MAC it is a
		// non-broadcast Ethernet address built from that MAC.
		if (destMac == null) {
			udap.setDestinationAddress(createRAWAddr(true, "\0\0\0\0\0\0"));
		} else {
			udap.setDestinationAddress(createEthernetAddr(false, destMac));
		}
		
		SocketedNetworkInterface.iterateKnownInterfaces(new NdmCallback() {
			@Override
			public void callback(Object ob) {
				SocketedNetworkInterface item = (SocketedNetworkInterface) ob;
				DatagramSocket socket;
				socket = item.getTxSocket();
				// This must happen before getBytes, so that the serialised frame carries this
				// interface's own IP and port.
				udap.setSourceAddress((createUDPAddr(false, item.getLocalAddress(), socket.getLocalPort())));
				trame.setUdapDatagram(udap);

				try {
					byte[] tramebuf = trame.getBytes();
					int tramebuf_len = tramebuf.length;
					// The packet always goes to the interface's broadcast destination. The target
					// MAC travels only inside the UDAP header.
					DatagramPacket dataSent = new DatagramPacket(tramebuf, tramebuf_len, item.getDestBroadcast());
					item.send(dataSent);
					successCount.increment();
				} catch (IOException e) {
					// A failure on one interface is recorded, and the iteration carries on with
					// the next interface.
					successCount.addErrorString(e.getLocalizedMessage());
					System.out.printf("==================UDP.SEND ==================\n");
					System.err.println(e + "   |" + item.getnetInterface().getName() + "|");
				}
			}
		});

		// A success on any single interface is enough to report the whole send as successful.
		if (successCount.getCount() > 0) return null;
		else return successCount.getErrorString();
	}
	
	/**
	 * Works like udapSendBroadcast, except for one case. When a target MAC is given and IP lies in
	 * the same subnet as the interface, the packet is sent by unicast to IP; otherwise it is
	 * broadcast.
	 */
	private String udapSendUnicast(final FrameBuilder trame, String destMac, String IP) {

		class SuccessCounter {
			private int count = 0;
			private String errMessages = "";

			public SuccessCounter(int i) {
				count = i;
			}

			public void increment() {
				count++;
			}
			
			public void addErrorString(String s) {
				errMessages = errMessages + s + " - ";
			}
			
			public int getCount() {
				return count;
			}
			
			public String getErrorString() {
				return errMessages;
			}
		}

		final SuccessCounter successCount = new SuccessCounter(0);
		final UdapDatagram udap = new UdapDatagram();
		udap.setType(UDAP_TYPE_UCP);
		if (destMac == null) {
			udap.setDestinationAddress(createRAWAddr(true, "\0\0\0\0\0\0"));
		} else {
			udap.setDestinationAddress(createEthernetAddr(false, destMac));
		}
		
		SocketedNetworkInterface.iterateKnownInterfaces(new NdmCallback() {
			@Override
			public void callback(Object ob) {
				SocketedNetworkInterface item = (SocketedNetworkInterface) ob;
				DatagramSocket socket;
				socket = item.getTxSocket();
				udap.setSourceAddress((createUDPAddr(false, item.getLocalAddress(), socket.getLocalPort())));
				trame.setUdapDatagram(udap);

				try {
					byte[] tramebuf = trame.getBytes();
					int tramebuf_len = tramebuf.length;
					DatagramPacket dataSent;
					
					if (destMac == null) {
						dataSent = new DatagramPacket(tramebuf, tramebuf_len, item.getDestBroadcast());
					} else {
						int PrefixLength = item.getnetInterface().getInterfaceAddresses().get(0).getNetworkPrefixLength();
						if (isValideIp(IP, item.getLocalAddress(), calcMaskByPrefixLength(PrefixLength))){
							// InetAddress.getByName can throw UnknownHostException, which is an
							// IOException, so an unresolvable IP is recorded the same way as a
							// send failure.
							SocketAddress unicast = new InetSocketAddress(InetAddress.getByName(IP), UDAP_DEFAULT_PORT);
							dataSent = new DatagramPacket(tramebuf, tramebuf_len, unicast);
						} else 	dataSent = new DatagramPacket(tramebuf, tramebuf_len, item.getDestBroadcast());
					}
					item.send(dataSent);
					successCount.increment();
				} catch (IOException e) {
					successCount.addErrorString(e.getLocalizedMessage());
					System.err.println(e + "   |" + item.getnetInterface().getName() + "|");
				}
			}
		});

		if (successCount.getCount() > 0) return null;
		else return successCount.getErrorString();
	}
	
	public static boolean isValideIp(String ip, String ip2, String netmask2) {
		boolean resultat = false;
		
		String[] currentIp = ip.split("\\.");
		String[] currentNm2 = netmask2.split("\\.");
		String[] currentIp2 = ip2.split("\\.");
		
		for (int i = 0; i < 4; i++) {
			int Ip = Integer.parseInt(currentIp[i]);
			int Nm = Integer.parseInt(currentNm2[i]);
			int Ip2 = Integer.parseInt(currentIp2[i]);
			
			resultat = ((Ip & Nm) == (Ip2 & Nm));
			if (!resultat) break;
		}
		return resultat;	
	}
	
	private static String calcMaskByPrefixLength(int length) {
	    int mask = 0xffffffff << (32 - length);
	    int partsNum = 4;
	    int bitsOfPart = 8;
	    int[] maskParts = new int[partsNum];
	    int selector = 0x000000ff;
	 
	    for (int i = 0; i < maskParts.length; i++) {
	        int pos = maskParts.length - 1 - i;
	        // Here i counts bytes from the least significant end, so the array is filled from the
	        // back and index 0 holds the most significant byte.
	        maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
	    }
	 
	    String result = "";
	    result = result + maskParts[0];
	    for (int i = 1; i < maskParts.length; i++){
	        result = result + "." + maskParts[i];
	    }
	    return result;
	}

	/**
	 * Requests the IP configuration from the device with this MAC, or from every device if the MAC
	 * is null, by broadcast. Replies are queued only on instances registered for
	 * UCP_METHOD_GET_IP.
	 */
	public void getConfig(final String macAddress) {
		final FrameBuilder trame = new FrameBuilder();
		final UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(true);
		ucp.setInterfaceClass(UAP_CLASS);
		ucp.setMethod(UCP_METHOD_GET_IP, null);
		trame.setUcpDatagram(ucp);

		final String errMessage = udapSendBroadcast(trame, macAddress);
		// The shared static flag limits the error dialog to the first failure. While the flag
		// stays true, later failures show nothing. The dialog is created on the Swing thread.
		if (errMessage != null && DatabaseDiscoverMethod.ctr_message == false) {
			IgUtils.ExecuteOnSwingThread(new Runnable() {
				@Override
				public void run() {
					new RememberableDialog(null, errMessage).setVisible(true);
				}
			});
			DatabaseDiscoverMethod.ctr_message = true;
		}
	}
	
	/**
	 * Sends the same request with the same error handling as getConfig, but through
	 * udapSendUnicast, so a device on the interface's subnet is addressed directly by IP.
	 */
	public void getConfig_unicast(final String macAddress, final String IP) {
		final FrameBuilder trame = new FrameBuilder();
		final UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(true);
		ucp.setInterfaceClass(UAP_CLASS);
		ucp.setMethod(UCP_METHOD_GET_IP, null);
		trame.setUcpDatagram(ucp);
		
		final String errMessage = udapSendUnicast(trame, macAddress, IP);
		if (errMessage != null && DatabaseDiscoverMethod.ctr_message == false) {
			IgUtils.ExecuteOnSwingThread(new Runnable() {
				@Override
				public void run() {
					new RememberableDialog(null, errMessage).setVisible(true);
				}
			});
			DatabaseDiscoverMethod.ctr_message = true;
		}
	}

	/**
	 * Broadcasts a discover request to all devices. It returns the error text instead of showing a
	 * dialog; null means at least one interface sent the request.
	 */
	public String discover() {
		FrameBuilder trame = new FrameBuilder();
		UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(true);
		ucp.setInterfaceClass(UAP_CLASS);
		ucp.setMethod(UCP_METHOD_DISCOVER, null);
		trame.setUcpDatagram(ucp);
		String errMessage;
		errMessage = udapSendBroadcast(trame, null);
		return errMessage;
	}

	public boolean IsEmpty() {
		if (responseList.size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Takes the oldest queued reply, or returns null when the queue is empty. The same reply
	 * object may also sit in other instances' queues, because the receive thread hands one object
	 * to every matching instance.
	 */
	public UdapResponse getResponse() {
		UdapResponse response = null;

		if (responseList.size() > 0) {
			response = responseList.remove(0);
		}
		return response;
	}

	/**
	 * The receive thread calls notify on this object after appending to this instance's queue, so
	 * a caller holding its monitor can wait on it for replies.
	 */
	public Object getToken() {
		return token;
	}

	/**
	 * Generic header for the caller address field
	 * 
	 * @param broadcast
	 *            true if a broadcast message is used, false otherwise
	 * @param type
	 *            0 = Raw, 1 = Ethernet, 2 = UDP, 3 = TCP
	 * @param address
	 *            the 6 address bytes
	 * @return the 8-byte address field
	 */
	private static byte[] createAddr(boolean broadcast, int type, byte[] address) {
		// The 8-byte layout is: byte 0 is the broadcast flag (1 or 0), byte 1 is the address type,
		// and bytes 2 to 7 are the first six address bytes. The address array needs at least six
		// bytes, or the copy throws.
		byte[] fullAddress = new byte[8];

		if (broadcast) {
			fullAddress[0] = 1;
		} else {
			fullAddress[0] = 0;
		}

		fullAddress[1] = (byte) type;

		for (int i = 0; i < 6; i++) {
			fullAddress[2 + i] = address[0 + i];
		}

		return fullAddress;
	}

	/**
	 * Create an UDP address
	 * 
	 * @param broadcast
	 *            true if it is a broadcast message, false otherwise
	 * @param IPAddress
	 *            the IP address listner to use
	 * @param port
	 *            the port to use
	 * @return an UDP header for an UdapDatagram
	 */
	public static byte[] createUDPAddr(boolean broadcast, String IPAddress, int port) {
		// Holds four IPv4 octets followed by the port in big-endian order. Example: port 17784 is
		// 0x4578, which gives bytes 0x45 and 0x78. The IP needs four dot-separated tokens, or
		// nextToken throws. Octets above 127 become negative bytes but keep their bit pattern.
		byte[] address = new byte[6];

		StringTokenizer parse = new StringTokenizer(IPAddress, ".");
		address[0] = (byte) Integer.parseInt(parse.nextToken());
		address[1] = (byte) Integer.parseInt(parse.nextToken());
		address[2] = (byte) Integer.parseInt(parse.nextToken());
		address[3] = (byte) Integer.parseInt(parse.nextToken());

		address[4] = (byte) ((port & 0xFF00) >> 8);
		address[5] = (byte) (port & 0x00FF);

		return createAddr(broadcast, 2, address);
	}

	/**
	 * Create an Ethernet address
	 * 
	 * @param broadcast
	 *            true if it is a broadcast message, false otherwise
	 * @param macAddress
	 *            MAC address to encode
	 * @return an Ethernet address
	 */
	public static byte[] createEthernetAddr(boolean broadcast, String macAddress) {
		byte[] macByte = new byte[6];
		// Expects at least six colon-separated hexadecimal parts. Fewer parts cause a throw, and
		// parts beyond the sixth are ignored.
		String[] strList = macAddress.split(":");

		for (int i = 0; i < 6; i++) {
			macByte[i] = (byte) Integer.parseInt(strList[i], 16);
		}

		return createAddr(broadcast, 1, macByte);
	}

	/**
	 * Create a RAW address
	 * 
	 * @param broadcast
	 *            true if it is a broadcast message, false otherwise
	 * @param RawId
	 *            the raw identifier, its first 6 bytes are used
	 * @return a RAW address
	 */
	public static byte[] createRAWAddr(boolean broadcast, String RawId) {
		// The bytes use the platform default charset, and RawId must encode to at least six bytes
		// for createAddr.
		return createAddr(broadcast, 0, RawId.getBytes());
	}

	/* méthodes pour ajouter fonctionnalité CAT */
	public void setIdent_udap(final String macAddress, int timeout) {
		// Sends the identify-product request with the timeout as its argument, with the flag false
		// instead of true. Any error opens a dialog here, without the shared first-failure flag
		// that getConfig uses.
		final FrameBuilder frame = new FrameBuilder();
		final UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(false);
		ucp.setInterfaceClass(UAP_CLASS);
		ucp.setMethod(UCP_METHOD_IDEN_PRODUCT, null);
		ucp.setIdent_arg(timeout);
		frame.setUcpDatagram(ucp);

		final String errMessage = udapSendBroadcast(frame, macAddress);
		if (errMessage != null) {
			IgUtils.ExecuteOnSwingThread(new Runnable() {
				@Override
				public void run() {
					new RememberableDialog(null, errMessage).setVisible(true);
				}
			});
		}
	}
	
	public void UDAPLocConfig_CAT(final String macAddress, String location) throws UnsupportedEncodingException {
		// Sends the location string with the CAT location method. The UnsupportedEncodingException
		// declared for this method is passed on to the caller.
		final FrameBuilder frame = new FrameBuilder();
		final UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(false);
		ucp.setInterfaceClass(UAP_CLASS);
		ucp.setMethod(UCP_METHOD_SET_CAT_LOC, null);
		ucp.setLoc_arg(location);
		frame.setUcpDatagram(ucp);

		final String errMessage = udapSendBroadcast(frame, macAddress);
		if (errMessage != null) {
			IgUtils.ExecuteOnSwingThread(new Runnable() {
				@Override
				public void run() {
					new RememberableDialog(null, errMessage).setVisible(true);
				}
			});
		}
	}
	
	public void setConfig(final String macAddress, String ipAddress, String subnetMask, String gateway, int dhcpState,
			byte[] hashCode, char[] password) {
		// A dhcpState of 2 turns DHCP on; any other value turns it off. Credentials are used only
		// when both hashCode and password are non-null; in that case the second setMethod argument
		// changes and a digest is attached.
		final FrameBuilder frame = new FrameBuilder();
		final UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(true);
		ucp.setInterfaceClass(UAP_CLASS);
		if (hashCode != null && password != null) {
			ucp.setMethod(UCP_METHOD_SET_IP, "");
		} else {
			ucp.setMethod(UCP_METHOD_SET_IP, null);
		}

		ucp.setIpAddress(ipAddress);
		ucp.setSubnetMask(subnetMask);
		ucp.setGateway(gateway);
		ucp.setDhcpEnable(dhcpState == 2);

		if (hashCode != null && password != null) {
			// The digest input is the password characters, each cut to its low byte, followed by
			// the hashCode bytes. Example: a 3-character password and a 16-byte hashCode give a
			// 19-byte array, which MD5 reduces to a 16-byte digest.
			byte[] tab = new byte[password.length + hashCode.length];
			int index = 0;
			for (int i = 0; i < password.length; i++) {
				tab[index] = (byte) password[i];
				index++;
			}
			for (int i = 0; i < hashCode.length; i++) {
				tab[index] = hashCode[i];
				index++;
			}

			try {
				ucp.setPassword(MessageDigest.getInstance("MD5").digest(tab));
			} catch (NoSuchAlgorithmException e) {
				// MD5 is among the digests every Java SE platform must provide, so this path is
				// reported as an Error rather than as a recoverable exception.
				throw new Error("no MD5 support in this VM");
			}
		}

		frame.setUcpDatagram(ucp);
		final String errMessage = udapSendBroadcast(frame, macAddress);
		if (errMessage != null) {
			IgUtils.ExecuteOnSwingThread(new Runnable() {
				@Override
				public void run() {
					new RememberableDialog(null, errMessage).setVisible(true);
				}
			});
		}
	}
	
	public void setConfig_CAT(final String macAddress, String ipAddress, String subnetMask, String gateway, int dhcpState,
			int role, byte[] hashCode, char[] password) {

		// Handles credentials, DHCP and errors the same way as setConfig, but uses the SET_CAT
		// method and also carries the role value.
		final FrameBuilder frame = new FrameBuilder();
		final UcpDatagram ucp = new UcpDatagram();
		ucp.setFlag(true);
		ucp.setInterfaceClass(UAP_CLASS);
		if (hashCode != null && password != null) {
			ucp.setMethod(UCP_METHOD_SET_CAT, "");
		} else {
			ucp.setMethod(UCP_METHOD_SET_CAT, null);
		}
		ucp.setIpAddress(ipAddress);
		ucp.setSubnetMask(subnetMask);
		ucp.setGateway(gateway);
		ucp.setDhcpEnable(dhcpState == 2);
		ucp.setRole_CAT(role);
		if (hashCode != null && password != null) {
			byte[] tab = new byte[password.length + hashCode.length];
			int index = 0;
			for (int i = 0; i < password.length; i++) {
				tab[index] = (byte) password[i];
				index++;
			}
			for (int i = 0; i < hashCode.length; i++) {
				tab[index] = hashCode[i];
				index++;
			}
			
			try {
				ucp.setPassword(MessageDigest.getInstance("MD5").digest(tab));
			} catch (NoSuchAlgorithmException e) {
				throw new Error("no MD5 support in this VM");
			}
		}
		
		frame.setUcpDatagram(ucp);
		final String errMessage = udapSendBroadcast(frame, macAddress);
		if (errMessage != null) {
			IgUtils.ExecuteOnSwingThread(new Runnable() {
				@Override
				public void run() {
					new RememberableDialog(null, errMessage).setVisible(true);
				}
			});
		}
	}
	
	/* fin des méthodes pour ajouter fonctionnalité CAT */
	
	public static volatile boolean exit = false;

	/**
	 * Server Thread to handle Udap response
	 */
	static Thread getReceiveThread(final SocketedNetworkInterface ifSocket) {
		// Builds, but does not start, a thread that loops forever receiving on this interface's
		// receive socket. It runs only once the caller starts it.
		return new Thread() {
			@Override
			public void run() {

				final boolean debugReceive = false;
				final int pktsize = 2048;
				setName("UdapReceive");
				setPriority(getPriority() + 2);

				// One packet object with a 2048-byte buffer is reused for every receive.
				// scanParseProduct copies the bytes it keeps into new arrays, so reusing the
				// buffer does not change earlier replies.
				DatagramPacket dataReceived = new DatagramPacket(new byte[pktsize], pktsize);

				while (true) {
					try {

						ifSocket.getRxSocket().receive(dataReceived);

						FrameBuilder frame = scanParseProduct(dataReceived);

						UdapResponse response;
						LinkedList<UdapSocket> udapSocketsList;

						if (frame != null) {
							String mac = frame.getUdapDatagram().getSourceMacAddress();
							// The reply's method code picks both the registry to notify and the
							// response type. Identify replies and both kinds of CAT reply are
							// wrapped as SetResponse.
							switch (frame.getMethod()) {
							
							case UCP_METHOD_DISCOVER: /* discover question */
								udapSocketsList = discoverList;
								response = new DiscoverResponse(frame);
								break;
								
							case UCP_METHOD_GET_IP: /* reponse get ip question */
								udapSocketsList = getIpList;
								response = new GetResponse(frame);
								break;
								
							case UCP_METHOD_SET_IP: /* reponse set ip question */
								udapSocketsList = setIpList;
								response = new SetResponse(frame);
								break;
								
							/* sujet de l'ajout CAT*/
							case UCP_METHOD_IDEN_PRODUCT:   /* reponse identify product */
								udapSocketsList = idenList;
								response = new SetResponse(frame);
								break;
								
							case UCP_METHOD_SET_CAT:   /* reponse set CAT */
								udapSocketsList = catList;
								response = new SetResponse(frame);
								break;
								
							case UCP_METHOD_SET_CAT_LOC:   /* reponse reglage LOCATION */
								udapSocketsList = locList;
								response = new SetResponse(frame);
								break;
								
							default:
								udapSocketsList = emptyList;
								response = null;
								break;
							}

							// Every registered instance with no MAC filter or with a matching MAC
							// gets the same response object. A notify on its token then wakes one
							// thread waiting there.
							synchronized (udapSocketsList) {
								Iterator<UdapSocket> iterator = udapSocketsList.iterator();
								while (iterator.hasNext()) {
									UdapSocket us = iterator.next();
									if ((us.requesterMac == null) || mac.equals(us.requesterMac)) {
										synchronized (us.token) {
											us.responseList.add(response);
											us.token.notify();
										}
									}
								}
							}
						}
					} catch (PortUnreachableException pue) {
						// Do nothing, it may occur when interface is lost
					} catch (SocketTimeoutException ste) {
						// Do nothing, just loop and wait
					} catch (SocketException se) {
						// Interface is lost / removed, wait before retrying
						se.printStackTrace();
						// Pausing two seconds after a socket error keeps a lost interface from
						// being retried in a tight loop. Timeouts and unreachable ports just loop,
						// and other IO errors are printed before the loop continues.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							// Do nothing
						}
					} catch (IOException e) {

						e.printStackTrace();
					} catch (IllegalBlockingModeException t) {
						// Do nothing, just wait a next turn, no more listener open
					}

				}
			}
		};

	}

	/**
	 * Parse and scan a UDAP product
	 * 
	 * @param datagram
	 *            Udap data to parse
	 * @return the parsed frame, null if the datagram is shorter than a UDAP header
	 */
	private static FrameBuilder scanParseProduct(DatagramPacket datagram) {

		// Packets shorter than 20 bytes are dropped. Otherwise the first 20 bytes become the UDAP
		// header and the rest the UCP payload; for example, a 50-byte packet gives a 20-byte
		// header and a 30-byte payload. The sender's IP is kept on the frame.
		byte[] data = datagram.getData();

		if (datagram.getLength() < 20) {
			// No UDAP header..., do not go further, return a null object
			return null;
		}

		int udapHeaderLength = 20;
		int length = datagram.getLength() - udapHeaderLength;
		byte[] udapByte = new byte[udapHeaderLength];
		byte[] ucpByte = new byte[length];

		for (int i = 0; i < udapHeaderLength; i++) {
			udapByte[i] = data[i];
		}
		for (int i = 0; i < length; i++) {
			ucpByte[i] = data[i + udapHeaderLength];
		}

		UdapDatagram udapData = new UdapDatagram();
		udapData.setBytes(udapByte);

		UcpDatagram ucpData = new UcpDatagram();
		ucpData.setBytes(ucpByte);

		FrameBuilder trameBuilder = new FrameBuilder();
		trameBuilder.setUcpDatagram(ucpData);
		trameBuilder.setUdapDatagram(udapData);
		trameBuilder.setInetAddress(datagram.getAddress());

		return trameBuilder;
	}

	/**
	 * Unregisters this instance from the method's registry and discards every queued reply,
	 * including replies that came through other methods. Codes 10, 11 and 12 match the identify,
	 * CAT and CAT-location constants. LinkedList.remove drops only the first matching entry.
	 */
	public void terminateReception(int ucpMethod) {
		LinkedList<UdapSocket> udapSocketsList;
		switch (ucpMethod) {
		case UdapSocket.UCP_METHOD_DISCOVER:
			udapSocketsList = discoverList;
			break;
		case UdapSocket.UCP_METHOD_GET_IP:
			udapSocketsList = getIpList;
			break;
		case UdapSocket.UCP_METHOD_SET_IP:
			udapSocketsList = setIpList;
			break;
		case 10:
			udapSocketsList = idenList;
			break;
		case 11:
			udapSocketsList = catList;
			break;
		case 12:
			udapSocketsList = locList;
			break;
		default:
			// This method has not been used in this UdapSocket ==> nothingtodo
			return;
		}
		synchronized (udapSocketsList) {
			udapSocketsList.remove(this);
		}
		responseList.clear();
	}

	/**
	 * Registers this instance for replies to one method. Replies that arrive before this call are
	 * never queued for it, and registering twice queues each reply twice. Unknown codes do
	 * nothing.
	 */
	public void startReception(int ucpMethod) {
		LinkedList<UdapSocket> udapSocketsList;
		switch (ucpMethod) {
		case UdapSocket.UCP_METHOD_DISCOVER:
			udapSocketsList = discoverList;
			break;
		case UdapSocket.UCP_METHOD_GET_IP:
			udapSocketsList = getIpList;
			break;
		case UdapSocket.UCP_METHOD_SET_IP:
			udapSocketsList = setIpList;
			break;
		case 10:
			udapSocketsList = idenList;
			break;
		case 11:
			udapSocketsList = catList;
			break;
		case 12:
			udapSocketsList = locList;
			break;
		default:
			return;
		}
		synchronized (udapSocketsList) {
			udapSocketsList.add(this);
		}
	}

	
	/**
	 * Test if the JVM is blocked by the firewall
	 * @return true if a broadcast could be sent from every IPv4 address, false otherwise
	 */
	public static boolean checkFirewall(){
		// The four 0xFF bytes serve both as the limited broadcast address and as the probe
		// payload.
		byte[] bcast = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
		DatagramSocket soc;
		NetworkInterface networkInterface;
		InetAddress interfaceAddress;
		DatagramPacket datagram;
		InetSocketAddress testDest;
		try {
			testDest = new InetSocketAddress(InetAddress.getByAddress(bcast), UdapSocket.UDAP_DEFAULT_PORT);
		} catch (IOException e1) {
			System.out.println("Cannot build broadcast address -- JVM blocked by firewall?");
			return false;
		}
		try {
			// For each IPv4 address of each interface that is up and not loopback, a socket bound
			// to that address on an ephemeral port sends one probe. The first failed send returns
			// false. If no such address exists, nothing is sent and the method returns true.
			for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
				networkInterface = interfaces.nextElement();
				
				if (!networkInterface.isLoopback() && networkInterface.isUp()) {
					for (Enumeration<InetAddress> ads = networkInterface.getInetAddresses(); ads.hasMoreElements();) {
						interfaceAddress = ads.nextElement();
						if(interfaceAddress != null){
							if (interfaceAddress instanceof Inet4Address) {
								soc = new DatagramSocket(null);
								soc.bind(new InetSocketAddress(interfaceAddress, 0));
								try {
									datagram = new DatagramPacket(bcast, bcast.length, testDest);
									soc.send(datagram);
								} catch (Exception e) {
									System.out
											.println("Cannot send to broadcast address -- JVM blocked by firewall?");
									return false;
								}
								
							}
						}
					}
				}
				
			}
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return false;
	}

}
