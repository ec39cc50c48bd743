/*
 * Wireless product variant that owns its own configuration object, turns the current wireless role
 * into a translated label, and opens a configuration dialog that depends on how many products are
 * selected.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.ig.ConfigBaseDialog;
import fr.melvonor.ndm.ig.ConfigDialog2;
import fr.melvonor.ndm.product.config.CATWlgConfig;
import fr.melvonor.ndm.product.config.ConfigInterface;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Frame;
import java.util.List;

public class CATWlgProduct extends WlgProduct {

    private final ConfigInterface CATConfigInterface;

    public CATWlgProduct(String firmwareId, ProductModel productId) {
        super(firmwareId, productId);
        initFlags(firmwareId, productId.id);
        canWebInterface = productId.canWebInterface;
        // Created once per product, handed out by getConfigMethod, and given this instance.
        this.CATConfigInterface = new CATWlgConfig(this);
    }

    @Override
    public ConfigInterface getConfigMethod() {
        return CATConfigInterface;
    }

    @Override
    public String getFirmwareFunctionString() {
        // Roles 2 and 7 share one label; a role with no case yields an empty string, never null.
        switch (getCurrentWirelessRole()) {
            case 1:
                return TranslateEnum.COLVAL_ROLE_AP_CA.get();
            case 2:
            case 7:
                return TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH_CA.get();
            case 3:
                return TranslateEnum.COLVAL_ROLE_BRIDGE_ADHOC.get();
            case 6:
                return TranslateEnum.COLVAL_WROLE_MESH.get();
            default:
                return "";
        }
    }

    @Override
    public void getbaseconfig(Frame parent, List<Product> selectedList) {
        //Lancement dialog de configuration générique.
        if (selectedList.size() == 1) {
            // With exactly one selected product, the base dialog opens on this instance, not on
            // the list element; any other count, including an empty list, opens the multi-product
            // dialog.
            new ConfigBaseDialog(parent, this).setVisible(true);
            return;
        }
        ConfigDialog2 conf = new ConfigDialog2(parent, selectedList);

        conf.setVisible(true);
    }

    @Override
    public int getConfigurationTime() {
        // Delegates to the inherited config field, not to CATConfigInterface.
        return config.getConfigurationTime();
    }
}
