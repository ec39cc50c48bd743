package fr.melvonor.custom;

import java.awt.Color;

/**
 * This file contains all the information (logo, color, DHCP name, etc.) specifies by the user.
 */
public class Company{
	//Background Color
	public static final Color BACK_COLOR = new Color(250,240,200);			
	
	//Discover, properties TreeView Selection Color
	public static Color TREE_SELECTION_COLOR = new Color(200,230,255);	
	
	//Discover, properties TreeView Column Color 2
	public static Color COLUMN_TITLE_COLOR2 = new Color(160,210,255);	
	
	//Discover, properties TreeView Column Color 1
	public static Color COLUMN_TITLE_COLOR1 = new Color(240,250,255);
	
	//Status bar Color 1
	public static Color STATUS_BAR_COLOR1 = new Color(210,210,210);
	
	//Status bar Color 2
	public static Color STATUS_BAR_COLOR2 = new Color(255,255,255);
	
	//Firmware ID segment of the servers shown by default (ex: AN, AC, etc.). Change only if you want to customize the server firmware.
	public static final String ID_FIRMWARE = "CS";
	
	//DHCP Default server name
	public static final String DEFAULT_TREE_NAME = "CSL Device";
	
	//This file is ClassLoader.getSystemResource("fr/melvonor/custom/logo.png")
	public static final String COMPANY_LOGO = "fr/melvonor/custom/logo.png";
	
	//This file is ClassLoader.getSystemResource("fr/melvonor/img/icon.png")
	public static final String COMPANY_ICON = "fr/melvonor/img/icon.png";
	
	//This file is ClassLoader.getSystemResource("fr/melvonor/custom/about.png")
	public static final String COMPANY_ABOUT = "fr/melvonor/custom/about.png";
	
	//Name of the parameter file located in the user home folder
	public static final String PARAMETERS_FILE = ".MTLCSLNDM";	
	
	//SOFTWARE TITLE
	public static final String SOFTWARE_NAME = "MTL-CSL Networking Devices Manager";
	
	//TEXT CONTACT US
	public static final String COMPANY_CONTACT_US = "<html>Email : contact@vendor-one.example<br>Email : sales@vendor-two.example</html>";
		
	//TEXT WEB LINK
	public static final String COMPANY_WEB_LINK = "<html>www.vendor-one.example<br>www.vendor-two.example</html>";
}
