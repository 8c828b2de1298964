package com.sun.web.admin.n1aa.common;

/**
 * Monitoring switches for an SAP system, plus optional ranges that choose which transactions,
 * reports and jobs are monitored.
 */
public class SapDefinition extends Definition {
    public boolean  DIA             = false;        // Dialog work process (recommended, one is mandatory for every dialog instance)
    public boolean  BTC             = false;        // Background work process (recommended)
    public boolean  RFC             = false;        // Remote calls incoming over tRFC or qRFC
    public boolean  SPO             = false;        // Spool work process (recommended)
    public boolean  UPD             = false;        // Update work process (recommended)
    public boolean  UPD2            = false;        // Update work process 2 (recommended when you have more than 10 update work processes)
    public boolean  ENQ             = false;        // Communication with the enqueue process
    public boolean  AUTOABAP        = false;        // Automatic processing of short ABAP dumps
    public boolean  BUFSYNC         = false;        // Buffer synchronization
    public boolean  CPIC            = false;        // Communication with third party systems over RFC/CPIC, including xRFC
    public boolean  ALE             = false;        // System service used e.g. for converging distributed applications
    public boolean  GUI             = false;        // Check whether the frontend is accessible
    public boolean  NET             = false;        // Monitoring the front-end network when ITS is in use

    // Application specific monitoring
    public Range    TCode           = null;
    public Range    Report          = null;
    public Range    BatchReport     = null;
    public Range    BatchJob        = null;
};
