package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.statistics.CMM_SolarisNetworkPortStats;
import com.sun.cmm.statistics.TimeUnit;
import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatChainUpdateException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException;
import com.sun.mfwk.cmmnative.utils.UnsignedInt64;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * The NetworkPortStats class is a collection class for the generic performance statistics of the NetworkPort link device. 
 * It is a derived class from ElementStatisticalData. 
 * This class is subclassed to provide increased detail on a media specific basis. 
 * The key field of this class is identical to the key field of the NetworkPort class.
 */
public class SolarisNetworkPortStats implements CMM_SolarisNetworkPortStats, Serializable {
    
    /**
     * Stays null if opening the kstat control fails. After that, getLongValue and
     * getStartStatisticTime get a NullPointerException; getStartStatisticTime catches it and
     * returns the creation date.
     */
    public KstatCtl kc;    
    /**
     * Prefix of every instanceID built here and in the subclasses.
     */
    protected final String domain = "com.sun.cmm.mfwk:";
    private String hostName = "unknown";
    private String netName = "unknown";
    protected String instanceID = "unknown";
    protected String InterfaceName = null;
    private Date Start = new Date();
    private Date Now = new Date();
    /**
     * Divisor that turns a kstat creation time in nanoseconds into milliseconds.
     */
    private static final BigInteger MILLION    = BigInteger.valueOf(1000000);
    /**
     * Time of the last refresh; getStatisticTime reports it.
     */
    private long SnapTime = System.currentTimeMillis();
    
    /**
     * Builds the identity first and then opens the kstat chain, so a kstat failure never leaves
     * the identifier unset.
     */
    public SolarisNetworkPortStats(String ifName) {
        try {
         hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e) {        
      
        }
      
        InterfaceName = ifName;
        // For example, lo0 on host h gives name "lo0@h" and instanceID
        // "com.sun.cmm.mfwk:name=lo0@h,type=CMM_SolarisNetworkPortStats".
        netName = InterfaceName+"@"+hostName;
        this.instanceID = domain+"name="+this.netName+",type="+"CMM_SolarisNetworkPortStats";
        
        try {
                kc = new KstatCtl();
                // Refresh the chain once so lookups see the current set of kstats.
                if (kc != null) this.kc.chainUpdate();
            }
            catch (KstatChainUpdateException e) {
                // a failed chain update is ignored, the control stays usable
            }
            catch (KstatOpenException eee) {
                // The control is dropped when the open fails; other failures leave it in place.
                kc = null;
            }
    }
    /**
     * Retrieve the Long value giving specific kstat infos.
     * @param module The module to lookup
     * @param kstatName  The kstat name
     * @param stat   The statistic name
     * @return the Long value
     */
    public long getLongValue(String module, String kstatName, String stat) throws KstatTypeNotSupportedException,KstatException, NullPointerException {
        long result = 0l;
        // refresh the chain, can throw kstatChainUpdateException
        this.kc.chainUpdate();    
        Kstat ksp = this.kc.lookup(module, 0, kstatName);
        // read the content of the kstat
        ksp.read();    
        Object val = ksp.getValue(stat);
        if (val instanceof Long) {
              result = ((Long) val).longValue();
        }
        else if (val instanceof Double) {
            // A Double is truncated toward zero, so 3.9 becomes 3.
            result = ((Double) val).longValue();
        }
        else if (val instanceof UnsignedInt64) {
            // An unsigned 64-bit value above Long.MAX_VALUE cannot be represented exactly in a
            // long; how it is converted is decided by UnsignedInt64.longValue.
            result = ((UnsignedInt64) val).longValue();
        }
        return result;      
    }
    
    /**
     * The Caption attribute is a short textual description (one- line string) of the object.
     * @return The Caption attribute
     */
    public java.lang.String getCaption() {
        return "SolarisNetwork Port Stats";
    }

    /**
     * CreationClassName indicates the name of the class or the subclass used in the creation of an instance. 
     * When used with the other key properties of this class, this property allows all instances of this class and its subclasses to be uniquely identified.
     * @return The CreationClassName
     */
    public java.lang.String getCreationClassName() {
        return "CMM_SolarisNetworkPortStats";
    }

    /**
     * Description attribute describes the object and its use or technology.
     * @return The Description attribute
     */
    public java.lang.String getDescription() {
        return "A class derived from NetworkPortStats to represents the loopback interface Statistics for the Solaris OS.";
    }

    /**
     * ElementName attribute is a user-friendly name of the object. This property allows each instance to define a user- friendly name in addition to its key properties, identifier, 
     * and description information.
     * Note that the ElementName property is also used by the Profile class. 
     * When implemented by an instance of the CIM_RegisteredProfile class, 
     * Profile.ElementName corresponds to the registered name of the Profile for the Profile registration process. 
     * That is, in this case, ElementName is not just a user-friendly name.
     * @return The ElementName attribute of the class.
     */
    public java.lang.String getElementName() {
        return "Network Port ["+InterfaceName+"]";
    }

    /**
     * A unique identifier for the managed element instance. 
     * This identifier may have embedded namespace information so that it is guaranteed to be unique within a computing environment. 
     * For example, this can be formed as described in the N_StringConventions document.
     * @return A unique identifier for the managed element instance.
     */
    public java.lang.String getInstanceID() {
        return this.instanceID;
    }
    
    /**
     * Get the interface name without the domain name
     */    
    public String getInterfaceName() { return this.InterfaceName; }

    /**
     * The Name property defines the label by which the object is known. 
     * When subclassed, the Name property can be overridden to be a Key property.
     * @return The Name property of this object.
     */
    public java.lang.String getName() {
        return this.netName;
    }
    
    /*****************************************************************************/
    /********  Access to the statistics as defined in the CMM Javadoc  ***********/
    /*****************************************************************************/
    /**
     * The BytesTransmitted attribute applies to both full- and half-duplex modes of operations. 
     * The BytesTransmitted attribute contains the value of the ifOutOctets attribute of MIB‑II from 6.1 and  
     * should be implemented as a 64-bit counter in those cases where support of the equivalent ifOutOctets attribute
     * for the corresponding NetworkPort 802.3 medium-dependent entity requires 64 bits of resolution
     * @return The BytesTransmitted attribute
     */
    public long getBytesTransmitted() {
        return getKstat(this.InterfaceName,"outOctets");
    }

    /**
     * The BytesReceived attribute applies to both full- and half-duplex modes of operations. 
     * The BytesReceived attribute contains the value of the ifInOctets attribute of MIB‑II from 6.1 and  
     * should be implemented as a 64-bit counter in those cases where support of the equivalent ifInOctets attribute
     * for the corresponding NetworkPort 802.3 medium-dependent entity requires 64 bits of resolution.
     * @return The BytesReceived attribute
     */
    public long getBytesReceived() {
        return getKstat(this.InterfaceName,"inOctets");
    }

    /**
     * The PacketsTransmitted attribute contains the value of the ifOutUcastPkts attribute of MIB2 from 6.1.
     * @return The PacketsTransmitted attribute
     */
    public long getPacketsTransmitted() {
        long result = 0;
        // Loopback counters are read through the kstat control as "opackets" of module "lo". On
        // any failure they come from the native reader instead; every other interface always uses
        // the native reader.
        if (this.InterfaceName.equalsIgnoreCase("lo0")) {
            try {
              result = getLongValue("lo",this.InterfaceName, "opackets");
            }
            catch (Exception e) {
                // fall back to the native kstat reader
                result = getKstat("lo",  "outPack");
            }
        }
        else
            result = getKstat(this.InterfaceName,  "outPack");
        return result;
    }

    /**
     * The PacketsReceived attribute contains the value of the ifInUcastPkts attribute of MIB2 from 6.1.
     * @return The PacketsReceived attribute
     */
    public long getPacketsReceived() {
        long result = 0;
        // Same path as getPacketsTransmitted, with "ipackets" through the kstat control and
        // "inPack" from the native reader.
        if (this.InterfaceName.equalsIgnoreCase("lo0")) {
            try {
              result = getLongValue("lo",this.InterfaceName, "ipackets");
            }
            catch (Exception e) {
                // fall back to the native kstat reader
                result = getKstat("lo",  "inPack");
            }
        }
        else
            result = getKstat(this.InterfaceName,  "inPack");
        return result;
    }

    /**
     * This attribute specifies the sampling time interval in microseconds over which these statistics have been calculated. 
     * If a rate is reported, this time interval is used as its denominator.
     * @return 0 the sampling time interval (not implemented)
     */
    public long getSampleInterval() {
        return 0;
    }

    /**
     * The StartStatisticTime attribute indicates the time 
     * from when the statistics represented by an instance of this class have been collected.
     * @return The StartStatisticTime attribute
     */
    public Date getStartStatisticTime() {
        Object obj=null;
        Date date;
        try {
            // boot_time is in seconds and is scaled to milliseconds to line up with Date.
            long now = getLongValue("unix","system_misc", "boot_time")*1000;                
            Kstat ksp = this.kc.lookup("lo", 0, "lo0");
            // read the content of the kstat
            ksp.read();
            // The loopback kstat creation time is converted from nanoseconds to milliseconds and
            // added to the boot time. For example, boot 1000 s gives 1,000,000 ms, and a creation
            // time of 5,000,000,000 ns gives 5000 ms, so the date is 1,005,000 ms.
            BigInteger creationTime = ksp.getCreationTime().getValue().divide(MILLION);
            date = new Date(now+creationTime.longValue());
        }
        catch (Exception e) {
            // On any failure, including a null control or a missing kstat, the time this object
            // was built is returned.
            date = this.Start;
        }
        return date;
    }

    /**
     * The StatisticTime attribute indicates the time when these statistics have been calculated.
     * @return The StatisticTime attribute
     */
    public Date getStatisticTime() { return new Date(this.SnapTime); }

    /**
     * The TimeUnit attribute specifies whether the sampling interval is in microseconds, milliseconds, 
     * seconds, minutes, hours, or days. Enumeration types for microseconds, milliseconds, seconds, minutes, hours, and days are provided.
     * @return The TimeUnit attribute
     */
    public TimeUnit getTimeUnit() { return TimeUnit.MILLISECONDS; }

    /**
     * The Refresh method is used to update the values of the statistics. 
     * The AllStatisticValues operation can be used to retrieve an atomic set of all the statistic properties.
     * @throws UnsupportedOperationException
     */
    public void refresh() throws UnsupportedOperationException {
       // Only the snapshot time moves; counters are always read live from kstat on each call.
       this.SnapTime = System.currentTimeMillis();
    }

    /**
     * The ResetSelectedStats method is used to reset the specified statistics for an instance of this class.
     * @param strings    a list of strings, which specifies the name, and values for each statistical attribute included in this method invocation.
     * @return number of StartStatisticTime parameters reset 
     * @throws UnsupportedOperationException
     * @throws InvalidAttributeValueException 
     */
    public int resetSelectedStats(java.lang.String[] strings) throws UnsupportedOperationException, InvalidAttributeValueException {
        // Nothing is reset on the counters; only the timestamps change, and the reset count is
        // always 0.
        refresh();
        this.Now = new Date();
        return 0;
    }
    
    public String toString() {
      String ret = super.toString()+"\n";
      ret += "    Caption : "+this.getCaption()+"\n";
      ret += "    CreationClassName : "+this.getCreationClassName()+"\n";
      ret += "    Description : "+this.getDescription()+"\n";
      ret += "    ElementName : "+this.getElementName()+"\n";
      ret += "    InstanceID : "+this.getInstanceID()+"\n";
      ret += "    Name : "+this.getName()+"\n";
      ret += "    PacketsTransmitted : "+this.getPacketsTransmitted()+"\n";
      ret += "    PacketsReceived : "+this.getPacketsReceived()+"\n";
      ret += "    BytesTransmitted : "+this.getBytesTransmitted()+"\n";
      ret += "    BytesReceived : "+this.getBytesReceived()+"\n";

      return ret;
    }
    
    private native static long getKstatInfo(String module,String name);
    /**
     * Public static entry point to the native counter reader. The subclasses pass the interface
     * name as the module argument.
     */
    public static long getKstat(String module,String name) {
      return getKstatInfo(module, name);
    }
    
    /**************************Not Implemented part of the interfaces**********************************/
    /**
     * The ElementStatisticalData association characterizes the statistical data produced by a ManagedElement.
     *
     * For simplicity, the key properties of the ManagedElement end of the association are not modeled in this aggregation.
     */
    public java.lang.String elementStatisticalData_ManagedElement() { return null; }
    
    /**
     * The RelatedStatisticalData association is used to associate StatisticalData with other StatisticalData. This association provides the flexibility to organize StatisticalData hierarchically. 
     * For example, in the management of network devices, statistics have been collected for over 100 Objects. 
     * These Objects provide many pieces of information, but some of the pieces are highly correlated with others. 
     * For example, consider the following cluster of attributes about "octets in,” 
     * "octets out,” "packets in,” and "packets out.” If a user examines a cluster of such values, they are highly interrelated, and knowledge of one can give you others. 
     * Also consider the clusters of "multicast packets in,” "multicast packets out,” "broadcast packets in,” and "broadcast packets out.” Both of these clusters 
     * represent a decomposition of the "packets in” and "packets out” categories. Finally, consider the cluster that represents the large set of "total number of octets on odd-sized packets in” attributes. 
     * There is one of these attributes for each of the ranges of odd numbers of octets: "from 64 to 127,” "from 128 to 255,” "from 256 to 511,” "from 512 to 1023,” and "from 1024 to 1518.” All of these 
     * attributes can be decomposed from a single "Total number of octets on odd-sized packets in” into a cluster of values that are clearly related. The purpose of RelatedStatisticalData is to associate 
     * StatisticalData entries to each other in order to create strongly correlated clusters of Statistical Objects.
     * @param relatedToFirst Indicates that StatisticalData (or its dependents or its records). The property of this association that is being queried is "Related To First” (the left property) of an 
     *    instance of this association, or if TRUE, the left object of the queried instance.
     *    <p>Example: 
     *    <p>Suppose that instances of this association represent four StatisticalData collections, statA, statB, statC and statD as portrayed in the table below. 
     *    Furthermore, suppose that m is the actual object whose instance identity is to be queried.
     *<p>
     *<table><tr>
     *<td>First StatData</td>
     *<td>Second StatData</td>
     *</tr>
     *<tr>
     *<td>StatA</td>
     *<td>m</td>
     *</tr>
     *<tr>
     *<td>m</td>
     *<td>StatB</td>
     *</tr>
     *<tr>
     *<td>StatC</td>
     *<td>m</td>
     *</tr>
     *<tr>
     *<td>StatA</td>
     *<td>StatD</td>
     *</tr></table>
     *<p>
     *<p>If relatedToFirst is TRUE, then only instances of this association where its left object StatisticalData.PolicyRepository.IdentityStatisticalData == m are included. That is, this query will 
     *    return those statistical data related only to m. In the above example, this would be StatA and StatC.
     *    <p>If relatedToFirst is FALSE, then the only instances of this association where its right object StatisticalData.PolicyRepository.IdentityStatisticalData == m are included. In the above example, 
     *    this would be StatB.
     * @return Return the list of element related to the ManagedElement.
     * @throws UnsupportedOperationException
     * @throws InvalidAttributeValueException
     */
    public java.lang.String[] relatedStatisticalData_StatisticalData(boolean relatedToFirst) throws UnsupportedOperationException, InvalidAttributeValueException { return null; }
    
    /**
     * Return a CompositeData representation of the object.
     * @return a CompositeData representation of the object.
     */
    public CompositeData toCompositeData() throws UnsupportedOperationException, OpenDataException {
        // Returns null; callers must check for null.
        return null;
    }
    
    /**
     * component Managed Element
     * @return  Return the list of element related to the ManagedElement.
     * @param parentIsTheElement  Indicated that the enquired element is a parent or child
     * @throws UnsupportedOperationException
     * @throws InvalidAttributeValueException
     */
    public java.lang.String[] component_ManagedElement(boolean parentIsTheElement) throws UnsupportedOperationException, InvalidAttributeValueException{
        return null;
    }

    /**
     * dependency Managed Element
     * @return Return the list of element related to the ManagedElement.
     * @param parentIsTheElement  Indicated that the enquired element is a parent or child
     * @throws UnsupportedOperationException
     * @throws InvalidAttributeValueException
     */
    public java.lang.String[] dependency_ManagedElement(boolean parentIsTheElement) throws UnsupportedOperationException, InvalidAttributeValueException{
        return null;
    }

    /**
     * hostedDependency Managed Element
     * @return Return the list of Managed Element. containing the element
     * @param dependent  Indicate that the enquired Managed Element contain or not this element
     * @throws UnsupportedOperationException
     * @throws InvalidAttributeValueException
     */
    public java.lang.String[] hostedDependency_ManagedElement(boolean dependent) throws UnsupportedOperationException, InvalidAttributeValueException{
        return null;
    }
    
    /**
     * ElementCapabilities Capabilities
     * @return Return the list of Capabilities
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return null;    
    }
    
    /**
     * ElementStatisticalData Captatilities
     * @return Return the list of Capabilities
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return null;
    }
    
    /**
     * ElementSettingData SettingData
     * @return Return the list of association with ManagedElement
     * @param combinedSetting  Indicated that the combined or individual setting are asked.
     * @param forParent  A flag to inform if the enquired Setting are for the parent or for the children element that are contained in the parent Element end of the association.
     * @throws UnsupportedOperationException
     * @throws InvalidAttributeValueException
     */
    public java.lang.String[] elementSettingData_SettingData(boolean combinedSetting, boolean forParent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    /**
     * SettingData ScopedSetting
     * @return Return the list of Scoped Setting Data
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return null;
    }
    
    /**
     * LogicalIdentity Managed Element
     * @return Return the list of Logical Identity of Element
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] logicalIdentity_ManagedElement(boolean last) throws UnsupportedOperationException{ 
        return null;
    }

    /**
     * ServiceAffectsElement Service
     * @return Return the list of Service that affect the Element
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] serviceAffectsElement_Service() throws UnsupportedOperationException { 
        return null; 
    }

    /**
     * ServiceAvailableToElement Service
     * @return Return the list of Service that affect the Element
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] serviceAvailableToElement_Service() throws UnsupportedOperationException { 
        return null; 
    }
    
    /**
     * SAPAvailableForElement Service Access Point
     * @return Return the list of Service Access Point related to this element
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException { 
        return null;
    }
    
    /**
     * MemberOfCollection Collection
     * @return Return the list wich contains the collection
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] memberOfCollection_Collection() throws UnsupportedOperationException { return null;}
    
    /**
     * OrderedMemerOfCollection Collection
     * @return Return the list wich contains the ordered collection
     * @throws UnsupportedOperationException
     */
    public java.lang.String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException { return null; }
}
