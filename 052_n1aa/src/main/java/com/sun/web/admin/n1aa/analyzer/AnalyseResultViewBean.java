/*
 * Runs a stored MDX analysis on demand: the page lets the user narrow the analysis by time range,
 * physical hosts, applications, components and consumptions, then executes the query with Mondrian
 * and shows the result as a jpivot table, a chart, or both. Each display goes through beginDisplay
 * into loadModels, which fills the date pickers and the four add/remove lists from the database
 * when the page session holds no error attribute. handlePageButton1Request checks the input and
 * replaces the [$...] placeholders of the stored query with the chosen members and times. It then
 * puts the query, name, chart properties and an empty error into the page session and redisplays
 * the page. The following loadModels reads and removes those attributes, then renders the result
 * or an alert into Text3. handlePageButton2Request goes back to the analyses list and carries the
 * server group id along.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.HeartBeat;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.tonbeller.jpivot.chart.ChartComponent;
import com.tonbeller.jpivot.mondrian.MondrianModelFactory;
import com.tonbeller.jpivot.olap.model.OlapException;
import com.tonbeller.jpivot.olap.model.OlapModel;
import com.tonbeller.jpivot.table.TableComponent;
import com.tonbeller.jpivot.table.TableComponentExtension;
import com.tonbeller.jpivot.table.TableComponentFactory;
import com.tonbeller.wcf.controller.RequestContext;
import com.tonbeller.wcf.controller.RequestContextFactoryFinder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import mondrian.rolap.cache.CachePool;

import org.w3c.dom.Document;

public class AnalyseResultViewBean extends AppViewBeanBase {
    // ----------------------------------------------------page definition
    public static final String PAGE_NAME="AnalyseResult";
    /**
     * The JSP that draws this view; the page title and property sheet layouts come from the XML
     * documents loaded in initModels.
     */
    public static final String DEFAULT_DISPLAY_URL
        = "/jsp/analyzer/AnalyseResult.jsp";

    // ----------------------------------------------------child definition
    public static final String CHILD_ANCHOR = "Anchor";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_STATICTEXT = "StaticText";
                                                                                
    public static final String PAGE_CHILD_BUTTON = "PageButton";
    public static final String SHEET_CHILD_SECTION = "Section";
    public static final String SHEET_CHILD_TEXT = "Text";
    public static final String SHEET_CHILD_DATE = "Date";
    public static final String SHEET_CHILD_ADDREMOVE = "AddRemove";

    // ----------------------------------------------------session definition
    public static final String SESS_SERVER_GROUP = "serverGroup";
    /**
     * Page-session key for the Integer id of the analysis, which getAnalyse uses to read the name,
     * query template and chart properties; SESS_SERVER_GROUP likewise holds an Integer id and is
     * copied to AnalysesViewBean in forwardToAnalyses.
     */
    public static final String SESS_ANALYSE = "analyse";
    /**
     * Name, query and chart-properties keys carry a prepared run from handlePageButton1Request to
     * the next loadModels, which reads and then removes each one.
     */
    public static final String SESS_ANALYSE_NAME= "analyseName";
    public static final String SESS_MDX_QUERY = "mdxQuery";
    public static final String SESS_CHART_PROPS = "chartProperties";
    /**
     * The error key also acts as the run flag. When it is absent, the page shows the filter
     * inputs. An empty string means the prepared query should run. Any other text is an alert
     * whose title and body are split at the first newline.
     */
    public static final String SESS_ERROR = "error";

    // ----------------------------------------------------data source     
    private CCBreadCrumbsModel breadCrumbsModel = null;
    /**
     * Each model is fetched once per bean in initModels and then shared by registerChildren,
     * createChild, loadModels and the button handlers.
     */
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCDateTimeModel fromDateTimeModel = null;
    private CCDateTimeModel toDateTimeModel = null;
    private CCAddRemoveModel physicalhostsAddRemoveModel = null;
    private CCAddRemoveModel applicationsAddRemoveModel = null;
    private CCAddRemoveModel componentsAddRemoveModel = null;
    private CCAddRemoveModel consumptionsAddRemoveModel = null;

    // ----------------------------------------------------construction
    public AnalyseResultViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels has to run before registerChildren, because registering delegates to
        // pageTitleModel and propertySheetModel, which would still be null otherwise.
        initModels();
        registerChildren();
    }
                                                                                
    // ----------------------------------------------------initialization
    // initialize model instances to be used in id mappings
    protected void initModels() {
        // Initialize bread crumbs model
        breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCBreadCrumbsModel.class,
                                                           "AnalyseResultBreadCrumb");
        // Label key shown for this page as the last crumb; loadModels appends the crumb that leads
        // back to the analyses list.
        breadCrumbsModel.setCurrentPageLabel("analyzer.analyses.execute");

        // Initialize page title model
        pageTitleModel = (CCPageTitleModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCPageTitleModel.class,
                                                           "AnalyseResultPageTitle");
        pageTitleModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                                   "jsp/analyzer/AnalyseResultPageTitle.xml");

        // Initialize from date
        fromDateTimeModel = (CCDateTimeModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCDateTimeModel.class,
                                                           "AnalyseResultDate1");
        // The from and to models get the same type and labels; only the property sheet keys Date1
        // and Date2 set below tell them apart.
        fromDateTimeModel.setType(4);
        fromDateTimeModel.setStartDateLabel("analyzer.analyseresult.datelabel");
        fromDateTimeModel.setStartTimeLabel("analyzer.analyseresult.timelabel");
                                                                                
        // Initialize to date
        toDateTimeModel = (CCDateTimeModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCDateTimeModel.class,
                                                           "AnalyseResultDate2");
        toDateTimeModel.setType(4);
        toDateTimeModel.setStartDateLabel("analyzer.analyseresult.datelabel");
        toDateTimeModel.setStartTimeLabel("analyzer.analyseresult.timelabel");

        // Initialize physicalhosts addremove table
        physicalhostsAddRemoveModel = (CCAddRemoveModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCAddRemoveModel.class,
                                                           "AnalyseResultAddRemove1");
        // The four add/remove models differ only in their names; loadModels fills their available
        // options and handlePageButton1Request reads their selections.
        physicalhostsAddRemoveModel.setLabelLocation("above");

        // Initialize applications addremove table
        applicationsAddRemoveModel = (CCAddRemoveModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCAddRemoveModel.class,
                                                           "AnalyseResultAddRemove2");
        applicationsAddRemoveModel.setLabelLocation("above");

        // Initialize components addremove table
        componentsAddRemoveModel = (CCAddRemoveModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCAddRemoveModel.class,
                                                           "AnalyseResultAddRemove3");
        componentsAddRemoveModel.setLabelLocation("above");

        // Initialize consumptions addremove table
        consumptionsAddRemoveModel = (CCAddRemoveModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCAddRemoveModel.class,
                                                           "AnalyseResultAddRemove4");
        consumptionsAddRemoveModel.setLabelLocation("above");
                                                                                
        // Initialize propertySheet model
        propertySheetModel = (CCPropertySheetModel)RequestManager.
            getRequestContext().getModelManager().getModel(CCPropertySheetModel.class,
                                                           "AnalyseResultPropertySheet");
        // The keys set below are property sheet child names. handlePageButton1Request reaches the
        // same children as SHEET_CHILD_DATE+1, SHEET_CHILD_DATE+2 and SHEET_CHILD_ADDREMOVE+1 to
        // +4, so both numberings must stay in step.
        propertySheetModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                                       "jsp/analyzer/AnalyseResultPropertySheet.xml");

        // Associate child model with propertySheet model
        propertySheetModel.setModel("Date1", fromDateTimeModel);
        propertySheetModel.setModel("Date2", toDateTimeModel);
        propertySheetModel.setModel("AddRemove1", physicalhostsAddRemoveModel);
        propertySheetModel.setModel("AddRemove2", applicationsAddRemoveModel);
        propertySheetModel.setModel("AddRemove3", componentsAddRemoveModel);
        propertySheetModel.setModel("AddRemove4", consumptionsAddRemoveModel);
    }

    // load data model with real values
    public void loadModels() throws ModelControlException {
        
	// Initialize bread crumbs model
        breadCrumbsModel.appendRow();
        // The crumb names PageButton2 as its command, so following it is handled by
        // handlePageButton2Request.
        breadCrumbsModel.setValue("commandField", "PageButton2");
        breadCrumbsModel.setValue("label", "analyzer.analyses.title");
        breadCrumbsModel.setValue("status", "analyzer.analyses.backtotitle");
        
	ResultSet rs;
        // Read from the analysis chart properties and passed to getComponents and getConsumptions;
        // the handler derives it the same way, so the members it accepts match the options offered
        // here.
        boolean selectNoneApplication = false;

        try {
            // show analyse name and description, select visible sections
            rs = DatabaseManager.getAnalyse((Integer)getPageSessionAttribute(SESS_ANALYSE));
            // If the analysis yields no result set or no row, the text fields, section visibility
            // and chart properties are left untouched, and selectNoneApplication stays false.
            if (rs != null) {
                if (rs.next()) {
		    // Column 1 fills Text1 and column 4 fills Text2; column 2 holds the MDX template and
		    // column 3 the chart properties text.
		    propertySheetModel.setValue("Text1", rs.getString(1));

		    propertySheetModel.setValue("Text2", rs.getString(4));

                    String mdxQuery = rs.getString(2);
                    Properties chartProperties = new Properties();
                
		    // The time section is shown when the template contains any of the eight time-slice
		    // placeholders. The flag is kept in the page session so that handlePageButton1Request
		    // validates the two dates only when they were offered.
		    setPageSessionAttribute(SHEET_CHILD_SECTION+2,
					    new Boolean(mdxQuery.indexOf("[$TimeSlice]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Minute]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Hour]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Day]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Week]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Month]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Quarter]")!=-1
							||
							mdxQuery.indexOf("[$TimeSlice_Year]")!=-1));
		    propertySheetModel.setVisible(SHEET_CHILD_SECTION+2, ((Boolean)getPageSessionAttribute(SHEET_CHILD_SECTION+2)).booleanValue());

		    // A filter section appears only if the template contains its placeholder; for example,
		    // a query without [$Component] hides the components list, and the handler then has
		    // nothing to substitute for it.
		    propertySheetModel.setVisible(SHEET_CHILD_SECTION+3, mdxQuery.indexOf("[$PhysicalHost]")!=-1);
		    propertySheetModel.setVisible(SHEET_CHILD_SECTION+4, mdxQuery.indexOf("[$Application]")!=-1);
		    propertySheetModel.setVisible(SHEET_CHILD_SECTION+5, mdxQuery.indexOf("[$Component]")!=-1);
		    propertySheetModel.setVisible(SHEET_CHILD_SECTION+6, mdxQuery.indexOf("[$Consumption]")!=-1);

                    // Column 3 is parsed in Properties format; any key it lacks falls back to the
                    // default given at each getProperty call.
                    chartProperties.load(new ByteArrayInputStream(rs.getString(3).getBytes()));

                    selectNoneApplication = new Boolean(chartProperties.getProperty("selectNoneApplication", "false")).booleanValue();
                }
                rs.close();
            }        

	    // The result section is visible whenever an error attribute exists, including the empty
	    // string that marks a prepared run.
	    propertySheetModel.setVisible(SHEET_CHILD_SECTION+7, getPageSessionAttribute(SESS_ERROR)!=null);
	    if (getPageSessionAttribute(SESS_ERROR)==null) {

		// Initialize fromdate and todate for resource consumptions
		rs = DatabaseManager.getResourceConsumptionTimeFrame();
		java.util.Date date;
		if (rs != null) {
		    if (rs.next()) {
			// Column 2 is the latest consumption time (the handler reads column 1 as the
			// earliest). The initial range ends there and starts 23 h 45 min earlier: 1425
			// minutes, which is 95 quarter-hour steps, or 96 slices counting both ends.
			date=DatabaseManager.parseDateTimestamp(rs.getString(2),
								"yyyy-MM-dd HH:mm");
			toDateTimeModel.setStartDateTime(date);
		    fromDateTimeModel.setStartDateTime(date!=null ? new java.util.Date(date.getTime()-
										       (23 * 60 + 45) * 60 * 1000L // 23.75 hours
										       ) : null);
		    }
		    rs.close();
		}

		// Fallback for when the timeframe query returned no row or a timestamp did not parse. A
		// quarter hour is 900,000 ms, and dividing then multiplying drops the remainder. So a
		// current time of 10:07:30 becomes 10:00:00, and the from value becomes 10:15 on the
		// previous day.
		if (fromDateTimeModel.getStartDateTime()==null || toDateTimeModel.getStartDateTime()==null) {
		    // Initialize from and to date, rounded down to 15 minutes
		    date = new java.util.Date(15 * 60 * 1000 *
					      (System.currentTimeMillis() / (15 * 60 * 1000)));
		    toDateTimeModel.setStartDateTime(date);
		    fromDateTimeModel.setStartDateTime(date!=null ? new java.util.Date(date.getTime()-
										       (23 * 60 + 45) * 60 * 1000L // 23.75 hours
										       ) : null);
		}

		// Get local servergroup
		String serverGroup = null;

		// The server group name found here goes into every host and consumption label and value;
		// it stays null when no row is found.
		rs = DatabaseManager.getServerGroup((Integer)getPageSessionAttribute(SESS_SERVER_GROUP));

		if (rs != null) {
		    if (rs.next()) {
			serverGroup = rs.getString(1);
		    }
		    rs.close();
		}

		// Initialize physicalhosts in servergroup addremove table
		rs = DatabaseManager.getPhysicalHosts(((Integer)getPageSessionAttribute(SESS_SERVER_GROUP)).intValue());
            
		OptionList optionList = new OptionList(new String[0], new String[0]);

		if (rs!=null) {
		    while (rs.next()) {
			// The label joins group and host with a dot and the value is the MDX member: for group
			// sg and host h1 the option is sg.h1 with value [ServerGroup].[sg].[h1], the same form
			// the handler accepts.
			optionList.add(serverGroup + "." + rs.getString(1), "[ServerGroup].[" + serverGroup + "].[" + rs.getString(1) + "]");

		    }
		    rs.close();
		}
		physicalhostsAddRemoveModel.setAvailableOptionList(optionList);

		// Initialize applications in servergroup addremove table
		String temp;

		// Each row holds an application name and a component name; the first argument is 2 when
		// selectNoneApplication is set and 0 otherwise.
		rs = DatabaseManager.getComponents(selectNoneApplication ? 2 : 0, 0);

		temp = "";
		optionList = new OptionList(new String[0], new String[0]);
		// optionList_ collects the applications for the applications list, while optionList keeps
		// one entry per application and component for the components list.
		OptionList optionList_ = new OptionList(new String[0], new String[0]);

		if (rs!=null) {
		    while (rs.next()) {
			// An application is added whenever its name differs from the previous row's, so it
			// appears only once when all of its rows arrive next to each other.
			if (!temp.equals(rs.getString(1))) {
			    optionList_.add(rs.getString(1), "[Application].[" + rs.getString(1) + "]");
			    temp = rs.getString(1);
			}

			// For application a and component c this adds label a.c with value
			// [Application].[a].[c].
			optionList.add(rs.getString(1) + "." + rs.getString(2), "[Application].[" + rs.getString(1) + "].[" + rs.getString(2) + "]");

		    }
		    rs.close();
		}
		
		applicationsAddRemoveModel.setAvailableOptionList(optionList_);

		// Initialize components addremove table
		componentsAddRemoveModel.setAvailableOptionList(optionList);

		// Initialize consumptions addremove table
		rs = DatabaseManager.getConsumptions((Integer)getPageSessionAttribute(SESS_SERVER_GROUP),
						     selectNoneApplication);

		optionList = new OptionList();

		if (rs!=null) {
		    while (rs.next()) {
			// Each row gives host, application and component. The value is the MDX cross product
			// of the host member and the component member, e.g.
			// [ServerGroup].[sg].[h1]*[Application].[a].[c], labelled sg.h1.a.c.
			optionList.add(serverGroup + "." + rs.getString(1) + "." + rs.getString(2) + "." + rs.getString(3),
				       "[ServerGroup].[" + serverGroup + "].[" + rs.getString(1) + "]*[Application].[" + rs.getString(2) + "].[" + rs.getString(3) + "]");
		    }
		    rs.close();
		}

		consumptionsAddRemoveModel.setAvailableOptionList(optionList);
	    } else {
		// Result branch: sets the anchor field to the result section name, Section7, before
		// building the HTML shown in Text3.
		setDisplayFieldValue(CHILD_ANCHOR, SHEET_CHILD_SECTION+7);

		CCI18N i18nx = new CCI18N(RequestManager.getRequestContext().getRequest(),
					  RequestManager.getRequestContext().getResponse(),
					  "com.sun.web.admin.n1aa.resources.Resources",
					  "com.sun.web.admin",
					  null);
		// Removing the error attribute right after reading it means the next display takes the
		// filter-input branch, unless a handler sets the attribute again.
		String error = (String)getPageSessionAttribute(SESS_ERROR);
		removePageSessionAttribute(SESS_ERROR);

		// The result HTML starts with the jpivot and wcf stylesheet links and an opening center
		// tag; table and chart markup are appended to it, and the whole string becomes the Text3
		// value.
		String graph = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/n1aa/jpivot/table/mdxtable.css\">" +
		    "<link rel=\"stylesheet\" type=\"text/css\" href=\"/n1aa/jpivot/navi/mdxnavi.css\">" +
		    "<link rel=\"stylesheet\" type=\"text/css\" href=\"/n1aa/wcf/form/xform.css\">" +
		    "<link rel=\"stylesheet\" type=\"text/css\" href=\"/n1aa/wcf/table/xtable.css\">" +
		    "<link rel=\"stylesheet\" type=\"text/css\" href=\"/n1aa/wcf/tree/xtree.css\">" +
		    "<center>";

		// An empty error means handlePageButton1Request prepared a query. A non-empty one, such as
		// the empty-cube message, skips the run and goes straight to the alert.
		if (error.equals("")) {
		    String analyseName = (String)getPageSessionAttribute(SESS_ANALYSE_NAME);
		    removePageSessionAttribute(SESS_ANALYSE_NAME);
		    String mdxQuery = (String)getPageSessionAttribute(SESS_MDX_QUERY);
		    removePageSessionAttribute(SESS_MDX_QUERY);
		    Properties chartProperties = (Properties)getPageSessionAttribute(SESS_CHART_PROPS);
		    removePageSessionAttribute(SESS_CHART_PROPS);

		    try {
			MondrianModelFactory.Config config = new MondrianModelFactory.Config();
		    
			config.setMdxQuery(mdxQuery);
			config.setSchemaUrl(getRequestContext().getServletContext().getResource("/WEB-INF/queries/analyzer.xml").toExternalForm());
			config.setJdbcUrl(DatabaseManager.getJdbcURL());
			config.setJdbcDriver(DatabaseManager.getJdbcDriver());
			config.setJdbcUser(DatabaseManager.getJdbcUser());
			config.setJdbcPassword(DatabaseManager.getJdbcPassword());

			OlapModel olapmodel = (OlapModel) MondrianModelFactory.instance(config).getTopDecorator();

			olapmodel.setLocale(Util.getLocale());
			olapmodel.initialize();

			// The wcf request context wraps the current servlet request and response. The OLAP
			// model is stored in its session as query01 because the chart component below is given
			// that name rather than the model itself.
			RequestContext context = RequestContextFactoryFinder.createContext(RequestManager.getRequestContext().getRequest(),
											   RequestManager.getRequestContext().getResponse(),
											   true);
			context.setLocale(Util.getLocale());
			context.setResponseComplete(false);
			context.getSession().setAttribute("query01", olapmodel);

			// The table is drawn when showTable is true or chartType is 0; the chart is drawn when
			// showChart is not false and chartType is not 0. With no chartType set, only the table
			// appears. With a nonzero type, showChart false and showTable not true, neither is
			// drawn and Text3 gets just the links and center tag.
			if (chartProperties.getProperty("showTable", "false").equals("true") ||
			    chartProperties.getProperty("chartType", "0").equals("0")) {
			    TableComponent olaptable = TableComponentFactory.instance("table01",
										      TableComponent.class.getResource("config.xml"),
										      olapmodel);
			    olaptable.initialize(context);

			    // Turns off the drillPosition and sortRank extensions of the table before it
			    // renders.
			    TableComponentExtension drillPositionProperties = (TableComponentExtension) olaptable.getExtensions().get("drillPosition");
			    drillPositionProperties.setEnabled(false);
			    TableComponentExtension sortRankProperties = (TableComponentExtension) olaptable.getExtensions().get("sortRank");
			    sortRankProperties.setEnabled(false);

			    // The component renders a DOM document that render turns into HTML with the jpivot
			    // table stylesheet; the chart path below does the same with chart.xsl.
			    graph+=render(olaptable.render(context), "/WEB-INF/jpivot/table/mdxtable.xsl") + "\n";
			}

			if (!chartProperties.getProperty("showChart", "true").equals("false") &&
			    !chartProperties.getProperty("chartType", "0").equals("0")) {
			    ChartComponent olapchart = new ChartComponent("chart01", null, "query01", context);
			    olapchart.initialize(context);
			    
			    // Every chart setting comes from the chart properties with a fixed default.
			    // Numeric values go through new Integer, so a non-numeric entry throws
			    // NumberFormatException, which ends in the general catch and is shown as an alert.
			    olapchart.setAxisFontName(chartProperties.getProperty("axisFontName", "SansSerif"));
			    olapchart.setAxisFontSize(new Integer(chartProperties.getProperty("axisFontSize", "12")));
			    olapchart.setAxisFontStyle(new Integer(chartProperties.getProperty("axisFontStyle", "1")));
			    olapchart.setAxisTickFontName(chartProperties.getProperty("axisTickFontName", "SansSerif"));
			    olapchart.setAxisTickFontSize(new Integer(chartProperties.getProperty("axisTickFontSize", "8")));
			    olapchart.setAxisTickFontStyle(new Integer(chartProperties.getProperty("axisTickFontStyle", "0")));
			    olapchart.setBgColorB(new Integer(chartProperties.getProperty("bgColorB", "255")));
			    olapchart.setBgColorG(new Integer(chartProperties.getProperty("bgColorG", "255")));
			    olapchart.setBgColorR(new Integer(chartProperties.getProperty("bgColorR", "255")));
			    olapchart.setChartHeight(new Integer(chartProperties.getProperty("chartHeight", "600")));
			    // Without a chartTitle property, the title is the analysis name read from the page
			    // session.
			    olapchart.setChartTitle(chartProperties.getProperty("chartTitle", analyseName));
			    olapchart.setChartType(new Integer(chartProperties.getProperty("chartType", "0")));
			    olapchart.setChartWidth(new Integer(chartProperties.getProperty("chartWidth", "800")));
			    olapchart.setFontName(chartProperties.getProperty("fontName", "SansSerif"));
			    olapchart.setFontSize(new Integer(chartProperties.getProperty("fontSize", "14")));
			    olapchart.setFontStyle(new Integer(chartProperties.getProperty("fontStyle", "1")));
			    olapchart.setHorizAxisLabel(chartProperties.getProperty("horizAxisLabel", ""));
			    olapchart.setImageMap(new Boolean(chartProperties.getProperty("imageMap", "false")).booleanValue());
			    olapchart.setLegendFontName(chartProperties.getProperty("legendFontName", "SansSerif"));
			    olapchart.setLegendFontSize(new Integer(chartProperties.getProperty("legendFontSize", "8")));
			    olapchart.setLegendFontStyle(new Integer(chartProperties.getProperty("legendFontStyle", "0")));
			    olapchart.setLegendPosition(new Integer(chartProperties.getProperty("legendPosition", "3")));
			    olapchart.setShowLegend(new Boolean(chartProperties.getProperty("showLegend", "true")).booleanValue());
			    olapchart.setShowSlicer(new Boolean(chartProperties.getProperty("showSlicer", "false")).booleanValue());
			    olapchart.setSlicerAlignment(new Integer(chartProperties.getProperty("slicerAlignment", "3")));
			    olapchart.setSlicerFontName(chartProperties.getProperty("slicerFontName", "SansSerif"));
			    olapchart.setSlicerFontSize(new Integer(chartProperties.getProperty("slicerFontSize", "8")));
			    olapchart.setSlicerFontStyle(new Integer(chartProperties.getProperty("slicerFontStyle", "0")));
			    olapchart.setSlicerPosition(new Integer(chartProperties.getProperty("slicerPosition", "1")));
			    olapchart.setTickLabelRotate(new Integer(chartProperties.getProperty("ticklabelRotate", "30")));
			    olapchart.setVertAxisLabel(chartProperties.getProperty("vertAxisLabel", ""));
			    graph+=render(olapchart.render(context), "/WEB-INF/jpivot/chart/chart.xsl") + "\n";
			}

			// Drops the OLAP model from the wcf session once table and chart have been rendered.
			context.getSession().setAttribute("query01", null);
		    } catch (OlapException e) {
			String message = e.getMessage();
			// The alert body shows the text after the first colon of the message, followed by the
			// query. With no colon, indexOf gives -1 and the whole message is kept; "X: no cube"
			// becomes " no cube". Each part is HTML-encoded, and the newline separates the title
			// from the body.
			error = Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.mondrianerror")) + "\n" + Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.correcterror")) + "<br/><br/>" + Util.htmlEncode(message.substring(message.indexOf(":")+1)) + ":<br/><br/>" + Util.htmlEncode(mdxQuery);
		    } catch (NavigationException e) {
			error = Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.jatoerror")) + "\n" + Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.tryother"));
		    } catch (Exception e) {
			String message = e.getMessage();
			// Falls back to toString when the exception carries no message, so the substring below
			// always has a string to work on.
			if (message==null) {
			    message = e.toString();
			}
			error = Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.generalerror")) + "\n" + Util.htmlEncode(message.substring(message.indexOf(":")+1));
		    }
		}
                                                                                
		// Every error text built here and in handlePageButton1Request contains a newline. The part
		// before it goes into the AlrtErrTxt div after the icon, and the rest into AlrtMsgTxt.
		// This replaces any table or chart HTML built so far.
		if (!error.equals("")) {
		    graph = "<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"AlrtTbl\" title=\"\"><tr><td valign=\"middle\"><div class=\"AlrtErrTxt\"><img name=\"AnalyseResult.Text3.AlertImage\" src=\"/com_sun_web_ui/images/alerts/error_large.gif\" alt=\"" + i18nx.getMessage("analyzer.analyseresult.error") + "\" height=\"21\" width=\"21\" />" + error.substring(0, error.indexOf("\n")) + "</div><div class=\"AlrtMsgTxt\">" + error.substring(error.indexOf("\n")+1) + "</div></td></tr></table><br/>";
		}
		propertySheetModel.setValue("Text3", graph);
	    }

        } catch (Exception e) {
            // Any failure in loading or rendering, SQL errors included, reaches the framework as a
            // ModelControlException carrying the original exception's toString.
            throw new ModelControlException(e.toString());
        }
    }
   
    // ----------------------------------------------------creation
    // register children
    protected void registerChildren() {
        // Anchor and StaticText both use CCStaticTextField. The page title and property sheet then
        // register their own children, which createChild later builds through the same models.
        registerChild(CHILD_ANCHOR, CCStaticTextField.class);
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        // register pageTitle children
        pageTitleModel.registerChildren(this);
        // register propertySheet children
        propertySheetModel.registerChildren(this);
    }
    
    // create view of a child
    protected View createChild(String name) {
        // Names are tested in order: exact page children first, then whatever the page title model
        // supports, then the property sheet. A name none of them claims raises
        // IllegalArgumentException.
        if (name.equals(CHILD_ANCHOR)) {
            return new CCStaticTextField(this, name, null);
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
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    // ----------------------------------------------------request processing
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // The heartbeat starts before the models load and is stopped in the finally block, so it
        // stops even when loadModels throws.
        super.beginDisplay(event);
        // start heart beat
        HeartBeat h = new HeartBeat();

        try {                
            h.start();
            loadModels();
        } finally {
            h.stop(); 
            h = null;                
        }
    }
  
    // transform the document with the given stylesheet into a string
    private String render(Document doc, String xslUri) throws TransformerException {
	try {
	    TransformerFactory tf = TransformerFactory.newInstance();

	    // use the servlet to resolve the xsl uris
	    URL url = getRequestContext().getServletContext().getResource(xslUri);
	    // The stylesheet path is resolved inside the web application. A missing stylesheet raises
	    // IllegalArgumentException, which the catch below turns into a TransformerException with
	    // the same message.
	    if( url == null )
		throw new IllegalArgumentException("stylesheet \"" + xslUri + "\" not found");
	    StreamSource ss = new StreamSource(url.toExternalForm());
	    // when loading files, set SystemId to the file
	    if ("file".equals(url.getProtocol())) {
		// For a stylesheet that is a plain file, the system id is set to that file so relative
		// references inside the stylesheet resolve against its directory.
		File f = new File(url.getFile());
		ss.setSystemId(f);
	    }
	    DOMSource source = new DOMSource(doc);
	    StringWriter sw = new StringWriter();
	    StreamResult result = new StreamResult(sw);
	    // A new template is compiled on every call. The DOM is transformed into the string writer,
	    // and its content is returned.
	    tf.newTemplates(ss).newTransformer().transform(source,result);
	    sw.flush();
	    return sw.toString();
	}
	catch (Exception e) {
	    throw new TransformerException(e.getMessage());
	}
    }

    /**
     * Prepares a run: checks the dates, rebuilds the allowed members from the database,
     * substitutes every placeholder of the query template, and stores the result for loadModels,
     * which runs it on the redisplay.
     */
    public void handlePageButton1Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        
        // check date and time input
        if ((getPageSessionAttribute(SHEET_CHILD_SECTION+2)!=null &&
	     ((Boolean)getPageSessionAttribute(SHEET_CHILD_SECTION+2)).booleanValue()) &&
	    (!((CCDateTime)getChild(SHEET_CHILD_DATE+1)).validateDataInput() ||
	     !((CCDateTime)getChild(SHEET_CHILD_DATE+2)).validateDataInput())) {
    
            // Date input is checked only when the time section was shown, and a missing flag
            // counts as not shown; on invalid input the page is redisplayed without preparing a
            // run.
            forwardTo(getRequestContext());
            return;
        }
                                                                                
        // store the list of selected items.
        ((CCAddRemove)getChild(SHEET_CHILD_ADDREMOVE+1)).restoreStateData();
        ((CCAddRemove)getChild(SHEET_CHILD_ADDREMOVE+2)).restoreStateData();
        ((CCAddRemove)getChild(SHEET_CHILD_ADDREMOVE+3)).restoreStateData();
        ((CCAddRemove)getChild(SHEET_CHILD_ADDREMOVE+4)).restoreStateData();

        // restoreStateData above brings the posted selections into the four add/remove models, so
        // getSelectedOptionList below sees them.
        ResultSet rs;
	
	String analyseName = null;
	String mdxQuery = null;
	Properties chartProperties = null;

	String serverGroup = null;
        Date fromDate = null, toDate = null;

	// Each set holds the MDX member strings that loadModels offered; a submitted value goes into
	// the query only if it is in the matching set.
	Set hostMembers = new HashSet();
	Set applicationMembers = new HashSet();
	Set componentMembers = new HashSet();
	Set consumptionMembers = new HashSet();

        try {
            // pre determine analyse name, mdx query and chartproperties
            rs = DatabaseManager.getAnalyse((Integer)getPageSessionAttribute(SESS_ANALYSE));
            
            if (rs != null) {
                if (rs.next()) {
		    analyseName = rs.getString(1);
		 
		    mdxQuery = rs.getString(2);
		    chartProperties = new Properties();

                    chartProperties.load(new ByteArrayInputStream(rs.getString(3).getBytes()));
                }
                rs.close();
            }
            
            // pre determine first and last entry
            rs = DatabaseManager.getResourceConsumptionTimeFrame();
            if (rs != null) {
                if (rs.next()) {
                    // Column 1 is the earliest and column 2 the latest consumption time; if either
                    // is missing, the empty-cube alert follows.
                    fromDate = DatabaseManager.parseDateTimestamp(rs.getString(1), "yyyy-MM-dd HH:mm");
                    toDate = DatabaseManager.parseDateTimestamp(rs.getString(2), "yyyy-MM-dd HH:mm");
		}
		rs.close();
            }
            
            // flush schema caches if resource consumptions are no longer valid
            if (DatabaseManager.getResourceConsumptionValid() == null) {
		// Cached Mondrian data is dropped when the consumption data is not marked valid, and the
		// mark is set right after, so consecutive runs flush only once.
		CachePool.instance().flush();
		DatabaseManager.setResourceConsumptionValid();
            }

            // pre determine serverGroup
            rs = DatabaseManager.getServerGroup((Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
            if (rs != null) {
                if (rs.next()) {
		    serverGroup = rs.getString(1);
                }
                rs.close();
            }

            // determine the members offered for each dimension
            boolean selectNoneApplication = chartProperties != null &&
		new Boolean(chartProperties.getProperty("selectNoneApplication", "false")).booleanValue();

            // selectNoneApplication is read as in loadModels, and is false when there are no chart
            // properties, so the same queries build these member sets.
            rs = DatabaseManager.getPhysicalHosts(((Integer)getPageSessionAttribute(SESS_SERVER_GROUP)).intValue());
            if (rs != null) {
                while (rs.next()) {
		    hostMembers.add("[ServerGroup].[" + serverGroup + "].[" + rs.getString(1) + "]");
                }
                rs.close();
            }

            rs = DatabaseManager.getComponents(selectNoneApplication ? 2 : 0, 0);
            if (rs != null) {
                while (rs.next()) {
		    // Applications and components come from the same rows; the sets remove duplicates
		    // regardless of row order.
		    applicationMembers.add("[Application].[" + rs.getString(1) + "]");
		    componentMembers.add("[Application].[" + rs.getString(1) + "].[" + rs.getString(2) + "]");
                }
                rs.close();
            }

            rs = DatabaseManager.getConsumptions((Integer)getPageSessionAttribute(SESS_SERVER_GROUP),
						 selectNoneApplication);
            if (rs != null) {
                while (rs.next()) {
		    consumptionMembers.add("[ServerGroup].[" + serverGroup + "].[" + rs.getString(1) + "]*[Application].[" + rs.getString(2) + "].[" + rs.getString(3) + "]");
                }
                rs.close();
            }
            
        } catch (Exception e) {
            throw new ModelControlException(e.toString());
        }
        
        // A missing first or last time means there is no consumption data. The error attribute
        // gets the empty-cube title and body, and the redisplay shows them as an alert without
        // running a query.
        if (fromDate==null || toDate==null) {
            
            CCI18N i18nx = new CCI18N(RequestManager.getRequestContext().getRequest(),
				      RequestManager.getRequestContext().getResponse(),
				      "com.sun.web.admin.n1aa.resources.Resources",
				      "com.sun.web.admin",
				      null);
            
	    setPageSessionAttribute(SESS_ERROR,
				    Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.cubeerror")) + "\n" + Util.htmlEncode(i18nx.getMessage("analyzer.analyseresult.cubeisempty")));
            forwardTo(getRequestContext());
            
        } else {

            // keep the dates inside the resource timeframe
            if (fromDateTimeModel.getStartDateTime()!=null) {
                // Clamps the chosen from time into the data timeframe and rounds it down to a
                // quarter hour. With data from 08:00 to 20:00, 06:00 becomes 08:00, 09:07 becomes
                // 09:00 and 21:00 becomes 20:00.
                fromDate = fromDateTimeModel.getStartDateTime().after(fromDate) ? (fromDateTimeModel.getStartDateTime().before(toDate) ? new java.util.Date(15 * 60 * 1000 * (fromDateTimeModel.getStartDateTime().getTime() / (15 * 60 * 1000))) : toDate) : fromDate;
            }
            
            if (toDateTimeModel.getStartDateTime()!=null) {
                // The to time is clamped the same way, but against the already adjusted from time.
                // With the same data and from at 09:00, 22:00 becomes 20:00, 11:52 becomes 11:45,
                // and 07:00 becomes 09:00.
                toDate = toDateTimeModel.getStartDateTime().before(toDate) ? (toDateTimeModel.getStartDateTime().after(fromDate) ? new java.util.Date(15 * 60 * 1000 * (toDateTimeModel.getStartDateTime().getTime() / (15 * 60 * 1000))) : fromDate) : toDate;
            }
            
            // determine the selected items for each dimension
            OptionList optionList;
	    int index;
	    String temp;
            
	    temp = "";

	    optionList = physicalhostsAddRemoveModel.getSelectedOptionList();
	    if (optionList!=null) {
		// Each accepted value is appended after a comma; the substring(1) below drops the leading
		// one.
		for (int i = 0; i < optionList.size(); i++) {
		    if (hostMembers.contains(optionList.getValue(i))) {
			temp = temp + "," + optionList.getValue(i);
		    }
		}
	    }

	    // Two hosts give {[ServerGroup].[sg].[h1],[ServerGroup].[sg].[h2]}. No accepted host gives
	    // the Except of a set with itself, an empty set, so the placeholder still becomes a set
	    // expression.
	    temp = temp.equals("") ? "Except({[ServerGroup].[None].Children},{[ServerGroup].[None].Children})" : "{" + temp.substring(1) + "}";
	    index = mdxQuery.indexOf("[$PhysicalHost]");
	    while (index!=-1) {
		// 15 is the length of [$PhysicalHost]. The search restarts from the beginning after each
		// replacement, and the inserted text holds no placeholder, so every occurrence is replaced
		// and the loop ends.
		mdxQuery = mdxQuery.substring(0, index) + temp + mdxQuery.substring(index+15);
		index = mdxQuery.indexOf("[$PhysicalHost]");
	    };

	    temp = "";

	    optionList = applicationsAddRemoveModel.getSelectedOptionList();
	    if (optionList!=null) {
		for (int i = 0; i < optionList.size(); i++) {
		    if (applicationMembers.contains(optionList.getValue(i))) {
			temp = temp + "," + optionList.getValue(i);
		    }
		}
	    }

	    temp = temp.equals("") ? "Except({[Application]},{[Application]})" : "{" + temp.substring(1) + "}";
	    index = mdxQuery.indexOf("[$Application]");
	    while (index!=-1) {
		// 14 is the length of [$Application]; the empty form here is an empty set over the
		// Application dimension.
		mdxQuery = mdxQuery.substring(0, index) + temp + mdxQuery.substring(index+14);
		index = mdxQuery.indexOf("[$Application]");
	    };

	    temp = "";

	    optionList = componentsAddRemoveModel.getSelectedOptionList();
	    if (optionList!=null) {
		for (int i = 0; i < optionList.size(); i++) {
		    if (componentMembers.contains(optionList.getValue(i))) {
			temp = temp + "," + optionList.getValue(i);
		    }
		}
	    }

	    temp = temp.equals("") ? "Except({[Application].[None].Children},{[Application].[None].Children})" : "{" + temp.substring(1) + "}";
	    index = mdxQuery.indexOf("[$Component]");
	    while (index!=-1) {
		// 12 is the length of [$Component].
		mdxQuery = mdxQuery.substring(0, index) + temp + mdxQuery.substring(index+12);
		index = mdxQuery.indexOf("[$Component]");
	    };

	    temp = "";

	    optionList = consumptionsAddRemoveModel.getSelectedOptionList();
	    if (optionList!=null) {
		for (int i = 0; i < optionList.size(); i++) {
		    if (consumptionMembers.contains(optionList.getValue(i))) {
			temp = temp + "," + optionList.getValue(i);
		    }
		}
	    }

	    // The empty form is a cross product of two empty sets, matching the host-by-component
	    // shape of a selected consumption.
	    temp = temp.equals("") ? "Except({[ServerGroup].[None].Children},{[ServerGroup].[None].Children})*Except({[Application].[None].Children},{[Application].[None].Children})" : "{" + temp.substring(1) + "}";
	    index = mdxQuery.indexOf("[$Consumption]");
	    while (index!=-1) {
		// 14 is the length of [$Consumption].
		mdxQuery = mdxQuery.substring(0, index) + temp + mdxQuery.substring(index+14);
		index = mdxQuery.indexOf("[$Consumption]");
	    };

	    index = mdxQuery.indexOf("[$ServerGroup]");
	    while (index!=-1) {
		// Every [$ServerGroup] becomes a one-member set of the resolved group, e.g.
		// {[ServerGroup].[sg]}.
		mdxQuery = mdxQuery.substring(0, index) + "{[ServerGroup].[" + serverGroup + "]}" + mdxQuery.substring(index+14);
		index = mdxQuery.indexOf("[$ServerGroup]");
            };
	    
            SimpleDateFormat dateFormat = DatabaseManager.getDateTimestampFormat("yyyy-MM-dd HH:mm");

            index = mdxQuery.indexOf("[$TimeSlice]");
            while (index!=-1) {
                // Both ends are shifted one quarter hour later, so a range chosen as 10:00 to
                // 12:00 names the slices whose time parts are 10:15 and 12:15. 12 is the length of
                // [$TimeSlice], and since [$TimeSlice] ends where the other time placeholders
                // continue with an underscore, it matches none of them.
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice].[" + dateFormat.format(new Date(fromDate.getTime()+15 * 60 * 1000)) + "]:[" + dateFormat.format(new Date(toDate.getTime()+15 * 60 * 1000)) + "]}" + mdxQuery.substring(index+12);
                index = mdxQuery.indexOf("[$TimeSlice]");
            };
            
            index = mdxQuery.indexOf("[$TimeSlice_Minute]");
            while (index!=-1) {
                // The minute level uses the clamped times without a shift; the coarser levels
                // below reformat the same two times, e.g. the hour level writes minutes as 00.
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Minute].[" + dateFormat.format(fromDate) + "]:[TimeSlice.TimeSlice_Minute].[" + dateFormat.format(toDate) + "]}" + mdxQuery.substring(index+19);
                index = mdxQuery.indexOf("[$TimeSlice_Minute]");
            };

            dateFormat = DatabaseManager.getDateTimestampFormat("yyyy-MM-dd HH:00");

            index = mdxQuery.indexOf("[$TimeSlice_Hour]");
            while (index!=-1) {
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Hour].[" + dateFormat.format(fromDate) + "]:[TimeSlice.TimeSlice_Hour].[" + dateFormat.format(toDate) + "]}" + mdxQuery.substring(index+17);
                index = mdxQuery.indexOf("[$TimeSlice_Hour]");
            };

            dateFormat = DatabaseManager.getDateTimestampFormat("yyyy-MM-dd");

            index = mdxQuery.indexOf("[$TimeSlice_Day]");
            while (index!=-1) {
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Day].[" + dateFormat.format(fromDate) + "]:[TimeSlice.TimeSlice_Day].[" + dateFormat.format(toDate) + "]}" + mdxQuery.substring(index+16);
                index = mdxQuery.indexOf("[$TimeSlice_Day]");
            };

            // The week level formats the year, a literal w and the week number of the year.
            dateFormat = DatabaseManager.getDateTimestampFormat("yyyy-'w'ww");

            index = mdxQuery.indexOf("[$TimeSlice_Week]");
            while (index!=-1) {
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Week].[" + dateFormat.format(fromDate) + "]:[TimeSlice.TimeSlice_Week].[" + dateFormat.format(toDate) + "]}" + mdxQuery.substring(index+17);
                index = mdxQuery.indexOf("[$TimeSlice_Week]");
            };

            dateFormat = DatabaseManager.getDateTimestampFormat("yyyy-MM");

            index = mdxQuery.indexOf("[$TimeSlice_Month]");
            while (index!=-1) {
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Month].[" + dateFormat.format(fromDate) + "]:[TimeSlice.TimeSlice_Month].[" + dateFormat.format(toDate) + "]}" + mdxQuery.substring(index+18);
                index = mdxQuery.indexOf("[$TimeSlice_Month]");
            };

            dateFormat = DatabaseManager.getDateTimestampFormat("yyyy-'q'MM");

            index = mdxQuery.indexOf("[$TimeSlice_Quarter]");
            while (index!=-1) {
		String from = dateFormat.format(fromDate);
		// The last two characters are the month, and (month-1)/3+1 turns it into the quarter: a
		// value ending in q08 becomes one ending in q3, and q12 becomes q4.
		from = from.substring(0, from.length()-2) + ((new Integer(from.substring(from.length()-2)).intValue()-1)/3 + 1);
		String to = dateFormat.format(toDate);
		to = to.substring(0, to.length()-2) + ((new Integer(to.substring(to.length()-2)).intValue()-1)/3 + 1);
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Quarter].[" + from + "]:[TimeSlice.TimeSlice_Quarter].[" + to + "]}" + mdxQuery.substring(index+20);
                index = mdxQuery.indexOf("[$TimeSlice_Quarter]");
            };

            dateFormat = DatabaseManager.getDateTimestampFormat("yyyy");

            index = mdxQuery.indexOf("[$TimeSlice_Year]");
            while (index!=-1) {
                mdxQuery = mdxQuery.substring(0, index) + "{[TimeSlice.TimeSlice_Year].[" + dateFormat.format(fromDate) + "]:[TimeSlice.TimeSlice_Year].[" + dateFormat.format(toDate) + "]}" + mdxQuery.substring(index+17);
                index = mdxQuery.indexOf("[$TimeSlice_Year]");
            };

	    // replace remaining constants by their configured values
	    index = mdxQuery.indexOf("[$");
	    // Runs after all named placeholders, so only other [$Name] tokens remain. The name is the
	    // text up to the next ], and its value comes from the configuration key for the
	    // lower-cased group, falling back to the none prefix. For group SG1 and [$Limit],
	    // sg1.analyzer.constants.Limit is tried first.
	    String constant, value;

	    while (index!=-1) {
		constant = mdxQuery.substring(index+2, mdxQuery.indexOf("]", index));
		value = DatabaseManager.getConfigurationValue(serverGroup.toLowerCase() + ".analyzer.constants." + constant);
		if (value==null) {
		    value = DatabaseManager.getConfigurationValue("none.analyzer.constants." + constant);
		}
		
		// constant.length()+3 covers the [$ and ] around the name.
		mdxQuery = mdxQuery.substring(0, index) + value + mdxQuery.substring(index+constant.length()+3);

		index = mdxQuery.indexOf("[$");
	    };

	    // The empty error marks a prepared run; together with name, query and chart properties, it
	    // is read and removed by loadModels on the forwarded display.
	    setPageSessionAttribute(SESS_ERROR, "");
            setPageSessionAttribute(SESS_ANALYSE_NAME, analyseName);
            setPageSessionAttribute(SESS_MDX_QUERY, mdxQuery);
            setPageSessionAttribute(SESS_CHART_PROPS, chartProperties);
            forwardTo(getRequestContext());
        }
    }
   
    public void handlePageButton2Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        // return to AnalysesViewBean
        forwardToAnalyses(PAGE_CHILD_BUTTON+2, event);
    }
   
    /**
     * Copies the server group id into the analyses page's own page session before forwarding, so
     * that page opens on the same group.
     */
    protected void forwardToAnalyses(String btnName,RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        AnalysesViewBean nextPage = (AnalysesViewBean)
            getViewBean(AnalysesViewBean.class);
        nextPage.setPageSessionAttribute(SESS_SERVER_GROUP,(Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
        nextPage.forwardTo(getRequestContext());
    }
}
