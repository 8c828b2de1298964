/*
 * Writes the deletion flow held in flowType to the Sun, Active Directory and NT directory globals
 * models together, so all three agree on which side may delete entries. executeFlowSetting returns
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

public class SetDeletionFlow extends FlowTask {

    int executeFlowSetting(){
        int status = Task.FAILURE;
        try{
            setDeletionFlow(getFlowType(),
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
     * The Active Directory and NT flags mirror the Sun ones: for WINDOWS_TO_SUN, Sun outbound is
     * true and inbound false, while both Windows models get inbound true and outbound false, which
     * is how GetDeletionFlow reads WINDOWS_TO_SUN back. A type outside these four values changes
     * nothing, and a null type throws NullPointerException at the first equals.
     */
    public static void setDeletionFlow(Flow type,
        SunDirectoryGlobalsModel sunGlobals,
        ActiveDirectoryGlobalsModel adGlobals,
        NTDirectoryGlobalsModel ntGlobals)
        throws InvalidValueException {
        if(type.equals(Flow.NONE)){
            sunGlobals.setFlowOutboundDeletes(false);
            sunGlobals.setFlowInboundDeletes(false);
            adGlobals.setFlowInboundDeletes(false);
            adGlobals.setFlowOutboundDeletes(false);
            ntGlobals.setFlowInboundDeletes(false);
            ntGlobals.setFlowOutboundDeletes(false);
        }else if(type.equals(Flow.BIDIRECTIONAL)){
            sunGlobals.setFlowOutboundDeletes(true);
            sunGlobals.setFlowInboundDeletes(true);
            adGlobals.setFlowInboundDeletes(true);
            adGlobals.setFlowOutboundDeletes(true);
            ntGlobals.setFlowInboundDeletes(true);
            ntGlobals.setFlowOutboundDeletes(true);
        }else if(type.equals(Flow.WINDOWS_TO_SUN)){
            sunGlobals.setFlowOutboundDeletes(true);
            sunGlobals.setFlowInboundDeletes(false);
            adGlobals.setFlowInboundDeletes(true);
            adGlobals.setFlowOutboundDeletes(false);
            ntGlobals.setFlowInboundDeletes(true);
            ntGlobals.setFlowOutboundDeletes(false);
        }else if(type.equals(Flow.SUN_TO_WINDOWS)){
            sunGlobals.setFlowOutboundDeletes(false);
            sunGlobals.setFlowInboundDeletes(true);
            adGlobals.setFlowInboundDeletes(false);
            adGlobals.setFlowOutboundDeletes(true);
            ntGlobals.setFlowInboundDeletes(false);
            ntGlobals.setFlowOutboundDeletes(true);
        }
    }
}
