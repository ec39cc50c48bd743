/*
 * Holds one UCP message as a 7-byte header plus a variable argument area, and converts it in both
 * directions. Received bytes go in through setBytes and are read back by the getters, which look
 * up tag-length-value entries in the argument area. Outgoing messages are built with setFlag,
 * setInterfaceClass and setMethod. The setters then write into the argument array that setMethod
 * sized, and getBytes emits the header followed by the arguments, so setMethod must run before any
 * setter.
 */
package fr.melvonor.udap;

public class UcpDatagram {
	/**
	 * Header layout: byte 0 is the flag, bytes 1-4 the interface class and bytes 5-6 the method,
	 * each big-endian.
	 */
	private byte[] header = new byte[7];
	private byte[] argument = new byte[0];
	/**
	 * Set by setMethod from the user name length; setArgument uses it to place the user name and
	 * password entries after it.
	 */
	private int userNameLength = 0;
	
	// Id des elements de la data
	private static final int ARGUMENT_MAC_ADDRESS = 1;
	private static final int ARGUMENT_DEVICE_NAME = 2;
	private static final int ARGUMENT_DEVICE_TYPE_NAME = 3;
	private static final int ARGUMENT_DHCP = 4;
	private static final int ARGUMENT_IP_ADDRESS = 5;
	private static final int ARGUMENT_SUBNET_MASK = 6;
	private static final int ARGUMENT_GATEWAY = 7;
	private static final int ARGUMENT_FIRMWARE_ID = 8;
	private static final int ARGUMENT_PRODUCT_CODE = 9;
	private static final int ARGUMENT_STANDARD_NDM = 10;
	private static final int ARGUMENT_ERROR_CODE = 11;
	private static final int ARGUMENT_HASH_CODE = 12;
	private static final int ARGUMENT_USERNAME = 13;
	private static final int ARGUMENT_PASSWORD = 14;
	
	/**
	 * Size of the password entry value; the MD5 digest built in UdapManager.setConfig fills
	 * exactly these 16 bytes.
	 */
	private static final int PASSWORD_LENGTH = 16;
	
	/**
	 * Expects at least 7 bytes. The first 7 become the header, and the remainder, possibly empty,
	 * replaces the argument array.
	 */
	public void setBytes(byte[] buffer) {
		for(int i = 0; i<7; i++)
			header[i] = buffer[i];
		
		int length = buffer.length - 7;
		argument = new byte[length];
		for(int i = 0; i<length; i++)
			argument[i] = buffer[i+7];
	}
	
	public void setFlag(boolean requestDiscovery) {
		if(requestDiscovery)
			header[0] = (byte)1;
		else
			header[0] = (byte)0;
	}
	
	/**
	 * Example: 0x010001 is written as the bytes 00 01 00 01.
	 */
	public void setInterfaceClass(int interfaceClass) {
		header[1] = (byte)((interfaceClass & 0xFF000000)>>24);
		header[2] = (byte)((interfaceClass & 0x00FF0000)>>16);
		header[3] = (byte)((interfaceClass & 0x0000FF00)>>8);
		header[4] = (byte)(interfaceClass & 0x000000FF);
	}
	
	/**
	 * For SET_IP this also allocates the argument area. Without a user name it is 13 bytes: 4 IP,
	 * 4 mask, 4 gateway, 1 DHCP. With one it is 33 plus the name length, which adds 2 tag/length
	 * bytes and the name, then 2 tag/length bytes and 16 password bytes. Other methods leave the
	 * argument area unchanged, so it stays empty on a new object.
	 */
	public void setMethod(int method, String userName) {
		header[5] = (byte)((method & 0xFF00) >> 8);
		header[6] = (byte)(method & 0xFF);
		
		if( method == UdapManager.UCP_METHOD_SET_IP) {
			if(userName != null) {
				userNameLength = userName.length();
				argument = new byte[33 + userNameLength];
			}
			else
				argument = new byte[13];
		}
	}
	
	public int getMethod() {
		// Rebuilds the big-endian method value, so header bytes 00 03 give 3.
		int method = header[5] << 8;
		method += (header[6] & 0xFF);
		return method;
	}
	
	public byte[] getBytes() {
		byte[] buffer = new byte[header.length + argument.length];
		for(int i=0; i<header.length; i++)
			buffer[i] = header[i];
		
		for(int i=0; i<argument.length; i++)
			buffer[header.length + i] = argument[i];
		return buffer;
	}
	
	// CONSOMATION
	
	private byte[] getArgument(int param) {
		
		// Walks entries laid out as a tag byte, a length byte, then the value. For example,
		// argument bytes 02 03 'a' 'b' 'c' return the three name bytes for tag 2. Returns null
		// when there are no arguments, when the tag is absent, or when its declared length runs
		// past the end of the array.
		if(argument.length == 0)
			return null;
		
		int index = 0;
		while(index + 1 < argument.length) {
			// The length byte is read as unsigned, so one entry carries up to 255 value bytes.
			int size = argument[index + 1] & 0xFF;
			int start = index + 2;
			
			if(argument[index] == param)
			{
				if(argument.length < (size + start))
					return null;
				
				byte[] value = new byte[size];
				for(int i = 0; i < size; i++)
				{
					value[i] = argument[i + start];
				}
								
				return value;
			}
			
			// Jumps past this entry's value to the next entry's tag.
			index = start + size;
		}
		
		return null;
	}
	
	public String getDeviceName() {
		byte[] deviceByte = getArgument(ARGUMENT_DEVICE_NAME);
		
		if(deviceByte == null)
			return "";
		
		// Decoded with the platform default charset.
		return new String(deviceByte);
	}
	
	public String getDeviceTypeName() {
		byte[] deviceByte = getArgument(ARGUMENT_DEVICE_TYPE_NAME);
		
		if(deviceByte == null)
			return "";
		
		return new String(deviceByte);
	}

	public String getMacAddress() {
		byte[] deviceByte = getArgument(ARGUMENT_MAC_ADDRESS);
		
		// Fewer than six bytes yields an empty string; bytes beyond the sixth are ignored.
		if(deviceByte == null || deviceByte.length < 6)
			return "";
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < 6; i++) {
			
			// Masking keeps bytes above 0x7F positive, and the zero padding makes 0x0A print as
			// 0A, giving a result such as 0A:1B:2C:3D:4E:5F.
			String s = Integer.toHexString(deviceByte[i]&0xFF).toUpperCase();
			
			if(s.length() == 1)
				sb.append("0");
			sb.append(s);
			if(i != 5)
				sb.append(":");
		}
		return sb.toString();
	}
	
	public boolean IsDhcpEnable() {
		byte[] deviceByte = getArgument(ARGUMENT_DHCP);
		
		if(deviceByte == null || deviceByte.length == 0)
			return false;
		
		// Any non-zero first byte counts as enabled; a missing or empty entry counts as disabled.
		if(deviceByte[0] != 0x00)
			return true;
		else
			return false;
	}
	
	public String getIpAddress() {
		byte[] deviceByte = getArgument(ARGUMENT_IP_ADDRESS);
		if(deviceByte == null)
			return "";
	
		return getIp(deviceByte);
	}
	
	public String getSubnetMask() {
		byte[] deviceByte = getArgument(ARGUMENT_SUBNET_MASK);
		
		if(deviceByte == null)
			return "";
		
		return getIp(deviceByte);
	}
	public String getGateway() {
		
		byte[] deviceByte = getArgument(ARGUMENT_GATEWAY);
		if(deviceByte == null)
			return "";
		
		return getIp(deviceByte);
	}
	public String getFirmwareId() {
		
		byte[] deviceByte = getArgument(ARGUMENT_FIRMWARE_ID);
		
		if(deviceByte == null)
			return "";
		
		StringBuilder sb = new StringBuilder();
		
		for(int i=0; i < deviceByte.length; i++) {
			// Each byte is mapped straight to a char, so only single-byte text comes through
			// unchanged.
			sb.append((char)deviceByte[i]);
		}
		
		return sb.toString();
	}
	public String getProductCode() {
		
		byte[] deviceByte = getArgument(ARGUMENT_PRODUCT_CODE);
		
		if(deviceByte == null)
			return "";
		
		StringBuilder sb = new StringBuilder();
		
		for(int i=0; i < deviceByte.length; i++) {
			// Appends each byte's signed decimal value with no separator, so bytes 01 17 become
			// "123".
			sb.append(deviceByte[i]);
		}
		
		return sb.toString();
	}
	
	public byte[] getHashCode() {
		// Returns the raw entry bytes, or null when the reply carries no hash entry.
		return getArgument(ARGUMENT_HASH_CODE);
	}
	
	public boolean IsStandardNdm() {
		byte[] deviceByte = getArgument(ARGUMENT_STANDARD_NDM);
		
		if(deviceByte == null || deviceByte.length == 0)
			return false;
		
		if(deviceByte[0] != 0x00)
			return true;
		else
			return false;
	}
	
	public int getErrorCode() {
		byte[] deviceByte = getArgument(ARGUMENT_ERROR_CODE);
		
		// Returns -1 when the entry is absent; otherwise returns the first byte as a signed value.
		if(deviceByte == null || deviceByte.length == 0)
			return -1;
		
		return deviceByte[0];
	}
	
	private String getIp(byte[] buffer) {
		// Only the first four bytes are used, so C0 A8 01 0A gives 192.168.1.10.
		if(buffer.length < 4)
			return "";
		return (buffer[0]&0xFF) + "."
		+ (buffer[1]&0xFF) + "."
		+ (buffer[2]&0xFF) + "."
		+ (buffer[3]&0xFF);	
	}
	
	// CREATION
	
	public void setDhcpEnable(boolean dhcp)
	{
		byte[] arg = new byte[1];
		
		if(dhcp)
			arg[0] = 1;
		else
			arg[0] = 0;
		
		setArgument(ARGUMENT_DHCP, arg);
	}
	
	public void setIpAddress(String ipAddress)
	{
		setArgument(ARGUMENT_IP_ADDRESS, ipToByteArray(ipAddress));
	}
	
	public void setSubnetMask(String subnetMask)
	{
		setArgument(ARGUMENT_SUBNET_MASK, ipToByteArray(subnetMask));
	}
	
	public void setGateway(String gateway)
	{
		setArgument(ARGUMENT_GATEWAY, ipToByteArray(gateway));
	}
	
	public void setPassword(byte[] password)
	{
		setArgument(ARGUMENT_PASSWORD, password);
	}
	
	private byte[] ipToByteArray(String ip)
	{
		byte[] address = new byte[4];
		
		// Expects four dot-separated decimal parts. Values above 127 wrap when cast, so 192 is
		// stored as the byte 0xC0.
		String[] ipTab = ip.split("\\.");
		
		address[0] = (byte)Integer.parseInt(ipTab[0]);
		address[1] = (byte)Integer.parseInt(ipTab[1]);
		address[2] = (byte)Integer.parseInt(ipTab[2]);
		address[3] = (byte)Integer.parseInt(ipTab[3]);
		
		return address;
	}
	
	private void setArgument(int param, byte[] arg)
	{
		int index = 0;
		// IP, mask, gateway and DHCP sit at fixed offsets 0, 4, 8 and 12 with no tag bytes. User
		// name and password are written after them as tagged entries, and their tag and length
		// bytes are placed here first.
		switch (param) {
		case ARGUMENT_IP_ADDRESS:
			index = 0;
			break;
		case ARGUMENT_SUBNET_MASK:
			index = 4;
			break;
		case ARGUMENT_GATEWAY:
			index = 8;
			break;
		case ARGUMENT_DHCP:
			index = 12;
			break;	
		case ARGUMENT_USERNAME:
			argument[13] = ARGUMENT_USERNAME;
			argument[14] = (byte)userNameLength;
			index = 15;
			break;	
		case ARGUMENT_PASSWORD:
			// With an empty user name the password tag lands at 15, its length at 16 and the 16
			// value bytes at 17 through 32, which exactly fills the 33-byte area.
			argument[15+userNameLength] = ARGUMENT_PASSWORD;
			argument[16+userNameLength] = PASSWORD_LENGTH;
			index = 17+userNameLength;
			break;	
		default:
			break;
		}
		
		// Throws when the argument area is smaller than the target range, for example when
		// setMethod was not first called with SET_IP.
		for(int i=0; i < arg.length; i++)
		{
			argument[index+i] = arg[i];
		}
		
	}
	
}
