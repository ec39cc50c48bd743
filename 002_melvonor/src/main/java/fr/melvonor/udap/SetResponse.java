/*
 * Captures a reply to a set-configuration request: the error code, which is -1 when absent, and
 * the returned hash bytes, which are null when absent.
 */
package fr.melvonor.udap;

public class SetResponse implements UdapResponse {

	byte[] hashCode;
	int errorCode;
	
	public SetResponse(FrameBuilder frame) {
		this.errorCode = frame.getUcpDatagram().getErrorCode();
		this.hashCode = frame.getUcpDatagram().getHashCode();				
		
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public byte[] getHashCode() {
		return hashCode;
	}

	
	@Override
	public int getMethod() {
		return UdapManager.UCP_METHOD_SET_IP;
	}
	

}
