package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

public class WsThreadPoolEntryMeta extends SnmpMibEntry
       implements Serializable, SnmpStandardMetaServer {

    /**
     * Returns the value of a variable of this entry, read from the
     * current MBean instance.
     * <BR>WARNING: <CODE>varList</CODE> is not checked.
     * @param  var The sub-index, in the OID of the variable,
     * that identifies this variable, in its group.
     * @param extraArg Optional extra argument, when provided during
     * the invocation of the <CODE>findObject</CODE> API on the meta-data.
     * @return The value of the variable.
     * @exception SnmpStatusException If the variable is not accessible,
     * unknown, or if an exception occurs while retrieving the corresponding
     * attribute in user data.
     */
    public SnmpValue get(long var, Object extraArg) throws SnmpStatusException {

        // The long sub-index is narrowed to int before the switch, so only values 1 to 5 reach a
        // readable branch and everything else falls to default.
        switch((int)var) {

        // Column 1 is the index column, which is kept out of GET responses, so it fails here
        // instead of reading the MBean; 224 is the status code this group uses for an inaccessible
        // variable.
        case 1  : throw new
            SnmpStatusException(224);

        case 2  :
            // node must have been set through setInstance before this runs, or the call throws a
            // NullPointerException; the table meta sets it under its own lock just before each
            // delegation.
            return new SnmpString(node.getWsThreadPoolId());

        case 3  :
            // Count, peak and max are reported as SNMP gauges, so each value can go up and down
            // between polls rather than only increasing.
            return new SnmpGauge(node.getWsThreadPoolCount());

        case 4  :
            return new SnmpGauge(node.getWsThreadPoolPeak());

        case 5  :
            return new SnmpGauge(node.getWsThreadPoolMax());

        default :
            // Any sub-index outside 1..5 is unknown to this group and is rejected with status 225,
            // the same code getAttributeName uses.
            throw new SnmpStatusException(225);
        }
    }

    /**
     * Sets the value of a variable of this entry.
     * <BR>No variable in the group is writable, so this always fails.
     * @param  x The SnmpValue to set.
     * @param var The sub-index, in the OID of the variable,
     * that identifies this variable, in its group.
     * @param extraArg Optional extra argument, when provided during
     * the invocation of the <CODE>findObject</CODE> API on the meta-data.
     * @exception SnmpStatusException Always, since the variable is read-only.
     */
    public SnmpValue set(SnmpValue x, long var, Object extraArg) throws SnmpStatusException {

        // Every column, known or not, answers notWritable, so no SET can ever reach the MBean
        // through this entry.
        switch((int)var) {
        case 1  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 2  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 3  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 4  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 5  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        default :
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Checks whether the specified value can be set for the specified
     * variable of this entry.
     * <BR>No variable in the group is writable, so this always fails.
     * @param  x The SnmpValue to set for the variable.
     * @param var The sub-index, in the OID of the variable,
     * that identifies this variable, in its group.
     * @param extraArg Optional extra argument, when provided during
     * the invocation of the <CODE>findObject</CODE> API on the meta-data.
     * @exception SnmpStatusException Always, since the variable is read-only.
     */
    public void check(SnmpValue x, long var, Object extraArg) throws SnmpStatusException {

        // check mirrors set, so a SET request is turned down in the check phase before any set is
        // tried.
        switch((int)var) {
        case 1  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 2  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 3  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 4  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        case 5  : throw new
            SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        default :

            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Sets the value of the MBean instance which will handle this entry node.
     * <BR>This method is called by {@link WsThreadPoolTableMeta}.
     * @param o The {@link WsThreadPoolEntryMBean} instance.
     */
    protected void setInstance(WsThreadPoolEntryMBean o) {
        // This single meta node is shared by every row of the table, so whatever was stored here
        // last decides which row a read returns. Callers must store the instance and read in one
        // step under the table lock.
        node = o;
    }

    /**
     * The MBean instance handling the entry.
     * <BR>The value of this MBean instance is initially <code>null</code>.
     * <BR><CODE>setInstance(x)</CODE> should be called so that
     * this variable references the MBean instance for which an entry's
     * variable is being managed.
     */
    protected WsThreadPoolEntryMBean node;

    /**
     * The object server to which requests on this metadata are sent.
     */
    protected SnmpStandardObjectServer objectserver= null;

    /**
     * Constructor for the &quot;WsThreadPoolEntry&quot; group.
     */
    public WsThreadPoolEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) {

        // All three get/set/check overloads that take a sub-request hand off to this server, so it
        // must not be null once requests arrive.
        this.objectserver = objectserver;

        // Allocation of the varList array.
        // This array will help define the behaviour of the group.
        //
        varList = new int[4];

        // Definition of variables for the group.
        varList[0] = 5;
        varList[1] = 4;
        varList[2] = 3;
        varList[3] = 2;

        // Put the variables back into SNMP lexicographic order.
        SnmpMibNode.sort(varList);
    }

   /**
     * Gets information from the MBean instance and puts that information in the specified
     * <CODE>SnmpMibSubRequest</CODE>.
     *
     * @param req The sub-request containing this meta-data.
     * @param depth The depth reached in the OID tree.
     * @exception SnmpStatusException An SNMP Status Exception is raised when an
     * error occurred while getting information back from the MBean instance.
     */
    public void get(SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {

        // Sends the request to the corresponding ObjectServer
        objectserver.get(this,req,depth);
    }

    /**
     * Sends information from the specified <CODE>SnmpMibSubRequest</CODE> to the MBean instance.
     * @param req The sub-request containing this meta-data.
     * @param depth The depth reached in the OID tree.
     * @exception SnmpStatusException An SNMP Status Exception is raised
     * when an error occurred while setting information in the MBean instance.
     */
    public void set(SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {

        // Sends the request to the corresponding ObjectServer
        objectserver.set(this,req,depth);
    }

    /**
     * Checks whether the information in the specified <CODE>SnmpMibSubRequest</CODE>
     * can be sent to the MBean instance.
     * @param req The sub-request containing this meta-data.
     * @param depth The depth reached in the OID tree.
     * @exception SnmpStatusException An SNMP Status Exception is raised when the information can not be sent to
     * the MBean instance.
     */
    public void check(SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {

        // Sends the request to the corresponding ObjectServer
        objectserver.check(this,req,depth);
    }

    /**
     * Checks whether the variable exists in this group.
     * @param  var The sub-index, in the OID of the variable,
     * that identifies this variable, in its group.
     * @return <CODE>true</CODE> if the variable exists, <CODE>false</CODE> otherwise.
     */
    public boolean isVariable(long var) {

        // Column 1 counts as an existing variable even though it cannot be read; this lets a
        // request for it fail as not accessible rather than as not found.
        switch((int)var) {
        case 1  :
        case 2  :
        case 3  :
        case 4  :
        case 5  :
            // Variable exists at meta level
            return(true);
        default :
            return(false);
        }
    }

    /**
     * Checks the accessibility.
     * @param  var The sub-index, in the OID of the variable,
     * that identifies this variable, in its group.
     * @return <CODE>false</CODE> The variable can not be accessed. <CODE>true</CODE> The variable can be accessed.
     */
    public boolean isReadable(long var)  {

        // Column 1 is deliberately missing here, so the index column reads as unreadable while
        // isVariable still accepts it.
        switch((int)var) {
        case 2  : // WsThreadPoolId
            // ReadOnly
            // var is readable
            return(true);

        case 3  : // WsThreadPoolCount
            // ReadOnly
            // var is readable
            return(true);

        case 4  : // WsThreadPoolPeak
            // ReadOnly
            // var is readable
            return(true);

        case 5  : // WsThreadPoolMax
            // ReadOnly
            // var is readable
            return(true);

        default :

            // var is not readable
            //
            return(false);
        }
    }

    /**
     * Checks whether the variable should be skipped by the agent.
     * The index column is not accessible and is always skipped.
     * @param var The sub-index, in the OID of the variable, that identifies this variable, in its group.
     * @param req Optional extra argument, when provided during the lookup operation.
     * @param depth The depth reached in the OID tree.
     * @return <CODE>true</CODE> The variable should be skipped. <CODE>false</CODE>
     * The variable should not be skipped.
     */
    public boolean skipVariable(long var, Object req, int depth) {
        // Only the index column is skipped, so walking a row always starts with the Id column.
        switch ((int)var) {
        case 1 :
            return true;
        default :
            return false;
        }
    }


    /**
     * Maps each sub-index to its MBean attribute name, including the index column. The names must
     * match the getters in WsThreadPoolEntryMBean exactly.
     */
    public String getAttributeName(long var) throws SnmpStatusException {
        switch ((int)var) {
        case 1: return "WsThreadPoolIndex";
        case 2: return "WsThreadPoolId";
        case 3: return "WsThreadPoolCount";
        case 4: return "WsThreadPoolPeak";
        case 5: return "WsThreadPoolMax";
        // An unknown sub-index gets the same status as an unknown variable in get.
        default: throw new SnmpStatusException(225);
        }
    }

}
