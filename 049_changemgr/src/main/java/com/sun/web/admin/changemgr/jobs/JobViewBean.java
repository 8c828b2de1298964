/*
 * Builds a read-only page that shows one job as a property sheet with three sections: job
 * information, job parameters and host information. The constructor registers the children, and
 * createChild builds each one the first time it is asked for. Building the property sheet runs
 * initModel, which reads parameter labels and values, a category label and host text from
 * page-session attributes, so these must be set before the sheet is first created. For each
 * parameter, initModel registers a child named PARAM_PREFIX plus its index, and createChild
 * recognizes that child by the prefix. The Back button redirects to the job queue page and carries
 * the breadcrumb path with it.
 */
package com.sun.web.admin.changemgr.jobs;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.symon.base.client.service.SMLengthException;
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

import java.util.Vector;

public class JobViewBean
    extends AppViewBeanBase
{
    public static final String PAGE_NAME = "Job";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/jobs/Job.jsp";

    // child names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_ID = "Id";
    public static final String CHILD_NAME = "Name";
    public static final String CHILD_USER = "User";
    public static final String CHILD_START = "Start";
    public static final String CHILD_END = "End";
    public static final String CHILD_STATUS = "Status";
    public static final String CHILD_HOSTS = "Hosts";
    public static final String CHILD_BACK = "Back";
    public static final String CHILD_HIDDENID = "HiddenID";

    // attribute names
    public static final String ATTR_PARAMLABEL = "job.param.label";     // Vector
    public static final String ATTR_PARAMVALUE = "job.param.value";     // Vector
    /**
     * Page-session key for the string used as the label of the hosts row.
     */
    public static final String ATTR_CATEGORYLABEL = "job.category.label";
    /**
     * Page-session key for the host text; the hosts row is added only when this text is non-empty.
     */
    public static final String ATTR_HOSTINFO = "job.host.info";

    /**
     * Prefix for the per-parameter children that initModel creates; index 2 gives the child name
     * "parameter#2".
     */
    public static final String PARAM_PREFIX = "parameter#";

    public JobViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registration runs in the constructor so that every fixed child name is known before
        // getChild asks createChild to build it.
        registerChildren();
    }    
 
    /* (non-Javadoc)
     * @see com.meltatra.jato.view.ViewBeanBase#registerChildren()
     */
    protected void registerChildren()
    {
        // Several children share the StaticTextField class.
        registerChild(CHILD_BREADCRUMB,
            CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
            StaticTextField.class);
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET,
            CCPropertySheet.class);
        registerChild(CHILD_ID,
            StaticTextField.class);
        registerChild(CHILD_NAME,
            StaticTextField.class);
        registerChild(CHILD_USER,
            StaticTextField.class);
        registerChild(CHILD_START,
            StaticTextField.class);
        registerChild(CHILD_END,
            StaticTextField.class);
        registerChild(CHILD_STATUS,
            StaticTextField.class);
        registerChild(CHILD_HOSTS,
            TextField.class);
        registerChild(CHILD_BACK,
            CCButton.class);
        registerChild(CHILD_HIDDENID,
            HiddenField.class);
    }

    /* (non-Javadoc)
     * @see com.meltatra.jato.view.ViewBeanBase#createChild(java.lang.String)
     */
    protected View createChild(String name)
    {
        // Compares the requested name with each fixed child name; names that match none of them
        // fall through to the base class.
        if (name.equals(CHILD_BREADCRUMB))
        {
            // Create a Breadcrumb model and hand it to the new Breadcrumb
            CCBreadCrumbModel bm = new CCBreadCrumbModel();
            // Fills the breadcrumb model before the component is built, so the component gets a
            // populated trail.
            BreadCrumb.init(this, bm, "JobQueue", "breadcrumb.title");
            return new CCBreadCrumb(this, bm, name);
        }
        else if (name.equals(CHILD_PAGEHELP))
        {
            return new StaticTextField(this, name, "jobs.jobID");
        }
        else if (name.equals(CHILD_ALERT))
        {
            // The alert is rebuilt from page-session state by the base-class helper, so a message
            // stored before a redirect is shown here.
            return createAlertFromPageSession(this, CHILD_ALERT);
        }
        else if (name.equals(CHILD_PROPERTYSHEET))
        {
            // Create a PropertySheet model and hand it to the new PropertySheet
            CCPropertySheetModel psm = new CCPropertySheetModel();
            // The parameter and host children are created as a side effect of building this model,
            // because initModel registers and fills them.
            initModel(psm);
            return new CCPropertySheet(this, psm, name);
        }
        else if (name.equals(CHILD_ID))
        {
            // The job information fields start with no value.
            return new StaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_NAME))
        {
            return new StaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_USER))
        {
            return new StaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_START))
        {
            return new StaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_END))
        {
            return new StaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_STATUS))
        {
            return new StaticTextField(this, name, null);
        }
        else if (name.startsWith(PARAM_PREFIX))
        {
            // Matches every child registered in initModel; each one starts with no value, and
            // initModel sets its value right after creating it.
            return new StaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_HOSTS))
        {
            // Starts empty; initModel puts the host text into it when that text is non-empty.
            return new TextField(this, name, "");
        }
        else if (name.equals(CHILD_BACK))
        {
            return new CCButton(this, name, "jobs.button.back");
        }
        else if (name.equals(CHILD_HIDDENID))
        {
            return new HiddenField(this, name, "");
        }
        return super.createChild(name);
    }

    /**
     * Handler for the Back button that the sheet model adds. It looks up the job queue page,
     * passes the breadcrumb path to it, then redirects there.
     */
    public void handleBackRequest(RequestInvocationEvent event)
        throws ICAPIException, SMLengthException
    {
        ViewBean dest = getViewBean(
            JobQueueViewBean.class);
        // Runs before sendRedirect so that the destination page holds the trail before it renders.
        BreadCrumb.forwardPath(this, dest);
        sendRedirect(dest);
    }

    private void reset(String name)
    {
        setDisplayFieldValue(CHILD_ID, name);
        setDisplayFieldValue(CHILD_HIDDENID, name);
        BreadCrumb.addNextLeaf(this, this, "JobQueue", name);
    }
 
    /* initModel
     */
    private void initModel(CCPropertySheetModel model)
    {
        model.setFormName("Form");
        // Turns off the sheet's section jump menu.
        model.hasJumpMenu(false);
        // Places the Back button in the property sheet; handleBackRequest handles its click.
        model.addButton(CHILD_BACK);

        // Job Information section
        PropertySheetSection pss = new PropertySheetSection
            (
            "jobs.jobID.jobInformation.title",
            "anchor.1"
            );
        // Each section gets its own anchor name ("anchor.1", "anchor.2", "anchor.3") so the three
        // sections can be told apart on the page.
        model.addSection(pss);

        PropertySheetSubSection psss = new PropertySheetSubSection
            (
            ""
            );
        pss.addSubSection(psss);

        // Each Property binds a registered child name to a label key and renders it with a
        // static-text tag; a name that was not registered could not be resolved as a child.
        psss.addProperty
            (
            new Property
                (
                CHILD_ID,
                "jobs.jobID.jobInformation.jobID.label",
                null,
                new CCStaticTextFieldTag()
                )
            );
        psss.addProperty
            (
            new Property
                (
                CHILD_NAME,
                "jobs.jobID.jobInformation.jobName.label",
                null,
                new CCStaticTextFieldTag()
                )
            );
        psss.addProperty
            (
            new Property
                (
                CHILD_USER,
                "jobs.jobID.jobInformation.user.label",
                null,
                new CCStaticTextFieldTag()
                )
            );
        psss.addProperty
            (
            new Property
                (
                CHILD_START,
                "jobs.jobID.jobInformation.startTime.label",
                null,
                new CCStaticTextFieldTag()
                )
            );
        psss.addProperty
            (
            new Property
                (
                CHILD_END,
                "jobs.jobID.jobInformation.endTime.label",
                null,
                new CCStaticTextFieldTag()
                )
            );
        psss.addProperty
            (
            new Property
                (
                CHILD_STATUS,
                "jobs.jobID.jobInformation.status.label",
                null,
                new CCStaticTextFieldTag()
                )
            );

        // Job Parameters section
        PropertySheetSection pssParam = new PropertySheetSection
            (
            "jobs.jobID.jobParams.title",
            "anchor.2"
            );
        model.addSection(pssParam);

        PropertySheetSubSection psssParam = new PropertySheetSubSection
            (
            ""
            );
        pssParam.addSubSection(psssParam);

        // Both vectors must be present or the parameter section stays empty. The loop runs over
        // the label count, so the value vector needs at least as many elements; otherwise
        // Vector.get throws ArrayIndexOutOfBoundsException.
        Vector label = (Vector) getPageSessionAttribute(ATTR_PARAMLABEL);
        Vector value = (Vector) getPageSessionAttribute(ATTR_PARAMVALUE);
        if ((label != null) && (value != null))
        {
            String pName;
            int size = label.size();
            for (int i=0; i<size; i++)
            {
                pName = PARAM_PREFIX + String.valueOf(i);
                // The child is registered at run time so that the getChild call on the next line
                // can resolve the name; createChild then builds it through the PARAM_PREFIX
                // branch.
                registerChild(pName,
                    StaticTextField.class);
                ((StaticTextField) getChild(pName)).setValue(value.get(i));
                // The label element is cast to String and used as the row label, so every label
                // entry must be a String.
                psssParam.addProperty
                    (
                    new Property
                        (
                        pName,
                        (String) label.get(i),
                        null,
                        new CCStaticTextFieldTag()
                        )
                    );
            }
        }

        // Host Information section
        String category = (String) getPageSessionAttribute(ATTR_CATEGORYLABEL);
        String hosts = (String) getPageSessionAttribute(ATTR_HOSTINFO);
        PropertySheetSection pssHost = new PropertySheetSection
            (
            "jobs.jobID.hostInformation.title",
            "anchor.3"
            );
        // The host section is always added, even when no host text exists; in that case it has no
        // rows.
        model.addSection(pssHost);

        PropertySheetSubSection psssHost = new PropertySheetSubSection
            (
            ""
            );
        pssHost.addSubSection(psssHost);

        // The hosts row is rendered as a read-only text area 50 columns wide and 10 rows high,
        // with hard wrapping.
        CCTextAreaTag cct = new CCTextAreaTag();
        cct.setCols("50");
        cct.setRows("10");
        cct.setWrap("hard");
        cct.setReadOnly("true");

        // The row is added only for non-empty host text, and the category string is used as its
        // label.
        if ((hosts != null) && (hosts.length() > 0)) {
            TextField text = (TextField) getChild(CHILD_HOSTS);
            text.setValue(hosts);
            psssHost.addProperty
                (
                new Property
                    (
                    CHILD_HOSTS,
                    category,
                    null,
                    cct
                    )
                );
        }
    }


    //--------------------------------------------------------------------------

}
