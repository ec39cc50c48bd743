/*
 * Loads a fixed set of classpath images once into a shared map of Swing icons and hands that map
 * to the rest of the UI. The first call to either public getter runs initMapImage, which builds
 * every icon and fills the map. Later calls find the map already built and reuse it. Product
 * pictures are keyed by product identifiers or description strings, while toolbar, tree and RSSI
 * icons are keyed by their own resource path constants. The tallest product picture is recorded
 * during loading so callers can size rows or cells to fit any product icon.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class ImageManager {

    /**
     * Private constructor, because the class is used only through its static members and its
     * static map.
     */
    private ImageManager(){}
    
    /**
     * Relative to the classpath root with no leading slash, as ClassLoader.getSystemResource
     * expects. Every path constant below except LOGO and ABOUT is built on it.
     */
    private static final String imgPath = "fr/melvonor/img/";
    
    /**
     * Product picture paths are private because those icons are looked up by product keys, not by
     * path.
     */
    private static final String WLGLINK = imgPath+"wlg-link.png";
    private static final String WLGABOARDN = imgPath+"wlg-aboard-n.png";
    private static final String UNKNOWN = imgPath+"unknow.png";
    private static final String WLGOLD = imgPath+"wlg-old.png";
    private static final String WLBOLD = imgPath+"wlb-old.png";
    private static final String NEWPRODUCT = imgPath+"new.png";
    private static final String AIRPACK = imgPath+"airpack.png";
    private static final String SONDE = imgPath+"sonde.png";
    private static final String SPECIFIC = imgPath+"wlg-specific.png";
    private static final String HYPERLAN = imgPath+"hyperlan.png";
    private static final String WLGCSL = imgPath+"wlg-csl.png";

    /**
     * Public paths double as map keys, so a caller fetches an icon with
     * getInstance().get(ImageManager.REFRESH), for example. LOGO and ABOUT sit under
     * fr/melvonor/custom/ rather than under imgPath.
     */
    public static final String LOGO = "fr/melvonor/custom/logo.png";
    public static final String ICON = imgPath+"icon.png";
    public static final String ABOUT = "fr/melvonor/custom/about.png";
    public static final String IPCONFIG = imgPath+"ipconfig.png";
    public static final String UPGRADE = imgPath+"upgrade.png";
    public static final String WEB = imgPath+"explorer.png";
    public static final String REFRESH = imgPath+"refresh.png";
    public static final String TREE_LEAF = imgPath+"leaf.png";
    public static final String TREE_NODE = imgPath+"node.png";
    public static final String TREE_NODE2 = imgPath+"node2.png";

    /**
     * Kept public apart from RSSI so callers can also use the bare name part without the folder.
     */
    public static final String RSSISTR = "rssibf";
    public static final String RSSI = imgPath + RSSISTR;
    /**
     * Eleven levels numbered 0 to 10; RSSI7, for example, resolves to fr/melvonor/img/rssibf7.png.
     */
    public static final String RSSI0 = RSSI + "0.png";
    public static final String RSSI1 = RSSI + "1.png";
    public static final String RSSI2 = RSSI + "2.png";
    public static final String RSSI3 = RSSI + "3.png";
    public static final String RSSI4 = RSSI + "4.png";
    public static final String RSSI5 = RSSI + "5.png";
    public static final String RSSI6 = RSSI + "6.png";
    public static final String RSSI7 = RSSI + "7.png";
    public static final String RSSI8 = RSSI + "8.png";
    public static final String RSSI9 = RSSI + "9.png";
    public static final String RSSI10 = RSSI + "10.png";
    
    
    /**
     * Null until the first getter call; after that it holds every icon and is never replaced.
     */
    private static Map<String, ImageIcon> mapImage = null;
    
    /**
     * Stays 0 until initMapImage runs, then holds the largest icon height among the product
     * pictures only.
     */
    private static int maxHeight = 0;
    
    private static void initMapImage() {
        // The null check makes loading happen once; every later call returns at once.
        if (mapImage == null) {
            mapImage = new HashMap<>();

            // Each path must exist on the system class loader's classpath, and each URL found here
            // goes straight into an ImageIcon below.
            URL wlgLinkUrl = ClassLoader.getSystemResource(WLGLINK);
            URL wlgAboardNUrl = ClassLoader.getSystemResource(WLGABOARDN);
            URL unknownUrl = ClassLoader.getSystemResource(UNKNOWN);
            URL oldUrl = ClassLoader.getSystemResource(WLGOLD);
            URL oldbUrl = ClassLoader.getSystemResource(WLBOLD);
            URL newUrl = ClassLoader.getSystemResource(NEWPRODUCT);
            URL airPackUrl = ClassLoader.getSystemResource(AIRPACK);
            URL sondeUrl = ClassLoader.getSystemResource(SONDE);
            URL specificUrl = ClassLoader.getSystemResource(SPECIFIC);
            URL hyperlanUrl = ClassLoader.getSystemResource(HYPERLAN);
            URL wlgCslUrl = ClassLoader.getSystemResource(WLGCSL);
            
            URL logoUrl = ClassLoader.getSystemResource(LOGO);
            URL iconUrl = ClassLoader.getSystemResource(ICON);
            URL aboutUrl = ClassLoader.getSystemResource(ABOUT);
            URL ipconfigUrl = ClassLoader.getSystemResource(IPCONFIG);
            URL upgradeUrl = ClassLoader.getSystemResource(UPGRADE);
            URL explorerUrl = ClassLoader.getSystemResource(WEB);            
            URL refreshUrl = ClassLoader.getSystemResource(REFRESH);            
            URL leafUrl = ClassLoader.getSystemResource(TREE_LEAF);            
            URL nodeUrl = ClassLoader.getSystemResource(TREE_NODE);            
            URL node2Url = ClassLoader.getSystemResource(TREE_NODE2);            
            
            URL rssi0Url = ClassLoader.getSystemResource(RSSI0);            
            URL rssi1Url = ClassLoader.getSystemResource(RSSI1);            
            URL rssi2Url = ClassLoader.getSystemResource(RSSI2);            
            URL rssi3Url = ClassLoader.getSystemResource(RSSI3);            
            URL rssi4Url = ClassLoader.getSystemResource(RSSI4);            
            URL rssi5Url = ClassLoader.getSystemResource(RSSI5);            
            URL rssi6Url = ClassLoader.getSystemResource(RSSI6);            
            URL rssi7Url = ClassLoader.getSystemResource(RSSI7);            
            URL rssi8Url = ClassLoader.getSystemResource(RSSI8);            
            URL rssi9Url = ClassLoader.getSystemResource(RSSI9);            
            URL rssi10Url = ClassLoader.getSystemResource(RSSI10);
            
            // ImageIcon loads the image data from its URL, so by the end of this block every image
            // is loaded and its size known.
            ImageIcon wlgLink = new ImageIcon(wlgLinkUrl);
            ImageIcon wlgAboardN = new ImageIcon(wlgAboardNUrl);
            ImageIcon unknown = new ImageIcon(unknownUrl);
            ImageIcon old = new ImageIcon(oldUrl);
            ImageIcon oldb = new ImageIcon(oldbUrl);
            ImageIcon newProd = new ImageIcon(newUrl);
            ImageIcon airpack = new ImageIcon(airPackUrl);
            ImageIcon sonde = new ImageIcon(sondeUrl);
            ImageIcon specific = new ImageIcon(specificUrl);
            ImageIcon hyperlan = new ImageIcon(hyperlanUrl);
            ImageIcon wlgCsl = new ImageIcon(wlgCslUrl);
            
            ImageIcon logo = new ImageIcon(logoUrl);
            ImageIcon icon = new ImageIcon(iconUrl);
            ImageIcon about = new ImageIcon(aboutUrl);
            ImageIcon ipconfig = new ImageIcon(ipconfigUrl);
            ImageIcon upgrade = new ImageIcon(upgradeUrl);
            ImageIcon explorer = new ImageIcon(explorerUrl);
            ImageIcon refresh = new ImageIcon(refreshUrl);
            ImageIcon leaf = new ImageIcon(leafUrl);
            ImageIcon node = new ImageIcon(nodeUrl);
            ImageIcon node2 = new ImageIcon(node2Url);

            ImageIcon rssi0 = new ImageIcon(rssi0Url);
            ImageIcon rssi1 = new ImageIcon(rssi1Url);
            ImageIcon rssi2 = new ImageIcon(rssi2Url);
            ImageIcon rssi3 = new ImageIcon(rssi3Url);
            ImageIcon rssi4 = new ImageIcon(rssi4Url);
            ImageIcon rssi5 = new ImageIcon(rssi5Url);
            ImageIcon rssi6 = new ImageIcon(rssi6Url);
            ImageIcon rssi7 = new ImageIcon(rssi7Url);
            ImageIcon rssi8 = new ImageIcon(rssi8Url);
            ImageIcon rssi9 = new ImageIcon(rssi9Url);
            ImageIcon rssi10 = new ImageIcon(rssi10Url);
            
            // Two identifiers can share one icon instance: AC.1.00001 and AC.1.00003 both map to
            // wlgLink.
            mapImage.put("AC.1.00001", wlgLink);
            mapImage.put("AC.1.00003", wlgLink);
            mapImage.put("AC.1.00002", wlgAboardN);
            mapImage.put("AC.1.00004", wlgAboardN);
            // The key comes from Product, so this entry follows whatever value that constant
            // holds.
            mapImage.put(Product.UNKNOWN, unknown);
            mapImage.put("MELVONOR Wifi a/b/g/h product", old);
            mapImage.put("MELVONOR ACCESS POINT / BRIDGE", oldb);
            mapImage.put("New product", newProd);
            mapImage.put("MELVONOR Ethernet AIR-PACK unit", airpack);
            mapImage.put("Ubicom ISP/ISD Dongle", sonde);
            mapImage.put("SPECIFIC", specific);
            mapImage.put("AC.2.00004", hyperlan);
            mapImage.put("CS.1.00001", wlgCsl);
            
            // The scan runs while the map holds only the 13 product entries, so the UI and RSSI
            // icons added after it never affect maxHeight. Moving those puts above this loop would
            // change the result.
            Set<String> keySet = ImageManager.mapImage.keySet();
            Iterator<String> it = keySet.iterator();
            while(it.hasNext()) {
                int height = ImageManager.mapImage.get(it.next()).getIconHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }

            // UI icons are keyed by their own public path constants.
            mapImage.put(LOGO, logo);
            mapImage.put(ICON, icon);
            mapImage.put(ABOUT, about);
            mapImage.put(IPCONFIG, ipconfig);
            mapImage.put(UPGRADE, upgrade);
            mapImage.put(WEB, explorer);
            mapImage.put(REFRESH, refresh);
            mapImage.put(TREE_LEAF, leaf);
            mapImage.put(TREE_NODE, node);
            mapImage.put(TREE_NODE2, node2);

            mapImage.put(RSSI0, rssi0);
            mapImage.put(RSSI1, rssi1);
            mapImage.put(RSSI2, rssi2);
            mapImage.put(RSSI3, rssi3);
            mapImage.put(RSSI4, rssi4);
            mapImage.put(RSSI5, rssi5);
            mapImage.put(RSSI6, rssi6);
            mapImage.put(RSSI7, rssi7);
            mapImage.put(RSSI8, rssi8);
            mapImage.put(RSSI9, rssi9);
            mapImage.put(RSSI10, rssi10);
        }
    }
    
    /**
     * Returns the shared map itself, not a copy, so entries a caller adds or removes are seen by
     * every other caller.
     */
    public static Map<String, ImageIcon> getInstance() {
        initMapImage();
        return ImageManager.mapImage;
    }
    
    /**
     * Calls initMapImage first, so the height is computed even if getInstance was never called;
     * without it the result would be 0.
     */
    public static int getMaxHeight() {
        initMapImage();
        return ImageManager.maxHeight;
    }
}
