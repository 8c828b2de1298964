package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;

public class GetCreationFlow extends FlowTask {

    int executeFlowSetting(){
        int status = 3;
        try{
            flowType = getCreationFlow(getDsGlobalsModel());
            status = 2;
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return status;
    }

    public static Flow getCreationFlow(
        SunDirectoryGlobalsModel sunGlobals){
        boolean dsToWindows = sunGlobals.getFlowInboundCreates();
        boolean winToDs = sunGlobals.getFlowOutboundCreates();
        return getFlowType(dsToWindows, winToDs);
    }
}
