package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;

import java.util.List;

/**
 * Provide an interface for configuring and getting configuration from the product.
 * 
 */
public interface ConfigInterface {
	/**
	 * Configure all the parameters
	 * @param paramList list of parameters
	 * @param product current product
	 * @param password Password to configure product
	 * @return configuration result (0=ok, 1=password bad, 2=error)
	 */
	int setConfig(List<Parameter> paramList, Product product, char [] password);
	
	
	/**
	 * Configure one parameter
	 * @param param parameter
	 * @param product current product
	 * @param password Password to configure product
	 * @return configuration result (0=ok, 1=password bad, 2=error)
	 */
	int setConfig(Parameter param, Product product, char [] password);
	
	/**
	 * Get configuration from a product
	 * @param id parameter identifier
	 * @param product destination product
	 */
	void getConfig(String id, Product product);
	
	/**
	 * Get configuration from a product
	 * @param id list of parameter identifier
	 * @param product destination product
	 */
	void getConfig(List<String> id, Product product);
	
	/**
	 * Init the product (retrieve the initial value for differents parameters)
	 * @param product product to initialize
	 */
	void init(Product product);
	
	/**
	 * Return the estimated time to configure the product
	 * @return the estimated time to configure the product (in ms)
	 */
	int getConfigurationTime();
}
