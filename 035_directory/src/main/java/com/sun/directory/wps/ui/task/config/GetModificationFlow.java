/*
 * Reads the modification flow from the Sun directory globals into flowType, returning
 * Task.SUCCESS, or Task.FAILURE after logging when the globals cannot be found.
 */
package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.Task;

public class GetModificationFlow extends FlowTask {

    int executeFlowSetting(){
        int status = Task.FAILURE;
        try{
            flowType = getModificationFlow(getDsGlobalsModel());
            status = Task.SUCCESS;
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return status;
    }

    public static Flow getModificationFlow(
        SunDirectoryGlobalsModel sunGlobals){
        // Inbound modifies counts as the Sun-to-Windows direction and outbound modifies as
        // Windows-to-Sun; both true yields BIDIRECTIONAL.
        boolean dsToWindows = sunGlobals.getFlowInboundModifies();
        boolean winToDs = sunGlobals.getFlowOutboundModifies();
        return getFlowType(dsToWindows, winToDs);
    }
}
