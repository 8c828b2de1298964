/*
 * Builds the four-step wizard for creating a directory source from a naming context. Four
 * localized step instructions are paired by index with four views, and all the views edit the same
 * SunDirectorySourceModel. Both arrays go to setViews. Only the naming-context view is loaded in
 * the constructor; the other three are just constructed here.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;

public class CreateSunDirectorySourcesWizardPageControl
            extends SunDirectorySourceWizardPageControl
{
    /**
     * The constructor for JDS LDAP DS sources
     * @param dsmodel a JDS LDAP DS source model
     * @param task reference to task
     *
     */
    public CreateSunDirectorySourcesWizardPageControl(GetSunDirectoryInfo task,
                                                      SunDirectorySourceModel dsmodel,
                                                      ConsoleInfo info)
    {
        super(info, dsmodel);

        // The resource keys are STEP1, STEP3, STEP4 and STEP5, so STEP2 is never used. Each entry
        // lines up by index with the views array, so the two arrays must keep the same length and
        // order.
        final String[] instructions = new String[] {
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP1"),
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP3"),
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP4"),
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP5")
        };

        ConfigurationView[] views = new ConfigurationView[4];
        NamingContextsView ncView = new NamingContextsView(task, dsmodel,info);
        // The naming-context view is loaded here, before the wizard shows it. No other view gets a
        // load call in this constructor.
        ncView.load();
        views[0] = ncView;
        SunServersView primaryServersView = new SunServersView(0, task, dsmodel,info);
        views[1] = primaryServersView;
        SecondaryServersView failoverServersView = new SecondaryServersView(task, dsmodel,info);
        views[2] = failoverServersView;
        SunSecurityOptionsView sslView = new SunSecurityOptionsView(dsmodel,info);
        views[3] = sslView;

        // Instructions and views are handed over together, so entry i of the instructions
        // describes views[i].
        setViews(instructions, views);
    }
}
