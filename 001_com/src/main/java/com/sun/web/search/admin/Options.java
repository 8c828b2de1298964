/*
 * Holds the values parsed from an admin command line. Each setter stores its string as given,
 * except setRecursive, which converts its argument to a boolean. The unset string fields stay
 * null, and CommandParser.isInputComplete reads null as a missing option. The command constants 1
 * to 7 are the action codes that CommandParser maps from command names.
 */
package com.sun.web.search.admin;

/**
 * A class that stores command line information
 */

class Options {

    // types of options
    static int INVALID_TYPE = -1;
    /**
     * Shares the value -1 with INVALID_TYPE and INVALID, so "no action" and "invalid action"
     * cannot be told apart by value.
     */
    static int NONE = INVALID_TYPE;

    // types of command
    static final int CREATECOLL = 1;
    /**
     * Action codes are distinct positive values, so -1 is free for the invalid case.
     */
    static final int CONFIGCOLL = 2;
    static final int ADDDOCS = 3;
    static final int REMOVEDOCS = 4;
    static final int REMOVECOLL = 5;
    static final int OPTIMIZE = 6;
    static final int REINDEX = 7;
    static final int INVALID = -1;

    // actual values
    private int _action = INVALID;
    /**
     * All string options start as null, meaning "not supplied".
     */
    private String _instanceId = null;
    private String _vsId = null;
    private String _collectionName = null;
    private String _description = null;
    private String _dispName = null;
    private String _directory = null;
    private String _docUri = null;
    private String _indexpath = null;
    private String _pattern = null;
    private String _encoding = null;
    /**
     * Defaults to true, so recursion applies unless the option is given with a non-true value.
     */
    private boolean _recursive = true;
    /**
     * Kept as a raw string rather than a boolean, so null can still mean the option was absent.
     */
    private String _enabled = null;

    void setAction(int action) {
        _action = action;
    }

    void setInstanceId(String instanceId) {
        _instanceId = instanceId;
    }

    void setVsId(String vsId) {
        _vsId = vsId;
    }

    void setCollectionName(String collectionName) {
        _collectionName = collectionName;
    }

    void setDescription(String description) {
        _description = description;
    }

    void setDisplayName(String dispName) {
        _dispName = dispName;
    }

    void setDirectory(String directory) {
        _directory = directory;
    }

    void setDocUri(String docUri) {
        _docUri = docUri;
    }

    void setIndexPath(String path) {
        _indexpath = path;
    }

    void setRecursive(String recursive) {
        // Boolean.valueOf is true only for "true" in any case. For example, "TRUE" gives true,
        // while "yes" or null gives false.
        _recursive = Boolean.valueOf(recursive).booleanValue();
    }

    void setEnabled(String enabled) {
        _enabled = enabled;
    }

    void setPattern(String pattern) {
        _pattern = pattern;
    }

    void setEncoding(String encoding) {
        _encoding = encoding;
    }

    int getAction() {
        return _action;
    }

    String getInstanceId() {
        return _instanceId;
    }

    String getVsId() {
        return _vsId;
    }

    String getCollectionName() {
        return _collectionName;
    }

    String getDescription() {
        return _description;
    }

    String getDisplayName() {
        return _dispName;
    }

    String getDirectory() {
        return _directory;
    }

    String getDocUri() {
        return _docUri;
    }

    String getIndexPath() {
        return _indexpath;
    }

    boolean getRecursive() {
        return _recursive;
    }

    String getEnabled() {
        return _enabled;
    }

    String getPattern() {
        return _pattern;
    }

    String getEncoding() {
        return _encoding;
    }
}
