/*
 * Drives the page that provisions an operating system: it lists OS profiles in a filterable
 * selectable table, lists target hosts in an add/remove control, and schedules one provisioning
 * job per chosen host. Profiles, hosts and filter options are fetched once through ListOSProfiles
 * and GetOSProvisioningHosts and then cached in page session attributes, so later requests rebuild
 * the table and host list from the session. Each display applies the filter menu value and loads
 * profiles and hosts unless a request handler already did. It then shows any gathered errors in
 * the inline alert and fills the variable settings list from the selected table row. Scheduled job
 * ids reach the job monitor field through the session on the next render.
 */
package com.sun.web.admin.n1aa.builder;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.builder.GetOSProvisioningHosts;
import com.sun.web.admin.n1aa.n1sps.builder.ListOSProfiles;
import com.sun.web.admin.n1aa.n1sps.builder.OSProfile;
import com.sun.web.admin.n1aa.n1sps.builder.ProvisionOS;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

/**
 * The contoller for the builder OS provisioning page
 *
 */
public class BuilderOSProvisioningViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "BuilderOSProvisioning";

    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/builder/BuilderOSProvisioning.jsp";

    public static final String CHILD_JOBMONITOR = "JobMonitor";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_TABLE = "ActionTable1";
    public static final String CHILD_SELECTABLE_LIST = "SelectableList";
    public static final String CHILD_ADDREMOVE = "AddRemove";
    public static final String CHILD_LABEL="VariableSetting";
    public static final String CHILD_ADDREMOVE_LABEL = "AddRemoveLabel";
    public static final String TEXT_SELECTION = "SelectionNameText";
    public static final String CHILD_CHECK_HREF = "SelectRadioHref";
    public static final String CHILD_ALERT = "Alert";
    public static final String TARGET_HOSTS_LIST = "TargetHostsSelectedListBox";
    public static final String CHILD_ERROR_TEXT = "ErrorText";

    public static final String SESS_SERVER_GROUP = "serverGroup";
    public static final String SESS_OS_PROFILE = "osProfile";
    public static final String SESS_TARGET_HOSTS = "targetHosts";
    public static final String SESS_FILTER_OPTIONS = "filterOptions";

    public static final String TABLE_CHILD_COLUMN = "Column";
    public static final String TABLE_CHILD_TEXT = "Text";
    public static final String TABLE_CHILD_FILTER = "FilterMenu";
    public static final String CHILD_FILTERHREF = "FilterMenuHref";

    public static final String SESS_JOBMONITOR = "jobMonitor";
    /**
     * Only the length of this prefix matters: getDisplayTypeStr strips that many leading
     * characters from a profile type without comparing them.
     */
    private static final String PROFILE_TYPE_PREFIX = "com.sun.n1osp#";

    private CCI18N i18n = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCActionTableModel generalTableModel = null;
    private CCAddRemoveModel model = null;
    /**
     * Keys are a profile's display name joined to its image server, e.g. display name "p" and
     * server "srv1" give "psrv1"; values are BuilderOSProfileData. setOSProfile replaces this with
     * the session copy or a new LinkedHashMap.
     */
    private Map osProfileMap = Collections.EMPTY_MAP;
    /**
     * Set by the install and radio link handlers after they load profiles and hosts, so
     * beginDisplay in the same request does not load them again, which would append every profile
     * row twice.
     */
    private boolean loaded = false;
    /**
     * Collects error messages from the profile and host lookups; initModels replaces this
     * immutable empty list with a mutable one before any lookup adds to it.
     */
    private List errorList = Collections.EMPTY_LIST;

    // Constructor ////////////////////////////////////////////////////////////

    public BuilderOSProvisioningViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must run first, because registerChildren calls registerChildren on the page
        // title and table models created there.
        initModels();
        registerChildren();
    }

    // ViewBeanBase overrides /////////////////////////////////////////////////

    protected void initModels() {
        errorList =  new ArrayList(2);
        i18n = getCCI18N();
        pageTitleModel = (CCPageTitleModel)
            RequestManager.getRequestContext().getModelManager().
            getModel(CCPageTitleModel.class, "BuilderOSProvisioningPageTitle");

        pageTitleModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/builder/"+"BuilderOSProvisioningPageTitle"+".xml");


        // prepare table data for osprofile
        Set profileSet =
            (Set)getPageSessionAttribute(SESS_FILTER_OPTIONS);
        // set the osprofile table filter options
        if (profileSet == null || profileSet.isEmpty()) {
            // Filter options are built only when the page session has none: each configured type
            // is shortened by getDisplayTypeStr, and the set drops types that shorten to the same
            // text.
            String [] osProfileTypes = getOSProfileTypes();
            if (osProfileTypes != null && osProfileTypes.length > 0) {
                profileSet = new HashSet(osProfileTypes.length);
                for (int i=0; i<osProfileTypes.length; i++) {
                    profileSet.add(getDisplayTypeStr(osProfileTypes[i]));
                }
                // Cached so later requests build the same filter menu without asking for the
                // configured types again.
                setPageSessionAttribute(SESS_FILTER_OPTIONS,
                                    (HashSet)profileSet);
            } else {
                // With no configured types the table XML is built from an empty set.
                profileSet = Collections.EMPTY_SET;
            }
        }
        // The headers Column0 to Column3 set below match the Text0 to Text3 cells that
        // setTableValues writes per row: profile name, type, image server and description.
        generalTableModel = new CCActionTableModel(BuilderOSProvisioningTableXml.getTableXML(profileSet));
        generalTableModel.setActionValue(
                            TABLE_CHILD_COLUMN+"0",
                            i18n.getMessage("builder.osprovisioning.osprofile"));
        generalTableModel.setActionValue(
                            TABLE_CHILD_COLUMN+"1",
                            i18n.getMessage("builder.osprovisioning.ostype"));
        generalTableModel.setActionValue(
                            TABLE_CHILD_COLUMN+"2",
                            i18n.getMessage("builder.osprovisioning.imageServer"));
        generalTableModel.setActionValue(
                            TABLE_CHILD_COLUMN+"3",
                            i18n.getMessage("builder.osprovisioning.description"));

        // setTargetHostList puts the host options into this model, and the add/remove child is
        // built on it.
        model = new CCAddRemoveModel();
        
    }

    protected void registerChildren() {
        // Registration only names the children and their classes; createChild builds each one when
        // it is first needed.
        registerChild(CHILD_JOBMONITOR, CCStaticTextField.class);
        
        pageTitleModel.registerChildren(this);
        registerChild(CHILD_TABLE, CCActionTable.class);
        generalTableModel.registerChildren(this);
        registerChild(CHILD_SELECTABLE_LIST, CCSelectableList.class);
        registerChild(CHILD_ADDREMOVE, CCAddRemove.class);
        registerChild(CHILD_FILTERHREF, CCHref.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_ADDREMOVE_LABEL, CCLabel.class);
        registerChild(TEXT_SELECTION, CCStaticTextField.class);
        registerChild(CHILD_ERROR_TEXT, CCStaticTextField.class);
        registerChild(TARGET_HOSTS_LIST, CCStaticTextField.class);
        registerChild(CHILD_CHECK_HREF, CCHref.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
    }

    protected View createChild(String name) {
        // The job ids left in the session by handleInstallOSRequest are read once and then
        // cleared, so they show on the render right after scheduling but not on later ones.
        if (name.equals(CHILD_JOBMONITOR)) {
            View child =
                new CCStaticTextField(this, name,
                   getPageSessionAttribute(SESS_JOBMONITOR));
            setPageSessionAttribute(SESS_JOBMONITOR, null);
            return child;
        }
        if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        }
        // Checked after the exact PageTitle name, so that child is built here and other title
        // children are built by the model.
        if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }
        if (name.equals(CHILD_ERROR_TEXT)) {
            return new CCStaticTextField(this, name, null);
        }
        if (name.equals(CHILD_TABLE)) {
            return new CCActionTable(this, generalTableModel, name);
        }
        // Any name the table model supports is claimed here, before the remaining names below are
        // compared.
        if (generalTableModel.isChildSupported(name)) {
            return generalTableModel.createChild(this, name);
        }
        if (name.equals(CHILD_FILTERHREF)) {
            return new CCHref(this, name, null);
        }
        if (name.equals(CHILD_LABEL)) {
            return new CCLabel(this, name, null);
        }
        if (name.equals(CHILD_ADDREMOVE_LABEL)) {
            return new CCLabel(this, name, null);
        }
        // Every name starting with Alert, not only CHILD_ALERT, becomes an inline alert.
        if (name.startsWith("Alert")) {
            return new CCAlertInline(this, name, null);
        }

        if (name.equals(CHILD_SELECTABLE_LIST)) {
            CCSelectableList child = new CCSelectableList(this, name, null);
            child.setLabelForNoneSelected("--------------------");
            return child;
        }
        if (name.equals(CHILD_ADDREMOVE)) {
            CCAddRemove child = new CCAddRemove(this, model, name);
            return child;
        }
        // Its value is the qualified name of the table's SelectionRadiobutton child, so the table
        // child is fetched, and built if needed, first.
        if (name.equals(TEXT_SELECTION)) {
            return new CCStaticTextField(this, name,
                ((CCActionTable)getChild(
                CHILD_TABLE)).getChild(
                                "SelectionRadiobutton").getQualifiedName());
        }
        // Its value is the qualified name of the add/remove control's SelectedListBox child, read
        // the same way as the selection text above.
        if (name.equals(TARGET_HOSTS_LIST)) {
            return new CCStaticTextField(this, name,
                ((CCAddRemove)getChild(
                    CHILD_ADDREMOVE)).getChild("SelectedListBox").
                                                        getQualifiedName());
        }
        if (name.equals("SelectRadioHref")) {
            return new CCHref(this, name, null);
        }
        // Any other name fails with IllegalArgumentException.
        throw new IllegalArgumentException(
            "createChild [" + name + "]");
    }

    /**
     * Calls super.beginDisplay, applies the table filter, loads the OS
     * profiles and target hosts and fills the variable settings list.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        //set the osprofile table filter value
        String basicFilter = (String)getDisplayFieldValue(
                                    TABLE_CHILD_FILTER);
        // A null value leaves the filter state as it is; "allItemsOption" turns the filter off,
        // and any other value becomes the active filter label that setOSProfileValues compares
        // with each profile's shortened type.
        if (basicFilter != null) {
            if (!basicFilter.equals("allItemsOption")) {
                generalTableModel.setBasicFilterActive(true);
                generalTableModel.setBasicFilterLabel(basicFilter);
            } else {
                generalTableModel.setBasicFilterActive(false);
                generalTableModel.setBasicFilterLabel("allItemsOption");
            }
        }

        // if u already did a install of the OS then u shouldn't do it again
        if (!loaded) {
            // Rows are appended here, so the filter has to be set above before setOSProfileValues
            // decides which profiles get a row.
            setOSProfile();
            setOSTargetHostsList();
            if (errorList != null && !errorList.isEmpty() ) {
                // Messages are joined with <br> between them, e.g. two errors a and b give
                // "a<br>b".
                String errorMsg = "";
                for(int i=0; i < errorList.size(); i++) {
                    errorMsg += errorList.get(i);
                    if (i < (errorList.size() - 1) ) {
                        errorMsg += "<br>";
                    }
                }
                displayAlertError(
                    i18n.getMessage("builder.osprovisioning.alerttitle"),
                    errorMsg);
            }
        }
        // Runs on every display, loaded or not, so the variable list follows the current table
        // selection.
        setVariableSettingsList();
    }

    /**
     * Only re-renders the page; beginDisplay reads the chosen filter value and rebuilds the rows.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        // stay on same page
        forwardTo();
    }

    public void handleInstallOSRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {


        // Loads the table rows and host options before the submitted selections are read from them
        // below; loaded then stops beginDisplay from loading them again.
        setOSProfile();
        setOSTargetHostsList();
        loaded = true;

        i18n = getCCI18N();
        CCAddRemove child = (CCAddRemove)getChild(CHILD_ADDREMOVE);
        CCAddRemoveModel model =
            (CCAddRemoveModel)child.getModel();
        // The hosts moved to the selected side of the add/remove control.
        OptionList optionList = model.getSelectedOptionList(child);
        String target = "";
        String id = "";
        ((CCActionTable)getChild(CHILD_TABLE)).restoreStateData();
        // restoreStateData just above loads the submitted radio selection into the table model;
        // only the first selected row is used.
        Integer [] rows = generalTableModel.getSelectedRows();
        CCSelectableList list =
            (CCSelectableList)getChild(CHILD_SELECTABLE_LIST);
        // The chosen variable setting name; null or empty means no variable set argument is passed
        // to the job.
        String varName = (String)list.getValue();

        // Both a selected profile row and at least one target host are required; otherwise the
        // error alert is shown and the page re-renders.
        if (rows != null && rows.length > 0  && optionList != null &&
            optionList.size() > 0) {

            generalTableModel.setRowIndex(rows[0]);
            String osProfile =
                (String)generalTableModel.getValue(TABLE_CHILD_TEXT+"0");
            String imageServer =
                (String)generalTableModel.getValue(TABLE_CHILD_TEXT+"2");
            BuilderOSProfileData osProfileData = null;
            if ( osProfileMap != null && !osProfileMap.isEmpty() ) {
                // The key is rebuilt from the row's Text0 and Text2 cells the same way
                // setTableValues built it.
                osProfileData =
                    (BuilderOSProfileData) osProfileMap.get
                    (osProfile+imageServer) ;
            }
            // If no profile data matches, the jobs are scheduled with an empty profile name and
            // type.
            String name = "";
            String type = "";
            if ( osProfileData != null ) {
                name = osProfileData.getName();
                type = osProfileData.getType();
            }

            // One job is scheduled per selected host, all with the same profile, type and variable
            // set.
            for (int i=0; i<optionList.size(); i++) {
                target = optionList.getValue(i);
                SpsJob job = new SpsJob();
                String[] params =
                    getOSProvisioningParams(name, type, varName, target);
                job.schedule(params);
                // Negative job ids are written as T plus their absolute value and others as P plus
                // the id, comma separated, e.g. ids -3 then 7 give "T3,P7".
                id += (job.getJobId() < 0 ?
                    "T"+(-(job.getJobId())): "P"+job.getJobId());
                if ( i < (optionList.size()-1 )) {
                    id += ",";
                }
            }
            ((CCActionTable)getChild(CHILD_TABLE)).resetStateData();
            // The table selection and the add/remove selection are both cleared before forwarding
            // back to this page.
            child.resetStateData();
            // createChild reads these ids for the JobMonitor field and then clears them.
            setPageSessionAttribute(SESS_JOBMONITOR, id);
            forwardTo(getRequestContext());
        } else {
            displayAlertError(
                i18n.getMessage("builder.osprovisioning.installos"),
                i18n.getMessage("builder.osprovisioning.input"));
            // stay on same page
            forwardTo();
        }
    }

    /**
     * Fills the available hosts of the add/remove model, from the page session copy if there is
     * one, else from GetOSProvisioningHosts for the server group.
     */
    private void setOSTargetHostsList () {

        Map map = new HashMap(1);
        //check the request param server group, else the page session
        String serverGroupValue =
            RequestManager.getRequest().getParameter("serverGroup");
        Integer serverGroup = null;
        // A serverGroup request parameter wins and is stored in the page session for later
        // requests; a non-numeric value throws NumberFormatException.
        if (serverGroupValue != null) {
            serverGroup = new Integer(serverGroupValue);
            setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
        } else {
            serverGroup = (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
        }
        map.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup.toString());
        String [] hosts = (String[])getPageSessionAttribute(SESS_TARGET_HOSTS);
        // Cached hosts skip the lookup; a missing or empty array leads to a fresh lookup.
        if (hosts != null && hosts.length > 0) {
            setTargetHostList(hosts);
        } else {

            GetOSProvisioningHosts osProvHosts = new  GetOSProvisioningHosts();
            if (osProvHosts.execute(map) ) {
                hosts = osProvHosts.getHosts();
                // An empty host result is neither cached nor shown, so the next call looks the
                // hosts up again.
                if ( (hosts != null) && (hosts.length > 0) ) {
                    setPageSessionAttribute(SESS_TARGET_HOSTS, hosts);
                    setTargetHostList(hosts);
                }
            } else {
                // On failure the lookup's own message is used, or the localized default when it
                // has none; beginDisplay shows the collected messages.
                String errorStr = osProvHosts.getError();
                if (errorStr != null && errorStr.length() != 0) {
                    errorList.add(errorStr);
                } else {
                    errorList.add(
                        i18n.getMessage("builder.osprovisioning."+
                                "targethosts.error"));
                }
            }
        }
    }

    /**
     * Re-renders after a table row is picked, with profiles and hosts loaded and loaded set;
     * beginDisplay then fills the variable list for the new row.
     */
    public void handleSelectRadioHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        setOSProfile();
        setOSTargetHostsList();
        loaded = true;

        forwardTo(getRequestContext());
    }

    /**
     * Sets the inline alert's type to info; displayAlertError does the same with error.
     */
    public void displayAlertInfo(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }


    public void displayAlertError(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }

    private void displayAlert(CCAlertInline alert,
        String    detail,
        String    summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }

    /**
     * The CCI18N object is created on the first call and reused afterwards.
     */
    private CCI18N getCCI18N() {
        if ( i18n == null ) {
            i18n =  new CCI18N(RequestManager.getRequestContext().getRequest(),
                RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources",
                "com.sun.web.admin",
                null);
        }
        return i18n;
    }

    /**
     * Appends one table row per profile that passes the filter, from the page session map when
     * present, else from a fresh ListOSProfiles lookup.
     */
    private void setOSProfile () {
        osProfileMap = (Map) getPageSessionAttribute(SESS_OS_PROFILE);
        if ( osProfileMap != null && !osProfileMap.isEmpty() ) {
            // set the values in the osProfileTable
            Set set = osProfileMap.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext() ) {
                String key = (String) iter.next();
                BuilderOSProfileData osProfileData =
                    (BuilderOSProfileData) osProfileMap.get(key );
                if (osProfileData != null) {
                    // pageAttrs is true because this data comes from the cached map, so
                    // setTableValues does not write it back.
                    setOSProfileValues(osProfileData.getName(),
                                       osProfileData.getType(),
                                       osProfileData.getDescription(),
                                       osProfileData.getVariableSettings(),
                                       true );
                }
            }
        } else {
            ListOSProfiles osProfilesList = new ListOSProfiles();
            Map map = new HashMap();
            if ( osProfilesList.execute(map) ) {
                OSProfile[] osProfile = osProfilesList.getOSProfiles();

                if (osProfile!= null && osProfile.length > 0) {
                    // A LinkedHashMap keeps profiles in lookup order and is also a HashMap, which
                    // the cast when storing it relies on.
                    osProfileMap =
                        new LinkedHashMap(osProfile.length);

                    for (int i=0; i <osProfile.length; i++) {
                        ComponentVariableSettings[] compVars =
                            osProfile[i].getVarSetArray();
                        // Each profile's variable setting names, or an empty list if it has none.
                        List list =  Collections.EMPTY_LIST;
                        if (compVars != null && compVars.length > 0 ){
                            list = new ArrayList(compVars.length);
                            for (int j=0; j<compVars.length; j++){
                                list.add(compVars[j].getName());
                            }
                        }
                        String name = osProfile[i].getName();
                        String type = osProfile[i].getType();
                        String desc = osProfile[i].getDescription();
                        // build osprofile table display objects
                        setOSProfileValues(name, type, desc, list, false);
                    }
                    // Stored only when at least one profile came back; setTableValues has filled
                    // the map during the loop.
                    setPageSessionAttribute(SESS_OS_PROFILE,
                                        (HashMap)osProfileMap);
                }
            } else {
                // Same error handling as the host lookup: the lookup's message, or the localized
                // default when it has none.
                String errorStr = osProfilesList.getError();
                if (errorStr != null && errorStr.length() != 0) {
                    errorList.add(errorStr);
                } else {
                    errorList.add(
                        i18n.getMessage("builder.osprovisioning."+
                                    "osprofile.error"));
                }
            }
        }
    }

    /**
     * Builds the job arguments: the ProvisionOS class name, then key=value pairs for profile name,
     * type and target host, plus a fifth for the variable set only when varName is non-empty, e.g.
     * varName "v" gives five elements, the last ending in "=v".
     */
    private String [] getOSProvisioningParams( String osProfile,
                        String type,
                        String varName,
                        String target) {
        String[] params = null;
        if (varName != null && varName.length() != 0) {
            params = new String [5];
            params[4] = SpsIdentifier.BUILDER_PARAM_VARSETNAME + "="+
                    varName;
        } else {
            params = new String [4];
        }
        params[0] = ProvisionOS.class.getName();
        params[1] = SpsIdentifier.BUILDER_PARAM_PROFILENAME + "="+
            osProfile;
        params[2] = SpsIdentifier.BUILDER_PARAM_PROFILETYPE + "="+
            type;
        params[3] = SpsIdentifier.PARAM_TARGET_HOST + "="+
            target;
        return params;
    }

    /**
     * Restores the submitted table selection, then lists the first selected row's variable setting
     * names, each as both label and value; no selection or no settings give an empty list.
     */
    private void setVariableSettingsList()
        throws ModelControlException {

        ((CCActionTable)getChild(CHILD_TABLE)).restoreStateData();
        Integer [] rows = generalTableModel.getSelectedRows();
        CCSelectableList child =
            (CCSelectableList)getChild(CHILD_SELECTABLE_LIST);
        if (rows != null && rows.length>0) {
            generalTableModel.setRowIndex(rows[0]);
            String osProfile =
                (String)generalTableModel.getValue(TABLE_CHILD_TEXT+"0");
            String imageServer =
                (String)generalTableModel.getValue(TABLE_CHILD_TEXT+"2");
            // The key is rebuilt from Text0 and Text2 as setTableValues built it.
            BuilderOSProfileData osProfileData =
                (BuilderOSProfileData) osProfileMap.get(osProfile+imageServer);
            List list = Collections.EMPTY_LIST;
            if ( osProfileData != null ) {
                list =  osProfileData.getVariableSettings();
            }
            OptionList optionList = new OptionList();
            if (list != null && !list.isEmpty()) {
                for (int j=0; j<list.size(); j++){
                    String name = (String)list.get(j);
                    optionList.add(name,name);
                }
            }
            child.setOptions(optionList);
        } else {
            child.setOptions(new OptionList());
        }
    }

    /**
     * Keeps the text after the last slash, e.g. "/a/b/p" gives "p"; null, an empty name or a name
     * with no slash comes back unchanged, and a name ending in a slash gives an empty string.
     */
    private String getDisplayNameStr(String name ) {
        String displayStr = name;
        if ( name != null && name.length() > 0 ) {
            int index = name.lastIndexOf("/");
            if ( index != -1  && (index < name.length())) {
                displayStr = name.substring(index + 1, name.length());
            }
        }
        return displayStr;
    }

    /**
     * Drops as many leading characters as PROFILE_TYPE_PREFIX has, e.g. the prefix followed by "x"
     * gives "x"; null or a type no longer than the prefix comes back unchanged.
     */
    private String getDisplayTypeStr(String type ) {
        String displayStr = type;
        int n = PROFILE_TYPE_PREFIX.length();
        if ( type != null && type.length() > n ) {
            displayStr = type.substring(n, type.length());
        }
        return displayStr;
    }

    /**
     * Returns the configured profile types, which initModels turns into the filter options.
     */
    private String [] getOSProfileTypes() {
        ListOSProfiles osProfilesList = new ListOSProfiles();
        return osProfilesList.getConfiguredOSProfileTypes();
    }

    /**
     * Takes the text between the autogen marker and the next slash, e.g.
     * "/d/com/sun/n1osp/autogen-srv1/p" gives "srv1"; with no slash after the marker the rest is
     * taken, and with no marker the result is empty.
     */
    private String getImageServer(String profileName ) {
        String provServer = "" ;
        String [] s1 = profileName.split("/com/sun/n1osp/autogen-");
        if (s1 != null && s1.length > 1 ) {
            int index = s1[1].indexOf("/");
            provServer = s1[1];
            if (index != -1) {
                provServer = s1[1].substring(0, index);
            }
        }
        return provServer;
    }

    /**
     * Appends one row whose four cells match the column headers set in initModels, and records the
     * profile in osProfileMap only when it did not come from the session map.
     */
    private void setTableValues(String name, String type, String desc,
                            List list, boolean pageAttrs ) {
        String displayName =  getDisplayNameStr(name);
        String imageServer = getImageServer(name);
        if (!pageAttrs) {
            // A profile with the same display name and image server as an earlier one replaces it
            // in the map, though both get a row.
            osProfileMap.put(displayName+imageServer,
                new BuilderOSProfileData(name, type, desc, list));
        }
        generalTableModel.appendRow();
        generalTableModel.setValue(TABLE_CHILD_TEXT+"0", displayName);
        generalTableModel.setValue(TABLE_CHILD_TEXT+"1",getDisplayTypeStr(type));
        generalTableModel.setValue(TABLE_CHILD_TEXT+"2", imageServer);
        generalTableModel.setValue(TABLE_CHILD_TEXT+"3",desc);
    }


    /**
     * With the basic filter active, only profiles whose shortened type equals the filter label get
     * a row; otherwise every profile does.
     */
    private void setOSProfileValues(String name, String type, String desc,
                            List list, boolean pageAttrs ) {
        if (generalTableModel.isBasicFilterActive()) {
            String filterType = generalTableModel.getBasicFilterLabel();
            if (filterType.equals(getDisplayTypeStr(type))) {
                setTableValues(name, type, desc, list, pageAttrs );
            }
        } else {
            setTableValues(name, type, desc, list, pageAttrs );
        }
    }


    /**
     * Replaces the available options with one option per host, the host name serving as label and
     * value; null leaves the model unchanged.
     */
    private void setTargetHostList (String [] hosts) {
        if (hosts != null) {
            OptionList optionList = new OptionList();
            for (int i=0; i<hosts.length; i++) {
                optionList.add(hosts[i], hosts[i]);
            }
            model.setAvailableOptionList(optionList);
        }
    }
}
