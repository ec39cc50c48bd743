/*
 * Renders table cells whose value is itself a JLabel: the label is coloured for the row's
 * selection state and returned as the cell component, and any other value type fails the cast.
 */
package fr.melvonor.ndm.ig;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LabelRenderer implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) value;
		// A non-opaque JLabel paints no background, so without this the selection colour set next
		// would not show.
		label.setOpaque(true);
		label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return label;
	}
}
