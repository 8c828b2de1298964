package com.sun.mfwk.snmp.mibregistration;

import com.sun.management.snmp.agent.SnmpMibAgent;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * Gather together values associated with one Mib
 *
 */
public class MibEntry {
    private String            name          = null;
    private ObjectName        mibObjectName = null;
    private boolean           mBean         = true;
    private boolean           registered    = false;
    private SnmpMibAgent      mib           = null;
    /**
     * Context and ACL settings default to the empty string, never null, until a setter replaces
     * them.
     */
    private String            context       = "";
    private String            customACL     = "";
    private String            customUserACL = "";
    private String            customSecurity = "";
    /**
     * Stays null until setUsmUsersAdded is called; the array is stored and returned as the same
     * reference.
     */
    private String []         usmUsersAdded;

    private static Logger logger = MfLogService.getLogger("mibregistration");

    /**
     * Constructor
     * 
     * @param mibName name of the Mib
     * @param mibPackage Mib package to search
     */
    public MibEntry(String mibName, String mibPackage) {
        Class mibClass = null;
        this.name = mibName;

        try {
            // Mib class name is the package plus "MFWK_" and the mib name with '-' replaced by '_'
            String mibClassName = mibPackage + ".MFWK_" + this.name.replace('-','_');
            logger.info("MibEntry : className of the MIB : " + mibClassName);

            // Class.forName never returns null; a missing class throws instead and is caught
            // below, leaving mib and mibObjectName null.
            mibClass = Class.forName(mibClassName);

            if (mibClass == null) {
                logger.severe("Cannot create Mib instance : cannot retrieve Mib class");
            }

            // The loaded class must have a public no-argument constructor and implement
            // SnmpMibAgent, or this throws and the catch logs it.
            mib = (SnmpMibAgent) mibClass.newInstance();

            if (mib == null) {
                logger.severe("Cannot create Mib instance : cannot instanciate Mib class");
            }

            // Built only after the agent exists, because the key uses the agent's own MIB name;
            // e.g. name "FOO-MIB" gives "com.sun.mfwk:type=snmp,name=FOO-MIB,mib=" plus that name.
            this.mibObjectName = new ObjectName("com.sun.mfwk:type=snmp,name=" + this.name + ",mib=" + mib.getMibName());
        } catch (Exception e) {
            logger.severe("MibEntry : cannot instanciate MibEntry object : " + e.getMessage());
        }
    }

    /**
     * Return the name of the Mib
     * @return String
     */
    public String getMibName() {
        return this.name;
    }

    /**
     * Return the MibEntry ObjectName
     * @return ObjectName
     */
    public ObjectName getMibObjectName() {
        return this.mibObjectName;
    }


    /**
     * @return Returns the mib.
     */
    public SnmpMibAgent getMib() {
        return mib;
    }

    /**
     * @return Returns the mBean.
     */
    public boolean isMbean() {
        return mBean;
    }
    /**
     * @param mbean The mBean to set.
     */
    public void setMbean(boolean mbean) {
        mBean = mbean;
    }
    /**
     * @return Returns the registered.
     */
    public boolean isRegistered() {
        return registered;
    }
    /**
     * @param registered The registered to set.
     */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * @return Returns the context.
     */
    public String getContext() {
        return context;
    }

    /**
     * @param context The context to set.
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * @return Returns the customACL.
     */
    public String getCustomACL() {
        return customACL;
    }

    /**
     * @param customACL The customACL to set.
     */
    public void setCustomACL(String customACL) {
        this.customACL = customACL;
    }

    /**
     * @return Returns the customUserACL.
     */
    public String getCustomUserACL() {
        return customUserACL;
    }

    /**
     * @param customUserACL The customUserACL to set.
     */
    public void setCustomUserACL(String customUserACL) {
        this.customUserACL = customUserACL;
    }

    /**
     * @return Returns the customSecurity.
     */
    public String getCustomSecurity() {
        return customSecurity;
    }

    /**
     * @param customSecurity The customSecurity to set.
     */
    public void setCustomSecurity(String customSecurity) {
        this.customSecurity = customSecurity;
    }

    /**
     * @return Returns the usmUsersAdded.
     */
    public String [] getUsmUsersAdded() {
        return usmUsersAdded;
    }

    /**
     * @param usmUsersAdded The usmUsersAdded to set.
     */
    public void setUsmUsersAdded(String [] usmUsersAdded) {
        this.usmUsersAdded = usmUsersAdded;
    }
}
