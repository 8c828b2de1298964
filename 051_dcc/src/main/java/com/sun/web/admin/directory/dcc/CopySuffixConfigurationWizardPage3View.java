/*
 * Builds the read-only summary on the last step of the copy suffix configuration wizard, turning
 * the choices that earlier pages stored in the shared default model into display text.
 * beginComponentDisplay fills three static text children. The first shows the source replica,
 * looked up through the topology cache held in the session. The second shows the sorted
 * destination suffixes, and the third a list of suffix-setting lines. It then sets an inline alert
 * whose level, summary key and detail key depend on whether indexes or encrypted attributes are
 * copied. Children come from registerChildren and createChild, and getAlert creates the alert once
 * and reuses it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Summary page of the copy suffix configuration wizard.
 */
public class CopySuffixConfigurationWizardPage3View extends
        AbstractWizardPage {
    
    /**
     * JSP fragment rendered for this page, resolved under the application's JSP directory.
     */
    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() +
        "/CopySuffixConfigurationWizardPage3.jsp";
    
    /**
     * Prefix for this page's resource-bundle keys; every message key built below is this prefix, a
     * dot and a suffix.
     */
    private static final String SECTION =
        "copysuffixconfigurationwizardpage3";
    
    /**
     * Single alert instance, created lazily by getAlert so that createChild and
     * beginComponentDisplay work on the same object.
     */
    private CCAlertInline _alert;
    
    /**
     * Child String constants.
     */    
    final static String CHILD_LABEL = "Page3Label";
    /**
     * Label and text children are registered with a numeric suffix, so the real names are
     * Page3Label0 to Page3Label3 and Page3Text0 to Page3Text3.
     */
    final static String CHILD_TEXT = "Page3Text";
    private static final String CHILD_ALERT = "SummaryAlert";
        
    
    static final int SOURCE = 1;
    static final int DESTINATION = 2;
    static final int SUFFIX_SETTINGS = 3;
    
    /**
     * Creates a new CopySuffixConfigurationWizardPage3View instance.
     * @param parent The parent view.
     * @param model The ViewBean model.
     * @param name The view name.
     */
    public CopySuffixConfigurationWizardPage3View(View parent, Model model,
            String name) {
        super(parent, name);
        
        setDefaultModel(model);
        registerChildren();
    }
    
    
    /**
     * Creates a new CopySuffixConfigurationWizardPage3View instance.
     * @param parent The parent view.
     * @param model The ViewBean model.
     */
    public CopySuffixConfigurationWizardPage3View(View parent, Model model) {
        // Uses the page name that ViewBeanUtils derives from this class as the view name.
        this(parent, model, 
            ViewBeanUtils.getPageName(CopySuffixConfigurationWizardPage3View.class));
    }

    
    /**
     * Returns the url of the JSP associated to this view bean.
     * @return the url of the JSP associated to this view bean.
     */
    public String getPageletUrl() { 
        return PAGELET_URL;
    }
    
    public String getErrorMsg() {
        return null;
    }
    
    /**
     * Begins the display of the view.
     *
     * @param event The display event.
     *
     * @exception ModelControlException if a model control exception occurs.
     */
    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {
        
        // Get default model and the i18n helper.
        Model model = getDefaultModel();
        CCI18N i18n = getI18n();
        
        CCStaticTextField text;
        
        // -------------------------------------------
        // Source Replica.
        // Get combobox source entry and find replica.
        // -------------------------------------------
        text = (CCStaticTextField) getChild("Page3Text1");
        
        // The source combobox value is a replica id, which is matched against the replica list of
        // the topology cache read from the session.
        String sourceEntryId = (String)model.getValue("Page1ComboboxSource");
        TopologyCache topoCache = (TopologyCache) 
            getSession().getAttribute("Topology Cache");
        ReplicaCacheEntry replica =
            ViewBeanUtils.getReplicaForID(sourceEntryId,
                      topoCache.getAllReplicas());
        // A null replica means the id matched nothing in the cache; the field then gets the string
        // general.notavailable instead of a replica description.
        if (replica != null) {
            text.setValue(ViewBeanUtils.getReplicaDisplay(replica, i18n));
        } else {
            text.setValue("general.notavailable");
        }
        
        
        // --------------------------------------------
        // Destination Suffix.
        // --------------------------------------------
        String replicasStr = "";
        // Page one stored both the add/remove model and its component in the default model; the
        // option list of the first selected column supplies the destination suffixes.
        TripleAddRemoveModel t_model =
            (TripleAddRemoveModel) getDefaultModel().getValue("Page1PropertyAddRemoveModel");
        TripleAddRemove t_addremove = 
            (TripleAddRemove) getDefaultModel().getValue("Page1PropertyAddRemove");
        OptionList selected2OL = 
            t_model.getSelected1OptionList(t_addremove);
        
        // Sort the destination suffixes.
        TreeSet sortedDestinationSuffixes = new TreeSet();
        // A TreeSet sorts the labels in natural string order and drops duplicate labels, so o=b,
        // o=a, o=b become o=a, o=b.
        for (int i = 0; i < selected2OL.size(); i++) {
            sortedDestinationSuffixes.add(selected2OL.get(i).getLabel());
        }
        
        Iterator iter = 
            sortedDestinationSuffixes.iterator();
        // Puts an HTML line break between labels but none after the last, so o=a and o=b give
        // "o=a<br/>o=b"; an empty selection leaves replicasStr empty.
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (iter.hasNext()) {
                replicasStr += obj + "<br/>";
            } else {
                replicasStr += obj;
            }
        }
        text = (CCStaticTextField) getChild("Page3Text2");
        text.setValue(replicasStr);

        // =========================================
        // Suffix Settings.
        // =========================================

        //
        // Indexes/Encrypted Attributes
        //
        String settingsStr = "";
        // Checkbox values are compared with the string "true", so a null or any other value counts
        // as unchecked.
        boolean copyIndexes =
            "true".equals(model.getValue("Page2CheckboxIndexes"));
        if (copyIndexes) {
            // The settings text ends up with five lines joined by <br/>: indexes, encrypted
            // attributes, replication, cache size and rename, each chosen between a copy and a
            // do-not-copy message.
            settingsStr = i18n.getMessage(SECTION + ".copyindexes");
        } else {
            settingsStr = i18n.getMessage(SECTION + ".donotcopyindexes");
        }
        boolean copyEncryptedAttrs =
            "true".equals(model.getValue("Page2CheckboxEncryptedAttributes"));
        if (copyEncryptedAttrs) {
            settingsStr += "<br/>" + i18n.getMessage(SECTION + ".copyencryptedattributes");
        } else {
            settingsStr += "<br/>" + i18n.getMessage(SECTION + ".donotcopyencryptedattributes");
        }

        //
        // Replication
        //
        boolean copyReplication =
            "true".equals(model.getValue("Page2CheckboxReplication"));
        if (copyReplication) {
            // The copy-replication message takes one argument, a comma-separated list of the
            // replication sub-options ticked on page two; it is an empty string when none are
            // ticked.
            String[] arg = new String[] { getReplicationSpecifics() };
            settingsStr += "<br/>" +
                i18n.getMessage(SECTION + ".copyreplication", arg);                
        } else {
            settingsStr += "<br/>" +
                i18n.getMessage(SECTION + ".donotcopyreplication");
        }


        //
        // Cache Size
        //
        boolean copyCacheSize = 
            "true".equals(model.getValue("Page2CheckboxCacheSize"));
        if (copyCacheSize) {
            // getCacheSpecifics also tests Page2CheckboxCacheSize, which is true in this branch,
            // so its list starts with the cache size label.
            String[] arg = new String[] { getCacheSpecifics() };
            settingsStr += "<br/>" +
                i18n.getMessage(SECTION + ".copycachesize", arg);
        } else {
            settingsStr += "<br/>" +
                i18n.getMessage(SECTION + ".donotcopycachesize");
        }

        //
        // Allow Rename (modDN).
        //
        boolean copyModDn = 
            "true".equals(model.getValue("Page2CheckboxModDn"));
        if (copyModDn) {
            settingsStr += "<br/>" +
                i18n.getMessage(SECTION + ".copymoddn");
        } else {
            settingsStr += "<br/>" +
                i18n.getMessage(SECTION + ".donotcopymoddn");
        }
        
        text = (CCStaticTextField) getChild("Page3Text3");
        text.setValue(settingsStr);
        
        
        //
        // Alert
        //
        CCAlertInline alert = getAlert();
        // All three alert helpers take the same two flags; when both are false, each returns null,
        // leaving the alert with no value, summary or detail.
        alert.setValue(getAlertValue(copyIndexes,copyEncryptedAttrs));
        alert.setSummary(getAlertSummary(copyIndexes,copyEncryptedAttrs));
        alert.setDetail(getAlertDetail(copyIndexes,copyEncryptedAttrs));
        
        super.beginComponentDisplay(event);
    }

    
    // --------------------------------------------------------------------------
    // Helper methods.
    // --------------------------------------------------------------------------
    
    /**
     * Register container child views.
     */
    protected void registerChildren() {
       // Registers indexes 0 to 3 for both labels and texts; beginComponentDisplay writes only
       // Page3Text1 to Page3Text3.
       for (int i = 0; i < 4; i++) {
           registerChild(CHILD_LABEL + i, CCLabel.class);
           registerChild(CHILD_TEXT + i, CCStaticTextField.class);
       }       
       registerChild(CHILD_ALERT, CCAlertInline.class);
    }
    
    /**
     * Create container child views.
     * @param name The child _name.
     * @return the corresponding child views.
     */
    protected View createChild(String name) {
        
        View child = null;
        
        // Matching by prefix means any name starting with Page3Label or Page3Text gets a new child
        // of that type; a name matching no branch throws IllegalArgumentException.
        if (name.startsWith(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.startsWith(CHILD_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_ALERT)) {
            // Hands back the shared alert rather than a new one, so the value, summary and detail
            // set during display land on the child that is rendered.
            child = getAlert();
        } else {
            throw new IllegalArgumentException(
                "CopySuffixConfigurationWizardPage3View : Invalid child name [" +  name + "]");
        }
        return child;
    }

    /**
     * Labels and checkbox names are parallel arrays: the label at each index describes the
     * checkbox at the same index, so both must keep the same order and length.
     */
    private String getReplicationSpecifics() {
        String[] labels =
            new String[] {"copysuffixconfigurationwizardpage2.changelog.label",
                          "copysuffixconfigurationwizardpage2.binddn.label",
                          "copysuffixconfigurationwizardpage2.referrals.label",
                          "copysuffixconfigurationwizardpage2.purgedelay.label"};
        String[] cbs =
            new String[] {"Page2CheckboxChangelog",
                          "Page2CheckboxBindSettings",
                          "Page2CheckboxReferrals",
                          "Page2CheckboxPurgeDelay"};
        return getSpecifics(labels, cbs);
    }

    private String getCacheSpecifics() {
        String[] labels =
            new String[] {"copysuffixconfigurationwizardpage2.cachesize.label",
                          "copysuffixconfigurationwizardpage2.entrycache.label"};
        String[] cbs =
            new String[] {"Page2CheckboxCacheSize",
                          "Page2CheckboxEntryCache"};
        return getSpecifics(labels, cbs);
    }

    /**
     * Walks the checkbox names in order and, for each whose model value is "true", appends the
     * translated label at the same index, putting ", " only between entries. With Changelog and
     * Referrals checked, it yields the changelog label, a comma and space, then the referrals
     * label; with none checked, it returns an empty string.
     */
    private String getSpecifics(String[] labels, String[] cbs) {
        String specifics = "";
        String t = "true";
        for (int i = 0; i < cbs.length; i++) {
            if (t.equals(getDefaultModel().getValue(cbs[i]))) {
                if (specifics.length() > 0) {
                    specifics += ", ";
                }
                specifics += getI18n().getMessage(labels[i]);
            }
        }
        return specifics;
    }                
                      
    private CCAlertInline getAlert() {
        if (_alert == null) {
            _alert = new CCAlertInline(this, CHILD_ALERT, null);
        }
        return _alert;
    }                  
                      
    /**
     * Copying indexes or encrypted attributes, or both, makes the alert a warning; otherwise the
     * value stays null.
     */
    private String getAlertValue(boolean copyIndexes, boolean copyEncryptedAttrs) {
        String v = null;
        if (copyIndexes || copyEncryptedAttrs) {
            v = "warning";
        }
        return v;
    }
    
    /**
     * Encrypted attributes take precedence: when both flags are true, the reinitialize summary is
     * used, and the reindex-and-reinitialize summary applies only when indexes alone are copied.
     */
    private String getAlertSummary(boolean copyIndexes, boolean copyEncryptedAttrs) {
        String v = null;
        if (copyEncryptedAttrs) {
            v = SECTION + ".alertreinitialize.summary";
        } else if (copyIndexes) {
            v = SECTION + ".alertreindexreinitialize.summary";
        }
        return v;
    }    

    /**
     * Chooses one detail key for each of the three combinations with at least one flag set; both
     * false gives null.
     */
    private String getAlertDetail(boolean copyIndexes, boolean copyEncryptedAttrs) {
        String v = null;
        if (copyIndexes && !copyEncryptedAttrs) {
            v = SECTION + ".alertindexes.detail";
        } else if (!copyIndexes && copyEncryptedAttrs) {
            v = SECTION + ".alertencryptedattrs.detail";
        } else if (copyIndexes && copyEncryptedAttrs) {
            v = SECTION + ".alertboth.detail";
        }
        return v;
    }                    
}
