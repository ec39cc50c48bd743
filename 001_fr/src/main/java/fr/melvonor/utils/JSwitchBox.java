/*
 * A panel holding two radio buttons side by side, left-aligned with no gaps. The first button's
 * state is the switch value, and the switch starts on the second.
 */
package fr.melvonor.utils;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Two-position switch: selected is the first position, unselected the second. */
public class JSwitchBox extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JRadioButton on;
	private final JRadioButton off;

	public JSwitchBox(String onText, String offText) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		on = new JRadioButton(onText);
		off = new JRadioButton(offText, true);
		on.setOpaque(false);
		off.setOpaque(false);
		// The group clears the other button whenever one is selected, so setSelected only has to
		// select the wanted button.
		ButtonGroup group = new ButtonGroup();
		group.add(on);
		group.add(off);
		add(on);
		add(off);
	}

	public void setSelected(boolean selected) {
		(selected ? on : off).setSelected(true);
	}

	public boolean isSelected() {
		return on.isSelected();
	}
}
