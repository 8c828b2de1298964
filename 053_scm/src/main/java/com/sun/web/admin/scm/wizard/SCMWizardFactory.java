package com.sun.web.admin.scm.wizard;

import com.sun.web.admin.scm.common.SCMConsoleConstant;

/**
 * The factory that constructs the SCMWizardBehavior instances.
 */
public class SCMWizardFactory
implements SCMConsoleConstant
{


    /**
     * constructs a SCMWizardBehavior instance for the given wizard type;
     * unknown types get the host wizard behavior
     */
    public static SCMWizardBehaviorInterface getBehavior(int value)
    {
        // Codes 3 and 5 share the master behavior. 0 and any unlisted code fall back to the host
        // behavior, so this method never returns null.
        switch (value)
	    {
        case 7:
            return new SCMPoolWizardBehaviorImp();
        case 2:
            return new SCMDeployWizardBehaviorImp();
        case 3:
        case 5:
            return new SCMMasterWizardBehaviorImp();
        case 8:
            return  new SCMSolaris8WizardBehaviorImp();
        case 0:
        default:
            return new SCMHostWizardBehaviorImp();
        }	
    }
}
