/*
 * Runs a receive loop on the manager's socket until stopped, turning each datagram into a response
 * object. Each packet of at least 27 bytes is split into a 20-byte UDAP header and a UCP message,
 * then dispatched on the UCP method. The response is appended to the shared list while holding
 * token, and a waiter on token is notified. Shorter packets and replies with other methods are
 * dropped, and the socket is closed when the loop ends.
 */
package fr.melvonor.udap;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class UdapReceiveThread extends Thread {
	
	private DatagramSocket socket;
	private ArrayList<UdapResponse> responseList;
	private Object token;
	/**
	 * Written by stopReceiveThread from another thread and read on each loop pass.
	 */
	private volatile Boolean continu = true;

	public void stopReceiveThread()
	{
		continu = false;
	}
	
	public UdapReceiveThread(DatagramSocket socket, ArrayList<UdapResponse> responseList, Object token) {
		this.socket = socket;
		this.responseList = responseList;
		this.token = token;
	}
	
	@Override
	public void run() {
		// One buffer is reused for every receive; scanParseProduct copies the bytes out, so built
		// frames do not share it.
		DatagramPacket dataRecieved = new DatagramPacket(new byte[65536], 65536);
		try {
			socket.setSoTimeout(1000);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		
		while(continu)
		{

			try {

				socket.receive(dataRecieved);

				FrameBuilder frame = scanParseProduct(dataRecieved);				

				// Adding and notifying under the same lock lets a caller waiting on token see the
				// new entry.
				synchronized (token) {

					if(frame != null) 
					{

						switch(frame.getMethod()) {

						case UdapManager.UCP_METHOD_DISCOVER:
							responseList.add(new DiscoverResponse(frame)); 
							token.notify();
							break;

						case UdapManager.UCP_METHOD_GET_IP:							
							responseList.add(new GetResponse(frame));
							token.notify();
							break;

						case UdapManager.UCP_METHOD_SET_IP:							
							responseList.add(new SetResponse(frame));
							token.notify();  
							break;

						default:
							break;
						}

					}
				}
			} catch (SocketTimeoutException e1) {
				// timeout lets the loop re-check the stop flag
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		 socket.close();
	}
	
	
	private static FrameBuilder scanParseProduct(DatagramPacket datagram) {

		byte[] data = datagram.getData();
		// UDAP header (20 bytes) followed by at least the UCP header (7 bytes)
		if(datagram.getLength() < 20 + 7)
			return null;

		// Everything after the UDAP header, including the UCP header, goes to the UCP part.
		int length = datagram.getLength() - 20;

		byte[] udapByte = new byte[20];
		byte[] ucpByte = new byte[length];

		for(int i=0; i<20; i++)
			udapByte[i] = data[i];
		for(int i=0; i<length;i++)
			ucpByte[i] = data[i+20];

		// UDAP Analyse
		UdapDatagram udapData = new UdapDatagram();
		udapData.setBytes(udapByte);

		// UCP Analyse
		UcpDatagram ucpData = new UcpDatagram();
		ucpData.setBytes(ucpByte);

		// Constuction trame complete
		FrameBuilder trameBuilder = new FrameBuilder();
		trameBuilder.setUcpDatagram(ucpData);
		trameBuilder.setUdapDatagram(udapData);
		trameBuilder.setInetAddress(datagram.getAddress());

		return trameBuilder;
	} 
	
}
