package com.sun.symon.base.mgmtservice.scm.report;

/**
 * Constant interface for containers, this system wide console should know about it
 */
public interface SCMReportConstants
{
    
    //Category names and  Report types
    static final String CAT_NAME = "##Containers";
    static final String SCM_REQ_PREFIX = "##SCMRequest.";
    //Different module names
    static final String MODULE_NAME = "scm-container";
    static final String ALL = "_ALL_";
    static final String PERF = "Performance Request";
    
    static final String FORCSV = "Performance Request For tabular results";
    
    static final String ACCT = "Accounting Request";
    
    static final String ALL_SCM = "_ALL_SCM_";
    
    /**
     * 3,600,000 milliseconds; the product 1000 * 60 * 60 fits in int before it is widened to long.
     */
    static final long HOUR = 1000 * 60 * 60; //milli second for an hour
    
    //legends
    static final String TOTAL_LABEL = "TOTAL";
    
    /**
     * The pairs below share values, so each is told apart only by the parameter that reads it.
     */
    static final int AGGR_PER_HOST         = 1;
    static final int AGGR_ACROSS_HOSTS     = 2;
    static final int AGGR_ALL_PROP_INST    = 1;
    static final int AGGR_PER_PROP_INST    = 2;
    static final int AGGR_TYPE_AVG         = 1;
    static final int AGGR_TYPE_SUM         = 2;
    
}
