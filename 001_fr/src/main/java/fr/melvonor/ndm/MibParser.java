/*
 * Turns raw integer values read from a Parameter into either localized display text or remapped
 * integer codes, choosing the mapping by the parameter's id. Each method reads one value, handles
 * negative or marker values first, then decodes it with nested switches on id and value. The class
 * keeps no state, so the static methods can be called in any order.
 */
package fr.melvonor.ndm;

import fr.melvonor.translation.TranslateEnum;

public class MibParser
{
    public static final int MIB_WLG_BRIDGE_CONNECTED_YES = 1;
    public static final int MIB_WLG_BRIDGE_CONNECTED_NO = 2;
    public static final int MIB_WLAN_STATE_CONNECTED = 9;

    // #################################################################################################################

    static public String getValue(Parameter param, int index)
    {
        // The value is narrowed to int, so both the marker comparisons below and the code switches
        // work on that truncated number.
        int value = (int) param.getOneValue(index);
        
        // The MULTIPLE and UNAVAILABLE markers are checked before any id-specific decoding, so
        // they win for every parameter id.
        if (value == Parameter.MULTIPLE.intValue())
        {
            return TranslateEnum.COLVAL_MULTIPLE.get();
        } else if (value == Parameter.UNAVAILABLE.intValue())
        {
            return TranslateEnum.UNAVAILABLE.get();
        }

        switch (param.getId())
        {
            
        // Both ids share one code table, which has gaps: 8, 9 and 13 to 15 fall to the default.
        // For example, 11 yields the NBG text and 9 yields the unavailable text.
        case WIFI_802:
        case WLAN_TABLE_BAND:
            switch (value)
            {
            case 1:
                return TranslateEnum.COLVAL_MODULATION_B_ONLY.get();
            case 2:
                return TranslateEnum.COLVAL_MODULATION_G_ONLY.get();
            case 3:
                return TranslateEnum.COLVAL_MODULATION_BG.get();
            case 4:
                return TranslateEnum.COLVAL_MODULATION_A_ONLY.get();
            case 5:
                return TranslateEnum.COLVAL_MODULATION_900_DSS.get();
            case 6:
                return TranslateEnum.COLVAL_MODULATION_900_OFDM.get();
            case 7:
                return TranslateEnum.COLVAL_MODULATION_900_DSS_OFDM.get();
            case 10:
                return TranslateEnum.COLVAL_MODULATION_NG.get();
            case 11:
                return TranslateEnum.COLVAL_MODULATION_NBG.get();
            case 12:
                return TranslateEnum.COLVAL_MODULATION_NA.get();
            case 16:
                return TranslateEnum.COLVAL_MODULATION_AC.get();
            default:
                return TranslateEnum.UNAVAILABLE.get();
            }

        // Only codes 1 to 4 are known here; any other number shows as unavailable instead of
        // raising an error.
        case WIFI_SECURITY:
        case WLAN_TABLE_SECURITY:
            switch (value)
            {
            case 1:
                return TranslateEnum.NONE.get();
            case 2:
                return TranslateEnum.WEP.get();
            case 3:
                return TranslateEnum.WPAPSK.get();
            case 4:
                return TranslateEnum.WPA.get();
            default:
                return TranslateEnum.UNAVAILABLE.get();
            }

        case WPA_VERSION:
        case WLAN_TABLE_WPA:
            switch (value)
            {
            case 1:
                return TranslateEnum.WPA1.get();
            case 2:
                return TranslateEnum.WPA2.get();
            default:
                return TranslateEnum.UNAVAILABLE.get();
            }

        case WLAN_TABLE_ROLE:
            switch (value)
            {
            case 1:
                return TranslateEnum.COLVAL_WROLE_CLIENT.get();
            case 2:
                return TranslateEnum.COLVAL_WROLE_AP.get();
            case 3:
                return TranslateEnum.COLVAL_WROLE_ADHOC.get();
            case 4:
                return TranslateEnum.COLVAL_WROLE_VLAN_AP.get();
            case 5:
                return TranslateEnum.COLVAL_WROLE_WDS.get();
            case 6:
                return TranslateEnum.COLVAL_WROLE_MESH.get();
            case 7:
                return TranslateEnum.COLVAL_WROLE_REPEATER.get();
            default:
                return TranslateEnum.UNAVAILABLE.get();
            }
            
        // An id with no table here yields the unavailable text even when its value is a valid
        // number.
        default:
            return TranslateEnum.UNAVAILABLE.get();
        }
    }

    // #################################################################################################################
    
    static public int getIntValue(Parameter param, int index)
    {
        // UNKNOWN is only the starting value; each branch below overwrites it.
        int ret = Parameter.UNKNOWN;
        int value = (int) param.getOneValue(index);

        // Negative values, such as the markers, are returned unchanged, so callers get them back
        // without remapping.
        if (value < 0)
        {
            return value;
        }

        switch (param.getId())
        {
        case WIFI_SECURITY:
        case WLAN_TABLE_SECURITY:
            // Security codes are shifted down by one (1 to 0, 2 to 1, up to 4 to 3); any other
            // non-negative value, including 0, becomes 4. For example, raw 3 returns 2.
            ret = 0;
            switch (value)
            {
            case 1:
                ret = 0;
                break;
            case 2:
                ret = 1;
                break;
            case 3:
                ret = 2;
                break;
            case 4:
                ret = 3;
                break;
            default:
                ret = 4;
                break;
            }
            break;

        case WPA_VERSION:
        case WLAN_TABLE_WPA:
            // The WPA version is passed through as read, so 1 stays 1 and 2 stays 2.
            ret = value;
            break;

        case WLAN_TABLE_ROLE:
            // Roles 1 and 2 are swapped (client becomes 2, AP becomes 1) while 3 to 7 keep their
            // numbers; any other value leaves the 0 set here.
            ret = 0;
            switch (value)
            {
            case 1:
                ret = 2;
                break;
            case 2:
                ret = 1;
                break;
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            case 5:
                ret = 5;
                break;
            case 6:
                ret = 6;
                break;
            case 7:
                ret = 7;
                break;
            }
            break;

        // The state value is returned as read, with no remapping.
        case WLAN_TABLE_STATE:
            ret = value;
            break;
        default:
            ret = Parameter.UNKNOWN;
            break;
        }

        return ret;
    }

    // #################################################################################################################
    
    static public String getEnable12String(Parameter param, int index)
    {
        String str;
        int val;
        
        // How the value is read depends on the row count: -1 reads the scalar value, 0 uses -1
        // (shown as unavailable), 1 reads row 0 whatever the index, and larger counts need a
        // non-negative index.
        switch ( param.rowCount() )
        {
          case -1:                // Scalar
              val = (int)param.getValue();
           break;
          case 0:                 // Empty table
              val = -1;
              break;
          case 1:                 // Unique value for all rows
              val = (int)param.getValue(0);
              break;
          default:                // At least two distinct values
              // A negative index with several distinct rows cannot pick one row, so the
              // multiple-values text is returned.
              if ( index < 0 )
              {
                  return TranslateEnum.COLVAL_MULTIPLE.get();
              }
              val = (int)param.getValue(index);
              break;
        }

        // In this encoding 1 means disabled and 2 means enabled; any other value, such as the -1
        // for an empty table, shows as unavailable.
        switch (val)
        {
        case 1:
            str = TranslateEnum.COLVAL_DISABLE.get();
            break;
        case 2:
            str = TranslateEnum.COLVAL_ENABLE.get();
            break;
        default:
            str = TranslateEnum.UNAVAILABLE.get();
            break;
        }

        return str;
    }

}
