/*
 * Turns the SNMP tables held in the inherited parameters store (WLAN, association, radio and
 * associated-station tables) into display text for one wireless device: summary strings for SSID,
 * channel, security and link, a status label, and an HTML details page with one row per virtual
 * WLAN grouped by radio. The same role codes from the association or WLAN role column steer each
 * reader: 1 reports client counts, 2 and 7 report the upstream link and signal, 3 reports an IBSS
 * ID, and 6 reports mesh. It also derives bridge status, role and per-WLAN flags from the
 * association table, and chooses a single or multi-product configuration dialog.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.MibParser;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ProductManager;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.ConfigBaseWaveOSDialog;
import fr.melvonor.ndm.ig.ConfigDialog2;
import fr.melvonor.ndm.ig.ImageManager;
import fr.melvonor.ndm.product.config.ConfigInterface;
import fr.melvonor.ndm.product.config.OpenWrtConfig;
import fr.melvonor.snmp.Oid;
import fr.melvonor.translation.TranslateEnum;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Column positions are resolved once at class load, so each method reads a column by pulling it
 * out of a table Parameter with getParameterValue(index) rather than looking the column up on
 * every call.
 */
public class OpenWrtProduct extends Product {

    /**
     * Associated-station table columns; the row count of the MAC column is the client count when
     * the firmware spec is "CA".
     */
    private static final int assoclistMacIndex = Oid.ASS_STA_TABLE.getColumnIndex(Oid.ASS_STA_TABLE_MAC);
    private static final int assoclistBSSIDIndex = Oid.ASS_STA_TABLE.getColumnIndex(Oid.ASS_STA_TABLE_BSSID);
    private static final int assoclistRSSIIndex = Oid.ASS_STA_TABLE.getColumnIndex(Oid.ASS_STA_TABLE_RSSI);
   
    /**
     * Association table columns, one row per WLAN; the role values in assocRoleIndex decide every
     * branch in the association, role and bridge methods below.
     */
    private static final int assocRoleIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_ROLE);
    private static final int assocNPeersIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_NPEERS);
    private static final int assocQualityIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_QUALITY);
    private static final int assocChannelIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_CHANNEL);
    private static final int assocBssidIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BSSID);
    private static final int assocStateIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_STATE);
    private static final int assocBeaconSigIndex = Oid.ASSOC_TABLE.getColumnIndex(Oid.WLAN_TABLE_BEACON_SIGNAL);
       
    /**
     * Radio table columns; the name column orders the details table and the PHY MAC column is
     * matched in getProductByRadioMac.
     */
    private static final int radioIndex = Oid.RADIO_TABLE.getColumnIndex(Oid.RADIO_TABLE_INDEX);
    private static final int radioNameIndex = Oid.RADIO_TABLE.getColumnIndex(Oid.RADIO_TABLE_NAME);
    private static final int radioEnableIndex = Oid.RADIO_TABLE.getColumnIndex(Oid.RADIO_TABLE_ENABLE);
    private static final int radiophyMacIndex = Oid.RADIO_TABLE.getColumnIndex(Oid.RADIO_PHY_TABLE_MAC);
    
    /**
     * WLAN table columns; wlanPhyIndex holds the 1-based radio number that each WLAN belongs to.
     */
    private static final int wlanPhyIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_PHYINDEX);                
    private static final int wlanChannelIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_CHANNEL);         
    private static final int wlanBandIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_BAND);              
    private static final int wlanSsidIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_SSID);               
    private static final int wlanRoleIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_ROLE);               
    private static final int wlanBssidIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_BSSID);             
    private static final int wlanSecurityIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_SECURITY);       
    private static final int wlanWpaVersionIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_WPA);          
    private static final int wlanStateIndex = Oid.WLAN_TABLE.getColumnIndex(Oid.WLAN_TABLE_STATE);                                   
    
    /**
     * Built once when the class initialises, so the translated labels are captured in the language
     * active at that moment; it defines seven columns, matching the seven cells each WLAN row
     * writes in getHtmlDetails.
     */
    private static final String radioTableHeader = "<tr bgcolor=#a0d2ff><th>Radio<th>"
        + TranslateEnum.COLUMN_SSID.get() + "<th>" + TranslateEnum.COLUMN_FUNCTION.get()
        + "<th>" + TranslateEnum.COLUMN_SECURITY.get() + "<th>"
        + TranslateEnum.COLUMN_CHANNEL.get() + "<th>"
        + TranslateEnum.COLUMN_ASSOCIATE.get() + "<th>" + TranslateEnum.RSSI.get() + "</tr>";

    /**
     * Created once per product and handed out unchanged by getConfigMethod.
     */
    private final ConfigInterface myConfigInterface;

    public OpenWrtProduct(String flag, ProductModel brand, String specfirm) {
        // The config object receives this product before initFlags and the capability fields below
        // have run.
        myConfigInterface = new OpenWrtConfig(this);
        initFlags(flag, brand.id);
        // Multi-SNMP configuration is always enabled, while web-interface and multifunction
        // support come from the brand model.
        canMultiSnmpConfig = true;
        canWebInterface = brand.canWebInterface;
        canMultifunction = brand.canMultifunction;
        firmspec = specfirm;
    }

    @Override
    public ConfigInterface getConfigMethod() {
        return myConfigInterface;
    }

    @Override
    public int getTftpStyle() {
        // Constant TFTP style code 1 for every product of this class.
        return 1;
    }

    @Override
    public Oid getUniqueIdOid() {
        return Oid.UNIQUE_ID;
    }

	
    @Override
    public String getSsidDescription() {
        // getOneValue(-1) summarises the whole SSID column into one value or into one of the
        // sentinel objects, which are matched by identity, so several different SSIDs show the
        // "multiple" text and no data shows an empty string.
        Parameter wlanssid = parameters.get(Oid.WLAN_TABLE).getParameterValue(wlanSsidIndex);
        Object ssid = wlanssid.getOneValue(-1);
        if (ssid == Parameter.MULTIPLE) return TranslateEnum.COLVAL_MULTIPLE.get();
        if (ssid == Parameter.UNAVAILABLE) return "";
        return ssid.toString();
    }    

    /**
     * Synchronized on the product, as are getCurrentWirelessRole and getHtmlDetails; the other
     * readers here take no lock.
     */
    @Override
    public synchronized void getAssocDescription(JLabel assocLab) {
        
        Parameter assoc       = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocrole   = assoc.getParameterValue(assocRoleIndex);
        Parameter assocstate  = assoc.getParameterValue(assocStateIndex);
        Parameter assocrssi   = assoc.getParameterValue(assocQualityIndex);
        Parameter assocbssid  = assoc.getParameterValue(assocBssidIndex);
        Parameter assocbeaconsig = assoc.getParameterValue(assocBeaconSigIndex);
        Parameter assoclist = parameters.get(Oid.ASS_STA_TABLE);
        Parameter assoclistmac  = assoclist.getParameterValue(assoclistMacIndex);
        String clients;
               
        // The number of association rows picks the branch: zero rows shows unavailable, one row is
        // described by its role, and several rows are summarised as a group.
        int maxWlans = assocrole.rowCount();
        switch(maxWlans) {
            case 0: assocLab.setText(TranslateEnum.UNAVAILABLE.get());
                    break;
                    
            // With a single WLAN, its role code at row 0 chooses what the label shows.
            case 1: switch(MibParser.getIntValue(assocrole,0)) {
                    // For firmware spec "CA" the client count is the number of station-table rows;
                    // otherwise the device's own client-count string is used, and a null there
                    // breaks out to the unavailable text below.
                    case 1: if ("CA".equals(firmspec)) clients = String.valueOf(assoclistmac.rowCount());
                            else clients = parameters.getStringValue(Oid.WIFI_AP_CLIENTS);
                            if (clients != null) {
                                assocLab.setText(clients + " " + TranslateEnum.CLIENTS.get()); 
                                return;
                            }
                            break;
                    							
                    case 7:
                    // A state of 9 or above is treated as linked; anything lower shows the
                    // not-connected text with no icon.
                    case 2: if (((Integer)assocstate.getValue(0)).intValue() >= 9){ 
                                                int rssiValue = ((Integer)assocrssi.getValue(0)).intValue();
                                                int sigValue = ((Integer)assocbeaconsig.getValue(0)).intValue();
                                                // The RSSI_UNITE user setting chooses between the
                                                // beacon signal in dBm and the quality percentage;
                                                // for example quality 70 and signal -60 show "...
                                                // -60 dBm" when set and "... 70%" otherwise.
                                                if (UserParameters.getBooleanUserParam("RSSI_UNITE"))
                                                    assocLab.setText(TranslateEnum.RSSI.get() + " " + sigValue + " dBm");
                                                else  
                                                    assocLab.setText(TranslateEnum.RSSI.get() + " " + rssiValue + "%");
                                                // The icon is chosen from the quality percentage
                                                // even when the text shows dBm.
                                                assocLab.setIcon(ImageManager.getRssiImageIcon(rssiValue));
                                                return;
                                        } 
                                        assocLab.setText(TranslateEnum.DETAILS_NOT_CONNECTED.get());                         
                                        return;

                    // Role 3 shows the cell's BSSID as an IBSS ID once the state reaches 9.
                    case 3: if ((((Integer)assocstate.getValue(0)).intValue()) >= 9){ 
                                                assocLab.setText("<html><center>IBSS ID:<br>" + (String)assocbssid.getValue(0) + "</center></html>");                   
                                                return;
                                        }
                                        assocLab.setText(TranslateEnum.DETAILS_NOT_CONNECTED.get());
                                        return;
                    case 6: assocLab.setText(TranslateEnum.MESH_DESCRIPTION.get());
                                                return;

                    // Roles 4, 5 and 8 and any unlisted code leave the inner switch and end at the
                    // unavailable text.
                    case 4:
                    case 5: 
                    case 8: break;
                    }
                    assocLab.setText(TranslateEnum.UNAVAILABLE.get());
                    break;

            // With several WLANs, any row whose role is not 1 makes the label "multiple"; for
            // example roles [1, 1, 2] stop at the third row.
            default:for (int i = 0; i < maxWlans; i++) {
                        if (MibParser.getIntValue(assocrole,i) != 1) {
                                assocLab.setText(TranslateEnum.COLVAL_MULTIPLE.get());
                                return;
                        }
                    }
                    // Only when every row has role 1 is a client total shown, counted the same way
                    // as the single-row case; a null count shows "multiple".
                    if ("CA".equals(firmspec)) clients = String.valueOf(assoclistmac.rowCount());
                    else clients = parameters.getStringValue(Oid.WIFI_AP_CLIENTS);
                    if (clients != null) 
                                assocLab.setText(TranslateEnum.CLIENTS.get() + ": " + clients);                               
                    else assocLab.setText(TranslateEnum.COLVAL_MULTIPLE.get());
                    break;			
        }
    }

    @Override
    public String getChannelDescription() {
        // Channel and band are each summarised over all WLAN rows; if either differs between rows
        // the result is "multiple", otherwise for example channel 36 with band value B gives
        // "36/B", a missing channel gives just B, and a missing band gives just "36".
        Parameter wlans = parameters.get(Oid.WLAN_TABLE);
        Parameter wlanband = wlans.getParameterValue(wlanBandIndex);
        Parameter wlanchans = wlans.getParameterValue(wlanChannelIndex);
        Object chans = wlanchans.getOneValue(-1);
        Object band = wlanband.getOneValue(-1);
        if (chans == Parameter.MULTIPLE || band == Parameter.MULTIPLE) {
            return TranslateEnum.COLVAL_MULTIPLE.get();
        }
        if (chans == Parameter.UNAVAILABLE) {
            if (band == Parameter.UNAVAILABLE) return TranslateEnum.UNAVAILABLE.get();
            return MibParser.getValue(wlanband,-1);
        }
        if (band == Parameter.UNAVAILABLE)  return chans.toString();
        return chans.toString() + "/" + MibParser.getValue(wlanband,-1);                
    }
    
    @Override
    public String getSecurityDescription() {
        Parameter wlans = parameters.get(Oid.WLAN_TABLE);
        Parameter wlansecurity = wlans.getParameterValue(wlanSecurityIndex);
        Parameter wlanwpa = wlans.getParameterValue(wlanWpaVersionIndex);
        // Passes -1 as the row index, the same value the other summary methods use to describe the
        // whole column.
        return getSecurityDescription(wlansecurity, wlanwpa, -1);        
    }
 
    /**
     * Security code 2 gives the WPA version text followed by the PSK label, code 3 gives the WPA
     * version text alone, and any other code shows the security column's own text; a null security
     * column yields an empty string.
     */
    private String getSecurityDescription(Parameter securityParamArray, Parameter wpaParamArray, int index) {
        if (securityParamArray == null) return "";
        switch(MibParser.getIntValue(securityParamArray, index)) {	
            case 2:	return MibParser.getValue(wpaParamArray, index) + " " + TranslateEnum.PSK.get();
            case 3:	return MibParser.getValue(wpaParamArray, index);
            default:			return MibParser.getValue(securityParamArray, index);
        }
    }
	
    /**
     * Scans association rows in order and acts only on the first row with role 2; if no row has
     * role 2, no bridge parameters are set.
     */
    public void setDefaultBridgeStatus() {
        Parameter assoc       = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocrole   = assoc.getParameterValue(assocRoleIndex);
        Parameter assocstate  = assoc.getParameterValue(assocStateIndex);
        Parameter assocbssid  = assoc.getParameterValue(assocBssidIndex);
        int maxWlans = assocrole.rowCount();

        for(int i = 0; i < maxWlans; i++) {
            if (MibParser.getIntValue(assocrole,i) == 2) {
            // Only state exactly 9 counts as linked here, which stores status 1 and the row's
            // BSSID as the upstream MAC; any other state stores status 2 and an empty MAC.
            if (MibParser.getIntValue(assocstate,i) == 9) {
                     setParam(new Parameter(Oid.WIFI_BRIDGE_STATUS, 1));
                     setParam(new Parameter(Oid.WIFI_BRIDGE_MAC_AP, (String)assocbssid.getValue(i)));                
             } else {
                    setParam(new Parameter(Oid.WIFI_BRIDGE_STATUS, 2));
                    setParam(new Parameter(Oid.WIFI_BRIDGE_MAC_AP, ""));                  
             }
            // Returning inside the loop means later role-2 rows never change the stored bridge
            // status.
            return;            
        } 
    }
    }

    /**
     * Any row with role 2 makes the result 2; otherwise the first row's role is returned, and an
     * empty table returns 0. For example roles [1, 2] give 2 and roles [3, 1] give 3.
     */
    @Override
    public synchronized int getCurrentWirelessRole() {
        Parameter assoc = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocrole = assoc.getParameterValue(assocRoleIndex);
        int maxWlans = assocrole.rowCount();	    
        
        if (maxWlans > 0) {
        for (int i = 0; i < maxWlans; i++) {
            if (MibParser.getIntValue(assocrole,i) == 2) return 2;
        }               
        return MibParser.getIntValue(assocrole,0);	   
        }
        else return 0;
    }
    
    @Override
    public int getClientCount() {
        int count_client = 0;
        Parameter assoc = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocrole = assoc.getParameterValue(assocRoleIndex);
        int maxWlans = assocrole.rowCount();	    

        if (maxWlans > 0) {
        for (int i = 0; i < maxWlans; i++) {
            if (MibParser.getIntValue(assocrole,i) == 2) count_client++;
        }            
        return count_client;  
        } 
        else return count_client;
    }    
    
    @Override
    public int getmaxWlans() {
        Parameter assoc = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocrole = assoc.getParameterValue(assocRoleIndex);
        int maxWlans = assocrole.rowCount();	 
        return maxWlans;
    }
    
    @Override
    public boolean[] getClientFlag() {
        
        Parameter assoc = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocrole = assoc.getParameterValue(assocRoleIndex);
        int maxWlans = assocrole.rowCount();	    

        boolean[] flag_wln = new boolean[maxWlans];
        
        if (maxWlans > 0) {
        for (int i = 0; i < maxWlans; i++) {
            if (MibParser.getIntValue(assocrole,i) == 2) flag_wln[i] = true;            
                else flag_wln[i] = false;                   
        }    
        return flag_wln;
        }
        else return flag_wln;
    }
    
    @Override
    public boolean getProductByRadioMac(String mac) {
        Parameter radiosphy   = parameters.get(Oid.RADIO_TABLE);
        Parameter radiophymac = radiosphy.getParameterValue(radiophyMacIndex);
        int radionum = radiophymac.rowCount();
        for (int i=0;i<radionum;i++) {
            // Each stored MAC and the argument must be at least two characters long, since
            // substring(2) throws StringIndexOutOfBoundsException on shorter strings.
            if (((String)radiophymac.getValue(i)).substring(2).equals(mac.substring(2))) return true;
        }
        return false;
    }

    /**
     * Builds the details page in three stages: a general section, an address line, and, unless the
     * SNMP warning is set, a radio table in which each radio spans the rows of its WLANs.
     */
    @Override
    public synchronized String getHtmlDetails() {
        Object[] args;

        // The translated pattern receives five arguments in order: location, model, unique ID,
        // firmware version and firmware ID.
        MessageFormat form = new MessageFormat(TranslateEnum.DETAILS_GENERAL1.get());
        args = new Object[] { parameters.getStringValue(Oid.SYSLOCATION), getModel(), getUniqueIdString(), getFirmwareVersionString(), parameters.getStringValue(Oid.FIRMWARE_ID) } ;
        String s = form.format(args);
        s += "<br><br>";
        // Ip CLI UDAP SNMP
        s += "<u>" + TranslateEnum.COLUMN_IP_ADDRESS.get() + "</u>: " + getIpString();
        // The UDAP note is added only when the device lacks UDAP support.
        if (!canUdap()) s += ", " + TranslateEnum.DETAILS_UDAP_NAME.get() + ": " + TranslateEnum.UNAVAILABLE.get() + "<br>";
        // When the multi-SNMP warning is set the page stops after the address section and no radio
        // table is built.
        if (cannotMultiSnmpWarning) {
                s += ", " + TranslateEnum.DETAILS_SNMP_NAME.get() + ": " + TranslateEnum.UNAVAILABLE.get() + "<br>";
                s += "<br><br>";
                return s;
        }
        s += "<br><br>";

        Parameter radios    = parameters.get(Oid.RADIO_TABLE);
        Parameter radiodevs = radios.getParameterValue(radioIndex);
        Parameter radioenable = radios.getParameterValue(radioEnableIndex);
        Parameter radioname   = radios.getParameterValue(radioNameIndex);
        int maxRadios = radiodevs.rowCount();

        Parameter wlans = parameters.get(Oid.WLAN_TABLE);
        Parameter wlanphy = wlans.getParameterValue(wlanPhyIndex);
        Parameter wlanssid = wlans.getParameterValue(wlanSsidIndex);
        Parameter wlanband = wlans.getParameterValue(wlanBandIndex);
        Parameter wlanchans = wlans.getParameterValue(wlanChannelIndex);
        Parameter wlanrole = wlans.getParameterValue(wlanRoleIndex);
        wlans.getParameterValue(wlanBssidIndex);
        Parameter wlansecurity = wlans.getParameterValue(wlanSecurityIndex);
        Parameter wlanwpa = wlans.getParameterValue(wlanWpaVersionIndex);
        wlans.getParameterValue(wlanStateIndex);
        int maxWlans = wlanrole.rowCount();                               

        Parameter assoc       = parameters.get(Oid.ASSOC_TABLE);
        Parameter assocstate  = assoc.getParameterValue(assocStateIndex);
        Parameter assocrssi   = assoc.getParameterValue(assocQualityIndex);
        Parameter assocbssid  = assoc.getParameterValue(assocBssidIndex);
        Parameter assocchannel = assoc.getParameterValue(assocChannelIndex);
        Parameter assocnpeers = assoc.getParameterValue(assocNPeersIndex);
        Parameter assocbeaconsig = assoc.getParameterValue(assocBeaconSigIndex);        
       
        Parameter assoclist = parameters.get(Oid.ASS_STA_TABLE);
        Parameter assoclistmac  = assoclist.getParameterValue(assoclistMacIndex);
        Parameter assoclistbssid  = assoclist.getParameterValue(assoclistBSSIDIndex);
        Parameter assoclistrssi  = assoclist.getParameterValue(assoclistRSSIIndex);
        int maxclient = assoclistmac.rowCount();

        // create an array which holds counts for each radio of wlan vaps
        int[] radiowlancount = new int[maxRadios];
        int[] radioassoccount = new int[maxRadios];
        int[][] radiowlan = null;
        ArrayList<ArrayList<Integer>> assocwlan = new ArrayList<ArrayList<Integer>>();
        String table = "";
        // Groups WLAN rows by radio: radiowlan[r] lists WLAN row indexes for radio r in table
        // order, and radiowlancount[r] is how many there are.
        if (maxRadios != 0) 
        {
                radiowlan = new int[maxRadios][maxWlans];
                // for each radio, find it's vaps, keep index in radiowlan
                for (int i = 0; i < maxWlans; i++) {
                        // WLAN PHY values are 1-based radio numbers, so PHY 1 maps to slot 0; a
                        // PHY value of 0 or one above the radio count would index outside these
                        // arrays.
                        int thisradio = ((Integer)wlanphy.getValue(i)).intValue() - 1;
                        int count = radiowlancount[thisradio]++;
                        radiowlan[thisradio][count] = i;
                        radioassoccount[thisradio] ++;
                        // if wlan is a wds rep, add npeers too
                        if (assoc.rowCount() > i && ((Integer)assocnpeers.getValue(i)).intValue() > 0) radioassoccount[thisradio] += ((Integer)assocnpeers.getValue(i)).intValue() - 1;
                }
        }

        // sortedRadio holds the radio indexes in display order and sortedRadioName their names,
        // both starting from the first radio.
        int[] sortedRadio = new int[maxRadios];
        String[] sortedRadioName = new String[maxRadios];
        String prev = null;

        if (maxRadios > 0) {
                sortedRadio[0] = 0;
                sortedRadioName[0] = (String)radioname.getValue(0);
                prev = sortedRadioName[0];
        }
        // A single pass that compares each name, ignoring case, with prev, the last name left in
        // place; a lower name swaps with the slot before it. For example names [wlan1, wlan0] end
        // as order [1, 0] with wlan0 first.
        for (int i = 1; i < maxRadios; i++) {
                String rname = (String)radioname.getValue(i);
                // After a swap, prev keeps the larger name, so the next comparison is still made
                // against it.
                if (rname.compareToIgnoreCase(prev) < 0) {
                        sortedRadio[i] = sortedRadio[i-1];
                        sortedRadioName[i] = prev;
                        sortedRadio[i-1] = i;
                        sortedRadioName[i-1] = rname;                        
                }
                else {
                        sortedRadio[i] = i;
                        sortedRadioName[i] = rname;
                        prev = rname;
                }
        }

        table += "<center><table border=1>" + radioTableHeader;               

        // for each radio, loop through 
        for (int i_unsorted = 0; i_unsorted < maxRadios; i_unsorted++) 
        {
                // i is the radio's original table index, used for its WLAN list and enable value,
                // while the name comes from the sorted array.
                int i = sortedRadio[i_unsorted];
                String radioHdr = sortedRadioName[i_unsorted] + "<br>";
                int wmax = radiowlancount[i];
                // A radio with at least one WLAN shows its enable state under its name; a radio
                // with none gets a single disabled row.
                if (wmax != 0) { 
                        radioHdr += MibParser.getEnable12String(radioenable, i);
                        // for each wlan vap for this radio
                        for (int w = 0; w < wmax; w++) {                                 
                                int wlanIndex = radiowlan[i][w];
                                int asscount = 0;
                                
                                ArrayList<Integer> alist = null;              
                                if (assocwlan.size() > 0) if (assocwlan.get(wlanIndex) != null) {
                                        alist = assocwlan.get(wlanIndex); 
                                        asscount = alist.size();
                                }
              
                                table += "<tr>";
                                // Only the first WLAN row of a radio opens the radio cell, and its
                                // rowspan equals the radio's WLAN count so the later rows sit
                                // beside it.
                                if (w == 0) {
                                    table += "<td rowspan=" + wmax + ">" + radioHdr;
                                }

                                String assocStr = null;
                                String rssiStr = null;
                                String chanStr; 
                                String[] assocStr_AP = new String[0];
                                String[] rssiStr_AP = new String[0];
                                // The WLAN table's channel is the default; roles 2 and 7 replace
                                // it with the association table's channel.
                                chanStr = String.valueOf(wlanchans.getValue(wlanIndex));
                                switch(MibParser.getIntValue(wlanrole,wlanIndex))
                                { 
                                        case 7:
                                        // The association table is indexed by WLAN row as well, so
                                        // a WLAN with no matching association row is shown as not
                                        // connected.
                                        case 2: if (assoc.rowCount() > 0 && assoc.rowCount() > wlanIndex) {
                                                    if (((Integer)assocstate.getValue(wlanIndex)).intValue() >= 9){
                                                        int rssiValue = ((Integer)assocrssi.getValue(wlanIndex)).intValue();
                                                        int sigValue = ((Integer)assocbeaconsig.getValue(wlanIndex)).intValue();
                                                        Product p;
                                                        assocStr = (String)assocbssid.getValue(wlanIndex);
                                                        // When the BSSID belongs to a known product, the
                                                        // cell shows that product's display MAC with the raw
                                                        // BSSID in brackets; otherwise the BSSID alone is
                                                        // shown.
                                                        p = ProductManager.getInstance().getProductByMacInGUIThread(assocStr);
                                                        assocStr = p != null ? p.toDisplayMac() + "<br>( " + assocStr + " )" : assocStr;                                                    
                                                        rssiStr = "<img src=\"" + ImageManager.getRssiUrlString(rssiValue) + "\" >" + "<br>" + TranslateEnum.RSSI.get() + " ";
                                                        // In dBm mode a beacon signal of -9999 is shown as
                                                        // unavailable instead of a number.
                                                        if (UserParameters.getBooleanUserParam("RSSI_UNITE")) rssiStr += (sigValue != -9999)?
                                                                        sigValue + " dBm":TranslateEnum.UNAVAILABLE.get();
                                                        else rssiStr += rssiValue + "%";
                                                    } else {
                                                        assocStr = TranslateEnum.DETAILS_NOT_CONNECTED.get();
                                                        rssiStr = TranslateEnum.UNAVAILABLE.get();
                                                    }
                                                } else {
                                                        assocStr = TranslateEnum.DETAILS_NOT_CONNECTED.get();
                                                        rssiStr = TranslateEnum.UNAVAILABLE.get();
                                                }

                                                // A channel of "0" or "-1" overrides everything set
                                                // above: the link is shown as not connected, RSSI as
                                                // unavailable, and the channel as scanning.
                                                chanStr = String.valueOf((assoc.rowCount() > 0)?assocchannel.getValue(wlanIndex):wlanchans.getValue(wlanIndex));
                                                if (chanStr.equals("0") || chanStr.equals("-1")) {     
                                                        assocStr = TranslateEnum.DETAILS_NOT_CONNECTED.get();
                                                        rssiStr = TranslateEnum.UNAVAILABLE.get();
                                                        chanStr = TranslateEnum.DETAILS_CHAN_SCANNING.get();
                                                }
                                                break;
								
                                        // Role 1 shows the peer count from the association table;
                                        // any exception while reading it leaves both cells empty.
                                        case 1: try {
                                                        assocStr = TranslateEnum.CLIENTS.get() + ": " + assocnpeers.getValue(wlanIndex).toString();
                                                        rssiStr = "/";
                                                } catch(Exception e) {
                                                        assocStr = "";
                                                        rssiStr = "";                                                    
                                                }
                                                break;

                                        // The break inside the inner check leaves the switch with
                                        // the IBSS ID; without an association row or with a state
                                        // below 9, execution drops to the not-connected lines.
                                        case 3: if (assoc.rowCount() > 0) if(assoc.rowCount() > wlanIndex) {				    				
                                                if((((Integer)assocstate.getValue(wlanIndex)).intValue()) >= 9){						    	
                                                    assocStr = "IBSS ID:<br>" + (String)assocbssid.getValue(wlanIndex);
                                                    rssiStr = "";
                                                    break;
                                                }                           		    	
                                        }
                                        assocStr = TranslateEnum.DETAILS_NOT_CONNECTED.get();
                                        rssiStr = TranslateEnum.UNAVAILABLE.get();
                                        break;

                                        case 6: assocStr = TranslateEnum.MESH_DESCRIPTION.get();
                                        rssiStr = TranslateEnum.UNAVAILABLE.get();
                                        break;

                                        case 4:
                                        case 5:
                                        case 8:
                                        // Roles 4, 5, 8 and any unlisted code leave the link and
                                        // RSSI cells empty.
                                        default: assocStr = "";
                                        rssiStr = "";                  		    
                                        break;
                                }	
                                asscount = 0;
                                // Each of the four cells uses a rowspan of asscount when it is
                                // positive and 1 otherwise; the last cell joins the channel text
                                // and the band, for example "36/B".
                                table += "<td align=\"center\" rowspan=" + ((asscount>0)?asscount:1) + ">" + wlanssid.getValue(wlanIndex) +
                                                "<td align=\"center\" rowspan=" + ((asscount>0)?asscount:1) + ">" + MibParser.getValue(wlanrole,wlanIndex) +
                                                "<td align=\"center\" rowspan=" + ((asscount>0)?asscount:1) + ">" + getSecurityDescription(wlansecurity, wlanwpa, wlanIndex) +
                                                "<td align=\"center\" rowspan=" + ((asscount>0)?asscount:1) + ">" + chanStr + "/" + MibParser.getValue(wlanband,wlanIndex);

                                if (assocStr_AP.length != 0 && rssiStr_AP.length != 0)
                                {
                                    table += "<td align=\"center\" >" + assocStr_AP[0] + "<td align=\"center\" >" + rssiStr_AP[0] + "</tr>";
                                    for (int h = 1; h < asscount; h++) {
                                            table += "<tr><td align=\"center\" >" + assocStr_AP[h] + "<td align=\"center\" >" + rssiStr_AP[h] + "</tr>";
                                    }
                                }
                                else table += "<td align=\"center\" >" + assocStr + "<td align=\"center\" >" + rssiStr + "</tr>";                             		
                        }
                } else {
                        // Radios with no WLAN rows show the disabled label with one wide empty
                        // cell beside them.
                        radioHdr += TranslateEnum.COLVAL_DISABLE.get();
                        table += "<tr><td>" + radioHdr + "<td colspan=7></tr>";
                }                         
        }
        // The table is closed even when there are no radios, leaving just the header row.
        table += "</table></center>";
            
        s += table;
        return s;
    }  
	   
    @Override
    public void getbaseconfig(Frame frame, List<Product> selectedList) {
        // A single selected product opens the base configuration dialog for this product; any
        // other list size, including empty, opens the multi-product dialog for the whole list.
        if (selectedList.size() == 1) {
            new ConfigBaseWaveOSDialog(frame, this).setVisible(true);
            return;
        }
        ConfigDialog2 conf = new ConfigDialog2(frame, selectedList);
        conf.setVisible(true);
    }  
    }
