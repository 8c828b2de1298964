/*
 * Lets the user pick one Active Directory domain for a source from the names supplied by a
 * GetGlobalCatalogInfo task. getContentPanel makes sure the task has run, refills the list with
 * sorted names, and restores the selection from the model. applyChanges writes the chosen name
 * back as the model's display name, with a uniqueness check. A Global Catalogs button opens a
 * modal editor over the active configuration's global catalogs and then reloads this view. Every
 * selection change is forwarded as a BlankPanelEvent so listeners can check isComplete again.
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
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.gui.view.GlobalCatalogsView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.Task;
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

public class DomainsView extends LoadableView implements SuiConstants, BaseDomainNameView {

    /**
     * Creates a new DomainsView
     */
    public DomainsView(GetGlobalCatalogInfo task, ActiveDirectorySourceModel model, ConsoleInfo appInfo,
            IswDialogListener listener) {
        super(appInfo);
        this.task=task;
        this.listener = listener;
        // setDataModel only stores the reference; the list is filled later, when getContentPanel
        // runs.
        setDataModel(model);
        initComponents();
    }


    /**
     * Prepare the panel to be displayed.
     * Depending on its execution status, the task is waited for or executed first.
     *
     * @return the content panel.
     * @throws TaskExecutionException indicates how the task failed.
     */
    public JPanel getContentPanel()
    throws TaskExecutionException {
        if (model != null) {
            GetGlobalCatalogInfo task = getTask();
            int status = task.getExecutionStatus();
            // Status 1 only waits for the task to finish. Statuses 0 and 3 run the task now and
            // block until it is done. Any other status uses the task's results as they stand.
            switch (status) {
            case 1:
                task.waitForFinish();
                break;
            case 0:
            case 3:
                task.executeAndWait();
                // After a run that ends in FAILURE, an error dialog is shown but the method
                // carries on, so the list is still filled from whatever names the task holds.
                if (task.getExecutionStatus() == Task.FAILURE) {
                    JOptionPane.showMessageDialog(waitForParentWindow(),
                            PSWResourceSet.getString("error",
                                    "GC_FAILURE"),
                            PSWResourceSet.getString("error",
                                    "TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                }
                break;
            default:
            }
            // The list is cleared and refilled on every call, so it follows the task's latest
            // results.
            populateDomainsList(task);
            try {
                // A failure to restore the selection is ignored so the panel is still returned.
                resetContent();
            } catch (ConfigurationViewException cve) {
                //ignore
            }
        } else {
            // With a null model the list is not touched and the content panel is returned as it
            // is.
            Debug.println(5, "ERROR:  null model");
        }
        return content;
    }

    /**
     * Populate the Domains list with the names provided by the task and sort them.
     * Event firing is disabled until the list is refilled.
     *
     * @param task The task providing the list of names.
     */
    private void populateDomainsList(GetGlobalCatalogInfo task) {
        String[] contexts = new String[0];

        if (task != null) {
            contexts = task.getListNames();
            // The names are sorted in place in natural String order, which is case-sensitive:
            // "Beta" comes before "alpha".
            Arrays.sort(contexts);
            // Events are off while the list is cleared and refilled, so listeners never see the
            // empty or partly filled list.
            setEventFiringEnabled(false);
            lmDomains.removeAllElements();
            for (int i = 0; i < contexts.length; i++) {
                Debug.println(5, "context = " + contexts[i]);
                String context = contexts[i];
                Arrays.sort(contexts);
                // Null names are skipped, so the list can hold fewer entries than the task
                // returned.
                if (context != null) {
                    lmDomains.add(context);
                }
            }
            // Once events are enabled again, one BlankPanelEvent with a null cause is fired so
            // listeners re-evaluate the refilled list.
            setEventFiringEnabled(true);
            // Force a call to List selection listener
            fireBlankPanelEvent(new BlankPanelEvent(this, null));
        }
    }

    /**
     * Returns the help topic for this panel.
     */
    public String getHelpTopic() {
        return "create_ad_ds";
    }

    /**
     * Returns the title text.
     */
    public String getTitleText() {
        return PSWResourceSet.getString("createAdsFromDomainTask", "TASK_NAME");
    }

    public Component getDefaultFocusComponent() {
        // The domain list gets the default focus when the page is shown.
        return lstDomains;
    }

    /**
     * Applies changes made in this view into the data models.
     *
     * @throws ConfigurationViewException Thrown if the operation fails.
     */
    protected void applyChanges()
    throws ConfigurationViewException {
        String domainName = null;
        // The domain name is the toString of the selected entry. With no selection, a NULL_DOMAIN
        // ConfigurationViewException is thrown and nothing is written to the model.
        Object o =lstDomains.getSelectedValue();
        if (o != null)
            domainName = o.toString();
        Debug.println(5, "user selects domain=" + domainName);
        if(domainName==null){
            throw new ConfigurationViewException("createAdsFromDomainTask","NULL_DOMAIN");
        }
        try {
            // The model checks the name for uniqueness. An InvalidValueException is rethrown as a
            // ConfigurationViewException with its localized message.
            model.setDisplayNameAndCheckUnique(domainName);
        } catch (InvalidValueException e) {
            throw new ConfigurationViewException(
                ExceptionMessageInterpreter.getFullLocalizedMessage(e));
        }
    }

    /**
     * Resets the content of the view.
     *
     *
     * @throws ConfigurationViewException Thrown if the operation fails.
     */
    public void resetContent()
    throws ConfigurationViewException {
        if (model != null) {
            if (model.getDisplayName() != null) {
                // A stored display name is selected and scrolled into view. Without one, the first
                // entry is selected if the list is non-empty, so isComplete becomes true as soon
                // as any names exist.
                lstDomains.setSelectedValue(model.getDisplayName(), true);
            } else {
                if (lstDomains.getModel().getSize() > 0) {
                    lstDomains.setSelectedIndex(0);
                }
            }
        }
    }
    /**
     * Sets the data model edited by this view.
     */
    public void setDataModel(ActiveDirectorySourceModel model) {
        // Only the reference is replaced; the list is not refreshed until getContentPanel runs
        // again.
        this.model = model;
    }

    public void initComponents() {
        // The components go into this separate BlankPanel, and getContentPanel returns it rather
        // than the view itself.
        content = new BlankPanel();
        content.setLayout(new GridBagLayout());
        content.setFocusable(false);

        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("createAdsFromDomainTask", "CHOOSE_DOMAIN_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());

        JLabel lblDomain = PSWUtilities.setLabelAndMnemonic(lstDomains, "createAdsFromDomainTask", "DOMAINS", ":");

        JButton butBrowse = SOJButtonFactory.create(
                                PSWResourceSet.getString("createAdsFromDomainTask","GLOBAL_CATALOGS"));
        // A null active configuration or a CROMModelException while finding the globals is only
        // logged, and no editor is shown.
        butBrowse.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                //  launch the GlobalCatalogsView editor
                GlobalCatalogsView view = new GlobalCatalogsView(getConsoleInfo());
                ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
                if (config != null) {
                    try {
                        view.setDataModel(config.findActiveDirectoryGlobals());
                        Editor editor = new Editor((JFrame) PSWUtilities.getFramework(DomainsView.this),
                                view.getTitleText(), 9,
                                false);
                        // The dialog listener is attached only while showModal runs and is removed
                        // afterwards. The view's load then runs once the editor call returns.
                        editor.addListener(listener);
                        editor.setComponent(view);
                        editor.setMinimumSize(500, 300);
                        editor.showModal();
                        editor.removeListener(listener);
                        DomainsView.this.load();

                    } catch (CROMModelException mex) {
                       PSWDebug.logUnexpectedException(mex, this.getClass());

                    }
                } else {
                    Debug.println("error: null active config");
                }

            }
        });

        //second explanation below the list
        InlineHelp taNote2 = new InlineHelp(PSWResourceSet.getString("createAdsFromDomainTask", "CHOOSE_DOMAIN_NOTE2"));
        taNote2.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote2.setBackground(getBackground());


        lmDomains = new FriendlyListModel();
        lstDomains = new JList(lmDomains);
        lstDomains.setToolTipText(PSWResourceSet.getString("createAdsFromDomainTask", "DOMAIN_LIST_TT"));
        lstDomains.requestFocus();
        lstDomains.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Each selection change fires a BlankPanelEvent whose source is content and whose
                // cause is the list event.
                fireBlankPanelEvent(new BlankPanelEvent(content, e));
            }
        });

        // The rows are the note, then the label with the button, then the list, then the second
        // note. Only the list row has weighty 1.0 with BOTH fill, so it takes all extra space.
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        content.add(taNote, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        content.add(lblDomain, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        // RELATIVE puts the button in the next cell after the label on the same row, and NORTHEAST
        // pushes it to the right.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        content.add(butBrowse, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = gbc.BOTH;
         content.add(new JScrollPane(lstDomains), gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        content.add(taNote2, gbc);
    }

    /**
     * Returns true if the list is not empty and a domain is selected.
     */
    public boolean isComplete() {
        boolean complete = false;
        if (lstDomains != null) {
            // The page counts as complete only when the list has entries and one of them is
            // selected.
            if (lmDomains != null && !lmDomains.isEmpty()) {
                Object o = lstDomains.getSelectedValue();
                if (o != null) {
                    complete = true;
                }
            }
        }
        return complete;
    }

    /**
     * Gets the task associated with this view.
     */
    private GetGlobalCatalogInfo getTask() {
        return task;
    }

    private JList lstDomains = null;
    private FriendlyListModel lmDomains = null;
    private BlankPanel content = null;
    private ActiveDirectorySourceModel model = null;
    private GetGlobalCatalogInfo task = null;

    /**
     * This listener is passed to the Global Catalogs editor only for the time that editor is open.
     */
    private IswDialogListener listener = null;

    /**
     * Get the base domain name associated with the domain selected
     */
    public String getBaseDomainName() {
        String dn = null;
        Object o = lstDomains.getSelectedValue();
        if (o != null) {
            // The selected domain name is turned into a DN by PSWUtilities.createDnFromDomain.
            // With no selection the result is null.
            dn = PSWUtilities.createDnFromDomain(o.toString());
        }
        return dn;
    }
}
