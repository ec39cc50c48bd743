/*
 * Central registry of the application's images. initMapImage fills a shared map keyed by product
 * id or by resource path, sets the named image constants and eleven signal-strength icons, and
 * records the tallest product icon. ImageNdm constructors insert themselves through addImage, so
 * initMapImage must run before any ImageNdm is built or any lookup is made; later calls do
 * nothing. Lookups return icons or URL strings by key, and the RSSI methods map a signal level to
 * one of the eleven icons.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.ProductModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class ImageManager {
	
	/** logo.png */
	public static ImageNdm LOGO;
	/** icon.png */
	public static ImageNdm ICON;
	/** about.png */
	public static ImageNdm ABOUT;
	/** img/ipconfig.png */
	public static ImageNdm IPCONFIG;
	/** img/upgrade.png */
	public static ImageNdm UPGRADE;
	/** img/explorer.png */
	public static ImageNdm WEB;
	/** img/refresh.png */
	public static ImageNdm REFRESH;
	/** img/leaf.png */
	public static ImageNdm TREE_LEAF;
	/** img/node.png */
	public static ImageNdm TREE_NODE;
	/** img/node2.png */
	public static ImageNdm TREE_NODE2;
	/** img/trace.png */
	public static ImageNdm TRACE;
	/** img/edit.png */
	public static ImageNdm EDIT;
	/** img/apply.png */
	public static ImageNdm APPLY;
	/** img/load.gif */
	public static ImageNdm LOAD;
	/** img/load-refresh.gif */
	public static ImageNdm LOADREFRESH;
	/** img/info.png */
	public static ImageNdm INFO;
	
	/**
	 * Product icons are keyed by product id and all other images by resource path; null until
	 * initMapImage runs.
	 */
	private static Map<String, ImageNdm> mapImage = null;

	private static int maxHeight = 0;

	/**
	 * Slot n holds rssibf<n>.png for levels rounded up to tens: slot 0 for 0%, slot 1 for 1–10%,
	 * slot 10 for 91–100%.
	 */
	private static ImageNdm[] rssiIcons = new ImageNdm[11];

	private ImageManager() {
	}

	public static void initMapImage() {
		// Second and later calls return here and keep the existing map and images.
		if (mapImage != null) return;
		mapImage = new HashMap<String, ImageNdm>();

		ImageNdm imgGlobal;
		// Each product's ImageNdm adds itself to the map under model.id, which makes its icon
		// reachable by product id.
		for (ProductModel model : ProductModel.values()) {
			imgGlobal = new ImageNdm(model.id, model.iconFileName);
			int height = imgGlobal.getImageIcon().getIconHeight();
			if (height > maxHeight) maxHeight = height;
		}

		// Only product icons are in the map at this point, so maxHeight never reflects the fixed
		// images created below.
		Set<String> keySet = mapImage.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			final String key = it.next();
			int height = mapImage.get(key).getImageIcon().getIconHeight();
			if (height > maxHeight) maxHeight = height;
		}

		// Each of these registers its image under its full resource path, for example
		// fr/melvonor/img/refresh.png for REFRESH.
		LOGO = new ImageNdm(ImageNdm.PATH_ABSOLUTE, "fr/melvonor/custom/logo.png");
		ICON = new ImageNdm(ImageNdm.PATH_ABSOLUTE, "fr/melvonor/img/icon.png");
		ABOUT = new ImageNdm(ImageNdm.PATH_ABSOLUTE, "fr/melvonor/custom/about.png");
		IPCONFIG = new ImageNdm(ImageNdm.PATH_IMG, "ipconfig.png");
		UPGRADE = new ImageNdm(ImageNdm.PATH_IMG, "upgrade.png");
		WEB = new ImageNdm(ImageNdm.PATH_IMG, "explorer.png");
		REFRESH = new ImageNdm(ImageNdm.PATH_IMG, "refresh.png");
		TREE_LEAF = new ImageNdm(ImageNdm.PATH_IMG, "leaf.png");
		TREE_NODE = new ImageNdm(ImageNdm.PATH_IMG, "node.png");
		TREE_NODE2 = new ImageNdm(ImageNdm.PATH_IMG, "node2.png");
		TRACE = new ImageNdm(ImageNdm.PATH_IMG, "trace.png");
		APPLY = new ImageNdm(ImageNdm.PATH_IMG, "apply.png");		
		EDIT = new ImageNdm(ImageNdm.PATH_IMG, "edit.png");		
		LOAD = new ImageNdm(ImageNdm.PATH_IMG, "load.gif");
		LOADREFRESH = new ImageNdm(ImageNdm.PATH_IMG, "load-refresh.gif");
		INFO = new ImageNdm(ImageNdm.PATH_IMG, "info.png");
		// PATH_RSSI prefixes rssibf, so slot 3 loads fr/melvonor/img/rssibf3.png.
		rssiIcons[0] = new ImageNdm(ImageNdm.PATH_RSSI, "0.png");
		rssiIcons[1] = new ImageNdm(ImageNdm.PATH_RSSI, "1.png");
		rssiIcons[2] = new ImageNdm(ImageNdm.PATH_RSSI, "2.png");
		rssiIcons[3] = new ImageNdm(ImageNdm.PATH_RSSI, "3.png");
		rssiIcons[4] = new ImageNdm(ImageNdm.PATH_RSSI, "4.png");
		rssiIcons[5] = new ImageNdm(ImageNdm.PATH_RSSI, "5.png");
		rssiIcons[6] = new ImageNdm(ImageNdm.PATH_RSSI, "6.png");
		rssiIcons[7] = new ImageNdm(ImageNdm.PATH_RSSI, "7.png");
		rssiIcons[8] = new ImageNdm(ImageNdm.PATH_RSSI, "8.png");
		rssiIcons[9] = new ImageNdm(ImageNdm.PATH_RSSI, "9.png");
		rssiIcons[10] = new ImageNdm(ImageNdm.PATH_RSSI, "10.png");
	}
	
	public static void addImage(String key, ImageNdm img) {
		mapImage.put(key, img);
	}

	public static Map<String, ImageNdm> getInstance() {
		return mapImage;
	}

	public static int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * A code missing from the map is printed to standard output, and the repeated lookup is then
	 * dereferenced, so callers must pass a registered key.
	 */
	public static ImageIcon getImageIcon(String imageCode) {
		ImageNdm image = mapImage.get(imageCode);
		if (image == null) System.out.println("get code=" + imageCode + " imageNdm=" + image);
		return mapImage.get(imageCode).getImageIcon();
	}

	public static String getImageUrlString(String imageCode) {
		return mapImage.get(imageCode).getImageUrlString();
	}
	
	/**
	 * 
	 * @param rssi
	 * @return URL as String of the RSSI image (result folder
	 * fr/melvonor/img/rssibf?.png)
	 */
	public static String getRssiUrlString(int rssi) {
		int percent = rssi;
		// Negative values are read as dB, clamped to −110..−40 and scaled linearly to 0..100: −75
		// gives (−75+110)*100/70 = 50, then index (50+9)/10 = 5.
		if (rssi < 0) {// if rssi is in dB
			int signal = rssi;
			int sig_upper_limit = -40;
			int sig_lower_limit = -110;
			if (rssi > sig_upper_limit) signal = sig_upper_limit;
			else if (rssi < sig_lower_limit) signal = sig_lower_limit;
			percent = ((signal - sig_lower_limit) * 100) / (sig_upper_limit - sig_lower_limit);
		}
		// Non-negative input is used directly as a percent and must stay within 0..100 to index
		// one of the eleven slots.
		return rssiIcons[(percent + 9) / 10].getImageUrlString();
	}

	/**
	 * 
	 * @param percent
	 * @return ImageIcon of the RSSI image (result folder fr/melvonor/img/rssibf?.png)
	 */
	public static ImageIcon getRssiImageIcon(int percent) {
	  // Takes a percent only, with no dB conversion; same rounding and 0..100 range as
	  // getRssiUrlString.
	  return rssiIcons[(percent + 9) / 10].getImageIcon();	  
	}

	
}
