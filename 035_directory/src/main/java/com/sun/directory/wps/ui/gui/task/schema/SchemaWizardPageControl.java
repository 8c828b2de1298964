package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SchemaWizardDataModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaListener;
import com.sun.directory.wps.ui.task.SchemaLoader;

/**
 * Base page control for the schema wizards.
 */
public abstract class SchemaWizardPageControl extends DefaultPSWWizardPageControl
{

    /**
     * Set by subclasses; wizardCompleted unregisters the listener only when both fields are
     * non-null.
     */
    protected SchemaLoader schemaLoader = null;
    protected SchemaListener schemaListener = null;

    public SchemaWizardPageControl ( ConsoleInfo consoleInfo )
    {
        super ( consoleInfo );
    }

    /**
     * Receive notification that the wizard has been finished successfully.
     * Stores the chosen object classes and schema location into the
     * directory globals model.

     * @throws Exception the exceptions.
     * @return true if commit success; false otherwise.
    */
    public boolean wizardCompleted () throws Exception
    {
        // Save the directory globals(schema location and object class)
        DirectoryGlobalsModel globals = getModel();

        // Get the schema definition, that is the objectclass and location
        SchemaWizardDataModel swdm 
            = ( SchemaWizardDataModel ) getDataModel();

        // remove the listener
        if (( schemaLoader != null ) && ( schemaListener != null ))
            schemaLoader.removeListener ( schemaListener );


        // Set the object class and the location
        globals.setUserObjectClass( 
            swdm.getUserObjectClass() );

        // All three values are copied into the globals before the superclass commits.
        globals.setOtherObjectClass (
            swdm.getOtherObjectClass() );

        globals.setSchemaLocation(
            swdm.getSelectedHost() );

        // The commit result of the superclass is returned unchanged.
        boolean success = super.wizardCompleted ();

        return success;
    }

    protected abstract DirectoryGlobalsModel getModel();


    /**
     * Delete all attribute mappings, significant attributes and creation
     * attributes of the Sun, Active Directory and NT directory globals,
     * since they may not fit a newly chosen object class.
     *
     **/
    protected void deleteAllMappings()
    {
        // Each of the three directory globals is cleared in its own try block, so a failure on one
        // still lets the others run.
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        // Get the globals model.
        SunDirectoryGlobalsModel sunGlobalsModel = null;
        // A lookup failure returns before any deletion is made.
        ActiveDirectoryGlobalsModel adGlobalsModel = null;
        NTDirectoryGlobalsModel ntGlobalsModel = null;
        try
        {
            sunGlobalsModel =
                 config.findSunDirectoryGlobals();
            adGlobalsModel     =
                 config.findActiveDirectoryGlobals();
            ntGlobalsModel =
                 config.findNTDirectoryGlobals();
        }
        catch ( CROMModelException cme )
        {
            PSWDebug.audit.severe( "ERROR: FAILED TO DELETE MAPPINGS AFTER OBJECT CLASS CHANGE" );
            PSWDebug.logUnexpectedException( cme, getClass () );
            return;
        }

        // Reloaded after deleting, since the old reference no longer reflects the store.
        try
        {
            // Delete all the significant attributes.
            sunGlobalsModel.deleteAllSignificantAttributes();
            
            // Delete all the creation attributes.
            sunGlobalsModel.deleteAllCreationAttributes();
            
            // We have to grab a new reference to "sunGlobalsModel" because
            // we just got done deleting some of its meat.
            sunGlobalsModel = config.findSunDirectoryGlobals();
        }
        catch ( CROMModelException cme )
        {
            PSWDebug.audit.severe( "ERROR: FAILED TO DELETE MAPPINGS AFTER OBJECT CLASS CHANGE" );
            PSWDebug.logUnexpectedException( cme, getClass () );
        }

        try
        {
            // Delete all the significant attributes.
            adGlobalsModel.deleteAllSignificantAttributes();
        
            // Delete the attribute maps.
            AttributeMapModel [] adMaps = adGlobalsModel.getAttributeMapArray();
        
            // Iterates over a snapshot array, so removing maps during the loop does not disturb
            // it.
            for ( int i = 0; i < adMaps.length; i++ )
                adGlobalsModel.removeAttributeMap( adMaps[i] );

            // Delete all the creation attributes.
            adGlobalsModel.deleteAllCreationAttributes();

            // We have to grab a new reference to "adGlobalsModel" because
            // we just got done deleting some of its meat.
            adGlobalsModel = config.findActiveDirectoryGlobals();
        
            // Fetch the attribute maps again.
            adMaps = adGlobalsModel.getAttributeMapArray();
        }
        catch ( CROMModelException cme )
        {
            PSWDebug.audit.severe( "ERROR: FAILED TO DELETE MAPPINGS AFTER OBJECT CLASS CHANGE" );
            PSWDebug.logUnexpectedException( cme, getClass () );
        }

        try
        {
            // Delete all the significant attributes.
            ntGlobalsModel.deleteAllSignificantAttributes();

             // Delete the attribute maps.
            AttributeMapModel [] ntMaps = ntGlobalsModel.getAttributeMapArray();

            // Same snapshot approach as for the Active Directory maps.
            for ( int i = 0; i < ntMaps.length; i++ )
                ntGlobalsModel.removeAttributeMap( ntMaps[i] );

            // Delete all the creation attributes.
            ntGlobalsModel.deleteAllCreationAttributes();

            // We have to grab a new reference to "ntGlobalsModel" because
            // we just got done deleting some of its meat.
            ntGlobalsModel = config.findNTDirectoryGlobals();

            // Fetch the attribute maps again.
            ntMaps = ntGlobalsModel.getAttributeMapArray();
        }

        catch ( CROMModelException cme )
        {
            PSWDebug.audit.severe( "ERROR: FAILED TO DELETE MAPPINGS AFTER OBJECT CLASS CHANGE" );
            PSWDebug.logUnexpectedException( cme, getClass () );
        }
    }
}
