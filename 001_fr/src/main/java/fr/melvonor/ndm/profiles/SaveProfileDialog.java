/*
 * Modal dialog that asks for a profile name to save under, offering existing names from NdmDb in
 * an editable combo box with the current name preselected. Save hands the typed or chosen name to
 * the owning ProfileDialog's confirmProfileSave and closes only when that returns true; Cancel and
 * the window close box dispose it. Because the dialog is modal, showing it blocks the caller until
 * it is disposed.
 */
package fr.melvonor.ndm.profiles;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.ListenerFactory;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

public class SaveProfileDialog extends JDialog {

	private static final long serialVersionUID = 9021890141549362186L;
	private final JLabel nameLabel = new JLabel(TranslateEnum.PF_NAME.get());
	private final JComboBox nom = new JComboBox();
	private JButton applyButton = new JButton(TranslateEnum.SAVE_BTN.get());
	private JButton cancelButton = new JButton(TranslateEnum.CANCEL.get());
	private ProfileDialog owner;

	SaveProfileDialog(ProfileDialog owner, String profileName) {
		super();
		this.owner = owner;
		Container pane = getContentPane();
		setModal(true);
		IgUtils.SetIconImage(this);

		
		this.setTitle(TranslateEnum.PF_CAPTION_MULTIEDIT_SAVE.get());
		SpringLayout hlayout = new SpringLayout();
		JPanel hpane = new JPanel(hlayout);
		hpane.add(nameLabel);
		nom.setPreferredSize(new Dimension(200, 20));
		for (String s : NdmDb.getProfilesList()) {
			nom.addItem(s);
			// Selection changes only on an exact match, so the combo stays on its first entry when
			// the current name is not in the list.
			if (s.equals(profileName))
				nom.setSelectedItem(s);
		}
		// Editable so that a new profile name can be typed as well as an existing one picked.
		nom.setEditable(true);
		hpane.add(nom);
		hlayout.putConstraint(SpringLayout.WEST, nameLabel, 0,
				SpringLayout.WEST, hpane);
		hlayout.putConstraint(SpringLayout.WEST, nom, 10, SpringLayout.EAST,
				nameLabel);
		// Label and combo share a baseline 25 px below the panel top, and the panel's south and
		// east edges follow the combo so the panel wraps its content.
		hlayout.putConstraint(SpringLayout.BASELINE, nom, 25,
				SpringLayout.NORTH, hpane);
		hlayout.putConstraint(SpringLayout.BASELINE, nameLabel, 25,
				SpringLayout.NORTH, hpane);
		hlayout.putConstraint(SpringLayout.SOUTH, hpane, 0, SpringLayout.SOUTH,
				nom);
		hlayout.putConstraint(SpringLayout.EAST, hpane, 0, SpringLayout.EAST,
				nom);

		applyButton.addActionListener(onSave());
		cancelButton.addActionListener(ListenerFactory
				.getCancelDialoglListener(this));

		SpringLayout layout = new SpringLayout();

		pane.setLayout(layout);

		add(hpane);
		ProfileDialog.colle(hpane, (JPanel) pane, true, false, true,  true);

		ProfileDialog.alignUnder(applyButton, hpane, 30, 0);
		// The Save button's east edge sits 10 px right of the name panel's centre, and Cancel is
		// placed under the panel by the same helper.
		layout.putConstraint(SpringLayout.EAST, applyButton, 10,
				SpringLayout.HORIZONTAL_CENTER, hpane);

		ProfileDialog.alignUnder(cancelButton, hpane, 30, 10);
		layout.putConstraint(SpringLayout.SOUTH, pane, 10,
				SpringLayout.SOUTH, cancelButton);

		hpane.setOpaque(false);
		pane.setBackground(Company.BACK_COLOR);
		pack();

		// Overrides the packed size, then centres the dialog using the fixed size; on a 1920x1080
		// screen it lands at (760, 480).
		this.setSize(new Dimension(400, 120));
		setLocation((MainFrame.screen.width - getWidth()) / 2,
				(MainFrame.screen.height - getHeight()) / 2);
		this.addWindowListener(onClose());
	}

	private ActionListener onSave() {
		final JDialog dlg = this;
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object selectedItem = nom.getSelectedItem();
				// A null selection becomes an empty name, which is still passed to
				// confirmProfileSave.
				String newName = selectedItem == null ? "" : selectedItem .toString();
				if (owner.confirmProfileSave(newName))
					dlg.dispose();
			}

		};
	}
	
	public WindowListener onClose (){
		final JDialog owner = this;

		return new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				owner.dispose();
			}
		};
		
	}

	/**
	 * Standalone preview with no owner: images are initialised first, then the dialog is built on
	 * the event dispatch thread.
	 */
	public static void main(String[] args) {
		ImageManager.initMapImage();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JDialog j = new SaveProfileDialog(null, "totoprofil");
				j.setVisible(true);
			}
		});
	}
}
