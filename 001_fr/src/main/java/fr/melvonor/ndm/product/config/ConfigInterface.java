package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.snmp.Oid;

import java.util.List;

/**
 * One implementation per product family. SondeConfig returns 0 after a verified read-back and 2
 * otherwise, matching CONFIG_OK and CONFIG_ERROR in the config threads.
 */
public interface ConfigInterface {
	/**
	 * Send a config to the product.
	 * Most of the time, the config will be sent asynchronously, and the configuration result will be check after the sleep Time
	 * (that can vary with the hardware)
	 * During this kind of operation, reception must be active. It is the responsibility of the implementor of this interface to do the 
	 * UDAP reception mangement 
	 * @param params : the parameters to be configured
	 * @param oldPw : the old password
	 */
	public abstract int setConfig(List<Parameter> params, char[] oldPw);
	
	/**
	 * During this kind of operation, reception must be active. It is the responsibility of the implementor of this interface to do the 
	 * UDAP reception mangement 
	 * @param timeout
	 */
	public abstract void idenUdapProduct(int timeout); 
	/**
	 * Ask the product to send his current values
	 * During this kind of operation, reception must be active. It is responsibility of the implementor of this interface to do the 
	 * UDAP reception mangement 
	 */
	public abstract void getConfig(List<Oid> oids);  
	/**
	 * Refreshes the product's stored values. The SondeConfig implementation returns at once and
	 * runs the refresh on its own thread.
	 */
	void updateConfig();
	/**
	 * Give the time needed after a configuration orders has been sent before checking its success 
	 */
	public abstract int getConfigurationTime();
}
