/*
 * Shows a modal, read-only HTML view of the text returned by
 * SocketedNetworkInterface.afficherKnownInterfaces, inside a scroll pane.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.udap.SocketedNetworkInterface;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class NetList extends JDialog {
    private static final long serialVersionUID = 1L;
    public NetList(Frame owner) {
        super(owner);
        setModal(true);
        IgUtils.SetIconImage(this);
        
        setTitle( TranslateEnum.NEWP_NETLIST.get() );
        JEditorPane DetailsPane = new JEditorPane();
        JScrollPane jp_scrol = new JScrollPane(DetailsPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        DetailsPane.setContentType("text/html");
        DetailsPane.setEditable(false);    
        // The text is set once when the dialog is built, so it is not refreshed while the dialog
        // stays open.
        DetailsPane.setText(SocketedNetworkInterface.afficherKnownInterfaces());

        DetailsPane.setOpaque(false);
        // Moves the caret to the start so the view opens scrolled to the top of the text.
        DetailsPane.setCaretPosition(0);
		jp_scrol.getViewport().setBackground(Company.BACK_COLOR);
		add(jp_scrol);

        // Makes the HTML render with the component's own font, which is set on the next line.
        DetailsPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES,
                Boolean.TRUE);
        DetailsPane.setFont(new Font("normal", 0, 12));

        
   		// The window opens at 380 by 380 pixels and cannot be shrunk below 350 by 350.
   		setSize(380, 380);
   		setMinimumSize(new Dimension(350, 350));
    }

    public static void main( String args[] ) {
    	   ImageManager.initMapImage();
    	   SwingUtilities.invokeLater(new Runnable() {
    		   @Override
    		   public void run() {
    			   new NetList(null).setVisible(true);
    	   }
    	   });
    	   
    		   }
}
