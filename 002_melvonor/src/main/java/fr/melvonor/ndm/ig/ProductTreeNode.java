/*
 * Tree node that is either a named group or a wrapper around one Product, and whose toString
 * supplies the text the renderer displays.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProductTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 6854705672608015134L;
	private Product product = null;
	private String name;

	public ProductTreeNode(String name) {
		super();
		this.name = name;
	}

	public ProductTreeNode(Product product) {
		super();
		this.product = product;
	}

	/**
	 * Only a node built without a product shows this name, because toString ignores name once a
	 * product is set.
	 */
	public void changeName(String name) {
		this.name = name;
	}

	public Product getProduct() {
		return product;
	}

	public String toString() {
		if (product == null) {
			return name;
		}
		else if (((String)product.getParam("DEVICE_NAME").getValue()).equalsIgnoreCase("CSL Device")) {
			return product.getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue() + " (" +((String)product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue()).toUpperCase() + ")";
		}
		else {
				return product.getParam("DEVICE_NAME").getValue() + " (" +((String)product.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue()).toUpperCase() + ")";

		}
	}
}
