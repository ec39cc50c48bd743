/*
 * Keeps the tray popup menu in step with the known products. Each product gets an item labelled
 * with its system location and IP address, newest first, then a separator and a final quit item.
 * productList mirrors the menu order, so a product's list index is also its menu index. The
 * RefreshableInterface callbacks add, relabel, remove or clear entries, and add, remove and clear
 * hold refreshLock while editing both.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.ig.ListenerFactory;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.ndm.ig.RefreshableInterface;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import sun.awt.Mutex;

public class SystrayMenu extends PopupMenu implements RefreshableInterface {
	private final Mutex refreshLock = new Mutex();
	private static final long serialVersionUID = -4079803941071985691L;

	List<Product> productList = new ArrayList<Product>();

	public SystrayMenu(MainFrame frame, JTable table) {
		super();

		MenuItem exit = new MenuItem(TranslateEnum.MENU_QUIT.get());
		exit.addActionListener(frame.getQuitListener());
		add(exit);
	}

	@Override
	public void refreshAdd(Product product) {
		refreshLock.lock();

		if (productList.size() == 0) {
			// The first product brings a separator just above the quit item; the product's own
			// item is then inserted above it.
			insertSeparator(0);
		}

		// Inserting at index 0 in both the list and the menu keeps their indices aligned.
		productList.add(0, product);
		MenuItem menu = new MenuItem(
				(String) product.getParam(Oid.SYSLOCATION).getValue()
						+ " ("
						+ (String) product.getParam(Oid.IP_ADDRESS).getValue()
						+ ")");
		menu.addActionListener(ListenerFactory.getTrayItemListener(product));
		insert(menu, 0);

		refreshLock.unlock();
	}

	@Override
	public void refreshClearList() {
		refreshLock.lock();
		productList.clear();
		int count = getItemCount();
		// Removes every item except the last one, the quit item: with two products the menu has
		// four items, so three removals take out both products and the separator.
		for (int i = 0; i < count - 1; i++) {
			remove(0);
		}
		refreshLock.unlock();
	}

	@Override
	public void refreshProduct(Product product) {
		if (productList.indexOf(product) != -1) {
			// Only the label changes, so the item keeps its position and its action listener.
			this.getItem(productList.indexOf(product)).setLabel(
					product.getParam(Oid.SYSLOCATION).getValue()
							+ " ("
							+ (String) product.getParam(Oid.IP_ADDRESS)
									.getValue() + ")");
		}
	}

	@Override
	public void refreshRemove(Product product) {
		refreshLock.lock();

		int index = productList.indexOf(product);
		if (index != -1) {
			productList.remove(product);
			remove(index);
			if (productList.size() == 0) {
				// The list is now empty, so index 0 holds the separator that refreshAdd inserted.
				remove(0);
			}
		} else {
			System.out.println("Systray: removed product not found in list");
		}

		refreshLock.unlock();
	}
}
