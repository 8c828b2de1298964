/*
 * Holds the values a container wizard reads and writes, kept in a named wizard context beside the
 * model's "DEFAULT" context. getWizardValue reads from the wizard context and falls back to
 * DEFAULT, and it always ends by selecting DEFAULT, so any setValue that follows writes there.
 * initData seeds page values from the stored "_scmservice" and "_contextObject". The seeded keys
 * depend on the code that SCMUtil.mapContextType returns for the context object. clearWizardData
 * empties only the wizard context.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;

/**
 * Model for variables to be used to configure Container
 */

public class SCMContainerWizardModel extends DefaultModel 
		implements SCMConsoleConstant
{
	final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

    /**
     * Creates a new <code>SCMContainerWizardModel</code>.
     */

    public SCMContainerWizardModel() {
	this (null);
    }
    /**
     * Creates a new <code>SCMContainerWizardModel</code> with
     * the given name.
     *
     * @param         name           Name of the <code>SCMContainerWizardModel</code>.
     */

    public SCMContainerWizardModel(String  name)
    {
        setName(name);

	// Registers the extra context so later selectContext(WIZARD_CONTEXT) calls can switch to it;
	// each of those calls catches and ignores InvalidContextException.
	addContext(WIZARD_CONTEXT);
    }

    /**
     * select wizard context
     */
    public void selectWizardContext()
    {
        try { 
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException ce) {}
    }
    
    /**
     * select model default context
     */
    public void selectDefaultContext()
    {
        try { 
            selectContext("DEFAULT");
        } catch (InvalidContextException ce) {}
    }

    /**
     * clear wizard data
     */
    public void clearWizardData()
    {
        try { 
            selectContext(WIZARD_CONTEXT);
	    // Only the wizard context is cleared; values stored in DEFAULT survive, and DEFAULT is
	    // selected again afterwards.
	    clear();
        } catch (InvalidContextException ce) {}

        try { 
            selectContext("DEFAULT");
        } catch (InvalidContextException ce) {}
    }

    /**
     * specific request to wizard context
     */
    public Object getWizardValue(String key) 
    {
        try { 
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException ce) {}
	
	// A key is looked up in the wizard context first; a null there triggers a second lookup in
	// DEFAULT.
	Object value = getValue(key);

        try { 
            selectContext("DEFAULT");
        } catch (InvalidContextException ce) {}

        // Example: if "deployRadio" was set only while DEFAULT was selected, the first getValue
        // returns null and this second lookup returns it.
        if (value == null) {
            value = getValue(key);
        } 

	return value;
    }

    /** 
     * initialize data in this model
     */
    public void initData() 
    {
        SCMService service = (SCMService) getWizardValue(
					"_scmservice" );

        // With no service or no context object, nothing is seeded and the model keeps whatever
        // values it already has.
        if (getWizardValue("_scmservice") == null) {
	    return;
        }

        Object targetNode = getWizardValue("_contextObject");
	if (targetNode == null) {
	    return;
	}

        // Each setValue below runs after a getWizardValue call, which left DEFAULT selected, so
        // seeded values land in DEFAULT and getWizardValue still finds them through its fallback.
        switch (SCMUtil.mapContextType(targetNode)) {

         case 0:

            SCMHostTree host = (SCMHostTree)targetNode;
            setValue("_hostID", host.getHostID()+"" );
	    setValue("nodeName", host.getName() );

            try {
		// does this agent support solaris8 containers?
		if (service.getHost( host.getHostID() ).getVersion().equals("5.8") ) { 
		    SCMResourcePool poollist[] = 
				service.getResourcePools( host.getHostID() );

		    // Only the first pool returned is preselected; a null or empty list leaves the pool
		    // keys unset.
		    if (poollist != null && poollist.length > 0) {
		        SCMResourcePool resourcePool = poollist[0];
	    		setValue("_poolName", 
                                resourcePool.getResourcePoolName() );

	    		setValue("_poolObject", resourcePool );
	    		// Stored as a Long because readers of "selectedPool" cast it to Long and call
	    		// longValue.
	    		setValue("selectedPool", 
                                new Long(resourcePool.getResourcePoolID()) );
		    }
		} 

            } catch( Exception e) {

	    	Log.log("SCMContainerWizardModel: failed to init solaris8 agent info");
	    }


            break;

         case 2:

            SCMContainerTree masterNode = (SCMContainerTree)targetNode;

            long masterID = masterNode.getMasterID();

	    SCMContainerMaster master=null;
	    SCMProject project=null;
	    try {
            	master = service.getContainerMaster(masterID);
	        project = service.getProject( master.getProjectID() );

	        setValue("_masterObject", master );
	        setValue("tpName", master.getName() );

	        // template and project name, type
	        setValue("deployRadio", "1" );
	        setValue("_tempname", master.getMasterName() );
	        setValue("_projectName", project.getProjectName() );
	        setValue("projectRadio", project.getType() );
	        setValue("_project", project );

	    } catch (Exception e) {

		// Either lookup failing skips every setValue in this branch, since all of them follow both
		// calls.
		break;
	    }

            break;

         case 3:

            setValue("deployRadio", "0" );

            break;

        case 7:

            SCMResourcePoolTree poolNode = (SCMResourcePoolTree)targetNode;

            setValue("_hostID", poolNode.getHostID()+"" );
	    long poolID = poolNode.getResourcePoolID();

	    SCMResourcePool resourcePool = null;
	    try {
	    	// On failure only "_hostID" has been set; the pool keys stay unset.
	    	resourcePool = service.getResourcePool( poolID );

            } catch ( Exception e) {

		break;
	    }

	    setValue("nodeName", resourcePool.getHostName() );
	    setValue("_poolName", resourcePool.getResourcePoolName() );
	    setValue("_poolObject", resourcePool );
	    setValue("selectedPool", new Long(poolID));

            break;

	 default: 

	 break;

	}
    } 
}
