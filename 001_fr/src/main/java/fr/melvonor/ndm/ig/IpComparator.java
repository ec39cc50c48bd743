/*
 * Orders dotted IPv4 strings numerically, octet by octet, with null sorting first, and offers a
 * range check and a conversion to a packed 32-bit int.
 */
package fr.melvonor.ndm.ig;

import java.util.Comparator;

public class IpComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
	  if (o1 == null && o2 == null) return 0;
	  else if (o1 == null) return -1;
	  else if (o2 == null) return 1;
	  String[] strings1 = o1.split("\\.");
	  String[] strings2 = o2.split("\\.");
	  int int1;
	  int int2;
	  int1 = Integer.parseInt(strings1[0]);
	  int2 = Integer.parseInt(strings2[0]);
	  if (int1 != int2) return int1 - int2;
	  int1 = Integer.parseInt(strings1[1]);
	  int2 = Integer.parseInt(strings2[1]);
	  if (int1 != int2) return int1 - int2;
	  int1 = Integer.parseInt(strings1[2]);
	  int2 = Integer.parseInt(strings2[2]);
	  if (int1 != int2) return int1 - int2;
	  int1 = Integer.parseInt(strings1[3]);
	  int2 = Integer.parseInt(strings2[3]);
	  return int1 - int2;
	}

	public static boolean isValidIp(String ipAddress) {
		if (ipAddress == null)
			return false;
		
      String[] text = ipAddress.split("\\.");
      // Exactly four parts are required, each parsing to a value from 0 to 255.
      if(text.length != 4) return false;
      try {
        for (String s : text) {
          int val = Integer.parseInt(s); 
          if (val < 0 || val > 255) return false;
        }
      } catch (NumberFormatException e) {
        return false;
      }
      return true;
	}

	public static Integer toInteger(String legalIpV4Address) {
      if(legalIpV4Address == null) legalIpV4Address = "0.0.0.0";
      String[] ipStr = legalIpV4Address.split("\\.");
      if(ipStr.length != 4) {
        legalIpV4Address += (legalIpV4Address.isEmpty() || legalIpV4Address.endsWith(".") ? "" : ".") + "0.0.0.0"; 
        ipStr = legalIpV4Address.split("\\.");
      }
      return 
      ( Integer.parseInt(ipStr[0] ) << 24) |
      ( Integer.parseInt(ipStr[1] ) << 16) |
      ( Integer.parseInt(ipStr[2] ) << 8 ) |
      ( Integer.parseInt(ipStr[3] ) << 0 );
    }
}
