/*
 * Tray icon whose tooltip sums up how many products are in each wireless role: access point,
 * bridge, ad-hoc, mesh or other. Each refresh callback adjusts the per-role counters and then
 * rebuilds the tooltip. The role that was counted for a product is stored back on it as its
 * TRAY_PANEL parameter. A later refreshProduct or refreshRemove therefore decrements the same
 * counter the product was added to, even if its role has changed since.
 */
package fr.melvonor.ndm;

import fr.melvonor.ndm.ig.RefreshableInterface;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.TrayIcon;

public class TrayIconInfo extends TrayIcon implements RefreshableInterface {
	private int ap = 0, bridge = 0, mesh = 0, adhoc = 0, unknown = 0;
	private static final boolean debugCount = false;

	public TrayIconInfo(Image image, String tooltip, PopupMenu popup) {
		super(image, tooltip, popup);
	}

	@Override
	public void refreshAdd(Product product) {
		int newClass = product.getCurrentWirelessRole();
		incrementCounter(newClass);
		// Records which counter this product went into; refreshProduct and refreshRemove read it
		// back.
		product.setParam(new Parameter(Oid.TRAY_PANEL, newClass));

		updateToolTips();
	}

	@Override
	public void refreshClearList() {
		ap = 0;
		bridge = 0;
		mesh = 0;
		adhoc = 0;
		unknown = 0;

		updateToolTips();
	}

	@Override
	public void refreshProduct(Product product) {
		// Compares the role counted earlier with the current one; only a change moves the product
		// between counters and rebuilds the tooltip.
		int oldClass = product.parameters.getPositiveValue(Oid.TRAY_PANEL);
		int newClass = product.getCurrentWirelessRole();

		if (oldClass != newClass) {
			// delete the old type
			decrementCounter(oldClass);

			// add the new type
			incrementCounter(newClass);
			product.setParam(new Parameter(Oid.TRAY_PANEL, newClass));

			updateToolTips();
		}
	}

	@Override
	public void refreshRemove(Product product) {
		// Uses the stored role rather than the current one, so the decrement matches the earlier
		// increment.
		int oldClass = product.parameters.getPositiveValue(Oid.TRAY_PANEL);

		// decrease the right type
		decrementCounter(oldClass);

		updateToolTips();
	}

	// wireless role codes: 1 access point, 2 and 7 bridge, 3 ad-hoc, 6 mesh
	private void incrementCounter(int productClass) {
		switch (productClass) {
		case 1:
			ap++;
			break;
		case 2:
		case 7:
			bridge++;
			break;
		case 3:
			adhoc++;
			break;
		case 6:
			mesh++;
			break;
		// Any other code, including zero or negative ones, counts as unknown. decrementCounter
		// maps codes the same way, so each increment can be undone.
		default:
			unknown++;
			break;
		}
	}

	private void decrementCounter(int productClass) {
		switch (productClass) {
		case 1:
			ap--;
			break;
		case 2:
		case 7:
			bridge--;
			break;
		case 3:
			adhoc--;
			break;
		case 6:
			mesh--;
			break;
		default:
			unknown--;
			break;
		}
	}

	private void updateToolTips() {
		String message = "";

		// Only nonzero counts appear, each on its own line prefixed by CR LF.
		if (ap != 0) {
			message += "\r\n" + ap + " "
					+ TranslateEnum.COLVAL_ROLE_AP.get();
		}
		if (bridge != 0) {
			message += "\r\n" + bridge + " "
					+ TranslateEnum.BRIDGE.get();
		}
		if (adhoc != 0) {
			message += "\r\n" + adhoc + " "
					+ TranslateEnum.ADHOC_STATION.get();
		}
		if (mesh != 0) {
			message += "\r\n" + mesh + " "
					+ TranslateEnum.Mesh_STATION.get();
		}
		if (unknown != 0) {
			message += "\r\n" + unknown + " "
					+ TranslateEnum.CAT_OTHERS.get();
		}
		// substring(2) drops the leading CR LF. For example, ap 2 and mesh 1 give two lines, "2"
		// with the access point label and "1" with the mesh label. With every count at zero the
		// tooltip is empty.
		setToolTip(message == "" ? "" : message.substring(2));
	}
}
