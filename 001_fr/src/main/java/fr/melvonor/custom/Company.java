package fr.melvonor.custom;

import java.awt.Color;

public class Company {

  /**
   * Used as the about dialog's content pane background.
   */
  public static final Color BACK_COLOR = new Color(250, 240, 200);
  public static Color TREE_SELECTION_COLOR = new Color(200, 230, 255);
  public static Color COLUMN_TITLE_COLOR2 = new Color(160, 210, 255);
  public static Color COLUMN_TITLE_COLOR1 = new Color(240, 250, 255);
  public static Color STATUS_BAR_COLOR1 = new Color(210, 210, 210);
  public static Color STATUS_BAR_COLOR2 = new Color(255, 255, 255);

  public static boolean apropos = true;
  public static boolean afficherAussiNdmStandard = true;


  public static final String ID_FIRMWARE = "AC";

  public static final String DEFAULT_TREE_NAME = "NORVEX Device";

  public static final String COMPANY_LOGO = "fr/melvonor/custom/logo.png";
  public static final String COMPANY_ICON = "fr/melvonor/img/icon.png";
  public static final String COMPANY_ABOUT = "fr/melvonor/custom/about.png";

  public static final String PARAMETERS_FILE = ".NorvexNDM";

  public static final String SOFTWARE_NAME = "NORVEX Networking Devices Manager";

  public static final String COPYRIGHT = "Copyright © %s by NORVEX";
  /**
   * The text is wrapped in html so a JLabel breaks lines at each <br>.
   */
  public static final String COMPANY_CONTACT_US
      = "<html>NORVEX Communication & Systems<br><br>" +
          "ZA Example<br>" +
          "1 rue de l'Exemple<br>" +
          "F-00000 Exampleville - France</html>";

  public static final String COMPANY_WEB_LINK
      = "<html>Sales             : sales@norvex.example<br>" +
          "Technical Support : support@norvex.example<br>" +
          "Web site          : www.norvex.example</html>";

  public static final String COMPANY_PHONES
      = "<html>Sales             : +33 (0)1 00 00 00 00<br>" +
          "Technical Support : +33 (0)1 00 00 00 00<br>" +
          "Fax number        : +33 (0)1 00 00 00 01</html>";
}
