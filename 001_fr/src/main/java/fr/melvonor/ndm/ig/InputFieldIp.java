/*
 * Text field for an IPv4 address, sized to fit a sample wide entry; getText returns null unless
 * the content is four dotted groups of one to three digits, each at most 255.
 */
package fr.melvonor.ndm.ig;

import java.awt.Dimension;

import javax.swing.JTextField;

public class InputFieldIp extends JTextField {
	
	private static final long serialVersionUID = 1962659036238902379L;

	public InputFieldIp() {
		setText("888.888.888.888+");
		Dimension dim = getPreferredSize();
		setText("");
		setPreferredSize(dim);
		setMinimumSize(dim);
	}


	@Override
	public String getText() {
		final String ip = super.getText();
		if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) return null;
		for (String b : ip.split("\\.")) if (Integer.parseInt(b) > 255) return null;
		return ip;
	}

}
