/*
 * Describes one log search: which logs to read (access, error, both, or audit), how the span is
 * chosen (last lines, most recent seconds, or an explicit date range), which servers to query and
 * optional match text. Only the fields for the chosen range type matter, and the setters check log
 * type codes and positive counts but not range types or dates.
 */
package com.sun.web.admin.directory.dcc;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents the filter to search the logs
 */
class LogFilter {
    static final int ACCESS = 0;
    static final int ERROR = 1;
    static final int ACCESS_AND_ERROR = 2;
    static final int AUDIT = 3;

    // types of range
    static final int LAST_LINES = 0;
    static final int FROM_SECONDS = 1;
    static final int SPECIFY_RANGE = 2;

    // the type of the filter (last lines, seconds, range)
    private int _type;
    /**
     * A new filter has _logs set to ERROR and _type set to 0, which equals LAST_LINES, while
     * _lastLines and _fromSeconds stay 0 until they are set.
     */
    private int _logs = ERROR;
    private int _fromSeconds;
    private int _lastLines;
    private Date _fromRange;
    private Date _toRange;
    private Set _servers = new HashSet();
    private String _filter;

    public int getLogType() {
        return _logs;
    }

    public void setLogType(int logType) {
        // Any value other than the four log type codes is rejected, so _logs always holds one of
        // them.
        if (logType != ERROR && logType != ACCESS && logType != ACCESS_AND_ERROR
                && logType != AUDIT) {
            throw new IllegalArgumentException("Unknown log type");
        }
        _logs = logType;
    }

    public void setType(int type) {
        // Any int is accepted here as the range type.
        _type = type;
    }

    public int getType() {
        return _type;
    }

    public void setFromRange(Date fromRange) {
        _fromRange = fromRange;
    }

    public Date getFromRange() {
        return _fromRange;
    }

    public void setToRange(Date toRange) {
        _toRange = toRange;
    }

    public Date getToRange() {
        return _toRange;
    }

    public int getLastLines() {
        return _lastLines;
    }

    public void setLastLines(int lastLines) {
        // Zero and negative values are rejected, and setFromSeconds does the same.
        if (lastLines <= 0) {
            throw new IllegalArgumentException("Invalid last lines");
        }
        _lastLines = lastLines;
    }

    public int getFromSeconds() {
        return _fromSeconds;
    }

    public void setFromSeconds(int fromSeconds) {
        if (fromSeconds <= 0) {
            throw new IllegalArgumentException("Invalid from seconds");
        }
        _fromSeconds = fromSeconds;
    }

    public void setServers(Set servers) {
        // The given set itself is stored, and null is kept as is.
        _servers = servers;
    }

    public Set getServers() {
        return _servers;
    }

    public void setFilterText(String filter) {
        _filter = filter;
    }

    public String getFilterText() {
        return _filter;
    }

}
