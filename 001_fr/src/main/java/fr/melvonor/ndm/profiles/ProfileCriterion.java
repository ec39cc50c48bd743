/*
 * Holds one profile criterion: a parameter id with its internal value, the display form of that
 * value, and a comparator code. Codes index the label tables, and getAllowedCriterions picks the
 * table from the id's SNMP type, so the same code maps labels both ways through toCmpCode and
 * toCmpString. compare dispatches on that type and tests a candidate value against the stored one,
 * while CMP_MV marks a plain value criterion with no comparator.
 */
package fr.melvonor.ndm.profiles;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ig.IpComparator;
import fr.melvonor.snmp.Oid;

public class ProfileCriterion {

	private Parameter parameter;
	private String displayValue;

	/**
	 * One of the CMP_ codes; it indexes whichever label table getAllowedCriterions returns for the
	 * id.
	 */
	public int comparator;

	/**
	 * Column indexes used by ProfileTableModel.
	 */
	public static final int COL_OID = 0;
	public static final int COL_STR = 1;
	public static final int COL_CMP = 2;
	public static final int COL_VAL = 3;

	public static final int CMP_MV = 0;
	public static final int CMP_LT = 1;
	public static final int CMP_LE = 2;
	public static final int CMP_EQ = 3;
	public static final int CMP_GE = 4;
	public static final int CMP_GT = 5;
	public static final int CMP_NE = 6;
	public static final int CMP_CT = 7;
	public static final int CMP_NC = 8;

	/**
	 * Tables indexed by comparator code, where a null entry means the code is not offered for that
	 * type. For strings, index 4 (CMP_GE) is labelled "begins with", and compareString tests it
	 * with startsWith.
	 */
	static final String cmpStrings[] = { null, null, null, "=", "begins with",
			null, "\u2260", "containing", "not containing" };
	static final String cmpIpStrings[] = { null, "<", "\u2264", "=", "\u2265", ">", "\u2260", "containing", "not containing" };
	static final String cmpInts[] = { null, "<", "\u2264", "=", "\u2265", ">",
			"\u2260", null, null };
	static final String cmpEnums[] = { null, null, null, "=", null, null,
			"\u2260", null, null };
	/**
	 * Length of each table, bounding the search in toCmpCode.
	 */
	static final int cmpCount = 9;

	/**
	 * The display string is derived from the internal value through the id, so both stay in step
	 * each time a constructor or update runs.
	 */
	private void setOidAndValues(Oid argOid, String argValue) {
		parameter = new Parameter(argOid, argValue);
		displayValue = argOid.convertValueFromInternalToDisplay(argValue);
	}

	public ProfileCriterion(Oid oid, String value) {
		setOidAndValues(oid, value);
		comparator = CMP_MV;
	}

	public ProfileCriterion(Oid oid, String comp, String value) {
		setOidAndValues(oid, value);
		comparator = toCmpCode(oid, comp);
	}

	public ProfileCriterion(Oid oid, int comp, String value) {
		setOidAndValues(oid, value);
		this.comparator = comp;
	}

	/**
	 * Asserts that the criterion already has a comparator; the check runs only when assertions are
	 * enabled.
	 */
	public void update(Oid oid, String comp, String value) {
		setOidAndValues(oid, value);
		assert (comparator != CMP_MV);
		this.comparator = toCmpCode(oid, comp);
	}

	public void update(Oid oid, String value) {
		setOidAndValues(oid, value);
		assert (comparator == CMP_MV);
	}

	public boolean isComparator() {
		if (comparator != CMP_MV)
			return true;
		else
			return false;
	}

	/**
	 * Returns the index of the label in the id's table; for an integer id without enum labels, "≤"
	 * gives 2, which is CMP_LE. An unknown label trips the assertion and otherwise returns -1.
	 */
	public static int toCmpCode(Oid oid, String criteria) {

		String cmplist[] = getAllowedCriterions(oid);

		for (int i = 0; i < cmpCount; i++) {
			if (criteria.equals(cmplist[i]))
				return i;
		}
		assert (false);
		return -1;
	}

	public static String toCmpString(Oid oid, int cmpCode) {
		return getAllowedCriterions(oid)[cmpCode];
	}

	/**
	 * Returns null for CMP_MV, since index 0 is null in every table.
	 */
	public String getCmpString() {
		return getAllowedCriterions(parameter.getId())[comparator];
	}

	public String toString() {
		return "[" + parameter.getId() + " " + getCmpString() + " "
				+ displayValue + "]";
	}

	public static String[] getAllowedCriterions(Oid oid) {
		// Returned strings may be null depending of oid type.
		switch (oid.getType()) {
		case INTEGER:
		case GAUGE32:
		case TIMETICKS:
			// Numeric ids with enum labels allow only = and ≠.
			return oid.getEnumLabels() == null ? cmpInts : cmpEnums;
		case IP_ADDRESS:
			return cmpIpStrings;
		default:
			return cmpStrings;
		}
	}

	public Oid getOid() {
		return parameter.getId();
	}
	
	public Object getValue() {
		return parameter.getValue();
	}

	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * The candidate must be an Integer for INTEGER and GAUGE32, a Long for TIMETICKS and a String
	 * otherwise, to match the casts; null never matches.
	 */
	public boolean compare(Object value) {
		if (value == null)
			return false;
		Oid oid = parameter.getId();
		switch (oid.getType()) {
		case INTEGER:
		case GAUGE32:
			return compareInteger((Integer) value);
		case IP_ADDRESS:
			return compareIpString((String) value);
		case TIMETICKS:
			return compareLong((Long) value);
		default:
			return compareString((String) value);
		}

	}

	/**
	 * Codes with no numeric meaning, such as CMP_MV, CMP_CT and CMP_NC, fall through to false.
	 */
	boolean compareInteger(int number) {

		switch (comparator) {
		case CMP_LT:
			if (number < (Integer) parameter.getValue())
				return true;
			else
				return false;
		case CMP_LE:
			if (number <= (Integer) parameter.getValue())
				return true;
			else
				return false;
		case CMP_EQ:
			if (number == (Integer) parameter.getValue())
				return true;
			else
				return false;
		case CMP_GE:
			if (number >= (Integer) parameter.getValue())
				return true;
			else
				return false;
		case CMP_GT:
			if (number > (Integer) parameter.getValue())
				return true;
			else
				return false;
		case CMP_NE:
			if (number != (Integer) parameter.getValue())
				return true;
			else
				return false;
		}
		return false;
	}

	boolean compareLong(long number) {

		switch (comparator) {
		case CMP_LT:
			if (number < (Long) parameter.getValue())
				return true;
			else
				return false;
		case CMP_LE:
			if (number <= (Long) parameter.getValue())
				return true;
			else
				return false;
		case CMP_EQ:
			if (number == (Long) parameter.getValue())
				return true;
			else
				return false;
		case CMP_GE:
			if (number >= (Long) parameter.getValue())
				return true;
			else
				return false;
		case CMP_GT:
			if (number > (Long) parameter.getValue())
				return true;
			else
				return false;
		case CMP_NE:
			if (number != (Long) parameter.getValue())
				return true;
			else
				return false;
		}
		return false;
	}

	boolean compareString(String string) {

		switch (comparator) {
		case CMP_EQ:
			return string.equals((String) parameter.getValue());
		case CMP_NE:
			return !string.equals((String) parameter.getValue());
		case CMP_CT:
			return string.contains((String) parameter.getValue());
		case CMP_NC:
			return !string.contains((String) parameter.getValue());
		case CMP_GE:
			return string.startsWith((String) parameter.getValue());
		}
		return false;
	}

	/**
	 * Ordering comes from the sign of IpComparator's result against the stored address. The
	 * contain tests use plain substring search, so "192.168" matches any address holding that
	 * text.
	 */
	boolean compareIpString(String string) {
		IpComparator ipCmp = new IpComparator();
		switch (comparator) {
		case CMP_LT:
			if (ipCmp.compare(string, (String) parameter.getValue()) < 0)
				return true;
			else
				return false;
		case CMP_LE:
			if (ipCmp.compare(string, (String) parameter.getValue()) <= 0)
				return true;
			else
				return false;
		case CMP_EQ:
			if (ipCmp.compare(string, (String) parameter.getValue()) == 0)
				return true;
			else
				return false;
		case CMP_GE:
			if (ipCmp.compare(string, (String) parameter.getValue()) >= 0)
				return true;
			else
				return false;
		case CMP_GT:
			if (ipCmp.compare(string, (String) parameter.getValue()) > 0)
				return true;
			else
				return false;
		case CMP_NE:
			if (ipCmp.compare(string, (String) parameter.getValue()) != 0)
				return true;
			else
				return false;
		case CMP_CT:
			return string.contains((String) parameter.getValue());
		case CMP_NC:
			return !string.contains((String) parameter.getValue());
		}
		return false;
	}

}
