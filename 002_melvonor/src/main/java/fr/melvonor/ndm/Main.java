/*
 * Starts the application. It first takes an exclusive lock on a file in the user's home folder so
 * that only one instance runs. It then sets the locale from the LANGUAGE_VALUE user parameter,
 * refuses to run on Java versions older than 1.6, opens the main window and starts the first
 * product discovery. The static lock and channel stay held for the life of the process, and unlock
 * releases them by closing the channel.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.translation.AvailableLanguages;
import fr.melvonor.translation.LocaleState;
import fr.melvonor.translation.TranslateEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

/**
 * Main.java is the start of the application.
 * The user needs to change the version number.
 */
public class Main {
	public static final int VERSION_MAJOR	= 1;
	public static final int VERSION_MINOR	= 2;
	public static final int VERSION_DEBUG	= 0;
	/**
	 * The lock and channel are static fields so they remain reachable while the program runs and
	 * unlock can close them later.
	 */
	private static FileLock lock;
	private static FileChannel channel;
	
	/**
	 * Main Method of the NDM
	 */
	public static void main(String[] args) {
		if (!lock())
			return;
		//Locale need to be set before the MainWindow creation
		final String language = UserParameters.getInstance().getParam("LANGUAGE_VALUE");
		if(language.equals("FR")){
			LocaleState.getInstance().setLocale(AvailableLanguages.FR.getLocale());
		}else{
			LocaleState.getInstance().setLocale(AvailableLanguages.EN.getLocale());
		}
		// For "1.5.0_22" this gives major 1 and minor 5, so the warning is shown and startup
		// stops. "1.8.0" gives minor 8 and passes, and "17" gives major 17 with minor 0 and also
		// passes.
		String[] version = System.getProperty("java.version").split("\\.");
		try{
			int majorJvm = Integer.parseInt(version[0]);
			int minorJvm = version.length > 1 ? Integer.parseInt(version[1]) : 0; 
			if(majorJvm <=1 && minorJvm<6){
				JOptionPane.showMessageDialog(null,
						TranslateEnum.WRONG_VERSION.get(),TranslateEnum.ERROR.get(),JOptionPane.WARNING_MESSAGE);
			return;
			}
		}catch(NumberFormatException e){
			//Unparsable Java version: start anyway
		}
		MainFrame mainFrame = new MainFrame();
		mainFrame.setVisible(true);
		ProductManager.getInstance().refreshProductList();
	}
	
	private static boolean lock(){
		File file = new File(System.getProperty("user.home"), ".MTLCSLNDMLock");
		// The lock file is removed when the JVM exits, so a normal shutdown leaves no file behind.
		file.deleteOnExit();
		try{
			channel = new RandomAccessFile(file, "rw").getChannel();
			// tryLock returns null instead of blocking when another process already holds the
			// lock, which is how a second instance is detected.
			lock = channel.tryLock();
			if (lock != null){
				return true;
			}else{
				JOptionPane.showMessageDialog(null,TranslateEnum.SINGLE_INSTANCE.get(),TranslateEnum.ERROR.get(),JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}catch(FileNotFoundException e1){
			e1.printStackTrace();
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	public static void unlock(){
		try{
			// Closing the channel also releases the FileLock taken in lock().
			channel.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

}
