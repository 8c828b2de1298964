/*
 * Renders the main page for one directory server instance and carries out the actions picked from
 * its action menu. On display, beginDisplay calls initContentsOfPage when an instance is loaded;
 * it fills read-write, referral and hidden message fields from whether the server is running,
 * reachable and frozen, then loads the menu options. When the menu link is submitted, the chosen
 * resource key selects a run-mode change, referral removal or referral replacement. Each change is
 * written through the SlapyContext and then copied into the instance's cached properties, which
 * later displays read back. The backup and restore links forward to their own pages with the
 * current instance id.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * The display URL, the help file and the three model XML paths are the page-specific values this
 * class gives its parent.
 */
public class DSInstanceMainViewBean extends InstanceMainViewBean {

  protected static final String DISPLAY_URL = 
    ViewBeanUtils.getJSPPath()+"/DSInstanceMain.jsp";
  
  private static final String TITLE_MODEL_XML = 
    ViewBeanUtils.getXMLPath()+"/dsinstancemaintitle.xml";

  private static final String NOT_ACCESSIBLE_TITLE_MODEL_XML = 
    ViewBeanUtils.getXMLPath()+"/dsinstancemainnotaccessibletitle.xml";
  
  private static final String PROPERTY_SHEET_MODEL_XML = 
    ViewBeanUtils.getXMLPath()+"/dsinstancemainpropertysheet.xml";
  
  /**
   * These names are looked up by setDisplayFieldValue and getChild, so they must match the names
   * registered in registerChildren or handled in createChild.
   */
  private static final String CHILD_READ_WRITE_TEXT = "ReadWriteText";
  private static final String CHILD_REFERRAL_TEXT = "ReferralText";
  private static final String CHILD_READ_ONLY_CONFIRM_HIDDEN =
    "ReadOnlyConfirmationHidden";
  private static final String CHILD_FROZEN_CONFIRM_HIDDEN =
    "FrozenConfirmationHidden";
  private static final String CHILD_CANNOT_CHANGE_REFERRAL =
    "CannotChangeReferral";
  private static final String CHILD_CANNOT_BACKUP_HIDDEN =
    "CannotBackupHidden";
  private static final String CHILD_CANNOT_RESTORE_HIDDEN =
    "CannotRestoreHidden";
  private static final String CHILD_NEW_REFERRALS_HIDDEN =
    "NewReferralsHidden";
  private static final String CHILD_PROMPT_REFERRALS_HIDDEN =
    "PromptReferrals";
  private static final String CHILD_CURRENT_REFERRALS_HIDDEN =
    "CurrentReferralsHidden";
  private static final String CHILD_NEW_BACKUP_LAUNCHER_HREF =
    "NewBackupLauncherHref";
  private static final String CHILD_RESTORE_LAUNCHER_HREF =
    "RestoreLauncherHref";
  
  /*
   * Resource keys for the action menu choices (see end of page).
   */
  
  private static final String READ_ONLY   = "dsinstancemain.putinreadonly";
  /**
   * Each action key is both the option value and its label in the menu built by
   * getActionMenuOptions, and handleActionMenuHrefRequest matches the submitted value against
   * these same strings.
   */
  private static final String READ_WRITE  = "dsinstancemain.putinreadwrite";
  private static final String FROZEN      = "dsinstancemain.putinfrozen";
  private static final String DISABLE_REFERRALS
    = "dsinstancemain.disablereferral";
  private static final String ENABLE_REFERRALS = "dsinstancemain.enablereferrals";
  private static final String CHANGE_REFERRALS
    = "dsinstancemain.changereferrals";

  private static final String BACKUP = "dsinstancemain.backup";
  private static final String RESTORE = "dsinstancemain.restore";

  private static final String HELP_FILE_NAME = "proc-server.html";

  /**
   * Built on the first call to getActionMenuOptions and reused after that, so its enabled flags
   * reflect the server state seen at that first call.
   */
  private OptionList _options;

  public DSInstanceMainViewBean() {
    super(DISPLAY_URL);
  }
  
  /**
   * 
   * Gets the delegate class.
   *
   * @return the delegate class
   *
   */
  protected Class getDelegateClass() {
    return DirectoryGlobalInstanceDelegate.class;
  }
   
  /**
   * 
   * Initialize the properties.
   *
   */
  protected void initializeProperties() {
    super.initializeProperties();
    setProperty("help file", HELP_FILE_NAME);
  }
  
  public void handleActionMenuHrefRequest(RequestInvocationEvent event)
                                                    throws ServletException, IOException {
    // Without a loaded instance no change can be made, so control goes back to the caller page
    // instead.
    if (getInstance()!= null) {            
      try {
        // The value of the menu is the resource key of the chosen option, not its displayed text.
        String actionValue = getDisplayFieldStringValue("ActionMenu");
        if (READ_ONLY.equals(actionValue)) {
          setRunMode("read-only");
        } else if (READ_WRITE.equals(actionValue)) {
          setRunMode("read-write");
        } else if (FROZEN.equals(actionValue)) {
          setRunMode("frozen");
        } else if (DISABLE_REFERRALS.equals(actionValue)) {
          disableReferralMode();
        } else if (ENABLE_REFERRALS.equals(actionValue)) {
          // Enabling and changing referrals both replace the whole referral list with the one in
          // the hidden new-referrals field.
          changeReferrals();
        } else if (CHANGE_REFERRALS.equals(actionValue)) {
          changeReferrals();
        }
        // This is reached only if the branch above threw nothing; a value matching no key also
        // reaches it.
        _somethingSaved = true;
      } catch (NamingException ne) {
        String errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                                getInstanceName(), getI18n());
        setErrorMessage(errorMessage);
      } catch (SlapyException sc) {
        String errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(sc,
                                getInstanceName(), getI18n());
        setErrorMessage(errorMessage);
      } catch (OperationException oe) {
        setErrorMessage(oe.getMessage());
      }

      // The menu is set back to the no-action key before the page shows again, so the action just
      // applied is not left selected.
      setDisplayFieldValue("ActionMenu", getSection()+".noactionselected");
      forwardTo(event.getRequestContext());
    } else {
      forwardToCaller(event.getRequestContext());
    }
  }
  
  /**
   * 
   * Register children.
   *
   */
  public void registerChildren() {
    super.registerChildren();
    
    // The menu link is the control whose request is handled by handleActionMenuHrefRequest.
    registerChild("ActionMenuHref", CCHref.class);
    
    registerChild(CHILD_NEW_BACKUP_LAUNCHER_HREF, CCHref.class);
    registerChild(CHILD_RESTORE_LAUNCHER_HREF, CCHref.class);

    registerChild(CHILD_READ_ONLY_CONFIRM_HIDDEN, CCHiddenField.class);
    registerChild(CHILD_FROZEN_CONFIRM_HIDDEN, CCHiddenField.class);
    registerChild(CHILD_CANNOT_CHANGE_REFERRAL, CCHiddenField.class);
    registerChild(CHILD_CANNOT_BACKUP_HIDDEN, CCHiddenField.class);
    registerChild(CHILD_CANNOT_RESTORE_HIDDEN, CCHiddenField.class);
    registerChild(CHILD_NEW_REFERRALS_HIDDEN, CCHiddenField.class);
    registerChild(CHILD_CURRENT_REFERRALS_HIDDEN, CCHiddenField.class);
    registerChild(CHILD_PROMPT_REFERRALS_HIDDEN, CCHiddenField.class);
  }
  
  public void handleNewBackupLauncherHrefRequest(RequestInvocationEvent event)
                                                 throws ServletException, IOException {
    ViewBean view = getViewBean(NewBackupViewBean.class);
    // The target page finds which instance to back up only through this page session attribute.
    view.setPageSessionAttribute("instance id", getInstanceID());
    view.forwardTo(event.getRequestContext());         
  }
  
  public void handleRestoreLauncherHrefRequest(RequestInvocationEvent event)
                                               throws ServletException, IOException {
    ViewBean view = getViewBean(DirectoryRestoreViewBean.class);
    view.setPageSessionAttribute("instance id", getInstanceID());
    view.forwardTo(event.getRequestContext());         
  }
  
  /**
   * 
   * Gets the title model xml file name.
   *
   * @return the title model xml file name
   *
   */
  protected String getTitleModelXmlFileName() {
    return TITLE_MODEL_XML;
  }
  
  /**
   * 
   * Gets the not accessible title model xml file name.
   *
   * @return the not accessible title model xml file name
   *
   */
  protected String getNotAccessibleTitleModelXmlFileName() {
    return NOT_ACCESSIBLE_TITLE_MODEL_XML;
  }

  /**
   * 
   * Gets the property sheet model xml file name.
   *
   * @return the property sheet model xml file name
   *
   */
  protected String getPropertySheetModelXmlFileName() {
    return PROPERTY_SHEET_MODEL_XML;
  }
  
  /**
   * 
   * Begin display.
   *
   * @param event the display event
   *
   */
  public void beginDisplay(DisplayEvent event)
                    throws ModelControlException {
    // Fields are filled only when an instance is loaded, and before the parent's beginDisplay
    // runs.
    if (getInstance() != null ) {
      initContentsOfPage();
    }
    super.beginDisplay(event);        
  }

  /**
   * 
   * Creates the child.
   *
   * @param name the name
   * @return the view
   *
   */
  protected View createChild(String name) {
    View child = null;
    if (name.equals(CHILD_READ_ONLY_CONFIRM_HIDDEN)) {
      String msg = null;
      String instanceName = getInstanceName();
      // With no instance name the field gets a null value instead of the confirmation text.
      if (instanceName != null) { 
        String[] arg = { instanceName };
        msg = getI18n().getMessage(getSection()+".confirmreadonly");
      }    
      child = new CCHiddenField(this, name, msg);
    } else if (name.equals(CHILD_FROZEN_CONFIRM_HIDDEN)) {
      String msg = null;
      String instanceName = getInstanceName();
      if (instanceName != null) { 
        String[] arg = { instanceName };
        msg = getI18n().getMessage(getSection()+".confirmfrozen");
      }    
      child = new CCHiddenField(this, name, msg);
    } else if (name.equals(CHILD_PROMPT_REFERRALS_HIDDEN)) {
      // The referral prompt text does not depend on the instance, so it is always filled.
      String msg = getI18n().getMessage(getSection()+".referralsprompt");
      child = new CCHiddenField(this, name, msg);
    } else if (name.equals(CHILD_CANNOT_CHANGE_REFERRAL) ||
               name.equals(CHILD_CANNOT_BACKUP_HIDDEN) ||
               name.equals(CHILD_CANNOT_RESTORE_HIDDEN) ||
               name.equals(CHILD_CURRENT_REFERRALS_HIDDEN)) {
      // These start empty; initContentsOfPage sets or clears them on each display.
      child = new CCHiddenField(this, name, null);
    } else if (name.equals("ActionMenu")) {
      CCDropDownMenu actionMenu = new CCDropDownMenu(this, name, null);
      // The label for no selection uses the same key the handler writes back after an action.
      actionMenu.setLabelForNoneSelected(
        getSection()+ ".noactionselected");
      child = actionMenu;
    } else if (name.equals(CHILD_NEW_BACKUP_LAUNCHER_HREF) ||
               name.equals(CHILD_RESTORE_LAUNCHER_HREF) ) {
      child = new CCHref(this, name, null);
    } else {
      child = super.createChild(name);
    }
    return child;        
  }
  
  /**
   * 
   * Inits the contents of page.
   *
   */
  private void initContentsOfPage() {

    // Three cases are handled: server stopped, running but not reachable, and reachable, where the
    // real mode and referrals are shown.
    if ( !isServerRunning() ) {
      setDisplayFieldValue(CHILD_READ_WRITE_TEXT, 
        getSection() + ".readwritemodenotavailable.stopped");
      setDisplayFieldValue(CHILD_REFERRAL_TEXT, 
        getSection() + ".referralmodenotavailable.stopped");
      setDisplayFieldValue(CHILD_CANNOT_CHANGE_REFERRAL, null);
    } else if (!isServerAccessible() ) {
      // Unlike the stopped case, an unreachable server also gets explanations for why backup and
      // restore can't run.
      setDisplayFieldValue(CHILD_READ_WRITE_TEXT, 
        getSection() + ".readwritemodenotavailable.notaccessible");
      setDisplayFieldValue(CHILD_REFERRAL_TEXT, 
        getSection() + ".referralmodenotavailable.notaccessible");
      setDisplayFieldValue(CHILD_CANNOT_CHANGE_REFERRAL, null);
      setDisplayFieldValue(CHILD_CANNOT_BACKUP_HIDDEN, 
        getI18n().getMessage(getSection()+".cannotbackup.notaccessible"));
      setDisplayFieldValue(CHILD_CANNOT_RESTORE_HIDDEN, 
        getI18n().getMessage(getSection()+".cannotrestore.notaccessible"));
    } else {
      // Both values come from the cached instance properties, not from a fresh server read.
      setDisplayFieldValue(CHILD_READ_WRITE_TEXT, getReadWriteStateValue());
      setDisplayFieldValue(CHILD_REFERRAL_TEXT, getReferralStateValue());

      /*
       * the current list of referrals, kept in a hidden field
       */
      setDisplayFieldValue(CHILD_CURRENT_REFERRALS_HIDDEN, getReferrals());

      if ( isFrozen() ) {
        // In frozen mode backup, restore and referral changes are refused
        setDisplayFieldValue
          (CHILD_CANNOT_BACKUP_HIDDEN,
           getI18n().getMessage(getSection()+".cannotbackup.frozen"));
        setDisplayFieldValue
          (CHILD_CANNOT_RESTORE_HIDDEN,
           getI18n().getMessage(getSection()+".cannotrestore.frozen"));
        setDisplayFieldValue
          (CHILD_CANNOT_CHANGE_REFERRAL,
           getI18n().getMessage(getSection()+".cannotchangereferral.frozen"));
      }  else {
          // Clearing the three fields matters because a value kept from an earlier frozen display
          // would still be rendered.
          setDisplayFieldValue(CHILD_CANNOT_BACKUP_HIDDEN,null);
          setDisplayFieldValue(CHILD_CANNOT_RESTORE_HIDDEN,null);
          setDisplayFieldValue(CHILD_CANNOT_CHANGE_REFERRAL,null);
     
      }
    }
        
    CCDropDownMenu actionMenu =
      (CCDropDownMenu) getChild("ActionMenu");
    // The menu state is reset before its options are set.
    actionMenu.resetStateData();
    actionMenu.setOptions(getActionMenuOptions());
  }

  /**
   * 
   * Gets the read write state value.
   *
   * @return the read write state value
   *
   */
  private String getReadWriteStateValue() {
    String value;
    // Frozen is tested first, so a frozen instance reports frozen even if its read-write-mode
    // property is "read-write".
    if ( isFrozen() )  {      
      value = getSection()+".frozen";
    } else if (isReadWrite()) {
      value = getSection()+".readwrite";
    } else {
      value =  getSection()+".readonly";
    }
    return value;
  }

  /**
   * 
   * Checks if is frozen.
   *
   * @return the boolean
   *
   */
  private boolean isFrozen() {
    return ViewBeanUtils.isFrozen(getInstance());
  }

  /**
   * 
   * Checks if is read write.
   *
   * @return the boolean
   *
   */
  private boolean isReadWrite() {
    // Only the exact first value "read-write" counts; a missing or other value makes the page
    // treat the instance as read-only.
    return "read-write".equals(
      ViewBeanUtils.getFirstValue(
        getInstance().getProperties(), "read-write-mode"));
  }

  /**
   * 
   * Gets the referrals.
   *
   * @return the referrals
   *
   */
  private String getReferrals() {
    // Empty entries are skipped and the rest joined with commas, so entries "a", "" and "b" give
    // "a,b". A missing property, or only empty entries such as the {""} stored by
    // disableReferralMode, gives null, which callers read as no referrals.
    String referral = null;
    String[] referrals = (String[])getInstance().getProperties().get("referral-url");
    if (referrals != null) {
      for (int i=0; i<referrals.length; i++) {
        if (referrals[i].length() >0) {
          if (referral == null) {
            referral = referrals[i];
          } else {
            referral = referral +","+referrals[i];
          }
        }
      }
    }
    return referral;
  }

  /**
   * 
   * Gets the referral state value.
   *
   * @return the referral state value
   *
   */
  private String getReferralStateValue() {
    String referrals = getReferrals();
    String value;
    // A null from getReferrals selects the no-referrals key; otherwise the joined list becomes the
    // argument of the referrals message.
    if (referrals == null ) { 
      value = getSection()+".noreferrals";
    } else {
      String[] arg = {referrals};
      value = getI18n().getMessage(getSection()+".referrals", arg);
    }
    return value;
  }

  /**
   * 
   * Sets the run mode.
   *
   * @param newValue the new run mode
   *
   */
  private void setRunMode(String newValue)
    throws NamingException, SlapyException {

    SlapyContext context = getSlapyContext();
    
    Map mods = new HashMap();        
    // The server is updated first and the cached properties only after setProperties returns, so a
    // thrown exception leaves the cache matching the server.
    mods.put("read-write-mode", newValue);
      
    // Set property
    context.setProperties(  mods);          
    // Update stored properties
    getInstance().getProperties().put("read-write-mode", newValue);
  }

  /**
   * 
   * Disable referral mode.
   *
   */
  private void disableReferralMode()
    throws NamingException, SlapyException {

    SlapyContext context = getSlapyContext();

    // A single empty value stands for no referrals, and getReferrals turns it into null on the
    // next display.
    String[] newValue = {""};        
    Map mods = new HashMap();        
    mods.put("referral-url", newValue);
      
    // Set property
    context.setProperties(mods);          
    // Update stored properties
    getInstance().getProperties().put("referral-url", newValue);
  }
  
  /**
   * 
   * Change referrals.
   *
   */
  private void changeReferrals()
    throws NamingException, SlapyException, OperationException {
    SlapyContext context = getSlapyContext();
        
    String sRef = getDisplayFieldStringValue(CHILD_NEW_REFERRALS_HIDDEN);
    // Input "a, b" splits into "a" and " b", and each is trimmed before the check, giving "a" and
    // "b".
    String[] newValue = sRef.split(",");
    String[] trimmedValues = new String[newValue.length];
    Set invalidReferrals = new HashSet();
    for (int i=0; i<newValue.length; i++) {
      trimmedValues[i] = newValue[i].trim();
      // The invalid set holds each entry as typed, before trimming, and being a set it lists a
      // repeated bad entry once.
      if (! ViewBeanUtils.isLDAPReferral(trimmedValues[i])) {
        invalidReferrals.add(newValue[i]);
      }
    }

    // Any invalid entry stops the method here, before any write, so the server and the cached list
    // stay as they were.
    if (invalidReferrals.size() >0 ) {
      String[] arg = { ViewBeanUtils.toString(invalidReferrals) };
      throw new OperationException(
        getI18n().getMessage(getSection()+".invalidreferrals", arg), null);
    }
    
    Map mods = new HashMap();
    mods.put("referral-url", trimmedValues);
      
    // Set property
    context.setProperties(mods);          
    // Update stored properties
    getInstance().getProperties().put("referral-url", trimmedValues);
  }

  /**
   * 
   * Gets the action menu options.
   *
   * @return the action menu options
   *
   */
  private OptionList getActionMenuOptions() {
    if (_options == null) {
			// An instance must be both running and reachable for any mode or referral option to
			// get a false flag.
			boolean canDoAction = isServerRunning() && isServerAccessible();
			getSection();
    	_options = new OptionList();

    	// When not frozen, the option for the mode already in force gets a true flag along with
    	// the other one being open; read-write makes read-only the open one.
    	if (!isFrozen() ) {
    		_options.add(new CCOption(READ_ONLY, READ_ONLY, !canDoAction || !isReadWrite()));
    		_options.add(new CCOption(READ_WRITE, READ_WRITE, !canDoAction || isReadWrite()));
    	}
      else {
      	// When frozen, both the read-only and read-write options get the same flag, depending only
      	// on whether the server can be reached.
      	_options.add(new CCOption(READ_ONLY, READ_ONLY, !canDoAction));
    		_options.add(new CCOption(READ_WRITE, READ_WRITE, !canDoAction));
    	}
    	_options.add(new CCOption(FROZEN, FROZEN, !canDoAction || isFrozen()));
    	_options.add(new CCOptionSeparator());
    	// The disable-referrals option is flagged true when no referrals exist; exactly one of
    	// change and enable is added, based on the same test.
    	_options.add(new CCOption(DISABLE_REFERRALS, DISABLE_REFERRALS, !canDoAction || (getReferrals() == null )));
    	if (getReferrals() != null) {
    		_options.add(new CCOption(CHANGE_REFERRALS, CHANGE_REFERRALS, !canDoAction));
    	}
    	else {
    		_options.add(new CCOption(ENABLE_REFERRALS, ENABLE_REFERRALS, !canDoAction));
    	}
    	_options.add(new CCOptionSeparator());
    	// Backup and restore options are built without the flag argument, so server state does not
    	// change them here.
    	_options.add(new CCOption(BACKUP, BACKUP));
    	_options.add(new CCOption(RESTORE, RESTORE));
    }
		return _options;
  }
}
