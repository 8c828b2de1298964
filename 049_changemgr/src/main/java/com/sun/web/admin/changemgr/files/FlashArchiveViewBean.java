/*
 * Shows and edits the properties of one flash archive. The property sheet has three sections: the
 * archive name and boot image field, then read-only keyword rows and parameter rows built from the
 * page session attributes "ArchiveKeywords" and "ArchiveParams". createChild builds each
 * registered child, and building the property sheet runs initModel, which registers the numbered
 * keyword and parameter children. Save loads the archive at the folder path plus the hidden file
 * name, sets its media name to the boot image value and saves it. On a handled failure it shows an
 * error and redisplays this page; on success it, like Cancel, redirects to the folder view.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.archive.ICArchiveData;
import com.sun.ichange.client.archive.ICArchiveManager;
import com.sun.ichange.client.archive.ICArchiveParam;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.symon.base.client.service.SMLengthException;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.propertysheet.Property;
import com.sun.web.ui.model.propertysheet.PropertySheetSection;
import com.sun.web.ui.model.propertysheet.PropertySheetSubSection;
import com.sun.web.ui.taglib.html.CCStaticTextFieldTag;
import com.sun.web.ui.taglib.wizard.CCTextFieldWizardTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Enumeration;
import java.util.Properties;

public class FlashArchiveViewBean
    extends AppViewBeanBase
{

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
    public static final String PAGE_NAME = "FlashArchive";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/files/FlashArchive.jsp";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_MINIROOT = "Miniroot";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";
    public static final String CHILD_FILE = "File";
    /**
     * Dynamic child names are a prefix plus a zero-based index, such as "keyword#0" or
     * "parameter#2". createChild matches them with startsWith, so any suffix gets a
     * StaticTextField.
     */
    private static final String KEYWORD_PREFIX = "keyword#";
    private static final String PARAM_PREFIX = "parameter#";

    /**
     * Creates a FlashArchiveViewBean object.
     */
    public FlashArchiveViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * The keyword#N and parameter#N children are not registered here; initModel registers them
     * once their count is known.
     */
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_NAME, StaticTextField.class);
        registerChild(CHILD_MINIROOT, CCTextFieldWizard.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
        registerChild(CHILD_FILE, HiddenField.class);
    }

    /**
     * Each registered name maps to a newly built view, and names matched by no branch fall through
     * to super.createChild. None of the fixed child names start with either prefix, so the order
     * of the checks does not change the result.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The "Folder" key is the same one handleSaveRequest uses to read the container path
            // and reset uses to add the leaf.
            BreadCrumb.init(this, model, "Folder", "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        }
        if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name, "files.propertyPage.archive");
        }
        if (name.equals(CHILD_ALERT)) {
            // The alert is built from page session state rather than created empty.
            return createAlertFromPageSession(this, CHILD_ALERT);
        }
        if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            // initModel runs before the sheet is constructed and registers the keyword#N and
            // parameter#N children, so those children exist only once the PropertySheet child has
            // been created.
            initModel(model);
            return new CCPropertySheet(this, model, name);
        }
        if (name.equals(CHILD_NAME)) {
            return new StaticTextField(this, name, null);
        }
        if (name.equals(CHILD_MINIROOT)) {
            // Starts with an empty value; its browse button opens "../files/LocalBrowse" to choose
            // the boot image.
            return new CCTextFieldWizard(this, name, "", "files.button.browse", "../files/LocalBrowse");
        }
        if (name.startsWith(KEYWORD_PREFIX)) {
            return new StaticTextField(this, name, null);
        }
        if (name.startsWith(PARAM_PREFIX)) {
            return new StaticTextField(this, name, null);
        }
        if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, "files.button.save");
        }
        if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, "files.button.cancel");
        }
        if (name.equals(CHILD_FILE)) {
            return new HiddenField(this, name, "");
        }
        return super.createChild(name);
    }

    /**
     * Saves the boot image of the flash archive and returns to the folder view.
     */
    public void handleSaveRequest(RequestInvocationEvent event) throws ICAPIException {
        String parentPath = BreadCrumb.getContainerPath(this, "Folder");
        // The name comes from the hidden File field, which reset also fills, and is joined to the
        // breadcrumb's folder path to get the archive's full path.
        String name = getDisplayFieldStringValue(CHILD_FILE);
        String path = ICPathNames.makeFilePath(parentPath, name);
        String miniroot = ((CCTextFieldWizard)getChild(CHILD_MINIROOT)).stringValue();

        ICArchiveManager mgr = getArchiveManager();

        try {
            // The loaded object is cast to ICArchiveData, and only its media name is changed
            // before it is saved back.
            ICArchiveData archiveData = (ICArchiveData)mgr.load(path);
            archiveData.setMediaName(miniroot);
            mgr.save(archiveData);
        } catch (ICSoftException ex) {
            Alert.error(this, "files.alert.flashArchive.failure.summary", ex.getMessage());
            reset(name);
            forwardTo(getRequestContext());
            return;
        } catch (SMLengthException ex) {
            Alert.error(this, "files.alert.flashArchive.failure.summary", ex.getMessage());
            reset(name);
            forwardTo(getRequestContext());
            return;
        }

        ViewBean nextView = getViewBean(FolderViewBean.class);
        // The success alert is attached to the folder view, not this page, so it appears after the
        // redirect, with the file name as its detail argument.
        Alert.info(nextView, "files.alert.flashArchive.success.summary", "files.alert.flashArchive.success.details", new String[]{name});
        BreadCrumb.forwardPath(this, nextView);
        sendRedirect(nextView);
    }

    /**
     * Returns to the folder view without saving.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        ViewBean nextView = getViewBean(FolderViewBean.class);
        BreadCrumb.forwardPath(this, nextView);
        sendRedirect(nextView);
    }

    /**
     * Refills the Name and File fields with the same name. It reads the keywords and parameters
     * and stores them again in the page session so initModel can rebuild the rows on redisplay. It
     * also re-adds this page as the breadcrumb leaf under "Folder".
     */
    private void reset(String name) {
        setDisplayFieldValue(CHILD_NAME, name);
        setDisplayFieldValue(CHILD_FILE, name);
        Properties keywords = (Properties)getPageSessionAttribute("ArchiveKeywords");
        ICArchiveParam[] params = (ICArchiveParam[])getPageSessionAttribute("ArchiveParams");
        setPageSessionAttribute("ArchiveKeywords", keywords);
        setPageSessionAttribute("ArchiveParams", params);
        BreadCrumb.addNextLeaf(this, this, "Folder", name);
    }

    private void initModel(CCPropertySheetModel model) {
        // The sheet posts through the form named "Form", shows a jump menu to the section anchors,
        // and carries the Save and Cancel buttons.
        model.setFormName("Form");
        model.hasJumpMenu(true);
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        PropertySheetSection section = null;
        PropertySheetSubSection subSection = null;

        // General

        section = new PropertySheetSection("files.propertyPage.archive.general.title", "anchor.1");
        // Each of the three sections ("anchor.1" to "anchor.3") holds one untitled sub-section
        // that receives the rows.
        model.addSection(section);

        subSection = new PropertySheetSubSection("");
        section.addSubSection(subSection);

        subSection.addProperty(new Property(CHILD_NAME,
                                            "files.propertyPage.archive.general.name.label",
                                            null,
                                            new CCStaticTextFieldTag()));
        subSection.addProperty(new Property(CHILD_MINIROOT,
                                            "files.propertyPage.archive.general.boot_image.label",
                                            null,
                                            new CCTextFieldWizardTag()));
                                            
        // keywords
        
        section = new PropertySheetSection("files.propertyPage.archive.keywords.title", "anchor.2");
        model.addSection(section);

        subSection = new PropertySheetSubSection("");
        section.addSubSection(subSection);

        // "ArchiveKeywords" must be present in the page session here, since keys() is called on it
        // directly.
        Properties keywords = (Properties)getPageSessionAttribute("ArchiveKeywords");
        int index = 0;
        // The index advances once per key. With two keywords the rows are keyword#0 and keyword#1,
        // each labelled with its keyword name and valued with that keyword's property, or "" if it
        // has none. Row order follows the Properties enumeration, not sorted order.
        for (Enumeration names = keywords.keys(); names.hasMoreElements(); index++) {
            String id = KEYWORD_PREFIX + String.valueOf(index);
            // The child is registered before getChild so that getChild can build it through
            // createChild's prefix branch.
            registerChild(id, StaticTextField.class);
            String name = (String)names.nextElement();
            ((StaticTextField)getChild(id)).setValue(keywords.getProperty(name, ""));
            subSection.addProperty(new Property(id, name, null, new CCStaticTextFieldTag()));
        }

        // parameters
        
        section = new PropertySheetSection("files.propertyPage.archive.parameters.title", "anchor.3");
        model.addSection(section);

        subSection = new PropertySheetSubSection("");
        section.addSubSection(subSection);

        ICArchiveParam[] params = (ICArchiveParam[])getPageSessionAttribute("ArchiveParams");
        // When no parameters are stored, the parameters section is still added, but it stays
        // empty.
        if (params != null) {
            for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
                String id = PARAM_PREFIX + String.valueOf(paramIndex);
                registerChild(id, StaticTextField.class);
                ((StaticTextField)getChild(id)).setValue(params[paramIndex].getDefaultValue());
                // Each row is labelled with the parameter's label and shows its default value.
                subSection.addProperty(new Property(id, params[paramIndex].getLabel(), null, new CCStaticTextFieldTag()));
            }
        }
    }


}
