package fr.melvonor.ndm.discover;

import fr.melvonor.ndm.ParamType;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.AirPack;
import fr.melvonor.ndm.product.CSLWlg;
import fr.melvonor.ndm.product.HyperLan;
import fr.melvonor.ndm.product.NewAirPack;
import fr.melvonor.ndm.product.NewProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.Sonde;
import fr.melvonor.ndm.product.SpecificProduct;
import fr.melvonor.ndm.product.UnknownProduct;
import fr.melvonor.ndm.product.WlB;
import fr.melvonor.ndm.product.WlgAboardN;
import fr.melvonor.ndm.product.WlgAboardNV2;
import fr.melvonor.ndm.product.WlgLink;
import fr.melvonor.ndm.product.WlgLinkV2;
import fr.melvonor.ndm.product.WlgOld;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.udap.DiscoverResponse;

/**
 * ProductCreator is a class that contains products creation methods, this class
 * should be used by other services that are used to create products
 * 
 * 
 */
public class ProductCreator {

	/**
	 * Creates a WlB product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the WlB product
	 */
	public static Product createWlb(DiscoverResponse response) {
		// Every creator keeps the same order: UDAP parameters first, then init(), then any extra
		// setParam call. Moving an extra setParam before init() changes which value is set last.
		Product product = new WlB();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a new product using a DiscoverResponse and a flag
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @param string
	 *            : a flag defining an id for the new product type
	 * @return the created product
	 */
	public static Product createNewProduct(DiscoverResponse response,
										   String string) {
		// The flag is passed unchanged to NewProduct as the id of the new product type.
		Product product = new NewProduct(string);
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates an access point Airpack product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the Airpack product object (access point)
	 */
	public static Product createAirpack(DiscoverResponse response) {
		Product product = new AirPack();
		udapParam(response, product);
		product.init();
		// A second firmware_version parameter is set after init(), on top of the firmware id that
		// udapParam took from the response.
		product.setParam(new Parameter("firmware_version", ParamType.STRING,
				TranslateEnum.VERSION_OLD.get()));
		return product;
	}

	/**
	 * Creates a new Airpack object using a DiscoverResponse
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created product
	 */
	public static Product createNewAirpack(DiscoverResponse response) {
		Product product = new NewAirPack();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a hyperlan product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created hyperlan product
	 */
	public static Product createHyperlan(DiscoverResponse response) {
		Product product = new HyperLan();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a sonde product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created sonde product
	 */
	public static Product createSonde(DiscoverResponse response) {
		Product product = new Sonde();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a wlgLink product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created wlgLink product
	 */
	public static Product createWlgLink(DiscoverResponse response) {
		Product product = new WlgLink();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a WlgLinkV2 product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created WlgLinkV2 product
	 */
	public static Product createWlgLinkV2(DiscoverResponse response) {
		Product product = new WlgLinkV2();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a wlgAboardN product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created wlgAboardN product
	 */
	public static Product createWlgAboardN(DiscoverResponse response) {
		Product product = new WlgAboardN();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a wlgAboardNV2 product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created wlgAboardNV2 product
	 */
	public static Product createWlgAboardNV2(DiscoverResponse response) {
		Product product = new WlgAboardNV2();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a wlgOld product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created wlgOld product
	 */
	public static Product createOldWlg(DiscoverResponse response) {
		Product product = new WlgOld();
		udapParam(response, product);
		product.init();
		// Same firmware_version override as for the Airpack, set after init().
		product.setParam(new Parameter("firmware_version", ParamType.STRING,
				TranslateEnum.VERSION_OLD.get()));
		return product;
	}

	/**
	 * Creates a SpecificWlg product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created SpecificWlg product
	 */
	public static Product createSpecificWlg(DiscoverResponse response) {
		Product product = new SpecificProduct();
		udapParam(response, product);
		product.init();
		// Same firmware_version override as for the Airpack, set after init().
		product.setParam(new Parameter("firmware_version", ParamType.STRING,
				TranslateEnum.VERSION_OLD.get()));
		return product;
	}

	/**
	 * Creates an unknown product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created unknown product
	 */
	public static Product createUnknown(DiscoverResponse response) {
		Product product = new UnknownProduct();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Creates a CslWlg product
	 * 
	 * @param response
	 *            : a DiscoverResponse object containing UDAP parameters
	 * @return the newly created CslWlg product
	 */
	public static Product createWlgCsl(DiscoverResponse response) {
		Product product = new CSLWlg();
		udapParam(response, product);
		product.init();
		return product;
	}

	/**
	 * Fills a Product object with the UDAP parameters
	 * 
	 * @param response
	 *            : a DiscoverResponse object
	 * @param product
	 *            : a Product object to be filled
	 */
	public static void udapParam(DiscoverResponse response, Product product) {
		// This key holds the IP address. ConnectionPanel reads the same key to label products
		// named "CSL Device", so both classes must use the same key.
		product.setParam(new Parameter("1.3.6.1.4.1.28097.1.5.2.0",
				ParamType.STRING, response.getIpAddress()));
		product.setParam(new Parameter("DEVICE_NAME",
				ParamType.STRING, response.getDeviceName()));
		// This key holds the MAC address. ConnectionPanel finds products and tree nodes by it, so
		// it must not change in one class alone.
		product.setParam(new Parameter("1.3.6.1.2.1.2.2.1.6.1",
				ParamType.STRING, response.getMacAddress()));
		product.setParam(new Parameter("firmware_version",
				ParamType.STRING, response.getFirmwareId()));
		product.setParam(new Parameter("1.3.6.1.4.1.28097.3.0",
				ParamType.STRING, response.getProductCode()));
		// Only the part before the first underscore becomes the device type, e.g. "A_B_C" gives
		// "A". The type name must not be null.
		String[] desc = response.getTypeName().split("_");
		// split drops trailing empty strings, so a type name made only of underscores, such as
		// "__", gives an empty array. In that case the whole name is used.
		if (desc.length > 0) {
			product.setDeviceType(desc[0]);
		} else {
			product.setDeviceType(response.getTypeName());
		}
	}
}
