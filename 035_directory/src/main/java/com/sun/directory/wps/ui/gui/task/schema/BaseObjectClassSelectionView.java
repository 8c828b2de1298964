/*
 * Abstract base for object class pages that must wait for a host's schema to load. getContentPanel
 * registers the view with the model's schema loader, loads the schema of the selected host and
 * blocks until that ends. On success it swaps in the subclass panel, calls resetContent and marks
 * the view complete; otherwise a panel holding an error label is shown. Failure events for the
 * selected host become a HandleErrorCondition, run on the Swing event thread, which sets the label
 * text and shows an error dialog. The data model is expected to implement SchemaLoaderModel and
 * SelectedTopologyHostModel.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.SchemaEvent;
import com.sun.directory.wps.ui.task.SchemaListener;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class BaseObjectClassSelectionView extends LoadableView implements SchemaListener {

    /**
     * Reported by isComplete; true only after the last load attempt succeeded.
     */
    public boolean completed = false;

    /**
     * Fallback panel shown until a load succeeds; it holds only the error label.
     */
    private JPanel emptyPanel = null;

    /**
     * Placeholder text, replaced by HandleErrorCondition with the failure message.
     */
    private JLabel errorLabel = null;

    /**
     * Stays null until the first successful load, and keeps the last panel after that.
     */
    private JPanel selectedPanel = null;

    public BaseObjectClassSelectionView(ConsoleInfo info) {
        super(info);
        int y = 0;
        emptyPanel = new JPanel(new GridBagLayout());
        errorLabel = new JLabel("You Should Never See This Label!");
        //Now we place the components on the panel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        emptyPanel.add(errorLabel, gbc);

    }

    public boolean isComplete() {
        return completed;
    }

    public JPanel getContentPanel() throws Exception {
        SchemaLoaderModel schemaLoaderModel = (SchemaLoaderModel) getDataModel();
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel) getDataModel();
        // If any of these is missing, no load runs and completed keeps its previous value.
        if (schemaLoaderModel != null && schemaLoaderModel.getSchemaLoader() != null
                && selectedHostModel != null && selectedHostModel.getSelectedHost() != null) {
            /* OK, the host is selected. Let's ask the schema loader model to kick off the
               schema load process on the host in question, and then wait until it's loaded */
            SchemaLoader sl = schemaLoaderModel.getSchemaLoader();
            try {
                sl.addListener(this, true);
                // Blocks the calling thread until the load for the selected host ends; the model's
                // force-load flag is passed along.
                sl.loadSchemaAndWait(selectedHostModel.getSelectedHost(),
                        schemaLoaderModel.getForceLoad());

            } catch (SchemaLoaderException sle) {
                Debug.println(5, "Encountered Schema Loader Exception [ "
                        + sle.toString() + " ]");
                PSWDebug.audit.severe("ERROR: Encountered Schema Loader Exception [ "
                        + ExceptionMessageInterpreter.getFullLocalizedMessage(sle) + " ]");
            }
            if (sl.isSchemaLoaded(selectedHostModel.getSelectedHost())) {
                // The subclass panel is taken here; the base getInternalPanel would yield
                // emptyPanel at this point.
                selectedPanel = getInternalPanel();
                resetContent();
                //Mark the view complete.
                completed = true;
            } else {
                // If the load fails or no host is set, the panel returned stays whatever it was
                // before, or the panel holding the error label if none was set yet.
                completed = false;
            }
        }
        // Fired on every call, whether or not a load took place.
        fireBlankPanelEvent(new BlankPanelEvent(this, this));
        return (selectedPanel == null) ? emptyPanel : selectedPanel;
    }

    public JPanel getInternalPanel() {
        // Base default: the error panel until a subclass panel has been chosen.
        if (selectedPanel == null) {
            return emptyPanel;
        }
        return selectedPanel;
    }


    public void schemaLoading(SchemaEvent e) {
        //Do nothing
    }

    public void schemaLoadSuccess(SchemaEvent e) {
        // Events for other hosts are ignored; on success nothing further is done here.
        if (isSchemaEventAboutUs(e) == false) {
            return;
        }
    }

    public void schemaLoadFailure(SchemaEvent e) {
        // Only failures for the currently selected host are reported.
        if (isSchemaEventAboutUs(e) == false) {
            return;
        }
        HandleErrorCondition errorCondition = new HandleErrorCondition(e);
        // Swing components may only be touched on the event thread, so the handler runs directly
        // there or is queued with invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            errorCondition.run();
        } else {
            SwingUtilities.invokeLater(errorCondition);
        }

    }

    /**
     * Variant for callers with a host and loader but no event; it skips the host check.
     */
    protected void schemaLoadFailure(TopologyHostModel host, SchemaLoader sl) {
        HandleErrorCondition errorCondition = new HandleErrorCondition(host, sl);
        if (SwingUtilities.isEventDispatchThread()) {
            errorCondition.run();
        } else {
            SwingUtilities.invokeLater(errorCondition);
        }

    }

    public void listenerRegistered(SchemaEvent e) {
        //Do nothing
    }

    public void listenerUnregistered(SchemaEvent e) {
        //Do nothing
    }

    /**
     * True only when both hosts are non-null and equal; e.g. an event for host A while B is
     * selected returns false.
     */
    public boolean isSchemaEventAboutUs(SchemaEvent e) {
        /* Need to see if the data model is in synch with a data model that was
           loaded as part of this event.
        */
        TopologyHostModel eventHost = e.getHost();
        SelectedTopologyHostModel dataModel = (SelectedTopologyHostModel) getDataModel();
        TopologyHostModel dataModelHost = dataModel.getSelectedHost();
        if ((eventHost == null) || (dataModelHost == null)) {
            return false;
        } else if (eventHost.equals(dataModelHost)) {
            return true;
        }
        return false;
    }


    public class HandleErrorCondition implements Runnable {

        private TopologyHostModel host = null;

        private SchemaLoader sl = null;

        /**
         * Host and loader are copied from the event, so the handler stays usable after the event
         * is gone.
         */
        public HandleErrorCondition(SchemaEvent schemaEvent) {
            host = schemaEvent.getHost();
            sl = schemaEvent.getSchemaLoader();
        }

        public HandleErrorCondition(TopologyHostModel host, SchemaLoader sl) {
            this.host = host;
            this.sl = sl;
        }

        public void run() {
            String failureMessage = sl.getLastLoadFailureMessage(host);
            Exception exception = sl.getLastLoadException(host);
            // A localized generic message stands in when the loader recorded none.
            if (failureMessage == null) {
                failureMessage = new String(PSWResourceSet.getString("error",
                        "UNDETERMINED_FAILURE_MODE"));
            }
            if (exception != null) {
                // The stack trace goes to standard error, in addition to the dialog.
                exception.printStackTrace();
            }
            Object[] options = {PSWResourceSet.getString("joptionpane", "OK")};
            // Formatted with the host and the failure message, for the label on the error panel.
            String errorLabelFailureMessage = PSWResourceSet.getString("error",
                    "COULD_NOT_LOAD_SCHEMA",
                    new String[]{ host.toString(), failureMessage
                    });
            // Updates emptyPanel's label, so the page shows the failure after the dialog closes.
            errorLabel.setText(errorLabelFailureMessage);
            // A parentless error dialog with the message as both text and title, and a single
            // localized OK option.
            JOptionPane.showOptionDialog(null, failureMessage, failureMessage,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options,
                    options[0]);
        }

    }

}
