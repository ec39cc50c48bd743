/*
 * Builds a modal dialog that asks whether to iconify or quit, with a "remember my choice" check
 * box. Both buttons get listeners from ListenerFactory that receive the dialog and the check box,
 * so the chosen action and the box state are handled there. A SpringLayout stacks the message, the
 * box and a row of two buttons from the top, each centred on the content pane. The dialog is then
 * sized from the wider of the two texts and centred on MainFrame.screen.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

public class RememberExitDialog extends JDialog
{
	private static final long serialVersionUID = 7250274755967351420L;

	public RememberExitDialog()
	{
		setModal(true);
		IgUtils.SetIconImage(this);
		setTitle( TranslateEnum.WARNING.get() );

		// creation layout
		SpringLayout layout = new SpringLayout();
		
		JLabel msgLab = new JLabel( TranslateEnum.TRAY_OR_EXIT.get() );
        JCheckBox rememberBox = new JCheckBox( TranslateEnum.REMEMBERCHOICE.get() );
        rememberBox.setOpaque(false);
		JButton iconButton = new JButton( TranslateEnum.ICONIFY.get() );
        JButton quitButton = new JButton( TranslateEnum.MENU_QUIT.get() );
        
        // add listener
        iconButton.addActionListener(ListenerFactory.getRememberIconListener(this, rememberBox));
        quitButton.addActionListener(ListenerFactory.getRememberQuitListener(this, rememberBox));

		// add components to contentPane
		add(msgLab);
		add(rememberBox);
		add(iconButton);
		add(quitButton);
		
		// apply layout
		setLayout(layout);

		// positions
		layout.putConstraint(SpringLayout.NORTH, msgLab, 5, SpringLayout.NORTH, getContentPane());
        layout.putConstraint(SpringLayout.NORTH, rememberBox, 5, SpringLayout.SOUTH, msgLab);
        layout.putConstraint(SpringLayout.NORTH, iconButton, 5, SpringLayout.SOUTH, rememberBox);
        layout.putConstraint(SpringLayout.NORTH, quitButton, 0, SpringLayout.NORTH, iconButton);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, msgLab, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, rememberBox, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());
        // The two buttons share one row: quit is aligned to iconify's top edge, and their centres
        // sit 50 px left and right of the pane's centre, 100 px apart.
        layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, iconButton, -50, SpringLayout.HORIZONTAL_CENTER, getContentPane());
        layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, quitButton, 50, SpringLayout.HORIZONTAL_CENTER, getContentPane());

		// calcul taille
		FontMetrics fm = getFontMetrics(msgLab.getFont());
		int msgLength = fm.stringWidth( TranslateEnum.TRAY_OR_EXIT.get());
		// calcul minimum pour une check box
		fm = getFontMetrics(rememberBox.getFont());
		int rememberBoxLength = fm.stringWidth(TranslateEnum.REMEMBERCHOICE.get());
		// Width follows the wider of the message and check box texts, and button widths are not
		// measured. For example, a 260 px message and a 150 px box give a 310 x 130 dialog, whose
		// minimum height is 120.
		if ( msgLength < rememberBoxLength )
		    msgLength = rememberBoxLength;
		
		getContentPane().setBackground(Company.BACK_COLOR);
	    setSize(msgLength + 50, 130);
		setMinimumSize( new Dimension(msgLength + 50, 120) );
		setLocation( (MainFrame.screen.width - getWidth()) /2,
					 (MainFrame.screen.height - getHeight()) /2 );
	}

}
