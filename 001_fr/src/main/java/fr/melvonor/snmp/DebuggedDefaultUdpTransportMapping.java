package fr.melvonor.snmp;

import java.io.IOException;

import org.snmp4j.transport.DefaultUdpTransportMapping;

/** UDP transport of the SnmpManager, on an ephemeral local port. */
public class DebuggedDefaultUdpTransportMapping extends DefaultUdpTransportMapping {

	public DebuggedDefaultUdpTransportMapping() throws IOException {
		super();
	}
}
