/*
 * Provides a modal Swing dialog for editing named profiles stored in the NdmDb database. A profile
 * holds selector criteria (OID, comparator, value), which filter the managed products, and an
 * ordered list of OID values to push to the matching products, plus a reset flag. The constructor
 * fills the OID combos, builds the layout and wires the listeners. It then calls loadList, whose
 * combo selection fires onProfileSelect, and that loads both tables from the database. Every
 * change to the selector table reruns buildUpdateMatchingProductsList, which refills
 * selectedProductsList; that list is shared by the renderer, the summary caption and the apply
 * action. The fields hasChanged and originalWantReset record unsaved edits, which closeChecks
 * offers to save before the dialog is disposed.
 */
package fr.melvonor.ndm.profiles;

import fr.melvonor.custom.Company;
import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.CenterRenderer;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.ListenerFactory;
import fr.melvonor.ndm.ig.MainFrame;
import fr.melvonor.ndm.ig.ParamTableModel;
import fr.melvonor.ndm.ig.RememberableDialog;
import fr.melvonor.ndm.product.OpenWrtProduct;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Inner listeners reach back to this dialog through the owner field and the shared lists, so all
 * state lives in instance fields, except profileName, which is static.
 */
public class ProfileDialog extends JDialog {
	
	private static final long serialVersionUID = -5382620721590688572L;
	
	
	// Trie les produits par distance décroissante, les produits morts (TTL nul) en dernier
	class productDistance implements Comparator<Product> {
		/**
		 * A dead product (TTL 0) counts as distance -1. Example: A live at distance 3 and B live
		 * at 5 give compare(A,B)=5-3=2, so B sorts before A. A dead product at -1 sorts after
		 * both.
		 */
		public int compare(Product o1, Product o2) {
			int distance1 = o1.getTTL()== 0 ? -1 : o1.getDistance(), distance2= o2.getTTL()== 0 ? -1 : (o2.getDistance());
			return distance2-distance1;
		}
	}
	
	/**
	 * Anonymous listener classes use owner, because inside them "this" refers to the listener and
	 * not to the dialog.
	 */
	private ProfileDialog owner = this;
	private List<ProfileCriterion> listSel = new ArrayList<>(); // sélecteurs
	private List<ProfileCriterion> listVal = new ArrayList<>(); // résultats

	/**
	 * The renderer indexes this list by model row, so it must stay the same list that is handed to
	 * paramModel, in the same sorted order.
	 */
	final LinkedList<Product> selectedProductsList = new LinkedList<>();
	
	/**
	 * Its title is replaced with the match summary each time the product list is rebuilt.
	 */
	private TitledBorder selectedProductsCaption = new TitledBorder("");

	/**
	 * Static, so the last profile shown survives from one dialog instance to the next, and
	 * loadList reselects it. The empty string means "fall back to the first profile".
	 */
	private static String profileName = ""; 
	/**
	 * Set by every add, delete or clear on either table. Cleared after loading or saving a
	 * profile.
	 */
	private boolean hasChanged = false;
	
	/**
	 * Item 0 is treated as the template: deletion refuses index 0, and confirmProfileSave refuses
	 * its name.
	 */
	private JComboBox pfList=new JComboBox<>();
	
	/**
	 * The save, apply and filter code reads listSel and listVal after edits made through these
	 * models.
	 */
	private JTable tableSel=new JTable(new ProfileTableModel(listSel, 0));
	private JTable tableVal=new JTable(new ProfileTableModel(listVal, 1));
	/**
	 * Stays null until makeSelectedTable runs inside setupDialogGridbagLayout, so
	 * buildUpdateMatchingProductsList must not run before the layout is built.
	 */
	private ParamTableModel paramModel = null;
	
	//-----------------------------------------
	// Partie sélection ("signature")
	//-----------------------------------------
	
	private JButton clrSel=new JButton(TranslateEnum.PFSEL_CLR.get());
	private JButton addSel=new JButton(TranslateEnum.PFSEL_ADD.get());
	private JButton delSel=new JButton(TranslateEnum.PFSEL_DEL.get());
	
	private final JComboBox oidSel=new JComboBox<>();
	private final JComboBox cmpSel=new JComboBox<>();
	private final JComboBox valSel=new JComboBox<>();
	
	/**
	 * Its order matches the items added to oidSel, so oidSel.getSelectedIndex() is used directly
	 * as an index into this array.
	 */
	private Oid knownSelOidsList [] = {
			Oid.SYSLOCATION,
			Oid.IP_ADDRESS,
			Oid.WIFI_MODE,
			Oid.WIFI_BRIDGE_MODE,
			Oid.WIFI_802,
			Oid.WIFI_SSID,
			Oid.WIFI_AP_CHANNEL,
			Oid.WIFI_SECURITY,
			Oid.WPA_VERSION,
			Oid.WIFI_BRIDGE_MAC_AP,
			Oid.WIFI_BRIDGE_STATUS,
			Oid.WIFI_BRIDGE_RSSI,
			Oid.WIFI_BRIDGE_RSSI_dBm,
			Oid.WIFI_AP_CLIENTS,
			Oid.WIFI_AP_WDS_MODE,
			Oid.SYSDESCR,
			Oid.FIRMWARE_VERSION,
			Oid.SUBNET_MASK,
			Oid.GATEWAY,
			Oid.DHCP_STATE
			};
	
	//-----------------------------------------
	// Partie valeurs ("résultante")
	//-----------------------------------------
	
	
	private JButton clrVal=new JButton(TranslateEnum.PFVAL_CLR.get());
	private JButton addVal=new JButton(TranslateEnum.PFVAL_ADD.get());
	private JButton delVal=new JButton(TranslateEnum.PFVAL_DEL.get());
	
	private final JComboBox oidVal=new JComboBox<>();
	private final JComboBox valVal=new JComboBox<>();
	
	/**
	 * Kept in the same order as oidVal's items, for the same index lookup as the selector list.
	 */
	private Oid knownValOidsList [] = {
			Oid.WIFI_MODE,
			Oid.WIFI_BRIDGE_MODE,
			Oid.WIFI_802,
			Oid.WIFI_SSID,
			Oid.WIFI_AP_AUTO_CHANNEL,
			Oid.WIFI_AP_CHANNEL,
			Oid.SYSLOCATION,
			Oid.DHCP_STATE,
			Oid.SUBNET_MASK,
			Oid.GATEWAY,
			Oid.IP_ADDRESS,
			Oid.WIFI_SECURITY,
			Oid.WPA_VERSION,
			Oid.WPA_CIPHER,
			Oid.WPA_UPDATE_INTERVAL,
			Oid.WPA_PSK,
			Oid.WPA_RADIUS_TIMEOUT,
			Oid.WPA_RADIUS_IP,
			Oid.WPA_RADIUS_PORT,
			Oid.WPA_RADIUS_SECRET,
			Oid.WIFI_AP_WDS_MODE,
			Oid.WEP_KEYLEN,
			Oid.WEP_KEY_TO_USE,
			Oid.WEP_KEY1,
			Oid.WEP_KEY2,
			Oid.WEP_KEY3,
			Oid.WEP_KEY4,
			Oid.WIFI_TXPOWER,
			Oid.WIFI_REGION,
			Oid.WIFI_ANTENNA,
			Oid.WIFI_TXRATE,			
			Oid.WIFI_AP_VISIBLE,
			Oid.WIFI_BRIDGE_CHANLIST,
			Oid.RESET_FACTORY,
			Oid.RESET,
		};
	
	/**
	 * Its state is saved as pf_reset. When checked at apply time, it adds a RESET=1 update after
	 * the profile values.
	 */
	private JCheckBox wantResetCheckbox = new JCheckBox(TranslateEnum.PF_WANT_RESET.get());
	private boolean originalWantReset; // mémorise la valeur chargée à partir d'un profil
	
	private JButton saveButton=new JButton(TranslateEnum.PFBTN_SAVEAS.get());
	private JButton applyButton=new JButton(TranslateEnum.PFBTN_APPLY.get());
	private JButton deleteButton=new JButton(TranslateEnum.PFBTN_DELETE.get());
	private JButton cancelButton=new JButton(TranslateEnum.CANCEL.get());


	/*--------------------------------------------------------
	 * Traitement du dialogue et page de décoration
	 --------------------------------------------------------*/
	public ProfileDialog(Frame owner) {
		// Modal, so the caller blocks until the dialog is disposed.
		setModal(true);
		
		// Icône
		IgUtils.SetIconImage(this);

		// Textes et titres
		setTitle(TranslateEnum.PF_CAPTION_MULTIEDIT.get());
		
		// ------
		for (Oid oid: knownSelOidsList)	oidSel.addItem(oid.getShortDescription());
		// The combo must be filled first: updateCmpAndValComponents indexes knownOids with the
		// selected index, which is -1 on an empty combo. The initial call sets up the value and
		// comparator combos before any change event.
		updateCmpAndValComponents(knownSelOidsList, oidSel, valSel, cmpSel);
		oidSel.addActionListener(onChangeOid(knownSelOidsList, oidSel, valSel, cmpSel));
		
		for (Oid oid: knownValOidsList) oidVal.addItem(oid.getShortDescription());
		// A null comparator combo means the value side has no comparator at all.
		updateCmpAndValComponents(knownValOidsList, oidVal, valVal, null);
		oidVal.addActionListener(onChangeOid(knownValOidsList, oidVal, valVal, null));

		// Must come before buildUpdateMatchingProductsList, since the layout creates paramModel.
		add(setupDialogGridbagLayout());

		// Boutons actifs comme il se doit
		addSel.addActionListener(onAddSel(tableSel));
		delSel.addActionListener(onDelete(tableSel));
		clrSel.addActionListener(onClearAll(tableSel));
		addVal.addActionListener(onAddVal(tableVal));
		delVal.addActionListener(onDelete(tableVal));
		clrVal.addActionListener(onClearAll(tableVal));
		pfList.addActionListener(onProfileSelect);
		saveButton.addActionListener(onProfileSave);
		applyButton.addActionListener(onProfileApply);
		deleteButton.addActionListener(onProfileDelete);
		cancelButton.addActionListener(onWindowCancel);

		// Chargement de la liste des profils
		loadList(pfList);

		// Peindre l'arrière-plan après avoir mis en place les objets, sinon ils auront la couleur par défaut
		getContentPane().setBackground(Company.BACK_COLOR);
		
		// Compactage et positionnement au milieu de l'écran.
		pack();
		// Centers the packed dialog on the screen size recorded by MainFrame.
		setLocation((MainFrame.screen.width -getWidth())/2, (MainFrame.screen.height -getHeight())/2);

		addWindowListener(onClose());
		// Computes the match list for the profile that loadList selected. The selection event may
		// already have done this through onProfileSelect.
		buildUpdateMatchingProductsList();
	}
	
	
	//===========================================================================
	// Routines de constuction
	//===========================================================================

	private JPanel setupDialogGridbagLayout() {
			
		// GridBagLayout copies the constraints at each add, so one constraints object can be
		// reused for several panels.
		GridBagConstraints cAreaTable = new GridBagConstraints();
		cAreaTable.gridx = 0;
		cAreaTable.gridy = 0;
		cAreaTable.fill = GridBagConstraints.BOTH;
		cAreaTable.insets = new Insets(3,5,0,5);
		
		GridBagConstraints cAreaButtons = new GridBagConstraints();
		cAreaButtons.gridx = 0;
		cAreaButtons.gridy = 1;
		cAreaButtons.insets = new Insets(3,5,0,5);
		
		GridBagConstraints cAreaReset = new GridBagConstraints();
		cAreaReset.gridx = 0;
		cAreaReset.gridy = 2;
		cAreaReset.insets = new Insets(3,5,0,5);
		
		JPanel pfListBox = new JPanel();
		pfList.setPreferredSize(new Dimension(200,20));	
		pfListBox.add(new JLabel(TranslateEnum.DISPLAY_PROFILE.get()));
		pfListBox.add(pfList);

		// Both halves use the same scroll-pane and control-row builders. Only the selector half
		// gets a comparator combo.
		JScrollPane selScrollPane = makeTable(tableSel);
		JPanel selButtons = makeAddDeleteClear(oidSel, cmpSel, valSel, addSel, delSel, clrSel);
		oidSel.setPreferredSize(new Dimension(200,20));
		valSel.setPreferredSize(new Dimension(200,20));
		JPanel selPanel = new JPanel(new GridBagLayout()); 
		selPanel.setBorder(new TitledBorder(TranslateEnum.PFSEL_CAPTION.get()));
		selPanel.add(selScrollPane, cAreaTable);
		selPanel.add(selButtons, cAreaButtons);
		
		JScrollPane valScrollPane = makeTable(tableVal); 
		JPanel valButtons = makeAddDeleteClear(oidVal, null, valVal, addVal, delVal, clrVal);
		oidVal.setPreferredSize(new Dimension(200,20));
		valVal.setPreferredSize(new Dimension(200,20));
		JPanel valPanel = new JPanel(new GridBagLayout()); 
		valPanel.setBorder(new TitledBorder(TranslateEnum.PFVAL_CAPTION.get()));
		valPanel.add(valScrollPane, cAreaTable);
		// The reset checkbox sits between the value table (row 0) and its control row (row 1)
		// because it takes grid row 2.
		valPanel.add(wantResetCheckbox, cAreaReset);
		valPanel.add(valButtons, cAreaButtons);
		
		
		JScrollPane selectedScrollPane = makeSelectedTable(); 
		JPanel selectedPanel = new JPanel(new GridBagLayout()); 
		selectedPanel.setBorder(selectedProductsCaption);
		selectedPanel.add(selectedScrollPane, cAreaTable);
		
		JPanel prfPanel = new JPanel();
		prfPanel.add(applyButton);
		prfPanel.add(saveButton);
		prfPanel.add(deleteButton);
		prfPanel.add(cancelButton);
		
		JPanel all = new JPanel(new GridBagLayout());
		
		GridBagConstraints cSelected = new GridBagConstraints();
		GridBagConstraints cCentered = new GridBagConstraints();
		
		cSelected.gridx = 0; // on ne ventile que par x
		cSelected.gridy = GridBagConstraints.RELATIVE;
		cSelected.weightx = .1D;
		cSelected.gridheight = GridBagConstraints.REMAINDER;
		cSelected.fill = GridBagConstraints.BOTH;
		cSelected.insets = new Insets(5, 0, 5, 0);

		cCentered.gridx = 0; 
		cCentered.gridy = GridBagConstraints.RELATIVE;
		cCentered.weightx = .7D;
		cCentered.fill = GridBagConstraints.BOTH;
		cCentered.anchor = GridBagConstraints.CENTER;
		cCentered.insets = new Insets(5, 5, 5, 5);
		
		// With gridy RELATIVE and one column, the panels stack top to bottom in the order they are
		// added.
		all.add(pfListBox, cCentered);
		all.add(selPanel, cCentered);
		all.add(valPanel, cCentered);
		all.add(prfPanel, cCentered);
		all.add(selectedPanel, cCentered);
		
		// Transparent panels let the content pane's Company.BACK_COLOR show through.
		pfListBox.setOpaque(false);
		selPanel.setOpaque(false);
		valPanel.setOpaque(false);
		prfPanel.setOpaque(false);
		selectedPanel.setOpaque(false);

		pfList.setOpaque(false);
		wantResetCheckbox.setOpaque(false);
		all.setOpaque(false);
		
		return all;
	}
	

	/**
	 * Crée un JScrollPane contenant une table.
	 */
	public JScrollPane makeTable(JTable table) {
		// Single selection matches onDelete, which removes only the one selected row.
		table.setPreferredScrollableViewportSize(new Dimension(650, 60));
		table.setDefaultRenderer(Object.class, new CenterRenderer());
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		return scrollPane;
	}
	
	/**
	 * Crée un JScrollPane contenant une table, similaire au makeTable, mais pour la liste des produits sélectionnés.
	 */
	public JScrollPane makeSelectedTable() {
		// Starts with an empty product list. buildUpdateMatchingProductsList later swaps in
		// selectedProductsList.
		paramModel = new ParamTableModel(new ArrayList<Product>());
		JTable table = new JTable(paramModel);
		table.setPreferredScrollableViewportSize(new Dimension(650, 80));
		table.setDefaultRenderer(Object.class, new SelectedRenderer());
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		return scrollPane;
	}
	
	/**
	 * Coloring follows the skip rules of onProfileApply. Dead products and OpenWrtProduct
	 * instances get the dead-product colors. Live products with an IP conflict get the conflict
	 * font and colors. All others get the table's normal colors.
	 */
	private class SelectedRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 2655300188749227424L; 
		public SelectedRenderer() {
			super();
	      setHorizontalAlignment( CENTER );
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow, final int column) {
			// The product is looked up by model row, because the view row differs from the model
			// row whenever the table is sorted or filtered.
			final int modelRow = table.convertRowIndexToModel(viewRow);
			// The superclass call sets the text and default colors first. The branches below then
			// override the background, and in some cases the foreground.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, viewRow, column);
			// Assumes paramModel's rows match selectedProductsList one for one.
			final Product product = selectedProductsList.get(modelRow);
			
			if (product.getTTL() <= 0) {
				if (isSelected) {
					setBackground(UserParameters.deadProductSelectedBgColor);
				}else  {
					setBackground(UserParameters.deadProductUnselectedBgColor);
				}
			}else {
				// This exact class check does not match subclasses of OpenWrtProduct.
				if (product.getClass() == OpenWrtProduct.class) {
					if (isSelected) {
						setBackground(UserParameters.deadProductSelectedBgColor);
					}else  {
						setBackground(UserParameters.deadProductUnselectedBgColor);
					}
				}else {
					if (ProductManager.getInstance().hasConflictingIp(product)) {
						setFont(UserParameters.ipConflictFont);
						if (isSelected) {
							setBackground(table.getSelectionBackground());
							setForeground(UserParameters.ipConflictSelectedFgColor);
						} else {
							setBackground(UserParameters.ipConflictUnselectedBgColor);
							setForeground(UserParameters.ipConflictUnselectedFgColor);
						}
					} else {
						if (isSelected) {
							setBackground(table.getSelectionBackground());
							setForeground(table.getSelectionForeground());
						} else {
							setBackground(table.getBackground());
							setForeground(table.getForeground());
						}
					}
				}
			}
			
			return this;
		}
	}

	/**
	 * Construit le panneau contenant les combos de saisie (oid, comparateur éventuel, valeur)
	 * et les boutons d'ajout, de suppression et d'effacement.
	 * 
	 * @param oidCombo
	 * @param cmpCombo peut être null
	 * @param valCombo
	 * @param add
	 * @param del
	 * @param clr
	 */
	private JPanel makeAddDeleteClear(JComboBox oidCombo, JComboBox cmpCombo, JComboBox valCombo, JButton add, JButton del, JButton clr) {
		cancelButton.addActionListener(ListenerFactory.getCancelDialoglListener(this));

		JPanel buttonPanel= new JPanel();
		buttonPanel.add(oidCombo);
		if (cmpCombo!= null) buttonPanel.add(cmpCombo);
		buttonPanel.add(valCombo);
		buttonPanel.add(add);
		buttonPanel.add(del);
		buttonPanel.add(clr);
		
		oidCombo.setPreferredSize(new Dimension(200,20));
		valCombo.setPreferredSize(new Dimension(200,20));
		
		buttonPanel.setOpaque(false); // le conteneur prend la couleur du conteneur dans lequel il est mis
		return buttonPanel;
	}

	/**
	 * The exterior container must use a SpringLayout, or the cast fails. East and south take -5
	 * because that offset is measured from the outer edge inward, which gives a 5-pixel margin on
	 * every chosen side.
	 */
	public static void colle (JComponent interieur, JComponent exterieur, boolean north, boolean south, boolean west, boolean east) {
		SpringLayout layout= (SpringLayout)exterieur.getLayout();
		if (west) layout.putConstraint(SpringLayout.WEST, interieur, 5, SpringLayout.WEST, exterieur);
		if (east) layout.putConstraint(SpringLayout.EAST, interieur, -5, SpringLayout.EAST, exterieur);   
		if (north) layout.putConstraint(SpringLayout.NORTH, interieur, 5, SpringLayout.NORTH, exterieur);
		if (south) layout.putConstraint(SpringLayout.SOUTH, interieur, -5, SpringLayout.SOUTH,exterieur);
	}
	
	/*
	 * Ajoute whatToAlign au parent de underWhat et place sa baseline à wClearance pixels sous underWhat.
	 * Si hAlignSize est positif, le composant est placé à hAlignSize pixels à droite du composant précédent
	 * du conteneur ; s'il est négatif, il est arrimé à gauche du conteneur à la distance -hAlignSize.
	 */
	public static void alignUnder(JComponent whatToAlign, JComponent underWhat, int wClearance, int hAlignSize) {
		// underWhat's parent must use a SpringLayout. When hAlignSize is 0, no horizontal
		// constraint is set.
		JComponent parent= (JComponent)underWhat.getParent();
		SpringLayout layout= (SpringLayout)parent.getLayout();
		parent.add(whatToAlign);
		
		layout.putConstraint(SpringLayout.BASELINE, whatToAlign, wClearance, SpringLayout.SOUTH, underWhat);   
		if (hAlignSize > 0) {
			// whatToAlign was just appended, so count-2 is the component added right before it.
			int prec= parent.getComponentCount()-2;
			layout.putConstraint(SpringLayout.WEST, whatToAlign, hAlignSize, SpringLayout.EAST, parent.getComponent(prec));
		}
		else if (hAlignSize < 0) layout.putConstraint(SpringLayout.WEST, whatToAlign, -hAlignSize, SpringLayout.WEST, parent);
	}
	
	
	//===========================================================================
	// Routines auxiliaires
	//===========================================================================

	/**
	 * Synchronise la JComboBox où l'on choisit les valeurs à mettre avec la nature de l'Oid.
	 * Nécessaire à la fois pour les sélecteurs et pour les paramètres mis.
	 */
	private void updateCmpAndValComponents(Oid knownOids[], JComboBox oidCombo, JComboBox valCombo, JComboBox cmpCombo) {
		// getEnumLabels returning null means the OID has no enumerated values, so the value combo
		// switches to free text.
		Oid selected = (Oid) knownOids[oidCombo.getSelectedIndex()];
		LinkedList<String> legalValues = selected.getEnumLabels();
		
		valCombo.removeAllItems();
		if (legalValues != null) { 
			valCombo.setEditable(false);
			for (String s: legalValues) valCombo.addItem(s);
		} else {
			// Pas de valeurs énumérées : saisie libre
			valCombo.setEditable(true);
		}
		
		if (cmpCombo !=  null) {
			cmpCombo.removeAllItems();
			// Null entries in the allowed-comparator array are skipped here. This is why
			// readCmpComponent has to shift the combo index back to an array index.
			for (String s: ProfileCriterion.getAllowedCriterions(selected))	if (s != null) cmpCombo.addItem(s);
		}
		// Repacks, because switching between editable and fixed combos or changing their contents
		// can change the preferred size.
		pack();
	}
	
	
	/**
	 * Convertit la saisie en valeur interne ; affiche un message d'erreur si elle est invalide.
	 */
	private String readValComponent(Oid selected, JComboBox valCombo) {
		// The last argument tells the converter whether the input comes from the selector side. A
		// null result means the input is invalid: the user is told, and the caller drops the add.
		String internalValue = selected.convertValueFromInputToInternal(valCombo.getSelectedIndex(), valCombo.getSelectedItem(), valCombo==valSel);
		if (internalValue == null) {
			RememberableDialog remember = new RememberableDialog(TranslateEnum.PF_BAD_VALUE.get(), TranslateEnum.ERROR); 
			remember.setVisible(true);
		}
		return internalValue;
	}
	
	/**
	 * Returns the index into the allowed-comparator array, not the combo index, or -1 when nothing
	 * matches. Example: allowed {"=", null, "<"} with combo index 1 ("<"). "=" gives 0≠1, iterator
	 * 1. null bumps selIndex to 2, iterator 2. "<" gives 2==2, so it returns 2.
	 */
	private int readCmpComponent(Oid selected, JComboBox cmpCombo) {
		int indexIterator=0,selIndex=cmpCombo.getSelectedIndex(); 
		String legalValues[] = ProfileCriterion.getAllowedCriterions(selected);

		// L'index de la combo ne compte pas les choix null de la table : on le décale à chaque null rencontré.
		
		for (String s: legalValues) {
			if (s != null) {
				if (indexIterator == selIndex) return indexIterator;
			} else {
				selIndex++;
			}
			indexIterator++;
		}
		return -1;
	}
	
	//===========================================================================
	// Implémentation des actions
	//===========================================================================
	
	/**
	 * Triggers the full update action for the params combos
	 */
	private ActionListener onChangeOid(final Oid knownOids[], final JComboBox oidCombo, final JComboBox valCombo,final JComboBox cmpComboWhat) {
		// One factory serves both halves. The captured arrays and combos decide which side is
		// refreshed.
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateCmpAndValComponents(knownOids, oidCombo, valCombo, cmpComboWhat);
			}
		};
	}

	
	private ActionListener onAddSel(final JTable table) {
		return new ActionListener() {
			ProfileTableModel model = (ProfileTableModel)table.getModel();
			
			public void actionPerformed(ActionEvent e) {
				// The OID comes from the array by combo index, not from the displayed description.
				Oid oid= knownSelOidsList[oidSel.getSelectedIndex()];
				
				String value = readValComponent(oid, valSel);
				if (value == null) return;
				
				// The comparator is stored as an array index, the same int that confirmProfileSave
				// writes to pfc_comp.
				ProfileCriterion crit= new ProfileCriterion(oid, readCmpComponent(oid, cmpSel), value);
				model.insert(crit);
				hasChanged= true;
				
				// The selector changed, so the matching product list and caption are recomputed at
				// once.
				buildUpdateMatchingProductsList();
			}
		};
	}

	private ActionListener onAddVal(final JTable table) {
		return new ActionListener() {
			ProfileTableModel model= (ProfileTableModel)table.getModel();
			
			public void actionPerformed(ActionEvent e) {
				// Unlike the selector side, adding a value does not refilter, because values do
				// not affect which products match.
				Oid oid= knownValOidsList[oidVal.getSelectedIndex()];
				
				// Le mode WiFi ne peut pas être combiné avec d'autres paramètres
				if (oid == Oid.WIFI_MODE) {
					// WIFI_MODE may only go into an empty value list. The loop below blocks every
					// other OID once WIFI_MODE is present. Rows loaded from the database skip this
					// check.
					if (listVal.size() != 0) {
						JOptionPane.showMessageDialog(owner, TranslateEnum.PF_ROLE_PARAM_CONFLICT.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
						return;
					};
				} else {
					for (ProfileCriterion pc : listVal) {
						if (pc.getOid() == Oid.WIFI_MODE) {
							JOptionPane.showMessageDialog(owner, TranslateEnum.PF_ROLE_PARAM_CONFLICT.get(), TranslateEnum.ERROR.get(), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
				
				String value = readValComponent(oid, valVal);
				if (value == null) return;

				ProfileCriterion crit= new ProfileCriterion(oid, value);
				model.insert(crit);
				hasChanged= true;
			}
		};
	}

	private ActionListener onDelete(final JTable table) {
		return new ActionListener() {
			ProfileTableModel model= (ProfileTableModel) table.getModel();
			
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when no row is selected, and then the click does
				// nothing.
				int row = table.getSelectedRow();
				if (row>=0) {
					model.delete(row);
					hasChanged=true;
					// Only the selector table drives the product filter, so only its edits trigger
					// a refilter.
					if (table == tableSel)
						buildUpdateMatchingProductsList();
				}
			}
		};
	}
	
	private ActionListener onClearAll(final JTable table) {
		return new ActionListener() {
			ProfileTableModel model= (ProfileTableModel) table.getModel();
			
			public void actionPerformed(ActionEvent e) {
				// Marks the profile changed even when the table was already empty.
				model.clearAll();
				hasChanged=true;
				if (table == tableSel)
					buildUpdateMatchingProductsList();
			}
		};
	}
	
	/**
	 * Loads the chosen profile by name into both tables and the reset checkbox. A name with no row
	 * throws an SQLException: it is printed, and the tables keep their previous contents.
	 * profileName and hasChanged are updated before the load, even when it fails.
	 */
	private ActionListener onProfileSelect = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			Object selection = pfList.getSelectedItem();
			if (selection == null) return;
			profileName = selection.toString();
			hasChanged= false;
				
			NdmDb db = NdmDb.getInstance();
			int pf_code;
			// Doubling single quotes keeps a name such as l'atelier a valid SQL string literal.
			String nom = profileName.replace("'","''");
					
			// On charge les deux tables successivement
			
			try {
				ProfileTableModel model;
				
				// selecteurs
				synchronized (db) {
					// Both blocks synchronize on db because they share its single Statement db.st,
					// and running a new query on it closes the previous ResultSet.
					ResultSet query = db.st.executeQuery("select pf_code,pf_reset from profiles where pf_name = '" + nom+ "';");
					if (query.next()==false) throw new SQLException();
					pf_code= query.getInt(1);
					
					// pf_reset is stored as 0/1. Only 1 counts as true, and that value becomes the
					// baseline closeChecks compares against.
					originalWantReset= (query.getInt(2)==1)?true:false;
					wantResetCheckbox.setSelected(originalWantReset);
					
					query = db.st.executeQuery("select oid_str,pfc_comp,pfc_val from oids,pf_crits "+
						" where pfc_profile = " + pf_code + " and oid_code=pfc_oid;");
	
					model= (ProfileTableModel) tableSel.getModel();
					model.clearAll(); 
					for (; query.next(); ) {
						ProfileCriterion crit= new ProfileCriterion(Oid.getOidByOidString(query.getString(1)), query.getInt(2), query.getString(3)); 
						model.insert(crit);	
					}
				}
				
				// mise en place
				synchronized (db) {
					// Ordered by pfv_index, so values come back in the order they were saved,
					// which is the order apply sends them.
					ResultSet query = db.st.executeQuery("select oid_str,pfv_val from oids,pf_vals "+
						 " where pfv_profile = " + pf_code + " and oid_code=pfv_oid "+
						 "order by pfv_index;");
					model= (ProfileTableModel) tableVal.getModel();
					
					model.clearAll(); 
					for (; query.next(); ) {
						Oid oid= Oid.getOidByOidString(query.getString(1));
						String value= query.getString(2);
						ProfileCriterion crit= new ProfileCriterion(oid, value); 
						model.insert(crit);	
					}
					query.close();
				}
				
				// The new selectors change the match list, so it is rebuilt after both tables are
				// loaded.
				buildUpdateMatchingProductsList();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		} // actionPerformed
	};
	
	private ActionListener onProfileSave = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Passes the current profile name, which SaveProfileDialog receives as its initial
			// name.
			SaveProfileDialog dlg=new SaveProfileDialog(owner, profileName);
			dlg.setVisible(true);
		}
	};

	
	/**
	 * Returns false only when the name is the template's (item 0). It returns true in every other
	 * case, even after an SQL failure. The profile row is found or inserted and its reset flag
	 * written. Then, between begin and commit, the old criteria and values are deleted and both
	 * lists are batch-inserted.
	 */
	public boolean confirmProfileSave(String nom) {
		int pf_code;
		NdmDb db = NdmDb.getInstance();
		
		if (nom.equals(pfList.getItemAt(0))) return false;
		
		String nomSql= nom.replace("'","''");
		boolean inserting=false,canLoadList=false;
		
		synchronized (db) {
			try {
				// Quote-doubled name, as in onProfileSelect. The row id is re-read after the
				// insert, because pf_code is inserted as null and assigned by the database.
				ResultSet query = db.st.executeQuery("select pf_code from profiles where pf_name = '" + nomSql+ "';");
				boolean pf_reset= wantResetCheckbox.isSelected();
				
				if (query.next()==false) {
					db.st.execute(String.format("insert into profiles (pf_code,pf_name,pf_reset)"+
							" values(null,'%s',%d);",nomSql,pf_reset?1:0));
					query = db.st.executeQuery("select pf_code from profiles where pf_name = '" + nomSql+ "';");
					query.next();
					pf_code= query.getInt(1);
				} else {
					pf_code= query.getInt(1);
					db.st.execute(String.format("update profiles set pf_reset=%d where pf_code=%d;",pf_reset?1:0,pf_code));
				}
				originalWantReset= pf_reset;
						
				// Updates clearly require some transaction processing.... !
				db.begin();
				db.st.execute("delete from pf_crits where pfc_profile="+pf_code+";");
				db.st.execute("delete from pf_vals where pfv_profile="+pf_code+";");
	
				PreparedStatement prep = db.prepare("insert into pf_crits (pfc_profile,pfc_group,pfc_oid,pfc_comp,pfc_val)"+
						" values ("+pf_code+",0,(select oid_code from oids where oid_str=?),?,?);");
				for (ProfileCriterion p: listSel) {
					prep.setString(1, p.getOid().getOid());
					prep.setInt(2, p.comparator);
					prep.setString(3, p.getValue().toString());
					prep.addBatch();
				}
				// inserting stays true if executeBatch throws. The catch block then knows a batch
				// failed, and after the rollback the user sees the duplicate-entry message instead
				// of a stack trace.
				inserting=true;
				prep.executeBatch();
				inserting=false;
						
				prep = db. prepare("insert into pf_vals (pfv_profile,pfv_index,pfv_oid,pfv_val)"+
						" values ("+pf_code+",?,(select oid_code from oids where oid_str=?),?);");
				// Example: a value list [A, B] is stored with pfv_index 0 and 1, which the load
				// query uses to restore that order.
				int pfv_index=0; 
				for (ProfileCriterion p: listVal) {
					prep.setInt(1, pfv_index++);
					prep.setString(2, p.getOid().getOid());
					prep.setString(3, p.getValue().toString());
					prep.addBatch();
				}
				inserting=true;
				prep.executeBatch();
				inserting=false;
				
				db.commit();
				// profileName is updated only after commit, so the list reload below reselects the
				// newly saved profile.
				profileName= nom;
				canLoadList= true;
				query.close();
				hasChanged= false;
			} catch (SQLException e) {
				// Erreur SQL, ou échec d'insertion d'un lot (signalé à l'utilisateur ci-dessous)
				db.rollback();
				if (! inserting) e.printStackTrace();
			}
		}
		
	   if (inserting)
	   	JOptionPane.showConfirmDialog(this, TranslateEnum.PF_SAVEDUPS.get(), TranslateEnum.ERROR.get(), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
	   else if (canLoadList) loadList(pfList);
		 
		return true;
	}
	
	// Propose la sauvegarde des modifications avant de fermer
	private void closeChecks() {
		// A toggled reset checkbox counts as an unsaved change even when neither table was edited.
		if (hasChanged || (wantResetCheckbox.isSelected() != originalWantReset)) {
			 SaveProfileDialog dlg=new SaveProfileDialog(this, profileName);
			 dlg.setVisible(true);
		}
	   
	   // Disposes whatever the save dialog's outcome.
	   dispose();
	}
	
	// Fermeture par la croix : mêmes vérifications
	public WindowListener onClose() {
		return new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Routes window closing through the same save prompt as the cancel button.
				owner.closeChecks();
			}
		};
	}
	
	// Même fonction
	private ActionListener onWindowCancel = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			owner.closeChecks();
		}
	};

	/**
	 * Recomputes the match list, then for each live product that is not an OpenWrtProduct and has
	 * no IP conflict, applies every value in listVal order. It adds RESET=1 last when the checkbox
	 * is set, then calls configure(null). Skipped products are the ones the renderer colors as
	 * dead or conflicting.
	 */
	private ActionListener onProfileApply = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			List<Product> productsList = buildUpdateMatchingProductsList();

			for( Product product: productsList ) {
				// Skip dead product
				boolean isAlive = product.getTTL() > 0;
				if( isAlive ) {
					// WLn- series (OpenWrt) are not supported
					if( product.getClass() == OpenWrtProduct.class ) {
						System.out.println("DONTAPPLY (WLn- series not yet supported): " + product);
					}
					else {
						// Skip products that have a IP conflict 
						ProductManager productManager = ProductManager.getInstance();
						if( productManager.hasConflictingIp(product) == false ) {
							// Apply all values
							for( ProfileCriterion assign: listVal ) {
								System.out.println("APPLY '" + assign.getOid() + "' to " + product);
								product.updateParam(assign.getOid(), assign.getValue());
							}
							if( wantResetCheckbox.isSelected() ) {
								product.updateParam(Oid.RESET, 1);
							}
							product.configure(null);
						}
					}
				}
			}
		}
	};


	/**
	 * A product matches only when every selector criterion accepts its current value for that OID.
	 * An empty selector list therefore matches every managed product.
	 */
	private List<Product> buildUpdateMatchingProductsList() {
		// Clear previous filter
		selectedProductsList.clear();
	
		// For each known products ... test the filter
		ProductManager pm = ProductManager.getInstance();
		
		pm.iterateManagedProductsInGUIThread(new NdmCallback() {  
			public void callback(Object ob) {
				Product product = (Product)ob;
				boolean matchall = true;
				for (ProfileCriterion crit: listSel) {
					Oid oid = crit.getOid();
					if (!crit.compare(product.getParam(oid).getValue())) {
						matchall = false;
						break;
					}
				}
				
				// A product matching all the filter test is candidate to configuration
				if (matchall) {
					selectedProductsList.add(product);
				}
			}
		});

		// Conflicts are counted only among live products, so no product is subtracted twice below.
		// Example: 10 managed, 6 matching, 1 dead, 2 in conflict give filteredOut 4, selected 6,
		// useable 3.
		int unreachable = 0, conflict=0;
		for( Product product: selectedProductsList ) {
			if (product.getTTL()<= 0) unreachable++;
			else {
				if (pm.hasConflictingIp(product)) conflict++;
			}
		}
		
		int selected = (selectedProductsList.size());
		int filteredOut = pm.sizeProduct()- selected;
		int useable = selected - unreachable - conflict;
		
		// The five counts fill the translated summary format in this fixed order.
		String nouveauSummary= String.format(TranslateEnum.PF_SELECTED_INFO.get(), filteredOut, selected, useable, unreachable, conflict);

		// Sorted before being handed to paramModel, so table rows and renderer lookups see the
		// same order.
		Collections.sort(selectedProductsList, productComparator);
		paramModel.changeProductsList(selectedProductsList);

		selectedProductsCaption.setTitle(nouveauSummary);

		// Repaints so the titled border shows the new caption.
		repaint();
	
		return selectedProductsList;
	}
	
	private ActionListener onProfileDelete = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Index 0 is the template profile, which cannot be deleted.
			if (pfList.getSelectedIndex()==0) {
				RememberableDialog remember = new RememberableDialog(TranslateEnum.PF_DELTEMPLATE.get(), TranslateEnum.PF_DELTITLE); 
				remember.setVisible(true);
				return;
			}

			Object args[]={ profileName };
			// The confirmation text is formatted with profileName as its single argument.
			int confirmDialog=JOptionPane.showConfirmDialog(owner, new MessageFormat(
						TranslateEnum.PF_DELCONFIRM.get()
					).format(args),TranslateEnum.PF_DELTITLE.get(),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
			if (confirmDialog != JOptionPane.YES_OPTION) return;

			NdmDb db = NdmDb.getInstance();
			int pf_code;
			boolean canLoadList=false;
			
			synchronized (db) {
				try {
					// Child rows in pf_crits and pf_vals go first, then the profile row, all
					// between begin and commit. A failure rolls all of them back.
					ResultSet query = db.st.executeQuery("select pf_code from profiles where pf_name = '" + profileName.replace("'","''")+ "';");
				
					if (query.next()==true) {
						pf_code= query.getInt(1);
						db.begin();
						db.st.execute("delete from pf_crits where pfc_profile="+pf_code+";");
						db.st.execute("delete from pf_vals where pfv_profile="+pf_code+";");
						db.st.execute("delete from profiles where pf_code="+pf_code+";");
						db.commit();
						canLoadList= true;
						// Clearing profileName makes loadList fall back to the first profile in
						// the list.
						profileName="";
					}
					query.close();
				} catch (SQLException e) {
					e.printStackTrace();
					db.rollback();
				}
				
			   if (canLoadList) loadList(pfList);
			}
		}
	};

	//===========================================================================
	// Routines génériques
	//===========================================================================
	
	private void loadList(JComboBox combo) {
		// Évite de déclencher onProfileSelect pendant le remplissage
		combo.removeActionListener(onProfileSelect);
		// originalWantReset is reset, so a failed reload does not keep the previous profile's
		// flag.
		combo.removeAllItems();
		originalWantReset= false;

		List<String> profilesList= NdmDb.getProfilesList();

		// An empty profile list is fatal. The code below reads profilesList.get(0).
		if (profilesList.size()<1) NdmDb.Fatal(TranslateEnum.DB_NEWTEMPLATE); 
		for (String s: profilesList) combo.addItem(s);
		// The listener is re-added before setSelectedItem, so the selection below loads the
		// profile into the tables.
		combo.addActionListener(onProfileSelect);
		// Affichage du dernier profil actif ou du profil par défaut
		if (profileName.isEmpty()) profileName=profilesList.get(0);
		combo.setSelectedItem(profileName);
	}

	//===========================================================================
	// Auxiliaires de debug
	//===========================================================================

	@SuppressWarnings("unused") 
	private static void dumpOidsList(String prefix, Oid oidsList[]) {
		// Prints each OID's short description followed by its enum labels, comma-separated, or
		// "<string>" for free-text OIDs.
		System.out.println(prefix);
		for (Oid oid: oidsList) {
			System.out.print(oid.getShortDescription()+": ");
			String sep="\t\t";
			LinkedList<String> legalValues = oid.getEnumLabels();
			if (legalValues != null) {
				for (String s: legalValues) { 
					System.out.print(sep+s);
					sep=", ";
				}
				System.out.println();				
			} else System.out.println(sep+"<string>");
		}
	}

	private final static boolean debugSelect = false;  
	private final static boolean debugCriteres = false; 
	private final static boolean debugValeurs = false;
	private final static boolean debugSaveDelete = false;
	
	/**
	 * Builds an ownerless dialog on the Swing event thread after the image map is initialized.
	 */
	public static void main() {
		ImageManager.initMapImage();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProfileDialog j = new ProfileDialog(null);
				Oid.getOidByOidString("");
      	j.setVisible(true);
			}
		});
	}

	/**
	 * Field initializers run before the constructor body, so this comparator already exists when
	 * the constructor calls buildUpdateMatchingProductsList.
	 */
	productDistance productComparator = new productDistance();
	
}
