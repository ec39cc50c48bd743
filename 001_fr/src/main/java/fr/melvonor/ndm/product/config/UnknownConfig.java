/*
 * Gives a product a configuration object in which identification, reads and configuration time do
 * nothing and writes return a fixed status of 2. Only updateConfig acts: it starts at most one
 * background thread at a time, which asks the shared SNMP manager for a fixed list of system,
 * Wi-Fi and IP OIDs for the target product, then frees its slot for the next call.
 */
package fr.melvonor.ndm.product.config;

import fr.melvonor.ndm.Main;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.snmp.Oid;

import java.util.ArrayList;
import java.util.List;

public class UnknownConfig implements ConfigInterface {

    private Product targetProduct;

    private Thread updateConfigThread = null;
    /**
     * Lock guarding updateConfigThread, so two concurrent calls cannot both see null and start two
     * threads.
     */
    private Object updateConfigThreadToken = new Object();

    public UnknownConfig(Product target) {
        targetProduct = target;
    }

    @Override
    public void idenUdapProduct(int timeout_ms) {

    }

    @Override
    public void getConfig(List<Oid> id) {

    }

    @Override
    public int setConfig(List<Parameter> paramList, char[] password) {
        return 2;
    }

    @Override
    public void updateConfig() {
        synchronized (updateConfigThreadToken) {
            if (updateConfigThread == null) {
                updateConfigThread = new Thread(updateConfigCode);
                updateConfigThread.start();
            }
        }
    }

    private Runnable updateConfigCode = new Runnable() {
        @Override
        public void run() {
            List<Oid> oidList = new ArrayList<>();
            oidList.add(Oid.SYSDESCR);

            oidList.add(Oid.SYSLOCATION);

            oidList.add(Oid.WIFI_BRIDGE_RSSI_dBm);

            oidList.add(Oid.WIFI_BRIDGE_RSSI);

            oidList.add(Oid.WIFI_SSID);
            oidList.add(Oid.WPA_VERSION);

            oidList.add(Oid.WIFI_SECURITY);

            oidList.add(Oid.WIFI_AP_CHANNEL);

            oidList.add(Oid.WIFI_AP_CLIENTS);

            oidList.add(Oid.WIFI_802);

            oidList.add(Oid.WIFI_BRIDGE_MAC_AP);

            oidList.add(Oid.WIFI_BRIDGE_STATUS);

            oidList.add(Oid.WIFI_BRIDGE_MODE);

            oidList.add(Oid.WIFI_AP_WDS_MODE);

            oidList.add(Oid.WIFI_MODE);

            oidList.add(Oid.IP_ADDRESS);

            oidList.add(Oid.SUBNET_MASK);

            oidList.add(Oid.GATEWAY);

            oidList.add(Oid.DHCP_STATE);

            Main.snmpmanager.getSnmpString(targetProduct, oidList);
            // Clearing the slot under the same lock lets a later updateConfig start a new thread;
            // if getSnmpString throws, this step is skipped and no further thread starts.
            synchronized (updateConfigThreadToken) {
                updateConfigThread = null;
            }
        }
    };

    @Override
    public int getConfigurationTime() {
        return 0;
    }

}
