/*
 * Holds a UDAP header datagram, a UCP payload datagram and the peer address. It serializes them
 * into one packet, with the UDAP bytes first and then the UCP bytes, whose encoder is chosen by
 * the UCP method. Both datagrams must be set before getBytes or getMethod is called, since those
 * dereference them.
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

	public void setUcpDatagram(UcpDatagram _ucpDatagram) {
		ucpDatagram = _ucpDatagram;
	}

	public UdapDatagram getUdapDatagram() {
		return udapDatagram;
	}

	public void setUdapDatagram(UdapDatagram _udapDatagram) {
		udapDatagram = _udapDatagram;
	}

	public byte[] getBytes(){
		byte[] ucpbuf, udapbuf;
		udapbuf = udapDatagram.getBytes();
		// 10 : ident, 11 : CAT, 12 : CAT local
		if (ucpDatagram.getMethod() == UdapSocket.UCP_METHOD_IDEN_PRODUCT)
			ucpbuf = ucpDatagram.getBytes_ident();
		else if (ucpDatagram.getMethod() == UdapSocket.UCP_METHOD_SET_CAT)
			ucpbuf = ucpDatagram.getBytes_CAT();
		else if (ucpDatagram.getMethod() == UdapSocket.UCP_METHOD_SET_CAT_LOC)
			ucpbuf = ucpDatagram.getBytes_loc_CAT();
		else
			ucpbuf = ucpDatagram.getBytes();
		int udapLength = udapbuf.length;
		int ucpLength = ucpbuf.length;
		// Example: a 28-byte UDAP header and a 12-byte UCP body give a 40-byte buffer, with the
		// UCP bytes starting at index 28.
		byte[] buffer = new byte[udapLength + ucpLength];
	    for (int i = 0; i < udapLength; i++) buffer[i] = udapbuf[i];
	    for (int i = 0; i < ucpLength; i++) buffer[udapLength + i] = ucpbuf[i];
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
