package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * An Operation that adds a new Password Policy subentry on a Directory Server.
 */
public class NewPasswordPolicyOperation extends AbstractOperation
  implements Runnable
{
  /**
   * Set by setDirectoryServer before run; every directory call and the cache clear use it.
   */
  private DSServerCacheEntry _server;

  private static final String SECTION="newpasswordpolicy";

  public static String WIZARD_MODEL = "Wizard Model";

  /**
   * Set the server on which the operation is to be performed.
   */
  public void setDirectoryServer(DSServerCacheEntry server)
  {
    _server = server;
  }

  private DSServerCacheEntry getDirectoryServer()
  {
    return _server;
  }

  /**
   * Set the model. Also set the close listeners.
   */
  public void setModel(ProgressModel model) 
  {
    super.setModel(model);
    // Closing the progress page reloads the password policies list.
    Set closeListeners = new HashSet();
    closeListeners.add(
      new PairFormLink("Form", 
                       PasswordPoliciesViewBean.class, 
                       "SimpleReloadHref"));
    getModel().setValue("Close listeners", closeListeners);
  }

  /**
   * Executes the operation
   */
  public void run()
  {
    // OperationException is handled inside and the outer catch takes unexpected exceptions; both
    // mark the model as finished with an error.
    try
    {
      getModel().setValue("Progress Bar text", 
                          ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, 
                                                           _startTime, getI18n()));
      getModel().setValue("Progress Bar ratio", 
                          STARTING_BAR_RATIO);
                     
      try
      {
        addPasswordPolicy();

        getModel().setValue("Page main text", getI18n().getMessage(SECTION+".succeeded"));
        getModel().setValue("Progress Bar text", 
                          ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, 
                                                           _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", 
                          COMPLETED_BAR_RATIO);
        // Runs only after a successful add, so the cache is left as it was when creation fails.
        getPasswordPolicyCache().clearCache(getDirectoryServer());
      }
      catch(OperationException oe)
      {
        getModel().setValue("Operation Over with error", Boolean.TRUE);
        // Only display a generic error
        getModel().setValue("Page main text", 
                            getI18n().getMessage(SECTION+".error.main"));
        getModel().setValue("Progress Bar text", 
                            getI18n().getMessage("general.operation.error.bar"));
      }
    }
    catch(Exception ex)
    {
      ViewBeanUtils.debug(ex);
      getModel().setValue("Page main text",
          getI18n().getMessage(SECTION+".error.main"));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }

  /**
   * Creates the subentry on the server using the dir context.
   */
  private void addPasswordPolicy() throws OperationException
  {
    DirContext ctx = null;
    String[] args = { ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()),
		      getPasswordPolicyDN() };
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage(SECTION+".adding", args), true);
    addPointsInTextArea();
    try
    {
      ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
      // The entry is created in a single call with all attributes; if it fails nothing is written.
      ctx.createSubcontext(DN.getJNDIName(getPasswordPolicyDN()), 
			   getAttributes());
    }
    catch(NamingException ne)
    {
      String dsDisplay = 
	ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n());

      String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne, dsDisplay, getI18n());
      OperationException oe = new OperationException(msg, ne);
      addFailedInTextArea(oe);
      // Released before rethrowing so the context is returned on the failure path as well.
      if (ctx != null)
      {
        releaseDirContext(ctx);
      }

      throw oe;
    }
    if (ctx != null)
    {
      releaseDirContext(ctx);
    }

    addDoneInTextArea();
  }

  private String getPasswordPolicyDN()
  {
    return (String)getWizardModel().getValue(NewPasswordPolicyNameLocationView.PPOL_DN);
  }

  private Model getWizardModel()
  {
    return (Model)getModel().getValue(WIZARD_MODEL);
  }

  /**
   * Returns the global Attributes to use to create the subentry
   */
  private Attributes getAttributes()
  {
    Attributes attrs = new BasicAttributes();

    // Object classes (pwdPolicy, sunPwdPolicy, ldapsubentry)
    BasicAttribute attr = new BasicAttribute("objectclass");
    attr.add("pwdPolicy");
    attr.add("sunPwdPolicy");
    attr.add("ldapsubentry");
    attrs.put(attr);
    
    // description
    String description = (String)getWizardModel().getValue(NewPasswordPolicyNameLocationView.CHILD_TEXTFIELD_DESCRIPTION);
    if ( (description != null) && (description.length() > 0) )
    {
      attr = new BasicAttribute("description", description);
      attrs.put(attr);
    }

    // Password Must Change
    if ( !isInherited("PasswordChangeInheritedRadio", "newpasswordpolicypasswordchange.inherit") )
    {
      updatePasswordChangeAttrs(attrs);
    }

    // Password Expiration
    if ( !isInherited("PasswordExpirationInheritedRadio", "newpasswordpolicypasswordexpiration.inherit") )
    {
      updatePasswordExpirationAttrs(attrs);
    }

    // Password Content
    if ( !isInherited("PasswordContentInheritedRadio", "newpasswordpolicypasswordcontent.inherit") )
    {
      updatePasswordContentAttrs(attrs);
    }

    // Account Lockout
    if ( !isInherited(NewPasswordPolicyAccountLockoutView.CHILD_INHERITED_RADIO, NewPasswordPolicyAccountLockoutView.INHERIT) )
    {
      updateAccountLockoutAttrs(attrs);
    }

    // PwdAttribute - always set to userPassword
    attr = new BasicAttribute("pwdAttribute");
    attr.add("userPassword");
    attrs.put(attr);

    return attrs;
  }

  private boolean isInherited(String fieldName, String inheritedValue)
  {
    // inheritedValue is the receiver, so a missing model value gives false and the section is
    // treated as specified.
    return ( inheritedValue.equals(getWizardModel().getValue(fieldName)));
  }


  /**
   * Updates the attributes related to the Password Change section of the page
   */
  private void updatePasswordChangeAttrs(Attributes attrs)
  {
    String trueValue = "true";

    // pwdMustChange
    updateAttrsForCheckBox(attrs, trueValue,
			   "ResetCheckBox",
			   "pwdMustChange");

    // Mode "4" in the wizard model selects DS6.0 attributes; any other value, including null,
    // counts as DS5.2.
    if (isDS60Mode())
    {
      // pwdSafeModify (DS6.0 only)
      updateAttrsForCheckBox(attrs, trueValue,
			     "SafeModifyCheckBox",
			     "pwdSafeModify");
    } 
    // pwdAllowUserChange
    updateAttrsForCheckBox(attrs, trueValue,
			   "UserChangeableCheckBox",
			   "pwdAllowUserChange");

    // Change Frequency
    updateAttrsForCheckBoxTextFieldValue(attrs, trueValue,
					 "ChangeFrequencyCheckBox",
					 "ChangeFrequencyTextField",
					 "pwdMinAge", "0", 86400);

    // Change History
    updateAttrsForCheckBoxTextFieldValue(attrs, trueValue,
					 "ChangeHistoryCheckBox",
					 "ChangeHistoryTextField",
					 "pwdInHistory", "0", 1);
  }  

  /**
   * Update the attributes related to the Password Expiration section of the page.
   */
  private void updatePasswordExpirationAttrs(Attributes attrs)
  {
    String trueValue = "true";

    // Password duration - only if section not inherited
    updateAttrsForCheckBoxTextFieldValue(attrs, trueValue,
					 "ExpirationCheckBox",
					 "ExpirationTextField",
					 "pwdMaxAge", "0", 86400);

    // Password warning duration - only if section not inherited
    updateAttrsForCheckBoxTextFieldValue(attrs, trueValue,
					 "ExpirationCheckBox",
					 "WarningTextField",
					 "pwdExpireWarning", "0", 86400);

    // passwordExpireWithoutWarning (DS5.2 only)
    if (!isDS60Mode())
    {
      // Radio value is copied as it is, with no conversion.
      Attribute expireWithoutWarning = 
	new BasicAttribute("passwordExpireWithoutWarning", 
			   getWizardModel().getValue("WarningDurationRadio"));
      attrs.put(expireWithoutWarning);
    }
    if (isDS60Mode())
    {
      // GraceLogin duration (DS6.0 only)
      updateAttrsForCheckBoxTextFieldValue(attrs, trueValue,
					   "GraceLoginCheckBox",
					   "GraceLoginTextField",
					   "pwdGraceAuthNLimit", "0", 1);
    }
  }

  private void updatePasswordContentAttrs(Attributes attrs)
  {
    String trueValue = "true";

    // storage scheme
    Attribute storageScheme = 
      new BasicAttribute("passwordStorageScheme", 
			 getWizardModel().getValue("StorageSchemeCombo"));
    attrs.put(storageScheme);

    // pwdCheckQuality
    Attribute checkQuality = 
      new BasicAttribute("pwdCheckQuality", 
			 getWizardModel().getValue("CheckSyntaxCombo"));
    attrs.put(checkQuality);

    // pwdMinLength (Password Length)
    updateAttrsForTextField(attrs, 
			    "PasswordLengthTextField",
			    "pwdMinLength", 1);


    // passwordRootdnMayBypassModsChecks
    updateAttrsForCheckBox(attrs, trueValue,
			   "BypassRootCheckBox",
			   "passwordRootdnMayBypassModsChecks");
  }

  /**
   * Update Account Lockout section of the subentry
   */
  private void updateAccountLockoutAttrs(Attributes attrs)
  {
    String trueValue = NewPasswordPolicyAccountLockoutView.TRUE;

    // pwdLockout
    updateAttrsForCheckBox(attrs, trueValue,
			   NewPasswordPolicyAccountLockoutView.CHILD_ACCOUNT_LOCKOUT_CHECKBOX,
			   "pwdLockout");

    // pwdMaxFailure
    updateAttrsForTextField(attrs,
			    NewPasswordPolicyAccountLockoutView.CHILD_FAILURES_TEXTFIELD,
			    "pwdMaxFailure", 1);

    // pwdFailureCountInterval
    updateAttrsForTextField(attrs,
			    NewPasswordPolicyAccountLockoutView.CHILD_FAILURE_COUNT_RESET_TEXTFIELD,
			    "pwdFailureCountInterval", 60);

    // pwdLockoutDuration
    updateAttrsForCheckBoxTextFieldValue(attrs, trueValue,
					 NewPasswordPolicyAccountLockoutView.CHILD_LOCKOUT_DURATION_CHECKBOX,
					 NewPasswordPolicyAccountLockoutView.CHILD_LOCKOUT_DURATION_TEXTFIELD,
					 "pwdLockoutDuration", "0", 60);
  }   

  /**
   * Convenience method update the Attributes according to the state of a checkbox
   * @param attrs Attributes to update
   * @param trueValue value to interpret as "checked"
   * @param fieldName name of the checkbox field in the wizard model
   * @param attrName name of the attribute
   */
  private void updateAttrsForCheckBox(Attributes attrs, String trueValue,
				       String fieldName, String attrName)
  {
    String value;
    // Some attributes take "true"/"false" and others "on"/"off"; both the checked and unchecked
    // states are written explicitly.
    boolean isTrueFalse = PasswordPolicy.isTrueFalseBooleanType(attrName);
    if (trueValue.equals(getWizardModel().getValue(fieldName)))
    {
      if (isTrueFalse)
	value = "true";
      else
	value = "on";
    }
    else
    {
      if (isTrueFalse)
	value = "false";
      else
	value = "off";
    }
    Attribute attr = new BasicAttribute(attrName, value);
    attrs.put(attr);
  }
  
  /**
   * Convenience method to update the Attributes from the value of a TextField
   * @param attrs Attributes to update
   * @param fieldName name of the textfield in the wizard model
   * @param attrName name of the attribute
   * @param unit factor applied to the field value (seconds, minutes, days etc)
   */
  private void updateAttrsForTextField(Attributes attrs,
				       String fieldName, String attrName,
				       int unit)
  {
    String value = (String)getWizardModel().getValue(fieldName);
    // The unit factor is applied to the field value, e.g. 5 at unit 60 gives 300; parsing rules
    // are those of transform.
    value = PasswordPolicyViewBean.transform(value, false, unit);
    Attribute attr = new BasicAttribute(attrName, value);
    attrs.put(attr);
  }

  /**
   * Convenience method update the Attributes according to the state of a checkbox
   * and the value of the textfield at the same time
   * @param attrs Attributes to update
   * @param trueValue value to interpret as "checked"
   * @param cbName name of the checkbox in the wizard model
   * @param tfName name of the textfield in the wizard model
   * @param attrName name of the attribute
   * @param unlimitedValue value to store if the checkbox is not checked
   * @param unit factor applied to the field value (seconds, minutes, days etc)
   */
  private void updateAttrsForCheckBoxTextFieldValue(Attributes attrs, String trueValue,
						    String cbName,
						    String tfName,
						    String attrName,
						    String unlimitedValue, 
						    int unit)
  {
    String value;
    // Any model value other than trueValue, including null, counts as unchecked and writes
    // unlimitedValue without reading the text field.
    if (trueValue.equals(getWizardModel().getValue(cbName)))
    {
      value = (String)getWizardModel().getValue(tfName);
      value = PasswordPolicyViewBean.transform(value, false, unit);
    }
    else
    {
      value = unlimitedValue;
    }
    Attribute attr = new BasicAttribute(attrName, value);
    attrs.put(attr);
  }


  private boolean isDS60Mode()
  {
    return ("4".equals(getWizardModel().getValue("pwp mode property")));
  }

  private PasswordPolicyCache getPasswordPolicyCache()
  {
    return (PasswordPolicyCache)getSession().getAttribute("Password Policy Cache");
  }
}
