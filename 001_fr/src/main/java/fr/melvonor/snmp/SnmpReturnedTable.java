/*
 * Holds one table read: the product's table Parameter, the freshly filled column Parameters and
 * the count of returned events.
 */
package fr.melvonor.snmp;

import fr.melvonor.ndm.Parameter;

public class SnmpReturnedTable {

    public Parameter table;

    public Parameter[] columns;

    public int nbLignesReponse;

    SnmpReturnedTable(Parameter table, Parameter[] columns, int nbLignesReponse) {
        this.table = table;
        this.columns = columns;
        this.nbLignesReponse = nbLignesReponse;
    }

}
