package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * Default implementation of a "WsInstanceEntry" row holding fixed values.
 * @see com.sun.mfwk.snmp.cmmmediation.mibsws.WsInstanceEntryMBean
 */
public class WsInstanceEntry implements WsInstanceEntryMBean, Serializable {

   /**
    * Variables that store the values of all scalar objects in the group.
    */

    /**
     * Variable for storing the value of WsInstanceNetworkOutOctets.
     */
    protected Long 		WsInstanceNetworkOutOctets = new Long(1);
    /**
     * Variable for storing the value of WsInstanceNetworkInOctets.
     */
    protected Long 		WsInstanceNetworkInOctets = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount200.
     */
    protected Long 		WsInstanceCount200 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCountOther.
     */
    protected Long 		WsInstanceCountOther = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount5xx.
     */
    protected Long 		WsInstanceCount5xx = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount4xx.
     */
    protected Long 		WsInstanceCount4xx = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount3xx.
     */
    protected Long 		WsInstanceCount3xx = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount2xx.
     */
    protected Long 		WsInstanceCount2xx = new Long(1);
    /**
     * Variable for storing the value of WsInstanceOutOctets.
     */
    protected Long 		WsInstanceOutOctets = new Long(1);
    /**
     * Variable for storing the value of WsInstanceInOctets.
     */
    protected Long 		WsInstanceInOctets = new Long(1);
    /**
     * Variable for storing the value of WsInstanceRequests.
     */
    protected Long 		WsInstanceRequests = new Long(1);
    /**
     * Variable for storing the value of WsInstanceDeathCount.
     */
    protected Long 		WsInstanceDeathCount = new Long(1);
    /**
     * Variable for storing the value of WsInstanceUptime.
     */
    protected Long 		WsInstanceUptime = new Long(1);
    /**
     * Variable for storing the value of WsInstanceStatus.
     */
    protected EnumWsInstanceStatus 		WsInstanceStatus = new EnumWsInstanceStatus();
    /**
     * Variable for storing the value of WsInstanceLoad15MinuteAverage.
     */
    protected String 		WsInstanceLoad15MinuteAverage = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceLocation.
     */
    protected String 		WsInstanceLocation = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceLoad5MinuteAverage.
     */
    protected String 		WsInstanceLoad5MinuteAverage = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceContact.
     */
    protected String 		WsInstanceContact = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceLoad1MinuteAverage.
     */
    protected String 		WsInstanceLoad1MinuteAverage = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceCount503.
     */
    protected Long 		WsInstanceCount503 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceOrganization.
     */
    protected String 		WsInstanceOrganization = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceDescription.
     */
    protected String 		WsInstanceDescription = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceCount404.
     */
    protected Long 		WsInstanceCount404 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceVersion.
     */
    protected String 		WsInstanceVersion = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceCount403.
     */
    protected Long 		WsInstanceCount403 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceId.
     */
    protected String 		WsInstanceId = new String("JDMK 5.1");
    /**
     * Variable for storing the value of WsInstanceCount401.
     */
    protected Long 		WsInstanceCount401 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceIndex.
     */
    protected Integer 		WsInstanceIndex = new Integer(1);
    /**
     * Variable for storing the value of WsInstanceCount400.
     */
    protected Long 		WsInstanceCount400 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount304.
     */
    protected Long 		WsInstanceCount304 = new Long(1);
    /**
     * Variable for storing the value of WsInstanceCount302.
     */
    protected Long 		WsInstanceCount302 = new Long(1);

    /**
    *Constructor; the MIB argument is not used.
    */
    public WsInstanceEntry(SnmpMib myMib) {
    }
    /**
     * Getter for the "WsInstanceNetworkOutOctets" variable.
     */
    public Long getWsInstanceNetworkOutOctets() throws SnmpStatusException {
        // Every getter returns the stored object itself, not a copy, and none of them throws,
        // although the interface allows SnmpStatusException. Until a subclass assigns real values,
        // every Long counter reads 1, WsInstanceIndex reads 1 and every text column reads "JDMK
        // 5.1".
        return WsInstanceNetworkOutOctets;
    }
    /**
     * Getter for the "WsInstanceNetworkInOctets" variable.
     */
    public Long getWsInstanceNetworkInOctets() throws SnmpStatusException {
        return WsInstanceNetworkInOctets;
    }
    /**
     * Getter for the "WsInstanceCount200" variable.
     */
    public Long getWsInstanceCount200() throws SnmpStatusException {
        return WsInstanceCount200;
    }
    /**
     * Getter for the "WsInstanceCountOther" variable.
     */
    public Long getWsInstanceCountOther() throws SnmpStatusException {
        return WsInstanceCountOther;
    }
    /**
     * Getter for the "WsInstanceCount5xx" variable.
     */
    public Long getWsInstanceCount5xx() throws SnmpStatusException {
        return WsInstanceCount5xx;
    }
    /**
     * Getter for the "WsInstanceCount4xx" variable.
     */
    public Long getWsInstanceCount4xx() throws SnmpStatusException {
        return WsInstanceCount4xx;
    }
    /**
     * Getter for the "WsInstanceCount3xx" variable.
     */
    public Long getWsInstanceCount3xx() throws SnmpStatusException {
        return WsInstanceCount3xx;
    }
    /**
     * Getter for the "WsInstanceCount2xx" variable.
     */
    public Long getWsInstanceCount2xx() throws SnmpStatusException {
        return WsInstanceCount2xx;
    }
    /**
     * Getter for the "WsInstanceOutOctets" variable.
     */
    public Long getWsInstanceOutOctets() throws SnmpStatusException {
        return WsInstanceOutOctets;
    }
    /**
     * Getter for the "WsInstanceInOctets" variable.
     */
    public Long getWsInstanceInOctets() throws SnmpStatusException {
        return WsInstanceInOctets;
    }
    /**
     * Getter for the "WsInstanceRequests" variable.
     */
    public Long getWsInstanceRequests() throws SnmpStatusException {
        return WsInstanceRequests;
    }
    /**
     * Getter for the "WsInstanceDeathCount" variable.
     */
    public Long getWsInstanceDeathCount() throws SnmpStatusException {
        // The death count, like every other counter here, starts at 1 rather than 0. A freshly
        // made row therefore reads as if one event had already been counted.
        return WsInstanceDeathCount;
    }
    /**
     * Getter for the "WsInstanceUptime" variable.
     */
    public Long getWsInstanceUptime() throws SnmpStatusException {
        // Uptime stays at its initial value of 1 because nothing in this class updates it. A row
        // that should report real uptime has to set the field, for example from a subclass.
        return WsInstanceUptime;
    }
    /**
     * Getter for the "WsInstanceStatus" variable.
     */
    public EnumWsInstanceStatus getWsInstanceStatus() throws SnmpStatusException {
        // WsInstanceStatus starts as an enumeration built with its no-argument constructor, so the
        // status reported is whatever default that class chooses.
        return WsInstanceStatus;
    }
    /**
     * Getter for the "WsInstanceLoad15MinuteAverage" variable.
     */
    public String getWsInstanceLoad15MinuteAverage() throws SnmpStatusException {
        // The load averages are held as strings rather than numbers, so callers receive the text
        // unchanged; here they all start as "JDMK 5.1", the same as every other text column.
        return WsInstanceLoad15MinuteAverage;
    }
    /**
     * Getter for the "WsInstanceLocation" variable.
     */
    public String getWsInstanceLocation() throws SnmpStatusException {
        return WsInstanceLocation;
    }
    /**
     * Getter for the "WsInstanceLoad5MinuteAverage" variable.
     */
    public String getWsInstanceLoad5MinuteAverage() throws SnmpStatusException {
        return WsInstanceLoad5MinuteAverage;
    }
    /**
     * Getter for the "WsInstanceContact" variable.
     */
    public String getWsInstanceContact() throws SnmpStatusException {
        return WsInstanceContact;
    }
    /**
     * Getter for the "WsInstanceLoad1MinuteAverage" variable.
     */
    public String getWsInstanceLoad1MinuteAverage() throws SnmpStatusException {
        return WsInstanceLoad1MinuteAverage;
    }
    /**
     * Getter for the "WsInstanceCount503" variable.
     */
    public Long getWsInstanceCount503() throws SnmpStatusException {
        // The specific status counters (400, 401, 403, 404, 302, 304, 503) and the range counters
        // (2xx to 5xx) are separate fields with no link between them. Raising Count404 does not
        // change Count4xx, so a subclass has to keep the two consistent itself.
        return WsInstanceCount503;
    }
    /**
     * Getter for the "WsInstanceOrganization" variable.
     */
    public String getWsInstanceOrganization() throws SnmpStatusException {
        return WsInstanceOrganization;
    }
    /**
     * Getter for the "WsInstanceDescription" variable.
     */
    public String getWsInstanceDescription() throws SnmpStatusException {
        return WsInstanceDescription;
    }
    /**
     * Getter for the "WsInstanceCount404" variable.
     */
    public Long getWsInstanceCount404() throws SnmpStatusException {
        return WsInstanceCount404;
    }
    /**
     * Getter for the "WsInstanceVersion" variable.
     */
    public String getWsInstanceVersion() throws SnmpStatusException {
        return WsInstanceVersion;
    }
    /**
     * Getter for the "WsInstanceCount403" variable.
     */
    public Long getWsInstanceCount403() throws SnmpStatusException {
        return WsInstanceCount403;
    }
    /**
     * Getter for the "WsInstanceId" variable.
     */
    public String getWsInstanceId() throws SnmpStatusException {
        // The id is a fixed string shared by every instance built with this class's defaults, so
        // two rows made this way report the same id unless a subclass sets it.
        return WsInstanceId;
    }
    /**
     * Getter for the "WsInstanceCount401" variable.
     */
    public Long getWsInstanceCount401() throws SnmpStatusException {
        return WsInstanceCount401;
    }
    /**
     * Getter for the "WsInstanceIndex" variable.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException {
        // The index column is the only Integer in the row; every other numeric value is a Long.
        return WsInstanceIndex;
    }
    /**
     * Getter for the "WsInstanceCount400" variable.
     */
    public Long getWsInstanceCount400() throws SnmpStatusException {
        return WsInstanceCount400;
    }
    /**
     * Getter for the "WsInstanceCount304" variable.
     */
    public Long getWsInstanceCount304() throws SnmpStatusException {
        return WsInstanceCount304;
    }
    /**
     * Getter for the "WsInstanceCount302" variable.
     */
    public Long getWsInstanceCount302() throws SnmpStatusException {
        // This is the last column getter; the class defines no setters, so all values stay fixed
        // after construction unless a subclass assigns the protected fields.
        return WsInstanceCount302;
    }

}
