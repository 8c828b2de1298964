/*
 * Task wrapper around a single CROMBean that is to be saved. Setting the bean decides whether the
 * task is executable, and doExecute hands the bean and the dialog manager to a private state check
 * whose status code it returns.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.ui.PSWResourceSet;

/**
 * A class responsible for saving a model.
 */
public class SaveObjectTask extends AbstractTask {
    /**
     * Resolved once from the resource set when the class loads.
     */
    private static final String QUESTIONABLE_DATA =
    PSWResourceSet.getString("commonEditor","QUESTIONABLE_DATA");
    
    /**
     * Result codes: SUCCESS is 0, and every non-success outcome is a distinct negative value.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final int UNEXECUTED = -2;
    public static final int CANCELED = -3;
    
    public SaveObjectTask() {
        // Starts with no bean, so the task begins non-executable.
        this( null );
    }
    
    public SaveObjectTask( CROMBean object ) {
        setObject( object );
    }
    
    public String getName() {
        return PSWResourceSet.getString( "taskSaveObject", "NAME_SHORT" );
    }
    
    public String getDescription() {
        return PSWResourceSet.getString( "taskSaveObject", "DESCRIPTION" );
    }
        
    public String getUnexecutableMessage() {
        String message = "";
        if (object != null) {
            message = "Nothing to doSave";
        }
        return message;
    }
    
    public boolean isCancelable()
    {
        return true;
    }
    
    public void setObject( CROMBean object )
    {
        Debug.println("SaveObjectTask.setObject: model=" + object);
        this.object = object;
        // A null bean makes the task non-executable; any non-null bean enables it.
        setExecutable( this.object != null );
    }
    
    /** Executes the task; returns the status of the savable-state check.
     */
    public int doExecute() {
        Debug.println("SaveObjectTask.doExecute");
        
        int returnCode = UNEXECUTED;
        TaskDialogManager dm = getDialogManager();
        
        returnCode = objectIsInSavableState( object, dm );

        return returnCode;
    }
    
    private int objectIsInSavableState( CROMBean object, TaskDialogManager d )
    {
        int status = UNEXECUTED;
        
        if ( isCanceled() ) {
            return status;
        }
        return status;
    }
    
    private CROMBean object = null;
}
