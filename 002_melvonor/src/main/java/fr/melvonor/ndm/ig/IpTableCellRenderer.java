/*
 * Draws each cell of an IP column as a centered label, in bold white on red when the same value
 * also appears in another row of that column, so duplicate addresses stand out. One label instance
 * is reused for every cell, so each call resets font, colors, text and alignment.
 */
package fr.melvonor.ndm.ig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class IpTableCellRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = -462288313096339147L;

    private static final Font boldFont = new Font("bold", Font.BOLD, 12); 
    private static final Font stdFont = new Font("normal", Font.PLAIN, 12);
    private static final Color redColor = new Color(255, 75, 75);
    
    // This method is called each time a cell in a column
    // using this renderer needs to be rendered.
    public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {        
        // JLabel is transparent by default; without this the background colors set below would not
        // be painted.
        setOpaque(true);
        if (checkIpConflict(table, row, column)) {
            setFont(boldFont);
            setBackground(redColor);
            setForeground(Color.WHITE);

            // A selected conflicting cell keeps the selection background and shows the red as text
            // color instead.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(new Color(255, 75, 75));
            }
        }
        else {
            setFont(stdFont);
            setForeground(Color.BLACK);
            setBackground(Color.WHITE);
    
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
        }
        // The text is read from the table rather than from value, and the cast requires the cell
        // to hold a String.
        setText((String) table.getValueAt(row, column));
        setHorizontalAlignment(SwingConstants.CENTER);
   
        return this;
    }
    
    /**
     * Scans every row of the column and returns true on the first other row whose value equals
     * this one; a value found only in its own row gives false. Each rendered cell costs a full
     * column scan, and the other rows must hold non-null Strings, since equals is called on them.
     */
    private boolean checkIpConflict(JTable table, int row, int column) {
        int rowCount = table.getModel().getRowCount();
        String ip = (String)table.getValueAt(row, column);
        for(int i = 0;i < rowCount; i++) {
            if (i!= row && ((String)table.getValueAt(i, column)).equals(ip)) {
                return true;
            }
        }
        return false;
    }
}
