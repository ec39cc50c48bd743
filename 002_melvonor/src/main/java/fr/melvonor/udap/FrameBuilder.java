/*
 * Pairs a UDAP header with a UCP message and, for received frames, the sender's address. Outgoing
 * frames are serialized by getBytes, and the response classes read incoming ones. Both datagrams
 * must be set before getBytes or getMethod is called.
 */
package fr.melvonor.udap;

import java.net.InetAddress;

public class FrameBuilder {
	private UcpDatagram ucpDatagram;
	private UdapDatagram udapDatagram;
	private InetAddress inetAddress;
	
	public UcpDatagram getUcpDatagram() {
		return ucpDatagram;
	}
	public void setUcpDatagram(UcpDatagram ucpDatagram) {
		this.ucpDatagram = ucpDatagram;
	}
	public UdapDatagram getUdapDatagram() {
		return udapDatagram;
	}
	public void setUdapDatagram(UdapDatagram udapDatagram) {
		this.udapDatagram = udapDatagram;
	}
	
	public byte[] getBytes() {
		int udapLength = udapDatagram.getBytes().length;
		int ucpLength = ucpDatagram.getBytes().length;
		byte[] udapbuf = udapDatagram.getBytes();
		byte[] ucpbuf = ucpDatagram.getBytes();
		// UDAP bytes come first, then the UCP bytes, so a request without arguments is 20 + 7 = 27
		// bytes.
		byte[] buffer = new byte[udapLength + ucpLength];
		
		for(int i=0; i<udapLength; i++)
			buffer[i] = udapbuf[i];
		for(int i=0; i<ucpLength; i++)
			buffer[udapLength+i] = ucpbuf[i];
		return buffer;
	}
	
	public void setInetAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}
	public InetAddress getInetAddress() {
		return inetAddress;
	}
	
	public int getMethod(){
		return ucpDatagram.getMethod();
	}
	
}
