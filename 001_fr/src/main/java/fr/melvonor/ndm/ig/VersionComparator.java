/*
 * Sorts version strings; null, empty or "unavailable" values sort first. Strings with fewer than
 * three dot-separated parts sort before full versions and are compared as text among themselves.
 * Full versions compare their first three parts as numbers; a part that is not a number falls back
 * to text order.
 */
package fr.melvonor.ndm.ig;

import fr.melvonor.translation.TranslateEnum;

import java.util.Comparator;

public class VersionComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
		if(o1 == null && o2 == null)
			return 0;
		if(o1 == null)
			return -1;
		if(o2 == null)
			return 1;
		if(o1.equals(o2))
			return 0;
		
		if(o1.equals(""))
			return -1;
		if(o2.equals(""))
			return 1;
		
		if(o1.equals(TranslateEnum.UNAVAILABLE.get()))
			return -1;
		if(o2.equals(TranslateEnum.UNAVAILABLE.get()))
			return 1;
		
		String[] parts1 = o1.split("\\.");
		String[] parts2 = o2.split("\\.");
		if(parts1.length < 3)
			return parts2.length < 3 ? o1.compareTo(o2) : -1;
		if(parts2.length < 3)
			return 1;
		int val1 = 0;
		int val2 = 0;
		// For "2.10.0" against "2.9.5" the majors tie at 2, then 10 - 9 gives a positive result,
		// so "2.10.0" sorts after.
		try { val1 = Integer.parseInt(parts1[0]); val2 = Integer.parseInt(parts2[0]); 
			if( val1 == val2 ) {val1 = Integer.parseInt(parts1[1]); val2 = Integer.parseInt(parts2[1]);}
			if( val1 == val2 ) {val1 = Integer.parseInt(parts1[2]); val2 = Integer.parseInt(parts2[2]); return val1-val2;}
		} catch (NumberFormatException e) { return o1.compareTo(o2); }
		return val1-val2;
	}

}
