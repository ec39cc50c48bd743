/*
 * Table model over a list of profile criteria, showing three columns (parameter, comparator,
 * value) for TABLE_SEL and two (parameter, value) otherwise. The list given to the constructor is
 * the one that insert, delete and clearAll edit, and each change fires the matching row event.
 */
package fr.melvonor.ndm.profiles;

import fr.melvonor.translation.TranslateEnum;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProfileTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -4114070749967955446L;

	/**
	 * Held as passed in, so changes made directly to this list are not announced to table
	 * listeners.
	 */
	private List<ProfileCriterion> list;
	private int tableType;

	static final int TABLE_SEL = 0;
	static final int TABLE_VAL = 1;

	public ProfileTableModel(List<ProfileCriterion> list, int tableType) {
		this.list = list;
		this.tableType = tableType;
	}

	public void insert(ProfileCriterion crit) {
		list.add(crit);
		int index = list.indexOf(crit);
		fireTableRowsInserted(index, index);
	}

	public void delete(int index) {
		list.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void clearAll() {
		int len = list.size();
		if (len > 0)
			fireTableRowsDeleted(0, len - 1);
		list.clear();
	}

	public int getColumnCount() {
		return (tableType == TABLE_SEL ? 3 : 2);
	}

	public int getRowCount() {
		return list.size();
	}

	/**
	 * Column numbers reuse ProfileCriterion's COL_ constants; in the two-column layout, column 1
	 * shows the value, not the comparator. Unknown columns give null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		ProfileCriterion crit = (ProfileCriterion) list.get(rowIndex);

		if (tableType == TABLE_SEL) {
			switch (columnIndex) {
			case ProfileCriterion.COL_OID:
				return crit.getOid().getShortDescription();
			case ProfileCriterion.COL_STR:
				return crit.getCmpString();
			case ProfileCriterion.COL_CMP:
				return crit.getDisplayValue();
			}
		} else {
			switch (columnIndex) {
			case ProfileCriterion.COL_OID:
				return crit.getOid().getShortDescription();
			case ProfileCriterion.COL_STR:
				return crit.getDisplayValue();
			}
		}
		return null;
	}
	
	public String getColumnName(int columnIndex) {
		if (tableType == TABLE_SEL) {
			switch (columnIndex) {
			case ProfileCriterion.COL_OID:
				return TranslateEnum.PFCOL_STR.get();
			case ProfileCriterion.COL_STR:
				return TranslateEnum.PFCOL_CMP.get();
			case ProfileCriterion.COL_CMP:
				return TranslateEnum.PFCOL_VAL.get();
			}
		} else {
			switch (columnIndex) {
			case ProfileCriterion.COL_OID:
				return TranslateEnum.PFCOL_STR.get();
			case ProfileCriterion.COL_STR:
				return TranslateEnum.PFCOL_VAL.get();
			}
		}
		return "";
	}

	/**
	 * Out-of-range rows, such as -1 when nothing is selected, give null instead of throwing.
	 */
	public ProfileCriterion getSelectedItem(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < list.size())
			return list.get(rowIndex);
		else
			return null;
	}
}
