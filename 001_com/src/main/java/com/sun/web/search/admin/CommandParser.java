package com.sun.web.search.admin;

/**
 * Base class that all command line parsers should extend.
 */

abstract class CommandParser
{

    // options
    protected static final int INSTANCEID = 0;
    /**
     * Option indices are not contiguous: 7 and 11 are unused, and setValue quietly ignores any
     * index without a case.
     */
    protected static final int VSID = 1;
    protected static final int COLLNAME = 2;
    protected static final int DESCRIPTION = 3;
    protected static final int DISPNAME = 4;
    protected static final int DIRECTORY = 5;
    protected static final int DOCURI = 6;
    protected static final int RECURSIVE = 8;
    protected static final int PATTERN = 9;
    protected static final int ENCODING = 10;
    protected static final int ENABLED = 12;
    protected static final int INDEXPATH = 13;

    /**
     * Starts as Options.NONE, which equals -1, the same value checkAction returns for an unknown
     * command.
     */
    protected int _action = Options.NONE;
    protected Options _options = null;

    class CannotHandleException extends Exception {
        CannotHandleException(String msg) {
            super(msg);
        }

        CannotHandleException(String msg, Throwable t) {
            super(msg, t);
        }
    }

    class ParserErrorException extends Exception {
        ParserErrorException(String msg) {
            super(msg);
        }

        ParserErrorException(String msg, Throwable t) {
            super(msg, t);
        }
    }

    // Maps action name to integer values
    private static final Object[][] _action_map = {
        {"createcoll", new Integer(Options.CREATECOLL)},
        {"configcoll", new Integer(Options.CONFIGCOLL)},
        {"adddocs", new Integer(Options.ADDDOCS)},
        {"removecoll", new Integer(Options.REMOVECOLL)},
        {"optimizecoll", new Integer(Options.OPTIMIZE)},
        {"reindexcoll", new Integer(Options.REINDEX)},
        {"removedocs", new Integer(Options.REMOVEDOCS)},
    };

    /**
     * Implementations throw CannotHandleException when the arguments are not theirs to parse, and
     * ParserErrorException when the arguments are malformed.
     */
    public abstract Options parse(String args[])
        throws CannotHandleException, ParserErrorException;

    /**
     * Sets the action to the integer corresponding to the command, i.e.
     * createcoll, configcoll, adddocs, removecoll, optimizecoll, reindexcoll,
     * removedocs.
     *
     * @param s the command
     * @throws ParserErrorException if the command is not a known action.
     */
    protected void getAction(String s)
        throws ParserErrorException {

        // Assigns _action before testing it, so after an invalid command _action is -1 when the
        // exception is thrown.
        if( (_action = checkAction(s)) == -1) {
            System.err.println("Invalid action.");
            throw new ParserErrorException("Invalid action.");
        }
    }

    /**
     * Looks up the action value of a command.
     *
     * @param command the command name
     * @return the matching action constant of <code>Options</code>, or -1
     * if the command is unknown
     */
    private int checkAction(String command) {

        // The comparison is case-sensitive and is called on the command, so a null command throws
        // NullPointerException rather than returning -1.
        for (int i = 0; i < _action_map.length; i++) {
            if (command.equals((String)_action_map[i][0])) 
                return ((Integer)_action_map[i][1]).intValue();
        }
        return -1;
    }

    /**
     * Store value into instance variable of Options
     * @param i the commandline option index
     * @param value the commanline option value
     */
    protected void setValue(int i, String value) {
        switch (i) {
            case INSTANCEID:
                _options.setInstanceId(value);
                break;
            case COLLNAME:
                _options.setCollectionName(value);
                break;
            case DESCRIPTION:
                _options.setDescription(value);
                break;
            case DISPNAME:
                _options.setDisplayName(value);
                break;
            case DIRECTORY:
                _options.setDirectory(value);
                break;
            case DOCURI:
                _options.setDocUri(value);
                break;
            case INDEXPATH:
                _options.setIndexPath(value);
                break;
            case RECURSIVE:
                _options.setRecursive(value);
                break;
            case ENABLED:
                _options.setEnabled(value); 
                break;
            case PATTERN:
                _options.setPattern(value);
                break;
            case VSID:
                _options.setVsId(value);
                break;
            case ENCODING:
                _options.setEncoding(value);
                break;
            default:
                // should not get here
        }
    }

    /**
     * Gets whether the command is complete, meaning there are all the
     * necessary options
     *
     * @return true if all the required options/arguments are there, otherwise
     * false
     */
    protected boolean isInputComplete() {

        // Instance id, virtual server id and collection name are required for every action; the
        // switch below adds per-action requirements.
        if (_options == null)
            return false;

        // check for instance id & vsid
        String instId = _options.getInstanceId();
        String vsid = _options.getVsId();
        if (instId == null || vsid == null)
            return false;

        // check for collection name
        String collName = _options.getCollectionName(); 
        if (collName == null)
            return false;

        switch (_action) {
            case Options.CREATECOLL:
                if ((_options.getDirectory() == null) ||
                    (_options.getDocUri() == null))
                    return false;
                break;
            // configcoll needs at least one setting to change; any one of the four being present
            // is enough.
            case Options.CONFIGCOLL:
                if ( (_options.getDocUri() == null) &&
                    (_options.getDisplayName() == null) &&
                    (_options.getDescription() == null) &&
                    (_options.getEnabled() == null) )
                    return false;
                break;
            case Options.ADDDOCS:
                if ( (_options.getPattern() == null))
                    return false;
                break;
            case Options.REMOVEDOCS:
                if ( (_options.getPattern() == null))
                    return false;
                break;
            // removecoll, optimizecoll and reindexcoll need nothing beyond the common fields.
            default:
                break;
        }
        return true;
    }
}
