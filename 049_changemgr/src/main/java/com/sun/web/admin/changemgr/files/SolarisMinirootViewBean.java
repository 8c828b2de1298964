/*
 * A JATO page bean that shows a Solaris miniroot media item in a property sheet and lets the user
 * change only its operating system version. The constructor registers every child name and type,
 * and createChild builds each child on demand. The property rows that initModel adds find their
 * children by those same name strings. Save reads the folder path from the breadcrumb and the file
 * name from a hidden field, then loads the media data, sets the version and saves it. On a soft or
 * length failure it shows an error and redisplays this page; on success it puts an info alert on
 * the folder page and redirects there. Cancel redirects to the folder without loading or saving
 * anything.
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
import com.sun.ichange.client.media.ICMediaData;
import com.sun.ichange.client.media.ICMediaManager;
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
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;

/**
 * Page bean for viewing a miniroot and editing its OS version, built on the application's base
 * view bean.
 */
public class SolarisMinirootViewBean extends AppViewBeanBase {
    /**
     * The page name goes to the base constructor, and the default display URL is the JSP that
     * renders this bean.
     */
    public static final String PAGE_NAME            = "SolarisMiniroot";
    public static final String DEFAULT_DISPLAY_URL  = "/jsp/files/SolarisMiniroot.jsp";

    /**
     * Each child name must match its registerChild entry and its createChild branch. Where the
     * name is a property row or a button, it must also match initModel.
     */
    public static final String CHILD_BREADCRUMB     = "BreadCrumb";
    public static final String CHILD_PAGEHELP       = "PageHelp";
    public static final String CHILD_HELP1          = "Help1";
    public static final String CHILD_ALERT          = "Alert";
    public static final String CHILD_PROPERTYSHEET  = "PropertySheet";
    public static final String CHILD_NAME           = "Name";
    public static final String CHILD_MANUFACTURER   = "Manufacturer";
    public static final String CHILD_OS             = "Os";
    public static final String CHILD_RELEASE        = "Release";
    public static final String CHILD_VERSION        = "Version";
    public static final String CHILD_HOST           = "Host";
    public static final String CHILD_SAVE           = "Save";
    public static final String CHILD_CANCEL         = "Cancel";
    /**
     * Hidden field that carries the name of the edited file from the rendered page back to the
     * save handler.
     */
    public static final String CHILD_FILE       = "File";

    public SolarisMinirootViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children are registered at construction, so their names and types are known before the
        // page looks any of them up.
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB,    CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,      StaticTextField.class);
        registerChild(CHILD_HELP1,         StaticTextField.class);
        registerChild(CHILD_ALERT,         CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_NAME,          StaticTextField.class);
        registerChild(CHILD_MANUFACTURER,  StaticTextField.class);
        registerChild(CHILD_OS,            StaticTextField.class);
        registerChild(CHILD_RELEASE,       StaticTextField.class);
        // Version is registered as an editable TextField. The other media fields are read-only
        // static text.
        registerChild(CHILD_VERSION,       TextField.class);
        registerChild(CHILD_HOST,          StaticTextField.class);
        registerChild(CHILD_SAVE,          CCButton.class);
        registerChild(CHILD_CANCEL,        CCButton.class);
        registerChild(CHILD_FILE,          HiddenField.class);
    }

    /**
     * The framework calls this with a registered child name, and each call returns a new instance.
     * Names not handled here are passed to the base class.
     */
    protected View createChild(String name) {

        View child = null;

        if (name.equals(CHILD_BREADCRUMB)) {
            //
            // For the bread crumb
            //
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The breadcrumb uses the key "Folder", the same key handleSaveRequest uses to read
            // back the containing folder path.
            BreadCrumb.init(this, model, "Folder", 
                            "breadcrumb.title");
            child = new CCBreadCrumb(this, model, name);

        } else if (name.equals(CHILD_PAGEHELP)) {
            //
            // For the page help
            //
            child = new StaticTextField(this, name,
                                        "files.propertyPage.bootImage");
        } else if (name.equals(CHILD_HELP1)) {
            //
            // For the first page help
            //
            child = new StaticTextField(this, name,
                        "files.propertyPage.bootImage.OSVersion");
        } else if (name.equals(CHILD_ALERT)) {
            //
            // For the alert messages
            //
            child = createAlertFromPageSession(this, CHILD_ALERT);

        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            //
            // For the Property Sheet
            //
            CCPropertySheetModel model = new CCPropertySheetModel();
            // The model is filled with its buttons, section and rows before the sheet is built on
            // it.
            initModel(model);
            child = new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_NAME)) {
            //
            // For the Name of the media
            //
            child = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_MANUFACTURER)) {
            //
            // For the Manufacturer of the media
            //
            child = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_OS)) {
            //
            // For the Operating system of the Miniroot
            //
            child = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_RELEASE)) {
            //
            // For the Operating System release
            //
            child = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_VERSION)) {
            //
            // For the Operating System version
            //
            child = new TextField(this, name, "");
        } else if (name.equals(CHILD_HOST)) {
            //
            // For the Host (ISA)
            //
            child = new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_SAVE)) {
            //
            // For the Save Button
            //
            child = new CCButton(this, name, "files.button.save");
        } else if (name.equals(CHILD_CANCEL)) {
            //
            // For the Cancel Button
            //
            child = new CCButton(this, name, "files.button.cancel");
        } else if (name.equals(CHILD_FILE)) {
            //
            // For the hidden file name
            //
            child = new HiddenField(this, name, "");
        } else {
            // Any name without a branch above falls through to the base class, for children that
            // class defines.
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Runs when the Save button is pressed, by JATO's handle<Child>Request naming. ICAPIException
     * is not caught here and passes to the caller.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
    		throws ICAPIException {

        // Folder path recorded in the breadcrumb under the key "Folder".
        String path = BreadCrumb.getContainerPath(this, "Folder");
        //
        // get the name of the file being edited
        // and its version
        //
        String fName = getDisplayFieldStringValue(CHILD_FILE);
        String osVersion = getDisplayFieldStringValue(CHILD_VERSION);
        // The full path of the media object is built from the folder path and the hidden file
        // name.
        String filePath = ICPathNames.makeFilePath(path, fName);
        ICMediaManager mManager = getMediaManager();

        try {
            // load the object currently represented by fName
            ICMediaData md = (ICMediaData)mManager.load(filePath);
            // perform any changes and save
            md.setOSVersion(osVersion);
            // Only the OS version is changed before saving, so the object's other properties keep
            // their loaded values.
            mManager.save(md);
        } catch (ICSoftException e) {
            // On failure the error goes on this page and the breadcrumb path is carried forward.
            // forwardTo then redisplays the same page instead of going back to the folder.
            Alert.error(this, "files.alert.bootImage.failure.summary", e.getMessage());
            BreadCrumb.forwardPath(this, this);
            forwardTo(getRequestContext());
            // Returning here stops the success alert and the redirect below from running.
            return;
        } catch (SMLengthException e) {
            // A length error is handled the same way as a soft error: error alert, same page shown
            // again.
            Alert.error(this, "files.alert.bootImage.failure.summary", e.getMessage());
            BreadCrumb.forwardPath(this, this);
            forwardTo(getRequestContext());
            return;
        }

        // prepare a redirect to the containing folder
        ViewBean redirectVB = getViewBean(FolderViewBean.class);
        // The success alert is set on the folder bean, not on this page, so it shows after the
        // redirect, with fName filling the details message.
        Alert.info(redirectVB, "files.alert.bootImage.success.summary",
                   "files.alert.bootImage.success.details",
                   new String[] { fName });
        BreadCrumb.forwardPath(this, redirectVB);
        // Success ends with a redirect, while failure forwards within the same request.
        sendRedirect(redirectVB);
    }

    /**
     * Cancel goes back to the containing folder and nothing is loaded or saved, so any typed
     * version is discarded.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // prepare a redirect to the containing folder
        ViewBean vb = getViewBean(FolderViewBean.class);
        // The breadcrumb path is passed to the folder bean so it keeps the same navigation trail.
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    /**
     * Fills the property sheet model with one section and one subsection holding six rows, plus
     * the Save and Cancel buttons.
     */
    private void initModel(CCPropertySheetModel model) {
        //
        // Set up a form and add the buttons.
        //
        model.setFormName("Form");
        model.hasJumpMenu(false);
        // The buttons are added by child name, so they resolve to the CCButton children, and
        // pressing them reaches handleSaveRequest and handleCancelRequest.
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        //
        // Now add a general section.
        //
        PropertySheetSection section = new PropertySheetSection
            ("files.propertyPage.bootImage.general.title", "anchor.1");
        // The section is added to the model before its subsection and properties are attached to
        // it.
        model.addSection(section);
        PropertySheetSubSection ppss = new PropertySheetSubSection
            ("files.propertyPage.bootImage.content.label");
        section.addSubSection(ppss);

        //
        // Now add all the properties.
        //
        ppss.addProperty(new Property(CHILD_NAME,
                                      "files." +
                                      "propertyPage.bootImage.name.label",
                                      null, new CCStaticTextFieldTag()));
        ppss.addProperty(new Property(CHILD_MANUFACTURER,
                                      "files." +
                                      "propertyPage.bootImage.manufacturer.label",
                                      null, new CCStaticTextFieldTag()));
        ppss.addProperty(new Property(CHILD_OS,
                                      "files." +
                                      "propertyPage.bootImage.operatingSystem.label",
                                      null, new CCStaticTextFieldTag()));
        ppss.addProperty(new Property(CHILD_RELEASE,
                                      "files." +
                                      "propertyPage.bootImage.OSRelease.label",
                                      null, new CCStaticTextFieldTag()));
        //
        // create a textfield element to allow for the user to change
        // the version of the OS for this Miniroot.
        //
        ppss.addProperty(new Property(CHILD_VERSION,
                                      "files." +
                                      "propertyPage.bootImage.OSVersion.label",
                                      null, new CCTextFieldTag()));
        // The host ISA row is the last one and is read-only like the first four.
        ppss.addProperty(new Property(CHILD_HOST,
                                      "files." +
                                      "propertyPage.bootImage.hostISA.label",
                                      null, new CCStaticTextFieldTag()));

    }


}
