package fr.melvonor.snmp;

import fr.melvonor.ndm.ParamType;
import fr.melvonor.ndm.Parameter;
import fr.melvonor.ndm.UserParameters;
import fr.melvonor.ndm.product.Product;
import fr.melvonor.translation.TranslateEnum;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Gestion des communications SNMP.
 */
public class SnmpManager
{
	/**
	 * Fonction qui sert a recuperer chaque element d'une liste d'OID et a les
	 * stocker dans l'objet product passe en parametre.
	 * 
	 * @param p
	 *            le produit pour qui on veut obtenir tous les OID.
	 * @param oidList
	 *            la liste d'oid.
	 * @return <code>true</code> si tous les oid ont ete recuperes,
	 *         <code>false</code> sinon.
	 */
	public static boolean getSnmpString(Product p, List<String> oidList)
	{
		// SNMP requests go over UDP to port 161 of the product's address parameter.
		Address targetAddress = GenericAddress.parse("udp:" + p.getParam("1.3.6.1.4.1.28097.1.5.2.0").getValue() + "/161");
		CommunityTarget target = new CommunityTarget();
		target.setCommunity(new OctetString(p.getCommunityRead()));
		target.setAddress(targetAddress);

		UserParameters userParam = UserParameters.getInstance();
		// Both values must parse as integers, otherwise a NumberFormatException leaves this
		// method. The timeout is in milliseconds.
		int snmpRetry =  Integer.parseInt(userParam.getParam("SNMP_RETRY_VALUE"));
		int snmpTimeout =  Integer.parseInt(userParam.getParam("SNMP_TIMEOUT_VALUE"));
		target.setRetries(snmpRetry);
		target.setTimeout(snmpTimeout);
		target.setVersion(SnmpConstants.version1);

		TransportMapping transport;
		try
		{
			transport = new DefaultUdpTransportMapping();

			Snmp snmp = new Snmp(transport);
			// Must be called before send, or no response can be received.
			snmp.listen();

			PDU pdu = new PDUv1();
			Iterator<String> iterator = oidList.iterator();

			while (iterator.hasNext())
			{
				String oid = iterator.next();
				int[] oidTab = stringToOid(oid);
				// One PDU is reused, so it is cleared each time; each request carries exactly one
				// OID.
				pdu.clear();
				pdu.add(new VariableBinding(new OID(oidTab)));
				pdu.setType(PDU.GET);

				try
				{
					ResponseEvent response = null;
					response = snmp.send(pdu, target);
					// A null response means the request timed out after all retries. The whole
					// fetch stops and returns false, but parameters already stored stay in the
					// product.
					PDU responsePDU = response.getResponse();
					Object value;
					String strValue, val;

					if (responsePDU != null)
					{
						value = responsePDU.getVariableBindings().firstElement();
						strValue = value.toString();
						// Keeps the text after " = ", e.g. "1.3.6.1.2.1.1.5.0 = name" gives
						// "name". Without " = ", indexOf gives -1 and the first two characters are
						// dropped.
						val = strValue.substring(strValue.indexOf(" = ") + " = ".length());

						// A Null variable is shown as "Null"; it is replaced by the translated
						// "unavailable" text.
						if (val.equals("Null"))
							val = TranslateEnum.UNAVAILABLE.get();

						// Every value is stored as a STRING, whatever its SNMP type.
						p.setParam(new Parameter(oid, ParamType.STRING, val));
					}
					else
					{
						snmp.close();
						return false;
					}
				}
				catch (MessageException e)
				{
					snmp.close();
					return false;
				}
			}
			snmp.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return false;
		}
		// An empty OID list sends nothing and still returns true.
		return true;
	}
	
	/**
	 * Convert a String OID into a tab of integer OID.
	 * 
	 * @param oidString
	 *            the String OID to convert.
	 * @return a tab of integer OID equivalent to the String OID.
	 */
	private static int[] stringToOid(String oidString)
	{
		// "1.3.6" gives {1, 3, 6}. A leading or doubled dot yields an empty element and parseInt
		// throws.
		String tab[] = oidString.split("\\.");
		int[] oid = new int[tab.length];
		for (int i = 0; i < tab.length; i++)
		{
			oid[i] = Integer.parseInt(tab[i]);
		}
		return oid;
	}
}
