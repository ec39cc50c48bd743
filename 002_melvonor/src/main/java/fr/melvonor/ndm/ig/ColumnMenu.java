package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * ColumnMenu displays a data array of the product. The Array selection helps to
 * populate graphic array
 * 
 * 
 */
public class ColumnMenu extends JPopupMenu {
	private static final long serialVersionUID = 7883214780736473886L;
	/**
	 * The menu actually shown is this inner popup, returned by getMenu, not the ColumnMenu itself.
	 */
	private JPopupMenu popMenu = new JPopupMenu();
	private ProductTableModel productModel;
	private JTable table;
	private JCheckBoxMenuItem[] menuTab;

	/**
	 * Initializes ColumnMenu
	 * 
	 * @param model
	 *            : product array data classified
	 * @param table
	 *            : graphic interface
	 */
	public ColumnMenu(ProductTableModel model, JTable table) {
		this.productModel = model;
		this.table = table;
		initMenu();
	}

	/**
	 * Filling the menu according to the product array data.
	 */
	private void initMenu() {
		menuTab = new JCheckBoxMenuItem[productModel.getColumnCount()];
		for (int i = 0; i < productModel.getColumnCount(); i++) {
			menuTab[i] = new JCheckBoxMenuItem(productModel.getColumnName(i));
			// The MAC address column is always listed but cannot be toggled.
			if (productModel.getColumnName(i).equals(
					TranslateEnum.MAC_ADDRESS.get())) {
				menuTab[i].setEnabled(false);
			}
		}

		// Columns already present in the table start checked. They are matched by header text,
		// because table positions can differ from model indexes.
		for (int i = 0; i < table.getColumnCount(); i++) {
			for (int j = 0; j < menuTab.length; j++) {
				if (table.getColumnName(i).equals(menuTab[j].getText())) {
					menuTab[j].setSelected(true);
					break;
				}
			}
		}

		for (int i = 0; i < productModel.getColumnCount(); i++) {
			// Each listener receives the model column index i, not a table position.
			menuTab[i].addActionListener(ListenerFactory.getColumnMenuListener(
					menuTab[i], i, table, productModel));
			popMenu.add(menuTab[i]);
		}
	}

	/**
	 * Returns the column popup menu
	 * 
	 * @return the popup menu
	 */
	public JPopupMenu getMenu() {
		return popMenu;
	}
}
