/*
 * Renders every tree cell with one reused JLabel. Leaves show a leaf icon in plain font. Other
 * nodes show a bold label with an icon for their expanded or collapsed state and their leaf count
 * in brackets.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ProductTreeCellRenderer extends JLabel implements TreeCellRenderer {

	private static final long serialVersionUID = -6300976241777106986L;
	private static final Font leafFont = new Font("leaf", Font.PLAIN, 12);
	private static final Font nodeFont = new Font("node", Font.BOLD, 12);
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		
		// The same label serves every row, so opacity has to be reset on each call; otherwise the
		// selection background would carry over to the rows painted after it.
		if (selected) {
			setBackground(Company.TREE_SELECTION_COLOR);
			setOpaque(true);
		}
		else {
			setOpaque(false);
		}
		
		if (leaf) {
			setIcon((Icon)ImageManager.getInstance().get("fr/melvonor/img/leaf.png"));
			setFont(leafFont);
			setText(value.toString());
		}
		else {
			setFont(nodeFont);
			if (expanded) {
				setIcon((Icon)ImageManager.getInstance().get("fr/melvonor/img/node2.png"));
			}
			else {
				setIcon((Icon)ImageManager.getInstance().get("fr/melvonor/img/node.png"));
			}
			try {
				// A node "Site" with three leaves reads "Site (3)". The cast requires a
				// DefaultMutableTreeNode, and if an Error is thrown the count is shown as 0.
				setText(value.toString() + " (" +((DefaultMutableTreeNode)value).getLeafCount() + ")");
			}catch (Error e) {
				setText(value.toString() + " (0)");
			}
		}
		
		
		return this;
	}

}
