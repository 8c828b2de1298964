package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.AccountLockoutParamModel;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.util.logging.Level;

/**
 * This class defines:
 *  1. Enabling Account Lockout feature in the WPS.
 *  2. To Configure the maximum number of failed authentication attempts. 
 *  3. Prepare the Account Lockout Param Model for mapping and saving the configuration to registry.
 */
public class AccountLockout extends CRCLIProgram {

    /**
     * Resource key for options description
     */
    private static final String OPTS_DESC_STRING_KEY =
            "AccountLockout.options-description";
    
    /**
     * Default string for options description
     */
    private static final String OPTS_DESC_STRING_DEFAULT =
            "-{e/d} -D <Directory Manager DN> -w <bind-password> " +
            "-h <Configuration Directory-hostname> -p <Configuration Directory-port-no>" +
            " -s <rootsuffix> [-Z] [-P <cert db path>] [-m <secmod db path>] -q <configuration password>" +
            " -t <max lockout attempts>";
    
    // Enable or Disable account lockout
    private boolean m_accountLockout = false;
    
    // Maximum number of failed authentication attempts
    private String m_max_Lockout_Attempts = "20";
    
    /**
     * Options Constructor.  No other public constructor or public methods.
     */
    public AccountLockout(String[] args) throws CLIException, WPSyncException {
        // Options are parsed into the fields before the base class reads option properties and
        // checks required arguments, so -e/-d/-t are already known when execute runs.
        getOptions(args);
        super.readOptionProperties();
        if(!super.requiredArgsArePresent()) {
            // no param was provided, show error for missing argument
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
        // The work happens inside the constructor; a CLIException from parsing or the usage check
        // means execute never runs and nothing is saved.
        execute();
        
    }
    
    /**
     * Return the name of the main CLI command
     * Implementation of abstract method from CLIProgram 
     */
    protected String getSubCommandName() {
        return "accountlockout";
    }
   
    /**
     * Return the options description for PSW CLI options
     * Implementation of abstract method from CLIProgram 
     */
    protected String getOptionsDescription() {
        return getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT);
    }
    
    /**
     * Returns a description for the option arguments.
     */
    protected String getExtraOptionsDescription() {
        return "";
    }
   
   /**
    * -e and -d are bare flags here, so the parser must not consume the next argument for them.
    * -P and -m take the following path value, as the base class gives them.
    */
   protected boolean optionHasValue(String option) {
        if (option.equals("-e")) {
            return false;
        }
        if (option.equals("-d")) {
            return false;
        }
        return super.optionHasValue(option);
    }
    
    protected boolean isValidOption(String arg) {
        boolean value;
        value = super.isValidOption(arg);
        if (value) {
            return value;
        }
        // -t is accepted only here and takes a value through the base optionHasValue; -e and -d
        // are this command's own flags.
        if (arg.equals("-e") || arg.equals("-d") || arg.equals("-t")) {
            return true;
        }
        return false;
    }
    
    /**
     * The base class parses first; this loop walks the same array again to pick up -e, -d and -t.
     * When -e and -d both appear, the later one wins, and a repeated -t also keeps the last value.
     */
    protected int getOptions(String args[]) throws CLIException {
        int argVal = super.getOptions(args);
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            String argValue = null;
            if (!isValidOption(arg)) {
                throw new CLIException(ErrorID.CLI_OPTION_PROVIDED_IS_INVALID_1,
                    new String[] { arg });
            }
            if (optionHasValue(arg)) {
                // A value option as the last argument has nothing after it, so it is reported with
                // an empty value instead of reading past the array.
                if (i + 1 >= args.length) {
                    throw new CLIException(
                        ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2,
                        new String[] { arg, "" });
                }
                i++;
                argValue = args[i];
                // Only digits are checked here, not the size, so "5" and "0" pass even though the
                // log text says the number must be at least 20.
                if (arg.equalsIgnoreCase("-t") && (argValue != null)) {
                    if (!isNumber(argValue)) {
                        // The audit entry is written before the exception is thrown, so a rejected
                        // -t value is logged even if the caller swallows the error.
                        auditLog(Level.SEVERE,"-t option must be a number >= 20");
                        throw new CLIException(
                                ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2,
                                new String[] { arg, argValue });
                    }
                    setMaxLockoutAttempts(argValue);
                    }
            } else { 
                if (arg.equals("-e")) {
                    setAccountLockout(true);
                }
                   
                if (arg.equals("-d")) {
                    setAccountLockout(false);
                }
            }
        }
        return argVal;
    }
    
    /**
     * Returns true for an empty string, because the loop never runs. A sign or decimal point
     * fails, so "-5" and "2.0" are rejected.
     */
    private boolean isNumber(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)))
                return false;
        }
        return true;
    }
    
    protected boolean getAccountLockout() {
        return m_accountLockout;
    }
 
    protected void setAccountLockout(boolean actLockout) {
        m_accountLockout = actLockout;
    }
  
    protected String getMaxLockoutAttempts() {
        return m_max_Lockout_Attempts;
    }
  
    protected void setMaxLockoutAttempts(String maxLockoutAttempts) {
        m_max_Lockout_Attempts = maxLockoutAttempts;
    }
  
    /**
     * Loads the active configuration, sets the lockout state and mapping, saves it, and always
     * closes the registry once a facade exists.
     */
    protected void execute() throws CLIException {
        PSWConfigurationFacade m_facade = null;
        try {           
            // Create the facade        
            m_facade = getConfigurationFacade();
            ActiveConfigurationModel acm =
                    m_facade.getConfiguration();
            
            /* Handle AccountLockout parameters */
            AccountLockoutParamModel alm = acm.findAccountLockoutParamModel();          
            // The model from the find call is replaced at once, so the saved settings come from
            // addAccountLockoutParam.
            alm = acm.addAccountLockoutParam();
                
            if( getAccountLockout() ) {              
                alm.setAcctLockoutEnabled(true);  
                // The attempt count is passed on only when enabling; on disable the stored mapping
                // is left as the model holds it.
                alm.setAcctLockoutMapping(getMaxLockoutAttempts());
                alm.performAttributeMap(true); 
                auditLog(Level.INFO,"Account Lockout enabled, required attribute mapping done");               
            } else {
                alm.setAcctLockoutEnabled(false);
                alm.performAttributeMap(false);
                auditLog(Level.INFO,"Account Lockout disabled");                
            }
            // Save model
            m_facade.saveConfiguration();
            auditLog(Level.INFO,"Configuration has been saved");
            
        } catch (CLIException ex) {           
            throw new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, ex);
        } catch (RegistryFacadeException ex) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, ex);
        } catch (WPSyncException e) {
            // A WPSyncException that is not a CLIException is printed and rethrown as a
            // CLIException, so the constructor does not return normally when that happens.
            e.printStackTrace();
            if (e.getCause() != null) {
                e.getCause().printStackTrace();
            }
            throw new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, e);
        } finally {
            // The facade stays null if getConfigurationFacade failed, and then there is nothing to
            // close. A close failure is only logged so it does not hide an earlier exception.
            if (m_facade != null) {
                try {
                    m_facade.closeRegistry();
                } catch (RegistryFacadeException e) {
                    Log.audit.warning(e.getMessage());
                }
            }
        }
    }
}
