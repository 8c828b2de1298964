/*
 * Writes the creation flow held in flowType to the Sun, Active Directory and NT directory globals
 * models together, so all three agree on which side may create entries. executeFlowSetting returns
 * Task.SUCCESS once the models are updated, or Task.FAILURE after logging a CROMModelException
 * raised while locating them.
 */
package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.Task;

public class SetCreationFlow extends FlowTask {

    int executeFlowSetting(){
        int status = Task.FAILURE;
        try{
            setCreationFlow(getFlowType(),
                getDsGlobalsModel(),
                getAdGlobalsModel(),
                getNtGlobalsModel());
            status = Task.SUCCESS;
        }catch(CROMModelException e){
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return status;
    }

    /**
     * The Active Directory and NT flags mirror the Sun ones: for SUN_TO_WINDOWS, Sun inbound is
     * true and outbound false, while both Windows models get inbound false and outbound true,
     * which is how GetCreationFlow reads SUN_TO_WINDOWS back. A type outside these four values
     * changes nothing, and a null type throws NullPointerException at the first equals.
     */
    public static void setCreationFlow(Flow type,
        SunDirectoryGlobalsModel sunGlobals,
        ActiveDirectoryGlobalsModel adGlobals,
        NTDirectoryGlobalsModel ntGlobals)
        throws InvalidValueException {
        if(type.equals(Flow.NONE)){
            sunGlobals.setFlowOutboundCreates(false);
            sunGlobals.setFlowInboundCreates(false);
            adGlobals.setFlowInboundCreates(false);
            adGlobals.setFlowOutboundCreates(false);
            ntGlobals.setFlowInboundCreates(false);
            ntGlobals.setFlowOutboundCreates(false);
        }else if(type.equals(Flow.BIDIRECTIONAL)){
            sunGlobals.setFlowOutboundCreates(true);
            sunGlobals.setFlowInboundCreates(true);
            adGlobals.setFlowInboundCreates(true);
            adGlobals.setFlowOutboundCreates(true);
            ntGlobals.setFlowInboundCreates(true);
            ntGlobals.setFlowOutboundCreates(true);
        }else if(type.equals(Flow.WINDOWS_TO_SUN)){
            sunGlobals.setFlowOutboundCreates(true);
            sunGlobals.setFlowInboundCreates(false);
            adGlobals.setFlowInboundCreates(true);
            adGlobals.setFlowOutboundCreates(false);
            ntGlobals.setFlowInboundCreates(true);
            ntGlobals.setFlowOutboundCreates(false);
        }else if(type.equals(Flow.SUN_TO_WINDOWS)){
            sunGlobals.setFlowOutboundCreates(false);
            sunGlobals.setFlowInboundCreates(true);
            adGlobals.setFlowInboundCreates(false);
            adGlobals.setFlowOutboundCreates(true);
            ntGlobals.setFlowInboundCreates(false);
            ntGlobals.setFlowOutboundCreates(true);
        }
    }
}
