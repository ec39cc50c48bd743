/*
 * Renders product table cells centred. Rows whose product ProductManager reports as having a
 * conflicting IP address use the conflict font and colours from UserParameters. Products are
 * looked up in the list taken from TableProductModel at construction, so rows match only while the
 * model keeps using that same list object.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableCellIpRenderer extends JLabel implements
        TableCellRenderer {
	private static final long serialVersionUID = -462288313096339147L;
	
	// Standard font
    public static final Font stdFont = new Font("normal", 0, 12);

    private ArrayList<Product> productList; 
    
    TableCellIpRenderer(TableProductModel model)
	{
        productList = model.getProductList();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	                                               boolean isSelected, boolean hasFocus, 
	                                               int viewRow, int viewColumn) 
	{

	    // The view row is converted because sorting or filtering can reorder the view; indexing
	    // productList with viewRow directly would pick the wrong product.
	    int modelRow = table.convertRowIndexToModel(viewRow);

	    Product p = productList.get(modelRow);
	    
        // background color must be painted
        setOpaque(true);
            
	    // gestion des conflits d'addresse IP
		if ( ProductManager.getInstance().hasConflictingIp(p) ) {
            // One label is reused for all cells, so font, foreground and background are set in
            // every branch; otherwise the previous cell's look would carry over.
            setFont(UserParameters.ipConflictFont);
	        
	        if (isSelected) {
    		    setBackground( table.getSelectionBackground() );
    		    setForeground( UserParameters.ipConflictSelectedFgColor );
    		} else {
    		    setBackground( UserParameters.ipConflictUnselectedBgColor );
    		    setForeground( UserParameters.ipConflictUnselectedFgColor );
    		}
		} else {
            setFont(stdFont);
		    
		    setForeground( Color.BLACK ); 
            if (isSelected) {
    		    setBackground( table.getSelectionBackground() );
    		} else {
    		    setBackground( Color.WHITE );
    		}
		}
		
		// The text is read from the table with view indices rather than from value, and the cast
		// requires the column to hold Strings.
		setText( (String) table.getValueAt(viewRow, viewColumn) );
		setHorizontalAlignment(JLabel.CENTER);
		return this;
	}
       
}
