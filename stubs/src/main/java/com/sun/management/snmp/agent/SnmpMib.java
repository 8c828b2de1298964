/*
 * Stand-in for the JDMK SNMP runtime's SnmpMib: a MIB made of groups
 * registered at their OID. A get is answered by the group's scalar
 * (GROUP.ID.0) or the table column of the row (GROUP.ID.1.COLUMN.ROW); a
 * get-next walks the groups, then the ids, columns and rows in OID order.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public abstract class SnmpMib extends SnmpMibAgent {

    private final Map groups = new TreeMap();

    public abstract void registerTableMeta(String name, SnmpMibTable table);

    public abstract SnmpMibTable getRegisteredTableMeta(String name);

    protected String getGroupOid(String groupName, String defaultOid) throws IllegalArgumentException {
        return defaultOid;
    }

    protected ObjectName getGroupObjectName(String name, String oid, String defaultName)
        throws javax.management.MalformedObjectNameException {
        return new ObjectName(defaultName);
    }

    protected void registerGroupNode(String groupName, String groupOid, ObjectName groupObjName,
                                     SnmpMibNode node, Object group, MBeanServer server)
        throws javax.management.NotCompliantMBeanException, javax.management.MBeanRegistrationException,
               javax.management.InstanceAlreadyExistsException, IllegalAccessException {
        synchronized (groups) {
            groups.put(new SnmpOid(groupOid), node);
        }
        if (server != null && groupObjName != null) {
            server.registerMBean(group, groupObjName);
        }
    }

    private static SnmpOid sub(SnmpOid oid, int from) {
        long[] all = oid.longValue();
        long[] rest = new long[all.length - from];
        System.arraycopy(all, from, rest, 0, rest.length);
        return new SnmpOid(rest);
    }

    private static SnmpValue answer(SnmpMibSubRequest req) throws SnmpStatusException {
        if (req.getException() != null) {
            throw req.getException();
        }
        SnmpValue v = ((SnmpVarBind) req.getElements().nextElement()).getSnmpValue();
        if (v == null) {
            throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        }
        return v;
    }

    private static SnmpValue getColumn(SnmpMibTable table, SnmpOid oid, SnmpOid row, int depth)
        throws SnmpStatusException {
        long var = oid.getOidArc(depth);
        table.validateVarEntryId(row, var, null);
        if (!table.contains(row) || !table.isReadableEntryId(row, var, null)) {
            throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        }
        SnmpMibSubRequest req = new SnmpMibSubRequest(new SnmpVarBind(oid, null), null);
        table.get(req, row, depth);
        return answer(req);
    }

    private static SnmpValue getScalar(SnmpMibGroup group, SnmpOid oid, int depth) throws SnmpStatusException {
        SnmpMibSubRequest req = new SnmpMibSubRequest(new SnmpVarBind(oid, null), null);
        group.get(req, depth);
        return answer(req);
    }

    /**
     * This stub's get takes a single OID and returns its value or throws a status, whereas the
     * public JDMK SnmpMib answers a whole SnmpMibRequest and writes each value into its variable
     * bindings.
     */
    public SnmpValue get(SnmpOid oid) throws SnmpStatusException {
        Map.Entry[] all;
        synchronized (groups) {
            all = (Map.Entry[]) groups.entrySet().toArray(new Map.Entry[groups.size()]);
        }
        for (int g = 0; g < all.length; g++) {
            SnmpOid groupOid = (SnmpOid) all[g].getKey();
            int d = groupOid.getLength();
            if (!oid.startsWith(groupOid) || oid.getLength() <= d) {
                continue;
            }
            SnmpMibGroup group = (SnmpMibGroup) all[g].getValue();
            long id = oid.getOidArc(d);
            if (group.isTable(id)) {
                SnmpMibTable table = group.getTable(id);
                if (table == null || oid.getLength() < d + 4 || oid.getOidArc(d + 1) != 1) {
                    throw new SnmpStatusException(SnmpStatusException.noSuchObject);
                }
                return getColumn(table, oid, sub(oid, d + 3), d + 2);
            }
            if (!group.isVariable(id)) {
                throw new SnmpStatusException(SnmpStatusException.noSuchObject);
            }
            if (oid.getLength() != d + 2 || oid.getOidArc(d + 1) != 0 || !group.isReadable(id)) {
                throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
            }
            return getScalar(group, oid, d);
        }
        throw new SnmpStatusException(SnmpStatusException.noSuchObject);
    }

    /**
     * The public JDMK class has getNext take an SnmpMibRequest and fill in each binding; here it
     * takes one OID and returns the next binding, or null when the walk passes the last one.
     */
    public SnmpVarBind getNext(SnmpOid oid) throws SnmpStatusException {
        Map.Entry[] all;
        synchronized (groups) {
            all = (Map.Entry[]) groups.entrySet().toArray(new Map.Entry[groups.size()]);
        }
        for (int g = 0; g < all.length; g++) {
            SnmpOid groupOid = (SnmpOid) all[g].getKey();
            SnmpMibGroup group = (SnmpMibGroup) all[g].getValue();
            int d = groupOid.getLength();
            int[] ids = group.getVarIds();
            for (int i = 0; i < ids.length; i++) {
                SnmpOid base = new SnmpOid(groupOid.longValue());
                base.append(ids[i]);
                if (group.isTable(ids[i])) {
                    SnmpMibTable table = group.getTable(ids[i]);
                    SnmpOid[] rows = table == null ? new SnmpOid[0] : table.getRowOids();
                    if (rows.length == 0) {
                        continue;
                    }
                    base.append(1);
                    long var = 0;
                    while (true) {
                        try {
                            var = table.getNextVarEntryId(rows[0], var, null);
                        } catch (SnmpStatusException e) {
                            break;
                        }
                        for (int r = 0; r < rows.length; r++) {
                            SnmpOid instance = new SnmpOid(base.longValue());
                            instance.append(var);
                            instance.append(rows[r]);
                            if (instance.compareTo(oid) > 0) {
                                try {
                                    return new SnmpVarBind(instance, getColumn(table, instance, rows[r], d + 2));
                                } catch (SnmpStatusException e) {
                                    // no value there: the next one
                                }
                            }
                        }
                    }
                } else if (group.isVariable(ids[i]) && group.isReadable(ids[i])) {
                    base.append(0);
                    if (base.compareTo(oid) > 0) {
                        try {
                            return new SnmpVarBind(base, getScalar(group, base, d));
                        } catch (SnmpStatusException e) {
                            // no value there: the next one
                        }
                    }
                }
            }
        }
        return null;
    }
}
