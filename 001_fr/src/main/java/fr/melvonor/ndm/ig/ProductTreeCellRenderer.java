/*
 * Paints each row of a product JTree with one reused JLabel. Selected rows get the company
 * highlight colour. Leaves get a plain font and a leaf icon. Inner nodes get a bold font, an open
 * or closed folder icon, and a count of their leaf descendants.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ProductTreeCellRenderer extends JLabel implements TreeCellRenderer 
{
    private static final long serialVersionUID = -6300976241777106986L;
    
    // Font
    private static final Font leafFont = new Font("leaf", Font.PLAIN, 12);
    private static final Font nodeFont = new Font("node", Font.BOLD, 12);
    
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) 
    {
        // Opacity is set in both branches because the same label serves every row; a label left
        // opaque would paint the last selection colour behind unselected rows.
        if ( selected ) {
            setBackground( Company.TREE_SELECTION_COLOR );
            // paint background
            setOpaque ( true );
        } else {
            // do not paint background
            setOpaque ( false );
        }

        if(leaf){
            // icon
            setIcon(ImageManager.TREE_LEAF.getImageIcon());
            // font name
            setFont(leafFont);
            setText(value.toString());
            
        } else{
            // text font
            setFont(nodeFont);
            // icon
            if(expanded){
                setIcon(ImageManager.TREE_NODE2.getImageIcon());
            } else{
                setIcon(ImageManager.TREE_NODE.getImageIcon());
            }
            // product number
            try{
                // getLeafCount counts leaves at any depth, so a folder holding two sub-folders of
                // 3 and 4 products reads "Name (7)"; the cast requires the tree's nodes to be
                // DefaultMutableTreeNode.
                setText(value.toString() + " (" + 
                        ((DefaultMutableTreeNode)value).getLeafCount() + ")");
            } catch(Error err){
                setText(value.toString() + " (0)");
            }
        }
        return this;
    }

}
