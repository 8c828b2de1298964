/*
 * Builds and serves the analyzer's Maintenance page. The constructor creates the page's models and
 * then registers its children; that order matters because registerChildren uses the page title and
 * property sheet models. On each display, loadModels fills four text rows: whether resource
 * consumption entries are valid, when the last successful fact import ran, and the time frames of
 * the live and archived data. It also seeds both date pickers. Four sheet-button handlers flush
 * the cache, start or rush the import job, or queue an archive or unarchive job. Each handler
 * stores an anchor section, and for jobs a monitor id, in the page session and then forwards back
 * to this page, where createChild reads those attributes once and clears them.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.SchedulingManager;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;

import mondrian.rolap.cache.CachePool;

/**
 * The ViewBean of the Maintenance page.
 */
public class MaintenanceViewBean extends AppViewBeanBase {

    /**
     * The page name.
     */
    public static final String PAGE_NAME = "Maintenance";

    /**
     * The default display URL.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/analyzer/Maintenance.jsp";

    // The names of child components.
    public static final String CHILD_ANCHOR = "Anchor";
    /**
     * Static-text child that shows the monitored job id, taken once from the SESS_JOBMONITOR page
     * session attribute in createChild.
     */
    public static final String CHILD_JOBMONITOR = "JobMonitor";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_STATICTEXT = "StaticText";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";

    public static final String SHEET_CHILD_SECTION = "Section";
    public static final String SHEET_CHILD_TEXT = "Text";
    public static final String SHEET_CHILD_BUTTON = "SheetButton";
    public static final String SHEET_CHILD_DATE = "Date";

    // Page session attributes holding the anchor name and the id of the
    // monitored job.
    public static final String SESS_ANCHOR = "anchor";
    /**
     * Holds a job id prefixed with "T" or "P", set by the job handlers and cleared as soon as
     * createChild builds the JobMonitor field.
     */
    public static final String SESS_JOBMONITOR = "jobMonitor";

    /**
     * Job name given to the import job created in handleSheetButton2Request; the archive and
     * unarchive handlers both use JOB_REORGANIZATION.
     */
    public static final String JOB_DATA_IMPORT = "AnalyseDataImportJob";
    public static final String JOB_REORGANIZATION = "ArchiveUnarchiveJob";

    /**
     * CCbreadCrumbs model for the breadcrumb child.
     */
    private CCBreadCrumbsModel breadCrumbsModel = null;

    /**
     * Page title model.
     */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * PropertySheet model.
     */
    private CCPropertySheetModel propertySheetModel = null;

    /**
     * DateTime models.
     */
    private CCDateTimeModel fromDateTimeModel = null;
    private CCDateTimeModel toDateTimeModel = null;

    // cached class objects
    static Class breadCrumbsModelClass;
    /**
     * These static Class fields start out null. The ternary at each use calls loadClass only while
     * its field is null and keeps the result, so later lookups in any instance reuse the stored
     * Class.
     */
    static Class pageTitleModelClass;
    static Class dateTimeModelClass;
    static Class propertySheetModelClass;
    static Class staticTextFieldClass;
    static Class breadCrumbsClass;
    static Class pageTitleClass;
    static Class propertySheetClass;

    /**
     * Constructs a Maintenance viewbean object.
     */
    public MaintenanceViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must come first, because registerChildren calls registerChildren on
        // pageTitleModel and propertySheetModel, which would still be null otherwise.
        initModels();
        registerChildren();
    }

    /**
     * Initializes the models in the viewbean.
     */
    protected void initModels() {
        new CCI18N(
                RequestManager.getRequestContext().getRequest(),
                RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

        // Initializes the Breadcrumb Model.
        breadCrumbsModel = (CCBreadCrumbsModel) RequestManager.getRequestContext()
                .getModelManager().getModel(breadCrumbsModelClass == null
                ? breadCrumbsModelClass = loadClass("com.sun.web.ui.model.CCBreadCrumbsModel")
                : breadCrumbsModelClass, "MaintenanceBreadCrumb");
        breadCrumbsModel.setCurrentPageLabel("analyzer.maintenance.title");

        // Initializes the Page title.
        pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext()
                .getModelManager().getModel(pageTitleModelClass == null
                ? pageTitleModelClass = loadClass("com.sun.web.ui.model.CCPageTitleModel")
                : pageTitleModelClass, "MaintenancePageTitle");

        // Initializes the start and end date.
        fromDateTimeModel = (CCDateTimeModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                dateTimeModelClass == null
                ? dateTimeModelClass = loadClass("com.sun.web.ui.model.CCDateTimeModel")
                : dateTimeModelClass, "MaintenanceDate1");
        fromDateTimeModel.setType(4);
        fromDateTimeModel.setStartDateLabel("analyzer.maintenance.datelabel");
        fromDateTimeModel.setStartTimeLabel("analyzer.maintenance.timelabel");
        // By this point the fromDateTimeModel lookup has already set dateTimeModelClass, so this
        // ternary takes its cached branch and asks the model manager for a second model under the
        // name MaintenanceDate2.
        toDateTimeModel = (CCDateTimeModel) RequestManager.getRequestContext()
                .getModelManager().getModel(
                dateTimeModelClass == null
                ? dateTimeModelClass = loadClass("com.sun.web.ui.model.CCDateTimeModel")
                : dateTimeModelClass, "MaintenanceDate2");
        toDateTimeModel.setType(4);
        toDateTimeModel.setStartDateLabel("analyzer.maintenance.datelabel");
        toDateTimeModel.setStartTimeLabel("analyzer.maintenance.timelabel");

        // Initializes the PropertySheet model.
        propertySheetModel = (CCPropertySheetModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                propertySheetModelClass == null
                ? propertySheetModelClass = loadClass("com.sun.web.ui.model.CCPropertySheetModel")
                : propertySheetModelClass, "MaintenancePropertySheet");
        // The XML layout decides which names the sheet model supports. Text1 to Text4,
        // SheetButton1, Date1 and Date2 are used by name later, and createChild passes such names
        // to the sheet model or else throws IllegalArgumentException.
        propertySheetModel.setDocument(RequestManager.getRequestContext().
                getServletContext(), "jsp/analyzer/MaintenancePropertySheet.xml");

        // Attaches the date models to the property sheet.
        propertySheetModel.setModel("Date1", fromDateTimeModel);
        // The date models are bound as Date1 and Date2, the same names the archive handlers fetch
        // as CCDateTime children. The handlers validate those children and then read the chosen
        // times from these two models.
        propertySheetModel.setModel("Date2", toDateTimeModel);
    }

    /**
     * Sets the values of data models on the page.
     */
    public void loadModels() throws ModelControlException {
        // Runs on every display through beginDisplay and fills the four sheet rows in order: Text1
        // validity, Text2 last import, Text3 live time frame, Text4 archived time frame.
        CCI18N i18n = new CCI18N(
                RequestManager.getRequestContext().getRequest(),
                RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

        // Which dates are the resource consumption entries valid for?
        String value;
        // A null date selects the "invalid" message here and also disables SheetButton1 below; a
        // date is shown formatted after the "validsince" label.
        Date validSince = DatabaseManager.getResourceConsumptionValid();
        if (validSince == null) {
            value = i18n.getMessage("analyzer.maintenance.invalid");
        } else {
            value = i18n.getMessage("analyzer.maintenance.validsince") +
                    " " + Util.getDateTimeFormat().format(validSince);
        }
        propertySheetModel.setValue("Text1", value);

        // Disable button if no valid date for the resource consumption entries is known.
        CCButton button = (CCButton) getChild("SheetButton1");
        // The flush button is enabled exactly when validSince is not null.
        button.setDisabled(validSince == null);

        // When was the last import job executed that led to a fact import?
        Date updateSince = null;
        AnalyseDataImportJob analyseDataJob = null;
        // Takes the first AnalyseDataImportJob found in the scheduler, the same search
        // handleSheetButton2Request uses to decide between adding and rushing a job.
        for (int i = 0; i < SchedulingManager.size(); i++) {
            if (SchedulingManager.get(i) instanceof AnalyseDataImportJob) {
                analyseDataJob = (AnalyseDataImportJob) (SchedulingManager.get(i));
                break;
            }
        }
        if (analyseDataJob != null) {
            Vector messages = analyseDataJob.getMessages();
            Vector levels = analyseDataJob.getLevels();
            Vector times = analyseDataJob.getTimes();
            // Walks the job's log from the newest entry downward, reading messages, levels and
            // times at the same index. For example, if entry 3 has level SUCCESS and message "12
            // facts inserted into cube.", times.get(3) becomes updateSince and the scan stops.
            for (int i = messages.size() - 1; i > 0; i--) {
                if (levels.get(i).equals("SUCCESS") &&
                    ((String) messages.get(i)).endsWith(" facts inserted into cube.")) {
                    updateSince = (Date) times.get(i);
                    break;
                }
            }
        }
        analyseDataJob = null;
        // A null updateSince means there is no import job, or no matching success entry was found,
        // so the "notexecuted" message is shown.
        if (updateSince == null) {
            value = i18n.getMessage("analyzer.maintenance.notexecuted");
        } else {
            value = i18n.getMessage("analyzer.maintenance.executedat") +
                    " " + Util.getDateTimeFormat().format(updateSince);
        }
        propertySheetModel.setValue("Text2", value);

        // Get the time frame of the resource consumption data.
        Date fromDate = null;
        Date toDate = null;
        try {
            // Column 1 of the first row is read as the start and column 2 as the end, both parsed
            // with the pattern "yyyy-MM-dd HH:mm". A null result set, an empty result or any
            // exception leaves both dates null.
            ResultSet result = DatabaseManager.getResourceConsumptionTimeFrame();
            if (result != null) {
                if (result.next()) {
                    fromDate = DatabaseManager.parseDateTimestamp(result.getString(1), "yyyy-MM-dd HH:mm");
                    toDate = DatabaseManager.parseDateTimestamp(result.getString(2), "yyyy-MM-dd HH:mm");
                }
                result.close();
            }
        } catch (Exception e) {
            // no time frame available, shown as empty
        }
        // Both ends must be known; if only one parses, the row shows the "empty" message instead
        // of a half-filled range.
        if (fromDate != null && toDate != null) {
            value = i18n.getMessage("analyzer.maintenance.from") +
                    " " + Util.getDateTimeFormat().format(fromDate) +
                    " " + i18n.getMessage("analyzer.maintenance.to") +
                    " " + Util.getDateTimeFormat().format(toDate);
        } else {
            value = i18n.getMessage("analyzer.maintenance.empty");
        }
        propertySheetModel.setValue("Text3", value);

        // Set initial values that should be shown in DateTime model. When no
        // data exists, set it to current time.
        if (fromDate == null) {
            // With no live data, fromDate becomes the current time, so both pickers open at now.
            fromDate = new Date(System.currentTimeMillis());
        }
        fromDateTimeModel.setStartDateTime(fromDate);
        // The end picker is seeded from the start picker's value, not from toDate, so both pickers
        // begin at the same instant: the start of the live time frame, or now.
        toDateTimeModel.setStartDateTime(fromDateTimeModel.getStartDateTime());

        // Get the time frame of the archived data.
        fromDate = null;
        toDate = null;
        try {
            ResultSet result =
                    DatabaseManager.getResourceConsumptionArchiveTimeFrame();
            if (result != null) {
                if (result.next()) {
                    fromDate = DatabaseManager.parseDateTimestamp(result.getString(1), "yyyy-MM-dd HH:mm");
                    toDate = DatabaseManager.parseDateTimestamp(result.getString(2), "yyyy-MM-dd HH:mm");
                }
                result.close();
            }
        } catch (Exception e) {
            // no time frame available, shown as empty
        }
        if (fromDate != null && toDate != null) {
            value = i18n.getMessage("analyzer.maintenance.from") +
                    " " + Util.getDateTimeFormat().format(fromDate) +
                    " " + i18n.getMessage("analyzer.maintenance.to") +
                    " " + Util.getDateTimeFormat().format(toDate);
        } else {
            value = i18n.getMessage("analyzer.maintenance.empty");
        }
        // Same rule as Text3: both ends or the "empty" message.
        propertySheetModel.setValue("Text4", value);
    }

    /**
     * Registers the child for this view bean.
     */
    protected void registerChildren() {
        // Register anchor.
        registerChild(CHILD_ANCHOR, staticTextFieldClass == null
                ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")
                : staticTextFieldClass);
        // JobMonitor reuses the static-text class that was cached when the Anchor child was
        // registered.
        registerChild(CHILD_JOBMONITOR, staticTextFieldClass == null
                ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")
                : staticTextFieldClass);

        // Register breadcrumb.
        registerChild(CHILD_BREADCRUMB, breadCrumbsClass == null
                ? breadCrumbsClass = loadClass("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")
                : breadCrumbsClass);

        // Register page title.
        registerChild(CHILD_PAGETITLE, pageTitleClass == null
                ? pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")
                : pageTitleClass);
        registerChild(CHILD_STATICTEXT, staticTextFieldClass == null
                ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")
                : staticTextFieldClass);

        // Register the property sheet.
        registerChild(CHILD_PROPERTYSHEET, propertySheetClass == null
                ? propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet")
                : propertySheetClass);

        // Register known children of the Page title.
        pageTitleModel.registerChildren(this);

        // Register the children of the property sheet.
        propertySheetModel.registerChildren(this);
    }

    /**
     * Creates the view for the specified child name.
     */
    protected View createChild(String name) {
        // The name checks run in order, and the page title model is asked before StaticText,
        // PropertySheet and the sheet model, so a name it supports is built by it. Anchor and
        // JobMonitor read their page session value and then clear it. For example, after button 3
        // the anchor text is "Section3" on the forwarded render, and on the next plain render it
        // is null.
        if (name.equals(CHILD_ANCHOR)) {
            View child = new CCStaticTextField(this, name,
                    getPageSessionAttribute(SESS_ANCHOR));
            setPageSessionAttribute(SESS_ANCHOR, null);
            return child;
        } else if (name.equals(CHILD_JOBMONITOR)) {
            View child = new CCStaticTextField(this, name,
                    getPageSessionAttribute(SESS_JOBMONITOR));
            setPageSessionAttribute(SESS_JOBMONITOR, null);
            return child;
        } else if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.equals(CHILD_STATICTEXT)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        } else if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        } else {
            // A name unknown to this bean and to both models is rejected here.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Begin display event.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // The superclass runs first, and loadModels then refreshes the sheet values and pickers on
        // every render.
        super.beginDisplay(event);
        loadModels();
    }

    /**
     * Flush cache.
     */
    public void handleSheetButton1Request(RequestInvocationEvent event)
            throws ServletException {
        // flush the internal cache
        CachePool.instance().flush();

        // flush the memoried valid since date
        DatabaseManager.clearResourceConsumptionValid();

        // Anchor Section1 is passed to the Anchor field by createChild after forwardTo renders
        // this page again.
        setPageSessionAttribute(SESS_ANCHOR, "Section1");
        forwardTo(getRequestContext());
    }
    
    /**
     * Start resource consumption update.
     */
    public void handleSheetButton2Request(RequestInvocationEvent event)
            throws ServletException {
        // Check if an import job is already registered. If not, create
        // a new job and register it at the scheduling manager.
        AnalyseDataImportJob job = null;
        // Only one import job is kept in the scheduler. If one is found, rush() is called on it
        // instead of adding another, so repeated clicks do not queue duplicates.
        for (int i = 0; i < SchedulingManager.size(); i++) {
            if (SchedulingManager.get(i) instanceof AnalyseDataImportJob) {
                job = (AnalyseDataImportJob) (SchedulingManager.get(i));
                break;
            }
        }
        if (job == null) {
            job = new AnalyseDataImportJob();
            job.setJobName(JOB_DATA_IMPORT);
            // changedOn is built from the same millisecond value as the job time, so the two
            // always agree.
            job.setTime(System.currentTimeMillis());
            job.setChangedBy(Util.currentUserName());
            job.setChangedOn(new Date(job.getTime()));
            SchedulingManager.add(job);
        } else {
            job.rush();
        }
        // Negative job ids are monitored with prefix "T", positive ones with "P".
        setPageSessionAttribute(SESS_JOBMONITOR,
                job.getJobId() < 0 ? ("T" + String.valueOf(-job.getJobId())) :
                        ("P" + String.valueOf(job.getJobId())));
        job = null;
        // The monitor attribute follows the id's sign: an id of -7 becomes "T7", an id of 42
        // becomes "P42". The anchor then points the re-rendered page at Section2.
        setPageSessionAttribute(SESS_ANCHOR, "Section2");
        forwardTo(getRequestContext());
    }

    /**
     * Archive data.
     */
    public void handleSheetButton3Request(RequestInvocationEvent event)
            throws ServletException {
        // Validate the input of both date components.
        CCDateTime ccDateTime1 = (CCDateTime) getChild("Date1");
        // Both pickers are validated before their models' times are copied into the job parameter.
        ccDateTime1.validateDataInput();
        CCDateTime ccDateTime2 = (CCDateTime) getChild("Date2");
        ccDateTime2.validateDataInput();

        // Start the archive job in the scheduling manager. First,
        // create a new job and pass the timestamps as parameters.
        ArchiveUnarchiveJob job = new ArchiveUnarchiveJob();
        // The parameter starts with "a", followed by two quoted "timestamp" values, each escaped
        // from formatTimestamp output. With start F and end T it reads: a "timestamp F" "timestamp
        // T". The unarchive handler differs only in its leading "u".
        job.setJobName(JOB_REORGANIZATION);
        job.setJobParam(new StringBuffer().append("a \"timestamp ").
                append(DatabaseManager.escape(
                        DatabaseManager.formatTimestamp(fromDateTimeModel.getStartDateTime()))).
                append("\" \"timestamp ").
                append(DatabaseManager.escape(
                        DatabaseManager.formatTimestamp(toDateTimeModel.getStartDateTime()))).
                append("\"").toString());
        // Unlike the import handler, each click adds a new job; no existing reorganization job is
        // looked up.
        job.setTime(System.currentTimeMillis());
        job.setChangedBy(Util.currentUserName());
        job.setChangedOn(new Date(job.getTime()));
        SchedulingManager.add(job);

        // Negative job ids are monitored with prefix "T", positive ones with "P".
        setPageSessionAttribute(SESS_JOBMONITOR,
                job.getJobId() < 0 ? ("T" + String.valueOf(-job.getJobId())) :
                        ("P" + String.valueOf(job.getJobId())));
        job = null;
        // Archive and unarchive both return to Section3, the section holding the date pickers'
        // actions.
        setPageSessionAttribute(SESS_ANCHOR, "Section3");
        forwardTo(getRequestContext());
    }

    /**
     * De-Archive data.
     */
    public void handleSheetButton4Request(RequestInvocationEvent event)
            throws ServletException {
        // Validate the input of both date components.
        CCDateTime ccDateTime1 = (CCDateTime) getChild("Date1");
        ccDateTime1.validateDataInput();
        CCDateTime ccDateTime2 = (CCDateTime) getChild("Date2");
        ccDateTime2.validateDataInput();

        // Start the unarchive job in the scheduling manager. First,
        // create a new job and pass the timestamps as parameters.
        ArchiveUnarchiveJob job = new ArchiveUnarchiveJob();
        // Same job name and parameter layout as archiving; the leading "u" is the only thing that
        // tells the job to unarchive.
        job.setJobName(JOB_REORGANIZATION);
        job.setJobParam(new StringBuffer().append("u \"timestamp ").
                append(DatabaseManager.escape(
                        DatabaseManager.formatTimestamp(fromDateTimeModel.getStartDateTime()))).
                append("\" \"timestamp ").
                append(DatabaseManager.escape(
                        DatabaseManager.formatTimestamp(toDateTimeModel.getStartDateTime()))).
                append("\"").toString());
        job.setTime(System.currentTimeMillis());
        job.setChangedBy(Util.currentUserName());
        job.setChangedOn(new Date(job.getTime()));
        SchedulingManager.add(job);

        // Negative job ids are monitored with prefix "T", positive ones with "P".
        setPageSessionAttribute(SESS_JOBMONITOR,
                job.getJobId() < 0 ? ("T" + String.valueOf(-job.getJobId())) :
                        ("P" + String.valueOf(job.getJobId())));
        job = null;
        // Like the archive handler, this stores a "T" or "P" monitor id and then re-renders the
        // page at Section3.
        setPageSessionAttribute(SESS_ANCHOR, "Section3");
        forwardTo(getRequestContext());
    }

    /**
     * Load Java class or throw error.
     */
    static Class loadClass(String name) {
        // A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as
        // its cause. Because that is an Error, the ternaries that call this need no
        // checked-exception handling.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(cnfe);
            throw ncdfe;
        }
    }
}
