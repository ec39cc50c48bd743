package fr.melvonor.udap;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.NdmCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SocketedNetworkInterface {
	private static ArrayList<SocketedNetworkInterface> ifList = new ArrayList<SocketedNetworkInterface>();
	/**
	 * Both statics are read only when sockets or the broadcast destination are created, so later
	 * changes do not reach existing entries.
	 */
	private static int broadcastPort;
	private static int socketTimeout;
	private static SocketAddress genericDestBroadcast;
	private NetworkInterface netInterface;
	private DatagramSocket txsocket;
	private DatagramSocket rxsocket;
	private InetAddress inaddr;
	private String ip;
	private Thread receiveThread;
	private SocketAddress destBroadcast;
	private boolean isUp;

	public SocketedNetworkInterface(NetworkInterface netint, InetAddress ifaddr) throws SocketException{
		netInterface = netint;
		destBroadcast = genericDestBroadcast;
		inaddr = ifaddr;
		ip = inaddr.getHostAddress();
		// The socket is created unbound so the local interface address can be chosen; port 0 lets
		// the system pick a free port.
		txsocket = new DatagramSocket(null);
		txsocket.bind(new InetSocketAddress(inaddr,0));
		// Sous Linux, la réception des broadcasts se fait sur un socket lié à 255.255.255.255
		if (Main.os_name.equals("Linux")){
			rxsocket = new DatagramSocket(null);
			int tx_port = txsocket.getLocalPort();
			try {
				// The receive socket reuses the sender's port so that broadcast replies sent to
				// that port are seen on it.
				SocketAddress rxBroadcast = new InetSocketAddress(InetAddress.getByName("255.255.255.255"), tx_port);
				rxsocket.bind(rxBroadcast);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}else{
			rxsocket = txsocket;
		}
		rxsocket.setBroadcast(true);
		// Blocking receives throw SocketTimeoutException after socketTimeout milliseconds; a value
		// of 0 makes them wait indefinitely.
		rxsocket.setSoTimeout(socketTimeout);
		// The receive thread is only obtained here; send starts it on first use.
		receiveThread = UdapSocket.getReceiveThread(this);
		isUp = true;
	}
	/**
	 * Instance not tied to any interface: one socket on a system-chosen port serves both
	 * directions, and its local address reads as 255.255.255.255.
	 */
	private SocketedNetworkInterface() throws IOException{		
		netInterface = null;
		destBroadcast = genericDestBroadcast;
		inaddr = InetAddress.getByName("255.255.255.255");
		ip = inaddr.getHostAddress();
		rxsocket = new DatagramSocket(0);
		txsocket = rxsocket;
		rxsocket.setBroadcast(true);
		rxsocket.setSoTimeout(socketTimeout);		
		receiveThread = UdapSocket.getReceiveThread(this);
		isUp = true;
	}
	/**
	 * Recreates the sockets and a new receive thread for an entry, taking the given address;
	 * netInterface is kept, so the entry still matches its interface.
	 */
	private void bindSocket(InterfaceAddress ifaddr) throws SocketException{
		destBroadcast = genericDestBroadcast;
		inaddr = ifaddr.getAddress();
		ip = inaddr.getHostAddress();
		txsocket = new DatagramSocket(null);
		txsocket.bind(new InetSocketAddress(inaddr,0));
		if (Main.os_name.equals("Linux")){
			rxsocket = new DatagramSocket(null);
			int txPort = txsocket.getLocalPort();
			try {
				SocketAddress rxBroadcast = new InetSocketAddress(InetAddress.getByName("255.255.255.255"), txPort);
				rxsocket.bind(rxBroadcast);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}else{
			rxsocket = txsocket;
		}
		rxsocket.setBroadcast(true);
		rxsocket.setSoTimeout(socketTimeout);		
		receiveThread = UdapSocket.getReceiveThread(this);
		isUp = true;
	}
	private void tryRebind(InterfaceAddress ifaddr) throws SocketException{
		bindSocket(ifaddr);		
	}

	/**
	 * The callback runs while holding the list lock, so anything it blocks on also holds up
	 * buildSocketsList and the other list users.
	 */
	public static void iterateKnownInterfaces(NdmCallback code){
		synchronized (ifList) {
			for(SocketedNetworkInterface item : ifList)
				code.callback(item);
		}		
	}

	/**
	 * Builds an HTML fragment with one numbered block per entry, showing its local address and,
	 * when tied to an interface, every address with its broadcast and prefix length.
	 */
	public static String afficherKnownInterfaces(){
		String netlist = "";
		int i = 1;
		synchronized (ifList) {
			for(SocketedNetworkInterface item : ifList){
				NetworkInterface inet = item.getnetInterface();
				netlist += "-----------------------------<b>Net "+(i++)+"</b>-----------------------------";
				netlist += "<br>Local Address = " + item.getLocalAddress();
				if (inet != null)
					netlist += "<br>" + inet;
				if (inet != null){
					List<InterfaceAddress>list = inet.getInterfaceAddresses();
					for (InterfaceAddress ifAddress : list){
						netlist += "<br>";											
						netlist += "<br>Interface Address = " + ifAddress.getAddress();
						if (ifAddress.getBroadcast()!= null)
							netlist += "<br>Broadcast Address = " + ifAddress.getBroadcast();
						netlist += "<br>NetworkPrefixLength = " + ifAddress.getNetworkPrefixLength();
					}
				}
				netlist += "<br><br>";
			}
		}
		return netlist;
	}

	/**
	 * Initialisation de l'adresse de broadcast générique (255.255.255.255 sur le port de broadcast)
	 * 
	 */
		public static void initSocketsList(){
			// Built from raw bytes, so no name resolution takes place; the port is whatever
			// setDefaultBroadcastPort stored earlier, or 0 if it was never called.
			byte[] bcast = {(byte) 255, (byte) 255, (byte) 255, (byte) 255};
			try {
				genericDestBroadcast = new InetSocketAddress(InetAddress.getByAddress(bcast),broadcastPort);
			} catch (UnknownHostException e1) {
			}
		}

	/**
	 * Construction de la liste des sockets correspondants aux interfaces réseau
	 * Dans le cas de plusieurs adresses ip pour une interface, prend la première de la liste
	 */
	public static void buildSocketsList(){
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			NetworkInterface netint;
			while (nets.hasMoreElements()){
				netint = nets.nextElement();
				if(!netint.isLoopback() && netint.isUp()) {
					List<InterfaceAddress> ifaddrlist = netint.getInterfaceAddresses();
					for (InterfaceAddress ifAddress : ifaddrlist){
						// Only IPv4 addresses have a broadcast address; for IPv6 getBroadcast
						// returns null, so those are skipped.
						if(ifAddress!=null  && ifAddress.getBroadcast()!=null){
							synchronized (ifList) {
								// Entries are matched by interface, not by address. Example: for
								// an interface with addresses A then B, A creates the entry and B
								// finds it up and does nothing. If the entry is down, the next
								// address met is used to rebind it.
								SocketedNetworkInterface found = findInNetworkInterfaceList(netint);
								try {
									if (found == null){
										ifList.add(new SocketedNetworkInterface(netint, ifAddress.getAddress())); //On prend la première adresse IP
									}else if(!found.isUp){
										found.tryRebind(ifAddress);
									}
								} catch (SocketException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (SocketException e) {
		}
	}

	private static SocketedNetworkInterface findInNetworkInterfaceList (NetworkInterface netint){
		synchronized (ifList) {
			for(SocketedNetworkInterface netif : ifList){
				if(netif.netInterface != null && netif.netInterface.equals(netint))
					return netif;
			}
		}
		return null;
	}

	/**
	 * The receive thread starts lazily, so receiving begins only once something has been sent
	 * through this entry.
	 */
	public void send(DatagramPacket datagram) throws IOException{ 

		try{
			if(!receiveThread.isAlive())
				receiveThread.start();
			txsocket.send(datagram);
		}catch(IOException e)
		{
			// The entry is marked down so the next buildSocketsList calls tryRebind, and the
			// exception still reaches the caller.
			isUp = false;
			System.out.printf("=============SEND EXCEPTION isUp = false==================\n");
			e.printStackTrace();
			throw e;
		}
	}

	public DatagramSocket getTxSocket(){
		return txsocket;
	}

	public DatagramSocket getRxSocket(){
		return rxsocket;
	}
	public String getLocalAddress(){
		return ip;
	}
	public InetAddress getinaddr(){
		return inaddr;

	}
	public NetworkInterface getnetInterface(){
		return netInterface;
	}
	public SocketAddress getDestBroadcast(){
		return destBroadcast;
	}

	public Thread getReceiveThread(){
		return receiveThread;
	}
	/**
	 * Stand-alone run: sets the port and a 1000 ms timeout, then builds the list 100 times. After
	 * the first pass, entries already exist, so only down ones are rebound.
	 */
	public static void main(String[] args) {
		setDefaultBroadcastPort(UdapSocket.UDAP_DEFAULT_PORT);
		setDefaultSocketTimeout(1000);
		for (int i = 0; i < 100; i++){
			buildSocketsList();
		}
	}


	/**
	 * This port is used only when initSocketsList builds the broadcast destination, so it must be
	 * set before that call.
	 */
	public static void setDefaultBroadcastPort(int port) {
		broadcastPort = port;

	}
	/**
	 * Applies only to sockets created afterwards; existing sockets keep their timeout.
	 */
	public static void setDefaultSocketTimeout(int timeout) {
		socketTimeout = timeout;

	}

}
