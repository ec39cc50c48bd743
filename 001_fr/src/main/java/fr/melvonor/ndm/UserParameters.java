/*
 * Holds the program's user settings in one shared Properties table, loaded during class
 * initialization from the .MelvonorNDM file in the user's home directory and filled with built-in
 * defaults for each key the constructor registers. Callers reach it through getInstance, read
 * values as strings or as 0/1 flags, and write through setParam or setListParam, each of which
 * rewrites the whole file from the in-memory table. Display constants and the key names, including
 * per-column width, position and visibility keys built from a prefix and a column index, are
 * exposed for other classes to share.
 */
package fr.melvonor.ndm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

/**
 * This class allows to access to user's parameters. User's parameters are contained into a .MelvonorNDM file in the user home directory.
 */
public class UserParameters
{
  /*
   * Constants (Look and Feel)
   */
  public static final Font ipConflictFont = new Font("bold", Font.BOLD, 12);
  /**
   * The selected foreground and the unselected background of an IP conflict share the same red, so
   * a conflicting row stays red in both states, once as text and once as fill.
   */
  public static final Color ipConflictSelectedFgColor = new Color(255, 75, 75);
  public static final Color ipConflictUnselectedFgColor = Color.WHITE;
  public static final Color ipConflictUnselectedBgColor = new Color(255, 75, 75);
  public static final Color deadProductSelectedBgColor = Color.GRAY;
  public static final Color deadProductUnselectedBgColor = Color.LIGHT_GRAY;

  /*
   * Constants (labels of the parameters)
   */
  public static final String LIST_REFRESH_PERIOD = "LIST_REFRESH_PERIOD";
  /**
   * Property names as they appear in the settings file; each one below gets a default in the
   * constructor, so reading it through getParam never yields null.
   */
  public static final String RSSI_REFRESH_PERIOD = "RSSI_REFRESH_PERIOD";
  public static final String RSSI_MAX_NOM = "RSSI_MAX_NOM";
  public static final String RSSI_UNITE = "RSSI_UNITE";
  public static final String FRAME_WIDTH_VALUE = "FRAME_WIDTH_VALUE";
  public static final String FRAME_HEIGHT_VALUE = "FRAME_HEIGHT_VALUE";
  public static final String FRAME_X_VALUE = "FRAME_X_VALUE";
  public static final String FRAME_Y_VALUE = "FRAME_Y_VALUE";
  public static final String DETAILS_HEIGHT_VALUE = "DETAILS_HEIGHT_VALUE";
  public static final String SNMP_RETRY_VALUE = "SNMP_RETRY_VALUE";
  public static final String SNMP_TIMEOUT_VALUE = "SNMP_TIMEOUT_VALUE";
  public static final String FIRMWARE_PATH_VALUE = "FIRMWARE_PATH_VALUE";
  public static final String INCREMENT_VALUE = "INCREMENT_VALUE";
  public static final String LANGUAGE_VALUE = "LANGUAGE_VALUE";
  public static final String SHOW_ALL = "SHOW_ALL";
  public static final String SNMP_COMMUNITY_READ = "SNMP_COMMUNITY_READ";
  public static final String SNMP_COMMUNITY_WRITE = "SNMP_COMMUNITY_WRITE";
  public static final String SNMP_DISABLED_WARNING = "SNMP_DISABLED_WARNING";
  public static final String DB_SAVE_DETECTED = "DB_SAVE_DETECTED";
  public static final String TRAY_ICON_PROG = "TRAY_ICON_PROG";
  public static final String TRAY_CHOICE = "TRAY_CHOICE";

  /**
   * Column keys are the prefix followed by a column index, e.g. "COLUMN_WIDTH_" + 5 gives
   * "COLUMN_WIDTH_5" for the IP column; the same index is used across the width, position and
   * visibility families.
   */
  public static final String COLUMN_WIDTH = "COLUMN_WIDTH_";
  public static final String COLUMN_WIDTH_PRODUCT = COLUMN_WIDTH  + 0;
  public static final String COLUMN_WIDTH_MODEL = COLUMN_WIDTH  + 1;
  public static final String COLUMN_WIDTH_FUNCTION = COLUMN_WIDTH  + 2;
  public static final String COLUMN_WIDTH_NAME = COLUMN_WIDTH  + 3;
  public static final String COLUMN_WIDTH_MAC = COLUMN_WIDTH  + 4;
  public static final String COLUMN_WIDTH_IP = COLUMN_WIDTH  + 5;
  public static final String COLUMN_WIDTH_ASSOC = COLUMN_WIDTH  + 6;
  public static final String COLUMN_WIDTH_FIRMWARE = COLUMN_WIDTH  + 7;
  public static final String COLUMN_WIDTH_SECURITY = COLUMN_WIDTH  + 8;
  public static final String COLUMN_WIDTH_SSID = COLUMN_WIDTH  + 9;
  public static final String COLUMN_WIDTH_CHANNEL = COLUMN_WIDTH  + 10;
  
  public static final String COLUMN_POSITION = "COLUMN_POSITION_";
  public static final String COLUMN_POSITION_PRODUCT = COLUMN_POSITION + 0;
  public static final String COLUMN_POSITION_MODEL = COLUMN_POSITION + 1;
  public static final String COLUMN_POSITION_FUNCTION = COLUMN_POSITION + 2;
  public static final String COLUMN_POSITION_NAME = COLUMN_POSITION + 3;
  public static final String COLUMN_POSITION_MAC = COLUMN_POSITION + 4;
  public static final String COLUMN_POSITION_IP = COLUMN_POSITION + 5;
  public static final String COLUMN_POSITION_ASSOC = COLUMN_POSITION + 6;
  public static final String COLUMN_POSITION_FIRMWARE = COLUMN_POSITION + 7;
  public static final String COLUMN_POSITION_SECURITY = COLUMN_POSITION + 8;
  public static final String COLUMN_POSITION_SSID = COLUMN_POSITION + 9;
  public static final String COLUMN_POSITION_CHANNEL = COLUMN_POSITION + 10;
  /**
   * Matches the indices 0 to 10 used by the three column key families; adding a column means
   * adding a key and a default in each family and raising this count.
   */
  public static final int COLUMN_COUNT = 11;

  /**
   * Visibility values are stored as "0" or "1" and are meant to be read with getBooleanUserParam.
   */
  public static final String COLUMN_VISIBLE = "COLUMN_VISIBLE_";
  public static final String COLUMN_VISIBLE_PRODUCT = COLUMN_VISIBLE + 0;
  public static final String COLUMN_VISIBLE_MODEL = COLUMN_VISIBLE + 1;
  public static final String COLUMN_VISIBLE_FUNCTION = COLUMN_VISIBLE + 2;
  public static final String COLUMN_VISIBLE_NAME = COLUMN_VISIBLE + 3;
  public static final String COLUMN_VISIBLE_MAC = COLUMN_VISIBLE + 4;
  public static final String COLUMN_VISIBLE_IP = COLUMN_VISIBLE + 5;
  public static final String COLUMN_VISIBLE_ASSOC = COLUMN_VISIBLE + 6;
  public static final String COLUMN_VISIBLE_FIRMWARE = COLUMN_VISIBLE + 7;
  public static final String COLUMN_VISIBLE_SECURITY = COLUMN_VISIBLE + 8;
  public static final String COLUMN_VISIBLE_SSID = COLUMN_VISIBLE + 9;
  public static final String COLUMN_VISIBLE_CHANNEL = COLUMN_VISIBLE + 10;
  
  public static final String GATEWAY_DEFAULT = "GATEWAY_DEFAULT";
  
  // Default values
  private static final String LANGUAGE_DEFAULT_VALUE = "00";
  /**
   * Defaults are kept as strings because Properties stores only strings; numeric ones are parsed
   * by whoever reads them.
   */
  private static final String INCREMENT_DEFAULT_VALUE = "0.0.0.1";
  private static final String GATEWAY_DEFAULT_VALUE = "0.0.0.0";
  private static final String FIRMWARE_PATH_DEFAULT_VALUE = "";
  private static final String SNMP_RETRY_DEFAULT_VALUE = "1";
  private static final String SNMP_TIMEOUT_DEFAULT_VALUE = "1000";
  private static final String FRAME_WIDTH_DEFAULT_VALUE = "1200";
  private static final String FRAME_HEIGHT_DEFAULT_VALUE = "600";
  private static final String DETAILS_HEIGHT_DEFAULT_VALUE = "200";
  private static final String LIST_DEFAULT_VALUE = "5";
  private static final String RSSI_DEFAULT_VALUE = "2";
  private static final String RSSI_DEFAULT_MAX = "5";
  private static String RSSI_DEFAULT_UNITE = "0";
  private static final String SHOW_ALL_DEFAULT = "0";
  private static final String SNMP_DEFAULT_COMMUNITY_READ = "public";
  private static final String SNMP_DEFAULT_COMMUNITY_WRITE = "public";
  private static final String SNMP_DEFAULT_DISABLED_WARNING = "0";
  private static String DB_DEFAULT_SAVE_DETECTED = "1";
  private static final String TRAY_ICON_PROG_DEFAULT = "0";
  private static final String TRAY_CHOICE_DEFAULT = "0";
  
  private static final String COLUMN_DEFAULT_WIDTH_PRODUCT = "54";
  private static final String COLUMN_DEFAULT_WIDTH_MODEL = "77";
  private static final String COLUMN_DEFAULT_WIDTH_FUNCTION = "75";
  private static final String COLUMN_DEFAULT_WIDTH_NAME = "76";
  private static final String COLUMN_DEFAULT_WIDTH_MAC = "110";
  private static final String COLUMN_DEFAULT_WIDTH_IP = "85";
  private static final String COLUMN_DEFAULT_WIDTH_ASSOC = "69";
  private static final String COLUMN_DEFAULT_WIDTH_FIRMWARE = "63";
  private static final String COLUMN_DEFAULT_WIDTH_SECURITY = "60";
  private static final String COLUMN_DEFAULT_WIDTH_SSID = "58";
  private static final String COLUMN_DEFAULT_WIDTH_CHANNEL = "56";
  
  private static final String COLUMN_DEFAULT_POSITION_PRODUCT = "0";
  private static final String COLUMN_DEFAULT_POSITION_MODEL = "1";
  private static final String COLUMN_DEFAULT_POSITION_FUNCTION = "2";
  private static final String COLUMN_DEFAULT_POSITION_NAME = "3";
  private static final String COLUMN_DEFAULT_POSITION_MAC = "4";
  private static final String COLUMN_DEFAULT_POSITION_IP = "5";
  private static final String COLUMN_DEFAULT_POSITION_ASSOC = "6";
  private static final String COLUMN_DEFAULT_POSITION_FIRMWARE = "7";
  private static final String COLUMN_DEFAULT_POSITION_SECURITY = "8";
  private static final String COLUMN_DEFAULT_POSITION_SSID = "9";
  private static final String COLUMN_DEFAULT_POSITION_CHANNEL = "10";
  
  /**
   * With these defaults the model, security and channel columns start hidden and the other eight
   * start shown.
   */
  private static final String COLUMN_DEFAULT_VISIBLE_PRODUCT = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_MODEL = "0";
  private static final String COLUMN_DEFAULT_VISIBLE_FUNCTION = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_NAME = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_MAC = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_IP = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_ASSOC = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_FIRMWARE = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_SECURITY = "0";
  private static final String COLUMN_DEFAULT_VISIBLE_SSID = "1";
  private static final String COLUMN_DEFAULT_VISIBLE_CHANNEL = "0";
  
  /**
   * Created during class initialization, so the file is read once, the first time the class is
   * used.
   */
  static UserParameters param = new UserParameters();
  /**
   * Has no initializer on purpose: it is declared after param, so an initializer here would run
   * after the constructor and replace the table it just loaded.
   */
  static Properties prop;

  /**
   * Builds the table in two steps: load whatever the file holds, then add a default for each key
   * that is still absent, so saved values always win over defaults.
   */
  private UserParameters()
  {
    try
    {
      // Centres the default-sized frame on the screen, e.g. a 1920x1080 screen gives x = (1920 -
      // 1200) / 2 = 360 and y = (1080 - 600) / 2 = 240; a screen narrower than 1200 gives a
      // negative x.
      int xPosition = (Toolkit.getDefaultToolkit().getScreenSize().width - Integer.parseInt(FRAME_WIDTH_DEFAULT_VALUE)) / 2;
      int yPosition = (Toolkit.getDefaultToolkit().getScreenSize().height - Integer.parseInt(FRAME_HEIGHT_DEFAULT_VALUE)) / 2;
      try
      {
        // The table is created before the reader, so when the file does not exist yet the
        // FileNotFoundException leaves an empty table and every key falls back to its default.
        File fileprop = new File(System.getProperty("user.home"), ".MelvonorNDM");
        prop = new Properties();
        FileReader fr1 = new FileReader(fileprop);
        prop.load(fr1);
        fr1.close();
      }
      catch (FileNotFoundException ignored)
      {
      }
      // Defaults are only added in memory; they reach the file the first time setParam or
      // setListParam stores the table.
      checkExiste(LIST_REFRESH_PERIOD, LIST_DEFAULT_VALUE);
      checkExiste(RSSI_REFRESH_PERIOD, RSSI_DEFAULT_VALUE);
      checkExiste(RSSI_MAX_NOM, RSSI_DEFAULT_MAX);
      checkExiste(RSSI_UNITE, RSSI_DEFAULT_UNITE);
      checkExiste(FRAME_WIDTH_VALUE, FRAME_WIDTH_DEFAULT_VALUE);
      checkExiste(FRAME_HEIGHT_VALUE, FRAME_HEIGHT_DEFAULT_VALUE);
      // The centred position is only a default, so a position saved from an earlier session is
      // kept even if the screen size has changed.
      checkExiste(FRAME_X_VALUE, (new Integer(xPosition)).toString());
      checkExiste(FRAME_Y_VALUE, (new Integer(yPosition)).toString());
      checkExiste(DETAILS_HEIGHT_VALUE, DETAILS_HEIGHT_DEFAULT_VALUE);
      checkExiste(SNMP_RETRY_VALUE, SNMP_RETRY_DEFAULT_VALUE);
      checkExiste(SNMP_TIMEOUT_VALUE, SNMP_TIMEOUT_DEFAULT_VALUE);
      checkExiste(FIRMWARE_PATH_VALUE, FIRMWARE_PATH_DEFAULT_VALUE);
      checkExiste(INCREMENT_VALUE, INCREMENT_DEFAULT_VALUE);
      checkExiste(LANGUAGE_VALUE, LANGUAGE_DEFAULT_VALUE);
      checkExiste(SHOW_ALL, SHOW_ALL_DEFAULT);
      checkExiste(GATEWAY_DEFAULT, GATEWAY_DEFAULT_VALUE);
      checkExiste(SNMP_COMMUNITY_READ, SNMP_DEFAULT_COMMUNITY_READ);
      checkExiste(SNMP_COMMUNITY_WRITE, SNMP_DEFAULT_COMMUNITY_WRITE);
      checkExiste(SNMP_DISABLED_WARNING, SNMP_DEFAULT_DISABLED_WARNING);
      checkExiste(DB_SAVE_DETECTED, DB_DEFAULT_SAVE_DETECTED);
      checkExiste(TRAY_ICON_PROG, TRAY_ICON_PROG_DEFAULT);
      checkExiste(TRAY_CHOICE, TRAY_CHOICE_DEFAULT);
      checkExiste(COLUMN_WIDTH_ASSOC, COLUMN_DEFAULT_WIDTH_ASSOC);
      checkExiste(COLUMN_WIDTH_CHANNEL, COLUMN_DEFAULT_WIDTH_CHANNEL);
      checkExiste(COLUMN_WIDTH_FIRMWARE, COLUMN_DEFAULT_WIDTH_FIRMWARE);
      checkExiste(COLUMN_WIDTH_FUNCTION, COLUMN_DEFAULT_WIDTH_FUNCTION);
      checkExiste(COLUMN_WIDTH_IP, COLUMN_DEFAULT_WIDTH_IP);
      checkExiste(COLUMN_WIDTH_MAC, COLUMN_DEFAULT_WIDTH_MAC);
      checkExiste(COLUMN_WIDTH_MODEL, COLUMN_DEFAULT_WIDTH_MODEL);
      checkExiste(COLUMN_WIDTH_NAME, COLUMN_DEFAULT_WIDTH_NAME);
      checkExiste(COLUMN_WIDTH_PRODUCT, COLUMN_DEFAULT_WIDTH_PRODUCT);
      checkExiste(COLUMN_WIDTH_SECURITY, COLUMN_DEFAULT_WIDTH_SECURITY);
      checkExiste(COLUMN_WIDTH_SSID, COLUMN_DEFAULT_WIDTH_SSID);
      checkExiste(COLUMN_POSITION_ASSOC, COLUMN_DEFAULT_POSITION_ASSOC);
      checkExiste(COLUMN_POSITION_CHANNEL, COLUMN_DEFAULT_POSITION_CHANNEL);
      checkExiste(COLUMN_POSITION_FIRMWARE, COLUMN_DEFAULT_POSITION_FIRMWARE);
      checkExiste(COLUMN_POSITION_FUNCTION, COLUMN_DEFAULT_POSITION_FUNCTION);
      checkExiste(COLUMN_POSITION_IP, COLUMN_DEFAULT_POSITION_IP);
      checkExiste(COLUMN_POSITION_MAC, COLUMN_DEFAULT_POSITION_MAC);
      checkExiste(COLUMN_POSITION_MODEL, COLUMN_DEFAULT_POSITION_MODEL);
      checkExiste(COLUMN_POSITION_NAME, COLUMN_DEFAULT_POSITION_NAME);
      checkExiste(COLUMN_POSITION_PRODUCT, COLUMN_DEFAULT_POSITION_PRODUCT);
      checkExiste(COLUMN_POSITION_SECURITY, COLUMN_DEFAULT_POSITION_SECURITY);
      checkExiste(COLUMN_POSITION_SSID, COLUMN_DEFAULT_POSITION_SSID);
      checkExiste(COLUMN_VISIBLE_PRODUCT, COLUMN_DEFAULT_VISIBLE_PRODUCT);
      checkExiste(COLUMN_VISIBLE_MODEL, COLUMN_DEFAULT_VISIBLE_MODEL);
      checkExiste(COLUMN_VISIBLE_FUNCTION, COLUMN_DEFAULT_VISIBLE_FUNCTION);
      checkExiste(COLUMN_VISIBLE_NAME, COLUMN_DEFAULT_VISIBLE_NAME);
      checkExiste(COLUMN_VISIBLE_MAC, COLUMN_DEFAULT_VISIBLE_MAC);
      checkExiste(COLUMN_VISIBLE_IP, COLUMN_DEFAULT_VISIBLE_IP);
      checkExiste(COLUMN_VISIBLE_ASSOC, COLUMN_DEFAULT_VISIBLE_ASSOC);
      checkExiste(COLUMN_VISIBLE_FIRMWARE, COLUMN_DEFAULT_VISIBLE_FIRMWARE);
      checkExiste(COLUMN_VISIBLE_SECURITY, COLUMN_DEFAULT_VISIBLE_SECURITY);
      checkExiste(COLUMN_VISIBLE_SSID, COLUMN_DEFAULT_VISIBLE_SSID);
      checkExiste(COLUMN_VISIBLE_CHANNEL, COLUMN_DEFAULT_VISIBLE_CHANNEL);      
    } catch (IOException e)
    {
      // Any other read error is printed, and the defaults registered before the failure stay in
      // the table.
      e.printStackTrace();
    }
  }

  /**
   * Adds the default only when the key has no value; a key present in the file with an empty value
   * is kept as the empty string.
   */
  private void checkExiste(String param, String defaultValue)
  {
    if (prop.getProperty(param) == null)
    {
      prop.setProperty(param, defaultValue);
    }
  }

  /**
   * Returns the single instance built at class initialization; the constructor is private, so no
   * other instance exists.
   */
  public static UserParameters getInstance()
  {
    return param;
  }

  /**
   * Returns null for a key that was never set or registered with a default.
   */
  public String getParam(String param)
  {
    return (String) prop.get(param);
  }

  /**
   * Any value other than "0" counts as true, so "1", "yes" and the empty string all give true; the
   * key must have a value, since a missing one makes the equals call throw NullPointerException.
   */
  public static boolean getBooleanUserParam(String param)
  {
    return !prop.get(param).equals("0");
  }

  /**
   * Updates one key and saves the whole table, so defaults added at startup are written out along
   * with it.
   */
  public void setParam(String param, String value)
  {
    try
    {
      File fileprop = new File(System.getProperty("user.home"), ".MelvonorNDM");
      // The table is changed before the file is opened, so if the write fails the new value still
      // holds for the rest of the session but is not on disk.
      prop.setProperty(param, value);
      // Opening the writer truncates the existing file, and store then writes every key again with
      // the given header comment.
      PrintWriter write = new PrintWriter(fileprop);
      prop.store(write, "User parameters");
      write.close();
    } catch (IOException e1)
    {
      e1.printStackTrace();
    }
  }

  /**
   * Applies several settings and saves once, instead of rewriting the file for each key as
   * repeated setParam calls would.
   */
  public void setListParam(List<String[]> paramList)
  {
    try
    {
      File fileprop = new File(System.getProperty("user.home"), ".MelvonorNDM");
      // Each array holds the key at index 0 and the value at index 1; if a key appears twice, the
      // later entry wins.
      for (int i = 0; i < paramList.size(); i++)
      {
        prop.setProperty(paramList.get(i)[0], paramList.get(i)[1]);
      }
      // The file is rewritten even when the list is empty, which just saves the current table.
      PrintWriter write = new PrintWriter(fileprop);
      prop.store(write, "User parameters");
      write.close();
    } catch (IOException e1)
    {
      e1.printStackTrace();
    }
  }
}
