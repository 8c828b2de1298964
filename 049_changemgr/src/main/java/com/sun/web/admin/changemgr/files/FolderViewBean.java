/*
 * Shows the contents of one change-manager folder as a sortable table and dispatches the actions
 * the user picks from it. The folder path comes from the breadcrumb state. populateTableModel
 * lists that folder through the folder manager, keeps earlier row selections by name, and runs
 * whenever the breadcrumb or table child is created. handleDefaultHrefRequest reads the chosen
 * menu action, counts the selected rows, and forwards to a create, import, rename, copy, export,
 * move or remove page, or back here with an alert. handleHrefRequest maps a clicked row back to
 * its name and type, loads that object's data and opens the page for that type.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.archive.ICArchiveData;
import com.sun.ichange.client.archive.ICArchiveManager;
import com.sun.ichange.client.archive.ICArchiveParam;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.folder.ICFolderData;
import com.sun.ichange.client.folder.ICFolderManager;
import com.sun.ichange.client.manifest.ICManifestData;
import com.sun.ichange.client.media.ICMediaData;
import com.sun.ichange.client.media.ICMediaManager;
import com.sun.ichange.client.report.ICReportData;
import com.sun.ichange.client.rules.ICRulesData;
import com.sun.ichange.client.rules.ICRulesManager;
import com.sun.ichange.client.template.ICTemplateData;
import com.sun.ichange.client.template.ICTemplateManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.ApplicationException;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.common.CCClientSniffer;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;

/**
 * All methods here share one table model and move its row cursor. A method that walks the rows
 * puts the cursor back before the first row once the walk succeeds, so later display-field reads
 * start from a known position.
 */
public class FolderViewBean extends AppViewBeanBase {
    // Page name
    public static final String PAGE_NAME = "Folder";

    // Display URL
    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/files/" + PAGE_NAME + ".jsp";

    // Child names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    /**
     * Hidden field that is empty by default. It is filled with a subfolder's name when a folder
     * row is opened.
     */
    public static final String CHILD_FILE = "File";

    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_TABLE_DEFAULT_HREF = "DefaultHref";
    public static final String CHILD_TABLE_MENU = "Menu";
    public static final String CHILD_TABLE_CHECKBOX = "Checkbox";
    public static final String CHILD_TABLE_IMAGE = "Image";
    /**
     * The Href column holds the row's index as a string. populateTableModel writes it and
     * handleHrefRequest parses it to find the clicked row again.
     */
    public static final String CHILD_TABLE_HREF = "Href";
    /**
     * Text0 holds the object name, Text1 one of the file type keys below, and Text2 the object's
     * state.
     */
    public static final String CHILD_TABLE_TEXT0 = "Text0";
    public static final String CHILD_TABLE_TEXT1 = "Text1";
    public static final String CHILD_TABLE_TEXT2 = "Text2";

    // Names of file types
    public static final String FILETYPE_ARCHIVE = "global.files.filetype.archive";
    /**
     * These type keys are written into the Text1 column and compared in both handlers to choose
     * the target page, so each key must stay distinct.
     */
    public static final String FILETYPE_FOLDER = "global.files.filetype.folder";
    public static final String FILETYPE_MANIFEST = "global.files.filetype.manifest";
    public static final String FILETYPE_MEDIA = "global.files.filetype.media";
    public static final String FILETYPE_RULES = "global.files.filetype.rules";
    public static final String FILETYPE_TEMPLATE = "global.files.filetype.template";
    public static final String FILETYPE_REPORT = "global.files.filetype.report";

    /**
     * Page session keys under which handleHrefRequest passes the archive header properties and
     * parameters to the flash archive page.
     */
    public static final String ATTR_ARCHIVEKEYWORDS = "ArchiveKeywords";
    public static final String ATTR_ARCHIVEPARAMS = "ArchiveParams";

    // Table model
    private CCActionTableModel tableModel = null;

    
    /**
     * The table model must exist before registerChildren runs, because registration ends by
     * calling tableModel.registerChildren; swapping these two lines would fail on a null model.
     */
    public FolderViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	tableModel = createTableModel();
	registerChildren();
	setPageSessionAttributesFromNVP();
    }
    
    
    /**
     * Registers this page's own children first, then lets the table model register the children it
     * supports on this view.
     */
    protected void registerChildren() {
	registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
	registerChild(CHILD_PAGEHELP, StaticTextField.class);
	registerChild(CHILD_ALERT, CCAlertInline.class);
	registerChild(CHILD_TABLE, CCActionTable.class);
	registerChild(CHILD_TABLE_DEFAULT_HREF, HREF.class);
	registerChild(CHILD_FILE, HiddenField.class);
	tableModel.registerChildren(this);
    }
    
    
    /**
     * Creating either the breadcrumb or the table triggers populateTableModel. Each run clears the
     * model first, so running it twice leaves the same rows. An ICAPIException from the listing is
     * logged and rethrown as ApplicationException.
     */
    protected View createChild(String name) {
	if (name.equals(CHILD_BREADCRUMB)) {
	    CCBreadCrumbModel model = new CCBreadCrumbModel();
	    BreadCrumb.init(this, model, PAGE_NAME, "breadcrumb.title");
	    try {
		populateTableModel();
	    } catch (ICAPIException api) {
		Debug.trace1("Error populating table.", api);
		throw new ApplicationException(api);
	    }
	    return new CCBreadCrumb(this, model, name);
	} else if (name.equals(CHILD_PAGEHELP)) {
	    return new StaticTextField(this, name, "files.actionPage.fileManager");
	} else if (name.equals(CHILD_ALERT)) {
	    return createAlertFromPageSession(this, name);
	} else if (name.equals(CHILD_TABLE)) {
	    try {
		populateTableModel();
	    } catch (ICAPIException api) {
		Debug.trace1("Error populating table.", api);
		throw new ApplicationException(api);
	    }
	    return new CCActionTable(this, tableModel, name);
	} else if (name.equals(CHILD_TABLE_DEFAULT_HREF)) {
	    return new HREF(this, name, null);
	} else if (tableModel.isChildSupported(name)) {
	    return tableModel.createChild(this, name);
	} else if (name.equals(CHILD_FILE)) {
	    return new HiddenField(this, CHILD_FILE, "");
	}

	// Names not matched above are left to the base class.
	return super.createChild(name);
    }


    /**
     * The action is the value chosen in the table menu, compared against message keys. Create and
     * import actions need no selection: they add a breadcrumb leaf and forward. Actions on
     * existing objects first load the table state and collect the selected rows. An error while
     * reading rows returns -1, which takes the "none selected" branch just like an empty
     * selection.
     */
    public void handleDefaultHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException 
    {
	String action = (String) getDisplayFieldValue(CHILD_TABLE_MENU);
	Vector selectionName = new Vector();
	Vector selectionType = new Vector();
	
	if (action.equals("files.action.createFolder")) {
	    ViewBean nextPage = getViewBean(NewFolderViewBean.class);
	    nextPage.setDisplayFieldValue("Container",
					  BreadCrumb.getContainerPath(this, PAGE_NAME));
	    BreadCrumb.addNextLeaf(this, nextPage, PAGE_NAME, "files.action.createFolder");
	    nextPage.forwardTo(getRequestContext());
	} else if (action.equals("files.action.createHostProfile")) {
	    // Start by resetting the model.
	    ICHostModel model = getHostModel();
	    // The profile page reuses the same named host model that template rows fill in
	    // handleHrefRequest with create mode off. Here create mode is switched on and defaults are
	    // applied instead.
	    model.setCreateMode(true);
	    model.setDefaults();
	    ViewBean host = getViewBean(HostProfileViewBean.class);
	    BreadCrumb.addNextLeaf(this, host, PAGE_NAME, "files.action.createHostProfile");
	    host.forwardTo(getRequestContext());
	} else if (action.equals("files.action.createAuditRules")) {
	    ViewBean rules = getViewBean(NewBartRulesViewBean.class);
	    BreadCrumb.addNextLeaf(this, rules, PAGE_NAME, "files.action.createAuditRules");
	    rules.forwardTo(getRequestContext());
	} else if (action.equals("files.action.importArchive")) {
	    ViewBean archive = getViewBean(ImportFlashArchiveViewBean.class);
	    BreadCrumb.addNextLeaf(this, archive, PAGE_NAME, "files.action.importArchive");
	    archive.forwardTo(getRequestContext());
	} else if (action.equals("files.action.importBootImage")) {
	    ViewBean image = getViewBean(ImportSolarisMinirootViewBean.class);
	    BreadCrumb.addNextLeaf(this, image, PAGE_NAME, "files.action.importBootImage");
	    image.forwardTo(getRequestContext());
	} else if (action.equals("files.action.importHostProfile")) {
	    ViewBean host = getViewBean(ImportHostProfileViewBean.class);
	    BreadCrumb.addNextLeaf(this, host, PAGE_NAME, "files.action.importHostProfile");
	    host.forwardTo(getRequestContext());
	} else if (action.equals("files.action.importFileInventory")) {
	    ViewBean manifest = getViewBean(ImportBartManifestViewBean.class);
	    BreadCrumb.addNextLeaf(this, manifest, PAGE_NAME, "files.action.importFileInventory");
	    manifest.forwardTo(getRequestContext());
	} else if (action.equals("files.action.importAuditRules")) {
	    ViewBean bart = getViewBean(ImportBartRulesViewBean.class);
	    BreadCrumb.addNextLeaf(this, bart, PAGE_NAME, "files.action.importAuditRules");
	    bart.forwardTo(getRequestContext());
	} else if (action.equals("files.action.renameFiles")) {
	    // setSelectionState has to run before getSelection. It loads this request's table state
	    // into the model, and getSelection then reads the selected flags from the model.
	    setSelectionState();

	    // Rename needs exactly one row. A count of 0 or -1 shows the "none" alert. A count of 1
	    // forwards with the name as both the old and the editable new value. A count of 2 or more
	    // shows the "only one" alert.
	    int selectionCount = getSelection(selectionName, selectionType);
	    if (selectionCount < 1) {
		Alert.error(this, "files.alert.selection.none.summary", 
			    "files.alert.selection.none.details");
		// forwardPath followed by forwardTo redisplays this page along the same breadcrumb path,
		// with the alert just set on it.
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    } else if (selectionCount == 1) {
		ViewBean rename = getViewBean(RenameFileViewBean.class);
		BreadCrumb.addNextLeaf(this, rename, PAGE_NAME, "files.action.renameFiles");
		rename.setDisplayFieldValue("OldName", (String) selectionName.get(0));
		rename.setDisplayFieldValue("NameVal", (String) selectionName.get(0));
		rename.setDisplayFieldValue("TypeVal", (String) selectionType.get(0));
		rename.forwardTo(getRequestContext());
	    } else if (selectionCount > 1) {
		Alert.error(this, "files.alert.selection.one.summary", 
			    "files.alert.selection.one.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    }
	} else if (action.equals("files.action.copyFiles")) {
	    setSelectionState();

	    int selectionCount = getSelection(selectionName, selectionType);
	    if (selectionCount < 1) {
		Alert.error(this, "files.alert.selection.none.summary", 
			    "files.alert.selection.none.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    } else if (selectionCount == 1) {
		// Copy only accepts rows typed as rules or template. A single archive row, for example,
		// gets the copy-type alert and stays on this page.
		String type = (String) selectionType.get(0);
		if (!type.equals(FILETYPE_RULES) &&
		    !type.equals(FILETYPE_TEMPLATE))
		{
		    Alert.error(this, "files.alert.selection.type.copyFileType.summary",
				"files.alert.selection.type.copyFileType.details"); 
		    BreadCrumb.forwardPath(this, this);
		    forwardTo();
		} else {
		    ViewBean copy = getViewBean(CopyFileViewBean.class);
		    BreadCrumb.addNextLeaf(this, copy, PAGE_NAME, "files.action.copyFiles");
		    copy.setDisplayFieldValue("OldName", (String) selectionName.get(0));
		    copy.setDisplayFieldValue("NameVal", (String) selectionName.get(0));
		    copy.setDisplayFieldValue("TypeVal", (String) selectionType.get(0));
		    copy.forwardTo(getRequestContext());
		}
	    } else if (selectionCount > 1) {
		Alert.error(this, "files.alert.selection.one.summary", 
			    "files.alert.selection.one.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    }
	} else if (action.equals("files.action.exportFiles")) {
	    setSelectionState();

	    int selectionCount = getSelection(selectionName, selectionType);
	    if (selectionCount < 1) {
		Alert.error(this, "files.alert.selection.none.summary", 
			    "files.alert.selection.none.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    } else if (selectionCount == 1) {
		// Export rejects folders and media. Every other type goes to the export page with its name
		// and type.
		String type = (String) selectionType.get(0);
		if (type.equals(FILETYPE_FOLDER)) {
		    Alert.error(this, "files.alert.selection.type.folder.summary",
			"files.alert.selection.type.folder.details"); 
		    BreadCrumb.forwardPath(this, this);
		    forwardTo();
		} else if (type.equals(FILETYPE_MEDIA)) {
		    Alert.error(this, "files.alert.selection.type.media.summary",
			"files.alert.selection.type.media.details"); 
		    BreadCrumb.forwardPath(this, this);
		    forwardTo();
		} else {
		    ViewBean export = getViewBean(ExportFileViewBean.class);
		    BreadCrumb.addNextLeaf(this, export, PAGE_NAME, "files.action.exportFiles");
		    export.setDisplayFieldValue("Name", (String) selectionName.get(0));
		    export.setDisplayFieldValue("NameVal", (String) selectionName.get(0));
		    export.setDisplayFieldValue("TypeVal", type);
		    export.forwardTo(getRequestContext());
		}
	    } else if (selectionCount > 1) {
		Alert.error(this, "files.alert.selection.one.summary", 
			    "files.alert.selection.one.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    }
	} else if (action.equals("files.action.moveFiles")) {
	    setSelectionState();
	    
	    int selectionCount = getSelection(selectionName, selectionType);
	    if (selectionCount < 1) {
		Alert.error(this, "files.alert.selection.none.summary", 
			    "files.alert.selection.none.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    } else {
		// Move accepts any positive count. The names are used as both labels and values in the
		// target page's list, and a separator entry with value "dummy" is appended after them. The
		// name and type vectors travel together in the target's page session, so entry i of each
		// describes the same row.
		String[] options = new String[selectionCount];
		for (int i=0; i < selectionCount; i++) {
		    options[i] = (String) selectionName.get(i);
		}
		ViewBean move = getViewBean(MoveFileViewBean.class);
		BreadCrumb.addNextLeaf(this, move, PAGE_NAME, "files.action.moveFiles");
		ListBox list = (ListBox) move.getChild("List");
		OptionList names = new OptionList(options, options);
		names.add("____________________", "dummy");
		list.setOptions(names);
		move.setPageSessionAttribute("movefile.name", selectionName);
		move.setPageSessionAttribute("movefile.type", selectionType);
		move.forwardTo(getRequestContext());
	    }
	} else if (action.equals("files.action.removeFiles")) {
	    setSelectionState();
	    
	    int selectionCount = getSelection(selectionName, selectionType);
	    if (selectionCount < 1) {
		Alert.error(this, "files.alert.selection.none.summary", 
			    "files.alert.selection.none.details");
		BreadCrumb.forwardPath(this, this);
		forwardTo();
	    } else {
		// Works like move, but with the remove page and its own page session keys.
		String[] options = new String[selectionCount];
		for (int i=0; i < selectionCount; i++) {
		    options[i] = (String) selectionName.get(i);
		}
		ViewBean remove = getViewBean(RemoveFileViewBean.class);
		BreadCrumb.addNextLeaf(this, remove, PAGE_NAME, "files.action.removeFiles");
		ListBox list = (ListBox) remove.getChild("List");
		OptionList names = new OptionList(options, options);
		names.add("____________________", "dummy");
		list.setOptions(names);
		remove.setPageSessionAttribute("removefile.name", selectionName);
		remove.setPageSessionAttribute("removefile.type", selectionType);
		remove.forwardTo(getRequestContext());
	    }
	} else {
	    // Any other action, including the menu's default string set in populateTableModel,
	    // redisplays a fresh folder page along the current path.
	    ViewBean same = getViewBean(FolderViewBean.class);
	    BreadCrumb.forwardPath(this, same);
	    same.forwardTo(getRequestContext());
	}
    }

    
    /**
     * Every row link carries the row index written by populateTableModel. The method moves the
     * model cursor to that row, reads the name and type display fields bound to it, builds the
     * full path from the breadcrumb container, then branches on the type. If loading an archive,
     * media or rules object fails, the user returns to the folder page with the error message as
     * the alert.
     */
    public void handleHrefRequest(RequestInvocationEvent event)
	throws ICAPIException 
    {
	ViewBean viewBean = null;
	String name = null;
	String type = null;
	
	// Get name of the object
	String index = (String) getDisplayFieldValue(CHILD_TABLE_HREF);
	// A non-numeric index makes parseInt throw NumberFormatException.
	int modelPosition = Integer.parseInt(index);
	try {
	    tableModel.beforeFirst();
	    // Cursor trace for index "2": this first next lands on row 0, the loop advances twice more
	    // to row 2, and the two display reads below come from row 2.
	    tableModel.next();	    
	    for (int i = 0; i < modelPosition; i++) {
		tableModel.next();
	    }
	    name = (String) getDisplayFieldValue(CHILD_TABLE_TEXT0);
	    type = (String) getDisplayFieldValue(CHILD_TABLE_TEXT1);
	    tableModel.beforeFirst();
	} catch (ModelControlException mce) {
	    Debug.trace1("Error in retrieving model data.", mce);
	}
	String file = ICPathNames.makeFilePath(BreadCrumb.getContainerPath(this, PAGE_NAME), 
					       name);

	// Get object types
	if (type.equals(FILETYPE_ARCHIVE)) {
	    Properties props = null;
	    ICArchiveParam[] params = null;
	    String media = null;
	    ICArchiveManager manager = getArchiveManager();
	    try {
		props = manager.getArchiveHeader(file);
		// A failure reading only the archive parameters is ignored and params stays null for the
		// archive page. Failures reading the header or loading the archive abort to the folder
		// page.
		try {
		    params = manager.getArchiveParams(file);
		} catch (ICSoftException se) {}
		media = ((ICArchiveData) manager.load(file)).getMediaName();
	    } catch (ICSoftException se) {
		viewBean = getViewBean(FolderViewBean.class);
		Alert.error(viewBean, "files.alert.general.failure.summary",
			    se.getMessage());
		BreadCrumb.forwardPath(this, viewBean);
		viewBean.forwardTo(getRequestContext());
		return;
	    }
	    ViewBean archive = getViewBean(FlashArchiveViewBean.class);
	    // The row name becomes the new breadcrumb leaf's label.
	    BreadCrumb.addNextLeaf(this, archive, PAGE_NAME, name);
	    archive.setPageSessionAttribute(FolderViewBean.ATTR_ARCHIVEKEYWORDS, props);
	    archive.setPageSessionAttribute(FolderViewBean.ATTR_ARCHIVEPARAMS, params);
	    archive.setDisplayFieldValue("Name", name);
	    archive.setDisplayFieldValue("Miniroot", media);
	    archive.setDisplayFieldValue("File", name);
	    archive.forwardTo(getRequestContext());
	} else if (type.equals(FILETYPE_FOLDER)) {
	    // Only this branch uses addNextNode rather than addNextLeaf. It also sets CHILD_FILE on
	    // the folder page to the folder's name.
	    viewBean = getViewBean(FolderViewBean.class);
	    clearAlert();
	    BreadCrumb.addNextNode(this, viewBean, PAGE_NAME, name);
	    viewBean.setDisplayFieldValue(CHILD_FILE, name);
	    viewBean.forwardTo(getRequestContext());
	} else if (type.equals(FILETYPE_MANIFEST)) {
	    // Manifest rows pass only the name and forward along the current path, without adding a
	    // breadcrumb entry.
	    viewBean = getViewBean(BartManifestViewBean.class);
	    viewBean.setDisplayFieldValue("Name", name);
	    viewBean.setDisplayFieldValue("File", name);
	    BreadCrumb.forwardPath(this, viewBean);
	    viewBean.forwardTo(getRequestContext());
	} else if (type.equals(FILETYPE_MEDIA)) {
	    Properties props = null;
	    ICMediaData data = null;
	    // Both the attribute properties and the loaded data are needed; a failure in either
	    // returns to the folder page. Manufacturer, OS name, release and ISA come from the
	    // properties, and the version comes from the data.
	    ICMediaManager manager = getMediaManager();
	    try {
		props = manager.getMediaAttributes(file);
		data = (ICMediaData) manager.load(file);
	    } catch (ICSoftException se) {
		viewBean = getViewBean(FolderViewBean.class);
		Alert.error(viewBean, "files.alert.general.failure.summary",
			    se.getMessage());
		BreadCrumb.forwardPath(this, viewBean);
		viewBean.forwardTo(getRequestContext());
		return;
	    }
	    ViewBean minirootBean = getViewBean(SolarisMinirootViewBean.class);
	    BreadCrumb.addNextLeaf(this, minirootBean, PAGE_NAME, name);
	    minirootBean.setDisplayFieldValue("Name", name);
	    minirootBean.setDisplayFieldValue("Manufacturer",
					 props.getProperty("OSManufacturer"));
	    minirootBean.setDisplayFieldValue("Os",
					     props.getProperty("OSName"));
	    minirootBean.setDisplayFieldValue("Release", 
					     props.getProperty("OSRelease"));
	    minirootBean.setDisplayFieldValue("Version", 
					      data.getOSVersion());
	    minirootBean.setDisplayFieldValue("Host", 
					     props.getProperty("OSISA"));
	    minirootBean.setDisplayFieldValue("File", name);
	    minirootBean.forwardTo(getRequestContext());
	} else if (type.equals(FILETYPE_RULES)) {
	    String contents = null;
	    ICRulesManager manager = getRulesManager();
	    try {
		contents = manager.getContentsOfRules(file);
	    } catch (ICSoftException se) {
		viewBean = getViewBean(FolderViewBean.class);
		Alert.error(viewBean, "files.alert.general.failure.summary",
			    se.getMessage());
		BreadCrumb.forwardPath(this, viewBean);
		viewBean.forwardTo(getRequestContext());
		return;
	    }
	    // If client is Netscape 6, replace each tab with a space
	    CCClientSniffer sniffer = 
		new CCClientSniffer(getRequestContext().getRequest());
	    if (sniffer.isNav6()) {
		contents = contents.replaceAll("\t", " ");
	    }
	    ViewBean rulesBean = getViewBean(BartRulesViewBean.class);
	    BreadCrumb.addNextLeaf(this, rulesBean, PAGE_NAME, name);
	    rulesBean.setDisplayFieldValue("Name", name);
	    rulesBean.setDisplayFieldValue("Contents", contents);
	    rulesBean.setDisplayFieldValue("File", name);
	    rulesBean.forwardTo(getRequestContext());
	} else if (type.equals(FILETYPE_TEMPLATE)) {
	    // Template rows open the host profile page with create mode off. If the template
	    // attributes can't be read, an alert is placed on the host page, but the page still opens
	    // with the model's existing properties.
	    ICHostModel model = getHostModel();
	    model.setCreateMode(false);
	    Properties props = model.getFullProps();
	    ViewBean host = getViewBean(HostProfileViewBean.class);
	    BreadCrumb.addNextLeaf(this, host, PAGE_NAME, name);
	    // Get attributes, append to props
	    ICTemplateManager temp = getTemplateManager();
	    try {
		props.putAll(temp.getTemplateAttributes(file));
	    } catch (ICSoftException se) {
		Alert.error(host, "hostProfile.no.load.summary",
			    se.getMessage());
	    }
	    // Set after the merge, so this value replaces any attribute of the same name that came
	    // from the template.
	    props.setProperty("base_config_template_name", name);

	    // Set contents of host profile model
	    String archiveName = props.getProperty("base_config_flar_archive");
	    // Archive parameters are looked up only when the template names an archive. A lookup
	    // failure adds an alert and skips the label and value step.
	    if (archiveName != null) {
		ICArchiveParam[] params = null;
		ICArchiveManager manager = getArchiveManager();
		try {
		    params = manager.getArchiveParams(archiveName);
		} catch (ICSoftException se) {
		    Alert.error(host, "hostProfile.archive.params.no.load.summary",
				se.getMessage());
		}
		if (params != null) {
		    // Create labels and add these to name list.
		    Properties names = model.getArchiveLabels();
		    Properties values = model.getArchiveValues();

		    // Each parameter not yet in values gets a label (its own name when the label is null)
		    // and a value: the template's value if present, which is then removed from props,
		    // otherwise the default. With neither, only the label is set. Example: parameter
		    // "zone" with a null label and props zone=a gives names zone=zone and values zone=a,
		    // and props loses zone.
		    for (int i=0; i < params.length; i++) {
			String key = params[i].getName();
			//  Don't add duplicates in values
			if (values.getProperty(key) == null) {
			    String label = params[i].getLabel();
			    // Check for a null label
			    if (label != null) {
				names.setProperty(key, label);
			    } else {
				names.setProperty(key, key);
			    }
			    String defaultValue = params[i].getDefaultValue();
			    String actualValue = props.getProperty(key);
			    if (actualValue != null) {
				values.setProperty(key, actualValue);
				props.remove(key);
			    } else if (defaultValue != null) {
				values.setProperty(key, defaultValue);
			    }
			}
		    }
		}
	    }
	    BreadCrumb.forwardPath(this, host);
	    host.forwardTo(getRequestContext());
	} else if (type.equals(FILETYPE_REPORT)) {
	    ViewBean reportBean = getViewBean(ReportViewBean.class);
	    reportBean.setDisplayFieldValue("Name", name);
	    reportBean.setDisplayFieldValue("File", name);
	    BreadCrumb.forwardPath(this, reportBean);
	    reportBean.forwardTo(getRequestContext());
	} else {
	    // An unknown type is only traced; no page is forwarded.
	    Debug.trace1("Illegal file type.");
	}
    }


    private void setSelectionState()
	throws ModelControlException 
    {
	((CCActionTable)getChild(CHILD_TABLE)).setStateData();
    }

    
    /**
     * Switches the model to multiple selection, walks every row, and appends the name and type of
     * each selected row to the caller's vectors in matching order. It returns sysName.size(), so
     * the count also includes anything the vector held before the call; every caller passes fresh
     * vectors. It returns -1 on a model error, possibly after some entries were already added.
     */
    private int getSelection(Vector sysName, Vector sysType) {
	try {
	    tableModel.setRowSelectionType("multiple");
	    tableModel.beforeFirst();
	    while (tableModel.next()) {
		if (tableModel.isRowSelected()) {
		    String name = (String) getDisplayFieldValue(CHILD_TABLE_TEXT0);
		    String type = (String) getDisplayFieldValue(CHILD_TABLE_TEXT1);		
		    // Add name to list.
		    sysName.add(name);
		    // Add type to list.
		    sysType.add(type);
		}
	    }
	    tableModel.beforeFirst();
	} catch (ModelControlException mce) {
	    Debug.trace1("Error in getting selected items.", mce);
	    return -1;
	}
	return sysName.size();
    }


    /**
     * Looks up the host model by the fixed name "hostProfileModel". The create-profile action and
     * template rows both get it through this lookup, so they configure the same named model.
     */
    private ICHostModel getHostModel() 
    {
	RequestContext context = getRequestContext();
	ModelManager manager = context.getModelManager();

	return (ICHostModel) 
	    manager.getModel(ICHostModel.class, "hostProfileModel",
			     false, true);
    }
    

    /**
     * The table's columns and children come from the descriptor at /jsp/files/table.xml, read
     * through the servlet context of the request manager's current request context.
     */
    private CCActionTableModel createTableModel() {
	return new CCActionTableModel(RequestManager.getRequestContext().
				getServletContext(),
				"/jsp/files/table.xml");
    }

    
    /**
     * Order matters here: the current selection is read before the model is cleared, because
     * clearing drops the old rows and their selected flags. The saved names are then matched
     * against the new rows. Example: if a and c were selected and the folder now holds a, b and c,
     * rows a and c come back selected. On a soft listing failure, the container path resets to
     * "/", a fresh folder page is forwarded with the alert, and the table rows are not rebuilt.
     */
    private void populateTableModel()
	throws ICAPIException 
    {
	// Sets the menu's default value and the three column header keys; the default menu value
	// matches no handler branch.
	tableModel.setActionValue(CHILD_TABLE_MENU, "files.action.defaultString");
	tableModel.setActionValue("Col0", "files.dataTable.name");
	tableModel.setActionValue("Col1", "files.dataTable.type");
	tableModel.setActionValue("Col2", "files.dataTable.status");
	String container = BreadCrumb.getContainerPath(this, PAGE_NAME);

	// Get contents of current folder
	ICObjectInfo[] children = null;
	ICFolderManager manager = getFolderManager();
	try {
	    children = manager.getChildren(container);
	} catch (ICSoftException se) {
	    Debug.trace1("Error in listing folder content.", se);
	    ViewBean viewBean = getViewBean(FolderViewBean.class);
	    Alert.error(viewBean, "files.alert.general.failure.summary",
			se.getMessage());
	    BreadCrumb.setContainerPath(this, FolderViewBean.PAGE_NAME, 
					"/");
	    BreadCrumb.forwardPath(this, viewBean);
	    viewBean.forwardTo(getRequestContext());
	    return;
	}
	// Save current selection
	Vector selection = new Vector();
	getSelection(selection, new Vector());

	// Clear model
	try {
	    tableModel.clear();
	    tableModel.beforeFirst();
	} catch (ModelControlException mce) {
	    Debug.trace1("Error in resetting the model.", mce);
	}
	// A null or empty listing leaves an empty table that still gets the name sort below.
	if (children != null && children.length != 0) {
	    for (int i=0; i < children.length; i++) {
		ICObjectInfo info = children[i];
		tableModel.appendRow();
		// After appendRow, getRowIndex is the new row's index, so the first child gets "0", the
		// second "1", and so on. handleHrefRequest walks back to the row by this number.
		tableModel.setValue(CHILD_TABLE_HREF, Integer.toString(tableModel.getRowIndex()));
		String name = info.getName();
		tableModel.setValue(CHILD_TABLE_TEXT0, name);
		// Selection is restored by name match, so a renamed or removed object simply comes back
		// unselected.
		if (selection.contains(name)) {
		    tableModel.setRowSelected(true);
		} else {
		    tableModel.setRowSelected(false);
		}
		// The first matching type sets both the Text1 type key and the icon. A child matching none
		// of these types gets neither, but still gets its name and state.
		if (info instanceof ICArchiveData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_ARCHIVE);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/flash_archive_16.gif");
		} else if (info instanceof ICFolderData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_FOLDER);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/folder_16.gif");
		} else if (info instanceof ICManifestData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_MANIFEST);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/bart_manifest_16.gif");
		} else if (info instanceof ICMediaData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_MEDIA);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/solaris_miniroot_16.gif");
		} else if (info instanceof ICRulesData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_RULES);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/bart_rules_16.gif");
		} else if (info instanceof ICTemplateData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_TEMPLATE);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/host_profile_16.gif");
		} else if (info instanceof ICReportData) {
		    tableModel.setValue(CHILD_TABLE_TEXT1, 
					FolderViewBean.FILETYPE_REPORT);
		    tableModel.setValue(CHILD_TABLE_IMAGE, 
					"../images/report_16.gif");
		}
		tableModel.setValue(CHILD_TABLE_TEXT2, info.getState());
	    }
	} 

	try {
	    tableModel.beforeFirst();
	} catch (ModelControlException mce) {
	    Debug.trace1("Error in resetting the model.", mce);
	}
	// Set initial sort to name(0)
	tableModel.setPrimarySortName(CHILD_TABLE_TEXT0);
	tableModel.setPrimarySortOrder("ascending");
    }

}
