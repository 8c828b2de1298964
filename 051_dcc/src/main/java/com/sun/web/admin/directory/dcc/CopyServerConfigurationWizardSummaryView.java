/*
 * Builds the summary page of a copy-server-configuration wizard. When the page is about to be
 * displayed, it reads the earlier pages' choices from the shared default model and looks up the
 * source server in the session's topology cache. It then fills the source, destination and
 * settings static text fields. Subclasses supply the i18n section used for the group-destination
 * message and the text of the settings summary. The labels and text fields are registered in the
 * constructor, while the inline alert is created lazily and shared between createChild and
 * setAlertMessage.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class CopyServerConfigurationWizardSummaryView extends AbstractWizardPage {
    // Child View constants
    static final String CHILD_SOURCE_LABEL = "SourceLabel";
    static final String CHILD_SOURCE_TEXT = "SourceText";      
    static final String CHILD_DESTINATION_LABEL = "DestinationLabel";
    static final String CHILD_DESTINATION_TEXT = "DestinationText";
    static final String CHILD_SETTINGS_LABEL = "SettingsLabel";
    static final String CHILD_SETTINGS_TEXT = "SettingsText";
    static final String CHILD_ALERT = "Alert";

    /**
     * Created on first use by getAlert; the same instance is returned by createChild and filled by
     * setAlertMessage, so a message set before rendering appears in the displayed alert.
     */
    private CCAlertInline alert = null;

    public CopyServerConfigurationWizardSummaryView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(CopyServerConfigurationWizardSummaryView.class));
    }
    
    public CopyServerConfigurationWizardSummaryView(View parent, Model model, String name) {
        super(parent, name);
	    setDefaultModel(model);
        // Registers the three labels and three text fields; the Alert child is not registered
        // here, and createChild obtains it through getAlert.
        registerChildren();
    }

    /**
     * Gets the section for this class
     */
    protected abstract String getSection();

    /**
     * Returns an error message (if any exists) that would keep a user from
     * moving on to the next step.
     *
     * @return String representing the error message, or null if there is no error
     */
    public String getErrorMsg() {
        // Always null, so by this method's own contract the summary page never blocks moving on.
        return null;
    }

    public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
        // Retrieve the model entry
        Model defaultModel = getDefaultModel();
        CCI18N i18n = getI18n();

        // Update source
        CCStaticTextField text = (CCStaticTextField)getChild(CHILD_SOURCE_TEXT);
        // The source ID saved under this model key is matched against every server in the topology
        // cache; if none matches, the three text fields are left untouched and only a message is
        // logged.
        String sourceID = (String)defaultModel.getValue("Page1ComboboxSource");
        ServerCacheEntry server = ViewBeanUtils.getServerForID(sourceID, getAllServers());
        if (server != null) {
            String display = ViewBeanUtils.getHostShortDisplay(server, i18n);
            text.setValue(display);

        
            // Update destinations
            String destination = "";
            String radioValue = (String)defaultModel.getValue("Page1Radio");
            // With "groups" chosen, the destination is one localized message with the group name
            // as its argument; any other value, including null, takes the list-of-servers branch.
            if ("groups".equals(radioValue)) {
                String groupName = (String)defaultModel.getValue("Page1ComboBoxGroup");
                String[] arg = {groupName};
                destination = i18n.getMessage(getSection()+".destinationgroups", arg);
            } else {
                TripleAddRemoveModel model = (TripleAddRemoveModel)getDefaultModel().getValue("Page1PropertyAddRemoveModel");
                TripleAddRemove addRemove = (TripleAddRemove)getDefaultModel().getValue("Page1PropertyAddRemove");
                OptionList selectedOptions = model.getSelected1OptionList(addRemove);
                // A TreeSet sorts the labels and drops duplicates, e.g. selected labels "hostB",
                // "hostA", "hostB" become "hostA", "hostB".
                TreeSet sortedDestinationServers = new TreeSet();
                for (int i=0; i<selectedOptions.size(); i++) {
                    sortedDestinationServers.add(selectedOptions.get(i).getLabel());
                }
                Iterator it = sortedDestinationServers.iterator();
                while (it.hasNext()) {
                    Object current = it.next();
                    // The break goes only between entries, so "hostA", "hostB" yields
                    // "hostA<br/>hostB" with no trailing break, and an empty selection leaves the
                    // destination empty.
                    if (it.hasNext()) {
                        destination += current + "<br/>";
                    } else {
                        destination  += current;
                    }
                }
            }
            text = (CCStaticTextField)getChild(CHILD_DESTINATION_TEXT);
            text.setValue(destination);

            // Update settings
            String serverSettings = getServerSettingsSummary(defaultModel);
            text = (CCStaticTextField)getChild(CHILD_SETTINGS_TEXT);
            text.setValue(serverSettings);
        } else {
            // The page is still displayed in this case, because the superclass call below runs on
            // both branches.
            appMessage("Source server '"+sourceID+"' not found in topology cache");
        }

        super.beginComponentDisplay(event);
    }
    
    /**
     * Gets the list of settings for this server
     */
    protected abstract String getServerSettingsSummary(Model defaultModel);
    
    /**
    * Registers the children for this class.
    */
    protected void registerChildren() {
        registerChild(CHILD_SOURCE_LABEL, CCLabel.class);
        registerChild(CHILD_DESTINATION_LABEL, CCLabel.class);
        registerChild(CHILD_SETTINGS_LABEL, CCLabel.class);
        registerChild(CHILD_SOURCE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_DESTINATION_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SETTINGS_TEXT, CCStaticTextField.class);
    }
    
    /**
     * Creates and returns the child label, static text or alert view.
     *
     * @return View representing the desired child
     * @throws IllegalArgumentException if the child name is unknown
     */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_SOURCE_LABEL) || 
                name.equals(CHILD_DESTINATION_LABEL) ||
                name.equals(CHILD_SETTINGS_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_SOURCE_TEXT) || 
                name.equals(CHILD_DESTINATION_TEXT) ||
                name.equals(CHILD_SETTINGS_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_ALERT)) {
            child = getAlert();
        } else {
            throw new IllegalArgumentException(
                    "CopyServerConfigurationWizardSummaryView : Invalid child name ["
                    + name + "]");
        }

        return child;
    }
    
    private Set getAllServers() {
        // The cache is fetched from the session on every call, and nothing here checks whether the
        // attribute is present.
        TopologyCache cache = (TopologyCache)getSession().getAttribute("Topology Cache");
        Set allDirectoryServers = cache.getAllServers();
        return allDirectoryServers;
    }

    /**
     * Works before the Alert child has been requested, because getAlert creates the alert if
     * needed.
     */
    protected void setAlertMessage(String type, String summary, String detail) {
        CCAlertInline alert = getAlert();
        alert.setValue(type);
        alert.setSummary(summary);
        alert.setDetail(detail);
    }

    private final CCAlertInline getAlert() {
        if (alert == null) {
            alert = new CCAlertInline(this, CHILD_ALERT, null);
        }

        return alert;
    }
}
