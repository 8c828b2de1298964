/*
 * Parses lines of the form pid=configstate=installPath. A line with an empty config state counts
 * as a running instance and is recorded by install path. A line with any other state is recorded
 * by pid only.
 */
package com.sun.directory.dcc.cli.setup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of class RunningInstanceInfo
 */
class RunningInstanceInfo {
    
    // ---------------------------------------------------
    // // Constructors
    // ---------------------------------------------------
    public RunningInstanceInfo (String psResult) {
        // For each line of result
        // Collect instances which are running
        // <pid>=<configStateStr>=<installPath>
        String[] lineList = psResult.split ("\n", 0);
        for (int i=0; i<lineList.length; i++) {
            String[] fieldList = lineList[i].split ("=", 0);
            // Lines with fewer than three fields are skipped. For example, "42=/inst" splits into
            // two fields. Any text after a third '=' is dropped.
            if (fieldList.length >= 3) {
                // <pid>=<configstate>=<installPath>
                String pidStr = fieldList[0];
                String configStateStr = fieldList[1];
                String installPathStr = fieldList[2];
                // For example, "42==/inst" adds "/inst" to the list and maps "/inst" to "42".
                // "43=x=/inst2" only adds "43" to the unknown list. If a path appears twice, the
                // list holds it twice and the map keeps the later pid.
                if (configStateStr.length() == 0) {
                    m_instanceList.add (installPathStr);
                    m_instanceMap.put (installPathStr, pidStr);
                } else {
                    m_unknownPidList.add (pidStr);
                }
            } // if
        } // for i
    }
    
    // ---------------------------------------------------
    // // Public methods
    // ---------------------------------------------------
    
    public List getInstanceList () {
        return m_instanceList;
    }
    
    public Map getInstanceMap () {
        return m_instanceMap;
    }
    
    public List getUnknownPidList () {
        return m_unknownPidList;
    }

    // ---------------------------------------------------
    // // Fields
    // ---------------------------------------------------

    public final static String SEPARATOR = "=";
    
    private List m_instanceList = new ArrayList();
    private Map m_instanceMap = new HashMap();
    private List m_unknownPidList = new ArrayList();

} // class RunningInstanceInfo
