/*
 * Parses a command line and routes it: execute looks at the first argument and either reports a
 * missing subcommand, handles root options such as help and version, or hands the whole argument
 * vector to the subcommand whose name matches. The register methods only fill name sets and an
 * alias map, which subcommands read back through the getters. Root options are gathered into a set
 * held by the parser, and any exception raised while routing becomes the internal error code. The
 * display methods are defaults that a subclass replaces.
 */
package com.sun.directory.clip;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ClipParser: Command Line Interpreter Parser.
 * 
 *
 */

public class ClipParser
{
    /**
     * Codes returned by execute: 0 when it succeeds, 1 for usage errors found here, and 125 only
     * when an exception is caught.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SYNTAX_ERROR = 1;
    public static final int RESULT_INTERNAL_ERROR = 125;

    /**
     * Ids chosen by displayBuiltinErrorCaseMessage to pick a message; any other id prints nothing.
     */
    protected static final int BUILTIN_ERROR_MISSING_SCMD_CASE     = 20;
    protected static final int BUILTIN_ERROR_INVALID_SCMD_CASE     = 21;

    protected static final int BUILTIN_ERROR_OPT_ALREADY_SPECIFIED_CASE
        = 22;

    /**
     * Searched in order by findSubcommand, so when two entries share a name the first one wins.
     */
    private ClipSubcommand[] _subcommands;
    private ClipSubcommand   _rootSubcommand;

    /**
     * A name sits in one kind set (boolean, regular or collect) and, by its flags, also in the
     * mandatory, hidden or accept-empty sets; registering it twice adds nothing new because these
     * are sets.
     */
    private HashSet  _booleanOptionNames           = new HashSet();
    private HashSet  _regularOptionNames           = new HashSet();
    private HashSet  _collectOptionNames           = new HashSet();
    private HashSet  _mandatoryOptionNames         = new HashSet();
    private HashSet  _hiddenOptionNames            = new HashSet();
    private HashSet  _acceptEmptyValueOptionNames  = new HashSet();
    /**
     * Maps alias to original name; registering the same alias again replaces its earlier target.
     */
    private HashMap  _aliasNames                   = new HashMap();


    /**
     * Filled by parseRootArgs and never cleared here, so a second execute on the same instance
     * still sees the root options from the first.
     */
    private HashSet  _rootOptionArgs = new HashSet();


    /**
     * Keeps the caller's array reference, so later changes to that array are seen by
     * findSubcommand; a null array makes the lookup throw, which execute reports as an internal
     * error.
     */
    public ClipParser
    (
        ClipSubcommand[] subcommands
    )
    {
        _subcommands = subcommands;
    }




    /**
     * registerBooleanOption: register a boolean option which is not hidden.
     */
    public void
    registerBooleanOption
    (
        String  optionName,
        boolean mandatory
    )
    {
        registerBooleanOption
        (
            optionName,
            mandatory,
            false           // hidden
        );
    }


    /**
     * registerRegularOption: register a regular option which is not hidden
     * and does not accept an empty value.
     */
    public void
    registerRegularOption
    (
        String  optionName,
        boolean mandatory
    )
    {
        registerRegularOption
        (
            optionName,
            mandatory,
            false,          // hidden
            false           // acceptEmptyValue
        );
    }


    /**
     * registerCollectOption: register a collect option which is not hidden
     * and does not accept an empty value.
     */
    public void
    registerCollectOption
    (
        String  optionName,
        boolean mandatory
    )
    {
        registerCollectOption
        (
            optionName,
            mandatory,
            false,          // hidden
            false           // acceptEmptyValue
        );
    }




    /**
     * registerBooleanOption: register a boolean option specifying the hidden flag
     */
    public void
    registerBooleanOption
    (
        String  optionName,
        boolean mandatory,
        boolean hidden
    )
    {
        // Flags only add: registering a name again with mandatory false does not take it out of
        // the mandatory set.
        _booleanOptionNames.add(optionName);
        if (mandatory)
        {
            _mandatoryOptionNames.add(optionName);
        }
        if (hidden)
        {
            _hiddenOptionNames.add(optionName);
        }
    }


    /**
     * registerRegularOption
     *  specifying the hidden and the acceptEmptyValue flag
     */
    public void
    registerRegularOption
    (
        String  optionName,
        boolean mandatory,
        boolean hidden,
        boolean acceptEmptyValue
    )
    {
        _regularOptionNames.add(optionName);
        if (mandatory)
        {
            _mandatoryOptionNames.add(optionName);
        }
        if (hidden)
        {
            _hiddenOptionNames.add(optionName);
        }
        if (acceptEmptyValue)
        {
            _acceptEmptyValueOptionNames.add(optionName);
        }
    }






    /**
     * registerCollectOption
     *   specifying the hidden and the acceptEmptyValue flag
     */
    public void
    registerCollectOption
    (
        String  optionName,
        boolean mandatory,
        boolean hidden,
        boolean acceptEmptyValue
    )
    {
        _collectOptionNames.add(optionName);
        if (mandatory)
        {
            _mandatoryOptionNames.add(optionName);
        }
        if (hidden)
        {
            _hiddenOptionNames.add(optionName);
        }
        if (acceptEmptyValue)
        {
            _acceptEmptyValueOptionNames.add(optionName);
        }
    }




    public void registerAliasOption(String aliasName, String originalName)
    {
        _aliasNames.put(aliasName, originalName);
    }




    /**
     * These getters return the live sets and map, so a caller that changes them changes this
     * parser's registry.
     */
    public Set getBooleanOptionNames()
    {
        return _booleanOptionNames;
    }

    public Set getRegularOptionNames()
    {
        return _regularOptionNames;
    }

    public Set getCollectOptionNames()
    {
        return _collectOptionNames;
    }


    public Set getMandatoryOptionNames()
    {
        return _mandatoryOptionNames;
    }


    public Set getHiddenOptionNames()
    {
        return _hiddenOptionNames;
    }


    public Set getAcceptEmptyValueOptionNames()
    {
        return _acceptEmptyValueOptionNames;
    }


    public Map getAliasNames()
    {
        return _aliasNames;
    }

    



    /**
     * A null arg0 is replaced by a placeholder before it is put into the message, so formatting
     * never gets null.
     */
    protected void displayBuiltinErrorCaseMessage
    (
        int errorCaseId,
        String arg0,
        String arg1,
        String arg2
    )
    {
        switch (errorCaseId) {

        default:
          return;

        case BUILTIN_ERROR_MISSING_SCMD_CASE:
          System.err.println(I18N.getString("clip-missing-subcommand"));
          return;

        case BUILTIN_ERROR_INVALID_SCMD_CASE:
          if (arg0 == null)
          {
          arg0 = "XXX";
          }
          System.err.println(I18N.getString1("clip-invalid-subcommand",arg0));
          return;

        case BUILTIN_ERROR_OPT_ALREADY_SPECIFIED_CASE:
          if (arg0 == null)
          {
          arg0 = "XXX";
          }
          System.err.println(I18N.getString1("clip-option-already-specified", arg0));
          return;
        }
    }



    public int execute
    (
        String[] arg
    )
    {
        ClipSubcommand subcommand = null;
        int result;
        try
        {
            // An empty vector gives a syntax error; a null vector throws here and ends as
            // RESULT_INTERNAL_ERROR.
            if (arg.length <= 0)
            {
                displayBuiltinErrorCaseMessage(BUILTIN_ERROR_MISSING_SCMD_CASE,
                    null, null, null);
                result = RESULT_SYNTAX_ERROR;
            }
            // Root options only (e.g. --help, --version)
            else if (arg[0].startsWith("-"))
            {
                // Example: {"-V"} is mapped to "--version" and prints the version with result 0,
                // while {"-R"} becomes "--recursive", which is neither help nor version, so it is
                // reported as an invalid subcommand "-R" with result 1.
                result = parseRootArgs(arg);
                if (result == RESULT_SUCCESS)
                {
                    // Help is checked first, so when both help and version are given only the help
                    // is shown.
                    if (_rootOptionArgs.contains("--help"))
                    {
                        displayHelp();
                    } else if (_rootOptionArgs.contains("--version"))
                    {
                        displayVersion();
                    } else
                    {                        
                        displayBuiltinErrorCaseMessage(BUILTIN_ERROR_INVALID_SCMD_CASE,
                            arg[0], null, null);
                        result = RESULT_SYNTAX_ERROR;
                    }
                }
            } else
            {
                // Names must match exactly, including letter case.
                subcommand = findSubcommand(arg[0]);
                if (subcommand == null)
                {
                    displayBuiltinErrorCaseMessage(BUILTIN_ERROR_INVALID_SCMD_CASE,
                        arg[0], null, null);
                    result = RESULT_SYNTAX_ERROR;
                } else
                {
                    // The subcommand receives the full vector, including its own name at index 0,
                    // together with this parser, so it can read the registered option sets.
                    result = subcommand.execute
                            (
                                arg,            // argument vector
                                this
                            );
                }
            }


        // Unexpected exceptions are reported as an internal error
        } catch (Exception x)
        {
            // Prints the message and stack trace to standard error instead of letting the
            // exception reach the caller.
            System.err.println(I18N.getString("clip-internal-error"));
            x.printStackTrace();
            result = RESULT_INTERNAL_ERROR;
        }
        return result;
    }






    public ClipSubcommand[]    getSubcommands() { return _subcommands; }

    public String
    getCommandArg()
    {
        // The invoking command path comes from a system property; without it the placeholder "cmd"
        // is used.
        String result = System.getProperty("sun.directory.clip.arg0");
        if (result == null)
        {
            result = "cmd";
        }
        return result;
    }

    
    public String
    getCommandName()
    {
        // Only the last path element is kept, e.g. "/opt/tool/bin/mycmd" gives "mycmd".
        File file = new File(getCommandArg());
        return file.getName();
    }

     

    public Set getRootOptionArgs() { return _rootOptionArgs; }



    /**
     * Same array as getSubcommands.
     */
    public ClipSubcommand[]    subcommands() { return getSubcommands(); }

    public ClipSubcommand      rootSubcommand() { return _rootSubcommand; }

    public void
    setRootSubcommand
    (
        ClipSubcommand subcommand
    )
    {
        // Only stored and returned by rootSubcommand; execute does not read it.
        _rootSubcommand = subcommand;
    }


    protected void displayHelp()
    {
        // Default output meant to be replaced: help goes to standard error, while the version
        // default goes to standard output.
        System.err.println("Internal Error: displayHelp method has not been overwritten");
    }


    protected void displayVersion()
    {
        System.out.println("No version defined yet...");
    }



   
    private int parseRootArgs
    (
        String[] args
    )
    {
        // Every argument is taken as a root option, even ones without a leading "-", and the loop
        // stops at the first duplicate.
        int     result = RESULT_SUCCESS;
        int     i = 0;


        while ((i < args.length) && (result == RESULT_SUCCESS))
        {
            // The post-increment moves to the next argument before the mapping, so the loop ends
            // once all arguments have been read.
            String optionName = args[i++];

	    // Short forms are mapped to their long option names
	    if (optionName.equals("-?"))
	      {
		optionName = "--help";
	      }
	    else if (optionName.equals("-V"))
	      {
		optionName = "--version";
	      }
	    else if (optionName.equals("-R"))
	      {
		optionName = "--recursive";
	      }
	    else if (optionName.equals("-a"))
	      {
		optionName = "--all";
	      }


            // The duplicate check runs after short forms are mapped, so {"-V", "--version"} fails
            // on the second argument with result 1.
            if (_rootOptionArgs.contains(optionName))
            {
                displayBuiltinErrorCaseMessage(BUILTIN_ERROR_OPT_ALREADY_SPECIFIED_CASE,
                    optionName, null, null);
                result = RESULT_SYNTAX_ERROR;
            } else
            {
                _rootOptionArgs.add(optionName);
                result = RESULT_SUCCESS;
            }

	}
        return result;
    }

   
    private ClipSubcommand
    findSubcommand
    (
        String subcommandArg
    )
    {
        ClipSubcommand result = null;
        int i = 0;
        // Linear scan that stops at the first match; a null entry in the array throws while its
        // name is read.
        while ((i < _subcommands.length) && (result == null))
        {
            if (_subcommands[i].getName().equals(subcommandArg))
            {
                result = _subcommands[i];
            }
            i++;
        }
        return result;
    }
}
