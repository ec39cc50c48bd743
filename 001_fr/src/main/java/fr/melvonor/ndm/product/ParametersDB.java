/*
 * Holds SNMP parameter values in a concurrent map with one entry per OID, so a later put replaces
 * the earlier one. The getters convert a value by switching on the OID's declared type, not on the
 * stored object's class, and each has its own result for a missing entry.
 */
package fr.melvonor.ndm.product;

import fr.melvonor.ndm.NdmCallback;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.ig.IpComparator;
import fr.melvonor.snmp.Oid;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParametersDB {

    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null OID or value throws
     * NullPointerException.
     */
    protected Map<Oid, Parameter> parametersMap = new ConcurrentHashMap<>(32);

    public void put(Parameter param) {
        parametersMap.put(param.getId(), param);
    }

    public void put(Oid oid, int value) {
        parametersMap.put(oid, new Parameter(oid, value));
    }

    public void put(Oid oid, String value) {
        parametersMap.put(oid, new Parameter(oid, value));
    }

    public Parameter get(Oid key) {
        return parametersMap.get(key);
    }

    public String getStringValue(Oid oid) {
        Parameter param = parametersMap.get(oid);
        if (param == null) {
            return null;
        }

        switch (oid.getType()) {
            case INTEGER:
            case GAUGE32:
            case TIMETICKS:
                return param.getValue().toString();
            default:
                return param.getValue().toString();
        }
    }

    public int getIntegerValue(Oid oid) throws NumberFormatException {
        Parameter param = parametersMap.get(oid);

        //parametre absent ??
        if (param == null) {
            // A missing parameter reads as 0, which callers cannot tell apart from a stored zero.
            return 0;
        }

        switch (oid.getType()) {
            case INTEGER:
            case GAUGE32:
                return (Integer) param.getValue();
            case IP_ADDRESS:
                // The dotted address is turned into a number by IpComparator and narrowed with
                // intValue.
                return param == null ? 0 : IpComparator.toInteger((String) param.getValue()).intValue();
            case TIMETICKS:
                // Timeticks above Integer.MAX_VALUE wrap to a negative number when cast to int.
                return (int) ((Long) param.getValue()).longValue();
            default:
                // Other types are parsed from their string form; non-numeric text throws
                // NumberFormatException to the caller.
                return Integer.parseInt((String) param.getValue());
        }
    }

    public int getPositiveValue(Oid oid) {
        Parameter param;
        if ((param = parametersMap.get(oid)) != null) {
            switch (oid.getType()) {
                case INTEGER:
                case GAUGE32:
                    return (Integer) param.getValue();
                case TIMETICKS:
                    return (int) ((Long) param.getValue()).longValue();
                default:
                    try {
                        int i = Integer.parseInt((String) param.getValue());
                        return i >= 0 ? i : -1;
                    } catch (NumberFormatException e) {
                        return -1;
                    }
            }
        } else {
            return -1;
        }
    }

    public void iterate(NdmCallback code) {
        for (Iterator<Oid> keyIterator = parametersMap.keySet().iterator(); keyIterator.hasNext();) {
            Oid key = keyIterator.next();
            // Iterating a ConcurrentHashMap never throws ConcurrentModificationException; the
            // callback gets the value found at the moment of lookup.
            code.callback(parametersMap.get(key));
        }
    }

    public Object getMap() {
        // Returns the live map, not a copy, typed as Object, so callers must cast it.
        return parametersMap;
    }
}
