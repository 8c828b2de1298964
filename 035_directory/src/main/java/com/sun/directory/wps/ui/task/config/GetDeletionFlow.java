/*
 * Reads the deletion flow from the Sun directory globals into flowType, returning Task.SUCCESS, or
 * Task.FAILURE after logging when the globals cannot be found.
 */
package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.Task;

public class GetDeletionFlow extends FlowTask {

    int executeFlowSetting(){
        int status = Task.FAILURE;
        try{
            flowType = getDeletionFlow(getDsGlobalsModel());
            status = Task.SUCCESS;
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return status;
    }

    public static Flow getDeletionFlow(
        SunDirectoryGlobalsModel sunGlobals){
        // Inbound deletes counts as the Sun-to-Windows direction and outbound deletes as
        // Windows-to-Sun; both false yields NONE.
        boolean dsToWindows = sunGlobals.getFlowInboundDeletes();
        boolean winToDs = sunGlobals.getFlowOutboundDeletes();
        return getFlowType(dsToWindows, winToDs);
    }
}
