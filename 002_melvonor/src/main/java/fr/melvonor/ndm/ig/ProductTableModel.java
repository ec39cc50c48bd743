/*
 * Backs a table with one row per Product and eleven columns, each value derived from the product's
 * named parameters. Every value is translated through TranslateEnum, and an empty value becomes
 * the NA text. The mutators (add, remove, update, clear and RSSI refresh) wrap their work in
 * runnables posted with SwingUtilities.invokeLater. Inside, they take refreshLock, change
 * productList and fire the matching table event. getValueAt takes the same lock while reading, so
 * reads and changes to the shared list are serialised.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.ndm.MibParser;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import sun.awt.Mutex;

public class ProductTableModel extends AbstractTableModel implements RefreshableInterface  {
	private static final long serialVersionUID = -6853845705156628632L;

	/**
	 * Column indexes used by getValueAt, getColumnName and getColumnClass. They must stay 0..10 to
	 * match the count of 11 returned by getColumnCount.
	 */
	public static final int TYPE = 0;
	public static final int MODEL = 1;
	public static final int FUNCTION = 2;
	public static final int NAME = 3;
	public static final int MAC_ADDRESS = 4;
	public static final int IP_ADDRESS = 5;
	public static final int BINDINGS = 6;
	public static final int FIRMWARE = 7;
	public static final int SECURITY = 8;
	public static final int SSID = 9;
	public static final int CHANNEL = 10;
	
	private final Mutex refreshLock = new Mutex();
	/**
	 * List position is the row index, so every add or remove must fire an event carrying that same
	 * index.
	 */
	private List<Product> productList = new ArrayList<Product>();
	
	@Override
	public int getColumnCount() {
		return 11;
	}

	@Override
	public int getRowCount() {
		return productList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// needUnlock records whether the lock was taken. If lock() throws
		// IllegalMonitorStateException, the read goes ahead without the lock and the finally block
		// skips unlock().
		boolean needUnlock = true;
		Object value = null;
		try {
			refreshLock.lock();
		}
		catch (java.lang.IllegalMonitorStateException e) {
			needUnlock = false;
		}
		try {
		// A row index at or past the list size leaves value null, so such a cell renders nothing
		// rather than throwing.
		if (rowIndex < productList.size()) {
			switch (columnIndex)
			{
				case TYPE:
					value = productList.get(rowIndex).getImageProduct();
					break;
				case MODEL:
					value = productList.get(rowIndex).getModel();
					break;
				case FUNCTION:
					// A null mode gives "", which later turns into NA. If the translated mode
					// equals the BRIDGE text, a second parameter replaces it; if it equals the AP
					// text, a third one does.
					if (productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.2.0").getValue() != null) {
						value = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.2.0"));
					} else {
						value = "";
					}
					if ((value != null) && value.equals(TranslateEnum.BRIDGE.get())) {
						value = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.2.7.0"));
					}
					if ((value != null) && value.equals(TranslateEnum.AP.get())) {
						value = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.3.4.0"));
					}
					break;
				case NAME:
					value = productList.get(rowIndex).getParam("DEVICE_NAME").getValue();
					break;
				case MAC_ADDRESS:
					value = ((String)productList.get(rowIndex).getParam("1.3.6.1.2.1.2.2.1.6.1").getValue()).toUpperCase();
					break;
				case IP_ADDRESS:
					value = (productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue());
					break;
				case BINDINGS:
					// A new label is built for every call. It defaults to the NA text, centred,
					// with the text under the icon and no gap or border.
					JLabel assocLab = new JLabel(TranslateEnum.NA.get(), JLabel.CENTER);
					assocLab.setHorizontalTextPosition(JLabel.CENTER);
					assocLab.setVerticalTextPosition(JLabel.BOTTOM);
					assocLab.setIconTextGap(0);
					assocLab.setBorder(null);
					if (productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.2.0").getValue() != null) {
						try {
							// The raw mode is parsed as an integer. Mode 1 shows the RSSI as a
							// percentage with an icon chosen by rounding up to tens, so 73 gives
							// (73 + 9) / 10 = 8, i.e. rssibf8.png, and 100 gives rssibf10.png.
							// Mode 2 shows the client count followed by the translated word for
							// clients, unless the value is the UNAVAILABLE text.
							switch (Integer.parseInt((String)productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.2.0").getValue())) {
								case 1:
									String text = TranslateEnum.RSSI.get() + " " + productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.2.5.0").getValue() + "%";
									assocLab.setText(text);
									int rssiValue = Integer.parseInt((String)productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.2.5.0").getValue());
									assocLab.setIcon((Icon)ImageManager.getInstance().get("fr/melvonor/img/rssibf" + ((rssiValue + 9) / 10) + ".png"));
									break;
								case 2:
									String clients = (String)productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.3.3.0").getValue();
									if (!clients.equals(TranslateEnum.UNAVAILABLE.get())) {
										assocLab.setText(clients + " " + TranslateEnum.CLIENTS.get());
									} else {
										assocLab.setText(clients);
									}
									break;
							}
						} catch (NumberFormatException e) {
							// unparsable mode or RSSI: the cell stays empty
							break;
						}
					} else {
						value = assocLab;
						break;
					}
					value = assocLab;
					break;
				case FIRMWARE:
					value = MibParser.getValue(productList.get(rowIndex).getParam("firmware_version"));
					break;
				case SECURITY:
					if (productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.9.1.0").getValue() != null) {
					String mode = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.9.1.0"));
						if (mode.equals(TranslateEnum.WPA.get())) {
							value = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.9.3.4.0"));
						} else if (mode.equals(TranslateEnum.WPAPSK.get())) {
							value = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.9.3.4.0")) + " " + TranslateEnum.PSK.get();
						} else {
							value = mode;
						}
					} else {
						value = "";
					}
					break;
				case SSID:
					value = productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.1.0").getValue();
					if (value == null) {
						value = "";
					}
					break;
				case CHANNEL:
					// A non-null channel is followed by a space, then the translated wifi value,
					// e.g. "6 " plus the wifi text.
					String channel = (String)productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.3.0").getValue();
					String wifi = MibParser.getValue(productList.get(rowIndex).getParam("1.3.6.1.4.1.28097.1.1.1.4.0"));
					
					StringBuilder sb = new StringBuilder();
					if (channel != null) {
						sb.append(channel + " ");
					}
					if (wifi != null) {
						sb.append(wifi);
					}
					// When both parts are the UNAVAILABLE text, one UNAVAILABLE is returned
					// instead of it twice. The lock is released and needUnlock cleared first, so
					// the finally block does not unlock a second time.
					if (sb.toString().equals(TranslateEnum.UNAVAILABLE.get() + " " + TranslateEnum.UNAVAILABLE.get())) {
						if (needUnlock) {
							refreshLock.unlock();
							needUnlock = false;
						}
						return TranslateEnum.UNAVAILABLE.get();
					}
					value = sb.toString();
					break;
			 }
		}
		} finally {
		if (needUnlock) {
			refreshLock.unlock();
		}
		}
		
		// Any empty string from any column is shown as the NA text; null values pass through
		// unchanged.
		if (value != null && value.equals("")) return TranslateEnum.NA.get();
		return value;
	}

	@Override
	public String getColumnName(int column) {
		switch (column)
		{
			case TYPE:
				return TranslateEnum.PRODUCT.get();
			case MODEL:
				return TranslateEnum.MODEL.get();
			case FUNCTION:
				return TranslateEnum.FUNCTION.get();
			case NAME:
				return TranslateEnum.NAME.get();
			case MAC_ADDRESS:
				return TranslateEnum.MAC_ADDRESS.get();
			case IP_ADDRESS:
				return TranslateEnum.IP_ADDRESS.get();
			case BINDINGS:
				return TranslateEnum.ASSOCIATE.get();
			case FIRMWARE:
				return TranslateEnum.FIRMWARE.get();
			case SECURITY:
				return TranslateEnum.SECURITY.get();
			case SSID:
				return TranslateEnum.SSID.get();
			case CHANNEL:
				return TranslateEnum.CHANNEL.get();
			default:
		 }
		return "";
	}

	/**
	 * TYPE reports ImageIcon so JTable's built-in icon renderer draws it. BINDINGS reports JLabel
	 * so a renderer can be keyed to the labels built in getValueAt.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == TYPE) {
			return ImageIcon.class;
		} else if (columnIndex == BINDINGS) {
			return JLabel.class;
		}
		return Object.class;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public void refreshRemove(final Product product) {
		Runnable removeRunable = new Runnable() {
			
			@Override
			public void run() {
				refreshLock.lock();
				// indexOf relies on Product.equals; a product not in the list is ignored and fires
				// nothing.
				int index = productList.indexOf(product);
				if (index >= 0 && productList.size() > 0) {
					productList.remove(index);
					ProductTableModel.this.fireTableRowsDeleted(index, index);
				}
				refreshLock.unlock();
			}
		};
		SwingUtilities.invokeLater(removeRunable);
	}

	@Override
	public void refreshAdd(final Product product) {
		Runnable addRunable = new Runnable() {
			
			@Override
			public void run() {
				refreshLock.lock();
				productList.add(product);
				// After add the list is never empty, so the new row's index is size - 1.
				int index = productList.size() - 1;
				if (index >= 0) {
					ProductTableModel.this.fireTableRowsInserted(index, index);
				}
				refreshLock.unlock();
			}
		};
		SwingUtilities.invokeLater(addRunable);
	}

	@Override
	public void refreshProduct(final Product product) {
		Runnable refreshRunable = new Runnable() {
			
			@Override
			public void run() {
				refreshLock.lock();
				int index;
				if ((index = productList.indexOf(product)) != -1) {
					ProductTableModel.this.fireTableRowsUpdated(index, index);
				}
				refreshLock.unlock();
			}
		};
		SwingUtilities.invokeLater(refreshRunable);
	}

	@Override
	public void refreshClearList() {
		Runnable clearRunable = new Runnable() {
			
			@Override
			public void run() {
				refreshLock.lock();
				// Nothing is fired for an already empty list. Otherwise one event covers rows 0
				// through the old last index, which is computed before clear().
				int index = productList.size() - 1;
				if (index >= 0) {
					productList.clear();
					ProductTableModel.this.fireTableRowsDeleted(0, index);
				}
				refreshLock.unlock();
			}
		};
		SwingUtilities.invokeLater(clearRunable);
	}
	
	/**
	 * For each row with mode "1", only the RSSI parameter is refreshed; for mode "2", only the
	 * client-count parameter. Each refreshed row fires its own update. refreshParam runs on the
	 * event dispatch thread while the lock is held.
	 */
	public void refreshRssiProductList() {
		Runnable refreshRssiRunable = new Runnable() {
			
			@Override
			public void run() {
				refreshLock.lock();
				for (int i = 0; i < productList.size(); ++i) {
					Product product = productList.get(i);
					String mode = (String)product.getParam("1.3.6.1.4.1.28097.1.1.1.2.0").getValue();
					if (mode != null) {
						if (mode.equals("1")) {
							product.refreshParam("1.3.6.1.4.1.28097.1.1.2.5.0");
							ProductTableModel.this.fireTableRowsUpdated(i, i);
						}
						if (mode.equals("2")) {
							product.refreshParam("1.3.6.1.4.1.28097.1.1.3.3.0");
							ProductTableModel.this.fireTableRowsUpdated(i, i);
						}
					}
				}
				refreshLock.unlock();
			}
		};
		SwingUtilities.invokeLater(refreshRssiRunable);
	}

	/**
	 * This is a case-insensitive linear scan that returns the first product whose parameter shown
	 * in the MAC column matches, or null. It reads productList without taking refreshLock.
	 */
	public Product getProductByMac(String mac) {
		for (Product prod : productList) {
			if (((String)prod.getParam("1.3.6.1.2.1.2.2.1.6.1").getValue()).equalsIgnoreCase(mac)) return prod;
		}
		return null;
	}
}
