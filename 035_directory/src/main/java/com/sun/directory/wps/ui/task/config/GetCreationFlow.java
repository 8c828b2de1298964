/*
 * Reads the creation flow from the Sun directory globals into flowType, returning Task.SUCCESS, or
 * Task.FAILURE after logging when the globals cannot be found.
 */
package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.Task;

public class GetCreationFlow extends FlowTask {

    int executeFlowSetting(){
        int status = Task.FAILURE;
        try{
            flowType = getCreationFlow(getDsGlobalsModel());
            status = Task.SUCCESS;
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return status;
    }

    public static Flow getCreationFlow(
        SunDirectoryGlobalsModel sunGlobals){
        // Inbound creates counts as the Sun-to-Windows direction and outbound creates as
        // Windows-to-Sun; inbound true with outbound false yields SUN_TO_WINDOWS.
        boolean dsToWindows = sunGlobals.getFlowInboundCreates();
        boolean winToDs = sunGlobals.getFlowOutboundCreates();
        return getFlowType(dsToWindows, winToDs);
    }
}
