/*
 * Defines the additional-attributes page of the zone wizard, which collects a password with its
 * confirmation plus locale, terminal type, naming service and time zone choices. The constructor
 * registers the child names, and createChild builds each one by name. The locale, terminal and
 * time zone menus take their choices from the host info, fetched through the SCMService and host
 * id that the wizard model holds under "_scmservice" and "_hostId", so both must be set before
 * those menus are built. getErrorMsg reads the fields back, checks the password pair and copies
 * the values into the same model.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.text.Collator;

public class SCMZoneAddlAttrWizardPageView
    extends RequestHandlingViewBase
    implements CCWizardPage, SCMZonePageletInterface {
    
    /**
     * Child name used by the two-argument constructor.
     */
    public static final String PAGE_NAME = "SCMZoneAddlAttrWizardPageView";
    public static String STEP = "zone.wizard.step2";
    public static String PAGETITLE = STEP;
    public static String INSTRUCTION = "";
    public static String HELP = "wh.zw.step2.help";
    public static String NAMINGSERVICE_NONE = "zone.namingservice.none";
    /**
     * Shared by the three host-backed option builders; each build overwrites it, so it holds
     * whichever list was built last.
     */
    OptionList intOptions = null;
    
    private  CCOption localeOptions[] = {
        new CCOption("LC_CTYPE=C", "0"),
        new CCOption("LC_NUMERIC=C", "1"),
        new CCOption("LC_TIME=C", "2"),
        new CCOption("LC_COLLATE=C", "3"),
        new CCOption("LC_MONETARY=C", "4"),
        new CCOption("LC_MESSAGES=C", "5"),
    };
    private  CCOption terminalOptions[] = {
        new CCOption("ANSI Standard CRT", "0"),
        new CCOption("PC Console", "1"),
        new CCOption("Sun Command Tool", "2"),
        new CCOption("Sun Workstation", "3"),
        new CCOption("Other", "4")
    };
    private  CCOption timezoneOptions[] = {
        new CCOption("Greenwich Mean Time", "0"),
        new CCOption("Eastern Standard Time", "1"),
        new CCOption("Pacific Standard Time", "2"),
        new CCOption("Indian Standard Time", "3")
    };
    /**
     * Fixed naming-service choices whose values are the position strings "0" to "4"; the last
     * label is the NAMINGSERVICE_NONE key.
     */
    private  CCOption namingserviceOptions[] = {
        new CCOption("DNS", "0"),
        new CCOption("NIS", "1"),
        new CCOption("NIS+",  "2"),
        new CCOption("LDAP", "3"),
        new CCOption(NAMINGSERVICE_NONE, "4")
    };

    /**
     * Creates a new instance of SCMZoneAddlAttrWizardPageView
     */
    public SCMZoneAddlAttrWizardPageView(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }
    
    public SCMZoneAddlAttrWizardPageView(View parent, Model model, String name) {
	super(parent, name);
	// The model is set before the children are registered so that it is in place when the menu
	// builders read wizard values from it.
	setDefaultModel(model);
	registerChildren();
    }    
    
    /**
     * JSP that renders this page's fields.
     */
    public String getPageletUrl() {
	return "/jsp/ZoneWizard/SCMZoneAddlAttrWizardPage.jsp";
    }
    
    /**
     * These names must match the branches of createChild, which throws for any other name.
     */
    protected void registerChildren() {
	registerChild("PasswordLabel", CCLabel.class);
	registerChild("PasswordConfirmLabel", CCLabel.class);        
	registerChild("PasswordText", CCTextField.class);        
	registerChild("PasswordConfirmText", CCTextField.class);      
	registerChild("LocaleLabel", CCLabel.class);
	registerChild("LocaleMenu", CCDropDownMenu.class); 
	registerChild("TerminalTypeLabel", CCLabel.class);
	registerChild("TerminalTypeMenu", CCDropDownMenu.class);
        registerChild("NamingServiceLabel", CCLabel.class);
	registerChild("NamingServiceMenu", CCDropDownMenu.class);
        registerChild("TimeZoneLabel", CCLabel.class);
	registerChild("TimeZoneMenu", CCDropDownMenu.class);            
    }
    
   
    
    public int getNextBranch() {
        return 0;
    }
    
    protected View createChild(String name) {
	// Any name ending in "Label" becomes a label, so the four label names need no branch of their
	// own.
	if (name.endsWith("Label")) {
	    return new CCLabel(this, name, null);
	}
	// The two password names are tested before the generic "Text" suffix so that they become
	// masked CCPassword fields; moved after it, they would be built as plain text fields.
	if (name.equals("PasswordText")) {
	    return new CCPassword(this, name, null);
	}
	if (name.equals("PasswordConfirmText")) {
	    return new CCPassword(this, name, null);
	}
	if (name.endsWith("Text")) {
	    return new CCTextField(this, name, null);
	}
	// Each menu gets its options once, when it is created.
	if (name.equals("LocaleMenu")) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(createLocaleOptionList());
	    return child;
	}
	if (name.equals("TerminalTypeMenu")) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(createTerminalOptionList());
	    return child;
	}
	if (name.equals("TimeZoneMenu")) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(createTimeZoneOptionList());
	    return child;
	}
        if (name.equals("NamingServiceMenu")) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(createNamingServiceOptionList());
	    return child;
	}
        else {
	    // Reached only for a name no branch matches.
	    throw new IllegalArgumentException("SCMZoneAddlAttrWizardPageView : Invalid child name [" +
					       name + "]");
	}
    }    
    
    private OptionList createLocaleOptionList() {
        // The casts and the unboxing of "_hostId" sit outside the try, so a missing or non-Long
        // value propagates out of createChild.
        SCMZoneWizardModel wizModel = (SCMZoneWizardModel) getDefaultModel();
        SCMService scm = (SCMService)wizModel.getWizardValue("_scmservice");         
        long hostId= (Long)wizModel.getWizardValue("_hostId");   
        String locales[] = null;
        try {
            // Labels and values are both the raw strings, so {"C","en_US"} yields two options
            // whose label equals their value; a null array returns null.
            locales = scm.getSCMHostInfo(hostId).getLocales();
            if(locales == null)
                return null;
            StringBuffer tmp = new StringBuffer();
            for (int i=0; i<locales.length; i++) {
                tmp.append(",").append(locales[i]);
                // The list is rebuilt from the whole array on each pass, so the final list covers
                // every entry; an empty array leaves intOptions as it was.
                intOptions = new OptionList(locales, locales);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return intOptions;
    }
    /**
     * Same flow as the locale list, applied to the host's terminal types.
     */
    private OptionList createTerminalOptionList() {
        SCMZoneWizardModel wizModel = (SCMZoneWizardModel) getDefaultModel();
        SCMService scm = (SCMService)wizModel.getWizardValue("_scmservice");       
        long hostId= (Long)wizModel.getWizardValue("_hostId");   
        String terminaltypes[] = null;
        try {
            terminaltypes = scm.getSCMHostInfo(hostId).getTerminalTypes();
            if(terminaltypes == null)
                return null;
            StringBuffer tmp = new StringBuffer();
            for (int i=0; i<terminaltypes.length; i++) {
                tmp.append(",").append(terminaltypes[i]);
                intOptions = new OptionList(terminaltypes, terminaltypes);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return intOptions;        
    }
    
   /**
    * Same flow again, applied to the host's time zones.
    */
   private OptionList createTimeZoneOptionList() {          
        SCMZoneWizardModel wizModel = (SCMZoneWizardModel) getDefaultModel();
        SCMService scm = (SCMService)wizModel.getWizardValue("_scmservice");      
        long hostId= (Long)wizModel.getWizardValue("_hostId");   
        String timezones[] = null;
        try {
            timezones = scm.getSCMHostInfo(hostId).getTimeZones();
            if(timezones == null)
                return null;
            StringBuffer tmp = new StringBuffer();
            for (int i=0; i<timezones.length; i++) {
                tmp.append(",").append(timezones[i]);
                intOptions = new OptionList(timezones, timezones);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return intOptions;
    }
   
    private OptionList createNamingServiceOptionList() {         
        // The only menu built from the fixed array rather than from host data.
        return new OptionList(namingserviceOptions); 
    }          
    
    
     /**
     * Checks the password and confirm password fields and stores the values.
     *
     * @return error
     */
    public String getErrorMsg(){
        // Stays null when the password pair is accepted; otherwise it holds a message key.
        String error = null;
        SCMZoneWizardModel wizModel = (SCMZoneWizardModel) getDefaultModel();
        String pass1 = (String) getDisplayFieldValue("PasswordText");
        String pass2 = (String) getDisplayFieldValue("PasswordConfirmText");
        Collator col = Collator.getInstance();
        
        try{
            // The length check fires only when both entries are shorter than six. For example,
            // "abc" and "abcdefg" skip it (7 is not < 6), and the Collator comparison then finds
            // them unequal, giving "zone.error1".
            if(pass1.equals("") && pass2.equals("")) {
                // if empty show error message
                error = "zone.error2";
                
            } else if(( pass1.length() < 6) && (pass2.length()<6)) {
                error = "zone.minPasswd";
            }
            else if(col.equals(pass1,pass2)) {
                // if valid store values
                wizModel.setValue("PasswordText", pass1);
                
            } else {
                // if not equal show error message.
                error = "zone.error1";
            }
        }catch(Exception ex){
            // Errors are only printed, and the menu values below are still copied.
            ex.printStackTrace();
        }
        // Menu values are stored on every call, whatever the password outcome.
        String locale = (String) getDisplayFieldValue("LocaleMenu");
        wizModel.setValue("LocaleMenu", locale);
        
        String terminaltype = (String) getDisplayFieldValue("TerminalTypeMenu");
        wizModel.setValue("TerminalTypeMenu", terminaltype);
        
        String namingservice = (String) getDisplayFieldValue("NamingServiceMenu");
        // The naming service is stored under "NamingServiceText", not under its field name, so
        // readers of the model must use that key.
        wizModel.setValue("NamingServiceText", namingservice);
        
        String timezone = (String) getDisplayFieldValue("TimeZoneMenu");
        wizModel.setValue("TimeZoneMenu", timezone);
                
        // Null means the page passed; "zone.error2", "zone.minPasswd" or "zone.error1" name the
        // failure.
        return error;
    }
}
