package fr.melvonor.ndm;

import fr.melvonor.snmp.Oid;

import java.util.List;

/**
 * Value of one Oid. A scalar is an Integer (INTEGER, GAUGE32), a Long (TIMETICKS) or a String. In
 * array form, a SEQUENCE holds one Parameter per column, each wrapping an Object array of rows.
 */
public class Parameter {
	/**
	 * Negative markers returned by getOneValue instead of a real value.
	 */
	public static final Integer UNAVAILABLE = -1;
	public static final Integer MULTIPLE = -2;
	public static final Integer UNKNOWN = -3;
	/**
	 * For debugging only : stores the last allocated serial number
	 */
	private static int serialorg = 0;

	private int serial = ++serialorg;
	private Oid id;
	private Object value = null;
	private boolean isSequence = false;
	/**
	 * For sequences only: the row count, taken from the most recently set column.
	 */
	private int columnSize = 0;
	/**
	 * -1 means scalar. Zero or more is the number of array cells set so far.
	 */
	private int columnCount = -1;
	private boolean changed = false;
	private Object newValue = null;

	public Parameter(Oid id) {
		switch (id.getType()) {
		case GAUGE32:
		case INTEGER:
			value = new Integer(0);
			break;
		case TIMETICKS:
			value = new Long(0);
			break;
		// Columns start with empty arrays, so a new sequence has 0 rows and getOneValue gives
		// UNAVAILABLE.
		case SEQUENCE:
			// Cree un tableau de Parameters, un par colonne de la sequence
			isSequence = true;
			List<Oid> l = id.getSequence();
			columnCount = l.size();
			value = new Parameter[columnCount];
			// Initialise chaque colonne avec un Parameter du bon type
			// contenant un tableau vide
			int i = 0;
			for (Oid o : l) {
				Parameter param = new Parameter(o);
				param.setArrayValue(new Object[0]);
				((Object[])value)[i++] = param;
			}
			break;
		default:
			value = "";
		}
		this.id = id;
	}
	
	/**
	 * INTEGER, GAUGE32 and TIMETICKS parse the text and throw NumberFormatException on non-numeric
	 * input. SEQUENCE takes the default branch and keeps the string.
	 */
	public Parameter(Oid id,String newValue) {
		switch (id.getType()) {
		case GAUGE32:
		case INTEGER:
			value = new Integer(newValue);
			break;
		case TIMETICKS:
			value = new Long(newValue);
			break;
		default:
			value = newValue;
		}
		this.id = id;
	}
	
	/**
	 * Non-numeric types store the decimal text, e.g. 42 becomes "42".
	 */
	public Parameter(Oid id,int newValue) {
		switch (id.getType()) {
		case GAUGE32:
		case INTEGER:
			value = new Integer(newValue);
			break;
		case TIMETICKS:
			value = new Long(newValue);
			break;
		default:
			value = Integer.toString(newValue);
		}
		this.id = id;
	}

	/**
	 * Debugging procedure to trace an otherwise silent execution
	 * 
	 * @param where string to print before the dump
	 */
	public void print(String where) {
		if (columnCount == -1) {
			System.out.println(where + ": SCALAR oid(" + id + ") value="
					+ value);
		} else if (columnCount == 0) {
			System.out.println(where + ": ARRAY oid(" + id + ") EMPTY");
		} else {
			System.out.println(where + ": ARRAY oid(" + id + ") size="
					+ columnCount + " value0=" + getValue(0));
		}
		Thread.yield();
	}

	public Oid getId() {
		return id;
	}

	public void setId(Oid i) {
		id = i;
	}

	public Object getValue() {
		return value;
	}

	public Object getValue(int index) {
		return ((Object[])value)[index];
	}

	public Parameter getParameterValue(int index) {
		return ((Parameter[])value)[index];
	}

	/**
	 * Get a value from either a scalar
	 * or an array
	 * 
	 * @param index
	 *            the index in the array, ignored if it is a scalar
	 * @return an Object which must be casted to the appropriate type which
	 *         depends on the Oid
	 */
	public Object getOneValue(int index) {
		// Example: with 3 rows, index -1 gives MULTIPLE and index 2 gives the third cell. With 1
		// row, index 5 gives UNAVAILABLE. A scalar ignores index.
		switch (rowCount()) {
		case -1:
			return getValue();
		case 0:
			return UNAVAILABLE;
		case 1:
			// Recuperer index = 0 ou MULTIPLE ?
			if (index > 0)
				return UNAVAILABLE;
			else
				return getValue(0);
		default:
			// Si index vaut -1 c'est que l'on veut selectionner TOUTES les
			// lignes du parametre
			if (index < 0)
				return MULTIPLE;
			// Si index vaut un entier positif
			// Recuperer la case n°index
			else
				return getValue(index);
		}
	}

	/**
	 * Set a value to a scalar position
	 * @param newValue the new value to set
	 */
	public void setValue(Object newValue) {
		// Turns the parameter back into a scalar, even if it held an array.
		columnCount = -1;
		value = newValue;
	}

	/**
	 * Set a value to an array
	 * @param newValue the array object, must be an Object array
	 */
	public void setArrayValue(Object [] newValue) {
		// The array length is not counted. Cells count only once set through the index setters.
		columnCount = 0;
		value = newValue;
	}
	
	/**
	 * Set a value into a cell of the array It is used when a new value is
	 * received from the product Performs a temporary cast to put the new value
	 * into the appropriate type
	 * 
	 * @param index index in the array
	 * @param newValue
	 *            value to set
	 */
	public void setValue(int index, String newValue) {
	      // columnCount grows to index + 1, but the array is never resized, so index must be below
	      // its length.
	      if (columnCount <= index) columnCount = index + 1;
		switch (id.getType()) {
		case GAUGE32:
		case INTEGER:
			((Object[])value)[index] = new Integer(newValue);
			break;
		case TIMETICKS:
			((Object[])value)[index] = new Long(newValue);
			break;
		default:
			((Object[])value)[index] = newValue;
		}
	}

	/**
	 * Set a Parameter into a cell of the array
	 * 
	 * @param index
	 *            index in the array
	 * @param newValue
	 *            value to set which is a Parameter itself; for a sequence its
	 *            row count becomes the row count of this parameter
	 */
	public void setValue(int index, Parameter newValue) {
		if (columnCount <= index) columnCount = index + 1;
      // Each column set this way replaces the sequence row count with its own.
      if (isSequence && newValue != null) columnSize = newValue.rowCount(); 
		((Object[]) value)[index] = newValue;
	}

	/**
	 * Set a value into a cell of the array if it differs from the current one
	 * 
	 * @param index
	 *            index in the array
	 * @param newValue
	 *            value to set; for a sequence it must be an Object array
	 * @return true if the new value is different from the previous one (the
	 *         user will then update the graphical view) false otherwise
	 */
	public boolean testAndSetValue(int index, Object newValue) {
		Object [] array = (Object[])value;
		if (columnCount <= index) columnCount = index + 1;
		try {
			// Comparison happens before the write, so an unchanged value leaves the array
			// untouched and returns false.
			if (areValuesEqual(array[index], newValue, id.getType())) {
				return false;
			}
			array[index] = newValue;
	      // A sequence cell must be an Object array. Its length becomes the row count.
	      if (isSequence && newValue != null) columnSize = ((Object [])newValue).length; 
			return true;
		} catch (ClassCastException ex) {
			System.out.println(id.getType()+" change("+this+")["+index+"]("+array[index].getClass().getSimpleName() + ")="+
					newValue+"(" + newValue.getClass().getSimpleName()+")");
		}
		return false;
	}

	/**
	 * For debugging purpose
	 */
	public String toString() {
		return this.getId().toString()+" "+serial+" "+hashCode();
	}

	public static void dumpSerial(String msg) {
		System.out.println(msg+": param last serial="+serialorg);
	}

	public int columnCount() {
		return columnCount;
	}

	public int rowCount() {
		return isSequence ? columnSize : columnCount;
	}

	public boolean isChanged() {
		return changed;
	}

	private void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public Object getNewValue() {
		return newValue;
	}

	public void setNewValue(Object newValue) {
		this.newValue = newValue;
		setChanged(true);
	}
	
	/**
	 * setNewValue(null) marks the parameter changed, so setChanged(false) must come after it.
	 */
	public void applyNewValue() {
		setValue(getNewValue());
		setNewValue(null);
		setChanged(false);	
	}
	
	/**
	 * null equals only null. INTEGER and GAUGE32 compare int values, and other types use equals.
	 */
	private static boolean areValuesEqual(Object one,Object two,Oid.Type type) {
		if (one == null) {
			if (two == null) return true;
			return false;
		}
		if (two == null) return false;
		switch (type) {
		case INTEGER:
		case GAUGE32:
			if (((Integer)one).intValue() == ((Integer)two).intValue()) return true;
			return false;
		}
		return one.equals(two);
	}
	
	/**
	 * Overload, not an override of Object.equals. When Oid types differ, string forms are
	 * compared, so Integer 5 equals "5".
	 */
	public boolean equals(Parameter check) {
		if (value == check.value) return true;
		if (getId().getType() != check.getId().getType())
			return value.toString().equals(check.getValue().toString());
		return value.equals(check.getValue());
	}
}
