package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.statistics.CMM_SolarisEthernetPortStats;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Ethernet statistics for one interface. Each getter reads a named counter through the native
 * getKstat, keyed by the interface name.
 */
public class SolarisEthernetPortStats extends SolarisNetworkPortStats implements CMM_SolarisEthernetPortStats , Serializable {
    
    /**
     * The superclass constructor sets an instanceID, and it is overwritten here. The new
     * identifier uses the bare interface name plus the host, with this class as the type.
     */
    public SolarisEthernetPortStats(String ifName) {        
        super(ifName);
          
          String hostname;
          hostname = "unknown";
          try {
               hostname = InetAddress.getLocalHost().getHostName();
          }
          catch (Exception e) {}  
          // Example: interface e1000g0 on host h gives
          // "com.sun.cmm.mfwk:name=e1000g0@h,type=CMM_SolarisEthernetPortStats".
          this.instanceID = this.domain+"name="+ifName+"@"+hostname+",type="+"CMM_SolarisEthernetPortStats";
      }
      
    public String getCaption() {
        return "Ethernet Port";
    }
      
    public String getCreationClassName()       { return "CMM_SolarisEthernetPortStats"; }
      
    public String getElementName() { return "Ethernet Port Statiscal Information ["+InterfaceName+"]"; }
          
    public String getDescription() {
        return "A class derived from EthernetPortStats to represents the NIC Statistics.";
    }
    
    /**
     * A unique identifier for the managed element instance. 
     * This identifier may have embedded namespace information so that it is guaranteed to be unique within a computing environment. 
     * For example, this can be formed as described in the N_StringConventions document.
     * @return A unique identifier for the managed element instance.
     */
    public String getInstanceID() {
      return this.instanceID;
    }
    
    /*****************************************************************************/
    /********  Access to the statistics as defined in the CMM Javadoc  ***********/
    /*****************************************************************************/
    /**
     * The SymbolErrors attribute contains the number of times that there was an invalid data symbol when a valid carrier was present. 
     * The value in this attribute is updated by the PLS sublayer from 30.3.1.2.2 aSymbolErrorDuringCarrier. 
     * The count in this attribute shall only be incremented once per carrier event, even if multiple 
     * symbol errors occur during the carrier event. 
     * This counter shall not be incremented for a carrier event that is test illegal (see 30.4.1.2.1). 
     * This counter does not increment for more than one symbol error during a single packet (carrier event).
     * @return The number of times that there was an invalid data symbol when a valid carrier was present.
     */
    public int getSymbolErrors() {
        // The native long is cast to int. Only the low 32 bits survive, so for example 4294967297
        // reads back as 1. The same applies to every int getter in this class.
        return  (int) getKstat(this.InterfaceName,"symbErr");
    }
    
    /**
     * The AlignmentErrors attribute contains the value of the aAlignmentErrors attribute from 30.3.1.1.5.
     * @return The AlignmentErrors 
     */
    public int getAlignmentErrors() {
        return  (int) getKstat(this.InterfaceName,"alignErr");
    }

    /**
     * The FCSErrors attribute contains the value of the aFCSErrors attribute from 30.3.1.1.6. 
     * @return The FCSErrors
     */
    public int getFCSErrors() {
        return  (int) getKstat(this.InterfaceName,"fcsErr");
    }

    /**
     * The SingleCollisionFrames attribute field contains the value of the aSingleCollisionFrames attribute from 30.3.1.1.9
     * @return the SingleCollisionFrames attribute value
     */
    public int getSingleCollisionFrames() {
        return  (int) getKstat(this.InterfaceName,"collisions");
    }

    /**
     * The MultipleCollisionFrames attribute contains the value of the aMultipleCollisionFrames attribute from 30.3.1.1.10.
     * @return The MultipleCollisionFrames.
     */
    public int getMultipleCollisionFrames() {
        return  (int) getKstat(this.InterfaceName,"mulCol");
    }

    /**
     * The SQETestErrors attribute contains the value of the aSQETestErrors attribute from 30.3.2.1.2.
     * @return The SQETestErrors
     */
    public int getSQETestErrors() {
        return  (int) getKstat(this.InterfaceName,"sqeErr");
    }

    /**
     * The DeferredTransmissions attribute contains the value of the aFrames‑Transmitted‑OK attribute from 30.3.1.1.3 
     * in the cases where the first transmission attempt is delayed because the medium is busy.
     * @return The DeferredTransmissions attribute value
     */
    public int getDeferredTransmissions() {
        return (int) getKstat(this.InterfaceName,"deferTX");
    }

    /**
     * The LateCollisions attribute contains the value of the aLateCollisions attribute from 30.3.1.1.11.
     * @return The LateCollisions attribute value
     */
    public int getLateCollisions() { 
        // The counter read for late collisions is "rxlateCol".
        return (int) getKstat(this.InterfaceName,"rxlateCol");
    }

    /**
     * The ExcessiveCollisions attribute contains the value of the aFrames‑Aborted‑Due‑To‑Excessive‑Collisions attribute
     * from 30.3.1.1.12.
     * @return The ExcessiveCollisions attribute value
     */
    public int getExcessiveCollisions() {
        return  (int) getKstat(this.InterfaceName,"excessiveCol");
    }

    /** The InternalMACTransmitErrors attribute contains the value of the aFramesAbortedDueToXSColls attribute from 5.2.4.2 (for Gigabit media independent interface) 
     * or the value of the aFramesAbortedDueToXSColls attribute from 30.3.1.1.13 (for IEEE 802.3D/DD/Da).
     * @return The InternalMACTransmitErrors attribute value
     */
    public int getInternalMACTransmitErrors() {
        return  (int) getKstat(this.InterfaceName,"outErr");
    }

    /**
     * The InternalMACReceiveErrors attribute contains the sum of the aFramesLostDueToIntMACRcvError
     * by the MAC client for all ports in the link aggregation group attached to the Collector.
     * @return The InternalMACReceiveErrors attribute value
     */
    public int getInternalMACReceiveErrors() {
        return  (int) getKstat(this.InterfaceName,"inErr");
    }

    /**
     * The CarrierSenseErrors attribute contains the value of the aCarriersenseErrors attribute from 30.3.2.1.5
     * @return The CarrierSenseErrors attribute value.
     */
    public int getCarrierSenseErrors() {
        return  (int) getKstat(this.InterfaceName,"carrierErr");
    }

    /**
     * The FrameTooLongs attribute contains the value of the aFrameTooLongs attribute from 30.3.1.1.17
     * @return The FrameTooLongs attribute value
     */
    public int getFrameTooLongs() {
        return  (int) getKstat(this.InterfaceName,"toolongErr");
    }

    /**
     * The BroadcastsTransmitted attribute contains the value of the ifOutBroadcastPkts attribute of MIB‑II from 6.1.
     * @return The BroadcastsTransmitted attribute value
     */
    public long getBroadcastsTransmitted() {
        // The broadcast, multicast and error counters are returned as long, without the int
        // narrowing used above.
        return getKstat(this.InterfaceName,"outBcast");
    }

    /**
     * The BroadcastsReceived attribute contains the value of the ifInBroadcastPkts attribute of MIB‑II from 6.1.
     * @return The BroadcastsReceived attribute value
     */
    public long getBroadcastsReceived() {
       return getKstat(this.InterfaceName,"inBcast");        
    }

   /**
    * The MulticastsTransmitted attribute contains the value of the ifOutMulticastPkts attribute of MIB‑II from 6.1
    * @return The MulticastsTransmitted attribute value
    */
  public long getMulticastsTransmitted() {       
        return getKstat(this.InterfaceName,"outMcast");
  }

  /**
   * The MulticastsReceived attribute contains the value of the ifInMulticastPkts attribute of MIB‑II from 6.1
   * @return The MulticastsReceived attribute value
   */
  public long getMulticastsReceived() {
        return getKstat(this.InterfaceName,"inMcast");
  }

  /**
   * The Transmit Errors attribute contains the value of the ifOutErrors attribute of MIB‑II from 6.1
   * @return The Transmit Errors attribute value
   */
  public long getTransmitErrors() {
      return getKstat(this.InterfaceName,"oerrors");
  }

  /**
   * The Receive Errors attribute contains the value of the ifInErrors attribute of MIB‑II from 6.1.
   * @return The Receive Errors attribute value
   */
  public long getReceiveErrors() {
       return getKstat(this.InterfaceName,"ierrors");
  }

    /**
     * Each field is a separate native read made when toString runs, so the values are not captured
     * at one instant.
     */
    public String toString() {
      String ret = super.toString()+"\n";

      ret += "    SymbolErrors : "+this.getSymbolErrors()+"\n";
      ret += "    AlignmentErrors : "+this.getAlignmentErrors()+"\n";
      ret += "    FCSErrors : "+this.getFCSErrors()+"\n";
      ret += "    SingleCollisionFrames : "+this.getSingleCollisionFrames()+"\n";
      ret += "    MultipleCollisionFrames : "+this.getMultipleCollisionFrames()+"\n";
      ret += "    SQETestErrors : "+this.getSQETestErrors()+"\n";
      ret += "    LateCollisions : "+this.getLateCollisions()+"\n";
      ret += "    InternalMACTransmitErrors : "+this.getInternalMACTransmitErrors()+"\n";
      ret += "    InternalMACReceiveErrors : "+this.getInternalMACReceiveErrors()+"\n";
      ret += "    DeferredTransmissions : "+this.getDeferredTransmissions()+"\n";
      ret += "    ExcessiveCollisions : "+this.getExcessiveCollisions()+"\n";

      ret += "    CarrierSenseErrors : "+this.getCarrierSenseErrors()+"\n";
      ret += "    FrameTooLongs : "+this.getFrameTooLongs()+"\n";
      ret += "    BroadcastsTransmitted : "+this.getBroadcastsTransmitted()+"\n";
      ret += "    BroadcastsReceived : "+this.getBroadcastsReceived()+"\n";
      ret += "    MulticastsTransmitted : "+this.getMulticastsTransmitted()+"\n";
      ret += "    MulticastsReceived : "+this.getMulticastsReceived()+"\n";

      return ret;
    }
}
