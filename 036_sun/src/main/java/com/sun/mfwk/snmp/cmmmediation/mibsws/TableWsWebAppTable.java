/*
 * Keeps the rows of the SNMP table "WsWebAppTable", where each row is keyed by three integers in a
 * fixed order: WsInstanceIndex, WsVsIndex and WsWebAppIndex. The class converts between entry
 * MBeans, SnmpIndex objects, row OIDs and JMX ObjectNames, and keeps that key order the same in
 * every conversion. When an SNMP manager creates a row, createNewEntry splits the row OID into the
 * three index parts, builds the entry and adds it to the table meta. When an MBeanServer is
 * supplied, new entries are registered under a name built from their index, and removed rows are
 * unregistered.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class TableWsWebAppTable extends SnmpTableSupport implements Serializable {

    /**
     * While this is null, rows live only in the table: createNewEntry passes a null ObjectName and
     * nothing is registered or unregistered.
     */
    protected MBeanServer server = null;

    public TableWsWebAppTable(SnmpMib myMib) {
        super(myMib);
    }

    public TableWsWebAppTable(SnmpMib myMib, MBeanServer server) {

        // Chains to the one-argument constructor so that super(myMib) runs before the server is
        // stored.
        this(myMib);
        this.server = server;
    }

    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta) throws SnmpStatusException {

        ObjectName objname = null;
        Object    entryObject = null;

        // The row OID is decoded into index components; the code below expects exactly three, in
        // key order.
        SnmpIndex index = buildSnmpIndex(rowOid);
        Vector components = index.getComponents();
        
        try {
          // If the index has fewer than three parts, elementAt throws
          // ArrayIndexOutOfBoundsException, which is reported as snmpRspWrongValue below.
          SnmpOid WsInstanceIndex = (SnmpOid) components.elementAt(0);
          SnmpOid WsVsIndex = (SnmpOid) components.elementAt(1);
          SnmpOid WsWebAppIndex = (SnmpOid) components.elementAt(2);
          if (server != null) {
              objname = buildNameFromIndex(index);
          }

          // The entry gets its index fields before it is registered, so the server never holds a
          // half-built object.
          entryObject = createWsWebAppEntryMBean (req, rowOid, depth, objname, meta, WsInstanceIndex.toInteger(), WsVsIndex.toInteger(), WsWebAppIndex.toInteger());

          if (server != null) {
              // Registration happens before addEntry, so if it fails the catch-all below reports
              // the error and the row is not added to the meta.
              server.registerMBean(entryObject, objname);
          }
          meta.addEntry(rowOid, objname, entryObject);

        } catch (SnmpStatusException ex) {
                // Rethrown as is, so its status is kept and the generic catch below does not wrap
                // it again.
                throw ex;

        } catch(ArrayIndexOutOfBoundsException ae) {
                throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);

        } catch(Exception e) {
                // Any other failure, such as an MBeanServer registration error, becomes an
                // SnmpStatusException that carries only the original message.
                throw new SnmpStatusException(e.getMessage());
        }
    }

    protected SnmpMibTable getRegisteredTableMeta(SnmpMib myMib) {
            // Looks up the meta by the literal "WsWebAppTable", so this must match the name under
            // which the mib registered the table.
            return myMib.getRegisteredTableMeta("WsWebAppTable");
    }

    public void removeEntryCb(int pos, SnmpOid rowOid,
                                 ObjectName objname,
                                 Object entry, SnmpMibTable meta)
        throws SnmpStatusException {
        try {
            // The superclass removal runs first; the MBean is unregistered only when both a server
            // and a name exist.
            super.removeEntryCb(pos, rowOid, objname, entry, meta);
            if(server != null && objname != null) {
                server.unregisterMBean(objname);
        }
        } catch(Exception e) {
            // Failures while removing or unregistering are ignored.
            return;
        }
    }


    public synchronized void addEntry(WsWebAppEntryMBean entry) throws SnmpStatusException {
        // The key is read from the entry's own getters, so the entry must already return its three
        // index values when it is added.
        super.addEntry(buildSnmpIndex(entry), entry);
    }

    public synchronized void addEntry(WsWebAppEntryMBean entry, ObjectName objname) throws SnmpStatusException {
        // Same as the one-argument form, but also records the ObjectName under which the entry is
        // known.
        super.addEntry(buildSnmpIndex(entry), objname, entry);
    }

    /**
     * Gets all entries from this table.
     * @return An array of WsWebAppEntryMBean, possibly empty.
     */
    public synchronized WsWebAppEntryMBean[] getEntries() {
        Object[] entries = getBasicEntries();
        // Every stored entry must implement WsWebAppEntryMBean, otherwise System.arraycopy throws
        // ArrayStoreException; an empty table gives a zero-length array.
        WsWebAppEntryMBean[] result = new WsWebAppEntryMBean[entries.length];
        System.arraycopy(entries, 0, result, 0, entries.length);
        return result;
    }

    public void removeEntry(WsWebAppEntryMBean entry) throws SnmpStatusException {
        super.removeEntry(buildSnmpIndex(entry), entry);
    }

    /**
     * Builds the ObjectName of an entry from the fully qualified java class
     * of the entry and the values of its index.
     */
    public ObjectName buildNameFromIndex(final SnmpIndex index) throws SnmpStatusException {
        // The domain is "TableWsWebAppTable" and the keys are appended in index order; for index
        // values 1, 2, 3 the name ends with ",WsInstanceIndex=1,WsVsIndex=2,WsWebAppIndex=3".
        String ObjName = new String("TableWsWebAppTable:");
        ObjName += "name=com.sun.mfwk.snmp.cmmmediation.mibsws.WsWebAppEntry";
        ObjName += ",WsInstanceIndex="; 
		Vector components = index.getComponents();
        try {
        	// Each component is read back as an integer and written in decimal through toString.
        	String var = ((SnmpOid) components.elementAt(0)).toInteger().toString();
            ObjName += var;
        	ObjName += ",WsVsIndex="; 
        	var = ((SnmpOid) components.elementAt(1)).toInteger().toString();
            ObjName += var;
        	ObjName += ",WsWebAppIndex="; 
        	var = ((SnmpOid) components.elementAt(2)).toInteger().toString();
            ObjName += var;

            return new ObjectName(ObjName);
        } catch(ArrayIndexOutOfBoundsException e) {
        		throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);

        } catch(Exception e) {
            // malformed index or object name
            throw new SnmpStatusException(e.getMessage());
        }
    }

    public SnmpIndex buildSnmpIndex(final WsWebAppEntryMBean entry) throws SnmpStatusException {
        // Each getter value is wrapped in SnmpInt and turned into an OID component. The order here
        // has to match buildNameFromIndex and buildOidFromIndex, or names and OIDs would point to
        // different rows.
        SnmpOid[] indexes = new SnmpOid[3];
		indexes[0] = new SnmpInt(entry.getWsInstanceIndex()).toOid();
		indexes[1] = new SnmpInt(entry.getWsVsIndex()).toOid();
		indexes[2] = new SnmpInt(entry.getWsWebAppIndex()).toOid();
        return new SnmpIndex(indexes);
    }
    public SnmpOid buildOidFromIndex(final SnmpIndex index) throws SnmpStatusException {
        SnmpOid rowOid = new SnmpOid();
        // An index without exactly three parts is rejected with status 224 before any component is
        // read.
        if (index.getNbComponents() != 3)
            throw new SnmpStatusException(224);
        
        try {
        	Vector components = index.getComponents();
			// Appending in key order produces a row OID that starts with the instance index, then
			// the virtual-server index, then the web-app index.
			SnmpInt.appendToOid((SnmpOid) components.elementAt(0), rowOid);
			SnmpInt.appendToOid((SnmpOid) components.elementAt(1), rowOid);
			SnmpInt.appendToOid((SnmpOid) components.elementAt(2), rowOid);
            return rowOid;
        } catch(ArrayIndexOutOfBoundsException e) {
        		throw new SnmpStatusException(224);
        }
    }

    public SnmpOid buildOidFromIndexVal(Integer WsInstanceIndex, Integer WsVsIndex, Integer WsWebAppIndex) throws SnmpStatusException {
        SnmpOid rowOid = new SnmpOid();
        try {
			// Builds the same row OID as buildOidFromIndex, but starts from raw Integer values
			// instead of an SnmpIndex.
			SnmpInt.appendToOid(new SnmpInt(WsInstanceIndex).toOid(), rowOid);
			SnmpInt.appendToOid(new SnmpInt(WsVsIndex).toOid(), rowOid);
			SnmpInt.appendToOid(new SnmpInt(WsWebAppIndex).toOid(), rowOid);
            return rowOid;
        } catch(ArrayIndexOutOfBoundsException e) {
                            throw new SnmpStatusException(224);
        }
    }


    public SnmpIndex buildSnmpIndex(final long[] var, final int offset) throws SnmpStatusException {
        SnmpOid[] indexes = new SnmpOid[3];
        int nb = offset;
        // Each SnmpInt.nextOid call moves nb past the part just read, so each read begins where
        // the previous one ended.
        indexes[0] = SnmpInt.toOid(var, nb);
		nb = SnmpInt.nextOid(var, nb);
        indexes[1] = SnmpInt.toOid(var, nb);
		nb = SnmpInt.nextOid(var, nb);
        indexes[2] = SnmpInt.toOid(var, nb);
        return new SnmpIndex(indexes);
    }

    public Object createWsWebAppEntryMBean( SnmpMibSubRequest req, SnmpOid rowOid, int depth, ObjectName objname, SnmpMibTable meta, Integer WsInstanceIndex, Integer WsVsIndex, Integer WsWebAppIndex) throws SnmpStatusException {
        // The entry is bound to the inherited theMib, and its protected index fields are set
        // directly. Because the method is public and not final, a subclass can return another
        // entry type, as long as meta.addEntry accepts it.
        WsWebAppEntry entry = new WsWebAppEntry (theMib);
        entry.WsInstanceIndex= WsInstanceIndex;
        entry.WsVsIndex= WsVsIndex;
        entry.WsWebAppIndex= WsWebAppIndex;
        return entry;
    }



}
