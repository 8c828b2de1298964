package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.CMM_SolarisEthernetPort;
import com.sun.cmm.cim.Capabilities;
import com.sun.mfwk.config.MfConfig;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Ethernet flavour of the Solaris network port. It overrides the identity strings and reports
 * fixed capabilities. Device data comes from the static native helpers used in main.
 */
public class SolarisEthernetPort extends SolarisNetworkPort implements CMM_SolarisEthernetPort, Serializable {

   
  /**
   * The superclass constructor runs first. Its instanceID is then replaced with one whose type
   * names this class.
   */
  public SolarisEthernetPort(String ifName) {        
      super(ifName);
      
      String hostname;
      hostname = "unknown";
      try {
           // If the local host name cannot be resolved, the exception is ignored and "unknown"
           // stays in the identifier, so the object is still built.
           hostname = InetAddress.getLocalHost().getHostName();
      }
      catch (Exception e) {}
      
      // Shape is domain + "name=" + interface + "@" + host + ",type=CMM_SolarisEthernetPort". For
      // example, e1000g0 on host h gives a string ending in
      // "name=e1000g0@h,type=CMM_SolarisEthernetPort".
      this.instanceID = this.domain+"name="+ifName+"@"+hostname+",type="+"CMM_SolarisEthernetPort";
  }

  public String getCaption() {
      return "Ethernet Port";
  }
  
  public String getCreationClassName()       { return "CMM_SolarisEthernetPort"; }
  
  public String getElementName() { return "Ethernet Port ["+InterfaceName+"]"; }
  
  public String getDescription() {
      // A description set on the object takes priority over the fixed text.
      if (description!=null)
          return description;
      return "A class derived from EthernetPort to represents the NIC.";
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
  
  /**
   * Capabilities - the list of Policies, Actions, and Operations that the Managed Element supports.
   * @return Capabilities - the list of Policies, Actions, and Operations that the Managed Element supports.
   */
  public com.sun.cmm.cim.Capabilities[] getCapabilities() {
      // A fresh array is built on every call, so a caller that modifies it does not affect later
      // results.
      Capabilities[] cap = {Capabilities.ALERTONLAN, Capabilities.WAKEONLAN};  

      return cap;
  }
  
  /**
   * CapabilityDescriptions - the textual form of each supported capability.
   * @return CapabilityDescriptions - the textual form of each supported capability.
   */
  public java.lang.String[] getCapabilityDescriptions() {  

      // Same order as getCapabilities, so index i of both arrays describes the same capability.
      String[] strCap={Capabilities.ALERTONLAN.toString(), Capabilities.WAKEONLAN.toString()};  

      return strCap;
  }
  
  /**
   * Cet attribute list the Enabled Capabilities for this resource.
   * @return Enabled Capabilities.
   */
  public com.sun.cmm.cim.Capabilities[] getEnabledCapabilities() {
    // Enabled capabilities are reported as identical to the supported ones.
    Capabilities[] cap = {Capabilities.ALERTONLAN, Capabilities.WAKEONLAN};  

    return cap;
  }
  
  /**
   * MaxDataSize attribute identifies the largest data portion that this LogicalElement can accept. 
   * The units are octets.
   * @return -1, the size is not known.
   */
  public int getMaxDataSize() {
    // -1 means unknown, not zero; callers must not treat it as a size.
    return -1;
  }
  
  /**
   * OtherEnabledCapabilities attribute "strings decribing additional enabled capabilities 
   * for this Logical Element, when the Capabilities array includes the value 1, "Other"". 
   * @return The OtherEnabledCapabilities
   */
  public String[] getOtherEnabledCapabilities() {
    // Returns null rather than an empty array, so callers must check for null.
    return null;
  }
  
  
  
  
  
  public String toString() {
    String out = super.toString()+"\n";
    
    out += "    MaxDataSize : "+getMaxDataSize()+"\n";
    
    return out;
  }  
  
  /**
   * Standalone check. It loads the library the same way as MemInfo.main, then lists every
   * interface the native layer reports.
   */
  public static void main(String[] args) {
      int iLength, iCount;
      Object obj;
      
      iCount = 0;
      iLength = 0;

       MfConfig conf = MfConfig.getConfig();
       
       if (conf == null) {
        System.out.println("Wrong Configuration");

        return;
       }
       try {
           System.load(conf.getDirLib32()+"/libcmm_native.so");
       }
       catch (Throwable e) {
           System.out.println("Wrong config, enable to load: '"+conf.getDirLib32()+"/libcmm_native.so'\nThe java exception is: "+e);
           try {
             System.out.println("Try loading from the Classpath/ld_library_path");
             System.loadLibrary("cmm_native");
           }
           catch (Throwable ee) {
             System.out.println("Unable to load: cmm_native ");
             return;
           }

       }

        iCount = getNumInterfaces();
        String devid, mac, strVal;
        System.out.println("IF Count :" + iCount);

        for (int i = 0; i < iCount; i++) {
          devid = getDevID(i);
          System.out.println("DEVID :" + devid);
          // The loopback interface is shown as a plain network port; all other interfaces are
          // shown as Ethernet ports.
          if (devid.equalsIgnoreCase("lo0")) {
            SolarisNetworkPort  ltest = new SolarisNetworkPort(devid);
            System.out.println(ltest);
          }
          else {
            SolarisEthernetPort ltest = new SolarisEthernetPort(devid);
            System.out.println(ltest);
          }
          mac = getMacAddr(devid);
          System.out.println("MAC :" + mac);
          // "mtu" is one key passed to the native device-information lookup.
          strVal = getDevInfo(devid,"mtu");
          System.out.println("MTU :" + strVal);
          String[] arrInfos = getDevInfos(devid);
          for (int j=0; j<arrInfos.length; j++) {
            System.out.println(j + " :" + arrInfos[j]);
          }
        }

  }
}
