/*
 * Builds a popup with one checkbox per product-model column so the user can show or hide table
 * columns. A box starts checked when the table already shows a column of the same name. Each box
 * gets a listener from ListenerFactory bound to its model column index. The items go into the
 * inner popMenu and not into this object, so callers show the menu returned by getMenu.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class ColumnMenu extends JPopupMenu {

	private static final long serialVersionUID = 7883214780736473886L;
	private JPopupMenu popMenu;
	private TableProductModel productModel;
	private JTable table;
    private JCheckBoxMenuItem[] menuTab;
	
	public ColumnMenu(TableProductModel productModel, JTable table) {
		super();
		popMenu = new JPopupMenu();
		this.productModel = productModel;
		this.table = table;
		initMenu();
	}
	
	private void initMenu() {
		// The array index equals the model column index, which is passed to each item's listener.
		menuTab = new JCheckBoxMenuItem[productModel.getColumnCount()];
		
		for (int i = 0; i < productModel.getColumnCount(); i++) {
		menuTab[i] = new JCheckBoxMenuItem(productModel.getColumnName(i));

		// L'adresse mac ne peut etre desactivee
		// Le nom de produit peut etre desactive
		if (productModel.getColumnName(i).equals(TranslateEnum.COLUMN_MAC_ADDRESS.get())) {
			menuTab[i].setEnabled(false);
		}
		
	}

		
		// On coche les colonnes affichees
		for (int i = 0; i < table.getColumnCount(); i++) {
			// Boxes are matched by header text, so a box starts checked only if the table and
			// model names agree exactly.
			for (int j = 0; j < menuTab.length; j++) {
				if (table.getColumnName(i).equals(menuTab[j].getText())) {
					menuTab[j].setSelected(true);
					break;
				}
			}
		}

	for (int i=0; i<productModel.getColumnCount(); i++) {
		menuTab[i].addActionListener(ListenerFactory.getColumnMenuListener(menuTab[i], i, table, productModel));
		popMenu.add(menuTab[i]);
	}

	}
	
	public JPopupMenu getMenu() {
		return popMenu;
	}

}
