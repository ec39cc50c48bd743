package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Class which represent the table header
 */
public class TableHeaderRenderer implements TableCellRenderer
{
    /** Flag indicated which order is applied : ASC or DESC */
    private static boolean alreadySort = true;
    /** String which indicated which column is sort */
    private static String columnName = TranslateEnum.MAC_ADDRESS.get();
    /**
     * Static and overwritten by every constructor call, so setSortIndex always reads column names
     * from the most recently constructed renderer's table.
     */
    private static JTable table = null;

    /**
     * Constructor of the Renderer. 
     * @param tab the table.
     */
    public TableHeaderRenderer(JTable tab)
    {
        table = tab;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        TableProductHeader comp ;
        // The sorted column is matched by display name, so it depends on the current translation.
        // Value must be non-null, and a new header component is built on every call.
        if (table.getColumnName(column).equals(columnName))
        {
            comp = new TableProductHeader(value.toString(), true, alreadySort);
        }
        else
        {
            comp = new TableProductHeader(value.toString(), false,alreadySort);
        }

        return comp;
    }

    /**
     * Method called when a user click on the header. 
     * Keep the sort order.
     * @param columnIndexAtX the column clicked.
     */
    public static void setSortIndex(int columnIndexAtX)
    {
        // Choosing a different column resets alreadySort to false. Clicking the same column leaves
        // the order unchanged here, and only switchSortOrder flips it.
        if (!columnName.equals(table.getColumnName(columnIndexAtX)))
        {
            columnName = table.getColumnName(columnIndexAtX);
            alreadySort = false;
        }
    }

    /**
     * Method called when a user click on the header. 
     * Switch the sort order.
     */
    public static void switchSortOrder()
    {
        alreadySort = !alreadySort;
    }

}
