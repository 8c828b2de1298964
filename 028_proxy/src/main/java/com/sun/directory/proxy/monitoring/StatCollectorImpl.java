package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.DN;

/**
 * StatCollectorImpl.java
 * Implementation of StatCollector
 */
public abstract class StatCollectorImpl implements StatCollector {

    /** The DN where all statistics will be maintained */
    protected String statCollectorDN = null;

    /**
     * A cache for getStatCollectorDN. It is filled on first use and never reset, so
     * statCollectorDN must be final before the first call.
     */
    protected String normalizedStatCollectorDN = null;

    /** This will be the cn-name of this StatCollector */
    protected String statCollectorCN = null;
    
    /** 
     * The DN of the configEntry associated with this entity for which it is 
     * collecting statistics 
     */
    private String configDN = null;
 
    /** Reference to the DistributionServer */
    protected DistributionServer distributionServer = null;

    /** The default ObjectClasses for all statEntries */
    protected String[] defaultObjectClasses = { "top", "extensibleObject" };

    /**
     * Null until a subclass sets it. registerOperationalStatus() passes whatever is held here.
     */
    private OperationalStatus operationalStatus = null;
    private String opStatusDescription = null;

    /** Constructor */
    @SuppressWarnings("unchecked")
    protected StatCollectorImpl(DistributionServer distribServer, 
        String configDN ) {
        this.distributionServer = distribServer;
        this.configDN = configDN;
    }

    public void setOperationalStatus(OperationalStatus opStatus) {
        this.operationalStatus = opStatus;
    }

    public OperationalStatus getOperationalStatus() {
        return operationalStatus;
    }

    public void setOpStatusDescription(String description) {
      this.opStatusDescription = description;
    }

    public String getOpStatusDescription() {
      return opStatusDescription;
    }
    
    /**
     * Returns the same value as getOpStatusDescription.
     */
    public String getDescription() {
      return opStatusDescription;
    }

    public String getStatCollectorDN() {
      // Normalized once and reused on later calls.
      if (normalizedStatCollectorDN == null) {
        normalizedStatCollectorDN = DN.normalize(statCollectorDN);
      }
      return normalizedStatCollectorDN;
    }

    @SuppressWarnings("unchecked")
    public void registerOperationalStatus() {
        distributionServer.instanceStatCollector.
            registerOperationalStatus(getStatCollectorDN(), operationalStatus);
    }

    @SuppressWarnings("unchecked")
    public void registerOperationalStatus(
      OperationalStatus opStatus, String opStatDN) {
        distributionServer.instanceStatCollector.
          registerOperationalStatus(opStatDN, opStatus);
    }

    public String getConfigEntryDN() {
        return configDN;
    }
}
