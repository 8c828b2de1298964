/*
 * Builds a three-step wizard page control for editing a Sun directory source, made of a primary
 * server view, a failover server view and a security options view. Each view is paired with an
 * instruction string from the resource set and handed to the superclass through setViews. The two
 * server views are filled from the model with resetContent right after they are built. A failure
 * there is only logged, so the page still opens. SSL controls on the primary view are switched on
 * or off according to the model's isSslOptionEditable.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;

/**
 * Wizard page control for editing a SunDirectorySourceModel: primary servers,
 * failover servers and security options.
 *
 * @see         com.sun.directory.wps.ui.model.SunDirectorySourceModel
 *
 */
public class EditSunDirectorySourcesWizardPageControl extends SunDirectorySourceWizardPageControl {

    public EditSunDirectorySourcesWizardPageControl(GetSunDirectoryInfo task,
            SunDirectorySourceModel model, ConsoleInfo consoleInfo) {

        super(consoleInfo, model);

        // Set up the instructions
        //
        String[] messages = new String[] {
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP3"),
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP4"),
            PSWResourceSet.getString("createDssFromNamingContextTask", "STEP5") };

        // Instantiate pages
        //
        ConfigurationView[] views = new ConfigurationView[3];

        SunServersView sunServersView =
                new SunServersView(0,
                                   task,
                                   model,
                                   consoleInfo);
        views[0] = sunServersView;
        try {
            sunServersView.resetContent();
        } catch (ConfigurationViewException cve) {
            Debug.println(0, "ERROR: UNABLE TO RESET PRIMARY SERVER EDITOR");
        }
        // This runs after resetContent, so the enabled state of the SSL components is decided by
        // the model flag last.
        sunServersView.setSslComponentsEnabled(model.isSslOptionEditable());

        SecondaryServersView failoverServersView = new SecondaryServersView(task, model,
                consoleInfo);
        views[1] = failoverServersView;
        try {
            failoverServersView.resetContent();
        } catch (ConfigurationViewException cve) {
            Debug.println(0, "ERROR: UNABLE TO RESET FAILOVER SERVER EDITOR");
        }

        // Unlike the two server views, the security options view gets no resetContent call here.
        SunSecurityOptionsView sslView = new SunSecurityOptionsView(model, consoleInfo);
        views[2] = sslView;

        // messages[i] is the instruction for views[i]; both arrays hold three entries in the same
        // order.
        setViews(messages, views);
    }
}
