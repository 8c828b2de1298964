/*
 * A configuration view whose constructor only passes the console info to ConfigurationView; it
 * returns a fixed help topic, and its init, apply and reset methods have empty bodies.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;

public class SunDirectorySourcesView extends ConfigurationView {
    public SunDirectorySourcesView(ConsoleInfo inf) {
        super(inf);
    }

    public String getHelpTopic() {
        return "XXX";
    }

  	public void initComponents() {

    }
    protected void applyChanges() throws ConfigurationViewException {

    }
    public void resetContent() throws ConfigurationViewException {

    }
}
