package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;

public class GetModificationFlow extends FlowTask {

    int executeFlowSetting(){
        int status = 3;
        try{
            flowType = getModificationFlow(getDsGlobalsModel());
            status = 2;
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return status;
    }

    public static Flow getModificationFlow(
        SunDirectoryGlobalsModel sunGlobals){
        boolean dsToWindows = sunGlobals.getFlowInboundModifies();
        boolean winToDs = sunGlobals.getFlowOutboundModifies();
        return getFlowType(dsToWindows, winToDs);
    }
}
