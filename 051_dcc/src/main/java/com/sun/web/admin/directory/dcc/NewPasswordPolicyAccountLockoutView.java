/*
 * Wizard page for the account lockout part of a new password policy: it registers and builds the
 * labels, the inherit/specify radio, the checkboxes and the text fields, and it validates their
 * values. getErrorMsg reads each value from the default model by child name and checks the numeric
 * fields only when the radio holds SPECIFY. NewPasswordPolicyOperation reads the same child names
 * and the INHERIT and TRUE constants from the wizard model to build the subentry attributes. So
 * renaming a constant here changes what the operation sees.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;

public class NewPasswordPolicyAccountLockoutView extends AbstractWizardPage 
{
  // Page specific constants
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()+ "/NewPasswordPolicyAccountLockout.jsp";  
  private static final String SECTION = "newpasswordpolicyaccountlockout";

  static final String CHILD_INHERITED_LABEL = "InheritedLabel";
  static final String CHILD_INHERITED_RADIO = "AccountLockoutInheritedRadio";

  static final String CHILD_ACCOUNT_LOCKOUT_LABEL = "AccountLockoutLabel";
  static final String CHILD_ACCOUNT_LOCKOUT_CHECKBOX = "AccountLockoutCheckBox";

  static final String CHILD_FAILURES_LABEL        = "FailuresLabel";
  static final String CHILD_FAILURES_TEXTFIELD    = "FailuresTextField";

  static final String CHILD_FAILURE_COUNT_RESET_LABEL        = "FailureCountResetLabel";
  static final String CHILD_FAILURE_COUNT_RESET_TEXTFIELD    = "FailureCountResetTextField";
  static final String CHILD_FAILURE_COUNT_RESET_MINUTES_LABEL       = "FailureCountResetMinutesLabel";

  static final String CHILD_LOCKOUT_DURATION_LABEL        = "LockoutDurationLabel";
  static final String CHILD_LOCKOUT_DURATION_CHECKBOX     = "LockoutDurationCheckBox";
  static final String CHILD_LOCKOUT_DURATION_TEXTFIELD    = "LockoutDurationTextField";
  static final String CHILD_LOCKOUT_DURATION_MINUTES_LABEL        = "LockoutDurationMinutesLabel";

  /**
   * INHERIT and SPECIFY are both the radio's option labels and the values it submits; getErrorMsg
   * and the operation's isInherited compare the model value against them.
   */
  static final String INHERIT = SECTION+".inherit";
  static final String SPECIFY = SECTION+".specify";
  static final String TRUE = "true";
  static final String FALSE = "false";

  /**
   * The same array serves as labels and values, so the model holds INHERIT or SPECIFY exactly as
   * written.
   */
  final OptionList INHERIT_OPTIONS = new OptionList(new String[] 
                                    { INHERIT, SPECIFY }, 
                                    new String[] 
                                    { INHERIT, SPECIFY } 
                                   );

  /**
   * Sets the default model and registers the children.
   */
  public NewPasswordPolicyAccountLockoutView(View parent, Model model, String name)
  {
    super(parent, name);
    // The model must be set before any validation, because getErrorMsg reads every field from
    // getDefaultModel by child name.
    setDefaultModel( model );
    // Register JATO children
    registerChildren();
  }

  public NewPasswordPolicyAccountLockoutView(View parent, Model model)
  {
    // The page name comes from the class through ViewBeanUtils.getPageName rather than being
    // passed in.
    this(parent, model, ViewBeanUtils.getPageName(NewPasswordPolicyAccountLockoutView.class));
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
   * Validates the fields of the page.
   * @return the error message, or null if the values are valid
   */
  public String getErrorMsg()
  {
    String errorMsg = null;
    CCI18N i18n = getI18n();

    // Reset the error
    setShowLabelError(CHILD_FAILURES_LABEL, false);
    setShowLabelError(CHILD_FAILURE_COUNT_RESET_LABEL, false);
    setShowLabelError(CHILD_LOCKOUT_DURATION_LABEL, false);

    Object inherit = getDefaultModel().getValue(CHILD_INHERITED_RADIO);
    // A null or INHERIT radio value skips every check, so inherited values are never validated.
    if (SPECIFY.equals(inherit))
    {
      String value = (String)getDefaultModel().getValue(CHILD_FAILURES_TEXTFIELD);
      errorMsg = PasswordPolicyViewBean.checkField(PasswordPolicyViewBean.LABELS[7], 
                                                   value,
                                                   1, 32767, 1,
                                                   i18n);
      setShowLabelError(CHILD_FAILURES_LABEL, errorMsg != null);

      value = (String)getDefaultModel().getValue(CHILD_FAILURE_COUNT_RESET_TEXTFIELD);
      // The failure-count-reset check runs even if the failures check already failed, so both
      // errors are reported together.
      String msg = PasswordPolicyViewBean.checkField(PasswordPolicyViewBean.LABELS[9], 
                                                     value,
                                                     1, Integer.MAX_VALUE - 7, 1,
                                                     i18n);

      setShowLabelError(CHILD_FAILURE_COUNT_RESET_LABEL, msg != null);
      if (msg != null)
      {
        // The "\\n" separator is the two characters backslash and n, not a newline character.
        errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, msg, "\\n");
      }
      // The duration field is checked only when the checkbox value equals TRUE; an unchecked or
      // missing box leaves its label cleared.
      if ( TRUE.equals(getDefaultModel().getValue(CHILD_LOCKOUT_DURATION_CHECKBOX)) )
      {
        value = (String)getDefaultModel().getValue(CHILD_LOCKOUT_DURATION_TEXTFIELD);
        // This call passes 0 and 60 where the two earlier calls pass 1 and 1.
        msg = PasswordPolicyViewBean.checkField(PasswordPolicyViewBean.LABELS[11], 
                                                value,
                                                0, Integer.MAX_VALUE - 7, 60,
                                                i18n);

        setShowLabelError(CHILD_LOCKOUT_DURATION_LABEL, msg != null);
        if (msg != null)
        {
          errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, msg, "\\n");
        }
      }
    }
    return errorMsg;
  }

  /**
   * register children
   */
  protected void registerChildren()
  {
    // Each name registered here must also be handled in createChild, which throws for any other
    // name.
    registerChild(CHILD_INHERITED_LABEL, CCLabel.class);

    registerChild(CHILD_ACCOUNT_LOCKOUT_LABEL, CCLabel.class);

    registerChild(CHILD_FAILURES_LABEL, CCLabel.class);
    
    registerChild(CHILD_FAILURE_COUNT_RESET_LABEL, CCLabel.class);
    registerChild(CHILD_FAILURE_COUNT_RESET_MINUTES_LABEL, CCLabel.class);
    
    registerChild(CHILD_LOCKOUT_DURATION_LABEL, CCLabel.class);
    registerChild(CHILD_LOCKOUT_DURATION_MINUTES_LABEL, CCLabel.class);

    registerChild(CHILD_INHERITED_RADIO, CCRadioButton.class);
    
    registerChild(CHILD_ACCOUNT_LOCKOUT_CHECKBOX, CCCheckBox.class);
    registerChild(CHILD_LOCKOUT_DURATION_CHECKBOX, CCCheckBox.class);

    registerChild(CHILD_FAILURES_TEXTFIELD, CCTextField.class);
    registerChild(CHILD_FAILURE_COUNT_RESET_TEXTFIELD, CCTextField.class);
    registerChild(CHILD_LOCKOUT_DURATION_TEXTFIELD, CCTextField.class);
  }

  /**
   * Create child view
   * @param name Name of the child view
   * @return the view with the given name
   */
  protected View createChild(String name)
  {
    View child = null;
    if (name.equals(CHILD_INHERITED_LABEL)
     || name.equals(CHILD_ACCOUNT_LOCKOUT_LABEL)
     || name.equals(CHILD_FAILURES_LABEL)
     || name.equals(CHILD_FAILURE_COUNT_RESET_LABEL)
     || name.equals(CHILD_FAILURE_COUNT_RESET_MINUTES_LABEL)
     || name.equals(CHILD_LOCKOUT_DURATION_LABEL)
     || name.equals(CHILD_LOCKOUT_DURATION_MINUTES_LABEL))
    {
      child = new CCLabel(this, name, null);
    }
    else 
    if (name.equals(CHILD_INHERITED_RADIO))
    {
      // The radio starts on INHERIT, so a new policy inherits lockout settings until the user
      // picks SPECIFY.
      CCRadioButton radio = new CCRadioButton(this, name, INHERIT);
      radio.setOptions(INHERIT_OPTIONS);
      child = radio;
    }
    else if (name.equals(CHILD_ACCOUNT_LOCKOUT_CHECKBOX)
          || name.equals(CHILD_LOCKOUT_DURATION_CHECKBOX))
    {
      // Both checkboxes use TRUE and FALSE as their values, which is why getErrorMsg and the
      // operation test against TRUE.
      child = new CCCheckBox(this, name, TRUE, FALSE, false);
    }
    else if (name.equals(CHILD_FAILURES_TEXTFIELD)
          || name.equals(CHILD_FAILURE_COUNT_RESET_TEXTFIELD)
          || name.equals(CHILD_LOCKOUT_DURATION_TEXTFIELD))
    {
      child = new CCTextField(this, name, null);
    }
    else
    {
      // Unlike the other wizard pages, this one has no fallback to the superclass, so an
      // unregistered name fails here.
      throw new IllegalArgumentException("NewPasswordPolicyAccountLockoutView : Invalid child name [" + name + "]");
    }
    return child;
  }
}
