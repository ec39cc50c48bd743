/*
 * Builds and parses UCP messages: a 7-byte header (a discovery flag, a 4-byte big-endian interface
 * class and a 2-byte method) followed by argument bytes. Outgoing messages are filled through the
 * setters, which write fixed offsets in the argument array or in the identity and location blocks.
 * They are then serialised by one of four getBytes variants, each with a different body. Incoming
 * messages go through setBytes, which splits header from arguments, after which the getters look
 * up type-length-value entries with getArgument. Username and password are held outside the
 * argument array and appended only by getBytes and getBytes_CAT.
 */
package fr.melvonor.udap;

import java.io.UnsupportedEncodingException;

public class UcpDatagram
{
	private byte[] header = new byte[7];
	/**
	 * Starts as 14 bytes for outgoing CAT requests; setBytes replaces it with an array sized to
	 * the received arguments.
	 */
	private byte[] argument = new byte[14];
	/**
	 * Identity block: type 15, length 4, then a 4-byte timeout, filled by setIdent_arg and sent
	 * only by getBytes_ident.
	 */
	private byte[] Iden_arg = new byte[6];
	/**
	 * UTF-8 location text padded with zero bytes, sent only by getBytes_loc_CAT.
	 */
	private byte[] Loc_arg = new byte[33];
	/**
	 * Shifts the password offsets in setArgument and setArgument_CAT; it is only read here, so it
	 * stays 0.
	 */
	private int userNameLength = 0;
	private byte[] Username;
	/**
	 * Set together with Username; decides whether getBytes writes the name bytes or an empty
	 * username entry.
	 */
	private boolean UsernameUsed = false;
	private byte[] Password;
	boolean PasswordUsed = false;

	// UCP arguments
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
	private static final int ARGUMENT_IDEN_PRODUCT = 15; // for identity management
	/**
	 * Used as the length byte of the password entry, not as an argument type.
	 */
	private static final int PASSWORD_LENGTH = 16; // for identity management
	private static final int ARGUMENT_ROLE = 17; // for identity management

	/**
	 * The buffer must hold at least 7 bytes or the header loop throws; a 20-byte packet, for
	 * example, leaves 13 argument bytes.
	 */
	public void setBytes(byte[] buffer)
	{
		for (int i = 0; i < 7; i++)
			header[i] = buffer[i];

		int length = buffer.length - 7;

		argument = new byte[length];

		for (int i = 0; i < length; i++)
			argument[i] = buffer[i + 7];
	}


	public void setFlag(boolean requestDiscovery)
	{
		if (requestDiscovery)
			header[0] = 0x01;
		else
			header[0] = 0x00;
	}


	/**
	 * Big-endian split, e.g. 0x00010203 gives header bytes 00 01 02 03.
	 */
	public void setInterfaceClass(int interfaceClass)
	{
		header[1] = (byte)((interfaceClass & 0xFF000000) >> 24);
		header[2] = (byte)((interfaceClass & 0x00FF0000) >> 16);
		header[3] = (byte)((interfaceClass & 0x0000FF00) >> 8);
		header[4] = (byte)((interfaceClass & 0x000000FF));
	}


	/**
	 * Only the low 16 bits are kept. For SET_IP and SET_CAT a non-null name is stored in the
	 * platform default charset so getBytes will append it.
	 */
	public void setMethod(int method, String userName)
	{
		header[5] = (byte)((method & 0x0000FF00) >> 8);
		header[6] = (byte)((method & 0x000000FF));

		if (method == UdapSocket.UCP_METHOD_SET_IP || method == UdapSocket.UCP_METHOD_SET_CAT)
			if (userName != null)
				setUsername(userName.getBytes());
	}


	public int getMethod()
	{
		// Rebuilds the 16-bit method, e.g. header bytes 0x00 0x05 give 5.
		int method = header[5] << 8;
		method += (int) (header[6] & 0xFF);
		return method;
	}


	public byte[] getBytes()
	{
		// Size is 7 header bytes + 13 argument bytes + the username entry (2 + name length, or 2
		// when absent) + the password entry if set; "admin" with no password gives 7 + 13 + 7 =
		// 27.
		int BufferLen = header.length;
		BufferLen += 13;

		if (UsernameUsed)
			BufferLen += (Username.length + 2);
		else
			BufferLen += 2;

		if (PasswordUsed)
			BufferLen += (Password.length + 2);

		byte[] buffer = new byte[BufferLen];
		int index = 0;

		for (int i = 0; i < header.length; i++)
		{
			buffer[index] = header[i];
			index++;
		}

		// Copies offsets 0-12 only: IP (0-3), mask (4-7), gateway (8-11) and DHCP (12) as
		// setArgument places them.
		for (int i = 0; i < 13; i++)
		{
			buffer[index] = argument[i];
			index++;
		}

		if (UsernameUsed)
		{
			buffer[index] = ARGUMENT_USERNAME;
			index++;
			buffer[index] = (byte) Username.length;
			index++;

			for (int i = 0; i < Username.length; i++)
			{
				buffer[index] = Username[i];
				index++;
			}
		}
		else
		{
			// The username entry is always present; with no name it carries length 0.
			buffer[index] = ARGUMENT_USERNAME;
			index++;
			buffer[index] = 0x00;
			index++;
		}

		if (PasswordUsed)
		{
			buffer[index] = ARGUMENT_PASSWORD;
			index++;
			buffer[index] = (byte) Password.length;
			index++;

			for (int i = 0; i < Password.length; i++)
			{
				buffer[index] = Password[i];
				index++;
			}

			return buffer;
		}

		return buffer;
	}


	/**
	 * Same layout as getBytes but copies 14 argument bytes, so the role byte that setRole_CAT
	 * writes at offset 13 is included.
	 */
	public byte[] getBytes_CAT()
	{
		int BufferLen = header.length;
		BufferLen += 14;

		if (UsernameUsed)
			BufferLen += (Username.length + 2);
		else
			BufferLen += 2;

		if (PasswordUsed)
			BufferLen += (Password.length + 2);

		byte[] buffer = new byte[BufferLen];
		int index = 0;

		for (int i = 0; i < header.length; i++)
		{
			buffer[index] = header[i];
			index++;
		}

		for (int i = 0; i < 14; i++)
		{
			buffer[index] = argument[i];
			index++;
		}

		if (UsernameUsed)
		{
			buffer[index] = ARGUMENT_USERNAME;
			index++;
			buffer[index] = (byte) Username.length;
			index++;

			for (int i = 0; i < Username.length; i++)
			{
				buffer[index] = Username[i];
				index++;
			}
		}
		else
		{
			buffer[index] = ARGUMENT_USERNAME;
			index++;
			buffer[index] = 0x00;
			index++;
		}

		if (PasswordUsed)
		{
			buffer[index] = ARGUMENT_PASSWORD;
			index++;
			buffer[index] = (byte) Password.length;
			index++;

			for (int i = 0; i < Password.length; i++)
			{
				buffer[index] = Password[i];
				index++;
			}

			return buffer;
		}

		return buffer;
	}


	/**
	 * Always 13 bytes: the header followed by the identity block.
	 */
	public byte[] getBytes_ident()
	{
		int BufferLen = header.length;
		BufferLen += 6;

		byte[] buffer = new byte[BufferLen];
		int index = 0;

		for (int i = 0; i < header.length; i++)
		{
			buffer[index] = header[i];
			index++;
		}

		for (int i = 0; i < 6; i++)
		{
			buffer[index] = Iden_arg[i];
			index++;
		}

		return buffer;
	}


	/**
	 * Always 40 bytes: the header followed by the 33-byte location block.
	 */
	public byte[] getBytes_loc_CAT()
	{
		int BufferLen = header.length;
		BufferLen += 33;

		byte[] buffer = new byte[BufferLen];
		int index = 0;

		for (int i = 0; i < header.length; i++)
		{
			buffer[index] = header[i];
			index++;
		}

		for (int i = 0; i < 33; i++)
		{
			buffer[index] = Loc_arg[i];
			index++;
		}

		return buffer;
	}


	/**
	 * Extracts the data in an argument.
	 *
	 * @param param - the parameter to be extracted.
	 * @return the data inside the parameter. null, if the parameter is absent.
	 */
	private byte[] getArgument(int param)
	{
		// Walks entries laid out as type, length, value. For arguments 05 04 a b c d 06 04 e f g h
		// and param 6, index 0 fails, 0 + 4 + 2 = 6 is in range, so index jumps to 6 and the copy
		// e f g h is returned.
		int index = 0;

		if (argument.length == 0)
			return null;

		while (index < argument.length)
		{
			if (argument[index] == param)
			{
				index++;

				int size = argument[index];
				index++;

				// A length that runs past the end of the data yields null instead of a partial
				// value.
				if (argument.length < size + index)
					return null;

				byte[] value = new byte[size];

				for (int i = 0; i < size; i++)
					value[i] = argument[i + index];

				return value;
			}
			else
			{
				// Stops with null when the next entry would start at or beyond the end.
				if (index + argument[index + 1] + 2 < argument.length)
					index += (argument[index + 1] + 2);
				else
					return null;
			}
		}

		return null;
	}


	public String getDeviceName()
	{
		byte[] deviceByte = getArgument(ARGUMENT_DEVICE_NAME);

		try
		{
			if (deviceByte == null)
				return "";
			else
				return new String(deviceByte, "UTF-8");
		}
		catch (UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
			// Falls back to the platform default charset.
			return new String(deviceByte);
		}
	}


	public String getDeviceTypeName()
	{
		byte[] deviceByte = getArgument(ARGUMENT_DEVICE_TYPE_NAME);

		if (deviceByte == null)
			return "";
		else
			return new String(deviceByte);
	}


	/**
	 * Expects at least 6 value bytes; each becomes two uppercase hex digits joined by colons, e.g.
	 * byte 0x0A gives "0A".
	 */
	public String getMacAddress()
	{
		byte[] deviceByte = getArgument(ARGUMENT_MAC_ADDRESS);

		if (deviceByte == null)
			return "";

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < 6; i++)
		{
			String s = Integer.toHexString((int) deviceByte[i] & 0x00FF).toUpperCase();

			if (s.length() == 1)
				sb.append("0");

			sb.append(s);

			if (i != 5)
				sb.append(":");
		}

		return sb.toString();
	}


	/**
	 * An absent entry reads as false; otherwise only the first value byte counts.
	 */
	public boolean IsDhcpEnable()
	{
		byte[] deviceByte = getArgument(ARGUMENT_DHCP);

		if (deviceByte == null)
			return false;
		else
			if (deviceByte[0] != 0)
				return true;
			else
				return false;
	}


	public String getIpAddress()
	{
		byte[] deviceByte = getArgument(ARGUMENT_IP_ADDRESS);

		if (deviceByte == null)
			return "";
		else
			return getIp(deviceByte);
	}


	public String getSubnetMask()
	{
		byte[] deviceByte = getArgument(ARGUMENT_SUBNET_MASK);

		if (deviceByte == null)
			return "";
		else
			return getIp(deviceByte);
	}


	public String getGateway()
	{
		byte[] deviceByte = getArgument(ARGUMENT_GATEWAY);

		if (deviceByte == null)
			return "";
		else
			return getIp(deviceByte);
	}


	/**
	 * Maps each byte straight to one char with no charset decoding.
	 */
	public String getFirmwareId()
	{
		byte[] deviceByte = getArgument(ARGUMENT_FIRMWARE_ID);

		if (deviceByte == null)
			return "";

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < deviceByte.length; i++)
			sb.append((char) deviceByte[i]);

		return sb.toString();
	}


	/**
	 * Reads the value as a big-endian number; shiftCount starts at 0 so the first byte is not
	 * shifted, e.g. 01 02 gives 258. An absent entry gives -1, an empty one 0.
	 */
	public int getProductCode()
	{
		byte[] deviceByte = getArgument(ARGUMENT_PRODUCT_CODE);
		int productCode = 0;

		if (deviceByte != null)
		{
			int shiftCount = 0;

			for (byte b : deviceByte)
			{
				productCode <<= shiftCount;
				productCode += (0x000000FF & b);
				shiftCount = 8;
			}

			return productCode;
		}

		return -1;
	}


	public byte[] getHashCode()
	{
		return getArgument(ARGUMENT_HASH_CODE);
	}


	public boolean IsStandardNdm()
	{
		byte[] deviceByte = getArgument(ARGUMENT_STANDARD_NDM);

		if (deviceByte == null)
			return false;
		else
			if (deviceByte[0] != 0)
				return true;
			else
				return false;
	}


	/**
	 * The first byte is read signed, so a received 0xFF also returns -1, the same as an absent
	 * entry.
	 */
	public int getErrorCode()
	{
		byte[] deviceByte = getArgument(ARGUMENT_ERROR_CODE);

		if (deviceByte == null)
			return -1;
		else
			return (int) deviceByte[0];
	}


	private String getIp(byte[] buffer)
	{
		// Masking with 0xFF turns a signed byte such as 0xC0 back into 192.
		return (0xFF & buffer[0]) + "."
				+ (0xFF & buffer[1]) + "."
				+ (0xFF & buffer[2]) + "."
				+ (0xFF & buffer[3]);
	}


	public void setDhcpEnable(boolean dhcp)
	{
		byte[] arg = new byte[1];

		if (dhcp)
			arg[0] = 0x01;
		else
			arg[0] = 0x00;

		setArgument(ARGUMENT_DHCP, arg);
	}


	// create arguments for identity management functions
	public void setIdent_arg(int timeout)
	{
		byte[] val_time = new byte[4];

		val_time[3] = (byte)(0xff & timeout);
		val_time[2] = (byte)((0xff00 & timeout) >> 8);
		val_time[1] = (byte)((0xff0000 & timeout) >> 16);
		val_time[0] = (byte)((0xff000000 & timeout) >> 24);

		Iden_arg[0] = ARGUMENT_IDEN_PRODUCT;
		Iden_arg[1] = 0x04;

		for (int i = 0; i < 4; i++)
			Iden_arg[i + 2] = val_time[i];
	}

	/**
	 * Copies from offset 0; text longer than 33 UTF-8 bytes throws, and bytes past a shorter text
	 * keep their earlier values.
	 */
	public void setLoc_arg(String loc) throws UnsupportedEncodingException
	{
		byte[] val_loc = loc.getBytes("UTF-8");

		for (int i = 0; i < val_loc.length; i++)
			Loc_arg[i] = val_loc[i];
	}


	/**
	 * Values other than 0 and 1 leave the zero byte of the new array.
	 */
	public void setRole_CAT(int role)
	{
		byte[] arg = new byte[1];

		if(role == 1)arg[0] = 0x01;
		else if (role == 0) arg[0] = 0x00;

		setArgument_CAT(ARGUMENT_ROLE, arg);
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


	/**
	 * Keeps the caller's array reference; getBytes writes its length as a single byte.
	 */
	public void setUsername(byte[] username)
	{
		Username = username;
		UsernameUsed = true;
	}

	public void setPassword(byte[] password)
	{
		Password = password;
		PasswordUsed = true;
	}


	/**
	 * Needs at least four dot-separated decimal parts or it throws; values above 127 wrap, e.g.
	 * "192" stores (byte) -64, which getIp reads back as 192.
	 */
	private byte[] ipToByteArray(String ip)
	{
		byte[] address = new byte[4];

		String ipTab[] = ip.split("\\.");
		address[0] = (byte) Integer.parseInt(ipTab[0]);
		address[1] = (byte) Integer.parseInt(ipTab[1]);
		address[2] = (byte) Integer.parseInt(ipTab[2]);
		address[3] = (byte) Integer.parseInt(ipTab[3]);

		return address;
	}


	/**
	 * Maps each argument type to a fixed offset in the outgoing array; the username and password
	 * cases write their type and length bytes first, and any other param falls to offset 0.
	 */
	private void setArgument(int param, byte[] arg)
	{
		int index = 0;

		switch (param)
		{
		case ARGUMENT_DHCP:
			index = 12;
			break;

		case ARGUMENT_IP_ADDRESS:
			index = 0;
			break;

		case ARGUMENT_SUBNET_MASK:
			index = 4;
			break;

		case ARGUMENT_GATEWAY:
			index = 8;
			break;

		case ARGUMENT_USERNAME:
			argument[13] = ARGUMENT_USERNAME;
			argument[14] = (byte) userNameLength;
			index = 15;
			break;
		case ARGUMENT_PASSWORD:
			argument[15 + userNameLength] = ARGUMENT_PASSWORD;
			argument[16 + userNameLength] = PASSWORD_LENGTH;
			index = 17 + userNameLength;
			break;

		}

		for (int i = 0; i < arg.length; i++)
			argument[index + i] = arg[i];
	}

	/**
	 * CAT layout: the role byte takes offset 13, so the username and password slots start one byte
	 * later than in setArgument.
	 */
	private void setArgument_CAT(int param, byte[] arg)
	{
		int index = 0;

		switch (param)
		{

		case ARGUMENT_USERNAME:

			argument[14] = ARGUMENT_USERNAME;
			argument[15] = (byte) userNameLength;
			index = 16;
			break;

		case ARGUMENT_ROLE:
			index = 13;
			break;
		case ARGUMENT_PASSWORD:
			argument[16 + userNameLength] = ARGUMENT_PASSWORD;
			argument[17 + userNameLength] = PASSWORD_LENGTH;
			index = 18 + userNameLength;
			break;
		}
		for (int i = 0; i < arg.length; i++)
			argument[index + i] = arg[i];
	}
}
