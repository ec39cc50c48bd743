/*
 * Renders product table cells centred. Rows whose product has a TTL of zero or less are greyed
 * out, with a darker grey when the row is selected.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableCellMacRenderer extends JLabel implements
        TableCellRenderer {
	private static final long serialVersionUID = 1L;
	
	// Standard font
    private static final Font stdFont = new Font("normal", 0, 12);

    private ArrayList<Product> productList; 
    
    TableCellMacRenderer(TableProductModel model)
	{
        productList = model.getProductList();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int viewRow,
			int viewColumn) 
	{

		// The model row is needed because productList is in model order, while the view may be
		// sorted; the list itself is fetched from the model once, in the constructor.
		int modelRow = table.convertRowIndexToModel(viewRow);

        Product p = productList.get(modelRow);
	    
        // background color must be painted
        setOpaque(true);
        
        // Only the background varies; the foreground is never set here, so it stays at the label's
        // default.
        if ( p.getTTL() > 0 ) {
		    if (isSelected) {
    		    setBackground( table.getSelectionBackground() );
    		} else {
    		    setBackground(Color.WHITE);
    		}
		} else { // non-responding products
		    if (isSelected) {
		        setBackground( Color.GRAY ); 
		    } else {
		        setBackground (Color.LIGHT_GRAY ); 
		    }
		}
		
        setFont(stdFont);

        setText( (String) table.getValueAt(viewRow, viewColumn) );
		setHorizontalAlignment(JLabel.CENTER);
		return this;
	}

    
}
