package fr.melvonor.ndm;

import fr.melvonor.ndm.discover.DiscoverManager;
import fr.melvonor.ndm.ig.RefreshableInterface;
import fr.melvonor.ndm.ig.RememberDialog;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import sun.awt.Mutex;

/**
 * The role of this class is to communicate with the discover layout
 *
 */
public class ProductManager implements RefreshableInterface{
	
	/**
	 * Singleton object
	 */
	private static ProductManager productManager = new ProductManager();
	
	/**
	 * List of current product
	 */
	private static List<Product> productList = new ArrayList<Product>();
	
	/**
	 * Mutex for synchronize access to the product list
	 */
	private static Mutex productListLock = new Mutex();
	
	/**
	 * refreshList is not guarded by productListLock.
	 */
	private static DiscoverManager discover = new DiscoverManager();	
	
	private static List<RefreshableInterface> refreshList = new ArrayList<RefreshableInterface>();
	
	/**
	 * Each refresh increments every TTL, and containsProductByMac resets the TTL of any product
	 * that answers. A product is removed at the refresh where its TTL reaches 2.
	 */
	private static final int MAX_TTL = 2;
	
	private ProductManager(){
	}
	
	public static ProductManager getInstance() {
		return productManager;
	}
	
	public boolean refreshProductList(){
		// TTLs are incremented before discovery, so products that went silent are dropped before
		// new responses are processed.
		incrementTTL();
		return discover.refresh();
		
	}
	
	public boolean updateProductList(){
		productListLock.lock();
		productList.clear();
		productListLock.unlock();
		// Views are cleared after the lock is released.
		refreshClearListIg();
		return refreshProductList();
	}
	
	public boolean containsProduct(Product product){
		// containsProduct, indexOfProduct and sizeProduct read the list without taking the lock.
		return productList.contains(product);
		
	}
	
	public void addProduct(Product product){
		productListLock.lock();
		// A product equal to one already listed is ignored.
		if (productList.contains(product)){
			productListLock.unlock();
			return;
		}
		productList.add(product);
		// The manager listens to each product and relays its refreshes to every registered view.
		product.registerRefreshIg(this);
		productListLock.unlock();
		// Views learn of the addition only after the lock is released.
		refreshAddIg(product);
		// The warning shows only when SYSDESCR has no value and SNMP_DISABLED_WARNING is still
		// "0".
		if ((product.getParam(IdParam.SYSDESCR).getValue()==null)&&(UserParameters.getInstance().getParam("SNMP_DISABLED_WARNING").equals("0"))){
			String ipAddress = (String)product.getParam(IdParam.IP_ADDRESS).getValue();
			MessageFormat form = new MessageFormat(TranslateEnum.NOT_SNMP_MANAGEABLE.get());
			Object[] args = {ipAddress};
			RememberDialog remember = new RememberDialog("SNMP_DISABLED_WARNING",form.format(args));
			remember.setVisible(true);
		}
		
	}
	
	public void removeProduct(Product product){
		productListLock.lock();
		product.unRegisterRefreshIg(this);
		productList.remove(product);
		// Unlike addProduct, this notifies views while the lock is held.
		refreshRemoveIg(product);
		productListLock.unlock();
	}
	
	public int indexOfProduct(Product product){
		return productList.indexOf(product);
	}
	
	public int sizeProduct(){
		return productList.size();
	}
	
	/**
	 * Checks whether a product with the given MAC address is managed, and resets its TTL if so
	 * @param mac MAC address of the discovered product
	 * @return true if the product is already in the list, false otherwise
	 */
	public boolean containsProductByMac(String mac){
		productListLock.lock();
		for(Product prod:productList){
			// The MAC is compared case-insensitively. Every listed product needs a String MAC
			// value.
			if (((String)prod.getParam(IdParam.MAC_ADDRESS).getValue()).equalsIgnoreCase(mac)){
				// Resetting the TTL keeps a rediscovered product from being removed by
				// incrementTTL.
				prod.resetTTL();
				productListLock.unlock();
				return true;
			}		
		}
		productListLock.unlock();
		return false;
	}
	
	public void restore(RefreshableInterface refreshItem){
		productListLock.lock();
		for (Product product:productList)
			refreshItem.refreshAdd(product);		
		productListLock.unlock();
	}
	
	public boolean registerRefreshIg(RefreshableInterface refreshItem){
		if (refreshList.contains(refreshItem))
			return false;
		return refreshList.add(refreshItem);
	}
	
	public boolean unRegisterRefreshIg(RefreshableInterface refreshItem){
		return refreshList.remove(refreshItem);
	}
	
	/**
	 * Increases the TTL of all products. If one reaches MAX_TTL, it is removed from the list
	 */
	private void incrementTTL(){
		productListLock.lock();
		// Removals are collected and done after unlocking. removeProduct takes the lock itself,
		// and removing during the for-each would throw ConcurrentModificationException.
		List<Product> removeList = new ArrayList<Product>();
		for(Product product:productList){
			product.incrementTTL();
			if (product.getTTL()>=MAX_TTL){
				removeList.add(product);
			}
		}
		productListLock.unlock();
		for(Product product:removeList){
			removeProduct(product);
		}
	}
	
	private void refreshClearListIg(){
		for(RefreshableInterface refeshItem:refreshList)
			refeshItem.refreshClearList();
	}
	
	private void refreshProductIg(Product product){
		for(RefreshableInterface refeshItem:refreshList)
			refeshItem.refreshProduct(product);
	}
	
	private void refreshAddIg(Product product){
		for(RefreshableInterface refreshItem:refreshList)
			refreshItem.refreshAdd(product);
	}
	
	private void refreshRemoveIg(Product product){
		for(RefreshableInterface refreshItem:refreshList)
			refreshItem.refreshRemove(product);
	}
	
	/**
	 * Method for detect if an server is already managed by NDM using his IP address.
	 * It Warn to the user if the IP is alreay used.
	 * @param product
	 * @return true if it's can add to the manager, false otherwise
	 */
	public boolean isSignleIp(Product product){
		String ip = (String)product.getParam(IdParam.IP_ADDRESS).getValue();
		productListLock.lock();
		for(Product prod:productList){
			String productIp = (String)prod.getParam(IdParam.IP_ADDRESS).getValue();
			// The product itself is skipped, so checking a product that is already listed does not
			// report a conflict with itself.
			if (productIp.equals(ip) && !product.equals(prod)){
				// The lock is released before the modal dialog, so the list stays usable while the
				// dialog is open.
				productListLock.unlock();
				MessageFormat form = new MessageFormat(TranslateEnum.IP_CONFLICT.get());
				Object[] args = {ip};
				JOptionPane.showMessageDialog(null,form.format(args),TranslateEnum.ERROR.get(),JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		productListLock.unlock();
		return true;
	}
	
	@Override
	public void refreshAdd(Product product) {
		refreshAddIg(product);		
	}

	@Override
	public void refreshClearList() {
		refreshClearListIg();
	}

	@Override
	public void refreshProduct(Product product) {
		refreshProductIg(product);		
	}

	@Override
	public void refreshRemove(Product product) {
		refreshRemoveIg(product);		
	}

}
