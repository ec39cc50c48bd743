package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * ConnectionPanel handles the products in a graphical JTree, products are
 * inserted in the tree panel according to their differents states of
 * association or connection
 * 
 * 
 */
public class ConnectionPanel extends JPanel implements RefreshableInterface {

	private static final long serialVersionUID = -5937820141676939099L;

	private ProductTableModel productModel;
	private DefaultTreeModel treeModel;
	private JTree tree;

	private ProductTreeNode root = new ProductTreeNode(
			TranslateEnum.ALL_PRODUCTS.get());
	private ProductTreeNode bridge = new ProductTreeNode(
			TranslateEnum.INFRASTRUCTURE_STATION.get());
	/**
	 * Branch nodes override isLeaf so an empty branch is still drawn as a folder, and addAllLeaf
	 * walks it instead of treating it as a product. Root and bridge always hold children, so they
	 * need no override.
	 */
	private ProductTreeNode allAp = new ProductTreeNode(
			TranslateEnum.ACCESS_POINTS.get()) {
		private static final long serialVersionUID = 4743151978645623214L;

		@Override
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode adHoc = new ProductTreeNode(
			TranslateEnum.ADHOC_STATION.get()) {
		private static final long serialVersionUID = -1476413942177815724L;

		@Override
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode unassociated = new ProductTreeNode(
			TranslateEnum.UNASSOCIATED.get()) {
		private static final long serialVersionUID = -4793881262574605385L;

		@Override
		public boolean isLeaf() {
			return false;
		}
	};
	private ProductTreeNode others = new ProductTreeNode(
			TranslateEnum.OTHERS.get()) {
		private static final long serialVersionUID = 8552264200983622946L;

		@Override
		public boolean isLeaf() {
			return false;
		}
	};

	/**
	 * Initializes a new ConnectionPanel object
	 * 
	 * @param productModel
	 *            : the model of the product table (in the main window)
	 * @param hiddeBox
	 *            : the "hide selection" checkbox
	 */
	public ConnectionPanel(ProductTableModel productModel,
			final JCheckBox hiddeBox) {
		this.productModel = productModel;

		this.setLayout(new BorderLayout());

		// set the tree model

		treeModel = new DefaultTreeModel(root);
		treeModel.insertNodeInto(allAp, root, 0);
		treeModel.insertNodeInto(bridge, root, 1);
		treeModel.insertNodeInto(adHoc, root, 2);
		treeModel.insertNodeInto(others, root, 3);
		// Unassociated is inserted into bridge first, and every association node is later inserted
		// at index 0. This keeps unassociated as the last child of bridge, which
		// updateNodeLocation relies on.
		treeModel.insertNodeInto(unassociated, bridge, 0);
		tree = new JTree(treeModel);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionPath(new TreePath(root));
		tree.setCellRenderer(new ProductTreeCellRenderer());
		tree.setOpaque(true);

		// set the listener (item selection event)
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Any selection change resets the hide-selection checkbox before the table is
				// refilled.
				hiddeBox.setSelected(false);
				hiddeBox.setText(TranslateEnum.HIDE_SELECTION.get());
				updateTreeView();
			}
		});

		// add it
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		this.add(scrollPane, BorderLayout.CENTER);

	}

	/**
	 * Refills the product table with the products under the selected tree node
	 */
	public void updateTreeView() {
		// With nothing selected, the whole tree is shown in the table.
		TreePath treePath = tree.getSelectionPath();
		if (treePath == null) {
			treePath = new TreePath(root);
		}
		productModel.refreshClearList();
		ProductTreeNode node = (ProductTreeNode) treePath
				.getLastPathComponent();

		addAllLeaf(node);

	}

	/**
	 * Adds the products of all the leaves under a node to the product table
	 * 
	 * @param node
	 *            : the node to browse
	 */
	private void addAllLeaf(ProductTreeNode node) {
		// Branches and product nodes are told apart by isLeaf. A leaf without a product adds
		// nothing to the table.
		if (!node.isLeaf()) {
			@SuppressWarnings("unchecked")
			Enumeration<ProductTreeNode> enu = node.children();
			while (enu.hasMoreElements()) {
				addAllLeaf((ProductTreeNode) enu.nextElement());
			}
		} else {
			Product product = node.getProduct();
			if (product != null) {
				productModel.refreshAdd(product);
				return;
			}
		}

	}

	/**
	 * Adds a product node under a node in the tree
	 * 
	 * @param productNode
	 *            : the node to be displayed in the tree
	 * @param node
	 *            : the parent node
	 * @param index
	 *            : position under the parent node
	 */
	private void addNode(ProductTreeNode productNode, ProductTreeNode node,
			int index) {
		treeModel.insertNodeInto(productNode, node, index);
		// Besides the tree insert, the product is added to the table right away when the selected
		// node is the parent or any ancestor of the new node. Nodes are compared by their text.
		if (tree.getSelectionPath() != null) {
			ProductTreeNode tmpNode = node;
			do {
				if (tree.getSelectionPath().getLastPathComponent().toString()
						.equals(tmpNode.toString())) {
					Product product = (Product) productNode.getProduct();
					if (product != null) {
						productModel.refreshAdd(product);
						tree.repaint();
					}
				}
				tmpNode = (ProductTreeNode) tmpNode.getParent();
			} while (tmpNode != null);
		}
	}

	/**
	 * Adds a product in the tree, under the branch matching its operating mode
	 * and association state
	 * 
	 * @param product
	 *            : a Product object
	 */
	public void refreshAdd(Product product) {
		ProductTreeNode productNode = new ProductTreeNode(product);

		// Mode 2 is handled as an access point and mode 1 as a station. Any other value goes to
		// others.
		String mode = (String) product.getParam(
				"1.3.6.1.4.1.28097.1.1.1.2.0").getValue();

		// An empty or unavailable mode skips classification and goes to others.
		if (mode != null && !mode.equals("")
				&& !mode.equals(TranslateEnum.UNAVAILABLE.get())) {

			// access point mode
			try {
				// A non-numeric mode, bridge mode or status lands in others through the catch
				// below.
				if (2 == Integer.parseInt(mode)) {
					addNode(productNode, allAp, 0);
					// If stations already hang under an association node for this access point's
					// MAC, that node is renamed with this product's name.
					updateAssocName(productNode);
					return;
				} else if (1 == Integer.parseInt(mode)) {
					// station mode
					int bridgeMode = Integer.parseInt((String) product.getParam(
							"1.3.6.1.4.1.28097.1.1.2.7.0").getValue());

					// adhoc
					if (2 == bridgeMode) {
						addNode(productNode, adHoc, 0);
						return;
					}
					// infrastructure
					else if (1 == bridgeMode) {
						int bridgeStatus = Integer
								.parseInt((String) product.getParam(
										"1.3.6.1.4.1.28097.1.1.2.1.0")
										.getValue());

						// unassociated
						if (bridgeStatus == 2) {
							addNode(productNode, unassociated, 0);
							return;
						}
						// associated
						else if (bridgeStatus == 1) {

							// This is the MAC of the access point the station is associated to.
							String bridgeMacAp = (String) product.getParam(
									"1.3.6.1.4.1.28097.1.1.2.2.0")
									.getValue();
							String macChild;
							int childCount = bridge.getChildCount();
							for (int i = 0; i < childCount; i++) {
								ProductTreeNode child = (ProductTreeNode) bridge
										.getChildAt(i);
								int macIndex = child.toString().indexOf(
										TranslateEnum.ASSOCIATED_TO.get());
								if (macIndex != -1) {
									// Association node names end with the access point MAC in
									// parentheses, so the 17 characters before the final ')' are
									// the MAC, e.g. "...(00:11:22:33:44:55)" gives
									// 00:11:22:33:44:55.
									int textLength = child.toString().length();
									macChild = child.toString().substring(
											textLength - 18, textLength - 1);

									// Add the product under the right access
									// point
									if (macChild
											.equalsIgnoreCase(bridgeMacAp)) {
										addNode(productNode, child, 0);
										return;
									}
								}

							}
							// When no node exists yet for this access point, the name holds only
							// the MAC. If the access point itself is listed under others, its name
							// is used instead.
							String newNodeName = TranslateEnum.ASSOCIATED_TO
									.get()
									+ "("
									+ bridgeMacAp.toUpperCase()
									+ ")";
							for (int i = 0; i < others.getChildCount(); i++) {
								Product prod = ((ProductTreeNode) others
										.getChildAt(i)).getProduct();
								String macAddress = (String) prod.getParam(
										"1.3.6.1.2.1.2.2.1.6.1")
										.getValue();
								if (macAddress
										.equalsIgnoreCase(bridgeMacAp)) {
									String name;
									// For products named "CSL Device", the IP address is shown
									// instead of that generic name.
									if (((String) prod.getParam(
											"DEVICE_NAME").getValue())
											.equalsIgnoreCase("CSL Device")) {
										name = (String) prod
												.getParam(
														"1.3.6.1.4.1.28097.1.5.2.0")
												.getValue();
									} else {
										name = (String) prod.getParam(
												"DEVICE_NAME")
												.getValue();
									}
									newNodeName = TranslateEnum.ASSOCIATED_TO
											.get()
											+ name
											+ " ("
											+ bridgeMacAp.toUpperCase()
											+ ")";
									break;

								}
							}

							ProductTreeNode newAp = new ProductTreeNode(
									newNodeName);
							// The new association node goes in at index 0 of bridge, so
							// unassociated stays the last child.
							addNode(newAp, bridge, 0);
							addNode(productNode, newAp, 0);
							return;

						}
					}

				}
				// Stations with any other bridge mode or status, and any other numeric mode, go to
				// others.
				addNode(productNode, others, 0);
				updateAssocName(productNode);
				return;
			} catch (NumberFormatException e) {
				addNode(productNode, others, 0);
				updateAssocName(productNode);
				return;
			}
		}

		updateAssocName(productNode);
		addNode(productNode, others, 0);

	}

	/**
	 * Renames the "associated to" node of an access point with the name of
	 * the given product
	 * 
	 * @param productNode
	 *            : ProductTreeNode object
	 */
	private void updateAssocName(ProductTreeNode productNode) {
		// The MAC is parsed from the end of the node name, as in refreshAdd. Only the first
		// matching node is renamed.
		String mac = (String) productNode.getProduct()
				.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue();
		int childCount = bridge.getChildCount();
		for (int i = 0; i < childCount; i++) {

			ProductTreeNode child = (ProductTreeNode) bridge.getChildAt(i);
			int macIndex = child.toString().indexOf(
					TranslateEnum.ASSOCIATED_TO.get());
			if (macIndex != -1) {
				int textLength = child.toString().length();
				String macChild = child.toString().substring(textLength - 18,
						textLength - 1);
				if (macChild.equalsIgnoreCase(mac)) {
					String name;
					if (((String) productNode.getProduct()
							.getParam("DEVICE_NAME")
							.getValue()).equalsIgnoreCase("CSL Device")) {
						name = (String) productNode.getProduct()
								.getParam("1.3.6.1.4.1.28097.1.5.2.0")
								.getValue();
					} else {
						name = (String) productNode.getProduct()
								.getParam("DEVICE_NAME")
								.getValue();
					}
					// The new name still ends with the MAC in parentheses, so later MAC parsing
					// keeps working.
					child.changeName(TranslateEnum.ASSOCIATED_TO.get() + name
							+ " (" + mac.toUpperCase() + ")");
					return;
				}

			}
		}

	}

	/**
	 * Clears the product list
	 */
	public void refreshClearList() {
		// Branch nodes are kept and only emptied. Bridge also loses unassociated here, so it is
		// put back at index 0 and stays the last child.
		allAp.removeAllChildren();
		unassociated.removeAllChildren();
		adHoc.removeAllChildren();
		bridge.removeAllChildren();
		others.removeAllChildren();
		treeModel.insertNodeInto(unassociated, bridge, 0);
		// Children were removed on the nodes directly, bypassing treeModel, so the whole model is
		// reloaded to update the tree.
		treeModel.reload();
		tree.setSelectionPath(new TreePath(root));

	}

	/**
	 * Does nothing for this panel
	 * 
	 * @param product
	 *            : a Product object
	 */
	public void refreshProduct(Product product) {
		return;
	}

	/**
	 * Removes a product from the product list
	 * 
	 * @param product
	 *            : a product object (the product to be removed)
	 */
	public void refreshRemove(Product product) {

		// get the mac
		String mac = (String) product.getParam(
				"1.3.6.1.2.1.2.2.1.6.1").getValue();

		// delete from allAp
		removeFromNode(mac, allAp);

		// Delete from adhoc
		removeFromNode(mac, adHoc);

		// Delete from unassociated
		removeFromNode(mac, unassociated);

		// Delete from others
		removeFromNode(mac, others);

		// Delete from bridge
		int childCount = bridge.getChildCount();
		for (int i = 0; i < childCount; i++) {
			MutableTreeNode child = (MutableTreeNode) bridge.getChildAt(i);
			removeFromNode(mac, child);

			// If this is an associated station without any children, remove it
			// from the tree (free screen space)
			if (child.getChildCount() == 0
					&& !child.toString().equals(TranslateEnum.UNASSOCIATED.get())) {
				bridge.remove(child);
				treeModel.reload(bridge);
				// Removing a child shifts the later ones down, so both i and childCount step back
				// by one.
				i--;
				childCount--;
			}
		}

		tree.repaint();
		// Removing the selected node leaves no selection, so the selection falls back to root.
		if (tree.getSelectionPath() == null) {
			tree.setSelectionPath(new TreePath(root));
		}
	}

	/**
	 * Removes a product from a node and from the table according to the mac
	 * address
	 * 
	 * @param mac
	 *            : mac address
	 * @param node
	 *            : the node to be cleared
	 */
	private void removeFromNode(String mac, MutableTreeNode node) {
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			int length = node.getChildAt(i).toString().length();
			// Only names of at least 18 characters can end with "(MAC)". A shorter name stops the
			// scan of this node.
			if (length < 18) {
				return;
			}
			if (mac.equalsIgnoreCase(node.getChildAt(i).toString()
					.substring(length - 18, length - 1))) {

				Product product = ((ProductTreeNode) node.getChildAt(i))
						.getProduct();
				// Only the first match is removed, and its product also leaves the table.
				node.remove(i);
				if (product != null) {
					productModel.refreshRemove(product);
				}
				// node.remove bypasses treeModel, so this node is reloaded.
				treeModel.reload(node);
				return;
			}
		}
	}

	/**
	 * Moves the stations whose association status changed to the matching
	 * branch of the tree
	 */
	public void updateNodeLocation() {

		// Create a product list, to prevent concurrent access
		List<Product> productList = new ArrayList<Product>();

		// Only stations under bridge are checked. The last bridge child is the unassociated
		// branch.
		int childCount = bridge.getChildCount();
		for (int i = 0; i < childCount; i++) {
			MutableTreeNode child = (MutableTreeNode) bridge.getChildAt(i);
			int childCount2 = child.getChildCount();
			for (int j = 0; j < childCount2; j++) {
				ProductTreeNode productNode = (ProductTreeNode) child
						.getChildAt(j);
				Product product = productNode.getProduct();
				// Association status and access point MAC are refreshed before the move is
				// decided.
				product.refreshParam("1.3.6.1.4.1.28097.1.1.2.1.0");
				product.refreshParam("1.3.6.1.4.1.28097.1.1.2.2.0");
				int status;
				try {
					status = Integer
						.parseInt((String) product.getParam(
								"1.3.6.1.4.1.28097.1.1.2.1.0")
								.getValue());
				} catch (NumberFormatException e) {
					// Unknown status: added again, it goes with the others
					productList.add(product);
					continue;
				}
				// A station under an access point node that is now unassociated (2), or one in the
				// unassociated branch that is now associated (1), has to move.
				if (i != childCount - 1 && status == 2) {
					productList.add(product);
				}
				if (i == childCount - 1
						&& status == 1) {
					productList.add(product);
				}
			}
		}

		// Moves are made only after the walk, because refreshRemove and refreshAdd change the
		// children of bridge.
		for (Product product : productList) {
			refreshRemove(product);
			refreshAdd(product);
		}
	}
}
