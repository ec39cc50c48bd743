/*
 * Orders dotted IPv4 address strings numerically, octet by octet, with nulls first. It also checks
 * on its own whether a string is a well-formed four-octet address with each octet in 0-255.
 */
package fr.melvonor.ndm.ig;

import java.util.Comparator;

public class IpComparator implements Comparator<String> {

    public int compare(String o1, String o2) {
        // Nulls sort before any address, and two nulls are equal.
        if (o1 == null && o2 == null) {
            return 0;
        }
        else if (o1 == null) {
            return -1;
        }
        else if (o2 == null) {
            return 1;
        }
        
        String string1[]= o1.split("\\.");
        String string2[]= o2.split("\\.");  
        int int1, int2;
        int1 = Integer.parseInt(string1[0]);
        int2 = Integer.parseInt(string2[0]);
        if (int1 != int2) {
            return int1 - int2;
        }
        int1 = Integer.parseInt(string1[1]);
        int2 = Integer.parseInt(string2[1]);
        if (int1 != int2) {
            return int1 - int2;
        }
        int1 = Integer.parseInt(string1[2]);
        int2 = Integer.parseInt(string2[2]);
        if (int1 != int2) {
            return int1 - int2;
        }
        int1 = Integer.parseInt(string1[3]);
        int2 = Integer.parseInt(string2[3]);
        return int1 - int2;
    }
    
    public static boolean isValidIp(String ipAddress) {
        if (ipAddress == null) {
            return false;
        }
        
        // Limit -1 keeps trailing empty parts. So "1.2.3.4." gives five parts and fails the length
        // check, and "1.2.3." gives an empty fourth part that parseInt rejects.
        String[] text = ipAddress.split("\\.", -1);
        if (text.length != 4) {
            return false;
        }
        
        try {
            for (String s : text) {
                int val = Integer.parseInt(s);
                if (val < 0 || val > 255) {
                    return false;
                }
            }
        }
        catch (NumberFormatException e) {
            return false; 
        }
        return true;
    }
}
