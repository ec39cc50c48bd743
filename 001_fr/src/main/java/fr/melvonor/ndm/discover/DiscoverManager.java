package fr.melvonor.ndm.discover;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.ProductFactory;
import fr.melvonor.udap.DiscoverResponse;

/**
 * Runs the database and UDAP discovery and merges what they find into ProductManager.
 */
public class DiscoverManager {

	enum QuerySystem {
		SNMP,
		UDAP
	}
	
	private static DiscoverManager singleton = null;
	private static UdapDiscoverMethod udapDiscover;
	private static DatabaseDiscoverMethod databaseDiscover;
	
	private DiscoverManager() {}
	
	public static DiscoverManager getInstance() {
		if (singleton == null) {
			// The singleton is assigned before discover() runs. Nested getInstance() calls made
			// while loading products therefore return it instead of starting over.
			singleton = new DiscoverManager();
			udapDiscover = new UdapDiscoverMethod();
			databaseDiscover = DatabaseDiscoverMethod.getInstance();
			udapDiscover.init();
			databaseDiscover.init();
			singleton.discover();
		}
		return singleton;
	}
	
	public String discover() {
		String cr1 = null;
		// méthode appelée à la création du singleton .
		// ---------------------------------------------------------------------------------
		
		//ini database
		cr1 = databaseDiscover.discover();
		// si tout se passe bien, DatabaseDiscover.discover retourne null.
	
		//ini udap
		String cr2 = udapDiscover.discover();
		// The database error wins over the UDAP error.
		return cr1 != null ? cr1 : cr2;
	}
	
	public String poll() {
		String cr1 = null;
		{		
			cr1= udapDiscover.poll();
				
		}
		{	
			String cr2=null;
			cr2=databaseDiscover.poll();
			// Here the UDAP error wins over the database error.
			return cr1 !=null ? cr1 : cr2;
		}
	}
	
	/**
	 * called by UdapDiscoverMethod to add the product to ProductManager
	 * @param discover
	 * @param querySystem
	 * @param alive
	 * @return the new product, or null if it already existed
	 */
	Product processDiscoveredProduct(DiscoverResponse discover, QuerySystem querySystem, boolean alive) {
		// Only products that are new to ProductManager get inserted into the table.
		Product product = giveToProductManager(discover,alive);
		
		if(product != null){
			databaseDiscover.insertProduct(product,querySystem);
		}
		
		return product;
	}
	
	/**
	 * called by product udap and snmp from database
	 * Give the the Uid product 
	 * @param discover 
	 * @param alive
	 * @return return a Product if this product if ajouted to ProductManager 
	 * else return null , car le produit existe déjà dans ProductManager
	 */
	Product giveToProductManager(DiscoverResponse discover, boolean alive){
		String mac = discover.getMacAddress();
		ProductManager pm = ProductManager.getInstance();
		
		Product existingProduct = pm.getProductByMacInOtherThreads(mac);
		boolean ishide = false;
		for(Product prod : pm.hiddenproductList) {						
			// MACs are compared ignoring case. The hide flag is reapplied, so a rediscovered
			// product stays hidden.
			if(prod.getUniqueIdString().equalsIgnoreCase(mac)) {
				ishide =true;
				break;
			}
		}	
		if (existingProduct == null) {
			Product newProduct = ProductFactory.createProduct(discover);
			// The factory may return null; then nothing is added and null is returned.
			if(newProduct != null) {
				if(alive)
					newProduct.resetTTL();
				pm.addProduct(newProduct);
				if(ishide) {
					newProduct.setUserHideState(true);
				}
			}
			return newProduct;
		} else {
			// An existing product gets its TTL reset whatever the alive flag is.
			existingProduct.resetTTL();
			//verifie les differents champs d'une carte vers si il y a a une modification
			discover.setProductDiscoverParams(existingProduct);
			// permet de garder un produit hidden dans la liste des produits vue
			if (ishide) {
				existingProduct.setUserHideState(true);
			}
			return null;
		}
	}
}
