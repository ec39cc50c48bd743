/*
 * Builds a modal message dialog with an OK button and an optional "remember my choice" check box.
 * Both constructors go through buildDialog. The first takes a parameter name, which may be null,
 * and uses the warning title; the second always passes null and takes its title from a
 * TranslateEnum. The box is shown only when the parameter is non-null. The OK listener from
 * ListenerFactory receives the dialog, the box and the parameter. Components are stacked and
 * centred, and the width is the wider text plus 50 px, placed at screen centre.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Boite de dialogue avec message et case à cocher "se souvenir du choix"
 */
public class RememberableDialog extends JDialog
{
	private static final long serialVersionUID = 7250274755967351420L;

	public RememberableDialog(final String parameter, final String msg)
	{
		buildDialog(parameter, msg, TranslateEnum.WARNING);
	}
	
	public RememberableDialog(final String msg, TranslateEnum trCaption)
	{
		buildDialog(null, msg, trCaption);
	}

	private void buildDialog(String parameter, String message, TranslateEnum caption) {
		setModal(true);
		IgUtils.SetIconImage(this);
		setTitle( caption.get() );

		JLabel msgLab = new JLabel(message);
		JButton okButton = new JButton( TranslateEnum.OK.get() );
        JCheckBox rememberBox = new JCheckBox( TranslateEnum.REMEMBERCHOICE.get() );
        
        // add listener
        okButton.addActionListener(ListenerFactory.getRememberOkListener(this, rememberBox, parameter));

        rememberBox.setOpaque(false);

		// add components to contentPane
		add(msgLab);
		add(rememberBox);
		add(okButton);
		
		// apply layout
		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		// determines if an action can be memorized for the next start
        // if no parameter, no memorization
		rememberBox.setVisible(parameter != null);

		// positions
		layout.putConstraint(SpringLayout.NORTH, msgLab, 5, SpringLayout.NORTH, getContentPane());
        layout.putConstraint(SpringLayout.NORTH, rememberBox, 5, SpringLayout.SOUTH, msgLab);
        layout.putConstraint(SpringLayout.NORTH, okButton, 5, SpringLayout.SOUTH, rememberBox);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, msgLab, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, rememberBox, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());
        layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, okButton, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());

		// calcul taille
		FontMetrics fm = getFontMetrics(msgLab.getFont());
		// The check box text is measured even when the box is hidden, so it still sets a minimum
		// width. For example, a 120 px message with a 150 px box text gives a width of 200.
		int msgLength = fm.stringWidth(message);
		// calcul minimum pour une check box
		int rememberBoxLength = getFontMetrics(rememberBox.getFont()).stringWidth(TranslateEnum.REMEMBERCHOICE.get());
		if ( msgLength < rememberBoxLength )
		    msgLength = rememberBoxLength;
		
		getContentPane().setBackground(Company.BACK_COLOR);
	    setSize(msgLength + 50, 120);
		setMinimumSize( new Dimension(msgLength + 50, 120) );
		setLocation( (MainFrame.screen.width - getWidth()) /2,
					 (MainFrame.screen.height - getHeight()) /2 );
	}

	/**
	 * Manual demo that shows four dialogs in turn, since each modal setVisible call returns only
	 * after that dialog closes. Only the first has a non-null parameter and so shows the check
	 * box; the last uses PFVAL_DEL as its title.
	 */
	public static void main(String[] args) {
        ImageManager.initMapImage();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new RememberableDialog("test_user_param_name", "message1").setVisible(true);
                new RememberableDialog(null, "message2").setVisible(true);
                new RememberableDialog(null, new MessageFormat("args{0}").format(null)).setVisible(true);
                new RememberableDialog("warning info", TranslateEnum.PFVAL_DEL).setVisible(true);
            }
        });
	}
}
