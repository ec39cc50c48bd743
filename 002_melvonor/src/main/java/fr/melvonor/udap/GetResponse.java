/*
 * Captures a device's reply to a configuration query. It holds the sender's packet address, its
 * MAC address from the UDAP source field, and the subnet mask, gateway and DHCP flag from UCP
 * entries.
 */
package fr.melvonor.udap;

public class GetResponse implements UdapResponse {
	String ipAddress;
	String subnetMask;
	String gateway;	
	String sourceAddress;	
	boolean dhcpEnabled;
	
	public GetResponse(FrameBuilder frame){
		// Holds a colon-separated MAC address string, not an IP address.
		this.sourceAddress = frame.getUdapDatagram().getSourceMacAddress();
		this.ipAddress = frame.getInetAddress().getHostAddress();
		this.subnetMask = frame.getUcpDatagram().getSubnetMask();
		this.gateway = frame.getUcpDatagram().getGateway();
		this.dhcpEnabled = frame.getUcpDatagram().IsDhcpEnable();
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	public String getSubnetMask() {
		return subnetMask;
	}
	public String getGateway() {
		return gateway;
	}
	public boolean isDhcpEnabled() {
		return dhcpEnabled;
	}
	public String getSourceAddress() {
		return sourceAddress;
	}

	@Override
	public int getMethod() {
		return UdapManager.UCP_METHOD_GET_IP;
	}	
	
}
