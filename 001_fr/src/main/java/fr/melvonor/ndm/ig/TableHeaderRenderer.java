package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableHeaderRenderer implements TableCellRenderer
{
	/**
	 * All state is static and shared by every instance. The first sort column is the MAC address
	 * column.
	 */
	private static boolean alreadySort = true;
	private static String columnName = TranslateEnum.COLUMN_MAC_ADDRESS.get();
	private static JTable table;
	
	public TableHeaderRenderer(JTable tab)
	{
		table = tab;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		Component comp;
		
		// Only the column whose name matches the stored sort column gets an arrow.
		if (table.getColumnName(column).equals(columnName))
			comp = new TableProductHeader(value.toString(), true, alreadySort);
		else
			comp = new TableProductHeader(value.toString(), false, alreadySort);
		return comp;
	}
	
	/**
	 * Permet de connaitre la colonne qui est passé a la position en x
	 * et setSortIndex l'index les fleches, ne change l'index et l'ordre que si le sort
	 * s'effectue sur une nouvelle colonne
	 */		
	public static void setSortIndex(int columnIndexAtX)
	{
		// The constructor must run first, or table is null. Re-sorting the same column keeps the
		// direction flag; a new column resets it to false.
		if (!columnName.equals(table.getColumnName(columnIndexAtX)))
		{
			columnName = table.getColumnName(columnIndexAtX);
			alreadySort = false;
		}
	}

	public static void switchSortOrder()
	{
	    alreadySort = !alreadySort;
	}
}
