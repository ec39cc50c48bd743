/*
 * Reads and writes device parameters over SNMP version 1 through one static snmp4j session, opened
 * by the constructor and closed by closesnmp. getSnmpString sends one GET for the unique id,
 * sysUpTime and the listed OIDs, checks the returned id against the stored GENERIC_PRODUCT_ID,
 * then stores the values through setProductParameter, falling back to one GET per OID when
 * allowed. getSnmpTable walks table columns into new column Parameters. setSnmpString sends a SET
 * built by createOidBinding, first asking UDAP for an address when none is set. The product flags
 * canMultiSnmpConfig, cannotMultiSnmpWarning and is_snmprespond, updated here, steer later calls.
 */
package fr.melvonor.snmp;

import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.ig.IgUtils;
import fr.melvonor.ndm.ig.RememberableDialog;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.ndm.product.config.TimeoutThread;
import fr.melvonor.translation.TranslateEnum;
import fr.melvonor.udap.GetResponse;
import fr.melvonor.udap.UdapResponse;
import fr.melvonor.udap.UdapSocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpManager {

    /**
     * Shared by every SnmpManager instance; each constructor call replaces it with a new listening
     * session, and every send in this class goes through it.
     */
    private static Snmp snmp;

    /**
     * Opens a UDP transport and starts listening so that replies to the synchronous sends below
     * can be received; on IOException the trace is printed and snmp keeps whatever value it had
     * before, possibly null.
     */
    public SnmpManager() {
        try {
            TransportMapping transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);
            snmp.listen();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Closes the shared session, so any other SnmpManager instance loses its transport too; the
     * null check covers the case where no constructor ever assigned snmp.
     */
    public void closesnmp() {
        try {

            if (snmp != null)
                snmp.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Read product's snmp parameters (listed in oidList) : read serial number
     * and save it if empty update product's parameters
     * 
     * Return false in case of serial mismatch (snmpv1 singleread cannot be
     * unsuccessful except don't respond to uniqueId)...
     */

    public boolean getSnmpString(final Product product, List<Oid> oidList) {
        PDU responsePDU;
        Address targetAddress = GenericAddress.parse("udp:" + product.getIpString() + "/161");
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(product.getCommunityRead()));
        target.setAddress(targetAddress);

        UserParameters userParam = UserParameters.getInstance();

        // Both settings are parsed from strings outside the try block, so a missing or non-numeric
        // value throws NumberFormatException out of this method.
        int snmpRetry = Integer.parseInt(userParam.getParam("SNMP_RETRY_VALUE"));
        int snmpTimeout = Integer.parseInt(userParam.getParam("SNMP_TIMEOUT_VALUE"));
        target.setRetries(snmpRetry);
        target.setTimeout(snmpTimeout);
        // With version1, one OID the agent does not know gives an error status for the whole PDU,
        // which sends control into the per-OID branch below.
        target.setVersion(SnmpConstants.version1);

        // send snmp get request with all SNMP oids
        Oid uniqueIdOid = product.getUniqueIdOid();
        try {
            PDU pdu = new PDUv1();
            // The unique id and sysUpTime always lead the request, so the reply can be checked
            // against the stored id before any value is saved.
            pdu.add(new VariableBinding(new OID(uniqueIdOid.getOid())));
            pdu.add(new VariableBinding(new OID(Oid.SYSUPTIME.getOid())));

            for (Oid oid : oidList) {
                int[] oidTab = stringToOid(oid.getOid());
                pdu.add(new VariableBinding(new OID(oidTab)));
            }

            pdu.setType(PDU.GET);
            responsePDU = null;
            try {
                // Synchronous send that blocks through the configured timeout and retries; on
                // timeout getResponse returns null.
                ResponseEvent response = snmp.send(pdu, target);
                responsePDU = response.getResponse();
            } catch (java.lang.IllegalStateException ex) {
                ex.printStackTrace();
            }
            if ((responsePDU != null) && (responsePDU.getErrorStatus() == PDU.noError)) {
                Vector<VariableBinding> responseBindings = (Vector<VariableBinding>) responsePDU.getVariableBindings();

                /* check serial number */
                for (VariableBinding binding : responseBindings) {
                    // Only the binding whose OID maps back to uniqueIdOid is compared, and the
                    // loop stops after that binding.
                    if (Oid.getOidByOidString(binding.getOid().toString()) != uniqueIdOid)
                        continue;
                    String val = binding.getVariable().toString();
                    String mac = product.parameters.getStringValue(Oid.GENERIC_PRODUCT_ID);
                    // A stored id that differs case-insensitively from the reply throws before
                    // anything is stored, and the catch below returns false. A null stored id
                    // passes, and the id is then saved by setProductParameter.
                    if (mac != null && mac.equalsIgnoreCase(val) == false)
                        throw new MessageException(""); /* not same serial */
                    break;
                }
                /* serial number is same: save parameters */
                synchronized (product) {
                    for (VariableBinding binding : responseBindings) {
                        Oid oid = Oid.getOidByOidString(binding.getOid().toString());
                        setProductParameter(product, oid, binding, uniqueIdOid);
                    }
                }
                // Success marks the product as accepting multi-OID requests and clears the warning
                // flag, which lets getSnmpTable run for it.
                product.checkForDisplayChanges();
                product.resetTTL();
                product.canMultiSnmpConfig = true;
                product.cannotMultiSnmpWarning = false;
                product.is_snmprespond = true;
                return true;
            } else {
                // Nobody responded or an error status occurred
                if (product.canMultiSnmpConfig == false) {
                    /* ask one snmp value each time */

                    /*
                     * first for serial number and save it if not present
                     */

                    boolean gotSomething = false;
                    // The same PDU object is reused, so clear drops the earlier bindings before
                    // the single-OID request.
                    pdu.clear();
                    pdu.add(new VariableBinding(new OID(uniqueIdOid.getOid())));
                    pdu.setType(PDU.GET);
                    responsePDU = null;
                    try {
                        ResponseEvent response = snmp.send(pdu, target);
                        responsePDU = response.getResponse();
                    } catch (java.lang.IllegalStateException ex) {
                        System.out.println("getSnmpString2");
                        ex.printStackTrace();
                    }
                    if ((responsePDU != null) && (responsePDU.getErrorStatus() == PDU.noError)) {
                        // Only the first binding is read because this request carries a single
                        // OID.
                        VariableBinding value = (VariableBinding) responsePDU.getVariableBindings().firstElement();
                        synchronized (product) {
                            setProductParameter(product, uniqueIdOid, value, uniqueIdOid);
                        }
                        gotSomething = true;

                        /** next get each value... */
                        for (Oid oid : oidList) {
                            // Each listed OID gets its own GET. A failed or timed-out one is
                            // skipped and does not change the result, so partial data still counts
                            // as success.
                            int[] oidTab = stringToOid(oid.getOid());
                            pdu.clear();
                            pdu.add(new VariableBinding(new OID(oidTab)));
                            pdu.setType(PDU.GET);
                            responsePDU = null;
                            try {
                                ResponseEvent response = snmp.send(pdu, target);
                                responsePDU = response.getResponse();
                            } catch (java.lang.IllegalStateException ex) {
                                System.out.println("getSnmpString2");
                                ex.printStackTrace();
                            }
                            if ((responsePDU != null) && (responsePDU.getErrorStatus() == PDU.noError)) {
                                VariableBinding value_oid = (VariableBinding) responsePDU.getVariableBindings().firstElement();
                                synchronized (product) {
                                    setProductParameter(product, oid, value_oid, uniqueIdOid);
                                }
                            }
                        }
                    } else {
                        /* don't even answer to serial number */
                        gotSomething = false;
                    }
                    // gotSomething is true exactly when the unique id GET succeeded, whatever
                    // happened to the other OIDs.
                    if (gotSomething) {
                        product.resetTTL();
                        product.checkForDisplayChanges();
                        if (product.cannotMultiSnmpWarning == false) {
                            // Once set, this flag makes getSnmpTable return null for this product
                            // until a combined GET succeeds and clears it.
                            product.cannotMultiSnmpWarning = true;
                        }
                        product.is_snmprespond = true;
                        return true;
                    } else {
                        product.is_snmprespond = false;

                        // The dialog is built on the Swing thread and appears only while the
                        // SNMP_DISABLED_WARNING setting is "0". The RememberableDialog is given
                        // that same key.
                        IgUtils.ExecuteOnSwingThread(new Runnable() {
                            public void run() {
                                UserParameters param = UserParameters.getInstance();
                                if (param.getParam("SNMP_DISABLED_WARNING").equals("0")) {
                                    MessageFormat form = new MessageFormat(TranslateEnum.NOT_SNMP_MANAGEABLE.get());
                                    Object[] args = { product.getIpString() };
                                    RememberableDialog remember = new RememberableDialog("SNMP_DISABLED_WARNING", form.format(args));
                                    remember.setVisible(true);

                                }
                            }
                        });

                        return false;
                    }

                } else {
                    product.cannotMultiSnmpWarning = true;
                    return false;
                }
            }
        } catch (MessageException e) {
            // Reached on an id mismatch from either check; no value from the mismatching reply has
            // been stored by then.
            product.cannotMultiSnmpWarning = true;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null without any network traffic while the product is flagged by getSnmpString as
     * not accepting multi-OID requests.
     */
    public SnmpReturnedTable getSnmpTable(Product product, Oid oidTable) {
        if (product.cannotMultiSnmpWarning)
            return null;
        Address targetAddress = GenericAddress.parse("udp:" + product.getIpString() + "/161");
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(product.getCommunityRead()));
        target.setAddress(targetAddress);

        // read parameters
        UserParameters userParam = UserParameters.getInstance();
        int snmpRetry = Integer.parseInt(userParam.getParam("SNMP_RETRY_VALUE"));
        int snmpTimeout = Integer.parseInt(userParam.getParam("SNMP_TIMEOUT_VALUE"));
        target.setRetries(snmpRetry);
        target.setTimeout(snmpTimeout);
        target.setVersion(SnmpConstants.version1);

        // read the table columns
        TableUtils tableGetter = new TableUtils(snmp, new DefaultPDUFactory());
        // The table Parameter must already exist on the product. Its value is taken as the array
        // of column Parameters whose ids give the column OIDs to walk.
        Parameter paramTable = product.parameters.get(oidTable);

        int nboids = paramTable.columnCount();
        Parameter columns[] = (Parameter[]) paramTable.getValue();
        OID[] snmpOidsList = new OID[nboids];
        for (int i = 0; i < nboids; i++) {
            snmpOidsList[i] = new OID(columns[i].getId().getOid());
        }

        @SuppressWarnings("unchecked")
        List<TableEvent> list = tableGetter.getTable(target, snmpOidsList, null, null);

        int nbLignesReponse = list.size();
        // Each new column gets an array with one slot per returned event, error events included.
        Parameter columnsTable[] = new Parameter[nboids];
        for (int i = 0; i < nboids; i++) {
            Parameter param = new Parameter(columns[i].getId());
            param.setArrayValue(new Object[nbLignesReponse]);
            columnsTable[i] = param;
        }
        int i = 0;
        boolean gotSomething = false;
        for (TableEvent row : list) {
            if (row.getStatus() == PDU.noError) {
                gotSomething = true;

                VariableBinding rowColumns[] = row.getColumns();
                for (VariableBinding binding : rowColumns) {
                    if (binding != null) {
                        OID boid = binding.getOid();
                        // Cells whose OID getOidByRawOid maps to no Oid are skipped.
                        Oid oid = Oid.getOidByRawOid(boid.toString());
                        if (oid != null) {
                            Variable snmpValue = binding.getVariable();
                            String val;
                            switch (binding.getSyntax()) {
                            case SMIConstants.SYNTAX_TIMETICKS:
                                // TimeTicks are stored as their plain count, so 12345 ticks become
                                // "12345" rather than the formatted duration that toString gives.
                                val = Integer.toString(((TimeTicks) snmpValue).toInt());
                                break;
                            default:
                                if (oid.type == Oid.Type.DISPLAY_STRING) {
                                    try {
                                        // Display strings are decoded from their raw bytes as
                                        // UTF-8 instead of through OctetString.toString.
                                        val = new String(((OctetString) snmpValue).toByteArray(), "UTF-8");
                                    } catch (UnsupportedEncodingException uee) {
                                        uee.printStackTrace();
                                        val = snmpValue.toString();
                                    }
                                } else
                                    val = snmpValue.toString();
                                break;
                            }

                            // "Null" is what the snmp4j Null variable prints; it is replaced by
                            // the translated unavailable text.
                            if (val.equals("Null")) // todo et pouvoir gere
                                                    // string, byte et MAC
                                                    // address
                                val = TranslateEnum.UNAVAILABLE.get();
                            else
                            /* todo check type and getOidByRawOid */
                            if (oid.getType() == Oid.Type.PHYS_ADDRESS) {
                                val = val.toUpperCase();
                            }

                            // Finds the column whose id is this Oid and appends the cell at that
                            // column's rowCount, so each column fills in arrival order.
                            for (i = 0; i < nboids; i++) {
                                Parameter param = columnsTable[i];
                                if (param.getId() == oid) {
                                    param.setValue(param.rowCount(), val);
                                    break;
                                }
                            }
                            // i equals nboids only when the search found no matching column.
                            if (i >= nboids)
                                System.out.println("not found oid=" + oid);
                        }
                    }
                }
            } else {
                // The flag follows the last event read, so the final row's status decides
                // is_snmprespond below.
                gotSomething = false;
            }
            i++;
        }
        if (gotSomething) {
            product.is_snmprespond = true;
            product.resetTTL();
        } else
            product.is_snmprespond = false;
        // A completed walk marks the product as handling multi-OID requests, even when no row came
        // back.
        product.canMultiSnmpConfig = true;
        return new SnmpReturnedTable(paramTable, columnsTable, nbLignesReponse);
    }

    /**
     * Turns one binding into a string and stores it on the product. For the id binding it first
     * compares against GENERIC_PRODUCT_ID and throws MessageException on a mismatch, which
     * getSnmpString turns into false.
     */
    private static void setProductParameter(Product product, Oid oid, VariableBinding binding, Oid uniqueIdOid) throws MessageException {
        Variable snmpValue = binding.getVariable();
        String val;
        switch (binding.getSyntax()) {
        case SMIConstants.SYNTAX_TIMETICKS:
            val = Integer.toString(((TimeTicks) snmpValue).toInt());
            break;
        default:
            val = snmpValue.toString();
            break;
        }

        // Covers the snmp4j Null variable, whose toString is "Null".
        if (val.equals("Null")) // todo et pouvoir gere string, byte et MAC
                                // address
            val = TranslateEnum.UNAVAILABLE.get();
        else if (oid.getType() == Oid.Type.PHYS_ADDRESS) {
            val = val.toUpperCase();
        }
        // The id is saved only when it matches the stored one or none is stored, so the first
        // successful read records it.
        if (oid == uniqueIdOid) {
            // check serial
            String mac = product.parameters.getStringValue(Oid.GENERIC_PRODUCT_ID);
            if (mac != null && mac.equalsIgnoreCase(val) == false) // not same
                                                                   // serial
                throw new MessageException("");
            product.setParam(new Parameter(Oid.GENERIC_PRODUCT_ID, val));
        } else if (oid.type == Oid.Type.DISPLAY_STRING) {
            try {
                // The UTF-8 decode replaces the earlier text only for OctetString values; any
                // other variable keeps its toString result.
                if (snmpValue instanceof OctetString)
                    val = new String(((OctetString) binding.getVariable()).toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
                val = binding.getVariable().toString();
            }
            product.setParam(new Parameter(oid, val));
        } else if (oid == Oid.IP_ADDRESS) {// set read ip to default, current value keeps modified one
            // Unlike the other OIDs, the existing IP Parameter is updated in place through
            // setNewValue rather than replaced by a new Parameter.
            product.getParam(oid).setNewValue(val);
        } else {
            if (oid == Oid.WIFI_BRIDGE_CHANLIST) {
                // chanlist returned value may have a trailing comma
                if (val.endsWith(","))
                    val = val.substring(0, val.length() - 1);
            }
            // A channel list such as "1,6,11," arrives here as "1,6,11". Any exception from
            // building or storing the Parameter is logged and the value dropped, so the caller's
            // loop goes on.
            try {
                product.setParam(new Parameter(oid, val));
            } catch (Exception ex) {
                System.out.println("ERROR(snmp): " + product + ": " + oid + "=" + val + "//" + snmpValue);
            }
        }

    }

    /**
     * Builds a SET binding from the pending new value, falling back to the current one. The
     * value's runtime class must match the Oid type (Integer, String or Long) or the cast throws
     * ClassCastException. Other types yield null, and callers skip those OIDs.
     */
    private static VariableBinding createOidBinding(Product product, Oid oid) {
        Parameter p = product.getParam(oid);
        Object s = p.getNewValue();
        if (s == null)
            s = p.getValue();
        Variable va;
        switch (oid.getType()) {
        case INTEGER:
            va = new Integer32((Integer) s);
            break;
        case DISPLAY_STRING:
        case OCTET_STRING:
            va = new OctetString((String) s);
            break;
        case IP_ADDRESS:
            va = new IpAddress((String) s);
            break;
        case GAUGE32:
            va = new Gauge32((Integer) s);
            break;
        case TIMETICKS:
            va = new TimeTicks((Long) s);
            break;
        default:
            return null;
        }
        int oidTab[] = stringToOid(oid.getOid());
        return new VariableBinding(new OID(oidTab), va);
    }

    /*
     * Write product's snmp parameters (listed in oidList)
     * 
     * Return 0 on success, -1 if nobody responded, 2 in case of error.
     */
    public int setSnmpString(Product product, List<Oid> oidList) {
        PDU responsePDU;

        // -1 comes only from a timed-out combined SET while canMultiSnmpConfig is true; the UDAP
        // path and the per-OID path return only 0 or 2.
        String macAddress = product.getUniqueIdString();
        String ipAddress = (String) product.getParam(Oid.IP_ADDRESS).getValue();
        // The casts require both parameters to hold a String and an Integer value respectively.
        int dhcpState = ((Integer) product.getParam(Oid.DHCP_STATE).getValue()).intValue();
        // Starts at 2, so leaving the UDAP loop without an address returns 2.
        int gotSomething = 2;
        // reseau non configuré traitement par udap

        UdapSocket udap = new UdapSocket(macAddress);
        Object token = udap.getToken();
        UdapResponse response_udap = null;
        TimeoutThread timeout;
        GetResponse getResponse;

        if (ipAddress.equals("0.0.0.0") && (dhcpState == 2)) {
            udap.startReception(2);
            // Up to five attempts, each after a 1 s sleep, with a TimeoutThread started on the
            // token and 1000 for every attempt.
            for (int timeoutRetry = 5; timeoutRetry > 0; timeoutRetry--) {
                try {
                    // pause 1000ms entre 2 getConfig
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timeout = new TimeoutThread(token, 1000);
                timeout.setName("tmo snmp " + product.toString());
                timeout.start();
                // getConfig is sent while holding the token's lock, and wait() releases it, so a
                // notify that synchronizes on the token cannot slip in between sending and
                // waiting.
                synchronized (token) {
                    udap.getConfig(macAddress);
                    try {
                        token.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!udap.IsEmpty()) {
                        response_udap = udap.getResponse();
                        if (response_udap != null) {
                            getResponse = (GetResponse) response_udap;
                            ipAddress = getResponse.getIpAddress();
                            if (!ipAddress.equals("0.0.0.0")) {
                                product.setParam(new Parameter(Oid.IP_ADDRESS, ipAddress));
                                timeout.stopTimeout();
                                gotSomething = 0;
                                break;
                            }
                        }
                    }
                }
                // When the last attempt yields no usable address, reception ends and 2 is returned
                // without any SET being sent.
                if (timeoutRetry == 1) {
                    udap.terminateReception(2);
                    return gotSomething;

                }
            }
            // Reached only through the break, with ipAddress now holding the address from the UDAP
            // reply.
            udap.terminateReception(2);
            // retour de la requète getconfig
        }
        // Uses the local ipAddress, which may come from UDAP, together with the write community.
        Address targetAddress = GenericAddress.parse("udp:" + ipAddress + "/161");
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(product.getCommunityWrite()));
        target.setAddress(targetAddress);

        UserParameters userParam = UserParameters.getInstance();

        int snmpRetry = Integer.parseInt(userParam.getParam("SNMP_RETRY_VALUE"));
        int snmpTimeout = Integer.parseInt(userParam.getParam("SNMP_TIMEOUT_VALUE"));
        target.setRetries(snmpRetry);
        target.setTimeout(snmpTimeout);
        target.setVersion(SnmpConstants.version1);

        try {
            PDU pdu = new PDUv1();
            for (Oid oid : oidList) {
                // OIDs whose type createOidBinding cannot encode are left out of the SET.
                VariableBinding vb = createOidBinding(product, oid);
                if (vb == null)
                    continue;
                pdu.add(vb);
            }

            pdu.setType(PDU.SET);
            responsePDU = null;
            try {
                ResponseEvent response = snmp.send(pdu, target);
                responsePDU = response.getResponse();
            } catch (java.lang.IllegalStateException ex) {
                System.out.println("setSnmpString1");
                ex.printStackTrace();
            }

            if ((responsePDU != null) && (responsePDU.getErrorStatus() == PDU.noError)) {
                return 0;
            } else {
                // Products known to accept multi-OID requests get no per-OID retry: the result is
                // -1 for no response and 2 for an error status.
                if (product.canMultiSnmpConfig) {
                    if (responsePDU == null)
                        return -1;
                    else
                        return 2;
                }

                // The result stays 0 only if every single SET succeeds. Any timeout or error sets
                // it to 2, but the remaining OIDs are still sent.
                gotSomething = 0;
                for (Oid oid : oidList) {
                    VariableBinding vb = createOidBinding(product, oid);
                    if (vb == null)
                        continue;
                    pdu.clear();
                    pdu.add(vb);
                    pdu.setType(PDU.SET);
                    responsePDU = null;
                    try {
                        ResponseEvent response = snmp.send(pdu, target);
                        responsePDU = response.getResponse();
                    } catch (java.lang.IllegalStateException ex) {
                        System.out.println("setSnmpString2");
                        ex.printStackTrace();
                    }
                    if ((responsePDU == null) || (responsePDU.getErrorStatus() != PDU.noError))
                        gotSomething = 2;
                }

                return gotSomething;
            }
        } catch (MessageException e) {
            // Send failures that snmp4j reports as MessageException or IOException both map to 2.
            return 2;
        } catch (IOException e) {
            gotSomething = 2;
            e.printStackTrace();
            return gotSomething;
        }
    }

    /**
     * Splits on literal dots. An empty segment, as from a leading dot in ".1.3", makes parseInt
     * throw NumberFormatException.
     */
    private static int[] stringToOid(String oidString) {
        String[] tab = oidString.split("\\.");
        int[] oid = new int[tab.length];

        for (int i = 0; i < tab.length; i++) {
            oid[i] = Integer.parseInt(tab[i]);
        }
        return oid;
    }

}
