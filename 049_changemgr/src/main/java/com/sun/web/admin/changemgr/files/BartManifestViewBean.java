/*
 * Shows one page of a manifest file's lines in a paged text area inside a property sheet, with a
 * Back button that leads to the folder view. The constructor registers each child name with its
 * view class, and createChild builds each child on demand; the property sheet gets its layout from
 * initModel. On every display, beginDisplay rebuilds the file path from the breadcrumb's Folder
 * container and the hidden File field, then fetches up to 500 lines for the current page. After
 * that it refills the Name and File fields and the breadcrumb leaf. A soft manifest error sends
 * the user to the folder view with an error alert instead of rendering this page.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.manifest.ICManifestManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.ApplicationException;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.propertysheet.Property;
import com.sun.web.ui.model.propertysheet.PropertySheetSection;
import com.sun.web.ui.model.propertysheet.PropertySheetSubSection;
import com.sun.web.ui.taglib.html.CCPagedTextAreaTag;
import com.sun.web.ui.taglib.html.CCStaticTextFieldTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPagedTextArea;
import com.sun.web.ui.view.html.CCPropertySheet;

/**
 * ViewBean for BartManifest.jsp.
 *
 */
public class BartManifestViewBean
    extends AppViewBeanBase
{
    public static final String PAGE_NAME             = "BartManifest";
    public static final String DEFAULT_DISPLAY_URL   = "/jsp/files/BartManifest.jsp";
  
    /**
     * Each CHILD_ name is both the key that registerChildren registers and the name that
     * createChild compares against. CHILD_NAME and CHILD_CONTENTS are also the property names used
     * by initModel, and CHILD_BACK is the button it adds.
     */
    public static final String CHILD_BREADCRUMB      = "BreadCrumb";
    public static final String CHILD_PAGEHELP        = "PageHelp";
    public static final String CHILD_ALERT           = "Alert";
    public static final String CHILD_PROPERTYSHEET   = "PropertySheet";
    public static final String CHILD_NAME            = "Name";
    public static final String CHILD_CONTENTS        = "Contents";
    public static final String CHILD_BACK            = "Back";
    public static final String CHILD_FILE            = "File";


    /**
     * Constructor.
     */
    public BartManifestViewBean() {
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
        registerChild(CHILD_CONTENTS,        CCPagedTextArea.class);
        registerChild(CHILD_BACK,            CCButton.class);
        registerChild(CHILD_FILE,            HiddenField.class);
    }
  

    /**
     * Create a child view.
     */
   protected View createChild(String name) {
        View view;

        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The breadcrumb model is set up for the "Folder" trail; beginDisplay later appends
            // this file as the next leaf.
            BreadCrumb.init(this, model, "Folder", "breadcrumb.title");
            view = new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            view = new StaticTextField(this, name, "files.propertyPage.fileInventory");
        } else if (name.equals(CHILD_ALERT)) {
            view = createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            initModel(model);
            view = new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_NAME)) {
            // The initial value is null; beginDisplay fills it with the file name only after a
            // successful read.
            view = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_CONTENTS)) {
            // Starts empty; beginDisplay sets its page count and its lines on each display.
            view = new CCPagedTextArea(this, name);
        } else if (name.equals(CHILD_BACK)) {
            view = new CCButton(this, name, "files.button.back");
        } else if (name.equals(CHILD_FILE)) {
            // Empty until beginDisplay copies the name in; its submitted value is how a later
            // request knows which file to read.
            view = new HiddenField(this, name, "");
        } else {
            // Any name not matched above is left to the superclass.
            view = super.createChild(name);
        }

        return view;
    }

  
    /**
     * beginDisplay method.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        String container = BreadCrumb.getContainerPath(this, "Folder");
        // The file name comes only from the hidden File field, so an empty field yields a path
        // built from an empty name.
        String name = (String) getDisplayFieldStringValue(CHILD_FILE);
        String path = ICPathNames.makeFilePath(container, name);
        ICManifestManager manifestManager = null;
        CCPagedTextArea contents = (CCPagedTextArea) getChild(CHILD_CONTENTS);
        // The text area's current page number decides which slice of lines is read.
        int pagnum = contents.getCurrentPageNum();
        // Lines per page; the same value sets both the read length and the page count.
        int SIZE = 500;

        try {
            manifestManager = getManifestManager();
            // Reads SIZE lines starting at pagnum*SIZE. For example, page number 2 asks for 500
            // lines from offset 1000, and with 1201 total lines the page count becomes
            // (1201+499)/500 = 3.
            String[] lines = manifestManager.getLinesOfManifest(
                path, pagnum*SIZE, SIZE
            );

            // The page count is the total line count divided by SIZE, rounded up.
            contents.setNumPages(
                (manifestManager.getTotalLines(path) + SIZE - 1) / SIZE);
            contents.setNextPage(lines);
        } catch (ICSoftException e) {
            // On a soft failure the alert is attached to the folder view, not this one, because
            // control goes there next.
            ViewBean folderViewBean = getViewBean(FolderViewBean.class);
            Alert.error(folderViewBean, 
                  "files.alert.general.failure.summary",
                  e.getMessage());                     
            BreadCrumb.forwardPath(this, folderViewBean);
            folderViewBean.forwardTo(getRequestContext());
            // Returning here skips filling the fields and skips super.beginDisplay, so none of
            // this page's display work runs after the forward.
            return;
        } catch (ICAPIException e) {
            Debug.trace1("Error in getting manifest content", e);
            e.printStackTrace();
            // API failures are traced, printed and rethrown wrapped in ApplicationException,
            // rather than shown as an alert.
            throw new ApplicationException(e);
        }    
        // Fields are set only after a successful read; writing File back keeps the name available
        // for the next paging request.
        setDisplayFieldValue(CHILD_NAME, name);
        setDisplayFieldValue(CHILD_FILE, name);
        BreadCrumb.addNextLeaf(this, this, "Folder", name);

        // The superclass call comes last, after this page's fields are filled.
        super.beginDisplay(event);
    }

    /**
     * Handle Back button request.
     */
    public void handleBackRequest(RequestInvocationEvent event) {
        ViewBean folderViewBean = getViewBean(FolderViewBean.class);
        // The breadcrumb path is handed to the folder view before redirecting, as in the error
        // path of beginDisplay.
        BreadCrumb.forwardPath(this, folderViewBean);
        sendRedirect(folderViewBean);
    }


    /**
     * Initialize column and property sheet models.
     */
    private void initModel(CCPropertySheetModel model) {
        // The form name and the Back button tie the sheet to the page's form and to the CHILD_BACK
        // child.
        model.setFormName("Form");
        model.hasJumpMenu(false);
        model.addButton(CHILD_BACK);
        PropertySheetSection section =
            new PropertySheetSection(
                "files.propertyPage.fileInventory.general.title",
                "anchor.1");
        model.addSection(section);

        PropertySheetSubSection subSection =
            new PropertySheetSubSection(
                "files.propertyPage.fileInventory.content.label");
        section.addSubSection(subSection);

        // Property names are the child names registered above, which pairs each sheet row with its
        // child view.
        Property property =
            new Property(
                CHILD_NAME, 
                "files.propertyPage.fileInventory.name.label",
                null,
                new CCStaticTextFieldTag());
        subSection.addProperty(property);        

        property =
            new Property(
                CHILD_CONTENTS,
                "files.propertyPage.fileInventory.contents.label",
                null,
                new CCPagedTextAreaTag());
        subSection.addProperty(property);
    }


}
