/*
 * Presents a list of products as a three-column table of MAC address, name and IP address, each
 * value read through Product.getParam with a fixed key. The constructor stores the caller's list
 * by reference, so removeProduct and refreshAdd also change that list. Refresh calls act only on
 * products already present, found by indexOf and so by equals, and fire single-row events; clear
 * and remove notifications leave the table unchanged.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ParamTableModel extends AbstractTableModel implements RefreshableInterface {

    private static final long serialVersionUID = 3202952159844875778L;

    public static final int MAC_ADDRESS = 0;

    public static final int NAME = 1;

    public static final int IP_ADDRESS = 2;

    private List<Product> productList = new ArrayList<Product>();

    public ParamTableModel(List<Product> productList) {
        this.productList = productList;
    }

    /**
     * Fires a deletion event for just the removed index, so views drop only that row.
     */
    public void removeProduct(Product p) {
        int index = productList.indexOf(p);
        productList.remove(index);
        fireTableRowsDeleted(index, index);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return productList.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case MAC_ADDRESS:
            return productList.get(rowIndex).getParam("1.3.6.1.2.1.2.2.1.6.1").getValue();
        case NAME:
            return productList.get(rowIndex).getParam("DEVICE_NAME").getValue();
        case IP_ADDRESS:
            return productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue();
        default:
            // Column indexes outside 0..2 give null here, and getColumnName gives an empty string
            // for them.
            return null;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case MAC_ADDRESS:
            return TranslateEnum.MAC_ADDRESS.get();
        case NAME:
            return TranslateEnum.NAME.get();
        case IP_ADDRESS:
            return TranslateEnum.IP_ADDRESS.get();
        }
        return "";
    }

    @Override
    public void refreshAdd(Product product) {
        // Replaces the equal element with the incoming instance, so later reads use its
        // parameters; a product not in the list is ignored, not appended.
        int index = productList.indexOf(product);
        if (index != -1) {
            productList.set(index, product);
            fireTableRowsUpdated(index, index);
        }
    }

    @Override
    public void refreshClearList() {
    }

    @Override
    public void refreshProduct(Product product) {
        int index = productList.indexOf(product);
        if (index != -1) {
            fireTableRowsUpdated(index, index);
        }
    }

    @Override
    public void refreshRemove(Product product) {
    }

}
