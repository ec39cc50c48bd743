package org.apache.commons.net.tftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

/***
 * Simple test client that repeatedly sends a generated text file to a
 * TFTP server and reads it back.
 ***/

public class TFTPClientApp
{
	private int intPort;
	private InetAddress inetAddr;
	private String strFileName;
	private static final int SLEEP_MILLISECS = 1000;
	private static final int GENERATE_BUF_SIZE = 1000;
	private TFTPClient tftp;
	private ByteArrayInputStream inputStream;
	private byte[] inputBuf;
	private ByteArrayOutputStream outputStream;
	
	/**
	 * Default Constructor
	 */
	public TFTPClientApp ()
	{
		this ("10.115.1.10", 2269, "dummySend.txt");
	}
	
	/**
	 * Constructs the program
	 */
	public TFTPClientApp (String addr, int port, String fName)
	{
		try
		{
			inetAddr = InetAddress.getByName (addr);
			strFileName = fName;
			intPort = port;
			tftp = new TFTPClient();
			// Binds the local socket to the same port number that is later used as the server
			// port.
			tftp.open (intPort);
			
			inputBuf = new byte [GENERATE_BUF_SIZE]; 
			// Fills bytes 0 to 998 with the alphabet repeated, a to z.
			for (int i = 0; i < GENERATE_BUF_SIZE -1; i ++)
				inputBuf [i] = (byte) ((i % 26) + 'a');
			
			// Every 52nd byte from 52 becomes a newline, giving one 52-letter first line and then
			// 51-letter lines.
			for (int i = 52; i < GENERATE_BUF_SIZE -1; i +=52 )
				inputBuf[i] = '\n';
			   
			// The final byte is a NUL, so each transfer sends 1000 bytes.
			inputBuf [GENERATE_BUF_SIZE -1] = '\0';
			inputStream = new ByteArrayInputStream(inputBuf);
			
			outputStream = new ByteArrayOutputStream();
		}
		catch (Exception e)
		{
			System.out.println ("Exception in opening TFTP connection: " + e.getMessage());
		}
	}
	
	public void pause ()
	{
	    try { Thread.sleep (SLEEP_MILLISECS); } catch (Exception e) { }
	}
	
	public void sendFile ()
	{
		try 
		{
			tftp.sendFile (strFileName, TFTP.ASCII_MODE, inputStream, inetAddr, intPort);
			System.out.println ("File sent successfully");
			// Rewinds the stream to its start, on success or failure, so the next send has all
			// 1000 bytes again.
			inputStream.reset();
		}
		catch (Exception e) 
		{
			System.out.println ("Exception in sending file: " + e.getMessage());
			inputStream.reset();
		}
	}
	
	public void receiveFile ()
	{
		try 
		{
			tftp.receiveFile (strFileName, TFTP.ASCII_MODE, outputStream, inetAddr, intPort);
			System.out.println ("File received successfully:");
			System.out.println(outputStream.toString());
			// Clears the buffer so each receive prints only that transfer's data.
			outputStream.reset();
		}
		catch (Exception e) 
		{
			System.out.println ("Exception in receiving file: " + e.getMessage());
		}
	}
	
	
	/***
	 * Sends and receives the file in an endless loop. Host, port and file
	 * name are taken from the arguments when three are given, otherwise
	 * the defaults are used.
	 ***/
	public static void main(String[] args)
	{
		TFTPClientApp app = null;
		
		// With fewer than three arguments the defaults apply; a non-numeric port makes parseInt
		// throw.
		if (args.length >= 3)
			app = new TFTPClientApp (args[0], Integer.parseInt(args[1]), args[2]);
		else
			app = new TFTPClientApp();
		
		// Never ends; each transfer is followed by a one-second pause.
		while (true)
		{
			app.sendFile();
			app.pause();
			app.receiveFile();
			app.pause();
		}
	}
}
