/*
 * Provides a modal dialog for adding, editing and deleting product entries, in either a remote
 * list (database type "S") or a local list (type "U"), chosen by the constructor argument. A combo
 * box lists the stored MACs with their IP. Picking an entry fills the IP and SNMP community fields
 * through doInitState, and Save writes them to the products table and to the in-memory product. In
 * remote mode, Find probes the typed IP over SNMP, first as an OpenWrt product and then as a WLG
 * product, and creates the product when it is new. Every change ends in reloadList, which rebuilds
 * the combo and reselects an entry.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.discover.DatabaseDiscoverMethod;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.ProductModel;
import fr.melvonor.ndm.product.WlgProduct;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MenuNewProductDialog extends JDialog {
    private static final long serialVersionUID = 3443988896785412951L;
    private final JPanel paneFiller = new JPanel();
    private final JComboBox selectMac = new JComboBox();
    /**
     * Static, so it is shared by every instance of the dialog. The constructor sets it before the
     * first reloadList, and onMacSelect compares the combo selection with this exact object to
     * detect the placeholder entry.
     */
    private static String firstMacComboChoice;
    private final JLabel labelMac1 = new JLabel( TranslateEnum.NEWP_MAC.get());
    private final JLabel labelMac2 = new JLabel( TranslateEnum.NEWP_MAC.get());
    private final JLabel labelIp = new JLabel( TranslateEnum.NEWP_IP.get());
    private final JLabel labelSnmpRead = new JLabel( TranslateEnum.NEWP_SNMPREAD.get());
    /**
     * Label shown in a community field in place of an empty stored community; retrieveCommunity
     * turns it back into "" before storing.
     */
    private final static String defaultCommunity = TranslateEnum.NEWP_DFL_COMMUNITY_CHOICE.get();
    private final JPanel paneFiller2 = new JPanel();
    private final JLabel labelSnmpWrite = new JLabel( TranslateEnum.NEWP_SNMPWRITE.get());
    private final JLabel displayMac = new JLabel();
    private final JTextField inputIp = new InputFieldIp();
    private final JTextField inputSnmpRead = new InputFieldMediumText(10);
    private final JTextField inputSnmpWrite = new InputFieldMediumText(10);
    private final JButton btnFind = new JButton( TranslateEnum.NEWP_BTNFIND.get());
    private final JPanel paneSaveCancel = new JPanel();
    private final JButton btnSave = new JButton( TranslateEnum.NEWP_BTNSAVE.get());
    private final JButton btnDelete = new JButton( TranslateEnum.NEWP_BTNDELETE.get());
    private final JButton btnCancel = new JButton( TranslateEnum.NEWP_BTNCANCEL.get());
    private final JButton btnClearAll = new JButton( TranslateEnum.NEWP_CLEARALL.get());
    private final boolean isRemoteNotLocalListType;
   
    // listType = 1 : remote products list, any other value : local (UDAP) products list
  MenuNewProductDialog(int listType) {
   
    // Only the value 1 selects the remote list. Any other value, such as 0 in main, gives the
    // local list, with no Find button and a read-only IP field.
    isRemoteNotLocalListType=(listType == 1);
    
    paneSaveCancel.add(btnSave);
    btnSave.addActionListener(onSave());
    
   paneSaveCancel.add(btnDelete);
   btnDelete.addActionListener(onDelete());
    
    paneSaveCancel.add(btnCancel);
    btnCancel.addActionListener(onWindowCancel());
     
    paneSaveCancel.add(btnClearAll);
    btnClearAll.addActionListener(onClearAll());
    
    JPanel all = new JPanel(new GridBagLayout());
    GridBagConstraints cLabels = new GridBagConstraints();
    GridBagConstraints cInputs = new GridBagConstraints();
    GridBagConstraints cInputMore = new GridBagConstraints();
    GridBagConstraints cButtons = new GridBagConstraints();

    cLabels.gridx=0;
    cLabels.gridy=GridBagConstraints.RELATIVE;
    cLabels.weightx=0.5;
    cLabels.anchor=GridBagConstraints.LINE_END;
    cLabels.insets = new Insets(3, 5, 0, 5);
    
    cInputs.gridx=1;
    cInputs.gridy=GridBagConstraints.RELATIVE;
    cInputs.weightx=0.5;
    cInputs.anchor = GridBagConstraints.LINE_START;
    cInputs.insets = new Insets(3, 5, 0, 5);

    // Filler and button rows start at column 0 and span every column to the right.
    cButtons.gridx = 0;
    cButtons.gridwidth = GridBagConstraints.REMAINDER;
    cButtons.insets = new Insets(5, 0, 5, 0);
    
    // Puts the Find button in a third column, to the right of the input column.
    cInputMore.gridx = 2;
    cInputMore.gridy = 3;
    cInputMore.weightx = 0.5;
    cInputMore.anchor = GridBagConstraints.LINE_START;
    cInputMore.insets = new Insets(3, 5, 0, 5);

    
    all.add(labelMac1,cLabels);
    all.add(selectMac,cInputs);
    all.add(paneFiller,cButtons);
    
    all.add(labelIp,cLabels);
    all.add(inputIp,cInputs);
     
    all.add(labelSnmpRead,cLabels);
    all.add(inputSnmpRead,cInputs);
    
    if (isRemoteNotLocalListType) {
    	all.add(btnFind,cInputMore);
    	btnFind.addActionListener(onFind());
    }
 
    all.add(paneFiller2,cButtons);
    all.add(labelMac2,cLabels);
    all.add(displayMac,cInputs);
    all.add(labelSnmpWrite,cLabels);
    all.add(inputSnmpWrite,cInputs);
       
    all.add(paneSaveCancel,cButtons);
    
    all.setOpaque(false);
    paneFiller.setOpaque(false);
    paneFiller2.setOpaque(false);
    paneSaveCancel.setOpaque(false);
    
    add(all);
    
    setModal(true);
    IgUtils.SetIconImage(this);
    
    // This is used to get the comboBox working
    if (isRemoteNotLocalListType) {
    	setTitle( TranslateEnum.NEWP_TITLE.get());
    	firstMacComboChoice = TranslateEnum.NEWP_NEWLABEL.get(); 
    	}
    else {
        setTitle( TranslateEnum.NEWP_UDAPTITLE.get());
        firstMacComboChoice = TranslateEnum.NEWP_EMPTYLABEL.get(); 
        }
	
    getContentPane().setBackground(Company.BACK_COLOR);
    pack();
    Dimension dim = getPreferredSize();
    // Widens the packed dialog by half (for example, a 300-pixel preferred width becomes 450) and
    // keeps the packed height, then centres the dialog on the screen size held by MainFrame.
    setSize((int) (dim.width * 1.5), dim.height);
    setLocation((MainFrame.screen.width - getWidth()) / 2, (MainFrame.screen.height - getHeight()) / 2);
    this.addWindowListener(onClose());
     
    // Selecting the placeholder fires onMacSelect, which sets the starting field values and button
    // states.
    reloadList(selectMac, null);

}


  
  /**
   * A null argument means the placeholder is selected: the fields are reset, Save and Delete are
   * disabled, and Find is enabled only in remote mode. Otherwise the product is loaded by MAC, and
   * a community flagged as default is shown as the default label rather than its stored value.
   */
  private void doInitState(String choix) {
	  if(choix == null) {
		  inputIp.setText("");
		  inputSnmpRead.setText(defaultCommunity);
		  inputSnmpWrite.setText(defaultCommunity);
		  displayMac.setText(firstMacComboChoice);
		  btnFind.setEnabled(isRemoteNotLocalListType);
		  btnSave.setEnabled(false);
		  btnDelete.setEnabled(false);
	  } else {
		  Product p = ProductManager.getInstance().getProductByMacInGUIThread(choix);
		  inputIp.setText(p.parameters.getStringValue(Oid.IP_ADDRESS));
		  inputSnmpRead.setText(p.isDefaultCommunityRead() ? defaultCommunity : p.getCommunityRead());
		  inputSnmpWrite.setText(p.isDefaultCommunityWrite() ? defaultCommunity : p.getCommunityWrite());
		  displayMac.setText(choix);
		  btnFind.setEnabled(false);
		  btnSave.setEnabled(true);
		  btnDelete.setEnabled(true);
	  }
	  btnClearAll.setEnabled(true);
	  inputIp.setEnabled(isRemoteNotLocalListType);
  }
  
  /**
   * Listeners are removed first so that clearing and refilling the combo does not fire onMacSelect
   * midway. Each item reads "mac / ip", and MACs with no product in ProductManager are skipped.
   * The listener is added back before the final selection so that it runs once and refreshes the
   * fields. If current matches no listed MAC, the placeholder is selected.
   */
  public void reloadList(JComboBox combo,String current) {
	  for(ActionListener ll : combo.getActionListeners())
		  combo.removeActionListener(ll);
	  combo.removeAllItems();
	  String selectable = firstMacComboChoice;
	  combo.addItem(selectable);
	  for(String s : (isRemoteNotLocalListType) ? NdmDb.getProductsMacList("S") : NdmDb.getProductsMacList("U")) {
		  Product p = ProductManager.getInstance().getProductByMacInGUIThread(s);
		  if(p != null) {
			  String itemString = s + " / " + p.getIpString();
			  combo.addItem(itemString);
			  if(s.equals(current))
				  selectable = itemString;
		  }
	  }
	  combo.addActionListener(onMacSelect());
	  combo.setSelectedItem(selectable);
  }
  
  /**
   * Used by both the window-close event and the Cancel button, so either path disposes of the
   * dialog.
   */
  private void closeChecks() {
	  this.dispose();
  }
  
  /**CLOSE WINDOW EVENT*/
  private WindowListener onClose(){
   final MenuNewProductDialog owner = this;
    return new WindowAdapter(){    
    	@Override
    	public void   	windowClosing(WindowEvent e){
    		owner.closeChecks();
    	}
   };
  }
  
  /**CLOSE WINDOW EVENT*/
  private ActionListener onWindowCancel() {
   final MenuNewProductDialog owner = this;
    return new ActionListener(){    
		@Override
		public void   	actionPerformed(ActionEvent e){
    		owner.closeChecks();
    	}
   };
  }
  

/**
 * Success needs a MAC, a sysDescr and a non-negative product code from one of the two probes. The
 * values read by the failed OpenWrt attempt are reset before the WLG attempt. When neither probe
 * succeeds, or when the MAC is already known, a warning is shown and nothing is stored. Otherwise
 * the product is created from the probed values and the combo is reloaded with the new MAC
 * selected.
 */
private ActionListener onFind() {
	final MenuNewProductDialog owner = this;
	return new ActionListener() {
	@Override
	public void   	actionPerformed(ActionEvent e){
			String ip = inputIp.getText();
			if(ip == null) {
				JOptionPane.showMessageDialog(owner, TranslateEnum.NEWP_BADIP.get(), TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			String databaseSnmpRead = retrieveCommunity(inputSnmpRead);
			String databaseSnmpWrite = retrieveCommunity(inputSnmpWrite);
			List<Oid> oidList = new ArrayList<Oid>();
			oidList.add(Oid.SYSDESCR);
			oidList.add(Oid.PRODUCT_CODE);
			String snmpMac = null;
			int productCode = -1;
			String sysDescr = null;
			// First, try it as an OpenWrt product
			Product prod = new OpenWrtProduct("U3", ProductModel.WLNABOARD, "AC");
			prod.setParam(new Parameter(Oid.IP_ADDRESS, ip));
			prod.setCommunityRead(databaseSnmpRead);
			prod.setCommunityWrite(databaseSnmpWrite);
			// OK, ready to try, we will query the system in snmp to find its MAC address
			if(Main.snmpmanager.getSnmpString(prod, oidList)) {
				snmpMac = prod.parameters.getStringValue(Oid.GENERIC_PRODUCT_ID);
				productCode = prod.parameters.getPositiveValue(Oid.PRODUCT_CODE);
				sysDescr = prod.parameters.getStringValue(Oid.SYSDESCR);
			}
			if(snmpMac == null || sysDescr == null || productCode < 0) {
				// Not valid as OpenWrt product, retry as a WLG product
				prod = new WlgProduct("UT3",ProductModel.WLNABOARD);
				prod.setParam(new Parameter(Oid.IP_ADDRESS, ip));
				prod.setCommunityRead(databaseSnmpRead);
				prod.setCommunityWrite(databaseSnmpWrite);
				snmpMac = null;
				productCode = -1;
				sysDescr = null;
				if(Main.snmpmanager.getSnmpString(prod, oidList)) {
					snmpMac = prod.parameters.getStringValue(Oid.GENERIC_PRODUCT_ID);
					productCode = prod.parameters.getPositiveValue(Oid.PRODUCT_CODE);
					sysDescr = prod.parameters.getStringValue(Oid.SYSDESCR);
				}
				if(snmpMac == null || sysDescr == null || productCode < 0) {
					JOptionPane.showMessageDialog(owner, TranslateEnum.NEWP_NOTFOUND.get(), TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			if(knownAddress(ip, snmpMac)) {
				JOptionPane.showMessageDialog(owner, TranslateEnum.NEWP_KNOWN.get(), TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			DatabaseDiscoverMethod.getInstance().createProduct(snmpMac, productCode, sysDescr, ip, databaseSnmpRead, databaseSnmpWrite, true);
			reloadList(selectMac, snmpMac);
		} // ActionListener action
}; //ActionListener 
} // public ActionListener onFind
  
  /**
   * Trims the text and maps the default label to "" for storage. For example, "  abc " gives
   * "abc", and text equal to the default label gives "".
   */
  private String retrieveCommunity(JTextField inputField) {
		String databaseString = inputField.getText().trim();
		if(databaseString.equals(defaultCommunity) ) databaseString ="";
	  return databaseString;  
  }
  
  private ActionListener onDelete() {
	  return new ActionListener(){    
			@Override
			public void   	actionPerformed(ActionEvent e){
			// Takes the first 17 characters of the "mac / ip" item text built by reloadList, which
			// expects each item to start with a 17-character MAC.
			String mac = selectMac.getSelectedItem().toString().substring(0,17);
			DatabaseDiscoverMethod.getInstance().deleteProduct(mac);
			reloadList(selectMac, null);
	    	}
	   };
  }
 
  private ActionListener onClearAll() {
 	  return new ActionListener(){    
 			@Override
 			public void   	actionPerformed(ActionEvent e){
 			// Deletes every product of the current list type, then vacuums the database and
 			// rebuilds the combo with the placeholder selected.
 			for(String mac : NdmDb.getProductsMacList((isRemoteNotLocalListType) ? "S" : "U"))
 				DatabaseDiscoverMethod.getInstance().deleteProduct(mac);
 			NdmDb.Vacuum();
 			reloadList(selectMac, null);
 	    	}
 	   };
   }
  
  private ActionListener onMacSelect() {
	  return new ActionListener(){    
		@Override
		public void   	actionPerformed(ActionEvent e){
			Object selection = selectMac.getSelectedItem();
			if (selection == null)
				System.out.println("Remote Product Mac selection is null");
			// The test compares references, so it matches the placeholder string object that
			// reloadList added as the first item.
			if (selection == firstMacComboChoice){
				doInitState(null);
			    }
			else {
				doInitState(selection.toString().substring(0,17) );
			}
		}
	};	
  }
  
  private ActionListener onSave() {
	  final MenuNewProductDialog owner = this;
	  return new ActionListener ()
	  {
		@Override
		public void   	actionPerformed(ActionEvent e){
			String ip = inputIp.getText();
		
			if(ip == null) {
				JOptionPane.showMessageDialog(owner, TranslateEnum.NEWP_BADIP.get(), TranslateEnum.ERROR.get(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			String databaseSnmpRead = retrieveCommunity(inputSnmpRead);
			String databaseSnmpWrite = retrieveCommunity(inputSnmpWrite);
			String mac = selectMac.getSelectedItem().toString().substring(0,17);
			// single quotes are doubled so the values stay inside their SQL literals
			NdmDb.getInstance().executeSynchronizedSqlChange(String.format("update products set p_ip='%s',p_snmp_r='%s',p_snmp_w='%s' where p_mac='%s';",ip.replace("'", "''"),databaseSnmpRead.replace("'", "''"),databaseSnmpWrite.replace("'", "''"),mac.replace("'", "''")));
			 Product prod=ProductManager.getInstance().getProductByMacInGUIThread(mac);
			 prod.setCommunityRead(databaseSnmpRead);
			 prod.setCommunityWrite(databaseSnmpWrite);
			 prod.setParam(new Parameter(Oid.IP_ADDRESS,ip));
		}
	};
  }

  /**
   * Returns true when ProductManager already holds the MAC, or when the products table has a row
   * with that MAC. The check uses only the MAC.
   */
  protected boolean knownAddress(String ip, String mac) {
	  if(ProductManager.getInstance().getProductByMacInGUIThread(mac) != null)
		  return true;
	  NdmDb db  = NdmDb.getInstance();
	  try {
			boolean inDb = false;
			// Locks on the shared NdmDb instance while its statement field is used, and closes the
			// result set inside the lock.
			synchronized(db) {
				ResultSet query = db.st.executeQuery(new StringBuilder()
					.append("select p_mac from products where p_mac='")
					.append(mac.replace("'", "''"))
					.append("';").toString());
				inDb = query.next();
				query.close();
			}
			return inDb;
		} catch (SQLException e) {
			// On an SQL error the stack trace is printed and the process exits with status 1.
			e.printStackTrace();
			System.exit(1);
		}
		return false;
  }


  /**
   * Opens a local-list dialog and then a remote-list dialog. Both are modal, so the second one
   * appears only after the first is closed.
   */
  public static void main( String args[] ) {
	   ImageManager.initMapImage();
	   SwingUtilities.invokeLater(new Runnable() {
		   @Override
		   public void run() {
			   new MenuNewProductDialog(0).setVisible(true);
			   new MenuNewProductDialog(1).setVisible(true);
	   }
	   });
	   
		   }

  }
