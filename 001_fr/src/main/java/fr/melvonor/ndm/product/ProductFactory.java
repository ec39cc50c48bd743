/*
 * Builds a Product from a discovery response and decides whether to show it. Without a firmware
 * id, the sysDescr text alone picks the model; with one, the id is split on underscores and must
 * have exactly three fields. Each branch sets a specific code. The product is returned as null
 * when that code is not FORCE_SHOW and the SHOW_ALL user parameter is "0".
 */
package fr.melvonor.ndm.product;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.udap.DiscoverResponse;

/**
 *
 * Construction d'une nouvelle instance d'un produit "standard".
 *
 */
public class ProductFactory {

    private static final String CS_SPECIFIC = "CSL Wifi a/b/g/h product";
    private static final String IN_SPECIFIC = "QUEST Wifi a/b/g/h product";
    private static final String SL_SPECIFIC = "Snaplink Radio";
    private static final String TH_SPECIFIC = "Ubicom, Inc. Wifi a/b/g/h product";


    /*
     * Company specific code
     */
    private static final String FORCE_HIDE = "";
    /**
     * Only this code keeps a product visible when SHOW_ALL is "0".
     */
    private static final String FORCE_SHOW = "AC";
     public static Product createProduct(DiscoverResponse response) {
         Product prod;
         String sysDescr = response.getSysDescr();
         String specific;

         if(response.getFirmwareId().equals("")) {
		// Descriptions are matched whole and case-insensitively, so each text leads to only one
		// branch.
		if (sysDescr.equalsIgnoreCase("MELVONOR ACCESS POINT / BRIDGE")) {
                     prod = ProductModel.createOldWlgProduct(ProductModel.WLB, response, "U");
                     specific = FORCE_SHOW;
                } else if (sysDescr.equalsIgnoreCase("MELVONOR Wifi a/b/g/h product")) {
                     prod = ProductModel.createOldWlgProduct(ProductModel.WLG_OLD, response, "UT");
                     specific = FORCE_SHOW;
                } else if (sysDescr.equalsIgnoreCase("MELVONOR Ethernet AIR-PACK unit")) {
                     prod = ProductModel.createOldWlgProduct(ProductModel.AIRPACKV0, response, "UT");
                     specific = FORCE_SHOW;
                 } else if (sysDescr.equalsIgnoreCase("Ubicom ISP/ISD Dongle")) {
                    prod = ProductModel.createSonde(response);
                     specific = "UB";
                } else if (sysDescr.equalsIgnoreCase(CS_SPECIFIC)) {
                     prod = ProductModel.createWlgProduct(ProductModel.CS_WLGLINK, response, "UT");
                     specific = "CS";
                } else if (sysDescr.equalsIgnoreCase(IN_SPECIFIC) ||
                        sysDescr.equalsIgnoreCase(SL_SPECIFIC) ||
                        sysDescr.equalsIgnoreCase(TH_SPECIFIC)) {
                     prod = ProductModel.createOldWlgProduct(ProductModel.SPECIFIC, response, "UT");
                     specific = FORCE_HIDE;
                } else {
                     // An unrecognised description still yields a product of the UNKNOWN model,
                     // and it stays visible.
                     prod = ProductModel.createWlgProduct(ProductModel.UNKNOWN, response, "");
                     specific = FORCE_SHOW;
                 }
        // Produit standard, le code spécifique est dans le premier champ de l'identifiant firmware
        } else {
            // "A.B_x_y" splits into "A.B", "x" and "y". The first field goes in with the product
            // code, and the third is the last argument.
            String[] firmdesc = response.getFirmwareId().split("_");

            // Si cela ne correspond pas à un produit standard
            if(firmdesc.length != 3) {
                // split drops a trailing empty field, so "a_b_" gives two fields and lands here as
                // UNKNOWN.
                prod = ProductModel.createWlgProduct(ProductModel.UNKNOWN, response, "");
                specific = FORCE_SHOW;
            } else {
                String[] firmId;
                // Si on veut afficher le produit standard ...
                if(Company.afficherAussiNdmStandard && response.isStandardNdm()) {
                    prod = ProductModel.createFromProductAndFirmwareCodes(firmdesc[0], response.getProductCode(), response, firmdesc[2]);
                    specific = FORCE_SHOW;
                // ... ou pas
                } else {
                    prod = ProductModel.createFromProductAndFirmwareCodes(firmdesc[0], response.getProductCode(), response, firmdesc[2]);
                    firmId = firmdesc[0].split("\\.");
                    // The code is the second dot-separated part of the first field: "A.B" and
                    // "A.B.C" give "B", while "A" or "A." gives an empty code.
                    specific = firmId.length < 2 ?  "" : firmId[1];
                }
            }
        }

         // The product is built before this check, so a hidden one is discarded and callers must
         // handle null.
         if (!specific.equals(FORCE_SHOW) && UserParameters.getInstance().getParam("SHOW_ALL").equals("0")) {
             return null;
         }

         return prod;
     }
}
