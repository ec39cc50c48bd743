/*
 * Pushes a firmware file to one product over TFTP on its own thread, first unlocking TFTP with an
 * HTTP request when the product uses password activation. run sets the progress bar's maximum in
 * 512-byte blocks, and getCurrentPacket reports the blocks sent so far, so a poller can drive the
 * bar while run works. Results and errors go to the log area, not back to the caller.
 */
package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.apache.commons.net.tftp.TFTPClient;

public class WlgUpgradeThread extends Thread {

	private char pwd[];

	private String file;

	private Product product;

	private JProgressBar progress;

	private TFTPClient tftp;

	private JTextArea logArea;

	public static final int TFTP_DIRECT = 0;

	public static final int WLG_PASSWORD = 1;


	public WlgUpgradeThread(String file, char pwd[], Product product, JProgressBar progress, JTextArea logArea) {
		this.tftp = new TFTPClient();
		this.pwd = pwd;
		this.file = file;
		this.product = product;
		this.progress = progress;
		this.logArea = logArea;

	}

	/**
	 * Divides bytes sent by the 512-byte TFTP block size, matching the maximum set in run; for
	 * example, 1,048,576 bytes sent gives 2048.
	 */
	public int getCurrentPacket() {
		return (int) (tftp.getTotalBytesSent() / 512);
	}

	public void run() {
		// An empty path shows an error dialog and ends the thread before any progress text is set.
		if (this.file.equals("")) {
			JOptionPane.showMessageDialog(null, TranslateEnum.UPGRADE_NO_FIRMWARE.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		progress.setStringPainted(true);
		progress.setString(TranslateEnum.STARTING.get());
		// Activation is skipped when the product code reads zero. The hash input is the password
		// with a trailing 'T', and the uppercased hash goes in the query string. A failed request
		// is logged, but the TFTP transfer is still attempted.
		if (product.tftpActivationMethod == WLG_PASSWORD && product.parameters.getPositiveValue(Oid.PRODUCT_CODE) != 0) {
			char fullStr[] = new char[pwd.length + 1];
			for (int i = 0; i < pwd.length; i++) {
				fullStr[i] = pwd[i];
			}
			fullStr[pwd.length] = 'T';
			String pwdMd5 = MD5Encoder.encode(fullStr);

			try {
				URL urlEnableTftp = new URL("http://" + product.getParam(Oid.IP_ADDRESS).getValue() + "/tftp_enable.cgi?pwd=" + pwdMd5.toUpperCase());
				 urlEnableTftp.openStream().close();
			} catch (ConnectException e) {
				logArea.append(TranslateEnum.UPGRADE_ERROR_ON_PRODUCT.get() + product.getUniqueIdString() + " : " + TranslateEnum.UNREACHABLE.get() + "\r\n");
			} catch (IOException e) {
				logArea.append(TranslateEnum.UPGRADE_ERROR_ON_PRODUCT.get() + product.getUniqueIdString() + " : " + e.getLocalizedMessage() + "\r\n");
			} 
		}

		try {
			File firm = new File(this.file);
			FileInputStream firmware;
			int size = (int) firm.length();
			progress.setMaximum(size / 512);
			firmware = new FileInputStream(this.file);

			// Open the connection, then send the file...
			tftp.open();
			progress.setString(TranslateEnum.TRANSFERING.get());
			// Mode 1 is binary in commons-net, and the remote file name is "/".
			tftp.sendFile("/", 1, firmware, InetAddress.getByName((String) product.getParam(Oid.IP_ADDRESS).getValue()));
			firmware.close();

			tftp.close();
			progress.setString(TranslateEnum.TRANSFERT_OK.get());
			logArea.append(TranslateEnum.UPGRADE_OK.get() + " : " + product.getUniqueIdString() + "\r\n");
			product.clearTTL();
		} catch (FileNotFoundException e) {
			progress.setString(TranslateEnum.TRANSFERT_ERROR.get());
			logArea.append(TranslateEnum.UPGRADE_ERROR_ON_PRODUCT.get() + product.getUniqueIdString() + " : " + TranslateEnum.UPGRADE_NO_FILE.get()
					+ "\r\n");
		} catch (IOException e) {
			tftp.close();
			progress.setString(TranslateEnum.TRANSFERT_ERROR.get());
			String msg;
			// Only the exact message "Connection timed out." is swapped for the translated timeout
			// text; other messages are logged as given.
			if (e.getMessage().equals("Connection timed out.") )
			{
				msg = TranslateEnum.UPGRADE_TIMEOUT.get();
			}
			else
			{
				msg = e.getLocalizedMessage();
			}
			logArea.append(TranslateEnum.UPGRADE_ERROR_ON_PRODUCT.get() + product.getUniqueIdString() + " : " + msg + "\r\n");
		}
	}
	
}
