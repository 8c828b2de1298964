/*
 * Stand-in for the JDMK SNMP adaptor: answers SNMPv1 and SNMPv2c get and
 * get-next requests on a UDP port with the MIBs added to it, through SNMP4J.
 * The community "name@context" selects a context ("" is the default one).
 * Traps are sent as SNMPv2c notifications to the trap port of this host.
 */
package com.sun.management.comm;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.agent.SnmpMibAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAdaptorServer {

    private final Map contexts = new HashMap();
    private int port;
    private int trapPort = 162;
    private Snmp snmp;
    private long startTime = System.currentTimeMillis();

    public SnmpAdaptorServer(int port) {
        this.port = port;
    }

    /** @return the UDP port, the one bound once started */
    public int getPort() {
        return port;
    }

    /** @return the time since the adaptor was made, in hundredths of a second */
    public long getSysUpTime() {
        return (System.currentTimeMillis() - startTime) / 10;
    }

    public void setTrapPort(int trapPort) {
        this.trapPort = trapPort;
    }

    public synchronized void addMib(SnmpMibAgent mib, String context) {
        String c = context == null ? "" : context;
        List mibs = (List) contexts.get(c);
        if (mibs == null) {
            mibs = new ArrayList();
            contexts.put(c, mibs);
        }
        if (!mibs.contains(mib)) {
            mibs.add(mib);
        }
    }

    public synchronized void removeMib(SnmpMibAgent mib, String context) {
        List mibs = (List) contexts.get(context == null ? "" : context);
        if (mibs != null) {
            mibs.remove(mib);
        }
    }

    /**
     * @return the MIBs of a context, in the order they were added
     */
    public synchronized SnmpMibAgent[] getMibs(String context) {
        List mibs = (List) contexts.get(context == null ? "" : context);
        return mibs == null ? new SnmpMibAgent[0] : (SnmpMibAgent[]) mibs.toArray(new SnmpMibAgent[mibs.size()]);
    }

    public synchronized void start() throws IOException {
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("0.0.0.0/" + port));
        snmp = new Snmp(transport);
        snmp.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent event) {
                answer(event);
            }
        });
        transport.listen();
        port = transport.getListenAddress().getPort();
    }

    public synchronized void stop() {
        try {
            if (snmp != null) {
                snmp.close();
            }
        } catch (IOException e) {
            // closed
        }
        snmp = null;
    }

    /** Called before each request of a context is answered. */
    protected void beginRequest(String context) {
    }

    private void answer(CommandResponderEvent event) {
        PDU pdu = event.getPDU();
        // Set and get-bulk requests are left unprocessed here, so the manager gets no reply to
        // them at all. JDMK's adaptor answers both.
        if (pdu == null || (pdu.getType() != PDU.GET && pdu.getType() != PDU.GETNEXT)) {
            return;
        }
        event.setProcessed(true);
        boolean v1 = event.getMessageProcessingModel() == org.snmp4j.mp.MessageProcessingModel.MPv1;
        String community = new String(event.getSecurityName());
        int at = community.indexOf('@');
        String context = at < 0 ? "" : community.substring(at + 1);
        beginRequest(context);
        SnmpMibAgent[] mibs = getMibs(context);
        PDU response = (PDU) pdu.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        for (int i = 0; i < response.size(); i++) {
            VariableBinding vb = response.get(i);
            SnmpOid oid = new SnmpOid(vb.getOid().getValue().length == 0 ? new long[0] : toLongs(vb.getOid()));
            try {
                if (pdu.getType() == PDU.GET) {
                    vb.setVariable(get(mibs, oid));
                } else {
                    SnmpVarBind next = getNext(mibs, oid);
                    if (next == null) {
                        if (v1) {
                            throw new SnmpStatusException(SnmpStatusException.noSuchName);
                        }
                        vb.setVariable(Null.endOfMibView);
                    } else {
                        vb.setOid(new OID(toInts(next.getOid())));
                        vb.setVariable(toVariable(next.getSnmpValue()));
                    }
                }
            } catch (SnmpStatusException e) {
                int status = e.getStatus();
                if (!v1 && status == SnmpStatusException.noSuchObject) {
                    vb.setVariable(Null.noSuchObject);
                } else if (!v1 && status == SnmpStatusException.noSuchInstance) {
                    vb.setVariable(Null.noSuchInstance);
                } else {
                    response = (PDU) pdu.clone();
                    response.setType(PDU.RESPONSE);
                    response.setErrorStatus(status > 18 ? SnmpStatusException.noSuchName : status);
                    response.setErrorIndex(i + 1);
                    break;
                }
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                response, event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            // the manager gets no answer
        }
    }

    private static Variable get(SnmpMibAgent[] mibs, SnmpOid oid) throws SnmpStatusException {
        SnmpStatusException notFound = new SnmpStatusException(SnmpStatusException.noSuchObject);
        for (int m = 0; m < mibs.length; m++) {
            try {
                return toVariable(mibs[m].get(oid));
            } catch (SnmpStatusException e) {
                if (e.getStatus() != SnmpStatusException.noSuchObject) {
                    notFound = e;
                }
            }
        }
        throw notFound;
    }

    private static SnmpVarBind getNext(SnmpMibAgent[] mibs, SnmpOid oid) throws SnmpStatusException {
        SnmpVarBind first = null;
        for (int m = 0; m < mibs.length; m++) {
            SnmpVarBind next = mibs[m].getNext(oid);
            if (next != null && (first == null || next.getOid().compareTo(first.getOid()) < 0)) {
                first = next;
            }
        }
        return first;
    }

    private static long[] toLongs(OID oid) {
        int[] v = oid.getValue();
        long[] l = new long[v.length];
        for (int i = 0; i < v.length; i++) {
            l[i] = v[i] & 0xffffffffL;
        }
        return l;
    }

    private static int[] toInts(SnmpOid oid) {
        int[] v = new int[oid.getLength()];
        for (int i = 0; i < v.length; i++) {
            v[i] = (int) oid.getOidArc(i);
        }
        return v;
    }

    private static Variable toVariable(SnmpValue v) {
        if (v instanceof SnmpCounter) {
            return new Counter32(((SnmpInt) v).longValue());
        } else if (v instanceof SnmpGauge) {
            return new Gauge32(((SnmpInt) v).longValue());
        } else if (v instanceof SnmpTimeticks) {
            return new TimeTicks(((SnmpInt) v).longValue());
        } else if (v instanceof SnmpInt) {
            return new Integer32(((SnmpInt) v).intValue());
        } else if (v instanceof SnmpCounter64) {
            return new Counter64(((SnmpCounter64) v).longValue());
        } else if (v instanceof SnmpString) {
            return new OctetString(((SnmpString) v).byteValue());
        } else if (v instanceof SnmpOid) {
            return new OID(toInts((SnmpOid) v));
        }
        return new Null();
    }

    /** Sends the variables as an SNMPv2c notification of type trapOid. */
    public void snmpV2Trap(SnmpOid trapOid, SnmpVarBindList varBindList) throws IOException {
        PDU trap = new PDU();
        trap.setType(PDU.TRAP);
        trap.add(new VariableBinding(SnmpConstants.sysUpTime,
            new TimeTicks(getSysUpTime())));
        trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(toInts(trapOid))));
        for (int i = 0; i < varBindList.size(); i++) {
            SnmpVarBind vb = varBindList.getVarBindAt(i);
            trap.add(new VariableBinding(new OID(toInts(vb.getOid())), toVariable(vb.getSnmpValue())));
        }
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + trapPort), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        Snmp s = snmp;
        if (s != null) {
            s.send(trap, target);
        }
    }

    /** A generic (0-5) or enterprise-specific (6) SNMPv1 trap, sent in its SNMPv2c form (RFC 3584). */
    public void snmpV1Trap(int generic, int specific, SnmpVarBindList varBindList) throws IOException {
        // JDMK's adaptor sends an SNMPv1 trap PDU for this call. This stub never sends one; it
        // only ever sends the SNMPv2c notification built below.
        SnmpOid trapOid = new SnmpOid("1.3.6.1.6.3.1.1.5");
        if (generic == 6) {
            trapOid = new SnmpOid("1.3.6.1.4.1.42.0");
            trapOid.append(specific);
        } else {
            trapOid.append(generic + 1);
        }
        snmpV2Trap(trapOid, varBindList);
    }
}
