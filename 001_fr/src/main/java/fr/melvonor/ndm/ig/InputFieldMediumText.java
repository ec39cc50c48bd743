/*
 * Text field sized to hold len characters: the preferred size is measured with len zeros, so len 5
 * measures "00000", and the text is then cleared.
 */
package fr.melvonor.ndm.ig;

import java.awt.Dimension;

import javax.swing.JTextField;

public class InputFieldMediumText extends JTextField {

	private static final long serialVersionUID = 7441833740628803851L;

	public InputFieldMediumText(int len) {
		String format = String.format("%%0%dd", len);
		setText(String.format(format,0));
		Dimension dim = getPreferredSize();
		setText("");
		setPreferredSize(dim);
		setMinimumSize(dim);
	}

}
