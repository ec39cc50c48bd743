/*
 * Device stand-in: the SNMP v1 agent of one simulated gateway (UDP 161 on the device IP), on
 * snmp4j's command responder. GET, GETNEXT and SET over the device's objects; RESET=1 reboots,
 * RESET_FACTORY=1 restores the values of the device file. A wrong community gets no answer.
 */
package ndmstub;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAgent implements CommandResponder {
	private final Device device;
	private final Snmp snmp;

	SnmpAgent(Device device, InetAddress address) throws IOException {
		this.device = device;
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(address, 161)));
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	void close() throws IOException {
		snmp.close();
	}

	public void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		if (request == null) return;
		String community = new String(event.getSecurityName());
		boolean set = request.getType() == PDU.SET;
		if (!community.equals(set ? device.writeCommunity : device.readCommunity)) return;
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		boolean reset = false;
		boolean factory = false;
		for (int i = 0; i < response.size() && response.getErrorStatus() == 0; i++) {
			VariableBinding vb = response.get(i);
			OID oid = vb.getOid();
			if (request.getType() == PDU.GETNEXT) {
				oid = device.next(oid);
				if (oid != null) vb.setOid(oid);
			}
			if (set) {
				if (oid.equals(Device.SYSUPTIME)) error(response, i);
				reset |= oid.equals(Device.RESET) && vb.getVariable().toInt() == 1;
				factory |= oid.equals(Device.RESET_FACTORY) && vb.getVariable().toInt() == 1;
				continue;
			}
			Variable value = oid == null ? null : device.value(oid);
			if (value == null) error(response, i);
			else vb.setVariable(value);
		}
		// This stub stores every SET binding, except one naming SYSUPTIME, under its own OID and
		// type whether or not the object exists; an RFC 1157 agent answers noSuchName for an
		// object not available for set, and badValue for a value of the wrong type.
		if (set && response.getErrorStatus() == 0) {
			for (VariableBinding vb : request.getVariableBindings()) {
				if (!vb.getOid().equals(Device.RESET) && !vb.getOid().equals(Device.RESET_FACTORY)) {
					device.put(vb.getOid(), vb.getVariable());
					device.log("SNMP SET " + vb);
				}
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (Exception e) {
			e.printStackTrace();
		}
		event.setProcessed(true);
		try {
			if (factory) {
				device.factoryValues();
				device.log("factory settings restored");
				StandIn.moveTo(device, device.address);
			} else if (reset) {
				device.reboot();
				device.log("reboot");
				boolean dhcp = device.integer(Device.DHCP_STATE) == 2;
				StandIn.moveTo(device, dhcp ? device.address : InetAddress.getByAddress(device.ip(Device.IP_ADDRESS)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void error(PDU response, int index) {
		response.setErrorStatus(PDU.noSuchName);
		response.setErrorIndex(index + 1);
	}
}
