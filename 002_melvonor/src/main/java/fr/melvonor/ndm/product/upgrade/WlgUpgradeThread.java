package fr.melvonor.ndm.product.upgrade;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.apache.commons.net.tftp.TFTPClient;

/**
 * Cette classe est chargee de gerer les progammations specifiques aux produits de type passerelles
 * industrielles WLG.
 * 
 */
public class WlgUpgradeThread extends Thread
{
	private char[] pwd;
	private String file;
	private Product product;
	private JProgressBar progress;
	private TFTPClient tftp = new TFTPClient();
	private JTextArea logArea;
	
	public WlgUpgradeThread(String file, char[] pwd, Product product, JProgressBar progress, JTextArea logArea)
	{
		this.pwd = pwd;
		this.file = file;
		this.product = product;
		this.progress = progress;
		this.logArea = logArea;
	}
	
	/**
	 * Get the current packet from tftp object.
	 * 
	 * @return the number of the current tftp packet.
	 */
	public int getCurrentPacket()
	{
		return tftp.getCurrentPacket();
	}
	
	/**
	 * Fonction executee par le thread.
	 * 
	 * Algorithme de mise a jour :
	 * 
	 * 1) Convertir le mot de passe du produit en MD5. (fonction)
	 * 
	 * 2) Lancer l'envoi du fichier via le protocole tftp.
	 * 
	 * 3) Si l'upgrade s'est bien deroule, un message s'affiche dans le tableau de log.
	 * En cas d'erreur un message d'erreur apparait dans le tableau de log et dans la progress bar.
	 */
	public void run()
	{
		FileInputStream firmware;
		File firm;
		
		// An empty path stops here, before the progress bar or device is touched.
		if(this.file.equals(""))
		{
			JOptionPane.showMessageDialog(null, TranslateEnum.NO_FIRMWARE.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Password on the product is the password entered by the user plus the ending character "T".
		// This password is then hashed with the MD5 function.
		char[] fullStr = new char[this.pwd.length + 1];
		progress.setStringPainted(true);
		// Copies the password into an array one longer, e.g. "abc" becomes "abcT" of length 4.
		for(int i = 0 ; i < this.pwd.length ; i++)
		{
			fullStr[i] = this.pwd[i];
		}
		fullStr[this.pwd.length] = 'T';
		String pwdMd5 = "";
		pwdMd5 = MD5Encoder.encode(fullStr);
		
		// Enable tftp on the product with the password obtained previously
		progress.setString(TranslateEnum.STARTING.get());
		try
		{
			// The MD5 text is sent upper-cased in the query; the host is the same parameter later
			// used as the TFTP target.
			URL urlEnableTftp = new URL("http://" + product.getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue() + "/tftp_enable.cgi?pwd=" + pwdMd5.toUpperCase());
			// Opening the stream sends the request; the reply is never read.
			urlEnableTftp.openStream();
		}
		catch(ConnectException e)
		{
			
			logArea.append(TranslateEnum.ERROR_ON_PRODUCT.get() + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + " : " + TranslateEnum.UNREACHABLE.get() + "\r\n");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		// Try to open the file and start the upload with tftp on default port : 69
		try
		{
			firm = new File(this.file);
			// The progress maximum counts whole 512-byte TFTP blocks, e.g. 1,048,576 bytes gives
			// 2048.
			int size = (int) firm.length();
			progress.setMaximum(size/512);
			
			firmware = new FileInputStream(this.file);
			tftp.open();
			
			progress.setString(TranslateEnum.TRANSFERING.get());
			// The remote name is "/" and the mode binary; the default TFTP port is used.
			tftp.sendFile("/", TFTPClient.BINARY_MODE, firmware,
					InetAddress.getByName((String) product.getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue()));
			firmware.close();
			tftp.close();
			
			progress.setString(TranslateEnum.TRANSFERT_OK.get());

			logArea.append(TranslateEnum.UPGRADE_OK.get() + " : " + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + "\r\n");
			// Only a successful transfer removes the product from the manager.
			ProductManager.getInstance().removeProduct(product);
		}
		catch(IOException e)
		{
			tftp.close();
			progress.setString(TranslateEnum.TRANSFERT_ERROR.get());
			
			// Any I/O failure during the transfer is reported with the same timeout text.
			logArea.append(TranslateEnum.ERROR_ON_PRODUCT.get() + product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue() + " : " + TranslateEnum.TIMEOUT_UPGRADE.get() + "\r\n");
		}
	}
}
