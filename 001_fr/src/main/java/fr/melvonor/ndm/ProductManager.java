/*
 * Tracks every discovered product and the GUI views that must follow them. Discovery runs in
 * cycles: pollAndDiscoverProducts lowers each product's TTL, polls, then asks products whose TTL
 * reached 2 to retry in unicast. Products are added and removed on the Swing thread through
 * IgUtils.ExecuteOnSwingThread. The static list is changed only while productListLock is held, but
 * the methods marked for the GUI thread read it without the lock. Views registered in
 * generalDisplayList are passed to each product, and the details-pane methods use the singleton,
 * so getInstance and registerProductDetailsPane must run before them.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.discover.DiscoverManager;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.RefreshableInterface;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import sun.awt.Mutex;

public class ProductManager {

	public static final int MAX_TTL = 4;

	private static ProductManager productManager = null;
	/**
	 * Shared by every caller; each lock() on productListLock below is paired with unlock() on
	 * every return path, including the early return in addProduct.
	 */
	private static List<Product> productList = new ArrayList<Product>();
	/**
	 * Keeps products the user hid, so they are still known after rediscovery clears productList.
	 */
	public List<Product> hiddenproductList = new ArrayList<Product>();
	private static Mutex productListLock = new Mutex();
	private static DiscoverManager discover;
	private static List<RefreshableInterface> generalDisplayList = new ArrayList<RefreshableInterface>();
	public static List<RefreshableInterface> dynamicStatusList = new ArrayList<RefreshableInterface>();
	public static boolean showDead = false;

	// DETAILS PANE
	private JEditorPane productDetailsPane;
	private Product detailedProduct;
	//  END DETAILS PANE

	private ProductManager(){}

	/**
	 * The static details-pane methods dereference productManager, so they fail with a
	 * NullPointerException until this has run.
	 */
	public static ProductManager getInstance(){
		if (productManager == null){
			productManager = new ProductManager();
			discover=DiscoverManager.getInstance();
		}
		return productManager;
	}

	public String pollAndDiscoverProducts() {
		productListLock.lock();
		decrementTTL();
		productListLock.unlock();
		// Poll runs outside the lock, so addProduct and removeProduct can proceed while it waits.
		String msg_poll=discover.poll();
		productListLock.lock();
		for (Product product : productList) {
			// Retry in unicast halfway through the TTL
			if (product.getTTL() == 2) {
				product.unicastRetry();

			}
		}
		productListLock.unlock();
		return msg_poll;
	}

	/**
	 * Hidden products are saved and every product cleaned up before the list is cleared; the views
	 * are then emptied and discovery restarts.
	 */
	public void rediscoverProductListInGUIThread(){
		for (Product prod : productList){
			if (prod.isHiddenByUser() && !hiddenproductList.contains(prod)){
				hiddenproductList.add(prod);
			}
			prod.cleanup();
		}
		productListLock.lock();
		productList.clear();
		productListLock.unlock();
		synchronized (generalDisplayList) {
			for (RefreshableInterface refreshItem : generalDisplayList){
				refreshItem.refreshClearList();
			}
		}
		discover.discover();
	}

	public boolean containsProduct(Product p){
		return productList.contains(p);
	}

	public void addProduct(final Product p){
		// Runs later on the Swing thread. A product equal to one already listed is ignored. The
		// lock is released before the display flag is set and the views are registered.
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			public void run() {
				productListLock.lock();
				if (productList.contains(p)){
					productListLock.unlock();
					return;
				}
				productList.add(p);
				productListLock.unlock();
				p.initDisplayableFlag();
				synchronized (generalDisplayList) {
					for (RefreshableInterface refreshItem : generalDisplayList){
						p.registerRefreshIg(refreshItem);
					}
				}
			}
		});
	}

	public void removeProduct(final Product p){
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			public void run() {
				productListLock.lock();
				productList.remove(p);
				productListLock.unlock();
				// cleanup runs after the lock is released.
				p.cleanup();
			}
		});
	}

	public int sizeProduct(){
		return productList.size();
	}

	/**
	 * The first product wins, matched on its unique id ignoring case, or on a radio MAC if it is
	 * multifunction. No lock is taken.
	 */
	public Product getProductByMacInGUIThread(String mac){
		for(Product p : productList){
			if (p.getUniqueIdString().equalsIgnoreCase(mac)){
				return p;
			}
			if (p.canMultifunction && p.getProductByRadioMac(mac)){
				return p;
			}
		}
		return null;
	}

	public Product getProductByMacInOtherThreads(String mac){
		productListLock.lock();
		Product result = getProductByMacInGUIThread(mac);
		productListLock.unlock();
		return result;
	}

	public void unsetUserHidden(){
		for (Product prod : productList){
			prod.setUserHideState(false);
		}
		hiddenproductList.clear();
	}

	/**
	 * A view is registered once. Products already in the list get it here; products added later
	 * get it in addProduct.
	 */
	public void registerRefreshIg(RefreshableInterface refreshItem){
		synchronized (generalDisplayList) {
			if (! generalDisplayList.contains(refreshItem)){
				for (Product p : productList){
					p.registerRefreshIg(refreshItem);
				}

				generalDisplayList.add(refreshItem);
			}

		}
	}

	public void unRegisterRefreshIg(RefreshableInterface refreshItem){
		synchronized  (generalDisplayList){
			for (Product p : productList){
				p.unRegisterRefreshIg(refreshItem);
			}
			generalDisplayList.remove(refreshItem);
		}
	}

	/**
	 * The list is changed only on the Swing thread; duplicates are ignored.
	 */
	public void registerStatusIg(final RefreshableInterface refreshItem){
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			public void run() {
				if (!dynamicStatusList.contains(refreshItem)){
					dynamicStatusList.add(refreshItem);
				}
			}
		});
	}

	private void decrementTTL(){
		for (Product product : productList)
			product.decrementTTL();
	}

	/**
	 * True when another product, by equals, still has TTL > 0 and the same IP string; e.g. an
	 * expired product with TTL 0 at the same IP does not count.
	 */
	public boolean hasConflictingIp(Product product) {
		String ip = (String) product.getParam(Oid.IP_ADDRESS).getValue();

		String ipProduct;
		for (Product prod : productList) {
			ipProduct = (String) prod.getParam(Oid.IP_ADDRESS).getValue();
			if ((prod.getTTL() > 0) && ipProduct.equals(ip) && !product.equals(prod))
				return true;
		}
		return false;
	}

	/**
	 * With lock false the loop runs without taking productListLock. Only conflicting products that
	 * require display are asked to refresh their view.
	 */
	public static void checkIpConflictsForIg(Product product,boolean lock) {
		String ip = (String) product.getParam(Oid.IP_ADDRESS).getValue();
		String ipProduct;
		if (lock) productListLock.lock();
		for (Product prod : productList) {
			ipProduct = (String) prod.getParam(Oid.IP_ADDRESS).getValue();
			if ((prod.getTTL() > 0) && ipProduct.equals(ip) && !product.equals(prod) && prod.requiresDisplay()) {
				prod.updateIg();
			}
		}
		if (lock) productListLock.unlock();
	}

	/**
	 * The static flag is set before each product re-evaluates whether it is shown or removed.
	 */
	public void setShowDeads(boolean show){
		showDead = show;
		for (Product prod : productList){
			prod.toggleDisplayRemoveIfConditionsAreMet();
		}
	}

	public void dump(){
		for (Product prod : productList){
			prod.dump();
		}
	}

	public void iterateManagedProductsInGUIThread(NdmCallback code){
		for (Product prod : productList) {
			code.callback(prod);
		}
	}

	// DETAILS PANE
	public void registerProductDetailsPane(JEditorPane productDetailsPane){
		this.productDetailsPane = productDetailsPane;
	}

	public static void setProductInDetailsPane(final Product product){
		productManager.detailedProduct = product;
		updateProductDetails(product);
	}

	public static void resetProductInDetailsPane(final Product product){
		// null clears the pane unconditionally; any other product clears it only if it is the one
		// shown.
		if (product == null || product == productManager.detailedProduct){
			productManager.productDetailsPane.setText(TranslateEnum.DETAILS_NO_SELECTION.get());
			productManager.detailedProduct = null;
		}
	}
	
	public static void updateProductDetails(final Product product){
		// Skips the update unless the product is the one shown in the pane.
		if (productManager.detailedProduct == product)
			productManager.productDetailsPane.setText(product.getHtmlDetails());
	}

}
