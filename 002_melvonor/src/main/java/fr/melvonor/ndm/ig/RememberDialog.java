/*
 * Shows a modal warning dialog with a message, a "remember choice" check box and an OK button,
 * stacked top to bottom and centred with a SpringLayout. The only use of the parameter string is
 * to pass it, with the dialog and the check box, to the OK button's listener, which handles the
 * choice. The width comes from the wider of the two texts, the height is fixed, and the dialog is
 * centred on MainFrame.screen.
 */
package fr.melvonor.ndm.ig;

import static javax.swing.SpringLayout.HORIZONTAL_CENTER;
import static javax.swing.SpringLayout.NORTH;
import static javax.swing.SpringLayout.SOUTH;

import fr.melvonor.custom.Company;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * Class which display a dialog with more personalization possibility.
 */
public class RememberDialog extends JDialog
{
    /**
     * Serial UID for this class
     */
    private static final long serialVersionUID = 7250274755967351420L;

    public RememberDialog(String parameter, String message)
    {
        // Being modal, the dialog blocks the caller's setVisible(true) until it is closed.
        setModal(true);

        this.setIconImage(((ImageIcon)ImageManager.getInstance().get("fr/melvonor/img/icon.png")).getImage() );
        this.setTitle(TranslateEnum.WARNING.get());

        JLabel msgLab = new JLabel(message);
        JCheckBox rememberBox = new JCheckBox(TranslateEnum.REMEMBERCHOICE.get());
        rememberBox.setOpaque(false);
        JButton okButton = new JButton(TranslateEnum.OK.get());
        okButton.addActionListener(ListenerFactory.getRememberOkListener(this,rememberBox,parameter));
        
        this.add(msgLab);
        this.add(rememberBox);
        this.add(okButton);

        //layout
        SpringLayout layout = new SpringLayout();
        this.setLayout(layout);
        // Vertical chain: the message sits 5 px below the top, and each following component sits 5
        // px below the one before it.
        layout.putConstraint(NORTH, msgLab, 5, NORTH, this.getContentPane());
        layout.putConstraint(NORTH, rememberBox, 5, SOUTH, msgLab);
        layout.putConstraint(NORTH, okButton, 5, SOUTH, rememberBox);
        layout.putConstraint(HORIZONTAL_CENTER, msgLab, 0, HORIZONTAL_CENTER, this.getContentPane());
        layout.putConstraint(HORIZONTAL_CENTER, rememberBox, 0, HORIZONTAL_CENTER, this.getContentPane());
        layout.putConstraint(HORIZONTAL_CENTER, okButton, 0, HORIZONTAL_CENTER, this.getContentPane());
        
        // The width is taken from the wider text. For example, a 200 px message and a 150 px check
        // box label give msgLength 200.
        FontMetrics fm = getFontMetrics(msgLab.getFont());
        int msgLength = fm.stringWidth(message);
        
        FontMetrics fm2 = getFontMetrics(rememberBox.getFont());
        int rememberBoxLength = fm2.stringWidth(TranslateEnum.REMEMBERCHOICE.get());
        if (msgLength < rememberBoxLength)
            msgLength = rememberBoxLength;
            
        this.getContentPane().setBackground(Company.BACK_COLOR);

        // The dialog is 50 px wider than the widest text (250 in the example), and its minimum
        // size is the same, so it cannot be shrunk below its content.
        this.setSize(msgLength+50, 120);
        this.setMinimumSize(new Dimension(msgLength+50, 120));
        // Centres the dialog on the screen. On a 1920x1080 screen a 250x120 dialog lands at (835,
        // 480).
        this.setLocation((MainFrame.screen.width-this.getWidth())/2, (MainFrame.screen.height-this.getHeight())/2);
            
    }

}
