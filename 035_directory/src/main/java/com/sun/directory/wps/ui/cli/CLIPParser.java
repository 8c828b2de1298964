package com.sun.directory.wps.ui.cli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * CLIPParser is a Command Line Interface Parser.
 * <p>
 * It does not recognize environment variables as options or values. It
 * only recognizes options using the Bash style of "-" for short options and
 * "--" for long options. Arguments with no "-" or "--" are considered to be
 * the operands. The parsed command line can have an optional sub-command,
 * followed by options and operands.
 * <p>
 * A special option is "--", to mark the end of options. Any argument after
 * "--" is considered an operand. The min/max number of operands is enforced
 * by the parsing.
 * <p>
 * Usage:
 * <ul>
 *    <li>Create an array of {@link Option Option} instances describing
 *        the long/short options. A boolean option's default value, if given,
 *        has to be 'true' or 'false'. Short options are only 1 character and
 *        can be concatenated; all but the last of the concatenated short
 *        options have to be boolean.</li>
 *    <li>Create a new {@link CLIPParser CLIPParser} instance using the
 *        previous array of {@link Option Option} instances.</li>
 *    <li>Use the different methods within the parser to parse an array of
 *        strings passed as {@link #verifyArguments(String[] args) verifyArguments()}. There are
 *        public methods to get the {@link #getSubCommand(String[] args) sub-command} argument, the
 *        {@link #getOptions(String[] args) options} or the {@link #getOperands(String[] args) operands}.</li>
 * </ul>
 * <p>
 * The options can be passed using the following variations:
 * <ul>
 *    <li>single option with no operand,  <pre>   -l</pre> </li>
 *    <li>single option with operand,  <pre>   -f configfile</pre> </li>
 *    <li>single option with option operand,  <pre>   --file configfile</pre> </li>
 *    <li>series of short options with operand for last option,  <pre>  -lRf configfile</pre> </li>
 *    <li>disables the <pre>  --toggle</pre> boolean option,  <pre>  --no-toggle</pre> </li>
 *    <li>adds several values to the <pre>  --remove</pre> multi-valued option,  <pre>  --add-remove names</pre> </li>
 *    <li>removes several values from the <pre>  --remove</pre> multi-valued option,  <pre>  --remove-remove names</pre> </li>
 * </ul>
 */

class CLIPParser {

    // COMMAND LINE OPTIONS PREFIXES
    private static final String OPTION_PREFIX = "-";
    /**
     * Long options, "--" and every prefix below are built on this one character. The checks in
     * processOptions must run as add-/remove-, then the exact "--", then no-, then "--", then "-",
     * because each later prefix also matches the earlier forms.
     */
    private static final String SHORT_OPTION = OPTION_PREFIX;
    private static final String LONG_OPTION = SHORT_OPTION + OPTION_PREFIX;
    private static final String NEGATE_OPTION = LONG_OPTION + "no-";
    /**
     * The end-of-options marker has the same text as the long option prefix. It is matched by
     * equality before any startsWith test, so a bare "--" never reaches the long option branch.
     */
    private static final String NO_MORE_OPTIONS = LONG_OPTION;
    private static final String ADD_TO_COLLECTION_OPTION = LONG_OPTION + "add-";
    private static final String REMOVE_FROM_COLLECTION_OPTION = LONG_OPTION + "remove-";
    // OPTION TYPES
    public static final int BOOLEAN = 0;
    public static final int REGULAR = 1;
    public static final int COLLECTION = 2;
    // COMMAND HELP HEADER ACCORDINGLY TO THE PASSED VALUES IN THE CONSTRUCTOR
    private String _commandHelpMessage;
    // ALL THE SUB COMMANDS ARE REGISTERED IN THIS MAPS, FIRST INDEXED BY
    // NAME, RETRIEVED BY NAME, AND THEN IN AN ARRAY TO RETRIEVE THEM IN 
    // THE SAME ORDER THEY ARE DEFINED
    private Map _subCommands = new HashMap();
    /**
     * This list keeps the order the sub commands were given in, for getHelp. The map gives lookup
     * by name, and holds a null key when the parser was built without sub commands.
     */
    private List _orderedSubCommands = new ArrayList();

/**
 * Option for a {@link SubCommand SubCommand}.
 * <p>
 * The option can be any of the 3 types using the static constants
 * {@link CLIPParser#BOOLEAN BOOLEAN}, {@link CLIPParser#REGULAR REGULAR} and
 * {@link CLIPParser#COLLECTION COLLECTION}. The type behavior is the following:
 * <ul>
 *    <li>{@link CLIPParser#BOOLEAN BOOLEAN}: the default value, if given, has
 *        to be 'true' or 'false'. If present, the value is set to 'true'.
 *        Boolean short options can be concatenated.<br><pre>  -xyz [value]
 *              -x and -y can not have a value, they have to be boolean
 *              -z can be boolean or a regular option taking the value<br>
 *              </pre>
 *    </li>
 *    <li>{@link CLIPParser#REGULAR REGULAR}: The option will default to the
 *        specified default value.
 *    </li>
 *    <li>{@link CLIPParser#COLLECTION COLLECTION}: supports multiple values
 *        separated by commas or spaces. Collections (add- and remove-) can also
 *        be used after the command already contains an instance of the multi
 *        valued option.<br><pre>
 *              --file name --add-file names --remove-file names
 *              </pre>
 *    </li>
 * </ul>
 */
    public static class Option {
        // AN OPTION CAN HAVE A LONG AND A SHORT NAME
        // (THE SHORT NAME CAN BE NULL, ONLY THE LONG NAME BEING MANDATORY)        
        // AN OPTION CAN HAVE MANY VALUES
        // AN OPTION CAN BE MANDATORY OR NOT,
        // AN OPTION CAN HAVE A DEFAULT VALUE, IF IT DOES NOT HAVE A
        // DEFAULT VALUE THEN THE OPTION IS MANDATORY.
        private String _longName;
        /**
         * When present, this is exactly one character. It shares the option map with the long
         * name, which is always at least 2 characters, so the two kinds of key cannot collide.
         */
        private String _shortName;
        private boolean _mandatory;
        private int _type;
        /**
         * This stays null only for a mandatory option. getOptions and doOptionsHelp both read null
         * as "no default".
         */
        private String[] _defaultValues;
        private String _helpMessage;

        /**
         * Creates an option.
         *
         * @param longName Option long name
         * @param shortName Option short name, can be null, in which case only the long name alias is valid
         * @param type Option type: CLIPParser.BOOLEAN, CLIPParser.REGULAR, CLIPParser.COLLECTION
         * @param defaultValues Option default value, null makes the option mandatory
         * @param helpMessage Help message for the option
         *
         */
        public Option(String longName, String shortName, int type, String defaultValues, String helpMessage)
        throws IllegalArgumentException {
            // CHECK OPTION LONG NAME
            verifyName(longName, "CLIPParser.Option - Option's long  name");
            _longName = longName;

            // CHECK OPTION SHORT NAME IF PROVIDED
            if (shortName != null && shortName.length() > 1) {
                throw new IllegalArgumentException("CLIPParser.Option  - Option's short name has to be undefined (NULL) or one character  long");
            }
            // A short name of "-" would make "--" look like an option, so it is refused.
            if (shortName != null && shortName.equals(SHORT_OPTION)) {
                throw new IllegalArgumentException("CLIPParser.Option  - Option's short name can not be '" + SHORT_OPTION + "'");
            }
            _shortName = shortName;

            // IF NO DEFAULT VALUE IS DEFINED, THIS OPTION IS MANDATORY
            // OTHERWISE THERE IS A DEFAULT VALUE AND THE OPTION IS OPTIONAL
            _mandatory = (defaultValues == null);

            // CHECK HELP MESSAGE
            if (helpMessage == null) {
                throw new IllegalArgumentException("CLIPParser.Option  - Option's help can not be NULL");
            }
            _helpMessage = helpMessage;

            _type = type;

            switch (type) {
                case CLIPParser.BOOLEAN:
                    // IF THERE IS A DEFAULT VALUE, IT HAS TO BE "true" OR "false"
                    if (defaultValues != null) {
                        if (!defaultValues.equals("true") && !defaultValues.equals("false")) {
                            throw new IllegalArgumentException("CLIPParser.Option - Boolean default value  has to be 'true' or 'false'");
                        }
                        _defaultValues = new String[1];
                        _defaultValues[0] = defaultValues;
                    }
                    break;
                case CLIPParser.REGULAR:
                    if (defaultValues != null) {
                        _defaultValues = new String[1];
                        _defaultValues[0] = defaultValues;
                    }
                    break;
                case CLIPParser.COLLECTION:
                    // Collections are reached only through the long forms (--x, --add-x,
                    // --remove-x). The short option branch has no collection case, so a collection
                    // short name could never be used.
                    if (shortName != null) {
                        throw new IllegalArgumentException("CLIPParser.Option - Collection options can  not have short names");
                    }
                    if (defaultValues != null) {
                        List l = new ArrayList();
                        // PARSE THE "," (OR " ") SEPARATED VALUES INTO AN ARRAY
                        String tokenSeparator = (defaultValues.indexOf(" ") > -1) ? " " : ",";
                        StringTokenizer tokens = new StringTokenizer(defaultValues, tokenSeparator);
                        while (tokens.hasMoreTokens()) {
                            String token = tokens.nextToken();
                            l.add(token);
                        }
                        _defaultValues = new String[l.size()];
                        l.toArray(_defaultValues);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("CLIPParser.Option - Invalid type");
            }
        }
    }

    // A SUB COMMAND OF THE COMMAND HAS A NAME
    // AND ZERO OR MORE OPTIONS, OPTIONALLY WITH DEFAULT VALUES.
    // THE SUB COMMAND HAS A MIN AND MAX NO. OF OPERANDS
    // THEN THE SUB COMMAND HAS INTERNAL DATA USED TO DO THE PARSING.
    // THE DEFAULTS OPTIONS ARE BUILT ONE TIME.
    public static class SubCommand {
        private String _subCommandName;
        private List _orderedOptions;
        /**
         * This map holds each option under its long name and, when present, under its short name
         * as well. The same Option object can therefore appear twice among the values.
         */
        private Map _validOptions;
        /**
         * Each entry maps a long name to a list of strings. getOptions clones these lists before
         * each parse, so the parse never changes them.
         */
        private Map _defaultOptionValues;
        private int _minOperands;
        private int _maxOperands;
        private String _subCommandHelp;
        private String _operandsHelp;

        /**
         * Creates a sub command.
         *
         * @param name Name of sub command, null for a command without sub commands
         * @param options List of options of the sub command
         * @param minOperands Minimun number of operands
         * @param maxOperands Maximum number of operands
         * @param subCommandHelp Short help for the sub command
         * @param operandsHelp Help message for the operands
         *
         */
        public SubCommand(String name, Option[] options, int minOperands, int maxOperands, String subCommandHelp, String operandsHelp)
        throws IllegalArgumentException {
            // CHECK THE SUB COMMAND IS VALID
            if (name != null) {
                verifyName(name, "CLIPParser - Sub command");
            }
            _subCommandName = name;

            // SAVE THE OPTIONS IN A MAP INSTANCE VARIABLE
            // SAVE THE LONG NAME AND THE SHORT NAME IF AVAILABLE
            _validOptions = new HashMap();
            _orderedOptions = new ArrayList();
            // THE HELP OPTION (--help) IS ALWAYS AVAILABLE
            Option helpOption = new Option("help", null, CLIPParser.BOOLEAN, "false", "Help message");
            _validOptions.put(helpOption._longName, helpOption);
            _orderedOptions.add(helpOption);
            if (options != null) {
                // CHECK THE OPTION ARGUMENT IS NOT NULL, USER ERROR
                for (int i = 0; i < options.length; i++) {
                    if (options[i] == null) {
                        throw new IllegalArgumentException(
                            "CLIPParser.SubCommand - " +
                            "Sub command  '" + name + "', option instances can not be NULL");
                    }
                    // Long names are checked across the whole sub command, including the built-in
                    // "help", so a caller cannot declare an option named "help".
                    if (_validOptions.containsKey(options[i]._longName)) {
                        throw new IllegalArgumentException(
                            "CLIPParser.SubCommand - " +
                            "Sub command  '" + name + "', option long names can not be duplicated within a  CLIPParser instance");
                    }
                    _validOptions.put(options[i]._longName, options[i]);
                    _orderedOptions.add(options[i]);
                    if (options[i]._shortName != null) {
                        if (_validOptions.containsKey(options[i]._shortName)) {
                            throw new IllegalArgumentException(
                                "CLIPParser.SubCommand - " +
                                "Sub command  '" + name + "', option short names can not be duplicated within a  CLIPParser instance");
                        }
                        _validOptions.put(options[i]._shortName, options[i]);
                    }
                }
            }

            // CREATE A MAP TO STORE THE DEFAULT VALUES OF THE OPTIONS,
            // THE KEY IS THE OPTION LONG NAME AND THE VALUE IS A LIST
            // OF STRINGS.
            _defaultOptionValues = new HashMap();
            // Only options with defaults get an entry here. Mandatory options stay absent, and
            // getOptions uses that absence to detect that one was never given.
            if (options != null) {
                for (int i = 0; i < options.length; i++) {
                    String[] defaultValues = options[i]._defaultValues;
                    if (defaultValues != null) {
                        List l = new ArrayList();
                        for (int j = 0; j < defaultValues.length; j++) {
                            l.add(defaultValues[j]);
                        }
                        _defaultOptionValues.put(options[i]._longName, l);
                    }
                }
            }

            // CHECK MINIMUM NUMBER OF OPERANDS
            if (minOperands < 0) {
                throw new IllegalArgumentException(
                    "CLIPParser.SubCommand - " +
                    "Sub command  '" + name + "', minimum number of operands can not be less than zero");
            }
            _minOperands = minOperands;

            // CHECK MAXIMUM NUMBER OF OPERANDS
            if (minOperands > maxOperands) {
                throw new IllegalArgumentException(
                    "CLIPParser.SubCommand - " +
                    "Sub command  '" + name + "', maximum number of operands can not be less than minimum  number of operands");
            }
            _maxOperands = maxOperands;

            // CHECK THE HELP MESSAGES
            if (subCommandHelp == null) {
                throw new IllegalArgumentException(
                    "CLIPParser.SubCommand - " +
                    "Sub command  '" + name + "', sub command help can not be NULL");
            }
            _subCommandHelp = subCommandHelp;
            if (operandsHelp == null) {
                throw new IllegalArgumentException(
                    "CLIPParser.SubCommand - " +
                    "Sub command  '" + name + "', operands help can not be NULL");
            }
            _operandsHelp = operandsHelp;
        }
    }

    // CHECK CLIP NAME RULES:
    // - CAN NOT BE SHORTER THAN 2 CHARS
    // - CAN NOT BE THE 'LONG OPTION'
    // - CAN NOT START OR END WITH SHORT_OPTION
    private static void verifyName(String name, String exceptionMsgPrefix) {
        // A null name is refused here. Callers that allow a null sub command name check for null
        // before calling.
        if ((name == null) || (name.length() < 2)) {
            throw new IllegalArgumentException(
                exceptionMsgPrefix + "  has to be at least 2 chars long");
        } else {
            if (name.equals(LONG_OPTION)) {
                throw new IllegalArgumentException(exceptionMsgPrefix + "  can not be '" + LONG_OPTION + "'");
            }
            // A leading "-" would be taken as an option prefix while parsing.
            if (name.startsWith(SHORT_OPTION) || name.endsWith(SHORT_OPTION)) {
                throw new IllegalArgumentException(exceptionMsgPrefix + "  can not start or end with '" + SHORT_OPTION + "'");
            }
        }
    }

    /**
     * Default constructor, does nothing.
     */
    private CLIPParser() {
    }

    /**
     * Constructor that takes an array of sub commands.
     *
     * @param subCommands The array of sub commands.
     * @param commandHelpMessage The general help message for the command.
     */
    public CLIPParser(SubCommand[] subCommands, String commandHelpMessage)
    throws IllegalArgumentException {
        this();
        
        // SAVE THE ARGUMENTS
        _commandHelpMessage = commandHelpMessage;

        // CHECK THE SUB COMMANDS ARE NOT INVALID AND ARE NOT DUPLICATED
        if ((subCommands == null) || (subCommands.length == 0)) {
            throw new IllegalArgumentException("CLIPParser - sub  command array can not be null or empty");
        }

        for (int i = 0; i < subCommands.length; i++) {
            // This constructor needs named sub commands. A nameless one is only created by the
            // Option[] constructor, so the null map key stays unique.
            if (subCommands[i]._subCommandName == null) {
                throw new IllegalArgumentException("CLIPParser - Sub  command can not be null");
            }
            addSubCommand(subCommands[i]);
        }
    }

    /**
     * Constructor that takes a single set of options, which basically
     * creates a parser without subcommands.
     *
     * @param options The options for the command.
     * @param minOperands Minimun number of operands
     * @param maxOperands Maximum number of operands
     * @param commandHelpMessage The general help message for the command.
     * @param operandsHelp The operands short help message.
     */
    public CLIPParser(Option[] options, int minOperands, int maxOperands, String commandHelpMessage, String operandsHelp)
    throws IllegalArgumentException {
        this();
        
        // SAVE THE ARGUMENTS
        _commandHelpMessage = commandHelpMessage;

        // NOW CREATE A SUB COMMAND WITH NO NAME AND PROCESS IT
        SubCommand subCommand = new SubCommand(null, options, minOperands, maxOperands, _commandHelpMessage, operandsHelp);
        addSubCommand(subCommand);
    }

    private void addSubCommand(SubCommand subCommand) throws IllegalArgumentException {
        if (subCommand._subCommandName != null) {
            verifyName(subCommand._subCommandName, "CLIPParser - Sub  command");
        }
        // The duplicate check also covers the null key, so at most one unnamed sub command can
        // exist.
        if (_subCommands.containsKey(subCommand._subCommandName)) {
            throw new IllegalArgumentException("CLIPParser - Sub  command '" + subCommand._subCommandName + "', sub command already  defined");
        }
        _subCommands.put(subCommand._subCommandName, subCommand);
        _orderedSubCommands.add(subCommand);
    }

    /**
     * Parse and verify the arguments, including checking that the sub-command is valid, that no
     * required options are missing, that collection options are valid and that the correct number
     * of operands have been specified.
     *
     * @param args The command line args.
     * @exception CLIPException If there an invalid sub-command, a missing option, an invalid collection or a syntax error.
     */
    public void verifyArguments(String[] args) throws CLIPException {
        // A lone "--help" skips all validation. This lets a command with sub commands or mandatory
        // options still show help.
        boolean skip = (args.length == 1 && args[0].equals("--help"));
    	
       	if (!skip) {
	        // THIS WILL CHECK SUBCOMMAND IS VALID
	        getSubCommand(args);
	
	        // "<subcommand> --help" skips the option and operand checks the same way, once the sub
	        // command name has been validated.
	        skip = (args.length == 2 && args[1].equals("--help"));
	        
	        if (!skip)  {
	        	// THIS WILL CHECK THE OPTIONS VALID
	        	getOptions(args);
	
	        	// THIS WILL CHECK THE MINIMUM AND MAXIMUM NUMBER OF OPERANDS
	        	getOperands(args);
        	}
        }
    }

    /**
     * Find the sub command in the command line args.
     *
     * @return The sub command for this command line args string list or null in case of a no subcommand setup.
     */
    public String getSubCommand(String[] args)
    throws CLIPException {
        // A NULL KEY MEANS THE PARSER WAS CREATED WITHOUT SUB COMMANDS
        boolean hasSubCommands = !_subCommands.containsKey(null);
        // With no sub commands, the lookup key is null whatever args holds. With sub commands, an
        // empty args gives a null key, which is never registered, so the call throws.
        String firstArgument = ((args.length > 0) && hasSubCommands)? args[0] : null;
        SubCommand subCommand = (SubCommand)_subCommands.get(firstArgument);
        // The error position is 0 because the sub command is always the first argument.
        if (subCommand == null) throw new CLIPException("Invalid sub command:  " + firstArgument, 0);
        return firstArgument;
    }

    /**
     * Parse the command line args and return the options of the sub command,
     * keyed by option long name, with the values as string arrays.
     */
    public Map getOptions(String[] args)
    throws CLIPException {

        // GET INTO THE CORRECT SUB COMMAND'S INFO
        SubCommand subCommand = (SubCommand)_subCommands.get(getSubCommand(args));

        // SET THE DEFAULT OPTIONS FIRST, CANNOT SHARE REFERENCES TO THE ORIGINAL DEFAULTS!
        Map map = new HashMap();
        for (Iterator i = subCommand._defaultOptionValues.keySet().iterator(); i.hasNext();) {
            String optionName= (String)i.next();
            List optionValues = (List)subCommand._defaultOptionValues.get(optionName);
            // The defaults are copied so that add-/remove-/clear on the parsed lists cannot change
            // the shared default lists for later parses.
            map.put(optionName, ((ArrayList)optionValues).clone());
        }

        // NOW PROCESS THE USER'S OPTIONS, PASS THE MAP THAT CONTAINS THE DEFAULTS
        // CHECK THE USER DID NOT FORGET ANY REQUIRED OPTIONS
        int argumentIndex = processOptions(args, map);
        // This walks both long and short keys, so an option may be checked twice. The check uses
        // the long name because every value list is stored under the long name.
        for (Iterator i = subCommand._validOptions.keySet().iterator(); i.hasNext();) {
            String optionName = (String)i.next();
            Option option = (Option)subCommand._validOptions.get(optionName);

            if (option._defaultValues == null) {
                // THIS OPTION HAS TO HAVE A USER SUPPLIED VALUE
                if (!map.containsKey(option._longName)) throw new CLIPException("Missing mandatory option:  " + option._longName, argumentIndex);
            }
        }

        // The returned map holds String[] values, not Lists.
        return massageOptions(map);
    }

    /**
     * Parse the command line args and return the operands.
     */
    public String[] getOperands(String[] args)
    throws CLIPException {
        // GET INTO THE CORRECT SUB COMMAND'S INFO
        SubCommand subCommand = (SubCommand)_subCommands.get(getSubCommand(args));

        // PROCESS THE OPTIONS, THIS CALL VERIFIES THAT THE ARGUMENTS ARE VALID,
        // INTERESTED ONLY IN THE LAST INDEX AND NOT IN THE OPTIONS, NEED TO PASS A DUMMY MAP AS ARGUMENT
        int i = processOptions(args, new HashMap());
        // The returned index is the first operand. For example, args {"sub","-v","x","y"} gives an
        // index of 2 and 2 operands.
        int numberOfOperands = args.length - i;

        if (subCommand._minOperands > numberOfOperands || numberOfOperands > subCommand._maxOperands) {
            throw new CLIPException("Invalid number of operands", i);
        }

        // "--" IS INVALID AS AN OPERAND
        for (int j = i; j < args.length; j++) {
            // After the marker has ended option parsing, a second "--" among the operands is
            // refused.
            if (args[j].equals(NO_MORE_OPTIONS)) {
                throw new CLIPException("'" + NO_MORE_OPTIONS + "' can not be an  operand", j);
            }
        }

        // WE NOW KNOW WE HAVE CORRECT ARGUMENTS
        String[] operands = new String[numberOfOperands];
        // When args is empty, the operand count is 0 and there is nothing to copy.
        if (args.length > 0) {
            System.arraycopy(args, i, operands, 0, numberOfOperands);
        }
        return operands;
    }

    // SIDE EFFECT METHOD, CALLED FROM OTHER METHODS TO DO TWO THINGS:
    // - MAKE SURE THAT THE ARGUMENTS ARE VALID, RETURNING THE INDEX OF
    //   THE FIRST OPERAND WITHIN THE ARRAY OF STRINGS
    // - STORE THE OPTION VALUES IN THE GIVEN MAP; IF THE MAP ALREADY
    //   CONTAINS VALUES THESE ARE INTERPRETED AS DEFAULT VALUES
    private int processOptions(String[] args, Map map)
    throws CLIPException {
        SubCommand subCommand = (SubCommand)_subCommands.get(getSubCommand(args));

        // SKIP THE SUB COMMAND ARGUMENT WHEN RELEVANT
        boolean allOptionsProcessed = false;
        int i;
        // The loop starts at 1 when a named sub command occupies args[0]. The loop's own i++ also
        // runs after the step where allOptionsProcessed is set, and the i-- after the loop undoes
        // it.
        for (i = (subCommand._subCommandName != null) ? 1 : 0; !allOptionsProcessed && i < args.length; i++) {
            // ****** PROCESS MULTI VALUE COMMAND ARGUMENTS add-xxxx, remove-xxxx ******
            if (args[i].startsWith(ADD_TO_COLLECTION_OPTION)) {
                String optionName = args[i].substring(ADD_TO_COLLECTION_OPTION.length());
                Option option = (Option)subCommand._validOptions.get(optionName);

                // THIS TEST ALSO REJECTS SHORT NAMES
                if (optionName.length() < 2 || option == null) {
                    throw new CLIPException("Invalid option:  " + optionName, i);
                }

                // MAKE SURE THE OPTION WE ARE ADDING VALUES TO IS A COLLECTION
                boolean isCollection = (option._type != CLIPParser.COLLECTION);
                if (isCollection) {
                    throw new CLIPException("Not a collection option:  " + optionName, i);
                }

                // The list is looked up by long name, so values added here go into the same list
                // that --name and the defaults use.
                List values = getOptionValues(subCommand, map, optionName);

                // VERIFY THERE IS A VALUE FOR THE OPTION
                if ((i + 1) == args.length) {
                    throw new CLIPException("Missing collection values " + " to add to option: " + optionName, i);
                }

                // GET THE OPTION VALUES...
                String optionValue = args[++i];

                // AND ADD ALL THE GIVEN VALUES TO THE LIST OF CURRENT VALUES
                // PARSE THE "," SEPARATED COMMAS INTO A LIST OF VALUES
                // IF SPACES ARE FOUND THEN THE TOKENIZER CHAR IS ' '
                String tokenSeparator = (optionValue.indexOf(" ") > -1) ? " " : ",";
                StringTokenizer tokens = new StringTokenizer(optionValue, tokenSeparator);
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    values.add(token);
                }

            } else if (args[i].startsWith(REMOVE_FROM_COLLECTION_OPTION)) {
                String optionName = args[i].substring(REMOVE_FROM_COLLECTION_OPTION.length());
                Option option = (Option)subCommand._validOptions.get(optionName);

                // THIS TEST ALSO REJECTS SHORT NAMES
                if (optionName.length() < 2 || option == null) {
                    throw new CLIPException("Invalid option:  " + optionName, i);
                }

                // MAKE SURE THE OPTION WE ARE REMOVING VALUES FROM IS A COLLECTION
                boolean isCollection = (option._type != CLIPParser.COLLECTION);
                if (isCollection) {
                    throw new CLIPException("Not a collection option:  " + optionName, i);
                }

                if ((i + 1) == args.length) {
                    throw new CLIPException("Missing collection values " + " to delete from option: " + optionName, i);
                }

                List values = getOptionValues(subCommand, map, optionName);

                // GET THE OPTION VALUES...
                String optionValue = args[++i];

                // PARSE THE "," SEPARATED COMMAS INTO TOKENS
                // IF SPACES ARE FOUND THEN THE TOKENIZER CHAR IS ' '
                // A TOKEN REMOVES AN EQUAL VALUE, OR ELSE ALL "token=..." VALUES
                String tokenSeparator = (optionValue.indexOf(" ") > -1) ? " " : ",";
                StringTokenizer tokens = new StringTokenizer(optionValue, tokenSeparator);
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    // An exact match removes only the first equal value. Otherwise every
                    // "token=..." entry is removed. For example, with [a=1, b=2, a=3], the token
                    // "a" leaves [b=2].
                    if (values.contains(token)) {
                        values.remove(token);
                    } else {
                        for (int j = 0; j < values.size(); j++) {
                            String v = (String)values.get(j);
                            if (v.startsWith(token + "=")) {
                                values.remove(j);
                                // This steps back so that the element shifted into index j after
                                // the removal is also checked.
                                j--;
                            }
                        }
                    }
                }

            } else {
                // ****** PROCESS "--", NO-xxxx AND THE REMAINING OPTIONS ******
                if (args[i].equals(NO_MORE_OPTIONS)) {
                    // Together with the loop's i++ and the i-- after the loop, this leaves i one
                    // past "--". With "--" at index k, the returned index is k+1.
                    i++;
                    allOptionsProcessed = true;
                } else if (args[i].startsWith(NEGATE_OPTION)) {
                    // "--no-" matches before the plain long option branch. A long option whose
                    // name starts with "no-" can therefore only be negated, never set.
                    String optionName = args[i].substring(NEGATE_OPTION.length());
                    Option option = (Option)subCommand._validOptions.get(optionName);

                    if (option == null) {
                        throw new CLIPException("Invalid option:  " + optionName, i);
                    }
                    // MAKE SURE THE OPTION WE ARE NEGATING IS BOOLEAN
                    boolean isBoolean = (option._type != CLIPParser.BOOLEAN);
                    if (isBoolean) {
                        throw new CLIPException("Not a boolean option:  " + optionName, i);
                    }
                    // CLEAR THE VALUE AND SET IT TO FALSE
                    String optionValue = Boolean.FALSE.toString();
                    List values = getOptionValues(subCommand, map, optionName);
                    values.clear();
                    values.add(optionValue);

                    // ****** PROCESS LONG OPTIONS *******                    
                } else if (args[i].startsWith(LONG_OPTION)) {
                    // A long option is looked up by the text after "--". A short name such as
                    // "--v" also finds its option here, because both names share the map.
                    String optionName = args[i].substring(LONG_OPTION.length());
                    Option option = (Option)subCommand._validOptions.get(optionName);

                    if (option == null) {
                        throw new CLIPException("Invalid option:  " + optionName, i);
                    } else if (option._type == CLIPParser.BOOLEAN) {
                        // CLEAR THE VALUE AND SET IT TO TRUE
                        String optionValue = Boolean.TRUE.toString();
                        List values = getOptionValues(subCommand, map, optionName);
                        // Values are cleared first, so a repeated boolean flag keeps a single
                        // "true" rather than piling up entries.
                        values.clear();
                        values.add(optionValue);

                        // ****** OPTION IS A REGULAR OPTION ******
                    } else if (option._type == CLIPParser.REGULAR) {
                        String optionValue;
                        if ((i + 1) == args.length) {
                            throw new CLIPException("Missing value for  regular option: " + optionName, i);
                        }
                        // The next argument is taken as the value even if it starts with "-".
                        optionValue = args[++i];
                        // CLEAR THE VALUE AND SET THE NEW VALUE
                        List values = getOptionValues(subCommand, map, optionName);
                        values.clear();
                        values.add(optionValue);

                        // ****** OPTION IS A COMMA OPTION, MAY HAVE SPACES ******
                    } else if (option._type == CLIPParser.COLLECTION) {
                        String optionValue;
                        if ((i + 1) == args.length) {
                            throw new CLIPException("Missing value for  collection option: " + optionName, i);
                        }
                        optionValue = args[++i];

                        // CLEAR PREVIOUS DEFAULTS
                        // RESOLVE THE LIST THAT SHOULD CONTAIN THE VALUES
                        List values = getOptionValues(subCommand, map, optionName);
                        // A plain --x replaces the defaults and any earlier values. Only --add-x
                        // and --remove-x change the existing list.
                        values.clear();

                        // CONSTRUCT THE LIST BASED ON COMMA SEPARATED VALUE LIST
                        // IF SPACES ARE FOUND THEN THE TOKENIZER CHAR IS ' '
                        String tokenSeparator = (optionValue.indexOf(" ") > -1) ? " " : ",";
                        StringTokenizer tokens = new StringTokenizer(optionValue, tokenSeparator);
                        while (tokens.hasMoreTokens()) {
                            String token = tokens.nextToken();
                            values.add(token);
                        }
                    } else {
                        throw new CLIPException("CLIPParser - Internal  error", i);
                    }
                } else if (args[i].startsWith(SHORT_OPTION)) {
                    // ALL BUT THE LAST CONCATENATED SHORT OPTIONS HAVE TO BE BOOLEAN,
                    // THE LAST ONE IS PROCESSED BELOW AND MAY TAKE A VALUE
                    String optionName = args[i].substring(SHORT_OPTION.length());
                    if (optionName.length() == 0) {
                        throw new CLIPException("Invalid option:  " + args[i], i);
                    }
                    // Every character except the last must be a boolean short option. For example,
                    // in "-lRf" the letters l and R must be booleans, and f may take the next
                    // argument.
                    for (int j = 0; j < (optionName.length() - 1); j++) {
                        String shortOptionName = "" + optionName.charAt(j);
                        Option option = (Option)subCommand._validOptions.get(shortOptionName);
                        if (option == null) {
                            throw new CLIPException("Invalid option:  " + shortOptionName, i);
                        } else if (option._type != CLIPParser.BOOLEAN) {
                            throw new CLIPException("Not an boolean  option: " + shortOptionName, i);
                        }
                        // CLEAR THE VALUE AND SET IT TO TRUE
                        String optionValue = Boolean.TRUE.toString();
                        // The value is stored under the long name, so "-v" and "--verbose" write
                        // to the same entry.
                        List values = getOptionValues(subCommand, map, shortOptionName);
                        values.clear();
                        values.add(optionValue);
                    }

                    optionName = "" + optionName.charAt(optionName.length() - 1);
                    Option option = (Option)subCommand._validOptions.get(optionName);

                    if (option == null) {
                        throw new CLIPException("Invalid option:  " + optionName, i);
                    } else if (option._type == CLIPParser.BOOLEAN) {
                        // CLEAR THE VALUE AND SET IT TO TRUE
                        String optionValue = Boolean.TRUE.toString();
                        List values = getOptionValues(subCommand, map, optionName);
                        values.clear();
                        values.add(optionValue);

                    } else if (option._type == CLIPParser.REGULAR) {
                        String optionValue;
                        if ((i + 1) == args.length) {
                            throw new CLIPException("Missing value for  regular option: " + optionName, i);
                        }
                        optionValue = args[++i];
                        // CLEAR THE VALUE AND SET THE NEW VALUE
                        List values = getOptionValues(subCommand, map, optionName);
                        values.clear();
                        values.add(optionValue);

                    } else  {
                        throw new CLIPException("CLIPParser - Internal  error", i);
                    }
                } else {
                    // The first argument that does not start with "-" ends option parsing, and it
                    // and everything after it become operands. The index is rewound after the loop
                    // so that the argument counts as an operand.
                    allOptionsProcessed = true;
                }
            }
        }
        // This is reached only when a non-option or "--" stopped the loop. When the loop runs to
        // the end of args, i equals args.length and there are 0 operands.
        if (allOptionsProcessed) i--;

        return i;
    }

    // RESOLVE THE LIST THAT WILL CONTAIN THE VALUES FOR THE GIVEN OPTION
    private List getOptionValues(SubCommand subCommand, Map map, String optionName) {
        Option option = (Option)subCommand._validOptions.get(optionName);
        // The option is always found here, because every caller has already looked it up by the
        // same name and checked for null.
        String longName = option._longName;

        // RESOLVE THE LIST THAT SHOULD CONTAIN THE VALUES
        List list = (List)map.get(longName);
        if (list == null) {
            list = new ArrayList();
            map.put(longName, list);
        }
        return list;
    }

    // TRANSFORM THE LISTS OF STRINGS INTO AN ARRAY OF STRINGS FOR THE OPTION VALUE
    private Map massageOptions(Map map) {
        // TRANSFORM ALL VALUES INTO A STRING ARRAYS
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            String option = (String)i.next();
            List values = (List)map.get(option);
            String[] arrayValues = new String[values.size()];
            values.toArray(arrayValues);
            // Replacing the value of an existing key is not a structural change to the HashMap, so
            // the keySet iteration stays valid.
            map.put(option, arrayValues);
        }
        return map;
    }

    /**
     * Get a <b>name</b> from a name=value option formatted entry.
     *
     * @param element The name=value element.
     * @return The name contained in the element.
     */
    public static String getName(String element) {
        String name = element;

        // CHECK THE ARGUMENTS IS OF THE FORM X=Y AND GET X
        int index = element.indexOf("=");
        // The split happens at the first "=". For example, "a=b=c" gives the name "a"; without any
        // "=", the whole element is the name.
        if (index > -1) name = element.substring(0, index);
        return name;
    }

    /**
     * Get a <b>value</b> from a name=value option formatted entry.
     *
     * @param element The name=value element.
     * @return The value contained in the element.
     */
    public static String getValue(String element) {
        String value = null;

        // CHECK THE ARGUMENTS IS OF THE FORM X=Y AND GET Y
        int index = element.indexOf("=");
        // This returns null when the element has no "=". For example, "a=b=c" gives "b=c" and "a="
        // gives "".
        if (index > -1) value = element.substring(index + 1);
        return value;
    }

    /**
     * Simple implementation for the toString method.
     *
     * @param args The command line args.
     * @return helper toString function for simple debugging purposes.
     */
    public String toString(String[] args) throws CLIPException {
        StringBuffer sb = new StringBuffer(1024);

        String subCmd = this.getSubCommand(args);
        Map options = this.getOptions(args);
        String[] operands = this.getOperands(args);

        sb.append("\n").append("Sub-command:  ").append(subCmd).append("\n").append("\n").append("Options: ").append("\n");
        for (Iterator i = options.keySet().iterator(); i.hasNext();) {
            String option = (String)i.next();

            String[] values = (String[])options.get(option);
            // The name is padded and cut to 12 characters. Two leading spaces leave 10 for the
            // option name, so longer names are truncated.
            sb.append(("  " + option + "               ").substring(0, 12) + ": ");
            for (int j = 0; j < values.length; j++) {
                sb.append(values[j]).append(" ");
            }
            sb.append("\n");
        }
        sb.append("\n").append("Operands: ").append("\n");
        for (int j = 0; j < operands.length; j++) {
            sb.append("  ").append(operands[j]).append("\n");
        }
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Return if the given arguments contains the request of help.
     *
     * @param args The command line args.
     * @return true if the arguments contain the help request or if there are invalid arguments.
     */
    public boolean needsHelp(String[] args) {
        boolean help = false;
        try {
            // Any parse error counts as a help request, so callers can show usage on bad input
            // without catching CLIPException.
            this.verifyArguments(args);
            Map options = this.getOptions(args);
            // "help" is present only when --help or --no-help was given, because its default is
            // never placed in the parsed map.
            help = options.containsKey("help") && (((String[])options.get("help"))[0].equals("true"));
        } catch (CLIPException ex) {
            // THE OPTIONS ARE NOT CORRECTLY FORMED
            help = true;
        }
        return help;
    }

    /**
     * Returns a string containing the appropriate help for the command and operand.
     *
     * @param args The command line args.
     *@return The help string to be displayed.
     */
    public String getHelp(String[] args) {
        boolean fullHelp = false;

        // ANALYZE THE FIRST ARGUMENT TO SEE IF IT MATCHES A SUB COMMAND
        String firstArgument = (args.length > 0) ? args[0] : null;

        // FULL HELP UNLESS THE FIRST ARGUMENT IS A KNOWN SUB COMMAND
        fullHelp = (!_subCommands.containsKey(firstArgument));

        // IF NO SUB COMMAND THEN CHECK TO SEE IF THERE IS AN UNNAMED SUB COMMAND
        // WITH MULTIPLE SUBCOMMANDS, AND NOT A SINGLE UNAMED (NULL) WITH OPTIONS
        // IF IT DOES HAVE A NAME IT MEANS THERE ARE MULTIPLE SUBCOMMANDS
        SubCommand subCommand;
        if (!fullHelp) {
            subCommand = (SubCommand)_subCommands.get(firstArgument);
        } else {
            subCommand = (SubCommand)_subCommands.get(null);
            // With a parser that has no sub commands, the null entry exists and has no name, so
            // per-command help is shown instead of the sub command list.
            fullHelp = (subCommand == null || subCommand._subCommandName != null);
        }

        // PRODUCE HELP MESSAGE
        StringBuffer sb = new StringBuffer(2048);
        if (fullHelp) {
            sb.append(_commandHelpMessage).append("\n\n");
            sb.append("SUBCOMMANDS").append("\n");

            // PRODUCE COMMAND HELP
            int size = _orderedSubCommands.size();
            for (int i = 0; i < size; i++) {
                subCommand = (SubCommand)_orderedSubCommands.get(i);

                String name = subCommand._subCommandName;
                if (name == null) {
                    name = "<NO SUB COMMAND>  ";
                } else {
                    name += "  ";
                }

                sb.append("   ").append(name).append(subCommand._subCommandHelp).append(".\n");

                // PRODUCE OPTIONS HELP
                doOptionsHelp(sb, "    ", subCommand._orderedOptions);

                // PRODUCE OPERANDS HELP
                if (subCommand._maxOperands > 0) {
                    // No operand line is printed when the maximum is 0. The label switches between
                    // singular and plural based on the maximum only.
                    if (subCommand._maxOperands == 1) {
                        sb.append("    <OPERAND> ");
                    } else {
                        sb.append("    <OPERANDS> ");
                    }
                    sb.append(subCommand._operandsHelp).append("\n");
                }
            }
        } else {
            // PRODUCE COMMAND HELP
            sb.append(subCommand._subCommandHelp).append(".\n\n");
            sb.append("OPTIONS").append("\n");

            // PRODUCE OPTIONS HELP
            doOptionsHelp(sb, "  ", subCommand._orderedOptions);

            // PRODUCE OPERANDS HELP
            if (subCommand._maxOperands > 0) {
                if (subCommand._maxOperands == 1) {
                    sb.append("\n").append("OPERAND").append("\n");
                } else {
                    sb.append("\n").append("OPERANDS").append("\n");
                }
                sb.append("   ").append(subCommand._operandsHelp).append("\n");
            }
        }

        return sb.toString();
    }

    private void doOptionsHelp(StringBuffer sb, String padding, List options) {
        int size = options.size();
        for (int i = 0; i < size; i++) {
            Option option = (Option)options.get(i);

            sb.append(padding);
            // The three spaces match the width of "-x " so that long names line up.
            if (option._shortName == null) {
                sb.append("   ");
            } else {
                sb.append('-').append(option._shortName).append(' ');
            }

            sb.append("--").append(option._longName).append(' ');
            sb.append(option._helpMessage).append(" (");

            // "none" marks a mandatory option, which has no default.
            if (option._defaultValues == null) {
                sb.append("none");
            } else {
                for (int j = 0; j < option._defaultValues.length; j++) {
                    if (j > 0) sb.append(' ');
                    sb.append(option._defaultValues[j]);
                }
            }
            sb.append(")\n");
        }
    }

}
