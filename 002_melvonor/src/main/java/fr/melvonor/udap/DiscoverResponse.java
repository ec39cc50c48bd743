/*
 * Captures one device's reply to a discovery broadcast as plain values, copied once from a parsed
 * frame by the receive thread. The IP address is the packet's sender. The MAC address comes from
 * the UDAP source field. The remaining fields come from the UCP tagged entries, which give empty
 * strings or false when an entry is absent.
 */
package fr.melvonor.udap;

public class DiscoverResponse implements UdapResponse {
	String ipAddress;
	String macAddress;
	String typeName;
	String deviceName;
	String firmwareId;
	String productCode;
	boolean standardNdm;
	
	public DiscoverResponse(FrameBuilder frame) {
		this.ipAddress = frame.getInetAddress().getHostAddress();
		this.macAddress = frame.getUdapDatagram().getSourceMacAddress();
		this.typeName = frame.getUcpDatagram().getDeviceTypeName();
		this.deviceName = frame.getUcpDatagram().getDeviceName();
		this.firmwareId = frame.getUcpDatagram().getFirmwareId();
		this.productCode = frame.getUcpDatagram().getProductCode();
		this.standardNdm = frame.getUcpDatagram().IsStandardNdm();
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getFirmwareId() {
		return firmwareId;
	}
	public String getProductCode() {
		return productCode;
	}
	public boolean isStandardNdm() {
		return standardNdm;
	}

	@Override
	public int getMethod() {
		// Lets consumers of UdapManager.getResponse tell which response type they received.
		return UdapManager.UCP_METHOD_DISCOVER;
	}

}
