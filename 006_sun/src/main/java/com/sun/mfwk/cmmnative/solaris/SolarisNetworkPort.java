/*
 * Models one network interface as a CMM_SolarisNetworkPort by parsing the text output of ifconfig
 * and netstat and by reading kstat values. A static initializer runs ifconfig once and keeps its
 * text in the static configOut, which getDevInfos, getDevInfo, getNumInterfaces and getDevID all
 * tokenize. The netstat output is captured into statOut the first time getMacAddr needs it. The
 * constructor takes an interface name, copies that interface's fields out of configOut and reads
 * speed, duplex and autonegotiation through the native getKstatInfo, so the native library must be
 * loaded before an instance is built. Many of the CIM getters return fixed values or null, and
 * refresh and reset only move the timestamp.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.cmmnative.utils.UnsignedInt64;

import java.net.InetAddress;
import java.util.StringTokenizer;

import javax.management.InvalidAttributeValueException;

/**
 * Class for the Solaris Network Port.
 * <P>
 * <UL>
 *   <LI>
 *     Provides functionality to get information and statistics about the Network Interface Card
 *   </LI>
 * </UL>
 * <P>
 * <UL>
 *   <LI>
 *     How the logical name must look
 *   </LI>
 * </UL>
 * <P>
 * <BLOCKQUOTE><PRE>
 * <BR>String InterfaceName = qfe0<BR>String netName = InterfaceName@hostname;<BR>netName = qfe0@localhost<BR></PRE></BLOCKQUOTE>
 * <BR>
 */
public class SolarisNetworkPort
        implements com.sun.cmm.CMM_SolarisNetworkPort, java.io.Serializable {
    /**
     * Prefix of instanceID. For the interface qfe0 on host localhost the constructor builds
     * "com.sun.cmm.mfwk:name=qfe0@localhost,type=CMM_SolarisNetworkPort".
     */
    protected final String domain = "com.sun.cmm.mfwk:";

    protected String instanceID = "unknown";

    /**
     * hostName and netName start as "unknown" and are replaced in the constructor. EMPTY is set to
     * "" there and is what the error and "other" getters return.
     */
    private String hostName,
            netName,
            OSName = "unknown",
            EMPTY;

    /**
     * Mtu comes from the ifconfig header line and the other five come from kstat. getMaxSpeed
     * scales MaxSpeed by 1000000 but falls back to Speed unscaled, so the two kstat values are
     * read in different units.
     */
    private long Mtu,
            duplex,
            autoneg,
            Speed,
            MaxSpeed,
            ReqSpeed;

    protected String InterfaceName;
    /**
     * Cache for getNetworkAddresses. It stays null until that method first runs, and after that it
     * is reused.
     */
    private String[] MAC;

    /**
     * Filled from the slots returned by getDevInfos. Any keyword that ifconfig did not print
     * leaves its field null.
     */
    String addressType = "IPv4",
            ipAddress,
            netmask,
            description,
            broadcast,
            optionsEnabled;

    int index = -1,
            num,
            c;
    /**
     * Raw command output that every instance shares. configOut is filled at class load and statOut
     * on first MAC lookup, and either one keeps its previous value, initially null, if the command
     * raises an IOException.
     */
    public static String statOut,
            configOut;
    /**
     * The parsers below depend on the exact column and keyword layout of these commands' output,
     * so changing the flags changes what they must expect.
     */
    public static String netstat = "/usr/bin/netstat -np",
            ifconfig = "/usr/sbin/ifconfig -au4";

    /**
     * NUM_FIELDS sizes the array that getDevInfos returns, and the seven constants after it are
     * the slot indexes within that array.
     */
    public static final int NUM_FIELDS = 8;
    public static final int INTERFACENAME = 0;
    public static final int OPTIONSENABLED = 1;
    public static final int IPADDRESS = 2;
    public static final int NETMASK = 3;
    public static final int BROADCAST = 4;
    public static final int INDEX = 5;
    public static final int MTU = 6;
    public static final int DESCRIPTION = 7;

    /**
     * Set at construction and by refresh and reset. It is returned as the last update, last state
     * change and operational status change time, and as the start time when boot time is unknown.
     */
    private java.util.Date Now;

    /**
     * Null when opening kstat failed. getLongValue then throws NullPointerException, which
     * getBootTimeMilli catches and turns into 0.
     */
    private com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl kc;

    static {
        // Runs at class load so that configOut is ready before the constructor or any static
        // parser tokenizes it. Interfaces configured later are seen only after runIfConfig is
        // called again.
        runIfConfig();
    }

    /**
     * Resolves the host name, opens kstat, derives the names, then copies the ifconfig fields and
     * kstat values for dev. Because both INDEX and MTU are parsed as numbers, an unknown dev
     * leaves those slots null and the constructor throws NumberFormatException.
     */
    public SolarisNetworkPort(String dev) {
        EMPTY = "";
        MAC = null;
        num = 0;
        Now = new java.util.Date();
        hostName = "unknown";
        netName = "unknown";

        try {
            // When the host name lookup fails, hostName stays "unknown" and kstat is still opened.
            try {
                hostName = java.net.InetAddress.getLocalHost().getHostName();
            } catch (java.net.UnknownHostException e) {
            }
            kc = new com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl();

        } catch (
                com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException e1) {
            // Without kstat the object is still built. Only boot-time lookups through getLongValue
            // are affected, because the speed values come from the separate native call.
            kc = null;

        } catch (Exception e) {
        }

        InterfaceName = dev;
        // getSystemCreationClassName later matches this against SunOS and Linux.
        OSName = System.getProperty("os.name");
        // For example, dev "qfe0" on host "localhost" gives "qfe0@localhost", which is returned by
        // getName and embedded in instanceID.
        netName = InterfaceName + "@" + hostName;
        instanceID = domain + "name=" + netName + ",type="
                + "CMM_SolarisNetworkPort";

        /*
         * Gets the String Array that holds all the Parameters for this device e.g eri0, LoopBack Device
         */
        String[] devInfo = getDevInfos(InterfaceName);

        /*
         * Parses for the Various Attributes of the Device
         */
        ipAddress = devInfo[IPADDRESS];
        netmask = devInfo[NETMASK];
        // Integer.parseInt and Long.parseLong reject null, so these two lines throw when
        // getDevInfos found no header line for dev.
        index = Integer.parseInt(devInfo[INDEX]);
        description = devInfo[DESCRIPTION];
        broadcast = devInfo[BROADCAST];
        optionsEnabled = devInfo[OPTIONSENABLED];
        Mtu = Long.parseLong(devInfo[MTU]);
        // Each value comes from the native getKstatInfo keyed by interface name and statistic
        // name. isFullDuplex and isAutoSense interpret duplex and sense.
        Speed = getKstat(InterfaceName, "speed");
        duplex = getKstat(InterfaceName, "duplex");
        autoneg = getKstat(InterfaceName, "sense");
        MaxSpeed = getKstat(InterfaceName, "maxspeed");
        ReqSpeed = getKstat(InterfaceName, "reqspeed");
    }

    public long getActiveMaximumTransmissionUnit() {
        return Mtu;
    }

    public com.sun.cmm.cim.Availability[] getAdditionalAvailability() {
        return null;
    }

    public com.sun.cmm.cim.Availability getAvailability() {
        return (com.sun.cmm.cim.Availability.RUNNING_FULL_POWER);
    }

    public String getCaption() {
        return ("Network Port");
    }

    public String getCreationClassName() {
        return ("CMM_SolarisNetworkPort");
    }

    public String getDescription() {
        // description holds the whole ifconfig header line for the device. The fixed text is
        // returned only when no such line was found.
        if (description != null) {
            return description;
        }

        return ("A class derived from NetworkPort to represents the NIC.");
    }

    public String getDeviceID() {
        return (InterfaceName);
    }

    public String getElementName() {
        return ("Network Port [" + InterfaceName + "]");
    }

    public com.sun.cmm.cim.EnabledDefault getEnabledDefault() {
        return (com.sun.cmm.cim.EnabledDefault.ENABLED);
    }

    public com.sun.cmm.cim.EnabledState getEnabledState() {
        return (com.sun.cmm.cim.EnabledState.ENABLED);
    }

    public String getErrorDescription() {
        return (EMPTY);
    }

    public String[] getIdentifyingDescriptions() {
        return null;
    }

    public java.util.Date getInstallDate() {
        // Every port reports the install date of the operating system object rather than a date of
        // its own.
        return (SolarisOperatingSystem.getDefault().getInstallDate());
    }

    public String getInstanceID() {
        return (instanceID);
    }

    public int getLastErrorCode() {
        return -1;
    }

    public java.util.Date getLastUpdateTime() {
        return (Now);
    }

    public com.sun.cmm.cim.LinkTechnology getLinkTechnology() {
        return (com.sun.cmm.cim.LinkTechnology.ETHERNET);
    }

    /**
     * A nonzero MaxSpeed is multiplied into the same unit as Speed. For example, MaxSpeed 100
     * gives 100000000, while MaxSpeed 0 returns Speed itself.
     */
    public long getMaxSpeed() {
        if (MaxSpeed != 0) {
            return (MaxSpeed * (long) 1000000);
        } else {
            return Speed;
        }
    }

    public String getName() {
        return (netName);
    }

    /**
     * The first call runs getMacAddr, which may start netstat, and splits its result. Later calls
     * return the same cached array of six strings.
     */
    public String[] getNetworkAddresses() {
        if (MAC == null) {
            MAC = parseMac(getMacAddr(InterfaceName));
        }

        return MAC;
    }

    /**
     * A new set containing only OK is built on every call, so callers can change it without
     * affecting other callers.
     */
    public java.util.Set getOperationalStatus() {
        java.util.Set status = java.util.Collections.synchronizedSet(
                new java.util.HashSet());

        status.add(com.sun.cmm.cim.OperationalStatus.OK);

        return status;
    }

    public java.util.Date getOperationalStatusLastChange() {
        return (Now);
    }

    public String getOtherEnabledState() {
        return (EMPTY);
    }

    public String[] getOtherIdentifyingInfo() {
        return null;
    }

    public String getOtherLinkTechnology() {
        return (EMPTY);
    }

    public String getOtherNetworkPortType() {
        return (EMPTY);
    }

    public String getPermanentAddress() {
        return (EMPTY);
    }

    /**
     * Narrows the ifconfig index to short. The default of -1 stays -1, and values above 32767 wrap
     * around.
     */
    public short getPortNumber() {
        return ((short) index);
    }

    public com.sun.cmm.cim.PortType getPortType() {
        /*
         * This is always the running port speed
         */

        switch ((int) Speed) {
            // Speed is cast to int before the switch. 100000000 gives PT_100BASET and 1000000000
            // gives PT_1000BASET. Anything unlisted, including 0 and a 10000000000 value that
            // wraps to 1410065408, falls to PT_10BASET.
            case 10000000:
                return (com.sun.cmm.cim.PortType.PT_10_100BASET);

            case 100000000:
                return (com.sun.cmm.cim.PortType.PT_100BASET);

            case 1000000000:
                return (com.sun.cmm.cim.PortType.PT_1000BASET);

            default:
                return (com.sun.cmm.cim.PortType.PT_10BASET);
        }
    }

    /**
     * Converts boot time to seconds and divides the elapsed seconds by 3600. For example, a boot
     * 9000 seconds ago gives 2. A boot time of 0 means unknown and defers to the native
     * getPowerOnHours0.
     */
    public long getPowerOnHours() {
        long bootTime = this.getBootTimeMilli() / 1000;

        if (bootTime != 0) {
            long now = System.currentTimeMillis() / 1000;
            long elapsed = now - bootTime;

            return elapsed / 3600;
        } else {
            return (getPowerOnHours0(0));
        }
    }

    /**
     * Unlike getMaxSpeed, a nonzero ReqSpeed is returned unscaled. A value of 0 falls back to the
     * running Speed.
     */
    public long getRequestedSpeed() {
        if (ReqSpeed != 0) {
            return ReqSpeed;
        } else {
            return Speed;
        }
    }

    public com.sun.cmm.cim.RequestedState getRequestedState() {
        return (com.sun.cmm.cim.RequestedState.NO_CHANGE);
    }

    public long getSpeed() {
        return Speed;
    }

    /**
     * Reads the boot_time statistic of unix:0:system_misc, in seconds, and converts it to
     * milliseconds. Any failure, including a null kc, yields 0, which the callers treat as
     * "unknown".
     */
    public long getBootTimeMilli() {
        long bootTime = 0;

        try {
            bootTime = getLongValue("unix", 0, "system_misc",
                    "boot_time") * 1000;
        } catch (Exception e) {
        }

        return bootTime;
    }

    /**
     * Converts the boot time into a Date through a Calendar. If the boot time is unknown it falls
     * back to the object's timestamp.
     */
    public java.util.Date getStartTime() {
        long bootTime = getBootTimeMilli();

        if (bootTime != 0) {
            java.util.Calendar r = java.util.GregorianCalendar.getInstance();
            r.setTimeInMillis(bootTime);

            return r.getTime();
        } else {
            return Now;
        }
    }

    /**
     * Holds the string form of the same OK status that getOperationalStatus reports, again in a
     * fresh set on each call.
     */
    public java.util.Set getStatusDescriptions() {
        java.util.Set status = java.util.Collections.synchronizedSet(
                new java.util.HashSet());

        status.add(com.sun.cmm.cim.OperationalStatus.OK.toString());

        return status;
    }

    /**
     * Reports the same ifconfig MTU as the active value, since no separate supported maximum is
     * read.
     */
    public long getSupportedMaximumTransmissionUnit() {
        long value = Mtu;

        return value;
    }

    /**
     * The comparisons ignore case, and any other os.name value gives "Unknown".
     */
    public String getSystemCreationClassName() {
        if (OSName.equalsIgnoreCase("SunOS")) {
            return ("CMM_SolarisComputerSystem");
        } else if (OSName.equalsIgnoreCase("Linux")) {
            return ("CMM_LinuxComputerSystem");
        }

        return ("Unknown");
    }

    public String getSystemName() {
        return (hostName);
    }

    public java.util.Date getTimeOfLastStateChange() {
        return (Now);
    }

    /**
     * Native fallback used by both power-on-hour getters only when the kstat boot time is 0.
     */
    private native long getPowerOnHours0(int kstat);

    /**
     * Computed exactly as in getPowerOnHours: whole hours since boot, or the native value when
     * boot time is unknown.
     */
    public long getTotalPowerOnHours() {
        long bootTime = this.getBootTimeMilli() / 1000;

        if (bootTime != 0) {
            long now = System.currentTimeMillis() / 1000;
            long elapsed = now - bootTime;

            return elapsed / 3600;
        } else {
            return (getPowerOnHours0(0));
        }
    }

    public com.sun.cmm.cim.UsageRestriction getUsageRestriction() {
        return (com.sun.cmm.cim.UsageRestriction.NOT_RESTRICTED);
    }

    /**
     * Only a sense value of exactly 1 counts as autonegotiation. 0 and any other value report
     * false.
     */
    public boolean isAutoSense() {
        if (autoneg == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isErrorCleared() {
        return false;
    }

    public boolean isFullDuplex() {
        // 0 for Unknown, 1 for Half Duplex, 2 for Full Duplex
        if (duplex == 1) {
            return false;
        }

        if (duplex == 2) {
            return true;
        }

        return false;
    }

    public String getInterfaceName() {
        return InterfaceName;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public long getMtu() {
        return Mtu;
    }

    public int getIndex() {
        return index;
    }

    public String getOptionsEnabled() {
        return optionsEnabled;
    }

    public String getBroadcast() {
        return broadcast;
    }

    /**
     * Only the timestamp changes. The ifconfig fields, the kstat values and the shared configOut
     * and statOut are not read again.
     */
    public void refresh()
            throws UnsupportedOperationException {
        Now = new java.util.Date();
    }


    /**
     * Same effect as refresh, and it always reports 0.
     */
    public int reset()
            throws UnsupportedOperationException {
        Now = new java.util.Date();

        return (0);
    }

    /**
     * Calling this can run netstat through getNetworkAddresses. Description appears twice: once as
     * the raw field, which may be null, and once through getDescription with its fallback text.
     */
    public String toString() {
        String StatusString;
        StatusString = super.toString() + "\n";

        StatusString += "    InterfaceName : " + InterfaceName + "\n";
        StatusString += "    AddressType : " + addressType + "\n";
        StatusString += "    IPAddress : " + ipAddress + "\n";
        StatusString += "    Netmask : " + netmask + "\n";
        StatusString += "    Mtu : " + Mtu + "\n";
        StatusString += "    Index : " + index + "\n";
        StatusString += "    OptionsEnabled : " + optionsEnabled + "\n";
        StatusString += "    Description : " + description + "\n";
        StatusString += "    Broadcast : " + broadcast + "\n";
        StatusString += "    ActiveMTU : " + getActiveMaximumTransmissionUnit() + "\n";
        StatusString += "    Caption : " + getCaption() + "\n";
        StatusString += "    CreationClassName : " + getCreationClassName() + "\n";
        StatusString += "    Description : " + getDescription() + "\n";
        StatusString += "    DeviceID : " + getDeviceID() + "\n";
        StatusString += "    ElementName : " + getElementName() + "\n";
        StatusString += "    InstanceID : " + getInstanceID() + "\n";
        StatusString += "    MaxSpeed : " + getMaxSpeed() + "\n";
        StatusString += "    Name : " + getName() + "\n";
        String[] getNetworkAddresses = getNetworkAddresses();
        StatusString += "    NetworkAddresses : ";

        // parseMac always returns an array, so this loop runs for all six MAC parts.
        for (int i = 0; i < getNetworkAddresses.length; i++) {
            StatusString += getNetworkAddresses[i] + " ";
        }

        StatusString += "\n";
        StatusString += "    PortNumber : " + getPortNumber() + "\n";
        StatusString += "    RequestedSpeed : " + getRequestedSpeed() + "\n";
        StatusString += "    Speed : " + getSpeed() + "\n";
        StatusString += "    SupportedMTU : " + getSupportedMaximumTransmissionUnit() +
                "\n";
        StatusString += "    SystemCreationClassName : " + getSystemCreationClassName() +
                "\n";
        StatusString += "    SystemName : " + getSystemName() + "\n";
        StatusString += "    isAutoSense : " + isAutoSense() + "\n";
        StatusString += "    isFullDuplex : " + isFullDuplex() + "\n";
        return StatusString;
    }

    /**
     * chainUpdate is called before lookup so the kstat chain reflects the current system. Long,
     * Double and UnsignedInt64 values are converted, with Double truncated toward zero, and any
     * other type yields 0.
     */
    public long getLongValue(String module, int instance, String name,
                             String stat)
            throws com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException,
            com.sun.mfwk.cmmnative.solaris.kstat.KstatException,
            NullPointerException {
        long value = 0;
        kc.chainUpdate();

        Kstat k = kc.lookup(module, instance, name);

        k.read();

        Object o = k.getValue(stat);

        if (o instanceof Long) {
            value = ((Long) o).longValue();
        } else if (o instanceof Double) {
            value = ((Double) o).longValue();
        } else if (o instanceof UnsignedInt64) {
            value = ((UnsignedInt64) o).longValue();
        }

        return value;
    }

    /**
     * Reads the command's standard output byte by byte until end of stream, mapping each byte to a
     * char of the same value. Only an IOException is caught, and in that case it is printed and
     * configOut is left unchanged.
     */
    public static void runIfConfig() {
        try {
            Process ifc = Runtime.getRuntime()
                    .exec(ifconfig);
            java.io.InputStream istr = ifc.getInputStream();

            int data;
            StringBuffer val = new StringBuffer();

            while ((data = istr.read()) != -1) {
                val.append((char) data);
            }

            configOut = val.toString();
        } catch (java.io.IOException ioe) {
            System.err.println(ioe);
        }
    }

    /**
     * Same byte-by-byte capture as runIfConfig, stored in statOut. getMacAddr calls it only while
     * statOut is still null.
     */
    public static void runNetstat() {
        try {
            Process pipe = Runtime.getRuntime()
                    .exec(netstat);
            java.io.InputStream istr = pipe.getInputStream();

            int data;
            StringBuffer val = new StringBuffer();

            while ((data = istr.read()) != -1)
                val.append((char) data);

            statOut = val.toString();
        } catch (java.io.IOException ioe) {
            System.err.println(ioe);
        }
    }

    public static String getMacAddr(String dev) {
        /*
         * Looks for the netstat line holding the device's IPv4 address and
         * returns it from two characters before its first ':' onwards,
         * i.e. starting at the MAC address.
         */
        String seps = " ";
        String rval = "";

        java.util.StringTokenizer stdOut = null;
        String curr = null;
        String tmp = null;
        String myName = null;
        int index = 0;

        try {
            StringTokenizer tok,
                    tok2;
            StringBuffer strbuf;

            if (statOut == null) {
                runNetstat();
            }

            stdOut = new StringTokenizer(statOut, "\n");
            myName = getDevInfos(dev)[IPADDRESS];
            myName = myName.concat(" ");

            while (stdOut.hasMoreTokens()) {
                tmp = stdOut.nextToken();

                int value = tmp.indexOf(myName, 0);

                // A match at column 0 is not accepted, so the address must follow other text on
                // the line.
                if (value > 0) {
                    strbuf = new StringBuffer(tmp);
                    strbuf.delete(0, tmp.indexOf(':', 0) - 2);

                    rval = strbuf.substring(0);

                    break;
                }
            }
        } catch (Exception e) {
            System.err.println("getMacAddr: " + e);
        }

        return rval;
    }

    /**
     * Counts configOut lines that have a colon after column 0 and no "ether", which assumes only
     * interface header lines carry a colon. On any exception the count reached so far is printed
     * and returned.
     */
    public static int getNumInterfaces() {
        String seps = " ";

        java.util.StringTokenizer stdOut = null;
        int num = 0;
        String curr,
                tmp;

        try {
            stdOut = new StringTokenizer(configOut, "\n");

            while (stdOut.hasMoreTokens()) {
                tmp = stdOut.nextToken();

                int value = tmp.indexOf(':', 0);

                if (value > 0) {
                    /*
                     * Ignore Ether Address for Now
                     */
                    int eth = tmp.indexOf("ether", 0);

                    if (eth > 0) {
                        continue;
                    }

                    num++;
                }
            }
        } catch (Exception e) {
            System.err.println("getNUMInterfaces: " + e);
        }

        return (num);
    }

    public static String getDevID(int Interface) {
        String rval =
                " ";
        String seps =
                " ";

        java.util.StringTokenizer stdOut = null;
        int num = 0;
        String curr,
                tmp;
        String devID =
                " ";
        StringTokenizer strtok;
        String eth;
        boolean flag;

        try {
            stdOut = new StringTokenizer(configOut, "\n");
            eth = java.net.InetAddress.getLocalHost()
                    .toString();
            flag = true;

            num = Interface;

            // Each interface takes a header line and an address line
            for (int i = 0; i <= num; i++) {
                rval = stdOut.nextToken();

                if (i > 0 || rval.indexOf("ether", 0) > 0) {
                    rval = stdOut.nextToken();
                }
            }

            int value = rval.indexOf(':', 0);

            // A selected line without a colon, or with one only at column 0, gives "" because
            // devID is trimmed. Running out of lines throws and also returns "".
            if (value <= 0) {
                return devID.trim();
            } else {
                strtok = new StringTokenizer(rval, ":");

                if (strtok.hasMoreTokens()) {
                    devID = strtok.nextToken();
                    devID = devID.trim();
                }
            }
        } // endtry
        catch (Exception e) {
            System.err.println("getDevID: " + e);
        }

        return devID.trim();
    }

    /**
     * Answers one query from the device's header line. "mtu" returns the text between "mtu" and
     * "index", so "mtu 8232 index 1" gives "8232". "Available" gives "3" when RUNNING appears and
     * "4" otherwise. "status" gives the whole line, and any other query gives "Unknown". A device
     * that is not found gives "".
     */
    public static String getDevInfo(String dev, String qry) {
        String info = "";

        java.util.StringTokenizer stdOut = null;
        int num = 0;
        int index = -1;
        int mtu = 0;
        String curr = null;
        String tmp = null;
        String devID = null;

        try {
            StringTokenizer tok,
                    tok2;

            stdOut = new StringTokenizer(configOut, "\n");

            while (stdOut.hasMoreTokens()) {
                tmp = stdOut.nextToken();

                // Only the header line named exactly dev is used.
                if (tmp.startsWith(dev + ": ")) {
                    // Without an "index" keyword, substring receives -1 and throws. The exception
                    // is printed and "" is returned.
                    if (qry.equals("mtu")) {
                        index = tmp.indexOf("mtu", 0) + 3;
                        mtu = tmp.indexOf("index", 0);
                        info = tmp.substring(index, mtu);
                    } else if (qry.equalsIgnoreCase("Available")) {
                        index = tmp.indexOf("RUNNING", 0);

                        if (index > 0) {
                            info = "3";
                        } else {
                            info = "4";
                        }
                    }
                    else if (qry.equalsIgnoreCase("status")) {

                        info = tmp;
                    } else {
                        info = "Unknown";
                    }

                    // Only the first matching line is used
                    break;
                }
            }
        } catch (Exception e) {
            System.err.println("getDevInfo: " + e);
        }

        return info.trim();
    }

    /**
     * Parses the device's header line and the line right after it into the NUM_FIELDS slots. Slots
     * whose keyword does not appear, and every slot when dev is not found, stay null.
     */
    public static String[] getDevInfos(String dev) {
        String devInfo[] =
                new String[NUM_FIELDS];
        java.util.StringTokenizer stdOut = null;
        String curr = "",
                tmp = "",
                options = "";
        StringTokenizer tok,
                tok2;
        String key,
                value; // 'Key' for like "inet"

        try {
            stdOut = new StringTokenizer(configOut, "\n");

            while (stdOut.hasMoreTokens()) {
                tmp = stdOut.nextToken();

                // Only the header line named exactly dev is used.
                if (tmp.startsWith(dev + ": ")) {
                    tok = new StringTokenizer(tmp, ": ");
                    devInfo[INTERFACENAME] = tok.nextToken();
                    // Switching the delimiter to "<" skips the flags=value text. For "lo0:
                    // flags=2001000849<UP,LOOPBACK,RUNNING> mtu 8232 index 1" the next token with
                    // space delimiters is "<UP,LOOPBACK,RUNNING>", angle brackets included.
                    tok.nextToken("<");
                    devInfo[OPTIONSENABLED] = tok.nextToken(" "); // Options Enabled

                    // <UP,BROADCAST,RUNNING,FIXEDMTU,MULTICAST,IPv4> mtu <mtu> index <index>
                    // inet <address> netmask <mask> broadcast <address>

                    while (tok.hasMoreTokens()) {
                        // Each keyword is read with space and tab delimiters and its value with
                        // space and newline delimiters. Repeated characters in a delimiter string
                        // have no extra effect, so "mtu 8232 index 1" fills MTU with "8232" and
                        // INDEX with "1".
                        String opt = tok.nextToken(" \t");

                        if (opt == null) {
                            break;
                        } else if (opt.equalsIgnoreCase("inet")) {
                            devInfo[IPADDRESS] = tok.nextToken(" \n");
                        } else if (opt.equalsIgnoreCase("netmask")) {
                            devInfo[NETMASK] = tok.nextToken("   \n");
                        } else if (opt.equalsIgnoreCase("broadcast")) {
                            devInfo[BROADCAST] = tok.nextToken("   \n");
                        } else if (opt.equalsIgnoreCase("index")) {
                            devInfo[INDEX] = tok.nextToken("   \n");
                        } else if (opt.equalsIgnoreCase("mtu")) {
                            devInfo[MTU] = tok.nextToken(" \n");
                        } // mtu
                    } // while

                    // Parse the address line that follows the header line
                    curr = stdOut.nextToken();

                    tok2 = new StringTokenizer(curr, ": ");

                    while (tok2.hasMoreTokens()) {
                        String opt2 = tok2.nextToken(" \t");

                        if (opt2 == null) {
                            break;
                        } else if (opt2.equalsIgnoreCase("inet")) {
                            devInfo[IPADDRESS] = tok2.nextToken(" \n");
                        } else if (opt2.equalsIgnoreCase("netmask")) {
                            devInfo[NETMASK] = tok2.nextToken("   \n");
                        } else if (opt2.equalsIgnoreCase("broadcast")) {
                            devInfo[BROADCAST] = tok2.nextToken("   \n");
                        } // if
                    } // while params

                    devInfo[DESCRIPTION] = tmp;
                    break;
                } // if
            } // while
        } // try
        catch (Exception e) {
            System.err.println("getDevInfo: " + e);
        }

        return devInfo;
    }

    /**
     * Splits on colons into six slots that default to "00", without padding. "8:0:20:ab:cd:ef"
     * gives "8", "0", "20", "ab", "cd", "ef". Fewer parts leave trailing "00" slots, and more than
     * six makes the index overflow the array and throw.
     */
    public static String[] parseMac(String tmp) {
        java.util.StringTokenizer stdOut = null;
        String curr;
        String mac[] =
                {"00", "00", "00", "00", "00", "00"};
        StringTokenizer tok = new StringTokenizer(tmp, ":");
        int index = 0;
        tmp.replace(':', ' ');

        while (tok.hasMoreTokens()) {
            mac[index] = tok.nextToken();
            index++;
        }

        return mac;
    }

    // Reads a kstat value for the device through the native library.
    public static long getKstat(String dev, String qry) {
        return getKstatInfo(dev, qry);
    }

    /**
     * Implemented in the native library. Calling it, and therefore constructing a port, before
     * that library is loaded throws UnsatisfiedLinkError.
     */
    private static native long getKstatInfo(String dev, String qry);

    /*
     * To test in a standalone environment.
     */
    public static void main(String[] args) {
        int i, j,
                k,
                intCount;
        String ipAddress,
                macAddr,
                devID;

        com.sun.mfwk.cmmnative.solaris.kstat.Kstat k1 = null;
        i = j = k = 0;

        com.sun.mfwk.config.MfConfig cfg = com.sun.mfwk.config.MfConfig.getConfig();
        if (cfg == null) {
            System.out.println("Wrong Configuration");
            return;
        }

        try {
            System.load(cfg.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable e) {
            System.out.println("Wrong config, enable to load: '"
                    + cfg.getDirLib32() + "/libcmm_native.so'\n"
                    + "The java exception is: " + e);
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                System.loadLibrary("cmm_native");
            } catch (Throwable e2) {
                System.out.println("Unable to load: cmm_native ");
                return;
            }
        }

        // Runs ifconfig again so the count and the device IDs come from the same fresh output.
        runIfConfig();
        intCount = getNumInterfaces();
        System.out.println("IF Count :" + intCount);

        for (i = 0; i < intCount; i++) {
            devID = getDevID(i);
            System.out.println("DEVID :" + devID);

            // Only lo0 is built as a full port object and printed. Every interface still gets its
            // MAC, MTU and raw field dump.
            if (devID.equalsIgnoreCase("lo0")) {
                SolarisNetworkPort Lo0 = new SolarisNetworkPort(devID);
                System.out.println(Lo0);
            }

            macAddr = getMacAddr(devID);
            System.out.println("MAC :" + macAddr);

            String mtu = getDevInfo(devID, "mtu");
            System.out.println("MTU :" + mtu);

            String[] devInfo = getDevInfos(devID);

            for (j = 0; j < devInfo.length; j++) {
                System.out.println(j + " :" + devInfo[j]);
            }
        }

    }

    /**
     * This method and the association methods that follow return null. setRequestedSpeed,
     * saveProperties and restoreProperties change nothing, and the last two report 0.
     */
    public java.lang.String computerSystemNetworkPort_UnitaryComputerSystem()
            throws UnsupportedOperationException {
        return null;
    }

    public void setRequestedSpeed(long speed)
            throws UnsupportedOperationException {
    }

    public int saveProperties()
            throws UnsupportedOperationException {
        return 0;
    }

    public int restoreProperties()
            throws UnsupportedOperationException {
        return 0;
    }

    public String systemDevice_System()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] operationLog_MessageLog()
            throws UnsupportedOperationException {
        return null;
    }

    public String[] systemComponent_System()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] useOfLog_Log()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] useOfMessageLog_MessageLog()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] component_ManagedElement(boolean recursive)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] dependency_ManagedElement(boolean recursive)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] hostedDependency_ManagedElement(boolean recursive)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] elementCapabilities_Capabilities()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] elementStatisticalData_StatisticalData()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] elementSettingData_SettingData(boolean returnAssociation,
                                                             boolean applied)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] scopedSetting_ScopedSettingData()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] logicalIdentity_ManagedElement(boolean returnAssociation)
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] serviceAffectsElement_Service()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] serviceAvailableToElement_Service()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] sapAvailableForElement_ServiceAccessPoint()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] memberOfCollection_Collection()
            throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] orderedMemberOfCollection_Collection()
            throws UnsupportedOperationException {
        return null;
    }

    /**
     * The composite-data getters below all return null, so callers must handle a missing value for
     * each of them.
     */
    public javax.management.openmbean.CompositeData getElementStateData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementCapabilities() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementStatisticalData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementSettingData(boolean returnAssociation,
                                                                          boolean applied)
            throws InvalidAttributeValueException {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementSettingData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getUseOfLog() {
        return null;
    }
}
