/*
 * Table cell renderer that draws every cell's value centred horizontally instead of at the default
 * leading edge.
 */
package fr.melvonor.ndm.ig;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CenterRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public CenterRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
