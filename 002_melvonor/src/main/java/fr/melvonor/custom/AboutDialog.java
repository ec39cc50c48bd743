/*
 * Builds a modal "about" dialog that shows the company logo, a version line made from the Main
 * version constants, and two titled panels holding the Company contact and web-link texts. A
 * SpringLayout stacks these four pieces top to bottom, each tied to the content pane's edges or to
 * the piece above it. The dialog is then sized and centred on the screen.
 */
package fr.melvonor.custom;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

/**
 * AboutDialog use for create a customization of the "about" dialog.
 */
public class AboutDialog extends JDialog{
	private static final long serialVersionUID = 7814834515086803444L;

	public AboutDialog(Frame owner) {
		setModal(true);
		// The cast means the image manager must return an ImageIcon for the icon path, or a
		// ClassCastException is thrown here.
		setIconImage(((ImageIcon)ImageManager.getInstance().get(Company.COMPANY_ICON)).getImage());
		setTitle(TranslateEnum.ABOUT.get() + " " + Company.SOFTWARE_NAME);	
		// With the current constants the label reads "MTL-CSL Networking Devices Manager V1.2.0".
		JLabel version = new JLabel(Company.SOFTWARE_NAME+" V"+Main.VERSION_MAJOR+"."+Main.VERSION_MINOR+"."+Main.VERSION_DEBUG);
		JLabel logoLabel = new JLabel((Icon)ImageManager.getInstance().get(Company.COMPANY_ABOUT));
		
		JPanel contactUs = new JPanel();
		contactUs.setBorder(new TitledBorder(TranslateEnum.CONTACT_US.get()));
		contactUs.add(new JLabel(Company.COMPANY_CONTACT_US));
		
		JPanel weblink = new JPanel();
		weblink.setBorder(new TitledBorder(TranslateEnum.WEB_LINK.get()));
		weblink.add(new JLabel(Company.COMPANY_WEB_LINK));
		
		add(logoLabel);
		add(version);
		add(contactUs);
		add(weblink);
		
		SpringLayout layout = new SpringLayout();
		// JDialog forwards setLayout to its content pane, so every constraint below anchors to
		// getContentPane() and not to the dialog itself.
		setLayout(layout);
		
		layout.putConstraint(SpringLayout.NORTH, logoLabel, 5, SpringLayout.NORTH, getContentPane());
		layout.putConstraint(SpringLayout.WEST, logoLabel, 5, SpringLayout.WEST, getContentPane());
		// A negative offset on the EAST edge keeps a 5-pixel margin on the right, to match the +5
		// on the left.
		layout.putConstraint(SpringLayout.EAST, logoLabel, -5, SpringLayout.EAST, getContentPane());
		
		layout.putConstraint(SpringLayout.NORTH, version, 10, SpringLayout.SOUTH, logoLabel);
		// The version label gets no WEST or EAST constraint, so it keeps its preferred width and
		// is centred.
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, version, 0, SpringLayout.HORIZONTAL_CENTER, getContentPane());
		
		layout.putConstraint(SpringLayout.NORTH, contactUs, 5, SpringLayout.SOUTH, version);
		layout.putConstraint(SpringLayout.WEST, contactUs, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, contactUs, -5, SpringLayout.EAST, getContentPane());
		
		layout.putConstraint(SpringLayout.NORTH, weblink, 5, SpringLayout.SOUTH, contactUs);
		layout.putConstraint(SpringLayout.WEST, weblink, 5, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.EAST, weblink, -5, SpringLayout.EAST, getContentPane());
		
		// Both panels are made non-opaque so that BACK_COLOR, set on the content pane, shows
		// behind them.
		contactUs.setOpaque(false);
		weblink.setOpaque(false);
		getContentPane().setBackground(Company.BACK_COLOR);
		
		setSize(350, 250);
	
		setMinimumSize(new Dimension(330,250));
		// This must follow setSize because it reads getWidth and getHeight. For example, on a
		// 1920x1080 screen the dialog is placed at x=(1920-350)/2=785 and y=(1080-250)/2=415.
		setLocation((MainFrame.screen.width-getWidth())/2,(MainFrame.screen.height-getHeight())/2);
	}

}
