/*
 * Shows a read-only details page for one LDAP schema attribute on a directory server chosen
 * through the page session. The server ID picks a cached server entry from the session's topology
 * cache, and the attribute name picks the attribute from that server's schema, which is loaded on
 * demand. Lazily filled fields cache the server, schema, attribute, messages and option lists for
 * the life of the bean. Before rendering, a chain of checks can forward to an error page;
 * otherwise each child's text or option list is built from the attribute as the child is created.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.common.schema.LDAPSyntaxSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * View bean for viewing details of a schema attribute.
 */
public class ViewSchemaAttributeViewBean 
	extends ViewBeanBase 
    implements IViewBeanConstants 
{
  /**
   * Per-bean caches, each filled on first use by its getter and then reused, so one request reads
   * the server, schema and attribute only once.
   */
  private DSServerCacheEntry _server;
  private CCI18N _i18n;
  private OptionList _usedAsRequiredInOcOptionList;
  private OptionList _usedAsAllowedInOcOptionList;
  /**
   * Set only when the server returned no schema after loading, so the schema check can show the
   * server's load failure instead of a missing-attribute message.
   */
  private ServerCacheException _exceptionLoadingSchema;
  private LDAPSchema _schema;
  private LDAPAttributeSchema _attr;

  // Page Session Attributes
  static final String SERVER_ID = "Server ID";
  /**
   * Page-session keys: SERVER_ID picks the server and ATTRIBUTE_NAME picks the attribute; the
   * constructor registers children only when ATTRIBUTE_NAME is present.
   */
  static final String ATTRIBUTE_NAME = "AttributeName";

  /**
   * views names.
   */
  protected static final String CHILD_MASTHEAD = "Masthead";
  protected static final String CHILD_FORM = "Form";
  protected static final String CHILD_PAGE_TITLE = "PageTitle";
  protected static final String CHILD_CLOSE_BUTTON = "CloseButton";
  protected static final String CHILD_NAME_LABEL = "NameLabel";
  protected static final String CHILD_NAME_TEXT = "NameText";
  protected static final String CHILD_OID_LABEL = "OIDLabel";
  protected static final String CHILD_OID_TEXT = "OIDText";
  protected static final String CHILD_ALIASES_LABEL = "AliasesLabel";
  protected static final String CHILD_ALIASES_TEXT = "AliasesText";
  protected static final String CHILD_ORIGIN_LABEL = "OriginLabel";
  protected static final String CHILD_ORIGIN_TEXT = "OriginText";
  protected static final String CHILD_DESCRIPTION_LABEL = "DescriptionLabel";
  protected static final String CHILD_DESCRIPTION_TEXT = "DescriptionText";
  protected static final String CHILD_SYNTAX_LABEL = "SyntaxLabel";
  protected static final String CHILD_SYNTAX_TEXT = "SyntaxText";
  protected static final String CHILD_MULTIVALUED_LABEL = "MultivaluedLabel";
  protected static final String CHILD_MULTIVALUED_TEXT = "MultivaluedText";
  protected static final String CHILD_USED_AS_REQUIRED_IN_OC_LABEL = "UsedAsRequiredInOcLabel";
  protected static final String CHILD_USED_AS_ALLOWED_IN_OC_LABEL = "UsedAsAllowedInOcLabel";
  private static final String CHILD_USED_AS_REQUIRED_IN_OC_LIST = "UsedAsRequiredInOcList";
  private static final String CHILD_USED_AS_ALLOWED_IN_OC_LIST = "UsedAsAllowedInOcList";

  // Page URL
  private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ViewSchemaAttribute.jsp";

  /**
   * Constructs a View Schema Attribute ViewBean.
   */ 
  public ViewSchemaAttributeViewBean() {
    super("");
    setName(ViewBeanUtils.getPageName(getClass()));
    // Without an attribute name in the page session, no children are registered, because their
    // text could not be derived.
    if (getPageSessionAttribute(ATTRIBUTE_NAME) != null) {
      registerChildren();
    }
  }

  /**
   * @return The JSP URL.
   */ 
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  /*
   * beginDisplay() overridden to run the server and schema checks
   * before rendering
   */ 
  public void beginDisplay(DisplayEvent event)
      throws ModelControlException {
    // The schema check calls getSchema() and the attribute check getAttribute(), so both read
    // what loading the schema gives.
    if (!checkAndForwardIfNecessary(getDirectoryServer(),
        getRequestContext())) {
      // The base display runs only when no check forwarded to the error page; a true result means
      // the response has already gone to the error view.
      super.beginDisplay(event);
    }
  }

  /*
   * Handles Close button click
   */
  public void handleCloseButtonRequest(RequestInvocationEvent event) {
  }

  /**
   * Register child components.
   */
  public void registerChildren() {
    registerChild(CHILD_FORM, CCForm.class);
    registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
    registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
    registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
    registerChild(CHILD_NAME_LABEL, CCLabel.class);
    registerChild(CHILD_OID_LABEL, CCLabel.class);
    registerChild(CHILD_ORIGIN_LABEL, CCLabel.class);
    registerChild(CHILD_ALIASES_LABEL, CCLabel.class);
    registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
    registerChild(CHILD_SYNTAX_LABEL, CCLabel.class);
    registerChild(CHILD_MULTIVALUED_LABEL, CCLabel.class);
    registerChild(CHILD_USED_AS_REQUIRED_IN_OC_LABEL, CCLabel.class);
    registerChild(CHILD_USED_AS_ALLOWED_IN_OC_LABEL, CCLabel.class);
    registerChild(CHILD_USED_AS_REQUIRED_IN_OC_LIST, CCSelectableList.class);
    registerChild(CHILD_USED_AS_ALLOWED_IN_OC_LIST, CCSelectableList.class);
    registerChild(CHILD_NAME_TEXT, CCStaticTextField.class);
    registerChild(CHILD_OID_TEXT, CCStaticTextField.class);
    registerChild(CHILD_ALIASES_TEXT, CCStaticTextField.class);
    registerChild(CHILD_ORIGIN_TEXT, CCStaticTextField.class);
    registerChild(CHILD_DESCRIPTION_TEXT, CCStaticTextField.class);
    registerChild(CHILD_SYNTAX_TEXT, CCStaticTextField.class);
    registerChild(CHILD_MULTIVALUED_TEXT, CCStaticTextField.class);
  }

  /**
   * Create child component.
   *
   * @param name Name of the child.
   * 
   * @return The view for the given child.
   */ 
  protected View createChild(String name) {
    View child = null;

    // The masthead returns at once; every other known name falls through to the shared return at
    // the end.
    if (name.equals(CHILD_MASTHEAD)) {
      child = new CCSecondaryMasthead(this,name);
      return child;
    }

    if (name.equals(CHILD_FORM)) {
      child = new CCForm(this,name);
    } else if (name.equals(CHILD_PAGE_TITLE)) {
      CCPageTitleModel ptModel = 
          new CCPageTitleModel();
          ptModel.setShowPageTitleSeparator(false);
      child = new CCPageTitle(this, ptModel,name);
    } else if (name.equals(CHILD_CLOSE_BUTTON)) {
      child = new CCButton(this, name, null);
    } else if (name.equals(CHILD_USED_AS_REQUIRED_IN_OC_LIST)) {
      // Building this list calls getAttribute(), which loads the schema, so the option list
      // getters can read _schema afterwards.
      child = new CCSelectableList(this, name, null);
      ((CCSelectableList)child).setOptions(getUsedAsRequiredInOcOptionList());
    } else if (name.equals(CHILD_USED_AS_ALLOWED_IN_OC_LIST)) {
      child = new CCSelectableList(this, name, null);
      ((CCSelectableList)child).setOptions(getUsedAsAllowedInOcOptionList());
    } else if (name.equals(CHILD_NAME_LABEL) 
               || name.equals(CHILD_OID_LABEL)
               || name.equals(CHILD_DESCRIPTION_LABEL) 
               || name.equals(CHILD_ORIGIN_LABEL)
               || name.equals(CHILD_ALIASES_LABEL)
               || name.equals(CHILD_SYNTAX_LABEL)
               || name.equals(CHILD_MULTIVALUED_LABEL)
               || name.equals(CHILD_USED_AS_REQUIRED_IN_OC_LABEL)
               || name.equals(CHILD_USED_AS_ALLOWED_IN_OC_LABEL)) {
      child = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_NAME_TEXT)) {
      // Each text field gets its value from a getter when created, so the first child built here
      // triggers loading of the server, schema and attribute if the checks have not already done
      // so.
      child = new CCStaticTextField(this, name, getAttributeName());
    } else if (name.equals(CHILD_OID_TEXT)) {
      child = new CCStaticTextField(this, name, getOID());
    } else if (name.equals(CHILD_ORIGIN_TEXT)) {
      child = new CCStaticTextField(this, name, getOrigin());
    } else if (name.equals(CHILD_ALIASES_TEXT)) {
      child = new CCStaticTextField(this, name, getAliasesString());
    } else if (name.equals(CHILD_DESCRIPTION_TEXT)) {
      child = new CCStaticTextField(this, name, getDescription());
    } else if (name.equals(CHILD_SYNTAX_TEXT)) {
      child = new CCStaticTextField(this, name, getSyntax());
    } else if (name.equals(CHILD_MULTIVALUED_TEXT)) {
      child = new CCStaticTextField(this, name, getMultivaluedText());
    } else {
      // Any name not handled above is rejected, so every name passed to registerChild needs a
      // branch here.
      throw new IllegalArgumentException("ViewSchemaAttributeViewBean.createChild Invalid child name [" + name + "]");
    }

    return child;
  }

  protected LDAPAttributeSchema getAttribute() {
    // A null result is not cached, so a failed lookup is retried on each call until it finds the
    // attribute.
    if (_attr == null) {
      LDAPSchema schema = getSchema();
      String attrName = (String)getPageSessionAttribute(ATTRIBUTE_NAME);
      if (schema != null && attrName != null) {
        // _schema is the field filled by getSchema() just above, so it holds the same object as
        // the local schema.
        _attr = _schema.getAttribute(attrName);
      }
    }
    return _attr;
  }

  protected LDAPSchema getSchema() {
    if (_schema == null) {
      DSServerCacheEntry server = getDirectoryServer();
      if (server != null) {
        // The schema is loaded on first access; if it still comes back null, the server's last
        // load exception is kept for the error message.
        if (!server.isSchemaLoaded()) {
          // Schema not loaded
          server.loadSchema();
        }
        _schema = server.getSchema();
        if (_schema == null) {
          _exceptionLoadingSchema = server.getLastLoadException();
        }
      }
    }
    return _schema;
  }
  
  protected DSServerCacheEntry getDirectoryServer() {
    if (_server == null) {
      // Looks the server up by its page-session ID among all directory servers in the session's
      // topology cache.
      String serverID = (String)getPageSessionAttribute(SERVER_ID);
      _server = ViewBeanUtils.getDirectoryServerForID(serverID,
          getTopologyCache().getAllDSServers());
    }
    return _server;
  }
  
  protected TopologyCache getTopologyCache() {
    return  (TopologyCache)
            getSession().getAttribute("Topology Cache");
  }
  
  protected ServletContext getServletContext() {
    return RequestManager.getRequestContext().getServletContext();
  }
  
  public HttpSession getSession() 
  {
      HttpSession session = null;
      try {
          // Any exception from the base lookup is ignored; if no session came back, the current
          // request's session is used, created if absent.
          session = super.getSession();
      } catch (Exception ee) {
      }
      if (session == null) {
          session = RequestManager.getRequestContext().getRequest().getSession(true);
      }
      return session;
  }        

  private void forwardToErrorPage(RequestContext context, String msg) {
    ErrorMessageViewBean errorPage =
        (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
    errorPage.setErrorMessage(msg);
    // Copies the close listeners from DeleteSuffixOperation onto the error page before forwarding.
    for (Iterator it = DeleteSuffixOperation.getCloseListeners().iterator(); it.hasNext();) {
          errorPage.addCloseListener((PairFormLink)it.next());
    }
    errorPage.forwardTo(context);
  }

  protected CCI18N getI18n() {
      if (_i18n == null) {
          _i18n = ViewBeanUtils.get18N(getRequestContext());
      }
      return _i18n;
  }

  protected String getAttributeName() {
    String attrName = null;
    if (getAttribute() != null) {
      attrName = getAttribute().getName();
    }
    return attrName;
  }

  protected String getOID() {
    String oid = null;
    if (getAttribute() != null) {
      oid = getAttribute().getID();
    }
    return oid;
  }

  protected String getOrigin() {
    String origin = null;
    if (getAttribute() != null) {
      // Joins all X-ORIGIN qualifier values with ", ", e.g. {"A", "B"} gives "A, B"; a null or
      // empty array leaves origin null, which becomes the not-available message.
      String[] ss = getAttribute().getQualifier("X-ORIGIN");
      if (ss != null) {
        for (int i=0; i<ss.length; i++) {
          if (i==0) {
            origin = ss[i];
          } else {
            origin = origin + ", " + ss[i];
          }
        }
      }
      if (origin == null) {
        // Empty origin attribute
        origin = getI18n().getMessage("general.notavailable");
      }
    }
    // Returns null only when no attribute was found.
    return origin;
  }

  protected String getAliasesString() {
    String returnValue = null;
    if (getAttribute() != null) {
      // Same joining as getOrigin: aliases {"cn2", "cn3"} give "cn2, cn3", and no aliases give the
      // not-available message.
      String[] aliases = getAttribute().getAliases();
      if (aliases != null) {
        for (int i=0; i<aliases.length; i++) {
          if (i==0) {
            returnValue = aliases[i];
          } else {
            returnValue = returnValue + ", " + aliases[i];
          }
        }
      }
      if (returnValue == null) {
        returnValue = getI18n().getMessage("general.notavailable");
      }
    }
    return returnValue;
  }

  protected String getDescription() {
    String description = null;
    if (getAttribute() != null) {
      description = getAttribute().getDescription();
    }
    return description;
  }

  protected String getSyntax() {
    String returnValue = null;
    if (getAttribute() != null) {
      String syntaxValue = getAttribute().getSyntaxString();
      // Looks the attribute's syntax string up among the schema's syntax definitions.
      LDAPSyntaxSchema syntax = getSchema().getSyntax(syntaxValue);
      if (syntax == null) {
        // An unknown syntax or one without a description shows the raw syntax string; otherwise
        // the description and the raw string are formatted together through the
        // "general.syntaxvalue" message.
        returnValue = syntaxValue;
      } else if (syntax.getDescription() != null) {
        String[] arg = new String[2];
        arg[0] = syntax.getDescription();
        arg[1] = syntaxValue;
        returnValue = getI18n().getMessage("general.syntaxvalue", arg);
      } else {
        returnValue = syntaxValue;
      }
    }
    return returnValue;
  }

  private String getMultivaluedText() {
    String text = null;
    // The attribute's single-valued flag picks which of two localized messages is shown.
    if (getAttribute().isSingleValued()) {
      text = getI18n().getMessage("viewschemaattribute.singlevalued");
    } else {
      text = getI18n().getMessage("viewschemaattribute.multivalued");
    }
    return text;
  }
  
  private OptionList getUsedAsRequiredInOcOptionList() {
    if (_usedAsRequiredInOcOptionList == null) {
      // An empty list is cached when the attribute is missing, so the page still gets a list, and
      // the lookup is not repeated.
      _usedAsRequiredInOcOptionList = new OptionList();
      if (getAttribute() != null) {
        String attrName = getAttribute().getName();
        // Relies on _schema having been filled by the getAttribute() call just above.
        SortedSet usedInOcs = 
          ViewBeanUtils.getObjectclassesUsingAsRequired(attrName,_schema);
        _usedAsRequiredInOcOptionList = createOptionList(usedInOcs);
      }
    }
    return _usedAsRequiredInOcOptionList;
  }

  private OptionList getUsedAsAllowedInOcOptionList() {
    if (_usedAsAllowedInOcOptionList == null) {
      _usedAsAllowedInOcOptionList = new OptionList();
      if (getAttribute() != null) {
        String attrName = getAttribute().getName();
        SortedSet usedInOcs = 
          ViewBeanUtils.getObjectclassesUsingAsAllowed(attrName,_schema);
        _usedAsAllowedInOcOptionList = createOptionList(usedInOcs);
      }
    }
    return _usedAsAllowedInOcOptionList;
  }
  
  protected boolean checkAndForwardIfNecessary(DSServerCacheEntry server,
      RequestContext context) {
    // Starts as true and is cleared only when every check passes, so each failing branch returns
    // true after forwarding.
    boolean forwardDone = true;
    String msg;
    // The checks run in a fixed order and the first failure wins: missing server, stopped server,
    // unreachable server, frozen server, schema load error, then missing attribute.
    if (server == null) {
      forwardToErrorPage(getI18n().getMessage("general.serverdoesnotexist"),
          context);
    } else if (!ViewBeanUtils.isServerRunning(server, true, getSession())) {
      String[] arg = new String[1];
      arg[0] = ViewBeanUtils.getHostDisplay(server, getI18n());
      msg = getI18n().getMessage("general.serverstopped.msg", arg);
      forwardToErrorPage(msg, context);
    } else if (!ViewBeanUtils.isServerAccessible(server)) {
      String[] arg = new String[1];
      arg[0] = ViewBeanUtils.getHostDisplay(server, getI18n());
      msg = getI18n().getMessage("general.servernotaccessible.msg", arg);
      forwardToErrorPage(msg, context);
    } else if (ViewBeanUtils.isFrozen(server)) {
      String[] arg = new String[1];
      arg[0] = ViewBeanUtils.getHostDisplay(server, getI18n());
      msg = getI18n().getMessage("general.serverfrozen.msg", arg);
      forwardToErrorPage(msg, context);
    } else if (getSchema() == null && _exceptionLoadingSchema != null) {
      String[] args = new String[2];
      args[0] = ViewBeanUtils.getHostDisplay(server, getI18n());
      args[1] = _exceptionLoadingSchema.toString();
      msg = getI18n().getMessage("general.errorloadingschema", args);
      forwardToErrorPage(msg, context);
    } else if (getAttribute() == null) {
      // Attribute is not present on the server
      String attrName = (String)getPageSessionAttribute(ATTRIBUTE_NAME);
      String[] args = new String[2];
      args[0] = attrName;
      args[1] = ViewBeanUtils.getHostDisplay(server, getI18n());
      msg = getI18n().getMessage("general.schemaattributedoesnotexist", args);
      forwardToErrorPage(msg, context);
    } else {
      forwardDone = false;
    } 
    return forwardDone;
  }

  /**
   * Same as the private overload with its arguments swapped; this one takes the message first.
   */
  protected void forwardToErrorPage(String msg, RequestContext context) {
    forwardToErrorPage(context, msg);
  }

  private OptionList createOptionList(Set set) {
    OptionList options = new OptionList();
    for (Iterator it = set.iterator(); it.hasNext();) {
      String ocName = (String)it.next();
      // Each object-class name serves as both label and value, and no option starts selected.
      CCOption option = new CCOption(ocName, ocName, false);
      options.add(option);
    }
    // Add a separator option
    options.add(new CCOption("-------------------", "-------------------"));
    // The separator is always the last option, even when the set is empty.
    return options;
  }
}
