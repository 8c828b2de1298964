package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import javax.swing.JFrame;

/**
 * This is the dialog which handles all connector install todolist feedback
 *
 */
public class ConnectorInstallInfoDialog extends Editor  implements SuiConstants {

    /** The view to display in this dialog.
     */
    ToDoListStatusView view = null;

    // -------------------------------------
    // Decorate Constructors
    // -------------------------------------

    /** Creates a default ConnectorInstallInfoDialog
     */
    public ConnectorInstallInfoDialog(ConsoleInfo info) {
        // The framework is cast to JFrame; a framework that is not a JFrame makes this throw
        // ClassCastException.
        super((JFrame)PSWUtilities.getFramework(),  // parent
        PSWResourceSet.getString("viewManager",  "INSTALL_CONNECTOR"),           // title // NOI18N
        4,
        false);

        // create the sub-views (the visual components)
        view = new ToDoListStatusView(info, false );

        setConfigurationViewAsComponent(view,false);

        // size frame
        pack();
        // The fixed size replaces the size computed by pack().
        setSize(570,365);
    }

}
