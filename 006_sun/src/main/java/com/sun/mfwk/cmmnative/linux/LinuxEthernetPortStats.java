/*
 * Exposes Ethernet error and traffic counters for one interface on top of the generic network-port
 * statistics superclass, reading them through the inherited netStat object keyed by netid. The
 * constructor replaces the inherited instance ID with one that combines the interface and host
 * names. Most live getters call netStat.refresh() before reading, so each call takes a new sample.
 * The remaining counters return a constant 0. toString calls each getter in turn, so it refreshes
 * several times.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.statistics.CMM_LinuxEthernetPortStats;

import java.io.Serializable;
import java.net.InetAddress;

public class LinuxEthernetPortStats extends LinuxNetworkPortStats implements CMM_LinuxEthernetPortStats,Serializable {


    /** Creates a new instance of EthernetPortStats
     * @param InterfaceName Name of the interface (ex eth0)
     */
    public LinuxEthernetPortStats(String InterfaceName) {
        // The superclass receives the interface name before the ID is set; if the host lookup
        // fails, 'unknown' is used, so eth1 on node1 gives
        // com.sun.cmm.mfwk:name=eth1@node1,type=CMM_LinuxEthernetPortStats.
        super(InterfaceName);


        String hostName="unknown";
        try {
            hostName =  InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {

        }
        StringBuffer buf = new StringBuffer();
        instanceID = buf.append("com.sun.cmm.mfwk:").append("name=").append(InterfaceName).append("@").append(hostName).append(",type=").append("CMM_LinuxEthernetPortStats").toString();

    }


    /**
     * The caption matches LinuxEthernetPort's, while the element name below marks the object as
     * statistics.
     */
    public String getCaption() {
        return "Ethernet Port";
    }

    public String getCreationClassName() {
        return "CMM_LinuxEthernetPortStats";
    }

    public String getElementName() {
        return (new StringBuffer().append("Ethernet Port Statiscal Information [")
            .append(InterfaceName)
            .append("]")).toString();
    }

    public String getDescription() {
        return "A class derived from EthernetPortStats to represents the NIC Statistics.";
    }

    public String getInstanceID() {
              return instanceID;

      }


    /**
     * This getter and the others returning a constant 0 never touch netStat, so they cost nothing
     * and never change.
     */
    public int getSymbolErrors() {
        return 0;
    }

    public int getAlignmentErrors() {
        netStat.refresh();
        return (int) netStat.getFrameReceived(netid);
    }

    public int getFCSErrors() {
        return 0;
    }

    public int getSingleCollisionFrames() {
        netStat.refresh();
        // The long counter is narrowed to int, so a value of 2147483648 or more wraps to a
        // negative number; the other int getters that read netStat behave the same way.
        return (int) netStat.getCollisionsTransmit(netid);
    }

    public int getMultipleCollisionFrames() {
        return 0;
    }

    public int getSQETestErrors() {
        return 0;
    }


    public int getDeferredTransmissions() {
        return 0;
    }

    public int getLateCollisions() {
        return 0;
    }

    public int getExcessiveCollisions() {
        return 0;
    }

    public int getInternalMACTransmitErrors() {
        return 0;
    }

    public int getInternalMACReceiveErrors() {
        return 0;
    }

    public int getCarrierSenseErrors() {
            netStat.refresh();
            return (int) netStat.getCarrierTransmit(netid);
    }

    public int  getFrameTooLongs() {
        return 0;
    }

    // Number of packets transmitted with errors
    public long getTransmitErrors() {
            // Get the transmit error
            netStat.refresh();
            // Read right after refresh(), so the value comes from the sample just taken.
            long txerrors=netStat.getErrorsTransmit(netid);
            return txerrors;
    }

    // Number of packets received with errors, without refreshing the statistics
    public long getReceiveErrors() {
            // The value depends on whatever state netStat holds from earlier calls, so call a
            // refreshing getter first when a current figure is needed.
            long rxerrors=netStat.getErrorsReceived(netid);
            return rxerrors;
    }

    public long getMulticastsTransmitted() {
        return 0;
    }

    public long getMulticastsReceived() {
            //Get multicasted packets received
            netStat.refresh();
            long multiReceived=netStat.getMulticastReceived(netid);
            return multiReceived;
    }

     public long getCompressedTransmitted() {
            netStat.refresh();
            return netStat.getCompressedTransmit(netid);
    }


     public long getCompressedReceived() {
            netStat.refresh();
            return netStat.getCompressedReceived(netid);
     }

     public long getDropReceived() {
            netStat.refresh();
            return netStat.getDropReceived(netid);
    }


     public long getDropTransmit() {
            netStat.refresh();
            // Reads the transmit-side drop counter.
            return netStat.getDropTransmit(netid);
    }


      public long getFifoReceived() {
            netStat.refresh();
            return netStat.getFifoReceived(netid);
      }

      public long getFifoTransmit() {
            netStat.refresh();
            return netStat.getFifoTransmit(netid);
      }


      /**
       * Returns 0 without reading netStat, unlike getSingleCollisionFrames(), which reads the
       * transmit collision counter.
       */
      public long getCollisionsTransmit() {
            return 0;
     }



    public String toString() {
        // Each refreshing getter below calls netStat.refresh() again, so the printed values come
        // from several separate samples rather than one.
        String o = super.toString() + "\n";

        o += "    SymbolErrors : " + getSymbolErrors() + "\n";
        o += "    AlignmentErrors : " + getAlignmentErrors() + "\n";
        o += "    FCSErrors : " + getFCSErrors() + "\n";
        o += "    SingleCollisionFrames : " + getSingleCollisionFrames() + "\n";
        o += "    MultipleCollisionFrames : " + getMultipleCollisionFrames() + "\n";
        o += "    SQETestErrors : " + getSQETestErrors() + "\n";
        o += "    LateCollisions : " + getLateCollisions() + "\n";
        o += "    InternalMACTransmitErrors : " + getInternalMACTransmitErrors() + "\n";
        o += "    InternalMACReceiveErrors : " + getInternalMACReceiveErrors() + "\n";
        o += "    DeferredTransmissions : " + getDeferredTransmissions() + "\n";
        o += "    ExcessiveCollisions : " + getExcessiveCollisions() + "\n";
        o += "    CarrierSenseErrors : " + getCarrierSenseErrors() + "\n";
        o += "    FrameTooLongs : " + getFrameTooLongs() + "\n";
        o += "    MulticastsTransmitted : " + getMulticastsTransmitted() + "\n";
        o += "    MulticastsReceived : " + getMulticastsReceived() + "\n";
        o += "    CollisionsTransmit : " + getCollisionsTransmit() + "\n";

        return o;
    }

}
