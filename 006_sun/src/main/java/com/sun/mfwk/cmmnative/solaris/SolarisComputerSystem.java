/*
 * Publishes the local Solaris host as a single CMM computer-system object whose attributes are
 * either constants or values read live from Java networking calls, file timestamps, native methods
 * and kstat counters. The private constructor runs once, through getSolarisComputerSystem, and
 * captures the host name, the network interface names and a KstatCtl handle; later getters reuse
 * that state or query the system again on each call. refresh only moves the Now timestamp, which
 * the last-update and state-change dates report. main is a standalone agent: it loads the native
 * library, starts an MBean server with an HTML adaptor and a JMXMP connector, registers the
 * operating-system and computer-system MBeans plus a relation service linking them, then waits for
 * Enter.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.CMM_SolarisComputerSystem;
import com.sun.cmm.cim.Dedicated;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.NameFormat;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.PowerState;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.ResetCapability;
import com.sun.cmm.cim.WakeUpType;
import com.sun.jdmk.comm.HtmlAdaptorServer;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.impl.MfNativeMBean;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceIf;
import com.sun.mfwk.relations.RelationServiceImpl;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Implements the generated CMM interface, so every attribute and association method of that
 * interface appears here, many of them as fixed values or null returns.
 */
public class SolarisComputerSystem implements CMM_SolarisComputerSystem, Serializable
{

    // A SingleTon, created on the first call to getSolarisComputerSystem
    private static SolarisComputerSystem currentCS = null;
    
    /**
     * Prefix for the JMX-style InstanceID built in the constructor; the trailing colon separates
     * the domain from the key properties.
     */
    private static final String domain = "com.sun.cmm.mfwk:";

    /**
     * Shared empty string returned by the string getters that have no value to report.
     */
    private static String EMPTY = "";

    /**
     * Keeps "unknown" if the local host name cannot be resolved; getName overwrites it on every
     * successful lookup.
     */
    private String hostName = "unknown";
    /**
     * Stays null until getAddress first resolves the local address, and then keeps the last value
     * that succeeded.
     */
    private String hostAddr = null;
    /**
     * Built once in the constructor from the host name at that moment, so a later host rename
     * changes getName but not this ID.
     */
    private String instanceID = null;

    private long lastChange = System.currentTimeMillis();
    /**
     * Construction time, used by getStartTime as the fallback when the kstat boot time cannot be
     * read.
     */
    private Date Start = new Date();
    /**
     * Reported as LastUpdateTime, OperationalStatusLastChange and TimeOfLastStateChange; only
     * refresh moves it forward.
     */
    private Date Now = new Date();
    
    /**
     * Interface names captured once at construction; getNumberOfNetworkInterface and getIFNames
     * both read this same Vector.
     */
    private Vector netifs = new Vector();

    /**
     * Left null when the kstat framework cannot be opened, in which case getLongValue fails with
     * NullPointerException and callers have to fall back.
     */
    private KstatCtl kc;


    /**
     * Reachable only through getSolarisComputerSystem, which keeps one instance per class loader.
     */
    private SolarisComputerSystem()
    {
        try
        {
            try {
                // A resolution failure is ignored here so that construction still finishes with
                // the default host name.
                hostName = java.net.InetAddress.getLocalHost().getHostName();
            } catch (java.net.UnknownHostException e) {
            }
            // If enumerating interfaces throws, the generic catch below takes over and KstatCtl is
            // never created, so kc stays null as well.
            Enumeration netIfList = java.net.NetworkInterface.getNetworkInterfaces();
            while (netIfList.hasMoreElements())
            {
                java.net.NetworkInterface nIf = (java.net.NetworkInterface)
                    netIfList.nextElement();
                netifs.add(nIf.getName());
            }
            // Created last, so a failure in the interface scan above also skips it.
            kc = new KstatCtl();
        }
        catch (KstatOpenException ko)
        {
            // A kstat open failure is absorbed so the object can still serve the attributes that
            // do not depend on kstat.
            kc = null;
        }
        catch (Exception _e)
        {
            // Any other exception is only printed, and construction continues with whatever state
            // was set before the failure.
            System.out.println("e: " + _e);
        }
        // Runs after the try block, so the ID is set even when something above failed; for host
        // "alpha" it becomes "com.sun.cmm.mfwk:name=alpha,type=CMM_SolarisComputerSystem".
        instanceID = domain + "name=" + hostName + 
                            ",type=" +
                            "CMM_SolarisComputerSystem";

    }

    /**
     * Synchronized so concurrent first calls cannot each construct an instance; every call after
     * the first returns the same object.
     */
    public static synchronized SolarisComputerSystem getSolarisComputerSystem()
    {
        if (currentCS == null)
            currentCS = new SolarisComputerSystem();
        return currentCS;
    }


    /**
     * Gets the value of the Caption property.
     *
     */
    public String getCaption()
    {
        // Calls the native getArch, so it needs the native library loaded, as main does before
        // building the object.
        return "Solaris Computer System [" + getArch() + "]";
    }

    /**
     * Gets the value of the CreationClassName property.
     *
     */
    public String getCreationClassName()
    {
        return "CMM_SolarisComputerSystem";
    }

    /**
     * Gets the value of the Dedicated property.
     *
     */
    public java.util.Set getDedicated()
    {
        // A new synchronized set is built on each call, so a caller that changes the returned set
        // does not affect later results.
        java.util.Set valueSET = java.util.Collections.synchronizedSet(new java.util.HashSet());
        valueSET.add(Dedicated.NOT_DEDICATED);

        return valueSET;
    }

    /**
     * A class derived from ComputerSystem that represents the single node container of the Solaris OS.
     *
     */
    public String getDescription()
    {
        return "A class derived from ComputerSystem that represents the single node container of the Solaris OS.";
    }

    /**
     * Gets the value of the ElementName property.
     *
     */
    public String getElementName()
    {
        // ElementName is the native platform string, not the host name.
        return getPlatform();
    }

    /**
     * Gets the value of the EnabledDefault property.
     *
     */
    public EnabledDefault getEnabledDefault()
    {
        return EnabledDefault.ENABLED;
    }

    /**
     * Gets the value of the EnabledState property.
     *
     */
    public EnabledState getEnabledState()
    {
        return EnabledState.ENABLED;
    }

    /**
     * Gets the value of the NumberOfFileSystem property.
     *
     */
    public int getNumberOfFileSystem()
    {
        // Delegates to the native count, so each read queries the system again.
        return getFileSystemCount();
    }


    public native int getFileSystemCount();
    
    /**
     * Gets the value of the NumberOfPartition property.
     *
     */
    public int getNumberOfPartition()
    {
        return getPartitionCount();
    }
    

    public native int getPartitionCount();

    /**
     * Gets the value of the IdentifyingDescriptions property.
     *
     */
    public String[] getIdentifyingDescriptions()
    {
        return null;
    }

    /**
     * Gets the value of the InitialLoadInfo property.
     *
     */
    public String[] getInitialLoadInfo()
    {
        return null;
    }

    /**
     * Last resort for getInstallDate; its result is passed to Date as milliseconds since the
     * epoch.
     */
    public native long getInstallDate0();
    
    /**
     * Gets the value of the InstallDate property.
     *
     */
    public Date getInstallDate()
    {
        // The candidates are checked in order and the first file that exists supplies its
        // modification time; only when none of the three exists is the native value used.
        File install_log = new File("/var/sadm/install_data/install_log");
        if (install_log.exists()) {
	    return new Date(install_log.lastModified());
        }
        File install_data = new File("/var/sadm/install_data");
        if (install_data.exists()) {
	    return new Date(install_data.lastModified());
        }
        File release = new File("/etc/release");
        if (release.exists()) {
	    return new Date(release.lastModified());
        }
	// Reached only when none of the three paths exists.
	return new Date(getInstallDate0());
    }

    /**
     * Gets the value of the InstanceID property.
     *
     */
    public String getInstanceID()
    {
        return instanceID;
    }

    /**
     * Gets the value of the LastLoadInfo property.
     *
     */
    public String getLastLoadInfo()
    {
        return EMPTY;
    }

    /**
     * Gets the value of the LastUpdateTime property.
     *
     */
    public Date getLastUpdateTime()
    {
        // Stays at construction time until refresh is called.
        return Now;
    }

    /**
     * Gets the value of the Name property.
     *
     */
    public String getName()
    {
        try
        {
            // Re-resolved on every call so renames are picked up; on failure the previous value,
            // or "unknown", is returned.
            hostName = java.net.InetAddress.getLocalHost().getHostName();
        }
        catch (Exception _e)
        {
        }
        return hostName;
    }

    /**
     * Gets the value of the Address property.
     *
     */
    public String getAddress()
    {
        try
        {
            // Re-resolved on each call; a failure leaves the last good address, or null if no
            // lookup has ever succeeded.
            hostAddr = java.net.InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception _e)
        {
        }
        return hostAddr;

    }

    /**
     * Gets the value of the NameFormat property.
     *
     */
    public NameFormat getNameFormat()
    {
         return NameFormat.IP;
    }

    /**
     * Gets the value of the NumberOfNetworkInterface property.
     *
     */
    public int getNumberOfNetworkInterface()
    {
        // Counts the interfaces seen at construction, so interfaces added or removed later are not
        // reflected.
        return netifs.size();
    }

    /**
     * Gets the value of the OperationalStatus property.
     *
     */
    public java.util.Set getOperationalStatus()
    {
        java.util.Set valueSET = java.util.Collections.synchronizedSet(new java.util.HashSet());
        valueSET.add(OperationalStatus.OK);

        return valueSET;
    }

    /**
     * Gets the value of the OperationalStatusLastChange property.
     *
     */
    public Date getOperationalStatusLastChange()
    {
        return Now;
    }

    /**
     * Gets the value of the OtherDedicatedDescriptions property.
     *
     */
    public String[] getOtherDedicatedDescriptions()
    {
        return null;
    }

    /**
     * Gets the value of the OtherEnabledState property.
     *
     */
    public String getOtherEnabledState()
    {
        return EMPTY;
    }

    /**
     * Gets the value of the OtherIdentifyingInfo property.
     *
     */
    public String[] getOtherIdentifyingInfo()
    {
        return null;
    }

    /**
     * Gets the value of the TotalPhysicalMemory property.
     *
     */
    public long getTotalPhysicalMemory()
    {
        // Read through MemInfo on each call rather than cached.
        return MemInfo.getPhysicalMemory();
    }

    /**
     * Gets the value of the PowerState property.
     *
     */
    public PowerState getPowerState()
    {
       return PowerState.FULL_POWER;
    }

    /**
     * Gets the value of the PrimaryOwnerContact property.
     *
     */
    public String getPrimaryOwnerContact()
    {
        // Combines a fixed user name with the native RPC domain; an empty domain gives just
        // "root@".
        return "root@" + getSunRPCDomain();
    }

    /**
     * Gets the value of the Domain property.
     *
     */
    public String getDomain()
    {
        return getSunRPCDomain();
    }

    /**
     * Gets the value of the PrimaryOwnerName property.
     *
     */
    public String getPrimaryOwnerName()
    {
        return "root";
    }

    /**
     * Gets the value of the NumberOfProcessors property.
     *
     */
    public int getNumberOfProcessors()
    {
        // This is the JVM's processor count; toString also prints the native count so the two can
        // be compared.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Gets the value of the RequestedState property.
     *
     */
    public RequestedState getRequestedState()
    {
        return RequestedState.NO_CHANGE;
    }

    /**
     * Gets the value of the ResetCapability property.
     *
     */
    public ResetCapability getResetCapability()
    {
        return ResetCapability.UNKNOWN;
    }

    /**
     * Gets the value of the Roles property.
     *
     */
    public String[] getRoles()
    {
        return null;
    }

    /**
     * Gets the value of the StartTime property.
     *
     */
    public Date getStartTime()
    {
        // Zero only stays in use if the lookup succeeds but returns an unconverted value type,
        // which yields the epoch date.
        long bootTime = 0;
	try {
            // The kstat value is multiplied by 1000 to turn seconds into milliseconds; for example
            // 1000000000 becomes 1000000000000 ms before being set on the calendar.
            bootTime = getLongValue("unix", 0, "system_misc", "boot_time") * 1000;
	} catch (Exception e) {
	    // Any kstat failure, including a null kc, gives the object's construction time instead of
	    // the boot time.
	    return Start;
	}
        // The calendar only converts the millisecond value into a Date here.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(bootTime);
        return cal.getTime();
    }

    public native long getStartTime0();
    
    /**
     * Gets the value of the StatusDescriptions property.
     *
     */
    public java.util.Set getStatusDescriptions()
    {
        java.util.Set valueSET = java.util.Collections.synchronizedSet(new java.util.HashSet());
        // Unlike getOperationalStatus, this set holds the string form of the status, not the enum
        // value.
        valueSET.add(OperationalStatus.OK.toString());

        return valueSET;
    }

    /**
     * Gets the value of the TimeOfLastStateChange property.
     *
     */
    public Date getTimeOfLastStateChange()
    {
        return Now;
    }

    /**
     * Gets the value of the WakeUpType property.
     *
     */
    public WakeUpType getWakeUpType()
    {
        return WakeUpType.UNKNOWN;
    }

    public native String getName0();
    
    public native String getAutoShutdownIdleTime();
    
    public native String getAutoShutdownStartTime();
    
    public native String getAutoShutdownStopTime();
    
    public native String getAutoShutdownBehaviour();
    
    public native String getArch();
    
    public native String getHWSerial();
    
    public native String getVersion();
    
    public native String getRelease();
    
    public native String getMachine();
    
    public native String getHWProvider();
    
    public native String getSunRPCDomain();
    
    public native String getPlatform();
    
    public native String getSysName();
    
    public native String getHostId();
    
    public native String getISATypeDescription();
    
    public native int getISAType();
    
    public native int getProcessorCount0();

    public native boolean getPowerManagementSupported();

    public native int[] getIntCPUIds();
    
    public native String[] getCPUIds();
    
    public native String[] getFSNames();

    public native String[] getDiskNames();

    /**
     * Returns the internal Vector itself, not a copy, so changes made by a caller also change
     * getNumberOfNetworkInterface.
     */
    public List getIFNames()
    {
        return netifs;
    }


    /**
     * Builds a multi-line report by calling every getter and native method in turn, so it needs
     * the native library loaded and touches kstat through getStartTime.
     */
    public String toString()
    {
        String desc = super.toString()+"\n";
        desc = desc+"  COMPUTER SYSTEM INFO\n";
        desc = desc+"  ====================\n";
        desc = desc+"  Caption: " + getCaption()+"\n";
        desc = desc+"  ElementName: " + getElementName()+"\n";
        desc = desc+"  NumberOfFileSystem: " + getNumberOfFileSystem()+"\n";
        desc = desc+"  NumberOfPartition: " + getNumberOfPartition()+"\n";
        desc = desc+"  Name: " + getName()+"\n";
        desc = desc+"  NumberOfNetworkInterface: " + getNumberOfNetworkInterface()+"\n";
        desc = desc+"  TotalPhysicalMemory: " + getTotalPhysicalMemory()+"\n";
        desc = desc+"  NumberOfProcessors(Java): " + getNumberOfProcessors()+"\n";
        desc = desc+"  NumberOfProcessors(native): " + getProcessorCount0()+"\n";
        desc = desc+"  CSName:"+getName0()+"\n";
        desc = desc+"  AutoShutdownIdleTime: "+getAutoShutdownIdleTime()+"\n";
        desc = desc+"  AutoShutdownStartTime: "+getAutoShutdownStartTime()+"\n";
        desc = desc+"  AutoShutdownStopTime: "+getAutoShutdownStopTime()+"\n";
        desc = desc+"  AutoShutdownBehaviour: "+getAutoShutdownBehaviour()+"\n";
        desc = desc+"  Arch: "+getArch()+"\n";
        desc = desc+"  HW Serial: "+getHWSerial()+"\n";
        desc = desc+"  Version: "+getVersion()+"\n";
        desc = desc+"  Release: "+getRelease()+"\n";
        desc = desc+"  Machine: "+getMachine()+"\n";
        desc = desc+"  HW Provider: "+getHWProvider()+"\n";
        desc = desc+"  Domain: "+getDomain()+"\n";
        desc = desc+"  Platform: "+getPlatform()+"\n";
        desc = desc+"  SysName: "+getSysName()+"\n";
        desc = desc+"  Description: "+getDescription()+"\n";
        desc = desc+"  HostId: "+getHostId()+"\n";
        desc = desc+"  ISATypeDescription: "+getISATypeDescription()+"\n";
        desc = desc+"  ISAType: "+getISAType()+"\n";
        desc = desc+"  InstanceID: "+getInstanceID()+"\n";
        desc = desc+"  Address: "+getAddress()+"\n";
        desc = desc+"  StartTime: "+getStartTime()+"\n";
        desc = desc+"  InstallDate: "+getInstallDate()+"\n";
        desc = desc+"  CPU IDXs\n";
        // The CPU IDs, disks and file systems are each printed as index and element pairs; only
        // the integer CPU list also prints its count.
        int[] cpuidxs = getIntCPUIds();
        desc = desc+"  Cpu Count:"+cpuidxs.length+"\n";
        for (int i =0; i< cpuidxs.length; i++)
            desc += "  "+ i+" : "+cpuidxs[i]+"\n";
        desc = desc+"  CPU IDXs 2\n";
        String[] cpuidxs2 = getCPUIds();
        for (int i =0; i< cpuidxs2.length; i++)
            desc += "  "+ i+" : "+cpuidxs2[i]+"\n";
        desc = desc+"  DISKSs\n";
        String[] disks = getDiskNames();
        for (int i =0; i< disks.length; i++)
            desc += "  "+ i+" : "+disks[i]+"\n";
        desc = desc+"  FILE SYSTEMS\n";
        String[] filesystems = getFSNames();
        for (int i =0; i< filesystems.length; i++)
            desc += "  "+ i+" : "+filesystems[i]+"\n";

        desc = desc+"  NET IFS\n";
        // The local name hides the field, but it refers to the same Vector through getIFNames.
        List netifs = getIFNames();
        for (int i =0; i< netifs.size(); i++)
            desc += "  "+ i+" : "+netifs.get(i)+"\n";

        return desc;
    }

    /**
     * Looks up one named statistic of a kstat, given by module, instance and name, and returns it
     * as a long; a kstat failure or a null kc propagates to the caller.
     */
    public long getLongValue(String mname, int inst, String name, String statsName)
        throws KstatTypeNotSupportedException, KstatException, NullPointerException
    {
        long ret = 0;
        // Refreshes the kstat chain first, so the lookup below sees kstats added or removed since
        // the last call.
        kc.chainUpdate();
        Kstat myKstat = kc.lookup(mname, inst, name);
        // read loads the current data into the Kstat before getValue is asked for the named field.
        myKstat.read();
        Object val = myKstat.getValue(statsName);
        // Only Long, Double and UnsignedInt64 are converted; a Double is truncated toward zero, so
        // 2.9 gives 2, and any other type leaves ret at zero.
        if (val instanceof java.lang.Long)
        {
            ret = ((Long)val).longValue();
        } 
        else if (val instanceof java.lang.Double)
        {
            ret = ((Double)val).longValue();
        } 
        else if (val instanceof com.sun.mfwk.cmmnative.utils.UnsignedInt64)
        {
            ret = ((com.sun.mfwk.cmmnative.utils.UnsignedInt64) val).longValue();
        }
        return ret;
    }

    /**
     * Only moves the Now timestamp; no other cached value such as the interface list is reloaded.
     */
    public void refresh()
            throws java.lang.UnsupportedOperationException
    {
        Now = new Date();
    }

    /**
     * Standalone agent; each registration step has its own catch, so a failure in one step is
     * printed and the next step still runs.
     */
    public static void main(String[] args)
    {

        MBeanServer mbs = null;
        JMXConnectorServer cs;
        JMXServiceURL url;

        // Without configuration the library directory is unknown, so the agent stops before
        // loading anything.
        MfConfig conf = MfConfig.getConfig();
        
        if (conf == null)
        {
            System.out.println("Wrong Configuration");
        return;
    }
        try
    {
            // Loads the 32-bit library from the configured directory by absolute path first.
            System.load(conf.getDirLib32() + "/libcmm_native.so");
    } catch (Throwable e)
    {
            System.out.println("Wrong config, enable to load: '"+ conf.getDirLib32() +
                               "/libcmm_native.so'\n" +
                               "The java exception is: "+e);
        try 
        {
                System.out.println("Try loading from the Classpath/ld_library_path");
                // Fallback that searches the JVM library path; if this also fails the agent
                // returns, since the native getters could not work.
                System.loadLibrary("cmm_native");
        } catch (Throwable e2)
        {
                System.out.println("Unable to load: cmm_native ");
        return;
    }
    }

        try
        {
            mbs = javax.management.MBeanServerFactory.createMBeanServer();
            
            // Serves the MBean server over HTTP on port 8887; a failure in its setup is printed
            // and the JMX connector is still started.
            HtmlAdaptorServer adapter = new HtmlAdaptorServer(8887);
        try 
        {
            System.out.println("Registering HTML adaptor");

            mbs.registerMBean(adapter,
                              new ObjectName("jmx","type","htmlAdaptor"));

            adapter.start();
            
            // Polls every 500 ms until the adaptor leaves the STARTING state, so the printed host
            // and port describe a running adaptor.
            while (adapter.getState() == HtmlAdaptorServer.STARTING)
            {
                Thread.sleep(500);
            }
            System.out.println("http://" + adapter.getHost() + ":" + adapter.getPort());
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
                System.out.println("Registering JMX connector");
                // A JMXMP connector on port 9091 with no environment map; its address is printed
                // once it starts.
                url = new JMXServiceURL("jmxmp", null, 9091);

                cs = JMXConnectorServerFactory.newJMXConnectorServer(url, null,
                    mbs);

                cs.start();

                System.out.println(cs.getAddress());

        } catch (Exception e)
        {
            java.lang.System.err.println("Error for adaptor/connector registration : " + e);
        }
            
        // The operating-system object is registered before the computer-system object so that both
        // exist when the relation is built.
        SolarisOperatingSystem os = SolarisOperatingSystem.getDefault();

        // A null name is passed to registerMBean below, so under JMX rules the name has to come
        // from the MBean's own registration callback.
        CMM_MBean osbean = new MfNativeMBean(com.sun.cmm.CMM_SolarisOperatingSystem.class, os, os.getInstanceID());

        try
        {
            mbs.registerMBean(osbean, null);
        }
        catch (Exception e)
        {
            java.lang.System.err.println("Error : " + e);
        }

        // Creating the singleton here also prints its full toString report to standard error.
        SolarisComputerSystem cs_ = SolarisComputerSystem.getSolarisComputerSystem();
        System.err.println(cs_);

        MfNativeMBean mbean = new MfNativeMBean(CMM_SolarisComputerSystem.class, cs_, cs_.getInstanceID());

        try
        {
            mbs.registerMBean(mbean, null);
        }
        catch (Exception e)
        {
            java.lang.System.err.println("Error : " + e);
        }

        RelationServiceIf relserv_ = RelationServiceImpl.getRelationService();
        try
        {
            // The relation service is registered under its own fixed name before any relation is
            // added to it.
            mbs.registerMBean(new StandardMBean(relserv_, com.sun.mfwk.relations.RelationServiceImplMBean.class), RelationServiceImpl.objectName);
            // Links the computer-system MBean to the operating-system MBean under the
            // CMM_InstalledOS association.
            Relation relation =
                    new Relation(mbean, osbean, com.sun.cmm.relations.CMM_InstalledOS.class, null, "ComputerSystem to OperatingSystem relation"); 
            relserv_.addRelation(relation);
            // Invokes the operation named "processes" on the OS MBean with no parameters; an
            // exception in this block skips the steps after it and is only printed.
            osbean.invoke("processes", null, null);
        }
        catch (Exception e)
        {
            java.lang.System.err.println("Error : " + e);
        }
            
        int n =0;
        java.lang.System.out.println("\n\tPress <Enter> to stop the agent...\n");
            
        try
        {
            // Reads byte by byte until a newline or end of input (a negative read), so closing
            // standard input also stops the agent.
            while (n == 0)
            {
                int a = System.in.read();
                if ((a < 0) || (a == '\n'))
                    n =1;
            }
        } catch (java.io.IOException ioe)
        {
            ioe.printStackTrace();
        }

        // Ends the JVM, which also stops the adaptor and connector threads started above.
        System.exit(0);

    }

    /**
     * This and the following association methods all return null and do not throw, despite the
     * exception they declare.
     */
    public String[] computerSystemProcessor_Processor()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] computerSystemNetworkPort_NetworkPort()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] hostedFileSystem_FileSystem()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] installLocation_InstalledProduct()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String systemPartition_ComputerSystem()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] componentCS_ComputerSystem(boolean includeContained)
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] installedOS_OperatingSystem()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] hostedClusterSAP_ClusteringSAP()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] participatingCS_Cluster()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String runningOS_OperatingSystem()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] hostingCS_VirtualComputerSystem()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] systemPartition_UnitaryComputerSystem()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] computerSystemResource_SystemResource()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] hostedAccessPoint_ServiceAccessPoint()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] hostedService_Service()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] resourceOfSystem_SystemResource()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] systemComponent_ManagedSystemElement()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] systemDevice_LogicalDevice()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] operationLog_MessageLog()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] systemComponent_System()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] useOfLog_Log()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] useOfMessageLog_MessageLog()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] component_ManagedElement(boolean includeContained)
            throws java.lang.UnsupportedOperationException,
            javax.management.InvalidAttributeValueException
    {
        return null;
    }

    public String[] dependency_ManagedElement(boolean includeContained)
            throws java.lang.UnsupportedOperationException,
            javax.management.InvalidAttributeValueException
    {
        return null;
    }

    public String[] hostedDependency_ManagedElement(boolean includeContained)
            throws java.lang.UnsupportedOperationException,
            javax.management.InvalidAttributeValueException
    {
        return null;
    }

    public String[] elementCapabilities_Capabilities()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] elementStatisticalData_StatisticalData()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] elementSettingData_SettingData(boolean includeContained,
            boolean activeSetting) throws java.lang.UnsupportedOperationException,
            javax.management.InvalidAttributeValueException
    {
        return null;
    }

    public String[] scopedSetting_ScopedSettingData()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] logicalIdentity_ManagedElement(boolean includeContained)
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] serviceAffectsElement_Service()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] serviceAvailableToElement_Service()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] sapAvailableForElement_ServiceAccessPoint()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] memberOfCollection_Collection()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    public String[] orderedMemberOfCollection_Collection()
            throws java.lang.UnsupportedOperationException
    {
        return null;
    }

    /**
     * This and the remaining CompositeData getters return null, so no state, capability,
     * statistic, setting or log data is provided.
     */
    public CompositeData getElementStateData()
    {
        return null;
    }

    public CompositeData getElementCapabilities()
    {
        return null;
    }

    public CompositeData getElementStatisticalData()
    {
        return null;
    }

    public CompositeData getElementSettingData(boolean activeSetting,
            boolean ignoreDefault) throws InvalidAttributeValueException 
            {
        return null;
    }

    public CompositeData getElementSettingData() 
    {
        return null;
    }

    public CompositeData getUseOfLog() 
    {
        return null;
    }

}
