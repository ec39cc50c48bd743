package fr.melvonor.ndm;

/**
 * Enumerate of the different parameter type used.
 *
 */
public enum ParamType {
	STRING,
	INTEGER,
	VOID,
	BOOLEAN
}
