/*
 * Captures the outcome of a request from a received frame: its error code, hash bytes and UCP
 * method. getMethod therefore reports whichever method the reply carried, unlike the fixed methods
 * of the other responses.
 */
package fr.melvonor.udap;

public class SetResponse implements UdapResponse {
	byte[] hashCode;
	int errorCode;
	int method;
	
	public SetResponse(FrameBuilder frame){
		errorCode = frame.getUcpDatagram().getErrorCode();
		hashCode = frame.getUcpDatagram().getHashCode();
		method = frame.getUcpDatagram().getMethod();
	}
	
	public int getErrorCode(){
		return errorCode;
	}
	
	public byte[] getHashCode(){
		return hashCode;
	}

	public int getMethod(){
		return method;
	}
}
