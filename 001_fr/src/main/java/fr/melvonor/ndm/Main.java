/*
 * Starts the application through a chain of checks, and any failing check ends main without
 * opening the main window. The order is: take a single-instance file lock, load images, choose the
 * language from the user parameters, check the firewall, create the database schema, check the
 * Java version, create the SNMP manager, and finally build the main frame on the Swing event
 * thread. Static fields hold state shared with other classes, such as the language, the OS name
 * and the SNMP manager. Helpers release the lock, run OS commands and detect Windows.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.snmp.SnmpManager;
import fr.melvonor.translation.AvailableLanguages;
import fr.melvonor.translation.LocaleState;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.udap.UdapSocket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Main {

  public static final int VERSION_MAJOR = 2;
  public static final int VERSION_MINOR = 20;
  public static final int VERSION_DEBUG = 2;

  // used in class: AboutDialog
  public static final String DATE_COPYRIGHT = "2008-2017";

  public static String language = "en";

  /**
   * Read once when the class loads; AboutDialog compares it with "Linux" to choose its size.
   */
  public static String os_name = System.getProperties().getProperty("os.name");

  /**
   * The lock and its channel are kept in static fields so the lock is held for the life of the
   * process, until unlock() closes the channel.
   */
  private static FileLock lock;
  private static FileChannel channel;

  public static List<String> gatewayList = new ArrayList<String>();

  public static SnmpManager snmpmanager;

  public static void main(final String[] args) {
    // lock() shows its own error dialog when another instance holds the lock, so main only needs
    // to return.
    if (lock() == false) {
      return;
    }
    System.setProperty("file.encoding","UTF-8");
    ImageManager.initMapImage();

    UserParameters userParam = UserParameters.getInstance();

    // The value "00" means follow the system language: "fr" gives French and any other language
    // gives English. Otherwise "FR" selects French and any other stored value selects English.
    if (userParam.getParam("LANGUAGE_VALUE").equals("00")) {
      language = System.getProperties().getProperty("user.language");
      if (language.equals("fr")) {
        LocaleState.getInstance().setLocale(AvailableLanguages.FR.getLocale());
      }
      else {
        LocaleState.getInstance().setLocale(AvailableLanguages.EN.getLocale());
      }
    }
    else
      if (userParam.getParam("LANGUAGE_VALUE").equals("FR")) { // French language
        language = "fr";
        LocaleState.getInstance().setLocale(AvailableLanguages.FR.getLocale());
      }
      else {
        language = "en";
        LocaleState.getInstance().setLocale(AvailableLanguages.EN.getLocale());
      }

    if (UdapSocket.checkFirewall() == false) {
      JOptionPane.showMessageDialog(null, TranslateEnum.FIREWALL.get(), TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
      return;
    }

    // get SGBD instance
    final NdmDb sgbd = NdmDb.getInstance();

    // DB is available?
    if (sgbd == null) {
      return;
    }

    // createSchema returns null on success, or an error message to display.
    final String errStr = sgbd.createSchema();
    if (errStr != null) {
      JOptionPane.showMessageDialog(null, errStr, TranslateEnum.DB_SCHEMA_ERROR.get(), JOptionPane.WARNING_MESSAGE);
      return;
    }
    // For example, "1.8.0_151" splits into 1 and 8, giving 1008, which passes; "1.5.0" gives 1005
    // and is refused. A version such as "9" has no second part, so indexing it throws and the
    // check is skipped.
    String[] version = System.getProperty("java.version").split("\\.");
    try {
      final int majorJvm = Integer.parseInt(version[0]);
      final int minorJvm = Integer.parseInt(version[1]);

      // Java VM version must be at least 1.6
      if ((majorJvm * 1000 + minorJvm) < 1006) {
        JOptionPane.showMessageDialog(null, TranslateEnum.WRONG_VERSION.get(), TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
      // unparsable version: skip the check
    }

    snmpmanager = new SnmpManager();

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        final MainFrame mainFrame = new MainFrame();
        mainFrame.setVisible(true);
      }
    });
  }

  private static boolean lock() {
    // The lock file lives in the user's home directory, so the single-instance rule applies per
    // user account.
    final File file = new File(System.getProperty("user.home"), ".NorvexNDMLock");

    try {
      final RandomAccessFile raf = new RandomAccessFile(file, "rw");
      channel = raf.getChannel();
      // tryLock does not block; it returns null at once when another process already holds the
      // lock.
      lock = channel.tryLock();

      if (lock != null) {
        // The file is removed when the JVM exits normally.
        file.deleteOnExit();
        return true;
      }
      JOptionPane.showMessageDialog(null, TranslateEnum.SINGLE_INSTANCE.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (FileNotFoundException e1) {
      e1.printStackTrace();
      return false;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static void unlock() {
    try {
      // Closing the channel also releases the file lock taken in lock().
      channel.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Executes a command using the Operating System.
   *
   * @param cmd The program name.
   * @param args The program parameters.
   * @return Program error code.
   */
  public static int exec(String cmd, final String[] args) {
    // Starts at 1, so a failed launch or an interrupted wait returns 1.
    int cr = 1;

    if (args != null) {
      for (final String arg : args) {
        // Arguments are joined with single spaces, e.g. "ping" with {"-c", "1"} becomes "ping -c
        // 1". Runtime.exec(String) splits on whitespace again, so an argument containing spaces
        // becomes several arguments.
        cmd += " " + arg;
      }
    }
    System.out.println("Do " + cmd);
    try {
      final Process p = Runtime.getRuntime().exec(cmd);
      // Blocks the calling thread until the process exits.
      cr = p.waitFor();
    }
    catch (IOException ignored) {
    }
    catch (InterruptedException ignored) {
    }
    System.out.println("Done:" + cr);
    return cr;
  }

  /**
   * Indicates if Windows is used
   *
   * @return boolean True if Windows is used.
   */
  public static boolean isWindows() {
    final String os = System.getProperty("os.name").toLowerCase();

    // Matches "win" anywhere in the lower-cased name, e.g. "Windows 10".
    if (os.indexOf("win") >= 0) {
      return true;
    }
    return false;
  }
}
