/*
 * Wizard page for the name, description and parent location of a new password policy. getErrorMsg
 * rejects an empty name and an empty or malformed parent DN. It then checks on the directory
 * server that the parent exists and that no entry exists yet at cn=<escaped name>,<parent>. That
 * composed DN is stored in the model under PPOL_DN, and NewPasswordPolicyOperation reads it later
 * to create the subentry. Before drawing, the page forwards to an error page when the model
 * carries an "error property" message. The server entry it queries comes from the model's "server"
 * value.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.common.RDN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Wizard page for the name, description and location of a new password policy.
 */
public class NewPasswordPolicyNameLocationView extends AbstractWizardPage 
{
  // Page specific constants
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()+ "/NewPasswordPolicyNameLocation.jsp";  
  private static final String SECTION = "newpasswordpolicynamelocation";

  static final String CHILD_LABEL_NAME      = "NameLabel";
  static final String CHILD_TEXTFIELD_NAME  = "NameTextField";
  static final String CHILD_LABEL_DESCRIPTION      = "DescriptionLabel";
  static final String CHILD_TEXTFIELD_DESCRIPTION  = "DescriptionTextField";
  static final String CHILD_LABEL_LOCATION      = "LocationLabel";
  static final String CHILD_TEXTFIELD_LOCATION  = "LocationTextField";
  static final String CHILD_BROWSE_BUTTON = "BrowseButton";
  static final String CHILD_INSTANCE_ID = "InstanceID";
  static final String CHILD_BROWSE_HREF = "BrowseHrefName";
  
  /**
   * Model key for the composed policy DN; getErrorMsg writes it, and
   * NewPasswordPolicyOperation.getPasswordPolicyDN reads it.
   */
  static final String PPOL_DN = "password policy dn";

  /**
   * Sets the default model and registers the children.
   */
  public NewPasswordPolicyNameLocationView(View parent, Model model, String name)
  {
    super(parent, name);
    setDefaultModel( model );
    // Register JATO children
    registerChildren();
  }

  public NewPasswordPolicyNameLocationView(View parent, Model model)
  {
    this(parent, model, ViewBeanUtils.getPageName(NewPasswordPolicyNameLocationView.class));
  }

  /**
   * Return the pagelet url
   * @return URL of the JSP
   */
  public String getPageletUrl()
  {
    return PAGELET_URL;
  }

  /**
   * Validates the name and location and stores the DN of the new policy in the model.
   * @return the error message, or null if the values are valid
   */
  public String getErrorMsg()
  {
    String errorMsg = null;

    String name = (String)getDefaultModel().getValue(CHILD_TEXTFIELD_NAME);
    if ( (name == null) || (name.length() == 0) )
    {
      errorMsg = getI18n().getMessage(SECTION+".noname");
    }
    setShowLabelError(CHILD_LABEL_NAME, (errorMsg != null));
    // The location label starts flagged and is cleared only at the branch that confirms the parent
    // exists. An empty DN, a malformed DN, a missing parent or a lookup that throws all leave it
    // flagged.
    setShowLabelError(CHILD_LABEL_LOCATION, true);

    DirContext ctx = null;
    // Check if parent exists
    String parentDN = (String)getDefaultModel().getValue(CHILD_TEXTFIELD_LOCATION);
    // Trimming means a location of only spaces counts as empty.
    if ( (parentDN == null) || (parentDN.trim().length() == 0) )
    {
      errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                                                 getI18n().getMessage(SECTION+".nodn"), "\\n");

    }
    else if ( !ViewBeanUtils.isDN(parentDN) )
    {
      errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                                                 getI18n().getMessage(SECTION+".novaliddn"), "\\n");
    }
    else 
    {   
      try
      {
        // The context opened here is reused for the duplicate check below and released once at the
        // end.
        ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
        // A missing parent adds its message to any name error already collected.
        if ( !ViewBeanUtils.entryExists(parentDN, ctx) )
        {
          String[] arg = {parentDN};
          errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                                                     getI18n().getMessage(SECTION+".parentdoesnotexist", arg), "\\n");
        }
        else
        {
          setShowLabelError(CHILD_LABEL_LOCATION, false);
        }
      }
      catch (NamingException ne)
      {
      }
    }

    // Check if entry exists
    if (errorMsg == null)
    {
      // Compose the DN of the new policy, which must not exist yet
      String rdn = "cn="+RDN.escapeValue(name);
      // For example, a name that needs no escaping, such as Strict, under ou=policies,dc=example
      // gives cn=Strict,ou=policies,dc=example.
      String ppolDn = rdn+","+parentDN;
      
      // The DN is stored before the duplicate check, so the model holds it even when this method
      // then reports that the entry already exists.
      getDefaultModel().setValue(PPOL_DN, ppolDn);

      try
      {
        // The context is null here only when getDirContext threw in the parent check, which adds
        // no error, so a second attempt is made.
        if (ctx == null)
        {
          ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
        }
        if (ViewBeanUtils.entryExists(ppolDn, ctx))
        {
          // password policy already exists
          String[] arg = { ppolDn };
          // Assigning rather than appending loses nothing here, since errorMsg was null on entry
          // to this block.
          errorMsg = getI18n().getMessage(SECTION+".alreadyexists", arg);
          setShowLabelError(CHILD_LABEL_NAME, true);
          setShowLabelError(CHILD_LABEL_LOCATION, true);
        }
      }
      catch (NamingException ne)
      {
      }
    }

    // This single release covers a context opened by either the parent check or the duplicate
    // check.
    if (ctx != null)
    {
      ViewBeanUtils.releaseDirContext(ctx, getSession());
    }

    return errorMsg;
  }

  // begin display
  public void beginComponentDisplay(DisplayEvent event) 
    throws ModelControlException 
  {
    // A null "error property" means normal display; any message skips rendering and goes to the
    // error page instead.
    if ( getDefaultModel().getValue("error property") == null)
    {
      super.beginComponentDisplay(event);
    }
    else
    {
      forwardToErrorPage(getRequestContext());
    }
  }
  
  /**
   * register children
   */
  protected void registerChildren()
  {
    registerChild(CHILD_LABEL_NAME, CCLabel.class);
    registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
    registerChild(CHILD_LABEL_LOCATION, CCLabel.class);
    registerChild(CHILD_TEXTFIELD_NAME, CCTextField.class);
    registerChild(CHILD_TEXTFIELD_DESCRIPTION, CCTextField.class);
    registerChild(CHILD_TEXTFIELD_LOCATION, CCTextField.class);
    registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
    registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);
    registerChild(CHILD_BROWSE_HREF, CCHiddenField.class);
  }

  /**
   * Create child view
   * @param name Name of the child view
   * @return the view with the given name
   */
  protected View createChild(String name)
  {
    View child = null;
    if (name.equals(CHILD_LABEL_NAME)
        || name.equals(CHILD_LABEL_DESCRIPTION)
        || name.equals(CHILD_LABEL_LOCATION))
    {
      child = new CCLabel(this, name, null);
    }
    else if (name.equals(CHILD_TEXTFIELD_NAME)
        || name.equals(CHILD_TEXTFIELD_DESCRIPTION)
        || name.equals(CHILD_TEXTFIELD_LOCATION))
    {
      child = new CCTextField(this, name, null);
    }
    else if (name.equals(CHILD_BROWSE_BUTTON))
    {
      child = new CCButton(this, name, null);
    }
    else if (name.equals(CHILD_BROWSE_HREF))
    {
      // The hidden field starts with the href name that BasicBrowseViewBean reports.
      child = new CCHiddenField(this, name, BasicBrowseViewBean.getHrefName());
    } 
    else if (name.equals(CHILD_INSTANCE_ID))
    {
      String instanceID = null;
      // With no server in the model the hidden field gets a null value.
      if (getDirectoryServer() != null) 
      {
        instanceID = ViewBeanUtils.getServerID(getDirectoryServer());
        try
        {
          // Every Java platform must support UTF-8, so the catch keeps the unencoded ID only in
          // theory.
          instanceID = URLEncoder.encode(instanceID,"UTF-8");
        } catch (UnsupportedEncodingException e) {
          ViewBeanUtils.debug("UTF-8 encoding is not supported.");
          ViewBeanUtils.debug(e);
        }
      }
      child = new CCHiddenField(this, name, instanceID);
    }
    else
    {
      // Names not handled above are passed to the superclass.
      child = super.createChild(name);
    }
    return child;
  }
  
  private void forwardToErrorPage(RequestContext context)
  {
    String msg = (String)getDefaultModel().getValue("error property");
    ErrorMessageViewBean errorPage = (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
    errorPage.setErrorMessage(msg);
    // The error page gets the close listeners held by StartServerOperation, each cast to
    // PairFormLink.
    Iterator it = StartServerOperation.getCloseListeners().iterator();
    while (it.hasNext()) 
    {
      errorPage.addCloseListener((PairFormLink)it.next());
    }
    errorPage.forwardTo(context);
  }
  
  private DSServerCacheEntry getDirectoryServer()
  {
    return(DSServerCacheEntry) getDefaultModel().getValue("server");
  }
}
