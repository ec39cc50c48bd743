/*
 * Callbacks through which a view follows additions, removals, clearing and updates of products.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;

public interface RefreshableInterface
{
	public void refreshAdd(Product p);
	
	public void refreshRemove(Product p);
	
	public void refreshClearList();
	
	public void refreshProduct(Product p);
}
