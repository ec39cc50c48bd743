/*
 * Extracts the IP settings a device reports from a received frame: sender MAC, the address the
 * frame came from, subnet mask, gateway and DHCP state.
 */
package fr.melvonor.udap;

public class GetResponse implements UdapResponse {
	private String ipAddress;
	private String subnetMask;
	private String gateway;
	private String sourceAddress;
	boolean dhcpEnabled;
	
	public GetResponse(FrameBuilder frame){
		sourceAddress = frame.getUdapDatagram().getSourceMacAddress();
		// The IP comes from the packet's source address, not from the UCP payload.
		ipAddress = frame.getInetAddress().getHostAddress();
		subnetMask = frame.getUcpDatagram().getSubnetMask();
		gateway = frame.getUcpDatagram().getGateway();
		dhcpEnabled = frame.getUcpDatagram().IsDhcpEnable();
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

	// 2 : DHCP actif, 1 : DHCP inactif
	public int getDhcpEnabled() {
		return dhcpEnabled?2:1;
	}
	public String getSourceAddress(){
		return sourceAddress;
	}
	public int getMethod(){
		return UdapSocket.UCP_METHOD_GET_IP;
	}
}
