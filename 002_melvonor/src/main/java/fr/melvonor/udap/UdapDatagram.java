/*
 * Holds the fixed 20-byte UDAP header: destination address at bytes 0-7, source address at 8-15,
 * and big-endian sequence number and type at 16-17 and 18-19. Each address is a flag byte, a type
 * byte and six address bytes, as built by UdapManager.createAddr.
 */
package fr.melvonor.udap;

public class UdapDatagram {

	private byte[] buffer = new byte[20];
	
	public void setBytes(byte[] buffer)
	{
		for(int i = 0; i<20; i++) 
			this.buffer[i] = buffer[i];
		
	}
	
	public String getDestinationAddress()
	{		 
		return (buffer[2]&0xFF) + "."
											+ (buffer[3]&0xFF) + "."
											+ (buffer[4]&0xFF) + "."
											+ (buffer[5]&0xFF);		
	}
	
	public String getSourceMacAddress()
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < 6; i++) {
			
			// Reads the six address bytes of the source field, skipping its flag and type bytes.
			String s = Integer.toHexString(buffer[10+i]&0xFF).toUpperCase();
			
			if(s.length() == 1)
				sb.append("0");
			sb.append(s);
			if(i != 5)
				sb.append(":");
		}
		return sb.toString();
	}
	
	public void setDestinationAddress(byte[] address)
	{
		for(int i = 0; i < 8; i++) {
			
			buffer[0 + i] = address[0+i];
		}
	}
	
	public void setSourceAddress(byte[] address)
	{
		for(int i = 0; i < 8; i++) {
			
			buffer[8 + i] = address[0+i];
		}
	}
	
	public void setSequenceNumber(int seq)
	{
		buffer[16] = (byte)((seq & 0xFF00) >> 8);
		buffer[17] = (byte)(seq & 0xFF);
	}
	
	public void setType(int type)
	{
		buffer[18] = (byte)((type & 0xFF00) >> 8);
		buffer[19] = (byte)(type & 0xFF);
	}

	public byte[] getBytes()
	{
		// Returns the live array, so later setter calls change bytes already handed out.
		return buffer;
	}
}
