/*
 * Describes one Linux network interface as a CMM network port. The constructor gathers its data
 * once: the MAC, IPv4 address, mask, broadcast, flags and MTU come from LxIfConfig, and the port
 * index, speed, duplex, auto-negotiation and maximum speed come from the native getNetInfo call.
 * Most getters then answer from those stored fields or from fixed values. getPermanentAddress asks
 * LxIfConfig again on each call, and the uptime getters read LxKernStat each time. The timestamp
 * getters return the construction time, and main prints one port for each interface name that
 * LxIfConfig lists.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.CMM_LinuxNetworkPort;
import com.sun.cmm.cim.Availability;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.LinkTechnology;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.PortType;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.UsageRestriction;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

public class LinuxNetworkPort implements CMM_LinuxNetworkPort, Serializable {
    
    /**
     * Prefix of instanceID, followed by the name and type keys that the constructor appends.
     */
    protected final String domain = "com.sun.cmm.mfwk:";
    protected final String EMPTY = "";

    private String hostName = "unknown";
    private String netName = "unknown";

    protected String instanceID = "unknown";
    
    // NetworkPort attributes

    private String[] MAC;
    String addressType = "IPv4";
    String ipAddress=null;
    String netmask=null;
    /**
     * Holds -1 until the constructor stores the native "port" result; getPortNumber narrows it to
     * a short.
     */
    int index=-1;

    /**
     * Raw native results for the "duplex" and "autoneg" keys; only the exact value 1 makes
     * isFullDuplex or isAutoSense return true.
     */
    private long duplex;
    private long autoneg;

    /**
     * MTU parsed from LxIfConfig; it answers getActiveMaximumTransmissionUnit,
     * getSupportedMaximumTransmissionUnit and getMtu alike.
     */
    private long Mtu;
    private long Speed;
    /**
     * A MaxSpeed or ReqSpeed of 0 makes the matching getter fall back to Speed.
     */
    private long MaxSpeed;
    private long ReqSpeed;

    protected String InterfaceName = null;
    String description=null;
    String broadcast=null;
    String optionsEnabled=null;
    LxIfConfig ifConfig;

    private String OSName = "unknown";

    private static boolean library_loaded = false;

    /**
     * Set once when the object is built; getLastUpdateTime, getOperationalStatusLastChange and
     * getTimeOfLastStateChange return this same Date instance.
     */
    private Date Now = new Date();

    // JNI method

    public native int getNetInfo(String InterfaceName, String key);

    /**
     * If the local host lookup fails, the host name in netName and instanceID stays "unknown".
     */
    public LinuxNetworkPort(String name) {
        // The host name is resolved first because netName and instanceID are built from it below;
        // any exception is swallowed, so construction continues.
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        }
	ifConfig=new LxIfConfig();
        InterfaceName = name;
        OSName = System.getProperty("os.name");
        netName = InterfaceName + "@" + hostName;
        // For interface "eth0" on host "h1" this yields
        // com.sun.cmm.mfwk:name=eth0@h1,type=CMM_LinuxNetworkPort.
        instanceID = domain +"name=" + netName + ",type=" +
                "CMM_LinuxNetworkPort";
        // parseMac calls replace on its argument, so a null MAC string from LxIfConfig ends
        // construction with a NullPointerException.
        MAC = parseMac(ifConfig.getMACAddress(InterfaceName));
	ipAddress=ifConfig.getIPV4Address(InterfaceName);
	netmask=ifConfig.getMask(InterfaceName);
        // Each getNetInfo key returns an int; speed, duplex, autoneg and maxspeed are widened to
        // long when stored.
        index=getNetInfo(InterfaceName,"port");
	description=ifConfig.getFlags(InterfaceName);
	broadcast=ifConfig.getBcast(InterfaceName);
	optionsEnabled=ifConfig.getFlags(InterfaceName);
	// Long.parseLong throws NumberFormatException out of the constructor if the MTU text is not a
	// plain decimal number.
	Mtu=Long.parseLong(ifConfig.getMTU(InterfaceName));
	Speed=getNetInfo(InterfaceName,"speed");
	duplex=getNetInfo(InterfaceName,"duplex");
	autoneg=getNetInfo(InterfaceName,"autoneg");
	MaxSpeed=getNetInfo(InterfaceName,"maxspeed");
	// Nothing in this class assigns ReqSpeed after this, so getRequestedSpeed returns the same
	// value as getSpeed.
	ReqSpeed=Speed;
    }

    private void initialize() {
    }


    // Class Getter Methods

    public long getActiveMaximumTransmissionUnit(){
	return Mtu;
    }

    public Availability[] getAdditionalAvailability(){
	return null;
    }

    public Availability getAvailability(){
	return Availability.RUNNING_FULL_POWER;
    }

    public String getCaption(){
	return "Network Port";
    }

    public String getCreationClassName() {
        return "CMM_LinuxNetworkPort";
    }

    public String getDescription(){
	if (description != null)
	{
		return description;
	}
        return "A class derived from NetworkPort to represents the NIC.";
    }

    public String getDeviceID(){
	return InterfaceName;
    }

    public String getElementName(){
	return "Network Port [" + InterfaceName + "]";
    }

    public EnabledDefault getEnabledDefault(){
	return EnabledDefault.ENABLED;
    }

    public EnabledState getEnabledState(){
	return EnabledState.ENABLED;
    }

    public String getErrorDescription(){
	return EMPTY;
    }

    public String[] getIdentifyingDescriptions(){
	return null;
    }

    public Date getInstallDate(){
	return LinuxOperatingSystem.getDefault().getInstallDate();
    }

    public String getInstanceID() {
        return instanceID;
    }

    public int getLastErrorCode(){
	return -1;
    }

    public Date getLastUpdateTime(){
	return Now;
    }

    public LinkTechnology getLinkTechnology(){
	return LinkTechnology.ETHERNET;
    }

    /**
     * Example: with MaxSpeed 0 and Speed 100000000, the result is 100000000.
     */
    public long getMaxSpeed(){
	if (MaxSpeed != 0)
	{
		return MaxSpeed;
	}
	return Speed;
    }

    public String getName() {
        return netName;
    }

    public String[] getNetworkAddresses(){
        return MAC;
    }

    /**
     * Builds a new synchronized set on each call, holding only OperationalStatus.OK, so callers
     * may modify it without affecting later calls.
     */
    public Set getOperationalStatus(){
        Set list = java.util.Collections.synchronizedSet(new HashSet());
	list.add(OperationalStatus.OK);
	return list;
    }

    public Date getOperationalStatusLastChange(){
	return Now;
    }

    public String getOtherEnabledState(){
	return EMPTY;
    }

    public String[] getOtherIdentifyingInfo(){
	return null;
    }

    public String getOtherLinkTechnology(){
	return EMPTY;
    }

    public String getOtherNetworkPortType(){
	return EMPTY;
    }

    public String getPermanentAddress(){
	// Returns the raw LxIfConfig text, fetched again on each call; getNetworkAddresses instead
	// returns the array split once by the constructor.
	return ifConfig.getMACAddress(InterfaceName);
    }
    
    public short getPortNumber(){
	// The narrowing cast keeps -1 as -1; an index above 32767 would wrap to a negative short.
	return (short)index;
    }

    public PortType getPortType(){
	// The long speed is cast to int before matching, so a value outside the int range wraps.
	// 10000000 maps to PT_10_100BASET, 100000000 to PT_100BASET and 1000000000 to PT_1000BASET,
	// and any other value falls to PT_10BASET.
	switch ((int)Speed){
		case (10000000):
			return PortType.PT_10_100BASET;
		case (100000000):
			return PortType.PT_100BASET;
		case (1000000000):
			return PortType.PT_1000BASET;
		default:
			return PortType.PT_10BASET;
	}
    }

    public long getPowerOnHours(){
	 LxKernStat bootTimeStat = new LxKernStat();
         long bootTime = bootTimeStat.getBootTime();
         // Boot time is in seconds, so uptime in seconds is divided by 3600 with integer division:
         // 7199 seconds gives 1 hour, and 7200 gives 2.
         return ((System.currentTimeMillis()/1000) - bootTime)/(60*60);
    }

    public long getRequestedSpeed(){
		if (ReqSpeed != 0)
		{
			return ReqSpeed;
		}
    		return Speed;
    }


    public RequestedState getRequestedState(){
	return RequestedState.NO_CHANGE;
    }

    public long getSpeed(){
	return Speed;
    }

    public Date getStartTime() {
	 LxKernStat bootTimeStat = new LxKernStat();
         long bootTime = bootTimeStat.getBootTime();
	// The boot time is in seconds and Date expects milliseconds; 1000 seconds becomes
	// Date(1000000).
	bootTime *= 1000;
        Date bootTimeD = new Date(bootTime);
         return bootTimeD;
    }

    public Set getStatusDescriptions() {
        Set list = java.util.Collections.synchronizedSet(new HashSet());
	list.add(OperationalStatus.OK.toString());
	return list;
    }

    public long getSupportedMaximumTransmissionUnit(){
	    return Mtu;
    }

    public String getSystemCreationClassName() {
        // "SunOS" and "Linux" both yield the Linux computer system class name, compared without
        // regard to case; any other os.name gives "Unknown".
        if(OSName.equalsIgnoreCase("SunOS"))
	    return "CMM_LinuxComputerSystem";
        else if(OSName.equalsIgnoreCase("Linux"))
	    return "CMM_LinuxComputerSystem";

	return "Unknown";
    }

    public String getSystemName(){
	return hostName;
    }

    public Date getTimeOfLastStateChange(){
	return Now;
    }

    public long getTotalPowerOnHours(){
	 LxKernStat bootTimeStat = new LxKernStat();
         long bootTime = bootTimeStat.getBootTime();
         return ((System.currentTimeMillis()/1000) - bootTime)/(60*60);
    }
    
    public UsageRestriction getUsageRestriction(){
    	return UsageRestriction.NOT_RESTRICTED;
    }

    public boolean isAutoSense(){
	// Any value other than 1, including 0 or a negative native result, reports false.
	if (autoneg == 1){
		return true;
	}
	return false;

    }

    public boolean isErrorCleared(){
	return false;
    }

    public boolean isFullDuplex(){
	if (duplex == 1){
		return true;
	}
	return false;
    }
   
    public String getInterfaceName(){
	return InterfaceName;
    }

    public String getAddressType(){
	return addressType;
    }

    public String getIPAddress(){
	return ipAddress;
    }
    
    public String getNetmask(){
	return netmask;
    }

    public long getMtu(){
	return Mtu;
    }

    public int getIndex(){
	return index;
    }

    public String getOptionsEnabled(){
	return optionsEnabled;
    }

    public String getBroadcast(){
	return broadcast;
    }

    // Methods

    public String toString() {
        // Starts from Object.toString, so the text begins with the class name and hash code. It
        // then lists the stored fields followed by the getter results, with the network addresses
        // on one line separated by spaces.
        String msg = super.toString() + "\n";
             msg += "    InterfaceName : " + InterfaceName + "\n";
             msg += "    AddressType : " + addressType + "\n";
             msg += "    IPAddress : " + ipAddress + "\n";
             msg += "    Netmask : " + netmask + "\n";
             msg += "    Mtu : " + Mtu + "\n";
             msg += "    Index : " + index + "\n";
             msg += "    OptionsEnabled : " + optionsEnabled + "\n";
             msg += "    Description : " + description + "\n";
             msg += "    Broadcast : " + broadcast + "\n";
             msg += "    ActiveMTU : " + getActiveMaximumTransmissionUnit() + "\n";
             msg += "    Caption : " + getCaption() + "\n";
             msg += "    CreationClassName : " + getCreationClassName() + "\n";
             msg += "    Description : " + getDescription() + "\n";
             msg += "    DeviceID : " + getDeviceID() + "\n";
             msg += "    ElementName : " + getElementName() + "\n";
             msg += "    InstanceID : " + getInstanceID() + "\n";
             msg += "    MaxSpeed : " + getMaxSpeed() + "\n";
             msg += "    Name : " + getName() + "\n";
             String[] na = getNetworkAddresses();
             msg +="    NetworkAddresses : ";
	     for(int i=0; i<na.length; i++)
                msg +=na[i] + " ";
               msg +="\n";
             msg += "    PortNumber : " + getPortNumber() + "\n";
             msg += "    RequestedSpeed : " + getRequestedSpeed() + "\n";
             msg += "    Speed : " + getSpeed() + "\n";
             msg += "    SupportedMTU : " + getSupportedMaximumTransmissionUnit() + "\n";
             msg += "    SystemCreationClassName : " + getSystemCreationClassName() + "\n";
             msg += "    SystemName : " + getSystemName() + "\n";
             msg += "    isAutoSense : " + isAutoSense() + "\n";
             msg += "    isFullDuplex : " + isFullDuplex() + "\n";
        return msg;
    }

    /**
     * Splits on ':' with StringTokenizer, which skips empty tokens, so "aa::bb" gives "aa" then
     * "bb". Slots that receive no token keep "00"; for example, "0:1a" gives
     * {"0","1a","00","00","00","00"}.
     */
    public static String[] parseMac(String strInput) {
        String strDelim = ":";
	String strNULL = null;
        String strToken = null;
        strToken = strInput.replace(':',' ');
        String strMac[] = { "00", "00", "00", "00", "00", "00" };
        StringTokenizer st = new StringTokenizer(strInput, strDelim);
        int i = 0;
        while (st.hasMoreTokens()) {
            strMac[i++] = st.nextToken();
        }
        return strMac;
    }


    public void refresh() throws UnsupportedOperationException {
        initialize();
    }

    public int reset() throws UnsupportedOperationException {
        initialize();
	return 0;
    }

    /**
     * Builds a port for each name that LxIfConfig reports and prints it after the prefix "IF",
     * with no separator.
     */
    public static void main(String args[]) {
	LxIfConfig ifconf=new LxIfConfig();
	String[] interfaces=ifconf.getNames();
	for(int i=0;i<interfaces.length;i++){
		LinuxNetworkPort lxnp = new LinuxNetworkPort(interfaces[i]);
		System.out.println("IF"+lxnp);
	}
    }

    public String computerSystemNetworkPort_UnitaryComputerSystem() throws UnsupportedOperationException{

return null;	}
  public void setRequestedSpeed(long speed) throws UnsupportedOperationException{
	}
  
  public int saveProperties() throws UnsupportedOperationException{
return (0);	}
 
  public int restoreProperties() throws UnsupportedOperationException{
return (0);	}

 public String systemDevice_System() throws UnsupportedOperationException{
return null;	}

    public String[] operationLog_MessageLog() throws UnsupportedOperationException{
return null;	}

    public String[] systemComponent_System() throws UnsupportedOperationException{
return null;	}

    public String[] useOfLog_Log() throws UnsupportedOperationException{
return null;	}

    public String[] useOfMessageLog_MessageLog() throws UnsupportedOperationException{
return null;	}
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


  public CompositeData getElementStateData() {
	return null;
    }

    public CompositeData getElementCapabilities() {
	return null;
    }

    public CompositeData getElementStatisticalData() {
	return null;
    }

    public CompositeData getElementSettingData(boolean base, boolean currentlyActive)
	throws InvalidAttributeValueException {
	return null;
    }

    public CompositeData getElementSettingData() {
	return null;
    }

    public CompositeData getUseOfLog() {
	return null;
    }

}
