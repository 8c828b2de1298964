/*
 * Stand-in for the JDMK SNMP runtime's SnmpStandardObjectServer: answers the
 * variables of a sub-request with the meta server of their group or entry,
 * the variable id being the OID arc at depth.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpVarBind;

import java.io.Serializable;
import java.util.Enumeration;

public class SnmpStandardObjectServer implements Serializable {

    public void get(SnmpStandardMetaServer meta, SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {
        for (Enumeration e = req.getElements(); e.hasMoreElements();) {
            SnmpVarBind vb = (SnmpVarBind) e.nextElement();
            try {
                vb.setSnmpValue(meta.get(vb.getOid().getOidArc(depth), req.getUserData()));
            } catch (SnmpStatusException x) {
                req.registerGetException(vb, x);
            }
        }
    }

    public void set(SnmpStandardMetaServer meta, SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {
        for (Enumeration e = req.getElements(); e.hasMoreElements();) {
            SnmpVarBind vb = (SnmpVarBind) e.nextElement();
            try {
                vb.setSnmpValue(meta.set(vb.getSnmpValue(), vb.getOid().getOidArc(depth), req.getUserData()));
            } catch (SnmpStatusException x) {
                req.registerSetException(vb, x);
            }
        }
    }

    public void check(SnmpStandardMetaServer meta, SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {
        for (Enumeration e = req.getElements(); e.hasMoreElements();) {
            SnmpVarBind vb = (SnmpVarBind) e.nextElement();
            try {
                meta.check(vb.getSnmpValue(), vb.getOid().getOidArc(depth), req.getUserData());
            } catch (SnmpStatusException x) {
                req.registerCheckException(vb, x);
            }
        }
    }
}
