/*
 * Base for tasks that read or write one kind of synchronization flow setting. execute delegates to
 * the subclass's executeFlowSetting and stores the code it returns as the execution status, which
 * is 0 before any run. flowType holds the direction, either set by a caller before a writing task
 * runs or filled in by a reading task. The three protected helpers fetch the directory globals
 * models from the current configuration afresh on every call.
 */
package com.sun.directory.wps.ui.task.config;

import com.sun.directory.wps.ui.enum_.Flow;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;

public abstract class FlowTask implements Task {

    /**
     * Maps the two direction flags to a Flow: both true gives BIDIRECTIONAL, only dsToWindows
     * gives SUN_TO_WINDOWS, only winToDs gives WINDOWS_TO_SUN, neither gives NONE.
     */
    public static Flow getFlowType(boolean dsToWindows, boolean winToDs){
        Flow flowType = null;
        if(dsToWindows && winToDs){
            flowType = Flow.BIDIRECTIONAL;
        }else if(dsToWindows){
            flowType = Flow.SUN_TO_WINDOWS;
        }else if(winToDs){
            flowType = Flow.WINDOWS_TO_SUN;
        }else{
            flowType = Flow.NONE;
        }
        return flowType;
    }

    public void setFlowType(Flow type){
        this.flowType = type;
    }

    public Flow getFlowType(){
        return flowType;
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it returns a Task
     * status code.
     */
    abstract int executeFlowSetting();

    public void execute() throws TaskExecutionException {
        status = executeFlowSetting();
    }

    public String getName(){
        return "set flow";
    }

    public String getDescription(){
        return "set flow";
    }

    public int getExecutionStatus(){
        return status;
    }

    public void cancel(){
    }

    protected SunDirectoryGlobalsModel getDsGlobalsModel()
        throws CROMModelException{
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        return config.findSunDirectoryGlobals();
    }

    protected ActiveDirectoryGlobalsModel getAdGlobalsModel()
        throws CROMModelException{
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        return config.findActiveDirectoryGlobals();
    }

    protected NTDirectoryGlobalsModel getNtGlobalsModel()
        throws CROMModelException{
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        return config.findNTDirectoryGlobals();
    }

    protected Flow flowType = Flow.NONE;
    private int status = 0;
}
