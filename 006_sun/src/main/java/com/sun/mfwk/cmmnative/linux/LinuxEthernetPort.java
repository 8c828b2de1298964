/*
 * Describes one Ethernet interface on top of the generic network-port superclass. The constructor
 * passes the interface name up and then replaces the inherited instanceID with one that combines
 * the interface and the local host name. The getters supply Ethernet-specific captions and names
 * and a fixed pair of capabilities.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.CMM_LinuxEthernetPort;
import com.sun.cmm.cim.Capabilities;

import java.io.Serializable;
import java.net.InetAddress;

public class LinuxEthernetPort extends LinuxNetworkPort implements CMM_LinuxEthernetPort,Serializable {

    /**
     * Creates a new instance of EthernetPort
     * @param InterfaceName Name of the interface (ex eth0)
     */
    public LinuxEthernetPort(String InterfaceName) {
        super(InterfaceName);

	// If the host lookup fails, the ID uses 'unknown'; for example, eth0 on node1 gives
	// com.sun.cmm.mfwk:name=eth0@node1,type=CMM_LinuxEthernetPort.
	String hostName="unknown";
	try {
            hostName =  InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {

        }
	StringBuffer buf = new StringBuffer();
	instanceID = buf.append("com.sun.cmm.mfwk:").append("name=").append(InterfaceName).append("@").append(hostName).append(",type=").append("CMM_LinuxEthernetPort").toString();
    }

    public String getCaption() {
        return "Ethernet Port";
    }

    public String getCreationClassName() {
        return "CMM_LinuxEthernetPort";
    }

    public String getElementName() {
        return (new StringBuffer().append("Ethernet Port [")
            .append(InterfaceName)
            .append("]")).toString();
    }

    public String getDescription() {
        // A description already set on the inherited field takes precedence; otherwise the fixed
        // text is returned.
        if (description != null)
            return description;
        else
            return "A class derived from EthernetPort to represents the NIC.";
    }

    public String getInstanceID() {
          return instanceID;
      }

    public  Capabilities[] getCapabilities() {
        // Reports the same two capabilities, in the same order, as both supported and enabled, and
        // builds new arrays on each call so callers never share one.
        Capabilities[] c = new Capabilities[2];
        c[0] = Capabilities.ALERTONLAN ;
        c[1] = Capabilities.WAKEONLAN ;
        return c;
    }
    public  String[] getCapabilityDescriptions() {
        String[] Descr = new String[2];
            Descr[0] = Capabilities.ALERTONLAN.toString();
            Descr[1] = Capabilities.WAKEONLAN.toString();
        return Descr;
    };


    public  Capabilities[] getEnabledCapabilities() {
        Capabilities[] capabilities = new Capabilities[2];
        capabilities[0] = Capabilities.ALERTONLAN;
        capabilities[1] = Capabilities.WAKEONLAN;
        return capabilities;
    }


       public int getMaxDataSize() {
           return 0;
       }

    public String[] getOtherEnabledCapabilities() {
        return null;
    };



     public String toString() {
        // Adds only the maximum data size, which is always 0 here, to the superclass text.
        String o = super.toString() + "\n";

        o += "    MaxDataSize : " + getMaxDataSize() + "\n";
        return o;
    }



}
