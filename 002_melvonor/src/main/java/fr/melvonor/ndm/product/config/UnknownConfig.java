/*
 * Handles products of unknown type. Both setConfig overloads return 0, which ConfigThread treats
 * as CONFIG_OK. getConfigurationTime is 0, and the getConfig and init methods do nothing.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;

import java.util.List;

/**
 * Config class for unknown product
 *
 */
public class UnknownConfig implements ConfigInterface {

	public UnknownConfig() {
		super();
	}

	public void getConfig(String id, Product product) {
	}
	
	public void getConfig(List<String> id, Product product) {
		
	}

	public int setConfig(List<Parameter> paramList, Product product, char [] password) {
		return 0;
	}

	public int setConfig(Parameter param, Product product, char [] password) {
		return 0;
	}
	
	public void init(Product product) {
		
	}
	
	public int getConfigurationTime() {
		return 0;
	}
}
