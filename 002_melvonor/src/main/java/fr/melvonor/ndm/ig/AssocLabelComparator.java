/*
 * Orders labels for sorting: a null label first, then empty text, then plain text compared
 * alphabetically, then labels containing the translated RSSI marker, ordered by the number that
 * follows it.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import java.util.Comparator;

import javax.swing.JLabel;

/**
 * Allows comparison between 2 labels on the basis that "" < other < RSSI.
 * 
 * 
 */

public class AssocLabelComparator implements Comparator<JLabel> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(T1, T2)
	 */
	public int compare(JLabel label1, JLabel label2) {
		if (label1 == null && label2 == null) {
			return 0;
		}
		if (label1 == null) {
			return -1;
		}
		if (label2 == null) {
			return +1;
		}
		String s1 = label1.getText();
		String s2 = label2.getText();

		boolean isText1 = !s1.equals("");
		boolean isText2 = !s2.equals("");

		if (isText1 && !isText2) {
			return +1;
		}

		if (isText2 && !isText1) {
			return -1;
		}

		if (!isText1 && !isText2) {
			return 0;
		}

		boolean isRssi1 = s1.contains(TranslateEnum.RSSI.get());
		boolean isRssi2 = s2.contains(TranslateEnum.RSSI.get());

		if (isRssi1 && !isRssi2) {
			return +1;
		}
		if (isRssi2 && !isRssi1) {
			return -1;
		}
		if (!isRssi1 && !isRssi2) {
			return s1.compareTo(s2);
		}

		// The value is read from one space after the marker up to the first "%": for marker M,
		// text "M 42%" yields 42.
		int start1 = s1.indexOf(TranslateEnum.RSSI.get() + " ");
		int end1 = s1.indexOf("%");
		int start2 = s2.indexOf(TranslateEnum.RSSI.get() + " ");
		int end2 = s2.indexOf("%");

		int val1 = Integer.parseInt(s1.substring(start1
				+ TranslateEnum.RSSI.get().length() + 1, end1));
		int val2 = Integer.parseInt(s2.substring(start2
				+ TranslateEnum.RSSI.get().length() + 1, end2));

		// A label reading 42 sorts before one reading 57, since 42 - 57 = -15.
		return val1 - val2;
	}

}
