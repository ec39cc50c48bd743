/*
 * Holds the state of one managed device: community strings, parameters keyed by id, an icon key, a
 * time-to-live counter and views to refresh. Subclass constructors choose the config and upgrade
 * handlers that do the device work. Edits are staged: updateParam marks a parameter changed,
 * configure sends the changed ones, and configApplied commits them. Several calls end with
 * updateIg, so each registered view redraws the product.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.ParamType;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.ig.RefreshableInterface;
import fr.melvonor.ndm.product.config.ConfigInterface;
import fr.melvonor.ndm.product.upgrade.UpgradeInterface;
import fr.melvonor.translation.TranslateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public abstract class Product {
	public static final String AIRPACK = "MELVONOR Ethernet AIR-PACK unit";
	public static final String UNKNOWN = TranslateEnum.UNKNOWN.get();
	public static final String WLB = "MELVONOR ACCESS POINT / BRIDGE";
	public static final String WLG_OLD = "MELVONOR Wifi a/b/g/h product";
	public static final String WLG_NEW = "New product";
	public static final String SONDE = "Ubicom ISP/ISD Dongle";
	public static final String SPECIFIC = "SPECIFIC";

	/**
	 * Code strings that are also used as icon keys, looked up in the ImageManager map like the
	 * names above.
	 */
	public static final String WLGLINK = "AC.1.00001";
	public static final String WLGABOARDN = "AC.1.00002";
	public static final String WLGLINKV2 = "AC.1.00003";
	public static final String WLGABOARDNV2 = "AC.1.00004";
	public static final String HYPERLAN = "AC.2.00004";
	public static final String WLGCSL = "CS.1.00001";

	protected String communityRead;
	protected String communityWrite;
	/**
	 * No default is set here, so a subclass must assign config and upgrade before init, configure
	 * or upgrade is called.
	 */
	protected ConfigInterface config;
	protected UpgradeInterface upgrade;
	protected Map<String,Parameter> parametersMap = new HashMap<String, Parameter>();
	protected String model;
	protected String iconModel = UNKNOWN;
	protected int timeToLive = 0;
	protected List<RefreshableInterface> refreshableList = new ArrayList<RefreshableInterface>();
	
	/**
	 * Community strings are copied from user parameters once; later changes there reach this
	 * product only through the setters.
	 */
	public Product() {
		super();
		communityRead = UserParameters.getInstance().getParam("SNMP_COMMUNITY_READ");
		communityWrite = UserParameters.getInstance().getParam("SNMP_COMMUNITY_WRITE");
	}

	public String getCommunityRead() {
		return communityRead;
	}

	public void setCommunityRead(String communityRead) {
		this.communityRead = communityRead;
	}

	public String getCommunityWrite() {
		return communityWrite;
	}

	public void setCommunityWrite(String communityWrite) {
		this.communityWrite = communityWrite;
	}

	/**
	 * Collects only parameters flagged as changed and returns the code from setConfig; flags and
	 * staged values remain until configApplied runs.
	 */
	public int configure(char[] password) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		Set<String> keySet = parametersMap.keySet();
		Iterator<String> keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			if (parametersMap.get(key).isChanged())
				paramList.add(parametersMap.get(key));
		}
		
		int configOk = config.setConfig(paramList, this, password);
		updateIg();
		return configOk;
	}

	public void setParam(Parameter parameter) {
		parametersMap.put(parameter.getId(), parameter);
		updateIg();
	}
	
	/**
	 * Stages a value without altering the current one or refreshing views; returns false for an
	 * unknown id.
	 */
	public boolean updateParam(String id, Object newValue) {
		Parameter param = parametersMap.get(id);
		if (param == null)
			return false;
		param.setChanged(true);
		param.setNewValue(newValue);
		return true;
	}

	/**
	 * An unknown id yields a new placeholder with an empty id and VOID type, which is not stored,
	 * so callers never get null.
	 */
	public Parameter getParam(String id) {
		Parameter param = parametersMap.get(id);
		if (param == null)
			param = new Parameter("", ParamType.VOID, null);
		return param;
	}

	public void refreshParam(String id) {
		config.getConfig(id, this);
		updateIg();
	}
	
	public void upgrade(String file, char[] pwd, JProgressBar progress, JTextArea logArea) {
		upgrade.upgrade(file, pwd, this, progress, logArea);
		updateIg();
	}

	/**
	 * Falls back to the UNKNOWN image when the icon key has no entry; returns null if that is
	 * missing too.
	 */
	public ImageIcon getImageProduct() {
		Map<String, ImageIcon> map = ImageManager.getInstance();
		ImageIcon img = map.get(iconModel);
		if (img == null)
			img = map.get(Product.UNKNOWN);
		return img;
	}
	public String getModel() {
		return model;
	}
	public void init() {
		config.init(this);
	}

	/**
	 * Hashing and equality use only the value of the parameter under this fixed id, so that entry
	 * must be in the map before a product is hashed or compared, and products of different classes
	 * are never equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((parametersMap == null) ? 0 : parametersMap.get("1.3.6.1.2.1.2.2.1.6.1").getValue().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Product other = (Product) obj;
		if (parametersMap == null) {
			if (other.parametersMap != null)
				return false;
		} else if (!parametersMap.get("1.3.6.1.2.1.2.2.1.6.1").getValue().equals(other.parametersMap.get("1.3.6.1.2.1.2.2.1.6.1").getValue()))
			return false;
		return true;
	}

	public void incrementTTL() {
		++timeToLive;
	}
	
	public void resetTTL() {
		timeToLive = 0;
	}
	
	public int getTTL() {
		return timeToLive;
	}
	
	public void updateIg() {
		for (RefreshableInterface refresh :refreshableList) {
			refresh.refreshProduct(this);
		}
	}
	
	/**
	 * A view already present by equals is refused with false, so each updateIg notifies it once.
	 */
	public boolean registerRefreshIg(RefreshableInterface refreshable) {
		if (refreshableList.contains(refreshable)) {
			return false;
		}
		return refreshableList.add(refreshable);
	}
	
	public boolean unRegisterRefreshIg(RefreshableInterface refreshable) {
		return refreshableList.remove(refreshable);
	}
	public int getConfigurationTime() {
		return config.getConfigurationTime();
	}
	
	/**
	 * Moves each staged value into the current value, then clears it and its flag; unchanged
	 * parameters are left alone.
	 */
	public void configApplied() {
		Set<String> keySet = parametersMap.keySet();
		Iterator<String> keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Parameter param = parametersMap.get(key);
			if (param.isChanged()) {
				param.setValue(param.getNewValue());
				param.setNewValue(null);
				param.setChanged(false);
			}
		}
		updateIg();
	}
	public void setDeviceType(String model) {
		this.model = model;
		
	}
	
}
