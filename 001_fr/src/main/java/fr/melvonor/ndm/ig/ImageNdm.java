/*
 * Wraps one classpath image, loaded through the system class loader, and registers itself in
 * ImageManager's shared map on construction, so that map must already exist. A missing resource
 * leaves both url and icon null.
 */
package fr.melvonor.ndm.ig;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageNdm {
	private static final String imgPath = "fr/melvonor/img/";

	private static final String RSSISTR = "rssibf";

	public static final int PATH_ABSOLUTE = 0;

	public static final int PATH_IMG = 1;

	public static final int PATH_RSSI = 2;
	
	String filePath;
	
	URL url;
	
	ImageIcon icon;
	
	/**
	 * PATH_IMG gives fr/melvonor/img/name and PATH_RSSI gives fr/melvonor/img/rssibfname; any
	 * other code takes fileName as the whole path, which also becomes the map key.
	 */
	public ImageNdm(int pathType, String fileName) {
		switch (pathType) {
		case PATH_IMG:
			filePath = imgPath + fileName;
			break;
		case PATH_RSSI:
			filePath = imgPath + RSSISTR + fileName;
			break;
		default:
			filePath = fileName;
			break;
		}
		url = ClassLoader.getSystemResource(filePath);
		if (url != null) {
			icon = new ImageIcon(url);
		} else icon = null;
      ImageManager.addImage(filePath, this);
	}

	/**
	 * Always resolves under fr/melvonor/img/, but is keyed by brandId instead of by path.
	 */
	public ImageNdm(String brandId, String fileName) {
		filePath = imgPath + fileName;
		url = ClassLoader.getSystemResource(filePath);
		if (url != null) {
			icon = new ImageIcon(url);
		} else icon = null;
      ImageManager.addImage(brandId, this);
	}
	
	public ImageIcon getImageIcon() {
	  return icon;
	}
	
	public String getImageUrlString() {
	  return url.toExternalForm();
	}
	
	public Image getImage() {
	  return icon.getImage();
	}

}
