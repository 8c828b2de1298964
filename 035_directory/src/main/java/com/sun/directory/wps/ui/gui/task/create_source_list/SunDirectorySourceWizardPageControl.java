/*
 * Base wizard control for a Sun directory source. Each page commits its view's content when the
 * page is completed. Finishing checks the model's primary and failover hosts before deferring to
 * the superclass.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

public abstract class SunDirectorySourceWizardPageControl extends DirectorySourcesWizardPageControl
{

    public
    SunDirectorySourceWizardPageControl(ConsoleInfo ci, SunDirectorySourceModel model) {
		super(ci);
		this.model = model;
    }
    
    public boolean
    pageCompleted() throws ConfigurationViewException {
	// Returns true only when applyContent succeeds; a ConfigurationViewException from it reaches
	// the caller unchanged.
	boolean result = false;
	final ConfigurationView view = getCurrentConfigurationView();
	try {
	    view.applyContent();
	    result = true;
	} catch (ConfigurationViewException e){
	    result =false;
	    throw e;
	}
	return result;
    }

    public boolean
    wizardCompleted() throws Exception {
        boolean finished = true;
        final SynchronizationHostModel[] hosts = model.getHostsArray();
        SynchronizationHostModel primary = null;
        int failoverarrayindex = 0;
        // One slot is reserved for each host; only the slots that get filled are checked.
        // With 3 hosts there are 3 failover slots.
        SynchronizationHostModel[] failover = new SynchronizationHostModel[hosts.length];
        
        // order of significance: 1 = primary, 2 = failover
        for (int i = 0; i < hosts.length; i++){
            final SynchronizationHostModel host = hosts[i];
            // If several hosts have significance 1, the last one in the array becomes the primary.
            if (host.getHostOrderOfSignificance() == 1) primary = hosts[i];
            if (host.getHostOrderOfSignificance() == 2) failover[failoverarrayindex++] = hosts[i];
        }
        // A missing primary ends the check with an exception.
        if (primary != null){   
            // Failover hosts are checked only after the primary's name resolves. An unresolvable
            // failover clears finished and the loop goes on, while a resolvable one whose SSL port
            // option differs from the primary's throws.
            if (!resolveHostName(primary.getHostname())) {
                finished = false;
            } else {
                for (int z = 0; z < failoverarrayindex; z++) {
                    SynchronizationHostModel failoverhost = failover[z];
                    if (!resolveHostName(failoverhost.getHostname())) {
                        finished = false;
                    } else if (primary.getPortSSLOption() != failoverhost.getPortSSLOption()) {
                        throw new ConfigurationViewException(PSWResourceSet.getString("error","PRIMARY_AND_FAILOVER_SSL_MUST_MATCH"));
                    }
                }
            }
        } else {
        Debug.println("ERROR: NULL PRIMARY HOST");
        throw new ConfigurationViewException("error","EDIT_DIRECTORY_SOURCE_FAILURE_TITLE");
        }
        // super.wizardCompleted runs only when every checked name resolved, because &&
        // short-circuits.
        return (finished && super.wizardCompleted());
    }

    protected SunDirectorySourceModel model = null;
}
