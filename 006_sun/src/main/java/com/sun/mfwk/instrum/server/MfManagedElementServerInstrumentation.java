package com.sun.mfwk.instrum.server;

import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;

/**
 * What the managed element server keeps in each instrumentation object it creates: the server
 * that owns it and the MBean that exports it.
 */
public interface MfManagedElementServerInstrumentation {

    /**
     * The server sets both links on each instrumentation object it creates.
     */
    MfManagedElementServer getMEServer();

    void setMEServer(MfManagedElementServer server);

    MfMonitoredInstrumentationObject getExporterMBean();

    void setExporterMBean(MfMonitoredInstrumentationObject exporter);
}
