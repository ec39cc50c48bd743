/*
 * Device stand-in: the state of one simulated wireless gateway (not a device, not its firmware).
 * Its SNMP objects are the single source of truth: UDAP, SNMP, HTTP and TFTP read and change them.
 */
package ndmstub;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.TreeMap;

import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class Device {
	static final String E = "1.3.6.1.4.1.28097";
	static final OID SYSDESCR = new OID("1.3.6.1.2.1.1.1.0");
	static final OID SYSUPTIME = new OID("1.3.6.1.2.1.1.3.0");
	static final OID SYSLOCATION = new OID("1.3.6.1.2.1.1.6.0");
	static final OID IF_MAC = new OID("1.3.6.1.2.1.2.2.1.6.2");
	static final OID UNIQUE_ID = new OID(E + ".2.1.0");
	static final OID PRODUCT_CODE = new OID(E + ".3.0");
	static final OID WIFI_MODE = new OID(E + ".1.1.1.2.0");
	static final OID RESET = new OID(E + ".1.2.1.0");
	static final OID RESET_FACTORY = new OID(E + ".1.2.2.0");
	static final OID DHCP_STATE = new OID(E + ".1.5.1.0");
	static final OID IP_ADDRESS = new OID(E + ".1.5.2.0");
	static final OID SUBNET_MASK = new OID(E + ".1.5.3.0");
	static final OID GATEWAY = new OID(E + ".1.5.4.0");
	/** An object after every table column, so that a GETNEXT walk always ends inside the MIB */
	static final OID SENTINEL = new OID("1.3.6.1.6.3.1.1.4.1.0");

	final String id;
	final byte[] mac;
	final String macString;
	final String password;
	final String readCommunity;
	final String writeCommunity;
	final boolean standard;
	/** false for a device beyond a router: no UDAP, reached by SNMP only */
	final boolean udap;
	private final Properties file;
	private final TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
	/** Objects whose integer value moves over time around the stored one */
	private final TreeMap<OID, Integer> moving = new TreeMap<OID, Integer>();
	private long bootTime;
	/** Where the device's services listen (the IP it has taken) */
	volatile InetAddress address;
	volatile boolean tftpEnabled;
	byte[] salt;

	Device(String id, Properties file) throws UnknownHostException {
		this.id = id;
		this.file = file;
		macString = get("mac").toUpperCase();
		mac = parseMac(macString);
		password = get("password");
		readCommunity = file.getProperty(id + ".read", "public");
		writeCommunity = file.getProperty(id + ".write", "public");
		standard = !"0".equals(file.getProperty(id + ".standard", "1"));
		udap = !"0".equals(file.getProperty(id + ".udap", "1"));
		factoryValues();
	}

	private String get(String key) {
		return file.getProperty(id + "." + key, "").trim();
	}

	/** Loads the values of the device file: at start and on RESET_FACTORY */
	synchronized void factoryValues() throws UnknownHostException {
		values.clear();
		moving.clear();
		put(SYSDESCR, new OctetString(get("descr")));
		put(SYSLOCATION, new OctetString(get("name")));
		put(isOpenWrt() ? UNIQUE_ID : IF_MAC, new OctetString(mac));
		put(PRODUCT_CODE, new Integer32(Integer.parseInt(get("code"))));
		put(DHCP_STATE, new Integer32(Integer.parseInt(get("dhcp"))));
		put(IP_ADDRESS, new IpAddress(get("ip")));
		put(SUBNET_MASK, new IpAddress(get("mask")));
		put(GATEWAY, new IpAddress(get("gw")));
		put(SYSUPTIME, new TimeTicks(0));
		put(SENTINEL, new Integer32(0));
		String prefix = id + ".";
		for (String key : file.stringPropertyNames()) {
			if (key.startsWith(prefix + "E.") || key.startsWith(prefix + "1.")) {
				String oid = key.substring(prefix.length()).replaceFirst("^E\\.", E + ".");
				String value = file.getProperty(key).trim();
				boolean moves = value.startsWith("i~") || value.startsWith("g~");
				put(new OID(oid), parse(moves ? value.charAt(0) + value.substring(2) : value));
				if (moves) moving.put(new OID(oid), Integer.parseInt(value.substring(3)));
			}
		}
		address = InetAddress.getByName(get("ip"));
		reboot();
	}

	static Variable parse(String typed) {
		String value = typed.substring(2);
		switch (typed.charAt(0)) {
		case 'i': return new Integer32(Integer.parseInt(value));
		case 'g': return new Gauge32(Long.parseLong(value));
		case 'a': return new IpAddress(value);
		case 'm': return new OctetString(parseMac(value));
		default: return new OctetString(value);
		}
	}

	static byte[] parseMac(String mac) {
		byte[] bytes = new byte[6];
		String[] parts = mac.split(":");
		for (int i = 0; i < 6; i++) bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		return bytes;
	}

	boolean isOpenWrt() {
		return get("descr").contains("_E2148.");
	}

	synchronized void reboot() {
		bootTime = System.currentTimeMillis();
		tftpEnabled = false;
	}

	synchronized void put(OID oid, Variable value) {
		values.put(oid, value);
		moving.remove(oid);
	}

	/** The current value of an object, or null when the device has none */
	synchronized Variable value(OID oid) {
		if (oid.equals(SYSUPTIME)) return new TimeTicks((System.currentTimeMillis() - bootTime) / 10);
		Variable value = values.get(oid);
		Integer base = moving.get(oid);
		if (base != null) {
			long now = System.currentTimeMillis();
			int moved = base + (int) Math.round(12 * Math.sin(now / 6000.0) + 3 * Math.sin(now / 1300.0));
			if (value instanceof Gauge32) return new Gauge32(Math.max(0, Math.min(100, moved)));
			return new Integer32(moved);
		}
		return value;
	}

	/** The first object after this one (GETNEXT), or null at the end of the MIB */
	synchronized OID next(OID oid) {
		return values.higherKey(oid);
	}

	String text(OID oid) {
		Variable value = value(oid);
		return value instanceof OctetString ? new String(((OctetString) value).getValue(), java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(value);
	}

	int integer(OID oid) {
		return value(oid).toInt();
	}

	byte[] ip(OID oid) {
		return ((IpAddress) value(oid)).getInetAddress().getAddress();
	}

	void log(String message) {
		System.out.println("[" + id + " " + macString + " " + address.getHostAddress() + "] " + message);
	}
}
