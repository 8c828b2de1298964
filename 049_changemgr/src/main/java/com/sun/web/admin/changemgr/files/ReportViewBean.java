/*
 * Shows a report file from the folder named by the breadcrumb, one 500-line page at a time, in a
 * paged text area placed inside a property sheet, with a print link and a Back button. The hidden
 * File field carries the file name between requests, and beginDisplay and beginPrintDisplay both
 * join it to the breadcrumb's "Folder" container path to locate the report. beginDisplay asks the
 * report manager for the current page's lines and the total line count. A soft failure sends the
 * user back to the folder view with an error alert, while an API failure is logged and rethrown
 * wrapped in an ApplicationException.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.report.ICReportManager;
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
import com.sun.web.ui.taglib.html.CCHrefTag;
import com.sun.web.ui.taglib.html.CCPagedTextAreaTag;
import com.sun.web.ui.taglib.html.CCStaticTextFieldTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPagedTextArea;
import com.sun.web.ui.view.html.CCPropertySheet;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The ReportViewBean class is responsible for displaying a text report. It can
 * either be viewed as a paged text area or sent to print in a new window.
 *
 */
public class ReportViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "Report";
    public static final String DEFAULT_DISPLAY_URL = 
                                            "/jsp/files/Report.jsp";
    // children
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_NAME = "Name";
    /**
     * The paged text area's current page number chooses which slice of the report beginDisplay
     * fetches.
     */
    public static final String CHILD_CONTENTS = "Contents";
    public static final String CHILD_PRINT = "Print";
    public static final String CHILD_PRINTTEXT = "PrintText";
    public static final String CHILD_BACK = "Back";
    // hidden fields
    public static final String CHILD_FILE = "File";
    // report location parameter
    public static final String PARAM_REPORT_PATH = "report.path";

    /**
     * Instantiates a ReportViewBean object.
     */
    public ReportViewBean() {
        // The base constructor must run first, and registerChildren must run before any child is
        // created by name.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * ReportViewBean registers all the contained children.
     */
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB,
        CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);
        // The sheet's layout is built in createChild through initModel, which lists the Name and
        // Contents children so the sheet renders them.
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_NAME, StaticTextField.class);
        registerChild(CHILD_CONTENTS, CCPagedTextArea.class);
        registerChild(CHILD_PRINT, HREF.class);
        registerChild(CHILD_PRINTTEXT, StaticTextField.class);
        registerChild(CHILD_BACK, CCButton.class);
        registerChild(CHILD_FILE, HiddenField.class);
    }

    /**
     * createChild takes a string "name" that names the child and returns
     * a View object.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB) == true) {
            CCBreadCrumbModel breadCrumbModel = new CCBreadCrumbModel();
            // The "Folder" key used here is the same key later passed to getContainerPath and
            // addNextLeaf, so all three work on the same breadcrumb trail.
            BreadCrumb.init(this, breadCrumbModel, "Folder", "breadcrumb.title");
            return (View)new CCBreadCrumb(this, breadCrumbModel, name);
        } else if (name.equals(CHILD_PAGEHELP) == true) {
            return (View)new StaticTextField(this, name, 
                                "files.propertyPage.jobReport");
        } else if (name.equals(CHILD_ALERT) == true) {
            return (View)createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET) == true) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            // The model is filled before the sheet is built so the sheet sees its sections,
            // properties and Back button.
            initModel(model);
            return (View)new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_NAME) == true) {
            return (View)new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_CONTENTS) == true) {
            return (View)new CCPagedTextArea(this, name);
        } else if (name.equals(CHILD_PRINT) == true) {
            // The link starts with an empty value; its click action is set later in
            // beginPrintDisplay.
            return (View)new HREF(this, name, "");
        } else if (name.equals(CHILD_PRINTTEXT) == true) {
            return (View)new StaticTextField(this, name, null);
        } else if (name.equals(CHILD_BACK) == true) {
            return (View)new CCButton(this, name, "files.button.back");
        } else if (name.equals(CHILD_FILE) == true) {
            // Holds the report's file name so a later request, such as a page change or Back, can
            // rebuild the report path.
            return (View)new HiddenField(this, name, "");
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Displays the report inside a {@link CCPagedTextArea} in the body of
     * the page and sets the breadcrumb view accordingly. Displays an error
     * message upon failure.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        String path = BreadCrumb.getContainerPath(this, "Folder");
        String file = getDisplayFieldStringValue(CHILD_FILE);
        String report = ICPathNames.makeFilePath(path, file);
        CCPagedTextArea textArea = (CCPagedTextArea)getChild(CHILD_CONTENTS);
        int pageNum = textArea.getCurrentPageNum();
        try {
            com.sun.ichange.client.report.ICReportManager reportManager =
                getReportManager();
            String[] page = reportManager.getLinesOfReport(report,
                pageNum * 500, 500);
            // Rounds the page count up: 1001 lines give (1001 + 499) / 500 = 3 pages, 1000 lines
            // give 2, and 0 lines give 0.
            textArea.setNumPages((reportManager.getTotalLines(report) + 499) / 500);
            textArea.setNextPage(page);
        } catch (ICSoftException ice) {
            // The alert is attached to the folder view rather than to this page, because the user
            // is redirected there and this page is not displayed.
            ViewBean folderViewBean = getViewBean(
                FolderViewBean.class);
            Alert.error(folderViewBean,
                "files.alert.general.failure.summary",
                ice.getMessage());
            BreadCrumb.forwardPath(this, folderViewBean);
            sendRedirect(folderViewBean);
            // Returning here skips filling the fields and calling super.beginDisplay, since the
            // response is already a redirect.
            return;
        } catch (com.sun.ichange.client.common.ICAPIException icae) {
            // Unlike the soft failure, an API failure gets no alert; it is traced, printed and
            // rethrown wrapped.
            Debug.trace1("Error in getting report content", icae);
            icae.printStackTrace();
            throw new ApplicationException(icae);
        }
        // These run only after a successful fetch; the hidden field is set again so the next
        // request still carries the file name.
        setDisplayFieldValue(CHILD_NAME, file);
        setDisplayFieldValue(CHILD_FILE, file);
        BreadCrumb.addNextLeaf(this, this, "Folder", file);
        // The base display runs last so it sees the fields and breadcrumb set above.
        super.beginDisplay(event);
    }

    /**
     * Sets the print link to open the print page for the report in a new
     * window.
     * @return true, this accepts control of the display of its child
     */
    public boolean beginPrintDisplay(ChildDisplayEvent event)
        throws ModelControlException {
        String path = BreadCrumb.getContainerPath(this, "Folder");
        String file = getDisplayFieldStringValue(CHILD_FILE);
        String report = ICPathNames.makeFilePath(path, file);
        // encode the path so it cannot break out of the script string
        String encodedReport = report;
        // Encoding is skipped when the path is null.
        if (report != null) {
            try {
                // URL-encoding leaves no quote or slash in the value, so "a/b's" becomes
                // "a%2Fb%27s" and cannot close the single-quoted script string.
                encodedReport = URLEncoder.encode(report, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this fallback keeps the
                // raw path only in theory.
                encodedReport = report;
            }
        }
        // Relies on the display event being a JSP event whose source tag is the href tag for the
        // Print link.
        CCHrefTag tag = (CCHrefTag)((JspDisplayEvent)event).getSourceTag();
        // The click opens the print page in a new window with the encoded path as its report.path
        // parameter; "return false" stops the link's own navigation.
        String print = new StringBuffer().append("javascript:window.open('/changemgr/files/Print")
                                         .append("?")
                                         .append(PARAM_REPORT_PATH)
                                         .append("=")
                                         .append(encodedReport)
                                         .append("');return false;")
                                         .toString();
        tag.setOnClick(print);
        // Returning true lets the framework go on to display the link with the click action just
        // set.
        return true;
    }

    /**
     * Handles a request to exit this page. Returns the user to the folder
     * view bean.
     */
    public void handleBackRequest(RequestInvocationEvent event) {
        ViewBean folderViewBean = getViewBean(
            FolderViewBean.class);
        // The breadcrumb path is forwarded before the redirect so the folder view opens on the
        // same folder.
        BreadCrumb.forwardPath(this, folderViewBean);
        sendRedirect(folderViewBean);
    }

    private void initModel(CCPropertySheetModel model) {
        // The button is added by child name, so the sheet renders the Back button that
        // handleBackRequest serves.
        model.setFormName("Form");
        model.hasJumpMenu(false);
        model.addButton(CHILD_BACK);

        // The sheet has one section holding one subsection, which holds the two properties below.
        PropertySheetSection section =
            new PropertySheetSection(
            "files.propertyPage.jobReport.general.title", "anchor.1");
        model.addSection(section);

        PropertySheetSubSection subSection =
            new PropertySheetSubSection(
            "files.propertyPage.jobReport.content.label");
        section.addSubSection(subSection);

        // Property names match the child names, so each property shows that child, and the tag
        // instance passed chooses how it renders.
        subSection.addProperty(new Property(CHILD_NAME,
            "files.propertyPage.jobReport.name.label", null,
            new CCStaticTextFieldTag()));
        subSection.addProperty(new Property(CHILD_CONTENTS,
            "files.propertyPage.jobReport.contents.label", null,
            new CCPagedTextAreaTag()));
    }


}
