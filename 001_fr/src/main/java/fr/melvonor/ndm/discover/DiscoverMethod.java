/*
 * Contract shared by discovery sources: setup, initial discovery and periodic polling.
 */
package fr.melvonor.ndm.discover;

public abstract class DiscoverMethod {
	public abstract void init() ;
	public abstract String discover() ;
	public abstract String poll() ;
}
