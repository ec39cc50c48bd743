/*
 * Product subclass for the SONDE model that answers each overridden hook with a fixed value: one
 * config object per instance, UnknownUpgrade, the MAC address as unique id, zero TFTP style and
 * wireless role, and a not-applicable association label.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.product.config.ConfigInterface;
import fr.melvonor.ndm.product.config.SondeConfig;
import fr.melvonor.ndm.product.upgrade.UnknownUpgrade;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import javax.swing.JLabel;

/**
 * UBICOM "SONDE" product (ISP/ISD dongle).
 */
public class Sonde extends Product {
	
	final private ConfigInterface myConfigInterface;
	
	public Sonde()	{
		super();
		// This must come before the next line, because getConfigMethod returns this field and
		// would otherwise hand config a null.
		myConfigInterface = new SondeConfig(this);
		config = getConfigMethod();
		upgrade = new UnknownUpgrade();
		iconModel = ProductModel.SONDE.id;
		canWebInterface = true;
	}

	@Override
    public ConfigInterface getConfigMethod() {
    	return myConfigInterface;
	}

	@Override
	public int getTftpStyle() {
		return 0;
	}

	@Override
	public Oid getUniqueIdOid()	{
		return Oid.MAC_ADDRESS;
	}

	@Override
	public void getAssocDescription(JLabel assocLab) {
		assocLab.setText(TranslateEnum.COLVAL_NA.get());
	}

	@Override
	public int getCurrentWirelessRole()	{ return 0; }
}
