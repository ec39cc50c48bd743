package fr.melvonor.custom;

import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.discover.ProductCreator;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.udap.DiscoverResponse;

/**
 * Class which contains all the firmware reference of the product we want to manage.
 * Firmware need to be manage by this class if you wish that product appears in the NDM.
 */
public class ProductFactory {
	/**
	 * Type name reported by the CSL specific product, which has no firmware ID.
	 */
	private static String CS_SPECIFIC = "CSL Wifi a/b/g/h product";
	
	/**
	 * Type name of a specific product without firmware ID.
	 */	
	private static String IN_SPECIFIC = "QUEST Wifi a/b/g/h product";
	
	/**
	 * Type name of a specific product without firmware ID.
	 */	
	private static String SL_SPECIFIC = "Snaplink Radio";
	
	/**
	 * Type name of a specific product without firmware ID.
	 */	
	private static String TH_SPECIFIC = "Ubicom, Inc. Wifi a/b/g/h product";
	
	/**
	 * Factory which can be customized the best way you want.
	 * @param response Discover frame which contain all the necessary information to create or not the product
	 * @return the created product or null
	 */
	public static Product createProduct(DiscoverResponse response){
		
		// The type name is only consulted when the firmware ID is empty.
		String type = response.getTypeName();
		
		//First check products without firmware ID
		if (response.getFirmwareId().equals("")){
			// This product is matched before the SHOW_ALL check, so it is shown even when SHOW_ALL
			// is "0".
			if (type.equalsIgnoreCase(CS_SPECIFIC)){
				return ProductCreator.createWlgCsl(response);
			}
			//Other products
			if (UserParameters.getInstance().getParam("SHOW_ALL").equals("0")){
				// With SHOW_ALL set to "0", every other product without a firmware ID is hidden.
				return null;
			}else if (type.equalsIgnoreCase("MELVONOR ACCESS POINT / BRIDGE")){
				return ProductCreator.createWlb(response);
			}else if (type.equalsIgnoreCase("MELVONOR Wifi a/b/g/h product")){
				return ProductCreator.createOldWlg(response);
			}else if (type.equalsIgnoreCase("MELVONOR Ethernet AIR-PACK unit")){ 
				return ProductCreator.createAirpack(response);
			}else if (type.equalsIgnoreCase("Ubicom ISP/ISD Dongle")){
				return ProductCreator.createSonde(response);
			}else if (type.equalsIgnoreCase(IN_SPECIFIC) || type.equalsIgnoreCase(SL_SPECIFIC) || type.equalsIgnoreCase(TH_SPECIFIC)){
				return ProductCreator.createSpecificWlg(response);
			}
			//Other types without firmware ID are given the unknown screen by default	
		}else{
			// For example, "E2080.CS.1_a_b" splits into ["E2080.CS.1", "a", "b"]. The first part
			// then splits into ["E2080", "CS", "1"].
			String[] firmdesc = response.getFirmwareId().split("_");
			String[] firmId = firmdesc[0].split("\\.");
			// The product is hidden unless its second dot segment equals Company.ID_FIRMWARE or
			// SHOW_ALL is not "0". An ID with no dot never matches.
			if (!(firmId.length > 1 && firmId[1].equalsIgnoreCase(Company.ID_FIRMWARE)) && UserParameters.getInstance().getParam("SHOW_ALL").equals("0")){
				return null;
			}else if (firmdesc.length!=3){
				return ProductCreator.createUnknown(response);
			}else if (firmdesc[0].equalsIgnoreCase("E2080.AC.1")){
				// A product code that is not numeric throws NumberFormatException out of this
				// method.
				switch(Integer.parseInt(response.getProductCode())){
					case 1 : return ProductCreator.createWlgLink(response);
					case 2 : return ProductCreator.createWlgAboardN(response);
					case 3 : return ProductCreator.createWlgLinkV2(response);
					case 4 : return ProductCreator.createWlgAboardNV2(response);
					default:return ProductCreator.createNewProduct(response, firmdesc[2]);
				}
			}else if (firmdesc[0].equalsIgnoreCase("E2080.AC.2")){
				switch(Integer.parseInt(response.getProductCode())){
					// Codes 1 and 3 share one creator, and codes 2 and 4 share the other.
					case 1 :return ProductCreator.createNewAirpack(response);
					case 2 :return ProductCreator.createHyperlan(response);
					case 3 :return ProductCreator.createNewAirpack(response);
					case 4 :return ProductCreator.createHyperlan(response);
					default :return ProductCreator.createNewProduct(response, firmdesc[2]);
				}
			}else if (firmdesc[0].equalsIgnoreCase("E2080.CS.1")){
				switch(Integer.parseInt(response.getProductCode())){
					case 1 :return ProductCreator.createWlgCsl(response);
					default :return ProductCreator.createNewProduct(response, firmdesc[2]);
				}
			}
		}
		// This is reached by type names or firmware prefixes that are not listed above.
		if (UserParameters.getInstance().getParam("SHOW_ALL").equals("0")){
			return null;
		}
		return ProductCreator.createUnknown(response);
	}
}
