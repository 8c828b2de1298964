/*
 * Writes the modification flow held in flowType to the Sun, Active Directory and NT directory
 * globals models together, so all three agree on which side may modify entries. executeFlowSetting
 * returns Task.SUCCESS once the models are updated, or Task.FAILURE after logging a
 * CROMModelException raised while locating them.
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

public class SetModificationFlow extends FlowTask {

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
     * Sets only the modify flags. The Active Directory and NT flags mirror the Sun ones: for
     * SUN_TO_WINDOWS, Sun inbound is true and outbound false, while both Windows models get
     * inbound false and outbound true, which is how GetModificationFlow reads it back. A type
     * outside these four values changes nothing, and a null type throws NullPointerException.
     */
    public static void setCreationFlow(Flow type,
        SunDirectoryGlobalsModel sunGlobals,
        ActiveDirectoryGlobalsModel adGlobals,
        NTDirectoryGlobalsModel ntGlobals)
        throws InvalidValueException {
        if(type.equals(Flow.NONE)){
            sunGlobals.setFlowOutboundModifies(false);
            sunGlobals.setFlowInboundModifies(false);
            adGlobals.setFlowInboundModifies(false);
            adGlobals.setFlowOutboundModifies(false);
            ntGlobals.setFlowInboundModifies(false);
            ntGlobals.setFlowOutboundModifies(false);
        }else if(type.equals(Flow.BIDIRECTIONAL)){
            sunGlobals.setFlowOutboundModifies(true);
            sunGlobals.setFlowInboundModifies(true);
            adGlobals.setFlowInboundModifies(true);
            adGlobals.setFlowOutboundModifies(true);
            ntGlobals.setFlowInboundModifies(true);
            ntGlobals.setFlowOutboundModifies(true);
        }else if(type.equals(Flow.WINDOWS_TO_SUN)){
            sunGlobals.setFlowOutboundModifies(true);
            sunGlobals.setFlowInboundModifies(false);
            adGlobals.setFlowInboundModifies(true);
            adGlobals.setFlowOutboundModifies(false);
            ntGlobals.setFlowInboundModifies(true);
            ntGlobals.setFlowOutboundModifies(false);
        }else if(type.equals(Flow.SUN_TO_WINDOWS)){
            sunGlobals.setFlowOutboundModifies(false);
            sunGlobals.setFlowInboundModifies(true);
            adGlobals.setFlowInboundModifies(false);
            adGlobals.setFlowOutboundModifies(true);
            ntGlobals.setFlowInboundModifies(false);
            ntGlobals.setFlowOutboundModifies(true);
        }
    }
}
