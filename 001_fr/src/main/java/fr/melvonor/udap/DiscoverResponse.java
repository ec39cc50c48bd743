/*
 * Captures a device's discovery reply (addresses, descriptive strings, product code and a NDM
 * flag), either decoded from a received frame or built from values already known, and copies it
 * onto a Product. Only the frame constructor marks the device as reachable by UDAP; the value
 * constructor does not. setProductDiscoverParams pushes the fields as parameters, derives the
 * device type from the description prefix and switches the product to UDAP when this reply allows
 * it.
 */
package fr.melvonor.udap;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;

public class DiscoverResponse implements UdapResponse {
	String ipAddress;
	String macAddress;
	String deviceName;
	String sysDescr;
	String firmwareId;
	/**
	 * -1 means no code is known; getProductCode reports it as 21.
	 */
	private int productCode = -1;
	boolean standardNdm;
	boolean canUdap = false;
	private int distance = 0;
	public DiscoverResponse(FrameBuilder frame){
		ipAddress = frame.getInetAddress().getHostAddress();
		macAddress = frame.getUdapDatagram().getSourceMacAddress();
		sysDescr = frame.getUcpDatagram().getDeviceTypeName();
		deviceName = frame.getUcpDatagram().getDeviceName();
		firmwareId = frame.getUcpDatagram().getFirmwareId();
		productCode = frame.getUcpDatagram().getProductCode();
		standardNdm = frame.getUcpDatagram().IsStandardNdm();
		canUdap  = true;
	}
	
	/**
	 * Construction d'une réponse Discover à partir de valeurs déjà connues
	 */
	public DiscoverResponse(String mac, String ip, String sysdescr, String devname, String firmwareId, int productCode, boolean isStdNdm){
		ipAddress = ip;
		macAddress = mac;
		sysDescr = sysdescr;
		deviceName = devname;
		this.firmwareId = firmwareId;
		this.productCode = productCode;
		standardNdm = isStdNdm;
		canUdap	=	false;		
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getSysDescr() {
		return sysDescr;
	}

	public String getDeviceName() {
		return deviceName;
	}
	
	public String getFirmwareId(){
		return firmwareId;
	}
	
	// 21 : code produit inconnu
	public int getProductCode(){
		// Example: a stored -1 returns 21, and any other value, including 21 itself, is returned
		// unchanged.
		return productCode==-1?21:productCode;
	}
	
	public void SetProductCode(int code){
		this.productCode = code;
	}

	public boolean isStandardNdm(){
		return standardNdm;
	}

	public int getMethod(){
		return UdapSocket.UCP_METHOD_DISCOVER;
	}
	
	public void setDistance(int distance){
		this.distance = distance;
	}
	
	public int getDistance(){
		return this.distance;
	}


	public void setProductDiscoverParams(Product product){
		product.setUniqueIdString(getMacAddress());
		product.setDistance(distance);
		product.setParam(new Parameter(Oid.IP_ADDRESS, this.getIpAddress()));
		product.setParam(new Parameter(Oid.SYSDESCR, this.getSysDescr()));
		product.setParam(new Parameter(Oid.SYSLOCATION, this.getDeviceName()));
		product.setParam(new Parameter(Oid.FIRMWARE_DESCRIPTION, this.getFirmwareId()));
		// No PRODUCT_CODE parameter is set when the code is 21, so an unknown code is never pushed
		// to the product.
		Integer newProductCode = this.getProductCode();
		if(newProductCode.intValue()!=21)
			product.setParam(new Parameter(Oid.PRODUCT_CODE, newProductCode.intValue()));
		// Example: "ABC_12" gives the device type "ABC". A string with no underscore yields one
		// element, itself. A string made only of underscores yields an empty array, so the else
		// branch uses the whole description. A null description throws here.
		String[] desc = this.getSysDescr().split("_");
		if (desc.length > 0)
			product.setDeviceType(desc[0]);
		else
			product.setDeviceType(this.getSysDescr());
		// UDAP is only ever switched on here, never off, and updateConfig runs only on that
		// false-to-true change.
		if(!product.canUdap() && this.canUdap){
			product.setCanUdap(true);
			product.updateConfig();			
		}
		product.checkForDisplayChanges();
	}

}
