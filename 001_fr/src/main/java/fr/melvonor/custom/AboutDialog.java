package fr.melvonor.custom;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class AboutDialog extends JDialog {

  private static final long serialVersionUID = 7814834515086803444L;
  /**
   * Computed once, when the class loads, from the java.version system property; the html wrapper
   * lets the JLabel render the &nbsp; entities as spaces.
   */
  private static final String JRE_INFO =
      "<html>Version:&nbsp;&nbsp;Java (TM) Platform V" +
           System.getProperties().getProperty("java.version") +
           "</html>";

  public AboutDialog(final Frame owner) {
    super();

    // make this window modal
    setModal(true);

    IgUtils.SetIconImage(this);

    setTitle(TranslateEnum.MENU_ABOUT.get() + " " + Company.SOFTWARE_NAME);

    // labels
    final JLabel progVersion = new JLabel(Company.SOFTWARE_NAME + " V" + Main.VERSION_MAJOR + "."  + Main.VERSION_MINOR + "." + Main.VERSION_DEBUG);
    final JLabel licenseLabel = new JLabel(String.format(Company.COPYRIGHT, Main.DATE_COPYRIGHT));

    final JLabel logoLabel = new JLabel(ImageManager.ABOUT.getImageIcon());

    JPanel panAdd = new JPanel();
    panAdd.setBorder(new TitledBorder(TranslateEnum.ADDRESS.get()));
    panAdd.add(new JLabel(Company.COMPANY_CONTACT_US));

    JPanel panPhone = new JPanel();
    panPhone.setBorder(new TitledBorder(TranslateEnum.PHONE_NUMBERS.get()));
    panPhone.add(new JLabel(Company.COMPANY_PHONES));

    JPanel panWeb = new JPanel();
    panWeb.setBorder(new TitledBorder(TranslateEnum.WEB_LINK.get()));
    panWeb.add(new JLabel(Company.COMPANY_WEB_LINK));

    JPanel panJava = new JPanel();
    panJava.setBorder(new TitledBorder(TranslateEnum.ENVIRONNEMENT.get()));
    panJava.add(new JLabel(JRE_INFO));

    // On a JDialog, add() puts each component in the content pane, so every constraint below is
    // relative to getContentPane().
    add(logoLabel);
    add(progVersion);
    add(licenseLabel);
    add(panAdd);
    add(panPhone);
    add(panWeb);
    add(panJava);

    final SpringLayout layout = new SpringLayout();

    setLayout(layout);

    // The logo keeps a 5-pixel margin at the top, left and right; the right margin uses a negative
    // offset because it is measured back from the content pane's east edge.
    layout.putConstraint(SpringLayout.NORTH, logoLabel, 5, SpringLayout.NORTH, this.getContentPane());
    layout.putConstraint(SpringLayout.WEST, logoLabel, 5, SpringLayout.WEST, this.getContentPane());
    layout.putConstraint(SpringLayout.EAST, logoLabel, -5, SpringLayout.EAST, this.getContentPane());
    positionneComposantCentreH(layout, progVersion, logoLabel, 10, licenseLabel, 5);
    positionneComposantCentreH(layout, licenseLabel, progVersion, 0, panAdd, 5);
    layout.putConstraint(SpringLayout.WEST, panAdd, 5, SpringLayout.WEST, this.getContentPane());
    layout.putConstraint(SpringLayout.EAST, panAdd, -5, SpringLayout.EAST, this.getContentPane());
    layout.putConstraint(SpringLayout.NORTH, panPhone, 5, SpringLayout.SOUTH, panAdd);
    layout.putConstraint(SpringLayout.WEST, panPhone, 5, SpringLayout.WEST, this.getContentPane());
    layout.putConstraint(SpringLayout.EAST, panPhone, -5, SpringLayout.EAST, this.getContentPane());
    layout.putConstraint(SpringLayout.NORTH, panWeb, 5, SpringLayout.SOUTH, panPhone);
    layout.putConstraint(SpringLayout.WEST, panWeb, 5, SpringLayout.WEST, this.getContentPane());
    layout.putConstraint(SpringLayout.EAST, panWeb, -5, SpringLayout.EAST, this.getContentPane());
    layout.putConstraint(SpringLayout.NORTH, panJava, 5, SpringLayout.SOUTH, panWeb);
    layout.putConstraint(SpringLayout.WEST, panJava, 5, SpringLayout.WEST, this.getContentPane());
    layout.putConstraint(SpringLayout.EAST, panJava, -5, SpringLayout.EAST, this.getContentPane());

    // Making the panels non-opaque lets the content pane's background color show through them.
    panAdd.setOpaque(false);
    panPhone.setOpaque(false);
    panWeb.setOpaque(false);
    panJava.setOpaque(false);

    getContentPane().setBackground(Company.BACK_COLOR);

    // Linux gets a 300-pixel height; every other OS name gets 490.
    if (Main.os_name.equals("Linux")) {
      setSize(350, 300);
      setMinimumSize(new Dimension(330, 300));
    } else {
      setSize(350, 490);
      setMinimumSize(new Dimension(330, 490));
    }
    // Replaces the minimum size set in both branches above with 330 by 480.
    setMinimumSize(new Dimension(330, 480));
    // Centers the dialog on screen; for example, a 1920-pixel-wide screen and a 350-pixel-wide
    // dialog give x = 785.
    setLocation((MainFrame.screen.width - getWidth()) / 2, (MainFrame.screen.height - getHeight()) / 2);
  }

  /**
   * Places composantACadrer combienDessus pixels under composantDuDessus and centers it
   * horizontally in the content pane. It then hangs composantDuDessous combienDessous pixels under
   * it, so chained calls build a vertical stack.
   */
  private void positionneComposantCentreH(SpringLayout layout,
      final Component composantACadrer, final Component composantDuDessus, final int combienDessus,
      final Component composantDuDessous, final int combienDessous) {
    layout.putConstraint(SpringLayout.NORTH, composantACadrer, combienDessus, SpringLayout.SOUTH, composantDuDessus);
    layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, composantACadrer, 0, SpringLayout.HORIZONTAL_CENTER, this.getContentPane());
    layout.putConstraint(SpringLayout.NORTH, composantDuDessous, combienDessous, SpringLayout.SOUTH, composantACadrer);
  }

  public static void main(final String[] args) {
    ImageManager.initMapImage();
    // Builds the dialog on the Swing event thread with no owner; images must be loaded first so
    // the logo icon can be found.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        new AboutDialog(null).setVisible(true);
      }
    });
  }
}
