/*
 * Models one discovered network device as a store of parameters keyed by Oid, together with the
 * state that decides whether any view shows it. Values arrive through setParam, which stores them,
 * raises change flags and derives firmware fields, capability flags and the icon from the system
 * description. Configuration follows a stage-then-commit path: updateParam stages values,
 * configure sends the changed ones through the config interface, and configApplied commits them. A
 * time-to-live counter, the user-hide flag and the deleted flag feed
 * toggleDisplayRemoveIfConditionsAreMet, which adds or removes the product from every registered
 * view inside IgUtils.ExecuteOnSwingThread. checkForDisplayChanges consumes the change flags to
 * choose a full or a status-only refresh.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.NdmDb;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.ConfigDialog2;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.RefreshableInterface;
import fr.melvonor.ndm.product.config.ConfigInterface;
import fr.melvonor.ndm.product.config.UnknownConfig;
import fr.melvonor.ndm.product.upgrade.TftpUpgrade;
import fr.melvonor.ndm.product.upgrade.UnknownUpgrade;
import fr.melvonor.ndm.product.upgrade.UpgradeInterface;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.udap.Udap;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Subclasses supply the unique-id Oid, the config method, the TFTP style, the association label
 * and the current wireless role, which several shared methods here call.
 */
public abstract class Product {

	/**
	 * Role codes compared against getCurrentWirelessRole in getFirmwareFunctionString; NONE,
	 * VLANAP and WDS have no case there and produce an empty label.
	 */
	public static final int WL_ROLE_NONE = 0;
	public static final int WL_ROLE_AP = 1;
	public static final int WL_ROLE_CLIENT = 2;
	public static final int WL_ROLE_ADHOC = 3;
	public static final int WL_ROLE_VLANAP = 4;
	public static final int WL_ROLE_WDS = 5;
	public static final int WL_ROLE_MESH = 6;
	public static final int WL_ROLE_REPEATER = 7;

	public static final int WL_SECURITY_NONE = 0;
	public static final int WL_SECURITY_WEP = 1;
	public static final int WL_SECURITY_WPAPSK = 2;
	public static final int WL_SECURITY_WPA = 3;
	public static final int WL_SECURITY_UNKNOWN = 4;

	protected String communityRead;
	protected String communityWrite;
	/**
	 * True when the matching setter got an empty string and took its value from the user
	 * parameters instead.
	 */
	private boolean isDefaultCommunityRead;
	private boolean isDefaultCommunityWrite;
	protected ConfigInterface config;
	protected UpgradeInterface upgrade;
	/**
	 * Views told about this product's appearance, removal and changes; it is read and changed only
	 * inside runnables given to IgUtils.ExecuteOnSwingThread.
	 */
	private List<RefreshableInterface> refreshList = new ArrayList<RefreshableInterface>();
	public ParametersDB parameters = new ParametersDB();
	public String firmspec = "AC";
	protected String model;
	public int snmpVersion = 0;
	public boolean iden_sign = false;
	protected String iconModel = ProductModel.UNKNOWN.id;
	/**
	 * Counts down in decrementTTL; zero means the device is considered silent, and resetTTL
	 * refills it from maxTimeToLive.
	 */
	protected int timeToLive = 0;
	private int maxTimeToLive = 0;
	private int distance = 0;
	private boolean selectedInTree = false;
	private boolean hiddenByUser;
	private boolean isDeleted;
	private boolean displayed;
	private Boolean canUdap;
	public boolean canMultiSnmpConfig;
	public boolean cannotMultiSnmpWarning;
	public boolean canWebInterface;
	public boolean canMultifunction = false;
	public int tftpActivationMethod;
	/**
	 * Set by setParam, configApplied and changeStatusParamArray and cleared by
	 * checkForDisplayChanges, which uses them to pick between a full and a status-only refresh.
	 */
	public boolean hasAnyStaticParameterChanged = false;
	public boolean hasAnyStatusParameterChanged = false;
	public boolean hasWifiPeerChanged = false;
	/**
	 * Called with a two-element list of this product and the new parameter, and only when a
	 * parameter replaces an existing one.
	 */
	private NdmCallback setParamCallback = null;

	// TODO ====================================================================
	// les variables ci-dessous devraient être retirées,
	// il faudrait traiter l'identification du produit dans
	// des classes enfant (avec une bonne partie du
	// code partagé dans la classe Product).
	public static final int IDEN_STATUS_NON = 0;
	public static final int IDEN_STATUS_STOP = 1;
	public static final int IDEN_STATUS_START = 2;
	/**
	 * Set by initFlags: STOP when the capability flags contain L, NON otherwise.
	 */
	public int iden_status = IDEN_STATUS_NON;
	public boolean is_respond = false;
	public boolean thread_isstoped = true;
	public boolean is_snmprespond = false;
	public boolean rolechange = false;
	public boolean locationchange = false;

	/**
	 * A new product starts deleted and not displayed, so no view shows it until
	 * initDisplayableFlag runs; empty communities pull the user defaults.
	 */
	public Product() {
		setCommunityRead("");
		setCommunityWrite("");

		setMaxTTL(ProductManager.MAX_TTL);

		isDeleted = true;
		displayed = false;

		canUdap = false;
		canMultiSnmpConfig = false;
		cannotMultiSnmpWarning = false;
		canWebInterface = false;
		tftpActivationMethod = 0;
		// Going through setParam runs the WIFI_MODE branch: the value is -1, not 2, but bridge
		// mode is still absent, so bridge mode is put as 1 before the next call hands it a -1
		// parameter. Both calls also raise hasAnyStaticParameterChanged.
		setParam(new Parameter(Oid.WIFI_MODE, -1));
		setParam(new Parameter(Oid.WIFI_BRIDGE_MODE, -1));

		// The four tables are put directly, bypassing the change flags and callback of setParam.
		parameters.put(new Parameter(Oid.RADIO_TABLE));
		parameters.put(new Parameter(Oid.WLAN_TABLE));
		parameters.put(new Parameter(Oid.ASSOC_TABLE));
		parameters.put(new Parameter(Oid.ASS_STA_TABLE));
	}

	/**
	 * Falls back to the IP string when the system location is one of two placeholder texts, the
	 * first compared ignoring case and the second exactly.
	 */
	public String toDisplayMac() {
		String syslocation = parameters.getStringValue(Oid.SYSLOCATION);
		if (syslocation.equalsIgnoreCase("MELVONOR Device")
				|| syslocation.equals("User-definable")) {
			return getIpString();
		}
		return syslocation;
	}

	/**
	 * Each capability letter is tested on its own, so flags "U3T" give Udap config, TFTP upgrade
	 * and SNMP version 3; for the SNMP version, 1 wins over 2 and 2 over 3 when several digits
	 * appear.
	 */
	protected void initFlags(String flag, String modelString) {
		// Udap
		if (flag.indexOf("U") != -1) {
			setCanUdap(true);
			// getConfigMethod is abstract, so the subclass decides the config implementation only
			// when U is present.
			config = getConfigMethod();
		}

		else {
			config = new UnknownConfig(this);
		}

		tftpActivationMethod = getTftpStyle();

		// TFTP
		if (flag.indexOf("T") != -1) {
			upgrade = new TftpUpgrade();
		}

		else {
			upgrade = new UnknownUpgrade();
		}

		// SNMP
		if (flag.indexOf("1") != -1) {
			snmpVersion = 1;
		}

		else if (flag.indexOf("2") != -1) {
			snmpVersion = 2;
		}

		else if (flag.indexOf("3") != -1) {
			snmpVersion = 3;
		}

		else {
			snmpVersion = 0;
		}

		// Identification
		if (flag.indexOf("L") != -1) {
			iden_sign = true;
			iden_status = IDEN_STATUS_STOP;
		} else {
			iden_sign = false;
			iden_status = IDEN_STATUS_NON;
		}

		// A null model string keeps the current icon, which is how setParam calls this.
		if (modelString != null)
			iconModel = modelString;
	}

	/**
	 * Marks the product deleted so later display checks keep it hidden.
	 */
	public void cleanup() {
		Product p = this;
		// The displayed value is captured before clearing it, because the runnable runs later and
		// must still know whether views need refreshRemove.
		final boolean wasDisplayed = displayed;
		isDeleted = true;
		displayed = false;
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() {
				for (RefreshableInterface refreshItem : refreshList) {
					if (wasDisplayed) {
						refreshItem.refreshRemove(p);
					}
				}
			}
		});
	}

	// TODO probably remove from here
	public String getCommunityRead() {
		return communityRead;
	}

	// TODO probably remove from here
	public int getClientCount() {
		return 0;
	}

	public int getmaxWlans() { // TODO replace by a gettable
		return 0;
	}

	public boolean[] getClientFlag() { // TODO replace by a gettable
		return null;
	}

	// TODO probably remove from here
	public void setCommunityRead(String communityRead) {
		// an empty string means: use the current default community
		if (communityRead.equals("")) {
			// The field keeps whatever getParam returned at this call and is not re-read later;
			// the flag records that it came from the defaults.
			this.communityRead = UserParameters.getInstance().getParam(
					"SNMP_COMMUNITY_READ");
			isDefaultCommunityRead = true;
		} else {
			this.communityRead = communityRead;
			isDefaultCommunityRead = false;
		}
	}

	public String getCommunityWrite() {
		return communityWrite;
	}

	public boolean isDefaultCommunityRead() {
		return isDefaultCommunityRead;
	}

	public boolean isDefaultCommunityWrite() {
		return isDefaultCommunityWrite;
	}

	public void setCommunityWrite(String communityWrite) {
		// an empty string means: use the current default community
		if (communityWrite.equals("")) {
			this.communityWrite = UserParameters.getInstance().getParam(
					"SNMP_COMMUNITY_WRITE");
			isDefaultCommunityWrite = true;
		} else {
			this.communityWrite = communityWrite;
			isDefaultCommunityWrite = false;
		}
	}

	// TODO there is probably race condition issues with Udap thread, if
	// configurated device answers very quickly
	public int configure(char[] password) // TODO should not have any reference
											// to password
	{
		// Collects only parameters whose isChanged is true, so values staged through updateParam
		// are the ones sent.
		final List<Parameter> paramList = new ArrayList<Parameter>();
		parameters.iterate(new NdmCallback() {
			@Override
			public void callback(Object ob) {
				if (((Parameter) ob).isChanged())
					paramList.add((Parameter) ob);
			}
		});
		// Zero means success and only then are the staged values committed; any other result is
		// returned as is and the staged values stay pending.
		int configOk = config.setConfig(paramList, password);
		if (configOk == 0) {
			configApplied(paramList);
		}
		return configOk;
	}

	public void identify_Product(int timeout) {
		config.idenUdapProduct(timeout);
	}

	public int getConfigurationTime() {
		return config.getConfigurationTime();
	}

	/**
	 * Commits each staged value, writes a new IP to the products table keyed by the unique id,
	 * then refreshes the display. An empty list raises no flag, since the flags are set inside the
	 * loop.
	 */
	public void configApplied(List<Parameter> paramList) {
		boolean needDbUpdate = false;
		for (Parameter param : paramList) {
			Oid oid = param.getId();
			if (oid == Oid.IP_ADDRESS)
				needDbUpdate = true;
			if (oid == Oid.RESET)
				param.setNewValue(0); // Evite le reset en boucle si une
										// valeur erronée est lancée
			hasAnyStatusParameterChanged = true;
			hasAnyStaticParameterChanged = true;
			param.applyNewValue();
		}
		// With both flags raised by the loop, checkForDisplayChanges below performs the full
		// refresh.
		if (needDbUpdate) {
			NdmDb.getInstance().executeSynchronizedSqlChange(
					"update products set p_ip=? where p_mac=?;",
					getIpString(), getUniqueIdString());
		}
		checkForDisplayChanges();
	}

	/**
	 * Ignores a parameter equal to the stored one, classifies the Oid to raise the right change
	 * flag, stores it, notifies the callback on replacement, then runs the per-Oid derivations
	 * below.
	 */
	public void setParam(Parameter parameter) {
		Oid id = parameter.getId();
		Parameter old = parameters.get(id);

		if (old != null && parameter.equals(old))
			return;
		// Uptime, signal and client count are status values; the AP MAC marks a peer change;
		// anything else counts as static.
		if (id == Oid.SYSUPTIME || id == Oid.WIFI_BRIDGE_RSSI
				|| id == Oid.WIFI_BRIDGE_RSSI_dBm || id == Oid.WIFI_AP_CLIENTS) {
			hasAnyStatusParameterChanged = true;
		} else if (id == Oid.WIFI_BRIDGE_MAC_AP){
			hasWifiPeerChanged = true;
		} else {
			hasAnyStaticParameterChanged = true;
		}
		parameters.put(parameter);
		if (old != null && setParamCallback != null) {
			// Notify the listener of the changed parameter
			setParamCallback.callback(Arrays.asList(this, parameter));
		}

		// The system description is read as type, firmware id, version and flags separated by
		// underscores. For a three-part value "_U3" is appended, so "X_F_1.0" becomes flags "U3";
		// shorter values are padded with the translated old-version text.
		if (id == Oid.SYSDESCR) {
			String capabilities = parameters
					.getStringValue(Oid.FIRMWARE_DESCRIPTION);
			// The previous flags come from the third field of the stored firmware description, so
			// initFlags reruns only when they differ: stored "F_1.0_U3T" and new "X_F_1.1_U3T"
			// just update the version to 1.1.
			if (capabilities != null) {
				String[] splitDescr = capabilities.split("_", 3);
				capabilities = splitDescr.length < 2 ? "A" : splitDescr[2];
			} else
				capabilities = "B";

			String sysdescr = (String) parameter.getValue();
			String[] splitDescr = sysdescr.split("_", 4);

			if (splitDescr.length < 2)
				splitDescr = (sysdescr + "_" + TranslateEnum.VERSION_OLD.get())
						.split("_", 4);
			else if (splitDescr.length < 3)
				splitDescr = (sysdescr + "_"
						+ TranslateEnum.VERSION_OLD.get().substring(6)).split(
						"_", 4);
			else if (splitDescr.length < 4)
				splitDescr = (sysdescr + "_U3").split("_", 4);

			// The icon follows the model found from firmware id and product code, except when that
			// model is WLG_NEW, which keeps the current icon.
			setDeviceType(splitDescr[0]);
			ProductModel brand = ProductModel.getModelFromProductAndFirmwareCodes(
						splitDescr[1],
						parameters.getPositiveValue(Oid.PRODUCT_CODE));
				if (brand != ProductModel.WLG_NEW) {
					iconModel = brand.id;
				}

			// These puts bypass setParam, so they raise no flags and fire no callback.
			parameters.put(Oid.FIRMWARE_DESCRIPTION, splitDescr[1] + "_"
					+ splitDescr[2] + "_" + splitDescr[3]);
			parameters.put(Oid.FIRMWARE_ID, splitDescr[1]);
			parameters.put(Oid.FIRMWARE_VERSION, splitDescr[2]);

			if (!capabilities.equals(splitDescr[3]))
				initFlags(splitDescr[3], null);
		} else if (id == Oid.PRODUCT_CODE) {
			// The first product code is only stored; the icon is derived from it when the system
			// description arrives.
			if (old != null) {
				ProductModel brand = ProductModel.getModelFromProductAndFirmwareCodes(parameters
						.getStringValue(Oid.FIRMWARE_ID),
						(Integer) parameter.getValue());
				if (brand != ProductModel.WLG_NEW) {
					iconModel = brand.id;
				}
			}
		} else if (id == Oid.IP_ADDRESS) {
			try {
				Integer netmask = parameters.getIntegerValue(Oid.SUBNET_MASK);
				Integer gateway = parameters.getIntegerValue(Oid.GATEWAY);

				if (gateway != 0
						&& ((parameters
								.getIntegerValue(Oid.IP_ADDRESS) & netmask) != (gateway & netmask))) {
					updateConfig();
				}
			} catch (NumberFormatException e) {
				updateConfig();
			}
		} else if (id == Oid.WIFI_MODE) {
			// determine the bridge mode instead of leaving it unset
			if (((Integer) parameter.getValue()).intValue() == 2
					|| parameters.get(Oid.WIFI_BRIDGE_MODE) == null)
				parameters.put(Oid.WIFI_BRIDGE_MODE, 1);
		} else if (id == Oid.SYSUPTIME) {
			// The first uptime has nothing to compare with.
			if (old != null) {
				// A device can reboot faster than the refresh period
				// of IG: we detect this by comparing uptime values
				if ((Long) parameter.getValue() < (Long) old.getValue())
					updateConfig();
			}
		}
	}

	/**
	 * oldTable holds one column parameter per index; the row count of its first column is compared
	 * with newSize. A different size replaces whole columns, while an equal size updates cell by
	 * cell and flags a change only for cells testAndSetValue reports as changed.
	 */
	public void changeStatusParamArray(Parameter oldTable,
			Parameter[] newTable, int newSize) {
		// The role is taken before and after the update so that a table change that alters the
		// role also counts as a static change.
		int oldRole = getCurrentWirelessRole();
		if (newSize != ((Parameter) oldTable.getValue(0)).rowCount()) {
			for (int i = 0; i < newTable.length; i++)
				oldTable.setValue(i, newTable[i]);
			hasAnyStatusParameterChanged = true;
		} else {
			for (int j = 0; j < newTable.length; j++) {
				Parameter newParam = newTable[j];
				Parameter oldParam = (Parameter) oldTable.getValue(j);
				int newMax = newParam.rowCount();
				for (int i = 0; i < newMax; i++) {
					if (oldParam.testAndSetValue(i, newParam.getValue(i)))
						hasAnyStatusParameterChanged = true;
				}

			}
		}
		if (oldRole != getCurrentWirelessRole())
			hasAnyStaticParameterChanged = true;
	}

	/**
	 * Stages a value without committing it; configure and configApplied commit it later. A missing
	 * parameter is first created through setParam, which raises the static flag, and the result is
	 * always true.
	 */
	public boolean updateParam(Oid id, Object newValue) {
		Parameter param = parameters.get(id);
		if (param == null) {
			param = new Parameter(id);
			setParam(param);
		}
		param.setNewValue(newValue);
		return true;
	}

	/**
	 * Never returns null: a missing parameter yields an unstored placeholder of -1 for INTEGER,
	 * GAUGE32 and TIMETICKS, and an empty string otherwise.
	 */
	public Parameter getParam(Oid id) {
		Parameter param = parameters.get(id);
		if (param == null) {
			switch (id.getType()) {
				case INTEGER:
				case GAUGE32:
					return new Parameter(id, -1);
				case TIMETICKS:
					return new Parameter(id, -1);
				default:
					return new Parameter(id, "");
			}
		}
		return param;
	}

	public String getIpString() {
		Parameter param = parameters.get(Oid.IP_ADDRESS);
		// Empty string when no IP has been received yet.
		return param == null ? "" : (String) param.getValue();
	}

	public void refreshState(List<Oid> paramsList) {
		config.getConfig(paramsList);
	}

	public void upgrade(String file, char[] pwd, JProgressBar progress,
			JTextArea logArea) {
		upgrade.upgrade(file, pwd, this, progress, logArea);
		// Runs after the upgrade call so displayed views pick up the new state.
		updateIg();
	}

	public ImageIcon getImageProduct() {
		// Falls back to the unknown-model icon when the icon id has no image.
		ImageIcon img = ImageManager.getImageIcon(iconModel);
		if (img == null) {
			img = ImageManager.getImageIcon(ProductModel.UNKNOWN.id);
		}
		return img;
	}

	// TODO probably not needed
	public String getModel() {
		return model;
	}

	public void updateConfig() {
		config.updateConfig();
	}

	public boolean canUdap() {
		synchronized (canUdap) {
			return canUdap;
		}
	}

	public void setCanUdap(boolean value) {
		synchronized (canUdap) {
			canUdap = value;
		}
	}

	/**
	 * Two products are equal when they have the same class and unique id string, or when both
	 * parameter maps are null. A NullPointerException is logged with the phase reached and turns
	 * into false.
	 */
	@Override
	public boolean equals(Object obj) {
		int phase = 0;
		Product other = null;
		try {
			if (this == obj)
				return true;
			phase = 1;
			if (obj == null)
				return false;
			phase = 2;
			if (getClass() != obj.getClass())
				return false;
			phase = 3;
			other = (Product) obj;
			phase = 4;
			if (parameters.getMap() == null) {
				phase = 5;
				if (other.parameters.getMap() != null)
					return false;
			} else {
				phase = 6;
				if (!getUniqueIdString().equals(other.getUniqueIdString()))
					return false;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			System.out.println("Product.equals.NullPointerException:phase "
					+ phase);
			System.out.println("   :obj =" + obj.getClass().getName() + '@'
					+ Integer.toHexString(obj.hashCode()));
			System.out.println("   :this=" + this.getClass().getName() + '@'
					+ Integer.toHexString(this.hashCode()));
			if (other != null) {
				System.out.println("   :obj.pm =" + other.parameters);
				System.out.println("   :this.pm=" + parameters);
				System.out.println("   :obj.pm.get =" + other.getUniqueIdString());
				System.out.println("   :this.pm.get=" + getUniqueIdString());
				System.out.println("   :obj.pm.get =" + other.getUniqueIdString());
				System.out.println("   :this.pm.get=" + getUniqueIdString());
			}
			return false;
		}
		phase = 7;
		return true;
	}

	/**
	 * A view is added once; if the product is already shown it gets refreshAdd at once, so views
	 * registered late catch up.
	 */
	public void registerRefreshIg(final RefreshableInterface refreshItem) {
		final Product p = this;
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() {
				if (!refreshList.contains(refreshItem)) {
					refreshList.add(refreshItem);
					if (displayed) {
						refreshItem.refreshAdd(p);
					}
				}
			}
		});
	}

	public void unRegisterRefreshIg(final RefreshableInterface refreshItem) {
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() {
				refreshList.remove(refreshItem);
			}
		});
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}

	/**
	 * Only the step from 1 to 0 acts: it re-evaluates display and reruns the IP conflict check
	 * with false; at 0 nothing happens.
	 */
	public void decrementTTL() {
		if (timeToLive > 0) {
			if (--timeToLive == 0) {
				toggleDisplayRemoveIfConditionsAreMet();
				ProductManager.checkIpConflictsForIg(this, false);
			}
		}
	}

	/**
	 * Forces expiry through the same path as decrementTTL; a product already at 0 is left alone.
	 */
	public void clearTTL() {
		if (timeToLive > 0) {
			timeToLive = 1;
			decrementTTL();
		}
	}

	/**
	 * Refills the counter, and only a product coming back from 0 re-evaluates display and reruns
	 * the conflict check with true.
	 */
	public void resetTTL() {
		int oldTtl = timeToLive;
		timeToLive = maxTimeToLive;
		if (oldTtl == 0) {
			toggleDisplayRemoveIfConditionsAreMet();
			ProductManager.checkIpConflictsForIg(this, true);
		}
	}

	public int getTTL() {
		return timeToLive;
	}

	private void setMaxTTL(int max) {
		maxTimeToLive = max;
	}

	public void setSelectedInTreeState(boolean show) {
		selectedInTree = show;
	}

	public boolean isSelectedInTree() {
		return selectedInTree;
	}

	public void setUserHideState(boolean hide) {
		hiddenByUser = hide;
		toggleDisplayRemoveIfConditionsAreMet();
	}

	public boolean isHiddenByUser() {
		return hiddenByUser;
	}

	/**
	 * Shown means not deleted, not hidden by the user, and either alive or showDead on. The test
	 * runs inside the runnable, so it reads the state at run time rather than at call time.
	 */
	public void toggleDisplayRemoveIfConditionsAreMet() {
		final Product p = this;

		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() {
				if (!isDeleted
						&& !hiddenByUser
						&& (timeToLive > 0 || ProductManager.showDead)) {
					// Adding to display (if passes all filters)
					if (!displayed) {
						displayed = true;
						for (RefreshableInterface refreshItem : refreshList) {
							refreshItem.refreshAdd(p);
						}
					} else
						updateIg();
				} else {
					// Removing from display
					if (displayed) {
						displayed = false;
						for (RefreshableInterface refreshItem : refreshList) {
							refreshItem.refreshRemove(p);
						}
						// Removal also resets the details pane for this product.
						ProductManager.resetProductInDetailsPane(p);
					}
				}
			}
		});
	}

	public boolean requiresDisplay() {
		return displayed;
	}

	/**
	 * Sets displayed directly and notifies no view; views registered afterwards get refreshAdd
	 * through registerRefreshIg.
	 */
	public void initDisplayableFlag() {
		isDeleted = false;
		// Note: this imply the fact we run only once this method
		displayed = (!isDeleted && !hiddenByUser && (timeToLive > 0 || ProductManager.showDead));
	}

	public String dumpDisplayFlags() {
		StringBuilder s = new StringBuilder();
		s.append("treeSel=").append(selectedInTree);
		s.append(" deleted=").append(isDeleted);
		s.append(" (TTL=").append(timeToLive);
		s.append(" || showdead=").append(ProductManager.showDead).append(')');
		s.append(" userHid=").append(hiddenByUser);
		return s.toString();
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(getClass().getSimpleName()).append(' ')
				.append(getIpString()).append(' ')
				.append(getUniqueIdString());
		return s.toString();
	}

	/**
	 * Refreshes this product's own views and the details pane, and only while it is displayed.
	 */
	public void updateIg() {
		final Product p = this;
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() {
				if (displayed) {
					for (RefreshableInterface refreshItem : refreshList) {
						refreshItem.refreshProduct(p);
					}
					ProductManager.updateProductDetails(p);
				}
			}
		});
	}

	/**
	 * Same as updateIg but walks ProductManager.dynamicStatusList instead of this product's
	 * registered views.
	 */
	public void updateDynamicIg() {
		final Product p = this;
		IgUtils.ExecuteOnSwingThread(new Runnable() {
			@Override
			public void run() {
				if (displayed) {
					for (RefreshableInterface refreshItem : ProductManager.dynamicStatusList) {
						refreshItem.refreshProduct(p);
					}
					ProductManager.updateProductDetails(p);
				}
			}
		});
	}

	public void setDeviceType(String model) {
		this.model = model;
	}

	public void dump() {
		System.out.println("==============================================");
		System.out.println(getIpString() + " udap=" + canUdap + ", ttl="
				+ getTTL() + " role="
				+ parameters.getPositiveValue(Oid.WIFI_MODE) + ","
				+ parameters.getPositiveValue(Oid.WIFI_BRIDGE_MODE) + ","
				+ this.getCurrentWirelessRole());
		parameters.iterate(new NdmCallback() {
			@Override
			public void callback(Object ob) {
				((Parameter) ob).print("Product:dump");
			}
		});
	}

	/**
	 * Static changes take priority and only their own flag is cleared: with both flags true, the
	 * first call runs updateIg and a second call runs updateDynamicIg.
	 */
	public synchronized void checkForDisplayChanges() {
		if (hasAnyStaticParameterChanged) {
			hasAnyStaticParameterChanged = false;
			updateIg();
		} else if (hasAnyStatusParameterChanged) {
			hasAnyStatusParameterChanged = false;
			updateDynamicIg();
		}
	}

	public String getFirmwareVersionString() {
		return parameters.getStringValue(Oid.FIRMWARE_VERSION);
	}

	/**
	 * Builds the role label: a firmware id with the E2124 prefix selects the serial variants, and
	 * for the AP role a WDS mode of 2 selects the WDS variants; roles without a case give an empty
	 * string.
	 */
	public String getFirmwareFunctionString() {
		String WlgDesc = parameters.getStringValue(Oid.FIRMWARE_ID);

		switch (getCurrentWirelessRole()) {
			case WL_ROLE_AP:
				return (WlgDesc != null && WlgDesc.startsWith("E2124")) ? (parameters
						.getPositiveValue(Oid.WIFI_AP_WDS_MODE) == 2 ? TranslateEnum.COLVAL_ROLE_AP_SERIAL_WDS
						.get()
						: TranslateEnum.COLVAL_ROLE_AP_SERIAL.get())
						: (parameters
								.getPositiveValue(Oid.WIFI_AP_WDS_MODE) == 2 ? TranslateEnum.COLVAL_ROLE_WDS_REPEATER
								.get()
								: TranslateEnum.COLVAL_ROLE_AP.get());

			case WL_ROLE_CLIENT:
			case WL_ROLE_REPEATER:
				return (WlgDesc != null && WlgDesc.startsWith("E2124")) ? TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_SERIAL
						.get()
						: TranslateEnum.COLVAL_ROLE_BRIDGE_WIFI_ETH.get();
			case WL_ROLE_ADHOC:
				return (WlgDesc != null && WlgDesc.startsWith("E2124")) ? TranslateEnum.COLVAL_ROLE_BRIDGE_ADHOC_SERIAL
						.get()
						: TranslateEnum.COLVAL_ROLE_BRIDGE_ADHOC.get();
			case WL_ROLE_MESH:
				return TranslateEnum.COLVAL_WROLE_MESH.get();
		}
		return "";
	}

	public void setSetParamCallback(NdmCallback cb) {
		setParamCallback = cb;
	}

	public abstract Oid getUniqueIdOid();

	public String getUniqueIdString() {
		// Read from the GENERIC_PRODUCT_ID parameter whatever getUniqueIdOid returns.
		return parameters.getStringValue(Oid.GENERIC_PRODUCT_ID);
	}

	public void setUniqueIdString(String uniqueId) {
		// Going through setParam raises the static flag and notifies the callback when an id is
		// replaced.
		setParam(new Parameter(Oid.GENERIC_PRODUCT_ID, uniqueId));
	}

	public String getHtmlDetails() {
		String s = "No extended information available for this product category";
		return s;
	}

	public String getSecurityDescription() {
		return TranslateEnum.COLVAL_NA.get();
	}

	public String getSsidDescription() {
		String value = parameters.getStringValue(Oid.WIFI_SSID);
		// A missing SSID gives an empty string rather than null.
		if (value == null)
			return "";
		return value;
	}

	public String getChannelDescription() {
		return TranslateEnum.COLVAL_NA.get();
	}

	public abstract void getAssocDescription(JLabel ma);

	public abstract ConfigInterface getConfigMethod();

	public abstract int getTftpStyle();

	public abstract int getCurrentWirelessRole();

	/**
	 * Read and clear, so each peer change is reported once.
	 */
	public boolean peerHasChangedAutoReset() {
		boolean changed = hasWifiPeerChanged;
		hasWifiPeerChanged = false;
		return changed;
	}

	public void getbaseconfig(Frame frame, List<Product> selectedList) {
		ConfigDialog2 conf = new ConfigDialog2(frame, selectedList);
		conf.setVisible(true);

	}

	/**
	 * Protect against some duplicate Udap with two IP address Note restricted
	 * to Udap products
	 */
	public void unicastRetry() {
		final Product p = this;
		// After 200 ms, a TTL of exactly 2 is lowered to 1 and a Udap config update is sent; 200
		// ms later, a TTL still at 1 is lowered to 0, which hides the product. An answer that
		// resets the TTL in between makes the checks fail, so nothing more is decremented.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(200); // tolerate the other interface answered
										// in the meantime
					if (p.getTTL() == 2) {
						p.decrementTTL();
						Udap.updateConfig(p, true);
						Thread.sleep(200); // tolerate gettable answered
						if (p.getTTL() == 1) {
							p.decrementTTL();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns true if the Mac address given in arg is the one of a radio
	 * from this product
	 * 
	 * @param mac
	 *            the MAC address to look for
	 * @return true if the address belongs to a radio of this product
	 */
	public boolean getProductByRadioMac(String mac) {
		// By default we return false
		return false;
	}
}
