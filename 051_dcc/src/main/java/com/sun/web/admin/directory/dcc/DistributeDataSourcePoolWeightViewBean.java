/*
 * A dialog that writes one weight value into selected operation weights for selected data sources
 * of the data source pool kept in the session. beginDisplay fills the add/remove control's
 * available list with the pool's data source names. okInvoked reads the selection, the operation
 * checkboxes and the weight field, then sets the weight on each matching pool association. Errors
 * travel in the hidden message field. okInvoked returns true only when that field is still null at
 * the end, so any validation or setter failure reports false.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCTextField;

import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

/**
 * When you want to change weight for several datasources in a datasources pool
 * 
 */
public class DistributeDataSourcePoolWeightViewBean
        extends AbstractInstanceSecondaryPageViewBean {
    
    /** Help File */
    private static final String HELP_FILE_NAME =    "";
    /* Content of the dialog */
    public static final String CHILD_DATA_SOURCES_ADDREMOVE = "DataSourcesAddRemove";
    /**
     * One checkbox per operation type. Each checked one receives the same weight.
     */
    public static final String CHILD_BIND_CHECKBOX = "BindCheckbox";
    public static final String CHILD_ADD_CHECKBOX = "AddCheckbox";
    public static final String CHILD_COMPARE_CHECKBOX = "CompareCheckbox";
    public static final String CHILD_DELETE_CHECKBOX = "DeleteCheckbox";
    public static final String CHILD_SEARCH_CHECKBOX = "SearchCheckbox";
    public static final String CHILD_MODIFY_CHECKBOX = "ModifyCheckbox";
    public static final String CHILD_MODIFY_DN_CHECKBOX = "ModifyDnCheckbox";
    /**
     * The weight is read as a string and passed unparsed to the association setters. Whether it is
     * valid is decided there, and a rejection shows up as PropertyException.
     */
    public static final String CHILD_WEIGHT_VALUE_TEXTFIELD = "WeightValueTextfield";
    /* Hidden field */
    public static final String CHILD_MESSAGE_TEXT_HIDDEN = "MessageTextHidden";          
    /** DataSources Pool servers session attribute */
    public static final String DATA_SOURCE_POOL_SERVERS_SESSION_KEY = "DataSourcePoolServerKey";
            
    /** Constructor */
    public DistributeDataSourcePoolWeightViewBean() {
        super(HELP_FILE_NAME);
        setName(ViewBeanUtils.getPageName(getClass()));
        setDefaultDisplayURL(ViewBeanUtils.getJSPPath() + "/DistributeDataSourcePoolWeight.jsp");
        // Registers the child names and classes in the constructor so the framework can create the
        // page's children by name.
        registerChildren();
    }    

    /** Called before the page is rendered to initialize the data source list */    
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        try {
            /* Set the content of the page */
            LdapDataSourcePool dsp = getDataSourcePool();
            Set dataSources = dsp.getDataSourceNames();
            
            /* Set the attribute option list */
            CCAddRemove dataSourcesAddRemove = (CCAddRemove)getChild(CHILD_DATA_SOURCES_ADDREMOVE);
            dataSourcesAddRemove.getModel().setAvailableOptionList(
                    ViewBeanUtils.createOptionListFromCollection(dataSources, false, false));
            
        } catch (Exception e) { 
            // Any exception, such as no pool in the session, is only traced. super.beginDisplay
            // still runs and the page renders without the available options set.
            CCDebug.trace1("Error initializing dialog", e);
        }
        super.beginDisplay(event);
    }    
    
    /** Create Child */
    protected View createChild(String name) {
        View child = null;
        // Only the add/remove control needs a model supplied here. Every other name is created by
        // the superclass.
        if (name.equals(CHILD_DATA_SOURCES_ADDREMOVE)){
            CCAddRemoveModel model = new CCAddRemoveModel();
            child = new CCAddRemove(this, model, name);
        } else {
            child = super.createChild(name);
        }
        return child;
    }
    
    /** Register children */
    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_DATA_SOURCES_ADDREMOVE, CCAddRemove.class);
        registerChild(CHILD_BIND_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_ADD_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_COMPARE_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_DELETE_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_SEARCH_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_MODIFY_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_MODIFY_DN_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_WEIGHT_VALUE_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_MESSAGE_TEXT_HIDDEN, CCHiddenField.class); 
    }
            
    /** Get the close Listeners value */
    protected String getCloseListenersValue() {
        // Close listener given as a link on the form called Form.
        return "Form-ProxyDataSourcePool.SimpleReloadHref";
    }    
    
    /** If ok is invoked, we apply the weight to the selected data sources */
    protected boolean okInvoked() throws NamingException, VersionException, IllegalNameException {
        /* Reset errors */
        setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, null);
 
        /* Retrieve selected data sources list */
        Set selectedDataSourceNames = ViewBeanUtils.getCCAddRemoveSelectedValue(getClass(),
                CHILD_DATA_SOURCES_ADDREMOVE,
                getRequestContext());
        
        /* No source selection  => Error */
        if (selectedDataSourceNames.size() == 0) {
            // An empty selection sets the error and skips everything else; the pool is never read.
            setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, 
                    getI18n().getMessage("distributedatasourcepoolweight.error.nosources"));
        } else {
            LdapDataSourcePool pool = getDataSourcePool();
            
            /* Retrieve associations */
            Set associations = pool.getDataSourceAssociations();
            
            /* No operation => Error */
            if (!getDisplayFieldBooleanValue(CHILD_ADD_CHECKBOX) &&
                    !getDisplayFieldBooleanValue(CHILD_BIND_CHECKBOX) &&
                    !getDisplayFieldBooleanValue(CHILD_COMPARE_CHECKBOX) &&
                    !getDisplayFieldBooleanValue(CHILD_DELETE_CHECKBOX) &&
                    !getDisplayFieldBooleanValue(CHILD_MODIFY_CHECKBOX) &&
                    !getDisplayFieldBooleanValue(CHILD_MODIFY_DN_CHECKBOX) &&
                    !getDisplayFieldBooleanValue(CHILD_SEARCH_CHECKBOX)) {
                // The checks run in order: selection, then at least one operation, then a
                // non-empty weight. Only the first failure is reported, and nothing is written
                // when any of them fails.
                setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, 
                        getI18n().getMessage("distributedatasourcepoolweight.error.nooperations"));
             /* No weight => Error */
            } else if ((getDisplayFieldStringValue(CHILD_WEIGHT_VALUE_TEXTFIELD) == null) ||
                    (getDisplayFieldStringValue(CHILD_WEIGHT_VALUE_TEXTFIELD).length() == 0)) {
                // A null or zero-length weight is rejected here. Other bad values are left to the
                // setters.
                setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, 
                        getI18n().getMessage("distributedatasourcepoolweight.error.noweight"));
            } else {                 
                /* Set the new weight for each association */
                Iterator iterator = associations.iterator();
                // Iterates over every association in the pool and filters by name. Selected names
                // with no matching association are ignored without error.
                while (iterator.hasNext()) {
                    LdapDataSourceDataSourcePoolAssociation assocation = 
                        (LdapDataSourceDataSourcePoolAssociation)iterator.next();
                        
                    /* We only process selected associations */
                    if (!selectedDataSourceNames.contains(assocation.getName())) {
                        // Unselected associations keep their current weights.
                        continue;
                    }
                    
                    String weight = getDisplayFieldStringValue(CHILD_WEIGHT_VALUE_TEXTFIELD);
                    try {
                        // The setters run in the fixed order add, bind, compare, delete, modify,
                        // modify DN, search. If one throws, the later ones for this association
                        // are skipped, but weights already set stay in place. The loop then moves
                        // on to the next association.
                        if (getDisplayFieldBooleanValue(CHILD_ADD_CHECKBOX)) {
                            assocation.setAddWeight(weight);
                        }
                        if (getDisplayFieldBooleanValue(CHILD_BIND_CHECKBOX)) {
                            assocation.setBindWeight(weight);
                        }
                        if (getDisplayFieldBooleanValue(CHILD_COMPARE_CHECKBOX)) {
                            assocation.setCompareWeight(weight);
                        }
                        if (getDisplayFieldBooleanValue(CHILD_DELETE_CHECKBOX)) {
                            assocation.setDeleteWeight(weight);
                        }
                        if (getDisplayFieldBooleanValue(CHILD_MODIFY_CHECKBOX)) {
                            assocation.setModifyWeight(weight);
                        }
                        if (getDisplayFieldBooleanValue(CHILD_MODIFY_DN_CHECKBOX)) {
                            assocation.setModifyDnWeight(weight);
                        }
                        if (getDisplayFieldBooleanValue(CHILD_SEARCH_CHECKBOX)) {
                            assocation.setSearchWeight(weight);
                        }
                    } catch (PropertyException e) {
                        Object[] args = { weight };
                        
                        // Each failure overwrites the message. The weight is the same for every
                        // association, so the text does not change.
                        setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, 
                                getI18n().getMessage("distributedatasourcepoolweight.error.badweight", args));
                    }
                }
            }
        }

        // True only if no check or setter set an error; the field was cleared to null at the
        // start.
        return getDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN) == null;
    }
    
    /** Retrieve the data source pool */
    protected LdapDataSourcePool getDataSourcePool() {
        // Returns the pool stored in the session under this key, or null if none is stored.
        String key = "DataSourcePool";
        return (LdapDataSourcePool)getSession().getAttribute(key);
    }

}
