/*
 * Drives a settings page with three editable tables, for general configuration parameters, server
 * groups and physical hosts, all read from and written to the database through DatabaseManager.
 * The constructor builds the shared table, title and property sheet models and registers their
 * children. beginDisplay then reloads every table and the server group drop-down before each
 * render. Each button or embedded row link has a small handler that passes its own child name to
 * forwardToTable1, 2 or 3. Those methods find the chosen row, fill or hide an edit subsection of
 * the property sheet, change the database, set page session attributes for anchor, focus and
 * alert, and redisplay the page. Hidden "Ids" fields written during loading turn a selected row
 * number back into a parameter name or a numeric id.
 */
package com.sun.web.admin.n1aa.customizing;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;
import com.sun.web.admin.n1aa.n1sps.SpsManager;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;

import javax.servlet.ServletException;

/**
 * Provides whatever UI functionality is necessary in the jsp that compose this
 * page. For example, it populates the title of the page and defines properties
 * for different components.
 */
public class CustomizingViewBean extends AppViewBeanBase {
	/***************************************************************************
	 * Private attributes
	 **************************************************************************/
	/*
	 * Generic informations for tables
	 */
	private static final char ALL = '0';
	/**
	 * Selectors for loadModels: ALL reloads every table and the drop-down in one pass through the
	 * switch, while GENERAL, SERVER_GROUPS and PHYSICAL_HOSTS each reload a single table and leave
	 * the drop-down untouched.
	 */
	private static final char GENERAL = '1';
	private static final char SERVER_GROUPS = '2';
	private static final char PHYSICAL_HOSTS = '3';
	/*
	 * Generic value for table 'actions'
	 */
	private static final char CREATE = '1';
	/**
	 * Digits used in child names for table actions, where the table number comes first, so
	 * ActionButton12 is the Edit button of table 1 and ActionButton23 is the Delete button of
	 * table 2.
	 */
	private static final char EDIT = '2';
	private static final char DELETE = '3';
	/*
	 * Generic values for property sheet command buttons
	 */
	private static final char SAVE = '1';
	/**
	 * Same digit scheme for sheet buttons: SheetButton21 saves the server group subsection and
	 * SheetButton22 hides it again.
	 */
	private static final char BACK = '2';
	/*
	 * Button id for embedded edit and delete actions
	 */
	private static final String EMBEDDED_EDIT = "11";
	/**
	 * Suffixes appended after the table digit to match embedded link names, so TABLE_CHILD_ACTION
	 * + "2" + EMBEDDED_EDIT gives "EmbeddedAction211" and the delete form gives
	 * "EmbeddedAction231"; these are the same names loadModels fills and the handler methods
	 * forward.
	 */
	private static final String EMBEDDED_DELETE = "31";
	/***************************************************************************
	 * Public attributes
	 **************************************************************************/
	/*
	 * Page information
	 */
	public static final String PAGE_NAME = "Customizing";
	/**
	 * JSP that renders this page; the constructor registers it as the default display target.
	 */
	public static final String DEFAULT_DISPLAY_URL = "/jsp/customizing/Customizing.jsp";
	/*
	 * Page Children
	 */
	public static final String CHILD_ANCHOR = "Anchor";
	/**
	 * Fixed child names matched first in createChild; the three static text children show the page
	 * session values stored under the PAGE_ keys below.
	 */
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
	public static final String CHILD_FOCUS = "Focus";
	public static final String CHILD_JSALERT = "JSAlert";
	public static final String CHILD_PAGETITLE = "PageTitle";
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";
	public static final String CHILD_STATICTEXT = "StaticText";
	/*
	 * Page custom children for title model
	 */
	public static final String TEXT_NAME = "NameText";
	/**
	 * createChild uses this prefix with the NameText suffix to build a label child whose value is
	 * the HTML name of a table's radio button, so "Selection2NameText" points at the radio button
	 * of ActionTable2.
	 */
	public static final String TEXT_SELECTION = "Selection";
	/*
	 * Page custom children for property sheet model
	 */
	public static final String SHEET_CHILD_BUTTON = "SheetButton";
	/**
	 * Prefixes that the forward methods combine with a two-digit suffix, table number first, to
	 * read and write property sheet fields, for example SheetText31 for the physical host name.
	 */
	public static final String SHEET_CHILD_CHECK = "SheetCheck";
	public static final String SHEET_CHILD_DROP = "SheetDrop";
	/**
	 * Ids1, Ids2 and Ids3 hold the keys of the loaded rows as one space-separated string;
	 * getSelectedID splits that string to turn a row number into a parameter name or database id.
	 */
	public static final String SHEET_CHILD_IDS = "Ids";
	public static final String SHEET_CHILD_SECTION = "Section";
	public static final String SHEET_CHILD_SUBSEC = "SubSection";
	public static final String SHEET_CHILD_TABLE = "ActionTable";
	public static final String SHEET_CHILD_TEXT = "SheetText";
	/*
	 * Page custom children for action table model
	 */
	public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
	/**
	 * Table child prefixes; a suffix such as "111" or "331" picks the table and the column cell
	 * that loadModels fills.
	 */
	public static final String TABLE_CHILD_BUTTON = "ActionButton";
	public static final String TABLE_CHILD_COLUMN = "Column";
	public static final String TABLE_CHILD_TEXT = "Text";
	/*
	 * Page session attribute
	 */
	public static final String PAGE_ANCHOR = "anchor";
	/**
	 * Page session keys: the forward methods set or clear them on each request, and createChild
	 * reads them into the Anchor, Focus and JSAlert text fields when the page redraws.
	 */
	public static final String PAGE_FOCUS = "focus";
	public static final String PAGE_JSALERT = "jsAlert";
	/*
	 * Page OSPServerGroup information
	 */
	public static final String PAGE_SERVERGROUP_ID = "serverGroupID";
	/*
	 * Page PhysicalHost information
	 */
	public static final String PAGE_PHYSICALHOST_ID = "physicalHostID";
	/***************************************************************************
	 * Private attributes
	 **************************************************************************/
	private CCI18N i18n = null;
	/**
	 * Scratch buffer for log and alert text; each method overwrites it before use, so no value
	 * carries over between methods.
	 */
	private String message = null;
	/**
	 * Models obtained in initModels; createChild and registerChildren dereference them, so they
	 * must be set before either runs.
	 */
	private CCBreadCrumbsModel breadCrumbsModel = null;
	private CCPageTitleModel pageTitleModel = null;
	private CCPropertySheetModel propertySheetModel = null;
	/**
	 * One action table model per section; loadModels clears and refills each, and the forward
	 * methods reset its row selection.
	 */
	private CCActionTableModel generalTableModel = null;
	private CCActionTableModel servergroupsTableModel = null;
	private CCActionTableModel physicalhostsTableModel = null;

	/***************************************************************************
	 * Constructor
	 **************************************************************************/
	public CustomizingViewBean() {
		// initModels has to run before registerChildren, because registerChildren calls methods on
		// pageTitleModel and propertySheetModel, which are null until initModels assigns them.
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		// Build models
		initModels();
		// Register children of the page models
		registerChildren();
	}

	/***************************************************************************
	 * Initialize models for this page
	 **************************************************************************/
	protected void initModels() {
		// Builds the localized message source, fetches every model from the request's model
		// manager by a page-prefixed name, loads each table's layout from XML, and binds the three
		// tables into the property sheet.
		final String LOG_PREFIX = PAGE_NAME + ".initModels : ";
		/*
		 * Log
		 */
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
		/*
		 * Create internationalized messages
		 */
		i18n = new CCI18N(RequestManager.getRequestContext().getRequest(),
				RequestManager.getRequestContext().getResponse(),
				"com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
		/*
		 * Models for page
		 */
		breadCrumbsModel = (CCBreadCrumbsModel) RequestManager
				.getRequestContext().getModelManager().getModel(
						CCBreadCrumbsModel.class, PAGE_NAME + CHILD_BREADCRUMB);
		// Models are looked up by class and by a name prefixed with PAGE_NAME, so this page's
		// models keep their own names, such as CustomizingPageTitle.
		pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext()
				.getModelManager().getModel(CCPageTitleModel.class,
						PAGE_NAME + CHILD_PAGETITLE);
		/*
		 * Model for general table
		 */		
		generalTableModel = (CCActionTableModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCActionTableModel.class, PAGE_NAME + "ActionTable1");
        // The XML document defines the general table's columns; the header labels set next are
        // keyed by the column names that document declares.
        generalTableModel.setDocument(
                RequestManager.getRequestContext().getServletContext(),
                "jsp/customizing/CustomizingGeneralTable.xml");
        // Column keys read as table digit then column digit, so Column11 to Column13 are the
        // parameter, value and action headers of table 1.
        generalTableModel.setActionValue("Column11", i18n.getMessage("name.parameter"));
        generalTableModel.setActionValue("Column12", i18n.getMessage("name.value"));
        generalTableModel.setActionValue("Column13", i18n.getMessage("name.action"));
        // Passes the string "productName" to every table model in the same way.
        generalTableModel.setProductNameAlt("productName");
		/*
		 * Model for servergroups table
		 */		
		servergroupsTableModel = (CCActionTableModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCActionTableModel.class, PAGE_NAME + "ActionTable2");
        servergroupsTableModel.setDocument(
                RequestManager.getRequestContext().getServletContext(),
                "jsp/customizing/CustomizingServerGroupsTable.xml");
        // Server group headers: group name, description and action, keyed Column21 to Column23.
        servergroupsTableModel.setActionValue("Column21", i18n.getMessage("name.servergroup"));
        servergroupsTableModel.setActionValue("Column22", i18n.getMessage("name.description"));
        servergroupsTableModel.setActionValue("Column23", i18n.getMessage("name.action"));
        servergroupsTableModel.setProductNameAlt("productName");
		/*
		 * Model for physicalhosts table
		 */		
		physicalhostsTableModel = (CCActionTableModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCActionTableModel.class, PAGE_NAME + "ActionTable3");
        physicalhostsTableModel.setDocument(
                RequestManager.getRequestContext().getServletContext(),
                "jsp/customizing/CustomizingPhysicalHostsTable.xml");
        // Physical host headers, Column31 to Column36: host, server group, three provisioning
        // flags shown as yes/no in loadModels, and action.
        physicalhostsTableModel.setActionValue("Column31", i18n.getMessage("name.physicalhost"));
        physicalhostsTableModel.setActionValue("Column32", i18n.getMessage("name.servergroup"));
        physicalhostsTableModel.setActionValue("Column33", i18n.getMessage("name.dataimport"));
        physicalhostsTableModel.setActionValue("Column34", i18n.getMessage("name.osprovisioning"));
        physicalhostsTableModel.setActionValue("Column35", i18n.getMessage("name.swprovisioning"));
        physicalhostsTableModel.setActionValue("Column36", i18n.getMessage("name.action"));
        physicalhostsTableModel.setProductNameAlt("productName");
		/*
		 * Model for property sheet
		 */
        propertySheetModel = (CCPropertySheetModel) RequestManager
                .getRequestContext().getModelManager().getModel(
                        CCPropertySheetModel.class,
                        PAGE_NAME + "PropertySheet");
        // The property sheet document lays out the three sections and their hidden edit
        // subsections whose fields the forward methods read and write.
        propertySheetModel.setDocument(
                RequestManager.getRequestContext().getServletContext(),
                "jsp/customizing/CustomizingPropertySheet.xml");
		/*
		 * Associate models
		 */
        propertySheetModel.setModel("ActionTable1", generalTableModel);
        // Binding the table models under the names ActionTable1 to ActionTable3 lets the sheet
        // render them, and lets getChild("ActionTable" + n) return the CCActionTable that the
        // forward methods query for the chosen radio button.
        propertySheetModel.setModel("ActionTable2", servergroupsTableModel);
        propertySheetModel.setModel("ActionTable3", physicalhostsTableModel);
        // Every edit subsection starts hidden; Create or a successful Edit in a forward method
        // makes its subsection visible, and the Cancel sheet button hides it again.
        propertySheetModel.setVisible("SubSection1", false);
        propertySheetModel.setVisible("SubSection2", false);
        propertySheetModel.setVisible("SubSection3", false);
		/*
		 * Log
		 */
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
	}

	/***************************************************************************
	 * Load models for this page from server data
	 **************************************************************************/
	public void loadModels(char tableNumber) throws ModelControlException {
		// Refills the table models from the database according to tableNumber, using a switch with
		// fall-through so ALL runs the general, server group and physical host blocks in turn,
		// then fills the physical host drop-down. Each block catches its own exception, stores a
		// localized alert in the page session and goes on, so a failure in one table does not stop
		// the next from loading.
		final String LOG_PREFIX = PAGE_NAME + ".loadModels : ";
		int _count;
		/*
		 * Log
		 */
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Enter");
		// =====================================================================
		// General parameters model
		// =====================================================================
		/*
		 * Read data from database
		 */
		message = "Start reading from database.";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
		// Trace for ALL: it enters at the general case, and because each block breaks only when
		// tableNumber is not ALL, control falls through into the server group and physical host
		// cases. SERVER_GROUPS enters at the middle case and breaks after it. Any char outside '0'
		// to '3' matches no case and also skips the drop-down, so no data is loaded.
		switch (tableNumber) {
			case ALL :
			case GENERAL :
				/*
				 * Clear previous values
				 */
				generalTableModel.clear();
				// _count and _ids are reset at the start of every block, because the fall-through
				// shares one switch scope with the later cases.
				_count = 0;
				// _ids is declared here but assigned again in the later cases; on a direct jump to
				// SERVER_GROUPS this declaration is skipped, and the assignment there initializes
				// it before use.
				String _ids = "";
				try {
					// Column 1 of each returned row is the parameter name and column 2 its stored
					// value.
					ResultSet resultSet = DatabaseManager
							.getConfigurationValues("none.general.%");
					// A null result set adds no rows, and Ids1 is then set to the empty string.
					if (resultSet != null) {
						while (resultSet.next()) {
							String _param = resultSet.getString(1);
							/*
							 * Append a row to table
							 */
							generalTableModel.appendRow();
							// The name goes in the first column, and the embedded edit link stores
							// the zero-based index of the row just appended: after the third
							// appendRow, getNumRows() is 3, so the link carries 2. forwardToTable1
							// uses that index to look up the name in Ids1.
							generalTableModel.setValue(TABLE_CHILD_TEXT + "111", _param);
							generalTableModel.setValue(TABLE_CHILD_ACTION
									+ "1" + "11", new Integer(generalTableModel
									.getNumRows()
									- 1));
							// Values of parameters ending in ".sps.password" are never put in the
							// table; a localized placeholder shows in their place.
							if (_param.endsWith(".sps.password")) {
								generalTableModel.setValue(
										TABLE_CHILD_TEXT + "12", i18n.getMessage("name.secret"));
							} else {
								generalTableModel.setValue(
										TABLE_CHILD_TEXT + "12", resultSet.getString(2));
							}
							// The delete link in the third column carries the same row index as
							// the edit link.
							generalTableModel.setValue(TABLE_CHILD_TEXT + "131", i18n.getMessage("name.delete"));
							generalTableModel.setValue(TABLE_CHILD_ACTION
									+ "1" + "31", new Integer(generalTableModel
									.getNumRows()
									- 1));
							_count++;
							// Ids1 keeps the names in row order, such as "a.x b.y" after trimming;
							// the lookup splits on spaces, so a position matches its row only
							// while each name has no space in it.
							_ids += _param + " ";
						}
						resultSet.close();
					}
					/*
					 * Set Ids for validation
					 */
					setDisplayFieldValue("Ids1", _ids.trim());
				} catch (Exception e) {
					// On a database error the rows added so far remain, Ids1 keeps its previous
					// value, and the alert is placed in the page session for the JSAlert field to
					// show.
					message = i18n.getMessage("name.error.dbaccess");
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ message);
					setPageSessionAttribute(PAGE_JSALERT, message);
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ e.toString());
				}
				// The count is logged even after an error and then gives the number of rows read
				// before the failure.
				message = "Number of general records read from database = "
						+ _count;
				LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
						+ message);
				// For ALL this does not break, and execution continues into the server group
				// block.
				if (tableNumber != ALL) {
					break;
				}
			case SERVER_GROUPS :
				/*
				 * =========================================================
				 * Servergroups parameters model
				 * =========================================================
				 */
				/*
				 * Clear previous values
				 */
				servergroupsTableModel.clear();
				_count = 0;
				_ids = "";
				try {
					// Rows give the group name in column 1, the numeric id in column 2 and the
					// description in column 3.
					ResultSet resultSet = DatabaseManager.getServerGroups(false);
					if (resultSet != null) {
						while (resultSet.next()) {
							/*
							 * Append a row to table
							 */
							servergroupsTableModel.appendRow();
							servergroupsTableModel.setValue(TABLE_CHILD_TEXT
									+ "211", resultSet.getString(1));
							// Unlike table 1, both embedded links here carry the database id
							// rather than the row index, so forwardToTable2 can use the link value
							// directly as the id.
							servergroupsTableModel.setValue(
									TABLE_CHILD_ACTION + "2" + "11", new Integer(resultSet.getInt(2)));
							servergroupsTableModel.setValue(
									TABLE_CHILD_TEXT + "22", resultSet.getString(3));
							servergroupsTableModel.setValue(TABLE_CHILD_TEXT
									+ "231", i18n.getMessage("name.delete"));
							servergroupsTableModel.setValue(
									TABLE_CHILD_ACTION + "2" + "31", new Integer(resultSet.getInt(2)));
							_count++;
							// Ids2 lists the group ids in row order, so the radio button row can
							// be turned into an id by getSelectedID.
							_ids += resultSet.getInt(2) + " ";
						}
						resultSet.close();
					}
					/*
					 * Set Ids for validation
					 */
					setDisplayFieldValue("Ids2", _ids.trim());
				} catch (Exception e) {
					message = i18n.getMessage("name.error.dbaccess");
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ message);
					setPageSessionAttribute(PAGE_JSALERT, message);
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ e.toString());
				}
				message = "Number of server groups records read from database = "
						+ _count;
				LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
						+ message);
				if (tableNumber != ALL) {
					break;
				}
			case PHYSICAL_HOSTS :
				/*
				 * =========================================================
				 * Physical hosts parameters model
				 * =========================================================
				 */
				/*
				 * Clear previous values
				 */
				physicalhostsTableModel.clear();
				_count = 0;
				_ids = "";
				try {
					// Columns used: 1 host name, 2 server group shown as text, 4 host id, and the
					// booleans in 3, 6 and 7 for the three provisioning flags.
					ResultSet resultSet = DatabaseManager.getPhysicalHostsFull(false);
					if (resultSet != null) {
						while (resultSet.next()) {
							/*
							 * Append a row to table
							 */
							physicalhostsTableModel.appendRow();
							physicalhostsTableModel.setValue(TABLE_CHILD_TEXT
									+ "311", resultSet.getString(1));
							// As with server groups, the embedded links carry the host id from
							// column 4, not the row index.
							physicalhostsTableModel.setValue(
									TABLE_CHILD_ACTION + "3" + "11", new Integer(resultSet.getInt(4)));
							physicalhostsTableModel.setValue(
									TABLE_CHILD_TEXT + "32", resultSet.getString(2));
							// Each flag is shown as the localized yes or no label instead of true
							// or false.
							physicalhostsTableModel.setValue(
									TABLE_CHILD_TEXT + "33", (resultSet.getBoolean(3)) ? i18n.getMessage("name.yes") : i18n.getMessage("name.no"));
							physicalhostsTableModel.setValue(
									TABLE_CHILD_TEXT + "34", (resultSet.getBoolean(6)) ? i18n.getMessage("name.yes") : i18n.getMessage("name.no"));
							physicalhostsTableModel.setValue(
									TABLE_CHILD_TEXT + "35", (resultSet.getBoolean(7)) ? i18n.getMessage("name.yes") : i18n.getMessage("name.no"));
							// Text331 is the delete label in the action column; its link at
							// EmbeddedAction331 carries the same host id.
							physicalhostsTableModel.setValue(TABLE_CHILD_TEXT
									+ "331", i18n.getMessage("name.delete"));
							physicalhostsTableModel.setValue(
									TABLE_CHILD_ACTION + "3" + "31", new Integer(resultSet.getInt(4)));
							_count++;
							// Ids3 lists the host ids in row order for getSelectedID.
							_ids += resultSet.getInt(4) + " ";
						}
						resultSet.close();
					}
					/*
					 * Set Ids for validation
					 */
					setDisplayFieldValue("Ids3", _ids.trim());
				} catch (Exception e) {
					message = i18n.getMessage("name.error.dbaccess");
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ message);
					setPageSessionAttribute(PAGE_JSALERT, message);
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ e.toString());
				}
				message = "Number of physical hosts records read from database = "
						+ _count;
				LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
						+ message);
				// Last table block, so every path that reaches it ends here.
				break;
		}
		/*
		 * =============================================================
		 * Combo box for property sheet
		 * =============================================================
		 */
		if (tableNumber == ALL) {
			_count = 0;
			try {
				OptionList optionList = new OptionList();
				ResultSet resultSet = DatabaseManager.getServerGroups();
				if (resultSet != null) {
					while (resultSet.next()) {
						optionList.add(new CCOption(resultSet.getString(1),
								resultSet.getString(2)));
						_count++;
					}
					resultSet.close();
				}
				((CCDropDownMenu) getChild("SheetDrop31"))
						.setOptions(optionList);
			} catch (Exception e) {
				message = i18n.getMessage("name.error.dbaccess");
				LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
						+ message);
				setPageSessionAttribute(PAGE_JSALERT, message);
				LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
						+ e.toString());
			}
			message = "Number of server groups for physical hosts records read from database = "
					+ _count;
			LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
		}
		/*
		 * Log
		 */
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + "Leave");
	}

	/***************************************************************************
	 * Register children
	 **************************************************************************/
	protected void registerChildren() {
		/*
		 * Register children for page models
		 */
		pageTitleModel.registerChildren(this);
		// Registers the page title and property sheet children so the framework will ask
		// createChild for them by name.
		propertySheetModel.registerChildren(this);
	}
	/***************************************************************************
	 * Create child
	 **************************************************************************/
	protected View createChild(String name) {
		// Resolves a child name to a view. The order of checks matters: fixed names come first,
		// then names the title and sheet models support, and last the generated NameText labels,
		// whose names are built from a prefix, a table or field suffix and the NameText suffix.
		View child = null;
		if (name.equals(CHILD_ANCHOR)) {
			// If the page session attribute is unset the field gets a null value; the forward
			// methods clear focus and alert on each request.
			child = new CCStaticTextField(this, name, getPageSessionAttribute(PAGE_ANCHOR));
		} else if (name.equals(CHILD_FOCUS)) {
			child = new CCStaticTextField(this, name, getPageSessionAttribute(PAGE_FOCUS));
		} else if (name.equals(CHILD_JSALERT)) {
			child = new CCStaticTextField(this, name, getPageSessionAttribute(PAGE_JSALERT));
		} else if (name.equals(CHILD_BREADCRUMB)) {
			child = new CCBreadCrumbs(this, breadCrumbsModel, name);
		} else if (name.equals(CHILD_PAGETITLE)) {
			child = new CCPageTitle(this, pageTitleModel, name);
		} else if (pageTitleModel.isChildSupported(name)) {
			// Any title child not matched by a fixed name above is delegated to the title model.
			child = pageTitleModel.createChild(this, name);
		} else if (name.equals(CHILD_STATICTEXT)) {
			child = new CCStaticTextField(this, name, null);
		} else if (name.equals(CHILD_PROPERTYSHEET)) {
			child = new CCPropertySheet(this, propertySheetModel, name);
		} else if (propertySheetModel.isChildSupported(name)) {
			// Sheet fields, buttons and tables such as SheetText11 or ActionTable2 are created by
			// the sheet model.
			child = propertySheetModel.createChild(this, name);
		} else if (name.startsWith(SHEET_CHILD_TEXT)
				&& name.endsWith(TEXT_NAME)) {
			// Strips the prefix (9 chars) and the suffix (8 chars) to get the middle digits:
			// "SheetText11NameText" gives "11", and the label's value becomes the qualified name
			// of SheetText11.
			child = new CCStaticTextField(this, name, getChild(
					SHEET_CHILD_TEXT
							+ name.substring(SHEET_CHILD_TEXT.length(), name
									.length()
									- TEXT_NAME.length())).getQualifiedName());
		} else if (name.startsWith(TEXT_SELECTION)
				&& name.endsWith(TEXT_NAME)) {
			// "Selection3NameText" gives "3", so the label holds the qualified name of the
			// SelectionRadiobutton child inside ActionTable3.
			child = new CCStaticTextField(this, name,
					((CCActionTable) getChild(SHEET_CHILD_TABLE
							+ name.substring(TEXT_SELECTION.length(), name
									.length()
									- TEXT_NAME.length()))).getChild(
							TEXT_SELECTION + "Radiobutton").getQualifiedName());
		} else if (name.startsWith(TABLE_CHILD_BUTTON)
				&& name.endsWith(TEXT_NAME)) {
			// "ActionButton21NameText" gives "21", and the label holds the qualified name of
			// ActionButton21.
			child = new CCStaticTextField(this, name, getChild(
					TABLE_CHILD_BUTTON
							+ name.substring(TABLE_CHILD_BUTTON.length(), name
									.length()
									- TEXT_NAME.length())).getQualifiedName());
		} else {
			// Any name not matched above raises an exception carrying the rejected name.
			throw new IllegalArgumentException(
					"during createChild [" + name + "]");
		}
		return child;
	}

	/***************************************************************************
	 * Called each time the page is requested and before rendering the page
	 **************************************************************************/
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		// Runs on every render, including the redisplay that ends each forward method, so the
		// tables always show the database state after an edit or delete.
		super.beginDisplay(event);
		/*
		 * Load data in models
		 */
		loadModels(ALL);
	}

	/***************************************************************************
	 * Handle events in this page
	 **************************************************************************/
	public void handleActionButton11Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		// The framework calls handle<ChildName>Request for the child that was activated; each
		// handler only forwards its own child name, and the forward method branches on that name.
		forwardToTable1(TABLE_CHILD_BUTTON + "11", event);
	}

	/**
	 * SheetButton11 is the Save button of the general edit subsection and SheetButton12 hides it.
	 */
	public void handleSheetButton11Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable1(SHEET_CHILD_BUTTON + "11", event);
	}

	public void handleSheetButton12Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable1(SHEET_CHILD_BUTTON + "12", event);
	}

	public void handleActionButton12Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable1(TABLE_CHILD_BUTTON + "12", event);
	}

	public void handleActionButton13Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable1(TABLE_CHILD_BUTTON + "13", event);
	}

	/**
	 * Embedded edit and delete links of table 1; their value is the row index stored by
	 * loadModels.
	 */
	public void handleEmbeddedAction111Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable1(TABLE_CHILD_ACTION + "111", event);
	}

	public void handleEmbeddedAction131Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable1(TABLE_CHILD_ACTION + "131", event);
	}

	/**
	 * Server group handlers; ActionButton21 to 23 are Create, Edit and Delete, and SheetButton21
	 * and 22 are Save and cancel.
	 */
	public void handleActionButton21Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(TABLE_CHILD_BUTTON + "21", event);
	}

	public void handleSheetButton21Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(SHEET_CHILD_BUTTON + "21", event);
	}

	public void handleSheetButton22Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(SHEET_CHILD_BUTTON + "22", event);
	}

	public void handleActionButton22Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(TABLE_CHILD_BUTTON + "22", event);
	}

	public void handleActionButton23Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(TABLE_CHILD_BUTTON + "23", event);
	}

	/**
	 * Embedded server group links, whose value is the group id.
	 */
	public void handleEmbeddedAction211Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(TABLE_CHILD_ACTION + "211", event);
	}

	public void handleEmbeddedAction231Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable2(TABLE_CHILD_ACTION + "231", event);
	}

	/**
	 * Physical host handlers, laid out with the same digit scheme as the two tables above.
	 */
	public void handleActionButton31Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(TABLE_CHILD_BUTTON + "31", event);
	}

	public void handleSheetButton31Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(SHEET_CHILD_BUTTON + "31", event);
	}

	public void handleSheetButton32Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(SHEET_CHILD_BUTTON + "32", event);
	}

	public void handleActionButton32Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(TABLE_CHILD_BUTTON + "32", event);
	}

	public void handleActionButton33Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(TABLE_CHILD_BUTTON + "33", event);
	}

	/**
	 * Embedded physical host links, whose value is the host id.
	 */
	public void handleEmbeddedAction311Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(TABLE_CHILD_ACTION + "311", event);
	}

	public void handleEmbeddedAction331Request(RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		forwardToTable3(TABLE_CHILD_ACTION + "331", event);
	}

    /***************************************************************************
     * Forward request from general table
     **************************************************************************/
    protected void forwardToTable1(String name, RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Handles every action on the general parameters table. It works out a row index, resets
        // the table selection and page session hints, then creates, edits, deletes or saves a
        // parameter, and finally redisplays the page so beginDisplay reloads the tables.
        final String LOG_PREFIX = PAGE_NAME + ".forwardToTable1 : ";
        int _rowIndex = 0;
        String _param = "";
        String _value = "";
        String _debugvalue = null;
        SimpleCrypt _crypt = null;
        message = "Enter (" + name + ")";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
        // An embedded link's value is already the row index from loadModels; a toolbar button uses
        // the row of the checked radio button in ActionTable1.
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            /*
             * Embedded event, get corresponding value
             */
            _rowIndex = getDisplayFieldIntValue(name);
        } else {
            /*
             * Button event, get checked radio button
             */
            _rowIndex = ((CCActionTable) getChild(SHEET_CHILD_TABLE + "1")).getDisplayFieldIntValue(TEXT_SELECTION + "Radiobutton");
        }
        /*
         * Unselect table (avoid value persistency)
         */
        generalTableModel.setRowIndex(0);
        // Clearing the selection on row 0 keeps the radio button from staying checked after the
        // page redraws.
        generalTableModel.setRowSelected(false);
        message = "_rowIndex=" + _rowIndex;
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
        /*
         * Set anchor for page positionning
         */
        setPageSessionAttribute(PAGE_ANCHOR, SHEET_CHILD_SECTION + "1");
        removePageSessionAttribute(PAGE_FOCUS);
        removePageSessionAttribute(PAGE_JSALERT);
        if (name.startsWith(TABLE_CHILD_BUTTON) || name.startsWith(TABLE_CHILD_ACTION)) {
            // Create fills the name field with the "none.general." prefix that loadModels queries,
            // and leaves the value empty.
            if (name.equals(TABLE_CHILD_BUTTON + "11")) {
                /*
                 * Global Create button clicked
                 */
                propertySheetModel.setValue(SHEET_CHILD_TEXT + "11", "none.general.");
                propertySheetModel.setValue(SHEET_CHILD_TEXT + "12", null);
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "1", true);
                setPageSessionAttribute(PAGE_FOCUS, SHEET_CHILD_TEXT + "11");
            } else if (name.equals(TABLE_CHILD_BUTTON + "12")
            		|| name.equals(TABLE_CHILD_ACTION + "1" + EMBEDDED_EDIT)) {
                /*
                 * Global Edit button clicked or embedded Edit button clicked
                 */
                _param = getSelectedID(_rowIndex, SHEET_CHILD_IDS + "1");
                // The row index picks the name from Ids1: with Ids1 "a.x b.y" and index 1 the
                // parameter is "b.y".
                _value = DatabaseManager.getConfigurationValue(_param);
                // Password values are masked in the log with the localized placeholder.
                _debugvalue = (_param.endsWith(".sps.password")) ? i18n.getMessage("name.secret") : _value;
                message = "Edit <" + _param + ">/<" + _debugvalue + ">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                        + message);
                propertySheetModel.setValue(SHEET_CHILD_TEXT + "11", _param);
                // For a password the field is left empty, so the stored encoded value is never put
                // on the form.
                if (_param.endsWith(".sps.password")) {
                    _value = "";
                }
                propertySheetModel.setValue(SHEET_CHILD_TEXT + "12", _value);
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "1", true);
                setPageSessionAttribute(PAGE_FOCUS, SHEET_CHILD_TEXT + "12");
            } else if (name.equals(TABLE_CHILD_BUTTON + "13")
                    || name.equals(TABLE_CHILD_ACTION + "1" + EMBEDDED_DELETE)) {
                /*
                 * Global Delete button clicked or embedded Delete clicked
                 */
                _param = getSelectedID(_rowIndex, SHEET_CHILD_IDS + "1");
                message = "Delete <" + _param + ">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                        + message);
                // Deletion writes a null value for the parameter.
                DatabaseManager.setConfigurationValue(_param, null);
            }
        } else if (name.startsWith(SHEET_CHILD_BUTTON)) {
            /*
             * Get Save button clicked
             */
            if (name.equals(SHEET_CHILD_BUTTON + "11")) {
                // Save takes the name and value straight from the sheet fields, so the name may
                // differ from the one that was loaded for edit.
                _param = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT
                        + "11");
                _value = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT
                        + "12");
                _debugvalue = (_param.endsWith(".sps.password")) ? i18n.getMessage("name.secret") : _value;
                message = "Save <" + _param + ">/<" + _debugvalue + ">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                        + message);
                // Passwords are encoded with SimpleCrypt before storing, and only for names ending
                // in ".sps.password".
                if (_param.endsWith(".sps.password")) {
                    _crypt = new SimpleCrypt();
                    _value = _crypt.encode(_value);
                }
                DatabaseManager.setConfigurationValue(_param, _value);
                // After a change to the user or password parameter the SPS session is closed; if
                // that fails the error is only logged, no alert is set, and the saved value stays.
                if ((_param.endsWith(".sps.user"))
                        || (_param.endsWith(".sps.password"))) {
                    /*
                     * SPS parameters change, force to close existing SPS
                     * session
                     */
                    try {
                        message = "Close SPS session (Reason : "
                                + _param + ").";
                        // This message is logged at error level even when closing succeeds.
                        LogManager.appendSystemLog(LogManager.LOG_ERROR,
                                LOG_PREFIX + message);
                        SpsManager.getSpsManager().closeSpsSession();
                    } catch (Exception e) {
                        message = i18n.getMessage("customizing.general.error.closesps");
                        LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                                + message);
                        LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                                + e.toString());
                    }
                }
            } else if (name.equals(SHEET_CHILD_BUTTON + "12")) {
                /*
                 * Get Cancel button clicked
                 */
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "1", false);
            }
        }
        /*
         * Leave
         */
        message = "Leave (" + name + ")";
        // Whatever branch ran, the same page is redisplayed; beginDisplay then reloads every
        // table.
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
        /*
         * Forward to new page
         */
        forwardTo(getRequestContext());
    }

	/***************************************************************************
	 * Forward request from servergroups table
	 **************************************************************************/
	protected void forwardToTable2(String name, RequestInvocationEvent event)
			throws ServletException, IOException, ModelControlException {
		// Handles server group actions in the same sequence as forwardToTable1, but keyed by
		// database id. The id chosen for Create or Edit is kept in the page session until a sheet
		// button is pressed.
		final String LOG_PREFIX = PAGE_NAME + ".forwardToTable2 : ";
		boolean _error = false;
        int _id = 0;
        String _group = "";
        String _desc = "";
        ResultSet _resultSet = null;
		message = "Enter (" + name + ")";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
		// An embedded link carries the group id itself; a toolbar button reads the checked row and
		// looks its id up in Ids2.
		if (name.startsWith(TABLE_CHILD_ACTION)) {
			/*
			 * Embedded event, get corresponding value
			 */
			_id = getDisplayFieldIntValue(name);
		} else {
            /*
             * Button event, get checked radio button
             */
            _group = getSelectedID(SHEET_CHILD_TABLE + "2", SHEET_CHILD_IDS + "2");
            // An empty lookup result becomes id 0; for example, empty Ids2 splits into a single
            // empty string, so row 0 yields "" and the id is 0.
            _id = (_group.length() == 0) ? 0 : Integer.parseInt(_group);
		}
		/*
		 * Log
		 */
		message = "Selected id = "+_id;
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
				+ message);
		/*
		 * Unselect table (avoid value persistency)
		 */
		servergroupsTableModel.setRowIndex(0);
		// Same selection reset as in the general table, so the radio button does not stay checked.
		servergroupsTableModel.setRowSelected(false);
		/*
		 * Set anchor for page positionning
		 */
		setPageSessionAttribute(PAGE_ANCHOR, SHEET_CHILD_SECTION + "2");
		removePageSessionAttribute(PAGE_FOCUS);
		removePageSessionAttribute(PAGE_JSALERT);
		if (name.startsWith(TABLE_CHILD_BUTTON) || name.startsWith(TABLE_CHILD_ACTION)) {
			if (name.equals(TABLE_CHILD_BUTTON + "21")) {
				/*
				 * Global Create button clicked
				 */
				setPageSessionAttribute(PAGE_SERVERGROUP_ID,"0");
				propertySheetModel.setValue(SHEET_CHILD_TEXT + "21", null);
				propertySheetModel.setValue(SHEET_CHILD_TEXT + "22", null);
				propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "2", true);
				setPageSessionAttribute(PAGE_FOCUS, SHEET_CHILD_TEXT + "21");
			} else if (name.equals(TABLE_CHILD_BUTTON + "22")
					|| name.equals(TABLE_CHILD_ACTION + "2" + EMBEDDED_EDIT)) {
				/*
				 * Global Edit button clicked or embedded Edit button clicked
				 */
				try {
					// Loads one group by id. A null result gives the not-found alert, and an
					// exception gives the database alert; in both cases _error keeps the sheet
					// unchanged and the subsection keeps its previous visibility.
					_resultSet = DatabaseManager.getServerGroup(_id);
					if (_resultSet != null) {
						// Only the first row of the result is read; column 1 is the name and
						// column 2 the description.
						_resultSet.next();
						_group = _resultSet.getString(1);
						_desc = _resultSet.getString(2);
						_resultSet.close();
					} else {
				        _error = true;
						message = i18n.getMessage("customizing.servergroups.error.idnotfound.1")+" "+_id+" "+i18n.getMessage("customizing.servergroups.error.idnotfound.2");
						LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
								+ message);
                        setPageSessionAttribute(PAGE_JSALERT, message);
					}
				} catch (Exception e) {
			        _error = true;
					message = i18n.getMessage("name.error.dbaccess");
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ message);
					setPageSessionAttribute(PAGE_JSALERT, message);
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ e.toString());
				}
				if (!_error) {
				    message = "Edit <" + _id +">/<" + _group + ">/<" + _desc + ">";
				    LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
							+ message);
					// The id is saved so the later Save knows which group to write.
					setPageSessionAttribute(PAGE_SERVERGROUP_ID,Integer.toString(_id));
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "21", _group);
					propertySheetModel.setValue(SHEET_CHILD_TEXT + "22", _desc);
					propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "2", true);
					// Focus goes to the description field after an edit, while Create focuses the
					// name field.
					setPageSessionAttribute(PAGE_FOCUS, SHEET_CHILD_TEXT + "22");
				}
			} else if (name.equals(TABLE_CHILD_BUTTON + "23")
					|| name.equals(TABLE_CHILD_ACTION + "2" + EMBEDDED_DELETE)) {
				/*
				 * Global Delete button clicked or embedded Delete clicked
				 */
				message = "Delete <" + _id + ">";
			    LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
						+ message);
				try {
                    // A failed removal shows a localized alert with the group id and leaves the
                    // table as it was.
                    DatabaseManager.removeServerGroup(_id);
                } catch (Exception e) {
                    message = i18n.getMessage("customizing.servergroups.error.remove")+" "+_id+" !";
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + message);
                    setPageSessionAttribute(PAGE_JSALERT, message);
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + e.toString());
                }
			}
		} else if (name.startsWith(SHEET_CHILD_BUTTON)) {
			/*
			 * Validate button clicked
			 */
			if (name.equals(SHEET_CHILD_BUTTON + "21")) {
				/*
				 * Get Save button clicked
				 */
				_id = Integer.parseInt((String)getPageSessionAttribute(PAGE_SERVERGROUP_ID));
				_group = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "21");
				_desc = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "22");
				message = "Save <" + _id + ">/<" + _group + ">/<" + _desc + ">";
				LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
						+ message);
				try {
					// A database error during save is reported as the generic access alert, and
					// the subsection stays visible.
					DatabaseManager.setServerGroup(_id, _group,_desc);
				} catch (Exception e) {
					message = i18n.getMessage("name.error.dbaccess");
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ message);
					setPageSessionAttribute(PAGE_JSALERT, message);
					LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
							+ e.toString());
				}
			} else if (name.equals(SHEET_CHILD_BUTTON + "22")) {
				/*
				 * Get Cancel button clicked
				 */
				propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "2", false);
			}
			/*
			 * Clear session attribute
			 */
			removePageSessionAttribute(PAGE_SERVERGROUP_ID);
		}
		/*
		 * Leave
		 */
		message = "Leave (" + name + ")";
		LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
		/*
		 * Forward to new page
		 */
		forwardTo(getRequestContext());
	}
	
    /***************************************************************************
     * Forward request from physicalhosts table
     **************************************************************************/
    protected void forwardToTable3(String name, RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Handles physical host actions in the same sequence as forwardToTable2, with a server
        // group id taken from the drop-down and three boolean flags shown as checkboxes.
        final String LOG_PREFIX = PAGE_NAME + ".forwardToTable3 : ";
        boolean _error = false;
        int ph_id = 0;
        int sg_id = 0;
        Boolean ph_flag1 = new Boolean(false);
        Boolean ph_flag2 = new Boolean(false);
        Boolean ph_flag3 = new Boolean(false);
        String ph_name = "";
        String ph_desc = "";
        ResultSet _resultSet = null;
        message = "Enter (" + name + ")";
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            /*
             * Embedded event, get corresponding value
             */
            ph_id = getDisplayFieldIntValue(name);
        } else {
            /*
             * Button event, get checked radio button
             */
            ph_name = getSelectedID(SHEET_CHILD_TABLE + "3", SHEET_CHILD_IDS + "3");
            // As for groups, an empty result from Ids3 becomes host id 0.
            ph_id = (ph_name.length() == 0) ? 0 : Integer.parseInt(ph_name);
        }
        /*
         * Log
         */
        message = "Selected id = " + ph_id;
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                + message);
        /*
         * Unselect table (avoid value persistency)
         */
        physicalhostsTableModel.setRowIndex(0);
        // Clears the radio selection of the host table before it is redrawn.
        physicalhostsTableModel.setRowSelected(false);
        /*
         * Set anchor for page positionning
         */
        setPageSessionAttribute(PAGE_ANCHOR, SHEET_CHILD_SECTION + "3");
        removePageSessionAttribute(PAGE_FOCUS);
        removePageSessionAttribute(PAGE_JSALERT);
        if (name.startsWith(TABLE_CHILD_BUTTON)
                || name.startsWith(TABLE_CHILD_ACTION)) {
            if (name.equals(TABLE_CHILD_BUTTON + "31")) {
                /*
                 * Global Create button clicked
                 */
                setPageSessionAttribute(PAGE_PHYSICALHOST_ID, "0");
                propertySheetModel.setValue(SHEET_CHILD_TEXT + "31", null);
                propertySheetModel.setValue(SHEET_CHILD_DROP + "31", "0");
                propertySheetModel.setValue(SHEET_CHILD_CHECK + "31", "true");
                propertySheetModel.setValue(SHEET_CHILD_CHECK + "32", "true");
                propertySheetModel.setValue(SHEET_CHILD_CHECK + "33", "true");
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "3", true);
                setPageSessionAttribute(PAGE_FOCUS, SHEET_CHILD_TEXT + "31");
            } else if (name.equals(TABLE_CHILD_BUTTON + "32")
                    || name.equals(TABLE_CHILD_ACTION + "3" + EMBEDDED_EDIT)) {
                /*
                 * Global Edit button clicked or embedded Edit button clicked
                 */
                try {
                    // Columns read: 1 host name, 2 server group id, and 3 to 5 the three flags, in
                    // the same order as the checkboxes SheetCheck31 to 33.
                    _resultSet = DatabaseManager.getPhysicalHost(ph_id);
                    if (_resultSet != null) {
                        _resultSet.next();
                        ph_name = _resultSet.getString(1);
                        sg_id = _resultSet.getInt(2);
                        ph_flag1 = new Boolean(_resultSet.getBoolean(3));
                        ph_flag2 = new Boolean(_resultSet.getBoolean(4));
                        ph_flag3 = new Boolean(_resultSet.getBoolean(5));
                        _resultSet.close();
                    } else {
                        // A null result set gives the not-found alert with the host id, and the
                        // edit subsection is not opened.
                        _error = true;
                        message = i18n.getMessage("customizing.physicalhosts.error.idnotfound.1")
                                + " "
                                + ph_id
                                + " "
                                + i18n.getMessage("customizing.physicalhosts.error.idnotfound.2");
                        LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                                + message);
                        setPageSessionAttribute(PAGE_JSALERT, message);
                    }
                } catch (Exception e) {
                    // Any exception while reading also sets _error, so the sheet fields keep their
                    // earlier values.
                    _error = true;
                    message = i18n.getMessage("name.error.dbaccess");
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + message);
                    setPageSessionAttribute(PAGE_JSALERT, message);
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + e.toString());
                }
                if (!_error) {
                    message = "Edit <" + ph_name + ">/<" + sg_id + ">/<"
                            + ph_flag1 + ">/<" + ph_flag2 + ">/<" + ph_flag3
							+ ">";
                    LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                            + message);
                    // The host id is saved for Save; the drop-down is set to the group id as a
                    // string so it matches the option values built in loadModels.
                    setPageSessionAttribute(PAGE_PHYSICALHOST_ID, Integer
                            .toString(ph_id));
                    propertySheetModel.setValue(SHEET_CHILD_TEXT + "31",
                            ph_name);
                    propertySheetModel.setValue(SHEET_CHILD_DROP + "31", Integer
                            .toString(sg_id));
                    propertySheetModel.setValue(SHEET_CHILD_CHECK + "31",
                            ph_flag1);
                    propertySheetModel.setValue(SHEET_CHILD_CHECK + "32",
                            ph_flag2);
                    propertySheetModel.setValue(SHEET_CHILD_CHECK + "33",
                            ph_flag3);
                    propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "3",
                            true);
                    setPageSessionAttribute(PAGE_FOCUS, SHEET_CHILD_TEXT + "31");
                }
            } else if (name.equals(TABLE_CHILD_BUTTON + "33")
                    || name.equals(TABLE_CHILD_ACTION + "3" + EMBEDDED_DELETE)) {
                /*
                 * Global Delete button clicked or embedded Delete clicked
                 */
                message = "Delete <" + ph_id + ">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                        + message);
                try {
                    DatabaseManager.removePhysicalHost(ph_id);
                } catch (Exception e) {
                    message = i18n.getMessage("customizing.physicalhosts.error.remove")+" "+ ph_id + " !";
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + message);
                    setPageSessionAttribute(PAGE_JSALERT, message);
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + e.toString());
                }
            }
        } else if (name.startsWith(SHEET_CHILD_BUTTON)) {
            /*
             * Validate button clicked
             */
            if (name.equals(SHEET_CHILD_BUTTON + "31")) {
                /*
                 * Get Save button clicked
                 */
                ph_id = Integer.parseInt((String) getPageSessionAttribute(PAGE_PHYSICALHOST_ID));
                // The drop-down value is parsed as the group id, so it has to be numeric, as the
                // option values and the "0" set on Create are.
                sg_id = Integer.parseInt((String) propertySheetModel
                        .getValue(SHEET_CHILD_DROP + "31"));
                ph_name = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT
                        + "31");
                // The description is always saved as an empty string, because the edit subsection
                // has no field for it.
                ph_desc = "";
                // Boolean.valueOf gives true only for "true" in any letter case; a null value or
                // any other string gives false.
                ph_flag1 = Boolean.valueOf((String) propertySheetModel
                        .getValue(SHEET_CHILD_CHECK + "31"));
                ph_flag2 = Boolean.valueOf((String) propertySheetModel
                        .getValue(SHEET_CHILD_CHECK + "32"));
                ph_flag3 = Boolean.valueOf((String) propertySheetModel
                        .getValue(SHEET_CHILD_CHECK + "33"));
                message = "Save <" + ph_id + ">/<" + sg_id + ">/<" + ph_name
                        + ">/<" + ph_desc + ">/<" + ph_flag1 + ">/<" + ph_flag2
						+ ">/<" + ph_flag3 + ">";
                LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX
                        + message);
                try {
                    // The flags are unboxed and passed in checkbox order, together with the ids,
                    // the name and the empty description.
                    DatabaseManager.setPhysicalHost(ph_id, sg_id, ph_name, ph_desc,
							ph_flag1.booleanValue(), ph_flag2.booleanValue(),
							ph_flag3.booleanValue());
                } catch (Exception e) {
                    message = i18n.getMessage("name.error.dbaccess");
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + message);
                    setPageSessionAttribute(PAGE_JSALERT, message);
                    LogManager.appendSystemLog(LogManager.LOG_ERROR, LOG_PREFIX
                            + e.toString());
                }
            } else if (name.equals(SHEET_CHILD_BUTTON + "32")) {
                /*
                 * Get Cancel button clicked
                 */
                propertySheetModel.setVisible(SHEET_CHILD_SUBSEC + "3",
                        false);
            }
            /*
             * Clear session attribute
             */
            removePageSessionAttribute(PAGE_PHYSICALHOST_ID);
        }
        /*
         * Leave
         */
        message = "Leave (" + name + ")";
        // The redisplay reloads every table, so the change shows at once.
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, LOG_PREFIX + message);
        /*
         * Forward to new page
         */
        forwardTo(getRequestContext());
    }
	/***************************************************************************
	 * Get selected name according to the radio button choice
	 **************************************************************************/
	private String getSelectedID(String table, String idString) {
		// Splits the Ids field on single spaces and indexes it by the checked radio row of the
		// given table; with "4 9 12" and row 2 the result is "12".
		String[] _ids = getDisplayFieldStringValue(idString).split(" ");
		int _row = ((CCActionTable) getChild(table)).getDisplayFieldIntValue(TEXT_SELECTION + "Radiobutton");
        // A row at or beyond the number of stored ids throws ArrayIndexOutOfBoundsException, and
        // it is not caught here.
        return _ids[_row];
	}

    /***************************************************************************
     * Get selected name according to the row number
     **************************************************************************/
    private String getSelectedID(int index, String idString) {
        // Same lookup as above, but indexed by a row number the caller already has, such as the
        // one carried by an embedded link in table 1.
        String[] _ids = getDisplayFieldStringValue(idString).split(" ");
        return _ids[index];
    }
	
}
