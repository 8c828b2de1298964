/*
 * Backs the page for defining one replication rule on a directory server: a rule name, an
 * operation type, an optional bind DN and base DN, and an attribute chosen from the server's
 * schema. The server comes from an id in the page session, which is looked up in the session's
 * topology cache and kept in _server. Both rendering and the OK handler send the user to the error
 * page when that lookup fails. On OK, getErrorMessage validates the form and flags labels, and
 * only a null result lets the rule id and display text be built. The outcome is written to hidden
 * fields before the page is shown again.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;

public class AddReplicationRuleViewBean extends ViewBeanBase
    implements IViewBeanConstants {

  /**
   * Filled lazily by getI18n from the request context and reused for the rest of this bean's life.
   */
  private CCI18N _i18n;
  /**
   * Filled by getServer on its first successful lookup; while it stays null, every call repeats
   * the lookup.
   */
  private DSServerCacheEntry _server;
  /**
   * Built once by getAttributeOptions, which puts the 'any' entry first and then appends schema
   * attributes.
   */
  private OptionList _attrsOptions;

  /**
   * Child names; every name registered in registerChildren is resolved by name in createChild.
   */
  private static final String CHILD_FORM = "Form";
  private static final String CHILD_MASTHEAD = "Masthead";
  private static final String CHILD_PAGE_TITLE = "PageTitle";
  private static final String CHILD_NAME_LABEL = "NameLabel";
  private static final String CHILD_NAME_TEXTFIELD = "NameTextField";
  private static final String CHILD_TYPE_LABEL = "TypeLabel";
  private static final String CHILD_TYPE_COMBO = "TypeCombo";
  private static final String CHILD_BIND_DN_LABEL = "BindDNLabel";
  private static final String CHILD_BIND_DN_COMBO = "BindDNCombo";
  private static final String CHILD_BIND_DN_TEXTFIELD = "BindDNTextField";
  private static final String CHILD_BASE_DN_LABEL = "BaseDNLabel";
  private static final String CHILD_BASE_DN_COMBO = "BaseDNCombo";
  private static final String CHILD_BASE_DN_TEXTFIELD = "BaseDNTextField";
  private static final String CHILD_ATTRIBUTE_LABEL = "AttributeLabel";
  private static final String CHILD_ATTRIBUTE_COMBO = "AttributeCombo";
  private static final String CHILD_OK_BUTTON = "OKButton";
  private static final String CHILD_CANCEL_BUTTON = "CancelButton";
  private static final String CHILD_ERROR_MESSAGE = "ErrorMessage";
  private static final String CHILD_REPLICATION_RULE_ID = "ReplicationRuleID";
  private static final String CHILD_REPLICATION_RULE_DISPLAY = "ReplicationRuleDisplay";

  /**
   * JSP rendered by default for this page, under the shared JSP directory given by ViewBeanUtils.
   */
  private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + 
                                             "/AddReplicationRule.jsp";

  /**
   * Prefix for every message key this page reads, for example addreplicationrule.noname.error.
   */
  private static final String SECTION = "addreplicationrule";
  /**
   * Page session key holding the id of the server the rule is for; both the constructor and
   * getServer read it.
   */
  public static final String SERVER_ID = "server id";

  // changes should be reflected in getErrorMessage()
  private static final String ANY_OPERATION = "anyoperation";
  /**
   * Values the drop-downs submit for 'any'; getReplicationRuleID turns each of them into null.
   */
  private static final String ANY_BIND_DN = "anybinddn";
  private static final String ANY_BASE_DN = "anybasedn";
  private static final String ANY_ATTRIBUTE = "anyattribute";

  /**
   * Each list pairs message keys (first array) with submitted values (second array), index by
   * index; an operation submits add, mod, del or the 'any' value. These are instance fields, so
   * each bean builds its own lists.
   */
  private final OptionList TYPE_OPTIONS = new OptionList(
    new String[] {
      SECTION + "." + ANY_OPERATION, SECTION + "." + "addoperation",
      SECTION + "." + "modoperation", SECTION + "." + "deleteoperation" },

    new String[] {
      ANY_OPERATION, "add", "mod", "del" }
  );

  /**
   * Choosing specifybinddn makes the bind DN text field the source of the value, and
   * getErrorMessage then requires it to be a DN.
   */
  private final OptionList BIND_DN_OPTIONS = new OptionList(
    new String[] {
      SECTION + "." + ANY_BIND_DN, SECTION + "." + "specifybinddn" },

    new String[] {
      ANY_BIND_DN, "specifybinddn" }
  );

  /**
   * Same shape for the base DN: specifybasedn points at the base DN text field.
   */
  private final OptionList BASE_DN_OPTIONS = new OptionList(
    new String[] {
      SECTION + "." + ANY_BASE_DN, SECTION + "." + "specifybasedn" },

    new String[] {
      ANY_BASE_DN, "specifybasedn" }
  );

  public AddReplicationRuleViewBean() {
    super("");

    // Page name is derived from this class by ViewBeanUtils.
    setName(ViewBeanUtils.getPageName(getClass()));

    // Children are registered only when a server id is in the page session; without one none are
    // registered, and the display and OK paths rely on checkAndForwardIfNecessary to go to the
    // error page.
    if (getPageSessionAttribute(SERVER_ID) != null) {
      registerChildren();
    }

  } // ()

  /**
   * Gets the display url for this ViewBean.
   * @return the display url associated with this ViewBean.
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  /**
   * Handles the cancel button submission
   * @param event RequestInvocationEvent
   */
  public void handleCancelButtonRequest(RequestInvocationEvent event)
  throws ServletException, IOException {
  } // handleCancelButtonRequest()


  /**
   * Handles the AddReplicationRule event.
   * @param event RequestInvocationEvent
   */
  public void handleOKButtonRequest(RequestInvocationEvent event)
  throws ServletException, IOException {

    // If the server id no longer resolves, the error page has already been forwarded to and
    // nothing else runs.
    if (checkAndForwardIfNecessary(event.getRequestContext())) {

      String errorMessage = getErrorMessage();
      String ruleID = null;
      String ruleDisplay = null;

      // The rule id and display text are built only from valid input; on error both hidden fields
      // receive null.
      if (errorMessage == null) {
        ruleID = getReplicationRuleID();
        ruleDisplay = getReplicationRuleDisplay();
      }

      setDisplayFieldValue(CHILD_ERROR_MESSAGE, errorMessage);
      setDisplayFieldValue(CHILD_REPLICATION_RULE_ID, ruleID);
      setDisplayFieldValue(CHILD_REPLICATION_RULE_DISPLAY, ruleDisplay);

      // Re-renders this same page, carrying either the error text or the new rule's id and display
      // text in the hidden fields.
      forwardTo(event.getRequestContext());

    }

  } // handleOKButtonRequest()


  /**
   * Called by the Infrastructure before this view bean begins rendering.
   * @param event DisplayEvent
   */
  public void beginDisplay(DisplayEvent event)
  throws ModelControlException {

    // Normal rendering goes ahead only when the server exists; otherwise the request has already
    // been forwarded to the error page.
    if (checkAndForwardIfNecessary(getRequestContext())) {
       super.beginDisplay(event);
    }
  } // beginDisplay()

  /**
   * Register children.
   *
   **/
  public void registerChildren() {
    registerChild(CHILD_FORM, CCForm.class);
    registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
    registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
    registerChild(CHILD_NAME_LABEL, CCLabel.class);
    registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
    registerChild(CHILD_TYPE_LABEL, CCLabel.class);
    registerChild(CHILD_TYPE_COMBO, CCDropDownMenu.class);
    registerChild(CHILD_BIND_DN_LABEL, CCLabel.class);
    registerChild(CHILD_BIND_DN_COMBO, CCDropDownMenu.class);
    registerChild(CHILD_BIND_DN_TEXTFIELD, CCTextField.class);
    registerChild(CHILD_BASE_DN_LABEL, CCLabel.class);
    registerChild(CHILD_BASE_DN_COMBO, CCDropDownMenu.class);
    registerChild(CHILD_BASE_DN_TEXTFIELD, CCTextField.class);
    registerChild(CHILD_ATTRIBUTE_LABEL, CCLabel.class);
    registerChild(CHILD_ATTRIBUTE_COMBO, CCDropDownMenu.class);
    registerChild(CHILD_OK_BUTTON, CCButton.class);
    registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
    registerChild(CHILD_ERROR_MESSAGE, CCHiddenField.class);
    registerChild(CHILD_REPLICATION_RULE_ID, CCHiddenField.class);
    registerChild(CHILD_REPLICATION_RULE_DISPLAY, CCHiddenField.class);

  } // registerChildren()

  /**
   * Instantiate children.
   *
   * @param name The name of the child to be instantiated.
   * @return The childview.
   **/
  protected View createChild(String name) {

    View child = null;
    
    // The masthead returns at once; every other name falls through to the single return at the
    // end.
    if (name.equals(CHILD_MASTHEAD)) {

        child = new CCSecondaryMasthead(this, name);
        return child;

    } else {

      if (name.equals(CHILD_FORM)) {
        child = new CCForm(this, name);

      } else if (name.equals(CHILD_PAGE_TITLE)) {

        // Page title uses an empty model with its separator hidden.
        CCPageTitleModel pageTitleModel = new CCPageTitleModel();
        pageTitleModel.setShowPageTitleSeparator(false);
        child = new CCPageTitle(this, pageTitleModel, name);

      } else if (name.equals(CHILD_NAME_LABEL) ||
        name.equals(CHILD_TYPE_LABEL) || name.equals(CHILD_BIND_DN_LABEL) ||
        name.equals(CHILD_BASE_DN_LABEL)) {

        child = new CCLabel(this, name, null);

      } else if (name.equals(CHILD_OK_BUTTON) ||
        name.equals(CHILD_CANCEL_BUTTON)) {

        child = new CCButton(this, name, null);

      } else if (name.equals(CHILD_NAME_TEXTFIELD) ||
        name.equals(CHILD_BIND_DN_TEXTFIELD) ||
        name.equals(CHILD_BASE_DN_TEXTFIELD)) {

        child = new CCTextField(this, name, null);

      } else if (name.equals(CHILD_ERROR_MESSAGE) ||
        name.equals(CHILD_REPLICATION_RULE_ID) ||
        name.equals(CHILD_REPLICATION_RULE_DISPLAY)) {

        child = new CCHiddenField(this, name, null);

      } else if (name.equals(CHILD_TYPE_COMBO) ||
        name.equals(CHILD_BIND_DN_COMBO) ||
        name.equals(CHILD_BASE_DN_COMBO) ||
        name.equals(CHILD_ATTRIBUTE_COMBO)) {

        // All four drop-downs share one class and differ only in the option list chosen below.
        child = new CCDropDownMenu(this, name, null);

        OptionList options;

        if (name.equals(CHILD_TYPE_COMBO)) {
          options = TYPE_OPTIONS;

        } else if (name.equals(CHILD_BIND_DN_COMBO)) {
          options = BIND_DN_OPTIONS;

        } else if (name.equals(CHILD_BASE_DN_COMBO)) {
          options = BASE_DN_OPTIONS;

        } else if (name.equals(CHILD_ATTRIBUTE_COMBO)) {
          // Attribute options come from the server schema and are cached, so the schema is read
          // only when the first attribute menu of this bean is created.
          options = getAttributeOptions();

        } else {
          throw new IllegalStateException("Unknown child: " + name);
        }

        ((CCDropDownMenu)child).setOptions(options);

      } else {

        // Any name not matched above, such as AttributeLabel, goes to the shared factory in
        // ViewBeanUtils; a null result there means the name is unknown.
        child = ViewBeanUtils.createChild(this, name);

        if (child == null) {
          throw new IllegalArgumentException(
            "AddReplicationRuleViewBean.createChild unknown :" + name);
        }
      }
    }
    return child;

  } // createChild()


  // observers

  protected TopologyCache getTopologyCache() {
    // Reads the session attribute 'Topology Cache'; getServer uses the result without a null
    // check, so the attribute must be present.
    return (TopologyCache) getSession().getAttribute("Topology Cache");
  } // getTopologyCache()


  protected DSServerCacheEntry getServer() {
    if (_server == null) {
      // Picks the server whose id matches the page session value from all servers in the topology
      // cache; a null result leaves _server null.
      String id = (String) getPageSessionAttribute(SERVER_ID);
      _server = ViewBeanUtils.getDirectoryServerForID(
        id, getTopologyCache().getAllDSServers());
    }
    return _server;

  } // getServer()


  protected CCI18N getI18n() {

    if (_i18n == null) {
      _i18n = ViewBeanUtils.get18N(getRequestContext());
    }
    return _i18n;

  } // getI18n()


  // instance

  /**
   * forwards to the error page
   *
   * @param context the current request context, to resolve the page
   * @param msg the error message
   *
   */
  protected void forwardToErrorPage(RequestContext context, String msg) {

    // Fetches the error page bean, gives it the message and the close listeners, then forwards the
    // request there.
    ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
      getViewBean(ErrorMessageViewBean.class);

    // set the error message and forward
    errorPage.setErrorMessage(msg);

    // Copies each close listener from DeleteSuffixOperation onto the error page; each element is
    // cast to PairFormLink.
    for (Iterator it = DeleteSuffixOperation.getCloseListeners().iterator();
      it.hasNext(); ) {

      errorPage.addCloseListener((PairFormLink) it.next());
    }

    errorPage.forwardTo(context);

  } // forwardToErrorPage()


  /**
   * checks if all data is correct.  If it is not, forward to an
   * error page.  Otherwise, do nothing.
   *
   * @param context the current request context, to resolve the page
   *
   * @return true if data is ok; false otherwise
   *
   */
  protected boolean checkAndForwardIfNecessary(RequestContext context) {

    boolean checkOk = false;
    String msg = null;

    // The only check made is that the server resolves; otherwise the message comes from the
    // general.serverdoesnotexist key.
    DSServerCacheEntry server = getServer();

    if (server == null) {
      msg = getI18n().getMessage("general.serverdoesnotexist");
    } else {
      checkOk = true;
    }

    if (!checkOk) {
      forwardToErrorPage(context, msg);
    }

    return checkOk;

  } // checkAndForwardIfNecessary()


  /**
   * Returns an option list for the attributes
   *
   */
  private OptionList getAttributeOptions() {

    // Built only on the first call; later calls return the same list even if the schema changes.
    if (_attrsOptions == null) {

      _attrsOptions = new OptionList();
      // The 'any' entry always comes first; it is labelled by the addreplicationrule.anyattribute
      // message and submits ANY_ATTRIBUTE.
      _attrsOptions.add(getI18n().getMessage(SECTION + "." + ANY_ATTRIBUTE),
        ANY_ATTRIBUTE);

      LDAPSchema schema = null;

      if (getServer() != null) {

        // Loads the schema on demand before reading it.
        if (!getServer().isSchemaLoaded()) {
          getServer().loadSchema();
        }
        schema = getServer().getSchema();
      }

      // With no server or no schema, the list holds only the 'any' entry.
      if (schema != null) {

        // Attributes are split three ways: RFC and core attributes by their localized label, each
        // with a map from label back to the attribute name, and all others by raw name. The sets
        // ignore case, so labels differing only in case collapse to one entry; when two attributes
        // give exactly the same label, the map keeps the one put last.
        Set labelsRFC = ViewBeanUtils.createCaseInsensitiveStringSet();
        HashMap hmRFC = new HashMap();
        Set labelsNonRFC = ViewBeanUtils.createCaseInsensitiveStringSet();
        HashMap hmNonRFC = new HashMap();
        Set labelsUser = ViewBeanUtils.createCaseInsensitiveStringSet();

        for (Enumeration e = schema.getAttributes(); e.hasMoreElements(); ) {
          LDAPAttributeSchema attr = (LDAPAttributeSchema) e.nextElement();
          String attrName = attr.getName();

          // The label key for an attribute name comes from NewDSEntryAttributesView and is then
          // translated.
          String l = getI18n().getMessage(NewDSEntryAttributesView.getLabelForAttribute(attrName));

          if (ViewBeanUtils.isRFCSchemaElement(attr)) {
            labelsRFC.add(l);
            hmRFC.put(l, attrName);

          } else if (ViewBeanUtils.isCoreSchemaElement(attr)) {
            labelsNonRFC.add(l);
            hmNonRFC.put(l, attrName);

          } else {
            labelsUser.add(attrName);
          }
        }

        // Resulting order: any, then the user attributes between two separators when there are
        // some, then RFC attributes, a separator, and core attributes. For example, a single user
        // attribute myAttr gives any, separator, myAttr, separator, RFC labels, separator, core
        // labels.
        if (labelsUser.size() > 0) { // user defined attributes are not translated
          _attrsOptions.add(new CCOptionSeparator());
        }

        for (Iterator it = labelsUser.iterator(); it.hasNext(); ) {
          String attr = (String) it.next();
          _attrsOptions.add(attr, attr);
        }

        if (labelsUser.size() > 0) {
          _attrsOptions.add(new CCOptionSeparator());
        }

        for (Iterator it = labelsRFC.iterator(); it.hasNext(); ) {
          String l = (String) it.next();
          String attrName = (String) hmRFC.get(l);

          // Shows the translated label but submits the schema attribute name.
          _attrsOptions.add(l, attrName);
        }

        // This separator is added whenever a schema was read, even if the groups on either side of
        // it are empty.
        _attrsOptions.add(new CCOptionSeparator());

        for (Iterator it = labelsNonRFC.iterator(); it.hasNext(); ) {
          String l = (String) it.next();
          String attrName = (String) hmNonRFC.get(l);

          _attrsOptions.add(l, attrName);
        }

      }
    }

    return _attrsOptions;

  } // getAttributeOptions()


  /**
   * returns a non-null error message if form input is incomplete or invalid
   *
   */
  private String getErrorMessage() {

    // Collects every problem instead of stopping at the first; ViewBeanUtils.addToErrorMessage
    // joins the messages with newlines, and the labels of faulty fields are flagged.
    String errorMessage = null;

    String name = getDisplayFieldStringValue(CHILD_NAME_TEXTFIELD);

    // name must be specified
    if (name == null || name.trim().equals("")) {
      errorMessage = getI18n().getMessage(SECTION + "." + "noname.error");
    }

    // The name label flag is set or cleared on every call, so a corrected name clears it on the
    // next submit.
    setShowLabelError(CHILD_NAME_LABEL, errorMessage != null);

    // check that something was specified
    String[] fields = new String[] {
      CHILD_TYPE_COMBO, CHILD_BIND_DN_COMBO, CHILD_BASE_DN_COMBO,
      CHILD_ATTRIBUTE_COMBO
    };

    // Paired with fields index by index; reordering one array without the other breaks the check.
    String[] anyValues = new String[] {
      ANY_OPERATION, ANY_BIND_DN, ANY_BASE_DN, ANY_ATTRIBUTE
    };

    boolean oneSpecified = false;

    // Stops at the first drop-down whose value differs from its own 'any' value. For example, type
    // anyoperation with bind DN specifybinddn sets oneSpecified to true at index 1, and the base
    // DN and attribute are never read.
    for (int i = 0; i < fields.length && !oneSpecified; i++) {
      oneSpecified = !anyValues[i].equals(getDisplayFieldValue(fields[i]));
    }

    // All four labels are flagged together when every drop-down is 'any', and cleared together
    // otherwise.
    setShowLabelError(CHILD_TYPE_LABEL, !oneSpecified);
    setShowLabelError(CHILD_BIND_DN_LABEL, !oneSpecified);
    setShowLabelError(CHILD_BASE_DN_LABEL, !oneSpecified);
    setShowLabelError(CHILD_ATTRIBUTE_LABEL, !oneSpecified);

    if (!oneSpecified) {
      errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
        getI18n().getMessage(SECTION + "." + "nothingspecified"), "\n");
    }

    // base DN must be a valid DN
    if ("specifybasedn".equals(getDisplayFieldValue(CHILD_BASE_DN_COMBO))) {

      String dn = getDisplayFieldStringValue(CHILD_BASE_DN_TEXTFIELD);

      // An empty string is rejected even if isDN would accept it; a null value is left to isDN.
      if (!ViewBeanUtils.isDN(dn) || "".equals(dn)) {

        errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
          getI18n().getMessage(SECTION + "." + "basednnotvalid"), "\n");

        // Runs after the group flags above, so this true overrides the false set there.
        setShowLabelError(CHILD_BASE_DN_LABEL, true);
      }

    }

    // bind DN must be a valid DN
    if ("specifybinddn".equals(getDisplayFieldValue(CHILD_BIND_DN_COMBO))) {

      String dn = getDisplayFieldStringValue(CHILD_BIND_DN_TEXTFIELD);

      if (!ViewBeanUtils.isDN(dn) || "".equals(dn)) {

        errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
          getI18n().getMessage(SECTION + "." + "binddnnotvalid"), "\n");

        // Likewise overrides the bind DN label flag cleared by the group check.
        setShowLabelError(CHILD_BIND_DN_LABEL, true);
      }
    }

    return errorMessage;

  } // getErrorMessage()


  /**
   * Creates the unique identifier for a replication rule.  If the
   * specified attribute is 'Any', then it is represented by null
   * in the ID.  Only call this function if user input is known
   * to be valid.
   *
   */
  private String getReplicationRuleID() {

    // Re-reads the form instead of reusing values from getErrorMessage, and each 'any' choice
    // becomes null. For example, name r1, type add, base DN any, bind DN specified as cn=x and
    // attribute any give getReplicationRuleID("r1", "add", null, "cn=x", null).
    String name = getDisplayFieldStringValue(CHILD_NAME_TEXTFIELD);

    String opType = getDisplayFieldStringValue(CHILD_TYPE_COMBO);

    if (ANY_OPERATION.equals(opType)) {
      opType = null;
    }

    String baseDN = getDisplayFieldStringValue(CHILD_BASE_DN_COMBO);

    if (ANY_BASE_DN.equals(baseDN)) {
      baseDN = null;

    } else { // specify base dn
      baseDN = getDisplayFieldStringValue(CHILD_BASE_DN_TEXTFIELD);
    }

    String bindDN = getDisplayFieldStringValue(CHILD_BIND_DN_COMBO);

    if (ANY_BIND_DN.equals(bindDN)) {
      bindDN = null;

    } else { // specify bind dn
      bindDN = getDisplayFieldStringValue(CHILD_BIND_DN_TEXTFIELD);
    }

    String attr = getDisplayFieldStringValue(CHILD_ATTRIBUTE_COMBO);

    if (ANY_ATTRIBUTE.equals(attr)) {
      attr = null;
    }

    // The base DN is passed before the bind DN.
    return ViewBeanUtils.getReplicationRuleID(name, opType,
      baseDN, bindDN, attr);

  } // getReplicationRuleID()


  /**
   * Returns the display name for this replication rule.  This is a String
   * constructed from the input replication rule data.
   *
   */
  private String getReplicationRuleDisplay() {
    // Builds the id again from the same form values and lets ViewBeanUtils turn it into localized
    // text, so the display text matches the stored id.
    return ViewBeanUtils.getReplicationRuleDisplay(
      getReplicationRuleID(), getI18n());
  }

  private void setShowLabelError(String label, boolean value) {
    // Delegates flagging of the named label child on this bean to ViewBeanUtils.
    ViewBeanUtils.setShowLabelError(this, label, value);
  }

} // class
