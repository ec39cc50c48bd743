package fr.melvonor.ndm.discover;

import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.discover.DiscoverManager.QuerySystem;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.udap.DiscoverResponse;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads products saved in the products table and hands them to ProductManager. It keeps the SNMP
 * ones in dbProductsList so that poll() can probe them.
 */
public class DatabaseDiscoverMethod extends DiscoverMethod {
	private final static String TypeUdap = "U";
	private final static String TypeSaisie = "S";
	
	private final int defaultDistance = 10;
	// incrémenté à chaque probe qui émulera la distance réseau entre le controleur et le produit.
	private int distance = defaultDistance;
	// liste des produits lus dans la base de donnée.
	private LinkedList<Product> dbProductsList = new LinkedList<Product>();
	static public boolean ctr_message=false;
		
	//--- Singleton
	private  static final DatabaseDiscoverMethod thisSingleton	= new DatabaseDiscoverMethod();
	private DatabaseDiscoverMethod(){}
	
	public static DatabaseDiscoverMethod getInstance() {
		return thisSingleton;
	}
	
	public void init(){
	}
	
	/**
	 * Returns null on success, or the SQL error text. Products that already exist in
	 * ProductManager are only refreshed, not added again.
	 */
	public String discover(){ 
		String error = null;
		ctr_message=false;
		NdmDb db = NdmDb.getInstance();
		
		try {
			// verrouille la base pour que rien d'autre ne puisse modifier la base pendant cette lecture.
			synchronized(db){
				synchronized(dbProductsList){
					// The list is rebuilt from the table on every discover, so emptying it first
					// keeps products from being listed twice.
					dbProductsList.clear();
				}
				ResultSet query = db.st.executeQuery("select p_mac,p_code,p_sysdescr,p_ip,p_snmp_r,p_snmp_w,p_type from products;");
				String type ;
				while(query.next()) {
					// Any p_type other than "U" is read back as SNMP.
					type=query.getString(7);
					giveDbProductToManager(query.getString(1), query.getInt(2), query.getString(3), 
							query.getString(4), query.getString(5), query.getString(6), type.equals(TypeUdap)?QuerySystem.UDAP:QuerySystem.SNMP , false, defaultDistance);
				}
				query.close(); // libére ses ressources.
			} // synchronized
		} catch (SQLException ex) {
			// DB error
			ex.printStackTrace();
			error = ex.getLocalizedMessage();
		}
		return error;
	}

	public void dump(){
		Product p;
		for(Iterator<Product> it = dbProductsList.iterator(); it.hasNext(); ) {	
			p = it.next();
			System.out.println("dbdump: "+p.toString());
		}
	}
	
	public String poll(){
		// méthode appelée par DiscoverManager.poll()
		// ---------------------------------------------------------------------------------
		// boucle qui envoie des probes aux produits reconnus dans la base de donnée.
		// on ne traite ici que les produits snmp
		// (les produits udap sont traités par UDAP)
		synchronized(dbProductsList){
			// Distances restart at 10 on every poll. Each thread takes the next value, so three
			// products get 10, 11 and 12 in whatever order their threads run.
			setDistance(defaultDistance);
			for(Iterator<Product> it = dbProductsList.iterator(); it.hasNext(); ) {	
				final Product prod = it.next();
				// One thread per product, so a slow product does not hold up the others. The list
				// lock is only held while the threads are started.
				Thread thread = new Thread() {
					public void run() {
						setName("POLL " + prod.getIpString());
						prod.setDistance(getDistanceAndIncr());
						prod.updateConfig();
					}
				};
				thread.start();
			}
		}		
		return null;
	}
		
	public synchronized void setDistance(int d) {
		distance = d;
	}
	
	/**
	 * Synchronized because the poll threads call this at the same time, and each must get a
	 * distinct value.
	 */
	public synchronized int getDistanceAndIncr() {
		return distance++;
	}
		
	/**
	 * Create and add a new product.
	 * 
	 * @param mac
	 * @param productCode
	 * @param sysdescr
	 * @param ip
	 * @param snmpRead
	 * @param snmpWrite
	 * @param isAlive
	 */
	public void createProduct(String mac, int productCode, String sysdescr, String ip, String snmpRead, String snmpWrite, boolean isAlive){
		// méthode utilisée pour créer un nouveau produit à partir d'un produit inconnu.
		// ---------------------------------------------------------------------------------

		// ajoute le produit à la base de donnée
		insertProduct(mac, productCode, sysdescr, ip, snmpRead, snmpWrite,DiscoverManager.QuerySystem.SNMP);
		
		// transmet le produit au ProductManager.
		giveDbProductToManager(mac, productCode, sysdescr, ip, snmpRead, snmpWrite, 
				QuerySystem.SNMP, isAlive, defaultDistance);
	}

	/**
	 * Add a product to Database
	 * @param p
	 * @param querySystem
	 */
	void insertProduct(Product p, QuerySystem querySystem){
		
		// les produits E2131 ne sont pas enregistrés dans la base
		if (p.parameters.getStringValue(Oid.SYSDESCR).contains("_E2131.")){
			// Products whose sysDescr contains "_E2131." are never written to the table.
			return;
		}
		// Default communities are stored as empty strings. On reload, an empty value leaves the
		// product's default in place.
		insertProduct(p.getUniqueIdString() , p.parameters.getPositiveValue(Oid.PRODUCT_CODE) , p.parameters.getStringValue(Oid.SYSDESCR) , 
				p.parameters.getStringValue(Oid.IP_ADDRESS) , p.isDefaultCommunityRead() ? "" : p.getCommunityRead() , 
						p.isDefaultCommunityWrite() ? "" : p.getCommunityWrite(), querySystem);
	}
	
	
	/**
	 * insert a product to db
	 * @param mac
	 * @param productCode
	 * @param sysdescr
	 * @param ip
	 * @param snmpRead
	 * @param snmpWrite
	 */
	private void insertProduct(String mac, int productCode, String sysdescr, String ip, String snmpRead, String snmpWrite,QuerySystem querySystem){
		boolean ctr_actif=UserParameters.getBooleanUserParam("DB_SAVE_DETECTED");
		// Rows are only written when the user parameter DB_SAVE_DETECTED is set; otherwise the
		// product exists only in memory.
		if (ctr_actif==true){
		NdmDb.getInstance().executeSynchronizedSqlChange(String.format(
				"insert into products (p_mac,p_code,p_sysdescr,p_ip,p_type,p_snmp_r,p_snmp_w) values('%s','%d','%s','%s','%s','%s','%s');",
						sqlEscape(mac), productCode, sqlEscape(sysdescr), sqlEscape(ip) , (querySystem==QuerySystem.SNMP ? TypeSaisie : TypeUdap),sqlEscape(snmpRead), sqlEscape(snmpWrite)));
		}
	}
	
	/**
	 * Remove a product from the database
	 */
	public void deleteProduct(String mac){
		// The row is deleted first, then the product is dropped from ProductManager and from the
		// poll list.
		NdmDb.getInstance().executeSynchronizedSqlChange(String.format("delete from products where p_mac='%s';", sqlEscape(mac)));
		ProductManager pm = ProductManager.getInstance();
		Product prod = pm.getProductByMacInGUIThread(mac);
		pm.removeProduct(prod);
		synchronized(dbProductsList){
			dbProductsList.remove(prod);
		}
	}
	
	/**
	 * double les apostrophes pour les insérer dans une chaîne SQL.
	 */
	private static String sqlEscape(String s) {
		// Doubles quotes, so "a'b" becomes "a''b". A null stays null, and String.format then
		// writes it as the text null.
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * faire d'une ligne de la base de donnée un product snmp, une instance de la class Product,
	 * donne au DiscoverManager et donne l'objet Product au ProductManager.
	 * @param mac
	 * @param productCode
	 * @param sysdescr
	 * @param ip
	 * @param snmpRead
	 * @param snmpWrite
	 * @param isAlive
	 * @param distance
	 */
	private void giveDbProductToManager(String mac, int productCode, String sysdescr, String ip, String snmpRead, String snmpWrite, QuerySystem querySystem, boolean isAlive, int distance){
	
		// découpe sysdescr en deux parties autour du premier '_'
		String[] splitDescr =sysdescr.split("_",2);
		if(splitDescr.length<2)
			splitDescr =(sysdescr+"_").split("_",2);
		
		DiscoverResponse discovered = new DiscoverResponse(mac, ip, sysdescr, splitDescr[0],
				splitDescr[1], productCode,true);
		
		discovered.setDistance(distance);
		Product prod = DiscoverManager.getInstance().giveToProductManager(discovered,isAlive);
		
		// A null product means the MAC was already known, so the callback, communities and
		// poll-list entry are not set again.
		if(prod != null){
			prod.setSetParamCallback(setParamCallback);
			if(!snmpRead.equals(""))
				prod.setCommunityRead(snmpRead);
			if(!snmpWrite.equals(""))
				prod.setCommunityWrite(snmpWrite);
			// Only SNMP products are polled here; UDAP products are rediscovered by
			// UdapDiscoverMethod.
			if(querySystem == QuerySystem.SNMP){
				synchronized(dbProductsList){
					System.out.println("[add] "+ip+"  dbProductsList size = " + dbProductsList.size());
					dbProductsList.add(prod);
				}
			}
			prod.updateConfig();
		}
	}
	
	/**
	 * Receives [Product, Parameter] and copies a changed code, sysDescr or IP into the row keyed
	 * by the product's MAC. Other Oids are ignored.
	 */
	private NdmCallback setParamCallback = new NdmCallback(){
		public void callback(Object ob) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>)ob;
			Product product = (Product) list.get(0);
			Parameter parameter = (Parameter) list.get(1);
			Oid id = parameter.getId();
			if(id == Oid.PRODUCT_CODE){
				NdmDb.getInstance().executeSynchronizedSqlChange(String.format("update products set p_code='%s' where p_mac='%s';",
						sqlEscape(parameter.getValue().toString()),sqlEscape(product.getUniqueIdString())));
			}else if(id == Oid.SYSDESCR){
				NdmDb.getInstance().executeSynchronizedSqlChange(String.format("update products set p_sysdescr='%s' where p_mac='%s';",
						sqlEscape(String.valueOf(parameter.getValue())), sqlEscape(product.getUniqueIdString())));
			}else if(id == Oid.IP_ADDRESS){
				NdmDb.getInstance().executeSynchronizedSqlChange(String.format("update products set p_ip='%s' where p_mac='%s';",
						sqlEscape(String.valueOf(parameter.getValue())),sqlEscape(product.getUniqueIdString())));
			}
		}
	};


}
