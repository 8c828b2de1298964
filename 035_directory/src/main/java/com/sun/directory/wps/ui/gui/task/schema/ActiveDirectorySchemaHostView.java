/*
 * Active Directory host page of the schema wizard: it supplies the help topic, a host label with
 * an Active Directory icon, a larger preferred size and the Active Directory globals model.
 * getHost decides which server the schema is read from. If the globals list global catalogs, a
 * modal dialog offers them with the stored schema location preselected; otherwise
 * DomainControllerView asks the user to specify a global catalog. getHost returns null when the
 * model is missing, the dialog is cancelled or the "none defined" entry is picked.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.DomainControllerView;
import com.sun.directory.wps.ui.gui.view.GlobalCatalogsView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ActiveDirectorySchemaHostView extends SchemaHostView {

    public ActiveDirectorySchemaHostView(ConsoleInfo info, IswDialogListener listener) {
        super(info, listener);
    }

    public String getHelpTopic() {
        return "adschemawizardhost";
    }

    protected JLabel getHostLabel(JTextField textfield) {
        // Icon with text to its right; setLabelAndMnemonic fills in the text and binds the
        // mnemonic to the host field.
        JLabel lblAdSchema = new JLabel(ImageFactory.getImage("DATA_SOURCE_AD_16"),
                SwingConstants.RIGHT);
        PSWUtilities.setLabelAndMnemonic(textfield,
                lblAdSchema, "atts", "WIN", ":");
        return lblAdSchema;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Enlarges the base size by 10 wide and 300 high, e.g. 400x200 becomes 410x500.
        Dimension d = super.getPreferredSize();
        double h = d.getHeight();
        double w = d.getWidth();
        d.setSize(w + 10, h + 300);
        return d;
    }

    /**
     * Returns null if the lookup throws; the error is logged and not rethrown, so callers must
     * handle null.
     */
    protected DirectoryGlobalsModel getModel() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        ActiveDirectoryGlobalsModel globalsModel = null;
        try {
            globalsModel = config.findActiveDirectoryGlobals();

        } catch (CROMModelException cme) {
            PSWDebug.audit.severe("ERROR: CROM ERROR failed to get directory globals model");
            PSWDebug.logUnexpectedException(cme, getClass());
        }
        return globalsModel;
    }

    protected TopologyHostModel getHost() {
        // getModel in this class returns only an ActiveDirectoryGlobalsModel or null.
        ActiveDirectoryGlobalsModel globalsModel = (ActiveDirectoryGlobalsModel) getModel();
        TopologyHostModel selectedHost = null;
        if (globalsModel != null) {
            TopologyHostModel[] gcs = globalsModel.getGlobalCatalogs();

            // A null array and an empty array both lead to the else branch.
            if ((gcs != null) && gcs.length != 0) {
                //Global catalogs are defined, so let the user pick one of them.
                GlobalCatalogsView view = new GlobalCatalogsView(getConsoleInfo());
                view.setDataModel(globalsModel);
                view.setSelectedServer(globalsModel.getSchemaLocation());
                Editor editor = new Editor((JFrame) PSWUtilities.getFramework(),
                        PSWResourceSet.getString("schemaDialog", "CHOOSE_AD_LOCATION_TITLE"),
                        1, false);
                editor.setComponent(view);
                // The dialog has a fixed size of 500x300.
                editor.setSize(500, 300);
                // The listener is attached only while the modal dialog is open, and detached after
                // it closes.
                if (listener != null) {
                    editor.addListener(listener);
                }
                editor.showModal();
                if (listener != null) {
                    editor.removeListener(listener);
                }
                // A cancelled dialog leaves selectedHost null.
                if (!editor.isCancel()) {
                    selectedHost = view.getSelectedServer();
                    if ((selectedHost != null)) {
                        // A pick equal to the localized "none defined" entry counts as no host.
                        if (selectedHost.equals(PSWResourceSet.getString("general",
                                "NONE_DEFINED"))) {
                            selectedHost = null;
                        }
                    }
                }

            } else {
                //No global catalogs are defined, so ask the user to specify one.
                selectedHost = DomainControllerView.specifyGlobalCatalog(getConsoleInfo(),
                        listener);
            }

        }
        return selectedHost;

    }

}
