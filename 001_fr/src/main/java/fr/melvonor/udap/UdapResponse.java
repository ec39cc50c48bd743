package fr.melvonor.udap;

/**
 * Callers switch on getMethod() before casting, e.g. to GetResponse.
 */
public interface UdapResponse
{
	/**
	 * Gets the method of the response.
	 *
	 * @return the method of the response.
	 */
	public int getMethod();
}
