/*
 * Serves a list of products as an eleven-column Swing table, and keeps that list in step with
 * product refresh notices. The refresh methods wrap each change in a Runnable posted to the event
 * dispatch thread. Each Runnable holds refreshLock while it edits productList and fires the
 * matching row event, so row indices in events match the list. getValueAt maps each column
 * constant to one product getter and shows empty strings as a translated "not available" text.
 * refreshRssiProductList re-reads wireless values for each row on the caller's thread.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import sun.awt.Mutex;

public class TableProductModel extends AbstractTableModel implements RefreshableInterface
{
	private static final long serialVersionUID = -6853845705156628632L;

	/**
	 * Column indices 0 to 10, used by getValueAt, getColumnName and getColumnClass alike.
	 */
	public final static int TYPE = 0;	// iconProduct without label
	public final static int MODEL = 1;
	public final static int FUNCTION = 2;
	public final static int NAME = 3;
	public final static int MAC_ADDRESS = 4;
	public final static int IP_ADDRESS = 5;
	public final static int BINDINGS = 6;
	public final static int FIRMWARE = 7;
	public final static int SECURITY = 8;
	public final static int SSID = 9;
	public final static int CHANNEL = 10;

	/**
	 * Row i of the table is element i of this list.
	 */
	private ArrayList<Product> productList = new ArrayList<Product>();
	/**
	 * Held by every refresh Runnable and by refreshRssiProductList while they walk or change
	 * productList.
	 */
	private final Mutex refreshLock = new sun.awt.Mutex();
	private final Mutex getValueLock = new sun.awt.Mutex();

	@Override
	public void setValueAt(Object value, int row, int col) {}

	@Override
	public int getColumnCount() {
		// Must equal the number of column constants (TYPE 0 through CHANNEL 10); a new column
		// needs this count and all three switches changed together.
		return 11;
	}

	@Override
	public int getRowCount() {
		return productList.size();
	}

	@Override
	public Object getValueAt(int modelRow, int modelColumn) {
		Object value = null;
		this.getValueLock.lock();

		// A row at or past the list size gives null; the lock is released before this early
		// return.
		if(modelRow >= this.productList.size()) {
			this.getValueLock.unlock();
			return null;
		}
		
		Product selectedProduct = this.productList.get(modelRow);

		switch (modelColumn) {
		case TYPE:
			value = selectedProduct.getImageProduct();
			break;
		case MODEL:
			value = selectedProduct.getModel();
			break;
		case FUNCTION:
			value = selectedProduct.getFirmwareFunctionString();
			break;
		case NAME:
			value = selectedProduct.parameters.getStringValue(Oid.SYSLOCATION);
			break;
		case MAC_ADDRESS:
			value = selectedProduct.getUniqueIdString();
			break;
		case IP_ADDRESS:
				value = selectedProduct.getIpString();
				break;
		case BINDINGS: 
			// A new label is built for each call, starting with the "not available" text centred
			// above where an icon would sit, then passed to the product's getAssocDescription
			// before it becomes the cell value.
			final JLabel assocLab = new JLabel(TranslateEnum.COLVAL_NA.get(), SwingConstants.CENTER);
			assocLab.setHorizontalTextPosition(SwingConstants.CENTER);
			assocLab.setVerticalTextPosition(SwingConstants.BOTTOM);
			assocLab.setIconTextGap(0);
			assocLab.setBorder(null);
			selectedProduct.getAssocDescription(assocLab);
			value = assocLab;
			break;
		case FIRMWARE: 
			value = selectedProduct.getFirmwareVersionString();			
			// A product code of 0 adds a prefix, so version "1.2.3" is shown as "emg/1.2.3".
			if( 0 == selectedProduct.parameters.getPositiveValue(Oid.PRODUCT_CODE))
				value = "emg/" + value;
			break;
		case SECURITY: value = selectedProduct.getSecurityDescription(); break;
		case SSID : value = selectedProduct.getSsidDescription(); break;
		case CHANNEL : value = selectedProduct.getChannelDescription();	break;
		}
		this.getValueLock.unlock();
		// Only a value equal to "" is swapped for the "not available" text; null and non-string
		// values pass through.
		if(value != null && value.equals("")) {
			return TranslateEnum.COLVAL_NA.get();
		}
		return value;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case TYPE: 	return TranslateEnum.PRODUCT.get();
		case MODEL: return TranslateEnum.COLUMN_MODEL.get();
		case FUNCTION: return TranslateEnum.COLUMN_FUNCTION.get();
		case NAME: return TranslateEnum.COLUMN_SYSLOCATION.get();
		case MAC_ADDRESS: return TranslateEnum.COLUMN_MAC_ADDRESS.get();
		case IP_ADDRESS: return TranslateEnum.COLUMN_IP_ADDRESS.get();
		case BINDINGS: return TranslateEnum.COLUMN_ASSOCIATE.get();
		case FIRMWARE: return TranslateEnum.COLUMN_FIRMWARE.get();
		case SECURITY: return TranslateEnum.COLUMN_SECURITY.get();
		case SSID : return TranslateEnum.COLUMN_SSID.get();
		case CHANNEL : return TranslateEnum.COLUMN_CHANNEL.get();
		}
		// Any index outside 0 to 10 gets an empty header.
		return "";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 (TYPE) reports ImageIcon so JTable's icon renderer draws it; BINDINGS reports
		// JLabel so a renderer registered for that class can draw the label.
		if(columnIndex == 0)
		{
			return ImageIcon.class;
		}
		if(columnIndex == BINDINGS) {
			return JLabel.class;
		}
		return Object.class;
	}

	@Override
	public void refreshRemove(final Product product) {
		Runnable refreshRunable = new Runnable() {
			public void run() {
				refreshLock.lock();
				int index = productList.indexOf(product);
				if(index != -1) {
					productList.remove(index);
					fireTableRowsDeleted(index, index);
				}
				refreshLock.unlock();
			}			
		};

		SwingUtilities.invokeLater(refreshRunable);
	}

	@Override
	public void refreshAdd(Product product) {
		// Adding follows the same display rule as any other refresh.
		refreshProduct(product);
	}

	@Override
	public void refreshProduct(final Product product) {
		Runnable refreshRunable = new Runnable() {
			public void run() {
				// A null product is reported with a stack dump and dropped before the lock is
				// taken.
				if(product == null) {
					System.out.println();
					System.out.println("NULL product in refreshProduct()");
					System.out.println();
					Thread.dumpStack();
					return;
				}
				refreshLock.lock();
				int index = productList.indexOf(product);
				// A product is kept only while it needs display and is selected in the tree: if it
				// is already listed the row is updated, if not it is appended and inserted.
				// Otherwise it is removed, e.g. a product at index 2 that is deselected fires a
				// delete for rows 2 to 2.
				if(product.requiresDisplay() && product.isSelectedInTree()) 
				{
					if(index != -1) {
						fireTableRowsUpdated(index, index);
					} else {
						productList.add(product);
						index = productList.size() - 1;
						fireTableRowsInserted(index, index);
					}
				} else {
					if(index != -1) {
						productList.remove(index);
						fireTableRowsDeleted(index, index);
					}
				}
				refreshLock.unlock();
			}			
		};

		SwingUtilities.invokeLater(refreshRunable);

	}

	@Override
	public void refreshClearList() {
		Runnable clearRunable = new Runnable() {
			public void run() {
				refreshLock.lock();
				// With 4 rows this fires a delete for rows 0 to 3; an empty list gives -1 and
				// fires nothing.
				int index = productList.size() - 1;
				if(0 <= index) {
					productList.clear();
					fireTableRowsDeleted(0, index);
				}
				refreshLock.unlock();
			}			
		};

		SwingUtilities.invokeLater(clearRunable);
	}

	/**
	 * Prints the IP of every row, from the event thread, under the same lock as the other edits.
	 */
	public void dumpList(final String msg) {
		Runnable clearRunable = new Runnable() {
			public void run() {
				System.out.println("dumplist " + msg);
				refreshLock.lock();
				for(int i = 0; i < productList.size(); i++) {
					Product product = productList.get(i);
					System.out.println("  " + product.getIpString());
				}
				refreshLock.unlock();
			}			
		};

		SwingUtilities.invokeLater(clearRunable);

	}
	
	/** Raffraichissement des colonnes RSSI et Associations dans la liste */
	 public void refreshRssiProductList()
	 {
			// Runs directly rather than through invokeLater, and holds refreshLock across every
			// refreshState call in the loop.
			refreshLock.lock();
			List<Oid>rssilist = null;
			for(int i = 0; i < productList.size(); i++)
			{
				Product product = productList.get(i);
				
				// Role 0 reads both bridge RSSI values and updates product details. Role 1 reads
				// AP clients. Roles 2 and 7 read five bridge and channel values. Role 3 reads RSSI
				// only. Any other role gets no refresh and no row event.
				switch(product.getCurrentWirelessRole())
				{
				case 0:
					rssilist = Arrays.asList(Oid.WIFI_BRIDGE_RSSI,Oid.WIFI_BRIDGE_RSSI_dBm);
					product.refreshState(rssilist);
					ProductManager.updateProductDetails(product);
					fireTableRowsUpdated(i, i);
					break;
				case 1:
					// This condition covers only the next statement; the WIFI_AP_CLIENTS refresh
					// below runs for every role-1 product.
					if(product.canMultifunction && "CA".equals(product.firmspec))
						product.refreshState(Arrays.asList(Oid.ASS_STA_TABLE_MAC));
						
					product.refreshState(Arrays.asList(Oid.WIFI_AP_CLIENTS));
					fireTableRowsUpdated(i, i);
					break;
				case 2:
				case 7:
					List<Oid>rssi_sta_list = new ArrayList<Oid>();
					rssi_sta_list = Arrays.asList(Oid.WIFI_BRIDGE_RSSI,
						Oid.WIFI_BRIDGE_RSSI_dBm, Oid.WIFI_BRIDGE_STATUS,
						Oid.WIFI_AP_CHANNEL, Oid.WIFI_BRIDGE_MAC_AP);
					product.refreshState(rssi_sta_list);

					if(product.canMultifunction && "CA".equals(product.firmspec))
						product.refreshState(Arrays.asList(Oid.ASS_STA_TABLE_MAC));
						
					fireTableRowsUpdated(i, i);
					break;
				case 3:
					product.refreshState(Arrays.asList(Oid.WIFI_BRIDGE_RSSI,Oid.WIFI_BRIDGE_RSSI_dBm));
					fireTableRowsUpdated(i, i);
					break;
				}
			}
			refreshLock.unlock();
	 }

	/**
	 * Return product using mac address
	 * @param mac the MAC address to look for, compared ignoring case
	 * @return first product found, null if no one match
	 */
	public Product getProductByMac(String mac){
		for (Product prod : productList) {
			if(prod.getUniqueIdString().equalsIgnoreCase(mac))
				return prod;
		}
		return null;
	}

	public ArrayList<Product> getProductList() {
		// Returns the live backing list, so a caller's edits reach the model without any row event
		// or lock.
		return productList;
	}

}
