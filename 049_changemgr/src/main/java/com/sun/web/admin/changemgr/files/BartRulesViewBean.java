/*
 * Edit page for a rules file: a property sheet shows the file name and a 24-row text area, with
 * Save and Cancel buttons. The constructor registers each child name, and createChild builds the
 * children on demand, with initModel laying out the sheet. Save rebuilds the path from the
 * breadcrumb's Folder container and the hidden File field, normalizes line endings and writes the
 * text through the rules manager. On success the user is redirected to the folder view with an
 * info alert naming the file. On a soft failure the page is shown again with an error alert;
 * Cancel redirects to the folder view without saving.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.rules.ICRulesManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.propertysheet.Property;
import com.sun.web.ui.model.propertysheet.PropertySheetSection;
import com.sun.web.ui.model.propertysheet.PropertySheetSubSection;
import com.sun.web.ui.taglib.html.CCStaticTextFieldTag;
import com.sun.web.ui.taglib.html.CCTextAreaTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;

/**
 * ViewBean for BartRules.jsp.
 *
 */
public class BartRulesViewBean
    extends AppViewBeanBase
{
    public static final String PAGE_NAME             = "BartRules";
    public static final String DEFAULT_DISPLAY_URL   = "/jsp/files/BartRules.jsp";

    /**
     * Each CHILD_ name is the key used by both registerChildren and createChild. initModel also
     * uses CHILD_NAME and CHILD_CONTENTS as property names and CHILD_SAVE and CHILD_CANCEL as its
     * buttons.
     */
    public static final String CHILD_BREADCRUMB      = "BreadCrumb";
    public static final String CHILD_PAGEHELP        = "PageHelp";
    public static final String CHILD_ALERT           = "Alert";
    public static final String CHILD_PROPERTYSHEET   = "PropertySheet";
    public static final String CHILD_NAME            = "Name";
    public static final String CHILD_CONTENTS        = "Contents";
    public static final String CHILD_SAVE            = "Save";
    public static final String CHILD_CANCEL          = "Cancel";
    public static final String CHILD_FILE            = "File";


    /**
     * Constructor.
     */
    public BartRulesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }
  

    /**
     * registerChildren method.
     */
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB,
                      CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,        StaticTextField.class);
        registerChild(CHILD_ALERT,           com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET,   CCPropertySheet.class);
        registerChild(CHILD_NAME,            StaticTextField.class);
        // Contents is registered as a plain TextField, while initModel renders it with a text-area
        // tag.
        registerChild(CHILD_CONTENTS,        TextField.class);
        registerChild(CHILD_SAVE,            CCButton.class);
        registerChild(CHILD_CANCEL,          CCButton.class);
        registerChild(CHILD_FILE,            HiddenField.class);
    }
  

    /**
     * Create a child view.
     */
   protected View createChild(String name) {
        View view;

        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The breadcrumb model is set up for the "Folder" trail; reset appends the file as the
            // next leaf.
            BreadCrumb.init(this, model, "Folder", "breadcrumb.title");
            view = new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            view = new StaticTextField(this, name, "files.propertyPage.auditRules");
        } else if (name.equals(CHILD_ALERT)) {
            view = createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            initModel(model);
            view = new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_NAME)) {
            view = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_CONTENTS)) {
            view = new TextField(this, name, "");
        } else if (name.equals(CHILD_SAVE)) {
            view = new CCButton(this, name, "files.button.save");
        } else if (name.equals(CHILD_CANCEL)) {
            view = new CCButton(this, name, "files.button.cancel");
        } else if (name.equals(CHILD_FILE)) {
            // The hidden File field is the only source of the file name in handleSaveRequest, so
            // it must come back with the submitted form.
            view = new HiddenField(this, name, "");
        } else {
            // Names not matched above fall through to the superclass.
            view = super.createChild(name);
        }

        return view;
    }

    /**
     * Handle Save button request.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException 
    {
        // The path is rebuilt from the Folder container and the File field, the same way the
        // manifest page builds it.
        String container = BreadCrumb.getContainerPath(this, "Folder");
        String name = (String) getDisplayFieldStringValue(CHILD_FILE);
        String path = ICPathNames.makeFilePath(container, name);
        // We want every '\r\n' to be replaced by '\n'
        String rules = (String) getDisplayFieldStringValue(CHILD_CONTENTS);
        // For example, "a\r\nb" becomes "a\nb", while a lone "\r" is left unchanged. replaceAll
        // takes a regex, and \r and \n each match only themselves there.
        rules = rules.replaceAll("\r\n", "\n");
        // Use manager to save bart rule content
        ICRulesManager manager = getRulesManager();
        try {
            // Only ICSoftException is caught; an ICAPIException here leaves the method through its
            // throws clause.
            manager.setContentsOfRules(path, rules);
        } catch (ICSoftException e) {
            // The error alert goes on this bean because this same page is shown again.
            Alert.error(this, 
                "files.alert.auditRules.failure.summary", 
                e.getMessage());
           // This class has no beginDisplay, so reset restores the Name text, the hidden File
           // value and the breadcrumb leaf that the redisplay needs.
           reset(name);
            // Forwarding shows this page again within the same request; the return keeps the
            // success alert and the redirect from also running.
            forwardTo(getRequestContext());
            return;
        }

        ViewBean folderViewBean = getViewBean(FolderViewBean.class);
        // The success alert is stored on the folder view, with the file name passed as its single
        // argument.
        Alert.info(folderViewBean, 
            "files.alert.auditRules.success.summary", 
            "files.alert.auditRules.success.details",
            new String[]{name});
        BreadCrumb.forwardPath(this, folderViewBean);
        // Redirects after a successful save, the same way Cancel leaves the page.
        sendRedirect(folderViewBean);
    }


    /**
     * Cancel button pressed.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Cancel writes nothing; it only hands over the breadcrumb path and redirects to the
        // folder view.
        ViewBean folderViewBean = getViewBean(FolderViewBean.class);
        BreadCrumb.forwardPath(this, folderViewBean);
        sendRedirect(folderViewBean);
    }

    private void reset(String name) {
        // Name and File are set together so the shown name and the submitted name stay equal.
        setDisplayFieldValue(CHILD_NAME, name);
        setDisplayFieldValue(CHILD_FILE, name);
        BreadCrumb.addNextLeaf(this, this, "Folder", name);
    }


    /**
     * Initialize column and property sheet models.
     */
    private void initModel(CCPropertySheetModel model) {
        model.setFormName("Form");
        model.hasJumpMenu(false);
        // Buttons are added in order, Save first and then Cancel.
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);
        PropertySheetSection section =
            new PropertySheetSection(
                "files.propertyPage.auditRules.general.title",
                "anchor.1");
        model.addSection(section);

        PropertySheetSubSection subSection =
            new PropertySheetSubSection(
                "files.propertyPage.auditRules.content.label");
        section.addSubSection(subSection);

        Property property =
            new Property(
                CHILD_NAME, 
                "files.propertyPage.auditRules.name.label",
                null,
                new CCStaticTextFieldTag());
        subSection.addProperty(property);        

        // Soft wrap keeps the line breaks the browser shows at 80 columns out of the submitted
        // value.
        CCTextAreaTag tag = new CCTextAreaTag();
        // Rows and columns set a 24 by 80 box, matching the 80-column wrap width noted above.
        tag.setRows("24");
        tag.setCols("80");
        tag.setWrap("soft");
        property =
            new Property(
                CHILD_CONTENTS, 
                "files.propertyPage.auditRules.contents.label",
                null,
                tag);
        subSection.addProperty(property);        
    }


}
