package com.sun.cmm.settings;

/**
 * Pool bounds for idle sessions, meaning sessions in the VALID state held by no thread. Both
 * bounds are offsets added to ThreadPoolLowerBound, not absolute counts. For example, with
 * ThreadPoolLowerBound 10, lower bound 5 and upper bound 20, new sessions are created below 15 and
 * idle ones may be collected above 30.
 */
public interface CMM_SessionPoolSetting extends CMM_SWRPoolSetting {

    /**
     * Class name string for this setting type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SessionPoolSetting";

    /**
     * Sessions that are in the VALID state but in no thread. They are available for
     * taking and use by any thread. When the number of local sessions is above
     * ThreadPoolLowerBound + Upper Bound, sessions in the VALID state may be gracefully
     * garbage collected by the Session Management Thread thus reducing their total number.
     */
    long getActiveSessionsUpperBound();

    /**
     * Sessions that are in the VALID state but in no thread. They are available for
     * taking and use by any thread. When the number of local sessions is below
     * ThreadPoolLowerBound + Lowerbound, the Session Management Thread will try to create
     * more sessions (VALID) so that a request will be quickly served.
     */
    long getActiveSessionsLowerBound();

}
