/*
 * Table model with one row per product and four columns: unique id, sysLocation, IP address and
 * identification status. It also implements RefreshableInterface, so product updates repaint or
 * replace the matching row. Rows are matched through List.indexOf, and the model keeps the list it
 * is given rather than a copy.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ParamTableModel extends AbstractTableModel  implements RefreshableInterface {
	private static final long serialVersionUID = 3202952159844875778L;
	public final static int MAC_ADDRESS=0;
	public final static int SYSLOCATION=1;
	public final static int IP_ADDRESS=2;
	public final static int IDEN_SINGAL=3;
    private List<Product> productList=new ArrayList<Product>();
    /**
     * Stores the caller's list itself, so later changes made through this model also change that
     * list.
     */
    public ParamTableModel(List<Product> productList){
        super();
        this.productList=productList;
    }
    
    /**
     * Reports the removal of all old rows before reporting the insertion of the new ones, so views
     * never see a row count that does not match the list. For example, going from 3 products to 5
     * fires a deletion of rows 0–2, then an insertion of rows 0–4. An empty old or new list fires
     * nothing for that side.
     */
    public void changeProductsList(List<Product> newList) {
    	int oldsize = productList.size();
    	if(oldsize > 0)
    		this.fireTableRowsDeleted(0, oldsize - 1);
    	productList.clear();
    	for(Product p : newList)
    		productList.add(p);
    	int newsize = productList.size();
    	if(newsize > 0)
    		this.fireTableRowsInserted(0, newsize - 1);
    }
    
    /**
     * The product must be in the list; its index becomes the deleted row that is reported.
     */
    public void removeProduct(Product p) {
    	int index = productList.indexOf(p);
    	productList.remove(index);
    	fireTableRowsDeleted(index, index);
    }

    @Override
    public int  getColumnCount() {
        // Matches the four column constants 0 to 3.
        return 4;
    }

    
    public List<Product> getListproduct() {
		return productList;
    	
    }

    @Override
    public int  getRowCount() {
        return productList.size();
    }

    @Override
    public Object   getValueAt(int rowIndex,int columnIndex) {
        switch(columnIndex){
        case MAC_ADDRESS: 
            return productList.get(rowIndex).getUniqueIdString();
        case SYSLOCATION: {
            // Shows the value of the product's SYSLOCATION parameter.
            return productList.get(rowIndex).getParam(Oid.SYSLOCATION).getValue();
        }
        case IP_ADDRESS:
            return productList.get(rowIndex).getParam(Oid.IP_ADDRESS).getValue();
        case IDEN_SINGAL:
        	// identification status: 0 not supported, 1 idle, 2 identifying
        	switch(productList.get(rowIndex).iden_status) {
        	case 0:
        		return  TranslateEnum.NOT_SUPPORTED.get();
        	case 1:
        		return TranslateEnum.IDLE.get();
        	case 2:
        		return  TranslateEnum.IDENTIFY.get();
        	default:
        		return null;
        	}
        default:
            return null;
        }
    }
    
    @Override
    public String getColumnName(int column) {
        switch(column){
        case MAC_ADDRESS:
            return TranslateEnum.COLUMN_MAC_ADDRESS.get();
        case SYSLOCATION:
            return TranslateEnum.COLUMN_SYSLOCATION.get();
        case IP_ADDRESS:
            return TranslateEnum.COLUMN_IP_ADDRESS.get();
        case IDEN_SINGAL:
            return TranslateEnum.IDENT_PRODUCT.get();
        default:
            return "";
        }
    }

	/**
	 * Only replaces a product that is already listed, matched by equals, and repaints its row. A
	 * product that is not listed is not added.
	 */
	@Override
	public void refreshAdd(Product product) {
		int index = productList.indexOf(product);
		if ( index != -1)
		{			
			productList.set(index, product);
			fireTableRowsUpdated(index, index);						
		}
	}

	@Override
	public void refreshClearList() {
		// pas besoin, car refreshAdd met juste à  jour l'indice de la table
	}

	@Override
	public void refreshProduct(Product product) {
		int index = productList.indexOf(product);
		if ( index != -1)
			fireTableRowsUpdated(index, index);
	}

	@Override
	public void refreshRemove(Product product) {
		// Nothing to do
	}

}
