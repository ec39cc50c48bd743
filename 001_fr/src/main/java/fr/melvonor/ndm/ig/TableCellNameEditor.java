/*
 * Cell editor that shows the cell's text in a read-only field beside an edit button, and starts on
 * a single click. The button toggles the field between read-only and editable, swapping its icon
 * between EDIT and APPLY. The table reads the result from getCellEditorValue, which returns the
 * field text whatever the toggle state. The text field handed to DefaultCellEditor is not placed
 * in the panel; the editing UI is the panel returned by getTableCellEditorComponent.
 */
package fr.melvonor.ndm.ig;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TableCellNameEditor extends DefaultCellEditor 
{
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	private JTextField text_name = new JTextField();
	private MyButton button;
	/**
	 * Static, so the toggle state is shared by every instance and is not reset when another cell
	 * starts editing.
	 */
	public static boolean applyname_cat = false;

	public TableCellNameEditor() 
	{
		super(new JTextField());
		setClickCountToStart(1);

		// for text field
		text_name.setEditable(false);
		text_name.setBorder(null);

		// for button
		button = new MyButton();

		panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.insets = new Insets(0, 0, 0, 3);
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.gridwidth = 1;
		gbc2.weightx = 0.0;       
		gbc2.weighty = 0.0;      
		// -1 is GridBagConstraints.RELATIVE, which puts the field next-to-last in its row; the 0
		// set below is REMAINDER, which makes the button last.
		gbc2.gridwidth = -1;
		panel.add(text_name, gbc2);

		gbc2.insets = new Insets(0, 3, 0, 0);
		gbc2.anchor = GridBagConstraints.EAST;
		gbc2.gridwidth = 0;
		panel.add(button, gbc2);
	}

	class MyButton extends JButton
	{
		private static final long serialVersionUID = 1L;

		public MyButton() 
		{
			setOpaque(false);
			setIcon(ImageManager.EDIT.getImageIcon());
			setBorderPainted(false);
			setBorder(null);
			setContentAreaFilled(false);
			addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					if (!applyname_cat)
					{
						text_name.setEditable(true);
						text_name.requestFocusInWindow();
						setIcon(ImageManager.APPLY.getImageIcon());
						applyname_cat = true;
					}
					else
					{
						text_name.setEditable(false);
						setIcon(ImageManager.EDIT.getImageIcon());
						applyname_cat = false;
					}
				}
			});
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) 
	{
		// A null value shows as an empty field.
		text_name.setText(value == null ? "" : String.valueOf(value));
		return panel;
	}

	@Override
	public Object getCellEditorValue() 
	{
		return text_name.getText();
	}
}
