/*
 * Implements the import subcommand, which loads one or more LDIF files through a server task. The
 * operands are the LDIF files followed by one target, read as a suffix DN or, with --backend, as a
 * backend name. Options add an incremental switch, name=value flags and base DNs to exclude.
 * initAndValidateOptionsAndOperands stores operands and options in fields and validates them.
 * performSubCmd then asks the server for whichever of suffix and backend is still unknown, builds
 * the properties with buildPropertyMapForSlapy, confirms with the user, creates a task of type 1
 * and, outside asynchronous mode, follows it. Because the fields are shared between these steps,
 * that call order is required.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TimeZone;

class CmdBulkload extends CmdTask
{
    /* Options */
    protected final static String OPTION_INCREMENTAL_IMPORT = "--incremental"; //$NON-NLS-1$
    protected final static String OPTION_FLAGS          = "--flags"; //$NON-NLS-1$
    protected final static String OPTION_EXCLUDE        = "--exclude"; //$NON-NLS-1$

    /* Options Alias */
    protected final static String ALIAS_INCREMENTAL_IMPORT  = "-K"; //$NON-NLS-1$
    protected final static String ALIAS_FLAGS           = "-f"; //$NON-NLS-1$
    protected final static String ALIAS_EXCLUDE         = "-x"; //$NON-NLS-1$



    /**
     * Help token for the flags argument: the localized flag token, an equals sign and the
     * localized value token, mirroring the name=value syntax that validateFlagValuesSyntax
     * enforces.
     */
    protected final static String OPTION_VALUE_NAME_FLAG_VAL      = I18N.getString("help-token-option-value-name-flag")+"="+I18N.getString("help-token-option-value-name-val"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


    /**
     * Only one of _dbName and _suffixDN comes from the last operand, depending on --backend;
     * performSubCmd fills in the other from the server.
     */
    private String _dbName                = null;
    private String _suffixDN               = null;
    private ArrayList _ldifFileList      = null;
    private String[] _baseDnToExclude    = null;
    /**
     * Maps flag names to values; built by initAndValidateOptionsAndOperands and read by
     * validateOptionValuesType and buildPropertyMapForSlapy.
     */
    private Hashtable _flagValMap        = null;


    public CmdBulkload()
    {
        super();

        TASK_PREFIX = "import"; //$NON-NLS-1$

        registerBooleanOption("--async", false);
        registerAliasOption("-a", "--async");

        registerBooleanOption("--backend", false, true);
        registerAliasOption("-b", "--backend");

        registerBooleanOption(OPTION_INCREMENTAL_IMPORT, false);
        registerAliasOption(ALIAS_INCREMENTAL_IMPORT, OPTION_INCREMENTAL_IMPORT);

        registerCollectOption(OPTION_FLAGS, false);
        registerAliasOption(ALIAS_FLAGS, OPTION_FLAGS);

        registerCollectOption(OPTION_EXCLUDE, false);
        registerAliasOption(ALIAS_EXCLUDE, OPTION_EXCLUDE);

        // Only a minimum is set: at least one LDIF file plus the final suffix or backend operand,
        // with no upper bound on the number of files.
        setOperandMinCount(2);
    }

    public String getName()
    {
        return "import";
    }

    protected int getTaskType()
    {
        return 1;
    }







    /**
     * substring(1) drops the dash of -K so both switches print as one cluster, -aK; operand 0
     * appears twice to show that several LDIF files may precede operand 1.
     */
    protected String getSynopsis()
    {
        return "["+"-a"+ALIAS_INCREMENTAL_IMPORT.substring(1)+"]"+ //$NON-NLS-1$ //$NON-NLS-2$
        " "+"["+ALIAS_FLAGS+" "+getOptionHelpArgument(OPTION_FLAGS)+"]..."+ //$NON-NLS-1$ //$NON-NLS-2$
        " "+"["+ALIAS_EXCLUDE+" "+getOptionHelpArgument(OPTION_EXCLUDE)+"]..."+ //$NON-NLS-1$ //$NON-NLS-2$
        " "+getOperandHelpArgument(0)+" ["+getOperandHelpArgument(0)+"...]"+ //$NON-NLS-1$ //$NON-NLS-2$
        " "+getOperandHelpArgument(1); //$NON-NLS-1$
    }



    protected String getOptionHelpArgument(String optionName)
    {
        String optArgName = null;

        // The two checks are independent, but the option names differ, so at most one of them can
        // match.
        if (optionName.equals(OPTION_FLAGS))
        {
            optArgName = OPTION_VALUE_NAME_FLAG_VAL;
        }
        if (optionName.equals(OPTION_EXCLUDE))
        {
            optArgName = OPTION_VALUE_NAME_DN;
        }

        if (optArgName == null)
        {
            optArgName = super.getOptionHelpArgument(optionName);
        }

        return optArgName;
    }


    protected String getOperandHelpArgument(int i)
    {
        switch (i)
        {
        case 0:
            return OPERAND_LDIF_FILE;

        case 1:
            return OPERAND_SUFFIX_DN;

        default:
            return super.getOperandHelpArgument(i);
        }
    }


    protected String getOptionHelpDescription(String optionName)
    {
        String msg = null;

        try
        {
            if (optionName.equals(OPTION_FLAGS))
            {
                msg = I18N.getString1("opt-help-desc-import-flags", getClipParser().getCommandName() + "(" + ((SlapyMain)getClipParser()).getHelpManPageSection() + ")");
            }
            else
            {
                msg = super.getOptionHelpDescription(optionName);
            }
        }
        catch (MissingResourceException mre)
        {
            msg = null;
        }

        return msg;
    }


    /**
     * Reads the last operand as a backend name; it is called only when --backend is given.
     */
    protected String getBackendName()
    {
        String dbName = null;
        ArrayList operandList = null;

        operandList = getOperands();

        dbName = (String) operandList.get(operandList.size() - 1);

        return dbName;
    }


    protected String getSuffixDN()
    {
        String suffixDN = null;
        ArrayList operandList = null;
        String normalizedsuffixDN = null;

        operandList = getOperands();

        // The suffix is the last operand. It is normalized through normalizeAndGetJNDIStringName,
        // and the raw text is kept when normalization returns null.
        suffixDN = (String) operandList.get(operandList.size() - 1);

        normalizedsuffixDN = this.normalizeAndGetJNDIStringName(suffixDN, 0);

        if (normalizedsuffixDN != null)
        {
            suffixDN = normalizedsuffixDN;
        }

        return suffixDN;
    }



    protected ArrayList getLdifFileList()
    {
        ArrayList operandList = null;
        ArrayList ldifFileList = null;

        operandList = getOperands();

        // Every operand before the last is an LDIF file, and copying the subList detaches the
        // result from the operand list; operands a.ldif, b.ldif, dc=example,dc=com give a.ldif,
        // b.ldif.
        ldifFileList = new ArrayList(operandList.subList(0, operandList.size() - 1));

        return ldifFileList;
    }


    /**
     * Returns the excluded base DNs in the order given, each normalized like the suffix and left
     * raw when normalization returns null; returns null when no exclude option was collected.
     */
    protected String[] getBaseDnToExclude()
    {
        String[] baseDnArray = null;

        List baseDnList = getCollectOptionArg(OPTION_EXCLUDE);



        if (baseDnList != null)
        {
            int pos = 0;

            String baseDN = null;

            baseDnArray = new String[baseDnList.size()];

            for (pos = 0; pos < baseDnArray.length; pos++)
            {
                baseDnArray[pos] = (String) baseDnList.get(pos);

                baseDN = this.normalizeAndGetJNDIStringName(baseDnArray[pos], 0);

                if (baseDN != null)
                {
                    baseDnArray[pos] = baseDN;
                }
            }
        }

        return baseDnArray;
    }





    /**
     * Copies the collected name=value strings into a new ArrayList, or returns null when no flags
     * option was collected.
     */
    protected ArrayList getFlags()
    {
        ArrayList result = null;
        List flags = getCollectOptionArg(OPTION_FLAGS);

        if (flags != null)
        {
            // Convert list into ArrayList object
            result = new ArrayList(flags);
        }

        return result;
    }






    protected boolean isBackendOptionRequired()
    {
        return getBooleanOptionArg("--backend");
    }

    protected boolean isIncrementalImportOptionRequired()
    {
        return getBooleanOptionArg(OPTION_INCREMENTAL_IMPORT);
    }



    /**
     * Fills the fields, then checks flag syntax, operand types and option values in that order,
     * returning the first nonzero status; 0 means the fields are ready for performSubCmd.
     */
    protected int initAndValidateOptionsAndOperands()
    {

        int result     = 0;
        int pos        = 0;


        /* Options */
        ArrayList flagValList     = null;


        /* Initialization */
        _suffixDN = null;
        _dbName = null;


        // With --backend the last operand is a backend name; otherwise it is a suffix DN.
        if (this.isBackendOptionRequired())
        {
            _dbName           = this.getBackendName();
        }
        else
        {
            _suffixDN         = this.getSuffixDN();
        }

        /* Operands */

        _ldifFileList = this.getLdifFileList();

        /* Options */
        _baseDnToExclude = this.getBaseDnToExclude();
        flagValList      = this.getFlags();




        /* Validate the options flags syntax */
        if (result == 0)
        {
            result = this.validateFlagValuesSyntax(flagValList);
        }

        if (result == 0)
        {
            String[] splitedflagVal = null;
            String flagName = null;
            String flagValue = null;

            // The map is created only after the syntax check passes; validateOptionValuesType
            // dereferences it, so it runs only behind the same result check.
            _flagValMap = new Hashtable();

            if (flagValList != null)
            {
                for (pos = 0; pos < flagValList.size(); pos++)
                {
                    String flagVal = (String) flagValList.get(pos);

                    // split drops trailing empty strings: chunk-size=100 gives name chunk-size and
                    // value 100, while chunk-size= yields one element and keeps the empty value.
                    splitedflagVal = flagVal.split("="); //$NON-NLS-1$

                    flagName = splitedflagVal[0];
                    flagValue = ""; //$NON-NLS-1$

                    if (splitedflagVal.length == 2)
                    {
                        flagValue = splitedflagVal[1];
                    }

                    // A repeated flag name overwrites the earlier value, so the last occurrence
                    // wins.
                    _flagValMap.put(flagName, flagValue);
                }
            }
        }


        /* Validate operand values type */
        if (result == 0)
        {
            result = this.validateOperandValuesType();
        }

        /* Validate option values type */
        if (result == 0)
        {
            result = this.validateOptionValuesType();
        }

        return result;
    }




    /**
     * Resolves the target, builds the task properties, confirms and creates the import task.
     * Besides codes from performSlapyContext and manageSlapyException, it returns 4 for a missing
     * suffix or backend, 6 for a suffix without a backend and 48 for exception id 9.
     */
    protected int performSubCmd() throws Exception
    {
        int result             = 0;

        String taskName        = this.generateTaskName();
        Map suffixesInfoMap    = null;



        if (result == 0)
        {
            result = performSlapyContext();
        }

        if (result == 0)
        {
            if (this.isBackendOptionRequired())
            {
                try
                {
                    // In backend mode _dbName came from the last operand, so db-name is requested,
                    // and getSuffixDNFromCnConfig then picks the suffix served by that backend
                    // from the returned map.
                    HashSet hashset = new HashSet();

                    if (_dbName != null)
                    {
                        hashset.add("db-name");
                    }

                    suffixesInfoMap    = _slapyContext.listSuffixes(hashset);
                }
                catch (SlapyException pe)
                {
                    result = this.manageSlapyException(pe);
                }

                if (result == 0)
                {
                    // A null map and an unmatched backend are both reported as an unknown backend
                    // with status 4.
                    if (suffixesInfoMap == null)
                    {
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName)); //$NON-NLS-1$

                        result = 4;
                    }
                    else
                    {
                        _suffixDN = this.getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);

                        if (_suffixDN == null)
                        {
                            this.displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName)); //$NON-NLS-1$

                            result = 4;
                        }
                    }
                }
            }
            else
            {
                /* Check if the specified suffix DN is already managed by an existing backend */
                Map suffixInfoMap = null;

                try
                {
                    HashSet hashset = new HashSet();

                    // Only db-name is needed to find the backend behind the given suffix.
                    hashset.add("db-name");

                    suffixInfoMap    = _slapyContext.getSuffixProperties(_suffixDN, hashset);
                }
                catch (SlapyException pe)
                {
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId)
                    {
                    // Exception id 6 from this lookup is reported as a missing suffix with status
                    // 4 instead of going through manageSlapyException.
                    case 6:
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN)); //$NON-NLS-1$

                        result = 4;
                        break;

                    default:
                        result = this.manageSlapyException(pe);
                        break;
                    }
                }

                if (result == 0)
                {
                    if (suffixInfoMap == null)
                    {
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN)); //$NON-NLS-1$
                        result = 4;
                    }
                    else
                    {
                        // The value is a String array whose first element is the backend name; an
                        // empty name means the suffix exists without a backend, so there is no
                        // import target and status 6 is returned.
                        String dbName = ((String[])suffixInfoMap.get("db-name"))[0];

                        if (dbName.equals(""))
                        {
                            this.displayNonVerboseErrorMessage(I18N.getString1("slapy-suffix-with-no-backend", _suffixDN)); //$NON-NLS-1$
                            this.displayNonVerboseErrorMessage(I18N.getString2("slapy-server-state-on-suffix-op-impossible", _suffixDN, this.getHostName() + ":" + this.getPortNumber())); //$NON-NLS-1$ //$NON-NLS-2$
                            result = 6;
                        }
                        else
                        {
                            _dbName = dbName;
                        }
                    }
                }
            }
        }

        /* Build an hashtable which contains the properties of the task */
        Hashtable slapyPropValueMap     = new Hashtable();

        /* Get the value for each property */
        if (result == 0)
        {
            // This must follow backend resolution, because buildPropertyMapForSlapy stores _dbName
            // in a Hashtable, which rejects null.
            slapyPropValueMap = buildPropertyMapForSlapy();
        }




        if (result == 0)
        {
            final int ttl = TASK_TTL;
            // The same ttl is stored as task-ttl and passed to followTaskProcess.
            slapyPropValueMap.put("task-ttl",new String(""+ttl)); //$NON-NLS-1$

            try
            {
                String message = null;

                // The impact message names the suffix and switches to the incremental wording when
                // -K is given.
                message = I18N.getString1("slapy-impact-import-data",_suffixDN); //$NON-NLS-1$

                if (isIncrementalImportOptionRequired()) {
                    message = I18N.getString1("slapy-impact-import-incremental-data",_suffixDN); //$NON-NLS-1$
                }

                String answerYes = I18N.getString("slapy-interactive-question-yes");
                String answerNo = I18N.getString("slapy-interactive-question-no");
                String question = I18N.getString2("slapy-interactive-question-to-continue",answerYes,answerNo);

                // Non-interactive runs skip the prompt and go ahead; if the user declines, no task
                // is created and the status stays 0.
                boolean userWantsToContinue = true;
                if (!isNonInteractiveRequested()) {
                    userWantsToContinue = this.askConfirmation(message,question);
                }

                if (userWantsToContinue)
                {
                    // ldif-file holds the String array built by buildPropertyMapForSlapy, joined
                    // here with commas for the progress message.
                    String ldifFilesString = displayStringArray((String[])slapyPropValueMap.get("ldif-file"), ", ");
                    // After resolution the suffix is normally known; the backend name is shown
                    // only when it is not.
                    if (_suffixDN != null) {
                        this.displayVerboseMessage(I18N.getString2("slapy-op-"+getName()+"-running", ldifFilesString,_suffixDN)); //$NON-NLS-1$ //$NON-NLS-2$
                    } else { /* _dbName != null */
                        this.displayVerboseMessage(I18N.getString2("slapy-op-"+getName()+"-running", ldifFilesString,_dbName)); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    // Task type 1 matches getTaskType.
                    _slapyContext.createTask(taskName,1,slapyPropValueMap);

                    if (!isAsynchrounousModeRequired()) {
                        result = this.followTaskProcess(_slapyContext, taskName, ttl);
                    }

                    // if the incremental switch is on
                    // output a message notifying the user the incremental
                    // file the result has been written to:
                    if (result == 0 && isIncrementalImportOptionRequired()) {
                        if (slapyPropValueMap.containsKey("incremental-output-file")) {
                            String outputFile = (String)slapyPropValueMap.get("incremental-output-file");
                            this.displayVerboseMessage(I18N.getString2("slapy-use-file-to-complete-incremental-import",outputFile,getHostName()));
                        }
                    }

                    if (result == 0 && !isIncrementalImportOptionRequired())
                    {

                    }
                }
            }
            catch(SlapyException pe)
            {
                int exceptionId = pe.getExceptionId();

                switch (exceptionId)
                {
                // Exception id 6 names whichever of suffix and backend is known and gives status
                // 4.
                case 6:
                    if (_suffixDN != null) {
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",_suffixDN)); //$NON-NLS-1$
                    }
                    if (_dbName != null) {
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName)); //$NON-NLS-1$
                    }
                    result = 4;
                    break;

                // Exception id 9 gives status 48, with a not-yet-implemented message for the known
                // target.
                case 9:
                    if (_suffixDN != null) {
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param",_suffixDN)); //$NON-NLS-1$
                    }
                    if (_dbName != null) {
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", _dbName)); //$NON-NLS-1$
                    }
                    result = 48;
                    break;

                default:
                    result = this.manageSlapyException(pe);
                    break;

                }
            }
        }


        return result;
    }

    /**
     * Only the suffix DN is checked; in backend mode _suffixDN is still null here, so nothing is
     * checked and 0 is returned.
     */
    protected int validateOperandValuesType()
    {
        int result = 0;


        if (_suffixDN != null)
        {
            if (!validateDNValue(_suffixDN))
            {
                this.displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN)); //$NON-NLS-1$

                result = 1;
            }
        }


        return result;
    }



    /**
     * Accepts an entry only if it contains an equals sign, stopping at the first entry without
     * one, which is printed with status 1; a null list passes.
     */
    protected int validateFlagValuesSyntax(ArrayList flagValList)
    {
        int result = 0;


        if (flagValList != null)
        {
            for (int pos = 0; (pos < flagValList.size()) && (result == 0); pos++)
            {
                String flagVal = (String) flagValList.get(pos);
                int colunPos = flagVal.indexOf("="); //$NON-NLS-1$

                if (colunPos == -1)
                {
                    this.displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", flagVal, OPTION_VALUE_NAME_FLAG_VAL)); //$NON-NLS-1$

                    result = 1;
                }
            }
        }

        return result;
    }




    /**
     * Checks each flag name against chunk-size, incremental-output-file and incremental-output,
     * then the values, stopping at the first error with status 1. Hashtable key order is
     * unspecified, so with several bad flags the one reported is not fixed.
     */
    protected int validateOptionValuesType()
    {
        int result     = 0;
        String flagVal = null;


        if (_flagValMap.size() > 0)
        {
            Set flagNames             = _flagValMap.keySet();
            Iterator namesIterator     = flagNames.iterator();
            String flagName             = null;

            while (namesIterator.hasNext() && (result == 0))
            {
                flagName = (String) namesIterator.next();
                flagVal   = (String) _flagValMap.get(flagName);

                // Names are matched exactly here, so the later case-insensitive checks only ever
                // see these spellings.
                if (!(flagName.equals("chunk-size") ||
                    flagName.equals("incremental-output-file")||
                        flagName.equals("incremental-output")))

                {
                    this.displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", flagName, I18N.getString("help-token-option-value-name-flag"))); //$NON-NLS-1$ //$NON-NLS-2$

                    this.displayAllowedValues(new String[] {"chunk-size", "incremental-output-file","incremental-output"});

                    result = 1;
                }

                if ((result == 0) && (flagName.equalsIgnoreCase("chunk-size")))
                {
                    // chunk-size is passed to validateDoubleValue with bounds 1 and 2^64-1, the
                    // upper bound computed as a double.
                    double max64bit = Math.pow(2,64)-1;
                    if (result == 0 && !validateDoubleValue(flagVal, 1, max64bit))
                    {
                        this.displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-flag", flagVal, "chunk-size")); //$NON-NLS-1$
                        this.displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", "INTEGER")); //$NON-NLS-1$ //$NON-NLS-2$
                        this.displayNonVerboseErrorMessage(I18N.getString2("slapy-required-type-value-min-value", flagName, "1")); //$NON-NLS-1$ //$NON-NLS-2$
                        result = 1;
                    }
                }

                if ((result == 0) && (flagName.equalsIgnoreCase("incremental-output")))
                {
                    // incremental-output accepts yes or no in any letter case.
                    if (!(flagVal.equalsIgnoreCase("no")||
                            flagVal.equalsIgnoreCase("yes")))
                    {
                        this.displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-flag", flagVal, flagName)); //$NON-NLS-1$
                        displayAllowedValues(new String[]{"no", "yes"});
                        result = 1;
                    }
                }

            }
        }
        // An explicit output file contradicts incremental-output=no, so that pairing fails with a
        // flag-exclusive message.
        if (result == 0   &&
            _flagValMap.containsKey("incremental-output-file") &&
            _flagValMap.containsKey("incremental-output")) {
            String generateOutputFileflagVal = (String)_flagValMap.get("incremental-output");
            if (generateOutputFileflagVal.equalsIgnoreCase("no")) {
                this.displayNonVerboseErrorMessage(I18N.getString2("slapy-flag-exclusive","incremental-output-file","incremental-output"));
                result = 1;
            }
        }


        /* Validate the base DNs to exclude values */
        if ((result == 0) && (_baseDnToExclude != null))
        {
            for (int pos = 0; (pos < _baseDnToExclude.length) && (result == 0); pos++)
            {
                String suffixDNToExclude = _baseDnToExclude[pos];

                if (!validateDNValue(suffixDNToExclude))
                {
                    this.displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", suffixDNToExclude, OPTION_EXCLUDE)); //$NON-NLS-1$
                    this.displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", OPTION_VALUE_NAME_DN)); //$NON-NLS-1$
                    result = 1;
                }
            }
        }


        return result;
    }

    /**
     * Formats the current time with pattern yyyy-MM-dd-HH-mm-ss in the formatter's default time
     * zone, giving a stamp of digits and hyphens only.
     */
    private String getFormattedDate() {
        // create a Date object
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat dateformat =
            new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        // getTimeZone
        TimeZone currentTimeZone = dateformat.getTimeZone();
        long localtime = now.getTime() + currentTimeZone.getOffset(now.getTime());
        new Date(localtime);

        String shortDate = dateformat.format(now);
        return shortDate;
    }


    /**
     * Gives names of the form incremental-output-<stamp>.ldif, so two calls within the same second
     * produce the same name.
     */
    private String generateIncrementalImportOutputFileName() {
        String timestamp = getFormattedDate();
        return "incremental-output-"+timestamp+".ldif";
    }



    /**
     * Turns the validated fields into task properties. chunk-size and incremental-output-file are
     * copied from the flags, while incremental-output only controls whether an output file is
     * generated; db-name, exclusions and LDIF files follow. It needs _flagValMap and _ldifFileList
     * from initAndValidateOptionsAndOperands and a non-null _dbName.
     */
    protected Hashtable buildPropertyMapForSlapy()
    {
        Hashtable slapyPropValueMap = new Hashtable();
        String flagVal         = null;
        String[] ldifFiles         = null;

        if (_flagValMap.size() > 0)
        {
            if (_flagValMap.containsKey("chunk-size"))
            {
                flagVal = (String) _flagValMap.get("chunk-size");

                slapyPropValueMap.put("chunk-size", flagVal);
            }
            if (_flagValMap.containsKey("incremental-output-file"))
            {
                flagVal = (String)_flagValMap.get("incremental-output-file");

                slapyPropValueMap.put("incremental-output-file", flagVal);
            }
        }


        // With -K an output file is generated unless one was given or incremental-output is no.
        if ( isIncrementalImportOptionRequired()) {
            slapyPropValueMap.put("incremental-import-enabled", "on");

            // we add an incremental file automatically if the incremental switch is on when
            // no output-file and no generate-output-file flag has been specified
            if ((_flagValMap.size() == 0 ||
                !_flagValMap.containsKey("incremental-output-file")) &&
                (!_flagValMap.containsKey("incremental-output")||
                !((String)_flagValMap.get("incremental-output")).equalsIgnoreCase("no"))) {
                String outputFileName = generateIncrementalImportOutputFileName();
                //same path as input file;
                String outputFilePath = outputFileName;
                // The generated file goes beside the first LDIF file: /data/in.ldif gives
                // /data/incremental-output-<stamp>.ldif, while a bare in.ldif has no parent and
                // yields just the file name.
                String oneLdifFilePathFile = (String)_ldifFileList.get(0);
                File ldifFilePath = new File(oneLdifFilePathFile);
                String ldifFilePathParentDir = ldifFilePath.getParent();
                if (ldifFilePathParentDir != null) {
                    outputFilePath = ldifFilePath.getParent()+File.separator+outputFileName;
                } else {
                    outputFilePath = outputFileName;
                }

                slapyPropValueMap.put("incremental-output-file", outputFilePath);
            }
        }

        slapyPropValueMap.put("db-name", _dbName);

        // basedn-to-exclude is added as a String array only when at least one DN was given.
        if (_baseDnToExclude == null|| _baseDnToExclude.length == 0) {
        } else {
            slapyPropValueMap.put("basedn-to-exclude", _baseDnToExclude);
        }

        // The LDIF files are passed as a String array in operand order.
        ldifFiles = new String[_ldifFileList.size()];

        for (int pos = 0; pos < ldifFiles.length; pos++)
        {
            ldifFiles[pos] = (String) _ldifFileList.get(pos);
        }

        slapyPropValueMap.put("ldif-file", ldifFiles);



        return slapyPropValueMap;
    }

}
