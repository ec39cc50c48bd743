package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.product.Product;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node is either a named branch with no product or a leaf holding a product. toString picks its
 * text from whichever one is set.
 */
public class ProductTreeNode extends DefaultMutableTreeNode 
{
    private static final long serialVersionUID = 6854705672608015134L;

    private Product product = null;
	private String name;

    /**
     * Constructeur pour les noeud. 
     * (Permettant d'avoir des noeud sans produits)
     * 
     * @param name		nom du noeud
     */
	public ProductTreeNode(String name)
	{
		this.name = name;
	}
	
    /**
     * Constructeur pour les feuilles. 
     * (Permettant de remplir une feuille avec un produit)
     * 
     * @param p		Produit a lier à une feuille.
     */
	public ProductTreeNode(Product p)
	{
		// name stays null here. toString never reads it while product is set.
		product = p;
	}
	
	/**
     * Permet de changer le nom d'un noeud.
     * 
     * @param name  nouveau nom du noeud.
     */
	public void changeName(String name){
	    this.name = name;
	}
	
	/**
     * Permet de récupérer le produit contenu dans la feuille.
     * 
     * @return	le produit contenu dans la feuille.
     */
	public Product getProduct(){return product;}

	@Override
	public String toString() {
	    // Named nodes show their name. Product nodes show the display MAC followed by the unique
	    // id in upper case in brackets.
	    if(product == null)
	        return name;
	    
        // constitution du nom avec la MAC
        return product.toDisplayMac() + " (" + 
               product.getUniqueIdString().toUpperCase() + ")";
    }
}
