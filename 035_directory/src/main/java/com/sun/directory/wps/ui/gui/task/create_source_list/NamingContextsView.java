/*
 * Shows the naming contexts found by a GetSunDirectoryInfo task as a sorted list, lets the user
 * pick one, and stores that choice as the SunDirectorySourceModel's display name. getContentPanel
 * drives the flow: it runs the task or waits for it, refills the list model, then selects the
 * entry that matches the model through resetContent. Refilling the list and changing the selection
 * both fire BlankPanelEvents, so listeners can re-check isComplete, which needs a non-empty list
 * with a selection. A button opens a modal configuration directories editor and calls load()
 * afterwards, and model add or delete events also call load(). getBaseDomainName returns the
 * selected entry's text.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.FriendlyListModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationDirectoriesView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;
import com.sun.directory.wps.ui.task.TaskExecutionException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This view is responsible for asking which list to use to contact the
 * Sun Directory Server.
 *
 */
public class NamingContextsView
        extends LoadableView
        implements BaseDomainNameView, SuiConstants {

    ////// Constructors //////

    public NamingContextsView(GetSunDirectoryInfo task, SunDirectorySourceModel model, ConsoleInfo consoleInfo) {
        super(consoleInfo);
        this.task = task;
        setDataModel(model);
        // The list starts empty and is filled only by getContentPanel.
        initComponents();
    }

    ////// Methods //////

    private GetSunDirectoryInfo getTask() { return task; }

    /**
     * Note that the calling of this method may block while
     * the directory information task is performed.
     */
    public JPanel getContentPanel() throws TaskExecutionException {

        Debug.println(0);

        GetSunDirectoryInfo getStuff = getTask();

        // Now perform the discovery ...
        // (status 1: executing, 0: not started, 3: failed)
        //
        int executeStatus = getStuff.getExecutionStatus();
        // The task is already running, so this only blocks until it ends rather than starting a
        // second run.
        if (executeStatus == 1) {
            getStuff.waitForFinish();
        } else if (executeStatus == 0 ||
                executeStatus == 3) {
            // The task has not started or failed earlier, so it runs now (again after a failure),
            // and the status is re-read to catch a failure of this run.
            getStuff.executeAndWait();
            executeStatus = getStuff.getExecutionStatus();
            if (executeStatus == 3) {
                // A failed run is shown in an error dialog but does not stop the method, so the
                // list is still filled from whatever getListNames returns.
                JOptionPane.showMessageDialog(
                        waitForParentWindow(),
                        PSWResourceSet.getString("error", "CD_FAILURE"),
                        PSWResourceSet.getString("error", "TITLE"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        populateNamingContextList(getStuff);

        // Selects the model's display name, or else the first entry; the exception is swallowed so
        // the panel is returned either way.
        try {
            resetContent();
        } catch (ConfigurationViewException cve) {
        }

        return content;
    }

    private void populateNamingContextList(GetSunDirectoryInfo stuff) {

        // If stuff is null the list is left as it is and no event fires.
        String[] contexts = new String[0];
        if (stuff != null) {
            contexts = stuff.getListNames();
            // Sorts the array in place by string order, so {"o=b", "dc=a"} becomes {"dc=a",
            // "o=b"}. Events are then turned off while the list is cleared and refilled, and a
            // single BlankPanelEvent follows, so listeners do not see every intermediate change.
            Arrays.sort(contexts);

            // Disable event firing ...
            setEventFiringEnabled(false);

            // Clear the list ...
            lmNamingContext.removeAllElements();

            // For each of the naming contexts ...
            for (int i = 0 ; i < contexts.length ; i++) {
                Debug.println(5, "context = " + contexts[i]);

                // Null entries are skipped, and so are cn=changelog and o=netscaperoot, compared
                // ignoring case, so "CN=Changelog" is also dropped.
                String context = contexts[i];

                // Filter out the bad ones ...
                if (context == null ||
                        context.equalsIgnoreCase("cn=changelog") ||
                        context.equalsIgnoreCase("o=netscaperoot")) {
                    continue;
                }

                // Add the naming context to the list ...
                lmNamingContext.add(context);
            }

            // Re-enable event firing ...
            setEventFiringEnabled(true);

            // Note this for other stuff ...
            fireBlankPanelEvent(new BlankPanelEvent(this, null));
        }
    }

    public Component getDefaultFocusComponent() {
        return lstNamingContexts;
    }

    public String getHelpTopic() {
        return "create_sun_ds";
    }

    public String getTitleText() {
        return PSWResourceSet.getString("createDssFromNamingContextTask", "TASK_NAME");
    }

    /**
     * Each add event calls load(), and modelDeleted does the same.
     */
    public void modelAdded(ModelEvent e) {
        Debug.println(5);

        // Must reload!
        load();
    }

    public void modelDeleted(ModelEvent e) {
        Debug.println(5);

        // Must reload!
        load();
    }

    /**
     * A selection is required, and without one this step fails with a localized error. The
     * selected text becomes the model's display name. An InvalidValueException from the uniqueness
     * check is rethrown as a ConfigurationViewException carrying its full localized message.
     */
    protected void applyChanges() throws ConfigurationViewException {
        String ncName = null;
        Object selected = lstNamingContexts.getSelectedValue();
        if (selected == null) {
            throw new ConfigurationViewException(PSWResourceSet.getString("error", "NO_NAMING_CONTEXT_CHOSEN"));
        } else {
            ncName = selected.toString();
            Debug.println(5, "got the following naming context = " + ncName);
            try {
                model.setDisplayNameAndCheckUnique(ncName);
            } catch (InvalidValueException e){
                throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
            }
        }
    }

    /**
     * With no display name yet, the first sorted entry is chosen if the list is non-empty.
     * Otherwise the entry equal to the display name is selected and scrolled into view. If that
     * name is absent, JList.setSelectedValue clears the selection, which makes isComplete false.
     */
    public void resetContent() throws ConfigurationViewException {
        Debug.println(0);

        if (model.getDisplayName() == null) {
            if (lstNamingContexts.getModel().getSize() > 0) {
                lstNamingContexts.setSelectedIndex(0);
            }
        } else {
            lstNamingContexts.setSelectedValue(model.getDisplayName(), true);
        }
    }

    public void setDataModel(SunDirectorySourceModel model) {
        this.model = model;
    }

    public void initComponents() {
        Debug.println(0);

        // The controls go on a separate BlankPanel, which getContentPanel returns, not on the view
        // itself.
        content = new BlankPanel();
        content.setLayout(new GridBagLayout());

        // Setup the various panels ...
        //
        lmNamingContext = new FriendlyListModel();
        lstNamingContexts = new JList<>(lmNamingContext);
        lstNamingContexts.setToolTipText(PSWResourceSet.getString("createDssFromNamingContextTask", "NC_LIST_TT"));
        lstNamingContexts.requestFocus();
        // Each selection change notifies listeners so the wizard can re-evaluate isComplete.
        lstNamingContexts.addListSelectionListener(new NamingContextListSelectionHandler());
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString(
        	"createDssFromNamingContextTask", "CHOOSE_NAMING_CONTEXT_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());

        InlineHelp taNote2 = new InlineHelp(PSWResourceSet.getString(
        	"createDssFromNamingContextTask", "CHOOSE_NAMING_CONTEXT_NOTE2"));
        taNote2.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote2.setBackground(getBackground());

        JLabel lblNamingContext = PSWUtilities.setLabelAndMnemonic(
	    lstNamingContexts, "createDssFromNamingContextTask", "NAMING_CONTEXTS", ":");

         JButton butBrowse = SOJButtonFactory.create(PSWResourceSet.getString(
	    "createDssFromNamingContextTask", "CONFIGURATION_DIRECTORIES"));
         butBrowse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final ConfigurationDirectoriesView view =
                        new ConfigurationDirectoriesView(getConsoleInfo());
                    // Without an active configuration the button only logs, and no editor opens.
                    ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
                    if (config != null) {
                        try {
                            view.setDataModel(config.findSunDirectoryGlobals());

                            JFrame frame = (JFrame) PSWUtilities.getFramework(NamingContextsView.this);
                            Editor editor = new Editor(frame,
                                    view.getTitleText(),
                                    9,
                                    false);
                            editor.setComponent(view);
                            editor.setMinimumSize(500, 300);
                            // load() follows the modal editor so the view is refreshed after any
                            // changes made there.
                            editor.showModal();

                            load();
                        } catch (CROMModelException ce) {
                            // A failed lookup of the directory globals is logged only, with no
                            // dialog and no reload.
                            PSWDebug.logUnexpectedException(ce, getClass());
                        }
                    } else {
                        Debug.println("error: null active config");
                    }
                }
            });

        // The Layout is from the top down
        //
        int y = 0;
        // Rows from the top: 0 is the first note; 1 is the label on the left and the button on the
        // right; 2 is the scrolling list; 3 is the second note. Every cell uses 9-pixel insets.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;

            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            content.add(taNote,gbc);

            // Now display a friendly little label ...
            //
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 0;
            gbc.insets.right = 9;

            gbc.gridx = 0;
            // y is not incremented here, so the button shares this row with the label.
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.NORTHWEST;

            content.add(lblNamingContext, gbc);

            // Now show the browse button ...
            //
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 0;
            gbc.insets.right = 9;

            // RELATIVE places the button in the next column after the label.
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = y++;
            gbc.anchor = GridBagConstraints.NORTHEAST;

            content.add(butBrowse, gbc);

            // Now show the directory list ...
            //
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 0;
            gbc.insets.right = 9;

            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            // Only the list has vertical weight, so it absorbs all extra height when the panel
            // grows.
            gbc.weighty = 1;
            gbc.fill = GridBagConstraints.BOTH;

            content.add(new JScrollPane(lstNamingContexts), gbc);


            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            // Only this last row has a bottom inset, giving a margin below the second note.
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;

            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            content.add(taNote2, gbc);

    }

    /**
     * The null checks let this be called before initComponents has built the list, returning
     * false.
     */
    public boolean isComplete() {
        boolean finished = false;
        // If there are naming contexts and something is selected, we're done.
        if (lstNamingContexts != null && lmNamingContext != null && !lmNamingContext.isEmpty()) {
            Object selected = lstNamingContexts.getSelectedValue();
            if (selected != null) {
                finished = true;
            }
        }
        return finished;
    }

    ////// Inner Classes //////

    private class NamingContextListSelectionHandler implements ListSelectionListener {

        /**
         * Events from here use content as their source, while a list refill uses the view itself.
         */
        public void valueChanged(ListSelectionEvent e) {
            // Notify listeners ...
            fireBlankPanelEvent(new BlankPanelEvent(content, e));
        }
    }

    ////// Instance variables //////

    private FriendlyListModel lmNamingContext = null;
    /**
     * Raw JList over lmNamingContext, which holds only the filtered and sorted contexts.
     */
    private JList lstNamingContexts = null;
    private BlankPanel content = null;
    private SunDirectorySourceModel model = null;
    /**
     * Shared by getContentPanel and populateNamingContextList. It is set once in the constructor.
     */
    private GetSunDirectoryInfo task = null;

    /**
     * Returns the selected naming context text, or null when nothing is selected.
     */
    public String getBaseDomainName() {
        String dn = null;
        Object selected = lstNamingContexts.getSelectedValue();
        if (selected != null) {
            dn = selected.toString();
        }
        return dn;
    }
}
