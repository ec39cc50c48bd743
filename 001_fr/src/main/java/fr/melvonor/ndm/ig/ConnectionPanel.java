/*
 * Shows managed products in a tree grouped by category and keeps the product table in step with
 * the selected subtree. insertInTree chooses each product's parent node. addNode and addAllLeaf
 * put a product in the table only when it lies under the current selection. removeFromTree also
 * deletes grouping nodes left empty. Group and product nodes are found again by the text at the
 * end of their names, so the naming patterns built in insertInTree must stay as they are.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.MibParser;
import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConnectionPanel extends JPanel implements RefreshableInterface {

	private static final long serialVersionUID = -5937820141676939099L;
	private TableProductModel productModel;
	private DefaultTreeModel treeModel;
	public JTree tree;

	public ProductTreeNode root = new ProductTreeNode(TranslateEnum.ALL_PRODUCTS.get());

	private static ProductManager pm_conePanel = ProductManager.getInstance();

	/**
	 * These are static so the anonymous callback in insertInTree can assign them. They carry the
	 * BSSID being looked up and the AP name found for it.
	 */
	private static String macBSSID;
	private static String name_AP ="";

	/**
	 * Category nodes report isLeaf false, so the tree draws them as folders even when empty and
	 * addAllLeaf descends into them instead of treating them as products.
	 */
	private ProductTreeNode allAp = new ProductTreeNode(TranslateEnum.ACCESS_POINTS.get()) {
		private static final long serialVersionUID = 4743151978645623214L;
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode bridge = new ProductTreeNode(TranslateEnum.INFRASTRUCTURE_STATION.get()) {
		private static final long serialVersionUID = 8501926817459543369L;
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode adHoc = new ProductTreeNode(TranslateEnum.ADHOC_STATION.get()) {
		private static final long serialVersionUID = -1476413942177815724L;
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode Mesh = new ProductTreeNode(TranslateEnum.Mesh_STATION.get()) {
		private static final long serialVersionUID = 6766952461308738713L;
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode multifunction = new ProductTreeNode(TranslateEnum.CAT_MULTIFUNCTION.get()) {
		private static final long serialVersionUID = 8552264200983622946L;
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode others = new ProductTreeNode(TranslateEnum.CAT_OTHERS.get()) {
		private static final long serialVersionUID = 8552264200983622946L;
		public boolean isLeaf() {
			return false;
		}
	};

	public ConnectionPanel(TableProductModel productModel) {


		this.productModel = productModel;
		setLayout(new BorderLayout());

		treeModel = new DefaultTreeModel(root);
		treeModel.insertNodeInto(allAp, root, 0);
		treeModel.insertNodeInto(bridge, root, 1);
		treeModel.insertNodeInto(adHoc, root, 2);
		treeModel.insertNodeInto(Mesh, root, 3);
		treeModel.insertNodeInto(multifunction, root, 4);
		treeModel.insertNodeInto(others, root, 5);

		tree = new JTree(treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Starting on the root means addNode puts every newly added product into the table.
		tree.setSelectionPath(new TreePath(root));
		tree.setCellRenderer(new ProductTreeCellRenderer());
		tree.setOpaque(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateTreeView();
			}
		});

		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false); // Custom background.

		add(scrollPane, BorderLayout.CENTER);

	}

	/**
	 * With no selection, the whole tree is used. Every managed product is first unmarked and the
	 * table cleared, so only products under the chosen node end up marked and listed.
	 */
	public void updateTreeView() {
		TreePath treePath = tree.getSelectionPath();
		if (treePath == null) treePath = new TreePath(root);
		ProductManager.getInstance().iterateManagedProductsInGUIThread(new NdmCallback() {
			public void callback(Object ob) {
				((Product)ob).setSelectedInTreeState(false);
			}
		});
		productModel.refreshClearList();
		ProductTreeNode node = (ProductTreeNode) treePath.getLastPathComponent();
		addAllLeaf(node);
	}

	/**
	 * Recursively marks and adds to the table each product beneath a node. Group nodes without a
	 * product are only descended into.
	 */
	private void addAllLeaf(ProductTreeNode node) {
		Product product = node.getProduct();

		if (!node.isLeaf()) {
			if (product != null) {
				// A non-leaf product node is added itself only when its parent is bridge.
				// Elsewhere, only its children are visited.
				if (node.getParent() == bridge) {
					product.setSelectedInTreeState(true);
					productModel.refreshAdd(product);
					return;
				}
			}
			Enumeration<ProductTreeNode> enu = (Enumeration) node.children();
			while(enu.hasMoreElements()) {
				addAllLeaf(enu.nextElement());
			}
		}
		else {
			if (product != null) {
				product.setSelectedInTreeState(true);
				productModel.refreshAdd(product);
				return;
			}
		}
	}

	/**
	 * After inserting, a product node is marked and optionally put in the table only if nothing is
	 * selected, or if the selected node's text equals the parent's text or an ancestor's text.
	 * Example: with bridge selected, a product added under an AP group matches on the second step
	 * up.
	 */
	private void addNode(ProductTreeNode productNode, /*parent*/ProductTreeNode node, int index, boolean insertInTable) {
		treeModel.insertNodeInto(productNode, node, index);

		Product product = productNode.getProduct();
		if (product == null) return;

		if (tree.getSelectionPath() == null) {
			product.setSelectedInTreeState(true);
			if (insertInTable) productModel.refreshAdd(product);
			tree.repaint();
			return;
		}

		String selectedSubtree = tree.getSelectionPath().getLastPathComponent().toString();
		ProductTreeNode tmpNode = node;

		do {
			if (selectedSubtree.equals(tmpNode.toString())) {
				product.setSelectedInTreeState(true);
				if (insertInTable) productModel.refreshAdd(product);
				tree.repaint();
				return;
			}
			tmpNode = (ProductTreeNode) tmpNode.getParent();
		} while (tmpNode != null);

		return;
	}

	public void refreshAdd(Product product) {

		insertInTree(product, true);	
	}

	/**
	 * Multifunction products with a WLAN count other than one go to multifunction. The others go
	 * by wireless role: 0 to others, 2 and 7 to a bridge group chosen by peer status, 3 to an ad
	 * hoc group chosen by IBSSID, 6 to Mesh, and any other role to allAp.
	 */
	private void insertInTree(Product product, boolean insertInTable) {

		ProductTreeNode productNode = new ProductTreeNode(product);
		if (product.canMultifunction && product.getmaxWlans() !=1) {
			addNode(productNode, multifunction, 0, insertInTable);
		}
		else {
			int bridgeStatus;
			switch (product.getCurrentWirelessRole()) {
			case 0:
				// This product may be the access point of an existing bridge group, so that
				// group's label is refreshed with its display name.
				updateAssocName(productNode);
				addNode(productNode, others, 0, insertInTable);
				return;
			case 2:
			case 7:
				// Peer Status (1:Associated, 2:Unassociated)
				bridgeStatus = product.parameters.getPositiveValue(Oid.WIFI_BRIDGE_STATUS);
				if (bridgeStatus == 2) {
					// All unassociated bridge products share one group, found by the translated
					// unassociated text and created on first use. removeFromTree keeps this group
					// when it empties.
					for (int i = 0; i < bridge.getChildCount(); i++) {
						ProductTreeNode child = (ProductTreeNode) bridge.getChildAt(i);

						int unassoIndex = child.toString().indexOf(TranslateEnum.UNASSOCIATED.get());
						if (unassoIndex != -1) {
							addNode(productNode, child, 0, insertInTable);
							return;
						} 
					}
					ProductTreeNode unassociated = new ProductTreeNode(TranslateEnum.UNASSOCIATED.get());
					addNode(unassociated, bridge, 0, false);
					addNode(productNode, unassociated, 0, insertInTable);
					return;
				}
				else if (bridgeStatus == 1) {
					// AP group names end with " (" + BSSID + ")", so the 17 characters before the
					// final one are compared with this BSSID.
					macBSSID = (String) product.getParam(Oid.WIFI_BRIDGE_MAC_AP).getValue();
				
					int childCount = bridge.getChildCount();
					for (int i = 0; i < childCount; i++) {
						ProductTreeNode child = (ProductTreeNode) bridge.getChildAt(i);

						int macIndex = child.toString().indexOf(TranslateEnum.ASSOCIATED_TO.get());
						if (macIndex != -1) {
							int textLength = child.toString().length();
							String macChild = child.toString().substring((textLength - 18), (textLength - 1));
							if (macChild.equalsIgnoreCase(macBSSID)) {
								addNode(productNode, child, 0, insertInTable);
								return;
							} 
						}
					}
					/* No node exists yet for this AP: look up its name among the managed products
					 */

					name_AP = "";
					// A multifunction product matches if a row of its association table with role
					// value 1 holds this BSSID. Any other product matches if its unique id equals
					// it. A match stores its display name; otherwise name_AP keeps its reset empty
					// value.
					pm_conePanel.iterateManagedProductsInGUIThread(new NdmCallback() {
						public void callback(Object ob) {
							Product prod = (Product)ob;

							if(prod.canMultifunction) {
								Parameter assoc = prod.parameters.get(Oid.ASSOC_TABLE);

								int assocRoleIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_ROLE);
								Parameter assocrole = assoc.getParameterValue(assocRoleIndex);
								int maxRole = assoc.getParameterValue(assocRoleIndex).rowCount();
								for (int k=0; k<maxRole;k++) {
									if(MibParser.getIntValue(assocrole, k) == 1){

										String macAddress = (String) assoc.getParameterValue(
																	Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BSSID)).getValue(k);
										if (macAddress.equalsIgnoreCase(macBSSID))
											name_AP =prod.toDisplayMac();

									}
								}

								return;
							}

							String macAddress = prod.getUniqueIdString();		

							if (macAddress.equalsIgnoreCase(macBSSID))
								name_AP =prod.toDisplayMac();

						}
					});
					// The new group carries no product, so it is inserted with insertInTable false
					// before the product goes beneath it.
					String newNodeName = TranslateEnum.ASSOCIATED_TO.get()+name_AP+" ("+macBSSID+")";
					ProductTreeNode newAp = new ProductTreeNode(newNodeName);
					addNode(newAp, bridge, 0, false);
					addNode(productNode, newAp, 0, insertInTable);
					return;
				}
				// Unknown state
				else {
					addNode(productNode, others, 0, insertInTable);
					updateAssocName(productNode);
					return;
				}
			case 3:
				String val_IBSSID;
			    // The IBSSID comes from the SSID parameter for single-function products, and
			    // otherwise from the BSSID column of the first association-table row.
			    if (product.canMultifunction == false) {
			    	val_IBSSID = (String) product.getParam(Oid.WIFI_SSID).getValue();		
			    }
			    else {
			    	val_IBSSID = (String) product.parameters.get(Oid.ASSOC_TABLE).getParameterValue(
			    			Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BSSID)).getValue(0);
			    }
	
			    for (int i = 0; i < adHoc.getChildCount(); i++) {
			    	ProductTreeNode child = (ProductTreeNode)adHoc.getChildAt(i);
			    	int assoIndex = child.toString().indexOf(TranslateEnum.ASSOCIATED_TO.get());
			    	if ( assoIndex != -1) {
			    		int textLength = child.toString().length();
			    		// Ad hoc group names have no space before the parenthesis, so the IBSSID
			    		// starts one character after the associated-to text and ends before the
			    		// last character.
			    		String ibssidChild = child.toString().substring(assoIndex + TranslateEnum.ASSOCIATED_TO.get().length() + 1, textLength - 1);
			    		if (ibssidChild.equalsIgnoreCase(val_IBSSID)) {
			    			addNode(productNode,child, 0, insertInTable);
			    			return;
			    		}
			    	}	
			    } //fin for 

			    String newNodeName = TranslateEnum.ASSOCIATED_TO.get()+"("+val_IBSSID+")";
			    ProductTreeNode newIBSSID = new ProductTreeNode((String) newNodeName);
			    addNode(newIBSSID,adHoc, 0, false);
			    addNode(productNode,newIBSSID, 0, insertInTable);
			    return;
			case 6:
				addNode(productNode, Mesh, 0, insertInTable);
				return;
			default:
				addNode(productNode, allAp, 0, insertInTable);
				updateAssocName(productNode);
				return;
			}
		}
	}

	/**
	 * Renames the first bridge group whose trailing MAC equals this product's unique id, using the
	 * product's display name and the upper-cased id. Nothing changes if no group matches.
	 */
	private void updateAssocName(ProductTreeNode productNode) {

		Product product = productNode.getProduct();
		String mac = product.getUniqueIdString();

		// Maj du nom de l'AP auquel est attache le node
		for (int i = 0; i < bridge.getChildCount(); i++) {
			ProductTreeNode child = (ProductTreeNode) bridge.getChildAt(i);			

			String currentChildName = child.toString();
			int macIndex = currentChildName.indexOf(TranslateEnum.ASSOCIATED_TO.get());
			if (macIndex != -1) {
				int textLength = currentChildName.length();
				String macChild = currentChildName.substring((textLength - 18), (textLength - 1));
				if (macChild.equalsIgnoreCase(mac)) {
					String name = product.toDisplayMac();
					child.changeName(TranslateEnum.ASSOCIATED_TO.get()+name+" ("+mac.toUpperCase()+")");
					return;
				}
			}
		}
	}

	/**
	 * The category nodes themselves stay in place; only their children are dropped before the
	 * model reloads.
	 */
	public void refreshClearList() {
		allAp.removeAllChildren();
		adHoc.removeAllChildren();
		bridge.removeAllChildren();
		Mesh.removeAllChildren();
		multifunction.removeAllChildren();
		others.removeAllChildren();

		treeModel.reload();
		tree.setSelectionPath(new TreePath(root));
	}

	/**
	 * Moves the product to the node matching its current state without adding or removing its
	 * table row, then refreshes that row.
	 */
	public void refreshProduct(Product product) {

		removeFromTree(product, false);
		insertInTree(product, false);
		productModel.refreshProduct(product);
	}

	public void refreshRemove(Product product) {

		removeFromTree(product, true);
	}

	/**
	 * Removes the product's node from the flat categories and from every bridge and ad hoc group.
	 * An emptied bridge group is deleted unless it is the unassociated one, while an emptied ad
	 * hoc group is always deleted.
	 */
	private void removeFromTree(Product product, boolean removeFromTable) {

		String mac = product.getUniqueIdString();
		product.setSelectedInTreeState(false);		
		removeFromNode(mac, allAp, removeFromTable);
		removeFromNode(mac, Mesh, removeFromTable);
		removeFromNode(mac, multifunction, removeFromTable);
		removeFromNode(mac, others, removeFromTable);

		int childCount = bridge.getChildCount();
		for (int i = 0; i < childCount; i++) {
			MutableTreeNode child = (MutableTreeNode) bridge.getChildAt(i);
			removeFromNode(mac, child, removeFromTable);
			if(child.getChildCount() == 0 && !child.toString().equals(TranslateEnum.UNASSOCIATED.get())) {
				bridge.remove(child);
				treeModel.reload(bridge);
				// on a supprime un enfant de bridge => le suivant prend son index
				i--;
				childCount--;
			}
		}
		int adHocCount = adHoc.getChildCount();
		for (int j = 0; j < adHocCount; j++) {
			MutableTreeNode child = (MutableTreeNode) adHoc.getChildAt(j);
			removeFromNode(mac, child, removeFromTable);
			if(child.getChildCount() == 0) {
				adHoc.remove(child);
				treeModel.reload(adHoc);
				// on a supprime un enfant de adHoc => le suivant prend son index
				j--;
				adHocCount--;
			}
		}
		// If the removed nodes held the selection, the root is selected again.
		tree.repaint();
		if (tree.getSelectionPath() == null) {
			tree.setSelectionPath(new TreePath(root));
		}
	}

	/**
	 * Removes only the first child whose text ends with mac plus one character, compared
	 * case-insensitively. A child text shorter than 18 characters ends the scan.
	 */
	private void removeFromNode(String mac, MutableTreeNode node, boolean removeFromTable) {
		int childCount = node.getChildCount();

		for (int i=0; i<childCount; i++) {
			int length = node.getChildAt(i).toString().length();
			if (length < 18) return;

			if (mac.equalsIgnoreCase(node.getChildAt(i).toString().substring((length - 18), (length - 1)))) {

				Product product = (((ProductTreeNode) node.getChildAt(i)).getProduct());
				node.remove(i);
				if (product != null && removeFromTable) productModel.refreshRemove(product);
				treeModel.reload(node);
				return;
			}
		}
	}

	/**
	 * Products whose peer changed are collected first and moved afterwards, because refreshRemove
	 * and refreshAdd change the children being iterated. Re-adding places each product in the
	 * group of its new AP.
	 */
	public void updateNodeLocation() {
		List<Product> productList = new ArrayList<Product>();
		int childCount = bridge.getChildCount();
		for (int i = 0; i < childCount; i++) {
			MutableTreeNode child = (MutableTreeNode) bridge.getChildAt(i);
			int childCount2 = child.getChildCount();
			for (int j = 0; j < childCount2; j++) {
				ProductTreeNode productNode = (ProductTreeNode) child.getChildAt(j);
				Product product = productNode.getProduct();
				if (product.peerHasChangedAutoReset()) {
					productList.add(product);
				}
			}
		}
		
		for (Product product: productList) {
			refreshRemove(product);
			refreshAdd(product);
		}
	}
	
	/**
	 * Does the same as updateNodeLocation, but for product nodes directly under bridge rather than
	 * inside its groups. Children of bridge that hold no product are skipped.
	 */
	public void updateNodeLocation_CAT() {
		List<Product> productList = new ArrayList<Product>();
		int childCount = bridge.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ProductTreeNode child = (ProductTreeNode) bridge.getChildAt(i);
			Product product = child.getProduct();
				if (product != null && product.peerHasChangedAutoReset()) {
					productList.add(product);
				}
		}
		
		for (Product product: productList) {
			refreshRemove(product);
			refreshAdd(product);
		}
	
	}
}
