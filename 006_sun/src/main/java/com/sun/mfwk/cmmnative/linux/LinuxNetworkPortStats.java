/*
 * Reports packet and byte counters for one Linux network interface, read from an LxNetStat
 * instance by the interface's position in that instance's name list. The constructor finds that
 * position once and stores it in netid. Each counter getter refreshes the LxNetStat before
 * reading, so every value is a new sample. refresh and resetSelectedStats stamp new times, and
 * getStartStatisticTime is derived from the LxKernStat boot time.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.statistics.CMM_LinuxNetworkPortStats;
import com.sun.cmm.statistics.TimeUnit;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

public class LinuxNetworkPortStats implements CMM_LinuxNetworkPortStats, Serializable {

    protected final String domain = "com.sun.cmm.mfwk:";
    private String netName = "unknown";

    protected String instanceID = "unknown";
    
    protected String InterfaceName = null;
    
    private static boolean library_loaded = false;
    
    /**
     * Stamped at construction and again by each resetSelectedStats call.
     */
    private Date Start = new Date();
    /**
     * Returned by getStatisticTime; only refresh, directly or through resetSelectedStats, replaces
     * it.
     */
    private Date Now = new Date();
    protected LxNetStat netStat;
    /**
     * Index into the LxNetStat counters; it stays 0 when the constructor finds no matching name.
     */
    protected int netid=0;
    
    public String getCaption(){
	return "LinuxNetwork Port Stats";
    }
    
    public String getCreationClassName() {
        return "CMM_LinuxNetworkPortStats";
    }
    
    public String getDescription(){
    	return "A class derived from NetworkPortStats to represents the loopback interface Statistics for the Linux OS.";
    }
    
    public String getElementName(){
	return "Network Port [" + InterfaceName + "]";
    }
    
    public String getInstanceID() {
        return instanceID;
    }
   
    public String getInterfaceName(){
	return InterfaceName;
    }

    public String getName() {
        return netName;
    }

    public long getBytesTransmitted(){
    	// Refreshing before the read means two getters called in a row may report counters from
    	// different samples.
    	netStat.refresh();
    	return netStat.getBytesTransmit(netid);
    }
    
    public long getBytesReceived(){
    	netStat.refresh();
    	return netStat.getBytesReceived(netid);
    }
    
    public long getPacketsTransmitted(){
    	netStat.refresh();
    	return  netStat.getPacketsTransmit(netid);
    }
    
    public long getPacketsReceived(){
    	netStat.refresh();
    	return netStat.getPacketsReceived(netid);
    }
    
    public long getSampleInterval(){
    	return 0l;
    }
    
    public Date getStartStatisticTime() {
	 LxKernStat bootTimeStat = new LxKernStat();
         long bootTime = bootTimeStat.getBootTime();
	// The boot time is in seconds, so it is scaled to the milliseconds that Date expects.
	bootTime *= 1000;
        Date bootTimeD = new Date(bootTime);
         return bootTimeD;
    }
 
    public Date getStatisticTime() {
         return Now;
    }
    
    public TimeUnit getTimeUnit(){
    	return TimeUnit.MILLISECONDS;
    }
 
    // Methods

    public String toString() {
        String msg = super.toString() + "\n";
        msg += "    Caption : " + getCaption() + "\n";
        msg += "    CreationClassName : " + getCreationClassName() + "\n";
        msg += "    Description : " + getDescription() + "\n";
        msg += "    ElementName : " + getElementName() + "\n";
        msg += "    InstanceID : " + getInstanceID() + "\n";
        msg += "    Name : " + getName() + "\n";
        // Each of these four getters triggers its own refresh, so the values printed come from
        // four separate samples.
        msg += "    PacketsTransmitted : " + getPacketsTransmitted() + "\n";
        msg += "    PacketsReceived : " + getPacketsReceived() + "\n";
        msg += "    BytesTransmitted : " + getBytesTransmitted() + "\n";
        msg += "    BytesReceived : " + getBytesReceived() + "\n";
        return msg;
    }


    
    /**
     * If the local host lookup fails, the host name in netName stays "unknown".
     */
    public LinuxNetworkPortStats(String name) {
        String hostName = "unknown";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        }
	netStat=new LxNetStat();
        InterfaceName = name;
        netName = InterfaceName + "@" + hostName;
        // For example, "eth0" on host "h1" gives
        // com.sun.cmm.mfwk:name=eth0@h1,type=CMM_LinuxNetworkPortStats.
        instanceID = domain +"name=" + netName + ",type=" +
                "CMM_LinuxNetworkPortStats";
        // find this interface's position in the netstat interface list
        String[] interfaces=netStat.getIfNames();
	for (int i=0; i<interfaces.length; i++){
		// The name match ignores case and stops at the first hit, so a name that appears twice
		// resolves to its earlier position. With no match, netid stays 0 and the counters come
		// from the first listed interface.
		if (InterfaceName.equalsIgnoreCase(interfaces[i])){
			netid=i;
			break;
		}
	}
    }
    
    public void refresh() throws UnsupportedOperationException {
	// Takes a new LxNetStat sample, then moves the statistic time to now.
	netStat.refresh();
        Now = new Date();
    }
    
    public int resetSelectedStats(String[] selectedStats) throws UnsupportedOperationException, InvalidAttributeValueException {
   	// The selectedStats argument is not read; every call refreshes, restarts the Start time, and
   	// returns 0.
   	refresh();
   	Start = new Date();
   	return 0;
    }

    public String elementStatisticalData_ManagedElement(){
	return null;
    }
    public String[] relatedStatisticalData_StatisticalData(boolean flag)
	throws UnsupportedOperationException, InvalidAttributeValueException
	{
		return null;
	}

    public CompositeData toCompositeData()
	throws UnsupportedOperationException, OpenDataException
	{
		return null;
	}

    public String[] component_ManagedElement(boolean bRole)
	throws UnsupportedOperationException, InvalidAttributeValueException 
	{
	return null;
	}
    public String[] dependency_ManagedElement(boolean bRole)
	throws UnsupportedOperationException, InvalidAttributeValueException
	{
	return null;
	}
    public String[] hostedDependency_ManagedElement(boolean bRole)
	throws UnsupportedOperationException, InvalidAttributeValueException
	{
	return null;
	}
    public String[] elementCapabilities_Capabilities()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] elementStatisticalData_StatisticalData()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] elementSettingData_SettingData(boolean bDefault, boolean bCurrent)
	throws UnsupportedOperationException, InvalidAttributeValueException
	{
	return null;
	}
    public String[] scopedSetting_ScopedSettingData()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] logicalIdentity_ManagedElement(boolean bStatus)
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] serviceAffectsElement_Service()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] serviceAvailableToElement_Service()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] sapAvailableForElement_ServiceAccessPoint()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] memberOfCollection_Collection()
	throws UnsupportedOperationException
	{
	return null;
	}
    public String[] orderedMemberOfCollection_Collection()
	throws UnsupportedOperationException
	{
	return null;
	}

}
