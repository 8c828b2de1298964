package com.sun.directory.clip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for a clip subcommand. Options are registered on the subclass and may also come from
 * the owning ClipParser. Each call to execute parses into this object's argument maps, which are
 * never cleared, so a second execute on the same instance starts with the values left by the
 * first.
 */
public abstract class ClipSubcommand
{
    /**
     * Option used to display help information.
     */
    public static final String OPTION_HELP = "--help";
    
    /**
     * Option that controls whether to actually perform the operation (false) 
     * or just display what would happen (true).
     */
    public static final String OPTION_DRY_RUN = "--dryrun";
    
    /**
     * Option that controls whether to apply the operation to a tree of objects (true)
     * or just this object and it's direct children if a node (false).
     */
    public static final String OPTION_RECURSIVE = "--recursive";
    
    /**
     * Represents a host name.
     */
    public static final String OPTION_HOSTNAME = "--hostname";
    
    /**
     * Represents a user name.
     */
    public static final String OPTION_USERNAME = "--username";
    
    /**
     * Represents a group name.
     */
    public static final String OPTION_GROUPNAME = "--groupname";
    
    /**
     * Turns on quiet mode on output.
     */
    public static final String OPTION_QUIET = "--quiet";
    
    /**
     * Turns on verbose mode on output.
     */
    public static final String OPTION_VERBOSE = "--verbose";
    
    /**
     * Displays the version of the subcommand.
     */
    public static final String OPTION_VERSION = "--version";
    
    /** 
     * Option alias name used to display help information.
     */
    public static final String ALIAS_HELP = "-?";
    
    /**
     * Option alias name that controls whether to actually perform the operation (false) 
     * or just display what would happen (true).
     */
    public static final String ALIAS_DRY_RUN = "-n";
    
    /**
     * Option alias name that controls whether to apply the operation to a tree of objects (true)
     * or just this object and it's direct children if a node (false).
     */
    public static final String ALIAS_RECURSIVE = "-R";
    
    /** 
     * Option alias name that represents a host name.
     */
    public static final String ALIAS_HOSTNAME = "-h";
    
    /** 
     * Option alias name that represents a user name.
     */
    public static final String ALIAS_USERNAME = "-u";
    
    /** 
     * Option alias name that represents a group name.
     */
    public static final String ALIAS_GROUPNAME = "-g";
    
    
    /**
     * Option alias name that turns on quiet mode on output.
     */
    public static final String ALIAS_QUIET = "-q";
    
    /**
     * Option alias name that turns on verbose mode on output.
     */
    public static final String ALIAS_VERBOSE = "-v";
    
    /**
     * Option alias name that controls whether to display the subcommand version.
     */
    public static final String ALIAS_VERSION = "-V";
    
    /**
     * Error case ids passed to displayBuiltinErrorCaseMessage. Only values 30 to 36 print
     * anything; any other id falls to the default branch and prints nothing.
     */
    protected final static int BUILTIN_ERROR_MISSING_OPT_CASE = 30;
    protected final static int BUILTIN_ERROR_INVALID_OPT_CASE = 31;
    protected final static int BUILTIN_ERROR_MISSING_OPT_VALUE_CASE = 32;
    protected final static int BUILTIN_ERROR_MISSING_OPERAND_CASE = 33;
    protected final static int BUILTIN_ERROR_MISSING_OPERANDS_CASE = 34;
    protected final static int BUILTIN_ERROR_OPERAND_COUNT_CASE = 35;
    protected final static int BUILTIN_ERROR_ALREADY_SPECIFIED_OPT_CASE = 36;
    
    /**
     * Option set by executeHelp(...) when all of the help is requested.
     */
    public static final String OPTION_ALL = "--all";
    
    /**
     * Option alias name for OPTION_ALL.
     */
    public static final String ALIAS_ALL = "-a";
        
    // The clip parser that owns this subcommand. It is set by execute(...),
    // executeHelp(...) or setClipParser(...); while it is null only the
    // subcommand's own option registrations are consulted.
    private ClipParser _clipParser = null;
    
    /**
     * Registered option names, one set per kind. A name is checked as boolean first, then regular,
     * then collect, so a name registered under more than one kind parses as the first of these.
     */
    private HashSet _booleanOptionNames = new HashSet();
    private HashSet _regularOptionNames = new HashSet();
    private HashSet _collectOptionNames = new HashSet();
    private HashSet _mandatoryOptionNames = new HashSet();
    private HashSet _hiddenOptionNames = new HashSet();
    private HashSet _acceptEmptyValueOptionNames = new HashSet();
    private HashMap _aliasNames = new HashMap(); // Maps option alias name to option name
    private HashSet _exitCodes = new HashSet(); // Set of <code>Integer</code> objects
    private int _operandMinCount = 0;
    private int _operandMaxCount = Integer.MAX_VALUE;
    /**
     * Parsed results. Boolean options are present or absent, regular options hold one String each,
     * and collect options hold an ArrayList of Strings in command-line order.
     */
    private HashSet _booleanOptionArgs = new HashSet();
    private HashMap _regularOptionArgs = new HashMap(); // maps option name to value (String)
    private HashMap _collectOptionArgs = new HashMap(); // maps option name to list of values (ArrayList<String>)
    private ArrayList _operands = new ArrayList();
    
    /* =============== ClipSubcommand Abstract Methods ============================= */
    
    /**
     * Method must be implemented to return the user-level
     * visible name of the subcommand.
     * 
     * @return Name of the subcommand
     */
    public abstract String getName();
    
    /**
     * Gets the help description of the subcommand.
     * 
     * @return Help description of the subcommand.
     */
    public String getHelpDescription()
    {
        // Placeholder text shown for subcommands that do not override this.
        return "XXXX";
    }
    
    /**
     * Returns whether the subcommand is "hidden" or "visible".
     * 
     * @return Returns true if the subcommand should be hidden, false if it is visible.
     */
    public boolean isHidden()
    {
        return false;
    }
    
    /**
     * Parses the arguments and then either displays the help (if the help
     * option was given) or performs the subcommand.
     * 
     * @param rawArgs the raw arguments that subcommand needs to parse or interpet.
     * @param clipParser The clip parser that owns or manages the subcommand to execute.
     * @return Returns zero for success, non-zero for failure.
     */
    public int execute(
            String[] rawArgs,
            ClipParser clipParser)
    {
        // Synch up the _clipParser back pointer for chid ClipParser property as it uses it
        _clipParser = clipParser;
        
        // parseArgs prints its own error message, so a non-zero result here is returned without
        // printing anything more.
        int result = parseArgs(rawArgs);
        if (result == 0)
        {
            // Help wins over perform(). When help was parsed, mandatory options and operand counts
            // were not checked, so perform() must not run.
            if (_booleanOptionArgs.contains(OPTION_HELP))
            {
                // ClipSubcommand help-related options
                displayHelp();
            }
            else
            {
                // Let subclass do whatever it wants with data
                result = perform();
            }
        }
        return result;
    }
    
    /**
     * Displays the help of the subcommand.
     * 
     * @param displayDetails If true, the OPTION_ALL option is set before the help is displayed.
     * @param clipParser The clip parser that owns or manages the subcommand.
     */
    public void executeHelp(
            boolean displayDetails, 
            ClipParser clipParser)
    {
        // Synch up the _clipParser back pointer for chid ClipParser property as it uses it
        _clipParser = clipParser;
        
        // OPTION_ALL is added without being registered, so subclasses read it through
        // getBooleanOptionArg. It stays set for later calls on the same instance.
        if (displayDetails)
        {
            _booleanOptionArgs.add(OPTION_ALL);
        }
        
        displayHelp();
    }
    
    /**
     * Define this to display the error case messages.
     * This is the default implementation.
     * 
     * @param errorCaseId The id of the error case as defined by <i>static final BUILTIN_ERROR_XXX_CASE</i> variables.
     * @param optionName  The option name which most of the error cases relate to.
     * @param optionValue The value associated with the option name
     * @param operand     The operand name.
     */
    protected void displayBuiltinErrorCaseMessage(
            int errorCaseId,
            String optionName,
            String optionValue,
            String operand)
    {
        switch(errorCaseId)
        {
            case BUILTIN_ERROR_MISSING_OPT_CASE:
                // A null option name prints the literal "XXX" in place of a name.
                if (optionName == null)
                {
                    optionName = "XXX";
                }
                System.err.println(I18N.getString1("clip-missing-option", optionName)); 
                break;
            case BUILTIN_ERROR_INVALID_OPT_CASE:
                if (optionName == null)
                {
                    optionName = "XXX";
                } 
                System.err.println(I18N.getString1("clip-invalid-option", optionName)); 
                break;
            case BUILTIN_ERROR_MISSING_OPT_VALUE_CASE:
                if (optionName == null)
                {
                    optionName = "XXX";
                }
                System.err.println(I18N.getString1("clip-missing-option-value", optionName)); 
                break;
            case BUILTIN_ERROR_MISSING_OPERAND_CASE:
                System.err.println(I18N.getString("clip-missing-operand1")); 
                break;
            case BUILTIN_ERROR_MISSING_OPERANDS_CASE:
                System.err.println(I18N.getString("clip-missing-operands")); 
                break;
            case BUILTIN_ERROR_OPERAND_COUNT_CASE:
                System.err.println(I18N.getString("clip-invalid-operand-count")); 
                break;
            case BUILTIN_ERROR_ALREADY_SPECIFIED_OPT_CASE:
                if (optionName == null)
                {
                    optionName = "XXX";
                } 
                System.err.println(I18N.getString1("clip-option-already-specified", optionName)); 
                break;
            default:
                break;
        }
    }
            
    /* =============== Convenience Methods ============================= */
    
    public ClipParser clipParser()
    {
        return getClipParser();
    }
    
    public ClipParser getClipParser()
    {
        return _clipParser;
    }
    
    /**
     * Setting the parser after registration widens the valid option, alias and mandatory sets to
     * include the parser's global ones.
     */
    public void setClipParser(ClipParser clipParser)
    {
        _clipParser = clipParser;
    }
    
    /* =============== For Registering Options ============================= */
    
    public void registerBooleanOption(String name, boolean isMandatory)
    {
        registerBooleanOption(name, isMandatory, false);
    }
    
    public void registerRegularOption(String name, boolean isMandatory)
    {
        registerRegularOption(name, isMandatory, false, false);
    }

    public void registerCollectOption(String name, boolean isMandatory)
    {
        registerCollectOption(name, isMandatory, false, false);
    }
    
    /**
     * A mandatory boolean option is satisfied only if the flag appears on the command line.
     */
    public void registerBooleanOption(String name, boolean isMandatory, boolean isHidden)
    {
        _booleanOptionNames.add(name);
        if (isMandatory)
        {
            _mandatoryOptionNames.add(name);
        }
        if (isHidden)
        {
            _hiddenOptionNames.add(name);
        }
    }
    
    /**
     * acceptEmptyValue lets a zero-length value such as "" through; without it an empty value is
     * reported as a missing value.
     */
    public void registerRegularOption(String name, boolean isMandatory, boolean isHidden, boolean acceptEmptyValue)
    {
        _regularOptionNames.add(name);
        if (isMandatory)
        {
            _mandatoryOptionNames.add(name);
        }
        if (isHidden)
        {
            _hiddenOptionNames.add(name);
        }
        if (acceptEmptyValue)
        {
            _acceptEmptyValueOptionNames.add(name);
        }
    }
    
    public void registerCollectOption(String name, boolean isMandatory, boolean isHidden, boolean acceptEmptyValue)
    {
        _collectOptionNames.add(name);
        if (isMandatory)
        {
            _mandatoryOptionNames.add(name);
        }
        if (isHidden)
        {
            _hiddenOptionNames.add(name);
        }
        if (acceptEmptyValue)
        {
            _acceptEmptyValueOptionNames.add(name);
        }
    }
    
    public void registerAliasOption(String aliasName, String originalName)
    {
        // Re-registering an alias replaces its earlier target. Subcommand aliases take precedence
        // over the parser's aliases of the same name.
        _aliasNames.put(aliasName, originalName);
    }
    
    public void registerExitCode(int code)
    {
        // Exit codes are kept as Integer objects in a set, so duplicate codes collapse into one
        // entry.
        _exitCodes.add(new Integer(code));
    }
        
    /* =============== Getters for Registrations ============================= */
    
    protected Set getBooleanOptionNames()
    {
        // Each registration getter returns the live set or map, not a copy, so callers can change
        // what this subcommand accepts.
        return _booleanOptionNames;
    }

    protected Set getRegularOptionNames()
    {
        return _regularOptionNames;
    }
    
    protected Set getCollectOptionNames()
    {
        return _collectOptionNames;
    }
    
    public Set getHiddenOptionNames()
    {
        return _hiddenOptionNames;
    }
    
    public Set getAcceptEmptyValueOptionNames()
    {
        return _acceptEmptyValueOptionNames;
    }
    
    protected Map getAliasNames()
    {
        return _aliasNames;
    }
    
    protected Set getExitCodes()
    {
        return _exitCodes;
    }
    
    protected void setOperandMinCount(int min)
    {
        _operandMinCount = min;
    }
     
    protected void setOperandMaxCount(int max)
    {
        _operandMaxCount = max;
    }
    
    /* =============== Getting and Putting Subcommand Option Arguments ============== */
    
    public boolean getBooleanOptionArg(String name)
    {
        return _booleanOptionArgs.contains(name);
    }
    
    public String getRegularOptionArg(String name)
    {
        return (String)_regularOptionArgs.get(name);
    }
    
    public List getCollectOptionArg(String name)
    {
        return (List)_collectOptionArgs.get(name);
    }
    
    /**
     * A false value removes the flag, which makes a mandatory boolean option count as missing
     * again.
     */
    protected void putBooleanOptionArg(String name, boolean value)
    {
         if (value)
         {
             _booleanOptionArgs.add(name);
         }
         else
         {
             _booleanOptionArgs.remove(name);
         }
    }
    
    protected void putRegularOptionArg(String name, String value)
    {
        _regularOptionArgs.put(name, value);
    }
    
    protected void putCollectOptionArg(String name, List value)
    {
        _collectOptionArgs.put(name, value);
    }
    
    /* =============== Helper Methods ============================= */
    
    protected ArrayList findAllAliasesForOptionName(String optionName)
    {
        ArrayList result = new ArrayList();
        Iterator it = _aliasNames.keySet().iterator();
        while(it.hasNext())
        {
            String aliasName = (String)it.next();
            String currentName = (String)_aliasNames.get(aliasName);
            // Every registered alias maps to a non-null name here, because this would throw on a
            // null target. Result order follows HashMap iteration order, which is unspecified.
            if (currentName.equals(optionName))
            {
                result.add(aliasName);
            }
        }
        return result;
    }
    
    /* =============== Getting Operands ============================= */
    
    /**
     * Gets the operands that were parsed for the subcommand.
     * 
     * @return The subcommand operands.
     */
    public ArrayList getOperands()
    {
        // Returns the live list; operands accumulate across repeated execute calls on one
        // instance.
        return _operands;
    }
    
    /* =============== ClipSubcommand Helper Methods ======================= */
    
    /**
     * Method must be implemented to perform actual work 
     * of the subcommand.
     * <p>
     * The method should preferably return 0 for success, and non-zero
     * for failure.
     * 
     * @return Returns zero for success, non-zero for failure.
     */
    protected abstract int perform();
    
    /**
     * Method must be implmented to display subcommand help.
     */
    protected abstract void displayHelp();
    
    /* ===================== Internal Methods ============================*/
    
    private int parseArgs(String args[])
    {
        int currentIndex;
        int nextIndex;
        
        // Parsing starts at index 1 because index 0 holds the subcommand name. For the arguments
        // {"group", "-R", "x"} parsing begins at "-R".
        currentIndex = 1;
        nextIndex = currentIndex;
        
        // parseArgsAtIndex returns -1 on error and args.length when it has consumed everything,
        // including the operands and help cases. Any other value is the next index to parse.
        while(nextIndex < args.length && nextIndex != -1)
        {
            currentIndex = nextIndex;
            nextIndex = parseArgsAtIndex(args, currentIndex);
        }
        
        int result;
        // An error is the only way nextIndex can stay below args.length after the loop, because it
        // ends at -1.
        if (nextIndex < args.length)
        {
            // There was an error. Error message would
            // have already been displayed in parseArgsAtIndex
            result = 1;
        }
        else
        {
            // Check if the help option was specified. If so, then
            // we do not need to parse mandatory options or perform
            // any other action. Just get out and cause the help to be
            // displayed.
            if (_booleanOptionArgs.contains(ClipSubcommand.OPTION_HELP))
            {
                // Looks good
                result = 0;
            }
            else
            {
                // Check that we got all mandatory options
                result = 0;
                Iterator it = _mandatoryOptionNames.iterator();
                // The loop stops at the first missing mandatory option, so at most one such error
                // is reported per run. Which one depends on HashSet order.
                while(it.hasNext() && result == 0)
                {
                    String optionName = (String)it.next();
                    // An option counts as given if it appears in any of the three result maps,
                    // whatever kind it was registered as.
                    if ( (!_booleanOptionArgs.contains(optionName)) &&
                         (_regularOptionArgs.get(optionName) == null) &&
                         (_collectOptionArgs.get(optionName) == null) )
                    {
                         // We are missing a a mandatory option
                        result = 1;
                        displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_OPT_CASE, optionName, null, null); 
                    }
                }
                
                // also check that we got all global mandatory options
                if (result == 0 && _clipParser != null)
                {
                    it = _clipParser.getMandatoryOptionNames().iterator();
                    while(it.hasNext() && result == 0)
                    {
                        String optionName = (String)it.next();
                        if ( (!_booleanOptionArgs.contains(optionName)) &&
                                (_regularOptionArgs.get(optionName) == null) &&
                                (_collectOptionArgs.get(optionName) == null) )
                       {
                             // We are missing a a mandatory option
                            result = 1;
                            displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_OPT_CASE, optionName, null, null); 
                       }
                    }
                }
                
                // Check that we got all mandatory operands
                if ( (result == 0) && 
                     ((_operands.size() < _operandMinCount) || (_operands.size() > _operandMaxCount)) )
                {
                    if (_operands.size() == 0)
                    {
                        // While min operand check should be done by child class
                        // a general enough error message can be done here if at
                        // least this was passed (i.e. they wanted at least this many)
                        if (_operandMinCount == 1)
                        {
                            displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_OPERAND_CASE,null,null,null);
                        }
                        else
                        {
                            displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_OPERANDS_CASE,null,null,null);  
                        }
                    }
                    else
                    { 
                        // Same it might be nice to display more descriptive error but at least
                        // this was passed
                        displayBuiltinErrorCaseMessage(BUILTIN_ERROR_OPERAND_COUNT_CASE,null,null,null); 
                    }
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Parses arguments starting from the specified index and returns the next index
     * to the start of the new argument, or -1 if error.
     */
    private int parseArgsAtIndex(String args[], int index)
    {
        int result;
        
        // Note: arguments start at the following index (e.g. "clip group --help" with "clip" being first index)
        //       --help would start at index 1

        // First determine if we are dealing with an option
        if ((args[index].startsWith("-")) && (!args[index].equals("--")))
        {
            // Aliases expand before the kind lookup, so "-R" is looked up as "--recursive".
            String argName = expandAlias(args[index]);
            
            // See which of the three options the arg name represents
            if (isValidBooleanOptionName(argName))
            {
                // Boolean type that ignores argValue
                
                _booleanOptionArgs.add(argName);
                
                // Returning args.length stops the loop, ignores every later argument, and skips
                // the mandatory checks.
                if (argName.equals(ClipSubcommand.OPTION_HELP))
                {
                    // Intentionally leave up to end so that the usage is displayed
                    // but do not perform any checks or actions on mandatory items.
                    // It's simpler to leave it this way rather than
                    // have a special exit case to avoid guarenteeing that mandatory
                    // options were specified even though help is requested.
                    result = args.length;
                }
                else
                {
                    // Boolean type
                    result = index + 1;
                }
            }
            else if (isValidRegularOptionName(argName) || isValidCollectOptionName(argName))
            {
                // These two types require a following argument (value) that
                // does not itself start with a dash
                if (index+1 >= args.length || args[index+1].startsWith("-"))
                {
                    displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_OPT_VALUE_CASE, args[index], null, null);
                    result = -1;
                }
                else
                {
                    if (args[index+1].length() == 0 && !isEmptyValueAcceptedByOptionName(argName))
                    {
                        displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_OPT_VALUE_CASE, args[index], null, null);
                        result = -1;
                    }
                    else
                    {
                        if (isValidRegularOptionName(argName))
                        {
                            // Put the value into the regular option dictionary
                            if (_regularOptionArgs.get(argName) != null)
                            {
                                // Option already specified
                                displayBuiltinErrorCaseMessage(BUILTIN_ERROR_ALREADY_SPECIFIED_OPT_CASE, args[index], null, null);
                                result = -1;
                            }
                            else
                            {
                                _regularOptionArgs.put(argName, args[index+1]);
                                result = index+2; // Skip the argName and its value;
                            }
                        }
                        else
                        {
                            // Put the value into the collect option dictionary
                            ArrayList list = (ArrayList)_collectOptionArgs.get(argName);
                            if (list == null)
                            {
                                list = new ArrayList();
                            }
                            list.add(args[index+1]);
                            _collectOptionArgs.put(argName, list);
                            
                            result = index+2; // Skip the argName and its value
                        }
                    }
                }
            }
            else
            {
                // In the case where we are not processing an alias option name
                // this could also be a condensed argument specification
                // like: 
                // rm -rf, where -r and -f are equivalent to --recursive --force
                if (argName.length() >= 3 && argName.charAt(1) != '-')
                {
                    String condensedArgName = argName;
                    
                    StringBuffer possibleAliasArgName = new StringBuffer();
                    possibleAliasArgName.append('-');
                    possibleAliasArgName.append(argName.charAt(1));
                    
                    // Only the first letter picks the meaning. If it is a regular or collect
                    // option, the rest of the token is its value, so "-hserver" sets the host name
                    // to "server".
                    argName = expandAlias(possibleAliasArgName.toString());
                    
                    // The only special condensed condition we really care about is if
                    // we are an regular option
                    if (isValidRegularOptionName(argName))
                    {
                        if (_regularOptionArgs.get(argName) != null)
                        {
                            displayBuiltinErrorCaseMessage(BUILTIN_ERROR_ALREADY_SPECIFIED_OPT_CASE, possibleAliasArgName.toString(), null, null);
                            result = -1;
                        }
                        else
                        {
                            // The condensed value is not checked against acceptEmptyValue, and it
                            // may begin with a dash.
                            _regularOptionArgs.put(argName, condensedArgName.substring(2)); // 1st char is dash (-), then then character
                            result = index+1; // Ignore the rest of the string as it should have been a value.
                        }
                    }
                    else if (isValidCollectOptionName(argName))
                    {
                        // Put the value into the collect option dictionary
                        ArrayList list = (ArrayList)_collectOptionArgs.get(argName);
                        if (list == null)
                        {
                            list = new ArrayList();
                        }
                        list.add(condensedArgName.substring(2)); // 1st char is dash (-), then then character
                        _collectOptionArgs.put(argName, list);
                        
                        result = index+1; // Ignore the rest of the string as it should have been a value.
                    }
                    else
                    {
                        // Loop through contents and set them
                        int charIndex = 1;
                        // Each character is expanded as "-c" and must name a boolean option. "-Rq"
                        // sets both recursive and quiet. Flags set before an invalid character
                        // stay set even though parsing fails.
                        do
                        {
                            possibleAliasArgName.delete(0, possibleAliasArgName.length());
                            possibleAliasArgName.append('-');
                            possibleAliasArgName.append(condensedArgName.charAt(charIndex)); 
                            argName = expandAlias(possibleAliasArgName.toString());
                            if (isValidBooleanOptionName(argName))
                            {
                                _booleanOptionArgs.add(argName);
                                charIndex++;
                            }
                            else
                            {
                                // Invalid alias for sub command, get the out
                                break;
                            }
                            
                            // Detect if there is a next character
                        } while (isValidBooleanOptionName(argName) 
                                 && !argName.equals(ClipSubcommand.OPTION_HELP)
                                 &&  (charIndex < condensedArgName.length()) );
                        
                        if (isValidBooleanOptionName(argName))
                        {
                            if (argName.equals(ClipSubcommand.OPTION_HELP))
                            {
                                // Intentionally leave up to end so that the usage is displayed
                                // but do not perform any checks or actions on mandatory items.
                                // It's simpler to leave it this way rather than
                                // have a special exit case to avoid guarenteeing that mandatory
                                // options were specified even though help is requested.
                                result = args.length;
                            }
                            else
                            {
                                // Boolean type
                                result = index + 1;
                            }
                        }
                        else
                        {
                            // The error names the single-letter form that failed, not the whole
                            // token.
                            displayBuiltinErrorCaseMessage(BUILTIN_ERROR_INVALID_OPT_CASE, possibleAliasArgName.toString(), null, null);
                            result = -1;
                        }
                    }
                }
                else
                {
                    // Incorrect option name.
                    displayBuiltinErrorCaseMessage(BUILTIN_ERROR_INVALID_OPT_CASE, args[index], null, null);
                    
                    // No index for next as out error condition
                    result = -1;
                }
            }
        }
        else 
        {
            // What is left is an operand, so we can finalize
            // our arguments by finding and saving the operands
            // in the register.
            
            // First check for an escaped operand. If we find it then
            // we use that as the new starting value for the loop
            if (args[index].equals("--"))
            {
                // Everything after "--" is an operand, even if it starts with a dash. The first
                // argument that is not an option also ends option parsing, so options cannot
                // follow operands.
                index++;
            }
            
            while (index < args.length)
            {
                _operands.add(args[index]);
                index++;
            }
            
            result = args.length;
        }
        
        return result;
    }
    
    /**
     * Debug output of the parsed state to stdout.
     */
    private void dump()
    {
        // Dump options
        System.out.println("boolean options = " + _booleanOptionArgs);
            
        if (_regularOptionArgs.size() >= 1)
        {
            System.out.println(_regularOptionArgs.size() + " regular options specified");
            Iterator i = _regularOptionArgs.keySet().iterator();
            while(i.hasNext())
            {
                Object key = i.next();
                Object value = _regularOptionArgs.get(key);
                
                System.out.println(key + "=" + value);
            }
        }
        else
        {
            System.out.println("No regular options specified");
        }
            
        if (_collectOptionArgs.size() >= 1)
        {
            System.out.println(_collectOptionArgs.size() + " collection options specified");
            Iterator i = _collectOptionArgs.keySet().iterator();
            while(i.hasNext())
            {
                Object key = i.next();
                Object value = _collectOptionArgs.get(key);
                
                System.out.println(key + "=" + value);
            }
        }
        else
        {
            System.out.println("No collection options specified");
        }
        // Dump operands
        System.out.println("Operands = " + _operands);
    }
    
    /**
     * Returns the part after the last platform file separator. A path that ends in the separator
     * gives "", and a path with no separator is returned unchanged.
     */
    private String baseNameOfPath(String path)
    {
        String sep = System.getProperty("file.separator");
        
        int i = path.lastIndexOf(sep);
        String result;
        if (i == -1)
        {
            result = path;
        }
        else if (i == path.length()-1)
        {
            result = "";
        }
        else
        {
            result = path.substring(i+1);
        }
        
        return result;
    }
    
    private boolean isValidBooleanOptionName(String name)
    {
        boolean result;
        if (_booleanOptionNames.contains(name) == true)
        {
            result = true;
        }
        else if (_clipParser != null && _clipParser.getBooleanOptionNames().contains(name))
        {
            result = true;
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
    private boolean isValidRegularOptionName(String name)
    {
        boolean result;
        if (_regularOptionNames.contains(name) == true)
        {
            result = true;
        }
        else if (_clipParser != null && _clipParser.getRegularOptionNames().contains(name))
        {
            result = true;
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
    private boolean isValidCollectOptionName(String name)
    {
        boolean result;
        if (_collectOptionNames.contains(name))
        {
            result = true;
        }
        else if (_clipParser != null && _clipParser.getCollectOptionNames().contains(name))
        {
            result = true;
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
    private boolean isEmptyValueAcceptedByOptionName(String name)
    {
        boolean result;
        if (_acceptEmptyValueOptionNames.contains(name))
        {
            result = true;
        }
        else if (_clipParser != null)
        {
            // When a parser is attached, its answer is final for names this subcommand did not
            // register.
            result = _clipParser.getAcceptEmptyValueOptionNames().contains(name);
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    /**
     * Looks the alias up in this subcommand first, then in the parser. Unknown names, including
     * full option names, are returned unchanged, so expansion is a single step and never chained.
     */
    private String expandAlias(String aliasArgName)
    {
        String argName;

        // Convert to full name from alias if we have one
        if (_aliasNames.get(aliasArgName) != null)
        {
            argName = (String)_aliasNames.get(aliasArgName);
        }
        else if (getClipParser() == null)
        {
            argName = aliasArgName;
        }
        else if (getClipParser().getAliasNames().get(aliasArgName) != null)
        {
             argName = (String)getClipParser().getAliasNames().get(aliasArgName);
        }
        else
        {
            argName = aliasArgName;
        }
        return argName; 
    }
}
